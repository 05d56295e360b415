package com.brabelor.data.ac.hjzjdetail.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.billinfo.pojo.BillInfo;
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
		BillInfo r0 = new BillInfo();
		// C_IDEN_RELA is the only field set, since it is the key the query filters on.
		r0.setC_IDEN_RELA("RELA1");
		list.add(r0);
		BillInfo r1 = new BillInfo();
		r1.setC_IDEN_RELA("RELA2");
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "com.brabelor.data.ac.billinfo.pojo.BillInfo");
		// Only r0 has RELA1, so exactly one row must come back.
		cond.put("ARRAY_C_IDEN_RELA", "RELA1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		BillInfo found = (BillInfo) rows.get(0);
		assertEquals("RELA1", found.getC_IDEN_RELA());
		
		// Without the filter both saved rows are counted, returned as the text "2".
		cond.remove("ARRAY_C_IDEN_RELA");
		assertEquals("2", service.queryDataTotal(cond));
	}
}
