/*
 * Seeds two ports and three offset adjustments once per class. The test then queries the
 * factory-built service by port list and date range and compares the sorted ids of the returned
 * rows. Seeding goes through exec, which runs one update on a pooled connection and returns it in
 * a finally block.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.service.impl;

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
import com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.service.IVatOffsetAdjustService;
import com.brabelor.framework.api.common.co.BasePojo;

/**
 * The VAT offset adjustments (T_R_FR_VAT_OA) read by port list and adjustment date range, with the port name joined.
 */
public class VatOffsetAdjustServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:vatOffsetAdjustServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Both ports are open until at least the end of June 2024, so neither closing date cuts
		// off a March adjustment.
		exec("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST, C_DV_PORT_CODE, C_PORT_CODE_P, C_HDAY_CODE, D_BUILD, D_CLOSE, D_CLEAR, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', '组合一', 'PORT', '[root]', 'CN', DATE '2024-01-02', DATE '2024-06-30', DATE '9998-12-31', 1),"
				+ " ('2', 'P002', '组合二', '组合二', 'PORT', '[root]', 'CN', DATE '2024-01-02', DATE '2024-12-31', DATE '9998-12-31', 1)");
		// o3 belongs to P001 but is dated 2 April, which puts it outside the March range the test
		// queries. o1 sits exactly on the range's first day.
		exec("INSERT INTO T_R_FR_VAT_OA (C_IDEN, C_PORT_CODE, D_ADJUST_DATE, C_SEC_CODE, C_TAX_WAY, N_CHECK_STATE) VALUES"
				+ " ('o1', 'P001', DATE '2024-03-01', '600000', 'JY', 1), ('o2', 'P002', DATE '2024-03-02', '600001', 'JY', 1),"
				+ " ('o3', 'P001', DATE '2024-04-02', '600001', 'JY', 1)");
	}

	/** Rows outside the date range are left out. */
	@Test
	public void adjustmentsInRange() throws Exception {
		IVatOffsetAdjustService service = YssServiceFactory.getInstance().createService(IVatOffsetAdjustService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", "VatJRBook");
		// The ports are passed as one comma-separated string.
		para.put("ARRAY_C_PORT_CODE", "P001,P002");
		// o1 is dated 2024-03-01 and is expected in the result, so the lower bound D_BEGIN is
		// inclusive.
		para.put("D_BEGIN", "2024-03-01");
		para.put("D_END", "2024-03-31");
		List<String> ids = new ArrayList<String>();
		for (BasePojo row : service.queryByCondition(para).getDataList()) {
			ids.add(row.getId());
		}
		// The ids are sorted so the check does not depend on the order in which the service
		// returns rows.
		java.util.Collections.sort(ids);
		assertEquals("[o1, o2]", ids.toString());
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
			// The statement is closed by try-with-resources, and the connection goes back to the
			// pool even if the update throws.
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
