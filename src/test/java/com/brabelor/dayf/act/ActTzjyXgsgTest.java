/*
 * Checks subscription accounting for new shares (XGSG) and new bonds (XZSG) through TaskAct, with
 * rows of T_D_AC_TRADE_IPO built from the IPO template. Each subscription is a root row, and its
 * confirmation names it in C_IDEN_SUB. The tests account the subscription day, the settlement day
 * where it differs, and the confirmation day, in that order. Entries are compared via
 * ActTestRows.accounted, and the settlement via settled(). A third test uses P002 with the
 * SBZC_HZJZ setting to check a subscription and a confirmation on one day.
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
 * 新股、新债申购核算（Act_TZJY_GP.xml 的 XGSG、Act_TZJY_ZQ.xml 的 XZSG）：申购日记申购款，交割日交收，
 * 中签确认以申购款转入投资成本。
 */
public class ActTzjyXgsgTest {

	/**
	 * Placeholders in order: C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_DT_CODE, C_SEC_CODE,
	 * D_TRADE, D_SETT_DUE, N_TD_AMOUNT, N_TD_MONEY and N_SETT_MONEY_DUE. The portfolio is the
	 * literal 'P001', which the P002 test rewrites by string replacement.
	 */
	private static final String IPO = "INSERT INTO T_D_AC_TRADE_IPO (C_IDEN, C_IDEN_SUB, C_PORT_CODE, C_TD_TYPE, C_DV_TYPE_SUB, C_DT_CODE,"
			+ " C_SEC_CODE, C_DC_CODE, C_MKT_CODE, C_DTA_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, D_TRADE, D_SETT_DUE,"
			+ " N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, C_CA_CODE_SETT_DUE, N_CHECK_STATE)"
			+ " VALUES ('%s', '%s', 'P001', '%s', '%s', '%s', '%s', 'CNY', 'XSHG', ' ', 'IC_TD', 'WSS_WS', ' ', DATE '%s', DATE '%s',"
			+ " %s, %s, %s, 'CA1', 1)";

	@BeforeClass
	public static void init() {
		ActTestRows.init("ActTzjyXgsgTest");
		ActTestRows.items("XGSG", "XGSG_SQ", "XGSG_QR");
		ActTestRows.items("XZSG", "XZSG_SQ", "XZSG_QR");
		ActTestRows.security("603002", "GP_A", "XSHG");
		ActTestRows.security("113001", "ZQ_KZZ", "XSHG");
		// Both parameter rows apply to P001 only and cover every date used.
		String param = "INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('%s', 'P001', '%s', '%s', 1, DATE '2023-01-01', DATE '2099-12-31')";
		DataServiceDb.update(String.format(param, "1", "AO_ZQ_HS_XGSGMS", "XGYW_YHJSMS"));
		DataServiceDb.update(String.format(param, "2", "A0_ZQ_HS_JX", "ZQTZ_CB"));
		// 新股：1月2日申购20000，1月3日交割；1月4日中签500股，中签款5000（确认日即付款日）
		DataServiceDb.update(String.format(IPO, "G1", "[root]", "XGSG", "XGSG", "XGSG_SQ", "603002", "2024-01-02", "2024-01-03", 0, 20000, 0));
		// G2's C_IDEN_SUB is G1, which ties the confirmation to its subscription. The amounts are
		// passed as ints, which %s prints as plain digits.
		DataServiceDb.update(String.format(IPO, "G2", "G1", "XGSG", "XGSG", "XGSG_QR", "603002", "2024-01-04", "2024-01-04", 500, 5000, 5000));
		// 新债：1月2日申购10000，当日交割；1月4日中签100张，金额10000
		DataServiceDb.update(String.format(IPO, "Z1", "[root]", "XZSG", "XZSG", "XZSG_SQ", "113001", "2024-01-02", "2024-01-02", 0, 10000, 0));
		// Z1's settlement date equals its trade date, so the bond test runs only the subscription
		// day and the confirmation day.
		DataServiceDb.update(String.format(IPO, "Z2", "Z1", "XZSG", "XZSG", "XZSG_QR", "113001", "2024-01-04", "2024-01-04", 100, 10000, 10000));
	}

