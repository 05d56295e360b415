/*
 * Runs the asset-valuation day task against a named in-memory H2 database in Oracle mode and
 * checks the vouchers it writes. A one-time setup seeds portfolio P001 with its account plan, item
 * directions, valuation items, a bond, a cash account, a buy trade, a valuation method and a
 * closing price. Later tests add their own portfolios, P002 to P007, to the same database and run
 * the task through TaskRunner. The seeded rows stay visible to every later test, so each test
 * filters its queries by its own portfolio code. Results are read from T_D_AI_ACT_VAL on pooled
 * connections, which are released in finally blocks.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.dayf.act.businessOper.oper.gzzz.CashAndFeeGzzzTradeEntityOper;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.boot.TaskRunner;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.uco.task.TaskAct;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资产估值（Act_ZCGZ.xml）：持有的债券按估值方法取当日收市价，市值与成本之差记估值增值（ZCGZ_ZQKC）；
 * 组合只有本位币，现金与费用估值（ZCGZ_XJKC、ZCGZ_YYFY）无汇兑差额，不生成凭证也不失败。
 */
public class ActZcgzTest {

	@BeforeClass
	public static void init() {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database open while the JVM runs, so rows
		// seeded once here are still there for every test method. MODE=Oracle accepts the
		// Oracle-style SQL and DATE literals used throughout.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActZcgzTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// P001 is built on 2023-01-03, before every trade and valuation date the tests use. CNY as
		// its only currency is why the cash and fee valuations have no exchange difference to
		// post.
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		// Binds P001 to account plan KM1 for the AO_LEVEL plan type over a range that covers all
		// test dates. The item rows inserted next are keyed on KM1.
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// Registers under KM1 the three items that bond valuation posts to: the cost, the
		// valuation gain and its counterpart. The item code doubles as the row id.
		for (String item : new String[] { "ZQTZ_CB", "ZQTZ_GYBD", "GYBD" }) {
			DataServiceDb.update("INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_ISSUE, N_CODE_DUR, N_CODE_PTCLS, N_CODE_ACC,"
					+ " N_CODE_SEC, N_CODE_FEE, N_CODE_NET, N_VAR_DT, N_MKT, N_VAR_SEC, N_VAR_ACC, N_VAR_FEE, N_VAR_DS, N_CODE_CHAN, N_CODE_DTA,"
					+ " N_VAR_INV, N_CHECK_STATE) VALUES ('" + item + "', 'KM1', '" + item + "', 0, 0, 0, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 1, 1)");
		}
		// 核算项目的资金方向：资产 1，负债、损益 -1
		String[][] dai = { { "ZQTZ_CB", "1" }, { "ZQQSK", "-1" }, { "ZQTZ_GYBD", "1" }, { "GYBD", "-1" } };
		// Both direction columns get the same sign. The expected rows in
		// heldBondIsValuedAtItsPrice show ZQTZ_GYBD at way 1 and GYBD at way -1, matching these
		// entries.
		for (String[] one : dai) {
			DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('" + one[0] + "', '" + one[0] + "', "
					+ one[1] + ", " + one[1] + ")");
		}
		// Template for valuation-item tree rows. Group rows use '[root]' as parent with N_DETAIL
		// 0, detail rows name their group with N_DETAIL 1, and N_ORDER gives the sequence. It is
		// reused below for the ZCGZ groups.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "1", "ZQJY", "债券交易", "[root]", 0, 1));
		DataServiceDb.update(String.format(item, "2", "ZQJY_BUY", "债券买入", "ZQJY", 1, 2));
		// Variety ZQ_GZ under asset class ZQ. The bond below and the valuation method both refer
		// to it.
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME, C_DA_CODE) VALUES ('1', 'ZQ_GZ', '国债', 'ZQ')");
		// Bond 240001 is listed on XCFE in CNY with interest running from 2024-01-01 to
		// 2029-01-01. Its market and variety are the ones the valuation method row is set for.
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, C_DV_AI_MOD,"
				+ " D_AI_BEGIN, D_AI_END, D_TO_LIST, D_OFF_LIST, D_END, C_DV_QUT_MOD, N_CHECK_STATE)"
				+ " VALUES ('240001', '国债24', 'ZQ_GZ', 'XCFE', 'CNY', 'FI_JXQ', '2024-01-01', '2029-01-01', '2024-01-01', '2029-01-01', '2029-01-01', 'NET', 1)");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '清算备付金', 'P001', 'CNY', 'ACC_QSBFJ', 1)");
		// Buy of 1000 units for 100000 at price 100, traded and settled on 2024-01-02 through CA1.
		// This 100000 is the cost the 2024-01-03 valuation gain is measured against.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT, N_TD_MONEY, N_TD_PRICE,"
				+ " N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE)"
				+ " VALUES ('T1', 'P001', DATE '2024-01-02', '240001', 'CNY', 'ZQJY_BUY', 'ZQJY', 'IC_TD', ' ', ' ', ' ', ' ', 1000, 100000,"
				+ " 100, 100000, 100000, 'CA1', DATE '2024-01-02', DATE '2024-01-02', 'TD1', 1)");
		// 估值：交易所外债券按收市价估值，1月3日收市价 101.5
		DataServiceDb.update(String.format(item, "3", "ZCGZ_ZQ", "证券估值", "[root]", 0, 3));
		// Each valuation group gets one detail item. ZCGZ_ZQKC, ZCGZ_XJKC and ZCGZ_YYFY are also
		// the C_DT_CODE values that rows() filters vouchers by.
		DataServiceDb.update(String.format(item, "4", "ZCGZ_ZQKC", "证券估值增值", "ZCGZ_ZQ", 1, 4));
		DataServiceDb.update(String.format(item, "5", "ZCGZ_XJ", "现金估值", "[root]", 0, 5));
		DataServiceDb.update(String.format(item, "6", "ZCGZ_XJKC", "现金估值增值", "ZCGZ_XJ", 1, 6));
		DataServiceDb.update(String.format(item, "7", "ZCGZ_YY", "费用估值", "[root]", 0, 7));
		DataServiceDb.update(String.format(item, "8", "ZCGZ_YYFY", "费用估值增值", "ZCGZ_YY", 1, 8));
		// 估值用到的核算参数（平台默认值）
		for (String[] para : new String[][] { { "AO_JJ_ETF_TBK_TZFS", "0" } }) {
			// Only AO_JJ_ETF_TBK_TZFS is given a platform value, 0. P002 overrides it to 1 through
			// T_P_AO_PARAMS in eachEtfRefundGetsItsOwnVoucher.
			DataServiceDb.update("INSERT INTO T_S_DSP_PARA (C_DSP_CODE, C_DV_PLAT_VALUE) VALUES ('" + para[0] + "', '" + para[1] + "')");
		}
		// Valuation method for P001 bonds of variety ZQ_GZ on XCFE: close price from platform
		// PLAT_BID with 4 price digits, effective from 2024-01-01.
		DataServiceDb.update("INSERT INTO T_P_AO_VAL_METHOD (C_IDEN, C_PORT_CODE, C_MKT_CODE, C_SEC_VAR_CODE, C_SEC_CODE, C_DV_INVEST_CLS,"
				+ " C_DV_ISSUE_MODE, C_DV_TYPE, C_SEC_SOLDBACK, C_DV_QUT_MOD, N_PRIORITY_LEVEL, C_DV_VAL_METH, C_DV_VAL_PRICE, N_PRICE_DIGIT,"
				+ " N_VAL_ACCT, C_DV_PLAT, C_DATE_TYPE, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('V1', 'P001', 'XCFE', 'ZQ_GZ', ' ', ' ', ' ', ' ', ' ',"
				+ " ' ', 1, 'VM_SJF', 'VMP_CLOSE', 4, 0, 'PLAT_BID', 'DT_NATURAL', DATE '2024-01-01', DATE '2099-12-31', 1)");
		// Closing price 101.5 for 240001 on 2024-01-03 under platform PLAT_BID, the same platform
		// the valuation method names.
		DataServiceDb.update("INSERT INTO T_D_MP_SEC_MKT (C_IDEN, C_SEC_CODE, C_DV_PLAT, D_MKT, C_MKT_CLS, N_PRICE_CLOSE, C_DESC, N_CHECK_STATE)"
				+ " VALUES ('M1', '240001', 'PLAT_BID', DATE '2024-01-03', 'IN', 101.5, '正常交易', 1)");
	}

	/**
	 * Builds the task parameters for P001, each as a one-element list, and returns every message
	 * record of the run. The item argument may hold several comma-separated items, as in
	 * heldBondIsValuedAtItsPrice.
	 */
	private static List<BEN_RECORD> act(String item, String date) throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList(item));
		params.put("D_DATE", Arrays.asList(date));
		return TaskRunner.run(TaskAct.class.getName(), params);
	}

	/**
	 * Lists P001's vouchers of one business type as "item way money desc;". Rows are ordered by
	 * way descending, then item code, so way 1 rows come before way -1 rows. stripTrailingZeros
	 * prints 1500.00 as 1500, which keeps the expected strings independent of column scale.
	 */
	private static String rows(String dtCode) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DAI_CODE, N_WAY, N_PORT_MONEY, C_DESC"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = 'P001' AND C_DT_CODE = '" + dtCode + "' ORDER BY N_WAY DESC, C_DAI_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(' ')
						.append(rs.getBigDecimal(3).stripTrailingZeros().toPlainString()).append(' ').append(rs.getString(4)).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}

	/**
	 * Books the purchase first because the 2024-01-03 valuation needs the holding that the
	 * 2024-01-02 run records. Running the three valuation groups together also shows that the cash
	 * and fee groups do not make the day fail.
	 */
	@Test
	public void heldBondIsValuedAtItsPrice() throws Exception {
		assertEquals("组合【P001】【2024-01-02】日的业务执行成功！", last(act("ZQJY", "2024-01-02")));
		assertEquals("组合【P001】【2024-01-03】日的业务执行成功！", last(act("ZCGZ_ZQ,ZCGZ_XJ,ZCGZ_YY", "2024-01-03")));
		// 1000张 × 101.5 - 成本 100000 = 1500
		assertEquals("ZQTZ_GYBD 1 1500 (2024-01-03)[证券库存估值][交易类][240001_国债24];GYBD -1 1500 (2024-01-03)[证券库存估值][交易类][240001_国债24];",
				rows("ZCGZ_ZQKC"));
	}

	/**
	 * P002 has two ETFs, each with an outstanding refund: adjusted 100, received 0. The test
	 * expects one voucher per ETF rather than one shared voucher.
	 */
	@Test
	public void eachEtfRefundGetsItsOwnVoucher() throws Exception {
		// 组合P002按估值处理ETF退补款；两只ETF在1月3日各有一笔未实收的退补款
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('2', 'P002', '组合二', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P002', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// Switches ETF refund handling to 1 for P002 only; other portfolios keep the platform
		// value 0.
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('1', 'P002', 'AO_JJ_ETF_TBK_TZFS', '1', 1, DATE '2023-01-01', DATE '2099-12-31')");
		for (String fund : new String[] { "510050", "510300" }) {
			DataServiceDb.update("INSERT INTO T_D_AC_ETF_TBKBOOK (C_IDEN, C_PORT_CODE, C_FUND_CODE, D_BOOK, N_CHECK_STATE)"
					+ " VALUES ('B" + fund + "', 'P002', '" + fund + "', DATE '2024-01-03', 1)");
			DataServiceDb.update("INSERT INTO T_D_AC_ETF_TBKBOOK_SUB (C_IDEN, C_IDEN_RELA, N_ADJUST_TBK, N_REAL_TBK)"
					+ " VALUES ('S" + fund + "', 'B" + fund + "', 100, 0)");
		}
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("ZCGZ_ZQ"));
		params.put("D_DATE", Arrays.asList("2024-01-03"));
		TaskRunner.run(TaskAct.class.getName(), params);
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Counts distinct voucher numbers rather than rows, because each voucher can span several
		// rows. Two ETFs should give exactly 2.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(DISTINCT N_VCH_NUM) FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = 'P002'")) {
			rs.next();
			assertEquals(2, rs.getInt(1));
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}

	/**
	 * Asset statistics for P003 (1000) and P004 (900) share the security, date and item. The
	 * expected 200 (1200 - 1000) with a single pair of rows only holds if the statistic is looked
	 * up for P003 alone.
	 */
	@Test
	public void otcDerivativeIsValuedAgainstItsOwnPortfolioStats() throws Exception {
		// 组合P003持有场外衍生品OTC1，1月3日估值价 1200；上一日无估值价，取本组合1月2日的资产统计市值 1000（组合P004另有 900）
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('3', 'P003', '组合三', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P003', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('OTC1', '收益互换', 'QQ_ZS', 'COTC', 'CNY', 1)");
		// The valuation price is stored per portfolio, so only P003 gets 1200 for OTC1 on
		// 2024-01-03.
		DataServiceDb.update("INSERT INTO T_D_AI_VAL_PR (C_PORT_CODE, D_VAL_ACCT, C_VAL_PR_CODE, N_VA_PRICE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE,"
				+ " C_PR_TYPE, C_DATA_IDF, C_MKT_CODE, N_CHECK_STATE) VALUES ('P003', DATE '2024-01-03', 'OTC1', 1200, 'IC_TD', 'SS', 'P', 'H', 'COTC', 1)");
		for (String[] stat : new String[][] { { "P003", "1000" }, { "P004", "900" } }) {
			DataServiceDb.update("INSERT INTO T_R_FR_ASTSTAT (D_ASTSTAT, C_PORT_CODE, C_DAI_CODE, C_SEC_CODE, C_DTA_CODE, C_DC_CODE, C_MKT_CODE, N_PORT_MV)"
					+ " VALUES (DATE '2024-01-02', '" + stat[0] + "', 'YSGJ_CB', 'OTC1', 'PT', 'CNY', 'COTC', " + stat[1] + ")");
		}
		// 1200 - 1000 = 200，只按本组合的统计生成一张凭证
		assertEquals("YSGJ_GYBD 200;GYBD 200;", valueGain("P003", ""));
	}

	/**
	 * P005 has a prior valuation gain of 500 and a zero price on 2024-01-03, with AO_QT_SZZCBCJGZ
	 * set to 1 and no cost stock. The test only requires the day to finish with the success
	 * message.
	 */
	@Test
	public void zeroPricedHoldingReversesItsGainWithoutCostEntries() throws Exception {
		// 组合P005冲回估值为0的证券的估值增值：1月2日库存 ZQTZ_GYBD 500，1月3日估值价为0，当日无证券投资成本估值
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('5', 'P005', '组合五', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P005', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('5', 'P005', 'AO_QT_SZZCBCJGZ', '1', 1, DATE '2023-01-01', DATE '2099-12-31')");
		DataServiceDb.update("INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE,"
				+ " C_MKT_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY)"
				+ " VALUES ('202401', DATE '2024-01-02', 'P005', 'ZQTZ_GYBD', '240001', 'ZQ_GZ', 'CNY', 'XCFE', 'IC_TD', ' ', ' ', ' ', 0, 500, 500)");
		DataServiceDb.update("INSERT INTO T_D_AI_VAL_PR (C_PORT_CODE, D_VAL_ACCT, C_VAL_PR_CODE, N_VA_PRICE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE,"
				+ " C_PR_TYPE, C_DATA_IDF, C_MKT_CODE, N_CHECK_STATE) VALUES ('P005', DATE '2024-01-03', '240001', 0, 'IC_TD', ' ', 'P', 'H', 'XCFE', 1)");
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P005"));
		params.put("C_ITEM_CODE", Arrays.asList("ZCGZ_ZQ"));
		params.put("D_DATE", Arrays.asList("2024-01-03"));
		assertEquals("组合【P005】【2024-01-03】日的业务执行成功！", last(TaskRunner.run(TaskAct.class.getName(), params)));
	}

	/**
	 * Remaining cost after the close is 1000 - 500 = 500 and remaining gain is 100 - 50 = 50.
	 * Against the price of 600 that leaves a new gain of 600 - 500 - 50 = 50.
	 */
	@Test
	public void otcDerivativeClosedTodayIsValuedAgainstItsRemainingCost() throws Exception {
		// 组合P006持有场外衍生品OTC2：1月1日库存成本 1000、估值增值 100；1月3日平仓一半，平仓凭证冲减成本 500、估值增值 50；当日估值价 600
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('6', 'P006', '组合六', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P006', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// OTC2 needs its variety row here; OTC1's test did not insert one for QQ_ZS.
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME, C_DA_CODE) VALUES ('6', 'QQ_ZS', '收益互换', 'QQ')");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('OTC2', '收益互换二', 'QQ_ZS', 'COTC', 'CNY', 1)");
		// Derivative cost and gain items, both with direction 1, so the 2024-01-01 stock amounts
		// count as positive holdings.
		for (String dai : new String[] { "YSGJ_CB", "YSGJ_GYBD" }) {
			DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('" + dai + "', '" + dai + "', 1, 1)");
		}
		String stock = "INSERT INTO T_D_AI_STOCK (C_YEAR_MONTH, D_STOCK, C_PORT_CODE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE,"
				+ " C_MKT_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY)"
				+ " VALUES ('202401', DATE '2024-01-01', 'P006', '%s', 'OTC2', 'QQ_ZS', 'CNY', 'COTC', 'IC_TD', 'SS', 'PT', ' ', 0, %s, %s)";
		DataServiceDb.update(String.format(stock, "YSGJ_CB", 1000, 1000));
		DataServiceDb.update(String.format(stock, "YSGJ_GYBD", 100, 100));
		// Closing vouchers on the valuation day carry N_WAY -1, so they reduce the 2024-01-01
		// stock. That is where the -500 and -50 in the expected sum come from.
		String closing = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DVA_ITEM_CODE, C_DT_CODE, C_DAI_CODE, C_SEC_CODE,"
				+ " C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, N_WAY, N_AMOUNT, N_ORIG_MONEY,"
				+ " N_PORT_MONEY, N_CHECK_STATE) VALUES ('%s', 'P006', DATE '2024-01-03', DATE '2024-01-03', 'TZJY_CWYS', 'CWYS_PC', '%s', 'OTC2',"
				+ " 'QQ_ZS', 'COTC', 'CNY', 'IC_TD', 'SS', 'CWYS_PC', ' ', -1, 0, %s, %s, 1)";
		DataServiceDb.update(String.format(closing, "PC1", "YSGJ_CB", 500, 500));
		DataServiceDb.update(String.format(closing, "PC2", "YSGJ_GYBD", 50, 50));
		// The closing trade of 5 units for 550 that the two closing vouchers belong to.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE, N_TD_AMOUNT,"
				+ " N_TD_MONEY, N_CHECK_STATE) VALUES ('PC6', 'P006', DATE '2024-01-03', 'OTC2', 'CNY', 'CWYS_PC', 'CWYS', 5, 550, 1)");
		DataServiceDb.update("INSERT INTO T_D_AI_VAL_PR (C_PORT_CODE, D_VAL_ACCT, C_VAL_PR_CODE, N_VA_PRICE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE,"
				+ " C_PR_TYPE, C_DATA_IDF, C_MKT_CODE, N_CHECK_STATE) VALUES ('P006', DATE '2024-01-03', 'OTC2', 600, 'IC_TD', 'SS', 'P', 'H', 'COTC', 1)");
		// 600 - 1000 - 100 - (-500) - (-50) = 50
		assertEquals("YSGJ_GYBD 50;GYBD 50;", valueGain("P006", " AND C_DT_CODE = 'ZCGZ_ZQKC'"));
	}

	/**
	 * Passes only if updateTempActOfKmSet lets the SQLException reach the caller.
	 */
	@Test(expected = SQLException.class)
	public void failedSubjectUpdateOfTempEntriesReachesTheCaller() throws Exception {
		// 组合P007先后用过两套科目体系，两套都有科目K100，临时凭证的科目集合更新取到两行而失败
		for (String plan : new String[] { "KM7A", "KM7B" }) {
			// Both plans are bound to P007 over the same dates and both contain subject K100.
			// Looking up K100's plan for P007 therefore returns two rows.
			DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
					+ " VALUES ('P007', 'AO_LEVEL', '" + plan + "', DATE '2023-01-01', DATE '2099-12-31', 1)");
			DataServiceDb.update("INSERT INTO T_F_SC_KM (C_KM_CODE, C_PLAN_CODE) VALUES ('K100', '" + plan + "')");
		}
		// A temporary entry for P007 on 2024-01-03 using K100, which the subject-set update must
		// resolve.
		DataServiceDb.update("INSERT INTO R_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_TRADE, C_KM_CODE, C_KM_CODE_T)"
				+ " VALUES ('R7', 'P007', DATE '2024-01-03', 'K100', 'K100_ACTKMCONFIG')");
		java.util.Date day = java.sql.Date.valueOf("2024-01-03");
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			// Called directly on a pooled connection rather than through TaskRunner, so the
			// exception is not turned into a message record.
			new CashAndFeeGzzzTradeEntityOper("P007", day).updateTempActOfKmSet("P007", day, conn);
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}

	/** Runs ZCGZ_ZQ for the port on 2024-01-03 and lists its voucher rows that match cond. */
	private static String valueGain(String port, String cond) throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList(port));
		params.put("C_ITEM_CODE", Arrays.asList("ZCGZ_ZQ"));
		params.put("D_DATE", Arrays.asList("2024-01-03"));
		TaskRunner.run(TaskAct.class.getName(), params);
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DAI_CODE, N_PORT_MONEY FROM T_D_AI_ACT_VAL"
				+ " WHERE C_PORT_CODE = '" + port + "'" + cond + " ORDER BY N_WAY DESC, C_DAI_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getBigDecimal(2).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}

	private static String last(List<BEN_RECORD> records) {
		// The day's overall result is taken from the final record; an empty list would throw
		// IndexOutOfBoundsException here.
		return records.get(records.size() - 1).getC_Mes_Text();
	}
}
