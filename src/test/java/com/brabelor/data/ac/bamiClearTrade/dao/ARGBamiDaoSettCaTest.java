/*
 * Writes five settlement-account rows for two portfolios once, then asks ARGBamiDao.getTdSettCa
 * for a portfolio and a channel. The rows step from a portfolio-wide setting, through a
 * variety-wide one, to channel-specific ones. This shows which level wins and that a row with
 * N_CHECK_STATE 0 is passed over.
 */
package com.brabelor.data.ac.bamiClearTrade.dao;

import com.brabelor.framework.boot.Application;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.db.DbPoolFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * The settlement account of agreement deposits (ARGBamiDao.getTdSettCa) through the settlement
 * account settings (dataservice.service.impl.SettCaDataService).
 */
public class ARGBamiDaoSettCaTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:standin:h2:mem:pd_settca;MODE=Oracle;DB_CLOSE_DELAY=-1");
		Application.init();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = pool.getConnection();
		try {
			// DTA code, settlement org and settlement way are bound as single spaces. The other
			// nine placeholders take each rows entry in column order.
			PreparedStatement pst = conn.prepareStatement("INSERT INTO T_P_CO_TD_SETT_CA (C_IDEN, C_PORT_CODE, C_MKT_CODE,"
					+ " C_SEC_VAR_CODE, C_DT_CODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DC_CODE, C_SETT_ORG, C_SETT_WAY, C_CA_CODE,"
					+ " N_CHECK_STATE) VALUES (?, ?, ?, ?, ?, ' ', ?, ?, ' ', ' ', ?, ?)");
			// Each row holds id, portfolio, market, variety, trade type, channel, currency,
			// account and check state, in that order. A single space marks a column left open.
			Object[][] rows = {
					{ "1", "P1", " ", " ", " ", " ", " ", "CA_ALL", 1 },
					{ "2", "P1", "COTC", "CK_XY", " ", " ", " ", "CA_CK", 1 },
					{ "3", "P1", "COTC", "CK_XY", "CKTZ_CFTY", "CH1", "CNY", "CA_CH1", 1 },
					{ "4", "P1", "COTC", "CK_XY", "CKTZ_CFTY", "CH2", "CNY", "CA_CH2_UNAUDITED", 0 },
					{ "5", "P2", "COTC", "CK_XY", "CKTZ_CFTY", "CH1", "USD", "CA_USD", 1 } };
			for (Object[] row : rows) {
				for (int i = 0; i < row.length; i++) {
					// JDBC parameters are 1-based, hence i + 1.
					pst.setObject(i + 1, row[i]);
				}
				pst.executeUpdate();
			}
			pst.close();
			// Commits only when the pooled connection is not in auto-commit mode, so the rows are
			// committed before the DAO reads them on its own connection.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} finally {
			// Returns the connection to the pool instead of closing it.
			pool.releaseConnection(conn);
		}
	}

	@Test
	public void theMostSpecificAuditedSettingGivesTheAccount() {
		ARGBamiDao dao = new ARGBamiDao(DbPoolFactory.getInstance().getPool(), null);
		// Row 3 matches P1 and CH1 and is audited, so it beats the broader rows 1 and 2.
		Assert.assertEquals("CA_CH1", dao.getTdSettCa("P1", "CH1"));
		// CH2's own row is not audited: the variety-wide setting applies
		Assert.assertEquals("CA_CK", dao.getTdSettCa("P1", "CH2"));
		// P2's only row is for another currency
		Assert.assertNull(dao.getTdSettCa("P2", "CH1"));
	}
}
