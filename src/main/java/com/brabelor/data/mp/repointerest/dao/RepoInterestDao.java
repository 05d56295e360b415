/*
 * Runs the hand-written delete and count statements for daily repo interest accruals on a
 * connection the caller supplies. The SQL comes from the RepoInterestSqlBuilder that the
 * constructor casts from its argument, so passing any other SQLBuilder fails with
 * ClassCastException at construction. Each method closes only its own statement and result set,
 * and wraps any failure in a DataAccessException.
 */
package com.brabelor.data.mp.repointerest.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * 回购每日计提利息Dao；给定连接的方法在调用者的事务中执行，不提交、不释放连接
 */
public class RepoInterestDao extends GeneralDao {

	private RepoInterestSqlBuilder interestSqlBuilder = null;

	public RepoInterestDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		interestSqlBuilder = (RepoInterestSqlBuilder) sqlBuilder;
	}

	/**
	 * 删除回购成交在计提日的利息
	 */
	public void delete(String tradeId, Date accDate, Connection conn) {
		execute(interestSqlBuilder.getDeleteSql(), tradeId, accDate, conn);
	}

	/**
	 * 删除回购成交自计提日起（含）的利息
	 */
	public void deleteAll(String tradeId, Date accDate, Connection conn) {
		execute(interestSqlBuilder.getDeleteAllSql(), tradeId, accDate, conn);
	}

	private void execute(String sql, String tradeId, Date accDate, Connection conn) {
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, tradeId);
			// The accrual date becomes a java.sql.Date built from its millisecond value. A null
			// date throws here and is reported as a DataAccessException, the same as an SQL error.
			pst.setDate(2, new java.sql.Date(accDate.getTime()));
			pst.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除回购计提利息失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * 回购成交在期间（含两端）内已计提的天数
	 */
	public int queryDailyInterestCount(String portCode, String tradeId, Date beginDate, Date endDate, Connection conn) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(interestSqlBuilder.getDailyInterestCountSql());
			pst.setString(1, portCode);
			pst.setString(2, tradeId);
			pst.setDate(3, new java.sql.Date(beginDate.getTime()));
			pst.setDate(4, new java.sql.Date(endDate.getTime()));
			rs = pst.executeQuery();
			// A COUNT query returns one row, but an empty result still gives 0 instead of an
			// error.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception ex) {
			throw new DataAccessException("查询回购计提利息失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}
}
