/*
 * Checks investment-account mappings. insertAndDelete is expected to replace the mappings of each
 * port in its list while leaving other ports alone, and to keep a port's old mappings when the
 * insert fails. A separate interface service lists ports that lack an audited mapping, each
 * wrapped in 【】 and followed by CRLF. The tests use distinct port codes (T, V, U), so their rows
 * do not mix in the shared database.
 */
package com.brabelor.data.ymrsBXZZ.investAccount.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.data.ymrsBXZZ.investAccount.pojo.YmrsTzzhMap;
import com.brabelor.data.ymrsBXZZ.service.IYmrsInterfaceService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Investment-account mappings: saving replaces a port's mappings; ports without an audited mapping are reported.
 */
public class YmrsTzzhServiceTest {

	/**
	 * Built once in init and used by every test.
	 */
	private static IYmrsTzzhService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:YmrsTzzhServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IYmrsTzzhService.class);
	}

	/**
	 * The account name is derived from the code, so each mapping is built from port and account
	 * code alone.
	 */
	private static YmrsTzzhMap map(String port, String acc) {
		YmrsTzzhMap m = new YmrsTzzhMap();
		m.setC_PORT_CODE(port);
		m.setC_INVEST_ACC_CODE(acc);
		m.setC_INVEST_ACC_NAME("账户" + acc);
		return m;
	}

	@Test
	public void insertAndDeleteReplacesThePortsMappings() throws Exception {
		List<BasePojo> first = new ArrayList<BasePojo>();
		first.add(map("T01", "A1"));
		first.add(map("T02", "A2"));
		service.insertAndDelete(first);

		List<BasePojo> again = new ArrayList<BasePojo>();
		again.add(map("T01", "A9"));
		// The second call names only T01, so T01 becomes A9 while T02 is expected to keep A2.
		service.insertAndDelete(again);

		// Ports are passed as one comma-separated string.
		QueryRes res = service.queryInvestAcc("T01,T02");
		assertEquals(2, res.getDataList().size());
		for (Object o : res.getDataList()) {
			YmrsTzzhMap m = (YmrsTzzhMap) o;
			// Both rows are checked: A9 is expected for T01 and A2 for any other port.
			assertEquals("T01".equals(m.getC_PORT_CODE()) ? "A9" : "A2", m.getC_INVEST_ACC_CODE());
		}
	}

	@Test
	public void aFailedInsertKeepsThePortsMappings() throws Exception {
		List<BasePojo> first = new ArrayList<BasePojo>();
		first.add(map("V01", "C1"));
		service.insertAndDelete(first);

		// an account code longer than its column
		List<BasePojo> again = new ArrayList<BasePojo>();
		// new char[501] holds 501 NUL characters, and replacing them yields a string of 501 'C's.
		again.add(map("V01", new String(new char[501]).replace('\0', 'C')));
		try {
			service.insertAndDelete(again);
			fail("the insert should fail");
		} catch (Exception expected) {
		}

		// Only the earlier C1 mapping must remain, so the delete is expected to be undone along
		// with the failed insert.
		List<BasePojo> rows = service.queryInvestAcc("V01").getDataList();
		assertEquals(1, rows.size());
		assertEquals("C1", ((YmrsTzzhMap) rows.get(0)).getC_INVEST_ACC_CODE());
	}

	@Test
	public void portsWithoutAnAuditedMappingAreReported() throws Exception {
		// a mapping is saved audited unless it says otherwise
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(map("U01", "B1"));
		YmrsTzzhMap pending = map("U02", "B2");
		// Audit state 0 leaves U02 pending, while U01 keeps the default and is saved audited.
		pending.setAuditState(0);
		list.add(pending);
		service.insert(list);

		IYmrsInterfaceService ymrs = YssServiceFactory.getInstance().createService(IYmrsInterfaceService.class);
		HashMap<String, Object> ports = new HashMap<String, Object>();
		ports.put("ARRAY_C_PORT_CODE", "U01,U02,U03");
		// U02 has only a pending mapping and U03 none; U01 is left out, and each listed port
		// appears in the order given, followed by CRLF.
		assertEquals("【U02】\r\n【U03】\r\n", ymrs.getNoTzzhMap(ports));
	}
}
