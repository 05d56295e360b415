/*
 * Checks that the system-initialisation service returns only the vocabulary rows of the asked
 * type, sorted by their order column, against an in-memory database seeded once for the class.
 * setUp sets the JDBC URL before Application.init so the pool and the service registry bind to
 * that database, then inserts two SYS_INIT rows out of order and one REPORT row. The test takes
 * the service from the registry and reads its result list. The query and exec helpers each borrow
 * a pooled connection and return it in a finally block, even when the statement throws.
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
import com.brabelor.dayf.assetStats.pojo.SysInitItemBean;
import com.brabelor.dayf.assetStats.service.IDayfSysInitService;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

/**
 * The system-initialisation list: the vocabulary items (T_S_DV_VOC) of one type, in their order.
 */
public class DayfSysInitServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// The property must be set before Application.init, which builds the pool from it;
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the seeded
		// rows are still there when the test runs.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:dayfSysInitServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The SYS_INIT rows go in with N_ORDER 2 then 1, so a result in insert order would fail
		// the ordering checks; v3 has type REPORT and must be filtered out.
		exec("INSERT INTO T_S_DV_VOC (C_IDEN, C_DV_CODE, C_DV_NAME, C_DV_TYPE, C_DESC, N_ORDER) VALUES ('v1', 'INIT_B', '估值初始化', 'SYS_INIT', 'b', 2),"
				+ " ('v2', 'INIT_A', '库存初始化', 'SYS_INIT', 'a', 1), ('v3', 'R01', '报表一', 'REPORT', 'x', 1)");
	}

	/** Only the items of the asked type come, ordered by N_ORDER. */
	@Test
	public void itemsOfType() throws Exception {
		IDayfSysInitService service = YssServiceFactory.getInstance().createService(IDayfSysInitService.class);
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_DV_TYPE", "SYS_INIT");
		QueryRes res = service.queryData(para);
		// Two rows, because v3 is excluded; index 0 is INIT_A (N_ORDER 1) and index 1 is v1
		// (N_ORDER 2).
		assertEquals(2, res.getDataList().size());
		assertEquals("INIT_A", ((SysInitItemBean) res.getDataList().get(0)).getC_DV_CODE());
		assertEquals("估值初始化", ((SysInitItemBean) res.getDataList().get(1)).getC_DV_NAME());
		assertEquals("sysInit", res.getMenuId());
	}

	/**
	 * Joins the first column of every row with commas, with no comma before the first value; an
	 * empty result gives an empty string.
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
	 * Runs one update statement on a borrowed connection; the statement closes before the
	 * connection goes back to the pool.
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
