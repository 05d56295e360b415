/*
 * Runs TaskInit with no port list and three item codes, the middle one, NOPE, unknown. Two records
 * come back, in the order the known codes were given. An unknown code therefore produces no record
 * and does not stop the items after it.
 */
package com.brabelor.uco.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * 系统初始化任务：所选初始化项目按所给顺序执行，未知项目不执行。
 */
public class TaskInitTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcTaskInitTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void runsTheItemsInOrder() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_ITEM_CODE", Arrays.asList("initGGTCodeCs", "NOPE", "initBondCodeCs"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		// The first record's detail reports a conversion count of 0, and the second record only
		// needs to report success.
		List<BEN_RECORD> records = TaskRunner.run(TaskInit.class.getName(), params);

		assertEquals(2, records.size());
		assertEquals("initGGTCodeCs", records.get(0).getC_Item_Code());
		assertEquals("一键港股通股票代码转换规则完毕", records.get(0).getC_Mes_Text());
		assertTrue(records.get(0).getC_Mes_Detail().contains("合计港股通股票代码转换数量为 0"));
		assertEquals("initBondCodeCs", records.get(1).getC_Item_Code());
		assertEquals(BEN_RECORD.DoingType.Success, records.get(1).getC_Doing_Type());
	}
}
