/*
 * Seeds an in-memory database once and exercises ISuspendedStockService: assembling a suspended
 * stock's data, the light, red and adjust flags, the combined calculation, the per-date parts, the
 * adjustment that writes a valuation price, and the list order. The seed covers a holiday
 * calendar, suspension rule items, share and index quotes, holdings, net value, a valuation price,
 * an equity entry and suspension rows for portfolio P001, plus rows for P002 and P003. The service
 * and all rows are shared by every method. lightRedAdjustAndPlate deletes P001's 600036 row, and
 * the adjustment method writes a price and flags for P002.
 */
package com.brabelor.para.bi.suspendedstock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.bi.suspendedstock.pojo.SuspendedStock;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 停牌股票：停牌信息由行情、持仓、净值、估值价格与权益取得；亮灯、红牌、前一工作日是否调整、删除与板块。
 */
public class SuspendedStockServiceTest {

	private static ISuspendedStockService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiSuspended;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISuspendedStockService.class);
		// 2024-02-29 is a holiday in calendar CN, which P001 and P002 use. Share 600000 is quoted
		// 10.5 on 2024-02-28 and 9.9 on 2024-03-05, and sits in plate BANK. BANK's index maps to
		// I399986, which closes at 990, 1000 and 1050 on 02-29, 03-01 and 03-05. Holdings, net
		// value and market value are dated 2024-03-04, and P001's valuation price 9.8 is dated
		// 2024-03-01.
		String[] rows = {
			"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1','P001','Fund one','CN',1)",
			"INSERT INTO T_P_BI_HDAY_SUB (C_HDAY_CODE, D_HDAY, C_DATE_TYPE) VALUES ('CN', DATE '2024-02-29', 'H')",
			"INSERT INTO T_P_SV_SUSPENDED_COND (C_IDEN, C_PORT_CODE, C_ITEM_CODE, C_ITEM_VALUE, C_LOGICAL_JUDGMENT, N_CHECK_STATE) VALUES ('1','P001','SFATPZHJYRZCJZ','0','LJ_ENABLED',1)",
			"INSERT INTO T_P_SV_SUSPENDED_COND (C_IDEN, C_PORT_CODE, C_ITEM_CODE, C_ITEM_VALUE, C_LOGICAL_JUDGMENT, N_CHECK_STATE) VALUES ('2','P001','ASSET_VALUE_RATE','3','LJ_ENABLED',1)",
			"INSERT INTO T_P_SV_SUSPENDED_COND (C_IDEN, C_PORT_CODE, C_ITEM_CODE, C_ITEM_VALUE, C_LOGICAL_JUDGMENT, N_CHECK_STATE) VALUES ('3','P001','FPGPDRZGJDYZDJS_DY','1','LJ_ENABLED',1)",
			"INSERT INTO T_P_SV_SUSPENDED_COND (C_IDEN, C_PORT_CODE, C_ITEM_CODE, C_ITEM_VALUE, C_LOGICAL_JUDGMENT, N_CHECK_STATE) VALUES ('4','P001','GZJGSFKL_FPQJSG','0','LJ_ENABLED',1)",
			"INSERT INTO T_P_SV_SUSPENDED_COND (C_IDEN, C_PORT_CODE, C_ITEM_CODE, C_ITEM_VALUE, C_LOGICAL_JUDGMENT, N_CHECK_STATE) VALUES ('5','P001','ASSESS_MARKET_PRICE','AJUST_DAY_MP','LJ_ENABLED',1)",
			"INSERT INTO T_D_MP_SEC_MKT (C_SEC_CODE, D_MKT, N_PRICE_CLOSE, N_PRICE_HIGH, N_PRICE_LOW) VALUES ('600000', DATE '2024-02-28', 10.5, 10.5, 10.5)",
			"INSERT INTO T_D_MP_SEC_MKT (C_SEC_CODE, D_MKT, N_PRICE_CLOSE, N_PRICE_HIGH, N_PRICE_LOW) VALUES ('600000', DATE '2024-03-05', 9.9, 9.9, 9.9)",
			"INSERT INTO T_P_BI_PLATE (C_IDEN, C_PLATE_CODE, C_PLATE_NAME, C_PLATE_CODE_P, C_INDEX_CODE, N_CHECK_STATE) VALUES ('1','BANK','Banks','[root]','399986',1)",
			"INSERT INTO T_P_BI_PLATE_SUB (C_IDEN, C_PLATE_CODE, C_SEC_CODE, N_CHECK_STATE) VALUES ('1','BANK','600000',1)",
			"INSERT INTO T_P_SV_INDEX (C_IDEN, C_INDEX_CODE, C_SEC_CODE, N_CHECK_STATE) VALUES ('1','399986','I399986',1)",
			"INSERT INTO T_D_MP_INDEX (C_SEC_CODE, D_MKT, N_PRICE_CLOSE) VALUES ('I399986', DATE '2024-02-29', 990)",
			"INSERT INTO T_D_MP_INDEX (C_SEC_CODE, D_MKT, N_PRICE_CLOSE) VALUES ('I399986', DATE '2024-03-01', 1000)",
			"INSERT INTO T_D_MP_INDEX (C_SEC_CODE, D_MKT, N_PRICE_CLOSE) VALUES ('I399986', DATE '2024-03-05', 1050)",
			"INSERT INTO T_R_FR_ASTSTAT (C_PORT_CODE, C_SEC_CODE, C_DAI_CODE, N_AMOUNT, N_ORIG_MV, D_ASTSTAT) VALUES ('P001','600000','ZQTZ_CB',10000,105000, DATE '2024-03-04')",
			"INSERT INTO T_R_FR_ASTSTAT (C_PORT_CODE, C_KEY_CODE, C_NAV_TYPE, N_PORT_MV, D_ASTSTAT) VALUES ('P001','ZCJZ','TOTAL',1000000, DATE '2024-03-04')",
			"INSERT INTO T_R_FR_ASTSTAT (C_PORT_CODE, C_KEY_CODE, N_PORT_MV, D_ASTSTAT) VALUES ('P001','600000',105000, DATE '2024-03-04')",
			"INSERT INTO T_D_AI_VAL_PR (D_VAL_ACCT, C_VAL_PR_CODE, C_PORT_CODE, C_MKT_CODE, N_VA_PRICE) VALUES (DATE '2024-03-01','600000','P001',' ',9.8)",
			"INSERT INTO T_D_MP_SEC_EQU (C_SEC_CODE, D_EXR, C_DS_CODE, N_EQU_RATIO_PT, N_CHECK_STATE) VALUES ('600000', DATE '2024-03-04','DJPX_FHPX',0.3,1)",
			"INSERT INTO T_P_SV_SUSPENDED (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_DV_TYPE, D_MP, N_SUSPEND_PRICE) VALUES ('1','P001','600000','TPGP_TFP_T', DATE '2024-03-04', 10.5)",
			"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_HDAY_CODE, N_CHECK_STATE) VALUES ('2','P002','Fund two','CN',1)",
			"INSERT INTO T_P_SV_SUSPENDED (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_DV_TYPE, D_MP, D_SUSPEND, C_ADJUST_FLAG) VALUES ('31','P003','600000','TPGP_TFP', DATE '2024-03-05', DATE '2024-03-01', 'ADJUST')",
			"INSERT INTO T_P_SV_SUSPENDED (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_DV_TYPE, D_MP, D_SUSPEND) VALUES ('32','P003','600036','TPGP_TFP', DATE '2024-03-06', DATE '2024-03-01')",
			"INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, N_PRICE_FCR, N_CHECK_STATE) VALUES ('1','600000','Bank A',1,1)",
			"INSERT INTO T_P_SV_SUSPENDED_COND (C_IDEN, C_PORT_CODE, C_ITEM_CODE, C_ITEM_VALUE, C_LOGICAL_JUDGMENT, N_CHECK_STATE) VALUES ('11','P002','ASSESS_MARKET_PRICE','AJUST_DAY_MP','',1)",
			"INSERT INTO T_P_SV_SUSPENDED_COND (C_IDEN, C_PORT_CODE, C_ITEM_CODE, C_ITEM_VALUE, C_LOGICAL_JUDGMENT, N_CHECK_STATE) VALUES ('12','P002','SGGZRTZGDGPMRTZ','0','',1)",
			"INSERT INTO T_P_SV_SUSPENDED_COND (C_IDEN, C_PORT_CODE, C_ITEM_CODE, C_ITEM_VALUE, C_LOGICAL_JUDGMENT, N_CHECK_STATE) VALUES ('13','P002','JRGZJGXYTPJ','0','',1)",
			"INSERT INTO T_P_SV_SUSPENDED_COND (C_IDEN, C_PORT_CODE, C_ITEM_CODE, C_ITEM_VALUE, C_LOGICAL_JUDGMENT, N_CHECK_STATE) VALUES ('14','P002','INDEX_TOTAL_RANGE','3','LJ_OR',1)",
			"INSERT INTO T_P_SV_SUSPENDED (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_DV_TYPE, D_MP) VALUES ('21','P002','600000','TPGP_TFP', DATE '2024-03-05')",
			"INSERT INTO T_P_SV_SUSPENDED (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_DV_TYPE, D_MP) VALUES ('22','P002','600000','TPGP_TFP', DATE '2024-03-06')",
			"INSERT INTO T_P_SV_SUSPENDED (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_DV_TYPE, D_MP, C_ADJUST_FLAG) VALUES ('2','P001','600036','TPGP_TFP_T', DATE '2024-03-04', 'ADJUST')"
		};
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Statements run in order on one connection, which goes back to the pool in finally
			// even if an insert fails.
			for (String row : rows) {
				st.executeUpdate(row);
			}
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * The service returns prices and amounts as BigDecimal. They are turned into doubles for
	 * assertEquals with a tolerance.
	 */
	private static double d(BigDecimal value) {
		return value.doubleValue();
	}

	@Test
	public void suspendedStockDataFromPricesHoldingsAndValues() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("C_PORT_CODE", "P001");
		map.put("C_SEC_CODE", "600000");
		map.put("D_MP", "2024-03-05");
		map.put("D_SUSPEND", "2024-03-01");
		map.put("D_AJUST", "2024-03-01");
		map.put("C_DV_TYPE", "TPGP_TFP_T");
		// Each value below is read from a different seeded table for the dates in the map.
		SuspendedStock s = service.getsuspendedStockData(map);
		// the day before the suspension is a holiday: the price of the working day before it
		assertEquals(10.5, d(s.getN_SUSPEND_PRICE()), 1e-9);
		// Today's value is the index close on D_MP 2024-03-05. 1000 is the 2024-03-01 close, and
		// 990 the close of 2024-02-29, the day before the suspension.
		assertEquals(1050, d(s.getN_TODAY_MP()), 1e-9);
		assertEquals(1000, d(s.getN_LATEST_MP()), 1e-9);
		assertEquals(1000, d(s.getN_AJUST_MP()), 1e-9);
		assertEquals(990, d(s.getN_SUSPEND_MP()), 1e-9);
		// Amount and net value come from the 2024-03-04 holding and total rows.
		assertEquals(10000, d(s.getN_STOCK_AMOUNT()), 1e-9);
		assertEquals(1000000, d(s.getN_RECENT_NETVALUE()), 1e-9);
		// 0.11 matches the 105000 market value over the 1000000 net value, 0.105, held to two
		// decimals.
		assertEquals(0.11, d(s.getN_ZRSZ_RATE()), 1e-9);
		// 9.8 is P001's valuation price of the adjust day 2024-03-01. The 0.3 equity entry of
		// 2024-03-04 lies between the adjust day and D_MP.
		assertEquals(9.8, d(s.getN_AJUST_PRICE()), 1e-9);
		assertEquals(0.3, d(s.getN_INTEREST_MONEY()), 1e-9);
	}

	@Test
	public void lightRedAdjustAndPlate() throws Exception {
		SuspendedStock s = new SuspendedStock();
		s.setC_PORT_CODE("P001");
		s.setC_SEC_CODE("600000");
		s.setN_NETVALUE_RATE(new BigDecimal("-0.035"));
		// A net value rate of -0.035 gives "1" and 0.02 gives "0". P001's seeded ASSET_VALUE_RATE
		// rule item carries the value 3.
		assertEquals("1", service.isLight(s));
		s.setN_NETVALUE_RATE(new BigDecimal("0.02"));
		assertEquals("0", service.isLight(s));

		// one-price day 2024-03-05 (9.9) under the suspended price 10.5 and over the last adjusted 9.5
		s.setD_MP(DateUtil.stringtoDate("2024-03-05", "yyyy-MM-dd"));
		s.setN_AJUST_VALUE_PRICE(new BigDecimal("9.5"));
		assertEquals("1", service.isRed(s));
		// Raising the last adjusted price to 9.95 puts the 9.9 close below it, so the flag clears.
		s.setN_AJUST_VALUE_PRICE(new BigDecimal("9.95"));
		assertEquals("0", service.isRed(s));

		// adjusted on the working day before the valuation day
		assertEquals("0", service.isAdjust(s));
		// P001's 600000 row of 2024-03-04 has no adjust flag, hence "0". 600036 has row 2 flagged
		// ADJUST on 2024-03-04, the working day before 2024-03-05, hence "1".
		s.setC_SEC_CODE("600036");
		assertEquals("1", service.isAdjust(s));
		s.setD_MP(DateUtil.stringtoDate("2024-03-04", "yyyy-MM-dd"));
		s.setId("2");
		List<BasePojo> gone = new ArrayList<BasePojo>();
		gone.add(s);
		// Deleting row 2 by id removes that adjusted row, so the next isAdjust answers "0" again.
		service.deleteStockInfoData(gone);
		s.setD_MP(DateUtil.stringtoDate("2024-03-05", "yyyy-MM-dd"));
		assertEquals("0", service.isAdjust(s));

		// 600000 is in BANK's sub rows, so its lookup returns a map holding the plate name. An
		// unknown security gets an empty map.
		assertEquals("Banks", service.getSecPlateCode("600000").get("C_PLATE_NAME"));
		assertEquals(0, service.getSecPlateCode("000001").size());
	}

	@Test
	public void calcAllMovesTheAdjustPriceWithTheIndex() throws Exception {
		// The inputs repeat the values getsuspendedStockData returned for the same stock in the
		// first method.
		SuspendedStock s = new SuspendedStock();
		s.setC_PORT_CODE("P001");
		s.setC_SEC_CODE("600000");
		s.setC_DV_TYPE("TPGP_TFP");
		s.setD_MP(DateUtil.stringtoDate("2024-03-05", "yyyy-MM-dd"));
		s.setD_SUSPEND(DateUtil.stringtoDate("2024-03-01", "yyyy-MM-dd"));
		s.setD_AJUST(DateUtil.stringtoDate("2024-03-01", "yyyy-MM-dd"));
		s.setN_TODAY_MP(new BigDecimal("1050"));
		s.setN_LATEST_MP(new BigDecimal("1000"));
		s.setN_SUSPEND_MP(new BigDecimal("990"));
		s.setN_AJUST_MP(new BigDecimal("1000"));
		s.setN_RECENT_NETVALUE(new BigDecimal("1000000"));
		s.setN_STOCK_AMOUNT(new BigDecimal("10000"));
		s.setN_RECENT_FAIRVALUE(new BigDecimal("105000"));
		s.setN_AJUST_PRICE(new BigDecimal("9.8"));
		s.setN_SUSPEND_PRICE(new BigDecimal("10.5"));
		s.setN_ZRSZ_RATE(new BigDecimal("0.11"));
		SuspendedStock r = service.calcAll(s);
		// adjusted valuation price: the adjust-day price moved with the plate's index, 9.8 * 1050 / 1000
		assertEquals(10.29, d(r.getN_AJUST_VALUE_PRICE()), 1e-9);
		// The index range is (1050 - 1000) / 1000 = 0.05.
		assertEquals(0.05, d(r.getN_INDEX_RANGE()), 1e-9);
		// The plate code is not set on the input. It comes from 600000's plate membership.
		assertEquals("BANK", r.getC_PLATE_CODE());
		assertEquals(10000, d(r.getN_STOCK_AMOUNT()), 1e-9);
	}

	@Test
	public void partsByQuoteSuspendAndAdjustDay() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("C_PORT_CODE", "P001");
		map.put("C_SEC_CODE", "600000");
		map.put("D_MP", "2024-03-05");
		map.put("D_SUSPEND", "2024-03-01");
		map.put("D_AJUST", "2024-03-01");
		map.put("C_DV_TYPE", "TPGP_TFP_T");
		// The quote-day part gives today's index close, amount and net value. The suspension-day
		// part gives the share price and index close before the suspension, and the adjust-day
		// part gives the valuation price and index close of that day.
		SuspendedStock hq = service.getSuspendedStockByHqDate(map);
		assertEquals(1050, d(hq.getN_TODAY_MP()), 1e-9);
		assertEquals(10000, d(hq.getN_STOCK_AMOUNT()), 1e-9);
		assertEquals(1000000, d(hq.getN_RECENT_NETVALUE()), 1e-9);
		SuspendedStock tfp = service.getSuspendedStockByTfpDate(map);
		assertEquals(10.5, d(tfp.getN_SUSPEND_PRICE()), 1e-9);
		assertEquals(990, d(tfp.getN_SUSPEND_MP()), 1e-9);
		SuspendedStock sctz = service.getSuspendedStockBySctzDate(map);
		assertEquals(9.8, d(sctz.getN_AJUST_PRICE()), 1e-9);
		assertEquals(1000, d(sctz.getN_AJUST_MP()), 1e-9);
		// the equity period runs from the adjust day to the adjust day
		assertEquals(0, d(sctz.getN_INTEREST_MONEY()), 1e-9);
	}

	@Test
	public void adjustingWritesTheValuationPriceWhenTheRulesFit() throws Exception {
		SuspendedStock s = new SuspendedStock();
		// Row 21 is P002's seeded suspension of 2024-03-05. P002's rule items set AJUST_DAY_MP as
		// the price to assess and an index range of 3 joined with LJ_OR.
		s.setId("21");
		s.setC_PORT_CODE("P002");
		s.setC_SEC_CODE("600000");
		s.setC_DV_TYPE("TPGP_TFP");
		s.setD_MP(DateUtil.stringtoDate("2024-03-05", "yyyy-MM-dd"));
		s.setN_AJUST_VALUE_PRICE(new BigDecimal("10.29"));
		s.setN_INDEX_RANGE(new BigDecimal("0.05"));
		// the index moved 5% (rule: 3% or more): the adjust-day price becomes the valuation price
		assertTrue(service.adjustSelectedData(s, "").contains("\"infoCode\":\"005\""));
		s.setId("22");
		s.setD_MP(DateUtil.stringtoDate("2024-03-06", "yyyy-MM-dd"));
		// Row 22 on 2024-03-06 with a 1% move fails the rule and gets info code 001.
		s.setN_INDEX_RANGE(new BigDecimal("0.01"));
		assertTrue(service.adjustSelectedData(s, "").contains("\"infoCode\":\"001\""));
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Only one valuation price exists for P002 and 600000: the 10.29 of 2024-03-05 from
			// row 21. Row 22 wrote none.
			ResultSet rs = st.executeQuery("SELECT D_VAL_ACCT, N_VA_PRICE FROM T_D_AI_VAL_PR WHERE C_PORT_CODE = 'P002' AND C_VAL_PR_CODE = '600000'");
			assertTrue(rs.next());
			assertEquals("2024-03-05", rs.getDate(1).toString());
			assertEquals(10.29, rs.getDouble(2), 1e-9);
			assertFalse(rs.next());
			// In C_IDEN order, row 21 is flagged ADJUST and row 22 UNNOMALADJUST.
			rs = st.executeQuery("SELECT C_IDEN, C_ADJUST_FLAG FROM T_P_SV_SUSPENDED WHERE C_PORT_CODE = 'P002' ORDER BY C_IDEN");
			assertTrue(rs.next());
			assertEquals("ADJUST", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("UNNOMALADJUST", rs.getString(2));
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void listShowsTheUnadjustedFirst() throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SuspendedStock");
		// Limits the list to P003's two rows: 600000, flagged ADJUST on 2024-03-05, and 600036,
		// unflagged on 2024-03-06.
		cond.put("ARRAY_C_PORT_CODE", "P003");
		PageInation page = new PageInation();
		page.setCurrPage(1);
		page.setPageSize(20);
		// Page 1 with size 20 and paging on holds both rows.
		page.setUsePage(true);
		List<BasePojo> rows = service.queryByCondition(cond, page).getDataList();
		assertEquals(2, rows.size());
		// The unadjusted 600036 comes first, and the flag is returned as display text rather than
		// the stored code.
		assertEquals("600036", ((SuspendedStock) rows.get(0)).getC_SEC_CODE());
		assertEquals("未调整", ((SuspendedStock) rows.get(0)).getC_ADJUST_FLAG());
		assertEquals("已调整", ((SuspendedStock) rows.get(1)).getC_ADJUST_FLAG());
		// queryDataTotal with the same condition answers "2", as a string.
		assertEquals("2", service.queryDataTotal(cond));
	}
}
