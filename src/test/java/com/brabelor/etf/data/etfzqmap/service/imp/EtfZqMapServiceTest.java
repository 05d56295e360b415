/*
 * Inserts two Shanghai/Shenzhen code mappings in one batch, reads the second back by id and runs
 * the uniqueness check with a condition string. The check takes the id of the row being edited, so
 * that row is not reported against itself.
 */
package com.brabelor.etf.data.etfzqmap.service.imp;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.etfzqmap.pojo.EtfZqMap;
import com.brabelor.etf.data.etfzqmap.service.IEtfZqMapService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * ETF沪深代码对照：按主键读回，唯一性检查排除自身并指出冲突行。
 */
public class EtfZqMapServiceTest {

	private static IEtfZqMapService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfZqMapTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfZqMapService.class);
	}

	@Test
	public void readByIdAndUniqueCheck() {
		List<BasePojo> list = new ArrayList<BasePojo>();
		String[][] codes = { { "510300", "159919", "Y1" }, { "510500", "159922", "Y2" } };
		for (String[] c : codes) {
			EtfZqMap m = new EtfZqMap();
			m.setC_SH_CODE(c[0]);
			m.setC_SZ_CODE(c[1]);
			m.setC_YHJ_CODE(c[2]);
			list.add(m);
		}
		service.insert(list);

		// Ids follow insertion order in the fresh database, so id 2 is the 510500 mapping.
		EtfZqMap second = service.getPojoById("2");
		assertEquals("510500", second.getC_SH_CODE());
		assertEquals("159922", second.getC_SZ_CODE());
		assertEquals("Y2", second.getC_YHJ_CODE());

		ArrayList<String> cond = new ArrayList<String>();
		cond.add("C_SH_CODE = '510300'");
		// Passing id 1, the row that holds 510300, yields 1|0|0. Passing id 2 yields 0|0|1,
		// because another row already holds that code.
		assertEquals("1|0|0", service.operUnique(cond, "1"));
		assertEquals("0|0|1", service.operUnique(cond, "2"));
	}
}
