/*
 * Reads and writes report lock rows in T_F_RC_REP_LOCK over plain JDBC. Each method opens its own
 * connection with loadNewConnection and, in finally, closes its result set and statements before
 * releasing the connection. A row is identified by report code, portfolio code, report type,
 * report time and manager code. A summary lock is stored with portfolio code ALL_PORT and the
 * passed code as manager code, while a portfolio-level lock stores the portfolio code and a single
 * space as manager code. lockReport inserts or updates a row's status, isLocked tests one row for
 * LOCK, and getLockStatus and getUnLockPort query many portfolios at once.
 */
package com.brabelor.reportdesign.tpllock.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报表锁定Dao
 */
public class ReportLcokDao extends GeneralDao{

	/**
	 * A typed view of the constructor's builder, needed for the lock-specific getLockStatusSql
	 * that SQLBuilder lacks.
	 */
	private ReportLockSqlBuilder sqlBuilder = null;

	/**
	 * 初始化 SqlBuilder
	 * 
	 * @param pool
	 * @param builder
	 */
	public ReportLcokDao(DbPool pool, SQLBuilder builder) {
		super(pool, builder);
		// The cast throws ClassCastException unless the builder passed in is a
		// ReportLockSqlBuilder.
		sqlBuilder = (ReportLockSqlBuilder) builder;
	}
	
