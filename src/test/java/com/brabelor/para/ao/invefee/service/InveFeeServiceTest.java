/*
 * Two tests share one in-memory database and service. The first saves two fees for portfolio IF1,
 * each with two parameters, then checks the parent algorithm codes, audits one fee by code and
 * deletes the other. The second seeds tables with TestRows.sql and copies an audited fee to two
 * portfolios. The count helper takes a pooled connection for each call and returns it in a finally
 * block.
 */
package com.brabelor.para.ao.invefee.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.para.ao.invefee.service.impl.InveFeeService;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Operating fees: saved with their parameters, audited and deleted by portfolio and fee code.
 */
public class InveFeeServiceTest {

	private static IInveFeeService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:InveFeeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IInveFeeService.class);
	}

	@Test
	public void feeWithParamsAuditedAndDeletedByCode() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(fee("FEE1", "ALGO_B"));
		rows.add(fee("FEE2", "ALGO_A"));
		service.insert(rows);
		// Two fees with two parameters each make 4 parameter rows.
		assertEquals(4, count("SELECT COUNT(*) FROM T_P_AB_INVE_PARA"));
		// The fees were inserted with ALGO_B first, but the codes are expected comma-joined in
		// ascending order.
		assertEquals("ALGO_A,ALGO_B", service.getParentAlgoCode("IF1"));
		// A portfolio without fees gives an empty string.
		assertEquals("", service.getParentAlgoCode("IF2"));

		// One row is expected to be affected, and only FEE1 is audited.
		assertEquals(1, service.auditeInveFee("IF1", "FEE1", 1));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "InveFee");
		cond.put("ARRAY_C_PORT_CODE", "IF1");
		// Each fee of IF1 is checked: FEE1 is expected to have audit state 1 and the rest 0.
		for (BasePojo p : service.queryListByCondition(cond)) {
			InveFee f = (InveFee) p;
			assertEquals("FEE1".equals(f.getC_FEE_CODE()) ? 1 : 0, f.getAuditState());
		}

		// Deleting FEE2 is expected to affect one fee row.
		assertEquals(1, service.deleteByCode("IF1", "FEE2"));
		assertEquals("ALGO_B", service.getParentAlgoCode("IF1"));
		// Deleting FEE2 also removes its two parameters, so 4 - 2 = 2 remain.
		assertEquals(2, count("SELECT COUNT(*) FROM T_P_AB_INVE_PARA"));
	}

	@Test
	public void copyUnderReviewReachesEveryTargetPort() throws Exception {
		// Seeds the investFee function row with N_CHECK 1, two audited target portfolios and one
		// audited source fee on T0.
		TestRows.sql("INSERT INTO T_S_FUN (C_FUN_CODE, N_CHECK) VALUES ('investFee', 1)",
				"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, D_BUILD, N_CHECK_STATE) VALUES ('T1', 'T1', DATE '2024-01-02', 1), ('T2', 'T2', DATE '2024-01-02', 1)",
				"INSERT INTO T_P_AB_INVE_FEE (C_IDEN, C_PORT_CODE, C_FEE_CODE, C_ALGO_CODE, N_CHECK_STATE) VALUES ('T0', 'T0', 'FEE9', 'ALGO9', 1)");
		((InveFeeService) service).copy("T0", new String[] { "T1", "T2" }, "FEE9@ALGO9", "copyInveFee", "0");
		// Each target gets one copy, and the copies are expected with check state 0.
		assertEquals(2, count("SELECT COUNT(*) FROM T_P_AB_INVE_FEE WHERE C_PORT_CODE IN ('T1', 'T2') AND N_CHECK_STATE = 0"));
	}

	private static int count(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Every fee belongs to IF1 and carries the parameters RATE and DAYS, each with value 1.
	 */
	private static InveFee fee(String code, String algo) {
		InveFee f = new InveFee();
		f.setC_PORT_CODE("IF1");
		f.setC_FEE_CODE(code);
		f.setC_ALGO_CODE(algo);
		List<InvePara> paras = new ArrayList<InvePara>();
		for (String p : new String[] {"RATE", "DAYS"}) {
			InvePara para = new InvePara();
			para.setC_PARA_CODE(p);
			para.setC_PARA_VALUE("1");
			paras.add(para);
		}
		f.setParaList(paras);
		return f;
	}
}
