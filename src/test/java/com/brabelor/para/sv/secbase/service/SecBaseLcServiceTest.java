/*
 * Starts the framework on an in-memory H2 database and checks that calcDateAtCycle moves a date to
 * the end of its WEEK cycle.
 */
package com.brabelor.para.sv.secbase.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.sv.secbase.service.impl.SecBaseLcService;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cycle dates of the wealth-management securities.
 */
public class SecBaseLcServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiSecBaseLc;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * The service is created with new rather than taken from the factory. The class setup still
	 * runs first, so the framework is started.
	 */
	@Test
	public void weekCycleEndsOnTheSundayAfterTheDate() throws Exception {
		// 2024-01-03 is a Wednesday; its week ends on Sunday 2024-01-07
		assertEquals("2024-01-07", YssFun.formatDate(new SecBaseLcService().calcDateAtCycle(YssFun.toDate("2024-01-03"), "WEEK", 0, 0)));
	}
}
