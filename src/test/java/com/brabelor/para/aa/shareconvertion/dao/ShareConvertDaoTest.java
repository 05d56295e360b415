/*
 * Seeds one sell row with data flag H for P001 class A on 2024-03-01, then asks
 * ShareConvertDao.isExistHData about a matching conversion on that day and on 2024-03-05. The
 * first call must find the row and the second must not, which shows the lookup matches the exact
 * day.
 */
package com.brabelor.para.aa.shareconvertion.dao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.aa.shareconvertion.pojo.ShareConversion;
import com.brabelor.pub.util.TestRows;

import org.junit.Test;

/**
 * Share conversion: a manual share adjustment counts as manual data on its own day only.
 */
public class ShareConvertDaoTest {

	@Test
	public void manualAdjustmentHoldsOnlyOnItsDay() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:paShareConvertDao;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_D_AC_SELL_TA (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_DS_CODE, C_CONVERT_TYPE, C_DATA_IDF, D_SELL, N_CHECK_STATE)"
				+ " VALUES ('ST1', 'P001', 'A', 'TAXS_FETZ', 'ZSLX_DQ', 'H', DATE '2024-03-01', 1)");
		ShareConvertDao dao = new ShareConvertDao(DbPoolFactory.getInstance().getPool(), new ShareConvertSqlBuilder());
		ShareConversion conv = new ShareConversion();
		conv.setId("C1");
		conv.setC_PORT_CODE("P001");
		conv.setC_PORT_CLS_CODE("A");
		conv.setC_CONVERT_TYPE("ZSLX_DQ");
		// Portfolio, class and conversion type match the seeded row, so only the day differs
		// between the two calls.
		assertTrue(dao.isExistHData(conv, "2024-03-01", null));
		assertFalse(dao.isExistHData(conv, "2024-03-05", null));
	}
}
