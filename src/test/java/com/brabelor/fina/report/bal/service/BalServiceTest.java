/*
 * Tests balance-book helpers on rows seeded once in init: portfolio links, carry-over vouchers,
 * and three ports on one plan with one posting each. It also checks how a negative opening balance
 * is formatted. Each test reads seeded rows or builds its own object, so none depends on another
 * having run first.
 */
package com.brabelor.fina.report.bal.service;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.fina.report.bal.func.BalTools;
import com.brabelor.fina.report.bal.pojo.Bal;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

/**
 * Balance book helpers: linked portfolios replace their sources once, the profit carry-over check,
 * and the merged day rows of several ports (one segment per port, then the summary).
 */
public class BalServiceTest {

	private static IBalService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BalServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// BLA and BLB link to BLP with check state 1; BLC links to BLQ with check state 0.
		TestRows.sql("INSERT INTO T_P_AB_PORT_PALL (C_IDEN, C_PORT_CODE, C_PORT_CODE_PALL, N_CHECK_STATE) VALUES "
				+ "('BL1', 'BLA', 'BLP', 1), ('BL2', 'BLB', 'BLP', 1), ('BL3', 'BLC', 'BLQ', 0)",
				"INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_CHECK_STATE, C_DVA_ITEM_CODE) VALUES "
						+ "('BL1', 'BL01', DATE '2024-01-03', 1, 'SYJZ_JZSY'), ('BL2', 'BL01', DATE '2024-01-04', 0, 'SYJZ_JZSY')",
				"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_DAT_CLS, D_BUILD, N_CHECK_STATE) VALUES "
						+ "('BA', 'BA', 'a', 'DAT1', DATE '2024-01-01', 1), ('BB', 'BB', 'b', 'DAT1', DATE '2024-01-01', 1), ('BC', 'BC', 'c', 'DAT1', DATE '2024-01-01', 1)",
				"INSERT INTO T_E_EXEC_PLAN_RELA (C_IDEN, C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES "
						+ "('RA', 'BA', 'AO_LEVEL', 'BPL', DATE '2024-01-01', DATE '2099-12-31', 1), ('RB', 'BB', 'AO_LEVEL', 'BPL', DATE '2024-01-01', DATE '2099-12-31', 1),"
						+ "('RC', 'BC', 'AO_LEVEL', 'BPL', DATE '2024-01-01', DATE '2099-12-31', 1)",
				"INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DV_KM_CLS, N_FUND_WAY, N_WAY) VALUES ('D1', 'HBZJ', 'KC_ZC', 1, 1)",
				"INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, C_YEAR_MONTH, D_CHK_ACC, N_CHECK_STATE, C_DAI_CODE, C_DV_KM_CLS, C_DC_CODE, C_KM_CODE, "
						+ "C_KM_CODE_T, C_KM_NAME, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES "
						+ "('VA', 'BA', '202402', DATE '2024-02-10', 1, 'HBZJ', 'KC_ZC', 'CNY', '1002.01', '1002.01', 'demand', 1, 0, 10, 10),"
						+ "('VB', 'BB', '202402', DATE '2024-02-10', 1, 'HBZJ', 'KC_ZC', 'CNY', '1002.01', '1002.01', 'demand', 1, 0, 20, 20),"
						+ "('VC', 'BC', '202402', DATE '2024-02-10', 1, 'HBZJ', 'KC_ZC', 'CNY', '1002.02', '1002.02', 'time', 1, 0, 30, 30)");
		service = YssServiceFactory.getInstance().createService(IBalService.class);
	}

	@Test
	public void linkedPortfolioReplacesItsSourcesOnce() throws Exception {
		// BLA is replaced by BLP, which appears only once; BLB is kept as it is; BLC, whose link
		// has state 0, and BLD, which has no link, are left unchanged.
		assertEquals("BLP,BLB,BLC,BLD", service.getPortPall("BLA,BLB,BLC,BLD"));
	}

	@Test
	public void carryOverExistsOnlyForAuditedVouchersOfTheDay() throws Exception {
		// Only the voucher of 2024-01-03 has check state 1; the one dated 2024-01-04 has state 0,
		// so that day yields "false". Both results are strings.
		assertEquals("true", service.isExistSyjz("BL01", "2024-01-03"));
		assertEquals("false", service.isExistSyjz("BL01", "2024-01-04"));
	}

	@Test
	public void subjectOfTheThirdPortIsPaddedForEveryEarlierPort() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		// QUERY is a JSON string with an empty set code and a one-day range on 2024-02-10.
		para.put("QUERY", "{\"c_Set_Code\":\"\",\"d_Start_Date\":\"2024-02-10\",\"d_End_Date\":\"2024-02-10\"}");
		para.put("ARRAY_C_PORT_CODE", "BA,BB,BC");
		// BA and BB post to subject 1002.01 and BC to 1002.02, so BC's row must be padded for both
		// earlier ports. Every row should split on '/' into 4 parts: three ports plus the summary.
		// The row itself is the failure message.
		for (String row : service.getDetailSumBalanceBookByDay(para).get("2024-02-10")) {
			assertEquals(row, 4, row.split("/").length);
		}
	}

	@Test
	public void negativeOpeningBalanceShowsTheOppositeSide() throws Exception {
		// Direction 1 with an opening balance of -100; field 8 of the tab-separated string must
		// show the opposite side, "贷".
		Bal bal = new Bal();
		bal.setN_Way(1);
		bal.setN_PM_Ini(-100);
		assertEquals("贷", BalTools.buildAttrToStr(bal).split("\t")[8]);
	}
}
