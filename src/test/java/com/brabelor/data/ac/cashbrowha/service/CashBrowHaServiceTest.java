/*
 * Seeds a portfolio group G1 with members P010 and P011 once for the class, then checks two
 * layers. The service's save and read of forecast day settings is tested first. A DAO query is
 * then built directly on the shared pool with a test connection. The settings test saves twice and
 * reads once, so what it sees depends on the second save replacing the first. The flow test
 * inserts its own portfolio and sale rows on the same connection it hands to the DAO, so the DAO
 * reads them there.
 */
package com.brabelor.data.ac.cashbrowha.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.cashbrowha.dao.CashBrowHaDao;
import com.brabelor.data.ac.cashbrowha.dao.CashBrowHaSqlBuilder;
import com.brabelor.data.ac.cashbrowha.pojo.ForecastDatePara;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The forecast days of the cash browse: a save replaces the settings, and a setting made for a
 * portfolio group reads as one setting per member portfolio.
 */
public class CashBrowHaServiceTest {

	private static ICashBrowHaService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:CashBrowHaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ICashBrowHaService.class);
		DbPool pool = YssDbPoolFactory.getInstance().getDbPool(Object.class);
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AB_GROUP (C_IDEN, C_GROUP_CODE, C_GROUP_NAME, N_CHECK_STATE) VALUES ('1', 'G1', 'Group', 1)");
			st.executeUpdate("INSERT INTO T_P_AB_GROUP_RELA (C_IDEN, C_GROUP_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES ('1', 'G1', 'P010', 1)");
			st.executeUpdate("INSERT INTO T_P_AB_GROUP_RELA (C_IDEN, C_GROUP_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES ('2', 'G1', 'P011', 1)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void saveReplacesAndGroupsReadAsTheirPortfolios() throws Exception {
		// P009 is saved first and must be gone after the second save, which is why three entries
		// are expected rather than four.
		List<HashMap<String, Object>> first = new ArrayList<HashMap<String, Object>>();
		first.add(para("P009", "5"));
		service.updateForecastDatePara(first);
		List<HashMap<String, Object>> second = new ArrayList<HashMap<String, Object>>();
		second.add(para("G1", "7"));
		second.add(para("P001", "3"));
		service.updateForecastDatePara(second);

		HashMap<String, String> days = new HashMap<String, String>();
		for (ForecastDatePara p : service.queryForecastDatePara()) {
			// Keyed by port code, so G1's expansion into P010 and P011 shows as two keys, each
			// with 7, beside P001 with 3.
			days.put(p.getC_PORT_CODE(), p.getDateCount());
		}
		assertEquals(3, days.size());
		assertEquals("7", days.get("P010"));
		assertEquals("7", days.get("P011"));
		assertEquals("3", days.get("P001"));
	}

	@Test
	public void nextDayFundFlowLeavesOutTodaysRedemptions() throws Exception {
		DbPool pool = YssDbPoolFactory.getInstance().getDbPool(Object.class);
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// P020 is registered with calendar code CN.
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('p20', 'P020', 'CN', 1)");
			// s1 is a redemption of 100 settling on the query day; s2 is a subscription of 30
			// settling the day after.
			st.executeUpdate("INSERT INTO T_D_AC_SELL_TA (C_IDEN, C_PORT_CODE, C_DS_CODE, D_SETT, N_SETT_MONEY, N_CHECK_STATE) VALUES "
					+ "('s1', 'P020', 'TAXS_SH', DATE '2024-01-03', 100, 1), ('s2', 'P020', 'TAXS_SG', DATE '2024-01-04', 30, 1)");
			CashBrowHaDao dao = new CashBrowHaDao(pool, new CashBrowHaSqlBuilder());
			java.util.Date day = java.sql.Date.valueOf("2024-01-03");
			// With offset 0 the day's redemption counts as an outflow, -100.0. With offset 1 the
			// expected result is the string 0, so neither s1 nor s2 is counted, and that string
			// carries no decimal.
			assertEquals("-100.0", dao.querySgshjjfezj("P020", conn, day, 0));
			assertEquals("0", dao.querySgshjjfezj("P020", conn, day, 1));
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Builds one setting row with the keys the service reads: port code, a display name made from
	 * it, and the day count as text.
	 */
	private static HashMap<String, Object> para(String port, String days) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("C_PORT_CODE", port);
		p.put("C_PORT_NAME_ST", port + " name");
		p.put("DateCount", days);
		return p;
	}
}
