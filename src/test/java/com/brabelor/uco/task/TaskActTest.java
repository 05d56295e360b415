package com.brabelor.uco.task;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.boot.TaskRunner;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 估值核算任务：每个组合一个作业，经 ActControlService 和 AccountEntrance 核算；组合未关联核算级别方案时不核算。
 */
public class TaskActTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcTaskActTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void portWithoutPlanIsNotAccounted() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("A", "B"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		assertEquals(1, records.size());
		assertEquals("P001", records.get(0).getC_Port_Code());
		assertEquals("组合【P001】未关联核别级别方案设置", records.get(0).getC_Mes_Text());
	}
}
