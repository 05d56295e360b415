/*
 * Inserts an addition of 1000/900 settling on the 2nd and a withdrawal of 300/250 settling on the
 * 5th for portfolio Z1, then audits every row stored so far. It next inserts an unaudited addition
 * of 5000 and asks for capital, account and type-filtered amounts on several days. The audit must
 * run before the third insert so that the 5000 row stays unaudited.
 */
package com.brabelor.data.ac.zjzj.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Money added to (ZJZJTQ_ZJ) and taken out of (ZJZJTQ_TQ) a portfolio: the paid-in capital and an
 * account's confirmed amount on a day count the audited trades settled by then.
 */
public class ZjzjTradeServiceTest {

	private static IZjzjTradeService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZjzjTradeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IZjzjTradeService.class);
	}

	@Test
	public void capitalAndAccountAmountNetAuditedTradesSettledByTheDay() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(trade("ZJZJTQ_ZJ", "2024-01-02", "1000", "900"));
		list.add(trade("ZJZJTQ_TQ", "2024-01-05", "300", "250"));
		service.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", ZjzjTrade.class.getName());
		// Audits all rows the class-only condition finds, which at this point are the two trades
		// just inserted.
		service.auditById(service.queryListByCondition(cond));
		List<BasePojo> unaudited = new ArrayList<BasePojo>();
		unaudited.add(trade("ZJZJTQ_ZJ", "2024-01-03", "5000", "5000"));
		service.insert(unaudited);

		// By the 10th both audited trades have settled: 1000 − 300 = 700; the unaudited 5000 is
		// left out.
		assertEquals(700, Double.parseDouble(service.getSszbByDatePort("2024-01-10", "Z1")), 0);
		// On the 3rd only the addition has settled, so capital is 1000.
		assertEquals(1000, Double.parseDouble(service.getSszbByDatePort("2024-01-03", "Z1")), 0);
		// The account sums confirmed amounts rather than trade money: 900 − 250 = 650.
		assertEquals(650, Double.parseDouble(service.getAccountNumber("AC1", "2024-01-10", "Z1")), 0);
		// Restricted to ZJZJTQ_TQ, only the 250 counts, and it comes back unsigned.
		assertEquals(250, Double.parseDouble(service.getAmountByPortCode("2024-01-10", "Z1", "ZJZJTQ_TQ")), 0);
		// Before any settle day the service returns the text "0", so the check is a string
		// comparison.
		assertEquals("0", service.getSszbByDatePort("2024-01-01", "Z1"));
	}

	/**
	 * Every trade uses portfolio Z1 and account AC1, so the queries differ only by day and type.
	 */
	private static ZjzjTrade trade(String type, String sett, String money, String amount) {
		ZjzjTrade t = new ZjzjTrade();
		t.setC_PORT_CODE("Z1");
		t.setC_TD_TYPE(type);
		t.setD_SETT(sett);
		t.setN_TD_MONEY(money);
		t.setN_QR_AMOUNT(amount);
		t.setC_ACCOUNT_NB("AC1");
		return t;
	}
}
