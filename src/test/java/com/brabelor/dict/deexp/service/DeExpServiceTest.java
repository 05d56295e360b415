package com.brabelor.dict.deexp.service;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dict.deexp.pojo.DeExp;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;

/**
 * Expressions of the data dictionary, listed by type.
 */
public class DeExpServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:jrDeExp;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		TestRows.sql("INSERT INTO T_S_DE_EXP (C_IDEN, C_EXP_CODE, C_EXP_NAME, C_DV_EXP_TYPE, C_VALUE, N_CHECK_STATE) VALUES "
				+ "('DE1', 'DE_B', '市值', 'EXP_GZ', 'N_MV', 1), ('DE2', 'DE_A', '成本', 'EXP_GZ', 'N_COST', 1), ('DE3', 'DE_C', '其他', 'EXP_QT', '1', 1)");
	}

	@Test
	public void expressionsOfAType() throws Exception {
		IDeExpService service = YssServiceFactory.getInstance().createService(IDeExpService.class);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "DeExp");
		cond.put("C_DV_EXP_TYPE", "EXP_GZ");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(2, found.size());
		assertEquals("DE_A", ((DeExp) found.get(0)).getC_EXP_CODE());
		assertEquals("N_MV", ((DeExp) found.get(1)).getC_VALUE());
	}
}
