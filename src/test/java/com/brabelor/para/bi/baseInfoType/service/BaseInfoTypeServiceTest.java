/*
 * Inserts securities under base-info type codes with begin dates and exercises the service's
 * generic condition query. It filters by type code, counts with queryDataTotal, narrows with a
 * D_BEGIN_BEGIN lower bound, and matches a begin date given under the key d_BEGIN. Both methods
 * share one in-memory database, so the second uses the FUND code to stay apart from the first
 * method's STOCK_A and BOND rows.
 */
package com.brabelor.para.bi.baseInfoType.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.bi.baseInfoType.pojo.BaseInfoType;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基础信息分类的证券：按分类代码与启用日期区间查询。
 */
public class BaseInfoTypeServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiBaseInfoType;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * Every security is on market XSHG and runs to 9998-12-31. Only type, code and begin date
	 * vary.
	 */
	private static BaseInfoType sec(String type, String sec, String begin) throws Exception {
		BaseInfoType t = new BaseInfoType();
		t.setC_BASEINFOTYPE_CODE(type);
		t.setC_SEC_CODE(sec);
		t.setC_MKT_CODE("XSHG");
		t.setD_BEGIN(DateUtil.stringtoDate(begin, "yyyy-MM-dd"));
		t.setD_END(DateUtil.stringtoDate("9998-12-31", "yyyy-MM-dd"));
		return t;
	}

	@Test
	public void securitiesOfATypeFromADay() throws Exception {
		IBaseInfoTypeService service = YssServiceFactory.getInstance().createService(IBaseInfoTypeService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(sec("STOCK_A", "600000", "2024-01-01"));
		list.add(sec("STOCK_A", "600036", "2024-03-01"));
		list.add(sec("BOND", "010107", "2024-03-01"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BaseInfoType");
		cond.put("C_BASEINFOTYPE_CODE", "STOCK_A");
		// The count comes back as a string: two STOCK_A rows, with the BOND row excluded by the
		// type code.
		assertEquals("2", service.queryDataTotal(cond));
		// D_BEGIN_BEGIN acts as a from-date on D_BEGIN. 2024-02-01 drops 600000, which begins
		// 2024-01-01, and keeps 600036, which begins 2024-03-01.
		cond.put("D_BEGIN_BEGIN", DateUtil.stringtoDate("2024-02-01", "yyyy-MM-dd"));
		List<BasePojo> found = service.queryByCondition(cond).getDataList();
		assertEquals(1, found.size());
		assertEquals("600036", ((BaseInfoType) found.get(0)).getC_SEC_CODE());
	}

	@Test
	public void securitiesOfATypeByBeginDateProperty() throws Exception {
		IBaseInfoTypeService service = YssServiceFactory.getInstance().createService(IBaseInfoTypeService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(sec("FUND", "510050", "2024-05-01"));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BaseInfoType");
		cond.put("C_BASEINFOTYPE_CODE", "FUND");
		// The key is the lower-camel property name rather than the column name, and the query
		// still matches the row that begins on that day.
		cond.put("d_BEGIN", DateUtil.stringtoDate("2024-05-01", "yyyy-MM-dd"));
		assertEquals(1, service.queryByCondition(cond).getDataList().size());
	}
}
