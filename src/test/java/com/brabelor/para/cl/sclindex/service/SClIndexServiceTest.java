/*
 * Checks that the index service returns a node's children in their order and that the total count
 * applies the same parent filter, using three rows saved in one insert.
 */
package com.brabelor.para.cl.sclindex.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.cl.sclindex.pojo.SClIndex;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The index library: children of a node come back in their order, and the count follows the filter.
 */
public class SClIndexServiceTest {

	/**
	 * Created once in init and shared by the test, after the database URL is set and the
	 * application started.
	 */
	private static ISClIndexService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SClIndexServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISClIndexService.class);
	}

	@Test
	public void childrenOfANodeInOrder() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(row("ZB", "[root]", 1));
		// ZB02 goes in before ZB01, so the expected ZB01, ZB02 order cannot come from insertion
		// order alone.
		rows.add(row("ZB02", "ZB", 2));
		rows.add(row("ZB01", "ZB", 1));
		service.insert(rows);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SClIndex");
		cond.put("C_INDEX_CODE_P", "ZB");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(2, found.size());
		assertEquals("ZB01", ((SClIndex) found.get(0)).getC_INDEX_CODE());
		assertEquals("ZB02", ((SClIndex) found.get(1)).getC_INDEX_CODE());
		// The root row's parent is [root], so the filter on parent ZB leaves the two children and
		// the total is "2".
		assertEquals("2", service.queryDataTotal(cond));
	}

	private static SClIndex row(String code, String parent, int order) {
		SClIndex r = new SClIndex();
		r.setC_INDEX_CODE(code);
		r.setC_INDEX_NAME("指标" + code);
		r.setC_INDEX_CODE_P(parent);
		r.setN_ORDER(new BigDecimal(order));
		return r;
	}
}
