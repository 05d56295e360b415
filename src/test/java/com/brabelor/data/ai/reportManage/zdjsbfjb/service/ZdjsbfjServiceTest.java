/*
 * Seeds a port, a security and three purchase trades directly in SQL, then stores a reserve
 * parameter set with one market ratio through the parameter service. Each test then queries the
 * reserve service for one port over a single standard period. The first test checks the purchase
 * total, the derived reserve and the related amounts for port ZB1. The second adds a fund
 * security, its two trades and a ratio row for its variety, then checks the fund purchase total
 * for port ZB2. Both tests read the same parameter set, which init stores before any query runs.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjb.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ai.reportManage.zdjsbfjb.pojo.Zdjsbfj;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.pojo.ZdjsbfjPara;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.service.IZdjsbfjParaService;
import com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.pojo.ZdjsbfjParaSub;
import com.brabelor.data.ai.reportManage.zdjsbfjbSub.pojo.ZdjsbfjSub;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Minimum settlement reserve: a port's purchases of the period times the market's ratio, spread
 * over the period's days.
 */
public class ZdjsbfjServiceTest {

	private static IZdjsbfjService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZdjsbfjServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IZdjsbfjService.class);
		// Seed rows go in through a pooled connection. The finally block returns that connection
		// to the pool even if an insert throws.
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, N_CHECK_STATE) VALUES ('1', 'ZB1', '组合一', DATE '2020-01-01', 1)");
			// Security 600000 is on market XSHG with variety GP_A, the same pair the parameter
			// ratio below is set for.
			st.executeUpdate("INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, C_MKT_CODE, C_SEC_VAR_CODE, N_CHECK_STATE) VALUES ('1', '600000', '浦发银行', 'XSHG', 'GP_A', 1)");
			String ivt = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, C_DT_CODE, C_DV_TYPE_SUB, N_TD_MONEY, N_INCOME, N_CHECK_STATE) VALUES ";
			// Two audited buys fall inside the standard period: 21000 + 10000 = 31000.
			st.executeUpdate(ivt + "('T1', 'ZB1', '600000', DATE '2024-01-10', 'GPJY_BUY', 'PT', 21000, 0, 1)");
			st.executeUpdate(ivt + "('T2', 'ZB1', '600000', DATE '2024-01-20', 'GPJY_BUY', 'PT', 10000, 0, 1)");
			// outside the period
			st.executeUpdate(ivt + "('T3', 'ZB1', '600000', DATE '2024-02-01', 'GPJY_BUY', 'PT', 99999, 0, 1)");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
		// The ratio is 20 for XSHG and GP_A, and the other ratio is zero.
		ZdjsbfjParaSub sh = new ZdjsbfjParaSub();
		sh.setC_MKT_CODE("XSHG");
		sh.setC_SEC_VAR_CODE("GP_A");
		sh.setN_RATIO_ZDJSBFJ(new BigDecimal("20"));
		sh.setN_RATIO_ZQHG(BigDecimal.ZERO);
		List<ZdjsbfjParaSub> subs = new ArrayList<ZdjsbfjParaSub>();
		subs.add(sh);
		ZdjsbfjPara para = new ZdjsbfjPara();
		// The standard period runs 31 days, and that day count is the divisor in the reserve
		// figure checked below.
		para.setD_START_STANDARD(YssFun.toDate("2024-01-01"));
		para.setD_END_STANDARD(YssFun.toDate("2024-01-31"));
		para.setC_STATS_MOD("DT_NATURAL");
		para.setC_JZZDJSBFJQS_MOD("JYE");
		para.setC_YSZDJSBFJQS_MOD("JYE");
		para.setZdjsbfjParaRela(subs);
		List<BasePojo> paras = new ArrayList<BasePojo>();
		paras.add(para);
		// Saved through the parameter service. The second test later links an extra ratio row to
		// each row this leaves in T_R_RM_ZDJSBFJB_PARA.
		YssServiceFactory.getInstance().createService(IZdjsbfjParaService.class).insert(paras);
	}

	@Test
	public void reserveIsPeriodPurchasesTimesRatioPerDay() throws Exception {
		QueryRes res = query("ZB1");
		assertEquals("Success", res.getOperRes());
		// Only port ZB1 is queried, so one result row with its sub list is expected.
		assertEquals(1, res.getDataList().size());
		ZdjsbfjSub sub = ((Zdjsbfj) res.getDataList().get(0)).getZdjsbfjSubList().get(0);
		// N_MRZQ_GP is the sum of the two in-period GP_A buys, and the 99999 buy is dated after
		// the period.
		assertEquals(0, new BigDecimal("31000").compareTo(sub.getN_MRZQ_GP()));
		// 31000 x 20 / 31 days / 100
		assertEquals(200, sub.getN_JSBFJ().doubleValue(), 1e-6);
		// This amount is expected to equal the reserve of 200, which leaves an adjustment of zero.
		assertEquals(200, sub.getN_JZCE().doubleValue(), 1e-6);
		assertEquals(0, sub.getN_ADJUST_MONEY().doubleValue(), 1e-6);
	}

	@Test
	public void fundSubscriptionsAndPurchasesCountAsFundBuys() throws Exception {
		// ZB2 gets its own security of variety JJ_LOF and two trades, 3000 and 2000, under
		// different trade codes. The ratio row for JJ_LOF is tied to the stored parameter row
		// through INSERT ... SELECT, which adds one row per parameter row present.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, N_CHECK_STATE) VALUES ('2', 'ZB2', '组合二', DATE '2020-01-01', 1)",
				"INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, C_MKT_CODE, C_SEC_VAR_CODE, N_CHECK_STATE) VALUES ('2', '501000', '基金', 'XSHG', 'JJ_LOF', 1)",
				"INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, C_DT_CODE, C_DV_TYPE_SUB, N_TD_MONEY, N_INCOME, N_CHECK_STATE) VALUES "
						+ "('F1', 'ZB2', '501000', DATE '2024-01-10', 'JJJY_SG', 'PT', 3000, 0, 1), ('F2', 'ZB2', '501000', DATE '2024-01-11', 'JJJY_RG', 'PT', 2000, 0, 1)",
				"INSERT INTO T_R_RM_ZDJSBFJB_PARA_RELA (C_IDEN, C_IDEN_RELA, C_MKT_CODE, C_SEC_VAR_CODE, N_RATIO_ZDJSBFJ, N_RATIO_ZQHG) "
						+ "SELECT 'JJ1', C_IDEN, 'XSHG', 'JJ_LOF', 20, 0 FROM T_R_RM_ZDJSBFJB_PARA");
		QueryRes res = query("ZB2");
		ZdjsbfjSub sub = ((Zdjsbfj) res.getDataList().get(0)).getZdjsbfjSubList().get(0);
		// Both trades count toward the fund total: 3000 + 2000 = 5000.
		assertEquals(0, new BigDecimal("5000").compareTo(sub.getN_MRZQ_JJ()));
	}

	/**
	 * Shared query for one port. The same period is passed both as D_BEGIN/D_END and as the
	 * standard range, and the result is read as the first page of ten.
	 */
	private static QueryRes query(String port) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "Zdjsbfj");
		cond.put("ARRAY_C_PORT_CODE", port);
		cond.put("D_BEGIN", "2024-01-01");
		cond.put("D_END", "2024-01-31");
		cond.put("D_START_STANDARD", "2024-01-01");
		cond.put("D_END_STANDARD", "2024-01-31");
		PageInation page = new PageInation();
		page.setCurrPage(1);
		page.setPageSize(10);
		return service.queryByCondition(cond, page);
	}
}
