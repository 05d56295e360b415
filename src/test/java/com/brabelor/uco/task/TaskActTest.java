/*
 * Drives the TaskAct job through TaskRunner against an in-memory database seeded once for all
 * tests: port P002 linked to plan KM1 of type AO_LEVEL, item ZQJY with detail child ZQJY_BUY, bond
 * 010001, cash account CA1 and three trades. Each test builds the runner's parameter map of port
 * codes, item codes and a single date, then checks a returned record's message. For successful
 * runs it also checks the rows written to T_D_AI_ACT_VAL, as read back by vouchers(). The tests
 * share one database and may run in any order, so the voucher checks only hold if a rerun leaves
 * no extra rows.
 */
package com.brabelor.uco.task;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.boot.TaskRunner;
import com.brabelor.framework.db.DbPoolFactory;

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
 * 估值核算任务：每个组合一个作业，经 ActControlService 和 AccountEntrance 核算；组合未关联核算级别方案时不核算。
 */
public class TaskActTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcTaskActTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// P002's plan link is valid over a range that covers every run day used below.
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('2', 'P002', '组合二', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P002', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// ZQJY sits under '[root]' with N_DETAIL 0, and ZQJY_BUY is its detail child; the tests
		// pass only ZQJY, yet the vouchers carry ZQJY_BUY, so running a parent item reaches its
		// children.
		DataServiceDb.update("INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('1', 'ZQJY', '债券交易', '[root]', 0, 1, 1)");
		DataServiceDb.update("INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('2', 'ZQJY_BUY', '债券买入', 'ZQJY', 1, 2, 1)");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('010001', '国债01', 'ZQ_GZ', 'XSHG', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '清算备付金', 'P002', 'CNY', 'ACC_QSBFJ', 1)");
		// The placeholders are, in order, C_IDEN, N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE,
		// N_SETT_MONEY_FACT and C_TD_NO. The fixed values make each trade a CNY trade of 010001 on
		// P002 under C_DT_CODE ZQJY_BUY, priced 100, settled through CA1, with N_CHECK_STATE 1.
		String trade = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT, N_TD_MONEY, N_TD_PRICE,"
				+ " N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P002', DATE '2024-01-02', '010001', 'CNY', 'ZQJY_BUY', 'ZQJY', 'IC_TD', ' ', ' ', ' ', ' ', %s, %s,"
				+ " 100, %s, %s, 'CA1', DATE '2024-01-03', DATE '2024-01-03', '%s', 1)";
		// T1 is 1000 units for 100500 and T2 is 500 units for 50100; these reappear as the
		// N_AMOUNT and N_PORT_MONEY of the expected voucher rows.
		DataServiceDb.update(String.format(trade, "T1", "1000", "100500", "100500", "100500", "TD1"));
		DataServiceDb.update(String.format(trade, "T2", "500", "50100", "50100", "50100", "TD2"));
		// 2024-01-04: the unaudited-data check is on and a bond buy is not audited yet
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('1', 'P002', 'AO_QT_WSHLSJC', '1', 1, DATE '2024-01-04', DATE '2024-01-04')");
		// T3 reuses the template, and the two replace calls change it. The first replace matches
		// only the trade-date literal, because the settlement dates use another day. The second
		// matches only the end of the VALUES list, since the pattern includes TD3, and turns
		// N_CHECK_STATE from 1 to 0.
		DataServiceDb.update(String.format(trade, "T3", "100", "10050", "10050", "10050", "TD3")
				.replace("DATE '2024-01-02'", "DATE '2024-01-04'").replace("'TD3', 1)", "'TD3', 0)"));
	}

	@Test
	public void portWithoutPlanIsNotAccounted() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		// P001 is never inserted into T_P_AB_PORT and has no plan link, so it gets a single
		// record; the unknown item codes A and B add no records of their own.
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("A", "B"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		assertEquals(1, records.size());
		assertEquals("P001", records.get(0).getC_Port_Code());
		assertEquals("组合【P001】未关联核别级别方案设置", records.get(0).getC_Mes_Text());
	}

	@Test
	public void bondBuyTradesBecomeVouchers() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("ZQJY"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		// Only the last record is checked, for the run's summary message; T3 lies on another day,
		// so only T1 and T2 feed the vouchers.
		assertEquals("组合【P002】【2024-01-02】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// ZQTZ_CB: jyje/jysl at way 1; ZQQSK: qsk at way -1 (the records of ZQJY_BUY's voucher)
		assertEquals("ZQJY_BUY ZQQSK -1 0 50100 010001;ZQJY_BUY ZQQSK -1 0 100500 010001;"
				+ "ZQJY_BUY ZQTZ_CB 1 500 50100 010001;ZQJY_BUY ZQTZ_CB 1 1000 100500 010001;", vouchers());
	}

	@Test
	public void secondRunOnTheDayGivesTheSameVouchers() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("ZQJY"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		// The first run's records are ignored; any rows it left behind would show up as duplicates
		// in vouchers() after the second run.
		TaskRunner.run(TaskAct.class.getName(), params);
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		assertEquals("组合【P002】【2024-01-02】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// the second run replaces the first one's vouchers: still one voucher of four records
		assertEquals("ZQJY_BUY ZQQSK -1 0 50100 010001;ZQJY_BUY ZQQSK -1 0 100500 010001;"
				+ "ZQJY_BUY ZQTZ_CB 1 500 50100 010001;ZQJY_BUY ZQTZ_CB 1 1000 100500 010001;", vouchers());
	}

	@Test
	public void unauditedTradeFailsTheRunWhenTheCheckIsOn() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("ZQJY"));
		params.put("D_DATE", Arrays.asList("2024-01-04"));
		// Only T3 falls on this day, and it is unaudited while the parameter row for this day
		// alone is active, so the last record carries the failure message.
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		assertEquals("组合【P002】【2024-01-04】存在未审核数据，业务执行失败！", records.get(records.size() - 1).getC_Mes_Text());
	}

	/**
	 * Returns every voucher row of P002 as space-separated fields, with each row ending in ';'.
	 * Amounts pass through stripTrailingZeros and toPlainString, so a stored 100500.00 prints as
	 * 100500 whatever the column scale. The pooled connection is released in finally even if the
	 * query throws.
	 */
	private static String vouchers() throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Ordering by C_DAI_CODE then N_PORT_MONEY puts both ZQQSK rows first and, within each
		// code, 50100 before 100500. This gives each trade one ZQTZ_CB row at way 1 with its
		// amount and one ZQQSK row at way -1 with amount 0; C_DESC holds the security code.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_PORT_MONEY, C_DESC"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = 'P002' ORDER BY C_DAI_CODE, N_PORT_MONEY")) {
			while (rs.next()) {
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
