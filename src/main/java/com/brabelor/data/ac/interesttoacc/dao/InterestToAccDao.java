/*
 * Data access for interest-to-account rows, built on GeneralDao's pooled connections.
 * updateInterestToAcc replaces one group in a single transaction: it deletes every row that has
 * the first item's relation id, inserts the whole list, and commits both steps together. The
 * private delete runs on a connection it is given, while the public overload opens its own
 * connection and commits.
 */
package com.brabelor.data.ac.interesttoacc.dao;

import com.brabelor.data.ac.interesttoacc.pojo.InterestToAcc;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

public class InterestToAccDao extends GeneralDao {
	private InterestToAccSqlBuilder sqlBuilder = null;

	public InterestToAccDao(DbPool pool, SQLBuilder sqlBuilder) 
	{
		super(pool, sqlBuilder);
		// The builder passed in must be an InterestToAccSqlBuilder, or this cast throws
		// ClassCastException.
		this.sqlBuilder = (InterestToAccSqlBuilder) sqlBuilder;
	}

	public void updateInterestToAcc(List<InterestToAcc> listInterestToAcc)
			throws Exception 
			{
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			// The relation id comes from the first item only: an empty list throws
			// IndexOutOfBoundsException, and old rows for other relation ids in the list are not
			// deleted.
			deleteInterestToAcc(listInterestToAcc.get(0).getC_IDEN_RELA(), conn);
			insert(listInterestToAcc, conn);
			conn.commit();
			conn.setAutoCommit(true);

		} catch (Exception e) {
			throw e;
		} finally {
			// The connection goes back to the pool whether or not the commit ran.
			this.releaseConnection(conn);
		}
	}

	private void deleteInterestToAcc(String relaId, Connection conn)
			throws Exception {
		PreparedStatement pst = null;
		String sql = "";
		try {
			sql = sqlBuilder.getDeleteInterestToAccSql();
			pst = conn.prepareStatement(sql);
			// Binds the relation id to the first placeholder of the builder's delete SQL.
			pst.setString(1, relaId);
			pst.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			this.closeStatementFinal(pst);
		}
	}

	public void deleteInterestToAcc(String relaId) throws Exception {
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			deleteInterestToAcc(relaId, conn);
			conn.commit();
			conn.setAutoCommit(true);

		} catch (Exception e) {
			throw e;
		} finally {
			this.releaseConnection(conn);
		}
	}
}
