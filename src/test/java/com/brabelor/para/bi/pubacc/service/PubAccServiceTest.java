/*
 * Seeds two audited public accounts with plain SQL, sends an XML message through
 * IDataService.saveData, and checks the response code and then the whole table. In the message,
 * ACCOUNT_NUMBER matches C_OPEN_ACC_NO, NAME ends up in C_OPEN_ACC_NAME and CURRENCY in C_DC_CODE.
 */
package com.brabelor.para.bi.pubacc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.service.IDataService;

/**
 * Public accounts as the web service saves them (DataServiceImp.savePubAccData): an update first deletes the
 * account from T_C_CP_PUB_ACC, then inserts the new one through IPubAccService, into that same table.
 */
public class PubAccServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcPubAccServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		// try-with-resources closes the statement, and the connection goes back to the pool in
		// finally.
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_C_CP_PUB_ACC (C_IDEN, C_OPEN_ACC_NO, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_DC_CODE, N_CHECK_STATE)"
					+ " VALUES ('A1', '6222001', '工行北京分行', '托管户A', 'CNY', 1)");
			st.executeUpdate("INSERT INTO T_C_CP_PUB_ACC (C_IDEN, C_OPEN_ACC_NO, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_DC_CODE, N_CHECK_STATE)"
					+ " VALUES ('A2', '6222002', '建行上海分行', '托管户B', 'USD', 1)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/** ACCOUNT_FLG 01 replaces account 6222001 at its bank; the other account stays. */
	@Test
	public void updateReplacesTheAccount() throws Exception {
		// Account number and bank match the seeded A1 row, while name and currency change to the
		// values checked below.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DS_MSG><DS_FUNC>PUBACC</DS_FUNC><DS_VER>YSS1.0.1</DS_VER>"
				+ "<DS_MSG_BODY><PROT_PUB_ACC><C_PORT_CODE>P001</C_PORT_CODE><ACCOUNT_FLG>01</ACCOUNT_FLG>"
				+ "<ACCOUNT_NUMBER>6222001</ACCOUNT_NUMBER><OPEN_BANK>工行北京分行</OPEN_BANK><NAME>托管户A改</NAME>"
				+ "<CURRENCY>HKD</CURRENCY></PROT_PUB_ACC></DS_MSG_BODY></DS_MSG>";
		String answer = YssServiceFactory.getInstance().createService(IDataService.class).saveData(xml, "SYS", "TAG");
		// The answer is itself an XML string. It is passed as the assertion message so a failure
		// shows the whole response.
		assertTrue(answer, answer.contains("<DS_RESP_CODE>0000成功</DS_RESP_CODE>"));
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT C_OPEN_ACC_NO, C_OPEN_ACC_NAME, C_DC_CODE FROM T_C_CP_PUB_ACC ORDER BY C_OPEN_ACC_NO")) {
			StringBuilder rows = new StringBuilder();
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(';');
			}
			assertEquals("6222001 托管户A改 HKD;6222002 托管户B USD;", rows.toString());
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
