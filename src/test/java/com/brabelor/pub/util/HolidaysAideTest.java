/*
 * Seeds one holiday calendar into an in-memory H2 database once per class and checks
 * HolidaysAide's holiday tests, nth-working-day moves, working-day counts and month-end days
 * against it, called either with calendar code TST or with market XTST.
 */
package com.brabelor.pub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calendar rules on group TST, June 2024: every Saturday and Sunday and the 10th (Monday) are reviewed holiday rows;
 * the 12th has an unreviewed row, so it stays a working day.
 */
public class HolidaysAideTest {

    private static final String ROW = "INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE, N_YEAR)"
            + " VALUES (?, 'TST', ?, 'H', ?, 2024)";

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("jdbc.url", "jdbc:standin:h2:mem:holidaysAideTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Application.init();
        DbPool pool = DbPoolFactory.getInstance().getPool();
        Connection conn = pool.getConnection();
        try {
            // The June 2024 weekends plus the 10th; each becomes a row with N_CHECK_STATE 1 and
            // identifier TST plus the day.
            int[] days = {1, 2, 8, 9, 10, 15, 16, 22, 23, 29, 30};
            for (int day : days) {
                QueryRunner.update(conn, ROW, "TST" + day, date("2024-06-" + day), 1);
            }
            // Check state 0 here, and isWorkDay and the counts below treat the 12th as a working
            // day.
            QueryRunner.update(conn, ROW, "TST12", date("2024-06-12"), 0);
            // Ties market XTST to calendar TST for the overloads that take a market code.
            QueryRunner.update(conn, "INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'XTST', 'TST', 1)");
        } finally {
            pool.releaseConnection(conn);
        }
    }

    @Test
    public void holidaysWeekendsAndUnreviewedRows() throws Exception {
        assertTrue(HolidaysAide.isHoliday(date("2024-06-10"), "TST"));
        assertTrue(HolidaysAide.isHoliday(date("2024-06-08"), "TST"));
        assertFalse(HolidaysAide.isWorkDay(date("2024-06-09"), "TST"));
        assertTrue(HolidaysAide.isWorkDay(date("2024-06-11"), "TST"));
        assertTrue(HolidaysAide.isWorkDay(date("2024-06-12"), "TST"));
    }

    @Test
    public void nthWorkingDayAfterAndBefore() throws Exception {
        // Friday 7th + 1 working day skips the weekend and the Monday holiday.
        assertEquals(date("2024-06-11"), HolidaysAide.getWorkDay(date("2024-06-07"), "TST", 1));
        // The working days after the 7th are the 11th, 12th and 13th, so the third one is the
        // 13th; the unreviewed 12th counts.
        assertEquals(date("2024-06-13"), HolidaysAide.getTargetDateOnHoliday(date("2024-06-07"), "TST", 3, "DATETYPE_WORK"));
        // This overload takes the offset before the market code.
        assertEquals(date("2024-06-07"), HolidaysAide.getWorkDay(date("2024-06-11"), -1, "XTST"));
        // Offset 0 on a holiday moves to the next working day; natural days ignore the calendar.
        assertEquals(date("2024-06-11"), HolidaysAide.getTargetDateOnMkt(date("2024-06-08"), "XTST", 0, "DATETYPE_WORK"));
        assertEquals(date("2024-06-10"), HolidaysAide.getTargetDateOnHoliday(date("2024-06-08"), "TST", 2, "DATETYPE_NATURE"));
        // Between the 7th, which is left out, and the 12th, only the 11th and the 12th are working
        // days.
        assertEquals(2, HolidaysAide.getWorkDaysNotContainBeginDate(date("2024-06-07"), date("2024-06-12"), "XTST"));
    }

    @Test
    public void monthEnds() throws Exception {
        assertEquals(date("2024-06-28"), HolidaysAide.getEndWorkDayOnMonth(date("2024-06-05"), "TST"));
        assertEquals(date("2024-06-03"), HolidaysAide.getBeginWorkDayOnMonth(date("2024-06-20"), "TST"));
        // June has 30 days and 11 reviewed holiday rows, which leaves 19 working days.
        assertEquals(19, HolidaysAide.getWorkDateOfMonth("TST", date("2024-06-20")));
        // The 10th ends the run from the 8th to the 10th because the 11th is a working day; the
        // 9th is followed by the holiday on the 10th.
        assertTrue(HolidaysAide.isEndHolidayDayOfHolidayPeriod("TST", date("2024-06-10")));
        assertFalse(HolidaysAide.isEndHolidayDayOfHolidayPeriod("TST", date("2024-06-09")));
    }

    /**
     * assertEquals compares Date values exactly, so the returned dates must fall at local
     * midnight, as parse gives them.
     */
    private static Date date(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }
}
