/*
 * Checks IFifoBalStcService on a seeded FIFO ledger, its details, fact rates and trade rows. The
 * tests cover the latest detail of a port line, issue mode and security-variety lookups in the
 * trade table, and deleting a ledger row. Every test shares one database, and the delete test
 * asserts table totals, so any rows another test adds to those tables must be removed again.
 */
package com.brabelor.fina.report.fifobalstc;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.fina.report.fifobalstc.pojo.FifoBalStc;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

/**
 * FIFO ledger: the latest detail of a portfolio line, the issue mode of its trades, and deleting a ledger
 * row together with its details and fact rates.
 */
public class FifoBalStcServiceTest {

	private static IFifoBalStcService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FifoBalStcServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		String det = "INSERT INTO T_D_AI_FIFOBAL_DETAIL (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, C_TD_NO, C_DT_CODE, N_MOUNT, "
				+ "N_COST_BAL, N_ORDER, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_RELA_CODE) VALUES ";
		// Details FS1 and FS2 belong to FS01/S1 with C_RELA_CODE M1, and FS3 to FS02/S2 with M2.
		// Ledger rows M1 and M2 mirror them, fact rates FR1 and FR2 carry trade numbers T3 and T1
		// in C_RELA_CODE, and trade row FI1 gives FS01 on 01-05 issue mode IM_JJ.
		TestRows.sql(det + "('FS1', 'FS01', 'S1', DATE '2024-01-02', 'T1', 'DT', 100, 10000, 1, 'IC', 'DTA', 'IM', 'M1')",
				det + "('FS2', 'FS01', 'S1', DATE '2024-01-05', 'T2', 'DT', 50, 15100, 2, 'IC', 'DTA', 'IM', 'M1')",
				det + "('FS3', 'FS02', 'S2', DATE '2024-01-09', 'T3', 'DT', -30, 12100, 1, 'IC', 'DTA', 'IM', 'M2')",
				"INSERT INTO T_R_FR_FIFOBALSTA (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, C_TD_NO, N_CHECK_STATE) VALUES "
						+ "('M1', 'FS01', 'S1', DATE '2024-01-02', 'T1', 1), ('M2', 'FS02', 'S2', DATE '2024-01-09', 'T3', 1)",
				"INSERT INTO T_D_SV_FIFO_FACTRATE (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_RELA_CODE, N_FACT_RATE) VALUES "
						+ "('FR1', 'FS02', 'S2', 'T3', 1.2), ('FR2', 'FS01', 'S1', 'T1', 1)",
				"INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DT_CODE, C_DTA_CODE, C_DV_INVEST_CLS, "
						+ "C_DV_ISSUE_MODE) VALUES ('FI1', 'FS01', DATE '2024-01-05', 'S1', 'DT', 'DTA', 'IC', 'IM_JJ')");
		service = YssServiceFactory.getInstance().createService(IFifoBalStcService.class);
	}

	/**
	 * Counts every row of a table, across all ports, with the table name concatenated into the
	 * SQL.
	 */
	private static int count(String table) throws Exception {
		return TestRows.count("SELECT COUNT(*) FROM " + table);
	}

	@Test
	public void latestDetailOfTheLineAndIssueModeOfItsTrades() {
		// Unlike the detail services, this call takes no security code; within FS01, T2 on 01-05
		// is latest, and its N_ORDER comes back as the string "2".
		FifoSubData d = service.Getrecentdetaildata("FS01", "2024-01-31", "IC", "IM", "DT", "DTA");
		assertEquals("T2", d.getC_TD_NO());
		assertEquals("2", d.getN_ORDER());
		assertEquals("IM", d.getC_DV_ISSUE_MODE());
		// The detail row's own issue mode is IM, while queryIssueMode reads the trade table and
		// answers IM_JJ for the same port and day.
		assertEquals("IM_JJ", service.queryIssueMode("FS01", "2024-01-05", "IC", "DT", "DTA"));
	}

	@Test
	public void secVarCheckCountsOnlyTheRowsOfThePortAndDate() throws Exception {
		// FI2 is FS03 on 01-05; FI3 differs in port, date and invest class, so only FI2 matches.
		TestRows.sql("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_DT_CODE, C_DTA_CODE, C_DV_INVEST_CLS, C_SEC_VAR_CODE) VALUES "
				+ "('FI2', 'FS03', DATE '2024-01-05', 'DT', 'DTA', 'IC', 'GP'), ('FI3', 'FS04', DATE '2024-01-06', 'DT', 'DTA', 'IC_TD', 'ZQ_GZ')");
		// The answer is a count of matching trade rows: 1 for FI2.
		assertEquals(1, service.querysecvarcode("FS03", "2024-01-05", "DT", "DTA"));
	}

	@Test
	public void latestDetailIsTheLastOrderOfTheLatestDay() throws Exception {
		String det = "INSERT INTO T_D_AI_FIFOBAL_DETAIL (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, C_TD_NO, C_DT_CODE, N_ORDER, "
				+ "C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE) VALUES ";
		// FS5 and FS6 share a day with N_ORDER 2 and 1, so T5 is latest on the higher order.
		TestRows.sql(det + "('FS5', 'FS05', 'S5', DATE '2024-01-03', 'T5', 'DT', 2, 'IC', 'DTA', 'IM'), ('FS6', 'FS05', 'S5', DATE '2024-01-03', 'T6', 'DT', 1, 'IC', 'DTA', 'IM')");
		try {
			assertEquals("T5", service.Getrecentdetaildata("FS05", "2024-01-31", "IC", "IM", "DT", "DTA").getC_TD_NO());
		} finally {
			// Removing the FS05 rows keeps the delete test's total of 2 detail rows true in
			// whatever order JUnit runs the tests.
			TestRows.sql("DELETE FROM T_D_AI_FIFOBAL_DETAIL WHERE C_PORT_CODE = 'FS05'");
		}
	}

	@Test
	public void deletingALedgerRowDeletesItsDetailsAndFactRates() throws Exception {
		// Only the id M2 and the trade number T3 are set on the row to delete.
		FifoBalStc row = new FifoBalStc();
		row.setId("M2");
		row.setC_TD_NO("T3");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(row);
		service.deleteById(list);
		// Expected survivors: the ledger keeps M1; the details keep FS1 and FS2, while FS3, with
		// C_RELA_CODE M2, goes; the rates keep FR2, while FR1, with C_RELA_CODE T3, goes.
		assertEquals(1, count("T_R_FR_FIFOBALSTA"));
		assertEquals(2, count("T_D_AI_FIFOBAL_DETAIL"));
		assertEquals(1, count("T_D_SV_FIFO_FACTRATE"));
	}
}
