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
		assertEquals(2, rows.size());
		PortRelaPlanQuery first = (PortRelaPlanQuery) rows.get(0);
		assertEquals("PORT_PARAM", first.getC_PARAM_TYPE());
		assertEquals("2024-01-01", DateUtil.dateToString(first.getStartUseDate(), "yyyy-MM-dd"));
		assertEquals("9998-12-31", DateUtil.dateToString(first.getEndUseDate(), "yyyy-MM-dd"));
		service.auditById(new ArrayList<BasePojo>(rows));

		HashMap<String, Object> day = new HashMap<String, Object>();
		day.put("C_PORT_CODE", "P001");
		day.put("C_PLAN_TYPE", "AO_VAL");
		day.put("D_BUSI_DATE", "2024-06-01");
		assertEquals("VL1", service.getPlanCodeByPortAndType(day));
		day.put("D_BUSI_DATE", "2024-04-01");
		assertEquals("QKM", service.getPlanCodeByPortAndType(day));
		assertEquals("PL1", service.queryAOLevelPlanCode("P002"));

		// the VAT plan in force for the port on the day, read through V_E_EXEC_PLAN_RELA
		cond.put("C_PLAN_CODE", "VAT1");
		service.auditById(new ArrayList<BasePojo>(service.queryByCondition(cond).getDataList()));
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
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
		assertEquals("P002,", service.checkDateCross(cross));

		assertEquals(2, service.getPortsByPlan("PL1", "AO_LEVEL").size());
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
		assertEquals("PL1", service.getPlanCodeByPortAndType(day));
		day.put("D_BUSI_DATE", "2024-07-01");
		assertEquals("PL2", service.getPlanCodeByPortAndType(day));
	}
}
