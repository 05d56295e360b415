package com.brabelor.dayf.actProvider.port.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

/**
 * Index quotes of the accounting run: the warning of a missing index quote, written on the caller's connection.
 */
public class IndexMarketTest {

	private static DbPool pool;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:IndexMarketTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		pool = DbPoolFactory.getInstance().getPool();
	}

	/** The warning joins the caller's open transaction: the caller's rollback takes back its own work and the warning alike. */
	@Test
	public void warningStaysInTheCallersTransaction() throws Exception {
		Connection conn = pool.getConnection();
		try {
			conn.setAutoCommit(false);
			IndexMarket market = new IndexMarket();
			market.setDbConn(conn);
			market.insertMpIndexWarningInfo(YssFun.toDate("2024-02-01"), YssFun.toDate("2024-02-02"), "000300");
			market.insertMpIndexWarningInfo(YssFun.toDate("2024-02-01"), YssFun.toDate("2024-02-02"), "000905");
			assertFalse(conn.getAutoCommit());
			conn.rollback();
		} finally {
			conn.setAutoCommit(true);
			pool.releaseConnection(conn);
		}
		assertEquals(0, TestRows.count("SELECT COUNT(*) FROM T_D_OD_MPINDEX_WARNING"));
	}
}
