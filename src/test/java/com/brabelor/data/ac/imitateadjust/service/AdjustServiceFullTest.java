/*
 * Seeds an in-memory database with simulated books keyed as portfolio|simulation, runs the
 * end-date adjustment through the service factory, and then checks the portfolio's own tables with
 * plain SQL counts. The class setup seeds one simulation, P001|SIM1, whose books run from
 * 2024-01-02 to 2024-01-31, and the second test seeds its own simulation, P002|SIM2. Both tests
 * share one database for the whole class. Each count filters on its own portfolio code, P001 or
 * P002, so neither test depends on the other's rows or on the order they run in.
 */
package com.brabelor.data.ac.imitateadjust.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Adjusting a simulation's end date writes the simulated transfer book of that day as the
 * portfolio's own and logs the adjustment, which the check then reports.
 */
public class AdjustServiceFullTest {

	@BeforeClass
	public static void init() throws Exception {
		// The database name is unique to this class. DB_CLOSE_DELAY=-1 keeps the in-memory data
		// alive after each pooled connection is released, so the rows seeded here are still there
		// when the tests run. The property is set before Application.init.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:AdjustServiceFullTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// The later of the two book days, 2024-01-31, is the end date that the first test
			// adjusts.
			st.executeUpdate("INSERT INTO T_R_FR_VAT_ZR_S (C_IDEN,C_PORT_CODE,D_BOOK_DATE) VALUES ('s1','P001|SIM1',DATE '2024-01-31'),('s2','P001|SIM1',DATE '2024-01-02')");
			st.executeUpdate("INSERT INTO T_S_DVA_ITEM (C_IDEN,C_DVA_ITEM_CODE,C_DVA_ITEM_CODE_P,N_DETAIL,N_CHECK_STATE) VALUES ('v1','VATAD_OUTPUT','[root]',1,1),"
					+ "('v2','VATAD_SETT','[root]',1,1),('v3','VATAD_SURTAXSETT','[root]',1,1),('v4','VATAD_SURTAXA','[root]',1,1),('v5','VATAD_CHARGEAGAINST','[root]',1,1)");
		} finally {
			// Releasing in finally returns the pooled connection even when an insert throws.
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Returns the first column of the first row, so it only suits single-value queries. Each
	 * caller passes a COUNT(*) query, which always yields exactly one row, so the unchecked
	 * rs.next() holds.
	 */
	private static int count(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void adjustsTheEndDate() throws Exception {
		IAdjustService service = YssServiceFactory.getInstance().createService(IAdjustService.class);
		// An empty description means success. The refusals in AdjustServiceTest come back in this
		// same field.
		assertEquals("", service.adjustEndDateBook("P001|SIM1", "2024-01-31").getC_DESC());
		// The simulated row for 2024-01-31 reappears under the bare portfolio code P001, which is
		// the part of the key before '|'.
		assertEquals(1, count("SELECT COUNT(*) FROM T_R_FR_VAT_ZR WHERE C_PORT_CODE = 'P001' AND D_BOOK_DATE = DATE '2024-01-31'"));
		// One log row is written, and its D_ADJUST equals the adjusted end date.
		assertEquals(1, count("SELECT COUNT(*) FROM T_R_FR_VAT_ADJUSTLOG WHERE C_PORT_CODE = 'P001' AND D_ADJUST = DATE '2024-01-31'"));
		// After adjusting, the check on the same key reports the earlier adjustment. It names the
		// portfolio as code_name, here P001_Fund one, together with the adjusted date.
		assertEquals("组合 [P001_Fund one] 在 [2024-01-31] 已经调整过了，是否再次调整？",
				service.checkAdjustEndDateBook("P001|SIM1", "Fund one").getC_DESC());
	}

	@Test
	public void adjustsFromTheSimulationsOwnBooks() throws Exception {
		// These shared key columns give the simulated rows and the real row the same security,
		// class, market and tax keys.
		String keys = "C_SEC_VAR_CODE,C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_TAX_TYPE,C_TAX_WAY";
		String values = "'GP','C1','D1','M1','XSHG','T1','W1'";
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// There are two simulated rows, one on the end date 2024-01-31 and one on 2024-01-02,
			// each with an initial amount of 10.
			st.executeUpdate("INSERT INTO T_R_FR_VAT_ZR_S (C_IDEN,C_PORT_CODE,D_BOOK_DATE,N_INIT_AMOUNT," + keys + ") VALUES "
					+ "('s3','P002|SIM2',DATE '2024-01-31',10," + values + "),('s4','P002|SIM2',DATE '2024-01-02',10," + values + ")");
			// A real book row for P002 with the same keys already exists on 2024-01-01, before the
			// adjustment.
			st.executeUpdate("INSERT INTO T_R_FR_VAT_ZR (C_IDEN,C_PORT_CODE,D_BOOK_DATE," + keys + ") VALUES ('z1','P002',DATE '2024-01-01'," + values + ")");
			// This row is tied to SIM2 through C_RELA_ID, with tax type JR on 2024-01-02.
			st.executeUpdate("INSERT INTO T_P_AO_VAT_PLAN_GENE (C_IDEN,C_RELA_ID,C_TAX_TYPE,D_DATE) VALUES ('g1','SIM2','JR',DATE '2024-01-02')");
			// The simulated deduction rows fall on both sides of the end date: 2024-02-01 comes
			// after it and 2024-01-02 comes before it.
			st.executeUpdate("INSERT INTO T_R_FR_VAT_DK_S (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_TAX_TYPE) VALUES ('k1','P002|SIM2',DATE '2024-02-01','ZZS_DK'),"
					+ "('k2','P002|SIM2',DATE '2024-01-02','ZZS_DK')");
			// The last assertion expects exactly one real deduction row on 2024-02-01 after
			// adjusting.
			st.executeUpdate("INSERT INTO T_R_FR_VAT_DK (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_TAX_TYPE) VALUES ('r1','P002',DATE '2024-02-01','ZZS_DK')");
			// C_DESC holds a plan id. Row t1 belongs to key P0021|SIM4, whose code merely starts
			// with P002. Row t2 belongs to P002|SIM2 and points at PLAN9.
			st.executeUpdate("INSERT INTO T_R_FR_VAT_SURTAX_S (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_DESC) VALUES ('t1','P0021|SIM4',DATE '2024-01-31','PLANX'),"
					+ "('t2','P002|SIM2',DATE '2024-01-31','PLAN9')");
			// PLAN9 is an audited plan whose code FJ9 is what the relation count looks for.
			st.executeUpdate("INSERT INTO T_E_EXEC_PLAN (C_IDEN,C_PLAN_CODE,C_PLAN_NAME,C_PLAN_TYPE,N_CHECK_STATE) VALUES ('PLAN9','FJ9','Surtax nine','AO_VAT_PLAN_FJ',1)");
		} finally {
			pool.releaseConnection(conn);
		}
		IAdjustService service = YssServiceFactory.getInstance().createService(IAdjustService.class);
		assertEquals("", service.adjustEndDateBook("P002|SIM2", "2024-01-31").getC_DESC());
		assertEquals(1, count("SELECT COUNT(*) FROM T_E_EXEC_PLAN_RELA WHERE C_PORT_CODE = 'P002' AND C_PLAN_CODE = 'FJ9'"));
		// After adjusting, no row for P002 is expected in this table.
		assertEquals(0, count("SELECT COUNT(*) FROM T_R_FR_VAT_OA WHERE C_PORT_CODE = 'P002'"));
		assertEquals(1, count("SELECT COUNT(*) FROM T_R_FR_VAT_DK WHERE C_PORT_CODE = 'P002' AND D_BOOK_DATE = DATE '2024-02-01'"));
	}
}
