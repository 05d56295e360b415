/*
 * Checks the day trade report: it lists audited trades of the requested ports over a period, puts
 * each fee on the trade row, and adds summary rows per currency. init seeds trades and fees over
 * JDBC. Each test then queries one port over a month and indexes the rows by trimmed security
 * code; summary rows are found the same way, by their label in that field. The tests use separate
 * ports DR1, DR2 and DR3, so their rows do not mix in the shared database. The last test adds its
 * own port, execution-plan link, rate rule and USD trade before it queries.
 */
package com.brabelor.data.ai.dayTradeReport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brabelor.data.ai.dayTradeReport.pojo.DayTradeReport;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Day trade report: audited trades of the ports with their fees summed per fee code, then per
 * currency the inflow, outflow, net and subtotal rows.
 */
public class DayTradeReportServiceTest {

	/**
	 * Built once in init and used by every test.
	 */
	private static IDayTradeReportService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:DayTradeReportServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IDayTradeReportService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			// The connection is released in the finally block even when an insert throws.
			Statement st = conn.createStatement();
			String ivt = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_MKT_CODE, C_DC_CODE, C_TD_TYPE, "
					+ "N_FUND_WAY, N_TD_AMOUNT, N_TD_PRICE, N_TD_MONEY, N_SETT_MONEY_DUE, N_CHECK_STATE) VALUES ";
			// T1 is a sell with fund way 1 settling 993, and T2 is a buy with fund way -1 settling
			// 1003; their fund ways set the direction of the inflow and outflow rows.
			st.executeUpdate(ivt + "('T1', 'DR1', DATE '2024-01-02', '600000', 'XSHG', 'CNY', 'SELL', 1, 100, 10, 1000, 993, 1)");
			st.executeUpdate(ivt + "('T2', 'DR1', DATE '2024-01-02', '600001', 'XSHG', 'CNY', 'BUY', -1, 50, 20, 1000, 1003, 1)");
			// not audited: left out
			st.executeUpdate(ivt + "('T3', 'DR1', DATE '2024-01-02', '600002', 'XSHG', 'CNY', 'BUY', -1, 10, 10, 100, 100, 0)");
			// two Hong Kong trades of one port and day, each with its own rate
			String hk = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_MKT_CODE, C_DC_CODE, C_TD_TYPE, "
					+ "N_FUND_WAY, N_TD_AMOUNT, N_TD_PRICE, N_TD_MONEY, N_SETT_MONEY_DUE, N_RATE, N_CHECK_STATE) VALUES ";
			// Both DR2 trades fall on the same port and day but carry N_RATE 0.9 and 0.92, so a
			// rate taken once per day would fail one of them.
			st.executeUpdate(hk + "('H1', 'DR2', DATE '2024-01-02', '00700', 'HKCG', 'HKD', 'BUY', -1, 100, 10, 1000, 1000, 0.9, 1)");
			st.executeUpdate(hk + "('H2', 'DR2', DATE '2024-01-02', '00005', 'HKCG', 'HKD', 'BUY', -1, 100, 10, 1000, 1000, 0.92, 1)");
			// Fees link to their trade through C_IDEN_RELA = trade C_IDEN: T1 gets three fees and
			// T2 gets one.
			String fee = "INSERT INTO T_D_AC_TRADE_IVT_FEE (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY) VALUES ";
			st.executeUpdate(fee + "('F1', 'T1', 'YJL_JYJ', 5)");
			st.executeUpdate(fee + "('F2', 'T1', 'ZQL_YHS', 2)");
			// XX_OTHER is not one of the named fee columns, so it is expected to land in N_QTFY
			// (other fees).
			st.executeUpdate(fee + "('F3', 'T1', 'XX_OTHER', 0.5)");
			st.executeUpdate(fee + "('F4', 'T2', 'YJL_JYJ', 3)");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void tradesCarryTheirFeesAndCurrencyTotals() throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "DayTradeReport");
		cond.put("ARRAY_C_PORT_CODE", "DR1");
		cond.put("D_BEGIN", "2024-01-01");
		cond.put("D_END", "2024-01-31");
		QueryRes res = service.queryByCondition(cond);
		assertNotNull(res.getDataList());
		HashMap<String, DayTradeReport> bySec = new HashMap<String, DayTradeReport>();
		for (BasePojo p : res.getDataList()) {
			DayTradeReport r = (DayTradeReport) p;
			// Codes are trimmed because values may come back padded; a later row with the same
			// code replaces an earlier one in the map.
			bySec.put(r.getC_SEC_CODE().trim(), r);
		}
		// two trades, then inflow, outflow, net and subtotal of CNY
		assertEquals(6, res.getDataList().size());
		DayTradeReport t1 = bySec.get("600000");
		// T1's fees come back on its own row: 5 for YJL_JYJ, 2 for ZQL_YHS and 0.5 as other.
		assertEquals(0, new BigDecimal("5").compareTo(t1.getN_YJL_JYJ()));
		assertEquals(0, new BigDecimal("2").compareTo(t1.getN_ZQL_YHS()));
		assertEquals(0, new BigDecimal("0.5").compareTo(t1.getN_QTFY()));
		DayTradeReport net = bySec.get("净交收金额 CNY");
		assertNotNull(net);
		// Net YJL_JYJ is 2 = 5 on the inflow trade T1 minus 3 on the outflow trade T2.
		assertEquals(0, new BigDecimal("2").compareTo(net.getN_YJL_JYJ()));
		// Net settlement is -10 = 993 due on the sell minus 1003 due on the buy.
		assertEquals(0, new BigDecimal("-10").compareTo(net.getN_SETT_MONEY_DUE()));
	}

	@Test
	public void hongKongTradesOfOneDayTakeTheirOwnRate() throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "DayTradeReport");
		cond.put("ARRAY_C_PORT_CODE", "DR2");
		cond.put("D_BEGIN", "2024-01-01");
		cond.put("D_END", "2024-01-31");
		HashMap<String, DayTradeReport> bySec = new HashMap<String, DayTradeReport>();
		for (BasePojo p : service.queryByCondition(cond).getDataList()) {
			bySec.put(((DayTradeReport) p).getC_SEC_CODE().trim(), (DayTradeReport) p);
		}
		// Each trade keeps its own N_RATE as N_HL: 0.9 for 00700 and 0.92 for 00005.
		assertEquals(0, new BigDecimal("0.9").compareTo(bySec.get("00700").getN_HL()));
		assertEquals(0, new BigDecimal("0.92").compareTo(bySec.get("00005").getN_HL()));
		// Port money is 920 = 1000 trade money × 0.92, the trade's own rate.
		assertEquals(0, new BigDecimal("920").compareTo(bySec.get("00005").getN_TD_PORT_MONEY()));
	}

	@Test
	public void aRoundingRateRuleWithASpaceAfterTheCommaRoundsTheRate() throws Exception {
		// These rows are added inside the test, so only the DR3 query depends on them, though they
		// stay in the shared database afterwards.
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_DC_CODE, N_CHECK_STATE) VALUES ('DR3', 'DR3', 'Fund three', 'CNY', 1)");
			// The AO_ROE plan link ties DR3 to plan ER1; ER1's rate rule converts USD trade money
			// into the port's CNY.
			st.executeUpdate("INSERT INTO T_E_EXEC_PLAN_RELA (C_IDEN, C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE) "
					+ "VALUES ('E1', 'DR3', 'AO_ROE', 'ER1', DATE '2024-01-01', DATE '2024-12-31', 1)");
			// The expression has a space after the comma; 7.123456 rounded to four places gives
			// the 7.1235 checked at the end.
			st.executeUpdate("INSERT INTO T_P_AO_RATE_RULE (C_IDEN, C_PLAN_CODE, C_DC_CODE_PORT, C_DC_CODE_TD, C_RATE_EXPR, N_CHECK_STATE) "
					+ "VALUES ('R1', 'ER1', 'CNY', 'USD', 'round(7.123456/1, 4)', 1)");
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_MKT_CODE, C_DC_CODE, C_TD_TYPE, "
					+ "N_FUND_WAY, N_TD_AMOUNT, N_TD_PRICE, N_TD_MONEY, N_SETT_MONEY_DUE, N_CHECK_STATE) "
					+ "VALUES ('U1', 'DR3', DATE '2024-01-02', '600003', 'XSHG', 'USD', 'BUY', -1, 10, 10, 100, 100, 1)");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "DayTradeReport");
		cond.put("ARRAY_C_PORT_CODE", "DR3");
		cond.put("D_BEGIN", "2024-01-01");
		cond.put("D_END", "2024-01-31");
		// trade stays null if no row has code 600003, and assertNotNull then reports that instead
		// of a NullPointerException.
		DayTradeReport trade = null;
		for (BasePojo p : service.queryByCondition(cond).getDataList()) {
			if ("600003".equals(((DayTradeReport) p).getC_SEC_CODE().trim())) {
				trade = (DayTradeReport) p;
			}
		}
		assertNotNull(trade);
		assertEquals(0, new BigDecimal("7.1235").compareTo(trade.getN_HL()));
	}
}
