/*
 * Seeds two ETF ports, basket detail rows for two days and two trade codes, and valuation rows for
 * P1's basket on 2026-12-10, then checks the book the service builds for P1 on that day. Here the
 * rows come back in security-code order with the total row last. Numbers are returned as strings
 * with thousands separators.
 */
package com.brabelor.etf.data.etfgplbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfgplbook.service.IEtfGplBookService;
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
 * 股票篮股票估值表：允许现金替代的成分取估值市值，必须现金替代的取申购替代金额，末行合计。
 */
public class EtfGplBookServiceTest {

	private static IEtfGplBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfGplBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfGplBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// P1 maps to trade code 510300, so only that code's basket is read; P2's 510500 row
			// must not appear.
			st.executeUpdate("INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_ETF_TYPE, N_CHECK_STATE) VALUES ('1', 'P1', '510300', 'ETF_1', 1)");
			st.executeUpdate("INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_ETF_TYPE, N_CHECK_STATE) VALUES ('2', 'P2', '510500', 'ETF_1', 1)");
			String d = "INSERT INTO T_D_MP_ETF_SKEP_DETAIL (C_IDEN, D_TRADE, C_TRADE_CODE, C_SEC_CODE, C_SEC_NAME, N_AMOUNT, C_REP_MARK, N_SUB_MONEY) VALUES ";
			// 600036 has replace mark '1' and a valuation row, so its figures come from the
			// valuation: 35.5 × 200 = 7100.
			st.executeUpdate(d + "('1', DATE '2026-12-10', '510300', '600036', 'ZSYH', 200, '1', 9000)");
			// 600000 has mark '2', so its value is the subscription money 1500, even though a
			// valuation of 1000 exists for it.
			st.executeUpdate(d + "('2', DATE '2026-12-10', '510300', '600000', 'PFYH', 100, '2', 1500)");
			// The same security on 2026-12-09 is outside the query day and is ignored.
			st.executeUpdate(d + "('3', DATE '2026-12-09', '510300', '600000', 'PFYH', 100, '1', 0)");
			st.executeUpdate(d + "('4', DATE '2026-12-10', '510500', '000001', 'PAYH', 100, '1', 0)");
			String v = "INSERT INTO T_D_AC_ETF_SKEP (D_TRADE, C_TRADE_CODE, C_SEC_CODE, N_AMOUNT, C_DC_CODE, N_VA_PRICE, N_ORIG_MV, N_PORT_MV, C_RATE_EXPR) VALUES ";
			st.executeUpdate(v + "(DATE '2026-12-10', '510300', '600036', 200, 'CNY', 35.5, 7100, 7100, '1')");
			st.executeUpdate(v + "(DATE '2026-12-10', '510300', '600000', 100, 'CNY', 10, 1000, 1000, '1')");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void basketValuedByReplaceMarkWithTotal() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		para.put("D_SEARCH", "2026-12-10");
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		assertEquals(3, rows.size());
		assertEquals("600000", rows.get(0).get("C_SEC_CODE"));
		// The mark-'2' row shows price 0, because its value does not come from a price.
		assertEquals("0", rows.get(0).get("N_VA_PRICE"));
		assertEquals("1,500", rows.get(0).get("N_ORIG_MV"));
		assertEquals("600036", rows.get(1).get("C_SEC_CODE"));
		assertEquals("35.5", rows.get(1).get("N_VA_PRICE"));
		assertEquals("7,100", rows.get(1).get("N_PORT_MV"));
		HashMap<String, String> total = rows.get(2);
		assertEquals("300", total.get("N_AMOUNT"));
		// The totals are amount 200 + 100 = 300 and value 7100 + 1500 = 8600, in both the original
		// and the port columns.
		assertEquals("8,600", total.get("N_ORIG_MV"));
		assertEquals("8,600", total.get("N_PORT_MV"));
	}
}
