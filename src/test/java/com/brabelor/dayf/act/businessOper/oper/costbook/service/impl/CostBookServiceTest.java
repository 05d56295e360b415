/*
 * Saves three cost book rows through ICostBookService and reads them back with condition queries.
 * The first query filters by port list and March date range; the second, with the map cleared,
 * filters only by security code. The rows are built by book, which sets just port, date, security
 * and cost balance.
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
import java.math.BigDecimal;

import com.brabelor.dayf.act.businessOper.oper.costbook.pojo.CostBook;
import com.brabelor.dayf.act.businessOper.oper.costbook.service.ICostBookService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;

/**
 * The security cost book (T_R_FR_COST_BOOK): saved rows read back by port list, date range and security.
 */
public class CostBookServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:costBookServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/** Rows saved through the service come back filtered by the port list and date range, or by the security code. */
	@Test
	public void saveAndQuery() throws Exception {
		ICostBookService service = YssServiceFactory.getInstance().createService(ICostBookService.class);
		List<BasePojo> rows = new ArrayList<BasePojo>();
		// The first two rows fall in March; the third has the same port and security as the first
		// but falls in April.
		rows.add(book("P001", "2024-03-01", "600000", "1050.5"));
		rows.add(book("P002", "2024-03-01", "600001", "88"));
		rows.add(book("P001", "2024-04-01", "600000", "900"));
		service.insert(rows);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", "CostBook");
		// The port list key here is ARRAY_PORT_CODE, unlike the detail service's
		// ARRAY_C_PORT_CODE.
		para.put("ARRAY_PORT_CODE", "P001,P002");
		para.put("D_BEGIN", "2024-03-01");
		para.put("D_END", "2024-03-31");
		QueryRes res = service.queryByCondition(para);
		// The April row is outside the range, so two rows remain.
		assertEquals(2, res.getDataList().size());
		// compareTo ignores scale, so a stored 1050.50 would still equal 1050.5. The check also
		// relies on P001's March row coming back first.
		assertEquals(0, ((CostBook) res.getDataList().get(0)).getN_COST_BAL().compareTo(new BigDecimal("1050.5")));
		// Clearing the map drops the port list and date range, so the next query filters on the
		// security code alone and matches both 600000 rows from March and April.
		para.clear();
		para.put("dataClass", "CostBook");
		para.put("C_SEC_CODE", "600000");
		assertEquals(2, service.queryByCondition(para).getDataList().size());
	}

	/**
	 * Builds an unsaved CostBook with only port, book date, security code and cost balance set,
	 * parsing the date with YssFun.toDate.
	 */
	private static CostBook book(String port, String date, String sec, String cost) throws Exception {
		CostBook book = new CostBook();
		book.setC_PORT_CODE(port);
		book.setD_BOOK_DATE(YssFun.toDate(date));
		book.setC_SEC_CODE(sec);
		book.setN_COST_BAL(new BigDecimal(cost));
		return book;
	}

	/**
	 * Runs a query and joins the first column of every row with commas, releasing the connection
	 * in finally.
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
