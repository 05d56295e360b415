/*
 * Checks that AssetEquityDAO.latestAssetEquitysMap keys its result by asset class code and reads
 * only the requested port. Class A1 has a P001 row dated 2024-01-01 and a P002 row dated
 * 2024-01-05, both before the 2024-01-10 cutoff. Getting 2024-01-01 back therefore shows that the
 * newer P002 row was excluded.
 */
package com.brabelor.dayf.act.businessOper.dao;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.boot.Application;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ab.assequ.pojo.AssEqu;

import dataservice.service.impl.DataServiceDb;

/**
 * 资产权益表（T_P_AB_ASS_EQU）按组合、权益类型取截止日最新的各资产类权益。
 */
public class AssetEquityDAOTest {

	@BeforeClass
	public static void init() {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:assetEquityDAOTest;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		// 资产类A1：组合P001 1月1日的权益，组合P002 1月5日的权益
		DataServiceDb.update("INSERT INTO T_P_AB_ASS_EQU (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_DS_CODE, D_EXR, N_EQU_MONEY, N_CHECK_STATE)"
				+ " VALUES ('1', 'P001', 'A1', 'AE_FH', DATE '2024-01-01', 100, 1), ('2', 'P002', 'A1', 'AE_FH', DATE '2024-01-05', 200, 1)");
	}

	@Test
	public void latestEquityOfClassIsTakenFromOwnPort() throws Exception {
		Connection conn = DbPoolFactory.getInstance().getPool().getConnection();
		try {
			// The DAO works on the pooled connection passed in, which the finally block returns to
			// the pool.
			Map<String, AssEqu> latest = new AssetEquityDAO(conn).latestAssetEquitysMap("P001", "A1", "AE_FH", YssFun.toDate("2024-01-10"));
			assertEquals("2024-01-01", YssFun.formatDate(latest.get("A1").getD_EXR(), "yyyy-MM-dd"));
		} finally {
			DbPoolFactory.getInstance().getPool().releaseConnection(conn);
		}
	}
}
