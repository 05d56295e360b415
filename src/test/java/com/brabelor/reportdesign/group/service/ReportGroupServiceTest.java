/*
 * Saves two report groups through the service, attaches report templates to them with direct
 * inserts, then updates one group's code and name by id and counts rows to confirm that only that
 * group's templates follow the new code.
 */
package com.brabelor.reportdesign.group.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.pub.util.TestRows;
import com.brabelor.reportdesign.group.pojo.ReportGroup;

/**
 * Report groups: changing a group's code moves the report templates of the old code to the new one.
 */
public class ReportGroupServiceTest {

	private static IReportGroupService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:ReportGroupServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IReportGroupService.class);
	}

	private static ReportGroup group(String code, String name) {
		ReportGroup g = new ReportGroup();
		g.setC_GROUP_CODE(code);
		g.setC_GROUP_NAME(name);
		g.setC_GROUP_TYPE("FINANCIAL");
		return g;
	}

	@Test
	public void newGroupCodeMovesItsTemplates() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(group("RG1", "资产负债"));
		list.add(group("RG2", "利润"));
		String ret = service.insert(list);
		// The service reports success as text, and that text becomes the failure message when it
		// lacks SaveOK.
		assertTrue(ret, ret.contains("SaveOK"));
		// Two templates go under RG1 and one under RG2, which must stay where it is.
		TestRows.sql("INSERT INTO T_F_RC_REP_TPL (C_IDEN, C_REPORT_CODE, C_GROUP_CODE) VALUES ('RT1', 'R01', 'RG1'), ('RT2', 'R02', 'RG1'), ('RT3', 'R03', 'RG2')");
		// The id is read through count, which returns the first column as an int, so this works
		// only while the service gives the group a numeric C_IDEN.
		String id = TestRows.count("SELECT C_IDEN FROM T_F_RC_REP_GROUP WHERE C_GROUP_CODE = 'RG1'") + "";

		ReportGroup changed = group("RG1X", "资产负债表");
		changed.setId(id);
		List<BasePojo> upd = new ArrayList<BasePojo>();
		upd.add(changed);
		service.updateById(upd);

		assertEquals(2, TestRows.count("SELECT COUNT(*) FROM T_F_RC_REP_TPL WHERE C_GROUP_CODE = 'RG1X'"));
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_F_RC_REP_TPL WHERE C_GROUP_CODE = 'RG2'"));
		assertEquals(1, TestRows.count("SELECT COUNT(*) FROM T_F_RC_REP_GROUP WHERE C_GROUP_CODE = 'RG1X' AND C_GROUP_NAME = '资产负债表'"));
	}
}
