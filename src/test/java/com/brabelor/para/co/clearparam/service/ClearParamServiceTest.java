/*
 * Seeds trading seats, portfolio relations and a value-type row with plain SQL, then checks that
 * the clearing-parameter service lists only the audited seats of a portfolio and finds a
 * value-type name by its code.
 */
package com.brabelor.para.co.clearparam.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

/**
 * Clearing parameters: the trading seats related (audited) to a portfolio, and value-type names.
 */
public class ClearParamServiceTest {

	private static IClearParamService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ClearParamServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IClearParamService.class);
		// Rows go in through a pooled connection after Application.init(), and the connection is
		// released in finally even if an insert fails.
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AB_TD_CHAN (C_IDEN, C_TD_CHAN_CODE, C_TD_CHAN_NAME) VALUES ('1', 'S001', '上海席位1')");
			st.executeUpdate("INSERT INTO T_P_AB_TD_CHAN (C_IDEN, C_TD_CHAN_CODE, C_TD_CHAN_NAME) VALUES ('2', 'S002', '深圳席位2')");
			// CP1 is related to S001 with N_CHECK_STATE 1 and to S002 with 0, so only S001 should
			// come back.
			st.executeUpdate("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_RELA_TYPE, C_RELA_CODE, N_CHECK_STATE) VALUES ('1', 'CP1', 'RELA_TD_SEAT', 'S001', 1)");
			st.executeUpdate("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_RELA_TYPE, C_RELA_CODE, N_CHECK_STATE) VALUES ('2', 'CP1', 'RELA_TD_SEAT', 'S002', 0)");
			st.executeUpdate("INSERT INTO T_S_DV_VOC (C_IDEN, C_DV_CODE, C_DV_NAME) VALUES ('1', 'PLAT_SH', '上交所平台')");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void auditedSeatsOfThePortfolio() throws Exception {
		// Each inner list holds the seat name at index 0 and the seat code at index 1.
		List<List<String>> seats = service.getseatCodes("CP1");
		assertEquals(1, seats.size());
		assertEquals("上海席位1", seats.get(0).get(0));
		assertEquals("S001", seats.get(0).get(1));
		// A portfolio with no relations gives an empty list, not null.
		assertEquals(0, service.getseatCodes("CP2").size());
		assertEquals("上交所平台", service.getDvTypeDisp("PLAT_SH"));
	}
}
