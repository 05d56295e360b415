/*
 * Saves two income-right trades for one day through the ISyqzService made by the service factory.
 * It then probes checkTxtAppNo with different mixes of portfolio, sub-type, date and instruction
 * number. Only the exact portfolio, sub-type and day of a saved number gives "N". A date that
 * carries a time part still matches its day.
 */
package com.brabelor.data.ac.Syqz.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.Syqz.pojo.Syqz;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The instruction-number check of the income-right trades: a number already saved for the portfolio,
 * type and day is taken ("N"), any other is free ("Y").
 */
public class SyqzServiceTest {

	/**
	 * Created once in init, after Application.init, because the factory needs the booted
	 * application.
	 */
	private static ISyqzService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SyqzServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISyqzService.class);
	}

	@Test
	public void savedAppNoIsTakenOnlyForItsPortTypeAndDay() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(row("P001", "A1"));
		list.add(row("P002", "A2"));
		service.insert(list);

		// The date has a time of day, yet it matches the row saved for 2024-01-02, so the check
		// compares the day only.
		assertEquals("N", service.checkTxtAppNo("P001", "SG", "2024-01-02 10:00:00", "A1"));
		// A2 was saved for P002, so under P001 it is free.
		assertEquals("Y", service.checkTxtAppNo("P001", "SG", "2024-01-02", "A2"));
		// Same portfolio, type and number, but the next day.
		assertEquals("Y", service.checkTxtAppNo("P001", "SG", "2024-01-03", "A1"));
		// Sub-type FH differs from the saved SG.
		assertEquals("Y", service.checkTxtAppNo("P001", "FH", "2024-01-02", "A1"));
	}

	/**
	 * Every row gets sub-type SG, trade day 2024-01-02 and money 500, so only the portfolio and
	 * the number vary.
	 */
	private static Syqz row(String port, String appNo) throws Exception {
		Syqz s = new Syqz();
		s.setC_PORT_CODE(port);
		s.setC_DV_TYPE_SUB("SG");
		s.setD_TRADE(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02"));
		s.setC_APP_NO(appNo);
		s.setN_TD_MONEY(new BigDecimal("500"));
		return s;
	}
}
