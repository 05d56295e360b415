/*
 * Reads and updates portfolio class rows on fresh pooled connections: it syncs delisting dates
 * with a portfolio's due date, joins audited class codes into a comma list, loads the audited
 * classes of portfolios a user may see, and checks whether another class row's dates collide with
 * a given one. Each method wraps failures in DataAccessException and closes its resources in
 * finally.
 */
package com.brabelor.para.aa.portcls.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import dataservice.comm.pojo.PortCls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类Dao层
 */
public class PortClsDao extends GeneralDao {

	/**
	 * Set from the constructor's cast, so the builder passed in must be a PortClsSqlBuilder, or
	 * construction fails with ClassCastException.
	 */
	private PortClsSqlBuilder clsSqlBuilder = null;

	public PortClsDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		clsSqlBuilder = (PortClsSqlBuilder) sqlBuilder;
	}

	/**
	 * 组合到期日变更时同步其分类的下市日期（dueDate 为 yyyy-MM-dd）
	 */
	public void updateDueDate(String portCode, String dueDate) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(clsSqlBuilder.getUpdateDueDateSql());
			// Binds the converted yyyy-MM-dd date before the portfolio code, matching the
			// SET-then-WHERE order of the update.
			pstmt.setDate(1, YssFun.toSqlDate(dueDate));
			pstmt.setString(2, portCode);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("更新分类到期日失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 组合在某分类类型下的已审核分类代码，多个以逗号分隔
	 */
	public String getPortClsCode(String portCode, String portClsType) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder codes = new StringBuilder();
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(clsSqlBuilder.getPortClsCodeSql());
			pstmt.setString(1, portCode);
			pstmt.setString(2, portClsType);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Commas go only between codes: rows A and B give "A,B", and no rows give an empty
				// string.
				if (codes.length() > 0) {
					codes.append(",");
				}
				codes.append(rs.getString("C_PORT_CLS_CODE"));
			}
			return codes.toString();
		} catch (Exception ex) {
			throw new DataAccessException("查询分类代码失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 用户有权限的组合下的已审核分类
	 */
	public List<PortCls> getPortClsByUser(String userCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<PortCls> list = new ArrayList<PortCls>();
		try {
			conn = this.loadNewConnection();
			// Built once per call from the resolver and the class builder, then reused to map
			// every row into a PortCls.
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, clsSqlBuilder);
			pstmt = conn.prepareStatement(clsSqlBuilder.getPortClsByUserSql());
			pstmt.setString(1, userCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add((PortCls) this.setResultSet(rsTools, rs, PortCls.class));
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询用户分类失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 同组合同分类代码的其他记录中，有效期（D_TO_LIST 至 D_OFF_LIST）与本条重叠的返回 "true"，否则 "false"
	 */
	public String checkDate(HashMap<String, String> paraMap) {
		// true adds the D_OFF_LIST bind that the overlap query needs.
		return exists(clsSqlBuilder.getCheckDateSql(), paraMap, true);
	}

	/**
	 * 同组合同分类代码的其他记录中，起始日期（D_TO_LIST）与本条相同的返回 "true"，否则 "false"
	 */
	public String checkDateQSRQ(HashMap<String, String> paraMap) {
		return exists(clsSqlBuilder.getCheckDateQSRQSql(), paraMap, false);
	}

	private String exists(String sql, HashMap<String, String> paraMap, boolean withOffList) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			int index = 1;
			pstmt.setString(index++, paraMap.get("C_PORT_CODE"));
			pstmt.setString(index++, paraMap.get("C_PORT_CLS_CODE"));
			// A missing id becomes a single space because C_IDEN <> NULL is never true in SQL and
			// would exclude every row; with the space, a new record is compared against all
			// existing ones.
			pstmt.setString(index++, paraMap.get("C_IDEN") == null ? " " : paraMap.get("C_IDEN"));
			if (withOffList) {
				// The end date is bound against D_TO_LIST <= ? and the start date against
				// D_OFF_LIST >= ?: an existing row for days 1 to 10 and a new one for days 5 to 20
				// pass both tests, giving "true".
				pstmt.setDate(index++, YssFun.toSqlDate(paraMap.get("D_OFF_LIST")));
			}
			pstmt.setDate(index++, YssFun.toSqlDate(paraMap.get("D_TO_LIST")));
			rs = pstmt.executeQuery();
			// Only whether a row exists matters, and the answer is returned as text.
			return rs.next() ? "true" : "false";
		} catch (Exception ex) {
			throw new DataAccessException("分类日期校验失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
