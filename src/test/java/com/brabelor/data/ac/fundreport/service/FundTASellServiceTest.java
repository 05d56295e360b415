/*
 * Saves two TA sale rows through the service, then reads them back with its condition query and
 * total count. The condition map names the pojo class under dataClass. ARRAY_C_PORT_CODE filters
 * by portfolio, and without it the count covers both rows.
 */
package com.brabelor.data.ac.fundreport.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.fundreport.pojo.FundTASell;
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
public class FundTASellServiceTest {

	private static IFundTASellService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FundTASellServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IFundTASellService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		FundTASell r0 = new FundTASell();
		r0.setC_PORT_CODE("P001");
		r0.setC_PORT_CLS_CODE("CODE1");
		r0.setC_DS_CODE("CODE1");
		r0.setD_SELL("2024-01-02");
		r0.setD_CONFIRM("2024-01-02");
		r0.setD_SETT("2024-01-02");
		// The dates are set as text and the amounts as doubles. Both 100.5 and 200.25 are exact in
		// binary.
		r0.setN_SETT_MONEY(100.5);
		list.add(r0);
		FundTASell r1 = new FundTASell();
		r1.setC_PORT_CODE("P002");
		r1.setC_PORT_CLS_CODE("CODE2");
		r1.setC_DS_CODE("CODE2");
		r1.setD_SELL("2024-01-03");
		r1.setD_CONFIRM("2024-01-03");
		r1.setD_SETT("2024-01-03");
		r1.setN_SETT_MONEY(200.25);
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.fundreport.pojo.FundTASell");
		cond.put("ARRAY_C_PORT_CODE", "P001");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		FundTASell found = (FundTASell) rows.get(0);
		assertEquals("P001", found.getC_PORT_CODE());
		// Because 100.5 is exact, a zero delta is enough to check the round trip.
		assertEquals(100.5, found.getN_SETT_MONEY(), 0);
		cond.remove("ARRAY_C_PORT_CODE");
		// The total comes back as text, and "2" holds only while these are the only rows in this
		// database.
		assertEquals("2", service.queryDataTotal(cond));
	}
}
