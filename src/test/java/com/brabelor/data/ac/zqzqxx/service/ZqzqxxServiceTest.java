/*
 * Saves two security rows through the service and reads them back. Filtering by security code must
 * yield only the first row, with its N_ZQL value, and a count without the filter must see both.
 * Setup binds the framework to an H2 in-memory database named after this class before the service
 * is built.
 */
package com.brabelor.data.ac.zqzqxx.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.zqzqxx.pojo.ZqzqxxPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows saved through the service come back from its own query, filtered by their C_SEC_CODE.
 */
public class ZqzqxxServiceTest {

	private static IZqzqxxService service;

	@BeforeClass
	public static void init() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database open after its last connection closes, so
		// the rows inserted by the test are still there for the queries.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZqzqxxServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IZqzqxxService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		ZqzqxxPojo r0 = new ZqzqxxPojo();
		r0.setC_SEC_CODE("CODE1");
		r0.setD_SQRQ("2024-01-02");
		r0.setD_ZQRQ("2024-01-02");
		r0.setN_ZQL("100.5");
		list.add(r0);
		ZqzqxxPojo r1 = new ZqzqxxPojo();
		r1.setC_SEC_CODE("CODE2");
		r1.setD_SQRQ("2024-01-03");
		r1.setD_ZQRQ("2024-01-03");
		r1.setN_ZQL("200.25");
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.zqzqxx.pojo.ZqzqxxPojo");
		cond.put("ARRAY_C_SEC_CODE", "CODE1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		ZqzqxxPojo found = (ZqzqxxPojo) rows.get(0);
		assertEquals("CODE1", found.getC_SEC_CODE());
		// N_ZQL is held as text, so it is parsed and compared as a number. A delta of 0 demands an
		// exact match, which 100.5 allows because it has an exact binary double form.
		assertEquals(100.5, Double.parseDouble(found.getN_ZQL()), 0);
		// Without the code filter only dataClass is left, so the total is expected to count both
		// rows.
		cond.remove("ARRAY_C_SEC_CODE");
		assertEquals("2", service.queryDataTotal(cond));
	}
}
