/*
 * Drives the daily-accrual items against the test's own in-memory database and checks the
 * accounting rows they write. The class setup seeds portfolio P001 on plan KM1, item codes with
 * their directions, a tree of business items, a bond trade, two cash accounts with interest and
 * fee algorithms, two fixed-rate deposits, and lending item codes. Individual tests add their own
 * repo, lending and fee data. Each test runs TaskAct for a group item and a date through act,
 * checks the success message through last, and reads the rows written under a leaf code through
 * rows.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.oper.YyszAccrualEntityOper;
import com.brabelor.dayf.act.cfg.Account_Config_Analyze;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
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
 * 日常计提（Act_RCJT.xml）：持有的债券按当日百元利息计提应收利息与利息收入（RCJT_ZQLX，扣除买入利息），存放同业与同业存放的存款按
 * 固定利率计提应收、应付利息（RCJT_CKLX），计息的银行存款账户按计息设置的算法与参数计提账户利息（RCJT_ZHLX），运营收支按费用设置的
 * 算法计提费用（RCJT_YYSZ），首期已交收的逆回购、正回购按收益与计息天数逐日计提利息（RCJT_HGSY），
 * 未到期的同业拆出、拆入按成交记录的当日利息计提应收、应付利息（RCJT_TYCJ）。
 */
public class ActRcjtTest {

