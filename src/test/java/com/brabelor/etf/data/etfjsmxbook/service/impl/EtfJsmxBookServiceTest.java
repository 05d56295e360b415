/*
 * Seeds TA confirmations for two ports and clearing-notice records, then checks the comparison
 * rows for P1. Each trade number pairs a TA main row holding the share amount and its child row
 * holding the money with the notice for the same trade number. Each row reports the quantity and
 * money differences and which side the data came from. The second test adds a notice on 2026-12-11
 * with no TA side. Because it uses its own day, it leaves the first test's 2026-12-10 results
 * unchanged whichever order JUnit runs the two tests in.
 */
package com.brabelor.etf.data.etfjsmxbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfjsmxbook.service.IEtfJsmxBookService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * ETF结算明细核对：TA确认（主行数量、子行金额）对中登 JSMX 通知，差额与数据来源。
 */
public class EtfJsmxBookServiceTest {

	private static IEtfJsmxBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfJsmxBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfJsmxBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Main rows have C_IDEN_RELA '[root]' and carry the share amount; each child row
			// points to its main row and carries the money.
			String ta = "INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_IDEN_RELA, C_PORT_CODE, C_TD_NO, C_DT_CODE, D_TRADE, C_SEC_CODE, N_TD_AMOUNT, N_TD_MONEY, C_TD_CHAN_CODE_OS) VALUES ";
			st.executeUpdate(ta + "('R1', '[root]', 'P1', 'T1', 'ETFXS_SG', DATE '2026-12-10', '510300', 1000000, 0, 'A1')");
			st.executeUpdate(ta + "('C1', 'R1', 'P1', 'T1', 'ETFXS_SG', DATE '2026-12-10', '510300', 0, 5000, 'A1')");
			st.executeUpdate(ta + "('R2', '[root]', 'P1', 'T2', 'ETFXS_SH', DATE '2026-12-10', '510300', 300000, 0, 'A1')");
			st.executeUpdate(ta + "('C2', 'R2', 'P1', 'T2', 'ETFXS_SH', DATE '2026-12-10', '510300', 0, 1200, 'A1')");
			// another port and another day stay out
			st.executeUpdate(ta + "('R3', '[root]', 'P2', 'T3', 'ETFXS_SG', DATE '2026-12-10', '510300', 1, 0, 'A1')");
			st.executeUpdate(ta + "('C3', 'R3', 'P2', 'T3', 'ETFXS_SG', DATE '2026-12-10', '510300', 0, 1, 'A1')");
			String jsmx = "INSERT INTO T_D_OD_JSMX (JLLX, YWLX, QSBZ, JYRQ, CJBH, ZQZH, CJSL, QSJE) VALUES ";
			// The notice for T1 holds -900000 shares and -5100 money, opposite in sign to the TA's
			// positive amounts.
			st.executeUpdate(jsmx + "('003', '102', '001', '20261210', 'T1', 'A1', -900000, -5100)");
			// a cash-difference record (QSBZ 279) is not a notice row
			st.executeUpdate(jsmx + "('003', '103', '279', '20261210', 'T2', 'A1', 300000, 1200)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void confirmAgainstNoticeGivesDifferencesAndSource() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		para.put("D_SEARCH", "2026-12-10");
		// The range is set to ALL here; the second test leaves it out and still gets its row.
		para.put("C_SHOW_RANGE", "ALL");
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		assertEquals(2, rows.size());

		HashMap<String, String> sg = rows.get(0);
		assertEquals("T1", sg.get("C_CJBH"));
		assertEquals("申购", sg.get("C_JYLX"));
		// T1 exists in both the TA and the notice data, hence this source value.
		assertEquals("公共数据", sg.get("C_DESC"));
		// 1,000,000 - 900,000 = 100,000, so the notice's negative quantity is compared by size.
		assertEquals(0, new BigDecimal("100000").compareTo(new BigDecimal(sg.get("N_SLCY"))));
		// 5000 - 5100 = -100.
		assertEquals(0, new BigDecimal("-100").compareTo(new BigDecimal(sg.get("N_JECY"))));

		HashMap<String, String> sh = rows.get(1);
		assertEquals("T2", sh.get("C_CJBH"));
		assertEquals("赎回", sh.get("C_JYLX"));
		// T2's only notice is the 279 record, so T2 is TA-only and its money difference is the
		// full 1200.
		assertEquals("确认数据", sh.get("C_DESC"));
		assertEquals(0, new BigDecimal("1200").compareTo(new BigDecimal(sh.get("N_JECY"))));
	}

	@Test
	public void settlementOnlyNoticeIsReported() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Dated 2026-12-11, a day with no TA rows for P1.
			st.executeUpdate("INSERT INTO T_D_OD_JSMX (JLLX, YWLX, QSBZ, JYRQ, CJBH, ZQZH, CJSL, QSJE) VALUES ('003', '103', '001', '20261211', 'T9', 'A1', 500, 60)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		para.put("D_SEARCH", "2026-12-11");
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		assertEquals(1, rows.size());
		assertEquals("T9", rows.get(0).get("C_CJBH"));
		// Only the notice side exists for T9, so the source shows the notice value.
		assertEquals("通知数据", rows.get(0).get("C_DESC"));
	}
}
