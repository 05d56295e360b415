package com.brabelor.fina.report.bal.service;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.fina.report.bal.func.BalTools;
import com.brabelor.fina.report.bal.pojo.Bal;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

/**
 * Balance book helpers: linked portfolios replace their sources once, and the profit carry-over check.
 */
public class BalServiceTest {

	private static IBalService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BalServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_P_AB_PORT_PALL (C_IDEN, C_PORT_CODE, C_PORT_CODE_PALL, N_CHECK_STATE) VALUES "
				+ "('BL1', 'BLA', 'BLP', 1), ('BL2', 'BLB', 'BLP', 1), ('BL3', 'BLC', 'BLQ', 0)",
				"INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_CHECK_STATE, C_DVA_ITEM_CODE) VALUES "
						+ "('BL1', 'BL01', DATE '2024-01-03', 1, 'SYJZ_JZSY'), ('BL2', 'BL01', DATE '2024-01-04', 0, 'SYJZ_JZSY')");
		service = YssServiceFactory.getInstance().createService(IBalService.class);
	}

	@Test
	public void linkedPortfolioReplacesItsSourcesOnce() throws Exception {
		// BLA becomes BLP; BLB, another source of BLP, is kept as is; BLC's link is unaudited and
		// BLD has none.
		assertEquals("BLP,BLB,BLC,BLD", service.getPortPall("BLA,BLB,BLC,BLD"));
	}

	@Test
	public void carryOverExistsOnlyForAuditedVouchersOfTheDay() throws Exception {
		// Only the audited SYJZ_JZSY voucher of 01-03 counts; the one of 01-04 is unaudited.
		assertEquals("true", service.isExistSyjz("BL01", "2024-01-03"));
		assertEquals("false", service.isExistSyjz("BL01", "2024-01-04"));
	}

	@Test
	public void negativeOpeningBalanceShowsTheOppositeSide() throws Exception {
		Bal bal = new Bal();
		bal.setN_Way(1);
		bal.setN_PM_Ini(-100);
		// Direction 1 with an opening balance of -100 puts 贷 in the ninth tab-separated field.
		assertEquals("贷", BalTools.buildAttrToStr(bal).split("\t")[8]);
	}
}
