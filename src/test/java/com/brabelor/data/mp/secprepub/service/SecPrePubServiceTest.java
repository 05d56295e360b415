/*
 * Saves two pre-published issue rows of class FX through the service built in init, then queries
 * them by class and checks the menu id, the row count and the page total that queryByCondition
 * returns in its QueryRes.
 */
package com.brabelor.data.mp.secprepub.service;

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
 * Pre-published issue rows, listed under the securityPrePublish menu with the page total.
 */
public class SecPrePubServiceTest {

	private static ISecPrePubService service;

	@BeforeClass
	public static void init() {
		// The JDBC URL is set before Application.init, and the service is created only after that;
		// MODE=Oracle and DB_CLOSE_DELAY=-1 are H2 options for Oracle syntax and for keeping the
		// in-memory database, named after this class, open while the JVM runs.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecPrePubServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecPrePubService.class);
	}

	/**
	 * Sets only class, security, market and the two date fields, as yyyy-MM-dd strings; callers
	 * set anything else on the returned object.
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
	public void rowsAreListedWithTheirTotal() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(equ("FX", "730011", "XSHG", "2024-08-01", "2024-08-05"));
		list.add(equ("FX", "730012", "XSHE", "2024-08-10", "2024-08-15"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecEqu");
		cond.put("C_EQU_CLS", "FX");
		PageInation page = new PageInation();
		// A fresh PageInation with no size set is passed; both FX rows and a total of 2 are
		// expected, so no other FX rows may exist in this database.
		QueryRes res = service.queryByCondition(cond, page);
		assertEquals("securityPrePublish", res.getMenuId());
		assertEquals(2, res.getDataList().size());
		assertEquals(2, res.getPage().getTotalNum());
	}
}
