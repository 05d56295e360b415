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
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:jrBookSub;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IBookSubService.class);
	}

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
		assertTrue(service.insert(rows("BS02", "2202")).contains("SaveOK"));

		String same = service.insert(rows("BS01", "2202"));
		assertTrue(same, same.contains("CheckErr") && same.contains("相同"));
		String child = service.insert(rows("BS01", "220201"));
		assertTrue(child, child.contains("已维护上一级科目2202"));
		String parent = service.insert(rows("BS02", "22"));
		assertTrue(parent, parent.contains("已维护下一级科目2202"));
		String empty = service.insert(rows("BS01", " "));
		assertTrue(empty, empty.contains("不能为空"));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BXBookSubMap");
		cond.put("C_PORT_CODE", "BS01");
		assertEquals(1, service.queryListByCondition(cond).size());
	}
}
