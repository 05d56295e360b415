/*
 * Stores three component rows for one port and checks lookups on them. Filtering by port and trade
 * day must give the two rows of that day. Adding a component code must then narrow the result to
 * one row, with its quantity. The row helper fixes port and fund instrument, so only day,
 * component and quantity vary.
 */
package com.brabelor.data.ai.etfpcf.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ai.etfpcf.pojo.EtfPcf;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ETF PCF rows: saved, then found by port, trade day and component code.
 */
public class EtfPcfServiceTest {

	private static IEtfPcfService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:EtfPcfServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfPcfService.class);
	}

	/**
	 * Builds one component row of port PCF1. The quantity is passed as a string, which is the type
	 * the setter takes.
	 */
	private static EtfPcf row(String day, String sub, String qty) {
		EtfPcf p = new EtfPcf();
		p.setC_PORT_CODE("PCF1");
		p.setD_TRADE(day);
		p.setFund_Instrument_ID_1("510300");
		p.setInstrument_ID_Sub(sub);
		p.setQuantity_Sub(qty);
		return p;
	}

	@Test
	public void componentsAreFoundByDayAndCode() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(row("2024-01-02", "600000", "100"));
		list.add(row("2024-01-02", "600001", "200"));
		// This has the same component as the second row but a later day, so only the day filter
		// keeps it out of both counts.
		list.add(row("2024-01-03", "600001", "300"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		// dataClass is given here as the simple class name.
		cond.put("dataClass", "EtfPcf");
		cond.put("ARRAY_C_PORT_CODE", "PCF1");
		cond.put("D_TRADE", "2024-01-02");
		assertEquals(2, service.queryListByCondition(cond).size());
		// This goes into the same map, so the port and day filters still apply, and 600001 then
		// matches only the row with quantity 200.
		cond.put("Instrument_ID_Sub", "600001");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		assertEquals("200", ((EtfPcf) found.get(0)).getQuantity_Sub());
	}
}
