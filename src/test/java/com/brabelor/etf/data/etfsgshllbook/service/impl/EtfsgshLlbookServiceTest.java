/*
 * Seeds one portfolio's ETF trade rows for a single day and checks the two views of the browse
 * service. The seat view sums shares by seat and direction and adds cash replacement. The stock
 * view gives subscribed, redeemed and net amounts per security. Setup builds the service, inserts
 * rows over a pooled connection and commits before any test reads them.
 */
package com.brabelor.etf.data.etfsgshllbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfsgshllbook.pojo.EtfsgshLlbook;
import com.brabelor.etf.data.etfsgshllbook.service.IEtfsgshLlbookService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

/**
 * ETF申赎数据浏览：申赎信息按席位与方向汇总份额及现金替代，股票信息按证券汇总申购、赎回数量与净申购。
 */
public class EtfsgshLlbookServiceTest {

	private static IEtfsgshLlbookService service;

	@BeforeClass
	public static void init() throws Exception {
		// Each test class names its own in-memory database in Oracle mode, so rows never mix
		// between classes. DB_CLOSE_DELAY=-1 keeps the database alive after setup's connection is
		// released.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfSgshLlbookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfsgshLlbookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			String ta = "INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_IDEN_RELA, C_PORT_CODE, C_DT_CODE, C_DV_TYPE_SUB, D_TRADE, C_TD_CHAN_CODE, C_SEC_CODE, N_TD_AMOUNT, N_TD_MONEY) VALUES ";
			String d = ", DATE '2026-12-10', ";
			st.executeUpdate(ta + "('1', '[root]', 'P1', 'ETFXS_SG', 'ETFXS_MAIN'" + d + "'S01', '510300', 1000000, 0)");
			st.executeUpdate(ta + "('2', '[root]', 'P1', 'ETFXS_SH', 'ETFXS_MAIN'" + d + "'S01', '510300', 500000, 0)");
			// Row 3 has no share amount, only money of 1200.5, and points at row 1 through
			// C_IDEN_RELA. That is the cash replacement the first seat row is expected to carry.
			st.executeUpdate(ta + "('3', '1', 'P1', 'ETFXS_SGTD', 'ETFXS_TD'" + d + "'S01', '600000', 0, 1200.5)");
			st.executeUpdate(ta + "('4', '[root]', 'P1', 'ETFXS_SG', 'ETFXS_MAIN'" + d + "'S02', '510300', 200000, 0)");
			// Rows 5 to 7 are basket stock lines under the main trades. For 600000 they give 3000
			// subscribed less 1000 redeemed, the net 2000 asserted below. 600036 has only 700
			// redeemed, hence -700.
			st.executeUpdate(ta + "('5', '1', 'P1', 'ETFXS_SG', 'ETFXS_SKEP'" + d + "'S01', '600000', 3000, 0)");
			st.executeUpdate(ta + "('6', '2', 'P1', 'ETFXS_SH', 'ETFXS_SKEP'" + d + "'S01', '600000', 1000, 0)");
			st.executeUpdate(ta + "('7', '2', 'P1', 'ETFXS_SH', 'ETFXS_SKEP'" + d + "'S01', '600036', 700, 0)");
			st.close();
			// Commit only when the pooled connection is not in auto-commit mode, so the seeded
			// rows are visible to the service's own connections.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			// The connection goes back to the pool even if an insert throws.
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void seatSharesWithCashReplacementAndStockNetSubscription() throws Exception {
		List<EtfsgshLlbook> seats = service.queryETFsgshList("P1", "2026-12-10", "XS_SGSHSJLLB_SGSHXX");
		// Three seat rows are expected: S01 subscribe, S01 redeem and S02 subscribe. The first is
		// S01's subscription with its 1000000 shares.
		assertEquals(3, seats.size());
		EtfsgshLlbook sg = seats.get(0);
		assertEquals("S01", sg.getXwdmCode());
		assertEquals("1000000", sg.getEtf_sgAmount());
		assertEquals("1200.5", sg.getXjtd_sg());
		List<EtfsgshLlbook> stocks = service.queryETFsgshList("P1", "2026-12-10", "XS_SGSHSJLLB_GPXX");
		assertEquals(2, stocks.size());
		assertEquals("600000", stocks.get(0).getGpdmCode());
		assertEquals("2000", stocks.get(0).getEtf_JsgAmount());
		assertEquals("-700", stocks.get(1).getEtf_JsgAmount());
	}
}
