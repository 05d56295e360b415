/*
 * Seeds one security-base row and three ETF component detail rows, then queries the details
 * through the service by ETF code, data-date range and trade-mode flag. The condition map carries
 * the pojo's full class name under dataClass. The rows come back as BasePojo, and the test casts
 * them to SellEtfGpmx to read their fields.
 */
package com.brabelor.data.ac.etfgpmx.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.etfgpmx.pojo.SellEtfGpmx;
import com.brabelor.framework.api.common.co.BasePojo;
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
 * The ETF redemption component details of the listed ETFs: filtered by ETF code, data date and
 * subscribe/redeem flag (ETFXS_SH reads the file's flag 51).
 */
public class SellEtfGpmxServiceTest {

	private static ISellEtfGpmxService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SellEtfGpmxServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISellEtfGpmxService.class);
		DbPool pool = YssDbPoolFactory.getInstance().getDbPool(Object.class);
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// The market code of this base row equals the ETF code used in the query, and every
			// detail row refers to that same 510050.
			st.executeUpdate("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_MKT_CODE) VALUES ('510050 CG', '510050')");
			// Each row other than 600000 fails exactly one filter: 600036 has flag 50 on a date in
			// range, and 601318 has flag 51 but is dated 2024-01-09. All three carry N_CHECK_STATE
			// 1.
			st.executeUpdate("INSERT INTO T_D_OD_BQMXSJ (D_SJRQ, C_ETF_CODE, C_GPDM, C_SSBZ, N_YCJSL, N_CHECK_STATE)"
					+ " VALUES (DATE '2024-01-02', '510050', '600000', '51', 100, 1)");
			st.executeUpdate("INSERT INTO T_D_OD_BQMXSJ (D_SJRQ, C_ETF_CODE, C_GPDM, C_SSBZ, N_YCJSL, N_CHECK_STATE)"
					+ " VALUES (DATE '2024-01-02', '510050', '600036', '50', 200, 1)");
			st.executeUpdate("INSERT INTO T_D_OD_BQMXSJ (D_SJRQ, C_ETF_CODE, C_GPDM, C_SSBZ, N_YCJSL, N_CHECK_STATE)"
					+ " VALUES (DATE '2024-01-09', '510050', '601318', '51', 300, 1)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void redemptionsOfTheEtfWithinTheDates() throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", SellEtfGpmx.class.getName());
		cond.put("ETF_CODE", "510050");
		cond.put("SJRQ_START", "2024-01-01");
		cond.put("SJRQ_END", "2024-01-05");
		cond.put("C_SSBZ", "ETFXS_SH");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		// Only 600000 passes the ETF code, the date range and the flag together.
		assertEquals(1, rows.size());
		SellEtfGpmx found = (SellEtfGpmx) rows.get(0);
		assertEquals("600000", found.getC_GPDM());
		// The data date is compared with the text yyyy-MM-dd, so the getter has to yield that
		// string form.
		assertEquals("2024-01-02", found.getD_SJRQ());
	}
}
