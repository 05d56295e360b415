/*
 * Checks that the cash-flow mapping service stores a mapping whose port code joins several
 * products with "|" as one row per product, and that a batch insert saves every mapping in its
 * list. Both tests share one service, created once in init, and one in-memory H2 database, so rows
 * written by one test are still there for the other. The second test deletes its own rows so that
 * they do not change the first test's count.
 */
package com.brabelor.data.bxzzInterface.bashflow.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.bxzzInterface.bashflow.pojo.BxzzCashFlow;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cash-flow mapping: one saved mapping for several products ("|") is stored once per product.
 */
public class BxzzBashFlowServiceTest {

	private static IBxzzBashFlowService service;

	@BeforeClass
	public static void init() {
		// The database is named after the test class and opened with DB_CLOSE_DELAY=-1, so it
		// outlives single connections and keeps rows from one test to the next. MODE=Oracle makes
		// H2 accept Oracle-style SQL.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BxzzBashFlowServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IBxzzBashFlowService.class);
	}

	@Test
	public void mappingIsSplitPerProduct() throws Exception {
		BxzzCashFlow flow = new BxzzCashFlow();
		flow.setC_CASH_FLOW_CODE("CF01");
		flow.setC_CASH_FLOW_OUT("OUT01");
		// Two products joined by "|". The service is expected to store one row for CP1 and one for
		// CP2, both with outflow OUT01.
		flow.setC_PORT_CODE("CP1|CP2");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(flow);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BxzzCashFlow");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(2, found.size());
		List<String> ports = new ArrayList<String>();
		for (BasePojo p : found) {
			BxzzCashFlow f = (BxzzCashFlow) p;
			assertEquals("OUT01", f.getC_CASH_FLOW_OUT());
			ports.add(f.getC_PORT_CODE());
		}
		assertEquals(true, ports.contains("CP1") && ports.contains("CP2"));
	}

	@Test
	public void everyMappingOfTheListIsSaved() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// "CP3|CP4" splits into two rows and "CP5" gives one, so this list of two mappings should
		// yield three rows. A count of two would mean only one mapping of the list was saved.
		for (String ports : new String[] { "CP3|CP4", "CP5" }) {
			BxzzCashFlow flow = new BxzzCashFlow();
			flow.setC_CASH_FLOW_CODE("CF02");
			flow.setC_CASH_FLOW_OUT("OUT02");
			flow.setC_PORT_CODE(ports);
			list.add(flow);
		}
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BxzzCashFlow");
		cond.put("C_CASH_FLOW_OUT", "OUT02");
		List<BasePojo> found = service.queryListByCondition(cond);
		// The deletion leaves the found list intact for the assertion below. It also clears these
		// rows before mappingIsSplitPerProduct counts every cash-flow row without a filter,
		// whichever test runs first.
		service.deleteById(found);
		assertEquals(3, found.size());
	}
}
