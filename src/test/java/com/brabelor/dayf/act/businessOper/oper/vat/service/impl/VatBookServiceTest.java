/*
 * Exercises the transfer and interest book services from YssServiceFactory on a fresh database.
 * The key helper fills the shared key fields, jr builds transfer rows on top of it, and cond
 * builds the query maps. jrBookSumsAndLocks inserts rows, edits one, checks the re-summed '*' row
 * and its subject balance, then locks one port-day and reads lock states.
 * dkBookSumsOnInsertAndDelete checks the '*' interest total after an insert and again after a
 * delete. The two tests use different ports and book types.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.service.impl;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.businessOper.oper.vat.service.IVatDKBookService;
import com.brabelor.dayf.act.businessOper.oper.vat.service.IVatJRBookService;
import com.brabelor.dayf.act.businessOper.oper.vat.service.IVatLockBookService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * The transfer (JR) and interest (DK) VAT books through the registry: an edit of a detail row
 * re-sums its '*' row (whose subject balance the confirmation reads), and the list query reads each row's lock state from T_R_FR_VAT_LOCK.
 */
public class VatBookServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:vatBookServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * The setters are called by reflection, so the same helper works for VatJRBook and VatDKBook.
	 * A class without one of these setters throws NoSuchMethodException. Every row gets the date
	 * 2024-03-04, tax type XXS_QD and tax way Y_TAX.
	 */
	static <T extends BasePojo> T key(T book, String port, String sec) throws Exception {
		book.getClass().getMethod("setC_PORT_CODE", String.class).invoke(book, port);
		book.getClass().getMethod("setD_BOOK_DATE", java.util.Date.class).invoke(book, YssFun.toDate("2024-03-04"));
		book.getClass().getMethod("setC_SEC_CODE", String.class).invoke(book, sec);
		book.getClass().getMethod("setC_TAX_TYPE", String.class).invoke(book, "XXS_QD");
		book.getClass().getMethod("setC_TAX_WAY", String.class).invoke(book, "Y_TAX");
		return book;
	}

	static VatJRBook jr(String port, String sec, int base) throws Exception {
		VatJRBook b = key(new VatJRBook(), port, sec);
		b.setN_BASE(new BigDecimal(base));
		// Integer division: a base of 250 gives a subject balance of 25, and a base of 7 gives 0.
		b.setN_KM_BAL(new BigDecimal(base / 10));
		// Each of the four account-code fields is filled with its own field name.
		for (String ca : new String[] { "C_CA_CODE_O", "C_CA_CODE_I", "C_DC_CODE_O", "C_DC_CODE_I" }) {
			b.getClass().getMethod("set" + ca, String.class).invoke(b, ca);
		}
		return b;
	}

	/**
	 * kv is read as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on the
	 * last kv[i + 1].
	 */
	static HashMap<String, Object> cond(Class<?> cls, String... kv) {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", cls.getName());
		for (int i = 0; i < kv.length; i += 2) {
			para.put(kv[i], kv[i + 1]);
		}
		return para;
	}

	@Test
	public void jrBookSumsAndLocks() throws Exception {
		IVatJRBookService service = YssServiceFactory.getInstance().createService(IVatJRBookService.class);
		// The test relies on ids being given in list order from 1 in the fresh table: J1's '*' row
		// is "1" and A2 is "3".
		service.insert(new ArrayList<BasePojo>(Arrays.asList(jr("J1", "*", 0), jr("J1", "A1", 100), jr("J1", "A2", 200), jr("J2", "A3", 7))));
		VatJRBook edit = jr("J1", "A2", 250);
		edit.setId("3");
		service.updateById(new ArrayList<BasePojo>(Arrays.asList(edit)));
		// The '*' row is re-summed from J1's detail rows: 100 + 250 = 350. J2's row is left out.
		// compareTo ignores BigDecimal scale, which equals would not.
		assertEquals(0, new BigDecimal(350).compareTo(service.queryDataById("1").getN_BASE()));
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			// The balance is read from J1's '*' row: A1's 10 plus the edited A2's 25 gives 35.
			assertEquals(35.0, service.getZrQdKmBal(conn, "J1", YssFun.toDate("2024-03-04")), 0.001);
		} finally {
			pool.releaseConnection(conn);
		}

		HashMap<String, String> lock = new HashMap<String, String>();
		lock.put("TYPE", "JR");
		// DATA is a JSON array of "port|date" strings. Only J1 on 2024-03-04 is locked for JR.
		lock.put("DATA", "[\"J1|2024-03-04\"]");
		YssServiceFactory.getInstance().createService(IVatLockBookService.class).lockData(lock);
		List<BasePojo> rows = service.queryByCondition(cond(VatJRBook.class, "ARRAY_PORT_CODE", "J1,J2", "DETAIL", "1"), new PageInation()).getDataList();
		StringBuilder got = new StringBuilder();
		for (BasePojo row : rows) {
			got.append(((VatJRBook) row).getC_SEC_CODE()).append(':').append(((VatJRBook) row).getLockstatus()).append(' ');
		}
		// J1's rows show lock status 1 and J2's row, which has no lock, shows 0. With DETAIL "1"
		// the list holds only detail rows and no '*' row.
		assertEquals("A1:1 A2:1 A3:0 ", got.toString());
	}

	@Test
	public void dkBookSumsOnInsertAndDelete() throws Exception {
		IVatDKBookService service = YssServiceFactory.getInstance().createService(IVatDKBookService.class);
		List<BasePojo> books = new ArrayList<BasePojo>();
		for (String sec : new String[] { "*", "B1", "B2" }) {
			VatDKBook b = key(new VatDKBook(), "D1", sec);
			// The interest is 0 on '*', 100 on B1 and 50 on B2, so the insert sums '*' to 150.
			b.setN_INTEREST(new BigDecimal(sec.equals("*") ? 0 : sec.equals("B1") ? 100 : 50));
			b.setC_RESTORE_TAX("JIA");
			books.add(b);
		}
		service.insert(books);
		assertEquals(0, new BigDecimal(150).compareTo(service.queryDataById("1").getN_INTEREST()));
		// Id "3" is B2. After it is deleted the '*' total falls to 100, and two rows remain for
		// D1.
		service.deleteById(new ArrayList<BasePojo>(Arrays.asList(service.queryDataById("3"))));
		List<BasePojo> rows = service.queryByCondition(cond(VatDKBook.class, "ARRAY_PORT_CODE", "D1"), new PageInation()).getDataList();
		assertEquals(2, rows.size());
		assertEquals("Z_H", ((VatDKBook) rows.get(0)).getC_DATA_IDF());
		assertEquals(0, new BigDecimal(100).compareTo(((VatDKBook) rows.get(0)).getN_INTEREST()));
	}
}
