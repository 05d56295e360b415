/*
 * Checks gold lease maturity accounting end to end. init builds its own in-memory database,
 * portfolio, item tree, security, cash account and three leases. The one test runs the HJZJ item
 * for Jan 2 through TaskRunner and reads the vouchers back with rows. Only leases ending that day
 * are expected, and each books its N_RATE value as money.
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
 * 黄金租借核算（Act_TZJY_HJ.xml）：借出到期日按合同取租借利息，记存款与利息收入，摘要为合同号。
 */
public class ActTzjyHjTest {

	@BeforeClass
	public static void init() {
		// The database name carries the class name, and DB_CLOSE_DELAY=-1 keeps the H2 in-memory
		// database alive between connections, so the rows inserted here last for the whole class;
		// the property is set before Application.init runs.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActTzjyHjTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', DATE '2023-01-03', 'CN', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P001', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		// HJZJ is a non-detail parent under [root] (N_DETAIL 0), and HJZJ_CC below is its detail
		// child.
		DataServiceDb.update(String.format(item, "1", "HJZJ", "黄金租借", "[root]", "0", "1"));
		DataServiceDb.update(String.format(item, "2", "HJZJ_CC", "黄金借出到期", "HJZJ", "1", "2"));
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('AU9999', '黄金9999', 'XH_SP', 'SGEX', 'CNY', 1)");
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '银行存款', 'P001', 'CNY', 'ACC_HQCK', 1)");
		String lease = "INSERT INTO T_D_AC_TRADE_HJZJ (C_IDEN, C_PORT_CODE, C_DT_CODE, C_CONT_NO, C_RATE_TYPE, N_RATE, D_BEGIN, D_END,"
				+ " C_CA_CODE_SETT_DUE, N_CHECK_STATE) VALUES ('%s', 'P001', 'HJZJ_CC_SQ', '%s', 'RATE_GOLD_INC', %s, DATE '2023-12-03', DATE '%s', 'CA1', 1)";
		// H1 and H2 end on Jan 2 and H3 on Feb 2, so the Jan 2 run should book two leases; the
		// third argument is the N_RATE value.
		DataServiceDb.update(String.format(lease, "H1", "HT01", "3000", "2024-01-02"));
		DataServiceDb.update(String.format(lease, "H2", "HT02", "1800", "2024-01-02"));
		DataServiceDb.update(String.format(lease, "H3", "HT03", "900", "2024-02-02"));
		// Each lease gets one AU9999 row with count 1000 and money 400; neither figure appears in
		// the expected vouchers, which carry quantity 0 and the rate amount.
		String sub = "INSERT INTO T_D_AC_TRADE_HJZJ_SUB (C_IDEN, C_IDEN_RELA, C_SEC_CODE, N_TD_COUNT, N_TD_MONEY) VALUES ('%s', '%s', 'AU9999', 1000, 400)";
		DataServiceDb.update(String.format(sub, "S1", "H1"));
		DataServiceDb.update(String.format(sub, "S2", "H2"));
		DataServiceDb.update(String.format(sub, "S3", "H3"));
	}

	@Test
	public void leaseMaturitiesBecomeVouchers() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P001"));
		params.put("C_ITEM_CODE", Arrays.asList("HJZJ"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		// The last BEN_RECORD holds the run's closing message, checked before the vouchers are
		// read.
		assertEquals("组合【P001】【2024-01-02】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 当日到期的两份合同（HT03 未到期）：按固定利息收入 3000、1800 记 HBZJ 借、LXSR 贷
		assertEquals("HJZJ_CC HBZJ 1 0 1800 [HT02];HJZJ_CC HBZJ 1 0 3000 [HT01];"
				+ "HJZJ_CC LXSR -1 0 1800 [HT02];HJZJ_CC LXSR -1 0 3000 [HT01];", rows("P001"));
	}

	/**
	 * Lists every voucher of the portfolio on any date, sorted by item, account, direction and
	 * money, so 1800 comes before 3000; C_DESC is printed last.
	 */
	static String rows(String port) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_PORT_MONEY, C_DESC"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = '" + port + "' ORDER BY C_DT_CODE, C_DAI_CODE, N_WAY, N_PORT_MONEY")) {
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
