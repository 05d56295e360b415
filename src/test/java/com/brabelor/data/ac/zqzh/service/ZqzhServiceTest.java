/*
 * Seeds two ZQZH rows of portfolio P1 in the trade table, then pages through conversions with a
 * condition that combines a row id and a portfolio filter. The test checks that only the row with
 * that id comes back.
 */
package com.brabelor.data.ac.zqzh.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Security conversions (trade type ZQZH of the shared trade table) listed by their conditions.
 */
public class ZqzhServiceTest {

	private static IZqzhService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZqzhServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IZqzhService.class);
		TestRows.sql("INSERT INTO T_D_AC_TRADE_SE (C_IDEN, C_TD_TYPE, C_PORT_CODE, N_CHECK_STATE) VALUES "
				+ "('Z1', 'ZQZH', 'P1', 1), ('Z2', 'ZQZH', 'P1', 1)");
	}

	@Test
	public void idWithAnotherConditionListsTheRow() throws Exception {
		// Both seeded rows match P1, so the portfolio filter alone would return two; only the id
		// narrows the result to Z2.
		LinkedHashMap<String, Object> cond = new LinkedHashMap<String, Object>();
		cond.put("dataClass", Zqzh.class.getName());
		cond.put("id", "Z2");
		cond.put("ARRAY_C_PORT_CODE", "P1");
		// A page of size 10 could hold both rows, so a single result shows that the id was applied
		// and paging did not cut the list.
		PageInation page = new PageInation();
		page.setCurrPage(1);
		page.setPageSize(10);
		List<BasePojo> rows = service.queryByCondition(cond, page).getDataList();
		assertEquals(1, rows.size());
		assertEquals("Z2", rows.get(0).getId());
	}
}
