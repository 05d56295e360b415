/*
 * Locks and unlocks VAT books through the factory-built service on a fresh database. One test
 * locks several port-day pairs, reads the locked types back, unlocks one pair, and then locks
 * every book type for another port-day. Results are checked through query, which joins the first
 * column of each row with commas.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service.impl;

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
import java.util.Date;

import com.brabelor.dayf.act.businessOper.oper.vat.service.IVatLockBookService;
import com.brabelor.framework.api.util.YssFun;

/**
 * Locking the VAT books (T_R_FR_VAT_LOCK) per port, day and book type, through the registry.
 */
public class VatLockBookServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:vatLockBookServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/** A lock writes one LOCK row per distinct port and day; an unlock turns its row; locking all writes every book type. */
	@Test
	public void lockAndUnlock() throws Exception {
		IVatLockBookService service = YssServiceFactory.getInstance().createService(IVatLockBookService.class);
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("TYPE", "JR");
		// P001|2024-03-01 appears twice, yet the table later holds one row for it: duplicates
		// produce a single lock row, three in all.
		para.put("DATA", "[\"P001|2024-03-01\",\"P002|2024-03-01\",\"P001|2024-03-02\",\"P001|2024-03-01\"]");
		assertEquals("Success", service.lockData(para));
		// getLockData lists the book types locked for one port and day, here only JR.
		assertEquals("[JR]", service.getLockData("P001", YssFun.toDate("2024-03-01")).toString());
		para.put("DATA", "[\"P002|2024-03-01\"]");
		assertEquals("Success", service.unLockData(para));
		// P002's row is kept with status UNLOCK rather than deleted. The ORDER BY on the built
		// string gives a fixed row order.
		assertEquals("P001:2024-03-01:LOCK,P001:2024-03-02:LOCK,P002:2024-03-01:UNLOCK",
				query("SELECT C_PORT_CODE || ':' || TO_CHAR(D_BOOK_DATE, 'YYYY-MM-DD') || ':' || C_LOCK_STATUS FROM T_R_FR_VAT_LOCK ORDER BY 1"));
		service.lockAllData("P002", YssFun.toDate("2024-03-05"));
		// lockAllData writes four LOCK rows for P002 on 2024-03-05, one per book type: GZ, JR, JX
		// and LX.
		assertEquals("GZ,JR,JX,LX", query("SELECT C_TYPE FROM T_R_FR_VAT_LOCK WHERE D_BOOK_DATE = DATE '2024-03-05' AND C_LOCK_STATUS = 'LOCK' ORDER BY 1"));
	}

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
