/*
 * Seeds a port, a currency, two cash-item trees and one sell trade directly over JDBC, then runs
 * the cash-book query for one port and currency over three days. Each returned row's display
 * string is mapped by its item code, so the checks can look rows up by code. The scale row is
 * expected to be 0.00 on every day. The currency row is expected to carry the sell trade's due
 * money on its settlement day.
 */
package com.brabelor.data.ac.zjlcashbrow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.data.ac.zjlcashbrow.pojo.ZjlCashBrow;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The fund scale sums its cash-fund and unsettled children; a child of another date type adds
 * nothing to it and the book is still shown.
 */
public class ZjlCashBrowFundScaleTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZjlCashBrowFundScaleTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		// try-with-resources closes the statement, and the finally block returns the connection to
		// the pool even if an insert fails.
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN,C_PORT_CODE,C_PORT_NAME,C_HDAY_CODE,N_CHECK_STATE) VALUES ('p1','P001','Fund one','CN',1)");
			st.executeUpdate("INSERT INTO T_S_DC_CURY (C_DC_CODE,C_DC_NAME) VALUES ('CNY','RMB')");
			// z0 and z2 are roots; z1 hangs under ZJLR and z3 under EXPAND_FUND through
			// C_CASH_ITEM_P, and both children have date type TRADE.
			st.executeUpdate("INSERT INTO T_P_AB_CASH_ITEM (C_IDEN,C_CASH_ITEM_CODE,C_CASH_ITEM_NAME,C_CASH_ITEM_P,N_ORDER,N_WAY,C_DV_SUM_TYPE,C_DV_DATE_TYPE,N_CHECK_STATE) VALUES "
					+ "('z0','ZJLR','in','[root]',1,1,'LXFL',NULL,1),('z1','QZJY_SELL','sell','ZJLR',2,1,'LXFL','TRADE',1),"
					+ "('z2','EXPAND_FUND','scale','[root]',3,1,'LXFL',NULL,1),('z3','QZJY_BUY','buy','EXPAND_FUND',4,1,'LXFL','TRADE',1)");
			// The one trade is a QZJY sell of 800 for P001, whose C_DT_CODE matches the z1 item;
			// it was traded before the queried period and settles inside it.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN,C_PORT_CODE,C_TD_TYPE,C_DT_CODE,C_DC_CODE,D_TRADE,D_SETT_FACT,N_SETT_MONEY_DUE,N_CHECK_STATE) VALUES "
					+ "('z1','P001','QZJY','QZJY_SELL','CNY',DATE '2024-01-02',DATE '2024-01-04',800,1)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void fundScaleWithATradeChild() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("BEGDATE", "2024-01-03");
		para.put("ENDDATE", "2024-01-05");
		para.put("CURYCODE", "CNY");
		para.put("PORTCODE", "P001");
		HashMap<String, String> shown = new HashMap<String, String>();
		// Results are keyed by item code, so a second row with the same code would overwrite the
		// first.
		for (BasePojo row : YssServiceFactory.getInstance().createService(IZjlCashBrowService.class).queryZjlCashBookRes(para).getDataList()) {
			shown.put(((ZjlCashBrow) row).getC_CASH_ITEM_CODE(), ((ZjlCashBrow) row).getShowData());
		}
		// The display string is the item label followed by date~value pairs, each ending in a tab;
		// no trade sits under the scale item's child, so every day shows 0.00.
		assertEquals("C_CASH_ITEM_CODE~scale\t2024-01-03~0.00\t2024-01-04~0.00\t2024-01-05~0.00\t", shown.get("EXPAND_FUND"));
		// The shown string is passed as the failure message so it gets printed; the 800 appears on
		// the settlement day and nothing on the following day.
		assertTrue(shown.get("CNY"), shown.get("CNY").contains("2024-01-04~800.00\t2024-01-05~0.00"));
	}
}
