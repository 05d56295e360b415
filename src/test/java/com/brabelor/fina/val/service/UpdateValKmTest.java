/*
 * Seeds one port P001, its AO_LEVEL plan KM1, and a DAI setting SSZB whose N_CODE_PTCLS is 1. It
 * also seeds a subject 4001.01 whose C_PORT_CLS_CODE holds the class type FJ rather than a class
 * code, two port classes P001A and P001B of type FJ, and one accounting row per class with a blank
 * subject code. UpdateKm then runs for the port and day, and the test counts the rows that now
 * carry the subject.
 */
package com.brabelor.fina.val.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.fina.val.service.impl.UpdateValKm;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The subject conversion writes each subject's code onto the accounting rows its settings match; a
 * subject set by port class type matches the rows of every class of that type the port holds.
 */
public class UpdateValKmTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:UpdateValKmTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The plan relation spans 2024-01-01 to 2099-12-31 and both accounting rows fall on
		// 2024-01-02, the day the conversion is run for; every seeded row has N_CHECK_STATE 1.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, N_CHECK_STATE) VALUES ('1', 'P001', 'one', DATE '2024-01-01', 1)",
				"INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
						+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2024-01-01', DATE '2099-12-31', 1)",
				"INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_ISSUE, N_CODE_DUR, N_CODE_PTCLS, N_CODE_ACC, N_CODE_SEC, N_CODE_FEE,"
						+ " N_CODE_NET, N_VAR_DT, N_MKT, N_VAR_SEC, N_VAR_ACC, N_VAR_FEE, N_VAR_DS, N_CODE_CHAN, N_CODE_DTA, N_VAR_INV, N_CHECK_STATE)"
						+ " VALUES ('1', 'KM1', 'SSZB', 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1)",
				"INSERT INTO T_F_SC_KM (C_IDEN, C_PLAN_CODE, C_KM_CODE, C_KM_NAME, C_KM_CODE_P, C_DV_JD_WAY, C_DC_CODE, C_DV_KM_CLS, C_DAI_CODE,"
						+ " C_PORT_CLS_CODE, N_ORDER, N_DETAIL, N_CHECK_STATE) VALUES ('1', 'KM1', '4001.01', 'shares', '4001', 'JD_D', 'CNY', 'KC_QY',"
						+ " 'SSZB', 'FJ', 1, 1, 1)",
				"INSERT INTO T_P_AA_PORT_CLS (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_PORT_CLS_NAME, C_DV_PORT_CLS, C_DC_CODE, N_CHECK_STATE)"
						+ " VALUES ('1', 'P001', 'P001A', 'class A', 'FJ', 'CNY', 1), ('2', 'P001', 'P001B', 'class B', 'FJ', 'CNY', 1)",
				"INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_TRADE, D_CHK_ACC, C_DAI_CODE, C_DV_KM_CLS, C_DC_CODE, C_PORT_CLS_CODE,"
						+ " C_KM_CODE, C_DATA_IDF, C_DVA_ITEM_CODE, N_CHECK_STATE) VALUES "
						+ "('V1', 'P001', DATE '2024-01-02', DATE '2024-01-02', 'SSZB', 'KC_QY', 'CNY', 'P001A', ' ', 'Z', 'TA', 1),"
						+ "('V2', 'P001', DATE '2024-01-02', DATE '2024-01-02', 'SSZB', 'KC_QY', 'CNY', 'P001B', ' ', 'Z', 'TA', 1)");
	}

	@Test
	public void subjectByClassTypeMatchesEveryClassOfThePort() throws Exception {
		// Converts the subjects of port P001 for 2024-01-02; the last argument is passed as an
		// empty string.
		new UpdateValKm().UpdateKm("P001", YssFun.toDate("2024-01-02"), "");
		// Both rows must get 4001.01: the subject is set by type FJ, and P001A and P001B are both
		// classes of that type.
		assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = 'P001' AND C_KM_CODE = '4001.01'"));
	}
}
