/*
 * Checks the business-config service, which links items of T_S_DVA_ITEM to ports. init seeds two
 * items under the '[root]' parent through a pooled JDBC connection, which is released in finally
 * even if an insert fails. The tests then insert, move and delete links and read them back through
 * listed. For a port filter, an item linked to that port shows with the port, and an item with no
 * link shows with a null port. An item linked to a different port is left out.
 */
package com.brabelor.data.bxzzInterface.businessConfig.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.bxzzInterface.businessConfig.pojo.BxzzBusinessConfig;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Business config: each item lists with the ports configured for it, or unconfigured.
 */
public class BxzzBusinessConfigServiceTest {

	private static IBxzzBusinessConfigService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BxzzBusinessConfigServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IBxzzBusinessConfigService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_S_DVA_ITEM (C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P) VALUES ('I1', '申购', '[root]')");
			st.executeUpdate("INSERT INTO T_S_DVA_ITEM (C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P) VALUES ('I2', '赎回', '[root]')");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	private static BxzzBusinessConfig conf(String item, String port) {
		BxzzBusinessConfig c = new BxzzBusinessConfig();
		c.setC_DVA_ITEM_CODE(item);
		c.setC_PORT_CODE(port);
		return c;
	}

	/**
	 * Turns the query result into a map from item code to port code. A later row for the same item
	 * overwrites an earlier one, so the map holds one port per item.
	 */
	private static HashMap<String, String> listed(String port) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BxzzBusinessConfig");
		cond.put("ARRAY_C_PORT_CODE", port);
		HashMap<String, String> ret = new HashMap<String, String>();
		for (BasePojo p : service.queryListByCondition(cond)) {
			BxzzBusinessConfig c = (BxzzBusinessConfig) p;
			ret.put(c.getC_DVA_ITEM_CODE(), c.getC_PORT_CODE());
		}
		return ret;
	}

	@Test
	public void itemsListWithTheirConfiguredPortOrUnconfigured() throws Exception {
		List<BxzzBusinessConfig> list = new ArrayList<BxzzBusinessConfig>();
		list.add(conf("I1", "P1"));
		// The same item and port are given twice, and insertBusiness is expected to return I1 a
		// single time.
		list.add(conf("I1", "P1"));
		assertEquals(Arrays.asList("I1"), service.insertBusiness(list));

		HashMap<String, String> p1 = listed("P1");
		// Both seeded items list for P1: I1 with P1, and I2, which is unlinked, with a null port.
		assertEquals(2, p1.size());
		assertEquals("P1", p1.get("I1"));
		assertEquals(null, p1.get("I2"));

		List<BxzzBusinessConfig> moved = new ArrayList<BxzzBusinessConfig>();
		moved.add(conf("I1", "P2"));
		// The update moves I1 from P1 to P2. Afterwards P1's listing drops I1 entirely instead of
		// showing it unlinked.
		service.updateByCond(moved);
		assertEquals("P2", listed("P2").get("I1"));
		assertEquals(false, listed("P1").containsKey("I1"));

		service.deleteBusiness(moved);
		// Once its link is deleted, I1 either shows under P2 with a null port or is absent. get
		// returns null in both cases.
		assertEquals(null, listed("P2").get("I1"));
	}

	@Test
	public void updateWithoutAPortTakesTheItemOffItsPort() throws Exception {
		List<BxzzBusinessConfig> list = new ArrayList<BxzzBusinessConfig>();
		list.add(conf("I2", "P3"));
		service.insertBusiness(list);
		assertEquals("P3", listed("P3").get("I2"));

		// An update with a null port removes I2 from P3.
		list.set(0, conf("I2", null));
		service.updateByCond(list);
		assertEquals(null, listed("P3").get("I2"));
		// Deleting I2's row keeps the other test's expectation, that I2 lists under P1 as
		// unlinked, true in either run order.
		service.deleteBusiness(list);
	}
}
