/*
 * Runs the stock statistics task end to end against an in-memory database that is seeded once for
 * the whole class. init sets the JDBC URL, initialises the application and inserts one portfolio,
 * a subject plan, January's stock and two February vouchers. Each test builds a parameter map,
 * runs the task through TaskRunner by class name, and checks the returned records or the rows the
 * task wrote, which rows reads back as text. All tests share the seeded rows, so the warning test
 * checks that the rows it adds are gone after the run.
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

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 库存统计任务：所选项目合并为一次执行（C_OPER_ITEM），各对账项目各得一条记录；净值统计写入当日资产统计。
 */
public class TaskStockTest {

	@BeforeClass
	public static void init() {
		// The URL is an H2 in-memory database in Oracle mode. DB_CLOSE_DELAY=-1 keeps it alive
		// after its last connection closes, so the rows seeded here reach every test. The property
		// is set before Application.init() is called, and the rows are inserted only after that
		// call.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcTaskStockTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, D_CLOSE, D_CLEAR, C_HDAY_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', DATE '2099-12-31', DATE '2099-12-31', 'CN', 1)");
		// January's closing stock: a deposit of 1500 and 1000 bonds 010001 at a cost of 100500; in February a debit
		// of 300 and a credit of 100 to the deposit. A two-level plan (4-2); the bonds' subject 1103.01.010001 lies
		// below the level-2 subject 1103.01
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		DataServiceDb.update("INSERT INTO T_F_SC_KM_RELA (C_IDEN, C_PLAN_CODE, C_KM_SPEC, N_CHECK_STATE) VALUES ('1', 'KM1', '42', 1)");
		// C_KM_CODE_P links each subject to its parent, and '[root]' marks the two top-level
		// subjects. Only 1102.01 and 1103.01.010001 have N_DETAIL 1; these are the two subjects
		// that carry stock.
		DataServiceDb.update("INSERT INTO T_F_SC_KM (C_IDEN, C_PLAN_CODE, C_KM_CODE, C_KM_NAME, C_KM_CODE_P, C_DV_JD_WAY, C_DC_CODE,"
				+ " C_DV_KM_CLS, N_ORDER, N_DETAIL, N_CHECK_STATE) VALUES ('1', 'KM1', '1102', '银行存款', '[root]', 'JD_J', '***', 'KC_ZC', 0, 0, 1),"
				+ " ('2', 'KM1', '1102.01', '活期存款', '1102', 'JD_J', 'CNY', 'KC_ZC', 0, 1, 1),"
				+ " ('3', 'KM1', '1103', '债券投资', '[root]', 'JD_J', '***', 'KC_ZC', 0, 0, 1),"
				+ " ('4', 'KM1', '1103.01', '国债01成本', '1103', 'JD_J', 'CNY', 'KC_ZC', 0, 0, 1),"
				+ " ('5', 'KM1', '1103.01.010001', '国债01', '1103.01', 'JD_J', 'CNY', 'KC_ZC', 0, 1, 1)");
		// C_STOCK_CLS is what the NAV rows show as C_NAV_TYPE: CKHQ gives 'CACH' and ZQTZ_CB gives
		// 'SEC' in the expected output of navItemWritesTheDaysAssets.
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY, C_STOCK_CLS)"
				+ " VALUES ('1', 'CKHQ', '活期存款', 'KC_ZC', 1, 1, 'CACH'), ('2', 'ZQTZ_CB', '债券投资成本', 'KC_ZC', 1, 1, 'SEC')");
		// The security's code 010001 becomes C_KEY_CODE of the bond row. The deposit row has no
		// security, so its key reads as null.
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('010001', '国债01', 'ZQ_GZ', 'XSHG', 'CNY', 1)");
		// The deposit row has N_AMOUNT 0 and only money, which is why its expected amount is 0
		// while its cost and market value are 1700.
		DataServiceDb.update("INSERT INTO T_D_AI_STOCK (TD_D_AI_STOCK, C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_DAI_CODE, C_DC_CODE, C_KM_CODE,"
				+ " C_KM_CODE_T, C_KM_NAME, C_DV_KM_CLS, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES ('S1', '202401', DATE '2024-01-31',"
				+ " 'P001', 'CKHQ', 'CNY', '1102.01', '1102.01', '活期存款', 'KC_ZC', 0, 1500, 1500)");
		DataServiceDb.update("INSERT INTO T_D_AI_STOCK (TD_D_AI_STOCK, C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_DAI_CODE, C_DC_CODE, C_KM_CODE,"
				+ " C_KM_CODE_T, C_KM_NAME, C_DV_KM_CLS, C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE,"
				+ " C_DV_VAR_DUR, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES ('S2', '202401', DATE '2024-01-31', 'P001', 'ZQTZ_CB', 'CNY',"
				+ " '1103.01.010001', '1103.01', '国债01', 'KC_ZC', '010001', 'ZQ_GZ', 'XSHG', 'IC_TD', ' ', ' ', ' ', 1000, 100500, 100500)");
		// V1 has N_WAY 1 and V2 has N_WAY -1. Both are checked (N_CHECK_STATE 1) and dated on or
		// before 2024-02-02, so both enter that day's stock: 1500 + 300 - 100 = 1700.
		DataServiceDb.update("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_YEAR_MONTH, N_VCH_NUM, N_FL_NUM, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE,"
				+ " C_DC_CODE, C_KM_CODE, C_KM_CODE_T, C_KM_NAME, C_DV_KM_CLS, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES"
				+ " ('V1', '202402', 1, 1, 'P001', DATE '2024-02-01', DATE '2024-02-01', 'CKHQ', 'CNY', '1102.01', '1102.01', '活期存款',"
				+ " 'KC_ZC', 1, 0, 300, 300, 1), ('V2', '202402', 2, 1, 'P001', DATE '2024-02-02', DATE '2024-02-02', 'CKHQ', 'CNY',"
				+ " '1102.01', '1102.01', '活期存款', 'KC_ZC', -1, 0, 100, 100, 1)");
	}

	@Test
	public void runsTheSelectedItemsTogether() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		// 'NOPE' is an item code with no matching item. The test expects no record for it and one
		// record each for 1001 and 1031, in the order they were passed.
		params.put("C_ITEM_CODE", Arrays.asList("1001", "1031", "NOPE"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskStock.class.getName(), params);

		assertEquals(2, records.size());
		assertEquals("1001", records.get(0).getC_Item_Code());
		assertEquals("1031", records.get(1).getC_Item_Code());
	}

	@Test
	public void navItemWritesTheDaysAssets() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("RP_NAVDATA"));
		params.put("D_DATE", Arrays.asList("2024-02-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskStock.class.getName(), params);

		assertEquals("组合【P001】【2024-02-02】日的业务执行成功！", records.get(0).getC_Mes_Text());
		// the deposit's stock of the day 1500 + 300 - 100; the bonds at their cost (no price of the day)
		assertEquals("CACH null 1102.01 0 1700 1700;SEC 010001 1103.01.010001 1000 100500 100500;",
				rows("SELECT C_NAV_TYPE, C_KEY_CODE, C_KM_CODE, N_AMOUNT, N_PORT_COST, N_PORT_MV FROM T_R_FR_ASTSTAT"
						+ " WHERE C_PORT_CODE = 'P001' AND D_ASTSTAT = DATE '2024-02-02' AND C_NAV_TYPE <> 'CHECK' ORDER BY C_KM_CODE"));
		// the level sums: level 2 under the subject 1103.01 with its own code and name
		assertEquals("1 1102 银行存款 0 1700;1 1103 债券投资 1000 100500;2 1103.01 国债01成本 1000 100500;",
				rows("SELECT N_LEVEL, C_KM_CODE, C_KM_NAME, N_AMOUNT, N_PORT_COST FROM T_R_FR_AST_ALL"
						+ " WHERE C_PORT_CODE = 'P001' AND D_ASTSTAT = DATE '2024-02-02' AND N_LEVEL > 0 ORDER BY N_LEVEL, C_KM_CODE"));
	}

	/** Every missing index quote of the day is reported in the run log before the day's warnings are cleared. */
	@Test
	public void navItemReportsEveryIndexWarning() throws Exception {
		// Both warnings are for market day 2024-02-01 with D_ACT_DATE equal to the run date
		// 2024-02-02.
		DataServiceDb.update("INSERT INTO T_D_OD_MPINDEX_WARNING (D_MKT, D_ACT_DATE, C_INDEX_CODE)"
				+ " VALUES (DATE '2024-02-01', DATE '2024-02-02', '000300'), (DATE '2024-02-01', DATE '2024-02-02', '000905')");
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("RP_NAVDATA"));
		params.put("D_DATE", Arrays.asList("2024-02-02"));
		TaskRunner.run(TaskStock.class.getName(), params);

		// ORDER BY C_MES_TEXT makes the expected string independent of the order in which the log
		// rows were written.
		assertEquals("【2024-02-01标的指数000300行情未读取，请读取后再生成估值表！】;【2024-02-01标的指数000905行情未读取，请读取后再生成估值表！】;",
				rows("SELECT C_MES_TEXT FROM T_S_RUN_LOG WHERE C_MES_TEXT LIKE '%标的指数%' ORDER BY C_MES_TEXT"));
		// rows returns an empty string when a query yields no rows, so this asserts that the
		// warning table is empty.
		assertEquals("", rows("SELECT C_INDEX_CODE FROM T_D_OD_MPINDEX_WARNING"));
	}

	/** the rows of a query, the columns separated by ' ', the numbers without trailing zeros, each row ended by ';' */
	private static String rows(String sql) throws Exception {
		StringBuilder rows = new StringBuilder();
		// The connection is taken from the application's pool and handed back in the finally
		// block, even when the query fails.
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					Object value = rs.getObject(i);
					// stripTrailingZeros alone turns 1700.00 into 17E+2; toPlainString then prints
					// it as 1700. A null column prints as "null" through String.valueOf.
					rows.append(i > 1 ? " " : "").append(value instanceof BigDecimal
							? ((BigDecimal) value).stripTrailingZeros().toPlainString() : String.valueOf(value));
				}
				rows.append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
