/*
 * Runs the dividend item and the settlement item together for one day and checks where a bond's
 * interest ends up. The class setup seeds receivable interest of 1500 on 2024-03-08 and an
 * entitlement trade for the same bond, registered 2024-03-08 and dated and settled 2024-03-11 with
 * settlement money 1500. The single test then drives TaskAct over both items and reads the net
 * balances.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.boot.TaskRunner;
import com.brabelor.uco.task.TaskAct;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 债券派息（Act_GSXW 的 DJPX_FHPX 与 Act_JYJS 的 JYJS_ZQJS）：除息日以应收利息转入关键字所定的清算款，派息日由交易结算收款。
 */
public class ActDjpxBondTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActDjpxBondTest");
		ActTestRows.items("DJPX", "DJPX_FHPX");
		ActTestRows.items("JYJS", "JYJS_ZQJS");
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME, C_DA_CODE) VALUES ('1', 'ZQ_GZ', '国债', 'ZQ')");
		ActTestRows.security("019547", "ZQ_GZ", "XSHG");
		ActTestRows.assetItemBySecurity("YSLX_ZQ");
		// 债券 019547：应收利息 1500；除息日与派息日均为 2024-03-11，派息 1500
		DataServiceDb.update("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS,"
				+ " C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, C_PORT_CLS_CODE, C_CA_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE, C_DV_ACC_TYPE,"
				+ " C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_WAY, N_CHECK_STATE)"
				+ " VALUES ('L1', 'P001', DATE '2024-03-08', DATE '2024-03-08', 'YSLX_ZQ', '019547', 'ZQ_GZ', 'IC_TD', ' ', ' ', ' ', ' ', ' ', ' ', ' ',"
				+ " 'XSHG', ' ', ' ', ' ', ' ', 'CNY', 0, 1500, 1500, 1, 1)");
		// The entitlement's trade money, due settlement money and actual settlement money all
		// equal the 1500 receivable, which lets the clearing item net to 0 in the expected
		// balances.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_EN (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DT_CODE, C_PORT_CODE, C_SEC_CODE, C_DC_CODE,"
				+ " C_DC_CODE_SETT, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, D_TRADE, D_REG, D_SETT_DUE, D_SETT_FACT,"
				+ " N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, N_CHECK_STATE)"
				+ " VALUES ('E1', '[root]', 'DJPX', 'DJPX_FHPX', 'P001', '019547', 'CNY', 'CNY', 'IC_TD', ' ', ' ', ' ', DATE '2024-03-11',"
				+ " DATE '2024-03-08', DATE '2024-03-11', DATE '2024-03-11', 0, 1500, 1500, 1500, 'CA1', 1)");
	}

	@Test
	public void bondInterestGoesThroughClearingToCash() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("DJPX", "JYJS"));
		params.put("D_DATE", Arrays.asList("2024-03-11"));
		// Both item codes go into one run, so the dividend and settlement steps both act on
		// 2024-03-11 before the balances are read.
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);
		// Only the message of the last returned record is checked.
		assertEquals("组合【P001】【2024-03-11】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 应收利息付清，清算款借贷相抵，1500 到货币资金
		assertEquals("HBZJ 1500;YSLX_ZQ 0;ZQQSK 0;", ActTestRows.net("2024-03-08"));
	}
}
