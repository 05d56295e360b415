/*
 * Runs the external-data verification task through TaskRunner and checks the BEN_RECORD list it
 * returns. Setup seeds a check group G1 whose parent is [root], two check items V1 and V2 under
 * it, and an import configuration CFG1 linked only to V1. The test asks for V1, an unknown code
 * NOPE, the group code G1 and V2 across two portfolios. It expects records only for V1 and V2.
 */
package com.brabelor.uco.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * 外部数据核对任务：核对项逐项执行，未知项和顶层分组跳过，每个组合一条日志。
 */
public class TaskVerifyTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcTaskVerifyTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_C_IC_GROUP (C_GROUP_CODE, C_GROUP_NAME, C_GROUP_CODE_P) VALUES ('G1', '估值核对', '[root]')");
		DataServiceDb.update("INSERT INTO T_C_IC_DETAIL (C_IC_CODE, C_IC_NAME, C_GROUP_CODE) VALUES ('V1', '证券余额核对', 'G1')");
		DataServiceDb.update("INSERT INTO T_C_IC_DETAIL (C_IC_CODE, C_IC_NAME, C_GROUP_CODE) VALUES ('V2', '现金余额核对', 'G1')");
		DataServiceDb.update("INSERT INTO T_V_IMP_DEPLOY (C_CFG_CODE, C_CFG_NAME) VALUES ('CFG1', '托管行证券余额')");
		// Only V1 gets an import configuration, so V1 is expected to succeed with a message naming
		// CFG1, and V2 to end as a warning.
		DataServiceDb.update("INSERT INTO T_C_IC_IMP_DEPLOY (C_IC_CODE, C_CFG_CODE) VALUES ('V1', 'CFG1')");
	}

	@Test
	public void verifiesEachKnownItemForEveryPort() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001", "P002"));
		// NOPE matches no item and G1 is a group code rather than an item, so neither is expected
		// to produce a record.
		params.put("C_ITEM_CODE", Arrays.asList("V1", "NOPE", "G1", "V2"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskVerify.class.getName(), params);

		// Two portfolios times two real items gives four records.
		assertEquals(4, records.size());
		for (BEN_RECORD r : records) {
			assertTrue(r.getC_Item_Code().equals("V1") || r.getC_Item_Code().equals("V2"));
			if ("V1".equals(r.getC_Item_Code())) {
				assertEquals(BEN_RECORD.DoingType.Success, r.getC_Doing_Type());
				assertEquals("证券余额核对", r.getC_Item_Name());
				assertTrue(r.getC_Mes_Text(), r.getC_Mes_Text().contains("托管行证券余额(CFG1)"));
			} else {
				assertEquals(BEN_RECORD.DoingType.Warn, r.getC_Doing_Type());
			}
		}
		// Only the first two positions are checked, P001 then P002, so records of different
		// portfolios interleave rather than all P001 records coming first.
		assertEquals("P001", records.get(0).getC_Port_Code());
		assertEquals("P002", records.get(1).getC_Port_Code());
	}
}
