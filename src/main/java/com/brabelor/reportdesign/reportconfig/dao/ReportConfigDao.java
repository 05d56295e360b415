/*
 * Reads checked rows of T_F_RC_REP_CONFIG for one port code and uses that same config to select a
 * closing price as a rate from T_D_MP_SEC_MKT. Each method opens a fresh connection, runs one
 * prepared query, keeps only the first row, and releases the result set, statement and connection
 * in finally. Any exception inside the try, including a null argument or bad data, is rethrown as
 * DataAccessException.
 */
package com.brabelor.reportdesign.reportconfig.dao;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;

public class ReportConfigDao extends GeneralDao {

	public ReportConfigDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	
	/**
	 * Returns an empty map when no row has N_CHECK_STATE '1'; otherwise the three keys, spelled
	 * like the selected columns, hold the first row's values, which may themselves be null.
	 */
	public HashMap<String,String> getConfigInfo(String port) {
		HashMap<String,String> hashResult = new HashMap<String,String>();
		StringBuffer stbuffer = new StringBuffer();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			stbuffer.append(" SELECT c_dv_rate_date,c_CURY_UNIT,C_DV_PLAT FROM T_F_RC_REP_CONFIG T WHERE T.C_PORT_CODE = ? AND T.N_CHECK_STATE = '1' ");

			pstmt = conn.prepareStatement(stbuffer.toString());
			pstmt.setString(1, port);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String rateDate = rs.getString("c_dv_rate_date");
				String cutyUnit = rs.getString("c_CURY_UNIT");
				String dvPlat = rs.getString("C_DV_PLAT");
				hashResult.put("c_dv_rate_date", rateDate);
				hashResult.put("c_CURY_UNIT", cutyUnit);
				hashResult.put("C_DV_PLAT", dvPlat);
				// Stops after the first row, so if several checked rows share the port code, which
				// one wins depends on the database's row order.
				break;
			}
		} catch (Exception e) {
			throw new DataAccessException("查询报表设置失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
		return hashResult;
	}
	
	/**
	 * Returns 0 when no market row matches, for example when the port has no checked config,
	 * because the subqueries then yield null and nothing equals null.
	 */
	public double calExchangeRate(String port,Date rateDate,String curyCode) {
		double rate = 0;
		StringBuffer stbuffer = new StringBuffer();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			stbuffer.append(" SELECT N_PRICE_CLOSE AS RATE FROM T_D_MP_SEC_MKT WHERE C_MKT_CLS = 'ER' AND D_MKT = ? ");
			stbuffer.append(" AND C_SEC_CODE =  ");
			// The security code is curyCode, a slash and the config's C_CURY_UNIT, e.g. USD with
			// unit CNY gives USD/CNY; if more than one config row matches, the subquery fails and
			// the error is wrapped.
			stbuffer.append(" (SELECT ? || '/' || C_CURY_UNIT FROM T_F_RC_REP_CONFIG WHERE C_PORT_CODE = ? AND N_CHECK_STATE = '1') ");
			stbuffer.append(" AND C_DV_PLAT = ");
			stbuffer.append(" (SELECT C_DV_PLAT FROM T_F_RC_REP_CONFIG WHERE C_PORT_CODE = ? AND N_CHECK_STATE = '1') ");

			pstmt = conn.prepareStatement(stbuffer.toString());
			// Binding follows placeholder order: date, currency code, then port for each of the
			// two subqueries; a null rateDate throws here and is wrapped.
			pstmt.setDate(1, new java.sql.Date(rateDate.getTime()));
			pstmt.setString(2, curyCode);
			pstmt.setString(3, port);
			pstmt.setString(4, port);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// A null RATE makes Double.valueOf throw, so a row without a price ends as
				// DataAccessException rather than 0.
				rate = Double.valueOf(rs.getString("RATE"));
				break;
			}
		} catch (Exception e) {
			throw new DataAccessException("查询报表设置失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
		return rate;
	}
}
