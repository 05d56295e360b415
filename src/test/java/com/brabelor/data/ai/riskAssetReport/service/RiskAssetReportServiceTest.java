/*
 * Checks the risk asset report: it creates the report and parameter tables, seeds two ports, two
 * parameters and three report rows for one date, then queries both ports with paging of one row
 * per page. P001 has two securities (risk money 10 and 15) and P002 has one (20). The test expects
 * two entries in the data list and a total of 2 on the page object.
 */
package com.brabelor.data.ai.riskAssetReport.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;

/**
 * The risk asset report shows one row per portfolio of the date, its risk money summed over the
 * securities, and tells the client how many rows there are to page through.
 */
public class RiskAssetReportServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:RiskAssetReportServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The tables are created with IF NOT EXISTS, so running the test class again in the same
		// JVM does not fail on existing tables.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('1', 'P001', 'one', 1), ('2', 'P002', 'two', 1)",
				// the report's tables, which the stand-in schema lacks
				"CREATE TABLE IF NOT EXISTS T_R_RISKASSET_REPORT (C_IDEN VARCHAR2(30), C_PORT_CODE VARCHAR2(100), D_TRADE DATE, C_SEC_CODE VARCHAR2(100),"
						+ " C_SEC_VAR_CODE VARCHAR2(100), C_DV_ISSUE_MODE VARCHAR2(100), C_DV_INVEST_CLS VARCHAR2(100), C_DTA_CODE VARCHAR2(100),"
						+ " C_MKT_CODE VARCHAR2(100), N_PORT_MONEY NUMBER(30,8), N_RISK_PORT_MONEY NUMBER(30,8), C_DV_REPORT_TYPE VARCHAR2(30), C_DESC VARCHAR2(500))",
				"CREATE TABLE IF NOT EXISTS T_P_RISKASSET_PARA (C_OPTION_CODE VARCHAR2(100), C_OPTION_NAME VARCHAR2(100), C_OPTION_VALUE NUMBER(30,8),"
						+ " C_OPTION_DEFAULT_VALUE NUMBER(30,8), C_OPTION_TYPE VARCHAR2(30), C_DESC VARCHAR2(100), C_UPDATE_BY VARCHAR2(100), C_UPDATE_TIME VARCHAR2(100))",
				"INSERT INTO T_P_RISKASSET_PARA (C_OPTION_CODE, C_OPTION_VALUE, C_OPTION_DEFAULT_VALUE, C_OPTION_TYPE) VALUES"
						+ " ('RA_CHECK_RATE', 0.1, 0, 'MAIN'), ('RA_COMM_RATE', 2, 2, 'MAIN')",
				"INSERT INTO T_R_RISKASSET_REPORT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, N_PORT_MONEY, N_RISK_PORT_MONEY, C_DV_REPORT_TYPE, C_DESC) VALUES"
						+ " ('1', 'P001', DATE '2024-01-31', 'S1', 200, 10, 'MAIN', '已生成'), ('2', 'P001', DATE '2024-01-31', 'S2', 200, 15, 'MAIN', '已生成'),"
						+ " ('3', 'P002', DATE '2024-01-31', 'S1', 400, 20, 'MAIN', '已生成')");
	}

	@Test
	public void pagedQueryTellsTheNumberOfRows() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", "RiskAssetReport");
		para.put("ARRAY_C_PORT_CODE", "P001,P002");
		para.put("D_BEGIN", "2024-01-31");
		para.put("C_FUN_CODE", "riskAssetReport");
		// Page 1 with page size 1 and paging switched on.
		PageInation page = new PageInation();
		page.setCurrPage(1);
		page.setPageSize(1);
		page.setUsePage(true);
		QueryRes res = YssServiceFactory.getInstance().createService(IRiskAssetReportService.class).queryByCondition(para, page);
		// The data list holds 2 entries even though the page size is 1.
		assertEquals(2, res.getDataList().size());
		// The total counts portfolios, not securities: P001's two report rows count once, so P001
		// and P002 give 2.
		assertEquals(2, res.getPage().getTotalNum());
	}
}
