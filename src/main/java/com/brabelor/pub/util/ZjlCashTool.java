/*
 * Totals cash amounts for one portfolio with aggregate SQL, grouped by settlement date and
 * currency, and returns each total in a HashMap. The key is the date formatted as yyyy-MM-dd, a
 * hyphen, then the currency code. queryCond and getQueryCond turn a cash item code into SQL
 * fragments: a bare condition string, or a six-slot array of table, amount expression, condition,
 * date column, trade-date filter and fee table. The data methods splice those fragments into their
 * statements. Currency lists pass through splitCuryCond and inPlaceholders so each currency is
 * bound as its own parameter. Every query method prepares its statement on the caller's
 * connection, binds values in placeholder order, wraps any failure in YssException and closes its
 * result set and statement through DbFun; none closes the connection.
 */
package com.brabelor.pub.util;

import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.enums.CashType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds only static methods and no fields, so calls share no state; the only inputs are the
 * arguments, the connection passed in, and for getCnHgjyDqData the port cache.
 */
public class ZjlCashTool {
	/**
	 * 返回交易数据的业务类型查询条件
	 * @param cashCode 现金项目代码
	 * @return 查询条件，无匹配时为空串
	 */
	public static String queryCond(String cashCode) {
		// Starts as the empty string, so a null code or any code not matched below returns "" and
		// callers append nothing to their WHERE clause.
		String condString = "";
		// Calling equals on the literal rather than on cashCode keeps a null cashCode from
		// throwing; it simply matches no branch.
		if ("ZQJY_BUY".equals(cashCode)) {
            condString = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS')";
        }
		else if ("ZQJY_SELL".equals(cashCode)) {
            condString = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_DF')";
        }
		else if ("JJJY_BUY".equals(cashCode)) {
            condString = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE = 'JJJY_BUY'";
        }
		else if ("JJJY_SELL".equals(cashCode)) {
            condString = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE = 'JJJY_SELL'";
        }
		else if ("GPJY_BUY".equals(cashCode)) {
            condString = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_YYBUY')";
        }
		else if ("GPJY_SELL".equals(cashCode)) {
            condString = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_YYSELL')";
        }
		else if ("HGJY_NHG".equals(cashCode)) {
            // The two repo codes are crossed: HGJY_NHG selects rows whose C_DT_CODE is HGJY_ZHG,
            // and HGJY_ZHG selects HGJY_NHG rows. getQueryCond pairs them the same crossed way.
            condString = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG'";
        }
		else if ("HGJY_ZHG".equals(cashCode)) {
            condString = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG'";
        }
		else if ("TAXS_SG".equals(cashCode) || "YW_TAXS_SG".equals(cashCode)) {
            condString = " AND C_DS_CODE = 'TAXS_SG'";
        }
		else if ("TAXS_ZR".equals(cashCode) || "YW_TAXS_ZR".equals(cashCode)) {
            condString = " AND C_DS_CODE = 'TAXS_ZR'";
        }
		else if ("TAXS_ZC".equals(cashCode) || "YW_TAXS_ZC".equals(cashCode)) {
            condString = " AND C_DS_CODE = 'TAXS_ZC'";
        }
		else if ("TAXS_SH".equals(cashCode) || "YW_TAXS_SH".equals(cashCode)) {
            condString = " AND C_DS_CODE = 'TAXS_SH'";
        }
		else if ("TAXS_FH".equals(cashCode) || "YW_TAXS_FH".equals(cashCode)) {
            // The FH code matches three C_DS_CODE values, so its total covers rows of all three
            // kinds in one sum.
            condString = " AND C_DS_CODE in ('TAXS_FH', 'TAXS_DFSY','TAXS_FHXJ') ";
        }
		else if ("TAXS_FHTZ".equals(cashCode) || "YW_TAXS_FHTZ".equals(cashCode)) {
            condString = " AND C_DS_CODE = 'TAXS_FHTZ'";
        }
		else if ("TAXS_QZ".equals(cashCode) || "YW_TAXS_QZ".equals(cashCode)) {
            condString = " AND C_DS_CODE = 'TAXS_QZ'";
        }
		else if ("TAXS_QJ".equals(cashCode) || "YW_TAXS_QJ".equals(cashCode)) {
            condString = " AND C_DS_CODE = 'TAXS_QJ'";
        }

		// The returned fragment contains no ? placeholders. That matters because callers append it
		// after their bound currency list, and any placeholder in it would shift every later
		// parameter index.
		return condString;
	}

	/**
	 * Returns a WHERE fragment with two placeholders, but only for CashType.ZQJY_BUY; any other
	 * constant gives "". A null cashType throws NullPointerException from the switch.
	 */
	public static String getQuyCondClause(CashType cashType) {
		String retSql = "";
		switch (cashType) {
			case ZQJY_BUY:
				// The first ? takes a trade type and the second takes a collection that the
				// database unnests with TABLE(...), so the caller must bind a collection value
				// rather than a plain string at that position.
				retSql = " AND C_TD_TYPE = ?  AND C_DT_CODE IN (SELECT * FROM TABLE(?))";
				break;
			default:
				break;
		}
		return retSql;
	}

	/**
	 * Splits a currency list written as the inside of a quoted SQL list, such as CNY','USD, into
	 * bare codes ready to be bound one by one.
	 */
	private static String[] splitCuryCond(String curyCond) {
		// String.valueOf turns null into the four-letter text null, so a null input yields one
		// element, not an exception. The regex splits on quote-comma-quote with optional spaces,
		// so "CNY' , 'HKD" gives [CNY, HKD]. Outer quotes are not stripped: "'CNY','HKD'" gives
		// ['CNY, HKD']. The limit -1 keeps trailing empty entries, so "CNY','" gives [CNY, ""].
		// The result always has at least one element.
		return String.valueOf(curyCond).split("'\\s*,\\s*'", -1);
	}

