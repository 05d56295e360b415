/*
 * Tests the condition service, taken from the service factory, against its own in-memory database.
 * One test walks through saving a whole list, saving one portfolio again, listing, a single update
 * and a pipe-separated delete. The other shows that an insert that fails leaves the portfolio's
 * existing row as it was.
 */
package com.brabelor.etf.data.etfngscond.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfngscond.pojo.EtfngsCond;
import com.brabelor.etf.data.etfngscond.service.IEtfngsCondService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金申赎过渡科目配置：全量保存（按组合先删后插）、按组合查询、修改与批量删除。
 */
public class EtfngsCondServiceTest {

	private static IEtfngsCondService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfNgsCondTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfngsCondService.class);
	}

	/**
	 * Sets only portfolio code, C_QS_NUMBER and C_LJ_CODE; every other field keeps its default.
	 */
	private static EtfngsCond cond(String port, String qs, String lj) {
		EtfngsCond c = new EtfngsCond();
		c.setC_PORT_CODE(port);
		c.setC_QS_NUMBER(qs);
		c.setC_LJ_CODE(lj);
		return c;
	}

	@Test
	public void saveQueryUpdateDelete() throws Exception {
		List<BasePojo> all = new ArrayList<BasePojo>();
		all.add(cond("NGS_P2", "QS2", "1122"));
		all.add(cond("NGS_P1", "QS1", "1121"));
		service.updateConds(all);
		// saving a port again replaces its row
		all.clear();
		all.add(cond("NGS_P1", "QS1B", "1121"));
		service.updateConds(all);

		// An empty code lists every row: two remain because NGS_P1 was replaced rather than
		// duplicated, and NGS_P1 is expected first although it was added second.
		QueryRes res = service.getCondList("");
		List<BasePojo> rows = res.getDataList();
		assertEquals(2, rows.size());
		assertEquals("NGS_P1", ((EtfngsCond) rows.get(0)).getC_PORT_CODE());
		assertEquals("QS1B", ((EtfngsCond) rows.get(0)).getC_QS_NUMBER());

		EtfngsCond upd = cond("NGS_P2", "QS2X", "2202");
		service.updateEtfngs(upd);
		rows = service.getCondList("NGS_P2").getDataList();
		assertEquals(1, rows.size());
		assertEquals("QS2X", ((EtfngsCond) rows.get(0)).getC_QS_NUMBER());
		assertEquals("2202", ((EtfngsCond) rows.get(0)).getC_LJ_CODE());

		// Codes are joined with '|', and the call is expected to report "2" for the two
		// portfolios.
		assertEquals("2", service.deleteCondByPort("NGS_P1|NGS_P2"));
		assertEquals(0, service.getCondList("").getDataList().size());
	}

	@Test
	public void failedSaveKeepsThePortsRow() throws Exception {
		service.insertEtfngs(cond("NGS_P3", "QS3", "1123"));
		StringBuilder tooLong = new StringBuilder();
		// Stops at 101 characters, one past 100, so the second insert fails.
		while (tooLong.length() <= 100) {
			tooLong.append("Q");
		}
		// The exception is caught and ignored; the test checks the stored row afterwards rather
		// than the failure.
		try {
			service.insertEtfngs(cond("NGS_P3", tooLong.toString(), "1123"));
		} catch (Exception expected) {
			// the row does not fit its column
		}
		List<BasePojo> rows = service.getCondList("NGS_P3").getDataList();
		assertEquals(1, rows.size());
		assertEquals("QS3", ((EtfngsCond) rows.get(0)).getC_QS_NUMBER());
		// Removes NGS_P3, so that the other test, which expects exactly two rows in its full
		// listing, still passes when it runs afterwards.
		service.deleteCondByPort("NGS_P3");
	}
}
