/*
 * Checks that the issue service lists FX rows of the security equity table under the
 * securityPublish menu and filters them by registration day through D_BEGIN_FX. queryByCondition
 * returns a QueryRes carrying the menu id and the page of rows. A fresh PageInation is passed with
 * its defaults.
 */
package com.brabelor.data.mp.secfx.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Issue rows of the security equity table, listed under the securityPublish menu by registration day.
 */
public class SecFxServiceTest {

	private static ISecFxService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecFxServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecFxService.class);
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
	public void issueRowsAreListedByRegistrationDay() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// The first row's ex-right day equals the later filter day, but its registration day falls
		// before it.
		list.add(equ("FX", "730001", "XSHG", "2024-07-01", "2024-07-05"));
		list.add(equ("FX", "730002", "XSHG", "2024-07-10", "2024-07-15"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecEqu");
		cond.put("C_EQU_CLS", "FX");
		cond.put("D_BEGIN_FX", "2024-07-05");
		QueryRes res = service.queryByCondition(cond, new PageInation());
		assertEquals("securityPublish", res.getMenuId());
		// Only 730002 is listed. 730001 is left out even though its ex-right day equals the filter
		// day, which shows the filter reads the registration day.
		assertEquals(1, res.getDataList().size());
		assertEquals("730002", ((SecEqu) res.getDataList().get(0)).getC_SEC_CODE());
	}
}