	/**
	 * Builds the comma-separated ? list for an IN clause. For example, 3 gives "?,?,?" and 0 gives
	 * "". Because splitCuryCond never returns an empty array, the callers here never pass 0.
	 */
	private static String inPlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// A comma goes before every placeholder except the first, so the list has no leading
			// or trailing comma.
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * 获取在途交易数据
	 * @param portCode 组合代码
	 * @param begDate 查询起始日期
	 * @param endDate 查询终止日期
	 * @param curyCond 币种代码
	 * @return 以“结算日期-币种”为键的金额汇总
	 */
	public static HashMap<String, Double> getTradeData(String portCode,String begDate, String endDate, String curyCond, Connection con,
			String querCond) throws SQLException, YssException {
		// Sums N_SETT_MONEY_DUE from T_D_AC_TRADE_IVT per currency and actual settlement date over
		// the inclusive range begDate to endDate, limited to one portfolio and the listed
		// currencies. The caller's querCond is appended as-is, so the caller controls any further
		// filtering by trade type.
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			// Splits before the SQL is built, because the number of currencies fixes how many IN
			// placeholders the statement gets.
			String[] curys = splitCuryCond(curyCond);
			// The placeholder order is begin date, end date, portfolio, then one per currency.
			// querCond comes after the IN list, so it must add no placeholders or the bindings
			// below would go out of step.
			querySql = new StringBuilder("SELECT SUM(N_SETT_MONEY_DUE) AS MONEYINALL,")
			.append("D_SETT_FACT,C_DC_CODE FROM ").append("T_D_AC_TRADE_IVT WHERE  ")
			.append("D_SETT_FACT").append(" >= ? AND ").append("D_SETT_FACT")
			.append("  <= ? AND C_PORT_CODE = ?  AND C_DC_CODE IN(")
			.append(inPlaceholders(curys.length)).append(")  ").append(querCond)
			.append(" GROUP BY C_DC_CODE,").append("D_SETT_FACT").toString();
			// Placeholders 1 to 3 are fixed; currencies start at index 4. With two currencies,
			// indexes 4 and 5 get them in list order.
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			int idx = 4;
			for (String cury : curys) {
				pst.setString(idx++, cury);
			}
			rs = pst.executeQuery();
			// Each group becomes one entry keyed as formatted date, hyphen, currency. A group
			// whose SUM is SQL NULL comes back as 0.0, because getDouble returns 0 for NULL.
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"),
						rs.getDouble("MONEYINALL"));
			}
		} catch (Exception ex) {
			// Any failure, including a bad date string or SQL error, is rethrown as YssException
			// with the original as its cause, so the declared SQLException never leaves directly.
			throw new YssException("查询数据出错", ex);
		} finally {
			// Runs on success and on failure, and releases the result set before the statement
			// that produced it.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	/**
	 * 获取TA销售数据
	 * @param querCond 附加的销售类型条件
	 * @return 以“结算日期-币种”为键的金额汇总
	 */
	public static HashMap<String, Double> getTAXSData(String portCode,String begDate, String endDate, String curyCond, Connection con,
			String querCond) throws SQLException, YssException {
		// Sums N_SETT_MONEY from T_D_AC_SELL_TA per currency and settlement date. Only checked
		// rows count (N_CHECK_STATE = 1), and only sales dated strictly before begDate, so the
		// result covers earlier sales that settle inside the window.
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			String[] curys = splitCuryCond(curyCond);
			// Unlike the trade query, the D_SELL placeholder comes after the currency list and
			// after querCond. querCond must therefore carry no placeholders, or D_SELL would
			// receive the wrong value.
			querySql = new StringBuilder("select sum(N_SETT_MONEY) AS MONEYINALL,")
			.append("D_SETT,C_DC_CODE FROM ").append("T_D_AC_SELL_TA WHERE  ")
			.append("D_SETT").append(" >= ? AND ").append("D_SETT")
			.append("  <= ? AND C_PORT_CODE = ?  AND C_DC_CODE IN(")
			.append(inPlaceholders(curys.length)).append(")  ").append(querCond)
			.append(" AND N_CHECK_STATE = 1 ")
			.append(" AND D_SELL < ? ")
			.append(" GROUP BY C_DC_CODE,").append("D_SETT").toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			// Currencies fill indexes 4 onward, and idx is left at the first index after them.
			// With two currencies, that is 6.
			int idx = 4;
			for (String cury : curys) {
				pst.setString(idx++, cury);
			}
			// idx is not incremented again here; it already points to the D_SELL placeholder,
			// which gets begDate.
			pst.setDate(idx, YssFun.toSqlDate(begDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"),
						rs.getDouble("MONEYINALL"));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			// Each close sits in its own try, so a failure closing the result set still lets the
			// statement close. Failures during close are only printed and do not replace the
			// result or the exception already thrown.
			try{
				if(rs!=null){
					DbFun.closeResultSetFinal(rs);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(pst!=null){
					DbFun.closeStatementFinal(pst);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 获取TA赎回数据，赎回金额扣除相关费用
	 * @return 以“结算日期-币种”为键的金额汇总
	 */
	public static HashMap<String, Double> getTAXSSHData(String portCode,String begDate, String endDate, String curyCond, Connection con,
			String querCond) throws SQLException, YssException {
		// Totals TA redemption rows (C_DS_CODE TAXS_SH) per currency and settlement date, with
		// each row's sale money reduced by its related fees from three fee codes. Only checked
		// rows count, and only sales before begDate.
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			String[] curys = splitCuryCond(curyCond);
			// The inner query sums fees per c_iden_rela before the join, so one sale row meets at
			// most one fee row and is never counted twice. A sale of 1000 with fees of 3 and 2
			// contributes 995; a sale with no fee rows contributes its full amount through
			// nvl(xssrx,0).
			querySql = new StringBuilder("select sum(T_A.N_SEll_MONEY-T_A.xssrx) AS MONEYINALL,")
				.append(" T_A.").append("D_SETT, T_A.C_DC_CODE  FROM")
				.append(" ( select a.c_iden,a.c_port_code,a.c_dc_code,a.c_ds_code,  a.d_sett,")
				.append("a.n_sell_money,nvl(xssrx,0) as xssrx,D_SELL  FROM T_D_AC_SELL_TA a left join ")
				.append(" (select c_iden_rela,sum(n_fee_money) as xssrx  from T_D_AC_SELL_TA_FEE")
				.append("  where c_fee_code in ('XSL_SHFGZC','XSL_WYFGZC','XSL_BCFGZC')  group by c_iden_rela ) b  on a.c_iden=b.c_iden_rela  where A.N_CHECK_STATE = 1 ) T_A")
				.append(" WHERE  ")
				.append("D_SETT").append(" >= ? AND ").append("D_SETT")
				.append("  <= ? AND C_PORT_CODE = ?  AND D_SELL < ? ")
				.append(" AND C_DC_CODE IN(")
				.append(inPlaceholders(curys.length)).append(")  ")
				.append("  AND C_DS_CODE = 'TAXS_SH'")
				.append(" GROUP BY C_DC_CODE,").append("D_SETT").toString();
			// Here D_SELL < ? sits before the IN list, so begDate is bound at index 4 and
			// currencies start at 5; this order differs from getTAXSData.
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			int idx = 5;
			for (String cury : curys) {
				pst.setString(idx++, cury);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"),
						rs.getDouble("MONEYINALL"));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			try{
				if(rs!=null){
					DbFun.closeResultSetFinal(rs);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(pst!=null){
					DbFun.closeStatementFinal(pst);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 获取在途交易数据，fxj 为 false 时金额加上 YFL_FXJ 费用
	 * @param portCode 组合代码
	 * @param begDate 查询起始日期
	 * @param endDate 查询终止日期
	 * @param curyCond 币种代码
	 * @param querCond getQueryCond 返回的查询条件
	 * @return 以“结算日期-币种”为键的金额汇总
	 */
	public static HashMap<String, Double> getTradeData(String portCode,String begDate, String endDate, String curyCond, Connection con,
			String[] querCond, Boolean fxj) throws Exception {
		// Sums an amount per currency and settlement date using the slots from getQueryCond. When
		// fxj is true, the table, amount expression and date column come from querCond. When
		// false, the query always reads T_D_AC_TRADE_IVT and adds the YFL_FXJ fees. A null fxj
		// fails on unboxing, and the catch turns that into YssException.
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			String[] curys = splitCuryCond(curyCond);
			// querCond must have at least five slots. Slots 1 and 3 go inside the statement
			// unquoted, so they must be valid SQL expressions, not plain values.
			if(fxj){
			// The date expression is aliased D_SETT_FACT so the loop below can read one column
			// name, whatever date column slot 3 names. Slot 4 follows the portfolio placeholder
			// and is expected to add exactly one ? for the trade-date bound.
			querySql = new StringBuilder("SELECT SUM(").append(querCond[1]).append(") AS MONEYINALL,")
			.append(querCond[3]).append(" AS D_SETT_FACT,C_DC_CODE FROM ").append(querCond[0]).append(" WHERE  ")
			.append(querCond[3]).append(" >= ? AND ").append(querCond[3])
			.append("  <= ? AND C_PORT_CODE = ? ").append(querCond[4]).append(" AND C_DC_CODE IN(")
			.append(inPlaceholders(curys.length)).append(")  ").append(querCond[2]).append(" AND N_CHECK_STATE = 1 ")
			.append(" GROUP BY C_DC_CODE,").append(querCond[3]).toString();
			}else{
				// The fee rows are summed per trade before the join, so a trade with two YFL_FXJ rows
				// is counted once. For example, 1000 with fees of 5 and 5 sums to 1010. A trade with
				// none adds 0 through NVL.
				querySql = new StringBuilder(" SELECT SUM(N_SETT_MONEY_DUE+ NVL(B.N_FEE_MONEY,0)) AS MONEYINALL, ")
				.append(" D_SETT_FACT,C_DC_CODE FROM T_D_AC_TRADE_IVT A ")
				.append(" left join (select C_IDEN_RELA,SUM(N_FEE_MONEY) AS N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'YFL_FXJ' GROUP BY C_IDEN_RELA) B on A.C_IDEN = B.C_IDEN_RELA ")
				.append(" WHERE  ")
				.append(querCond[3]).append(" >= ? AND ").append(querCond[3])
				.append("  <= ? AND C_PORT_CODE = ? ").append(querCond[4]).append(" AND C_DC_CODE IN(")
				.append(inPlaceholders(curys.length)).append(")  ").append(querCond[2]).append(" AND N_CHECK_STATE = 1 ")
				.append(" GROUP BY C_DC_CODE,").append(querCond[3]).toString();
			}
			// This binding assumes slot 4 held one placeholder. Every array from getQueryCond
			// does, either D_TRADE < ? or D_TRADE <= ?, and both receive begDate at index 4.
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			// Currencies start at 5 in both branches, because slot 4's placeholder comes before
			// the IN list in each statement.
			int idx = 5;
			for (String cury : curys) {
				pst.setString(idx++, cury);
			}
			rs = pst.executeQuery();
			// In the fxj-false branch the select list names D_SETT_FACT itself, with no alias, so
			// that column must exist on T_D_AC_TRADE_IVT for this read to work.
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"),
						rs.getDouble("MONEYINALL"));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	/**
	 * 获取存款投资数据
	 * @param portCode 组合代码
	 * @param begDate 查询起始日期
	 * @param endDate 查询终止日期
	 * @param curyCond 币种代码
	 * @param querCond getQueryCond 返回的查询条件
	 * @return 以“结算日期-币种”为键的金额汇总
	 */
	public static HashMap<String, Double> getCKTZData(String portCode,String begDate, String endDate, String curyCond, Connection con,
			String[] querCond) throws Exception {
		// Works like the fxj-true branch of getTradeData, but left-joins each row of the querCond
		// table, aliased A, to T_P_SV_SEC_BASE by security code. Rows with no matching security
		// are kept, and slot 2 can then refer to columns of either table.
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			String[] curys = splitCuryCond(curyCond);
			// Only the check-state filter is qualified with A, which ties it to the trade row. The
			// other unqualified names, such as C_PORT_CODE and C_DC_CODE, must be unique between
			// the two joined tables or the database rejects the query.
			querySql = new StringBuilder("SELECT SUM(").append(querCond[1]).append(") AS MONEYINALL,")
			.append(querCond[3]).append(" AS D_SETT_FACT,C_DC_CODE FROM ").append(querCond[0]).append(" A LEFT JOIN T_P_SV_SEC_BASE B")
			.append("  ON B.C_SEC_CODE = A.C_SEC_CODE ")
			.append(" WHERE  ")
			.append(querCond[3]).append(" >= ? AND ").append(querCond[3])
			.append("  <= ? AND C_PORT_CODE = ? ").append(querCond[4]).append(" AND C_DC_CODE IN(")
			.append(inPlaceholders(curys.length)).append(")  ").append(querCond[2]).append(" AND A.N_CHECK_STATE = 1 ")
			.append(" GROUP BY C_DC_CODE,").append(querCond[3]).toString();
			// The binding order matches getTradeData: dates, portfolio, begDate for the slot-4
			// placeholder, then currencies from index 5.
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(begDate));
			int idx = 5;
			for (String cury : curys) {
				pst.setString(idx++, cury);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"),
						rs.getDouble("MONEYINALL"));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
    /**
     * 获取到期数据，isDxsfcg 为 false 时结算日期按组合节假日代码推算工作日
     */
    public static HashMap<String, Double> getCnHgjyDqData(String portCode,String begDate, String endDate, String curyCond, Connection con,
                                          String[] querCond, boolean isDxsfcg) throws Exception {
        String querySql = "";
        ResultSet rs = null;
        PreparedStatement pst = null;
        HashMap<String, Double> map = new HashMap<String, Double>();
        try {
        	// cond is the date expression used for filtering, output and grouping. It starts as
        	// the raw column from slot 3.
        	String cond = querCond[3];
			// When isDxsfcg is false, the date column is wrapped in the database function
			// GETDAY_HDAY together with the portfolio's holiday code. The window test and the
			// grouping then apply to the function's result, not to the stored date.
			if(!isDxsfcg){
				PortCache cache = (PortCache) CacheManager.getInstance().
						getCache(CacheGroup.PORT);
				// The holiday code is read from the port cache by portCode. If the cache has no
				// entry for the portfolio, the call below throws, and the catch turns that into
				// YssException.
				String holidaysCode = cache.getCacheByKey(portCode).getC_HDAY_CODE();
				// The holiday code is placed between quotes directly in the SQL text, while the
				// date column and the arguments 1 and 'W' are passed unchanged.
				cond = "GETDAY_HDAY(" + "'" +  holidaysCode + "', "+ querCond[3] + ", 1, 'W')";
			}
            String[] curys = splitCuryCond(curyCond);
            // The same cond text appears in SELECT, WHERE and GROUP BY, so the selected expression
            // matches a grouping expression as SQL requires. BETWEEN includes both ends. This
            // method writes D_TRADE < ? itself and never uses slot 4, so the trade date must be
            // strictly before begDate even for codes whose slot 4 says <=.
            querySql = new StringBuilder("SELECT SUM(").append(querCond[1]).append(") AS MONEYINALL,")
                    .append(cond).append(" AS D_SETT_FACT,C_DC_CODE FROM ").append(querCond[0]).append(" WHERE  ")
                    .append(cond).append(" BETWEEN ? AND ? ")
                    .append(" AND C_PORT_CODE = ? AND D_TRADE < ?")
                    .append(" AND C_DC_CODE IN(")
                    .append(inPlaceholders(curys.length)).append(")  ").append(querCond[2]).append(" AND N_CHECK_STATE = 1 ")
                    .append(" GROUP BY C_DC_CODE,").append(cond).toString();
            // The order is begin, end, portfolio, begDate for D_TRADE, then currencies from index
            // 5, the same as the other array-driven methods.
            pst = con.prepareStatement(querySql);
            pst.setDate(1, YssFun.toSqlDate(begDate));
            pst.setDate(2, YssFun.toSqlDate(endDate));
            pst.setString(3, portCode);
            pst.setDate(4, YssFun.toSqlDate(begDate));
            int idx = 5;
            for (String cury : curys) {
                pst.setString(idx++, cury);
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"),
                        rs.getDouble("MONEYINALL"));
            }
        } catch (Exception ex) {
            throw new YssException("查询数据出错", ex);
        } finally {
            // The null checks skip closing when prepareStatement or executeQuery failed before the
            // variable was set.
            if (rs != null) {
                DbFun.closeResultSetFinal(rs);
            }
            if (pst != null) {
                DbFun.closeStatementFinal(pst);
            }
        }
        return map;
    }

	/**
	 * 获得应收应付 的查询条件
	 * @param cashCode 查询类型
	 * @return 0: tableName, 1:moneyFiledName, 2: where条件, 3: dateField, 4:过滤当前到期的条件 5 费用表
	 */
	public static String[] getQueryCond(String cashCode) {
		// Maps a cash item code to six SQL fragments. Slot 0 is the table, slot 1 the amount
		// expression placed inside SUM, slot 2 the extra WHERE text starting with AND, slot 3 the
		// date column, slot 4 the trade-date filter, and slot 5 the fee table or "". Codes are
		// matched exactly and case-sensitively; a null code falls to the final else.
		String[] condCodes = new String[6];
		// Every code starts with a strict trade-date filter holding one placeholder. A few
		// branches below replace it with the inclusive <= form, but it always has exactly one ?,
		// which the callers' index arithmetic relies on.
		condCodes[4] = " AND D_TRADE < ? ";
		// The fee table defaults to "" and is set only by branches for T_D_AC_TRADE_IVT codes in
		// the stock, bond and fund trade families.
		condCodes[5] = "";
		// The branches differ only in their string values; nothing else is computed, so adding a
		// code means adding one more branch that fills slots 0 to 3.
		if("ZQJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS')";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("ZQJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_DF','ZQJY_CX')";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("JJJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG')";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("JJJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH')";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("GPJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR')";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("GPJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC')";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("HGJY_NHG".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG'";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("HGJY_ZHG".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG'";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("QZJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY'";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("QZJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL'";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("QHJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC'";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("QHJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG')";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CWSS_BUY".equals(cashCode)){
			// Request-type codes for this table and the IPO table sum N_TD_MONEY, while the
			// confirmation codes sum N_SETT_MONEY_DUE.
			condCodes[0] = "T_D_AC_TRADE_SALE";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ')";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CWSS_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_SALE";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR')";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("XGSG_QR".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("XGSG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ'";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("XZSG_QR".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("XZSG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ'";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("DJPX".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_EN";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX','DJPX_XJDJ')";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("HGJY_ZHG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' ";
			// Codes ending in _SQ or _DQ use D_SETT_DUE or D_SETT_FIRST as their date column, so
			// the date window applies to a different date than for the plain trade codes.
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("HGJY_ZHG_ZR".equals(cashCode)){
			// Listing these codes with empty strings makes them return the same blank slots as an
			// unknown code; a query built from them has no table name.
			condCodes[0] = "";//表名
			condCodes[1] = "";//金额字段
			condCodes[2] = "";
			condCodes[3] = "";
		}else if("HGJY_ZHG_ZQ".equals(cashCode)){
			condCodes[0] = "";//表名
			condCodes[1] = "";//金额字段
			condCodes[2] = "";
			condCodes[3] = "";
		}else if("HGJY_ZHG_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' ";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("HGJY_NHG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' ";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("HGJY_NHG_ZR".equals(cashCode)){
			condCodes[0] = "";//表名
			condCodes[1] = "";//金额字段
			condCodes[2] = "";
			condCodes[3] = "";
		}else if("HGJY_NHG_ZQ".equals(cashCode)){
			condCodes[0] = "";//表名
			condCodes[1] = "";//金额字段
			condCodes[2] = "";
			condCodes[3] = "";
		}else if("HGJY_NHG_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' ";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("CJJY_CR_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'";
			condCodes[3] = "D_SETT_FIRST";//业务日期
		}else if("CJJY_CR_ZR".equals(cashCode) || "CJJY_CR_ZQ".equals(cashCode)){
			// 不设置表名、金额字段、条件和日期字段
		}else if("CJJY_CR_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("CJJY_CC_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'";
			condCodes[3] = "D_SETT_FIRST";//业务日期
		}else if("CJJY_CC_ZR".equals(cashCode) || "CJJY_CC_ZQ".equals(cashCode)){
			// 不设置表名、金额字段、条件和日期字段
		}else if("CJJY_CC_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("CN_QZJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			// The paired CN_ and CW_ codes share every slot except the market filter. One uses IN
			// and the other NOT IN over the same market list, so between them they cover each row
			// with a non-null market code once.
			condCodes[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CW_QZJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CN_XZSG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CW_XZSG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WX%' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CN_XGSG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ' AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CW_XGSG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%'  ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CN_CJJY_CR_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("CW_CJJY_CR_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("CN_QHJY_BUY".equals(cashCode)) {
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CW_QHJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CN_CWSS_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_SALE";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CW_CWSS_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_SALE";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ')  AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CN_JJJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			// This pair splits on a compound rule. CN_ takes XSHG, XSHE rows whose variety is not
			// JJ_KFS_ETF, and AMEX or XHKG rows. CW_ takes everything outside those four markets.
			// XSHE rows of variety JJ_KFS_ETF fall into neither and are picked up by SZ_ETF_BUY
			// further down.
			condCodes[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND (C_MKT_CODE ='XSHG' OR (C_SEC_VAR_CODE <> 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE') OR (C_MKT_CODE IN ('AMEX','XHKG'))) ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_JJJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_GPJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_GPJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') AND C_MKT_CODE NOT IN  ('XSHE', 'XSHG','AMEX','XHKG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_ZQJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_ZQJY_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_HGJY_NHG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("CW_HGJY_NHG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("CN_HGJY_ZHG_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			// A compound amount expression works because callers wrap slot 1 in SUM(...). NVL
			// turns each NULL into 0, so a row with N_TD_MONEY 100, N_INCOME NULL and N_INTEREST 2
			// adds 102.
			condCodes[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FIRST";//业务日期
		}else if("CW_HGJY_ZHG_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FIRST";//业务日期
		}else if("CN_CJJY_CC_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FIRST";//业务日期
		}else if("CW_CJJY_CC_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FIRST";//业务日期
		}else if("CN_CWSS_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_SALE";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CW_CWSS_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_SALE";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CN_QZJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CW_QZJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CN_CJJY_CR_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FIRST";//业务日期
		}else if("CW_CJJY_CR_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_TD_MONEY";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR' AND C_DV_TYPE_SUB = 'CJJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FIRST";//业务日期
		}else if("CN_QHJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CW_QHJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG') AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CN_GPJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_GPJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_ZQJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX') AND C_MKT_CODE IN ('XSHE', 'XSHG','AMEX','XHKG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_ZQJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_CX') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_JJJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND (C_MKT_CODE ='XSHG' OR (C_SEC_VAR_CODE <> 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE') OR C_MKT_CODE IN ('AMEX','XHKG')) ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CW_JJJY_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_MKT_CODE NOT IN ('XSHE', 'XSHG','AMEX','XHKG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[5] = "T_D_AC_TRADE_IVT_FEE";
		}else if("CN_XGSG_QR".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WS%'  ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CW_XGSG_QR".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CN_XZSG_QR".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WS%' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CW_XZSG_QR".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IPO";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'  AND C_DV_ISSUE_MODE LIKE 'WSS_WX%'  ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("CN_HGJY_ZHG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("CW_HGJY_ZHG_SQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("CN_HGJY_NHG_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FIRST";//业务日期
		}else if("CW_HGJY_NHG_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0) + NVL(N_INTEREST, 0)";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FIRST";//业务日期
		}else if("CN_CJJY_CC_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("CW_CJJY_CC_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC' AND C_DV_TYPE_SUB = 'CJJY_DQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_DUE";//业务日期
		}else if("CN_DJPX_GP".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_EN";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' AND C_MKT_CODE IN ('XSHE','XSHG','XHKG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			// This branch and those that follow replace the default with the inclusive form, so
			// trades dated on begDate itself are also counted.
			condCodes[4] = " AND D_TRADE <= ? ";
		}else if("CW_DJPX_GP".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_EN";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'GP%' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[4] = " AND D_TRADE <= ? ";
		}else if("CN_DJPX_ZQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_EN";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[4] = " AND D_TRADE <= ? ";
		}else if("CW_DJPX_ZQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_EN";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[4] = " AND D_TRADE <= ? ";
		}else if("CN_ZQJY_DF".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			// Takes the actual settlement amount when present and falls back to the due amount, so
			// a row with fact NULL and due 50 adds 50.
			condCodes[1] = "NVL(N_SETT_MONEY_FACT,N_SETT_MONEY_DUE)";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[4] = " AND D_TRADE <= ? ";
		}else if("CW_ZQJY_DF".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "NVL(N_SETT_MONEY_FACT,N_SETT_MONEY_DUE)";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_DF' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[4] = " AND D_TRADE <= ? ";
		}else if("CN_ZQJY_HBFX".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[4] = " AND D_TRADE <= ? ";
		}else if("CW_ZQJY_HBFX".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE ='ZQJY_HBFX' AND C_MKT_CODE NOT IN ('XSHE','XSHG') ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[4] = " AND D_TRADE <= ? ";
		}else if("CW_CFTY_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_DEP";//表名
			// This expression has no NVL, so if either column is NULL the row's value is NULL, and
			// SUM skips it instead of adding a partial amount.
			condCodes[1] = "N_TD_MONEY + N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE='CKTZ_CFTY' AND C_DV_TYPE_SUB ='CKTZ_DQ' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[4] = " AND D_TRADE <= ? ";
		}else if("SZ_ETF_SELL".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			// SZ_ETF_SELL and SZ_ETF_BUY take exactly the XSHE JJ_KFS_ETF rows that the CN_ and
			// CW_ fund codes leave out.
			condCodes[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH') AND C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[4] = " AND D_TRADE <= ? ";
		}else if("SZ_ETF_BUY".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_SETT_MONEY_DUE";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG') AND C_SEC_VAR_CODE = 'JJ_KFS_ETF' AND C_MKT_CODE = 'XSHE' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
			condCodes[4] = " AND D_TRADE <= ? ";
		}else if("HGJY_GP_ZHG_DQ_DE".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			// With no NVL, a row whose N_INCOME is NULL drops out of the SUM entirely; for
			// example, N_TD_MONEY 100 with N_INCOME NULL adds nothing.
			condCodes[1] = "N_TD_MONEY + N_INCOME";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' AND C_SEC_VAR_CODE = 'HG_ZYS_GP' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("HGJY_ZQ_ZHG_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_TD_MONEY + N_INCOME";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_ZHG' AND C_SEC_VAR_CODE = 'HG_ZYS_XY_ZQ' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("HGJY_GP_NHG_DQ_DE".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_TD_MONEY + N_INCOME";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' AND C_SEC_VAR_CODE = 'HG_ZYS_GP' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		}else if("HGJY_ZQ_NHG_DQ".equals(cashCode)){
			condCodes[0] = "T_D_AC_TRADE_IVT";//表名
			condCodes[1] = "N_TD_MONEY + N_INCOME";//金额字段
			condCodes[2] = " AND C_TD_TYPE = 'HGJY_GP' AND C_DV_TYPE_SUB = 'HGJY_CSHG' AND C_DT_CODE = 'HGJY_NHG' AND C_SEC_VAR_CODE = 'HG_ZYS_XY_ZQ' ";
			condCodes[3] = "D_SETT_FACT";//业务日期
		} else {
			// An unknown or null code gets empty strings in slots 0 to 3, together with the
			// default slot-4 filter and the "" fee table.
			condCodes[0] = "";//表名
			condCodes[1] = "";//金额字段
			condCodes[2] = "";
			condCodes[3] = "";
		}
		// For the four CJJY _ZR and _ZQ codes the branch body is empty, so slots 0 to 3 stay null
		// rather than "". StringBuilder.append writes the text null for them.
		return condCodes;
	}

	/**
	 * 资金划拨数据（划入）
	 * @param portCode 组合代码
	 * @param begDate 查询起始日期
	 * @param endDate 查询终止日期
	 * @param curyCond 币种代码
	 * @return 以“结算日期-币种”为键的金额汇总
	 */
	public static HashMap<String, Double> getZjhbBuyTradeData(String portCode,String begDate, String endDate, String curyCond,
			Connection conn, String c_CASH_ITEM_CODE) throws Exception {
		// Sums inflow amounts (the _I columns) of ZJHH transfers for one portfolio, one currency
		// and the inclusive settlement range. Rows with any positive check state count.
		StringBuffer buffer = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			// Every _I column used here describes the receiving side, so the currency filter, the
			// date range and the returned key all refer to that side.
			buffer.append(" SELECT SUM(N_TD_MONEY_I) AS MONEYINALL, C_DC_CODE_I, D_SETT_FACT_I FROM T_D_AC_CASH ");
			buffer.append(" WHERE N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND C_PORT_CODE = ? ");
			buffer.append(" AND D_SETT_FACT_I >= ? AND D_SETT_FACT_I <= ? AND C_DC_CODE_I = ? ");
			// Only these three item codes add a sub-type filter; any other code, including null,
			// leaves the query summing every ZJHH inflow row.
			if ("ZJHB_BUY_HH".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");
			}
			else if ("ZJHB_BUY_HB".equals(c_CASH_ITEM_CODE)) {
                buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
			}
			else if ("ZJHB_BUY_LXJZ".equals(c_CASH_ITEM_CODE)) {
                buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
			}
			// Grouping columns match the selected non-aggregated columns, which lets the loop read
			// one row per currency and date.
			buffer.append(" GROUP BY C_DC_CODE_I ," + "D_SETT_FACT_I");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			// curyCond is bound as one value with =, not split like the trade methods, so it must
			// be a single currency code without quotes.
			pst.setString(4, curyCond);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT_I"), "yyyy-MM-dd") + "-"
						+ rs.getString("C_DC_CODE_I"), rs.getDouble("MONEYINALL"));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if(rs!=null){
				DbFun.closeResultSetFinal(rs);
			}
			if(pst!=null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return map;
	}

	/**
	 * 资金划拨数据（划出）
	 * @param portCode 组合代码
	 * @param begDate 查询起始日期
	 * @param endDate 查询终止日期
	 * @param curyCond 币种代码
	 * @return 以“结算日期-币种”为键的金额汇总
	 */
	public static HashMap<String, Double> getZjhbSellTradeData(String portCode,String begDate, String endDate, String curyCond,
			Connection conn, String c_CASH_ITEM_CODE) throws Exception {
		// Mirrors getZjhbBuyTradeData on the paying side, using the columns without _I, and
		// returns the plain SUM of N_TD_MONEY without changing its sign.
		StringBuffer buffer = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			buffer.append(" SELECT SUM(N_TD_MONEY) AS MONEYINALL, C_DC_CODE, D_SETT_FACT FROM T_D_AC_CASH ");
			buffer.append(" WHERE N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND C_PORT_CODE = ? ");
			buffer.append(" AND D_SETT_FACT >= ? AND D_SETT_FACT <= ? AND C_DC_CODE = ? ");
			// As with inflows, an item code outside these three adds no sub-type filter.
			if ("ZJHB_SELL_HH".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");
			}
			else if ("ZJHB_SELL_HB".equals(c_CASH_ITEM_CODE)) {
                buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
			}
			else if ("ZJHB_SELL_LXJZ".equals(c_CASH_ITEM_CODE)) {
                buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
			}
			buffer.append(" GROUP BY C_DC_CODE ," + "D_SETT_FACT");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, curyCond);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-"
						+ rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if(rs!=null){
				DbFun.closeResultSetFinal(rs);
			}
			if(pst!=null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return map;
	}


	/**
	 * 资金划拨数据（划入，仅人民币或境外账户）
	 * @param portCode 组合代码
	 * @param begDate 查询起始日期
	 * @param endDate 查询终止日期
	 * @param curyCond 币种代码
	 * @return 以“结算日期-币种”为键的金额汇总
	 */
	public static HashMap<String, Double> getCnZjhbBuyTradeData(String portCode,String begDate, String endDate, String curyCond,
			Connection conn, String c_CASH_ITEM_CODE) throws Exception {
		// Same as getZjhbBuyTradeData, plus a filter that keeps only inflows in CNY or whose
		// receiving settlement account is one of the accounts with nature NA_EXT in
		// T_P_BI_CASH_ACC.
		StringBuffer buffer = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			buffer.append(" SELECT SUM(N_TD_MONEY_I) AS MONEYINALL, C_DC_CODE_I, D_SETT_FACT_I FROM T_D_AC_CASH ");
			buffer.append(" WHERE N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND C_PORT_CODE = ? ");
			buffer.append(" AND D_SETT_FACT_I >= ? AND D_SETT_FACT_I <= ? AND C_DC_CODE_I = ? ");
			// The OR is wrapped in parentheses so it binds only within this test and does not
			// weaken the AND conditions before it.
			buffer.append(" AND (C_DC_CODE_I = 'CNY' OR C_CA_CODE_SETT_DUE_I IN(SELECT C_CA_CODE FROM T_P_BI_CASH_ACC WHERE C_DV_ACC_NATURE = 'NA_EXT')) ");
			if ("CN_ZJHB_BUY_HH".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");
			}
			else if ("CN_ZJHB_BUY_HB".equals(c_CASH_ITEM_CODE)) {
                buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
			}
			else if ("CN_ZJHB_BUY_LXJZ".equals(c_CASH_ITEM_CODE)) {
                buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
			}
			buffer.append(" GROUP BY C_DC_CODE_I ," + "D_SETT_FACT_I");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, curyCond);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT_I"), "yyyy-MM-dd") + "-"
						+ rs.getString("C_DC_CODE_I"), rs.getDouble("MONEYINALL"));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if(rs!=null){
				DbFun.closeResultSetFinal(rs);
			}
			if(pst!=null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return map;
	}

	/**
	 * 资金划拨数据（划出，仅人民币或境外账户）
	 * @param portCode 组合代码
	 * @param begDate 查询起始日期
	 * @param endDate 查询终止日期
	 * @param curyCond 币种代码
	 * @return 以“结算日期-币种”为键的金额汇总
	 */
	public static HashMap<String, Double> getCnZjhbSellTradeData(String portCode,String begDate, String endDate, String curyCond,
			Connection conn, String c_CASH_ITEM_CODE) throws Exception {
		// Same as getZjhbSellTradeData, with the CNY or NA_EXT account filter applied to the
		// paying side.
		StringBuffer buffer = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			//此为划拨，对于划入金额 买和卖都为正数
			buffer.append(" SELECT -SUM(N_TD_MONEY) AS MONEYINALL, C_DC_CODE, D_SETT_FACT FROM T_D_AC_CASH ");
			buffer.append(" WHERE N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND C_PORT_CODE = ? ");
			buffer.append(" AND D_SETT_FACT >= ? AND D_SETT_FACT <= ? AND C_DC_CODE = ? ");
			// This uses C_CA_CODE_SETT_DUE, the paying-side account, where the inflow version uses
			// the _I column.
			buffer.append(" AND (C_DC_CODE = 'CNY' OR C_CA_CODE_SETT_DUE IN(SELECT C_CA_CODE FROM T_P_BI_CASH_ACC WHERE C_DV_ACC_NATURE = 'NA_EXT')) ");
			if ("CN_ZJHB_SELL_HH".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");
			}else if ("CN_ZJHB_SELL_HB".equals(c_CASH_ITEM_CODE)) {
                buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
			}else if ("CN_ZJHB_SELL_LXJZ".equals(c_CASH_ITEM_CODE)) {
                buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
			}
			buffer.append(" GROUP BY C_DC_CODE ," + "D_SETT_FACT");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, curyCond);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-"
						+ rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if(rs!=null){
				DbFun.closeResultSetFinal(rs);
			}
			if(pst!=null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return map;
	}

	/**
	 * 港股通
	 * @param day 交收间隔
	 * @param begDate 查询起始日期
	 * @param endDate 查询终止日期
	 * @param c_CASH_ITEM_CODE 科目代码
	 * @param mktCode 沪港 深港
	 * @return 以“结算日期-CNY”为键的金额
	 */
	public static HashMap<String, Double> getGgtData(String portCode, int day, String begDate, String endDate, String c_CASH_ITEM_CODE,
			String mktCode, Connection conn) throws SQLException, YssException {
		// Nets HKD stock-trade amounts per trade date for one market, with sells subtracted, and
		// keeps only the direction that matches the item code. Each result is stored under a
		// settlement date derived from the trade date, with the currency fixed as CNY.
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		StringBuffer buffer = new StringBuffer();
		// Reset for each row so one date's amount never carries over to the next.
		double money = 0;
		try {
			// Both window ends go through HolidaysAide with offset day on mktCode's work-day
			// calendar. The loop later uses -day to turn each trade date into the date used in the
			// key.
			Date dateBegin = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(begDate), mktCode, day, "DATETYPE_WORK");
			Date dateEnd = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(endDate), mktCode, day, "DATETYPE_WORK");
			// The CASE flips the sign of GPJY_SELL rows. Buys of 800 and sells of 1000 on one
			// trade date give a net of -200.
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
			while (rs.next()) {
				// Every row writes an entry, so a date whose net does not match the item's
				// direction is stored as 0 rather than left out.
				money = 0;
					// A code containing SELL keeps only negative nets, made positive: the -200
					// example becomes 200. A code containing BUY keeps only positive nets, so the
					// same row gives 0. SELL is tested first, and a null code throws inside the
					// try and becomes YssException.
					if (c_CASH_ITEM_CODE.contains("SELL") && rs.getDouble("MONEYINALL") < 0) { //卖
						money = rs.getDouble("MONEYINALL") * -1;
					} else if (c_CASH_ITEM_CODE.contains("BUY") && rs.getDouble("MONEYINALL") > 0) { //买
						money = rs.getDouble("MONEYINALL");
					}
					// The shift uses -day, the opposite of the offset applied to the query window,
					// to get each trade date's key date.
					Date settDate = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(rs.getDate("D_TRADE")), mktCode, -day, "DATETYPE_WORK");
					// The key always ends in CNY, although only HKD rows are read. If two trade
					// dates map to the same key date, the later row's value replaces the earlier
					// one.
					map.put(YssFun.formatDate(settDate, "yyyy-MM-dd") + "-" + "CNY", money);

			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	/**
	 * 港股通
	 * @param day 交收间隔
	 * @param begDate 查询起始日期
	 * @param endDate 查询终止日期
	 * @param mktCode 沪港 深港
	 * @return 以“结算日期-币种”为键的金额汇总
	 */
	public static HashMap<String, Double> getGgtZqFee(String portCode, int day, String begDate, String endDate,
			String mktCode, Connection conn) throws SQLException, YssException {
		// Sums the QSK_ZQF fee amounts in N_MONEY_COP per currency and trade date for one market.
		// It shifts the window and the key dates through HolidaysAide exactly as getGgtData does.
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		StringBuffer buffer = new StringBuffer();
		try {
			Date dateBegin = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(begDate), mktCode, day, "DATETYPE_WORK");
			Date dateEnd = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(endDate), mktCode, day, "DATETYPE_WORK");
			buffer.append(" SELECT SUM(N_MONEY_COP) AS MONEYINALL, D_TRADE, C_DC_CODE ");
			buffer.append(" FROM T_D_AC_TRADE_SETT WHERE C_PORT_CODE = ? AND D_TRADE >= ? AND D_TRADE <= ? AND C_MKT_CODE = ? ");
			// Only payable settlement rows with a non-zero N_MONEY_COP and a zero N_MONEY_PAY are
			// counted, and the fee code is fixed, so no item code selects between directions here.
			buffer.append(" AND C_IE_CODE = 'QSKX' AND C_DV_SZ_TYPE = 'SZLX_FK' AND N_MONEY_COP <> 0 AND N_MONEY_PAY = 0 ");
			buffer.append(" AND C_FEE_CODE = 'QSK_ZQF' AND N_CHECK_STATE = 1  ");
			buffer.append(" GROUP BY C_DC_CODE, D_TRADE ");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(dateBegin));
			pst.setDate(3, YssFun.toSqlDate(dateEnd));
			pst.setString(4, mktCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				// Unlike getGgtData, the key keeps the row's own currency. Rows from different
				// trade dates that map to one key date still overwrite each other rather than add
				// up.
				Date settDate = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(rs.getDate("D_TRADE")), mktCode, -day, "DATETYPE_WORK");
				map.put(YssFun.formatDate(settDate, "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));

			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
}
