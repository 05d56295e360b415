/*
 * Checks Getrecentdetaildata on three FIFO detail services (IFifoChaDetailService,
 * IFifoCalAccDetailService and IFifoPortIvDetailService), which share one signature: port, date,
 * C_DV_INVEST_CLS, issue mode, C_DT_CODE, C_DTA_CODE and security. Each answers the detail with
 * the latest trade date up to the given date. Between rows on the same day, N_ORDER decides.
 */
package com.brabelor.fina.report.fifobalchadetail;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

/**
 * FIFO ledger details: the latest detail of a security up to the accounting date.
 */
public class FifoChaDetailServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FifoChaDetailServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		String cols = "INSERT INTO T_D_AI_FIFOBAL_DETAIL (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, C_TD_NO, C_DT_CODE, N_MOUNT, "
				+ "N_COST, N_MOUNT_BAL, N_COST_BAL, N_ORDER, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_RELA_CODE) VALUES ";
		// Three details of S1 in port FD01 with rising dates and N_ORDER; the cost balance runs
		// 10000, 15100 and 12100.
		TestRows.sql(cols + "('FD1', 'FD01', 'S1', DATE '2024-01-02', 'T1', 'DT', 100, 10000, 100, 10000, 1, 'IC', 'DTA', 'IM', 'M1')",
				cols + "('FD2', 'FD01', 'S1', DATE '2024-01-05', 'T2', 'DT', 50, 5100, 150, 15100, 2, 'IC', 'DTA', 'IM', 'M1')",
				cols + "('FD3', 'FD01', 'S1', DATE '2024-01-09', 'T3', 'DT', -30, -3000, 120, 12100, 3, 'IC', 'DTA', 'IM', 'M2')");
	}

	@Test
	public void latestDetailUpToTheDateThroughEachDetailService() {
		IFifoChaDetailService cha = YssServiceFactory.getInstance().createService(IFifoChaDetailService.class);
		// Up to 2024-01-06, T3 on 01-09 is excluded, which leaves T2 on 01-05 with a cost balance
		// of 15100.
		FifoSubData d = cha.Getrecentdetaildata("FD01", "2024-01-06", "IC", "IM", "DT", "DTA", "S1");
		assertEquals("T2", d.getC_TD_NO());
		assertEquals(15100, d.getN_COST_BAL().doubleValue(), 0.001);

		IFifoCalAccDetailService cal = YssServiceFactory.getInstance().createService(IFifoCalAccDetailService.class);
		assertEquals("T3", cal.Getrecentdetaildata("FD01", "2024-01-31", "IC", "IM", "DT", "DTA", "S1").getC_TD_NO());
		IFifoPortIvDetailService iv = YssServiceFactory.getInstance().createService(IFifoPortIvDetailService.class);
		// The date 2024-01-01 comes before every detail; the answer is still an object, with an
		// empty C_TD_NO rather than null.
		assertEquals("", iv.Getrecentdetaildata("FD01", "2024-01-01", "IC", "IM", "DT", "DTA", "S1").getC_TD_NO());
	}

	@Test
	public void latestDetailOfTheSecurityWhenAnotherSecurityTradedLater() throws Exception {
		// Port FD02 keeps these rows out of FD01's answers whichever test runs first. T4 and T5
		// share 2024-01-02 with N_ORDER 2 and 1, and T6 is later but belongs to S2.
		TestRows.sql("INSERT INTO T_D_AI_FIFOBAL_DETAIL (C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, C_TD_NO, C_DT_CODE, N_ORDER, "
				+ "C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE) VALUES ('FD4', 'FD02', 'S1', DATE '2024-01-02', 'T4', 'DT', 2, 'IC', 'DTA', 'IM'),"
				+ " ('FD5', 'FD02', 'S1', DATE '2024-01-02', 'T5', 'DT', 1, 'IC', 'DTA', 'IM'),"
				+ " ('FD6', 'FD02', 'S2', DATE '2024-01-08', 'T6', 'DT', 3, 'IC', 'DTA', 'IM')");
		IFifoChaDetailService cha = YssServiceFactory.getInstance().createService(IFifoChaDetailService.class);
		// T4 wins: T6 is filtered out by its security, and on the shared day the higher N_ORDER
		// counts as latest.
		assertEquals("T4", cha.Getrecentdetaildata("FD02", "2024-01-31", "IC", "IM", "DT", "DTA", "S1").getC_TD_NO());
	}
}
