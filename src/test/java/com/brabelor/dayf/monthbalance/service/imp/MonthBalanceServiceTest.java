/*
 * Exercises month-end closing through the registry service: listing months for ports, locking
 * some, checking last month's closing and unlocking. setUp seeds two ports built on 2024-01-02 and
 * creates the service once. The test builds MonthBalance objects with the month helper and passes
 * them to updateById with the target state. It reads T_R_FR_MONTHLY_LOCK back through rows and
 * query.
 */
package com.brabelor.dayf.monthbalance.service.imp;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dayf.monthbalance.service.IMonthBalanceService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;
import com.brabelor.uco.support.comm.pojo.MonthBalance;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * The month-end closing (T_R_FR_MONTHLY_LOCK) through the registry, on ports made here.
 */
public class MonthBalanceServiceTest {

	private static IMonthBalanceService service;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:monthBalanceServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		exec("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST, C_DV_PORT_CODE, C_PORT_CODE_P, C_HDAY_CODE, D_BUILD, D_CLEAR, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', '组合一', 'PORT', '[root]', 'CN', DATE '2024-01-02', DATE '9998-12-31', 1),"
				+ " ('2', 'P002', '组合二', '组合二', 'PORT', '[root]', 'CN', DATE '2024-01-02', DATE '9998-12-31', 1)");
		// Created once, after Application.init has set up the registry.
		service = YssServiceFactory.getInstance().createService(IMonthBalanceService.class);
	}

	/** Months without a row (from the build month on) come as unlocked placeholders; locking writes them, a month before the port's build date is refused;
	 *  the month after a closed one finds no port missing; an unlock turns the row back. */
	@Test
	public void closeMonths() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", "MonthBalance");
		para.put("ARRAY_C_PORT_CODE", "P001,P002");
		// The range starts at 2023-12, before the ports' build month.
		para.put("D_START_DATE", "2023-12");
		para.put("D_END_DATE", "2024-03");
		QueryRes res = service.queryByConditions(para, "proc");
		// No month is stored yet, so every entry that comes back is a placeholder.
		assertEquals(4, res.getDataList().size());

		List<BasePojo> pojos = new ArrayList<BasePojo>();
		pojos.add(month("P001", "2024-02"));
		pojos.add(month("P002", "2024-02"));
		// P002's 2023-12 lies before its build date of 2024-01-02, so this lock is refused; rows
		// below shows only the two 2024-02 rows.
		pojos.add(month("P002", "2023-12"));
		// The last argument is the target state; each pojo carries its current state, UNLOCK from
		// month().
		service.updateById(pojos, "proc", "0", "0", "LOCK");
		assertEquals("P001:2024-02:LOCK,P002:2024-02:LOCK", rows());
		// P003 is not seeded and has no 2024-02 row, so it is the only port reported as not closed
		// in the month before 2024-03.
		assertEquals("组合代码:P003,在上月未月结,是否继续?", service.queryByPortCode("P001,P002,P003", "2024-03"));
		assertEquals(58, service.isMonthBalanceed("P001,P002", "2024-01", "2024-03").size());

		List<BasePojo> unlock = new ArrayList<BasePojo>();
		MonthBalance p2 = month("P002", "2024-02");
		// The unlock needs the stored row's id; P002 has only one row, so a lookup by port finds
		// it.
		p2.setId(query("SELECT C_IDEN FROM T_R_FR_MONTHLY_LOCK WHERE C_PORT_CODE = 'P002'"));
		// Current state LOCK, with UNLOCK passed as the target below.
		p2.setC_LOCK_STATE("LOCK");
		unlock.add(p2);
		service.updateById(unlock, "proc", "0", "0", "UNLOCK");
		assertEquals("P001:2024-02:LOCK,P002:2024-02:UNLOCK", rows());
	}

	/**
	 * Builds a pojo with no id and state UNLOCK; the month is given as yyyy-MM, the form rows
	 * later reads from C_LOCK_DATE.
	 */
	private static MonthBalance month(String port, String month) {
		MonthBalance pojo = new MonthBalance();
		pojo.setC_PORT_CODE(port);
		pojo.setC_LOCK_DATE(month);
		pojo.setC_LOCK_STATE("UNLOCK");
		return pojo;
	}

	/**
	 * Port, month and state of each row, sorted by port and joined by commas.
	 */
	private static String rows() throws Exception {
		return query("SELECT C_PORT_CODE || ':' || C_LOCK_DATE || ':' || C_LOCK_STATE FROM T_R_FR_MONTHLY_LOCK ORDER BY C_PORT_CODE");
	}

	private static String query(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		StringBuilder out = new StringBuilder();
		try (PreparedStatement pst = conn.prepareStatement(sql); ResultSet rs = pst.executeQuery()) {
			while (rs.next()) {
				out.append(out.length() > 0 ? "," : "").append(rs.getString(1));
			}
		} finally {
			pool.releaseConnection(conn);
		}
		return out.toString();
	}

	private static void exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql)) {
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
