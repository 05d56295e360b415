/*
 * Checks that the holding lookup on a dividend registration date returns the string "0" when no
 * holding rows have been inserted.
 */
package com.brabelor.data.ac.djpx.service;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

/**
 * The holding of a security on the registration date of a consideration dividend.
 */
public class DjpxServiceTest {

	private static IDjpxService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:DjpxServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IDjpxService.class);
	}

	@Test
	public void securityWithoutHoldingHoldsZero() {
		// Nothing is inserted before this call, so portfolio DP1 holds no 600000 on 2024-01-02,
		// and the empty case must come back as "0" rather than null or "".
		assertEquals("0", service.getDjrcc("DP1", "2024-01-02", "600000"));
	}
}
