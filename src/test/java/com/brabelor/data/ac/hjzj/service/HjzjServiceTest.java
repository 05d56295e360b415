/*
 * Tests the gold leasing service on an in-memory H2 database, using contracts that the helpers
 * below build with their detail rows. One test inserts two contracts, queries one portfolio and
 * checks that only its contract comes back, with both details linked to its id. Two tests give a
 * contract one detail whose security code is 201 characters and expect ErrorMessageException.
 * After the failed update the old details must remain, and after the failed insert no details may
 * remain.
 */
package com.brabelor.data.ac.hjzj.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.data.ac.hjzj.pojo.Hjzj;
import com.brabelor.data.ac.hjzjdetail.pojo.HjzjDetail;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gold leasing contracts (HJZJ) saved with their detail rows: the query of a portfolio's contracts
 * brings each contract's details (C_IDEN_RELA = the contract's id) along.
 */
public class HjzjServiceTest {

	private static IHjzjService service;

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:HjzjServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IHjzjService.class);
	}

	@Test
	public void contractComesBackWithItsDetails() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// H1 has details of 10 and 5, and H2 has one detail; the query for H1 must not return H2.
		list.add(contract("H1", detail("AU99", "10"), detail("AU100", "5")));
		list.add(contract("H2", detail("AG1", "1")));
		service.insert(list);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", Hjzj.class.getName());
		cond.put("ARRAY_C_PORT_CODE", "H1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		Hjzj found = (Hjzj) rows.get(0);
		assertEquals(2, found.getHjzjDetailList().size());
		BigDecimal total = BigDecimal.ZERO;
		for (HjzjDetail d : found.getHjzjDetailList()) {
			// Every detail must carry the id of the contract it was read back with.
			assertEquals(found.getId(), d.getC_IDEN_RELA());
			total = total.add(d.getN_TD_COUNT());
		}
		// 10 + 5 = 15.
		assertEquals(0, new BigDecimal("15").compareTo(total));
	}

	@Test
	public void failedUpdateKeepsTheOldDetails() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(contract("H3", detail("AU99", "10"), detail("AU100", "5")));
		service.insert(list);
		// The contract is read back to get the id the insert gave it.
		Hjzj saved = queryOne("H3");

		// the second new detail's security code is longer than its column, so saving it fails
		list.clear();
		Hjzj changed = contract("H3", detail("AU99", "20"), detail(longCode(), "1"));
		// The stored id makes updateById target the saved contract rather than a new one.
		changed.setId(saved.getId());
		list.add(changed);
		try {
			// Only ErrorMessageException is caught; any other exception fails the test.
			service.updateById(list);
			fail("the update should fail");
		} catch (ErrorMessageException expected) {
		}

		List<HjzjDetail> details = queryOne("H3").getHjzjDetailList();
		// The old details of 10 and 5 are still there; the new details would total 21.
		assertEquals(2, details.size());
		BigDecimal total = BigDecimal.ZERO;
		for (HjzjDetail d : details) {
			total = total.add(d.getN_TD_COUNT());
		}
		assertEquals(0, new BigDecimal("15").compareTo(total));
	}

	@Test
	public void failedInsertLeavesNoDetails() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Hjzj lease = contract("H4", detail("AU99", "10"), detail(longCode(), "1"));
		list.add(lease);
		try {
			service.insert(list);
			fail("the insert should fail");
		} catch (ErrorMessageException expected) {
		}

		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM T_D_AC_TRADE_HJZJ_SUB WHERE C_IDEN_RELA = ?")) {
			// The contract's id after the failed insert is used to look for detail rows left
			// behind.
			ps.setString(1, lease.getId());
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				assertEquals(0, rs.getInt(1));
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/** A security code one character longer than its column. */
	private static String longCode() {
		// Builds 201 characters.
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 201; i++) {
			code.append('A');
		}
		return code.toString();
	}

	/**
	 * Asserts exactly one contract for the portfolio before returning it.
	 */
	private static Hjzj queryOne(String port) {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", Hjzj.class.getName());
		cond.put("ARRAY_C_PORT_CODE", port);
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(1, rows.size());
		return (Hjzj) rows.get(0);
	}

	/**
	 * Builds a root HJZJ contract whose detail list holds the given details in order.
	 */
	private static Hjzj contract(String port, HjzjDetail... details) {
		Hjzj h = new Hjzj();
		h.setC_PORT_CODE(port);
		h.setC_TD_TYPE("HJZJ");
		h.setC_IDEN_SUB("[root]");
		List<HjzjDetail> list = new ArrayList<HjzjDetail>();
		for (HjzjDetail d : details) {
			list.add(d);
		}
		h.setHjzjDetailList(list);
		return h;
	}

	private static HjzjDetail detail(String sec, String count) {
		HjzjDetail d = new HjzjDetail();
		d.setC_SEC_CODE(sec);
		d.setN_TD_COUNT(new BigDecimal(count));
		return d;
	}
}
