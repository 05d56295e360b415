/*
 * Seeds four ETF main records, their makeups on two dates and three rights rows, then checks that
 * the RQFII query for port P1 on 2026-12-04 returns two records. Each carries that day's makeup
 * amount, with each kind of right in its own field. A right that has no row leaves its field null
 * rather than zero.
 */
package com.brabelor.etf.data.etffillticketinfo.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabelor.etf.data.etffillticketinfo.pojo.RQFIIFillTicketInfo;
import com.brabelor.etf.data.etffillticketinfo.service.IFillTicketInfoService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

/**
 * RQFII ETF补券信息：组合层（席位、股东为*）当日补券的申赎记录，带送股、配股与分红的权益数据。
 */
public class FillTicketInfoServiceTest {

	private static IFillTicketInfoService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fillTicketInfoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IFillTicketInfoService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Only R1 and R2 are on P1 with '*' in both trade number and holder account. R3 has
			// real values and R4 is on P2, so both stay out even though they have makeups on the
			// same day.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_TD_NO, C_SEC_CODE, C_SH_ACC_CODE, N_WAY, N_REPL_AMOUNT, N_PRICE) VALUES "
					+ "('R1', 'P1', DATE '2026-12-01', '*', '600000', '*', 1, 1000, 10), ('R2', 'P1', DATE '2026-12-02', '*', '600036', '*', 2, 500, 30), "
					+ "('R3', 'P1', DATE '2026-12-02', 'T1', '600036', 'A1', 1, 500, 30), ('R4', 'P2', DATE '2026-12-02', '*', '600036', '*', 1, 500, 30)");
			// R1 also has a makeup on 2026-12-05; the query day selects only its 600, not 600 +
			// 400.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAKEUP (C_RELA_NUM, D_MAKEUP, N_MAKEUP_AMOUNT, N_MAKEUP_PORT) VALUES "
					+ "('R1', DATE '2026-12-04', 600, 6300), ('R2', DATE '2026-12-04', 500, 14500), ('R3', DATE '2026-12-04', 1, 1), "
					+ "('R4', DATE '2026-12-04', 1, 1), ('R1', DATE '2026-12-05', 400, 4200)");
			// The rights rows give R1 100 under ZQSP_SG (port amount) and 50 under ZQSP_PG
			// (original amount), and R2 80 under DJPX_FHPX (original amount); every other amount
			// in them is zero.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_EQU (C_RELA_NUM, D_EXR, N_REPL_EQU_ORIG, N_REPL_EQU_PORT, N_REM_EQU_PORT, C_EQU_TYPE) VALUES "
					+ "('R1', DATE '2026-12-03', 0, 100, 20, 'ZQSP_SG'), ('R1', DATE '2026-12-03', 50, 0, 0, 'ZQSP_PG'), ('R2', DATE '2026-12-03', 80, 0, 0, 'DJPX_FHPX')");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void portLevelMakeupsOfTheDayWithRights() throws Exception {
		List<RQFIIFillTicketInfo> list = service.queryRQFIIFillTicketInfos("P1", "2026-12-04");
		assertEquals(2, list.size());
		RQFIIFillTicketInfo r1 = list.get(0);
		assertEquals("R1", r1.getC_RELA_NUM());
		// BigDecimal.compareTo ignores scale, so 600 and 600.00 both pass.
		assertEquals(0, new BigDecimal("600").compareTo(r1.getN_MAKEUP_AMOUNT()));
		assertEquals(0, new BigDecimal("100").compareTo(r1.getN_SG_AMOUNT()));
		assertEquals(0, new BigDecimal("50").compareTo(r1.getN_PG_YB_REPL()));
		// R1 has no DJPX_FHPX row, so this field stays null.
		assertNull(r1.getN_FHPX_YB_REPL());
		RQFIIFillTicketInfo r2 = list.get(1);
		// The trade type is R2's way value 2, returned as text.
		assertEquals("2", r2.getC_TRADE_TYPE());
		assertEquals(0, new BigDecimal("80").compareTo(r2.getN_FHPX_YB_REPL()));
		assertNull(r2.getN_PG_YB_REPL());
	}
}
