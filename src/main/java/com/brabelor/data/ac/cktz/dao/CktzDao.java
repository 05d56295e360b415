package com.brabelor.data.ac.cktz.dao;

import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.remind.RemindInfo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 存款投资（T_D_AC_TRADE_DEP）: deposits and their sub rows (首期 CKTZ_SQ, 支取 CKTZ_ZQ, 到期
 * CKTZ_DQ ...), tied to their first-period row by C_IDEN_SUB.
 */
public class CktzDao extends GeneralDao {

	private CktzSqlBuilder cktzSqlBuilder = null;

	public CktzDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		cktzSqlBuilder = (CktzSqlBuilder) sqlBuilder;
	}

	/**
	 * The deposits for the tree view: the rows that match the conditions with their parent rows
	 * and all their sub rows.
	 */
	public List<BasePojo> queryTreeViewData(HashMap<String, Object> paraMap) {
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = cktzSqlBuilder.getTreeViewQuerySql(getParaName(paraMap));
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			if (sql.indexOf("?") > -1) {
				setPstmtValue(pst, paraMap, 1, conn);
			}
			rs = pst.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			while (rs.next()) {
				dataList.add(rsTools.ResultToBean(rs, Cktz.class));
			}
			return dataList;
		} catch (Exception ex) {
			throw new DataAccessException("查询存款投资数据失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * 存款余额: the money deposited less the money withdrawn of the deposit (C_IDEN_SUB, the
	 * first-period id, or C_IDEN of that row), up to D_TRADE (yyyy-MM-dd) when given, as text
	 * with two decimals.
	 */
	public String getBalanceData(HashMap<String, Object> paraMap) {
		Object sqId = paraMap.get("C_IDEN_SUB") != null ? paraMap.get("C_IDEN_SUB") : paraMap.get("C_IDEN");
		Object tradeDate = paraMap.get("D_TRADE");
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT SUM(CASE WHEN A.C_DV_TYPE_SUB = 'CKTZ_ZQ' THEN -A.N_TD_MONEY ELSE A.N_TD_MONEY END) AS N_MONEY ");
		buf.append(" FROM T_D_AC_TRADE_DEP A WHERE (A.C_IDEN = ? OR A.C_IDEN_SUB = ?) ");
		buf.append(" AND A.C_DV_TYPE_SUB IN ('CKTZ_SQ', 'CKTZ_ZQ') ");
		if (tradeDate != null) {
			buf.append(" AND A.D_TRADE <= to_date(?, 'yyyy-MM-dd') ");
		}
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, String.valueOf(sqId));
			pst.setString(2, String.valueOf(sqId));
			if (tradeDate != null) {
				pst.setString(3, String.valueOf(tradeDate));
			}
			rs = pst.executeQuery();
			BigDecimal money = BigDecimal.ZERO;
			if (rs.next() && rs.getBigDecimal("N_MONEY") != null) {
				money = rs.getBigDecimal("N_MONEY");
			}
			return money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception ex) {
			throw new DataAccessException("查询存款余额失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * 存单号重复性检查: "yes" when a deposit with the trade number exists, "no" otherwise (also
	 * when the check fails).
	 */
	public String checkTdNO(String tdNo) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(" SELECT C_IDEN FROM T_D_AC_TRADE_DEP WHERE C_TD_NO = ? ");
			pst.setString(1, tdNo);
			rs = pst.executeQuery();
			return rs.next() ? "yes" : "no";
		} catch (Exception ex) {
			logger.log("存单号重复性查询时失败!", ex);
			return "no";
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * The deposits tied to a task (T_D_NS_TT_REAL, C_IDEN_TASK) with the relation type.
	 */
	public List<BasePojo> queryDataConditionById(String id, String type) {
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(" SELECT A.* FROM T_D_AC_TRADE_DEP A WHERE A.C_IDEN IN "
					+ " (SELECT C_IDEN_AT FROM T_D_NS_TT_REAL WHERE C_RL_TYPE = ? AND C_IDEN_TASK = ?) ");
			pst.setString(1, type);
			pst.setString(2, id);
			rs = pst.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			while (rs.next()) {
				dataList.add(rsTools.ResultToBean(rs, Cktz.class));
			}
			return dataList;
		} catch (Exception ex) {
			throw new DataAccessException("根据关联表查询数据失败！" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * Removes the ties of a task with the relation type.
	 */
	public void deleteRealData(String cashId, String type) {
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(" DELETE FROM T_D_NS_TT_REAL WHERE C_IDEN_TASK = ? AND C_RL_TYPE = ? ");
			pst.setString(1, cashId);
			pst.setString(2, type);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log("删除任务交易关联时失败!", ex);
		} finally {
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * Ties each deposit of the list to the task with the relation type, in one transaction.
	 */
	public void insertRealData(List<BasePojo> pojoList, String cashId, String type) {
		Connection conn = null;
		PreparedStatement pst = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			bTrans = true;
			pst = conn.prepareStatement(" INSERT INTO T_D_NS_TT_REAL (C_IDEN, C_IDEN_TASK, C_IDEN_AT, C_RL_TYPE) "
					+ " VALUES (SEQU_D_NS_TT_REAL.NEXTVAL, ?, ?, ?) ");
			for (BasePojo pojo : pojoList) {
				pst.setString(1, cashId);
				pst.setString(2, pojo.getId());
				pst.setString(3, type);
				pst.executeUpdate();
			}
			conn.commit();
			conn.setAutoCommit(true);
			bTrans = false;
		} catch (Exception ex) {
			throw new DataAccessException("插入关联数据时失败!" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * The deposits that match the conditions (one per parameter name).
	 */
	public List<BasePojo> getCktzPojo(HashMap<String, Object> paraMap, BundleContextWrapper bundleContext) {
		return queryByCondition(paraMap, Cktz.class);
	}

	/**
	 * The audited deposits of sub type CKTZ_TYCF (同业存放) whose date column (D_SETT_FACT,
	 * D_SETT_DUE ...) falls between today and the given number of working days ahead.
	 */
	public List<RemindInfo> getRemindCktzs(String dateField, int days) {
		if (!dateField.matches("D_[A-Z_]+")) {
			throw new DataAccessException("日期字段无效：" + dateField);
		}
		return getRemind("CKTZ_TYCF", dateField, days);
	}

	/**
	 * The audited deposits of sub type CKTZ_CFTY (存放同业) due (D_SETT_DUE) between today and
	 * the given number of working days ahead.
	 */
	public List<RemindInfo> getRemindZJCFDQ(int days) {
		return getRemind("CKTZ_CFTY", "D_SETT_DUE", days);
	}

	private List<RemindInfo> getRemind(String typeSub, String dateField, int days) {
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" SELECT b.C_PORT_NAME,a.C_PORT_CODE,c.C_SEC_NAME,a.C_SEC_CODE,a.").append(dateField).append(" AS D_REMIND");
			sqlBuff.append(" FROM T_D_AC_TRADE_DEP a");
			sqlBuff.append(" LEFT JOIN T_P_AB_PORT b ON b.C_PORT_CODE = a.C_PORT_CODE");
			sqlBuff.append(" LEFT JOIN T_P_SV_SEC_BASE c ON c.C_SEC_CODE = a.C_SEC_CODE");
			sqlBuff.append(" WHERE a.N_CHECK_STATE = 1");
			sqlBuff.append(" AND a.C_DV_TYPE_SUB = ?");
			sqlBuff.append(" AND a.").append(dateField).append(" BETWEEN TRUNC(SYSDATE)");
			sqlBuff.append(" AND getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE FROM T_P_BI_HDAY_SUB hday");
			sqlBuff.append(" WHERE hday.C_HDAY_CODE = b.C_HDAY_CODE),SYSDATE, ?, 'W')");
			pst = conn.prepareStatement(sqlBuff.toString());
			pst.setString(1, typeSub);
			pst.setInt(2, days);
			rs = pst.executeQuery();
			while (rs.next()) {
				RemindInfo remindInfo = new RemindInfo();
				remindInfo.setPortCode(rs.getString("C_PORT_CODE"));
				remindInfo.setPortName(rs.getString("C_PORT_NAME"));
				remindInfo.setSecCode(rs.getString("C_SEC_CODE"));
				remindInfo.setSecName(rs.getString("C_SEC_NAME"));
				remindInfo.setDate(DateUtil.dateToString(rs.getDate("D_REMIND"), "yyyy-MM-dd"));
				list.add(remindInfo);
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * 年计息天数 of the deposit security (T_P_SV_SEC_BASE.C_DV_QUT_MOD, e.g. 360 or 365); 0 when the
	 * security or a numeric day count is not found.
	 */
	public int getYearDays(String secCode) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(" SELECT C_DV_QUT_MOD FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE = ? AND N_CHECK_STATE = 1 ");
			pst.setString(1, secCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				String mode = rs.getString("C_DV_QUT_MOD");
				if (mode != null && mode.trim().matches("\\d+")) {
					return Integer.parseInt(mode.trim());
				}
			}
			return 0;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * Deletes the sub rows of a deposit (C_IDEN_SUB = idSub); extraCond narrows them and must be
	 * a fixed condition of the form " AND C_DV_TYPE_SUB = 'CKTZ_ZQ'".
	 */
	public void deleteByIdSub(String idSub, String extraCond) throws Exception {
		Connection conn = null;
		try {
			conn = loadNewConnection();
			deleteByIdSub(idSub, extraCond, conn);
		} finally {
			releaseConnection(conn);
		}
	}

	/**
	 * Deletes the sub rows of a deposit on the caller's connection (no commit).
	 */
	public void deleteByIdSub(String idSub, String extraCond, Connection conn) throws Exception {
		String cond = extraCond == null ? "" : extraCond;
		if (!cond.trim().isEmpty() && !cond.matches("\\s*AND\\s+C_[A-Z_]+\\s*=\\s*'[A-Za-z0-9_]+'\\s*")) {
			throw new DataAccessException("删除条件无效：" + cond);
		}
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(" DELETE FROM T_D_AC_TRADE_DEP WHERE C_IDEN_SUB = ? " + cond);
			pst.setString(1, idSub);
			pst.executeUpdate();
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * Inserts the withdrawal (支取) rows of a deposit on the caller's connection (no commit).
	 */
	public void insertSqZqinfo(List<Cktz> cktzList, Connection conn) throws Exception {
		insert(cktzList, conn);
	}

	/**
	 * The deposits that match the conditions (one per parameter name).
	 */
	public List<BasePojo> queryCktzByCondition(HashMap<String, Object> paraMap) {
		return queryByCondition(paraMap, Cktz.class);
	}

	/**
	 * 闲置资产: the audited deposits (首期 rows) that match the conditions and are not yet due
	 * on the day D_DATE (yyyy-MM-dd) when given.
	 */
	public List<Cktz> queryIdleAssetDataList(HashMap<String, Object> paraMap) {
		List<Cktz> tradeList = new ArrayList<Cktz>();
		HashMap<String, Object> conditions = new HashMap<String, Object>(paraMap);
		Object day = conditions.remove("D_DATE");
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			List<String> paraNameList = getParaName(conditions);
			StringBuffer where = new StringBuffer();
			cktzSqlBuilder.appendWhereSql(where, paraNameList);
			StringBuffer buf = new StringBuffer(" SELECT A.* FROM T_D_AC_TRADE_DEP A WHERE A.N_CHECK_STATE = 1 AND A.C_DV_TYPE_SUB = 'CKTZ_SQ' ");
			if (where.length() > 0) {
				buf.append(" AND ").append(where);
			}
			if (day != null) {
				buf.append(" AND A.D_TRADE <= to_date(?, 'yyyy-MM-dd') AND A.D_SETT_DUE > to_date(?, 'yyyy-MM-dd') ");
			}
			buf.append(" ORDER BY A.C_PORT_CODE, A.D_TRADE ");
			conn = loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			int index = 1;
			for (String name : paraNameList) {
				if ("SearchAll".equals(name) || "SearchAudit".equals(name) || "SearchUnAudit".equals(name)) {
					continue;
				}
				index++;
			}
			setPstmtValue(pst, conditions, 1, conn);
			if (day != null) {
				pst.setString(index++, String.valueOf(day));
				pst.setString(index, String.valueOf(day));
			}
			rs = pst.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			while (rs.next()) {
				tradeList.add(rsTools.ResultToBeanGeneric(rs, Cktz.class));
			}
			return tradeList;
		} catch (Exception ex) {
			throw new DataAccessException("查询闲置资产数据失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
}
