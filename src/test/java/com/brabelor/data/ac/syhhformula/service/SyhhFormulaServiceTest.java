/*
 * Inserts two formula rows with different C_IDEN_RELA, reads them back through a condition map
 * that names the pojo class and filters on one key, then counts all rows. The same map serves both
 * queries. Removing the filter key between them turns the filtered read into a count over
 * everything this class inserted.
 */
package com.brabelor.data.ac.syhhformula.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.syhhformula.pojo.SyhhFormula;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows saved through the service come back from its own query, filtered by their C_IDEN_RELA.
 */
public class SyhhFormulaServiceTest {

	private static ISyhhFormulaService service;

	@BeforeClass
	public static void init() {
		// Each test class names its own in-memory database before Application.init(), so the
		// counts here see only rows this class writes.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SyhhFormulaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISyhhFormulaService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		SyhhFormula r0 = new SyhhFormula();
		r0.setC_IDEN_RELA("RELA1");
		// Every numeric field of a row gets the same value (100.5 here, 200.25 in the second row),
		// so any read-back amount shows which row returned.
		r0.setN_AGREED_RATIO(new BigDecimal("100.5"));
		r0.setN_BASELINE_RATIO(new BigDecimal("100.5"));
		r0.setN_LIMIT_RATIO(new BigDecimal("100.5"));
		r0.setN_AUXILIARY_RATE(new BigDecimal("100.5"));
		r0.setC_FX("FX1");
		list.add(r0);
		SyhhFormula r1 = new SyhhFormula();
		r1.setC_IDEN_RELA("RELA2");
		r1.setN_AGREED_RATIO(new BigDecimal("200.25"));
		r1.setN_BASELINE_RATIO(new BigDecimal("200.25"));
		r1.setN_LIMIT_RATIO(new BigDecimal("200.25"));
		r1.setN_AUXILIARY_RATE(new BigDecimal("200.25"));
		r1.setC_FX("FX2");
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.syhhformula.pojo.SyhhFormula");
		// An ARRAY_ key filters on the column named after the prefix; 'RELA1' matches only r0, so
		// one row is expected.
		cond.put("ARRAY_C_IDEN_RELA", "RELA1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		SyhhFormula found = (SyhhFormula) rows.get(0);
		assertEquals("RELA1", found.getC_IDEN_RELA());
		// compareTo is used rather than equals because BigDecimal.equals also compares scale, and
		// the read-back value may carry a different scale than 100.5.
		assertEquals(0, new BigDecimal("100.5").compareTo(found.getN_AGREED_RATIO()));
		cond.remove("ARRAY_C_IDEN_RELA");
		// The total comes back as a String; with only dataClass left in the map, both inserted
		// rows are counted, giving "2".
		assertEquals("2", service.queryDataTotal(cond));
	}
}
