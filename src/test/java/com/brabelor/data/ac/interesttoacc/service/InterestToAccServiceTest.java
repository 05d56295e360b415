/*
 * Saves two InterestToAcc rows, linked to RELA1 and RELA2, through the service's insert, then
 * reads them back with queryByCondition. A condition map names the data class and an
 * ARRAY_C_IDEN_RELA filter. The filtered query must return only the RELA1 row, with its money
 * intact. Without the filter, queryDataTotal must report both rows as the string "2".
 */
package com.brabelor.data.ac.interesttoacc.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.interesttoacc.pojo.InterestToAcc;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows saved through the service come back from its own query, filtered by their C_IDEN_RELA.
 */
public class InterestToAccServiceTest {

	/**
	 * Created once in init and reused by the test method.
	 */
	private static IInterestToAccService service;

	@BeforeClass
	public static void init() {
		// Each test class uses its own named in-memory database, so rows saved here do not reach
		// other classes.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:InterestToAccServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IInterestToAccService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		InterestToAcc r0 = new InterestToAcc();
		r0.setC_IDEN_RELA("RELA1");
		// Dates and money are set as text on this pojo, in yyyy-MM-dd form and as a decimal
		// string.
		r0.setD_TO_ACC("2024-01-02");
		r0.setD_JZ_RATE("2024-01-02");
		r0.setN_ACC_MONEY("100.5");
		r0.setC_ACC_CODE("CODE1");
		r0.setC_INTEREST_STYLE_CODE("CODE1");
		list.add(r0);
		InterestToAcc r1 = new InterestToAcc();
		r1.setC_IDEN_RELA("RELA2");
		r1.setD_TO_ACC("2024-01-03");
		r1.setD_JZ_RATE("2024-01-03");
		r1.setN_ACC_MONEY("200.25");
		r1.setC_ACC_CODE("CODE2");
		r1.setC_INTEREST_STYLE_CODE("CODE2");
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.interesttoacc.pojo.InterestToAcc");
		// The ARRAY_ prefix marks a filter on C_IDEN_RELA; RELA1 matches only r0.
		cond.put("ARRAY_C_IDEN_RELA", "RELA1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		InterestToAcc found = (InterestToAcc) rows.get(0);
		assertEquals("RELA1", found.getC_IDEN_RELA());
		// A delta of 0 demands an exact match. 100.5 is exactly representable as a double, so any
		// stored form of it, such as "100.50", parses back to the same value.
		assertEquals(100.5, Double.parseDouble(found.getN_ACC_MONEY()), 0);
		cond.remove("ARRAY_C_IDEN_RELA");
		// Removing the filter leaves only dataClass, so both inserted rows are counted.
		assertEquals("2", service.queryDataTotal(cond));
	}
}
