/*
 * Builds SQL query text that reads cash settlements, fund transfers, tax flows and balances for
 * one portfolio over a date range. Most queries return the same aliases, N_QUERY_MONEY,
 * D_QUERY_TIME, C_CA_CODE and C_CA_CODE_NAME, so their results can be read the same way. The class
 * has no fields: each method builds its string in a local buffer, so calls can be made in any
 * order. Dates are passed as yyyy-MM-dd text and wrapped in to_date. Several methods append an
 * extra condition that CashToolQD derives from the cash code. The SQLBuilder interface methods
 * return null.
 */
package com.brabelor.data.ac.cashbrow.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.pub.util.CashToolQD;

import java.sql.Date;
import java.util.List;

public class CashBrowQDSqlBuilder implements SQLBuilder {
	/**
	 * Returns one unsummed row per trade in T_D_AC_TRADE_IVT. The range is half-open: a row
	 * settling on benDate is excluded, and a row settling on endDate is included.
	 */
	public String getTradeDataSql(String portCode, String benDate, String endDate, String curyCode, String cashCode) {
		StringBuffer sqlBuff = new StringBuffer();
		String queryCond = "";
		queryCond = CashToolQD.queryCond(cashCode);

		sqlBuff.append(" SELECT N_SETT_MONEY_DUE AS N_QUERY_MONEY, ");// N_QUERY_MONEY
		sqlBuff.append(" D_SETT_FACT as D_QUERY_TIME, ");// D_QUERY_TIME
		sqlBuff.append(" C_CA_CODE_SETT_DUE as C_CA_CODE, ");
		// No account table is joined here, so the name column just repeats the settlement account
		// code.
		sqlBuff.append(" C_CA_CODE_SETT_DUE as C_CA_CODE_NAME ");
		sqlBuff.append(" FROM T_D_AC_TRADE_IVT ");
		sqlBuff.append(" WHERE D_SETT_FACT > to_date('" + benDate + "','yyyy-MM-dd') ");
		sqlBuff.append(" AND D_SETT_FACT  <= to_date('" + endDate + "','yyyy-MM-dd') ");
		sqlBuff.append(" AND C_PORT_CODE = '" + portCode + "' ");
		sqlBuff.append(" AND C_DC_CODE = '" + curyCode + "' ");
		// This text is appended straight after the AND conditions and before ORDER BY, so it must
		// either be empty or continue the WHERE clause.
		sqlBuff.append(queryCond);
		sqlBuff.append(" order by D_QUERY_TIME asc ");
		return sqlBuff.toString();
	}

	/**
	 * CashToolQD.getQueryCond supplies the table in element 0, the money column in element 1, the
	 * extra condition in element 2 and the date column in element 3. The array therefore needs at
	 * least four elements. The table it names must also have the C_CA_CODE_SETT_DUE, C_PORT_CODE
	 * and C_DC_CODE columns used below.
	 */
	public String getAllTradeDataSql(String portCode, String benDate, String endDate, String curyCode,
			String cashCode) {
		StringBuffer sqlBuff = new StringBuffer();
		String[] queryCond = CashToolQD.getQueryCond(cashCode);

		sqlBuff.append(" SELECT ");
		sqlBuff.append(queryCond[1]); // N_QUERY_MONEY
		sqlBuff.append(" AS N_QUERY_MONEY, ");
		sqlBuff.append(queryCond[3]); // D_QUERY_TIME
		sqlBuff.append(" as D_QUERY_TIME, ");
		sqlBuff.append(" C_CA_CODE_SETT_DUE as C_CA_CODE, ");
		sqlBuff.append(" C_CA_CODE_SETT_DUE as C_CA_CODE_NAME ");
		sqlBuff.append(" FROM ");
		sqlBuff.append(queryCond[0]); // table
		sqlBuff.append(" WHERE ");
		sqlBuff.append(queryCond[3]); // D_QUERY_TIME
		// BETWEEN includes both ends, unlike the half-open range in getTradeDataSql.
		sqlBuff.append(" between to_date('" + benDate + "','yyyy-MM-dd') and  to_date('" + endDate + "','yyyy-MM-dd') ");
		sqlBuff.append(" AND C_PORT_CODE = '" + portCode + "' ");
		sqlBuff.append(" AND C_DC_CODE = '" + curyCode + "' ");
		sqlBuff.append(queryCond[2]);
		sqlBuff.append(" order by D_QUERY_TIME asc ");
		return sqlBuff.toString();
	}

