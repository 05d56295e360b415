/*
 * Inserts simulated transfer and interest book rows through the factory-built services and queries
 * them back by simulated port. simulatedBooks checks the row count, the interest amount and how
 * ports are shown. portWithoutPlanIsShownWhole checks a port with no plan part. The tests use
 * different port codes, so each one's rows stay apart in the shared database.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service.mn.impl;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.businessOper.oper.vat.service.mn.IVatDKMNBookService;
import com.brabelor.dayf.act.businessOper.oper.vat.service.mn.IVatJRMNBookService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;

/**
 * The simulated VAT books (T_R_FR_VAT_ZR_S / T_R_FR_VAT_DK_S, ports written "port|plan") through
 * the registry: rows are listed per simulated port and the ports are shown by their part before "|".
 */
public class VatMNBookServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:vatMNBookServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * The ports are one comma-separated string of full "port|plan" codes.
	 */
	static HashMap<String, Object> cond(Class<?> cls, String ports) {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", cls.getName());
		para.put("ARRAY_PORT_CODE", ports);
		return para;
	}

	@Test
	public void simulatedBooks() throws Exception {
		IVatJRMNBookService jrService = YssServiceFactory.getInstance().createService(IVatJRMNBookService.class);
		ArrayList<BasePojo> jr = new ArrayList<BasePojo>();
		for (String port : new String[] { "P1|PLAN1", "P1|PLAN2", "P2|PLAN1" }) {
			VatJRBook b = new VatJRBook();
			b.setC_PORT_CODE(port);
			b.setD_BOOK_DATE(YssFun.toDate("2024-03-05"));
			b.setC_SEC_CODE("A1");
			// N_BASE is the length of the port string, which is 8 for each of these three.
			b.setN_BASE(new BigDecimal(port.length()));
			b.setC_CA_CODE_I("CA");
			b.setC_CA_CODE_O("CA");
			b.setC_DC_CODE_I("DC");
			b.setC_DC_CODE_O("DC");
			jr.add(b);
		}
		jrService.insert(jr);
		QueryRes res = jrService.queryByCondition(cond(VatJRBook.class, "P1|PLAN1,P1|PLAN2"), new PageInation());
		// Only P1's two plans match the query, so P2|PLAN1 is not counted.
		assertEquals(2, res.getPage().getTotalNum());
		// Both P1 plans show as the same port, P1, so the port display map under
		// "IPortDataService" has one entry.
		assertEquals("{P1=P1}", res.getShowConvertAssemble().get("IPortDataService").toString());

		IVatDKMNBookService dkService = YssServiceFactory.getInstance().createService(IVatDKMNBookService.class);
		VatDKBook dk = new VatDKBook();
		dk.setC_PORT_CODE("P2|PLAN1");
		dk.setD_BOOK_DATE(YssFun.toDate("2024-03-05"));
		dk.setC_SEC_CODE("B1");
		dk.setN_INTEREST(new BigDecimal(30));
		dk.setC_RESTORE_TAX("JIA");
		dkService.insert(new ArrayList<BasePojo>(Arrays.asList(dk)));
		res = dkService.queryByCondition(cond(VatDKBook.class, "P2|PLAN1"), new PageInation());
		assertEquals(1, res.getDataList().size());
		// compareTo compares the value regardless of scale, which BigDecimal.equals would not.
		assertEquals(0, new BigDecimal(30).compareTo(((VatDKBook) res.getDataList().get(0)).getN_INTEREST()));
	}

	@Test
	public void portWithoutPlanIsShownWhole() throws Exception {
		IVatJRMNBookService jrService = YssServiceFactory.getInstance().createService(IVatJRMNBookService.class);
		VatJRBook b = new VatJRBook();
		b.setC_PORT_CODE("P9");
		b.setD_BOOK_DATE(YssFun.toDate("2024-03-05"));
		b.setC_SEC_CODE("A1");
		b.setC_CA_CODE_I("CA");
		b.setC_CA_CODE_O("CA");
		b.setC_DC_CODE_I("DC");
		b.setC_DC_CODE_O("DC");
		jrService.insert(new ArrayList<BasePojo>(Arrays.asList(b)));
		QueryRes res = jrService.queryByCondition(cond(VatJRBook.class, "P9"), new PageInation());
		// "P9" has no "|", so the whole code is shown as the port.
		assertEquals("{P9=P9}", res.getShowConvertAssemble().get("IPortDataService").toString());
	}
}
