/*
 * Exercises month net-value confirmation through the registry service: querying a month for
 * several ports, locking and unlocking. setUp seeds two ports and one daily confirmation each in
 * March 2024, P001's locked and P002's unlocked, and keeps a single service instance. The test
 * passes the query result straight back to updateById to lock. It then builds an MConfirm for the
 * written row to unlock it, checking T_M_CONFIRM through rows and firstId.
 */
package com.brabelor.dayf.mconfirm.service.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.dayf.mconfirm.pojo.MConfirm;
import com.brabelor.dayf.mconfirm.service.IMConfirmService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * The month net-value confirmation (T_M_CONFIRM) through the registry, on ports and daily confirmations made here.
 */
public class MConfirmServiceTest {

	/**
	 * Created once in setUp, after Application.init has set up the registry.
	 */
	private static IMConfirmService service;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:mConfirmServiceTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		exec("INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_PORT_NAME_ST, C_DV_PORT_CODE, C_PORT_CODE_P, C_HDAY_CODE, D_BUILD, D_CLEAR, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', '组合一', '组合一', 'PORT', '[root]', 'CN', DATE '2024-01-02', DATE '9998-12-31', 1),"
				+ " ('2', 'P002', '组合二', '组合二', 'PORT', '[root]', 'CN', DATE '2024-01-02', DATE '9998-12-31', 1)");
		// P001's daily net value of March is locked, P002's is still unlocked
		exec("INSERT INTO T_E_CONFIRM (C_IDEN, C_PORT_CODE, D_BIZ_DATE, C_BIZ_CLS, C_EXECUTE, N_CHECK_STATE) VALUES"
				+ " ('e1', 'P001', DATE '2024-03-15', 'eConfirm', 'LOCK', 1), ('e2', 'P002', DATE '2024-03-15', 'eConfirm', 'UNLOCK', 1)");
		// The service is created only after the seed rows are in place and the application is
		// initialised.
		service = YssServiceFactory.getInstance().createService(IMConfirmService.class);
	}

	/** Months without a row come back as unlocked placeholders; locking is refused while a day of the month is unlocked; a locked month unlocks. */
	@Test
	public void lockMonths() throws Exception {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("dataClass", "MConfirm");
		// The ports go in as one comma-separated string; year and month are separate fields.
		para.put("ARRAY_C_PORT_CODE", "P001,P002");
		para.put("C_BIZ_DATE_YEAR", "2024");
		para.put("C_BIZ_DATE_MONTH", "03");
		QueryRes res = service.queryByConditions(para, "proc");
		// T_M_CONFIRM is still empty, so both ports come back as placeholders, and the first one
		// is UNLOCK.
		assertEquals(2, res.getDataList().size());
		assertEquals("UNLOCK", ((MConfirm) res.getDataList().get(0)).getC_EXECUTE());

		// Both placeholders are submitted to be locked; only P001 gets a row, because P002's March
		// day is still UNLOCK in T_E_CONFIRM.
		List<BasePojo> pojos = new ArrayList<BasePojo>(res.getDataList());
		service.updateById(pojos, "proc");
		assertEquals("P001:LOCK", rows());

		// To unlock, the object needs the stored row's id and its current state LOCK; firstId
		// gives one id because the table holds only P001's row.
		MConfirm locked = new MConfirm();
		locked.setId(firstId());
		locked.setC_PORT_CODE("P001");
		locked.setC_BIZ_DATE_YEAR("2024");
		locked.setC_BIZ_DATE_MONTH("03");
		locked.setC_EXECUTE("LOCK");
		List<BasePojo> unlock = new ArrayList<BasePojo>();
		unlock.add(locked);
		service.updateById(unlock, "proc");
		// The same single row now reads UNLOCK.
		assertEquals("P001:UNLOCK", rows());
	}

	/**
	 * Port and state of every T_M_CONFIRM row, sorted by port and joined by commas.
	 */
	private static String rows() throws Exception {
		return query("SELECT C_PORT_CODE || ':' || C_EXECUTE FROM T_M_CONFIRM ORDER BY C_PORT_CODE");
	}

	/**
	 * With several rows, the ids would come back joined by commas.
	 */
	private static String firstId() throws Exception {
		return query("SELECT C_IDEN FROM T_M_CONFIRM");
	}

	private static String query(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		StringBuilder out = new StringBuilder();
		try (PreparedStatement pst = conn.prepareStatement(sql); ResultSet rs = pst.executeQuery()) {
			while (rs.next()) {
				out.append(out.length() > 0 ? "," : "").append(rs.getString(1));
			}
		} finally {
			pool.releaseConnection(conn);
		}
		return out.toString();
	}

	private static void exec(String sql) throws Exception {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try (PreparedStatement pst = conn.prepareStatement(sql)) {
			pst.executeUpdate();
		} finally {
			pool.releaseConnection(conn);
		}
	}
}
