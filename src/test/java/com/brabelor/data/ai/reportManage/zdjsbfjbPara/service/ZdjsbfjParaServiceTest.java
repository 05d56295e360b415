/*
 * Checks the settlement-reserve parameters: a header with per-market ratio children is saved
 * through the service and read back with an empty condition. Each insert is expected to replace
 * the whole stored set, so every query returns exactly one header. The three tests share one
 * database and rely on that replacement instead of cleaning up. The last test expects a failed
 * save to leave the earlier set untouched, children included.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbPara.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.data.ai.reportManage.zdjsbfjbPara.pojo.ZdjsbfjPara;
import com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.pojo.ZdjsbfjParaSub;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Settlement-reserve parameters: one parameter set with its per-market ratios; saving replaces it.
 */
public class ZdjsbfjParaServiceTest {

	private static IZdjsbfjParaService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ZdjsbfjParaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IZdjsbfjParaService.class);
	}

	/**
	 * Every ratio built here carries 0.1 as its N_RATIO_ZQHG, so only the market and the reserve
	 * ratio vary.
	 */
	private static ZdjsbfjParaSub ratio(String mkt, String value) {
		ZdjsbfjParaSub s = new ZdjsbfjParaSub();
		s.setC_MKT_CODE(mkt);
		s.setN_RATIO_ZDJSBFJ(new BigDecimal(value));
		s.setN_RATIO_ZQHG(new BigDecimal("0.1"));
		return s;
	}

	/**
	 * All headers share the same half-year window and DT_WORKDAY mode and differ only in holiday
	 * code and ratios; calling it with no subs gives a header with an empty ratio list.
	 */
	private static ZdjsbfjPara para(String hday, ZdjsbfjParaSub... subs) throws Exception {
		ZdjsbfjPara p = new ZdjsbfjPara();
		p.setD_START_STANDARD(YssFun.toDate("2024-01-01"));
		p.setD_END_STANDARD(YssFun.toDate("2024-06-30"));
		p.setC_STATS_MOD("DT_WORKDAY");
		p.setC_HDAY_CODE(hday);
		List<ZdjsbfjParaSub> list = new ArrayList<ZdjsbfjParaSub>();
		for (ZdjsbfjParaSub s : subs) {
			list.add(s);
		}
		p.setZdjsbfjParaRela(list);
		return p;
	}

	@Test
	public void savingReplacesTheParameterSetWithItsRatios() throws Exception {
		List<BasePojo> first = new ArrayList<BasePojo>();
		first.add(para("H1", ratio("XSHG", "0.08"), ratio("XSHE", "0.06")));
		service.insert(first);
		// An empty condition reads every stored header.
		QueryRes res = service.queryByCondition(new HashMap<String, Object>());
		assertEquals(1, res.getDataList().size());
		// The first save stored two markets, XSHG and XSHE.
		assertEquals(2, ((ZdjsbfjPara) res.getDataList().get(0)).getZdjsbfjParaRela().size());

		List<BasePojo> again = new ArrayList<BasePojo>();
		again.add(para("H2", ratio("XSHG", "0.12")));
		// The second save has one ratio and holiday code H2; afterwards only H2 and its single
		// XSHG 0.12 ratio may remain.
		service.insert(again);
		res = service.queryByCondition(new HashMap<String, Object>());
		assertEquals(1, res.getDataList().size());
		ZdjsbfjPara p = (ZdjsbfjPara) res.getDataList().get(0);
		assertEquals("H2", p.getC_HDAY_CODE());
		assertEquals(1, p.getZdjsbfjParaRela().size());
		assertEquals("XSHG", p.getZdjsbfjParaRela().get(0).getC_MKT_CODE());
		// doubleValue is compared within 1e-9, so scale differences from the column do not matter.
		assertEquals(0.12, p.getZdjsbfjParaRela().get(0).getN_RATIO_ZDJSBFJ().doubleValue(), 1e-9);
	}

	@Test
	public void ratiosComeBackAsStoredAndAHeaderAloneHasNone() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(para("H3", ratio("XSHG", "0.08")));
		service.insert(list);
		ZdjsbfjParaSub sub = ((ZdjsbfjPara) service.queryByCondition(new HashMap<String, Object>()).getDataList().get(0)).getZdjsbfjParaRela().get(0);
		// compareTo ignores the scale the column adds to 0.1.
		assertEquals(0, new BigDecimal("0.1").compareTo(sub.getN_RATIO_ZQHG()));

		// The same list is reused, and para with no ratios builds a header alone.
		list.set(0, para("H4"));
		service.insert(list);
		QueryRes res = service.queryByCondition(new HashMap<String, Object>());
		assertEquals("H4", ((ZdjsbfjPara) res.getDataList().get(0)).getC_HDAY_CODE());
		// Saving a bare header removes the earlier ratios too, leaving an empty list rather than
		// null.
		assertEquals(0, ((ZdjsbfjPara) res.getDataList().get(0)).getZdjsbfjParaRela().size());
	}

	@Test
	public void aFailedSaveKeepsTheParameterSetThatWasThere() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(para("H5", ratio("XSHG", "0.08")));
		service.insert(list);

		// 1E+20 is the ratio that does not fit its column, placed second after a valid one.
		list.set(0, para("H6", ratio("XSHG", "0.12"), ratio("XSHE", "1E+20")));
		try {
			service.insert(list);
			fail("a ratio beyond its column is not saved");
		} catch (Exception expected) {
			// the second ratio does not fit its column
		}
		// After the failed save, exactly H5 with its one 0.08 ratio is expected, with neither H6
		// nor a partly saved set.
		QueryRes res = service.queryByCondition(new HashMap<String, Object>());
		assertEquals(1, res.getDataList().size());
		ZdjsbfjPara p = (ZdjsbfjPara) res.getDataList().get(0);
		assertEquals("H5", p.getC_HDAY_CODE());
		assertEquals(1, p.getZdjsbfjParaRela().size());
		assertEquals(0.08, p.getZdjsbfjParaRela().get(0).getN_RATIO_ZDJSBFJ().doubleValue(), 1e-9);
	}
}
