/*
 * Seeds trade-settlement, TA sales, item and stock rows. It calls CashBrowDao.queryCashBrowDetail
 * with a detail type, portfolio, start and end day, currency list and cash account, and flattens
 * each result with money into "day account amount;". The cases cover a comma list of currencies,
 * "ALL", an empty account and an account code with an apostrophe.
 */
package com.brabelor.data.ac.cashbrow.dao;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.cashbrow.pojo.CashBrowDetail;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The position details (trade data, TA data) bind their portfolio, dates, currencies and cash
 * accounts as parameters (the account balance too): several currencies, "ALL", and a code holding a quote all select by value.
 */
public class CashBrowDaoDetailTest {

	private static CashBrowDao dao;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:CashBrowDaoDetailTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// Rows 5 and 6 carry 999, one for another portfolio and one unaudited, so if either
			// were selected it would show in the sums. In row 4 the doubled quote is SQL escaping,
			// so the stored account is O'B.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN,C_PORT_CODE,C_DC_CODE,C_CA_CODE_SETT_DUE,D_SETT_DUE,N_SETT_MONEY_DUE,N_CHECK_STATE) VALUES "
					+ "('1','P001','CNY','CA1',DATE '2024-01-03',100,1),('2','P001','USD','CA1',DATE '2024-01-03',20,1),"
					+ "('3','P001','HKD','CA2',DATE '2024-01-04',7,1),('4','P001','CNY','O''B',DATE '2024-01-04',5,1),"
					+ "('5','P002','CNY','CA1',DATE '2024-01-03',999,1),('6','P001','CNY','CA1',DATE '2024-01-03',999,0)");
			// t1 settles on CA1 on 2024-01-03; t2 settles on CA2 on 2024-01-05.
			st.executeUpdate("INSERT INTO T_D_AC_SELL_TA (C_IDEN,C_PORT_CODE,C_CA_CODE_SETT,D_SETT,N_SETT_MONEY,N_CHECK_STATE) VALUES "
					+ "('t1','P001','CA1',DATE '2024-01-03',300,1),('t2','P001','CA2',DATE '2024-01-05',40,1)");
			st.executeUpdate("INSERT INTO T_S_DAI_ITEM (C_IDEN,C_DAI_CODE,N_FUND_WAY) VALUES ('d1','HBZJ',1)");
			// Two balances stored on 2024-01-02: CA1 in CNY (1000) and CA9 in USD (50).
			st.executeUpdate("INSERT INTO T_D_AI_STOCK (C_PORT_CODE,D_STOCK,C_YEAR_MONTH,C_DAI_CODE,C_CA_CODE,C_DC_CODE,N_ORIG_MONEY,N_PORT_MONEY) VALUES "
					+ "('P001',DATE '2024-01-02','202401','HBZJ','CA1','CNY',1000,1000),('P001',DATE '2024-01-02','202401','HBZJ','CA9','USD',50,350)");
		} finally {
			pool.releaseConnection(conn);
		}
		dao = new CashBrowDao(DbPoolFactory.getInstance().getPool(), new CashBrowSqlBuilder());
	}

	/**
	 * The money is parsed as a double and cut to an int, so 120.00 prints as 120.
	 */
	private static String money(List<BasePojo> rows) {
		StringBuilder out = new StringBuilder();
		for (BasePojo row : rows) {
			CashBrowDetail d = (CashBrowDetail) row;
			out.append(d.getD_QUERY_TIME()).append(' ').append(d.getC_CA_CODE()).append(' ')
					.append(Double.valueOf(d.getN_QUERY_MONEY()).intValue()).append(';');
		}
		return out.toString();
	}

	@Test
	public void detailsSelectByBoundValues() throws Exception {
		// CNY 100 and USD 20 on CA1 for 2024-01-03 come back as one line of 120, so rows of the
		// same day and account are summed. The HKD row and the O'B row fall outside the currency
		// or account filter.
		assertEquals("2024-01-03 CA1 120;", money(dao.queryCashBrowDetail("TRADE", "P001", "2024-01-03", "2024-01-04", "CNY,USD", "CA1")));
		// "ALL" currencies and an empty account take every audited P001 row in January, one line
		// per day and account.
		assertEquals("2024-01-03 CA1 120;2024-01-04 CA2 7;2024-01-04 O'B 5;",
				money(dao.queryCashBrowDetail("TRADE", "P001", "2024-01-01", "2024-01-31", "ALL", "")));
		// The account containing an apostrophe selects only its own row.
		assertEquals("2024-01-04 O'B 5;", money(dao.queryCashBrowDetail("TRADE", "P001", "2024-01-01", "2024-01-31", "CNY", "O'B")));
		// With no end day, ACC_TYPE asked for 2024-01-03 returns the CA1 CNY balance of 1000
		// stored on 2024-01-02. The USD row on CA9 is left out by the currency filter.
		assertEquals("2024-01-03 CA1 1000;", money(dao.queryCashBrowDetail("ACC_TYPE", "P001", "2024-01-03", "", "CNY", "")));
		// TAXS reads the TA sales rows. Only t1 settles inside 2024-01-03 to 2024-01-04.
		assertEquals("2024-01-03 CA1 300;", money(dao.queryCashBrowDetail("TAXS", "P001", "2024-01-03", "2024-01-04", "ALL", "ALL")));
	}
}
