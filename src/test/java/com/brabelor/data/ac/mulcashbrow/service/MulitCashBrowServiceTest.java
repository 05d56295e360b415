/*
 * Seeds two audited portfolios, their usable cash figures (JRKYTC) for 2024-01-02, TA sale rows
 * for 2024-01-03 and one repurchase trade settling on 2024-01-03. It then asks for the cash rows
 * of three portfolio codes on 2024-01-03 and indexes the result by portfolio code. The expected
 * figures follow from the seeded amounts. Unaudited rows must not count, since row t3, with
 * N_CHECK_STATE 0, would otherwise add 999 to P002.
 */
package com.brabelor.data.ac.mulcashbrow.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.mulcashbrow.pojo.MulitCashBrow;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The multi-portfolio cash position adds each portfolio's usable cash of the previous work day to
 * the day's audited inflows and outflows.
 */
public class MulitCashBrowServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		// Setting the URL before Application.init points the pool at this class's own in-memory
		// database.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:MulitCashBrowServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN,C_PORT_CODE,C_PORT_NAME,C_HDAY_CODE,N_CHECK_STATE,D_BUILD) VALUES "
					+ "('p1','P001','Fund one','CN',1,DATE '2023-01-03'),('p2','P002','Fund two','CN',1,DATE '2023-01-03')");
			// P001's figures are a market value of 1000 and a cost of 900. P002's market value is
			// 0 and its cost is 500.
			st.executeUpdate("INSERT INTO T_R_FR_ASTSTAT (D_ASTSTAT,C_PORT_CODE,C_KEY_CODE,N_PORT_MV,N_PORT_COST) VALUES "
					+ "(DATE '2024-01-02','P001','JRKYTC',1000,900),(DATE '2024-01-02','P002','JRKYTC',0,500)");
			// For P001, the SH row carries a sell money of 300 and the SG row a settle money of
			// 200. P002's SG row is unaudited.
			st.executeUpdate("INSERT INTO T_D_AC_SELL_TA (C_IDEN,C_PORT_CODE,C_DS_CODE,D_SETT,N_SETT_MONEY,N_SELL_MONEY,N_CHECK_STATE) VALUES "
					+ "('t1','P001','TAXS_SH',DATE '2024-01-03',0,300,1),('t2','P001','TAXS_SG',DATE '2024-01-03',200,0,1),"
					+ "('t3','P002','TAXS_SG',DATE '2024-01-03',999,0,0)");
			// P002's repurchase trade settles 150 on the query day.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN,C_PORT_CODE,C_TD_TYPE,C_DV_TYPE_SUB,C_DT_CODE,C_MKT_CODE,D_SETT_FACT,N_SETT_MONEY_DUE,N_CHECK_STATE) "
					+ "VALUES ('i1','P002','HGJY','HGJY_DQ','HGJY_NHG','XCFE',DATE '2024-01-03',150,1)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void cashOfEachPortfolio() throws Exception {
		IMulitCashBrowService service = YssServiceFactory.getInstance().createService(IMulitCashBrowService.class);
		HashMap<String, String> para = new HashMap<String, String>();
		// The codes are passed as one comma-separated string. NOPORT has no portfolio row.
		para.put("ARRAY_C_PORT_CODE", "P001,P002,NOPORT");
		// The query day is 2024-01-03, and the JRKYTC figures are seeded on 2024-01-02, the day
		// before it.
		para.put("D_DATE", "2024-01-03");
		List<BasePojo> rows = service.getCashBrowList(para);
		// Only the two seeded portfolios come back; NOPORT produces no row.
		assertEquals(2, rows.size());
		HashMap<String, MulitCashBrow> byPort = new HashMap<String, MulitCashBrow>();
		for (BasePojo row : rows) {
			byPort.put(((MulitCashBrow) row).getC_PORT_CODE(), (MulitCashBrow) row);
		}
		MulitCashBrow p1 = byPort.get("P001");
		assertEquals("Fund one", p1.getC_PORT_NAME());
		// This expected value fits 1000 + 200 − 300 = 900: P001's market value plus the SG settle
		// money less the SH sell money.
		assertEquals(900, p1.getN_CURRENT_CASH().doubleValue(), 1e-9);
		// This expected value equals 1000 less the 300 of outflow.
		assertEquals(700, p1.getN_MIN_USABLE_CASH().doubleValue(), 1e-9);
		MulitCashBrow p2 = byPort.get("P002");
		// This expects 500, which is P002's cost, while its market value is 0.
		assertEquals(500, p2.getN_TODAY_USABLE_CASH().doubleValue(), 1e-9);
		// This expects 500 + 150 = 650: the repurchase money is added, and the unaudited 999 is
		// left out.
		assertEquals(650, p2.getN_CURRENT_CASH().doubleValue(), 1e-9);
		assertEquals(500, p2.getN_USABLE_CASH().doubleValue(), 1e-9);
	}
}
