/*
 * Inserts one year-end setup for portfolio V9 and checks isExistsSameSetupThisYear, which takes
 * the candidate as a JSON string and answers "true" or "false". It then checks that
 * queryPortSetupInfo returns the setup only once it has been audited.
 */
package com.brabelor.para.ao.vatYearEnd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.vatYearEnd.pojo.VatYearEndSetup;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * VAT year-end setup: one setting a year per portfolio; the audited setting of a portfolio is looked up.
 */
public class VatYearEndSetupServiceTest {

	private static IVatYearEndSetupService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:VatYearEndSetupServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IVatYearEndSetupService.class);
	}

	@Test
	public void sameYearIsReportedAndAuditedSettingFound() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		VatYearEndSetup s = new VatYearEndSetup();
		s.setC_PORT_CODE("V9");
		s.setD_FJC_CLEAR_ZERO(Date.valueOf("2024-12-31"));
		s.setD_DEDU_GZ_CLEAR_ZERO(Date.valueOf("2024-12-31"));
		rows.add(s);
		service.insert(rows);

		// The candidate's d_FJC_CLEAR_ZERO falls in 2024 like the stored one, and the answer is
		// "true" even though its other date is in 2025. With both dates in 2025 the next call
		// answers "false".
		assertEquals("true", service.isExistsSameSetupThisYear(
				"{\"c_PORT_CODE\":\"V9\",\"d_FJC_CLEAR_ZERO\":\"2024-06-30\",\"d_DEDU_GZ_CLEAR_ZERO\":\"2025-06-30\"}"));
		assertEquals("false", service.isExistsSameSetupThisYear(
				"{\"c_PORT_CODE\":\"V9\",\"d_FJC_CLEAR_ZERO\":\"2025-06-30\",\"d_DEDU_GZ_CLEAR_ZERO\":\"2025-06-30\"}"));

		// The stored setup is still unaudited, so the lookup gives null.
		assertNull(service.queryPortSetupInfo("V9"));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "VatYearEndSetup");
		// Auditing every VatYearEndSetup row, here only V9's, makes it visible to
		// queryPortSetupInfo.
		service.auditById(service.queryListByCondition(cond));
		VatYearEndSetup found = service.queryPortSetupInfo("V9");
		assertNotNull(found);
		assertEquals("V9", found.getC_PORT_CODE());
	}
}
