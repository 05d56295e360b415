/*
 * Seeds one portfolio with N_CHECK_STATE 1 and one with N_CHECK_STATE 0, plus two vocabulary
 * entries of types ASS and OPER, then inserts one attribute for each portfolio and checks the
 * service's lookups. getPortPojoList returns the attributed portfolios and filters by C_PORT_CODE
 * when that key is given. getPortNameDict keeps only P001. The vocabulary lookups resolve codes to
 * names and give an empty string for an unknown code.
 */
package com.brabelor.para.ab.portPdAttribute.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ab.portPdAttribute.pojo.PortPdAttribute;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 组合产品属性：已设置属性的组合、组合名称与词汇字典。
 */
public class PortPdAttributeServiceTest {

	private static IPortPdAttributeService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiPortPd;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IPortPdAttributeService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('1','P001','Fund one',1)");
			// P002 has N_CHECK_STATE 0, and it is the portfolio missing from getPortNameDict
			// below.
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('2','P002','Fund two',0)");
			st.executeUpdate("INSERT INTO T_S_DV_VOC (C_DV_CODE, C_DV_NAME, C_DV_TYPE, N_ORDER) VALUES ('ASS_FUND','Fund asset','ASS',1)");
			st.executeUpdate("INSERT INTO T_S_DV_VOC (C_DV_CODE, C_DV_NAME, C_DV_TYPE, N_ORDER) VALUES ('OPER_T1','Daily run','OPER',2)");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void attributesPortsAndDictionaries() throws Exception {
		PortPdAttribute a = new PortPdAttribute();
		a.setC_PORT_CODE("P001");
		a.setC_OPER_TYPE("OPER_T1");
		a.setC_PLAN_TYPE("AU_OPER");
		PortPdAttribute b = new PortPdAttribute();
		b.setC_PORT_CODE("P002");
		// b sets no operation type, yet it still counts as an attribute of P002 in the lookups
		// below.
		b.setC_PLAN_TYPE("AU_COLECT");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(a);
		list.add(b);
		service.insert(list);

		HashMap<String, String> byPort = new HashMap<String, String>();
		byPort.put("C_PORT_CODE", "P002");
		// Filtering by P002 leaves just b's row.
		assertEquals(1, service.getPortPojoList(byPort).size());
		// An empty condition returns both attributed portfolios.
		assertEquals(2, service.getPortPojoList(new HashMap<String, String>()).size());
		HashMap<String, String> names = service.getPortNameDict(new HashMap<String, String>());
		assertEquals(1, names.size());
		assertEquals("Fund one", names.get("P001"));

		// The vocabulary dictionary holds both seeded entries whatever their type, while
		// getAssetDict resolves the ASS code to its name.
		assertEquals(2, service.getVocabularyDict().size());
		assertEquals("Fund asset", service.getAssetDict().get("ASS_FUND"));
		assertEquals("Daily run", service.getZhbz("OPER_T1"));
		// An unknown code gives an empty string, not null.
		assertEquals("", service.getZhbz("NONE"));
	}
}
