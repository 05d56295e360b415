/*
 * Deletes rows of T_D_AC_TRADE_SWAP_FORMULA by their C_IDEN_RELA link, either for one id or for a
 * comma-separated list bound as a single array. Each call borrows a new connection, runs one
 * DELETE, wraps any failure in DataAccessException, and closes the statement and releases the
 * connection in finally.
 */
package com.brabelor.data.ac.syhhformula.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class SyhhFormulaDao extends GeneralDao {

	public SyhhFormulaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Deletes the formula rows of one swap trade (C_IDEN_RELA).
	 */
	public void deleteByRelaId(String relaId) {
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(" DELETE FROM T_D_AC_TRADE_SWAP_FORMULA WHERE C_IDEN_RELA = ? ");
			pst.setString(1, relaId);
			pst.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除收益互换公式失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * Deletes the formula rows of several swap trades; the ids are comma separated (a trailing
	 * comma is allowed), bound as one array.
	 */
	public void deleteByRelaIds(String relaIds) {
		// A null or blank argument becomes "", and the loop strips every trailing comma, so
		// "a,b,," becomes "a,b" while ",,," becomes "" and the method returns without opening a
		// connection.
		String ids = relaIds == null ? "" : relaIds.trim();
		while (ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		if (ids.length() == 0) {
			return;
		}
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(
					" DELETE FROM T_D_AC_TRADE_SWAP_FORMULA WHERE C_IDEN_RELA IN (SELECT * FROM TABLE(?)) ");
			// The cleaned id string goes to OraDbTool together with the connection and comes back
			// as one java.sql.Array for TABLE(?), so the statement keeps a single placeholder
			// however many ids are given.
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(ids, conn));
			pst.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除收益互换公式失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
}
