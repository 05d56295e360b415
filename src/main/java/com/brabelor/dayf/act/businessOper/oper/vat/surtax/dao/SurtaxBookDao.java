/*
 * Reads, deletes, locks and inserts surtax book rows, and sums amortized amounts from the
 * T_R_FR_VAT_DK and T_R_FR_VAT_ZR tables. The queries built here choose between a live table and a
 * simulation table by asking the SurtaxBookSqlBuilder held in sqlbuilder whether simulate mode is
 * on, so isSimulate must be called before any query whose table choice matters. Most methods run
 * on the caller's Connection; updateLockInfo opens and releases its own. Query failures are logged
 * and rethrown as SQLException or BusinessException.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.surtax.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 计提附加税台账Dao
 */
public class SurtaxBookDao extends GeneralDao {
	public SurtaxBookDao(DbPool dbPool, SQLBuilder sqlbuilder) {
		super(dbPool, sqlbuilder);
	}

	/**
	 * The flag is stored on the shared builder, so it affects every later call on this DAO; the
	 * builder given to the constructor must be a SurtaxBookSqlBuilder or the cast throws
	 * ClassCastException.
	 */
	public void isSimulate(boolean isSimulate) {
		((SurtaxBookSqlBuilder) this.sqlbuilder).setSimulate(isSimulate);
	}

