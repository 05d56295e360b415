/*
 * Produces SQL text for VAT provision settings in VATProvisionTableName.userInfo. Besides the
 * resolver-based names and the list and count queries, it supplies the fixed statements that
 * VATProvisionDao runs. The placeholder count and order in each fixed statement must match what
 * the DAO binds.
 */
package com.brabelor.para.ao.vatProvision.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class VATProvisionBuilder implements SQLBuilder {

	@Override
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

	@Override
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(VATProvisionTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		return dbNameResolver.getColumnName(VATProvisionColumnName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(VATProvisionTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(VATProvisionTableName.userInfo);
	}

	/**
	 * 通过查询条件来获取相应的sql语句
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		// VATProvisionTableName's toString yields the physical table name, so the constant can be
		// appended as it is.
		buf.append(" SELECT A.* FROM ").append(VATProvisionTableName.userInfo).append(" A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ");
		return buf.toString();
	}

	/**
	 * 获取查询条件下记录个数的sql语句
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM ").append(VATProvisionTableName.userInfo).append(" A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * One placeholder per condition name, in the order of paraNameList (the order the DAO binds
	 * them): ARRAY_X binds a list, X_BEGIN / X_END bound a date column, any other name is an equal
	 * match on that column. The search type (SearchAll, SearchAudit, SearchUnAudit) adds the
	 * check-state clause and no placeholder.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) throws Exception {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String name : paraNameList) {
			// This check runs before the name rule, so a search-type entry never reaches the
			// character test or the column mapping.
			if (name.startsWith("Search")) {
				continue;
			}
			if (!name.matches("[A-Za-z0-9_]+")) {
				throw new Exception("查询条件名不合法：" + name);
			}
			String upper = name.toUpperCase();
			if (upper.startsWith("ARRAY_")) {
				buf.append(" A.").append(upper.substring(6)).append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (upper.startsWith("D_") && upper.endsWith("_BEGIN") && upper.length() > 8) {
				// For example, d_END_BEGIN uppercases to D_END_BEGIN (11 chars), passes length > 8
				// and becomes A.D_END >= ?.
				buf.append(" A.").append(upper.substring(0, upper.length() - 6)).append(" >= ? AND ");
			} else if (upper.startsWith("D_") && upper.endsWith("_END") && upper.length() > 6) {
				buf.append(" A.").append(upper.substring(0, upper.length() - 4)).append(" <= ? AND ");
			} else {
				buf.append(" A.").append(upper).append(" = ? AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * 参数：组合代码
	 */
	public String getVATBaseRelaInfoSql() {
		// The link table ties a setting to ports through B.C_PORT_IDEN = A.C_IDEN. Only rows with
		// state 1 qualify, sorted newest D_BEGIN first, and that first row is the one queryOne
		// keeps.
		return " SELECT A.* FROM " + VATProvisionTableName.userInfo + " A WHERE A.N_CHECK_STATE = 1 AND EXISTS "
				+ " (SELECT 1 FROM T_P_AO_VAT_PORT B WHERE B.C_PORT_IDEN = A.C_IDEN AND B.C_PORT_CODE = ?) ORDER BY A.D_BEGIN DESC ";
	}

	/**
	 * 参数：设置ID
	 */
	public String getVATInfoSql() {
		return " SELECT A.* FROM " + VATProvisionTableName.userInfo + " A WHERE A.C_IDEN = ? ";
	}

	/**
	 * 参数：税种、纳税人、日期、日期
	 */
	public String getVatBaseInfoSql() {
		// A row is in effect when D_BEGIN <= day <= D_END, with both ends inclusive. The DAO binds
		// the same day to both placeholders, and when several rows match, the latest start comes
		// first.
		return " SELECT A.* FROM " + VATProvisionTableName.userInfo + " A WHERE A.N_CHECK_STATE = 1 "
				+ " AND A.C_TAX_CODE = ? AND A.C_TAX_CONSIGNER = ? AND A.D_BEGIN <= ? AND A.D_END >= ? ORDER BY A.D_BEGIN DESC ";
	}

	/**
	 * 参数：设置ID
	 */
	public String getAssetOrderInfoSql() {
		return " SELECT * FROM T_P_AO_VAT_ASSETORDER WHERE C_ASSET_IDEN = ? ORDER BY C_IDEN ";
	}

	/**
	 * 参数：税种、纳税人、本条ID、截止日期、开始日期
	 */
	public String getCheckTimePeriodSql() {
		// Periods [b1,e1] and [b2,e2] overlap when b1 <= e2 and e1 >= b2, so placeholder 4 takes
		// the record's end and placeholder 5 its begin. For example, stored days 10 to 20 against
		// new days 20 to 25 give 10 <= 25 and 20 >= 20, an overlap, because touching ends count.
		// C_IDEN <> ? leaves out the record itself, and rows with a negative check state are
		// ignored.
		return " SELECT 1 FROM " + VATProvisionTableName.userInfo + " A WHERE A.C_TAX_CODE = ? AND A.C_TAX_CONSIGNER = ? "
				+ " AND A.C_IDEN <> ? AND A.N_CHECK_STATE >= 0 AND A.D_BEGIN <= ? AND A.D_END >= ? ";
	}

	/**
	 * 参数：税种、纳税人
	 */
	public String getPortInfoSql() {
		// DISTINCT lists a port once even when several settings for the pair link to it. No
		// check-state filter applies here.
		return " SELECT DISTINCT B.C_PORT_CODE FROM T_P_AO_VAT_PORT B JOIN " + VATProvisionTableName.userInfo
				+ " A ON B.C_PORT_IDEN = A.C_IDEN WHERE A.C_TAX_CODE = ? AND A.C_TAX_CONSIGNER = ? ORDER BY B.C_PORT_CODE ";
	}
}
