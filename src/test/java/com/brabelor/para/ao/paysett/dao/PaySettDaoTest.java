/*
 * Writes a pay settlement of port PS1, holding one detail for security 600000, through PaySettDao
 * on a connection whose autocommit is off. It then rolls the connection back and checks that the
 * settings table and the detail table are both empty.
 */
package com.brabelor.para.ao.paysett.dao;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.paysett.pojo.PaySett;
import com.brabelor.para.ao.paysett.pojo.PaySettDetail;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;

/**
 * Pay settlement settings written with their details on the caller's connection.
 */
public class PaySettDaoTest {

	/**
	 * Taken from the factory in init and shared by the test.
	 */
	private static DbPool pool;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:PaySettDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		pool = DbPoolFactory.getInstance().getPool();
	}

	@Test
	public void settingStaysInTheCallersTransaction() throws Exception {
		PaySett sett = new PaySett();
		sett.setC_PORT_CODE("PS1");
		sett.setC_IE_CODE("YYSZ");
		PaySettDetail detail = new PaySettDetail();
		detail.setC_SEC_CODE("600000");
		// The detail is added to the setting's own detail list, so insert gets it with the
		// setting.
		sett.getListDetail().add(detail);
		Connection conn = pool.getConnection();
		try {
			conn.setAutoCommit(false);
			new PaySettDao(pool, new PaySettSqlBuilder()).insert(sett, conn);
			// Rolls back instead of committing; any row still found afterwards was committed by
			// the DAO itself.
			conn.rollback();
		} finally {
			// Runs in finally, so autocommit is on again even when insert throws.
			conn.setAutoCommit(true);
			pool.releaseConnection(conn);
		}
		// the caller's rollback takes back the setting and its detail
		assertEquals(0, TestRows.count("SELECT COUNT(*) FROM T_P_AO_PAY_SETT")
				+ TestRows.count("SELECT COUNT(*) FROM T_P_AO_PAY_SETT_DETAIL"));
	}
}
