/*
 * Checks futures accounting through TaskRunner on its own in-memory database. init seeds the
 * portfolio, the QHJY items, the IF2401 contract, a margin cash account, two openings on Jan 2, a
 * closing on Jan 3 and the opening fees. The first test runs QHJY for Jan 2 and then Jan 3 with
 * the same parameter map, because the closing takes its cost from the position opened the day
 * before. The second test adds treasury futures delivery rows and runs GZQH for Jan 4 and then Jan
 * 5 in the same way. rows reads one portfolio's vouchers for one date.
 */
package com.brabelor.dayf.act;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.boot.Application;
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
 * 期货交易核算（Act_TZJY_QH.xml）：开仓多头、空头按期货台账记衍生工具成本与冲抵成本，开仓费用记交易费用；平仓按台账结转的成本出账。
 */
public class ActTzjyQhTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActTzjyQhTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "1", "QHJY", "期货交易", "[root]", "0", "1"));
		DataServiceDb.update(String.format(item, "2", "QHJY_KC", "期货开仓", "QHJY", "1", "2"));
		DataServiceDb.update(String.format(item, "3", "QHJY_PC", "期货平仓", "QHJY", "1", "3"));
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_FV_ISSUE, N_CHECK_STATE)"
				+ " VALUES ('IF2401', '沪深300期货', 'QH_GZ', 'CCFX', 'CNY', 300, 1)");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '期货保证金', 'P001', 'CNY', 'ACC_QHBZJ', 1)");
		// Every row shares price 3500, zero settlement money and CA1 as both settlement and margin
		// account. The parameters fill id, trade date, item, TB_BUY or TB_SELL, quantity, money,
		// the two settlement dates and trade number.
		String trade = "INSERT INTO T_D_AC_TRADE_IVT (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DC_CODE, C_DT_CODE, C_TD_TYPE,"
				+ " C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_VAR_DUR, N_TD_AMOUNT, N_TD_MONEY, N_TD_PRICE,"
				+ " N_SETT_MONEY_DUE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_DUE, C_CA_CODE_BAIL, D_SETT_DUE, D_SETT_FACT, C_TD_NO, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P001', DATE '%s', 'IF2401', 'CNY', '%s', 'QHJY', ' ', ' ', '%s', 'CH1', ' ', %s, %s,"
				+ " 3500, 0, 0, 'CA1', 'CA1', DATE '%s', DATE '%s', '%s', 1)";
		// T1 opens 2 lots long for 2100000 and T2 opens 1 lot short for 1050000.
		DataServiceDb.update(String.format(trade, "T1", "2024-01-02", "QHJY_KC", "TB_BUY", "2", "2100000", "2024-01-02", "2024-01-02", "TD1"));
		DataServiceDb.update(String.format(trade, "T2", "2024-01-02", "QHJY_KC", "TB_SELL", "1", "1050000", "2024-01-02", "2024-01-02", "TD2"));
		// T3 closes 1 long lot at 1080000, yet its voucher is expected at 1050000, which is
		// 2100000 × 1 ÷ 2 from the 2 lots held.
		DataServiceDb.update(String.format(trade, "T3", "2024-01-03", "QHJY_PC", "TB_BUY", "1", "1080000", "2024-01-03", "2024-01-03", "TD3"));
		// Each fee ties to its trade through C_IDEN_RELA; T3 has no fee, so the closing voucher
		// has no JYFY or ZQQSK rows.
		String fee = "INSERT INTO T_D_AC_TRADE_IVT_FEE (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY, C_DC_CODE) VALUES ('%s', '%s', 'ZQL_JYSXF', %s, 'CNY')";
		DataServiceDb.update(String.format(fee, "F1", "T1", "48.3"));
		DataServiceDb.update(String.format(fee, "F2", "T2", "24.15"));
	}

	@Test
	public void futuresOpeningsAndClosingsBecomeVouchers() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("QHJY"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		assertEquals("组合【P001】【2024-01-02】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 多头开仓：YSGJ_CB 借、YSGJ_CDCB 贷；空头开仓方向相反；两笔开仓费用按组合、证券、交易属性汇总后记 JYFY 借、ZQQSK 贷
		assertEquals("QHJY_KC JYFY 1 0 24.15 IF2401;QHJY_KC JYFY 1 0 48.3 IF2401;"
				+ "QHJY_KC YSGJ_CB -1 1 1050000 IF2401;QHJY_KC YSGJ_CB 1 2 2100000 IF2401;"
				+ "QHJY_KC YSGJ_CDCB -1 2 2100000 IF2401;QHJY_KC YSGJ_CDCB 1 1 1050000 IF2401;"
				+ "QHJY_KC ZQQSK -1 0 24.15 IF2401;QHJY_KC ZQQSK -1 0 48.3 IF2401;", rows("P001", "2024-01-02"));

		// 次日平多头 1 手：台账按昨日库存 2 手成本 2100000 结转 1050000，YSGJ_CB 贷、YSGJ_CDCB 借
		params.put("D_DATE", Arrays.asList("2024-01-03"));
		// Reuses params with only D_DATE changed, so the Jan 3 run is for the same portfolio and
		// item, after Jan 2 has been accounted.
		records = TaskRunner.run(TaskAct.class.getName(), params);
		assertEquals("组合【P001】【2024-01-03】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		assertEquals("QHJY_PC YSGJ_CB -1 1 1050000 IF2401;QHJY_PC YSGJ_CDCB 1 1 1050000 IF2401;", rows("P001", "2024-01-03"));
	}

	@Test
	public void treasuryFuturesDeliveryBuysAndDeliversTheBond() throws Exception {
		ActTestRows.items("GZQH", "QHJY_GZJG");
		ActTestRows.security("019666", "ZQ_GZ", "XSHG");
		DataServiceDb.update("UPDATE T_P_SV_SEC_BASE SET C_CHECK_TIME = '20991231 00:00:00' WHERE C_SEC_CODE = '019666'");
		ActTestRows.saleCostFromYesterdayStock();
		// 国债期货交割（T_D_AC_TRADE_TF）：1月4日多头收券 1000 张，交割款 101500 含应计利息 1500，费用 20；
		// 1月5日空头交券 200 张，交割款 20500 含应计利息 300
		String tf = "INSERT INTO T_D_AC_TRADE_TF (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_SEC_CODE_TAG, C_DTA_CODE,"
				+ " C_DTA_CODE_TAG, C_TD_CHAN_CODE, D_TRADE, D_BUSI, D_SETT_FACT, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, N_TD_AMOUNT,"
				+ " N_DELIV_MONEY, N_INCOME, N_CLAIM_MONEY, N_FINE_MONEY, C_CA_CODE_SETT, N_CHECK_STATE)"
				+ " VALUES ('%s', 'GZQH', 'GZQH_JG', 'P001', 'T2403', '019666', '%s', 'IC_TD', 'CH1', DATE '%s', DATE '%s',"
				+ " DATE '%s', 'IC_TD', ' ', %s, %s, %s, 0, 0, 'CA1', 1)";
		// G1 trades, settles and is accounted on Jan 4; its 1500 income goes to YSLX_ZQ and the
		// remaining 100000 of the 101500 to ZQTZ_CB.
		DataServiceDb.update(String.format(tf, "G1", "TB_BUY", "2024-01-04", "2024-01-04", "2024-01-04", "1000", "101500", "1500"));
		// G2 trades on Jan 5 but settles on Jan 8; its vouchers are still expected among the Jan 5
		// rows.
		DataServiceDb.update(String.format(tf, "G2", "TB_SELL", "2024-01-05", "2024-01-05", "2024-01-08", "200", "20500", "300"));
		// The 20 fee is linked to G1 only, so the Jan 5 vouchers carry no JYFY.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_TF_FEE (C_IDEN, C_IDEN_RELA, C_FEE_CODE, N_FEE_MONEY, C_DC_CODE) VALUES ('GF1', 'G1', 'ZQL_JSFWF', 20, 'CNY')");
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("GZQH"));
		params.put("D_DATE", Arrays.asList("2024-01-04"));
		// Jan 4 and Jan 5 do not overlap the first test's Jan 2 and Jan 3, so with the shared P001
		// and date-filtered rows, neither test reads the other's vouchers, whichever runs first.
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		assertEquals("组合【P001】【2024-01-04】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 多头：ZQTZ_CB 借 101500 - 1500 = 100000、YSLX_ZQ 借 1500、ZQQSK 贷 101500，费用 JYFY 借 20、ZQQSK 贷 20
		assertEquals("QHJY_GZJG JYFY 1 0 20 019666;QHJY_GZJG YSLX_ZQ 1 0 1500 019666;"
				+ "QHJY_GZJG ZQQSK -1 0 20 019666;QHJY_GZJG ZQQSK -1 0 101500 019666;QHJY_GZJG ZQTZ_CB 1 1000 100000 019666;",
				rows("P001", "2024-01-04"));

		params.put("D_DATE", Arrays.asList("2024-01-05"));
		// Jan 5 runs after Jan 4 within this test, so the 1000 bonds costing 100000 are in stock
		// for G2's 200.
		records = TaskRunner.run(TaskAct.class.getName(), params);
		assertEquals("组合【P001】【2024-01-05】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 空头：成本 = 100000 × 200 ÷ 1000 = 20000；ZQQSK 借 20500、YSLX_ZQ 贷 300，投资收益 20500 - 300 - 20000 = 200 贷方
		assertEquals("QHJY_GZJG TZSY -1 0 200 019666;QHJY_GZJG YSLX_ZQ -1 0 300 019666;"
				+ "QHJY_GZJG ZQQSK 1 0 20500 019666;QHJY_GZJG ZQTZ_CB -1 200 20000 019666;", rows("P001", "2024-01-05"));
	}

	/**
	 * Same row format as the gold lease rows, but limited to one D_CHK_ACC date; C_DESC shows the
	 * security code here.
	 */
	static String rows(String port, String date) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_PORT_MONEY, C_DESC"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = '" + port + "' AND D_CHK_ACC = DATE '" + date + "' ORDER BY C_DT_CODE, C_DAI_CODE, N_WAY, N_PORT_MONEY")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3)).append(' ')
						.append(rs.getBigDecimal(4).stripTrailingZeros().toPlainString()).append(' ')
						.append(rs.getBigDecimal(5).stripTrailingZeros().toPlainString()).append(' ').append(rs.getString(6)).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
