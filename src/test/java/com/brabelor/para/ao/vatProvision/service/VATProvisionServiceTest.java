/*
 * Inserts two VAT provision settings for taxpayer NSR1 covering the two halves of 2024.
 * queryVATInfo must return nothing until they are audited, and afterwards the setting whose period
 * holds the given yyyy-MM month. checkTimePeriod is exercised on new settings with and without
 * overlap, and queryAssetInfo on a month with no setting. The service is created once and shared
 * by both methods.
 */
package com.brabelor.para.ao.vatProvision.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.vatProvision.pojo.VATProvision;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * VAT provision settings: the audited setting in force at a month's end, and the period check of a
 * tax and taxpayer.
 */
public class VATProvisionServiceTest {

	private static IVATProvisionService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:VATProvisionServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IVATProvisionService.class);
	}

	@Test
	public void settingOfTheMonthAndPeriodCheck() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(vat("2024-01-01", "2024-06-30", 0.03));
		rows.add(vat("2024-07-01", "2024-12-31", 0.06));
		service.insert(rows);
		// Before the audit the March lookup gives null, so only audited settings are considered.
		assertNull(service.queryVATInfo("VAT", "NSR1", "2024-03"));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "VATProvision");
		// A condition with only dataClass returns every VATProvision row, here the two just
		// inserted, and all of them are audited.
		service.auditById(service.queryListByCondition(cond));
		// March 2024 falls in the first period, rate 0.03, and December in the second, rate 0.06.
		assertEquals(0.03, service.queryVATInfo("VAT", "NSR1", "2024-03").getN_TAX_RATE(), 1e-9);
		assertEquals(0.06, service.queryVATInfo("VAT", "NSR1", "2024-12").getN_TAX_RATE(), 1e-9);
		// Same tax and month but another taxpayer finds no setting.
		assertNull(service.queryVATInfo("VAT", "NSR2", "2024-03"));

		// a new setting (no id yet) across both periods overlaps; one in 2025 does not
		assertEquals("true", service.checkTimePeriod(vat("2024-06-01", "2024-07-31", 0.01)));
		// The answer is the string "true" or "false", not a boolean. A 2025 period touches neither
		// 2024 setting.
		assertEquals("false", service.checkTimePeriod(vat("2025-01-01", "2025-12-31", 0.01)));
	}

	@Test
	public void assetOrdersOfAMonthWithoutSettingAreEmpty() throws Exception {
		// NSR9 has no setting at all, so the asset orders for May 2023 come back as an empty list
		// rather than null.
		assertEquals(0, service.queryAssetInfo("VAT", "NSR9", "2023-05").size());
	}

	/**
	 * Every setting built here is for tax VAT and taxpayer NSR1 with no id. Only period and rate
	 * vary.
	 */
	private static VATProvision vat(String begin, String end, double rate) {
		VATProvision r = new VATProvision();
		r.setC_TAX_CODE("VAT");
		r.setC_TAX_CONSIGNER("NSR1");
		r.setN_TAX_RATE(rate);
		r.setD_BEGIN(Date.valueOf(begin));
		r.setD_END(Date.valueOf(end));
		return r;
	}
}
