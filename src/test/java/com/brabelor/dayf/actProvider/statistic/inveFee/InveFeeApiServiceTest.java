/*
 * Exercises InveFeeApiService and InveFeeUtilDao, the helpers behind daily fee accrual, against an
 * in-memory H2 database in Oracle mode that is seeded once. The seed holds port P001 with its
 * build date, the HBZJ item, and two checked vouchers on sub-accounts 1002.01 (1000) and 1002.02
 * (500). Each test that queries borrows a pooled connection, passes it in through setDbConn, and
 * returns it in finally. fee() and para() build the minimal fee and parameter objects the methods
 * read.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeUtilDao;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import dataservice.service.impl.DataServiceDb;

/**
 * 运营费用计提（inveFeeAPI）：年基准天数、计提日类型、按科目余额计算的费用基准。
 */
public class InveFeeApiServiceTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:inveFeeApiServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// The build date is the base from which the first test measures the operating year.
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, D_CLOSE, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', DATE '2099-12-31', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('HBZJ', 'HBZJ', 1, 1)");
		// 银行存款 1002 的两个明细科目：1002.01 余额 1000，1002.02 余额 500
		String val = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE, C_KM_CODE, C_DC_CODE, N_WAY, N_AMOUNT,"
				+ " N_ORIG_MONEY, N_PORT_MONEY, N_CHECK_STATE) VALUES ('%s', 'P001', DATE '2024-01-02', DATE '2024-01-02', 'HBZJ', '%s', 'CNY', 1, 0, %s, %s, 1)";
		// Both vouchers come before the accrual dates used later, so on those days 1002.01 holds
		// 1000 and 1002 with its sub-accounts holds 1000 + 500 = 1500.
		DataServiceDb.update(String.format(val, "V1", "1002.01", 1000, 1000));
		DataServiceDb.update(String.format(val, "V2", "1002.02", 500, 500));
	}

	private static InveFee fee() {
		InveFee fee = new InveFee();
		fee.setC_PORT_CODE("P001");
		// The share class is a single space, the value these tests use for a port without a share
		// class.
		fee.setC_PORT_CLS_CODE(" ");
		fee.setC_FEE_CODE("YYL_GLF");
		return fee;
	}

	/**
	 * value goes to C_PARA_VALUE, the chosen option. extend goes to C_CTL_EXTEND, the option's
	 * extra data, such as the JSON account list or a day count.
	 */
	private static InvePara para(String value, String extend) {
		InvePara para = new InvePara();
		para.setC_PARA_VALUE(value);
		para.setC_CTL_EXTEND(extend);
		return para;
	}

	/**
	 * On the build anniversary the accrual day opens a new operating year. The timeout fails the
	 * test if finding that year takes longer than ten seconds.
	 */
	@Test(timeout = 10000)
	public void operatingYearIsFoundOnBuildAnniversary() throws Exception {
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			InveFeeApiService api = new InveFeeApiService();
			api.setDbConn(conn);
			// 成立日 2023-01-03，核算日为成立周年日 2024-01-03：运作年度 2024-01-03 至 2025-01-03，366 天
			assertEquals(366, api.GetFeeRateYearDates(fee(), YssFun.toDate("2024-01-03"), para("OPERATIONDAY_OF_YEAR", "")), 0);
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}

	@Test
	public void feeWithoutDayTypeAccruesEveryDay() throws Exception {
		InveFee fee = fee();
		fee.setC_DV_DAY_TYPE(null);
		// With no day type set, IsDvDayType accepts this weekend date, so such a fee accrues every
		// day.
		assertTrue(new InveFeeUtilDao().IsDvDayType(fee, YssFun.toDate("2024-01-06")));
	}

	@Test
	public void parentAndSubAccountBalancesAreBothCharged() throws Exception {
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			InveFeeApiService api = new InveFeeApiService();
			api.setDbConn(conn);
			// Parent 1002 and child 1002.01 are both listed, each with rate 1, so each is charged
			// on its own balance and the child is not dropped as already covered.
			String kms = "[{\"c_KM_CODE\":\"1002\",\"c_GROUP_CODE\":\"G1\",\"c_FEE_RATE\":\"1\"},"
					+ "{\"c_KM_CODE\":\"1002.01\",\"c_GROUP_CODE\":\"G2\",\"c_FEE_RATE\":\"1\"}]";
			// 1002 含下级余额 1500 × 1% = 15，1002.01 余额 1000 × 1% = 10
			assertEquals(25, api.GetFYJZ(fee(), YssFun.toDate("2024-01-05"), para("THAT_DAY", ""), para("", kms), 1, null, null, ""), 0.001);
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}

	@Test
	public void yearlyLimitStartsAtNewYear() throws Exception {
		// 2023-12-29 计提 30，2024-01-02 计提 20：费用 2023-06-01 起，年度上限只累计 2024 年以来的 20
		String val = "INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, C_DVA_ITEM_CODE, C_DT_CODE, C_FEE_CODE, N_WAY, N_PORT_MONEY, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P001', DATE '%s', 'RCJT_YY', 'RCJT_YYSZ', 'YYL_SJF', 1, %s, 1)";
		// The voucher dated before the new year falls after the fee's start date but still lies
		// outside the yearly limit.
		DataServiceDb.update(String.format(val, "L1", "2023-12-29", 30));
		DataServiceDb.update(String.format(val, "L2", "2024-01-02", 20));
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			InveFeeApiService api = new InveFeeApiService();
			api.setDbConn(conn);
			// With LIMIT_YEAR only vouchers from the accrual date's calendar year count, which
			// gives 20 rather than 30 + 20 = 50.
			assertEquals(20, api.GetLimitHighLevel("P001", YssFun.toDate("2024-03-01"), "LIMIT_YEAR", YssFun.toDate("2023-06-01"), "YYL_SJF", ""), 0.001);
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}

	@Test
	public void performanceFeeWithoutSharesAccruesNothing() throws Exception {
		InveFee fee = fee();
		fee.setC_FEE_CODE("YYL_YJBCF");
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			InveFeeApiService api = new InveFeeApiService();
			// No share data is seeded, so the day's shares are 0.
			api.setDbConn(conn);
			// 当日份额为 0：业绩报酬为 0，计算过程照常记录，单位净值记 0 而不是中止计提
			assertEquals(0, api.GetLadderHighLevel(fee, YssFun.toDate("2024-01-05"), para("YJBC1", ""), "", ""), 0);
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		// The calculation history is still written for that day, with a unit value of 0.
		assertEquals(0, Double.parseDouble(DataServiceDb.value("SELECT N_UNIT FROM T_P_AO_PERFORM_HISTY WHERE C_PORT_CODE = 'P001' AND D_DATE = DATE '2024-01-05'")), 0);
	}

	@Test
	public void zeroYearDaysGiveNoServiceFee() throws Exception {
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			InveFeeApiService api = new InveFeeApiService();
			api.setDbConn(conn);
			// 审计费年计天数为 0：按天均摊无从谈起，费用为 0 而不是 NaN
			assertEquals(0, api.GetBdServiceFee(fee(), YssFun.toDate("2024-01-05"), para("DEFINE_SELF", "0"), para("THAT_DAY", ""), 3650, 0.01, "ASJNMJS"), 0);
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}
}
