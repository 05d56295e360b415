/*
 * Inserts two voucher relations for the same related id R9 under different function codes.
 * vchRelaCode must return the voucher code of the matching pair without any audit, and an empty
 * string when no relation has the function code.
 */
package com.brabelor.para.ao.vchrela.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.ao.vchrela.pojo.VchRela;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Voucher relation: the voucher code of a related id and parameter function.
 */
public class VchRelaServiceTest {

	private static IVchRelaService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:VchRelaServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IVchRelaService.class);
	}

	@Test
	public void voucherCodeOfRelationAndFunction() throws Exception {
		List<BasePojo> rows = new ArrayList<BasePojo>();
		rows.add(rela("R9", "F1", "VCH01"));
		rows.add(rela("R9", "F2", "VCH02"));
		service.insert(rows);
		// Both rows share R9, so the function code alone picks between VCH01 and VCH02.
		assertEquals("VCH02", service.vchRelaCode("R9", "F2"));
		assertEquals("VCH01", service.vchRelaCode("R9", "F1"));
		// No relation for F3 yields "" rather than null.
		assertEquals("", service.vchRelaCode("R9", "F3"));
	}

	private static VchRela rela(String id, String fun, String vch) {
		VchRela r = new VchRela();
		r.setC_IDEN_RELA(id);
		r.setC_RELA_FUN_CODE(fun);
		r.setC_VCH_CODE(vch);
		return r;
	}
}
