package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 权证交易核算（Act_TZJY_QZ.xml）：买入以清算款入成本，卖出按库存截取成本、差额计投资收益。
 */
public class ActTzjyQzTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActTzjyQzTest");
		ActTestRows.items("QZJY", "QZJY_BUY", "QZJY_SELL");
		ActTestRows.security("580001", "QZ_RG", "XSHG");
		ActTestRows.saleCostFromYesterdayStock();
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T1", "580001", "QZJY_BUY", "QZJY", " ", "JYL", "10000", "8000", "0", "8002", "8002", "TD1"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T2", "580001", "QZJY_SELL", "QZJY", " ", "JYL", "4000", "3600", "0", "3599", "3599", "TD2"));
	}

	@Test
	public void warrantBuyAndNextDaySellBecomeVouchers() throws Exception {
		assertEquals("QZJY_BUY ZQQSK -1 0 8002;QZJY_BUY ZQTZ_CB 1 10000 8002;", ActTestRows.accounted("QZJY", "2024-01-02"));
		// 卖出成本 = 8002 × 4000 ÷ 10000 = 3200.8；投资收益 = 3599 - 3200.8 = 398.2（贷方）
		assertEquals("QZJY_SELL TZSY -1 0 398.2;QZJY_SELL ZQQSK 1 0 3599;QZJY_SELL ZQTZ_CB -1 4000 3200.8;",
				ActTestRows.accounted("QZJY", "2024-01-03"));
	}
}
