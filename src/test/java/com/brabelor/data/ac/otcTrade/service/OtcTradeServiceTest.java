/*
 * Seeds five unaudited root sale trades: three for P001 on 2024-01-02 to 2024-01-04, and one each
 * for P002 and P003. The cond and page helpers build a fresh P001 filter and two-row pages. The
 * first test checks that paging and the portfolio filter hold. The second updates trade s9 with a
 * fee attached and counts the fee rows linked to s9 by C_IDEN_RELA. The two tests touch separate
 * rows, so they can run in either order.
 */
package com.brabelor.data.ac.otcTrade.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.otcTrade.pojo.OtcTrade;
import com.brabelor.data.ac.otcTradeFee.pojo.OtcTradeFee;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Over-the-counter sale trades: the query keeps to the asked portfolio and page, and an update
 * keeps the fees sent with the trade.
 */
public class OtcTradeServiceTest {

	private static IOtcTradeService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:OtcTradeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IOtcTradeService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			// Every seeded row has N_CHECK_STATE 0, so all of them are unaudited.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_SALE (C_IDEN,C_IDEN_SUB,C_PORT_CODE,C_DT_CODE,D_TRADE,N_CHECK_STATE) VALUES "
					+ "('s1','[root]','P001','JJ_SG',DATE '2024-01-02',0),('s2','[root]','P001','JJ_SG',DATE '2024-01-03',0),"
					+ "('s3','[root]','P001','JJ_SG',DATE '2024-01-04',0),('s0','[root]','P002','JJ_SG',DATE '2024-01-02',0),"
					+ "('s9','[root]','P003','JJ_SG',DATE '2024-01-02',0)");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Each call returns a new map, so extra keys such as QUERY_SOURCE do not carry over into the
	 * next query.
	 */
	private static HashMap<String, Object> cond() {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", OtcTrade.class.getName());
		cond.put("ARRAY_C_PORT_CODE", "P001");
		return cond;
	}

	/**
	 * With two rows per page, P001's three rows split into 2 on page 1 and 1 on page 2.
	 */
	private static PageInation page(int number) {
		PageInation page = new PageInation();
		page.setCurrPage(number);
		page.setPageSize(2);
		page.setUsePage(true);
		return page;
	}

	@Test
	public void keepsToThePortfolioAndThePage() throws Exception {
		HashMap<String, Object> cond = cond();
		cond.put("QUERY_SOURCE", "flow");
		// Page 2 holds only P001's third row. A count of 1 also shows that the P002 and P003 rows
		// are excluded.
		assertEquals(1, service.queryByCondition(cond, page(2)).getDataList().size());

		cond = cond();
		// The data modes are given as one comma-separated string. The assertions below expect a
		// full first page of two rows, all of them P001.
		cond.put("ARRAY_C_DATA_MODE", "YSQ_WQR,YQR");
		List<BasePojo> rows = service.queryByCondition(cond, page(1)).getDataList();
		assertEquals(2, rows.size());
		for (BasePojo row : rows) {
			assertEquals("P001", ((OtcTrade) row).getC_PORT_CODE());
		}
	}

	@Test
	public void updateKeepsANewFeeWithItsTrade() throws Exception {
		OtcTrade trade = new OtcTrade();
		// s9 is P003's only row and no other test uses it, so the fee count below belongs to this
		// update alone.
		trade.setId("s9");
		trade.setC_IDEN_SUB("[root]");
		trade.setC_PORT_CODE("P003");
		trade.setC_DT_CODE("JJ_SG");
		trade.setD_TRADE(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02"));
		OtcTradeFee fee = new OtcTradeFee();
		fee.setC_FEE_CODE("XSL_SGF");
		fee.setN_FEE_MONEY(new BigDecimal("5"));
		List<OtcTradeFee> fees = new ArrayList<OtcTradeFee>();
		fees.add(fee);
		// The fee travels inside the trade. The count below expects it to be stored in
		// T_D_AC_TRADE_SALE_FEE, linked to the trade id s9.
		trade.setOtcTradeFee(fees);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(trade);
		service.updateById(list);

		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM T_D_AC_TRADE_SALE_FEE WHERE C_IDEN_RELA = 's9'")) {
			rs.next();
			// Exactly one fee row: the single fee sent with the trade is stored once.
			assertEquals(1, rs.getInt(1));
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
