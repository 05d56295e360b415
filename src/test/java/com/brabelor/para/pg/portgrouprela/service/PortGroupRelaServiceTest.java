/*
 * Exercises the portfolio-group relation service against an in-memory database that init() seeds
 * with two audited groups, GR1 and GR2. The static service and the database live for the whole
 * class, so each test works on its own port codes (PA/PB, PC to PE, PR to PT, PU/PX, and PL/PM
 * under GR3). Relations are built with rela(), written through insert or updateById, and read back
 * with queryPortGroup or queryByGroup, whose rows carry the group name taken from T_P_AB_GROUP.
 * Copying and port rights are reached through the implementation class, and the run log and
 * relation table are checked with plain SQL.
 */
package com.brabelor.para.pg.portgrouprela.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.pg.portgrouprela.pojo.PortGroupRela;
import com.brabelor.para.pg.portgrouprela.service.impl.PortGroupRelaService;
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
 * Portfolio-group relations: the groups of a portfolio with their names, the groups themselves, and the
 * copy of a portfolio's audited relations to other portfolios, refused once they are there.
 */
public class PortGroupRelaServiceTest {

	/**
	 * Created once in init() and shared by every test; it works on whatever the earlier tests left
	 * in the database.
	 */
	private static IPortGroupRelaService service;

	@BeforeClass
	public static void init() throws Exception {
		// MODE=Oracle lets Oracle-style SQL run on H2. DB_CLOSE_DELAY=-1 keeps the in-memory
		// database alive after the connection is released, so the groups inserted below stay
		// visible to every test. The property is set before Application.init() so the application
		// is started on this database.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:PortGroupRelaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IPortGroupRelaService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// Both groups are inserted audited (N_CHECK_STATE 1) and with names, because the tests
			// expect these names on relation rows that rela() creates without one.
			st.executeUpdate("INSERT INTO T_P_AB_GROUP (C_IDEN, C_GROUP_CODE, C_GROUP_NAME, N_CHECK_STATE) VALUES ('1', 'GR1', '权益群组', 1)");
			st.executeUpdate("INSERT INTO T_P_AB_GROUP (C_IDEN, C_GROUP_CODE, C_GROUP_NAME, N_CHECK_STATE) VALUES ('2', 'GR2', '固收群组', 1)");
		} finally {
			// The connection is released in finally, so a failed insert still returns it to the
			// pool.
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void groupsOfAPortfolio() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		// PA gets two groups and PB gets one, so the query by port below must leave out PB's row.
		rows.add(rela("GR1", "PA"));
		rows.add(rela("GR1", "PB"));
		rows.add(rela("GR2", "PA"));
		service.insert(rows);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "PortGroupRela");
		cond.put("ARRAY_C_PORT_CODE", "PA");
		// ARRAY_C_PORT_CODE takes a single code here; the copy test passes a comma-separated list,
		// "PD,PE".
		List<BasePojo> ofPa = service.queryPortGroup(cond, null).getDataList();
		assertEquals(2, ofPa.size());
		// The name was never set on the relation, so it must have been joined in from the GR1
		// group row; GR1's row comes first and GR2's second.
		assertEquals("权益群组", ((PortGroupRela) ofPa.get(0)).getC_GROUP_NAME());
		assertEquals("GR2", ((PortGroupRela) ofPa.get(1)).getC_GROUP_CODE());

