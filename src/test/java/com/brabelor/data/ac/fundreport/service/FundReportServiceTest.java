/*
 * Tests the cash position report service on an in-memory H2 database seeded in init with two
 * portfolios on one holiday calendar, a currency name, four trades settling on 2024-01-08 and 24
 * cash items. The first test checks the unit text, the next work day and one generation over both
 * portfolios, then reads the rows saved in T_P_AB_CASH_POSITION. The second generates twice and
 * checks that a subtotal is not doubled. The third moves one item out of the report's items and
 * expects generation to throw; it restores the item in a finally block, so the other tests see all
 * 24 items whatever order JUnit runs them in.
 */
package com.brabelor.data.ac.fundreport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cash position report: the unit is the portfolios' one currency (yuan when they differ),
 * the report day is the next work day of the portfolios' calendar, and a generated report is kept
 * per portfolio and report day (here the clearing money of the audited trades settling that day),
 * with one column per portfolio and a total.
 */
public class FundReportServiceTest {

	private static IFundReportService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FundReportServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Each code becomes one value tuple (id, code, name, parent, order, way 1, 'ZJTC', checked
		// 1); for example, i=3 gives ('i3','QSK_SH','QSK_SH','SUM_QSK',3,1,'ZJTC',1).
		StringBuilder items = new StringBuilder();
		String[] codes = { "CK_TGH_HQ", "CK_QSH_HQ", "SUM_CK_HQ", "QSK_SH", "QSK_SZ", "SUM_QSK", "SUM_KYTC", "ZQ_YF_T1", "ZHG_YF_T1",
				"NHG_YF_T1", "QT_YF", "ZQ_YS_T1", "ZHG_YS_T1", "NHG_YS_T1", "BFJ_TZ_SH", "BFJ_TZ_SZ", "JSBZJ_TZ_SH", "JSBZJ_TZ_SZ",
				"FKJ_TZ_SH", "FKJ_TZ_SZ", "YFSH", "SUM_YF", "SUM_YS", "SUM_TOTAL" };
		for (int i = 0; i < codes.length; i++) {
			// Only QSK_SH and QSK_SZ hang under SUM_QSK; every other item is a root.
			String parent = codes[i].startsWith("QSK_") ? "SUM_QSK" : "[root]";
			// The comma goes before every tuple except the first, so the VALUES list stays valid.
			items.append(i > 0 ? "," : "").append("('i").append(i).append("','").append(codes[i]).append("','").append(codes[i])
					.append("','").append(parent).append("',").append(i).append(",1,'ZJTC',1)");
		}
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// Both portfolios use calendar CN, are checked, and are open from 2023-01-03 to
			// 9998-12-31; P001 is in CNY and P002 is in USD.
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN,C_PORT_CODE,C_PORT_NAME,C_DC_CODE,C_HDAY_CODE,N_CHECK_STATE,D_BUILD,D_CLOSE) VALUES "
					+ "('p1','P001','Fund one','CNY','CN',1,DATE '2023-01-03',DATE '9998-12-31'),('p2','P002','Fund two','USD','CN',1,DATE '2023-01-03',DATE '9998-12-31')");
			// Only USD gets a currency name, which is the text getDcCode returns for P002 alone.
			st.executeUpdate("INSERT INTO T_S_DC_CURY (C_DC_CODE,C_DC_NAME) VALUES ('USD','美元')");
			// 01-06 and 01-07 are marked as holidays, so the work day after 01-05 is 01-08.
			st.executeUpdate("INSERT INTO T_P_BI_HDAY_SUB (C_HDAY_CODE,D_HDAY,C_DATE_TYPE,N_CHECK_STATE) VALUES ('CN',DATE '2024-01-06','H',1),('CN',DATE '2024-01-07','H',1)");
			// f1 is a P001 Shanghai sale of 500; f2 and f3 are a P002 Shenzhen buy of 200 and sale
			// of 50; f4 is an unchecked P001 sale of 9 (N_CHECK_STATE 0).
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN,C_PORT_CODE,C_TD_TYPE,C_DT_CODE,C_MKT_CODE,D_SETT_DUE,N_SETT_MONEY_DUE,N_CHECK_STATE) VALUES "
					+ "('f1','P001','GPJY','GPJY_SELL','XSHG',DATE '2024-01-08',500,1),('f2','P002','GPJY','GPJY_BUY','XSHE',DATE '2024-01-08',200,1),"
					+ "('f3','P002','GPJY','GPJY_SELL','XSHE',DATE '2024-01-08',50,1),('f4','P001','GPJY','GPJY_SELL','XSHG',DATE '2024-01-08',9,0)");
			st.executeUpdate("INSERT INTO T_P_AB_CASH_ITEM (C_IDEN,C_CASH_ITEM_CODE,C_CASH_ITEM_NAME,C_CASH_ITEM_P,N_ORDER,N_WAY,C_DV_SUM_TYPE,N_CHECK_STATE) VALUES " + items);
		} finally {
			pool.releaseConnection(conn);
		}
		service = YssServiceFactory.getInstance().createService(IFundReportService.class);
	}

	@Test
	public void unitDayAndSavedReport() throws Exception {
		assertEquals("美元", service.getDcCode("P002"));
		// The two portfolios have different currencies, so the unit falls back to yuan.
		assertEquals("人民币元", service.getDcCode("P001,P002"));
		assertEquals("2024-01-08", service.getBaseNextWorkDay("P001,P002", "2024-01-05"));

		HashMap<String, String> cond = new HashMap<String, String>();
		cond.put("ARRAY_C_PORT_CODE", "P001,P002");
		cond.put("QUERY_DATE_BEGIN", "2024-01-05");
		QueryRes res = service.generateData(cond);
		// One row per seeded cash item.
		assertEquals(24, res.getDataList().size());
		// Four header keys, the last of which is the SUM_ITEM total.
		assertEquals(4, res.getHeadKeyList().size());
		assertEquals("SUM_ITEM", res.getHeadKeyList().get(3).getKey());
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT C_PORT_CODE, N_SHQSK, N_SZQSK FROM T_P_AB_CASH_POSITION WHERE D_TRADE = DATE '2024-01-08' ORDER BY 1")) {
			rs.next();
			// P001 gets the Shanghai 500 from f1 only; if the unchecked f4 were counted, the value
			// would be 509.
			assertEquals(500, rs.getDouble(2), 1e-9);
			rs.next();
			assertEquals("P002", rs.getString(1));
			// P002 gets 50 sold minus 200 bought in Shenzhen, which is -150.
			assertEquals(-150, rs.getDouble(3), 1e-9);
			// Exactly one saved row per portfolio for the day.
			assertEquals(false, rs.next());
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void aSecondGenerationSavesTheSameSubtotals() throws Exception {
		HashMap<String, String> cond = new HashMap<String, String>();
		cond.put("ARRAY_C_PORT_CODE", "P001");
		cond.put("QUERY_DATE_BEGIN", "2024-01-05");
		// The second call for the same portfolio and day must leave 500, not 1000, in N_QSKXJ.
		service.generateData(cond);
		service.generateData(cond);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT N_QSKXJ FROM T_P_AB_CASH_POSITION WHERE C_PORT_CODE = 'P001' AND D_TRADE = DATE '2024-01-08'")) {
			rs.next();
			assertEquals(500, rs.getDouble(1), 1e-9);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void aReportThatCannotBeSavedFailsTheGeneration() throws Exception {
		HashMap<String, String> cond = new HashMap<String, String>();
		cond.put("ARRAY_C_PORT_CODE", "P001");
		cond.put("QUERY_DATE_BEGIN", "2024-01-05");
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		// the history columns take every item; one item is moved out of the report's items
		try (Statement st = conn.createStatement()) {
			// YFSH leaves the ZJTC items while the history columns still expect it, so the save
			// inside generateData fails.
			st.executeUpdate("UPDATE T_P_AB_CASH_ITEM SET C_DV_SUM_TYPE = 'OTHER' WHERE C_CASH_ITEM_CODE = 'YFSH'");
			try {
				service.generateData(cond);
				// fail throws an AssertionError, which is not a RuntimeException, so the catch
				// below does not swallow it.
				fail("the report was not saved");
			} catch (RuntimeException expected) {
			} finally {
				// Putting YFSH back in finally keeps all 24 items for the other tests, even when
				// the assertion fails.
				st.executeUpdate("UPDATE T_P_AB_CASH_ITEM SET C_DV_SUM_TYPE = 'ZJTC' WHERE C_CASH_ITEM_CODE = 'YFSH'");
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
