package com.brabelor.framework.db;

import com.brabelor.framework.api.database.DbPool;

import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Oracle数据库工具：把过长的IN条件转为 TABLE(?) 绑定的字符串数组。
 */
public class OraDbTool {

	/** 不给连接时建数组所用的连接池名 */
	private String poolName = null;

	public static OraDbTool newInstance() {
		return new OraDbTool();
	}

	/**
	 * 设定连接池名：不给连接的 sqlOverLongCondition 从该池取连接建数组
	 * 
	 * @param poolName 连接池名
	 */
	public void set(String poolName) {
		// Only the name passed to DbPoolFactory changes, and it ignores the name, so all names use
		// the one pool.
		this.poolName = poolName;
	}

	/**
	 * 逗号分隔的值转为数组（连接取自连接池）
	 * 
	 * @param values 逗号分隔的值
	 * @return Array
	 * @throws SQLException
	 */
	public Array sqlOverLongCondition(String values) throws SQLException {
		// null gives an empty array. "" gives one empty value, and values are not trimmed, so "a,
		// b" gives "a" and " b".
		return sqlOverLongCondition(values == null ? new String[0] : values.split(","));
	}

	/**
	 * 值数组转为数组（连接取自连接池）
	 * 
	 * @param values 值
	 * @return Array
	 * @throws SQLException
	 */
	public Array sqlOverLongCondition(String[] values) throws SQLException {
		// The connection is taken per call and released in finally, even when createArrayOf fails.
		DbPool pool = DbPoolFactory.getInstance().getPool(poolName);
		Connection conn = pool.getConnection();
		try {
			return sqlOverLongCondition(values, conn);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * 逗号分隔的值转为数组
	 * 
	 * @param values 逗号分隔的值
	 * @param conn 连接
	 * @return Array
	 * @throws SQLException
	 */
	public Array sqlOverLongCondition(String values, Connection conn) throws SQLException {
		return sqlOverLongCondition(values == null ? new String[0] : values.split(","), conn);
	}

	/**
	 * 值数组转为数组
	 * 
	 * @param values 值
	 * @param conn 连接
	 * @return Array
	 * @throws SQLException
	 */
	public Array sqlOverLongCondition(String[] values, Connection conn) throws SQLException {
		// Every value is bound as VARCHAR, for SQL such as TABLE(?).
		return conn.createArrayOf("VARCHAR", values);
	}

	/**
	 * 值列表转为数组
	 * 
	 * @param values 值
	 * @param conn 连接
	 * @return Array
	 * @throws SQLException
	 */
	public Array sqlOverLongCondition(List<String> values, Connection conn) throws SQLException {
		// The list order is kept in the array.
		return sqlOverLongCondition(values.toArray(new String[values.size()]), conn);
	}
}
