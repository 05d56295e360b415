package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.YssFun;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class AdmSecAssetStats extends AbAssetStats {

	private String port = null;
	private Date assetStatsDate = null;

	/**
	 * 处理 证券投资 -- 溢折价 数据
	 * 
	 * @throws SQLException
	 */
	private void yzjAssetOper() throws SQLException {
		// The inner query already multiplies the amounts by the direction sign; the outer query
		// only rounds them to two decimals.
		String yzjSql = getStockActItemSql(AccountItems.ZQTZ_YZJ.name());

		// 插入语句
		String insertSql = getInsertAssetStatsSql();

		// The direction is the plan-level debit/credit sign (1 for JD_J, -1 for JD_D) when the
		// subject is configured for the port's AO_LEVEL plan on this date, otherwise the ZQTZ_YZJ
		// item's N_FUND_WAY. Unlike the inner query, an unknown direction code gives null here, so
		// the fallback applies.
		yzjSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', nvl(km.N_WAY,B1.N_FUND_WAY) as N_WAY, "
				+ "0 , 0 , 0 , round(nvl(C.N_ORIG_MONEY,0),2), 0, 0, "
				+ "round(nvl(C.N_PORT_MONEY,0),2), "
				+ "0, 0, "
				+ "C.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') , C.C_KM_CODE, C.C_KM_NAME, NVL(C.C_DV_KM_CLS,' '), C.C_DC_CODE, C.C_SEC_CODE, C.C_SEC_VAR_CODE, "
				+ "C.C_MKT_CODE, "
				+ "C.C_DTA_CODE, C.C_DV_ISSUE_MODE, "
				+ "C.C_DV_VAR_DUR, C.C_DV_INVEST_CLS, C.C_DAI_CODE, "
				+ "A.C_CA_CODE, A.C_FEE_CODE, "
				+ "A.C_NET_CODE, A.C_DV_ACC_TYPE, "
				+ "A.C_DV_FEE_TYPE, A.C_DS_CODE, "
				+ "A.C_TD_CHAN_CODE, "
				+ "' ', 0 , C.C_KM_CODE_T,  0, 0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0, 0, 0 , 0, 0, 0, 0, 0,  0  "
				+ " FROM "
				+ " T_D_AI_STOCK A "
				+ " LEFT JOIN (SELECT "
				+ "   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
				+ " CROSS JOIN ("
				+ "   select C_PLAN_CODE from V_E_EXEC_PLAN_RELA "
				+ " where C_PORT_CODE = ? and ? between D_BEGIN and D_END "
				+ " and C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec "
				+ " LEFT JOIN "
				+ " (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1) as n_way "
				+ " from t_f_sc_km t "
				+ " where t.n_check_state = 1 and n_order = 0) km "
				+ " ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE = A.C_KM_CODE_T "
				+ " LEFT JOIN (SELECT "
				+ " C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM "
				+ " WHERE C_DAI_CODE = 'ZQTZ_YZJ') B1 ON 1 = 1 "
				+ " JOIN ("
				+ yzjSql
				+ ") C"
				+ " ON (                 A.C_DC_CODE = C.C_DC_CODE"
				+ "                 AND A.C_SEC_CODE = C.C_SEC_CODE"
				+ "                 AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE)"
				+ "                 AND A.C_MKT_CODE = C.C_MKT_CODE"
				+ "                 AND A.C_DTA_CODE = C.C_DTA_CODE"
				+ "                 AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE"
				+ "                 AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR"
				+ "                 AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS"
				+ "                 LEFT JOIN"
				+ "                 (SELECT C_SEC_CODE,C_SEC_NAME FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F"
				+ "                 ON (A.C_SEC_CODE = F.C_SEC_CODE)"
				+ " WHERE substr(a.c_year_month,-2,2) <> '00' and B.C_STOCK_CLS = 'SEC'"
				+ "                 AND A.C_PORT_CODE = ?"
				+ "                 AND A.D_STOCK = ?"
				+ "                 AND A.C_DAI_CODE ='ZQTZ_CB'"
				+ "                 AND A.C_DV_INVEST_CLS IN ('IC_FS','IC_HM','IC_SL')";

		// The SELECT list must match the column order of the insert statement exactly, including
		// the run of zero placeholders.
		insertSql += " (" + yzjSql + ")";
		// 获取sql date格式的统计日期
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		ArrayList<Object> insertSqlParams = new ArrayList<Object>();
		// The first two placeholders are the statistics date and port columns of the inserted row,
		// in that order.
		insertSqlParams.add(sqlAssetStatsDate);
		insertSqlParams.add(port);
		// The third and fourth placeholders sit in the CROSS JOIN plan subquery as port, then
		// statistics date; the bind list follows that textual order.
		insertSqlParams.add(port);
		insertSqlParams.add(sqlAssetStatsDate);
		// Fifth and sixth placeholders belong to the embedded stock-item query built by
		// getStockActItemSql, which takes port then date.
		insertSqlParams.add(port);
		insertSqlParams.add(sqlAssetStatsDate);
		// Last pair binds the outer WHERE: A.C_PORT_CODE, then A.D_STOCK. Eight placeholders in
		// all; adding a "?" anywhere in the SQL shifts every later parameter.
		insertSqlParams.add(port);
		insertSqlParams.add(sqlAssetStatsDate);

		// 执行插入
		int resultCount = 0;
		// A failed insert is logged as a warning and not rethrown, so the run continues and the
		// debug line reports 0 rows.
		try {
			resultCount = QueryRunner.update(conn, insertSql, insertSqlParams);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("插入证券类-可供出售类或者持有到期类-溢折价-资产统计数据失败 "
					+ e.getMessage());
		}

		logger.debug("插入证券类-可供出售类或者持有到期类-溢折价-资产统计数据" + resultCount + "条记录");
	}

	/**
	 * 处理 证券投资 -- 减值准备数据
	 * 
	 * @throws SQLException
	 */
	private void jzzbAssetOper() throws SQLException {
		String jzzbSql = getStockJzzbActItemSql(AccountItems.JZZB.name());
		// 插入语句
		String insertSql = getInsertAssetStatsSql();

		// Amounts here are not wrapped in nvl, so a null money in the inner query stays null after
		// rounding. The direction comes only from the JZZB item's N_FUND_WAY, with no plan-level
		// override.
		jzzbSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ?, ?, 'SEC', B1.N_FUND_WAY, "
				+ "0 , 0 , 0 , round(C.N_ORIG_MONEY,2), 0, 0, "
				+ "round(C.N_PORT_MONEY,2), "
				+ "0, 0, "
				+ "C.C_SEC_CODE, NVL(F.C_SEC_NAME,' ') , C.C_KM_CODE, C.C_KM_NAME, NVL(C.C_DV_KM_CLS,' '), C.C_DC_CODE, C.C_SEC_CODE, C.C_SEC_VAR_CODE, "
				+ "C.C_MKT_CODE, "
				+ "C.C_DTA_CODE, "
				+ "C.C_DV_ISSUE_MODE, "
				+ "C.C_DV_VAR_DUR, "
				+ "C.C_DV_INVEST_CLS, "
				+ "C.C_DAI_CODE, "
				+ "A.C_CA_CODE, A.C_FEE_CODE, "
				+ "A.C_NET_CODE, A.C_DV_ACC_TYPE, "
				+ "A.C_DV_FEE_TYPE, A.C_DS_CODE, "
				+ "A.C_TD_CHAN_CODE, "
				+ "' ', 0 , C.C_KM_CODE_T,  0, 0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0, 0, 0 , 0, 0, 0, 0, 0,  0  "
				+ " FROM "
				+ " T_D_AI_STOCK A "
				+ "LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE LEFT JOIN (SELECT   C_DAI_CODE, N_FUND_WAY,C_STOCK_CLS FROM T_S_DAI_ITEM WHERE C_DAI_CODE = 'JZZB') B1 ON 1 = 1 JOIN ("
				+ jzzbSql
				+ ")"
				+ " C "
				+ "ON        A.C_DC_CODE = C.C_DC_CODE"
				+ " AND     A.C_SEC_CODE = C.C_SEC_CODE"
				+ " AND     A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE "
				+ " AND     A.C_MKT_CODE = C.C_MKT_CODE"
				+ " AND     A.C_DTA_CODE = C.C_DTA_CODE"
				+ " AND     A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE"
				+ " AND     A.C_DV_VAR_DUR = C.C_DV_VAR_DUR"
				+ " AND     A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS"
				+ " AND A.C_FEE_CODE =C.C_FEE_CODE "
				+ " LEFT JOIN"
				+ " (SELECT C_SEC_CODE,C_SEC_NAME FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) F"
				+ " ON (A.C_SEC_CODE = F.C_SEC_CODE)"
				+ " WHERE substr(a.c_year_month,-2,2) <> '00' AND B.C_STOCK_CLS='CACH_FEE'"
				+ "  AND A.C_PORT_CODE = ?"
				+ "  AND A.D_STOCK = ?"
				+ "  AND A.C_DAI_CODE ='JZZB'";

		insertSql += " (" + jzzbSql + ")";
		// 获取sql date格式的统计日期
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		ArrayList<Object> insertSqlParams = new ArrayList<Object>();
		// Six placeholders: date and port for the inserted row, port and date for the inner JZZB
		// query, then port and date for the outer WHERE.
		insertSqlParams.add(sqlAssetStatsDate);
		insertSqlParams.add(port);
		insertSqlParams.add(port);
		insertSqlParams.add(sqlAssetStatsDate);
		insertSqlParams.add(port);
		insertSqlParams.add(sqlAssetStatsDate);

		// 执行插入
		int resultCount = 0;
		// Same rule as the premium/discount insert: failure becomes a warning log entry and a
		// count of 0.
		try {
			resultCount = QueryRunner.update(conn, insertSql, insertSqlParams);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("插入证券类-可供出售类-减值准备-资产统计数据失败 "
					+ e.getMessage());
		}

		logger.debug("插入证券类-可供出售类-减值准备-资产统计数据" + resultCount + "条记录");
	}

	/**
	 * 获取 证券类 科目 资产统计数据的 查询语句
	 */
	private String getStockActItemSql(String actItem) {
		String stockItemSql = null;
		// The item name is quoted inline, not bound, so the returned query has exactly two
		// placeholders: port then date.
		String actItemClause = "'" + actItem + "'";
		// Liability items ZQFZ_GYBD and ZQFZ_YZJ keep their stored sign; every other item is
		// multiplied by a direction.
		if (!AccountItems.ZQFZ_GYBD.name().equals(actItem)
				&& !AccountItems.ZQFZ_YZJ.name().equals(actItem)) {// 当处理资产项
			// The sign is the plan subject direction when one is found, else the item's
			// N_FUND_WAY. For example, 100.00 on a JD_D subject becomes -100.00. An unrecognised
			// C_DV_JD_WAY maps to 0 rather than null, which zeroes the amount instead of falling
			// back.
			stockItemSql = "SELECT A.C_DC_CODE, "
					+ " A.C_SEC_CODE, "
					+ " A.C_SEC_VAR_CODE, "
					+ " A.C_MKT_CODE, "
					+ " A.C_DTA_CODE, "
					+ " A.C_DV_ISSUE_MODE, "
					+ " A.C_DV_VAR_DUR, "
					+ " A.C_DV_INVEST_CLS, "
					+ " A.N_ORIG_MONEY * nvl(km.N_WAY,B.N_FUND_WAY) AS N_ORIG_MONEY , "
					+ " A.N_PORT_MONEY * nvl(km.N_WAY,B.N_FUND_WAY) AS N_PORT_MONEY , "
					+ " A.C_DAI_CODE, "
					+ " A.C_KM_CODE, "
					+ " A.C_KM_NAME, "
					+ " A.C_DV_KM_CLS, "
					+ " A.C_KM_CODE_T " + " FROM "
					+ " T_D_AI_STOCK A" + " LEFT JOIN "
					+
					// 在处理资产项时，获取方向
					" (SELECT N_FUND_WAY FROM T_S_DAI_ITEM B WHERE B.C_DAI_CODE = "
					+ actItemClause
					+ ") B "
					+ "ON 1=1 "
					+ " LEFT JOIN ( "
					+ " select C_PORT_CODE, C_PLAN_CODE, D_BEGIN, D_END from V_E_EXEC_PLAN_RELA "
					+ " where C_PLAN_Type='AO_LEVEL' and n_check_state = 1) exec "
					+ " ON exec.C_PORT_CODE = A.C_PORT_CODE and A.D_STOCK between exec.D_BEGIN and exec.D_END  "
					+ " LEFT JOIN "
					+ " (select C_PLAN_CODE, C_KM_CODE, decode(C_DV_JD_WAY, 'JD_J', 1, 'JD_D', -1, 0) as n_way "
					+ " from t_f_sc_km t "
					+ " where t.n_check_state = 1 and n_order = 0) km "
					+ " ON km.C_PLAN_CODE = exec.C_PLAN_CODE and km.C_KM_CODE =  A.C_KM_CODE_T "
					+ " WHERE "
					+ " substr(a.c_year_month,-2,2) <> '00' and "
					+ " A.C_PORT_CODE = ?"
					+ " AND A.D_STOCK = ?"
					+ " AND A.C_DAI_CODE = "
					+ actItemClause;
		} else {
			// Rows whose year-month ends in "00" are excluded in both branches, as in the outer
			// queries.
			stockItemSql = "SELECT A.C_DC_CODE, "
					+ " A.C_SEC_CODE, "
					+ " A.C_SEC_VAR_CODE, "
					+ " A.C_MKT_CODE, "
					+ " A.C_DTA_CODE, "
					+ " A.C_DV_ISSUE_MODE, "
					+ " A.C_DV_VAR_DUR, "
					+ " A.C_DV_INVEST_CLS, "
					+ " A.N_ORIG_MONEY , "
					+ " A.N_PORT_MONEY , "
					+ " A.C_DAI_CODE, "
					+ " A.C_KM_CODE, "
					+ " A.C_KM_NAME, "
					+ " A.C_DV_KM_CLS, "
					+ " A.C_KM_CODE_T " + " FROM " + " T_D_AI_STOCK A "
					+ " WHERE "
					+ " substr(a.c_year_month,-2,2) <> '00' and "
					+ " A.C_PORT_CODE = ?"
					+ " AND A.D_STOCK = ?"
					+ " AND A.C_DAI_CODE = "
					+ actItemClause;
		}
		return stockItemSql;
	}
}
