/*
 * Saves ETF sell trades for two ports, one of them with attached fee records, then queries them
 * back by port list and confirm date. The trade helper fills the fields all trades share, so the
 * rows differ only by port, confirm date and amount. Fees travel inside their trade object: insert
 * stores them, and the query puts them back on the trade with C_IDEN_RELA equal to the trade's id.
 */
package com.brabelor.etf.data.etfselltrade.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.data.etfselltrade.service.ISellEtfService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ETF卖出（TA申赎）：交易与其费用一起保存，按组合与确认日读回时带上各自的费用。
 */
public class SellEtfServiceTest {

	private static ISellEtfService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:sellEtfTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISellEtfService.class);
	}

	/**
	 * Security and trade date are fixed, and amounts are passed as strings because that is what
	 * the pojo setters take.
	 */
	private static SellEtf trade(String port, String confirm, String amount) {
		SellEtf t = new SellEtf();
		t.setC_PORT_CODE(port);
		t.setC_SEC_CODE("510300");
		t.setD_TRADE("2026-12-10");
		t.setD_CONFIRM(confirm);
		t.setN_TD_AMOUNT(amount);
		return t;
	}

	@Test
	public void tradesSavedWithFeesAndReadBackByConfirmDate() throws Exception {
		SellEtf withFee = trade("S1", "2026-12-11", "10000");
		List<IvtTradeFee> fees = new ArrayList<IvtTradeFee>();
		// Each pair is a fee code and an amount string.
		for (String[] f : new String[][] { { "YJ", "12.5" }, { "GHF", "1.2" } }) {
			IvtTradeFee fee = new IvtTradeFee();
			fee.setC_FEE_CODE(f[0]);
			fee.setN_FEE_MONEY(f[1]);
			fees.add(fee);
		}
		withFee.setTradeFee(fees);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(withFee);
		list.add(trade("S2", "2026-12-11", "500"));
		// Same port as the 500 trade but with an earlier confirm date, so D_START_DATE filters it
		// out.
		list.add(trade("S2", "2026-12-08", "700"));
		service.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SellEtf");
		// Several ports are given as one comma-separated string.
		cond.put("ARRAY_C_PORT_CODE", "S1,S2");
		cond.put("D_START_DATE", "2026-12-11");
		// SearchAll is passed as N_CHECK_STATE; the test never sets an audit state on the saved
		// trades.
		cond.put("N_CHECK_STATE", "SearchAll");
		List<BasePojo> got = service.queryByCondition(cond).getDataList();
		assertEquals(2, got.size());
		for (BasePojo p : got) {
			SellEtf t = (SellEtf) p;
			if ("S1".equals(t.getC_PORT_CODE())) {
				assertEquals(2, t.getTradeFee().size());
				// The test never sets C_IDEN_RELA, so the link is filled in by the service.
				assertEquals(t.getId(), t.getTradeFee().get(0).getC_IDEN_RELA());
			} else {
				assertEquals("500", t.getN_TD_AMOUNT());
				// A trade saved without fees comes back with a null fee list, not an empty one.
				assertNull(t.getTradeFee());
			}
		}
	}
}
