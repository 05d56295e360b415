/*
 * Checks CacheManager over a database seeded with two markets. getCache answers one object per
 * CacheGroup, built from the class the group names and loaded with the table's rows, or null when
 * the group has none. getConvertMapBySvcId turns the requested codes into names through the cache
 * bound to a data service id, or answers null for an id with no cache.
 */
package com.brabelor.framework.api.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;

/**
 * CacheManager answers one cache per group, made from the class the group names, and the code -> name
 * conversions of the data services the caches bind.
 */
public class CacheManagerTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcCacheManagerTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		// One prepared statement is reused for both market rows, all with N_CHECK_STATE 1, and the
		// connection goes back to the pool in finally.
		try (PreparedStatement pst = conn.prepareStatement(
				"INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NAME, N_CHECK_STATE) VALUES (?, ?, ?, 1)")) {
			String[][] rows = { { "1", "XSHG", "上海证券交易所" }, { "2", "XSHE", "深圳证券交易所" } };
			for (String[] r : rows) {
				pst.setString(1, r[0]);
				pst.setString(2, r[1]);
				pst.setString(3, r[2]);
				pst.executeUpdate();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void oneLoadedCachePerGroup() {
		Object cache = CacheManager.getInstance().getCache(CacheGroup.MKT);
		assertEquals(CacheGroup.MKT.getCacheClassName(), cache.getClass().getName());
		// A second call answers the very same object, so the cache is made once per group.
		assertSame(cache, CacheManager.getInstance().getCache(CacheGroup.MKT));
		// The count 2 matches the two market rows inserted in init.
		assertEquals(2, CacheManager.getInstance().getCache(CacheGroup.MKT).getCacheListCount());
	}

	@Test
	public void convertsCodesOfTheServiceACacheBinds() {
		// Only the requested XSHE is converted, so the map holds one entry and XSHG is absent.
		HashMap<String, String> map = CacheManager.getInstance().getConvertMapBySvcId("IMktDataService", Arrays.asList("XSHE"));
		assertEquals(1, map.size());
		assertEquals("深圳证券交易所", map.get("XSHE"));
		// A service id with no bound cache answers null, not an empty map.
		assertNull(CacheManager.getInstance().getConvertMapBySvcId("INoCacheDataService", Arrays.asList("XSHE")));
	}

	@Test
	public void groupWithoutCacheClassAnswersNull() {
		// ALGO is expected to name no cache class, and getCache answers null for it.
		assertNull(CacheManager.getInstance().getCache(CacheGroup.ALGO));
	}
}
