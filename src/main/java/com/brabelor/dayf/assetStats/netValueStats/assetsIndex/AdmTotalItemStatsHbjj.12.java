package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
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
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Totals for the annualised yield of a money fund over 60 and 90 days, based on the per-10,000
 * yield rows in T_R_FR_ASTSTAT.
 */
public class AdmTotalItemStatsHbjj extends AbAssetStats {

	/** 需要进行核算的组合代码 */
	private String port = null;

	/** 核算时间 */
	private Date assetStatsDate = null;

	
	/**
	 * 六十日年化收益率计算，按参数取单利或复利方式
	 */
	public void lsrnhsylOper() throws SQLException, YssException {

		// This single-row select from DUAL builds a row that setEntity can map into a pojo. The
		// blank class code marks it as the portfolio-level total.
		String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " + " FROM DUAL ";

		ResultSet rs = null;

		List<AssetStatsPojo> pojoList = null;

		// 查询组合前60个自然日的万份收益率数据
		// 用来计算 此组合在 资产统计日期 前60个自然日的日单利万份收益率之和sum 和天数数 days_60;
		String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A "
				+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?"
				+ " AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ";

		PreparedStatement pst = null;

		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		// 保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
		// 年化收益率计算方式
		String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
		// 进位方式
		String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;

		// 60日的总日数
		int days = 60;

		// 从缓存获取组合信息
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if (portCache == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		// 根据组合代码从缓存获取组合信息
		Port portTemp = portCache.getCacheByKey(port);

		// Formatting and re-parsing drops the time part, so dateDiff counts whole days from the
		// set-up date.
		Date buildDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));

		// The window is [T-59, T], inclusive at both ends, so it spans 60 calendar days. For
		// example, if the portfolio was set up at T-19, the start moves to that date and days
		// becomes 19 + 1 = 20.
		Date beginDate = YssFun.addDay(assetStatsDate, -(60 - 1));
		// 如果核算日期-59天的日期在组合成立日期之前，则取组合成立日到核算日期之间的天数
		// 比如T日取 T-59日起的万分收益，则时间区间为[T-59，T]为60天；
		if (YssFun.dateDiff(beginDate, buildDate) > 0) {
			beginDate = buildDate;
			days = YssFun.dateDiff(buildDate, assetStatsDate) + 1;
		}

