/*
 * Checks stock and fund trade vouchers. init seeds one shared database, and each test accounts an
 * item for a date and compares the resulting rows, joined into one string, with the expected rows.
 * Every test sees the data from init plus whatever earlier tests added, so each test uses its own
 * securities, portfolio, items or dates. The one test that updates an existing setting row
 * restores it in finally. Where a sale is checked, the buy day is accounted first, because
 * saleCostFromYesterdayStock takes the sale cost from the previous day's stock. onDay builds a
 * trade on a given date, and settled reads settlement vouchers back.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.boot.TaskRunner;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.uco.task.TaskAct;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股票与基金交易核算（Act_TZJY_GP.xml）：买入以清算款入成本，卖出按库存截取成本、差额计投资收益。
 */
public class ActTzjyGpTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActTzjyGpTest");
		ActTestRows.items("GPJY", "GPJY_BUY", "GPJY_SELL");
		ActTestRows.items("JJJY", "JJJY_BUY", "JJJY_SG");
		ActTestRows.items("ZQLT", "ZQLT_ZQLT");
		ActTestRows.security("600000", "GP_A", "XSHG");
		ActTestRows.security("510050", "JJ_ETF", "XSHG");
		ActTestRows.security("603001", "GP_A", "XSHG");
		ActTestRows.security("600036", "GP_A", "XSHG");
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_DA_CODE) VALUES ('1', 'GP_A', 'GP_A')");
		ActTestRows.saleCostFromYesterdayStock();
		// 1月2日买入：成交10000，费用5，清算款10005；1月3日卖出：成交3000，费用3，清算款2997
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T1", "600000", "GPJY_BUY", "GPJY", " ", "IC_TD", "1000", "10000", "0", "10005", "10005", "TD1"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T2", "600000", "GPJY_SELL", "GPJY", " ", "IC_TD", "300", "3000", "0", "2997", "2997", "TD2"));
		// 1月2日网下获配限售新股500股，清算款5000；1月3日限售期满流通
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T5", "603001", "GPJY_BUY", "GPJY", " ", "IC_TD", "500", "5000", "0", "5000", "5000", "TD5")
				.replace("'IC_TD', ' '", "'IC_TD', 'WSS_WX'"));
		// This listing row carries issue mode WSS_WX, the same mode T5 got when its blank after
		// IC_TD was rewritten. That match lets the listing find the restricted 500 shares, and the
		// quantity 500 covers the whole placement.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_SL (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_DC_CODE, C_TD_TYPE, C_DT_CODE, D_TRADE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, N_TD_AMOUNT, N_CHECK_STATE) VALUES"
				+ " ('L1', 'P001', '603001', 'CNY', 'ZQLT', 'ZQLT_ZQLT', DATE '2024-01-03', 'IC_TD', 'WSS_WX', ' ', ' ', 500, 1)");
		// 基金（可供出售类）买入：清算款5001；场内申购：清算款800
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T3", "510050", "JJJY_BUY", "JJJY", " ", "IC_FS", "2000", "5000", "0", "5001", "5001", "TD3"));
		// T4 is the only seeded trade whose fifth argument is JJJY rather than a blank; money and
		// settlement are both 800, so its cost equals its traded money.
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T4", "510050", "JJJY_SG", "JJJY", "JJJY", "IC_TD", "300", "800", "0", "800", "800", "TD4"));
	}

	@Test
	public void stockBuyAndNextDaySellBookCostAndIncome() throws Exception {
		// Both Jan 2 buys appear: T5 at 5000 and T1 at 10005. Each debits ZQTZ_CB with the share
		// quantity and credits ZQQSK with quantity 0 for the same money, so every buy balances.
		assertEquals("GPJY_BUY ZQQSK -1 0 5000;GPJY_BUY ZQQSK -1 0 10005;GPJY_BUY ZQTZ_CB 1 500 5000;GPJY_BUY ZQTZ_CB 1 1000 10005;",
				ActTestRows.accounted("GPJY", "2024-01-02"));
		// 卖出成本 = 10005 × 300 ÷ 1000 = 3001.5；投资收益 = 2997 - 3001.5 = -4.5（借方）
		assertEquals("GPJY_SELL TZSY 1 0 4.5;GPJY_SELL ZQQSK 1 0 2997;GPJY_SELL ZQTZ_CB -1 300 3001.5;",
				ActTestRows.accounted("GPJY", "2024-01-03"));
	}

	@Test
	public void listingMovesCostFromRestrictedToTradable() throws Exception {
		// Accounts Jan 2 first so the restricted 500 shares costing 5000 are booked before the Jan
		// 3 listing moves them.
		ActTestRows.accounted("GPJY", "2024-01-02");
		// 限售（网下）成本5000转出，流通（发行方式SS）成本转入
		assertEquals("ZQLT_ZQLT ZQTZ_CB -1 500 5000;ZQLT_ZQLT ZQTZ_CB 1 500 5000;", ActTestRows.accounted("ZQLT", "2024-01-03"));
		// The transfer out keeps the placement's issue mode and the transfer in uses SS, which is
		// how the same 5000 leaves and re-enters ZQTZ_CB in one voucher.
		assertEquals("WSS_WX -1;SS 1;", ActTestRows.issueModes("ZQLT_ZQLT"));
	}

	@Test
	public void lockExpiryOfEachIssueModeBecomesCirculation() throws Exception {
		// Everything inserted below uses P002, so the P001 trades from init are not part of this
		// run.
		ActTestRows.secondPort();
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('2', 'P002', 'AO_QT_CBJZ_002', 'JZ_ZR', 1, DATE '2023-01-01', DATE '2099-12-31')");
		ActTestRows.security("603002", "GP_A", "XSHG");
		// 同一证券两种发行方式的持仓（网下400股、大宗受限200股），锁定均于1月4日到期、1月5日流通
		String stock = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS,"
				+ " C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, C_PORT_CLS_CODE, C_CA_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE, C_DV_ACC_TYPE,"
				+ " C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_WAY, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P002', DATE '2024-01-02', DATE '2024-01-02', 'ZQTZ_CB', '603002', 'GP_A', 'IC_TD', '%s', ' ', ' ', ' ', ' ',"
				+ " ' ', ' ', 'XSHG', ' ', ' ', ' ', ' ', 'CNY', %s, %3$s0, %3$s0, 1, 1)";
		// %3$s0 reuses the amount and appends a zero, so K1 holds 400 shares worth 4000 and K2
		// holds 200 worth 2000 in both money columns.
		DataServiceDb.update(String.format(stock, "K1", "WX_FGK", "400"));
		DataServiceDb.update(String.format(stock, "K2", "WS_DZSX", "200"));
		String lock = "INSERT INTO T_D_AC_TRADE_LOCK (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_MKT_CODE, C_DV_ISSUE_MODE, N_TD_AMOUNT, D_LOCK_END, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P002', '603002', 'XSHG', '%s', %s, DATE '2024-01-04', 1)";
		DataServiceDb.update(String.format(lock, "K1", "WX_FGK", "400"));
		// Only K2's lock amount, 150, differs from its holding of 200; that gap shows which
		// quantity the listing took, while K1's 400 is the same either way.
		DataServiceDb.update(String.format(lock, "K2", "WS_DZSX", "150"));
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("ZQLT"));
		params.put("D_DATE", Arrays.asList("2024-01-05"));
		// Runs ZQLT for P002 on Jan 5, the day after both locks end; the resulting listing rows
		// are read directly from T_D_AC_TRADE_SL.
		TaskRunner.run(TaskAct.class.getName(), params);

		// 网下取持仓数量，大宗受限取锁定数量
		StringBuilder rows = new StringBuilder();
		// The connection comes from the shared pool and is returned in finally, after
		// try-with-resources has already closed the result set.
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DV_ISSUE_MODE, N_TD_AMOUNT FROM T_D_AC_TRADE_SL"
				+ " WHERE C_PORT_CODE = 'P002' AND D_TRADE = DATE '2024-01-05' ORDER BY C_DV_ISSUE_MODE")) {
			while (rs.next()) {
				// stripTrailingZeros alone would render 150 as 1.5E+2; toPlainString prints it as
				// 150, so the string comparison holds.
				rows.append(rs.getString(1)).append(' ').append(rs.getBigDecimal(2).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		assertEquals("WS_DZSX 150;WX_FGK 400;", rows.toString());
	}

	@Test
	public void fundBuyAndSubscriptionBecomeVouchers() throws Exception {
		// Fund buys follow the stock rule: T3 books cost 5001 for 2000 units and T4 books 800 for
		// 300, each against an equal ZQQSK credit.
		assertEquals("JJJY_BUY ZQQSK -1 0 5001;JJJY_BUY ZQTZ_CB 1 2000 5001;JJJY_SG ZQQSK -1 0 800;JJJY_SG ZQTZ_CB 1 300 800;",
				ActTestRows.accounted("JJJY"));
	}

	@Test
	public void fundPayoutAndConversionSellFromStockAndPayoutSettles() throws Exception {
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', 'JJJY', 1, %s, 1)";
		// Adds JJJY_DF and JJJY_ZH as detail items under JJJY, with orders 4 and 5.
		DataServiceDb.update(String.format(item, "JJJY_DF", "JJJY_DF", "JJJY_DF", 4));
		DataServiceDb.update(String.format(item, "JJJY_ZH", "JJJY_ZH", "JJJY_ZH", 5));
		// 1月3日（可供出售类）兑付400份，兑付款1100，1月4日实际交收；转换转出600份，转换款1400
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T6", "510050", "JJJY_DF", "JJJY", " ", "IC_FS", "400", "1100", "0", "1100", "1100", "TD6")
				.replace("DATE '2024-01-03', DATE '2024-01-03', 'TD6'", "DATE '2024-01-04', DATE '2024-01-04', 'TD6'"));
		// T7 keeps its Jan 3 settlement. T6 above was moved to Jan 4 by replacing the two dates
		// just before its trade number; String.replace silently changes nothing if tradeOn stops
		// emitting that exact text.
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T7", "510050", "JJJY_ZH", "JJJY", " ", "IC_FS", "600", "1400", "0", "1400", "1400", "TD7"));
		// Accounts Jan 2 so that the T3 holding of 2000 units at 5001 is in stock when both Jan 3
		// trades take their cost from it.
		ActTestRows.accounted("JJJY", "2024-01-02");
		// 成本 = 5001 × 400 ÷ 2000 = 1000.2，收益 99.8；转换成本 = 5001 × 600 ÷ 2000 = 1500.3，损失 100.3
		assertEquals("JJJY_DF TZSY -1 0 99.8;JJJY_DF ZQQSK 1 0 1100;JJJY_DF ZQTZ_CB -1 400 1000.2;"
				+ "JJJY_ZH TZSY 1 0 100.3;JJJY_ZH ZQQSK 1 0 1400;JJJY_ZH ZQTZ_CB -1 600 1500.3;", ActTestRows.accounted("JJJY", "2024-01-03"));
		// 兑付实际交收日：清算备付金收款，冲证券清算款
		ActTestRows.accounted("JJJY", "2024-01-04");
		// settled keeps only P001's JYJS_ZQJS rows for Jan 4, sorted by account, so HBZJ is listed
		// before ZQQSK.
		assertEquals("HBZJ 1 1100;ZQQSK -1 1100;", settled("2024-01-04"));
	}

	@Test
	public void saleCostWhenTheCostItemKeepsTheMarket() throws Exception {
		// 1月4日买入1500股，清算款15207；1月5日卖出600股，清算款6590.40
		DataServiceDb.update(onDay("2024-01-04", "T8", "600036", "GPJY_BUY", "1500", "15200", "15207"));
		DataServiceDb.update(onDay("2024-01-05", "T9", "600036", "GPJY_SELL", "600", "6600", "6590.40"));
		// Sets N_MKT to 1 on the ZQTZ_CB row of plan KM1. The finally below resets it to 0 because
		// the database and plan are shared with the other tests in the class.
		DataServiceDb.update("UPDATE T_P_AO_DAI SET N_MKT = 1 WHERE C_PLAN_CODE = 'KM1' AND C_DAI_CODE = 'ZQTZ_CB'");
		try {
			// The buy day is accounted inside try, so the flag is reset even if this run or the
			// assert fails.
			ActTestRows.accounted("GPJY", "2024-01-04");
			// 卖出成本 = 15207 × 600 ÷ 1500 = 6082.8；投资收益 = 6590.4 - 6082.8 = 507.6（贷方）
			assertEquals("GPJY_SELL TZSY -1 0 507.6;GPJY_SELL ZQQSK 1 0 6590.4;GPJY_SELL ZQTZ_CB -1 600 6082.8;",
					ActTestRows.accounted("GPJY", "2024-01-05"));
		} finally {
			DataServiceDb.update("UPDATE T_P_AO_DAI SET N_MKT = 0 WHERE C_PLAN_CODE = 'KM1' AND C_DAI_CODE = 'ZQTZ_CB'");
		}
	}

	@Test
	public void secondFundSaleOfTheDayKeepsFractionalShares() throws Exception {
		DataServiceDb.update("INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('JJJY_SELL', 'JJJY_SELL', 'JJJY_SELL', 'JJJY', 1, 6, 1)");
		// 2月起基金卖出按当日持仓截取（AO_JJ_LCMCCJJEJS）
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('LCMC', 'P001', 'AO_JJ_LCMCCJJEJS', '1', 1, DATE '2024-02-01', DATE '2099-12-31')");
		// The parameter starts Feb 1, so it covers this test's February trades and leaves the
		// January trades of the other tests outside its range.
		ActTestRows.security("510300", "JJ_ETF", "XSHG");
		// 2月5日买入1000.5份，成本10005；2月6日先后卖出300.3份与200.2份
		DataServiceDb.update(onDay("2024-02-05", "F1", "510300", "JJJY_BUY", "1000.5", "10005", "10005").replace("'GPJY'", "'JJJY'"));
		DataServiceDb.update(onDay("2024-02-06", "F2", "510300", "JJJY_SELL", "300.3", "3100", "3100").replace("'GPJY'", "'JJJY'"));
		// After the first sale, 7002 of cost for 700.2 units remains, still 10 a unit, so the
		// second sale costs 2002. The incomes are 3100 - 3003 = 97 and 2100 - 2002 = 98, both
		// credits.
		DataServiceDb.update(onDay("2024-02-06", "F3", "510300", "JJJY_SELL", "200.2", "2100", "2100").replace("'GPJY'", "'JJJY'"));
		// Accounts the buy day so the 1000.5 units costing 10005, 10 a unit, are in stock on Feb
		// 6.
		ActTestRows.accounted("JJJY", "2024-02-05");
		// 成本 = 10005 × 300.3 ÷ 1000.5 = 3003；第二笔 = (10005 - 3003) × 200.2 ÷ (1000.5 - 300.3) = 2002
		assertEquals("JJJY_SELL TZSY -1 0 97;JJJY_SELL TZSY -1 0 98;JJJY_SELL ZQQSK 1 0 2100;JJJY_SELL ZQQSK 1 0 3100;"
				+ "JJJY_SELL ZQTZ_CB -1 200.2 2002;JJJY_SELL ZQTZ_CB -1 300.3 3003;", ActTestRows.accounted("JJJY", "2024-02-06"));
	}

	/** 交易日期与交收日期均为date的股票交易（交易性） */
	private static String onDay(String date, String id, String sec, String dtCode, String amount, String money, String sett) {
		// tradeOn receives date as its own date, then every adjacent pair of DATE '2024-01-03'
		// literals is rewritten to date; when date is 2024-01-03 the replace changes nothing.
		return ActTestRows.tradeOn(date, id, sec, dtCode, "GPJY", " ", "IC_TD", amount, money, "0", sett, sett, "TD" + id)
				.replace("DATE '2024-01-03', DATE '2024-01-03'", "DATE '" + date + "', DATE '" + date + "'");
	}

	/** 交收分录（交易方式 JYJS_ZQJS）：科目 方向 本位币金额; */
	private static String settled(String date) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DAI_CODE, N_WAY, N_PORT_MONEY FROM T_D_AI_ACT_VAL"
				+ " WHERE C_PORT_CODE = 'P001' AND C_DT_CODE = 'JYJS_ZQJS' AND D_CHK_ACC = DATE '" + date + "' ORDER BY C_DAI_CODE")) {
			while (rs.next()) {
				// The direction is printed as an integer, and the money goes through
				// stripTrailingZeros and toPlainString so a stored 1100.00 prints as 1100.
				rows.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(' ')
						.append(rs.getBigDecimal(3).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
