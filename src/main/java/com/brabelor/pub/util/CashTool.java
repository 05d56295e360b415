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

public class CashTool {
	/**
	 * 提供现金头寸表和现金排名表执行SQL语句的查询条件
	 * @param cashCode 现金行为代码
	 * @return 查询条件片段，无匹配时返回空串
	 */
	public static String queryCond(String cashCode) {
		// The returned fragment is pasted straight into the SQL text after the fixed WHERE
		// conditions, so it must start with " AND" or be empty.
		if("ZQJY_BUY".equals(cashCode)) {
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
			return " AND C_DS_CODE = 'TAXS_SG'";
		} else if("TAXS_ZR".equals(cashCode) || "YW_TAXS_ZR".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_ZR'";
		} else if("TAXS_ZC".equals(cashCode) || "YW_TAXS_ZC".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_ZC'";
		} else if("TAXS_SH".equals(cashCode) || "YW_TAXS_SH".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_SH'";
		} else if("TAXS_FH".equals(cashCode) || "YW_TAXS_FH".equals(cashCode)) {
			return " AND C_DS_CODE in ('TAXS_FH', 'TAXS_DFSY','TAXS_FHXJ') ";
		} else if("TAXS_FHTZ".equals(cashCode) || "YW_TAXS_FHTZ".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_FHTZ'";
		} else if("TAXS_QZ".equals(cashCode) || "YW_TAXS_QZ".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_QZ'";
		} else if("TAXS_QJ".equals(cashCode) || "YW_TAXS_QJ".equals(cashCode)) {
			return " AND C_DS_CODE = 'TAXS_QJ'";
		} else {
			return "";
		}
	}
	
