/*
 * Inserts two USD rates for portfolio G1 through the service created in init, one on 2024-01-02 in
 * XSHG and one on 2024-01-05 in XHKG, then checks getGzRateExpress before and after auditing them.
 * Unaudited rows give an empty string. Once they are audited, a day picks the latest row on or
 * before it, and the overload with a market looks only at that market's rows.
 */
package com.brabelor.para.aa.gzhq.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.aa.gzhq.pojo.GzPrice;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Valuation exchange-rate expression: the latest audited rate on or before the day, optionally of one market.
 */
public class GzPriceServiceTest {

	/**
	 * Shared by the test methods; created in init after Application.init.
	 */
	private static IGzPriceService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:GzPriceServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IGzPriceService.class);
	}

	@Test
	public void latestAuditedRateOnOrBeforeTheDay() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(rate("2024-01-02", "XSHG", "7.10"));
		rows.add(rate("2024-01-05", "XHKG", "7.20"));
		service.insert(rows);
		// Before auditing, even a day after both rows yields an empty string.
		assertEquals("", service.getGzRateExpress("USD", "G1", Date.valueOf("2024-01-06")));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "GzPrice");
		cond.put("ARRAY_C_PORT_CODE", "G1");
		// Audits every row that the G1 condition finds, which here means both rates.
		service.auditById(service.queryListByCondition(cond));

		// 2024-01-04 lies between the two rows, so the 2024-01-02 rate 7.10 applies; 2024-01-06 is
		// past both and takes the later 7.20.
		assertEquals("7.10", service.getGzRateExpress("USD", "G1", Date.valueOf("2024-01-04")));
		assertEquals("7.20", service.getGzRateExpress("USD", "G1", Date.valueOf("2024-01-06")));
		// 2024-01-01 precedes both rows, so nothing applies.
		assertEquals("", service.getGzRateExpress("USD", "G1", Date.valueOf("2024-01-01")));
		// Limited to XSHG, 2024-01-06 skips the later XHKG rate and falls back to 7.10.
		assertEquals("7.10", service.getGzRateExpress("USD", "G1", "XSHG", Date.valueOf("2024-01-06")));
	}

	private static GzPrice rate(String day, String mkt, String expr) {
		GzPrice r = new GzPrice();
		r.setC_PORT_CODE("G1");
		r.setC_PR_TYPE("R");
		r.setC_VAL_PR_CODE("USD");
		r.setC_RATE_Expr(expr);
		r.setD_VAL_ACCT(Date.valueOf(day));
		r.setC_MKT_CODE(mkt);
		return r;
	}
}
