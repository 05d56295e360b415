/*
 * Seeds two portfolios, four parameter definitions and four set values with plain SQL, then reads
 * the accounting parameters of both portfolios, one parameter's value with its platform value, and
 * a public parameter's value on a given day. The set value of the public parameter is stored under
 * a port code of one space.
 */
package com.brabelor.para.ao.acctparam.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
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
 * Accounting parameters (class AO) of portfolios: the values set per portfolio beside the platform
 * values, one parameter's value for a portfolio, and a public parameter's value on a day.
 */
public class AcctParamServiceTest {

	private static IAcctParamService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:AcctParamServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IAcctParamService.class);
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		// try-with-resources closes the statement, and finally hands the connection back to the
		// pool.
		try (Statement st = conn.createStatement()) {
			st.executeUpdate("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, N_CHECK_STATE) VALUES ('1', 'P001', '一号', 1), ('2', 'P002', '二号', 1)");
			// HB_SYJZ has class HB while the other three are AO; PUB_RATE is in group PUB with
			// platform value 0.01.
			st.executeUpdate("INSERT INTO T_S_DSP_PARA (C_IDEN, C_DSP_CODE, C_DSP_NAME, C_DSP_CLASS, C_DSP_GROUP_CODE, C_DSP_VALUE_TYPE, C_DV_PLAT_VALUE, N_ORDER) VALUES "
					+ "('1', 'HB_SYJZ', '收益结转方式', 'HB', 'G1', 'SELECT', 'DAY', 1), ('2', 'AO_X', '其他', 'AO', 'G2', 'SELECT', 'A', 2), "
					+ "('3', 'AO_GZFS', '估值方式', 'AO', 'G3', 'SELECT', 'CLOSE', 3), ('4', 'PUB_RATE', '公共利率', 'AO', 'PUB', 'TEXT', '0.01', 4)");
			st.executeUpdate("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END) VALUES "
					+ "('1', 'P001', 'HB_SYJZ', 'WEEK', 1, DATE '2024-01-01', DATE '9998-12-31'), ('2', 'P001', 'AO_GZFS', 'AVG', 1, DATE '2024-01-01', DATE '9998-12-31'), "
					+ "('3', ' ', 'PUB_RATE', '0.02', 1, DATE '2024-01-01', DATE '9998-12-31'), ('4', 'P002', 'AO_X', 'B', 1, DATE '2024-01-01', DATE '9998-12-31')");
		} finally {
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void accountingParametersOfPortfolios() throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("dataClass", "OperationalParam");
		cond.put("ARRAY_C_PORT_CODE", "P001,P002");
		QueryRes res = service.queryAcctParamByCondition(cond, null);
		assertEquals("Success", res.getOperRes());
		List<BasePojo> rows = res.getDataList();
		// Four values are stored, but HB_SYJZ of P001 is of class HB, which leaves AVG, B and the
		// public 0.02, so 3 rows.
		assertEquals(3, rows.size());
		assertEquals("AVG", value(rows, "P001", "AO_GZFS"));
		assertEquals("B", value(rows, "P002", "AO_X"));
		// The public value is found under the one-space port even though only P001 and P002 were
		// asked for.
		assertEquals("0.02", value(rows, " ", "PUB_RATE"));

		HashMap<String, Object> one = new HashMap<String, Object>();
		one.put("ARRAY_C_PORT_CODE", "P001");
		one.put("C_DSP_CODE", "AO_GZFS");
		OperationalParam p = service.queryAcctParamValuebyCode(one);
		assertEquals("AVG", p.getC_DV_PARAMS_VALUE());
		// The result carries both the set value of the portfolio and the platform value of the
		// definition.
		assertEquals("CLOSE", p.getC_DV_PLAT_VALUE());
		one.put("ARRAY_C_PORT_CODE", "P002");
		// P002 has no AO_GZFS value, so the set value is an empty string, not null.
		assertEquals("", service.queryAcctParamValuebyCode(one).getC_DV_PARAMS_VALUE());
	}

	@Test
	public void publicParameterOnADay() {
		// 2024-05-01 lies within the stored period from 2024-01-01, so the set value applies.
		assertEquals("0.02", service.getPublicParamInfo("PUB_RATE", "2024-05-01"));
		// before the set value begins, the platform value
		assertEquals("0.01", service.getPublicParamInfo("PUB_RATE", "2023-05-01"));
	}

	/**
	 * Returns the value of the first row with the given port and code, or null when none matches,
	 * which then fails the caller's assertion.
	 */
	private static String value(List<BasePojo> rows, String port, String code) {
		for (BasePojo b : rows) {
			OperationalParam p = (OperationalParam) b;
			if (port.equals(p.getC_PORT_CODE()) && code.equals(p.getC_DSP_CODE())) {
				return p.getC_DV_PARAMS_VALUE();
			}
		}
		return null;
	}
}
