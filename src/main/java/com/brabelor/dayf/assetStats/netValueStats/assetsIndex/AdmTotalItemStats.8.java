package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdmTotalItemStats extends AbAssetStats {

	/**
	 * 组合代码
	 */
	private String port = null;

	/**
	 * 核算日期
	 */
	private Date assetStatsDate = null;

	/**
	 * 组合基本信息
	 */
	private Port portPojo = null;

	public void zjzzzlOper() throws SQLException, YssException {
		// A one-row SELECT FROM DUAL that fills every column expected by setTotalAllEntity. Only
		// the rate, the key code/name and the account code/name vary; the other columns are fixed
		// zeros or blanks.
		String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
				+ ", 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
				+ ", 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE"
				+ ", ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE"
				+ ", ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF"
				+ " FROM DUAL";
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		// Uses the configured decimal places, or 2 when the parameter is missing or blank. The
		// value must parse as an integer for YssFun.toInt.
		String blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_JZRZZ_001) : "2"; // 默认值取2
		String jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_JZRZZ_002)
				: VocabularyConsts.JW_ROUND; // 默认四舍五入
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// -----------插入合计项的 日净值增长率------------
		List<AssetStatsPojo> pojoList = null;
		try {
			double jrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
					assetStatsDate, AssetItemsConsts.TOTAL_ALL,
					AssetItemsConsts.DWJZ);
			double zrdwjz = 0;
			zrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
					assetStatsDate, AssetItemsConsts.TOTAL_ALL,
					AssetItemsConsts.ZRDWJZ);
			// 获取昨日单位净值：当日没有净值，则取上一库存日的净值。
			if (0 == zrdwjz) {
				Date lastStockDate = AdmStockStats.getLastStockDate(conn, port,
						assetStatsDate);
				zrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port,
						lastStockDate, AssetItemsConsts.TOTAL_ALL,
						AssetItemsConsts.DWJZ);
			}
			// 份额发生期初值
			if (0 == zrdwjz) {
				zrdwjz = AdmTempAssetStats.getAssAftValue(conn, port, " ",
						assetStatsDate, "AE_QC");

			}
			// Replacing zero with 1 protects only the zrdwjz value itself, not the zrdwjz − brfhje
			// divisor.
			zrdwjz = zrdwjz == 0 ? 1 : zrdwjz; // 保证除数不为0。
			double brfhje = 0;
			brfhje = AdmTempAssetStats.getAssEquValue(conn, port, " ",
					assetStatsDate, "AE_FH");

			// Daily growth percent = (today − yesterday + dividend) / (yesterday − dividend) ×
			// 100. Example: yesterday 1.00, today 0.95, dividend 0.05 gives 0 / 0.95 = 0%. If
			// yesterday's NAV equals the dividend, the divisor is zero.
			double rzjzzl = YssD.mul(YssD.div(jrdwjz - zrdwjz + brfhje,
					zrdwjz - brfhje), 100.0);

			pst = conn.prepareStatement(commonSelectSql);
			pst.setDate(1, sqlAssetStatsDate); // 插入当前核算日期
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(4, rzjzzl);
			pst.setString(5, AssetItemsConsts.RJZZZL);
			pst.setString(6, "日净值增长率");
			pst.setString(7, "910");
			// The account name carries the unrounded rate followed by "%".
			// convertTotalAllAssetPojos then applies the configured decimal places and rounding
			// mode.
			pst.setString(8, rzjzzl + "%");
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs); // 生成合计项明细
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
					.toInt(blws), jwfs, "%");
			// 保存值
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-日净值增长率"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("周净值增长率出错" + e.getMessage());
			logger.log(e.getMessage(), e);
			return;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 计算本期净值增长率
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */

	public void bqjzzzlOper() throws SQLException, YssException {
		String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
				+ ", 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
				+ ", 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE"
				+ ", ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE"
				+ ", ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF"
				+ " FROM DUAL";
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_001)
				: "2"; // 默认值取2
		String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_002)
				: VocabularyConsts.JW_ROUND; // 默认四舍五入
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// -----------插入合计项的 本期净值增长率------------
		List<AssetStatsPojo> pojoList = null;
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			portPojo = portCache.getCacheByKey(port);
			// A Port built with no data is used when the cache has no entry. getD_BUILD() is then
			// formatted and parsed, and its result decides the start date.
			if (portPojo == null) { // 若为空则初始化
				portPojo = new Port();
			}
			Calendar cale = Calendar.getInstance();
			cale.setTime(assetStatsDate);
			// The period starts on 1 January of the accounting year, or on the portfolio build
			// date if that is later.
			cale.set(cale.get(Calendar.YEAR), Calendar.JANUARY, 1); // 重置日期为报表日期所在年份的第1日。
			Date beginPeriodDate = cale.getTime(); // 本期初日期
			// 如果日期差大于0，则说明组合建帐日期在本期初之后。那么本期初日期就应该为组合建帐日期
			if (YssFun.dateDiff(beginPeriodDate, YssFun.toDate(YssFun
					.formatDate(portPojo.getD_BUILD()))) > 0) {
				beginPeriodDate = YssFun.toDate(YssFun.formatDate(portPojo
						.getD_BUILD()));
			}
			String total = "bqjzzzl";
			double bqjzzzl = calcBqjzzzl(conn, beginPeriodDate, total);
			pst = conn.prepareStatement(commonSelectSql);
			pst.setDate(1, sqlAssetStatsDate); // 插入当前核算日期
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(4, YssD.mul(bqjzzzl, 100.0));
			pst.setString(5, AssetItemsConsts.BQJZZZL);
			pst.setString(6, "本期净值增长率");
			pst.setString(7, "911");
			pst.setString(8, YssD.mul(bqjzzzl, 100.0) + "%");
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs); // 生成合计项明细
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
					.toInt(blws), jwfs, "%");
			// 保存值
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-本期净值增长率"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			// 本期净值增长率计算出错
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("本期净值增长率计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：本期净值增长率计算出错", e);
			return;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 计算累计净值增长率
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void ljjzzzlOper() throws SQLException, YssException {
		String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
				+ ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
				+ ", 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
				+ ", 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE"
				+ ", ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE"
				+ ", ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF"
				+ " FROM DUAL";
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		String blws = statsParams.get(ParamsConsts.SV_JD_LJJZZZ_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_LJJZZZ_001).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_LJJZZZ_001) : "2"; // 默认值取2
		String jwfs = statsParams.get(ParamsConsts.SV_JD_LJJZZZ_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_LJJZZZ_002).trim()
						.length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_LJJZZZ_002)
				: VocabularyConsts.JW_ROUND; // 默认四舍五入
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// -----------插入合计项的 累计净值增长率------------
		List<AssetStatsPojo> pojoList = null;
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			portPojo = portCache.getCacheByKey(port);
			if (portPojo == null) { // 若为空则初始化
				portPojo = new Port();
			}
			// Cumulative growth starts from the portfolio build date.
			Date beginPeriodDate = YssFun.toDate(YssFun.formatDate(portPojo
					.getD_BUILD()));
			double ljjzzzl = calcLjjzzzl(conn, beginPeriodDate);
			pst = conn.prepareStatement(commonSelectSql);
			pst.setDate(1, sqlAssetStatsDate); // 插入当前核算日期
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(4, YssD.mul(ljjzzzl, 100.0));
			pst.setString(5, AssetItemsConsts.LJJZZZL);
			pst.setString(6, "累计净值增长率");
			pst.setString(7, "912");
			pst.setString(8, YssD.mul(ljjzzzl, 100.0) + "%");
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs); // 生成合计项明细
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
					.toInt(blws), jwfs, "%");
			// 保存值
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-累计净值增长率"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			// 累计净值增长率计算出错
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("累计净值增长率计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：累计净值增长率计算出错", e);
			return;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Chains growth across each dividend date: the first segment is pre-dividend NAV over the
	 * opening NAV, and each later segment is pre-dividend NAV over the previous ex-dividend NAV.
	 * The result is the period growth ratio minus 1; callers multiply it by 100 to get a
	 * percentage.
	 */
	private double calcBqjzzzl(Connection conn, Date beginPeriodDate,
			String total) throws SQLException, YssException { // 本期初日期
		double zzl = 0; // 增长率
		double sc_cqjz = 0; // 上次除权净值
		double beginPeriodUnitValue = 0; // 期初单位净值
		LinkedHashMap<Date, Double> cfPojos = null;
		try {
			LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(conn,
					beginPeriodDate, assetStatsDate, TradeMarksConsts.AE_FH);
			// Only the value "bqjzzzl" reads the opening NAV stored on the accounting date. Any
			// other value reads it on the period start date.
			if ("bqjzzzl".equals(total)) {// 查询期初值为当前核算日的期初值。
				beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(
						conn, port, assetStatsDate, AssetItemsConsts.TOTAL_ALL,
						AssetItemsConsts.QCDWJZ);
			} else {// 查询期初值为本期初日的期初值。
				beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(
						conn, port, beginPeriodDate,
						AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.QCDWJZ);
			}
			// 没有期初单位净值时，取上一年末的单位净值。
			if (0 == beginPeriodUnitValue) {
				String lastYear = String.valueOf(YssFun.getYear(YssFun.addYear(
						assetStatsDate, -1)));
				beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(
						conn, port, YssFun
								.toDate(lastYear + "-12-31"),
						AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
			}
			// A zero opening NAV is replaced by 1, so the first segment ratio becomes the raw NAV.
			beginPeriodUnitValue = beginPeriodUnitValue == 0 ? 1
					: beginPeriodUnitValue; // 保证除数不为0。
			String qzfs = statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ);
			if (fhPojos != null) {
				int count = 0;
				double ScCqjz = 0;
				PortCache portCache = (PortCache) CacheManager.getInstance()
						.getCache(CacheGroup.PORT);
				if (portCache == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("缓存获取失败");
					throw new YssException("缓存获取失败");
				}
				Port port1 = portCache.getCacheByKey(port);
				for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
					count++;
					Date fhDate = entry.getKey();
					// The pre-dividend NAV is taken from the date one step before the dividend
					// date. It counts natural days by default, or work days when the parameter is
					// ZRDWJZ_WORKDAY. port1 comes from the cache without a null check.
					Date preDay = HolidaysAide.getTargetDateOnHoliday(fhDate,
							port1.getC_HDAY_CODE(), -1, "DATETYPE_NATURE");
					if ("ZRDWJZ_WORKDAY".equals(qzfs)) {
						preDay = HolidaysAide.getTargetDateOnHoliday(fhDate,
								port1.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
					}
					double beforeFhNetValue = AdmTempAssetStats
							.getTotalItemValue(conn, port, preDay,
									AssetItemsConsts.TOTAL_ALL,
									AssetItemsConsts.DWJZ);
					// A missing pre-dividend NAV falls back to 1 so that it can act as a divisor
					// in later segments.
					beforeFhNetValue = beforeFhNetValue == 0 ? 1
							: beforeFhNetValue;
					if (count == 1) {
						zzl = (beforeFhNetValue / beginPeriodUnitValue);
						sc_cqjz = beforeFhNetValue
								- fhPojos.get(fhDate).doubleValue();
					} else {
						// Links the segments. Example: opening 1.00, NAV 1.10 before the first
						// dividend of 0.10, so the ex-dividend NAV is 1.00; NAV 1.20 before the
						// second dividend gives 1.10 × 1.20 / 1.00 = 1.32.
						zzl = ((zzl * beforeFhNetValue) / sc_cqjz);
						sc_cqjz = beforeFhNetValue
								- fhPojos.get(fhDate).doubleValue();
					}
					// Keeps only the last dividend's ex-dividend NAV, which becomes the divisor
					// for the final segment up to the current NAV.
					ScCqjz = beforeFhNetValue - fhPojos.get(fhDate).doubleValue();
				}
				double curNetValue = 0; // 当前单位净值
				if (isAststat_One) {
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,
							port, " ", assetStatsDate,
							AssetItemsConsts.TOTAL_ALL,
							AssetItemsConsts.DWJZ, isAststat_One);
				} else {
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,
							port, assetStatsDate,
							AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				}
				// If there was no dividend record, or the ex-dividend NAV came out as 0, the
				// divisor falls back to 1 to avoid division by zero.
				ScCqjz = ScCqjz == 0 ? 1 : ScCqjz;
				// Closes the chain with the current NAV. In the example, a current NAV of 1.21
				// after a second dividend of 0.20 gives 1.32 × 1.21 / 1.00 = 1.597, so the method
				// returns 0.597.
				zzl = YssD.div(zzl * curNetValue, ScCqjz);
			} else {
				double curNetValue = 0; // 当前单位净值
				if (isAststat_One) {
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,
							port, " ", assetStatsDate,
							AssetItemsConsts.TOTAL_ALL,
							AssetItemsConsts.DWJZ, isAststat_One);
				} else {
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,
							port, assetStatsDate,
							AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				}
				zzl = YssD.div(curNetValue, beginPeriodUnitValue);
			}
			cfPojos = queryAssetEquity(conn, beginPeriodDate,
					assetStatsDate, TradeMarksConsts.AE_CF);
			if (cfPojos != null) {
				for (Map.Entry<Date, Double> entry : cfPojos.entrySet()) {
					// Each split entry multiplies growth by (1 + value), applied after the
					// dividend chain. This treats the stored value as a fractional share change,
					// so 0.5 scales growth by 1.5.
					zzl *= (1 + entry.getValue());
				}
			}
		} catch (SQLException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算净值增长率出错" + ex.getMessage());
			throw ex;
		} catch (YssException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算净值增长率出错" + ex.getMessage());
			throw ex;
		}
		zzl = zzl - 1;
		return zzl;
	}

}