		double ssrnhsyl = 0;
		try {
			// 统计某一个组合资产统计日前60个自然日总的万份收益率之和
			pst = conn.prepareStatement(mwfsySql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(beginDate));
			pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
			pst.setString(4, AssetItemsConsts.TOTAL_ALL);
			pst.setString(5, AssetItemsConsts.MWFSY);
			rs = pst.executeQuery();
			// 单利
			if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)) {
				while (rs.next()) {
					ssrnhsyl = YssD.add(ssrnhsyl, rs.getDouble("MWFSY"));
				}
				// Simple method: sum of the per-10,000 yields / days * 365 / 10000. The divisor is
				// the calendar-day count, not the number of rows, so a day with no row counts as
				// zero yield. For example, 60 days at 1.2 each gives 72 / 60 * 365 / 10000 =
				// 0.0438, which is stored as 4.38 after the *100 below.
				ssrnhsyl = YssD.div(YssD.mul(YssD.div(ssrnhsyl, days), 365), 10000);
			}
			// 复利
			else {
				// 先把值改为1
				ssrnhsyl = 1;
				while (rs.next()) {
					ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"), 10000)));
				}
				// Compound method: the product of (1 + yield / 10000) over the rows, raised to 365
				// / days, minus 1. An empty result leaves the product at 1, so the result is 0.
				ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365, days)) - 1;
			}
			// 根据要求保留小数位数
			ssrnhsyl = YssD.round(YssD.mul(ssrnhsyl, 100), YssFun.toInt(blws));
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		// Zero means no yield rows or zero yields under either method. In that case no total row
		// is written for this date.
		if (ssrnhsyl == 0)
			return;

		try {
			pst = conn.prepareStatement(insertSql);

			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(2, ssrnhsyl);
			pst.setString(3, AssetItemsConsts.LSNHSYL);
			pst.setString(4, "六十日年化收益率");
			pst.setString(5, "959");
			// The item name holds the rounded rate as text with up to 8 decimals and a trailing
			// percent sign.
			pst.setString(6, YssFun.formatNumber(ssrnhsyl, "#.########") + "%");

			rs = pst.executeQuery();

			pojoList = setEntity(rs, false);

			pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
			// 持久化
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-六十日年化收益率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * 六十日年化收益率（分级组合）
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void lsrnhsylClsOper() throws SQLException, YssException {
		// Runs only for portfolios with classes. Each class gets its own 60-day rate, measured
		// from that class's listing date.
		if (ActUtil.isClssPort(port)) {
			String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " + " FROM DUAL ";
			ResultSet rs = null;

			List<AssetStatsPojo> pojoList = null;

			// 查询分级组合前60个自然日的万份收益率数据
			String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A "
					+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?"
					+ " AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
			PreparedStatement pst = null;

			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// 保留位数
			String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
			// 年化收益率计算方式
			String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
			// 进位方式
			String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;

			// 60日的总日数
			int days = 60;

			// A failure in any class stops the loop. Classes already saved before the failure stay
			// saved.
			try {
				PortParameter parameter = new PortParameter();
				// 设置数据库连接
				parameter.setDbConn(conn);
				// 计算中 取子级组合数据
				List<PortCls> portClsLis = parameter.queryPortCls(port, assetStatsDate);
				for (PortCls clsPort : portClsLis) {
					// 分级组合的上市日期
					Date buildDate = clsPort.getD_TO_LIST();

					// The window restarts from T-59 for each class, and days is set again in both
					// branches. Each class can clip to a different listing date, so no value may
					// carry over from the previous class.
					Date beginDate = YssFun.addDay(assetStatsDate, -(60 - 1));
					// 如果核算日期-59天的日期在上市日期之前，则取上市日到核算日期之间的天数
					// 比如T日取 T-59日起的万分收益，则时间区间为[T-59，T]为60天；
					if (YssFun.dateDiff(beginDate, buildDate) > 0) {
						beginDate = buildDate;
						days = YssFun.dateDiff(buildDate, assetStatsDate) + 1;
					} else {
						days = 60;
					}
					double ssrnhsyl = 0;
					// 统计某一个组合资产统计日前60个自然日总的万份收益率之和
					pst = conn.prepareStatement(mwfsySql);
					pst.setString(1, port);
					pst.setDate(2, YssFun.toSqlDate(beginDate));
					pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
					pst.setString(4, AssetItemsConsts.TOTAL_ALL);
					pst.setString(5, AssetItemsConsts.MWFSY);
					pst.setString(6, clsPort.getC_PORT_CLS_CODE());
					rs = pst.executeQuery();
					// 单利
					if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)) {
						while (rs.next()) {
							ssrnhsyl = YssD.add(rs.getDouble("MWFSY"), ssrnhsyl);
						}
						ssrnhsyl = YssD.div(YssD.mul(YssD.div(ssrnhsyl, days), 365), 10000);
					}
					// 复利
					else {
						// 先把值改为1
						ssrnhsyl = 1;
						while (rs.next()) {
							ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"), 10000)));
						}
						ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365, days)) - 1;
					}
					// The query statement and result set are closed before pst and rs are reused
					// for the insert select.
					DBUtils.cleanUp(rs, pst);
					// Unlike the portfolio-level methods, this value is not rounded here and there
					// is no zero check. Every class gets a row, and rounding is left to
					// convertTotalAllAssetPojos.
					ssrnhsyl = YssD.mul(ssrnhsyl, 100);
					pst = conn.prepareStatement(insertSql);
					pst.setString(1, clsPort.getC_PORT_CLS_CODE());
					pst.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(3, ssrnhsyl);
					pst.setString(4, AssetItemsConsts.LSNHSYL);
					pst.setString(5, "六十日年化收益率");
					pst.setString(6, "959");
					// The item name uses Java's default double-to-string conversion, not the
					// 8-decimal pattern.
					pst.setString(7, ssrnhsyl + "%");

					rs = pst.executeQuery();

					pojoList = setEntity(rs, true);

					pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
					// 持久化
					saveAssetStatsData(pojoList);
					DBUtils.cleanUp(rs, pst);
					logger.debug("插入合计项-六十日年化收益率-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}

		}

	}

	
	/**
	 * 九十日年化收益率计算，按参数取单利或复利方式
	 */
	public void jsrnhsylOper() throws SQLException, YssException {

		String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " + " FROM DUAL ";

		ResultSet rs = null;

		List<AssetStatsPojo> pojoList = null;

		// 查询组合前90个自然日的万份收益率数据
		// 用来计算 此组合在 资产统计日期 前90个自然日的日单利万份收益率之和sum 和天数 days;
		String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A "
				+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?"
				+ " AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ";

		PreparedStatement pst = null;

		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		// 保留位数
		String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
		// 年化收益率计算方式
		String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
		// 进位方式
		String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;

		// 90日的总日数
		int days = 90;

		// 从缓存获取组合信息
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if (portCache == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");
			throw new YssException("缓存获取失败");
		}
		// 根据组合代码从缓存获取组合信息
		Port portTemp = portCache.getCacheByKey(port);

		Date buildDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));

		// The window is [T-89, T], inclusive, so it spans 90 calendar days. If the set-up date
		// falls after T-89, days becomes the set-up-to-T difference + 1.
		Date beginDate = YssFun.addDay(assetStatsDate, -(90 - 1));
		// 如果核算日期-89天的日期在组合成立日期之前，则取组合成立日到核算日期之间的天数
		// 比如T日取 T-89日起的万分收益，则时间区间为[T-89，T]为90天；
		if (YssFun.dateDiff(beginDate, buildDate) > 0) {
			beginDate = buildDate;
			days = YssFun.dateDiff(buildDate, assetStatsDate) + 1;
		}

		double ssrnhsyl = 0;
		try {
			// 统计某一个组合资产统计日前90个自然日总的万份收益率之和
			pst = conn.prepareStatement(mwfsySql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(beginDate));
			pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
			pst.setString(4, AssetItemsConsts.TOTAL_ALL);
			pst.setString(5, AssetItemsConsts.MWFSY);
			rs = pst.executeQuery();
			// 单利
			if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)) {
				while (rs.next()) {
					ssrnhsyl = YssD.add(ssrnhsyl, rs.getDouble("MWFSY"));
				}
				// Same simple formula as the 60-day rate, over 90 days. For example, a sum of 90
				// over 90 days gives 1 * 365 / 10000 = 0.0365, which becomes 3.65.
				ssrnhsyl = YssD.div(YssD.mul(YssD.div(ssrnhsyl, days), 365), 10000);
			}
			// 复利
			else {
				// 先把值改为1
				ssrnhsyl = 1;
				while (rs.next()) {
					ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"), 10000)));
				}
				// Same compound formula as the 60-day rate, with the exponent 365 / days taken
				// over the clipped day count.
				ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365, days)) - 1;
			}
			// 根据要求保留小数位数
			ssrnhsyl = YssD.round(YssD.mul(ssrnhsyl, 100), YssFun.toInt(blws));
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		// No 90-day total row is written when the rate comes out as zero.
		if (ssrnhsyl == 0)
			return;

		try {
			pst = conn.prepareStatement(insertSql);

			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(2, ssrnhsyl);
			pst.setString(3, AssetItemsConsts.JSNHSYL);
			pst.setString(4, "九十日年化收益率");
			// The item code and name are the only things that tell this row apart from the 60-day
			// one, together with JSNHSYL.
			pst.setString(5, "960");
			pst.setString(6, YssFun.formatNumber(ssrnhsyl, "#.########") + "%");

			rs = pst.executeQuery();

			pojoList = setEntity(rs, false);

			pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
			// 持久化
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-九十日年化收益率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

}
