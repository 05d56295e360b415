/*
 * Seeds two stock balances on 2024-01-02 and three TA rows for CA1. It calls
 * ICashControlWbService.gernerateAllData for CA1 and CA2 from 2024-01-03 and gets eleven work-day
 * rows per account, in the order of the account list. Each day's balance carries on from the day
 * before. The service runs twice, and only the second result is checked. CA1's saved rows are then
 * read with queryAllData, and a last run uses estimate status.
 */
package com.brabelor.data.ac.cashcontrolwb.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.cashcontrolwb.pojo.CashControlWb;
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
 * The foreign-currency position runs eleven work days per cash account from the stock balance of
 * the day before, adding the confirmed TA subscriptions and taking off the redemptions; a second
 * run replaces the saved rows.
 */
public class CashControlWbServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:CashControlWbServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// Opening balances are CA1 1000 and CA2 50 in N_ORIG_MONEY. The expected balances
			// follow these, not the N_PORT_MONEY column.
			st.executeUpdate("INSERT INTO T_D_AI_STOCK (C_PORT_CODE,D_STOCK,C_DAI_CODE,C_CA_CODE,N_ORIG_MONEY,N_PORT_MONEY) VALUES "
					+ "('P001',DATE '2024-01-02','HBZJ','CA1',1000,7000),('P001',DATE '2024-01-02','HBZJ','CA2',50,350)");
			// a1 adds 300 on 2024-01-03 and a2 takes 120 on 2024-01-04, both confirmed. a3 is an
			// estimate of 77 on 2024-01-03.
			st.executeUpdate("INSERT INTO T_D_AC_TC_TA (C_IDEN,C_PORT_CODE,C_XS_TYPE,C_TADATA_TYPE,D_SETT,C_CA_CODE,N_SETT_MONEY,N_CHECK_STATE) VALUES "
					+ "('a1','P001','TAXS_SG','C_TC_CONFIRM',DATE '2024-01-03','CA1',300,1),"
					+ "('a2','P001','TAXS_SH','C_TC_CONFIRM',DATE '2024-01-04','CA1',120,1),"
					+ "('a3','P001','TAXS_SG','C_TC_ESTIMATE',DATE '2024-01-03','CA1',77,1)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void generatesRunningBalancesAndSavesThem() throws Exception {
		ICashControlWbService service = YssServiceFactory.getInstance().createService(ICashControlWbService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("C_PORT_CODE", "P001");
		para.put("C_CA_CODE", "CA1,CA2");
		para.put("SearchDate", "2024-01-03");
		para.put("Status", "C_TC_CONFIRM");
		para.put("Ggtjyfygsz", "0");
		// The first run's rows must be replaced by the second run, since queryAllData later finds
		// 11 rows for CA1 rather than 22.
		service.gernerateAllData(para);
		List<BasePojo> rows = service.gernerateAllData(para);
		// Eleven days times two accounts.
		assertEquals(22, rows.size());
		CashControlWb t0 = (CashControlWb) rows.get(0);
		CashControlWb t1 = (CashControlWb) rows.get(1);
		// 1000 opening + 300 subscribed on 2024-01-03.
		assertEquals("1300.00", t0.getN_BALANCE());
		assertEquals("120.00", t1.getN_REDUCE());
		// 1300 − 120 redeemed on 2024-01-04.
		assertEquals("1180.00", t1.getN_BALANCE());
		// Index 10 is CA1's eleventh work day. Counting from Wednesday 2024-01-03 and skipping the
		// weekends of Jan 6–7 and Jan 13–14 gives 3, 4, 5, 8–12, 15, 16, 17.
		assertEquals("2024-01-17", ((CashControlWb) rows.get(10)).getD_DATE());
		// Index 11 starts CA2, which has no TA rows, so its balance stays at 50.
		assertEquals("50.00", ((CashControlWb) rows.get(11)).getN_BALANCE());

		para.put("C_CA_CODE", "CA1");
		List<BasePojo> saved = service.queryAllData(para);
		// Only CA1's eleven saved rows, with no copies left from the first run.
		assertEquals(11, saved.size());
		assertEquals(1180, Double.parseDouble(((CashControlWb) saved.get(1)).getN_BALANCE()), 1e-9);

		para.put("Status", "C_TC_ESTIMATE");
		para.put("C_CA_CODE", "CA1,CA2");
		// Under estimate status only a3 counts and a1's confirmed 300 does not: 1000 + 77 = 1077.
		assertEquals("1077.00", ((CashControlWb) service.gernerateAllData(para).get(0)).getN_BALANCE());
	}
}
