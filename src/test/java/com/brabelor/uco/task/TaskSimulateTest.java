/*
 * Runs the VAT simulation task through TaskRunner against an in-memory database and checks the
 * rows it leaves in T_S_RUN_LOG. Setup points the JDBC URL at that database before
 * Application.init and then seeds portfolio P001. The test passes two portfolio codes and one
 * date, and expects one success log row per code. P002 gets a row too, although only P001 is
 * seeded.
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
 * 增值税模拟测算任务：每个组合一次模拟运行（任务日期即模拟首日），运行结果记入执行日志。
 */
public class TaskSimulateTest {

	@BeforeClass
	public static void init() {
		// The URL must be set before Application.init so the pool opens this database.
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and
		// MODE=Oracle accepts the Oracle-style SQL used by the seeds and the task.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcTaskSimulateTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 1)");
	}

	@Test
	public void eachPortRunIsLogged() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		// Each list entry is one value of the parameter: two portfolios give two runs, both on the
		// single date.
		params.put("C_PORT_CODE", Arrays.asList("P001", "P002"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		TaskRunner.run(TaskSimulate.class.getName(), params);

		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Ordering by port code makes the concatenated string deterministic, with P001 before
		// P002.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_PORT_CODE, C_FUN_CODE, C_DOING_TYPE, C_MES_TEXT"
				+ " FROM T_S_RUN_LOG ORDER BY C_PORT_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(' ')
						.append(rs.getString(4)).append(';');
			}
		} finally {
			// The connection goes back to the pool in finally, even if the query throws.
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		// Each message names the portfolio and the task date in brackets; both rows are expected
		// to carry function code vatSimulate and type Success.
		assertEquals("P001 vatSimulate Success 组合【P001】【2024-01-02】日的业务执行成功！;"
				+ "P002 vatSimulate Success 组合【P002】【2024-01-02】日的业务执行成功！;", rows.toString());
	}
}
