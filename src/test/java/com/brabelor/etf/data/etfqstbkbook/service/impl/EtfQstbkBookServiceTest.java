/*
 * Seeds an ETF, two unit refund records with their remainders, three TA rows for member M01 and a
 * unit cash difference, then requests the chosen settlement types for the day the refunds and the
 * cash difference settle. C_ZJQSHD takes the wanted types joined by '|'. Each returned row carries
 * N_TD_MONEY as a string with two decimals.
 */
package com.brabelor.etf.data.etfqstbkbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfqstbkbook.service.IEtfQstbkBookService;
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
 * ETF券商退补款：当日结清的单位退补款乘申赎篮子数，现金差额按篮子数乘单位现金差额，按所选类型列出。
 */
public class EtfQstbkBookServiceTest {

	private static IEtfQstbkBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfQstbkBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfQstbkBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_MKT_CODE, N_CONFIRM, N_CHECK_STATE) VALUES ('1', 'P1', '510300', 'XSHG', 1, 1)");
			// U1 (N_WAY 1) goes with the ETFXS_SG baskets and U2 (N_WAY -1) with the ETFXS_SH
			// baskets.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_UNIT_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, N_WAY) VALUES ('U1', 'P1', DATE '2026-12-08', 1), ('U2', 'P1', DATE '2026-12-08', -1)");
			// N_REM_AMOUNT 0 leaves nothing outstanding, and D_REF equals the search day.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_UNIT_REM (C_RELA_NUM, D_REM, D_REF, N_REM_AMOUNT, N_RTN_SUM_PORT) VALUES "
					+ "('U1', DATE '2026-12-09', DATE '2026-12-10', 0, 12.5), ('U2', DATE '2026-12-09', DATE '2026-12-10', 0, 8)");
			// C_TD_CHAN_CODE_OS A01 is what the rows report as C_SH_ACC_CODE; the ETFXS_SGXJCE row
			// has zero baskets and its D_SETT_FACT on the search day.
			st.executeUpdate("INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_IDEN_RELA, C_PORT_CODE, C_DT_CODE, D_TRADE, D_SETT_FACT, C_SETT_NO_OS, C_TD_CHAN_CODE_OS, N_SKEP_AMOUNT, N_CHECK_STATE) VALUES "
					+ "('1', '[root]', 'P1', 'ETFXS_SG', DATE '2026-12-08', NULL, 'M01', 'A01', 3, 1), ('2', '[root]', 'P1', 'ETFXS_SH', DATE '2026-12-08', NULL, 'M01', 'A01', 2, 1), "
					+ "('3', '[root]', 'P1', 'ETFXS_SGXJCE', DATE '2026-12-08', DATE '2026-12-10', 'M01', 'A01', 0, 1)");
			st.executeUpdate("INSERT INTO T_D_AC_CASH_DIF (D_TRADE, C_TRADE_CODE, N_CASH_DIF, C_TYPE) VALUES (DATE '2026-12-08', '510300', 1.5, '1')");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void refundsAndCashDifferenceByBasketCountForChosenTypes() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		para.put("D_SEARCH", "2026-12-10");
		para.put("C_ZJQSHD", "ETFXS_SGTBK|ETFXS_SHTBK|ETFXS_XJCE");
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		assertEquals(3, rows.size());
		// 12.5 × 3 ETFXS_SG baskets = 37.50.
		assertEquals("37.50", rows.get(0).get("N_TD_MONEY"));
		// 1.5 × 3 baskets = 4.50.
		assertEquals("4.50", rows.get(1).get("N_TD_MONEY"));
		// The redemption refund comes out negative: 8 × 2 ETFXS_SH baskets = 16.00.
		assertEquals("-16.00", rows.get(2).get("N_TD_MONEY"));
		assertEquals("A01", rows.get(2).get("C_SH_ACC_CODE"));
		para.put("C_ZJQSHD", "ETFXS_XJCE");
		// When only ETFXS_XJCE is requested, just that row remains.
		assertEquals(1, service.getDataListByCondition(para).size());
	}
}
