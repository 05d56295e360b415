/*
 * Extends GeneralDao with one hand-written lookup: queryKtRelaData takes its own connection, binds
 * seven key values in the order they appear in the SQL and maps the first matching row into a
 * Gzqh.
 */
package com.brabelor.data.ac.gzqh.dao;

import com.brabelor.data.ac.gzqh.pojo.Gzqh;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class GzqhDao extends GeneralDao {

	public GzqhDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * The first audited row of the trade type for the position (portfolio, trade date, channel,
	 * trade attribute, security and its tag); null when there is none.
	 */
	public Gzqh queryKtRelaData(String port, Date tradeDate, String tdChanCode, String dtaCode, String secCode,
			String secCodeTag, String tdType) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.* FROM T_D_AC_TRADE_TF A WHERE A.N_CHECK_STATE = 1 ");
		buf.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_CHAN_CODE = ? AND A.C_DTA_CODE = ? ");
		buf.append(" AND A.C_SEC_CODE = ? AND A.C_SEC_CODE_TAG = ? AND A.C_DV_TYPE_SUB = ? ");
		// Ordering by C_IDEN fixes which row comes first when several match, so the row with the
		// lowest C_IDEN is returned.
		buf.append(" ORDER BY A.C_IDEN ");
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, port);
			// A null tradeDate throws NullPointerException here, after the connection is taken;
			// the finally block still releases it.
			pst.setDate(2, new java.sql.Date(tradeDate.getTime()));
			pst.setString(3, tdChanCode);
			pst.setString(4, dtaCode);
			pst.setString(5, secCode);
			pst.setString(6, secCodeTag);
			pst.setString(7, tdType);
			rs = pst.executeQuery();
			if (rs.next()) {
				return new ResultSetTools(dbNameResolver, sqlbuilder).ResultToBeanGeneric(rs, Gzqh.class);
			}
			return null;
		} finally {
			// Closes the result set, statement and connection in reverse order of opening, on both
			// return paths and on an exception.
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
}
