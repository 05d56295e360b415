/*
 * Checks the stock statistics of AdmSecStockStats and AdmStockStats around the turn of the year,
 * plus the SQL builders they use. All tests run on one connection to an in-memory H2 database in
 * Oracle mode, held for the whole class. Year-opening rows carry a year-month ending in 00 and the
 * year's first day. The tests confirm these rows serve as the base for the next day's position and
 * for the first day's temporary stock. Each test seeds its own port, so one test's rows do not
 * enter another's sums. TestRows runs the seed SQL and reads single numbers back.
 */
package com.brabelor.dayf.actProvider.statistic.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dayf.actProvider.statistic.basepojo.JoinCondition;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

/**
 * Stock statistics at the turn of the year: the opening rows (year-month ending in 00) dated 01-01 as the base.
 */
public class AdmStockStatsTest {

	private static Connection conn;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:admStockStatsTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		conn = DbPoolFactory.getInstance().getPool().getConnection();
	}

	@AfterClass
	public static void tearDown() {
		DbPoolFactory.getInstance().getPool().releaseConnection(conn);
	}

	/** 01-02 after a 12-31 run and the year's opening rows: the opening rows are the base, so the position carries over. */
	@Test
	public void secStockStartsFromOpeningRows() throws Exception {
		// The month-end row and the opening row both hold 100. The opening row is the base for the
		// next day, and with no vouchers that day's stock under 202401 stays at 100.
		TestRows.sql("INSERT INTO T_D_AI_STOCK_SEC (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_SEC_CODE, C_DAI_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES"
				+ " ('202312', DATE '2023-12-31', 'P1', 'S1', 'ZQTZ_CB', 100, 1000, 1000), ('202400', DATE '2024-01-01', 'P1', 'S1', 'ZQTZ_CB', 100, 1000, 1000)");
		// Writes P1's security stock for the accounting date on the shared connection, which the
		// test then queries.
		AdmSecStockStats.dayfinalSecStockStats(conn, "P1", YssFun.toDate("2024-01-02"), null);
		assertEquals(100, TestRows.count("SELECT SUM(N_AMOUNT) FROM T_D_AI_STOCK_SEC WHERE C_PORT_CODE = 'P1' AND D_STOCK = DATE '2024-01-02' AND C_YEAR_MONTH = '202401'"));
	}

	/** The temporary stock of 01-01 built on that day's opening rows adds that day's checked vouchers. */
	@Test
	public void tempStockOnFirstDayAddsThatDaysVouchers() throws Exception {
		// The opening 100 plus the checked voucher of 5 with direction 1 on the same day gives 105
		// in R_D_AI_STOCK.
		TestRows.sql("INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_SEC_CODE, C_DAI_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES"
				+ " ('202312', DATE '2023-12-31', 'P2', 'S1', 'ZQTZ_CB', 100, 1000, 1000), ('202400', DATE '2024-01-01', 'P2', 'S1', 'ZQTZ_CB', 100, 1000, 1000)",
				"INSERT INTO T_D_AI_ACT_VAL (C_PORT_CODE, D_CHK_ACC, C_SEC_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES"
				+ " ('P2', DATE '2024-01-01', 'S1', 'ZQTZ_CB', 1, 5, 50, 50, 1)");
		AdmStockStats.stockTempAnalysis(conn, "P2", YssFun.toDate("2024-01-01"));
		assertEquals(105, TestRows.count("SELECT SUM(N_AMOUNT) FROM R_D_AI_STOCK WHERE C_PORT_CODE = 'P2'"));
	}

	/** A join whose first parameter is left empty (any item): each parameter still binds its own placeholder. */
	@Test
	public void balanceJoinWithEmptyParam() throws Exception {
		// The test creates its own output table, and its columns match the INSERT head passed as
		// the last argument below.
		TestRows.sql("CREATE TABLE R_TEST_SEC_BALANCE (N_AMOUNT NUMBER, N_ORIG_MONEY NUMBER, N_PORT_MONEY NUMBER, C_PORT_CODE VARCHAR2(20), C_SEC_CODE VARCHAR2(20), N_TD_AMOUNT_I NUMBER)",
				"INSERT INTO T_S_DAI_ITEM (C_DAI_CODE, N_FUND_WAY) VALUES ('ZQTZ_GZ', 1)",
				"INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_SEC_CODE, C_DAI_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES"
				+ " ('202403', DATE '2024-03-04', 'P3', 'S3', 'ZQTZ_GZ', 100, 1000, 1000)",
				"INSERT INTO T_D_AI_ACT_VAL (C_PORT_CODE, D_CHK_ACC, C_SEC_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES"
				+ " ('P3', DATE '2024-03-04', 'S3', 'ZQTZ_GZ', 1, 30, 300, 300, 1)");
		JoinCondition join = new JoinCondition(JoinCondition.JoinType.LEFT_JOIN);
		// NVL(?, C_DAI_CODE) with a null first parameter matches any item. The date must still
		// bind to the second placeholder, which the expected 30 confirms.
		join.setJoinBlock(" SELECT C_PORT_CODE, C_SEC_CODE, N_AMOUNT AS N_TD_AMOUNT_I FROM T_D_AI_ACT_VAL WHERE C_DAI_CODE = NVL(?, C_DAI_CODE) AND D_CHK_ACC = ? ");
		join.setGroup(true);
		join.addParams(new Object[] { null, YssFun.toSqlDate(YssFun.toDate("2024-03-04")) });
		// The join links rows on security and port, and only N_TD_AMOUNT_I is carried into the
		// output.
		join.addRelaFields(new String[] { "C_SEC_CODE", "C_PORT_CODE" });
		join.addShowFields(new String[] { "N_TD_AMOUNT_I" });
		AdmStockStats.statsActItemBalanceShowCustomFields(conn, "P3", null, YssFun.toDate("2024-03-04"), "ZQTZ_GZ", null, null, join,
				YssFun.toDate("2024-03-04"), "A.C_PORT_CODE,A.C_SEC_CODE",
				"INSERT INTO R_TEST_SEC_BALANCE (N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, C_PORT_CODE, C_SEC_CODE, N_TD_AMOUNT_I)");
		// The balance row of S3 must show amount 100 with the same day's voucher amount of 30
		// beside it.
		assertEquals(30, TestRows.count("SELECT N_TD_AMOUNT_I FROM R_TEST_SEC_BALANCE WHERE C_SEC_CODE = 'S3' AND N_AMOUNT = 100"));
	}

	/** The redemption rows of a portfolio and date carry that row's own fees. */
	@Test
	public void redemptionRowsCarryTheirFees() throws Exception {
		TestRows.sql("INSERT INTO T_D_AC_SELL_TA (C_IDEN, C_PORT_CODE, C_DS_CODE, D_CONFIRM, D_SELL, D_SETT, C_DC_CODE, C_CA_CODE_SETT, C_PORT_CLS_CODE, N_SELL_MONEY, N_CHECK_STATE)"
				+ " VALUES ('TA1', 'P5', 'TAXS_SH', DATE '2024-01-03', DATE '2024-01-02', DATE '2024-01-05', 'CNY', 'CA1', ' ', 1000, 1)",
				"INSERT INTO T_D_AC_SELL_TA_FEE (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY) VALUES ('TF1', 'TA1', 'XSL_SHF', 5)");
		// The eight placeholders take, in this order, the port, the sell type, the confirm, sell
		// and settle dates, the currency, the settlement account and the share class, all matching
		// the seeded row.
		PreparedStatement pst = conn.prepareStatement(StockStatsSqlWrapper.getacquireSgAndZr1());
		Object[] params = { "P5", "TAXS_SH", YssFun.toSqlDate("2024-01-03"), YssFun.toSqlDate("2024-01-02"), YssFun.toSqlDate("2024-01-05"), "CNY", "CA1", " " };
		for (int i = 0; i < params.length; i++) {
			pst.setObject(i + 1, params[i]);
		}
		ResultSet rs = pst.executeQuery();
		assertTrue(rs.next());
		// The fee code becomes a result column that holds this redemption row's own fee of 5.
		assertEquals(5, rs.getDouble("XSL_SHF"), 0);
		pst.close();
	}
}
