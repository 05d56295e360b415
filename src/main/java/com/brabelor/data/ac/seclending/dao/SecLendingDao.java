/*
 * Extends GeneralDao with one hand-written transactional delete for T_D_AC_TRADE_JD; all other
 * access comes from the inherited methods and the given SQLBuilder.
 */
package com.brabelor.data.ac.seclending.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class SecLendingDao extends GeneralDao {

	public SecLendingDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Deletes the lending trades of one contract number and the rows under them (C_IDEN_SUB), in
	 * one transaction.
	 */
	public void deleteByTrNo(String trNo) {
		Connection conn = null;
		PreparedStatement pst = null;
		// This flag is true only while autocommit is off and the commit has not yet run, so
		// endTransFinal can tell whether an exception interrupted an open transaction.
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			bTrans = true;
			// The sub rows are deleted first because their subquery finds the parents by C_TR_NO;
			// deleting the parents first would leave the sub rows behind.
			pst = conn.prepareStatement(" DELETE FROM T_D_AC_TRADE_JD WHERE C_IDEN_SUB IN (SELECT C_IDEN FROM T_D_AC_TRADE_JD WHERE C_TR_NO = ?) ");
			pst.setString(1, trNo);
			pst.executeUpdate();
			// Closes the first statement before pst is reused, because the finally block only
			// closes the second one.
			closeStatementFinal(pst);
			pst = conn.prepareStatement(" DELETE FROM T_D_AC_TRADE_JD WHERE C_TR_NO = ? ");
			pst.setString(1, trNo);
			pst.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			bTrans = false;
		} catch (Exception ex) {
			throw new DataAccessException("删除证券借贷数据失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
}
