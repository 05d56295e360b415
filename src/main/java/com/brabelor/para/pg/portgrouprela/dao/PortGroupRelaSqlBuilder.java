/*
 * Builds SQL for the group-to-port relation table, joined on C_GROUP_CODE to T_P_AB_GROUP to get
 * the group name. Besides the framework query and count, which share setWhereSql so one binding
 * fits both, it builds several other statements. These are a delete by an array of port codes, a
 * group query that reads either relations or groups, a parameterless group list, and the relations
 * of an array of port codes. Callers bind the placeholders, and the build*Sql methods return null.
 */
package com.brabelor.para.pg.portgrouprela.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class PortGroupRelaSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(PortGroupRelaTableName.clIndex);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		return dbNameResolver.getColumnName(PortGroupRelaColumnName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(PortGroupRelaTableName.clIndex);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(PortGroupRelaTableName.clIndex);
	}

	/**
	 * 通过查询条件来获取相应的sql语句
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		// The LEFT JOIN keeps relation rows whose group code has no group row; for those rows
		// C_GROUP_NAME is null.
		buf.append(" SELECT A.*, G.C_GROUP_NAME FROM ").append(PortGroupRelaTableName.clIndex).append(" A ");
		buf.append(" LEFT JOIN T_P_AB_GROUP G ON G.C_GROUP_CODE = A.C_GROUP_CODE ");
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
		// The count needs no join, because every condition is on alias A.
		buf.append(" SELECT COUNT(*) AS CNT FROM ").append(PortGroupRelaTableName.clIndex).append(" A ");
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
	 * 按组合代码（数组参数）删除群组关联
	 */
	public String getDeleteByPortCodesSql() {
		// Binds one array of port codes and removes all relations for those ports, whatever their
		// check state.
		return " DELETE FROM " + PortGroupRelaTableName.clIndex + " WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ";
	}

	/**
	 * 群组查询：N_CHECK_STATE 以外的每个条件一个占位符，顺序同条件名。
	 * 有组合条件（C_PORT_CODE、ARRAY_C_PORT_CODE）时读组合的群组关联（复制组合的群组），否则读群组
	 */
	public String getQueryGroup(List<String> paraNameList) throws Exception {
		// Example: [C_PORT_CODE, C_GROUP_NAME] reads relations with R.C_PORT_CODE = ? AND
		// G.C_GROUP_NAME = ?, while [C_GROUP_CODE] reads groups with G.C_GROUP_CODE = ?.
		boolean byPort = paraNameList.contains("C_PORT_CODE") || paraNameList.contains("ARRAY_C_PORT_CODE");
		StringBuffer buf = new StringBuffer();
		StringBuffer where = new StringBuffer();
		where.append(SqlUtil.getCheckStateClause(paraNameList, byPort ? "R" : "G"));
		for (String name : paraNameList) {
			// N_CHECK_STATE and Search names get no placeholder, so their values must be left out
			// of the binding.
			if ("N_CHECK_STATE".equals(name) || name.startsWith("Search")) {
				continue;
			}
			if (!name.matches("[A-Za-z0-9_]+")) {
				throw new Exception("查询条件名不合法：" + name);
			}
			// Unlike setWhereSql, names are used as given, without upper-casing, and the ARRAY_
			// prefix is the only one recognised.
			String column = name.startsWith("ARRAY_") ? name.substring(6) : name;
			// Group name and description exist only on the group table, so they stay on alias G
			// even in relation mode.
			String alias = byPort && !"C_GROUP_NAME".equals(column) && !"C_DESC".equals(column) ? " R." : " G.";
			if (name.startsWith("ARRAY_")) {
				where.append(alias).append(column).append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else {
				where.append(alias).append(column).append(" = ? AND ");
			}
		}
		// Drops the trailing AND. An empty where buffer leaves the statement without a WHERE.
		if (where.length() > 0) {
			StringUtil.delLastSplitMark(where, " AND ");
		}
		if (byPort) {
			buf.append(" SELECT R.C_IDEN, R.C_GROUP_CODE, G.C_GROUP_NAME, R.C_PORT_CODE, R.N_CHECK_STATE, ");
			buf.append(" R.C_UPDATE_BY, R.C_UPDATE_TIME, R.C_CHECK_BY, R.C_CHECK_TIME ");
			buf.append(" FROM ").append(PortGroupRelaTableName.clIndex).append(" R ");
			buf.append(" LEFT JOIN T_P_AB_GROUP G ON G.C_GROUP_CODE = R.C_GROUP_CODE ");
		} else {
			// A blank C_PORT_CODE gives group rows the same column list as the relation branch.
			buf.append(" SELECT G.C_IDEN, G.C_GROUP_CODE, G.C_GROUP_NAME, ' ' AS C_PORT_CODE, G.N_CHECK_STATE, ");
			buf.append(" G.C_UPDATE_BY, G.C_UPDATE_TIME, G.C_CHECK_BY, G.C_CHECK_TIME FROM T_P_AB_GROUP G ");
		}
		if (where.length() > 0) {
			buf.append(" WHERE ").append(where);
		}
		// Relation rows are grouped by group code, then ordered by port code.
		buf.append(byPort ? " ORDER BY R.C_GROUP_CODE, R.C_PORT_CODE " : " ORDER BY G.C_GROUP_CODE ");
		return buf.toString();
	}

	/**
	 * 全部群组（不绑定参数，只按审核状态筛选）
	 */
	public String getPortGroupA(List<String> paraNameList) {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT G.* FROM T_P_AB_GROUP G ");
		// Only the check-state clause filters this list, so the statement binds nothing.
		String state = SqlUtil.getCheckStateClause(paraNameList, "G");
		if (state.length() > 0) {
			// The clause, with its trailing AND removed, becomes the WHERE. An empty clause lists
			// every group.
			buf.append(" WHERE ").append(StringUtil.delLastSplitMark(state, " AND "));
		}
		buf.append(" ORDER BY G.C_GROUP_CODE ");
		return buf.toString();
	}

	/**
	 * 组合（数组参数）所属群组
	 */
	public String getPortGroupById() {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT R.C_IDEN, R.C_GROUP_CODE, G.C_GROUP_NAME, R.C_PORT_CODE, R.N_CHECK_STATE, ");
		buf.append(" R.C_UPDATE_BY, R.C_UPDATE_TIME, R.C_CHECK_BY, R.C_CHECK_TIME ");
		buf.append(" FROM ").append(PortGroupRelaTableName.clIndex).append(" R ");
		buf.append(" LEFT JOIN T_P_AB_GROUP G ON G.C_GROUP_CODE = R.C_GROUP_CODE ");
		// Binds one array of port codes and returns their relations in any check state.
		buf.append(" WHERE R.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ORDER BY R.C_GROUP_CODE, R.C_PORT_CODE ");
		return buf.toString();
	}
}
