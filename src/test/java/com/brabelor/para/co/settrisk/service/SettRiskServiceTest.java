/*
 * Saves settlement risk rows for two portfolios and checks finding them by portfolio, counting by
 * audit state and refusing a malformed condition name. A second test seeds a function row and an
 * audited source row with SQL, copies the source to two portfolios and counts the unaudited
 * copies.
 */
package com.brabelor.para.co.settrisk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.co.settrisk.pojo.SettRisk;
import com.brabelor.para.co.settrisk.service.impl.SettRiskService;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Settlement risk fund settings: rows saved for two portfolios, found by portfolio and by audit state.
 */
public class SettRiskServiceTest {

	private static ISettRiskService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SettRiskServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISettRiskService.class);
	}

	@Test
	public void savedRowsAreFoundByConditionAndAuditState() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(row("P001"));
		rows.add(row("P002"));
		service.insert(rows);

		// The ARRAY_ prefixed name filters on C_PORT_CODE; P001 matches one of the two rows.
		List<BasePojo> found = query("ARRAY_C_PORT_CODE", "P001");
		assertEquals(1, found.size());
		SettRisk r = (SettRisk) found.get(0);
		assertEquals("P001", r.getC_PORT_CODE());
		service.auditById(found);
		// One of the two rows was audited, so each audit-state filter finds 1; the empty value is
		// still put in the map.
		assertEquals(1, query("SearchAudit", "").size());
		assertEquals(1, query("SearchUnAudit", "").size());
		try {
			query("C-PORT", "x");
			fail("a malformed condition name must be refused");
		} catch (Exception e) {
			// String.valueOf keeps a null message from throwing inside the catch.
			assertEquals(true, String.valueOf(e.getMessage()).contains("查询条件名不合法"));
		}
	}

	@Test
	public void copyUnderReviewReachesEveryTargetPortfolio() throws Exception {
		TestRows.sql("INSERT INTO T_S_FUN (C_FUN_CODE, N_CHECK) VALUES ('settleRisk', 1)",
				"INSERT INTO T_P_CO_SETT_RISK (C_IDEN, C_PORT_CODE, N_CHECK_STATE) VALUES ('SR', 'SR0', 1)");
		try {
			((SettRiskService) service).copy("SR0", new String[] { "SR1", "SR2" }, "settRisk", "copySettRisk", "0");
			// Both copies must exist with N_CHECK_STATE 0, although the source row has state 1.
			assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_P_CO_SETT_RISK WHERE C_PORT_CODE IN ('SR1', 'SR2') AND N_CHECK_STATE = 0"));
		} finally {
			// LIKE 'SR%' removes the source and the copies alike, so the audited SR0 row cannot
			// raise the other test's audit count in either run order.
			TestRows.sql("DELETE FROM T_P_CO_SETT_RISK WHERE C_PORT_CODE LIKE 'SR%'");
		}
	}

	private static List<BasePojo> query(String name, String value) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SettRisk");
		cond.put(name, value);
		return service.queryListByCondition(cond);
	}

	private static SettRisk row(String c_PORT_CODE) {
		SettRisk r = new SettRisk();
		r.setC_PORT_CODE(c_PORT_CODE);
		return r;
	}
}
