/*
 * Turns a comma-separated string into a java.sql.Array of strings built without a database
 * connection, so it can be bound as a single statement parameter. VarcharArray reports VARCHAR as
 * its element type and hands out copies of its items. Each of its four getResultSet methods throws
 * SQLFeatureNotSupportedException.
 */
package com.brabelor.framework.api.util;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Map;

/**
 * SQL 处理工具
 */
public class SQLHandleUtil {

	private SQLHandleUtil() {
	}

	/**
	 * 逗号分隔的值转为数组，绑定到 IN (SELECT * FROM TABLE(?)) 的参数，免去 IN 列表过长；null 或空串得到空数组
	 */
	public static Array sqlOverLongCondition(String values) {
		// split drops trailing empty items and keeps spaces, so "a, b,," gives ["a", " b"].
		String[] items = (values == null || values.length() == 0) ? new String[0] : values.split(",");
		return new VarcharArray(items);
	}

	/** 不依赖连接的 VARCHAR 数组 */
	private static class VarcharArray implements Array {

		private final String[] items;

		VarcharArray(String[] items) {
			this.items = items;
		}

		public String getBaseTypeName() {
			return "VARCHAR";
		}

		public int getBaseType() {
			return Types.VARCHAR;
		}

		public Object getArray() {
			return items.clone();
		}

		public Object getArray(Map<String, Class<?>> map) {
			return getArray();
		}

		public Object getArray(long index, int count) {
			String[] part = new String[count];
			// index is 1-based, as in JDBC arrays: index 2 and count 2 on [a, b, c] give [b, c]. A
			// range past the end throws IndexOutOfBoundsException.
			System.arraycopy(items, (int) index - 1, part, 0, count);
			return part;
		}

		public Object getArray(long index, int count, Map<String, Class<?>> map) {
			return getArray(index, count);
		}

		public ResultSet getResultSet() throws SQLException {
			throw new SQLFeatureNotSupportedException();
		}

		public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
			throw new SQLFeatureNotSupportedException();
		}

		public ResultSet getResultSet(long index, int count) throws SQLException {
			throw new SQLFeatureNotSupportedException();
		}

		public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
			throw new SQLFeatureNotSupportedException();
		}

		public void free() {
		}
	}
}
