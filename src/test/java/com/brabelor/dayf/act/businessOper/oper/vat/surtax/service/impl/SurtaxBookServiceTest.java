/*
 * Seeds three surtax rows once for the class in an in-memory H2 database in Oracle mode, then
 * drives the surtax book service that the service factory creates. The test locks by port-day
 * keys, reads the lock column back with plain SQL, and then queries the service by port and date
 * range. The helpers query and exec each borrow a pooled connection and hand it back in finally.
 * The jdbc.url property is set before Application.init runs, so it is already in place during
 * start-up.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.surtax.service.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.dayf.act.businessOper.oper.vat.surtax.service.ISurtaxBookService;

/**
 * The VAT surtax book (T_R_FR_VAT_SURTAX): locking the rows of given ports and days, reading by port and range.
 */
public class SurtaxBookServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// The database name keeps this class's rows apart from other test classes.
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// so rows written through one pooled connection are still there for the next.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:surtaxBookServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// s1 and s3 share the day 2024-03-01 on ports P001 and P002. s2 is P001 on the following
		// day, so it is the row the lock must leave alone. All three rows start with C_LOCK_STATUS
		// 0.
		exec("INSERT INTO T_R_FR_VAT_SURTAX (C_IDEN, C_PORT_CODE, D_BOOK_DATE, C_FEE_CODE, N_VAL_MONEY, C_LOCK_STATUS, N_CHECK_STATE)"
				+ " VALUES ('s1', 'P001', DATE '2024-03-01', 'ZZS_FJ_JY', 12.5, 0, 1), ('s2', 'P001', DATE '2024-03-02', 'ZZS_FJ_JY', 3, 0, 1),"
				+ " ('s3', 'P002', DATE '2024-03-01', 'ZZS_FJ_CJF', 7, 0, 1)");
	}

	/** updateLockInfo sets the state on the named port-days only (a repeated key once); the query keeps to the port and range. */
	@Test
	public void lockRows() throws Exception {
		ISurtaxBookService service = YssServiceFactory.getInstance().createService(ISurtaxBookService.class);
		List<String> keys = new ArrayList<String>();
		// Keys are the port code, a bar, then the day. The third key repeats this one, so a
		// duplicate must neither fail the update nor reach other rows.
		keys.add("P001|2024-03-01");
		keys.add("P002|2024-03-01");
		keys.add("P001|2024-03-01");
		service.updateLockInfo(keys, "1");
		// Expected: s1 (P001, 03-01) and s3 (P002, 03-01) are locked to 1, while s2 (P001, 03-02)
		// stays 0. Ordering by C_IDEN keeps the joined string stable.
		assertEquals("s1:1,s2:0,s3:1", query("SELECT C_IDEN || ':' || C_LOCK_STATUS FROM T_R_FR_VAT_SURTAX ORDER BY C_IDEN"));
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", "SurtaxBook");
		// Only P001 between 03-02 and 03-31 is asked for. s1 falls before the range and s3 belongs
		// to another port, which leaves s2 as the single row.
		para.put("ARRAY_C_PORT_CODE", "P001");
		para.put("D_BEGIN", "2024-03-02");
		para.put("D_END", "2024-03-31");
		assertEquals(1, service.queryByCondition(para).getDataList().size());
	}

	/**
	 * Joins the first column of every row with commas, putting no comma before the first value; a
	 * query with no rows gives an empty string.
	 */
	private static String query(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		StringBuilder out = new StringBuilder();
		try (PreparedStatement pst = conn.prepareStatement(sql); ResultSet rs = pst.executeQuery()) {
			while (rs.next()) {
				out.append(out.length() > 0 ? "," : "").append(rs.getString(1));
			}
		} finally {
			pool.releaseConnection(conn);
		}
		return out.toString();
	}

	/**
	 * Runs one insert or update on a borrowed pooled connection and returns that connection even
	 * when the statement fails.
	 */
	private static void exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql)) {
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
