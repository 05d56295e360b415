/*
 * Seeds two portfolios, three parameter definitions (two of class HB and one of class AO), the
 * per-portfolio values and one vocabulary entry, then queries through IMoneyProductService. The
 * full query must return only the two HB values, each carrying its own portfolio's value. A paged
 * query for P001 alone gives P001's single HB parameter, and getDvTypeDisp resolves a vocabulary
 * code to its name. All rows are inserted once in init and shared by the test.
 */
package com.brabelor.para.aa.moneyporduct.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.coparam.pojo.OperationalParam;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * Money-fund parameters: only the parameters of class HB, with each portfolio's set value.
 */
public class MoneyProductServiceTest {

	private static IMoneyProductService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:MoneyProductServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IMoneyProductService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('1', 'P001', '货币一号', 1), ('2', 'P002', '货币二号', 1)");
			st.executeUpdate("INSERT INTO T_S_DSP_PARA (C_IDEN, C_DSP_CODE, C_DSP_NAME, C_DSP_CLASS, C_DSP_GROUP_CODE, C_DSP_VALUE_TYPE, C_DV_PLAT_VALUE, N_ORDER) VALUES "
					+ "('1', 'HB_SYJZ', '收益结转方式', 'HB', 'G1', 'SELECT', 'DAY', 1), ('2', 'HB_FPFS', '分配方式', 'HB', 'G1', 'SELECT', 'MONTH', 2), "
					+ "('3', 'AO_GZFS', '估值方式', 'AO', 'G3', 'SELECT', 'CLOSE', 3)");
			// P001 sets HB_SYJZ to WEEK and also sets the AO parameter; P002 sets HB_FPFS to YEAR
			// with N_CHECK_STATE 0. These differ from the platform defaults DAY and MONTH, so the
			// assertions below show that the portfolio's own value is returned, not the default.
			st.executeUpdate("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END) VALUES "
					+ "('1', 'P001', 'HB_SYJZ', 'WEEK', 1, DATE '2024-01-01', DATE '9998-12-31'), ('2', 'P002', 'HB_FPFS', 'YEAR', 0, DATE '2024-01-01', DATE '9998-12-31'), "
					+ "('3', 'P001', 'AO_GZFS', 'AVG', 1, DATE '2024-01-01', DATE '9998-12-31')");
			st.executeUpdate("INSERT INTO T_S_DV_VOC (C_IDEN, C_DV_CODE, C_DV_NAME) VALUES ('1', 'HB_DAY', '按日结转')");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void moneyFundParametersOnly() throws Exception {
		// Both portfolios go in one comma-separated string; P001's AO row must be left out,
		// leaving exactly two rows, and P002's row still appears although its N_CHECK_STATE is 0.
		List<BasePojo> rows = service.queryByCondition(cond("P001,P002"), null).getDataList();
		assertEquals(2, rows.size());
		for (BasePojo b : rows) {
			OperationalParam p = (OperationalParam) b;
			assertEquals("HB", p.getC_DSP_CLASS());
			assertEquals("P001".equals(p.getC_PORT_CODE()) ? "WEEK" : "YEAR", p.getC_DV_PARAMS_VALUE());
		}
		// Page 1 with room for 5 rows holds every HB parameter of P001, which is just one.
		PageInation page = new PageInation();
		page.setCurrPage(1);
		page.setPageSize(5);
		page.setUsePage(true);
		List<BasePojo> p1 = service.queryAcctParamListWithPage(cond("P001"), page);
		assertEquals(1, p1.size());
		assertEquals("HB_SYJZ", ((OperationalParam) p1.get(0)).getC_DSP_CODE());
		// HB_DAY is the only vocabulary code seeded, and its name comes back.
		assertEquals("按日结转", service.getDvTypeDisp("HB_DAY"));
	}

	/**
	 * Puts the portfolio codes under ARRAY_C_PORT_CODE as one comma-separated string, for example
	 * 'P001,P002'.
	 */
	private static HashMap<String, Object> cond(String ports) {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "OperationalParam");
		cond.put("ARRAY_C_PORT_CODE", ports);
		return cond;
	}
}
