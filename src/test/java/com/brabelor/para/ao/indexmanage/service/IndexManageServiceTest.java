/*
 * Starts the service on a fresh in-memory database and checks the highest order number before and
 * after inserting two index settings for portfolio I1. It shows that algorithm and key-code
 * lookups answer only after the settings are audited. All rows are audited at once through a query
 * that has only dataClass.
 */
package com.brabelor.para.ao.indexmanage.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Index settings: the highest order number, and data source / key code of audited settings only.
 */
public class IndexManageServiceTest {

	private static IIndexManageService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:IndexManageServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IIndexManageService.class);
	}

	@Test
	public void auditedSettingsAnswer() throws Exception {
		// On the empty table the highest order is expected to be 0.
		assertEquals(0, service.getMaxIndexOrder());
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(index("I1", "DWJZ", "ALGO_DWJZ", "K_DWJZ", 3));
		rows.add(index("I1", "LJJZ", "ALGO_LJJZ", "K_LJJZ", 7));
		service.insert(rows);
		// The highest of the inserted orders 3 and 7.
		assertEquals(7, service.getMaxIndexOrder());
		// A matching setting already exists, but it is not yet audited, so the lookup gives an
		// empty string.
		assertEquals("", service.indexAlgoCode("I1", "NAV", "DWJZ"));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "IndexManage");
		// A map holding only dataClass returns every setting, so both rows are audited.
		service.auditById(service.queryListByCondition(cond));

		assertEquals("ALGO_DWJZ", service.indexAlgoCode("I1", "NAV", "DWJZ"));
		// No setting exists for I2, so the result is empty rather than an exception.
		assertEquals("", service.indexAlgoCode("I2", "NAV", "DWJZ"));
		// The key code is looked up by the index code alone.
		assertEquals("K_LJJZ", service.getIndexParamCode("LJJZ"));
		assertEquals(2, service.getAllIndex().getDataList().size());
	}

	/**
	 * Every setting gets nav type NAV. The algorithm code goes into C_DATA_SOURCE.
	 */
	private static IndexManage index(String port, String code, String algo, String key, int order) {
		IndexManage r = new IndexManage();
		r.setC_PORT_CODE(port);
		r.setC_INDEX_CODE(code);
		r.setC_NAV_TYPE("NAV");
		r.setC_DATA_SOURCE(algo);
		r.setC_KEY_CODE(key);
		r.setN_ORDER(order);
		return r;
	}
}
