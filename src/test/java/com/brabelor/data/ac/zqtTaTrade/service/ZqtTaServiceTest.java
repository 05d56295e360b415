/*
 * Inserts two TA rows for portfolios P001 and P002 and checks that the service reports success. It
 * then reads back P001's row with its security code and money, and counts both rows once the
 * portfolio filter is removed from the reused condition map.
 */
package com.brabelor.data.ac.zqtTaTrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.data.ac.zqtTaTrade.pojo.SellTaZqt;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TA rows saved through the service come back from its own query by portfolio, with the amounts
 * the day-end check sums.
 */
public class ZqtTaServiceTest {

	private static IZqtTaService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZqtTaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IZqtTaService.class);
	}

	/**
	 * Sets only portfolio, security code and money; the money text is turned into a BigDecimal, so
	 * a malformed value throws NumberFormatException.
	 */
	private static SellTaZqt row(String port, String sec, String money) {
		SellTaZqt r = new SellTaZqt();
		r.setC_PORT_CODE(port);
		r.setC_SEC_CODE(sec);
		r.setN_SEC_MONEY(new BigDecimal(money));
		return r;
	}

	@Test
	public void savedRowsComeBackByPortfolio() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(row("P001", "S1", "100.5"));
		list.add(row("P002", "S2", "7"));
		String ret = service.insert(list);
		// insert returns a message string, and success is judged by its containing SaveOK.
		assertTrue(ret, ret.contains("SaveOK"));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", SellTaZqt.class.getName());
		// The P001 filter should leave the S1 row alone.
		cond.put("ARRAY_C_PORT_CODE", "P001");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		assertEquals("S1", ((SellTaZqt) rows.get(0)).getC_SEC_CODE());
		// compareTo ignores BigDecimal scale, so 100.50 read back still equals 100.5.
		assertEquals(0, new BigDecimal("100.5").compareTo(((SellTaZqt) rows.get(0)).getN_SEC_MONEY()));
		cond.remove("ARRAY_C_PORT_CODE");
		// Without the filter, both inserted rows count, giving "2".
		assertEquals("2", service.queryDataTotal(cond));
	}
}
