/*
 * Inserts two portfolio report settings through the service, reads them back by data class, audits
 * just one, and then asks the implementation's getConfigInfo for each port.
 */
package com.brabelor.reportdesign.reportconfig.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.reportdesign.reportconfig.pojo.ReportConfig;
import com.brabelor.reportdesign.reportconfig.service.impl.ReportConfigService;

/**
 * Report settings of a portfolio: the reports read a setting only once it is audited.
 */
public class ReportConfigServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ReportConfigServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	private static ReportConfig row(String port, String unit) {
		ReportConfig c = new ReportConfig();
		c.setC_PORT_CODE(port);
		c.setC_CURY_UNIT(unit);
		c.setC_DC_CODE("CNY");
		c.setC_DV_PLAT("PLAT_CM");
		c.setC_DV_RATE_DATE("T");
		return c;
	}

	@Test
	public void reportsReadOnlyAnAuditedSetting() throws Exception {
		IReportConfigService service = YssServiceFactory.getInstance().createService(IReportConfigService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(row("RC01", "万元"));
		list.add(row("RC02", "元"));
		String ret = service.insert(list);
		assertTrue(ret, ret.contains("SaveOK"));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "ReportConfig");
		// This query runs before any audit, so both unaudited rows appear.
		List<BasePojo> rows = service.queryListByCondition(cond);
		assertEquals(2, rows.size());
		List<BasePojo> audit = new ArrayList<BasePojo>();
		for (BasePojo p : rows) {
			if ("RC01".equals(((ReportConfig) p).getC_PORT_CODE())) {
				audit.add(p);
			}
		}
		// Only RC01 is audited; RC02 stays in the state it was saved in.
		service.auditById(audit);

		// getConfigInfo is reached through the implementation class, so the cast holds only while
		// the factory returns a ReportConfigService itself.
		ReportConfigService impl = (ReportConfigService) service;
		// The returned map is keyed by field name, here c_CURY_UNIT.
		assertEquals("万元", impl.getConfigInfo("RC01").get("c_CURY_UNIT"));
		// An unaudited setting gives an empty map rather than null.
		assertTrue(impl.getConfigInfo("RC02").isEmpty());
	}
}
