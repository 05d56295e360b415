package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 债券交易核算（Act_TZJY_ZQ.xml）中转入、还本付息与到期兑付（登记引擎参数不区分本金利息时按到期兑付取数），
 * 次日卖出按库存截取成本。
 */
public class ActTzjyZqTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActTzjyZqTest");
		ActTestRows.items("ZQJY", "ZQJY_ZR", "ZQJY_HBFX", "ZQJY_DF", "ZQJY_SELL");
		DataServiceDb.update("INSERT INTO T_S_DSP_PARA (C_DSP_CODE, C_DV_PLAT_VALUE) VALUES ('AO_ZQ_DQBJLXQF', '0')");
		ActTestRows.security("010001", "ZQ_GZ", "XSHG");
		DataServiceDb.update("UPDATE T_P_SV_SEC_BASE SET N_FV_ISSUE = 100 WHERE C_SEC_CODE = '010001'");
		ActTestRows.saleCostFromYesterdayStock();
		ActTestRows.assetItemBySecurity("YSLX_ZQ");
		// 转入1000张，成交100000；还本付息：还本100张10000、利息300，清算款10300；
		// 到期兑付（可供出售类）：本金50000、利息1500，清算款51500（兑付差额为0，不记投资收益）
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T1", "010001", "ZQJY_ZR", "ZQJY", " ", "IC_TD", "1000", "100000", "0", "100000", "100000", "TD1"));
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T2", "010001", "ZQJY_HBFX", "ZQJY", " ", "IC_TD", "100", "10000", "300", "10300", "10300", "TD2"));
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T3", "010001", "ZQJY_DF", "ZQJY", " ", "IC_FS", "500", "50000", "1500", "51500", "51500", "TD3"));
		// 1月3日卖出200张，清算款20500
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T4", "010001", "ZQJY_SELL", "ZQJY", " ", "IC_TD", "200", "20400", "0", "20500", "20500", "TD4"));
	}

	@Test
	public void transferInRepaymentRedemptionAndNextDaySellBecomeBalancedVouchers() throws Exception {
		assertEquals("ZQJY_DF YSLX_ZQ -1 0 1500;ZQJY_DF ZQQSK 1 0 51500;ZQJY_DF ZQTZ_CB -1 500 50000;"
				+ "ZQJY_HBFX YSLX_ZQ -1 0 300;ZQJY_HBFX ZQQSK 1 0 10300;ZQJY_HBFX ZQTZ_CB -1 100 10000;"
				+ "ZQJY_ZR ZQQSK -1 0 100000;ZQJY_ZR ZQTZ_CB 1 1000 100000;", ActTestRows.accounted("ZQJY", "2024-01-02"));
		// 卖出成本 = 昨日交易类余额90000 × 200 ÷ 900 = 20000；投资收益 = 20500 - 20000 = 500（贷方）
		assertEquals("ZQJY_SELL TZSY -1 0 500;ZQJY_SELL ZQQSK 1 0 20500;ZQJY_SELL ZQTZ_CB -1 200 20000;",
				ActTestRows.accounted("ZQJY", "2024-01-03"));
	}

	@Test
	public void preIssueBuyAndNextDaySellBecomeBalancedVouchers() throws Exception {
		ActTestRows.items("ZQJY_YM", "ZQJY_YMR", "ZQJY_YMC");
		ActTestRows.security("019001", "ZQ_GZ", "XSHG");
		// 审核时间在缓存时间戳之后，证券缓存未命中时增量取得该证券
		DataServiceDb.update("UPDATE T_P_SV_SEC_BASE SET N_FV_ISSUE = 100, C_CHECK_TIME = '20991231 00:00:00' WHERE C_SEC_CODE = '019001'");
		// 1月4日预发行买入500张，清算款50010；1月5日预发行卖出200张，清算款20490
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-04", "Y1", "019001", "ZQJY_YMR", "ZQJY", " ", "IC_TD", "500", "50000", "0", "50010", "50010", "TDY1"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-05", "Y2", "019001", "ZQJY_YMC", "ZQJY", " ", "IC_TD", "200", "20500", "0", "20490", "20490", "TDY2"));
		assertEquals("ZQJY_YMR ZQQSK -1 0 50010;ZQJY_YMR ZQTZ_CB 1 500 50010;", ActTestRows.accounted("ZQJY_YM", "2024-01-04"));
		// 卖出成本 = 50010 × 200 ÷ 500 = 20004；投资收益 = 20490 - 20004 = 486（贷方）
		assertEquals("ZQJY_YMC TZSY -1 0 486;ZQJY_YMC ZQQSK 1 0 20490;ZQJY_YMC ZQTZ_CB -1 200 20004;",
				ActTestRows.accounted("ZQJY_YM", "2024-01-05"));
	}
}
