/*
 * Drives the trade service through save, trade-number check, queries, delete, revoke and restore,
 * and confirms each step by counting rows directly. Each test uses its own portfolio and fee
 * codes, and most counts filter on them, so the tests can share the database in any order. The
 * unfiltered count of the revoke table relies on only the revoke test writing there. trade()
 * builds the minimal EtfMainTrade the tests need, and count() reads one number back over a pooled
 * connection.
 */
package com.brabelor.data.ac.etfmaintrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trades saved with their fees (or without any) are found by trade number within their portfolio,
 * deleting a trade removes its fees with it, and a revoked trade is kept aside until it is restored.
 */
public class TradeDataCommonServiceTest {

	private static ITradeDataCommonService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:TradeDataCommonServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ITradeDataCommonService.class);
	}

	/**
	 * Expects a query whose first row has an int in its first column, such as COUNT(*). The
	 * connection goes back to the pool in finally even when the query fails.
	 */
	private static int count(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Every trade built here gets C_IDEN_SUB "[root]" and no fee list, so callers attach fees
	 * themselves.
	 */
	private static EtfMainTrade trade(String port, String type, String tdNo) {
		EtfMainTrade t = new EtfMainTrade();
		t.setC_PORT_CODE(port);
		t.setC_TD_TYPE(type);
		t.setC_TD_NO(tdNo);
		t.setC_IDEN_SUB("[root]");
		return t;
	}

	@Test
	public void savesChecksAndDeletesTrades() throws Exception {
		EtfMainTrade buy = trade("P001", "GPJY", "TD1");
		IvtTradeFee fee = new IvtTradeFee();
		fee.setC_FEE_CODE("YJ");
		fee.setN_FEE_MONEY("3.5");
		buy.setTradeFee(new ArrayList<IvtTradeFee>(Arrays.asList(fee)));
		// One trade with a fee and one without are saved in the same call. The returned text must
		// contain SaveOK, and it is shown as the failure message when it does not.
		String ret = service.commonInsert(new ArrayList<BasePojo>(Arrays.asList(buy, trade("P002", "CJJY", "TD2"))));
		assertTrue(ret, ret.contains("SaveOK"));
		assertEquals(2, count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE IN ('P001','P002')"));
		assertTrue(count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'YJ' AND N_FEE_MONEY = 3.5") > 0);

		HashMap<String, String> check = new HashMap<String, String>();
		check.put("tradeNo", "TD1");
		check.put("portCode", "P001");
		// TD1 exists in P001, so the check answers "yes"; P002 holds only TD2, so the same number
		// answers "no" there.
		assertEquals("yes", service.checkTdNoBeforeSave(check));
		check.put("portCode", "P002");
		assertEquals("no", service.checkTdNoBeforeSave(check));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", EtfMainTrade.class.getName());
		cond.put("ARRAY_C_PORT_CODE", "P001");
		// ARRAY_C_PORT_CODE limits the query to P001, which gives only the TD1 trade, and that row
		// is then deleted.
		List<BasePojo> rows = service.queryByCondition(cond, null).getDataList();
		assertEquals(1, rows.size());
		HashMap<String, Object> all = new HashMap<String, Object>();
		// The tree query gets the short class name, and only its status text is checked.
		all.put("dataClass", "EtfMainTrade");
		assertEquals("Success", service.queryByConditionByTree(all, null).getOperRes());
		assertTrue(service.commonDeleteById(rows).contains("DelOK"));
		// Deleting TD1 leaves TD2 in place and removes TD1's YJ fee row with it.
		assertEquals(1, count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE IN ('P001','P002')"));
		assertEquals(0, count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'YJ'"));
	}

	@Test
	public void tradesWithoutFeesAreAllSaved() throws Exception {
		// This test calls insert rather than commonInsert, and neither trade has fees.
		String ret = service.insert(new ArrayList<BasePojo>(Arrays.asList(trade("P004", "GPJY", "NF1"), trade("P004", "GPJY", "NF2"))));
		assertTrue(ret, ret.contains("SaveOK"));
		assertEquals(2, count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = 'P004'"));
	}

	@Test
	public void revokedTradesMoveAsideAndBack() throws Exception {
		EtfMainTrade t = trade("P003", "GPJY", "RV1");
		IvtTradeFee fee = new IvtTradeFee();
		fee.setC_FEE_CODE("JSF");
		fee.setN_FEE_MONEY("1");
		t.setTradeFee(new ArrayList<IvtTradeFee>(Arrays.asList(fee)));
		service.commonInsert(new ArrayList<BasePojo>(Arrays.asList(t)));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", EtfMainTrade.class.getName());
		cond.put("ARRAY_C_PORT_CODE", "P003");
		List<BasePojo> rows = service.queryByCondition(cond, null).getDataList();

		// The revoke moves the trade out of T_D_AC_TRADE_IVT into the revoke table with a revoke
		// time set.
		assertTrue(service.commonRevoke(rows).contains("RevokeOK"));
		assertEquals(0, count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = 'P003'"));
		assertEquals(1, count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT_REVOKE WHERE C_PORT_CODE = 'P003' AND C_REVOKE_TIME IS NOT NULL"));
		HashMap<String, Object> revoked = new HashMap<String, Object>();
		revoked.put("dataClass", "EtfMainTrade");
		assertEquals(1, service.commonQueryRevokeData(revoked, null).getDataList().size());

		// The restore uses the rows read before the revoke. It brings the trade back, leaves the
		// revoke table empty and keeps the JSF fee.
		assertTrue(service.commonUnRevoke(rows).contains("UnRevokeOK"));
		assertEquals(1, count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = 'P003'"));
		assertEquals(0, count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT_REVOKE"));
		assertTrue(count("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'JSF'") > 0);
	}
}
