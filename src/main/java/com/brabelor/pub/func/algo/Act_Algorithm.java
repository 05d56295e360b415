/*
 * Each public function wraps its SQL in a Query callback and hands it to execute. Execute runs the
 * callback on the connection set by setCon, or on a connection it borrows from the default pool
 * and releases itself. Each callback closes its own statement and result set. A connection set by
 * setCon is never closed here, so its owner must manage it. SQLExceptions reach callers as
 * YssException.
 */
package com.brabelor.pub.func.algo;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * 算法公式可调用的基础函数：组合成立日、资产净值等。
 * 设置了连接（setCon）时在该连接上查询，否则从连接池取连接。
 */
public class Act_Algorithm {

	/**
	 * Null means use the pool. When set, it belongs to the caller and is shared by every function
	 * call on this object.
	 */
	private Connection con = null;

	public Connection getCon() {
		return con;
	}

	public void setCon(Connection con) {
		this.con = con;
	}

	/**
	 * One unit of SQL work, run on whatever connection execute chooses.
	 */
	private interface Query<T> {
		T run(Connection conn) throws SQLException;
	}

	/**
	 * A caller-set connection is used as is and left open; otherwise a pooled connection is used
	 * and released in finally, even when the query fails.
	 */
	private <T> T execute(Query<T> query) throws YssException {
		if (con != null) {
			try {
				return query.run(con);
			} catch (SQLException e) {
				throw new YssException(e.getMessage(), e);
			}
		}
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			return query.run(conn);
		} catch (SQLException e) {
			throw new YssException(e.getMessage(), e);
		} finally {
			pool.releaseConnection(conn);
		}
	}

	/**
	 * 组合的成立日期（T_P_AB_PORT.D_BUILD）；组合不存在时为 null
	 *
	 * @param portCode 组合代码
	 * @param portClsCode 分级代码（空白时取组合本身）
	 */
	public Date getPortCode(final String portCode, final String portClsCode) throws YssException {
		// Looks up the checked port by port code alone. It returns the first row's D_BUILD, or
		// null when no row is found.
		return execute(new Query<Date>() {
			public Date run(Connection conn) throws SQLException {
				PreparedStatement pst = null;
				ResultSet rs = null;
				try {
					pst = conn.prepareStatement("SELECT D_BUILD FROM T_P_AB_PORT WHERE C_PORT_CODE = ? AND N_CHECK_STATE = 1");
					pst.setString(1, portCode);
					rs = pst.executeQuery();
					return rs.next() ? rs.getDate("D_BUILD") : null;
				} finally {
					DbFun.closeResultSetFinal(rs);
					DbFun.closeStatementFinal(pst);
				}
			}
		});
	}

	/**
	 * 组合某日的资产净值（资产统计 T_R_FR_ASTSTAT 中指标 ZCJZ 的本币金额）；没有统计数据时为 0
	 *
	 * @param portCode 组合代码
	 * @param date 统计日期
	 * @param portClsCode 分级代码，空白取组合本身
	 */
	public double getAssetsValue(final String portCode, final Date date, final String portClsCode) throws YssException {
		return execute(new Query<Double>() {
			public Double run(Connection conn) throws SQLException {
				PreparedStatement pst = null;
				ResultSet rs = null;
				// A class code counts only when it has non-blank text; null or spaces means all
				// rows of the port and date are summed.
				boolean byCls = portClsCode != null && portClsCode.trim().length() > 0;
				try {
					// The third placeholder exists only when byCls is true, so setString(3) must
					// stay under the same test.
					pst = conn.prepareStatement("SELECT SUM(N_PORT_COST) AS N_PORT_COST FROM T_R_FR_ASTSTAT WHERE C_PORT_CODE = ? "
							+ " AND D_ASTSTAT = ? AND C_KEY_CODE = 'ZCJZ'" + (byCls ? " AND C_PORT_CLS_CODE = ? " : ""));
					pst.setString(1, portCode);
					pst.setDate(2, YssFun.toSqlDate(date));
					if (byCls) {
						pst.setString(3, portClsCode);
					}
					rs = pst.executeQuery();
					// SUM always yields one row; when nothing matches it is SQL NULL, which
					// getDouble reads as 0.
					return rs.next() ? rs.getDouble("N_PORT_COST") : 0.0;
				} finally {
					DbFun.closeResultSetFinal(rs);
					DbFun.closeStatementFinal(pst);
				}
			}
		});
	}
}
