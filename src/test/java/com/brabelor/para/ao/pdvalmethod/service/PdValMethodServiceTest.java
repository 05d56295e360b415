/*
 * Saves three valuation-method rows for portfolio V001 and audits two of them. It then copies from
 * V001 to other portfolios, with and without a parameter type, and checks what each target
 * receives. A second test lists a portfolio that has no rows with a search type.
 */
package com.brabelor.para.ao.pdvalmethod.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.pdvalmethod.pojo.PdValMethod;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Copying valuation methods from a reference portfolio: only audited rows of the asked parameter type go over.
 */
public class PdValMethodServiceTest {

	private static IPdValMethodService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:PdValMethodServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IPdValMethodService.class);
	}

	@Test
	public void copyTakesAuditedRowsOfTheParamType() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		// V001 gets GP and JJ of type PORT_PARAM_CUSTOM and ZQ of type GROUP_PARAM_CUSTOM.
		rows.add(row("V001", "PORT_PARAM_CUSTOM", "GP", "CLOSE"));
		rows.add(row("V001", "GROUP_PARAM_CUSTOM", "ZQ", "NET"));
		rows.add(row("V001", "PORT_PARAM_CUSTOM", "JJ", "AVG"));
		service.insert(rows);
		// audit the first two only: the unaudited JJ row stays behind
		List<BasePojo> found = query("V001");
		List<BasePojo> audit = new ArrayList<BasePojo>();
		for (BasePojo p : found) {
			if (!"JJ".equals(((PdValMethod) p).getC_SEC_VAR_CODE())) {
				audit.add(p);
			}
		}
		// GP and ZQ are audited.
		service.auditById(audit);

		// Among the audited rows only GP has type PORT_PARAM_CUSTOM, so each target gets one row.
		List<String> msgs = service.copy("V001", new String[] {"V002", "V003"}, "PORT_PARAM_CUSTOM", "AO_VAL_METHOD");
		// One message is expected per target portfolio.
		assertEquals(2, msgs.size());
		// The first message reports one copied row, and it is also used as the assertion's failure
		// text.
		assertTrue(msgs.get(0), msgs.get(0).contains("复制成功1条数据"));
		for (String port : new String[] {"V002", "V003"}) {
			List<BasePojo> copied = query(port);
			assertEquals(1, copied.size());
			PdValMethod m = (PdValMethod) copied.get(0);
			assertEquals("GP", m.getC_SEC_VAR_CODE());
			assertEquals("CLOSE", m.getC_DV_VAL_METH());
			// The parameter value is carried over with the row.
			assertEquals("clob value of GP", m.getC_PARA_VALUE());
		}

		// no parameter type: every audited row
		service.copy("V001", new String[] {"V004"}, "", "AO_VAL_METHOD");
		// The audited GP and ZQ rows are copied, 2 in total, and JJ still stays behind.
		assertEquals(2, query("V004").size());
	}

	@Test
	public void listWithSearchType() throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "PdValMethod");
		cond.put("ARRAY_C_PORT_CODE", "V009");
		cond.put("N_CHECK_STATE", "SearchAll");
		// V009 has no rows, so SearchAll gives an empty list.
		assertEquals(0, service.queryByCondition(cond).getDataList().size());
	}

	/**
	 * Selects rows by portfolio through ARRAY_C_PORT_CODE.
	 */
	private static List<BasePojo> query(String port) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "PdValMethod");
		cond.put("ARRAY_C_PORT_CODE", port);
		return service.queryListByCondition(cond);
	}

	/**
	 * The parameter value is derived from the variety, so a copied row can be matched to its
	 * source.
	 */
	private static PdValMethod row(String port, String type, String var, String meth) {
		PdValMethod r = new PdValMethod();
		r.setC_PORT_CODE(port);
		r.setC_PARAM_TYPE(type);
		r.setC_SEC_VAR_CODE(var);
		r.setC_DV_VAL_METH(meth);
		r.setC_PARA_VALUE("clob value of " + var);
		return r;
	}
}
