/*
 * Seeds one RQFII fund P1 with summary trades (account '*'), one sub-account trade, dated
 * remainders and a makeup, then queries the book through a shared helper. The helper fixes the
 * trade range to a single day and varies the port and the query date, so the tests show which
 * remainder and makeup rows apply as of a given day. The last test inserts a makeup row that stays
 * in the in-memory database for any test that runs after it.
 */
package com.brabelor.etf.data.etfrqfiibook.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabelor.etf.data.etfbook.pojo.EtfBook;
import com.brabelor.etf.data.etfrqfiibook.service.IEtfRqfiiBookService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

/**
 * RQFII ETF台账：交易日期在起止日期内的汇总记录，剩余数量取查询日期及以前最近一次的余额，补票取查询日期及以前的。
 */
public class EtfRqfiiBookServiceTest {

	private static IEtfRqfiiBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfRqfiiBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfRqfiiBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Trades 1 and 2 are summary rows in range, trade 3 is a sub-account row for the same
			// security as trade 1, and trade 4 trades before the range. Trade 1 has remainders on
			// two days, trade 2 only on the later one.
			String[] rows = {
				"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 'CN', 1)",
				"INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_MKT_CODE, N_CONFIRM, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('1', 'P1', '510300', 'XSHG', 2, DATE '2026-01-01', DATE '9998-12-31', 1)",
				"INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_TD_NO, C_SEC_CODE, C_SH_ACC_CODE, C_MKT_CODE, N_WAY, C_DEL_MARK, N_REPL_AMOUNT) VALUES "
						+ "('1', 'P1', DATE '2026-12-07', '*', '0700 HK', '*', 'XHKG', 1, '1', 1000), ('2', 'P1', DATE '2026-12-07', '*', '0005 HK', '*', 'XHKG', 1, '1', 400), "
						+ "('3', 'P1', DATE '2026-12-07', 'T1', '0700 HK', 'A001', 'XHKG', 1, '1', 1000), ('4', 'P1', DATE '2026-12-01', '*', '0388 HK', '*', 'XHKG', 1, '1', 300)",
				"INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT, D_REF, C_PORT_CODE, D_TRADE) VALUES "
						+ "('1', DATE '2026-12-07', 1000, DATE '9998-12-31', 'P1', DATE '2026-12-07'), ('1', DATE '2026-12-08', 600, DATE '9998-12-31', 'P1', DATE '2026-12-07'), "
						+ "('2', DATE '2026-12-08', 400, DATE '9998-12-31', 'P1', DATE '2026-12-07'), ('3', DATE '2026-12-08', 600, DATE '9998-12-31', 'P1', DATE '2026-12-07'), "
						+ "('4', DATE '2026-12-02', 300, DATE '9998-12-31', 'P1', DATE '2026-12-01')",
				"INSERT INTO T_R_FR_ETF_MAKEUP (C_RELA_NUM, D_MAKEUP, N_MAKEUP_AMOUNT, N_DATA_MARK, C_DEL_MARK) VALUES ('1', DATE '2026-12-08', 400, 1, '1')" };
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

	/**
	 * Builds the fixed parameters with BEGDATE equal to ENDDATE and XSSYWQSSJ "0", calls
	 * queryEtfBookRes with a null second argument, and indexes the rows by C_RELA_NUM, so a
	 * repeated number would keep only the last row.
	 */
	private static HashMap<String, EtfBook> query(String portCode, String queryDate) throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("PORTCODE", portCode);
		para.put("BEGDATE", "2026-12-07");
		para.put("ENDDATE", "2026-12-07");
		para.put("QUERYDATE", queryDate);
		para.put("XSTYPE", "ETFXS_SG");
		para.put("FUNCODE", "etfbookbrow");
		para.put("XSSYWQSSJ", "0");
		para.put("ISLJ", "0");
		para.put("TYPE", "0");
		QueryRes res = service.queryEtfBookRes(para, null);
		// Returns null rather than an empty map; the first test checks this with an empty port
		// code.
		if (res.getDataList() == null) {
			return null;
		}
		HashMap<String, EtfBook> byRela = new HashMap<String, EtfBook>();
		for (Object row : res.getDataList()) {
			byRela.put(((EtfBook) row).getC_RELA_NUM(), (EtfBook) row);
		}
		return byRela;
	}

	@Test
	public void summaryRowsWithRemainderAndMakeupAsOfQueryDate() throws Exception {
		HashMap<String, EtfBook> rows = query("P1", "2026-12-08");
		// Trades 3 and 4 are left out: one is a sub-account row, the other trades before BEGDATE.
		assertEquals(2, rows.size());
		// The latest remainder on or before the query day is used, so 600 wins over the earlier
		// 1000.
		assertEquals(600, rows.get("1").getN_REM_AMOUNT_SY().intValue());
		// The one makeup row dated the query day is attached.
		assertEquals(1, rows.get("1").getBpList().size());
		assertEquals(400, rows.get("1").getBpList().get(0).getN_MAKEUP_AMOUNT().intValue());
		assertEquals(400, rows.get("2").getN_REM_AMOUNT_SY().intValue());
		rows = query("P1", "2026-12-07");
		// Trade 2's only remainder falls after this query day, so just trade 1 remains, with its
		// first remainder of 1000.
		assertEquals(1, rows.size());
		assertEquals(1000, rows.get("1").getN_REM_AMOUNT_SY().intValue());
		assertNull(query("", "2026-12-08"));
	}

	@Test
	public void openRangeStartsAtBeginDate() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("PORTCODE", "P1");
		para.put("BEGDATE", "2026-12-07");
		para.put("QUERYDATE", "2026-12-08");
		para.put("XSTYPE", "ETFXS_SG");
		para.put("FUNCODE", "etfbookbrow");
		para.put("XSSYWQSSJ", "1");
		StringBuilder relaNums = new StringBuilder();
		for (Object row : service.queryEtfBookRes(para, null).getDataList()) {
			relaNums.append(((EtfBook) row).getC_RELA_NUM());
		}
		// The concatenation checks both membership and order: trade 2 comes before trade 1.
		assertEquals("21", relaNums.toString());
	}

	@Test
	public void summaryMakeupTakesSubAccountTotal() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// N_MAKEUP_REPL_PORT 77 goes on sub-account trade 3; the makeup seeded in init for
			// trade 1 leaves that column unset.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAKEUP (C_RELA_NUM, D_MAKEUP, N_MAKEUP_AMOUNT, N_DATA_MARK, C_DEL_MARK, N_MAKEUP_REPL_PORT) VALUES ('3', DATE '2026-12-08', 400, 1, '1', 77)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
		// Summary trade 1's makeup reports 77, taken from the sub-account trade of the same
		// security.
		assertEquals(77, query("P1", "2026-12-08").get("1").getBpList().get(0).getN_MAKEUP_REPL_PORT().intValue());
	}
}
