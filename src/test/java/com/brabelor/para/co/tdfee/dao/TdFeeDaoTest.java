/*
 * Seeds one stamp-duty rate row with id 1 for YHS, GP, XSHG and PT, valid from 2024-01-01 to
 * 2024-06-30, with blank trade type, security, port and DTA. The overlap helper asks TdFeeDao
 * whether a range for the same keys clashes with it, the answer coming back as a string.
 */
package com.brabelor.para.co.tdfee.dao;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;

/**
 * Trade fee rates of the same keys must not overlap in time; the row being edited is left out.
 */
public class TdFeeDaoTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:TdFeeDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_P_CO_TD_FEE (C_IDEN, C_FEE_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PLAT, C_DT_CODE, C_SEC_CODE, "
				+ "C_PORT_CODE, C_DTA_CODE, D_BEGIN, D_END) VALUES ('1', 'YHS', 'GP', 'XSHG', 'PT', ' ', ' ', ' ', ' ', "
				+ "DATE '2024-01-01', DATE '2024-06-30')");
	}

	@Test
	public void rangeOverlappingOrEnclosingAnotherRowIsFound() {
		// From 2024-03-01, the range overlaps the tail of the seeded range.
		assertEquals("true", overlap("2024-03-01", "2024-12-31"));
		// From 2023-12-01 to 2024-12-31, the range encloses the whole seeded range.
		assertEquals("true", overlap("2023-12-01", "2024-12-31"));
	}

	private static String overlap(String begin, String end) {
		HashMap<String, String> cond = new HashMap<String, String>();
		cond.put("C_FEE_CODE", "YHS");
		cond.put("C_SEC_VAR_CODE", "GP");
		cond.put("C_MKT_CODE", "XSHG");
		cond.put("C_DV_PLAT", "PT");
		cond.put("D_BEGIN", begin);
		cond.put("D_END", end);
		// Id 2 is the row being edited, so the seeded row 1 is still compared.
		cond.put("C_IDEN", "2");
		TdFeeDao dao = new TdFeeDao(DbPoolFactory.getInstance().getPool(), new TdFeeSqlBuilder());
		return dao.checkDateIsOverlap(cond);
	}
}
