package com.brabelor.data.ac.cashbrowph.dao;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.YssFun;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class CashBrowPhDao extends GeneralDao {
	/**
	 * querCond is spliced into the SQL as text, not bound. Index 0 is the table, 1 the summed
	 * column, 2 a trailing fragment appended after the port filter (so it must begin with AND or
	 * be empty), and 3 the date column that is both matched and grouped on.
	 */
	public static String getTradeData(String portCode, Date begDate, Connection con, String[] querCond, boolean isJw) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			// Because of GROUP BY, no matching rows means no result row at all, so NVL never fires
			// and "0.0" is returned without passing through getJKJE.
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).append(" GROUP BY ")
					.append(querCond[3]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if( pst != null ){
				DbFun.closeStatementFinal(pst);
			}
		}
	}
	
	/**
	 * Same as getTradeData, except that it groups by querCond[4] instead of querCond[3]. The
	 * database must therefore accept querCond[3] in the select list under that grouping.
	 */
	public static String getTradeDataOfNext(String portCode, Date begDate, boolean isJw, Connection con, String[] querCond) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).append(" GROUP BY ")
					.append(querCond[4]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			// If the grouping yields several rows, each overwrites ye, and only the last row's
			// rounded sum is returned.
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if( pst != null ){
				DbFun.closeStatementFinal(pst);
			}
		}
	}
	
	/**
	 * The Boolean is unboxed inside getJKJE. A null jwType only fails once a row exists; the
	 * NullPointerException is then wrapped in YssException.
	 */
	public static String getTradeData(String portCode, Date begDate, Connection con, String[] querCond, Boolean jwType) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).append(" GROUP BY ")
					.append(querCond[3]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), jwType);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if( pst != null ){
				DbFun.closeStatementFinal(pst);
			}
		}
	}
	
	public static String getTradeDataOfNext(String portCode, Date begDate, Connection con, String[] querCond, Boolean jwType) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).append(" GROUP BY ")
					.append(querCond[4]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), jwType);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if( pst != null ){
				DbFun.closeStatementFinal(pst);
			}
		}
	}
	
	/**
	 * This query has no GROUP BY, so exactly one row always comes back and NVL turns an empty
	 * match into 0. Rows qualify when querCond[3] <= begDate <= querCond[4], with both ends
	 * inclusive.
	 */
	public static String getSpellTradeData(String portCode, Date begDate, boolean isJw, Connection con, String[] querCond) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL")
					.append(" FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append("<= ? AND ").append(querCond[4]).append(" >= ? AND C_PORT_CODE = ? ")
					.append(querCond[2]).toString();
			pst = con.prepareStatement(querySql);
			// Both placeholders take the same date. The order must follow the two comparisons in
			// the SQL.
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if( pst != null ){
				DbFun.closeStatementFinal(pst);
			}
		}
	}
	
	/**
	 * Returns the raw sum, not rounded and not scaled to 10000 units. The lower bound is compared
	 * against getday_hday('CN', begDate, offset, 'W'), not against begDate itself.
	 */
	public static double getSpellTradeData(String portCode, Date begDate, Connection con, String[] querCond, String offset) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		double ye = 0;
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL")
					.append(" FROM ").append(querCond[0]).append(" WHERE  ").append(querCond[3]).append("<= ? AND ")
					.append(querCond[4]).append(" >= getday_hday('CN',  ?, ?, 'W') AND C_PORT_CODE = ? ")
					.append(querCond[2]).toString();
			pst = con.prepareStatement(querySql);
			// The bind order is the date, then offset, then port, matching the placeholders.
			// getday_hday takes the date and the offset between its two literal arguments.
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, offset);
			pst.setString(4, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = rs.getDouble("MONEYINALL");
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}

	/**
	 * Here querCond[4] is bounded by actDate (<=) and querCond[3] must equal begDate, which is the
	 * reverse of the index roles in the range overload.
	 */
	public static String getSpellTradeData(String portCode, Date actDate, Date begDate, boolean isJw, Connection con, String[] querCond) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL")
					.append(" FROM ").append(querCond[0]).append(" WHERE  ").append(querCond[4]).append("<= ? AND ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(actDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}

	/**
	 * This uses its own querCond layout: 0 is the main table (a), 1 the joined table (b), 2 the
	 * amount column of a, 3 the column of b added to it, 4 the a-date bounded by actDate, 5 the
	 * a-date equal to begDate, and 6 the trailing fragment.
	 */
	public static String getSpellTradeDataWithFee(String portCode, Date actDate, Date begDate, boolean isJw, Connection con, String[] querCond) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		try {
			// A missing b row gives NULL, which NVL turns into 0 before the addition. If several b
			// rows share one C_IDEN_RELA, the a amount is counted once per b row.
			querySql = new StringBuilder(" SELECT NVL(SUM(a.").append(querCond[2]).append(" + NVL(b.")
					.append(querCond[3]).append(",0)),0) AS MONEYINALL  FROM ").append(querCond[0])
					.append(" a left join (select * from ").append(querCond[1]).append(" )b on a.c_IDEN = b.C_IDEN_RELA ")
					.append(" WHERE a.").append(querCond[4]).append(" <= ? AND a.").append(querCond[5])
					.append(" = ? AND a.C_PORT_CODE = ? ").append(querCond[6]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(actDate));
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}

	/**
	 * Same query as getTradeData, but it returns the unrounded sum as a double. It returns 0 when
	 * no group matches.
	 */
	public static double getTradeDataOfMoney(String portCode, Date begDate, Connection con, String[] querCond) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		double ye = 0;
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = ? AND C_PORT_CODE = ? ").append(querCond[2]).append(" GROUP BY ")
					.append(querCond[3]).toString();
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = rs.getDouble("MONEYINALL");
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}
	
	/**
	 * The date column must equal the day getday_hday('CN', begDate, offset, 'W') returns, not
	 * begDate itself.
	 */
	public static double getPreDateTradeDataOfMoney(String portCode, Date begDate, Connection con, String[] querCond, String offset) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		double ye = 0;
		try {
			querySql = new StringBuilder("SELECT NVL(SUM(").append(querCond[1]).append("),0) AS MONEYINALL,")
					.append(querCond[3]).append(" AS D_SETT_FACT FROM ").append(querCond[0]).append(" WHERE  ")
					.append(querCond[3]).append(" = getday_hday('CN',?,?,'W') AND C_PORT_CODE = ? ").append(querCond[2])
					.append(" GROUP BY ").append(querCond[3]).toString();
			pst = con.prepareStatement(querySql);
			// The bind order is date, offset, port, following the placeholders in the SQL.
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, offset);
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = rs.getDouble("MONEYINALL");
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}

	// 金额换算为万元并取整，isJw 决定正负金额各自的取整方向
	public static String getJKJE(double money, boolean isJw) {
		String ye = "0.0";
		if (isJw) {
			if (money >= 0) {
				ye = String.valueOf(YssFun.roundIt(money / 10000, 0, true));
			} else {
				ye = String.valueOf(YssFun.roundIt(money / 10000, 0, false));
			}
		} else {
			if (money >= 0) {
				ye = String.valueOf(YssFun.roundIt(money / 10000, 0, false));
			} else {
				ye = String.valueOf(YssFun.roundIt(money / 10000, 0, true));
			}
		}
		return ye;
	}

	/**
	 * The SUM has no NVL, so with no matching trades it yields NULL. getDouble reads that as 0, so
	 * 0 is returned. Buys count as negative and sells as positive, so the result is the net
	 * settlement amount for the day and market.
	 */
	public static Double getGpTradeData(String portCode, Date begDate, Connection con, String mkt) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		double money = 0;
		try {
			// Only checked trades (N_CHECK_STATE = 1) of the two GPJY detail codes are included.
			// Any other C_DT_CODE is excluded even if it carries the GPJY type.
			querySql = " select SUM(money) as MONEYINALL from(  "
					+ "select case when C_DT_CODE = 'GPJY_BUY' then -N_SETT_MONEY_DUE else N_SETT_MONEY_DUE    end as money from T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_TRADE = ? AND C_MKT_CODE = ? and C_TD_TYPE = 'GPJY'   and C_DT_CODE in ('GPJY_BUY','GPJY_SELL') AND N_CHECK_STATE = 1) ";
			pst = con.prepareStatement(querySql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, mkt);
			rs = pst.executeQuery();
			while (rs.next()) {
				money = rs.getDouble("MONEYINALL");
			}
		}catch(Exception ex){
			throw new YssException("查询数据出错",ex);
		}finally {
			if( rs != null ){
				rs.close();
			}
			if( pst != null){
				pst.close();
			}
		}
		return money;
	}
	
	/**
	 * The trade date is shifted with the 'HG' calendar, not 'CN' as in the other offset queries.
	 * dtCode does not enter the query.
	 */
	public static Double getGpTradeDataOffset(String portCode, Date begDate, Connection con, String mkt, String offset, String dtCode) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		double money = 0;
		try {
			querySql = " select SUM(money) as MONEYINALL from(  "
					+ "select case when C_DT_CODE = 'GPJY_BUY' then -N_SETT_MONEY_DUE else N_SETT_MONEY_DUE    end as money from T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_TRADE = getday_hday('HG',?,?,'W') AND C_MKT_CODE = ? and C_TD_TYPE = 'GPJY'   and C_DT_CODE in('GPJY_BUY','GPJY_SELL') AND N_CHECK_STATE = 1) ";
			pst = con.prepareStatement(querySql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			// The bind order is port, date, offset, market. It must follow the placeholder order,
			// with the shifted date coming before the market.
			pst.setString(3, offset);
			pst.setString(4, mkt);
			rs = pst.executeQuery();
			while (rs.next()) {
				money = rs.getDouble("MONEYINALL");
			}
		}catch(Exception ex){
			throw new YssException("查询数据出错",ex);
		}finally {
			if( rs != null ){
				rs.close();
			}
			if( pst != null){
				pst.close();
			}
		}
		return money;
	}
	
	/**
	 * Opens and releases its own connection rather than using a caller's. It falls back to 2 days
	 * when no checked row matches. varCode is used as a LIKE pattern, and rownum = 1 keeps
	 * whichever matching row Oracle returns first.
	 */
	public int getTdSettDays(String portCode,String mkt,String varCode){
		int days = 2;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{
			conn = this.loadNewConnection();
			String sql = "select N_SETT_DAYS from T_P_CO_TD_SETT_DAYS where c_mkt_code = ? " +
					"and c_sec_var_code like ? and n_check_state = 1 and rownum = 1";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, mkt);
			pstmt.setString(2, varCode);
			
			rs = pstmt.executeQuery();
			
			if(rs.next()){
				days = rs.getInt("N_SETT_DAYS");
									
			}
		}
		catch(Exception ex) {
			  throw new BusinessException("获取交易结转天数出错!"+ex.getMessage(),ex);
		  }finally {
			  this.closeResultSetFinal(rs);
		      this.closeStatementFinal(pstmt);
		      this.releaseConnection(conn);  
		  }
		return days;
	}
	
	/**
	 * Falls back to 1 day when no checked row matches. The date must lie within D_BEGIN..D_END
	 * inclusive. Type is matched against C_DV_SETT_MODE, and secVar is a LIKE pattern.
	 */
	public int getZJHHDays(String portCode,String mkt,java.util.Date date,String secVar,String Type){
		int days = 1;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{
			conn = this.loadNewConnection();
			String sql = " select a.N_SETT as days from V_P_CO_CASH_SETT a "
				+" LEFT JOIN T_P_BI_CASH_ACC B " 
				+"  ON A.C_CA_CODE_SETT = B.C_CA_CODE "			
				+" where a.c_port_code = ? " +
					 " and a.c_mkt_code = ? " 
					+" AND (? BETWEEN A.D_BEGIN AND A.D_END) "
				 	+" and a.C_DV_SETT_MODE = ? " +
				    " and a.C_SEC_VAR_CODE like ? " +
					" and a.n_check_state = 1 and rownum = 1 ";
			
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			pstmt.setString(2, mkt);
			pstmt.setDate(3, YssFun.toSqlDate(date));
			// Type binds to the fourth placeholder (settle mode) and secVar to the fifth
			// (variety). This is not the order of the method's parameters.
			pstmt.setString(4, Type);
			pstmt.setString(5, secVar);
			rs = pstmt.executeQuery();
			if(rs.next()){
				days = rs.getInt("days");
			}
		}
		catch(Exception ex) {
			  throw new BusinessException("获取交易结转天数出错!"+ex.getMessage(),ex);
		  }finally {
			  this.closeResultSetFinal(rs);
		      this.closeStatementFinal(pstmt);
		      this.releaseConnection(conn);  
		  }
		return days;
	}
}
