/*
 * Saves two deferred-fee rows for portfolio A1 with different fees and asks the service whether a
 * proposed period clashes, passing the condition as a string map. A second test seeds a source row
 * and copies it to two portfolios.
 */
package com.brabelor.para.ao.accrdefe.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.accrdefe.pojo.AccrDefe;
import com.brabelor.para.ao.accrdefe.service.impl.AccrDefeService;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Deferred-fee accrual periods of one portfolio and fee must not overlap; the row being edited is left out.
 */
public class AccrDefeServiceTest {

	/**
	 * Created once in init and shared by both tests, which also share the in-memory database.
	 */
	private static IAccrDefeService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:AccrDefeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IAccrDefeService.class);
	}

	@Test
	public void overlapOfPeriods() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		AccrDefe r = new AccrDefe();
		r.setC_PORT_CODE("A1");
		r.setC_FEE_CODE("FEE1");
		r.setD_BEGIN(Date.valueOf("2024-01-01"));
		r.setD_END(Date.valueOf("2024-06-30"));
		rows.add(r);
		AccrDefe other = new AccrDefe();
		other.setC_PORT_CODE("A1");
		other.setC_FEE_CODE("FEE2");
		other.setD_BEGIN(Date.valueOf("2024-01-01"));
		other.setD_END(Date.valueOf("2024-12-31"));
		rows.add(other);
		service.insert(rows);

		// FEE1 runs from 2024-01-01 to 2024-06-30, so a period from 2024-06-01 overlaps it; the
		// full year of FEE2 is not counted because the fee differs.
		assertEquals("true", service.checkDateIsOverlap(cond("FEE1", "2024-06-01", "2024-12-31", null)));
		// Starting on 2024-07-01, the day after FEE1 ends, there is no overlap and the answer is
		// the string false.
		assertEquals("false", service.checkDateIsOverlap(cond("FEE1", "2024-07-01", "2024-12-31", null)));
		// a new record with an empty id is checked against every stored row
		assertEquals("true", service.checkDateIsOverlap(cond("FEE1", "2024-06-01", "2024-12-31", "")));

		HashMap<String, Object> q = new HashMap<String, Object>();
		q.put("dataClass", "AccrDefe");
		String ownId = null;
		// The id of the stored FEE1 row is found by scanning all rows; the FEE9 rows of the other
		// test cannot match.
		for (BasePojo p : service.queryListByCondition(q)) {
			if ("FEE1".equals(((AccrDefe) p).getC_FEE_CODE())) {
				ownId = p.getId();
			}
		}
		// editing the row itself does not clash with itself
		assertEquals("false", service.checkDateIsOverlap(cond("FEE1", "2024-06-01", "2024-12-31", ownId)));
	}

	@Test
	public void copyUnderReviewReachesEveryTarget() throws Exception {
		// With the function accrdefe marked N_CHECK 1, the two copies of the audited C0 row come
		// out unaudited.
		TestRows.sql("INSERT INTO T_S_FUN (C_FUN_CODE, N_CHECK) VALUES ('accrdefe', 1)",
				"INSERT INTO T_P_AO_ACCR_DEFE (C_IDEN, C_PORT_CODE, C_FEE_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('AD', 'C0', 'FEE9', DATE '2024-01-01', DATE '2024-12-31', 1)");
		((AccrDefeService) service).copy("C0", new String[] { "C1", "C2" }, "accrDefe", "copyAccrDefe", "0");
		assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_P_AO_ACCR_DEFE WHERE C_PORT_CODE IN ('C1', 'C2') AND N_CHECK_STATE = 0"));
	}

	/**
	 * Builds the check condition for port A1; C_IDEN is put only for a non-null id, so null leaves
	 * the key out while an empty string puts it in.
	 */
	private static HashMap<String, String> cond(String fee, String begin, String end, String id) {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("C_PORT_CODE", "A1");
		m.put("C_FEE_CODE", fee);
		m.put("D_BEGIN", begin);
		m.put("D_END", end);
		if (id != null) {
			m.put("C_IDEN", id);
		}
		return m;
	}
}
