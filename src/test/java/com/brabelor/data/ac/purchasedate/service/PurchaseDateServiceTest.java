/*
 * Seeds date changes for two trades: T1 has two changes and T2 has one. It then checks getOrigDate
 * and getGhProfit against them. getOrigDate should give the latest changed date of a trade, or the
 * passed date when the trade has no change. getGhProfit should give the profit of the latest
 * change. The service is created once and then shared.
 */
package com.brabelor.data.ac.purchasedate.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;

/**
 * The repurchase date changes of a trade (T_D_AC_TRADE_GH_DATE by C_IDEN_RELA): the latest changed
 * date and the profit of the latest start, and the trade's own date when it has no change.
 */
public class PurchaseDateServiceTest {

	private static IPurchaseDateService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:PurchaseDateServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IPurchaseDateService.class);
		// This pool is looked up with getDbPool(Object.class), unlike the DbPoolFactory pool used
		// by the other tests. The service reads these rows, so the pool must reach the same
		// in-memory database.
		DbPool pool = YssDbPoolFactory.getInstance().getDbPool(Object.class);
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_GH_DATE (C_IDEN, C_IDEN_RELA, D_START, D_GH_MODIFY, N_GH_PROFIT)"
					+ " VALUES ('1', 'T1', DATE '2024-01-02', DATE '2024-02-01', 10.5)");
			// This row's D_START and D_GH_MODIFY are both later than those of row 1. The test
			// therefore cannot tell which of the two columns decides the latest change.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_GH_DATE (C_IDEN, C_IDEN_RELA, D_START, D_GH_MODIFY, N_GH_PROFIT)"
					+ " VALUES ('2', 'T1', DATE '2024-01-10', DATE '2024-03-01', 20.25)");
			// T2's profit is seeded as the integer 3, and it must still read back as 3.0.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_GH_DATE (C_IDEN, C_IDEN_RELA, D_START, D_GH_MODIFY, N_GH_PROFIT)"
					+ " VALUES ('3', 'T2', DATE '2024-01-05', DATE '2024-01-20', 3)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void latestChangeWinsAndAnUnchangedTradeKeepsItsDate() throws Exception {
		// Row 2 of T1 is the latest, so its changed date 2024-03-01 is returned. The passed date,
		// 2024-01-15, plays no part when changes exist.
		assertEquals("2024-03-01", service.getOrigDate("T1", "2024-01-15"));
		assertEquals("2024-01-20", service.getOrigDate("T2", "2024-01-15"));
		// T9 has no rows, so the passed date comes back unchanged.
		assertEquals("2024-01-15", service.getOrigDate("T9", "2024-01-15"));
		// The profit is returned as text. 20.25 belongs to T1's latest row, not to the 10.5 of its
		// earlier row.
		assertEquals(20.25, Double.parseDouble(service.getGhProfit("T1")), 0);
		assertEquals(3, Double.parseDouble(service.getGhProfit("T2")), 0);
	}
}
