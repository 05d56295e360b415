/*
 * Tests bond trade accounting through the shared ActTestRows helpers. init creates this class's
 * database, registers the ZQJY item tree, sets platform parameter AO_ZQ_DQBJLXQF to '0', and seeds
 * security 010001 with three trades on 2024-01-02 and a sell on 2024-01-03. The tests compare
 * flattened voucher strings from ActTestRows.accounted for an item and date. The second test works
 * on port P002 and reads the repayment trade that the run generates. The third adds pre-issue
 * items and security 019001, so its vouchers stay apart from the ZQJY ones.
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
 * 债券交易核算（Act_TZJY_ZQ.xml）中转入、还本付息与到期兑付（登记引擎参数不区分本金利息时按到期兑付取数），
 * 次日卖出按库存截取成本。
 */
public class ActTzjyZqTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActTzjyZqTest");
		ActTestRows.items("ZQJY", "ZQJY_ZR", "ZQJY_HBFX", "ZQJY_DF", "ZQJY_SELL");
		DataServiceDb.update("INSERT INTO T_S_DSP_PARA (C_DSP_CODE, C_DV_PLAT_VALUE) VALUES ('AO_ZQ_DQBJLXQF', '0')");
		ActTestRows.security("010001", "ZQ_GZ", "XSHG");
		// A face value of 100 makes 1000 units worth 100000, which is the transfer-in money below.
		DataServiceDb.update("UPDATE T_P_SV_SEC_BASE SET N_FV_ISSUE = 100 WHERE C_SEC_CODE = '010001'");
		ActTestRows.saleCostFromYesterdayStock();
		ActTestRows.assetItemBySecurity("YSLX_ZQ");
		// 转入1000张，成交100000；还本付息：还本100张10000、利息300，清算款10300；
		// 到期兑付（可供出售类）：本金50000、利息1500，清算款51500（兑付差额为0，不记投资收益）
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T1", "010001", "ZQJY_ZR", "ZQJY", " ", "IC_TD", "1000", "100000", "0", "100000", "100000", "TD1"));
		// T2 arguments: 100 units repaid for 10000, interest 300, settlement 10300 = 10000 + 300.
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T2", "010001", "ZQJY_HBFX", "ZQJY", " ", "IC_TD", "100", "10000", "300", "10300", "10300", "TD2"));
		// T3 is in invest class IC_FS, so it does not reduce the IC_TD holding that the 2024-01-03
		// sell draws on. After the repayment, that holding is 1000 − 100 = 900 units at 100000 −
		// 10000 = 90000 cost.
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T3", "010001", "ZQJY_DF", "ZQJY", " ", "IC_FS", "500", "50000", "1500", "51500", "51500", "TD3"));
		// 1月3日卖出200张，清算款20500
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T4", "010001", "ZQJY_SELL", "ZQJY", " ", "IC_TD", "200", "20400", "0", "20500", "20500", "TD4"));
	}

	@Test
	public void transferInRepaymentRedemptionAndNextDaySellBecomeBalancedVouchers() throws Exception {
		// Each trade's rows balance. For example, for ZQJY_HBFX the ZQQSK debit of 10300 equals
		// the credits ZQTZ_CB 10000 plus YSLX_ZQ 300.
		assertEquals("ZQJY_DF YSLX_ZQ -1 0 1500;ZQJY_DF ZQQSK 1 0 51500;ZQJY_DF ZQTZ_CB -1 500 50000;"
				+ "ZQJY_HBFX YSLX_ZQ -1 0 300;ZQJY_HBFX ZQQSK 1 0 10300;ZQJY_HBFX ZQTZ_CB -1 100 10000;"
				+ "ZQJY_ZR ZQQSK -1 0 100000;ZQJY_ZR ZQTZ_CB 1 1000 100000;", ActTestRows.accounted("ZQJY", "2024-01-02"));
		// 卖出成本 = 昨日交易类余额90000 × 200 ÷ 900 = 20000；投资收益 = 20500 - 20000 = 500（贷方）
		assertEquals("ZQJY_SELL TZSY -1 0 500;ZQJY_SELL ZQQSK 1 0 20500;ZQJY_SELL ZQTZ_CB -1 200 20000;",
				ActTestRows.accounted("ZQJY", "2024-01-03"));
	}

	@Test
	public void repaymentIsGeneratedWithoutSettlementDateParameter() throws Exception {
		ActTestRows.secondPort();
		// Sets AO_QT_CBJZ_002 to JZ_ZR for P002 only, over a range covering the 2024-01-03 run
		// date.
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('2', 'P002', 'AO_QT_CBJZ_002', 'JZ_ZR', 1, DATE '2023-01-01', DATE '2099-12-31')");
		ActTestRows.security("010002", "ZQ_GZ", "XSHG");
		DataServiceDb.update("UPDATE T_P_SV_SEC_BASE SET N_FV_ISSUE = 100, D_AI_END = DATE '2029-01-01' WHERE C_SEC_CODE = '010002'");
		// 持有1000张；1月2日登记、1月3日除权还本10%，还本前剩余本金100
		DataServiceDb.update("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS,"
				+ " C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, C_PORT_CLS_CODE, C_CA_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE, C_DV_ACC_TYPE,"
				+ " C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_WAY, N_CHECK_STATE)"
				+ " VALUES ('B1', 'P002', DATE '2024-01-02', DATE '2024-01-02', 'ZQTZ_CB', '010002', 'ZQ_GZ', 'IC_TD', ' ', ' ', ' ', ' ', ' ',"
				+ " ' ', ' ', 'XSHG', ' ', ' ', ' ', ' ', 'CNY', 1000, 100000, 100000, 1, 1)");
		// The equity event's ex date is the run date 2024-01-03. Its final date 2024-01-04 appears
		// as D_SETT_DUE in the expected repayment row.
		DataServiceDb.update("INSERT INTO T_D_MP_SEC_EQU (C_IDEN, C_SEC_CODE, C_DS_CODE, C_DC_CODE, D_REG, D_EXR, D_FINAL, N_CHECK_STATE)"
				+ " VALUES ('Q1', '010002', 'DJPX_FHPX', 'CNY', DATE '2024-01-02', DATE '2024-01-03', DATE '2024-01-04', 1)");
		// Uses positional format arguments, so %2$s fills both D_ADJ and D_BEGIN with the same
		// date.
		String pay = "INSERT INTO T_D_SV_FI_PAY (C_IDEN, C_SEC_CODE, D_ADJ, D_BEGIN, D_END, N_REM_COR, N_REPAY_AMOUNT, C_MKT_CODE, N_CHECK_STATE)"
				+ " VALUES ('%1$s', '010002', DATE '%2$s', DATE '%2$s', DATE '%3$s', %4$s, %5$s, 'XSHG', 1)";
		DataServiceDb.update(String.format(pay, "F1", "2023-01-03", "2024-01-02", "100", "0"));
		// F2 starts on the ex date with remaining principal 90 and repay ratio 0.1. F1 covers the
		// period before it with remaining principal 100 and nothing repaid.
		DataServiceDb.update(String.format(pay, "F2", "2024-01-03", "2025-01-02", "90", "0.1"));
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("ZQJY"));
		params.put("D_DATE", Arrays.asList("2024-01-03"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		// 未设结算日期处理参数时按到账日结算：还本100张，金额 = 100 × 剩余本金100
		assertEquals("组合【P002】【2024-01-03】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Reads the repayment trade that the run wrote to T_D_AC_TRADE_IVT, not the vouchers.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT D_TRADE, D_SETT_DUE, N_TD_AMOUNT, N_TD_MONEY FROM T_D_AC_TRADE_IVT"
				+ " WHERE C_PORT_CODE = 'P002' AND C_DT_CODE = 'ZQJY_HBFX'")) {
			while (rs.next()) {
				rows.append(rs.getDate(1)).append(' ').append(rs.getDate(2)).append(' ')
						.append(rs.getBigDecimal(3).stripTrailingZeros().toPlainString()).append(' ')
						.append(rs.getBigDecimal(4).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		// 1000 units held × 0.1 = 100 units repaid, and 100 × remaining principal 100 = 10000,
		// dated on the ex date and due on the final date.
		assertEquals("2024-01-03 2024-01-04 100 10000;", rows.toString());
	}

	@Test
	public void preIssueBuyAndNextDaySellBecomeBalancedVouchers() throws Exception {
		ActTestRows.items("ZQJY_YM", "ZQJY_YMR", "ZQJY_YMC");
		ActTestRows.security("019001", "ZQ_GZ", "XSHG");
		// 审核时间在缓存时间戳之后，证券缓存未命中时增量取得该证券
		DataServiceDb.update("UPDATE T_P_SV_SEC_BASE SET N_FV_ISSUE = 100, C_CHECK_TIME = '20991231 00:00:00' WHERE C_SEC_CODE = '019001'");
		// 1月4日预发行买入500张，清算款50010；1月5日预发行卖出200张，清算款20490
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-04", "Y1", "019001", "ZQJY_YMR", "ZQJY", " ", "IC_TD", "500", "50000", "0", "50010", "50010", "TDY1"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-05", "Y2", "019001", "ZQJY_YMC", "ZQJY", " ", "IC_TD", "200", "20500", "0", "20490", "20490", "TDY2"));
		// The pre-issue buy's cost is the full settlement 50010, not the trade money 50000. The
		// sell's cost of 20004 is derived from that 50010.
		assertEquals("ZQJY_YMR ZQQSK -1 0 50010;ZQJY_YMR ZQTZ_CB 1 500 50010;", ActTestRows.accounted("ZQJY_YM", "2024-01-04"));
		// 卖出成本 = 50010 × 200 ÷ 500 = 20004；投资收益 = 20490 - 20004 = 486（贷方）
		assertEquals("ZQJY_YMC TZSY -1 0 486;ZQJY_YMC ZQQSK 1 0 20490;ZQJY_YMC ZQTZ_CB -1 200 20004;",
				ActTestRows.accounted("ZQJY_YM", "2024-01-05"));
	}
}
