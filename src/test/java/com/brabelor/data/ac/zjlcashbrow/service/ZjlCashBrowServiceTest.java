/*
 * Seeds a portfolio, two currencies, and a two-level cash item tree: roots ZJLR and ZJLC, each
 * with one TRADE-dated leaf. It also seeds three audited trades, two in CNY and one in USD. The
 * book query for CNY over 3–5 January is collected by item code, and each row's showData holds
 * tab-separated day~amount pairs. The detail query then lists the buy item's rows.
 */
package com.brabelor.data.ac.zjlcashbrow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.data.ac.zjlcashbrow.pojo.ZjlCashBrow;
import com.brabelor.data.ac.zjlcashbrow.pojo.ZjlCashBrowDetail;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cash-flow book puts each cash item's audited trades of the currency on their settle days,
 * sums them up to the parent items and nets them per currency; the detail lists one item's rows.
 */
public class ZjlCashBrowServiceTest {

	private static IZjlCashBrowService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZjlCashBrowServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN,C_PORT_CODE,C_PORT_NAME,C_HDAY_CODE,N_CHECK_STATE) VALUES ('p1','P001','Fund one','CN',1)");
			st.executeUpdate("INSERT INTO T_S_DC_CURY (C_DC_CODE,C_DC_NAME) VALUES ('CNY','RMB'),('USD','USD')");
			// C_CASH_ITEM_P names the parent item, '[root]' marks top items, and N_WAY is 1 for
			// the inflow branch and -1 for the outflow branch.
			st.executeUpdate("INSERT INTO T_P_AB_CASH_ITEM (C_IDEN,C_CASH_ITEM_CODE,C_CASH_ITEM_NAME,C_CASH_ITEM_P,N_ORDER,N_WAY,C_DV_SUM_TYPE,C_DV_DATE_TYPE,N_CHECK_STATE) VALUES "
					+ "('z0','ZJLR','in','[root]',1,1,'LXFL',NULL,1),('z1','QZJY_SELL','sell','ZJLR',2,1,'LXFL','TRADE',1),"
					+ "('z2','ZJLC','out','[root]',3,-1,'LXFL',NULL,1),('z3','QZJY_BUY','buy','ZJLC',4,-1,'LXFL','TRADE',1)");
			// The CNY sell of 800 settles on the 4th and the CNY buy of 300 on the 5th; the USD
			// buy of 999 must stay out of the CNY book.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN,C_PORT_CODE,C_TD_TYPE,C_DT_CODE,C_DC_CODE,D_TRADE,D_SETT_FACT,N_SETT_MONEY_DUE,N_CHECK_STATE) VALUES "
					+ "('z1','P001','QZJY','QZJY_SELL','CNY',DATE '2024-01-02',DATE '2024-01-04',800,1),"
					+ "('z2','P001','QZJY','QZJY_BUY','CNY',DATE '2024-01-02',DATE '2024-01-05',300,1),"
					+ "('z3','P001','QZJY','QZJY_BUY','USD',DATE '2024-01-02',DATE '2024-01-05',999,1)");
		} finally {
			pool.releaseConnection(conn);
		}
		// The service is created after the rows are seeded.
		service = YssServiceFactory.getInstance().createService(IZjlCashBrowService.class);
	}

	@Test
	public void bookAndDetail() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		// The range starts after the trade date of the 2nd yet still shows both trades, because
		// their settle days, the 4th and 5th, fall inside it.
		para.put("BEGDATE", "2024-01-03");
		para.put("ENDDATE", "2024-01-05");
		para.put("CURYCODE", "CNY");
		para.put("PORTCODE", "P001");
		HashMap<String, String> shown = new HashMap<String, String>();
		for (BasePojo row : service.queryZjlCashBookRes(para).getDataList()) {
			shown.put(((ZjlCashBrow) row).getC_CASH_ITEM_CODE(), ((ZjlCashBrow) row).getShowData());
		}
		// Five rows: the four cash items plus one net row keyed by the currency code CNY.
		assertEquals(5, shown.size());
		// In the CNY net row the sell shows as +800.00 and the buy as -300.00, the buy taking the
		// sign of its way -1.
		assertTrue(shown.get("CNY"), shown.get("CNY").contains("2024-01-04~800.00\t2024-01-05~-300.00"));
		// The ZJLC parent carries its leaf's 300.00 without a sign.
		assertTrue(shown.get("ZJLC"), shown.get("ZJLC").contains("2024-01-05~300.00"));

		HashMap<String, Object> detail = new HashMap<String, Object>();
		detail.put("CASHTYPE", "TRADE");
		detail.put("PORTCODE", "P001");
		// The detail takes its start date under BENDATE, while the book query uses BEGDATE.
		detail.put("BENDATE", "2024-01-03");
		detail.put("ENDDATE", "2024-01-05");
		detail.put("CURYCODE", "CNY");
		detail.put("CASHCODE", "QZJY_BUY");
		List<BasePojo> rows = service.queryZjlCashBrowDetail(detail).getDataList();
		assertEquals(1, rows.size());
		// Only the CNY buy of 300 is listed; the USD 999 is filtered out by CURYCODE.
		assertEquals(300, Double.parseDouble(((ZjlCashBrowDetail) rows.get(0)).getN_QUERY_MONEY()), 1e-9);
	}
}
