/*
 * Checks that circulation rows of the security equity table are found by class, market and start
 * day together. Three rows are saved. The LT row on XSHG misses the market and the day, and the SP
 * row on XSHE misses the class, so only 000002 meets every filter.
 */
package com.brabelor.data.mp.seclt.service;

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
 * Circulation rows (C_EQU_CLS 'LT') of the security equity table: saved, then found by class, market and ex-right day.
 */
public class SecLtServiceTest {

	private static ISecLtService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecLtServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecLtService.class);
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
	public void circulationRowsAreFoundByMarketAndDay() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(equ("LT", "600001", "XSHG", "2024-03-01", "2024-03-05"));
		list.add(equ("LT", "000002", "XSHE", "2024-04-01", "2024-04-08"));
		list.add(equ("SP", "000003", "XSHE", "2024-04-01", "2024-04-09"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecEqu");
		cond.put("C_EQU_CLS", "LT");
		// The market filter is passed as a single code string. D_BEGIN also excludes the March
		// row, whose registration and ex-right days both fall before April.
		cond.put("ARRAY_C_MKT_CODE", "XSHE");
		cond.put("D_BEGIN", "2024-04-01");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		assertEquals("000002", ((SecEqu) found.get(0)).getC_SEC_CODE());
		// The ex-right day comes back in the same form it was saved.
		assertEquals("2024-04-08", ((SecEqu) found.get(0)).getD_EXR());
	}
}
