/*
 * Checks the dividend pre-step for a stock and a bond, plus the two getQyje entitlement lookups of
 * IDjpxService. Class setup builds two portfolios, entitlement records with register date
 * 2024-03-08 and ex and pay date 2024-03-11, and P002's bond holding. P001's stock holding is
 * inserted only in the test that uses it, so the bond tests never depend on it.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.djpx.service.IDjpxService;
import com.brabelor.framework.api.service.YssServiceFactory;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 分红派息（DJPX_FHPX）的前置处理：登记日2024-03-08、除息日与派息日2024-03-11，按上日库存生成权益交易。
 */
public class ActDjpxTest {

	/**
	 * Placeholders in order are id, portfolio, date, item code, security, variety, amount and
	 * money. %3$s reuses the date for D_TRADE, and %8$s writes the money to both money columns.
	 */
	private static final String HOLDING = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE,"
			+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, C_PORT_CLS_CODE, C_CA_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE,"
			+ " C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_WAY, N_CHECK_STATE)"
			+ " VALUES ('%s', '%s', DATE '%s', DATE '%3$s', '%s', '%s', '%s', 'IC_TD', ' ', ' ', ' ', ' ', ' ', ' ', ' ',"
			+ " 'XSHG', ' ', ' ', ' ', ' ', 'CNY', %s, %8$s, %8$s, 1, 1)";

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActDjpxTest");
		ActTestRows.secondPort();
		DataServiceDb.update("UPDATE T_P_AB_PORT SET C_DAT_CLS = 'CLS_JJ'");
		ActTestRows.items("DJPX", "DJPX_FHPX");
		ActTestRows.assetItemBySecurity("ZQTZ_CB");
		ActTestRows.assetItemBySecurity("YSLX_ZQ");
		DataServiceDb.update("INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NAME, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'XSHG', '上交所', 'CN', 1)");
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME, C_DA_CODE) VALUES ('1', 'GP_A', 'A股', 'GP')");
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME, C_DA_CODE) VALUES ('2', 'ZQ_GZ', '国债', 'ZQ')");
		ActTestRows.security("600036", "GP_A", "XSHG");
		ActTestRows.security("019547", "ZQ_GZ", "XSHG");
		DataServiceDb.update("UPDATE T_P_SV_SEC_BASE SET N_FV_ISSUE = 100, D_AI_END = DATE '2034-03-10' WHERE C_SEC_CODE = '019547'");
		// %3$s repeats the ratio for both N_EQU_RATIO_PT and N_EQU_RATIO_AT, giving 0.5 per share
		// for the stock and 1.5 for the bond.
		String equ = "INSERT INTO T_D_MP_SEC_EQU (C_IDEN, C_SEC_CODE, C_DS_CODE, C_DC_CODE, N_EQU_RATIO_PT, N_EQU_RATIO_AT, D_REG, D_EXR, D_FINAL,"
				+ " N_CHECK_STATE) VALUES ('%s', '%s', 'DJPX_FHPX', 'CNY', %s, %3$s, DATE '2024-03-08', DATE '2024-03-11', DATE '2024-03-11', 1)";
		DataServiceDb.update(String.format(equ, "E1", "600036", "0.5"));
		DataServiceDb.update(String.format(equ, "E2", "019547", "1.5"));
		// P002持有019547 1000张，应收利息820（3月4日）与680（3月8日）
		DataServiceDb.update(String.format(HOLDING, "H2", "P002", "2024-03-01", "ZQTZ_CB", "019547", "ZQ_GZ", "1000", "101250"));
		DataServiceDb.update(String.format(HOLDING, "H3", "P002", "2024-03-04", "YSLX_ZQ", "019547", "ZQ_GZ", "0", "820"));
		DataServiceDb.update(String.format(HOLDING, "H4", "P002", "2024-03-08", "YSLX_ZQ", "019547", "ZQ_GZ", "0", "680"));
	}

	@Test
	public void heldStockDividendIsReceivableThenPaidOnPayDate() throws Exception {
		// P001持有600036 1000股，每股派0.5
		DataServiceDb.update(String.format(HOLDING, "H1", "P001", "2024-03-01", "ZQTZ_CB", "600036", "GP_A", "1000", "10000"));
		// 1000 shares × 0.5 = 500 is the amount that ends in HBZJ and, with the income sign, in
		// TZSY_HLSR.
		ActTestRows.accounted("DJPX", "2024-03-11");
		// 除息日借应收股利、贷红利收入；派息日（同日）借货币资金、贷应收股利
		assertEquals("HBZJ 500;TZSY_HLSR -500;YSK_GL 0;", ActTestRows.net("2024-03-11"));
	}

	@Test
	public void heldBondEntitlementIsYesterdaysReceivableInterest() throws Exception {
		IDjpxService service = YssServiceFactory.getInstance().createService(IDjpxService.class);
		// P002's receivable interest adds up to 820 + 680 = 1500 by 2024-03-08, the last argument.
		// This overload returns the amount as text with grouping and two decimals.
		assertEquals("1,500.00", service.getQyje("019547", "2024-03-11", "P002", "2024-03-08"));
	}

	@Test
	public void bondEntitlementOfGivenAttributesIsYesterdaysReceivableInterest() throws Exception {
		IDjpxService service = YssServiceFactory.getInstance().createService(IDjpxService.class);
		// 按所给证券属性取所给日期上日（3月10日）的应收利息
		assertEquals("1500.0", service.getQyje("019547", "ZQ_GZ", "IC_TD", " ", " ", "CNY", "P002", "2024-03-11"));
	}
}
