/*
 * Checks that the trade service saves swap trades with their formulas, reads them back with the
 * formulas attached, and counts and deletes them, using an in-memory H2 database in Oracle mode.
 * init points the framework at that database and builds the service once before any test runs.
 * trade() builds a trade with an optional formula, and query() reads trades back by port. Both
 * tests share the one database, so rows left by one test stay visible to the other.
 */
package com.brabelor.data.ac.syhhtrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabelor.data.ac.syhhformula.pojo.SyhhFormula;
import com.brabelor.data.ac.syhhtrade.pojo.SyhhTrade;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Swap trades saved with their formulas come back with them attached; deleting a trade removes
 * its formulas.
 */
public class SyhhTradeServiceTest {

	/**
	 * Built once in init and shared by every test; it is null until init has run.
	 */
	private static ISyhhTradeService service;

	@BeforeClass
	public static void init() {
		// The property must be set before Application.init so the framework connects to this
		// database; DB_CLOSE_DELAY=-1 keeps the in-memory H2 data alive between connections.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SyhhTradeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISyhhTradeService.class);
	}

	private static SyhhTrade trade(String port, String money, String fx) {
		SyhhTrade t = new SyhhTrade();
		t.setC_IDEN_SUB("[root]");
		t.setC_PORT_CODE(port);
		t.setC_SEC_CODE("S" + port);
		t.setN_TD_MONEY(new BigDecimal(money));
		// A null fx gives a trade with no formula at all; P002 is saved this way to show that
		// nothing is attached on the way back.
		if (fx != null) {
			SyhhFormula f = new SyhhFormula();
			f.setC_FX(fx);
			f.setN_AGREED_RATIO(new BigDecimal("0.03"));
			t.setFormulaBfDetail(f);
		}
		return t;
	}

	private static List<BasePojo> query(String port) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", SyhhTrade.class.getName());
		cond.put("ARRAY_C_PORT_CODE", port);
		return service.queryByCondition(cond, null).getDataList();
	}

	@Test
	public void tradesComeBackWithTheirFormulasAndDeleteRemovesThem() throws Exception {
		service.insert(new ArrayList<BasePojo>(Arrays.asList(trade("P001", "1000", "BF"), trade("P002", "20", null))));

		List<BasePojo> rows = query("P001");
		assertEquals(1, rows.size());
		SyhhTrade found = (SyhhTrade) rows.get(0);
		// compareTo ignores scale, so 1000 still matches if the column returns it as
		// 1000.00000000, where BigDecimal.equals would fail.
		assertEquals(0, new BigDecimal("1000").compareTo(found.getN_TD_MONEY()));
		// The saved formula must point back to its trade: its relation field has to equal the id
		// that the trade was given on insert.
		assertEquals(found.getId(), found.getFormulaBfDetail().getC_IDEN_RELA());
		assertEquals(0, new BigDecimal("0.03").compareTo(found.getFormulaBfDetail().getN_AGREED_RATIO()));
		// Only the BF formula was set, so the DF slot must stay empty rather than pick up the same
		// formula.
		assertNull(found.getFormulaDfDetail());
		assertNull(((SyhhTrade) query("P002").get(0)).getFormulaBfDetail());

		service.deleteById(new ArrayList<BasePojo>(rows));
		assertEquals(0, query("P001").size());
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", SyhhTrade.class.getName());
		// After P001 is deleted only P002 remains, so the total is the string "1"; the other test
		// removes its P083 rows, so this count does not depend on which test runs first.
		assertEquals("1", service.queryDataTotal(cond));
	}

	@Test
	public void totalForANonTreeTokenCountsTheFlatRows() throws Exception {
		SyhhTrade sq = trade("P083", "100", null);
		sq.setC_DT_CODE("SYHH_SQ");
		SyhhTrade dq = trade("P083", "100", null);
		dq.setC_DT_CODE("SYHH_DQ");
		service.insert(new ArrayList<BasePojo>(Arrays.asList(sq, dq)));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", SyhhTrade.class.getName());
		cond.put("ARRAY_C_PORT_CODE", "P083");
		cond.put("C_DT_CODE", "#SYHH_SQ");
		String total = service.queryDataTotal(cond);
		// The rows are deleted before the assertion, so a failed check still leaves no P083 rows
		// behind to change the other test's total.
		service.deleteById(new ArrayList<BasePojo>(query("P083")));
		// Both P083 rows are expected in the total, even though only one of them carries the
		// SYHH_SQ code named in the filter.
		assertEquals("2", total);
	}
}
