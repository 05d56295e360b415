/*
 * Builds report templates as rows of cells in an in-memory H2 database, seeds portfolios, stock
 * and voucher rows, then runs the template service and reads back the table of written cell
 * values. The class set-up loads two data sets: port RP1 with template RT1, and ports RB1 and RB2
 * under plan PLB with template RT2. Later tests add their own templates and rows before
 * generating. The report checks go through written, which turns each stored row and column into a
 * spreadsheet-style name such as C1, so the expectations read like the formulas in the cells.
 */
package com.brabelor.reportdesign.template.service;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

/**
 * Report generation: a template's cells hold numbers, arithmetic across cells and the balance and
 * turnover functions of a portfolio's vouchers and stock; each formula cell's value is written, but
 * not over a locked port's report.
 */
public class ReportTemplateServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		// The property is set before Application.init, and DB_CLOSE_DELAY=-1 keeps the in-memory
		// rows for the whole class, which every test shares.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcReportTemplateServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// First data set: RT1 is a 3-by-4 grid under port RP1, built 2024-01-01, whose cells mix
		// plain numbers, cell arithmetic and the $QM, $QC, $FSE, $NLJ and $ROUNDBZ functions.
		// Stock and vouchers carry subject 100201, which the 1002 functions pick up; voucher RV3
		// has N_WAY -1 and RV4 has N_CHECK_STATE 0.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, N_CHECK_STATE) VALUES "
				+ "('RP1', 'RP1', 'Report port', DATE '2024-01-01', 1)",
				"INSERT INTO T_F_RC_REP_GROUP (C_IDEN, C_GROUP_CODE, C_GROUP_NAME, C_GROUP_TYPE, N_CHECK_STATE) VALUES "
						+ "('RG1', 'RG1', 'Finance', 'FINANCIAL', 1)",
				"INSERT INTO T_F_RC_REP_TPL (C_IDEN, C_REPORT_CODE, C_REPORT_NAME, C_GROUP_CODE, N_CHECK_STATE) VALUES "
						+ "('RT1', 'RT1', 'Balance sheet', 'RG1', 1)",
				"INSERT INTO T_F_RC_REP_TBLIST (C_IDEN, C_REPORT_CODE, N_ROWS_NUM, N_COLS_NUM, N_CHECK_STATE) VALUES "
						+ "('RL1', 'RT1', 3, 4, 1)",
				"INSERT INTO T_F_RC_REP_TBCELL (C_IDEN, C_REPORT_CODE, N_ROW_NUM, N_COL_NUM, C_CELL_CONTENT, N_CHECK_STATE) VALUES "
						+ "('C1', 'RT1', 0, 0, '100', 1), ('C2', 'RT1', 0, 1, '20.5', 1), "
						+ "('C3', 'RT1', 0, 2, '=A1+B1*2', 1), ('C4', 'RT1', 0, 3, '=C1/4', 1), "
						+ "('C5', 'RT1', 1, 0, '=$QM(\"1002\",0,0)', 1), ('C6', 'RT1', 1, 1, '=$QC(\"1002\",0,0)', 1), "
						+ "('C7', 'RT1', 1, 2, '=$FSE(\"1002\",\"J\",0,0)', 1), ('C8', 'RT1', 1, 3, '=A2-B2-C2+$FSE(\"1002\",\"D\",0,0)', 1), "
						+ "('C9', 'RT1', 2, 0, '=$NLJ(\"1002\",\"J\",0)', 1), ('C10', 'RT1', 2, 1, '=$QM(\"1002\",0,\"\",\"\")', 1), "
						+ "('C11', 'RT1', 2, 2, '=$ROUNDBZ(\"141.02/2\",\"1\")', 1), ('C12', 'RT1', 2, 3, '=A3+B3', 1)",
				"INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, N_FUND_WAY, N_WAY) VALUES ('RD1', 'RD_HQCK', 'Deposit', 1, 1)",
				"INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_DAI_CODE, C_KM_CODE, N_ORIG_MONEY, N_PORT_MONEY) VALUES "
						+ "('202404', DATE '2024-04-30', 'RP1', 'RD_HQCK', '100201', 800, 800), "
						+ "('202405', DATE '2024-05-31', 'RP1', 'RD_HQCK', '100201', 1000, 1000)",
				"INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, C_DAI_CODE, C_KM_CODE, N_WAY, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES "
						+ "('RV1', 'RP1', DATE '2024-05-10', 'RD_HQCK', '100201', 1, 200, 200, 1), "
						+ "('RV2', 'RP1', DATE '2024-06-05', 'RD_HQCK', '100201', 1, 500, 500, 1), "
						+ "('RV3', 'RP1', DATE '2024-06-20', 'RD_HQCK', '100201', -1, 150, 150, 1), "
						+ "('RV4', 'RP1', DATE '2024-06-25', 'RD_HQCK', '100201', 1, 70, 70, 0)");
		// two ports of plan PLB: year-opening and February's closing stock, March's vouchers; a template of
		// $QM/$QC/$NC cells of two subjects
		String stock = "INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_DAI_CODE, C_DC_CODE, C_KM_CODE, C_KM_CODE_T, "
				+ "C_DV_KM_CLS, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY) VALUES ";
		// Second data set: ports RB1 and RB2 share plan PLB through an AO_LEVEL relation, with
		// subjects 1002.01 and 1102.01 defined in it. The 202400 stock rows, dated 2024-01-01,
		// exist only for ZQTZ, which is why the $NC cells of 1002.01 come out 0; March vouchers
		// move each port both ways.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, N_CHECK_STATE) VALUES "
				+ "('RB1', 'RB1', 'One', DATE '2023-12-01', 1), ('RB2', 'RB2', 'Two', DATE '2023-12-01', 1)",
				"INSERT INTO T_E_EXEC_PLAN_RELA (C_IDEN, C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE) VALUES "
						+ "('RE1', 'RB1', 'AO_LEVEL', 'PLB', DATE '2023-01-01', DATE '2099-12-31', 1), "
						+ "('RE2', 'RB2', 'AO_LEVEL', 'PLB', DATE '2023-01-01', DATE '2099-12-31', 1)",
				"INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DV_KM_CLS, N_FUND_WAY, N_WAY) VALUES "
						+ "('RD2', 'HBZJ', 'KC_ZC', 1, 1), ('RD3', 'ZQTZ', 'KC_ZC', 1, 1)",
				"INSERT INTO T_F_SC_KM (C_IDEN, C_KM_CODE, C_KM_NAME, C_KM_CODE_P, C_PLAN_CODE, C_DV_KM_CLS, C_DC_CODE, C_DV_JD_WAY, N_ORDER, "
						+ "N_DETAIL, N_CHECK_STATE) VALUES ('K1', '1002.01', 'demand', '1002', 'PLB', 'KC_ZC', 'CNY', 'JD_J', 0, 1, 1), "
						+ "('K2', '1102.01', 'shares', '1102', 'PLB', 'KC_ZC', 'CNY', 'JD_J', 0, 1, 1)",
				stock + "('202400', DATE '2024-01-01', 'RB1', 'ZQTZ', 'CNY', '1102.01', '1102.01', 'KC_ZC', 0, 1000, 1000), "
						+ "('202402', DATE '2024-02-29', 'RB1', 'ZQTZ', 'CNY', '1102.01', '1102.01', 'KC_ZC', 0, 1500, 1500), "
						+ "('202402', DATE '2024-02-29', 'RB1', 'HBZJ', 'CNY', '1002.01', '1002.01', 'KC_ZC', 0, 800, 800), "
						+ "('202400', DATE '2024-01-01', 'RB2', 'ZQTZ', 'CNY', '1102.01', '1102.01', 'KC_ZC', 0, 300, 300), "
						+ "('202402', DATE '2024-02-29', 'RB2', 'ZQTZ', 'CNY', '1102.01', '1102.01', 'KC_ZC', 0, 300, 300), "
						+ "('202402', DATE '2024-02-29', 'RB2', 'HBZJ', 'CNY', '1002.01', '1002.01', 'KC_ZC', 0, 600, 600)",
				"INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, C_YEAR_MONTH, D_CHK_ACC, C_DAI_CODE, C_DV_KM_CLS, C_DC_CODE, C_KM_CODE, "
						+ "C_KM_CODE_T, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES "
						+ "('RB1', 'RB1', '202403', DATE '2024-03-05', 'ZQTZ', 'KC_ZC', 'CNY', '1102.01', '1102.01', 1, 0, 350, 350, 1), "
						+ "('RB2', 'RB1', '202403', DATE '2024-03-20', 'ZQTZ', 'KC_ZC', 'CNY', '1102.01', '1102.01', -1, 0, 100, 100, 1), "
						+ "('RB3', 'RB1', '202403', DATE '2024-03-10', 'HBZJ', 'KC_ZC', 'CNY', '1002.01', '1002.01', 1, 0, 200, 200, 1), "
						+ "('RB4', 'RB2', '202403', DATE '2024-03-08', 'ZQTZ', 'KC_ZC', 'CNY', '1102.01', '1102.01', 1, 0, 40, 40, 1), "
						+ "('RB5', 'RB2', '202403', DATE '2024-03-12', 'HBZJ', 'KC_ZC', 'CNY', '1002.01', '1002.01', -1, 0, 50, 50, 1)",
				"INSERT INTO T_F_RC_REP_TPL (C_IDEN, C_REPORT_CODE, C_REPORT_NAME, C_GROUP_CODE, N_CHECK_STATE) VALUES "
						+ "('RT2', 'RT2', 'Balances', 'RG1', 1)",
				"INSERT INTO T_F_RC_REP_TBLIST (C_IDEN, C_REPORT_CODE, N_ROWS_NUM, N_COLS_NUM, N_CHECK_STATE) VALUES ('RL2', 'RT2', 2, 3, 1)",
				"INSERT INTO T_F_RC_REP_TBCELL (C_IDEN, C_REPORT_CODE, N_ROW_NUM, N_COL_NUM, C_CELL_CONTENT, N_CHECK_STATE) VALUES "
						+ "('B1', 'RT2', 0, 0, '=$QM(\"1102.01\",0,0)', 1), ('B2', 'RT2', 0, 1, '=$QC(\"1102.01\",0,0)', 1), "
						+ "('B3', 'RT2', 0, 2, '=$NC(\"1102.01\",0,0)', 1), ('B4', 'RT2', 1, 0, '=$QM(\"1002.01\",0,0)', 1), "
						+ "('B5', 'RT2', 1, 1, '=$QC(\"1002.01\",0,0)', 1), ('B6', 'RT2', 1, 2, '=$NC(\"1002.01\",0,0)', 1)");
	}

	@Test
	public void eachFormulaCellIsComputedFromTheCellsAndTheVouchers() throws Exception {
		IReportTemplateService service = YssServiceFactory.getInstance().createService(IReportTemplateService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("C_REPORT_CODE", "RT1");
		para.put("C_PORT_CODE", "RP1");
		// With REPORT_MONTH and the June period, $QM reads the end of June and $QC its start, as
		// the figures below show.
		para.put("C_REPORT_TYPE", "REPORT_MONTH");
		// The report period goes in as a begin date and an end date joined by |.
		para.put("C_REPORT_TIME", "2024-06-01|2024-06-30");
		para.put("C_DV_DISPLAY_MODE", "SINGLE_PORT");
		// RT1_GEN is passed as the second argument; the results are then read from the data table
		// by report and port, not from a return value.
		service.generateReportData(para, "RT1_GEN");

		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("C1", "141.00"); // 100 + 20.5 * 2
		expected.put("D1", "35.25"); // 141 / 4
		// RV3, with N_WAY -1, is subtracted; RV4, with N_CHECK_STATE 0, is left out, and counting
		// it would give 1420.
		expected.put("A2", "1350.00"); // stock of 05-31 1000, + 500 - 150 of June
		expected.put("B2", "1000.00"); // stock of 04-30 800, + 200 of May
		expected.put("C2", "500.00"); // June's debit vouchers
		expected.put("D2", "0.00"); // 1350 - 1000 - 500 + 150
		// May's 200 and June's 500; the credit RV3 and the unaudited RV4 are not counted.
		expected.put("A3", "700.00"); // debit vouchers since January
		// Same closing balance as A2, though called with four arguments, the last two empty.
		expected.put("B3", "1350.00"); // $QM's overload of variety and investment name, called by the evaluator
		expected.put("C3", "70.50"); // 70.51 to one place
		// 700 from A3 plus 1350 from B3.
		expected.put("D3", "2050.00");
		// Whole-map equality also shows that the plain-number cells A1 and B1 are not written;
		// only formula cells get rows, each value with two decimals.
		assertEquals(expected, written("RT1", "RP1"));
	}

	/**
	 * Balance cells read the balance book of the month: closing ($QM), opening ($QC) and year-opening
	 * ($NC) balance; a locked port's report is neither regenerated nor deleted.
	 */
	@Test
	public void balanceCellsOfTwoPortsAndTheLockedPortKeepsItsFigures() throws Exception {
		IReportTemplateService service = YssServiceFactory.getInstance().createService(IReportTemplateService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("C_REPORT_CODE", "RT2");
		// Two ports go in one comma-separated value, and each port gets its own set of report
		// rows.
		para.put("C_PORT_CODE", "RB1,RB2");
		para.put("C_REPORT_TYPE", "REPORT_MONTH");
		para.put("C_REPORT_TIME", "2024-03-01|2024-03-31");
		para.put("C_DV_DISPLAY_MODE", "SINGLE_PORT");
		para.put("C_BATCH", "BATCH");
		// Each run gets its own shallow copy of para, so any entry one run adds or changes is
		// absent from the other.
		service.generateReport((HashMap<String, Object>) para.clone());
		// shares 1500 + 350 - 100, 1500, 1000; demand 800 + 200, 800, none at the year's opening
		assertEquals("{A1=1750.00, A2=1000.00, B1=1500.00, B2=800.00, C1=1000.00, C2=0.00}", written("RT2", "RB1").toString());
		// shares 300 + 40, 300, 300; demand 600 - 50, 600, 0
		assertEquals("{A1=340.00, A2=550.00, B1=300.00, B2=600.00, C1=300.00, C2=0.00}", written("RT2", "RB2").toString());

		// Locks RB1's RT2 report for March only; RB2 stays open.
		service.lockReport("RT2", "RB1", "REPORT_MONTH", "2024-03-01|2024-03-31");
		// 60 more on shares in March for each port, added after the lock.
		TestRows.sql("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, C_YEAR_MONTH, D_CHK_ACC, C_DAI_CODE, C_DV_KM_CLS, C_DC_CODE, "
				+ "C_KM_CODE, C_KM_CODE_T, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES "
				+ "('RB6', 'RB1', '202403', DATE '2024-03-25', 'ZQTZ', 'KC_ZC', 'CNY', '1102.01', '1102.01', 1, 0, 60, 60, 1), "
				+ "('RB7', 'RB2', '202403', DATE '2024-03-25', 'ZQTZ', 'KC_ZC', 'CNY', '1102.01', '1102.01', 1, 0, 60, 60, 1)");
		// Same parameters again; only the lock and the new vouchers differ from the first run.
		service.generateReport((HashMap<String, Object>) para.clone());
		// RB1 keeps the 1750 written before the lock, while RB2 is regenerated to 340 + 60 = 400.
		assertEquals("1750.00", written("RT2", "RB1").get("A1"));
		assertEquals("400.00", written("RT2", "RB2").get("A1"));
	}

	/**
	 * With a maintained rate of 2, a cell referring to another formula cell (evaluated before it, or
	 * nested) uses that cell's unconverted value; the rate is applied once.
	 */
	@Test
	public void formulaCellsReferringToOtherFormulaCellsApplyTheRateOnce() throws Exception {
		// RT3 is a 2-by-3 grid. Its unit row for RP1 maps USD to CNY on platform P1 with a
		// MONTH_END rate date, and a closing price of 2 for USD/CNY on 2024-06-30 is the rate for
		// June.
		TestRows.sql("INSERT INTO T_F_RC_REP_TPL (C_IDEN, C_REPORT_CODE, C_REPORT_NAME, C_GROUP_CODE, N_CHECK_STATE) VALUES "
				+ "('RT3', 'RT3', 'In dollars', 'RG1', 1)",
				"INSERT INTO T_F_RC_REP_TBLIST (C_IDEN, C_REPORT_CODE, N_ROWS_NUM, N_COLS_NUM, N_CHECK_STATE) VALUES ('RL3', 'RT3', 2, 3, 1)",
				"INSERT INTO T_F_RC_REP_TBCELL (C_IDEN, C_REPORT_CODE, N_ROW_NUM, N_COL_NUM, C_CELL_CONTENT, N_CHECK_STATE) VALUES "
						+ "('D1', 'RT3', 0, 0, '10.5', 1), ('D2', 'RT3', 0, 1, '=A1*2', 1), ('D3', 'RT3', 0, 2, '=B1+1', 1), "
						+ "('D4', 'RT3', 1, 0, '=B2+1', 1), ('D5', 'RT3', 1, 1, '=A1+1', 1)",
				"INSERT INTO T_F_RC_REP_UNIT (C_IDEN, C_PORT_CODE, C_REPORT_CODE, C_DC_CODE, C_UNIT_CODE, C_DV_PLAT, C_DV_RATE_DATE) VALUES "
						+ "('U3', 'RP1', 'RT3', 'USD', 'CNY', 'P1', 'MONTH_END')",
				"INSERT INTO T_D_MP_SEC_MKT (C_IDEN, C_SEC_CODE, C_DV_PLAT, D_MKT, C_MKT_CLS, N_PRICE_CLOSE, N_CHECK_STATE) VALUES "
						+ "('M3', 'USD/CNY', 'P1', DATE '2024-06-30', 'ER', 2, 1)");
		IReportTemplateService service = YssServiceFactory.getInstance().createService(IReportTemplateService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("C_REPORT_CODE", "RT3");
		para.put("C_PORT_CODE", "RP1");
		para.put("C_REPORT_TYPE", "REPORT_MONTH");
		para.put("C_REPORT_TIME", "2024-06-01|2024-06-30");
		para.put("C_DV_DISPLAY_MODE", "SINGLE_PORT");
		// C1 points at B1, an earlier formula cell, and A2 points at B2, a later one; A1 is a
		// plain number and is not written.
		service.generateReportData(para, "RT3_GEN");
		// B1 21 * 2; C1 (21 + 1) * 2; B2 11.5 * 2; A2 (11.5 + 1) * 2
		assertEquals("{A2=25.00, B1=42.00, B2=23.00, C1=44.00}", written("RT3", "RP1").toString());
	}

	/** A balance with no stock of its subject starts at the build date, also after a balance that found stock. */
	@Test
	public void aBalanceWithoutStockStartsAtTheBuildDateAfterOneWithStock() throws Exception {
		// Port RP4 has stock only for 100201 on 2024-05-31 and vouchers only for 100301, one in
		// February and one in June, so E1 finds stock and E2 does not.
		TestRows.sql("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, N_CHECK_STATE) VALUES "
				+ "('RP4', 'RP4', 'Fourth', DATE '2024-01-01', 1)",
				"INSERT INTO T_F_RC_REP_TPL (C_IDEN, C_REPORT_CODE, C_REPORT_NAME, C_GROUP_CODE, N_CHECK_STATE) VALUES "
						+ "('RT4', 'RT4', 'Two balances', 'RG1', 1)",
				"INSERT INTO T_F_RC_REP_TBLIST (C_IDEN, C_REPORT_CODE, N_ROWS_NUM, N_COLS_NUM, N_CHECK_STATE) VALUES ('RL4', 'RT4', 1, 2, 1)",
				"INSERT INTO T_F_RC_REP_TBCELL (C_IDEN, C_REPORT_CODE, N_ROW_NUM, N_COL_NUM, C_CELL_CONTENT, N_CHECK_STATE) VALUES "
						+ "('E1', 'RT4', 0, 0, '=$QM(\"1002\",0,0)', 1), ('E2', 'RT4', 0, 1, '=$QM(\"1003\",0,0)', 1)",
				"INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_DAI_CODE, C_KM_CODE, N_ORIG_MONEY, N_PORT_MONEY) VALUES "
						+ "('202405', DATE '2024-05-31', 'RP4', 'RD_HQCK', '100201', 1000, 1000)",
				"INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, C_DAI_CODE, C_KM_CODE, N_WAY, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES "
						+ "('RV5', 'RP4', DATE '2024-02-10', 'RD_HQCK', '100301', 1, 100, 100, 1), "
						+ "('RV6', 'RP4', DATE '2024-06-10', 'RD_HQCK', '100301', 1, 10, 10, 1)");
		IReportTemplateService service = YssServiceFactory.getInstance().createService(IReportTemplateService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("C_REPORT_CODE", "RT4");
		para.put("C_PORT_CODE", "RP4");
		para.put("C_REPORT_TYPE", "REPORT_MONTH");
		para.put("C_REPORT_TIME", "2024-06-01|2024-06-30");
		para.put("C_DV_DISPLAY_MODE", "SINGLE_PORT");
		// E1 comes first and starts from the May stock; E2 must then start from the 2024-01-01
		// build date, giving 100 + 10 = 110, whereas starting at the May stock date would drop the
		// February 100.
		service.generateReportData(para, "RT4_GEN");
		// 1003: both vouchers since the build date
		assertEquals("{A1=1000.00, B1=110.00}", written("RT4", "RP4").toString());
	}

	/** A port with no manager relation falls under the fallback manager WGLR. */
	@Test
	public void aPortWithoutManagerFallsUnderWglr() throws Exception {
		IReportTemplateService service = YssServiceFactory.getInstance().createService(IReportTemplateService.class);
		// No manager relation is seeded for RP1 here; the result maps the manager code to the
		// port.
		assertEquals("{WGLR=RP1}", service.getPortManager("RP1").toString());
	}

	/** The written cells of a report's port: cell name (column letter, row number) to value. */
	private static Map<String, String> written(String report, String port) throws Exception {
		// A TreeMap keeps the keys sorted, so toString gives the fixed order the tests compare
		// against, such as {A1=..., A2=..., B1=...}.
		Map<String, String> cells = new TreeMap<String, String>();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Reads every stored cell of one report and port, whatever the period.
			ResultSet rs = st.executeQuery("SELECT N_ROW_NUM, N_COL_NUM, C_DATA FROM T_F_RC_REP_TBDATA WHERE C_REPORT_CODE = '" + report
					+ "' AND C_PORT_CODE = '" + port + "'");
			while (rs.next()) {
				// Column 0 becomes A and row 0 becomes 1, so row 1, column 3 reads D2; a single
				// letter covers columns 0 to 25.
				cells.put(String.valueOf((char) ('A' + rs.getInt(2))) + (rs.getInt(1) + 1), rs.getString(3));
			}
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
		return cells;
	}
}
