/*
 * Tests ETF book processing against an in-memory H2 database. It covers the DAOs that read equity,
 * main and remain books up to a day, the make-up split and cap logic, forced and gold make-up
 * runs, and the main-book and equity builders of several ETF kinds. setUp initialises the
 * application once for the class. Each test seeds its own rows through TestRows.sql, borrows a
 * pooled connection and releases it in finally. Processors are configured through setters and
 * setUpBizParams before their entry point is called. Non-public builders are reached by reflection
 * with their exact parameter types, so a changed signature fails at getDeclaredMethod. Each test
 * uses its own relation numbers and portfolio codes so that the seeded rows do not collide.
 */
package com.brabelor.etf.act.book;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.equity.impl.KjEquityBookProcess;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.impl.ShKjMainBookProcess;
import com.brabelor.etf.act.book.main.impl.SzHjMainBookProcess;
import com.brabelor.etf.act.book.main.impl.ZqEtfMainBookProcess;
import com.brabelor.etf.act.book.makeUp.MULogic;
import com.brabelor.etf.act.book.makeUp.impl.HjZdjyJqpjMUProcess;
import com.brabelor.etf.act.book.makeUp.impl.JqpjMUProcess;
import com.brabelor.etf.act.book.makeUp.impl.ZdjyJqpjMUProcess;
import com.brabelor.etf.act.book.remain.RemainBookDAO;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfRemainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ETF books: the equity book summed up to a day, and the main book read with a book level.
 */
