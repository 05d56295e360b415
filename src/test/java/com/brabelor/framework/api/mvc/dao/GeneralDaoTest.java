/*
 * Drives TcZJHBDao with its TcZJHBSqlBuilder directly over an H2 database in Oracle mode, and uses
 * the cash coupon service for date text. openDatabase sets the driver and URL, runs
 * Application.init, then builds the DAO on the pool the factory gives, and all tests share that
 * DAO and database. insertQueryUpdateAuditDelete takes two rows through insert, the id and
 * condition queries, paging, update, audit and delete, in that order, and checks each step with a
 * query filtered by port code and audit state. The other tests check that a failing batch is
 * wrapped and leaves no row, and that an impossible date is refused while a valid one comes back
 * unchanged.
 */
package com.brabelor.framework.api.mvc.dao;

import com.brabelor.data.ac.zjhbdata.dao.TcZJHBDao;
import com.brabelor.data.ac.zjhbdata.dao.TcZJHBSqlBuilder;
import com.brabelor.data.ac.zjhbdata.pojo.TcZJHB;
import com.brabelor.data.mp.cashCoupon.pojo.CashCoupon;
import com.brabelor.data.mp.cashCoupon.service.ICashCouponService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The generic DAO work through a real DAO and SQL builder of the tree (the cash transfer
 * data T_D_AC_TC_ZJHB) on a fresh H2; date text of a pojo (a cash coupon's dates) is read strictly.
 */
public class GeneralDaoTest {

	private static TcZJHBDao dao;

	@BeforeClass
	public static void openDatabase() throws Exception {
		// Both properties are set before Application.init so the pool it opens uses them.
		System.setProperty("jdbc.driver", "oraclestandin.StandInDriver");
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:generalDaoTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The class passed to getDbPool does not select a different pool; DbPoolFactoryTest
		// expects one pool for every lookup.
		dao = new TcZJHBDao(YssDbPoolFactory.getInstance().getDbPool(Object.class), new TcZJHBSqlBuilder());
	}

	private static TcZJHB row(String port, String trade, String money) throws Exception {
		TcZJHB pojo = new TcZJHB();
		pojo.setC_PORT_CODE(port);
		pojo.setD_TRADE(new SimpleDateFormat("yyyy-MM-dd").parse(trade));
		pojo.setD_SETT(new SimpleDateFormat("yyyy-MM-dd").parse(trade));
		pojo.setN_SETT_MONEY(new BigDecimal(money));
		// The DAO is called directly here, so the modifier is set by hand on each row;
		// ServiceBusTest shows the service layer filling it from the logging info.
		pojo.setModifier("tester");
		return pojo;
	}

	/**
	 * Builds the condition map the DAO queries read: comma-separated port codes, an N_CHECK_STATE
	 * search type (SearchAll, SearchAudit or SearchUnAudit below) and a dataClass naming the pojo.
	 */
	private static HashMap<String, Object> byPorts(String ports, String searchType) {
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("ARRAY_C_PORT_CODE", ports);
		paraMap.put("N_CHECK_STATE", searchType);
		paraMap.put("dataClass", "TcZJHB");
		return paraMap;
	}

	@Test
	public void insertQueryUpdateAuditDelete() throws Exception {
		List<TcZJHB> rows = new ArrayList<TcZJHB>();
		rows.add(row("GD01", "2024-03-01", "100.50"));
		rows.add(row("GD02", "2024-03-04", "200"));
		// Insert answers one id per row in list order, so ids.get(0) belongs to GD01.
		List<String> ids = dao.insert(rows);
		assertEquals(2, ids.size());

		// The ids are joined in reverse order, and only the count is checked, not the order of the
		// answer.
		List<TcZJHB> byIds = dao.queryByIds(ids.get(1) + "," + ids.get(0), TcZJHB.class);
		assertEquals(2, byIds.size());

		List<BasePojo> all = dao.queryByCondition(byPorts("GD01,GD02", "SearchAll"), TcZJHB.class);
		assertEquals(2, all.size());
		// The test expects GD01 first, so the condition query must order GD01 ahead of GD02.
		TcZJHB first = (TcZJHB) all.get(0);
		assertEquals(ids.get(0), first.getId());
		assertEquals("GD01", first.getC_PORT_CODE());
		// compareTo ignores scale, so 100.50 read back as 100.5 still passes.
		assertEquals(0, new BigDecimal("100.50").compareTo(first.getN_SETT_MONEY()));
		assertEquals("2024-03-01", new SimpleDateFormat("yyyy-MM-dd").format(first.getD_TRADE()));

		// A page size of 1 and page 2 over the two matches skips GD01 and answers only GD02. The
		// count query counts every match regardless of paging, which is 2.
		PageInation page = new PageInation();
		page.setPageSize(1);
		page.setCurrPage(2);
		List<BasePojo> second = dao.queryByConditionPage(byPorts("GD01,GD02", "SearchAll"), page, TcZJHB.class);
		assertEquals(1, second.size());
		assertEquals("GD02", ((TcZJHB) second.get(0)).getC_PORT_CODE());
		assertEquals(2, dao.queryByConditionCount(byPorts("GD01,GD02", "SearchAll")));

		first.setN_SETT_MONEY(new BigDecimal("150.25"));
		// updateById finds the row by the id that first carries from the query.
		dao.updateById(first);
		TcZJHB updated = (TcZJHB) dao.queryByCondition(byPorts("GD01", "SearchAll"), TcZJHB.class).get(0);
		assertEquals(0, new BigDecimal("150.25").compareTo(updated.getN_SETT_MONEY()));

		updated.setOperator("checker");
		List<BasePojo> toAudit = new ArrayList<BasePojo>();
		toAudit.add(updated);
		// Auditing with state 1 marks only GD01, so SearchAudit and SearchUnAudit each answer one
		// row. The audited row also carries the operator set just before.
		dao.auditById(toAudit, 1);
		List<BasePojo> audited = dao.queryByCondition(byPorts("GD01,GD02", "SearchAudit"), TcZJHB.class);
		assertEquals(1, audited.size());
		assertEquals(ids.get(0), audited.get(0).getId());
		assertEquals("checker", audited.get(0).getOperator());
		assertEquals(1, audited.get(0).getAuditState());
		assertEquals(1, dao.queryByCondition(byPorts("GD01,GD02", "SearchUnAudit"), TcZJHB.class).size());

		// Only GD01 is deleted, by its id, so GD02 is the one row left.
		dao.deleteById(updated);
		List<BasePojo> left = dao.queryByCondition(byPorts("GD01,GD02", "SearchAll"), TcZJHB.class);
		assertEquals(1, left.size());
		assertEquals(ids.get(1), left.get(0).getId());
	}

	@Test
	public void failedInsertIsWrappedAndRolledBack() throws Exception {
		List<TcZJHB> rows = new ArrayList<TcZJHB>();
		rows.add(row("GD03", "2024-03-05", "1"));
		rows.add(row("GD03-A-PORT-CODE-LONGER-THAN-THE-FIFTY-CHARACTER-COLUMN", "2024-03-05", "2"));
		try {
			dao.insert(rows);
			fail("a value the column cannot hold must fail the insert");
		} catch (DataAccessException ex) {
			// The DAO's failure message must start with this prefix, and the driver's SQLException
			// is kept as the cause.
			assertTrue(ex.getMessage().startsWith("插入失败"));
			assertTrue(ex.getCause() instanceof java.sql.SQLException);
		}
		// No GD03 row means the valid first row was rolled back together with the failing one.
		assertEquals(0, dao.queryByCondition(byPorts("GD03", "SearchAll"), TcZJHB.class).size());
	}

	@Test
	public void dateTextIsReadStrictly() throws Exception {
		// The service is used rather than a DAO, so a failed save surfaces as
		// ErrorMessageException carrying SaveErr.
		ICashCouponService service = YssServiceFactory.getInstance().createService(ICashCouponService.class);
		List<BasePojo> bad = new ArrayList<BasePojo>();
		// 2025-13-45 has month 13 and day 45, so a lenient parse would roll it into a later date
		// instead of failing.
		bad.add(coupon("GD04", "2025-13-45"));
		try {
			service.insert(bad);
			fail("month 13 is no date");
		} catch (ErrorMessageException ex) {
			assertTrue(ex.getMessage().contains("SaveErr"));
		}
		List<BasePojo> good = new ArrayList<BasePojo>();
		good.add(coupon("GD04", "2025-02-28"));
		// The same port code is reused after the failure; finding exactly one GD04 row shows the
		// refused insert left nothing.
		service.insert(good);

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "CashCoupon");
		cond.put("ARRAY_C_PORT_CODE", "GD04");
		List<BasePojo> found = service.queryListByCondition(cond);
		assertEquals(1, found.size());
		// D_DISTRIBUTION is text on the pojo and is expected back in the same yyyy-MM-dd form.
		assertEquals("2025-02-28", ((CashCoupon) found.get(0)).getD_DISTRIBUTION());
	}

	private static CashCoupon coupon(String port, String distribution) {
		CashCoupon c = new CashCoupon();
		c.setC_PORT_CODE(port);
		c.setD_DISTRIBUTION(distribution);
		return c;
	}
}
