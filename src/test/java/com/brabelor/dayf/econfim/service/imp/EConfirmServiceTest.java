package com.brabelor.dayf.econfim.service.imp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.brabelor.dayf.econfim.dao.EConfirmDao;
import com.brabelor.dayf.econfim.dao.EConfirmSqlBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * 净值确认的证券映射：映射规则按日期判断当日是否生成映射行情。
 */
public class EConfirmServiceTest {

	/** A monthly (MY) or quarter-end-month (MJMY) rule for the month's last day (MD31) matches that day only, in months of any length. */
	@Test
	public void lastDayOfMonthRule() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcEConfirmServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		EConfirmDao dao = new EConfirmDao(DbPoolFactory.getInstance().getPool(), new EConfirmSqlBuilder());
		// April 30 is the last day of a 30-day month, so MD31 matches it even though the month has
		// no day 31.
		assertEquals(1, dao.checkDate("MY", YssFun.toDate("2024-04-30"), "MD31", null, null));
		assertEquals(0, dao.checkDate("MY", YssFun.toDate("2024-05-15"), "MD31", null, null));
		// June is a quarter-end month, so MJMY matches its last day, June 30.
		assertEquals(1, dao.checkDate("MJMY", YssFun.toDate("2024-06-30"), "MD31", null, null));
	}
}
