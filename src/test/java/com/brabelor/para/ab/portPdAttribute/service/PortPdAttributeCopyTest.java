/*
 * Seeds two AU_OPER attribute rows for P001 with N_CHECK_STATE 1, copies P001's attributes to P003
 * with PortPdAttributeCopyService and reads P003's rows back. Each source row must produce one
 * copy that keeps its data code and operation type.
 */
package com.brabelor.para.ab.portPdAttribute.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ab.portPdAttribute.service.impl.PortPdAttributeCopyService;
import com.brabelor.pub.util.TestRows;

import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 组合产品属性复制：参照组合的每条已审核属性各成一条。
 */
public class PortPdAttributeCopyTest {

	@Test
	public void everyApprovedRowIsCopied() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiPortPdCopy;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_P_AB_PORT_PD (C_IDEN, C_PORT_CODE, C_OPER_TYPE, C_PLAN_TYPE, C_DAT_CODE, N_CHECK_STATE) VALUES "
				+ "('1', 'P001', 'OPER_A', 'AU_OPER', 'D1', 1), ('2', 'P001', 'OPER_B', 'AU_OPER', 'D2', 1)");
		// Source P001 and plan type AU_OPER, matching the seeded rows; the targets come as an
		// array that here holds only P003.
		new PortPdAttributeCopyService().copy("P001", new String[] { "P003" }, "AU_OPER", "CP1", "1");
		assertEquals("D1 OPER_A;D2 OPER_B;", rowsOfP003());
	}

	/**
	 * Lists P003's rows ordered by C_DAT_CODE, for example 'D1 OPER_A;D2 OPER_B;', so the check
	 * does not depend on insert order.
	 */
	private static String rowsOfP003() throws Exception {
		StringBuilder rows = new StringBuilder();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT C_DAT_CODE, C_OPER_TYPE FROM T_P_AB_PORT_PD"
				+ " WHERE C_PORT_CODE = 'P003' ORDER BY C_DAT_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(';');
			}
		} finally {
			pool.releaseConnection(conn);
		}
		return rows.toString();
	}
}
