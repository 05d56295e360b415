/*
 * Runs BizControlFactor.init and after on two records, then reads T_S_RUN_LOG by item code. A
 * record without a portfolio gets P001, admin and eConfirm from init, while a record that carries
 * its own portfolio keeps it.
 */
package com.brabelor.busoper.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * The run log of a confirmation as EConfirmService.updateById writes it (EConfirmService.java:784-790):
 * init(port, user, menu, ...) then after(records) puts the records in the run log, blanks filled from init.
 */
public class BizControlFactorTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:bizControlFactorTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void recordsReachTheRunLogWithTheirContext() throws Exception {
		BEN_RECORD recordRes = new BEN_RECORD();
		recordRes.setC_Item_Code("eConfirm");
		recordRes.setC_Item_Name("净值确认");
		BEN_RECORD own = new BEN_RECORD();
		own.setC_Item_Code("eConfirm2");
		own.setC_Port_Code("P002");

		BizControlFactor factor = new BizControlFactor();
		// Arguments are portfolio, user, menu code and three empty strings.
		factor.init("P001", "admin", "eConfirm", "", "", "");
		List<BEN_RECORD> list = new ArrayList<BEN_RECORD>();
		list.add(recordRes);
		list.add(own);
		factor.after(list);

		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(
				"SELECT C_PORT_CODE, C_USER_CODE, C_FUN_CODE FROM T_S_RUN_LOG WHERE C_ITEM_CODE = ?")) {
			pst.setString(1, "eConfirm");
			try (ResultSet rs = pst.executeQuery()) {
				assertTrue(rs.next());
				assertEquals("P001", rs.getString("C_PORT_CODE"));
				assertEquals("admin", rs.getString("C_USER_CODE"));
				assertEquals("eConfirm", rs.getString("C_FUN_CODE"));
				// The eConfirm item appears exactly once.
				assertFalse(rs.next());
			}
			pst.setString(1, "eConfirm2");
			try (ResultSet rs = pst.executeQuery()) {
				assertTrue(rs.next());
				// P002 set on the record wins over P001 given to init.
				assertEquals("P002", rs.getString("C_PORT_CODE"));
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
