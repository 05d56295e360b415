/*
 * Seeds three dictionary indicators and saves indicator settings for two plans. It then asks which
 * dictionary indicators each plan lacks, including a plan with no settings at all. It also checks
 * that a dataClass naming no known pojo is refused.
 */
package com.brabelor.para.ao.netindicators.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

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
 * Indicator settings of execution plans: the dictionary indicators a plan has not set yet.
 */
public class NetIndServiceTest {

	private static INetIndService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:NetIndServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(INetIndService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// X1 to X3 make up the whole dictionary that the not-set lists are drawn from.
			st.executeUpdate("INSERT INTO T_S_INDEX (C_IDEN, C_INDEX_CODE, C_INDEX_NAME) VALUES "
					+ "('1', 'X1', '单位净值'), ('2', 'X2', '累计净值'), ('3', 'X3', '资产净值')");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void indicatorsNotYetSetOnAPlan() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(ind("PL1", "X1"));
		rows.add(ind("PL1", "X3"));
		rows.add(ind("PL2", "X2"));
		// PL1 gets X1 and X3, and PL2 gets X2.
		service.insert(rows);

		// PL1 lacks only X2.
		List<BasePojo> notSet = service.getIndexByPlanNotExists(cond("PL1", "NetIndicators"));
		assertEquals(1, notSet.size());
		assertEquals("X2", ((NetIndicators) notSet.get(0)).getC_INDEX_CODE());
		// PL2 lacks X1 and X3.
		assertEquals(2, service.getIndexByPlanNotExists(cond("PL2", "NetIndicators")).size());
		// PL9 has no settings, so all three dictionary indicators are returned.
		assertEquals(3, service.getIndexByPlanNotExists(cond("PL9", "NetIndicators")).size());
		try {
			// The data class is not a known pojo, so any exception counts as success.
			service.getIndexByPlanNotExists(cond("PL1", "NoSuchPojo"));
			fail("an unknown data class must be refused");
		} catch (Exception expected) {
		}
	}

	/**
	 * Builds the condition map for one plan, naming the pojo through dataClass.
	 */
	private static HashMap<String, Object> cond(String plan, String dataClass) {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", dataClass);
		cond.put("C_PLAN_CODE", plan);
		return cond;
	}

	private static NetIndicators ind(String plan, String code) {
		NetIndicators r = new NetIndicators();
		r.setC_PLAN_CODE(plan);
		r.setC_INDEX_CODE(code);
		return r;
	}
}
