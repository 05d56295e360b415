/*
 * Provides shared fixtures for the accounting tests: init opens a per-class in-memory database and
 * seeds portfolio P001, its KM1 plan link and account CA1. The other helpers add items, securities
 * and parameters, or read back voucher lines. The class has no fields beyond TRADE and works
 * through DataServiceDb and the connection pool, so a database must already be open, whether
 * through init or through the caller's own setup. accounted runs TaskAct for one item and date,
 * then queries the vouchers of that date.
 */
package com.brabelor.dayf.act;

import com.brabelor.framework.boot.Application;
import com.brabelor.framework.boot.TaskRunner;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.uco.task.TaskAct;

import dataservice.service.impl.DataServiceDb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投资交易核算测试的公共数据：组合P001（人民币，关联核算级别方案）、清算备付金账户CA1，
 * 按业务项运行估值核算任务并读出该业务的凭证分录。
 */
final class ActTestRows {

	/**
	 * The twelve placeholders are, in order, C_IDEN, C_SEC_CODE, C_DT_CODE, C_TD_TYPE,
	 * C_DV_TYPE_SUB, C_DV_INVEST_CLS, N_TD_AMOUNT, N_TD_MONEY, N_INCOME, N_SETT_MONEY_DUE,
	 * N_SETT_MONEY_FACT and C_TD_NO. The price is fixed at 100, the trade date at 2024-01-02 and
	 * both settlement dates at 2024-01-03, and numbers go in unquoted, so "1000000" becomes
	 * 1000000.
	 */
	static final String TRADE = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
			+ " C_DV_TYPE_SUB, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT, N_TD_MONEY,"
			+ " N_TD_PRICE, N_INCOME, N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE)"
			+ " VALUES ('%s', 'P001', DATE '2024-01-02', '%s', 'CNY', '%s', '%s', '%s', '%s', ' ', ' ', ' ', ' ', %s, %s,"
			+ " 100, %s, %s, %s, 'CA1', DATE '2024-01-03', DATE '2024-01-03', '%s', 1)";

	private ActTestRows() {
	}

	static void init(String testName) {
		// The database name is "fc" plus the caller's name, so each test class gets its own
		// in-memory database, which DB_CLOSE_DELAY=-1 keeps open until the JVM exits.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fc" + testName + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '清算备付金', 'P001', 'CNY', 'ACC_QSBFJ', 1)");
	}

