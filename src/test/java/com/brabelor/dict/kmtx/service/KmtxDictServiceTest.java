/*
 * Checks the subject dictionary and the plan subject-system services on an in-memory database set
 * up once in init. One test inserts a three-level subject chain under plan KT1 and one subject
 * under KT2, lists KT1's subjects and calls the database functions GETLEVEL_KM and GETKM_LEVEL.
 * The other test saves the subject system of two plans and lists one of them.
 */
package com.brabelor.dict.kmtx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dict.kmtx.pojo.KmRelaDict;
import com.brabelor.fina.sc.km.pojo.KMCore;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

/**
 * Subject dictionary: the subjects of a plan under its first-level subjects (the level functions of the
 * database), and the subject system of each plan.
 */
public class KmtxDictServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:KmtxDictServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * A parent code of [root] marks a first-level subject; the name is built from the code.
	 */
	private static KMCore km(String plan, String code, String parent) {
		KMCore k = new KMCore();
		k.setC_PLAN_CODE(plan);
		k.setC_KM_CODE(code);
		k.setC_KM_NAME("科目" + code);
		k.setC_KM_CODE_P(parent);
		return k;
	}

	@Test
	public void subjectsOfThePlanUnderItsFirstLevelSubjects() throws Exception {
		IKmtxDictService service = YssServiceFactory.getInstance().createService(IKmtxDictService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		// Each child code extends its parent's code by two digits: 1002, 100201, 10020101.
		list.add(km("KT1", "1002", "[root]"));
		list.add(km("KT1", "100201", "1002"));
		list.add(km("KT1", "10020101", "100201"));
		list.add(km("KT2", "2202", "[root]"));
		// insert returns a message text that has to contain SaveOK.
		assertTrue(service.insert(list).contains("SaveOK"));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "KMCore");
		cond.put("C_PLAN_CODE", "KT1");
		// Three KT1 subjects; KT2's subject is filtered out by plan.
		assertEquals(3, service.queryListByCondition(cond).size());
		// GETLEVEL_KM('10020101', 2) must give the level-2 code 100201; exactly one row has
		// C_KM_CODE 1002, so the count is 1 only if the function matches.
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_F_SC_KM WHERE GETLEVEL_KM('10020101', 2) = '100201' AND C_KM_CODE = '1002'"));
		// 10020101 is built as 4 + 2 + 2 digits, so its level is 3; TestRows.count reads the
		// single value.
		assertEquals(3, TestRows.count("SELECT GETKM_LEVEL('10020101') FROM DUAL"));
	}

	@Test
	public void subjectSystemOfEachPlan() throws Exception {
		IKmtxRelaDictService service = YssServiceFactory.getInstance().createService(IKmtxRelaDictService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		for (String[] r : new String[][] { { "KT1", "KJ2007" }, { "KT2", "KJ2019" } }) {
			KmRelaDict d = new KmRelaDict();
			d.setC_PLAN_CODE(r[0]);
			d.setC_KM_SPEC(r[1]);
			list.add(d);
		}
		assertTrue(service.insert(list).contains("SaveOK"));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "KmRelaDict");
		cond.put("C_PLAN_CODE", "KT2");
		List<BasePojo> found = service.queryListByCondition(cond);
		// Only KT2's row, with its own subject system.
		assertEquals(1, found.size());
		assertEquals("KJ2019", ((KmRelaDict) found.get(0)).getC_KM_SPEC());
	}
}
