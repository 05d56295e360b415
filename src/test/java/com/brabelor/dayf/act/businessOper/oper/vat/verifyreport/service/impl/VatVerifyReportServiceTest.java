/*
 * Drives the VAT verify report service, taken from the service factory, against an in-memory H2
 * database in Oracle mode that is seeded once for the class. setUp loads three ports, a trustee
 * linked to P1, a VAT plan bound to P1 and P2 with its generation dates, and the transfer (ZR) and
 * interest (DK) books. Each test adds its own rows, then calls queryByCondition with comma-joined
 * ports, a report type and a period joined by '|'. Each test flattens the fields it checks into
 * one string for a single comparison. Because the seeded rows are shared, each test asserts only
 * on the ports it names.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.verifyreport.service.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dayf.act.businessOper.oper.vat.verifyreport.pojo.VatVerifyReport;
import com.brabelor.dayf.act.businessOper.oper.vat.verifyreport.service.IVatVerifyReportService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * The VAT verify report through the registry: per port and period, the '*' rows of its transfer and interest
 * books since its VAT plan began, its trustee, and a note for a book without rows; ports without books get their
 * basic row.
 */
public class VatVerifyReportServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:vatVerifyReportServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// P3 gets no plan relation and no book rows, yet the report still gives it a row with zero
		// amounts.
		exec("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('1', 'P1', '一号', 1), ('2', 'P2', '二号', 1), ('3', 'P3', '三号', 1)");
		exec("INSERT INTO T_P_BI_ORG (C_IDEN, C_ORG_CODE, C_ORG_NAME, N_CHECK_STATE) VALUES ('1', 'T1', '托管行', 1)");
		// Only P1 is linked to trustee T1, so only P1's row names the trustee, and P2's trustee
		// prints as null.
		exec("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_RELA_CODE, C_RELA_TYPE, C_DV_TYPE_CODE, N_CHECK_STATE) VALUES ('1', 'P1', 'T1', 'RELA_ORG', 'TRUSTEE', 1)");
		exec("INSERT INTO T_E_EXEC_PLAN (C_IDEN, C_PLAN_CODE, C_PLAN_TYPE, N_CHECK_STATE) VALUES ('PL1', 'VP1', 'AO_VAT_PLAN', 1)");
		exec("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES"
				+ " ('P1', 'AO_VAT_PLAN', 'VP1', DATE '2024-01-01', DATE '2099-12-31', 1), ('P2', 'AO_VAT_PLAN', 'VP1', DATE '2024-01-01', DATE '2099-12-31', 1)");
		// The JR date falls inside the period. The expected totals leave out P1's transfer row
		// dated the day before it, while the DK date lies before the whole period.
		exec("INSERT INTO T_P_AO_VAT_PLAN_GENE (C_IDEN, C_RELA_ID, C_TAX_TYPE, D_DATE, N_CHECK_STATE) VALUES"
				+ " ('1', 'PL1', 'JR', DATE '2024-03-05', 1), ('2', 'PL1', 'DK', DATE '2024-01-01', 1)");
		// P1's '*' rows on or after the JR date give base 1000 + 200 = 1200, cost 5000 + 800 =
		// 5800, price 6000 + 1000 = 7000 and value 60 + 12 = 72. The last row's balance, 180, is
		// the period-end balance. The A1 row is not a '*' row and adds nothing.
		exec("INSERT INTO T_R_FR_VAT_ZR (C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, C_TAX_TYPE, C_TAX_WAY, N_BASE, N_VAL_MONEY, N_TAX, N_PORT_COST, N_PORT_PRICE, N_BASE_BAL) VALUES"
				+ " ('P1', DATE '2024-03-04', '*', 'XXS_QD', 'Y_TAX', 999, 9, 9, 9, 9, 9), ('P1', DATE '2024-03-10', '*', 'XXS_QD', 'Y_TAX', 1000, 60, 60, 5000, 6000, -20),"
				+ " ('P1', DATE '2024-03-20', '*', 'XXS_QD', 'Y_TAX', 200, 12, 12, 800, 1000, 180), ('P1', DATE '2024-03-20', 'A1', 'XXS_QD', 'Y_TAX', 77, 7, 7, 7, 7, 7)");
		// P2 has interest rows only. The taxed row gives base 300 and value 9, and P2's sale money
		// is also 300. The second row, with another tax type and tax way, adds nothing to the
		// base.
		exec("INSERT INTO T_R_FR_VAT_DK (C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, C_TAX_TYPE, C_TAX_WAY, N_INTEREST, N_VAL_MONEY, N_TAX) VALUES"
				+ " ('P2', DATE '2024-03-10', '*', 'XXS_QD', 'Y_TAX', 300, 9, 9), ('P2', DATE '2024-03-11', '*', 'XXS_QDPX', 'M_TAX', 100, 0, 0)");
	}

	@Test
	public void verifyReport() throws Exception {
		// The service is created through the factory, so the test exercises the registered
		// implementation with its wiring.
		IVatVerifyReportService service = YssServiceFactory.getInstance().createService(IVatVerifyReportService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", VatVerifyReport.class.getName());
		para.put("ARRAY_PORT_CODE", "P1,P2,P3");
		para.put("C_REPORT_TYPE", "REPORT_MONTH");
		// Both ends of the period reappear in the missing-book notes. With REPORT_MONTH, the tax
		// period prints as the month.
		para.put("C_REPORT_TIME", "2024-03-01|2024-03-31");
		StringBuilder got = new StringBuilder();
		for (BasePojo row : service.queryByCondition(para).getDataList()) {
			VatVerifyReport r = (VatVerifyReport) row;
			// Amounts are cut to whole units with intValue, and the trustee and the note are
			// appended as they are, which prints null for P2.
			got.append(r.getC_PORT_CODE()).append(' ').append(r.getC_PORT_NAME()).append(' ').append(r.getC_TAXES_DATE()).append(' ').append(r.getC_TRUSTEE())
					.append(' ').append(r.getN_BASE_ZR().intValue()).append(' ').append(r.getN_PORT_COST_ZR().intValue()).append(' ')
					.append(r.getN_PORT_MONEY_ZR().intValue()).append(' ').append(r.getN_VAL_MONEY_ZR().intValue()).append(' ')
					.append(r.getN_BASE_BAL_TAX_ZR().intValue()).append(' ').append(r.getN_BASE_DK().intValue()).append(' ')
					.append(r.getN_VAL_MONEY_DK().intValue()).append(' ').append(r.getN_SALE_MONEY_TAX().intValue()).append(' ')
					.append(r.getC_BOOK_CHECK()).append('\n');
		}
		// Each note names the book that has no '*' rows in the period: P1 lacks interest rows, P2
		// lacks transfer rows, and P3 lacks both, with the transfer note first.
		assertEquals("P1 一号 2024年3月 托管行 1200 5800 7000 72 180 0 0 7000 利息收入台账【2024-03-01】【2024-03-31】没有台账数据!\n"
				+ "P2 二号 2024年3月 null 0 0 0 0 0 300 9 300 金融商品转让台账【2024-03-01】【2024-03-31】没有台账数据!\n"
				+ "P3 三号 2024年3月   0 0 0 0 0 0 0 0 金融商品转让台账【2024-03-01】【2024-03-31】没有台账数据!利息收入台账【2024-03-01】【2024-03-31】没有台账数据!\n",
				got.toString());
	}

	/** Each port's period-end transfer balance is its own last '*' row in the period. */
	@Test
	public void periodEndBalancePerPort() throws Exception {
		// P4 joins the shared data with its own plan relation and a single '*' transfer row whose
		// balance is 50.
		exec("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('4', 'P4', '四号', 1)");
		exec("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES"
				+ " ('P4', 'AO_VAT_PLAN', 'VP1', DATE '2024-01-01', DATE '2099-12-31', 1)");
		exec("INSERT INTO T_R_FR_VAT_ZR (C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, C_TAX_TYPE, C_TAX_WAY, N_BASE, N_VAL_MONEY, N_TAX, N_PORT_COST, N_PORT_PRICE, N_BASE_BAL) VALUES"
				+ " ('P4', DATE '2024-03-15', '*', 'XXS_QD', 'Y_TAX', 50, 3, 3, 100, 150, 50)");
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", VatVerifyReport.class.getName());
		para.put("ARRAY_PORT_CODE", "P1,P4");
		para.put("C_REPORT_TYPE", "REPORT_MONTH");
		para.put("C_REPORT_TIME", "2024-03-01|2024-03-31");
		StringBuilder got = new StringBuilder();
		for (BasePojo row : YssServiceFactory.getInstance().createService(IVatVerifyReportService.class).queryByCondition(para).getDataList()) {
			VatVerifyReport r = (VatVerifyReport) row;
			// Only the period-end balance is read: P1 keeps 180 from its own last row, not P4's 50
			// or a mix of the two.
			got.append(r.getC_PORT_CODE()).append(' ').append(r.getN_BASE_BAL_TAX_ZR().intValue()).append('\n');
		}
		assertEquals("P1 180\nP4 50\n", got.toString());
	}

	/** A checked non-resident transfer exemption plan without a security variety counts every exempt transfer row of the port. */
	@Test
	public void exemptionPlanWithoutSecurityVariety() throws Exception {
		// P5 has no plan relation and no trustee; it matters here only for its exempt transfer
		// row.
		exec("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('5', 'P5', '五号', 1)");
		// This M_TAX row is on security A1, not '*', yet it is expected in the exempt columns.
		exec("INSERT INTO T_R_FR_VAT_ZR (C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, C_TAX_TYPE, C_TAX_WAY, N_BASE, N_VAL_MONEY, N_TAX, N_PORT_COST, N_PORT_PRICE, N_BASE_BAL) VALUES"
				+ " ('P5', DATE '2024-03-10', 'A1', 'XXS_QD', 'M_TAX', 300, 0, 0, 700, 1000, 300)");
		// The security variety is a single space, the value this case treats as no variety, so the
		// checked exemption applies to every exempt transfer row of the port.
		exec("INSERT INTO T_F_RM_VAT_EXEMPTION (C_IDEN, C_EXEMPTION_CODE, C_SEC_VAR_CODE, C_DV_INCOME_TYPE, N_CHECK_STATE) VALUES ('1', '01081513', ' ', 'VAT_SRLX_JRSPZR', 1)");
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", VatVerifyReport.class.getName());
		para.put("ARRAY_PORT_CODE", "P5");
		para.put("C_REPORT_TYPE", "REPORT_MONTH");
		para.put("C_REPORT_TIME", "2024-03-01|2024-03-31");
		VatVerifyReport r = (VatVerifyReport) YssServiceFactory.getInstance().createService(IVatVerifyReportService.class).queryByCondition(para).getDataList().get(0);
		// Base 300, cost 700 and price 1000 come straight from P5's one exempt row.
		assertEquals("300 700 1000", r.getN_BASE_FREE_ZR().intValue() + " " + r.getN_PORT_COST_FREE_ZR().intValue() + " " + r.getN_PORT_PRICE_FREE_ZR().intValue());
	}

	/**
	 * Each statement borrows its own pooled connection, and finally returns it even when the
	 * insert throws.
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
