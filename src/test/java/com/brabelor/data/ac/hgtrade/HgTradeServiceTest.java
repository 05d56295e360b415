/*
 * Saves a batch of two repurchase (HGJY) trades in which the first carries a fee child row and the
 * second has a 501-character description. The test expects the insert to throw and expects neither
 * table, trades or fees, to hold any row from the batch. The first trade comes before the failing
 * one, so an empty table shows that it was not kept either.
 */
package com.brabelor.data.ac.hgtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Repurchase trades of one save are written with their child rows together or not at all.
 */
public class HgTradeServiceTest {

	private static IHgTradeService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:HgTradeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IHgTradeService.class);
	}

	/**
	 * A root trade ('[root]' in C_IDEN_SUB) in portfolio HG1, a code that no other test's rows
	 * use.
	 */
	private static EtfMainTrade trade(String tdNo) {
		EtfMainTrade t = new EtfMainTrade();
		t.setC_PORT_CODE("HG1");
		t.setC_TD_TYPE("HGJY");
		t.setC_TD_NO(tdNo);
		t.setC_IDEN_SUB("[root]");
		return t;
	}

	@Test
	public void aFailedTradeInTheBatchSavesNoneAndAnswersAnError() throws Exception {
		EtfMainTrade first = trade("HGT1");
		IvtTradeFee fee = new IvtTradeFee();
		fee.setC_FEE_CODE("HGYJ");
		fee.setN_FEE_MONEY("3.5");
		// The fee gives the first trade a child row in T_D_AC_TRADE_IVT_FEE, so the all-or-nothing
		// check also covers child rows.
		first.setTradeFee(new ArrayList<IvtTradeFee>(Arrays.asList(fee)));
		EtfMainTrade second = trade("HGT2");
		StringBuilder tooLong = new StringBuilder();
		// Stops at 501 characters.
		while (tooLong.length() <= 500) {
			tooLong.append("D");
		}
		second.setC_DESC(tooLong.toString());
		boolean failed = false;
		try {
			service.insert(new ArrayList<BasePojo>(Arrays.asList(first, second)));
		} catch (Exception expected) {
			// the second trade's description does not fit its column
			failed = true;
		}
		assertTrue(failed);
		// Zero rows for HG1 means the first trade was not kept either, although it comes before
		// the failing one.
		assertEquals(0, TestRows.count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = 'HG1'"));
		assertEquals(0, TestRows.count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'HGYJ'"));
	}
}
