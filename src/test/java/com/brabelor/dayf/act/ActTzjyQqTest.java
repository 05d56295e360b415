/*
 * Checks that running TaskAct for item QQJY turns option trades in T_D_AC_TRADE_IVT, together with
 * their fees, into rows of T_D_AI_ACT_VAL. init builds one in-memory database for this class. It
 * seeds portfolio P001 with a plan link, items, a security, a cash account, two openings and two
 * fees. Each test calls TaskRunner.run with lists of portfolio, item and date, checks the last
 * record's message, and compares the rows() rendering of one portfolio with an expected string.
 * The expiry test seeds its own portfolio P002, so its rows never mix with those checked for P001.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.boot.Application;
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
 * 期权交易核算（Act_TZJY_QQ.xml）：买入开仓借记衍生工具成本、卖出开仓贷记，对方为证券清算款，费用记交易费用。
 */
public class ActTzjyQqTest {

	@BeforeClass
	public static void init() {
		// The URL is set before Application.init() so it is in place when start-up runs. The
		// per-class database name keeps this class's rows apart from other test classes.
		// DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after its last connection
		// closes, so the seeded rows survive until the tests query them.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActTzjyQqTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		// Binds P001 to plan KM1 of type AO_LEVEL, over a validity range that covers every trade
		// date used here.
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// Item template: C_IDEN, code, name, parent code, N_DETAIL and N_ORDER. QQJY sits under
		// [root] with N_DETAIL 0, and QQJY_KC sits under QQJY with N_DETAIL 1; QQJY_KC is the code
		// the trades carry in C_DT_CODE.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "1", "QQJY", "期权交易", "[root]", "0", "1"));
		DataServiceDb.update(String.format(item, "2", "QQJY_KC", "期权开仓", "QQJY", "1", "2"));
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_FV_ISSUE, N_CHECK_STATE)"
				+ " VALUES ('10006001', '50ETF购1月', 'QQ_JJ_ETF', 'XSHG', 'CNY', 10000, 1)");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '清算备付金', 'P001', 'CNY', 'ACC_QSBFJ', 1)");
		// Placeholders in order: C_IDEN, C_DTA_CODE, N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE,
		// N_SETT_MONEY_FACT and C_TD_NO. Portfolio, security, C_DT_CODE QQJY_KC, price 0.1, cash
		// account CA1 and both settlement dates are fixed for every row.
		String trade = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT, N_TD_MONEY, N_TD_PRICE,"
				+ " N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DATA_IDF, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P001', DATE '2024-01-02', '10006001', 'CNY', 'QQJY_KC', 'QQJY', ' ', ' ', '%s', 'CH1', ' ', %s, %s,"
				+ " 0.1, %s, %s, 'CA1', DATE '2024-01-03', DATE '2024-01-03', '%s', 'H', 1)";
		// T1 opens 10 contracts for 1200 with C_DTA_CODE FBD_BUY. T2 opens 5 contracts for 650
		// with TL_SELL, and the two differ in the expected direction of their YSGJ_CB and ZQQSK
		// entries.
		DataServiceDb.update(String.format(trade, "T1", "FBD_BUY", "10", "1200", "1200", "1200", "TD1"));
		DataServiceDb.update(String.format(trade, "T2", "TL_SELL", "5", "650", "650", "650", "TD2"));
		// Each fee row points at its trade through C_IDEN_RELA: F1 charges 17.5 on T1 and F2
		// charges 8.6 on T2. Each fee shows up in the expected rows as a JYFY debit paired with a
		// ZQQSK credit of the same amount.
		String fee = "INSERT INTO T_D_AC_TRADE_IVT_FEE (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY, C_DC_CODE) VALUES ('%s', '%s', 'ZQL_JYSXF', %s, 'CNY')";
		DataServiceDb.update(String.format(fee, "F1", "T1", "17.5"));
		DataServiceDb.update(String.format(fee, "F2", "T2", "8.6"));
	}

	@Test
	public void optionOpeningsBecomeVouchers() throws Exception {
		// Each parameter is a one-element list, so the run covers portfolio P001, item QQJY and
		// the trade day only.
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("QQJY"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		// The last record returned carries the run's closing message, and that message is what
		// shows the whole run succeeded.
		assertEquals("组合【P001】【2024-01-02】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 非备兑买入开仓：YSGJ_CB 借 1200、ZQQSK 贷；卖出开仓：ZQQSK 借 650、YSGJ_CB 贷；各笔费用 JYFY 借、ZQQSK 贷
		assertEquals("QQJY_KC JYFY 1 0 8.6 10006001;QQJY_KC JYFY 1 0 17.5 10006001;"
				+ "QQJY_KC YSGJ_CB -1 5 650 10006001;QQJY_KC YSGJ_CB 1 10 1200 10006001;"
				+ "QQJY_KC ZQQSK -1 0 8.6 10006001;QQJY_KC ZQQSK -1 0 17.5 10006001;QQJY_KC ZQQSK -1 0 1200 10006001;"
				+ "QQJY_KC ZQQSK 1 0 650 10006001;", rows("P001"));
	}

	/**
	 * Both trading days are run in order, so the expiry run on the second day finds the positions
	 * opened on the first day.
	 */
	@Test
	public void optionExpiryDeliveryClosesPositionsIntoInvestmentIncome() throws Exception {
		// 组合P002：1月2日买入开仓（TL_BUY）4张 800、非备兑卖出开仓 3张 450；1月3日到期交割（QQJY_JG，价款为0）
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('2', 'P002', '组合二', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P002', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// P002 needs its own AO_QT_CBJZ_002 parameter row because the row is keyed by portfolio
		// code; it is valid across every date this test uses.
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('2', 'P002', 'AO_QT_CBJZ_002', 'JZ_ZR', 1, DATE '2023-01-01', DATE '2099-12-31')");
		// QQJY_JG is added as a second detail item under the existing QQJY parent. The expected
		// output holds both QQJY_KC and QQJY_JG rows, so one QQJY run per day covers openings and
		// expiries alike.
		DataServiceDb.update("INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('3', 'QQJY_JG', '期权交割', 'QQJY', 1, 3, 1)");
		// 衍生工具成本按证券代码、品种与交易属性（权利仓、义务仓）核算
		DataServiceDb.update("INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_ISSUE, N_CODE_DUR, N_CODE_PTCLS, N_CODE_ACC,"
				+ " N_CODE_SEC, N_CODE_FEE, N_CODE_NET, N_VAR_DT, N_MKT, N_VAR_SEC, N_VAR_ACC, N_VAR_FEE, N_VAR_DS, N_CODE_CHAN,"
				+ " N_CODE_DTA, N_VAR_INV, N_CHECK_STATE) VALUES ('YSGJ_CB', 'KM1', 'YSGJ_CB', 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 1)");
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY)"
				+ " VALUES ('YSGJ_CB', 'YSGJ_CB', 'YSGJ_CB', 'KC_ZC', 1, 1)");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_FV_ISSUE, C_CHECK_TIME, N_CHECK_STATE)"
				+ " VALUES ('10007001', '50ETF沽1月', 'QQ_JJ_ETF', 'XSHG', 'CNY', 10000, '20991231 00:00:00', 1)");
		// This template also takes D_TRADE, C_DT_CODE and both settlement dates as placeholders,
		// so one string serves both the opening day and the expiry day; the price is fixed at 0.
		String trade = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT, N_TD_MONEY, N_TD_PRICE,"
				+ " N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DATA_IDF, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P002', DATE '%s', '10007001', 'CNY', '%s', 'QQJY', ' ', ' ', '%s', 'CH1', ' ', %s, %s,"
				+ " 0, %s, %s, 'CA1', DATE '%s', DATE '%s', '%s', 'H', 1)";
		DataServiceDb.update(String.format(trade, "J1", "2024-01-02", "QQJY_KC", "TL_BUY", "4", "800", "800", "800", "2024-01-03", "2024-01-03", "TDJ1"));
		DataServiceDb.update(String.format(trade, "J2", "2024-01-02", "QQJY_KC", "FBD_SELL", "3", "450", "450", "450", "2024-01-03", "2024-01-03", "TDJ2"));
		// J3 and J4 repeat the opening amounts of 4 and 3 with zero money. The expiry entries' 800
		// and 450 therefore come from the positions booked by the first run, not from these rows.
		DataServiceDb.update(String.format(trade, "J3", "2024-01-03", "QQJY_JG", "TL_BUY", "4", "0", "0", "0", "2024-01-03", "2024-01-03", "TDJ3"));
		DataServiceDb.update(String.format(trade, "J4", "2024-01-03", "QQJY_JG", "FBD_SELL", "3", "0", "0", "0", "2024-01-03", "2024-01-03", "TDJ4"));
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("QQJY"));
		// First run books the openings; its records are not checked.
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		TaskRunner.run(TaskAct.class.getName(), params);
		// Only the date is replaced, so the same portfolio and item drive the expiry run.
		params.put("D_DATE", Arrays.asList("2024-01-03"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		// The expected string holds both days' rows because rows() filters by portfolio alone, not
		// by date.
		assertEquals("组合【P002】【2024-01-03】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 权利仓 4 张按昨日库存成本 800 贷记冲销、投资收益借 800；义务仓 3 张的贷方成本 450 借记冲销、投资收益贷 450
		assertEquals("QQJY_JG TZSY -1 0 450 10007001;QQJY_JG TZSY 1 0 800 10007001;"
				+ "QQJY_JG YSGJ_CB -1 4 800 10007001;QQJY_JG YSGJ_CB 1 3 450 10007001;"
				+ "QQJY_KC YSGJ_CB -1 3 450 10007001;QQJY_KC YSGJ_CB 1 4 800 10007001;"
				+ "QQJY_KC ZQQSK -1 0 800 10007001;QQJY_KC ZQQSK 1 0 450 10007001;", rows("P002"));
	}

	/**
	 * Reads every T_D_AI_ACT_VAL row of the portfolio and renders each one as C_DT_CODE,
	 * C_DAI_CODE, N_WAY, N_AMOUNT, N_PORT_MONEY and C_DESC, separated by spaces and ended by ';'.
	 * The ORDER BY makes the string stable: for QQJY_KC the ZQQSK rows come as -1 8.6, -1 17.5, -1
	 * 1200, then 1 650.
	 */
	static String rows(String port) throws Exception {
		StringBuilder rows = new StringBuilder();
		// The pooled connection is handed back in the finally block even when the query throws.
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_PORT_MONEY, C_DESC"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = '" + port + "' ORDER BY C_DT_CODE, C_DAI_CODE, N_WAY, N_PORT_MONEY")) {
			while (rs.next()) {
				// stripTrailingZeros().toPlainString() removes scale and exponent from the text. A
				// stored 1200.00 strips to 1.2E+3, and toPlainString prints it as 1200; 17.50
				// prints as 17.5.
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3)).append(' ')
						.append(rs.getBigDecimal(4).stripTrailingZeros().toPlainString()).append(' ')
						.append(rs.getBigDecimal(5).stripTrailingZeros().toPlainString()).append(' ').append(rs.getString(6)).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
