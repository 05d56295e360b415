/*
 * Seeds fund P1's ETF parameters, settlement config, TA rows with their clearing members, a unit
 * cash difference and an instruction condition row, then runs two generate-then-read cycles.
 * generateETFData must run before getETFNGSInfos_SF reads the per-member instructions, and
 * generateETFDataDS must run before getETFNGSInfos reads the fund-level row; each generate call
 * returns how many rows it produced. The instruction cycle uses the later date, which matches the
 * ETFXS_SGXJCE row's D_SETT_FACT, while the fund-level cycle uses the trade date.
 */
package com.brabelor.etf.data.etfngsbook.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfngsbook.pojo.ETFNonGSBook;
import com.brabelor.etf.data.etfngsbook.service.IETFNonGSBookService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

/**
 * ETF非担保交收指令：现金差额按结算会员的净申购篮子数×单位现金差额生成收付指令，按申报编号读回。
 */
public class ETFNonGSBookServiceTest {

	private static IETFNonGSBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfNonGsBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IETFNonGSBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Executed in array order; these strings fix every expected value below, such as
			// ETF_1, 2.5 per basket, Q001 and the C_SBBS_NUMBER 7.
			String[] rows = {
				"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_ASS_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 'PORT ONE', '510300', 'CN', 1)",
				"INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES ('1', 'CN', DATE '2026-12-05', 'H', 1), ('2', 'CN', DATE '2026-12-06', 'H', 1)",
				"INSERT INTO T_P_AA_ETF_SETT (C_IDEN, C_PORT_CODE, C_DV_SETT_TYPE, N_SETT, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('1', 'P1', 'JZLX_XJCE', 1, DATE '2026-01-01', DATE '9998-12-31', 1)",
				"INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_SR_CODE, C_MKT_CODE, C_ETF_TYPE, N_CONFIRM, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('1', 'P1', '510300', '510301', 'XSHG', 'ETF_1', 1, DATE '2026-01-01', DATE '9998-12-31', 1)",
				"INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_IDEN_RELA, C_PORT_CODE, C_DT_CODE, D_TRADE, D_SETT_FACT, C_TD_NO, N_SKEP_AMOUNT, N_CHECK_STATE) VALUES "
						+ "('1', '[root]', 'P1', 'ETFXS_SG', DATE '2026-12-07', NULL, 'C001', 2, 1), ('2', '[root]', 'P1', 'ETFXS_SH', DATE '2026-12-07', NULL, 'C002', 1, 1), "
						+ "('3', '[root]', 'P1', 'ETFXS_SG', DATE '2026-12-07', NULL, 'C003', 3, 1), ('4', '[root]', 'P1', 'ETFXS_SGXJCE', DATE '2026-12-07', DATE '2026-12-08', 'C004', 0, 1)",
				"INSERT INTO T_D_AC_ETF_JSMX (C_IDEN, C_PORT_CODE, D_TRADE, C_TD_NO, C_SH_ACC_CODE, C_SETT_NO, C_MKT_CODE) VALUES "
						+ "('1', 'P1', DATE '2026-12-07', 'C001', 'A001', 'M01', 'XSHG'), ('2', 'P1', DATE '2026-12-07', 'C002', 'A002', 'M01', 'XSHG'), ('3', 'P1', DATE '2026-12-07', 'C003', 'A003', 'M02', 'XSHG')",
				"INSERT INTO T_D_AC_CASH_DIF (D_TRADE, C_TRADE_CODE, N_CASH_DIF, C_TYPE) VALUES (DATE '2026-12-07', '510300', 2.5, '1')",
				"INSERT INTO T_P_SV_ETFNGS_COND_ZX (C_IDEN, C_PORT_CODE, C_QS_NUMBER, C_BF_ACCOUNT, C_SBBS_NUMBER, C_LJ_CODE, C_MODE, C_MODE_STATE) VALUES ('1', 'P1', 'Q001', 'BF001', '7', '510300', 'ETFFDBJS_GLFS_0', '0')" };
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
	public void cashDifferenceInstructionsByMemberReadBack() throws Exception {
		assertEquals("ETF_1", service.getETFTypeByPortCode("P1"));
		// One instruction per clearing member: M01 (C001, C002) and M02 (C003), linked through
		// T_D_AC_ETF_JSMX by C_TD_NO.
		assertEquals(2, service.generateETFData("P1", "2026-12-08"));
		List<ETFNonGSBook> books = service.getETFNGSInfos_SF("P1", "2026-12-08", "03");
		assertEquals(2, books.size());
		ETFNonGSBook first = books.get(0);
		// The 7 inside the expected declaration code matches C_SBBS_NUMBER from the condition row.
		assertEquals("2612087001", first.getSjsbCode());
		assertEquals("M01", first.getFfqsNo());
		// The receiving side equals C_QS_NUMBER of the condition row, and the paying side equals
		// the member's C_SETT_NO.
		assertEquals("Q001", first.getSfqsNo());
		// compareTo instead of equals, so a scale difference such as 2.50 still passes; M01 nets 2
		// ETFXS_SG baskets against 1 ETFXS_SH basket, and 1 × 2.5 = 2.5.
		assertEquals(0, new BigDecimal("2.5").compareTo(first.getSjhkMoney()));
		assertEquals("M02", books.get(1).getFfqsNo());
		// M02 has only C003's 3 baskets: 3 × 2.5 = 7.5.
		assertEquals(0, new BigDecimal("7.5").compareTo(books.get(1).getSjhkMoney()));
		assertEquals("205", first.getZjtype());
		// A single fund-level row for the trade date.
		assertEquals(1, service.generateETFDataDS("P1", "2026-12-07"));
		List<ETFNonGSBook> fund = service.getETFNGSInfos("P1", "2026-12-07", "03");
		assertEquals(1, fund.size());
		// 10 matches the fund's 5 ETFXS_SG baskets less 1 ETFXS_SH basket, times 2.5.
		assertEquals(0, new BigDecimal("10").compareTo(fund.get(0).getNetAmount()));
		// 510300 is both the port's C_ASS_CODE and the ETF's C_TRADE_CODE.
		assertEquals("510300", fund.get(0).getFundCode());
	}
}
