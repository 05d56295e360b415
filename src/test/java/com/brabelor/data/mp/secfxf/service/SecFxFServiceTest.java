/*
 * Checks that issue-fee rows are saved, found from a start day through D_BEGIN, and changed by id.
 * Stock cost travels as a string, so the updated value is parsed to a double before comparing.
 * That way either 55 or 55.00 from the database passes.
 */
package com.brabelor.data.mp.secfxf.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.mp.secfxf.pojo.SecFxf;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Issue-fee rows (T_D_MP_SEC_FXF): saved, found by day range, then changed by id.
 */
public class SecFxFServiceTest {

	private static ISecFxFService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecFxFServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecFxFService.class);
	}

	private static SecFxf row(String sec, String cost, String day) {
		SecFxf p = new SecFxf();
		p.setC_SEC_CODE(sec);
		p.setN_STOCK_COST(cost);
		// Every row gets value 1; only security, cost and day vary.
		p.setN_VALUE("1");
		p.setD_DATE(day);
		return p;
	}

	@Test
	public void rowsAreFoundByDayAndUpdated() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(row("F1", "100.5", "2024-01-02"));
		list.add(row("F2", "50", "2024-01-03"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecFxf");
		cond.put("D_BEGIN", "2024-01-03");
		List<BasePojo> found = service.queryListByCondition(cond);
		// A start day of 3 January leaves out F1, dated the 2nd, and keeps F2.
		assertEquals(1, found.size());
		SecFxf r = (SecFxf) found.get(0);
		assertEquals("F2", r.getC_SEC_CODE());
		r.setN_STOCK_COST("55");
		// The row from the query keeps its id, which updateById uses to find the stored row.
		service.updateById(r);
		r = (SecFxf) service.queryListByCondition(cond).get(0);
		assertEquals(55, Double.parseDouble(r.getN_STOCK_COST()), 1e-9);
	}
}
