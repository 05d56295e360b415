/*
 * Checks the static lookup SecTransferService.getSecTranMapByTranCode, which returns a map from
 * security code to published code for one conversion rule, built from audited rows only. Rows are
 * saved unaudited and shown to be absent from the map. They are then audited through the service
 * and the map is read again.
 */
package com.brabelor.data.mp.secTransfer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.data.mp.secTransfer.pojo.SecTransfer;
import com.brabelor.data.mp.secTransfer.service.impl.SecTransferService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Code conversion: a rule maps each security to its published code, from audited rows only.
 */
public class SecTransferServiceTest {

	private static ISecTransferService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecTransferServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecTransferService.class);
	}

	private static SecTransfer tran(String sec, String pub, String rule) {
		SecTransfer t = new SecTransfer();
		t.setC_SEC_CODE(sec);
		t.setC_PUB_CODE(pub);
		t.setC_TRANSFER_CODE(rule);
		return t;
	}

	@Test
	public void ruleMapsAuditedSecuritiesToPublishedCodes() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(tran("600000", "SH600000", "R1"));
		list.add(tran("000001", "SZ000001", "R1"));
		// The same security under rule R2, so R1's map must not pick up X600000.
		list.add(tran("600000", "X600000", "R2"));
		service.insert(list);
		// Nothing is audited yet, so R1 maps nothing.
		assertTrue(SecTransferService.getSecTranMapByTranCode("R1").isEmpty());

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecTransfer");
		// Audits every stored conversion row, whatever its rule.
		service.auditById(service.queryListByCondition(cond));

		HashMap<String, String> r1 = SecTransferService.getSecTranMapByTranCode("R1");
		// R1 has exactly its two securities, and the R2 row stays out even though it shares code
		// 600000.
		assertEquals(2, r1.size());
		assertEquals("SH600000", r1.get("600000"));
		assertEquals("SZ000001", r1.get("000001"));
		// "no conversion" and an empty rule map nothing
		assertTrue(SecTransferService.getSecTranMapByTranCode("TRAN_BZH").isEmpty());
		assertTrue(SecTransferService.getSecTranMapByTranCode("").isEmpty());
	}
}
