/*
 * Builds query SQL for the subject-mapping table. The table, recycle table, log sequence and
 * property-to-column lookups go through DBNameResolver with YmrsTableName and YmrsColunmName. The
 * row query and the count query share setWhereSql, so both use the same filter. setWhereSql turns
 * an ordered list of condition names into AND-joined predicates, and parameters must be bound in
 * that order.
 */
package com.brabelor.data.ymrskmys.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 一码日删科目映射（T_D_YMRS_KM）SQL构造器
 */
public class YmrsSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(YmrsTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Property names must equal a YmrsColunmName constant exactly; any other name makes
		// Enum.valueOf throw IllegalArgumentException.
		return dbNameResolver.getColumnName(YmrsColunmName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(YmrsTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(YmrsTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_YMRS_KM A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Sorts by check state ascending, then by portfolio and subject code.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_PORT_CODE, A.C_KM_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_YMRS_KM A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加，未列出的条件名不加条件
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// Names match case-insensitively, and unknown names are skipped. For example,
		// ["C_GROUP_ID", "N_BX_TAG"] needs the group id bound before the tag.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("C_KM_CODE")) {
				// No wildcard is added here, so the bound value carries any % itself. A value
				// without wildcards behaves like an equality test.
				buf.append(" A.C_KM_CODE LIKE ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_ZZKM")) {
				buf.append(" A.C_ZZKM LIKE ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_GROUP_ID")) {
				buf.append(" A.C_GROUP_ID = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("N_BX_TAG")) {
				buf.append(" A.N_BX_TAG = ? AND ");
			}
		}
		// Each predicate ends with " AND "; delLastSplitMark is given that separator, and the call
		// is skipped when no predicate was appended.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
