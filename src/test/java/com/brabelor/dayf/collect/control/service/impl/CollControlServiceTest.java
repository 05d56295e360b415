/*
 * Checks that redoing the tail adjustment clears the adjustment rows of the chosen ports only, for
 * the given date. One row each for P001, P002 and P003 is seeded, doBusOper runs with the ports
 * "P001, P003", and the remaining rows are read back as a map.
 */
package com.brabelor.dayf.collect.control.service.impl;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

import dataservice.service.impl.DataServiceDb;
import dayfsupport.service.collect.ICollControlService;

/**
 * 汇集调尾：重做调尾时只清除所选组合当日的尾差调整凭证。
 */
public class CollControlServiceTest {

	/** Ports given as "P001, P003": both ports' old tail-adjustment rows are cleared, P002's stay. */
	@Test
	public void clearsOnlyTheGivenPortsAdjustments() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcCollControlServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// %<s reuses the previous argument, so each row's C_PORT_CODE equals its C_IDEN.
		String row = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_YEAR_MONTH, N_VCH_NUM, D_CHK_ACC, D_TRADE, C_DVA_ITEM_CODE, C_PORT_CODE, C_DAI_CODE)"
				+ " VALUES ('%s', '202401', 1, DATE '2024-01-02', DATE '2024-01-02', 'WCTZ', '%<s', 'ZQTZ_CB')";
		TestRows.sql(String.format(row, "P001"), String.format(row, "P002"), String.format(row, "P003"));
		HashMap<String, Object> para = new HashMap<String, Object>();
		// The port list has a space after the comma, and P003 must still be cleared.
		para.put("C_PORT_CODE", "P001, P003");
		para.put("D_START", "2024-01-02");
		para.put("D_END", "2024-01-02");
		para.put("C_OPER_ITEM", "ZQTZ_CB");
		assertEquals("Success", YssServiceFactory.getInstance().createService(ICollControlService.class).doBusOper(para));
		// keyMap maps C_PORT_CODE to C_IDEN; only P002's row remains.
		assertEquals("{P002=P002}", DataServiceDb.keyMap("SELECT C_PORT_CODE, C_IDEN FROM T_D_AI_ACT_VAL").toString());
	}
}
