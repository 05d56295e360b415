/*
 * Builds the dao directly from the framework pool and a new QdiiGntzYcSqlBuilder after
 * Application.init(), then seeds the rows its queries read. P001 is on calendar HK, where 03-06 is
 * a holiday, and has a GLF payment of 100 on 03-08. P002 is on calendar CN and has a GPJY_SELL
 * trade settling on 03-05 whose type has no fund direction row. Both tests start their forecast on
 * 2024-03-04.
 */
package com.brabelor.data.ac.qdiiGntzYc.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.data.ac.qdiiGntzYc.pojo.QdiiGntzYc;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

/**
 * QDII domestic cash forecast: the first workday's fees paid are those of that day and of the next
 * two workdays of the portfolio's own holiday calendar.
 */
public class QdiiGntzYcDaoTest {

	private static QdiiGntzYcDao dao;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:QdiiGntzYcDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		dao = new QdiiGntzYcDao(DbPoolFactory.getInstance().getPool(), new QdiiGntzYcSqlBuilder());
		TestRows.sql(
			"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_HDAY_CODE, D_BUILD, N_CHECK_STATE) VALUES ('1','P001','Fund one','HK', DATE '2024-01-02',1)",
			"INSERT INTO T_P_BI_HDAY_SUB (C_HDAY_CODE, D_HDAY, C_DATE_TYPE, N_CHECK_STATE) VALUES ('HK', DATE '2024-03-06', 'H', 1)",
			"INSERT INTO T_P_BI_IE (C_FEE_CODE, C_FEE_NAME) VALUES ('GLF', '管理费')",
			"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_HDAY_CODE, D_BUILD, N_CHECK_STATE) VALUES ('2','P002','Fund two','CN', DATE '2024-01-02',1)",
			"INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, C_MKT_CODE, C_DT_CODE, D_SETT_FACT, N_SETT_MONEY_DUE, N_CHECK_STATE) VALUES ('1','P002','XSHG','GPJY_SELL', DATE '2024-03-05',500,1)",
			"INSERT INTO T_D_AC_TRADE_SETT (C_IDEN, C_PORT_CODE, D_TRADE, C_TD_TYPE, C_DV_SZ_TYPE, C_FEE_CODE, N_MONEY_PAY) VALUES ('1','P001', DATE '2024-03-08','ZFJZ','SZLX_FK','GLF',100)");
	}

	@Test
	public void feesFollowThePortfolioCalendar() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("C_PORT_CODE", "P001");
		para.put("D_BEGIN", "2024-03-04");
		// Worked trace: the first row is 03-05, and the next two HK workdays skip the 03-06
		// holiday to give 03-07 and 03-08, so the 03-08 payment of 100 is counted; under calendar
		// CN the window would end on 03-07 and leave the payment out.
		List<BasePojo> rows = dao.queryQdiiGntzYcPojo(para);

		QdiiGntzYc t1 = (QdiiGntzYc) rows.get(0);
		assertEquals("2024-03-05", t1.getD_TRADE());
		// The amount comes back as a string with two decimals.
		assertEquals("100.00", t1.getN_ZFGLFTGF());
	}

	@Test
	public void aFailedForecastReachesTheCaller() throws Exception {
		// the first day's trade has a type without a fund direction (T_S_DT_TD_MODE), so its
		// net flow can't be computed
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("C_PORT_CODE", "P002");
		para.put("D_BEGIN", "2024-03-04");
		try {
			dao.queryQdiiGntzYcPojo(para);
			// An empty result instead of the exception fails the test.
			fail("the failed forecast answered an empty list");
		} catch (NullPointerException expected) {
		}
	}
}
