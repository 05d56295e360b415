/*
 * Saves suspension rows for two securities and checks finding one by security code, that its
 * fields come back as stored, counting by audit state and refusing a malformed condition name.
 */
package com.brabelor.para.co.suspended.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.co.suspended.pojo.Suspended;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Suspension settings: rows saved for two securities, found by security and by audit state.
 */
public class SuspendedServiceTest {

	private static ISuspendedService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SuspendedServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISuspendedService.class);
	}

	@Test
	public void savedRowsAreFoundByConditionAndAuditState() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(row("600000 CG", "TP", "2024-01-02"));
		// This is the row read back below, so its attribute code FP and begin date are the values
		// asserted.
		rows.add(row("000001 CS", "FP", "2024-02-01"));
		service.insert(rows);

		// A plain column name is used here, not the ARRAY_ form, and the full value, space
		// included, must match.
		List<BasePojo> found = query("C_SEC_CODE", "000001 CS");
		assertEquals(1, found.size());
		Suspended r = (Suspended) found.get(0);
		assertEquals("FP", r.getC_DTA_CODE());
		assertEquals("2024-02-01", r.getD_BEGIN());
		// Auditing the found row leaves one audited and one unaudited row, hence 1 for each
		// filter.
		service.auditById(found);
		assertEquals(1, query("SearchAudit", "").size());
		assertEquals(1, query("SearchUnAudit", "").size());
		try {
			// The hyphen makes C-PORT malformed; String.valueOf keeps a null message from throwing
			// inside the catch.
			query("C-PORT", "x");
			fail("a malformed condition name must be refused");
		} catch (Exception e) {
			assertEquals(true, String.valueOf(e.getMessage()).contains("查询条件名不合法"));
		}
	}

	private static List<BasePojo> query(String name, String value) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "Suspended");
		cond.put(name, value);
		return service.queryListByCondition(cond);
	}

	private static Suspended row(String c_SEC_CODE, String c_DTA_CODE, String d_BEGIN) {
		Suspended r = new Suspended();
		r.setC_SEC_CODE(c_SEC_CODE);
		r.setC_DTA_CODE(c_DTA_CODE);
		r.setD_BEGIN(d_BEGIN);
		return r;
	}
}
