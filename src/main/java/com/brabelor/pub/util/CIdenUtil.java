/*
 * Fetches the next value of a named database sequence by selecting its NEXTVAL from DUAL, which is
 * Oracle syntax.
 */
package com.brabelor.pub.util;

import com.brabelor.framework.api.database.DbFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 通过sql获取用到的序列号
 */
public class CIdenUtil {

	/**
	 * 通过查询oracle Sequence方式 获取下一个序列号
	 * 
	 * @param conn 数据库连接
	 * @param sequenceName 序列名
	 * @return int
	 * @throws SQLException
	 */
	public static int getSequenceNextNumber(Connection conn, String sequenceName) throws SQLException {
		int lastNumber = 0;
		ResultSet rs = null;
		PreparedStatement ptmt = null;
		StringBuffer buf = new StringBuffer();
		try {
			// The sequence name is concatenated into the SQL text rather than bound, since JDBC
			// parameters cannot stand for identifiers.
			buf.append("SELECT ").append(sequenceName);
			buf.append(".NextVAL as seq FROM DUAL ");
			ptmt = conn.prepareStatement(buf.toString());
			rs = ptmt.executeQuery();
			// DUAL returns a single row; if no row came back, the method would return the initial
			// 0.
			while (rs.next()) {
				lastNumber = rs.getInt("seq");
			}
			return lastNumber;
		} catch (SQLException e) {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e1) {

				}
			if (ptmt != null)
				try {
					ptmt.close();
				} catch (Exception e1) {

				}
			throw e;
		} finally {
			// These calls close the result set and statement on every path, including after the
			// early closes in the catch block.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ptmt);
		}

	}

}
