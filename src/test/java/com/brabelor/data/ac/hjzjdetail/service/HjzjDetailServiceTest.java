/*
 * Inserts two detail rows, with keys RELA1 and RELA2, through the detail service. A query filtered
 * by ARRAY_C_IDEN_RELA must return only the RELA1 row with its security code. Without the filter,
 * the total count must be the string "2", which holds only because this class has its own
 * in-memory database and no other rows go into it.
 */
package com.brabelor.data.ac.hjzjdetail.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.hjzjdetail.pojo.HjzjDetail;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Detail rows saved through the service land in the detail table and come back from its own query,
 * filtered by their C_IDEN_RELA.
 */
public class HjzjDetailServiceTest {

	private static IHjzjDetailService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:HjzjDetailServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IHjzjDetailService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// r0 has a key and a security code; r1 has only a key.
		HjzjDetail r0 = new HjzjDetail();
		r0.setC_IDEN_RELA("RELA1");
		r0.setC_SEC_CODE("AU9999");
		list.add(r0);
		HjzjDetail r1 = new HjzjDetail();
		r1.setC_IDEN_RELA("RELA2");
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.hjzjdetail.pojo.HjzjDetail");
		cond.put("ARRAY_C_IDEN_RELA", "RELA1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		HjzjDetail found = (HjzjDetail) rows.get(0);
		assertEquals("RELA1", found.getC_IDEN_RELA());
		assertEquals("AU9999", found.getC_SEC_CODE());
		
		cond.remove("ARRAY_C_IDEN_RELA");
		// The count comes back as a string and covers both rows once the filter is removed.
		assertEquals("2", service.queryDataTotal(cond));
	}
}
