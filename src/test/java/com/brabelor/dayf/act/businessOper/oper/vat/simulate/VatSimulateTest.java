/*
 * Seeds one surtax row for port S1, has SimulateDao copy the surtax book into the simulated port
 * S1|PL1 over a single day, and reads the simulated table back as text. The DAO runs on a borrowed
 * pooled connection that is returned in a finally block.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.simulate;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.service.impl.DataServiceDb;

/**
 * 增值税模拟测算：首日从原组合复制附加税台账。
 */
public class VatSimulateTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcVatSimulateTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void firstDayCopiesTheSurtaxBook() throws Exception {
		DataServiceDb.update("INSERT INTO T_R_FR_VAT_SURTAX (C_IDEN, C_PORT_CODE, D_BOOK_DATE, C_FEE_CODE, N_BASE)"
				+ " VALUES ('1', 'S1', DATE '2024-01-02', 'ZZS_FJ_CJF', 70)");
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			// The begin and end dates are both 2024-01-02, the seeded book date, so only that
			// first day is copied.
			new SimulateDao(conn).insertSurtaxSimulateBooks("S1", "S1|PL1", YssFun.toDate("2024-01-02"), YssFun.toDate("2024-01-02"));
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		// The copied row keeps its fee code and base of 70, but its port is the simulated
		// "S1|PL1".
		assertEquals("S1|PL1 ZZS_FJ_CJF 70;", rows("SELECT C_PORT_CODE, C_FEE_CODE, N_BASE FROM T_R_FR_VAT_SURTAX_S"));
	}

	/**
	 * Columns are joined with spaces and each row ends with ';'. BigDecimal values have their
	 * trailing zeros stripped, so a stored 70.000 prints as 70 whatever the column's scale.
	 */
	private static String rows(String sql) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					Object value = rs.getObject(i);
					rows.append(i > 1 ? " " : "").append(value instanceof java.math.BigDecimal
							? ((java.math.BigDecimal) value).stripTrailingZeros().toPlainString() : value);
				}
				rows.append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
