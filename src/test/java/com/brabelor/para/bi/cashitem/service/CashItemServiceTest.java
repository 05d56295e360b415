/*
 * Seeds two root-level cash items with plain SQL and maps each to a different portfolio through
 * ICashRelaPortService. It then asks ICashItemService for P001's item tree. The tree holds both
 * items as CashItemQuery nodes ordered by N_ORDER. Only the item mapped for P001 carries that
 * mapping's account, market and scope; the other item's mapping fields stay null.
 */
package com.brabelor.para.bi.cashitem.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ab.cashrelaport.pojo.CashRelaPort;
import com.brabelor.para.ab.cashrelaport.service.ICashRelaPortService;
import com.brabelor.para.bi.cashitem.pojo.CashItem;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 头寸预测项目：组合的项目树带出该组合在现金类别组合映射中的账户、市场与适用范围。
 */
public class CashItemServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiCashItem;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// CI01 gets N_ORDER 2 and CI02 gets 1, so the tree order is the reverse of insertion
			// and shows the sort by N_ORDER.
			st.executeUpdate("INSERT INTO T_P_AB_CASH_ITEM (C_IDEN, C_CASH_ITEM_CODE, C_CASH_ITEM_NAME, C_CASH_ITEM_P, N_ORDER) VALUES ('1','CI01','Inflow','[root]',2)");
			st.executeUpdate("INSERT INTO T_P_AB_CASH_ITEM (C_IDEN, C_CASH_ITEM_CODE, C_CASH_ITEM_NAME, C_CASH_ITEM_P, N_ORDER) VALUES ('2','CI02','Outflow','[root]',1)");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Each mapping ties one portfolio and item to an account code. Market XSHG and scope ALL are
	 * fixed so the node's copy of them can be checked.
	 */
	private static CashRelaPort rela(String port, String item, String ca) {
		CashRelaPort r = new CashRelaPort();
		r.setC_PORT_CODE(port);
		r.setC_CASH_ITEM_CODE(item);
		r.setC_CA_CODE(ca);
		r.setC_MKT_CODE("XSHG");
		r.setC_DV_APP_SCOPE("ALL");
		return r;
	}

	@Test
	public void portTreeCarriesThePortsMapping() throws Exception {
		ICashRelaPortService relaService = YssServiceFactory.getInstance().createService(ICashRelaPortService.class);
		List<BasePojo> relas = new ArrayList<BasePojo>();
		relas.add(rela("P001", "CI01", "ACC-1"));
		relas.add(rela("P002", "CI02", "ACC-2"));
		relaService.insert(relas);

		ICashItemService service = YssServiceFactory.getInstance().createService(ICashItemService.class);
		// Both items come back even though only CI01 is mapped for P001. The mapping only fills
		// fields on the node.
		List<CashItem> tree = service.getCashItemTreeViewByPortCode("P001");
		assertEquals(2, tree.size());
		CashItemQuery outflow = (CashItemQuery) tree.get(0); // N_ORDER 1 first
		CashItemQuery inflow = (CashItemQuery) tree.get(1);
		assertEquals("CI02", outflow.getC_CASH_ITEM_CODE());
		assertEquals(null, outflow.getC_CA_CODE()); // mapped only for P002
		assertEquals("CI01", inflow.getC_CASH_ITEM_CODE());
		assertEquals("ACC-1", inflow.getC_CA_CODE());
		assertEquals("ALL", inflow.getC_DV_APP_SCOPE());
	}
}
