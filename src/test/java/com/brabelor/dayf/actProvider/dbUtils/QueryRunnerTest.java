/*
 * Exercises the static helpers of QueryRunner on an H2 in-memory database in Oracle mode. The
 * connection is opened directly through DriverManager instead of the framework pool. Both tests
 * share that one connection: open creates table T_QR once, and close shuts the connection after
 * all tests. Each test inserts and filters on its own port code, P001 or P002, so neither depends
 * on the other's rows or on test order.
 */
package com.brabelor.dayf.actProvider.dbUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class QueryRunnerTest {

    private static Connection conn;

    @BeforeClass
    public static void open() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the database for the life of the JVM, not only of this
        // connection.
        conn = DriverManager.getConnection("jdbc:h2:mem:queryRunnerTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        QueryRunner.update(conn, "CREATE TABLE T_QR (C_PORT_CODE VARCHAR2(20), D_TRADE DATE, N_MONEY NUMBER(18,2), C_DESC VARCHAR2(20))");
    }

    @AfterClass
    public static void close() throws Exception {
        conn.close();
    }

    /** Parameters bind to the placeholders in order: string, java.util.Date, number and null. */
    @Test
    public void bindsParametersInOrder() throws Exception {
        java.util.Date trade = new SimpleDateFormat("yyyy-MM-dd").parse("2024-06-07");
        // With the array form, the values bind to the placeholders from left to right: string,
        // date, double, and a null for C_DESC.
        int count = QueryRunner.update(conn, "INSERT INTO T_QR (C_PORT_CODE, D_TRADE, N_MONEY, C_DESC) VALUES (?, ?, ?, ?)",
                new Object[] {"P001", trade, 12.5d, null});
        assertEquals(1, count);

        // The varargs form binds "P001" and the same trade date, so the row just inserted is
        // found.
        PreparedStatement pst = QueryRunner.preparedStatement(conn,
                "SELECT N_MONEY, C_DESC FROM T_QR WHERE C_PORT_CODE = ? AND D_TRADE = ?", "P001", trade);
        ResultSet rs = pst.executeQuery();
        try {
            assertTrue(rs.next());
            assertEquals(12.5d, rs.getDouble("N_MONEY"), 0.0001);
            assertNull(rs.getString("C_DESC"));
            // The lower-case c_desc is still found, so the name check ignores case. C_PORT_CODE is
            // not among the selected columns, so the check gives false.
            assertTrue(QueryRunner.isFieldExist(rs, "c_desc"));
            assertFalse(QueryRunner.isFieldExist(rs, "C_PORT_CODE"));
        } finally {
            // Closes the result set and the statement but not the shared connection.
            DBUtils.cleanUp(rs, pst);
        }
    }

    /** Rows map to pojo properties by column name; a date column read into a String gives yyyy-MM-dd. */
    @Test
    public void queryMapsRowsByColumnName() throws Exception {
        // This is the List form of parameters. The Integer 3 is stored in the NUMBER(18,2) column
        // and read back as 3.0.
        QueryRunner.update(conn, "INSERT INTO T_QR (C_PORT_CODE, D_TRADE, N_MONEY) VALUES (?, ?, ?)",
                java.util.Arrays.<Object>asList("P002", new SimpleDateFormat("yyyy-MM-dd").parse("2024-06-11"), 3));
        // SELECT * also returns C_DESC, which Row has no property for, so an unmatched column must
        // not fail the mapping.
        List<Row> rows = QueryRunner.query(conn, "SELECT * FROM T_QR WHERE C_PORT_CODE = ?", new Object[] {"P002"}, Row.class);
        assertEquals(1, rows.size());
        // D_TRADE is a DATE column, but Row declares it as a String, which yields the yyyy-MM-dd
        // form.
        assertEquals("2024-06-11", rows.get(0).getD_TRADE());
        assertEquals(3d, rows.get(0).getN_MONEY(), 0.0001);
    }

    /**
     * Row is a static nested class with the implicit no-argument constructor, so it can be created
     * without an outer instance. Its setter names follow the column names exactly.
     */
    public static class Row {
        private String C_PORT_CODE;
        private String D_TRADE;
        private double N_MONEY;

        public String getC_PORT_CODE() {
            return C_PORT_CODE;
        }

        public void setC_PORT_CODE(String c_PORT_CODE) {
            C_PORT_CODE = c_PORT_CODE;
        }

        public String getD_TRADE() {
            return D_TRADE;
        }

        public void setD_TRADE(String d_TRADE) {
            D_TRADE = d_TRADE;
        }

        public double getN_MONEY() {
            return N_MONEY;
        }

        public void setN_MONEY(double n_MONEY) {
            N_MONEY = n_MONEY;
        }
    }
}
