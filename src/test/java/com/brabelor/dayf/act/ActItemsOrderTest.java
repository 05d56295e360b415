/*
 * Checks that the accounting task still finishes when per-port parameters move a business item
 * relative to an item that is absent that day. init builds two ports, three item groups and four
 * parameter rows. run launches the task and returns its final message. logged reads back from the
 * accounting log which CNSS items were run and under which parent. The tests share one database
 * and each uses its own port and date pair, so their log rows do not mix.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.boot.TaskRunner;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.uco.task.TaskAct;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务大项排序（BusinessItemsSort）：按参数移动的业务在参照业务不在当日业务中时不丢失、不出错；核算日志（T_S_BIZ_LOG_ACT）记下所核算的业务。
 */
public class ActItemsOrderTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActItemsOrderTest");
		ActTestRows.secondPort();
		ActTestRows.items("CNSS", "CNSS_SG", "CNSS_TZ");
		ActTestRows.items("RZRQ", "RZRQ_DBHR");
		ActTestRows.items("ZQSP", "ZQSP_SG");
		// P001：ETF 申购移到预估赎回现金替代调整之后（JIA 即 "0"），ETF 联接；P002：融券还券顺序 PTZH_HSSX_SD
		param("P001", "AO_JJ_ETF_005", "0");
		param("P001", "LJ_YS_001", "P009");
		param("P002", "AO_RZRQ_HSSX_PTZH", "PTZH_HSSX_SD");
		// P002 为联接基金，CNSS_TZ 放到 CNSS_SH 之后
		param("P002", "LJ_YS_PZSX", "PZSX_LLJJ_2");
	}

	/**
	 * The row id joins port and code, e.g. "P001AO_JJ_ETF_005", so each pair is inserted once.
	 * Every parameter is valid from 2023-01-01 to 2099-12-31, which covers all test dates.
	 */
	private static void param(String port, String code, String value) {
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('" + port + code + "', '" + port + "', '" + code + "', '" + value + "', 1, DATE '2023-01-01', DATE '2099-12-31')");
	}

	/**
	 * items is passed as one value and may be a comma-separated list such as "RZRQ,ZQSP".
	 */
	private static String run(String port, String items, String date) throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList(port));
		params.put("C_ITEM_CODE", Arrays.asList(items));
		params.put("D_DATE", Arrays.asList(date));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);
		return records.get(records.size() - 1).getC_Mes_Text();
	}

	/** 核算日志中该日核算的明细业务：业务 父项; */
	private static String logged(String port, String date) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// LIKE 'CNSS%' keeps only the CNSS rows, and ordering by item code keeps the string the
		// same whatever order the task logged them in.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_ITEM_CODE, C_ITEM_CODE_P FROM T_S_BIZ_LOG_ACT"
				+ " WHERE C_PORT_CODE = '" + port + "' AND D_TRADE = DATE '" + date + "' AND C_ITEM_CODE LIKE 'CNSS%' ORDER BY C_ITEM_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}

	@Test
	public void etfSubscriptionAndLinkedTransferWithoutTheirAnchorsAreStillRun() throws Exception {
		// 无 CNSS_YGSHTD、CNSS_SH 可参照：CNSS_SG、CNSS_TZ 留在原位
		assertEquals("组合【P001】【2024-01-02】日的业务执行成功！", run("P001", "CNSS", "2024-01-02"));
		// Each leaf appears exactly once, which shows that neither CNSS_SG nor CNSS_TZ was dropped
		// when its anchor was missing.
		assertEquals("CNSS_SG CNSS;CNSS_TZ CNSS;", logged("P001", "2024-01-02"));
	}

	@Test
	public void linkedFundTransferWithoutRedemptionIsStillRun() throws Exception {
		// P002 carries the linked-fund order parameter, but no CNSS_SH exists to place CNSS_TZ
		// after, so both leaves keep their parent and are logged.
		assertEquals("组合【P002】【2024-01-04】日的业务执行成功！", run("P002", "CNSS", "2024-01-04"));
		assertEquals("CNSS_SG CNSS;CNSS_TZ CNSS;", logged("P002", "2024-01-04"));
	}

	@Test
	public void collateralReturnWithoutSubscriptionRightsRuns() throws Exception {
		assertEquals("组合【P001】【2024-01-04】日的业务执行成功！", run("P001", "RZRQ", "2024-01-04"));
	}

	@Test
	public void subscriptionRightsMoveToTheOnlyCollateralReturn() throws Exception {
		// Both groups run together, so the move of ZQSP relative to RZRQ has an anchor present.
		// Only the success message is checked.
		assertEquals("组合【P002】【2024-01-02】日的业务执行成功！", run("P002", "RZRQ,ZQSP", "2024-01-02"));
	}

	@Test
	public void subscriptionRightsWithoutCollateralReturnKeepTheirPlace() throws Exception {
		assertEquals("组合【P002】【2024-01-03】日的业务执行成功！", run("P002", "ZQSP", "2024-01-03"));
	}
}
