/*
 * Builds one MarketPricePojo for security 240001 with quote date 2024-01-02 and term info 3M. It
 * saves the pojo for port P001 on 2024-01-03 through AdmValueMP, on a pooled connection, and reads
 * the row back. The quote date differs from the save date, so any mix-up between the two shows in
 * the result.
 */
package com.brabelor.dayf.act.valuePara.mp;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * 估值行情（AdmValueMP）：生成的估值价格写入 T_D_AI_VAL_PR。
 */
public class AdmValueMPTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:admValueMPTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void savedPriceKeepsQuoteDateAndSwapInfoInTheirColumns() throws Exception {
		MarketPricePojo mp = new MarketPricePojo();
		mp.setSecCode("240001");
		mp.setHqyrq(YssFun.toDate("2024-01-02"));
		mp.setHyzqXx("3M");
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			AdmValueMP valueMp = new AdmValueMP();
			valueMp.setDbConn(conn);
			valueMp.saveList(Collections.singletonList(mp), "P001", YssFun.toDate("2024-01-03"));
			// D_HQYRQ must hold the pojo's quote date and C_HYZQXX its term info.
			try (ResultSet rs = conn.createStatement().executeQuery("SELECT D_HQYRQ, C_HYZQXX FROM T_D_AI_VAL_PR WHERE C_VAL_PR_CODE = '240001'")) {
				rs.next();
				// Formatting the date as yyyy-MM-dd keeps the comparison free of time-of-day and
				// time-zone text.
				assertEquals("2024-01-02 3M", YssFun.formatDate(rs.getDate(1), "yyyy-MM-dd") + " " + rs.getString(2));
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}
}
