/*
 * Seeds two PAY vocabulary words and one group code, then checks the display-name lookup of the
 * unify-pay parameter service and the database function GETTYPE_PARAM. The class setup fills the
 * static service field before either test runs. exec and one are JDBC helpers that borrow a pooled
 * connection and give it back in a finally block.
 */
package com.brabelor.para.unifypay.service;

import static org.junit.Assert.assertEquals;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Display names of value types come from the vocabulary; GETTYPE_PARAM tells group codes from portfolio codes.
 */
public class UnifyPayParamServiceTest {

	private static IUnifyPayParamService service;

	@BeforeClass
	public static void init() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:UnifyPayParamServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		service = YssServiceFactory.getInstance().createService(IUnifyPayParamService.class);
		exec("INSERT INTO T_S_DV_VOC (C_IDEN, C_DV_CODE, C_DV_NAME, C_DV_TYPE) VALUES ('1', 'PAY_BANK', '银行划款', 'PAY')");
		exec("INSERT INTO T_S_DV_VOC (C_IDEN, C_DV_CODE, C_DV_NAME, C_DV_TYPE) VALUES ('2', 'PAY_TA', 'TA划款', 'PAY')");
		// G001 is seeded as a group so that GETTYPE_PARAM can tell it apart from P001, which is in
		// no table here.
		exec("INSERT INTO T_P_AB_GROUP (C_IDEN, C_GROUP_CODE) VALUES ('1', 'G001')");
	}

	@Test
	public void dvTypeDisplayName() throws Exception {
		assertEquals("TA划款", service.getDvTypeDisp("PAY_TA"));
		assertEquals("银行划款", service.getDvTypeDisp("PAY_BANK"));
		// An unknown code yields an empty string, not null.
		assertEquals("", service.getDvTypeDisp("NO_SUCH"));
	}

	@Test
	public void paramTypeOfGroupAndPortfolio() throws Exception {
		// Appending _CUSTOM folds the function result into a string compare: GROUP for the seeded
		// G001 and PORT for P001.
		assertEquals("GROUP_PARAM_CUSTOM", one("SELECT GETTYPE_PARAM('G001') || '_CUSTOM' FROM DUAL"));
		assertEquals("PORT_PARAM_CUSTOM", one("SELECT GETTYPE_PARAM('P001') || '_CUSTOM' FROM DUAL"));
	}

	/**
	 * Runs one update statement. The finally block releases the connection even when preparing or
	 * executing throws.
	 */
	private static void exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql)) {
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}

	private static String one(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql); ResultSet rs = pst.executeQuery()) {
			// The boolean from next is ignored, so a query with no row would make getString throw
			// SQLException.
			rs.next();
			return rs.getString(1);
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
