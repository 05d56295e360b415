/*
 * Seeds portfolio relation rows and shareholder accounts, then asks the service for one
 * portfolio's customer numbers with their account names. Only RELA_CL_NUM relations of the given
 * portfolio are listed, and a name is filled only from an audited account.
 */
package com.brabelor.etf.para.etfstdrela.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabelor.etf.para.etfstdrela.pojo.EtfStdRela;
import com.brabelor.etf.para.etfstdrela.service.IEtfStdRelaService;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * ETF席位关联：组合的客户号（RELA_CL_NUM）取已审核股东账户的名称。
 */
public class EtfStdRelaServiceImplTest {

	private static IEtfStdRelaService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfStdRelaTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfStdRelaService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			// P1 has two RELA_CL_NUM rows, B001 and B002. B003 belongs to P2 and B004 has another
			// relation type, so neither should be listed.
			st.executeUpdate("INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_RELA_TYPE, C_RELA_CODE, N_CHECK_STATE) VALUES "
					+ "('1', 'P1', 'RELA_CL_NUM', 'B001', 1), ('2', 'P1', 'RELA_CL_NUM', 'B002', 1), ('3', 'P2', 'RELA_CL_NUM', 'B003', 1), ('4', 'P1', 'RELA_OTHER', 'B004', 1)");
			// B002's account has check state 0, so its name must not be used. B003 and B004 have
			// no account row.
			st.executeUpdate("INSERT INTO T_P_AB_SH_ACC (C_IDEN, C_SH_ACC_CODE, C_SH_ACC_NAME, N_CHECK_STATE) VALUES "
					+ "('1', 'B001', 'ACC ONE', 1), ('2', 'B002', 'ACC TWO', 0)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void customerNumbersOfPortWithAuditedAccountNames() throws Exception {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("C_PORT_CODE", "P1");
		List<EtfStdRela> list = service.queryCustomNumer(para);
		// Two entries, B001 and B002, are keyed below by C_TD_NO.
		assertEquals(2, list.size());
		HashMap<String, String> names = new HashMap<String, String>();
		for (EtfStdRela r : list) {
			names.put(r.getC_TD_NO(), r.getC_TD_NAME());
		}
		assertEquals("ACC ONE", names.get("B001"));
		// B002 is still listed but has no name, since its account is unaudited.
		assertNull(names.get("B002"));
	}
}
