/*
 * Deletes the fee rows tied to one relation id. It runs in one transaction on a newly loaded
 * connection. The table name comes from the SQLBuilder given to the constructor.
 */
package com.brabelor.etf.data.etfselltrade.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class EtfFeeDao extends GeneralDao {

	public EtfFeeDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}

	/**
	 * 删除T_D_AC_ETF_TA_FEE表里的数据
	 */
	public void deleteFeeByRela(String relaId) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		// bTrans tells endTransFinal in the finally block whether a transaction is still open. It
		// becomes true only after autocommit is switched off.
		boolean bTrans = false;
		StringBuffer buf = new StringBuffer();
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			buf.append("DELETE FROM ");
			buf.append(sqlbuilder.getTableName(dbNameResolver));
			// A relation id that matches no rows deletes nothing and raises no error.
			buf.append(" WHERE C_IDEN_RELA = ? ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, relaId);
			pst.executeUpdate();
			conn.commit();
			// Once the commit is done, autocommit is restored and bTrans is cleared. This way the
			// finally block is told that no transaction is pending.
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			// The exception is logged and then rethrown, so the caller still sees the failure.
			throw ex;
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}

	}
}
