package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brabelor.dayf.act.cfg.FilterConfigAnalyze;
import com.brabelor.dayf.act.control.validate.BusinessPreconditonProcess;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/**
 * 核算前置条件（actcheck/BusinessPreCondition.xml）：取投资交易表的交易业务要求组合当日在 T_D_AC_TRADE_IVT 有交易（会计账套验证）；
 * 过滤配置（filter/filterConfig.xml）无过滤业务。
 */
public class ActPreConditionTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActPreConditionTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DT_CODE, C_TD_TYPE, N_CHECK_STATE)"
				+ " VALUES ('T1', 'P001', DATE '2024-01-02', '010001', 'ZQJY_BUY', 'ZQJY', 1)");
	}

	private List<String> failedItems(String date) throws Exception {
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			BusinessPreconditonProcess process = new BusinessPreconditonProcess("P001", YssFun.toDate(date), conn);
			return process.startPreConditionProcess(Arrays.asList("RCJT_ZQ", "ZQJY", "GPJY", "ZCGZ_ZQ"));
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}

	@Test
	public void tradeBusinessesNeedTradesOfTheDay() throws Exception {
		assertEquals(Arrays.asList(), failedItems("2024-01-02"));
		// a day without trades leaves out the trade businesses, each once, in the configured order; accruals and valuation stay
		assertEquals(Arrays.asList("GPJY_BUY", "GPJY_SELL", "ZQJY_BUY", "ZQJY_FX", "ZQJY_SELL", "ZQJY_SH", "ZQJY_HS", "ZQJY_CQ"),
				failedItems("2024-01-03"));
	}

	@Test
	public void filterConfigurationLoadsWithoutFilters() {
		assertNotNull(FilterConfigAnalyze.newInstance().getFilterCondition());
		assertTrue(FilterConfigAnalyze.newInstance().getFilterBizMap().isEmpty());
	}
}
