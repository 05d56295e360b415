/*
 * Checks the equity-reminder queries of the security equity service. getRemindDJPX returns audited
 * dividend (DJ) rows and getRemindZQPS returns audited allotment (SP) rows whose ex-date lies
 * within a given number of days from today. Each result is a SecBase carrying the security name
 * from T_P_SV_SEC_BASE, which init seeds directly. Ex-dates are built from the clock by inDays, so
 * the expectations hold on any run day. The second test checks that list queries fill the source
 * and temporary-code fields.
 */
package com.brabelor.data.mp.secequ.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import dataservice.comm.pojo.SecBase;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Equity reminders: audited dividends (DJ) and allotments (SP) whose ex-date falls within the
 * coming days.
 */
public class SecEquServiceTest {

	private static ISecEquService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecEquServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecEquService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, N_CHECK_STATE) VALUES ('1', '600000', '浦发银行', 1)");
			st.executeUpdate("INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, N_CHECK_STATE) VALUES ('2', '600036', '招商银行', 1)");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Returns today plus the given days as yyyy-MM-dd. Calendar rolls over month and year, so the
	 * 30th of a 31-day month plus 2 days lands on the 1st of the next month.
	 */
	private static String inDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static SecEqu equ(String sec, String cls, String exr) {
		SecEqu e = new SecEqu();
		e.setC_SEC_CODE(sec);
		e.setC_EQU_CLS(cls);
		e.setD_EXR(exr);
		return e;
	}

	@Test
	public void remindsAuditedEventsWithinTheComingDays() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// Within a 5-day window fall the DJ row 2 days out and the SP row 1 day out. The DJ row 9
		// days out falls outside that window but inside a 10-day one.
		list.add(equ("600000", "DJ", inDays(2)));
		list.add(equ("600036", "DJ", inDays(9)));
		list.add(equ("600036", "SP", inDays(1)));
		service.insert(list);
		// None of the rows is audited yet, so no reminder comes back.
		assertEquals(0, service.getRemindDJPX(5).size());

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecEqu");
		service.auditById(service.queryListByCondition(cond));

		List<SecBase> dj = service.getRemindDJPX(5);
		assertEquals(1, dj.size());
		assertEquals("600000", dj.get(0).getC_SEC_CODE());
		assertEquals("浦发银行", dj.get(0).getC_SEC_NAME());
		// The reminder's D_END carries the ex-date of the event.
		assertEquals(inDays(2), dj.get(0).getD_END());
		// Widening the window to 10 days also takes in the DJ row 9 days out.
		assertEquals(2, service.getRemindDJPX(10).size());

		List<SecBase> sp = service.getRemindZQPS(5);
		assertEquals(1, sp.size());
		assertEquals("600036", sp.get(0).getC_SEC_CODE());
	}

	@Test
	public void listReadsSourceAndTempCodeIntoTheirOwnFields() throws Exception {
		// This row has class PX and stays unaudited, so it cannot enter the DJ or SP reminders of
		// the other test in either run order.
		SecEqu e = equ("600000", "PX", inDays(30));
		e.setC_DV_SRC("SRC1");
		e.setC_SEC_CODE_TMP("TMP1");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(e);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecEqu");
		cond.put("C_EQU_CLS", "PX");
		SecEqu r = (SecEqu) service.queryListByCondition(cond).get(0);
		assertEquals("SRC1", r.getC_DV_SRC());
		assertEquals("TMP1", r.getC_SEC_CODE_TMP());
	}
}
