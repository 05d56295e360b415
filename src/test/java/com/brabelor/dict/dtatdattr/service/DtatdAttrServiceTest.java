/*
 * Lists dictionary trade attributes through the registry service by business type and by check
 * state. init seeds three attributes with TestRows, then inserts a fourth through the service
 * without an id. The test queries by C_BUSI_TYPE and then by N_CHECK_STATE alone.
 */
package com.brabelor.dict.dtatdattr.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

import dataservice.comm.pojo.DtatdAttrTree;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

/**
 * Trade attributes of the dictionary: listed by business type in N_ORDER order, and by check state.
 */
public class DtatdAttrServiceTest {

	/**
	 * Created once in init and shared by the test.
	 */
	private static IDtatdAttrService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:DtatdAttrServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The GP rows are seeded with N_ORDER 2 then 1; the JJ row is the only one with check
		// state 0.
		TestRows.sql("INSERT INTO T_S_DTA_TD_ATTR (C_IDEN, C_DTA_CODE, C_DTA_NAME, C_BUSI_TYPE, N_ORDER, N_CHECK_STATE) VALUES "
				+ "('1', 'DTA1', 'buy', 'GP', 2, 1), ('2', 'DTA2', 'sell', 'GP', 1, 1), ('3', 'DTA3', 'subscribe', 'JJ', 3, 0)");
		service = YssServiceFactory.getInstance().createService(IDtatdAttrService.class);
		// the table has no id column: a new attribute is saved without one
		DtatdAttrTree redeem = new DtatdAttrTree();
		redeem.setC_DTA_CODE("DTA4");
		redeem.setC_DTA_NAME("redeem");
		redeem.setC_BUSI_TYPE("HG");
		// Inserted with type HG only; no order or check state is set.
		service.insert(java.util.Arrays.asList((BasePojo) redeem));
	}

	@Test
	public void attributesAreListedByTypeAndCheckState() throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "DtatdAttrTree");
		cond.put("C_BUSI_TYPE", "GP");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(2, found.size());
		// DTA2 has N_ORDER 1, so it comes first although it was seeded second; the second row
		// carries order 2.
		assertEquals("DTA2", ((DtatdAttrTree) found.get(0)).getC_DTA_CODE());
		assertEquals(2, ((DtatdAttrTree) found.get(1)).getN_ORDER());
		cond.put("C_BUSI_TYPE", "HG");
		// HG matches only the attribute saved through the service in init.
		assertEquals("redeem", ((DtatdAttrTree) service.queryListByCondition(cond).get(0)).getC_DTA_NAME());

		cond.remove("C_BUSI_TYPE");
		// With the type filter removed, SearchUnAudit selects by check state; only the subscribe
		// row, seeded with state 0, comes back.
		cond.put("N_CHECK_STATE", "SearchUnAudit");
		found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		assertEquals("subscribe", ((DtatdAttrTree) found.get(0)).getC_DTA_NAME());
	}
}
