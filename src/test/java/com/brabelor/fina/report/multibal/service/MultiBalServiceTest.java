package com.brabelor.fina.report.multibal.service;

import static org.junit.Assert.assertEquals;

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
import java.util.List;
import java.util.Map;

/**
 * Multi-portfolio balance book, left side: the plans of the user's ports (names cut every five
 * characters) as a tree of plan, asset type and port, and a plan's audited subjects.
 */
public class MultiBalServiceTest {

	private static IMultiBalService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:dotherMultiBal;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST, C_DAT_CLS, D_BUILD, N_CHECK_STATE) VALUES "
						+ "('MB1', 'MB1', 'bal', 'b1', 'DAT1', DATE '2024-01-01', 1), ('MB2', 'MB2', 'other', 'b2', 'DAT1', DATE '2024-01-01', 1)",
				"INSERT INTO T_S_USER_RELA (C_IDEN, C_USER_CODE, C_POST_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES ('U1', 'mbu', 'MBP', 'MB1', 1)",
				"INSERT INTO T_E_EXEC_PLAN (C_IDEN, C_PLAN_CODE, C_PLAN_NAME, C_PLAN_TYPE, N_CHECK_STATE) VALUES "
						+ "('E1', 'PL1', 'abcdefgh', 'AO_LEVEL', 1), ('E2', 'PL2', 'second', 'AO_LEVEL', 1)",
				"INSERT INTO T_E_EXEC_PLAN_RELA (C_IDEN, C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, N_CHECK_STATE) VALUES "
						+ "('R1', 'MB1', 'AO_LEVEL', 'PL1', 1), ('R2', 'MB2', 'AO_LEVEL', 'PL2', 1)",
				"INSERT INTO T_F_SC_KM_RELA (C_IDEN, C_PLAN_CODE, C_KM_SPEC, N_CHECK_STATE) VALUES ('S1', 'PL1', '42', 1)",
				"INSERT INTO V_S_DAT_ASS_TYPE (C_DAT_CODE, C_DAT_NAME, N_ORDER) VALUES ('DAT1', 'fund', 1)",
				"INSERT INTO T_F_SC_KM (C_IDEN, C_KM_CODE, C_KM_NAME, C_KM_CODE_P, C_PLAN_CODE, N_ORDER, N_CHECK_STATE) VALUES "
						+ "('K1', '1002', 'bank', '[root]', 'PL1', 0, 1), ('K2', '1002.01', 'demand', '1002', 'PL1', 0, 1),"
						+ "('K3', '4001', 'capital', '[root]', 'PL1', 0, 0)");
		AppContext.getInstance().setLogInfo(new LoggingInfo("mbu", "MBP"));
		service = YssServiceFactory.getInstance().createService(IMultiBalService.class);
	}

	@Test
	public void plansOfTheUsersPortsFormTheLeftTree() throws Exception {
		Map<String, String> names = service.getPlanCodeName();
		assertEquals(1, names.size());
		assertEquals("abcde\nfgh", names.get("PL1"));

		List<String> nodes = new ArrayList<String>();
		for (BasePojo p : service.getLeftDataMVC().getDataList()) {
			nodes.add(((ExecPlan) p).getC_PLAN_CODE() + "<" + ((ExecPlan) p).getC_PLAN_CODE_P());
		}
		assertEquals("[PL1<[ROOT], PL1_DAT1<PL1, MB1<PL1_DAT1]", nodes.toString());

		List<String> kms = new ArrayList<String>();
		for (BasePojo p : service.getKmByPlan("PL1").getDataList()) {
			kms.add(((KM) p).getC_KM_CODE());
		}
		Collections.sort(kms);
		assertEquals("[1002, 1002.01]", kms.toString());
	}
}
