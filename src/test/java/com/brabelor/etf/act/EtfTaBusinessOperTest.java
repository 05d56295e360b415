/*
 * Checks that the ETF sales accounting steps number their vouchers after the number passed in and
 * return the last number used. Before each test, init points the application at the in-memory
 * database, takes a pooled connection and empties R_D_AI_ACT_VAL; after each test the connection
 * goes back to the pool. Each test builds a process for port P1 on ACC_DATE, gives it the
 * connection and AdmPortActParams, and calls it with 5 as the last number. It then reads the
 * distinct voucher numbers that were written.
 */
package com.brabelor.etf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.etf.act.ta.EtfTaEstablishProcess;
import com.brabelor.etf.act.ta.RQFIIEtfTaSellProcess;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

/**
 * ETF销售核算凭证号：每张凭证接在已用的最大凭证号之后，返回最后用掉的凭证号。
 */
public class EtfTaBusinessOperTest {

	/**
	 * The accounting date shared by both tests; it equals the D_TRADE and D_SETT_FACT of the
	 * seeded trade.
	 */
	private static final Date ACC_DATE = java.sql.Date.valueOf("2026-12-08");

	private DbPool pool;

	/**
	 * One connection per test, opened in init, used by the process and voucherNums, and returned
	 * in release.
	 */
	private Connection conn;

	@Before
	public void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfTaBusinessOperTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		pool = DbPoolFactory.getInstance().getPool();
		conn = pool.getConnection();
		Statement st = conn.createStatement();
		// DB_CLOSE_DELAY keeps the database across tests, so emptying the table keeps voucherNums
		// from seeing the other test's rows.
		st.executeUpdate("DELETE FROM R_D_AI_ACT_VAL");
		st.close();
	}

	@After
	public void release() {
		pool.releaseConnection(conn);
	}

	/**
	 * Joins the distinct numbers with no separator, so "6" means every written row carries voucher
	 * 6.
	 */
	private String voucherNums() throws Exception {
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("SELECT DISTINCT N_VCH_NUM FROM R_D_AI_ACT_VAL ORDER BY N_VCH_NUM");
		StringBuilder nums = new StringBuilder();
		while (rs.next()) {
			nums.append(rs.getInt(1));
		}
		st.close();
		return nums.toString();
	}

	@Test
	public void establishVoucherTakesTheNextNumber() throws Exception {
		Statement st = conn.createStatement();
		// ETF settings for P1, valid from 2026-01-01 with an end date far in the future.
		st.executeUpdate("INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_MKT_CODE, N_CONFIRM, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('1', 'P1', '510300', 'XSHG', 0, DATE '2026-01-01', DATE '9998-12-31', 1)");
		// One establishment trade (ETFXS_CL) of 1000 CNY on ACC_DATE.
		st.executeUpdate("INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_PORT_CODE, C_DT_CODE, C_DV_TYPE_SUB, C_DC_CODE, D_TRADE, D_SETT_FACT, N_TD_MONEY, N_CHECK_STATE)"
				+ " VALUES ('1', 'P1', 'ETFXS_CL', 'ETFXS_MAIN', 'CNY', DATE '2026-12-08', DATE '2026-12-08', 1000, 1)");
		st.close();
		EtfTaEstablishProcess process = new EtfTaEstablishProcess("P1", ACC_DATE);
		process.setDbConn(conn);
		process.actParams = new AdmPortActParams("P1", ACC_DATE);
		// With 5 as the last used number, the single voucher is numbered 6, and 6 is returned.
		assertEquals(6, process.businessETFCLOper(5));
		assertEquals("6", voucherNums());
	}

	@Test
	public void rqfiiFeeVoucherTakesTheNextNumber() throws Exception {
		RQFIIEtfTaSellProcess process = new RQFIIEtfTaSellProcess("P1", ACC_DATE);
		process.setDbConn(conn);
		process.actParams = new AdmPortActParams("P1", ACC_DATE);
		// Gives CNY the rate expression "1" in the parameters the process reads.
		process.actParams.eRExpressions.put("CNY", "1");
		// A fee of 150.0 on ACC_DATE: the voucher after 5 is 6, which is both returned and stored.
		assertEquals(6, process.acquireZdjyfy(5, 150.0, ACC_DATE, ACC_DATE));
		assertEquals("6", voucherNums());
	}
}
