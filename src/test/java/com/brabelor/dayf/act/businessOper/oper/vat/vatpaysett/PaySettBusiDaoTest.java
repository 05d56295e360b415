/*
 * Seeds one XXS_QD loan-book row for port P1 on 2024-03-31, then runs confirmIncomeBookSettAll of
 * PaySettBusiDao and reads back the XXS_JZ row it writes for security A1. The DAO gets its
 * connection through setDbConn before the call. The test returns that connection to the pool in
 * finally.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;

/**
 * The loan-service book carry-over (T_R_FR_VAT_DK): confirming a day's XXS_QD rows writes their reversal as XXS_JZ rows.
 */
public class PaySettBusiDaoTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:paySettBusiDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Interest balance 100, tax balance 6 and account balance 50 are all different, so a value
		// written into the wrong column would change the checked string.
		exec("INSERT INTO T_R_FR_VAT_DK (C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, C_TAX_TYPE, C_TAX_WAY, N_INTEREST_BAL, N_TAX_BAL, N_KM_BAL, C_TAX_BASIC)"
				+ " VALUES ('P1', DATE '2024-03-31', 'A1', 'XXS_QD', 'Y_TAX', 100, 6, 50, ' ')");
	}

	/** Each balance lands in its own column: interest, tax and account balance are carried to last and reversed. */
	@Test
	public void confirmAllReversesEachBalance() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			PaySettBusiDao dao = new PaySettBusiDao();
			dao.setDbConn(conn);
			// The date matches the seeded book day 2024-03-31.
			dao.confirmIncomeBookSettAll("P1", DateUtil.toDate("2024-03-31"), false);
			try (ResultSet rs = conn.createStatement().executeQuery("SELECT N_INTEREST_LAST, N_INTEREST, N_INTEREST_BAL, N_TAX_LAST, N_TAX, N_TAX_BAL,"
					+ " N_KMBAL_LAST, N_VAL_MONEY, N_KM_BAL FROM T_R_FR_VAT_DK WHERE C_TAX_TYPE = 'XXS_JZ' AND C_SEC_CODE = 'A1'")) {
				StringBuilder got = new StringBuilder();
				while (rs.next()) {
					// Columns 1 to 9 are read in select order. stripTrailingZeros and
					// toPlainString turn a value such as 100.00 into 100, so the string does not
					// depend on the column scale.
					for (int i = 1; i <= 9; i++) {
						got.append(rs.getBigDecimal(i).stripTrailingZeros().toPlainString()).append(' ');
					}
				}
				// The values come in triples of last, change and balance: interest 100, -100, 0;
				// tax 6, -6, 0; account 50, -50, 0. A second XXS_JZ row for A1 would append nine
				// more values and fail the match.
				assertEquals("100 -100 0 6 -6 0 50 -50 0 ", got.toString());
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Runs one statement on a borrowed pooled connection and returns the connection in finally.
	 */
	private static void exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql)) {
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
