/*
 * Checks that InputTaxProcessDao.getFeeChargeBaseDate gives the accounting date to every key of
 * the base-money map when the database is new and holds no rows. The class points the pool at a
 * fresh database once. The test then borrows a pooled connection, calls the DAO with the port,
 * date and two maps, and compares the returned dates as one sorted string.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * 进项税费用计提基准日期：运营收支费用没有计息基础日期参数时以核算日为基准日期。
 */
public class InputTaxProcessDaoTest {

	@BeforeClass
	public static void init() {
		// An in-memory H2 database in Oracle mode. DB_CLOSE_DELAY=-1 keeps it alive between
		// connections. The property is set before Application.init() runs.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcInputTaxProcessDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void operatingFeeWithoutParameterTakesTheAccountingDate() throws Exception {
		HashMap<String, BigDecimal> baseMoneyMap = new HashMap<String, BigDecimal>();
		// The keys are "fee|group" pairs. The amounts don't change the expected dates: every key,
		// F2|G1 included, must come back as 2024-01-02.
		baseMoneyMap.put("F1|G1", BigDecimal.ONE);
		baseMoneyMap.put("F1|G2", BigDecimal.TEN);
		baseMoneyMap.put("F2|G1", BigDecimal.ONE);
		HashMap<String, List<String>> ieMap = new HashMap<String, List<String>>();
		// Only F1 is listed under YYSZ. F2 is in no list, yet it still gets the accounting date.
		ieMap.put("YYSZ", Arrays.asList("F1"));
		Date accDate = YssFun.toDate("2024-01-02");
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			HashMap<String, Date> dates = new InputTaxProcessDao(conn).getFeeChargeBaseDate("P1", accDate, baseMoneyMap, ieMap);
			// HashMap iteration order is not fixed, so the TreeMap sorts the keys to give toString
			// a stable order for the string comparison.
			TreeMap<String, String> shown = new TreeMap<String, String>();
			for (String key : dates.keySet()) {
				shown.put(key, YssFun.formatDate(dates.get(key)));
			}
			assertEquals("{F1|G1=2024-01-02, F1|G2=2024-01-02, F2|G1=2024-01-02}", shown.toString());
		} finally {
			// The connection goes back to the pool even when the DAO call or the assertion throws.
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}
}
