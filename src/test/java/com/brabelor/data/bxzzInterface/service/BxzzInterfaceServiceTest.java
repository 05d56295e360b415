/*
 * Checks the ledger export and the checks run before it, against a shared in-memory database.
 * Voucher validation must report a cash voucher in the period with a blank cash-flow code and skip
 * tagged or out-of-period ones. The export test builds a second in-memory database as the external
 * interface table and registers it as a database link. It seeds the port, group, account map and a
 * voucher, and expects the new row to take the next reference sequence after a reversed export.
 * The mapping test saves and audits cash-flow mappings through another service and expects
 * unmapped codes to be reported by name and code.
 */
package com.brabelor.data.bxzzInterface.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabelor.data.bxzzInterface.bashflow.pojo.BxzzCashFlow;
import com.brabelor.data.bxzzInterface.bashflow.service.IBxzzBashFlowService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Checks before the ledger export: vouchers of cash without a cash-flow tag, and cash-flow tags
 * without a mapping.
 */
public class BxzzInterfaceServiceTest {

	/**
	 * Built once in init and used by the tests.
	 */
	private static IBxzzInterfaceService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BxzzInterfaceServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IBxzzInterfaceService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			String val = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_VCH_NUM, C_DAI_CODE, C_DVA_ITEM_CODE, "
					+ "C_CASH_FLOW_CODE, N_CHECK_STATE) VALUES ";
			st.executeUpdate(val + "('V1', 'BX1', DATE '2024-01-05', 1, 'HBZJ', 'CK', 'C1', 1)");
			st.executeUpdate(val + "('V2', 'BX1', DATE '2024-01-05', 2, 'HBZJ', 'CK', 'C2', 1)");
			// A code of a single space counts as having no tag, so voucher 3 is expected in the
			// report.
			st.executeUpdate(val + "('V3', 'BX1', DATE '2024-01-06', 3, 'HBZJ', 'CK', ' ', 1)");
			// outside the period: not checked
			st.executeUpdate(val + "('V4', 'BX1', DATE '2024-02-01', 4, 'HBZJ', 'CK', NULL, 1)");
			// Only C2 gets a name here; the mapping test expects that name in its message.
			st.executeUpdate("INSERT INTO T_S_CASH_FLOW (C_CASH_FLOW_CODE, C_CASH_FLOW_NAME) VALUES ('C2', '利息收入')");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Each call returns a fresh map, so a test can overwrite the port without affecting the other
	 * tests.
	 */
	private static HashMap<String, String> period() {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("ARRAY_C_PORT_CODE", "BX1");
		para.put("D_BEGIN", "2024-01-01");
		para.put("D_END", "2024-01-31");
		return para;
	}

	@Test
	public void cashVoucherWithoutCashFlowTagIsReported() {
		String ret = service.validateVocCashFlowTag(period());
		assertTrue(ret, ret.contains("凭证号：3,"));
		// Voucher 1 carries tag C1 and voucher 4 lies outside the period, so neither may appear.
		assertFalse(ret, ret.contains("凭证号：1,") || ret.contains("凭证号：4,"));
	}

