/*
 * Runs the expression dictionary service through a full cycle on an empty in-memory database.
 * Three expressions are inserted, those of type EXP_GZ are listed, one value is changed, the other
 * expression is deleted, and the list is read again.
 */
package com.brabelor.dict.deexp.service;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dict.deexp.pojo.DeExp;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

/**
 * Expressions of the data dictionary: saved, listed by type, changed and deleted through the service.
 */
public class DeExpServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:DeExpServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	@Test
	public void expressionsSavedChangedAndDeleted() throws Exception {
		IDeExpService service = YssServiceFactory.getInstance().createService(IDeExpService.class);
		List<BasePojo> rows = new ArrayList<BasePojo>();
		// DE_B goes in before DE_A, and DE_C has another type, so the listing must filter by type
		// and must not follow insert order.
		rows.add(exp("DE_B", "市值", "EXP_GZ", "N_MV"));
		rows.add(exp("DE_A", "成本", "EXP_GZ", "N_COST"));
		rows.add(exp("DE_C", "其他", "EXP_QT", "1"));
		service.insert(rows);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "DeExp");
		cond.put("C_DV_EXP_TYPE", "EXP_GZ");
		// The condition map names the pojo class under dataClass and filters on C_DV_EXP_TYPE.
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(2, found.size());
		// cost is the listed object, so it carries the stored id that updateById targets.
		DeExp cost = (DeExp) found.get(0);
		assertEquals("DE_A", cost.getC_EXP_CODE());
		assertEquals("N_MV", ((DeExp) found.get(1)).getC_VALUE());

		cost.setC_VALUE("N_COST_PRICE");
		service.updateById(cost);
		// Deletes DE_B, the N_MV expression.
		service.deleteById(found.get(1));
		found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		// Only DE_A remains, under the same id, with the changed value.
		assertEquals(cost.getId(), found.get(0).getId());
		assertEquals("N_COST_PRICE", ((DeExp) found.get(0)).getC_VALUE());
	}

	private static DeExp exp(String code, String name, String type, String value) {
		DeExp e = new DeExp();
		e.setC_EXP_CODE(code);
		e.setC_EXP_NAME(name);
		e.setC_DV_EXP_TYPE(type);
		e.setC_VALUE(value);
		return e;
	}
}
