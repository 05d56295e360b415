/*
 * Tests two security-conversion pre-steps, code change through BeforeZqzhDmbgOper and option
 * conversion through BeforeZqzhYspOper. seed() writes a portfolio, an asset item, a conversion
 * right registered on 2024-01-03 and a holding voucher of class IC_FS dated the day before. Each
 * operation then runs on the test's pooled connection for 2024-01-03. converted() reads the
 * resulting T_D_AC_TRADE_SE rows for the conversion type. The two tests use different portfolios,
 * P1 and P2, so their rows stay apart in the shared named database.
 */
package com.brabelor.dayf.act.before.oper;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.service.impl.DataServiceDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

/**
 * 证券转换（代码变更、期权转换）前置处理：按登记日的持仓统计生成转换交易，每条统计结果一笔。
 */
public class BeforeZqzhDmbgOperTest {

	private static final Date ACC_DATE = java.sql.Date.valueOf("2024-01-03");

	private DbPool pool;

	private Connection conn;

	@Before
	public void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BeforeZqzhDmbgOperTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		pool = DbPoolFactory.getInstance().getPool();
		conn = pool.getConnection();
	}

	@After
	public void release() {
		pool.releaseConnection(conn);
	}

	@Test
	public void conversionKeepsTheInvestClassOfTheHolding() throws Exception {
		// 可供出售类持仓1000股，成本10000
		seed("P1", "ZQTZ_CB", "证券投资成本", "ZQZH_DMBG", "600001", "600002", "GP_A", 1000, 10000);
		BeforeZqzhDmbgOper oper = new BeforeZqzhDmbgOper("P1", ACC_DATE);
		oper.setDbConn(conn);
		oper.beforeBusinessOper("P1", ACC_DATE, "ZQZH_DMBG");
		// One trade is expected for the single holding. Both the outgoing and incoming sides keep
		// IC_FS, and the 10000 cost is carried in N_TD_MONEY_ZC.
		assertEquals("600001 IC_FS 600002 IC_FS 10000;", converted("P1", "ZQZH_DMBG", "N_TD_MONEY_ZC"));
	}

	@Test
	public void optionConversionKeepsTheInvestClassOfTheHolding() throws Exception {
		// 可供出售类持仓10张，成本5000
		seed("P2", "YSGJ_CB", "衍生工具成本", "ZQZH_QQZH", "10000001", "10000002", "QQ_GP", 10, 5000);
		BeforeZqzhYspOper oper = new BeforeZqzhYspOper("P2", ACC_DATE);
		oper.setDbConn(conn);
		oper.beforeBusinessOper("P2", ACC_DATE, "ZQZH_QQZH");
		// For the option conversion the check is on quantity: the 10 contracts reach N_TD_AMOUNT,
		// and both sides keep IC_FS.
		assertEquals("10000001 IC_FS 10000002 IC_FS 10;", converted("P2", "ZQZH_QQZH", "N_TD_AMOUNT"));
	}

	/** 组合、核算项目、登记日的转换权益，以及前一日可供出售类的持仓统计。 */
	private void seed(String port, String daiCode, String daiName, String dsCode, String secCode, String secCodeTag,
			String secVar, int amount, int money) throws Exception {
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('" + port + "', '" + port + "', '组合', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY)"
				+ " VALUES ('" + daiCode + "', '" + daiCode + "', '" + daiName + "', 'KC_ZC', 1, 1)");
		// The registration date equals ACC_DATE and the ex-right date is the day after. The right
		// links the old code secCode to the new code secCodeTag.
		DataServiceDb.update("INSERT INTO T_D_MP_SEC_EQU (C_IDEN, C_SEC_CODE, C_SEC_CODE_TAG, C_DS_CODE, C_DC_CODE, D_REG, D_EXR, N_CHECK_STATE)"
				+ " VALUES ('Q" + port + "', '" + secCode + "', '" + secCodeTag + "', '" + dsCode + "', 'CNY', DATE '2024-01-03', DATE '2024-01-04', 1)");
		// The holding comes from a posted voucher dated 2024-01-02 with direction 1, amount and
		// money as given, and class IC_FS. This is the class the converted trade is expected to
		// keep.
		DataServiceDb.update("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS,"
				+ " C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, C_PORT_CLS_CODE, C_CA_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE, C_DV_ACC_TYPE,"
				+ " C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_WAY, N_CHECK_STATE)"
				+ " VALUES ('B" + port + "', '" + port + "', DATE '2024-01-02', DATE '2024-01-02', '" + daiCode + "', '" + secCode + "', '" + secVar + "', 'IC_FS', ' ', ' ', ' ', ' ', ' ',"
				+ " ' ', ' ', 'XSHG', ' ', ' ', ' ', ' ', 'CNY', " + amount + ", " + money + ", " + money + ", 1, 1)");
	}

	/** 生成的转换交易：证券、投资分类、转入证券、转入投资分类和给定的数量或金额列。 */
	private String converted(String port, String dsCode, String column) throws Exception {
		StringBuilder rows = new StringBuilder();
		Statement st = conn.createStatement();
		// column is spliced into the select list, so callers must pass a column name of
		// T_D_AC_TRADE_SE.
		ResultSet rs = st.executeQuery("SELECT C_SEC_CODE, C_DV_INVEST_CLS, C_SEC_CODE_I, C_DV_INVEST_CLS_I, " + column + " FROM T_D_AC_TRADE_SE"
				+ " WHERE C_PORT_CODE = '" + port + "' AND C_DV_TYPE_SUB = '" + dsCode + "'");
		while (rs.next()) {
			rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(' ')
					.append(rs.getString(4)).append(' ').append(rs.getBigDecimal(5).stripTrailingZeros().toPlainString()).append(';');
		}
		st.close();
		return rows.toString();
	}
}
