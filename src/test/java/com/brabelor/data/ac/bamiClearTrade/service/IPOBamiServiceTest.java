/*
 * Seeds a Shanghai market and two ballot rows with the same settle day. It converts them with
 * IIPOBamiService.insertDataToIPO and reads T_D_AC_TRADE_IPO back through a self-join of
 * confirmations to applications. Only "B1" is passed, yet the assertions expect a pair for both
 * portfolios. The pool kept in init serves both the seeding and the reading.
 */
package com.brabelor.data.ac.bamiClearTrade.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

/**
 * The bank's IPO ballot results of a settle day become new-share trades: per ballot an application
 * (XZSG_SQ, root) and its confirmation (XZSG_QR, C_IDEN_SUB = the application) with the ballot's
 * amount.
 */
public class IPOBamiServiceTest {

	private static IIPOBamiService service;
	/**
	 * Taken from YssDbPoolFactory for Object.class in init. The test reuses it to read the
	 * results.
	 */
	private static DbPool pool;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:IPOBamiServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IIPOBamiService.class);
		pool = YssDbPoolFactory.getInstance().getDbPool(Object.class);
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NAME, C_MKT_NO, C_DC_CODE, N_CHECK_STATE)"
					+ " VALUES ('M1', 'XSHG', 'SSE', 'SH', 'CNY', 1)");
			// Both ballots share settle day 2024-01-05 and trade day 2024-01-02. They differ in
			// security, portfolio, amount (10 and 20) and money.
			st.executeUpdate("INSERT INTO T_IM_OD_IPO_BALLOT (C_IDEN, D_SETTLE_DATE, D_TD_DATE, C_TD_TYPE, C_SEC_CODE, C_SEC_NAME,"
					+ " C_PORT_CODE, C_SEC_MKT, N_TD_PRICE, N_SUB_AMOUNT, N_SUB_MONEY) VALUES ('B1', DATE '2024-01-05',"
					+ " DATE '2024-01-02', 'XZSG_QR', '113001', 'BOND A', 'P001', 'XSHG', 100, 10, 1000)");
			st.executeUpdate("INSERT INTO T_IM_OD_IPO_BALLOT (C_IDEN, D_SETTLE_DATE, D_TD_DATE, C_TD_TYPE, C_SEC_CODE, C_SEC_NAME,"
					+ " C_PORT_CODE, C_SEC_MKT, N_TD_PRICE, N_SUB_AMOUNT, N_SUB_MONEY) VALUES ('B2', DATE '2024-01-05',"
					+ " DATE '2024-01-02', 'XZSG_QR', '113002', 'BOND B', 'P002', 'XSHG', 100, 20, 2000)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void eachBallotGivesAnApplicationAndItsConfirmation() throws Exception {
		assertEquals("success", service.insertDataToIPO("B1"));

		HashMap<String, String> qrAmount = new HashMap<String, String>();
		int roots = 0;
		Connection conn = pool.getConnection();
		// Joins each confirmation (Q) to its application (S) through C_IDEN_SUB. A confirmation
		// without a matching application row drops out.
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT Q.C_PORT_CODE, Q.N_TD_AMOUNT, S.C_IDEN_SUB FROM T_D_AC_TRADE_IPO Q"
						+ " JOIN T_D_AC_TRADE_IPO S ON Q.C_IDEN_SUB = S.C_IDEN WHERE Q.C_DT_CODE = 'XZSG_QR' AND S.C_DT_CODE = 'XZSG_SQ'")) {
			while (rs.next()) {
				// Keyed by portfolio, so a second confirmation for the same portfolio would
				// overwrite the first and leave the map smaller.
				qrAmount.put(rs.getString(1), rs.getString(2));
				// Counts applications marked as roots by "[root]" in C_IDEN_SUB.
				roots += "[root]".equals(rs.getString(3)) ? 1 : 0;
			}
		} finally {
			pool.releaseConnection(conn);
		}
		// Two portfolios and two root applications mean one application–confirmation pair per
		// ballot.
		assertEquals(2, qrAmount.size());
		assertEquals(2, roots);
		// The amount is read as text and parsed, so the column's scale (10 or 10.00) does not
		// matter.
		assertEquals(10, Double.parseDouble(qrAmount.get("P001")), 0);
		assertEquals(20, Double.parseDouble(qrAmount.get("P002")), 0);
	}
}
