/*
 * Loads one market and three bank DVP rows, then runs IDVPBamiService.bankDataToDvp over the ids
 * "b1,b2". It inspects T_D_AC_TRADE_IVT and T_P_SV_SEC_BASE through exec. b1 is a bond buy, b2 a
 * reverse repo, and b3 was traded yesterday and is not in the id list. The first test runs the
 * conversion twice and expects one set of trades. The second test adds settlement-account settings
 * and a settlement org, then checks the repo security's term and the accounts on each leg. Both
 * tests share the same in-memory database, so rows one writes are visible to the other.
 */
package com.brabelor.data.ac.bamiClearTrade.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bank's DVP trades of today become interbank trades: a bond trade on its security (made when
 * missing), and a repo as its first leg with the maturity leg beneath it; a second run replaces
 * the trades of the same trade number.
 */
public class DVPBamiServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:DVPBamiServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Gives XCFE the market number CY, the suffix that the security codes carry.
		exec("INSERT INTO T_P_BI_MKT (C_IDEN,C_MKT_CODE,C_MKT_NAME,C_MKT_NO,N_CHECK_STATE) VALUES ('m1','XCFE','interbank','CY',1)");
		// b1 settles first today and is due tomorrow. b2 runs seven days, with first money 500000
		// and due money 500030. b3 is dated yesterday.
		exec("INSERT INTO T_IM_OD_TRADE_BANK (C_IDEN,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE,C_SEC_NAME,C_DT_CODE,C_DC_CODE,C_MKT_CODE,D_TRADE,"
				+ "N_TD_AMOUNT,N_TD_PRICE,N_INCOME,N_TD_MONEY,D_SETT_FIRST,N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE,D_SETT_DUE,D_SETT_FACT,C_TD_NO) VALUES "
				+ "('b1','ZQJY','ZQJY_PT','P001','200001 CY','bond','ZQJY_BUY','CNY','XCFE',CURRENT_DATE,1000,101.5,200,101500,CURRENT_DATE,101700,101700,CURRENT_DATE+1,CURRENT_DATE+1,'DVP1'),"
				+ "('b2','HGJY','HGJY_ZYS','P002','R007 CY','R007','HGJY_NHG','CNY','XCFE',CURRENT_DATE,1,0,30,500000,CURRENT_DATE,500000,500030,CURRENT_DATE+7,CURRENT_DATE+7,'DVP2'),"
				+ "('b3','ZQJY','ZQJY_PT','P001','200002 CY','old','ZQJY_BUY','CNY','XCFE',CURRENT_DATE-1,1,1,0,1,CURRENT_DATE,1,1,CURRENT_DATE,CURRENT_DATE,'DVP3')");
	}

	/**
	 * Runs one statement on a pooled connection. Text not starting with "SELECT" (case-sensitive)
	 * is executed as an update and returns null. A query returns the first column of each row
	 * followed by ';', for example "1;" for a count of one.
	 */
	private static String exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		// try-with-resources closes the statement, and finally hands the connection back to the
		// pool.
		try (Statement st = conn.createStatement()) {
			if (!sql.startsWith("SELECT")) {
				st.executeUpdate(sql);
				return null;
			}
			StringBuilder out = new StringBuilder();
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				out.append(rs.getString(1)).append(';');
			}
			return out.toString();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void todaysTradesBecomeInterbankTrades() throws Exception {
		IDVPBamiService service = YssServiceFactory.getInstance().createService(IDVPBamiService.class);
		assertEquals("success", service.bankDataToDvp("b1,b2"));
		// The same ids run again. The listing below still holds only one bond trade and two repo
		// legs, so the second run replaces rather than adds.
		assertEquals("success", service.bankDataToDvp("b1,b2"));
		// Bond rows show security and trade type; repo rows show trade type and sub-type. The
		// money column is N_SETT_MONEY_DUE for the maturity leg (500030) and N_TD_MONEY for the
		// others. The descending sub-type order puts HGJY_SQ before HGJY_DQ.
		assertEquals("DVP1 P001 200001 CY ZQJY_BUY 101500;DVP2 P002 HGJY_NHG HGJY_SQ 500000;DVP2 P002 HGJY_NHG HGJY_DQ 500030;",
				exec("SELECT C_TD_NO || ' ' || C_PORT_CODE || ' ' || CASE WHEN C_TD_TYPE = 'ZQJY' THEN C_SEC_CODE || ' ' || C_DT_CODE "
						+ "ELSE C_DT_CODE || ' ' || C_DV_TYPE_SUB END || ' ' || CAST(CASE WHEN C_DV_TYPE_SUB = 'HGJY_DQ' THEN N_SETT_MONEY_DUE "
						+ "ELSE N_TD_MONEY END AS INT) FROM T_D_AC_TRADE_IVT ORDER BY C_TD_NO, C_DV_TYPE_SUB DESC"));
		// The maturity leg's C_IDEN_SUB holds the first leg's C_IDEN. The subquery relies on there
		// being exactly one HGJY_SQ row.
		assertEquals("1;", exec("SELECT COUNT(*) FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_DQ' AND C_IDEN_SUB = "
				+ "(SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_SQ')"));
		// The bond security was missing, so it is created with variety ZQ_QT.
		assertEquals("200001 CY ZQ_QT;", exec("SELECT C_SEC_CODE || ' ' || C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE LIKE '2000%'"));
	}

	@Test
	public void repoTermAndAccountsFollowTheSourceRow() throws Exception {
		// Audited portfolio-wide settings for settlement org ORG1: CA1 for P001 and CA2 for P002.
		exec("INSERT INTO T_P_CO_TD_SETT_CA (C_IDEN,C_PORT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DT_CODE,C_DTA_CODE,C_TD_CHAN_CODE,C_DC_CODE,C_SETT_ORG,"
				+ "C_SETT_WAY,C_CA_CODE,N_CHECK_STATE) VALUES ('s1','P001','XCFE',' ',' ',' ',' ',' ','ORG1',' ','CA1',1),"
				+ "('s2','P002','XCFE',' ',' ',' ',' ',' ','ORG1',' ','CA2',1)");
		// Gives every bank row the org that the settings name, so the account lookup can match.
		exec("UPDATE T_IM_OD_TRADE_BANK SET C_SETT_ORG = 'ORG1'");
		assertEquals("success", YssServiceFactory.getInstance().createService(IDVPBamiService.class).bankDataToDvp("b1,b2"));
		// The repo security has variety HG_ZYS and term 7, the days between b2's first and due
		// settlement.
		assertEquals("000007 CY 7;", exec("SELECT C_SEC_CODE || ' ' || C_DV_VAR_DUR FROM T_P_SV_SEC_BASE WHERE C_SEC_VAR_CODE = 'HG_ZYS'"));
		// TRIM drops the space that is left when one account column is blank. The bond row shows
		// CA1 once, and each repo leg shows CA2 for both first and due settlement.
		assertEquals("DVP1 CA1;DVP2 CA2 CA2;DVP2 CA2 CA2;", exec("SELECT C_TD_NO || ' ' || TRIM(C_CA_CODE_SETT_FIRST || ' ' || C_CA_CODE_SETT_DUE)"
				+ " FROM T_D_AC_TRADE_IVT ORDER BY C_TD_NO, C_DV_TYPE_SUB DESC"));
	}
}
