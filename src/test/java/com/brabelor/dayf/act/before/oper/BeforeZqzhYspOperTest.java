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
 * 证券转换（期权转换）前置处理：按登记日的持仓统计生成转换交易，每条统计结果一笔。
 */
public class BeforeZqzhYspOperTest {

	private static final Date ACC_DATE = java.sql.Date.valueOf("2024-01-03");

	private DbPool pool;

	private Connection conn;

	@Before
	public void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BeforeZqzhYspOperTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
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
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P1', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, C_DAI_NAME, C_DV_KM_CLS, N_FUND_WAY, N_WAY)"
				+ " VALUES ('1', 'YSGJ_CB', '衍生工具成本', 'KC_ZC', 1, 1)");
		DataServiceDb.update("INSERT INTO T_D_MP_SEC_EQU (C_IDEN, C_SEC_CODE, C_SEC_CODE_TAG, C_DS_CODE, C_DC_CODE, D_REG, D_EXR, N_CHECK_STATE)"
				+ " VALUES ('Q1', '10000001', '10000002', 'ZQZH_QQZH', 'CNY', DATE '2024-01-03', DATE '2024-01-04', 1)");
		// 可供出售类持仓10张，成本5000
		DataServiceDb.update("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS,"
				+ " C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, C_PORT_CLS_CODE, C_CA_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE, C_DV_ACC_TYPE,"
				+ " C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_WAY, N_CHECK_STATE)"
				+ " VALUES ('B1', 'P1', DATE '2024-01-02', DATE '2024-01-02', 'YSGJ_CB', '10000001', 'QQ_GP', 'IC_FS', ' ', ' ', ' ', ' ', ' ',"
				+ " ' ', ' ', 'XSHG', ' ', ' ', ' ', ' ', 'CNY', 10, 5000, 5000, 1, 1)");
		BeforeZqzhYspOper oper = new BeforeZqzhYspOper("P1", ACC_DATE);
		oper.setDbConn(conn);
		oper.beforeBusinessOper("P1", ACC_DATE, "ZQZH_QQZH");
		StringBuilder rows = new StringBuilder();
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("SELECT C_SEC_CODE, C_DV_INVEST_CLS, C_SEC_CODE_I, C_DV_INVEST_CLS_I, N_TD_AMOUNT FROM T_D_AC_TRADE_SE"
				+ " WHERE C_PORT_CODE = 'P1' AND C_DV_TYPE_SUB = 'ZQZH_QQZH'");
		while (rs.next()) {
			rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(' ')
					.append(rs.getString(4)).append(' ').append(rs.getBigDecimal(5).stripTrailingZeros().toPlainString()).append(';');
		}
		st.close();
		assertEquals("10000001 IC_FS 10000002 IC_FS 10;", rows.toString());
	}
}
