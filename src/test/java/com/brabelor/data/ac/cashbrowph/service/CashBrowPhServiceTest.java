/*
 * Seeds two portfolios and two CN holidays once for the class, then checks the service and two
 * static DAO helpers against one shared database. The main test runs its steps in order: settings
 * saves, then position row saves checked by a direct count and sum from T_D_AI_CASH_POSITION, then
 * head days, then the name lookup. The two DAO tests insert their own trade rows and pass the test
 * connection straight to the static methods. The helper para builds the settings input. The helper
 * row always uses portfolio P001 and sets only the day and N_ZJLRXJ.
 */
package com.brabelor.data.ac.cashbrowph.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.cashbrowha.pojo.ForecastDatePara;
import com.brabelor.data.ac.cashbrowph.dao.CashBrowPhDao;
import com.brabelor.data.ac.cashbrowph.dao.CashBrowPhSqlBuilder;
import com.brabelor.data.ac.cashbrowph.pojo.CashBrowPh;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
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
 * The cash position book's settings and saved rows: forecast day counts are replaced as a whole,
 * saved position rows replace those of their portfolio and day, the heads are the forecast work
 * days, and a portfolio is found by its name.
 */
public class CashBrowPhServiceTest {

	private static ICashBrowPhService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:CashBrowPhServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN,C_PORT_CODE,C_PORT_NAME,N_CHECK_STATE) VALUES ('p1','P001','Fund one',1),('p2','P002','Fund two',1)");
			// The holidays 2024-01-06 and 2024-01-07 are a Saturday and a Sunday, right after the
			// Friday the head test starts from.
			st.executeUpdate("INSERT INTO T_P_BI_HDAY_SUB (C_HDAY_CODE,D_HDAY,C_DATE_TYPE,N_CHECK_STATE) VALUES ('CN',DATE '2024-01-06','H',1),('CN',DATE '2024-01-07','H',1)");
		} finally {
			pool.releaseConnection(conn);
		}
		service = YssServiceFactory.getInstance().createService(ICashBrowPhService.class);
	}

	private static HashMap<String, Object> para(String port, String name, String days) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("C_PORT_CODE", port);
		p.put("C_PORT_NAME_ST", name);
		p.put("DateCount", days);
		return p;
	}

	private static CashBrowPh row(String day, String money) {
		CashBrowPh r = new CashBrowPh();
		r.setC_PORT_CODE("P001");
		r.setD_DATE(day);
		r.setN_ZJLRXJ(money);
		return r;
	}

	@Test
	public void settingsRowsHeadsAndNames() throws Exception {
		service.updateForecastDatePara(Arrays.asList(para("P001", "Fund one", "5"), para("P002", "Fund two", "3")));
		// The second save names only P001, and the read then finds a single setting, so P002 from
		// the first save is dropped.
		service.updateForecastDatePara(Arrays.asList(para("P001", "Fund one", "7")));
		List<ForecastDatePara> paras = service.queryForecastDatePara();
		assertEquals(1, paras.size());
		assertEquals("7", service.queryForecastDatePara("P001").get(0).getDateCount());

		// The return value is the number of rows saved, as text.
		assertEquals("2", service.insertByList(new ArrayList<BasePojo>(Arrays.asList(row("2024-01-03", "100"), row("2024-01-04", "50")))));
		// Saving 2024-01-03 again replaces the earlier row for that portfolio and day: the count
		// stays 2 and the sum is 120 + 50 = 170, not 270.
		service.insertByList(new ArrayList<BasePojo>(Arrays.asList(row("2024-01-03", "120"))));
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*), SUM(N_ZJLRXJ) FROM T_D_AI_CASH_POSITION WHERE C_PORT_CODE = 'P001'")) {
			rs.next();
			assertEquals(2, rs.getInt(1));
			assertEquals(170, rs.getDouble(2), 1e-9);
		} finally {
			pool.releaseConnection(conn);
		}

		HashMap<String, Object> head = new HashMap<String, Object>();
		head.put("BEGDATE", "2024-01-05");
		// Starting from Friday 2024-01-05 with two forecast days, the seeded holidays are passed
		// over and the last head is expected on Monday 2024-01-08. Only that last key is checked.
		head.put("DATEPARA", "2");
		List<HeadKey> heads = service.queryHeadList(head);
		assertEquals("2024-01-08", heads.get(heads.size() - 1).getKey());
		assertEquals("P002", service.getPortCodeByPortName("Fund two"));
		// A null name gives null rather than an error.
		assertEquals(null, service.getPortCodeByPortName(null));
	}

	@Test
	public void stockConnectBuyAndSellApart() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// One stock-connect buy of 100 and one sell of 30 for P001 on the same day in market
			// HKCG.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN,C_PORT_CODE,C_TD_TYPE,C_DT_CODE,C_MKT_CODE,D_TRADE,N_SETT_MONEY_DUE,N_CHECK_STATE) VALUES "
					+ "('g1','P001','GPJY','GPJY_BUY','HKCG',DATE '2024-01-03',100,1),('g2','P001','GPJY','GPJY_SELL','HKCG',DATE '2024-01-03',30,1)");
			// Filtered by type, the buy comes back negative as money paid out and the sell comes
			// back positive: -100 and 30.
			assertEquals(-100, CashBrowPhDao.getGpTradeDataOffset("P001", java.sql.Date.valueOf("2024-01-03"), conn, "HKCG", "0", "GPJY_BUY"), 1e-9);
			assertEquals(30, CashBrowPhDao.getGpTradeDataOffset("P001", java.sql.Date.valueOf("2024-01-03"), conn, "HKCG", "0", "GPJY_SELL"), 1e-9);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void bondSubscriptionAndIssuePaymentsTakeCheckedTradesOnly() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// Each pair holds one checked row (state 1) and one unchecked row with a much larger
			// amount, so counting an unchecked row would change the result. The subscription rows
			// settle by D_SETT_DUE and the issue rows by D_SETT_FACT, all on the query day.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IPO (C_IDEN,C_PORT_CODE,C_TD_TYPE,C_DT_CODE,D_SETT_DUE,N_TD_MONEY,N_CHECK_STATE) VALUES "
					+ "('x1','P001','XZSG','XZSG_SQ',DATE '2024-01-03',40000,1),('x2','P001','XZSG','XZSG_SQ',DATE '2024-01-03',500000,0)");
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN,C_PORT_CODE,C_TD_TYPE,C_DT_CODE,D_SETT_FACT,N_SETT_MONEY_DUE,N_CHECK_STATE) VALUES "
					+ "('f1','P001','ZQJY','ZQJY_FX',DATE '2024-01-03',60000,1),('f2','P001','ZQJY','ZQJY_FX',DATE '2024-01-03',700000,0)");
			java.sql.Date day = java.sql.Date.valueOf("2024-01-03");
			// The checked amounts 40000 and 60000 are expected as 4.0 and 6.0, scaled down by ten
			// thousand. Adding the unchecked 500000 and 700000 would have given 54.0 and 76.0.
			assertEquals("4.0", CashBrowPhDao.getTradeData("P001", day, conn, CashBrowPhSqlBuilder.getQueryCond("P001", "n_SGXZJK"), false));
			assertEquals("6.0", CashBrowPhDao.getTradeData("P001", day, conn, CashBrowPhSqlBuilder.getQueryCond("P001", "n_ZQFXK"), true));
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