	// 货币资金(HBZJ)余额：库存日余额加上库存日至查询日之间的发生额，按现金账户汇总
	public String getStatsActItemBalanceSql(Date stockDate, String portCode, String begDate,
			String curyCode, String accType) {
		String sql = null;
		// Unions three sources: the T_D_AI_STOCK snapshot on stockDate, the checked T_D_AI_ACT_VAL
		// movements after stockDate up to begDate, and R_D_AI_ACT_VAL movements in that same
		// window. Each amount is signed by N_FUND_WAY from T_S_DAI_ITEM, and each movement also by
		// N_WAY. The union is then summed per account. For example, a snapshot of 1000 with fund
		// way 1 and a movement of 200 with way -1 gives 800. stockDate is a java.sql.Date, and its
		// toString yields yyyy-mm-dd, which matches the mask. D_QUERY_TIME is begDate as a text
		// literal.
		sql = " SELECT  SUM(N_ORIG_MONEY) AS N_QUERY_MONEY,'" + begDate + "' as D_QUERY_TIME,A.C_CA_CODE"
				+ ",A.C_CA_NAME as C_CA_CODE_NAME FROM (select C_CA_NAME, N_ORIG_MONEY, E.C_CA_CODE  from (SELECT  A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY, "
				+ "C_CA_CODE  FROM T_D_AI_STOCK A, T_S_DAI_ITEM B "
				+ " WHERE A.C_DAI_CODE = B.C_DAI_CODE "
				+ " AND A.C_PORT_CODE = "
				+ ""
				+ ""
				+ "'"
				+ portCode
				+ "'"
				+ " AND A.D_STOCK = to_date('"
				+ stockDate
				+ "','yyyy-MM-dd')"
				+ "AND a.C_DAI_CODE = 'HBZJ'"
				+ " AND A.C_DC_CODE ="
				+ "'"
				+ curyCode
				+ "' "
				+ " AND C_DV_ACC_TYPE = '"
				+ accType
				+ "'"
				+ " "
				+ " "
				+ " UNION ALL "
				+ "SELECT A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY,C_CA_CODE "
				+ " FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B "
				+ " WHERE A.C_DAI_CODE = B.C_DAI_CODE "
				+ "AND A.C_PORT_CODE = '"
				+ portCode
				+ "'"
				+ " AND A.D_CHK_ACC >to_date('"
				+ stockDate
				+ "','yyyy-MM-dd')"
				+ " AND A.D_CHK_ACC <=to_date('"
				+ begDate
				+ "','yyyy-MM-dd') "
				+ " AND A.N_CHECK_STATE = 1 "
				+ " AND a.C_DAI_CODE = 'HBZJ' "
				+ "  AND A.C_DC_CODE = '"
				+ curyCode
				+ "' "
				+ " AND C_DV_ACC_TYPE = '"
				+ accType + "'" + "  UNION ALL " + " SELECT A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, C_CA_CODE FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B "
				+ "  WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = '" + portCode + "'" + " AND A.D_CHK_ACC > to_date('" + stockDate
				+ "','yyyy-MM-dd')" + " AND A.D_CHK_ACC <= to_date('" + begDate + "','yyyy-MM-dd') " + " AND a.C_DAI_CODE = 'HBZJ' " + " AND A.C_DC_CODE ='"
				+ curyCode + "'" + " AND C_DV_ACC_TYPE = '" + accType + "' )  E left join T_P_BI_CASH_ACC ACC on E.C_CA_CODE = ACC.C_CA_CODE " + ")A"
				+ " GROUP BY A.C_CA_CODE,A.C_CA_NAME";

			// The left join to T_P_BI_CASH_ACC only adds names, so an account with no match is
			// still returned, with a null name.
			return sql;
	}

