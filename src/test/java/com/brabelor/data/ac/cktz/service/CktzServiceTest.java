/*
 * Tests the deposit service against an in-memory H2 database in Oracle mode, which init seeds with
 * one deposit tree and one unrelated root row. The first test looks up a tree from one of its sub
 * rows. The second feeds balanceCount one day at a time and passes each returned map into the next
 * call. The third saves two withdrawals, makes a second save fail on an over-long description, and
 * checks that the stored total has not changed.
 */
package com.brabelor.data.ac.cktz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * The tree of a deposit shows all its rows when one of them matches, and its daily principal: a
 * transfer-in adds and a withdrawal subtracts its amount from its trade date on.
 */
public class CktzServiceTest {

	private static ICktzService service;

	@BeforeClass
	public static void init() throws Exception {
		// Set before Application.init() so the framework starts on this database;
		// DB_CLOSE_DELAY=-1 keeps the H2 database alive between connections, so the rows seeded
		// here stay for every test.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:CktzServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (Statement st = conn.createStatement()) {
			// R1 is a root row ('[root]' in C_IDEN_SUB), S1 and S2 point to R1 through C_IDEN_SUB,
			// and X1 is a second root in the same portfolio CK1 that must stay out of R1's tree.
			st.execute("INSERT INTO T_D_AC_TRADE_DEP (C_IDEN, C_IDEN_SUB, C_PORT_CODE, C_TD_NO) VALUES "
					+ "('R1', '[root]', 'CK1', 'N0'), ('S1', 'R1', 'CK1', 'N1'), ('S2', 'R1', 'CK1', 'N2'), ('X1', '[root]', 'CK1', 'N3')");
		} finally {
			// The connection goes back to the pool through releaseConnection rather than being
			// closed, even if the insert throws.
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		service = YssServiceFactory.getInstance().createService(ICktzService.class);
	}

	/**
	 * Builds a trade with only a sub-type, a trade date and an amount set; Date.valueOf needs the
	 * yyyy-mm-dd form and throws IllegalArgumentException on anything else.
	 */
	private static Cktz trade(String type, String date, String money) {
		Cktz c = new Cktz();
		c.setC_DV_TYPE_SUB(type);
		c.setD_TRADE(Date.valueOf(date));
		c.setN_TD_MONEY(new BigDecimal(money));
		return c;
	}

	@Test
	public void treeOfASubRowHoldsItsWholeDeposit() {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("C_TD_NO", "N1");
		// N1 is S1, so the result must hold R1, S1 and S2, which makes three, and must leave out
		// X1 even though X1 is in the same portfolio.
		assertEquals(3, service.getTreeViewData(cond).getDataList().size());
	}

	@Test
	public void principalChangesOnTheTradeDatesOnly() {
		List<Cktz> trades = new ArrayList<Cktz>();
		trades.add(trade("CKTZ_SQ", "2024-01-01", "1000"));
		trades.add(trade("CKTZ_ZR", "2024-01-03", "500"));
		trades.add(trade("CKTZ_ZQ", "2024-01-05", "200"));
		// The map starts with the opening 1000 on the day of the CKTZ_SQ trade; LinkedHashMap
		// keeps the days in the order they are added.
		LinkedHashMap<java.util.Date, BigDecimal> balance = new LinkedHashMap<java.util.Date, BigDecimal>();
		balance.put(Date.valueOf("2024-01-01"), new BigDecimal("1000"));
		String[] days = { "2024-01-02", "2024-01-03", "2024-01-04", "2024-01-05", "2024-01-06" };
		String[] expected = { "1000", "1500", "1500", "1300", "1300" };
		for (int i = 0; i < days.length; i++) {
			// Worked trace: 01-02 stays 1000; 01-03 adds the ZR 500 to give 1500; 01-04 stays
			// 1500; 01-05 subtracts the ZQ 200 to give 1300; 01-06 stays 1300.
			balance = service.balanceCount(Date.valueOf(days[i]), trades, balance);
			// compareTo rather than equals, so 1500 and 1500.00 still match; the day is the
			// assertion message, so a failure names the day.
			assertEquals(days[i], 0, new BigDecimal(expected[i]).compareTo(balance.get(Date.valueOf(days[i]))));
		}
	}

	@Test
	public void failedSaveOfWithdrawalsKeepsTheSavedOnes() throws Exception {
		List<Cktz> saved = new ArrayList<Cktz>();
		// The two withdrawals total 500 under the shared key ZQ1.
		saved.add(trade("CKTZ_ZQ", "2024-01-05", "200"));
		saved.add(trade("CKTZ_ZQ", "2024-02-05", "300"));
		for (Cktz c : saved) {
			c.setC_IDEN_SUB("ZQ1");
		}
		service.saveZqData(saved);
		List<Cktz> again = new ArrayList<Cktz>();
		again.add(trade("CKTZ_ZQ", "2024-01-05", "250"));
		again.add(trade("CKTZ_ZQ", "2024-02-05", "300"));
		StringBuilder tooLong = new StringBuilder();
		// Stops at 201 characters.
		while (tooLong.length() <= 200) {
			tooLong.append("D");
		}
		// Only the second row is too long; the first row also changes its amount from 200 to 250.
		again.get(1).setC_DESC(tooLong.toString());
		for (Cktz c : again) {
			c.setC_IDEN_SUB("ZQ1");
		}
		boolean failed = false;
		try {
			service.saveZqData(again);
		} catch (Exception expected) {
			// the description does not fit its column
			failed = true;
		}
		assertTrue(failed);
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT SUM(N_TD_MONEY) FROM T_D_AC_TRADE_DEP WHERE C_IDEN_SUB = 'ZQ1'")) {
			rs.next();
			// 500 is the first save's 200 plus 300; if any row of the failed save had been kept,
			// for example the 250, the sum would not be 500.
			assertEquals(0, new BigDecimal("500").compareTo(rs.getBigDecimal(1)));
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}
}
