/*
 * Seeds one portfolio with a holiday calendar, a one-day cash-difference settlement rule, an ETF
 * and its trades. It then checks the detail service that compares each trade's system cash
 * difference with its clearing amount. The system value is baskets times the unit cash difference
 * for the trade day, signed by direction. Each trade is matched to its clearing line by trade
 * number and account. Both tests query by portfolio and a slash-formatted search date, which
 * reaches back by the settlement lag.
 */
package com.brabelor.etf.data.etfxjcemxhdbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfxjcemxhdbook.service.IEtfXjceMxHDBookService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import java.math.BigDecimal;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * ETF现金差额明细核对：结转天数前的交易日的申赎篮子数×单位现金差额，与中登结算明细的应收付金额逐笔比对。
 */
public class EtfXjceMxHDBookServiceTest {

	private static IEtfXjceMxHDBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfXjceMxHdTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfXjceMxHDBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 'CN', 1)");
			// The two holiday rows make the earlier trade day the working day just before the
			// later one, which the second test depends on.
			st.executeUpdate("INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES "
					+ "('1', 'CN', DATE '2026-12-05', 'H', 1), ('2', 'CN', DATE '2026-12-06', 'H', 1)");
			// A settlement lag of 1 for the cash difference type means a search date covers trades
			// one working day earlier.
			st.executeUpdate("INSERT INTO T_P_AA_ETF_SETT (C_IDEN, C_PORT_CODE, C_DV_SETT_TYPE, N_SETT, D_BEGIN, D_END, N_CHECK_STATE) VALUES "
					+ "('1', 'P1', 'JZLX_XJCE', 1, DATE '2026-01-01', DATE '9998-12-31', 1)");
			st.executeUpdate("INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_SR_CODE, C_MKT_CODE, N_CONFIRM, N_CHECK_STATE) VALUES "
					+ "('1', 'P1', '510300', '510301', 'XSHG', 1, 1)");
			// C001 subscribes 2 baskets and C002 redeems 1 on the later day. C003 is a single
			// subscription on the earlier day, with no cash difference row and no settlement
			// detail.
			st.executeUpdate("INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_IDEN_RELA, C_PORT_CODE, C_DT_CODE, C_DV_TYPE_SUB, D_TRADE, C_TD_NO, N_SKEP_AMOUNT) VALUES "
					+ "('1', '[root]', 'P1', 'ETFXS_SG', 'ETFXS_MAIN', DATE '2026-12-07', 'C001', 2), ('2', '[root]', 'P1', 'ETFXS_SH', 'ETFXS_MAIN', DATE '2026-12-07', 'C002', 1), "
					+ "('3', '[root]', 'P1', 'ETFXS_SG', 'ETFXS_MAIN', DATE '2026-12-04', 'C003', 1)");
			st.executeUpdate("INSERT INTO T_D_AC_ETF_JSMX (C_IDEN, C_PORT_CODE, D_TRADE, C_TD_NO, C_SH_ACC_CODE, C_SETT_NO) VALUES "
					+ "('1', 'P1', DATE '2026-12-07', 'C001', 'A001', 'M01'), ('2', 'P1', DATE '2026-12-07', 'C002', 'A002', 'M01')");
			// A unit cash difference of 2.5 exists only for the later trade day.
			st.executeUpdate("INSERT INTO T_D_AC_CASH_DIF (D_TRADE, C_TRADE_CODE, N_CASH_DIF, C_TYPE) VALUES (DATE '2026-12-07', '510300', 2.5, '1')");
			// Clearing lines carry the amounts compared with the system value: -5 for C001 and 3
			// for C002. They are matched through trade number, account and the 510301 code set as
			// the ETF's C_SR_CODE.
			st.executeUpdate("INSERT INTO T_D_OD_JSMX (SCDM, JLLX, JYFS, JSFS, YWLX, QSBZ, SQBH, QSRQ, ZQDM2, JSHY, CJBH, ZQZH, QSJE) VALUES "
					+ "('01', '002', '001', '101', '102', '279', 'S1', '2026-12-08', '510301', 'M01', 'C001', 'A001', -5), "
					+ "('01', '002', '001', '101', '103', '279', 'S1', '2026-12-08', '510301', 'M01', 'C002', 'A002', 3)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void systemCashDifferenceComparedWithClearingDetail() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		para.put("D_SEARCH", "2026/12/08");
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		assertEquals(2, rows.size());
		HashMap<String, HashMap<String, String>> byTd = new HashMap<String, HashMap<String, String>>();
		for (HashMap<String, String> r : rows) {
			byTd.put(r.get("CJBH"), r);
		}
		// 2 baskets times 2.5 gives 5, and the clearing -5 counts as consistent, so the check
		// pairs amounts of opposite sign.
		assertEquals(0, new BigDecimal("5").compareTo(new BigDecimal(byTd.get("C001").get("XTXJCE"))));
		assertEquals("一致", byTd.get("C001").get("SFYZ"));
		assertEquals("A001", byTd.get("C001").get("GDDM"));
		// The redemption gives 1 times 2.5 negated, -2.5. The clearing 3 differs in size, so the
		// row is inconsistent.
		assertEquals(0, new BigDecimal("-2.5").compareTo(new BigDecimal(byTd.get("C002").get("XTXJCE"))));
		assertEquals("不一致", byTd.get("C002").get("SFYZ"));
	}

	@Test
	public void tradeWithoutCashDifferenceIsListedAsNotConsistent() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		// Searching on the later day reaches back one working day, past the two holidays, to C003.
		para.put("D_SEARCH", "2026/12/07");
		List<HashMap<String, String>> rows = service.getDataListByCondition(para);
		assertEquals(1, rows.size());
		// C003 has neither a cash difference nor a clearing line, yet it is listed and marked
		// inconsistent rather than dropped.
		assertEquals("不一致", rows.get(0).get("SFYZ"));
	}
}
