package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {
	
	private String port = null;
	private Date assetStatsDate = null;
	private Port portPojo = null;

	
	/**
	 * 计算本月已实现收益
	 * 
	 * @throws SQLException
	 */
	public void byysxsyOper() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		String byysxsySql = " SELECT ROUND(SUM(N_PORT_MONEY), 2) AS N_PORT_COST FROM (" +

				// 已实现资本利得（账面和估值） 累计
				" SELECT -SUM(A.N_PORT_MONEY*A.N_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DAI_CODE IN ('SYPZJ_YSX') AND A.C_DAI_CODE = B.C_DAI_CODE" +
			    " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" UNION ALL " +

				// 货币基金的分配（账面和估值） 累计
				" SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.N_WAY = -1" +
				" AND A.C_DAI_CODE <> 'GYBD' AND A.C_DAI_CODE = B.C_DAI_CODE" +
				" AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" UNION ALL " +

				// 计提负债类型的实现收益   累计  （计提明细）
				" SELECT -SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
                " WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
                " AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1 AND A.N_WAY = 1" +
                " AND A.C_DAI_CODE = B.C_DAI_CODE " +
                " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" )";

		// The subquery is wrapped as table A so the common select can read its N_PORT_COST; an
		// empty match sums to NULL rather than zero.
		String insertSxsySql = commonSelectSql + "(" + byysxsySql + ") A";
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// 计算开始日期
			Date beginMonthDate = null;
			Calendar cale = Calendar.getInstance();
			cale.setTime(this.assetStatsDate);
			// First day of the stats month; the stats date itself is the inclusive upper bound of
			// BETWEEN.
			cale.set(Calendar.DAY_OF_MONTH, 1);
			beginMonthDate = cale.getTime();

			// 成立日期
			Date buildDate = YssFun.toDate(this.portPojo.getD_BUILD());

			// 上月月末日期
			Calendar cale1 = Calendar.getInstance();
			cale1.setTime(this.assetStatsDate);
			cale1.add(Calendar.MONTH, -1);
			// Day is set after the month shift so the result is the true last day, e.g. stats date
			// 31 March gives 28 or 29 February rather than rolling into March.
			cale1.set(Calendar.DAY_OF_MONTH, cale1.getActualMaximum(Calendar.DAY_OF_MONTH));
			Date lastMonthEndDay = cale1.getTime();
			// If the fund was built after the end of last month, counting starts from the build
			// date instead of the first of this month. For example, built on 10 March and stats
			// date 20 March: the range is 10 March to 20 March.
			if (YssFun.dateDiff(lastMonthEndDay, buildDate) > 0) {
				beginMonthDate = buildDate;
			}
						
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			java.sql.Date sqlStatsDate = YssFun.toSqlDate(beginMonthDate);
			// Order must match the placeholders: six for the common select (date, port, total
			// item, item code, name, subject code), then port, start and end date once for each of
			// the three unioned branches. Adding a branch means adding another triple here.
			List<Object> params = new ArrayList<Object>();
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.BYYSXSY);
			params.add("本月已实现收益");
			params.add("918");
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			logger.debug(SqlWrapper.getExecutableSql(insertSxsySql, params));
			pst = QueryRunner.preparedStatement(this.conn, insertSxsySql, params);
			rs = pst.executeQuery();
			pojoList = this.setTotalAllEntity(rs);
			this.saveAssetStatsData(pojoList);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算本月已实现收益错误" + e.getMessage());
			logger.log("计算本月已实现收益错误:" + e.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 计算本年已实现收益
	 * 
	 * @throws SQLException
	 */
	public void bnysxsyOper() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		String bnysxsySql = " SELECT ROUND(SUM(N_PORT_MONEY), 2) AS N_PORT_COST FROM (" +

				// 已实现资本利得（账面和估值） 累计
				" SELECT -SUM(A.N_PORT_MONEY*A.N_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DAI_CODE IN ('SYPZJ_YSX') AND A.C_DAI_CODE = B.C_DAI_CODE" +
			    " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" UNION ALL " +

				// 货币基金的分配（账面和估值） 累计
				" SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.N_WAY = -1" +
				" AND A.C_DAI_CODE <> 'GYBD' AND A.C_DAI_CODE = B.C_DAI_CODE" +
				" AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" UNION ALL " +

				// 计提负债类型的实现收益   累计  （计提明细）
				" SELECT -SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
                " WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
                " AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1 AND A.N_WAY = 1" +
                " AND A.C_DAI_CODE = B.C_DAI_CODE " +
				" AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
				" )";

		// Same assembly as the monthly figure; only the start date and item code differ.
		String insertSxsySql = commonSelectSql + "(" + bnysxsySql + ") A";
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// 计算开始日期
			Date beginYearDate = null;
			Calendar cale = Calendar.getInstance();
			cale.setTime(this.assetStatsDate);
			// Month 0 is January in Calendar, so this is 1 January of the stats year.
			cale.set(cale.get(Calendar.YEAR), 0, 1);
			beginYearDate = cale.getTime();

			// 成立日期
			Date buildDate = YssFun.toDate(this.portPojo.getD_BUILD());

			// 上一年年末日期
			Calendar cale1 = Calendar.getInstance();
			cale1.setTime(this.assetStatsDate);
			cale1.add(Calendar.YEAR, -1);
			// Last day of the previous year, 365 or 366 depending on leap year.
			cale1.set(Calendar.DAY_OF_YEAR, cale1.getActualMaximum(Calendar.DAY_OF_YEAR));
			Date lastYearEndDay = cale1.getTime();
			// A fund built during the current year counts from its build date instead of 1
			// January.
			if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
				beginYearDate = buildDate;
			}
				
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			java.sql.Date sqlStatsDate = YssFun.toSqlDate(beginYearDate);
			// Thirteen extra placeholders follow the first six, three per unioned branch in the
			// same order.
			List<Object> params = new ArrayList<Object>();
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.BNYSXSY);
			params.add("本年已实现收益");
			params.add("919");
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			logger.debug(SqlWrapper.getExecutableSql(insertSxsySql, params));
			pst = QueryRunner.preparedStatement(this.conn, insertSxsySql, params);
			rs = pst.executeQuery();
			pojoList = this.setTotalAllEntity(rs);
			this.saveAssetStatsData(pojoList);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算本年已实现收益错误" + e.getMessage());
			logger.log("计算本年已实现收益错误:" + e.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 计算实现收益社保
	 * 
	 * @throws SQLException
	 */
	public void sxsysbOper() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		// Unlike the monthly and yearly figures, this version also takes BNLR_YSX and
		// LRFP_WFP_YSX, excludes GYBD_KTTD, and only counts rows with N_CHECK_STATE = 1; the last
		// two branches do not exclude SYJZ_JZSY.
		String bnysxsySql = " SELECT ROUND(SUM(N_PORT_MONEY), 2) AS N_PORT_COST FROM (" +

				// 已实现资本利得（账面和估值） 累计
				" SELECT -SUM(A.N_PORT_MONEY*A.N_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DAI_CODE IN ('BNLR_YSX','SYPZJ_YSX','LRFP_WFP_YSX') AND A.C_DAI_CODE = B.C_DAI_CODE" +
			    " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') AND A.N_CHECK_STATE = 1" +
				" UNION ALL " +

				// 货币基金的分配（账面和估值） 累计
				" SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
				" WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
				" AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.N_WAY = -1" +
				" AND A.C_DAI_CODE not in ('GYBD','GYBD_KTTD') AND A.C_DAI_CODE = B.C_DAI_CODE " +
				" AND A.N_CHECK_STATE = 1" +
				" UNION ALL " +

				// 计提负债类型的实现收益   累计  （计提明细）
				" SELECT -SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B " +
                " WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ?" +
                " AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1 AND A.N_WAY = 1" +
                " AND A.C_DAI_CODE = B.C_DAI_CODE " +
                " AND A.N_CHECK_STATE = 1" +
				" )";

		String insertSxsySql = commonSelectSql + "(" + bnysxsySql + ") A";
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// 计算开始日期
			Date beginYearDate = null;
			Calendar cale = Calendar.getInstance();
			cale.setTime(this.assetStatsDate);
			cale.set(cale.get(Calendar.YEAR), 0, 1);
			beginYearDate = cale.getTime();

			// 成立日期
			Date buildDate = YssFun.toDate(this.portPojo.getD_BUILD());

			// 上一年年末日期
			Calendar cale1 = Calendar.getInstance();
			cale1.setTime(this.assetStatsDate);
			cale1.add(Calendar.YEAR, -1);
			cale1.set(Calendar.DAY_OF_YEAR, cale1.getActualMaximum(Calendar.DAY_OF_YEAR));
			Date lastYearEndDay = cale1.getTime();
			if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
				beginYearDate = buildDate;
			}
				
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			java.sql.Date sqlStatsDate = YssFun.toSqlDate(beginYearDate);
			List<Object> params = new ArrayList<Object>();
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			// Item code is a literal here, not taken from AssetItemsConsts; the subject code
			// repeats the yearly one.
			params.add("SXSYSB");
			params.add("实现收益");
			params.add("919");
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(this.port);
			params.add(sqlStatsDate);
			params.add(sqlAssetStatsDate);
			logger.debug(SqlWrapper.getExecutableSql(insertSxsySql, params));
			pst = QueryRunner.preparedStatement(this.conn, insertSxsySql, params);
			rs = pst.executeQuery();
			pojoList = this.setTotalAllEntity(rs);
			this.saveAssetStatsData(pojoList);
		} catch (Exception e) {
			logger.log("计算实现收益社保错误:" + e.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 计算净值周增长率
	 * @throws SQLException
	 * @throws YssException 
	 */
	public void jzzzzlOper() throws SQLException, YssException {
		// Builds a single constant row from DUAL so the rate can pass through the same entity
		// mapping and saving path as the SQL-derived items.
		String commonSelectSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE " +
							", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV" +
							", ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME" +
							", ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE" +
							", ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE" +
							", ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE" +
							", ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";

		// Without the parameter map the precision and rounding cannot be chosen, so this is the
		// one failure that stops the caller instead of being logged.
		if (this.statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}

		// 页面参数：净值周增长保留位数
		String blws = (this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null && this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0)
						? this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001)
						: "2";

		// 页面参数：净值周增长进位方式
		String jwfs = (this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null && this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0)
					 	? this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002)
						: VocabularyConsts.JW_ROUND;

		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			this.portPojo = portCache.getCacheByKey(this.port);
			// An unknown port gets an empty Port so the code can continue; the build date read
			// from it may then be unusable and end up in the catch below.
			if (this.portPojo == null) {
				this.portPojo = new Port();
			}
			Date buildDate = YssFun.toDate(this.portPojo.getD_BUILD()); // 成立日期

			// 计算上周五日期
			Calendar cale = Calendar.getInstance();
			// The date is first shifted by the library's own offset, then moved back one week and
			// pinned to that week's Friday, giving the previous Friday as the start point.
			Date date = YssFun.addDate(this.assetStatsDate, -1, 5);
			cale.setTime(date);
			cale.add(Calendar.WEEK_OF_YEAR, -1);
			cale.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			Date lastFriday = cale.getTime(); // 上周五日期
			
			// 成立不足一周时从成立日起算
			Date beginDate;
			// A fund built within the last six days, inclusive, has no full week yet, so growth is
			// measured from its build date.
			if (YssFun.dateDiff(buildDate, sqlAssetStatsDate) >= 0 &&
				YssFun.dateDiff(buildDate, sqlAssetStatsDate) <= 6) {
				beginDate = buildDate;
			} else {
				beginDate = lastFriday;
			}
			
			double jzzzzl = this.calcJzzzl(this.conn, beginDate);
			
			pst = this.conn.prepareStatement(commonSelectSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			// The growth is a fraction; multiplying by 100 stores it as a percentage, e.g. 0.0123
			// becomes 1.23.
			pst.setDouble(4, YssD.mul(jzzzzl, 100.0));
			pst.setString(5, AssetItemsConsts.ZJZZZL);
			pst.setString(6, "净值周增长率");
			pst.setString(7, "913");
			// The same percentage with a "%" sign goes into the name column for display.
			pst.setString(8, YssD.mul(jzzzzl, 100.0) + "%");
			rs = pst.executeQuery();
			pojoList = this.setTotalAllEntity(rs);
			// Rounding to the configured places and mode happens after the query, on the mapped
			// pojos, before saving.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
			this.saveAssetStatsData(pojoList);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算净值周增长率错误" + e.getMessage());
			logger.log("计算净值周增长率错误:" + e.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
