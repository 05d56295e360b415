/*
 * Checks that the trade settlement sums of ZjlCashTool and CashTool give the same figure for one
 * trade with two fee rows, keyed by actual settlement date and currency.
 */
package com.brabelor.pub.util;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

public class ZjlCashToolTest {

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("jdbc.url", "jdbc:standin:h2:mem:zjlCashToolTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Application.init();
    }

    @Test
    public void tradeWithTwoFeeRowsCountedOnce() throws Exception {
        // One ZQJY trade with 1000 due, traded 2024-05-31 and settled 2024-06-04, with two fee
        // rows of 5 linked to it through C_IDEN_RELA.
        TestRows.sql("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, D_SETT_FACT, C_DC_CODE, N_SETT_MONEY_DUE, C_TD_TYPE, N_CHECK_STATE)"
                        + " VALUES ('T1', 'P1', DATE '2024-05-31', DATE '2024-06-04', 'CNY', 1000, 'ZQJY', 1)",
                "INSERT INTO T_D_AC_TRADE_IVT_FEE (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY) VALUES ('F1', 'T1', 'YFL_FXJ', 5)",
                "INSERT INTO T_D_AC_TRADE_IVT_FEE (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY) VALUES ('F2', 'T1', 'YFL_FXJ', 5)");
        // The table, the amount column, a type filter, the date column, and a trade-date clause
        // with one ? placeholder.
        String[] cond = {"T_D_AC_TRADE_IVT", "N_SETT_MONEY_DUE", " AND C_TD_TYPE = 'ZQJY' ", "D_SETT_FACT", " AND D_TRADE <= ? "};
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // 1000 counted once plus 5 + 5 of fees gives 1010; counting the trade once per fee row
            // would give 2010.
            assertEquals(1010.0, ZjlCashTool.getTradeData("P1", "2024-06-01", "2024-06-30", "CNY", conn, cond, false).get("2024-06-04-CNY"), 0.001);
            assertEquals(1010.0, CashTool.getTradeData("P1", "2024-06-01", "2024-06-30", "CNY", conn, cond, false, false).get("2024-06-04-CNY"), 0.001);
        } finally {
            pool.releaseConnection(conn);
        }
    }
}
