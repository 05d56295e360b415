/*
 * Tests the base info type tree in an H2 in-memory database through IBaseInfoTypeAService. The
 * first test inserts a chain EQ, EQ_A, EQ_A_SH under [root] plus ORPHAN, whose parent NONE is no
 * type, then reads the tree. The second inserts BD and BD_C and finds them by a list of codes,
 * checking the list, the names and the total.
 */
package com.brabelor.para.bi.baseInfoType.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.bi.baseInfoType.pojo.BaseInfoTypeA;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基础信息类型树：自 [root] 展开，不挂在根下的类型不在树中。
 */
public class BaseInfoTypeAServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiBaseInfoTypeA;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * Each type's name is its code followed by " type", so a found row's name shows which code it
	 * was built from.
	 */
	private static BaseInfoTypeA type(String code, String parent) {
		BaseInfoTypeA t = new BaseInfoTypeA();
		t.setC_BASEINFOTYPE_CODE(code);
		t.setC_BASEINFOTYPE_NAME(code + " type");
		t.setC_BASEINFOTYPE_CODE_P(parent);
		return t;
	}

	@Test
	public void treeFromTheRoot() throws Exception {
		IBaseInfoTypeAService service = YssServiceFactory.getInstance().createService(IBaseInfoTypeAService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(type("EQ", "[root]"));
		list.add(type("EQ_A", "EQ"));
		list.add(type("EQ_A_SH", "EQ_A"));
		list.add(type("ORPHAN", "NONE"));
		service.insert(list);

		// Reads the tree with an empty condition map.
		List<BasePojo> tree = service.getTreeViewData(new HashMap<String, Object>()).getDataList();
		// Three types, EQ, EQ_A and EQ_A_SH; ORPHAN is not reached from [root].
		assertEquals(3, tree.size());
		HashMap<String, String> parents = new HashMap<String, String>();
		for (BasePojo p : tree) {
			BaseInfoTypeA t = (BaseInfoTypeA) p;
			parents.put(t.getC_BASEINFOTYPE_CODE(), t.getC_BASEINFOTYPE_CODE_P());
		}
		assertEquals("EQ_A", parents.get("EQ_A_SH"));
		assertEquals("[root]", parents.get("EQ"));
	}

	@Test
	public void conditionSearchReadsTheTypesOfTheTree() throws Exception {
		IBaseInfoTypeAService service = YssServiceFactory.getInstance().createService(IBaseInfoTypeAService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(type("BD", "[root]"));
		list.add(type("BD_C", "BD"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BaseInfoTypeA");
		// The codes are given as one comma-separated string.
		cond.put("ARRAY_C_BASEINFOTYPE_CODE", "BD,BD_C");
		List<BasePojo> found = service.queryByCondition(cond).getDataList();
		assertEquals(2, found.size());
		HashMap<String, String> names = new HashMap<String, String>();
		for (BasePojo p : found) {
			names.put(((BaseInfoTypeA) p).getC_BASEINFOTYPE_CODE(), ((BaseInfoTypeA) p).getC_BASEINFOTYPE_NAME());
		}
		assertEquals("BD_C type", names.get("BD_C"));
		// The total comes back as a string and matches the two listed types.
		assertEquals("2", service.queryDataTotal(cond));
	}
}
