/*
 * Reads rows from T_D_AC_TRADE_ZJZJ with n_check_state above zero for one port code, matched
 * either on d_sett (keeping only rows whose d_sett differs from d_sett_due) or on d_sett_due. Rows
 * can also be filtered by one, two or an array of c_td_type values. Each query binds its values as
 * parameters on the connection from getDbConn and maps rows to ZjzjTrade through QueryRunner with
 * a ZjzjTradeSqlBuilder. The three-type overloads wrap their arguments in an array and delegate to
 * the array overloads. getLslsMoney instead runs a PreparedStatement directly and returns a single
 * summed amount.
 */
package com.brabelor.dayf.act.businessOper.oper.zjzj;

import com.brabelor.data.ac.zjzj.dao.ZjzjTradeSqlBuilder;
import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZjzjDao extends BaseAct {

	/**
	 * 根据结算日期查询主交易信息（交割日期不等于确认日期）
	 * 
	 * @param port
	 * @param accDate
	 * @param tdType
	 * @return
	 * @throws SQLException
	 */
	public List<ZjzjTrade> queryZjzjByJsrqMainTrade(String port, Date accDate, String tdType) throws SQLException {
		List<ZjzjTrade> zjzjTrades = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// The d_sett != d_sett_due condition keeps out trades whose d_sett equals their
		// d_sett_due, so only rows settling on accDate apart from their due date come back.
		sqlBuffer.append(" select a.* from T_D_AC_TRADE_ZJZJ a  WHERE a.n_check_state > 0 and a.d_sett != a.d_sett_due");
		sqlBuffer.append(" and a.c_td_type = ? and a.c_port_code = ? and a.d_sett = ? ");
		// Parameter order must match the placeholders: c_td_type, then c_port_code, then d_sett.
		Object[] params = { tdType, port, accDate };
		zjzjTrades = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new ZjzjTradeSqlBuilder(), ZjzjTrade.class);
		return zjzjTrades;
	}

	/**
	 * 根据确认日期查询主交易信息
	 * 
	 * @param port
	 * @param accDate
	 * @param tdType
	 * @return
	 * @throws SQLException
	 */
	public List<ZjzjTrade> queryZjzjByQrrqMainTradeDate(String port, Date accDate, String tdType)
			throws SQLException {
		List<ZjzjTrade> zjzjTrades = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select a.* from T_D_AC_TRADE_ZJZJ a  WHERE a.n_check_state > 0 ");

		// Ordering by C_iden gives a stable row order here; the shown multi-type overloads add no
		// ORDER BY.
		sqlBuffer.append(" and a.c_td_type = ? and a.c_port_code = ? and a.d_sett_due = ? order by C_iden");
		Object[] params = { tdType, port, accDate };
		zjzjTrades = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new ZjzjTradeSqlBuilder(), ZjzjTrade.class);
		return zjzjTrades;
	}
    
	/**
	 * Sums N_TD_MONEY over rows with N_CHECK_STATE exactly 1, the trade's port and settDate as
	 * D_SETT_DUE, limited to C_IDEN values below the trade's id, so only rows before this trade
	 * count. NVL turns an empty match into 0; for example, the lowest id of the day yields 0.
	 */
	public double getLslsMoney(ZjzjTrade zjzjTrade,Date settDate,String Daitype) throws SQLException {
    	double money = 0;
    	PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = null;
		// Daitype must not be null, since equals is called on it; ZJTQ counts both ZJZJTQ_ZJTQ_SB
		// and ZJZJTQ_ZQTQ_SB rows, any other value counts only ZJZJTQ_ZQTQ_SB.
		if(Daitype.equals("ZJTQ")){
			sql = "select NVL(SUM(N_TD_MONEY),0) AS MONEY from T_D_AC_TRADE_ZJZJ a where c_port_code = ? and D_SETT_DUE = ?  and N_CHECK_STATE = 1 and C_TD_TYPE IN ('ZJZJTQ_ZJTQ_SB','ZJZJTQ_ZQTQ_SB') AND C_IDEN < ?";
		}else{
			sql = "select NVL(SUM(N_TD_MONEY),0) AS MONEY from T_D_AC_TRADE_ZJZJ a where c_port_code = ? and D_SETT_DUE = ?  and N_CHECK_STATE = 1 and C_TD_TYPE IN ('ZJZJTQ_ZQTQ_SB') AND C_IDEN < ?";
		}
		pstmt = getDbConn().prepareStatement(sql);
		logger.debug(sql);
		pstmt.setString(1, zjzjTrade.getC_PORT_CODE());
		pstmt.setDate(2, YssFun.toSqlDate(settDate));
		// The bound is strict, so the given trade's own row is never part of the sum.
		pstmt.setString(3, zjzjTrade.getId());
		rs = pstmt.executeQuery();
		// The aggregate yields one row, so money keeps its initial 0 only if no row is returned.
		if(rs.next()) {
			money = rs.getDouble("MONEY");
		}
		DbFun.closeResultSetFinal(rs);
		DbFun.closeStatementFinal(pstmt);
    	return money;
    }
	
	
	/**
	 * 根据确认日期查询主交易信息
	 * 
	 * @param port
	 * @param accDate
	 * @param tdType
	 * @param type
	 * @return
	 * @throws SQLException
	 */
	public List<ZjzjTrade> queryZjzjByQrrqMainTradeDate(String port, Date accDate, String tdType,String type)
			throws SQLException {
		List<ZjzjTrade> zjzjTrades = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select a.* from T_D_AC_TRADE_ZJZJ a  WHERE a.n_check_state > 0 ");

		// The two types are OR-ed, so rows of either type match; passing the same value twice acts
		// like the single-type query without its ordering.
		sqlBuffer.append(" and (a.c_td_type = ? or a.c_td_type = ?) and a.c_port_code = ? and a.d_sett_due = ? ");
		Object[] params = { tdType,type, port, accDate };
		zjzjTrades = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new ZjzjTradeSqlBuilder(), ZjzjTrade.class);
		return zjzjTrades;
	}
	
	/**
	 * 根据结算日期查询主交易信息（交割日期不等于确认日期）
	 * 
	 * @param port
	 * @param accDate
	 * @param tdType
	 * @param type
	 * @return
	 * @throws SQLException
	 */
	public List<ZjzjTrade> queryZjzjByJsrqMainTrade(String port, Date accDate, String tdType,String type)
			throws SQLException {
		List<ZjzjTrade> zjzjTrades = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Same d_sett filter as the single-type version, with either of the two types accepted.
		sqlBuffer.append(" select a.* from T_D_AC_TRADE_ZJZJ a  WHERE a.n_check_state > 0 and a.d_sett != a.d_sett_due");
		sqlBuffer.append(" and (a.c_td_type = ? or a.c_td_type = ?) and a.c_port_code = ? and a.d_sett = ? ");
		Object[] params = { tdType,type, port, accDate };
		zjzjTrades = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new ZjzjTradeSqlBuilder(), ZjzjTrade.class);
		return zjzjTrades;
	}
	
	/**
	 * 根据结算日期查询主交易信息（交割日期不等于确认日期）
	 * 
	 * @param port
	 * @param accDate
	 * @param Types
	 * @return
	 * @throws SQLException
	 */
	public List<ZjzjTrade> queryZjzjByJsrqMainTrade(String port, Date accDate, String[] Types)
			throws SQLException {
		List<ZjzjTrade> zjzjTrades = null;
		StringBuffer sqlBuffer = new StringBuffer();
		List<Object> paramList = new ArrayList<Object>();
		sqlBuffer.append(" select a.* from T_D_AC_TRADE_ZJZJ a  WHERE a.n_check_state > 0 and a.d_sett != a.d_sett_due ");
		// A null Types adds no type filter, so rows of every c_td_type match.
		if (Types!=null) {
			sqlBuffer.append("   and a.c_td_type in(");
			// One placeholder per element is written and its value added to paramList in the same
			// order; for example, three types give in(?,?,?) with three parameters, and the last
			// element closes the parenthesis.
			for (int i = 0; i < Types.length; i++) {
				sqlBuffer.append("?");
				paramList.add(Types[i]);
				if(i<Types.length-1)
				{	
					sqlBuffer.append(",");
				}else
				{
					sqlBuffer.append(")");
				}					
			}		
		}
		// Port and date placeholders follow the type placeholders, so their values are appended to
		// paramList last; the text relies on the preceding ")" or trailing space to separate it.
		sqlBuffer.append("and a.c_port_code = ? and a.d_sett = ? ");
		paramList.add(port);
		paramList.add(accDate);
		Object[] params = paramList.toArray();
		zjzjTrades = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new ZjzjTradeSqlBuilder(), ZjzjTrade.class);
		return zjzjTrades;
	}
	
	/**
	 * 根据确认日期查询主交易信息
	 * 
	 * @param port
	 * @param accDate
	 * @param Types
	 * @return
	 * @throws SQLException
	 */
	public List<ZjzjTrade> queryZjzjByQrrqMainTradeDate(String port, Date accDate, String[] Types)
			throws SQLException {
		List<ZjzjTrade> zjzjTrades = null;
		StringBuffer sqlBuffer = new StringBuffer();
		List<Object> paramList = new ArrayList<Object>();
		sqlBuffer.append(" select a.* from T_D_AC_TRADE_ZJZJ a  WHERE a.n_check_state > 0 ");
		// Same null handling as the d_sett version: no Types means no type filter.
		if (Types!=null) {
			sqlBuffer.append("  and a.c_td_type in(");
			for (int i = 0; i < Types.length; i++) {
				sqlBuffer.append("?");
				paramList.add(Types[i]);
				if(i<Types.length-1)
				{	
					sqlBuffer.append(",");
				}else
				{
					sqlBuffer.append(")");
				}					
			}		
		}
		// Here the date is matched against d_sett_due, with no d_sett condition.
		sqlBuffer.append("and a.c_port_code = ? and a.d_sett_due = ? ");
		paramList.add(port);
		paramList.add(accDate);
		Object[] params = paramList.toArray();
		zjzjTrades = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new ZjzjTradeSqlBuilder(), ZjzjTrade.class);
		return zjzjTrades;
	}

	/**
	 * 根据结算日期查询三种交易类型的主交易信息（交割日期不等于确认日期）
	 */
	public List<ZjzjTrade> queryZjzjByJsrqMainTrade(String port, Date accDate, String tdType, String type,
			String type2) throws SQLException {
		// Delegates with a three-element array; repeated values just repeat a placeholder in the
		// IN list.
		return queryZjzjByJsrqMainTrade(port, accDate, new String[] { tdType, type, type2 });
	}

	/**
	 * 根据确认日期查询三种交易类型的主交易信息
	 */
	public List<ZjzjTrade> queryZjzjByQrrqMainTradeDate(String port, Date accDate, String tdType, String type,
			String type2) throws SQLException {
		// Delegates with a three-element array, so the result has the same filters as the array
		// overload.
		return queryZjzjByQrrqMainTradeDate(port, accDate, new String[] { tdType, type, type2 });
	}
}
