/*
 * Tests the pre-processing that turns fund-transfer settings into system transfers. Class setup
 * prepares the database and the ZJHH items through ActTestRows, then adds accounts CA2 and CA3 to
 * P001. Each test seeds settings valid on one date, runs ZJHH for that date with
 * ActTestRows.accounted, and reads back the generated rows (C_DATA_IDF 'S') from T_D_AC_CASH.
 * Because every test uses its own date and row ids, rows left in the shared database do not cross
 * between tests. The last test calls the ETF carry-over operation directly, on a connection that
 * has already been closed.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brabelor.dayf.act.before.oper.zjhhoper.EtfZjhhCnsgwmcTradeOper;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.comm.pojo.FundTransSet;
import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 资金汇划的前置处理（BeforeZjhhOper）：按资金划拨设置生成系统资金汇划（T_D_AC_CASH）。
 */
public class ActZjhhBeforeTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActZjhhBeforeTest");
		ActTestRows.items("ZJHH", "ZJHH_HH");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('2', 'CA2', '银行存款', 'P001', 'CNY', 'ACC_HQ', 1)");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('3', 'CA3', '上级清算户', 'P001', 'CNY', 'ACC_QSBFJ', 1)");
	}

	/** date日有效的开放式ETF按交易方式证保金结算的证券结算设置，及当日在结算账户交收的ETF买入，清算款 30000 */
	private static void etfSettlement(String iden, String date, String settAcc, String bailAcc) {
		// D_BEGIN and D_END are both date, so the setting applies on that one day only. It covers
		// ETF buys of variety JJ_KFS_ETF settled by trade mode, from the bail account into the
		// settlement account.
		DataServiceDb.update("INSERT INTO T_P_CO_CASH_SETT (C_IDEN, C_PORT_CODE, C_BUSI_TYPE, C_SEC_VAR_CODE, C_DT_CODE, C_DV_SETT_MODE,"
				+ " C_CA_CODE_SETT, C_CA_CODE_BAIL, N_SETT, N_DELAY, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('" + iden + "', 'P001', 'ZJHH_ZQJS',"
				+ " 'JJ_KFS_ETF', 'JJJY_BUY', 'ZJJSFS_ZBJS', '" + settAcc + "', '" + bailAcc + "', 0, 0, DATE '" + date + "', DATE '" + date + "', 1)");
		// The trade date is fixed at 2024-01-03 while the due settlement date is the argument. The
		// expected transfers therefore depend on the trades being matched by settlement date.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_SEC_VAR_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " N_SETT_MONEY_DUE, C_CA_CODE_SETT_DUE, D_SETT_DUE, N_CHECK_STATE) VALUES ('" + iden + "', 'P001', DATE '2024-01-03', '510300',"
				+ " 'JJ_KFS_ETF', 'JJJY_BUY', 'JJJY', 30000, '" + settAcc + "', DATE '" + date + "', 1)");
	}

	/** 组合date日系统生成的某类资金汇划：划出账户 划入账户 金额; */
	private static String transfers(String busiType, String date) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Rows are ordered by amount, so when several transfers exist the expected string lists
		// them smallest first.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_CA_CODE_SETT_DUE, C_CA_CODE_SETT_DUE_I, N_TD_MONEY FROM T_D_AC_CASH"
				+ " WHERE C_PORT_CODE = 'P001' AND C_DATA_IDF = 'S' AND C_BUSI_TYPE = '" + busiType + "'"
				+ " AND D_TRADE = DATE '" + date + "' ORDER BY N_TD_MONEY")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ')
						.append(rs.getBigDecimal(3).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}

	@Test
	public void etfFundSettlementByTradeModeFindsTheDaysTrades() throws Exception {
		// The trade of 2024-01-03 settles on 2024-01-04 into CA1, so 30000 moves from bail account
		// CA2 to CA1 on the 4th.
		etfSettlement("E1", "2024-01-04", "CA1", "CA2");
		ActTestRows.accounted("ZJHH", "2024-01-04");
		assertEquals("CA2 CA1 30000;", transfers("ZJHH_ZQJS", "2024-01-04"));
	}

	@Test
	public void socialSecurityCarryOverCountsTransferToUpperClearingAccount() throws Exception {
		// 当日现金账户 CA1 划往上级清算户 CA3 共 30000
		etfSettlement("E2", "2024-01-05", "CA3", "CA1");
		// 社保备付金结转：现金账户 CA1、上级清算户 CA3 的余额与接续清算户 CA2 之间结转
		DataServiceDb.update("INSERT INTO T_P_CO_CASH_SETT (C_IDEN, C_PORT_CODE, C_BUSI_TYPE, C_CA_CODE_SETT, C_CA_CODE_SJS, C_CA_CODE_BAIL,"
				+ " N_SETT, N_DELAY, D_BEGIN, D_END, N_CHECK_STATE) VALUES ('B2', 'P001', 'ZJHH_SBBFJJZ', 'CA1', 'CA3', 'CA2', 0, 0,"
				+ " DATE '2024-01-05', DATE '2024-01-05', 1)");
		ActTestRows.accounted("ZJHH", "2024-01-05");
		// With CA3 as the settlement account and CA1 as bail, the settlement step moves 30000 from
		// CA1 to CA3 before the carry-over is checked.
		assertEquals("CA1 CA3 30000;", transfers("ZJHH_ZQJS", "2024-01-05"));
		// 上级清算户收到的 30000 划回现金账户
		assertEquals("CA3 CA1 30000;", transfers("ZJHH_SBBFJJZ", "2024-01-05"));
	}

	@Test
	public void etfBalanceCarryOverKeepsPayablesBesideZeroAmounts() throws Exception {
		// The carry-over runs between settlement account CA1 and bail account CA2, only on
		// 2024-01-08.
		DataServiceDb.update("INSERT INTO T_P_CO_CASH_SETT (C_IDEN, C_PORT_CODE, C_BUSI_TYPE, C_CA_CODE_SETT, C_CA_CODE_BAIL, N_SETT, N_DELAY,"
				+ " D_BEGIN, D_END, N_CHECK_STATE) VALUES ('Z3', 'P001', 'ZJHH_ZHETF', 'CA1', 'CA2', 0, 0, DATE '2024-01-08', DATE '2024-01-08', 1)");
		// 当日申购现金差额应付 500，另有一笔金额为 0 的赎回现金差额
		String ta = "INSERT INTO T_D_AC_ETF_TA (C_IDEN, C_IDEN_RELA, C_PORT_CODE, C_DT_CODE, D_SETT_FACT, C_CA_CODE, N_SETT_MONEY, N_CHECK_STATE)"
				+ " VALUES ('%s', '[root]', 'P001', '%s', DATE '2024-01-08', 'CA1', %s, 1)";
		DataServiceDb.update(String.format(ta, "T1", "ETFXS_SGXJCE", "-500"));
		DataServiceDb.update(String.format(ta, "T2", "ETFXS_SHXJCE", "0"));
		ActTestRows.accounted("ZJHH", "2024-01-08");
		// The -500 payable becomes a single 500 transfer from CA1 to CA2. The zero redemption
		// difference gives no row, and it does not suppress the payable either.
		assertEquals("CA1 CA2 500;", transfers("ZJHH_ZHETF", "2024-01-08"));
	}

	@Test
	public void etfCarryOverFailsWhenItsSettlementQueryFails() throws Exception {
		FundTransSet setting = new FundTransSet();
		setting.setC_PORT_CODE("P001");
		setting.setC_BUSI_TYPE("ZJHH_SGWMCJZ");
		EtfZjhhCnsgwmcTradeOper oper = new EtfZjhhCnsgwmcTradeOper("P001", java.sql.Date.valueOf("2024-01-09"));
		// 连接已断开，结算明细查不出
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Closing the connection makes any query issued through it fail with SQLException.
		conn.close();
		DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		oper.setDbConn(conn);
		try {
			oper.buildFundTransferTrades(setting);
			fail("a failed settlement query built the carry-over as if there were no amounts");
		} catch (SQLException expected) {
			// the query's failure reaches the caller
		}
	}
}
