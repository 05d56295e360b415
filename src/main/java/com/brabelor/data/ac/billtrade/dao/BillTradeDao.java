/*
 * Reads bill trades that fall due soon so reminders can be built, on top of the generic behaviour
 * inherited from GeneralDao. getRemindBillTrade opens its own connection and runs one query
 * joining deposit trades to portfolio and security names. It turns each row into a RemindInfo. The
 * result set, statement and connection are closed in finally, whether or not the query fails.
 */
package com.brabelor.data.ac.billtrade.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.remind.RemindInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class BillTradeDao extends GeneralDao {

	public BillTradeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * 票据到期: the audited bill trades (C_TD_TYPE PJJY) due from today to the given number of
	 * working days ahead (by the portfolio's holiday calendar).
	 */
	public List<RemindInfo> getRemindBillTrade(int days) {
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Takes a fresh connection rather than a shared one. releaseConnection in finally
			// returns it.
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT b.C_PORT_NAME,a.C_PORT_CODE,c.C_SEC_NAME,a.C_SEC_CODE,a.D_SETT_DUE");
			sqlBuff.append(" FROM T_D_AC_TRADE_DEP a");
			// Both joins are LEFT joins, so a trade whose portfolio or security is missing is
			// still returned, with a null name.
			sqlBuff.append(" LEFT JOIN T_P_AB_PORT b ON b.C_PORT_CODE = a.C_PORT_CODE");
			sqlBuff.append(" LEFT JOIN T_P_SV_SEC_BASE c ON c.C_SEC_CODE = a.C_SEC_CODE");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.C_TD_TYPE = 'PJJY'");
			// TRUNC(SYSDATE) is today at midnight, and BETWEEN is inclusive, so bills due today
			// are included.
			sqlBuff.append(" AND a.D_SETT_DUE BETWEEN TRUNC(SYSDATE)");
			// The subquery yields the portfolio's holiday code. DISTINCT reduces the rows of
			// T_P_BI_HDAY_SUB that share that code to one value.
			sqlBuff.append(" AND getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE FROM T_P_BI_HDAY_SUB hday");
			sqlBuff.append(" WHERE hday.C_HDAY_CODE = b.C_HDAY_CODE),SYSDATE, ?, 'W')");
			pstmt = conn.prepareStatement(sqlBuff.toString());
			// The only bind variable is the day count inside getDay_HDay.
			pstmt.setInt(1, days);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				RemindInfo remindInfo = new RemindInfo();
				remindInfo.setPortCode(rs.getString("C_PORT_CODE"));
				remindInfo.setPortName(rs.getString("C_PORT_NAME"));
				remindInfo.setSecCode(rs.getString("C_SEC_CODE"));
				remindInfo.setSecName(rs.getString("C_SEC_NAME"));
				// Due dates are returned as yyyy-MM-dd text.
				remindInfo.setDate(DateUtil.dateToString(rs.getDate("D_SETT_DUE"), "yyyy-MM-dd"));
				list.add(remindInfo);
			}
		} catch (Exception ex) {
			// Any failure, SQL or otherwise, is rethrown as DataAccessException, so callers see
			// one exception type.
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
}
