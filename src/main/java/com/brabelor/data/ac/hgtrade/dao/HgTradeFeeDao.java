/*
 * Moves the fee rows of one trade tree between the live fee table T_D_AC_TRADE_IVT_FEE and the
 * backup table T_D_AC_TRADE_IVT_FEE_REV. Revoking copies the fees into the backup table and then
 * deletes them from the live table; unrevoking copies them back and then deletes the backup rows.
 * Each method runs one statement on the caller's connection and does not commit, so the caller
 * controls the transaction and must run each copy before its matching delete.
 */
package com.brabelor.data.ac.hgtrade.dao;

import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeSqlBuilder;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

public class HgTradeFeeDao extends GeneralDao {

	/**
	 * The same object as the builder passed to the superclass, kept with its concrete type so the
	 * revoke-fee query method can be reached.
	 */
	private IvtTradeFeeSqlBuilder feeSqlBuilder;

	public HgTradeFeeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// A builder of any other type makes this cast throw when the DAO is constructed.
		feeSqlBuilder = (IvtTradeFeeSqlBuilder) sqlBuilder;
	}

	/**
	 * 保存撤销数据
	 *
	 * @param id
	 * @param conn
	 */
	public void insertRevokeData(String id, Connection conn) {
		PreparedStatement pst = null;
		try {
			StringBuffer buff = new StringBuffer();
			// 锁券保存的费用数据
			buff.append(" INSERT INTO T_D_AC_TRADE_IVT_FEE_REV ");
			buff
					.append(" (C_IDEN, C_FEE_CODE, N_FEE_MONEY, C_IDEN_RELA, C_DC_CODE, N_FEE_MONEY_D) ");
			buff.append(" SELECT ");
			buff
					.append(" C_IDEN, C_FEE_CODE, N_FEE_MONEY, C_IDEN_RELA, C_DC_CODE, N_FEE_MONEY_D ");
			buff.append(" FROM T_D_AC_TRADE_IVT_FEE ");
			buff.append(" WHERE C_IDEN_RELA IN  ");
			buff.append(" (SELECT C_IDEN ");
			buff.append(" FROM T_D_AC_TRADE_IVT ");
			// The tree is walked downward from id: each next row has C_IDEN_SUB equal to the
			// previous C_IDEN. For rows A, B (sub A) and C (sub B), starting at A selects A, B and
			// C.
			buff
					.append(" START WITH C_IDEN = ? CONNECT BY PRIOR C_IDEN = C_IDEN_SUB)");
			String sql = buff.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			// Errors are rethrown, so the caller does not go on to the delete when this backup
			// copy failed.
			logger.log(ex.getMessage());
			throw new DataAccessException("保存撤销数据失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * 删除原交易数据
	 *
	 * @param id
	 * @param conn
	 */
	public void deleteRevokeDataById(String id, Connection conn) {
		PreparedStatement pst = null;
		try {
			// --删除被沉淀费用
			StringBuffer buffer = new StringBuffer();
			buffer
					.append(" DELETE FROM  T_D_AC_TRADE_IVT_FEE WHERE C_IDEN_RELA IN ");
			// This uses the same tree walk as the copy, so it removes exactly the rows that
			// insertRevokeData backed up.
			buffer
					.append(" (SELECT  C_IDEN FROM T_D_AC_TRADE_IVT START WITH C_IDEN = ? ");
			buffer
					.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");
			String sql = buffer.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			// The error is rethrown, so a failed delete stops the caller instead of leaving
			// half-moved fees unnoticed.
			throw new DataAccessException("删除失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * 保存解锁数据
	 *
	 * @param id
	 * @param conn
	 */
	public void insertUnRevokeData(String id, Connection conn) {
		PreparedStatement pst = null;
		try {
			// --将本次解锁时的费用数据插入到运营明细表中
			StringBuffer buff = new StringBuffer();
			buff.append(" INSERT INTO T_D_AC_TRADE_IVT_FEE ");
			buff.append(" (C_IDEN, ");
			buff.append(" C_FEE_CODE, ");
			buff.append(" N_FEE_MONEY, ");
			buff.append(" C_IDEN_RELA, ");
			buff.append(" C_DC_CODE, ");
			buff.append(" N_FEE_MONEY_D) ");
			buff.append(" SELECT C_IDEN, ");
			buff.append(" C_FEE_CODE, ");
			buff.append(" N_FEE_MONEY, ");
			buff.append(" C_IDEN_RELA, ");
			buff.append(" C_DC_CODE, ");
			buff.append(" N_FEE_MONEY_D ");
			buff.append(" FROM T_D_AC_TRADE_IVT_FEE_REV ");
			buff.append(" WHERE C_IDEN_RELA IN ");
			// This walks the other way, through C_IDEN_SUB links in the revoke table. Starting at
			// C in the same example yields C, then B, then A.
			buff.append(" (SELECT C_IDEN FROM T_D_AC_TRADE_IVT_REVOKE START WITH C_IDEN = ? CONNECT BY PRIOR C_IDEN_SUB = C_IDEN) ");

			String sql = buff.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			// If no row matches, zero rows are copied and no error is raised.
			pst.executeUpdate();
		} catch (Exception ex) {
			// Errors are rethrown, so the following delete of the backup rows does not run.
			logger.log(ex.getMessage());
			throw new DataAccessException("保存解锁数据失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * 删除原交易数据
	 *
	 * @param id
	 * @param conn
	 */
	public void deleteUnRevokeDataById(String id, Connection conn) {
		PreparedStatement pst = null;
		try {
			// --删除被解锁的费用数据，因为本次通过解锁的回退操作将这些费用数据重新解锁了，所以需要删除
			StringBuffer buffer = new StringBuffer();
			buffer.append(" DELETE FROM  T_D_AC_TRADE_IVT_FEE_REV WHERE C_IDEN_RELA IN ");
			// Runs after the copy-back so that the copy still finds its source rows.
			buffer.append(" (SELECT C_IDEN FROM T_D_AC_TRADE_IVT_REVOKE START WITH C_IDEN = ? CONNECT BY PRIOR C_IDEN_SUB = C_IDEN ) ");
			String sql = buffer.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("删除失败", ex);
		} finally {
			// Only the statement is closed here, because the connection belongs to the caller.
			closeStatementFinal(pst);
		}
	}

	/**
	 * Asks the fee builder for its revoke-fee query, passing paraNameList for the builder to use,
	 * and wraps any failure in a DataAccessException.
	 */
	protected String queryRevokeFeeSql(List<String> paraNameList) {
		String sql = null;
		try {
			sql = feeSqlBuilder.getQueryRevokeFeeSql(paraNameList);
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("获取查询语句失败", ex);
		}
		return sql;
	}

}
