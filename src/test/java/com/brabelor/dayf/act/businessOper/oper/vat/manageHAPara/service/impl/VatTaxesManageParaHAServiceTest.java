/*
 * Seeds two check options once per class. The test then changes one option by id through the
 * factory-built service and reads every option back keyed by item code. Seeding uses exec, which
 * runs one update on a pooled connection and always returns that connection.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.service.impl;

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
import com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.pojo.VatTaxesMagageParaHA;
import com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.service.IVatTaxesManageParaHAService;
import com.brabelor.framework.api.common.co.BasePojo;

/**
 * The VAT tax-management check options (T_P_AB_VAT_MGR_PARA): an option changed by id, all options read by item code.
 */
public class VatTaxesManageParaHAServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:vatTaxesManageParaHAServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Both options start with check type GT. Only id '2' is edited later, so ZR_DIFF keeping
		// its value 100 shows that the update touched no other row.
		exec("INSERT INTO T_P_AB_VAT_MGR_PARA (C_IDEN, C_ITEM_CODE, C_ITEM_NAME, C_CHECK_TYPE, C_ITEM_VALUE, N_CHECK_STATE)"
				+ " VALUES ('1', 'ZR_DIFF', '转让差额', 'GT', '100', 1), ('2', 'DK_DIFF', '利息差额', 'GT', '50', 1)");
	}

	/** updateConds writes value and check type of the given option only; queryAllPara keys every option by its item code. */
	@Test
	public void updateAndReadOptions() throws Exception {
		IVatTaxesManageParaHAService service = YssServiceFactory.getInstance().createService(IVatTaxesManageParaHAService.class);
		VatTaxesMagageParaHA option = new VatTaxesMagageParaHA();
		// Only the id, value and check type are set. The item code is left empty, so the row is
		// found by id alone.
		option.setId("2");
		option.setC_ITEM_VALUE("80");
		option.setC_CHECK_TYPE("LT");
		// updateConds takes a List<BasePojo>, so the option is wrapped in a list of the base type.
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(option);
		service.updateConds(list);
		// The map is keyed by C_ITEM_CODE, so the row with id '2' is read through "DK_DIFF".
		HashMap<String, VatTaxesMagageParaHA> all = service.queryAllPara();
		// Two entries remain, so the update neither added nor removed a row.
		assertEquals(2, all.size());
		assertEquals("80", all.get("DK_DIFF").getC_ITEM_VALUE());
		assertEquals("LT", all.get("DK_DIFF").getC_CHECK_TYPE());
		assertEquals("100", all.get("ZR_DIFF").getC_ITEM_VALUE());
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
