/*
 * Fills and empties helper tables that later SQL joins against, always through the caller's
 * connection. Each insert method first deletes every row in its table, so a table holds only the
 * latest call's data and callers must use it before the next fill; the clear methods empty a table
 * on their own. Lists go in as JDBC batches, while the ETF basket and market tables are filled by
 * one INSERT...SELECT that takes the latest date per code on or before a given date. No method
 * commits.
 */
package com.brabelor.dayf.act.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;

/**
 * 核算临时表工具：把查询条件（代码列表、多列条件）写入会话临时表，供SQL关联过滤，用后清空。
 * <ul>
 * <li>R_D_FEE_ID：单列代码表（ID_D_AC_TD_IVT），存交易编号、证券代码、品种等</li>
 * <li>R_D_ACT_AIDE：多列辅助表（C_VALUE1~C_VALUE5、D_DATE1）</li>
 * <li>R_D_MP_ETF_SKEP_DETAIL：各成份证券代码在指定日期的最近一期ETF篮子日期</li>
 * <li>R_D_MP_SEC_MKT：各证券在指定日期的最近一期行情日期</li>
 * <li>R_D_AI_STOCK：报表用临时库存</li>
 * </ul>
 */
public class TempTableUtil {

	/** 辅助表中C_VALUE2~C_VALUE5的个数 */
	private static final int AIDE_VALUES = 4;

