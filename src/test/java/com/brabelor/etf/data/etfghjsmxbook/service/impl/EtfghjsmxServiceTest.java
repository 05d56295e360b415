/*
 * Seeds an ETF port with its holiday calendar and ETF parameters, clearing detail, TA
 * confirmations and clearing-notice records, then checks the four comparison rows that queryData
 * builds for P1 on 2026-12-08. Each row pairs two figures and carries their difference. The rows
 * are checked in order: subscription shares, redemption shares, net replacement money and net cash
 * difference. queryData is called twice and only the second result is checked, so a repeat call
 * must not duplicate rows.
 */
package com.brabelor.etf.data.etfghjsmxbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfghjsmxbook.pojo.ETFghjsmx;
import com.brabelor.etf.data.etfghjsmxbook.service.IEtfghjsmxService;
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
 * ETF过户结算明细核对：中登结算明细的申赎份额、净替代金额、净现金差额与系统TA数据逐项比对。
 */
public class EtfghjsmxServiceTest {

	private static IEtfghjsmxService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfGhjsmxTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfghjsmxService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 'CN', 1)");
			st.executeUpdate("INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES "
					+ "('1', 'CN', DATE '2026-12-05', 'H', 1), ('2', 'CN', DATE '2026-12-06', 'H', 1)");
			st.executeUpdate("INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_SR_CODE, C_MKT_CODE, C_ETF_TYPE, D_BEGIN, D_END, N_CHECK_STATE) VALUES "
					+ "('1', 'P1', '510300', '510301', 'XSHG', 'ETF_1', DATE '2026-01-01', DATE '9998-12-31', 1)");
			// Redemption shares are stored negative (-500000) yet compared as 500000.
			st.executeUpdate("INSERT INTO T_D_AC_ETF_JSMX (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, D_TRADE, N_TD_AMOUNT) VALUES "
					+ "('1', 'P1', '510300 SH', 'ETFXS_SG', DATE '2026-12-08', 1000000), ('2', 'P1', '510300 SH', 'ETFXS_SH', DATE '2026-12-08', -500000)");
			// Child rows 3 and 4 point to main rows 1 and 2 through C_IDEN_RELA and carry the
			// money. Row 5 is confirmed on 2026-12-07, the workday before the query date.
			st.executeUpdate("INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_IDEN_RELA, C_PORT_CODE, C_DT_CODE, C_DV_TYPE_SUB, D_CONFIRM, N_TD_AMOUNT, N_TD_MONEY) VALUES "
					+ "('1', '[root]', 'P1', 'ETFXS_SG', 'ETFXS_MAIN', DATE '2026-12-08', 1000000, 0), ('2', '[root]', 'P1', 'ETFXS_SH', 'ETFXS_MAIN', DATE '2026-12-08', 400000, 0), "
					+ "('3', '1', 'P1', 'ETFXS_SGTD', 'ETFXS_SKEP', DATE '2026-12-08', 0, 5000), ('4', '2', 'P1', 'ETFXS_SHTD', 'ETFXS_SKEP', DATE '2026-12-08', 0, 2000), "
					+ "('5', '[root]', 'P1', 'ETFXS_SGXJCE', 'ETFXS_MAIN', DATE '2026-12-07', 0, 30)");
			// The clearing money of -5000 and 1500 on the same day nets to -3500, compared as
			// 3500; the third record holds the 30.
			st.executeUpdate("INSERT INTO T_D_OD_JSMX (JLLX, YWLX, QSBZ, SQBH, QSRQ, ZQDM1, ZQDM2, QSJE) VALUES "
					+ "('001', '102', '276', 'ETFJIJIN', '20261208', '510300', '510301', -5000), ('001', '103', '276', 'ETFJIJIN', '20261208', '510300', '510301', 1500), "
					+ "('002', '102', '279', 'ETFJIJIN', '20261208', '510300', '510301', 30)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void clearingDetailComparedWithTaData() throws Exception {
		service.queryData("P1", "2026-12-08");
		// Four rows from the second call mean the first call left nothing that doubles the output.
		List<ETFghjsmx> rows = service.queryData("P1", "2026-12-08");
		assertEquals(4, rows.size());
		assertEquals("申购总份额", rows.get(0).getC_COMPAREITEM());
		assertEquals(0.0, rows.get(0).getN_DIFF(), 0.001);
		// 500000 against the TA's 400000 gives a difference of 100000.
		assertEquals(500000.0, rows.get(1).getN_DJCOMPANYDATA(), 0.001);
		assertEquals(100000.0, rows.get(1).getN_DIFF(), 0.001);
		// 3500 on one side against 5000 - 2000 = 3000 from the TA child rows on the other.
		assertEquals(3500.0, rows.get(2).getN_DJCOMPANYDATA(), 0.001);
		assertEquals(3000.0, rows.get(2).getN_JYSDATA(), 0.001);
		// The 30 matches TA row 5's 30, so the difference is zero.
		assertEquals(30.0, rows.get(3).getN_JYSDATA(), 0.001);
		assertEquals(0.0, rows.get(3).getN_DIFF(), 0.001);
	}
}
