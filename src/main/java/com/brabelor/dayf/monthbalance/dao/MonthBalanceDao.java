/*
 * Reads monthly lock records and valuation check records through JDBC. Each public query method
 * opens its own connection with loadNewConnection and releases it in finally. Port code lists
 * arrive as comma-separated strings. Most methods turn them into an Oracle array bound to a
 * TABLE(?) subquery. The four-argument isMonthBalanceed instead writes them into R_D_CLR_PARAM
 * through insertClrParam on the same connection before querying, so that insert has to run first.
 * Lock dates are 'yyyy-MM' text, and both isMonthBalanceed overloads expand every locked month
 * into one port_yyyyMMdd string per day.
 */
package com.brabelor.dayf.monthbalance.dao;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.uco.support.comm.pojo.MonthBalance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
	 * <p>类描述: 月结 Dao.
	 */

public class MonthBalanceDao extends GeneralDao  {
	
	public MonthBalanceDao(DbPool dbPool,SQLBuilder sqlbuilder) {
		super(dbPool,sqlbuilder);
	}

	/**
	 * Returns the ports whose lock row is in state LOCK for the month before DateTime. Only the
	 * port code and lock date are filled on each MonthBalance.
	 */
	public List<BasePojo> queryByPortCode(String ports,String DateTime) {
		List<BasePojo> pojoLists = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;  
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			 // C_LOCK_DATE is compared as a string against to_char(..., 'yyyy-MM'), so stored
			 // values must use exactly that format. add_months(-1) rolls the year back, so January
			 // looks up December of the previous year.
			 sql = " select C_PORT_CODE,C_LOCK_DATE from T_R_FR_MONTHLY_LOCK" +
				" where c_port_code  IN (SELECT * FROM TABLE(?)) and C_LOCK_DATE = to_char(add_months(to_date(?, 'yyyy-MM'),-1), 'yyyy-MM') and C_LOCK_STATE = 'LOCK' ";
			 pstmt = conn.prepareStatement(sql);
			 logger.debug(sql);
			 // The comma-separated port string becomes a SQL array bound to the TABLE(?) subquery,
			 // so the IN list has a single placeholder however many ports are passed.
			 pstmt.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(ports),conn));
			 // DateTime must be 'yyyy-MM' text, because the SQL parses it with to_date(?,
			 // 'yyyy-MM').
			 pstmt.setObject(2, DateTime);
			 rs=pstmt.executeQuery();
			 while(rs.next()){
				 MonthBalance monthbalance = new MonthBalance();
				
				 monthbalance.setC_PORT_CODE(rs.getString("C_PORT_CODE"));//组合代码
				 monthbalance.setC_LOCK_DATE(rs.getString("C_LOCK_DATE"));//日期
				 
				 pojoLists.add(monthbalance);
			 }
			 return pojoLists;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ex.getMessage(),ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);			
		}
	}
	

			 
	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,
			Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;  
		ResultSet rs = null;
		String sql = "";
		try {
			// 去掉paraMap中多余的参数
			paraMap.remove("C_FUN_CODE");
			paraMap.remove("C_IDF_CODE");
			//获取参数名集合
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			// The SQL is built from the full name list before the trailing entry is removed. That
			// entry still shapes the SQL text but never takes a bind index.
			sql=sqlbuilder.getQueryConditionSql(paraNameList);
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			//去掉最后一个whereModel
			if(SqlUtil.isSearchTypeValueExists(paraNameList)){
			  paraNameList.remove(paraNameList.size()-1);//去掉whereModel
			}
			// Values are bound in list order, so the name order must match the placeholder order
			// of the generated SQL. N_CHECK_STATE is skipped without advancing index.
			int index=1;
			for(String valueFieldName:paraNameList){
				if("N_CHECK_STATE".equals(valueFieldName))
				  continue;
				// ARRAY_ 开头的参数需要转换成数组进行查询
				if (valueFieldName.startsWith("ARRAY_")){
					// Names starting with ARRAY_ get the same string-to-array conversion as the
					// port lists, for TABLE(?) style conditions.
					pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
				}else {
					pstmt.setObject(index, paraMap.get(valueFieldName));
				}
				index++;
			}
			
			rs=pstmt.executeQuery();
			// Each row is mapped into a new instance of clazz, using the same name resolver and
			// builder as the DAO.
			ResultSetTools resultTools=new ResultSetTools(dbNameResolver,sqlbuilder);
			while(rs.next()){
				 BasePojo t = resultTools.ResultToBean(rs, clazz);
				 pojoList.add(t);
			 }
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败："+ex.getMessage(),ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);			
		}
	}
	
	

	/**
	 * 查询当月未复核的估值核对日期
	 * @param c_PORT_CODE
	 * @param d_BIZ_DATE
	 * @return
	 * @throws Exception
	 */
	public List<Date> checkShpzCheck(String c_PORT_CODE, String d_BIZ_DATE) throws Exception{
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		List<Date> dateList = new ArrayList<Date>();
		try {
			// to_date(?, 'yyyy-MM') yields the first day of the month, and +1-1 leaves it
			// unchanged. The exclusive upper bound is the first day of the next month, so exactly
			// one calendar month is searched. Only rows with N_CHECK_STATE = 0 count.
			String sql = " select distinct d_chk_acc from T_D_AI_ACT_VAL where c_port_code = ?"
					+ " and d_chk_acc >= to_date(?, 'yyyy-MM')+1-1 and d_chk_acc < add_months(to_date(?, 'yyyy-MM'),+1)"
					+ " and N_CHECK_STATE = 0 ";

			//获取连接
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, c_PORT_CODE);
			// The month string fills both placeholders 2 and 3, once for each end of the range.
			pst.setString(2, d_BIZ_DATE);
			pst.setString(3, d_BIZ_DATE);
			rs = pst.executeQuery();
			//存放未复核的日期
			while(rs.next()){
				dateList.add(rs.getDate("d_chk_acc"));
			}
		}catch (Exception e) {
			// Unlike the query methods above, the original exception is rethrown unwrapped.
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
			releaseConnection(conn);
		}
		return dateList;
	}

