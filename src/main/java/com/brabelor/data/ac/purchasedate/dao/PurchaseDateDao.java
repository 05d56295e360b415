/*
 * Reads and writes purchase-date rows that hang off a parent trade through C_IDEN_RELA, with SQL
 * mostly taken from the PurchaseDateSqlBuilder held by the DAO. Methods without a Connection
 * parameter open their own connection and release it in finally; methods that take one use the
 * caller's connection and close only their own statements and result sets. getModifyDate builds on
 * getOrigDate, and updateByRelaId clears a parent's child rows before inserting the new ones.
 */
package com.brabelor.data.ac.purchasedate.dao;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.purchasedate.PurchaseDate;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseDateDao extends GeneralDao {

	private PurchaseDateSqlBuilder purchaseDateSqlBuilder = null;

	public PurchaseDateDao(DbPool dataSource, SQLBuilder sqlBuilder) {
		super(dataSource, sqlBuilder);
		// The builder passed to the superclass must be a PurchaseDateSqlBuilder, or this cast
		// throws ClassCastException when the DAO is constructed.
		purchaseDateSqlBuilder = (PurchaseDateSqlBuilder) sqlBuilder;
	}

	// 删除
	public <T extends BasePojo> void deleteByRelaId(List<T> pojoList)
			throws DataAccessException {
		PreparedStatement pst1 = null;
		Connection conn = null;
		try {
			conn = loadNewConnection();
			String sql = purchaseDateSqlBuilder.getDeleteByRelaIdSql();
			pst1 = conn.prepareStatement(sql);
			// One prepared delete is reused for every pojo, with only its single parameter
			// rebound, so the list is handled one id at a time.
			for (int i = 0; i < pojoList.size(); i++) {
				T basePojo = pojoList.get(i);
				String value = basePojo.getId();
				// A null id stops the loop, but deletes already run for earlier ids in the list
				// are not undone here; the exception is wrapped by the catch below.
				if (value == null)
					throw new InvalidParametersException("id不能为空");
				pst1.setString(1, value);
				pst1.executeUpdate();
			}

		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst1);
			releaseConnection(conn);
		}
	}

	// 编辑
	public <T extends BasePojo> void updateByRelaId(List<T> pojoList)
			throws DataAccessException {
		PreparedStatement pst1 = null;
		Connection conn = null;
		try {
			conn = loadNewConnection();
			// Deliberately runs the delete-by-relation SQL first, so each parent's old child rows
			// are removed before its new list is inserted.
			String sql = purchaseDateSqlBuilder.getDeleteByRelaIdSql();
			pst1 = conn.prepareStatement(sql);
			for (int i = 0; i < pojoList.size(); i++) {
				// Each element must be an EtfMainTrade; any other BasePojo fails this cast and
				// surfaces as DataAccessException.
				EtfMainTrade basePojo = (EtfMainTrade) pojoList.get(i);
				String value = basePojo.getId();
				if (value == null)
					throw new InvalidParametersException("id不能为空");
				pst1.setString(1, value);
				pst1.executeUpdate();
				List<PurchaseDate> purchaseDateList = basePojo
						.getPurchaseDateList();
				// A null child list just leaves the parent with no rows after the delete; an empty
				// list is passed on to insert.
				if (purchaseDateList!=null) {
					for (PurchaseDate purchaseDate : purchaseDateList) {
						// Links each child to its parent id before insert, overwriting whatever
						// relation id it carried.
						purchaseDate.setC_IDEN_RELA(value);
					}
					// Inserts on the same connection as the delete, so both steps go through one
					// connection.
					super.insert(purchaseDateList, conn);
				}
			}
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst1);
			releaseConnection(conn);
		}
	}

	public String getOrigDate(String id,String hgDate) {
		String origDate = null;
		PreparedStatement pst = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			String sql = purchaseDateSqlBuilder.getDodifyDateByRelaIdSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			rs = pst.executeQuery();

			// If several rows match, the last one read wins.
			while (rs.next()) {
				origDate = rs.getString("d_gh_modify");
			}
			// No matching row, or a null or empty stored date, falls back to hgDate, so the
			// caller's date is returned unchanged in that case.
			if (StringUtil.IsNullOrEmpty(origDate)) {
				origDate = hgDate;
			}
			return origDate;
		} catch (Exception ex) {
			throw new DataAccessException("操作失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}

	}

	/**
	 * Takes the stored date or hgDate, and if it falls on a holiday of the market's calendar,
	 * moves it to a working day with step 1 and type "DATETYPE_WORK", then formats it back to a
	 * string.
	 */
	public String getModifyDate(String id,String hgDate,String marketCode) {
		try {
			String origDate = getOrigDate(id,hgDate);
			Date modifyDate = null;
			// When both stored date and hgDate are empty, modifyDate stays null and is still
			// passed to the holiday check.
			if (!StringUtil.IsNullOrEmpty(origDate)) {
				modifyDate = YssFun.toDate(origDate);
			}
			String holCode = HolidaysAide.getHolidaysCode(marketCode);
			if (HolidaysAide.isHoliday(modifyDate, holCode)) {
				modifyDate = HolidaysAide
						.getTargetDateOnHoliday(modifyDate,
								holCode, 1,
								"DATETYPE_WORK");
			}
			return YssFun.formatDate(modifyDate);
		} catch (YssException ex) {
			throw new DataAccessException("操作失败：" + ex.getMessage(), ex);
		}
	}

	/**
	 * Logs the builder's failure message before rethrowing it wrapped.
	 */
	protected String queryRevokeDataSql(List<String> paraNameList) {
		try {
			String sql = null;
			sql = purchaseDateSqlBuilder.getQueryRevokeConditionSql(paraNameList);
			return sql;
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("获取查询语句失败", ex);
		}
	}

	/**
	 * Runs on the caller's connection with the id as the only parameter; only the statement is
	 * closed here.
	 */
	public void insertRevokeData(String id, Connection conn) {
		String sql = purchaseDateSqlBuilder.getInsertRevokeSql();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("插入数据失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * Same pattern as insertRevokeData but with the un-revoke SQL.
	 */
	public void insertUnRevokeData(String id, Connection conn) {
		String sql = purchaseDateSqlBuilder.getInsertUnRevokeSql();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("插入数据失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * Uses an Oracle hierarchical query: starting from the row whose C_IDEN is id, each next row's
	 * C_IDEN_SUB equals the prior row's C_IDEN, and every purchase-date row linked to any row in
	 * that chain is deleted.
	 */
	public void deleteRevokeDataById(String id, Connection conn) {
		PreparedStatement pst = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" DELETE FROM T_D_AC_TRADE_GH_DATE ");
			buffer.append(" WHERE C_IDEN_RELA IN (SELECT C_IDEN ");
			buffer.append(" FROM T_D_AC_TRADE_IVT ");
			buffer.append(" START WITH C_IDEN = ? ");
			buffer.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");
			String sql = buffer.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("删除数据失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}

	public void deleteUnRevokeDataById(String id, Connection conn) {
		PreparedStatement pst = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" DELETE FROM T_D_AC_TRADE_GH_DATE_REV ");
			buffer.append(" WHERE C_IDEN_RELA IN (SELECT C_IDEN ");
			buffer.append(" FROM T_D_AC_TRADE_IVT_REVOKE ");
			buffer.append(" START WITH C_IDEN= ? ");
			// The walk runs the other way from deleteRevokeDataById: each next row's C_IDEN equals
			// the prior row's C_IDEN_SUB.
			buffer.append(" CONNECT BY PRIOR C_IDEN_SUB = C_IDEN) ");
			String sql = buffer.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("删除数据失败", ex);
		} finally {
			closeStatementFinal(pst);
		}
	}

	public String getGhProfit(String id) {
		String inCome = null;
		PreparedStatement pst = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			String sql = purchaseDateSqlBuilder.getGhProfitSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			rs = pst.executeQuery();

			// Returns the value of the last matching row, or null when nothing matches.
			while (rs.next()) {
				inCome = rs.getString("N_GH_PROFIT");
			}
			return inCome;
		} catch (Exception ex) {
			throw new DataAccessException("操作失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}

	}

	/**
	 * Returns an empty list, not null, when no rows match.
	 */
	public List<EtfMainTrade> getDetailData(String id, Connection conn) {
		List<EtfMainTrade> detailList = new ArrayList<EtfMainTrade>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = purchaseDateSqlBuilder.getDetailDataSql();
			pst = conn.prepareStatement(sql);
			// The query has two placeholders and both receive the same id.
			pst.setString(1, id);
			pst.setString(2, id);
			rs = pst.executeQuery();
			while (rs.next()) {
				EtfMainTrade trade = new EtfMainTrade();

				// D_TRADE is turned into a "yyyy-MM-dd" string; the numeric columns are read as
				// strings without conversion.
				trade.setD_TRADE(YssFun.formatDate(rs.getDate("D_TRADE"),
						"yyyy-MM-dd"));
				trade.setN_TD_AMOUNT(rs.getString("N_TD_AMOUNT"));
				trade.setN_TD_PRICE(rs.getString("N_TD_PRICE"));
				trade.setN_TD_MONEY(rs.getString("N_TD_MONEY"));
				trade.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				trade.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				trade.setN_INCOME(rs.getString("N_INCOME"));
				detailList.add(trade);
			}
			return detailList;
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("查询明细数据失败", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
	}

	public Date getTradeDate(String id, Connection conn) {
		Date tradeDate = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = purchaseDateSqlBuilder.getTradeDateSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			rs = pst.executeQuery();
			// Last row wins; null when the id has no row.
			while (rs.next()) {
				tradeDate = rs.getDate("D_TRADE");
			}
			return tradeDate;
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("获取回购交易数据对应的成交日期失败", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}

	}

	public EtfMainTrade getTradeDqData(String id, Connection conn) {
		EtfMainTrade dqData = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = purchaseDateSqlBuilder.getTradeDqDataSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			rs = pst.executeQuery();
			// A new object is built per row, so with several rows only the last is returned, and
			// null when none match.
			while (rs.next()) {
				dqData = new EtfMainTrade();
				dqData.setId(rs.getString("C_IDEN"));
				// Both settlement dates are stored as "yyyy-MM-dd" strings.
				dqData.setD_SETT_DUE(YssFun.formatDate(
						rs.getDate("D_SETT_DUE"),
						"yyyy-MM-dd"));
				dqData.setD_SETT_FACT(YssFun.formatDate(
						rs.getDate("D_SETT_FACT"),
						"yyyy-MM-dd"));
				dqData.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				dqData.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				dqData.setC_DT_CODE(rs.getString("C_DT_CODE"));
				dqData.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE"));
				dqData.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				dqData.setC_SH_ACC_CODE(rs.getString("C_SH_ACC_CODE"));
				dqData.setN_TD_MONEY(rs.getString("N_TD_MONEY"));
				dqData.setN_SETT_MONEY_DUE(rs.getString("N_SETT_MONEY_DUE"));
			}
			return dqData;
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("获取回购交易数据对应的成交日期失败", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}

	}

}
