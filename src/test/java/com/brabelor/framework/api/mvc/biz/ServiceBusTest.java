/*
 * Exercises the generic insert and query operations of a ServiceBus service through ITcZJHBService
 * on an in-memory H2 database in Oracle mode. The class-level init sets the JDBC URL, then runs
 * Application.init, then creates the service, and every test shares that one service and database.
 * Tests check how saved rows are stamped (the modifier from the logging info, the audit state from
 * SafeData), the SaveErr answer for a failed batch with nothing written, and the ServiceException
 * for a condition without dataClass.
 */
package com.brabelor.framework.api.mvc.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabelor.data.ac.zjhbdata.pojo.TcZJHB;
import com.brabelor.data.ac.zjhbdata.service.ITcZJHBService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.context.LoggingInfo;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The generic operations every ServiceBus service gives, through a service of the tree that adds none.
 */
public class ServiceBusTest {

	private static ITcZJHBService service;

	@BeforeClass
	public static void init() {
		// The property is set before Application.init so the database it opens is this one.
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections for the whole
		// run.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcServiceBusTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ITcZJHBService.class);
	}

	@Test
	public void insertThenQueryStampsUserAndAuditBySafeData() throws Exception {
		// The test later expects this user name as every row's modifier, so it must be set before
		// the inserts.
		AppContext.getInstance().setLogInfo(new LoggingInfo("wang", null));
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(row("Q001", "10"));
		list.add(row("Q002", "20"));
		String ret = service.insert(list);
		// A successful insert answers text that starts with MvcConstant._JSONRetInfoTitle and
		// contains SaveOK.
		assertTrue(ret, ret.startsWith(MvcConstant._JSONRetInfoTitle) && ret.contains("SaveOK"));

		// a function that needs no audit: saved rows are audited at once
		SafeData noCheck = new SafeData();
		// N_CHECK of 0 is expected to save Q003 with audit state 1, while Q001 and Q002 keep 0.
		noCheck.setN_CHECK(0);
		service.setSafeData(noCheck);
		try {
			service.insert(row("Q003", "30"));
		} finally {
			// It is reset in finally so the no-audit setting does not carry over to later inserts
			// on the shared service.
			service.setSafeData(null);
		}

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "TcZJHB");
		// ARRAY_C_PORT_CODE takes comma-separated port codes. Q002 is left out, so two rows come
		// back.
		cond.put("ARRAY_C_PORT_CODE", "Q001,Q003");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(2, found.size());
		for (BasePojo pojo : found) {
			TcZJHB r = (TcZJHB) pojo;
			assertEquals("wang", r.getModifier());
			// Only Q003, saved under the no-audit SafeData, is expected to be audited. Both rows
			// carry the user set at the start.
			assertEquals("Q003".equals(r.getC_PORT_CODE()) ? 1 : 0, r.getAuditState());
		}
	}

	@Test
	public void failedInsertAnswersSaveErrAndWritesNothing() throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "TcZJHB");
		int before = service.queryListByCondition(cond).size();
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(row("R001", "1"));
		// Only the second row's port code is too long. The first row is valid, so the count check
		// below shows the whole batch was dropped.
		list.add(row("R0000000000000000000000000000000000000000000000000000002", "2"));
		try {
			service.insert(list);
			fail("a port code longer than the column must fail");
		} catch (ErrorMessageException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains(MvcConstant._CodeSaveErr));
		}
		// An unchanged count means the valid R001 row was not kept either.
		assertEquals(before, service.queryListByCondition(cond).size());
	}

	@Test(expected = ServiceException.class)
	public void queryNeedsTheDataClass() {
		// An empty condition has no dataClass, and the query must throw ServiceException.
		service.queryByCondition(new HashMap<String, Object>());
	}

	/**
	 * Builds an unsaved row with a fixed trade date. The modifier and audit state are left for the
	 * service to fill.
	 */
	private static TcZJHB row(String port, String money) {
		TcZJHB r = new TcZJHB();
		r.setC_PORT_CODE(port);
		r.setD_TRADE(java.sql.Date.valueOf("2024-02-01"));
		r.setN_SETT_MONEY(new BigDecimal(money));
		return r;
	}
}
