package com.brabelor.pdmgr.pd.pdyield.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pdmgr.pd.pdyield.service.impl.PdYieldService;
import com.brabelor.pub.util.TestRows;

/**
 * Yield classes of a product: looked up by product and class; none answers null.
 */
public class PdYieldServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:jrPdYield;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_L_PD_YIELD (C_IDEN, C_PD_CODE, C_PD_CODE_CLS, N_CHECK_STATE) VALUES "
				+ "('PY1', 'PY01', 'A', 1), ('PY2', 'PY01', 'B', 1), ('PY3', 'PY02', 'A', 1)");
	}

	@Test
	public void findsTheClassOfTheProduct() {
		PdYieldService service = (PdYieldService) YssServiceFactory.getInstance().createService(IPdYieldService.class);
		assertEquals("PY2", service.queryByPdCode_PdCodeCLs("PY01", "B").getId());
		assertNull(service.queryByPdCode_PdCodeCLs("PY02", "B"));
	}
}
