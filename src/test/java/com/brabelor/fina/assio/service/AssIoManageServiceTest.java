/*
 * Saves fund adjustment rows through the factory-made service and reads them back from an
 * in-memory database. One test checks the next voucher number for each portfolio, including one
 * with no rows. The other checks which row lands on the second page.
 */
package com.brabelor.fina.assio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.fina.assio.pojo.AssIoManage;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

/**
 * Fund adjustments: the next voucher number of a portfolio follows its highest one.
 */
public class AssIoManageServiceTest {

	private static IAssIoManageService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:AssIoManageServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IAssIoManageService.class);
	}

	/**
	 * Sets only portfolio, voucher number and subject code 1002.
	 */
	private static AssIoManage row(String port, int vchNum) {
		AssIoManage m = new AssIoManage();
		m.setC_PORT_CODE(port);
		m.setN_VCH_NUM(vchNum);
		m.setC_KM_CODE("1002");
		return m;
	}

	private static String next(String port) throws Exception {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("C_PORT_CODE", port);
		return service.getMaxVchNumByPort(p);
	}

	@Test
	public void nextVoucherNumberFollowsTheHighestOfThePortfolio() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(row("AI01", 3));
		list.add(row("AI01", 7));
		list.add(row("AI02", 12));
		assertTrue(service.insert(list).contains("SaveOK"));
		// The highest voucher of AI01 is 7, giving "8"; AI02 gives 12 + 1 = "13"; AI09 has no rows
		// and starts at "1". Results are strings.
		assertEquals("8", next("AI01"));
		assertEquals("13", next("AI02"));
		assertEquals("1", next("AI09"));
	}

	@Test
	public void secondPageHoldsTheNextVouchers() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// Vouchers 1 to 3 for AI05, each with a check date and C_DT_CODE DT1.
		for (int vch = 1; vch <= 3; vch++) {
			AssIoManage m = row("AI05", vch);
			m.setD_CHK_ACC(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-01"));
			m.setC_DT_CODE("DT1");
			list.add(m);
		}
		assertTrue(service.insert(list).contains("SaveOK"));
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("dataClass", "AssIoManage");
		p.put("C_PORT_CODE", "AI05");
		PageInation page = new PageInation();
		// Page size 2 puts rows 1 and 2 on page 1 and only row 3 on page 2; the assertion on
		// voucher 3 holds only if rows come back ordered by voucher number.
		page.setPageSize(2);
		page.setCurrPage(2);
		List<BasePojo> rows = service.queryByCondition(p, page).getDataList();
		assertEquals(1, rows.size());
		assertEquals(3, ((AssIoManage) rows.get(0)).getN_VCH_NUM());
	}
}
