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
 * turnover functions of a portfolio's vouchers and stock; each formula cell's value is written.
 */
public class ReportTemplateServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcReportTemplateServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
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
	}

	@Test
	public void eachFormulaCellIsComputedFromTheCellsAndTheVouchers() throws Exception {
		IReportTemplateService service = YssServiceFactory.getInstance().createService(IReportTemplateService.class);
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("C_REPORT_CODE", "RT1");
		para.put("C_PORT_CODE", "RP1");
		para.put("C_REPORT_TYPE", "REPORT_MONTH");
		para.put("C_REPORT_TIME", "2024-06-01|2024-06-30");
		para.put("C_DV_DISPLAY_MODE", "SINGLE_PORT");
		service.generateReportData(para, "RT1_GEN");

		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("C1", "141.00"); // 100 + 20.5 * 2
		expected.put("D1", "35.25"); // 141 / 4
		expected.put("A2", "1350.00"); // stock of 05-31 1000, + 500 - 150 of June
		expected.put("B2", "1000.00"); // stock of 04-30 800, + 200 of May
		expected.put("C2", "500.00"); // June's debit vouchers
		expected.put("D2", "0.00"); // 1350 - 1000 - 500 + 150
		expected.put("A3", "700.00"); // debit vouchers since January
		expected.put("B3", "1350.00"); // $QM's overload of variety and investment name, called by the evaluator
		expected.put("C3", "70.50"); // 70.51 to one place
		expected.put("D3", "2050.00");
		assertEquals(expected, written("RT1"));
	}

	/** The written cells of a report: cell name (column letter, row number) to value. */
	private static Map<String, String> written(String report) throws Exception {
		Map<String, String> cells = new TreeMap<String, String>();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery("SELECT N_ROW_NUM, N_COL_NUM, C_DATA FROM T_F_RC_REP_TBDATA WHERE C_REPORT_CODE = '" + report
					+ "' AND C_PORT_CODE = 'RP1' AND C_REPORT_TIME = '2024-06-01|2024-06-30'");
			while (rs.next()) {
				cells.put(String.valueOf((char) ('A' + rs.getInt(2))) + (rs.getInt(1) + 1), rs.getString(3));
			}
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
		return cells;
	}
}
