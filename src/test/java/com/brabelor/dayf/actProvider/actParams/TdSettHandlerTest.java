/*
 * Seeds settle-account and settle-day settings for market XSHG, each with a general row (null
 * variety or trade type) and a specific one. It then asks CashAccountHandler and TdSettDaysHandler
 * for the matching setting on a pooled connection.
 */
package com.brabelor.dayf.actProvider.actParams;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.service.impl.DataServiceDb;

/**
 * 交易结算参数：结算账户、结算天数取与品种匹配最长、交易方式有设置的一条，空设置通用。
 */
public class TdSettHandlerTest {

	@BeforeClass
	public static void init() {
		// DEFAULT_NULL_ORDERING=HIGH makes H2 treat nulls as larger than any value, as Oracle
		// does, so in ascending order the general null rows sort after the set ones.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:tdSettHandlerTest;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
		Application.init();
		// Account 1 has no variety, so it is the general one; account 2 is for variety GP.
		DataServiceDb.update("INSERT INTO T_P_CO_TD_SETT_CA (C_IDEN, C_PORT_CODE, C_MKT_CODE, C_DC_CODE, C_SEC_VAR_CODE, C_CA_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', 'XSHG', 'CNY', NULL, 'CA_ALL', 1), ('2', 'P001', 'XSHG', 'CNY', 'GP', 'CA_GP', 1)");
		DataServiceDb.update("INSERT INTO T_P_CO_TD_SETT_DAYS (C_IDEN, C_MKT_CODE, C_SEC_VAR_CODE, C_DT_CODE, N_SETT_DAYS, N_CHECK_STATE)"
				+ " VALUES ('1', 'XSHG', 'GP', NULL, 1, 1), ('2', 'XSHG', 'GP', 'GPJY_BUY', 2, 1)");
	}

	@Test
	public void specificVarietyAccountWinsOverGeneralOne() throws Exception {
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			// The asked variety GP_A begins with GP, so row 2 matches further than the general row
			// and CA_GP wins.
			assertEquals("CA_GP", CashAccountHandler.getInstance().acquireTdSettleCa(conn, "P001", "XSHG", "CNY", "GP_A", null, null).getC_CA_CODE());
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}

	@Test
	public void settingOfTheTradeMethodWinsOverGenericOne() throws Exception {
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			// Only row 2 sets trade method GPJY_BUY and gives 2 days. Row 1 has no trade method
			// and would give 1.
			assertEquals(2, TdSettDaysHandler.getInstance().acquireTdSettDays(conn, "XSHG", "GP_A", "GPJY_BUY", null, null, null).getN_SETT_DAYS());
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}
}
