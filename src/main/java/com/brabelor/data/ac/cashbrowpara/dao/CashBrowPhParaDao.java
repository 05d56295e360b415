/*
 * Deletes the parameter rows for one portfolio code using SQL from CashBrowPhParaSqlBuilder.
 */
package com.brabelor.data.ac.cashbrowpara.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CashBrowPhParaDao extends GeneralDao {
	
	private CashBrowPhParaSqlBuilder cashParaSqlBuilder;

	public CashBrowPhParaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast requires the builder passed in to be a CashBrowPhParaSqlBuilder; any other
		// builder throws ClassCastException here.
		this.cashParaSqlBuilder = (CashBrowPhParaSqlBuilder)sqlBuilder;
	}

	
	public void deleteBySecCode(String portCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		String sql = cashParaSqlBuilder.getDeleteBySecCodeSql();
		
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// The portfolio code is bound as the statement's only parameter.
			pstmt.setString(1, portCode);
			pstmt.execute();
		} catch (SQLException e) {
			// A SQLException is logged and not rethrown, so the caller cannot tell that the delete
			// failed.
			logger.log("删除失败", e);
		} finally {
			// The statement and connection are released whether or not the delete succeeds.
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
