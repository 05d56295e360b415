/*
 * Takes apart the strings built by ReturnInfoGenerator as their readers do: the first 10
 * characters must equal the title constant, and the rest is parsed as JSON into ReturnObj. One
 * test checks a save result's id list, function code and info type; the other checks that a
 * unique-constraint error keeps the constraint's name in its memo.
 */
package com.brabelor.mvc.returninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.util.JsonUtil;

/**
 * The return strings as their readers take them apart: the JSON after the first 10 characters
 * (DataServiceImp's cidenList, EConfirmService.java:971).
 */
public class ReturnInfoGeneratorTest {

	@Test
	public void saveResultCarriesIdsAfterTheTitle() throws Exception {
		String result = ReturnInfoGenerator.getSaveOKStr("portRela", Arrays.asList("101", "102"));
		// The fixed cut at 10 only works while the title constant is exactly 10 characters;
		// otherwise both this check and the JSON parse below would fail.
		assertEquals(MvcConstant._JSONRetInfoTitle, result.substring(0, 10));
		ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class);
		assertEquals(Arrays.asList("101", "102"), returnObj.getRET_INFO().getCidenList());
		assertEquals("portRela", returnObj.getRET_INFO().getFunCode());
		assertEquals(MvcConstant._TypeInfo, returnObj.getRET_INFO().getInfoType());
	}

	@Test
	public void uniqueViolationNamesTheConstraint() throws Exception {
		// The memo must keep the schema-qualified constraint name taken from the ORA-00001 text;
		// the two other arguments are null.
		String result = ReturnInfoGenerator.getChkUniqueErrStrs(
				"ORA-00001: unique constraint (FUND.PK_T_P_AB_PORT) violated", null, null);
		RetInfo info = ((ReturnObj) JsonUtil.toBean(result.substring(10), ReturnObj.class)).getRET_INFO();
		assertEquals(MvcConstant._TypeError, info.getInfoType());
		assertEquals(MvcConstant._CodeSaveErr, info.getInfoCode());
		assertTrue(info.getMemo().contains("FUND.PK_T_P_AB_PORT"));
	}
}
