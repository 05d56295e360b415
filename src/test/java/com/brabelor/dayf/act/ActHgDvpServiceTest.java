/*
 * Seeds one seven-day bank reverse repo dated today and has the DVP service turn it into trade
 * data. It then checks, through ActTestRows.accounted, the vouchers booked on the trade day and on
 * the settlement day seven days later. The trade must carry today's date, because the service
 * reads only the current day's raw trades.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.bamiClearTrade.service.IDVPBamiService;
import com.brabelor.framework.api.service.YssServiceFactory;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.time.LocalDate;

/**
 * 银行间DVP逆回购经证券交易（DVP）服务记入交易数据后的核算（Act_TZJY_HG.xml）：首期与到期两笔同记成交日期，
 * 首期于成交日核算，到期于实际交收日核算。
 */
public class ActHgDvpServiceTest {

	/** 服务只取当日的原始成交数据 */
	private static final LocalDate TODAY = LocalDate.now();

	@BeforeClass
	public static void init() throws Exception {
		ActTestRows.init("ActHgDvpServiceTest");
		ActTestRows.items("HGJY", "HGJY_NHG_SQ", "HGJY_NHG_DQ");
		DataServiceDb.update("INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NAME, C_MKT_NO, N_CHECK_STATE) VALUES ('1', 'XCFE', '银行间', 'CY', 1)");
		// 7天逆回购：成交1000000，利息700，首次交收日为到期日
		DataServiceDb.update("INSERT INTO T_IM_OD_TRADE_BANK (C_IDEN, C_TD_TYPE, C_PORT_CODE, C_SEC_CODE, C_SEC_NAME, C_DT_CODE, C_DV_INVEST_CLS,"
				+ " D_TRADE, N_TD_AMOUNT, N_INCOME, N_TD_MONEY, D_SETT_FIRST, D_SETT_DUE, C_TD_NO, C_COUNTERPART, C_USER)"
				+ " VALUES ('1', 'HGJY', 'P001', '007 R', 'R007', 'HGJY_NHG', 'IC_TD', DATE '" + TODAY + "', 10000, 700, 1000000,"
				+ " DATE '" + TODAY.plusDays(7) + "', DATE '" + TODAY.plusDays(7) + "', 'TH1', 'CP1', 'sys')");
		// The service must return "success" before the check-state update below runs, because that
		// update is meant to cover the security rows the service creates.
		assertEquals("success", YssServiceFactory.getInstance().createService(IDVPBamiService.class).bankDataToDvp(""));
		// 服务新建的回购品种待复核
		DataServiceDb.update("UPDATE T_P_SV_SEC_BASE SET N_CHECK_STATE = 1");
	}

	@Test
	public void maturityIsBookedOnItsSettlementDay() throws Exception {
		// On the trade day only the first leg appears: 10000 units and 1000000 on two lines with
		// opposite directions. At maturity the 1000000 principal plus the 700 interest gives the
		// 1000700 line.
		assertEquals("HGJY_NHG_SQ MRFSJRZC 1 10000 1000000;HGJY_NHG_SQ ZQQSK -1 0 1000000;", ActTestRows.accounted("HGJY", TODAY.toString()));
		assertEquals("HGJY_NHG_DQ LXSR_ZQ -1 0 700;HGJY_NHG_DQ MRFSJRZC -1 10000 1000000;HGJY_NHG_DQ ZQQSK 1 0 1000700;",
				ActTestRows.accounted("HGJY", TODAY.plusDays(7).toString()));
	}
}
