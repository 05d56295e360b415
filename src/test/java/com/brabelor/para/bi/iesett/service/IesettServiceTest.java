/*
 * Seeds a portfolio and a fee with plain SQL, then saves settings for one function code twice with
 * insertall. The second save must replace the first. queryAllByFunCode must fill portfolio and fee
 * names from the seeded tables where they exist, and deleteall must empty the function's settings.
 */
package com.brabelor.para.bi.iesett.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.para.bi.iesett.pojo.Iesett;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 运营收支设置：保存即整批替换，查询带出组合与费用名称。
 */
public class IesettServiceTest {

	private static IiesettService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiIesett;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IiesettService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// Only P001 and F01 get names. P002 and F02 have no rows here, so the P002 setting
			// comes back without a portfolio name.
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME) VALUES ('1','P001','Fund one')");
			st.executeUpdate("INSERT INTO T_P_BI_IE (C_IDEN, C_FEE_CODE, C_FEE_NAME) VALUES ('1','F01','Audit fee')");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	private static Iesett sett(String port, String fee) {
		Iesett s = new Iesett();
		s.setC_FUN_CODE("hbjjWfBook");
		s.setC_PORT_CODE(port);
		s.setC_FEE_CODE(fee);
		return s;
	}

	@Test
	public void saveReplacesTheSettingsAndQueryNamesThem() throws Exception {
		List<BasePojo> first = new ArrayList<BasePojo>();
		first.add(sett("P009", "F09"));
		// The P009 row from this first save must be gone after the second insertall, leaving two
		// rows.
		service.insertall(first);
		List<BasePojo> second = new ArrayList<BasePojo>();
		second.add(sett("P001", "F01"));
		second.add(sett("P002", "F02"));
		service.insertall(second);

		List<Iesett> found = service.queryAllByFunCode("hbjjWfBook");
		assertEquals(2, found.size());
		// Rows are told apart by portfolio code, so the checks do not depend on the order they
		// come back in.
		for (Iesett s : found) {
			if ("P001".equals(s.getC_PORT_CODE())) {
				assertEquals("Fund one", s.getC_PORT_NAME());
				assertEquals("Audit fee", s.getC_FEE_NAME());
			} else {
				assertEquals("P002", s.getC_PORT_CODE());
				assertEquals(null, s.getC_PORT_NAME());
			}
		}

		// Deleting the second batch leaves no settings for the function code.
		service.deleteall(second);
		assertEquals(0, service.queryAllByFunCode("hbjjWfBook").size());
	}
}
