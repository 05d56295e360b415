/*
 * Checks swap accounting in TaskAct for item SYHH, reading trades from T_D_AC_TRADE_SWAP_SY. init
 * seeds portfolio P001 with two swaps that start on consecutive days; the first test runs only the
 * first day and expects entries for W1 alone. The second test uses portfolio P002. It shows that a
 * checked start yields one generated SYHH_DQ row marked S, and that once the start is unchecked,
 * rerunning the same day removes that row.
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
 * 收益互换核算（Act_TZJY_SYHH.xml）：期初支付的本金记衍生工具成本，对方为证券清算款。
 */
public class ActTzjySyhhTest {

	@BeforeClass
	public static void init() {
		// The URL is set before Application.init() so start-up sees it. The class-specific
		// in-memory name keeps these rows apart from other test classes, and DB_CLOSE_DELAY=-1
		// keeps the database alive between connections.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActTzjySyhhTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// Item template: C_IDEN, code, name, parent, N_DETAIL and N_ORDER. SYHH_SQ is the detail
		// code under SYHH that the swaps carry in C_DT_CODE.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "1", "SYHH", "收益互换", "[root]", "0", "1"));
		DataServiceDb.update(String.format(item, "2", "SYHH_SQ", "收益互换期初", "SYHH", "1", "2"));
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('SW001', '收益互换一号', 'SYHH', 'OTC', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '银行存款', 'P001', 'CNY', 'ACC_HQCK', 1)");
		// Placeholders in order: C_IDEN, C_TD_NO, D_TRADE, D_SETT_DUE, D_SETT_FACT, N_TD_MONEY and
		// N_BJ_MONEY. Every row built from it is a start (SYHH_SQ) marked H, on cash account CA1.
		String swap = "INSERT INTO T_D_AC_TRADE_SWAP_SY (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_TD_TYPE, C_TD_NO, C_DT_CODE,"
				+ " C_DTA_CODE, C_TD_CHAN_CODE, D_TRADE, D_SETT_DUE, D_SETT_FACT, N_TD_MONEY, N_BJ_MONEY, C_CA_CODE_SETT, C_DATA_IDF, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P001', 'SW001', 'SYHH', 'CNY', 'SYHH', '%s', 'SYHH_SQ', 'PT', ' ', DATE '%s', DATE '%s', DATE '%s', %s, %s, 'CA1', 'H', 1)";
		// W1 starts on the run day with N_TD_MONEY 10000000 and N_BJ_MONEY 2000000. The expected
		// entries carry 2000000, so the booked amount follows N_BJ_MONEY. W2 starts a day later
		// and must not appear.
		DataServiceDb.update(String.format(swap, "W1", "TD1", "2024-01-02", "2024-01-03", "2024-01-03", "10000000", "2000000"));
		DataServiceDb.update(String.format(swap, "W2", "TD2", "2024-01-03", "2024-07-03", "2024-07-03", "5000000", "1000000"));
	}

	@Test
	public void swapStartBecomesVoucher() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("SYHH"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		// The last record holds the closing message of the run, which confirms the run finished
		// without failure.
		assertEquals("组合【P001】【2024-01-02】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 当日期初的互换（W2 次日期初）：本金 2000000 记 YSGJ_CB 借、ZQQSK 贷
		assertEquals("SYHH_SQ YSGJ_CB 1 0 2000000 SW001;SYHH_SQ ZQQSK -1 0 2000000 SW001;", rows("P001"));
	}

	@Test
	public void uncheckedSwapStartDropsItsGeneratedMaturity() throws Exception {
		// 组合 P002：2月1日期初的互换 W3 自动生成到期（C_DATA_IDF 为 S）；反审核后重跑当日，生成的到期随之删除
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('2', 'P002', '组合二', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P002', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// W3 is inserted checked (N_CHECK_STATE 1) and marked H, with a settlement date later than
		// its start.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_SWAP_SY (C_IDEN, C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_TD_TYPE, C_TD_NO,"
				+ " C_DT_CODE, C_DTA_CODE, C_TD_CHAN_CODE, D_TRADE, D_SETT_DUE, D_SETT_FACT, N_TD_MONEY, N_BJ_MONEY, C_CA_CODE_SETT, C_DATA_IDF,"
				+ " N_CHECK_STATE) VALUES ('W3', 'P002', 'SW001', 'SYHH', 'CNY', 'SYHH', 'TD3', 'SYHH_SQ', 'PT', ' ', DATE '2024-02-01',"
				+ " DATE '2024-08-01', DATE '2024-08-01', 3000000, 600000, 'CA1', 'H', 1)");
		// The count covers only generated (S) maturities of P002, so P001's swaps and W3 itself
		// never enter it.
		String maturities = "SELECT COUNT(*) FROM T_D_AC_TRADE_SWAP_SY WHERE C_PORT_CODE = 'P002' AND C_DT_CODE = 'SYHH_DQ' AND C_DATA_IDF = 'S'";
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("SYHH"));
		params.put("D_DATE", Arrays.asList("2024-02-01"));
		// First run: the checked start produces exactly one generated maturity.
		TaskRunner.run(TaskAct.class.getName(), params);
		assertEquals("1", DataServiceDb.value(maturities));

		// Unchecking W3 and rerunning the same map for the same portfolio, item and day must clear
		// the generated row, so the count drops from 1 to 0.
		DataServiceDb.update("UPDATE T_D_AC_TRADE_SWAP_SY SET N_CHECK_STATE = 0 WHERE C_IDEN = 'W3'");
		TaskRunner.run(TaskAct.class.getName(), params);
		assertEquals("0", DataServiceDb.value(maturities));
	}

	/**
	 * Renders every T_D_AI_ACT_VAL row of the portfolio as code, account, direction, amount,
	 * portfolio money and C_DESC, in a fixed order. Only the run day's rows exist for P001, so no
	 * date filter is needed.
	 */
	static String rows(String port) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_PORT_MONEY, C_DESC"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = '" + port + "' ORDER BY C_DT_CODE, C_DAI_CODE, N_WAY, N_PORT_MONEY")) {
			while (rs.next()) {
				// stripTrailingZeros().toPlainString() prints 2000000 as plain digits rather than
				// 2E+6, matching the expected text.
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
