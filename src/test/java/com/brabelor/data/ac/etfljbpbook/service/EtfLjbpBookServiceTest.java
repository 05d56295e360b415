/*
 * Builds the chain from link fund to main ETF in the database, then reads the make-up book in
 * subscription and redemption modes. LJ1 points to ETF1 through a parameter row, and ETF1 carries
 * the trade code 510300. LJ1's RELA_SH_ACC relation SH01 matches the account on the main-trade
 * rows. Both tests share this in-memory data. The second test adds rows dated 2024-01-09, which
 * the first test's search on 2024-01-02 never reaches, so the tests can run in either order.
 */
package com.brabelor.data.ac.etfljbpbook.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The link fund's make-up book lists its main ETF's subscription (or redemption) book rows of the
 * day, net of the rows marked back and of the latest remainder's refunds.
 */
public class EtfLjbpBookServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:EtfLjbpBookServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// The validity from 2000-01-01 to 9998-12-31 covers every search date used in this
			// file.
			st.executeUpdate("INSERT INTO T_P_AO_PARAMS (C_IDEN,C_PORT_CODE,C_DSP_CODE,C_DV_PARAMS_VALUE,N_CHECK_STATE,D_BEGIN,D_END) "
					+ "VALUES ('1','LJ1','LJ_YS_001','ETF1',1,DATE '2000-01-01',DATE '9998-12-31')");
			st.executeUpdate("INSERT INTO T_P_AA_ETF (C_IDEN,C_PORT_CODE,C_TRADE_CODE,N_CONFIRM,D_BEGIN,D_END,N_CHECK_STATE) "
					+ "VALUES ('1','ETF1','510300',2,DATE '2000-01-01',DATE '9998-12-31',1)");
			st.executeUpdate("INSERT INTO T_P_AB_PORT_RELA (C_PORT_CODE,C_RELA_TYPE,C_RELA_CODE) VALUES ('LJ1','RELA_SH_ACC','SH01')");
			// R1 and R2 have N_WAY 1 and R3 has -1. The fourth row repeats R1's key with
			// C_DEL_MARK '100' and an amount of 100.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM,C_PORT_CODE,D_TRADE,C_TD_NO,C_SEC_CODE,C_SH_ACC_CODE,N_REPL_AMOUNT,N_REPL_PORT,N_RTN_PORT,N_WAY,C_DEL_MARK) VALUES "
					+ "('R1','ETF1',DATE '2024-01-02','T1','600000','SH01',1000,10000,500,1,'1'),"
					+ "('R2','ETF1',DATE '2024-01-02','T2','600001','SH01',200,3000,100,1,'1'),"
					+ "('R3','ETF1',DATE '2024-01-02','T3','600002','SH01',50,800,40,-1,'1'),"
					+ "('R1','ETF1',DATE '2024-01-02','T1','600000','SH01',100,0,0,1,'100')");
			// R1 has two remainders. The later one (D_REM 2024-01-03) holds 900 and a 120 refund,
			// and the earlier one (D_REM 2024-01-02) has D_REF 2024-01-03.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM,D_REM,N_REM_AMOUNT,N_RTN_SUM_PORT,D_REF) VALUES "
					+ "('R1',DATE '2024-01-03',900,120,DATE '2024-01-04'),('R1',DATE '2024-01-02',1000,0,DATE '2024-01-03')");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Queries LJ1 on 2024-01-02 in the given trade mode. It creates the service again on each
	 * call.
	 */
	private static List<HashMap<String, String>> book(String mode) throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "LJ1");
		para.put("D_SEARCH", "2024-01-02");
		para.put("C_TRADEMODE", mode);
		return YssServiceFactory.getInstance().createService(IEtfLjbpBookService.class).getDataListByCondition(para);
	}

	@Test
	public void subscriptionAndRedemptionBooks() throws Exception {
		List<HashMap<String, String>> sg = book("ETFXS_SG");
		assertEquals(2, sg.size());
		assertEquals("600000", sg.get(0).get("C_SEC_CODE"));
		// The expected figures fit this trace: 1000 less the 100 on the '100'-marked R1 row gives
		// 900, and 500 less the latest remainder's refund of 120 gives 380. The expected D_REF_SY
		// is the D_REF of the earlier remainder, not the 2024-01-04 of the later one.
		assertEquals("900", sg.get(0).get("N_REPL_AMOUNT"));
		assertEquals("120", sg.get(0).get("N_SUM_PORT_TK"));
		assertEquals("380", sg.get(0).get("N_BAL_PORT"));
		assertEquals("2024-01-03", sg.get(0).get("D_REF_SY"));
		assertEquals("510300", sg.get(0).get("C_TRADE_CODE"));
		List<HashMap<String, String>> sh = book("ETFXS_SH");
		// Only R3 has N_WAY -1, and with no remainder its balance stays at its N_RTN_PORT of 40.
		assertEquals(1, sh.size());
		assertEquals("赎回", sh.get(0).get("C_SELL_TYPE"));
		assertEquals("40", sh.get(0).get("N_BAL_PORT"));
	}

	@Test
	public void remaindersSharingTheLatestDateCountOnce() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_R_FR_ETF_MAIN (C_RELA_NUM,C_PORT_CODE,D_TRADE,C_TD_NO,C_SEC_CODE,C_SH_ACC_CODE,N_REPL_AMOUNT,N_REPL_PORT,N_RTN_PORT,N_WAY,C_DEL_MARK) "
					+ "VALUES ('R4','ETF1',DATE '2024-01-09','T4','600003','SH01',300,3000,100,1,'1')");
			// R4 gets two identical remainders that share the same latest date.
			st.executeUpdate("INSERT INTO T_R_FR_ETF_REM (C_RELA_NUM,D_REM,N_REM_AMOUNT,N_RTN_SUM_PORT,D_REF) VALUES "
					+ "('R4',DATE '2024-01-10',250,30,DATE '2024-01-11'),('R4',DATE '2024-01-10',250,30,DATE '2024-01-11')");
		} finally {
			pool.releaseConnection(conn);
		}
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "LJ1");
		para.put("D_SEARCH", "2024-01-09");
		para.put("C_TRADEMODE", "ETFXS_SG");
		List<HashMap<String, String>> sg = YssServiceFactory.getInstance().createService(IEtfLjbpBookService.class).getDataListByCondition(para);
		assertEquals(1, sg.size());
		// 100 less one refund of 30 gives 70; counting both duplicate remainders would give 40.
		assertEquals("70", sg.get(0).get("N_BAL_PORT"));
	}
}
