/*
 * Runs the ETF book service against a named in-memory database in Oracle mode, which the class
 * setup seeds once. The seed holds portfolio P1, an ETF record, a summary row 1 (C_TD_NO '*') with
 * detail rows 2 and 3, their REM rows and one EQU row for relation 1. The first two tests go
 * through the query helper, which fixes portfolio, date and type keys and lets each test add or
 * override keys in pairs. The last two tests insert their own rows on other dates or under
 * portfolio PU before calling the check and unit-cost queries directly.
 */
package com.brabelor.etf.data.etfbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfbook.pojo.EtfBook;
import com.brabelor.etf.data.etfbook.pojo.EtfDividendBook;
import com.brabelor.etf.data.etfbook.pojo.EtfUnitMUBook;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

/**
 * ETF台账：主从一并导出时明细紧跟所属汇总行，定金派息的原币与本位币金额各归其位。
 */
public class EtfBookServiceTest {

	/**
	 * Constructed directly in init and shared by all four tests.
	 */
	private static EtfBookService service;

	@BeforeClass
	public static void init() throws Exception {
		// Set before Application.init runs; DB_CLOSE_DELAY=-1 keeps the in-memory database open
		// after the last connection closes, so the seeded rows outlive the connection released in
		// the finally block.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = new EtfBookService();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Summary row 1 carries 1000, the sum of details 2 and 3 (600 + 400) on the same day
			// and security; the REM rows fall on 2026-12-08, the QUERYDATE of the helper, and the
			// EQU row gives relation 1 an original amount 10 and a port amount 9.
			String[] rows = {
				"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 'CN', 1)",
				"INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_MKT_CODE, N_CONFIRM, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('1', 'P1', '510300', 'XSHG', 2, DATE '2026-01-01', DATE '9998-12-31', 1)",
				"INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_TD_NO, C_SEC_CODE, C_SH_ACC_CODE, C_MKT_CODE, N_WAY, C_DEL_MARK, N_REPL_AMOUNT) VALUES "
						+ "('1', 'P1', DATE '2026-12-07', '*', '600000', '*', 'XSHG', 1, '1', 1000), ('2', 'P1', DATE '2026-12-07', 'T1', '600000', 'A001', 'XSHG', 1, '1', 600), "
						+ "('3', 'P1', DATE '2026-12-07', 'T2', '600000', 'B002', 'XSHG', 1, '1', 400)",
				"INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT, D_REF, C_PORT_CODE, D_TRADE) VALUES "
						+ "('1', DATE '2026-12-08', 600, DATE '9998-12-31', 'P1', DATE '2026-12-07'), ('2', DATE '2026-12-08', 600, DATE '9998-12-31', 'P1', DATE '2026-12-07'), "
						+ "('3', DATE '2026-12-08', 400, DATE '9998-12-31', 'P1', DATE '2026-12-07')",
				"INSERT INTO T_R_FR_ETF_EQU (C_RELA_NUM, D_EXR, N_REPL_EQU_ORIG, N_REPL_EQU_PORT, C_EQU_TYPE, C_DEL_MARK) VALUES ('1', DATE '2026-12-08', 10, 9, 'DJPX_FHPX', '1')" };
			for (String row : rows) {
				st.executeUpdate(row);
			}
			st.close();
			// Commits only when the pooled connection is not in auto-commit mode; otherwise the
			// seeded rows could stay invisible to connections the service opens.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			// Returns the connection to the pool even when an insert throws.
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Reads keyValues in pairs, so it needs an even count; an odd count throws
	 * ArrayIndexOutOfBoundsException at keyValues[i + 1]. A pair such as "XSTYPE", "X" replaces
	 * the default, because HashMap.put overwrites the key.
	 */
	private static QueryRes query(String... keyValues) throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("PORTCODE", "P1");
		para.put("QUERYDATE", "2026-12-08");
		para.put("DATETYPE", "ETF_CXRQ_SSR");
		para.put("XSTYPE", "ETFXS_SG");
		para.put("ISLJ", "0");
		for (int i = 0; i < keyValues.length; i += 2) {
			para.put(keyValues[i], keyValues[i + 1]);
		}
		return service.queryEtfBookRes(para, null);
	}

	@Test
	public void detailRowsFollowTheirSummaryRow() throws Exception {
		// With the range limited to 2026-12-07 and both levels exported, concatenating C_RELA_NUM
		// must give "123": summary 1, then its details 2 and 3.
		QueryRes res = query("EXPORT", "bothexport", "BEGDATE", "2026-12-07", "ENDDATE", "2026-12-07", "FUNCODE", "etfbookbrow");
		StringBuilder order = new StringBuilder();
		for (Object row : res.getDataList()) {
			order.append(((EtfBook) row).getC_RELA_NUM());
		}
		assertEquals("123", order.toString());
	}

