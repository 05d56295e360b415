/*
 * Seeds two adjustment conditions into an in-memory database, then checks that the service lists
 * them in a fixed order and that updateConds writes a changed value, value type and judgment back
 * to the table. The default value stays as it was inserted. The static service is built once in
 * init and shared by the test, which reads the list, edits the second entry, saves it and reads
 * the list again.
 */
package com.brabelor.etf.data.etfadjustassetscond.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfadjustassetscond.pojo.EtfAssetsCond;
import com.brabelor.etf.data.etfadjustassetscond.service.IEtfAdjustAssetsCondService;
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
import java.util.List;

/**
 * ETF调整资产净值条件：按编号读出条件，改写其值、值类型与逻辑判断。
 */
public class EtfAdjustAssetsCondServiceTest {

	/**
	 * Created once in init, after Application.init, and reused by the test method.
	 */
	private static IEtfAdjustAssetsCondService service;

	@BeforeClass
	public static void init() throws Exception {
		// The URL is set before Application.init, and the service and pool below are obtained
		// after it. DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive after the
		// connection is released, so the seeded rows are still there when the test runs.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfAdjAssetsCondTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfAdjustAssetsCondService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// The insert has no column list, so it depends on the table's column order. The row
			// starting with '2' goes in before '1', so ZCJZ coming first in the test shows that
			// the service orders the list rather than keeping insertion order.
			st.executeUpdate("INSERT INTO T_R_FR_ETFAJASSETS_COND VALUES ('2', 'XJCE', 'CASH DIF', NULL, 'NUM', '1', '<'), ('1', 'ZCJZ', 'NAV', NULL, 'NUM', '0', '>=')");
			st.close();
			// The commit is only needed when the pooled connection is not in auto-commit mode;
			// without it, the rows would not reach the service's own connections.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void conditionsReadInOrderAndUpdated() throws Exception {
		List<EtfAssetsCond> conds = service.getCondList();
		assertEquals(2, conds.size());
		assertEquals("ZCJZ", conds.get(0).getC_ITEM_CODE());
		conds.get(1).setC_ITEM_VALUE("5");
		conds.get(1).setC_VALUE_TYPE("PCT");
		conds.get(1).setC_LOGICAL_JUDGMENT("<=");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(conds.get(1));
		service.updateConds(list);
		// This re-reads from the table instead of checking the edited object, so the assertions
		// prove that updateConds persisted the fields.
		EtfAssetsCond updated = service.getCondList().get(1);
		assertEquals("5", updated.getC_ITEM_VALUE());
		assertEquals("PCT", updated.getC_VALUE_TYPE());
		assertEquals("<=", updated.getC_LOGICAL_JUDGMENT());
		// The '1' given at insert must survive, because only the value, type and judgment were
		// changed.
		assertEquals("1", updated.getC_DEFAULT_VALUE());
	}
}
