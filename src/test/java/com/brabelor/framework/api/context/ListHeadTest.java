/*
 * Checks that a service query carries the list head of its menu from T_S_LIST_HEAD, ordered by
 * N_ORDER. A head column that names a data service turns row codes into names in the result's
 * conversion map, keyed by service id and then code. The menu id is set on the service object
 * before insert and query and cleared in finally.
 */
package com.brabelor.framework.api.context;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.zjhbdata.pojo.TcZJHB;
import com.brabelor.data.ac.zjhbdata.service.ITcZJHBService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A menu's list head comes from T_S_LIST_HEAD, and a head that names a data service turns the codes
 * of the query's rows into names.
 */
public class ListHeadTest {

	/**
	 * The same id is written into the head row and used as the key for reading the conversion map,
	 * so the two must match.
	 */
	private static final String PORT_SERVICE = "IPortDataService";

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcListHeadTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// The two head rows for menu zjhb: the first names the port data service, the second
			// is right-aligned with the format #,##0.00; N_ORDER 1 and 2 fix their order.
			st.executeUpdate("INSERT INTO T_S_LIST_HEAD (C_MENU_ID, C_KEY, C_TEXT, C_SERVICE_ID, N_ORDER)"
					+ " VALUES ('zjhb', 'C_PORT_CODE', '组合', '" + PORT_SERVICE + "', 1)");
			st.executeUpdate("INSERT INTO T_S_LIST_HEAD (C_MENU_ID, C_KEY, C_TEXT, C_ALIGN, C_FORMAT, N_ORDER)"
					+ " VALUES ('zjhb', 'N_SETT_MONEY', '清算金额', 'right', '#,##0.00', 2)");
			// Port H001 gets a name so its code has something to convert to.
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE)"
					+ " VALUES ('1', 'H001', '成长一号', 1)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void queryCarriesTheMenuHeadsAndNamesTheCodes() throws Exception {
		// The factory's service is cast to ServiceBus to give it menu zjhb, which picks the heads
		// for the query.
		ITcZJHBService service = YssServiceFactory.getInstance().createService(ITcZJHBService.class);
		((ServiceBus<?>) service).setMenuId("zjhb");
		try {
			TcZJHB row = new TcZJHB();
			row.setC_PORT_CODE("H001");
			row.setN_SETT_MONEY(new BigDecimal("5"));
			List<BasePojo> rows = new ArrayList<BasePojo>();
			rows.add(row);
			// One row with port H001 gives the query a code to convert.
			service.insert(rows);

			HashMap<String, Object> cond = new HashMap<String, Object>();
			cond.put("dataClass", "TcZJHB");
			QueryRes res = service.queryByCondition(cond);

			List<HeadKey> heads = res.getHeadKeyList();
			// Both head rows come back, in N_ORDER order, with C_PORT_CODE first and the
			// right-aligned column second.
			assertEquals(2, heads.size());
			assertEquals("C_PORT_CODE", heads.get(0).getKey());
			assertEquals("right", heads.get(1).getAlign());
			// The conversion map is looked up first by service id, then by code, and H001 yields
			// the port name inserted in init.
			assertEquals("成长一号", res.getShowConvertAssemble().get(PORT_SERVICE).get("H001"));
			// a menu with no rows has an empty head
			assertEquals(0, AppContext.getInstance().getListHeadMap("noSuchMenu").getHeadKeyList().size());
		} finally {
			((ServiceBus<?>) service).setMenuId("");
		}
	}
}
