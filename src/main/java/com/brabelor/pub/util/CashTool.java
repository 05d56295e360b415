/*
 * Builds SQL for cash-forecast items, runs it on a Connection the caller supplies, and returns
 * daily money totals. Filters come from three places. queryCond and getQuyCondClause give WHERE
 * fragments. The two getQueryCond overloads give a slot array: table, amount expression, filter,
 * date column, a trade-date clause with one placeholder, and a fee table in the six-slot form.
 * appendQueryCondition adds an item's market and account filters. The query methods splice these
 * pieces into a grouped SUM, bind dates, portfolio and currencies in placeholder order, and read
 * each row into a HashMap whose key starts with the yyyy-MM-dd date and a dash. The PT amount
 * forms name aliases SQ and DQ, which the self-joining branches of getCKTZData, getCnHgjyDqData
 * and getHgjyDqData supply.
 */
package com.brabelor.pub.util;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.enums.CashType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;

/**
 * Declares no fields, so the methods share no state and can be called in any order. Each method
 * borrows the caller's Connection and closes only the statements and result sets it opened. It
 * never commits or closes the connection.
 */
public class CashTool {
	/**
	 * 提供现金头寸表和现金排名表执行SQL语句的查询条件
	 * @param cashCode 现金行为代码
	 * @return 查询条件片段，无匹配时返回空串
	 */
	public static String queryCond(String cashCode) {
		// Each test calls equals on a literal, so a null cashCode reaches the final else and gets
		// the empty string instead of throwing. Every non-empty fragment begins with " AND " so it
		// can follow a WHERE clause directly. The trade codes filter on C_TD_TYPE plus C_DT_CODE.
		// The TAXS codes, with or without the YW_ prefix, filter on C_DS_CODE only.
		if("ZQJY_BUY".equals(cashCode)) {
			// ZQJY_BUY also takes ZQJY_FX rows, so the total for this code covers both dealing
			// codes.
			return " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX')";
		} else if("ZQJY_SELL".equals(cashCode)) {
			return " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_DF','ZQJY_HS')";
		} else if("JJJY_BUY".equals(cashCode)) {
			return " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE = 'JJJY_BUY'";
		} else if("JJJY_SELL".equals(cashCode)) {
			return " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE = 'JJJY_SELL'";
		} else if("GPJY_BUY".equals(cashCode)) {
			return " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_YYSG_BUY')";
		} else if("GPJY_SELL".equals(cashCode)) {
			return " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_YYSG')";
		} else if("HGJY_NHG".equals(cashCode)) {
			return " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG'";
		} else if("HGJY_ZHG".equals(cashCode)) {
			return " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG'";
		} else if("TAXS_SG".equals(cashCode) || "YW_TAXS_SG".equals(cashCode)) {
			// A code and its YW_ twin map to the same fragment, so both produce identical totals.
			return " AND C_DS_CODE = 'TAXS_SG'";
		} else if("TAXS_ZR".equals(cashCode) || "YW_TAXS_ZR".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_ZR'";
		} else if("TAXS_ZC".equals(cashCode) || "YW_TAXS_ZC".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_ZC'";
		} else if("TAXS_SH".equals(cashCode) || "YW_TAXS_SH".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_SH'";
		} else if("TAXS_FH".equals(cashCode) || "YW_TAXS_FH".equals(cashCode)) {
			// TAXS_FH is the only TAXS code here that widens to several C_DS_CODE values, so its
			// total also includes TAXS_DFSY and TAXS_FHXJ rows.
			return " AND C_DS_CODE in ('TAXS_FH', 'TAXS_DFSY','TAXS_FHXJ') ";
		} else if("TAXS_FHTZ".equals(cashCode) || "YW_TAXS_FHTZ".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_FHTZ'";
		} else if("TAXS_QZ".equals(cashCode) || "YW_TAXS_QZ".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_QZ'";
		} else if("TAXS_QJ".equals(cashCode) || "YW_TAXS_QJ".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_QJ'";
		} else {
			// The empty fragment leaves the caller's query unfiltered by type, so an unknown code
			// sums every row the caller's other conditions allow.
			return "";
		}
	}
	
	//按现金类型返回带绑定参数的查询条件片段
	public static String getQuyCondClause(CashType cashType) {
        // Only CashType.QS yields a clause. It carries two placeholders: C_TD_TYPE as a string,
        // then a collection of C_DT_CODE values that TABLE(?) expands. The caller must bind both,
        // in that order, after its own earlier placeholders.
        String retSql = "";
        // Any other enum constant leaves retSql empty. A null cashType throws NullPointerException
        // at the switch, as Java does for a switch on a null enum.
        switch (cashType) {
            case QS:  
                retSql =   " AND C_TD_TYPE = ?  AND C_DT_CODE IN (SELECT * FROM TABLE(?))";
                break;
        }
        return retSql;
    }

