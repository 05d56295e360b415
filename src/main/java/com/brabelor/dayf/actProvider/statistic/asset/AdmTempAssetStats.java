/*
 * Reads finished results rather than computing them. It takes per-portfolio and per-class total
 * items from the asset statistics tables, equity amounts from T_P_AB_ASS_EQU, and the SSZB balance
 * through AdmStockStats. Most single-value lookups go through the seven-argument getTotalItemValue
 * and then queryDouble; the net-value and unit-value helpers only fix navType and keyCode. Every
 * class filter compares NVL(TRIM(C_PORT_CLS_CODE), ' ') with the trimmed class code, or with a
 * single space when the code is blank, so a blank class selects portfolio-level rows. Each method
 * uses the caller's Connection and releases only its own statements and result sets.
 */
package com.brabelor.dayf.actProvider.statistic.asset;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 资产统计结果查询：从资产统计表（T_R_FR_ASTSTAT，第一次统计为T_R_FR_ASTSTAT_ONE）取合计项目的值，
 * 从份额权益（T_P_AB_ASS_EQU）取权益金额，从库存取实收资本。
 */
public class AdmTempAssetStats {

	/** 合计项目的值：TOTAL_ALL层的单位净值在N_VA_RATE中，其余在N_PORT_MV中 */
	private static final String ITEM_VALUE = " CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL' AND A.C_KEY_CODE = 'DWJZ'"
			+ " THEN NVL(A.N_VA_RATE, 0) ELSE NVL(A.N_PORT_MV, 0) END ";

