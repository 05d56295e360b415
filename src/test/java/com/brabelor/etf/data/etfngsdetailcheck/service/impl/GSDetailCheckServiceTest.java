/*
 * Checks that settlement check rows for portfolio P1 are generated and then read back. The class
 * setup seeds holidays on 2026-12-05 and 12-06, a cash-difference setting, and trades on
 * 2026-12-07: C001 with 2 baskets and C002 with 1. It also seeds their settlement records for
 * 2026-12-08 with amounts -5 and 3, a cash difference of 2.5 and two refund rows referenced to
 * 2026-12-08. generateETFData takes a slash-separated date and returns a count.
 * getETFGSDetailChecks filters rows by a map of string keys.
 */
package com.brabelor.etf.data.etfngsdetailcheck.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfngsdetailcheck.pojo.GSDetailCheck;
import com.brabelor.etf.data.etfngsdetailcheck.service.IGSDetailCheckService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.biz.BusinessException;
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
 * ETF非担保交收明细核对：生成当日现金差额（篮子数×单位现金差额对中登应收付）与退补款核对行，按条件读回。
 */
public class GSDetailCheckServiceTest {

	private static IGSDetailCheckService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:gsDetailCheckTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IGSDetailCheckService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 'CN', 1)");
			// Marks 2026-12-05 and 2026-12-06 as holiday dates on calendar CN, the calendar
			// assigned to P1.
			st.executeUpdate("INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES "
					+ "('1', 'CN', DATE '2026-12-05', 'H', 1), ('2', 'CN', DATE '2026-12-06', 'H', 1)");
			st.executeUpdate("INSERT INTO T_P_AA_ETF_SETT (C_IDEN, C_PORT_CODE, C_DV_SETT_TYPE, N_SETT, D_BEGIN, D_END, N_CHECK_STATE) VALUES "
					+ "('1', 'P1', 'JZLX_XJCE', 1, DATE '2026-01-01', DATE '9998-12-31', 1)");
			st.executeUpdate("INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_SR_CODE, C_MKT_CODE, N_CONFIRM, N_CHECK_STATE) VALUES "
					+ "('1', 'P1', '510300', '510301', 'XSHG', 1, 1)");
			st.executeUpdate("INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_IDEN_RELA, C_PORT_CODE, C_DT_CODE, C_DV_TYPE_SUB, D_TRADE, C_TD_NO, N_SKEP_AMOUNT) VALUES "
					+ "('1', '[root]', 'P1', 'ETFXS_SG', 'ETFXS_MAIN', DATE '2026-12-07', 'C001', 2), ('2', '[root]', 'P1', 'ETFXS_SH', 'ETFXS_MAIN', DATE '2026-12-07', 'C002', 1)");
			st.executeUpdate("INSERT INTO T_D_AC_ETF_JSMX (C_IDEN, C_PORT_CODE, D_TRADE, C_TD_NO, C_SH_ACC_CODE, C_SETT_NO) VALUES "
					+ "('1', 'P1', DATE '2026-12-07', 'C001', 'A001', 'M01'), ('2', 'P1', DATE '2026-12-07', 'C002', 'A002', 'M01')");
			// At 2.5 per basket, C001 gives 2 × 2.5 = 5 and C002 gives 1 × 2.5 = 2.5. These are
			// compared with the settlement amounts -5 and 3 below.
			st.executeUpdate("INSERT INTO T_D_AC_CASH_DIF (D_TRADE, C_TRADE_CODE, N_CASH_DIF, C_TYPE) VALUES (DATE '2026-12-07', '510300', 2.5, '1')");
			st.executeUpdate("INSERT INTO T_D_OD_JSMX (SCDM, JLLX, JYFS, JSFS, YWLX, QSBZ, SQBH, QSRQ, ZQDM2, JSHY, CJBH, ZQZH, QSJE) VALUES "
					+ "('01', '002', '001', '101', '102', '279', 'S1', '2026-12-08', '510301', 'M01', 'C001', 'A001', -5), "
					+ "('01', '002', '001', '101', '103', '279', 'S1', '2026-12-08', '510301', 'M01', 'C002', 'A002', 3)");
			// One relation per direction (N_WAY 1 and -1); their REM rows carry refund sums 120
			// and -30 with D_REF 2026-12-08, giving the two refund check rows of the day.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_SH_ACC_CODE, C_SETT_CODE, N_WAY) VALUES "
					+ "('R1', 'P1', DATE '2026-12-01', 'A001', 'M01', 1), ('R2', 'P1', DATE '2026-12-02', 'A002', 'M01', -1)");
			st.executeUpdate("INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, D_REF, N_REM_AMOUNT, N_RTN_SUM_PORT) VALUES "
					+ "('R1', DATE '2026-12-07', DATE '2026-12-08', 0, 120), ('R2', DATE '2026-12-07', DATE '2026-12-08', 0, -30)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void cashDifferenceAndRefundChecksGeneratedAndRead() throws Exception {
		// Each run yields 4 rows: two cash-difference rows and two refund rows. The second run for
		// the same day also returns 4, and the read below still finds only 4, so a repeat does not
		// stack rows.
		assertEquals(4, service.generateETFData("P1", "2026/12/08"));
		assertEquals(4, service.generateETFData("P1", "2026/12/08"));
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("PortCode", "P1");
		para.put("Date", "2026-12-08");
		assertEquals(4, service.getETFGSDetailChecks(para).size());
		para.put("BusinessType", "ETF_ZJLX_XJCE");
		List<GSDetailCheck> xjce = service.getETFGSDetailChecks(para);
		assertEquals(2, xjce.size());
		// The C001 row is picked by transaction id, so the test does not rely on row order.
		GSDetailCheck sg = "C001".equals(xjce.get(0).getTransactionId()) ? xjce.get(0) : xjce.get(1);
		// compareTo treats 5 and 5.00 as equal, which BigDecimal.equals would not; 5 is 2 baskets
		// × 2.5.
		assertEquals(0, new BigDecimal("5").compareTo(sg.getSysCalculateMoney()));
		assertEquals("一致", sg.getIsConsistency());
		// "0" keeps only the differing row: C002 has 1 × 2.5 = 2.5 against a settlement amount of
		// 3, so its shareholder A002 is expected.
		para.put("IsConsistency", "0");
		List<GSDetailCheck> differ = service.getETFGSDetailChecks(para);
		assertEquals(1, differ.size());
		assertEquals("A002", differ.get(0).getShareholderCode());
	}

	@Test
	public void tradeWithoutCashDifferenceStillGeneratesTheDay() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// A subscription dated 2026-12-04 with no cash-difference row for that date;
			// generating 2026/12/07 must still count it and return 1.
			st.executeUpdate("INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_IDEN_RELA, C_PORT_CODE, C_DT_CODE, C_DV_TYPE_SUB, D_TRADE, C_TD_NO, N_SKEP_AMOUNT) VALUES "
					+ "('3', '[root]', 'P1', 'ETFXS_SG', 'ETFXS_MAIN', DATE '2026-12-04', 'C003', 1)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
		assertEquals(1, service.generateETFData("P1", "2026/12/07"));
	}

	/**
	 * A date written with dashes must raise BusinessException rather than return a count.
	 */
	@Test(expected = BusinessException.class)
	public void dateNotInSlashFormFailsInsteadOfCountingNothing() throws Exception {
		service.generateETFData("P1", "2026-12-08");
	}
}
