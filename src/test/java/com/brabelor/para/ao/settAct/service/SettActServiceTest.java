/*
 * Drives ISettActService, obtained from the framework's service factory, against an in-memory H2
 * database in Oracle mode. Two rows are inserted, the DS1 row is found by a column condition and
 * audited, and the audited and unaudited filters are then counted. A condition name the service
 * refuses must end in an exception.
 */
package com.brabelor.para.ao.settAct.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.settAct.pojo.SettAct;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Settlement account settings: rows saved for two portfolios, found by portfolio and by audit state.
 */
public class SettActServiceTest {

	private static ISettActService service;

	@BeforeClass
	public static void init() {
		// The URL is set before Application.init so the framework's pool opens this named
		// in-memory database. DB_CLOSE_DELAY=-1 keeps it alive between connections.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SettActServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISettActService.class);
	}

	@Test
	public void savedRowsAreFoundByConditionAndAuditState() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(row("P001", "DS1", "1"));
		rows.add(row("P002", "DS2", "2"));
		service.insert(rows);

		List<BasePojo> found = query("C_DS_CODE", "DS1");
		assertEquals(1, found.size());
		SettAct r = (SettAct) found.get(0);
		assertEquals("P001", r.getC_PORT_CODE());
		assertEquals("1", r.getC_JS_MODE());
		// Only the DS1 row is audited, so each audit-state filter below counts exactly one of the
		// two inserted rows.
		service.auditById(found);
		assertEquals(1, query("SearchAudit", "").size());
		assertEquals(1, query("SearchUnAudit", "").size());
		try {
			// The hyphen makes the name unacceptable. The check relies on the exception message
			// containing the service's fixed text, and String.valueOf turns a null message into
			// "null" instead of throwing.
			query("C-PORT", "x");
			fail("a malformed condition name must be refused");
		} catch (Exception e) {
			assertEquals(true, String.valueOf(e.getMessage()).contains("查询条件名不合法"));
		}
	}

	/**
	 * The dataClass entry names the pojo type and the single extra entry is the column or filter
	 * name. The audit-state filters are passed with an empty value.
	 */
	private static List<BasePojo> query(String name, String value) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SettAct");
		cond.put(name, value);
		return service.queryListByCondition(cond);
	}

	private static SettAct row(String c_PORT_CODE, String c_DS_CODE, String c_JS_MODE) {
		SettAct r = new SettAct();
		r.setC_PORT_CODE(c_PORT_CODE);
		r.setC_DS_CODE(c_DS_CODE);
		r.setC_JS_MODE(c_JS_MODE);
		return r;
	}
}
