/*
 * Checks warrant accounting through TaskAct, using data seeded by the ActTestRows helpers.
 * Portfolio P001 buys warrant 580001 and sells part of it the next day. Portfolio P002 buys 580002
 * and later gives up exercise on part of it. Each step is accounted one day at a time, and the
 * resulting T_D_AI_ACT_VAL rows are compared as strings: by ActTestRows.accounted for P001 and by
 * accountedP002 for P002.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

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
 * 权证交易核算（Act_TZJY_QZ.xml）：买入以清算款入成本，卖出按库存截取成本、差额计投资收益。
 */
public class ActTzjyQzTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActTzjyQzTest");
		ActTestRows.items("QZJY", "QZJY_BUY", "QZJY_SELL");
		ActTestRows.security("580001", "QZ_RG", "XSHG");
		ActTestRows.saleCostFromYesterdayStock();
		// T1 buys 10000 units for trade money 8000 with settlement 8002. T2 sells 4000 units the
		// next day for settlement 3599. The expected sale cost, 3200.8, is a share of the 8002
		// rather than of the 8000.
		DataServiceDb.update(String.format(ActTestRows.TRADE, "T1", "580001", "QZJY_BUY", "QZJY", " ", "IC_TD", "10000", "8000", "0", "8002", "8002", "TD1"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "T2", "580001", "QZJY_SELL", "QZJY", " ", "IC_TD", "4000", "3600", "0", "3599", "3599", "TD2"));
	}

	@Test
	public void warrantBuyAndNextDaySellBecomeVouchers() throws Exception {
		// The buy day is accounted before the sell day, because the sale's cost is taken from the
		// stock that the buy created.
		assertEquals("QZJY_BUY ZQQSK -1 0 8002;QZJY_BUY ZQTZ_CB 1 10000 8002;", ActTestRows.accounted("QZJY", "2024-01-02"));
		// 卖出成本 = 8002 × 4000 ÷ 10000 = 3200.8；投资收益 = 3599 - 3200.8 = 398.2（贷方）
		assertEquals("QZJY_SELL TZSY -1 0 398.2;QZJY_SELL ZQQSK 1 0 3599;QZJY_SELL ZQTZ_CB -1 4000 3200.8;",
				ActTestRows.accounted("QZJY", "2024-01-03"));
	}

	@Test
	public void abandonedWarrantExerciseWritesTheCostOffToInvestmentIncome() throws Exception {
		// 组合P002（与组合P001的交易互不补记）：1月4日买入权证 5000 份，清算款 6000；1月5日放弃行权 2000 份，无款项
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('2', 'P002', '组合二', DATE '2023-01-03', 'CN', 'CNY', 1)");
		// P002 needs its own plan link and AO_QT_CBJZ_002 parameter row, since both are keyed by
		// portfolio code.
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P002', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		DataServiceDb.update("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('2', 'P002', 'AO_QT_CBJZ_002', 'JZ_ZR', 1, DATE '2023-01-01', DATE '2099-12-31')");
		ActTestRows.items("QZXQ", "QZXQ_FQXQ");
		ActTestRows.security("580002", "QZ_RG", "XSHG");
		// This update runs after ActTestRows.security has inserted 580002; without that insert it
		// would match no row.
		DataServiceDb.update("UPDATE T_P_SV_SEC_BASE SET C_CHECK_TIME = '20991231 00:00:00' WHERE C_SEC_CODE = '580002'");
		// String.replace switches every quoted 'P001' in the generated insert to 'P002', so the
		// P001 trade template serves this portfolio.
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-04", "X1", "580002", "QZJY_BUY", "QZJY", " ", "IC_TD", "5000", "6000", "0", "6000", "6000", "TDX1")
				.replace("'P001'", "'P002'"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-05", "X2", "580002", "QZXQ_FQXQ", "QZXQ", " ", "IC_TD", "2000", "0", "0", "0", "0", "TDX2")
				.replace("'P001'", "'P002'"));
		// The buy day is accounted first, so the give-up has a position of 5000 units carrying
		// 6000 to take cost from.
		assertEquals("QZJY_BUY ZQQSK -1 0 6000;QZJY_BUY ZQTZ_CB 1 5000 6000;", accountedP002("QZJY", "2024-01-04"));
		// 放弃行权成本 = 6000 × 2000 ÷ 5000 = 2400，全部计投资收益（借方）；无款项，不记清算款
		assertEquals("QZXQ_FQXQ TZSY 1 0 2400;QZXQ_FQXQ ZQTZ_CB -1 2000 2400;", accountedP002("QZXQ", "2024-01-05"));
	}

	/** 对组合P002的业务项核算date，返回该业务项在该日的分录：交易方式 科目 方向 数量 本位币金额; */
	private static String accountedP002(String item, String date) throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList(item));
		params.put("D_DATE", Arrays.asList(date));
		// The run's records are ignored; only the entries it writes are checked.
		TaskRunner.run(TaskAct.class.getName(), params);
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// LIKE item% matches each detail code under the item, such as QZXQ_FQXQ for QZXQ. The
		// D_CHK_ACC filter keeps earlier days' rows out, so the give-up check sees none of the buy
		// entries.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_PORT_MONEY"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = 'P002' AND C_DT_CODE LIKE '" + item + "%'"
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
