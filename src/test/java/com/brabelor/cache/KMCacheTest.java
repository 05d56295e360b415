/*
 * Inserts a root subject 1102 of plan KM1 before the first lookup, reads it through the KM cache,
 * then adds subject 1102.01 under it and looks that one up.
 */
package com.brabelor.cache;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.boot.Application;

import dataservice.comm.pojo.KM;
import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

public class KMCacheTest {

    /**
     * Column list only; each insert appends one parenthesised VALUES tuple.
     */
    private static final String ROW = "INSERT INTO T_F_SC_KM (C_IDEN, C_PLAN_CODE, C_KM_CODE, C_KM_NAME, C_KM_CODE_P, C_DV_JD_WAY,"
            + " C_DC_CODE, C_DV_KM_CLS, N_ORDER, N_DETAIL, N_CHECK_STATE) VALUES ";

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("jdbc.url", "jdbc:standin:h2:mem:kmCacheTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Application.init();
        DataServiceDb.update(ROW + "('1', 'KM1', '1102', '银行存款', '[root]', 'JD_J', '***', 'KC_ZC', 0, 0, 1)");
    }

    /** A subject added to a plan already cached is found on its first lookup. */
    @Test
    public void findsASubjectMissingFromALoadedPlan() throws Exception {
        KMCache cache = (KMCache) CacheManager.getInstance().getCache(CacheGroup.KM);
        // This first lookup loads plan KM1, which then holds only 1102.
        assertEquals("银行存款", ((KM) cache.getCacheByKey("KM1", "1102")).getC_KM_NAME());
        // The new row is written straight to the table, bypassing the cache, and names 1102 as its
        // parent.
        DataServiceDb.update(ROW + "('2', 'KM1', '1102.01', '活期存款', '1102', 'JD_J', 'CNY', 'KC_ZC', 0, 1, 1)");
        assertEquals("活期存款", ((KM) cache.getCacheByKey("KM1", "1102.01")).getC_KM_NAME());
    }
}
