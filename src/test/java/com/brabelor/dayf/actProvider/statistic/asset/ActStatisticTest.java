package com.brabelor.dayf.actProvider.statistic.asset;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

/**
 * Voucher statistics of a portfolio over a period.
 */
public class ActStatisticTest {

	private static Connection conn;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:actStatisticTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		conn = DbPoolFactory.getInstance().getPool().getConnection();
	}

	@AfterClass
	public static void tearDown() {
		DbPoolFactory.getInstance().getPool().releaseConnection(conn);
	}

	/** Days without any deposit or other assets add nothing, rather than turning the sum into NaN. */
	@Test
	public void mtjjfdsyOnDaysWithoutAssets() throws Exception {
		ActStatistic act = new ActStatistic();
		act.setDbConn(conn);
		assertEquals(0, act.mtjjfdsy("P1", YssFun.toDate("2024-03-04"), YssFun.toDate("2024-03-05")), 1e-9);
	}

	/** The vouchers of one item over a period: only that item's checked vouchers after the start date are summed. */
	@Test
	public void actStatisticOfOneItem() throws Exception {
		TestRows.sql("INSERT INTO T_S_DAI_ITEM (C_DAI_CODE, N_FUND_WAY) VALUES ('T_LXSR', 1), ('T_GYJZ', 1)",
				"INSERT INTO T_D_AI_ACT_VAL (C_PORT_CODE, D_CHK_ACC, C_DAI_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES"
						+ " ('P2', DATE '2024-03-05', 'T_LXSR', 1, 0, 100, 100, 1), ('P2', DATE '2024-03-05', 'T_GYJZ', 1, 0, 40, 40, 1),"
						+ " ('P2', DATE '2024-03-04', 'T_LXSR', 1, 0, 7, 7, 1)");
		ActStatistic act = new ActStatistic();
		act.setDbConn(conn);
		assertEquals(100, act.actStatistic("P2", YssFun.toDate("2024-03-04"), YssFun.toDate("2024-03-05"), "T_LXSR",
				new HashMap<String, String>()).getPortMoney(), 1e-9);
	}
}
