/*
 * Seeds platform defaults and dated parameter rows once, then checks two services obtained through
 * ServiceFactoryUtil: the parameter service's lookups by date and port, and the temp-table
 * service's port-code writes on a connection held in a transaction.
 */
package com.brabelor.uco.clear.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.uco.clear.api.common.ITempTableFactory;
import com.brabelor.uco.clear.api.common.ITempTableService;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;

/**
 * The parameter and temp-table services as the DAOs reach them (BaseFundInfoDao.java:94, HgTradeDao.java:177):
 * ServiceFactoryUtil.getServiceFactory(...) -> IBaseServiceFactory.getNewInstance().
 */
public class ClearServiceFactoryTest {

	/**
	 * Shared by both tests; parse gives midnight local time of the day.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:clearServiceFactoryTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// Platform defaults per parameter code, used when no dated row applies.
		exec("INSERT INTO T_S_DSP_PARA (C_DSP_CODE, C_DV_PLAT_VALUE) VALUES ('CO_ZXSZQHBTX', 'PLAT_DEFAULT')");
		exec("INSERT INTO T_S_DSP_PARA (C_DSP_CODE, C_DV_PLAT_VALUE) VALUES ('AO_ZJZJ_001', '1')");
		// public values: one per period, one not audited
		exec("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('1', ' ', 'CO_ZXSZQHBTX', 'OLD', 1, DATE '2020-01-01', DATE '2023-12-31')");
		// Like row 1, a public row with a single space as port code, valid from 2024-01-01 to
		// 9998-12-31.
		exec("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('2', ' ', 'CO_ZXSZQHBTX', 'ZQMELL_QS_INIT', 1, DATE '2024-01-01', DATE '9998-12-31')");
		// Overlaps row 2 from 2024-06-01 but has N_CHECK_STATE 0.
		exec("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('3', ' ', 'CO_ZXSZQHBTX', 'UNAUDITED', 0, DATE '2024-06-01', DATE '9998-12-31')");
		// a port's own value
		exec("INSERT INTO T_P_AO_PARAMS (C_IDEN, C_PORT_CODE, C_DSP_CODE, C_DV_PARAMS_VALUE, N_CHECK_STATE, D_BEGIN, D_END)"
				+ " VALUES ('4', 'P001', 'AO_ZJZJ_001', '0', 1, DATE '2024-01-01', DATE '9998-12-31')");
	}

	/** Dated, audited values win; a date before every period and a port without its own value fall back to the default. */
	@Test
	public void paramValuesByDateAndPort() throws Exception {
		// Both casts fail with ClassCastException if the looked-up factory or its instance is not
		// of the expected type.
		IBaseServiceFactory factory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
		IAoParamService aoParaService = (IAoParamService) factory.getNewInstance();

		// On 2024-07-01 rows 2 and 3 both cover the date, and the unaudited row 3 is passed over.
		assertEquals("ZQMELL_QS_INIT", aoParaService.getPubParams("CO_ZXSZQHBTX", DAY.parse("2024-07-01")));
		assertEquals("OLD", aoParaService.getPubParams("CO_ZXSZQHBTX", DAY.parse("2022-05-05")));
		// 2019 precedes every period, so the platform default is returned.
		assertEquals("PLAT_DEFAULT", aoParaService.getPubParams("CO_ZXSZQHBTX", DAY.parse("2019-05-05")));

		assertEquals("0", aoParaService.getClrParams("AO_ZJZJ_001", "P001", DAY.parse("2024-07-01")));
		// P002 has no row of its own and gets the default 1; an unknown code has neither and gives
		// null.
		assertEquals("1", aoParaService.getClrParams("AO_ZJZJ_001", "P002", DAY.parse("2024-07-01")));
		assertNull(aoParaService.getClrParams("NO_SUCH_PARAM", "P001", DAY.parse("2024-07-01")));
	}

	/** Port codes written on an open transaction are joinable on that connection only, and gone after the delete. */
	@Test
	public void tempPortCodesStayOnTheirConnection() throws Exception {
		IBaseServiceFactory factory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(ITempTableFactory.class);
		ITempTableService tempTableService = (ITempTableService) factory.getNewInstance();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		// Held together with conn, so the pool must hand out a separate connection.
		Connection other = pool.getConnection();
		try {
			conn.setAutoCommit(false);
			// The empty entry between P002 and P003 adds no row, so three are counted.
			tempTableService.insertTempPortCodeTable(conn, "P001,P002,,P003");
			assertEquals(3, count(conn));
			assertEquals(0, count(other));
			tempTableService.deleteTempPortCodeTable(conn);
			assertEquals(0, count(conn));
			conn.commit();
		} finally {
			// Auto-commit is restored before the connection goes back to the pool, even on
			// failure, so the next borrower does not inherit an open transaction.
			conn.setAutoCommit(true);
			pool.releaseConnection(conn);
			pool.releaseConnection(other);
		}
	}

	private static int count(Connection conn) throws Exception {
		try (PreparedStatement pst = conn.prepareStatement("SELECT COUNT(*) FROM R_D_CLR_PORT");
				ResultSet rs = pst.executeQuery()) {
			// COUNT(*) always yields one row, so the result of next is not checked.
			rs.next();
			return rs.getInt(1);
		}
	}

	private static void exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		// Each statement runs on its own pooled connection, which is released even when the
		// statement throws.
		try (PreparedStatement pst = conn.prepareStatement(sql)) {
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
