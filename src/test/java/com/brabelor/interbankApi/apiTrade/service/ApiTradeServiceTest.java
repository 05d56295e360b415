package com.brabelor.interbankApi.apiTrade.service;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.interbankApi.apiTradeRemind.service.IApiTradeRemindService;
import com.brabelor.pub.util.TestRows;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

/**
 * Interbank API trades: the code conversion of a scene, marking errors, deleting by execution id, and the
 * reminder panel's counts per receipt time.
 */
public class ApiTradeServiceTest {

	private static IApiTradeService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:jrApiTrade;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_D_OD_API (C_IDEN, EXECID, MKTINDCT, C_RECEIPTTIME, STATE) VALUES ('AT1', 'AE1', '4', '20240105', '0'), "
				+ "('AT2', 'AE2', '6', '20240105', '1'), ('AT3', 'AE3', '9', '20240105', '-1'), ('AT4', 'AE4', '1', '20240106', '0')",
				"INSERT INTO T_V_D_GROUP (C_IDEN, C_GROUP_CODE, C_DV_SCENE) VALUES ('AG1', 'AG', 'AT_SCENE')",
				"INSERT INTO T_V_D_GROUP_DETAIL (C_IDEN, C_GROUP_CODE, C_S_CODE, C_T_CODE) VALUES "
						+ "('AD1', 'AG', 'CFETS', 'XSHG'), ('AD2', 'AG', 'OTHER', 'XSHE')");
		service = YssServiceFactory.getInstance().createService(IApiTradeService.class);
	}

	@Test
	public void conversionErrorMarkAndDelete() throws Exception {
		assertEquals(Arrays.asList("XSHG"), service.getDataListConvert("CFETS", "AT_SCENE"));
		service.updateErrorStatus("AE1,AE2", "格式错误");
		assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_D_OD_API WHERE C_ERROR = '格式错误'"));

		ApiTrade trade = new ApiTrade();
		trade.setC_ExecID("AE4");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(trade);
		service.deletDataByTdNo(list);
		assertEquals(0, TestRows.count("SELECT COUNT(*) FROM T_D_OD_API WHERE EXECID = 'AE4'"));
	}

	@Test
	public void reminderCountsTradesOfEachReceiptTime() throws Exception {
		IApiTradeRemindService remind = YssServiceFactory.getInstance().createService(IApiTradeRemindService.class);
		// receipt time / all / waiting (state 0 and -1) / done / state 0
		assertEquals("20240105/3/2/1/1|", remind.refreshRemindPanel().split("(?<=\\|)")[0]);
	}
}
