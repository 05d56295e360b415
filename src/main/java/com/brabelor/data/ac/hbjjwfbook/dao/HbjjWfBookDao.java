/*
 * Removes the book rows of table T_R_FR_HBJJ_WF_BOOK for one portfolio and one date, on a new
 * pooled connection that is released when the call ends.
 */
package com.brabelor.data.ac.hbjjwfbook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;

public class HbjjWfBookDao extends GeneralDao {

	public HbjjWfBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Deletes the book rows of one portfolio on one date, so that the day can be built again.
	 */
	public void delete(Date bookDate, String portCode) {
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(" DELETE FROM T_R_FR_HBJJ_WF_BOOK WHERE C_PORT_CODE = ? AND D_DATE = ? ");
			pst.setString(1, portCode);
			// A null bookDate throws a NullPointerException here, and the catch below rethrows it
			// as a DataAccessException, the same as any SQL error.
			pst.setDate(2, new java.sql.Date(bookDate.getTime()));
			pst.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除货币基金尾差台账失败：" + ex.getMessage(), ex);
		} finally {
			// The statement is closed before its connection goes back to the pool.
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
}
