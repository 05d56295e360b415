/*
 * Builds the SQL for filtered lookups of index quotes in T_D_MP_INDEX. The list query and the
 * count query run the private WHERE builder on the same parameter name list, so their placeholders
 * line up and one bind routine can serve both. Column names are resolved through SecMktColumnName,
 * while the table and recycle table names come from IndexMpTableName.
 */
package com.brabelor.data.mp.indexmp.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import com.brabelor.data.mp.secmkt.dao.SecMktColumnName;

import java.util.List;

/**
 * 指数行情（T_D_MP_INDEX）SQL构造器；行情行读入 SecMkt，列名同证券行情（SecMktColumnName）
 */
public class IndexMpSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(IndexMpTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return dbNameResolver.getColumnName(SecMktColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// The recycle table is resolved from its own enum constant, not through getLogTableName.
		return dbNameResolver.getTableName(IndexMpTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(IndexMpTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_MP_INDEX A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Rows sort by check state ascending, then by quote date with the newest first, then by
		// security code.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.D_MKT DESC, A.C_SEC_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_MP_INDEX A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加，未列出的条件名不加条件
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		// The check-state fragment from SqlUtil is written before the per-name clauses, so any
		// placeholders it adds come before theirs.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_SEC_CODE")) {
				buf.append(" A.C_SEC_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_SEC_CODE")) {
				// ARRAY_C_SEC_CODE binds one array value and matches any code in it through
				// TABLE(?), so a whole list of codes takes a single placeholder.
				buf.append(" A.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("C_MKT_CLS")) {
				buf.append(" A.C_MKT_CLS = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("D_BEGIN")) {
				// D_BEGIN and D_END take text in yyyy-MM-dd form, not Date objects, and both
				// bounds are inclusive.
				buf.append(" A.D_MKT >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_END")) {
				buf.append(" A.D_MKT <= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("C_DV_PLAT")) {
				buf.append(" A.C_DV_PLAT = ? AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
