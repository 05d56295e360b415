/*
 * Sets up one port with a bond, cash accounts and an item tree, then runs the accounting task over
 * settlement, reversal, fund-transfer and warrant items and reads the resulting lines from
 * T_D_AI_ACT_VAL. act runs the task for P001, rows lists the lines of one source type, vouchers
 * lists one day's lines with voucher numbers counted from that day's lowest, and last takes the
 * final message. All tests share the database and several add their own rows, so ids, item codes
 * and dates are kept distinct to make the checks hold whatever order the tests run in.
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
 * 交易结算（Act_JYJS.xml）：债券买入在实际结算日以清算款对现金账户交收（JYJS_ZQJS）；同日的交易回转（JYHZ_ZQJY）
 * 与清算关账对冲（QSGZ_DC）无可处理的数据，不生成凭证也不失败；资金汇划在成交日
 * 以划入账户借、划出账户贷，利息结转以应收利息转入存款（ZJHH_HH）。
 */
public class ActJyjsTest {

	@BeforeClass
	public static void init() {
		// A separate in-memory database, kept alive by DB_CLOSE_DELAY=-1, so this class's rows
		// stay apart from other test classes.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActJyjsTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// Only ZQTZ_CB is written with this flag pattern in plan KM1. Any code added to the array
		// would get the same flags.
		for (String item : new String[] { "ZQTZ_CB" }) {
			DataServiceDb.update("INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_ISSUE, N_CODE_DUR, N_CODE_PTCLS, N_CODE_ACC,"
					+ " N_CODE_SEC, N_CODE_FEE, N_CODE_NET, N_VAR_DT, N_MKT, N_VAR_SEC, N_VAR_ACC, N_VAR_FEE, N_VAR_DS, N_CODE_CHAN, N_CODE_DTA,"
					+ " N_VAR_INV, N_CHECK_STATE) VALUES ('" + item + "', 'KM1', '" + item + "', 0, 0, 0, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 1, 1)");
		}
		// 现金按账户核算
		DataServiceDb.update("INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_CODE_ACC, N_CHECK_STATE) VALUES ('HBZJ', 'KM1', 'HBZJ', 1, 1)");
		// 核算项目的资金方向：资产 1，负债、损益 -1
		String[][] dai = { { "ZQTZ_CB", "1" }, { "ZQQSK", "-1" }, { "HBZJ", "1" } };
		// Each code gets the same value in N_FUND_WAY and N_WAY, e.g. ZQQSK gets -1 in both
		// columns.
		for (String[] one : dai) {
			DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('" + one[0] + "', '" + one[0] + "', "
					+ one[1] + ", " + one[1] + ")");
		}
		// Item template with fields code, name, parent, detail flag and order. Here the flag and
		// order are ints, which %s prints as digits.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "1", "ZQJY", "债券交易", "[root]", 0, 1));
		DataServiceDb.update(String.format(item, "2", "ZQJY_BUY", "债券买入", "ZQJY", 1, 2));
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME, C_DA_CODE) VALUES ('1', 'ZQ_GZ', '国债', 'ZQ')");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, C_DV_AI_MOD,"
				+ " D_AI_BEGIN, D_AI_END, D_TO_LIST, D_OFF_LIST, D_END, N_CHECK_STATE)"
				+ " VALUES ('240001', '国债24', 'ZQ_GZ', 'XCFE', 'CNY', 'FI_JXQ', '2024-01-01', '2029-01-01', '2024-01-01', '2029-01-01', '2029-01-01', 1)");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '清算备付金', 'P001', 'CNY', 'ACC_QSBFJ', 1)");
		// Bond buy T1: 1000 units at 100 make 100000, traded 2024-01-02, and due and actually
		// settled on 2024-01-03 through cash account CA1.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT, N_TD_MONEY, N_TD_PRICE,"
				+ " N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE)"
				+ " VALUES ('T1', 'P001', DATE '2024-01-02', '240001', 'CNY', 'ZQJY_BUY', 'ZQJY', 'IC_TD', ' ', ' ', ' ', ' ', 1000, 100000,"
				+ " 100, 100000, 100000, 'CA1', DATE '2024-01-03', DATE '2024-01-03', 'TD1', 1)");
		// The settlement, reversal and clearing-close groups each get one leaf. Their orders 3 to
		// 8 follow the bond items.
		DataServiceDb.update(String.format(item, "3", "JYJS_ZQ", "证券结算", "[root]", 0, 3));
		DataServiceDb.update(String.format(item, "4", "JYJS_ZQJS", "证券交收", "JYJS_ZQ", 1, 4));
		DataServiceDb.update(String.format(item, "5", "JYHZ", "交易回转", "[root]", 0, 5));
		DataServiceDb.update(String.format(item, "6", "JYHZ_ZQJY", "债券交易回转", "JYHZ", 1, 6));
		DataServiceDb.update(String.format(item, "7", "QSGZ", "清算关账", "[root]", 0, 7));
		DataServiceDb.update(String.format(item, "8", "QSGZ_DC", "清算关账对冲", "QSGZ", 1, 8));
	}

	/**
	 * item may be a comma-separated list of groups, passed as one value.
	 */
	private static List<BEN_RECORD> act(String item, String date) throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList(item));
		params.put("D_DATE", Arrays.asList(date));
		return TaskRunner.run(TaskAct.class.getName(), params);
	}

	private static String rows(String dtCode) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Lines are ordered by N_WAY descending, so the 1 lines come before the -1 lines. For
		// 100000.00, stripTrailingZeros yields 1E+5 and toPlainString turns that back into
		// "100000".
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DAI_CODE, N_WAY, N_PORT_MONEY, C_CA_CODE"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = 'P001' AND C_DT_CODE = '" + dtCode + "' ORDER BY N_WAY DESC, C_DAI_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(' ')
						.append(rs.getBigDecimal(3).stripTrailingZeros().toPlainString()).append(' ').append(rs.getString(4)).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}

	@Test
	public void bondBuySettlesOnItsSettleDate() throws Exception {
		// The buy has to be booked on its trade date before the settlement date is run. Reversing
		// these two calls would leave no buy to settle.
		assertEquals("组合【P001】【2024-01-02】日的业务执行成功！", last(act("ZQJY", "2024-01-02")));
		// The three groups run in one task call. Reversal and clearing close must simply succeed,
		// since no lines are checked for them.
		assertEquals("组合【P001】【2024-01-03】日的业务执行成功！", last(act("JYJS_ZQ,JYHZ,QSGZ", "2024-01-03")));
		// 买入的清算款 100000 由清算备付金交收
		assertEquals("ZQQSK 1 100000  ;HBZJ -1 100000 CA1;", rows("JYJS_ZQJS"));
	}

	@Test
	public void fundTransferMovesCashBetweenAccountsOnTradeDate() throws Exception {
		// Uses item ids 9 and 10. The release test deletes these codes and re-adds them under 11
		// and 12, so both tests work in either order.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "9", "ZJHH", "资金汇划", "[root]", 0, 9));
		DataServiceDb.update(String.format(item, "10", "ZJHH_HH", "资金汇划", "ZJHH", 1, 10));
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('2', 'CA2', '银行存款', 'P001', 'CNY', 'ACC_HQ', 1)");
		// 1月4日由清算备付金 CA1 划往银行存款 CA2 共 50000，当日到账
		DataServiceDb.update("INSERT INTO T_D_AC_CASH (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, D_TRADE, C_PORT_CODE, C_DC_CODE, N_TD_MONEY, C_CA_CODE_SETT_DUE,"
				+ " D_SETT_FACT, C_PORT_CODE_I, C_DC_CODE_I, N_TD_MONEY_I, C_CA_CODE_SETT_DUE_I, D_SETT_FACT_I, N_CHECK_STATE) VALUES ('H1', 'ZJHH',"
				+ " 'ZJHH_HH', DATE '2024-01-04', 'P001', 'CNY', 50000, 'CA1', DATE '2024-01-04', 'P001', 'CNY', 50000, 'CA2', DATE '2024-01-04', 1)");
		// 同日银行存款 CA2 的应收利息 120 结转入账
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('YSLX_ZJ', 'YSLX_ZJ', 1, 1)");
		DataServiceDb.update("INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_CODE_ACC, N_CHECK_STATE) VALUES ('YSLX_ZJ', 'KM1', 'YSLX_ZJ', 1, 1)");
		// Row H2 names CA2 on both sides, so both of the checked ZJHH_LXJZ lines carry CA2.
		DataServiceDb.update("INSERT INTO T_D_AC_CASH (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, D_TRADE, C_PORT_CODE, C_DC_CODE, N_TD_MONEY, C_CA_CODE_SETT_DUE,"
				+ " D_SETT_FACT, C_PORT_CODE_I, C_DC_CODE_I, N_TD_MONEY_I, C_CA_CODE_SETT_DUE_I, D_SETT_FACT_I, N_CHECK_STATE) VALUES ('H2', 'ZJHH',"
				+ " 'ZJHH_LXJZ', DATE '2024-01-04', 'P001', 'CNY', 120, 'CA2', DATE '2024-01-04', 'P001', 'CNY', 120, 'CA2', DATE '2024-01-04', 1)");
		// Running the ZJHH group books both rows on 2024-01-04.
		assertEquals("组合【P001】【2024-01-04】日的业务执行成功！", last(act("ZJHH", "2024-01-04")));
		// 汇划：划入账户借方、划出账户贷方
		assertEquals("HBZJ 1 50000 CA2;HBZJ -1 50000 CA1;", rows("ZJHH_HH"));
		// 利息结转：存款借方、应收利息贷方
		assertEquals("HBZJ 1 120 CA2;YSLX_ZJ -1 120 CA2;", rows("ZJHH_LXJZ"));
	}

	@Test
	public void securitiesReleaseSettingWithoutSettleModeDoesNotStopFundTransfer() throws Exception {
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		// Deleting by code first means this insert does not repeat ZJHH rows left by the
		// fund-transfer test. The new ids 11 and 12 avoid clashing with 9 and 10.
		DataServiceDb.update("DELETE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE IN ('ZJHH', 'ZJHH_HH')");
		DataServiceDb.update(String.format(item, "11", "ZJHH", "资金汇划", "[root]", 0, 9));
		DataServiceDb.update(String.format(item, "12", "ZJHH_HH", "资金汇划", "ZJHH", 1, 10));
		// Must run before the P002 settings row below and the task run for P002.
		ActTestRows.secondPort();
		// 证券解冻的资金划拨设置未维护资金结算方式
		DataServiceDb.update("INSERT INTO T_P_CO_CASH_SETT (C_IDEN, C_PORT_CODE, C_BUSI_TYPE, C_SEC_VAR_CODE, C_CA_CODE_SETT, N_SETT, N_DELAY,"
				+ " D_BEGIN, D_END, N_CHECK_STATE) VALUES ('S1', 'P002', 'ZJHH_ZQJS', 'ZQ', 'CA1', 0, 0, DATE '2023-01-01', DATE '2099-12-31', 1)");
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("ZJHH"));
		params.put("D_DATE", Arrays.asList("2024-01-05"));
		assertEquals("组合【P002】【2024-01-05】日的业务执行成功！", last(TaskRunner.run(TaskAct.class.getName(), params)));
	}

	@Test
	public void reversalTakesTheNumberAfterTheDaysLastVoucher() throws Exception {
		// 1月5日买入、1月8日回转（YHZ）的债券，1月8日另有一笔买入
		String buy = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT, N_TD_MONEY, N_TD_PRICE,"
				+ " N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, D_TD_BACK, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P001', DATE '%s', '240001', 'CNY', 'ZQJY_BUY', 'ZQJY', 'IC_TD', ' ', ' ', ' ', ' ', 100, 10000,"
				+ " 100, 10000, 10000, 'CA1', DATE '2024-01-09', DATE '2024-01-09', '%s', '%s', DATE '2024-01-08', 1)";
		// T2 is bought on 2024-01-05 with state YHZ. T3 is an ordinary buy on 2024-01-08 with a
		// blank state.
		DataServiceDb.update(String.format(buy, "T2", "2024-01-05", "TD2", "YHZ"));
		DataServiceDb.update(String.format(buy, "T3", "2024-01-08", "TD3", " "));
		// 2024-01-05 is booked first, so the 2024-01-08 run has an earlier buy to reverse.
		assertEquals("组合【P001】【2024-01-05】日的业务执行成功！", last(act("ZQJY", "2024-01-05")));
		// Buy and reversal run together on 2024-01-08. In the result the buy lines carry offset 0
		// and the reversal lines offset 1, so the reversal is numbered after the day's last buy
		// voucher.
		assertEquals("组合【P001】【2024-01-08】日的业务执行成功！", last(act("ZQJY,JYHZ", "2024-01-08")));
		// 回转凭证号接在当日买入凭证之后
		assertEquals("ZQJY_BUY 0 ZQTZ_CB 1 10000;ZQJY_BUY 0 ZQQSK -1 10000;JYHZ_ZQJY 1 ZQQSK 1 10000;JYHZ_ZQJY 1 ZQTZ_CB -1 10000;",
				vouchers("2024-01-08"));
	}

	@Test
	public void cashSettledWarrantExerciseBringsCashIn() throws Exception {
		// 1月9日现金结算（QZ_XJJS）的权证行权，1月10日结算 3000 入清算备付金
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_EX (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, D_SETT_DUE,"
				+ " D_SETT_FACT, C_DV_SETT, N_CHECK_STATE) VALUES ('E1', 'P001', DATE '2024-01-09', '240001', 'CNY', 'QZXQ_QZXQ', 'QZXQ',"
				+ " 'IC_TD', ' ', ' ', 3000, 3000, 'CA1', DATE '2024-01-10', DATE '2024-01-10', 'QZ_XJJS', 1)");
		// Only the settlement group runs, on the settlement date 2024-01-10 rather than the trade
		// date.
		assertEquals("组合【P001】【2024-01-10】日的业务执行成功！", last(act("JYJS_ZQ", "2024-01-10")));
		// 现金结算收到款项：存款借、清算款贷
		assertEquals("JYJS_ZQJS 0 HBZJ 1 3000;JYJS_ZQJS 0 ZQQSK -1 3000;", vouchers("2024-01-10"));
	}

	/** 该日凭证行：来源、凭证号（减去当日最小凭证号）、科目、方向、本位币金额; */
	private static String vouchers(String date) throws Exception {
		// The subquery takes the lowest voucher number of the same port and day, so the first
		// voucher reads 0 however many vouchers earlier tests wrote. Lines are ordered by voucher,
		// then the 1 lines before the -1 lines, then by code.
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		String day = " WHERE C_PORT_CODE = 'P001' AND D_CHK_ACC = DATE '" + date + "'";
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, N_VCH_NUM - (SELECT MIN(N_VCH_NUM) FROM T_D_AI_ACT_VAL" + day
				+ "), C_DAI_CODE, N_WAY, N_PORT_MONEY FROM T_D_AI_ACT_VAL" + day + " ORDER BY N_VCH_NUM, N_WAY DESC, C_DAI_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(' ').append(rs.getString(3)).append(' ')
						.append(rs.getInt(4)).append(' ').append(rs.getBigDecimal(5).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}

	private static String last(List<BEN_RECORD> records) {
		// Takes the final record, which holds the task's summary. An empty list makes get(-1)
		// throw IndexOutOfBoundsException.
		return records.get(records.size() - 1).getC_Mes_Text();
	}
}
