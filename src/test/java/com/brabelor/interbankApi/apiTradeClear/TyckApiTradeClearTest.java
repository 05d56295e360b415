/*
 * Builds a deposit record with buildTradeData from two trades that differ only in side, 1 and 4,
 * and checks which of the record's two bank-name fields receives the buyer's account bank and
 * which the seller's. The same trade fields are used for both sides, so any difference in the
 * result comes from the side alone.
 */
package com.brabelor.interbankApi.apiTradeClear;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.framework.boot.Application;
import com.brabelor.uco.support.comm.pojo.ApiTrade;
import dataservice.comm.pojo.SecBase;

import org.junit.Test;

/**
 * Interbank deposit trades: the investor's and the issuer's bank names each land in their own field.
 */
public class TyckApiTradeClearTest {

	@Test
	public void bankNamesOfBothSides() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:TyckApiTradeClearTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TyckApiTradeClear clear = new TyckApiTradeClear();
		Cktz borrow = clear.buildTradeData(trade("1"), new SecBase());
		// With side 1 the buyer bank BANK B lands in C_OPEN_ADDR_I and the seller bank BANK S in
		// C_OPEN_ADDR.
		assertEquals("BANK B|BANK S", borrow.getC_OPEN_ADDR_I() + "|" + borrow.getC_OPEN_ADDR());
		Cktz lend = clear.buildTradeData(trade("4"), new SecBase());
		// Side 4 swaps them: the seller bank goes to C_OPEN_ADDR_I.
		assertEquals("BANK S|BANK B", lend.getC_OPEN_ADDR_I() + "|" + lend.getC_OPEN_ADDR());
	}

	/**
	 * Builds a one-month trade, settling on 2024-03-15 and again on 2024-04-15; the exec id
	 * carries the side so the two trades stay distinct.
	 */
	private static ApiTrade trade(String side) {
		ApiTrade trade = new ApiTrade();
		trade.setC_ExecID("TK" + side);
		trade.setC_Side(side);
		trade.setC_TradeDate("20240315");
		trade.setC_SettlDate("20240315");
		trade.setC_SettlDate2("20240415");
		trade.setC_LastQty("1000000");
		trade.setC_Price("2.5");
		trade.setC_InstTtlAmt("2000");
		trade.setC_BAccBkName("BANK B");
		trade.setC_SAccBkName("BANK S");
		return trade;
	}
}
