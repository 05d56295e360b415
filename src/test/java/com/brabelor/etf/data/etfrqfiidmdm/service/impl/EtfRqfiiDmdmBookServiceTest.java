/*
 * Seeds a fund's basket composition, summary and sub-account ETF trades and their dated
 * remainders, then checks the previous-work-day lookup and the per-security remainder totals. Work
 * days come from the port's holiday group CN, so the holiday rows decide which day counts as the
 * previous one. Each security row adds the search day's remainder to the remainder recorded on the
 * previous work day.
 */
package com.brabelor.etf.data.etfrqfiidmdm.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfrqfiidmdm.service.IEtfRqfiiDmdmBookService;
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
 * RQFII ETF应买卖股票余额：篮子成分股按当日与前一工作日（组合节假日群）的组合层余额汇总。
 */
public class EtfRqfiiDmdmBookServiceTest {

	private static IEtfRqfiiDmdmBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfRqfiiDmdmTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfRqfiiDmdmBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_ASS_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', '510300', 'CN', 1)");
			// The two holiday rows lie just before the search day, so the previous work day skips
			// both.
			st.executeUpdate("INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES "
					+ "('1', 'CN', DATE '2026-12-05', 'H', 1), ('2', 'CN', DATE '2026-12-06', 'H', 1)");
			// Basket rows for 510300 cover 600000 and 600036; 000001 belongs to 510500, which is
			// not this port's C_ASS_CODE, and must not appear.
			st.executeUpdate("INSERT INTO T_D_MP_ETF_SKEP_DETAIL (C_IDEN, D_TRADE, C_TRADE_CODE, C_SEC_CODE, N_AMOUNT) VALUES "
					+ "('1', DATE '2026-12-04', '510300', '600000', 100), ('2', DATE '2026-12-04', '510300', '600036', 200), ('3', DATE '2026-12-04', '510500', '000001', 300)");
			// M1 and M3 are summary rows on the search day, M2 is a summary row on the previous
			// work day, and M4 is a sub-account row.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_TD_NO, C_SEC_CODE, C_SH_ACC_CODE, N_WAY) VALUES "
					+ "('M1', 'P1', DATE '2026-12-07', '*', '600000', '*', 1), ('M2', 'P1', DATE '2026-12-04', '*', '600000', '*', 1), "
					+ "('M3', 'P1', DATE '2026-12-07', '*', '600036', '*', -1), ('M4', 'P1', DATE '2026-12-07', 'T1', '600036', 'A1', -1)");
			// M2 has remainders on both days, and the expected previous-day figure is its 150, not
			// the later 100; M4's 9 must not be added to 600036.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT, C_PORT_CODE, N_WAY) VALUES ('M1', DATE '2026-12-07', 300, 'P1', 1), "
					+ "('M2', DATE '2026-12-04', 150, 'P1', 1), ('M2', DATE '2026-12-07', 100, 'P1', 1), ('M3', DATE '2026-12-07', 40, 'P1', -1), ('M4', DATE '2026-12-07', 9, 'P1', -1)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void basketSecuritiesSumRemaindersOfDayAndPreviousWorkDay() throws Exception {
		// Returned in the same slash format as the input.
		assertEquals("2026/12/04", service.getPreSearchDate("2026/12/07", "P1"));
		HashMap<String, String> cond = new HashMap<String, String>();
		cond.put("C_PORT_CODE", "P1");
		cond.put("D_SEARCH", "2026/12/07");
		List<HashMap<String, String>> rows = service.getDataListByCondition(cond);
		// Only the two basket securities of 510300 appear.
		assertEquals(2, rows.size());
		HashMap<String, String> buy = rows.get(0);
		assertEquals("600000", buy.get("gpdm"));
		// Only M1's 300; M2's remainder of 100 on the search day is not counted here.
		assertEquals("300", buy.get("ymrgpye_t"));
		// M2's 150 recorded on the previous work day.
		assertEquals("150", buy.get("ymrgpye_t1"));
		// 300 + 150 = 450.
		assertEquals("450", buy.get("ymrgpye_hj"));
		// Only M3's 40; the sub-account row M4 adds nothing.
		assertEquals("40", rows.get(1).get("ymcgpye_t"));
	}
}
