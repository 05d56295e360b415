/*
 * Checks that the group fund service reports sub-accounts for a general-ledger portfolio only once
 * its settings are audited: "" before the audit, "true" after it, and "" for an unknown or absent
 * portfolio code.
 */
package com.brabelor.para.co.groupfundsett.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.co.groupfundsett.pojo.groupFundPara;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Group fund settlement: a general-ledger portfolio has sub-accounts once an audited setting names them.
 */
public class GroupFundServiceTest {

	private static IGroupFundService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:GroupFundServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IGroupFundService.class);
	}

	@Test
	public void subAccountsOfAuditedSettings() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(para("ZZ1", "FZ1"));
		rows.add(para("ZZ1", "FZ2"));
		service.insert(rows);
		// Both rows were just inserted and are not audited yet, so nothing counts.
		assertEquals("", service.getPortCodeSub(cond("ZZ1")));

		HashMap<String, Object> q = new HashMap<String, Object>();
		q.put("dataClass", "groupFundPara");
		// The query filters on nothing but dataClass, so every row in the table is audited, both
		// ZZ1 rows included.
		service.auditById(service.queryListByCondition(q));
		assertEquals("true", service.getPortCodeSub(cond("ZZ1")));
		assertEquals("", service.getPortCodeSub(cond("ZZ2")));
		// no portfolio code: nothing found
		assertEquals("", service.getPortCodeSub(new HashMap<String, Object>()));
	}

	private static HashMap<String, Object> cond(String port) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("C_PORT_CODE", port);
		return m;
	}

	private static groupFundPara para(String port, String sub) {
		groupFundPara r = new groupFundPara();
		r.setC_PORT_CODE(port);
		r.setC_PORT_CODE_SUB(sub);
		return r;
	}
}