	/** 第二个组合 P002，按科目体系 KM1 核算 */
	static void secondPort() {
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('2', 'P002', '组合二', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P002', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
	}

	/** 业务项：父项与其下的业务 */
	static void items(String parent, String... codes) {
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		// The parent row uses its code as id, code and name, with N_ORDER 1, and the children
		// follow from 2. For example, items("CKTZ", "CKTZ_DQ", "CKTZ_ZQ") gives CKTZ order 1,
		// CKTZ_DQ order 2 and CKTZ_ZQ order 3.
		DataServiceDb.update(String.format(item, parent, parent, parent, "[root]", 0, 1));
		for (int i = 0; i < codes.length; i++) {
			DataServiceDb.update(String.format(item, codes[i], codes[i], codes[i], parent, 1, i + 2));
		}
	}

	/**
	 * 卖出成本的取数设置：按昨日库存截取（AO_QT_CBJZ_002），成本科目（资产类）按证券代码、品种、投资分类、发行方式核算，
	 * 卖出成本 = 昨日成本余额 × 卖出数量 ÷ 昨日数量余额
	 */
	static void saleCostFromYesterdayStock() {
		// The parameter row is bound to P001 only, from 2023-01-01 to 2099-12-31.
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('1', 'P001', 'AO_QT_CBJZ_002', 'JZ_ZR', 1, DATE '2023-01-01', DATE '2099-12-31')");
		assetItemBySecurity("ZQTZ_CB");
	}

	/** 资产类核算项目，按证券代码、品种、投资分类、发行方式核算 */
	static void assetItemBySecurity(String item) {
		// Of the flag columns, N_ISSUE, N_CODE_SEC, N_VAR_SEC and N_VAR_INV are 1 and all the rest
		// 0, under plan KM1.
		DataServiceDb.update("INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_ISSUE, N_CODE_DUR, N_CODE_PTCLS, N_CODE_ACC,"
				+ " N_CODE_SEC, N_CODE_FEE, N_CODE_NET, N_VAR_DT, N_MKT, N_VAR_SEC, N_VAR_ACC, N_VAR_FEE, N_VAR_DS, N_CODE_CHAN,"
				+ " N_CODE_DTA, N_VAR_INV, N_CHECK_STATE) VALUES ('" + item + "', 'KM1', '" + item + "', 1, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1)");
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY)"
				+ " VALUES ('" + item + "', '" + item + "', '" + item + "', 'KC_ZC', 1, 1)");
	}

	/** 交易方式下证券投资成本分录的发行方式与方向：发行方式 方向; */
	static String issueModes(String dtCode) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Only ZQTZ_CB lines of P001 for the given voucher type are read, with credit (-1) before
		// debit (1).
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DV_ISSUE_MODE, N_WAY FROM T_D_AI_ACT_VAL"
				+ " WHERE C_PORT_CODE = 'P001' AND C_DT_CODE = '" + dtCode + "' AND C_DAI_CODE = 'ZQTZ_CB' ORDER BY N_WAY")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}

	static void security(String code, String variety, String market) {
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('" + code + "', '" + code + "', '" + variety + "', '" + market + "', 'CNY', 1)");
	}

	/** 交易日期为date的交易（其余同TRADE） */
	static String tradeOn(String date, Object... values) {
		// replaceFirst changes only the trade date, the one place where TRADE holds 2024-01-02, so
		// the settlement dates stay 2024-01-03; the values go in the same order as for TRADE.
		return String.format(TRADE, values).replaceFirst("DATE '2024-01-02'", "DATE '" + date + "'");
	}

	/** 自date起（含）组合各核算项目的净额（借方为正）：科目 净额; */
	static String net(String date) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Sums N_WAY × N_PORT_MONEY per item over every line checked on or after date, so debits
		// count as plus and credits as minus. For example, 820 debited to LXSR_ZQ and 820 credited
		// to BNLR_YSX give "BNLR_YSX -820;LXSR_ZQ 820;".
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DAI_CODE, SUM(N_WAY * N_PORT_MONEY) FROM T_D_AI_ACT_VAL"
				+ " WHERE C_PORT_CODE = 'P001' AND D_CHK_ACC >= DATE '" + date + "' GROUP BY C_DAI_CODE ORDER BY C_DAI_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getBigDecimal(2).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}

	/** 对业务项核算2024-01-02，返回该业务项下的分录：交易方式 科目 方向 数量 本位币金额; */
	static String accounted(String item) throws Exception {
		// 2024-01-02 is the trade date that TRADE writes.
		return accounted(item, "2024-01-02");
	}

	/** 对业务项核算date，返回该业务项在该日的分录 */
	static String accounted(String item, String date) throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList(item));
		params.put("D_DATE", Arrays.asList(date));
		// The records the task returns are not checked, so a failed run shows only as missing or
		// different voucher lines.
		TaskRunner.run(TaskAct.class.getName(), params);
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// LIKE item% takes every voucher type that starts with the item code, such as CJJY_CC_SQ
		// and CJJY_CR_SQ for CJJY, and D_CHK_ACC = date drops lines of other days. Sorting by
		// money within an item puts HBZJ -1 365200 before HBZJ 1 730600.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_PORT_MONEY"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = 'P001' AND C_DT_CODE LIKE '" + item + "%'"
				+ " AND D_CHK_ACC = DATE '" + date + "' ORDER BY C_DT_CODE, C_DAI_CODE, N_PORT_MONEY")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3)).append(' ')
						.append(rs.getBigDecimal(4).stripTrailingZeros().toPlainString()).append(' ')
						.append(rs.getBigDecimal(5).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
