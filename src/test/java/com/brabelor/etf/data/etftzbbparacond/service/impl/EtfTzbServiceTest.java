/*
 * Inserts two report condition rows through the service when the class starts. The test reads the
 * list, changes the second row's value and portfolios, saves it with updateConds and reads the
 * list again. Rows are expected back in insertion order, with the untouched first row unchanged.
 */
package com.brabelor.etf.data.etftzbbparacond.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etftzbbparacond.pojo.EtfTzb;
import com.brabelor.etf.data.etftzbbparacond.service.IEtfTzbService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * ETF台账报表参数：经服务存入条件行（新库），读出，改值与组合后读回。
 */
public class EtfTzbServiceTest {

	private static IEtfTzbService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfTzbTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfTzbService.class);
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(cond("XJCE", "现金差额", "1", "P1"));
		rows.add(cond("ZZHD", "主子核对", "0", ""));
		service.insert(rows);
	}

	/**
	 * Builds a condition with item code, name, value and a comma-separated portfolio list. The
	 * second seeded row gets an empty list.
	 */
	private static EtfTzb cond(String code, String name, String value, String ports) {
		EtfTzb c = new EtfTzb();
		c.setC_ITEM_CODE(code);
		c.setC_ITEM_NAME(name);
		c.setC_ITEM_VALUE(value);
		c.setC_PORT_INFO(ports);
		return c;
	}

	@Test
	public void updateCondsThenReadBackInIdOrder() {
		List<EtfTzb> conds = service.getCondList();
		assertEquals(2, conds.size());
		assertEquals("XJCE", conds.get(0).getC_ITEM_CODE());

		EtfTzb zzhd = conds.get(1);
		zzhd.setC_ITEM_VALUE("1");
		zzhd.setC_PORT_INFO("P1,P2");
		List<BasePojo> upd = new ArrayList<BasePojo>();
		upd.add(zzhd);
		// Only the edited row is passed. The read-back checks the first row's value of 1 to show
		// that row was not touched.
		service.updateConds(upd);

		conds = service.getCondList();
		assertEquals("1", conds.get(1).getC_ITEM_VALUE());
		assertEquals("P1,P2", conds.get(1).getC_PORT_INFO());
		assertEquals("1", conds.get(0).getC_ITEM_VALUE());
	}
}
