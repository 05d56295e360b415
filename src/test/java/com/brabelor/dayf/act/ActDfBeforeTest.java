/*
 * Checks that the redemption pre-step rewrites redemption trades already booked for the ex-date,
 * using the receivable interest balance of the day before. Each test seeds one security through
 * redeemedOnJan10, runs accounting for its trade type on 2024-01-10, and reads the result back
 * through redemption. Every seeded row id is built from the security code, so the two tests share
 * the class database without clashing.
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
 * 兑付的前置处理（BeforeDfOper）：除权日已有的兑付交易按上日应收利息余额更新兑付利息与清算款。
 */
public class ActDfBeforeTest {

	/**
	 * Runs once for the class, so both tests see the same item, cost and asset-item setup.
	 */
	@BeforeClass
	public static void init() {
		ActTestRows.init("ActDfBeforeTest");
		ActTestRows.items("JJJY", "JJJY_DF");
		ActTestRows.items("ZQJY", "ZQJY_DF");
		ActTestRows.saleCostFromYesterdayStock();
		ActTestRows.assetItemBySecurity("YSLX_ZQ");
	}

	/** 某证券兑付交易的兑付利息与应付清算款 */
	private static String redemption(String secCode) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// The LIKE pattern takes any C_DT_CODE ending in DF with at least one character before it,
		// because the underscore is a single-character wildcard.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT N_INCOME, N_SETT_MONEY_DUE FROM T_D_AC_TRADE_IVT"
				+ " WHERE C_PORT_CODE = 'P001' AND C_SEC_CODE = '" + secCode + "' AND C_DT_CODE LIKE '%_DF'")) {
			while (rs.next()) {
				// Each row becomes "income settlement;" with trailing zeros dropped, so 300.00 and
				// 10300.00 give "300 10300;". No matching rows give an empty string.
				rows.append(rs.getBigDecimal(1).stripTrailingZeros().toPlainString()).append(' ')
						.append(rs.getBigDecimal(2).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			// The connection goes back to the pool even when the query or a read fails.
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}

	/** 某证券计息截止1月9日、当日应收利息余额为 interest，1月10日除权兑付100份，兑付款10000 */
	private static void redeemedOnJan10(String secCode, String variety, String tdType, int interest) {
		ActTestRows.security(secCode, variety, "XSHG");
		DataServiceDb.update("UPDATE T_P_SV_SEC_BASE SET N_FV_ISSUE = 100, C_DV_PI_MOD = 'FIXED', D_AI_END = DATE '2024-01-09'"
				+ " WHERE C_SEC_CODE = '" + secCode + "'");
		DataServiceDb.update("INSERT INTO T_D_MP_SEC_EQU (C_IDEN, C_SEC_CODE, C_DS_CODE, C_DC_CODE, D_REG, D_EXR, D_FINAL, N_CHECK_STATE)"
				+ " VALUES ('Q" + secCode + "', '" + secCode + "', 'DJPX_FHPX', 'CNY', DATE '2024-01-09', DATE '2024-01-10', DATE '2024-01-10', 1)");
		// The receivable interest is dated 2024-01-09, the day before the redemption, under item
		// YSLX_ZQ, with both original and portfolio money equal to interest.
		DataServiceDb.update("INSERT INTO T_D_AI_ACT_VAL (C_IDEN, C_PORT_CODE, D_CHK_ACC, D_TRADE, C_DAI_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS,"
				+ " C_DV_ISSUE_MODE, C_DTA_CODE, C_DV_VAR_DUR, C_PORT_CLS_CODE, C_CA_CODE, C_FEE_CODE, C_NET_CODE, C_MKT_CODE, C_DV_ACC_TYPE,"
				+ " C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE, N_AMOUNT, N_ORIG_MONEY, N_PORT_MONEY, N_WAY, N_CHECK_STATE)"
				+ " VALUES ('L" + secCode + "', 'P001', DATE '2024-01-09', DATE '2024-01-09', 'YSLX_ZQ', '" + secCode + "', '" + variety + "', 'IC_TD',"
				+ " ' ', ' ', ' ', ' ', ' ', ' ', ' ', 'XSHG', ' ', ' ', ' ', ' ', 'CNY', 0, " + interest + ", " + interest + ", 1, 1)");
		// The trade starts with income 0 and settlement 10000, so any interest in the result must
		// come from the pre-step. Its C_DT_CODE is the trade type plus _DF, which the redemption
		// query matches.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE,"
				+ " C_DT_CODE, C_TD_TYPE, C_DV_TYPE_SUB, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, N_TD_AMOUNT, N_TD_MONEY,"
				+ " N_TD_PRICE, N_INCOME, N_SETT_MONEY_DUE, C_CA_CODE_SETT_DUE, D_SETT_DUE, D_SETT_FACT, C_DATA_IDF, N_CHECK_STATE)"
				+ " VALUES ('D" + secCode + "', 'P001', DATE '2024-01-10', '" + secCode + "', '" + variety + "', 'XSHG', 'CNY', '" + tdType + "_DF', '"
				+ tdType + "', ' ', 'IC_TD', ' ', ' ', ' ', 100, 10000, 100, 0, 10000, 'CA1', DATE '2024-01-10', DATE '2024-01-10', 'Z', 1)");
	}

	@Test
	public void fixedIncomeFundRedemptionTakesYesterdaysReceivableInterest() throws Exception {
		// 固定收益基金：1月9日应收利息余额300
		redeemedOnJan10("500001", "JJ_FB", "JJJY", 300);
		ActTestRows.accounted("JJJY", "2024-01-10");
		// 兑付利息 = 应收利息300 × 100 ÷ 100，清算款 = 10000 + 300
		assertEquals("300 10300;", redemption("500001"));
	}

	@Test
	public void bondRedemptionTakesYesterdaysReceivableInterest() throws Exception {
		// 国债：1月9日应收利息余额200；债券另查未交收交易所含利息（此处无）
		redeemedOnJan10("019001", "ZQ_GZ", "ZQJY", 200);
		ActTestRows.accounted("ZQJY", "2024-01-10");
		assertEquals("200 10200;", redemption("019001"));
	}
}
