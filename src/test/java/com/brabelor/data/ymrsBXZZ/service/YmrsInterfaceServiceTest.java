/*
 * Exercises two outputs of IYmrsInterfaceService built on booked rows in T_D_AI_ACT_VAL and on
 * ledger-subject mappings: getNoSubMap's text naming booked subjects without an audited mapping,
 * and the paged queryByCondition, whose list and total must agree. init starts the application,
 * creates the service and writes three KS1 January rows over plain JDBC. Each test then adds its
 * own mapping rows; the second uses port KS2 and March so its rows stay apart from KS1's.
 */
package com.brabelor.data.ymrsBXZZ.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ymrskmys.pojo.YmrsSubMap;
import com.brabelor.data.ymrskmys.service.IYmrsSubService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subjects booked in the period that have no audited ledger-subject mapping, neither for the port
 * nor for all ports, are reported.
 */
public class YmrsInterfaceServiceTest {

	private static IYmrsInterfaceService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:YmrsInterfaceServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IYmrsInterfaceService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// All three KS1 rows are checked (N_CHECK_STATE 1) and fall in January 2024; the first
			// test maps 1002.01 and 6011.02 but leaves 2202.01 without a mapping.
			String val = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, C_KM_CODE, N_CHECK_STATE) VALUES ";
			st.executeUpdate(val + "('1', 'KS1', DATE '2024-01-05', '1002.01', 1)");
			st.executeUpdate(val + "('2', 'KS1', DATE '2024-01-05', '2202.01', 1)");
			st.executeUpdate(val + "('3', 'KS1', DATE '2024-01-08', '6011.02', 1)");
			st.close();
		} finally {
			// The pooled connection is handed back in finally, also when an insert throws.
			pool.releaseConnection(conn);
		}
	}

	private static YmrsSubMap map(String port, String km, String zzkm) {
		YmrsSubMap m = new YmrsSubMap();
		m.setC_PORT_CODE(port);
		m.setC_KM_CODE(km);
		m.setC_ZZKM(zzkm);
		return m;
	}

	@Test
	public void unmappedSubjectsAreReported() throws Exception {
		IYmrsSubService subs = YssServiceFactory.getInstance().createService(IYmrsSubService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		// 1002 covers 1002.01 for KS1 and the blank-port row covers 6011.02, which leaves only
		// 2202.01 uncovered.
		list.add(map("KS1", "1002", "Z1002"));
		// for every port
		list.add(map(" ", "6011", "Z6011"));
		subs.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "YmrsSubMap");
		// Every stored YmrsSubMap row is audited before the report runs, since only audited
		// mappings count.
		subs.auditById(subs.queryListByCondition(cond));

		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("ARRAY_C_PORT_CODE", "KS1");
		para.put("D_BEGIN", "2024-01-01");
		para.put("D_END", "2024-01-31");
		// The expected report is a single CRLF-ended line naming port KS1 and subject 2202.01.
		assertEquals("组合【KS1】科目【2202.01】\r\n", service.getNoSubMap(para));
	}

	@Test
	public void pageMapsToTheLongestAuditedPrefixAndCountsTheFilteredRows() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			String val = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, C_KM_CODE, N_WAY, N_PORT_MONEY, N_CHECK_STATE) VALUES ";
			st.executeUpdate(val + "('21', 'KS2', DATE '2024-03-05', '1122.01.01', 1, 100, 1)");
			st.executeUpdate(val + "('22', 'KS2', DATE '2024-03-05', '1122.02', -1, 60, 1)");
			st.executeUpdate(val + "('23', 'KS2', DATE '2024-03-06', '1122.03', -1, 40, 1)");
			String km = "INSERT INTO T_D_YMRS_KM (C_IDEN, C_PORT_CODE, C_KM_CODE, C_ZZKM, N_BX_TAG, N_CHECK_STATE) VALUES ";
			// 1122 is the audited prefix of all three booked subjects 1122.01.01, 1122.02 and
			// 1122.03, so each of the three rows can be mapped through it.
			st.executeUpdate(km + "('21', 'KS2', '1122', 'Z1122', 0, 1)");
			// a longer prefix not yet audited: not used
			st.executeUpdate(km + "('22', 'KS2', '112201', 'Z112201', 0, 0)");
			st.executeUpdate("INSERT INTO T_D_YMRS_TZZH (C_IDEN, C_PORT_CODE, C_INVEST_ACC_CODE, N_CHECK_STATE) VALUES ('21', 'KS2', 'ACC2', 1)");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", "BxzzInterface");
		para.put("ARRAY_C_PORT_CODE", "KS2");
		para.put("D_BEGIN", "2024-03-01");
		para.put("D_END", "2024-03-31");
		PageInation page = new PageInation();
		page.setCurrPage(1);
		page.setPageSize(20);
		page.setUsePage(true);
		// Page 1 of size 20 with paging on holds all three March rows, so the list size and the
		// page total both read 3.
		QueryRes res = service.queryByCondition(para, page);
		assertEquals(3, res.getDataList().size());
		assertEquals(3, res.getPage().getTotalNum());

		// Filtering on subject 1122.02 leaves one row; the total is counted after the filter, so
		// it reads 1, not 3.
		para.put("C_GZ_KM_CODE", "1122.02");
		res = service.queryByCondition(para, page);
		assertEquals(1, res.getDataList().size());
		assertEquals(1, res.getPage().getTotalNum());
	}
}
