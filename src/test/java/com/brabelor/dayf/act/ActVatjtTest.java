/*
 * Runs the VAT accrual task for port P1 on 2024-01-02 against this class's own in-memory database.
 * init seeds the port, the item tree VATJT_ACTVAL with four leaves, and two rows of the
 * financial-product transfer book with output tax 60 and 36. The test calls act, which returns the
 * run's final message, then rows, which flattens that day's voucher rows into one string. Three of
 * the leaves are expected to run and produce no vouchers, so only VATJT_OUTPUT rows appear.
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
 * 增值税计提（Act_VATJT）：金融商品转让台账的销项税生成计提凭证。
 */
public class ActVatjtTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActVatjtTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, C_DAT_CLS, N_CHECK_STATE)"
				+ " VALUES ('1', 'P1', '组合一', DATE '2023-01-03', 'CN', 'CNY', 'CLS_GP', 1)");
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P1', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		// The last two arguments are ints here; %s formats them as plain digits, so the SQL
		// matches the string form used elsewhere.
		DataServiceDb.update(String.format(item, "1", "VATJT_ACTVAL", "增值税凭证", "[root]", 0, 1));
		DataServiceDb.update(String.format(item, "2", "VATJT_OUTPUT", "销项税计提", "VATJT_ACTVAL", 1, 2));
		// 自行记账的附加税计提、附加税结转与本币转换：组合未设附加税方案、为人民币组合，运行而不生成凭证
		DataServiceDb.update(String.format(item, "3", "VATJT_SURTAXA", "附加税计提", "VATJT_ACTVAL", 1, 3));
		DataServiceDb.update(String.format(item, "4", "VATJT_SURTAXSETT", "附加税结转", "VATJT_ACTVAL", 1, 4));
		DataServiceDb.update(String.format(item, "5", "VATJT_BZZH", "本币转换", "VATJT_ACTVAL", 1, 5));
		// Book template whose placeholders are id, security code, tax type and amount. The book
		// date is fixed at the run date 2024-01-02.
		String book = "INSERT INTO T_R_FR_VAT_ZR (C_IDEN, C_PORT_CODE, D_BOOK_DATE, C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE,"
				+ " C_DV_ISSUE_MODE, C_MKT_CODE, C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY, N_VAL_MONEY, C_CA_CODE_I)"
				+ " VALUES ('%s', 'P1', DATE '2024-01-02', '%s', 'GP_A', 'IC_TD', ' ', ' ', 'XSHG', ' ', '%s', 'Y_TAX', %s, ' ')";
		// 转让台账：600000 暂估销项税 60，600016 确定销项税 36（卖出当日）
		DataServiceDb.update(String.format(book, "B1", "600000", "XXS_ZG", "60"));
		DataServiceDb.update(String.format(book, "B2", "600016", "XXS_QD", "36"));
	}

	@Test
	public void outputTaxOfTheTransferBookIsAccrued() throws Exception {
		assertEquals("组合【P1】【2024-01-02】日的业务执行成功！", act("2024-01-02"));
		// 暂估销项税记未实现销项税，确定销项税记应交销项税，均借增值税费
		assertEquals("VATJT_OUTPUT YFK_SF_ZQ_WSX_XXS -1 60 600000;VATJT_OUTPUT YFK_SF_ZQ_XXS -1 36 600016;"
				+ "VATJT_OUTPUT ZZSF 1 36 600016;VATJT_OUTPUT ZZSF 1 60 600000;", rows("2024-01-02"));
	}

	/**
	 * Runs the group item for P1 on the given date and returns the text of the last record, which
	 * the test compares with the success message.
	 */
	private static String act(String date) throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P1"));
		params.put("C_ITEM_CODE", Arrays.asList("VATJT_ACTVAL"));
		params.put("D_DATE", Arrays.asList(date));
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);
		return records.get(records.size() - 1).getC_Mes_Text();
	}

	/** 某日的凭证行：业务、科目、方向、本位币金额、摘要 */
	private static String rows(String date) throws Exception {
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Only rows with D_CHK_ACC on the given date are read, so rows from other dates never
		// enter the string.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DAI_CODE, N_WAY, N_PORT_MONEY, C_DESC"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = 'P1' AND D_CHK_ACC = DATE '" + date + "' ORDER BY C_DAI_CODE, N_PORT_MONEY")) {
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3)).append(' ')
						.append(rs.getBigDecimal(4).stripTrailingZeros().toPlainString()).append(' ').append(rs.getString(5)).append(';');
			}
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
