/*
 * Drives the links between portfolios and plans through the service: inserts links with start
 * dates, lists them by plan code, and finds the plan code or plan id in force for a portfolio,
 * type and day. It also checks a new start date for clashes, lists and deletes the portfolios of a
 * plan, and moves end dates when a later section begins. The first test runs these steps as one
 * sequence on shared rows, so later assertions rely on the inserts, audits and deletes before
 * them. The other two tests seed tables with plain SQL and count the rows written.
 */
package com.brabelor.para.ab.portrelaplan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ab.portrelaplan.pojo.PortRelaPlan;
import com.brabelor.para.ab.portrelaplan.pojo.PortRelaPlanQuery;
import com.brabelor.para.ab.portrelaplan.service.impl.PortRelaPlanService;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 组合关联方案：启用日期写入，按组合、类型与业务日期取方案，按方案列出、删除组合，检查启用日重复。
 */
public class PortRelaPlanServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiPortRelaPlan;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * Builds an unsaved link; the start date is parsed with the pattern yyyy-MM-dd, which is why
	 * the helper declares Exception.
	 */
	private static PortRelaPlan plan(String port, String type, String code, String begin) throws Exception {
		PortRelaPlan p = new PortRelaPlan();
		p.setC_PORT_CODE(port);
		p.setC_PLAN_TYPE(type);
		p.setC_PLAN_CODE(code);
		p.setStartUseDate(DateUtil.stringtoDate(begin, "yyyy-MM-dd"));
		return p;
	}

	@Test
	public void plansOfPortsByTypeAndDay() throws Exception {
		IPortRelaPlanService service = YssServiceFactory.getInstance().createService(IPortRelaPlanService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(plan("P001", "AO_LEVEL", "PL1", "2024-01-01"));
		list.add(plan("P002", "AO_LEVEL", "PL1", "2024-01-01"));
		list.add(plan("P001", "AO_VAL", "VL1", "2024-05-01"));
		list.add(plan("P001", "AO_VAT_PLAN", "VAT1", "2024-01-01"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "PortRelaPlanQuery");
		cond.put("C_PLAN_CODE", "PL1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		// PL1 was inserted for P001 and P002, so the plan code alone yields 2 rows.
		assertEquals(2, rows.size());
		PortRelaPlanQuery first = (PortRelaPlanQuery) rows.get(0);
		assertEquals("PORT_PARAM", first.getC_PARAM_TYPE());
		assertEquals("2024-01-01", DateUtil.dateToString(first.getStartUseDate(), "yyyy-MM-dd"));
		// No later section of the same port and type exists, so the end date is the open end
		// 9998-12-31.
		assertEquals("9998-12-31", DateUtil.dateToString(first.getEndUseDate(), "yyyy-MM-dd"));
		service.auditById(new ArrayList<BasePojo>(rows));

		HashMap<String, Object> day = new HashMap<String, Object>();
		day.put("C_PORT_CODE", "P001");
		day.put("C_PLAN_TYPE", "AO_VAL");
		day.put("D_BUSI_DATE", "2024-06-01");
		assertEquals("VL1", service.getPlanCodeByPortAndType(day));
		day.put("D_BUSI_DATE", "2024-04-01");
		// VL1 starts on 2024-05-01, so on 2024-04-01 no link covers the day and the service
		// answers QKM instead.
		assertEquals("QKM", service.getPlanCodeByPortAndType(day));
		// Only the port is given here, and P002 has PL1 as its single AO_LEVEL link.
		assertEquals("PL1", service.queryAOLevelPlanCode("P002"));

		// the VAT plan in force for the port on the day, read through V_E_EXEC_PLAN_RELA
		cond.put("C_PLAN_CODE", "VAT1");
		service.auditById(new ArrayList<BasePojo>(service.queryByCondition(cond).getDataList()));
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// The VAT1 plan row is written directly, audited and with the id 77, so the id lookup
			// below has a plan row of VAT1 to return.
			st.executeUpdate("INSERT INTO T_E_EXEC_PLAN (C_IDEN, C_PLAN_CODE, C_PLAN_TYPE, N_CHECK_STATE) VALUES ('77','VAT1','AO_VAT_PLAN',1)");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
		assertEquals("77", service.queryPlanIdByPort("P001", DateUtil.stringtoDate("2024-06-01", "yyyy-MM-dd")));

		HashMap<String, Object> cross = new HashMap<String, Object>();
		cross.put("D_BEGIN", "2024-01-01");
		cross.put("C_RELA_TYPE", "AO_LEVEL");
		cross.put("C_PORT_CODE", "P002,P003");
		// P002 already has PL1 from 2024-01-01 and P003 has no link, so only P002 is reported,
		// with a comma after it.
		assertEquals("P002,", service.checkDateCross(cross));

		assertEquals(2, service.getPortsByPlan("PL1", "AO_LEVEL").size());
		// Only the listed P001 is unlinked from PL1; the map keyed by port still holds P002.
		service.deleteByPlan("PL1", "AO_LEVEL", Arrays.asList("P001"));
		assertTrue(service.getPortsByPlan("PL1", "AO_LEVEL").containsKey("P002"));
		assertEquals(1, service.getPortsByPlan("PL1", "AO_LEVEL").size());

		// a later plan of the same port and type ends the one before it the day before it starts
		List<BasePojo> later = new ArrayList<BasePojo>();
		later.add(plan("P002", "AO_LEVEL", "PL2", "2024-07-01"));
		service.insert(later);
		day.put("C_PORT_CODE", "P002");
		day.put("C_PLAN_TYPE", "AO_LEVEL");
		day.put("D_BUSI_DATE", "2024-06-30");
		// PL2 starting on 2024-07-01 sets the end of PL1 to 2024-06-30, so that day still resolves
		// to PL1.
		assertEquals("PL1", service.getPlanCodeByPortAndType(day));
		day.put("D_BUSI_DATE", "2024-07-01");
		assertEquals("PL2", service.getPlanCodeByPortAndType(day));
	}

	@Test
	public void laterSectionEndsTheEarlierOneOfEveryListedPort() throws Exception {
		// Each of the two ports has QA open from 2024-01-01 and QB from 2024-07-01, both ending
		// 9998-12-31, so each earlier section overlaps the later one.
		TestRows.sql("INSERT INTO T_E_EXEC_PLAN_RELA (C_IDEN, C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES "
				+ "('Q11', 'Q1', 'AO_LEVEL', 'QA', DATE '2024-01-01', DATE '9998-12-31', 1), ('Q12', 'Q1', 'AO_LEVEL', 'QB', DATE '2024-07-01', DATE '9998-12-31', 1), "
				+ "('Q21', 'Q2', 'AO_LEVEL', 'QA', DATE '2024-01-01', DATE '9998-12-31', 1), ('Q22', 'Q2', 'AO_LEVEL', 'QB', DATE '2024-07-01', DATE '9998-12-31', 1)");
		HashMap<String, Object> section = new HashMap<String, Object>();
		section.put("D_BEGIN", "2024-07-01");
		section.put("C_RELA_TYPE", "AO_LEVEL");
		section.put("C_PORT_CODE", "Q1,Q2");
		YssServiceFactory.getInstance().createService(IPortRelaPlanService.class).updateTimeSection(section);
		// Both QA rows end on 2024-06-30, the day before the new begin, so every port of the comma
		// list is handled, not just the first.
		assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_E_EXEC_PLAN_RELA WHERE C_PLAN_CODE = 'QA' AND D_END = DATE '2024-06-30'"));
	}

	@Test
	public void copyUnderReviewReachesEveryTargetPort() throws Exception {
		// The function row of planRelaPort has N_CHECK 1, and the source link of R0 is audited.
		TestRows.sql("INSERT INTO T_S_FUN (C_FUN_CODE, N_CHECK) VALUES ('planRelaPort', 1)",
				"INSERT INTO T_E_EXEC_PLAN (C_IDEN, C_PLAN_CODE, C_PLAN_TYPE, N_CHECK_STATE) VALUES ('R', 'RP', 'AO_FI', 1)",
				"INSERT INTO T_E_EXEC_PLAN_RELA (C_IDEN, C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES "
						+ "('R0', 'R0', 'AO_FI', 'RP', DATE '2024-01-01', DATE '9998-12-31', 1)");
		((PortRelaPlanService) YssServiceFactory.getInstance().createService(IPortRelaPlanService.class)).copy("R0", new String[] { "R1", "R2" }, "AO_FI", "copyPlan", "0");
		// Two targets give two copied links, both left unaudited with N_CHECK_STATE 0.
		assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_E_EXEC_PLAN_RELA WHERE C_PORT_CODE IN ('R1', 'R2') AND N_CHECK_STATE = 0"));
	}
}
