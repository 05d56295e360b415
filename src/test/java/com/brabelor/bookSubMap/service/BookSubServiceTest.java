/*
 * Drives IBookSubService.insert and updateById with subject-mapping rows and reads the returned
 * message text. It covers a repeated code, a code with one of its prefixes, and a blank code, each
 * within one portfolio, both against stored rows and inside one batch. A rejected batch stores
 * nothing, and the same code in another portfolio is accepted.
 */
package com.brabelor.bookSubMap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.bookSubMap.pojo.BXBookSubMap;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

/**
 * Subject mapping of the insurance ledger: a portfolio keeps one subject of a line (no same code, no
 * parent beside its child).
 */
public class BookSubServiceTest {

	private static IBookSubService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BookSubServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IBookSubService.class);
	}

	/**
	 * One mapping per code, all under the same portfolio, with no other field set.
	 */
	private static List<BasePojo> rows(String port, String... codes) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		for (String code : codes) {
			BXBookSubMap m = new BXBookSubMap();
			m.setC_PORT_CODE(port);
			m.setC_KM_CODE(code);
			list.add(m);
		}
		return list;
	}

	@Test
	public void savesAndRejectsSameParentOrChildSubjectOfThePortfolio() throws Exception {
		String ok = service.insert(rows("BS01", "2202"));
		assertTrue(ok, ok.contains("SaveOK"));
		// The same code under a different portfolio is accepted, so the checks are per portfolio.
		assertTrue(service.insert(rows("BS02", "2202")).contains("SaveOK"));

		String same = service.insert(rows("BS01", "2202"));
		assertTrue(same, same.contains("CheckErr") && same.contains("相同"));
		// 220201 starts with the stored 2202 of BS01, so the stored parent is named in the
		// rejection.
		String child = service.insert(rows("BS01", "220201"));
		assertTrue(child, child.contains("已维护上一级科目2202"));
		// 22 is a prefix of the stored 2202 of BS02, so the stored child is named.
		String parent = service.insert(rows("BS02", "22"));
		assertTrue(parent, parent.contains("已维护下一级科目2202"));
		String empty = service.insert(rows("BS01", " "));
		assertTrue(empty, empty.contains("不能为空"));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BXBookSubMap");
		cond.put("C_PORT_CODE", "BS01");
		// Only the first 2202 row of BS01 remains, so none of the rejected inserts wrote a row.
		assertEquals(1, service.queryListByCondition(cond).size());
	}

	@Test
	public void checksTheWholeBatchAndEditsByCodePrefix() throws Exception {
		// A code repeated within one batch is caught even though nothing is stored yet for BS03.
		String same = service.insert(rows("BS03", "3001", "3001"));
		assertTrue(same, same.contains("相同"));
		String nested = service.insert(rows("BS03", "3002", "300201"));
		assertTrue(nested, nested.contains("已维护上一级科目3002"));
		assertTrue(service.insert(rows("BS04", "4001", "4002")).contains("SaveOK"));
		// 14001 contains 4001 but does not start with it, so it is accepted; the relation is by
		// leading digits only.
		String inner = service.insert(rows("BS04", "14001"));
		assertTrue(inner, inner.contains("SaveOK"));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BXBookSubMap");
		cond.put("C_PORT_CODE", "BS03");
		// Neither BS03 batch stored a row, so a rejection discards the whole batch.
		assertEquals(0, service.queryListByCondition(cond).size());
		cond.put("C_PORT_CODE", "BS04");
		List<BasePojo> edit = new ArrayList<BasePojo>();
		for (BasePojo p : service.queryListByCondition(cond)) {
			BXBookSubMap m = (BXBookSubMap) p;
			if ("4002".equals(m.getC_KM_CODE())) {
				m.setC_KM_CODE("400101");
				edit.add(m);
			} else if ("4001".equals(m.getC_KM_CODE())) {
				// The list ends up as 4001 unchanged, then 4002 renamed to 400101, a child of
				// 4001, which updateById rejects.
				edit.add(0, m);
			}
		}
		String child = service.updateById(edit);
		assertTrue(child, child.contains("已维护上一级科目4001"));
	}
}
