/*
 * Inserts three security conversion rows that differ only in security code and data flag: S1
 * flagged 'Z', S1 flagged 'S', and S2 flagged 'Z'. It then asks the reclassification service to
 * delete the flows that match an S1 template with no flag, and reads back every conversion. Two
 * rows must remain, and neither of them may be S1 flagged 'Z'. The zqzh helper builds both the
 * rows and the template from the same fixed keys, so only the two parameters can make them differ.
 */
package com.brabelor.data.ac.investReclass.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.data.ac.zqzh.service.IZqzhService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Deleting reclassification flows removes only the system-made ('Z') security conversions whose
 * out and in keys all match.
 */
public class InvestReclassServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:InvestReclassServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	/**
	 * Builds a conversion for portfolio P001 on 2024-01-02 that moves from class FVTPL
	 * (C_DV_INVEST_CLS) to FVOCI (C_DV_INVEST_CLS_I). All the out and in keys are fixed, so a
	 * template and a row match on every key whenever their secCode is the same.
	 */
	private static Zqzh zqzh(String secCode, String dataIdf) {
		Zqzh z = new Zqzh();
		z.setC_TD_TYPE("ZQZH");
		z.setC_DV_TYPE_SUB("IFRS9");
		z.setC_PORT_CODE("P001");
		z.setD_TRADE("2024-01-02");
		z.setC_SEC_CODE(secCode);
		z.setC_SEC_VAR_CODE("GP");
		z.setC_MKT_CODE("XSHG");
		z.setC_DTA_CODE("D1");
		z.setC_DV_ISSUE_MODE("M");
		z.setC_DV_INVEST_CLS("FVTPL");
		z.setC_DV_INVEST_CLS_I("FVOCI");
		z.setC_DATA_IDF(dataIdf);
		return z;
	}

	@Test
	public void deletesOnlyMatchingSystemRows() throws Exception {
		IZqzhService zqzhService = YssServiceFactory.getInstance().createService(IZqzhService.class);
		// ArrayList is used because Arrays.asList returns a fixed-size list, while insert takes a
		// List<BasePojo>.
		zqzhService.insert(new ArrayList<BasePojo>(Arrays.asList(zqzh("S1", "Z"), zqzh("S1", "S"), zqzh("S2", "Z"))));

		IInvestReclassService service = YssServiceFactory.getInstance().createService(IInvestReclassService.class);
		// The template's flag is null, so the template alone matches both S1 rows. The test
		// expects the service to remove only the one flagged 'Z'. The service reports the outcome
		// as the string "success".
		assertEquals("success", service.deleteZqzhData(Arrays.asList(zqzh("S1", null))));

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", Zqzh.class.getName());
		List<BasePojo> rows = zqzhService.queryByCondition(cond).getDataList();
		// S1/'S' remains because its flag is not 'Z', and S2/'Z' remains because its security code
		// differs from the template's.
		assertEquals(2, rows.size());
		for (BasePojo row : rows) {
			Zqzh z = (Zqzh) row;
			// Each remaining row is checked against the one combination that must be gone.
			assertEquals(false, "S1".equals(z.getC_SEC_CODE()) && "Z".equals(z.getC_DATA_IDF()));
		}
	}
}
