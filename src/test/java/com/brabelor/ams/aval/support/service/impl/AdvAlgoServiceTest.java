/*
 * Seeds an in-memory database with one algorithm row, then checks three things through the
 * platform services: looking the row up by code, running its formula, and converting a dictionary
 * result into doubles. The database lives for the whole JVM, so the row added in one test stays
 * visible to the others.
 */
package com.brabelor.ams.aval.support.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.algo.IJythonService;
import com.brabelor.algo.core.JythonTypeProcess;
import com.brabelor.ams.aval.support.pojo.AdvAlgo;
import com.brabelor.ams.aval.support.service.IAdvAlgoService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * An algorithm as JythonFactory runs it: its formula, read by code from T_V_AA_ADV_ALGO
 * (JythonFactory.queryAlgo), is the body of the algorithm's method, one statement a line, lines
 * ending in "\r\n" (JythonFactory splits the formula there).
 */
public class AdvAlgoServiceTest {

	/**
	 * Two lines, each ending in "\r\n": the first reads zcjz from the parameter map and the second
	 * returns the daily fee.
	 */
	private static final String FORMULA = "zcjz = para['zcjz']\r\nreturn zcjz * 0.015 / 365\r\n";

	@BeforeClass
	public static void setUp() throws Exception {
		// Must be set before Application.init so the pool opens an H2 in-memory database in Oracle
		// mode; DB_CLOSE_DELAY=-1 keeps it alive after connections close.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:advAlgoServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		// The row is written with N_CHECK_STATE 1 and code FEE_GLF, which both later tests look
		// up.
		try (PreparedStatement pst = conn.prepareStatement(
				"INSERT INTO T_V_AA_ADV_ALGO (C_IDEN, C_ALGO_CODE, C_ALGO_NAME, C_ALGO_FORMULA, N_CHECK_STATE) VALUES (?, ?, ?, ?, 1)")) {
			pst.setString(1, "1");
			pst.setString(2, "FEE_GLF");
			pst.setString(3, "管理费");
			pst.setString(4, FORMULA);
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
		assertEquals(FORMULA, algo.getC_ALGO_FORMULA());
		// A code with no row returns null instead of throwing.
		assertNull(advalgoService.getAdvAlgo("NONE"));
	}

	@Test
	public void runsTheFormula() throws Exception {
		IJythonService jythonService = (IJythonService) YssServiceFactory.getInstance().createService(IJythonService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("portCode", "P001");
		// With zcjz 36500.0 the formula gives 36500 * 0.015 / 365 = 547.5 / 365 = 1.5, checked to
		// within 1e-9.
		para.put("zcjz", 36500.0);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			// a day's fee at 1.5% a year of 36500
			assertEquals(1.5, jythonService.executeAlgo("FEE_GLF", para, conn), 1e-9);
			// an algorithm nobody wrote answers 0
			assertEquals(0.0, jythonService.executeAlgo("NONE", para, conn), 0.0);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void dictionaryResultKeepsWholeNumbers() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(
				"INSERT INTO T_V_AA_ADV_ALGO (C_IDEN, C_ALGO_CODE, C_ALGO_NAME, C_ALGO_FORMULA, N_CHECK_STATE) VALUES ('2', 'FEE_MAP', '费用', ?, 1)")) {
			pst.setString(1, "return {'gz': 2, 'lx': 0.5}\r\n");
			pst.executeUpdate();
			IJythonService jythonService = (IJythonService) YssServiceFactory.getInstance().createService(IJythonService.class);
			HashMap<String, Object> para = new HashMap<String, Object>();
			para.put("portCode", "P001");
			// The formula's dictionary mixes the integer 2 with the float 0.5; after
			// toMapString_Double both read back as Double, 2.0 and 0.5.
			HashMap<String, Double> fees = JythonTypeProcess.toMapString_Double(jythonService.enhancedPerform("FEE_MAP", para, conn));
			assertEquals(2.0, fees.get("gz"), 0.0);
			assertEquals(0.5, fees.get("lx"), 0.0);
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
