/*
 * Checks that holding-check rows can be audited selectively and then listed by check state. Only
 * the row for 160001 is audited, so the SearchAudit filter should return it alone. That row is
 * identified by its tag code 160002.
 */
package com.brabelor.data.mp.secpd.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holding-check rows (C_EQU_CLS 'PD'): saved and audited; the audited ones are found by check state.
 */
public class SecEquPdServiceTest {

	private static ISecEquPdService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecEquPdServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecEquPdService.class);
	}

	private static SecEqu equ(String cls, String sec, String mkt, String reg, String exr) {
		SecEqu p = new SecEqu();
		p.setC_EQU_CLS(cls);
		p.setC_SEC_CODE(sec);
		p.setC_MKT_CODE(mkt);
		p.setD_REG(reg);
		p.setD_EXR(exr);
		return p;
	}

	@Test
	public void auditedRowsAreFoundByCheckState() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		SecEqu a = equ("PD", "160001", "XSHE", "2024-05-01", "");
		// Only this row carries a tag code, which later identifies it among the results.
		a.setC_SEC_CODE_TAG("160002");
		list.add(a);
		list.add(equ("PD", "160003", "XSHG", "2024-05-02", ""));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecEqu");
		cond.put("C_EQU_CLS", "PD");
		cond.put("C_SEC_CODE", "160001");
		// The C_SEC_CODE filter narrows the rows to audit to 160001 alone.
		List<BasePojo> audit = service.queryListByCondition(cond);
		service.auditById(audit);

		// With the code filter removed, the check-state filter alone must separate the audited row
		// from the unaudited 160003.
		cond.remove("C_SEC_CODE");
		cond.put("N_CHECK_STATE", "SearchAudit");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		assertEquals("160002", ((SecEqu) found.get(0)).getC_SEC_CODE_TAG());
	}
}
