/*
 * Stores links from portfolios to cash accounts through the service the framework factory creates,
 * reads them back by portfolio, audits one of them, then counts links by account type and rereads
 * the audit state of each. The insert, query, audit and count run in one test, so each assertion
 * depends on the steps before it.
 */
package com.brabelor.para.ab.portrelacash.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ab.portrelacash.pojo.PortRelaCash;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 组合关联现金账户：按组合查询关联的账户，审核后按审核状态计数。
 */
public class PortRelaCashServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiPortRelaCash;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	private static PortRelaCash rela(String port, String acc, String type) {
		PortRelaCash r = new PortRelaCash();
		r.setC_PORT_CODE(port);
		r.setC_RELA_CODE(acc);
		r.setC_ACCOUNT_TYPE(type);
		return r;
	}

	@Test
	public void accountsOfAPortfolio() throws Exception {
		IPortRelaCashService service = YssServiceFactory.getInstance().createService(IPortRelaCashService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(rela("P001", "ACC1", "CASH"));
		list.add(rela("P001", "ACC2", "DEPOSIT"));
		list.add(rela("P002", "ACC3", "CASH"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "PortRelaCash");
		cond.put("ARRAY_C_PORT_CODE", "P001");
		// Of the three rows inserted, two belong to P001, so the size is 2; the index checks rely
		// on ACC1 coming back before ACC2.
		List<BasePojo> found = service.queryByCondition(cond).getDataList();
		assertEquals(2, found.size());
		assertEquals("ACC1", ((PortRelaCash) found.get(0)).getC_RELA_CODE());
		assertEquals("DEPOSIT", ((PortRelaCash) found.get(1)).getC_ACCOUNT_TYPE());

		List<BasePojo> audit = new ArrayList<BasePojo>();
		audit.add(found.get(0));
		service.auditById(audit);
		HashMap<String, Object> cash = new HashMap<String, Object>();
		cash.put("dataClass", "PortRelaCash");
		cash.put("C_ACCOUNT_TYPE", "CASH");
		// The count comes back as a string and takes in both CASH rows, ACC1 of P001 and ACC3 of
		// P002, whether audited or not.
		assertEquals("2", service.queryDataTotal(cash));
		List<BasePojo> again = service.queryByCondition(cond).getDataList();
		assertEquals(1, again.get(0).getAuditState());
		assertEquals(0, again.get(1).getAuditState());
	}
}
