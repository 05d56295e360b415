/*
 * Checks the cost book detail service's condition query on four seeded rows. The rows are inserted
 * with plain SQL through exec. The query is then run twice: first by port list and date range,
 * then with a security kind added.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.service.impl;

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
import com.brabelor.dayf.act.businessOper.oper.costbook.pojo.CostBookDetail;
import com.brabelor.dayf.act.businessOper.oper.costbook.service.ICostBookDetailService;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

/**
 * The security cost book details (T_R_FR_COST_BOOK_DTL) read by port list, date range and security kind.
 */
public class CostBookDetailServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:costBookDetailServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// d1 (P001) falls before the range start and d4's port P003 is not in the list, so only d2
		// and d3 can match the first query.
		exec("INSERT INTO T_R_FR_COST_BOOK_DTL (C_IDEN, C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, C_SEC_VAR_CODE, N_CHECK_STATE) VALUES"
				+ " ('d1', 'P001', DATE '2024-03-01', '600000', 'GP', 1), ('d2', 'P002', DATE '2024-03-02', '600001', 'GP', 1),"
				+ " ('d3', 'P001', DATE '2024-03-05', '110001', 'ZQ', 1), ('d4', 'P003', DATE '2024-03-05', '600002', 'GP', 1)");
	}

	/** Only the listed ports' rows inside the range come back; a security kind narrows them further. */
	@Test
	public void queryDetails() throws Exception {
		ICostBookDetailService service = YssServiceFactory.getInstance().createService(ICostBookDetailService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", "CostBookDetail");
		// Ports are passed as one comma-separated string under ARRAY_C_PORT_CODE.
		para.put("ARRAY_C_PORT_CODE", "P001,P002");
		para.put("D_BEGIN", "2024-03-02");
		para.put("D_END", "2024-03-31");
		QueryRes res = service.queryByCondition(para);
		List<String> ids = new ArrayList<String>();
		for (Object row : res.getDataList()) {
			ids.add(((CostBookDetail) row).getId());
		}
		// Sorted so the assertion does not depend on the order in which the query returns rows.
		java.util.Collections.sort(ids);
		assertEquals("[d2, d3]", ids.toString());
		// Adding the kind ZQ to the same conditions leaves only d3, which is the one row expected.
		para.put("C_SEC_VAR_CODE", "ZQ");
		assertEquals(1, service.queryByCondition(para).getDataList().size());
	}

	/**
	 * Runs a query and joins the first column of every row with commas. The connection goes back
	 * to the pool in finally.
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
	 * Runs one update statement on a pooled connection and returns the connection to the pool even
	 * if the statement fails.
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
