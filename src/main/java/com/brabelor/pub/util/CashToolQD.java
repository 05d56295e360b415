/*
 * Builds and runs the SQL that totals settlement amounts per day and currency for one portfolio
 * over an inclusive date range, reading trade, TA sale, fund-transfer and stock tables. Each query
 * method returns a HashMap whose key is the date as yyyy-MM-dd, a hyphen and the currency code,
 * and whose value is the summed amount. queryCond and getQueryCond turn a cash item code into SQL
 * text that the getTradeData overloads and getTAXSData splice into their statements, while dates,
 * portfolio and currencies are bound as parameters. Every query method opens and closes its own
 * statement and result set on the caller's connection and leaves the connection open.
 */
package com.brabelor.pub.util;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.paysett.pojo.PaySett;
import com.brabelor.para.ao.paysett.service.impl.PaySettService;
import com.brabelor.pub.enums.CashType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, and no instance state is kept.
 */
public class CashToolQD  {

	/**
	 * Used only by getTAXSData and getTAXSSHData, to log failures while closing the result set or
	 * statement.
	 */
	private static Logger logger = LogManager.getLogger(CashToolQD.class);

	/**
	 * Maps a cash item code to a WHERE fragment that starts with " AND ", so it can be appended
	 * after an existing condition, as the querCond argument of getTradeData(String...) or
	 * getTAXSData. ZJHB_BUY_HH and ZJHB_SELL_HH return the same fragment, and so do the two HB
	 * codes. Any other code returns "".
	 */
	public static String queryCond(String cashCode){
		if("ZQJY_BUY".equals(cashCode)){
			return " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS')";
		}else if("ZQJY_SELL".equals(cashCode)){
			return " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_DF')";
		}else if("JJJY_BUY".equals(cashCode)){
			return " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE = 'JJJY_BUY'";
		}else if("JJJY_SELL".equals(cashCode)){
			return " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE = 'JJJY_SELL'";
		}else if("GPJY_BUY".equals(cashCode)){
			return " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_YYSG_BUY')";
		}else if("GPJY_SELL".equals(cashCode)){
			return " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_YYSG')";
		}else if("HGJY_NHG".equals(cashCode)){
			return " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG'";
		}else if("HGJY_ZHG".equals(cashCode)){
			return " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG'";
		}else if("TAXS_SG".equals(cashCode)){
			return " AND C_DS_CODE = 'TAXS_SG'";
		}else if("TAXS_ZR".equals(cashCode)){
			return " AND C_DS_CODE = 'TAXS_ZR'";
		}else if("TAXS_ZC".equals(cashCode)){
			return " AND C_DS_CODE = 'TAXS_ZC'";
		}else if("TAXS_SH".equals(cashCode)){
			return " AND C_DS_CODE = 'TAXS_SH'";
		}else if("TAXS_FH".equals(cashCode)){
			return " AND C_DS_CODE = 'TAXS_FH'";
		}else if("TAXS_FHTZ".equals(cashCode)){
			return " AND C_DS_CODE = 'TAXS_FHTZ'";
		}else if("TAXS_QZ".equals(cashCode)){
			return " AND C_DS_CODE = 'TAXS_QZ'";
		}else if("TAXS_QJ".equals(cashCode)){
			return " AND C_DS_CODE = 'TAXS_QJ'";
		}else if("TAXS_CL".equals(cashCode)){
			// TAXS_CL is the only TAXS code whose C_DS_CODE value differs from the code passed in.
			return " AND C_DS_CODE = 'TAXS_JJCL'";
		}
		else if("ZJHB_BUY_HH".equals(cashCode)){
			return " AND C_DV_TYPE_SUB = 'ZJHH_HH'";
		}
		else if("ZJHB_BUY_HB".equals(cashCode)){
			return " AND C_DV_TYPE_SUB = 'ZJHH_HB'";
		}
		else if("ZJHB_SELL_HH".equals(cashCode)){
			return " AND C_DV_TYPE_SUB = 'ZJHH_HH'";
		}
		else if("ZJHB_SELL_HB".equals(cashCode)){
			return " AND C_DV_TYPE_SUB = 'ZJHH_HB'";
		}
		// Unknown codes and null reach this line, because equals on the literal returns false for
		// null. The caller's query then runs with no type filter.
		return "";
		
    
    }

	/**
	 * Only ZQJY_BUY yields a fragment. It has two placeholders: the type string and a collection
	 * value that TABLE(?) expands into rows, and the caller must bind both. Every other listed
	 * constant and the default return "". Passing a null cashType makes the enum switch throw
	 * NullPointerException.
	 */
	public static String getQuyCondClause(CashType cashType) {
		String retSql = "";
		switch (cashType) {
		case ZQJY_BUY:
			retSql = " AND C_TD_TYPE = ? " +
					" AND C_DT_CODE IN (SELECT * FROM TABLE(?))";
			break;
		case ZQJY_SELL:
			retSql = "";
			break;
		case JJJY_BUY:
			retSql = "";
			break;
		case JJJY_SELL:
			retSql = "";
			break;
		case GPJY_BUY:
			retSql = "";
			break;
		case GPJY_SELL:
			retSql = "";
			break;
		case HGJY_NHG:
			retSql = "";
			break;
		case HGJY_ZHG:
			retSql = "";
			break;
		default:
		}
		return retSql;
	}

	/**
	 * Expects the codes joined by "','", the inner text of a quoted SQL IN list. "CNY','HKD" gives
	 * ["CNY","HKD"]. The -1 limit keeps trailing empty pieces, so "CNY','" gives ["CNY",""]. An
	 * empty string gives [""]. null becomes the text "null" and gives ["null"]. The array is
	 * therefore never empty.
	 */
	private static String[] splitCurrencyCodes(String curyCond) {
		return String.valueOf(curyCond).split("','", -1);
	}

