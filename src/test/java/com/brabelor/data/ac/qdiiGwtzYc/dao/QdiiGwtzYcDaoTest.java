/*
 * Builds the dao directly and seeds four portfolios on calendar CN, each set up for one case. P001
 * has stock of 1000 on its named account and a 500 settlement on an account saved without a name.
 * P002 has no accounts and no stock. P003 has stock of 1000 on Savings and a 500 settlement on a
 * second account, Trading. P004 has only a Trading account with a 500 settlement and no stock. All
 * the tests share one start date through para.
 */
package com.brabelor.data.ac.qdiiGwtzYc.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.data.ac.qdiiGwtzYc.pojo.QdiiGwtzYc;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

/**
 * QDII foreign cash forecast over seven workdays: the first day from the stock, the later days
 * carried forward from it.
 */
public class QdiiGwtzYcDaoTest {

	private static QdiiGwtzYcDao dao;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:QdiiGwtzYcDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		dao = new QdiiGwtzYcDao(DbPoolFactory.getInstance().getPool(), new QdiiGwtzYcSqlBuilder());
		TestRows.sql(
			"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_HDAY_CODE, D_BUILD, N_CHECK_STATE) VALUES ('1','P001','Fund one','CN', DATE '2024-01-02',1)",
			"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_HDAY_CODE, D_BUILD, N_CHECK_STATE) VALUES ('2','P002','Fund two','CN', DATE '2024-01-02',1)",
			"INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE) VALUES ('1','CA1','Savings','P001','USD','ACC_SAV',1)",
			"INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE) VALUES ('2','CA2','P001','USD','ACC_SAV',1)",
			"INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_DAI_CODE, C_CA_CODE, N_ORIG_MONEY) VALUES ('202403', DATE '2024-03-04','P001','HBZJ','CA1',1000)",
			"INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, C_DT_CODE, D_SETT_FACT, C_CA_CODE_SETT_DUE, N_SETT_MONEY_DUE, N_CHECK_STATE) VALUES ('1','P001','GPJY_SELL', DATE '2024-03-06','CA2',500,1)",
			"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_HDAY_CODE, D_BUILD, N_CHECK_STATE) VALUES ('3','P003','Fund three','CN', DATE '2024-01-02',1)",
			"INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE) VALUES ('3','CA3','Savings','P003','USD','ACC_SAV',1)",
			"INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE) VALUES ('4','CA4','Trading','P003','USD','ACC_SAV',1)",
			"INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_DAI_CODE, C_CA_CODE, N_ORIG_MONEY) VALUES ('202403', DATE '2024-03-04','P003','HBZJ','CA3',1000)",
			"INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, C_DT_CODE, D_SETT_FACT, C_CA_CODE_SETT_DUE, N_SETT_MONEY_DUE, N_CHECK_STATE) VALUES ('2','P003','GPJY_SELL', DATE '2024-03-06','CA4',500,1)",
			"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_HDAY_CODE, D_BUILD, N_CHECK_STATE) VALUES ('4','P004','Fund four','CN', DATE '2024-01-02',1)",
			"INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE) VALUES ('5','CA5','Trading','P004','USD','ACC_SAV',1)",
			"INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, C_DT_CODE, D_SETT_FACT, C_CA_CODE_SETT_DUE, N_SETT_MONEY_DUE, N_CHECK_STATE) VALUES ('3','P004','GPJY_SELL', DATE '2024-03-06','CA5',500,1)");
	}

	@Test
	public void aFailureOfTheLaterDaysReachesTheCaller() throws Exception {
		// the second day's settlement is on an account saved without a name, on which the
		// carry-forward fails
		try {
			// The later-day failure on the unnamed account must surface as NullPointerException;
			// if the forecast returns instead, the test fails.
			dao.queryQdiiGwtzYcPojo(para("P001"));
			fail("the forecast answered without its later days");
		} catch (NullPointerException expected) {
		}
		// a portfolio without cash gets an empty forecast, not a failure
		assertEquals(0, dao.queryQdiiGwtzYcPojo(para("P002")).size());
	}

	@Test
	public void anAccountWithoutFlowsIsCarriedBesideAnotherAccountsFlow() throws Exception {
		List<BasePojo> rows = dao.queryQdiiGwtzYcPojo(para("P003"));
		// day 1: Savings; days 2 to 7: Savings 1000 and Trading 500 each
		assertEquals(13, rows.size());
		HashMap<String, String> lastDay = new HashMap<String, String>();
		// Rows 11 and 12 are the last two rows; both must fall on 03-11 and are keyed by account
		// name.
		for (BasePojo row : rows.subList(11, 13)) {
			QdiiGwtzYc yc = (QdiiGwtzYc) row;
			assertEquals("2024-03-11", yc.getD_TRADE());
			lastDay.put(yc.getC_CA_NAME(), yc.getN_YCS());
		}
		// Savings has no flows and is carried at its stock of 1000; Trading keeps the 500 from its
		// settlement.
		assertEquals("1000.00", lastDay.get("Savings"));
		assertEquals("500.00", lastDay.get("Trading"));
	}

	@Test
	public void cashFirstSettledOnALaterDayIsForecastFromThatDay() throws Exception {
		List<BasePojo> rows = dao.queryQdiiGwtzYcPojo(para("P004"));
		// Six rows for the single account, and the first and last both hold the settled 500, so
		// the amount is carried unchanged from its first row on.
		assertEquals(6, rows.size());
		assertEquals("500.00", ((QdiiGwtzYc) rows.get(0)).getN_YCS());
		assertEquals("500.00", ((QdiiGwtzYc) rows.get(5)).getN_YCS());
	}

	/**
	 * Every test starts its forecast on 2024-03-04 for the given portfolio.
	 */
	private static HashMap<String, Object> para(String port) {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("C_PORT_CODE", port);
		para.put("D_BEGIN", "2024-03-04");
		return para;
	}
}
