package com.brabelor.data.ac.hgrateinfo.dao;

import com.brabelor.data.ac.hgrateinfo.pojo.HgRateInfo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 回购计息数据（T_D_AC_HG_RATE）: the rate periods of the repurchase trades, keyed by portfolio,
 * trade number and security.
 */
public class HgRateInfoDao extends GeneralDao {

	public HgRateInfoDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Replaces the rate periods of the trades in the list: the rows of each (portfolio, trade
	 * number, security, trade date) in the list are deleted, then the list is inserted, in one
	 * transaction.
	 */
	public void updateHgRateInfo(List<HgRateInfo> rateList) throws Exception {
		if (rateList == null || rateList.isEmpty()) {
			return;
		}
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			bTrans = true;
			updateHgRateInfo(rateList, conn);
			conn.commit();
			conn.setAutoCommit(true);
			bTrans = false;
		} finally {
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * Replaces the rate periods of the trades in the list on the caller's connection (no commit).
	 */
	public void updateHgRateInfo(List<HgRateInfo> rateList, Connection conn) throws Exception {
		if (rateList == null || rateList.isEmpty()) {
			return;
		}
		Set<String> done = new LinkedHashSet<String>();
		for (HgRateInfo rate : rateList) {
			String tradeDate = rate.getD_TRADE() == null ? null : YssFun.formatDate(rate.getD_TRADE(), "yyyy-MM-dd");
			String key = rate.getC_PORT_CODE() + "\t" + rate.getC_TD_NO() + "\t" + rate.getC_SEC_CODE() + "\t" + tradeDate;
			if (done.add(key)) {
				deleteHgRateInfo(rate.getC_PORT_CODE(), rate.getC_TD_NO(), rate.getC_SEC_CODE(), tradeDate, conn);
			}
		}
		insert(rateList, conn);
	}

	/**
	 * Deletes the rate periods of one trade; with a null trade date (yyyy-MM-dd) every date of the
	 * trade is deleted.
	 */
	public void deleteHgRateInfo(String portCode, String tdNo, String secCode, String tradeDate) throws Exception {
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			bTrans = true;
			deleteHgRateInfo(portCode, tdNo, secCode, tradeDate, conn);
			conn.commit();
			conn.setAutoCommit(true);
			bTrans = false;
		} finally {
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	private void deleteHgRateInfo(String portCode, String tdNo, String secCode, String tradeDate, Connection conn)
			throws Exception {
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		buf.append(" DELETE FROM T_D_AC_HG_RATE WHERE C_PORT_CODE = ? AND C_TD_NO = ? AND C_SEC_CODE = ? ");
		if (tradeDate != null && tradeDate.trim().length() > 0) {
			buf.append(" AND D_TRADE = to_date(?, 'yyyy-MM-dd') ");
		}
		try {
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setString(2, tdNo);
			pst.setString(3, secCode);
			if (tradeDate != null && tradeDate.trim().length() > 0) {
				pst.setString(4, tradeDate.trim());
			}
			pst.executeUpdate();
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * 计息余额: the interest of the rate periods that match the conditions (C_PORT_CODE, C_TD_NO,
	 * C_SEC_CODE; D_TRADE in yyyy-MM-dd counts the periods starting on or before it), as text.
	 */
	public String getInterBal(HashMap<String, String> paraMap) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer(" SELECT SUM(A.N_INCOME) AS N_INCOME FROM T_D_AC_HG_RATE A WHERE 1 = 1 ");
		List<String> values = new ArrayList<String>();
		for (String key : new String[] { "C_PORT_CODE", "C_TD_NO", "C_SEC_CODE" }) {
			if (paraMap.get(key) != null) {
				buf.append(" AND A.").append(key).append(" = ? ");
				values.add(paraMap.get(key));
			}
		}
		if (paraMap.get("D_TRADE") != null) {
			buf.append(" AND A.D_START <= to_date(?, 'yyyy-MM-dd') ");
			values.add(paraMap.get("D_TRADE"));
		}
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			for (int i = 0; i < values.size(); i++) {
				pst.setString(i + 1, values.get(i));
			}
			rs = pst.executeQuery();
			BigDecimal income = BigDecimal.ZERO;
			if (rs.next() && rs.getBigDecimal("N_INCOME") != null) {
				income = rs.getBigDecimal("N_INCOME");
			}
			return income.toPlainString();
		} catch (Exception ex) {
			throw new DataAccessException("查询计息余额失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
}
