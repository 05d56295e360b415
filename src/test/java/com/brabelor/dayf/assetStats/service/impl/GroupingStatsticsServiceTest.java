/*
 * Verifies that the grouping statistics service turns the checked split trade types into REPORT
 * vocabulary rows named from the trade mode table. setUp seeds split rows for two ports and three
 * trade types, one of them unchecked, plus the names of those types. The test passes a pooled
 * connection to queryData, collects each returned row as text into a sorted set and releases the
 * connection afterwards.
 */
package com.brabelor.dayf.assetStats.service.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dayf.assetStats.service.IGroupingStatsticsService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * Grouping statistics: the checked split trade types of T_P_AA_GROUP_SPLIT, named from the trade mode view, through the registry.
 */
public class GroupingStatsticsServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:groupingStatsticsServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// TAXS_SG is split for both P1 and P2; TAXS_ZR has N_CHECK_STATE 0 and so is unchecked.
		exec("INSERT INTO T_P_AA_GROUP_SPLIT (C_IDEN, C_PORT_CODE, C_TD_TYPE, N_CHECK_STATE) VALUES ('1', 'P1', 'TAXS_SG', 1),"
				+ " ('2', 'P2', 'TAXS_SG', 1), ('3', 'P1', 'TAXS_SH', 1), ('4', 'P1', 'TAXS_ZR', 0)");
		exec("INSERT INTO T_S_DT_TD_MODE (C_DT_CODE, C_DT_NAME) VALUES ('TAXS_SG', '申购'), ('TAXS_SH', '赎回'), ('TAXS_ZR', '转入')");
	}

	/** Each checked split type once, as a REPORT vocabulary row named after its trade mode; unchecked ones are left out. */
	@Test
	public void splitTypes() throws Exception {
		IGroupingStatsticsService service = YssServiceFactory.getInstance().createService(IGroupingStatsticsService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		// A TreeSet sorts the collected strings, so the assertion does not depend on the order of
		// the result rows; it also merges identical strings.
		java.util.TreeSet<String> got = new java.util.TreeSet<String>();
		// queryData gets null as its first argument and the caller's connection; the ResultSet
		// closes through try-with-resources before finally returns the connection.
		try (ResultSet rs = service.queryData(null, conn)) {
			while (rs.next()) {
				got.add(rs.getString("C_DV_CODE") + "=" + rs.getString("C_DV_NAME") + "/" + rs.getString("C_DV_TYPE"));
			}
		} finally {
			pool.releaseConnection(conn);
		}
		// Expected: TAXS_SG and TAXS_SH with their names from T_S_DT_TD_MODE and type REPORT;
		// TAXS_ZR is absent because it is unchecked.
		assertEquals("[TAXS_SG=申购/REPORT, TAXS_SH=赎回/REPORT]", got.toString());
	}

	private static void exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql)) {
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
