/*
 * Stores three settlement periods, one for relation R1 and two for R2. Filtering by relation id
 * must return the two R2 periods, in the order of their end days. The service comes from the
 * factory once the framework has started against this class's own in-memory database.
 */
package com.brabelor.data.ai.periodicInfo.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ai.paysetttrade.pojo.PeriodicInfo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Periods of a settlement relation: saved, then found by their relation ids.
 */
public class PeriodicInfoServiceTest {

	private static IPeriodicInfoService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:PeriodicInfoServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IPeriodicInfoService.class);
	}

	private static PeriodicInfo period(String rela, String begin, String end) {
		PeriodicInfo p = new PeriodicInfo();
		p.setC_IDEN_RELA(rela);
		p.setD_BEGIN(begin);
		p.setD_END(end);
		return p;
	}

	@Test
	public void periodsAreFoundByRelation() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// R1's period must be excluded by the relation filter below.
		list.add(period("R1", "2024-01-01", "2024-03-31"));
		list.add(period("R2", "2024-04-01", "2024-06-30"));
		list.add(period("R2", "2024-07-01", "2024-09-30"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "PeriodicInfo");
		cond.put("ARRAY_C_IDEN_RELA", "R2");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(2, found.size());
		// These assertions rely on the returned order, earlier period first, which matches both
		// the insert order and the date order.
		assertEquals("2024-06-30", ((PeriodicInfo) found.get(0)).getD_END());
		assertEquals("2024-09-30", ((PeriodicInfo) found.get(1)).getD_END());
	}
}