	@Test
	public void shareSubscriptionSettlesAndConfirmsIntoCost() throws Exception {
		// Subscription day: 20000 is debited to ZQQSK_SQK and credited to ZQQSK.
		assertEquals("XGSG_SQ ZQQSK -1 0 20000;XGSG_SQ ZQQSK_SQK 1 0 20000;", ActTestRows.accounted("XGSG", "2024-01-02"));
		// 交割日：证券清算款对清算备付金交收
		ActTestRows.accounted("XGSG", "2024-01-03");
		// The settlement debits ZQQSK by 20000, reversing the subscription day's credit, against
		// an HBZJ credit of 20000.
		assertEquals("HBZJ -1 20000;ZQQSK 1 20000;", settled("2024-01-03"));
		// Confirmation moves only the 5000 won, not the 20000 applied for, out of ZQQSK_SQK into
		// ZQTZ_CB, together with the 500 shares.
		assertEquals("XGSG_QR ZQQSK_SQK -1 0 5000;XGSG_QR ZQTZ_CB 1 500 5000;", ActTestRows.accounted("XGSG", "2024-01-04"));
	}

	@Test
	public void bondSubscriptionConfirmsIntoCostAndInterest() throws Exception {
		assertEquals("XZSG_SQ ZQQSK -1 0 10000;XZSG_SQ ZQQSK_SQK 1 0 10000;", ActTestRows.accounted("XZSG", "2024-01-02"));
		// A0_ZQ_HS_JX 为 ZQTZ_CB：成交金额全部入成本，应收利息为零
		assertEquals("XZSG_QR ZQQSK_SQK -1 0 10000;XZSG_QR ZQTZ_CB 1 100 10000;", ActTestRows.accounted("XZSG", "2024-01-04"));
	}

	@Test
	public void sameDaySubscriptionWithSameDayConfirmationIsBookedWhenSettlingInSummary() throws Exception {
		// 组合 P002（AO_QT_SBZCZJS 为 SBZC_HZJZ）：3月1日申购 8000 当日交割，当日中签确认
		ActTestRows.secondPort();
		String param = "INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('%s', 'P002', '%s', '%s', 1, DATE '2023-01-01', DATE '2099-12-31')";
		DataServiceDb.update(String.format(param, "11", "AO_ZQ_HS_XGSGMS", "XGYW_YHJSMS"));
		DataServiceDb.update(String.format(param, "12", "AO_QT_SBZCZJS", "SBZC_HZJZ"));
		// The replace rewrites the portfolio literal, so G3 and G4 belong to P002 and leave P001's
		// expectations untouched.
		String ipo = IPO.replace("'P001'", "'P002'");
		DataServiceDb.update(String.format(ipo, "G3", "[root]", "XGSG", "XGSG", "XGSG_SQ", "603002", "2024-03-01", "2024-03-01", 0, 8000, 0));
		DataServiceDb.update(String.format(ipo, "G4", "G3", "XGSG", "XGSG", "XGSG_QR", "603002", "2024-03-01", "2024-03-01", 200, 2000, 2000));
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P002"));
		params.put("C_ITEM_CODE", Arrays.asList("XGSG"));
		params.put("D_DATE", Arrays.asList("2024-03-01"));
		TaskRunner.run(TaskAct.class.getName(), params);
		// Exactly one ZQQSK credit of 8000 must exist for the subscription, even though its
		// confirmation falls on the same day.
		assertEquals("1", DataServiceDb.value("SELECT COUNT(*) FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = 'P002'"
				+ " AND C_DT_CODE = 'XGSG_SQ' AND C_DAI_CODE = 'ZQQSK' AND N_WAY = -1 AND N_PORT_MONEY = 8000"));
	}

	/** 新股申购交割日的交收分录（交易方式为证券交收 JYJS_ZQJS）：科目 方向 本位币金额; */
	private static String settled(String date) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Only P001's JYJS_ZQJS rows on the given day are read, ordered by account code, so HBZJ
		// comes before ZQQSK.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DAI_CODE, N_WAY, N_PORT_MONEY FROM T_D_AI_ACT_VAL"
				+ " WHERE C_PORT_CODE = 'P001' AND C_DT_CODE = 'JYJS_ZQJS' AND D_CHK_ACC = DATE '" + date + "' ORDER BY C_DAI_CODE")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(' ')
						.append(rs.getBigDecimal(3).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
