/*
 * Seeds an audited advanced algorithm PLGZ and three audited securities, then runs
 * transSecToPlCode for that rule. The Jython body maps each code in para secList to the same code
 * prefixed with PL. The checks expect one audited transfer row under PLGZ for each XCFE bond,
 * carrying the mapped public code.
 */
package com.brabelor.para.sv.secbase.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The code conversion of the audited XCFE bonds runs the rule's advanced algorithm (a Jython script) and
 * writes its codes as automatic transfers of the rule.
 */
public class SecBaseZqTransferTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:prSecBaseZqTransfer;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The script lines are joined with CRLF and the loop body is indented by two spaces. The
		// XSHG stock 600000 is seeded so that a count of two shows it was left out.
		TestRows.sql("INSERT INTO T_V_AA_ADV_ALGO (C_IDEN, C_ALGO_CODE, C_ALGO_FORMULA, N_CHECK_STATE) VALUES ('1', 'PLGZ', "
				+ "'res = {}\r\nfor sec in para[\"secList\"]:\r\n  res[sec.getC_SEC_CODE()] = \"PL\" + sec.getC_SEC_CODE()\r\nreturn res', 1)",
				"INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, C_MKT_CODE, C_SEC_VAR_CODE, N_CHECK_STATE) VALUES "
						+ "('1', '101801', 'b1', 'XCFE', 'ZQ_GZ', 1), ('2', '101802', 'b2', 'XCFE', 'ZQ_QY', 1), ('3', '600000', 's', 'XSHG', 'GP', 1)");
	}

	@Test
	public void bondsTakeTheCodesOfTheRule() throws Exception {
		String ret = YssServiceFactory.getInstance().createService(ISecBaseZqService.class).transSecToPlCode("PLGZ");
		// Success is judged by the returned text containing UpdateOK, not by an exact match.
		assertEquals(true, ret.contains("UpdateOK"));
		assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_D_MP_SEC_TRANSFER WHERE C_TRANSFER_CODE = 'PLGZ' AND N_CHECK_STATE = 1"));
		// 101801 becomes PL101801 and 101802 becomes PL101802, the prefix the script adds.
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_D_MP_SEC_TRANSFER WHERE C_SEC_CODE = '101801' AND C_PUB_CODE = 'PL101801'"));
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_D_MP_SEC_TRANSFER WHERE C_SEC_CODE = '101802' AND C_PUB_CODE = 'PL101802'"));
	}
}