/**
	 * 查询当月制单人与复核人相同的日期
	 * @param c_PORT_CODE
	 * @param d_BIZ_DATE
	 * @return
	 * @throws Exception
	 */
	public List<Date> checkpzCheck(String c_PORT_CODE, String d_BIZ_DATE) throws Exception{
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		List<Date> dateList = new ArrayList<Date>();
		try {
			// Both sides of the join keep only checked rows (N_CHECK_STATE = 1) with a non-blank
			// checker in the same port and month, joined on C_IDEN. The outer filter keeps dates
			// where the creator equals the checker. trim of a blank string gives null in Oracle,
			// so blank checkers are excluded.
			String sql = " select distinct d_chk_acc from ("
					+ " select a.C_IDEN,a.d_chk_acc,a.C_CREATE_BY,b.C_CHECK_BY "
					+ " from T_D_AI_ACT_VAL a "
					+ " left join (select C_IDEN,C_CHECK_BY from T_D_AI_ACT_VAL "
					+ " where trim(C_CHECK_BY) is not null "
					+ " and N_CHECK_STATE = 1 and c_port_code = ?"
					+ " and d_chk_acc >= to_date(?, 'yyyy-MM')+1-1 and d_chk_acc < add_months(to_date(?, 'yyyy-MM'),+1)"
					+ " )b on a.C_IDEN = b.C_IDEN where "
					+ " trim(a.C_CHECK_BY) is not null and a.N_CHECK_STATE = 1 "
					+ " and a.c_port_code = ? "
					+ " and a.d_chk_acc >= to_date(?, 'yyyy-MM')+1-1 and a.d_chk_acc < add_months(to_date(?, 'yyyy-MM'),+1))"
					+ " where C_CREATE_BY = C_CHECK_BY ";
				

			//获取连接
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			// Six placeholders: port and month twice for the inner subquery, then port and month
			// twice again for the outer filter. The setString order must follow that layout.
			pst.setString(1, c_PORT_CODE);
			pst.setString(2, d_BIZ_DATE);
			pst.setString(3, d_BIZ_DATE);
			pst.setString(4, c_PORT_CODE);
			pst.setString(5, d_BIZ_DATE);
			pst.setString(6, d_BIZ_DATE);
			rs = pst.executeQuery();
			//存放制单人与复核人相同的日期
			while(rs.next()){
				dateList.add(rs.getDate("d_chk_acc"));
			}
		}catch (Exception e) {
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
			releaseConnection(conn);
		}
		return dateList;
	}
	

	public List<String> isMonthBalanceed(String portCode, String d_start,String d_end) throws Exception{
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		List<String> portList = new ArrayList<String>();
		try {
			// start_date is the first day of each lock month and end_date is its last day (next
			// month's first day minus one). Months are compared with to_date, so the
			// d_start..d_end range is inclusive at both ends.
			String sql = " select C_PORT_CODE,(to_date(c_lock_date, 'yyyy-MM') -1+1) as start_date,add_months(to_date(c_lock_date, 'yyyy-MM'), +1)-1 as end_date" +
				" from T_R_FR_MONTHLY_LOCK" +
				" where c_port_code IN (SELECT * FROM TABLE(?)) and to_date(c_lock_date,'yyyy-MM') >= to_date(?,'yyyy-MM') and to_date(c_lock_date,'yyyy-MM') <= to_date(?,'yyyy-MM') and C_LOCK_STATE = 'LOCK' ";

			
			//获取连接
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCode), conn));
			pst.setString(2, d_start);
			pst.setString(3, d_end);
			rs = pst.executeQuery();
			//存放已月结的组合日期
			while(rs.next()){//共多少天，就是多少个日期
				Date d_start1 = rs.getDate("start_date");
				Date d_end1 = rs.getDate("end_date");

				// The loop includes day itself, so a difference of 29 yields 30 entries, for i
				// from 0 to 29, one per calendar day of the month.
				int day = YssFun.dateDiff(d_start1, d_end1);
				for(int i=0; i<=day; i++){
					String c_lock_date = YssFun.formatDate(YssFun.addDay(d_start1, i), "yyyyMMdd");
					// Each entry is the port code, an underscore, then the day as yyyyMMdd, so
					// callers can look up a port and day pair with one string.
					portList.add(rs.getString("c_port_code")+"_"+c_lock_date);
				}
				
			}
			return portList;
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
			releaseConnection(conn);
		}
	}

	public List<String> isMonthBalanceed(String funCode,String portCodes, String d_start,String d_end) throws Exception{
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		List<String> portList = new ArrayList<String>();
		try {
			StringBuffer buf = new StringBuffer();
			// A lock row is kept only if its port is in R_D_CLR_PARAM, its month lies in range, it
			// is in state LOCK, and some parameter row for that port has value 1. Parameter rows
			// are the T_S_DSP_PARA default for every staged port, unless a checked V_P_AO_PARAMS
			// row matches the default's code joined with C_PORT_CLS_CODE. Checked V_P_AO_PARAMS
			// rows whose code equals funCode are also added.
			buf.append(" select A.C_PORT_CODE,(to_date(A.c_lock_date, 'yyyy-MM') -1+1) as start_date, ");
			buf.append(" add_months(to_date(A.c_lock_date, 'yyyy-MM'), +1)-1 as end_date ");
			buf.append(" from T_R_FR_MONTHLY_LOCK A where A.c_port_code IN (SELECT C_PORT_CODE FROM R_D_CLR_PARAM) ");
			buf.append(" and to_date(A.c_lock_date,'yyyy-MM') >= to_date(?,'yyyy-MM') ");
			buf.append(" and to_date(A.c_lock_date,'yyyy-MM') <= to_date(?,'yyyy-MM') ");
			buf.append(" and A.C_LOCK_STATE = 'LOCK' ");
			buf.append(" AND EXISTS (SELECT * ");
			buf.append(" FROM (SELECT * ");
			buf.append(" FROM (SELECT P.C_PORT_CODE   AS C_PORT_CODE, ");
			buf.append(" C_DSP_CODE, ");
			buf.append(" C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE, ");
			buf.append(" DATE '1900-1-1'            AS D_BEGIN, ");
			buf.append(" DATE '9998-12-31'            AS D_END ");
			buf.append(" FROM T_S_DSP_PARA A ");
			buf.append(" JOIN R_D_CLR_PARAM P ");
			buf.append(" ON 1 = 1 ");
			buf.append(" WHERE A.C_DSP_CODE = ?) A ");
			buf.append(" WHERE NOT EXISTS ");
			buf.append(" (SELECT C_DSP_CODE ");
			buf.append(" FROM V_P_AO_PARAMS B ");
			buf.append(" WHERE B.C_PORT_CODE = A.C_PORT_CODE ");
			buf.append(" AND N_CHECK_STATE = 1 ");
			buf.append(" AND B.C_DSP_CODE = ");
			buf.append(" A.C_DSP_CODE || C_PORT_CLS_CODE) "); 
			buf.append(" UNION ALL ");
			buf.append(" SELECT B.C_PORT_CODE, ");
			buf.append(" C_DSP_CODE, ");
			buf.append(" C_DV_PARAMS_VALUE, ");
			buf.append(" D_BEGIN, ");
			buf.append(" D_END ");
			buf.append(" FROM V_P_AO_PARAMS B ");
			buf.append(" WHERE B.C_PORT_CODE IN "); //当前清算中间参数表中的组合
			buf.append(" (SELECT C_PORT_CODE FROM R_D_CLR_PARAM) ");
			buf.append(" AND B.C_DSP_CODE = ? ");
			buf.append(" AND N_CHECK_STATE = 1) B ");
			buf.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE ");
			buf.append(" AND B.C_DV_PARAMS_VALUE = 1) ");
			
			//获取连接
			conn = loadNewConnection();
			
			
			//将切割后的组合代码集合插入临时中间表中
			List<String> codes = splitCodeStrToList(portCodes);
			insertClrParam(conn, codes);
			
			pst = conn.prepareStatement(buf.toString());

			pst.setString(1, d_start);
			pst.setString(2, d_end);
			// funCode is upper-cased and bound to both code placeholders. A null funCode throws
			// NullPointerException here, which is printed and rethrown.
			pst.setString(3, funCode.toUpperCase());
			pst.setString(4, funCode.toUpperCase());
			rs = pst.executeQuery();
			//存放已月结的组合日期
			while(rs.next()){//共多少天，就是多少个日期
				Date d_start1 = rs.getDate("start_date");
				Date d_end1 = rs.getDate("end_date");

				int day = YssFun.dateDiff(d_start1, d_end1);
				for(int i=0; i<=day; i++){
					String c_lock_date = YssFun.formatDate(YssFun.addDay(d_start1, i), "yyyyMMdd");
					portList.add(rs.getString("c_port_code")+"_"+c_lock_date);
				}
				
			}
			return portList;
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
			releaseConnection(conn);
		}
	}
	
	/**
	 * 切割组合字符串为集合
	 * @param ports
	 * @return
	 */
	private List<String> splitCodeStrToList(String ports){
		// Splits on commas without trimming and drops entries StringUtil reports as null or empty,
		// so "A,,B" gives [A, B]. A null ports string throws NullPointerException.
		List<String> codes = new ArrayList<String>();
		String codeAry[] = ports.split(",");
		for(int i=0;i<codeAry.length;i++){
			if(!StringUtil.IsNullOrEmptyT(codeAry[i])){
				codes.add(codeAry[i]);
			}
		}
		return codes;
	}
	
	/**
	 * The inserts are sent as one batch with auto-commit off. Auto-commit is turned back on
	 * afterward, which commits the batch. If the insert fails, the error is logged, the batch is
	 * rolled back, auto-commit is restored and the error is rethrown to the caller.
	 */
	public void insertClrParam(Connection conn, List<String> codes) throws SQLException {

		// 将组合代码插入进临时表中
		String sql = "INSERT INTO R_D_CLR_PARAM (C_PORT_CODE) VALUES (?)";
		PreparedStatement pst = null;
		String clrParamPort = "";
		try {
			conn.setAutoCommit(false);
			pst = conn.prepareStatement(sql);
			for (int i = 0; i < codes.size(); i++) {
				clrParamPort += codes.get(i) + ",";
				pst.setString(1, codes.get(i));
				pst.addBatch();
			}
			if (clrParamPort.length() > 0) {
				clrParamPort = clrParamPort.substring(0, clrParamPort.length() - 1);
			}
			// One batch round trip inserts every code. Turning auto-commit back on afterwards is
			// what commits the batch.
			pst.executeBatch();
			pst.clearBatch();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			logger.log("净值确认：插入清算处理中间参数表失败", e);
			conn.rollback();
			conn.setAutoCommit(true);
			throw e;
		} finally {
			// Only the statement is closed here. The connection belongs to the caller, which
			// releases it after running its query.
			if (pst != null) {
				pst.close();
			}
		}
	}
}