	@Test
	public void dividendKeepsOriginalAndPortCurrency() throws Exception {
		QueryRes res = query("XSSYWQSSJ", "0", "BEGDATE", "2026-12-07", "ENDDATE", "2026-12-07", "FUNCODE", "etfbookbrow");
		// The first dividend of the first book row must hold 10 in the original-currency field and
		// 9 in the port-currency field, so the two values being swapped fails the test.
		EtfDividendBook dividend = ((EtfBook) res.getDataList().get(0)).getDividendList().get(0);
		assertEquals(10, dividend.getN_FHPX_YB_REPL().intValue());
		assertEquals(9, dividend.getN_FHPX_BB_REPL().intValue());
	}

	@Test
	public void decimalDetailsSummingToMainAmountCheckEqual() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Enables the MASTER_CHILD_CHECK item for P1 before the check query runs.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_TZBB_COND (C_IDEN, C_ITEM_CODE, C_ITEM_VALUE, C_PORT_INFO) VALUES ('1', 'MASTER_CHILD_CHECK', '1', 'P1')");
			// Details 0.1 + 0.2 against summary 0.3: in binary doubles this sum is
			// 0.30000000000000004, so the expected TRUE needs an exact decimal comparison.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_TD_NO, C_SEC_CODE, C_SH_ACC_CODE, C_MKT_CODE, N_WAY, C_DEL_MARK, N_REPL_AMOUNT) VALUES "
					+ "('4', 'P1', DATE '2026-12-04', '*', '600036', '*', 'XSHG', 1, '1', 0.3), ('5', 'P1', DATE '2026-12-04', 'T1', '600036', 'A001', 'XSHG', 1, '1', 0.1), "
					+ "('6', 'P1', DATE '2026-12-04', 'T2', '600036', 'B002', 'XSHG', 1, '1', 0.2)");
			st.executeUpdate("INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT, D_REF, C_PORT_CODE, D_TRADE) VALUES "
					+ "('4', DATE '2026-12-04', 1, DATE '9998-12-31', 'P1', DATE '2026-12-04'), ('5', DATE '2026-12-04', 1, DATE '9998-12-31', 'P1', DATE '2026-12-04'), "
					+ "('6', DATE '2026-12-04', 1, DATE '9998-12-31', 'P1', DATE '2026-12-04')");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("PORTCODE", "P1");
		para.put("QUERYDATE", "2026-12-04");
		para.put("DATETYPE", "ETF_CXRQ_SSR");
		para.put("XSTYPE", "ETFXS_SG");
		para.put("ISLJ", "0");
		para.put("BEGDATE", "2026-12-04");
		para.put("ENDDATE", "2026-12-04");
		para.put("FUNCODE", "etfbookbrow");
		// The first cell of the first result list must be Boolean.TRUE, given that the details sum
		// to the summary amount.
		assertEquals(Boolean.TRUE, service.queryEtfBookResAndCheck(para, null).get(0).get(0));
	}

	@Test
	public void unitCostBookShowsTheMadeUpAmountAndMoney() throws Exception {
		// Three baskets of 100 subscribed on 2026-12-03, made up on 2026-12-04 with 300 shares for 90000.
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_R_FR_ETF_UNIT_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_MKT_CODE, C_DC_CODE, N_WAY)"
					+ " VALUES ('U1', 'PU', DATE '2026-12-03', '00700 HK', 'HKCG', 'HKD', 1)");
			// 300 made-up shares for original money 90000 match the three baskets of 100 from the
			// basket rows below; N_UNIT_PORT 270 is not read by the assertions.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_UNIT_MAKEUP (C_RELA_NUM, D_MAKEUP, N_MAKEUP_AMOUNT, N_UNIT_ORIG, N_MAKEUP_ORIG, N_UNIT_PORT,"
					+ " N_DATA_MARK, C_DEL_MARK) VALUES ('U1', DATE '2026-12-04', 300, 300, 90000, 270, 0, '1')");
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_SH_ACC_CODE, C_SETT_CODE, N_SKEP_AMOUNT, N_WAY,"
					+ " C_DEL_MARK) VALUES ('U2', 'PU', DATE '2026-12-03', '00700 HK', '*', '*', 3, 1, '1')");
			st.executeUpdate("INSERT INTO T_D_MP_ETF_SKEP_DETAIL (C_IDEN, D_TRADE, C_TRADE_CODE, C_SEC_CODE, N_AMOUNT, C_REP_MARK)"
					+ " VALUES ('U3', DATE '2026-12-03', 'PU', '00700 HK', 100, '5')");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("PORTCODE", "PU");
		para.put("BEGDATE", "2026-12-03");
		para.put("ENDDATE", "2026-12-03");
		para.put("TRADEMODE", "ETFXS_SG");
		// This query takes TRADEMODE in place of XSTYPE, and its first row is cast to
		// EtfUnitMUBook.
		EtfUnitMUBook book = (EtfUnitMUBook) service.queryEtfUnitSkepBookRes(para, null).getDataList().get(0);
		// Both expected values come straight from N_MAKEUP_AMOUNT (300) and N_MAKEUP_ORIG (90000)
		// of the makeup row.
		assertEquals(300, book.getN_MU_ACTUAL_AMOUNT().intValue());
		assertEquals(90000, book.getN_MU_ACTUAL_PRICE().intValue());
	}
}
