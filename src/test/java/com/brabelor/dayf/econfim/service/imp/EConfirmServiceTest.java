/*
 * Covers net-value confirmation: the date-rule check of EConfirmDao, lock and unlock runs of
 * TaskJzqr started through TaskRunner, and the reconciliation and tail-difference checks of
 * EConfirmService, which answer with Ck_RES_ENUM values. Each test sets the same in-memory
 * database URL, calls Application.init itself and seeds its own rows through DataServiceDb.update.
 * Each test uses its own portfolio codes: P001, PQS, PDZ and PWC. Task parameters are a map from a
 * parameter name to a list of values. The lock test sees which ETL jobs ran by capturing the log
 * records of the Kettle data service logger.
 */
package com.brabelor.dayf.econfim.service.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import com.brabelor.dayf.econfim.dao.EConfirmDao;
import com.brabelor.dayf.econfim.dao.EConfirmSqlBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.boot.TaskRunner;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.uco.support.comm.pojo.EConfirm;
import com.brabelor.uco.task.TaskJzqr;

import dataservice.service.impl.DataServiceDb;

/**
 * 净值确认的证券映射：映射规则按日期判断当日是否生成映射行情。
 */
public class EConfirmServiceTest {

	/** A monthly (MY) or quarter-end-month (MJMY) rule for the month's last day (MD31) matches that day only, in months of any length. */
	@Test
	public void lastDayOfMonthRule() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcEConfirmServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The DAO is built directly over the pool with a new SQL builder, so the rule check runs
		// without the service layer.
		EConfirmDao dao = new EConfirmDao(DbPoolFactory.getInstance().getPool(), new EConfirmSqlBuilder());
		// 2024-04-30 is the last day of a 30-day April, so MD31 matches and gives 1. 2024-05-15 is
		// mid-month and gives 0. 2024-06-30 ends June, which closes a quarter, so the MJMY rule
		// gives 1.
		assertEquals(1, dao.checkDate("MY", YssFun.toDate("2024-04-30"), "MD31", null, null));
		assertEquals(0, dao.checkDate("MY", YssFun.toDate("2024-05-15"), "MD31", null, null));
		assertEquals(1, dao.checkDate("MJMY", YssFun.toDate("2024-06-30"), "MD31", null, null));
	}

	/** A lock run of P001 on 2024-01-02 then runs the report base-data ETL jobs for that date. */
	@Test
	public void lockRunsTheReportDataJobs() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcEConfirmServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// P001 is built on 2023-01-03, and its clear and close dates lie far ahead, so the lock
		// date 2024-01-02 falls within its life.
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST, C_DAT_CLS, D_BUILD, D_CLEAR, D_CLOSE, C_HDAY_CODE, N_CHECK_STATE)"
				+ " VALUES ('P001', 'P001', '组合P001', '组合P001', 'CLS_JJ', DATE '2023-01-03', DATE '9998-12-31', DATE '9998-12-31', 'CN', 1)");
		// The plan relation links P001 to subject plan KM1 from 2023 through 2099. The next row
		// gives KM1 the subject spec 4-2-2.
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		DataServiceDb.update("INSERT INTO T_F_SC_KM_RELA (C_IDEN, C_PLAN_CODE, C_KM_SPEC, N_CHECK_STATE) VALUES ('1', 'KM1', '4-2-2', 1)");
		// One net-asset row, with key ZCJZ, for the lock date, so the lock has statistics to
		// confirm.
		DataServiceDb.update("INSERT INTO T_R_FR_ASTSTAT (ID_R_FR_ASTSTAT, D_ASTSTAT, C_PORT_CODE, C_NAV_TYPE, C_KEY_CODE, C_KM_CODE, C_KM_NAME, N_PORT_MV)"
				+ " VALUES ('1', DATE '2024-01-02', 'P001', 'TOTAL', 'ZCJZ', 'ZCJZ', '资产净值', 0)");
		// A synchronized list, so concurrent publish calls do not interleave their adds.
		final List<String> jobRuns = Collections.synchronizedList(new ArrayList<String>());
		// java.util.logging returns the same logger for the same name, so this handler sees what
		// the Kettle data service logs.
		Logger etl = Logger.getLogger("kettle.service.impl.KettleDataService");
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				jobRuns.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// The handler is added only around the task run and removed in finally, so it stops
		// capturing even if the run throws.
		etl.addHandler(handler);
		try {
			Map<String, List<String>> params = new HashMap<String, List<String>>();
			params.put("C_PORT_CODE", Arrays.asList("P001"));
			// FrAststat_eConfirm selects the lock item, and D_DATE is passed as a "yyyy-MM-dd"
			// string.
			params.put("C_ITEM_CODE", Arrays.asList("FrAststat_eConfirm"));
			params.put("D_DATE", Arrays.asList("2024-01-02"));
			TaskRunner.run(TaskJzqr.class.getName(), params);
		} finally {
			etl.removeHandler(handler);
		}
		// The captured list is the failure message, so a miss shows every job message that was
		// logged. The expected entry carries actDate as an Oracle to_date expression of the lock
		// date.
		assertTrue(jobRuns.toString(), jobRuns.contains("ETL作业BaseInfo执行，参数：{actDate=to_date('2024-01-02','yyyy-MM-dd')}"));
	}

	/** Unlocking a day after the portfolio's clear date fails its date check and leaves the later locked days locked too. */
	@Test
	public void failedUnlockKeepsLaterDaysLocked() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcEConfirmServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// PQS is cleared and closed on 2024-01-02, so both locked days below, 2024-01-03 and
		// 2024-01-04, fall after its clear date.
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST, C_DAT_CLS, D_BUILD, D_CLEAR, D_CLOSE, C_HDAY_CODE, N_CHECK_STATE)"
				+ " VALUES ('PQS', 'PQS', '清算组合', '清算组合', 'CLS_JJ', DATE '2023-01-03', DATE '2024-01-02', DATE '2024-01-02', 'CN', 1)");
		// Two locked confirmations on consecutive days, so the test can check the requested day
		// and the day after it.
		DataServiceDb.update("INSERT INTO T_E_CONFIRM (C_IDEN, C_PORT_CODE, D_BIZ_DATE, C_BIZ_CLS, C_BIZ_ITEM, C_EXECUTE, N_CHECK_STATE)"
				+ " VALUES ('QS1', 'PQS', DATE '2024-01-03', 'eConfirm', '净值确认', 'LOCK', 1), ('QS2', 'PQS', DATE '2024-01-04', 'eConfirm', '净值确认', 'LOCK', 1)");
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("PQS"));
		// FrAststat_unEConfirm selects the unlock item for 2024-01-03.
		params.put("C_ITEM_CODE", Arrays.asList("FrAststat_unEConfirm"));
		params.put("D_DATE", Arrays.asList("2024-01-03"));
		TaskRunner.run(TaskJzqr.class.getName(), params);
		// Both rows must still read LOCK: neither the requested day nor the later 2024-01-04 was
		// unlocked.
		assertEquals("LOCK", DataServiceDb.value("SELECT C_EXECUTE FROM T_E_CONFIRM WHERE C_IDEN = 'QS1'"));
		assertEquals("LOCK", DataServiceDb.value("SELECT C_EXECUTE FROM T_E_CONFIRM WHERE C_IDEN = 'QS2'"));
	}

	/** A portfolio whose audited subject-check results are all "same" passes the reconciliation check. */
	@Test
	public void matchingReconciliationPasses() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcEConfirmServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The check row and its affirm row share the id DZ1 and the plan DZPLAN, and the only
		// result given is "same".
		DataServiceDb.update("INSERT INTO T_S_KM_CHK (C_IDEN, C_PLAN_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES ('DZ1', 'DZPLAN', 'PDZ', 1)");
		DataServiceDb.update("INSERT INTO T_S_KM_CHK_AFFIRM (C_IDEN, C_PLAN_CODE, C_DV_RESULT, N_CHECK_STATE) VALUES ('DZ1', 'DZPLAN', 'same', 1)");
		EConfirm confirm = new EConfirm();
		confirm.setC_PORT_CODE("PDZ");
		// The service is constructed directly rather than through the factory, and it gets only
		// the portfolio code.
		assertEquals(EConfirmService.Ck_RES_ENUM.CK_PASS, new EConfirmService().checkDuiZhang(confirm));
	}

	/** A portfolio below the portfolio layer (a unit-layer one) skips the tail-difference check instead of failing it. */
	@Test
	public void tailDifferenceIsNotRunBelowPortLayer() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcEConfirmServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// C_DV_PORT_CODE carries the layer, and UNIT_LAYER places PWC below the portfolio layer.
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_DV_PORT_CODE, D_BUILD, C_HDAY_CODE, N_CHECK_STATE)"
				+ " VALUES ('PWC', 'PWC', '单元组合', 'UNIT_LAYER', DATE '2023-01-03', 'CN', 1)");
		EConfirm confirm = new EConfirm();
		confirm.setC_PORT_CODE("PWC");
		confirm.setD_BIZ_DATE("2024-01-02");
		// CK_NO_EXE means the check was not run, which is a different answer from a failed check.
		assertEquals(EConfirmService.Ck_RES_ENUM.CK_NO_EXE, new EConfirmService().checkWeiCha(confirm));
	}
}