	// 港股通可用（取回款金额)
	public String getStatsActItemBalanceGGTKYSql(String portCode, String benDate, String endDate, String cashCode,
			String holidaysCode) {
		// Per trade date, negates the sum of the buy-type HKD settlements and adds the sum of the
		// sell-type ones. The net is floored at zero. For example, buys of 500 and sells of 800
		// give 300, while buys of 800 and sells of 500 give 0. The reported date is whatever
		// getday_hday returns for that trade date, holidaysCode, 3 and 'W'.
		StringBuffer sqlBuff = new StringBuffer();

		sqlBuff.append(" SELECT GREATEST(SUM(N_SETT_MONEY_DUE),0) AS N_QUERY_MONEY, ");
		sqlBuff.append(" getday_hday('" + holidaysCode + "',d_trade,3,'W') AS D_QUERY_TIME, ");
		// The currency column is a constant literal and is not read from the rows.
		sqlBuff.append(" '" + cashCode + "' AS C_CA_CODE,'CNY' AS C_DC_CODE, ");
		// Only these two cash codes produce a C_CA_CODE_NAME column; any other code leaves that
		// column out. Any other code also skips the market filters below, so trades from every
		// market are counted.
		if ("ACC_EX_RES_GGTKY".equals(cashCode)) {
			sqlBuff.append(" '\u6caa\u6e2f\u901a\u7ed3\u7b97\u5907\u4ed8\u91d1\uff08\u53ef\u7528\uff09' AS C_CA_CODE_NAME, ");
		} else if ("ACC_EX_RES_SGTKY".equals(cashCode)) {
			sqlBuff.append(" '\u6df1\u6e2f\u901a\u7ed3\u7b97\u5907\u4ed8\u91d1\uff08\u53ef\u7528\uff09' AS C_CA_CODE_NAME, ");
		}
		sqlBuff.append(" '' AS C_DV_ACC_NATURE ");
		// The first union branch negates the grouped sum of the buy-like types, so they reduce the
		// net.
		sqlBuff.append(" FROM (SELECT -SUM(N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE, d_trade ");
		sqlBuff.append(" FROM T_D_AC_TRADE_IVT WHERE C_TD_TYPE = 'GPJY' ");
		if ("ACC_EX_RES_GGTKY".equals(cashCode)) {
			sqlBuff.append(" AND C_MKT_CODE = 'HKCG' ");
		} else if ("ACC_EX_RES_SGTKY".equals(cashCode)) {
			sqlBuff.append(" AND C_MKT_CODE = 'HKCS' ");
		}
		sqlBuff.append(" AND C_DT_CODE IN ('GPJY_BUY', 'GPJY_ZFZQ', 'GPJY_YYSG', 'GPJY_ZR', 'GPJY_RZMR') ");
		sqlBuff.append(" AND D_TRADE >= to_date('" + benDate + "','yyyy-MM-dd') ");
		sqlBuff.append(" AND D_TRADE <= to_date('" + endDate + "','yyyy-MM-dd') ");
		sqlBuff.append(" AND N_CHECK_STATE = 1 ");
		sqlBuff.append(" AND C_PORT_CODE = '" + portCode + "' AND C_DC_CODE = 'HKD' GROUP BY d_trade ");

		// The second branch adds the sell-like types as positive amounts.
		sqlBuff.append(" UNION ALL SELECT SUM(N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE, d_trade ");
		sqlBuff.append(" FROM T_D_AC_TRADE_IVT WHERE C_TD_TYPE = 'GPJY' ");
		if ("ACC_EX_RES_GGTKY".equals(cashCode)) {
			sqlBuff.append(" AND C_MKT_CODE = 'HKCG' ");
		} else if ("ACC_EX_RES_SGTKY".equals(cashCode)) {
			sqlBuff.append(" AND C_MKT_CODE = 'HKCS' ");
		}
		sqlBuff.append(" AND C_DT_CODE IN ('GPJY_SELL', 'GPJY_CQ', 'GPJY_RZMC') ");
		sqlBuff.append(" AND D_TRADE >= to_date('" + benDate + "','yyyy-MM-dd') ");
		sqlBuff.append(" AND D_TRADE <= to_date('" + endDate + "','yyyy-MM-dd') ");
		sqlBuff.append(" AND N_CHECK_STATE = 1 ");
		sqlBuff.append(" AND C_PORT_CODE = '" + portCode + "' AND C_DC_CODE = 'HKD' GROUP BY d_trade)");
		// Both branches can yield a row for the same date; this outer grouping merges them before
		// GREATEST. The floor therefore applies to the daily net, not to each side.
		sqlBuff.append(" GROUP BY d_trade ");

		return sqlBuff.toString();
	}

