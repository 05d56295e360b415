/*
 * Inserts and audits two securities through the security service, then saves a plan that covers
 * two portfolios and two securities. It checks that the plan is split into one row per pair and
 * that each row carries its security's variety. It then checks checkSaveData, which gives 0 for a
 * clash with a stored period of the same portfolio and security and 1 otherwise. Last, it audits
 * the rows and looks up the plans of J1 on the last covered day.
 */
package com.brabelor.para.ao.jtwfsyplan.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.jtwfsyplan.pojo.WFSYPlan;
import com.brabelor.para.ao.jtwfsyplan.service.impl.JTWFSYPlanService;
import com.brabelor.para.sv.secbase.service.ISecBaseGpService;

import dataservice.comm.pojo.SecBase;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Full-indexation plans: one row per portfolio and security with the security's variety from the
 * security cache; an overlapping period of the same portfolio and security cannot be saved.
 */
public class JTWFSYPlanServiceTest {

	private static IJTWFSYPlanService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:JTWFSYPlanServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IJTWFSYPlanService.class);
		// The securities are audited as well as inserted, so that their varieties GP_A and GP_B
		// are available to the plan service.
		ISecBaseGpService secService = YssServiceFactory.getInstance().createService(ISecBaseGpService.class);
		List<BasePojo> secs = new ArrayList<BasePojo>();
		secs.add(sec("600000", "GP_A"));
		secs.add(sec("600036", "GP_B"));
		secService.insert(secs);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecBase");
		secService.auditById(secService.queryListByCondition(cond));
	}

	@Test
	public void rowPerPortfolioAndSecurityAndOverlapRefused() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// Two portfolios times two securities give the four rows checked below.
		list.add(plan(Arrays.asList("J1", "J2"), Arrays.asList("600000", "600036"), "2024-01-01", "2024-12-31"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "WFSYPlan");
		List<BasePojo> rows = service.queryListByCondition(cond);
		assertEquals(4, rows.size());
		for (BasePojo p : rows) {
			WFSYPlan w = (WFSYPlan) p;
			assertEquals("600000".equals(w.getC_SEC_CODE()) ? "GP_A" : "GP_B", w.getC_SEC_VAR_CODE());
		}

		// J1 with 600000 already has a stored period for 2024, so a period starting in June
		// overlaps it and is refused with 0.
		assertEquals("0", service.checkSaveData(plan(Arrays.asList("J1"), Arrays.asList("600000"), "2024-06-01", "2025-06-30")));
		// The same period is accepted for J3, because overlap is checked per portfolio.
		assertEquals("1", service.checkSaveData(plan(Arrays.asList("J3"), Arrays.asList("600000"), "2024-06-01", "2025-06-30")));
		// A period starting after the stored end of 2024 does not overlap.
		assertEquals("1", service.checkSaveData(plan(Arrays.asList("J1"), Arrays.asList("600000"), "2025-01-01", "2025-06-30")));
		// stored ranges are whole months: a range from the last day of December overlaps the year
		assertEquals("0", service.checkSaveData(plan(Arrays.asList("J1"), Arrays.asList("600000"), "2024-12-31", "2025-06-30")));
		// the last day of the range is still covered
		service.auditById(rows);
		// The lookup uses a directly constructed service instance, not the factory one.
		assertEquals(true, new JTWFSYPlanService().getSecJTWFSYPlanByPort("J1", Date.valueOf("2024-12-31")).containsKey("600000"));
	}

	/**
	 * The lists are copied into ArrayLists, which can grow or shrink, unlike the fixed-size lists
	 * from Arrays.asList. The division mode is always M1.
	 */
	private static WFSYPlan plan(List<String> ports, List<String> secs, String begin, String end) {
		WFSYPlan w = new WFSYPlan();
		w.setC_PORT_CODES(new ArrayList<String>(ports));
		w.setC_SEC_CODES(new ArrayList<String>(secs));
		w.setC_DV_AI_MOD("M1");
		w.setD_BEGIN(Date.valueOf(begin));
		w.setD_END(Date.valueOf(end));
		return w;
	}

	/**
	 * Every security is on market XSHG, and its name is a fixed prefix followed by its code.
	 */
	private static SecBase sec(String code, String var) {
		SecBase s = new SecBase();
		s.setC_SEC_CODE(code);
		s.setC_SEC_NAME("证券" + code);
		s.setC_SEC_VAR_CODE(var);
		s.setC_MKT_CODE("XSHG");
		return s;
	}
}
