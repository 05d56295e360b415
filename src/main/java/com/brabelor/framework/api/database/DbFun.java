package com.brabelor.framework.api.database;

import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.db.OraDbTool;

import java.io.IOException;
import java.io.Reader;
import java.sql.Array;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * 数据库公共方法：关闭语句与结果集、归还连接、结束事务、拼SQL值。
 */
public class DbFun {

	/**
	 * 关闭语句，出错不抛
	 * 
	 * @param sts Statement
	 */
	public static void closeStatementFinal(Statement... sts) {
		// A null array or null entries are skipped; close errors are swallowed so cleanup in a
		// finally never throws.
		if (sts == null) {
			return;
		}
		for (Statement st : sts) {
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	/**
	 * 关闭结果集，出错不抛
	 * 
	 * @param rss ResultSet
	 */
	public static void closeResultSetFinal(ResultSet... rss) {
		// Same rules as closeStatementFinal.
		if (rss == null) {
			return;
		}
		for (ResultSet rs : rss) {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	/**
	 * 把连接归还连接池
	 * 
	 * @param conn Connection
	 */
	public static void releaseConnection(Connection conn) {
		DbPoolFactory.getInstance().getPool().releaseConnection(conn);
	}

	/**
	 * 结束事务：事务未提交（bTrans为true）时回滚，并恢复自动提交
	 * 
	 * @param conn Connection
	 * @param bTrans 事务是否仍未结束
	 */
	public static void endTransFinal(Connection conn, boolean bTrans) {
		if (conn == null) {
			return;
		}
		try {
			// Rolls back only when work is still open and auto-commit is off; auto-commit is
			// restored either way, and errors are swallowed.
			if (bTrans && !conn.getAutoCommit()) {
				conn.rollback();
			}
			conn.setAutoCommit(true);
		} catch (SQLException e) {
		}
	}

	/**
	 * java.util.Date 转为 java.sql.Date
	 * 
	 * @param date 日期
	 * @return java.sql.Date，date为null时为null
	 */
	public static java.sql.Date sqlDate(Date date) {
		if (date == null) {
			return null;
		}
		return new java.sql.Date(date.getTime());
	}

	/**
	 * 逗号分隔的值转为SQL中带引号的值列表，如 a,b 转为 'a','b'
	 * 
	 * @param values 逗号分隔的值
	 * @return String
	 */
	public static String sqlIn(String values) {
		StringBuilder buf = new StringBuilder();
		// Limit -1 keeps empty pieces, so "a,,b" gives three quoted values with an empty middle
		// one; each single quote is doubled. values must not be null.
		for (String value : values.split(",", -1)) {
			if (buf.length() > 0) {
				buf.append(",");
			}
			buf.append("'").append(value.replace("'", "''")).append("'");
		}
		return buf.toString();
	}

	/**
	 * 逗号分隔的值转为 TABLE(?) 绑定的数组
	 * 
	 * @param values 逗号分隔的值
	 * @param conn 连接
	 * @return Array
	 * @throws SQLException
	 */
	public static Array sqlOverLongCondition(String values, Connection conn) throws SQLException {
		return OraDbTool.newInstance().sqlOverLongCondition(values, conn);
	}

	/**
	 * 值数组转为 TABLE(?) 绑定的数组
	 * 
	 * @param values 值
	 * @param conn 连接
	 * @return Array
	 * @throws SQLException
	 */
	public static Array sqlOverLongCondition(String[] values, Connection conn) throws SQLException {
		return OraDbTool.newInstance().sqlOverLongCondition(values, conn);
	}

	/**
	 * 读取CLOB字段的文本
	 * 
	 * @param rs 结果集
	 * @param columnName 列名
	 * @return String
	 * @throws SQLException
	 */
	public static String getClobValue(ResultSet rs, String columnName) throws SQLException {
		Clob clob = rs.getClob(columnName);
		// A SQL NULL column answers null, not an empty string.
		if (clob == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder();
		// Read in 4096-character chunks until the reader reports end of stream.
		char[] chars = new char[4096];
		try (Reader reader = clob.getCharacterStream()) {
			int n;
			while ((n = reader.read(chars)) > 0) {
				buf.append(chars, 0, n);
			}
		} catch (IOException e) {
			// IO errors surface as SQLException naming the column, so callers handle one exception
			// type.
			throw new SQLException("读取CLOB失败：" + columnName, e);
		}
		return buf.toString();
	}
}