	/**
	 * Sums N_SETT_MONEY per settlement date and account from T_D_AC_SELL_TA, with an inclusive
	 * range at both ends. Rows whose settlement account has no checked match in ACC get a null
	 * C_CA_CODE and are grouped together.
	 */
	public String getTAXSData(String portCode, String benDate, String endDate, String curyCode, String cashCode) {
		StringBuffer sqlBuff = new StringBuffer();
		String queryCond = null;

		queryCond = CashToolQD.queryCond(cashCode);

		sqlBuff.append(" SELECT SUM(N_SETT_MONEY) AS N_QUERY_MONEY,");// N_QUERY_MONEY
		sqlBuff.append(" D_SETT as D_QUERY_TIME, ");// D_QUERY_TIME
		sqlBuff.append(" C_CA_CODE, ");
		sqlBuff.append(" C_CA_NAME as C_CA_CODE_NAME, ");
		sqlBuff.append(" C_DV_ACC_NATURE,C_DC_CODE ");
		sqlBuff.append(" FROM T_D_AC_SELL_TA TA");
		sqlBuff.append(" LEFT JOIN (SELECT C_CA_CODE,C_CA_NAME,C_DV_ACC_NATURE from T_P_BI_CASH_ACC where N_CHECK_STATE = 1) ACC  ");
		sqlBuff.append(" ON TA.C_CA_CODE_SETT =  ACC.C_CA_CODE ");
		sqlBuff.append(" WHERE  D_SETT >= to_date('" + benDate + "','yyyy-MM-dd') ");
		sqlBuff.append(" AND D_SETT  <= to_date('" + endDate + "','yyyy-MM-dd') ");
		sqlBuff.append(" AND C_PORT_CODE = '" + portCode + "' ");
		sqlBuff.append(" AND C_DC_CODE = '" + curyCode + "' ");
		// Unqualified columns such as C_PORT_CODE and N_CHECK_STATE resolve to TA, because the ACC
		// subquery exposes only its three listed columns.
		sqlBuff.append(" AND N_CHECK_STATE = 1 ");
		sqlBuff.append(queryCond);
		sqlBuff.append(" GROUP BY D_SETT, C_CA_CODE,C_CA_NAME,C_DV_ACC_NATURE,C_DC_CODE ");
		sqlBuff.append(" order by D_QUERY_TIME asc ");
		return sqlBuff.toString();

	}

