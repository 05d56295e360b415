/*
 * Checks that CashToolQD sums the clearing-fee rows of one port, day and fee code across two
 * markets, on an in-memory H2 database in Oracle mode.
 */
package com.brabelor.pub.util;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

public class CashToolQDTest {

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("jdbc.url", "jdbc:standin:h2:mem:cashToolQDTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Application.init();
    }

    @Test
    public void unpaidClearingFeesOfTwoMarketsAreSummed() throws Exception {
        String ins = "INSERT INTO T_D_AC_TRADE_SETT (C_PORT_CODE, C_IE_CODE, D_TRADE, C_DC_CODE, N_MONEY_COP, N_MONEY_PAY, C_FEE_CODE, C_MKT_CODE, N_CHECK_STATE)"
                + " VALUES ('P1', 'QSKX', DATE '2024-06-03', 'CNY', 5, 0, 'QSK_ZQF', '%s', 1)";
        // Two rows that differ only in market code, each with 5 in N_MONEY_COP and 0 in
        // N_MONEY_PAY.
        TestRows.sql(String.format(ins, "XSHG"), String.format(ins, "XSHE"));
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // The 2024-06-03 rows come back under the next day's key, 2024-06-04-CNY, and 5 + 5
            // gives 10, within 0.001.
            assertEquals(10.0, CashToolQD.getSZJZSellTradeData("P1", "2024-06-01", "2024-06-30", "CNY", conn, "QSK_ZQF").get("2024-06-04-CNY"), 0.001);
        } finally {
            pool.releaseConnection(conn);
        }
    }
}
