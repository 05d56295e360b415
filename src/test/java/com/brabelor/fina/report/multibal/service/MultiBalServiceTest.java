/*
 * Checks IMultiBalService against ports, user links, plans, subjects and vouchers seeded for user
 * mbu. The left-side tree and plan names come from the plans of the user's ports only. The balance
 * book rolls a period's audited vouchers up to parent subjects and leaves no rows in R_F_BM_BAL.
 * The log info must be set before the service is used.
 */
package com.brabelor.fina.report.multibal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.context.LoggingInfo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

import com.brabelor.para.ao.execplan.pojo.ExecPlan;

import dataservice.comm.pojo.KM;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-portfolio balance book, left side: the plans of the user's ports (names cut every five
 * characters) as a tree of plan, asset type and port, and a plan's audited subjects; the balance
 * book of a period rolls the audited vouchers up to the parent subjects and keeps no rows.
 */
public class MultiBalServiceTest {

	private static IMultiBalService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:MultiBalServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		String act = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, C_YEAR_MONTH, D_CHK_ACC, N_CHECK_STATE, C_DAI_CODE, C_DV_KM_CLS, "
				+ "C_DC_CODE, C_KM_CODE, C_KM_CODE_T, C_KM_NAME, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES ";
		// User mbu under post MBP is linked to MB1 only; MB1 uses plan PL1 and MB2 uses PL2, both
		// in asset type DAT1. V1 (1000) and V2 (250) are audited in February; V3 falls in March
		// and V4 has N_CHECK_STATE 0. Subject 1002.01 sits under 1002, and 4001 is unaudited.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST, C_DAT_CLS, D_BUILD, N_CHECK_STATE) VALUES "
						+ "('MB1', 'MB1', 'bal', 'b1', 'DAT1', DATE '2024-01-01', 1), ('MB2', 'MB2', 'other', 'b2', 'DAT1', DATE '2024-01-01', 1)",
				"INSERT INTO T_S_USER_RELA (C_IDEN, C_USER_CODE, C_POST_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES ('U1', 'mbu', 'MBP', 'MB1', 1)",
				"INSERT INTO T_E_EXEC_PLAN (C_IDEN, C_PLAN_CODE, C_PLAN_NAME, C_PLAN_TYPE, N_CHECK_STATE) VALUES "
						+ "('E1', 'PL1', 'abcdefgh', 'AO_LEVEL', 1), ('E2', 'PL2', 'second', 'AO_LEVEL', 1)",
				"INSERT INTO T_E_EXEC_PLAN_RELA (C_IDEN, C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES "
						+ "('R1', 'MB1', 'AO_LEVEL', 'PL1', DATE '2024-01-01', DATE '2099-12-31', 1), ('R2', 'MB2', 'AO_LEVEL', 'PL2', NULL, NULL, 1)",
				"INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DV_KM_CLS, N_FUND_WAY, N_WAY) VALUES ('D1', 'HBZJ', 'KC_ZC', 1, 1), ('D2', 'SSZB', 'KC_QY', -1, -1)",
				act + "('V1', 'MB1', '202402', DATE '2024-02-10', 1, 'HBZJ', 'KC_ZC', 'CNY', '1002.01', '1002.01', 'demand', 1, 0, 1000, 1000),"
						+ "('V2', 'MB1', '202402', DATE '2024-02-20', 1, 'HBZJ', 'KC_ZC', 'CNY', '1002.01', '1002.01', 'demand', 1, 0, 250, 250),"
						+ "('V3', 'MB1', '202403', DATE '2024-03-01', 1, 'HBZJ', 'KC_ZC', 'CNY', '1002.01', '1002.01', 'demand', 1, 0, 7, 7),"
						+ "('V4', 'MB1', '202402', DATE '2024-02-20', 0, 'HBZJ', 'KC_ZC', 'CNY', '1002.01', '1002.01', 'demand', 1, 0, 9, 9)",
				"INSERT INTO T_F_SC_KM_RELA (C_IDEN, C_PLAN_CODE, C_KM_SPEC, N_CHECK_STATE) VALUES ('S1', 'PL1', '42', 1)",
				"INSERT INTO V_S_DAT_ASS_TYPE (C_DAT_CODE, C_DAT_NAME, N_ORDER) VALUES ('DAT1', 'fund', 1)",
				"INSERT INTO T_F_SC_KM (C_IDEN, C_KM_CODE, C_KM_NAME, C_KM_CODE_P, C_PLAN_CODE, N_ORDER, N_CHECK_STATE) VALUES "
						+ "('K1', '1002', 'bank', '[root]', 'PL1', 0, 1), ('K2', '1002.01', 'demand', '1002', 'PL1', 0, 1),"
						+ "('K3', '4001', 'capital', '[root]', 'PL1', 0, 0)");
		// The inserted subject rows lack class, currency, direction and the detail flag, so one
		// update gives all of them the same values.
		TestRows.sql("UPDATE T_F_SC_KM SET C_DV_KM_CLS = 'KC_ZC', C_DC_CODE = 'CNY', C_DV_JD_WAY = 'JD_J', N_DETAIL = 1");
		// The user and post set here decide which ports, and so which plans, the service answers.
		AppContext.getInstance().setLogInfo(new LoggingInfo("mbu", "MBP"));
		service = YssServiceFactory.getInstance().createService(IMultiBalService.class);
	}

	@Test
	public void plansOfTheUsersPortsFormTheLeftTree() throws Exception {
		// Only PL1 appears, since PL2 is reached only through MB2, which mbu is not linked to.
		Map<String, String> names = service.getPlanCodeName();
		assertEquals(1, names.size());
		// The name abcdefgh gets a line break after its fifth character.
		assertEquals("abcde\nfgh", names.get("PL1"));

		List<String> nodes = new ArrayList<String>();
		for (BasePojo p : service.getLeftDataMVC().getDataList()) {
			nodes.add(((ExecPlan) p).getC_PLAN_CODE() + "<" + ((ExecPlan) p).getC_PLAN_CODE_P());
		}
		// The tree has three levels: the plan under [ROOT], then a type node named plan code,
		// underscore and asset type code under the plan, then the port under the type node.
		assertEquals("[PL1<[ROOT], PL1_DAT1<PL1, MB1<PL1_DAT1]", nodes.toString());

		List<String> kms = new ArrayList<String>();
		for (BasePojo p : service.getKmByPlan("PL1").getDataList()) {
			kms.add(((KM) p).getC_KM_CODE());
		}
		// Sorted because the order the service returns is not part of the check.
		Collections.sort(kms);
		// Subject 4001 is left out because its N_CHECK_STATE is 0.
		assertEquals("[1002, 1002.01]", kms.toString());
	}

	@Test
	public void balanceBookRollsTheAuditedVouchersOfThePeriodUp() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		// QUERY holds JSON text; an empty c_KM_Code sets no subject filter.
		para.put("QUERY", "{\"c_Set_Code\":\"MB1\",\"d_Start_Date\":\"2024-02-01\",\"d_End_Date\":\"2024-02-29\",\"c_KM_Code\":\"\"}");
		List<String> rows = service.getBalanceBook(para);
		assertEquals(2, rows.size());
		String[] bank = rows.get(0).split("\t");
		String[] demand = rows.get(1).split("\t");
		assertEquals("1002", bank[1]);
		assertEquals("1002.01", demand[1]);
		// Column 3 of the child's line names its parent subject 1002.
		assertEquals("1002", demand[3]);
		// 1000 + 250 = 1250.0: V3 falls outside the period and V4 is unaudited. The parent has no
		// vouchers of its own and shows its child's sum.
		assertTrue(rows.get(0).contains(";R\t1250.0;R"));
		assertTrue(rows.get(1).contains(";R\t1250.0;R"));
		assertEquals(0, TestRows.count("SELECT COUNT(*) FROM R_F_BM_BAL"));
	}

	@Test
	public void balanceBookWithoutASubjectFilterListsAllSubjects() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		// The c_KM_Code key is left out entirely and gives the same two subjects as an empty
		// value.
		para.put("QUERY", "{\"c_Set_Code\":\"MB1\",\"d_Start_Date\":\"2024-02-01\",\"d_End_Date\":\"2024-02-29\"}");
		assertEquals(2, service.getBalanceBook(para).size());
	}
}
