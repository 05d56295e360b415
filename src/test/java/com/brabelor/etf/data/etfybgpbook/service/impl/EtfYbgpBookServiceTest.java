/*
 * Seeds replacement trades and their daily remainders for one portfolio, then checks the header
 * days and rows of the pending-stock book. getHeaderInfo returns the day columns.
 * getDataListByCondition, with the same parameters, fills one row per security with a column per
 * trade day and a total, under SG or SH keys by direction.
 */
package com.brabelor.etf.data.etfybgpbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfybgpbook.service.IEtfYbgpBookService;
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
 * ETF应补股票：表头为最近21个工作日（或有余额的日期），数据按证券一行、按申赎日分列当日余额并合计。
 */
public class EtfYbgpBookServiceTest {

	private static IEtfYbgpBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfYbgpBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfYbgpBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 'CN', 1)");
			st.executeUpdate("INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES "
					+ "('1', 'CN', DATE '2026-12-05', 'H', 1), ('2', 'CN', DATE '2026-12-06', 'H', 1)");
			// M1 and M2 are direction 1 rows for 600000 on the two trade days. M3 and M4 are
			// direction -1 for 600036, and only M4 carries a specific account rather than '*'.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_SH_ACC_CODE, N_WAY, N_REPL_AMOUNT) VALUES "
					+ "('M1', 'P1', DATE '2026-12-07', '600000', '*', 1, 100), ('M2', 'P1', DATE '2026-12-04', '600000', '*', 1, 100), "
					+ "('M3', 'P1', DATE '2026-12-07', '600036', '*', -1, 100), ('M4', 'P1', DATE '2026-12-07', '600036', 'A1', -1, 100)");
			// Remainders are dated. M2 has one on its own trade day and another on the search day,
			// and only search-day values appear in the asserted columns.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT) VALUES ('M1', DATE '2026-12-07', 300), "
					+ "('M2', DATE '2026-12-04', 150), ('M2', DATE '2026-12-07', 100), ('M3', DATE '2026-12-07', 40), ('M4', DATE '2026-12-07', 9)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void headerDaysAndRemaindersBySecurityAndTradeDay() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		para.put("D_SEARCH", "2026-12-07");
		// With no show-range key the header is 21 working days ending on the search day, skipping
		// the two holidays.
		List<String> days = service.getHeaderInfo(para);
		assertEquals(21, days.size());
		// Index 19 is the working day before the holidays and index 20 is the search day itself.
		assertEquals("2026-12-04", days.get(19));
		assertEquals("2026-12-07", days.get(20));
		// This range option cuts the header to the two days that have remainders. It is set under
		// both the plain and the ARRAY_ key.
		para.put("C_SHOW_RANGE", "ETFYBGP_NWSS");
		para.put("ARRAY_C_SHOW_RANGE", "ETFYBGP_NWSS");
		assertEquals(2, service.getHeaderInfo(para).size());
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		assertEquals(2, rows.size());
		// For 600000 the earlier-day column holds M2's search-day remainder of 100, not its 150
		// from its own day. 100 plus M1's 300 gives the 400 total.
		assertEquals("100", rows.get(0).get("N_SG_AMOUNT_2026-12-04"));
		assertEquals("300", rows.get(0).get("N_SG_AMOUNT_2026-12-07"));
		assertEquals("400", rows.get(0).get("N_SG_AMOUNT_TOTAL"));
		// 600036's redemption total is 40 from M3. M4's 9 is not added, and the two rows differ
		// only in account.
		assertEquals("40", rows.get(1).get("N_SH_AMOUNT_TOTAL"));
	}
}
