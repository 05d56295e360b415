/*
 * Checks that a code-conversion parameter is listed with the name of its dictionary item, and that
 * updateConds changes its value and logical operator in place. init seeds the dictionary row for
 * SBLSHGZ through a pooled JDBC connection, released in finally. The parameter itself is saved
 * with only its item code.
 */
package com.brabelor.data.mp.secTransferPara.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabelor.data.mp.secTransferPara.pojo.SecTransferPara;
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
 * Code-conversion parameters: listed against the dictionary item SBLSHGZ, changed by updateConds.
 */
public class SecTransferParaServiceTest {

	private static ISecTransferParaService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:SecTransferParaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(ISecTransferParaService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_S_DV_VOC (C_IDEN, C_DV_CODE, C_DV_NAME) VALUES ('V1', 'SBLSHGZ', '申报流水号规则')");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void updateCondsChangesTheItemListedForTheDictionaryCode() throws Exception {
		SecTransferPara p = new SecTransferPara();
		p.setC_ITEM_CODE("SBLSHGZ");
		p.setC_ITEM_VALUE("1");
		p.setC_LOGICAL_JUDGMENT("AND");
		// insert takes a single pojo here, not a list.
		service.insert(p);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecTransferPara");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		SecTransferPara row = (SecTransferPara) found.get(0);
		// C_ITEM_NAME was never set on the saved pojo, so this value can only come from the seeded
		// dictionary row matched by item code.
		assertEquals("申报流水号规则", row.getC_ITEM_NAME());
		assertEquals("1", row.getC_ITEM_VALUE());

		row.setC_ITEM_VALUE("2");
		row.setC_LOGICAL_JUDGMENT("OR");
		List<BasePojo> changes = new ArrayList<BasePojo>();
		changes.add(row);
		// The returned string doubles as the assertion message, so a failure shows what
		// updateConds reported.
		String ret = service.updateConds(changes);
		assertTrue(ret, ret.contains("OK"));

		SecTransferPara after = (SecTransferPara) service.queryListByCondition(cond).get(0);
		assertEquals("2", after.getC_ITEM_VALUE());
		assertEquals("OR", after.getC_LOGICAL_JUDGMENT());
		// The id is the same before and after, which shows the row was changed in place rather
		// than deleted and inserted anew.
		assertEquals(row.getId(), after.getId());
	}
}
