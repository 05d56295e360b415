package com.brabelor.data.ac.newBondIPO.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.data.ac.newBondIPO.service.impl.NewBondIPOservice;
import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CopyRes;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Copying new-bond subscriptions: the applications (XZSG_SQ) are saved first, and each confirmation
 * (XZSG_QR) is saved linked (C_IDEN_SUB) to the application of its security, portfolio and issue
 * mode; a confirmation without one is not saved and is returned as failed.
 */
public class NewBondIPOServiceTest {

	private static INewBondIPOService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:NewBondIPOServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(INewBondIPOService.class);
	}

	@Test
	public void confirmationIsLinkedToItsApplication() throws Exception {
		IPOTrade sq = trade("XZSG_SQ", "S1");
		IPOTrade qr = trade("XZSG_QR", "S1");
		IPOTrade orphan = trade("XZSG_QR", "S2");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(qr);
		list.add(sq);
		list.add(orphan);
		// copyList is the implementation's own (the client's copy), not one of the interface
		List<CopyRes> errors = ((NewBondIPOservice) service).copyList(list);

		assertEquals(1, errors.size());
		assertTrue(errors.get(0).getCopyData() == orphan);
		assertEquals(sq.getId(), qr.getC_IDEN_SUB());
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", IPOTrade.class.getName());
		assertEquals("2", service.queryDataTotal(cond));
	}

	@Test
	public void otherRowIsSavedOnce() throws Exception {
		IPOTrade sq = trade("XZSG_SQ", "S3");
		IPOTrade zz = trade("XZSG_ZZ", "S3");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(sq);
		list.add(zz);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", IPOTrade.class.getName());
		cond.put("ARRAY_C_SEC_CODE", "S3");
		((NewBondIPOservice) service).copyList(list);

		assertEquals("2", service.queryDataTotal(cond));
	}

	private static IPOTrade trade(String dtCode, String sec) {
		IPOTrade t = new IPOTrade();
		t.setC_DT_CODE(dtCode);
		t.setC_SEC_CODE(sec);
		t.setC_PORT_CODE("P001");
		t.setC_DV_ISSUE_MODE("WS");
		t.setC_TD_TYPE("XZSG");
		return t;
	}
}
