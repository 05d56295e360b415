/*
 * Seeds ports P001 to P003 with plan KM1 and gives only P001 net value rows on the run day. It
 * maps P001's security '510001 OF' through index DWJZ to port P003. Running FrAststat_eConfirm for
 * P001, P002 and the absent P009 must leave one LOCK row in T_E_CONFIRM, for P001. It must also
 * leave one audited valuation price for P003, equal to the value in P001's DWJZ row.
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
 * 净值确认任务：净值确认项目锁定组合当日的净值，并按证券映射指数设置把锁定的单位净值写为映射组合的证券估值行情；
 * 无估值净值的组合、不存在的组合不锁定。
 */
public class TaskJzqrLockTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:tasksJzqrLockTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		for (String port : new String[] { "P001", "P002", "P003" }) {
			DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST, C_DAT_CLS, D_BUILD, D_CLEAR, D_CLOSE, C_HDAY_CODE, N_CHECK_STATE)"
					+ " VALUES ('" + port + "', '" + port + "', '组合" + port + "', '组合" + port + "', 'CLS_JJ', DATE '2023-01-03', DATE '9998-12-31', DATE '9998-12-31', 'CN', 1)");
			DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
					+ " VALUES ('" + port + "', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		}
		DataServiceDb.update("INSERT INTO T_F_SC_KM_RELA (C_IDEN, C_PLAN_CODE, C_KM_SPEC, N_CHECK_STATE) VALUES ('1', 'KM1', '4-2-2', 1)");
		// P002 gets no T_R_FR_ASTSTAT rows, so it has no net value and stays unlocked; P009 has no
		// port row at all.
		DataServiceDb.update("INSERT INTO T_R_FR_ASTSTAT (ID_R_FR_ASTSTAT, D_ASTSTAT, C_PORT_CODE, C_NAV_TYPE, C_KEY_CODE, C_KM_CODE, C_KM_NAME, N_PORT_MV)"
				+ " VALUES ('1', DATE '2024-01-02', 'P001', 'TOTAL', 'ZCJZ', 'ZCJZ', '资产净值', 0)");
		// The unit net value is kept as the text '1.2345' in C_KM_NAME with N_PORT_MV 0; the
		// expected N_VA_PRICE of 1.2345 shows the price is taken from this column.
		DataServiceDb.update("INSERT INTO T_R_FR_ASTSTAT (ID_R_FR_ASTSTAT, D_ASTSTAT, C_PORT_CODE, C_NAV_TYPE, C_KEY_CODE, C_KM_CODE, C_KM_NAME, N_PORT_MV)"
				+ " VALUES ('2', DATE '2024-01-02', 'P001', 'TOTAL', 'DWJZ', 'DWJZ', '1.2345', 0)");
		// C_INDEX_CODE DWJZ picks the net value row that feeds the price, C_PORT_CODE_MAP sends
		// that price to P003, and the validity range covers the run day.
		DataServiceDb.update("INSERT INTO T_P_AB_PORT_SEC (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_SEC_CODE, C_INDEX_CODE, C_PORT_CODE_MAP, C_DV_MAP_TYPE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', ' ', '510001 OF', 'DWJZ', 'P003', 'MZRR', DATE '2024-01-01', DATE '2099-12-31', 1)");
	}

	@Test
	public void locksTheNetValueAndWritesTheMappedPrice() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001", "P002", "P009"));
		params.put("C_ITEM_CODE", Arrays.asList("FrAststat_eConfirm"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		TaskRunner.run(TaskJzqr.class.getName(), params);

		// T_E_CONFIRM starts empty, so a single row shows that P002 and P009 were skipped.
		assertEquals("P001 eConfirm LOCK;", query("SELECT C_PORT_CODE, C_BIZ_CLS, C_EXECUTE FROM T_E_CONFIRM"));
		assertEquals("P003 510001 OF P Z 1.2345;", query("SELECT C_PORT_CODE, C_VAL_PR_CODE, C_PR_TYPE, C_DATA_IDF, N_VA_PRICE"
				+ " FROM T_D_AI_VAL_PR WHERE D_VAL_ACCT = DATE '2024-01-02' AND C_MKT_CODE = ' ' AND N_CHECK_STATE = 1"));
	}

	/**
	 * Joins all columns of every row with single spaces and ends each row with ';'. The column
	 * count comes from the result metadata, so the helper works for any SELECT. The pooled
	 * connection is released in finally.
	 */
	private static String query(String sql) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					rows.append(i > 1 ? " " : "").append(rs.getString(i));
				}
				rows.append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
