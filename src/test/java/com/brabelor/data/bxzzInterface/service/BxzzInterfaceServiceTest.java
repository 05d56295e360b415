package com.brabelor.data.bxzzInterface.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabelor.data.bxzzInterface.bashflow.pojo.BxzzCashFlow;
import com.brabelor.data.bxzzInterface.bashflow.service.IBxzzBashFlowService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Checks before the ledger export: vouchers of cash without a cash-flow tag, and cash-flow tags
 * without a mapping.
 */
public class BxzzInterfaceServiceTest {

	private static IBxzzInterfaceService service;

	@BeforeClass
	public static void init() throws Exception {
		// This is a separate in-memory database that both tests share.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BxzzInterfaceServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IBxzzInterfaceService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			String val = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, N_VCH_NUM, C_DAI_CODE, C_DVA_ITEM_CODE, "
					+ "C_CASH_FLOW_CODE, N_CHECK_STATE) VALUES ";
			st.executeUpdate(val + "('V1', 'BX1', DATE '2024-01-05', 1, 'HBZJ', 'CK', 'C1', 1)");
			st.executeUpdate(val + "('V2', 'BX1', DATE '2024-01-05', 2, 'HBZJ', 'CK', 'C2', 1)");
			// V3's tag is a single space, which the check treats as no tag at all.
			st.executeUpdate(val + "('V3', 'BX1', DATE '2024-01-06', 3, 'HBZJ', 'CK', ' ', 1)");
			// outside the period: not checked
			st.executeUpdate(val + "('V4', 'BX1', DATE '2024-02-01', 4, 'HBZJ', 'CK', NULL, 1)");
			// Only C2 gets a name row. The report shows unmapped tags as name(code).
			st.executeUpdate("INSERT INTO T_S_CASH_FLOW (C_CASH_FLOW_CODE, C_CASH_FLOW_NAME) VALUES ('C2', '利息收入')");
			st.close();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	private static HashMap<String, String> period() {
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("ARRAY_C_PORT_CODE", "BX1");
		para.put("D_BEGIN", "2024-01-01");
		para.put("D_END", "2024-01-31");
		return para;
	}

	@Test
	public void cashVoucherWithoutCashFlowTagIsReported() {
		String ret = service.validateVocCashFlowTag(period());
		// The trailing comma keeps voucher 3 from matching 30 or 31. V1 carries a tag and V4 lies
		// outside January.
		assertTrue(ret, ret.contains("凭证号：3,"));
		assertFalse(ret, ret.contains("凭证号：1,") || ret.contains("凭证号：4,"));
	}

	@Test
	public void cashFlowTagsWithoutAnAuditedMappingAreReported() throws Exception {
		IBxzzBashFlowService flows = YssServiceFactory.getInstance().createService(IBxzzBashFlowService.class);
		BxzzCashFlow map = new BxzzCashFlow();
		map.setC_CASH_FLOW_CODE("C1");
		map.setC_CASH_FLOW_OUT("OUT1");
		map.setC_PORT_CODE("BX1");
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(map);
		flows.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "BxzzCashFlow");
		// All stored mappings are audited before the check runs.
		flows.auditById(flows.queryListByCondition(cond));

		String ret = service.validateCashFlowMap(period());
		assertTrue(ret, ret.contains("利息收入(C2)"));
		// C1 has a mapping for BX1. C2, tagged on V2, has none.
		assertFalse(ret, ret.contains("(C1)"));

		map.setC_CASH_FLOW_CODE("C2");
		// The same object is reused for C2 with an empty port code, and that mapping satisfies the
		// check for BX1.
		map.setC_PORT_CODE("");
		list.clear();
		list.add(map);
		flows.insert(list);
		flows.auditById(flows.queryListByCondition(cond));
		// "true" means nothing is left to report.
		assertEquals("true", service.validateCashFlowMap(period()));
	}
}
