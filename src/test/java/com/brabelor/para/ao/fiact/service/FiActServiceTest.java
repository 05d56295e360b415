/*
 * Starts the application on its own in-memory database, saves two FiAct rows through the service,
 * then finds them again through condition maps built by the query helper. It audits one row and
 * checks both audit-state searches, then checks that a bad condition name is rejected.
 */
package com.brabelor.para.ao.fiact.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.fiact.pojo.FiAct;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Investment cost method settings: rows saved for two plans, found by plan and by audit state.
 */
public class FiActServiceTest {

	private static IFiActService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FiActServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IFiActService.class);
	}

	@Test
	public void savedRowsAreFoundByConditionAndAuditState() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(row("PL1", "GP", "0"));
		rows.add(row("PL2", "ZQ", "1"));
		service.insert(rows);

		// Only the PL2 row has that plan code, so exactly one row comes back.
		List<BasePojo> found = query("C_PLAN_CODE", "PL2");
		assertEquals(1, found.size());
		FiAct r = (FiAct) found.get(0);
		assertEquals("ZQ", r.getC_SEC_VAR_CODE());
		assertEquals("1", r.getN_FCLX());
		// Only the PL2 row is audited, so PL1 stays unaudited and each audit-state search finds
		// one row.
		service.auditById(found);
		assertEquals(1, query("SearchAudit", "").size());
		assertEquals(1, query("SearchUnAudit", "").size());
		try {
			// The hyphenated name is expected to fail with a message containing the service's
			// invalid-condition-name text. String.valueOf guards against a null message.
			query("C-PORT", "x");
			fail("a malformed condition name must be refused");
		} catch (Exception e) {
			assertEquals(true, String.valueOf(e.getMessage()).contains("查询条件名不合法"));
		}
	}

	/**
	 * Every query names the pojo through dataClass and adds one condition. The audit-state
	 * searches pass their name as the key with an empty value.
	 */
	private static List<BasePojo> query(String name, String value) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "FiAct");
		cond.put(name, value);
		return service.queryListByCondition(cond);
	}

	/**
	 * Sets only the plan, security variety and N_FCLX, and leaves every other field at its
	 * default.
	 */
	private static FiAct row(String c_PLAN_CODE, String c_SEC_VAR_CODE, String n_FCLX) {
		FiAct r = new FiAct();
		r.setC_PLAN_CODE(c_PLAN_CODE);
		r.setC_SEC_VAR_CODE(c_SEC_VAR_CODE);
		r.setN_FCLX(n_FCLX);
		return r;
	}
}
