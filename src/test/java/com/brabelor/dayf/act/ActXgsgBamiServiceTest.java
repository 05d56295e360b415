package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.bamiClearTrade.service.IIPOBamiService;
import com.brabelor.framework.api.service.YssServiceFactory;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 银行间新股中签经新股认购和申购服务记入交易数据后的核算（Act_TZJY_GP.xml 的 XGSG）：申购记中签金额的申购款，
 * 确认日即付款日的确认按中签金额由申购款转入成本（确认数据的清算款为零）。
 */
public class ActXgsgBamiServiceTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActXgsgBamiServiceTest");
		ActTestRows.items("XGSG", "XGSG_SQ", "XGSG_QR");
		ActTestRows.security("603002", "GP_A", "XSHG");
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('1', 'P001', 'AO_ZQ_HS_XGSGMS', 'XGYW_YHJSMS', 1, DATE '2023-01-01', DATE '2099-12-31')");
		// 中签500股，中签金额5000，1月4日交收
		DataServiceDb.update("INSERT INTO T_IM_OD_IPO_BALLOT (C_IDEN, D_SETTLE_DATE, C_SEC_CODE, C_PORT_CODE, C_TD_TYPE, C_SEC_MKT,"
				+ " N_SUB_AMOUNT, N_SUB_MONEY, C_DATA_ID, C_USER) VALUES ('B1', DATE '2024-01-04', '603002', 'P001', 'XGSG_QR', 'XSHG', 500, 5000, 'B1', 'sys')");
		assertEquals("success", YssServiceFactory.getInstance().createService(IIPOBamiService.class).insertDataToIPO("B1"));
	}

	@Test
	public void confirmationMovesTheSubscriptionIntoCost() throws Exception {
		assertEquals("XGSG_QR ZQQSK_SQK -1 0 5000;XGSG_QR ZQTZ_CB 1 500 5000;XGSG_SQ ZQQSK -1 0 5000;XGSG_SQ ZQQSK_SQK 1 0 5000;",
				ActTestRows.accounted("XGSG", "2024-01-04"));
	}
}
