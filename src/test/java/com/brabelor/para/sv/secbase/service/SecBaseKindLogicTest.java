/*
 * Covers the security-kind services that share T_P_SV_SEC_BASE, together with the sold-back
 * service, using rows each test writes itself. All tests share one in-memory database set up in
 * init(), so each test uses its own security codes and the assertions filter on them. Rows are
 * built with sec(), out() or soldBack() and written through save(), which requires "SaveOK". They
 * are read back through codes(), which sorts the codes so no assertion depends on query order.
 * exec() and count() reach the side tables, such as margins, the prepare table, fee info and
 * payment history, by direct SQL.
 */
package com.brabelor.para.sv.secbase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.sv.secbase.pojo.SecSoldBack;

import dataservice.comm.pojo.SecBase;
import dataservice.comm.pojo.SecBaseOut;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The security kinds over T_P_SV_SEC_BASE each answer their own variety; the kinds with logic
 * (Cj/Ck, Jf, Qq, Out/Zhzq, Zq) and the sold-back service on rows made here.
 */
public class SecBaseKindLogicTest {

	@BeforeClass
	public static void init() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps this named in-memory database alive between pooled connections,
		// so rows persist from one test to the next.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:parasvKindLogic;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
	}

	private static <T extends IServiceBus> T svc(Class<T> c) {
		return YssServiceFactory.getInstance().createService(c);
	}

	/**
	 * Every security gets the name code + " name" and market XSHG; the Zq lookup test expects
	 * "ZQP2 name" from this rule.
	 */
	private static SecBase sec(String code, String var) {
		SecBase s = new SecBase();
		s.setC_SEC_CODE(code);
		s.setC_SEC_NAME(code + " name");
		s.setC_SEC_VAR_CODE(var);
		s.setC_MKT_CODE("XSHG");
		return s;
	}

	/**
	 * The insert's return text is also the assertion message, so a failed save shows the service's
	 * own answer.
	 */
	private static String save(IServiceBus service, BasePojo... pojos) {
		String ret = service.insert(new ArrayList<BasePojo>(Arrays.asList(pojos)));
		assertTrue(ret, ret.contains("SaveOK"));
		return ret;
	}

	/**
	 * A SecBaseOut maps to "code:modify" (for example "OUTI:IGNORE"), and anything that is neither
	 * SecBase nor SecBaseOut is cast to SecSoldBack. The result is sorted so lists compare as
	 * strings whatever order the query returns.
	 */
	private static List<String> codes(List<BasePojo> list) {
		List<String> codes = new ArrayList<String>();
		for (BasePojo p : list) {
			codes.add(p instanceof SecBase ? ((SecBase) p).getC_SEC_CODE() : p instanceof SecBaseOut
					? ((SecBaseOut) p).getC_SEC_CODE() + ":" + ((SecBaseOut) p).getC_MODIFY() : ((SecSoldBack) p).getC_SEC_CODE());
		}
		Collections.sort(codes);
		return codes;
	}

	/**
	 * The varargs alternate name and value: ("C_SEC_CODE", "WH_YQ2") adds one condition. dataClass
	 * is set to SecBase first, and a pair with that name would overwrite it; an odd count runs
	 * past the array end.
	 */
	private static List<String> codes(IServiceBus service, Object... cond) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("dataClass", "SecBase");
		for (int i = 0; i < cond.length; i += 2) {
			map.put((String) cond[i], cond[i + 1]);
		}
		return codes(service.queryListByCondition(map));
	}

	private static void exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql)) {
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * Returns the first column of the first row, so it expects a single-value query such as SELECT
	 * COUNT(*).
	 */
	private static int count(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql); ResultSet rs = pst.executeQuery()) {
			rs.next();
			return rs.getInt(1);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void plainKindsAnswerTheirOwnVariety() throws Exception {
		// Each pair is a kind's service interface and the variety code its rows are saved with.
		Object[][] kinds = { { ISecBaseHgService.class, "HG_ZY" }, { ISecBaseJjService.class, "JJ_KF" },
				{ ISecBaseLLHHService.class, "HH_LL" }, { ISecBaseLlService.class, "LL_GD" },
				{ ISecBaseSyhhService.class, "HH_SY_GP" }, { ISecBaseWhService.class, "WH_YQ" },
				{ ISecBaseQhService.class, "QH_GZ" } };
		for (Object[] k : kinds) {
			String v = (String) k[1];
			// Two rows are saved per kind, with codes variety + "1" and variety + "2", through
			// that kind's own service.
			save(svc((Class<? extends IServiceBus>) k[0]), sec(v + "1", v), sec(v + "2", v));
		}
		for (Object[] k : kinds) {
			String v = (String) k[1];
			// Each kind is queried only after all kinds are saved, so seeing just its own two
			// codes shows it filters out the other kinds' rows. The variety is the message that
			// names the failing kind.
			assertEquals(v, Arrays.asList(v + "1", v + "2"), codes(svc((Class<? extends IServiceBus>) k[0])));
		}
		// futures margin answers the futures kind
		assertEquals("[QH_GZ1, QH_GZ2]", codes(svc(ISecBaseQhbzjService.class)).toString());
		// An extra condition on the code narrows the Wh kind's answer to the one matching row.
		assertEquals("[WH_YQ2]", codes(svc(ISecBaseWhService.class), "C_SEC_CODE", "WH_YQ2").toString());
		try {
			// A condition map without dataClass is rejected with a RuntimeException whose message
			// names dataClass.
			svc(ISecBaseJjService.class).queryListByCondition(new HashMap<String, Object>());
			fail("no dataClass");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("dataClass"));
		}
	}

	@Test
	public void cjCkSjsszqAnswersAuditedOwnRowsAndCheckOffAudits() throws Exception {
		ISecBaseCjService cj = svc(ISecBaseCjService.class);
		ISecBaseCkService ck = svc(ISecBaseCkService.class);
		save(cj, sec("CJ1", "CJ_TY"), sec("CJ2", "CJ_TY"));
		SafeData noCheck = new SafeData();
		noCheck.setN_CHECK(0);
		// With N_CHECK 0 on the Ck service's SafeData, the save makes CK1 visible to
		// queryForSjsszq without any audit call, as the last assertion shows.
		ck.setSafeData(noCheck);
		save(ck, sec("CK1", "CK_DQ"));
		// The Cj rows were saved unaudited, so queryForSjsszq answers nothing until CJ2 is
		// audited; CJ1, never audited, stays out.
		assertEquals("[]", codes(cj.queryForSjsszq()).toString());
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecBase");
		cond.put("C_SEC_CODE", "CJ2");
		cj.auditById(cj.queryListByCondition(cond));
		assertEquals("[CJ2]", codes(cj.queryForSjsszq()).toString());
		assertEquals("[CK1]", codes(ck.queryForSjsszq()).toString());
	}

	@Test
	public void qqDeleteAlsoDropsItsMargin() throws Exception {
		ISecBaseQqService qq = svc(ISecBaseQqService.class);
		save(qq, sec("QQ1", "QQ_GP"), sec("QQ2", "QQ_GP"));
		// One margin row per security, so the delete below can show that only the deleted
		// security's margin goes.
		exec("INSERT INTO T_P_SV_SEC_BASE_BAIL (C_IDEN, C_SEC_CODE, N_RATE) VALUES ('b1', 'QQ1', 0.1)");
		exec("INSERT INTO T_P_SV_SEC_BASE_BAIL (C_IDEN, C_SEC_CODE, N_RATE) VALUES ('b2', 'QQ2', 0.2)");
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecBase");
		cond.put("C_SEC_CODE", "QQ1");
		qq.deleteById(qq.queryListByCondition(cond));
		// Deleting QQ1 through the Qq service removes its T_P_SV_SEC_BASE_BAIL row too, while QQ2
		// keeps both its base row and its margin.
		assertEquals("[QQ2]", codes(qq).toString());
		assertEquals(0, count("SELECT COUNT(*) FROM T_P_SV_SEC_BASE_BAIL WHERE C_SEC_CODE = 'QQ1'"));
		assertEquals(1, count("SELECT COUNT(*) FROM T_P_SV_SEC_BASE_BAIL WHERE C_SEC_CODE = 'QQ2'"));
	}

	private static SecBaseOut out(String code, String modify) throws Exception {
		SecBaseOut o = new SecBaseOut();
		o.setC_SEC_CODE(code);
		o.setC_MODIFY(modify);
		o.setD_IMPORT_DATE(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2026-12-01"));
		return o;
	}

	@Test
	public void importedSecuritiesAreHandledFromThePrepareTable() throws Exception {
		ISecBaseZhzqService zhzq = svc(ISecBaseZhzqService.class);
		ISecBaseOutService outService = svc(ISecBaseOutService.class);
		// OUTU is already a base security, so its UPDATE entry must change that row rather than
		// add a second.
		save(svc(ISecBaseService.class), sec("OUTU", "GP_GP"));
		save(zhzq, out("OUTI", "INSERT"), out("OUTU", "UPDATE"), out("OUTX", "IGNORE"));
		// The Zhzq save has written the entries to T_D_AC_SEC_PREPARE. This sets a new variety and
		// name on OUTI and OUTU only, and secHandle takes them from there.
		exec("UPDATE T_D_AC_SEC_PREPARE SET C_SEC_VAR_CODE = 'GP_CY', C_SEC_NAME = 'new' WHERE C_SEC_CODE <> 'OUTX'");
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecBaseOut");
		// After handling, all three entries read IGNORE. OUTI was inserted and OUTU updated with
		// variety GP_CY, and OUTU still has one base row. OUTX, already IGNORE, was not added with
		// GP_CY.
		outService.secHandle(new ArrayList<BasePojo>(zhzq.queryListByCondition(cond)));
		assertEquals("[OUTI:IGNORE, OUTU:IGNORE, OUTX:IGNORE]", codes(zhzq.queryListByCondition(cond)).toString());
		assertEquals("[OUTI, OUTU]", codes(svc(ISecBaseService.class), "C_SEC_VAR_CODE", "GP_CY").toString());
		assertEquals(1, count("SELECT COUNT(*) FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE = 'OUTU'"));
	}

	@Test
	public void jfChargingSecuritiesByCodeAndNotYetInPortfolio() throws Exception {
		ISecBaseZqService zq = svc(ISecBaseZqService.class);
		save(zq, sec("JF1", "ZQ_QY"), sec("JF2", "ZQ_GZ"));
		// Auditing every row the Zq service answers makes JF1 and JF2 audited base securities
		// before the Jf service is used.
		zq.auditById(zq.queryListByCondition(new HashMap<String, Object>(Collections.singletonMap("dataClass", "SecBase"))));
		ISecBaseJfService jf = svc(ISecBaseJfService.class);
		SecBase f1 = sec("JF1", "ZQ_QY");
		f1.setC_PORT_CODE("P001");
		// JF1 is charged with portfolio P001 and JF2 with none.
		save(jf, f1, sec("JF2", "ZQ_GZ"));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("ARRAY_C_SEC_CODE", "JF1,JF2");
		// Looking up by code list ("JF1,JF2") answers both securities.
		assertEquals("[JF1, JF2]", codes(jf.queryRelaChargingSec(cond, null).getDataList()).toString());
		cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecBase");
		cond.put("C_SEC_VAR_CODE", "ZQ");
		cond.put("ARRAY_C_PORT_CODE", "P001");
		// Variety "ZQ" covers ZQ_GZ as well as ZQ_QY, and with portfolio P001 only JF2 comes back,
		// because JF1 is already charged to P001.
		assertEquals("[JF2]", codes(jf.queryPortRelaChargingSec(cond, null).getDataList()).toString());
	}

	@Test
	public void jfChargingSecuritiesByCodeArePagedInOrder() throws Exception {
		ISecBaseJfService jf = svc(ISecBaseJfService.class);
		save(jf, sec("JF11", "ZQ_QY"), sec("JF12", "ZQ_QY"));
		// The Jf save wrote rows to T_P_SV_SEC_FEEINFO; only JF11's is marked audited here.
		exec("UPDATE T_P_SV_SEC_FEEINFO SET N_CHECK_STATE = 1 WHERE C_SEC_CODE = 'JF11'");
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("ARRAY_C_SEC_CODE", "JF11,JF12");
		PageInation page = new PageInation();
		page.setUsePage(true);
		page.setPageSize(1);
		page.setCurrPage(1);
		// With one row per page, the unaudited JF12 fills page 1 and the audited JF11 page 2.
		assertEquals("[JF12]", codes(jf.queryRelaChargingSec(cond, page).getDataList()).toString());
		page.setCurrPage(2);
		assertEquals("[JF11]", codes(jf.queryRelaChargingSec(cond, page).getDataList()).toString());
	}

	@Test
	public void zqLookupAndPendingAuditByAccrualWindow() throws Exception {
		ISecBaseZqService zq = svc(ISecBaseZqService.class);
		SecBase a = sec("ZQP1", "ZQ_QY");
		a.setD_AI_BEGIN("2026-01-01");
		a.setD_AI_END("2027-01-01");
		SecBase b = sec("ZQP2", "ZQ_QY");
		b.setD_AI_BEGIN("2026-05-01");
		b.setD_AI_END("2027-05-01");
		save(zq, a, b);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecBase");
		cond.put("C_SEC_CODE", "ZQP2");
		// queryBySecCode answers a single pojo rather than a list.
		assertEquals("ZQP2 name", ((SecBase) zq.queryBySecCode(cond)).getC_SEC_NAME());
		cond.put("C_SEC_CODE", "HG_ZY1");
		// A code outside the Zq kind answers null whether or not that row exists in the shared
		// database.
		assertNull(zq.queryBySecCode(cond));
		cond = new HashMap<String, Object>();
		cond.put("D_BEGIN1", "2025-12-01");
		cond.put("D_END1", "2026-02-01");
		// ZQP1's accrual period starts inside the window from 2025-12-01 to 2026-02-01, and ZQP2's
		// starts on 2026-05-01, after it, so only ZQP1 is pending.
		assertEquals("[ZQP1]", codes(zq.queryPendingAuditData(cond, null).getDataList()).toString());
		exec("INSERT INTO T_D_MP_SEC_TRANSFERPARA (C_IDEN, C_ITEM_CODE, C_ITEM_VALUE, C_LOGICAL_JUDGMENT) VALUES ('t1', 'SBLSHGZ', 'ZHGZ1', 'ZQ')");
		// ruleIsOpen answers the string "1" only when both the item value and the judgment match
		// the transfer-parameter row. A different judgment ("GP") or value ("ZHGZ2") gives "0".
		assertEquals("1", zq.ruleIsOpen("ZHGZ1", "ZQ"));
		assertEquals("0", zq.ruleIsOpen("ZHGZ1", "GP"));
		assertEquals("0", zq.ruleIsOpen("ZHGZ2", "ZQ"));
	}

	@Test
	public void lcAnswersWealthAndFundKindsAndPendingByUpdateDate() throws Exception {
		// Each of the three varieties gets a T_S_DA_SEC_VAR row with itself as C_DA_CODE. The
		// subject row and its aux row that follow exist only for LC_YH.
		exec("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_DA_CODE) VALUES ('v1', 'LC_YH', 'LC_YH')");
		exec("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_DA_CODE) VALUES ('v2', 'JJ_HB', 'JJ_HB')");
		exec("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_DA_CODE) VALUES ('v3', 'ZQ_LC', 'ZQ_LC')");
		exec("INSERT INTO T_F_SC_KM (C_IDEN, C_KM_CODE, C_DAI_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_AUX_DAE) VALUES ('k1', '1101', 'ZQTZ_CB', 'LC_YH', 'XSHG', 1)");
		exec("INSERT INTO T_F_SC_KM_AUX (C_IDEN, C_KM_CODE, C_DV_INVEST_MODE) VALUES ('a1', '1101', 'CASH')");
		ISecBaseLcService lc = svc(ISecBaseLcService.class);
		SecBase l1 = sec("LCW1", "LC_YH");
		l1.setC_DESC("更新20261201");
		SecBase l2 = sec("LCW2", "JJ_HB");
		l2.setC_DESC("更新20261105");
		save(lc, l1, l2, sec("LCW3", "ZQ_LC"));
		// The Lc service answers the LC_YH and JJ_HB rows on XSHG but not LCW3, whose variety is
		// ZQ_LC.
		assertEquals("[LCW1, LCW2]", codes(lc, "C_MKT_CODE", "XSHG").toString());
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("D_BEGIN1", "2026-11-01");
		cond.put("D_END1", "2026-11-30");
		// LCW2's C_DESC carries 20261105, inside November 2026, and LCW1's carries 20261201, after
		// it, so only LCW2 is pending in this window.
		assertEquals("[LCW2]", codes(lc.queryPendingAuditData(cond, null).getDataList()).toString());
		// the same service without a window again: both pending rows
		assertEquals("[LCW1, LCW2]", codes(lc.queryPendingAuditData(new HashMap<String, Object>(), null).getDataList()).toString());
		// The answer is the string "true" or "false". LC_YH has the T_F_SC_KM row inserted above,
		// and JJ_HB has none.
		assertEquals("true", lc.queryKmTzyz(l1));
		assertEquals("false", lc.queryKmTzyz(l2));
	}

	@Test
	public void zqInitialisesThePaymentHistoryOfAnAuditedBond() throws Exception {
		ISecBaseZqService zq = svc(ISecBaseZqService.class);
		SecBase bond = sec("ZQI1", "ZQ_QY");
		bond.setD_AI_BEGIN("2026-01-01");
		bond.setD_AI_END("2027-01-01");
		bond.setN_FV_ISSUE("100");
		bond.setN_FV_IR(new BigDecimal("0.05"));
		bond.setC_DV_PI_MOD("DQHBFX");
		save(zq, bond);
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "SecBase");
		cond.put("C_SEC_CODE", "ZQI1");
		// The bond is audited before singleSecInitFi, which is then expected to build its payment
		// rows with the bond's rate of 0.05.
		zq.auditById(zq.queryListByCondition(cond));
		assertTrue(zq.singleSecInitFi("ZQI1").contains("UpdateOK"));
		assertTrue(count("SELECT COUNT(*) FROM T_D_SV_FI_PAY WHERE C_SEC_CODE = 'ZQI1' AND N_COUP_RATE = 0.05") > 0);
		// An unknown code still reports "UpdateOK" and writes no payment rows.
		assertTrue(zq.singleSecInitFi("NO_SUCH").contains("UpdateOK"));
		assertEquals(0, count("SELECT COUNT(*) FROM T_D_SV_FI_PAY WHERE C_SEC_CODE = 'NO_SUCH'"));
	}

	private static SecSoldBack soldBack(String code, String begin, String end, String price, String ports) throws Exception {
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
		SecSoldBack s = new SecSoldBack();
		s.setC_SEC_CODE(code);
		s.setC_MKT_CODE("XSHG");
		s.setD_SOLDBACK_BEGIN(f.parse(begin));
		s.setD_SOLDBACK_END(f.parse(end));
		s.setN_SOLDBACK_PRICE(new BigDecimal(price));
		// A comma-separated port list; the second sold-back row passes an empty string.
		s.setC_PORT_CODE_LIST(ports);
		return s;
	}

	@Test
	public void soldBackPeriodsByWindowAndPrice() throws Exception {
		ISecSoldBackService sb = svc(ISecSoldBackService.class);
		save(sb, soldBack("SB1", "2026-06-01", "2026-06-10", "100.5", "P001,P002"),
				soldBack("SB2", "2026-07-01", "2026-07-05", "99", ""));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		// SB1's sold-back period begins on 2026-06-01, before 2026-06-15, and SB2's on 2026-07-01,
		// after it, so only SB2 is answered. The sold-back service needs no dataClass entry here.
		cond.put("D_SOLDBACK_BEGIN_BEGIN", java.sql.Date.valueOf("2026-06-15"));
		assertEquals("[SB2]", codes(sb.queryListByCondition(cond)).toString());
		sb.auditById(sb.queryListByCondition(new HashMap<String, Object>()));
		// After the audit, SB1 is stored audited with price 100.5 and P002 in its port list, and
		// its period from 2026-06-01 to 2026-06-10 contains 2026-06-05.
		assertEquals(1, count("SELECT COUNT(*) FROM T_P_SV_SEC_SOLDBACK WHERE N_CHECK_STATE = 1 AND N_SOLDBACK_PRICE = 100.5"
				+ " AND INSTR(C_PORT_CODE_LIST, 'P002') > 0 AND DATE '2026-06-05' BETWEEN D_SOLDBACK_BEGIN AND D_SOLDBACK_END"));
		cond = new HashMap<String, Object>();
		// A condition name containing a quote is refused with the message the assertion below
		// looks for.
		cond.put("C_SEC'CODE", "x");
		try {
			sb.queryListByCondition(cond);
			fail("bad condition name");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("查询条件名无效"));
		}
	}
}
