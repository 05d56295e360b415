/*
 * Inserts five plates and checks the tree view, queryDataTotal, getSUBData, and audit followed by
 * unaudit. In the tree a child's node code and its parent key both carry a prefix, SAC for the
 * children here. J66, flagged PLATE_SAC but placed under CSRC, therefore points at SAC_CSRC, which
 * no node has. getSUBData takes a comma-separated list of plate codes and answers, as a string,
 * how many sub rows those plates have. The sub rows are written with plain SQL.
 */
package com.brabelor.para.bi.plate.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.plate.pojo.Plate;
import com.brabelor.para.bi.plate.pojo.PlateATreeView;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 板块树：自 [root] 展开、子节点代码带分类前缀；板块从表条数；反审核。
 */
public class Plate_AServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiPlateA;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * Each plate is named after its code. Parent and classification flag vary to place it in or
	 * out of the tree.
	 */
	private static Plate plate(String code, String parent, String flbz) {
		Plate p = new Plate();
		p.setC_PLATE_CODE(code);
		p.setC_PLATE_NAME(code + " plate");
		p.setC_PLATE_CODE_P(parent);
		p.setC_PLATE_FLBZ(flbz);
		return p;
	}

	@Test
	public void treeSubDataAndUnaudit() throws Exception {
		IPlate_AService service = YssServiceFactory.getInstance().createService(IPlate_AService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(plate("SAC", "[root]", "PLATE_SAC"));
		list.add(plate("BANK", "SAC", "PLATE_SAC"));
		list.add(plate("CSRC", "[root]", "PLATE_CSRC"));
		list.add(plate("J66", "CSRC", "PLATE_SAC"));
		list.add(plate("LOST", "NONE", "PLATE_SAC"));
		service.insert(list);

		HashMap<String, String> parents = new HashMap<String, String>();
		// An empty condition map asks for the whole tree. Nodes are collected as node code to
		// parent code, so a duplicate node code would collapse into one entry.
		for (BasePojo p : service.getTreeViewData(new HashMap<String, Object>()).getDataList()) {
			PlateATreeView node = (PlateATreeView) p;
			parents.put(node.getNodeCode(), node.getfParaentCode());
		}
		// J66's parent key SAC_CSRC is no node, LOST hangs under no root
		assertEquals(3, parents.size());
		// CSRC is a root node without a prefix, while BANK appears as SAC_BANK under SAC.
		assertEquals("[root]", parents.get("CSRC"));
		assertEquals("SAC", parents.get("SAC_BANK"));
		// plates under the root (the walk on the stored codes): SAC, BANK, CSRC, J66
		HashMap<String, Object> all = new HashMap<String, Object>();
		all.put("dataClass", "Plate");
		// LOST, whose parent NONE does not exist, is left out, so the total counts 4 of the 5
		// inserted plates.
		assertEquals("4", service.queryDataTotal(all));

		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_BI_PLATE_SUB (C_IDEN, C_PLATE_CODE, C_SEC_CODE, C_PLATE_FLBZ) VALUES ('1','BANK','600000','PLATE_SAC')");
			st.executeUpdate("INSERT INTO T_P_BI_PLATE_SUB (C_IDEN, C_PLATE_CODE, C_SEC_CODE, C_PLATE_FLBZ) VALUES ('2','BANK','600036','PLATE_SAC')");
			st.executeUpdate("INSERT INTO T_P_BI_PLATE_SUB (C_IDEN, C_PLATE_CODE, C_SEC_CODE, C_PLATE_FLBZ) VALUES ('3','J66','600030','PLATE_SAC')");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
		// BANK has two sub rows and SAC none, giving 2. Adding J66's one row gives 3 in the second
		// call.
		assertEquals("2", service.getSUBData("BANK,SAC"));
		assertEquals("3", service.getSUBData("BANK,J66"));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "Plate");
		// ARRAY_C_PLATE_CODE filters on plate code. With the single code BANK the list holds only
		// that plate.
		cond.put("ARRAY_C_PLATE_CODE", "BANK");
		List<BasePojo> bank = service.queryByCondition(cond).getDataList();
		service.auditById(bank);
		// Audit state reads 1 after auditById and returns to 0 after unAuditById.
		assertEquals(1, service.queryByCondition(cond).getDataList().get(0).getAuditState());
		service.unAuditById(bank);
		assertEquals(0, service.queryByCondition(cond).getDataList().get(0).getAuditState());
	}
}
