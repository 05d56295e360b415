package com.brabelor.data.ac.sellta.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SellTaDao extends GeneralDao {

	public SellTaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * TA 重复数据检查: the confirm dates (yyyy-MM-dd) of the days before accDate, at most days
	 * calendar days back, that hold a TA row of the portfolio equal to one confirmed on accDate
	 * (same share class, business type, amount and money), oldest first. An empty list when
	 * there is none.
	 */
	public List<String> getDuplicateDate(String portCode, Date accDate, String days) {
		List<String> dates = new ArrayList<String>();
		// days must parse as a whole number, spaces around it allowed. This runs outside the try,
		// so a null or non-numeric value fails with a NumberFormatException before any connection
		// is taken, not with a DataAccessException.
		int dayCount = Integer.parseInt(days.trim());
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT DISTINCT B.D_CONFIRM FROM T_D_AC_SELL_TA A, T_D_AC_SELL_TA B ");
		// Self-join: A is the portfolio's rows confirmed on accDate, and B is the earlier rows
		// they are compared with. Only rows with N_CHECK_STATE = 1 take part on either side.
		buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_CONFIRM = ? AND A.N_CHECK_STATE = 1 ");
		buf.append(" AND B.C_PORT_CODE = A.C_PORT_CODE AND B.N_CHECK_STATE = 1 ");
		// The lower bound includes its day and accDate itself is excluded, so a row is never
		// reported against itself.
		buf.append(" AND B.D_CONFIRM >= ? AND B.D_CONFIRM < A.D_CONFIRM ");
		buf.append(" AND B.C_PORT_CLS_CODE = A.C_PORT_CLS_CODE AND B.C_DS_CODE = A.C_DS_CODE ");
		buf.append(" AND B.N_SELL_AMOUNT = A.N_SELL_AMOUNT AND B.N_SELL_MONEY = A.N_SELL_MONEY ");
		buf.append(" ORDER BY B.D_CONFIRM ");
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, new java.sql.Date(accDate.getTime()));
			// The window runs back dayCount calendar days. With days "5" on day T, the dates T-5
			// through T-1 are searched.
			pst.setDate(3, new java.sql.Date(YssFun.addDay(accDate, -dayCount).getTime()));
			rs = pst.executeQuery();
			while (rs.next()) {
				dates.add(YssFun.formatDate(rs.getDate("D_CONFIRM"), "yyyy-MM-dd"));
			}
			return dates;
		} catch (Exception ex) {
			throw new DataAccessException("检查TA重复数据失败：" + ex.getMessage(), ex);
		} finally {
			// This runs on both the return and the throw, closing in the reverse order of opening.
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * Per portfolio, the settle money of the audited TA trades settling after today; one
	 * portfolio when portCode is given, all otherwise.
	 */
	public HashMap<String, Double> getPdSettMoney(String portCode) {
		HashMap<String, Double> moneyMap = new HashMap<String, Double>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.C_PORT_CODE, SUM(A.N_SETT_MONEY) AS N_SETT_MONEY FROM T_D_AC_SELL_TA A ");
		// TRUNC(SYSDATE) is the database server's date, not the JVM's. The test is strict, so
		// trades settling today are left out.
		buf.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_SETT > TRUNC(SYSDATE) ");
		// Only null means all portfolios. Any other value is bound as a filter.
		if (portCode != null) {
			buf.append(" AND A.C_PORT_CODE = ? ");
		}
		buf.append(" GROUP BY A.C_PORT_CODE ");
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			// The placeholder exists only when the condition above was appended, so both tests
			// must stay the same.
			if (portCode != null) {
				pst.setString(1, portCode);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				// Portfolios with no pending trade are absent from the map rather than 0. A NULL
				// sum reads as 0.0 through getDouble.
				moneyMap.put(rs.getString("C_PORT_CODE"), rs.getDouble("N_SETT_MONEY"));
			}
			return moneyMap;
		} catch (Exception ex) {
			throw new DataAccessException("查询TA待交收资金失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
}
