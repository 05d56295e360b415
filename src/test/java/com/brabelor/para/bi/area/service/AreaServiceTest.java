/*
 * Inserts three areas: CN and US under [root] and CN-SH under CN. getAllAreasByType lists nothing
 * until areas are audited. After every area but US is audited, the listing, its menu id and
 * getAllTopAreas are checked.
 */
package com.brabelor.para.bi.area.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.bi.area.pojo.Area;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地区：只有审核过的地区列出，顶级地区是上级为 [root] 的地区。
 */
public class AreaServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiArea;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	private static Area area(String code, String parent) {
		Area a = new Area();
		a.setC_AREA_CODE(code);
		a.setC_AREA_NAME(code + " name");
		a.setC_AREA_CODE_P(parent);
		return a;
	}

	@Test
	public void auditedAreasAndTopAreas() throws Exception {
		IAreaService service = YssServiceFactory.getInstance().createService(IAreaService.class);
		List<BasePojo> areas = new ArrayList<BasePojo>();
		areas.add(area("CN", "[root]"));
		areas.add(area("CN-SH", "CN"));
		areas.add(area("US", "[root]"));
		service.insert(areas);
		// Freshly inserted areas are unaudited, so the listing is empty.
		assertEquals(0, service.getAllAreasByType().getDataList().size());

		HashMap<String, Object> all = new HashMap<String, Object>();
		all.put("dataClass", "Area");
		List<BasePojo> audited = new ArrayList<BasePojo>();
		// US is left out of the audit, so it stays out of the listing and out of the top areas
		// despite its [root] parent.
		for (BasePojo p : service.queryByCondition(all).getDataList()) {
			if (!"US".equals(((Area) p).getC_AREA_CODE())) {
				audited.add(p);
			}
		}
		service.auditById(audited);

		assertEquals("area", service.getAllAreasByType().getMenuId());
		// CN and CN-SH are audited, giving two rows. Top areas keep only CN, since CN-SH's parent
		// is CN.
		assertEquals(2, service.getAllAreasByType().getDataList().size());
		List<Area> top = service.getAllTopAreas();
		assertEquals(1, top.size());
		assertEquals("CN", top.get(0).getC_AREA_CODE());
	}
}
