/*
 * Stores three rate rows and checks that a security-code filter combined with a lower trade-day
 * bound picks out exactly one of them. The service comes from the factory once the framework has
 * started against this class's own in-memory database.
 */
package com.brabelor.data.ai.fifactrate.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ai.fifactrate.pojo.FiFactRate;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Actual interest rates of fixed-income holdings: saved, then found by security and trade-day range.
 */
public class FiFactRateServiceTest {

	private static IFiFactRateService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FiFactRateServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IFiFactRateService.class);
	}

	/**
	 * Every rate row belongs to port FR1, and D_CHANGE is set equal to D_TRADE.
	 */
	private static FiFactRate rate(String sec, String day, String r) {
		FiFactRate p = new FiFactRate();
		p.setC_PORT_CODE("FR1");
		p.setC_SEC_CODE(sec);
		p.setD_TRADE(day);
		p.setD_CHANGE(day);
		p.setN_FACT_RATE(r);
		return p;
	}

	@Test
	public void ratesAreFoundBySecurityAndDayRange() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(rate("B1", "2024-01-02", "0.035"));
		list.add(rate("B1", "2024-02-02", "0.04"));
		list.add(rate("B2", "2024-02-03", "0.05"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "FiFactRate");
		cond.put("C_SEC_CODE", "B1");
		// This is a lower bound on D_TRADE. B1's first rate falls before it and B2 is dropped by
		// the security filter, which leaves only B1's 0.04 rate.
		cond.put("D_TRADE_BEGIN", "2024-01-15");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		// The rate is held as a string, so it is parsed and compared with a small delta.
		assertEquals(0.04, Double.parseDouble(((FiFactRate) found.get(0)).getN_FACT_RATE()), 1e-9);
	}
}
