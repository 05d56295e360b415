/*
 * Builds SQL over T_P_SV_SEC_BASE: condition-driven list and count queries plus fixed lookups with
 * positional parameters. Subclasses override only getSecVarPattern. Its value goes into a LIKE
 * filter placed before the clause SecBaseCondition builds, and the null returned here leaves
 * varieties unfiltered. The lookups ordered by D_AI_BEGIN DESC put the most recent qualifying row
 * first. All fixed lookups except getHDAmountBySecCodeSql and buildQuerySecSql keep only audited
 * rows.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 证券基本信息（T_P_SV_SEC_BASE）的SQL构造器。各证券品种的构造器继承本类，只改变品种条件
 * （getSecVarPattern）。
 */
public class SecBaseSqlBuilder implements SQLBuilder {

	/**
	 * 品种条件：证券品种代码（C_SEC_VAR_CODE）的 LIKE 模式；null 时不限品种
	 */
	protected String getSecVarPattern() {
		// The pattern is pasted into the SQL as a quoted literal, not bound, so it adds no
		// parameter and must not contain a quote.
		return null;
	}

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
		return dbNameResolver.getTableName(SecBaseTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf needs the exact constant name and throws IllegalArgumentException for any other.
		return dbNameResolver.getColumnName(SecBaseColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(SecBaseTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(SecBaseTableName.userInfo);
	}

	/**
	 * 本品种的证券，条件见 SecBaseCondition
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT a.* FROM T_P_SV_SEC_BASE a ");
		appendWhere(buf, paraNameList);
		buf.append(" ORDER BY a.N_CHECK_STATE ASC, a.C_SEC_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT COUNT(*) AS CNT FROM T_P_SV_SEC_BASE a ");
		appendWhere(buf, paraNameList);
		return buf.toString();
	}

	/**
	 * The variety filter carries no placeholder, so the bound values match SecBaseCondition's
	 * placeholders alone. With pattern ZQ% and condition text "x = ?" the result is " WHERE
	 * a.C_SEC_VAR_CODE LIKE 'ZQ%'  AND x = ?"; with no pattern and no conditions, no WHERE is
	 * added.
	 */
	private void appendWhere(StringBuffer buf, List<String> paraNameList) throws Exception {
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			new SecBaseCondition().setWhereSql(valueFieldbuf, paraNameList);
			String pattern = getSecVarPattern();
			if (pattern != null) {
				buf.append(" WHERE a.C_SEC_VAR_CODE LIKE '").append(pattern).append("' ");
				if (valueFieldbuf.length() > 0) {
					buf.append(" AND ").append(valueFieldbuf);
				}
			} else if (valueFieldbuf.length() > 0) {
				buf.append(" WHERE ").append(valueFieldbuf);
			}
		} finally {
			// append has already copied the text into buf, so clearing the scratch buffer here
			// loses nothing.
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
	}

	/**
	 * 证券的换断比例（N_AMOUNT_HD）；参数：证券代码
	 */
	public String getHDAmountBySecCodeSql() {
		return " SELECT a.N_AMOUNT_HD FROM T_P_SV_SEC_BASE a WHERE a.C_SEC_CODE = ? ";
	}

	/**
	 * 证券代码、市场下计息起始日不晚于指定日期的最近一条已审核证券；参数：证券代码、市场代码、日期
	 */
	public String buildQuerySql() {
		// Bound in order code, market, date; the first row is the latest security whose accrual
		// begins on or before that date.
		return " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.N_CHECK_STATE = 1 AND a.C_SEC_CODE = ? AND a.C_MKT_CODE = ? "
				+ " AND a.D_AI_BEGIN <= ? ORDER BY a.D_AI_BEGIN DESC ";
	}

	/**
	 * 同品种、同市场、同期限，计息起始日不晚于指定日期的最近一条已审核证券；
	 * 参数：证券品种、市场代码、期限、日期
	 */
	public String buildQueryByVarDurSql() {
		return " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.N_CHECK_STATE = 1 AND a.C_SEC_VAR_CODE = ? AND a.C_MKT_CODE = ? "
				+ " AND a.C_DV_VAR_DUR = ? AND a.D_AI_BEGIN <= ? ORDER BY a.D_AI_BEGIN DESC ";
	}

	/**
	 * 同市场、同期限，计息起始日不晚于指定日期（文本 yyyy/mm/dd）的最近一条已审核证券；
	 * 参数：市场代码、期限、日期文本
	 */
	public String buildQuerySecByLimitDays() {
		// The date is bound as text and converted with TO_DATE, so it must use the year/month/day
		// layout with slashes.
		return " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.N_CHECK_STATE = 1 AND a.C_MKT_CODE = ? AND a.C_DV_VAR_DUR = ? "
				+ " AND a.D_AI_BEGIN <= TO_DATE(?, 'yyyy/mm/dd') ORDER BY a.D_AI_BEGIN DESC ";
	}

	/**
	 * 证券的利率等信息；参数：证券代码
	 */
	public String buildQueryRateSql() {
		return " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.N_CHECK_STATE = 1 AND a.C_SEC_CODE = ? ";
	}

	/**
	 * 交易所代码对应的已审核证券；参数：交易所代码（C_SEC_MKT_CODE）
	 */
	public String buildQuerySecSqlARG() {
		return " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.N_CHECK_STATE = 1 AND a.C_SEC_MKT_CODE = ? ";
	}

	/**
	 * 证券代码对应的证券；参数：证券代码
	 */
	public String buildQuerySecSql() {
		return " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.C_SEC_CODE = ? ";
	}

	/**
	 * 证券名称对应的已审核证券；参数：证券名称
	 */
	public String buildQuerySecMktCodeSql() {
		return " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.N_CHECK_STATE = 1 AND a.C_SEC_NAME = ? ";
	}

	/**
	 * 期限对应的已审核证券；参数：期限
	 */
	public String buildQueryVarDurSql() {
		return " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.N_CHECK_STATE = 1 AND a.C_DV_VAR_DUR = ? ";
	}

	/**
	 * 本品种的已审核证券
	 */
	public String getSjsszqSql() {
		// With a null pattern this selects every audited security.
		String pattern = getSecVarPattern();
		return " SELECT a.* FROM T_P_SV_SEC_BASE a WHERE a.N_CHECK_STATE = 1 "
				+ (pattern == null ? "" : " AND a.C_SEC_VAR_CODE LIKE '" + pattern + "' ") + " ORDER BY a.C_SEC_CODE ";
	}
}
