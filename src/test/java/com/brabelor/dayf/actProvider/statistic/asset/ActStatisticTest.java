package com.brabelor.dayf.actProvider.statistic.asset;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * Voucher statistics of a portfolio over a period.
 */
public class ActStatisticTest {

	/**
	 * One pooled connection for the class. It is taken after Application.init and returned in
	 * tearDown.
	 */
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
		// P1 has no rows anywhere in this database for 2024-03-04 to 2024-03-05, so the result
		// must be exactly 0.
		assertEquals(0, act.mtjjfdsy("P1", YssFun.toDate("2024-03-04"), YssFun.toDate("2024-03-05")), 1e-9);
	}
}
