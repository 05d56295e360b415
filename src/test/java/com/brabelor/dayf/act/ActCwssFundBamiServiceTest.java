/*
 * Sets up one open-ended fund holding by accounting a purchase confirmation dated yesterday, then
 * passes a redemption confirmation for today to IFundBamiService.insertDataToFund and checks the
 * voucher lines that ActTestRows.accounted returns for today. Dates come from the system clock, so
 * the data moves with the run date. Setup order matters: the redemption cost is split from the
 * holding left by yesterday's accounting.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.bamiClearTrade.service.IFundBamiService;
import com.brabelor.framework.api.service.YssServiceFactory;

import dataservice.service.impl.DataServiceDb;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 场外基金赎回确认经基金申赎服务记入交易数据后的核算（Act_CPXS.xml 的 CWSS_SHQR）：确认日按清算款借证券清算款-申请款，
 * 按昨日库存结转卖出成本，差额入投资收益；按确认数据取到账（AO_JJTZ_GG_SHCF 为 0）时同日以货币资金收回清算款。
 */
public class ActCwssFundBamiServiceTest {

	/**
	 * Today's date as yyyy-MM-dd, set in init and read by the test.
	 */
	private static String today;

	@BeforeClass
	public static void init() throws Exception {
		ActTestRows.init("ActCwssFundBamiServiceTest");
		ActTestRows.items("CWSS", "CWSS_QR", "CWSS_SHQR");
		ActTestRows.saleCostFromYesterdayStock();
		// AO_JJTZ_GG_SHCF is set to '0' for P001 over the whole period from 2023 to 2099.
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('2', 'P001', 'AO_JJTZ_GG_SHCF', '0', 1, DATE '2023-01-01', DATE '2099-12-31')");
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME, C_DA_CODE) VALUES ('1', 'JJ_KFS', '开放式基金', 'JJ_KFS')");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, C_DV_PI_MOD, N_CHECK_STATE)"
				+ " VALUES ('000001', '基金A', 'JJ_KFS', 'COTC', 'CNY', 'NETWORTH', 1)");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		today = format.format(new Date());
		// Yesterday is now minus 86400000 ms, i.e. 24 hours, formatted the same way.
		String yesterday = format.format(new Date(System.currentTimeMillis() - 86400000L));
		// 昨日申购确认 1000 份，成本 1010
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_SALE (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_DT_CODE, C_PORT_CODE, C_SEC_CODE,"
				+ " C_DC_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, D_TRADE, D_SETT_DUE, N_TD_MONEY, N_TD_AMOUNT, N_SETT_MONEY_DUE,"
				+ " C_CA_CODE_SETT_DUE, N_CHECK_STATE) VALUES ('Y1', '[root]', 'CWSS', 'CWSS_SG', 'CWSS_SGQR', 'P001', '000001', 'CNY', 'IC_TD',"
				+ " 'SS', 'PT', DATE '" + yesterday + "', DATE '" + yesterday + "', 1010, 1000, 1010, 'CA1', 1)");
		// Yesterday is accounted and checked before today's redemption is added, so a holding of
		// 1000 units at cost 1010 is there for the cost split.
		assertEquals("CWSS_QR ZQQSK -1 0 1010;CWSS_QR ZQTZ_CB 1 1000 1010;", ActTestRows.accounted("CWSS", yesterday));
		// 今日银行赎回确认 400 份，赎回金额 420，赎回费 2，清算款 418
		DataServiceDb.update("INSERT INTO T_IM_OD_OPENFUND_BALLOT (C_IDEN, D_TRADE, D_SETT_DUE, C_TD_NO, C_PORT_CODE, C_SEC_CODE, C_SEC_NAME,"
				+ " C_DT_CODE, N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, N_FEE_MONEY_SH) VALUES ('F1', CURRENT_DATE, CURRENT_DATE, 'N1', 'P001',"
				+ " '000001', '基金A', 'CWSS_SHQR', 400, 420, 418, 2)");
		// The ballot row F1 is moved into trade data by its id; the service answers with the
		// string 'success'.
		assertEquals("success", YssServiceFactory.getInstance().createService(IFundBamiService.class).insertDataToFund("F1"));
	}

	@Test
	public void redemptionConfirmationCarriesCostAndSettlesTheSameDay() throws Exception {
		// 卖出成本 = 1010 × 400 ÷ 1000 = 404，投资收益 = 418 - 404 = 14（贷方）
		// 清算款借贷同额，分录按文本排序后比较
		String[] rows = ActTestRows.accounted("CWSS", today).split(";");
		// String sorting puts '-1' before '1' because '-' sorts before '1', which fixes the order
		// of the two ZQQSK_SQK lines; split drops the trailing empty piece, so the joined text has
		// no final semicolon.
		Arrays.sort(rows);
		assertEquals("CWSS_SHQR HBZJ 1 0 418;CWSS_SHQR TZSY -1 0 14;CWSS_SHQR ZQQSK_SQK -1 0 418;CWSS_SHQR ZQQSK_SQK 1 0 418;"
				+ "CWSS_SHQR ZQTZ_CB -1 400 404", String.join(";", rows));
	}
}
