/*
 * Runs parameterised SQL on the pool from DbPoolFactory. list maps rows to beans; first and value
 * take the first row; keyMap builds a two-column map; update writes and commits; pick narrows a
 * map to given keys. Each read opens its own connection, statement and result set and frees them
 * in finally, so nothing is held between calls. An SQLException becomes a YssRuntimeException
 * carrying the message.
 */
package dataservice.service.impl;

import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The reads of the data services on the program's pool: rows become pojos by column name (C_IDEN
 * the id).
 */
public final class DataServiceDb {

	/**
	 * A private constructor keeps the class to its static methods.
	 */
	private DataServiceDb() {
	}

	public static <T> List<T> list(String sql, Class<T> type, Object... params) {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = pool.getConnection();
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			// Checked once per result set rather than per row; without C_IDEN, beans keep whatever
			// id the mapping gave them.
			boolean hasIden = QueryRunner.isFieldExist(rs, "C_IDEN");
			BeanProcessor processor = new BeanProcessor();
			List<T> list = new ArrayList<T>();
			while (rs.next()) {
				T bean = processor.toBean(rs, type);
				// Only BaseBean results get the id; other types are added as mapped.
				if (hasIden && bean instanceof BaseBean) {
					((BaseBean) bean).setId(rs.getString("C_IDEN"));
				}
				list.add(bean);
			}
			return list;
		} catch (SQLException e) {
			throw new YssRuntimeException("查询数据失败：" + e.getMessage(), e);
		} finally {
			// Closes the result set and statement before the connection goes back to the pool, on
			// success and on exception alike.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			pool.releaseConnection(conn);
		}
	}

	/**
	 * The first row, or null.
	 */
	public static <T> T first(String sql, Class<T> type, Object... params) {
		List<T> list = list(sql, type, params);
		// Maps every matching row and then keeps one, so callers that care which row wins need an
		// ORDER BY, as the organisation reads have.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The first column of the first row, or null.
	 */
	public static String value(String sql, Object... params) {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = pool.getConnection();
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			// Reads only the first row; a null first column also gives null, so null does not tell
			// an empty result from a null value.
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			throw new YssRuntimeException("查询数据失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			pool.releaseConnection(conn);
		}
	}

	/**
	 * First column -> second column of every row.
	 */
	public static HashMap<String, String> keyMap(String sql, Object... params) {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = pool.getConnection();
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			HashMap<String, String> map = new HashMap<String, String>();
			while (rs.next()) {
				// A repeated key keeps the value of the last row read; for example, rows (A,x)
				// then (A,y) give A -> y.
				map.put(rs.getString(1), rs.getString(2));
			}
			return map;
		} catch (SQLException e) {
			throw new YssRuntimeException("查询数据失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Returns the row count that QueryRunner.update reports.
	 */
	public static int update(String sql, Object... params) {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			int count = QueryRunner.update(conn, sql, params);
			// Commits only when auto-commit is off, so the write is committed before the
			// connection is released either way.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
			return count;
		} catch (SQLException e) {
			// Failed writes get their own message prefix, so read and write failures can be told
			// apart.
			throw new YssRuntimeException("保存数据失败：" + e.getMessage(), e);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * The entries of all whose code is in keys.
	 */
	static HashMap<String, String> pick(HashMap<String, String> all, List<String> keys) {
		// Keys missing from all are skipped, not mapped to null, so the result can be smaller than
		// keys: all {A:x, B:y} with keys [A, C, A] gives {A:x}.
		HashMap<String, String> map = new HashMap<String, String>();
		for (String key : keys) {
			if (all.containsKey(key)) {
				map.put(key, all.get(key));
			}
		}
		return map;
	}
}
