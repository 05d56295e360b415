package com.brabelor.pub.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * Test helper: writes the rows a test makes straight into the program's database.
 */
public final class TestRows {

	private TestRows() {
	}

	/**
	 * Runs the statements in order; a failing one stops the rest, and the earlier ones stay only
	 * on an autocommit connection.
	 */
	public static void sql(String... statements) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			try {
				for (String s : statements) {
					st.execute(s);
				}
			} finally {
				st.close();
			}
			// An autocommit connection has already kept each statement.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/** The first column of the first row of a query, as a whole number. */
	public static int count(String query) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			try {
				ResultSet rs = st.executeQuery(query);
				// No row gives 0, and so does a SQL NULL.
				return rs.next() ? rs.getInt(1) : 0;
			} finally {
				st.close();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