	/**
	 * inPlaceholders(3) gives "?,?,?". A count of 0 would give "" and an invalid "IN()", but the
	 * counts passed here come from splitCurrencyCodes and are at least 1.
	 */
	private static String inPlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * Binds the codes to consecutive parameters and returns the next free index, so the caller can
	 * chain further bindings. With index 4 and two codes, parameters 4 and 5 are set and 6 is
	 * returned.
	 */
	private static int setCurrencyCodes(PreparedStatement pst, int index, String[] curyCodes) throws SQLException {
		for (String code : curyCodes) {
			pst.setString(index++, code);
		}
		return index;
	}

	/**
	 * Sums N_SETT_MONEY_DUE from T_D_AC_TRADE_IVT per actual settlement date and currency.
	 * querCond is raw SQL that must be "" or begin with " AND", such as the output of queryCond.
	 * It must contain no placeholders, because the parameter numbering below assumes there are
	 * none.
	 */
	public static HashMap<String, Double> getTradeData(                              
			String portCode, String begDate, String endDate, String curyCond ,
			Connection con,String querCond) throws SQLException, YssException {

		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {

			String[] curyCodes = splitCurrencyCodes(curyCond);
			// Parameter order: 1 is the start date, 2 is the end date, 3 is the portfolio and 4
			// onward are the currency codes, one per placeholder.
			querySql = "SELECT SUM(N_SETT_MONEY_DUE) AS MONEYINALL,D_SETT_FACT,"
					+ "C_DC_CODE "
					+ " FROM T_D_AC_TRADE_IVT "
					+ " WHERE  D_SETT_FACT >= ? AND D_SETT_FACT  <= ? "
					+ " AND C_PORT_CODE = ? "
					+ " AND C_DC_CODE IN(" + inPlaceholders(curyCodes.length) + ") "
					+" "+querCond
					+ " GROUP BY C_DC_CODE,D_SETT_FACT";

			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			setCurrencyCodes(pst, 4, curyCodes);
			rs = pst.executeQuery();
			// GROUP BY yields one row per currency and date, so keys do not collide. For a NULL
			// sum, JDBC getDouble returns 0.
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") 
						+"-"+ rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception ex) {

			// Every failure, including SQLException, reaches callers wrapped in YssException.
			throw new YssException("查询数据出错", ex);
		} finally {
			// Runs on both success and failure. The connection belongs to the caller and is not
			// closed here.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 按结算日期和币种汇总 TA 销售数据的结算金额
	 */
	public static HashMap<String, Double> getTAXSData(String portCode, String begDate, String endDate,
			String curyCond, Connection con, String querCond)
			throws SQLException, YssException {
		
		// querCond is appended just before the fixed N_CHECK_STATE test. It must therefore be a
		// complete " AND ..." fragment, such as queryCond("TAXS_SG"), or "".
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			
			String[] curyCodes = splitCurrencyCodes(curyCond);
			// Sums N_SETT_MONEY from T_D_AC_SELL_TA grouped by currency and D_SETT. Parameters are
			// numbered as in the single-string getTradeData: dates, portfolio, then currencies.
			querySql = "select sum(N_SETT_MONEY) AS MONEYINALL,D_SETT,C_DC_CODE "
					+" FROM T_D_AC_SELL_TA "
					+" WHERE  D_SETT >= ? AND D_SETT  <= ? "
					+" AND C_PORT_CODE = ? "
					+" AND C_DC_CODE IN(" + inPlaceholders(curyCodes.length) + ") "
					+" "+querCond + " AND N_CHECK_STATE = '1'"
					+" GROUP BY C_DC_CODE,D_SETT";
			
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			setCurrencyCodes(pst, 4, curyCodes);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT"), "yyyy-MM-dd") 
						+"-"+ rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception ex) {
			
			throw new YssException("查询数据出错", ex);
		} finally {
			// Each close has its own try, so a failure closing the result set is only logged and
			// does not stop the statement from being closed. It also cannot replace the value
			// being returned or the exception already thrown.
			try {
				DbFun.closeResultSetFinal(rs);
			} catch (Exception ex) {
				logger.log("现金头寸预测表：获取交易数据出错",ex);
			}
			try {
				DbFun.closeStatementFinal(pst);
			} catch (Exception ex) {
				logger.log("现金头寸预测表：获取交易数据出错",ex);
			}
		}
	}
	
	/**
	 * 产品赎回确认金额 - 销售收入项里所有金额的合计，只取 TAXS_SH 方向
	 */
	public static HashMap<String, Double> getTAXSSHData(String portCode, String begDate, String endDate,
			String curyCond, Connection con, String querCond)
			throws SQLException, YssException {
		
		// Parameter binding and the shape of the result match getTAXSData. The direction filter is
		// written into the SQL as TAXS_SH.
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			
			String[] curyCodes = splitCurrencyCodes(curyCond);
			// The inner query left-joins each sale row to the total of its three listed fee codes,
			// matched through c_iden_rela. nvl turns a missing fee total into 0, so rows without
			// those fees still count in full. For example, a sale of 1000 with matching fees of 3
			// and 2 contributes 995.
			querySql = "select sum(T_A.N_SEll_MONEY-T_A.xssrx) AS MONEYINALL, T_A.D_SETT, T_A.C_DC_CODE "
					+" FROM("
					+" select a.c_iden,a.c_port_code,a.c_dc_code,a.c_ds_code, "
					+" a.d_sett,a.n_sell_money,nvl(xssrx,0) as xssrx "
					+" FROM T_D_AC_SELL_TA a "
					+" left join  (select c_iden_rela,sum(n_fee_money) as xssrx "
					+" from T_D_AC_SELL_TA_FEE " 
					+" where c_fee_code in ('XSL_SHFGZC','XSL_WYFGZC','XSL_BCFGZC') "
					+" group by  c_iden_rela ) b "
					+" on a.c_iden=b.c_iden_rela "
					+" ) T_A "
					+" WHERE  D_SETT >= ? AND D_SETT  <= ? "
					+" AND C_PORT_CODE = ? "
					+" AND C_DC_CODE IN(" + inPlaceholders(curyCodes.length) + ") "
					+ " "
					+ "  AND C_DS_CODE = 'TAXS_SH'"
					+" GROUP BY C_DC_CODE,D_SETT";
			
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			setCurrencyCodes(pst, 4, curyCodes);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT"), "yyyy-MM-dd") 
						+"-"+ rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception ex) {
			
			throw new YssException("查询数据出错", ex);
		} finally {
			try {
				DbFun.closeResultSetFinal(rs);
			} catch (Exception ex) {
				logger.log("现金头寸预测表：产品赎回确认金额 - 销售收入项里所有金额的合计出错",ex);
			}
			try {
				DbFun.closeStatementFinal(pst);
			} catch (Exception ex) {
				logger.log("现金头寸预测表：产品赎回确认金额 - 销售收入项里所有金额的合计出错",ex);
			}
		}
	}
	
