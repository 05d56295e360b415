package com.brabelor.ams.aval.support.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.ams.aval.support.pojo.AdvAlgo;
import com.brabelor.ams.aval.support.service.IAdvAlgoService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * The algorithm lookup as JythonFactory.queryAlgo makes it (JythonFactory.java:291): the formula of a code,
 * read from T_V_AA_ADV_ALGO.
 */
public class AdvAlgoServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:advAlgoServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(
				"INSERT INTO T_V_AA_ADV_ALGO (C_IDEN, C_ALGO_CODE, C_ALGO_NAME, C_ALGO_FORMULA, N_CHECK_STATE) VALUES (?, ?, ?, ?, 1)")) {
			pst.setString(1, "1");
			pst.setString(2, "FEE_GLF");
			pst.setString(3, "管理费");
			pst.setString(4, "def calc(map):\n    return map.get('zcjz') * 0.015 / 365\n");
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void formulaByCode() {
		IAdvAlgoService advalgoService = (IAdvAlgoService) YssServiceFactory.getInstance().createService(IAdvAlgoService.class);
		AdvAlgo algo = advalgoService.getAdvAlgo("FEE_GLF");
		assertEquals("FEE_GLF", algo.getC_ALGO_CODE());
		assertEquals("def calc(map):\n    return map.get('zcjz') * 0.015 / 365\n", algo.getC_ALGO_FORMULA());
		assertNull(advalgoService.getAdvAlgo("NONE"));
	}
}
