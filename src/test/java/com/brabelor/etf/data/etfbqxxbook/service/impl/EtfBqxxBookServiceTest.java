/*
 * Loads two ports sharing one holiday group, ETF main trades and their daily remaining amounts,
 * then asks the book service for port P1 as of 2026-12-07 and checks each returned row by day and
 * security. Trades with way 1 feed the subscription columns and way -1 the redemption ones, and
 * the total column sums the subscription remainders over the window. Remainders of P2 and one
 * dated long before the window are seeded to show they are left out.
 */
package com.brabelor.etf.data.etfbqxxbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfbqxxbook.service.IEtfBqxxBookService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * ETF应补股票余额：组合近20个工作日（组合节假日群）的申购、赎回应补余额按日与证券列出，带区间合计。
 */
public class EtfBqxxBookServiceTest {

	private static IEtfBqxxBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfBqxxBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfBqxxBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_ASS_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', '510300', 'CN', 1), ('2', 'P2', '510500', 'CN', 1)");
			// 2026-12-05 and 2026-12-06 are holidays for group CN, so counting back from
			// 2026-12-07 steps over them to 2026-12-04.
			st.executeUpdate("INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES "
					+ "('1', 'CN', DATE '2026-12-05', 'H', 1), ('2', 'CN', DATE '2026-12-06', 'H', 1)");
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_SEC_CODE, N_WAY) VALUES ('M1', 'P1', DATE '2026-12-07', '600000', 1), "
					+ "('M2', 'P1', DATE '2026-12-04', '600000', 1), ('M3', 'P1', DATE '2026-12-07', '600036', -1), ('M4', 'P2', DATE '2026-12-07', '600036', -1)");
			// M2 has remainders on two days inside the window and one on 2026-10-01; that last 999
			// must appear neither in a row nor in the total.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT) VALUES ('M1', DATE '2026-12-07', 300), ('M2', DATE '2026-12-04', 150), "
					+ "('M2', DATE '2026-12-07', 100), ('M3', DATE '2026-12-07', 40), ('M4', DATE '2026-12-07', 7), ('M2', DATE '2026-10-01', 999)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void remaindersOfLastTwentyWorkDaysByDayAndSecurity() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		para.put("D_SEARCH", "2026-12-07");
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		// The three rows are 600000 on 2026-12-04, 600000 on 2026-12-07 and 600036 on 2026-12-07;
		// P2's M4 is not counted.
		assertEquals(3, rows.size());
		assertEquals("2026-12-04", rows.get(0).get("D_REM"));
		assertEquals("150", rows.get(0).get("N_SG_AMOUNT"));
		// 550 = 150 on 2026-12-04 plus 300 (M1) and 100 (M2) on 2026-12-07.
		assertEquals("550", rows.get(0).get("N_SG_AMOUNT_TOTAL"));
		// Remainders for the same day and security merge into one row: M1's 300 + M2's 100 = 400.
		// The asset code comes from P1's port row.
		assertEquals("400", rows.get(1).get("N_SG_AMOUNT"));
		assertEquals("510300", rows.get(1).get("C_ASS_CODE"));
		assertEquals("40", rows.get(2).get("N_SH_AMOUNT"));
		// A redemption-only row shows an empty string, not zero, in the subscription column.
		assertEquals("", rows.get(2).get("N_SG_AMOUNT"));
	}
}
