/*
 * Checks how the valuation-finish workspace counts task progress for today's date. It seeds
 * process instances for four portfolios, four task definitions for process GZ and business-log
 * rows, then reads the "ratio" list that FinishValuationWorkSpaceService.doBusOper returns. The
 * instances differ in start time, name prefix and date, so only one instance per portfolio may
 * count. The logs differ in task instance, item and result, so the done counts per portfolio come
 * out differently.
 */
package com.brabelor.fast.task.support.automatic.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.workspace.pojo.WholeFinishPojo;
import com.brabelor.workspace.service.impl.FinishValuationWorkSpaceService;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The task progress of the latest process instance of each portfolio, as the valuation-finish workspace
 * buckets it (for today's date): done tasks (a result logged) over the tasks of the process.
 */
public class InstanceManagerServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcInstanceManagerTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void progressOfTheLatestInstances() throws Exception {
		String inst = "INSERT INTO T_T_PROCESS_INSTANCE (C_INSTANCE_ID, C_INSTANCE_NAME, C_PROCESS_CODE, C_BIND_DATA,"
				+ " C_STATUS, C_START_TIME, C_BIZ_START_TIME) VALUES (?, ?, 'GZ', ?, 'EXECUTEING', ?, ?)";
		// day and next are today and tomorrow as formatted strings; I7 is dated tomorrow, so it
		// must not become P004's latest instance, or P004 would show no done tasks.
		String day = YssFun.formatDate(new Date());
		String next = YssFun.formatDate(YssFun.addDay(new Date(), 1));
		DataServiceDb.update(inst, "I1", "估值", "P001", day + " 08:00:00", day);
		// I2 starts an hour after I1, so I2 is P001's latest instance and the QS result logged
		// under I1 is not counted.
		DataServiceDb.update(inst, "I2", "估值", "P001", day + " 09:00:00", day);
		DataServiceDb.update(inst, "I3", "估值", "P002", day + " 08:30:00", day);
		// I4 is P002's later instance, but its name carries the [跳过] prefix; the expected 1 of 4
		// for P002 holds only if I3, not I4, is taken as latest.
		DataServiceDb.update(inst, "I4", "[跳过]估值", "P002", day + " 10:00:00", day);
		// P003 gets no log rows at all, so it stands at 0 of 4.
		DataServiceDb.update(inst, "I5", "估值", "P003", day + " 08:00:00", day);
		DataServiceDb.update(inst, "I6", "估值", "P004", day + " 08:00:00", day);
		DataServiceDb.update(inst, "I7", "估值", "P004", next + " 08:00:00", next);
		// Four task rows for process GZ set the denominator to 4 for every portfolio.
		String task = "INSERT INTO T_T_AUTO_PROCESS_TASK (C_PROCESS_CODE, C_TASK_ID, C_TASK_CODE) VALUES ('GZ', ?, ?)";
		DataServiceDb.update(task, "t1", "QS");
		DataServiceDb.update(task, "t2", "HS");
		DataServiceDb.update(task, "t3", "GZ");
		DataServiceDb.update(task, "t4", "BB");
		String log = "INSERT INTO T_S_BIZ_LOG (C_PROCESS_INST_ID, C_TASK_INST_ID, C_ITEM_CODE, C_RESULT) VALUES (?, ?, ?, ?)";
		DataServiceDb.update(log, "I1", "k1", "QS", "Success");
		// P001: 2 of 4 tasks done (a task with two items counts once, a running one not at all)
		DataServiceDb.update(log, "I2", "k2", "QS", "Success");
		DataServiceDb.update(log, "I2", "k3", "HS_A", "Success");
		DataServiceDb.update(log, "I2", "k3", "HS_B", "Fail");
		DataServiceDb.update(log, "I2", "k4", "GZ", "Running");
		// P002: 1 of 4
		DataServiceDb.update(log, "I3", "k5", "QS", "Warn");
		// P004: 4 of 4
		for (String taskInst : new String[] { "k6", "k7", "k8", "k9" }) {
			// All four rows carry item QS but distinct task instance ids k6 to k9, so done tasks
			// are counted by task instance, not item code: 4 of 4.
			DataServiceDb.update(log, "I6", taskInst, "QS", "Success");
		}

		HashMap<String, Object> result = new FinishValuationWorkSpaceService().doBusOper();
		List<WholeFinishPojo> ratio = (List<WholeFinishPojo>) result.get("ratio");
		// Four entries whose counts 1, 2, 0 and 1 add up to 4, one for each of P001 to P004; the
		// test checks how many portfolios fall into each bucket, not which ones.
		assertEquals(4, ratio.size());
		assertEquals(1, ratio.get(0).getC_FINISH());
		assertEquals(2, ratio.get(1).getC_FINISH());
		assertEquals(0, ratio.get(2).getC_FINISH());
		assertEquals(1, ratio.get(3).getC_FINISH());
	}
}