	/**
	 * 查询成交库中的现金数据
	 * @param portCode
	 * @param begDate
	 * @param endDate
	 * @param curyCond
	 * @param con
	 * @param querCond
	 * @return 返回以结算日期-币种为key的HashMap
	 * @throws SQLException
	 * @throws YssException
	 */
	public static HashMap<String, Double> getTradeData(String portCode, String begDate, String endDate, String curyCond,
			Connection con, String querCond) throws SQLException, YssException {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		// The map is filled from one row per currency and settlement date, because the query
		// groups by exactly those two columns.
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			// The SQL has four placeholders: begDate and endDate as an inclusive range on
			// D_SETT_FACT, the portfolio at 3, and the currency collection at 4. querCond,
			// typically from queryCond, is spliced in after them. It must add no placeholders of
			// its own, since nothing past position 4 is bound.
			querySql = "SELECT SUM(N_SETT_MONEY_DUE) AS MONEYINALL,D_SETT_FACT,C_DC_CODE FROM T_D_AC_TRADE_IVT"
					+ " WHERE  D_SETT_FACT >= ? AND D_SETT_FACT  <= ? AND C_PORT_CODE = ?  AND C_DC_CODE IN (SELECT * FROM TABLE(?))  "
					+ querCond + " GROUP BY C_DC_CODE,D_SETT_FACT";
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			// splitCury turns the joined currency text into an array, and OraDbTool turns that
			// into one SQL array value on this connection. For example, "CNY','USD" becomes
			// {"CNY","USD"} and TABLE(?) then matches both currencies.
			pst.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(splitCury(curyCond), con));
			rs = pst.executeQuery();
			// The key is the settlement date as yyyy-MM-dd, a dash and the currency. A CNY total
			// of 1200.5 settling on day D is stored under "D-CNY". A date or currency with no
			// matching trades gets no key at all, not a 0.0 entry.
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"),
						rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception ex) {
			// Any exception raised in the try block, including SQLException from prepare or
			// execute, is rethrown as YssException with the original as cause. The finally block
			// still closes the result set before the statement.
			throw new YssException("查询数据出错", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 查询成交库中的现金数据
	 * @param portCode
	 * @param begDate
	 * @param endDate
	 * @param curyCond
	 * @param con
	 * @param querCond
	 * @return 返回以结算日期-币种为key的HashMap
	 * @throws SQLException
	 * @throws YssException
	 */
	public static HashMap<String, Double> getTAXSData(String portCode, String begDate, String endDate, String curyCond,
			Connection con, String querCond, boolean isTCYCCJQSR) throws SQLException, YssException {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			// The inner query passes each TA sale's D_SETT, the portfolio's C_HDAY_CODE from
			// T_P_AB_PORT and NVL(S.N_SETT,0) to GETDAY_HDAY. S is the checked ZJHH_XSJS
			// settlement rule whose D_BEGIN..D_END covers the stored D_SETT. With no such rule the
			// LEFT JOIN leaves S null and the count passed is 0. The outer WHERE filters and
			// groups on the returned date. querCond is spliced into that outer query, so it can
			// name only columns the inner SELECT exposes, such as C_DS_CODE.
			querySql = "select sum(N_SETT_MONEY) AS MONEYINALL,D_SETT,C_DC_CODE FROM( " 
					+ "SELECT A.C_PORT_CODE,A.N_SETT_MONEY,A.C_DC_CODE,A.C_DS_CODE,A.N_CHECK_STATE,A.D_SELL,"
					+ "GETDAY_HDAY(P.C_HDAY_CODE,A.D_SETT,NVL(S.N_SETT,0),'W') AS D_SETT "
					+ "FROM T_D_AC_SELL_TA A JOIN T_P_AB_PORT P ON A.C_PORT_CODE = P.C_PORT_CODE "
					+ " LEFT JOIN (SELECT * FROM V_P_CO_CASH_SETT WHERE C_BUSI_TYPE = 'ZJHH_XSJS' AND N_CHECK_STATE = 1) S "
					+ " ON A.C_PORT_CODE = S.C_PORT_CODE AND A.C_DS_CODE = S.C_DS_CODE AND A.C_CA_CODE_SETT = S.C_CA_CODE_SETT AND A.D_SETT BETWEEN D_BEGIN AND D_END) A "
					+ "WHERE D_SETT >= ? AND D_SETT <= ? AND C_PORT_CODE = ?  AND C_DC_CODE IN (SELECT * FROM TABLE(?))  " + querCond
					+ " AND N_CHECK_STATE = 1 " + (isTCYCCJQSR ? " AND D_SELL < ? ":"") + " GROUP BY C_DC_CODE,D_SETT";
			// Positions 1 to 4 are the two range dates, the portfolio and the currency array. They
			// match the order in which they appear in the outer WHERE.
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(splitCury(curyCond), con));
			// With isTCYCCJQSR true, the SQL ends with D_SELL < ?, after the currency array and
			// querCond. That placeholder is bound fifth with begDate, so sales dated on or after
			// the period start drop out of the totals.
			if(isTCYCCJQSR){
				pst.setDate(5, YssFun.toSqlDate(begDate));
			}

			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT"),"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"),
						rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			// A failure while closing is wrapped as YssException too. Under Java's rules, an
			// exception thrown from finally replaces any exception already leaving the try or
			// catch block.
			try {
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
			} catch (Exception ex) {
				throw new YssException("查询数据出错", ex);
			}
		}
	}
	
	/**
	 * 查询TA销售数据中的赎回款
	 * @param portCode
	 * @param begDate
	 * @param endDate
	 * @param curyCond
	 * @param con
	 * @param querCond
	 * @return 返回以结算日期-币种为key的HashMap
	 * @throws SQLException
	 * @throws YssException
	 */
	public static HashMap<String, Double> getTAXSSHData(String portCode, String begDate, String endDate, String curyCond,
			Connection con, String querCond, boolean isTCYCCJQSR) throws SQLException, YssException {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			// Each TA sale contributes N_SELL_MONEY minus the summed fees with codes XSL_SHFGZC,
			// XSL_WYFGZC and XSL_BCFGZC, linked through c_iden_rela. A sale with none of those
			// fees gets xssrx 0 through NVL. For example, sell money 10000 with linked fees 30 and
			// 20 adds 9950 to its D_SETT and currency total. Only checked rows with C_DS_CODE
			// TAXS_SH are summed.
			querySql = "select sum(T_A.N_SEll_MONEY-T_A.xssrx) AS MONEYINALL, T_A.D_SETT, T_A.C_DC_CODE "
					+ " FROM ( select a.c_iden,a.c_port_code,a.c_dc_code,a.c_ds_code, "
					+ " a.d_sett,a.n_sell_money,nvl(xssrx,0) as xssrx,D_SELL "
					+ " FROM T_D_AC_SELL_TA a left join "
					+ " (select c_iden_rela,sum(n_fee_money) as xssrx "
					+ " from T_D_AC_SELL_TA_FEE "
					+ " where c_fee_code in ('XSL_SHFGZC','XSL_WYFGZC','XSL_BCFGZC') "
					+ " group by c_iden_rela ) b "
					+ " on a.c_iden=b.c_iden_rela "
					+ " where A.N_CHECK_STATE = 1 ) T_A "
					+ "WHERE  D_SETT >= ? AND D_SETT  <= ? AND C_PORT_CODE = ? "
					+ (isTCYCCJQSR ? " AND D_SELL < ? ":"") + " AND C_DC_CODE IN (SELECT * FROM TABLE(?))  "
					+ "  AND C_DS_CODE = 'TAXS_SH'"
					+ " GROUP BY C_DC_CODE,D_SETT";
			// The inner subquery applies N_CHECK_STATE = 1 before the outer date, portfolio and
			// currency tests. The fee subtraction therefore only ever pairs with checked sales.
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			// Here D_SELL < ? sits before the currency array, the reverse of getTAXSData. The
			// array therefore moves from position 4 to position 5 when the flag adds the date at
			// 4.
			if(isTCYCCJQSR){
				pst.setDate(4, YssFun.toSqlDate(begDate));
			}
			pst.setArray(isTCYCCJQSR ? 5 : 4, OraDbTool.newInstance().sqlOverLongCondition(splitCury(curyCond), con));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT"),"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"),
						rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			try {
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
			} catch (Exception ex) {
				throw new YssException("查询数据出错", ex);
			}
		}
	}
	
	/**
	 * 查询成交库中的现金数据
	 * @param portCode
	 * @param begDate
	 * @param endDate
	 * @param curyCond
	 * @param con
	 * @param querCond
	 * @return 返回以结算日期-币种为key的HashMap
	 * @throws SQLException
	 * @throws YssException
	 */
	public static HashMap<String, Double> getTradeData(String portCode, String begDate, String endDate, String curyCond,
			Connection con, String[] querCond, Boolean fxj, boolean isTCYCCJQSR) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			// fxj is a Boolean unboxed by this test, so null throws NullPointerException and
			// surfaces as YssException. With fxj true, the whole statement is assembled from
			// querCond: slot 0 table, slot 1 summed expression, slot 2 filter, slot 3 date column
			// aliased D_SETT_FACT, and slot 4 when isTCYCCJQSR is set. With fxj false, slots 0 and
			// 1 are not read. The table is fixed to T_D_AC_TRADE_IVT A and the amount to
			// N_SETT_MONEY_DUE plus that trade's YFL_FXJ fees.
			if(fxj){
				// Slot 3 is used for the select, both range bounds and the GROUP BY. The reported
				// date, the filtered date and the grouped date are therefore always the same
				// column.
				querySql = "SELECT SUM("+querCond[1]+") AS MONEYINALL,"+querCond[3]+" AS D_SETT_FACT,C_DC_CODE FROM "
					+querCond[0]+" WHERE  "+ querCond[3] + " >= ? AND " + querCond[3] 
					+ "  <= ? AND C_PORT_CODE = ? " + (isTCYCCJQSR ? querCond[4] : "") + " AND C_DC_CODE IN (SELECT * FROM TABLE(?))  "
					+ querCond[2] + " AND N_CHECK_STATE = 1 "
					+ " GROUP BY C_DC_CODE,"+querCond[3];
			} else {
				// The left join adds only YFL_FXJ fees, summed per trade, to the due amount; NVL
				// counts a trade with no such fee as 0.
				querySql = " SELECT SUM(N_SETT_MONEY_DUE+ NVL(B.N_FEE_MONEY,0)) AS MONEYINALL, "
						+" D_SETT_FACT,C_DC_CODE FROM T_D_AC_TRADE_IVT A "
						+" left join (select C_IDEN_RELA,SUM(N_FEE_MONEY) AS N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'YFL_FXJ' GROUP BY C_IDEN_RELA) B on A.C_IDEN = B.C_IDEN_RELA "
						+" WHERE  "+ querCond[3] + " >= ? AND " + querCond[3] 
						+ "  <= ? AND C_PORT_CODE = ? " + (isTCYCCJQSR ? querCond[4] : "") + " AND C_DC_CODE IN (SELECT * FROM TABLE(?))  "
						+ querCond[2] + " AND N_CHECK_STATE = 1 "
						+ " GROUP BY C_DC_CODE,"+querCond[3];
			}
			// Bind order follows placeholder order: begDate and endDate for the slot-3 range, then
			// portCode, then begDate for slot 4, then the currency array at 4 or 5. Slot 4 is
			// spliced and bound under the same flag, so the indices stay aligned with the text.
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			if(isTCYCCJQSR){
				pst.setDate(4, YssFun.toSqlDate(begDate));
			}
			// The currency array's position depends on whether slot 4 added a placeholder ahead of
			// it. With the flag it is 5, otherwise 4.
			pst.setArray(isTCYCCJQSR ? 5 : 4, OraDbTool.newInstance().sqlOverLongCondition(splitCury(curyCond), con));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"),
						rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	/**
	 * 查询成交库中的现金数据
	 * @param portCode
	 * @param begDate
	 * @param endDate
	 * @param curyCond
	 * @param con
	 * @param querCond
	 * @return 返回以结算日期-现金账户-代码为key的HashMap
	 * @throws SQLException
	 * @throws YssException
	 */
	public static HashMap<String, Double> getTradeDataAccount(String portCode, String begDate, Date endDate, String curyCond,
			Connection con, String[] querCond,String[] cashArray,String code) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		StringBuffer buff = new StringBuffer();
		// index holds the next free placeholder because the currency and account filters are
		// optional. It starts at 1 and is incremented after each bind.
		int index = 1;
		try {
			// Totals are grouped by settlement account C_CA_CODE_SETT_DUE and slot-3 date, not by
			// currency. When a currency filter is given, it tests the joined account's C_DC_CODE
			// in T_P_BI_CASH_ACC.
			buff.append(" SELECT SUM("+querCond[1]+") AS MONEYINALL,");
			buff.append(querCond[3]+" AS D_SETT_FACT,T.C_CA_CODE_SETT_DUE FROM ");
			buff.append(querCond[0]+" T LEFT JOIN  T_P_BI_CASH_ACC p "
					+ " ON p.C_CA_CODE= t.C_CA_CODE_SETT_DUE   WHERE  ");
			buff.append(querCond[3] + "  >= ?  and " + querCond[3]
					+ "  <=?  AND t.C_PORT_CODE = ? ");
			// This test on alias P rejects any trade whose account has no row in T_P_BI_CASH_ACC,
			// because a null never equals ACC_SAV. In effect the LEFT JOIN acts as an inner join
			// restricted to ACC_SAV accounts.
			buff.append("   AND  P.C_DV_ACC_TYPE='ACC_SAV' ");
			// The literal ALL as curyCond omits both the IN clause and its bind. The same test is
			// repeated at bind time so the number of placeholders and binds stays equal.
			if(!"ALL".equals(curyCond)){
				buff.append(" AND p.C_DC_CODE IN (SELECT * FROM TABLE(?))  ");
			}
			// cashArray must have at least one element. ALL in element 0 disables the account
			// filter; otherwise the whole array is bound as one collection.
			if(!"ALL".equals(cashArray[0])){
				buff.append(" AND t.C_CA_CODE_SETT_DUE in( select * from table(?) )");
			}
			buff.append(" AND t.N_CHECK_STATE = 1 ");
			// querCond[2] goes after the fixed checks and must begin with " AND ". No slot-4
			// clause is appended, so no trade-date placeholder exists to bind.
			buff.append(querCond[2]);
			buff.append("  GROUP BY t.C_CA_CODE_SETT_DUE,"+querCond[3]);	
			pst = con.prepareStatement(buff.toString());
			pst.setDate(index++, YssFun.toSqlDate(begDate));
			// endDate is a java.util.Date here and is converted by DbFun.sqlDate. begDate is still
			// a string converted by YssFun.toSqlDate.
			pst.setDate(index++, DbFun.sqlDate(endDate));
			pst.setString(index++, portCode);
			if(!"ALL".equals(curyCond)){
				pst.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(splitCury(curyCond), con));
			}
			if(!"ALL".equals(cashArray[0])){
				pst.setArray(index++,OraDbTool.newInstance().sqlOverLongCondition(cashArray, con));
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				// The key is date, account and code, for example "D-A1-X" for account A1 and code
				// X. code never reaches the SQL. It only separates maps built for different items
				// so their keys do not collide.
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),"yyyy-MM-dd") 
						+ "-" + rs.getString("C_CA_CODE_SETT_DUE") + "-" + code,
						rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			// The builder is cleared only after the result set and statement have been closed.
			StringUtil.clearStringBuffer(buff);
		}
	}

	//将以','连接的币种条件拆分为币种数组
	private static String[] splitCury(String curyCond) {
		// String.valueOf turns a null curyCond into the text "null" rather than throwing. The -1
		// limit keeps trailing empty parts. The separator is the three characters ',' used when
		// lists are written for IN('...'). "HKD','USD" gives {"HKD","USD"}, and a single "CNY"
		// gives {"CNY"}.
		return String.valueOf(curyCond).split("','", -1);
	}

	// Static query helpers that build SQL for money totals by settlement date and currency,
	// bind their parameters, and collect the results into a map keyed by "date-currency".
	/**
	 * 按结算日期和币种汇总查询资金数据
	 * 
	 * @param portCode
	 *            组合代码
	 * @param begDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param curyCond
	 *            资金币种条件
	 * @param con
	 *            连接
	 * @param querCond
	 *            SQL条件
	 * @param isTCYCCJQSR
	 *            为true时追加querCond[4]条件并绑定开始日期
	 * @param isQDII 取值QDII或PT，决定查询方式；其他取值不查询
	 * @return 以"日期-币种"为键的金额汇总
	 * @throws YssException
	 *            查询数据出错
	 */
	public static HashMap<String, Double> getCKTZData(String portCode,
			String begDate, String endDate, String curyCond, Connection con,
			String[] querCond, boolean isTCYCCJQSR, String isQDII) throws
			Exception
	{
		String querySql = "";

		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		// One counter serves both branches, so binds follow the placeholder order whichever
		// optional clauses were added.
		int index = 1;
		try
		{
			// This calls curyCond.split directly, so a null curyCond throws NullPointerException,
			// which the catch turns into YssException. The codes are later bound one by one as
			// strings, through placeholders() and bindCodes(), rather than as one array.
			String[] codes = curyCond.split("','", -1);
			// isQDII.equals requires a non-null isQDII. A value other than QDII or PT builds no
			// statement. pst stays null, the null check below skips execution, and an empty map is
			// returned.
			if (isQDII.equals("QDII"))
			{
				// The QDII form is a plain aggregate over querCond[0], aliased A, left-joined to
				// T_P_SV_SEC_BASE B on C_SEC_CODE. The portfolio and check-state tests name A
				// explicitly. The slot-3 date and C_DC_CODE carry no alias. Slot 4 is inserted
				// before the currency list when the flag is set.
				querySql = "SELECT SUM(" + querCond[1] + ") AS MONEYINALL,"
						+ querCond[3] + " AS D_SETT_FACT,C_DC_CODE FROM " +
						querCond[0] +
						" A LEFT JOIN T_P_SV_SEC_BASE B" +
						"  ON B.C_SEC_CODE = A.C_SEC_CODE " +
						" WHERE  " + querCond[3] + " >= ? AND " + querCond[3] +
						"  <= ? AND A.C_PORT_CODE = ? " +
						(isTCYCCJQSR ? querCond[4] : "") +
						" AND C_DC_CODE IN(" + placeholders(codes.length) + ")  " + querCond[2] +
						" AND A.N_CHECK_STATE = 1 " +
						" GROUP BY C_DC_CODE," + querCond[3];
				// The placeholders run in this order: two range dates, portfolio, the optional
				// slot-4 date, then one placeholder per currency code.
				pst = con.prepareStatement(querySql);
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setString(index++, portCode);
				if (isTCYCCJQSR)
				{
					pst.setDate(index++, YssFun.toSqlDate(begDate));
				}
				// The index bindCodes returns is not needed, because the currency codes are the
				// last placeholders in this form.
				bindCodes(pst, index, codes);

			} else if (isQDII.equals("PT"))
			{
				// The PT form pairs every SQ record with the DQ record in range whose c_iden_sub
				// equals SQ's c_iden. An SQ record is querCond[2] with CKTZ_DQ rewritten to
				// CKTZ_SQ, and it has no date limit. A pair is kept when DQ matched, or when DQ is
				// absent and the SQ date lies between begDate and endDate. Its date is NVL(DQ
				// date, SQ date). An SQ row inside the range with no DQ is totalled on its SQ
				// date. A pair with a DQ in range is totalled on the DQ date.
				querySql = "SELECT SUM(MONEYINALL) AS MONEYINALL,D_SETT_FACT AS D_SETT_FACT,C_DC_CODE,C_DC_CODE FROM " +
						"(SELECT SUM(" + querCond[1] + ") AS MONEYINALL," +
						"nvl(DQ." + querCond[3] + ",SQ." + querCond[3] +
						") AS D_SETT_FACT,C_DC_CODE " +
						"FROM (" +
						"SELECT * FROM " + querCond[0] + " A " +
						" WHERE A.C_PORT_CODE = ? " +
						querCond[2].replaceAll("CKTZ_DQ", "CKTZ_SQ") +
						" AND A.N_CHECK_STATE = 1) SQ" +
						" LEFT JOIN (" +
						"SELECT * FROM " + querCond[0] + " A " +
						" WHERE  " + querCond[3] + " >= ? AND " + querCond[3] +
						"  <= ? AND A.C_PORT_CODE = ? " +
						querCond[2] + " AND A.N_CHECK_STATE = 1) DQ" +
						" on DQ.c_iden_sub=SQ.c_iden" +
						" LEFT JOIN T_P_SV_SEC_BASE C " +
						" on C.C_SEC_CODE = nvl(DQ.C_SEC_CODE,SQ.c_Sec_Code)" +
						" where C_DC_CODE IN(" + placeholders(codes.length) + ") " +
						(isTCYCCJQSR ? querCond[4] : "") +
						" and (DQ." + querCond[3] + " is not null or (DQ." +
						querCond[3] + " is null and SQ." + querCond[3] +
						" BETWEEN ? AND ?))" +
						" GROUP BY C_DC_CODE,SQ." + querCond[3] + ",DQ." +
						querCond[3] + ") T" +
						" GROUP BY C_DC_CODE,D_SETT_FACT";
				// Binds follow the text: portCode for SQ; begDate, endDate and portCode for DQ;
				// the currency codes for the outer IN; begDate for slot 4 if appended; then
				// begDate and endDate again for the SQ-date fallback.
				pst = con.prepareStatement(querySql);
				pst.setString(index++, portCode);
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setString(index++, portCode);
				// bindCodes returns the next free index. Starting at 5 with codes {CNY, USD}, it
				// binds 5 and 6 and returns 7, and the following binds continue from there.
				index = bindCodes(pst, index, codes);
				if (isTCYCCJQSR)
				{
					pst.setDate(index++, YssFun.toSqlDate(begDate));
				}
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
			}
			// pst is still null here only when isQDII matched neither branch.
			if (pst != null)
			{
				rs = pst.executeQuery();
				while (rs.next())
				{
					map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
											  "yyyy-MM-dd") + "-" +
							rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
				}
			}
		} catch (Exception ex)
		{
			throw new YssException("查询数据出错", ex);
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		// The map is returned after try/finally, so the result is an empty map, never null, when
		// nothing was queried or no rows matched.
		return map;
	}

	/**
	 * 按结算日期和币种汇总查询资金数据，非QDII时以SQ与DQ记录关联查询
	 * 
	 * @param portCode
	 *            组合代码
	 * @param begDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param curyCond
	 *            资金币种条件
	 * @param con
	 *            连接
	 * @param querCond
	 *            SQL条件
	 * @param isDxsfcg
	 *            为false时日期按组合节假日顺延（GETDAY_HDAY）
	 * @param isTCYCCJQSR
	 *            为true时追加querCond[4]条件并绑定开始日期
	 * @param isQDII
	 *            取值QDII时按QDII方式查询，否则按普通方式查询
	 * @return 以"日期-币种"为键的金额汇总
	 * @throws YssException
	 *            查询数据出错
	 */
	public static HashMap<String, Double> getCnHgjyDqData(String portCode,
			String begDate, String endDate, String curyCond, Connection con,
			String[] querCond, boolean isDxsfcg, boolean isTCYCCJQSR, String
			isQDII) throws Exception
	{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try
		{
			// As in getCKTZData, the codes come from a plain split, so a null curyCond fails at
			// this line. Each code gets its own placeholder.
			String[] codes = curyCond.split("','", -1);
			// Any isQDII value other than QDII, including PT, takes the SQ/DQ branch. A null
			// isQDII throws NullPointerException.
			if (isQDII.equals("QDII"))
			{
				// cond is the one date expression used for the select, the BETWEEN test and the
				// GROUP BY. Keeping all three identical keeps the non-aggregated select item valid
				// under GROUP BY.
				String cond = querCond[3];

				// When isDxsfcg is false, the date is wrapped in GETDAY_HDAY with the portfolio's
				// holiday code, a count of 1 and 'W'. The BETWEEN test then applies to the
				// returned date rather than the stored column.
				if (!isDxsfcg)
				{
					// The holiday code is read from the PORT cache for portCode and quoted
					// directly into the SQL text, not bound.
					PortCache cache = (PortCache) CacheManager.getInstance().getCache(
							CacheGroup.PORT);
					String holidaysCode = cache.getCacheByKey(
							portCode).getC_HDAY_CODE();
					cond = "GETDAY_HDAY('" + holidaysCode + "', " +
							querCond[3] + ", 1, 'W')";
				}
				// Placeholders in order: BETWEEN bounds, portfolio, optional slot-4 clause, then
				// one placeholder per currency code.
				querySql = "SELECT SUM(" + querCond[1] + ") AS MONEYINALL," +
						cond + " AS D_SETT_FACT" +
						",C_DC_CODE FROM " +
						querCond[0] + " WHERE  " + cond +
						" BETWEEN ? AND ? " +
						" AND C_PORT_CODE = ? " +
						(isTCYCCJQSR ? querCond[4] : "") +
						" AND C_DC_CODE IN(" + placeholders(codes.length) + ")  " +
						querCond[2] + " AND N_CHECK_STATE = 1 " +
						" GROUP BY C_DC_CODE," + cond;
				pst = con.prepareStatement(querySql);
				pst.setDate(1, YssFun.toSqlDate(begDate));
				pst.setDate(2, YssFun.toSqlDate(endDate));
				pst.setString(3, portCode);
				if (isTCYCCJQSR)
				{
					pst.setDate(4, YssFun.toSqlDate(begDate));
				}
				// Currency codes start at 5 when slot 4 added a placeholder, otherwise at 4.
				bindCodes(pst, isTCYCCJQSR ? 5 : 4, codes);

			} else
			{
				// cond[0] is the DQ date for the DQ range test. cond[1] is SQ.D_SETT_FIRST for the
				// fallback range test. cond[2] is the reported and grouped date: the DQ date, or
				// SQ.D_SETT_FIRST when no DQ matched. The SQ side is made by rewriting HGJY_DQ to
				// HGJY_SQ in slot 2, which suits the PT arrays from getQueryCond that name
				// HGJY_DQ.
				String[] cond = {
						"DQ." + querCond[3], "SQ.D_SETT_FIRST",
						"nvl(DQ." + querCond[3] +
						",SQ.D_SETT_FIRST)"};
				if (!isDxsfcg)
				{
					// Same cache lookup as the QDII branch, so both branches use one holiday code
					// for a given portfolio.
					PortCache cache = (PortCache) CacheManager.getInstance().getCache(
							CacheGroup.PORT);
					String holidaysCode = cache.getCacheByKey(
							portCode).getC_HDAY_CODE();
					cond[0] = "GETDAY_HDAY('" + holidaysCode + "', DQ." +
							querCond[3] + ", 1, 'W')";
					cond[1] = "GETDAY_HDAY('" + holidaysCode +
							"', SQ.D_SETT_FIRST, 1, 'W')";
					// cond[2] is rebuilt from its own earlier value, which still holds the raw NVL
					// expression. The holiday adjustment is therefore applied once, to whichever
					// date NVL picks.
					cond[2] = "GETDAY_HDAY('" + holidaysCode + "', " + cond[2] +
							", 1, 'W')";
				}
				// SQ rows are filtered on portfolio and currency but not on date. DQ rows match
				// querCond[2] as given, with the adjusted DQ date in range. The WHERE keeps pairs
				// that have a DQ, and pairs without one only when the adjusted SQ first date is in
				// range. Slot 4 is appended last. The inner query groups by both raw dates and
				// both currencies; the outer one regroups by reported date and currency.
				querySql =
						"SELECT SUM(MONEYINALL) AS MONEYINALL,D_SETT_FACT AS D_SETT_FACT,C_DC_CODE,C_DC_CODE FROM " +
						"(SELECT SUM(" + querCond[1] + ") AS MONEYINALL," +
						cond[2] +
						" AS D_SETT_FACT," +
						"nvl(DQ.C_DC_CODE,SQ.C_DC_CODE) as C_DC_CODE FROM " +
						"( SELECT * FROM " + querCond[0] +
						" SQ WHERE C_PORT_CODE = ?" +
						" AND C_DC_CODE IN(" + placeholders(codes.length) + ")  " +
						querCond[2].replaceAll("HGJY_DQ", "HGJY_SQ") +
						" AND N_CHECK_STATE = 1 ) SQ LEFT JOIN " +
						"( SELECT * FROM " + querCond[0] + " DQ WHERE " + cond[0] +
						" BETWEEN ? AND ? " +
						" AND C_PORT_CODE = ? " + " AND C_DC_CODE IN(" +
						placeholders(codes.length) + ") " +
						querCond[2] + " AND N_CHECK_STATE = 1 ) DQ " +
						" ON DQ.c_iden_sub = SQ.c_iden" +
						" WHERE (DQ." + querCond[3] + " is not null or (DQ." +
						querCond[3] + " is null and " + cond[1] +
						" BETWEEN ? AND ? ))" + (isTCYCCJQSR ? querCond[4] : "") +
						" GROUP BY DQ.C_DC_CODE,SQ.C_DC_CODE,DQ." + querCond[3] +
						",SQ.D_SETT_FIRST " +
						") T GROUP BY C_DC_CODE,D_SETT_FACT";
				// Binds follow the text: portCode and the codes for SQ, then begDate, endDate,
				// portCode and the codes for DQ, then begDate and endDate for the fallback, then
				// the optional slot-4 date. With two currencies and the flag set, positions 1 to
				// 11 are used and the slot-4 date is at 11.
				pst = con.prepareStatement(querySql);
				int index = 1;
				pst.setString(index++, portCode);
				index = bindCodes(pst, index, codes);
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setString(index++, portCode);
				index = bindCodes(pst, index, codes);
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				if (isTCYCCJQSR)
				{
					// index is not incremented after the last bind, since no placeholder follows
					// it.
					pst.setDate(index, YssFun.toSqlDate(begDate));
				}
			}
			// Both branches reach this line with pst prepared, so execution needs no null check
			// here.
			rs = pst.executeQuery();
			while (rs.next())
			{
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
										  "yyyy-MM-dd") + "-" +
						rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
			}

		} catch (Exception ex)
		{
			throw new YssException("查询数据出错", ex);
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	/**
	 * 按结算日期和币种汇总查询资金数据，无DQ记录时以SQ的D_SETT_FIRST为日期条件
	 * 
	 * @param portCode
	 *            组合代码
	 * @param begDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param curyCond
	 *            资金币种条件
	 * @param con
	 *            连接
	 * @param querCond
	 *            SQL条件
	 * @param isTCYCCJQSR
	 *            为true时追加querCond[4]条件并绑定开始日期
	 * @return 以"日期-币种"为键的金额汇总
	 * @throws YssException
	 *            查询数据出错
	 */
	public static HashMap<String, Double> getHgjyDqData(String portCode, String begDate, String endDate,
		String curyCond, Connection con, String[] querCond,
		boolean isTCYCCJQSR) throws
		Exception
	{
		String querySql = "";

		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try
		{
			// A plain split, as in the other bind-per-code methods: null curyCond throws, and each
			// code gets its own placeholder.
			String[] codes = curyCond.split("','", -1);

			// This is the same SQ/DQ pairing as the non-QDII branch of getCnHgjyDqData, without
			// the holiday adjustment. DQ is filtered on its raw slot-3 date, and the reported date
			// is NVL(DQ date, SQ.D_SETT_FIRST). An SQ row with D_SETT_FIRST in range and no DQ
			// counts on D_SETT_FIRST. A DQ row in range counts on its own date even when its SQ
			// first date lies outside the range.
			querySql =
					"SELECT SUM(MONEYINALL) AS MONEYINALL,D_SETT_FACT AS D_SETT_FACT,C_DC_CODE,C_DC_CODE FROM ( SELECT SUM(" +
					querCond[1] +
					") AS MONEYINALL," +
					" NVL(DQ." + querCond[3] +
					",SQ.D_SETT_FIRST) AS D_SETT_FACT," +
					" NVL(DQ.C_DC_CODE,SQ.C_DC_CODE) AS C_DC_CODE" +
					" FROM (" + " SELECT * FROM " + querCond[0] +
					" WHERE C_PORT_CODE = ?" + " AND C_DC_CODE IN(" + placeholders(codes.length) +
					")  " + querCond[2].replaceAll("HGJY_DQ", "HGJY_SQ") +
					" AND N_CHECK_STATE = 1 " + ") SQ LEFT JOIN (" +
					"SELECT * FROM " + querCond[0] + " WHERE  " + querCond[3] +
					" BETWEEN ? AND ? " + " AND C_PORT_CODE = ?" +
					" AND C_DC_CODE IN(" + placeholders(codes.length) + ")  " + querCond[2] +
					" AND N_CHECK_STATE = 1 " + ") DQ " +
					" on DQ.c_iden_sub=SQ.c_iden" + " where (DQ." +
					querCond[3] + " is not null or (DQ." + querCond[3] +
					" is null and SQ.D_SETT_FIRST BETWEEN ? AND ? )) " +
					(isTCYCCJQSR ? querCond[4] : "") +
					" GROUP BY DQ.C_DC_CODE,SQ.C_DC_CODE,DQ." + querCond[3] +
					",SQ.D_SETT_FIRST" +
					") T GROUP BY C_DC_CODE,D_SETT_FACT";
			// The bind layout matches the other SQ/DQ method: portCode, codes, begDate, endDate,
			// portCode, codes, begDate, endDate, then begDate when slot 4 was appended.
			pst = con.prepareStatement(querySql);
			int index = 1;
			pst.setString(index++, portCode);
			index = bindCodes(pst, index, codes);
			pst.setDate(index++, YssFun.toSqlDate(begDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			pst.setString(index++, portCode);
			index = bindCodes(pst, index, codes);
			pst.setDate(index++, YssFun.toSqlDate(begDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if (isTCYCCJQSR)
			{
				pst.setDate(index, YssFun.toSqlDate(begDate));
			}
			rs = pst.executeQuery();
			while (rs.next())
			{
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
										  "yyyy-MM-dd") + "-" +
						rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
			}
		} catch (Exception ex)
		{
			throw new YssException("查询数据出错", ex);
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	private static String placeholders(int count)
	{
		// Produces count question marks joined by commas: 3 gives "?,?,?" and 0 gives an empty
		// string. Callers pass the length of a split result, which is at least 1, so their IN
		// lists always hold one or more placeholders.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
			{
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	private static int bindCodes(PreparedStatement pst, int index,
			String[] codes) throws SQLException
	{
		// Binds each code as a string from index upward, in array order, and returns the index
		// after the last one so callers can chain further binds.
		for (String code : codes)
		{
			pst.setString(index++, code);
		}
		return index;
	}

	/**
	 * <p>Description: 根据资金项目代码获取对应的查询条件</p>
	 * <pre>
	 * 数据表，	金额字段名，	查询SQL语句，	日期字段名，	交易日期条件，	费用表
	 * 数组：[0:tablename,1:valuefiledName,2:queryCondSql,3:datefieldName,4:tradeDateCond,5:feeTableName]
	 * 注意：查询SQL语句必须是以" AND "开始
	 * </pre>
	 * @param cashItemQuery 资金项目查询条件
	 * @param isQDII 为 "PT" 时使用 QDII 的到期金额计算方式
	 * @return 查询条件数组
	 */
	public static String[] getQueryCond(CashItemQuery cashItemQuery,String isQDII) {
		// cashItemQuery must be non-null. Its item code picks the branch. A null code reaches the
		// final else because every test calls equals on a literal.
		String cashItemCode = cashItemQuery.getC_CASH_ITEM_CODE();
		// Slots 0 to 3 stay null unless a branch sets them. Slots 4 and 5 get defaults first, so
		// they are filled whichever branch runs.
		String[] queryCond = new String[6];
		// The default slot 4 is a strict D_TRADE < ? with one placeholder. Branches that switch to
		// <= also take trades dated on the bound day. The PT rewrites qualify the column as
		// SQ.D_TRADE.
		queryCond[4] = " AND D_TRADE < ? ";
		// An empty slot 5 means no fee table. Only the ZQJY, JJJY, GPJY and plain HGJY trade
		// branches, and their CN_/CW_ fee variants, set T_D_AC_TRADE_IVT_FEE.
		queryCond[5] = "";
		if ("ZQJY_BUY".equals(cashItemCode)) { //证券买入   
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			// Branches that end with appendQueryCondition add the caller's market and
			// settlement-account filters. The CN_/CW_ prefixed branches further down hard-code a
			// market split and add no caller filters.
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("ZQJY_SELL".equals(cashItemCode)) {//证券卖出
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_DF','ZQJY_CX','ZQJY_HS')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("JJJY_BUY".equals(cashItemCode)) {//基金买入
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("JJJY_SELL".equals(cashItemCode)) {//基金卖出
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("GPJY_BUY".equals(cashItemCode)) {//股票买入
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("GPJY_SELL".equals(cashItemCode)) {//股票卖出
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("HGJY_NHG".equals(cashItemCode)) {//逆回购
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("HGJY_ZHG".equals(cashItemCode)) {//正回购
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		} else if ("QZJY_BUY".equals(cashItemCode)) { //权证买入   
			// The QZJY and QHJY branches, like the CWSS, XGSG, XZSG and DJPX ones, leave slot 5 at
			// its empty default.
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("QZJY_SELL".equals(cashItemCode)) {//权证卖出
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("QHJY_BUY".equals(cashItemCode)) {//期货买入
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("QHJY_SELL".equals(cashItemCode)) {//期货卖出
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("CWSS_BUY".equals(cashItemCode)) {//场外收申入账
			// CWSS_BUY sums N_TD_MONEY from T_D_AC_TRADE_SALE. CWSS_SELL, on the same table, sums
			// N_SETT_MONEY_DUE.
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("CWSS_SELL".equals(cashItemCode)) {//场外收申出账
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN"+"('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("XGSG_QR".equals(cashItemCode)) {//新股申购出账
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("XGSG_SQ".equals(cashItemCode)) {//新股申购入账
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("XZSG_QR".equals(cashItemCode)) {//新债申购出账
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("XZSG_SQ".equals(cashItemCode)) {//新债申购入账
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("DJPX".equals(cashItemCode)) {//股票分红派息
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX','DJPX_XJDJ')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		} else if ("HGJY_ZHG_SQ".equals(cashItemCode)) {//正回购开放期入账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' "+appendQueryCondition(cashItemQuery);
			// The HGJY items with an _SQ or _DQ sub-type are dated by D_SETT_DUE. The plain
			// HGJY_NHG and HGJY_ZHG items use D_SETT_FACT.
			queryCond[3] = "D_SETT_DUE";
		} else if ("HGJY_ZHG_ZR".equals(cashItemCode)) {//正回购转让出账
			// These codes get empty strings in slots 0 to 3, unlike the CJJY _ZR and _ZQ codes
			// below, which leave those slots null.
			queryCond[0] = "";
			queryCond[1] = "";
			queryCond[2] = "";
			queryCond[3] = "";
		} else if ("HGJY_ZHG_ZQ".equals(cashItemCode)) {//正回购转取出账
			queryCond[0] = "";
			queryCond[1] = "";
			queryCond[2] = "";
			queryCond[3] = "";
		} else if ("HGJY_ZHG_DQ".equals(cashItemCode)) {//正回购到期出账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
			// With isQDII PT, slot 1 becomes a CASE over aliases DQ and SQ and slot 4 names
			// SQ.D_TRADE, so the array fits only a query that self-joins querCond[0] as SQ and DQ.
			// Slot 3 becomes D_SETT_FACT. Slot 2 keeps HGJY_DQ, which the SQ/DQ methods rewrite to
			// HGJY_SQ for the SQ side. A pair whose DQ has D_SETT_FACT reports DQ's
			// N_SETT_MONEY_DUE. Otherwise it reports SQ's N_TD_MONEY + N_INCOME + N_INTEREST, with
			// each NULL read as 0.
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				queryCond[3] = "D_SETT_FACT";
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		} else if ("HGJY_NHG_SQ".equals(cashItemCode)) {//逆回购开放期出账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		} else if ("HGJY_NHG_ZR".equals(cashItemCode)) {//逆回购转到期入账
			queryCond[0] = "";
			queryCond[1] = "";
			queryCond[2] = "";
			queryCond[3] = "";
		} else if ("HGJY_NHG_ZQ".equals(cashItemCode)) {//逆回购转取入账
			queryCond[0] = "";
			queryCond[1] = "";
			queryCond[2] = "";
			queryCond[3] = "";
		} else if ("HGJY_NHG_DQ".equals(cashItemCode)) {//逆回购到期入账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE"; 
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				queryCond[3] = "D_SETT_FACT";
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		} else if ("CJJY_CR_SQ".equals(cashItemCode)) {//存入开放期入账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'"+appendQueryCondition(cashItemQuery);
			// The CJJY _SQ items are dated by D_SETT_FIRST and sum N_TD_MONEY. The matching _DQ
			// items below use D_SETT_DUE and N_SETT_MONEY_DUE.
			queryCond[3] = "D_SETT_FIRST";
		} else if ("CJJY_CR_ZR".equals(cashItemCode)) {//存入转让出账
			// 不设置，数组前四项保持为 null
		} else if ("CJJY_CR_ZQ".equals(cashItemCode)) {//存入转取出账 
			// 不设置，数组前四项保持为 null
		} else if ("CJJY_CR_DQ".equals(cashItemCode)) {//存入到期入账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		} else if ("CJJY_CC_SQ".equals(cashItemCode)) {//存出开放期出账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FIRST";
		} else if ("CJJY_CC_ZR".equals(cashItemCode)) {//存出转让入账
			// 不设置，数组前四项保持为 null
		} else if ("CJJY_CC_ZQ".equals(cashItemCode)) {//存出转取入账
			// 不设置，数组前四项保持为 null
		} else if ("CJJY_CC_DQ".equals(cashItemCode)) {//存出到期出账
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}  else if("CN_QZJY_BUY".equals(cashItemCode)){ //权证买入 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// The market is fixed to XSHE and XSHG, and the CW_ twin uses NOT IN over the same
			// list. A row with a NULL C_MKT_CODE satisfies neither IN nor NOT IN in SQL, so it
			// falls into neither twin.
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_QZJY_BUY".equals(cashItemCode)){ //权证买入 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_XZSG_SQ".equals(cashItemCode)){ //国内新债申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			// These subscription twins split on a C_DV_ISSUE_MODE prefix matched with LIKE rather
			// than on market code. A row whose mode matches neither prefix is in neither total.
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_XZSG_SQ".equals(cashItemCode)){ //其它新债申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WX%' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_XGSG_SQ".equals(cashItemCode)){ //国内新股申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_XGSG_SQ".equals(cashItemCode)){ //其它新股申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%'  ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_CJJY_CR_DQ".equals(cashItemCode)){ //国内存款到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CW_CJJY_CR_DQ".equals(cashItemCode)){ //其他存款到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CN_QHJY_BUY".equals(cashItemCode)){ //期货建仓金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_QHJY_BUY".equals(cashItemCode)){ //期货建仓金额  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_CWSS_BUY".equals(cashItemCode)){ //场外申购金额  int
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_CWSS_BUY".equals(cashItemCode)){ //场外申购金额  other
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ')  AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_JJJY_BUY".equals(cashItemCode)){ //基金申购金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// CN_JJJY_BUY takes XSHG rows, XSHE rows other than JJ_KFS_ETF, and AMEX or XHKG rows.
			// CW_JJJY_BUY excludes all four markets. XSHE JJ_KFS_ETF buys therefore fall in
			// neither, and SZ_ETF_BUY counts them.
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND (C_MKT_CODE ='XSHG' OR (C_SEC_VAR_CODE <> 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE') OR (C_MKT_CODE IN ('AMEX','XHKG'))) ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_JJJY_BUY".equals(cashItemCode)){ //基金申购金额   other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_GPJY_BUY".equals(cashItemCode)){ //股票申购金额 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_GPJY_BUY".equals(cashItemCode)){ //股票申购金额 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE NOT IN  ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_ZQJY_BUY".equals(cashItemCode)){// 证券投资申购金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_ZQJY_BUY".equals(cashItemCode)){// 证券投资申购金额  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_HGJY_NHG_SQ".equals(cashItemCode)){ //国内逆回购开放期  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CW_HGJY_NHG_SQ".equals(cashItemCode)){ //其他逆回购开放期  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CN_HGJY_ZHG_DQ".equals(cashItemCode)){//国内正回购到期金额 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			// The amount is N_TD_MONEY + N_INCOME + N_INTEREST, with NVL turning each NULL into 0:
			// 100000, NULL and 250 give 100250. Outside PT, it is read from the HGJY_SQ row and
			// dated by D_SETT_FIRST.
			queryCond[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";//首期
			// The "PT" rewrite switches slot 2 to 'HGJY_DQ', while slot 1 reads DQ and SQ
			// columns. The caller's join has to supply both aliases.
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				// The PT variant switches to HGJY_DQ rows but keeps the market test. The SQ side,
				// produced by the HGJY_DQ to HGJY_SQ rewrite, therefore keeps the same market
				// restriction.
				queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
				queryCond[3] = "D_SETT_FACT";
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		}else if("CW_HGJY_ZHG_DQ".equals(cashItemCode)){//其他正回购到期金额 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
				queryCond[3] = "D_SETT_FACT";
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		}else if("CN_CJJY_CC_SQ".equals(cashItemCode)){//国内存出开放期金额 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";
		}else if("CW_CJJY_CC_SQ".equals(cashItemCode)){//其他存出开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";
		}else if("CN_CWSS_SELL".equals(cashItemCode)){ //国内场外卖出金额  int
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_CWSS_SELL".equals(cashItemCode)){ //其他场外卖出金额 other
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_QZJY_SELL".equals(cashItemCode)){// 国内权证卖出回收  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_QZJY_SELL".equals(cashItemCode)){// 其他权证卖出回收 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_CJJY_CR_SQ".equals(cashItemCode)){ //国内存款开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";
		}else if("CW_CJJY_CR_SQ".equals(cashItemCode)){ //其它存款开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";
		}else if("CN_QHJY_SELL".equals(cashItemCode)){ //期货平仓金额   int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_QHJY_SELL".equals(cashItemCode)){ //期货平仓金额	other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_GPJY_SELL".equals(cashItemCode)){ //股票回收金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_GPJY_SELL".equals(cashItemCode)){ //股票回收金额	other 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_ZQJY_SELL".equals(cashItemCode)){// 证券卖出回收金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX','ZQJY_HS') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_ZQJY_SELL".equals(cashItemCode)){// 证券卖出回收金额 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX','ZQJY_HS') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_JJJY_SELL".equals(cashItemCode)){//基金卖出回收 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND (C_MKT_CODE ='XSHG' OR (C_SEC_VAR_CODE <> 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE') OR C_MKT_CODE IN ('AMEX','XHKG')) ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_JJJY_SELL".equals(cashItemCode)){//基金卖出回收
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";//判断港股通的市场代码
			queryCond[3] = "D_SETT_FACT";
			queryCond[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_XGSG_QR".equals(cashItemCode)){//国内新股申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WS%'  ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_XGSG_QR".equals(cashItemCode)){//其它新股申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_XZSG_QR".equals(cashItemCode)){ //国内新债申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CW_XZSG_QR".equals(cashItemCode)){ //其它新债申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%'  ";
			queryCond[3] = "D_SETT_FACT";
		}else if("CN_HGJY_ZHG_SQ".equals(cashItemCode)){ //国内正回购开放期
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CW_HGJY_ZHG_SQ".equals(cashItemCode)){//其他正回购开放期
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CN_HGJY_NHG_DQ".equals(cashItemCode)){ //国内逆回购到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";//首期
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
				queryCond[3] = "D_SETT_FACT";
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		}else if("CW_HGJY_NHG_DQ".equals(cashItemCode)){//其他逆回购到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FIRST";//首期
			if("PT".equals(isQDII)){
				//QDII 到期金额应根据开放期存出款交易得出, 滚动期的到期金额不同
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN NVL(DQ.N_SETT_MONEY_DUE, 0) "+
					"ELSE NVL(SQ.N_TD_MONEY, 0) + NVL(SQ.N_INCOME, 0) + NVL(SQ.N_INTEREST, 0) END";
				queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
				queryCond[3] = "D_SETT_FACT";
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			}
		}else if("CN_CJJY_CC_DQ".equals(cashItemCode)){//国内存出到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CW_CJJY_CC_DQ".equals(cashItemCode)){//其他存出到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_DUE";
		}else if("CN_DJPX_GP".equals(cashItemCode)){ //分红派息_股票
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			// The DJPX items use D_TRADE <= ?, so a dividend row dated on the bound day itself is
			// included.
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}else if("CW_DJPX_GP".equals(cashItemCode)){//分红派息_股票
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}else if("CN_DJPX_ZQ".equals(cashItemCode)){ //分红派息_债券
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}else if("CW_DJPX_ZQ".equals(cashItemCode)){//分红派息_债券
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}else if("CN_ZQJY_DF".equals(cashItemCode)){ // 证券_大宗交易地方  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			// NVL(N_SETT_MONEY_FACT, N_SETT_MONEY_DUE) takes the actual settled amount when
			// present and the due amount otherwise. NULL and 500 give 500; 480 and 500 give 480.
			queryCond[1] = "NVL(N_SETT_MONEY_FACT,N_SETT_MONEY_DUE)";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}else if("CW_ZQJY_DF".equals(cashItemCode)){//证券_大宗交易地方 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "NVL(N_SETT_MONEY_FACT,N_SETT_MONEY_DUE)";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}else if("CN_ZQJY_HBFX".equals(cashItemCode)){// 证券_换保返息  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}else if("CW_ZQJY_HBFX".equals(cashItemCode)){//证券_换保返息 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}else if("CW_CFTY_DQ".equals(cashItemCode)){ //存放同业到期入账
			queryCond[0]="T_D_AC_TRADE_DEP";
			// CW_CFTY_DQ reads T_D_AC_TRADE_DEP and adds N_TD_MONEY to N_SETT_MONEY_DUE for each
			// CKTZ_DQ row in the CKTZ_CFTY deal.
			queryCond[1]="N_TD_MONEY + N_SETT_MONEY_DUE";
			queryCond[2]=" AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE='CKTZ_CFTY' AND C_DV_TYPE_SUB ='CKTZ_DQ' ";
			queryCond[3]="D_SETT_FACT";
			queryCond[4]=" AND D_TRADE <= ? ";
			if("PT".equals(isQDII)){
				// This PT formula fits the PT form of getCKTZData. With a matching DQ row it uses
				// DQ.N_TD_MONEY + DQ.N_INCOME. Without one it uses SQ.N_TD_MONEY + SQ.N_RATE when
				// SQ.C_DV_RTA is RTA_INC, and SQ.N_TD_MONEY alone otherwise. Slot 2 keeps CKTZ_DQ,
				// which that method rewrites to CKTZ_SQ for the SQ side.
				queryCond[1] = "CASE WHEN DQ.D_SETT_FACT IS NOT NULL THEN DQ.N_TD_MONEY + DQ.N_INCOME " +
				         " WHEN SQ.C_DV_RTA = 'RTA_INC' THEN SQ.N_TD_MONEY + SQ.N_RATE ELSE SQ.N_TD_MONEY END";//QDII到期入账金额计算公式
				queryCond[4] = " AND SQ.D_TRADE <= ? ";
			} 
		}else if("SZ_ETF_SELL".equals(cashItemCode)){//深圳市场卖出ETF金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// SZ_ETF_SELL and SZ_ETF_BUY cover exactly the XSHE JJ_KFS_ETF trades that the CN_JJJY
			// and CW_JJJY items leave out.
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' ";
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}else if("SZ_ETF_BUY".equals(cashItemCode)){//深圳市场买入ETF金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' ";			
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}
		else if("DJPX_GP".equals(cashItemCode)){ //分红派息_股票
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}
		else if("DJPX_ZQ".equals(cashItemCode)){ //分红派息_债券
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}
		else if("DJPX_QT".equals(cashItemCode)){//分红派息_其他
			queryCond[0] = "T_D_AC_TRADE_EN";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// DJPX_QT takes every FHPX row whose C_SEC_VAR_CODE starts with neither ZQ nor GP, the
			// remainder after DJPX_GP and DJPX_ZQ. A NULL C_SEC_VAR_CODE fails NOT LIKE and so
			// lands in none of the three.
			queryCond[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND (C_SEC_VAR_CODE NOT LIKE 'ZQ%' AND C_SEC_VAR_CODE NOT LIKE 'GP%') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
			
		}
		else if("GPJY_SELL_CN".equals(cashItemCode)){ //股票回收金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			// The _CN and _CW suffixed items add appendQueryCondition on top of their fixed market
			// split. A caller's market list therefore narrows the result further, and it empties
			// the result when it names only markets on the other side.
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("GPJY_SELL_CW".equals(cashItemCode)){ //股票回收金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("ZQJY_SELL_CN".equals(cashItemCode)){// 证券卖出回收金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX','ZQJY_HS') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("ZQJY_SELL_CW".equals(cashItemCode)){// 证券卖出回收金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX','ZQJY_HS') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("JJJY_SELL_CN".equals(cashItemCode)){//基金卖出回收
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("JJJY_SELL_CW".equals(cashItemCode)){//基金卖出回收
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}
		else if("ZQJY_DF_CN".equals(cashItemCode)){ // 证券_大宗交易地方
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}
		else if("ZQJY_DF_CW".equals(cashItemCode)){ //证券_大宗交易地方
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}
		else if("ZQJY_HBFX_CN".equals(cashItemCode)){// 证券_换保返息
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}
		else if("ZQJY_HBFX_CW".equals(cashItemCode)){//证券_换保返息
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
			queryCond[4] = " AND D_TRADE <= ? ";
		}
		else if("HGJY_ZHG_SQ_CN".equals(cashItemCode)){ //国内正回购开放期
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_ZHG_SQ_CW".equals(cashItemCode)){//其他正回购开放期
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_NHG_DQ_CN".equals(cashItemCode)){ //国内逆回购到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_NHG_DQ_CW".equals(cashItemCode)){//其他逆回购到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("XGSG_QR_CN".equals(cashItemCode)){//国内新股申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("XGSG_QR_CW".equals(cashItemCode)){//其它新股申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("XZSG_QR_CN".equals(cashItemCode)){ //国内新债申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("XZSG_QR_CW".equals(cashItemCode)){ //其它新债申购确认金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QZJY_SELL_CN".equals(cashItemCode)){// 国内权证卖出回收 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QZJY_SELL_CW".equals(cashItemCode)){// 其他权证卖出回收 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CWSS_SELL_CN".equals(cashItemCode)){ //国内场外卖出金额
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CWSS_SELL_CW".equals(cashItemCode)){//其他场外卖出金额
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QHJY_SELL_CN".equals(cashItemCode)){ //国内期货平仓金额 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QHJY_SELL_CW".equals(cashItemCode)){ //其他期货平仓金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CJJY_CR_SQ_CN".equals(cashItemCode)){ //国内存款开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FIRST";
		}else if("CJJY_CR_SQ_CW".equals(cashItemCode)){ //其它存款开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FIRST";
		}else if("CJJY_CC_DQ_CN".equals(cashItemCode)){//国内存出到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("CJJY_CC_DQ_CW".equals(cashItemCode)){//其他存出到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("GPJY_BUY_CN".equals(cashItemCode)){ //股票申购金额 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("GPJY_BUY_CW".equals(cashItemCode)){ //股票申购金额  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE NOT IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("ZQJY_BUY_CN".equals(cashItemCode)){// 证券投资申购金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX') AND C_MKT_CODE IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("ZQJY_BUY_CW".equals(cashItemCode)){//证券投资申购金额	other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX') AND C_MKT_CODE NOT IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("JJJY_BUY_CN".equals(cashItemCode)){ //基金申购金额  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE IN ('XSHE','XSHG') AND C_MKT_CODE IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("JJJY_BUY_CW".equals(cashItemCode)){ //基金申购金额 other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE NOT IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_ZHG_DQ_CN".equals(cashItemCode)){//国内正回购到期金额 int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_ZHG_DQ_CW".equals(cashItemCode)){//其他正回购到期金额 
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_NHG_SQ_CN".equals(cashItemCode)){ //国内逆回购开放期  int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("HGJY_NHG_SQ_CW".equals(cashItemCode)){ //其他逆回购开放期  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("XGSG_SQ_CN".equals(cashItemCode)){//国内新股申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_MKT_CODE IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT"; 
		}else if("XGSG_SQ_CW".equals(cashItemCode)){//其他新股申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG')"+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("XZSG_SQ_CN".equals(cashItemCode)){ //国内新债申购金额
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT"; 
		}else if("XZSG_SQ_CW".equals(cashItemCode)){ //其他新债申购金额 
			queryCond[0] = "T_D_AC_TRADE_IPO";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QZJY_BUY_CN".equals(cashItemCode)){ //权证买入   int
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QZJY_BUY_CW".equals(cashItemCode)){ //权证买入  other
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CWSS_BUY_CN".equals(cashItemCode)){ //场外收申金额
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CWSS_BUY_CW".equals(cashItemCode)){//场外收申金额
			queryCond[0] = "T_D_AC_TRADE_SALE";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QHJY_BUY_CN".equals(cashItemCode)){ //国内期货建仓金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("QHJY_BUY_CW".equals(cashItemCode)){ //其他建仓金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FACT";
		}else if("CJJY_CR_DQ_CN".equals(cashItemCode)){ //国内存款到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("CJJY_CR_DQ_CW".equals(cashItemCode)){ //其他存款到期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_SETT_MONEY_DUE";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_DUE";
		}else if("CJJY_CC_SQ_CN".equals(cashItemCode)){//国内存出开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FIRST";
		}else if("CJJY_CC_SQ_CW".equals(cashItemCode)){//其他存出开放期金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY";
			queryCond[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "+appendQueryCondition(cashItemQuery);
			queryCond[3] = "D_SETT_FIRST";
		}
		else if("HGJY_GP_ZHG_DQ_DE".equals(cashItemCode)){//正回购到期到期直接计算金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			// These HGJY_GP items sum N_TD_MONEY + N_INCOME directly, dated by D_SETT_FACT, with
			// no caller filters. They differ by C_DT_CODE and by C_SEC_VAR_CODE values HG_ZYS_GP,
			// HG_ZYS_XY_ZQ and HG_ZYS_SF_ZQ.
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' AND C_SEC_VAR_CODE = 'HG_ZYS_GP' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_ZQ_ZHG_DQ".equals(cashItemCode)){//质押式正回购，到期计算公式，只能在现货户结息后生成，即实际的D_SETT_FACT和D_SETT_DUE 收/付日一样的
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' AND C_SEC_VAR_CODE = 'HG_ZYS_XY_ZQ' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_GP_NHG_DQ_DE".equals(cashItemCode)){//逆回购到期到期直接计算金额
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' AND C_SEC_VAR_CODE = 'HG_ZYS_GP' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_ZQ_NHG_DQ".equals(cashItemCode)){//质押式逆回购，到期计算公式，只能在现货户结息后生成，即实际的D_SETT_FACT和D_SETT_DUE 收/付日一样的
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' AND C_SEC_VAR_CODE = 'HG_ZYS_XY_ZQ' ";
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_ZQ_ZHG_DQ_SF".equals(cashItemCode)){//国债证金质押式正回购，到期计算公式，只能在现货户结息后生成，即实际的D_SETT_FACT和D_SETT_DUE 收/付日一样的
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' AND C_SEC_VAR_CODE = 'HG_ZYS_SF_ZQ'  ";
			queryCond[3] = "D_SETT_FACT";
		}else if("HGJY_ZQ_NHG_DQ_SF".equals(cashItemCode)){//国债证金质押式逆回购，到期计算公式，只能在现货户结息后生成，即实际的D_SETT_FACT和D_SETT_DUE 收/付日一样的
			queryCond[0] = "T_D_AC_TRADE_IVT";
			queryCond[1] = "N_TD_MONEY + N_INCOME";
			queryCond[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' AND C_SEC_VAR_CODE = 'HG_ZYS_SF_ZQ'  ";
			queryCond[3] = "D_SETT_FACT";
		}else {
			// Unknown codes get empty strings in slots 0 to 3. Slot 4 keeps its default clause and
			// slot 5 stays empty.
			queryCond[0] = "" ;
			queryCond[1] = "" ;
			queryCond[2] = "" ;
			queryCond[3] = "" ;
		}
		return queryCond;
	}
	
	/**
	 * 查询资金划拨 买入 划执 相关数据
	 * begDate endDate 开始结束日期
	 */
	public static HashMap<String, Double> getZjhbBuyTradeData(String portCode, String begDate,String endDate, String curyCond, Connection conn,String c_CASH_ITEM_CODE) throws Exception{
		
		StringBuffer buffer = new StringBuffer();		
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try{
			// Reads the _I columns of ZJHH transfers in T_D_AC_CASH: amount N_TD_MONEY_I, currency
			// C_DC_CODE_I and date D_SETT_FACT_I. N_CHECK_STATE > 0 accepts any positive check
			// state, where the trade queries require exactly 1.
			buffer.append(" SELECT SUM(N_TD_MONEY_I) AS MONEYINALL, C_DC_CODE_I, D_SETT_FACT_I FROM T_D_AC_CASH ");
			buffer.append(" WHERE N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND C_PORT_CODE = ? ");
			buffer.append(" AND D_SETT_FACT_I >= ? AND D_SETT_FACT_I <= ? AND C_DC_CODE_I = ? ");
			
			// Only the three ZJHB_BUY codes add a C_DV_TYPE_SUB test. Any other code sums every
			// ZJHH sub-type.
			if ("ZJHB_BUY_HH".equals(c_CASH_ITEM_CODE)){
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");
			} else if ("ZJHB_BUY_HB".equals(c_CASH_ITEM_CODE)){
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
			} else if ("ZJHB_BUY_LXJZ".equals(c_CASH_ITEM_CODE)){
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
			}
			buffer.append(" GROUP BY C_DC_CODE_I ,D_SETT_FACT_I");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			// curyCond is bound as one currency and compared with =, so a joined list such as
			// "CNY','USD" matches no row.
			pst.setString(4, curyCond);
			rs = pst.executeQuery();	
			while (rs.next()){
				map.put((YssFun.formatDate(rs.getDate("D_SETT_FACT_I"),"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE_I")), new Double(rs.getDouble("MONEYINALL")));
			}
		}catch (Exception ex){
			throw new YssException("查询数据出错",ex);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	/**
	 * 查询资金划拨 卖出 划执 相关数据
	 * begDate endDate 开始结束日期
	 */
	public static HashMap<String, Double> getZjhbSellTradeData(String portCode, String begDate,String endDate, String curyCond, Connection conn,String c_CASH_ITEM_CODE) throws Exception{
		
		StringBuffer buffer = new StringBuffer();		
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try{
			// YW_ZJHB_SELL_CKHB keeps ZJHH_HB rows whose settlement account is an ACC_SAV account
			// with a positive check state in T_P_BI_CASH_ACC. Columns that could clash with the
			// account table are qualified with A.
			if ("YW_ZJHB_SELL_CKHB".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" SELECT SUM(N_TD_MONEY) AS MONEYINALL, A.C_DC_CODE, D_SETT_FACT FROM T_D_AC_CASH A");
				buffer.append(" LEFT JOIN T_P_BI_CASH_ACC B ON A.C_CA_CODE_SETT_DUE=B.C_CA_CODE ");
				buffer.append(" WHERE A.N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND A.C_PORT_CODE = ? ");
				buffer.append(" AND D_SETT_FACT >= ? AND D_SETT_FACT <= ? AND A.C_DC_CODE = ? ");
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
				buffer.append("  AND C_DV_ACC_TYPE='ACC_SAV' AND B.N_CHECK_STATE > 0  ");
				buffer.append(" GROUP BY A.C_DC_CODE ,D_SETT_FACT");
			}else{
				// Other sell codes sum N_TD_MONEY by C_DC_CODE and D_SETT_FACT. Only the three
				// ZJHB_SELL codes add a sub-type test.
				buffer.append(" SELECT SUM(N_TD_MONEY) AS MONEYINALL, C_DC_CODE, D_SETT_FACT FROM T_D_AC_CASH ");
				buffer.append(" WHERE N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND C_PORT_CODE = ? ");
				buffer.append(" AND D_SETT_FACT >= ? AND D_SETT_FACT <= ? AND C_DC_CODE = ? ");
				if ("ZJHB_SELL_HH".equals(c_CASH_ITEM_CODE)) {
					buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");
				} else if ("ZJHB_SELL_HB".equals(c_CASH_ITEM_CODE)) {
					buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
				} else if ("ZJHB_SELL_LXJZ".equals(c_CASH_ITEM_CODE)) {
					buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
				}
				buffer.append(" GROUP BY C_DC_CODE ,D_SETT_FACT");
			}
			
			
			// Both branches have the same four placeholders in the same order, so one bind
			// sequence serves either one.
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);			
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, curyCond);
			rs = pst.executeQuery();			
		
			while (rs.next()){
				map.put((YssFun.formatDate(rs.getDate("D_SETT_FACT"),"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE")), new Double(rs.getDouble("MONEYINALL")));
			}
		}catch (Exception ex){
			throw new YssException("查询数据出错",ex);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	private static String appendQueryCondition(CashItemQuery cashItemQuery){
		// Builds optional IN filters from the item's market code and account code, each written as
		// a pipe-separated list. A field that StringUtil.IsNullOrEmptyT rejects adds nothing. The
		// result either starts with " AND " or is empty, so it can be appended after any fixed
		// filter.
		StringBuffer buf = new StringBuffer();
		if (!StringUtil.IsNullOrEmptyT(cashItemQuery.getC_MKT_CODE())) {
			buf.append(" AND C_MKT_CODE IN ('");
			// Single quotes in the value are doubled first, then each pipe becomes the literal
			// separator ','. "XSHE|XSHG" therefore yields " AND C_MKT_CODE IN ('XSHE','XSHG') ".
			buf.append(cashItemQuery.getC_MKT_CODE().replace("'", "''").replaceAll("\\|", "','"));
			buf.append("') ");
		}
		if (!StringUtil.IsNullOrEmptyT(cashItemQuery.getC_CA_CODE())) {
			buf.append(" AND C_CA_CODE_SETT_DUE IN ('");
			buf.append(cashItemQuery.getC_CA_CODE().replace("'", "''").replaceAll("\\|", "','"));
			buf.append("') ");
		}
		return buf.toString();
	}

	/**
	 * 查询境内跨境联动资金划拨 买入 划执 相关数据
	 * begDate endDate 开始结束日期
	 */
	public static HashMap<String, Double> getCnZjhbBuyTradeData(String portCode, String begDate,String endDate, String curyCond, Connection conn,String c_CASH_ITEM_CODE) throws Exception{
		
		StringBuffer buffer = new StringBuffer();		
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try{
			buffer.append(" SELECT SUM(N_TD_MONEY_I) AS MONEYINALL, C_DC_CODE_I, D_SETT_FACT_I FROM T_D_AC_CASH ");
			buffer.append(" WHERE N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND C_PORT_CODE = ? ");
			buffer.append(" AND D_SETT_FACT_I >= ? AND D_SETT_FACT_I <= ? AND C_DC_CODE_I = ? ");
			// Compared with getZjhbBuyTradeData, this adds one restriction: the inbound currency
			// is CNY, or the inbound account has C_DV_ACC_NATURE NA_EXT in T_P_BI_CASH_ACC.
			// Because C_DC_CODE_I is also bound to curyCond, a CNY request passes on currency
			// alone, while other currencies need the account test.
			buffer.append(" AND (C_DC_CODE_I = 'CNY' OR C_CA_CODE_SETT_DUE_I IN(SELECT C_CA_CODE FROM T_P_BI_CASH_ACC WHERE C_DV_ACC_NATURE = 'NA_EXT')) ");
			
			if ("CN_ZJHB_BUY_HH".equals(c_CASH_ITEM_CODE)){
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");
			} else if ("CN_ZJHB_BUY_HB".equals(c_CASH_ITEM_CODE)){
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
			} else if ("CN_ZJHB_BUY_LXJZ".equals(c_CASH_ITEM_CODE)){
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
			}
			buffer.append(" GROUP BY C_DC_CODE_I ,D_SETT_FACT_I");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, curyCond);
			rs = pst.executeQuery();	
			while (rs.next()){
				map.put((YssFun.formatDate(rs.getDate("D_SETT_FACT_I"),"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE_I")), new Double(rs.getDouble("MONEYINALL")));
			}
		}catch (Exception ex){
			throw new YssException("查询数据出错",ex);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	
	/**
	 * 查询境内跨境联动资金划拨 卖出 划执 相关数据
	 * begDate endDate 开始结束日期
	 */
	public static HashMap<String, Double> getCnZjhbSellTradeData(String portCode, String begDate,String endDate, String curyCond, Connection conn,String c_CASH_ITEM_CODE) throws Exception{
		
		StringBuffer buffer = new StringBuffer();		
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try{
			// The sum is negated, so these amounts come back negative. Transfers of 300 and 200 on
			// one date give -500, whereas getZjhbSellTradeData returns +500 for the same rows.
			buffer.append(" SELECT -SUM(N_TD_MONEY) AS MONEYINALL, C_DC_CODE, D_SETT_FACT FROM T_D_AC_CASH ");
			buffer.append(" WHERE N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND C_PORT_CODE = ? ");
			buffer.append(" AND D_SETT_FACT >= ? AND D_SETT_FACT <= ? AND C_DC_CODE = ? ");
			// The same CNY-or-NA_EXT restriction as the buy side, applied to the base C_DC_CODE
			// and C_CA_CODE_SETT_DUE columns.
			buffer.append(" AND (C_DC_CODE = 'CNY' OR C_CA_CODE_SETT_DUE IN(SELECT C_CA_CODE FROM T_P_BI_CASH_ACC WHERE C_DV_ACC_NATURE = 'NA_EXT')) ");
			if ("CN_ZJHB_SELL_HH".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");
			} else if ("CN_ZJHB_SELL_HB".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
			} else if ("CN_ZJHB_SELL_LXJZ".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
			}
			buffer.append(" GROUP BY C_DC_CODE ,D_SETT_FACT");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);			
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, curyCond);
			rs = pst.executeQuery();			
		
			while (rs.next()){
				map.put((YssFun.formatDate(rs.getDate("D_SETT_FACT"),"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE")), new Double(rs.getDouble("MONEYINALL")));
			}
		}catch (Exception ex){
			throw new YssException("查询数据出错",ex);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	
	
	/**
	 * 查询港股通业务品种相关数据
	 * begDate endDate 开始结束日期
	 */
	public static HashMap<String, Double> getGgtData(String portCode, int day, String begDate, String endDate, String c_CASH_ITEM_CODE, String mktCode, Connection conn) throws SQLException, YssException{
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		StringBuffer buffer = new StringBuffer();
		
		try{
			// Both range ends are moved with HolidaysAide.getTargetDateOnMkt, using day and
			// DATETYPE_WORK on mktCode, to get the trade dates to query. Each result row is later
			// moved by -day to form its key date.
			Date dateBegin = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(begDate), mktCode, day, "DATETYPE_WORK");
			Date dateEnd = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(endDate), mktCode, day, "DATETYPE_WORK");
			
			// Among HKD GPJY trades of the market, GPJY_SELL amounts are negated and all other
			// C_DT_CODE values added, giving one net per trade date. Buys of 800 and a sell of 300
			// net to 500.
			buffer.append(" SELECT SUM(CASE WHEN C_DT_CODE = 'GPJY_SELL' THEN -N_SETT_MONEY_DUE ELSE N_SETT_MONEY_DUE END) AS MONEYINALL,D_TRADE,C_DC_CODE  ");
			buffer.append(" FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND D_TRADE >= ? AND D_TRADE <= ? AND C_DC_CODE = 'HKD' ");
			buffer.append(" AND C_TD_TYPE = 'GPJY' AND C_MKT_CODE = ? ");
			buffer.append(" AND N_CHECK_STATE = 1 GROUP BY C_DC_CODE, D_TRADE ");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(dateBegin));
			pst.setDate(3, YssFun.toSqlDate(dateEnd));
			pst.setString(4, mktCode);
			rs = pst.executeQuery();	
			double money = 0;
			while (rs.next()){
				// money is reset for each row, so a row whose sign does not suit the item stores 0
				// rather than the previous row's value.
				money = 0;
				// Only the side named in the item code keeps its net. A SELL item turns a negative
				// net positive, and a BUY item keeps a positive net; every other case stores 0.
				// With net 500, a BUY item gets 500 and a SELL item 0. With net -200, a SELL item
				// gets 200. SELL is tested first, and c_CASH_ITEM_CODE must not be null.
				if(c_CASH_ITEM_CODE.contains("SELL")&& rs.getDouble("MONEYINALL") < 0){
					money = rs.getDouble("MONEYINALL") * -1;
				}else if(c_CASH_ITEM_CODE.contains("BUY")&& rs.getDouble("MONEYINALL") > 0){
					money = rs.getDouble("MONEYINALL");
				}
				// The key's currency is always written as CNY even though only HKD rows are read.
				// A 0 entry is still stored for the date.
				Date settDate = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(rs.getDate("D_TRADE")), mktCode, -day, "DATETYPE_WORK");
				map.put((YssFun.formatDate(settDate,"yyyy-MM-dd") + "-CNY"), new Double(money));
				
			}
		}catch (Exception ex){
			throw new YssException("查询数据出错",ex);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
		}
	
	/**
	 * 查询港股通证券费相关数据
	 * begDate endDate 开始结束日期
	 */
	public static HashMap<String, Double> getGgtZqFee(String portCode, int day, String begDate, String endDate, String mktCode, Connection conn) throws SQLException, YssException{
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		StringBuffer buffer = new StringBuffer();
		
		try{
			// The same date mapping as getGgtData: both ends move by day to find trade dates, and
			// each result moves back by -day.
			Date dateBegin = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(begDate), mktCode, day, "DATETYPE_WORK");
			Date dateEnd = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(endDate), mktCode, day, "DATETYPE_WORK");
			
			// Sums N_MONEY_COP from T_D_AC_TRADE_SETT rows with item QSKX, type SZLX_FK and fee
			// code QSK_ZQF, where N_MONEY_COP is non-zero and N_MONEY_PAY is zero. Unlike
			// getGgtData, the key keeps each row's own currency.
			buffer.append(" SELECT SUM(N_MONEY_COP) AS MONEYINALL, D_TRADE, C_DC_CODE ");
			buffer.append(" FROM T_D_AC_TRADE_SETT WHERE C_PORT_CODE = ? AND D_TRADE >= ? AND D_TRADE <= ? AND C_MKT_CODE = ? ");
			buffer.append(" AND C_IE_CODE = 'QSKX' AND C_DV_SZ_TYPE = 'SZLX_FK' AND N_MONEY_COP <> 0 AND N_MONEY_PAY = 0 ");
			buffer.append(" AND C_FEE_CODE = 'QSK_ZQF' AND N_CHECK_STATE = 1  ");
			buffer.append(" GROUP BY C_DC_CODE, D_TRADE ");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(dateBegin));
			pst.setDate(3, YssFun.toSqlDate(dateEnd));
			pst.setString(4, mktCode);
			rs = pst.executeQuery();	
			while (rs.next()){
				Date settDate = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(rs.getDate("D_TRADE")), mktCode, -day, "DATETYPE_WORK");
				map.put((YssFun.formatDate(settDate,"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE")), new Double(rs.getDouble("MONEYINALL")));
				
			}
		}catch (Exception ex){
			throw new YssException("查询数据出错",ex);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
		}

	
	/*
	 * 分条件查询
	 * 每日金额为当日与次日金额之和
	 */
	public static HashMap<String, Double> getSzjzFee(String portCode, String begDate, String endDate, String ieItem, String feeCode, String curyCond,Connection conn) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		HashMap<String, Double> map2 = new HashMap<String, Double>();
		StringBuffer buf = new StringBuffer();
		// Both dates must be yyyy-MM-dd strings. They are parsed before the try block, so a parse
		// failure reaches the caller without passing through the catch.
		Date dateBeg = YssFun.parseDate(begDate,"yyyy-MM-dd");
		Date DateEnd = YssFun.parseDate(endDate,"yyyy-MM-dd");
		try {
			buf.append(" SELECT SUM(N_MONEY_PAY) AS MONEYINALL, C_DC_CODE, D_TRADE ");
			// Sums N_MONEY_PAY by trade date for one currency. JJYF_YJ filters on C_IE_CODE alone.
			// YYSZ also filters on a fee code, bound fifth. Any other ieItem adds no item filter
			// at all.
			buf.append(" FROM T_D_AC_TRADE_SETT WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_TRADE >= ? AND D_TRADE <= ? ");
			buf.append(" AND C_DC_CODE = ? ");
			if ("JJYF_YJ".equalsIgnoreCase(ieItem)) {
				buf.append(" AND C_IE_CODE = 'JJYF_YJ' ");
			} else if ("YYSZ".equalsIgnoreCase(ieItem)) {
				buf.append(" AND C_IE_CODE = 'YYSZ' AND C_FEE_CODE = ? ");
			}
			buf.append("GROUP BY C_DC_CODE, D_TRADE ");

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			// The upper bound is endDate plus one day, so the next-day amount needed for the last
			// day in the range is fetched too.
			pst.setDate(3, YssFun.toSqlDate(YssFun.addDay(DateEnd, 1)));
			pst.setString(4, curyCond);
			if ("YYSZ".equalsIgnoreCase(ieItem)) {
				pst.setString(5, feeCode);
				}
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put((YssFun.formatDate(rs.getDate("D_TRADE"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE")),new Double(rs.getDouble("MONEYINALL")));
			}
			
			Date date = dateBeg;
			// Each day from begDate gets its own total plus the next day's, reading a missing day
			// as 0. With 100 on day D, 40 on D+1 and 60 on D+2, D gets 140 and D+1 gets 100. The
			// do-while runs once even when begDate is after endDate, and stops once
			// YssFun.dateDiff(date, DateEnd) turns negative.
			do{
				map2.put(YssFun.formatDate(date, "yyyy-MM-dd") + "-" + curyCond,
						(map.get(YssFun.formatDate(date, "yyyy-MM-dd") + "-" + curyCond) == null? 0:(Double)map.get(YssFun.formatDate(date, "yyyy-MM-dd") + "-" + curyCond))
						+(map.get(YssFun.formatDate(YssFun.addDay(date, 1), "yyyy-MM-dd") + "-" + curyCond)==null?0:(Double)map.get(YssFun.formatDate(YssFun.addDay(date, 1), "yyyy-MM-dd") + "-" + curyCond))
						);
				date=YssFun.addDay(date, 1);
				
			}while(YssFun.dateDiff(date, DateEnd) >= 0);
			// Only the paired map2 is returned; the per-day map serves only as the lookup source.
			return map2;
		} catch (Exception e) {
			// The exception is rethrown unchanged here, unlike the YssException wrapping in the
			// other query methods.
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

	}

	/**
	 * Builds the query condition parts (table, amount column, filter clause, date column,
	 * trade date clause) for a cash item code.
	 */
	/**
	 * 给定每个结转流水对应的条件
	 * @param qry
	 */
	public static String[] getQueryCond(CashItemQuery qry){
		/**
		 * 返回数组0：表名
		 * 返回数组1：金额字段
		 * 返回数组2：条件
		 * 返回数组3：日期字段
		 * 返回数组4：交易日期条件
		 */
		String strCashItemCode = qry.getC_CASH_ITEM_CODE();
		// This overload returns five slots, with no fee-table slot and no isQDII switch, so none
		// of its amount expressions use the SQ/DQ CASE forms. Slot 4 defaults to D_TRADE < ?, as
		// in the six-slot version.
		String[] strRet = new String[5];
		strRet[4] =" AND D_TRADE < ? ";
		// Some codes shared with the six-slot overload carry different C_DT_CODE lists. Here
		// ZQJY_BUY also takes ZQJY_HS and ZQJY_SELL leaves it out, so totals for the same code
		// depend on which overload built the array.
		if ("ZQJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} else if ("ZQJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_DF','ZQJY_CX')" + appendQueryCondition(qry)	;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("JJJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG')"+ appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("JJJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH')"+ appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("GPJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("GPJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("HGJY_NHG".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("HGJY_ZHG".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG'"  + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("QZJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("QZJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("QHJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("QHJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG')"+ appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CWSS_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CWSS_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("XGSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("XGSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("XZSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("XZSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("DJPX".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";           
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX','DJPX_XJDJ')" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("HGJY_ZHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' " + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("HGJY_ZHG_ZR".equals(strCashItemCode)) {
			// These codes get empty strings in slots 0 to 3. The CJJY _ZR and _ZQ branches below
			// leave those slots null instead.
			strRet[0] ="";
			strRet[1] ="";
			strRet[2] =""; 
			strRet[3] ="";
		} 
		else if ("HGJY_ZHG_ZQ".equals(strCashItemCode)) {
			strRet[0] ="";
			strRet[1] ="";
			strRet[2] =""; 
			strRet[3] ="";
		} 
		else if ("HGJY_ZHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' " + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("HGJY_NHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' " + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("HGJY_NHG_ZR".equals(strCashItemCode)) {
			strRet[0] ="";
			strRet[1] ="";
			strRet[2] =""; 
			strRet[3] ="";
		} 
		else if ("HGJY_NHG_ZQ".equals(strCashItemCode)) {
			strRet[0] ="";
			strRet[1] ="";
			strRet[2] =""; 
			strRet[3] ="";
		} 
		else if ("HGJY_NHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' " + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CJJY_CR_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CJJY_CR_ZR".equals(strCashItemCode) || "CJJY_CR_ZQ".equals(strCashItemCode)) {
			// 这些代码不设置表名、金额字段、条件和日期字段
		} 
		else if ("CJJY_CR_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_DUE"; 
		} 
		else if ("CJJY_CC_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CJJY_CC_ZR".equals(strCashItemCode) || "CJJY_CC_ZQ".equals(strCashItemCode)) {
			// 这些代码不设置表名、金额字段、条件和日期字段
		} 
		else if ("CJJY_CC_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'" + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_DUE"; 
			
		} 
		else if ("CN_QZJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_QZJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_XZSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_XZSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WX%' ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_XGSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			strRet[3] ="D_SETT_FACT"; 
		} 
		else if ("CW_XGSG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%'  ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_CJJY_CR_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CW_CJJY_CR_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CN_QHJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_QHJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_CWSS_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_CWSS_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_TD_MONEY"; 
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ')  AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_JJJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			// Without the AMEX and XHKG clauses of the six-slot version, CN_JJJY_BUY here covers
			// XSHG and non-ETF XSHE only. CW_JJJY_BUY excludes only XSHE and XSHG, so AMEX and
			// XHKG trades count under CW here.
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND (C_MKT_CODE ='XSHG' OR (C_SEC_VAR_CODE <> 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE')) ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_JJJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_GPJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_GPJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND NOT C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		}
		else if ("CN_ZQJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_ZQJY_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_HGJY_NHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CW_HGJY_NHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		}
		else if ("CN_HGJY_ZHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			// The same NVL sum as the six-slot CN_HGJY_ZHG_DQ, read from HGJY_SQ rows by
			// D_SETT_FIRST, with no PT rewrite available.
			strRet[1] ="NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CW_HGJY_ZHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CN_CJJY_CC_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CW_CJJY_CC_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CN_CWSS_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_CWSS_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_SALE";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_QZJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_QZJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_CJJY_CR_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CW_CJJY_CR_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_TD_MONEY";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CN_QHJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_QHJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_GPJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_GPJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_ZQJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_ZQJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_JJJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND (C_MKT_CODE ='XSHG' OR (C_SEC_VAR_CODE <> 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE')) ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_JJJY_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_XGSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WS%'  ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_XGSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%' ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_XZSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CW_XZSG_QR".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IPO";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%'  ";
			strRet[3] ="D_SETT_FACT";
		} 
		else if ("CN_HGJY_ZHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CW_HGJY_ZHG_SQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CN_HGJY_NHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CW_HGJY_NHG_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)"; 
			strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FIRST";
		} 
		else if ("CN_CJJY_CC_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CW_CJJY_CC_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE";
			strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_DUE";
		} 
		else if ("CN_DJPX_GP".equals(strCashItemCode) || "YWS_DJPX_GP_CN_FHPX".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' AND C_MKT_CODE IN ('XSHE','XSHG','XHKG','HKCS','HKCG') "; 
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CW_DJPX_GP".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' AND C_MKT_CODE NOT IN ('XSHE','XSHG') "; 
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CN_DJPX_ZQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CW_DJPX_ZQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";  
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CN_ZQJY_DF".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CW_ZQJY_DF".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CN_ZQJY_HBFX".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CW_ZQJY_HBFX".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("CW_CFTY_DQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_DEP";
			strRet[1] ="N_TD_MONEY + N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE='CKTZ_CFTY' AND C_DV_TYPE_SUB ='CKTZ_DQ' "; 
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		}
		else if ("SZ_ETF_SELL".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		} 
		else if ("SZ_ETF_BUY".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_IVT";
			strRet[1] ="N_SETT_MONEY_DUE"; 
			strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' ";
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		}
		else if ("DJPX_GP".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";            
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' " + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		}
		else if ("DJPX_ZQ".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";                      
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' " + appendQueryCondition(qry);;
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		}
		else if ("DJPX_QT".equals(strCashItemCode)) {
			strRet[0] ="T_D_AC_TRADE_EN";
			strRet[1] ="N_SETT_MONEY_DUE";                             
			strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND (C_SEC_VAR_CODE NOT LIKE 'ZQ%' AND C_SEC_VAR_CODE NOT LIKE 'GP%') " + appendQueryCondition(qry);
			strRet[3] ="D_SETT_FACT";
			strRet[4] =" AND D_TRADE <= ? ";
		}else if ("GPJY_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("GPJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("ZQJY_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("ZQJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("JJJY_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("JJJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        }
        else if ("ZQJY_DF_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        } 
        else if ("ZQJY_DF_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        } 
        else if ("ZQJY_HBFX_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        } 
        else if ("ZQJY_HBFX_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        } 
        else if ("HGJY_ZHG_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                    
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_ZHG_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                                                  
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_NHG_DQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;       
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_NHG_DQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("XGSG_QR_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                  
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XGSG_QR_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                 
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XZSG_QR_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                  
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XZSG_QR_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                 
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QZJY_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QZJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;            
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CWSS_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_SALE";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;       
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CWSS_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_SALE";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;      
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QHJY_SELL_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QHJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;            
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CJJY_CR_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                
            strRet[3] ="D_SETT_FIRST";
        } 
        else if ("CJJY_CR_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;               
            strRet[3] ="D_SETT_FIRST";
        } 
        else if ("CJJY_CC_DQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                 
            strRet[3] ="D_SETT_DUE"; 
        } 
        else if ("CJJY_CC_DQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                
            strRet[3] ="D_SETT_DUE"; 
        } 
        else if ("GPJY_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE IN ('XSHE','XSHG')" + appendQueryCondition(qry);;    
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("GPJY_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE NOT IN ('XSHE','XSHG')" + appendQueryCondition(qry);;   
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("ZQJY_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS') AND C_MKT_CODE IN ('XSHE','XSHG')" + appendQueryCondition(qry);;    
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("ZQJY_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS') AND C_MKT_CODE NOT IN ('XSHE','XSHG')" + appendQueryCondition(qry);;   
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("JJJY_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE IN ('XSHE','XSHG') AND C_MKT_CODE IN ('XSHE','XSHG')" + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("JJJY_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE NOT IN ('XSHE','XSHG')" + appendQueryCondition(qry);;
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("HGJY_ZHG_DQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";                  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;   
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_ZHG_DQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;  
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_NHG_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG')" + appendQueryCondition(qry);;          
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("HGJY_NHG_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG')" + appendQueryCondition(qry);;    
            strRet[3] ="D_SETT_DUE";        
        } 
        else if ("XGSG_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_MKT_CODE IN ('XSHE','XSHG')" + appendQueryCondition(qry);;              
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XGSG_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG')" + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XZSG_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;              
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("XZSG_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_TD_MONEY";
            strRet[2] =" AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QZJY_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;              
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QZJY_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CWSS_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_SALE";
            strRet[1] ="N_TD_MONEY";  
            strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;         
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CWSS_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_SALE";
            strRet[1] ="N_TD_MONEY";  
            strRet[2] =" AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;        
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QHJY_BUY_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                 
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("QHJY_BUY_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;                
            strRet[3] ="D_SETT_FACT";
        } 
        else if ("CJJY_CR_DQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("CJJY_CR_DQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";  
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;            
            strRet[3] ="D_SETT_DUE";
        } 
        else if ("CJJY_CC_SQ_CN".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_TD_MONEY";                  
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE IN ('XSHE','XSHG') " + appendQueryCondition(qry);;             
            strRet[3] ="D_SETT_FIRST";
        } 
        else if ("CJJY_CC_SQ_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_TD_MONEY";                  
            strRet[2] =" AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') " + appendQueryCondition(qry);;              
            strRet[3] ="D_SETT_FIRST";
        } 
        else if ("YWS_NHG_DQ_BANK_T".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE+N_INCOME";      
            // Sums N_SETT_MONEY_DUE + N_INCOME for HGJY_NHG rows of sub-type HGJY_SQ or HGJY_ZQ on
            // XCFE, dated by D_SETT_FIRST, with caller filters appended.
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB  in ( 'HGJY_SQ','HGJY_ZQ') AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);      
            strRet[3] ="D_SETT_FIRST";
        } 
        // YWS_ZHG_BANK_T1_T：清算日为交易日的下一个工作日；YWS_ZHG_BANK_T_T：清算日为交易日当天
        else if (("YWS_ZHG_BANK_T_T".equals(strCashItemCode))||("YWS_ZHG_BANK_T1_T".equals(strCashItemCode))) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";      
            // Both variants keep only rows where INSTR finds no MDS in c_sec_var_code. A NULL
            // c_sec_var_code makes INSTR NULL, so that row is dropped as well. The T1 form
            // compares D_SETT_DUE with getDay_MKT('XCFE', D_TRADE, 1, 'W'); the T form compares it
            // with D_TRADE.
            if ("YWS_ZHG_BANK_T1_T".equals(strCashItemCode))
            	strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB  in ( 'HGJY_SQ','HGJY_ZR') and  instr(c_sec_var_code,'MDS')<=0  and  getDay_MKT('XCFE',D_TRADE,1,'W')=D_SETT_DUE  AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);      
			else
				strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB  in ( 'HGJY_SQ','HGJY_ZR') and  instr(c_sec_var_code,'MDS')<=0  and D_TRADE=D_SETT_DUE  AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);
            
            strRet[3] ="D_SETT_DUE";
            // Only this ZHG pair sets slot 4 to D_TRADE <= ?. The NHG pair below keeps the strict
            // default.
            strRet[4] =" AND D_TRADE <= ? ";
        } 
        // YWS_NHG_BANK_T1_T：清算日为交易日的下一个工作日；YWS_NHG_BANK_T_T：清算日为交易日当天
        else if (("YWS_NHG_BANK_T_T".equals(strCashItemCode))||("YWS_NHG_BANK_T1_T".equals(strCashItemCode))) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";      
            if ("YWS_NHG_BANK_T1_T".equals(strCashItemCode))
            	strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB  in ( 'HGJY_SQ','HGJY_ZR') and  instr(c_sec_var_code,'MDS')<=0  and getDay_MKT('XCFE',D_TRADE,1,'W')=D_SETT_DUE  AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);      
            else
            	strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB  in ( 'HGJY_SQ','HGJY_ZR') and  instr(c_sec_var_code,'MDS')<=0  and D_TRADE=D_SETT_DUE  AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);;
            
            strRet[3] ="D_SETT_DUE";
        }
        else if (("YWS_HGJY_ZY_NHG_DQ".equals(strCashItemCode))||("YWS_HGJY_ZY_ZHG_DQ".equals(strCashItemCode))) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            // The two YWS_HGJY_ZY codes differ only in C_DT_CODE. Both sum N_TD_MONEY + N_INCOME
            // for HG_ZYS_GP and HG_ZYS_XY_ZQ on XSHG and XSHE, dated by D_SETT_FACT, with no
            // caller filters.
            strRet[1] ="N_TD_MONEY + N_INCOME";      
            if ("YWS_HGJY_ZY_NHG_DQ".equals(strCashItemCode))
            	strRet[2] =" AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' AND C_SEC_VAR_CODE in( 'HG_ZYS_GP','HG_ZYS_XY_ZQ')  and C_MKT_CODE in ('XSHG','XSHE') ";
            else
            	strRet[2] =" AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' AND C_SEC_VAR_CODE in ( 'HG_ZYS_GP','HG_ZYS_XY_ZQ') and c_mkt_code in ('XSHG','XSHE') ";
            
            strRet[3] ="D_SETT_FACT";
        } 		
        else if ("YWS_ZQJY_SELL_CW".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";      
            // The IN list matches ZQJY_SELL alone; the other codes sit inside an SQL block
            // comment.
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL'/*,'ZQJY_SH','ZQJY_CX','ZQJY_HS','ZQJY_DF'*/) AND C_MKT_CODE  IN ('XCFE') ";      
            strRet[3] ="D_SETT_FACT";
        } 				                
        else if ("YWS_DJPX_GP_CN_XJDJ".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_EN";
            strRet[1] ="N_SETT_MONEY_DUE";                
            strRet[2] =" AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_XJDJ') AND C_SEC_VAR_CODE LIKE 'GP%' AND  C_MKT_CODE IN ('XSHE','XSHG','XHKG','HKCS','HKCG') ";
            strRet[3] ="D_SETT_FACT";
        } 				                
        else if ("YWS_CKTZ_CFTY_LR".equals(strCashItemCode)) {
            strRet[0] ="T_D_AC_TRADE_DEP";
            strRet[1] ="N_TD_MONEY + N_SETT_MONEY_DUE";                
            // YWS_CKTZ_CFTY_LR and YWS_CKTZ_CFTY_LC both read CKTZ_CFTY rows of T_D_AC_TRADE_DEP
            // and split them by sub-type: CKTZ_DQ and CFTY_ZQ here, and CKTZ_SQ, CFTY_ZR and
            // CFTY_GC in the other.
            strRet[2] =" AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE='CKTZ_CFTY' AND C_DV_TYPE_SUB IN ('CKTZ_DQ','CFTY_ZQ') "; 
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        } 				                
        else if ("YWS_XZSG_SQ".equals(strCashItemCode)){
            strRet[0] ="T_D_AC_TRADE_IPO";
            strRet[1] ="N_TD_MONEY";                
            // Subscriptions of both C_TD_TYPE values are combined into one total, with D_TRADE <=
            // ? in slot 4.
            strRet[2] =" AND C_TD_TYPE in( 'XGSG','XZSG') AND C_DT_CODE in ('XGSG_SQ','XZSG_SQ')" + appendQueryCondition(qry);;      
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        }    
        else if ("YWS_ZHG_DQ_BANK_T".equals(strCashItemCode)){
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";                
            strRet[2] =" AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB  in ( 'HGJY_DQ','HGJY_ZQ') AND C_MKT_CODE ='XCFE'" + appendQueryCondition(qry);;      
            strRet[3] ="D_SETT_DUE";
            strRet[4] =" AND D_TRADE <= ? ";
        }    
        else if ("YWS_ZQJY_BUY_CW".equals(strCashItemCode)){
            strRet[0] ="T_D_AC_TRADE_IVT";
            strRet[1] ="N_SETT_MONEY_DUE";                
            strRet[2] =" AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX') AND C_MKT_CODE  IN ('XCFE')" + appendQueryCondition(qry);;      
            strRet[3] ="D_SETT_FACT";
        }    
        else if ("YWS_CKTZ_CFTY_LC".equals(strCashItemCode)){
            strRet[0] ="T_D_AC_TRADE_DEP";
            strRet[1] ="N_TD_MONEY + N_SETT_MONEY_DUE";                
            strRet[2] =" AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE='CKTZ_CFTY' AND C_DV_TYPE_SUB IN ('CKTZ_SQ','CFTY_ZR','CFTY_GC') ";      
            strRet[3] ="D_SETT_FACT";
            strRet[4] =" AND D_TRADE <= ? ";
        }  
        else{
            // Unknown codes get empty strings in slots 0 to 3 and keep the default slot 4.
            strRet[0] ="";
            strRet[1] ="";          
            strRet[2] ="";      
            strRet[3] ="";
        	
        }
		return strRet;
	}

	/**
	 * 按结算日期、币种汇总查询表中的金额（关联证券基础信息表）
	 * @param portCode 组合代码
	 * @param querCond 0 表名，1 金额字段，2 附加条件，3 日期字段，4 附加日期条件
	 * @return <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws Exception 
	 */
	public static HashMap<String, Double> getCKTZData(String portCode,
			String begDate, String endDate, String curyCond, Connection con,
			String[] querCond)  throws Exception{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		try {
			// Unlike the eight-argument overload, curyCond is spliced into IN('...') as text, so
			// it must already read like CNY','USD with no outer quotes. Slot 4 is always appended
			// and must hold exactly one placeholder, which is bound to begDate at position 4.
			querySql = "SELECT SUM(" + querCond[1] + ") AS MONEYINALL,"
				+ querCond[3] + " AS D_SETT_FACT,C_DC_CODE FROM "
				+ querCond[0] + " A LEFT JOIN T_P_SV_SEC_BASE B" +
						"  ON B.C_SEC_CODE = A.C_SEC_CODE "+ " WHERE  "+ querCond[3]
				+ " >= ? AND " + querCond[3] + "  <= ? AND A.C_PORT_CODE = ? "
				+ querCond[4] + " AND C_DC_CODE IN('" + curyCond+ "')  " 
				+ querCond[2] + " AND A.N_CHECK_STATE = 1 "
				+ " GROUP BY C_DC_CODE," + querCond[3];
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
						"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	/**
	 * 按结算日期、币种汇总查询表中的金额
	 * @param portCode		组合代码
	 * @param querCond 0 表名，1 金额字段，2 附加条件，3 日期字段
	 * @param isDxsfcg  为否时结算日期按组合的节假日群顺延
	 * @return <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws Exception
	 */
	public static HashMap<String,Double> getCnHgjyDqData(String portCode,
			String begDate, String endDate, String curyCond, Connection con,
			String[] querCond ,boolean isDxsfcg)  throws Exception{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		try {
			String cond=querCond[3];
			if (!isDxsfcg){//按组合节假日群取工作日
				PortCache cache=(PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
				String holidaysCode=cache.getCacheByKey(portCode).getC_HDAY_CODE();
				cond="GETDAY_HDAY('"+holidaysCode+"', "+querCond[3]+", 1, 'W')";
			}
			// Here the trade-date test is fixed as D_TRADE < ? and bound to begDate; querCond[4]
			// is not read. The range, select and GROUP BY all use cond, so with isDxsfcg true and
			// slot 3 D_SETT_DUE, rows are filtered and grouped on raw D_SETT_DUE.
			querySql = "SELECT SUM(" + querCond[1] + ") AS MONEYINALL,"+cond+" AS D_SETT_FACT," +
					"C_DC_CODE FROM "+ querCond[0] + " WHERE  "+ cond
					+ " BETWEEN ? AND ? "
					+ " AND C_PORT_CODE = ? AND D_TRADE < ?"
					+ " AND C_DC_CODE IN('" + curyCond+ "')  " 
					+ querCond[2] + " AND N_CHECK_STATE = 1 "
					+ " GROUP BY C_DC_CODE," + cond;
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;

	}

	/**
	 * 查询 TAXS_SH 卖出金额，扣除关联的部分卖出费用
	 * <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws SQLException 
	 * @throws YssException 
	 */
	public static HashMap<String,Double> getTAXSSHData(String portCode,
			String begDate, String endDate, String curyCond, Connection con,
			String querCond)  throws SQLException, YssException{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		// 卖出金额减去相关费用合计
		try {
			// The same net amount as the seven-argument overload: sell money less the three
			// XSL_*GZC fees. Here D_SELL < begDate always applies, and currencies are inlined as
			// text rather than bound.
			querySql = "select sum(T_A.N_SEll_MONEY-T_A.xssrx) AS MONEYINALL, T_A.D_SETT, T_A.C_DC_CODE "
				+" FROM ( select a.c_iden,a.c_port_code,a.c_dc_code,a.c_ds_code, "
				+" a.d_sett,a.n_sell_money,nvl(xssrx,0) as xssrx,D_SELL "
				+" FROM T_D_AC_SELL_TA a left join  (select c_iden_rela,sum(n_fee_money) as xssrx "
				+" from T_D_AC_SELL_TA_FEE  where c_fee_code in ('XSL_SHFGZC','XSL_WYFGZC','XSL_BCFGZC') "
				+" group by c_iden_rela ) b  on a.c_iden=b.c_iden_rela  where A.N_CHECK_STATE = 1 ) T_A"
				+ " WHERE  D_SETT >= ? AND D_SETT  <= ? AND C_PORT_CODE = ? " +
						" AND D_SELL < ? " +
						" AND C_DC_CODE IN('" + curyCond+ "')  "+" " +
						" AND C_DS_CODE = 'TAXS_SH'" +
						""
				+" GROUP BY C_DC_CODE,D_SETT";
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	/**
	 * 按结算日期、币种汇总查询卖出结算金额
	 * @param querCond 附加查询条件
	 * @return <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws SQLException
	 * @throws YssException
	 */
	public static HashMap<String,Double> getTAXSData(String portCode, String begDate, String endDate, String curyCond, Connection con,String querCond)  throws SQLException, YssException{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		try {
			// Reads T_D_AC_SELL_TA directly on its stored D_SETT, without the GETDAY_HDAY shift of
			// the seven-argument overload, and always keeps only sales with D_SELL before begDate.
			querySql = "select sum(N_SETT_MONEY) AS MONEYINALL,D_SETT,C_DC_CODE FROM "
				+ "T_D_AC_SELL_TA"
				+ " WHERE  D_SETT >= ? AND D_SETT  <= ? AND C_PORT_CODE = ? "
				+ " AND C_DC_CODE IN('" + curyCond+ "')  "
				+ querCond + " AND N_CHECK_STATE = 1 "
				+ " AND D_SELL < ? "
				+ " GROUP BY C_DC_CODE,D_SETT";
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT"), "yyyy-MM-dd") + "-"
						+ rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	/**
	 * 交易类数据的查询，按结算日期、币种汇总
	 * @param querCond 0 表名，1 金额字段，2 附加条件，3 日期字段，4 附加日期条件
	 * @return <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws Exception
	 */
	public static HashMap<String, Double> getTradeData(String portCode, String begDate, String endDate,
			String curyCond, Connection con, String[] querCond) throws Exception{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		try {
			// Slot 4 is bound to endDate here, not begDate as in most other overloads. With the
			// default D_TRADE < ?, trades dated before endDate count. With a D_TRADE <= ? slot,
			// trades dated on endDate count as well.
			querySql = "SELECT SUM(" + querCond[1] + ") AS MONEYINALL,"
				+ querCond[3] + " AS D_SETT_FACT,C_DC_CODE FROM "
				+ querCond[0] + " WHERE  "+ querCond[3]
				+ " >= ? AND " + querCond[3] + "  <= ? AND C_PORT_CODE = ? "
				+ querCond[4] + " AND C_DC_CODE IN('" + curyCond+ "')  " 
				+ querCond[2] + " AND N_CHECK_STATE = 1 "
				+ " GROUP BY C_DC_CODE," + querCond[3];
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(endDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
						"yyyy-MM-dd") + "-"
						+ rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	
	
	
	/**  
	 * 新股、新债申购确认的应付金额，按实际结算日期、币种汇总
	 * @return <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws Exception
	 */
	public static HashMap<String, Double> getXZXGfk(String portCode, String begDate, String endDate,
			String curyCond, Connection conn,CashItemQuery cashItem) throws Exception{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			// XGSG_QR and XZSG_QR confirmations are summed together on N_SETT_MONEY_DUE. The query
			// keeps only trades dated before endDate, in one currency compared with =, plus the
			// item's appendQueryCondition filters.
			querySql = "select "
					+ " sum(N_SETT_MONEY_DUE) MONEYINALL,"
					+ " D_SETT_FACT,"
					+ " C_DC_CODE"
					+ " from " 
					+ " t_d_Ac_Trade_Ipo"
					+ " where " 
					+ " C_TD_TYPE in"
					+ " ( 'XGSG','XZSG')"
					+ " AND C_DT_CODE in ( 'XGSG_QR','XZSG_QR')"
					+ "     AND D_TRADE < ? "
					+ " and D_SETT_FACT >=?"
					+ " and D_SETT_FACT<=?"
					+ " and  c_port_code=?" 
					+ "  and c_dc_code =?"
					+ "  and N_CHECK_STATE = 1"		
					+ appendQueryCondition(cashItem)
					+ "group by D_SETT_FACT,C_DC_CODE";
			pst = conn.prepareStatement(querySql);
			// Binds follow the text: endDate for D_TRADE, begDate and endDate for the D_SETT_FACT
			// range, portCode, then curyCond.
			pst.setDate(1, YssFun.toSqlDate(endDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, portCode);
			pst.setString(5, curyCond);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
						"yyyy-MM-dd") + "-"
						+ rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception e) {
			throw new YssException("查询数据出错", e);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	/**
	 * 按结算日期、币种汇总查询卖出结算金额，TAXS_SH、TAXS_ZC 加上相关费用，
	 * flag 为真时合并资金调拨数据
	 * <br/>key:yyyy-MM-dd-curyCode  value：金额
	 * @throws Exception 
	 */
	public static HashMap<String,Double> getTAXSsg(String portCode,
			String begDate, String endDate, String curyCond, Connection conn,CashItemQuery cashItem ,String tradeType,boolean flag)  throws Exception{
		StringBuffer querySql = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		String sql="";
		try {
			// 需加上的费用按卖出类型关联
			if (tradeType.equals("'TAXS_SH'")){
				sql= "left join ( select c_iden_rela,sum(n_fee_money) as xssrx from  T_D_AC_SELL_TA_FEE   "+
						 " where c_fee_code in ('XSL_SHF','XSL_HDSGF')  group by c_iden_rela   "+
						 " ) f   on f.c_iden_rela=t.c_iden  ";
			}else if (tradeType.equals("'TAXS_ZC'")){
				sql= "left join ( select c_iden_rela,sum(n_fee_money) as xssrx from  T_D_AC_SELL_TA_FEE   "+
						 " where c_fee_code in ('XSL_ZCF','XSL_BCF','XSL_HDZCF')  group by c_iden_rela   "+
						 " ) f   on f.c_iden_rela=t.c_iden  ";
			}
			// The outer SUM regroups the subquery rows by D_SETT, exposed as D_SETT_FACT so the
			// key reading matches the other methods.
			querySql.append("SELECT SUM(N_SETT_MONEY) AS MONEYINALL, D_SETT as D_SETT_FACT, C_DC_CODE   ");
			querySql.append(" FROM (SELECT  T.N_SETT_MONEY ");
			// The fee term is appended under the same condition as the join, so xssrx is
			// referenced only when alias f exists. Settlement money 5000 with linked fees 12 and 3
			// gives 5015.
			if ("'TAXS_SH'".equals(tradeType)||"'TAXS_ZC'".equals(tradeType)  ){				
				querySql.append("+nvl(xssrx,0)");
			}
			querySql.append(" as N_SETT_MONEY ,T.D_SETT, T.C_DC_CODE   FROM T_D_AC_SELL_TA T   ");
			querySql.append(sql);
			querySql.append("   WHERE C_PORT_CODE = ?   and t.c_ds_code in ("+tradeType+") AND T.D_SETT >= ? AND T.D_SETT <= ?  AND T.C_DC_CODE = ? and N_CHECK_STATE = 1 ");		
			querySql.append(appendQueryCondition(cashItem));
			// With flag true, a UNION ALL adds T_D_AC_TRADE_ZJZJ rows whose C_TD_TYPE is chosen
			// inside SQL: ZJZJTQ_TQ when tradeType is 'TAXS_SH', ZJZJTQ_ZJ otherwise. Those rows
			// need D_TRADE <= endDate. UNION ALL keeps equal rows from both parts, so each is
			// summed.
			if (flag) {
				// 合并资金调拨数据
				querySql.append(" "+
						" UNION ALL "+
						" SELECT D.N_TD_MONEY, D.D_SETT, D.C_DC_CODE "+
						" FROM T_D_AC_TRADE_ZJZJ D "+
						"  WHERE D.C_TD_TYPE ="+
						" case when " +tradeType+
						"='TAXS_SH' then  "+
						" 'ZJZJTQ_TQ' else  'ZJZJTQ_ZJ'" +
						" end " +
						" AND C_PORT_CODE = ? "+
						" AND D.D_TRADE <= ? "+ 
						" AND D.D_SETT >= ? " +
						" AND D_SETT <= ? and N_CHECK_STATE = 1"+  
						appendQueryCondition(cashItem) +
						" AND D.C_DC_CODE = ? ");
			}
			querySql.append(" ) GROUP BY D_SETT, C_DC_CODE");

			pst = conn
			.prepareStatement(querySql.toString());
			// Binds are portCode, begDate, endDate and curyCond for the TA part. With flag,
			// portCode, endDate for D_TRADE, begDate, endDate and curyCond follow for the transfer
			// part, nine in all.
			int index=1;
			pst.setString(index++, portCode);			
			pst.setDate(index++, YssFun.toSqlDate(begDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			pst.setString(index++, curyCond);
			if (flag){
				pst.setString(index++, portCode);
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setString(index++, curyCond);
			}
			rs = pst.executeQuery();
			while(rs.next()){
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd")
						+ "-" + rs.getString("C_DC_CODE"), Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception e) {
			throw new YssException("查询数据出错", e);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
	/**
	 * 交易类数据的查询，按结算日期、币种汇总，可再按证券汇总
	 * @param querCond 0 表名，1 金额字段，2 附加条件，3 日期字段，4 附加日期条件
	 * @param isSec 是否按证券分解
	 * @return <br/>key:yyyy-MM-dd-curyCode，按证券分解时再加 @secCode  value：金额
	 * @throws Exception
	 */
	public static HashMap<String, Double> getTradeDataForSec(String portCode, String begDate, String endDate,
			String curyCond, Connection con, String[] querCond,boolean isSec) throws Exception{
		StringBuffer querySql = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>() ;
		try {
			querySql.append("SELECT SUM(" + querCond[1] + ") AS MONEYINALL,");
			querySql.append( querCond[3] + " AS D_SETT_FACT,C_DC_CODE ");
			// isSec adds C_SEC_CODE to the select list here and to the GROUP BY below. The two
			// tests must stay paired, or the query would select a column it does not group by.
			if (isSec){
				querySql.append(" ,C_SEC_CODE ");
			}
			querySql.append("  FROM ");
			querySql.append( querCond[0] + " WHERE  " + querCond[3]  + " >= ? AND ");
			querySql.append(querCond[3] + "  <= ? AND C_PORT_CODE = ? "   + querCond[4] );
			querySql.append(" AND C_DC_CODE IN('" + curyCond+ "')  "  + querCond[2] );
			querySql.append( " AND N_CHECK_STATE = 1 ");
			querySql.append( " GROUP BY C_DC_CODE,");
			if (isSec){
				querySql.append( " C_SEC_CODE ,");
			}
			querySql.append( querCond[3] );

			pst = con.prepareStatement( querySql.toString());
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			// As in the six-argument getTradeData, slot 4 is bound to endDate.
			pst.setDate(4, YssFun.toSqlDate(endDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				String key=YssFun.formatDate(rs.getDate("D_SETT_FACT"),"yyyy-MM-dd") + "-"+ rs.getString("C_DC_CODE");
				
				if (isSec){
					// With isSec, the key gains "@" and the security code, such as "D-CNY@S1", so
					// one date and currency can hold a separate entry per security.
					key+="@"+rs.getString("C_SEC_CODE");
				}
				map.put(key, Double.valueOf(rs.getDouble("MONEYINALL")));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(querySql);
		}
		return map;
	}

	/**
	 * Query helpers that build settlement SQL and read the resulting amounts into maps
	 * keyed by date and code.
	 */
	/**
	 * 查询债券分红派息的到账金额，按到账日期-币种（isSec 时再加 @证券代码）汇总
	 */
	public static HashMap<String, Double> getTradeZqPx(String portCode, String begDate,
			String endDate, String curyCond, Connection con,
			String[] querCond, boolean isSec) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		StringBuffer querySql = new StringBuffer();
		try {
			// The filter is written out here rather than taken from querCond: DJPX_FHPX rows of
			// ZQ% securities in T_D_AC_TRADE_EN, summed by D_SETT_FACT and currency, and also by
			// security when isSec is set.
			querySql.append(" select sum(N_SETT_MONEY_DUE) MONEYINALL ,D_SETT_FACT,C_DC_CODE ");
			if (isSec) {
				querySql.append(" ,C_SEC_CODE ");
			}
			querySql.append(" from (");
			querySql.append("        select N_SETT_MONEY_DUE,D_SETT_FACT,c_dc_code");
			if (isSec) {
				querySql.append(" ,c_sec_code   ");
			}
			querySql.append(" from T_D_AC_TRADE_EN ");
			querySql
					.append("  where  C_TD_TYPE = 'DJPX' AND C_DT_CODE IN ('DJPX_FHPX') AND  C_SEC_VAR_CODE LIKE 'ZQ%'  AND");
			querySql
					.append("   D_TRADE <= ? and D_SETT_FACT >=? and D_SETT_FACT<=? and c_dc_code=? and c_port_code=? and N_CHECK_STATE = 1");
			querySql.append(" ) group by D_SETT_FACT,c_dc_code");
			if (isSec) {
				querySql.append(",c_sec_code");
			}
			pst = con.prepareStatement(querySql.toString());
			// Binds follow the text: endDate for D_TRADE <= ?, begDate and endDate for the range,
			// then the currency, then portCode.
			pst.setDate(1, YssFun.toSqlDate(endDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));

			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, curyCond);
			pst.setString(5, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				String key = YssFun.formatDate(rs.getDate("D_SETT_FACT"),
						"yyyy-MM-dd")
						+ "-" + rs.getString("C_DC_CODE");

				if (isSec) {
					key = key + "@" + rs.getString("C_SEC_CODE");
				}
				map.put(key, rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception e) {
			throw new YssException("查询数据出错", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 查询交易所证券清算款
	 */
	public static HashMap<String, Double> getJYSzqqsk(String portCode, String begDate, String endDate, String curyCond, Connection con, String[] querCond, CashItemQuery cashItemQuery)
			throws Exception{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			// Each row's N_SETT_MONEY_DUE is multiplied by N_FUND_WAY before summing, so that
			// column sets each trade's sign or weight. Amounts 1000 and 400 with N_FUND_WAY -1 and
			// 1 sum to -600. Rows come from V_D_AC_TRADE_ALL, limited to four markets, a fixed
			// C_DT_CODE list and the item's appendQueryCondition filters.
			querySql = new StringBuilder("select ")
					.append("   sum(   IVT.N_SETT_MONEY_DUE*IVT.N_FUND_WAY  ) as MONEYINALL,D_SETT_FACT,C_DC_CODE  from V_D_AC_TRADE_ALL IVT  /* LEFT JOIN T_S_DT_TD_MODE TD") 
					.append("   ON IVT.C_DT_CODE = TD.C_DT_CODE*/  ") 
					.append(" WHERE IVT.N_CHECK_STATE = 1 and C_PORT_CODE=? AND   D_SETT_FACT >=? AND D_SETT_FACT<=? AND  D_TRADE<=?  AND C_MKT_CODE IN ('XSHE','XSHG','HKCS','HKCG') ")
					.append(appendQueryCondition(cashItemQuery))
					.append("  AND IVT.C_DC_CODE=?\t AND IVT.C_DT_CODE IN ('DJPX_HLBS','ZQJY_BUY', 'ZQJY_SELL', 'GPJY_BUY', 'GPJY_SELL','LCJY_BUY','LCJY_SELL','LCJY_BUY','QZJY_BUY','QZJY_SELL','HGJY_ZHG','HGJY_NHG') ")
					.append("group by d_sett_fact,c_dc_code").toString();
			
			pst = con.prepareStatement(querySql);
			// Binds follow the text: portCode, begDate and endDate for D_SETT_FACT, endDate again
			// for D_TRADE, then the single currency.
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setDate(4, YssFun.toSqlDate(endDate));
			pst.setString(5, curyCond);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(new StringBuilder().append(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd")).append("-").append(rs.getString("C_DC_CODE")).toString(),
						rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception e) {
			throw new YssException("查询数据出错", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 查询交易所证券清算款（港股净应付交收）：先取资金交收数据，没有数据时再按交易数据推算
	 */
	public static HashMap<String, Double> getZQQSKYFJS(String portCode, String begDate, String endDate, String curyCond, Connection con, String[] querCond, CashItemQuery cashItemQuery)
			throws Exception
	{
		StringBuffer querySql = new StringBuffer();
		ResultSet rs1 = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try
		{
			// For YWS_ZQQSK_CN_GG_YF, cash amounts are negated. Any other item code sums them as
			// stored.
			if(("YWS_ZQQSK_CN_GG_YF").equals(cashItemQuery.getC_CASH_ITEM_CODE())){
				querySql.append("  select   SUM( A.N_TD_MONEY*-1 ) AS MONEYINALL ,  ")
				.append("D_SETT_FACT,C_DC_CODE    FROM T_D_AC_CASH A ") 
				.append("   WHERE A.N_CHECK_STATE = 1   AND A.C_PORT_CODE = ?  AND A.D_SETT_FACT >= ?  AND A.D_SETT_FACT <= ?   and c_dc_code =?   ")  
				.append("    AND EXISTS (SELECT * FROM T_P_CO_CASH_SETT B        WHERE A.C_PORT_CODE = B.C_PORT_CODE ")
				.append("   AND B.C_MKT_CODE IN ('HKCS','HKCG')    AND B.C_BUSI_TYPE = 'ZJHH_ZQJS'   AND B.C_SEC_VAR_CODE IN ('GP_GP')  AND B.N_CHECK_STATE = 1  ")
				.append("   AND A.D_SETT_FACT BETWEEN B.D_BEGIN AND B.D_END "); 
			}else{
				querySql.append("  select   SUM( A.N_TD_MONEY ) AS MONEYINALL ,  ") 
				.append("D_SETT_FACT,C_DC_CODE    FROM T_D_AC_CASH A ") 
				.append("   WHERE A.N_CHECK_STATE = 1   AND A.C_PORT_CODE = ?  AND A.D_SETT_FACT >= ?  AND A.D_SETT_FACT <= ?   and c_dc_code =?   ")  
				.append("    AND EXISTS (SELECT * FROM T_P_CO_CASH_SETT B        WHERE A.C_PORT_CODE = B.C_PORT_CODE ")
				.append("   AND B.C_MKT_CODE IN ('HKCS','HKCG')    AND B.C_BUSI_TYPE = 'ZJHH_ZQJS'   AND B.C_SEC_VAR_CODE IN ('GP_GP')  AND B.N_CHECK_STATE = 1  ")
				.append("   AND A.D_SETT_FACT BETWEEN B.D_BEGIN AND B.D_END ");
			}
			// This append also closes the EXISTS subquery opened above, so it must come before
			// GROUP BY. It selects settlement mode ZJJSFS_JMRJE for the YF code and ZJJSFS_JMCJE
			// otherwise.
			if(("YWS_ZQQSK_CN_GG_YF").equals(cashItemQuery.getC_CASH_ITEM_CODE())){
				querySql.append("   AND B.C_DV_SETT_MODE = 'ZJJSFS_JMRJE')  "); 
			}else{
				querySql.append("   AND B.C_DV_SETT_MODE = 'ZJJSFS_JMCJE')  ");
			}
			querySql.append("   group by D_SETT_FACT,C_DC_CODE  ");
			pst1 = con.prepareStatement(querySql.toString());
			pst1.setString(1, portCode);
			pst1.setDate(2, YssFun.toSqlDate(begDate));
			pst1.setDate(3, YssFun.toSqlDate(endDate));
			pst1.setString(4, curyCond);
			rs1 = pst1.executeQuery();
			while (rs1.next()) {
				map.put(YssFun.formatDate(rs1.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs1.getString("C_DC_CODE"), rs1.getDouble("MONEYINALL"));
			}
			// The buffer is emptied so the fallback query can be built in it.
			querySql.setLength(0);
			// The trade-based estimate runs only when the cash query returned no rows for any date
			// in the range. One recorded settlement day therefore suppresses it for every other
			// day.
			if(map.isEmpty()){
				if(("YWS_ZQQSK_CN_GG_YF").equals(cashItemQuery.getC_CASH_ITEM_CODE())){
					// For the YF code, buys add and sells subtract, and only a positive net is
					// reported, negated. Buys of 1000 and sells of 300 give net 700 and MONEYINALL
					// -700. A net of -200 gives 0.
					querySql.append("  select  case when N_SETT_MONEY_DUE>0 then - N_SETT_MONEY_DUE"   
							  +"    else 0  end  as MONEYINALL,  D_SETT_FACT, C_DC_CODE   FROM   (  ");
					querySql.append("  select   sum( case when a.C_DT_CODE like '%BUY' then  a.N_SETT_MONEY_DUE"   
							  +"   when a.C_DT_CODE like '%SELL' then   a.N_SETT_MONEY_DUE * -1");
				}else{
					// For other codes, sells add and buys subtract, and only a positive net is
					// kept as it is. Sells of 900 and buys of 400 give 500.
					querySql.append("  select  case when N_SETT_MONEY_DUE>0 then N_SETT_MONEY_DUE"   
							  +"    else 0  end  as MONEYINALL,  D_SETT_FACT, C_DC_CODE   FROM   (  ");
					querySql.append("  select   sum( case when a.C_DT_CODE like '%BUY' then  a.N_SETT_MONEY_DUE*-1"   
							  +"   when a.C_DT_CODE like '%SELL' then   a.N_SETT_MONEY_DUE "); 
				}
				querySql.append("   else  0   end )")    
						  .append("  as N_SETT_MONEY_DUE , a.D_SETT_FACT ,a.c_dc_code  FROM T_D_AC_TRADE_IVT A" 
						  +"   WHERE a.N_CHECK_STATE > 0")    
						  .append(appendQueryCondition(cashItemQuery))
						  .append("  AND a.C_PORT_CODE = ?    ");  
				if(("YWS_ZQQSK_CN_GG_YF").equals(cashItemQuery.getC_CASH_ITEM_CODE())){
					// The trade-date range is found by applying getday_hday with code HG to each
					// bound: -1 for the YF code and -3 otherwise. The grouped and reported date is
					// still each trade's D_SETT_FACT.
					querySql.append("AND a.D_TRADE >=  getday_hday('HG', ?, -1, 'W')  and a.D_TRADE <=  getday_hday('HG', ?, -1, 'W') ");
				}else{
					querySql.append("AND a.D_TRADE >=  getday_hday('HG', ?, -3, 'W')  and a.D_TRADE <=  getday_hday('HG', ?, -3, 'W') ");
				}
				querySql.append(" and a.c_mkt_code in ('HKCG', 'HKCS')  and a.c_sec_var_code = 'GP_GP' and c_dc_code=?"    
							  +"   and (a.C_DT_CODE like '%BUY' or a.C_DT_CODE like '%SELL')");
				// The inner query nets each settlement date and currency, and the outer CASE works
				// on those nets. The positive-only rule therefore applies per date, not per trade.
				querySql.append(" group by  D_SETT_FACT ,c_dc_code )  ");
				pst = con.prepareStatement(querySql.toString());
				pst.setString(1, portCode);
				pst.setDate(2, YssFun.toSqlDate(begDate));  
				pst.setDate(3, YssFun.toSqlDate(endDate)); 
				pst.setString(4, curyCond);
				rs = pst.executeQuery(); 
				while (rs.next())
				{
					map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
				}
			}
		    return map;
	    }
		catch (Exception e)
		{
			throw new YssException("查询交易所证券清算款（港股净应付交收）出错", e);
		}
		finally
		{
			// Both result sets and both statements are closed in one call each, and the shared
			// buffer is cleared.
			DbFun.closeResultSetFinal(rs, rs1);
			DbFun.closeStatementFinal(pst, pst1);
			querySql.setLength(0);
		}
	}
}
