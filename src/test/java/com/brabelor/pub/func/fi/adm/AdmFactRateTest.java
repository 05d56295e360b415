/*
 * Tests the static fact-rate routines of AdmFactRate on an in-memory database. One test deletes a
 * day's rates and checks which rows survive. The other two build a bean with
 * buildFiFactRateBaseBean and pass it to generateFiFactRate, then read the rate back from the
 * bean.
 */
package com.brabelor.pub.func.fi.adm;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;
import com.brabelor.pub.util.TestRows;

import java.sql.Connection;
import java.text.SimpleDateFormat;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdmFactRateTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive across the pooled connections each
        // test takes.
        System.setProperty("jdbc.url", "jdbc:standin:h2:mem:admFactRateTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Application.init();
    }

    @Test
    public void dayDeleteWithoutTransferKeepsImportedRows() throws Exception {
        // The template fills in the identifier, rate and data flag, so the two rows differ only in
        // those values and share port, day, investment class and code.
        String ins = "INSERT INTO T_D_SV_FI_FACTRATE (C_IDEN, C_PORT_CODE, D_TRADE, C_DV_INVEST_CLS, C_DAI_CODE, N_FACT_RATE, C_DATA_IDF)"
                + " VALUES ('%s', 'P1', DATE '2024-06-03', 'CYDQ', 'ZQTZ_CB', %s, '%s')";
        TestRows.sql(String.format(ins, "1", "0.05", "H"), String.format(ins, "2", "0", "S"));
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // The delete is bounded by port, day, investment class and code, which both rows
            // match; only the data flag decides what goes.
            AdmFactRate.deleteFactRate(conn, "P1", new SimpleDateFormat("yyyy-MM-dd").parse("2024-06-03"), "CYDQ", "ZQTZ_CB");
        } finally {
            pool.releaseConnection(conn);
        }
        // The generated row goes; the imported H row stays.
        assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_D_SV_FI_FACTRATE WHERE C_PORT_CODE = 'P1' AND C_DATA_IDF = 'H'"));
        assertEquals(0, TestRows.count("SELECT COUNT(*) FROM T_D_SV_FI_FACTRATE WHERE C_PORT_CODE = 'P1' AND C_DATA_IDF = 'S'"));
    }

    @Test
    public void singlePaymentBondOverTwoYearsCountsEachYearOnce() throws Exception {
        // One payment period covers the whole accrual span: coupon 5 on a remaining 100, from
        // 2025-01-01 to 2026-12-31.
        TestRows.sql("INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_AI_MOD, C_DV_AI_EXPR,"
                + " N_RATE, N_FV_ISSUE, D_AI_BEGIN, D_AI_END, N_CHECK_STATE)"
                + " VALUES ('R1', 'B2', 'ZQ_QY', 'XCFE', 'FI_FX', 'FI_A_A', 0, 100, DATE '2025-01-01', DATE '2026-12-31', 1)",
                "INSERT INTO T_D_SV_FI_PAY (C_IDEN, C_SEC_CODE, C_MKT_CODE, N_COUP_RATE, N_REM_COR, D_BEGIN, D_END, N_CHECK_STATE)"
                + " VALUES ('R1', 'B2', 'XCFE', 5, 100, DATE '2025-01-01', DATE '2026-12-31', 1)");
        java.util.Date day = new SimpleDateFormat("yyyy-MM-dd").parse("2025-01-01");
        // The same day is both the start and the end of the run, and the two nulls are left unset.
        FiFactRateBean bean = AdmFactRate.buildFiFactRateBaseBean("P1", "B2", "CYDQ", null, null, day, day, "PBOC_FA");
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            AdmFactRate.generateFiFactRate(conn, "PBOC_FA", bean, 1, 0, 0);
        } finally {
            pool.releaseConnection(conn);
        }
        // 100 grows to 105 over 730 days, two years of 365.
        assertEquals(Math.sqrt(1.05) - 1, bean.getFactRate(), 1e-9);
    }

    @Test
    public void rateOfADayWithoutPayPeriodKeepsTheLastRate() throws Exception {
        // B3 has no payment rows, so no pay period covers the day.
        TestRows.sql("INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, N_CHECK_STATE)"
                + " VALUES ('R3', 'B3', 'ZQ_QY', 'XCFE', 1)");
        java.util.Date day = new SimpleDateFormat("yyyy-MM-dd").parse("2025-01-01");
        FiFactRateBean bean = AdmFactRate.buildFiFactRateBaseBean("P1", "B3", "CYDQ", null, null, day, day, "PBOC_FA");
        // The rate is preset, and both calls must leave it unchanged.
        bean.setFactRate(0.03);
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // The rate is read from the returned bean; for both codes it stays exactly 0.03.
            assertEquals(0.03, AdmFactRate.generateFiFactRate(conn, "PBOC_FA", bean, 1, 0, 0).getFactRate(), 0);
            assertEquals(0.03, AdmFactRate.generateFiFactRate(conn, "BCOC_FA", bean, 1, 0, 0).getFactRate(), 0);
        } finally {
            pool.releaseConnection(conn);
        }
    }
}
