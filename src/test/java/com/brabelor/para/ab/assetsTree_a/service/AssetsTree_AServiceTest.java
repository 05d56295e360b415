/*
 * Uses one in-memory database created in init and shared by both tests, so each test sees the
 * other's rows. The first test inserts three nodes with an empty user and one node owned by
 * someone else. It checks that the tree view hides the foreign node, then reorders the two roots
 * both ways through updateAssOrder. The second test seeds a netting tree and portfolio relations
 * directly over JDBC and checks that getNettingGroup lists the tree followed by the consigner
 * portfolio that sits in no tree.
 */
package com.brabelor.para.ab.assetsTree_a.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ab.assetsTree_a.pojo.AssetTreeATreeView;
import com.brabelor.para.ab.assetsTree_a.pojo.AssetsTree_A;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Asset tree: the user's and shared nodes, node reordering and the netting groups.
 */
public class AssetsTree_AServiceTest {

	private static IAssetsTree_AService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiAssetsTreeA;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IAssetsTree_AService.class);
	}

	/**
	 * Parent '[root]' makes the node top-level; an empty user, as TR1, TR2 and TR11 have, keeps it
	 * visible in the tree view.
	 */
	private static AssetsTree_A node(String code, String parent, String user) {
		AssetsTree_A a = new AssetsTree_A();
		a.setC_TR_CODE(code);
		a.setC_TR_NAME("name " + code);
		a.setC_TR_CODE_P(parent);
		a.setC_USER(user);
		return a;
	}

	/**
	 * Casts each result to AssetTreeATreeView, the type the tree-view queries return, and keeps
	 * only the codes.
	 */
	private static List<String> codes(List<BasePojo> list) {
		List<String> codes = new ArrayList<String>();
		for (BasePojo p : list) {
			codes.add(((AssetTreeATreeView) p).getC_TR_CODE());
		}
		return codes;
	}

	/** the roots of this test, in the order answered */
	private static List<String> mine(List<String> codes) {
		// retainAll edits the given list in place and keeps its order, so roots from the other
		// test drop out while the service's order survives.
		codes.retainAll(Arrays.asList("TR1", "TR2"));
		return codes;
	}

	@Test
	public void treeShowsOwnAndSharedNodesAndReorderMovesRoots() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(node("TR1", "[root]", ""));
		list.add(node("TR2", "[root]", ""));
		list.add(node("TR11", "TR1", ""));
		list.add(node("TRX", "[root]", "someoneElse"));
		service.insert(list);

		// An empty condition asks for the whole tree visible to the current user.
		List<String> all = codes(service.getTreeViewDataList(new HashMap<String, Object>()));
		assertTrue(all.containsAll(Arrays.asList("TR1", "TR2", "TR11")));
		assertTrue(!all.contains("TRX")); // another user's node

		// The list's order becomes the new order of the roots; the returned message must contain
		// UpdateOK and is shown if it does not.
		String ret = service.updateAssOrder(Arrays.asList("TR2", "TR1"));
		assertTrue(ret, ret.contains("UpdateOK"));
		HashMap<String, Object> roots = new HashMap<String, Object>();
		roots.put("C_TR_CODE_P", "[root]");
		// Filtered to root nodes, TR2 now comes before TR1.
		assertEquals(Arrays.asList("TR2", "TR1"), mine(codes(service.getTreeViewDataList(roots))));
		// Reordering back restores TR1 before TR2, so the order follows the last update rather
		// than insertion order.
		ret = service.updateAssOrder(Arrays.asList("TR1", "TR2"));
		assertEquals(Arrays.asList("TR1", "TR2"), mine(codes(service.getTreeViewDataList(roots))));

		// getTreeViewData wraps the same root query in a result whose status must be Success.
		assertEquals("Success", service.getTreeViewData(roots).getOperRes());
	}

	@Test
	public void nettingGroupsAreConsignerTreesAndLoosePortfolios() throws Exception {
		// The pool comes through UcoActivator rather than DbPoolFactory; it has to reach the same
		// database for the service to see these rows.
		DbPool pool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// W1 is a root of type TREE_TYPE_WTR, and its single sub row holds portfolio P1.
			st.executeUpdate("INSERT INTO T_P_AB_ASS_TR (C_IDEN, C_TR_CODE, C_TR_NAME, C_TR_CODE_P, C_DV_TR, N_CHECK_STATE) VALUES ('w1','W1','Netting tree','[root]','TREE_TYPE_WTR',1)");
			st.executeUpdate("INSERT INTO T_P_AB_ASS_TR_SUB (C_IDEN, C_TR_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES ('s1','W1','P1',1)");
			// P1 and P2 are consigners and P3 is not; P1 belongs to W1, while P2 has no tree.
			st.executeUpdate("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_DV_TYPE_CODE, N_CHECK_STATE) VALUES ('r1','P1','CONSIGNER',1)");
			st.executeUpdate("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_DV_TYPE_CODE, N_CHECK_STATE) VALUES ('r2','P2','CONSIGNER',1)");
			st.executeUpdate("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_DV_TYPE_CODE, N_CHECK_STATE) VALUES ('r3','P3','OTHER',1)");
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('p2','P2','Loose port',1)");
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('p3','P3','Other port',1)");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
		List<String> groups = new ArrayList<String>();
		for (AssetsTree_A a : service.getNettingGroup()) {
			groups.add(a.getC_TR_CODE() + ":" + a.getC_TR_NAME());
		}
		// W1 stands for P1, so P1 does not appear on its own; P2 is listed under its portfolio
		// name, and P3 is left out as a non-consigner.
		assertEquals(Arrays.asList("W1:Netting tree", "P2:Loose port"), groups);
	}
}
