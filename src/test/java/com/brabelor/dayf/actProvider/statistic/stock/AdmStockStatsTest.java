package com.brabelor.dayf.actProvider.statistic.stock;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

/**
 * Stock statistics at the turn of the year: the opening rows (year-month ending in 00) dated 01-01 as the base.
 */
public class AdmStockStatsTest {

	/**
	 * One pooled connection for the class, returned in tearDown.
	 */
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
		// Both rows hold 100. If the 12-31 row and the 202400 opening row were added together, the
		// base would be 200.
		TestRows.sql("INSERT INTO T_D_AI_STOCK_SEC (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_SEC_CODE, C_DAI_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES"
				+ " ('202312', DATE '2023-12-31', 'P1', 'S1', 'ZQTZ_CB', 100, 1000, 1000), ('202400', DATE '2024-01-01', 'P1', 'S1', 'ZQTZ_CB', 100, 1000, 1000)");
		AdmSecStockStats.dayfinalSecStockStats(conn, "P1", YssFun.toDate("2024-01-02"), null);
		// The 2024-01-02 position is written under year-month 202401, not under the opening
		// 202400.
		assertEquals(100, TestRows.count("SELECT SUM(N_AMOUNT) FROM T_D_AI_STOCK_SEC WHERE C_PORT_CODE = 'P1' AND D_STOCK = DATE '2024-01-02' AND C_YEAR_MONTH = '202401'"));
	}

	/** The temporary stock of 01-01 built on that day's opening rows adds that day's checked vouchers. */
	@Test
	public void tempStockOnFirstDayAddsThatDaysVouchers() throws Exception {
		// The opening row gives 100. The checked voucher of 01-01 with way 1 and amount 5 brings
		// the total to 105.
		TestRows.sql("INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_SEC_CODE, C_DAI_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES"
				+ " ('202312', DATE '2023-12-31', 'P2', 'S1', 'ZQTZ_CB', 100, 1000, 1000), ('202400', DATE '2024-01-01', 'P2', 'S1', 'ZQTZ_CB', 100, 1000, 1000)",
				"INSERT INTO T_D_AI_ACT_VAL (C_PORT_CODE, D_CHK_ACC, C_SEC_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES"
				+ " ('P2', DATE '2024-01-01', 'S1', 'ZQTZ_CB', 1, 5, 50, 50, 1)");
		AdmStockStats.stockTempAnalysis(conn, "P2", YssFun.toDate("2024-01-01"));
		// The temporary result is read from R_D_AI_STOCK, not from the source table T_D_AI_STOCK.
		assertEquals(105, TestRows.count("SELECT SUM(N_AMOUNT) FROM R_D_AI_STOCK WHERE C_PORT_CODE = 'P2'"));
	}
}
