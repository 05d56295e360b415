/*
 * Seeds a group-layer port P001 with three unit-layer children, one of them unaudited, plus two
 * user-post ties for user u1. The service goes into a static field that every test shares. The
 * tests read ports by code, build the code-to-name map, list unit ports under a parent and by user
 * and post, and save a new port through insert before reading it back.
 */
package com.brabelor.platform.support.dataservice.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

/**
 * The port data service as its callers take it from the registry (TaOper.java:828, EConfirmService.java:1650,
 * WorkSpacePortDataService.java:34), on T_P_AB_PORT rows made here.
 */
public class PortDataServiceTest {

	private static IPortDataService portDataService;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:portDataServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// P001 is stored with a one-space parent instead of a port code. Every port gets holiday
		// code CN and build date 2024-01-02.
		port("1", "P001", "组合一", "GROUP_LAYER", " ", 1);
		port("2", "U001", "单元一", "UNIT_LAYER", "P001", 1);
		port("3", "U002", "单元二", "UNIT_LAYER", "P001", 1);
		// U003 is stored with check state 0, the case the lookups below have to leave out.
		port("4", "U003", "未审核单元", "UNIT_LAYER", "P001", 0);
		// u1 is tied to U001 under post1 and to U002 under post2, so a query by user and post can
		// pick just one.
		exec("INSERT INTO T_S_USER_RELA (C_USER_CODE, C_POST_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES ('u1', 'post1', 'U001', 1)");
		exec("INSERT INTO T_S_USER_RELA (C_USER_CODE, C_POST_CODE, C_PORT_CODE, N_CHECK_STATE) VALUES ('u1', 'post2', 'U002', 1)");
		portDataService = YssServiceFactory.getInstance().createService(IPortDataService.class);
	}

	/** An audited port is found with its dates; an unaudited or unknown one is not. */
	@Test
	public void portByCode() {
		Port port = portDataService.getDataByCode("U001");
		assertEquals("单元一", port.getC_PORT_NAME_ST());
		// The build date comes back as yyyy-MM-dd text of the DATE seeded in the port helper.
		assertEquals("2024-01-02", port.getD_BUILD());
		assertEquals("CN", port.getC_HDAY_CODE());
		// getPortInfo answers null for the unaudited U003.
		assertNull(portDataService.getPortInfo("U003"));
		assertNull(portDataService.getDataByCode("NONE"));
		HashMap<String, String> names = portDataService.getKeyConvertMap();
		assertEquals("组合一", names.get("P001"));
		assertEquals("单元二", names.get("U002"));
		// The name map has no entry for the unaudited U003, while P001 and U002 are present.
		assertNull(names.get("U003"));
	}

	/** The unit-layer ports under a parent, as EConfirmService.getPortCodesOfUnitLayer asks for them. */
	@Test
	public void unitLayerPortsOfParent() {
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("dataClass", "Port");
		paraMap.put("C_DV_PORT_CODE", "UNIT_LAYER");
		paraMap.put("C_PORT_CODE_P", "P001");
		// U003 is also a unit-layer child of P001, so its absence shows the audit filter at work.
		// The list has to come back as U001 then U002.
		assertEquals(Arrays.asList("U001", "U002"), codes(portDataService.getPortInfoList(paraMap)));

		// post2 narrows u1's two ties down to U002 alone.
		assertEquals(Arrays.asList("U002"), codes(portDataService.getPortByUserAndPost("u1", "post2")));
	}

	/** A port saved through insert (DataServiceImp.java:753) reads back once audited. */
	@Test
	public void insertedPortReadsBack() throws Exception {
		Port pojo = new Port();
		pojo.setC_PORT_CODE("N001");
		pojo.setC_PORT_NAME("新组合");
		pojo.setC_PORT_NAME_ST("新组合");
		pojo.setD_BUILD("2024-03-04");
		pojo.setC_DV_PORT_CODE("UNIT_LAYER");
		pojo.setC_PORT_CODE_P("P009");
		// Set to 1 so the saved row counts as audited when it is read back.
		pojo.setAuditState(1);
		String ret = portDataService.insert(pojo);
		// Insert answers text whose first ten characters are [RetInfo]:. A shorter answer would
		// make substring throw StringIndexOutOfBoundsException.
		assertEquals("[RetInfo]:", ret.substring(0, 10));
		Port back = portDataService.getDataByCode("N001");
		assertEquals("2024-03-04", back.getD_BUILD());
	}

	/**
	 * Keeps the port codes in the service's order, so a list compare checks the order too.
	 */
	private static List<String> codes(List<Port> ports) {
		List<String> list = new ArrayList<String>();
		for (Port port : ports) {
			list.add(port.getC_PORT_CODE());
		}
		return list;
	}

	private static void port(String id, String code, String name, String layer, String parent, int state) throws Exception {
		// name fills both C_PORT_NAME and C_PORT_NAME_ST, and state becomes N_CHECK_STATE.
		exec("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST, C_DV_PORT_CODE, C_PORT_CODE_P,"
				+ " C_HDAY_CODE, D_BUILD, N_CHECK_STATE) VALUES ('" + id + "', '" + code + "', '" + name + "', '" + name
				+ "', '" + layer + "', '" + parent + "', 'CN', DATE '2024-01-02', " + state + ")");
	}

	/**
	 * Borrows a pooled connection for one update. The finally block returns it even when the
	 * update throws.
	 */
	private static void exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql)) {
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
