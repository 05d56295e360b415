/*
 * Builds portfolio P1 with dividend, tax top-up, rights-issue and conversion data in init, runs
 * TaskAct for one item group and one date at a time through act, and compares the voucher rows of
 * that date, read back by rows and securities, with expected strings. Tests on P1 use run dates no
 * other P1 test uses, and two tests set up their own ports, P2 and P3. Setup order matters: items,
 * securities, plans and cost settings must exist before a run, and holdings dated 2024-01-03 must
 * be in place before the 2024-01-08 conversions that split their cost.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司行为（Act_GSXW）：股票分红在除息日记应收股利，在派息日收款；基金分红在登记日转投。
 */
public class ActGsxwTest {

	@BeforeClass
	public static void init() {
		// Application.init must come after the URL property; every DataServiceDb.update below
		// writes into the database it opens.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActGsxwTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, C_DAT_CLS, N_CHECK_STATE)"
				+ " VALUES ('1', 'P1', '组合一', DATE '2023-01-03', 'CN', 'CNY', 'CLS_GP', 1)");
		// P1 uses plan KM1 for AO_LEVEL from 2023 to 2099, covering every run date.
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P1', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// N_DETAIL 0 marks a group under [root] and 1 a detail under the named parent; C_IDEN must
		// stay unique across every insert into this table, including the ones added later in init.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "1", "DJPX", "分红派息", "[root]", 0, 1));
		DataServiceDb.update(String.format(item, "2", "DJPX_FHPX", "分红", "DJPX", 1, 2));
		// Two varieties, GP_A for A shares and JJ_KFS for open-ended funds, point to different
		// C_DA_CODE values; each security picks its variety through C_SEC_VAR_CODE.
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME, C_DA_CODE) VALUES ('1', 'GP_A', 'A股', 'GP')");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('600000', '浦发银行', 'GP_A', 'XSHG', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME, C_DA_CODE) VALUES ('2', 'JJ_KFS', '开放式基金', 'JJ')");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('000001', '开放式基金', 'JJ_KFS', 'OTC', 'CNY', 1)");
		// CA1 is P1's only cash account here, and every trade row settles to it.
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '清算备付金', 'P1', 'CNY', 'ACC_QSBFJ', 1)");
		// In this template the fourth argument is the trade date, while the register, due and
		// actual settlement dates are fixed at 2024-01-05; the last four arguments are amount,
		// money, due and actual settlement money.
		String en = "INSERT INTO T_D_AC_TRADE_EN (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DT_CODE, C_PORT_CODE, C_SEC_CODE, C_DC_CODE,"
				+ " C_DC_CODE_SETT, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, D_TRADE, D_REG, D_SETT_DUE, D_SETT_FACT,"
				+ " N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', 'DJPX', 'DJPX_FHPX', 'P1', '%s', 'CNY', 'CNY', 'IC_TD', ' ', ' ', ' ', DATE '%s', DATE '2024-01-05',"
				+ " DATE '2024-01-05', DATE '2024-01-05', %s, %s, %s, %s, 'CA1', 1)";
		// 股票 600000：除息日 2024-01-02，派息日 2024-01-05，现金红利 800
		DataServiceDb.update(String.format(en, "E1", "[root]", "600000", "2024-01-02", "0", "800", "800", "800"));
		// 基金 000001：除息日 2024-01-02 红利 300，登记日 2024-01-05 再投资为 290 份（子交易），不再派现
		DataServiceDb.update(String.format(en, "E2", "[root]", "000001", "2024-01-02", "0", "300", "300", "300"));
		// E3 names E2 in C_IDEN_SUB, which makes it E2's reinvestment child dated 2024-01-05: 290
		// units for the 300 dividend, which later shows as ZQTZ_CB 290 300 instead of a cash
		// receipt.
		DataServiceDb.update(String.format(en, "E3", "E2", "000001", "2024-01-05", "290", "300", "300", "300"));

		// 红利补税：2024-01-10 补缴 40，2024-01-11 交收
		DataServiceDb.update(String.format(item, "8", "DJPX_HLBS", "红利补税", "DJPX", 1, 8));
		// The tax top-up E4 has no register date; it is booked on trade date 2024-01-10 and
		// settled on 2024-01-11, and each of these dates gets its own run.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_EN (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DT_CODE, C_PORT_CODE, C_SEC_CODE, C_DC_CODE, C_DC_CODE_SETT,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, D_TRADE, D_SETT_DUE, D_SETT_FACT, N_TD_AMOUNT, N_TD_MONEY,"
				+ " N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, N_CHECK_STATE) VALUES ('E4', '[root]', 'DJPX', 'DJPX_HLBS', 'P1',"
				+ " '600000', 'CNY', 'CNY', 'IC_TD', ' ', ' ', ' ', DATE '2024-01-10', DATE '2024-01-11', DATE '2024-01-11', 0, 40, 40, 40, 'CA1', 1)");

		// S1 below uses detail code ZQSP_PG, while the payment it produces is booked under
		// ZQSP_PGJK, the item added here.
		DataServiceDb.update(String.format(item, "3", "ZQSP", "证券送配", "[root]", 0, 3));
		DataServiceDb.update(String.format(item, "5", "ZQSP_PGJK", "配股缴款", "ZQSP", 1, 5));
		DataServiceDb.update(String.format(item, "6", "ZQZH", "证券转换", "[root]", 0, 6));
		DataServiceDb.update(String.format(item, "7", "ZQZH_JJZH", "基金转换", "ZQZH", 1, 7));
		DataServiceDb.update(String.format(item, "9", "ZQZH_ZZG", "转债转股", "ZQZH", 1, 9));
		// 700000 is the rights share that S1 ties to 600000 through C_SEC_CODE_I; 000002 and
		// 000003 are the outgoing and incoming funds of conversion C1.
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('700000', '浦发配股', 'GP_A', 'XSHG', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('000002', '转出基金', 'JJ_KFS', 'OTC', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('000003', '转入基金', 'JJ_KFS', 'OTC', 'CNY', 1)");
		// 转出成本按昨日库存截取；证券投资成本、债券应收利息按证券代码、品种、投资分类、发行方式核算
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('1', 'P1', 'AO_QT_CBJZ_002', 'JZ_ZR', 1, DATE '2023-01-01', DATE '2099-12-31')");
		// %1$s puts the one argument into both C_IDEN and C_DAI_CODE, so each subject row's id
		// equals its code.
		String level = "INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_ISSUE, N_CODE_DUR, N_CODE_PTCLS, N_CODE_ACC,"
				+ " N_CODE_SEC, N_CODE_FEE, N_CODE_NET, N_VAR_DT, N_MKT, N_VAR_SEC, N_VAR_ACC, N_VAR_FEE, N_VAR_DS, N_CODE_CHAN,"
				+ " N_CODE_DTA, N_VAR_INV, N_CHECK_STATE) VALUES ('%1$s', 'KM1', '%1$s', 1, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1)";
		// Each subject also gets an item definition with C_DV_KM_CLS KC_ZC and both ways set to 1.
		String daiItem = "INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY)"
				+ " VALUES ('%1$s', '%1$s', '%1$s', 'KC_ZC', 1, 1)";
		for (String assetItem : new String[] { "ZQTZ_CB", "YSLX_ZQ" }) {
			DataServiceDb.update(String.format(level, assetItem));
			DataServiceDb.update(String.format(daiItem, assetItem));
		}
		// The arguments are id, detail code, security, trade date, amount, money and due
		// settlement money; due 2024-01-08 and actual 2024-01-09 are fixed, which is why payment
		// is booked on the 8th and settled on the 9th.
		String ds = "INSERT INTO T_D_AC_TRADE_DS (C_IDEN, C_TD_TYPE, C_DT_CODE, C_PORT_CODE, C_SEC_CODE, C_SEC_CODE_I, C_DC_CODE, C_DC_CODE_I,"
				+ " C_DV_INVEST_CLS, C_DV_INVEST_CLS_I, C_DV_ISSUE_MODE, C_DV_ISSUE_MODE_I, C_DTA_CODE, C_DTA_CODE_I, C_TD_CHAN_CODE, D_TRADE,"
				+ " D_SETT_DUE, D_SETT_FACT, N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, C_CA_CODE_SETT_DUE, N_CHECK_STATE)"
				+ " VALUES ('%s', 'ZQSP', '%s', 'P1', '%s', '600000', 'CNY', 'CNY', 'IC_TD', 'IC_TD', ' ', ' ', ' ', ' ', ' ', DATE '%s',"
				+ " DATE '2024-01-08', DATE '2024-01-09', %s, %s, %s, 'CA1', 1)";
		// 配股：除权日 2024-01-04，缴款日 2024-01-08 缴款 100 股 × 5 = 500，2024-01-09 交收
		DataServiceDb.update(String.format(ds, "S1", "ZQSP_PG", "700000", "2024-01-04", "100", "500", "500"));
		// 基金转换：持有 000002 1000 份、成本 1000；2024-01-08 转出 400 份，转入 000003 380 份、转入金额 420
		String opening = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS,"
				+ " C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, C_PORT_CLS_CODE, C_CA_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE, C_DV_ACC_TYPE,"
				+ " C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_WAY, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P1', DATE '2024-01-03', DATE '2024-01-03', '%s', '%s', '%s', 'IC_TD', ' ', ' ', ' ', ' ', ' ', ' ', ' ',"
				+ " ' ', ' ', ' ', ' ', ' ', 'CNY', %s, %6$s, %6$s, 1, 1)";
		// %6$s reuses the sixth argument for both original and portfolio money; dated 2024-01-03,
		// the row is already in stock before the 2024-01-08 conversion. Q1 is 1000 units at 1000.
		DataServiceDb.update(String.format(opening, "Q1", "ZQTZ_CB", "000002", "JJ_KFS", "1000", "1000"));
		// %1$s is the id, %2$s fills both sub type and detail code, %3$s and %4$s give the
		// outgoing security and units, %5$s to %7$s the incoming security, units and money;
		// N_TD_MONEY and N_SETT_MONEY_DUE are 0 and both settlement dates are 2024-01-08.
		String conversion = "INSERT INTO T_D_AC_TRADE_SE (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_DT_CODE, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, N_TD_AMOUNT, N_TD_MONEY, C_SEC_CODE_I, C_DC_CODE_I, C_DV_INVEST_CLS_I,"
				+ " C_DV_ISSUE_MODE_I, C_DTA_CODE_I, N_TD_AMOUNT_I, N_TD_MONEY_I, N_SETT_MONEY_DUE, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, N_CHECK_STATE)"
				+ " VALUES ('%1$s', 'ZQZH', '%2$s', '%2$s', 'P1', DATE '2024-01-08', '%3$s', 'CNY', 'IC_TD', ' ', ' ', %4$s, 0,"
				+ " '%5$s', 'CNY', 'IC_TD', ' ', ' ', %6$s, %7$s, 0, 'CA1', DATE '2024-01-08', DATE '2024-01-08', 1)";
		// 可转债转股：持有 110001 100 张、成本 10000、应收利息 50；2024-01-08 转出 40 张，转入 600000 500 股、转入金额 4600
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('110001', '转债', 'ZQ_KZZ', 'XSHG', 'CNY', 1)");
		DataServiceDb.update(String.format(opening, "Q2", "ZQTZ_CB", "110001", "ZQ_KZZ", "100", "10000"));
		// Q3 holds money but no units under YSLX_ZQ; its 50 is split by the same 40-of-100 share
		// as the cost.
		DataServiceDb.update(String.format(opening, "Q3", "YSLX_ZQ", "110001", "ZQ_KZZ", "0", "50"));
		DataServiceDb.update(String.format(conversion, "C2", "ZQZH_ZZG", "110001", "40", "600000", "500", "4600"));
		// C2 goes in before C1; the expected rows sort by subject and money, so insert order does
		// not show in them.
		DataServiceDb.update(String.format(conversion, "C1", "ZQZH_JJZH", "000002", "400", "000003", "380", "420"));
		// Registers market XSHE, where 159001 of the money-fund test is listed.
		DataServiceDb.update("INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NAME, C_HDAY_CODE, N_CHECK_STATE) VALUES ('1', 'XSHE', '深交所', 'CN', 1)");
	}

	@Test
	public void moneyFundIncomeIsReinvestedPerCostRow() throws Exception {
		// 组合P2：货币基金按日结转收益，成本按投资分类核算；只有可供出售类有应收收益120
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, C_DAT_CLS, N_CHECK_STATE)"
				+ " VALUES ('2', 'P2', '组合二', DATE '2023-01-03', 'CN', 'CNY', 'CLS_GP', 1)");
		// P2 gets its own plan KM2, so only the two KM2 subject rows below shape its entries.
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P2', 'AO_LEVEL', 'KM2', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// Both subjects carry the same 1 flags as init's KM1 rows, which keeps the IC_FS and IC_TD
		// holdings apart; ids get a KM2_ prefix because init already used the plain codes as ids.
		for (String assetItem : new String[] { "ZQTZ_CB", "YSK_GL" }) {
			DataServiceDb.update("INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_ISSUE, N_CODE_DUR, N_CODE_PTCLS, N_CODE_ACC,"
					+ " N_CODE_SEC, N_CODE_FEE, N_CODE_NET, N_VAR_DT, N_MKT, N_VAR_SEC, N_VAR_ACC, N_VAR_FEE, N_VAR_DS, N_CODE_CHAN,"
					+ " N_CODE_DTA, N_VAR_INV, N_CHECK_STATE) VALUES ('KM2_" + assetItem + "', 'KM2', '" + assetItem + "', 1, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1)");
		}
		// Only YSK_GL needs an item definition here; ZQTZ_CB got one in init.
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY)"
				+ " VALUES ('YSK_GL', 'YSK_GL', 'YSK_GL', 'KC_ZC', 1, 1)");
		DataServiceDb.update("INSERT INTO T_S_DA_SEC_VAR (C_IDEN, C_SEC_VAR_CODE, C_SEC_VAR_NAME, C_DA_CODE) VALUES ('3', 'JJ_HBX', '货币基金', 'JJ_KFS_HBX')");
		// The fund is listed from 2023-01-01 to 2099-12-31, so it is live on the run date
		// 2024-01-03.
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, C_DV_ISSUE, C_DV_ASSURE,"
				+ " N_PRICE_ISSUE, D_TO_LIST, D_OFF_LIST, C_RZRQ_MARK, N_CHECK_STATE)"
				+ " VALUES ('159001', '货币基金', 'JJ_HBX', 'XSHE', 'CNY', 'DAY', 'DT_NATURAL', 1, DATE '2023-01-01', DATE '2099-12-31', '1', 1)");
		// Holdings are dated 2024-01-02, the day before the run; the arguments are id, subject,
		// investment class, amount and money, with %5$s reused for both money columns.
		String stock = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS,"
				+ " C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, C_PORT_CLS_CODE, C_CA_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE, C_DV_ACC_TYPE,"
				+ " C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_WAY, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P2', DATE '2024-01-02', DATE '2024-01-02', '%s', '159001', 'JJ_HBX', '%s', ' ', ' ', ' ', ' ', ' ', ' ', ' ',"
				+ " 'XSHE', ' ', ' ', ' ', ' ', 'CNY', %s, %5$s, %5$s, 1, 1)";
		DataServiceDb.update(String.format(stock, "H1", "ZQTZ_CB", "IC_FS", "1000", "1000"));
		DataServiceDb.update(String.format(stock, "H2", "ZQTZ_CB", "IC_TD", "2000", "2000"));
		// H3 pairs 120 with the IC_FS cost row H1; no receivable pairs with H2.
		DataServiceDb.update(String.format(stock, "H3", "YSK_GL", "IC_FS", "0", "120"));
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P2"));
		params.put("C_ITEM_CODE", Arrays.asList("DJPX"));
		params.put("D_DATE", Arrays.asList("2024-01-03"));
		// The run's summary is not asserted; only the reinvestment trades it creates are checked.
		TaskRunner.run(TaskAct.class.getName(), params);

		// 交易性成本行没有应收收益，再投资金额为0，不沿用上一行的120
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Reads DJPX_HLTZ trades from T_D_AC_TRADE_EN rather than vouchers, one per investment
		// class, sorted so IC_FS comes before IC_TD.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DV_INVEST_CLS, N_TD_MONEY FROM T_D_AC_TRADE_EN"
				+ " WHERE C_PORT_CODE = 'P2' AND C_DT_CODE = 'DJPX_HLTZ' ORDER BY C_DV_INVEST_CLS")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getBigDecimal(2).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		assertEquals("IC_FS 120;IC_TD 0;", rows.toString());
	}

	@Test
	public void dividendIsReceivableOnExDateThenPaidOrReinvested() throws Exception {
		// On the ex-date 2024-01-02 both E1 and E2 become receivables, YSK_GL debit against
		// TZSY_HLSR credit for 800 and 300; E3 is dated 2024-01-05 and is not booked yet.
		assertEquals("组合【P1】【2024-01-02】日的业务执行成功！", act("2024-01-02"));
		assertEquals("DJPX_FHPX TZSY_HLSR -1 0 300 000001;DJPX_FHPX TZSY_HLSR -1 0 800 600000;"
				+ "DJPX_FHPX YSK_GL 1 0 300 000001;DJPX_FHPX YSK_GL 1 0 800 600000;", rows("2024-01-02"));

		// On 2024-01-05 both receivables are cleared: the share dividend arrives as HBZJ 800 and
		// the fund's 300 goes into cost as 290 units through E3; sorting by subject then money
		// gives HBZJ, YSK_GL 300, YSK_GL 800, ZQTZ_CB.
		assertEquals("组合【P1】【2024-01-05】日的业务执行成功！", act("2024-01-05"));
		assertEquals("DJPX_FHPX HBZJ 1 0 800 600000;DJPX_FHPX YSK_GL -1 0 300 000001;DJPX_FHPX YSK_GL -1 0 800 600000;"
				+ "DJPX_FHPX ZQTZ_CB 1 290 300 000001;", rows("2024-01-05"));
	}

	@Test
	public void dividendTaxTopUpReducesIncomeThenIsPaid() throws Exception {
		// 2024-01-10 books the 40 top-up as a TZSY_HLSR debit against a ZQQSK credit.
		assertEquals("组合【P1】【2024-01-10】日的业务执行成功！", act("2024-01-10"));
		assertEquals("DJPX_HLBS TZSY_HLSR 1 0 40 600000;DJPX_HLBS ZQQSK -1 0 40 600000;", rows("2024-01-10"));
		// 2024-01-11 settles it: ZQQSK debit against HBZJ credit, both 40.
		assertEquals("组合【P1】【2024-01-11】日的业务执行成功！", act("2024-01-11"));
		assertEquals("DJPX_HLBS HBZJ -1 0 40 600000;DJPX_HLBS ZQQSK 1 0 40 600000;", rows("2024-01-11"));
	}

	@Test
	public void allotmentPaidThenSettledAndConversionsMoveStockCost() throws Exception {
		// Both groups run for the same date, so rows() below returns the allotment payment and
		// both conversions together.
		assertEquals("组合【P1】【2024-01-08】日的业务执行成功！", act("2024-01-08", "ZQSP"));
		// For the bond conversion the gain is 4600 − 4000 − 20 = 580: incoming cost less outgoing
		// cost less the outgoing interest.
		assertEquals("组合【P1】【2024-01-08】日的业务执行成功！", act("2024-01-08", "ZQZH"));
		// 基金转换：转出成本 = 1000 × 400 ÷ 1000 = 400，转入成本取转入金额 420，差额 20 记投资收益（贷方）
		// 转债转股：转出成本 = 10000 × 40 ÷ 100 = 4000，应收利息 = 50 × 40 ÷ 100 = 20，转入成本 4600，差额 580 记投资收益（贷方）
		assertEquals("ZQZH_JJZH TZSY -1 0 20 000002;ZQZH_ZZG TZSY -1 0 580 110001;ZQZH_ZZG YSLX_ZQ -1 0 20 110001;"
				+ "ZQSP_PGJK ZQQSK -1 0 500 700000;ZQZH_JJZH ZQTZ_CB -1 400 400 000002;ZQZH_JJZH ZQTZ_CB 1 380 420 000002;"
				+ "ZQSP_PGJK ZQTZ_CB 1 100 500 700000;ZQZH_ZZG ZQTZ_CB -1 40 4000 110001;ZQZH_ZZG ZQTZ_CB 1 500 4600 110001;", rows("2024-01-08"));
		// securities() reads C_SEC_CODE, which names the incoming security (000003, 600000) on
		// inflow lines, while the last field of rows() shows the outgoing one (000002, 110001) on
		// those same lines.
		assertEquals("000002 -1;000003 1;110001 -1;600000 1;700000 1;", securities("2024-01-08"));
		assertEquals("组合【P1】【2024-01-09】日的业务执行成功！", act("2024-01-09", "ZQSP"));
		// The allotment settles on 2024-01-09, its fixed actual settlement date: ZQQSK debit
		// against HBZJ credit of 500.
		assertEquals("ZQSP_PGJK HBZJ -1 0 500 700000;ZQSP_PGJK ZQQSK 1 0 500 700000;", rows("2024-01-09"));
	}

	@Test
	public void fundConversionWithGivenIncomeIsAccounted() throws Exception {
		// 基金转换：持有 000004 100 份、成本 100；2024-01-12 转出 100 份（灌入收益 5），转入 000003 95 份、转入金额 110
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('000004', '转出基金二', 'JJ_KFS', 'OTC', 'CNY', 1)");
		// Q4 gives 000004 a prior-day holding of 100 units at 100, dated 2024-01-03 like the
		// holdings from init.
		DataServiceDb.update("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS,"
				+ " C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, C_PORT_CLS_CODE, C_CA_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE, C_DV_ACC_TYPE,"
				+ " C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_WAY, N_CHECK_STATE)"
				+ " VALUES ('Q4', 'P1', DATE '2024-01-03', DATE '2024-01-03', 'ZQTZ_CB', '000004', 'JJ_KFS', 'IC_TD', ' ', ' ', ' ', ' ', ' ', ' ', ' ',"
				+ " ' ', ' ', ' ', ' ', ' ', 'CNY', 100, 100, 100, 1, 1)");
		// C3 sets N_TD_GL_ZC to 5 and converts all 100 units on 2024-01-12, a date no other P1 row
		// uses.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_SE (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_DT_CODE, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, N_TD_AMOUNT, N_TD_MONEY, N_TD_GL_ZC, C_SEC_CODE_I, C_DC_CODE_I, C_DV_INVEST_CLS_I,"
				+ " C_DV_ISSUE_MODE_I, C_DTA_CODE_I, N_TD_AMOUNT_I, N_TD_MONEY_I, N_SETT_MONEY_DUE, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, N_CHECK_STATE)"
				+ " VALUES ('C3', 'ZQZH', 'ZQZH_JJZH', 'ZQZH_JJZH', 'P1', DATE '2024-01-12', '000004', 'CNY', 'IC_TD', ' ', ' ', 100, 0, 5,"
				+ " '000003', 'CNY', 'IC_TD', ' ', ' ', 95, 110, 0, 'CA1', DATE '2024-01-12', DATE '2024-01-12', 1)");
		assertEquals("组合【P1】【2024-01-12】日的业务执行成功！", act("2024-01-12", "ZQZH"));
		// Only the direction of the cost lines is checked: 000003 in, 000004 out.
		assertEquals("000003 1;000004 -1;", securities("2024-01-12"));
	}

	@Test
	public void earlyPaymentStageRunsWhenItsParameterIsOn() throws Exception {
		// 组合P3：债券按付息日提前到账处理（CO_FH_DZCL_ZQ = 1），分红派息的参数筛选阶段执行
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, C_DAT_CLS, N_CHECK_STATE)"
				+ " VALUES ('3', 'P3', '组合三', DATE '2023-01-03', 'CN', 'CNY', 'CLS_GP', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P3', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// CO_FH_DZCL_ZQ is set to '1' for P3 only, so the parameter-filtered stage runs here
		// without touching P1.
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('3', 'P3', 'CO_FH_DZCL_ZQ', '1', 1, DATE '2023-01-01', DATE '2099-12-31')");
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P3"));
		params.put("C_ITEM_CODE", Arrays.asList("DJPX"));
		params.put("D_DATE", Arrays.asList("2024-01-03"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);
		// P3 has no trade rows of its own; the test checks only that the run ends with its success
		// message.
		assertEquals("组合【P3】【2024-01-03】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
	}

	private static String act(String date) throws Exception {
		// Runs the dividend group DJPX by default.
		return act(date, "DJPX");
	}

	private static String act(String date, String item) throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P1"));
		params.put("C_ITEM_CODE", Arrays.asList(item));
		params.put("D_DATE", Arrays.asList(date));
		// Runs TaskAct for P1 with one item group on one date and returns the message of the last
		// record, the run summary.
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);
		return records.get(records.size() - 1).getC_Mes_Text();
	}

	/** 某日证券投资成本分录记账的证券代码与方向 */
	private static String securities(String date) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Takes only ZQTZ_CB lines of P1 on the given date, sorted by security code, as 'code
		// way;'.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_SEC_CODE, N_WAY FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = 'P1'"
				+ " AND C_DAI_CODE = 'ZQTZ_CB' AND D_CHK_ACC = DATE '" + date + "' ORDER BY C_SEC_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}

	/** 某日的凭证行：业务、科目、方向、数量、本位币金额、摘要 */
	private static String rows(String date) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Sorting by subject, then money, makes the output independent of insert and processing
		// order; for example ZQTZ_CB 400 comes before 420, 500, 4000 and 4600.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_PORT_MONEY, C_DESC"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = 'P1' AND D_CHK_ACC = DATE '" + date + "' ORDER BY C_DAI_CODE, N_PORT_MONEY")) {
			while (rs.next()) {
				// Amounts pass through stripTrailingZeros().toPlainString(), so 800.00 prints as
				// 800; C_DESC is appended last.
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3)).append(' ')
						.append(rs.getBigDecimal(4).stripTrailingZeros().toPlainString()).append(' ')
						.append(rs.getBigDecimal(5).stripTrailingZeros().toPlainString()).append(' ').append(rs.getString(6)).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
