/*
 * Inserts two area settings through IRmbTcBaseParaService.insert. It reads them back with
 * queryByPort given an empty map and checks each portfolio's area type and code. queryDataTotal
 * with an empty map returns the count as the string "2".
 */
package com.brabelor.data.ac.cashcontrolrmbpara.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.cashcontrolrmbpara.pojo.RmbTcBasePara;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The RMB head-count area settings: saved rows come back by queryByPort with their area type and
 * market code.
 */
public class RmbTcBaseParaServiceTest {

	/**
	 * Created once in init, after the application has booted.
	 */
	private static IRmbTcBaseParaService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:RmbTcBaseParaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IRmbTcBaseParaService.class);
	}

	@Test
	public void savedAreasComeBackWithTheirPorts() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(para("P001", "SH", "XSHG"));
		list.add(para("P002", "SZ", "XSHE"));
		service.insert(list);

		HashMap<String, String> areaByPort = new HashMap<String, String>();
		// An empty condition map applies no filter, so both saved rows come back.
		for (RmbTcBasePara p : service.queryByPort(new HashMap<String, Object>())) {
			// Maps each portfolio to "type/code", so one lookup checks both fields.
			areaByPort.put(p.getC_PORT_CODE(), p.getC_AREA_TYPE() + "/" + p.getC_AREA_CODE());
		}
		assertEquals(2, areaByPort.size());
		assertEquals("SH/XSHG", areaByPort.get("P001"));
		assertEquals("SZ/XSHE", areaByPort.get("P002"));
		// The total counts the area settings the query reads.
		assertEquals("2", service.queryDataTotal(new HashMap<String, Object>()));
	}

	/**
	 * Sets only portfolio, area type and area code.
	 */
	private static RmbTcBasePara para(String port, String type, String area) {
		RmbTcBasePara p = new RmbTcBasePara();
		p.setC_PORT_CODE(port);
		p.setC_AREA_TYPE(type);
		p.setC_AREA_CODE(area);
		return p;
	}
}
