/*
 * Seeds an ETF port with its holiday calendar, market, ETF parameters, basket detail, one
 * subscription (R1) and one redemption (R2) with their remaining balances on 2026-12-08. It then
 * drives the complement-coupon service through its generate and query calls. The data-center table
 * is generated twice and read, the balance table is generated under a second type code and read,
 * and finally the overload without a type is run and the third query checked. Each query reads
 * what the matching generate call wrote, so the order of steps in the test matters.
 */
package com.brabelor.etf.data.etfdcompcoupon.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfdcompcoupon.pojo.BalanceCompCoupon;
import com.brabelor.etf.data.etfdcompcoupon.pojo.DCComplementCoupon;
import com.brabelor.etf.data.etfdcompcoupon.service.IComplementCouponService;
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
 * 深市ETF补券：数据中心补券表按投资者申赎与当日余额标出补券状态，应补余额表只列仍有余额的申赎。
 */
public class ComplementCouponServiceTest {

	private static IComplementCouponService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:complementCouponTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IComplementCouponService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// The statements run in array order, and the ETF parameter row links trade code 159901
			// to market XSHE, whose holiday group is CN. R1 keeps 400 of its 1000 on 2026-12-08
			// and R2 has 0 left, which drives the two statuses and the single balance row checked
			// below.
			String[] rows = {
				"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_ASS_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', '159901', '159901', 'CN', 1)",
				"INSERT INTO T_P_BI_HDAY_SUB (C_IDEN, C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES ('1', 'CN', DATE '2026-12-05', 'H', 1), ('2', 'CN', DATE '2026-12-06', 'H', 1)",
				"INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'XSHE', 'CN', 1)",
				"INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_MKT_CODE, N_CONFIRM, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('1', '159901', '159901', 'XSHE', 1, DATE '2026-01-01', DATE '9998-12-31', 1)",
				"INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_MKT_CODE, C_SEC_NAME, C_MKT_CODE, N_CHECK_STATE) VALUES ('1', '000001 SZ', '000001', 'PAYH', 'XSHE', 1), ('2', '000002 SZ', '000002', 'WKA', 'XSHE', 1)",
				"INSERT INTO T_D_MP_ETF_SKEP_DETAIL (C_IDEN, D_TRADE, C_TRADE_CODE, C_SEC_CODE, N_AMOUNT) VALUES ('1', DATE '2026-12-07', '159901', '000001 SZ', 100), ('2', DATE '2026-12-07', '159901', '000002 SZ', 50)",
				"INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM, C_PORT_CODE, D_TRADE, C_TD_NO, C_SEC_CODE, C_SH_ACC_CODE, C_MKT_CODE, N_WAY, N_REPL_AMOUNT) VALUES "
						+ "('R1', '159901', DATE '2026-12-07', 'T1', '000001 SZ', 'A001', 'XSHE', 1, 1000), ('R2', '159901', DATE '2026-12-07', 'T2', '000002 SZ', 'A002', 'XSHE', -1, 500)",
				"INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM, D_REM, N_REM_AMOUNT) VALUES ('R1', DATE '2026-12-08', 400), ('R2', DATE '2026-12-08', 0)" };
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
	public void dataCenterAndBalanceTablesRebuiltAndRead() throws Exception {
		service.generateComplCoupons("159901", "2026-12-08", "INFO_PL_BQXX");
		// A second identical call must rebuild rather than append, because the read below still
		// finds two rows, not four.
		service.generateComplCoupons("159901", "2026-12-08", "INFO_PL_BQXX");
		// Queries take the date with slashes while generation takes dashes; each call is given the
		// format it uses.
		List<DCComplementCoupon> dc = service.queryDCComplCoupons("159901", "2026/12/08");
		assertEquals(2, dc.size());
		// Trade number T1 comes back left-padded with zeros to ten characters.
		assertEquals("00000000T1", dc.get(0).getTdno());
		assertEquals(10, dc.get(0).getSkepAmount());
		assertEquals(400, dc.get(0).getAmount());
		// R1 still has 400 remaining, so it is partly filled; R2's remainder of 0 marks it
		// complete.
		assertEquals("部分补券", dc.get(0).getStatus());
		assertEquals("补券完成", dc.get(1).getStatus());
		// A different type code fills the balance table from the same source rows.
		service.generateComplCoupons("159901", "2026-12-08", "INFO_PL_ETFImpStock");
		List<BalanceCompCoupon> bala = service.queryBalanceCompCoupon("159901", "2026/12/08");
		// Only R1 appears, because R2's remaining balance is zero.
		assertEquals(1, bala.size());
		// The code shown is the market code '000001' from the security base, not the internal
		// '000001 SZ'.
		assertEquals("000001", bala.get(0).getSecCode());
		// 1000 is R1's replacement amount and 400 its remaining balance.
		assertEquals(1000, bala.get(0).getTotal());
		assertEquals(400, bala.get(0).getSecTotal());
		// The overload without a type code returns 1 here, and the query after it finds both
		// records.
		assertEquals(1, service.generateComplCoupons("159901", "2026-12-08"));
		assertEquals(2, service.queryXSJGComplCoupons("159901", "2026/12/08").size());
	}
}
