/*
 * Loads the securities selected by the builder's getSjsszqSql statement into SecBase objects. The
 * builder is kept twice: once as the framework SQLBuilder and once as SecBaseCkSqlBuilder. The
 * cast version gives access to getSjsszqSql.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 证券基本信息（T_P_SV_SEC_BASE）中 SecBaseCkSqlBuilder 所限品种的证券。
 */
public class SecBaseCkDao extends GeneralDao {
	private SecBaseCkSqlBuilder sqlBuilderCk = null;

	public SecBaseCkDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to SecBaseCkSqlBuilder; any other SQLBuilder fails with ClassCastException.
		sqlBuilderCk = (SecBaseCkSqlBuilder) sqlBuilder;
	}

	/**
	 * 本品种的已审核证券
	 */
	public List<BasePojo> queryForSjsszq() {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			// Nothing is bound before execution, so the statement runs exactly as built.
			pstmt = conn.prepareStatement(sqlBuilderCk.getSjsszqSql());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(rsTools.ResultToBean(rs, SecBase.class));
			}
			// The list is returned from inside try, and the finally block still closes the result
			// set, statement and connection before control leaves.
			return list;
		} catch (Exception ex) {
			// Failures reach the caller as an unchecked DataAccessException with the cause
			// attached.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
