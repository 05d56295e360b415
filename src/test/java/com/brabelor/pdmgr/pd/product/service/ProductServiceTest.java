/*
 * Inserts products PT01 and PT02 through the product service, then looks one up by code and asks
 * for an unknown code. Each name is the prefix plus the code, so the name read back shows which
 * row was found.
 */
package com.brabelor.pdmgr.pd.product.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import dataservice.comm.pojo.Product;

/**
 * Products: a saved product is found by its code; an unknown code answers null.
 */
public class ProductServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ProductServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void savedProductIsFoundByItsCode() {
		IProductService service = YssServiceFactory.getInstance().createService(IProductService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		for (String code : new String[] { "PT01", "PT02" }) {
			Product p = new Product();
			p.setC_PD_CODE(code);
			p.setC_PD_NAME("产品" + code);
			list.add(p);
		}
		// Inserting both products in one list has to report text containing SaveOK.
		assertTrue(service.insert(list).contains("SaveOK"));
		assertEquals("产品PT02", service.queryProductByCode("PT02").getC_PD_NAME());
		// PT09 was never inserted, so the lookup gives null.
		assertNull(service.queryProductByCode("PT09"));
	}
}
