/*
 * Checks the bond repayment query: it seeds three repayment rows, ZP1's holdings of each bond on
 * its adjustment day, and one trade of 110002 on its day. A query by port and month is expected to
 * list two repayments. A repayment is marked normal when a trade of that bond by the port exists
 * that day, and not normal otherwise. A second query with only a begin date is expected to read
 * from that date on.
 */
package com.brabelor.data.mp.zqhbInfo.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.mp.zqhbInfo.pojo.BondRefunding;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Bond repayments held on their adjustment day: normal when the port booked a trade of the bond
 * that day, otherwise not.
 */
public class ZQHBInfoServiceTest {

	/**
	 * Built once in init and used by both tests.
	 */
	private static IZQHBInfoService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZQHBInfoServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IZQHBInfoService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			String pay = "INSERT INTO T_D_SV_FI_PAY (C_IDEN, C_SEC_CODE, C_MKT_CODE, D_ADJ, N_REM_COR, N_REPAY_AMOUNT, N_CHECK_STATE) VALUES ";
			// 110001 repays nothing but has N_REM_COR 80, and it is still expected in the result.
			st.executeUpdate(pay + "('1', '110001', 'XSHG', DATE '2024-03-15', 80, 0, 1)");
			st.executeUpdate(pay + "('2', '110002', 'XSHE', DATE '2024-03-20', 100, 5, 1)");
			// nothing repaid: not listed
			st.executeUpdate(pay + "('3', '110003', 'XSHG', DATE '2024-03-20', 100, 0, 1)");
			String stock = "INSERT INTO T_D_AI_STOCK (C_PORT_CODE, C_SEC_CODE, D_STOCK, C_SEC_VAR_CODE, C_MKT_CODE) VALUES ";
			// Each bond is held by ZP1 on exactly its adjustment day, which links the repayment to
			// the port.
			st.executeUpdate(stock + "('ZP1', '110001', DATE '2024-03-15', 'ZQ_GZ', 'XSHG')");
			st.executeUpdate(stock + "('ZP1', '110002', DATE '2024-03-20', 'ZQ_QYZ', 'XSHE')");
			st.executeUpdate(stock + "('ZP1', '110003', DATE '2024-03-20', 'ZQ_QYZ', 'XSHG')");
			// Only port, security and trade day are filled in, which is all the normal check is
			// shown to need.
			st.executeUpdate("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE) VALUES ('T1', 'ZP1', '110002', DATE '2024-03-20')");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void repaymentIsNormalOnlyWithATradeThatDay() {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BondRefunding");
		cond.put("ARRAY_C_PORT_CODE", "ZP1");
		cond.put("D_BEGIN", "2024-03-01");
		cond.put("D_END", "2024-03-31");
		QueryRes res = service.queryByCondition(cond);
		// The two rows are 110001 and 110002.
		assertEquals(2, res.getDataList().size());
		HashMap<String, String> state = new HashMap<String, String>();
		for (BasePojo p : res.getDataList()) {
			BondRefunding b = (BondRefunding) p;
			state.put(b.getC_SEC_CODE(), b.getC_ISNORMAL());
		}
		// 110001 is held on its day but ZP1 booked no trade of it then.
		assertEquals("不正常", state.get("110001"));
		assertEquals("正常", state.get("110002"));
	}

	@Test
	public void aQueryWithoutItsEndDateReadsFromTheBeginDate() {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BondRefunding");
		cond.put("ARRAY_C_PORT_CODE", "ZP1");
		// The begin date falls after 110001's adjustment day and no D_END is given; only 110002 is
		// expected, as 110003 stays out.
		cond.put("D_BEGIN", "2024-03-16");
		QueryRes res = service.queryByCondition(cond);
		assertEquals(1, res.getDataList().size());
		assertEquals("110002", ((BondRefunding) res.getDataList().get(0)).getC_SEC_CODE());
	}
}
