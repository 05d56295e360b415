/*
 * Checks that ETF fund-transfer parameter rows saved through IEtfZjhbService can be read back by
 * port and are gone after deletion. The test inserts two rows, queries the one for port ZH2 and
 * checks its fields, then deletes it and queries again. The service comes from YssServiceFactory
 * only after Application.init has run with the jdbc.url property set.
 */
package com.brabelor.etf.para.etfzjhb.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.para.etfzjhb.pojo.EtfZjhb;
import com.brabelor.etf.para.etfzjhb.service.IEtfZjhbService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ETF资金划拨参数：保存后按组合读回，删除后不再读到。
 */
public class EtfZjhbServiceTest {

	private static IEtfZjhbService service;

	@BeforeClass
	public static void init() throws Exception {
		// The URL names an in-memory H2 database in Oracle mode, and DB_CLOSE_DELAY=-1 keeps it
		// alive between connections, so the inserted rows outlast each call.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfZjhbTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfZjhbService.class);
	}

	@Test
	public void savedRowsReadBackByPortAndDeleted() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// Rows i = 1 and i = 2 differ in port, C_CA_CODE_I and delay, so the ZH2 query must answer
		// IN2 and delay 2, not the ZH1 values.
		for (int i = 1; i <= 2; i++) {
			EtfZjhb z = new EtfZjhb();
			z.setC_PORT_CODE("ZH" + i);
			z.setC_DT_CODE("ETFXS_SG");
			z.setC_CA_CODE_I("IN" + i);
			z.setN_DELAY(i);
			list.add(z);
		}
		service.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "EtfZjhb");
		cond.put("ARRAY_C_PORT_CODE", "ZH2");
		cond.put("N_CHECK_STATE", "SearchAll");
		List<BasePojo> got = service.queryByCondition(cond).getDataList();
		assertEquals(1, got.size());
		assertEquals("IN2", ((EtfZjhb) got.get(0)).getC_CA_CODE_I());
		assertEquals(2, ((EtfZjhb) got.get(0)).getN_DELAY());
		// The query result is copied into a new list and handed to deleteById; the repeated query
		// with the same condition must then come back empty.
		service.deleteById(new ArrayList<BasePojo>(got));
		assertEquals(0, service.queryByCondition(cond).getDataList().size());
	}
}
