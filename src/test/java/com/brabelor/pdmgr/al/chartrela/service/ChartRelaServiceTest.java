/*
 * Inserts three chart-product relations, two under chart CR1 and one under CR2, deletes by chart
 * code CR1, then counts what is left in T_L_AL_CHART_RELA per chart. deleteByCtCode is reached by
 * casting the factory's service to ChartRelaService, so the test relies on the factory returning
 * that implementation.
 */
package com.brabelor.pdmgr.al.chartrela.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pdmgr.al.chartrela.pojo.ChartRela;
import com.brabelor.pdmgr.al.chartrela.service.impl.ChartRelaService;
import com.brabelor.pub.util.TestRows;

/**
 * Chart-product relations: deleting by chart code removes every product of that chart only.
 */
public class ChartRelaServiceTest {

	private static ChartRela rela(String chart, String product) {
		ChartRela r = new ChartRela();
		r.setC_CT_CODE(chart);
		r.setC_PD_CODE(product);
		// Every relation gets the same colour, and only the chart and product codes vary.
		r.setC_CT_COLOR("red");
		return r;
	}

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ChartRelaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void deleteByChartCodeRemovesOnlyThatChart() throws Exception {
		IChartRelaService service = YssServiceFactory.getInstance().createService(IChartRelaService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(rela("CR1", "PD1"));
		list.add(rela("CR1", "PD2"));
		list.add(rela("CR2", "PD1"));
		// Insert reports success as text containing SaveOK.
		assertTrue(service.insert(list).contains("SaveOK"));
		((ChartRelaService) service).deleteByCtCode("CR1");
		// No rows left for CR1 and one row left for CR2 show that PD1, which belongs to both
		// charts, was removed only under CR1.
		assertEquals(0, TestRows.count("SELECT COUNT(*) FROM T_L_AL_CHART_RELA WHERE C_CT_CODE = 'CR1'"));
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_L_AL_CHART_RELA WHERE C_CT_CODE = 'CR2'"));
	}
}
