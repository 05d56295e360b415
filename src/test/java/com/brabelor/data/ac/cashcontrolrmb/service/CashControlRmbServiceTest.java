/*
 * Seeds a savings account, a confirmed TA subscription settling 2024-01-03 and an RMB rate row. It
 * then calls ICashControlRmbService's gerData, queryAllData and isHoliday with a parameter map.
 * The results hold a T-1 row plus one row per asked day, so index 1 is T. Partway through, the
 * test inserts fund transfers, a futures-margin account and a transfer into it, then calls gerData
 * again to check their sums.
 */
package com.brabelor.data.ac.cashcontrolrmb.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.cashcontrolrmb.pojo.CashControlRmb;
import com.brabelor.framework.api.common.co.BasePojo;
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
 * The RMB position runs from T-1 over the asked days; a confirmed TA subscription in RMB is the
 * T day's subscription money and raises the estimated net assets; the saved rows come back; only
 * Saturday and Sunday are holidays to it.
 */
public class CashControlRmbServiceTest {

	private static ICashControlRmbService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:CashControlRmbServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// CA1 is P001's CNY savings account, where the TA money settles.
			st.executeUpdate("INSERT INTO T_P_BI_CASH_ACC (C_IDEN,C_CA_CODE,C_PORT_CODE,C_DC_CODE,C_DV_ACC_TYPE,N_CHECK_STATE) VALUES ('ca1','CA1','P001','CNY','ACC_SAV',1)");
			// A confirmed TAXS_SG subscription of 300 on CA1, settled and confirmed on T.
			st.executeUpdate("INSERT INTO T_D_AC_TC_TA (C_IDEN,C_PORT_CODE,C_XS_TYPE,C_TADATA_TYPE,D_SETT,D_CONFIRM,C_CA_CODE,N_SETT_MONEY,N_CHECK_STATE) VALUES "
					+ "('a1','P001','TAXS_SG','C_TC_CONFIRM',DATE '2024-01-03',DATE '2024-01-03','CA1',300,1)");
			// Rate expression 1 for CNY on T-1.
			st.executeUpdate("INSERT INTO T_D_AI_VAL_PR (C_IDEN,C_PORT_CODE,D_VAL_ACCT,C_VAL_PR_CODE,C_RATE_EXPR,C_PR_TYPE,N_CHECK_STATE) VALUES "
					+ "('r1','P001',DATE '2024-01-02','CNY','1','R',1)");
		} finally {
			pool.releaseConnection(conn);
		}
		service = YssServiceFactory.getInstance().createService(ICashControlRmbService.class);
	}

	@Test
	public void positionFromTMinusOne() throws Exception {
		// The keys are the ones the service reads. Status C_TC_CONFIRM selects confirmed TA data,
		// and SearchDays 2 asks for two days from T.
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("C_PORT_CODE", "P001");
		para.put("SearchDate", "2024-01-03");
		para.put("Status", "C_TC_CONFIRM");
		para.put("SearchDays", "2");
		para.put("Jzcjsbl", "1");
		para.put("Ggtjyfygsz", "0");
		List<BasePojo> rows = service.gerData(para).getDataList();
		// Two asked days plus T-1 give three rows.
		assertEquals(3, rows.size());
		CashControlRmb t = (CashControlRmb) rows.get(1);
		assertEquals("T日(2024-01-03)", t.getC_DATE_MARK());
		assertEquals("300.00", t.getN_RMBFESGK_T3());
		// With nothing else held, the estimated net assets equal the 300 subscription.
		assertEquals("300.00", t.getN_YGJZC());
		// Reading back returns the same three rows.
		assertEquals(3, service.queryAllData(para).getDataList().size());
		// One asked day reads T-1 and T.
		para.put("SearchDays", "1");
		assertEquals(2, service.queryAllData(para).getDataList().size());

		// All fund transfers settling on T add up, and margin transfers into a futures margin
		// account count.
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// Two transfers of 100 and 50 settle on T; the expected sum is 150.
			st.executeUpdate("INSERT INTO T_D_AC_TC_ZJHB (C_IDEN,C_PORT_CODE,D_SETT,N_SETT_MONEY,N_CHECK_STATE) VALUES ('z1','P001',DATE '2024-01-03',100,1),('z2','P001',DATE '2024-01-03',50,1)");
			// CA2 has type ACC_TD_BAIL_GZQH. h1 moves 40 into it, confirmed on T.
			st.executeUpdate("INSERT INTO T_P_BI_CASH_ACC (C_IDEN,C_CA_CODE,C_PORT_CODE,C_DC_CODE,C_DV_ACC_TYPE,N_CHECK_STATE) VALUES ('ca2','CA2','P001','CNY','ACC_TD_BAIL_GZQH',1)");
			st.executeUpdate("INSERT INTO T_D_AC_TC_HH (C_IDEN,C_PORT_CODE,D_CONFIRM_I,C_CA_CODE_I,N_SETT_MONEY_I,N_CHECK_STATE) VALUES ('h1','P001',DATE '2024-01-03','CA2',40,1)");
		} finally {
			pool.releaseConnection(conn);
		}
		// SearchDays is still 1 here, giving T-1 and T, so index 1 is T.
		t = (CashControlRmb) service.gerData(para).getDataList().get(1);
		assertEquals(150, Double.parseDouble(t.getN_ZJHB()), 1e-9);
		assertEquals("40.00", t.getN_GZQH_CSBZJYSYF());

		HashMap<String, Object> day = new HashMap<String, Object>();
		day.put("SearchDate", "2024-01-06");
		// 2024-01-06 is a Saturday and 2024-01-05 a Friday.
		assertEquals("true", service.isHoliday(day));
		day.put("SearchDate", "2024-01-05");
		assertEquals("false", service.isHoliday(day));
	}
}
