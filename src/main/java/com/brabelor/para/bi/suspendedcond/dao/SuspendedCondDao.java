/*
 * Fetches the suspension conditions that apply to a set of portfolios. The single query comes from
 * SuspendedCondSqlBuilder.getCondListSql, and the portfolio codes are bound to it as one SQL
 * array. ResultSetTools maps each row to a SuspendedCond. Failures become DataAccessException, and
 * the result set, statement and connection are closed in a finally block.
 */
package com.brabelor.para.bi.suspendedcond.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.bi.suspendedcond.pojo.SuspendedCond;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SuspendedCondDao extends GeneralDao {
	private SuspendedCondSqlBuilder suspendedCondSqlBuilder = null;

	public SuspendedCondDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to SuspendedCondSqlBuilder; any other SQLBuilder fails with ClassCastException.
		suspendedCondSqlBuilder = (SuspendedCondSqlBuilder) sqlBuilder;
	}

	/**
	 * 组合（逗号分隔的组合代码）适用的已审核停牌条件
	 */
	public List<SuspendedCond> getCondList(String portCodes) {
		List<SuspendedCond> list = new ArrayList<SuspendedCond>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// The mapper is given the DAO's inherited name resolver and builder.
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(suspendedCondSqlBuilder.getCondListSql());
			// Null codes become "" so the array is always built, and the query's blank-port branch
			// still matches whatever the array holds.
			pstmt.setArray(1, sqlOverLongCondition(portCodes == null ? "" : portCodes, conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(rsTools.ResultToBeanGeneric(rs, SuspendedCond.class));
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