	/**
	 * 按结算日汇总 T_D_AC_CASH 中 _I 字段一侧的金额
	 */
	public String getZJHBBuyData(String portCode, String benDate, String endDate, String curyCode,
			String cashCode) {
		// The ACC_SAV test sits in the WHERE clause on a joined column. A row with no account
		// match has a null type and fails it, so in effect the left join keeps only matched
		// savings accounts.
		StringBuffer sqlBuff = new StringBuffer();
		String queryCond = null;

		queryCond = CashToolQD.queryCond(cashCode);

		sqlBuff.append(" SELECT SUM(N_TD_MONEY_I) AS N_QUERY_MONEY, ");
		sqlBuff.append(" D_SETT_FACT_I AS D_QUERY_TIME, ");
		sqlBuff.append(" C_CA_CODE, ");
		sqlBuff.append(" C_CA_NAME AS C_CA_CODE_NAME, ");
		sqlBuff.append(" C_DV_ACC_NATURE,TD.C_DC_CODE_I AS C_DC_CODE");
		sqlBuff.append(" FROM T_D_AC_CASH TD ");
		sqlBuff.append(" LEFT JOIN (SELECT C_CA_CODE, C_CA_NAME, C_DV_ACC_NATURE,C_DV_ACC_TYPE FROM T_P_BI_CASH_ACC) ACC ");
		sqlBuff.append(" ON TD.C_CA_CODE_SETT_DUE_I = ACC.C_CA_CODE  ");
		sqlBuff.append(" WHERE C_PORT_CODE = '" + portCode + "' ");
		sqlBuff.append(" AND TD.C_DC_CODE_I = '" + curyCode + "' ");
		// These five codes are excluded outright. NOT IN also drops any row whose code is null,
		// because the comparison is unknown.
		sqlBuff.append(" AND TD.C_CA_CODE_SETT_DUE_I NOT IN ('19','20','21','04','002') ");
		sqlBuff.append(" AND N_CHECK_STATE = 1 ");
		sqlBuff.append(" AND C_DV_ACC_TYPE = 'ACC_SAV' ");
		// This condition is placed before the date conditions, so it must begin with its own
		// connector or be empty.
		sqlBuff.append(queryCond);
		sqlBuff.append(" AND D_SETT_FACT_I >= TO_DATE('" + benDate + "', 'yyyy-MM-dd') ");
		sqlBuff.append(" AND D_SETT_FACT_I <= TO_DATE('" + endDate + "', 'yyyy-MM-dd') ");
		sqlBuff.append(" GROUP BY D_SETT_FACT_I, C_CA_CODE, C_CA_NAME, C_DV_ACC_NATURE, TD.C_DC_CODE_I ");
		sqlBuff.append(" ORDER BY D_QUERY_TIME ASC ");

		return sqlBuff.toString();
	}

	/**
	 * 按结算日汇总 T_D_AC_CASH 中不带 _I 字段一侧的金额
	 */
	public String getZJHBSellData(String portCode, String benDate, String endDate, String curyCode,
			String cashCode) {
		// Produces the same output columns as getZJHBBuyData, but reads the columns without the _I
		// suffix. Its savings-account filter, code exclusions and null handling behave the same
		// way.
		StringBuffer sqlBuff = new StringBuffer();
		String queryCond = null;

		queryCond = CashToolQD.queryCond(cashCode);

		sqlBuff.append(" SELECT SUM(N_TD_MONEY) AS N_QUERY_MONEY, ");
		sqlBuff.append(" D_SETT_FACT AS D_QUERY_TIME, ");
		sqlBuff.append(" C_CA_CODE, ");
		sqlBuff.append(" C_CA_NAME AS C_CA_CODE_NAME, ");
		sqlBuff.append(" C_DV_ACC_NATURE,TD.C_DC_CODE ");
		sqlBuff.append(" FROM T_D_AC_CASH TD ");
		sqlBuff.append(" LEFT JOIN (SELECT C_CA_CODE, C_CA_NAME, C_DV_ACC_NATURE,C_DV_ACC_TYPE FROM T_P_BI_CASH_ACC ) ACC ");
		sqlBuff.append(" ON TD.C_CA_CODE_SETT_DUE = ACC.C_CA_CODE  ");
		sqlBuff.append(" WHERE C_PORT_CODE = '" + portCode + "' ");
		sqlBuff.append(" AND TD.C_DC_CODE = '" + curyCode + "' ");
		sqlBuff.append(" AND TD.C_CA_CODE_SETT_DUE NOT IN ('19','20','21','04','002') ");
		sqlBuff.append(" and C_DV_ACC_TYPE = 'ACC_SAV' ");
		sqlBuff.append(" AND N_CHECK_STATE = 1 ");
		sqlBuff.append(queryCond);
		sqlBuff.append(" AND D_SETT_FACT >= TO_DATE('" + benDate + "', 'yyyy-MM-dd') ");
		sqlBuff.append(" AND D_SETT_FACT <= TO_DATE('" + endDate + "', 'yyyy-MM-dd') ");
		sqlBuff.append(" GROUP BY D_SETT_FACT, C_CA_CODE, C_CA_NAME, C_DV_ACC_NATURE, TD.C_DC_CODE ");
		sqlBuff.append(" ORDER BY D_QUERY_TIME ASC ");

		return sqlBuff.toString();
	}

