/*
 * Seeds three organisations, three open ports, their MANAGER relations and March rows in the
 * transfer and interest books once per class. The tests ask the factory-built service for the
 * month's detail. managerTaxDetail checks ORG1's figures field by field and then the totals stored
 * per manager. Seeding uses exec, and the stored totals are read back with query. Both helpers
 * borrow one pooled connection per call and return it in a finally block.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.service.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.pojo.VatManageTaxDetail;
import com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.service.IVatManageTaxDetailService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * The managers' tax detail: per manager and month, the '*' rows of its ports' transfer and interest books
 * (simple-tax sales = tax / 3%), written to T_R_FR_VAT_MGR_TAXDETAIL, through the registry.
 */
public class VatManageTaxDetailServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:vatManageTaxDetailServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		exec("INSERT INTO T_P_BI_ORG (C_IDEN, C_ORG_CODE, C_ORG_NAME, C_DV_MANAGER, N_CHECK_STATE) VALUES ('1', 'ORG1', '一号', 'MANAGER', 1),"
				+ " ('2', 'ORG2', '二号', 'MANAGER', 1), ('3', 'ORG3', '三号', 'TRUSTEE', 1)");
		// All three ports close on 9998-12-31, so each one is still open in March 2024.
		exec("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, D_CLOSE, N_CHECK_STATE) VALUES ('1', 'P1', DATE '9998-12-31', 1),"
				+ " ('2', 'P2', DATE '9998-12-31', 1), ('3', 'P3', DATE '9998-12-31', 1)");
		// ORG1 manages P1 and P2, ORG2 manages P3, and ORG3, a TRUSTEE, manages nothing.
		exec("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_RELA_CODE, C_RELA_TYPE, C_DV_TYPE_CODE, N_CHECK_STATE) VALUES"
				+ " ('1', 'P1', 'ORG1', 'RELA_ORG', 'MANAGER', 1), ('2', 'P2', 'ORG1', 'RELA_ORG', 'MANAGER', 1), ('3', 'P3', 'ORG2', 'RELA_ORG', 'MANAGER', 1)");
		// Only '*' rows count toward the detail. P2's A1 row with tax 99 must not reach ORG1's
		// figures. P3's '*' row with tax -6 is ORG2's only transfer row.
		exec("INSERT INTO T_R_FR_VAT_ZR (C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, C_TAX_TYPE, C_TAX_WAY, N_BASE, N_VAL_MONEY) VALUES"
				+ " ('P1', DATE '2024-03-10', '*', 'XXS_QD', 'M_TAX', 1000, 0), ('P2', DATE '2024-03-10', '*', 'XXS_QD', 'Y_TAX', 0, 30),"
				+ " ('P2', DATE '2024-03-10', 'A1', 'XXS_QD', 'Y_TAX', 0, 99), ('P3', DATE '2024-03-10', '*', 'XXS_QD', 'Y_TAX', 0, -6)");
		// P1's interest row is simple-tax (Y_TAX) with tax 15. P2's row is general-tax (M_TAX)
		// with interest 200, under tax type XXS_QDPX.
		exec("INSERT INTO T_R_FR_VAT_DK (C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, C_TAX_TYPE, C_TAX_WAY, N_INTEREST, N_VAL_MONEY) VALUES"
				+ " ('P1', DATE '2024-03-10', '*', 'XXS_QD', 'Y_TAX', 0, 15), ('P2', DATE '2024-03-11', '*', 'XXS_QDPX', 'M_TAX', 200, 0)");
	}

	@Test
	public void managerTaxDetail() throws Exception {
		IVatManageTaxDetailService service = YssServiceFactory.getInstance().createService(IVatManageTaxDetailService.class);
		// The TreeMap fixes the key order for the comparison. ORG3 is missing because it is not a
		// MANAGER.
		assertEquals("{ORG1=一号, ORG2=二号}", new java.util.TreeMap<String, String>(service.getOrgInfo("MANAGER")).toString());
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", VatManageTaxDetail.class.getName());
		// The report time is "begin|end" for March. All seeded book dates, the 10th and 11th, fall
		// inside it.
		para.put("C_REPORT_TIME", "2024-03-01|2024-03-31");
		// The result is discarded. This call has no ARRAY_MANAGE_CODE, so it is not limited to
		// ORG1 as the next call is.
		service.queryByCondition(para);
		para.put("ARRAY_MANAGE_CODE", "ORG1");
		List<BasePojo> rows = service.queryByCondition(para).getDataList();
		VatManageTaxDetail org1 = (VatManageTaxDetail) rows.get(0);
		assertEquals(1, rows.size());
		// Worked figures for ORG1: DK_Y sales 15 / 3% = 500 and tax 15, from P1; ZR_Y sales 30 /
		// 3% = 1000 and tax 30, from P2; DK_M sales 200 from P2's interest; ZR_M sales 1000 from
		// P1's base; total tax 15 + 30 = 45.
		assertEquals("2024年3月 500.000000 15.000000 1000.000000 30.000000 200.000000 1000.000000 45.000000",
				org1.getC_TAX_DATE() + " " + org1.getN_SALE_MONEY_DK_Y() + " " + org1.getN_TAX_DK_Y() + " " + org1.getN_SALE_MONEY_ZR_Y() + " "
						+ org1.getN_TAX_ZR_Y() + " " + org1.getN_SALE_MONEY_DK_M() + " " + org1.getN_SALE_MONEY_ZR_M() + " " + org1.getN_TAX_TOTAL());
		// The CAST drops the decimal places. ORG2's total is expected to be 0 even though its only
		// transfer row carries tax -6.
		assertEquals("ORG1:45 ORG2:0 ", query("SELECT C_MANAGE_CODE || ':' || CAST(N_TAX_TOTAL AS INTEGER) FROM T_R_FR_VAT_MGR_TAXDETAIL ORDER BY 1"));
	}

	@Test
	public void pageAfterTheLastRowIsEmpty() throws Exception {
		IVatManageTaxDetailService service = YssServiceFactory.getInstance().createService(IVatManageTaxDetailService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", VatManageTaxDetail.class.getName());
		para.put("C_REPORT_TIME", "2024-03-01|2024-03-31");
		PageInation page = new PageInation();
		page.setCurrPage(2);
		page.setUsePage(false);
		assertEquals(0, service.queryByCondition(para, page).getDataList().size());
	}

	private static String query(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		StringBuilder out = new StringBuilder();
		try (PreparedStatement pst = conn.prepareStatement(sql); ResultSet rs = pst.executeQuery()) {
			while (rs.next()) {
				// Each value is followed by a space, which is why expected strings from this
				// helper end with a space.
				out.append(rs.getString(1)).append(' ');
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
