/*
 * Seeds port, holiday, trade, remainder and equity rows for port P1 in a per-class in-memory
 * database, then queries the service for one search day and checks the investor rows and the
 * trailing total rows. Application.init() must run after jdbc.url is set and before the service is
 * created. The seed rows must be committed before the test reads them through the service's own
 * connections.
 */
package com.brabelor.etf.data.etfkttdkbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfkttdkbook.service.IEtfKttdkBookService;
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
 * ETF可退替代款估值：近20至1个工作日前的投资者层申赎，按当日余额列出应退替代款与权益，末尾申购、赎回及总合计。
 */
public class EtfKttdkBookServiceTest {

	private static IEtfKttdkBookService service;

	@BeforeClass
	public static void init() throws Exception {
		// Must be set before Application.init(); it names a private in-memory database in Oracle
		// mode that DB_CLOSE_DELAY=-1 keeps alive after the last connection closes, so seeded rows
		// outlive this connection.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfKttdkBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfKttdkBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 'CN', 1)");
			// The two holiday rows sit between K3's trade day and the search day, so K3 falls on
			// the work day just before it and K1/K2 two work days before it.
			st.executeUpdate("INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES "
					+ "('1', 'CN', DATE '2026-12-05', 'H', 1), ('2', 'CN', DATE '2026-12-06', 'H', 1)");
			// K4 trades on the search day itself and K5 uses the '*' account, so neither is
			// expected among the investor rows; K3 is the only N_WAY -1 trade.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_SH_ACC_CODE, N_WAY, N_PRICE, N_REPL_AMOUNT, N_REPL_PORT) VALUES "
					+ "('K1', 'P1', DATE '2026-12-03', '600000', 'A1', 1, 10, 1000, 10000), ('K2', 'P1', DATE '2026-12-03', '600000', 'A2', 1, 10, 500, 5000), "
					+ "('K3', 'P1', DATE '2026-12-04', '600036', 'A1', -1, 30, 200, 6000), ('K4', 'P1', DATE '2026-12-07', '600036', 'A1', 1, 30, 200, 6000), "
					+ "('K5', 'P1', DATE '2026-12-03', '600000', '*', 1, 10, 1500, 15000)");
			st.executeUpdate("INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT, N_RTN_PORT_IV) VALUES ('K1', DATE '2026-12-07', 300, 120), "
					+ "('K2', DATE '2026-12-07', 100, 30), ('K3', DATE '2026-12-07', 50, -20), ('K4', DATE '2026-12-07', 200, 9), ('K5', DATE '2026-12-07', 400, 150)");
			// Only K1 gets an equity row; its 15 is what the K1 row reports as N_SG_AMOUNT_UNIT.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_EQU (C_RELA_NUM, D_EXR, N_REM_EQU_PORT, C_EQU_TYPE) VALUES ('K1', DATE '2026-12-04', 15, 'ZQSP_SG')");
			st.close();
			// Commit only when the pool hands out a non-autocommit connection; without it the
			// inserts would not be visible to the service's connections.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			// In finally so the connection goes back to the pool even if an insert throws.
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void investorTradesOfPastWorkDaysWithTotals() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		para.put("D_SEARCH", "2026/12/07");
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		// Three investor rows (K1, K2, K3) plus the subscription, redemption and grand total rows.
		assertEquals(6, rows.size());
		assertEquals("15", rows.get(1).get("N_SG_AMOUNT_UNIT"));
		assertEquals("300", rows.get(1).get("N_REM_AMOUNT"));
		assertEquals("赎回", rows.get(2).get("C_SELL_TYPE"));
		// Subscription total: K1's 120 plus K2's 30 gives 150.
		assertEquals("150", rows.get(3).get("N_RTN_PORT_IV"));
		assertEquals("-20", rows.get(4).get("N_RTN_PORT_IV"));
		// Grand total 150 - 20 = 130.
		assertEquals("130", rows.get(5).get("N_RTN_PORT_IV"));
		// Narrowing to ETFXS_SH keeps K3 and the three total rows, hence 4.
		para.put("C_SELL_TYPE", "ETFXS_SH");
		assertEquals(4, service.getDataListByCondition(para).size());
	}
}
