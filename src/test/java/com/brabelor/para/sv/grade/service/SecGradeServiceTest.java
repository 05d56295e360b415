/*
 * Inserts two security ratings through the rating service and reads them back under three
 * conditions: no filter, a security code, and an upper bound on the effective date. The ratings
 * helper joins each result as code=rating with spaces between, so one string compare checks both
 * the rows and their order.
 */
package com.brabelor.para.sv.grade.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.sv.grade.pojo.SecGrade;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Security ratings written and read back through the rating service, filtered by code and by
 * effective date.
 */
public class SecGradeServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parasvGrade;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	private static SecGrade grade(String code, String rating, String effect) {
		SecGrade g = new SecGrade();
		g.setC_SEC_CODE(code);
		g.setC_CREDIT_RATING(rating);
		// java.sql.Date.valueOf accepts only the yyyy-mm-dd form and throws
		// IllegalArgumentException for anything else.
		g.setD_EFFECT_TIME(java.sql.Date.valueOf(effect));
		return g;
	}

	/**
	 * Puts dataClass into the caller's map, so each call changes the map it is given. An empty
	 * result gives an empty string after the trim.
	 */
	private static String ratings(ISecGradeService s, HashMap<String, Object> cond) throws Exception {
		cond.put("dataClass", "SecGrade");
		StringBuilder b = new StringBuilder();
		for (BasePojo p : s.queryListByCondition(cond)) {
			b.append(((SecGrade) p).getC_SEC_CODE()).append('=').append(((SecGrade) p).getC_CREDIT_RATING()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void ratingsByCodeAndEffectiveDate() throws Exception {
		ISecGradeService s = YssServiceFactory.getInstance().createService(ISecGradeService.class);
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(grade("ZQ1", "AAA", "2026-01-01"));
		rows.add(grade("ZQ2", "AA", "2026-03-01"));
		s.insert(rows);
		// With no filter both rows come back, ZQ1 first.
		assertEquals("ZQ1=AAA ZQ2=AA", ratings(s, new HashMap<String, Object>()));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("C_SEC_CODE", "ZQ2");
		assertEquals("ZQ2=AA", ratings(s, cond));
		// A fresh map, so the code filter of the previous query does not carry over.
		cond = new HashMap<String, Object>();
		// An end date of 2026-02-01 keeps ZQ1, effective 2026-01-01, and drops ZQ2, effective
		// 2026-03-01.
		cond.put("D_EFFECT_TIME_END", java.sql.Date.valueOf("2026-02-01"));
		assertEquals("ZQ1=AAA", ratings(s, cond));
	}
}