	//按现金类型返回带绑定参数的查询条件片段
	public static String getQuyCondClause(CashType cashType) {
        String retSql = "";
        // Only QS yields a fragment, and it carries two placeholders that the caller must bind.
        // Any other type gives an empty string; a null cashType throws a NullPointerException in
        // the switch.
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
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			querySql = "SELECT SUM(N_SETT_MONEY_DUE) AS MONEYINALL,D_SETT_FACT,C_DC_CODE FROM T_D_AC_TRADE_IVT"
					+ " WHERE  D_SETT_FACT >= ? AND D_SETT_FACT  <= ? AND C_PORT_CODE = ?  AND C_DC_CODE IN (SELECT * FROM TABLE(?))  "
					+ querCond + " GROUP BY C_DC_CODE,D_SETT_FACT";
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(splitCury(curyCond), con));
			rs = pst.executeQuery();
			while (rs.next()) {
				// Key is settlement date plus currency, e.g. "2020-01-02-CNY". GROUP BY on both
				// columns means each key appears once, so put never overwrites an earlier row.
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE"),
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
			querySql = "select sum(N_SETT_MONEY) AS MONEYINALL,D_SETT,C_DC_CODE FROM( " 
					+ "SELECT A.C_PORT_CODE,A.N_SETT_MONEY,A.C_DC_CODE,A.C_DS_CODE,A.N_CHECK_STATE,A.D_SELL,"
					+ "GETDAY_HDAY(P.C_HDAY_CODE,A.D_SETT,NVL(S.N_SETT,0),'W') AS D_SETT "
					+ "FROM T_D_AC_SELL_TA A JOIN T_P_AB_PORT P ON A.C_PORT_CODE = P.C_PORT_CODE "
					+ " LEFT JOIN (SELECT * FROM V_P_CO_CASH_SETT WHERE C_BUSI_TYPE = 'ZJHH_XSJS' AND N_CHECK_STATE = 1) S "
					+ " ON A.C_PORT_CODE = S.C_PORT_CODE AND A.C_DS_CODE = S.C_DS_CODE AND A.C_CA_CODE_SETT = S.C_CA_CODE_SETT AND A.D_SETT BETWEEN D_BEGIN AND D_END) A "
					+ "WHERE D_SETT >= ? AND D_SETT <= ? AND C_PORT_CODE = ?  AND C_DC_CODE IN (SELECT * FROM TABLE(?))  " + querCond
					+ " AND N_CHECK_STATE = 1 " + (isTCYCCJQSR ? " AND D_SELL < ? ":"") + " GROUP BY C_DC_CODE,D_SETT";
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			pst.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(splitCury(curyCond), con));
			if(isTCYCCJQSR){
				// Here the optional D_SELL clause is appended after the currency array, so it
				// always takes index 5; this order is the reverse of the TA redemption query.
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
			// A failure while closing is wrapped here too. If the try block has already thrown,
			// this second exception replaces the first.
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
			// The amount is the sale money minus the summed fees of the three listed fee codes;
			// NVL makes rows with no such fee subtract 0.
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
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			if(isTCYCCJQSR){
				pst.setDate(4, YssFun.toSqlDate(begDate));
			}
			// When isTCYCCJQSR is true the D_SELL placeholder comes before the currency array in
			// the SQL text, so the array moves from index 4 to 5; both must change together if the
			// clause order changes.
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
			// querCond is read by position: [0] table, [1] amount expression, [2] extra condition
			// fragment, [3] date column, and [4] the D_SELL fragment when isTCYCCJQSR is true. The
			// fxj Boolean is unboxed here, so null throws.
			if(fxj){
				querySql = "SELECT SUM("+querCond[1]+") AS MONEYINALL,"+querCond[3]+" AS D_SETT_FACT,C_DC_CODE FROM "
					+querCond[0]+" WHERE  "+ querCond[3] + " >= ? AND " + querCond[3] 
					+ "  <= ? AND C_PORT_CODE = ? " + (isTCYCCJQSR ? querCond[4] : "") + " AND C_DC_CODE IN (SELECT * FROM TABLE(?))  "
					+ querCond[2] + " AND N_CHECK_STATE = 1 "
					+ " GROUP BY C_DC_CODE,"+querCond[3];
			} else {
				// The left join adds only YFL_FXJ fees to the due amount; NVL counts a trade with
				// no such fee as 0.
				querySql = " SELECT SUM(N_SETT_MONEY_DUE+ NVL(N_FEE_MONEY,0)) AS MONEYINALL, "
						+" D_SETT_FACT,C_DC_CODE FROM T_D_AC_TRADE_IVT A "
						+" left join (select C_IDEN_RELA,N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'YFL_FXJ') B on A.C_IDEN = B.C_IDEN_RELA "
						+" WHERE  "+ querCond[3] + " >= ? AND " + querCond[3] 
						+ "  <= ? AND C_PORT_CODE = ? " + (isTCYCCJQSR ? querCond[4] : "") + " AND C_DC_CODE IN (SELECT * FROM TABLE(?))  "
						+ querCond[2] + " AND N_CHECK_STATE = 1 "
						+ " GROUP BY C_DC_CODE,"+querCond[3];
			}
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			if(isTCYCCJQSR){
				pst.setDate(4, YssFun.toSqlDate(begDate));
			}
			// The D_SELL filter in querCond[4] is placed before the currency IN clause, so the
			// currency array binds at 5 when that filter is on and at 4 otherwise.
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
		// Placeholders are numbered in the order they appear in the SQL text; the optional
		// currency and account arrays must be bound in that same order, and only when their
		// clauses were appended.
		int index = 1;
		try {
			buff.append(" SELECT SUM("+querCond[1]+") AS MONEYINALL,");
			// querCond[3] is aliased as D_SETT_FACT so the read loop can use one column name
			// whatever date column is passed in.
			buff.append(querCond[3]+" AS D_SETT_FACT,T.C_CA_CODE_SETT_DUE FROM ");
			buff.append(querCond[0]+" T LEFT JOIN  T_P_BI_CASH_ACC p "
					+ " ON p.C_CA_CODE= t.C_CA_CODE_SETT_DUE   WHERE  ");
			buff.append(querCond[3] + "  >= ?  and " + querCond[3]
					+ "  <=?  AND t.C_PORT_CODE = ? ");
			buff.append("   AND  P.C_DV_ACC_TYPE='ACC_SAV' ");
			// "ALL" means no currency filter; the same test guards the matching bind below, so the
			// placeholder count stays equal to the number of binds.
			if(!"ALL".equals(curyCond)){
				buff.append(" AND p.C_DC_CODE IN (SELECT * FROM TABLE(?))  ");
			}
			// The literal "ALL" in the first element skips the account filter, whatever the other
			// elements hold.
			if(!"ALL".equals(cashArray[0])){
				buff.append(" AND t.C_CA_CODE_SETT_DUE in( select * from table(?) )");
			}
			buff.append(" AND t.N_CHECK_STATE = 1 ");
			buff.append(querCond[2]);
			buff.append("  GROUP BY t.C_CA_CODE_SETT_DUE,"+querCond[3]);	
			pst = con.prepareStatement(buff.toString());
			pst.setDate(index++, YssFun.toSqlDate(begDate));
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
				// The key is date, settlement account and the caller's code, e.g.
				// "2020-01-02-ACC1-XJ"; code only labels the key and is not used in the query.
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
			StringUtil.clearStringBuffer(buff);
		}
	}

	//将以','连接的币种条件拆分为币种数组
	private static String[] splitCury(String curyCond) {
		// String.valueOf turns null into the text "null", so a null condition still yields one
		// element. A limit of -1 keeps trailing empty parts, e.g. "CNY','USD" gives {CNY, USD},
		// and "CNY','" gives {CNY, ""}.
		return String.valueOf(curyCond).split("','", -1);
	}
}