	@BeforeClass
	public static void init() {
		// In-memory H2 in Oracle mode. DB_CLOSE_DELAY=-1 keeps the database alive for the whole
		// JVM instead of dropping it when its last connection closes, so rows from setup survive
		// into the tests.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActRcjtTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// Each of the five item codes gets an identical row under plan KM1, with C_IDEN equal to
		// the code, so the codes must stay distinct.
		for (String item : new String[] { "ZQTZ_CB", "YSLX_ZQ", "LXSR_ZQ", "ZQTZ_YZJ", "JZZB" }) {
			DataServiceDb.update("INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_ISSUE, N_CODE_DUR, N_CODE_PTCLS, N_CODE_ACC,"
					+ " N_CODE_SEC, N_CODE_FEE, N_CODE_NET, N_VAR_DT, N_MKT, N_VAR_SEC, N_VAR_ACC, N_VAR_FEE, N_VAR_DS, N_CODE_CHAN, N_CODE_DTA,"
					+ " N_VAR_INV, N_CHECK_STATE) VALUES ('" + item + "', 'KM1', '" + item + "', 0, 0, 0, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 1, 1)");
		}
		// 核算项目的资金方向：资产 1，负债、收入 -1
		String[][] dai = { { "ZQTZ_CB", "1" }, { "ZQQSK", "-1" }, { "YSLX_ZQ", "1" }, { "LXSR_ZQ", "-1" }, { "ZQTZ_YZJ", "1" }, { "TZSY", "-1" },
				{ "HBZJ", "1" }, { "YSLX_ZJ", "1" }, { "LXSR_ZJ", "-1" }, { "YYFY", "1" }, { "YFK_YYF", "-1" }, { "LXZC_ZJ", "1" }, { "YFLX_ZJ", "-1" } };
		// N_FUND_WAY and N_WAY take the same value. N_WAY is what rows reads back and sorts on, so
		// a code's direction here decides where it appears in the expected strings.
		for (String[] one : dai) {
			DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('" + one[0] + "', '" + one[0] + "', "
					+ one[1] + ", " + one[1] + ")");
		}
		// Placeholders are id, code, name, parent, detail flag and order. Group nodes hang under
		// "[root]" with N_DETAIL 0, and leaf nodes carry 1 under their group. Tests run the group
		// code (ZQJY, RCJT_ZQ) and read rows by the leaf code (ZQJY_BUY, RCJT_ZQLX).
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "1", "ZQJY", "债券交易", "[root]", 0, 1));
		DataServiceDb.update(String.format(item, "2", "ZQJY_BUY", "债券买入", "ZQJY", 1, 2));
		DataServiceDb.update(String.format(item, "3", "RCJT_ZQ", "债券计息", "[root]", 0, 3));
		DataServiceDb.update(String.format(item, "4", "RCJT_ZQLX", "债券利息", "RCJT_ZQ", 1, 4));
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME, C_DA_CODE) VALUES ('1', 'ZQ_GZ', '国债', 'ZQ')");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, C_DV_AI_MOD,"
				+ " D_AI_BEGIN, D_AI_END, D_TO_LIST, D_OFF_LIST, D_END, N_CHECK_STATE)"
				+ " VALUES ('240001', '国债24', 'ZQ_GZ', 'XCFE', 'CNY', 'FI_JXQ', '2024-01-01', '2029-01-01', '2024-01-01', '2029-01-01', '2029-01-01', 1)");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '清算备付金', 'P001', 'CNY', 'ACC_QSBFJ', 1)");
		// The fee has no column here. It is the 10 left in 102080 − 101250 − 820, which the
		// expected cost picks up as 101250 + 10 = 101260.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT, N_TD_MONEY, N_TD_PRICE,"
				+ " N_INCOME, N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE)"
				+ " VALUES ('T1', 'P001', DATE '2024-01-02', '240001', 'CNY', 'ZQJY_BUY', 'ZQJY', 'IC_TD', ' ', ' ', ' ', ' ', 1000, 101250,"
				+ " 101.25, 820, 102080, 102080, 'CA1', DATE '2024-01-02', DATE '2024-01-02', 'TD1', 1)");
		// 银行存款账户：1月2日存入 365000，年利率 3.65%，计息算法按当日余额 × 利率 / 365 计提 36.50
		DataServiceDb.update(String.format(item, "5", "RCJT_ZH", "账户计息", "[root]", 0, 5));
		DataServiceDb.update(String.format(item, "6", "RCJT_ZHLX", "账户利息", "RCJT_ZH", 1, 6));
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('2', 'CA2', '银行存款', 'P001', 'CNY', 'ACC_HQ', 1)");
		// Account CA2 accrues with algorithm CKLX from 2024-01-01. Its RATE parameter below,
		// stored as the text 0.0365, is what the algorithm reads.
		DataServiceDb.update("INSERT INTO T_P_AO_ACCR_CASH (C_IDEN, C_PORT_CODE, C_CA_CODE, C_ALGO_CODE, D_BEGIN, D_END, C_DV_SETT_FREQ, N_MARK_DAYS,"
				+ " C_DV_SETT_BASE, N_BASE_MARK_DAYS, C_DV_BASE_DATE_TYPE, N_CHECK_STATE) VALUES ('AC1', 'P001', 'CA2', 'CKLX', DATE '2024-01-01',"
				+ " DATE '2099-12-31', 'CF_SEASON', 0, 'CF_SEASON', 20, 'DT_NATURAL', 1)");
		DataServiceDb.update("INSERT INTO T_P_AO_ACCR_CASH_PARA (C_IDEN, C_IDEN_RELA, C_PARA_CODE, C_PARA_VALUE, D_BEGIN, D_END)"
				+ " VALUES ('AP1', 'AC1', 'RATE', '0.0365', DATE '2024-01-01', DATE '2099-12-31')");
		// The formula is joined with SQL ||, so each script line ends in \r\n. It takes the
		// account from the accrCashs entry and the RATE parameter as a double. It then reads the
		// HBZJ balance of that account on the accrual date and returns balance × rate / 365.
		DataServiceDb.update("INSERT INTO T_V_AA_ADV_ALGO (C_IDEN, C_ALGO_CODE, C_ALGO_NAME, C_ALGO_FORMULA, N_CHECK_STATE) VALUES ('1', 'CKLX', '存款计息',"
				+ " 'ca = para[\"accrCashs\"].getC_CA_CODE()\r\n'"
				+ " || 'rate = funUtil.toDouble(para[\"RATE\"].getC_PARA_VALUE())\r\n'"
				+ " || 'balance = accrCashsAPI.statsActItemBalance(self.portCode, self.actDate, ca, \"HBZJ\", \" AND A.C_CA_CODE IN (SELECT * FROM TABLE(?))\")\r\n'"
				+ " || 'return balance * rate / 365\r\n', 1)");
		// 运营收支：管理费按银行存款余额 × 年费率 1% / 365 计提，365000 的日费 10.00
		DataServiceDb.update(String.format(item, "7", "RCJT_YY", "运营收支", "[root]", 0, 7));
		DataServiceDb.update(String.format(item, "8", "RCJT_YYSZ", "运营收支计提", "RCJT_YY", 1, 8));
		// N_FEE_RATE 0.01 is the rate the GLF algorithm reads through inveFee.
		DataServiceDb.update("INSERT INTO T_P_AB_INVE_FEE (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_FEE_CODE, C_ALGO_CODE, C_DC_CODE, C_ZZPZ, C_DV_DAY_TYPE,"
				+ " C_DV_FINAL, N_FEE_RATE, N_NUM, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('F1', 'P001', ' ', 'YYL_GLF', 'GLF', 'CNY', '1', 'JT_DAY',"
				+ " 'INVEFEE_NORMAL', 0.01, 1, DATE '2024-01-01', DATE '2099-12-31', 1)");
		// Unlike CKLX, this formula names account CA2 itself rather than taking the account from
		// its parameters.
		DataServiceDb.update("INSERT INTO T_V_AA_ADV_ALGO (C_IDEN, C_ALGO_CODE, C_ALGO_NAME, C_ALGO_FORMULA, N_CHECK_STATE) VALUES ('2', 'GLF', '管理费',"
				+ " 'rate = funUtil.toDouble(str(para[\"inveFee\"].getN_FEE_RATE()))\r\n'"
				+ " || 'balance = accrCashsAPI.statsActItemBalance(self.portCode, self.actDate, \"CA2\", \"HBZJ\", \" AND A.C_CA_CODE IN (SELECT * FROM TABLE(?))\")\r\n'"
				+ " || 'return balance * rate / 365\r\n', 1)");
		// 存款：存放同业 730000，1月2日起息，4月2日到期，固定年利率 3%，实际天数/365，日利息 730000 × 3% / 365 = 60.00
		DataServiceDb.update(String.format(item, "9", "RCJT_CK", "存款计息", "[root]", 0, 9));
		DataServiceDb.update(String.format(item, "10", "RCJT_CKLX", "存款利息", "RCJT_CK", 1, 10));
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, C_DV_AI_MOD, C_DV_AI_EXPR,"
				+ " C_DV_VAR_DUR, N_CHECK_STATE) VALUES ('CK001', '定期存款', 'CK_DQ', 'XCFE', 'CNY', 'FI_JXQ', 'FI_A_365', 'FI_ONCE', 1)");
		// Both deposits run from 2024-01-02 to 2024-04-02 and settle into CA2, so 2024-01-03 falls
		// inside their interest period. They differ by C_DT_CODE: the expected rows show CKTZ_CFTY
		// giving receivable and income, and CKTZ_TYCF giving expense and payable.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_DEP (C_IDEN, C_TD_TYPE, C_DT_CODE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_DV_INVEST_CLS,"
				+ " N_TD_MONEY, N_RATE, N_UPPER_LIMIT, N_LOWER_LIMIT, C_DV_RTA, C_DV_INV, D_TRADE, D_INS_BEGIN, D_SETT_DUE, D_SETT_FACT,"
				+ " C_CA_CODE_SETT_DUE, C_TD_NO, N_CHECK_STATE)"
				+ " VALUES ('DP1', 'CKTZ', 'CKTZ_CFTY', 'CKTZ_SQ', 'P001', 'CK001', 'IC_TD', 730000, 0.03, 0, 0, 'RTA_FIX', 'JXRGC', DATE '2024-01-02',"
				+ " DATE '2024-01-02', DATE '2024-04-02', DATE '2024-04-02', 'CA2', 'CJ1', 1)");
		// 同业存放（本组合吸收的存款）365000，年利率 2%，日应付利息 20.00
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_DEP (C_IDEN, C_TD_TYPE, C_DT_CODE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_DV_INVEST_CLS,"
				+ " N_TD_MONEY, N_RATE, N_UPPER_LIMIT, N_LOWER_LIMIT, C_DV_RTA, C_DV_INV, D_TRADE, D_INS_BEGIN, D_SETT_DUE, D_SETT_FACT,"
				+ " C_CA_CODE_SETT_DUE, C_TD_NO, N_CHECK_STATE)"
				+ " VALUES ('DP2', 'CKTZ', 'CKTZ_TYCF', 'CKTZ_SQ', 'P001', 'CK001', 'IC_TD', 365000, 0.02, 0, 0, 'RTA_FIX', 'JXRGC', DATE '2024-01-02',"
				+ " DATE '2024-01-02', DATE '2024-04-02', DATE '2024-04-02', 'CA2', 'CJ2', 1)");
		// 百元利息：1月3日累计 0.83，1000张应收利息 830
		DataServiceDb.update("INSERT INTO T_D_SV_FI_INCOME (C_IDEN, C_SEC_CODE, D_INCOME, N_INCOME_PT, N_INCOME_AT, N_INCOME_PT_DUE, N_INCOME_AT_DUE, N_CHECK_STATE)"
				+ " VALUES ('1', '240001', DATE '2024-01-03', 0.83, 0.83, 0, 0, 1)");
		// 同业拆借（RCJT_CJ）的核算参数、核算项目与业务节点
		DataServiceDb.update("INSERT INTO T_S_DSP_PARA (C_DSP_CODE, C_DV_PLAT_VALUE) VALUES ('AO_ZJCF_MXHS', '0')");
		// These unsuffixed codes, unlike the _ZJ and _ZQ ones above, are the ones the lending
		// accrual writes, as the RCJT_TYCJ expectations show. The repo test adds its own LXZC_ZQ
		// and YFLX_ZQ.
		for (String[] one : new String[][] { { "YSLX", "1" }, { "LXSR", "-1" }, { "LXZC", "1" }, { "YFLX", "-1" } }) {
			DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('" + one[0] + "', '" + one[0] + "', "
					+ one[1] + ", " + one[1] + ")");
		}
		DataServiceDb.update(String.format(item, "13", "RCJT_CJ", "拆借计息", "[root]", 0, 13));
		DataServiceDb.update(String.format(item, "14", "RCJT_TYCJ", "同业拆借利息", "RCJT_CJ", 1, 14));
	}

	/**
	 * Each key takes a list. item may be a comma-joined string such as
	 * "RCJT_ZQ,RCJT_ZH,RCJT_YY,RCJT_CK", passed as one list element, so several groups run on the
	 * same date in one call.
	 */
	private static List<BEN_RECORD> act(String item, String date) throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList(item));
		params.put("D_DATE", Arrays.asList(date));
		return TaskRunner.run(TaskAct.class.getName(), params);
	}

	/**
	 * Reads P001's rows for one transaction code as "item way money desc;". Rows are sorted by
	 * N_WAY descending, then by item code, so debits (1) come before credits (-1). Trailing zeros
	 * are stripped, so 36.50 prints as 36.5. An empty result gives an empty string.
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

	@Test
	public void heldBondDepositsAndFeeAreAccrued() throws Exception {
		// The bond purchase is booked on 2024-01-02 first, because the 2024-01-03 bond accrual
		// subtracts the 820 of bought interest.
		assertEquals("组合【P001】【2024-01-02】日的业务执行成功！", last(act("ZQJY", "2024-01-02")));
		// 买入1000张 @101.25，成交101250、买入利息820、费用10，清算款102080：成本101260，应收利息820
		assertEquals("YSLX_ZQ 1 820 240001;ZQTZ_CB 1 101260 240001;ZQQSK -1 102080 240001;", rows("ZQJY_BUY"));
		// 银行存款账户的存款在1月2日入账
		DataServiceDb.update("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DVA_ITEM_CODE, C_DT_CODE, C_DAI_CODE, C_CA_CODE,"
				+ " C_DC_CODE, N_WAY, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES ('D1', 'P001', DATE '2024-01-02', DATE '2024-01-02',"
				+ " 'ZJHB', 'ZJHB_CR', 'HBZJ', 'CA2', 'CNY', 1, 0, 365000, 365000, 1)");
		// The 365000 HBZJ row for CA2 inserted just above must exist before this run, since both
		// the CKLX and GLF formulas read CA2's HBZJ balance on the accrual date.
		assertEquals("组合【P001】【2024-01-03】日的业务执行成功！", last(act("RCJT_ZQ,RCJT_ZH,RCJT_YY,RCJT_CK", "2024-01-03")));
		// 债券：1000张 × 百元利息0.83 = 830，减去买入利息820，当日计提10，交易类债券利息收入等于应收利息
		assertEquals("YSLX_ZQ 1 10 240001;LXSR_ZQ -1 10 240001;", rows("RCJT_ZQLX"));
		// 账户：365000 × 3.65% / 365 = 36.50
		assertEquals("YSLX_ZJ 1 36.5 CA2;LXSR_ZJ -1 36.5 CA2;", rows("RCJT_ZHLX"));
		// 管理费：365000 × 1% / 365 = 10.00
		assertEquals("YYFY 1 10 YYL_GLF;YFK_YYF -1 10 YYL_GLF;", rows("RCJT_YYSZ"));
		// 存放同业：730000 × 3% / 365 = 60.00 应收；同业存放：365000 × 2% / 365 = 20.00 应付
		assertEquals("LXZC_ZJ 1 20 CK001;YSLX_ZJ 1 60 CK001;LXSR_ZJ -1 60 CK001;YFLX_ZJ -1 20 CK001;", rows("RCJT_CKLX"));
	}

	@Test
	public void repoInterestIsAccruedForReverseRepoAndRepo() throws Exception {
		// 回购计提参数：按自然日计息、节尾计提；上交所质押式回购 204007，1月4日成交，1月11日购回，7天
		DataServiceDb.update("INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NAME, C_HDAY_CODE, C_DV_MKT_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'XSHG', '上交所', 'CN', 'FTM', 1)");
		// Both parameter rows are scoped to P001 and valid from 2023-01-01 to 2099-12-31, which
		// covers the 2024-01-05 run.
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('HG1', 'P001', 'AO_M2_HG_TXSY_001', 'HGTX_ZRR', 1, DATE '2023-01-01', DATE '2099-12-31')");
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('HG2', 'P001', 'AO_M2_HG_JX_001', 'HGJX_JW', 1, DATE '2023-01-01', DATE '2099-12-31')");
		for (String[] one : new String[][] { { "LXZC_ZQ", "1" }, { "YFLX_ZQ", "-1" } }) {
			DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('" + one[0] + "', '" + one[0] + "', "
					+ one[1] + ", " + one[1] + ")");
		}
		// The item-tree template is declared again because the one in init is a local variable.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "11", "RCJT_HG", "回购计息", "[root]", 0, 11));
		DataServiceDb.update(String.format(item, "12", "RCJT_HGSY", "回购收益", "RCJT_HG", 1, 12));
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('204007', 'GC007', 'HG_ZYS', 'XSHG', 'CNY', 1)");
		// 逆回购 1000000 收益 700、正回购 500000 利息 350，每日分别计提 700 / 7 = 100.00 与 350 / 7 = 50.00
		String repo = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_IDEN_SUB, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_TYPE_SUB, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, N_TD_AMOUNT, N_TD_MONEY, N_INCOME, N_SETT_MONEY_DUE,"
				+ " C_CA_CODE_SETT_DUE, D_SETT_FIRST, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE) VALUES ('%s', '[root]', 'P001',"
				+ " DATE '2024-01-04', '204007', 'CNY', '%s', 'HGJY', 'HGJY_SQ', 'IC_TD', ' ', ' ', 0, %s, %s, %s, 'CA1', DATE '2024-01-11',"
				+ " DATE '2024-01-05', DATE '2024-01-05', '%s', 1)";
		// Placeholders are id, transaction code, trade money, income, settlement due and trade
		// number. Both trades settled their first leg on 2024-01-05 (D_SETT_DUE and D_SETT_FACT)
		// and carry D_SETT_FIRST 2024-01-11, so the 2024-01-05 run date sits inside that span.
		DataServiceDb.update(String.format(repo, "HG1", "HGJY_NHG", 1000000, 700, 1000000, "HGTD1"));
		DataServiceDb.update(String.format(repo, "HG2", "HGJY_ZHG", 500000, 350, 500000, "HGTD2"));
		assertEquals("组合【P001】【2024-01-05】日的业务执行成功！", last(act("RCJT_HG", "2024-01-05")));
		// Reverse repo HGJY_NHG yields receivable and income of 100, and repo HGJY_ZHG yields
		// expense and payable of 50. The sort puts the two debit rows first.
		assertEquals("LXZC_ZQ 1 50 204007;YSLX_ZQ 1 100 204007;LXSR_ZQ -1 100 204007;YFLX_ZQ -1 50 204007;", rows("RCJT_HGSY"));
	}

	@Test
	public void lendingInterestIsAccruedForLendingOutAndBorrowing() throws Exception {
		// 同业拆借：1月5日拆出 1000000、拆入 500000，1月12日首期到期，成交记录的当日利息分别为 100.00 与 50.00
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, C_DV_VAR_DUR, N_CHECK_STATE)"
				+ " VALUES ('CJ001', '同业拆借7天', 'CJ_TY', 'XCFE', 'CNY', '7', 1)");
		// Placeholders are id, transaction code, trade money, income, daily interest (N_INTEREST),
		// settlement due and trade number. For example, CJ1 is 1000000 with income 700, interest
		// 100 and settlement 1000000 + 700 = 1000700.
		String lending = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_IDEN_SUB, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_TYPE_SUB, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, N_TD_AMOUNT, N_TD_MONEY, N_INCOME, N_INTEREST, N_SETT_MONEY_DUE,"
				+ " C_CA_CODE_SETT_DUE, D_SETT_FIRST, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE) VALUES ('%s', '[root]', 'P001',"
				+ " DATE '2024-01-05', 'CJ001', 'CNY', '%s', 'CJJY', 'CJJY_SQ', 'IC_TD', ' ', ' ', 0, %s, %s, %s, %s, 'CA1', DATE '2024-01-12',"
				+ " DATE '2024-01-05', DATE '2024-01-05', '%s', 1)";
		DataServiceDb.update(String.format(lending, "CJ1", "CJJY_CC", 1000000, 700, 100, 1000700, "CJTD1"));
		DataServiceDb.update(String.format(lending, "CJ2", "CJJY_CR", 500000, 350, 50, 500350, "CJTD2"));
		// 2024-01-08 lies between the 2024-01-05 trade date and the 2024-01-12 first-leg date, so
		// both trades are still open.
		assertEquals("组合【P001】【2024-01-08】日的业务执行成功！", last(act("RCJT_CJ", "2024-01-08")));
		// 拆出：应收利息借方、利息收入贷方 100；拆入：利息支出借方、应付利息贷方 50
		assertEquals("LXZC 1 50 CJ001;YSLX 1 100 CJ001;LXSR -1 100 CJ001;YFLX -1 50 CJ001;", rows("RCJT_TYCJ"));
	}

	@Test
	public void lendingOnASecurityWithoutBaseRecordIsAccrued() throws Exception {
		// 组合P002：1月5日拆出 1000000，证券 CJ009 无已审核的证券信息（无期限），1月12日首期到期，当日利息 100.00
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('2', 'P002', '组合二', DATE '2023-01-03', 'CN', 'CNY', 1)");
		// P002 joins the same plan KM1, so it shares the item-code setup from init.
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P002', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_IDEN_SUB, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_TYPE_SUB, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, N_TD_AMOUNT, N_TD_MONEY, N_INCOME, N_INTEREST, N_SETT_MONEY_DUE,"
				+ " C_CA_CODE_SETT_DUE, D_SETT_FIRST, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE) VALUES ('CJ9', '[root]', 'P002',"
				+ " DATE '2024-01-05', 'CJ009', 'CNY', 'CJJY_CC', 'CJJY', 'CJJY_SQ', 'IC_TD', ' ', ' ', 0, 1000000, 700, 100, 1000700, 'CA1',"
				+ " DATE '2024-01-12', DATE '2024-01-05', DATE '2024-01-05', 'CJTD9', 1)");
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("RCJT_CJ"));
		params.put("D_DATE", Arrays.asList("2024-01-08"));
		// Only P002 is run, so P001's lending trades are not part of this run.
		assertEquals("组合【P002】【2024-01-08】日的业务执行成功！", last(TaskRunner.run(TaskAct.class.getName(), params)));
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// rows() is tied to P001 and reads C_DESC, so this query repeats it for P002 without the
		// description column. Each row reads "item way money;".
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DAI_CODE, N_WAY, N_PORT_MONEY FROM T_D_AI_ACT_VAL"
				+ " WHERE C_PORT_CODE = 'P002' AND C_DT_CODE = 'RCJT_TYCJ' ORDER BY N_WAY DESC, C_DAI_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(' ')
						.append(rs.getBigDecimal(3).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		assertEquals("YSLX 1 100;LXSR -1 100;", rows.toString());
	}

	@Test
	public void lofFeeWhoseItemBalanceBaseNamesNoItemIsAccrued() throws Exception {
		// 组合P003的分级约定收益 F9 关联核算事项 LOFFJZJJYDSY，计费基准为核算项目余额（JFJZ_HSXMYE）但未选核算项目，算法每日计提 12.50
		DataServiceDb.update("INSERT INTO T_P_AB_INVE_FEE (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_FEE_CODE, C_ALGO_CODE, C_DC_CODE, C_ZZPZ, C_DV_DAY_TYPE,"
				+ " C_DV_FINAL, N_FEE_RATE, N_NUM, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('F9', 'P003', ' ', 'YYL_YDSY', 'YDSY', 'CNY', '1', 'JT_DAY',"
				+ " 'INVEFEE_NORMAL', 0, 1, DATE '2024-01-01', DATE '2099-12-31', 1)");
		DataServiceDb.update("INSERT INTO T_P_AO_VCH_RELA (C_IDEN, C_IDEN_RELA, C_VCH_CODE, N_CHECK_STATE) VALUES ('R9', 'F9', 'LOFFJZJJYDSY', 1)");
		DataServiceDb.update("INSERT INTO T_P_AB_INVE_PARA (C_IDEN, C_IDEN_RELA, C_PARA_CODE, C_PARA_VALUE, C_CTL_EXTEND, D_BEGIN, N_CHECK_STATE)"
				+ " VALUES ('IP9', 'F9', 'JFJZ', 'JFJZ_HSXMYE', ' ', DATE '2024-01-01', 1)");
		DataServiceDb.update("INSERT INTO T_V_AA_ADV_ALGO (C_IDEN, C_ALGO_CODE, C_ALGO_NAME, C_ALGO_FORMULA, N_CHECK_STATE)"
				+ " VALUES ('9', 'YDSY', '约定收益', 'return 12.5\r\n', 1)");
		// The accrual operator is driven directly instead of through TaskRunner. It gets a pooled
		// connection and the RCJT_YYSZ business configuration, and then acquireLofFjzjYdsy is
		// asked for P003's accruals on 2024-01-03.
		YyszAccrualEntityOper oper = new YyszAccrualEntityOper("P003", YssFun.toDate("2024-01-03"));
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			oper.setDbConn(conn);
			oper.initVariable(Account_Config_Analyze.newInstance().getAppointedBusiness("RCJT_YYSZ"), null);
			List<AccrualEntity> accruals = oper.acquireLofFjzjYdsy();
			// One accrual is expected, for fee F9, whose YDSY algorithm returns the constant 12.5.
			// The 0.001 delta absorbs double rounding.
			assertEquals(1, accruals.size());
			assertEquals("YYL_YDSY", accruals.get(0).getFeeCode());
			assertEquals(12.5, accruals.get(0).getTotalMoney(), 0.001);
		} finally {
			// The connection is returned in finally even when an assertion fails.
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}

	/**
	 * Returns the message of the final record. An empty list makes get(-1) throw, which fails the
	 * test.
	 */
	private static String last(List<BEN_RECORD> records) {
		return records.get(records.size() - 1).getC_Mes_Text();
	}
}
