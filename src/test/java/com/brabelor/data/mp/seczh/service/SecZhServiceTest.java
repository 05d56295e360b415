/*
 * Inserts two conversion rows of class ZH from the same source security 110001 with different
 * target codes. Filtering by class and source must find both; adding a target pattern must leave
 * only the row priced 10.5.
 */
package com.brabelor.data.mp.seczh.service;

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
 * Conversion rows (C_EQU_CLS 'ZH'): saved, then found by source security and target code.
 */
public class SecZhServiceTest {

	private static ISecZhService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecZhServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecZhService.class);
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
	public void conversionRowsAreFoundByTarget() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// Both rows pass an empty string as D_EXR; only a sets N_PRICE_PLAC.
		SecEqu a = equ("ZH", "110001", "XSHG", "2024-02-01", "");
		a.setC_SEC_CODE_TAG("600001");
		a.setN_PRICE_PLAC("10.5");
		SecEqu b = equ("ZH", "110001", "XSHG", "2024-02-02", "");
		b.setC_SEC_CODE_TAG("600002");
		list.add(a);
		list.add(b);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecEqu");
		cond.put("C_EQU_CLS", "ZH");
		cond.put("C_SEC_CODE", "110001");
		// The same map is reused: first without a target, which gives 2, then with the target
		// condition added to it.
		assertEquals(2, service.queryListByCondition(cond).size());
		// Read as a LIKE pattern, '6000%1' matches 600001, where '%' covers the extra '0', but not
		// 600002, whose last digit is 2.
		cond.put("C_SEC_CODE_TAG", "6000%1");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		assertEquals(10.5, Double.parseDouble(((SecEqu) found.get(0)).getN_PRICE_PLAC()), 1e-9);
	}
}
