/*
 * Saves two security valuation rows for different portfolios, finds one by portfolio and audits
 * it. It then checks that the audited and unaudited searches each find one row, and that a
 * hyphenated condition name fails with the invalid-name message.
 */
package com.brabelor.para.ao.secVal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.secVal.pojo.SecVal;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Security valuation settings: rows saved for two portfolios, found by portfolio and by audit state.
 */
public class SecValServiceTest {

	private static ISecValService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecValServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecValService.class);
	}

	@Test
	public void savedRowsAreFoundByConditionAndAuditState() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(row("P001", "600000 CG", "1000.5"));
		rows.add(row("P002", "000001 CS", "88"));
		service.insert(rows);

		// Only the P002 row matches.
		List<BasePojo> found = query("ARRAY_C_PORT_CODE", "P002");
		assertEquals(1, found.size());
		SecVal r = (SecVal) found.get(0);
		assertEquals("000001 CS", r.getC_SEC_CODE());
		// The market value is read back as the string it was saved with.
		assertEquals("88", r.getN_STOCK_MKT());
		// After this audit, P001 remains the only unaudited row.
		service.auditById(found);
		assertEquals(1, query("SearchAudit", "").size());
		assertEquals(1, query("SearchUnAudit", "").size());
		try {
			// Any exception fails the test unless its message contains the invalid-condition-name
			// text.
			query("C-PORT", "x");
			fail("a malformed condition name must be refused");
		} catch (Exception e) {
			assertEquals(true, String.valueOf(e.getMessage()).contains("查询条件名不合法"));
		}
	}

	/**
	 * SearchAudit and SearchUnAudit are passed as keys with an empty value.
	 */
	private static List<BasePojo> query(String name, String value) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecVal");
		cond.put(name, value);
		return service.queryListByCondition(cond);
	}

	private static SecVal row(String c_PORT_CODE, String c_SEC_CODE, String n_STOCK_MKT) {
		SecVal r = new SecVal();
		r.setC_PORT_CODE(c_PORT_CODE);
		r.setC_SEC_CODE(c_SEC_CODE);
		r.setN_STOCK_MKT(n_STOCK_MKT);
		return r;
	}
}
