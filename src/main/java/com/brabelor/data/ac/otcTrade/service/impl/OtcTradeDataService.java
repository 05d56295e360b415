package com.brabelor.data.ac.otcTrade.service.impl;

import com.brabelor.data.ac.otcTrade.dao.OtcTradeDao;
import com.brabelor.data.ac.otcTrade.dao.OtcTradeSqlBuilder;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 场外交易数据服务: OTC trade figures for the accounting operations.
 */
public class OtcTradeDataService {

	private OtcTradeDao otcTradeDao = null;

	public OtcTradeDataService() {
		otcTradeDao = new OtcTradeDao(DbPoolFactory.getInstance().getPool(), new OtcTradeSqlBuilder());
	}

	/**
	 * 当日确认的场外交易: security code -> trade date of the portfolio's audited OTC trades
	 * confirmed (actually settled) on accDate; for a security traded more than once, the latest
	 * trade date.
	 */
	public Map<String, Date> queryTradbyQrdate(String portCode, Date accDate) {
		Map<String, Date> tradeDates = new HashMap<String, Date>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Each call takes a new connection; it is released in finally after the result set and
			// statement are closed.
			conn = otcTradeDao.loadNewConnection();
			pst = conn.prepareStatement(" SELECT A.C_SEC_CODE, MAX(A.D_TRADE) AS D_TRADE FROM T_D_AC_TRADE_SALE A "
					+ " WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.N_CHECK_STATE = 1 GROUP BY A.C_SEC_CODE ");
			pst.setString(1, portCode);
			// A null accDate throws NullPointerException here, which is rethrown as
			// DataAccessException.
			pst.setDate(2, new java.sql.Date(accDate.getTime()));
			rs = pst.executeQuery();
			while (rs.next()) {
				// If every D_TRADE in a group is null, MAX yields null and getTime throws, failing
				// the whole query as DataAccessException.
				tradeDates.put(rs.getString("C_SEC_CODE"), new Date(rs.getDate("D_TRADE").getTime()));
			}
			// An empty map means nothing settled for the portfolio on that day.
			return tradeDates;
		} catch (Exception ex) {
			throw new DataAccessException("查询场外交易成交日期失败：" + ex.getMessage(), ex);
		} finally {
			otcTradeDao.closeResultSetFinal(rs);
			otcTradeDao.closeStatementFinal(pst);
			otcTradeDao.releaseConnection(conn);
		}
	}
}
