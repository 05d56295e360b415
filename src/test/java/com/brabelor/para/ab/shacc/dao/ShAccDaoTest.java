/*
 * Seeds two audited shareholder accounts on different markets, links both to portfolio P1, and
 * calls the DAO query for the accounts of the portfolio with a market condition.
 */
package com.brabelor.para.ab.shacc.dao;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ab.shacc.pojo.ShAcc;
import com.brabelor.pub.util.TestRows;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

/**
 * The shareholder accounts linked to a portfolio, filtered by the account's own market code.
 */
public class ShAccDaoTest {

	@Test
	public void portAccountsOfOneMarket() throws Exception {
		// The database URL is set inside the test, before Application.init, since the class has no
		// setup method.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ShAccDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_P_AB_SH_ACC (C_SH_ACC_CODE, C_MKT_CODE, N_CHECK_STATE) VALUES ('S1', 'XSHG', 1), ('S2', 'XSHE', 1)",
				"INSERT INTO T_P_AB_PORT_RELA (C_PORT_CODE, C_RELA_CODE, C_RELA_TYPE, N_CHECK_STATE) VALUES "
						+ "('P1', 'S1', 'RELA_SH_ACC', 1), ('P1', 'S2', 'RELA_SH_ACC', 1)");
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("C_PORT_CODE", "P1");
		cond.put("C_MKT_CODE", "XSHG");
		// The DAO is built directly on the default pool with its SQL builder; of the two accounts
		// of P1 only S1 is on XSHG.
		List<BasePojo> rows = new ShAccDao(DbPoolFactory.getInstance().getPool(), new ShAccSqlBuilder()).queryPortRelaShAcc(cond, null);
		assertEquals(1, rows.size());
		assertEquals("S1", ((ShAcc) rows.get(0)).getC_SH_ACC_CODE());
	}
}
