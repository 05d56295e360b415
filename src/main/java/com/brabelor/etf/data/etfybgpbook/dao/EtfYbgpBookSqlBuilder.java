/*
 * Builds the Oracle SQL text (dual, ROWNUM, CONNECT BY, DECODE) for EtfYbgpBookDao.
 * getBeginWorkDaySql gives the start date, getHeaderInfo the list of column dates, and
 * getDataListByCondition the amounts per security and trade date. The last two vary their filters
 * by a show-range code. Each query uses ? placeholders that the DAO binds in a fixed order, so
 * adding or moving one needs a matching change in the DAO.
 */
package com.brabelor.etf.data.etfybgpbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class EtfYbgpBookSqlBuilder implements SQLBuilder {

	/**
	 * The ten SQLBuilder hooks in this class all return null; only the three query methods below
	 * produce SQL.
	 */
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}

	/**
	 * 获取ETF应补股票余额表列头查询sql
	 * 
	 * @param showRange
	 *            查询显示范围
	 * @return
	 * @throws Exception
	 */
	public String getHeaderInfo(String showRange) throws Exception {
		StringBuffer buf = new StringBuffer();
		String sql = "";
		try {

			// Any non-empty code other than ETFYBGP_QB or ETFYBGP_NBPWC lists the dates with a
			// non-zero remaining amount for the port. Null, empty, ETFYBGP_QB and ETFYBGP_NBPWC
			// take the calendar branch instead.
			if (!StringUtil.IsNullOrEmpty(showRange) && !"ETFYBGP_QB".equals(showRange) && !"ETFYBGP_NBPWC".equals(showRange)) {
				buf.append(" SELECT DISTINCT rem.D_REM ");
				buf.append(" FROM T_R_FR_ETF_REM rem ");
				buf.append(" JOIN T_R_FR_ETF_MAIN m ");
				buf.append(" ON m.C_PORT_CODE = ? ");
				buf.append(" AND rem.C_RELA_NUM = m.C_RELA_NUM ");
				buf.append(" WHERE rem.N_REM_AMOUNT <> 0 ");

				// 现金替代
				if ("ETFYBGP_NWSS".equals(showRange)) {
					// ETFYBGP_NWSS also keeps only main rows with a non-zero N_REPL_AMOUNT.
					buf.append(" AND m.N_REPL_AMOUNT <> 0 ");
				}

				buf.append(" AND rem.D_REM BETWEEN ");
				buf.append(" ? AND ? ");
				buf.append(" ORDER BY rem.D_REM ");

			} else {

				// 默认显示查询日及之前共21个交易日
				buf.append(" SELECT sDate AS D_REM ");
				buf.append(" FROM (SELECT sDate ");
				// ROWNUM runs from 1 to 60, so sDate runs from the bound date minus 59 up to the
				// bound date itself; ROWNUM 60 gives the bound date plus 0.
				buf.append(" FROM (SELECT ? + ROWNUM - 60 AS sDate ");
				buf.append(" FROM dual ");
				buf.append(" CONNECT BY ROWNUM <= 60) ");
				// Removes the port calendar's holidays, but only those that fall between the start
				// date and the search date.
				buf.append(" WHERE sDate NOT IN ");
				buf.append(" (SELECT hday.D_HDAY ");
				buf.append(" FROM T_P_BI_HDAY_SUB hday ");
				buf.append(" JOIN T_P_AB_PORT port ");
				buf.append(" ON port.C_PORT_CODE = ? ");
				buf.append(" AND hday.C_HDAY_CODE = port.C_HDAY_CODE ");
				buf.append(" WHERE D_HDAY BETWEEN ");
				buf.append(" ? AND ?) ");
				// Sorting in descending order inside the subquery makes ROWNUM <= 21 keep the
				// latest 21 remaining days; the outer ORDER BY then puts them back in ascending
				// order.
				buf.append(" ORDER BY sDate DESC) ");
				buf.append(" WHERE ROWNUM <= 21 ");
				buf.append(" ORDER BY D_REM ");
			}
			sql = buf.toString();
		} catch (Exception ex) {
			throw new Exception("获取ETF应补股票余额表列头查询sql失败：" + ex.getMessage(), ex);
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
		return sql;
	}

	/**
	 * 获取ETF应补股票余额表数据查询sql
	 * 
	 * @param showRange
	 *            查询显示范围
	 * @return
	 * @throws Exception
	 */
	public String getDataListByCondition(String showRange) throws Exception {
		StringBuffer buf = new StringBuffer();
		String sql = "";
		try {
			buf.append(" SELECT a.C_SEC_CODE, b.C_SEC_NAME, a.N_SG_AMOUNT, a.N_SH_AMOUNT, a.D_trade ");
			buf.append(" FROM (SELECT m.C_SEC_CODE, ");
			// DECODE splits each remaining amount by N_WAY: 1 adds to N_SG_AMOUNT, -1 adds to
			// N_SH_AMOUNT, and any other value adds to neither.
			buf.append(" SUM(DECODE(m.N_WAY, 1, rem.N_REM_AMOUNT, 0)) AS N_SG_AMOUNT, ");
			buf.append(" SUM(DECODE(m.N_WAY, -1, rem.N_REM_AMOUNT, 0)) AS N_SH_AMOUNT, ");
			buf.append(" m.D_trade ");
			buf.append(" FROM T_R_FR_ETF_REM rem ");
			buf.append(" JOIN T_R_FR_ETF_MAIN m ");
			buf.append(" ON m.C_PORT_CODE = ? ");
			// Only main rows whose C_SH_ACC_CODE is '*' are summed.
			buf.append(" AND m.C_SH_ACC_CODE = '*' ");
			buf.append(" AND rem.C_RELA_NUM = m.C_RELA_NUM ");
			buf.append(" WHERE m.D_trade BETWEEN ");
			buf.append(" ? AND ? ");
			// The three placeholders take the start date, the search date and the search date
			// again, in that order.
			buf.append(" and rem.d_rem= ? ");

			// 显示应补余额
			if ("ETFYBGP_XSYYE".equals(showRange) || "ETFYBGP_NBPWC".equals(showRange)) {
				// ETFYBGP_XSYYE and ETFYBGP_NBPWC drop rows whose remaining amount is zero; other
				// codes keep them.
				buf.append(" AND rem.N_REM_AMOUNT <> 0 ");
			}
			// 现金替代
			if ("ETFYBGP_NWSS".equals(showRange)) {
				buf.append(" AND m.N_REPL_AMOUNT <> 0 ");
			}

			// Produces one row per security and trade date, which becomes one date column per
			// security in the DAO.
			buf.append(" GROUP BY m.C_SEC_CODE, m.D_trade) a ");
			// The LEFT JOIN keeps securities that have no base row with N_CHECK_STATE 1; their
			// C_SEC_NAME comes back null.
			buf.append(" LEFT JOIN T_P_SV_SEC_BASE b ");
			buf.append(" ON b.N_CHECK_STATE = 1 ");
			buf.append(" AND a.C_SEC_CODE = b.C_SEC_CODE ");
			// The DAO's grouping loop relies on this ordering to find rows of the same code next
			// to each other.
			buf.append(" ORDER BY a.C_SEC_CODE, a.D_trade ");

			sql = buf.toString();
		} catch (Exception ex) {
			throw new Exception("获取ETF应补股票余额数据查询sql失败：" + ex.getMessage(), ex);
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
		return sql;
	}

	/**
	 * 获取查询日期20个交易日前日期
	 */
	public String getBeginWorkDaySql() throws Exception {
		StringBuffer buf = new StringBuffer();
		String sql = "";
		try {
			// Passes the port's calendar code, the bound date, -20 and 'W' to the database
			// function getDay_HDay; the DAO reads the single selected value as the start date.
			buf.append(" select getDay_HDay((SELECT DISTINCT hday.C_HDAY_CODE ");
			buf.append(" FROM T_P_BI_HDAY_SUB hday ");
			buf.append(" JOIN T_P_AB_PORT port ");
			buf.append(" ON port.C_PORT_CODE = ? ");
			buf.append(" AND hday.C_HDAY_CODE = port.C_HDAY_CODE), ");
			buf.append(" ?, ");
			buf.append(" -20, ");
			buf.append(" 'W') from dual ");

			sql = buf.toString();
		} catch (Exception ex) {
			throw new Exception("获取查询递推日期sql失败：" + ex.getMessage(), ex);
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
		return sql;
	}

}
