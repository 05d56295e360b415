/*
 * Seeds a portfolio, its group and personalised subject settings for both, then checks the lookup
 * of the DAO by portfolio and day, and runs the builder's update of temporary entries inside a
 * transaction that is rolled back.
 */
package com.brabelor.para.ao.actkmconfig.dao;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Personalised subjects: a portfolio's own setting hides its group's setting of the same key, and
 * the subject update of the temporary entries leaves an entry without a subject as it is.
 */
public class ActKmConfigDaoTest {

	private static DbPool pool;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ActKmConfigDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		pool = DbPoolFactory.getInstance().getPool();
	}

	@Test
	public void portSettingHidesGroupSettingWithoutMarket() throws Exception {
		// K1 belongs to G1, and both have a setting for security S1 over the same period.
		TestRows.sql("INSERT INTO T_P_AB_GROUP_RELA (C_PORT_CODE, C_GROUP_CODE) VALUES ('K1', 'G1')",
				"INSERT INTO T_P_AO_ACT_KM_CONFIG (C_PORT_CODE, C_SEC_CODE, C_KM_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES "
						+ "('K1', 'S1', 'KM_PORT', DATE '2024-01-01', DATE '9998-12-31', 1), ('G1', 'S1', 'KM_GROUP', DATE '2024-01-01', DATE '9998-12-31', 1)");
		Connection conn = pool.getConnection();
		try {
			ActKmConfigDao dao = new ActKmConfigDao(pool, new ActKmConfigSqlBuilder());
			// On 2024-06-03 both settings are in force, yet only one row comes back for K1.
			assertEquals(1, dao.getActKmConfigByPort(conn, "K1", Date.valueOf("2024-06-03")).size());
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void tempEntryWithoutSubjectKeepsItsData() throws Exception {
		Connection conn = pool.getConnection();
		// Autocommit is off so that the insert and the update can be rolled back in finally.
		conn.setAutoCommit(false);
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO R_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_KM_CODE, C_KM_CODE_T) VALUES ('1', 'K1', 'S1', 'KM9', 'KM9_ACTKMCONFIG')");
			st.executeUpdate(new ActKmConfigSqlBuilder().getTempKmSetUpdateSql());
			ResultSet rs = st.executeQuery("SELECT C_SEC_CODE FROM R_D_AI_ACT_VAL");
			rs.next();
			assertEquals("S1", rs.getString(1));
		} finally {
			conn.rollback();
			// Autocommit is restored before the connection goes back to the pool.
			conn.setAutoCommit(true);
			pool.releaseConnection(conn);
		}
	}
}
