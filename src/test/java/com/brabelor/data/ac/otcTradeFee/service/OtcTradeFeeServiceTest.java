/*
 * Saves two fee rows, linked to RELA1 and RELA2, through the service's insert, then reads them
 * back with queryByCondition. A condition map names the data class and an ARRAY_C_IDEN_RELA
 * filter. The filtered query must return only the RELA1 row, with its amount. Without the filter,
 * queryDataTotal must report "2".
 */
package com.brabelor.data.ac.otcTradeFee.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.otcTradeFee.pojo.OtcTradeFee;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows saved through the service come back from its own query, filtered by their C_IDEN_RELA.
 */
public class OtcTradeFeeServiceTest {

	private static IOtcTradeFeeService service;

	@BeforeClass
	public static void init() {
		// This class's own in-memory database keeps its rows apart from the other test classes.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:OtcTradeFeeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IOtcTradeFeeService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		OtcTradeFee r0 = new OtcTradeFee();
		r0.setC_IDEN_RELA("RELA1");
		r0.setC_FEE_CODE("CODE1");
		// Amounts are BigDecimal, built from strings so that the value is exactly 100.5.
		r0.setN_FEE_MONEY(new BigDecimal("100.5"));
		list.add(r0);
		OtcTradeFee r1 = new OtcTradeFee();
		r1.setC_IDEN_RELA("RELA2");
		r1.setC_FEE_CODE("CODE2");
		r1.setN_FEE_MONEY(new BigDecimal("200.25"));
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.otcTradeFee.pojo.OtcTradeFee");
		// Filters on the link column. RELA1 matches only r0.
		cond.put("ARRAY_C_IDEN_RELA", "RELA1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		OtcTradeFee found = (OtcTradeFee) rows.get(0);
		assertEquals("RELA1", found.getC_IDEN_RELA());
		// compareTo is used instead of equals because BigDecimal.equals also compares scale, so
		// 100.5 and 100.50 would count as different.
		assertEquals(0, new BigDecimal("100.5").compareTo(found.getN_FEE_MONEY()));
		cond.remove("ARRAY_C_IDEN_RELA");
		// With only dataClass left, both saved rows are counted, and the count comes back as a
		// string.
		assertEquals("2", service.queryDataTotal(cond));
	}
}
