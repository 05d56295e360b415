/*
 * Saves three ETF basket component rows through the service and reads them back by ETF code. The
 * first read uses a one-day trade range and the second uses no range. Each class has its own
 * in-memory database, so only these rows are present.
 */
package com.brabelor.etf.data.etfskep.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfskep.pojo.EtfSkep;
import com.brabelor.etf.data.etfskep.service.IEtfSkepService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * ETF股票篮成分证券：保存后按ETF代码与日期区间读回。
 */
public class EtfSkepServiceTest {

	private static IEtfSkepService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfSkepTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfSkepService.class);
	}

	/**
	 * Builds one unsaved basket row. The replace mark and market are fixed because the test varies
	 * only ETF, day, security and amount.
	 */
	private static EtfSkep skep(String etf, String date, String sec, String amount) {
		EtfSkep s = new EtfSkep();
		s.setC_TRADE_CODE(etf);
		s.setD_TRADE(date);
		s.setC_SEC_CODE(sec);
		s.setN_AMOUNT(amount);
		s.setC_REP_MARK("1");
		s.setC_MKT_CODE("XSHG");
		return s;
	}

	@Test
	public void basketRowsReadBackByEtfAndDate() throws Exception {
		service.insert(skep("510300", "2026-12-10", "600000", "1200"));
		service.insert(skep("510300", "2026-12-11", "600036", "800"));
		service.insert(skep("510500", "2026-12-11", "000001", "300"));

		// Begin and end set to the same day make a one-day range, which leaves only 510300's
		// second row. The 510500 row is excluded by its code.
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("C_TRADE_CODE", "510300");
		cond.put("D_TRADE_BEGIN", "2026-12-11");
		cond.put("D_TRADE_END", "2026-12-11");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		EtfSkep row = (EtfSkep) rows.get(0);
		assertEquals("600036", row.getC_SEC_CODE());
		// Amounts are compared as BigDecimal, so a difference in scale in the returned string does
		// not fail the check.
		assertEquals(0, new BigDecimal("800").compareTo(new BigDecimal(row.getN_AMOUNT())));

		// Without the date keys the query filters on ETF code alone and returns both 510300 rows.
		cond.remove("D_TRADE_BEGIN");
		cond.remove("D_TRADE_END");
		assertEquals(2, service.queryByCondition(cond).getDataList().size());
	}
}
