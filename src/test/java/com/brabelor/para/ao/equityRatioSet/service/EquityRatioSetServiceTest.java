/*
 * Inserts equity ratio settings in which one space stands for any market or any investment class,
 * then asks the service for the ratio of a portfolio, market and class. The tests also cover a row
 * of another equity type and a default setting added by a separate call.
 */
package com.brabelor.para.ao.equityRatioSet.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.equityRatioSet.pojo.EquityRatioSet;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The dividend equity ratio of a portfolio: the row matching market and investment class wins over
 * the one for any class; a portfolio without settings gets the blank.
 */
public class EquityRatioSetServiceTest {

	private static IEquityRatioSetService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:EquityRatioSetServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEquityRatioSetService.class);
	}

	@Test
	public void mostSpecificSettingWins() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(row("E001", "XSHG", " ", "SQ"));
		rows.add(row("E001", "XSHG", "GP", "SH"));
		rows.add(row("E001", " ", "ZQ", "ZQBL"));
		service.insert(rows);

		// GP on XSHG has its own row, SH; JJ has none, so the XSHG row for any class gives SQ.
		assertEquals("SH", service.getEquityBlSet("E001", "XSHG", "GP"));
		assertEquals("SQ", service.getEquityBlSet("E001", "XSHG", "JJ"));
		// XSHE has no row, so ZQ falls to the row for any market, ZQBL.
		assertEquals("ZQBL", service.getEquityBlSet("E001", "XSHE", "ZQ"));
		// A portfolio without settings gets one space.
		assertEquals(" ", service.getEquityBlSet("E999", "XSHG", "GP"));
	}

	@Test
	public void bonusShareRowIsNoDividendRatio() throws Exception {
		EquityRatioSet r = row("E003", "XSHG", "GP", "SG");
		r.setC_EQUITY_TYPE("QYBL_QYLX_SG");
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(r);
		service.insert(rows);
		// The only row of E003 has the type QYBL_QYLX_SG, so the lookup finds no ratio.
		assertEquals(" ", service.getEquityBlSet("E003", "XSHG", "GP"));
	}

	@Test
	public void defaultAfterTaxRatioAddedOnce() throws Exception {
		service.doinsertQYBLset("E002");
		// The second call adds no row, so the portfolio keeps one setting.
		service.doinsertQYBLset("E002");
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "EquityRatioSet");
		cond.put("ARRAY_C_PORT_CODE", "E002");
		assertEquals(1, service.queryListByCondition(cond).size());
		assertEquals("QYBL_QYBL_QH", service.getEquityBlSet("E002", "XSHG", "GP"));
	}

	/**
	 * Every row this helper builds is of type QYBL_QYLX_FHPX.
	 */
	private static EquityRatioSet row(String port, String mkt, String invest, String ratio) {
		EquityRatioSet r = new EquityRatioSet();
		r.setC_PORT_CODE(port);
		r.setC_MKT_CODE(mkt);
		r.setC_EQUITY_TYPE("QYBL_QYLX_FHPX");
		r.setC_DV_INVEST_CLS(invest);
		r.setC_EQUITY_RATIO(ratio);
		return r;
	}
}
