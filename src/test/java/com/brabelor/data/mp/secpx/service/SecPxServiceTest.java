/*
 * Inserts two DJ equity rows that differ in dividend code and ratio, finds one by C_DS_CODE,
 * raises its ratio through updateById and reads it back with the same condition map. The map is
 * not changed between the two queries, so the re-read must hit the row that was just updated.
 */
package com.brabelor.data.mp.secpx.service;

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
 * Dividend rows of the security equity table: saved, then found by dividend code; an update changes the ratio.
 */
public class SecPxServiceTest {

	private static ISecPxService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecPxServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecPxService.class);
	}

	/**
	 * Sets only class, security, market and the two date fields, as yyyy-MM-dd strings; callers
	 * add the dividend code and ratio on the returned object.
	 */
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
	public void dividendRowsAreFoundByCodeAndUpdated() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		SecEqu a = equ("DJ", "600010", "XSHG", "2024-06-01", "2024-06-02");
		a.setC_DS_CODE("PX01");
		a.setN_EQU_RATIO_PT("0.35");
		SecEqu b = equ("DJ", "600011", "XSHG", "2024-06-03", "2024-06-04");
		b.setC_DS_CODE("PX02");
		b.setN_EQU_RATIO_PT("0.5");
		list.add(a);
		list.add(b);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecEqu");
		cond.put("C_DS_CODE", "PX02");
		// Only b carries PX02, so exactly one row, security 600011, is expected.
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		SecEqu r = (SecEqu) found.get(0);
		assertEquals("600011", r.getC_SEC_CODE());
		r.setN_EQU_RATIO_PT("0.6");
		service.updateById(r);
		r = (SecEqu) service.queryListByCondition(cond).get(0);
		// The ratio is held as a string; parsing it and comparing with a 1e-9 tolerance accepts
		// 0.6 in any decimal form, such as 0.60.
		assertEquals(0.6, Double.parseDouble(r.getN_EQU_RATIO_PT()), 1e-9);
	}
}
