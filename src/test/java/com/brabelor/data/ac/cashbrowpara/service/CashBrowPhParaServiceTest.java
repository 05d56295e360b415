/*
 * Inserts two settings rows through ICashBrowPhParaService.insert, then queries them with a
 * condition map. The map names the pojo class under "dataClass" and a portfolio filter under
 * "ARRAY_C_PORT_CODE". With the filter removed, queryDataTotal counts both rows and returns the
 * count as a string.
 */
package com.brabelor.data.ac.cashbrowpara.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.cashbrowpara.pojo.CashBrowPhPara;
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
public class CashBrowPhParaServiceTest {

	/**
	 * Created once in init, after the application has booted.
	 */
	private static ICashBrowPhParaService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:CashBrowPhParaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ICashBrowPhParaService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// The two rows differ in portfolio, date, project, way and money, so the filter has a row
		// to exclude.
		CashBrowPhPara r0 = new CashBrowPhPara();
		r0.setC_CUSTOM_SETTING("SETT1");
		r0.setC_PORT_CODE("P001");
		r0.setD_CASH_DATE(day("2024-01-02"));
		r0.setC_CASH_PROJECT("PROJ1");
		r0.setC_CASH_WAY("WAY1");
		r0.setN_MONEY(new BigDecimal("100.5"));
		list.add(r0);
		CashBrowPhPara r1 = new CashBrowPhPara();
		r1.setC_CUSTOM_SETTING("SETT2");
		r1.setC_PORT_CODE("P002");
		r1.setD_CASH_DATE(day("2024-01-03"));
		r1.setC_CASH_PROJECT("PROJ2");
		r1.setC_CASH_WAY("WAY2");
		r1.setN_MONEY(new BigDecimal("200.25"));
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.cashbrowpara.pojo.CashBrowPhPara");
		cond.put("ARRAY_C_PORT_CODE", "P001");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		CashBrowPhPara found = (CashBrowPhPara) rows.get(0);
		assertEquals("P001", found.getC_PORT_CODE());
		// compareTo instead of equals, because BigDecimal.equals also compares scale and the
		// column may return 100.50.
		assertEquals(0, new BigDecimal("100.5").compareTo(found.getN_MONEY()));
		cond.remove("ARRAY_C_PORT_CODE");
		// The same map without the portfolio filter counts both saved rows.
		assertEquals("2", service.queryDataTotal(cond));
	}

	/**
	 * Parses to midnight in the default time zone.
	 */
	private static Date day(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(text);
	}
}
