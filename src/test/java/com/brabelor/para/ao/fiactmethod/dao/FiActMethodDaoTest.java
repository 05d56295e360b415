package com.brabelor.para.ao.fiactmethod.dao;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.fiactmethod.pojo.FiActMethod;
import com.brabelor.pub.util.TestRows;

import org.junit.Test;

import java.util.HashMap;

/**
 * The list and count of the cost-calculation methods of a portfolio, with a check-state search
 * type, bind the portfolio list to both branches of their union.
 */
public class FiActMethodDaoTest {

	@Test
	public void listAndCountWithSearchType() throws Exception {
		// The URL is set inside the test, before Application.init, and names a database used only
		// by this class.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FiActMethodDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_P_AO_FI_ACT_METHOD (C_IDEN, C_PORT_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 1)");
		FiActMethodDao dao = new FiActMethodDao(DbPoolFactory.getInstance().getPool(), new FiActMethodSqlBuilder());
		HashMap<String, Object> cond = new HashMap<String, Object>();
		// SearchAll together with a portfolio list runs both branches of the union. Count and list
		// must each see the single P1 row exactly once.
		cond.put("ARRAY_C_PORT_CODE", "P1");
		cond.put("N_CHECK_STATE", "SearchAll");
		assertEquals(1, dao.queryByConditionCount(cond));
		assertEquals(1, dao.queryByCondition(cond, FiActMethod.class).size());
	}
}
