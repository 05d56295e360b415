/*
 * Drives the finance control's voucher audit through IFoControlService.doBusOper and the unaudit
 * through IProcessService.UnAuditVch, all on one seeded database. Vouchers of three ports are
 * audited over 2024-01-01 to 2024-01-10, and one port holds a net-value LOCK inside that period.
 * The audited helper counts N_CHECK_STATE = 1 rows after each step.
 */
package com.brabelor.fina.ctls;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.fina.mgr.process.service.IProcessService;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.context.LoggingInfo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

/**
 * Voucher operations of the finance control: auditing the vouchers of a period, which a net-value lock
 * within the period forbids, and undoing it.
 */
public class FoControlServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FoControlServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// FCA has one voucher inside the period (FC1) and one after it (FC2 on 01-15), and FCB has
		// one inside. FCC's voucher is on 01-05, and its LOCK confirm row sits on 01-04, also
		// inside the period.
		TestRows.sql("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_VCH_NUM, N_CHECK_STATE) VALUES "
				+ "('FC1', 'FCA', DATE '2024-01-03', 1, 0), ('FC2', 'FCA', DATE '2024-01-15', 2, 0), "
				+ "('FC3', 'FCB', DATE '2024-01-03', 1, 0), ('FC4', 'FCC', DATE '2024-01-05', 1, 0)",
				"INSERT INTO T_E_CONFIRM (C_IDEN, C_PORT_CODE, D_BIZ_DATE, C_EXECUTE, C_BIZ_CLS) VALUES ('FC1', 'FCC', DATE '2024-01-04', 'LOCK', 'eConfirm')");
	}

	/**
	 * Builds the map doBusOper reads: the operation code, C_FIN_CODE as the operation type, a
	 * comma-separated port list and the fixed period 2024-01-01 to 2024-01-10.
	 */
	private static HashMap<String, Object> oper(String type, String ports) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("C_OPER_CODE", "jobsTest");
		p.put("C_FIN_CODE", type);
		p.put("C_PORT_CODE", ports);
		p.put("D_START_DATE", "2024-01-01");
		p.put("D_END_DATE", "2024-01-10");
		return p;
	}

	/**
	 * Counts the port's rows with N_CHECK_STATE = 1; the port code is pasted into the SQL text.
	 */
	private static int audited(String port) throws Exception {
		return TestRows.count("SELECT COUNT(*) FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = '" + port + "'");
	}

	@Test
	public void auditsTheVouchersOfThePeriodUnlessTheNetValueIsLocked() throws Exception {
		// The current user is set on the AppContext singleton before the service is created and
		// called.
		AppContext.getInstance().setLogInfo(new LoggingInfo("auditor", null));
		IFoControlService control = YssServiceFactory.getInstance().createService(IFoControlService.class);
		assertEquals("Success", control.doBusOper(oper("AUDIT", "FCA,FCB")));
		// FCA counts 1, not 2, because FC2 lies after the period end.
		assertEquals(1, audited("FCA"));
		assertEquals(1, audited("FCB"));
		// For the locked port the call answers an empty string instead of Success and leaves FC4
		// unaudited, even though the lock day differs from the voucher day.
		assertEquals("", control.doBusOper(oper("AUDIT", "FCC")));
		assertEquals(0, audited("FCC"));

		IProcessService process = YssServiceFactory.getInstance().createService(IProcessService.class);
		// The unaudit covers all of January and resets FC1; FC2 was never audited, so the count
		// drops to 0.
		assertEquals("Success", process.UnAuditVch("FCA", java.sql.Date.valueOf("2024-01-01"), java.sql.Date.valueOf("2024-01-31")));
		assertEquals(0, audited("FCA"));
	}
}
