/*
 * Seeds settlement-day rules for two markets and two root subscription rows for P001, one
 * unaudited and one audited. It then checks two things. First, queryjztsData maps each
 * market-asset-variety key to its day count on a connection that the caller supplies. Second, a
 * paged query marked as coming from the flow returns only the unaudited row. The service is
 * created once in init and shared by both tests.
 */
package com.brabelor.data.ac.newShareIPO.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * New-share subscriptions: the settlement days of each market and variety, and the unaudited rows
 * that the external flow asks for.
 */
public class NewShareIPOServiceTest {

	private static INewShareIPOService service;

	@BeforeClass
	public static void init() throws Exception {
		// The in-memory database is named after this class, so these seeded rows belong to this
		// class alone.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:NewShareIPOServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(INewShareIPOService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// XSHE's N_SETT_DAYS_DUE is NULL, and the second test expects it to be reported as 0.
			st.executeUpdate("INSERT INTO T_P_CO_TD_SETT_DAYS (C_IDEN,C_MKT_CODE,C_ASSET_TYPE,C_SEC_VAR_CODE,N_SETT_DAYS_DUE,N_CHECK_STATE) VALUES "
					+ "('d1','XSHG','A','GP',2,1),('d2','XSHE','A','GP',NULL,1)");
			// Row i1 is unaudited (N_CHECK_STATE 0) and row i2 is audited. Both are root rows
			// ('[root]') of P001.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IPO (C_IDEN,C_IDEN_SUB,C_PORT_CODE,N_CHECK_STATE) VALUES "
					+ "('i1','[root]','P001',0),('i2','[root]','P001',1)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void readsTheSettlementDaysOfEachMarket() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			// Keys are the market, asset type and variety joined with '-', for example XSHG-A-GP.
			// The test owns the connection and releases it in finally.
			Map<String, Integer> days = service.queryjztsData(conn);
			assertEquals(Integer.valueOf(2), days.get("XSHG-A-GP"));
			assertEquals(Integer.valueOf(0), days.get("XSHE-A-GP"));
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void externalFlowGetsOnlyUnauditedRows() throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", IPOTrade.class.getName());
		cond.put("ARRAY_C_PORT_CODE", "P001");
		// With QUERY_SOURCE set to flow, the result is expected to keep only the unaudited rows.
		cond.put("QUERY_SOURCE", "flow");
		PageInation page = new PageInation();
		page.setCurrPage(1);
		page.setPageSize(10);
		// Page 1 of size 10 would hold both of P001's rows, so the single result comes from the
		// audit filter, not from the page limit.
		page.setUsePage(true);
		List<BasePojo> rows = service.queryByCondition(cond, page).getDataList();
		assertEquals(1, rows.size());
		// i1 is the unaudited row.
		assertEquals("i1", rows.get(0).getId());
	}
}
