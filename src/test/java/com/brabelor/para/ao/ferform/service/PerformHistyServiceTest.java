/*
 * Seeds two days of valuation statistics for portfolio P1 into T_R_FR_ASTSTAT once per class, then
 * rebuilds the January history twice and reads T_P_AO_PERFORM_HISTY back in date order to check
 * the derived columns. The static service and pool are filled by init and shared with the test.
 * The jdbc.url property has to be set before Application.init, and that call has to come before
 * the service and pool lookups.
 */
package com.brabelor.para.ao.ferform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Rebuilding the performance-fee history from the valuation statistics: one row a portfolio and
 * day, the day before's cumulative unit value as the next day's high-water mark; a rerun replaces.
 */
public class PerformHistyServiceTest {

	private static IPerformHistyService service;
	private static DbPool pool;

	@BeforeClass
	public static void init() throws Exception {
		// The URL is set before Application.init so that init connects to this class's own
		// in-memory database. DB_CLOSE_DELAY=-1 keeps that database alive between pooled
		// connections.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:PerformHistyServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IPerformHistyService.class);
		pool = DbPoolFactory.getInstance().getPool();
		StringBuilder v = new StringBuilder();
		// Each row holds a day followed by the values for YYL_YJBCF market value, SSZB amount, ZZC
		// market value, DWJZ market value and LJDWJZ market value, in that order.
		String[][] days = {{"2024-01-02", "1200", "500000", "1000000", "2.0", "2.1"},
				{"2024-01-03", "600", "400000", "900000", "2.25", "2.35"}};
		// Every day adds six value tuples for P1, and LJPX is fixed at 0.1 on both days.
		for (String[] d : days) {
			String day = "DATE '" + d[0] + "', 'P1', ";
			v.append("(").append(day).append("'2206', 'YYL_YJBCF', ").append(d[1]).append(", 0),");
			v.append("(").append(day).append("'811', 'SSZB', 0, ").append(d[2]).append("),");
			v.append("(").append(day).append("'841', 'ZZC', ").append(d[3]).append(", 0),");
			v.append("(").append(day).append("'901', 'DWJZ', ").append(d[4]).append(", 0),");
			v.append("(").append(day).append("'903', 'LJPX', 0.1, 0),");
			v.append("(").append(day).append("'904', 'LJDWJZ', ").append(d[5]).append(", 0),");
		}
		// Removes the comma that the loop leaves after the last tuple, so the multi-row VALUES
		// list is well formed.
		v.setLength(v.length() - 1);
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_R_FR_ASTSTAT (D_ASTSTAT, C_PORT_CODE, C_KM_CODE, C_KEY_CODE, N_PORT_MV, N_AMOUNT) VALUES " + v);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void historyOfEachDayWithTheHighWaterMark() throws Exception {
		HashMap<String, String> cond = new HashMap<String, String>();
		cond.put("ARRAY_C_PORT_CODE", "P1");
		cond.put("D_BEGIN", "2024-01-01");
		cond.put("D_END", "2024-01-31");
		// The service is run twice over the same range. The row count checked below shows that the
		// second run replaces the first run's rows instead of adding to them.
		assertEquals("success", service.createAnew(cond));
		assertEquals("success", service.createAnew(cond));

		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(
				"SELECT N_HIGH_LEVEL_PRE, N_UNIT_PRE, N_UNIT_CUM_PRE, N_ASSET_PRE, N_AMOUNT, N_PERFORM FROM T_P_AO_PERFORM_HISTY ORDER BY D_DATE")) {
			rs.next();
			// (1000000 + 1200) / 500000 = 2.0024, plus 0.1 paid out
			assertEquals(1.0, rs.getDouble(1), 1e-9);
			assertEquals(2.0024, rs.getDouble(2), 1e-9);
			assertEquals(2.1024, rs.getDouble(3), 1e-9);
			// The expected asset is 1000000 + 1200 = 1001200, the amount is SSZB's 500000, and the
			// perform value is YYL_YJBCF's 1200.
			assertEquals(1001200.0, rs.getDouble(4), 1e-9);
			assertEquals(500000.0, rs.getDouble(5), 1e-9);
			assertEquals(1200.0, rs.getDouble(6), 1e-9);
			rs.next();
			// The second day's high-water mark of 2.1 is the first day's LJDWJZ value.
			assertEquals(2.1, rs.getDouble(1), 1e-9);
			// (900000 + 600) / 400000 = 2.2515.
			assertEquals(2.2515, rs.getDouble(2), 1e-9);
			// Exactly two rows remain after the two runs.
			assertEquals(false, rs.next());
		} finally {
			pool.releaseConnection(conn);
		}

		HashMap<String, String> bad = new HashMap<String, String>();
		// The hyphen makes this key a malformed condition name. The empty catch accepts any
		// exception.
		bad.put("C-PORT", "P1");
		try {
			service.createAnew(bad);
			fail("a malformed condition name must be refused");
		} catch (Exception expected) {
		}
	}
}
