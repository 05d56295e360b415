/*
 * Checks that IFifoSetupService saves FIFO setting rows and that a query by port alone, with no
 * dataClass key, answers FifoSetup objects for that port. Two settings for different ports are
 * inserted, and one is read back.
 */
package com.brabelor.fina.report.fifosetup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.fina.report.fifosetup.pojo.FifoSetup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

/**
 * FIFO settings: the query answers FifoSetup rows without naming a data class.
 */
public class FifoSetupServiceTest {

	/**
	 * Builds a setting with market XSHG and C_DV_JZFF FIFO fixed, so only port and variety vary
	 * between rows.
	 */
	private static FifoSetup row(String port, String var) {
		FifoSetup f = new FifoSetup();
		f.setC_PORT_CODE(port);
		f.setC_SEC_VAR_CODE(var);
		f.setC_MKT_CODE("XSHG");
		f.setC_DV_JZFF("FIFO");
		return f;
	}

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FifoSetupServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void queryAnswersTheSettingsOfThePortfolio() throws Exception {
		IFifoSetupService service = YssServiceFactory.getInstance().createService(IFifoSetupService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(row("FS01", "GP"));
		list.add(row("FS02", "ZQ"));
		// insert answers a message string, and only SaveOK within it is checked.
		assertTrue(service.insert(list).contains("SaveOK"));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		// The condition holds only C_PORT_CODE; the cast below needs FifoSetup rows even so.
		cond.put("C_PORT_CODE", "FS02");
		QueryRes res = service.queryByCondition(cond);
		// One of the two rows matches FS02, and its variety is ZQ.
		assertEquals(1, res.getDataList().size());
		assertEquals("ZQ", ((FifoSetup) res.getDataList().get(0)).getC_SEC_VAR_CODE());
	}
}
