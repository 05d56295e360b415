/*
 * Checks three voucher queries of IBaseValService on one seeded port: the minimum and maximum
 * voucher number of a month, the date and number list for printing over a date range, and whether
 * a given day carries a LOCK confirm row.
 */
package com.brabelor.fina.vc.vch.service;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

/**
 * Vouchers of a portfolio: number range of a period, vouchers to print, and the day-end lock.
 */
public class BaseValServiceTest {

	private static IBaseValService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BaseValServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// BV01 has numbers 1 and 5 in January and 6 on 02-01, and BV02 has 2 in January; the LOCK
		// confirm row is on BV01, 2024-01-03.
		TestRows.sql("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_VCH_NUM) VALUES ('BV1', 'BV01', DATE '2024-01-03', 1), "
				+ "('BV2', 'BV01', DATE '2024-01-15', 5), ('BV3', 'BV01', DATE '2024-02-01', 6), ('BV4', 'BV02', DATE '2024-01-04', 2)",
				"INSERT INTO T_E_CONFIRM (C_IDEN, C_PORT_CODE, D_BIZ_DATE, C_EXECUTE, C_BIZ_CLS) VALUES ('BV1', 'BV01', DATE '2024-01-03', 'LOCK', 'eConfirm')");
		service = YssServiceFactory.getInstance().createService(IBaseValService.class);
	}

	@Test
	public void voucherRangeAndPrintListOfAPeriod() throws Exception {
		// Year and month are passed as strings and the answer is "min,max": 1,5, since February's
		// 6 and BV02's 2 are excluded.
		assertEquals("1,5", service.getMinMaxVchNum("BV01", "2024", "1"));
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("C_PORT_CODE", "BV01");
		p.put("D_CHK_ACC_START", "2024-01-01");
		p.put("D_CHK_ACC_END", "2024-01-31");
		// Each entry is date|number, in date order, and only BV01's January vouchers appear.
		assertEquals(Arrays.asList("2024-01-03|1", "2024-01-15|5"), service.getAllPriintVch(p));
	}

	@Test
	public void onlyALockedDayIsLocked() {
		// The answers are the strings true and false; the day after the locked day is not locked.
		assertEquals("true", service.isLockedByCodeAndDate("BV01", "2024-01-03"));
		assertEquals("false", service.isLockedByCodeAndDate("BV01", "2024-01-04"));
	}
}
