/*
 * Seeds three trade attributes with plain SQL and checks that the trade service returns those
 * whose check state is in the given list, in the expected order. A second test checks the date
 * validation of a query form: an empty string for valid input and a message for a reversed range
 * or a bad date. Both tests share the service created in init.
 */
package com.brabelor.para.co.tradecomm.service;

import static org.junit.Assert.assertEquals;

import dataservice.comm.pojo.DtatdAttrTree;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * Trade attributes of the given check states in their order, and the date check of a query form.
 */
public class TradeCommServiceTest {

	private static ITradeCommService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:TradeCommServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ITradeCommService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// TP has N_ORDER 2, FP has 1 and XX has check state 0, so the audited result holds two
			// rows with FP first.
			st.executeUpdate("INSERT INTO T_S_DTA_TD_ATTR (C_IDEN, C_DTA_CODE, C_DTA_NAME, C_BUSI_TYPE, N_ORDER, N_CHECK_STATE) VALUES "
					+ "('1', 'TP', '停牌', 'SUSP', 2, 1), ('2', 'FP', '复牌', 'SUSP', 1, 1), ('3', 'XX', '未审', 'SUSP', 3, 0)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void attributesOfCheckStatesInOrder() throws Exception {
		List<DtatdAttrTree> audited = service.getDataListOfYSP(new String[] {"1"});
		assertEquals(2, audited.size());
		assertEquals("FP", audited.get(0).getC_DTA_CODE());
		assertEquals("停牌", audited.get(1).getC_DTA_NAME());
		// Passing both states adds the unaudited XX row: 2 + 1 = 3.
		assertEquals(3, service.getDataListOfYSP(new String[] {"0", "1"}).size());
	}

	@Test
	public void dateCheck() {
		assertEquals("", service.checkDate(dates("2024-01-01", "2024-02-01")));
		assertEquals("开始日期不能晚于结束日期", service.checkDate(dates("2024-03-01", "2024-02-01")));
		// The message for a bad date ends with the value that failed, after the colon.
		assertEquals("日期格式不正确：2024-13-45", service.checkDate(dates("2024-13-45", "2024-02-01")));
	}

	private static HashMap<String, String> dates(String begin, String end) {
		HashMap<String, String> pm = new HashMap<String, String>();
		pm.put("D_BEGIN", begin);
		pm.put("D_END", end);
		return pm;
	}
}
