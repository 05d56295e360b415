/*
 * Seeds two portfolios, P001 and P002, both built on 2023-01-03, open until 2099-12-31 and using
 * holiday calendar CN. It then sends one request that names both to the control statistics service
 * from the service factory. The expected result is the string Success.
 */
package com.brabelor.dayf.assetStats.control.service.impl;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

import dayfsupport.service.assetStats.IAssetStatsCtlStatsService;

/**
 * The statistics run of the control: several portfolios in one request.
 */
public class AssetStatsCtlStatsServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:assetStatsCtlStatsTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Both build dates lie a year before the run day, so each portfolio has an earlier day for
		// its previous-day check.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, D_CLOSE, D_CLEAR, C_HDAY_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', DATE '2099-12-31', DATE '2099-12-31', 'CN', 1),"
				+ " ('2', 'P002', '组合二', DATE '2023-01-03', DATE '2099-12-31', DATE '2099-12-31', 'CN', 1)");
	}

	/** Each portfolio of the request passes its own previous-day check. */
	@Test
	public void runsSeveralPortfolios() throws Exception {
		IAssetStatsCtlStatsService service = YssServiceFactory.getInstance().createService(IAssetStatsCtlStatsService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		// Portfolio codes are comma-separated; both are handled in this one request.
		para.put("C_PORT_CODE", "P001,P002");
		para.put("C_OPER_ITEM", "1001");
		// Start and end fall on the same day, so this is a single-day run.
		para.put("D_START", "2024-01-02");
		para.put("D_END", "2024-01-02");
		para.put("C_OPER_CODE", "statsTest");
		assertEquals("Success", service.doBusOper(para));
	}
}
