/*
 * Checks that IVchTplInfoService.getKmClsByDaiCodes maps each requested accounting item code to
 * its C_DV_KM_CLS from T_S_DAI_ITEM, and answers a single space for a code with no row.
 */
package com.brabelor.fina.vc.templateinfo.service;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

/**
 * Subject class of accounting items for voucher templates; an unknown item answers a blank.
 */
public class VchTplInfoServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:VchTplInfoServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Two items with different subject classes, so a mix-up between them would show.
		TestRows.sql("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS) VALUES "
				+ "('VT1', 'VT_CB', '成本', 'KC_ZC'), ('VT2', 'VT_LX', '利息', 'KC_SY')");
	}

	@Test
	public void subjectClassOfEachItem() {
		IVchTplInfoService service = YssServiceFactory.getInstance().createService(IVchTplInfoService.class);
		// VT_NONE has no row, while the other two do.
		HashMap<String, String> map = service.getKmClsByDaiCodes(Arrays.asList("VT_CB", "VT_LX", "VT_NONE"));
		assertEquals("KC_ZC", map.get("VT_CB"));
		assertEquals("KC_SY", map.get("VT_LX"));
		// The missing code still gets a key, with a single space rather than null or an empty
		// string.
		assertEquals(" ", map.get("VT_NONE"));
	}
}
