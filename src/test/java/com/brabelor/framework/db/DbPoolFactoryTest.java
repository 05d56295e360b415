/*
 * Checks that DbPoolFactory's default lookup, its lookup by name and YssDbPoolFactory's lookup by
 * class all answer the same pool object, and that the pool's connections use the URL set through
 * jdbc.url.
 */
package com.brabelor.framework.db;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;

import org.junit.Test;

import java.sql.Connection;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * One pool for every lookup, opened on the JDBC URL that a System property sets over
 * application.properties.
 */
public class DbPoolFactoryTest {

	@Test
	public void everyLookupAnswersThePoolOnTheConfiguredUrl() throws Exception {
		// The property is set before the first getPool, so the pool opens on this in-memory
		// database.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:dbPoolFactoryTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		DbPool pool = DbPoolFactory.getInstance().getPool();
		assertSame(pool, DbPoolFactory.getInstance().getPool("dbservice001"));
		assertSame(pool, YssDbPoolFactory.getInstance().getDbPool(DbPoolFactoryTest.class));
		Connection conn = pool.getConnection();
		try {
			assertTrue(conn.getMetaData().getURL().contains("dbPoolFactoryTest"));
		} finally {
			// The connection is released in finally, so it goes back to the pool even when the
			// assertion fails.
			pool.releaseConnection(conn);
		}
	}
}
