package com.brabelor.para.ao.ferform.dao;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The prior high-water marks of the performance-fee history: per share class, and the latest one
 * before the start of a recomputed range. A day's history takes no value of the day before.
 */
public class PerformHistyDaoTest {

	private static DbPool pool;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:PerformHistyDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		pool = DbPoolFactory.getInstance().getPool();
		TestRows.sql("INSERT INTO T_P_AO_PERFORM_HISTY (C_PORT_CODE, C_PORT_CLS_CODE, D_DATE, N_HIGH_LEVEL) VALUES "
				+ "('H1', 'A', DATE '2024-01-02', 2.5), ('H1', 'A', DATE '2024-01-03', 2.1), ('H1', 'B', DATE '2024-01-02', 3.0)",
				"INSERT INTO T_R_FR_ASTSTAT (D_ASTSTAT, C_PORT_CODE, C_KM_CODE) VALUES (DATE '2024-01-03', 'H1', '9010A')");
	}

	/** The value in column of the row of class A. */
	private static double classA(String sql, int clsColumn, int column) throws Exception {
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql)) {
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition("H1", conn));
			pst.setString(2, "2024-01-03");
			ResultSet rs = pst.executeQuery();
			while (rs.next() && !"A".equals(rs.getString(clsColumn))) {
			}
			return rs.getDouble(column);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/** Recomputes the history of port in January 2024. */
	private static void createAnew(String port) {
		HashMap<String, String> cond = new HashMap<String, String>();
		cond.put("ARRAY_C_PORT_CODE", port);
		cond.put("D_BEGIN", "2024-01-01");
		cond.put("D_END", "2024-01-31");
		new PerformHistyDao(pool, new PerformHistySqlBuilder()).createDataAnew(cond);
	}

	@Test
	public void priorMarkOfTheRowsOwnClass() throws Exception {
		String sql = new PerformHistySqlBuilder().selectSql(Arrays.asList("ARRAY_C_PORT_CODE", "D_BEGIN"));
		assertEquals(2.5, classA(sql, 10, 11), 1e-9);
	}

	@Test
	public void latestMarkBeforeTheStartOfARecomputedRange() throws Exception {
		String sql = new PerformHistySqlBuilder().getHighLevelPre(Arrays.asList("ARRAY_C_PORT_CODE", "D_BEGIN"));
		assertEquals(2.5, classA(sql, 2, 3), 1e-9);
	}

	@Test
	public void dayWithoutAssetRowTakesNoneOfTheDayBefore() throws Exception {
		StringBuilder v = new StringBuilder();
		for (String day : new String[] {"2024-01-02", "2024-01-03", "2024-01-04"}) {
			String d = "(DATE '" + day + "', 'H3', ";
			v.append(d).append("'2206', 'YYL_YJBCF', 600, 0),").append(d).append("'811', 'SSZB', 0, 400000),");
			v.append(d).append("'901', 'DWJZ', 2.0, 0),").append(d).append("'903', 'LJPX', 0.1, 0),");
			v.append(d).append("'904', 'LJDWJZ', 2.35, 0),");
			if (!day.equals("2024-01-03")) {
				v.append(d).append("'841', 'ZZC', 900000, 0),");
			}
		}
		v.setLength(v.length() - 1);
		TestRows.sql("INSERT INTO T_R_FR_ASTSTAT (D_ASTSTAT, C_PORT_CODE, C_KM_CODE, C_KEY_CODE, N_PORT_MV, N_AMOUNT) VALUES " + v);
		createAnew("H3");
		// the day without its asset row is not written with the asset of the day before
		assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_P_AO_PERFORM_HISTY WHERE C_PORT_CODE = 'H3'"));
	}

	@Test
	public void lastDayOfFiveRowsIsWritten() throws Exception {
		String d = "(DATE '2024-01-02', 'H4', ";
		TestRows.sql("INSERT INTO T_R_FR_ASTSTAT (D_ASTSTAT, C_PORT_CODE, C_KM_CODE, C_KEY_CODE, N_PORT_MV, N_AMOUNT) VALUES "
				+ d + "'2206', 'YYL_YJBCF', 600, 0)," + d + "'811', 'SSZB', 0, 400000)," + d + "'841', 'ZZC', 900000, 0),"
				+ d + "'903', 'LJPX', 0.1, 0)," + d + "'904', 'LJDWJZ', 2.35, 0)");
		createAnew("H4");
		// the day without its unit value row ends the rows and is written all the same
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_P_AO_PERFORM_HISTY WHERE C_PORT_CODE = 'H4'"));
	}

	@Test
	public void dayAfterADayOfOneRowIsWritten() throws Exception {
		String d = "(DATE '2024-01-03', 'H5', ";
		TestRows.sql("INSERT INTO T_R_FR_ASTSTAT (D_ASTSTAT, C_PORT_CODE, C_KM_CODE, C_KEY_CODE, N_PORT_MV, N_AMOUNT) VALUES "
				+ "(DATE '2024-01-02', 'H5', '841', 'ZZC', 800000, 0)," + d + "'2206', 'YYL_YJBCF', 600, 0),"
				+ d + "'811', 'SSZB', 0, 400000)," + d + "'841', 'ZZC', 900000, 0)," + d + "'901', 'DWJZ', 2.0, 0),"
				+ d + "'903', 'LJPX', 0.1, 0)," + d + "'904', 'LJDWJZ', 2.35, 0)");
		createAnew("H5");
		// the lone row of the day before is dropped and the next day starts a group of its own
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_P_AO_PERFORM_HISTY WHERE C_PORT_CODE = 'H5'"));
	}

	@Test
	public void dayWithoutDividendRowTakesTheDividendsPaid() throws Exception {
		String d = "(DATE '2024-01-03', 'H6', ";
		TestRows.sql("INSERT INTO T_R_FR_ASTSTAT (D_ASTSTAT, C_PORT_CODE, C_KM_CODE, C_KEY_CODE, N_PORT_MV, N_AMOUNT) VALUES "
				+ d + "'2206', 'YYL_YJBCF', 600, 0)," + d + "'811', 'SSZB', 0, 400000)," + d + "'841', 'ZZC', 900000, 0),"
				+ d + "'901', 'DWJZ', 2.0, 0)," + d + "'904', 'LJDWJZ', 2.35, 0)",
				"INSERT INTO T_P_AB_ASS_EQU (C_PORT_CODE, C_PORT_CLS_CODE, C_DS_CODE, D_EXR, N_UNIT_MONEY_AT, N_CHECK_STATE) VALUES "
				+ "('H6', ' ', 'AE_FH', DATE '2023-06-30', 0.15, 1), ('H6', ' ', 'AE_FH', DATE '2023-12-29', 0.05, 1)");
		createAnew("H6");
		// (asset + fee) over shares plus the dividends paid up to the day: 2.2515 + 0.2
		assertEquals(24515, TestRows.count("SELECT N_UNIT_CUM_PRE * 10000 FROM T_P_AO_PERFORM_HISTY WHERE C_PORT_CODE = 'H6'"));
	}
}
