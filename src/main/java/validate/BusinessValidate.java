/*
 * Keeps one row per business type, portfolio and date in T_S_BIZ_EXECUTING. addData inserts the
 * row unless it is already there, and removeData deletes it. The type string comes from the
 * subclass constructor. The synchronized modifier only covers one JVM; across clients, addData
 * relies on SELECT FOR UPDATE and the insert running in one transaction.
 */
package validate;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssRuntimeException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Registers which portfolio and date a kind of business is running for (T_S_BIZ_EXECUTING), so a
 * second client finds the pair taken.
 */
abstract class BusinessValidate {

	private final String bizType;

	BusinessValidate(String bizType) {
		this.bizType = bizType;
	}

	/**
	 * Registers the pair; true when another run already holds it (then nothing is registered).
	 */
	public synchronized boolean addData(DbPool dbPool, Date bizDate, String portCode) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Set once auto-commit is off and cleared only after commit succeeds, so the finally block
		// passes endTransFinal whether the transaction was left open.
		boolean bTrans = false;
		try {
			conn = dbPool.getConnection();
			conn.setAutoCommit(false);
			bTrans = true;
			pst = conn.prepareStatement("SELECT 1 FROM T_S_BIZ_EXECUTING WHERE C_BIZ_TYPE = ? AND C_PORT_CODE = ? AND D_BIZ = ? FOR UPDATE");
			pst.setString(1, bizType);
			pst.setString(2, portCode);
			pst.setDate(3, bizDate);
			rs = pst.executeQuery();
			// A pair that is already held is only locked and reported; the commit that follows
			// releases the lock without writing anything.
			boolean held = rs.next();
			if (!held) {
				DbFun.closeStatementFinal(pst);
				pst = conn.prepareStatement("INSERT INTO T_S_BIZ_EXECUTING (C_BIZ_TYPE, C_PORT_CODE, D_BIZ, D_START) VALUES (?, ?, ?, ?)");
				pst.setString(1, bizType);
				pst.setString(2, portCode);
				pst.setDate(3, bizDate);
				pst.setTimestamp(4, new java.sql.Timestamp(System.currentTimeMillis()));
				pst.executeUpdate();
			}
			conn.commit();
			bTrans = false;
			return held;
		} catch (SQLException e) {
			// An integrity constraint violation from the insert returns true, as if the pair were
			// held; any other SQL error is wrapped with the 登记业务执行失败 prefix.
			if (e instanceof java.sql.SQLIntegrityConstraintViolationException) {
				return true;
			}
			throw new YssRuntimeException("登记业务执行失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.endTransFinal(conn, bTrans);
			dbPool.releaseConnection(conn);
		}
	}

	/**
	 * Frees the pair registered by addData.
	 */
	public void removeData(DbPool dbPool, Date bizDate, String portCode) {
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = dbPool.getConnection();
			pst = conn.prepareStatement("DELETE FROM T_S_BIZ_EXECUTING WHERE C_BIZ_TYPE = ? AND C_PORT_CODE = ? AND D_BIZ = ?");
			pst.setString(1, bizType);
			pst.setString(2, portCode);
			pst.setDate(3, bizDate);
			pst.executeUpdate();
			// Commits only when the pooled connection has auto-commit off; otherwise the delete is
			// already in effect. A pair that was never registered deletes no rows and raises
			// nothing.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (SQLException e) {
			throw new YssRuntimeException("取消业务执行登记失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeStatementFinal(pst);
			dbPool.releaseConnection(conn);
		}
	}
}