		HashMap<String, Object> groups = new HashMap<String, Object>();
		groups.put("dataClass", "PortGroupRela");
		groups.put("C_GROUP_CODE", "GR2");
		// Filtering on GR2 answers exactly one row, and that row carries GR2's name.
		List<BasePojo> found = service.queryByGroup(groups, null).getDataList();
		assertEquals(1, found.size());
		assertEquals("固收群组", ((PortGroupRela) found.get(0)).getC_GROUP_NAME());
	}

	@Test
	public void copiesTheAuditedGroupsOfAPortfolio() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(rela("GR1", "PC"));
		rows.add(rela("GR2", "PC"));
		service.insert(rows);
		HashMap<String, Object> ofPc = new HashMap<String, Object>();
		ofPc.put("dataClass", "PortGroupRela");
		ofPc.put("ARRAY_C_PORT_CODE", "PC");
		List<BasePojo> pc = service.queryPortGroup(ofPc, null).getDataList();
		// only the relation to GR1 is audited; the unaudited one is not copied
		service.auditById(pc.subList(0, 1));

		((PortGroupRelaService) service).copy("PC", new String[] { "PD", "PE" }, "portGroupRela", "copyProc");

		HashMap<String, Object> ofPd = new HashMap<String, Object>();
		ofPd.put("dataClass", "PortGroupRela");
		ofPd.put("ARRAY_C_PORT_CODE", "PD,PE");
		List<BasePojo> copied = service.queryPortGroup(ofPd, null).getDataList();
		// PC has two relations, but only the audited GR1 relation is copied, so two rows result:
		// one for PD and one for PE.
		assertEquals(2, copied.size());
		PortGroupRela pd = (PortGroupRela) copied.get(0);
		assertEquals("GR1", pd.getC_GROUP_CODE());
		assertEquals("PD", pd.getC_PORT_CODE());
		// The copy keeps the group name from the source group: GR1's name.
		assertEquals("权益群组", pd.getC_GROUP_NAME());
		assertEquals("PE", ((PortGroupRela) copied.get(1)).getC_PORT_CODE());

		// a second copy is refused for each target, which keeps one row per group
		((PortGroupRelaService) service).copy("PC", new String[] { "PD", "PE" }, "portGroupRela", "copyAgain");
		// After the refused second copy, PD and PE still hold two rows between them, not four.
		assertEquals(2, service.queryPortGroup(ofPd, null).getDataList().size());
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		// One refusal message per target is logged under the second copy's execution code, so two
		// targets give a count of 2.
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM T_S_RUN_LOG"
				+ " WHERE C_EXEC_CODE = 'copyAgain' AND C_MES_DETAIL LIKE '%已有数据，不允许进行复制！%'")) {
			rs.next();
			assertEquals(2, rs.getInt(1));
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void copyUnderReviewReachesEveryTargetPort() throws Exception {
		// The function row marks portGroupRela with N_CHECK 1, and RV is an audited GR1 relation
		// in PR that serves as the copy source.
		TestRows.sql("INSERT INTO T_S_FUN (C_FUN_CODE, N_CHECK) VALUES ('portGroupRela', 1)",
				"INSERT INTO T_P_AB_GROUP_RELA (C_IDEN, C_GROUP_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES ('RV', 'GR1', 'PR', 1)");
		((PortGroupRelaService) service).copy("PR", new String[] { "PS", "PT" }, "portGroupRela", "copyReview", "0");
		assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_P_AB_GROUP_RELA WHERE C_PORT_CODE IN ('PS', 'PT') AND N_CHECK_STATE = 0"));
	}

	@Test
	public void portsWithoutRightsAreNotSelectableForAnEmptyGroup() throws Exception {
		// Rights are granted to the user of the running context, so the filter below sees the
		// grant to PU.
		String user = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode();
		TestRows.sql("INSERT INTO T_S_USER_RELA (C_IDEN, C_USER_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES ('UR', '" + user + "', 'PU', 1)");
		List<Port> ports = new ArrayList<Port>();
		for (String code : new String[] { "PU", "PX" }) {
			Port port = new Port();
			port.setC_PORT_CODE(code);
			ports.add(port);
		}
		// With an empty list as the second argument, only ports the user holds rights to remain:
		// PU stays and PX, which has no T_S_USER_RELA row, is dropped.
		List<Port> selectable = ((PortGroupRelaService) service).convertAndFilterPortNewRight(ports, new ArrayList<String>());
		assertEquals(1, selectable.size());
		assertEquals("PU", selectable.get(0).getC_PORT_CODE());
	}

	@Test
	public void replacingAGroupsPortsStopsWhenItsOldPortsCannotBeRemoved() throws Exception {
		// GR3 is not among the seeded groups; its one audited relation, to PL, is what the update
		// must replace.
		TestRows.sql("INSERT INTO T_P_AB_GROUP_RELA (C_IDEN, C_GROUP_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES ('LK', 'GR3', 'PL', 1)");
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection other = pool.getConnection();
		// With auto-commit off, the uncommitted update below keeps holding the LK row while
		// updateById runs on another connection.
		other.setAutoCommit(false);
		try (Statement st = other.createStatement()) {
			// another session is editing the group's relation and has not committed yet
			st.executeUpdate("UPDATE T_P_AB_GROUP_RELA SET C_UPDATE_BY = 'other' WHERE C_IDEN = 'LK'");
			List<BasePojo> rows = new ArrayList<BasePojo>();
			rows.add(rela("GR3", "PM"));
			try {
				// Saving PM as GR3's port first has to remove the old PL relation; that removal is
				// blocked by the other session, so the call is expected to throw.
				service.updateById(rows);
				fail("the save went on although the group's old ports were not removed");
			} catch (RuntimeException expected) {
				// the old relation could not be deleted
			}
		} finally {
			pool.releaseConnection(other);
		}
		// The failed save leaves no trace: PM was never added and PL is still there.
		assertEquals(0, TestRows.count("SELECT COUNT(*) FROM T_P_AB_GROUP_RELA WHERE C_GROUP_CODE = 'GR3' AND C_PORT_CODE = 'PM'"));
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_P_AB_GROUP_RELA WHERE C_GROUP_CODE = 'GR3' AND C_PORT_CODE = 'PL'"));
	}

	/**
	 * Sets only the group and port codes; identifier, name and check state are left for the
	 * service or the query to fill in.
	 */
	private static PortGroupRela rela(String group, String port) {
		PortGroupRela r = new PortGroupRela();
		r.setC_GROUP_CODE(group);
		r.setC_PORT_CODE(port);
		return r;
	}
}
