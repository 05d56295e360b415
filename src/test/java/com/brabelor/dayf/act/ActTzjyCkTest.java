/*
 * Inserts deposits for P001 on security CK001 through the DEPOSIT template, marking first legs
 * with parent [root] and pointing withdrawals and transfers at their first leg. It then runs the
 * CKTZ parent on chosen dates and compares that date's voucher lines. Rows from init and from the
 * transfer test stay in one database shared by all three tests, and each test's date picks out
 * different trades.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 存款投资核算（Act_TZJY_CK.xml）：存放同业与同业存放到期（由到期的首期交易生成到期交易），存放同业与同业存放的支取。
 */
public class ActTzjyCkTest {

	/**
	 * The placeholders are, in order, C_IDEN, parent C_IDEN_SUB, C_DT_CODE, C_DV_TYPE_SUB, money,
	 * income, N_RATE, N_RATE_ZQ, trade date, D_INS_BEGIN, settlement due, settlement actual and
	 * trade number. A child row reuses its first leg's trade number, as Z3 does with CJ3.
	 */
	private static final String DEPOSIT = "INSERT INTO T_D_AC_TRADE_DEP (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DT_CODE, C_DV_TYPE_SUB, C_PORT_CODE,"
			+ " C_SEC_CODE, C_DV_INVEST_CLS, N_TD_MONEY, N_INCOME, N_RATE, N_RATE_ZQ, N_UPPER_LIMIT, N_LOWER_LIMIT, C_DV_RTA, C_DV_INV, D_TRADE,"
			+ " D_INS_BEGIN, D_SETT_DUE, D_SETT_FACT, C_CA_CODE_SETT_DUE, C_TD_NO, N_CHECK_STATE) VALUES ('%s', '%s', 'CKTZ', '%s', '%s', 'P001',"
			+ " 'CK001', 'IC_TD', %s, %s, %s, %s, 0, 0, 'RTA_FIX', 'JXRGC', DATE '%s', DATE '%s', DATE '%s', DATE '%s', 'CA1', '%s', 1)";

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActTzjyCkTest");
		ActTestRows.items("CKTZ", "CKTZ_DQ", "CKTZ_ZQ");
		DataServiceDb.update("INSERT INTO T_S_DSP_PARA (C_DSP_CODE, C_DV_PLAT_VALUE) VALUES ('AO_ZJCF_MXHS', '0')");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, C_DV_AI_MOD, C_DV_AI_EXPR,"
				+ " C_DV_VAR_DUR, C_BASE_DATE_TYPE, N_BASE_DATE, N_CHECK_STATE) VALUES ('CK001', '定期存款', 'CK_DQ', 'XCFE', 'CNY', 'FI_JXQ', 'FI_A_365',"
				+ " 'FI_ONCE', 'DT_NATURAL', 0, 1)");
		// 存放同业 730000、年利率 3%，同业存放 365000、年利率 2%：1月2日起息，1月12日到期，实际天数/365
		DataServiceDb.update(String.format(DEPOSIT, "D1", "[root]", "CKTZ_CFTY", "CKTZ_SQ", 730000, 0, 0.03, 0.03, "2024-01-02", "2024-01-02",
				"2024-01-12", "2024-01-12", "CJ1"));
		DataServiceDb.update(String.format(DEPOSIT, "D2", "[root]", "CKTZ_TYCF", "CKTZ_SQ", 365000, 0, 0.02, 0.02, "2024-01-02", "2024-01-02",
				"2024-01-12", "2024-01-12", "CJ2"));
		// 4月2日到期的存放同业 1000000、同业存放 500000，1月5日分别支取本金 100000、利息 25 与本金 50000、利息 8
		DataServiceDb.update(String.format(DEPOSIT, "D3", "[root]", "CKTZ_CFTY", "CKTZ_SQ", 1000000, 0, 0.03, 0.03, "2024-01-02", "2024-01-02",
				"2024-04-02", "2024-04-02", "CJ3"));
		DataServiceDb.update(String.format(DEPOSIT, "D4", "[root]", "CKTZ_TYCF", "CKTZ_SQ", 500000, 0, 0.02, 0.02, "2024-01-02", "2024-01-02",
				"2024-04-02", "2024-04-02", "CJ4"));
		// Z3 is dated 2024-01-05, keeps its interest start at 2024-01-02 and names D3 as its
		// parent; its income column holds the 25 of interest withdrawn.
		DataServiceDb.update(String.format(DEPOSIT, "Z3", "D3", "CKTZ_CFTY", "CKTZ_ZQ", 100000, 25, 0.03, 0.03, "2024-01-05", "2024-01-02",
				"2024-01-05", "2024-01-05", "CJ3"));
		DataServiceDb.update(String.format(DEPOSIT, "Z4", "D4", "CKTZ_TYCF", "CKTZ_ZQ", 50000, 8, 0.02, 0.02, "2024-01-05", "2024-01-02",
				"2024-01-05", "2024-01-05", "CJ4"));
	}

	/**
	 * Runs on 2024-01-12, the maturity date of D1 and D2. Within HBZJ, sorting by money puts the
	 * 365200 paid out (365000 + 200) before the 730600 received (730000 + 600).
	 */
	@Test
	public void maturityReturnsPrincipalAndAccruedInterest() throws Exception {
		// 存放同业：10天利息 730000 × 3% / 365 × 10 = 600，收回本金730000与应收利息600；同业存放：365000 × 2% / 365 × 10 = 200
		assertEquals("CKTZ_DQ HBFZ_CK 1 0 365000;CKTZ_DQ HBZC_CK -1 0 730000;CKTZ_DQ HBZJ -1 0 365200;CKTZ_DQ HBZJ 1 0 730600;"
				+ "CKTZ_DQ YFLX_ZJ 1 0 200;CKTZ_DQ YSLX_ZJ -1 0 600;", ActTestRows.accounted("CKTZ", "2024-01-12"));
	}

	/**
	 * Zero rates keep interest lines out, so only the principal pair appears. This test's dates,
	 * 2024-01-08 and 2024-01-19, differ from the dates the other two tests run.
	 */
	@Test
	public void maturityReturnsPrincipalWithEarlierTransferIn() throws Exception {
		// 存放同业 100000，1月2日起息、1月19日到期；1月8日转入本金 50000
		DataServiceDb.update(String.format(DEPOSIT, "D5", "[root]", "CKTZ_CFTY", "CKTZ_SQ", 100000, 0, 0, 0, "2024-01-02", "2024-01-02",
				"2024-01-19", "2024-01-19", "CJ5"));
		DataServiceDb.update(String.format(DEPOSIT, "R5", "D5", "CKTZ_CFTY", "CKTZ_ZR", 50000, 0, 0, 0, "2024-01-08", "2024-01-02",
				"2024-01-08", "2024-01-08", "CJ5"));
		// 到期收回的本金 = 成交金额 100000 + 到期日前转入 50000
		assertEquals("CKTZ_DQ HBZC_CK -1 0 150000;CKTZ_DQ HBZJ 1 0 150000;", ActTestRows.accounted("CKTZ", "2024-01-19"));
	}

	@Test
	public void withdrawalReturnsPrincipalAndInterest() throws Exception {
		// 存放同业收回本金100000与应收利息25；同业存放付出本金50000与应付利息8
		assertEquals("CKTZ_ZQ HBFZ_CK 1 0 50000;CKTZ_ZQ HBZC_CK -1 0 100000;CKTZ_ZQ HBZJ -1 0 50008;CKTZ_ZQ HBZJ 1 0 100025;"
				+ "CKTZ_ZQ YFLX_ZJ 1 0 8;CKTZ_ZQ YSLX_ZJ -1 0 25;", ActTestRows.accounted("CKTZ", "2024-01-05"));
	}
}