	@Test
	public void aReExportAfterAReversalTakesTheNextReferenceSequence() throws Exception {
		// This is a separate in-memory H2 database opened directly through DriverManager; its URL
		// is later stored in T_S_DB_LINK so the export can reach it.
		String cux = "jdbc:standin:h2:mem:BxzzInterfaceServiceTestCux;MODE=Oracle;DB_CLOSE_DELAY=-1";
		Connection ext = DriverManager.getConnection(cux, "sa", "");
		Statement es = ext.createStatement();
		StringBuilder ddl = new StringBuilder("CREATE TABLE CUX_INVESTMENT_INTERFACE (ACCOUNTING_DATE DATE, "
				+ "ENTERED_DR NUMBER, ENTERED_CR NUMBER, ACCOUNTED_DR NUMBER, ACCOUNTED_CR NUMBER");
		// Each name in this comma-separated list becomes a VARCHAR(200) column of the interface
		// table.
		for (String c : ("SET_OF_BOOKS_ID,CURRENCY_CODE,DATE_CREATED,CREATED_BY,ACTUAL_FLAG,USER_JE_CATEGORY_NAME,"
				+ "USER_JE_SOURCE_NAME,USER_CURRENCY_CONVERSION_TYPE,CURRENCY_CONVERSION_DATE,CURRENCY_CONVERSION_RATE,"
				+ "REFERENCE1,REFERENCE2,REFERENCE4,REFERENCE5,REFERENCE6,REFERENCE7,REFERENCE10,STATUS,ERROR_MESSAGE,"
				+ "GROUP_ID,JSZ_BATCH_ID,JSZ_RVRSD_BATCH_ID,RVRS_BATCH,JSZ_SET_ID").split(",")) {
			ddl.append(", ").append(c).append(" VARCHAR(200)");
		}
		// For i up to 10 both SEGMENTi and ATTRIBUTEi are added; for i=11 the SEGMENT part is an
		// empty string, so only ATTRIBUTE11 is added, giving 10 segments and 20 attributes.
		for (int i = 1; i <= 20; i++) {
			ddl.append(i <= 10 ? ", SEGMENT" + i + " VARCHAR(200)" : "").append(", ATTRIBUTE" + i + " VARCHAR(200)");
		}
		es.executeUpdate(ddl.append(")").toString());
		// the first export, posted and then reversed
		String row = "INSERT INTO CUX_INVESTMENT_INTERFACE (ACCOUNTING_DATE, REFERENCE1, STATUS, RVRS_BATCH, JSZ_BATCH_ID, JSZ_SET_ID) VALUES ";
		// The first export is posted and then reversed under the same reference C1-…-01; its
		// JSZ_SET_ID S2 matches the port's C_ASS_CODE.
		es.executeUpdate(row + "(DATE '2024-01-05', 'C1-20240105-01', 'POSTED', 'N', '1', 'S2')");
		es.executeUpdate(row + "(DATE '2024-01-05', 'C1-20240105-01', 'POSTED', 'Y', '2', 'S2')");

		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		Statement st = conn.createStatement();
		// The table is created with the same columns as T_D_AI_ACT_VAL and no rows.
		st.executeUpdate("CREATE TABLE IF NOT EXISTS R_D_AI_ACT_VAL_ORA AS SELECT * FROM T_D_AI_ACT_VAL WITH NO DATA");
		st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_ASS_CODE, C_DC_CODE, N_CHECK_STATE) VALUES ('BX2', 'BX2', 'S2', 'CNY', 1)");
		st.executeUpdate("INSERT INTO T_V_D_GROUP_DETAIL (C_GROUP_CODE, C_S_CODE, C_T_CODE, N_CHECK_STATE) VALUES ('TPZCBXZZZHXX', 'BX2', '101', 1)");
		// INFO_CW_BXZZ_CUX points the export at the second database, with the same user and empty
		// password used to open it above.
		st.executeUpdate("INSERT INTO T_S_DB_LINK (C_DBLINK_CODE, C_DB_URL, C_DB_USER, C_DB_PASSWORD, N_CHECK_STATE) VALUES ('INFO_CW_BXZZ_CUX', '" + cux + "', 'sa', '', 1)");
		st.executeUpdate("INSERT INTO T_D_BXZZ_KM_MAP (C_PORT_CODE, C_KM_CODE, C_CROP, N_CHECK_STATE) VALUES ('BX2', '6011', 'C1', 1)");
		// Voucher V5 books account 6011.01 for BX2; the map on 6011 with C_CROP C1 is expected to
		// give the reference its C1 prefix.
		st.executeUpdate("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_VCH_NUM, N_FL_NUM, C_DVA_ITEM_CODE, C_KM_CODE, "
				+ "C_DC_CODE, N_WAY, N_ORIG_MONEY, N_CHECK_STATE) VALUES ('V5', 'BX2', DATE '2024-01-05', 5, 1, 'LX', '6011.01', 'CNY', 1, 100, 1)");
		st.close();
		DbPoolFactory.getInstance().getPool().releaseConnection(conn);

		HashMap<String, String> para = period();
		// Only the port is changed; the period stays as period() built it.
		para.put("ARRAY_C_PORT_CODE", "BX2");
		para.put("INTERFACE", "CUX");
		assertEquals("SUCCESS", service.exportDataToOracle(para));
		// Only rows written by this export carry STATUS NEW, since both seeded rows are POSTED.
		ResultSet rs = es.executeQuery("SELECT REFERENCE1 FROM CUX_INVESTMENT_INTERFACE WHERE STATUS = 'NEW'");
		assertTrue(rs.next());
		// Sequence 01 of that day is taken by the posted and reversed export, so the new row must
		// use 02.
		assertEquals("C1-20240105-02", rs.getString(1));
		// Closing this connection does not drop the database, because of DB_CLOSE_DELAY=-1.
		ext.close();
	}

	@Test
	public void cashFlowTagsWithoutAnAuditedMappingAreReported() throws Exception {
		IBxzzBashFlowService flows = YssServiceFactory.getInstance().createService(IBxzzBashFlowService.class);
		BxzzCashFlow map = new BxzzCashFlow();
		map.setC_CASH_FLOW_CODE("C1");
		map.setC_CASH_FLOW_OUT("OUT1");
		map.setC_PORT_CODE("BX1");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(map);
		flows.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BxzzCashFlow");
		// Every stored BxzzCashFlow is read back and audited, because the check counts only
		// audited mappings.
		flows.auditById(flows.queryListByCondition(cond));

		String ret = service.validateCashFlowMap(period());
		// C2 has no mapping yet and is reported as its name followed by its code in brackets.
		assertTrue(ret, ret.contains("利息收入(C2)"));
		// C1 now has an audited mapping for BX1 and must not be reported.
		assertFalse(ret, ret.contains("(C1)"));

		map.setC_CASH_FLOW_CODE("C2");
		// The same object is reused with an empty port, and the resulting mapping is expected to
		// cover C2 for BX1 as well.
		map.setC_PORT_CODE("");
		list.clear();
		list.add(map);
		flows.insert(list);
		flows.auditById(flows.queryListByCondition(cond));
		// The string "true" means no tag used in the period lacks a mapping.
		assertEquals("true", service.validateCashFlowMap(period()));
	}
}
