package com.brabelor.data.ac.vatmonth.service;

import static org.junit.Assert.assertEquals;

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
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:jobsAcMonthRepServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AO_VAT_PROVISION (C_IDEN,C_TAX_CODE,C_TAX_CONSIGNER,D_BEGIN,D_END,N_CHECK_STATE) "
					+ "VALUES ('V1','SFL_ZZS','TAXER1',DATE '2000-01-01',DATE '9998-12-31',1)");
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN,C_PORT_CODE,C_PORT_NAME) VALUES ('p1','P001','Fund one')");
		} finally {
			pool.releaseConnection(conn);
		}
	}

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
		assertEquals("1", service.editReport("SFL_ZZS", "TAXER1", "2024-01", reps, sums));
		assertEquals("0", service.editReport("SFL_ZZS", "TAXER1", "2024-01", new ArrayList<MonthRep>(), null));

		List<MonthRep> rows = service.queryMonthRepInfo("SFL_ZZS", "TAXER1", "2024-01");
		assertEquals(2, rows.size());
		assertEquals("P001", rows.get(0).getC_port_invst_code());
		assertEquals("Fund one", rows.get(0).getC_port_invst_name());
		assertEquals(1200.5, rows.get(0).getN_money(), 1e-9);
		assertEquals("{\"SUM\":{\"GP\":\"1200.5\"}}", service.getStatisMoneyInfo("SFL_ZZS", "TAXER1", "2024-01"));
		assertEquals("3", service.getFlag("SFL_ZZS", "TAXER1", "2024-01"));
		assertEquals(0, service.queryMonthRepInfo("SFL_ZZS", "TAXER1", "2024-02").size());
	}
}
