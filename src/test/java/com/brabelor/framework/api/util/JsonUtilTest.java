/*
 * Checks JsonUtil turning a JSON array into pojos and back with dates as yyyy-MM-dd text, and
 * SQLHandleUtil.sqlOverLongCondition turning comma-separated text into one JDBC array that H2's
 * UNNEST expands into rows.
 */
package com.brabelor.framework.api.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonUtilTest {

	/**
	 * c_DV_CON starts as an empty string, so an object without that key leaves "" rather than
	 * null.
	 */
	public static class Rela {
		private String c_DV_CON = "";
		private Date d_BEGIN;

		public String getC_DV_CON() {
			return c_DV_CON;
		}

		public void setC_DV_CON(String c_DV_CON) {
			this.c_DV_CON = c_DV_CON;
		}

		public Date getD_BEGIN() {
			return d_BEGIN;
		}

		public void setD_BEGIN(Date d_BEGIN) {
			this.d_BEGIN = d_BEGIN;
		}
	}

	@Test
	public void pojoListRoundTripWithDates() throws Exception {
		// The "unknown" key has no property on Rela, and the test expects it to be ignored rather
		// than fail. The second object has no d_BEGIN.
		String json = "[{\"c_DV_CON\":\"A\",\"d_BEGIN\":\"2024-03-05\",\"unknown\":1},{\"c_DV_CON\":\"B\"}]";
		List<Rela> list = JsonUtil.toList(json, Rela.class);
		assertEquals(2, list.size());
		assertEquals("A", list.get(0).getC_DV_CON());
		assertEquals("2024-03-05", YssFun.formatDate(list.get(0).getD_BEGIN()));
		// Writing the pojo to JSON and reading it back must keep the same date.
		Rela back = JsonUtil.toBean(JsonUtil.toString(list.get(0)), Rela.class);
		assertEquals("2024-03-05", YssFun.formatDate(back.getD_BEGIN()));
		Map<String, String> map = JsonUtil.toMap("{\"1\":\"x\"}", String.class, String.class);
		assertEquals("x", map.get("1"));
	}

	@Test
	public void overLongConditionBindsAsAnArray() throws Exception {
		// This is a plain H2 connection without the framework pool; the in-memory database lasts
		// only while it is open.
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:fuJsonUtilTest;MODE=Oracle")) {
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM UNNEST(?)");
			// "P1,P2,P3" becomes three array elements, read back in order.
			ps.setArray(1, SQLHandleUtil.sqlOverLongCondition("P1,P2,P3"));
			ResultSet rs = ps.executeQuery();
			StringBuilder values = new StringBuilder();
			while (rs.next()) {
				values.append(rs.getString(1)).append(';');
			}
			assertEquals("P1;P2;P3;", values.toString());
			// Empty text binds an array that yields no rows.
			ps.setArray(1, SQLHandleUtil.sqlOverLongCondition(""));
			rs = ps.executeQuery();
			assertEquals(false, rs.next());
		}
	}
}
