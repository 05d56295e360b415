/*
 * Saves two fee rows through the service and reads them back with the service's own queries. A
 * query filtered by relation id must return only the matching row, with its fee code. A count
 * without that filter must see both rows. Setup points the framework at an H2 in-memory database
 * in Oracle mode that is named after this class.
 */
package com.brabelor.data.ac.zqzhfee.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.zqzhfee.pojo.ZqzhFee;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows saved through the service come back from its own query, filtered by their C_IDEN_RELA.
 */
public class ZqzhFeeServiceTest {

	private static IZqzhFeeService service;

	@BeforeClass
	public static void init() {
		// This is set before Application.init runs. DB_CLOSE_DELAY=-1 keeps the named in-memory
		// database open after its last connection closes, so the inserted rows are still there for
		// the queries.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZqzhFeeServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IZqzhFeeService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		ZqzhFee r0 = new ZqzhFee();
		r0.setC_IDEN_RELA("RELA1");
		r0.setC_FEE_CODE("CODE1");
		r0.setC_DC_CODE("CODE1");
		list.add(r0);
		ZqzhFee r1 = new ZqzhFee();
		r1.setC_IDEN_RELA("RELA2");
		r1.setC_FEE_CODE("CODE2");
		r1.setC_DC_CODE("CODE2");
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.zqzhfee.pojo.ZqzhFee");
		// A single relation id is given as a plain string under the ARRAY_ key. Only RELA1's row
		// is expected back.
		cond.put("ARRAY_C_IDEN_RELA", "RELA1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		ZqzhFee found = (ZqzhFee) rows.get(0);
		assertEquals("RELA1", found.getC_IDEN_RELA());
		assertEquals("CODE1", found.getC_FEE_CODE());
		// Dropping the filter leaves only dataClass, so the total covers both inserted rows.
		// queryDataTotal reports that count as the String "2".
		cond.remove("ARRAY_C_IDEN_RELA");
		assertEquals("2", service.queryDataTotal(cond));
	}
}
