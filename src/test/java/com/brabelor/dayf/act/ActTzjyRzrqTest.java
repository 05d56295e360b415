/*
 * Checks that returning borrowed shares from holdings moves both the liability cost and the
 * investment cost, with the difference going to TZSY. init seeds a buy of 600000 and a return of
 * 200 shares the next day, and registers the ZQFZ_CB account for plan KM1. The test accounts the
 * buy day, plants a liability entry derived from that day's ZQTZ_CB row, then accounts the return
 * day and compares the entries.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 融资融券核算（Act_TZJY_RZRQ.xml）：余券还券按库存截取证券负债成本与证券投资成本，差额计投资收益。
 */
public class ActTzjyRzrqTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActTzjyRzrqTest");
		ActTestRows.items("GPJY", "GPJY_BUY");
		ActTestRows.items("RZRQ", "RZRQ_RQHQ_YQ");
		ActTestRows.security("600000", "GP_A", "XSHG");
		ActTestRows.saleCostFromYesterdayStock();
		// 证券负债成本（负债类），与证券投资成本同样按证券代码、品种、投资分类、发行方式核算
		DataServiceDb.update("INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_ISSUE, N_CODE_DUR, N_CODE_PTCLS, N_CODE_ACC,"
				+ " N_CODE_SEC, N_CODE_FEE, N_CODE_NET, N_VAR_DT, N_MKT, N_VAR_SEC, N_VAR_ACC, N_VAR_FEE, N_VAR_DS, N_CODE_CHAN,"
				+ " N_CODE_DTA, N_VAR_INV, N_CHECK_STATE) VALUES ('ZQFZ_CB', 'KM1', 'ZQFZ_CB', 1, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1)");
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY)"
				+ " VALUES ('ZQFZ_CB', 'ZQFZ_CB', 'ZQFZ_CB', 'KC_FZ', -1, -1)");
		// 1月2日买入1000股，清算款10005；1月3日以持有的200股归还融入的证券
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T1", "600000", "GPJY_BUY", "GPJY", " ", "IC_TD", "1000", "10000", "0", "10005", "10005", "TD1"));
		// T2 carries 200 shares and zero in every money field, so every amount in its entries
		// comes from existing balances.
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T2", "600000", "RZRQ_RQHQ_YQ", "RZRQ", " ", "IC_TD", "200", "0", "0", "0", "0", "TD2"));
	}

	@Test
	public void returningBorrowedSharesFromHoldingsMovesBothCosts() throws Exception {
		// This must run before the planted row below, which is copied from the GPJY_BUY ZQTZ_CB
		// entry this call writes. Without it the INSERT ... SELECT inserts nothing, and there is
		// no liability to return.
		ActTestRows.accounted("GPJY", "2024-01-02");
		// 1月2日的证券负债：融券卖出300股，负债成本3300（贷方），维度同买入的证券投资成本
		DataServiceDb.update("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, D_CHK_ACC, D_TRADE, C_DVA_ITEM_CODE, C_DT_CODE, C_PORT_CODE, C_DTA_CODE,"
				+ " C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_PORT_CLS_CODE, C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE,"
				+ " C_NET_CODE, C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE, C_DC_CODE, C_KM_CODE, C_DV_KM_CLS,"
				+ " C_TD_CHAN_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE)"
				+ " SELECT 'FZ1', D_CHK_ACC, D_TRADE, 'RZRQ', 'RZRQ_RQMC', C_PORT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR,"
				+ " C_DV_INVEST_CLS, C_PORT_CLS_CODE, 'ZQFZ_CB', C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE, C_SEC_VAR_CODE,"
				+ " C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE, C_DC_CODE, C_KM_CODE, 'KC_FZ', C_TD_CHAN_CODE, -1, 300, 3300, 3300, 1"
				+ " FROM T_D_AI_ACT_VAL WHERE C_DT_CODE = 'GPJY_BUY' AND C_DAI_CODE = 'ZQTZ_CB'");
		// 负债成本 = 3300 × 200 ÷ 300 = 2200（借方转出）；投资成本 = 10005 × 200 ÷ 1000 = 2001（贷方转出）；投资收益 = 2200 - 2001 = 199（贷方）
		assertEquals("RZRQ_RQHQ_YQ TZSY -1 0 199;RZRQ_RQHQ_YQ ZQFZ_CB 1 200 2200;RZRQ_RQHQ_YQ ZQTZ_CB -1 200 2001;",
				ActTestRows.accounted("RZRQ", "2024-01-03"));
	}
}
