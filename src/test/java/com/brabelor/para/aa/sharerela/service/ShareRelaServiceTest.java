/*
 * Inserts two relation rows for portfolio S1, class S1A and relation C77, on 2024-03-01 and
 * 2024-03-02, then queries getShareRelaByPortAndDate before and after auditing them. Unaudited
 * rows are not returned. After the audit, a day returns only its own row, and a day without a row
 * returns an empty list.
 */
package com.brabelor.para.aa.sharerela.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.aa.sharerela.pojo.ShareRela;
import com.brabelor.para.aa.shareconvertion.pojo.ShareConversion;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Share-conversion relations: the audited rows of a conversion, class and conversion day.
 */
public class ShareRelaServiceTest {

	private static IShareRelaService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ShareRelaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IShareRelaService.class);
	}

	@Test
	public void auditedRowsOfConversionAndDay() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(rela("2024-03-01", "1.0250"));
		rows.add(rela("2024-03-02", "1.0300"));
		service.insert(rows);
		ShareConversion conv = new ShareConversion();
		conv.setC_PORT_CODE("S1");
		conv.setC_PORT_CLS_CODE("S1A");
		conv.setId("C77");
		// Before auditing nothing is found, even for a day that has a row.
		assertEquals(0, service.getShareRelaByPortAndDate(conv, "2024-03-01").size());

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "ShareRela");
		// The condition holds only the data class, so every ShareRela row gets audited.
		service.auditById(service.queryListByCondition(cond));

		List<ShareRela> found = service.getShareRelaByPortAndDate(conv, "2024-03-01");
		assertEquals(1, found.size());
		// compareTo rather than equals, since BigDecimal.equals also compares scale and the stored
		// value may come back as 1.025 or 1.02500.
		assertEquals(0, new BigDecimal("1.0250").compareTo(found.get(0).getN_CONVERT_DWJZ()));
		// 2024-03-03 has no row, and the 03-02 row is not taken in its place.
		assertEquals(0, service.getShareRelaByPortAndDate(conv, "2024-03-03").size());
	}

	/**
	 * C_IDEN_RELA carries the same C77 that the test's conversion uses as its id.
	 */
	private static ShareRela rela(String day, String dwjz) {
		ShareRela r = new ShareRela();
		r.setC_IDEN_RELA("C77");
		r.setC_PORT_CODE("S1");
		r.setC_PORT_CLS_CODE("S1A");
		r.setD_CONVERT(Date.valueOf(day));
		r.setN_CONVERT_DWJZ(new BigDecimal(dwjz));
		return r;
	}
}
