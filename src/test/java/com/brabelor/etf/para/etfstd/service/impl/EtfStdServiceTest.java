/*
 * Saves two stock supplement parameter rows through the service, then queries one portfolio three
 * times. It queries by default, then with all check states, then by default again after auditing.
 * Saved rows start unaudited, so the default query sees them only after auditById.
 */
package com.brabelor.etf.para.etfstd.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.etf.para.etfstd.service.IEtfStdService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ETF补票参数：保存后按组合读回，默认只读已审核，审核后可读。
 */
public class EtfStdServiceTest {

	private static IEtfStdService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfStdTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfStdService.class);
	}

	@Test
	public void savedRowsReadBackByPortAfterAudit() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		String[][] rows = { { "SD1", "XSHG", "2" }, { "SD2", "XSHE", "3" } };
		for (String[] r : rows) {
			EtfStd std = new EtfStd();
			std.setC_PORT_CODE(r[0]);
			std.setC_MKT_CODE(r[1]);
			std.setC_DT_CODE("ETFXS_SG");
			std.setN_SUPPLY(Integer.parseInt(r[2]));
			list.add(std);
		}
		service.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "EtfStd");
		cond.put("ARRAY_C_PORT_CODE", "SD2");
		// The default query returns nothing, because the new row is not yet audited.
		assertEquals(0, service.queryByCondition(cond).getDataList().size());
		// SearchAll under N_CHECK_STATE drops the audit filter and finds SD2's row with supply 3.
		cond.put("N_CHECK_STATE", "SearchAll");
		List<BasePojo> got = service.queryByCondition(cond).getDataList();
		assertEquals(1, got.size());
		assertEquals(3, ((EtfStd) got.get(0)).getN_SUPPLY());
		List<BasePojo> audit = new ArrayList<BasePojo>(got);
		// The rows just read back are passed to auditById. After that the default query returns
		// SD2 with market XSHE.
		service.auditById(audit);
		cond.remove("N_CHECK_STATE");
		assertEquals("XSHE", ((EtfStd) service.queryByCondition(cond).getDataList().get(0)).getC_MKT_CODE());
	}
}
