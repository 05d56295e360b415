/*
 * Seeds two seat links for portfolio P001 and balance rows spread over seats and days. The rows
 * include a seat with no link and a February day. The browse for P001 over January should then
 * return only linked seats' January rows. The result is keyed by seat code, and every field value
 * comes back as a string.
 */
package com.brabelor.data.ac.yjdkfybrow.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The prepaid-fee browse: the balances of the days asked for, of the seats related to the portfolio
 * (T_P_AB_PORT_RELA, RELA_TD_SEAT), grouped by seat.
 */
public class YjdkfyBrowServiceTest {

	private static IYjdkfyBrowService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:YjdkfyBrowServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IYjdkfyBrowService.class);
		// The finally below returns the pooled connection even if an insert fails.
		DbPool pool = YssDbPoolFactory.getInstance().getDbPool(Object.class);
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_RELA_TYPE, C_RELA_CODE, N_CHECK_STATE)"
					+ " VALUES ('1', 'P001', 'RELA_TD_SEAT', 'S1', 1)");
			st.executeUpdate("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_RELA_TYPE, C_RELA_CODE, N_CHECK_STATE)"
					+ " VALUES ('2', 'P001', 'RELA_TD_SEAT', 'S2', 1)");
			// Five balance rows: S1 on 2 and 3 January and 1 February, S2 on 3 January, and S9 on
			// 3 January.
			st.executeUpdate("INSERT INTO T_D_AC_YJDKFY (D_ACCOUNT, C_SEAT_CODE, N_YFYJ_YE, N_TZYE_MONEY) VALUES (DATE '2024-01-02', 'S1', 100, 10)");
			st.executeUpdate("INSERT INTO T_D_AC_YJDKFY (D_ACCOUNT, C_SEAT_CODE, N_YFYJ_YE, N_TZYE_MONEY) VALUES (DATE '2024-01-03', 'S1', 120, 11)");
			st.executeUpdate("INSERT INTO T_D_AC_YJDKFY (D_ACCOUNT, C_SEAT_CODE, N_YFYJ_YE, N_TZYE_MONEY) VALUES (DATE '2024-01-03', 'S2', 50, 5)");
			st.executeUpdate("INSERT INTO T_D_AC_YJDKFY (D_ACCOUNT, C_SEAT_CODE, N_YFYJ_YE, N_TZYE_MONEY) VALUES (DATE '2024-01-03', 'S9', 70, 7)");
			st.executeUpdate("INSERT INTO T_D_AC_YJDKFY (D_ACCOUNT, C_SEAT_CODE, N_YFYJ_YE, N_TZYE_MONEY) VALUES (DATE '2024-02-01', 'S1', 90, 9)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void balancesOfThePortfoliosSeatsByDay() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("PORTCODE", "P001");
		para.put("BEGDATE", "2024-01-01");
		para.put("ENDDATE", "2024-01-31");
		// The second argument is null here, so the result depends only on PORTCODE, BEGDATE and
		// ENDDATE.
		Map<String, List<Map<String, String>>> bySeat = service.queryYjdkfyBrow(para, null);
		// S9 is missing because no RELA_TD_SEAT row links it to P001, and S1 has 2 rows because
		// its February row lies outside the range.
		assertEquals(2, bySeat.size());
		assertEquals(2, bySeat.get("S1").size());
		assertEquals(1, bySeat.get("S2").size());
		// Balances come back as strings and are parsed before comparison; the day is formatted as
		// yyyy-MM-dd.
		assertEquals(50, Double.parseDouble(bySeat.get("S2").get(0).get("N_YFYJ_YE")), 0);
		assertEquals("2024-01-03", bySeat.get("S2").get(0).get("D_ACCOUNT"));
	}
}
