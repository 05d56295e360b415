/*
 * Checks that the dictionary service refuses a period overlapping another period of the same
 * portfolio and business type. One test seeds touching periods and a second business type, tries
 * an overlap, then saves that period under another portfolio. The other tries a period inside only
 * the earlier of two rows and removes its rows afterwards.
 */
package com.brabelor.para.co.accountConvertDict.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.co.accountConvertDict.pojo.DictPojo;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Account conversion dictionary: periods of one business type and portfolio must not overlap.
 */
public class DictServiceTest {

	private static IDictService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:DictServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IDictService.class);
	}

	@Test
	public void overlappingPeriodIsRefused() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		// 2024-06-30 and 2024-07-01 touch but do not overlap, and the ZQ row shares GP dates under
		// another business type, so all three are accepted.
		rows.add(row("D001", "GP", "2024-01-01", "2024-06-30"));
		rows.add(row("D001", "GP", "2024-07-01", "2024-12-31"));
		rows.add(row("D001", "ZQ", "2024-03-01", "2024-12-31"));
		service.insert(rows);
		try {
			// 2024-06-15 to 2024-07-15 overlaps both GP rows of D001.
			service.insert(listOf(row("D001", "GP", "2024-06-15", "2024-07-15")));
			fail("an overlapping period must be refused");
		} catch (DataAccessException expected) {
			// refused
		}
		// another portfolio may use the same period
		service.insert(listOf(row("D002", "GP", "2024-06-15", "2024-07-15")));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "DictPojo");
		// Three seeded rows plus the D002 row give 4; the refused row must not be stored, and the
		// other test deletes its D003 rows, so the count holds in either run order.
		assertEquals(4, service.queryListByCondition(cond).size());
	}

	@Test
	public void periodOverlappingOnlyAnEarlierRowIsRefused() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(row("D003", "GP", "2024-01-01", "2024-06-30"));
		rows.add(row("D003", "GP", "2024-07-01", "2024-12-31"));
		service.insert(rows);
		try {
			// March 2024 lies inside the first D003 row only, before the second one starts.
			service.insert(listOf(row("D003", "GP", "2024-03-01", "2024-03-31")));
			fail("a period overlapping the first row must be refused");
		} catch (DataAccessException expected) {
			// refused
		} finally {
			Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
			try {
				// Plain SQL removes the D003 rows so they cannot change the other test's count;
				// the inner finally returns the connection even if the delete throws.
				conn.createStatement().executeUpdate("DELETE FROM T_P_CO_TD_ACC_CONVERT WHERE C_PORT_CODE = 'D003'");
			} finally {
				DbPoolFactory.getInstance().getPool().releaseConnection(conn);
			}
		}
	}

	private static List<BasePojo> listOf(BasePojo p) {
		List<BasePojo> l = new ArrayList<BasePojo>();
		l.add(p);
		return l;
	}

	private static DictPojo row(String port, String busi, String begin, String end) {
		DictPojo r = new DictPojo();
		r.setC_PORT_CODE(port);
		r.setC_BUSI_TYPE(busi);
		r.setD_BEGIN(begin);
		r.setD_END(end);
		return r;
	}
}
