/*
 * Drives PortClsDaySettDao with 2024 parameters for portfolio P001, class A and the holiday
 * calendar CN. generateList is checked for its first day under two rules with base day 0.
 * generateData is run twice with base day 1, and the second run must leave the same 12 rows rather
 * than add more. The DAO is built once in init over the framework pool and shared by both tests.
 */
package com.brabelor.para.aa.portclsdaysett.dao;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 策略日基准日期：基准日为0时取周期内最后一个工作日；再次生成时重写基准日期。
 */
public class PortClsDaySettDaoTest {

	private static PortClsDaySettDao dao;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:paPortClsDaySett;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		dao = new PortClsDaySettDao(DbPoolFactory.getInstance().getPool(), new PortClsDaySettSqlBuilder());
	}

	@Test
	public void baseDayZeroTakesTheLastWorkDay() throws Exception {
		// With base day 0, rule MYDNR puts its first day on 2024-01-31 and rule MZDNR on
		// 2024-01-07; only the first element of each list is read.
		assertEquals("2024-01-31", firstDay(dao.generateList(para("MYDNR"))));
		assertEquals("2024-01-07", firstDay(dao.generateList(para("MZDNR"))));
	}

	@Test
	public void generatingAgainRewritesTheDays() throws Exception {
		HashMap<String, String> para = para("MYDNR");
		para.put("N_BEGIN", "1");
		// The second run must replace the first run's rows: 12 remain for P001, not 24.
		dao.generateData(para);
		dao.generateData(para);
		assertEquals(12, TestRows.count("SELECT COUNT(*) FROM T_P_AA_PORT_CLS_DAY WHERE C_PORT_CODE = 'P001'"));
	}

	/**
	 * Returns a fresh map on each call, so generatingAgainRewritesTheDays can change N_BEGIN
	 * without affecting the other test.
	 */
	private static HashMap<String, String> para(String rule) {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P001");
		para.put("C_PORT_CLS_CODE", "A");
		para.put("C_RQ_PL", rule);
		para.put("N_BEGIN", "0");
		para.put("N_END", "0");
		para.put("N_YEAR", "2024");
		para.put("N_CHECK", "1");
		para.put("C_HDAY_CODE", "CN");
		para.put("C_HADY_OPER", "DR");
		return para;
	}

	/**
	 * Assumes a non-empty list; an empty result fails with IndexOutOfBoundsException rather than
	 * an assertion message.
	 */
	private static String firstDay(List<BasePojo> list) {
		return new SimpleDateFormat("yyyy-MM-dd").format(((PortClsDaySett) list.get(0)).getD_TO_LIST());
	}
}
