/*
 * Checks that cash flow code assignment gives the entries of one voucher the code of the finest
 * matching rule. The test builds its own database, inserts two rules and two entries of one
 * voucher through TestRows, and runs UpdateCashFlowCode for port P001 on 2024-01-02 with a pooled
 * connection. It then reads back the code of entry 1.
 */
package com.brabelor.dayf.cashflowcode.service.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.HashMap;

import org.junit.Test;

import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

import dataservice.service.impl.DataServiceDb;

/**
 * 现金流量代码：同一凭证的分录按规则的匹配级别取最细的代码。
 */
public class UpdateCashFlowCodeTest {

	/** The voucher's second row matches a finer rule (item + account) than the first (item only): the finer code wins. */
	@Test
	public void finerRuleOfTheVoucherWins() throws Exception {
		// The class has a single test, so the database is set up inside the test method.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcUpdateCashFlowCodeTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The template takes the rule id, the cash flow code and C_DAI_CODE, with blanks for the
		// rest; rule 1 has a blank C_DAI_CODE (item ZQTZ only) and rule 2 also requires HBZJ.
		String rule = "INSERT INTO T_S_CASH_FLOW (C_IDEN, C_CASH_FLOW_CODE, C_DVA_ITEM_CODE, C_SEC_VAR_CODE, C_DT_CODE, C_FEE_CODE, C_DESC,"
				+ " C_DV_ACC_TYPE, C_DAI_CODE, N_WAY, N_ORIG_MONEY, N_CHECK_STATE) VALUES ('%s', '%s', 'ZQTZ', ' ', ' ', ' ', ' ', ' ', '%s', ' ', ' ', 1)";
		// Both entries share year-month 202401 and voucher number 1, so they form one voucher;
		// only C_IDEN and C_DAI_CODE vary.
		String row = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_YEAR_MONTH, N_VCH_NUM, D_CHK_ACC, D_TRADE, C_DVA_ITEM_CODE, C_DT_CODE, C_PORT_CODE,"
				+ " C_DAI_CODE, C_FEE_CODE, C_MKT_CODE, C_SEC_VAR_CODE, C_KM_CODE, N_WAY, N_ORIG_MONEY, C_RELA_CODE, C_DATA_IDF, C_DESC,"
				+ " C_CASH_FLOW_CODE) VALUES ('%s', '202401', 1, DATE '2024-01-02', DATE '2024-01-02', 'ZQTZ', 'ZQJY_BUY', 'P001',"
				+ " '%s', ' ', ' ', ' ', '1101', 1, 100, ' ', 'Z', 'd', ' ')";
		// Entry 1 (ZQTZ_CB) matches only CF1, by item; entry 2 (HBZJ) matches CF2 by item and
		// account.
		TestRows.sql(String.format(rule, "1", "CF1", " "), String.format(rule, "2", "CF2", "HBZJ"),
				String.format(row, "1", "ZQTZ_CB"), String.format(row, "2", "HBZJ"));
		UpdateCashFlowCode job = new UpdateCashFlowCode();
		AdmPortActParams params = new AdmPortActParams("P001", YssFun.toDate("2024-01-02"));
		params.actSummaryParams = new HashMap<String, String>();
		job.setActParams(params);
		// The job runs on a connection from the pool, which is returned in finally even if the
		// update throws.
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			job.updateCashFlowCode("P001", YssFun.toDate("2024-01-02"), conn);
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		// On its own, entry 1 would get CF1; its voucher also holds the finer match CF2, so entry
		// 1 must carry CF2. keyMap maps the first column to the second.
		assertEquals("CF2", DataServiceDb.keyMap("SELECT C_IDEN, C_CASH_FLOW_CODE FROM T_D_AI_ACT_VAL WHERE C_IDEN = '1'").get("1"));
	}
}
