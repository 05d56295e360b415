/*
 * Exercises the work-space panel services, obtained from the framework factory, against one seeded
 * in-memory database. Setup stores four work-space parameter rows (three of them MONITOR), three
 * index names, two portfolios with short names, and user relations. Those relations give wu1 the
 * portfolio WP02 and wu2 the portfolio WP01, both under post wpost. The port test and the
 * connection test first set wu1/wpost as the login info on AppContext before querying.
 */
package com.brabelor.workspace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.fast.systemmanager.support.workspace.pojo.WorkSpaceConfigBasePojo;
import com.brabelor.fast.systemmanager.support.workspace.service.IWorkSpaceCustomParamDataService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.context.LoggingInfo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;
import com.brabelor.workspace.pojo.CustomerParamPojo;

/**
 * The work-space panels: monitor groups, valuation index names, and the portfolios of the user's post.
 */
public class WorkSpaceServicesTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:WorkSpaceServicesTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		String ws = "INSERT INTO T_S_WS_CONFIG_PARAM (C_CONFIG_TYPE, C_PANEL_CODE, C_PARAENT_VALUE, C_PARAM_CODE, C_SELECT_VALUE, "
				+ "C_USER_CODE, C_SYS_MODEL) VALUES ";
		// WG1 holds two selected values for wu1 and WG2 one for wu2. The WG3 row is of type OTHER
		// and is expected to be left out of the monitor groups.
		TestRows.sql(ws + "('MONITOR', 'TaskStatusMonitorWorkSpace', 'WG1', 'GZ', 'WP01', 'wu1', 'dayf')",
				ws + "('MONITOR', 'TaskStatusMonitorWorkSpace', 'WG1', 'GZ', 'WP02', 'wu1', 'dayf')",
				ws + "('MONITOR', 'TaskStatusMonitorWorkSpace', 'WG2', 'QS', 'WP01', 'wu2', 'dayf')",
				ws + "('OTHER', 'TaskStatusMonitorWorkSpace', 'WG3', 'QS', 'WP01', 'wu2', 'dayf')",
				"INSERT INTO T_S_INDEX (C_INDEX_CODE, C_INDEX_NAME) VALUES ('ZCJZ', '资产净值'), ('DWJZ', '单位净值'), ('WXX', '其他')",
				"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST, N_CHECK_STATE) VALUES "
						+ "('WP1', 'WP01', '一号基金', '一号', 1), ('WP2', 'WP02', '二号基金', '二号', 1)",
				"INSERT INTO T_S_USER_RELA (C_IDEN, C_USER_CODE, C_POST_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES "
						+ "('WR1', 'wu1', 'wpost', 'WP02', 1), ('WR2', 'wu2', 'wpost', 'WP01', 1)");
	}

	@Test
	public void monitorParametersAreGroupedByGroup() {
		ITaskMonitorWorkSpaceService task = YssServiceFactory.getInstance().createService(ITaskMonitorWorkSpaceService.class);
		List<CustomerParamPojo> groups = task.queryCustomMonitorParam();
		// Two groups are expected: WG1's two rows collapse into one entry, and the OTHER row of
		// WG3 is excluded.
		assertEquals(2, groups.size());
		assertEquals("WG1", groups.get(0).getC_PARAENT_VALUE());
		// A group's selected values come back as one list, in the order WP01, WP02.
		assertEquals(Arrays.asList("WP01", "WP02"), groups.get(0).getC_SELECT_VALUE());

		IWorkSpaceMonitorDataService monitor = YssServiceFactory.getInstance().createService(IWorkSpaceMonitorDataService.class);
		// The monitor service is cast to the shared custom-param interface to fetch panel data
		// with an empty condition map.
		QueryRes res = ((IWorkSpaceCustomParamDataService) monitor).queryCustomParamData(new HashMap<String, Object>());
		assertEquals(2, res.getDataList().size());
		// No system model date is expected from this seed data.
		assertNull(monitor.querySYSModelDate());
	}

	@Test
	public void indexPanelShowsTheNamesOfTheKnownIndexes() {
		IProIndexWorkSpaceService index = YssServiceFactory.getInstance().createService(IProIndexWorkSpaceService.class);
		// NONE has no T_S_INDEX row, so the map holds only the two known codes; WXX exists but is
		// not asked for.
		HashMap<String, String> names = index.getIndexInfo(Arrays.asList("ZCJZ", "DWJZ", "NONE"));
		assertEquals(2, names.size());
		assertEquals("单位净值", names.get("DWJZ"));

		IWorkSpaceIndexDataService data = YssServiceFactory.getInstance().createService(IWorkSpaceIndexDataService.class);
		QueryRes res = ((IWorkSpaceCustomParamDataService) data).queryCustomParamData(new HashMap<String, Object>());
		List<String> shown = new ArrayList<String>();
		for (BasePojo p : res.getDataList()) {
			shown.add(((WorkSpaceConfigBasePojo) p).getC_DisplayName());
		}
		assertEquals(2, shown.size());
		// Panel data is expected to show two indexes by their display names although three are
		// seeded, so WXX is not among them.
		assertEquals(true, shown.contains("资产净值") && shown.contains("单位净值"));
	}

	@Test
	public void portPanelListsThePortfoliosOfTheUsersPost() {
		// With wu1/wpost logged in, the panel is expected to return only WP02, under its short
		// name. WP01 also sits under wpost, but through wu2.
		AppContext.getInstance().setLogInfo(new LoggingInfo("wu1", "wpost"));
		IWorkSpacePortDataService port = YssServiceFactory.getInstance().createService(IWorkSpacePortDataService.class);
		QueryRes res = ((IWorkSpaceCustomParamDataService) port).queryCustomParamData(new HashMap<String, Object>());
		assertEquals(1, res.getDataList().size());
		WorkSpaceConfigBasePojo p = (WorkSpaceConfigBasePojo) res.getDataList().get(0);
		assertEquals("WP02", p.getC_Code());
		assertEquals("二号", p.getC_DisplayName());
	}

	@Test
	public void taskMonitorQueriesGiveTheirConnectionBack() throws Exception {
		AppContext.getInstance().setLogInfo(new LoggingInfo("wu1", "wpost"));
		DbPool pool = DbPoolFactory.getInstance().getPool();
		// Takes and returns one connection to learn which object the pool hands out next.
		Connection conn = pool.getConnection();
		pool.releaseConnection(conn);

		ITaskMonitorWorkSpaceService task = YssServiceFactory.getInstance().createService(ITaskMonitorWorkSpaceService.class);
		task.queryTaskList("2024-07-01");
		task.querySYSModelByYwxDate("WG1", "GZ");

		Connection next = pool.getConnection();
		pool.releaseConnection(next);
		// Getting the same object back after both queries shows they released their connections.
		// The check rests on the pool reusing a released connection when one is idle.
		assertSame(conn, next);
	}
}