public class EtfBookTest {

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Application.init();
    }

    @Test
    public void equityUntilDaySumsEveryExRightDate() throws Exception {
        // Two ZQSP_SG equity rows for R1, on 2024-06-03 and 2024-06-05, both before the day
        // 2024-06-06. Their remaining original equity adds up to 10 + 5 = 15.
        TestRows.sql("INSERT INTO T_R_FR_ETF_EQU (C_RELA_NUM, D_EXR, N_REPL_EQU_ORIG, N_REPL_EQU_PORT, N_REM_EQU_ORIG,"
                + " N_REM_EQU_PORT, C_EQU_TYPE, C_DEL_MARK) VALUES ('R1', DATE '2024-06-03', 10, 10, 10, 10, 'ZQSP_SG', '1')",
                "INSERT INTO T_R_FR_ETF_EQU (C_RELA_NUM, D_EXR, N_REPL_EQU_ORIG, N_REPL_EQU_PORT, N_REM_EQU_ORIG,"
                + " N_REM_EQU_PORT, C_EQU_TYPE, C_DEL_MARK) VALUES ('R1', DATE '2024-06-05', 5, 5, 5, 5, 'ZQSP_SG', '1')");
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // The result is a map keyed by relation number, so get("R1") reads the summed book.
            assertEquals(15D, new EquityBookDAO(conn).queryEquityBooksUntilDay(java.sql.Date.valueOf("2024-06-06"),
                    Arrays.asList("R1"), "ZQSP_SG").get("R1").getRemainAmountOrigEquity(), 0D);
        } finally {
            pool.releaseConnection(conn);
        }
    }

    @Test
    public void mainBookUntilDayIsReadWithABookLevel() throws Exception {
        // One main book traded on the asked day itself.
        TestRows.sql("INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_TD_NO, C_SEC_CODE, N_REPL_AMOUNT,"
                + " N_WAY, C_DEL_MARK) VALUES ('M1', 'P1', DATE '2024-06-06', '7', '600000', 100, 1, '1')");
        EtfStd setting = new EtfStd();
        setting.setC_HDAY_CODE("CN");
        Date day = java.sql.Date.valueOf("2024-06-06");
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // One row back means the book traded on the day is included when it is read at the
            // BOOK_LEVEL_CJBH level.
            assertEquals(1, new MainBookDAO(conn).queryUntilDay("P1", day, "ETFXS_SG", null, "BOOK_LEVEL_CJBH",
                    setting, true, " ").size());
        } finally {
            pool.releaseConnection(conn);
        }
    }

    @Test
    public void truncatedMakeUpSplitGivesTheLeftoverToEarlierBooksUpToTheirNeed() {
        // 100 over three books of 100 each truncates to 33 + 33, the last can take only 10, so
        // 24 are left and go to the first two books up to their remaining 40.
        Map<String, Double> split = new JqpjMUProcess().calcDayEachNormalMUAmtByJW(muBook("T", 300, -1),
                Arrays.asList(muBook("A", 100, 40), muBook("B", 100, 40), muBook("C", 100, 10)), 100);
        // A and B each take 7 of the 24 left over to reach their 40. The sum 40 + 40 + 10 = 90
        // leaves 10 of the 100 with no book able to take them.
        assertEquals(40D, split.get("A"), 0D);
        assertEquals(40D, split.get("B"), 0D);
        assertEquals(10D, split.get("C"), 0D);
    }

    @Test
    public void tradeDateCountsTowardTheHigherMakeUpCapWhenMakeUpBeginsOnIt() throws Exception {
        // Begin days 0 and supply 2: suspended on the trade date's two following days gives
        // 1 + 2 = 3 = supply + 1, which is not above the cap, so all 3 make-ups stay.
        TestRows.sql("INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE, N_YEAR)"
                + " VALUES ('MUT1', 'MUT', DATE '2024-06-01', 'H', 1, 2024)");
        EtfStd setting = new EtfStd();
        setting.setN_BEGIN(0);
        setting.setN_SUPPLY(2);
        setting.setC_HDAY_CODE("MUT");
        HashMap<Date, HashSet<String>> secMp = new HashMap<Date, HashSet<String>>();
        // 600001 is suspended on 2024-06-04 and 2024-06-05, the two days after the 2024-06-03
        // trade date.
        secMp.put(java.sql.Date.valueOf("2024-06-04"), new HashSet<String>(Arrays.asList("600001")));
        secMp.put(java.sql.Date.valueOf("2024-06-05"), new HashSet<String>(Arrays.asList("600001")));
        // 2024-06-03 is the trade date and 2024-06-06 the day being booked.
        assertEquals(3, new MULogic().inferMUTimes(null, "600001", java.sql.Date.valueOf("2024-06-03"),
                java.sql.Date.valueOf("2024-06-06"), setting, secMp));
    }

    @Test
    public void forcedMakeUpLeavesTheLastDetailItsOwnRefund() throws Exception {
        // Forced make-up on 2024-06-06 of the 2024-06-04 subscription (two suspension days): the
        // last detail is balanced on the cost, and keeps the refund of its remain book.
        String main = "INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_TD_NO, C_SEC_CODE, C_SH_ACC_CODE,"
                + " N_REPL_AMOUNT, N_REPL_ORIG, N_REPL_PORT, N_RTN_ORIG, N_RTN_PORT, N_WAY, C_DEL_MARK)"
                + " VALUES ('%s', 'PZ', DATE '2024-06-04', '%s', '600009', '%s', %s, %s, %s, %s, %s, 1, '1')";
        // Each book still has its full amount remaining as of 2024-06-05.
        String rem = "INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT, C_PORT_CODE, D_TRADE, C_SEC_CODE, N_WAY)"
                + " VALUES ('%s', DATE '2024-06-05', %s, 'PZ', DATE '2024-06-04', '600009', 1)";
        // Portfolio PZ makes up ETFXS_SG subscriptions with a suspension of 2 days on calendar
        // ZDT. Its only holiday is 2024-06-01.
        TestRows.sql("INSERT INTO T_P_AA_ETF_STD (C_IDEN, C_PORT_CODE, C_DT_CODE, C_HDAY_CODE, N_SUSPENSION, D_BEGIN, D_END,"
                + " N_CHECK_STATE) VALUES ('ZS', 'PZ', 'ETFXS_SG', 'ZDT', 2, DATE '2024-01-01', DATE '2099-12-31', 1)",
                "INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE, N_YEAR)"
                + " VALUES ('ZDT1', 'ZDT', DATE '2024-06-01', 'H', 1, 2024)",
                String.format(main, "Z0", "*", "*", 3, 36, 36, 15, 15), String.format(main, "Z1", "1", "A1", 1, 12, 12, 5, 5),
                String.format(main, "Z2", "2", "A2", 2, 24, 24, 10, 10),
                String.format(rem, "Z0", 3), String.format(rem, "Z1", 1), String.format(rem, "Z2", 2));
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // Rate "1", so the port amounts equal the original amounts.
            forceMakeUp(conn, "PZ", "600009", "1");
            ResultSet rs = conn.createStatement().executeQuery(
                    "SELECT N_MAKEUP_PORT, N_RTN_PORT FROM T_R_FR_ETF_MAKEUP WHERE C_RELA_NUM = 'Z2'");
            rs.next();
            // Z2's 2 shares at 10 give 20. Its refund is the 10 seeded on its own main row.
            assertEquals(20D, rs.getDouble(1), 0D);
            assertEquals(10D, rs.getDouble(2), 0D);
        } finally {
            pool.releaseConnection(conn);
        }
    }

    @Test
    public void forcedMakeUpStoresTheConvertedUnitCost() throws Exception {
        // Forced make-up on 2024-06-06 of 3 shares subscribed on 2024-06-04, valued at 10 at a
        // rate of 2: the unit cost is 20, as the port cost 60 is 3 x 20.
        String main = "INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_TD_NO, C_SEC_CODE, C_SH_ACC_CODE,"
                + " N_REPL_AMOUNT, N_REPL_ORIG, N_REPL_PORT, N_WAY, C_DEL_MARK)"
                + " VALUES ('%s', 'PU', DATE '2024-06-04', '%s', '600011', '%s', 3, 36, 72, 1, '1')";
        String rem = "INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT, C_PORT_CODE, D_TRADE, C_SEC_CODE, N_WAY)"
                + " VALUES ('%s', DATE '2024-06-05', 3, 'PU', DATE '2024-06-04', '600011', 1)";
        TestRows.sql("INSERT INTO T_P_AA_ETF_STD (C_IDEN, C_PORT_CODE, C_DT_CODE, C_HDAY_CODE, N_SUSPENSION, D_BEGIN, D_END,"
                + " N_CHECK_STATE) VALUES ('US', 'PU', 'ETFXS_SG', 'UDT', 2, DATE '2024-01-01', DATE '2099-12-31', 1)",
                "INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE, N_YEAR)"
                + " VALUES ('UDT1', 'UDT', DATE '2024-06-01', 'H', 1, 2024)",
                String.format(main, "U0", "*", "*"), String.format(main, "U1", "1", "A1"),
                String.format(rem, "U0"), String.format(rem, "U1"));
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // Rate "2" converts the valuation price of 10 into a unit cost of 20.
            forceMakeUp(conn, "PU", "600011", "2");
            ResultSet rs = conn.createStatement().executeQuery(
                    "SELECT N_UNIT_ORIG, N_MAKEUP_PORT FROM T_R_FR_ETF_MAKEUP WHERE C_RELA_NUM = 'U0'");
            rs.next();
            assertEquals(20D, rs.getDouble(1), 0D);
            assertEquals(60D, rs.getDouble(2), 0D);
        } finally {
            pool.releaseConnection(conn);
        }
    }

    /** Runs the forced make-up of 2024-06-06 of a port's subscriptions of one security valued at 10. */
    private static void forceMakeUp(Connection conn, String port, String secCode, String rate) throws Exception {
        EtfStd setting = new EtfStd();
        setting.setC_DT_CODE("ETFXS_SG");
        SkepValuePojo value = new SkepValuePojo();
        // The rate is given as an expression string, and the value map is keyed by the security
        // code used in the seeded rows.
        value.setValuePrice(10);
        value.setMakeUpRateExpr(rate);
        HashMap<String, SkepValuePojo> values = new HashMap<String, SkepValuePojo>();
        values.put(secCode, value);
        ZdjyJqpjMUProcess process = new ZdjyJqpjMUProcess();
        process.setEtfSdParams(setting);
        process.setDbConn(conn);
        // The two nulls and the trailing " " are passed the same way in every call of this file.
        process.setUpBizParams(port, java.sql.Date.valueOf("2024-06-06"), null, values, null, " ");
        // Only the forced part runs: the normal part reads designated trades that these cases
        // don't seed.
        Method forced = ZdjyJqpjMUProcess.class.getDeclaredMethod("forceMakeUp", String.class);
        // setAccessible lets the test call the non-public method. Any exception it throws comes
        // back wrapped in an InvocationTargetException.
        forced.setAccessible(true);
        forced.invoke(process, "ETFXS_SG");
    }

    @Test
    public void earliestTradeDateWithARemainingAmountIsReadBeforeTheDay() throws Exception {
        // The main book of 2024-06-03 is made up; those of 2024-06-04 and 2024-06-05 still remain.
        String main = "INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_SEC_CODE, N_REPL_AMOUNT, N_WAY,"
                + " C_DEL_MARK) VALUES ('%s', 'PQ', DATE '%s', '600010', 100, 1, '1')";
        String rem = "INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT, C_PORT_CODE, D_TRADE, C_SEC_CODE, N_WAY)"
                + " VALUES ('%s', DATE '2024-06-05', %s, 'PQ', DATE '%s', '600010', 1)";
        // Q1 has 0 left, Q2 has 40 and Q3 has 100, all as of 2024-06-05.
        TestRows.sql(String.format(main, "Q1", "2024-06-03"), String.format(main, "Q2", "2024-06-04"),
                String.format(main, "Q3", "2024-06-05"), String.format(rem, "Q1", 0, "2024-06-03"),
                String.format(rem, "Q2", 40, "2024-06-04"), String.format(rem, "Q3", 100, "2024-06-05"));
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // Q1 has nothing left, so the earliest trade date still carrying an amount is Q2's
            // 2024-06-04, ahead of Q3's 2024-06-05.
            assertEquals("2024-06-04", new RemainBookDAO(conn).getMaxRemDate("PQ", java.sql.Date.valueOf("2024-06-06"))
                    .toString());
        } finally {
            pool.releaseConnection(conn);
        }
    }

    @Test
    public void unitRefundsSettledOnOneDayAreScaledForEachTradeDate() throws Exception {
        // Unit refunds of the 2024-06-03 and 2024-06-04 subscriptions both settle on 2024-06-10:
        // 1.5 a unit for 100 baskets and 2 a unit for 10 baskets.
        String main = "INSERT INTO T_R_FR_ETF_UNIT_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, N_REPL_PORT, N_WAY)"
                + " VALUES ('%s', 'PR', DATE '%s', 0, 1)";
        String rem = "INSERT INTO T_R_FR_ETF_UNIT_REM (C_RELA_NUM, D_REF, N_REM_AMOUNT, N_RTN_SUM_PORT)"
                + " VALUES ('%s', DATE '2024-06-10', 0, %s)";
        String ta = "INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_PORT_CODE, C_DT_CODE, C_DV_TYPE_SUB, D_TRADE, N_SKEP_AMOUNT,"
                + " N_CHECK_STATE) VALUES ('%s', 'PR', 'ETFXS_SG', 'ETFXS_MAIN', DATE '%s', %s, 1)";
        // R1 refunds 1.5 a unit and R2 refunds 2 a unit, both settling on 2024-06-10. The TA rows
        // give 100 baskets on 2024-06-03 and 10 on 2024-06-04.
        TestRows.sql(String.format(main, "R1", "2024-06-03"), String.format(main, "R2", "2024-06-04"),
                String.format(rem, "R1", 1.5), String.format(rem, "R2", 2),
                String.format(ta, "RT1", "2024-06-03", 100), String.format(ta, "RT2", "2024-06-04", 10));
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // Each row holds a trade date and the refund money summed for that date.
            List<Object[]> rows = new RemainBookDAO(conn).sumUnitSettleRtnMoney("PR", "ETFXS_SG",
                    java.sql.Date.valueOf("2024-06-10"), null, "XSHG");
            // A TreeMap orders the entries by date string, so the toString comparison does not
            // depend on row order.
            Map<String, Object> refunds = new java.util.TreeMap<String, Object>();
            for (Object[] row : rows) {
                refunds.put(row[0].toString(), row[1]);
            }
            // 1.5 × 100 = 150 and 2 × 10 = 20, each kept under its own trade date.
            assertEquals("{2024-06-03=150.0, 2024-06-04=20.0}", refunds.toString());
        } finally {
            pool.releaseConnection(conn);
        }
    }

    @Test
    public void goldMakeUpPassesOverABookWhoseSecurityHadNoTradeThatDay() throws Exception {
        // Subscription of two baskets of Au9999 on 2024-06-05 still remains on 2024-06-06, when
        // only Au9995 was bought.
        TestRows.sql("INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE, N_YEAR)"
                + " VALUES ('HJT1', 'HJT', DATE '2024-06-01', 'H', 1, 2024)",
                "INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, N_COUPONS_WEIGHT, N_INFER_PROTION) VALUES ('HE', 'PH', '1', '0')",
                "INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_MKT_CODE) VALUES ('Au9999 SGEX', 'Au9999', 'SGEX')",
                "INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_APP_NO, C_TD_NO, C_SEC_CODE, C_MKT_CODE,"
                + " C_SH_ACC_CODE, N_SKEP_AMOUNT, N_REPL_AMOUNT, N_REPL_ORIG, N_REPL_PORT, N_WAY, C_DEL_MARK)"
                + " VALUES ('H0', 'PH', DATE '2024-06-05', '*', '*', 'Au9999 SGEX', 'SGEX', '*', 2, 2000, 800000, 800000, 1, '1')",
                "INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT, C_PORT_CODE, D_TRADE, C_SEC_CODE, N_WAY)"
                + " VALUES ('H0', DATE '2024-06-05', 2000, 'PH', DATE '2024-06-05', 'Au9999 SGEX', 1)",
                "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DT_CODE, C_TD_TYPE, C_MKT_CODE,"
                + " N_CHECK_STATE, N_TD_AMOUNT, N_TD_MONEY) VALUES ('HT1', 'PH', DATE '2024-06-06', 'Au9995 SGEX', 'XHJY_BUY',"
                + " 'XHJY', 'SGEX', 1, 1000, 400000)",
                "INSERT INTO T_D_AC_TRADE_IVT_FEE (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY) VALUES ('HF1', 'HT1', 'ZQL_JYSXF', 20)");
        Etf etf = new Etf();
        etf.setC_DV_BOOK_MODE("TZXSMS_GP");
        EtfStd setting = new EtfStd();
        setting.setC_DT_CODE("ETFXS_SG");
        setting.setC_MKT_CODE("SGEX");
        setting.setC_HDAY_CODE("HJT");
        // Make-up may begin 1 day after the trade, within a suspension limit of 5 days.
        setting.setN_BEGIN(1);
        setting.setN_SUSPENSION(5);
        SkepValuePojo value = new SkepValuePojo();
        value.setValuePrice(400);
        value.setValueRateExpr("1");
        value.setMakeUpRateExpr("1");
        HashMap<String, SkepValuePojo> values = new HashMap<String, SkepValuePojo>();
        // Only Au9999 has a valuation entry, at 400 with rates "1".
        values.put("Au9999 SGEX", value);
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            HjZdjyJqpjMUProcess process = new HjZdjyJqpjMUProcess();
            process.setEtfSdParams(setting);
            process.setDbConn(conn);
            process.setUpBizParams("PH", java.sql.Date.valueOf("2024-06-06"), etf, values, null, " ");
            // The public entry point runs the whole gold make-up for 2024-06-06.
            process.bookProcess();
            ResultSet rs = conn.createStatement().executeQuery(
                    "SELECT COUNT(*) FROM T_R_FR_ETF_MAKEUP WHERE C_RELA_NUM = 'H0'");
            rs.next();
            // No make-up row for H0, because the day's only buy was Au9995.
            assertEquals(0, rs.getInt(1));
        } finally {
            pool.releaseConnection(conn);
        }
    }

    @Test
    public void crossBorderMainBookPricesAComponentWithoutValuationAtZero() throws Exception {
        // Two baskets subscribed of a component with no valuation entry for the day: the refund
        // is the whole replacement money, 2 x 5000.
        Etf etf = new Etf();
        // A cross-border ETF type listed on XSHG.
        etf.setC_ETF_TYPE("ETF_3");
        etf.setC_MKT_CODE("XSHG");
        etf.setC_DV_BOOK_MODE("TZXSMS_GP");
        EtfComponentStockPojo stock = new EtfComponentStockPojo();
        stock.setSecCode("00700 HK");
        stock.setSecAmount(100);
        stock.setBuyReplaceMoney(5000);
        SellEtf main = new SellEtf();
        main.setC_DT_CODE("ETFXS_SG");
        main.setN_SKEP_AMOUNT("2");
        main.setD_TRADE("2024-06-04");
        main.setD_CONFIRM("2024-06-04");
        Map<String, Map<String, SellEtf>> mains = new HashMap<String, Map<String, SellEtf>>();
        // Both the main and the detail maps are keyed by trade number T1 at the outer level.
        mains.put("T1", new HashMap<String, SellEtf>());
        mains.get("T1").put("T1", main);
        Map<String, Map<String, SellEtf>> details = new HashMap<String, Map<String, SellEtf>>();
        details.put("T1", new HashMap<String, SellEtf>());
        details.get("T1").put("D1", new SellEtf());
        SellEtf netting = new SellEtf();
        // The netted trade money of 10000 is given as a string, like the other SellEtf fields.
        netting.setN_TD_MONEY("10000");
        ShKjMainBookProcess process = new ShKjMainBookProcess();
        // The empty value map gives 00700 HK no valuation for the day.
        process.setUpBizParams("PK", java.sql.Date.valueOf("2024-06-04"), etf, new HashMap<String, SkepValuePojo>(),
                null, " ");
        Method build = ShKjMainBookProcess.class.getDeclaredMethod("buildEtfMainBook", EtfComponentStockPojo.class,
                Map.class, Map.class, SellEtf.class, String.class, String.class);
        build.setAccessible(true);
        // "600000" and "ETFXS_SG" fill the two String parameters of the builder.
        List<?> books = (List<?>) build.invoke(process, stock, mains, details, netting, "600000", "ETFXS_SG");
        // With no valuation the component is priced at 0, so the refund is the whole replacement
        // money, 2 × 5000 = 10000.
        assertEquals(10000D, ((EtfMainBookPojo) books.get(0)).getReturnReplacePortMoney(), 0D);
    }

    @Test
    public void bonusInAnotherSecurityValuesTheOutstandingPartOnTheRemainingQuantity() throws Exception {
        // 1000 replaced, 400 still outstanding: a bonus of 0.1 warrant 000700 per share closing at
        // 2 gives 200 on the replaced and 80 on the outstanding quantity.
        TestRows.sql("INSERT INTO T_D_MP_SEC_MKT (C_IDEN, C_SEC_CODE, C_DV_PLAT, D_MKT, C_MKT_CLS, N_PRICE_CLOSE,"
                + " N_CHECK_STATE) VALUES ('KQ1', '000700', ' ', DATE '2024-06-06', 'IN', 2, 1)");
        AdmPortActParams params = new AdmPortActParams("PQY", java.sql.Date.valueOf("2024-06-06"));
        params.actSummaryParams = new HashMap<String, String>();
        SecEqu bonus = new SecEqu();
        bonus.setC_SEC_CODE("600700");
        // The bonus is paid in 000700 on holdings of 600700, at a ratio of 0.1 per share.
        bonus.setC_SEC_CODE_TAG("000700");
        bonus.setC_DS_CODE("ZQSP_SG");
        bonus.setN_EQU_RATIO_AT("0.1");
        EtfMainBookPojo book = new EtfMainBookPojo();
        book.setRelateNum("KQ");
        book.setReplaceAmount(1000);
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            KjEquityBookProcess process = new KjEquityBookProcess();
            process.setDbConn(conn);
            process.setUpBizParams("PQY", java.sql.Date.valueOf("2024-06-06"), null, null, params, " ");
            Method create = KjEquityBookProcess.class.getDeclaredMethod("createEquityBook", EtfMainBookPojo.class,
                    SecEqu.class, double.class, double.class, double.class, HashMap.class);
            create.setAccessible(true);
            // 400 is the outstanding quantity. The 10, the 1 and the empty map are passed as
            // given.
            EtfEquityBookPojo equity = (EtfEquityBookPojo) create.invoke(process, book, bonus, 400D, 10D, 1D,
                    new HashMap<String, String>());
            // Replaced 1000 × 0.1 × 2 = 200, outstanding 400 × 0.1 × 2 = 80, and the port value of
            // the outstanding part is also 80.
            assertEquals(200D, equity.getReplaceAmountOrigEquity(), 0D);
            assertEquals(80D, equity.getRemainAmountOrigEquity(), 0D);
            assertEquals(80D, equity.getRemainAmountPortEquity(), 0D);
        } finally {
            pool.releaseConnection(conn);
        }
    }

    @Test
    public void shenzhenGoldMainBookPricesAComponentWithoutValuationAtZero() throws Exception {
        // Two baskets subscribed with no valuation entry for Au9999 on the day: the refund is the
        // whole replacement money, 2 x 400000.
        EtfComponentStockPojo stock = new EtfComponentStockPojo();
        stock.setSecCode("Au9999 SGEX");
        stock.setSecAmount(1000);
        EtfComponentStockPojo basket = new EtfComponentStockPojo();
        // Each basket's replacement money is 400000.
        basket.setBuyReplaceMoney(400000);
        SellEtf main = new SellEtf();
        main.setC_DT_CODE("ETFXS_SG");
        main.setN_SKEP_AMOUNT("2");
        main.setD_TRADE("2024-06-04");
        main.setD_CONFIRM("2024-06-04");
        // The day is 2024-06-04 with an empty Etf and an empty value map, so Au9999 has no
        // valuation entry.
        SzHjMainBookProcess process = new SzHjMainBookProcess();
        process.setUpBizParams("PJ", java.sql.Date.valueOf("2024-06-04"), new Etf(), new HashMap<String, SkepValuePojo>(),
                null, " ");
        Method build = SzHjMainBookProcess.class.getDeclaredMethod("generateBookEntity", EtfComponentStockPojo.class,
                SellEtf.class, EtfComponentStockPojo.class);
        build.setAccessible(true);
        // The builder takes the component, the main trade and the basket, in that order.
        EtfMainBookPojo book = (EtfMainBookPojo) build.invoke(process, stock, main, basket);
        // 2 baskets × 400000 = 800000, the whole replacement money.
        assertEquals(800000D, book.getReturnReplacePortMoney(), 0D);
    }

    @Test
    public void bondMainBookTakesTheReplacementMoneyOfAComponentOutsideShanghaiFromItsRecord() throws Exception {
        // Two baskets of 100 of a Shenzhen bond at 80, none delivered, replaced with 15000: the
        // refund is 15000 - 200 x 80.
        Etf etf = new Etf();
        etf.setC_DV_BOOK_MODE("TZXSMS_GP");
        EtfComponentStockPojo bond = new EtfComponentStockPojo();
        bond.setSecCode("101901 SZ");
        bond.setSecAmount(100);
        // The XSHE listing places the bond outside Shanghai.
        bond.setListMarket("XSHE");
        SellEtf main = new SellEtf();
        main.setC_DT_CODE("ETFXS_SG");
        main.setN_SKEP_AMOUNT("2");
        main.setD_TRADE("2024-06-04");
        SellEtf replaced = new SellEtf();
        replaced.setN_TD_AMOUNT("0");
        // The record is keyed by security code under trade T1: 0 delivered and 15000 paid as
        // replacement.
        replaced.setN_TD_MONEY("15000");
        Map<String, Map<String, SellEtf>> mains = new HashMap<String, Map<String, SellEtf>>();
        mains.put("T1", new HashMap<String, SellEtf>());
        mains.get("T1").put("T1", main);
        Map<String, Map<String, SellEtf>> records = new HashMap<String, Map<String, SellEtf>>();
        records.put("T1", new HashMap<String, SellEtf>());
        records.get("T1").put("101901 SZ", replaced);
        ZqEtfMainBookProcess process = new ZqEtfMainBookProcess();
        process.setUpBizParams("PZQ", java.sql.Date.valueOf("2024-06-04"), etf, new HashMap<String, SkepValuePojo>(),
                null, " ");
        Method build = ZqEtfMainBookProcess.class.getDeclaredMethod("createDaySecMainBook", Map.class, Map.class,
                EtfComponentStockPojo.class, double.class, HashMap.class);
        build.setAccessible(true);
        // 80 is the price handed to the builder.
        List<?> books = (List<?>) build.invoke(process, mains, records, bond, 80D, new HashMap<String, SkepValuePojo>());
        // The original replacement money is the 15000 from the record, not a value computed from
        // the price.
        assertEquals(15000D, ((EtfMainBookPojo) books.get(0)).getReplaceOrigMoney(), 0D);
        // 2 baskets × 100 = 200 bonds × 80 = 16000, so the refund is 15000 - 16000 = -1000.
        assertEquals(-1000D, ((EtfMainBookPojo) books.get(0)).getReturnReplacePortMoney(), 0D);
    }

    @Test
    public void rqfiiMainBookIsBuiltOnTheDayWhenNoTradeDateWasGiven() throws Exception {
        // One basket of 100 00700 HK at 300 subscribed on 2024-06-06, booked that day with no
        // trade date set beforehand: the replacement is 300 x 100 x (1 + 0.1).
        TestRows.sql("INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_IDEN_RELA, C_PORT_CODE, C_DT_CODE, C_DV_TYPE_SUB, D_TRADE,"
                + " D_CONFIRM, N_SKEP_AMOUNT, C_TD_NO, C_SH_ACC_CODE, N_CHECK_STATE) VALUES ('RQ1', '[root]', 'PRQ',"
                + " 'ETFXS_SG', 'ETFXS_MAIN', DATE '2024-06-06', DATE '2024-06-06', 1, 'RT1', 'A1', 1)",
                "INSERT INTO T_D_MP_ETF_SKEP_DETAIL (C_IDEN, D_TRADE, C_TRADE_CODE, C_SEC_CODE, N_AMOUNT, C_DC_CODE)"
                + " VALUES ('RQS1', DATE '2024-06-06', 'RQ159', '00700 HK', 100, 'HKD')");
        Etf etf = new Etf();
        etf.setC_ETF_TYPE("ETF_7");
        etf.setC_MKT_CODE("XSHE");
        etf.setC_TRADE_CODE("RQ159");
        etf.setC_DV_BOOK_MODE("TZXSMS_GP");
        // The 0.1 here is the (1 + 0.1) factor in the expected replacement.
        etf.setN_INFER_PROTION("0.1");
        EtfStd std = new EtfStd();
        std.setC_DV_SUPPLY_MODE("NONE");
        std.setC_HDAY_CODE("RQT");
        // A single setting with supply mode NONE on calendar RQT.
        etf.setEtfStdList(Arrays.asList(std));
        SkepValuePojo value = new SkepValuePojo();
        value.setValuePrice(300);
        value.setMainRateExpr("1");
        HashMap<String, SkepValuePojo> values = new HashMap<String, SkepValuePojo>();
        values.put("00700 HK", value);
        AdmPortActParams params = new AdmPortActParams("PRQ", java.sql.Date.valueOf("2024-06-06"));
        params.actSummaryParams = new HashMap<String, String>();
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            EtfBookProcess process = new EtfBookProcess();
            process.setDbConn(conn);
            // The same value map is passed in both value positions.
            process.bookProcess("PRQ", java.sql.Date.valueOf("2024-06-06"), etf, values, values, params, " ");
            ResultSet rs = conn.createStatement().executeQuery(
                    "SELECT N_REPL_ORIG FROM T_R_FR_ETF_MAIN WHERE C_PORT_CODE = 'PRQ'");
            // A main book row was written for PRQ even though no trade date was set beforehand.
            assertEquals(true, rs.next());
            // 300 × 100 × (1 + 0.1) = 33000.
            assertEquals(33000D, rs.getDouble(1), 0D);
        } finally {
            pool.releaseConnection(conn);
        }
    }

    /**
     * Builds a main book with a relation number and a replaced amount. A negative remainAmount
     * gives it no remain book, as the split test's total book "T" uses, while 0 or more attaches
     * one.
     */
    private static EtfMainBookPojo muBook(String relateNum, double replaceAmount, double remainAmount) {
        EtfMainBookPojo book = new EtfMainBookPojo();
        book.setRelateNum(relateNum);
        book.setReplaceAmount(replaceAmount);
        if (remainAmount >= 0) {
            EtfRemainBookPojo remain = new EtfRemainBookPojo();
            remain.setRemainAmount(remainAmount);
            book.setRemainBook(remain);
        }
        return book;
    }
}
