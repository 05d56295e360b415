package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 同业拆借核算（Act_TZJY_CJ.xml）：拆出与拆入的首期，拆出到期（由当日到期的首期交易生成到期交易）。
 */
public class ActTzjyCjTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActTzjyCjTest");
		ActTestRows.items("CJJY", "CJJY_CC_SQ", "CJJY_CR_SQ", "CJJY_CC_DQ");
		ActTestRows.security("CJ001", "CJ_TY", "XCFE");
		DataServiceDb.update("INSERT INTO T_S_DSP_PARA (C_DSP_CODE, C_DV_PLAT_VALUE) VALUES ('AO_ZJCF_MXHS', '0')");
		// 拆出本金1000000，付费用20；拆入本金500000，付费用10
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T1", "CJ001", "TYCC", "CJJY", "CJJY_SQ", " ", "0", "1000000", "0", "1000020", "1000020", "TD1"));
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T2", "CJ001", "TYCR", "CJJY", "CJJY_SQ", " ", "0", "500000", "0", "499990", "499990", "TD2"));
		// 2023-12-26拆出200000，2024-01-02到期，利息150
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_IDEN_SUB, C_PORT_CODE, D_TRADE, D_SETT_FIRST, C_SEC_CODE, C_DC_CODE, C_DT_CODE,"
				+ " C_TD_TYPE, C_DV_TYPE_SUB, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT,"
				+ " N_TD_MONEY, N_INCOME, N_SETT_MONEY_DUE, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE) VALUES"
				+ " ('T0', '[root]', 'P001', DATE '2023-12-26', DATE '2024-01-02', 'CJ001', 'CNY', 'TYCC', 'CJJY', 'CJJY_SQ', ' ', ' ', ' ', ' ',"
				+ " ' ', 0, 200000, 150, 200000, 'CA1', DATE '2023-12-26', DATE '2023-12-26', 'TD0', 1)");
	}

	@Test
	public void lendingAndBorrowingFirstLegsBecomeBalancedVouchers() throws Exception {
		// 拆出：拆出资金1000000借方、清算款1000020贷方、费用20冲减利息收入；拆入：清算款499990借方、拆入资金500000贷方、费用10计利息支出；
		// 到期：清算款200150借方、拆出资金200000与利息收入150贷方
		assertEquals("CJJY_CC_DQ HBZC_CJ -1 0 200000;CJJY_CC_DQ LXSR -1 0 150;CJJY_CC_DQ ZQQSK 1 0 200150;"
				+ "CJJY_CC_SQ HBZC_CJ 1 0 1000000;CJJY_CC_SQ LXSR 1 0 20;CJJY_CC_SQ ZQQSK -1 0 1000020;"
				+ "CJJY_CR_SQ HBFZ_CJ -1 0 500000;CJJY_CR_SQ LXZC 1 0 10;CJJY_CR_SQ ZQQSK 1 0 499990;", ActTestRows.accounted("CJJY"));
	}
}
