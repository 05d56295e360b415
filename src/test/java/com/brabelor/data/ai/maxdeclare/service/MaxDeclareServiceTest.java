/*
 * Seeds two orgs and one dictionary entry, then checks the maximum-declaration settings. Saving a
 * mixed list stores two manager links and a threshold row. The links come back without the
 * threshold row, with names filled in from the seeded org and dictionary rows. Saving a new
 * threshold changes the value read back while the links stay as they were.
 */
package com.brabelor.data.ai.maxdeclare.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ai.maxdeclare.pojo.MaxDeclareSet;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Maximum-declaration settings: manager links (named from the org and dictionary) and the
 * threshold kept in the row of org '%'.
 */
public class MaxDeclareServiceTest {

	private static IMaxDeclareService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:MaxDeclareServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IMaxDeclareService.class);
		// Seed rows go in through a pooled connection of the started framework. The finally block
		// returns that connection to the pool even if an insert throws.
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_BI_ORG (C_IDEN, C_ORG_CODE, C_ORG_NAME) VALUES ('1', 'M1', '甲基金管理')");
			st.executeUpdate("INSERT INTO T_P_BI_ORG (C_IDEN, C_ORG_CODE, C_ORG_NAME) VALUES ('2', 'M2', '乙基金管理')");
			st.executeUpdate("INSERT INTO T_S_DV_VOC (C_IDEN, C_DV_CODE, C_DV_NAME) VALUES ('1', 'GLR_JJ', '基金管理人')");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Each setting gets an org name built from its org code, plus fixed update fields.
	 */
	private static MaxDeclareSet set(String manager, String type, String org) {
		MaxDeclareSet s = new MaxDeclareSet();
		s.setC_MANAGER_CODE(manager);
		s.setC_DV_MANAGER_TYPE(type);
		s.setC_ORG_CODE(org);
		s.setC_ORG_NAME("机构" + org);
		s.setC_UPDATE_BY("wang");
		s.setC_UPDATE_TIME("20240102 10:00:00");
		return s;
	}

	@Test
	public void linksAreNamedAndThresholdIsKeptApart() {
		List<MaxDeclareSet> rows = new ArrayList<MaxDeclareSet>();
		rows.add(set("M1", "GLR_JJ", "O1"));
		rows.add(set("M2", "GLR_JJ", "O2"));
		// The row of org '%' carries the threshold, 30, in its type field, and the link query is
		// expected to leave it out.
		rows.add(set("QYZT_ENAB", "30", "%"));
		assertEquals("success", service.saveReaTableDatas(rows));

		List<MaxDeclareSet> links = service.getReaTableDatas();
		assertEquals(2, links.size());
		for (MaxDeclareSet s : links) {
			if ("M1".equals(s.getC_MANAGER_CODE())) {
				// Names come from the seeded rows: the manager name from T_P_BI_ORG by code M1,
				// and the type name from T_S_DV_VOC by GLR_JJ.
				assertEquals("甲基金管理", s.getC_MANAGER_NAME());
				assertEquals("基金管理人", s.getC_DV_MANAGER_TYPE_NAME());
			}
		}
		assertEquals("30", service.getMaxValue());

		List<MaxDeclareSet> threshold = new ArrayList<MaxDeclareSet>();
		threshold.add(set("QYZT_ENAB", "50", "%"));
		// Saving only a new threshold row changes the value to 50, and the two links are still
		// there afterwards.
		service.saveMaxValue(threshold);
		assertEquals("50", service.getMaxValue());
		assertEquals(2, service.getReaTableDatas().size());
	}
}
