/*
 * Seeds a port with item definitions and voucher movements, then checks the pay-settlement service
 * in three tests. The first test saves settlement trades, some with a period and a relation row,
 * and reads them back to see those children linked by the trade's id. It then asks for the next
 * period start and, after auditing, looks up the latest cash account. The other two tests build
 * parameter maps for queryStockItems and compare the summed amounts with the seeded movements.
 * Settlement trades use port PS1 and the stock tests use PS9 and PS8, so their data do not
 * overlap.
 */
package com.brabelor.data.ai.paysetttrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabelor.data.ai.paysetttrade.pojo.PaySettTrade;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTradeRela;
import com.brabelor.data.ai.paysetttrade.pojo.PeriodicInfo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pay settlements: saved with their relations and periods and listed with them; the next period
 * starts the day after the last paid one; the latest audited cash account up to a day; the
 * receivable and payable items of an income item are the audited movements up to the mark day.
 */
public class PaySettTradeServiceTest {

	private static IPaySettTradeService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:PaySettTradeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Shared column list of the voucher movements read by the stock tests.
		String act = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_CHECK_STATE, C_DAI_CODE, C_FEE_CODE, C_DC_CODE, "
				+ "C_KM_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES ";
		// YFGLF has audited movements of 100, 150 and 99, and only the 99 is dated after the mark
		// day used below. YSLX has an audited 40 and an unaudited 1000 (check state 0). GLF links
		// YSLX through C_DAI_CODE_REC and YFGLF through C_DAI_CODE_COP.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, N_CHECK_STATE) VALUES ('PS9', 'PS9', 'ps', DATE '2024-01-01', 1)",
				"INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('D1', 'YSLX', 1, 1), ('D2', 'YFGLF', -1, -1)",
				"INSERT INTO T_S_IE_ITEM (C_IDEN, C_IE_CODE, C_DAI_CODE_REC, C_DAI_CODE_COP) VALUES ('I1', 'GLF', 'YSLX', 'YFGLF')",
				act + "('B1', 'PS9', DATE '2024-02-10', 1, 'YFGLF', 'GLF', 'CNY', '2206', -1, 0, 100, 100),"
						+ "('B2', 'PS9', DATE '2024-02-20', 1, 'YFGLF', 'GLF', 'CNY', '2206', -1, 0, 150, 150),"
						+ "('B3', 'PS9', DATE '2024-03-05', 1, 'YFGLF', 'GLF', 'CNY', '2206', -1, 0, 99, 99),"
						+ "('B4', 'PS9', DATE '2024-02-15', 1, 'YSLX', 'LX', 'CNY', '1204', 1, 0, 40, 40),"
						+ "('B5', 'PS9', DATE '2024-02-16', 0, 'YSLX', 'LX', 'CNY', '1204', 1, 0, 1000, 1000)");
		service = YssServiceFactory.getInstance().createService(IPaySettTradeService.class);
	}

	/**
	 * Builds a CNY trade of port PS1; YYSZ trades get fee code GLF and the others get QTL_HKF. A
	 * non-null end adds a period from the first day of the trade's year to that end, plus one
	 * empty relation row. substring(0, 4) takes the year from the yyyy-MM-dd day.
	 */
	private static PaySettTrade trade(String ie, String day, String pay, String end) {
		PaySettTrade t = new PaySettTrade();
		t.setC_PORT_CODE("PS1");
		t.setC_IE_CODE(ie);
		t.setC_FEE_CODE(ie.equals("YYSZ") ? "GLF" : "QTL_HKF");
		t.setC_DV_SZ_TYPE("SZLX_FK");
		t.setC_DC_CODE("CNY");
		t.setD_TRADE(day);
		t.setN_MONEY_PAY(new BigDecimal(pay));
		if (end != null) {
			PeriodicInfo p = new PeriodicInfo();
			p.setD_BEGIN(day.substring(0, 4) + "-01-01");
			p.setD_END(end);
			t.setPeriodInfo(p);
			List<PaySettTradeRela> rela = new ArrayList<PaySettTradeRela>();
			rela.add(new PaySettTradeRela());
			t.setTradeRela(rela);
		}
		return t;
	}

	@Test
	public void settlementsCarryPeriodsAndGiveTheNextStart() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// These two trades have periods. The first pays 300 and the second pays 0.
		list.add(trade("YYSZ", "2024-03-31", "300", "2024-03-31"));
		list.add(trade("YYSZ", "2024-06-30", "0", "2024-06-30"));
		// These two trades have no period, and each carries its own cash account; trade a is dated
		// earlier than trade b.
		PaySettTrade a = trade("QTFY", "2024-02-01", "0", null);
		a.setC_CA_CODE("CA01");
		PaySettTrade b = trade("QTFY", "2024-05-01", "0", null);
		b.setC_CA_CODE("CA02");
		list.add(a);
		list.add(b);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "PaySettTrade");
		cond.put("ARRAY_C_PORT_CODE", "PS1");
		List<BasePojo> rows = service.queryByCondition(cond, new PageInation()).getDataList();
		assertEquals(4, rows.size());
		for (BasePojo r : rows) {
			PaySettTrade t = (PaySettTrade) r;
			if ("YYSZ".equals(t.getC_IE_CODE())) {
				// Insert is expected to link each child to its trade by storing the trade id in
				// C_IDEN_RELA.
				assertEquals(t.getId(), t.getPeriodInfo().getC_IDEN_RELA());
				assertEquals(t.getId(), t.getTradeRela().get(0).getC_IDEN_RELA());
			} else {
				assertNull(t.getPeriodInfo());
			}
		}

		// The next start is the day after the end of the last period with a payment. The 300
		// period ends 2024-03-31, which gives 2024-04-01, and the zero-pay period that ends later
		// does not count.
		assertEquals("2024-04-01", service.queryStartDate("PS1", "2024-07-15", "SZLX_FK", "GLF"));
		// No paid period has ended by this day, so the default 1900-01-01 is expected.
		assertEquals("1900-01-01", service.queryStartDate("PS1", "2024-03-15", "SZLX_FK", "GLF"));

		// Narrows the reused condition, still on port PS1, to the two trades that carry cash
		// accounts. They are audited so that the cash-account lookup can see them.
		cond.put("C_IE_CODE", "QTFY");
		List<BasePojo> audit = service.queryListByCondition(cond);
		service.auditById(audit);
		// Only CA01's trade is on or before the first day given, while CA02's later trade is the
		// latest by the second day.
		assertEquals("CA01", service.getRecentCashAcc("PS1", "CNY", "2024-04-30"));
		assertEquals("CA02", service.getRecentCashAcc("PS1", "CNY", "2024-06-30"));
	}

	@Test
	public void stockItemsSumTheAuditedMovementsUpToTheMarkDay() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "PS9");
		para.put("C_IE_CODE", "GLF");
		para.put("C_DAI_CODE_REC", "YSLX");
		para.put("C_DAI_CODE_COP", "YFGLF");
		para.put("C_JZJZ_CODE", "JZJZ_YE");
		para.put("D_END", "2024-02-29");
		para.put("D_TRADE", "2024-02-29");
		// An empty mark day is expected to give no items at all.
		para.put("D_MARK_DATE", "");
		assertEquals(0, service.queryStockItems(para).getDataList().size());
		para.put("D_MARK_DATE", "2024-02-29");
		// With the mark day set, YFGLF sums 100 + 150 = 250 as N_MONEY_PAY, since the 99 falls
		// after the mark day, and its N_MONEY_REC is zero. YSLX gives 40, because the unaudited
		// 1000 is left out.
		List<BasePojo> items = service.queryStockItems(para).getDataList();
		assertEquals(2, items.size());
		for (BasePojo p : items) {
			PaySettTrade t = (PaySettTrade) p;
			if ("YFGLF".equals(t.getC_DAI_CODE())) {
				assertEquals(0, new BigDecimal("250").compareTo(t.getN_MONEY_PAY()));
				assertEquals(0, BigDecimal.ZERO.compareTo(t.getN_MONEY_REC()));
			} else {
				assertEquals(0, new BigDecimal("40").compareTo(t.getN_MONEY_REC()));
			}
		}
	}

	@Test
	public void operatingFeeRowsOfAnOperatingItemCarryTheirAmount() throws Exception {
		// Port PS8 gets its own item YYFY, an income item YYSZ that names it through
		// C_DAI_CODE_FEE, a port parameter AO_QT_SZJZ_YYYFJE set to SZ_YYFY, and one audited YYFY
		// movement of 70.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, N_CHECK_STATE) VALUES ('PS8', 'PS8', 'ps8', DATE '2024-01-01', 1)",
				"INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('D3', 'YYFY', 1, 1)",
				"INSERT INTO T_S_IE_ITEM (C_IDEN, C_IE_CODE, C_DAI_CODE_REC, C_DAI_CODE_COP, C_DAI_CODE_FEE) VALUES ('I2', 'YYSZ', 'YSLX', 'YFGLF', 'YYFY')",
				"INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE) VALUES ('A1', 'PS8', 'AO_QT_SZJZ_YYYFJE', 'SZ_YYFY', 1)",
				"INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_CHECK_STATE, C_DAI_CODE, C_FEE_CODE, C_DC_CODE, C_KM_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) "
						+ "VALUES ('B6', 'PS8', DATE '2024-02-10', 1, 'YYFY', 'YYF', 'CNY', '2241', 1, 0, 70, 70)");
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "PS8");
		para.put("C_IE_CODE", "YYSZ");
		para.put("C_DAI_CODE_REC", "YSLX");
		para.put("C_DAI_CODE_COP", "YFGLF");
		// This uses a different C_JZJZ_CODE from the previous test. PS8 has no YSLX or YFGLF
		// movements, so the single expected item is the YYFY one.
		para.put("C_JZJZ_CODE", "JZJZ_JFFS");
		para.put("D_MARK_DATE", "2024-02-01");
		para.put("D_END", "2024-02-29");
		para.put("D_TRADE", "2024-02-29");
		List<BasePojo> items = service.queryStockItems(para).getDataList();
		assertEquals(1, items.size());
		// The 70 of the YYFY movement is expected in N_MONEY_COP.
		assertEquals(0, new BigDecimal("70").compareTo(((PaySettTrade) items.get(0)).getN_MONEY_COP()));
	}
}
