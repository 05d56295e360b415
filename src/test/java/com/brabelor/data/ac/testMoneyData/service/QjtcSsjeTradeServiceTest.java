/*
 * Round-trips money rows whose fields are all set as strings, including dates and amounts. Two
 * rows for P001 and P002 are inserted, one is read back by a C_PORT_CODE filter, and the count
 * without the filter is checked. The amount is compared numerically because its text form on
 * return may differ from "100.5".
 */
package com.brabelor.data.ac.testMoneyData.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.testMoneyData.pojo.TestMoneyData;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows saved through the service come back from its own query, filtered by their C_PORT_CODE.
 */
public class QjtcSsjeTradeServiceTest {

	private static IQjtcSsjeTradeService service;

	@BeforeClass
	public static void init() {
		// Each class uses its own in-memory database, named before Application.init(), so this
		// class's count of 2 is not affected by other tests.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:QjtcSsjeTradeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IQjtcSsjeTradeService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		TestMoneyData r0 = new TestMoneyData();
		// Dates are passed as yyyy-MM-dd strings, so the pojo holds them as text.
		r0.setD_TRADE("2024-01-02");
		r0.setD_SETT("2024-01-02");
		r0.setC_PORT_CODE("P001");
		r0.setC_MKT_CODE("CODE1");
		r0.setC_CURRENCY("CURR1");
		r0.setN_SS_MONEY("100.5");
		list.add(r0);
		TestMoneyData r1 = new TestMoneyData();
		r1.setD_TRADE("2024-01-03");
		r1.setD_SETT("2024-01-03");
		r1.setC_PORT_CODE("P002");
		r1.setC_MKT_CODE("CODE2");
		r1.setC_CURRENCY("CURR2");
		r1.setN_SS_MONEY("200.25");
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.testMoneyData.pojo.TestMoneyData");
		// Filtering on 'P001' should return only r0.
		cond.put("ARRAY_C_PORT_CODE", "P001");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		TestMoneyData found = (TestMoneyData) rows.get(0);
		assertEquals("P001", found.getC_PORT_CODE());
		// The returned amount is a string; parsing it with a zero delta accepts any text form
		// whose value is exactly 100.5.
		assertEquals(100.5, Double.parseDouble(found.getN_SS_MONEY()), 0);
		cond.remove("ARRAY_C_PORT_CODE");
		// Without the filter, the count covers both rows and is returned as "2".
		assertEquals("2", service.queryDataTotal(cond));
	}
}
