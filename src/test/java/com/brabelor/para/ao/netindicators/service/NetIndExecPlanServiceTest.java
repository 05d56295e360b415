/*
 * Seeds portfolios, clearing portfolios, execution plans and plan relations, then builds the plan
 * tree for two plan types. The tree helper flattens each result into node/parent pairs, so both
 * the contents and the order of the list are asserted. Node codes carry an a prefix, and root
 * nodes have [root] as their parent.
 */
package com.brabelor.para.ao.netindicators.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.execplan.pojo.ExecPlan;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

/**
 * The plan tree of the indicator settings: the plans of a type as roots, each followed by the
 * clearing portfolios related to it by an audited relation.
 */
public class NetIndExecPlanServiceTest {

	private static INetIndExecPlanService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:NetIndExecPlanServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(INetIndExecPlanService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// P003 is not added to R_D_CLR_PORT below, so it is not a clearing portfolio.
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME_ST, N_CHECK_STATE) VALUES ('1', 'P001', '组一', 1), ('2', 'P002', '组二', 1), ('3', 'P003', '组三', 1)");
			st.executeUpdate("INSERT INTO R_D_CLR_PORT (C_PORT_CODE) VALUES ('P001'), ('P002')");
			// PL2 is unaudited but still of type NETIND. PL3 is of type OTHER.
			st.executeUpdate("INSERT INTO T_E_EXEC_PLAN (C_IDEN, C_PLAN_CODE, C_PLAN_NAME, C_PLAN_TYPE, N_CHECK_STATE) VALUES "
					+ "('1', 'PL1', '方案一', 'NETIND', 1), ('2', 'PL2', '方案二', 'NETIND', 0), ('3', 'PL3', '其他', 'OTHER', 1)");
			// The P002-PL2 relation is unaudited. The P003-PL2 relation is audited, but P003 is
			// not a clearing portfolio. This explains why PL2 appears as a root with no children
			// in the expected tree.
			st.executeUpdate("INSERT INTO T_E_EXEC_PLAN_RELA (C_IDEN, C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, N_CHECK_STATE) VALUES "
					+ "('1', 'P001', 'NETIND', 'PL1', 1), ('2', 'P002', 'NETIND', 'PL1', 1), ('3', 'P002', 'NETIND', 'PL2', 0), "
					+ "('4', 'P003', 'NETIND', 'PL2', 1), ('5', 'P001', 'OTHER', 'PL3', 1)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void plansOfATypeWithTheirPortfolios() {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("C_PLAN_TYPE", "NETIND");
		QueryRes res = service.getTreeViewDataNetInd(cond);
		assertEquals("Success", res.getOperRes());
		// PL1 is followed by P001 and P002, and PL3 of the other type is absent.
		assertEquals("aPL1/[root] aP001/aPL1 aP002/aPL1 aPL2/[root]", tree(res));
		// The second node, P001, carries the portfolio's short name in C_PLAN_NAME.
		assertEquals("组一", ((ExecPlan) res.getDataList().get(1)).getC_PLAN_NAME());

		cond.put("C_PLAN_TYPE", "OTHER");
		// The same P001 appears under PL3 through its OTHER relation.
		assertEquals("aPL3/[root] aP001/aPL3", tree(service.getTreeViewDataNetInd(cond)));
	}

	/**
	 * Joins the pairs with single spaces, with no leading space, in the order the service returned
	 * them.
	 */
	private static String tree(QueryRes res) {
		StringBuilder b = new StringBuilder();
		for (BasePojo p : res.getDataList()) {
			ExecPlan e = (ExecPlan) p;
			b.append(b.length() == 0 ? "" : " ").append(e.getC_NODE_CODE()).append("/").append(e.getC_NODE_CODE_P());
		}
		return b.toString();
	}
}