	/**
	 * querCond 依次为：表名、金额字段、附加条件、日期字段（见 getQueryCond）
	 */
	public static HashMap<String, Double> getTradeData(                              
			String portCode, String begDate, String endDate, String curyCond ,
			Connection con,String[] querCond) throws Exception {
		
		// querCond must be the four-element array from getQueryCond: table, amount expression,
		// extra condition and date column. The third element chooses the branch. A null element
		// throws inside the try and reaches the caller as YssException.
		StringBuffer querySqlbuf = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		int index = 1;
		String[] curyCodes = splitCurrencyCodes(curyCond);
		String curyIn = inPlaceholders(curyCodes.length);
		try {
			
			// The GPJY test comes before the CKTZ test, so a condition containing both strings
			// takes this branch. This branch sums over a UNION ALL of two parts. Both parts get
			// their currency from T_P_BI_CASH_ACC through the settlement cash account, and their
			// settlement-day settings from rows valid on the bound date.
			if (querCond[2].contains("GPJY")) {
				querySqlbuf.append("SELECT SUM(").append(querCond[1]).append(") AS MONEYINALL, ");
				querySqlbuf.append(querCond[3]).append(" AS D_SETT_FACT")
						.append(",C_DC_CODE FROM ( ");
				// 第一段：结算天数不为 2 且非港股通市场的股票交易
				querySqlbuf.append(" SELECT ").append(querCond[1]).append(",").append(querCond[3])
						.append(" AS ").append(querCond[3]).append(", ");
				// The first part reads the table named in querCond[0]. The settlement-day join is
				// a left join matched by market and a LIKE on the security variety code.
				querySqlbuf.append(" B.C_DC_CODE FROM ").append(querCond[0]).append(" A left join T_P_BI_CASH_ACC B ON A.C_CA_CODE_SETT_DUE=B.C_CA_CODE");	
				querySqlbuf.append(" left join (select C_MKT_CODE, C_SEC_VAR_CODE, N_SETT_DAYS ");
				querySqlbuf.append(" from T_P_CO_TD_SETT_DAYS A where A.D_BEGIN <= ? AND A.D_END >= ? and a.n_check_state = 1) C ");
				querySqlbuf.append(" ON A.C_MKT_CODE = C.C_MKT_CODE AND A.C_SEC_VAR_CODE LIKE '%' || C.C_SEC_VAR_CODE || '%' ");
				querySqlbuf.append(" WHERE  ").append(querCond[3]).append(" >= ? AND ").append(querCond[3]).append("  <= ? ");		
				querySqlbuf.append(" AND A.C_PORT_CODE = ? and a.n_check_state = 1 ");
				querySqlbuf.append(" AND B.C_DC_CODE IN(").append(curyIn).append(")");
				// nvl keeps rows that have no settlement-day setting, because their value counts
				// as 0. HKCG and HKCS rows are excluded here and handled by the second part.
				querySqlbuf.append(" AND nvl(C.N_SETT_DAYS,0) != 2  AND nvl(A.C_MKT_CODE,' ') NOT IN( 'HKCG' ,'HKCS') ");
				querySqlbuf.append(querCond[2]);	
				// 第二段：港股通结算天数为 2 的交易，按同一交易日的净额方向前后顺延一个工作日
				querySqlbuf.append(" UNION ALL ");
				// The second part always reads T_D_AC_TRADE_IVT, restricted to HKCG/HKCS rows with
				// a settlement-day setting of 2. When subquery D's net for the same trade date is
				// <= 0, GETDAY_MKT is called with -1, otherwise with +1. For example, sells of 500
				// and buys of 800 on one trade date give a net of -300, so -1 is used.
				querySqlbuf.append(" SELECT A.N_SETT_MONEY_DUE, case when D.N_SETT_MONEY_DUE<=0 then  GETDAY_MKT(A.C_MKT_CODE, D_SETT_FACT, -1, 'W') else GETDAY_MKT(A.C_MKT_CODE, D_SETT_FACT, 1, 'W') end AS D_SETT_FACT, "); 
				querySqlbuf.append(" C.C_DC_CODE FROM T_D_AC_TRADE_IVT A");
				querySqlbuf.append("  left join (  " );
				// D sums signed amounts per trade date. GPJY_SELL, GPJY_CQ and GPJY_RZMC count as
				// positive and the other listed types as negative. Only trades after
				// GETDAY_MKT(market, bound date, -4, 'W') are included.
				querySqlbuf.append("  select sum(N_SETT_MONEY_DUE) as N_SETT_MONEY_DUE,D_TRADE from ( " );
				querySqlbuf.append(" SELECT case " );
				querySqlbuf.append("  when C_DT_CODE IN ('GPJY_SELL', 'GPJY_CQ', 'GPJY_RZMC') THEN N_SETT_MONEY_DUE " );
				querySqlbuf.append(" ELSE -N_SETT_MONEY_DUE END AS N_SETT_MONEY_DUE,A.D_TRADE " );
				querySqlbuf.append("  FROM T_D_AC_TRADE_IVT A left join T_P_BI_CASH_ACC C   ON A.C_CA_CODE_SETT_DUE = C.C_CA_CODE " );
				querySqlbuf.append("  left join (select C_MKT_CODE,  C_SEC_VAR_CODE, N_SETT_DAYS " );
				querySqlbuf.append(" from T_P_CO_TD_SETT_DAYS A where A.D_BEGIN <= ? AND A.D_END >= ? and a.n_check_state = 1) B " );
				querySqlbuf.append(" ON A.C_MKT_CODE = B.C_MKT_CODE AND A.C_SEC_VAR_CODE LIKE '%' || B.C_SEC_VAR_CODE || '%' " );
				querySqlbuf.append(" WHERE A.C_PORT_CODE = ? AND C_TD_TYPE = 'GPJY'  AND A.C_MKT_CODE IN( 'HKCG','HKCS')   AND B.N_SETT_DAYS = 2 " );
				querySqlbuf.append(" AND C.C_DC_CODE IN (").append(curyIn).append(") and  A.D_TRADE>GETDAY_MKT(A.C_MKT_CODE, ?, -4, 'W') and C_DT_CODE in ( ");
				querySqlbuf.append(" 'GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR','GPJY_SELL', 'GPJY_CQ', 'GPJY_RZMC') " );
				querySqlbuf.append(" and a.n_check_state = 1 ");
				querySqlbuf.append("  ) group by D_TRADE  " );
				querySqlbuf.append(" ) D on D.D_TRADE=A.D_TRADE " );
				querySqlbuf.append(" left join T_P_BI_CASH_ACC C ON A.C_CA_CODE_SETT_DUE = C.C_CA_CODE " );
				querySqlbuf.append(" left join (select C_MKT_CODE, C_SEC_VAR_CODE, N_SETT_DAYS from T_P_CO_TD_SETT_DAYS A where A.D_BEGIN <= ? " );
				querySqlbuf.append(" AND A.D_END >=?) B ON A.C_MKT_CODE = B.C_MKT_CODE " );
				querySqlbuf.append("  AND A.C_SEC_VAR_CODE LIKE '%' || B.C_SEC_VAR_CODE || '%' " );
				querySqlbuf.append("  WHERE A.C_PORT_CODE = ?  and a.n_check_state = 1 " );
				querySqlbuf.append("   AND C_TD_TYPE = 'GPJY' AND C.C_DC_CODE IN (").append(curyIn).append(") and A.C_MKT_CODE IN( 'HKCG','HKCS' ) ");
				querySqlbuf.append(" AND B.N_SETT_DAYS = 2 ");
				querySqlbuf.append(querCond[2]);
				// The range test uses the stored date column, not the shifted date, so a shifted
				// date can fall outside the requested range.
				querySqlbuf.append("  AND ").append(querCond[3]).append(" >= ? AND ").append(querCond[3]).append("  <= ? ");
				// The outer query groups by querCond[3]. This works because a union takes its
				// column names from the first part, where the date column keeps the name
				// querCond[3].
				querySqlbuf.append(" ) GROUP BY C_DC_CODE,").append(querCond[3]);
				
				// Bindings must follow the order of the placeholders in the SQL text. With n
				// currencies there are 5+n in the first part, 4+n in D and 5+n in the rest of the
				// second part, so 14+3n in total. Two currencies give 20. Every settlement-day
				// validity check binds begDate for both bounds.
				pst = con.prepareStatement(querySqlbuf.toString());
				// 第一段
				pst.setDate(index++, YssFun.toSqlDate(begDate));//结算天数设置开始日
				pst.setDate(index++, YssFun.toSqlDate(begDate));//结算天数设置结束日
				pst.setDate(index++, YssFun.toSqlDate(begDate));//日期字段下限
				pst.setDate(index++, YssFun.toSqlDate(endDate));//日期字段上限
				pst.setString(index++, portCode);//组合代码
				index = setCurrencyCodes(pst, index, curyCodes);
				// 第二段按交易日汇总的子查询
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setString(index++, portCode);
				index = setCurrencyCodes(pst, index, curyCodes);
				pst.setDate(index++, YssFun.toSqlDate(begDate));//往前推 4 个工作日的基准日
				// 第二段
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setString(index++, portCode);
				index = setCurrencyCodes(pst, index, curyCodes);
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
			} else if (querCond[2].contains("CKTZ")) {
				querySqlbuf.append("SELECT ").append(querCond[1]).append(" AS MONEYINALL, ");
				querySqlbuf.append(querCond[3]).append(" AS D_SETT_FACT,SEC.C_DC_CODE FROM ")
						.append(querCond[0]).append(" A ");
				querySqlbuf.append(" JOIN (SELECT C_DC_CODE ,C_SEC_CODE ")
						.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1)SEC ON SEC.C_SEC_CODE = A.C_SEC_CODE");
				querySqlbuf.append(" WHERE  ").append(querCond[3]).append(" >= ? AND ").append(querCond[3]).append("  <= ? AND C_PORT_CODE = ?  ");
				querySqlbuf.append(" AND N_CHECK_STATE = 1 AND C_DC_CODE IN(").append(curyIn).append(") ");
				querySqlbuf.append(" AND C_DT_CODE = 'CKTZ_CFTY'  AND C_TD_TYPE = 'CKTZ' ");
			
				querySqlbuf.append(querCond[2]);
				querySqlbuf.append(" GROUP BY C_DC_CODE,").append(querCond[3]);
				
				// Bindings: start date, end date, portfolio, then the n currencies, for 3+n
				// parameters in total.
				pst = con.prepareStatement(querySqlbuf.toString());
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setString(index++, portCode);
				index = setCurrencyCodes(pst, index, curyCodes);
			} else {
				querySqlbuf.append("SELECT SUM(").append(querCond[1]).append(") AS MONEYINALL, ");
				querySqlbuf.append(querCond[3]).append(" AS D_SETT_FACT,C_DC_CODE FROM ")
					  .append(querCond[0]);
				querySqlbuf.append(" WHERE  ").append(querCond[3]).append(" >= ? AND ").append(querCond[3]).append("  <= ? AND C_PORT_CODE = ?  ");
				querySqlbuf.append(" AND C_DC_CODE IN(").append(curyIn).append(") ");
				querySqlbuf.append(querCond[2]);
				querySqlbuf.append(" GROUP BY C_DC_CODE,").append(querCond[3]);
				
				pst = con.prepareStatement(querySqlbuf.toString());
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setString(index++, portCode);
				index = setCurrencyCodes(pst, index, curyCodes);
			}
			
			// Each branch aliases its date to D_SETT_FACT, so reading that column works whatever
			// querCond[3] names.
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") 
						+"-"+ rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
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
	 * 返回 {表名, 金额字段, 附加条件, 日期字段}
	 */
	public static String[] getQueryCond(String cashCode) {
		// Three outcomes are possible. Recognised codes fill all four slots. HGJY_*_ZR, HGJY_*_ZQ,
		// null and unknown codes give four empty strings. CJJY_*_ZR and CJJY_*_ZQ leave all four
		// slots null. Every filled condition starts with "AND" or " AND" so it can follow an
		// existing condition.
		String[] res = new String[4];
		if ("ZQJY_BUY".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_BUY','ZQJY_FX','ZQJY_HS')";
			res[3] = "D_SETT_FACT";
		} else if ("ZQJY_SELL".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL','ZQJY_SH','ZQJY_DF','ZQJY_CX')";
			res[3] = "D_SETT_FACT";
		} else if ("JJJY_BUY".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_BUY','JJJY_SG')";
			res[3] = "D_SETT_FACT";
		} else if ("JJJY_SELL".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'JJJY' AND C_DT_CODE IN ('JJJY_SELL','JJJY_SH')";
			res[3] = "D_SETT_FACT";
		} else if ("GPJY_BUY".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY','GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR')";
			res[3] = "D_SETT_FACT";
		} else if ("GPJY_SELL".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_SELL','GPJY_CQ','GPJY_RZMC')";
			res[3] = "D_SETT_FACT";
		} else if ("HGJY_NHG".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG'";
			res[3] = "D_SETT_FACT";
		} else if ("HGJY_ZHG".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG'";
			res[3] = "D_SETT_FACT";
		} else if ("QZJY_BUY".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_BUY'";
			res[3] = "D_SETT_FACT";
		} else if ("QZJY_SELL".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL'";
			res[3] = "D_SETT_FACT";
		} else if ("QHJY_BUY".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE = 'QHJY_KC'";
			res[3] = "D_SETT_FACT";
		} else if ("QHJY_SELL".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'QHJY' AND C_DT_CODE IN ('QHJY_PC','QHJY_JG')";
			res[3] = "D_SETT_FACT";
		} else if ("CWSS_BUY".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_SALE";
			res[1] = "N_TD_MONEY";
			res[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGSQ','CWSS_SGSQ')";
			res[3] = "D_SETT_FACT";
		} else if ("CWSS_SELL".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_SALE";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'CWSS' AND C_DT_CODE IN('CWSS_RGQR','CWSS_SGQR','CWSS_SHQR')";
			res[3] = "D_SETT_FACT";
		} else if ("XGSG_QR".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IPO";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_QR'";
			res[3] = "D_SETT_FACT";
		} else if ("XGSG_SQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IPO";
			res[1] = "N_TD_MONEY";
			res[2] = " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE = 'XGSG_SQ'";
			res[3] = "D_SETT_FACT";
		} else if ("XZSG_QR".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IPO";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_QR'";
			res[3] = "D_SETT_FACT";
		} else if ("XZSG_SQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IPO";
			res[1] = "N_TD_MONEY";
			res[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE = 'XZSG_SQ'";
			res[3] = "D_SETT_FACT";
		} else if ("DJPX".equals(cashCode)) {
			// This table's filter excludes rows with C_MKT_CODE HKCG.
			res[0] = "T_D_AC_TRADE_EN";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX','DJPX_XJDJ') AND C_MKT_CODE != 'HKCG' ";
			res[3] = "D_SETT_FACT";
		}
		//正回购
		else if ("HGJY_ZHG_SQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' ";
			// The HGJY_*_SQ and HGJY_*_DQ entries filter by C_DV_TYPE_SUB and use D_SETT_DUE as
			// their date column.
			res[3] = "D_SETT_DUE";
		}
		else if ("HGJY_ZHG_ZR".equals(cashCode)) {
			res[0] = "";
			res[1] = "";
			res[2] = "";
			res[3] = "";
		}
		else if ("HGJY_ZHG_ZQ".equals(cashCode)) {
			res[0] = "";
			res[1] = "";
			res[2] = "";
			res[3] = "";
		}
		else if ("HGJY_ZHG_DQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' ";
			res[3] = "D_SETT_DUE";
		}
		//逆回购
		else if ("HGJY_NHG_SQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_SQ' ";
			res[3] = "D_SETT_DUE";
		}
		else if ("HGJY_NHG_ZR".equals(cashCode)) {
			res[0] = "";
			res[1] = "";
			res[2] = "";
			res[3] = "";
		}
		else if ("HGJY_NHG_ZQ".equals(cashCode)) {
			res[0] = "";
			res[1] = "";
			res[2] = "";
			res[3] = "";
		}
		else if ("HGJY_NHG_DQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND C_DV_TYPE_SUB = 'HGJY_DQ' ";
			res[3] = "D_SETT_DUE";
		}
		else if ("CJJY_CR_SQ".equals(cashCode)) {
			// CJJY_CR_SQ and CJJY_CR_DQ use the same filter but differ in amount and date. SQ
			// takes N_TD_MONEY by D_SETT_FIRST, while DQ takes N_SETT_MONEY_DUE by D_SETT_DUE.
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_TD_MONEY";
			res[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'";
			res[3] = "D_SETT_FIRST";
		}
		else if ("CJJY_CR_ZR".equals(cashCode)) {
			// 不设置查询条件，数组元素保持为 null
		}
		else if ("CJJY_CR_ZQ".equals(cashCode)) {
			// 不设置查询条件，数组元素保持为 null
		}
		else if ("CJJY_CR_DQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CR'";
			res[3] = "D_SETT_DUE";
		}
		else if ("CJJY_CC_SQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_TD_MONEY";
			res[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'";
			res[3] = "D_SETT_FIRST";
		}
		else if ("CJJY_CC_ZR".equals(cashCode)) {
			// 不设置查询条件，数组元素保持为 null
		}
		else if ("CJJY_CC_ZQ".equals(cashCode)) {
			// 不设置查询条件，数组元素保持为 null
		}
		else if ("CJJY_CC_DQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_IVT";
			res[1] = "N_SETT_MONEY_DUE";
			res[2] = " AND C_TD_TYPE = 'CJJY' AND C_DT_CODE = 'CJJY_CC'";
			res[3] = "D_SETT_DUE";
		}
		//存款头寸预测
		else if ("CKTZ_CFTY_SQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_DEP";
			// The expression is already an aggregate. Every CKTZ_CFTY entry's condition contains
			// "CKTZ", so getTradeData(String[]...) routes it to its CKTZ branch, which does not
			// wrap the amount in another SUM.
			res[1] = "SUM(N_INCOME) + SUM(N_TD_MONEY)";
			res[2] = "AND C_BUSI_TYPE = 'SQ_SQ' AND C_DV_TYPE_SUB = 'CKTZ_SQ'";
			res[3] = "D_TRADE";
		}
		else if ("CKTZ_CFTY_ZR".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_DEP";
			res[1] = "SUM(N_INCOME) + SUM(N_TD_MONEY)";
			res[2] = "AND C_DV_TYPE_SUB = 'CKTZ_ZR'";
			res[3] = "D_TRADE";
		}
		else if ("CKTZ_CFTY_GC".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_DEP";
			res[1] = "SUM(N_INCOME) + SUM(N_TD_MONEY)";
			res[2] = "AND C_BUSI_TYPE = 'GC_SQ' AND C_DV_TYPE_SUB = 'CKTZ_SQ'";
			res[3] = "D_TRADE";
		}
		else if ("CKTZ_CFTY_DQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_DEP";
			res[1] = "SUM(N_INCOME) + SUM(N_TD_MONEY)";
			res[2] = "AND C_DV_TYPE_SUB = 'CKTZ_DQ'";
			// Among the CKTZ_CFTY entries, DQ dates by D_SETT_FACT and ZQ by D_SETT_DUE; the
			// others use D_TRADE.
			res[3] = "D_SETT_FACT";
		}
		else if ("CKTZ_CFTY_ZQ".equals(cashCode)) {
			res[0] = "T_D_AC_TRADE_DEP";
			res[1] = "SUM(N_INCOME) + SUM(N_TD_MONEY)";
			res[2] = "AND C_DV_TYPE_SUB = 'CKTZ_ZQ'";
			res[3] = "D_SETT_DUE";
		}
		else {
			res[0] = "";
			res[1] = "";
			res[2] = "";
			res[3] = "";
		}
		
		return res;
	}
	
	/**
	 * Assigned a new instance at the start of each getSZJZSellTradeData call and used only inside
	 * that method.
	 */
	private static PaySettService paySettService;

	/**
	 * 按付款结算设置计算费用类现金项目在期间内的结算金额；QSK_ZQF 直接取清算款费用
	 */
	public static HashMap<String, Double> getSZJZSellTradeData(
			String portCode, String begDate, String endDate, String curyCond, Connection conn, String c_CASH_ITEM_CODE) throws Exception {
		// curyCond is bound as a single currency code, not split into a list. begDate is also
		// parsed into accDate, which serves as the accrual date for the settings lookup and the
		// cycle calculation.
		paySettService = new PaySettService();
		
		Date settleDate = null;
		Date dateAtCycle = null;
		StringBuffer buffer = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		Date accDate = YssFun.parseDate(begDate, "yyyy-MM-dd");
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			
			// Sums N_MONEY_COP for rows whose N_MONEY_PAY is 0. The settlement date is computed
			// from D_TRADE with GETDAY_MKT(..., 1, 'W'), and the same expression is used in the
			// range filter and GROUP BY. As a result, each key is one computed date.
			if("QSK_ZQF".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" SELECT SUM(N_MONEY_COP) AS N_TD_MONEY,")
				.append("GETDAY_MKT(C_MKT_CODE, D_TRADE, 1, 'W') as D_SETT_FACT,")
				.append("C_DC_CODE ")
				.append(" FROM T_D_AC_TRADE_SETT WHERE C_IE_CODE = 'QSKX' ")
				.append(" AND N_CHECK_STATE = 1 AND C_FEE_CODE IN ('QSK_ZQF', 'QSK_ZQF_SZ') ")
				.append(" AND N_MONEY_PAY = 0 ")
				.append(" AND C_PORT_CODE = ? ") // 根据组合代码过滤查询条件
				.append(" AND C_DC_CODE = ? ")
				.append(" AND GETDAY_MKT(C_MKT_CODE, D_TRADE, 1, 'W') >= ? ")
				.append(" AND GETDAY_MKT(C_MKT_CODE, D_TRADE, 1, 'W') <= ? ")
				.append(" GROUP BY C_DC_CODE,GETDAY_MKT(C_MKT_CODE, D_TRADE, 1, 'W')")//按日期进行分类汇总
				;
				// Parameter order differs from the trade queries: portfolio, currency, start date,
				// end date.
				pst = conn.prepareStatement(buffer.toString());
				pst.setString(1, portCode);
				pst.setString(2, curyCond);
				pst.setDate(3, YssFun.toSqlDate(begDate));
				pst.setDate(4, YssFun.toSqlDate(endDate));
				rs = pst.executeQuery();
				
				while (rs.next()) {					
					map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") 
							+"-"+ rs.getString("C_DC_CODE"), rs.getDouble("N_TD_MONEY"));
				}
				return map;
			} else {
				// Each setting yields one settlement date and one base date. Settings whose
				// settlement date falls outside the range are skipped. An empty list gives an
				// empty map.
				List<PaySett> paySettSettingList = paySettService
						.queryPaySettleSetting(portCode, accDate, "YYSZ",
								c_CASH_ITEM_CODE, conn);// 按组合、日期、资金类型 YYSZ 和现金项目查询付款结算设置
				for (PaySett paySettSetting : paySettSettingList) {
					// For these three fee codes the cycle starts from the day after accDate. Other
					// codes start from accDate.
					if("YYL_GLF".equals(c_CASH_ITEM_CODE) || "YYL_TGF".equals(c_CASH_ITEM_CODE) || "YYL_XSFWF".equals(c_CASH_ITEM_CODE)) {
						dateAtCycle = paySettService.calcDateAtCycle(YssFun.addDay(accDate, 1),
								paySettSetting.getC_DV_SETT_CYCLE());// 计提周期，这三类费用从次日起算
					} else {
						dateAtCycle = paySettService.calcDateAtCycle(accDate, 
								paySettSetting.getC_DV_SETT_CYCLE());// 计提周期
					}
					// 计算出结算日期
					int offsetDays = paySettSetting.getN_SETT_DAYS();
					settleDate = paySettService.calcOffsetDate(dateAtCycle,// 构建基础日期
							paySettSetting.getC_HDAY_CODE(),// 节假日代码
							paySettSetting.getC_DV_DATE_TYPE(),// 应付日期类型
							offsetDays);// 偏移时间
					// 结算日期不在查询区间内的跳过
					if (settleDate.before(YssFun.parseDate(begDate, "yyyy-MM-dd"))
							|| settleDate.after(YssFun.parseDate(endDate, "yyyy-MM-dd"))) {
						continue;
					}
					
					// The base date reuses the cycle date and holiday code but applies the accrual
					// date type and N_BSETT_DAYS. It selects which day's stock rows are summed.
					offsetDays = paySettSetting.getN_BSETT_DAYS();// 计提偏移天数
					Date baseDate = paySettService.calcOffsetDate(dateAtCycle,// 构建基础日期
							paySettSetting.getC_HDAY_CODE(),// 节假日代码
							paySettSetting.getC_DV_BDATE_TYPE(),// 计提日期类型
							offsetDays);
					// The buffer is reused for every setting. Clearing it prevents the previous
					// statement's text from being prepended.
					buffer.setLength(0);
					// The computed settlement date is bound as parameter 1 and returned as
					// D_SETT_FACT, so the map key uses it rather than the stock date.
					buffer.append(" SELECT C_PORT_CODE,C_DC_CODE,")
					.append(" ? as D_SETT_FACT, ") // 结算日期
					.append(" SUM(N_TD_MONEY * C.N_FUND_WAY) AS N_TD_MONEY ")// 实际金额
					.append(" FROM (SELECT C_PORT_CODE,C_DAI_CODE,C_FEE_CODE,C_DC_CODE,D_STOCK, A.N_ORIG_MONEY   AS N_TD_MONEY ")
					.append(" FROM T_D_AI_STOCK A WHERE substr(a.c_year_month, -2, 2) <> '00' ")
					.append(" and A.C_PORT_CODE = ?")
					// 取库存中的原币金额
					.append(" AND A.D_STOCK = ?").append(" AND A.C_DAI_CODE ='YFK_YYF' and C_DC_CODE =? ");
					// Only the three named codes add a C_FEE_CODE filter. Other cash item codes
					// sum every YFK_YYF row for the currency.
					if("YYL_GLF".equals(c_CASH_ITEM_CODE)) {
						buffer.append("  AND C_FEE_CODE='YYL_GLF' ) B ");// 只取管理费
					} else if("YYL_TGF".equals(c_CASH_ITEM_CODE)) {
						buffer.append("  AND C_FEE_CODE='YYL_TGF' ) B ");// 只取托管费
					} else if("YYL_XSFWF".equals(c_CASH_ITEM_CODE)) {
						buffer.append("  AND C_FEE_CODE='YYL_XSFWF' ) B ");// 只取销售服务费
					} else {
						buffer.append("  ) B ");	
					}
					
					// Each amount is multiplied by N_FUND_WAY from T_S_DAI_ITEM for the matching
					// C_DAI_CODE, which sets its sign.
					buffer.append(" JOIN T_S_DAI_ITEM C ON B.C_DAI_CODE = C.C_DAI_CODE ")// 从科目设置表中取相应的资金方向
					.append(" GROUP BY C_PORT_CODE,C_DC_CODE ");// 按组合代码、币种进行分类汇总
					
					// Closes the previous iteration's result set and statement before they are
					// replaced. The finally block only closes the last pair.
					DbFun.closeResultSetFinal(rs);
					DbFun.closeStatementFinal(pst);
					pst = conn.prepareStatement(buffer.toString());
					pst.setDate(1, YssFun.toSqlDate(settleDate));
					pst.setString(2, portCode);
					pst.setDate(3, YssFun.toSqlDate(baseDate));
					pst.setString(4, curyCond);
					rs = pst.executeQuery();
					
					while (rs.next()) {					
						// When two settings produce the same settlement date and currency, put
						// keeps the later amount and does not add the two.
						map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") 
								+"-"+ rs.getString("C_DC_CODE"), rs.getDouble("N_TD_MONEY"));
					}				
				}
				return map;
			}
		} catch (Exception ex) {
			
			throw new YssException("查询数据出错", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		
	}
	
	/**
	 * 按划入结算日期和币种汇总资金调拨的划入金额
	 */
	public static HashMap<String, Double> getZjhbBuyTradeData( 
			String portCode, String begDate, String endDate, String curyCond,
			Connection conn, String c_CASH_ITEM_CODE) throws Exception {

		// Sums the incoming columns (the _I suffix) of checked ZJHH rows in T_D_AC_CASH, keyed by
		// D_SETT_FACT_I and C_DC_CODE_I. curyCond is bound as one currency. The parameter order is
		// portfolio, start date, end date, currency.
		StringBuffer buffer = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			
			buffer.append(" SELECT SUM(N_TD_MONEY_I) AS MONEYINALL, A.C_DC_CODE_I, D_SETT_FACT_I FROM T_D_AC_CASH A")
			.append(" LEFT JOIN T_P_BI_CASH_ACC B ON A.C_CA_CODE_SETT_DUE_I=B.C_CA_CODE ")
			.append(" WHERE A.N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND A.C_PORT_CODE = ? ")//组合代码
			.append(" AND D_SETT_FACT_I >= ? AND D_SETT_FACT_I <= ? AND A.C_DC_CODE_I = ? ")//结算时间段以及币种
			.append(" AND C_CA_CODE_SETT_DUE_I NOT IN ('19','20','21','04','002') ");
			// HH, HB and LXJZ each add a C_DV_TYPE_SUB filter. Any other cash item code leaves the
			// sub-type unfiltered.
			if ("ZJHB_BUY_HH".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");
			} else if ("ZJHB_BUY_HB".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
			} else if ("ZJHB_BUY_LXJZ".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
			}
			// B is left-joined, but the test on B.N_CHECK_STATE in WHERE drops rows that have no
			// matching account.
			buffer.append("  AND C_DV_ACC_TYPE='ACC_SAV' ")
			.append(" AND B.N_CHECK_STATE > 0  ") // 只取已审核的账户
			.append(" GROUP BY A.C_DC_CODE_I ,D_SETT_FACT_I");

			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, curyCond);
			rs = pst.executeQuery();
			
			while (rs.next()) {					
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT_I"), "yyyy-MM-dd") 
						+"-"+ rs.getString("C_DC_CODE_I"), rs.getDouble("MONEYINALL"));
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
	 * Mirror of getZjhbBuyTradeData using the outgoing columns N_TD_MONEY, C_DC_CODE, D_SETT_FACT
	 * and C_CA_CODE_SETT_DUE. The result is keyed by D_SETT_FACT and C_DC_CODE, with the same
	 * single-currency binding and parameter order.
	 */
	public static HashMap<String, Double> getZjhbSellTradeData( 
			String portCode, String begDate, String endDate, String curyCond,
			Connection conn, String c_CASH_ITEM_CODE) throws Exception {
		
		StringBuffer buffer = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			
			buffer.append(" SELECT SUM(N_TD_MONEY) AS MONEYINALL, A.C_DC_CODE, D_SETT_FACT FROM T_D_AC_CASH A")
			.append(" LEFT JOIN T_P_BI_CASH_ACC B ON A.C_CA_CODE_SETT_DUE=B.C_CA_CODE ")
			.append(" WHERE A.N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND A.C_PORT_CODE = ? ")//组合代码
			.append(" AND D_SETT_FACT >= ? AND D_SETT_FACT <= ? AND A.C_DC_CODE = ? ")//结算时间段以及币种
			.append(" AND C_CA_CODE_SETT_DUE NOT IN ('19','20','21','04','002') ");
			// The sub-type filter is chosen from the SELL codes. Any other code applies no
			// C_DV_TYPE_SUB filter.
			if ("ZJHB_SELL_HH".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HH' ");
			} else if ("ZJHB_SELL_HB".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
			} else if ("ZJHB_SELL_LXJZ".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_LXJZ' ");
			}
			buffer.append("  AND C_DV_ACC_TYPE='ACC_SAV' ")
			.append(" AND B.N_CHECK_STATE > 0  ") // 只取已审核的账户
			.append(" GROUP BY A.C_DC_CODE ,D_SETT_FACT");
			
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, curyCond);
			rs = pst.executeQuery();
			
			while (rs.next()) {					
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd") 
						+"-"+ rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
			}
			return map;
		} catch (Exception ex) {
			
			throw new YssException("查询数据出错", ex);
		} finally {
			
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
}