	/**
	 * 批量查询锁定状态
	 */
	public HashMap<String,String> getLockStatus(String c_REPORT_CODE,String reportType,String[] times,String[] ports,boolean isSummary) {
		// Key is portCode_reportTime, with _managerCode appended when isSummary. For example, port
		// P1, time T1, manager M1 gives P1_T1_M1 in summary mode and P1_T1 otherwise.
		HashMap<String,String> keyValueMap = new HashMap<String,String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			//调用新连接
			conn = loadNewConnection();
			sql = sqlBuilder.getLockStatusSql();
			
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, c_REPORT_CODE);
			// Bind order must follow getLockStatusSql: report code, portfolio list, report type,
			// time list. Both lists are bound as arrays for the TABLE(?) subqueries.
			pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(ports,conn));
			pstmt.setString(3, reportType);
			pstmt.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(times,conn));

			rs = pstmt.executeQuery();
			while(rs.next()){
				if (isSummary) {
					// The SQL turns a null manager code into a single space, so portfolio-level
					// rows give keys ending in an underscore and a space.
					keyValueMap.put(rs.getString("C_PORT_CODE") + "_" + rs.getString("C_REPORT_TIME") + "_" + rs.getString("C_MANAGER_CODE"),rs.getString("C_LOCK_STATUS"));
				} else {
					// Without isSummary, rows that share port and time but differ in manager code
					// map to one key, and the last row read wins.
					keyValueMap.put(rs.getString("C_PORT_CODE") + "_" + rs.getString("C_REPORT_TIME"), rs.getString("C_LOCK_STATUS"));
				}
			}
			
			return keyValueMap;
		} catch (Exception ex) {
			logger.debug("查询失败：" + ex.getMessage());
			// The failure is rethrown unchecked, with the SQL error kept as its cause, after only
			// debug logging.
			throw new RuntimeException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			// 关闭连接
			releaseConnection(conn);
		}
	}
	
	/**
	 * 对指定的 报表 进行锁定或者解锁
	 * @param c_REPORT_CODE
	 * @param c_PORT_CODE
	 * @param c_REPORT_TYPE
	 * @param c_REPORT_TIME
	 * @param lockType
	 */
	public String lockReport(String c_REPORT_CODE,String c_PORT_CODE,String c_REPORT_TYPE,String c_REPORT_TIME, String lockType) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		PreparedStatement lockStmt = null;
		ResultSet rSet = null;
		int count = 0;
		boolean flag = false;
		
		try {
			// The port cache decides the mode. A code that is not found there is treated as a
			// summary lock, saved under ALL_PORT with the code itself in C_MANAGER_CODE.
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port portPojo = portCache.getCacheByKey(c_PORT_CODE);
			conn = loadNewConnection();
			// Autocommit is off so that the insert or update becomes durable only at the explicit
			// commit and can be rolled back in the catch block.
			conn.setAutoCommit(false);
			
			//先查询该报表是否在锁表中存在记录
			StringBuffer buffer = new StringBuffer();
			// Counts rows with the same five-column key to choose between inserting a new lock row
			// and updating the existing one.
			buffer.append(" SELECT COUNT(*) AS CNT FROM T_F_RC_REP_LOCK ");
			buffer.append(" WHERE C_REPORT_CODE = ? AND C_PORT_CODE = ? AND C_REPORT_TYPE = ? AND C_REPORT_TIME = ? AND C_MANAGER_CODE = ? ");
			pstmt = conn.prepareStatement(buffer.toString());
			
			pstmt.setString(1, c_REPORT_CODE);
			// 如果组合为空，就用固定参数 ALL_PORT 进行锁定
			if (portPojo == null) {
				pstmt.setString(2,"ALL_PORT");
			} else {
				pstmt.setString(2,c_PORT_CODE);
			}
			pstmt.setString(3,c_REPORT_TYPE);
			pstmt.setString(4,c_REPORT_TIME);
			// 如果组合为空，经理代码存放传入的代码作为汇总锁定记录
			if (portPojo == null) {
				pstmt.setString(5,c_PORT_CODE);
			} else {
				// A single space, not null, marks a portfolio-level row. isLocked and
				// getUnLockPort bind the same space, so they match it exactly.
				pstmt.setString(5," ");
			}
			
			rSet = pstmt.executeQuery();
			if (rSet.next()) {
				count = rSet.getInt("CNT");
			}
			
			// Any existing match, even more than one, sends the flow to the UPDATE branch, which
			// changes all matching rows.
			if(count > 0) {
				flag = true;
			}

			if (!flag) {
				// 新增该报表的锁定记录
				StringBuffer insertBuffer = new StringBuffer();
				insertBuffer.append(" INSERT INTO T_F_RC_REP_LOCK (C_IDEN,C_REPORT_CODE,C_PORT_CODE,C_REPORT_TYPE,C_REPORT_TIME,C_MANAGER_CODE,C_LOCK_BY,C_LOCK_TIME,C_LOCK_STATUS)  ");
				// C_IDEN is taken from the sequence, so only the eight remaining columns are
				// bound.
				insertBuffer.append(" VALUES (SEQU_F_RC_REP_LOCK.NEXTVAL,?,?,?,?,?,?,?,?) ");
				lockStmt = conn.prepareStatement(insertBuffer.toString());
				
				lockStmt.setString(1,c_REPORT_CODE);
				// 如果组合为空，就用固定参数 ALL_PORT 进行锁定
				if (portPojo == null) {
					lockStmt.setString(2,"ALL_PORT");
				} else {
					lockStmt.setString(2,c_PORT_CODE);
				}
				lockStmt.setString(3,c_REPORT_TYPE);
				lockStmt.setString(4,c_REPORT_TIME);
				// 如果组合为空，经理代码存放传入的代码作为汇总锁定记录
				if (portPojo == null) {
					lockStmt.setString(5,c_PORT_CODE);
				} else {
					lockStmt.setString(5," ");
				}
				lockStmt.setString(6,ContextFactory.getContext().getUserCode());
				// The lock time is stored as a formatted string, not a database timestamp.
				lockStmt.setString(7,DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				// lockType is stored as given. isLocked and getUnLockPort count a row as locked
				// only when this value is exactly LOCK, so any other value acts as unlocked.
				lockStmt.setString(8,lockType);
			
			} else {
				// 更新该报表的锁定状态
				StringBuffer updateBuffer = new StringBuffer();
				updateBuffer.append(" UPDATE T_F_RC_REP_LOCK O SET O.C_LOCK_BY = ?,O.C_LOCK_TIME = ?,O.C_LOCK_STATUS = ?");
				updateBuffer.append(" WHERE O.C_REPORT_CODE = ? AND O.C_PORT_CODE = ? AND O.C_REPORT_TYPE = ? AND O.C_REPORT_TIME = ? AND O.C_MANAGER_CODE = ? ");
				lockStmt = conn.prepareStatement(updateBuffer.toString());
				
				lockStmt.setString(1,ContextFactory.getContext().getUserCode());
				lockStmt.setString(2,DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				lockStmt.setString(3,lockType);
				lockStmt.setString(4,c_REPORT_CODE);
				// 如果组合为空，就用固定参数 ALL_PORT 进行锁定
				if (portPojo == null) {
					lockStmt.setString(5,"ALL_PORT");
				} else {
					lockStmt.setString(5,c_PORT_CODE);
				}
				lockStmt.setString(6,c_REPORT_TYPE);
				lockStmt.setString(7,c_REPORT_TIME);
				// 如果组合为空，经理代码存放传入的代码作为汇总锁定记录
				if (portPojo == null) {
					lockStmt.setString(8,c_PORT_CODE);
				} else {
					lockStmt.setString(8," ");
				}
				
			}

			// lockStmt is whichever INSERT or UPDATE was prepared above. Only one of the two runs
			// per call.
			lockStmt.execute();
			conn.commit();

		} catch (Exception ex) {
			logger.debug("锁定/解锁财务报表失败：" + ex.getMessage());
			// A failed rollback is only logged, so the original exception is the one rethrown.
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (Exception e) {
				logger.debug("回滚失败：" + e.getMessage());
			}
			throw new RuntimeException("锁定/解锁财务报表失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rSet);
			closeStatementFinal(pstmt);
			closeStatementFinal(lockStmt);
			// 关闭连接
			releaseConnection(conn);
		}
		// Returned only when the write committed, because every failure path throws.
		return "success";
	}
	
	
	/**
	 * 检查指定的 报表 是否进行了锁定
	 * 
	 * @param c_REPORT_CODE
	 * @param c_PORT_CODE
	 * @param c_REPORT_TYPE
	 * @param c_REPORT_TIME
	 * @param displayMode
	 * @return
	 */
	public boolean isLocked(String c_REPORT_CODE,String c_PORT_CODE,String c_REPORT_TYPE,String c_REPORT_TIME, String displayMode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rSet = null;
		boolean flag = false;	
		try {
			//调用新连接
			conn = loadNewConnection();
			
			//查询该报表是否在锁表中存在锁定记录
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT COUNT(*) AS CNT FROM T_F_RC_REP_LOCK WHERE C_REPORT_CODE = ? ");
			buffer.append(" AND C_PORT_CODE = ? AND C_REPORT_TYPE = ? AND C_REPORT_TIME = ? ");
			buffer.append(" AND C_MANAGER_CODE = ? AND C_LOCK_STATUS = 'LOCK' ");
			pstmt = conn.prepareStatement(buffer.toString());
			
			pstmt.setString(1,c_REPORT_CODE);
			// Here the mode comes from displayMode, not the port cache. ALL_PORT matches the
			// summary row (port ALL_PORT, manager = c_PORT_CODE), and any other value matches the
			// portfolio row with manager code a single space.
			if ("ALL_PORT".equals(displayMode)) {
				pstmt.setString(2,"ALL_PORT");
			} else {
				pstmt.setString(2,c_PORT_CODE);
			}
			pstmt.setString(3,c_REPORT_TYPE);
			pstmt.setString(4,c_REPORT_TIME);
			// 汇总模式下，经理代码存放传入的组合代码
			if ("ALL_PORT".equals(displayMode)) {
				pstmt.setString(5,c_PORT_CODE);
			} else {
				pstmt.setString(5," ");
			}
			
			rSet = pstmt.executeQuery();
			// COUNT(*) yields exactly one row, so flag becomes true when at least one matching
			// LOCK row exists.
			while (rSet.next()) {
				if(rSet.getInt("CNT") > 0) {
					flag = true;
				}
			}

			conn.commit();

		} catch (Exception ex) {
			logger.debug("判断报表是否锁定失败：" + ex.getMessage());
			throw new RuntimeException("判断报表是否锁定失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rSet);
			closeStatementFinal(pstmt);
			// 关闭连接
			releaseConnection(conn);
		}
		return flag;
	}
	
	/**
	 * 返回未锁定的组合
	 * @param c_REPORT_CODE
	 * @param arrayPortCode
	 * @param c_REPORT_TYPE
	 * @param c_REPORT_TIME
	 * @return
	 */
	public String[] getUnLockPort(String c_REPORT_CODE,String[] arrayPortCode,String c_REPORT_TYPE,String c_REPORT_TIME) {
		// Starts with every requested code and removes those found locked. For example, [P1,P2,P3]
		// with P2 locked returns [P1,P3]. List.remove drops one occurrence per locked row, so a
		// code passed twice with one lock row stays once.
		List<String> portsList = new ArrayList<String>();
		for (String port : arrayPortCode) {
			portsList.add(port);
		}

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rSet = null;
		try {
			//调用新连接
			conn = loadNewConnection();
			
			//查询已锁定的组合
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT C_PORT_CODE FROM T_F_RC_REP_LOCK WHERE C_REPORT_CODE = ? ");
			buffer.append(" AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C_REPORT_TYPE = ? AND C_REPORT_TIME = ? ");
			buffer.append(" AND C_MANAGER_CODE = ? AND C_LOCK_STATUS = 'LOCK' ");
			pstmt = conn.prepareStatement(buffer.toString());
			
			pstmt.setString(1,c_REPORT_CODE);
			// The whole portfolio array is bound to a single placeholder and expanded by TABLE(?)
			// in the SQL.
			pstmt.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(arrayPortCode,conn));
			pstmt.setString(3,c_REPORT_TYPE);
			pstmt.setString(4,c_REPORT_TIME);
			// 只查询组合级别的锁定记录
			pstmt.setString(5," ");
			
			rSet = pstmt.executeQuery();
			while (rSet.next()) {
				portsList.remove(rSet.getString("C_PORT_CODE"));
			}

			conn.commit();

		} catch (Exception ex) {
			logger.debug("判断报表是否锁定失败：" + ex.getMessage());
			throw new RuntimeException("查询已锁定组合失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rSet);
			closeStatementFinal(pstmt);
			// 关闭连接
			releaseConnection(conn);
		}
		// An empty array, not null, is returned when every requested portfolio is locked.
		return portsList.size() == 0 ? new String[]{} : portsList.toArray(new String[portsList.size()]);
	}
}
