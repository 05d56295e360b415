/*
 * Works through IApiTradeService and IApiTradeRemindService, both created by the service factory
 * against one H2 in-memory database. The database is seeded in init with four trades, three
 * received on 20240105 and one on 20240106, and a code group for scene AT_SCENE. Tests add their
 * own rows and read them back through the service, so rows written by one test stay visible to the
 * others. Results come back either as pojo lists, as a total in a string, or as the reminder
 * panel's text of segments ending in "|".
 */
package com.brabelor.interbankApi.apiTrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.interbankApi.apiTradeRemind.service.IApiTradeRemindService;
import com.brabelor.pub.util.TestRows;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

/**
 * Interbank API trades: the code conversion of a scene, marking errors, deleting by execution id, the
 * reminder panel's counts per receipt time, and the list of trades of a day by state.
 */
public class ApiTradeServiceTest {

	/**
	 * Created once in init after the database is seeded, then shared by every test.
	 */
	private static IApiTradeService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ApiTradeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// AT1 to AT3 are on markets 4, 6 and 9 with states 0, 1 and -1; AT4 is on market 1 and
		// received a day later.
		TestRows.sql("INSERT INTO T_D_OD_API (C_IDEN, EXECID, MKTINDCT, C_RECEIPTTIME, STATE) VALUES ('AT1', 'AE1', '4', '20240105', '0'), "
				+ "('AT2', 'AE2', '6', '20240105', '1'), ('AT3', 'AE3', '9', '20240105', '-1'), ('AT4', 'AE4', '1', '20240106', '0')",
				"INSERT INTO T_V_D_GROUP (C_IDEN, C_GROUP_CODE, C_DV_SCENE) VALUES ('AG1', 'AG', 'AT_SCENE')",
				"INSERT INTO T_V_D_GROUP_DETAIL (C_IDEN, C_GROUP_CODE, C_S_CODE, C_T_CODE) VALUES "
						+ "('AD1', 'AG', 'CFETS', 'XSHG'), ('AD2', 'AG', 'OTHER', 'XSHE')");
		service = YssServiceFactory.getInstance().createService(IApiTradeService.class);
	}

	@Test
	public void conversionErrorMarkAndDelete() throws Exception {
		// CFETS maps to XSHG in the AT_SCENE group; the OTHER to XSHE row of the same group must
		// not show up.
		assertEquals(Arrays.asList("XSHG"), service.getDataListConvert("CFETS", "AT_SCENE"));
		// The exec ids are given as one comma-separated string, so both AE1 and AE2 must carry the
		// error text.
		service.updateErrorStatus("AE1,AE2", "格式错误");
		assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_D_OD_API WHERE C_ERROR = '格式错误'"));

		ApiTrade trade = new ApiTrade();
		trade.setC_ExecID("AE4");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(trade);
		// Only the exec id of the pojo is set, which is enough for AE4's row to be removed.
		service.deletDataByTdNo(list);
		assertEquals(0, TestRows.count("SELECT COUNT(*) FROM T_D_OD_API WHERE EXECID = 'AE4'"));
	}

	@Test
	public void tradesOfADayByState() throws Exception {
		List<BasePojo> trades = new ArrayList<BasePojo>();
		trades.add(trade("QE1", "4", "0", "20240315 09:30:00"));
		trades.add(trade("QE2", "9", "2", "20240315 10:00:00"));
		// market 1 is no interbank market: never listed
		trades.add(trade("QE3", "1", "2", "20240315 11:00:00"));
		service.insert(trades);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "ApiTrade");
		cond.put("C_TradeDate_Start", "20240315");
		cond.put("C_TradeDate_End", "20240315");
		// All three trades share trade date 20240315, yet only QE1 and QE2 come back, QE1 first,
		// with state 0 read out as the text 成功.
		List<BasePojo> ofTheDay = service.queryByCondition(cond).getDataList();
		assertEquals(2, ofTheDay.size());
		assertEquals("QE1", ((ApiTrade) ofTheDay.get(0)).getC_ExecID());
		assertEquals("成功", ((ApiTrade) ofTheDay.get(0)).getC_State());

		// Adding C_State_Fault 1 to the same condition keeps only QE2, whose state 2 is read out
		// as 失败.
		cond.put("C_State_Fault", "1");
		List<BasePojo> failed = service.queryByCondition(cond).getDataList();
		assertEquals(1, failed.size());
		assertEquals("QE2", ((ApiTrade) failed.get(0)).getC_ExecID());
		assertEquals("失败", ((ApiTrade) failed.get(0)).getC_State());
	}

	@Test
	public void countOfTheDayMatchesTheListedTrades() throws Exception {
		TestRows.sql("INSERT INTO T_D_OD_API (C_IDEN, EXECID, MKTINDCT, TRADEDATE, C_RECEIPTTIME, STATE) VALUES "
				+ "('CT1', 'CE1', '4', '20240318', '20240318', '0'), ('CT2', 'CE2', '53', '20240318', '20240318', '0')");
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "ApiTrade");
		cond.put("C_TradeDate_Start", "20240318");
		cond.put("C_TradeDate_End", "20240318");
		assertEquals(2, service.queryByCondition(cond).getDataList().size());
		// The total comes back as a string and must equal the two listed rows, including CT2 on
		// market 53.
		assertEquals("2", service.queryDataTotal(cond));
	}

	@Test
	public void reminderStateCountsLeaveOtherMarketsOut() throws Exception {
		TestRows.sql("INSERT INTO T_D_OD_API (C_IDEN, EXECID, MKTINDCT, C_RECEIPTTIME, STATE) VALUES "
				+ "('RT1', 'RE1', '4', '20240107', '0'), ('RT2', 'RE2', '1', '20240107', '0')");
		IApiTradeRemindService remind = YssServiceFactory.getInstance().createService(IApiTradeRemindService.class);
		// RT2 on market 1 is left out, so 20240107 counts 1 in all, 1 waiting, 0 done and 1 in
		// state 0; the leading "|" matches a segment that is not the panel's first.
		assertTrue(remind.refreshRemindPanel().contains("|20240107/1/1/0/1|"));
	}

	@Test
	public void repoTradeThatFailsToClearAnswersTheFailure() throws Exception {
		// Scene SCENE_EX maps the fund name HGFUND to P001, so the trade reaches the clearing
		// steps.
		TestRows.sql("INSERT INTO T_V_D_GROUP (C_IDEN, C_GROUP_CODE, C_DV_SCENE) VALUES ('HG1', 'HGG', 'SCENE_EX')",
				"INSERT INTO T_V_D_GROUP_DETAIL (C_IDEN, C_GROUP_CODE, C_S_CODE, C_T_CODE) VALUES ('HD1', 'HGG', 'HGFUND', 'P001')");
		// a pledge repo trade without its quantity: the fee step cannot read it
		ApiTrade repo = trade("HE1", "9", "11", "20240315 09:30:00");
		repo.setC_FundName("HGFUND");
		repo.setC_Side("4");
		repo.setC_OrdStatus("0");
		repo.setC_SettlDate("20240322");
		repo.setC_SettlDate2("20240315");
		repo.setC_TradeCsAmt("1000000");
		List<BasePojo> trades = new ArrayList<BasePojo>();
		trades.add(repo);
		try {
			service.apiTradeClear(trades);
			// fail throws an AssertionError, which is not an Exception, so the catch below does
			// not swallow it.
			fail("the clearing failure was answered as success");
		} catch (Exception expected) {
		}
	}

	/**
	 * Every trade built here has trade date 20240315 and security 240001; only id, market, state
	 * and receipt time vary.
	 */
	private static ApiTrade trade(String execId, String market, String state, String receiptTime) {
		ApiTrade trade = new ApiTrade();
		trade.setC_ExecID(execId);
		trade.setC_MktIndct(market);
		trade.setC_State(state);
		trade.setC_TradeDate("20240315");
		trade.setC_SecurityID("240001");
		trade.setC_ReceiptTime(receiptTime);
		return trade;
	}

	@Test
	public void reminderCountsTradesOfEachReceiptTime() throws Exception {
		// The seeded trades AT1, AT2 and AT3 (states 0, 1 and -1) give 3 in all, 2 waiting, 1 done
		// and 1 in state 0. The split's lookbehind keeps the "|" at the end of each piece.
		IApiTradeRemindService remind = YssServiceFactory.getInstance().createService(IApiTradeRemindService.class);
		// receipt time / all / waiting (state 0 and -1) / done / state 0
		assertEquals("20240105/3/2/1/1|", remind.refreshRemindPanel().split("(?<=\\|)")[0]);
	}
}