	/**
	 * 获取附加税小于核算日期，当前组合的最近一日附加税台账日期
	 * 
	 * @param portCode
	 * @param accDate
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public java.util.Date getLastBookDate(String portCode, java.util.Date accDate, Connection conn) throws Exception {
		// Stays null when the portfolio has no book row dated before accDate.
		java.util.Date lastBookDate = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuilder sBuilder = new StringBuilder();
			if (((SurtaxBookSqlBuilder) this.sqlbuilder).isSimulate()) {
				sBuilder.append(" SELECT D_BOOK_DATE FROM ").append(VocabularyConsts.T_R_FR_VAT_SURTAX_S);
			} else {
				sBuilder.append(" SELECT D_BOOK_DATE FROM ").append(SurtaxBookTableName.surtaxBook.toString());
			}
			sBuilder.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE < ? ");
			// Descending order puts the latest earlier date first, so only the first row is
			// needed; e.g. rows on the 1st, 3rd and 5th with accDate the 5th yield the 3rd.
			sBuilder.append(" ORDER BY D_BOOK_DATE DESC ");
			pst = conn.prepareStatement(sBuilder.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			// The break makes this read at most one row.
			while (rs.next()) {
				lastBookDate = rs.getDate("D_BOOK_DATE");
				break;
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			logger.log(new StringBuilder("\r\n取小于核算日期，当前组合的最近一日附加税台账日期报错！\r\n").append(e.getMessage()).toString());
			// The original exception is only logged; the thrown SQLException carries a fixed
			// message.
			throw new SQLException("取小于核算日期，当前组合的最近一日附加税台账日期报错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return lastBookDate;
	}

	/**
	 * 根据组合代码、开始日期、结束日期与税种代码取返回摊销金额
	 * 
	 * @param portCode
	 *            组合代码
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param taxType
	 *            税种代码
	 * @param conn
	 * @return 返回摊销金额
	 * @throws Exception
	 */
	public BigDecimal getVatDkBookMoneyByType(String portCode, Date startDate, Date endDate, String taxType, Connection conn) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Stays zero only if no row comes back; the NVL around SUM makes the query return 0 when
		// nothing matches.
		BigDecimal valBal = BigDecimal.ZERO;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT ");
			// A taxType containing _JZ ignores its exact value and sums, negated, every row whose
			// C_TAX_TYPE matches LIKE '%_JZ'; e.g. amounts 10 and 5 give -15. Any other taxType
			// matches C_TAX_TYPE exactly and keeps the sign.
			if (taxType.contains("_JZ")) {// 计奖金额汇总取负数
				sqlBuffer.append(" NVL(SUM(-1 * N_VAL_MONEY), 0) AS N_VAL_MONEY ");
				if (((SurtaxBookSqlBuilder) this.sqlbuilder).isSimulate()) {
					sqlBuffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_DK_S);
				} else {
					sqlBuffer.append(" FROM T_R_FR_VAT_DK ");
				}
				sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE BETWEEN ? AND ? ");
				sqlBuffer.append(" AND C_TAX_TYPE LIKE '%_JZ' ");
			} else {
				sqlBuffer.append(" NVL(SUM(N_VAL_MONEY), 0) AS N_VAL_MONEY ");
				if (((SurtaxBookSqlBuilder) this.sqlbuilder).isSimulate()) {
					sqlBuffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_DK_S);
				} else {
					sqlBuffer.append(" FROM T_R_FR_VAT_DK ");
				}
				sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE BETWEEN ? AND ? ");
				sqlBuffer.append(" AND C_TAX_TYPE = ? ");
			}
			// Both branches exclude rows whose C_SEC_CODE is '*'.
			sqlBuffer.append(" AND C_SEC_CODE <> '*' ");
			pst = conn.prepareStatement(sqlBuffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(startDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			// Only the exact-type branch has a fourth placeholder, so the binding must follow the
			// same _JZ test used when building the SQL.
			if (!taxType.contains("_JZ")) {// 以税种类型进行取数
				pst.setString(4, taxType);
			}
			rs = pst.executeQuery();
			// An aggregate without GROUP BY yields one row, so this keeps that single sum.
			while (rs.next()) {
				valBal = rs.getBigDecimal("N_VAL_MONEY");
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			logger.log(new StringBuilder("\r\n取小于核算日期，当前组合的最近一日附加税台账日期报错！\r\n").append(e.getMessage()).toString());
			throw new SQLException("取小于核算日期，当前组合的最近一日附加税台账日期报错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return valBal;
	}

	/**
	 * 根据组合代码、开始日期、结束日期与税种代码取返回摊销金额
	 * 
	 * @param portCode
	 *            组合代码
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param taxType
	 *            税种代码
	 * @param conn
	 * @return 返回摊销金额
	 * @throws Exception
	 */
	public BigDecimal getVatJRBookMoneyByType(String portCode, Date startDate, Date endDate, String taxType, Connection conn) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		BigDecimal valBal = BigDecimal.ZERO;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT ");
			// Same selection and sign rule as getVatDkBookMoneyByType, but reading T_R_FR_VAT_ZR
			// or its simulation table.
			if (taxType.contains("_JZ")) {// 计奖金额汇总取负数
				sqlBuffer.append(" NVL(SUM(-1* N_VAL_MONEY), 0) AS N_VAL_MONEY ");
				if (((SurtaxBookSqlBuilder) this.sqlbuilder).isSimulate()) {
					sqlBuffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S);
				} else {
					sqlBuffer.append(" FROM T_R_FR_VAT_ZR ");
				}
				sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE BETWEEN ? AND ? ");
				sqlBuffer.append(" AND C_TAX_TYPE LIKE '%_JZ' ");
			} else {
				sqlBuffer.append(" NVL(SUM(N_VAL_MONEY), 0) AS N_VAL_MONEY ");
				if (((SurtaxBookSqlBuilder) this.sqlbuilder).isSimulate()) {
					sqlBuffer.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S);
				} else {
					sqlBuffer.append(" FROM T_R_FR_VAT_ZR ");
				}
				sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE BETWEEN ? AND ? ");
				sqlBuffer.append(" AND C_TAX_TYPE = ? ");
			}
			sqlBuffer.append(" AND C_SEC_CODE <> '*' ");
			pst = conn.prepareStatement(sqlBuffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(startDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			// The fourth placeholder is bound only when the exact-type condition was appended.
			if (!taxType.contains("_JZ")) {// 以税种类型进行取数
				pst.setString(4, taxType);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				valBal = rs.getBigDecimal("N_VAL_MONEY");
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			logger.log(new StringBuilder("\r\n取小于核算日期，当前组合的最近一日附加税台账日期报错！\r\n").append(e.getMessage()).toString());
			throw new SQLException("取小于核算日期，当前组合的最近一日附加税台账日期报错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return valBal;
	}

	/**
	 * 删除指定组合、核算日期的附加税台账
	 * 
	 * @param port
	 * @param bookDate
	 * @param conn
	 * @throws Exception
	 */
	public int deleteSurtaxBook(String port, Date bookDate, Connection conn) throws Exception {
		// Removes every row for the portfolio on exactly bookDate and returns whatever
		// QueryRunner.update reports.
		String sql = null;
		if (((SurtaxBookSqlBuilder) this.sqlbuilder).isSimulate()) {
			sql = new StringBuilder(" DELETE FROM ").append(VocabularyConsts.T_R_FR_VAT_SURTAX_S).append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? ").toString();
		} else {
			sql = " DELETE FROM " + SurtaxBookTableName.surtaxBook.toString() + " WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? ";
		}
		// Values bind in order to C_PORT_CODE and D_BOOK_DATE; bookDate is passed as a
		// java.util.Date, leaving conversion to QueryRunner.
		Object[] params = { port, bookDate };
		return QueryRunner.update(conn, sql, params);
	}

	/**
	 * 解锁或锁定计提附加税台账数据
	 * 
	 * @param info
	 * @param lockState
	 * @throws Exception
	 */
	public void updateLockInfo(List<String> info, String lockState) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			// This method uses its own connection rather than a caller's, released in finally.
			conn = loadNewConnection();
			// Duplicate entries are dropped so each key is batched once; iteration order then
			// follows the HashMap, not the input list.
			Map<String, String> dataMap = removeRepeatData(info);
			StringBuffer sqlBuffer = new StringBuffer();
			if (((SurtaxBookSqlBuilder) this.sqlbuilder).isSimulate()) {
				sqlBuffer.append(" UPDATE ").append(VocabularyConsts.T_R_FR_VAT_SURTAX_S).append(" SET ");
			} else {
				sqlBuffer.append(" UPDATE ").append(SurtaxBookTableName.surtaxBook.toString()).append(" SET ");
			}
			sqlBuffer.append(" C_LOCK_STATUS = ?, ");
			sqlBuffer.append(" C_LOCK_TIME = ?, ");
			sqlBuffer.append(" C_LOCK_BY = ? ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? ");
			// Time and user are read once before the loop, so every row in the batch gets the same
			// lock time and locker.
			String lockTime = DateUtil.getNow("yyyyMMdd HH:mm:ss");
			String lockBy = ContextFactory.getContext().getUserCode();
			pstmt = conn.prepareStatement(sqlBuffer.toString());

			for (String keys : dataMap.keySet()) {
				// Each entry must be a portfolio code and a date string separated by a match of
				// the regex in VocabularyConsts.splitMarkEscape; an entry without a second part
				// throws ArrayIndexOutOfBoundsException, which is rethrown as BusinessException.
				String[] datas = keys.split(VocabularyConsts.splitMarkEscape);
				pstmt.setString(1, lockState);
				pstmt.setString(2, lockTime);
				pstmt.setString(3, lockBy);
				pstmt.setString(4, datas[0]);
				pstmt.setDate(5, DbFun.sqlDate(DateUtil.toDate(datas[1])));
				pstmt.addBatch();
			}

			// All lock updates are sent together as one batch after the loop.
			pstmt.executeBatch();
			pstmt.clearBatch();
		} catch (Exception ex) {
			throw new BusinessException("更新附加税台账锁定状态信息失败!" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 将获取到的数组进行去重（相同的只留一个）
	 * 
	 * @param list
	 * @return
	 */
	private Map<String, String> removeRepeatData(List<String> list) {
		// Key and value are the same string, so only the key set matters; identical strings
		// collapse into one entry.
		Map<String, String> map = new HashMap<String, String>();
		for (String data : list) {
			map.put(data, data);
		}
		return map;
	}

	/**
	 * 插入附加税台账
	 * 
	 * @param list
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public int insertBook(List<BasePojo> list, Connection conn) throws Exception {
		// The count is the number of ids returned by the inherited insert; a null or empty result
		// gives 0.
		List<String> idList = super.insert(list, conn);
		int count = 0;
		if (idList != null && !idList.isEmpty()) {
			count = idList.size();
		}
		return count;
	}
}
