package com.brabelor.dayf.actProvider.statistic.asset;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

/**
 * Asset statistics: history maxima, class totals and the P&L total read from T_R_FR_ASTSTAT and the vouchers.
 */
public class AssetStatsServiceTest {

	private static Connection conn;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:assetStatsServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		conn = DbPoolFactory.getInstance().getPool().getConnection();
	}

	@AfterClass
	public static void tearDown() {
		DbPoolFactory.getInstance().getPool().releaseConnection(conn);
	}

	/** Unit values are text; the history maximum compares them as numbers, so 10.2 beats 9.5. */
	@Test
	public void historyMaxNavComparesNumbers() throws Exception {
		TestRows.sql("INSERT INTO T_R_FR_ASTSTAT (C_PORT_CODE, D_ASTSTAT, C_KEY_CODE, C_KM_CODE, C_KM_NAME) VALUES"
				+ " ('P1', DATE '2024-03-01', 'DWJZ', '901', '9.5'), ('P1', DATE '2024-03-04', 'DWJZ', '901', '10.2')");
		AssetStatsService service = new AssetStatsService();
		service.setDbConn(conn);
		assertEquals(10.2, service.getHistoryMaxNav("P1", "", YssFun.toDate("2024-03-05")), 1e-9);
	}

	/** The cost of a share class is read from its row '841_' plus the class code. */
	@Test
	public void classTotalItemCost() throws Exception {
		TestRows.sql("INSERT INTO T_R_FR_ASTSTAT (C_PORT_CODE, D_ASTSTAT, C_NAV_TYPE, C_KEY_CODE, C_KM_CODE, N_PORT_COST) VALUES"
				+ " ('P2', DATE '2024-03-04', 'TOTAL', 'ZCJZ', '841', 900), ('P2', DATE '2024-03-04', 'TOTAL', 'ZCJZ', '841_A', 500)");
		AssetStatsReportDAO dao = new AssetStatsReportDAO();
		dao.setDbConn(conn);
		assertEquals(500, dao.queryTotalItemCost("P2", "A", YssFun.toDate("2024-03-04"), "TOTAL", "ZCJZ"), 1e-9);
	}

	/** Income rows 100 and 50 less one expense total of 30 give 120; the expense is taken once, not once per income row. */
	@Test
	public void sylHjTakesExpenseOnce() throws Exception {
		TestRows.sql("INSERT INTO T_S_DAI_ITEM (C_DAI_CODE, C_DV_KM_CLS, N_FUND_WAY) VALUES ('T_SR', 'KC_SY', -1), ('T_ZC', 'KC_SY', 1)",
				"INSERT INTO T_D_AI_ACT_VAL (C_PORT_CODE, D_CHK_ACC, C_DAI_CODE, N_PORT_MONEY) VALUES ('P3', DATE '2024-03-04', 'T_SR', 100),"
						+ " ('P3', DATE '2024-03-05', 'T_SR', 50), ('P3', DATE '2024-03-05', 'T_ZC', 30)");
		AssetStatsReportDAO dao = new AssetStatsReportDAO();
		dao.setDbConn(conn);
		assertEquals(120, dao.querySylHj("P3", YssFun.toDate("2024-03-01"), YssFun.toDate("2024-03-05")), 1e-9);
	}

	/** On the build date the cash is the TA sell money, also after an earlier call that lent the DAO a pooled connection. */
	@Test
	public void cashBalanceOnBuildDateAfterEarlierCall() throws Exception {
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, D_BUILD, N_CHECK_STATE) VALUES ('4', 'P4', DATE '2024-01-02', 1)",
				"INSERT INTO T_D_AC_SELL_TA (C_IDEN, C_PORT_CODE, D_CONFIRM, N_SELL_MONEY, N_CHECK_STATE) VALUES ('S4', 'P4', DATE '2024-01-02', 5000, 1)");
		AssetStatsService service = new AssetStatsService();
		service.assetItemBlanace("P4", YssFun.toDate("2024-01-02"), "HBZJ", "");
		assertEquals(5000, service.cashBalance("P4", YssFun.toDate("2024-01-02")), 1e-9);
	}

	/** A share class's shares: its paid-in capital in the class's currency on the stock day plus the later checked vouchers. */
	@Test
	public void qdiiClassShare() throws Exception {
		TestRows.sql("INSERT INTO T_P_AA_PORT_CLS (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_DC_CODE, N_CHECK_STATE) VALUES ('6', 'P6', 'P6B', 'USD', 1)",
				"INSERT INTO T_S_DAI_ITEM (C_DAI_CODE, N_FUND_WAY) VALUES ('SSZB', 1)",
				"INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_PORT_CLS_CODE, C_DAI_CODE, C_DC_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES"
						+ " ('202403', DATE '2024-03-04', 'P6', 'P6B', 'SSZB', 'USD', 1000, 1000, 7000)",
				"INSERT INTO T_D_AI_ACT_VAL (C_PORT_CODE, D_CHK_ACC, C_PORT_CLS_CODE, C_DAI_CODE, C_DC_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES"
						+ " ('P6', DATE '2024-03-05', 'P6B', 'SSZB', 'USD', 1, 200, 200, 1400, 1)");
		AssetStatsService service = new AssetStatsService();
		service.setDbConn(conn);
		assertEquals(1200, service.assetShareQDII("P6", "P6B", YssFun.toDate("2024-03-05")), 1e-9);
	}
}
