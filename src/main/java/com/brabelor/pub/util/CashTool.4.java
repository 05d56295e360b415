package com.brabelor.pub.util;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class CashTool {
	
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
			buffer.append(" SELECT SUM(N_TD_MONEY_I) AS MONEYINALL, C_DC_CODE_I, D_SETT_FACT_I FROM T_D_AC_CASH ");
			buffer.append(" WHERE N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND C_PORT_CODE = ? ");
			buffer.append(" AND D_SETT_FACT_I >= ? AND D_SETT_FACT_I <= ? AND C_DC_CODE_I = ? ");
			
			// An unmatched code adds no sub-type filter, so every ZJHH sub-type is summed.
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
			pst.setString(4, curyCond);
			rs = pst.executeQuery();	
			while (rs.next()){
				// The key is the settlement date in yyyy-MM-dd, a hyphen, then the currency code,
				// e.g. "2020-01-02-USD". Callers must build lookups the same way.
				map.put((YssFun.formatDate(rs.getDate("D_SETT_FACT_I"),"yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE_I")), new Double(rs.getDouble("MONEYINALL")));
			}
		}catch (Exception ex){
			// Any failure, including a bad date string, is rethrown wrapped as YssException. The
			// statement and result set are closed in all cases, but the connection is left open
			// for the caller.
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
			// This item joins the settlement account and keeps only ZJHH_HB rows on savings
			// accounts whose account record is also checked. Every other code uses the plain
			// query.
			if ("YW_ZJHB_SELL_CKHB".equals(c_CASH_ITEM_CODE)) {
				buffer.append(" SELECT SUM(N_TD_MONEY) AS MONEYINALL, A.C_DC_CODE, D_SETT_FACT FROM T_D_AC_CASH A");
				buffer.append(" LEFT JOIN T_P_BI_CASH_ACC B ON A.C_CA_CODE_SETT_DUE=B.C_CA_CODE ");
				buffer.append(" WHERE A.N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND A.C_PORT_CODE = ? ");
				buffer.append(" AND D_SETT_FACT >= ? AND D_SETT_FACT <= ? AND A.C_DC_CODE = ? ");
				buffer.append(" AND  C_DV_TYPE_SUB = 'ZJHH_HB' ");
				buffer.append("  AND C_DV_ACC_TYPE='ACC_SAV' AND B.N_CHECK_STATE > 0  ");
				buffer.append(" GROUP BY A.C_DC_CODE ,D_SETT_FACT");
			}else{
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
	 * Returns an empty string when both the market code and the account code are null or empty,
	 * which adds no condition.
	 */
	private static String appendQueryCondition(CashItemQuery cashItemQuery){
		StringBuffer buf = new StringBuffer();
		if (!StringUtil.IsNullOrEmptyT(cashItemQuery.getC_MKT_CODE())) {
			buf.append(" AND C_MKT_CODE IN ('");
			// Single quotes are doubled, then each | becomes ',' so "A|B" becomes IN ('A','B').
			// The values are written into the SQL text rather than bound as parameters.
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
			// Only CNY rows, or rows settled through an account whose nature is NA_EXT, are
			// counted.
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
			// The sum is negated, so outflows on the sell side come back with the opposite sign to
			// the raw N_TD_MONEY.
			buffer.append(" SELECT -SUM(N_TD_MONEY) AS MONEYINALL, C_DC_CODE, D_SETT_FACT FROM T_D_AC_CASH ");
			buffer.append(" WHERE N_CHECK_STATE > 0 AND C_TD_TYPE = 'ZJHH' AND C_PORT_CODE = ? ");
			buffer.append(" AND D_SETT_FACT >= ? AND D_SETT_FACT <= ? AND C_DC_CODE = ? ");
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
			// The query range is moved forward by day market working days, so rows whose trade
			// date falls that many days later are read.
			Date dateBegin = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(begDate), mktCode, day, "DATETYPE_WORK");
			Date dateEnd = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(endDate), mktCode, day, "DATETYPE_WORK");
			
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
				// Reset on every row so a day that matches neither branch is stored as 0, not as
				// the previous day's amount.
				money = 0;
				// The summed amount is negative for net sales and positive for net buys. A SELL
				// item keeps only net sales, as a positive number, and a BUY item keeps only net
				// buys; any other day is stored as 0 rather than left out.
				if(c_CASH_ITEM_CODE.contains("SELL")&& rs.getDouble("MONEYINALL") < 0){
					money = rs.getDouble("MONEYINALL") * -1;
				}else if(c_CASH_ITEM_CODE.contains("BUY")&& rs.getDouble("MONEYINALL") > 0){
					money = rs.getDouble("MONEYINALL");
				}
				// Shifts the trade date back by the same number of market working days used to
				// move the range forward, so each map key is the settlement-side date rather than
				// D_TRADE.
				Date settDate = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(rs.getDate("D_TRADE")), mktCode, -day, "DATETYPE_WORK");
				// The key always ends in -CNY, although the query only selects HKD rows.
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
			Date dateBegin = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(begDate), mktCode, day, "DATETYPE_WORK");
			Date dateEnd = HolidaysAide.getTargetDateOnMkt(YssFun.toSqlDate(endDate), mktCode, day, "DATETYPE_WORK");
			
			buffer.append(" SELECT SUM(N_MONEY_COP) AS MONEYINALL, D_TRADE, C_DC_CODE ");
			buffer.append(" FROM T_D_AC_TRADE_SETT WHERE C_PORT_CODE = ? AND D_TRADE >= ? AND D_TRADE <= ? AND C_MKT_CODE = ? ");
			// Only payable fee rows with a nonzero N_MONEY_COP and zero N_MONEY_PAY are summed.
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
				// Unlike getGgtData, the key here uses the row's own currency code.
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
		Date dateBeg = YssFun.parseDate(begDate,"yyyy-MM-dd");
		Date DateEnd = YssFun.parseDate(endDate,"yyyy-MM-dd");
		try {
			buf.append(" SELECT SUM(N_MONEY_PAY) AS MONEYINALL, C_DC_CODE, D_TRADE ");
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
			// The upper bound is endDate plus one day, because the summing loop below needs the
			// amount of the day after endDate.
			pst.setDate(3, YssFun.toSqlDate(YssFun.addDay(DateEnd, 1)));
			pst.setString(4, curyCond);
			if ("YYSZ".equalsIgnoreCase(ieItem)) {
				// Parameter 5 exists only when the YYSZ clause was appended; both checks compare
				// ieItem case-insensitively and must stay in step, or the parameter count will not
				// match the SQL.
				pst.setString(5, feeCode);
				}
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put((YssFun.formatDate(rs.getDate("D_TRADE"), "yyyy-MM-dd") + "-" + rs.getString("C_DC_CODE")),new Double(rs.getDouble("MONEYINALL")));
			}
			
			Date date = dateBeg;
			do{
				// Each day's total is that day's amount plus the next day's for the same currency;
				// a missing day counts as 0. For example, 100.0 on the 1st and 50.0 on the 2nd
				// give 150.0 for the 1st. The query reads one day past endDate so the last day
				// also has a next day to add.
				map2.put(YssFun.formatDate(date, "yyyy-MM-dd") + "-" + curyCond,
						(map.get(YssFun.formatDate(date, "yyyy-MM-dd") + "-" + curyCond) == null? 0:(Double)map.get(YssFun.formatDate(date, "yyyy-MM-dd") + "-" + curyCond))
						+(map.get(YssFun.formatDate(YssFun.addDay(date, 1), "yyyy-MM-dd") + "-" + curyCond)==null?0:(Double)map.get(YssFun.formatDate(YssFun.addDay(date, 1), "yyyy-MM-dd") + "-" + curyCond))
						);
				date=YssFun.addDay(date, 1);
				
			}while(YssFun.dateDiff(date, DateEnd) >= 0);
			return map2;
		} catch (Exception e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

	}
}
