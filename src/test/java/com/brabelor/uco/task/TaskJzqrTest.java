/*
 * Seeds ports P001 and P002 with plan KM1, one ZCJZ net value row for P001, and a LOCK
 * confirmation for P001 on the run day. Running FrAststat_unEConfirm for both ports must turn
 * P001's confirmation into UNLOCK and add no row for P002. The run log must hold a final message
 * for P001 only. query() renders the first two columns of each row for comparison.
 */
package com.brabelor.uco.task;

import static org.junit.Assert.assertEquals;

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
 * 净值确认任务：取消净值确认项目解锁组合当日已锁定的净值；未锁定的组合不处理。
 */
public class TaskJzqrTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcTaskJzqrTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		for (String port : new String[] { "P001", "P002" }) {
			DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, D_CLEAR, D_CLOSE, C_HDAY_CODE, N_CHECK_STATE)"
					+ " VALUES ('" + port + "', '" + port + "', '组合" + port + "', DATE '2023-01-03', DATE '9998-12-31', DATE '9998-12-31', 'CN', 1)");
			DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
					+ " VALUES ('" + port + "', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		}
		DataServiceDb.update("INSERT INTO T_F_SC_KM_RELA (C_IDEN, C_PLAN_CODE, C_KM_SPEC, N_CHECK_STATE) VALUES ('1', 'KM1', '4-2-2', 1)");
		DataServiceDb.update("INSERT INTO T_R_FR_ASTSTAT (ID_R_FR_ASTSTAT, D_ASTSTAT, C_PORT_CODE, C_NAV_TYPE, C_KEY_CODE, C_KM_CODE, N_PORT_MV)"
				+ " VALUES ('1', DATE '2024-01-02', 'P001', 'TOTAL', 'ZCJZ', 'ZCJZ', 0)");
		// C_BIZ_CLS and C_BIZ_ITEM are both eConfirm, and C_EXECUTE is LOCK, which matches the row
		// the lock task writes, so this row stands for an earlier confirmation.
		DataServiceDb.update("INSERT INTO T_E_CONFIRM (C_IDEN, C_PORT_CODE, D_BIZ_DATE, C_BIZ_CLS, C_BIZ_ITEM, C_EXECUTE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', DATE '2024-01-02', 'eConfirm', 'eConfirm', 'LOCK', 1)");
	}

	@Test
	public void unlocksTheLockedNetValue() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001", "P002"));
		params.put("C_ITEM_CODE", Arrays.asList("FrAststat_unEConfirm"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		TaskRunner.run(TaskJzqr.class.getName(), params);

		// Ordering by port keeps the string stable; a row for P002 would show here if the unlock
		// touched an unlocked port.
		assertEquals("P001 UNLOCK;", query("SELECT C_PORT_CODE, C_EXECUTE FROM T_E_CONFIRM ORDER BY C_PORT_CODE"));
		// Excluding C_DOING_TYPE 'Doing' keeps only final log entries; P002 has none, so an
		// unlocked port leaves no result message.
		assertEquals("P001 组合【P001】【2024-01-02】日取消净值确认成功！;", query("SELECT C_PORT_CODE, C_MES_TEXT FROM T_S_RUN_LOG"
				+ " WHERE C_DOING_TYPE <> 'Doing' ORDER BY C_PORT_CODE"));
	}

	/**
	 * Reads the first two columns of each row as strings, separated by a space and ending in ';';
	 * the pooled connection goes back in finally even if the query throws.
	 */
	private static String query(String sql) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
