/*
 * Deletes records by a code value with one prepared statement. The SQL comes from the builder
 * passed to the constructor, and that builder must be a ChartRelaSqlBuilder or the cast fails.
 */
package com.brabelor.pdmgr.al.chartrela.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ChartRelaDao extends GeneralDao{

	public ChartRelaDao(DbPool dbpool, SQLBuilder sqlbuilder) {
		super(dbpool,sqlbuilder);
	}
	

	/** 根据C_CT_CODE删除对应的记录
	 * @param ctCode
	 * @throws YssException
	 */
	public void deleteByCtCode(String ctCode) throws YssException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String deleteSql = "";

		try {
			// A ClassCastException from this cast is caught below like any other failure and
			// rethrown as a YssException that carries only its message.
			deleteSql = ((ChartRelaSqlBuilder) sqlbuilder).deleteBtCtCodeSql();
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(deleteSql);
			pstmt.setString(1,ctCode);
			pstmt.execute();

		} catch (Exception e) {
			throw new YssException(e.getMessage());
		} finally {
			// This cleanup runs on success and on failure, so the connection from
			// loadNewConnection is always handed back.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}		
	}

}
