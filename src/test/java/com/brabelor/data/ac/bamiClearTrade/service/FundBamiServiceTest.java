/*
 * Seeds one market and two open-fund confirmations once for the class and keeps the service and
 * pool in static fields that both tests share. Each test calls insertDataToFund with one
 * confirmation id, then reads the resulting rows straight from the tables on a pooled connection.
 * Each connection taken from the pool is released in a finally block, so a failing assertion does
 * not hold it.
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

/**
 * The bank's open-fund confirmations of today become OTC fund trades (CWSS), a subscription
 * confirmation (CWSS_SGQR) with its subscription fee (XSL_SGF).
 */
public class FundBamiServiceTest {

	private static IFundBamiService service;
	private static DbPool pool;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FundBamiServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IFundBamiService.class);
		// The same pool is used both for seeding and for reading back what the service wrote.
		pool = YssDbPoolFactory.getInstance().getDbPool(Object.class);
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NAME, C_MKT_NO, C_DC_CODE, N_CHECK_STATE)"
					+ " VALUES ('M1', 'COTC', 'OTC', 'OTC', 'CNY', 1)");
			// F1 is dated today: 1000 units for 1010 with a subscription fee of 10.
			st.executeUpdate("INSERT INTO T_IM_OD_OPENFUND_BALLOT (C_IDEN, D_TRADE, D_SETT_DUE, C_TD_NO, C_PORT_CODE, C_SEC_CODE,"
					+ " C_SEC_NAME, C_DT_CODE, N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, N_FEE_MONEY_SG) VALUES ('F1', CURRENT_DATE,"
					+ " CURRENT_DATE, 'N1', 'P001', '000001', 'FUND A', 'CWSS_SGQR', 1000, 1010, 1010, 10)");
			// F2 is dated yesterday and is never passed to the service here.
			st.executeUpdate("INSERT INTO T_IM_OD_OPENFUND_BALLOT (C_IDEN, D_TRADE, D_SETT_DUE, C_TD_NO, C_PORT_CODE, C_SEC_CODE,"
					+ " C_SEC_NAME, C_DT_CODE, N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, N_FEE_MONEY_SG) VALUES ('F2', CURRENT_DATE - 1,"
					+ " CURRENT_DATE, 'N2', 'P002', '000001', 'FUND A', 'CWSS_SGQR', 500, 505, 505, 5)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void todaysConfirmationBecomesATradeWithItsFee() throws Exception {
		assertEquals("success", service.insertDataToFund("F1"));

		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT T.C_PORT_CODE, T.C_DV_TYPE_SUB, F.C_FEE_CODE, F.N_FEE_MONEY FROM T_D_AC_TRADE_SALE T"
						+ " JOIN T_D_AC_TRADE_SALE_FEE F ON F.C_IDEN_RELA = T.C_IDEN WHERE T.C_TD_TYPE = 'CWSS'")) {
			// The join pairs each CWSS trade with its fee rows. rs.next() is not checked, so if
			// nothing was written the getString below fails and so does the test.
			rs.next();
			assertEquals("P001", rs.getString(1));
			// Confirmation type CWSS_SGQR is expected to be stored as sub type CWSS_SG, with fee
			// code XSL_SGF carrying the seeded fee of 10.
			assertEquals("CWSS_SG", rs.getString(2));
			assertEquals("XSL_SGF", rs.getString(3));
			assertEquals(10, rs.getDouble(4), 0);
			// No second row: exactly one trade and fee pair exists.
			assertEquals(false, rs.next());
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void newStockTypeFundTakesTheGainsMode() throws Exception {
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// a subscription application has no fee, so the other case's trade and fee stay the only pair
			st.executeUpdate("INSERT INTO T_IM_OD_OPENFUND_BALLOT (C_IDEN, D_TRADE, D_SETT_DUE, C_TD_NO, C_PORT_CODE, C_SEC_CODE,"
					+ " C_SEC_NAME, C_SEC_TYPE, C_DT_CODE, N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE) VALUES ('F3', CURRENT_DATE,"
					+ " CURRENT_DATE, 'N3', 'P001', '000003', 'FUND C', 'MISC_GP', 'CWSS_SGSQ', 100, 100, 100)");
		} finally {
			pool.releaseConnection(conn);
		}
		// F3 has security type MISC_GP and application type CWSS_SGSQ; the service is expected to
		// create its security under code '000003 OTC'.
		assertEquals("success", service.insertDataToFund("F3"));

		conn = pool.getConnection();
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT C_DV_QUT_MOD, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE = '000003 OTC'")) {
			// The new security must carry INV_GPX in C_DV_QUT_MOD and MGAINS in C_DV_PI_MOD.
			rs.next();
			assertEquals("INV_GPX", rs.getString(1));
			assertEquals("MGAINS", rs.getString(2));
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
