/*
 * Checks that clearIvtTradeFee returns an empty fee list for a trade whose trade amount is null
 * even though a quantity is set, after Application.init has started against an in-memory H2
 * database in Oracle mode.
 */
package com.brabelor.interbankApi.apiTradeClear;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.boot.Application;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

import org.junit.Test;

/**
 * Interbank trade fees: a trade without a trade amount asks for no fees.
 */
public class ApiTradeCommomConvertTest {

	@Test
	public void tradeWithoutAmountHasNoFees() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ApiTradeCommomConvertTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		ApiTrade trade = new ApiTrade();
		trade.setC_LastQty("100000");
		trade.setC_TradeCsAmt(null);
		assertEquals(0, new ApiTradeCommomConvert().clearIvtTradeFee("HG_ZYS", trade, "240001", "HGJY_ZHG", "P001").size());
	}
}
