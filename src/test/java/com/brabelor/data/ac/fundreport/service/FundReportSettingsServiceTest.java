/*
 * Saves, re-saves and deletes cash settings per portfolio, then reads them back for a "|" list and
 * checks the remaining ones by port. The stored values follow the calls in order. P001 and P002
 * get 1000 and D1, and P003 gets 50 and D3. P001 is then saved again with 7 and D9, and P003 is
 * deleted.
 */
package com.brabelor.data.ac.fundreport.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.fundreport.pojo.FundReportSettings;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fund report's cash settings: saved per portfolio ("A|B" saves each), saved again over the
 * old values, deleted, and read for a "|" list of portfolios.
 */
public class FundReportSettingsServiceTest {

	private static IFundReportSettingsService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FundReportSettingsServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IFundReportSettingsService.class);
	}

	@Test
	public void saveSplitsPortsUpdatesAgainAndDeletes() throws Exception {
		List<FundReportSettings> list = new ArrayList<FundReportSettings>();
		list.add(settings("P001|P002", 1000, "D1", "2024-01-02"));
		list.add(settings("P003", 50, "D3", "2024-01-03"));
		service.saveSettings(list);
		List<FundReportSettings> again = new ArrayList<FundReportSettings>();
		again.add(settings("P001", 7, "D9", "2024-01-05"));
		service.saveSettings(again);
		service.deleteSettings(settings("P003", 0, "", "2024-01-01"));

		HashMap<String, FundReportSettings> byPort = new HashMap<String, FundReportSettings>();
		// The results are keyed by port, so a size of 2 means P001 and P002 are present and P003
		// is gone. A duplicate row for one port would be hidden by the map.
		for (FundReportSettings s : service.queryByPortAndGroup("P001|P002|P003")) {
			byPort.put(s.getC_PORT_CODE(), s);
		}
		assertEquals(2, byPort.size());
		// P001 shows the second save (7 and D9), while P002 keeps the first save's 1000 and its
		// 2024-01-02 date.
		assertEquals(7, byPort.get("P001").getN_PAYABLE_MONEY(), 0);
		assertEquals("D9", byPort.get("P001").getC_CURRENT_DEPOSITE());
		assertEquals(1000, byPort.get("P002").getN_PAYABLE_MONEY(), 0);
		assertEquals("2024-01-02", new SimpleDateFormat("yyyy-MM-dd").format(byPort.get("P002").getD_SETTING_DATE()));
	}

	/**
	 * Builds one settings object. The date text is parsed to local midnight, and formatting it in
	 * the same zone gives the same yyyy-MM-dd back; any other text throws ParseException.
	 */
	private static FundReportSettings settings(String port, double payable, String deposit, String date) throws Exception {
		FundReportSettings s = new FundReportSettings();
		s.setC_PORT_CODE(port);
		s.setN_PAYABLE_MONEY(payable);
		s.setC_CURRENT_DEPOSITE(deposit);
		s.setD_SETTING_DATE(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		return s;
	}
}
