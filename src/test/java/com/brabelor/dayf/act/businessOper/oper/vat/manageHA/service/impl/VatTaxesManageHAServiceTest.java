/*
 * Seeds organisations and port relations once per class into a fresh in-memory database. The test
 * then calls the service built by YssServiceFactory to read a port's manager and to list the
 * organisations of a kind. Each seed statement goes through exec, which borrows a pooled
 * connection, runs one update and returns the connection.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHA.service.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.dayf.act.businessOper.oper.vat.manageHA.service.IVatTaxesManageHAService;

/**
 * The VAT tax-management check: the manager of a port and the organisations of a kind (T_P_AB_PORT_RELA, T_P_BI_ORG).
 */
public class VatTaxesManageHAServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:vatTaxesManageHAServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// ORG3 is a MANAGER with N_CHECK_STATE 0. Its absence from the MANAGER map later shows
		// that getOrgInfo skips unaudited organisations.
		exec("INSERT INTO T_P_BI_ORG (C_IDEN, C_ORG_CODE, C_ORG_NAME, C_DV_MANAGER, N_CHECK_STATE) VALUES ('o1', 'ORG1', '管理人一', 'MANAGER', 1),"
				+ " ('o2', 'ORG2', '托管人二', 'TRUSTEE', 1), ('o3', 'ORG3', '未审核管理人', 'MANAGER', 0)");
		// P001 has both a MANAGER and a TRUSTEE relation. queryManagerByPort must choose the
		// MANAGER one and return ORG1, not ORG2.
		exec("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_RELA_TYPE, C_DV_TYPE_CODE, C_RELA_CODE, N_CHECK_STATE)"
				+ " VALUES ('r1', 'P001', 'RELA_ORG', 'MANAGER', 'ORG1', 1), ('r2', 'P001', 'RELA_ORG', 'TRUSTEE', 'ORG2', 1)");
	}

	/** The port's manager organisation is found through its MANAGER relation; only audited organisations of the kind are listed. */
	@Test
	public void managerAndOrganisations() throws Exception {
		IVatTaxesManageHAService service = YssServiceFactory.getInstance().createService(IVatTaxesManageHAService.class);
		// The returned code is trimmed before the comparison, so surrounding blanks in the stored
		// value don't fail the check.
		assertEquals("ORG1", service.queryManagerByPort("P001").trim());
		// The map goes from organisation code to name. Each kind has a single audited
		// organisation, so its toString has only one possible order.
		assertEquals("{ORG1=管理人一}", service.getOrgInfo("MANAGER").toString());
		assertEquals("{ORG2=托管人二}", service.getOrgInfo("TRUSTEE").toString());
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

	/**
	 * The statement is closed by try-with-resources before the finally block hands the connection
	 * back. The connection is returned even when the update fails.
	 */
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
