/*
 * Seeds a portfolio, three display parameters of which two are ETF class, one portfolio-level
 * value and a vocabulary row, then queries the portfolio's operational parameters. The list holds
 * only ETF class parameters. Each value is the portfolio's own value where one exists, otherwise
 * the platform value. A separate call turns a value type code into its vocabulary name.
 */
package com.brabelor.etf.para.etfporduct.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.para.etfporduct.service.IEtfProductService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.coparam.pojo.OperationalParam;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * ETF营运参数：只列ETF类参数，组合设了值的取组合值，否则取平台值；值类型名取词汇。
 */
public class EtfProductServiceTest {

	private static IEtfProductService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfProductTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfProductService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('1', 'P1', 'PORT ONE', 1)");
			// CO_X is of class CO, so it must not appear. The two ETF rows carry platform values 1
			// and 2.
			st.executeUpdate("INSERT INTO T_S_DSP_PARA (C_IDEN, C_DSP_CODE, C_DSP_NAME, C_DSP_CLASS, C_DSP_GROUP_CODE, C_DSP_VALUE_TYPE, C_DV_PLAT_VALUE) VALUES "
					+ "('1', 'ETF_XJTD_JZ', 'XJTD', 'ETF', 'ETFG', 'VOC', '1'), ('2', 'ETF_BQ_TS', 'BQTS', 'ETF', 'ETFG', 'NUM', '2'), ('3', 'CO_X', 'OTHER', 'CO', 'COG', 'NUM', '5')");
			// Only ETF_BQ_TS has a portfolio value: 3, audited, for P1.
			st.executeUpdate("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE) VALUES ('1', 'P1', 'ETF_BQ_TS', '3', 1)");
			// The vocabulary row of type DSP_VALUE_TYPE gives NUM the display name NUMBER. VOC has
			// no such row.
			st.executeUpdate("INSERT INTO T_S_DV_VOC (C_IDEN, C_DV_CODE, C_DV_NAME, C_DV_TYPE) VALUES ('1', 'NUM', 'NUMBER', 'DSP_VALUE_TYPE')");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void etfParametersWithPortValueOverPlatformValue() throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "OperationalParam");
		cond.put("ARRAY_C_PORT_CODE", "P1");
		List<BasePojo> list = service.queryAcctParamList(cond);
		// Two rows are expected, because CO_X is filtered out by class.
		assertEquals(2, list.size());
		HashMap<String, String> values = new HashMap<String, String>();
		for (BasePojo p : list) {
			values.put(((OperationalParam) p).getC_DSP_CODE(), ((OperationalParam) p).getC_DV_PARAMS_VALUE());
		}
		// The portfolio value 3 replaces the platform value 2.
		assertEquals("3", values.get("ETF_BQ_TS"));
		// No portfolio value exists, so the platform value 1 is used.
		assertEquals("1", values.get("ETF_XJTD_JZ"));
		assertEquals("NUMBER", service.getDvTypeDisp("NUM"));
	}
}
