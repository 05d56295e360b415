/*
 * Builds the read-side SQL over T_D_AI_ACT_VAL. A list of parameter names becomes one WHERE
 * fragment, and both the row query and its count use it. A list of query factors becomes a
 * separate condition fragment that is returned on its own. Each recognized name or kept factor
 * adds one ? placeholder, in list order, so the caller binds values in that same order. The
 * insert, update, delete and select builders return null.
 */
package com.brabelor.fina.vc.vch.dao;

import com.brabelor.fina.vc.vch.pojo.VchQueryFactor;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 凭证（核算数据 T_D_AI_ACT_VAL）SQL构建器。
 */
public class VchSqlBuilder implements SQLBuilder {

	private static final String TABLE = "T_D_AI_ACT_VAL";

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		// Both queries build the same fragment, so the count covers exactly the rows the listing
		// returns.
		StringBuffer where = new StringBuffer();
		setWhereSql(where, paraNameList);
		// WHERE is added only when a condition was produced. The ORDER BY keeps a voucher's rows
		// together under their port and accounting date.
		return " SELECT A.* FROM " + TABLE + " A " + (where.length() > 0 ? " WHERE " + where : "")
				+ " ORDER BY A.C_PORT_CODE, A.D_CHK_ACC, A.N_VCH_NUM, A.N_FL_NUM ";
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer where = new StringBuffer();
		setWhereSql(where, paraNameList);
		return " SELECT COUNT(*) AS CNT FROM " + TABLE + " A " + (where.length() > 0 ? " WHERE " + where : "");
	}

	/**
	 * Names are matched ignoring case. Unknown names add nothing, and a repeated name adds its
	 * clause twice.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String name : paraNameList) {
			if ("C_PORT_CODE".equalsIgnoreCase(name)) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if ("ARRAY_C_PORT_CODE".equalsIgnoreCase(name)) {
				// The whole array binds to one placeholder, and TABLE(?) turns it into rows for
				// the IN test.
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if ("D_CHK_ACC_START".equalsIgnoreCase(name)) {
				// The bound string must be in yyyy-MM-dd form, and both bounds are inclusive.
				buf.append(" A.D_CHK_ACC >= TO_DATE(?, 'yyyy-MM-dd') AND ");
			} else if ("D_CHK_ACC_END".equalsIgnoreCase(name)) {
				buf.append(" A.D_CHK_ACC <= TO_DATE(?, 'yyyy-MM-dd') AND ");
			} else if ("N_VCH_NUM".equalsIgnoreCase(name)) {
				buf.append(" A.N_VCH_NUM = ? AND ");
			} else if ("C_DVA_ITEM_CODE".equalsIgnoreCase(name)) {
				buf.append(" A.C_DVA_ITEM_CODE = ? AND ");
			}
		}
		// Every clause ends in " AND ", so a separator is left after the last one. When nothing
		// was appended, the call is skipped.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * 凭证的组合查询条件：每个条件为 连接方式（AND/OR）、是否取反、字段、关系（= <> > >= < <= LIKE IN）、值（以 ? 绑定）
	 */
	public String getFactorWhereSql(List<VchQueryFactor> factorList) {
		StringBuffer buf = new StringBuffer();
		if (factorList == null) {
			return "";
		}
		for (VchQueryFactor factor : factorList) {
			String field = factor.getC_FIELD_NAME();
			// A field that is not a plain identifier drops the whole factor, with no connector and
			// no placeholder.
			if (field == null || !field.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				continue;
			}
			String relation = factor.getC_RELATION() == null ? "=" : factor.getC_RELATION().trim().toUpperCase();
			// The relation is trimmed and upper-cased first, so "like" is accepted. Anything
			// outside the list falls back to "=".
			if (!relation.matches("=|<>|!=|>|>=|<|<=|LIKE|IN")) {
				relation = "=";
			}
			// The first kept factor's connector is ignored. Later ones use OR only for "OR" in any
			// case, else AND. Nothing groups the conditions, so SQL precedence makes AND bind
			// tighter than OR.
			if (buf.length() > 0) {
				buf.append("OR".equalsIgnoreCase(factor.getC_CONNECT_TYPE()) ? " OR " : " AND ");
			}
			buf.append("1".equals(factor.getC_IS_NOT()) || "true".equalsIgnoreCase(factor.getC_IS_NOT()) ? " NOT " : "");
			buf.append("(A.").append(field).append(" ").append(relation);
			// Example: (N_VCH_NUM, ">=") and then (OR, not "1", C_PORT_CODE, "in") give
			// "(A.N_VCH_NUM >= ?) OR  NOT (A.C_PORT_CODE IN (SELECT * FROM TABLE(?)))".
			buf.append("IN".equals(relation) ? " (SELECT * FROM TABLE(?)))" : " ?)");
		}
		return buf.toString();
	}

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
		return TABLE;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return TABLE;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return dbNameResolver.getColumnName(VchQueryColumnName.valueOf(name));
	}
}
