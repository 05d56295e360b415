/*
 * Saves two TA trade rows for portfolios P001 and P002 with their trade and confirm dates and
 * settle money. The test reads them back through the service's condition query filtered to P001,
 * then counts all rows once the filter is removed. The condition map is reused between the two
 * queries, so the order of put, query and remove decides what each query sees.
 */
package com.brabelor.data.ac.tatrade.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.tatrade.pojo.TaTrade;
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
public class TaTradeServiceTest {

	private static ITaTradeService service;

	@BeforeClass
	public static void init() {
		// Points the framework at a per-class in-memory database before Application.init(), so the
		// expected total of 2 counts only the rows inserted here.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:TaTradeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ITaTradeService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		TaTrade r0 = new TaTrade();
		r0.setC_PORT_CODE("P001");
		r0.setC_PORT_CLS_CODE("CODE1");
		// The same value goes into C_XS_TYPE and C_TADATA_TYPE, and trade and confirm dates share
		// a day, so only portfolio and money tell the two rows apart.
		r0.setC_XS_TYPE("TYPE1");
		r0.setC_TADATA_TYPE("TYPE1");
		r0.setD_TRADE(day("2024-01-02"));
		r0.setD_CONFIRM(day("2024-01-02"));
		r0.setN_SETT_MONEY(new BigDecimal("100.5"));
		list.add(r0);
		TaTrade r1 = new TaTrade();
		r1.setC_PORT_CODE("P002");
		r1.setC_PORT_CLS_CODE("CODE2");
		r1.setC_XS_TYPE("TYPE2");
		r1.setC_TADATA_TYPE("TYPE2");
		r1.setD_TRADE(day("2024-01-03"));
		r1.setD_CONFIRM(day("2024-01-03"));
		r1.setN_SETT_MONEY(new BigDecimal("200.25"));
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.tatrade.pojo.TaTrade");
		// The ARRAY_ prefix turns the key into a filter on C_PORT_CODE; 'P001' matches only r0.
		cond.put("ARRAY_C_PORT_CODE", "P001");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		TaTrade found = (TaTrade) rows.get(0);
		assertEquals("P001", found.getC_PORT_CODE());
		// BigDecimal compareTo ignores scale, so 100.5 read back as 100.50 still passes.
		assertEquals(0, new BigDecimal("100.5").compareTo(found.getN_SETT_MONEY()));
		cond.remove("ARRAY_C_PORT_CODE");
		// Without the portfolio filter, both rows count, and the service returns the total as the
		// text "2".
		assertEquals("2", service.queryDataTotal(cond));
	}

	/**
	 * Parses yyyy-MM-dd text to midnight in the default time zone; a wrong format throws
	 * ParseException and fails the test.
	 */
	private static Date day(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(text);
	}
}
