/*
 * Seeds four cash transfers on one day and runs TaskHkzl for ports P001 and P002 with type
 * ZJHH_HB. For P001, only rows 1 and 2 carry C_DV_GEN_HKZL '1', so its success record counts 2
 * transfers summing 100 + 50.5 = 150.5. Row 3 matches the port and type but has a blank flag, so
 * it is left out of both the count and the sum. P002's only row is flagged but has type ZJHH, so
 * nothing matches and its record is a warning.
 */
package com.brabelor.uco.task;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.boot.TaskRunner;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动生成划款指令任务：按组合和划款类型汇总标记生成划款指令的资金调拨。
 */
public class TaskHkzlTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcTaskHkzlTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		String sql = "INSERT INTO T_D_AC_CASH (C_IDEN, C_PORT_CODE, C_DV_TYPE_SUB, D_TRADE, N_TD_MONEY, C_DV_GEN_HKZL)"
				+ " VALUES (?, ?, ?, DATE '2024-01-02', ?, ?)";
		DataServiceDb.update(sql, "1", "P001", "ZJHH_HB", 100, "1");
		DataServiceDb.update(sql, "2", "P001", "ZJHH_HB", 50.5, "1");
		DataServiceDb.update(sql, "3", "P001", "ZJHH_HB", 7, " ");
		DataServiceDb.update(sql, "4", "P002", "ZJHH", 9, "1");
	}

	@Test
	public void countsFlaggedTransfersPerPortAndType() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001", "P002"));
		params.put("C_ITEM_CODE", Arrays.asList("ZJHH_HB"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskHkzl.class.getName(), params);

		// One record for each requested port, in the order the ports were given.
		assertEquals(2, records.size());
		assertEquals("P001", records.get(0).getC_Port_Code());
		assertEquals(BEN_RECORD.DoingType.Success, records.get(0).getC_Doing_Type());
		assertEquals("组合P001划款类型ZJHH_HB生成划款指令2笔，金额150.5", records.get(0).getC_Mes_Text());
		assertEquals(BEN_RECORD.DoingType.Warn, records.get(1).getC_Doing_Type());
	}
}
