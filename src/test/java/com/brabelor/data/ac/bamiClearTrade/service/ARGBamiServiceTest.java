/*
 * Seeds three agreement deposits once for the class, then calls the deposit service and reads its
 * output back through exec. exec runs one SQL text on a pooled connection and returns the first
 * column of each row joined with ';'. Both tests share the one database, so the failing case
 * removes its source row and any security it made, leaving the other test's listings as it
 * expects. Row a3, dated yesterday, is never passed in, and the expected listings leave it out.
 */
package com.brabelor.data.ac.bamiClearTrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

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
 * The bank's agreement deposits of today become deposit trades, each on a deposit security made
 * from its contract (pay interval as frequency); a second run rebuilds them instead of adding.
 */
public class ARGBamiServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		// Points the framework at a named in-memory database in Oracle mode; DB_CLOSE_DELAY=-1
		// keeps it alive, so seeded rows outlive each released connection. It is set before
		// Application.init so it is in place when the framework starts.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ARGBamiServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		exec("INSERT INTO T_IM_OD_AGR_DEPOSIT (C_IDEN,C_PORT_CODE,C_DV_TYPE_SUB,C_TD_NO,C_CONTRACT_NO,C_CONTRACT_NAME,C_COUNTER_PARTY,"
				+ "N_PAY_INTEVAL,C_DV_RTA,N_RATE,D_DATE,D_SETT_FACT,N_TD_MONEY,C_OPEN_ACC_NO) VALUES "
				+ "('a1','P001','CKTZ_SQ','TD1','HT001','one','BANK1','3','RTA_FIX',2.5,CURRENT_DATE,CURRENT_DATE+90,1000000,'ACC1'),"
				+ "('a2','P002','CKTZ_SQ','TD2','HT002','two','BANK2','12','RTA_FIX',3.1,CURRENT_DATE,CURRENT_DATE+365,500000,'ACC2'),"
				+ "('a3','P002','CKTZ_SQ','TD3','HT003','old','BANK2','12','RTA_FIX',3.1,CURRENT_DATE-1,CURRENT_DATE+365,7,'ACC2')");
	}

	/**
	 * Text not starting with SELECT (case matters) is run as an update and gives null; a query
	 * with no rows gives the empty string, which the failing case relies on.
	 */
	private static String exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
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
			// The connection goes back to the pool instead of being closed; closing the Statement
			// also closes its ResultSet.
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void todaysDepositsBecomeTrades() throws Exception {
		IARGBamiService service = YssServiceFactory.getInstance().createService(IARGBamiService.class);
		// Running the same ids twice must still leave one trade per deposit: the expected listing
		// has exactly two rows.
		assertEquals("success", service.afterReceiveCktz("a1,a2"));
		assertEquals("success", service.afterReceiveCktz("a1,a2"));
		// Each trade's security code is the contract number followed by ' OTC'; the money is cast
		// to INT so 1000000 prints without decimals.
		assertEquals("P001 HT001 OTC 1000000 2.5;P002 HT002 OTC 500000 3.1;", exec("SELECT C_PORT_CODE || ' ' || C_SEC_CODE || ' ' || "
				+ "CAST(N_TD_MONEY AS INT) || ' ' || N_RATE FROM T_D_AC_TRADE_DEP WHERE C_TD_TYPE = 'CKTZ' ORDER BY C_PORT_CODE"));
		// Pay interval 3 is expected to become FI_3M and 12 to become FI_1Y, with the counterparty
		// as the organisation code.
		assertEquals("HT001 OTC FI_3M BANK1;HT002 OTC FI_1Y BANK2;", exec("SELECT C_SEC_CODE || ' ' || C_DV_VAR_DUR || ' ' || C_ORG_CODE "
				+ "FROM T_P_SV_SEC_BASE ORDER BY C_SEC_CODE"));
	}

	@Test
	public void aDepositThatCannotBeWrittenFailsTheRun() throws Exception {
		// the operator's name is longer than the trade's updater column holds
		exec("INSERT INTO T_IM_OD_AGR_DEPOSIT (C_IDEN,C_PORT_CODE,C_DV_TYPE_SUB,C_TD_NO,C_CONTRACT_NO,C_CONTRACT_NAME,C_COUNTER_PARTY,"
				+ "N_PAY_INTEVAL,C_DV_RTA,N_RATE,D_DATE,D_SETT_FACT,N_TD_MONEY,C_OPEN_ACC_NO,C_USER) VALUES "
				+ "('a4','P003','CKTZ_SQ','TD4','HT004','four','BANK1','3','RTA_FIX',2.5,CURRENT_DATE,CURRENT_DATE+90,300,'ACC1','" + "u".repeat(60) + "')");
		try {
			// fail throws an AssertionError, which is not a RuntimeException, so it escapes the
			// catch below and fails the test if the run returns normally.
			YssServiceFactory.getInstance().createService(IARGBamiService.class).afterReceiveCktz("a4");
			fail("the deposit was not written");
		} catch (RuntimeException expected) {
			// An empty result means the failed run left no trade for P003.
			assertEquals("", exec("SELECT C_PORT_CODE FROM T_D_AC_TRADE_DEP WHERE C_PORT_CODE = 'P003'"));
		} finally {
			exec("DELETE FROM T_IM_OD_AGR_DEPOSIT WHERE C_IDEN = 'a4'");
			// The security may have been made before the write failed; removing it keeps the other
			// test's security listing at HT001 and HT002.
			exec("DELETE FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE = 'HT004 OTC'");
		}
	}
}