	/**
	 * Null, empty and whitespace-only text are all treated the same way, so "   " counts as blank
	 * just like null.
	 */
	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Returns column 1 of the first row, or 0 when there is no row. A SQL NULL, such as SUM over
	 * no matching rows, also comes back as 0 because ResultSet.getDouble maps NULL to 0. Later
	 * rows are ignored, and getAssAftValue relies on this through its ORDER BY.
	 */
	private static double queryDouble(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			return rs.next() ? rs.getDouble(1) : 0;
		} finally {
			// Runs in finally so the statement and result set are released even when the query
			// throws; the connection itself stays open for the caller.
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 组合层合计项目在统计日的值
	 * @param conn
	 * @param port
	 * @param statsDate
	 * @param navType 合计类型（TOTAL、TOTAL_ALL）
	 * @param keyCode 项目代码
	 * @return 没有统计数据时为0
	 * @throws SQLException
	 */
	public static double getTotalItemValue(Connection conn, String port, Date statsDate, String navType, String keyCode)
			throws SQLException {
		// A single space selects portfolio-level rows. It is the same value a blank portCls is
		// turned into in the full overload.
		return getTotalItemValue(conn, port, " ", statsDate, navType, keyCode, false);
	}

	/**
	 * 分级（为空时为组合层）合计项目在统计日的值
	 */
	public static double getTotalItemValue(Connection conn, String port, String portCls, Date statsDate, String navType,
			String keyCode) throws SQLException {
		return getTotalItemValue(conn, port, portCls, statsDate, navType, keyCode, false);
	}

	/**
	 * 分级合计项目在统计日的值，isAststatOne为true时取第一次统计的结果
	 */
	public static double getTotalItemValue(Connection conn, String port, String portCls, Date statsDate, String navType,
			String keyCode, boolean isAststatOne) throws SQLException {
		// A null connection, portfolio or date short-circuits to 0 without touching the database;
		// navType, keyCode and portCls are not checked here.
		if (conn == null || port == null || statsDate == null) {
			return 0;
		}
		// The flag only swaps the table name, so both tables share the filter and the ITEM_VALUE
		// expression. SUM adds up several matching rows instead of picking one, e.g. two rows of
		// 40 and 60 give 100.
		String sql = "SELECT SUM(" + ITEM_VALUE + ") FROM " + (isAststatOne ? "T_R_FR_ASTSTAT_ONE" : "T_R_FR_ASTSTAT")
				+ " A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ?"
				+ " AND NVL(TRIM(A.C_PORT_CLS_CODE), ' ') = ?";
		// Values are bound in placeholder order: portfolio, date, nav type, key code, class. A
		// class of " A1 " is bound as "A1".
		return queryDouble(conn, sql, port, YssFun.toSqlDate(statsDate), navType, keyCode,
				isBlank(portCls) ? " " : portCls.trim());
	}

	/**
	 * 分级合计项目在统计日的值：分级代码 -> 值（没有统计数据时不在结果中）
	 */
	public static Map<String, Double> getPortClsTotalItemValue(Connection conn, String port, String portCls,
			Date statsDate, String navType, String keyCode) throws SQLException {
		Map<String, Double> result = new HashMap<String, Double>();
		// The WHERE clause pins a single class, so the map holds at most one entry, keyed by the
		// trimmed class code or by a single space for the portfolio level.
		String sql = "SELECT NVL(TRIM(A.C_PORT_CLS_CODE), ' ') AS C_PORT_CLS_CODE, SUM(" + ITEM_VALUE + ") AS N_VALUE"
				+ " FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ?"
				+ " AND A.C_KEY_CODE = ? AND NVL(TRIM(A.C_PORT_CLS_CODE), ' ') = ? GROUP BY NVL(TRIM(A.C_PORT_CLS_CODE), ' ')";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, port, YssFun.toSqlDate(statsDate), navType, keyCode,
					isBlank(portCls) ? " " : portCls.trim());
			rs = pst.executeQuery();
			while (rs.next()) {
				result.put(rs.getString("C_PORT_CLS_CODE"), rs.getDouble("N_VALUE"));
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	/**
	 * 第一次统计（T_R_FR_ASTSTAT_ONE）中组合层TOTAL合计项目的值：项目代码 -> 值
	 */
	public static Map<String, Double> getAststatOneTotalItemValue(Connection conn, String port, Date statsDate)
			throws SQLException {
		Map<String, Double> result = new HashMap<String, Double>();
		// Only N_PORT_MV is summed, without the ITEM_VALUE switch; with the nav type fixed to
		// TOTAL, the TOTAL_ALL branch could never apply. Grouping by key code gives one map entry
		// per item.
		String sql = "SELECT A.C_KEY_CODE, SUM(NVL(A.N_PORT_MV, 0)) AS N_VALUE FROM T_R_FR_ASTSTAT_ONE A"
				+ " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL'"
				+ " AND NVL(TRIM(A.C_PORT_CLS_CODE), ' ') = ' ' GROUP BY A.C_KEY_CODE";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Only two placeholders are bound here, because the nav type and the blank class are
			// literals in the SQL.
			pst = QueryRunner.preparedStatement(conn, sql, port, YssFun.toSqlDate(statsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				result.put(rs.getString("C_KEY_CODE"), rs.getDouble("N_VALUE"));
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	/**
	 * 分级当日单位净值
	 */
	public static double getJrdwjzValue1(Connection conn, String port, String portCls, Date statsDate)
			throws SQLException {
		// Fixing TOTAL_ALL and DWJZ makes ITEM_VALUE read N_VA_RATE instead of N_PORT_MV.
		return getTotalItemValue(conn, port, portCls, statsDate, "TOTAL_ALL", "DWJZ", false);
	}

	/**
	 * 分级前一统计日的单位净值
	 */
	public static double getZrdwjzValue1(Connection conn, String port, String portCls, Date statsDate)
			throws SQLException {
		// MAX always returns one row, holding NULL when nothing qualifies. The strict < excludes
		// statsDate itself: with DWJZ rows on the 3rd, 4th and 7th, a statsDate of the 7th finds
		// the 4th.
		String sql = "SELECT MAX(A.D_ASTSTAT) FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT < ?"
				+ " AND A.C_NAV_TYPE = 'TOTAL_ALL' AND A.C_KEY_CODE = 'DWJZ' AND NVL(TRIM(A.C_PORT_CLS_CODE), ' ') = ?";
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date lastDate = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, port, YssFun.toSqlDate(statsDate),
					isBlank(portCls) ? " " : portCls.trim());
			rs = pst.executeQuery();
			if (rs.next()) {
				// getDate yields null for a SQL NULL, and the return below turns that into 0.
				lastDate = rs.getDate(1);
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		// The second lookup reuses the connection only after the first statement has been cleaned
		// up, so one statement is open at a time.
		return lastDate == null ? 0 : getJrdwjzValue1(conn, port, portCls, lastDate);
	}

	/**
	 * 分级在权益日的权益金额合计（已审核）
	 * @param dsCode 权益类型（AE_QC、AE_FH、AE_CF等）
	 */
	public static double getAssEquValue(Connection conn, String port, String portCls, Date exrDate, String dsCode)
			throws SQLException {
		String sql = "SELECT SUM(A.N_EQU_MONEY) FROM T_P_AB_ASS_EQU A WHERE A.C_PORT_CODE = ?"
				+ " AND NVL(TRIM(A.C_PORT_CLS_CODE), ' ') = ? AND A.D_EXR = ? AND A.C_DS_CODE = ? AND A.N_CHECK_STATE = 1";
		// Here the class is the second bound value, matching this query's placeholder order,
		// unlike getTotalItemValue. Only rows with N_CHECK_STATE = 1 are summed.
		return queryDouble(conn, sql, port, isBlank(portCls) ? " " : portCls.trim(), YssFun.toSqlDate(exrDate), dsCode);
	}

	/**
	 * 分级在统计日及之前最近一次权益的权益后单位金额（已审核）
	 */
	public static double getAssAftValue(Connection conn, String port, String portCls, Date statsDate, String dsCode)
			throws SQLException {
		// There is no aggregate here. Rows come newest D_EXR first and queryDouble keeps only the
		// first one. With equity on the 1st and 10th and a statsDate of the 15th, the 10th's
		// N_UNIT_MONEY_AT is returned; with no equity at all the result is 0.
		String sql = "SELECT A.N_UNIT_MONEY_AT FROM T_P_AB_ASS_EQU A WHERE A.C_PORT_CODE = ?"
				+ " AND NVL(TRIM(A.C_PORT_CLS_CODE), ' ') = ? AND A.D_EXR <= ? AND A.C_DS_CODE = ? AND A.N_CHECK_STATE = 1"
				+ " ORDER BY A.D_EXR DESC";
		return queryDouble(conn, sql, port, isBlank(portCls) ? " " : portCls.trim(), YssFun.toSqlDate(statsDate), dsCode);
	}

	/**
	 * 组合层资产净值
	 */
	public static double statsAssetNetValue(Connection conn, String port, Date statsDate) throws SQLException {
		// Reads ZCJZ under the TOTAL nav type, which ITEM_VALUE takes from N_PORT_MV.
		return getTotalItemValue(conn, port, " ", statsDate, "TOTAL", "ZCJZ", false);
	}

	/**
	 * 分级资产净值
	 */
	public static double statsAssetNetValue(Connection conn, String port, String portCls, Date statsDate)
			throws SQLException {
		return getTotalItemValue(conn, port, portCls, statsDate, "TOTAL", "ZCJZ", false);
	}

	/**
	 * 分级资产净值（同statsAssetNetValue）
	 */
	public static double aststatNetValue(Connection conn, String port, String portCls, Date statsDate)
			throws SQLException {
		// Delegates unchanged, so both names always give the same number.
		return statsAssetNetValue(conn, port, portCls, statsDate);
	}

	/**
	 * 实收资本（SSZB）余额
	 * @param type "0"取份额数量，其余取本位币金额
	 */
	public static double statsAssetShare(Connection conn, String port, String portCls, Date statsDate, String type)
			throws SQLException, YssException {
		ArithResult result = AdmStockStats.statsActItemBalance(conn, port, portCls, statsDate, "SSZB", "");
		// A type of "0" returns the BigDecimal quantity as a double. Any other value, null
		// included, returns the base-currency money because "0".equals(null) is false.
		return "0".equals(type) ? result.getAmount().doubleValue() : result.getPortMoney();
	}
}
