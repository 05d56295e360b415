/*
 * Runs TaskColl for parent port P001 and checks that the gap between its stock and that of its sub
 * port P011 is booked on P011 as an adjustment voucher. The setup ties the two ports together
 * through C_PORT_CODE_P. It also adds a collection item C1 on P001 whose C_DV_PARA names P011, and
 * links C1 to ZQTZ_CB with type PRO_ADJUST and way HJTW_TZFS_TZZ. Only P011 is linked to plan KM1.
 * The test reads every row of T_D_AI_ACT_VAL afterwards.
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
 * 数据汇集任务：母组合与子组合库存的尾差按汇集调尾设置调到子组合（尾差调整凭证）。
 */
public class TaskCollTest {

	/**
	 * Template for one stock row of ZQTZ_CB on bond 010001 with amount 1000. The placeholders are,
	 * in order, the port code, N_PORT_MONEY and N_ORIG_MONEY. Every other key column is a single
	 * space, so the two ports' rows differ only in port and money.
	 */
	private static final String STOCK = "INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE,"
			+ " C_DV_VAR_DUR, C_DV_INVEST_CLS, C_PORT_CLS_CODE, C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE,"
			+ " C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE, N_AMOUNT, N_PORT_MONEY, N_ORIG_MONEY)"
			+ " VALUES ('202401', DATE '2024-01-01', '%s', ' ', ' ', ' ', 'IC_TR', ' ', 'ZQTZ_CB', ' ', '010001', ' ', ' ', 'XSHG',"
			+ " 'ZQ_GZ', ' ', ' ', ' ', ' ', 'CNY', 1000, %s, %s)";

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcTaskCollTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, D_CLOSE, C_DV_PORT_CODE, C_HDAY_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '母组合', DATE '2023-01-03', DATE '2099-12-31', 'PORT_LAYER', 'CN', 1)");
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, D_CLOSE, C_PORT_CODE_P, C_DV_PORT_CODE, C_HDAY_CODE, N_CHECK_STATE)"
				+ " VALUES ('2', 'P011', '子组合', DATE '2023-01-03', DATE '2099-12-31', 'P001', 'UNIT_LAYER', 'CN', 1)");
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY) VALUES ('1', 'ZQTZ_CB', '债券投资成本', 'KC_ZC', 1, 1)");
		DataServiceDb.update("INSERT INTO T_P_AO_COL_ITEM (C_IDEN, C_COL_CODE, C_PORT_CODE, C_DV_PRET, C_DV_PARA, N_CHECK_STATE) VALUES ('1', 'C1', 'P001', 'STATIC', 'P011', 1)");
		DataServiceDb.update("INSERT INTO T_P_AO_COL_RELA (C_IDEN, C_COL_CODE, C_ITEM_CODE, C_DV_COL_TYPE, C_DV_WAY) VALUES ('1', 'C1', 'ZQTZ_CB', 'PRO_ADJUST', 'HJTW_TZFS_TZZ')");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P011', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// P001 holds 100000.05 and P011 holds 100000.00, so the tail to move is 100000.05 -
		// 100000.00 = 0.05.
		DataServiceDb.update(String.format(STOCK, "P001", "100000.05", "100000.05"));
		DataServiceDb.update(String.format(STOCK, "P011", "100000.00", "100000.00"));
	}

	@Test
	public void tailOfTheParentGoesToTheSubPort() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("ZQTZ_CB"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskColl.class.getName(), params);

		// One record for the whole run, naming the parent port and the day.
		assertEquals(1, records.size());
		assertEquals("组合P001 2024-01-02汇集调尾完成", records.get(0).getC_Mes_Text());
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// The query has no port filter, so the expected string also shows that nothing was written
		// for P001; ordering by C_DAI_CODE puts TZSY_CJSR before ZQTZ_CB.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_PORT_CODE, C_DVA_ITEM_CODE, C_DAI_CODE, N_WAY, N_PORT_MONEY"
				+ " FROM T_D_AI_ACT_VAL ORDER BY C_DAI_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(' ')
						.append(rs.getInt(4)).append(' ').append(rs.getBigDecimal(5).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		// Both rows sit on P011 under C_DVA_ITEM_CODE WCTZ: ZQTZ_CB at way 1 and TZSY_CJSR at way
		// -1, each for 0.05, so the two sides offset.
		assertEquals("P011 WCTZ TZSY_CJSR -1 0.05;P011 WCTZ ZQTZ_CB 1 0.05;", rows.toString());
	}
}
