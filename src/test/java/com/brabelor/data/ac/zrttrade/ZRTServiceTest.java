/*
 * Saves two trade rows through the ZRT service, using the EtfMainTrade pojo, and reads them back.
 * The port-code filter must return only the P001 row with its trade type, and the unfiltered count
 * must be two. Setup sets the database URL property, starts the framework and then asks the
 * factory for the service, in that order.
 */
package com.brabelor.data.ac.zrttrade;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows saved through the service come back from its own query, filtered by their C_PORT_CODE.
 */
public class ZRTServiceTest {

	private static IZRTService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZRTServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The service is created only after Application.init has run.
		service = YssServiceFactory.getInstance().createService(IZRTService.class);
	}

	@Test
	public void savedRowsComeBackByTheirKey() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		EtfMainTrade r0 = new EtfMainTrade();
		r0.setC_SETT_ORG("ORG1");
		r0.setC_HGLL("HGLL1");
		r0.setC_IDEN_RELA("RELA1");
		r0.setN_FEE_MONEY("100.5");
		r0.setID_D_AC_TD_IVT_SUB("SUB1");
		r0.setC_TD_TYPE("TYPE1");
		r0.setC_PORT_CODE("P001");
		list.add(r0);
		EtfMainTrade r1 = new EtfMainTrade();
		r1.setC_SETT_ORG("ORG2");
		r1.setC_HGLL("HGLL2");
		r1.setC_IDEN_RELA("RELA2");
		r1.setN_FEE_MONEY("200.25");
		r1.setID_D_AC_TD_IVT_SUB("SUB2");
		r1.setC_TD_TYPE("TYPE2");
		r1.setC_PORT_CODE("P002");
		list.add(r1);
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		// dataClass names the pojo by its full class name, and the rows that come back are cast to
		// EtfMainTrade.
		cond.put("dataClass", "com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade");
		cond.put("ARRAY_C_PORT_CODE", "P001");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		EtfMainTrade found = (EtfMainTrade) rows.get(0);
		assertEquals("P001", found.getC_PORT_CODE());
		assertEquals("TYPE1", found.getC_TD_TYPE());
		// With the port filter removed only dataClass is left, so the total counts both rows and
		// comes back as the String "2".
		cond.remove("ARRAY_C_PORT_CODE");
		assertEquals("2", service.queryDataTotal(cond));
	}
}
