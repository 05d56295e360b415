/*
 * Seeds a source portfolio CI01 and a linked portfolio CI02, joined by an audited IFS9_NEWVAL link
 * that begins on 2024-03-04. It also seeds holdings of both portfolios and one fact rate of the
 * source, then saves the link through the copy-init service. The checks read T_D_AI_STOCK and
 * T_D_SV_FI_FACTRATE for CI02 to see what was copied across.
 */
package com.brabelor.pdmgr.pd.copyinit.service;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;
import com.brabelor.pub.util.TestRows;

/**
 * Opening copy of a linked portfolio (IFS9 new valuation): the source's holdings of the begin date replace the
 * linked portfolio's earlier ones, and the fact rates up to the begin date follow.
 */
public class CopyInitServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:CopyInitServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The source holds 100 and 200 on the begin date and 90 on 2024-03-01. CI02 holds one OLD
		// row dated before the begin date. Both portfolios share the holiday calendar CICAL.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_HDAY_CODE, N_CHECK_STATE) VALUES "
				+ "('CI1', 'CI01', '源组合', 'CICAL', 1), ('CI2', 'CI02', '并行组合', 'CICAL', 1)",
				"INSERT INTO T_P_AB_PORT_PALL (C_IDEN, C_PORT_CODE, C_PORT_CODE_PALL, C_VALUE_METHOD, D_BEGAIN, N_CHECK_STATE) VALUES "
						+ "('CI1', 'CI01', 'CI02', 'IFS9_NEWVAL', DATE '2024-03-04', 1)",
				"INSERT INTO T_D_AI_STOCK (TD_D_AI_STOCK, C_YEAR_MONTH, C_PORT_CODE, D_STOCK, C_SEC_CODE, C_KM_CODE, N_AMOUNT) VALUES "
						+ "('CS1', '202403', 'CI01', DATE '2024-03-04', '600000', '1102', 100), "
						+ "('CS2', '202403', 'CI01', DATE '2024-03-04', '600001', '1102', 200), "
						+ "('CS3', '202403', 'CI01', DATE '2024-03-01', '600000', '1102', 90), "
						+ "('CS4', '202403', 'CI02', DATE '2024-03-01', 'OLD', '1102', 1)",
				"INSERT INTO T_D_SV_FI_FACTRATE (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, D_CHANGE, N_FACT_RATE) VALUES "
						+ "('CF1', 'CI01', '019547', DATE '2024-03-01', DATE '2024-03-01', 0.03)");
	}

	@Test
	public void linkedPortfolioTakesTheSourceHoldingsOfTheBeginDate() throws Exception {
		ICopyInitService service = YssServiceFactory.getInstance().createService(ICopyInitService.class);
		PortPall pall = new PortPall();
		pall.setC_PORT_CODE("CI01");
		pall.setC_PORT_CODE_PALL("CI02");
		pall.setD_BEGAIN("2024-03-04");
		// An empty string is the result save gives on success here.
		assertEquals("", service.save(pall, "IFS9"));
		// Only CS1 and CS2 fall on the begin date, so two rows are copied and CS3 of 2024-03-01 is
		// not.
		assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_D_AI_STOCK WHERE C_PORT_CODE = 'CI02' AND D_STOCK = DATE '2024-03-04'"));
		assertEquals(0, TestRows.count("SELECT COUNT(*) FROM T_D_AI_STOCK WHERE C_PORT_CODE = 'CI02' AND C_SEC_CODE = 'OLD'"));
		// TestRows.count also reads a sum. 100 + 200 = 300 holds only if CS3's 90 and the OLD
		// row's 1 are both absent under CI02.
		assertEquals(300, TestRows.count("SELECT SUM(N_AMOUNT) FROM T_D_AI_STOCK WHERE C_PORT_CODE = 'CI02'"));
		// The fact rate dated 2024-03-01, before the begin date, shows up under CI02.
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_D_SV_FI_FACTRATE WHERE C_PORT_CODE = 'CI02' AND C_SEC_CODE = '019547'"));
	}
}
