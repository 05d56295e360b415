/*
 * Seeds three unit rows for report R01 (CNY for RU01 and RU02, USD for RU03) and calls the setup
 * service, which answers with the strings true and false.
 */
package com.brabelor.reportdesign.templatesetup.service;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

/**
 * Report units: whether a portfolio has a unit for any of the reports, and whether the chosen portfolios
 * share one unit per report.
 */
public class ReportTemplateSetupServiceTest {

	private static IReportTemplateSetupService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ReportTemplateSetupServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_F_RC_REP_UNIT (C_IDEN, C_PORT_CODE, C_REPORT_CODE, C_UNIT_CODE) VALUES "
				+ "('RU1', 'RU01', 'R01', 'CNY'), ('RU2', 'RU02', 'R01', 'CNY'), ('RU3', 'RU03', 'R01', 'USD')");
		service = YssServiceFactory.getInstance().createService(IReportTemplateSetupService.class);
	}

	/**
	 * Ports go in comma-separated under ARRAY_C_PORT_CODE, and reports go in under
	 * ARRAY_C_REPORT_CODE.
	 */
	private static HashMap<String, Object> para(String ports, String reports) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("ARRAY_C_PORT_CODE", ports);
		p.put("ARRAY_C_REPORT_CODE", reports);
		return p;
	}

	@Test
	public void unitExistsForAnyOfThePipeSeparatedReports() {
		// R09 has no unit row but R01 does, so the pair separated by | gives true, while R09 alone
		// gives false.
		assertEquals("true", service.exist("RU01", "R09|R01"));
		assertEquals("false", service.exist("RU01", "R09"));
	}

	@Test
	public void portfoliosMustShareOneUnitPerReport() {
		// RU01 and RU02 both use CNY, whereas RU01 with RU03 mixes CNY and USD.
		assertEquals("true", service.whethersetupunit(para("RU01,RU02", "R01")));
		assertEquals("false", service.whethersetupunit(para("RU01,RU03", "R01")));
	}
}
