/*
 * Builds SQL for the fair value table T_D_MP_SEC_FXF. Names are resolved through DBNameResolver
 * with SecFxfTableName and SecFxfColumnName. The list query and the count query both build their
 * conditions with setWhereSql, so both get the same conditions and placeholder order for one list
 * of bound values.
 */
package com.brabelor.data.mp.secfxf.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 证券公允价值（T_D_MP_SEC_FXF）SQL构造器
 */
public class SecFxfSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(SecFxfTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Enum valueOf is case-sensitive and throws IllegalArgumentException for a property name
		// that is not in SecFxfColumnName.
		return dbNameResolver.getColumnName(SecFxfColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(SecFxfTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(SecFxfTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_MP_SEC_FXF A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Rows sort by check state ascending, newest date first, then by securities code.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.D_DATE DESC, A.C_SEC_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_MP_SEC_FXF A ");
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
		// Names are compared ignoring case, and a name that matches no branch adds no condition
		// and no placeholder.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_SEC_CODE")) {
				buf.append(" A.C_SEC_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_SEC_CODE")) {
				buf.append(" A.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("D_DATE")) {
				// Date values are bound as yyyy-MM-dd strings and converted by to_date in the
				// database.
				buf.append(" A.D_DATE = to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_BEGIN")) {
				// D_BEGIN and D_END together give an inclusive range; e.g. [D_BEGIN, D_END]
				// appends two placeholders, bound as start then end.
				buf.append(" A.D_DATE >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_END")) {
				buf.append(" A.D_DATE <= to_date(?, 'yyyy-MM-dd') AND ");
			}
		}
		// Every branch ends its text with ' AND ', which delLastSplitMark is given to drop from
		// the end before the text is placed after WHERE.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
