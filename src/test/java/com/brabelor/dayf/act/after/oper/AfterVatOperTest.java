/*
 * Checks that AfterVatOper's after-step removes only the temporary VAT rows of its own portfolio
 * and date from R_D_AI_ACT_VAL. @Before empties that table on one pooled connection, which the
 * operation also uses, and @After releases the connection.
 */
package com.brabelor.dayf.act.after.oper;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

/**
 * 增值税核算后处理：删除本组合本核算日的增值税临时核算数据。
 */
public class AfterVatOperTest {

	private static final Date ACC_DATE = java.sql.Date.valueOf("2024-01-02");

	private DbPool pool;

	private Connection conn;

	@Before
	public void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:AfterVatOperTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		pool = DbPoolFactory.getInstance().getPool();
		conn = pool.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("DELETE FROM R_D_AI_ACT_VAL");
		st.close();
	}

	@After
	public void release() {
		pool.releaseConnection(conn);
	}

	private void tempRow(String iden, String port, String date, int useVat) throws Exception {
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO R_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_USEVAT) VALUES ('" + iden + "', '" + port
				+ "', DATE '" + date + "', " + useVat + ")");
		st.close();
	}

	private String tempRows() throws Exception {
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("SELECT C_IDEN FROM R_D_AI_ACT_VAL ORDER BY C_IDEN");
		StringBuilder rows = new StringBuilder();
		while (rs.next()) {
			rows.append(rs.getString(1)).append(';');
		}
		st.close();
		return rows.toString();
	}

	@Test
	public void onlyThePortAndDateOfTheStepAreCleared() throws Exception {
		tempRow("1", "P1", "2024-01-02", 1);
		tempRow("2", "P1", "2024-01-02", 0);
		tempRow("3", "P2", "2024-01-02", 1);
		tempRow("4", "P1", "2024-01-03", 1);
		AfterVatOper oper = new AfterVatOper("P1", ACC_DATE);
		oper.setDbConn(conn);
		// The returned value equals the fourth argument, 7. Only row 1 goes: row 2 stays because
		// N_USEVAT is 0, row 3 belongs to P2, and row 4 is dated 2024-01-03.
		assertEquals(7, oper.afterBusinessOper("P1", ACC_DATE, "VATJT_TRANS", 7));
		assertEquals("2;3;4;", tempRows());
	}
}
