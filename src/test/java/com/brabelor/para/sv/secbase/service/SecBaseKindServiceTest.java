/*
 * Checks that the security kinds sharing T_P_SV_SEC_BASE each answer only their own variety.
 * init() writes one or two rows per kind through that kind's service, including a code and a
 * market with single quotes, then audits everything except 580002 through the general
 * ISecBaseService. The tests then read through kind services, the Pj lookup and SecBaseDao
 * directly, and check that a failing Cj insert throws and where audited rows land in the Jf list.
 */
package com.brabelor.para.sv.secbase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.para.sv.secbase.dao.SecBaseDao;
import com.brabelor.para.sv.secbase.dao.SecBaseSqlBuilder;

import dataservice.comm.pojo.SecBase;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The security kinds share T_P_SV_SEC_BASE; each kind's service answers only its own variety.
 */
public class SecBaseKindServiceTest {

	@BeforeClass
	public static void init() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database, and so the rows written below, alive for
		// every test in the class.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parabiSecBaseKind;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// each kind's rows written through its own service; all but 580002 then audited
		save(ISecBaseQzService.class, sec("580001", "QZ A", "QZ_RG", "XSHG", "600000"));
		save(ISecBaseQzService.class, sec("580002", "QZ B", "QZ_RZ", "XSHE", ""));
		save(ISecBasePjService.class, sec("PJ0001", "Bill", "PJ_YH", "COTC", ""));
		save(ISecBaseXhService.class, sec("XH0001", "Gold", "XH_JQ", "XSGE", ""));
		save(ISecBaseYqService.class, sec("YQ0001", "Fwd", "YQ_WH", "COTC", ""));
		// The quotes in the code and market test that filter values are bound and not spliced into
		// SQL text.
		save(ISecBaseService.class, sec("O'X01", "Quote", "GP_GP", "X'M", ""));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecBase");
		IServiceBus all = YssServiceFactory.getInstance().createService(ISecBaseService.class);
		List<BasePojo> toAudit = new ArrayList<BasePojo>();
		// The general service answers every kind's rows, so one pass gathers all of them for
		// auditing.
		for (BasePojo p : all.queryListByCondition(cond)) {
			if (!"580002".equals(((SecBase) p).getC_SEC_CODE())) {
				toAudit.add(p);
			}
		}
		all.auditById(toAudit);
	}

	private static SecBase sec(String code, String name, String var, String mkt, String sjsszq) {
		SecBase s = new SecBase();
		s.setC_SEC_CODE(code);
		s.setC_SEC_NAME(name);
		s.setC_SEC_VAR_CODE(var);
		s.setC_MKT_CODE(mkt);
		s.setC_SJSSZQ(sjsszq);
		return s;
	}

	/**
	 * Any answer without "SaveOK" becomes an IllegalStateException carrying that answer, so a bad
	 * seed row fails init() at once.
	 */
	private static BasePojo save(Class<? extends IServiceBus> service, SecBase s) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(s);
		String ret = YssServiceFactory.getInstance().createService(service).insert(list);
		if (!ret.contains("SaveOK")) {
			throw new IllegalStateException(ret);
		}
		return s;
	}

	private static List<String> codes(Class<?> service) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecBase");
		List<String> codes = new ArrayList<String>();
		for (BasePojo p : ((IServiceBus) YssServiceFactory.getInstance().createService(service))
				.queryListByCondition(cond)) {
			codes.add(((SecBase) p).getC_SEC_CODE());
		}
		java.util.Collections.sort(codes);
		return codes;
	}

	@Test
	public void eachKindAnswersItsOwnRows() throws Exception {
		// The Qz kind answers 580002 even though it is unaudited.
		assertEquals("[580001, 580002]", codes(ISecBaseQzService.class).toString());
		assertEquals("[XH0001]", codes(ISecBaseXhService.class).toString());
		assertEquals("[YQ0001]", codes(ISecBaseYqService.class).toString());
		assertEquals("[PJ0001]", codes(ISecBasePjService.class).toString());
		assertEquals(6, codes(ISecBaseService.class).size());
	}

	@Test
	public void pjLookupAnswersOnlyBills() throws Exception {
		ISecBasePjService pj = YssServiceFactory.getInstance().createService(ISecBasePjService.class);
		SecBase bill = (SecBase) pj.queryPjSecBase("PJ0001");
		assertEquals("Bill", bill.getC_SEC_NAME());
		// A code that exists under another kind answers null, just like a code that does not
		// exist.
		assertNull(pj.queryPjSecBase("580001"));
		assertNull(pj.queryPjSecBase("NONE"));
	}

	@Test
	public void allDataFilterValuesAreBoundNotWrittenIntoSql() throws Exception {
		SecBaseDao dao = new SecBaseDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecBaseSqlBuilder());
		SecBase filter = new SecBase();
		filter.setC_SEC_VAR_CODE("QZ");
		// Variety "QZ" covers both QZ_RG and QZ_RZ, yet only the audited 580001 comes back.
		List<SecBase> qz = dao.getAllDataList(filter);
		assertEquals(1, qz.size()); // audited only
		assertEquals("600000", qz.get(0).getC_SJSSZQ());

		filter = new SecBase();
		filter.setC_MKT_CODE("X'M");
		// The quoted market value matches its row exactly; the query neither fails nor matches
		// anything else.
		List<SecBase> quoted = dao.getAllDataList(filter);
		assertEquals(1, quoted.size());
		assertEquals("O'X01", quoted.get(0).getC_SEC_CODE());
	}

	@Test(expected = DataAccessException.class)
	public void cjInsertThatFailsReachesTheCaller() throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		// a name longer than its column (200) makes the insert fail
		list.add(sec("CJ0001", new String(new char[201]).replace('\0', 'N'), "CJ_YH", "COTC", ""));
		// The DataAccessException reaches the caller through insert instead of being turned into a
		// returned message.
		YssServiceFactory.getInstance().createService(ISecBaseCjService.class).insert(list);
	}

	@Test
	public void unfilteredChargingListPutsAuditedRowsLast() throws Exception {
		ISecBaseJfService jf = YssServiceFactory.getInstance().createService(ISecBaseJfService.class);
		List<BasePojo> list = new ArrayList<BasePojo>();
		list.add(sec("JF0001", "Fee one", "GP_GP", "XSHG", ""));
		list.add(sec("JF0002", "Fee two", "GP_GP", "XSHG", ""));
		// The insert's answer is not checked here; the queries below show whether the rows
		// arrived.
		jf.insert(list);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecBase");
		List<BasePojo> audit = new ArrayList<BasePojo>();
		for (BasePojo p : jf.queryListByCondition(cond)) {
			if ("JF0001".equals(((SecBase) p).getC_SEC_CODE())) {
				audit.add(p);
			}
		}
		jf.auditById(audit);
		List<BasePojo> rows = jf.queryListByCondition(cond);
		// Only JF0001 is audited, and the unfiltered list puts it last.
		assertEquals("JF0001", ((SecBase) rows.get(rows.size() - 1)).getC_SEC_CODE());
	}
}
