/*
 * Seeds a basket of two Hong Kong shares for trade code 513000 on 2026-12-10, their security base
 * in HKD, and one price row and one HKD rate row. It then checks the valued basket the service
 * returns for that port and day. Rows are looked up by security code, so the test does not depend
 * on their order, and the total row is found under the code 合计.
 */
package com.brabelor.etf.data.etfgpskep.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfgpskep.service.IEtfGpSkepService;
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
 * 港股ETF股票篮：成分股当日市值为数量×估值价×汇率（港股估值代码去前导零补 HK），必须现金替代的取替代金额/(1+溢价比例)，末行合计。
 */
public class EtfGpSkepServiceTest {

	private static IEtfGpSkepService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfGpSkepTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfGpSkepService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// The 2026-12-09 row for 700 HK is on another day and stays out. N_RATIO 0.1 is the
			// ratio applied to 9988 HK's replacement money.
			st.executeUpdate("INSERT INTO T_D_MP_ETF_SKEP_DETAIL (C_IDEN, D_TRADE, C_TRADE_CODE, C_SEC_CODE, C_SEC_NAME, N_AMOUNT, C_REP_MARK, N_RATIO, N_SUB_MONEY) VALUES "
					+ "('1', DATE '2026-12-10', '513000', '700 HK', 'TENCENT', 100, '1', 0.1, 0), ('2', DATE '2026-12-10', '513000', '9988 HK', 'BABA', 200, '6', 0.1, 2200), "
					+ "('3', DATE '2026-12-09', '513000', '700 HK', 'TENCENT', 100, '1', 0.1, 0)");
			st.executeUpdate("INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, C_DC_CODE, N_CHECK_STATE) VALUES ('1', '700 HK', 'TENCENT', 'HKD', 1), ('2', '9988 HK', 'BABA', 'HKD', 1)");
			// The price row keys 700 HK by valuation code '00700'; the rate row carries the
			// expression '0.92/1' for HKD and no price.
			st.executeUpdate("INSERT INTO T_D_AI_VAL_PR (C_IDEN, D_VAL_ACCT, C_PR_TYPE, C_PORT_CODE, C_VAL_PR_CODE, N_VA_PRICE, C_RATE_EXPR) VALUES "
					+ "('1', DATE '2026-12-10', 'P', '513000', '00700', 350, NULL), ('2', DATE '2026-12-10', 'R', '513000', 'HKD', NULL, '0.92/1')");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void basketValuedAtPriceAndRateWithTotal() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "513000");
		para.put("D_SEARCH", "2026-12-10");
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		assertEquals(3, rows.size());
		HashMap<String, HashMap<String, String>> byCode = new HashMap<String, HashMap<String, String>>();
		for (HashMap<String, String> r : rows) {
			byCode.put(r.get("C_SEC_CODE"), r);
		}
		assertEquals("350", byCode.get("700 HK").get("N_SPJ"));
		// The rate appears as 0.92 taken from the expression.
		assertEquals("0.92", byCode.get("700 HK").get("C_HL"));
		// 100 × 350 × 0.92 = 32,200.
		assertEquals("32,200", byCode.get("700 HK").get("N_DRSZ"));
		// Mark '6' uses the replacement money: 2200 / (1 + 0.1) = 2,000, while N_TDJE_YJ shows
		// 2200 × 1.1 = 2,420.
		assertEquals("2,000", byCode.get("9988 HK").get("N_DRSZ"));
		assertEquals("2,420", byCode.get("9988 HK").get("N_TDJE_YJ"));
		// 32,200 + 2,000 = 34,200.
		assertEquals("34,200", byCode.get("合计").get("N_DRSZ"));
	}
}
