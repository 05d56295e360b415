/*
 * Inserts subject-check plans and their affirmations through framework-created services, then
 * queries both with condition maps. Each map names its data class with dataClass and asks for
 * audited rows with N_CHECK_STATE set to SearchAudit. Plans are filtered by C_PORT_CODE, and
 * affirmations by APPLY_C_PLAN_CODE holding a comma-separated list of plan codes.
 */
package kmchk.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import kmchk.pojo.KMChk;
import kmchk.service.IKMChkService;
import kmchkaffirm.pojo.KmChkAffirm;
import kmchkaffirm.service.IKmChkAffirmService;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The subject-check plans of a portfolio and their affirmations, queried as the net-value confirmation
 * queries them: audited plans of one portfolio, then the audited affirmations of a comma list of plans.
 */
public class KMChkServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcKMChkTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void auditedPlansOfAPortAndTheAffirmationsOfThosePlans() throws Exception {
		IKMChkService plans = YssServiceFactory.getInstance().createService(IKMChkService.class);
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(plan("PL1", "P001", 1));
		// PL2 is unaudited and PL3 belongs to P002, so only PL1 should match the plan query.
		rows.add(plan("PL2", "P001", 0));
		rows.add(plan("PL3", "P002", 1));
		plans.insert(rows);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("C_PORT_CODE", "P001");
		cond.put("N_CHECK_STATE", "SearchAudit");
		cond.put("dataClass", "KMChk");
		List<BasePojo> found = plans.queryByCondition(cond).getDataList();
		assertEquals(1, found.size());
		assertEquals("PL1", ((KMChk) found.get(0)).getC_PLAN_CODE());

		IKmChkAffirmService affirms = YssServiceFactory.getInstance().createService(IKmChkAffirmService.class);
		rows = new ArrayList<BasePojo>();
		rows.add(affirm("PL1", "same"));
		rows.add(affirm("PL3", "diff"));
		// PL30 starts with PL3, so the list must match whole codes and not prefixes; only PL1 and
		// PL3 are expected.
		rows.add(affirm("PL30", "diff"));
		affirms.insert(rows);
		cond = new HashMap<String, Object>();
		cond.put("dataClass", "KmChkAffirm");
		cond.put("N_CHECK_STATE", "SearchAudit");
		cond.put("APPLY_C_PLAN_CODE", "PL1,PL3");
		List<BasePojo> results = affirms.queryByCondition(cond).getDataList();
		assertEquals(2, results.size());
		// The first result is expected to be PL1's affirmation, identified by its result value
		// same.
		assertEquals("same", ((KmChkAffirm) results.get(0)).getC_DV_RESULT());
	}

	private static KMChk plan(String planCode, String portCode, int auditState) {
		KMChk plan = new KMChk();
		plan.setC_PLAN_CODE(planCode);
		plan.setC_PORT_CODE(portCode);
		// The audit state set here decides whether a SearchAudit query can find the row: 1 for
		// audited, 0 for not.
		plan.setAuditState(auditState);
		return plan;
	}

	private static KmChkAffirm affirm(String planCode, String result) {
		KmChkAffirm affirm = new KmChkAffirm();
		affirm.setC_PLAN_CODE(planCode);
		affirm.setC_DV_RESULT(result);
		affirm.setAuditState(1);
		return affirm;
	}
}
