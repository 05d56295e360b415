/*
 * Checks BOPBalDao.CheckYearBalance, which compares each subject's opening balance for a year with
 * the previous year's closing balance and answers one tab-separated line per subject. The seed
 * gives one subject both balances and another only last year's.
 */
package com.brabelor.fina.report.bopbal.dao;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

/**
 * Year-opening check: each subject's opening balance against last year's closing balance.
 */
public class BOPBalDaoTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:bopBal;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		String stock = "INSERT INTO T_D_AI_STOCK (C_PORT_CODE, C_KM_CODE, C_KM_CODE_T, C_DC_CODE, D_STOCK, C_YEAR_MONTH, N_AMOUNT, "
				+ "N_ORIG_MONEY, N_PORT_MONEY) VALUES ";
		// Subject 1002 has a 2024-01-01 row and a 2023-12-31 row of 100 each, so its difference is
		// 0. Subject 1102 has only last year's 30 and no opening row.
		TestRows.sql(stock + "('BP1', '1002', '1002', 'CNY', DATE '2024-01-01', '202400', 0, 100, 100),"
				+ " ('BP1', '1002', '1002', 'CNY', DATE '2023-12-31', '202312', 0, 100, 100),"
				+ " ('BP1', '1102', '1102', 'CNY', DATE '2023-12-31', '202312', 0, 30, 30)");
	}

	@Test
	public void subjectMissingFromTheOpeningShowsLastYearsBalanceAsTheDifference() throws Exception {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("PORT_CODE", "BP1");
		hm.put("YEAR", "2024");
		// The DAO is built directly on the pool and a new BOPBalSqlBuilder, without the service
		// factory.
		List<String> rows = new BOPBalDao(DbPoolFactory.getInstance().getPool(), new BOPBalSqlBuilder()).CheckYearBalance(hm);
		assertEquals(2, rows.size());
		// In the second line, column 11 is the difference: an opening of 0 less the 30 closing
		// gives -30.00, with two decimals.
		assertEquals("-30.00", rows.get(1).split("\t")[11]);
	}
}
