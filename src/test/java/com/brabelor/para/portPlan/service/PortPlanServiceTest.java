/*
 * Saves two plans through the plan service on an in-memory H2 database in Oracle mode, then checks
 * the rows by plan type and the results of deleting by plan code. The class setup has to run
 * first, because it fills the static service field that both the test and the query helper use.
 */
package com.brabelor.para.portPlan.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.portPlan.pojo.CopyData;
import com.brabelor.para.portPlan.pojo.PortPlan;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Business plans: a plan is saved as one row per item, read by plan type and deleted by code.
 */
public class PortPlanServiceTest {

	private static IPortPlanService service;

	@BeforeClass
	public static void init() {
		// The URL is set before Application.init, so the start-up that follows sees it.
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:PortPlanServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IPortPlanService.class);
	}

	@Test
	public void planRowsPerItemQueriedAndDeleted() throws Exception {
		List<BasePojo> plans = new ArrayList<BasePojo>();
		plans.add(plan("PLN1", "HS", "ITEM_A", "ITEM_B"));
		plans.add(plan("PLN2", "GZ", "ITEM_C"));
		service.insert(plans);

		// PLN1 carries two items under HS and PLN2 one under GZ, so storing one row per item gives
		// counts of 2 and 1.
		assertEquals(2, byType("HS").size());
		assertEquals(1, byType("GZ").size());
		assertEquals("ITEM_C", ((PortPlan) byType("GZ").get(0)).getC_ITEM_CODE());

		// The type has to match as well as the code: PLN1 under GZ answers the string false, while
		// the same code under HS answers success.
		assertEquals("false", service.deleteByPlanCode("GZ", "PLN1"));
		assertEquals("success", service.deleteByPlanCode("HS", "PLN1"));
		assertEquals(0, byType("HS").size());
		// The one-argument overload deletes by code alone, so a second call for PLN2 finds nothing
		// and answers false.
		assertEquals("success", service.deleteByPlanCode("PLN2"));
		assertEquals("false", service.deleteByPlanCode("PLN2"));
	}

	private static List<BasePojo> byType(String type) {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		// The assertions rely on BUSINESS_TYPE selecting the type that was given through
		// setC_PLAN_TYPE.
		cond.put("dataClass", "PortPlan");
		cond.put("BUSINESS_TYPE", type);
		return service.queryPlanPojo(cond).getDataList();
	}

	/**
	 * Builds one plan with one CopyData per item code. With no codes the item list is empty.
	 */
	private static PortPlan plan(String code, String type, String... items) {
		PortPlan p = new PortPlan();
		p.setC_PLAN_CODE(code);
		p.setC_PLAN_NAME("方案" + code);
		p.setC_PLAN_TYPE(type);
		List<CopyData> list = new ArrayList<CopyData>();
		for (String item : items) {
			CopyData d = new CopyData();
			d.setC_DATA_CODE(item);
			list.add(d);
		}
		p.setItemList(list);
		return p;
	}
}
