/*
 * Checks repo accounting by seeding repo trades in a shared database and comparing each day's
 * vouchers, joined into one sorted string, with the expected rows. init adds first legs and
 * maturities that the first test accounts. The other tests register extra detail items under HGJY
 * and add trades on their own dates (Jan 3, Jan 4, Jan 5 and February), so their vouchers stay
 * apart. The last test runs the daily accrual item before the HGJY item on every day from first
 * leg to maturity, because the maturity voucher carries off the interest the accrual booked.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.db.DbPoolFactory;

import dataservice.service.impl.DataServiceDb;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * 回购交易核算（Act_TZJY_HG.xml）：逆回购与正回购的首期、到期，转入与支取，股票质押式回购的初始交易与购回；交易按数据端的记法
 * 取得：交易方式为回购方向（HGJY_NHG、HGJY_ZHG），交易细分为环节（HGJY_SQ、HGJY_DQ、HGJY_ZR、HGJY_ZQ、HGJY_CSHG、HGJY_GHJY），
 * 交易类型为 HGJY 或 HGJY_GP；到期结转回购收益计提（RCJT_HGSY）已记入的应收、应付利息，余额计利息收入、支出。
 */
public class ActTzjyHgTest {

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActTzjyHgTest");
		ActTestRows.items("HGJY", "HGJY_NHG_SQ", "HGJY_NHG_DQ", "HGJY_ZHG_SQ", "HGJY_ZHG_DQ");
		ActTestRows.security("204007", "HG_ZYS", "XSHG");
		// 首期：逆回购融出1000000付费用20；正回购融入500000，收到499990（费用10）
		DataServiceDb.update(String.format(ActTestRows.TRADE, "H1", "204007", "HGJY_NHG", "HGJY", "HGJY_SQ", "IC_TD", "10000", "1000000", "700", "1000020", "1000020", "HG1"));
		// Receiving 499990 against 500000 borrowed leaves the 10 that the first test expects as a
		// LXZC_ZQ debit.
		DataServiceDb.update(String.format(ActTestRows.TRADE, "H2", "204007", "HGJY_ZHG", "HGJY", "HGJY_SQ", "IC_TD", "5000", "500000", "350", "499990", "499990", "HG2"));
		// 到期：逆回购收回本金200000与利息150；正回购归还本金100000与利息70
		DataServiceDb.update(ActTestRows.tradeOn("2023-12-26", "H3", "204007", "HGJY_NHG", "HGJY", "HGJY_DQ", "IC_TD", "2000", "200000", "150", "200150", "200150", "HG3").replace("DATE '2024-01-03'", "DATE '2024-01-02'"));
		DataServiceDb.update(ActTestRows.tradeOn("2023-12-26", "H4", "204007", "HGJY_ZHG", "HGJY", "HGJY_DQ", "IC_TD", "1000", "100000", "70", "100070", "100070", "HG4").replace("DATE '2024-01-03'", "DATE '2024-01-02'"));
	}

	/**
	 * Each leg balances debits against credits: 1000000 + 20 = 1000020, 200150 = 200000 + 150,
	 * 499990 + 10 = 500000 and 100000 + 70 = 100070.
	 */
	@Test
	public void firstLegsAndMaturitiesOfReverseRepoAndRepoBecomeBalancedVouchers() throws Exception {
		// 逆回购首期：买入返售金融资产1000000借方、清算款1000020贷方、费用20冲减利息收入；到期：清算款200150借方、买入返售金融资产200000
		// 与利息收入150贷方；正回购首期：清算款499990借方、卖出回购金融资产款500000贷方、费用10计利息支出；到期：卖出回购金融资产款100000
		// 与利息支出70借方、清算款100070贷方
		assertEquals("HGJY_NHG_DQ LXSR_ZQ -1 0 150;HGJY_NHG_DQ MRFSJRZC -1 2000 200000;HGJY_NHG_DQ ZQQSK 1 0 200150;"
				+ "HGJY_NHG_SQ LXSR_ZQ 1 0 20;HGJY_NHG_SQ MRFSJRZC 1 10000 1000000;HGJY_NHG_SQ ZQQSK -1 0 1000020;"
				+ "HGJY_ZHG_DQ LXZC_ZQ 1 0 70;HGJY_ZHG_DQ MCHGJRZC 1 1000 100000;HGJY_ZHG_DQ ZQQSK -1 0 100070;"
				+ "HGJY_ZHG_SQ LXZC_ZQ 1 0 10;HGJY_ZHG_SQ MCHGJRZC -1 5000 500000;HGJY_ZHG_SQ ZQQSK 1 0 499990;", ActTestRows.accounted("HGJY"));
	}

	@Test
	public void transfersInAndWithdrawalsBecomeBalancedVouchers() throws Exception {
		// %1$s fills id, code and name from one argument and %2$s fills the order, so each code
		// gets its own detail row under HGJY.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%1$s', '%1$s', '%1$s', 'HGJY', 1, %2$s, 1)";
		String[] codes = {"HGJY_NHG_ZR", "HGJY_NHG_ZQ", "HGJY_ZHG_ZR", "HGJY_ZHG_ZQ"};
		for (int i = 0; i < codes.length; i++) {
			// Orders run from 10 to 13, clear of the orders used by init.
			DataServiceDb.update(String.format(item, codes[i], i + 10));
		}
		// 2024-01-03：逆回购转入300000付费用5、支取100000收回100080；正回购转入400000收到399990、支取50000归还50060
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "H5", "204007", "HGJY_NHG", "HGJY", "HGJY_ZR", "IC_TD", "0", "300000", "0", "300005", "300005", "HG5"));
		// The transfer trades carry quantity 0, so their MRFSJRZC and MCHGJRZC rows show 0 where
		// the first legs showed 10000 and 5000.
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "H6", "204007", "HGJY_NHG", "HGJY", "HGJY_ZQ", "IC_TD", "0", "100000", "80", "100080", "100080", "HG6"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "H7", "204007", "HGJY_ZHG", "HGJY", "HGJY_ZR", "IC_TD", "0", "400000", "0", "399990", "399990", "HG7"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-03", "H8", "204007", "HGJY_ZHG", "HGJY", "HGJY_ZQ", "IC_TD", "0", "50000", "60", "50060", "50060", "HG8"));
		// Each voucher balances: 300000 + 5 = 300005, 100000 + 80 = 100080, 399990 + 10 = 400000
		// and 50000 + 60 = 50060.
		assertEquals("HGJY_NHG_ZQ LXSR_ZQ -1 0 80;HGJY_NHG_ZQ MRFSJRZC -1 0 100000;HGJY_NHG_ZQ ZQQSK 1 0 100080;"
				+ "HGJY_NHG_ZR LXSR_ZQ 1 0 5;HGJY_NHG_ZR MRFSJRZC 1 0 300000;HGJY_NHG_ZR ZQQSK -1 0 300005;"
				+ "HGJY_ZHG_ZQ LXZC_ZQ 1 0 60;HGJY_ZHG_ZQ MCHGJRZC 1 0 50000;HGJY_ZHG_ZQ ZQQSK -1 0 50060;"
				+ "HGJY_ZHG_ZR LXZC_ZQ 1 0 10;HGJY_ZHG_ZR MCHGJRZC -1 0 400000;HGJY_ZHG_ZR ZQQSK 1 0 399990;", ActTestRows.accounted("HGJY", "2024-01-03"));
	}

	@Test
	public void stockPledgedRepoInitialTradesAndRepurchasesBecomeBalancedVouchers() throws Exception {
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%1$s', '%1$s', '%1$s', 'HGJY', 1, %2$s, 1)";
		String[] codes = {"HGJY_NHG_CSHG", "HGJY_NHG_GHJY", "HGJY_ZHG_CSHG", "HGJY_ZHG_GHJY"};
		for (int i = 0; i < codes.length; i++) {
			// Orders run from 20 to 23, after those of the transfer items.
			DataServiceDb.update(String.format(item, codes[i], i + 20));
		}
		// The pledged security gets its own variety, HG_ZYS_GP, and the trades below use trade
		// type HGJY_GP.
		ActTestRows.security("GPZY01", "HG_ZYS_GP", "XSHG");
		// 2024-01-04：逆回购初始交易融出800000付费用8、购回收回300000与利息1200；正回购初始交易融入600000收到599994、购回归还200000与利息900
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-04", "G1", "GPZY01", "HGJY_NHG", "HGJY_GP", "HGJY_CSHG", "IC_TD", "0", "800000", "0", "800008", "800008", "GP1"));
		// Although the type is HGJY_GP, these trades still post to MRFSJRZC and MCHGJRZC with
		// quantity 0.
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-04", "G2", "GPZY01", "HGJY_NHG", "HGJY_GP", "HGJY_GHJY", "IC_TD", "0", "300000", "1200", "301200", "301200", "GP2"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-04", "G3", "GPZY01", "HGJY_ZHG", "HGJY_GP", "HGJY_CSHG", "IC_TD", "0", "600000", "0", "599994", "599994", "GP3"));
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-04", "G4", "GPZY01", "HGJY_ZHG", "HGJY_GP", "HGJY_GHJY", "IC_TD", "0", "200000", "900", "200900", "200900", "GP4"));
		// Each voucher balances: 800000 + 8 = 800008, 300000 + 1200 = 301200, 599994 + 6 = 600000
		// and 200000 + 900 = 200900.
		assertEquals("HGJY_NHG_CSHG LXSR_ZQ 1 0 8;HGJY_NHG_CSHG MRFSJRZC 1 0 800000;HGJY_NHG_CSHG ZQQSK -1 0 800008;"
				+ "HGJY_NHG_GHJY LXSR_ZQ -1 0 1200;HGJY_NHG_GHJY MRFSJRZC -1 0 300000;HGJY_NHG_GHJY ZQQSK 1 0 301200;"
				+ "HGJY_ZHG_CSHG LXZC_ZQ 1 0 6;HGJY_ZHG_CSHG MCHGJRZC -1 0 600000;HGJY_ZHG_CSHG ZQQSK 1 0 599994;"
				+ "HGJY_ZHG_GHJY LXZC_ZQ 1 0 900;HGJY_ZHG_GHJY MCHGJRZC 1 0 200000;HGJY_ZHG_GHJY ZQQSK -1 0 200900;", ActTestRows.accounted("HGJY", "2024-01-04"));
	}

	@Test
	public void outrightRepoGetsTheCouponPaidDuringTheRepoAtTheLatestTaxSetting() throws Exception {
		ActTestRows.security("019001", "ZQ_GZ", "XSHG");
		// 买断式逆回购：1月5日首期交收、1月19日到期，质押券019001 1000张，该券1月10日付息（税前2.5、税后2.0）
		DataServiceDb.update(ActTestRows.tradeOn("2024-01-05", "H9", "204007", "HGJY_NHG", "HGJY", "HGJY_SQ", "IC_TD", "10000", "1000000", "0", "1000000", "1000000", "HG9"));
		// Gives H9 its C_BDQPX code, market and a settlement window from Jan 5 to Jan 19; the Jan
		// 10 payment falls inside that window.
		DataServiceDb.update("UPDATE T_D_AC_TRADE_IVT SET C_BDQPX = 'MDSHGBDQPX_002', C_MKT_CODE = 'XSHG', D_SETT_FIRST = DATE '2024-01-05',"
				+ " D_SETT_DUE = DATE '2024-01-19' WHERE C_IDEN = 'H9'");
		// The collateral row points back to H9 through C_IDEN_RELA and supplies the 1000 bonds
		// that the coupon is multiplied by.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_ZYW (C_IDEN, C_IDEN_RELA, C_SEC_CODE, C_SEC_CODE_TAG, N_TD_AMOUNT, C_TD_TYPE)"
				+ " VALUES ('Z9', 'H9', '204007', '019001', 1000, 'HGJY')");
		// The pay period ends on Jan 10, the same day as the income record below.
		DataServiceDb.update("INSERT INTO T_D_SV_FI_PAY (C_SEC_CODE, D_BEGIN, D_END) VALUES ('019001', DATE '2023-01-10', DATE '2024-01-10')");
		DataServiceDb.update("INSERT INTO T_D_SV_FI_INCOME (C_IDEN, C_SEC_CODE, D_INCOME, N_INCOME_PT, N_INCOME_AT, N_CHECK_STATE)"
				+ " VALUES ('I9', '019001', DATE '2024-01-10', 2.5, 2.0, 1)");
		// 上交所的核算设置：2023年起税后，2024年起税前
		String act = "INSERT INTO T_P_AO_FI_ACT (C_IDEN, C_MKT_CODE, C_DV_PF_FAX_DIV, D_BEGIN, N_CHECK_STATE) VALUES ('%s', 'XSHG', '%s', DATE '%s', 1)";
		// Both settings cover 2024. The expected 1000 × 2.5 = 2500, rather than 1000 × 2.0 = 2000,
		// shows that the later-starting PRE_FAX row wins.
		DataServiceDb.update(String.format(act, "A1", "AFTER_FAX", "2023-01-01"));
		DataServiceDb.update(String.format(act, "A2", "PRE_FAX", "2024-01-01"));
		// Accounting only the first-leg day is expected to create the coupon row dated Jan 10.
		ActTestRows.accounted("HGJY", "2024-01-05");
		// 回购期内的付息生成一笔权益记录，按最新的税前设置：1000 × 2.5
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// The query has no portfolio or date filter, so it sees every HGJY_QY row in the shared
		// database, and the assert requires this to be the only one.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT D_TRADE, N_TD_MONEY FROM T_D_AC_TRADE_IVT WHERE C_DV_TYPE_SUB = 'HGJY_QY'")) {
			while (rs.next()) {
				// getDate returns a java.sql.Date, whose toString gives the yyyy-mm-dd form used
				// in the expected string.
				rows.append(rs.getDate(1)).append(' ').append(rs.getBigDecimal(2).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		assertEquals("2024-01-10 2500;", rows.toString());
	}

	@Test
	public void maturitiesCarryOffTheInterestAccruedDaily() throws Exception {
		// 回购收益计提：上交所，按自然日、节尾计提；2月5日成交并首期交收，2月12日到期，7天
		DataServiceDb.update("INSERT INTO T_P_BI_MKT (C_IDEN, C_MKT_CODE, C_MKT_NAME, C_HDAY_CODE, C_DV_MKT_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'XSHG', '上交所', 'CN', 'FTM', 1)");
		String param = "INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('%1$s', 'P001', '%1$s', '%2$s', 1, DATE '2023-01-01', DATE '2099-12-31')";
		DataServiceDb.update(String.format(param, "AO_M2_HG_TXSY_001", "HGTX_ZRR"));
		DataServiceDb.update(String.format(param, "AO_M2_HG_JX_001", "HGJX_JW"));
		// Each account gets the same sign for N_FUND_WAY and N_WAY: 1 for YSLX_ZQ and LXZC_ZQ, -1
		// for LXSR_ZQ and YFLX_ZQ.
		for (String[] one : new String[][] { { "YSLX_ZQ", "1" }, { "LXSR_ZQ", "-1" }, { "LXZC_ZQ", "1" }, { "YFLX_ZQ", "-1" } }) {
			DataServiceDb.update("INSERT INTO T_S_DAI_ITEM (C_IDEN, C_DAI_CODE, N_FUND_WAY, N_WAY) VALUES ('" + one[0] + "', '" + one[0] + "', "
					+ one[1] + ", " + one[1] + ")");
		}
		ActTestRows.items("RCJT_HG", "RCJT_HGSY");
		ActTestRows.security("204001", "HG_ZYS", "XSHG");
		// 逆回购融出1000000付费用10、利息490（日计提70）；正回购融入500000收到499990、利息350（日计提50）；到期交易以 C_IDEN_SUB 关联首期
		String repo = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_IDEN_SUB, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_TYPE_SUB, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, N_TD_AMOUNT, N_TD_MONEY, N_INCOME, N_SETT_MONEY_DUE,"
				+ " N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, D_SETT_FIRST, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE) VALUES ('%s', '%s', 'P001',"
				+ " DATE '2024-02-05', '204001', 'CNY', '%s', 'HGJY', '%s', 'IC_TD', ' ', ' ', 0, %s, %s, %s, %s, 'CA1', DATE '2024-02-12',"
				+ " DATE '%s', DATE '%s', '%s', 1)";
		// First legs carry C_IDEN_SUB [root]. Each maturity names its first leg (R2 names R1, R4
		// names R3) and shares its trade number. The last two dates fill settlement due and fact.
		DataServiceDb.update(String.format(repo, "R1", "[root]", "HGJY_NHG", "HGJY_SQ", 1000000, 490, 1000010, 1000010, "2024-02-05", "2024-02-05", "RT1"));
		DataServiceDb.update(String.format(repo, "R2", "R1", "HGJY_NHG", "HGJY_DQ", 1000000, 490, 1000490, 1000490, "2024-02-12", "2024-02-12", "RT1"));
		DataServiceDb.update(String.format(repo, "R3", "[root]", "HGJY_ZHG", "HGJY_SQ", 500000, 350, 499990, 499990, "2024-02-05", "2024-02-05", "RT2"));
		DataServiceDb.update(String.format(repo, "R4", "R3", "HGJY_ZHG", "HGJY_DQ", 500000, 350, 500350, 500350, "2024-02-12", "2024-02-12", "RT2"));
		String maturity = null;
		// Runs Feb 5 through Feb 12 inclusive, accrual before HGJY each day, so the Feb 12
		// maturity sees the accrued 7 × 70 = 490 and 7 × 50 = 350.
		for (int day = 5; day <= 12; day++) {
			// %02d pads single-digit days, so day 5 becomes 2024-02-05.
			String date = String.format("2024-02-%02d", day);
			ActTestRows.accounted("RCJT_HG", date);
			// Only the Feb 12 result survives the loop. In the later net check ZQQSK ends at 120:
			// -1000010 + 1000490 for the reverse repo and 499990 - 500350 for the repo.
			maturity = ActTestRows.accounted("HGJY", date);
		}
		// 到期：逆回购结转7日计提的应收利息490，利息收入无余额；正回购结转应付利息350
		assertEquals("HGJY_NHG_DQ MRFSJRZC -1 0 1000000;HGJY_NHG_DQ YSLX_ZQ -1 0 490;HGJY_NHG_DQ ZQQSK 1 0 1000490;"
				+ "HGJY_ZHG_DQ MCHGJRZC 1 0 500000;HGJY_ZHG_DQ YFLX_ZQ 1 0 350;HGJY_ZHG_DQ ZQQSK -1 0 500350;", maturity);
		// 应收、应付利息为0；利息收入 490 - 首期费用10 = 480（贷方），利息支出 350 + 10 = 360
		assertEquals("LXSR_ZQ -480;LXZC_ZQ 360;MCHGJRZC 0;MRFSJRZC 0;YFLX_ZQ 0;YSLX_ZQ 0;ZQQSK 120;", ActTestRows.net("2024-02-05"));
	}
}
