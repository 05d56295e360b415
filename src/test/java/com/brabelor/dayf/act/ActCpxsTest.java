/*
 * Seeds portfolio P1 with its subject plan, the TAXS and CWSS item tree, a cash account, TA sales
 * rows and one OTC fund purchase, then runs TaskAct through TaskRunner for a date and compares the
 * voucher rows written to T_D_AI_ACT_VAL with an expected string. The last BEN_RECORD returned
 * holds the run's summary message, which each test checks first. The second test adds the ETF item
 * codes and checks only that its run succeeds.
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
 * 产品销售（Act_CPXS）：TA 申购、赎回、分红与场外基金申购的确认数据经核算任务生成凭证。
 */
public class ActCpxsTest {

	@BeforeClass
	public static void init() {
		// The JDBC URL must be set before Application.init; every DataServiceDb.update below and
		// both tests rely on that startup.
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:fcActCpxsTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DataServiceDb.update("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, D_BUILD, C_HDAY_CODE, C_DC_CODE, C_DAT_CLS, N_CHECK_STATE)"
				+ " VALUES ('1', 'P1', '组合一', DATE '2023-01-03', 'CN', 'CNY', 'CLS_GP', 1)");
		// P1 uses plan KM1 for AO_LEVEL from 2023-01-01 to 2099-12-31, which spans every date run
		// here.
		DataServiceDb.update("INSERT INTO T_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END, N_CHECK_STATE)"
				+ " VALUES ('P1', 'AO_LEVEL', 'KM1', DATE '2023-01-01', DATE '2099-12-31', 1)");
		// Rows with N_DETAIL 0 and parent [root] are the groups TAXS and CWSS; detail rows
		// (N_DETAIL 1) name a group as parent.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "1", "TAXS", "产品销售", "[root]", 0, 1));
		DataServiceDb.update(String.format(item, "2", "TAXS_SG", "申购", "TAXS", 1, 2));
		DataServiceDb.update(String.format(item, "3", "TAXS_SH", "赎回", "TAXS", 1, 3));
		DataServiceDb.update(String.format(item, "4", "TAXS_FH", "分红", "TAXS", 1, 4));
		DataServiceDb.update(String.format(item, "5", "TAXS_FHTZ", "红利再投资", "TAXS", 1, 5));
		DataServiceDb.update(String.format(item, "8", "TAXS_JJCL", "基金成立", "TAXS", 1, 1));
		DataServiceDb.update(String.format(item, "9", "TAXS_YJBC", "业绩报酬", "TAXS", 1, 9));
		DataServiceDb.update(String.format(item, "10", "TAXS_FECF", "份额拆分", "TAXS", 1, 10));
		DataServiceDb.update(String.format(item, "6", "CWSS", "场外申赎", "[root]", 0, 6));
		DataServiceDb.update(String.format(item, "7", "CWSS_QR", "申购确认", "CWSS", 1, 7));
		// KM1 gets subject-level rows for YSK_SGK and YFK_SHK, both with 0 in N_CODE_NET and
		// N_VAR_DS.
		String level = "INSERT INTO T_P_AO_DAI (C_IDEN, C_PLAN_CODE, C_DAI_CODE, N_CODE_NET, N_VAR_DS, N_CHECK_STATE)"
				+ " VALUES ('%s', 'KM1', '%s', 0, 0, 1)";
		DataServiceDb.update(String.format(level, "1", "YSK_SGK"));
		DataServiceDb.update(String.format(level, "2", "YFK_SHK"));
		DataServiceDb.update("INSERT INTO T_P_BI_CASH_ACC (C_IDEN, C_CA_CODE, C_CA_NAME, C_PORT_CODE, C_DC_CODE, C_DV_ACC_TYPE, N_CHECK_STATE)"
				+ " VALUES ('1', 'CA1', '托管户', 'P1', 'CNY', 'ACC_SAV', 1)");
		// Each TA row has sale date 2024-01-01, confirm date 2024-01-02 and settlement 2024-01-03,
		// and the run date matches the confirm date; the four numbers are amount, money, income
		// and settlement money, in that order.
		String sell = "INSERT INTO T_D_AC_SELL_TA (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_DC_CODE, C_DS_CODE, C_CA_CODE_SETT, C_SEC_CODE_OT,"
				+ " D_SELL, D_CONFIRM, D_SETT, N_SELL_AMOUNT, N_SELL_MONEY, N_INCOME, N_SETT_MONEY, N_CHECK_STATE)"
				+ " VALUES ('%s', 'P1', ' ', 'CNY', '%s', 'CA1', ' ', DATE '2024-01-01', DATE '2024-01-02', DATE '2024-01-03', %s, %s, %s, %s, 1)";
		// 两笔申购按确认日汇总为一张凭证：份额 12000，金额 12600，结算 12600
		DataServiceDb.update(String.format(sell, "S1", "TAXS_SG", "10000", "10500", "500", "10500"));
		// The N_INCOME values 500 + 100 equal the 600 gap between the summed money and the summed
		// units.
		DataServiceDb.update(String.format(sell, "S2", "TAXS_SG", "2000", "2100", "100", "2100"));
		// 赎回：份额 3000，金额 3150，结算 3150
		DataServiceDb.update(String.format(sell, "S3", "TAXS_SH", "3000", "3150", "150", "3150"));
		// 分红 1000，其中 1000 再投资为 950 份
		DataServiceDb.update(String.format(sell, "S4", "TAXS_FH", "0", "1000", "0", "1000"));
		// The reinvestment gap 1000 − 950 = 50 appears as SYPZJ_YSX 50 in the expected rows, while
		// N_INCOME is 0 on this row.
		DataServiceDb.update(String.format(sell, "S5", "TAXS_FHTZ", "950", "1000", "0", "1000"));
		// 基金成立：认购 50000.126 元（记 50000.13），到账 50000.13，份额 50000.13
		DataServiceDb.update(String.format(sell, "S6", "TAXS_JJCL", "50000.13", "50000.126", "0", "50000.13"));
		// 业绩报酬（销售方式 TAXS_YJBC）：扣减 100 份，金额 105
		DataServiceDb.update(String.format(sell, "S7", "TAXS_YJBC", "100", "105", "0", "105"));
		// 份额拆分：新增 2000 份，金额为零
		DataServiceDb.update(String.format(sell, "S8", "TAXS_FECF", "2000", "0", "0", "0"));
		// 场外基金申购确认（无申请）：确认 4800 份，结算 5000
		DataServiceDb.update("INSERT INTO T_P_SV_SEC_BASE (C_SEC_CODE, C_SEC_NAME, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE, N_CHECK_STATE)"
				+ " VALUES ('000001', '开放式基金', 'JJ_KFS', 'OTC', 'CNY', 1)");
		// One confirmed OTC purchase under group CWSS: 4800 units for 5000, trade date 2024-01-02,
		// due 2024-01-03, settling to CA1.
		DataServiceDb.update("INSERT INTO T_D_AC_TRADE_SALE (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_DT_CODE, C_PORT_CODE, C_SEC_CODE,"
				+ " C_DC_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, C_DTA_CODE, D_TRADE, D_SETT_DUE, N_TD_MONEY, N_TD_AMOUNT, N_SETT_MONEY_DUE,"
				+ " C_CA_CODE_SETT_DUE, N_CHECK_STATE) VALUES ('C1', '[root]', 'CWSS', 'CWSS_SG', 'CWSS_SGQR', 'P1', '000001', 'CNY', 'IC_TD',"
				+ " ' ', ' ', DATE '2024-01-02', DATE '2024-01-03', 5000, 4800, 5000, 'CA1', 1)");
	}

