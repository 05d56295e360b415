/*
 * Seeds one audited source row for portfolio TA1 and a function row for tatrade, then copies from
 * TA1 to two target portfolios. It counts, per target, the rows that arrive with check state 0.
 * The seeded rows stay in the in-memory database for the test because setup runs once for the
 * class.
 */
package com.brabelor.data.ac.sellta.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Product sales copied from a reference portfolio: its audited TAXS_JJCL rows go to every
 * target portfolio, left for review when the function asks for it.
 */
public class SellTaServiceTest {

	private static ISellTaService service;

	@BeforeClass
	public static void init() throws Exception {
		// Set before Application.init() so the framework starts on this class's own H2 database;
		// MODE=Oracle accepts Oracle-style SQL, and DB_CLOSE_DELAY=-1 keeps the data between
		// connections.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SellTaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISellTaService.class);
		// The tatrade row with N_CHECK 1 and the source row already in state 1 are the
		// preconditions behind the expected state 0 of the copies.
		TestRows.sql("INSERT INTO T_S_FUN (C_FUN_CODE, N_CHECK) VALUES ('tatrade', 1)",
				"INSERT INTO T_D_AC_SELL_TA (C_IDEN, C_PORT_CODE, C_DS_CODE, N_SELL_MONEY, N_CHECK_STATE) VALUES ('S1', 'TA1', 'TAXS_JJCL', 100, 1)");
	}

	@Test
	public void copyForReviewReachesEveryTargetPortfolio() throws Exception {
		// One source row and two targets should give exactly one state-0 copy in TA2 and one in
		// TA3.
		service.copy("TA1", new String[] { "TA2", "TA3" }, "JJCL@2024-01-05", "copy", "0");
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = 'TA2' AND N_CHECK_STATE = 0"));
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_D_AC_SELL_TA WHERE C_PORT_CODE = 'TA3' AND N_CHECK_STATE = 0"));
	}
}
