/*
 * Checks that saving a rate setting derives three values from its rate date: the first day of that
 * month, the last day of that month, and the year-month. It also checks that a date-range count
 * widens both ends of the range to whole months. The rate helper fixes interface and rate type, so
 * rates differ only by port and date.
 */
package com.brabelor.data.bxzzInterface.rate.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.bxzzInterface.rate.pojo.BxzzRateSetting;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rate settings: the month of a rate's date fixes its bounds; date filters widen to whole months.
 */
public class BxzzRateSettingServiceTest {

	private static IBxzzRateSettingService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BxzzRateSettingServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IBxzzRateSettingService.class);
	}

	private static BxzzRateSetting rate(String port, String date) {
		BxzzRateSetting r = new BxzzRateSetting();
		r.setC_PORT_CODE(port);
		r.setC_INTERFACE_CODE("IF1");
		r.setC_RATE_TYPE("CNY");
		r.setD_RATE(date);
		return r;
	}

	@Test
	public void insertFixesMonthBoundsAndCountWidensToWholeMonths() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(rate("R01", "2024-02-10"));
		list.add(rate("R02", "2024-03-05"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BxzzRateSetting");
		cond.put("C_PORT_CODE", "R01");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		BxzzRateSetting r = (BxzzRateSetting) found.get(0);
		// The year is a leap year, so a rate dated 10 February gets bounds from the 1st to the
		// 29th of February and year-month 2024-02.
		assertEquals("2024-02-01", r.getD_RATE_BEGIN());
		assertEquals("2024-02-29", r.getD_RATE_END());
		assertEquals("2024-02", r.getC_YEAR_MONTH());

		// 15th to 20th of February counts the whole of February: only R01
		HashMap<String, Object> feb = new HashMap<String, Object>();
		feb.put("dataClass", "BxzzRateSetting");
		feb.put("D_RATE_BEGIN", "2024-02-15");
		feb.put("D_RATE_END", "2024-02-20");
		// The 15th to the 20th widens to all of February. That matches R01's month but not R02's
		// March, and the count comes back as a string.
		assertEquals("1", service.queryDataTotal(feb));

		HashMap<String, Object> both = new HashMap<String, Object>();
		both.put("dataClass", "BxzzRateSetting");
		both.put("D_RATE_BEGIN", "2024-02-29");
		both.put("D_RATE_END", "2024-03-01");
		// 29 February to 1 March covers two months once widened, so both R01 and R02 count.
		assertEquals("2", service.queryDataTotal(both));
	}
}
