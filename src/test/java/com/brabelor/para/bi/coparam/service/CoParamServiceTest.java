/*
 * Seeds port P001 and three PUB parameters: AO_ROUND (plat value 2) and AO_TAX (plat value T1) of
 * class AO, and CO_DAYS of class CO. A public setting under port code " " gives AO_ROUND the value
 * 4. The first test lists class AO for an existing and an unknown port through ICoParamService.
 * The second saves CO_DAYS for P001 through CoParamDao and checks the table keeps a single updated
 * row. The third reads parameters by keys through IDspParamDataService.
 */
package com.brabelor.para.bi.coparam.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.coparam.dao.CoParamDao;
import com.brabelor.para.bi.coparam.dao.CoParamSqlBuilder;
import com.brabelor.para.bi.coparam.pojo.OperationalParam;
import com.brabelor.para.bi.coparam.pojo.OperationalParamQuery;

import dataservice.service.IDspParamDataService;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公共参数（V_S_DSP_PARA 的 PUB 组）：组合存在时列出，平台值被公共设置（组合代码为空格）覆盖。
 */
public class CoParamServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiCoParam;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Without a port row, the list for a port is empty, as the P404 query below shows.
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('1','P001','Fund one',1)");
			st.executeUpdate("INSERT INTO T_S_DSP_PARA (C_IDEN, C_DSP_CODE, C_DSP_NAME, C_DSP_CLASS, C_DSP_GROUP_CODE, C_DSP_GROUP_NAME, C_DSP_VALUE_TYPE, C_DV_PLAT_VALUE, N_ORDER) "
					+ "VALUES ('1','AO_ROUND','Rounding','AO','PUB','公共','NUM','2',1)");
			st.executeUpdate("INSERT INTO T_S_DSP_PARA (C_IDEN, C_DSP_CODE, C_DSP_NAME, C_DSP_CLASS, C_DSP_GROUP_CODE, C_DSP_GROUP_NAME, C_DSP_VALUE_TYPE, C_DV_PLAT_VALUE, N_ORDER) "
					+ "VALUES ('2','AO_TAX','Tax way','AO','PUB','公共','VOC','T1',2)");
			st.executeUpdate("INSERT INTO T_S_DSP_PARA (C_IDEN, C_DSP_CODE, C_DSP_NAME, C_DSP_CLASS, C_DSP_GROUP_CODE, C_DSP_GROUP_NAME, C_DSP_VALUE_TYPE, C_DV_PLAT_VALUE, N_ORDER) "
					+ "VALUES ('3','CO_DAYS','Clear days','CO','PUB','公共','NUM','1',1)");
			// The port code of a single space marks the public setting.
			st.executeUpdate("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE) VALUES ('9',' ','AO_ROUND','4',1)");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void publicParametersOfAClassWithTheirSetValues() throws Exception {
		ICoParamService service = YssServiceFactory.getInstance().createService(ICoParamService.class);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "OperationalParamQuery");
		cond.put("C_DSP_CLASS", "AO");
		cond.put("ARRAY_C_PORT_CODE", "P001");
		// AO_ROUND and AO_TAX are of class AO, CO_DAYS is not, hence 2 rows.
		List<BasePojo> rows = service.queryListByCondition(cond);
		assertEquals(2, rows.size());
		HashMap<String, String> values = new HashMap<String, String>();
		for (BasePojo p : rows) {
			OperationalParamQuery q = (OperationalParamQuery) p;
			values.put(q.getC_DSP_CODE(), q.getC_DV_PARAMS_VALUE());
		}
		// The public setting 4 replaces the plat value 2.
		assertEquals("4", values.get("AO_ROUND"));
		// AO_TAX has no setting, so its plat value T1 stands.
		assertEquals("T1", values.get("AO_TAX"));

		// P404 has no row in T_P_AB_PORT, so nothing is listed.
		cond.put("ARRAY_C_PORT_CODE", "P404");
		assertEquals(0, service.queryListByCondition(cond).size());
	}

	@Test
	public void savingAParameterWithoutPortClassAgainUpdatesIt() throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			// Existing setting: P001, CO_DAYS, value 5, starting 2024-01-01.
			conn.createStatement().executeUpdate("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, D_BEGIN, N_CHECK_STATE) "
					+ "VALUES ('10','P001','CO_DAYS','5',DATE '2024-01-01',1)");
		} finally {
			pool.releaseConnection(conn);
		}
		OperationalParam p = new OperationalParam();
		p.setC_PORT_CODE("P001");
		p.setC_DSP_CODE("CO_DAYS");
		p.setC_DV_PARAMS_VALUE("6");
		// The port class is null, and the start date is the same as that of the existing row.
		p.setC_PORT_CLS_CODE(null);
		p.setStartUseDate(java.sql.Date.valueOf("2024-01-01"));
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(p);
		// Saves the parameter with the new value 6.
		new CoParamDao(pool, new CoParamSqlBuilder()).insertOrUpdate(list);
		// A second connection, taken again after the first one has been released.
		conn = pool.getConnection();
		try {
			ResultSet rs = conn.createStatement().executeQuery(
					"SELECT C_DV_PARAMS_VALUE FROM T_P_AO_PARAMS WHERE C_PORT_CODE = 'P001' AND C_DSP_CODE = 'CO_DAYS'");
			List<String> values = new ArrayList<String>();
			while (rs.next()) {
				values.add(rs.getString(1));
			}
			// Exactly one row, holding 6: the old row was updated rather than a second row added.
			assertEquals("[6]", values.toString());
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void parametersListedByTheirKeys() throws Exception {
		IDspParamDataService service = YssServiceFactory.getInstance().createService(IDspParamDataService.class);
		List<OperationalParam> found = service.getDataListByKeys(new String[] { "AO_TAX", "CO_DAYS" });
		List<String> codes = new ArrayList<String>();
		for (OperationalParam p : found) {
			codes.add(p.getC_DSP_CODE());
		}
		// Sorted because only the set of codes is asserted, not the order they come back in.
		java.util.Collections.sort(codes);
		assertEquals("[AO_TAX, CO_DAYS]", codes.toString());
	}
}
