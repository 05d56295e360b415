/*
 * Seeds TA rows for fund P1 together with a port-to-member relation and a broker organisation,
 * then asks the service for one day's per-member basket totals. The broker name is reached through
 * T_P_AB_PORT_RELA (member M01 to broker code BRK1), then T_P_BI_ORG_MBR (valid over the search
 * day), then T_P_BI_ORG. The rows that must be excluded carry large basket counts, so counting
 * either one would change the asserted sums.
 */
package com.brabelor.etf.data.etfqsssbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfqsssbook.service.IEtfQsssBookService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * ETF券商申赎：已审核的沪市ETF申赎记录按结算会员汇总申购、赎回篮子数，会员名取当日有效的券商会员。
 */
public class EtfQsssBookServiceTest {

	private static IEtfQsssBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfQsssBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfQsssBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_MKT_CODE, N_CHECK_STATE) VALUES ('1', 'P1', '510300', 'XSHG', 1)");
			// Rows 1 to 4 count: audited (N_CHECK_STATE 1) and C_IDEN_RELA '[root]'. Row 5 is
			// unaudited and row 6 is not a root row, and each would add 9 baskets to M02.
			st.executeUpdate("INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_IDEN_RELA, C_PORT_CODE, C_DT_CODE, D_TRADE, C_SETT_NO_OS, N_SKEP_AMOUNT, N_CHECK_STATE) VALUES "
					+ "('1', '[root]', 'P1', 'ETFXS_SG', DATE '2026-12-10', 'M01', 3, 1), ('2', '[root]', 'P1', 'ETFXS_SG', DATE '2026-12-10', 'M01', 2, 1), "
					+ "('3', '[root]', 'P1', 'ETFXS_SH', DATE '2026-12-10', 'M01', 1, 1), ('4', '[root]', 'P1', 'ETFXS_SG', DATE '2026-12-10', 'M02', 4, 1), "
					+ "('5', '[root]', 'P1', 'ETFXS_SG', DATE '2026-12-10', 'M02', 9, 0), ('6', 'X', 'P1', 'ETFXS_SG', DATE '2026-12-10', 'M02', 9, 1)");
			// Only M01 has a relation, so only M01 resolves to a broker name.
			st.executeUpdate("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_RELA_TYPE, C_RELA_CODE, C_DV_TYPE_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 'RELA_ORG_MBR', 'M01', 'BRK1', 1)");
			st.executeUpdate("INSERT INTO T_P_BI_ORG (C_IDEN, C_ORG_CODE, C_ORG_NAME, N_CHECK_STATE) VALUES ('1', 'ORG1', 'BROKER ONE', 1)");
			// The validity range covers the search day, since the member name is taken from the
			// member valid on that day.
			st.executeUpdate("INSERT INTO T_P_BI_ORG_MBR (C_IDEN, C_ORG_CODE, C_MBR_CODE, C_BROKER_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES "
					+ "('1', 'ORG1', 'M01', 'BRK1', DATE '2026-01-01', DATE '9998-12-31', 1)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void auditedRootTradesSummedByMemberWithBrokerName() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		para.put("D_SEARCH", "2026-12-10");
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		// M01 yields a subscription row and a redemption row, and M02 yields one subscription row.
		assertEquals(3, rows.size());
		assertEquals("M01", rows.get(0).get("C_RELA_CODE"));
		assertEquals("BROKER ONE", rows.get(0).get("C_TD_CHAN_NAME"));
		// 3 + 2 from the two audited M01 ETFXS_SG rows.
		assertEquals("5", rows.get(0).get("D_SGLZ"));
		assertEquals("1", rows.get(1).get("D_SHLZ"));
		assertEquals("M02", rows.get(2).get("C_RELA_CODE"));
		// M02 has no relation, so the channel name falls back to "*".
		assertEquals("*", rows.get(2).get("C_TD_CHAN_NAME"));
		// Only the audited root row counts: 4, not 4 + 9 + 9.
		assertEquals("4", rows.get(2).get("D_SGLZ"));
	}
}
