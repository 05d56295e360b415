/*
 * Runs against an H2 in-memory database in Oracle mode, seeded once in init with plan KP1's parent
 * subject 1002 and its child 1002.01 plus their aux rows. One test reads the plan's subjects
 * through KMDao, sends only the parent back to updateById and counts them again. The other runs
 * the sub-node statement from KMSqlBuilder directly on a pooled connection. Rows a test inserts
 * stay in the shared database for the rest of the class.
 */
package com.brabelor.fina.sc.km.dao;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

import dataservice.comm.pojo.KM;

/**
 * Subjects of a plan: updating a parent subject refreshes its sub-subjects in the cache, and its
 * sub-subjects take the parent's order.
 */
public class KMDaoTest {

	@BeforeClass
	public static void init() throws Exception {
		// Set before Application.init runs; DB_CLOSE_DELAY=-1 keeps the H2 in-memory database
		// alive while no connection is open, so the seeded rows survive until the tests run.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:kmDao;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_F_SC_KM (C_IDEN, C_PLAN_CODE, C_KM_CODE, C_KM_NAME, C_KM_CODE_P, N_ORDER, N_DETAIL, N_CHECK_STATE) VALUES "
				+ "('K1', 'KP1', '1002', 'bank', '[root]', 0, 0, 1), ('K2', 'KP1', '1002.01', 'demand', '1002', 0, 1, 1)",
				"INSERT INTO T_F_SC_KM_AUX (C_IDEN, C_PLAN_CODE, C_KM_CODE, N_ORDER) VALUES ('A1', 'KP1', '1002', 0), ('A2', 'KP1', '1002.01', 0)");
	}

	@Test
	public void subjectsQueryAfterUpdatingTheirParent() throws Exception {
		KMDao dao = new KMDao(DbPoolFactory.getInstance().getPool(), new KMSqlBuilder());
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("C_PLAN_CODE", "KP1");
		List<BasePojo> upd = new ArrayList<BasePojo>();
		for (BasePojo p : dao.queryByCondition(para, KM.class)) {
			if ("1002".equals(((KM) p).getC_KM_CODE())) {
				upd.add(p);
			}
		}
		// The parent goes back unchanged, so both subjects must still come back from the next
		// query: 2.
		dao.updateById(upd);
		assertEquals(2, dao.queryByCondition(para, KM.class).size());
	}

	@Test
	public void subSubjectsTakeTheParentsNewOrder() throws Exception {
		TestRows.sql("INSERT INTO T_F_SC_KM (C_IDEN, C_PLAN_CODE, C_KM_CODE, C_KM_CODE_P, N_ORDER, N_ORDER_P) VALUES "
				+ "('B1', 'KP2', '1002', '[root]', 1, 0), ('B2', 'KP2', '1002.01', '1002', 0, 0)");
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			PreparedStatement pst = conn.prepareStatement(new KMSqlBuilder().buildUpdateSubNodeBhSql());
			// Both placeholders are bound to the parent's id B1.
			pst.setString(1, "B1");
			pst.setString(2, "B1");
			pst.executeUpdate();
			pst.close();
		} finally {
			pool.releaseConnection(conn);
		}
		// TestRows.count yields the query's first value, here B2's N_ORDER_P: seeded as 0, it must
		// now be 1, the N_ORDER of its parent B1.
		assertEquals(1, TestRows.count("SELECT N_ORDER_P FROM T_F_SC_KM WHERE C_IDEN = 'B2'"));
	}
}
