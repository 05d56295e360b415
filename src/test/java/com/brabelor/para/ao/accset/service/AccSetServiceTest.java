/*
 * Inserts one setting that lists two trustees and carries a JSON mapping, checks that it becomes
 * one setting row and one mapping row per trustee, then asks the duplicate check about settings
 * that do and do not match a saved one.
 */
package com.brabelor.para.ao.accset.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.accset.pojo.AccSet;
import com.brabelor.para.ao.accsetrela.pojo.AccSetRela;
import com.brabelor.para.ao.accsetrela.service.IAccSetRelaService;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fund-transfer account settings: one row per trustee with its subject mappings; a second setting of
 * the same trustee, item, business type and market is reported as existing.
 */
public class AccSetServiceTest {

	private static IAccSetService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:AccSetServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IAccSetService.class);
	}

	@Test
	public void savedPerTrusteeWithMappingsAndDuplicatesReported() throws Exception {
		AccSet set = row("T1,T2", "XSHG");
		// The mapping is a JSON array of one object; its content 1001 is expected on every mapping
		// row written.
		set.setC_ACC_SET_RELA("[{\"c_DV_CON\":\"C1\",\"c_DV_RELA\":\"R1\",\"c_CONTENT\":\"1001\"}]");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(set);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "AccSet");
		List<BasePojo> rows = service.queryListByCondition(cond);
		// One object with the trustees T1,T2 comes back as 2 rows.
		assertEquals(2, rows.size());

		IAccSetRelaService relaService = YssServiceFactory.getInstance().createService(IAccSetRelaService.class);
		HashMap<String, Object> relaCond = new HashMap<String, Object>();
		relaCond.put("dataClass", "AccSetRela");
		List<BasePojo> relas = relaService.queryListByCondition(relaCond);
		assertEquals(2, relas.size());
		for (BasePojo p : relas) {
			assertEquals("1001", ((AccSetRela) p).getC_CONTENT());
		}

		String dup = service.checkSaveData(row("T2", "XSHG"));
		// T2 on XSHG repeats a saved setting, so the message contains 已存在; the message also serves
		// as the assertion text.
		assertTrue(dup, dup.contains("已存在"));
		assertEquals("success", service.checkSaveData(row("T2", "XSHE")));
	}

	/**
	 * Item codes and business type are fixed, so rows differ only by trustee and market.
	 */
	private static AccSet row(String trustee, String mkt) {
		AccSet r = new AccSet();
		r.setC_TRUSTEE(trustee);
		r.setC_DVA_ITEM_CODE_P("ZJHH");
		r.setC_DVA_ITEM_CODE("ZJHH_HB");
		r.setC_BUSINESS_TYPE("B1");
		r.setC_MKT_CODE(mkt);
		return r;
	}
}