	@Test
	public void salesAndDividendsBecomeVouchers() throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P1"));
		params.put("C_ITEM_CODE", Arrays.asList("TAXS", "CWSS"));
		params.put("D_DATE", Arrays.asList("2024-01-02"));
		// Runs the accounting task for P1 on 2024-01-02 over both groups; each key maps to a list
		// of values.
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);

		// The summary message is read from the last record returned.
		assertEquals("组合【P1】【2024-01-02】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
		// 申购：应收申购款借 12600，实收资本贷 12000（份额 12000），差额 600 贷损益平准金
		// 赎回：实收资本借 3000，应付赎回款贷 3150，差额 150 借损益平准金
		// 基金成立：货币资金借 50000.13，实收资本贷成立金额 50000.13（两位小数）
		// 业绩报酬：扣减份额冲实收资本 100，应付业绩报酬贷 105，差额 5 借损益平准金
		// 分红：利润分配借 1000，应付利润贷 1000；红利再投资：应付利润借 1000，实收资本贷 950，差额 50 贷损益平准金
		// 份额拆分：实收资本贷 2000（2000 份），实收资本-份额调整借 2000
		// 场外申购确认：投资成本借 5000（4800 份），证券清算款贷 5000
		assertEquals("CWSS_QR ZQQSK -1 0 5000;CWSS_QR ZQTZ_CB 1 4800 5000;"
				+ "TAXS_FECF SSZB -1 2000 2000;TAXS_FECF SSZB_FETZ 1 0 2000;"
				+ "TAXS_FH LRFP_YFLR 1 0 1000;TAXS_FH YFK_LR -1 0 1000;"
				+ "TAXS_FHTZ SSZB -1 950 950;TAXS_FHTZ SYPZJ_YSX -1 0 50;TAXS_FHTZ YFK_LR 1 0 1000;"
				+ "TAXS_JJCL HBZJ 1 0 50000.13;TAXS_JJCL SSZB -1 50000.13 50000.13;"
				+ "TAXS_SG SSZB -1 12000 12000;TAXS_SG SYPZJ_YSX -1 0 600;TAXS_SG YSK_SGK 1 0 12600;"
				+ "TAXS_SH SSZB 1 3000 3000;TAXS_SH SYPZJ_YSX 1 0 150;TAXS_SH YFK_SHK -1 0 3150;"
				+ "TAXS_YJBC SSZB 1 100 100;TAXS_YJBC SYPZJ_YSX 1 0 5;TAXS_YJBC YFK_FY_YJ -1 0 105;", rows("P1"));
	}

	/** ETF场内申赎的各业务由 EtfCnssTradeBusinessOper 自行处理：配置的方法都能找到并执行 */
	@Test
	public void etfExchangeSubscriptionsRunTheirOwnProcesses() throws Exception {
		// Adds the ETF group CNSS and its six detail codes; each detail row uses its code as id,
		// name and item code, with orders 91 to 96.
		String item = "INSERT INTO T_S_DVA_ITEM (C_IDEN, C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P, N_DETAIL, N_ORDER, N_CHECK_STATE)"
				+ " VALUES ('%s', '%s', '%s', '%s', %s, %s, 1)";
		DataServiceDb.update(String.format(item, "CNSS", "CNSS", "ETF场内申赎", "[root]", 0, 90));
		String[] codes = { "CNSS_SG", "CNSS_SH", "CNSS_SGXJCE", "CNSS_SHXJCE", "CNSS_YGSHTD", "CNSS_TBK" };
		for (int i = 0; i < codes.length; i++) {
			DataServiceDb.update(String.format(item, codes[i], codes[i], codes[i], "CNSS", 1, 91 + i));
		}
		// 退补款按主表的补款日期调整
		DataServiceDb.update("INSERT INTO T_S_DSP_PARA (C_DSP_CODE, C_DV_PLAT_VALUE) VALUES ('AO_JJ_ETF_TBK_TZFS', '0')");
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("C_PORT_CODE", Arrays.asList("P1"));
		params.put("C_ITEM_CODE", Arrays.asList("CNSS"));
		params.put("D_DATE", Arrays.asList("2024-01-03"));
		// The run covers only CNSS on 2024-01-03; a success summary message is the whole check.
		List<BEN_RECORD> records = TaskRunner.run(TaskAct.class.getName(), params);
		assertEquals("组合【P1】【2024-01-03】日的业务执行成功！", records.get(records.size() - 1).getC_Mes_Text());
	}

	/** 凭证行：业务、科目、方向、数量、本位币金额 */
	private static String rows(String port) throws Exception {
		// Builds one 'item subject way amount money;' entry per voucher row of the port, over all
		// dates.
		StringBuilder rows = new StringBuilder();
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		// Rows sort by item, then subject, then money, so CWSS_QR comes before every TAXS line and
		// within TAXS_FHTZ the order is SSZB, SYPZJ_YSX, YFK_LR.
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT C_DT_CODE, C_DAI_CODE, N_WAY, N_AMOUNT, N_PORT_MONEY"
				+ " FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = '" + port + "' ORDER BY C_DT_CODE, C_DAI_CODE, N_PORT_MONEY")) {
			while (rs.next()) {
				// stripTrailingZeros().toPlainString() prints a stored 12000.00 as 12000 and
				// leaves 50000.13 as it is, which is how the expected strings are written; the way
				// is read as an int.
				rows.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3)).append(' ')
						.append(rs.getBigDecimal(4).stripTrailingZeros().toPlainString()).append(' ')
						.append(rs.getBigDecimal(5).stripTrailingZeros().toPlainString()).append(';');
			}
		} finally {
			// The connection returns to the pool in finally even if the query fails.
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
		return rows.toString();
	}
}
