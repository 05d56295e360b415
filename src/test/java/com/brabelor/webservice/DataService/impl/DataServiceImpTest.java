/*
 * Drives the data web service's saveData with XML messages and checks the table rows each message
 * leaves behind. Setup seeds organizations, a cash account, portfolios, markets, securities, a
 * settlement investment class, an existing new-share application with its confirmation, and a bond
 * income row. Each test builds a DS_MSG through save and requires the 0000 success code via
 * assertOk. It reads results with rows, which flattens a query into one string. All tests share
 * one database, so the assertions stay apart by querying different tables or filtering on port or
 * security codes.
 */
package com.brabelor.webservice.DataService.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.TestRows;

import dataservice.service.IDataService;

/**
 * Records as the web service saves them (DataServiceImp.saveData): organizations and cash accounts,
 * deposits, OTC sales, transfer custody, new shares and bond issues.
 */
public class DataServiceImpTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// A database name of its own keeps this class apart from the other test classes' in-memory
		// databases.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcDataServiceImpTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Securities are seeded with a market suffix such as 'F001 OTC' or '600000 1', while the
		// messages send bare codes. The P003 investment row has a blank security and is keyed by
		// market XSHG and variety GP_GP. S9 and Q9 form an application and its confirmation linked
		// by C_IDEN_SUB, and F1 gives an income of 1.5 on 2024-03-14.
		TestRows.sql("INSERT INTO T_P_BI_ORG (C_ORG_CODE, C_ORG_NAME, C_DV_ORG_TYPE, N_CHECK_STATE) VALUES ('ORG0', '已有机构', 'TRUSTEE', 1)",
				"INSERT INTO T_P_BI_CASH_ACC (C_CA_CODE, C_CA_NAME, C_PORT_CODE, N_CHECK_STATE) VALUES ('CA001', 'CA001', 'P001', 1)",
				"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_DC_CODE, N_CHECK_STATE) VALUES ('PP1', 'P001', 'Port1', 'CNY', 1)",
				"INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_DAT_CODE, N_CHECK_STATE) VALUES ('PB', 'PB01', '债基', 'ASS_SBJJ', 1)",
				"INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NAME, C_MKT_NO, N_CHECK_STATE) VALUES ('M1', 'XSHG', '上交所', '1', 1)",
				"INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NO, N_CHECK_STATE) VALUES ('M2', 'XSHE', '2', 1)",
				"INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_DC_CODE, N_CHECK_STATE) VALUES ('S1', 'F001 OTC', 'Fund1', 'JJ_KF', 'CNY', 1)",
				"INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_DC_CODE, N_CHECK_STATE) VALUES ('S2', 'F002 OTC', 'Fund2', 'JJ_KF', 'CNY', 1)",
				"INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_DC_CODE, N_CHECK_STATE) VALUES ('S3', '600000 1', 'A', 'GP', 'CNY', 1)",
				"INSERT INTO T_P_SV_SEC_BASE (C_IDEN, C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_DC_CODE, N_CHECK_STATE) VALUES ('S4', '000001 2', 'B', 'GP', 'CNY', 1)",
				"INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_MKT_CODE, C_MKT_CODE, C_SEC_VAR_CODE, N_CHECK_STATE)"
						+ " VALUES ('600003 1', '新股C', '600003', 'XSHG', 'GP_GP', 1)",
				// the settlement cash account view the new-share save reads; the stand-in schema lacks it
				"CREATE TABLE IF NOT EXISTS V_P_CO_TD_SETT_CA (C_CA_CODE VARCHAR2(100), C_PORT_CODE VARCHAR2(100), C_MKT_CODE VARCHAR2(100),"
						+ " C_DT_CODE VARCHAR2(100), C_SEC_VAR_CODE VARCHAR2(100), N_CHECK_STATE NUMBER(10))",
				"INSERT INTO T_P_CO_TD_SETT_INVEST (C_IDEN, C_PORT_CODE, C_MKT_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_SEC_CODE, N_CHECK_STATE)"
						+ " VALUES ('I1', 'P003', 'XSHG', 'GP_GP', 'IC_SALE', ' ', 1)",
				"INSERT INTO T_D_AC_TRADE_IPO (C_IDEN, C_IDEN_SUB, C_PORT_CODE, C_TD_NO, C_DT_CODE, C_SEC_CODE, N_CHECK_STATE)"
						+ " VALUES ('S9', '[root]', 'P009', 'T9', 'XGSG_SQ', '600009 1', 1)",
				"INSERT INTO T_D_AC_TRADE_IPO (C_IDEN, C_IDEN_SUB, C_PORT_CODE, C_TD_NO, C_DT_CODE, C_SEC_CODE, N_CHECK_STATE)"
						+ " VALUES ('Q9', 'S9', 'P009', 'T9', 'XGSG_QR', '600009 1', 1)",
				"INSERT INTO T_D_SV_FI_INCOME (C_IDEN, C_SEC_CODE, D_INCOME, N_INCOME_PT, N_CHECK_STATE) VALUES ('F1', '019001', DATE '2024-03-14', 1.5, 1)");
	}

	/** A new organization is added beside an existing one, and the port is related to it by its code and type. */
	@Test
	public void newOrgIsSavedAndRelatedByCodeAndType() throws Exception {
		assertOk(save("W0000001", "1.0", "<PROT_GLJG><C_PORT_CODE>P002</C_PORT_CODE><C_DATA_STATE>DATA_ADD</C_DATA_STATE>"
				+ "<C_ORG_CODE>ORG2</C_ORG_CODE><C_ORG_NAME>券商二</C_ORG_NAME><C_DV_ORG_TYPE>MANAGER</C_DV_ORG_TYPE></PROT_GLJG>"));
		// ORG0 from setup must still be present, so adding an organization leaves existing rows in
		// place.
		assertEquals("ORG0 TRUSTEE;ORG2 MANAGER;", rows("SELECT C_ORG_CODE, C_DV_ORG_TYPE FROM T_P_BI_ORG ORDER BY C_ORG_CODE"));
		assertEquals("RELA_ORG MANAGER ORG2;",
				rows("SELECT C_RELA_TYPE, C_DV_TYPE_CODE, C_RELA_CODE FROM T_P_AB_PORT_RELA WHERE C_PORT_CODE = 'P002'"));
	}

	/** The deposit setting of a cash account record points at that account, not at the port. */
	@Test
	public void depositSettingKeepsTheAccountCode() throws Exception {
		// Dates arrive as yyyy/MM/dd in the message; only the port and account code of the saved
		// accrual row are checked.
		assertOk(save("W0000001", "1.0", "<PROT_XJZH><C_PORT_CODE>P001</C_PORT_CODE><C_DATA_STATE>DATA_ADD</C_DATA_STATE><C_CA_CODE>CA001</C_CA_CODE>"
				+ "<C_TD_CHAN_NAME>X</C_TD_CHAN_NAME><C_MKT_CODE>XSHG</C_MKT_CODE><D_BEGIN>2020/01/01</D_BEGIN><D_END>2020/12/31</D_END>"
				+ "<N_MARK_DAYS>360</N_MARK_DAYS></PROT_XJZH>"));
		assertEquals("P001 CA001;", rows("SELECT C_PORT_CODE, C_CA_CODE FROM T_P_AO_ACCR_CASH"));
	}

	/** A withdrawal of port P001 links the first period of P001's own deposit, not another port's. */
	@Test
	public void followUpDepositLinksItsOwnFirstPeriod() throws Exception {
		assertOk(save("TEST", "V0", deposit("P001", "TD1", "CKTZ_SQ")));
		assertOk(save("TEST", "V0", deposit("P002", "TD2", "CKTZ_SQ")));
		// The withdrawal is saved only after both applications are set to audited, so the
		// first-period lookup runs over audited rows of two portfolios with different trade
		// numbers.
		TestRows.sql("UPDATE T_D_AC_TRADE_DEP SET N_CHECK_STATE = 1");
		assertOk(save("TEST", "V0", deposit("P001", "TD1", "CKTZ_ZQ")));
		// The self-join shows each row's C_IDEN_SUB as port/trade number/type of the row it points
		// at, or as the raw value when it points at no row. First periods keep [root], and the
		// CKTZ_ZQ row must resolve to P001/TD1/CKTZ_SQ.
		assertEquals("P001 CKTZ_SQ [root];P001 CKTZ_ZQ P001/TD1/CKTZ_SQ;P002 CKTZ_SQ [root];",
				rows("SELECT A.C_PORT_CODE, A.C_DV_TYPE_SUB, CASE WHEN B.C_IDEN IS NULL THEN A.C_IDEN_SUB ELSE B.C_PORT_CODE || '/' || B.C_TD_NO || '/' || B.C_DV_TYPE_SUB END"
						+ " FROM T_D_AC_TRADE_DEP A LEFT JOIN T_D_AC_TRADE_DEP B ON B.C_IDEN = A.C_IDEN_SUB ORDER BY A.C_PORT_CODE, A.C_DV_TYPE_SUB"));
	}

	/** Resending an OTC subscription of F001 replaces its row and leaves the F002 trade alone. */
	@Test
	public void resentOtcSaleReplacesOnlyItsOwnRow() throws Exception {
		assertOk(save("TEST", "YSS1.0.1", otcSale("DATA_IN", "F001", "100")));
		assertOk(save("TEST", "YSS1.0.1", otcSale("DATA_IN", "F002", "200")));
		// All three messages share port P001 and trade number T1. The DATA_UP for F001 at 150 must
		// replace only the F001 row, so the shared trade number alone does not select the row.
		assertOk(save("TEST", "YSS1.0.1", otcSale("DATA_UP", "F001", "150")));
		// Casting to INT makes getString give 150 rather than a decimal form.
		assertEquals("F001 150;F002 200;", rows("SELECT C_SEC_CODE, CAST(N_TD_MONEY AS INT) FROM T_D_AC_TRADE_SALE ORDER BY C_SEC_CODE"));
	}

	/** Resending a transfer-custody record replaces the row saved first. */
	@Test
	public void resentTransferCustodyReplacesTheRow() throws Exception {
		// Both messages carry the same port, securities and date; the DATA_UP with amount 150 is
		// expected to leave a single row.
		assertOk(save("TEST", "V0", transferCustody("DATA_IN", "100")));
		assertOk(save("TEST", "V0", transferCustody("DATA_UP", "150")));
		// 600000 on XSHG is stored as '600000 1' and 000001 on XSHE as '000001 2', matching the
		// C_MKT_NO values seeded for those markets.
		assertEquals("600000 1 000001 2 150;", rows("SELECT C_SEC_CODE, C_SEC_CODE_I, CAST(N_TD_AMOUNT AS INT) FROM T_D_AC_TRADE_SE"));
	}

	/** Version 1.0.1: deleting a new-share application unlinks its confirmation instead of failing. */
	@Test
	public void deletingAnApplicationUnlinksItsConfirmation() throws Exception {
		// Deletes P009's application T9, whose seeded confirmation Q9 points at S9 through
		// C_IDEN_SUB.
		assertOk(save("W0000016", "YSS1.0.1", newShare("P009", "T9", "DATA_DE", "600009")));
		// Brackets make a single-space value visible: Q9 is expected to hold a space as
		// C_IDEN_SUB, and S9 is still listed with [root].
		assertEquals("Q9 [ ];S9 [[root]];", rows("SELECT C_IDEN, '[' || C_IDEN_SUB || ']' FROM T_D_AC_TRADE_IPO WHERE C_PORT_CODE = 'P009' ORDER BY C_IDEN"));
	}

	/** The investment class of a new share is looked up by its security, found under its variety. */
	@Test
	public void investClassFollowsTheSecurity() throws Exception {
		// P003 has no security-specific investment row. The only seeded one has a blank security
		// with market XSHG and variety GP_GP, which are the market and variety of the seeded
		// security '600003 1'; IC_SALE is expected from it.
		assertOk(save("W0000016", "YSS1.0.1", newShare("P003", "T3", "DATA_IN", "600003")));
		assertEquals("IC_SALE;", rows("SELECT C_DV_INVEST_CLS FROM T_D_AC_TRADE_IPO WHERE C_PORT_CODE = 'P003'"));
	}

	/** Two new shares of two unknown securities add one placeholder security each. */
	@Test
	public void unknownSecuritiesAreAddedOnce() throws Exception {
		// Two records in one message body, for securities absent from T_P_SV_SEC_BASE; each code
		// must be counted exactly once even though both are saved in the same call.
		assertOk(save("W0000016", "YSS1.0.1", newShare("P001", "T1", "DATA_IN", "600001") + newShare("P001", "T2", "DATA_IN", "600002")));
		assertEquals("600001 1 1;600002 1 1;", rows("SELECT C_SEC_CODE, COUNT(*) FROM T_P_SV_SEC_BASE"
				+ " WHERE C_SEC_CODE IN ('600001 1', '600002 1') GROUP BY C_SEC_CODE ORDER BY C_SEC_CODE"));
	}

	/** A bond issue settling 2024/03/15 takes the accrued interest of 2024-03-14 out of the trade money. */
	@Test
	public void bondIssueWithSlashDateTakesAccruedInterest() throws Exception {
		// The reply is not passed to assertOk here; only the stored row is checked.
		save("W0000017", "YSS1.0.2", "<PROT_XGXZ><C_PORT_CODE>PB01</C_PORT_CODE><C_SEC_CODE>019001</C_SEC_CODE><C_TD_TYPE>ZQJY_FX</C_TD_TYPE>"
				+ "<C_DATA_STATE>DATA_IN</C_DATA_STATE><D_TRADE>2024/03/14</D_TRADE><D_SETT_DUE>2024/03/15</D_SETT_DUE>"
				+ "<N_TD_AMOUNT>100</N_TD_AMOUNT><N_SETT_MONEY_DUE>10000</N_SETT_MONEY_DUE><N_TD_MONEY>10000</N_TD_MONEY></PROT_XGXZ>");
		// Worked numbers: 100 units times the 1.5 income dated 2024-03-14 gives 150, and the trade
		// money 10000 minus 150 gives 9850.
		assertEquals("150.0 9850.0;", rows("SELECT N_INCOME, N_TD_MONEY FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = 'PB01'"));
	}

	/**
	 * Builds a PROT_CKTZ deposit record in state DATA_IN; only port, trade number and sub-type
	 * vary, and every date is 2024/01/05.
	 */
	private static String deposit(String port, String tdNo, String type) {
		return "<PROT_CKTZ><C_DATA_STATE>DATA_IN</C_DATA_STATE><C_PORT_CODE>" + port + "</C_PORT_CODE><C_TD_NO>" + tdNo
				+ "</C_TD_NO><C_DV_TYPE_SUB>" + type + "</C_DV_TYPE_SUB><D_TRADE>2024/01/05</D_TRADE><D_SETT_FACT>2024/01/05</D_SETT_FACT>"
				+ "<D_INS_BEGIN>2024/01/05</D_INS_BEGIN><N_TD_MONEY>100</N_TD_MONEY><N_RATE>0.02</N_RATE><C_DV_RTA>RTA_FIX</C_DV_RTA>"
				+ "<C_SJ_ID>1</C_SJ_ID></PROT_CKTZ>";
	}

	/**
	 * Builds a PROT_KFSS OTC subscription application for port P001 and trade number T1; the
	 * state, security and application money vary.
	 */
	private static String otcSale(String state, String sec, String money) {
		return "<PROT_KFSS><C_DATA_STATE>" + state + "</C_DATA_STATE><C_PORT_CODE>P001</C_PORT_CODE><C_TD_NO>T1</C_TD_NO>"
				+ "<C_DV_TYPE_SUB>CWSS_SGSQ</C_DV_TYPE_SUB><C_SEC_CODE>" + sec + "</C_SEC_CODE><D_ORD>2024/02/01</D_ORD>"
				+ "<D_DATE>2024/02/01</D_DATE><D_SETT_DUE>2024/02/02</D_SETT_DUE><C_CA_CODE_SETT_DUE_SQ>CA1</C_CA_CODE_SETT_DUE_SQ>"
				+ "<N_TD_MONEY_SQ>" + money + "</N_TD_MONEY_SQ><N_FEE_MONEY_SG>0</N_FEE_MONEY_SG><C_DV_INVEST_CLS>IC_TD</C_DV_INVEST_CLS>"
				+ "<C_SEC_VAR_CODE>JJ_KF</C_SEC_VAR_CODE><C_DC_CODE>CNY</C_DC_CODE></PROT_KFSS>";
	}

	/**
	 * Builds a PROT_ZTG transfer-out from 600000 on XSHG into 000001 on XSHE; the one amount fills
	 * the amount and money on both sides.
	 */
	private static String transferCustody(String state, String amount) {
		return "<PROT_ZTG><C_DATA_STATE>" + state + "</C_DATA_STATE><C_PORT_CODE>P001</C_PORT_CODE><C_SEC_CODE>600000</C_SEC_CODE>"
				+ "<C_MKT_CODE>XSHG</C_MKT_CODE><C_SEC_CODE_I>000001</C_SEC_CODE_I><C_MKT_CODE_I>XSHE</C_MKT_CODE_I>"
				+ "<D_TRADE>2024/03/01</D_TRADE><C_DV_TYPE_SUB>ZTG_ZC</C_DV_TYPE_SUB><N_TD_AMOUNT>" + amount + "</N_TD_AMOUNT>"
				+ "<N_TD_MONEY>" + amount + "</N_TD_MONEY><N_TD_AMOUNT_I>" + amount + "</N_TD_AMOUNT_I><N_TD_MONEY_I>" + amount
				+ "</N_TD_MONEY_I></PROT_ZTG>";
	}

	/**
	 * Builds a PROT_XGXZ new-share application (XGSG_SQ) on XSHG; several bodies can be
	 * concatenated to send more than one record in a message.
	 */
	private static String newShare(String port, String tdNo, String state, String sec) {
		return "<PROT_XGXZ><C_PORT_CODE>" + port + "</C_PORT_CODE><C_TD_NO>" + tdNo + "</C_TD_NO><C_TD_TYPE>XGSG_SQ</C_TD_TYPE>"
				+ "<C_DATA_STATE>" + state + "</C_DATA_STATE><C_SEC_CODE>" + sec + "</C_SEC_CODE>"
				+ "<C_MKT_CODE>XSHG</C_MKT_CODE><C_DV_ISSUE_MODE>SS</C_DV_ISSUE_MODE><D_TRADE>2024/03/01</D_TRADE>"
				+ "<D_SETT_DUE>2024/03/05</D_SETT_DUE><N_TD_MONEY>10000</N_TD_MONEY></PROT_XGXZ>";
	}

	private static String save(String func, String version, String records) throws Exception {
		// DS_FUNC and DS_VER in the envelope choose the function and version that the service
		// applies to the body.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DS_MSG><DS_FUNC>" + func + "</DS_FUNC><DS_VER>" + version + "</DS_VER>"
				+ "<DS_MSG_BODY>" + records + "</DS_MSG_BODY></DS_MSG>";
		return YssServiceFactory.getInstance().createService(IDataService.class).saveData(xml, "SYS", "TAG");
	}

	private static void assertOk(String answer) {
		// The reply text is the assertion message, so a failed save reports the service's own
		// answer.
		assertTrue(answer, answer.contains("<DS_RESP_CODE>0000成功</DS_RESP_CODE>"));
	}

	private static String rows(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder rows = new StringBuilder();
			while (rs.next()) {
				// Columns are joined by single spaces and each row ends with ';'. A SQL NULL is
				// appended as the text null, and an empty result gives an empty string.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					rows.append(i > 1 ? " " : "").append(rs.getString(i));
				}
				rows.append(';');
			}
			return rows.toString();
		} finally {
			// The connection is released in finally, after the statement and result set are closed
			// by the try-with-resources.
			pool.releaseConnection(conn);
		}
	}
}
