/*
 * Inserts three book rows and reads one of them back by portfolio, date and sale group.
 */
package com.brabelor.data.ac.hbjjwfbook.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.hbjjwfbook.pojo.HbjjWfBook;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The book of one sale group on one day is read by portfolio, date and group.
 */
public class HbjjWfBookServiceTest {

	private static IHbjjWfBookService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:HbjjWfBookServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IHbjjWfBookService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// Each other row differs from the target in one key: b1 is G1 on the same day and b3
			// is G2 on 2024-01-01. Only b2 is G2 on 2024-01-02.
			st.executeUpdate("INSERT INTO T_R_FR_HBJJ_WF_BOOK (C_IDEN,C_PORT_CODE,C_SELL_GROUP_CODE,D_DATE,N_SSZBYE) VALUES "
					+ "('b1','P001','G1',DATE '2024-01-02',100),('b2','P001','G2',DATE '2024-01-02',200),('b3','P001','G2',DATE '2024-01-01',50)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void readsTheBookOfOneGroupOnOneDay() throws Exception {
		HbjjWfBook book = service.queryHbjjWfBooks("P001", new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02"), "G2");
		assertEquals("G2", book.getC_SELL_GROUP_CODE());
		// The balance is compared with compareTo, so a scale such as 200.00 from the database
		// still equals 200. The lookup has to return b2's 200, not b3's 50 from the day before.
		assertEquals(0, new BigDecimal("200").compareTo(book.getN_SSZBYE()));
	}
}
