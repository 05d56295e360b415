/*
 * Exercises the valuation statistics service on one in-memory database that all tests of the class
 * share: the latest statistics date of a port, deleting a date range, holding a date inside the
 * port's build and close dates, and the NAV query. setUp seeds two ports, four statistics rows and
 * two daily confirmations. Each test takes the service from the registry, and deleteAndLatestDate
 * also checks the tables directly with the query helper. Because the seed runs only once, the rows
 * deleteAndLatestDate removes stay removed for the rest of the class.
 */
package com.brabelor.dayf.assetStats.service.impl;

import static org.junit.Assert.assertEquals;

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
import com.brabelor.dayf.assetStats.service.IFrAstStatService;
import com.brabelor.framework.api.util.YssFun;

/**
 * The valuation statistics (T_R_FR_ASTSTAT): latest statistics date, deleting a range except confirmed days, a date held inside the port's life.
 */
public class FrAstStatServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:frAstStatServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Both ports are built on 2024-01-02; P001 closes on 2024-06-30 and P002 at year end, and
		// portDate clamps against P001's two dates.
		exec("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST, C_DV_PORT_CODE, C_PORT_CODE_P, C_HDAY_CODE, D_BUILD, D_CLOSE, D_CLEAR, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', '组合一', 'PORT', '[root]', 'CN', DATE '2024-01-02', DATE '2024-06-30', DATE '9998-12-31', 1),"
				+ " ('2', 'P002', '组合二', '组合二', 'PORT', '[root]', 'CN', DATE '2024-01-02', DATE '2024-12-31', DATE '9998-12-31', 1)");
		// P001 has statistics on three consecutive days and P002 on one; P002's row falls inside
		// the deleted range but belongs to another port, so it must survive.
		exec("INSERT INTO T_R_FR_ASTSTAT (ID_R_FR_ASTSTAT, D_ASTSTAT, C_PORT_CODE, N_AMOUNT) VALUES ('a1', DATE '2024-03-01', 'P001', 1),"
				+ " ('a2', DATE '2024-03-02', 'P001', 2), ('a3', DATE '2024-03-03', 'P001', 3), ('a4', DATE '2024-03-03', 'P002', 4)");
		// For P001, only 2024-03-02 is LOCK; 2024-03-03 is UNLOCK.
		exec("INSERT INTO T_E_CONFIRM (C_IDEN, C_PORT_CODE, D_BIZ_DATE, C_BIZ_CLS, C_EXECUTE) VALUES ('e1', 'P001', DATE '2024-03-02', 'eConfirm', 'LOCK'),"
				+ " ('e2', 'P001', DATE '2024-03-03', 'eConfirm', 'UNLOCK')");
	}

	/** A delete keeps the days whose net value is locked and drops the unlocked confirmations; the latest date follows. */
	@Test
	public void deleteAndLatestDate() throws Exception {
		IFrAstStatService service = YssServiceFactory.getInstance().createService(IFrAstStatService.class);
		// Before the delete, P001's latest date is 2024-03-03, the greatest D_ASTSTAT of its three
		// rows.
		assertEquals("2024-03-03", YssFun.formatDate(service.getAststatDate("P001")));
		HashMap<String, String> para = new HashMap<String, String>();
		// C_RELA_TYPE carries the port code whose range is deleted.
		para.put("C_RELA_TYPE", "P001");
		para.put("D_BEGIN", "2024-03-01");
		para.put("D_END", "2024-03-03");
		assertEquals("Success", service.deleteAssetStatsData(para));
		// Trace: of P001's rows on 03-01, 03-02 and 03-03, only 03-02 has a LOCK confirmation and
		// is kept; P002's 03-03 row is outside the port filter. The rows are sorted by the joined
		// text.
		assertEquals("P001:2024-03-02,P002:2024-03-03", query("SELECT C_PORT_CODE || ':' || TO_CHAR(D_ASTSTAT, 'YYYY-MM-DD') FROM T_R_FR_ASTSTAT ORDER BY 1"));
		// e2, the UNLOCK confirmation on 03-03, is removed by the delete; the LOCK row e1 stays.
		assertEquals("e1", query("SELECT C_IDEN FROM T_E_CONFIRM"));
		// With only the 03-02 row left for P001, the latest date falls back to it.
		assertEquals("2024-03-02", YssFun.formatDate(service.getAststatDate("P001")));
	}

	/** A date before the build date moves to it, one after the close date to that. */
	@Test
	public void portDate() throws Exception {
		IFrAstStatService service = YssServiceFactory.getInstance().createService(IFrAstStatService.class);
		// 2023-12-01 precedes D_BUILD 2024-01-02, so the build date comes back; 2024-03-05 lies
		// inside the port's life and is returned unchanged.
		assertEquals("2024-01-02", YssFun.formatDate(service.getPortDate("P001", YssFun.toDate("2023-12-01"))));
		assertEquals("2024-03-05", YssFun.formatDate(service.getPortDate("P001", YssFun.toDate("2024-03-05"))));
		// 2024-08-01 is after P001's D_CLOSE of 2024-06-30, so the close date comes back.
		assertEquals("2024-06-30", YssFun.formatDate(service.getPortDate("P001", YssFun.toDate("2024-08-01"))));
	}

	/** A port without the previous-day check parameter is not checked, and the NAV query answers. */
	@Test
	public void navQueryWithoutCheckParameter() throws Exception {
		IFrAstStatService service = YssServiceFactory.getInstance().createService(IFrAstStatService.class);
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_RELA_TYPE", "P002");
		para.put("D_BEGIN", "2024-03-05");
		para.put("D_END", "2024-03-05");
		// P002 has no statistics on 2024-03-05 and no check parameter is seeded, so the query has
		// to finish and return an empty list.
		assertEquals(0, service.getAllAstData(para).size());
	}

	/**
	 * Joins the first column of each row with commas; an empty result gives an empty string, and
	 * the connection is returned even if the query fails.
	 */
	private static String query(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		StringBuilder out = new StringBuilder();
		try (PreparedStatement pst = conn.prepareStatement(sql); ResultSet rs = pst.executeQuery()) {
			while (rs.next()) {
				out.append(out.length() > 0 ? "," : "").append(rs.getString(1));
			}
		} finally {
			pool.releaseConnection(conn);
		}
		return out.toString();
	}

	/**
	 * Runs one update statement and always returns the borrowed connection to the pool.
	 */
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
