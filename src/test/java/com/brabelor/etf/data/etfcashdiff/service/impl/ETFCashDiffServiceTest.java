/*
 * Seeds one port and a set of ETF TA rows, then checks that the cash-difference query for P1 on
 * 2026-12-11 returns a single row carrying the port's asset code and the summed settle money. Only
 * rows that share the port, business code ETFXS_XJCE, sub-type ETFXS_MAIN and the actual settle
 * date add to the sum. Each other inserted row differs from these in exactly one of the four.
 */
package com.brabelor.etf.data.etfcashdiff.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfcashdiff.pojo.ETFCashDiff;
import com.brabelor.etf.data.etfcashdiff.service.IETFCashDiffService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

/**
 * ETF现金差额会中表：按实际交收日汇总组合的现金差额TA主行；未设ETF参数时不出退补款。
 */
public class ETFCashDiffServiceTest {

	private static IETFCashDiffService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfCashDiffTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IETFCashDiffService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_PORT_CODE, C_ASS_CODE) VALUES ('P1', 'F001')");
			// A shared prefix, so every insert below fills the same six columns.
			String ta = "INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_PORT_CODE, C_DT_CODE, C_DV_TYPE_SUB, D_SETT_FACT, N_SETT_MONEY) VALUES ";
			// Rows 1 and 2 are the only ones counted: 100.5 + (-30) = 70.5, so negative amounts
			// are netted rather than dropped.
			st.executeUpdate(ta + "('1', 'P1', 'ETFXS_XJCE', 'ETFXS_MAIN', DATE '2026-12-11', 100.5)");
			st.executeUpdate(ta + "('2', 'P1', 'ETFXS_XJCE', 'ETFXS_MAIN', DATE '2026-12-11', -30)");
			// not a main row, another day, another port, another business: left out
			st.executeUpdate(ta + "('3', 'P1', 'ETFXS_XJCE', 'ETFXS_SUB', DATE '2026-12-11', 7)");
			st.executeUpdate(ta + "('4', 'P1', 'ETFXS_XJCE', 'ETFXS_MAIN', DATE '2026-12-12', 9)");
			st.executeUpdate(ta + "('5', 'P2', 'ETFXS_XJCE', 'ETFXS_MAIN', DATE '2026-12-11', 11)");
			st.executeUpdate(ta + "('6', 'P1', 'ETFXS_SG', 'ETFXS_MAIN', DATE '2026-12-11', 13)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void cashDifferenceSummedPerSettleDay() throws Exception {
		// Two fund-flow types are passed in one comma-separated string, yet only one row comes
		// back.
		List<ETFCashDiff> rows = service.getETFCashDiffDatas("P1", "2026-12-11", "ETF_ZJLX_XJCE,ETF_ZJLX_TBK");
		assertEquals(1, rows.size());
		ETFCashDiff row = rows.get(0);
		assertEquals("2026-12-11", row.getD_Date());
		assertEquals("F001", row.getC_FUND_CODE());
		// The check goes through BigDecimal.compareTo, so a scale difference in the returned text,
		// such as 70.5 against 70.50, does not fail it.
		assertEquals(0, new BigDecimal("70.5").compareTo(new BigDecimal(row.getN_AMOUNT())));
	}
}