	/**
	 * These SQLBuilder operations return null; this class gives out SQL only through its named
	 * query methods.
	 */
	@Override
	public String buildUpdateSql(DBNameResolver arg0) {
		return null;
	}

	public String buildInsertSql(DBNameResolver arg0) {
		return null;
	}

	public String buildSelectSql(DBNameResolver arg0) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver arg0) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver arg0, String arg1) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> queryCondition) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> queryCondition) throws Exception {
		return null;
	}

	// 上交税收返还 取税收收入
	public String getTAXSSHData(String portCode, String benDate, String endDate, String curyCode, String cashCode) {
		// For each checked sell record with data source TAXS_SH, subtracts the total of three fee
		// codes from N_SELL_MONEY and sums the result per settlement date and account. NVL turns a
		// missing fee total into 0. For example, a sale of 1000 with fees of 30 and 20 contributes
		// 950, and a sale with no fees contributes its full amount. No CashToolQD condition is
		// appended here.
		StringBuffer sqlBuff = new StringBuffer();

		sqlBuff.append(" SELECT SUM(T_A.N_SELL_MONEY - T_A.XSSRX) AS N_QUERY_MONEY,");
		sqlBuff.append(" D_SETT as D_QUERY_TIME, ");
		sqlBuff.append(" C_CA_CODE, ");
		sqlBuff.append(" C_CA_NAME as C_CA_CODE_NAME, ");
		sqlBuff.append(" C_DV_ACC_NATURE,C_DC_CODE ");
		sqlBuff.append(" FROM (SELECT A.C_IDEN, A.C_PORT_CODE, A.C_DC_CODE, ");
		sqlBuff.append(" A.C_DS_CODE, A.D_SETT, A.N_SELL_MONEY, ");
		sqlBuff.append(" NVL(XSSRX, 0) AS XSSRX,  A.C_CA_CODE_SETT ");
		sqlBuff.append(" FROM T_D_AC_SELL_TA A ");
		// Fees are grouped by C_IDEN_RELA first, so each sell row joins at most one fee total and
		// is not repeated when it has several fees.
		sqlBuff.append(" LEFT JOIN (SELECT C_IDEN_RELA, SUM(N_FEE_MONEY) AS XSSRX ");
		sqlBuff.append(" FROM T_D_AC_SELL_TA_FEE ");
		sqlBuff.append(" WHERE C_FEE_CODE IN ");
		sqlBuff.append(" ('XSL_SHFGZC', 'XSL_WYFGZC', 'XSL_BCFGZC') ");
		sqlBuff.append(" GROUP BY C_IDEN_RELA) B ");
		sqlBuff.append(" ON A.C_IDEN = B.C_IDEN_RELA WHERE A.N_CHECK_STATE = 1 ) T_A ");
		sqlBuff.append(" LEFT JOIN (SELECT C_CA_CODE,C_CA_NAME,C_DV_ACC_NATURE from T_P_BI_CASH_ACC where N_CHECK_STATE = 1) ACC  ");
		sqlBuff.append(" ON T_A.C_CA_CODE_SETT =  ACC.C_CA_CODE ");
		sqlBuff.append(" WHERE  D_SETT >= to_date('" + benDate + "','yyyy-MM-dd') ");
		sqlBuff.append(" AND D_SETT  <= to_date('" + endDate + "','yyyy-MM-dd') ");
		sqlBuff.append(" AND C_PORT_CODE = '" + portCode + "' ");
		sqlBuff.append(" AND C_DC_CODE = '" + curyCode + "' ");
		sqlBuff.append(" AND C_DS_CODE = 'TAXS_SH' ");
		sqlBuff.append(" GROUP BY D_SETT, C_CA_CODE,C_CA_NAME,C_DV_ACC_NATURE,C_DC_CODE ");
		sqlBuff.append(" order by D_QUERY_TIME asc ");
		return sqlBuff.toString();
	}
}
