package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStatsHbjj extends AbAssetStats {

	private String port = null;// 组合代码

	private Date assetStatsDate = null;// 统计日期

	/**
	 * 获取合计项查询sql
	 * 
	 * @return
	 */
	private String getTotalAllItemCommonSelectSql() {
		String commonSelectSql = "";

		// C_KM_NAME repeats the result value, with a null or zero cost written as 0.00. N_VA_RATE
		// carries the same value with NVL, so both columns hold the computed figure.
		commonSelectSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, "
				+ "0 N_VA_PRICE, NVL(A.N_PORT_COST,0) N_VA_RATE, 0 N_AMOUNT,"
				+ " 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, "
				+ "0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, decode(A.N_PORT_COST,null,0.00,0,0.00,A.N_PORT_COST) C_KM_NAME, ' ' C_DV_KM_CLS,"
				+ " ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE,"
				+ " ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM ";
		return commonSelectSql;
	}

	/**
	 * 根据查询结果集组装合计项对象集合
	 * 
	 * @param rs
	 *            ResultSet
	 * @return List<AssetStatsPojo>
	 */
	private List<AssetStatsPojo> setTotalAllEntity(ResultSet rs) {
		// The list is created lazily, so an empty result set returns null rather than an empty
		// list. A SQLException is only logged, and the rows read before it are still returned.
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		try {
			while (rs.next()) {
				if (assetPojos == null) {
					assetPojos = new ArrayList<AssetStatsPojo>();
				}
				onePojo = new AssetStatsPojo();
				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType(rs.getString("C_NAV_TYPE"));
				onePojo.setWay(rs.getInt("N_WAY"));
				onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
				onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
				onePojo.setAmount(rs.getDouble("N_AMOUNT"));
				onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
				onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
				onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
				onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
				onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
				onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
				onePojo.setKeyCode(rs.getString("C_KEY_CODE"));
				onePojo.setKeyName(rs.getString("C_KEY_NAME"));
				onePojo.setKmCode(rs.getString("C_KM_CODE"));
				onePojo.setKmName(StatsUtil.buildValue(rs
						.getString("C_KM_NAME")));
				onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
				onePojo.setCury(rs.getString("C_DC_CODE"));
				assetPojos.add(onePojo);
			}
		} catch (SQLException e) {
			logger.log(
					"统计分析_指标计算：根据查询结果集封装资产统计对象出错", e);
		}
		return assetPojos;
	}

	/**
	 * 每百份收益 = 当日收益*100/实收资本，面值按100计算
	 * 
	 * @throws Exception
	 */
	public void mbfsyOper() throws Exception {
		if (null == statsParams) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		String syzfe = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null
				&& statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		// When SV_ZB_WFSYSFJJZFE is missing or empty it defaults to "1", so under a daily period
		// the capital is reduced by default.
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams
				.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams
				.get("SV_ZB_WFSYSFJJZFE");
		ResultSet rs = null;
		int index = 1;
		List<AssetStatsPojo> pojoList = null;// 存放值类型_所有科目计算后的对象结果集List
		String mwfsySql = "";
		// 周期为每日且参数为1时，实收资本要先扣减当日收益/面值
		if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
			// The capital is reduced by today's income divided by the bound face value. For
			// example, income 500, capital 1,000,000 and face value 100 give 500*100/(1,000,000-5)
			// ≈ 0.05000025. The DECODE only turns a zero capital sum into 1; it does not guard the
			// reduced denominator.
			mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*100/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(BRSY)/?),0) AS N_PORT_COST FROM (  ";
		} else {
			mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*100/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM (  ";
		}
		// The UNION ALL puts income rows (BRSY) and capital rows (SSZB) in separate branches so
		// that one SUM covers both. INSTR(...,'_') = 0 keeps only rows whose C_KM_CODE has no
		// underscore. A zero N_AMOUNT is read as 1.
		mwfsySql += "  SELECT N_VA_RATE AS BRSY,0 AS SSZB,0 AS FETZ FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0 "
				+ "  UNION ALL "
				+ "  SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,0 AS FETZ FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0)";
		String insertSql = getTotalItemCommonSelectSql() + "(" + mwfsySql
				+ ")";
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		// 保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_001) : "4";
		// 进位方式
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
		try {
			pst = conn.prepareStatement(insertSql);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.MWFSY);
			pst.setString(index++, "每百份收益");// C_KEY_NAME
			pst.setString(index++, "951");// C_KM_CODE
			// This condition must match the one that chose the SQL. The extra placeholder exists
			// only in the daily branch, and it sits before the port binds, so a mismatch shifts
			// every later parameter.
			if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
				double unitMoney = getFaceValue(this.port, this.assetStatsDate);
				// 面值固定按100计算
				unitMoney = 100;
				pst.setDouble(index++, unitMoney);
			}
			pst.setString(index++, port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.BRSY);
			pst.setString(index++, port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL);
			pst.setString(index++, AccountItems.SSZB.name());
			rs = pst.executeQuery();
			// The bind order follows the placeholders in the SQL. The first four go to the common
			// select part, then the optional face value, then the income branch, then the capital
			// branch.
			pojoList = this.setEntity(rs, false);
			// 每百份收益按照进位方式进行处理
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
					YssFun.toInt(blws), jwfs, "");
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-每百份收益"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log(
					"统计分析_指标计算(货币类)：每百份收益计算出错",
					e);
			// The error is rethrown after logging, so no rows are saved when the calculation
			// fails.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 每百份本年累计收益：从期初日期（不早于成立日）到统计日期，按日累计收益/实收资本*100
	 * 
	 * @throws SQLException
	 */
	public void mbfbnljsyOper() throws SQLException, YssException {
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;// 存放值类型_所有科目计算后的对象结果集List
		java.util.Date firstDate = null;// 累计期初统计日期
		// Income and capital are first summed per D_ASTSTAT, and then the daily ratios are added
		// up. This gives a sum of daily yields, not total income over total capital. For the daily
		// period, each day's capital is reduced by BRSY/100 (face value 100). For example, two
		// days of 500 income on 1,000,000 capital give about 0.05 + 0.05 = 0.10.
		String mwfbnljsySql = " SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN ? = '"
				+ ParamsConsts.HB_DAYT0
				+ "'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY / 100, 0, 1, SSZB - BRSY / 100))*100,0)  ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*100,0) END AS N_PORT_COST, C_PORT_CODE FROM (  "
				+ " SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE  FROM ( "
				+ "  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 "
				+ "  UNION ALL "
				+ "   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE "
				+ "  ) GROUP BY C_PORT_CODE ";
		String insertSql = getTotalItemCommonSelectSql() + "(" + mwfbnljsySql
				+ ")";
		PreparedStatement pst = null;

		if (null == statsParams) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		// 保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_001) : "4";
		// This value is bound to the CASE placeholder in the SQL. Only ParamsConsts.HB_DAYT0
		// selects the reduced-capital formula, and the default is HB_MONTH.
		String jzlx = statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS) != null
				&& statsParams.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.HB_SZ_BNLJWFSYLJSFS)
				: ParamsConsts.HB_MONTH;
		// 进位方式
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : "2";// 默认进位方式为2
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		if (portCache == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		// The build date is read from the port cache entry for this port and passed through
		// formatDate/toDate before it is compared.
		Port p = portCache.getCacheByKey(this.port);
		java.util.Date buildDate = YssFun.toDate(YssFun.formatDate(p
				.getD_BUILD())); // 成立日

		// The accumulation starts at DateUtil.getFirstDay of the stats date. When the build date
		// falls after that day, the build date is used instead, so days before the port was built
		// are not counted.
		firstDate = DateUtil.getFirstDay(this.assetStatsDate);
		if (YssFun.dateDiff(firstDate, buildDate) > 0) {// 成立日晚于期初日期时从成立日开始统计
			firstDate = buildDate;
		}
		try {
			pst = conn.prepareStatement(insertSql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.MWFBNLJSY);// 每百份本年累计收益
			pst.setString(3, "每百份本年累计收益");// C_KEY_NAME
			pst.setString(4, "955");// C_KM_CODE
			// Parameter 5 feeds the CASE comparison. The income branch then takes parameters 6–10
			// and the capital branch 11–15, each bounded by firstDate and the stats date.
			pst.setString(5, jzlx);
			pst.setString(6, this.port);
			pst.setDate(7, YssFun.toSqlDate(firstDate));
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AssetItemsConsts.TOTAL_ALL);
			pst.setString(10, AssetItemsConsts.BRSY);
			pst.setString(11, this.port);
			pst.setDate(12, YssFun.toSqlDate(firstDate));
			pst.setDate(13, sqlAssetStatsDate);
			pst.setString(14, AssetItemsConsts.TOTAL);
			pst.setString(15, AccountItems.SSZB.name());
			rs = pst.executeQuery();

			pojoList = this.setEntity(rs, false);
			// 每百份本年累计收益按照进位方式进行处理
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
					YssFun.toInt(blws), jwfs, "");
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-每百份本年累计收益"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log(
					"统计分析_指标计算(货币类)：每百份本年累计收益计算出错",
					e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

}
