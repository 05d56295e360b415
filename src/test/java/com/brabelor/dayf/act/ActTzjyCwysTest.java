/*
 * Tests OTC derivative accounting in one database, with each test on its own portfolio: P001 from
 * init for openings with a fee, P002 for a give-up that rewrites trade rows, and P003 for an
 * opening followed by a close. Each test builds its parameter map and calls TaskRunner with
 * TaskAct directly. The rows method reads back every voucher line of a portfolio, so because the
 * portfolios differ, the tests do not read each other's rows.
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
 * 场外衍生品核算（Act_TZJY_CWYS.xml）：开仓按交易金额正负记衍生工具成本与证券清算款（付出借记成本，收入贷记），费用记交易费用。
 */
public class ActTzjyCwysTest {

	@BeforeClass
	public static void init() {
		// The in-memory database is named after this class, and DB_CLOSE_DELAY=-1 keeps it, along
		// with the rows below, until the JVM exits.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActTzjyCwysTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "1", "CWYS", "场外衍生品", "[root]", "0", "1"));
		DataServiceDb.update(String.format(item, "2", "CWYS_KC", "场外衍生品开仓", "CWYS", "1", "2"));
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_FV_ISSUE, N_CHECK_STATE)"
				+ " VALUES ('OTC001', '场外期权一号', 'CWYS_QQ', 'OTC', 'CNY', 1, 1)");
		// The one account CA1 serves as both the settlement account and the margin account in the
		// trades below.
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '银行存款', 'P001', 'CNY', 'ACC_HQCK', 1)");
		// The placeholders are id, C_DTA_CODE, notional amount, trade money and trade number.
		// Settlement money is 0, and the sign of N_TD_MONEY sets the direction: −30000 is paid and
		// 20000 is received.
		String trade = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT, N_TD_MONEY, N_TD_PRICE,"
				+ " N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, C_CA_CODE_BAIL, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P001', DATE '2024-01-02', 'OTC001', 'CNY', 'CWYS_KC', 'CWYS', ' ', ' ', '%s', 'CH1', ' ', %s, %s,"
				+ " 0, 0, 0, 'CA1', 'CA1', DATE '2024-01-02', DATE '2024-01-02', '%s', 1)";
		DataServiceDb.update(String.format(trade, "T1", "PT", "1000000", "-30000", "TD1"));
		DataServiceDb.update(String.format(trade, "T2", "PT", "500000", "20000", "TD2"));
		// Only T1 gets a fee row, linked through C_IDEN_RELA, so JYFY and its ZQQSK offset of 15
		// appear once.
		String fee = "INSERT INTO T_D_AC_TRADE_IVT_FEE (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY, C_DC_CODE) VALUES ('%s', '%s', 'ZQL_JYSXF', %s, 'CNY')";
		DataServiceDb.update(String.format(fee, "F1", "T1", "15"));
	}

	/**
	 * Debits of 30000 + 15 + 20000 equal credits of the same sum. Amounts print as positive, with
	 * the sign moved into N_WAY, and only the YSGJ_CB lines carry the notional in N_AMOUNT. Within
	 * ZQQSK, the sort by N_WAY and then money gives -1 15, -1 30000, 1 20000.
	 */
	@Test
	public void otcOpeningsBecomeVouchers() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("CWYS"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		assertEquals("组合【P001】【2024-01-02】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 付出期权费 30000（名义本金 1000000）：YSGJ_CB 借、ZQQSK 贷，费用 15；收入期权费 20000：ZQQSK 借、YSGJ_CB 贷
		assertEquals("CWYS_KC JYFY 1 0 15 OTC001;CWYS_KC YSGJ_CB -1 500000 20000 OTC001;CWYS_KC YSGJ_CB 1 1000000 30000 OTC001;"
				+ "CWYS_KC ZQQSK -1 0 15 OTC001;CWYS_KC ZQQSK -1 0 30000 OTC001;CWYS_KC ZQQSK 1 0 20000 OTC001;", rows("P001"));
	}

	@Test
	public void giveUpExerciseTakesTheOpenBalanceAndLeavesOtherTradesAlone() throws Exception {
		// Adds P002 under KM1 through the shared helper; this class sets up P001 itself rather
		// than through ActTestRows.init.
		ActTestRows.secondPort();
		DataServiceDb.update("INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('3', 'CWYS_FQXQ', '场外衍生品放弃行权', 'CWYS', 1, 3, 1)");
		// The placeholders are id, trade date, C_DT_CODE, C_DTA_CODE and amount; N_TD_MONEY is
		// left out.
		String trade = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE, C_MKT_CODE,"
				+ " C_SEC_VAR_CODE, C_DTA_CODE, C_TD_CHAN_CODE, N_TD_AMOUNT, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P002', DATE '%s', 'OTC001', 'CNY', '%s', 'CWYS', 'OTC', 'CWYS_QQ', '%s', 'CH1', %s, 1)";
		// 1月2日开仓：TJ_BUY 1000、TJ_SELL 400；1月3日另有开仓 200、50，以及一笔 TJ_BUY 的放弃行权
		DataServiceDb.update(String.format(trade, "Q1", "2024-01-02", "CWYS_KC", "TJ_BUY", "1000"));
		DataServiceDb.update(String.format(trade, "Q2", "2024-01-02", "CWYS_KC", "TJ_SELL", "400"));
		DataServiceDb.update(String.format(trade, "Q3", "2024-01-03", "CWYS_KC", "TJ_BUY", "200"));
		DataServiceDb.update(String.format(trade, "Q4", "2024-01-03", "CWYS_KC", "TJ_SELL", "50"));
		// Q5 starts with amount 0 and names only TJ_BUY, yet the check below expects a TJ_SELL
		// give-up row as well.
		DataServiceDb.update(String.format(trade, "Q5", "2024-01-03", "CWYS_FQXQ", "TJ_BUY", "0"));
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("CWYS"));
		params.put("D_DATE", Arrays.asList("2024-01-03"));
		// Only 2024-01-03 is run for P002; the 2024-01-02 openings are present only as stored
		// trade rows.
		TaskRunner.run(TaskAct.class.getName(), params);

		// 放弃行权取前一日的持仓余额（TJ_BUY 更新为 1000，TJ_SELL 新增 400），当日的开仓不变
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Reads the trade table itself rather than vouchers, for P002 on 2024-01-03, sorted so
		// that FQXQ rows come before KC rows and TJ_BUY before TJ_SELL.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DTA_CODE, N_TD_AMOUNT FROM T_D_AC_TRADE_IVT"
				+ " WHERE C_PORT_CODE = 'P002' AND D_TRADE = DATE '2024-01-03' ORDER BY C_DT_CODE, C_DTA_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ')
						.append(rs.getBigDecimal(3).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		assertEquals("CWYS_FQXQ TJ_BUY 1000;CWYS_FQXQ TJ_SELL 400;CWYS_KC TJ_BUY 200;CWYS_KC TJ_SELL 50;", rows.toString());
	}

	@Test
	public void closingCarriesTheClosedShareOfTheOpenCost() throws Exception {
		// P003 is set up inline, with C_IDEN '3' and the same KM1 link.
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('3', 'P003', '组合三', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P003', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		DataServiceDb.update("INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('4', 'CWYS_PC', '场外衍生品平仓', 'CWYS', 1, 4, 1)");
		// YSGJ_CB gets item directions of 1 and no C_DV_KM_CLS.
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('YSGJ_CB', 'YSGJ_CB', 1, 1)");
		// The placeholders are id, trade date, C_DT_CODE, amount and money; C_DTA_CODE is PT for
		// both trades.
		String trade = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE, C_MKT_CODE,"
				+ " C_SEC_VAR_CODE, C_DTA_CODE, C_TD_CHAN_CODE, N_TD_AMOUNT, N_TD_MONEY, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P003', DATE '%s', 'OTC001', 'CNY', '%s', 'CWYS', 'OTC', 'CWYS_QQ', 'PT', 'CH1', %s, %s, 1)";
		// 1月2日开仓名义本金 1000、成本 5000；1月3日平仓 300
		DataServiceDb.update(String.format(trade, "C1", "2024-01-02", "CWYS_KC", "1000", "-5000"));
		DataServiceDb.update(String.format(trade, "C2", "2024-01-03", "CWYS_PC", "300", "0"));
		// The days run oldest first, so the opening comes before the close. rows does not filter
		// by date, so both days' vouchers are compared, and the close balances with TZSY 1500
		// debited against YSGJ_CB 1500 credited.
		for (String date : new String[] { "2024-01-02", "2024-01-03" }) {
			Map<String, List<String>> params = new HashMap<String, List<String>>();
			params.put("C_PORT_CODE", Arrays.asList("P003"));
			params.put("C_ITEM_CODE", Arrays.asList("CWYS"));
			params.put("D_DATE", Arrays.asList(date));
			TaskRunner.run(TaskAct.class.getName(), params);
		}
		// 平仓结转的成本按平仓占比：5000 × 300 / 1000 = 1500，平仓未收款，差额计投资收益
		assertEquals("CWYS_KC YSGJ_CB 1 1000 5000 OTC001;CWYS_KC ZQQSK -1 0 5000 OTC001;CWYS_PC TZSY 1 0 1500 OTC001;"
				+ "CWYS_PC YSGJ_CB -1 300 1500 OTC001;", rows("P003"));
	}

	/**
	 * Returns every voucher line of one portfolio, on any date, as voucher type, item, direction,
	 * amount, portfolio money and C_DESC; in the expected strings, C_DESC holds the security code
	 * OTC001.
	 */
	static String rows(String port) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_PORT_MONEY, C_DESC"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = '" + port + "' ORDER BY C_DT_CODE, C_DAI_CODE, N_WAY, N_PORT_MONEY")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3)).append(' ')
						.append(rs.getBigDecimal(4).stripTrailingZeros().toPlainString()).append(' ')
						.append(rs.getBigDecimal(5).stripTrailingZeros().toPlainString()).append(' ').append(rs.getString(6)).append(';');
			}
		} finally {
			// Released in finally, so the pooled connection goes back even when a read fails.
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
