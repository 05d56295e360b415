/*
 * Runs equity info against an H2 in-memory database through IAssEquService. The first test writes
 * three equities with insertEquity on a connection it takes from the pool named dbservice001 and
 * commits itself, then queries by port and by ex-right start date. The second inserts through
 * insert, audits one row and reads the unfiltered list to find where the audited row lands. Both
 * tests share the database, so the unfiltered list also holds rows left by the other test.
 */
package com.brabelor.para.ab.assequ.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ab.assequ.pojo.AssEqu;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 权益信息：在调用者的连接中写入（提交由调用者），按组合与除权日区间查回。
 */
public class AssEquServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiAssEqu;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * Each equity is of type AE_FH; its ex-right date is parsed as yyyy-MM-dd, and the money is
	 * kept as a string.
	 */
	private static AssEqu equ(String port, String day, String money) throws Exception {
		AssEqu e = new AssEqu();
		e.setC_PORT_CODE(port);
		e.setC_DS_CODE("AE_FH");
		e.setD_EXR(DateUtil.stringtoDate(day, "yyyy-MM-dd"));
		e.setN_EQU_MONEY(money);
		return e;
	}

	@Test
	public void equitiesWrittenInTheCallersConnectionAreQueriedByPortAndDay() throws Exception {
		IAssEquService service = YssServiceFactory.getInstance().createService(IAssEquService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(equ("P001", "2024-03-01", "50000"));
		list.add(equ("P001", "2024-06-01", "30000"));
		list.add(equ("P002", "2024-06-01", "10"));
		DbPool pool = DbPoolFactory.getInstance().getPool("dbservice001");
		Connection conn = pool.getConnection();
		try {
			// With autocommit off, nothing written by insertEquity is kept unless the commit below
			// runs.
			conn.setAutoCommit(false);
			service.insertEquity(list, conn);
			conn.commit();
			// Autocommit is restored before the connection goes back to the pool.
			conn.setAutoCommit(true);
		} finally {
			pool.releaseConnection(conn);
		}

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "AssEqu");
		cond.put("ARRAY_C_PORT_CODE", "P001");
		// P001 holds two of the three rows; P002's is left out, and the total comes back as a
		// string.
		assertEquals("2", service.queryDataTotal(cond));
		// A start of 2024-04-01 drops the March row and keeps only the June one, worth 30000.
		cond.put("D_EXR_START", "2024-04-01");
		List<BasePojo> found = service.queryByCondition(cond).getDataList();
		assertEquals(1, found.size());
		assertEquals("30000", ((AssEqu) found.get(0)).getN_EQU_MONEY());
	}

	@Test
	public void theUnfilteredListPutsAuditedEquitiesLast() throws Exception {
		IAssEquService service = YssServiceFactory.getInstance().createService(IAssEquService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(equ("P003", "2024-07-01", "70"));
		list.add(equ("P003", "2024-08-01", "80"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "AssEqu");
		List<BasePojo> all = service.queryByCondition(cond).getDataList();
		List<BasePojo> audit = new ArrayList<BasePojo>();
		for (BasePojo p : all) {
			if ("70".equals(((AssEqu) p).getN_EQU_MONEY())) {
				audit.add(p);
			}
		}
		// Audits only the row worth 70; the row worth 80 stays unaudited.
		service.auditById(audit);

		all = service.queryByCondition(cond).getDataList();
		// With no filter, the audited row must come last in the list.
		assertEquals("70", ((AssEqu) all.get(all.size() - 1)).getN_EQU_MONEY());
	}
}
