/*
 * Saves two rows through the service, then reads them back with its own condition query and total
 * count. The condition map names the pojo class under dataClass. An ARRAY_C_TRADE_CODE entry
 * filters by trade code, and removing it lets the count cover the whole table.
 */
package com.brabelor.data.ac.etfskepssqd.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.etfskepssqd.pojo.EtfSkepSsqd;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows saved through the service come back from its own query, filtered by their C_TRADE_CODE.
 */
public class EtfSkepSsqdServiceTest {

	private static IEtfSkepSsqdService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:EtfSkepSsqdServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfSkepSsqdService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		EtfSkepSsqd r0 = new EtfSkepSsqd();
		r0.setD_TRADE("2024-01-02");
		r0.setC_TRADE_CODE("CODE1");
		list.add(r0);
		EtfSkepSsqd r1 = new EtfSkepSsqd();
		r1.setD_TRADE("2024-01-03");
		r1.setC_TRADE_CODE("CODE2");
		list.add(r1);
		// The two rows differ only in date and trade code, so the filter on CODE1 has to drop r1
		// and keep r0.
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.etfskepssqd.pojo.EtfSkepSsqd");
		cond.put("ARRAY_C_TRADE_CODE", "CODE1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		EtfSkepSsqd found = (EtfSkepSsqd) rows.get(0);
		assertEquals("CODE1", found.getC_TRADE_CODE());
		
		cond.remove("ARRAY_C_TRADE_CODE");
		// The total comes back as text, and "2" holds only while these two rows are the table's
		// only contents in this database.
		assertEquals("2", service.queryDataTotal(cond));
	}
}
