/*
 * Checks ZrtOper.scjxtzdq, which returns one interest adjustment per lending trade, in input
 * order. It reads the application trade and the application-day closing price from an in-memory H2
 * database in Oracle mode. Each test borrows a pooled connection in init, and release returns it.
 * The operator is given that connection before it queries. A trade that has an application row
 * uses that row's quantity, and one without uses its own quantity and price. In every case the
 * rate and the ten days between first settlement and trade date enter the formula.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import static org.junit.Assert.assertEquals;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.service.impl.DataServiceDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;

/**
 * 转融通证券到期利息调整：按申请交易的数量、利率和申请日收盘价计息，减去已计收入。
 */
public class ZrtOperTest {

	private static final Date ACC_DATE = java.sql.Date.valueOf("2024-01-12");

	private DbPool pool;

	private Connection conn;

	@Before
	public void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZrtOperTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		pool = DbPoolFactory.getInstance().getPool();
		conn = pool.getConnection();
	}

	@After
	public void release() {
		pool.releaseConnection(conn);
	}

	/**
	 * Every trade shares the port, the 0.036 rate and both dates, so only the security, the deal
	 * number and the quantity differ. B1's own quantity of 1 gives way to its application row's
	 * 1000.
	 */
	private static SecTradeEntity trade(String secCode, String cjbh, double jysl) {
		SecTradeEntity trade = new SecTradeEntity();
		trade.setPortCode("P1");
		trade.setSecCode(secCode);
		trade.setCjbh(cjbh);
		trade.setAssistCury("MRGC");
		trade.setPrice(0.036);
		trade.setJysl(jysl);
		trade.setTradeDate(ACC_DATE);
		trade.setFirstSettleDate(java.sql.Date.valueOf("2024-01-02"));
		return trade;
	}

	@Test
	public void tradeWithoutApplicationRowUsesItsOwnQuantityAndPrice() throws Exception {
		// Only B1 gets an application row, and it carries C1, B1's deal number, in C_CA_CODE_OT.
		// B2 has none, so it exercises the fallback to its own quantity.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_CA_CODE_OT, C_TD_TYPE, C_DT_CODE, D_TRADE, N_TD_PRICE, N_TD_AMOUNT)"
				+ " VALUES ('1', 'P1', 'B1', 'C1', 'ZRT', 'ZRT_ZQSQ', DATE '2024-01-02', 0.036, 1000)");
		// Both closing prices are dated on the application day, not the accounting day, and are
		// checked: 100 for B1 and 80 for B2.
		DataServiceDb.update("INSERT INTO T_D_MP_SEC_MKT (C_IDEN, C_SEC_CODE, D_MKT, C_MKT_CLS, N_PRICE_CLOSE, N_CHECK_STATE) VALUES"
				+ " ('1', 'B1', DATE '2024-01-02', 'IN', 100, 1), ('2', 'B2', DATE '2024-01-02', 'IN', 80, 1)");
		ZrtOper oper = new ZrtOper("P1", ACC_DATE);
		// The operator queries on the test's own connection, which stays with the test and goes
		// back to the pool in release.
		oper.setDbConn(conn);
		// B1: 1000 × 100 × 0.036 × 10 / 360 = 100; B2 has no application row: 500 × 80 × 0.036 × 10 / 360 = 40
		assertEquals(Arrays.<Object>asList(100.0, 40.0), oper.scjxtzdq(Arrays.asList(trade("B1", "C1", 1), trade("B2", "C2", 500))));
	}
}
