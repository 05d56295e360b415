/*
 * Saves two Adjust rows, for P001 and P002, through the service's insert. It then reads them back
 * with queryByCondition, using a condition map that names the data class and can carry a portfolio
 * filter. With the filter, the test expects only the P001 row with its fields intact. Without it,
 * queryDataTotal must count both rows and return the count as the string "2".
 */
package com.brabelor.data.ac.imitateadjust.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.imitateadjust.pojo.Adjust;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows saved through the service come back from its own query, filtered by their C_PORT_CODE (ARRAY_PORT_CODE).
 */
public class ImitateServiceTest {

	private static IImitateService service;

	@BeforeClass
	public static void init() {
		// The in-memory database is named after this class, so its rows are separate from those of
		// the other test classes.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ImitateServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IImitateService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Adjust r0 = new Adjust();
		r0.setC_PORT_CODE("P001");
		r0.setC_PLAN_ID("ID1");
		r0.setC_PLAN_CODE("CODE1");
		r0.setC_PLAN_NAME("NAME1");
		r0.setC_SIMULATE_ID("ID1");
		r0.setC_SIMULATE_CODE("CODE1");
		list.add(r0);
		Adjust r1 = new Adjust();
		r1.setC_PORT_CODE("P002");
		r1.setC_PLAN_ID("ID2");
		r1.setC_PLAN_CODE("CODE2");
		r1.setC_PLAN_NAME("NAME2");
		r1.setC_SIMULATE_ID("ID2");
		r1.setC_SIMULATE_CODE("CODE2");
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		// dataClass names the pojo by its full class name, and the rows come back as that type, as
		// the cast below relies on.
		cond.put("dataClass", "com.brabelor.data.ac.imitateadjust.pojo.Adjust");
		// The filter key here is ARRAY_PORT_CODE, unlike the ARRAY_C_PORT_CODE that the other
		// services' tests use for the same column.
		cond.put("ARRAY_PORT_CODE", "P001");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		Adjust found = (Adjust) rows.get(0);
		assertEquals("P001", found.getC_PORT_CODE());
		// C_PLAN_ID is checked to show that the fields of row r0 come back with it, not just the
		// key used in the filter.
		assertEquals("ID1", found.getC_PLAN_ID());
		// Once the filter is removed, only dataClass remains, so the total covers both saved rows.
		cond.remove("ARRAY_PORT_CODE");
		assertEquals("2", service.queryDataTotal(cond));
	}
}
