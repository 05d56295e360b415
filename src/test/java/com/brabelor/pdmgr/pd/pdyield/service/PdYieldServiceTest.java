/*
 * Inserts three yield classes (A and B of PY01, A of PY02), lists them by product, then fetches
 * one by product and class. The factory's service is cast to PdYieldService because
 * queryByPdCode_PdCodeCLs is called on the implementation.
 */
package com.brabelor.pdmgr.pd.pdyield.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pdmgr.pd.pdyield.service.impl.PdYieldService;

import dataservice.comm.pojo.PdYield;

/**
 * Yield classes of a product, saved through the service: listed by product and looked up by product
 * and class; none answers null.
 */
public class PdYieldServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:PdYieldServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void findsTheClassOfTheProduct() throws Exception {
		PdYieldService service = (PdYieldService) YssServiceFactory.getInstance().createService(IPdYieldService.class);
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(yieldClass("PY01", "A"));
		rows.add(yieldClass("PY01", "B"));
		rows.add(yieldClass("PY02", "A"));
		service.insert(rows);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "PdYield");
		cond.put("C_PD_CODE", "PY01");
		// PY01 has two rows. The test expects B at index 1, so it relies on A coming back before
		// B.
		List<BasePojo> ofPy01 = service.queryListByCondition(cond);
		assertEquals(2, ofPy01.size());
		assertEquals("B", ((PdYield) ofPy01.get(1)).getC_PD_CODE_CLS());

		PdYield b = service.queryByPdCode_PdCodeCLs("PY01", "B");
		// Matching ids tie the single lookup to the row that the list returned.
		assertEquals(ofPy01.get(1).getId(), b.getId());
		assertEquals("PY01", b.getC_PD_CODE());
		// PY02 has only class A, so asking for B answers null rather than throwing.
		assertNull(service.queryByPdCode_PdCodeCLs("PY02", "B"));
	}

	/**
	 * Sets only the product and the class, and leaves every other field unset.
	 */
	private static PdYield yieldClass(String product, String cls) {
		PdYield y = new PdYield();
		y.setC_PD_CODE(product);
		y.setC_PD_CODE_CLS(cls);
		return y;
	}
}
