/*
 * Drives the template service through one flow on an in-memory database: three templates are
 * saved, the XLS ones read by type, one updated and reread by code, then deleted and the rest
 * counted. The flow ends with a condition name carrying SQL text, which must be refused. The
 * helpers build the pojos and condition maps the calls take.
 */
package com.brabelor.para.bi.templatedi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.bi.templatedi.pojo.Templatedi;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 指标库模板：保存、按类型查询、修改与删除；无效的条件名被拒绝。
 */
public class TemplatediServiceTest {

	@BeforeClass
	public static void init() {
		// The property is set before Application.init() runs, and DB_CLOSE_DELAY=-1 keeps the
		// named in-memory database alive between connections.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiTemplatedi;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	private static Templatedi temp(String code, String type) {
		Templatedi t = new Templatedi();
		t.setC_TEMP_CODE(code);
		t.setC_TEMP_NAME(code + " template");
		t.setC_DV_TEMP_TYPE(type);
		t.setC_TEMP_VERSION("1.0");
		return t;
	}

	/**
	 * Every condition map carries dataClass; with a null name nothing else is added, so cond(null,
	 * null) is an unfiltered query.
	 */
	private static HashMap<String, Object> cond(String name, String value) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("dataClass", "Templatedi");
		if (name != null) {
			map.put(name, value);
		}
		return map;
	}

	@Test
	public void templatesAreSavedQueriedUpdatedAndDeleted() throws Exception {
		ITemplatediService service = YssServiceFactory.getInstance().createService(ITemplatediService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(temp("T01", "XLS"));
		list.add(temp("T02", "DOC"));
		list.add(temp("T03", "XLS"));
		service.insert(list);

		List<BasePojo> xls = service.queryByCondition(cond("C_DV_TEMP_TYPE", "XLS")).getDataList();
		assertEquals(2, xls.size());
		Templatedi first = (Templatedi) xls.get(0);
		assertEquals("T01", first.getC_TEMP_CODE());
		first.setC_TEMP_VERSION("2.0");
		service.updateById(first);
		Templatedi updated = (Templatedi) service.queryByCondition(cond("ARRAY_C_TEMP_CODE", "T01")).getDataList().get(0);
		assertEquals("2.0", updated.getC_TEMP_VERSION());

		service.deleteById(first);
		// Three templates were saved and T01 deleted, so the unfiltered total is 3 - 1 = 2,
		// returned as a string.
		assertEquals("2", service.queryDataTotal(cond(null, null)));
		try {
			service.queryByCondition(cond("C_TEMP_CODE OR 1", "x"));
			// AssertionError is not a RuntimeException, so it passes the catch below and fails the
			// test if the bad name is accepted.
			throw new AssertionError("invalid condition name accepted");
		} catch (RuntimeException ex) {
			assertTrue(ex.getMessage().contains("查询条件名无效"));
		}
	}
}
