/*
 * Seeds three clearing-book rows once, then queries them through the service by portfolio and
 * trade-date bounds. init() sets the database URL, starts the application, looks up the service
 * and inserts the rows over one pooled connection. That connection is handed back in finally even
 * if an insert fails. The single test first narrows the condition map, then removes one bound and
 * queries again with the same map.
 */
package com.brabelor.data.ac.etfclearbook.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * The ETF clearing book rows by condition: a column key is compared as it is, a D_xxx_BEGIN /
 * D_xxx_END key bounds that date column.
 */
public class EtfClearBookServiceTest {

	private static IEtfClearBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:EtfClearBookServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfClearBookService.class);
		DbPool pool = YssDbPoolFactory.getInstance().getDbPool(Object.class);
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// The rows are chosen so that each filter drops one of them: row 2 is in P001 but
			// dated 2024-01-09, and row 3 falls inside the dates but belongs to P002.
			st.executeUpdate("INSERT INTO T_D_AC_ETF_CLEARBOOK (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, N_FEE_MONEY)"
					+ " VALUES ('1', 'P001', '510050', DATE '2024-01-02', 12.5)");
			st.executeUpdate("INSERT INTO T_D_AC_ETF_CLEARBOOK (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, N_FEE_MONEY)"
					+ " VALUES ('2', 'P001', '510300', DATE '2024-01-09', 3)");
			st.executeUpdate("INSERT INTO T_D_AC_ETF_CLEARBOOK (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, N_FEE_MONEY)"
					+ " VALUES ('3', 'P002', '510050', DATE '2024-01-03', 7)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void rowsOfThePortWithinTheDates() throws Exception {
		HashMap<String, String> cond = new HashMap<String, String>();
		cond.put("C_PORT_CODE", "P001");
		cond.put("D_TRADE_BEGIN", "2024-01-01");
		cond.put("D_TRADE_END", "2024-01-05");
		List<HashMap<String, String>> rows = service.getDataListByCondition(cond);
		// With P001 and the range 2024-01-01 to 2024-01-05, only row 1 (2024-01-02) remains,
		// because row 2 is after the end date and row 3 has another port.
		assertEquals(1, rows.size());
		assertEquals("510050", rows.get(0).get("C_SEC_CODE"));
		// Values come back as strings, so the fee is parsed and compared as a number, and "12.50"
		// would pass as well; 12.5 is exact in binary, so a zero delta is enough.
		assertEquals(12.5, Double.parseDouble(rows.get(0).get("N_FEE_MONEY")), 0);

		cond.remove("D_TRADE_END");
		// Without the end bound only the lower date bound is left, so row 2 of 2024-01-09 joins
		// row 1 and the count becomes 2, while row 3 is still dropped by its port.
		assertEquals(2, service.getDataListByCondition(cond).size());
	}
}
