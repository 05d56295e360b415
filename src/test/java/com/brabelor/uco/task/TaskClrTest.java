/*
 * Runs TaskClr through TaskRunner on an in-memory database. The data is port P001, its plan KM1
 * with subject 1102 over detail 1102.01, item CKHQ, two stock rows and two vouchers. One test
 * checks that item 1001 yields a single record for P001 whose message gives a one-day range. The
 * other runs the RP_BALANCE_DATA item twice for one day and reads T_F_BM_BAL to check the opening,
 * movement and closing figures of both subjects.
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
 * 资产清算任务：清算项目交资产统计控制服务执行（余额统计写入当日余额表），电子对账项目为组合生成对账申请。
 */
public class TaskClrTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcTaskClrTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, D_CLOSE, D_CLEAR, C_HDAY_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', DATE '2099-12-31', DATE '2099-12-31', 'CN', 1)");
		// subject plan KM1: 1102 bank deposits over its detail 1102.01; the deposit's stock at the year's opening
		// (1000) and at January's end (1500), a debit of 300 on 2024-02-01 and a credit of 100 on 2024-02-02
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		DataServiceDb.update("INSERT INTO T_F_SC_KM_RELA (C_IDEN, C_PLAN_CODE, C_KM_SPEC, N_CHECK_STATE) VALUES ('1', 'KM1', '43', 1)");
		// 1102 is the parent, with N_DETAIL 0 and currency '***'. 1102.01 is the detail child in
		// CNY, pointing to 1102 through C_KM_CODE_P; the expected rows show the child's figures
		// repeated on the parent.
		DataServiceDb.update("INSERT INTO T_F_SC_KM (C_IDEN, C_PLAN_CODE, C_KM_CODE, C_KM_NAME, C_KM_CODE_P, C_DV_JD_WAY, C_DC_CODE,"
				+ " C_DV_KM_CLS, N_ORDER, N_DETAIL, N_CHECK_STATE) VALUES ('1', 'KM1', '1102', '银行存款', '[root]', 'JD_J', '***', 'KC_ZC', 0, 0, 1),"
				+ " ('2', 'KM1', '1102.01', '活期存款', '1102', 'JD_J', 'CNY', 'KC_ZC', 0, 1, 1)");
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY)"
				+ " VALUES ('1', 'CKHQ', '活期存款', 'KC_ZC', 1, 1)");
		// C_YEAR_MONTH 202400 holds the row that feeds N_PM_INI_Y, and 202401 the one that feeds
		// N_PM_INI; there is no stock row for the balance day's own month.
		DataServiceDb.update("INSERT INTO T_D_AI_STOCK (TD_D_AI_STOCK, C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_DAI_CODE, C_DC_CODE, C_KM_CODE,"
				+ " C_KM_CODE_T, C_KM_NAME, C_DV_KM_CLS, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES"
				+ " ('S1', '202400', DATE '2024-01-01', 'P001', 'CKHQ', 'CNY', '1102.01', '1102.01', '活期存款', 'KC_ZC', 0, 1000, 1000),"
				+ " ('S2', '202401', DATE '2024-01-31', 'P001', 'CKHQ', 'CNY', '1102.01', '1102.01', '活期存款', 'KC_ZC', 0, 1500, 1500)");
		// V1 has N_WAY 1 and V2 N_WAY -1, which routes 300 into N_PM_DEB and 100 into N_PM_CRE. V1
		// lies a day before the balance day, yet it is counted, so the movements are month-to-date
		// totals over the 1500 opening.
		DataServiceDb.update("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_YEAR_MONTH, N_VCH_NUM, N_FL_NUM, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE,"
				+ " C_DC_CODE, C_KM_CODE, C_KM_CODE_T, C_KM_NAME, C_DV_KM_CLS, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES"
				+ " ('V1', '202402', 1, 1, 'P001', DATE '2024-02-01', DATE '2024-02-01', 'CKHQ', 'CNY', '1102.01', '1102.01', '活期存款',"
				+ " 'KC_ZC', 1, 0, 300, 300, 1), ('V2', '202402', 2, 1, 'P001', DATE '2024-02-02', DATE '2024-02-02', 'CKHQ', 'CNY',"
				+ " '1102.01', '1102.01', '活期存款', 'KC_ZC', -1, 0, 100, 100, 1)");
	}

	@Test
	public void runsTheItemForThePort() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		// Item 1001 gives exactly one record for P001, and its message names the run day as both
		// start and end of the range.
		params.put("C_ITEM_CODE", Arrays.asList("1001"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskClr.class.getName(), params);

		assertEquals(1, records.size());
		assertEquals("P001", records.get(0).getC_Port_Code());
		assertEquals("1001", records.get(0).getC_Item_Code());
		assertEquals("电子对账GENE：2024-01-02至2024-01-02", records.get(0).getC_Mes_Text());
	}

	@Test
	public void balanceItemWritesTheDaysBalances() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("RP_BALANCE_DATA"));
		params.put("D_DATE", Arrays.asList("2024-02-02"));
		// The first run's records are discarded; the expected string below holds exactly one row
		// per subject, so a leftover row from the first run would fail it.
		TaskRunner.run(TaskClr.class.getName(), params);
		List<BEN_RECORD> records = TaskRunner.run(TaskClr.class.getName(), params);

		assertEquals("完成统计组合P001 2024-02-02日的余额!【2024-02-02】日的业务执行成功！", records.get(0).getC_Mes_Text());
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Ordering by C_KM_CODE puts 1102 before 1102.01; columns 4 to 8 are printed without
		// trailing zeros, so a stored 1700.0000 reads 1700.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_KM_CODE, C_KM_NAME, N_DETAIL, N_PM_INI_Y, N_PM_INI, N_PM_DEB,"
				+ " N_PM_CRE, N_PM_BAL FROM T_F_BM_BAL WHERE C_PORT_CODE = 'P001' AND D_BAL = DATE '2024-02-02' ORDER BY C_KM_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3));
				for (int i = 4; i <= 8; i++) {
					rows.append(' ').append(rs.getBigDecimal(i).stripTrailingZeros().toPlainString());
				}
				rows.append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		// year opening 1000, opening 1500, debit 300, credit 100, balance 1500 + 300 - 100, summed up to 1102;
		// the second run replaces the first one's rows
		assertEquals("1102 银行存款 0 1000 1500 300 100 1700;1102.01 活期存款 1 1000 1500 300 100 1700;", rows.toString());
	}
}
