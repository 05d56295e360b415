/*
 * Saves two RzrqBook rows, for P001 and P002, through the service's insert, then reads them back
 * with queryByCondition. A condition map names the data class and an ARRAY_C_PORT_CODE filter. The
 * filtered query must return only the P001 row, with its amount. Without the filter,
 * queryDataTotal must count both rows as "2". The day helper turns yyyy-MM-dd text into the Date
 * values that the pojo's setters take.
 */
package com.brabelor.data.ac.rzrqbook.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.rzrqbook.pojo.RzrqBook;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows saved through the service come back from its own query, filtered by their C_PORT_CODE.
 */
public class RzrqBookServiceTest {

	private static IRzrqBookService service;

	@BeforeClass
	public static void init() {
		// Each test class uses its own named in-memory database, so these rows do not reach other
		// classes.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:RzrqBookServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IRzrqBookService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		RzrqBook r0 = new RzrqBook();
		r0.setC_MARK("MARK1");
		r0.setC_PORT_CODE("P001");
		r0.setD_DATE(day("2024-01-02"));
		r0.setD_TRADE(day("2024-01-02"));
		r0.setC_TD_CHAN_CODE("CODE1");
		r0.setC_ORG_CODE("CODE1");
		// Amounts are BigDecimal, built from strings so that the value is exactly 100.5.
		r0.setN_RZJE_MONEY(new BigDecimal("100.5"));
		list.add(r0);
		RzrqBook r1 = new RzrqBook();
		r1.setC_MARK("MARK2");
		r1.setC_PORT_CODE("P002");
		r1.setD_DATE(day("2024-01-03"));
		r1.setD_TRADE(day("2024-01-03"));
		r1.setC_TD_CHAN_CODE("CODE2");
		r1.setC_ORG_CODE("CODE2");
		r1.setN_RZJE_MONEY(new BigDecimal("200.25"));
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.rzrqbook.pojo.RzrqBook");
		// Filters on the portfolio code. P001 matches only r0.
		cond.put("ARRAY_C_PORT_CODE", "P001");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		RzrqBook found = (RzrqBook) rows.get(0);
		assertEquals("P001", found.getC_PORT_CODE());
		// compareTo is used instead of equals because BigDecimal.equals also compares scale, so
		// 100.5 and 100.50 would count as different.
		assertEquals(0, new BigDecimal("100.5").compareTo(found.getN_RZJE_MONEY()));
		cond.remove("ARRAY_C_PORT_CODE");
		// Once the filter is removed, only dataClass remains and both rows are counted.
		assertEquals("2", service.queryDataTotal(cond));
	}

	/**
	 * Parses the text as midnight in the JVM's default time zone. A new SimpleDateFormat is made
	 * on each call because instances of that class are not thread-safe to share.
	 */
	private static Date day(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(text);
	}
}
