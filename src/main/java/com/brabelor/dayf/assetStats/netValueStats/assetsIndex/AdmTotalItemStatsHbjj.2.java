package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.hbjj.HbjjIndexBusinessOper;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * 统计分析_指标计算(货币类)：合计项
 */
public class AdmTotalItemStatsHbjj extends AbAssetStats {

	private String port = null;
	private Date assetStatsDate = null;

	/**
	 * 当日实际万份收益
	 * 直接读取指标计算到T_R_FR_ASTSTAT中的数据算出
	 * 货币类
	 * @throws SQLException
	 */
	public void drsjwfsyOper() throws SQLException {
		if (statsParams == null) {
			detailLog
					.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(),e);
			}
		}
		// A blank or missing HB_JZ_FEJZ_001 falls back to monthly carry-forward, so the T+0
		// formula only applies when it is set explicitly.
		String syzfe = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null
				&& statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0 ? statsParams
				.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		// A blank SV_ZB_WFSYSFJJZFE counts as "1".
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams
				.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams
				.get("SV_ZB_WFSYSFJJZFE");
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		String mwfsySql = "";
		if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
			// Under T+0 share carry-forward with SV_ZB_WFSYSFJJZFE = "1", today's income is
			// already inside SSZB. It is subtracted to get the share base before today. For
			// example, BRSY 50 and SSZB 1,000,050 give 50*10000/1,000,000 = 0.5.
			mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*10000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(BRSY)),0) AS N_PORT_COST FROM (  ";
		} else {
			// Here the income is divided by SSZB as it stands. With the same numbers,
			// 50*10000/1,000,050 is about 0.49998. DECODE turns a zero SSZB sum into 1, so an
			// empty day gives 0 rather than a division error.
			mwfsySql = " SELECT ' ' AS C_PORT_CLS_CODE , NVL(SUM(BRSY)*10000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM (  ";
		}
		// The first branch supplies the income (BRSY) and the second the share amount (SSZB). Each
		// branch zero-fills the other column, so the outer SUMs can combine them. Only rows whose
		// C_KM_CODE contains no '_' are read.
		mwfsySql += new StringBuilder()
				.append("  SELECT N_VA_RATE AS BRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0 ")
				.append("  UNION ALL ")
				.append("  SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0)")
				.toString();

		// The common select prefix uses placeholders 1-4 for the item's fixed columns, and the
		// inner query continues from 5. Every setString/setDate index below depends on this order.
		String sql = getTotalItemCommonSelectSql() + "(" + mwfsySql + ")";
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// 获取自定义保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_001) : "4";
		// 获取自定义保留位数[进位方式]
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;

		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.MWFSJSY);
			pst.setString(3, "当日实际万份收益");
			pst.setString(4, "944");
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, AssetItemsConsts.TOTAL_ALL);
			pst.setString(8, AssetItemsConsts.BRSJSY);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			pst.setString(11, AssetItemsConsts.TOTAL);
			pst.setString(12, AccountItems.SSZB.name());

			rs = pst.executeQuery();
			// The result is rounded to SV_JD_WFSY_001 places, 4 when unset, using the
			// SV_JD_WFSY_002 mode, which is half-up rounding when unset.
			pojoList = setEntity(rs,false);
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
					YssFun.toInt(blws), jwfs, "");
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-").append("当日实际万份收益")
					.append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：当日实际万份收益计算出错", e);
			throw e;
		} finally {
			// The result set and statement are closed even when the query throws. The SQLException
			// is still rethrown to the caller.
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 期间累计本日收益
	 * 货币类
	 * @throws SQLException
	 * @throws YssException
	 */
	public void qjljbrsyOper() throws SQLException, YssException {
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// Amounts are signed by N_WAY and by the item's N_FUND_WAY. Only N_WAY_D rows pass the
		// filter, so the sum is direction-adjusted debits of LRFP_YFLR over the period.
		String sql = " SELECT A.C_PORT_CODE, ' ' C_PORT_CLS_CODE,NVL(SUM(A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY), 0) N_PORT_COST "
				+ " FROM T_D_AI_ACT_VAL A "
				+ " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
				+ "  WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? AND A.C_DAI_CODE = ? AND A.N_WAY = ? "
				+ "  GROUP BY A.C_PORT_CODE";
		sql = getTotalItemCommonSelectSql() + "(" + sql + ")";
		PreparedStatement pst = null;
		// dateAry[0] and dateAry[1] bound D_CHK_ACC inclusively at both ends.
		Date[] dateAry = calcDate();
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.LJBRSY);
			pst.setString(3, "期间累计本日收益");
			pst.setString(4, "952");
			pst.setString(5, port);
			pst.setDate(6, YssFun.toSqlDate(dateAry[0]));
			pst.setDate(7, YssFun.toSqlDate(dateAry[1]));
			pst.setString(8, AccountItems.LRFP_YFLR.name());
			pst.setInt(9, VocabularyConsts.N_WAY_D);
			rs = pst.executeQuery();
			pojoList = setEntity(rs,false);
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-期间累计本日收益").append(
					pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：期间累计本日收益计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 期间累计本日收益-分级组合
	 * 货币类
	 * @throws SQLException
	 * @throws YssException
	 */
	public void qjljbrsyClsOper() throws SQLException, YssException {
		// For a port without share classes this method writes nothing.
		if (ActUtil.isClssPort(port)) {
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			// C_PORT_CLS_CODE != ' ' drops the port-level rows, so the result holds one row per
			// class. setEntity is called with true to keep the class code.
			String sql = " SELECT A.C_PORT_CODE, A.C_PORT_CLS_CODE ,A.C_DAI_CODE,NVL(SUM(A.N_PORT_MONEY*A.N_WAY*B.N_FUND_WAY), 0) N_PORT_COST "
					+ " FROM T_D_AI_ACT_VAL A "
					+ " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
					+ "  WHERE A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE != ' ' AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? AND A.C_DAI_CODE = ? AND A.N_WAY = ? "
					+ "  GROUP BY A.C_PORT_CODE,A.C_PORT_CLS_CODE,A.C_DAI_CODE";

			sql = getTotalItemCommonSelectSql() + "(" + sql + ")";

			PreparedStatement pst = null;
			Date[] dateAry = calcDate();
			try {
				pst = conn.prepareStatement(sql);
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setString(2, AssetItemsConsts.LJBRSY);
				pst.setString(3, "期间累计本日收益");
				pst.setString(4, "952");
				pst.setString(5, port);
				pst.setDate(6, YssFun.toSqlDate(dateAry[0]));
				pst.setDate(7, YssFun.toSqlDate(dateAry[1]));
				// AO_QT_JZSY_003、AO_QT_JZSY_004 均为真时取 YFK_LR，否则取 LRFP_YFLR
				if (VocabularyConsts.ZHEN.equals(statsParams
						.get("AO_QT_JZSY_003"))
						&& VocabularyConsts.ZHEN.equals(statsParams
								.get("AO_QT_JZSY_004"))) {
					pst.setString(8, AccountItems.YFK_LR.name());
				} else {
					pst.setString(8, AccountItems.LRFP_YFLR.name());
				}
				pst.setInt(9, VocabularyConsts.N_WAY_D);
				rs = pst.executeQuery();
				pojoList = setEntity(rs, true);
				saveAssetStatsData(pojoList);
				logger.debug(new StringBuilder(
						"插入合计项-期间累计本日收益-分级组合").append(
						pojoList == null ? 0 : pojoList.size()).append("条记录")
						.toString());
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：期间累计本日收益-分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * 期间累计万份收益
	 * @throws SQLException
	 * @throws YssException 
	 */
	public void qjljmwfsyOper() throws SQLException, YssException {
		Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		PortCache portCache = (PortCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORT);
		// The port cache is needed for the holiday calendar code, so the method stops when the
		// cache is unavailable.
		if (portCache == null) {
			detailLog
					.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		Port portPojo = portCache.getCacheByKey(port);
		if (statsParams == null) {
			detailLog
					.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		String syzfe = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null
				&& statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams
				.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams
				.get("SV_ZB_WFSYSFJJZFE");
		double qjljwfsy = 0d;
		boolean isEndDayOfHoliday = false;
		// Both values are passed straight to the holiday calculation and are not used by the SQL
		// path.
		int qjlewfsy = YssFun.toInt(statsParams
				.get(ParamsConsts.SV_JD_QJLEWFSY_001));
		int wfsyblws = YssFun.toInt(statsParams
				.get(ParamsConsts.SV_JD_WFSY_001));
		// 节假日时期间累计万份收益单独计算
		if (HolidaysAide.isHoliday(sqlAssetStatsDate,
				portPojo.getC_HDAY_CODE())) {
			HbjjIndexBusinessOper hbjjIndexBusinessOper = new HbjjIndexBusinessOper();
			qjljwfsy = hbjjIndexBusinessOper.calcHbjjLjwfsyWhenIsHoliday(
					portPojo.getC_PORT_CODE(), portPojo.getC_HDAY_CODE(),
					sqlAssetStatsDate, syzfe, sfjzfe, conn, false, qjlewfsy,
					wfsyblws);
			isEndDayOfHoliday = true;
		}
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		StringBuffer ljwfsySql = new StringBuffer();
		ljwfsySql.append("SELECT ' ' AS C_PORT_CLS_CODE ,");
		// The literal comes from a double, so its text is whatever Java's string conversion of
		// that double produces.
		if (isEndDayOfHoliday) {
			ljwfsySql.append(qjljwfsy);
		} else {
			if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
				// The nested DECODE guards both a zero SSZB sum and a zero SSZB minus LJBRSY.
				// Either case divides by 1 instead of failing.
				ljwfsySql.append(" NVL(SUM(LJBRSY)*10000/(DECODE(SUM(SSZB),0,1,DECODE(SUM(SSZB)-SUM(LJBRSY),0,1,SUM(SSZB)-SUM(LJBRSY)) ) ),0) ");
			} else {
				ljwfsySql.append(" NVL(SUM(LJBRSY)*10000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) ");
			}
		}
		ljwfsySql.append(" AS N_PORT_COST FROM (");
		ljwfsySql
				.append(
				" SELECT N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0");
		// In the holiday case the SQL has only the LJBRSY branch, so it holds 8 placeholders
		// instead of 12.
		if (isEndDayOfHoliday) {
			ljwfsySql.append(")");
		} else {
			ljwfsySql.append(" UNION ALL");
			ljwfsySql
					.append(
					" SELECT 0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0)");
		}
		String sql = getTotalItemCommonSelectSql() + "(" + ljwfsySql + ")";
		PreparedStatement pst = null;
		// 获取自定义保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_001) : "4";
		// 获取自定义保留位数[进位方式]
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim()
						.length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.QJLJWFSY);
			pst.setString(3, "期间累计万份收益");
			pst.setString(4, "953");
			pst.setString(5, port);
			pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate));
			pst.setString(7, AssetItemsConsts.TOTAL_ALL);
			pst.setString(8, AssetItemsConsts.LJBRSY);
			// Parameters 9-12 are bound only when the SSZB branch exists. Binding them in the
			// holiday case would exceed the statement's placeholder count.
			if (!isEndDayOfHoliday) {
				pst.setString(9, port);
				pst.setDate(10, DbFun.sqlDate(sqlAssetStatsDate));
				pst.setString(11, AssetItemsConsts.TOTAL);
				pst.setString(12, AccountItems.SSZB.name());
			}

			rs = pst.executeQuery();
			pojoList = setEntity(rs,false);
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
					YssFun.toInt(blws), jwfs, "");
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-").append("期间累计万份收益")
					.append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：期间累计万份收益计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

}
