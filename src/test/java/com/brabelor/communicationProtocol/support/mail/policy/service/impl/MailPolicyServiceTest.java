/*
 * Seeds three mail policies into T_S_MAIL_POLICY through DataServiceDb. It builds e-confirmations
 * for two portfolios and asks EConfirmMailHandle.getSendDateScop for the "FrAststat" send plans.
 * The assertions expect exactly one plan, for P002 from policy 1, whose first date range starts on
 * the confirmation's business day. init runs first so that the database property is set before
 * Application.init reads it.
 */
package com.brabelor.communicationProtocol.support.mail.policy.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.dayf.econfim.service.imp.EConfirmMailHandle;
import com.brabelor.framework.boot.Application;
import com.brabelor.uco.support.comm.pojo.EConfirm;
import com.brabelor.uco.support.cp.mail.econfirm.SendPolicy;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The net-value mail policies of the confirmed portfolios, read as the e-confirmation mail handler reads
 * them: only the FrAststat policies whose portfolio list holds a confirmed portfolio.
 */
public class MailPolicyServiceTest {

	@BeforeClass
	public static void init() {
		// The URL is set before Application.init so that the boot sees it. DB_CLOSE_DELAY=-1 keeps
		// the named in-memory H2 database alive between connections, so the inserted rows are
		// still there when the handler reads them.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcMailPolicyTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void dailyPolicyOfAConfirmedPortfolio() throws Exception {
		// The three placeholders are id, function code and a pipe-separated portfolio list. Policy
		// class, calendar, auto-send and cycle are fixed, so the rows differ only in those three
		// values.
		String insert = "INSERT INTO T_S_MAIL_POLICY (C_IDEN, C_FUN_CODE, C_POLICY_CLASS, C_PORT_LIST, C_CL_FSCL,"
				+ " N_AUTO_SEND, N_CYCLE) VALUES (?, ?, 'FrAststatMailPolicy', ?, 'CL_GLRCL', 1, 1)";
		DataServiceDb.update(insert, "1", "FrAststat", "P001|P002");
		// Policy 2 has the right function code, but P003 has no confirmation.
		DataServiceDb.update(insert, "2", "FrAststat", "P003");
		// P004 is confirmed, but its policy's function code is "Other", so the test expects it not
		// to be picked.
		DataServiceDb.update(insert, "3", "Other", "P004");
		List<EConfirm> confirms = new ArrayList<EConfirm>();
		confirms.add(confirm("P002"));
		confirms.add(confirm("P004"));
		List<SendPolicy> plans = new EConfirmMailHandle().getSendDateScop("FrAststat", confirms);
		// Of the two confirmations only P002 appears in a FrAststat portfolio list ("P001|P002"),
		// which gives one plan.
		assertEquals(1, plans.size());
		assertEquals("P002", plans.get(0).getPortCode());
		assertEquals("1", plans.get(0).getMailPolicy().getId());
		// The first date of the first range equals the D_BIZ_DATE that confirm sets.
		assertEquals("2026-12-01",
				new SimpleDateFormat("yyyy-MM-dd").format(plans.get(0).getDateScops().get(0).get(0)));
	}

	/**
	 * Builds a confirmation that carries only a portfolio code and the fixed business day
	 * 2026-12-01.
	 */
	private static EConfirm confirm(String portCode) {
		EConfirm confirm = new EConfirm();
		confirm.setC_PORT_CODE(portCode);
		confirm.setD_BIZ_DATE("2026-12-01");
		return confirm;
	}
}
