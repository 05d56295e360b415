/*
 * Inserts interest rows for two portfolios, finds one by portfolio, audits it and counts rows by
 * audit state, then checks that a malformed condition name is refused with an exception.
 */
package com.brabelor.para.ao.accrws.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.accrws.pojo.AccrWs;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Interest on funds awaiting carry-over: rows saved for two portfolios, found by portfolio and by audit state.
 */
public class AccrWsServiceTest {

	private static IAccrWsService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:AccrWsServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IAccrWsService.class);
	}

	@Test
	public void savedRowsAreFoundByConditionAndAuditState() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(row("P001", "0.035", 365));
		rows.add(row("P002", "0.01", 360));
		service.insert(rows);

		List<BasePojo> found = query("ARRAY_C_PORT_CODE", "P001");
		assertEquals(1, found.size());
		AccrWs r = (AccrWs) found.get(0);
		// The rate is held as a string, so it is compared as text.
		assertEquals("0.035", r.getN_ACCR_RATE());
		assertEquals(365, r.getN_YEAR_DAYS());
		service.auditById(found);
		assertEquals(1, query("SearchAudit", "").size());
		// After only the P001 row is audited, each of the two audit filters matches one row; their
		// value is left empty.
		assertEquals(1, query("SearchUnAudit", "").size());
		try {
			query("C-PORT", "x");
			// fail throws an AssertionError, which is not an Exception, so the catch below does
			// not swallow it.
			fail("a malformed condition name must be refused");
		} catch (Exception e) {
			// String.valueOf keeps a null message from throwing here; the check looks for a fixed
			// text in the message.
			assertEquals(true, String.valueOf(e.getMessage()).contains("查询条件名不合法"));
		}
	}

	/**
	 * Builds a one-condition map with the AccrWs data class and returns the plain list.
	 */
	private static List<BasePojo> query(String name, String value) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "AccrWs");
		cond.put(name, value);
		return service.queryListByCondition(cond);
	}

	private static AccrWs row(String c_PORT_CODE, String n_ACCR_RATE, int n_YEAR_DAYS) {
		AccrWs r = new AccrWs();
		r.setC_PORT_CODE(c_PORT_CODE);
		r.setN_ACCR_RATE(n_ACCR_RATE);
		r.setN_YEAR_DAYS(n_YEAR_DAYS);
		return r;
	}
}
