/*
 * Saves three sub-portfolio rows and checks filtering by trade data code and by portfolio, then
 * audits one row and counts each audit state.
 */
package com.brabelor.para.co.tcsjzhsz.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.co.tcsjzhsz.pojo.TCZHSZ;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sub-portfolio settings: rows found by portfolio and by trade data code (condition C_TD_TYPE), counted by audit state.
 */
public class TcsjzhServiceTest {

	private static ITcsjzhService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:TcsjzhServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ITcsjzhService.class);
	}

	@Test
	public void rowsFoundByTradeDataCodeAndPortfolio() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(row("P001", "CNY", "TD1"));
		// The rows give each filter a distinct count: TD2 matches only the USD row, and P002
		// matches two rows.
		rows.add(row("P002", "USD", "TD2"));
		rows.add(row("P002", "HKD", "TD1"));
		service.insert(rows);

		List<BasePojo> td2 = service.queryListByCondition(cond("C_TD_TYPE", "TD2"));
		assertEquals(1, td2.size());
		assertEquals("USD", ((TCZHSZ) td2.get(0)).getC_DC_CODE());
		List<BasePojo> p2 = service.queryListByCondition(cond("ARRAY_C_PORT_CODE", "P002"));
		assertEquals(2, p2.size());

		// td2 holds the single USD row, so only that row changes state.
		service.auditById(td2);
		// One of three rows is audited, so the audited total is "1" and the unaudited total "2",
		// both as strings.
		assertEquals("1", service.queryDataTotal(cond("SearchAudit", "")));
		assertEquals("2", service.queryDataTotal(cond("SearchUnAudit", "")));
	}

	private static HashMap<String, Object> cond(String name, String value) {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		// Every condition carries dataClass; the given name and value are added even when the
		// value is empty.
		cond.put("dataClass", "TCZHSZ");
		cond.put(name, value);
		return cond;
	}

	private static TCZHSZ row(String port, String dc, String td) {
		TCZHSZ r = new TCZHSZ();
		r.setC_PORT_CODE(port);
		r.setC_DC_CODE(dc);
		r.setC_TD_CODE(td);
		return r;
	}
}
