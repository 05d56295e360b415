/*
 * Adds two JDBC operations to GeneralDao. The first reads a sequence's current value on the
 * caller's connection and leaves that connection open. The second takes its own connection,
 * deletes one portfolio's book for one date together with its sub rows inside a transaction, and
 * then releases the connection. Both report failures as DataAccessException wrapping the cause.
 */
package com.brabelor.data.ac.etfTbkBook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class EtfTbkBookDao extends GeneralDao {

	public EtfTbkBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * The value the sequence gave last on this connection (CURRVAL), e.g. the id of the row just
	 * inserted with sequenceName.nextval.
	 */
	public String getSequenceLastNumber(Connection conn, String sequenceName) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// The sequence name is concatenated into the SQL because identifiers cannot be bound
			// as parameters. CURRVAL works only after NEXTVAL has run in the same session, so conn
			// must be the connection that used it, or the call fails.
			pst = conn.prepareStatement("SELECT " + sequenceName + ".CURRVAL AS SEQ FROM DUAL");
			rs = pst.executeQuery();
			// Stays "" if the query returns no row.
			String number = "";
			if (rs.next()) {
				number = rs.getString("SEQ");
			}
			return number;
		} catch (Exception ex) {
			throw new DataAccessException("查询序列失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}

	/**
	 * Deletes the book of one portfolio on one book date (D_BOOK), its adjustment rows
	 * (T_D_AC_ETF_TBKBOOK_SUB.C_IDEN_RELA) first, in one transaction.
	 */
	public void delete(String portCode, Date bookDate) {
		Connection conn = null;
		PreparedStatement pst = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			bTrans = true;
			// The sub rows are deleted first, while the parent rows they select by C_IDEN still
			// exist; if the order were reversed, the subquery would find nothing and the sub rows
			// would remain.
			pst = conn.prepareStatement(" DELETE FROM T_D_AC_ETF_TBKBOOK_SUB WHERE C_IDEN_RELA IN "
					+ " (SELECT C_IDEN FROM T_D_AC_ETF_TBKBOOK WHERE C_PORT_CODE = ? AND D_BOOK = ?) ");
			pst.setString(1, portCode);
			pst.setDate(2, new java.sql.Date(bookDate.getTime()));
			pst.executeUpdate();
			closeStatementFinal(pst);
			pst = conn.prepareStatement(" DELETE FROM T_D_AC_ETF_TBKBOOK WHERE C_PORT_CODE = ? AND D_BOOK = ? ");
			pst.setString(1, portCode);
			pst.setDate(2, new java.sql.Date(bookDate.getTime()));
			pst.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			// Cleared only after the commit, so any failure before this point leaves bTrans true,
			// and endTransFinal receives it to end the open transaction.
			bTrans = false;
		} catch (Exception ex) {
			throw new DataAccessException("删除ETF退补款台账失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
}
