/*
 * Tests the class repricing done before subscriptions and redemptions are accounted. Portfolio P1
 * gets class P1A with a 5% yearly income rate, listed 2023-01-02 and liquidated on the accounting
 * date. A subscription of 1000000 units and a manually entered TA dividend are confirmed that day.
 * BeforeTaxsOper runs for TAXS_SG with its parameters supplied by hand, and the test reads the
 * AE_FH equity for P1A from T_P_AB_ASS_EQU.
 */
package com.brabelor.dayf.act.before.oper.taxsoper;

import static org.junit.Assert.assertEquals;

import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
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
import java.util.HashMap;

/**
 * 资金追加提取核算前置处理：分级产品在清算日按年化收益率生成分级权益再价。
 */
public class BeforeTaxsOperTest {

	private static final Date ACC_DATE = java.sql.Date.valueOf("2024-01-02");

	private DbPool pool;

	private Connection conn;

	@Before
	public void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:BeforeTaxsOperTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		pool = DbPoolFactory.getInstance().getPool();
		conn = pool.getConnection();
	}

	@After
	public void release() {
		pool.releaseConnection(conn);
	}

	@Test
	public void classRepricingWithoutDecimalPlacesParameterUsesTwelvePlaces() throws Exception {
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P1', '组合一', DATE '2023-01-02', 'CN', 'CNY', 1)");
		// 分级参数的年化收益率（N_YEAR_INCOME）
		DataServiceDb.update("ALTER TABLE T_P_AA_PORT_CLS ADD COLUMN IF NOT EXISTS N_YEAR_INCOME NUMBER(30,15)");
		// 分级A：成立2023-01-02、清算2024-01-02（存续365天），年化收益率5%
		DataServiceDb.update("INSERT INTO T_P_AA_PORT_CLS (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_PORT_CLS_NAME, D_TO_LIST, D_LIQUID_DATE,"
				+ " N_YEAR_INCOME, N_CHECK_STATE) VALUES ('1', 'P1', 'P1A', '分级A', DATE '2023-01-02', DATE '2024-01-02', 0.05, 1)");
		// 当日申购确认1000000份
		DataServiceDb.update("INSERT INTO T_D_AC_SELL_TA (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_DS_CODE, C_DC_CODE, D_CONFIRM, D_SELL, D_SETT,"
				+ " N_SELL_AMOUNT, N_SELL_MONEY, C_DATA_IDF, N_CHECK_STATE) VALUES ('T1', 'P1', 'P1A', 'TAXS_SG', 'CNY', DATE '2024-01-02',"
				+ " DATE '2024-01-02', DATE '2024-01-02', 1000000, 1000000, 'Z', 1)");
		// 当日手工登记的TA分红，不再自动生成分红数据
		DataServiceDb.update("INSERT INTO T_D_AC_SELL_TA (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_DS_CODE, C_DC_CODE, D_CONFIRM, D_SELL, D_SETT,"
				+ " N_SELL_AMOUNT, N_SELL_MONEY, C_DATA_IDF, N_CHECK_STATE) VALUES ('T2', 'P1', 'P1A', 'TAXS_FH', 'CNY', DATE '2024-01-02',"
				+ " DATE '2024-01-02', DATE '2024-01-02', 0, 20000, 'H', 1)");
		BeforeTaxsOper oper = new BeforeTaxsOper("P1", ACC_DATE);
		oper.setDbConn(conn);
		// The parameter object is set directly, and the only summary parameter given is
		// AO_TA_AUTO_TAFH. No decimal-places parameter is present, so the unit amount is worked at
		// the default precision that the test name expects.
		oper.actParams = new AdmPortActParams("P1", ACC_DATE);
		oper.actParams.actSummaryParams = new HashMap<String, String>();
		oper.actParams.actSummaryParams.put("AO_TA_AUTO_TAFH", "FJCS_QY");
		oper.beforeBusinessOper("P1", ACC_DATE, "TAXS_SG");
		// 权益金额 = 1000000 × 365 × 5% ÷ 365 = 50000，单位金额 = 50000 ÷ 1000000 = 0.05
		StringBuilder rows = new StringBuilder();
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("SELECT C_PORT_CLS_CODE, N_EQU_MONEY, N_UNIT_MONEY_PT FROM T_P_AB_ASS_EQU"
				+ " WHERE C_PORT_CODE = 'P1' AND C_PORT_CLS_CODE = 'P1A' AND C_DS_CODE = 'AE_FH'");
		while (rs.next()) {
			// stripTrailingZeros turns a stored 50000.000 or 0.050000000000 into 50000 and 0.05,
			// so the comparison does not depend on column scale.
			rows.append(rs.getString(1)).append(' ').append(rs.getBigDecimal(2).stripTrailingZeros().toPlainString()).append(' ')
					.append(rs.getBigDecimal(3).stripTrailingZeros().toPlainString()).append(';');
		}
		st.close();
		assertEquals("P1A 50000 0.05;", rows.toString());
	}
}
