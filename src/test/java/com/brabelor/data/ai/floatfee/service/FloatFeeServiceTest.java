/*
 * Stores two floating-fee rows for ports FF1 and FF2 and checks that a business-type filter
 * returns the FF2 row with its amount. It then audits that row and checks that the unaudited
 * filter returns only FF1. The second query reuses the same condition map, so the type filter has
 * to be removed first.
 */
package com.brabelor.data.ai.floatfee.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ai.floatfee.pojo.FloatFee;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java.math.BigDecimal;

/**
 * Floating management fees: saved, then found by business type; audited rows by check state.
 */
public class FloatFeeServiceTest {

	private static IFloatFeeService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FloatFeeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IFloatFeeService.class);
	}

	/**
	 * Uses a fixed trade day. The amount is built from a decimal string, so a value such as 12.5
	 * keeps its exact scale.
	 */
	private static FloatFee fee(String port, String type, String money) {
		FloatFee p = new FloatFee();
		p.setC_PORT_CODE(port);
		p.setD_TRADE("2024-01-02");
		p.setC_BUSITYPE(type);
		p.setN_ACT_MONEY(new BigDecimal(money));
		return p;
	}

	@Test
	public void feesAreFoundByTypeAndCheckState() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(fee("FF1", "A", "12.5"));
		list.add(fee("FF2", "B", "7"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "FloatFee");
		cond.put("C_BUSITYPE", "B");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		FloatFee b = (FloatFee) found.get(0);
		assertEquals("FF2", b.getC_PORT_CODE());
		// compareTo ignores scale, unlike BigDecimal.equals, so 7 and a stored 7.00 still count as
		// equal.
		assertEquals(0, new BigDecimal("7").compareTo(b.getN_ACT_MONEY()));

		List<BasePojo> audit = new ArrayList<BasePojo>();
		audit.add(b);
		// The row just read back is the one audited, so it carries the id the query returned.
		service.auditById(audit);
		// Without this removal the next query would still be limited to type B, whose only row is
		// now audited.
		cond.remove("C_BUSITYPE");
		// With FF2 audited above, this check-state filter is expected to return only FF1.
		cond.put("N_CHECK_STATE", "SearchUnAudit");
		found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		assertEquals("FF1", ((FloatFee) found.get(0)).getC_PORT_CODE());
	}
}
