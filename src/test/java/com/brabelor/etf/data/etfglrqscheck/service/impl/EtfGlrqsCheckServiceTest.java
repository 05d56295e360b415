/*
 * Seeds ETF parameters for P1 with settlement account JS01, three settlement-detail records and
 * two manager clearing records, then generates the comparison for 2026-12-10 twice and reads it
 * back by port. It then sets one result's check state. Records pair by trade number, and the
 * difference is the sum of the two amounts, so a match sums to zero. A detail record takes part
 * only when its settlement account equals the ETF's C_SF_CODE. The state change is confirmed by a
 * second query filtered on the new state.
 */
package com.brabelor.etf.data.etfglrqscheck.service.impl;

import static org.junit.Assert.assertEquals;

import com.brabelor.etf.data.etfglrqscheck.pojo.EtfGlrqsCheck;
import com.brabelor.etf.data.etfglrqscheck.service.IEtfGlrqsCheckService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * ETF管理人清算对比：深市结算明细与管理人清算数据按成交编号配对，差额为零记 same，否则 differ；
 * 重新生成替换当日结果，核对状态可改。
 */
public class EtfGlrqsCheckServiceTest {

	private static IEtfGlrqsCheckService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:etfGlrqsCheckTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IEtfGlrqsCheckService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("INSERT INTO T_P_AA_ETF (C_IDEN, C_PORT_CODE, C_TRADE_CODE, C_SR_CODE, C_SF_CODE, C_MKT_CODE, C_ETF_TYPE, D_BEGIN, D_END, N_CHECK_STATE) VALUES "
					+ "('1', 'P1', '159901', '159901', 'JS01', 'XSHE', 'ETF_1', DATE '2026-01-01', DATE '9998-12-31', 1)");
			// The shared prefix and date fragment keep the four dates equal across the three
			// detail rows, so only trade number, business type, account and amount vary.
			String jg = "INSERT INTO T_D_OD_SJSJGNEW (JGZQDM, JGZQDM2, JGZXBH, JGYWLB, JGTGDY, JGJSZH, JGCJRQ, JGQSRQ, JGFSRQ, JGJSRQ, JGSFJE) VALUES ";
			String days = ", DATE '2026-12-08', DATE '2026-12-09', DATE '2026-12-09', DATE '2026-12-10', ";
			st.executeUpdate(jg + "('159901', '000001', 'X1', 'EFXC', 'S01', 'JS01'" + days + "-150)");
			st.executeUpdate(jg + "('159901', '000001', 'X2', 'EFTB', 'S01', 'JS01'" + days + "-300)");
			// X3 uses account JS09 instead of the ETF's JS01 and has no clearing record, so it
			// yields no result row.
			st.executeUpdate(jg + "('159901', '000001', 'X3', 'EFTB', 'S01', 'JS09'" + days + "-70)");
			String qs = "INSERT INTO T_D_OD_GLRQS (QSZQDM, QSZHZQ, QSZXBH, QSYWLB, QSXWDM, QSJSXW, QSJYRQ, QSQSRQ, QSFSRQ, QSSFJE) VALUES ";
			String qdays = ", DATE '2026-12-08', DATE '2026-12-09', DATE '2026-12-09', ";
			// -150 + 150 = 0, so X1 is reported as same.
			st.executeUpdate(qs + "('159901', '000001', 'X1', 'L7', 'S01', 'JS01'" + qdays + "150)");
			// -300 + 280 = -20, the N_CE checked below for X2.
			st.executeUpdate(qs + "('159901', '000001', 'X2', 'L8', 'S01', 'JS01'" + qdays + "280)");
			st.close();
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void settlementAndClearingPairedAndStateUpdated() throws Exception {
		assertEquals(2, service.generateETFData("P1", "2026-12-10"));
		// Regenerating the same day still reports 2, and the query finds 2 rows, so the earlier
		// results are replaced, not added to.
		assertEquals(2, service.generateETFData("P1", "2026-12-10"));
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "EtfGlrqsCheck");
		cond.put("ARRAY_C_PORT_CODE", "P1");
		List<BasePojo> rows = service.queryByCondition(cond).getDataList();
		assertEquals(2, rows.size());
		// Keying by business code keeps the checks independent of the query's row order.
		HashMap<String, EtfGlrqsCheck> byType = new HashMap<String, EtfGlrqsCheck>();
		for (BasePojo p : rows) {
			byType.put(((EtfGlrqsCheck) p).getC_YWDM(), (EtfGlrqsCheck) p);
		}
		// X1's detail type EFXC appears as ETF_XJCEHD, and X2's EFTB as ETF_XJTUKHD.
		assertEquals("same", byType.get("ETF_XJCEHD").getC_HDJG());
		EtfGlrqsCheck tbk = byType.get("ETF_XJTUKHD");
		assertEquals("differ", tbk.getC_HDJG());
		assertEquals(0, new BigDecimal("-20").compareTo(tbk.getN_CE()));
		// Updating by the row's id changes exactly one row, and the filtered query then finds it
		// under the new state.
		assertEquals(1, service.updateHdztById(Arrays.asList(tbk.getId()), "YQR"));
		cond.put("C_HDZT", "YQR");
		assertEquals(1, service.queryByCondition(cond).getDataList().size());
	}
}
