/*
 * Checks the stock statistics service, taken from the service factory, against an in-memory H2
 * database in Oracle mode. setUp points the JDBC URL at that database before Application.init,
 * then seeds two products and seven holding rows through exec. The first test asks for the
 * per-item report of products ending on a day, and the second saves an oversized vocabulary row.
 * exec and query each borrow a pooled connection and hand it back in finally. query joins the
 * first column of every row with commas, so an empty string means no row matched.
 */
package com.brabelor.dayf.assetStats.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.dayf.assetStats.service.IStockStaticsService;

/**
 * Stock statistics: the holdings left in products that end on a day (T_L_PD_PRODUCT.D_END, T_D_AI_STOCK), through the registry.
 */
public class StockStaticsServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// The property is set before Application.init so the pool opens this database.
		// DB_CLOSE_DELAY=-1 keeps an H2 in-memory database alive after its last connection closes,
		// so rows written through one pooled connection are still there for the next.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:stockStaticsServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		exec("INSERT INTO T_L_PD_PRODUCT (C_IDEN, C_PD_CODE, C_PD_NAME, D_END, N_CHECK_STATE) VALUES ('1', 'P001', '组合一', DATE '2024-03-29', 1),"
				+ " ('2', 'P002', '组合二', DATE '2024-12-31', 1)");
		// Only P001 ends on 2024-03-29. Its HBZC_CK rows sum to 1000 + 234.5 = 1234.5, and its
		// YSPJ rows sum to 30 - 30 = 0. GPTZ_CB does not appear in the expected report, and the
		// P002 row belongs to a product ending at year end.
		exec("INSERT INTO T_D_AI_STOCK (C_PORT_CODE, C_DAI_CODE, D_STOCK, N_PORT_MONEY) VALUES ('P001', 'HBZC_CK', DATE '2024-03-29', 1000),"
				+ " ('P001', 'HBZC_CK', DATE '2024-03-29', 234.5), ('P001', 'ZQTZ_CB', DATE '2024-03-29', 50), ('P001', 'YSPJ', DATE '2024-03-29', 30),"
				+ " ('P001', 'YSPJ', DATE '2024-03-29', -30), ('P001', 'GPTZ_CB', DATE '2024-03-29', 70), ('P002', 'HBZC_CK', DATE '2024-03-29', 9)");
	}

	/** Only a product ending that day is reported, with its listed money items summed per item; zero sums and other items are left out. */
	@Test
	public void expiredProductHoldings() throws Exception {
		IStockStaticsService service = YssServiceFactory.getInstance().createService(IStockStaticsService.class);
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("ARRAY_C_PORT_CODE", "P001,P002");
		para.put("D_DATE", "2024-03-29");
		// The report is read as entries separated by ";", each shaped "port:item:amount". Sorting
		// fixes the order, and "P001:HBZC_CK" sorts before "P001:ZQTZ_CB".
		String[] parts = service.getPrdExpState(para).split(";");
		java.util.Arrays.sort(parts);
		assertEquals(2, parts.length);
		// Amounts are compared with compareTo rather than equals, so 1234.5 matches however many
		// decimal places the service prints, for example "1234.50".
		assertEquals(0, new java.math.BigDecimal(parts[0].substring("P001:HBZC_CK:".length())).compareTo(new java.math.BigDecimal("1234.5")));
		assertEquals(0, new java.math.BigDecimal(parts[1].substring("P001:ZQTZ_CB:".length())).compareTo(new java.math.BigDecimal("50")));
		para.put("ARRAY_C_PORT_CODE", "P002");
		// With only P002 asked for, no product ends on the date, and the answer is an empty string
		// rather than null.
		assertEquals("", service.getPrdExpState(para));
	}

	/** A vocabulary row the table cannot hold (a name over its 200 characters) fails the save instead of answering as saved. */
	@Test
	public void failedVocabularySaveIsReported() throws Exception {
		IStockStaticsService service = YssServiceFactory.getInstance().createService(IStockStaticsService.class);
		StringBuilder name = new StringBuilder();
		// 201 characters, one past the 200 the column holds.
		for (int i = 0; i < 201; i++) {
			name.append('项');
		}
		List<String> pojos = new ArrayList<String>();
		// The JSON keys are the T_S_DV_VOC column names, and the CYBB type is what the check below
		// searches for.
		pojos.add("{\"c_DV_CODE\":\"V1\",\"c_DV_NAME\":\"" + name + "\",\"c_DV_TYPE\":\"CYBB\",\"n_ORDER\":\"1\"}");
		try {
			service.saveOrUpdate(pojos, "ADD");
			fail("the save answered as done");
		} catch (java.sql.SQLException expected) {
		}
		// After the SQLException no CYBB row may exist, so the failed save left nothing behind.
		assertEquals("", query("SELECT C_DV_CODE FROM T_S_DV_VOC WHERE C_DV_TYPE = 'CYBB'"));
	}

	private static String query(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		StringBuilder out = new StringBuilder();
		try (PreparedStatement pst = conn.prepareStatement(sql); ResultSet rs = pst.executeQuery()) {
			while (rs.next()) {
				// A comma goes only before the second and later values, so a single row comes back
				// without separators.
				out.append(out.length() > 0 ? "," : "").append(rs.getString(1));
			}
		} finally {
			// Releasing in finally hands the connection back to the pool even when the statement
			// throws.
			pool.releaseConnection(conn);
		}
		return out.toString();
	}

	private static void exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql)) {
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
