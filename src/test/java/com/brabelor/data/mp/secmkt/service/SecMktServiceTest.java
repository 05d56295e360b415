/*
 * Checks two things about the quote service. getRate returns the close of the latest audited ER
 * quote for a security dated on or before a day, or 0 when there is none. Quote lists and totals
 * also filter by the market type of the quote's security. Market type is not stored on the quote:
 * the second test seeds a security base row and a market row that together give 600000 the type
 * JYS.
 */
package com.brabelor.data.mp.secmkt.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Exchange rate of a day: the close of the latest audited ER quote on or before it.
 */
public class SecMktServiceTest {

	private static ISecMktService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecMktServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecMktService.class);
	}

	private static SecMkt quote(String sec, String date, String cls, String close) {
		SecMkt m = new SecMkt();
		m.setC_SEC_CODE(sec);
		m.setD_MKT(date);
		m.setC_MKT_CLS(cls);
		m.setC_DV_PLAT("PT");
		m.setN_PRICE_CLOSE(close);
		return m;
	}

	@Test
	public void rateIsLatestAuditedErCloseOnOrBeforeTheDay() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(quote("USDCNY", "2024-01-02", "ER", "7.1"));
		list.add(quote("USDCNY", "2024-01-05", "ER", "7.2"));
		// An SP quote between the two ER quotes. Its higher close must never come back as a rate.
		list.add(quote("USDCNY", "2024-01-04", "SP", "9.9"));
		service.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecMkt");
		// Audits every quote stored so far, including any the other test inserted.
		service.auditById(service.queryListByCondition(cond));
		// not audited: left out
		service.insert(quote("USDCNY", "2024-01-04", "ER", "8.8"));

		// On the 4th the latest audited ER quote is the 2nd's 7.1. That day's SP 9.9 and unaudited
		// ER 8.8 are both skipped.
		assertEquals(7.1, service.getRate(YssFun.toDate("2024-01-04"), "USDCNY"), 1e-9);
		// A quote dated on the day itself counts.
		assertEquals(7.2, service.getRate(YssFun.toDate("2024-01-05"), "USDCNY"), 1e-9);
		// No quote exists on or before the 1st, so the rate is 0.
		assertEquals(0, service.getRate(YssFun.toDate("2024-01-01"), "USDCNY"), 1e-9);
	}

	@Test
	public void quotesAreFilteredByTheMarketTypeOfTheirSecurity() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_MKT_CODE, N_CHECK_STATE) VALUES ('1', '600000', 'XSHG', 1)");
			st.executeUpdate("INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_DV_MKT_TYPE, N_CHECK_STATE) VALUES ('1', 'XSHG', 'JYS', 1)");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
		// Only this quote's security has a market of type JYS. The USDCNY quotes have no security
		// base row, so the filter leaves them out even when the other test has run first.
		service.insert(quote("600000", "2024-01-02", "SP", "10.5"));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecMkt");
		cond.put("C_DV_MKT_TYPE", "JYS");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		assertEquals("600000", ((SecMkt) found.get(0)).getC_SEC_CODE());
		// queryDataTotal applies the same filter as the list and returns the count as a string.
		assertEquals("1", service.queryDataTotal(cond));
	}
}
