/*
 * Checks IProcessInstanceService.queryLatestData for a valuation date. setUp seeds four instances
 * through the inst helper, and the test asks for 2024-07-01 and expects a single latest instance.
 * Several filters come into play in that one answer: the later start time within a port, the [跳过]
 * name prefix and the execution date.
 */
package com.brabelor.fast.task.support.automatic.service.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.fast.task.support.automatic.pojo.ProcessInstance;
import com.brabelor.fast.task.support.automatic.service.IProcessInstanceService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * The latest process instances as FinishValuationWorkSpaceService.queryLatestData asks for them
 * (FinishValuationWorkSpaceService.java:100-108).
 */
public class ProcessInstanceServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:processInstanceServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// P001 has two instances on 2024-07-01, and the 10:00:00 Success one must win over the
		// 09:00:00 Fail. P002's only instance carries the [跳过] prefix, and P003's is dated
		// 2024-06-28.
		inst("1", "估值", "P001", "Fail", "09:00:00", "2024-07-01");
		inst("2", "估值", "P001", "Success", "10:00:00", "2024-07-01");
		inst("3", "[跳过]估值", "P002", "Success", "11:00:00", "2024-07-01");
		inst("4", "估值", "P003", "Success", "09:30:00", "2024-06-28");
	}

	@Test
	public void latestInstancePerBoundPort() {
		IProcessInstanceService processInstanceService = (IProcessInstanceService) YssServiceFactory.getInstance()
				.createService(IProcessInstanceService.class);
		ProcessInstance processInstance = new ProcessInstance();
		processInstance.setC_EXEC_DATE("2024-07-01");
		List<ProcessInstance> processList = processInstanceService.queryLatestData(processInstance);
		// Only P001 remains: P002 drops out on its prefixed name and P003 on its date. The status
		// Success shows that instance 2, the later start, was picked.
		assertEquals(1, processList.size());
		assertEquals("P001", processList.get(0).getC_BIND_DATA());
		assertEquals("Success", processList.get(0).getC_STATUS());
	}

	/**
	 * Inserts one row into T_T_PROCESS_INSTANCE with process code fixed to VAL; start holds only a
	 * time of day and execDate the valuation date. The connection is borrowed from the shared
	 * DbPool and returned in finally, after try-with-resources has closed the statement.
	 */
	private static void inst(String id, String name, String bind, String status, String start, String execDate) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement("INSERT INTO T_T_PROCESS_INSTANCE (C_INSTANCE_ID, C_INSTANCE_NAME,"
				+ " C_PROCESS_CODE, C_BIND_DATA, C_STATUS, C_START_TIME, C_EXEC_DATE) VALUES (?, ?, 'VAL', ?, ?, ?, ?)")) {
			pst.setString(1, id);
			pst.setString(2, name);
			pst.setString(3, bind);
			pst.setString(4, status);
			pst.setString(5, start);
			pst.setString(6, execDate);
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
