/*
 * Exercises the fund addition and withdrawal accounting task against this class's own in-memory H2
 * database in Oracle mode. init seeds port P001, the item tree ZJZJTQ over ZJZJTQ_ZJ, one cash
 * asset item with its cash account, and two addition trades Z1 and Z2. Each test fills the
 * multi-valued parameter map (port, item code, date), runs TaskAct through TaskRunner, then reads
 * results back with rows or withdrawals. Both helpers flatten table rows into one
 * semicolon-terminated string, so a single assertEquals checks every row and its order. The later
 * tests use ports P002 and P003, so their rows stay apart from P001's in the shared database.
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
 * 资金追加提取核算（Act_TZJY_ZJZJ.xml）：资金追加由 ZjzjtqBusinessOper 自行记账，结算日早于确认日时借记存款、贷记其他应付款。
 */
public class ActTzjyZjzjTest {

	@BeforeClass
	public static void init() {
		// The database name is unique to this class, so other test classes' rows never reach it.
		// DB_CLOSE_DELAY=-1 keeps the in-memory data after a connection is released, which matters
		// because every helper below takes a fresh pooled connection.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActTzjyZjzjTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		// Ties P001 to plan KM1 at AO_LEVEL over a range that covers every 2024 run date used
		// here.
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// Item template. "[root]" as parent marks the top of the tree. In the rows below, the
		// group has N_DETAIL 0 and the leaf that produces vouchers has 1.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "1", "ZJZJTQ", "资金追加提取", "[root]", "0", "1"));
		DataServiceDb.update(String.format(item, "2", "ZJZJTQ_ZJ", "资金追加", "ZJZJTQ", "1", "2"));
		// HBZJ is the asset-class cash item with N_WAY 1. In the first test's expected rows it is
		// the debit side of an addition.
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY, C_DV_BOOL_TYPE_AM)"
				+ " VALUES ('1', 'HBZJ', '银行存款', 'KC_ZC', 1, 1, '0')");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '银行存款', 'P001', 'CNY', 'ACC_HQCK', 1)");
		// Trade template whose placeholders are id, settle date, due settle date, amount and
		// money. The trade date is fixed at 2024-01-02 for both rows.
		String add = "INSERT INTO T_D_AC_TRADE_ZJZJ (C_IDEN, C_PORT_CODE, C_DC_CODE, C_TD_TYPE, D_TRADE, D_SETT, D_SETT_DUE, N_TD_AMOUNT, N_TD_MONEY,"
				+ " C_DAI_CODE, C_CA_CODE, N_CHECK_STATE) VALUES ('%s', 'P001', 'CNY', 'ZJZJTQ_ZJ', DATE '2024-01-02', DATE '%s', DATE '%s', %s, %s, 'HBZJ', 'CA1', 1)";
		// Z1 settles on the 2024-01-02 run date with confirmation due 2024-01-03, which is the
		// earlier-settlement case that books a debit to cash and a credit to other payables.
		DataServiceDb.update(String.format(add, "Z1", "2024-01-02", "2024-01-03", "1000000", "1000000"));
		DataServiceDb.update(String.format(add, "Z2", "2024-01-03", "2024-01-04", "500000", "500000"));
	}

	@Test
	public void fundAdditionIsBookedByItsClass() throws Exception {
		// C_ITEM_CODE names the group ZJZJTQ, while the expected rows carry the leaf code
		// ZJZJTQ_ZJ as their business code.
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("ZJZJTQ"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		// The last record returned by the run holds the overall message for the port and date.
		assertEquals("组合【P001】【2024-01-02】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 当日结算、次日确认的追加资金 1000000：HBZJ 借、YFK_QTK 贷（Z2 次日结算）
		assertEquals("ZJZJTQ_ZJ HBZJ 1 0 1000000 2024-01-02 资金追加提取业务_资金追加;"
				+ "ZJZJTQ_ZJ YFK_QTK -1 0 1000000 2024-01-02 资金追加提取业务_资金追加;", rows("P001"));
	}

	@Test
	public void rerunReplacesWithdrawalOfEarlierTradedAddition() throws Exception {
		ActTestRows.secondPort();
		// Sets parameter AO_TA_HS_SFZDSCZJTQLS to '1' for P002 only, over a range covering the run
		// date. Under it, the test expects one withdrawal trade to be derived from Z3.
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('1', 'P002', 'AO_TA_HS_SFZDSCZJTQLS', '1', 1, DATE '2023-01-01', DATE '2099-12-31')");
		// 前一日追加、当日结算、到期提取的资金：每次运行按结算日生成一笔提取流水
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_ZJZJ (C_IDEN, C_PORT_CODE, C_DC_CODE, C_TD_TYPE, D_TRADE, D_SETT, D_SETT_DUE, D_DUE_DATE,"
				+ " N_YIELD_RATE, N_TD_AMOUNT, N_TD_MONEY, C_DV_ACT, C_DAI_CODE, C_CA_CODE, N_CHECK_STATE) VALUES ('Z3', 'P002', 'CNY', 'ZJZJTQ_ZJ',"
				+ " DATE '2024-01-01', DATE '2024-01-02', DATE '2024-01-02', DATE '2024-03-01', 0.05, 100000, 100000, ' ', 'HBZJ', 'CA1', 1)");
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("ZJZJTQ"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		// The same date is run twice. The assertion expects exactly one withdrawal row, so the
		// second run must replace the first run's row and not add a duplicate.
		TaskRunner.run(TaskAct.class.getName(), params);
		TaskRunner.run(TaskAct.class.getName(), params);

		// 105000 equals Z3's 100000 plus 5% (N_YIELD_RATE 0.05). The row is dated on Z3's settle
		// date 2024-01-02 and carries Z3's due date 2024-03-01 as its due settle date.
		assertEquals("2024-01-02 2024-03-01 105000;", withdrawals("P002"));
	}

	@Test
	public void pensionWithdrawalEqualToUndistributedProfitIsBooked() throws Exception {
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('3', 'P003', '组合三', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P003', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		DataServiceDb.update("INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('3', 'ZJZJTQ_TQ_YLJ', '资金提取_养老金', 'ZJZJTQ', 1, 3, 1)");
		// The equity-class profit item is credit-normal (N_FUND_WAY and N_WAY are -1). This is why
		// its opening balance of 800 below is stored with N_WAY -1.
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY, C_DV_BOOL_TYPE_AM)"
				+ " VALUES ('2', 'LRFP_WFP_YSX', '未分配利润-已实现', 'KC_QY', -1, -1, '0')");
		// 已实现未分配利润余额 800（贷方），本年利润无余额；1月5日提取养老金 800
		DataServiceDb.update("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, C_DT_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY,"
				+ " N_PORT_MONEY, C_DESC, N_CHECK_STATE) VALUES ('B1', 'P003', DATE '2024-01-03', 'QC', 'LRFP_WFP_YSX', -1, 0, 800, 800, '期初', 1)");
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_ZJZJ (C_IDEN, C_PORT_CODE, C_DC_CODE, C_TD_TYPE, D_TRADE, D_SETT, D_SETT_DUE, N_TD_AMOUNT,"
				+ " N_TD_MONEY, C_DAI_CODE, C_CA_CODE, N_CHECK_STATE) VALUES ('Z4', 'P003', 'CNY', 'ZJZJTQ_TQ_YLJ', DATE '2024-01-05',"
				+ " DATE '2024-01-05', DATE '2024-01-05', 800, 800, 'HBZJ', 'CA1', 1)");
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P003"));
		params.put("C_ITEM_CODE", Arrays.asList("ZJZJTQ"));
		params.put("D_DATE", Arrays.asList("2024-01-05"));
		// The run's message is not checked here; only the voucher rows are asserted, and they
		// include the seeded QC opening row.
		TaskRunner.run(TaskAct.class.getName(), params);

		// 提取额等于未分配利润：借未分配利润 800，贷存款 800
		assertEquals("QC LRFP_WFP_YSX -1 0 800 期初;ZJZJTQ_TQ_YLJ HBZJ -1 0 800 2024-01-05 资金追加提取业务_资金提取_养老金;"
				+ "ZJZJTQ_TQ_YLJ LRFP_WFP_YSX 1 0 800 2024-01-05 资金追加提取业务_资金提取_养老金;", rows("P003"));
	}

	/**
	 * Lists a port's withdrawal trades (type ZJZJTQ_TQ), ordered by id, as "trade date, due settle
	 * date, money;". stripTrailingZeros with toPlainString prints 105000.00 as 105000.
	 */
	static String withdrawals(String port) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT D_TRADE, D_SETT_DUE, N_TD_MONEY FROM T_D_AC_TRADE_ZJZJ"
				+ " WHERE C_PORT_CODE = '" + port + "' AND C_TD_TYPE = 'ZJZJTQ_TQ' ORDER BY C_IDEN")) {
			while (rs.next()) {
				rows.append(rs.getDate(1)).append(' ').append(rs.getDate(2)).append(' ')
						.append(rs.getBigDecimal(3).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}

	/**
	 * Lists all of a port's voucher rows, opening-balance rows included, as "business, item,
	 * direction, amount, port money, description;". Ordering on four columns makes the string
	 * deterministic; for example, HBZJ sorts before YFK_QTK within ZJZJTQ_ZJ.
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
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
