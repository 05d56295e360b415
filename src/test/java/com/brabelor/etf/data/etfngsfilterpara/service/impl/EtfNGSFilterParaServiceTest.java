/*
 * Boots the application against its own in-memory database, saves three filter parameters through
 * the service and reads them back under growing conditions. No rows are seeded by SQL, so every
 * row the queries see comes from service.insert.
 */
package com.brabelor.etf.data.etfngsfilterpara.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfngsfilterpara.pojo.EtfNGSFilterPara;
import com.brabelor.etf.data.etfngsfilterpara.service.IEtfNGSFilterParaService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 非沪深ETF过滤参数：保存后按组合与过滤类型读回。
 */
public class EtfNGSFilterParaServiceTest {

	private static IEtfNGSFilterParaService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfNgsFilterTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfNGSFilterParaService.class);
	}

	@Test
	public void savedFiltersReadBackByPortAndType() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		String[][] rows = { { "F1", "SEC", "600000" }, { "F1", "MKT", "XSHG" }, { "F2", "SEC", "000001" } };
		for (String[] r : rows) {
			EtfNGSFilterPara p = new EtfNGSFilterPara();
			p.setC_PORT_CODE(r[0]);
			p.setC_FILTER_TYPE(r[1]);
			p.setC_FILTER_VALUE(r[2]);
			list.add(p);
		}
		service.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		// dataClass carries the pojo class name; ARRAY_C_PORT_CODE selects port F1, which owns two
		// of the three saved rows.
		cond.put("dataClass", "EtfNGSFilterPara");
		cond.put("ARRAY_C_PORT_CODE", "F1");
		assertEquals(2, service.queryByCondition(cond).getDataList().size());
		// The same map is reused, so this query keeps the F1 condition and adds the type, leaving
		// only F1/SEC/600000.
		cond.put("C_FILTER_TYPE", "SEC");
		List<BasePojo> got = service.queryByCondition(cond).getDataList();
		assertEquals(1, got.size());
		assertEquals("600000", ((EtfNGSFilterPara) got.get(0)).getC_FILTER_VALUE());
	}
}
