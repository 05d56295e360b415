/*
 * Seeds the fee book table, then tests the duplicate check on an id array and the slip step
 * through the service. isRepeat receives pojos that carry only ids, plus a mode, and its result is
 * checked only for null or non-null. tZToSz receives rows with port, date and fee filled in, and
 * the database is read directly afterwards.
 */
package com.brabelor.data.ac.fofxsfwffhbook.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brabelor.data.ac.fofxsfwffhbook.pojo.FofXsfwffhBookPojo;
import com.brabelor.data.ac.fofxsfwffhbook.service.IFofXsfwffhBookService;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The DAO's "IN (SELECT * FROM TABLE(?))" with an array bound by setArray, run on the database stand-in.
 */
public class FofXsfwffhBookServiceTest {

	private static IFofXsfwffhBookService service;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcFofXsfwffhBook;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (Statement st = conn.createStatement()) {
			// The A rows differ only in their flags: A1 has both at 0, A2 has N_FLAG 1 and A3 has
			// N_FLAG_FH 1.
			st.execute("INSERT INTO T_D_FOF_XSFWFH_BOOK (C_IDEN, N_FLAG, N_FLAG_FH) VALUES ('A1', 0, 0), ('A2', 1, 0), ('A3', 0, 1)");
			// Both B rows share port F1 and date 2024-01-02, with fees of 100 and 50.
			st.execute("INSERT INTO T_D_FOF_XSFWFH_BOOK (C_IDEN, C_PORT_CODE, D_SZJZ_DATE, N_SALE_FEE_VALUE, N_FLAG, N_FLAG_FH) VALUES "
					+ "('B1', 'F1', DATE '2024-01-02', 100, 0, 0), ('B2', 'F1', DATE '2024-01-02', 50, 0, 0)");
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		service = (IFofXsfwffhBookService) YssServiceFactory.getInstance().createService(IFofXsfwffhBookService.class);
	}

	/**
	 * Wraps each id in an otherwise empty pojo, keeping the order in which the ids are given.
	 */
	private static List<FofXsfwffhBookPojo> ids(String... ids) {
		List<FofXsfwffhBookPojo> list = new ArrayList<FofXsfwffhBookPojo>();
		for (String id : ids) {
			FofXsfwffhBookPojo pojo = new FofXsfwffhBookPojo();
			pojo.setId(id);
			list.add(pojo);
		}
		return list;
	}

	@Test
	public void arrayOfIdsIsReadAsATable() throws Exception {
		// Under "jt", the pair with A2 gives null and the pair with A3 gives a result. Under "fh",
		// the A1/A3 pair gives null, and A9, which has no row, gives a result.
		assertNull(service.isRepeat(ids("A1", "A2"), "jt"));
		assertNotNull(service.isRepeat(ids("A1", "A3"), "jt"));
		assertNull(service.isRepeat(ids("A1", "A3"), "fh"));
		assertNotNull(service.isRepeat(ids("A9"), "fh"));
	}

	@Test
	public void rowsOfOneGroupKeepTheirOwnFeeAfterTheSlipIsMade() throws Exception {
		List<FofXsfwffhBookPojo> rows = ids("B1", "B2");
		rows.get(0).setN_SALE_FEE_VALUE(new BigDecimal("100"));
		rows.get(1).setN_SALE_FEE_VALUE(new BigDecimal("50"));
		for (FofXsfwffhBookPojo row : rows) {
			row.setC_PORT_CODE("F1");
			row.setD_SZJZ_DATE(java.sql.Date.valueOf("2024-01-02"));
		}
		service.tZToSz(rows, "jt");
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT N_SALE_FEE_VALUE FROM T_D_FOF_XSFWFH_BOOK WHERE C_IDEN = 'B1'")) {
			rs.next();
			// B1 must still hold 100, neither the group total of 150 nor B2's 50. compareTo
			// ignores scale, so 100.00 read from the database also passes.
			assertEquals(0, rs.getBigDecimal(1).compareTo(new BigDecimal("100")));
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}
}
