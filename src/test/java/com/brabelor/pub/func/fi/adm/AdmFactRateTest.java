package com.brabelor.pub.func.fi.adm;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

import java.sql.Connection;
import java.text.SimpleDateFormat;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Deleting the fact rates of one portfolio, day, investment class and code.
 */
public class AdmFactRateTest {

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("jdbc.url", "jdbc:standin:h2:mem:admFactRateTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Application.init();
    }

    @Test
    public void dayDeleteWithoutTransferKeepsImportedRows() throws Exception {
        String ins = "INSERT INTO T_D_SV_FI_FACTRATE (C_IDEN, C_PORT_CODE, D_TRADE, C_DV_INVEST_CLS, C_DAI_CODE, N_FACT_RATE, C_DATA_IDF)"
                + " VALUES ('%s', 'P1', DATE '2024-06-03', 'CYDQ', 'ZQTZ_CB', %s, '%s')";
        // Both rows share every key passed to deleteFactRate; only C_DATA_IDF tells the imported H
        // row from the generated S row.
        TestRows.sql(String.format(ins, "1", "0.05", "H"), String.format(ins, "2", "0", "S"));
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // The parsed date is local midnight, matching the DATE column value.
            AdmFactRate.deleteFactRate(conn, "P1", new SimpleDateFormat("yyyy-MM-dd").parse("2024-06-03"), "CYDQ", "ZQTZ_CB");
        } finally {
            pool.releaseConnection(conn);
        }
        // The generated row goes; the imported H row stays.
        assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_D_SV_FI_FACTRATE WHERE C_PORT_CODE = 'P1' AND C_DATA_IDF = 'H'"));
        assertEquals(0, TestRows.count("SELECT COUNT(*) FROM T_D_SV_FI_FACTRATE WHERE C_PORT_CODE = 'P1' AND C_DATA_IDF = 'S'"));
    }
}
