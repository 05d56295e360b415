/*
 * Seeds three interface configs and links two of them to check item IC_GP and one to IC_ZQ. It
 * then gets the clearing data check service from the service factory and asks it for IC_GP's
 * configs. The map must hold only the linked codes, each mapped to its name. An item with no links
 * must give an empty map.
 */
package com.brabelor.uco.clear.datacheck.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.uco.clear.datacheck.IClearDataCheckService;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Map;

/**
 * The interface configs (code -> name) of a clearing check item, as the clearing deploy list reads them.
 */
public class ClearDataCheckServiceTest {

	@BeforeClass
	public static void init() {
		// Set before Application.init so the init can read it; DB_CLOSE_DELAY=-1 keeps the
		// in-memory H2 database open between connections, so the inserts and the service see the
		// same rows.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcClearDataCheckTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void interfaceConfigsOfACheckItem() throws Exception {
		String deploy = "INSERT INTO T_V_IMP_DEPLOY (C_CFG_CODE, C_CFG_NAME) VALUES (?, ?)";
		DataServiceDb.update(deploy, "SH_JSMX", "上海结算明细");
		DataServiceDb.update(deploy, "SZ_SJSMX", "深圳结算明细");
		DataServiceDb.update(deploy, "ZD_GH", "中登过户");
		String rela = "INSERT INTO T_C_IC_IMP_DEPLOY (C_IC_CODE, C_CFG_CODE) VALUES (?, ?)";
		DataServiceDb.update(rela, "IC_GP", "SZ_SJSMX");
		DataServiceDb.update(rela, "IC_GP", "SH_JSMX");
		DataServiceDb.update(rela, "IC_ZQ", "ZD_GH");
		IClearDataCheckService service = YssServiceFactory.getInstance().createService(IClearDataCheckService.class);
		Map<String, String> map = service.getInterInfoMap("IC_GP");
		assertEquals(2, map.size());
		// The keys come back in ascending code order, SH_JSMX before SZ_SJSMX, although SZ_SJSMX
		// was linked first.
		assertEquals("[SH_JSMX, SZ_SJSMX]", map.keySet().toString());
		assertEquals("深圳结算明细", map.get("SZ_SJSMX"));
		assertTrue(service.getInterInfoMap("IC_NONE").isEmpty());
	}
}
