/*
 * Builds one VAT plan VP1 tied to port P1, its two tax-type settings, transfer-book rows and
 * realised-spread vouchers, then calls checkBook of the VAT check service created by the service
 * factory. The first test compares the book with the vouchers for P1 over two days. The second
 * adds port P3 with a loan book, to check the tax balance carried from the day before. The third
 * expects a failure when no start day is given. All tests share one database and the rows setUp
 * writes, and the second test adds its own P3 rows to it.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.service.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.pojo.VatCheckInfo;
import com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.service.IVatCheckInfoService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * The VAT book check through the registry: for each port with a VAT plan and each day, the transfer book's
 * N_VAL of a security is compared with the realised spread booked in T_D_AI_ACT_VAL (but for the plan's untaxed
 * trade types); differing ones are written to T_R_FR_VAT_CHECK (replacing that day's earlier result) and listed.
 */
public class VatCheckInfoServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// A database name of its own per class, kept alive by DB_CLOSE_DELAY=-1 between pooled
		// connections.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:vatCheckInfoServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The plan settings below point at this row through C_RELA_ID = PL1. The port relation
		// uses the plan code VP1 instead.
		exec("INSERT INTO T_E_EXEC_PLAN (C_IDEN, C_PLAN_CODE, C_PLAN_TYPE, N_CHECK_STATE) VALUES ('PL1', 'VP1', 'AO_VAT_PLAN', 1)");
		// P1 is tied to VP1 from 2024-01-01 to 2099-12-31, so both checked days fall inside. P2
		// has no relation at all, and the single expected row shows it yields nothing even though
		// it is asked for.
		exec("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES"
				+ " ('P1', 'AO_VAT_PLAN', 'VP1', DATE '2024-01-01', DATE '2099-12-31', 1)");
		// Setting 1 (tax type JR) names ZQJY_DF as its untaxed trade type, so vouchers of that
		// type are left out of the comparison. Setting 2 (DK) leaves both lists blank.
		exec("INSERT INTO T_P_AO_VAT_PLAN_GENE (C_IDEN, C_RELA_ID, C_TAX_TYPE, D_DATE, C_INTEREST_MODE, C_DVA_UNTAX_TYPE, C_FREE_TAX_BUSINESS)"
				+ " VALUES ('1', 'PL1', 'JR', DATE '2024-01-01', 'INTEREST_FXZQ', 'ZQJY_DF', ' '), ('2', 'PL1', 'DK', DATE '2024-01-01', 'INTEREST_FXZQ', ' ', ' ')");
		// On 03-04 A1 has N_VAL 100 and A2 has 50, plus a '*' total row of 150. The 03-03 row of
		// A1 has N_VAL 0 and N_BASE_BAL 20.
		exec("INSERT INTO T_R_FR_VAT_ZR (C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, C_SEC_VAR_CODE, C_TAX_TYPE, N_VAL, N_BASE, N_BASE_BAL, N_PORT_PRICE, N_PORT_COST) VALUES"
				+ " ('P1', DATE '2024-03-03', 'A1', 'GP', 'XXS_QD', 0, 0, 20, 0, 0), ('P1', DATE '2024-03-04', 'A1', 'GP', 'XXS_QD', 100, 5, 25, 105, 100),"
				+ " ('P1', DATE '2024-03-04', 'A2', 'GP', 'XXS_QD', 50, 0, 0, 0, 0), ('P1', DATE '2024-03-04', '*', ' ', 'XXS_QD', 150, 5, 25, 0, 0)");
		// Vouchers of 03-04: A1 ZQJY_SELL 90, and A2 ZQJY_SELL 50 plus ZQJY_DF 7. Leaving out the
		// untaxed ZQJY_DF gives A2 a spread of 50, equal to its book, so A2 is not listed.
		// Counting the 7 would make it 57 and list it.
		exec("INSERT INTO T_D_AI_ACT_VAL (C_PORT_CODE, D_CHK_ACC, C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DAI_CODE, C_DT_CODE, N_WAY, N_VCH_NUM, N_PORT_MONEY, N_CHECK_STATE) VALUES"
				+ " ('P1', DATE '2024-03-04', 'A1', 'GP', 'XSHG', 'TZSY_CJSR', 'ZQJY_SELL', -1, 1, 90, 1), ('P1', DATE '2024-03-04', 'A2', 'GP', 'XSHG', 'TZSY_CJSR', 'ZQJY_SELL', -1, 2, 50, 1),"
				+ " ('P1', DATE '2024-03-04', 'A2', 'GP', 'XSHG', 'TZSY_CJSR', 'ZQJY_DF', -1, 3, 7, 1)");
	}

	@Test
	public void checkBook() throws Exception {
		IVatCheckInfoService service = YssServiceFactory.getInstance().createService(IVatCheckInfoService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("ARRAY_PORT_CODE", "P1,P2");
		para.put("D_START", "2024-03-03");
		para.put("D_END", "2024-03-04");
		// The first run writes its result for these days. The second run replaces that result
		// rather than adding to it, so the list still holds one row.
		service.checkBook(para, new PageInation());
		List<BasePojo> rows = service.checkBook(para, new PageInation()).getDataList();
		assertEquals(1, rows.size());
		VatCheckInfo info = (VatCheckInfo) rows.get(0);
		// A1 on 03-04: the book's 100 against the vouchers' 90 gives a value balance of 10. The
		// base pair (5) and the base-balance pair (25) agree, so their balances are 0. Although
		// the range starts on 03-03, that day lists nothing.
		assertEquals("P1 A1 VAT_BOOK_JR 100 90 10 5 0 25 25 0", info.getC_PORT_CODE() + " " + info.getC_SEC_CODE() + " " + info.getC_BOOK_TYPE()
				+ " " + info.getN_BOOK_PRICE().intValue() + " " + info.getN_VAL_PRICE().intValue() + " " + info.getN_VAL_BALANCE().intValue()
				+ " " + info.getN_ACTUAL_BASE().intValue() + " " + info.getN_BASE_BALANCE().intValue() + " " + info.getN_ACTUALBASE_BAL().intValue()
				+ " " + info.getN_BASE_BAL().intValue() + " " + info.getN_BASEBAL_BALANCE().intValue());
	}

	/** The interest check sets yesterday's actual tax balance against the tax balance today's book carried over. */
	@Test
	public void checkIncomeBookCarriedTax() throws Exception {
		// P3 joins the same plan VP1, so the settings of PL1 apply to it as well.
		exec("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES"
				+ " ('P3', 'AO_VAT_PLAN', 'VP1', DATE '2024-01-01', DATE '2099-12-31', 1)");
		// B1 ends 03-03 with N_TAX_BAL 2, and its 03-04 row carries N_TAX_LAST 2.
		exec("INSERT INTO T_R_FR_VAT_DK (C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, C_SEC_VAR_CODE, C_TAX_TYPE, N_INTEREST, N_INTEREST_BAL, N_TAX_LAST, N_TAX, N_TAX_BAL) VALUES"
				+ " ('P3', DATE '2024-03-03', 'B1', 'ZQ', 'XXS_QD', 40, 40, 0, 2, 2), ('P3', DATE '2024-03-04', 'B1', 'ZQ', 'XXS_QD', 3, 43, 2, 1, 3)");
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("ARRAY_PORT_CODE", "P3");
		// Only 03-04 is checked; the 03-03 row serves as the day before.
		para.put("D_START", "2024-03-04");
		para.put("D_END", "2024-03-04");
		List<BasePojo> rows = YssServiceFactory.getInstance().createService(IVatCheckInfoService.class).checkBook(para, new PageInation()).getDataList();
		assertEquals(1, rows.size());
		VatCheckInfo info = (VatCheckInfo) rows.get(0);
		// Yesterday's actual tax balance is 2 and the carried one is 2, so the difference is 0.
		assertEquals("P3 B1 VAT_BOOK_LX 2 2 0", info.getC_PORT_CODE() + " " + info.getC_SEC_CODE() + " " + info.getC_BOOK_TYPE() + " "
				+ info.getN_TAX_BAL_LAST().intValue() + " " + info.getN_ACTUALTAX_BAL_LAST().intValue() + " " + info.getN_TAXBAL_LAST_BALANCE().intValue());
	}

	/** A port list without a start day fails the whole check (nothing is deleted or written). */
	@Test(expected = YssException.class)
	public void checkBookWithoutStart() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("ARRAY_PORT_CODE", "P1");
		// D_END is given but D_START is missing.
		para.put("D_END", "2024-03-04");
		YssServiceFactory.getInstance().createService(IVatCheckInfoService.class).checkBook(para, new PageInation());
	}

	/**
	 * Runs one statement on a borrowed pooled connection and returns the connection in finally.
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
