/*
 * Seeds two portfolios, a holiday calendar, one ETF, a capital stock item and share movements. The
 * service then generates daily share-check rows, which are read back with and without a difference
 * filter. Generation must run first, because getETFShareCheckInfos only reads what it stored. The
 * system sum is paid-in capital shares, less subscribed shares not yet sold, plus shares sold on
 * exchange. It is compared with the registry holding dated the previous working day.
 */
package com.brabelor.etf.data.etfsharecheck.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfsharecheck.pojo.ETFShareCheck;
import com.brabelor.etf.data.etfsharecheck.service.IETFShareCheckService;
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
 * ETF基金份额核对：每日实收资本份额减申购未卖出份额加场内卖出份额，与中登登记日次一工作日的持有份额比对。
 */
public class ETFShareCheckServiceTest {

	private static IETFShareCheckService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfShareCheckTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IETFShareCheckService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// The two 'H' calendar rows are non-working days, so the earlier registry row counts
			// as the previous working day of the first checked day. Only P1 has ETF, stock and
			// trade rows; P2 exists in the port table alone.
			String[] rows = {
				"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 'CN', 1), ('2', 'P2', 'CN', 1)",
				"INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES ('1', 'CN', DATE '2026-12-05', 'H', 1), ('2', 'CN', DATE '2026-12-06', 'H', 1)",
				"INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_SF_CODE, C_MKT_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('1', 'P1', '510300', 'CN01', 'XSHG', DATE '2026-01-01', DATE '9998-12-31', 1)",
				"INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY) VALUES ('1', 'SSZB', 1)",
				"INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_PORT_CLS_CODE, C_DAI_CODE, N_AMOUNT) VALUES "
						+ "('202612', DATE '2026-12-07', 'P1', 'CN01', 'SSZB', 1000), ('202612', DATE '2026-12-08', 'P1', 'CN01', 'SSZB', 1200)",
				"INSERT INTO T_D_AC_ETF_JSMX (C_IDEN, C_PORT_CODE, N_TD_AMOUNT, C_BUSI_TYPE, C_CLEAR_MARK, C_RECORD_TYPE, C_ACCEPT_TYPE, C_APP_NO, D_ACCEPT) VALUES "
						+ "('1', 'P1', 200, '102', '276', '002', '002', 'A1', DATE '2026-12-08')",
				"INSERT INTO T_D_AC_SELL_TA (C_IDEN, C_PORT_CODE, D_CONFIRM, N_SELL_AMOUNT, C_DS_CODE) VALUES ('1', 'P1', DATE '2026-12-07', 50, 'TAXS_QZ')",
				"INSERT INTO T_D_OD_ETF_JJMC (C_ZQDM, D_DJRQ, N_CYSL) VALUES ('P1', DATE '2026-12-04', 1050), ('P1', DATE '2026-12-07', 990)" };
			for (String row : rows) {
				st.executeUpdate(row);
			}
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void dailySharesComparedWithRegistryHolding() throws Exception {
		// Four rows match two portfolios over two days, so P2 also gets rows although it has no
		// data of its own.
		assertEquals(4, service.generateETFShareCheckData("P1,P2", "2026-12-07", "2026-12-08"));
		List<ETFShareCheck> all = service.getETFShareCheckInfos("P1", "2026/12/07", "2026/12/08", "");
		assertEquals(2, all.size());
		// First day: 1000 capital shares plus 50 sold on exchange gives 1050. That equals the
		// registry's 1050, so the check result is 0.
		assertEquals(1050.0, all.get(0).getN_SYS_SUM(), 0.001);
		assertEquals(0.0, all.get(0).getN_CHECK_RESULT(), 0.001);
		// Second day: 1200 less the 200 subscribed and accepted that day gives 1000. Against the
		// registry's 990 the result is 10, system minus registry.
		assertEquals(1000.0, all.get(1).getN_SYS_SUM(), 0.001);
		assertEquals(10.0, all.get(1).getN_CHECK_RESULT(), 0.001);
		// With the differ filter only the row with a nonzero result is expected, so across both
		// portfolios just P1's second day remains.
		List<ETFShareCheck> differ = service.getETFShareCheckInfos("P1,P2", "2026/12/07", "2026/12/08", "differ");
		assertEquals(1, differ.size());
		assertEquals("P1", differ.get(0).getC_PORT_CODE());
	}
}
