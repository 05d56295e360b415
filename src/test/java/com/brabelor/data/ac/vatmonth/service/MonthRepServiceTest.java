/*
 * Drives the monthly VAT report service through three cases. The first saves an edited month with
 * header sums and reads back rows, sums and a flag. The second generates a month from seeded
 * provision, subject, portfolio and posting rows. The third checks that an edit which throws
 * leaves the month's earlier rows in place. All tests share one database, so each uses its own tax
 * code or month (2024-01, 2024-3, 2024-05) to keep their rows apart.
 */
package com.brabelor.data.ac.vatmonth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabelor.data.ac.vatmonth.pojo.MonthRep;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edited monthly VAT report rows and header sums are saved (the classifying fields taken from the
 * subject code) and come back from the report's queries; an edit with nothing in it saves nothing.
 */
public class MonthRepServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:MonthRepServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The finally returns the pooled connection even if an insert throws.
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// The provision for SFL_ZZS/TAXER1 is valid from 2000-01-01 to 9998-12-31, which
			// covers every month the edit tests use.
			st.executeUpdate("INSERT INTO T_P_AO_VAT_PROVISION (C_IDEN,C_TAX_CODE,C_TAX_CONSIGNER,D_BEGIN,D_END,N_CHECK_STATE) "
					+ "VALUES ('V1','SFL_ZZS','TAXER1',DATE '2000-01-01',DATE '9998-12-31',1)");
			// Only P001 gets a portfolio row; its name 'Fund one' is what the report read-back is
			// expected to return for that portfolio.
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN,C_PORT_CODE,C_PORT_NAME) VALUES ('p1','P001','Fund one')");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Builds one edited report row with group G1 and type YSSR; the subject code km is the field
	 * the class comment says classifying values are taken from.
	 */
	private static MonthRep rep(String port, String secVar, String km, double money) {
		MonthRep r = new MonthRep();
		r.setC_port_group_code("G1");
		r.setC_port_invst_code(port);
		r.setC_sec_var_code(secVar);
		r.setC_km_code(km);
		r.setN_money(money);
		r.setC_type("YSSR");
		return r;
	}

	@Test
	public void editedRowsAndSumsComeBack() throws Exception {
		IMonthRepService service = YssServiceFactory.getInstance().createService(IMonthRepService.class);
		List<MonthRep> reps = new ArrayList<MonthRep>();
		reps.add(rep("P001", "GP", "SC/FVTPL", 1200.5));
		reps.add(rep("P002", "ZQ", "ZQ_GZ/AC", 300));
		HashMap<String, Object> sums = new HashMap<String, Object>();
		sums.put("SUM_GP", "1200.5");
		// A save with rows returns "1"; the follow-up edit with an empty list and null sums
		// returns "0", and the two rows counted below show that it left the month intact.
		assertEquals("1", service.editReport("SFL_ZZS", "TAXER1", "2024-01", reps, sums));
		assertEquals("0", service.editReport("SFL_ZZS", "TAXER1", "2024-01", new ArrayList<MonthRep>(), null));

		List<MonthRep> rows = service.queryMonthRepInfo("SFL_ZZS", "TAXER1", "2024-01");
		// Both rows come back with P001 first, and its name is joined in from the seeded
		// T_P_AB_PORT row.
		assertEquals(2, rows.size());
		assertEquals("P001", rows.get(0).getC_port_invst_code());
		assertEquals("Fund one", rows.get(0).getC_port_invst_name());
		assertEquals(1200.5, rows.get(0).getN_money(), 1e-9);
		// The sums key SUM_GP is stored as GP inside a SUM object, with its value kept as the text
		// "1200.5".
		assertEquals("{\"SUM\":{\"GP\":\"1200.5\"}}", service.getStatisMoneyInfo("SFL_ZZS", "TAXER1", "2024-01"));
		assertEquals("3", service.getFlag("SFL_ZZS", "TAXER1", "2024-01"));
		// A different month of the same tax code and consigner holds no rows, so saved rows are
		// scoped by month.
		assertEquals(0, service.queryMonthRepInfo("SFL_ZZS", "TAXER1", "2024-02").size());
	}

	@Test
	public void generatedIncomeAndTax() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// Provision V2 has rate 6; the asset order, VAT portfolio and tax subject rows below
			// point back to it through C_ASSET_IDEN, C_PORT_IDEN and C_KM_IDEN.
			st.executeUpdate("INSERT INTO T_P_AO_VAT_PROVISION (C_IDEN,C_TAX_CODE,C_TAX_CONSIGNER,C_TAX_MODE,C_TAX_BASE,C_NET_GROUP,N_TAX_RATE,D_BEGIN,D_END,N_CHECK_STATE) "
					+ "VALUES ('V2','SFL_ZZS_JRZCZRS','TAXER2','ZZS_JSMS_1','ZZS_JSJZ_1','NET',6,DATE '2000-01-01',DATE '9998-12-31',1)");
			st.executeUpdate("INSERT INTO T_P_AO_VAT_ASSETORDER (C_IDEN,C_ASSET_IDEN,C_TAX_SEC_VAR_CODE,C_TAX_SEC_VAR_NAME) VALUES ('a1','V2','JJ','Funds')");
			st.executeUpdate("INSERT INTO T_P_AO_VAT_PORT (C_IDEN,C_PORT_IDEN,C_PORT_CODE,C_PORT_TYPE) VALUES ('vp1','V2','P001','JS')");
			st.executeUpdate("INSERT INTO T_P_AO_VAT_KM (C_KM_IDEN,C_TAX_KM_CODE) VALUES ('V2','6111')");
			// Ties P001 to consigner TAXER2 and to plan PLAN1, under which subject 611101 is
			// defined below.
			st.executeUpdate("INSERT INTO T_P_AB_PORT_RELA (C_IDEN,C_PORT_CODE,C_RELA_TYPE,C_RELA_CODE,C_DV_TYPE_CODE,N_CHECK_STATE) VALUES ('r1','P001','RELA_ORG','TAXER2','CONSIGNER',1)");
			st.executeUpdate("INSERT INTO T_E_EXEC_PLAN_RELA (C_IDEN,C_PORT_CODE,C_PLAN_TYPE,C_PLAN_CODE,D_BEGIN,D_END,N_CHECK_STATE) VALUES ('e1','P001','AO_LEVEL','PLAN1',DATE '2000-01-01',DATE '9998-12-31',1)");
			st.executeUpdate("INSERT INTO T_F_SC_KM (C_IDEN,C_KM_CODE,C_KM_NAME,C_PLAN_CODE,C_SEC_VAR_CODE,C_DV_INVEST_CLS,C_DV_JD_WAY,N_DETAIL,N_ORDER,N_CHECK_STATE) "
					+ "VALUES ('k1','611101','Fund income','PLAN1','JJ_KFS','FVTPL','JD_D',1,0,1)");
			// Three postings to 611101: 1060 and 530 in March and 999 in April, so only the first
			// two fall into month 2024-3.
			st.executeUpdate("INSERT INTO T_D_AI_ACT_VAL (C_IDEN,C_PORT_CODE,C_KM_CODE_T,D_CHK_ACC,N_WAY,N_PORT_MONEY,N_CHECK_STATE) VALUES "
					+ "('v1','P001','611101',DATE '2024-03-05',-1,1060,1),('v2','P001','611101',DATE '2024-03-20',-1,530,1),('v3','P001','611101',DATE '2024-04-01',-1,999,1)");
		} finally {
			pool.releaseConnection(conn);
		}
		IMonthRepService service = YssServiceFactory.getInstance().createService(IMonthRepService.class);
		// The month is written without a leading zero, and the same text is used to read the
		// report back.
		service.generateReport("SFL_ZZS_JRZCZRS", "TAXER2", "2024-3");
		List<MonthRep> rows = service.queryMonthRepInfo("SFL_ZZS_JRZCZRS", "TAXER2", "2024-3");
		assertEquals(1, rows.size());
		// 1060 + 530 = 1590; the April 999 is excluded.
		assertEquals(1590, rows.get(0).getN_money(), 1e-9);
		String sums = service.getStatisMoneyInfo("SFL_ZZS_JRZCZRS", "TAXER2", "2024-3");
		// SFJE 90.0 matches 1590 × 6 / 106 = 90, the tax contained in a 1590 amount at rate 6.
		assertTrue(sums, sums.contains("\"YSSR\":\"1590.0\"") && sums.contains("\"SFJE\":\"90.0\""));
	}

	@Test
	public void failedEditKeepsTheSavedRows() throws Exception {
		IMonthRepService service = YssServiceFactory.getInstance().createService(IMonthRepService.class);
		List<MonthRep> reps = new ArrayList<MonthRep>();
		reps.add(rep("P001", "GP", "SC/FVTPL", 50));
		assertEquals("1", service.editReport("SFL_ZZS", "TAXER1", "2024-05", reps, null));
		HashMap<String, Object> sums = new HashMap<String, Object>();
		// "5O" does not parse as a number, so the second edit is expected to throw a
		// RuntimeException.
		sums.put("SUM_GP", "5O");
		try {
			service.editReport("SFL_ZZS", "TAXER1", "2024-05", reps, sums);
			// Reached only if the edit returned normally, which fails the test.
			fail();
		} catch (RuntimeException expected) {
		}
		// The month still holds the one row from the first edit, so the failed edit's changes were
		// not kept.
		assertEquals(1, service.queryMonthRepInfo("SFL_ZZS", "TAXER1", "2024-05").size());
	}
}
