/*
 * Seeds four ETF rows to check the two type tests, which return "1" or "0" as strings. Separately,
 * it saves settlement rows and reads them back by portfolio under two audit filters. The ETF_5
 * test needs an audited row of that type, and the ETF_4 test also depends on the market code.
 */
package com.brabelor.etf.para.etfjz.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.para.etfjz.pojo.EtfJz;
import com.brabelor.etf.para.etfjz.service.IEtfJzService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ETF交收参数：保存后按组合读回（默认只读已审核），以及恒基/港股通类型的判断。
 */
public class EtfJzServiceTest {

	private static IEtfJzService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfJzTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfJzService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			String etf = "INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_ETF_TYPE, C_MKT_CODE, N_CHECK_STATE) VALUES ";
			st.executeUpdate(etf + "('1', 'HJ1', 'ETF_5', 'XSHG', 1)");
			// HJ0 matches HJ1 except that its check state is 0, so it is unaudited.
			st.executeUpdate(etf + "('2', 'HJ0', 'ETF_5', 'XSHG', 0)");
			st.executeUpdate(etf + "('3', 'GG1', 'ETF_4', 'HKCG', 1)");
			// GG0 matches GG1 except that its market is XSHG rather than HKCG.
			st.executeUpdate(etf + "('4', 'GG0', 'ETF_4', 'XSHG', 1)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void etfTypeChecksNeedAuditedRowOfTheType() throws Exception {
		// Only HJ1, audited and of type ETF_5, yields "1". GG1 is audited but of another type.
		assertEquals("1", service.isHJLX("HJ1"));
		assertEquals("0", service.isHJLX("HJ0"));
		assertEquals("0", service.isHJLX("GG1"));
		// GG1 yields "1" and GG0 yields "0", so the market code decides between these two ETF_4
		// rows.
		assertEquals("1", service.isGGT("GG1"));
		assertEquals("0", service.isGGT("GG0"));
	}

	@Test
	public void savedSettRowsReadBackByPortAndAuditState() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		for (String port : new String[] { "JZ1", "JZ2" }) {
			EtfJz jz = new EtfJz();
			jz.setC_PORT_CODE(port);
			jz.setC_DT_CODE("ETFXS_SG");
			jz.setN_SETT(2);
			list.add(jz);
		}
		service.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "EtfJz");
		cond.put("ARRAY_C_PORT_CODE", "JZ1");
		// SearchAll, passed as its own key, returns the saved JZ1 row even though it is unaudited.
		// JZ2 is filtered out by portfolio.
		cond.put("SearchAll", "1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		assertEquals(2, ((EtfJz) rows.get(0)).getN_SETT());
		cond.remove("SearchAll");
		// With SearchAudit the same query finds nothing, because saving leaves the row unaudited.
		cond.put("SearchAudit", "1");
		assertEquals(0, service.queryByCondition(cond).getDataList().size());
	}
}
