/*
 * Seeds fund account FA1 owned by port P1 and relates it to port P2 by a ZJZH port relation. The
 * test then asks IFundAccService for the first page of the account list.
 */
package com.brabelor.para.fundacc.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;

/**
 * Fund accounts of the portfolios: the account list shows an account once more for each portfolio
 * it is related to.
 */
public class FundAccServiceTest {

	private static IFundAccService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:FundAccServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IFundAccService.class);
		TestRows.sql("INSERT INTO T_C_CP_FUND_ACC (C_IDEN, C_PORT_CODE, C_OPEN_ACC_NO, N_CHECK_STATE) VALUES ('FA1', 'P1', '6222001', 1)",
				"INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_RELA_CODE, C_DV_TYPE_CODE) VALUES ('R1', 'P2', 'FA1', 'ZJZH')");
	}

	@Test
	public void pagedListCountsTheRelatedCopies() {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "FundAcc");
		// ISLIST 1 asks for the list form, where related ports add copies.
		cond.put("ISLIST", "1");
		PageInation page = new PageInation();
		page.setCurrPage(1);
		page.setPageSize(10);
		page.setUsePage(true);
		QueryRes res = service.queryByCondition(cond, page);
		// FA1 is listed once for P1 and once more for P2.
		assertEquals(2, res.getDataList().size());
		// The page total counts both copies, not one distinct account.
		assertEquals(2, res.getPage().getTotalNum());
	}
}
