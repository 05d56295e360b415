/*
 * Seeds simulated books for two simulation keys and one adjustment log row for P001/SIM1 on
 * 2024-01-31. It then drives the check and the adjustment through a single service instance that
 * is created once for the class. The check calls run before any adjustment, so the seeded log row
 * is the only one they can find.
 */
package com.brabelor.data.ac.imitateadjust.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Connection;
import java.sql.Statement;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The VAT adjustment of a simulation's end date: the check finds an earlier adjustment on the
 * simulated books' last day, and the adjustment refuses a malformed simulation key and a
 * simulation without books.
 */
public class AdjustServiceTest {

	/**
	 * Created once in init and shared by every call in the test.
	 */
	private static IAdjustService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:AdjustServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_R_FR_VAT_ZR_S (C_IDEN,C_PORT_CODE,D_BOOK_DATE) VALUES "
					+ "('s1','P001|SIM1',DATE '2024-01-31'),('s2','P001|SIM1',DATE '2024-01-02'),('s3','P002|SIM2',DATE '2024-01-31')");
			// The log keeps the portfolio and the simulation id in separate columns, matching the
			// two halves of P001|SIM1. Its date is that simulation's last book day.
			st.executeUpdate("INSERT INTO T_R_FR_VAT_ADJUSTLOG (C_IDEN,C_PORT_CODE,C_SIMULATE_ID,D_ADJUST) VALUES ('L1','P001','SIM1',DATE '2024-01-31')");
		} finally {
			pool.releaseConnection(conn);
		}
		service = YssServiceFactory.getInstance().createService(IAdjustService.class);
	}

	@Test
	public void checksAndRefusals() throws Exception {
		assertEquals("组合 [P001_Fund one] 在 [2024-01-31] 已经调整过了，是否再次调整？",
				service.checkAdjustEndDateBook("P001|SIM1", "Fund one").getC_DESC());
		// P002|SIM2 has books but no log row, so the check returns an empty description.
		assertEquals("", service.checkAdjustEndDateBook("P002|SIM2", "Fund two").getC_DESC());
		// A key without '|' gives an empty check result, while the adjustment on the next line
		// refuses the same key with a message.
		assertEquals("", service.checkAdjustEndDateBook("P001", "Fund one").getC_DESC());
		assertEquals("无法获取组合代码和模拟方案ID！调整失败！", service.adjustEndDateBook("P001", "2024-01-31").getC_DESC());
		// P003|SIM9 is well formed, but no simulated books exist for it.
		assertEquals("无法获取模拟台账！调整失败！", service.adjustEndDateBook("P003|SIM9", "2024-01-31").getC_DESC());
	}
}
