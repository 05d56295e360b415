/*
 * Seeds one rate row for port P001 and code USD, valued on 2024-01-02 with the expression 7.1234.
 * It then asks ValueErMpDAO, on a pooled connection given through setDbConn, for the latest rate
 * as of 2024-01-03.
 */
package com.brabelor.dayf.act.valuePara.er;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.service.impl.DataServiceDb;

/**
 * 估值汇率（T_D_AI_VAL_PR 中 C_PR_TYPE = 'R' 的汇率表达式）：取截止日最新的表达式并计算汇率。
 */
public class ValueErMpDAOTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:valueErMpDAOTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The row's day lies one day before the asked date, so the lookup must reach back to it.
		// C_PR_TYPE 'R' is what the DAO filters on.
		DataServiceDb.update("INSERT INTO T_D_AI_VAL_PR (C_PORT_CODE, D_VAL_ACCT, C_VAL_PR_CODE, C_RATE_EXPR, C_PR_TYPE, C_MKT_CODE, N_CHECK_STATE)"
				+ " VALUES ('P001', DATE '2024-01-02', 'USD', '7.1234', 'R', ' ', 1)");
	}

	@Test
	public void latestDecimalRateIsEvaluated() throws Exception {
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			ValueErMpDAO dao = new ValueErMpDAO();
			dao.setDbConn(conn);
			// A plain decimal expression evaluates to its own value, and the 1e-9 tolerance
			// absorbs double rounding.
			assertEquals(7.1234, dao.queryLatestValueEr("P001", YssFun.toDate("2024-01-03"), "USD"), 1e-9);
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}
}
