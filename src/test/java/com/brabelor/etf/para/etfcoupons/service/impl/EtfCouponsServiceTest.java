/*
 * Saves three cash replacement rows with start dates through the service. It queries them by
 * portfolio, then by portfolio plus an earliest start date. The start date set on each pojo comes
 * back as D_BEGIN, which is what the date filter acts on.
 */
package com.brabelor.etf.para.etfcoupons.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.para.etfcoupons.pojo.EtfCoupons;
import com.brabelor.etf.para.etfcoupons.service.IEtfCouponsService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ETF现金替代：按启用日期保存（启用日期是标识字段之一），按组合与启用日期区间读回。
 */
public class EtfCouponsServiceTest {

	private static IEtfCouponsService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfCouponsTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfCouponsService.class);
	}

	private static EtfCoupons coupon(String port, String sec, String amount, String begin) {
		EtfCoupons c = new EtfCoupons();
		c.setC_PORT_CODE(port);
		c.setC_MKT_CODE("XSHG");
		c.setC_SEC_CODE(sec);
		c.setN_TD_AMOUNT(amount);
		// The start date goes in through setStartUseDate rather than a D_BEGIN setter, and the
		// test reads it back as D_BEGIN.
		c.setStartUseDate(java.sql.Date.valueOf(begin));
		return c;
	}

	@Test
	public void savedByStartDateAndReadBackByPortAndPeriod() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(coupon("CP1", "600000", "1000", "2026-12-01"));
		list.add(coupon("CP1", "600000", "1500", "2026-12-05"));
		list.add(coupon("CP2", "000001", "200", "2026-12-02"));
		service.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "EtfCoupons");
		cond.put("ARRAY_C_PORT_CODE", "CP1");
		// SearchAll under N_CHECK_STATE lifts the audit-state filter for these freshly saved rows.
		// CP1 then has two rows and CP2's row is excluded.
		cond.put("N_CHECK_STATE", "SearchAll");
		assertEquals(2, service.queryByCondition(cond).getDataList().size());
		// This lower bound drops CP1's earlier-starting row and keeps the later one, with amount
		// 1500.
		cond.put("D_BEGIN", "2026-12-03");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		assertEquals("1500", ((EtfCoupons) rows.get(0)).getN_TD_AMOUNT());
		assertEquals(java.sql.Date.valueOf("2026-12-05"), ((EtfCoupons) rows.get(0)).getD_BEGIN());
	}
}
