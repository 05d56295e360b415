/*
 * Seeds three dictionary indicators X1 to X3, saves X1 on plan PL1 and X2 on PL2 through the
 * service, and then queries PL1 twice. One query gives the dictionary indicators not set on the
 * plan, the other gives those that are set. Both queries use the same condition map.
 */
package com.brabelor.para.ao.netindicators.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.netindicators.pojo.NetIndicators;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Valuation indicators of an execution plan: the indicators set on the plan, and the dictionary
 * indicators not yet set on it.
 */
public class IndexServiceTest {

	private static IIndexService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:IndexServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IIndexService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// These three rows are the whole dictionary, so every not-set list is drawn from X1,
			// X2 and X3.
			st.executeUpdate("INSERT INTO T_S_INDEX (C_IDEN, C_INDEX_CODE, C_INDEX_NAME) VALUES ('1', 'X1', '单位净值')");
			st.executeUpdate("INSERT INTO T_S_INDEX (C_IDEN, C_INDEX_CODE, C_INDEX_NAME) VALUES ('2', 'X2', '累计净值')");
			st.executeUpdate("INSERT INTO T_S_INDEX (C_IDEN, C_INDEX_CODE, C_INDEX_NAME) VALUES ('3', 'X3', '资产净值')");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void setAndNotYetSetIndicatorsOfAPlan() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(ind("PL1", "X1"));
		rows.add(ind("PL2", "X2"));
		service.insert(rows);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "NetIndicators");
		cond.put("C_PLAN_CODE", "PL1");
		// X2 is set on PL2 but still counts as not set for PL1, so the check is made per plan. The
		// expected order is by index code.
		List<BasePojo> notSet = service.getIndexByPlanNotExists(cond).getDataList();
		assertEquals(2, notSet.size());
		assertEquals("X2", ((NetIndicators) notSet.get(0)).getC_INDEX_CODE());
		assertEquals("X3", ((NetIndicators) notSet.get(1)).getC_INDEX_CODE());

		// Only PL1's own indicator X1 comes back.
		List<BasePojo> set = service.getShowInfoRows(cond).getDataList();
		assertEquals(1, set.size());
		assertEquals("X1", ((NetIndicators) set.get(0)).getC_INDEX_CODE());
	}

	/**
	 * Sets only plan and index code.
	 */
	private static NetIndicators ind(String plan, String code) {
		NetIndicators r = new NetIndicators();
		r.setC_PLAN_CODE(plan);
		r.setC_INDEX_CODE(code);
		return r;
	}
}
