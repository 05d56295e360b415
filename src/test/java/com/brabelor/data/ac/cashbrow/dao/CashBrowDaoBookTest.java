/*
 * Sets up one portfolio, a currency, a three-parent cash-item tree and two trades settling
 * 2024-01-02. It reads P001's position book for 2024-01-02 to 2024-01-03 through
 * CashBrowDao.queryBook and picks out the QS line. QS sits under EXPAND_FUND with date type
 * ACC_QSZJ. The expected text shows 0 on the first day and 130 on the second.
 */
package com.brabelor.data.ac.cashbrow.dao;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import dataservice.comm.pojo.CashBrow;
import java.sql.Connection;
import java.sql.Statement;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The position book: a day's unsettled amount is the previous day's total of every parent item.
 */
public class CashBrowDaoBookTest {

	private static CashBrowDao dao;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:CashBrowDaoBookTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN,C_PORT_CODE,C_PORT_NAME,C_HDAY_CODE,C_DC_CODE,N_CHECK_STATE,D_BUILD) VALUES ('p1','P001','Fund one','CN','CNY',1,DATE '2023-01-03')");
			st.executeUpdate("INSERT INTO T_S_DC_CURY (C_IDEN,C_DC_CODE,C_DC_NAME) VALUES ('c1','CNY','RMB')");
			// PA and PB each get one trade-dated child (GPJY_SELL and ZQJY_SELL), so the sum has
			// to cross two parents. Every item is audited.
			st.executeUpdate("INSERT INTO T_P_AB_CASH_ITEM (C_IDEN,C_CASH_ITEM_CODE,C_CASH_ITEM_NAME,C_CASH_ITEM_P,C_DV_DATE_TYPE,N_WAY,N_ORDER,C_DV_SUM_TYPE,N_CHECK_STATE) VALUES "
					+ "('1','PA','Parent A','[root]',' ',1,1,'LXFL',1),('2','PB','Parent B','[root]',' ',1,2,'LXFL',1),('3','EXPAND_FUND','Fund','[root]',' ',1,3,'LXFL',1),"
					+ "('4','GPJY_SELL','Stock sell','PA','TRADE',1,4,'LXFL',1),('5','ZQJY_SELL','Bond sell','PB','TRADE',1,5,'LXFL',1),('6','QS','Unsettled','EXPAND_FUND','ACC_QSZJ',1,6,'LXFL',1)");
			// Links the three leaf items to P001 with scope XJTC, the scope that queryBook is
			// given.
			st.executeUpdate("INSERT INTO T_P_AB_CASH_ITEM_RELA (C_IDEN,C_PORT_CODE,C_CASH_ITEM_CODE,C_DV_APP_SCOPE,N_CHECK_STATE) VALUES "
					+ "('r4','P001','GPJY_SELL','XJTC',1),('r5','P001','ZQJY_SELL','XJTC',1),('r6','P001','QS','XJTC',1)");
			// Both trades settle on 2024-01-02, with due money 100 under PA and 30 under PB.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN,C_PORT_CODE,C_TD_TYPE,C_DT_CODE,C_MKT_CODE,C_DC_CODE,D_TRADE,D_SETT_FACT,N_SETT_MONEY_DUE,N_CHECK_STATE) VALUES "
					+ "('i1','P001','GPJY','GPJY_SELL','XSHG','CNY',DATE '2024-01-01',DATE '2024-01-02',100,1),"
					+ "('i2','P001','ZQJY','ZQJY_SELL','XSHG','CNY',DATE '2024-01-01',DATE '2024-01-02',30,1)");
		} finally {
			pool.releaseConnection(conn);
		}
		// Built on the same pool with a new SQL builder.
		dao = new CashBrowDao(DbPoolFactory.getInstance().getPool(), new CashBrowSqlBuilder());
	}

	@Test
	public void unsettledAddsEveryParent() throws Exception {
		String unsettled = null;
		// Arguments are portfolio, start day, end day, currency and scope.
		for (BasePojo row : dao.queryBook("P001", "2024-01-02", "2024-01-03", "CNY", "XJTC")) {
			if ("QS".equals(((CashBrow) row).getC_CASH_ITEM_CODE())) {
				unsettled = ((CashBrow) row).getShowData();
			}
		}
		// The show text is tab-separated "key~value" pairs: the item name, then each day's amount.
		// 2024-01-03 shows 100 + 30 = 130, the 2024-01-02 totals of PA and PB. 2024-01-02 shows
		// 0.00 because no trades fall on the day before.
		assertEquals("C_CASH_ITEM_CODE~Unsettled\t2024-01-02~0.00\t2024-01-03~130.00\t", unsettled);
	}
}
