/*
 * Seeds a port with audited holding vouchers and closing prices, then drives the impairment
 * service from end to end. It saves the port's setting, runs the calculation for a day and
 * generates trades from the result. The first test checks three things: a second save replaces the
 * first and a blank port fails; a security whose highest close is under its unit cost gets a
 * provision; and only the part not already provisioned is booked. The second test uses its own
 * port with no provision stock, so the whole provision is expected to accrue.
 */
package com.brabelor.data.ai.impairment.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ai.impairment.pojo.Impairment;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

/**
 * Impairment provisions: a port's setting is kept as one row; a run states the stock of the day from
 * the audited vouchers, provisions a holding whose highest close of the look-back window is below
 * its unit cost, and the generated trades carry the provision still to accrue.
 */
public class ImpairmentServiceTest {

	private static IImpairmentService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ImpairmentServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Shared column list for the voucher rows. Every row is audited (check state 1) and dated
		// on the day the run is asked for.
		String act = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_CHECK_STATE, C_DV_INVEST_CLS, C_DAI_CODE, "
				+ "C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES ";
		// S1 holds 1000 units at a cost of 10000, with a 2000 ZQTZ_GYBD row and 500 of JZZB stock
		// already held. S2 holds 100 units at a cost of 1000. S1 has closes of 9 and 8, and S2 has
		// closes of 12 and 10.5.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, N_CHECK_STATE) VALUES ('IP1', 'IP1', 'imp', DATE '2024-01-01', 1)",
				"INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME) VALUES ('1', 'GP_A', 'stock'), ('2', 'JJ_K', 'fund')",
				act + "('A1', 'IP1', DATE '2024-01-31', 1, 'IC_FS', 'ZQTZ_CB', 'S1', 'GP_A', 'CNY', 1, 1000, 10000, 10000),"
						+ "('A2', 'IP1', DATE '2024-01-31', 1, 'IC_FS', 'ZQTZ_GYBD', 'S1', 'GP_A', 'CNY', 1, 0, 2000, 2000),"
						+ "('A3', 'IP1', DATE '2024-01-31', 1, 'IC_FS', 'JZZB', 'S1', 'GP_A', 'CNY', 1, 0, 500, 500),"
						+ "('A4', 'IP1', DATE '2024-01-31', 1, 'IC_FS', 'ZQTZ_CB', 'S2', 'JJ_K', 'CNY', 1, 100, 1000, 1000),"
						+ "('A5', 'IP1', DATE '2024-01-31', 1, 'IC_FS', 'ZQTZ_GYBD', 'S2', 'JJ_K', 'CNY', 1, 0, 50, 50)",
				"INSERT INTO T_D_AI_VAL_PR (C_IDEN, C_PORT_CODE, D_VAL_ACCT, C_VAL_PR_CODE, N_PRICE_CLOSE) VALUES "
						+ "('P1', 'IP1', DATE '2024-01-31', 'S1', 8), ('P2', 'IP1', DATE '2024-01-15', 'S1', 9),"
						+ "('P3', 'IP1', DATE '2024-01-31', 'S2', 10.5), ('P4', 'IP1', DATE '2024-01-15', 'S2', 12)");
		service = YssServiceFactory.getInstance().createService(IImpairmentService.class);
	}

	/**
	 * Builds the map that updateImpairment takes. The start and end fields span a range that
	 * contains the run day.
	 */
	private static HashMap<String, String> setting(String port, String ratio, String period) {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("C_PORT_CODE", port);
		m.put("N_JZZB_KSBL", ratio);
		m.put("C_JZZB_HQZS", period);
		m.put("D_START", "2024-01-01");
		m.put("D_END", "2024-12-31");
		return m;
	}

	@Test
	public void runProvisionsHoldingsBelowCostAndGeneratesTrades() throws Exception {
		// Saving twice for IP1 leaves one setting, and the later ratio of 70 is the one read back
		// below.
		assertEquals("保存成功", service.updateImpairment(setting("IP1", "80", "HQZSSD_YGY")));
		assertEquals("保存成功", service.updateImpairment(setting("IP1", "70", "HQZSSD_YGD")));
		// A blank port code is expected to be refused with the failure message instead of the
		// success one.
		assertEquals("保存失败", service.updateImpairment(setting("", "70", "HQZSSD_YGD")));
		assertEquals(70, service.getImpairmentSet("IP1").getN_JZZB_KSBL(), 0);

		HashMap<String, String> run = new HashMap<String, String>();
		// The port code is passed already wrapped in single quotes, unlike in the setting map.
		run.put("C_PORT_CODE", "'IP1'");
		run.put("D_DATETIME", "2024-01-31");
		List<Impairment> list = service.excute(run);
		assertEquals(2, list.size());
		// The result order is not relied on. S1 is picked by its code and S2 is the other entry.
		Impairment s1 = list.get(0).getC_SEC_CODE().equals("S1") ? list.get(0) : list.get(1);
		Impairment s2 = list.get(0) == s1 ? list.get(1) : list.get(0);
		// Unit cost is 10, from 10000 cost over 1000 units. The highest close of 9 is below it, so
		// S1 is provisioned.
		assertEquals(10, s1.getN_UNIT_MONEY(), 1e-9);
		assertEquals(9, s1.getN_HIGHER_PRICE(), 1e-9);
		// 2000 equals the 10000 cost less 1000 units at the latest close of 8. 1500 is that amount
		// less the 500 of JZZB stock already held.
		assertEquals(2000, s1.getN_IMPAIRMENT_PRICE(), 1e-9);
		assertEquals(1500, s1.getN_ACCRUED_PRICE(), 1e-9);
		assertEquals("imp", s1.getC_PORT_NAME());
		// S2's highest close of 12 is above its unit cost of 10 (1000 / 100), so no provision is
		// expected.
		assertEquals(0, s2.getN_IMPAIRMENT_PRICE(), 1e-9);

		// Exactly one GPJY_JZZB trade of port IP1 is expected to carry the 1500 still to accrue.
		assertEquals("成功生成减值准备业务流水", service.genernateImpairment(list));
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = 'IP1' "
				+ "AND C_DT_CODE = 'GPJY_JZZB' AND N_TD_MONEY = 1500"));
	}

	@Test
	public void holdingWithoutProvisionStockAccruesTheWholeProvision() throws Exception {
		// Port IP2 and its rows are kept apart from IP1's, so this test gives the same result
		// whichever test runs first in the shared database.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, N_CHECK_STATE) VALUES ('IP2', 'IP2', 'imp2', DATE '2024-01-01', 1)",
				"INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_CHECK_STATE, C_DV_INVEST_CLS, C_DAI_CODE, "
						+ "C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES "
						+ "('B1', 'IP2', DATE '2024-01-31', 1, 'IC_FS', 'ZQTZ_CB', 'S3', 'GP_A', 'CNY', 1, 1000, 10000, 10000),"
						+ "('B2', 'IP2', DATE '2024-01-31', 1, 'IC_FS', 'ZQTZ_GYBD', 'S3', 'GP_A', 'CNY', 1, 0, 2000, 2000)",
				"INSERT INTO T_D_AI_VAL_PR (C_IDEN, C_PORT_CODE, D_VAL_ACCT, C_VAL_PR_CODE, N_PRICE_CLOSE) VALUES "
						+ "('Q1', 'IP2', DATE '2024-01-31', 'S3', 8), ('Q2', 'IP2', DATE '2024-01-15', 'S3', 9)");
		assertEquals("保存成功", service.updateImpairment(setting("IP2", "70", "HQZSSD_YGD")));
		HashMap<String, String> run = new HashMap<String, String>();
		run.put("C_PORT_CODE", "'IP2'");
		run.put("D_DATETIME", "2024-01-31");
		List<Impairment> list = service.excute(run);
		assertEquals(1, list.size());
		// The holding figures match S1, but there is no JZZB row, so the accrued amount equals the
		// full 2000.
		assertEquals(2000, list.get(0).getN_IMPAIRMENT_PRICE(), 1e-9);
		assertEquals(2000, list.get(0).getN_ACCRUED_PRICE(), 1e-9);
	}
}
