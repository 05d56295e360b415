package com.brabelor.framework.db;

import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Oracle数据库工具：把过长的IN条件转为 TABLE(?) 绑定的字符串数组。
 */
public class OraDbTool {

	public static OraDbTool newInstance() {
		return new OraDbTool();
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
		return sqlOverLongCondition(values.toArray(new String[values.size()]), conn);
	}
}
