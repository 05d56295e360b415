/*
 * Seeds one market and its calendar rows once for the class, takes the service from the
 * framework's service factory, and calls it with string parameter maps in which both the date and
 * the offset go in as text.
 */
package com.brabelor.pub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

/**
 * The target date of a market: work days skip the holidays of the market's calendar, natural days do not.
 */
public class GetTargetDateOnMkeServiceTest {

	private static IGetTargetDateOnMkeService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:GetTargetDateOnMkeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// 8, 9 and 10 March 2025 fall on Saturday, Sunday and Monday, and all three rows carry
		// N_CHECK_STATE 1.
		TestRows.sql("INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('TD1', 'TDMKT', 'TDCAL', 1)",
				"INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES "
						+ "('TD1', 'TDCAL', DATE '2025-03-08', 'H', 1), ('TD2', 'TDCAL', DATE '2025-03-09', 'H', 1), "
						+ "('TD3', 'TDCAL', DATE '2025-03-10', 'H', 1)");
		service = YssServiceFactory.getInstance().createService(IGetTargetDateOnMkeService.class);
	}

	/**
	 * Each call gets a new map, so a test can change one value without touching the others; the
	 * market is always TDMKT.
	 */
	private static HashMap<String, Object> para(String date, String offset, String type) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("MarkDate", date);
		p.put("MarketCode", "TDMKT");
		p.put("OffsetDays", offset);
		p.put("OffsetDayType", type);
		return p;
	}

	@Test
	public void workDaysSkipTheMarketHolidaysNaturalDaysDoNot() {
		// Friday the 7th plus one work day skips the 8th to the 10th and lands on the 11th, minus
		// one from the 11th goes back to the 7th, and two natural days from the 7th give the 9th
		// even though it is a holiday.
		assertEquals("2025-03-11", service.getTargetDateOnMkt(para("2025-03-07", "1", "DATETYPE_WORK")));
		assertEquals("2025-03-07", service.getTargetDateOnMkt(para("2025-03-11", "-1", "DATETYPE_WORK")));
		assertEquals("2025-03-09", service.getTargetDateOnMkt(para("2025-03-07", "2", "DATETYPE_NATURE")));
	}

	@Test
	public void anOffsetThatIsNoNumberFails() {
		try {
			service.getTargetDateOnMkt(para("2025-03-07", "x", "DATETYPE_WORK"));
			fail("no error");
		} catch (DataAccessException expected) {
			// the offset is checked as a number
		}
	}
}
