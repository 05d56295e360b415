/*
 * Seeds one database with the CJJY item tree, security CJ001 and first-leg trades, then runs the
 * CJJY parent for one day through ActTestRows.accounted and compares that day's voucher lines with
 * a fixed string. Both tests share the rows inserted in init. The second test adds four more child
 * items and trades dated 2024-01-03, and reads only that day.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 同业拆借核算（Act_TZJY_CJ.xml）：拆出与拆入的首期，拆出到期（由当日到期的首期交易生成到期交易），拆出与拆入的转入、支取。
 */
public class ActTzjyCjTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActTzjyCjTest");
		// These three children get N_ORDER 2 to 4, and the transfer test continues from 10.
		ActTestRows.items("CJJY", "CJJY_CC_SQ", "CJJY_CR_SQ", "CJJY_CC_DQ");
		ActTestRows.security("CJ001", "CJ_TY", "XCFE");
		DataServiceDb.update("INSERT INTO T_S_DSP_PARA (C_DSP_CODE, C_DV_PLAT_VALUE) VALUES ('AO_ZJCF_MXHS', '0')");
		// 拆出本金1000000，付费用20；拆入本金500000，付费用10
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T1", "CJ001", "CJJY_CC", "CJJY", "CJJY_SQ", " ", "0", "1000000", "0", "1000020", "1000020", "TD1"));
		// Each fee is the gap between settlement money and trade money: 1000020 − 1000000 = 20
		// paid on lending, and 500000 − 499990 = 10 held back on borrowing.
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T2", "CJ001", "CJJY_CR", "CJJY", "CJJY_SQ", " ", "0", "500000", "0", "499990", "499990", "TD2"));
		// 2023-12-26拆出200000，2024-01-02到期，利息150
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_IDEN_SUB, C_PORT_CODE, D_TRADE, D_SETT_FIRST, C_SEC_CODE, C_DC_CODE, C_DT_CODE,"
				+ " C_TD_TYPE, C_DV_TYPE_SUB, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT,"
				+ " N_TD_MONEY, N_INCOME, N_SETT_MONEY_DUE, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE) VALUES"
				+ " ('T0', '[root]', 'P001', DATE '2023-12-26', DATE '2024-01-02', 'CJ001', 'CNY', 'CJJY_CC', 'CJJY', 'CJJY_SQ', ' ', ' ', ' ', ' ',"
				+ " ' ', 0, 200000, 150, 200000, 'CA1', DATE '2023-12-26', DATE '2023-12-26', 'TD0', 1)");
	}

	/**
	 * Every voucher balances. On the lending first leg, 1000000 + 20 debited equals 1000020
	 * credited; on the borrowing first leg, 499990 + 10 equals 500000; and the maturity of T0,
	 * whose D_SETT_FIRST is 2024-01-02, debits 200150 against 200000 + 150.
	 */
	@Test
	public void lendingAndBorrowingFirstLegsBecomeBalancedVouchers() throws Exception {
		// 拆出：拆出资金1000000借方、清算款1000020贷方、费用20冲减利息收入；拆入：清算款499990借方、拆入资金500000贷方、费用10计利息支出；
		// 到期：清算款200150借方、拆出资金200000与利息收入150贷方
		assertEquals("CJJY_CC_DQ HBZC_CJ -1 0 200000;CJJY_CC_DQ LXSR -1 0 150;CJJY_CC_DQ ZQQSK 1 0 200150;"
				+ "CJJY_CC_SQ HBZC_CJ 1 0 1000000;CJJY_CC_SQ LXSR 1 0 20;CJJY_CC_SQ ZQQSK -1 0 1000020;"
				+ "CJJY_CR_SQ HBFZ_CJ -1 0 500000;CJJY_CR_SQ LXZC 1 0 10;CJJY_CR_SQ ZQQSK 1 0 499990;", ActTestRows.accounted("CJJY"));
	}

	@Test
	public void transfersInAndWithdrawalsBecomeBalancedVouchers() throws Exception {
		// %1$s fills id, code and name from one argument and %2$s fills the order, so each code is
		// its own id, and the parent is always CJJY.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%1$s', '%1$s', '%1$s', 'CJJY', 1, %2$s, 1)";
		String[] codes = {"CJJY_CC_ZR", "CJJY_CC_ZQ", "CJJY_CR_ZR", "CJJY_CR_ZQ"};
		for (int i = 0; i < codes.length; i++) {
			// Orders 10 to 13 place these items after the children added in init.
			DataServiceDb.update(String.format(item, codes[i], i + 10));
		}
		// 2024-01-03：拆出转入300000付费用5，拆出支取100000收回100080；拆入转入400000收到399990，拆入支取50000归还50060
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T3", "CJ001", "CJJY_CC", "CJJY", "CJJY_ZR", " ", "0", "300000", "0", "300005", "300005", "TD3"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T4", "CJ001", "CJJY_CC", "CJJY", "CJJY_ZQ", " ", "0", "100000", "0", "100080", "100080", "TD4"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T5", "CJ001", "CJJY_CR", "CJJY", "CJJY_ZR", " ", "0", "400000", "0", "399990", "399990", "TD5"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T6", "CJ001", "CJJY_CR", "CJJY", "CJJY_ZQ", " ", "0", "50000", "0", "50060", "50060", "TD6"));
		// 拆出转入：拆出资金300000借方、清算款300005贷方、费用5冲减利息收入；拆出支取：清算款100080借方、拆出资金100000与利息收入80贷方；
		// 拆入转入：清算款399990借方、拆入资金400000贷方、费用10计利息支出；拆入支取：拆入资金50000与利息支出60借方、清算款50060贷方
		assertEquals("CJJY_CC_ZQ HBZC_CJ -1 0 100000;CJJY_CC_ZQ LXSR -1 0 80;CJJY_CC_ZQ ZQQSK 1 0 100080;"
				+ "CJJY_CC_ZR HBZC_CJ 1 0 300000;CJJY_CC_ZR LXSR 1 0 5;CJJY_CC_ZR ZQQSK -1 0 300005;"
				+ "CJJY_CR_ZQ HBFZ_CJ 1 0 50000;CJJY_CR_ZQ LXZC 1 0 60;CJJY_CR_ZQ ZQQSK -1 0 50060;"
				+ "CJJY_CR_ZR HBFZ_CJ -1 0 400000;CJJY_CR_ZR LXZC 1 0 10;CJJY_CR_ZR ZQQSK 1 0 399990;", ActTestRows.accounted("CJJY", "2024-01-03"));
	}
}
