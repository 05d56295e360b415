/*
 * Inserts group G1 under [root] and subgroup G2 under G1, then checks the code-to-name map that
 * getIcGroupVoc returns. Three detail items are then inserted across the two groups and queried by
 * group code through the generic condition query.
 */
package com.brabelor.para.bi.clear.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.bi.clear.pojo.ICDetailSet;
import com.brabelor.para.bi.clear.pojo.ICGroup;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 清算检查项目分组与分组明细：分组词汇按分组代码给出名称，明细按分组查询。
 */
public class ICGroupServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiICGroup;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * Every group is flagged SYS. Only code, name and parent vary.
	 */
	private static ICGroup group(String code, String name, String parent) {
		ICGroup g = new ICGroup();
		g.setC_GROUP_CODE(code);
		g.setC_GROUP_NAME(name);
		g.setC_GROUP_CODE_P(parent);
		g.setC_IDF_FLAG("SYS");
		return g;
	}

	/**
	 * Each detail is marked with C_ISPUB 1 and named after its code.
	 */
	private static ICDetailSet detail(String ic, String group) {
		ICDetailSet d = new ICDetailSet();
		d.setC_IC_CODE(ic);
		d.setC_IC_NAME(ic + " check");
		d.setC_GROUP_CODE(group);
		d.setC_ISPUB("1");
		return d;
	}

	@Test
	public void groupVocabularyAndDetailsByGroup() throws Exception {
		IICGroupService groups = YssServiceFactory.getInstance().createService(IICGroupService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(group("G1", "Cash checks", "[root]"));
		list.add(group("G2", "Bond checks", "G1"));
		groups.insert(list);
		// The map has one entry per inserted group, with no audit needed, keyed by group code, so
		// G2 maps to its name.
		Map<String, String> voc = groups.getIcGroupVoc();
		assertEquals(2, voc.size());
		assertEquals("Bond checks", voc.get("G2"));

		IICDetailSetService details = YssServiceFactory.getInstance().createService(IICDetailSetService.class);
		List<BasePojo> items = new ArrayList<BasePojo>();
		items.add(detail("IC01", "G1"));
		items.add(detail("IC02", "G2"));
		items.add(detail("IC03", "G2"));
		details.insert(items);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "ICDetailSet");
		cond.put("C_GROUP_CODE", "G2");
		// Filtering on G2 returns IC02 and IC03 but not IC01 of G1, with IC02 first.
		List<BasePojo> found = details.queryByCondition(cond).getDataList();
		assertEquals(2, found.size());
		assertEquals("IC02", ((ICDetailSet) found.get(0)).getC_IC_CODE());
	}
}
