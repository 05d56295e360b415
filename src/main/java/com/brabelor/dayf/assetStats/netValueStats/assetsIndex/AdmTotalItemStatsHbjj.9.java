package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStatsHbjj extends AbAssetStats {
	private String port = null;// 组合代码

	private Date assetStatsDate = null;// 明细资产统计日期

	/**
	 * 动态年化收益率(货币基金)
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void zdynhsylClsOper() throws SQLException, YssException {
		/**
		 * 动态年化收益率(货币基金)-分级
		 */
		if (ActUtil.isClssPort(port)) {// 分级模式下计算
			// There are seven placeholders, in order: class code, nav type, rate, key code, key
			// name, km code, km name. The km name bound here is replaced later by
			// convertTotalAllAssetPojos with the rounded value plus "%".
			String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
					+ " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE"
					+ ", ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
					+ " FROM DUAL ";

			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			// MWFSY rows are read from the TOTAL_ALL, MWFSY class-level entries, whose C_KM_CODE
			// contains '_'. The text after the first '_' is returned as the class code, and
			// SUBSTR(C_KM_CODE,5) must equal the class code bound at parameter 6.
			String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A "
					+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ? "
					+ " AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ? "
					+ " AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
			PreparedStatement pst = null;

			// A missing parameter map aborts this item with an exception, whereas pldOper only
			// logs and returns.
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}

			// A missing or blank parameter falls back to a default. That is 3 decimals here,
			// JW_ROUND for the rounding mode and 93 days for the window.
			String blws = statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_ZDYSY_001).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_001) : "3";// 保留位数
			String jwfs = statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_ZDYSY_002).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_002) : VocabularyConsts.JW_ROUND;// 进位方式
			String zdyts = statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_003) != null
					&& statsParams.get(ParamsConsts.SV_JD_ZDYSY_003).trim()
							.length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_ZDYSY_003) : "93";// 自定义天数

			int days = YssFun.toInt(zdyts);
			int ts = YssFun.toInt(zdyts);
			try {
				PortParameter parameter = new PortParameter();
				parameter.setDbConn(conn);
				List<PortCls> portClsLis = parameter.queryPortCls(port,
						this.assetStatsDate);// 查询所有有效的组分代码
				for (PortCls clsPort : portClsLis) {
					Date buildDate = clsPort.getD_TO_LIST();
					// The window holds ts calendar days including the stats date. With ts = 93 it
					// starts 92 days before assetStatsDate.
					Date beginDate = YssFun.addDay(this.assetStatsDate,
							-ts + 1);
					// 控制是否是成立时间
					if (YssFun.dateDiff(beginDate, buildDate) > 0) {
						beginDate = buildDate;
						// When the class was listed after the window start, the window is
						// shortened to begin on the listing date. Both ends are counted, so a
						// class listed on the stats date gets days = 1.
						days = YssFun.dateDiff(buildDate, this.assetStatsDate) + 1;
					} else {
						// days is reset for every class, because a previous class may have
						// shortened it.
						days = ts;
					}
					double qrnhsyl = 0;// 年化收益率
					pst = conn.prepareStatement(mwfsySql);
					pst.setString(1, port);
					pst.setDate(2, YssFun.toSqlDate(beginDate));
					pst.setDate(3, YssFun.toSqlDate(this.assetStatsDate));
					pst.setString(4, AssetItemsConsts.TOTAL_ALL);
					pst.setString(5, AssetItemsConsts.MWFSY);
					
					pst.setString(6, clsPort.getC_PORT_CLS_CODE() );
					rs = pst.executeQuery();
					// The product starts at 1, so a class with no MWFSY rows in the window yields
					// 1^(365/days) - 1 = 0.
					qrnhsyl = 1;
					while (rs.next()) {
						// 动态年化收益率（货基，复利）＝[∏(1+万份收益/10000)]^（365/N）-1
						qrnhsyl = YssD.mul(
								qrnhsyl,
								YssD.add(1, YssD.div(rs.getDouble("MWFSY"),
										10000)));
					}
					// Compound annualisation: the product of daily (1 + MWFSY/10000) factors is
					// raised to 365/days, then 1 is subtracted. For example, a product of 1.01
					// over 93 days gives 1.01^(365/93) - 1, about 0.0398, which is 3.98 after the
					// later ×100.
					qrnhsyl = YssD.pow(qrnhsyl, YssD.div(365, days)) - 1;
					DbFun.closeResultSetFinal(rs);
					DbFun.closeStatementFinal(pst);
					// 转化为百分数
					qrnhsyl = YssD.mul(qrnhsyl, 100);
					pst = conn.prepareStatement(insertSql);
					pst.setString(1, clsPort.getC_PORT_CLS_CODE());
					pst.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(3, qrnhsyl);
					pst.setString(4, AssetItemsConsts.JSRNHSYL);
					// The label uses the configured ts, even where days was shortened for a
					// recently listed class.
					pst.setString(5, ts + "日年化收益率");
					pst.setString(6, "990");// 明细元素的末尾
					pst.setString(7, qrnhsyl + "%");
					rs = pst.executeQuery();
					// 明细表数据集封装
					pojoList = setEntity(rs, true);
					// 明细表数据计算后裁剪
					pojoList = convertTotalAllAssetPojos(pojoList,
							YssFun.toInt(blws), jwfs, "%");
					// 明细资产插入
					this.saveAssetStatsData(pojoList);
					logger.debug("插入合计项" + ts + "日年化收益率-分级组合"
							+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
				}
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：" + ts + "日年化收益率-分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * 区间收益率
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void portSyqxOper() throws SQLException, YssException {
		// Interval yield is computed entirely by AdmTotalItemStatsHbjjSyqx on this connection,
		// port and date.
		AdmTotalItemStatsHbjjSyqx hbjjItemStats = new AdmTotalItemStatsHbjjSyqx(
				conn);
		hbjjItemStats.assetStats(port, assetStatsDate);
	}

	/**
	 * 平均收益率区间收益率（货币基金）
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void portPjsyqxOper() throws SQLException, YssException {
		AdmTotalItemStatsHbjjSyqx hbjjItemStats = new AdmTotalItemStatsHbjjSyqx(
				conn);
		// The false flag is passed straight to assetStatsForPjsyqx.
		hbjjItemStats.assetStatsForPjsyqx(port, assetStatsDate, false);
	}

	public void pldOper() throws SQLException {
		/**
		 * 计算偏离度
		 */
		String commonSelectSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, N_PORT_COST N_VA_RATE "
				+ " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE"
				+ ", ? C_KEY_NAME, ? C_KM_CODE, N_PORT_COST || '%' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
				+ " FROM ";

		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		String mwfsySql = "";

		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
			return;
		}

		// SV_ZB_CYDQ_SZL = "1" switches to the ratio of IC_HM N_PORT_IV, summed over asset rows
		// and non-QH% rows, to N_PORT_MV. The binding below must add two extra parameters for this
		// branch.
		if ("1".equals(statsParams.get("SV_ZB_CYDQ_SZL"))) {
			// The left join on 1 = 1 keeps the numerator row even when no total row matches.
			// DECODE turns a zero market value into 1 so the division cannot fail.
			mwfsySql = "select ROUND(a.n_port_iv/b.n_port_cost*100,4) n_port_cost from ("
					+ " SELECT NVL(SUM(CASE "
					+ "                 WHEN A.C_DV_INVEST_CLS = 'IC_HM' THEN "
					+ "                  A.N_PORT_IV "
					+ "                 ELSE "
					+ "                  0 "
					+ "               END), " + "           0) AS N_PORT_IV "
					+ "   FROM T_R_FR_ASTSTAT A "
					+ "  WHERE A.C_PORT_CODE = ? "
					+ "    AND A.D_ASTSTAT = ? "
					+ "    AND (A.C_DV_KM_CLS = 'KC_ZC' OR "
					+ "        (A.C_DV_KM_CLS = 'KC_GT' AND "
					+ "        A.C_SEC_VAR_CODE NOT LIKE 'QH%'))) a "
					+ "       left join (SELECT DECODE(A.N_PORT_MV, 0, 1, A.N_PORT_MV) n_port_cost "
					+ "               FROM T_R_FR_ASTSTAT A "
					+ "              WHERE A.C_PORT_CODE = ? "
					+ "                AND A.D_ASTSTAT = ? "
					+ "                AND A.C_NAV_TYPE = ? "
					+ "                AND A.C_KEY_CODE = ? "
					+ "                AND instr(a.c_km_code, '_') = 0) b "
					+ "         on 1 = 1";
		} else {
			// In this form the ratio is N_PORT_IV over N_PORT_COST of the total row, with a zero
			// cost replaced by 1. The result is a percentage rounded to 4 places.
			mwfsySql = "  SELECT ROUND((A.N_PORT_IV/DECODE(A.N_PORT_COST,0,1,A.N_PORT_COST))*100,4) AS N_PORT_COST,' ' C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A"
					+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ? "
					+ " AND A.C_KEY_CODE = ? AND instr(a.c_km_code, '_')  =0";
		}

		// The inner query is wrapped as a derived table, so its N_PORT_COST feeds both N_VA_RATE
		// and the "%" name.
		String insertSql = commonSelectSql + "(" + mwfsySql + ")";
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		try {
			pst = conn.prepareStatement(insertSql);
			int index = 1;
			pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
			pst.setString(index++, AssetItemsConsts.PLD);
			pst.setString(index++, "偏离度");// 名称
			pst.setString(index++, "958");// 末尾

			// Bind order must follow the SQL text. The outer select takes 4 values, then the
			// optional subquery a takes 2 (port, date), then the final 4 (port, date, TOTAL,
			// ZCJZ).
			if ("1".equals(statsParams.get("SV_ZB_CYDQ_SZL")))
			{
				pst.setString(index++, this.port);
				pst.setDate(index++, sqlAssetStatsDate);
			}
			pst.setString(index++, this.port);
			pst.setDate(index++, sqlAssetStatsDate);
			pst.setString(index++, AssetItemsConsts.TOTAL);
			pst.setString(index++, AssetItemsConsts.ZCJZ);

			rs = pst.executeQuery();
			// 明细表数据集封装
			pojoList = setEntity(rs, false);
			// 明细资产插入
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-偏离度"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：偏离度计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	// 根据ResultSet返回结果集封装资产统计对象list
	private List<AssetStatsPojo> setEntity(ResultSet rs, boolean isClsPort) {
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		String clsPortCode = "";
		PortCls clsPort = null;
		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORTCLS);// 组合分级

		try {
			while (rs.next()) {
				if (assetPojos == null) {
					assetPojos = new ArrayList<AssetStatsPojo>();
				}
				onePojo = new AssetStatsPojo();

				// 从缓存中获取分级名称
				clsPortCode = rs.getString("C_PORT_CLS_CODE");
				clsPort = portClsCache.getCacheByPortAndPortCls(this.port,
						clsPortCode);
				// 赋值
				onePojo.setAssetStatsDate(this.assetStatsDate);
				onePojo.setPort(this.port);
				onePojo.setType(rs.getString("C_NAV_TYPE"));
				onePojo.setWay(rs.getInt("N_WAY"));
				onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
				onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
				onePojo.setAmount(rs.getBigDecimal("N_AMOUNT"));
				onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
				onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
				onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
				onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
				onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
				onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
				onePojo.setKeyCode(rs.getString("C_KEY_CODE"));
				// Class rows get the class code appended to the km code, and a key name prefixed
				// with "－－" that carries the class code and cached class name. The name part is
				// empty when the class is not in the cache.
				if (isClsPort) {
					onePojo.setKeyName("－－" + rs.getString("C_KEY_NAME")
							+ "其中[" + clsPortCode
							+ "]["
							+ ((clsPort != null) ? clsPort.getC_PORT_CLS_NAME()
									: "") + "]");
					onePojo.setKmCode(rs.getString("C_KM_CODE") + "_"
							+ clsPortCode);
				} else {
					onePojo.setKeyName(rs.getString("C_KEY_NAME"));
					onePojo.setKmCode(rs.getString("C_KM_CODE"));
				}
				onePojo.setKmName(StatsUtil.buildValue(rs.getString("C_KM_NAME")));
				onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
				onePojo.setCury(rs.getString("C_DC_CODE"));
				assetPojos.add(onePojo);
			}
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：根据查询结果集封装资产统计对象出错", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
		}
		return assetPojos;
	}

	private String getTotalItemCommonSelectSql() {
		String commonSelectSql = " SELECT C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, N_PORT_COST N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE"
				+ ", ? C_KEY_NAME, ? C_KM_CODE, N_PORT_COST C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
				+ " FROM ";
		return commonSelectSql;
	}

	/**
	 * Returns {start, end}, and end is always the stats date. The start is the stats date itself
	 * if that day or the day before is a workday, or if SV_ZB_QJLJSYNMCL is ZHEN and the date is
	 * 30 June or 31 December. Otherwise the start is the day after the previous workday, so the
	 * range covers the run of non-working days ending on the stats date.
	 */
	private Date[] calcDate() throws YssException {
		Date[] dateAry = new Date[2];
		Date firstDate = null;
		PortCache po = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);// 投资组合

		if (po == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");// 提示错误日志
			throw new YssException("缓存获取失败");
		}
		// The port must be present in the port cache, because its holiday calendar code drives
		// every branch below.
		Port portTemp = po.getCacheByKey(this.port);
		String holidayCode = portTemp.getC_HDAY_CODE();
		if (HolidaysAide.isWorkDay(this.assetStatsDate, holidayCode)
				|| HolidaysAide.isWorkDay(
						YssFun.addDay(this.assetStatsDate, -1), holidayCode)) {// 判定是否是节假日
			dateAry[0] = this.assetStatsDate;
			dateAry[1] = this.assetStatsDate;
		} else if (statsParams != null
				&& statsParams.containsKey("SV_ZB_QJLJSYNMCL")
				&& VocabularyConsts.ZHEN
						.equals(statsParams.get("SV_ZB_QJLJSYNMCL"))
				&& (((DateUtil.getDay(this.assetStatsDate) == 31
						&& DateUtil.getMonth(this.assetStatsDate) == 12) || (DateUtil
						.getDay(this.assetStatsDate) == 30 && DateUtil
						.getMonth(this.assetStatsDate) == 6))))// 判定是否是半年末或年末
		{
			dateAry[0] = this.assetStatsDate;
			dateAry[1] = this.assetStatsDate;
		} else {
			firstDate = HolidaysAide.getTargetDateOnHoliday(this.assetStatsDate,
					holidayCode, -1, "DATETYPE_WORK");// 上一个工作日
			firstDate = YssFun.addDay(firstDate, 1);
			dateAry[0] = firstDate;
			dateAry[1] = this.assetStatsDate;
		}
		return dateAry;
	}

	/**
	 * 按进位方式对集合元素做保留位数处理
	 * 
	 * @param pojos
	 *            list集合
	 * @param blws
	 *            保留位数
	 * @param jwlx
	 *            进位方式
	 * @param suffix
	 *            名称后缀
	 * @return
	 */
	private List<AssetStatsPojo> convertTotalAllAssetPojos(
			List<AssetStatsPojo> pojos, int blws, String jwlx, String suffix) {
		List<AssetStatsPojo> assetStatsPojos = null;// 待插入的资产统计对象结果集list
		double value = 0.0;
		String strformat = "#0.";// 转化为字符型的格式
		if (pojos == null) {
			return null;// 如果没有数据则退出
		}
		// Builds a pattern with blws decimal places. For example, blws = 3 gives "#0.000", so 1.5
		// shows as "1.500".
		for (int i = 0; i < blws; i++) {// 按保留位数拼接格式
			strformat = strformat + "0";
		}
		for (AssetStatsPojo pojo : pojos) {
			if (assetStatsPojos == null) {
				assetStatsPojos = new ArrayList<AssetStatsPojo>();
			}
			// JW_ZSFR passes true to roundIt only for non-negative values and false for negative
			// ones. JW_TRUNC always passes true, and any other mode, including JW_ROUND, passes
			// false.
			if (jwlx.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) {
				value = YssFun.roundIt(pojo.getValueRate(), blws, true);
			} else if (jwlx.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {
				if (pojo.getValueRate() < 0) {
					value = YssFun.roundIt(pojo.getValueRate(), blws, false);
				} else {
					value = YssFun.roundIt(pojo.getValueRate(), blws, true);
				}
			} else {
				value = YssFun.roundIt(pojo.getValueRate(), blws, false);
			}
			// The rate is stored already rounded, so the stored value and the displayed name
			// agree.
			pojo.setValueRate(value);
			pojo.setKmName(YssFun.formatNumber(value, strformat) + suffix);
			assetStatsPojos.add(pojo);
		}
		return assetStatsPojos;
	}

}
