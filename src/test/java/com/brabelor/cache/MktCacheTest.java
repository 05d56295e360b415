/*
 * Writes two markets before the first lookup, one with N_CHECK_STATE 1 and one with 0, and reads
 * them through the market cache. After the first lookup it adds another reviewed market and checks
 * the key lookup, the code-to-name map and the cached list. The in-memory database lasts for the
 * JVM, so the rows stay for every lookup.
 */
package com.brabelor.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class MktCacheTest {

    /**
     * Five bind placeholders, filled in column order by insert.
     */
    private static final String ROW = "INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NAME, C_HDAY_CODE, N_CHECK_STATE)"
            + " VALUES (?, ?, ?, ?, ?)";

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("jdbc.url", "jdbc:standin:h2:mem:mktCacheTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Application.init();
        insert("1", "XSHG", "上海证券交易所", "CN", 1);
        // State 0 keeps XNEW out of every cache view checked below.
        insert("2", "XNEW", "未审核市场", "CN", 0);
    }

    /** Reviewed rows are read back through CacheManager; an unreviewed one is not; a row added later is found on a miss. */
    @Test
    public void loadsReviewedMarketsAndRefreshesOnMiss() throws Exception {
        MktCache cache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
        assertEquals("CN", cache.getCacheByKey("XSHG").getC_HDAY_CODE());
        assertEquals("上海证券交易所", cache.getKeyConvertMap().get("XSHG"));
        // The unknown-key lookup returns null, and the row with state 0 stays absent even if that
        // miss reloads the table.
        assertNull(cache.getCacheByKey("XNEW"));

        // Added after the cache is loaded; the lookup below is the first to find it.
        insert("3", "XSHE", "深圳证券交易所", "CN", 1);
        assertEquals("XSHE", cache.getCacheByKey("XSHE").getC_MKT_CODE());
        List<String> codes = new ArrayList<String>();
        // The list shows XSHE after the miss, so the list and the key lookup share the reloaded
        // data.
        for (Mkt mkt : cache.getCacheList()) {
            codes.add(mkt.getC_MKT_CODE());
        }
        assertTrue(codes.contains("XSHG") && codes.contains("XSHE"));
        assertFalse(codes.contains("XNEW"));
    }

    /**
     * Takes a connection from the shared pool for each row and returns it in finally, even when
     * the insert fails.
     */
    private static void insert(String id, String code, String name, String hday, int state) throws Exception {
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            QueryRunner.update(conn, ROW, id, code, name, hday, state);
        } finally {
            pool.releaseConnection(conn);
        }
    }
}