	/**
	 * 写入代码临时表R_D_FEE_ID（写入前先清空）
	 * 
	 * @param conn 数据库连接
	 * @param values 代码列表
	 * @throws SQLException
	 */
	public static void insertTempFeeId(Connection conn, Collection<?> values) throws SQLException {
		// Clears before the empty check, so a null or empty collection still leaves the table
		// empty rather than holding the previous call's codes.
		clearTempFeeId(conn);
		if (values == null || values.isEmpty()) {
			return;
		}
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement("INSERT INTO R_D_FEE_ID (ID_D_AC_TD_IVT) VALUES (?)");
			for (Object value : values) {
				if (value == null) {
					continue;
				}
				// Stores toString(), so numeric IDs and other objects are written as text; null
				// elements were skipped above.
				pst.setString(1, value.toString());
				pst.addBatch();
			}
			pst.executeBatch();
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 写入代码临时表R_D_FEE_ID（写入前先清空）
	 * 
	 * @param conn 数据库连接
	 * @param values 代码
	 * @throws SQLException
	 */
	public static void insertTempFeeId(Connection conn, String... values) throws SQLException {
		// A null array is passed on as null, which only clears the table.
		insertTempFeeId(conn, values == null ? null : Arrays.asList(values));
	}

	/**
	 * 清空代码临时表R_D_FEE_ID
	 * 
	 * @param conn 数据库连接
	 * @throws SQLException
	 */
	public static void clearTempFeeId(Connection conn) throws SQLException {
		execute(conn, "DELETE FROM R_D_FEE_ID");
	}

	/**
	 * 写入辅助临时表R_D_ACT_AIDE（写入前先清空）。
	 * 列表元素为数组时：第1个值写入C_VALUE1，第2个值（日期）写入D_DATE1，第3~6个值依次写入C_VALUE2~C_VALUE5；
	 * 列表元素不是数组时写入C_VALUE1。空值写为空格。
	 * 
	 * @param conn 数据库连接
	 * @param rows 各行的值
	 * @throws SQLException
	 */
	public static void insertActAideTable(Connection conn, List<?> rows) throws SQLException {
		deleteActAideTable(conn);
		if (rows == null || rows.isEmpty()) {
			return;
		}
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement("INSERT INTO R_D_ACT_AIDE (C_VALUE1, D_DATE1, C_VALUE2, C_VALUE3, C_VALUE4, C_VALUE5) "
					+ "VALUES (?, ?, ?, ?, ?, ?)");
			for (Object row : rows) {
				if (row == null) {
					continue;
				}
				// A value that is not an array is wrapped, so it fills only C_VALUE1; the date
				// stays null and C_VALUE2 to C_VALUE5 become a single space.
				Object[] values = row instanceof Object[] ? (Object[]) row : new Object[] { row };
				pst.setString(1, toText(values[0]));
				Object date = values.length > 1 ? values[1] : null;
				// Only a java.util.Date, which includes its java.sql subclasses, is bound; a date
				// supplied as a String is written as null.
				pst.setDate(2, date instanceof Date ? YssFun.toSqlDate((Date) date) : null);
				// Array positions 2 to 5 go to parameters 3 to 6, which are C_VALUE2 to C_VALUE5.
				// For example, {"A", date, "B"} gives C_VALUE2 "B" and spaces for the rest;
				// elements beyond position 5 are ignored.
				for (int i = 2; i < 2 + AIDE_VALUES; i++) {
					Object value = i < values.length ? values[i] : null;
					pst.setString(i + 1, toText(value));
				}
				pst.addBatch();
			}
			pst.executeBatch();
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 清空辅助临时表R_D_ACT_AIDE
	 * 
	 * @param conn 数据库连接
	 * @throws SQLException
	 */
	public static void deleteActAideTable(Connection conn) throws SQLException {
		execute(conn, "DELETE FROM R_D_ACT_AIDE");
	}

	/**
	 * 写入ETF篮子临时表：各成份证券代码在指定日期（含）之前最近一期的篮子日期
	 * 
	 * @param conn 数据库连接
	 * @param date 日期
	 * @throws SQLException
	 */
	public static void insertTempSkepDetail(Connection conn, Date date) throws SQLException {
		clearTempSkepDetail(conn);
		PreparedStatement pst = null;
		try {
			// For each trade code, keeps the latest basket date on or before the given date. A
			// code with baskets on days 1, 5 and 9, queried for day 7, gets day 5; codes with no
			// basket by then get no row.
			pst = conn.prepareStatement("INSERT INTO R_D_MP_ETF_SKEP_DETAIL (C_TRADE_CODE, D_TRADE) "
					+ "SELECT C_TRADE_CODE, MAX(D_TRADE) FROM T_D_MP_ETF_SKEP_DETAIL WHERE D_TRADE <= ? GROUP BY C_TRADE_CODE");
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.executeUpdate();
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 清空ETF篮子临时表
	 * 
	 * @param conn 数据库连接
	 * @throws SQLException
	 */
	public static void clearTempSkepDetail(Connection conn) throws SQLException {
		execute(conn, "DELETE FROM R_D_MP_ETF_SKEP_DETAIL");
	}

	/**
	 * 写入行情临时表：各证券在指定日期（含）之前最近一期的行情日期
	 * 
	 * @param conn 数据库连接
	 * @param date 日期
	 * @throws SQLException
	 */
	public static void insertTempMpSecMkt(Connection conn, Date date) throws SQLException {
		clearTempMpSecMkt(conn);
		PreparedStatement pst = null;
		try {
			// Same pattern as the basket table: for each security, the latest market date on or
			// before the given date.
			pst = conn.prepareStatement("INSERT INTO R_D_MP_SEC_MKT (C_SEC_CODE, D_MKT) "
					+ "SELECT C_SEC_CODE, MAX(D_MKT) FROM T_D_MP_SEC_MKT WHERE D_MKT <= ? GROUP BY C_SEC_CODE");
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.executeUpdate();
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 清空行情临时表
	 * 
	 * @param conn 数据库连接
	 * @throws SQLException
	 */
	public static void clearTempMpSecMkt(Connection conn) throws SQLException {
		execute(conn, "DELETE FROM R_D_MP_SEC_MKT");
	}

	/**
	 * 清空临时库存表R_D_AI_STOCK
	 * 
	 * @param conn 数据库连接
	 * @throws SQLException
	 */
	public static void clearTempStock(Connection conn) throws SQLException {
		execute(conn, "DELETE FROM R_D_AI_STOCK");
	}

	/**
	 * Null and empty strings become a single space, so text columns never receive null or empty
	 * values. Dates are written as text through YssFun.formatDate.
	 */
	private static String toText(Object value) {
		if (value == null) {
			return " ";
		}
		if (value instanceof Date) {
			return YssFun.formatDate((Date) value);
		}
		String text = value.toString();
		return text.length() == 0 ? " " : text;
	}

	/**
	 * Shared by every clear method: it runs one statement and closes it in finally, even when the
	 * update throws.
	 */
	private static void execute(Connection conn, String sql) throws SQLException {
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.executeUpdate();
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}
}
