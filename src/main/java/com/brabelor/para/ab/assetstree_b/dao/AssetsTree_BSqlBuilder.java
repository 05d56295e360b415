/*
 * Builds the SQL for the product tree. As a SQLBuilder it names T_P_AB_ASS_TR_SUB and its recycle
 * table through AssetsTree_BTableName, and maps properties through AssetsTree_BColumnName. The
 * condition queries turn a list of condition names into WHERE placeholders via setWhereSql and
 * columnOf. The remaining methods return fixed SQL for nodes, lookups, moves and deletes. All
 * queries use alias A.
 */
package com.brabelor.para.ab.assetstree_b.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class AssetsTree_BSqlBuilder implements SQLBuilder {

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
		// userInfo resolves to T_P_AB_ASS_TR_SUB; the log sequence name below uses the same
		// constant.
		return dbNameResolver.getTableName(AssetsTree_BTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf is case-sensitive and throws IllegalArgumentException for a name that is not an
		// AssetsTree_BColumnName constant.
		return dbNameResolver.getColumnName(AssetsTree_BColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(AssetsTree_BTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(AssetsTree_BTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// The conditions are built first so that WHERE is added only when there are any.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_P_AB_ASS_TR_SUB A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ");
		}
		buf.append(paraBuf);
		buf.append(" ORDER BY A.C_TR_CODE, A.N_ORDER, A.C_PORT_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		try {
			buf.append(" SELECT COUNT(*) AS CNT FROM T_P_AB_ASS_TR_SUB A ");
			setWhereSql(paraBuf, paraNameList);
			if (paraBuf.length() > 0) {
				buf.append(" WHERE ").append(paraBuf);
			}
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(paraBuf);
		}
	}

	/**
	 * One placeholder per condition name, in the order of paraNameList (the order the DAO binds
	 * the values in); the audit search type at the end of the list binds nothing.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// A trailing search type is left out of the loop: for [C_TR_CODE, N_ORDER_BEGIN, search
		// type] only two conditions are written.
		int size = SqlUtil.isSearchTypeValueExists(paraNameList) ? paraNameList.size() - 1 : paraNameList.size();
		for (int i = 0; i < size; i++) {
			String name = paraNameList.get(i);
			// ARRAY_ is tested first, so "ARRAY_C_PORT_CODE" gives " A.C_PORT_CODE IN (SELECT *
			// FROM TABLE(?))", and a name such as ARRAY_N_ORDER_END also becomes an IN condition.
			if (name.startsWith("ARRAY_")) {
				buf.append(" A.").append(columnOf(name.substring("ARRAY_".length())))
						.append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (name.toUpperCase().endsWith("_BEGIN")) {
				buf.append(" A.").append(columnOf(name.substring(0, name.length() - "_BEGIN".length())))
						.append(" >= ? AND ");
			} else if (name.toUpperCase().endsWith("_END")) {
				buf.append(" A.").append(columnOf(name.substring(0, name.length() - "_END".length())))
						.append(" <= ? AND ");
			} else {
				buf.append(" A.").append(columnOf(name)).append(" = ? AND ");
			}
		}
		// Drops the last " AND ". When nothing was appended the buffer stays empty and callers add
		// no WHERE.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * Column of a condition name: the mapped column of a property name, else the name itself in
	 * upper case (conditions are mostly given by column name).
	 */
	private String columnOf(String name) {
		try {
			// For example, "n_ORDER" gives N_ORDER from the enum, while "c_PORT_NAME" maps to ""
			// and falls through to its upper-cased name C_PORT_NAME.
			String column = AssetsTree_BColumnName.valueOf(name).toString();
			if (column.length() > 0) {
				return column;
			}
		} catch (IllegalArgumentException e) {
			// not a property name: the name is the column
		}
		// Only letters, digits and underscores may reach the SQL text as a column name; other
		// names raise IllegalArgumentException.
		if (!name.matches("[A-Za-z0-9_]+")) {
			throw new IllegalArgumentException("查询条件名无效：" + name);
		}
		return name.toUpperCase();
	}

	/**
	 * 树节点下挂的组合及组合名称；条件同 getQueryConditionSql
	 */
	public String getPortRelaTreeSql(List<String> paraNameList) {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.*, P.C_PORT_NAME FROM T_P_AB_ASS_TR_SUB A ");
		// The LEFT JOIN keeps portfolios with no T_P_AB_PORT row, giving them a null C_PORT_NAME.
		buf.append(" LEFT JOIN T_P_AB_PORT P ON A.C_PORT_CODE = P.C_PORT_CODE ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.C_TR_CODE, A.N_ORDER, A.C_PORT_CODE ");
		return buf.toString();
	}

	public String getPortRelaTreeCountSql(List<String> paraNameList) {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// Same conditions as getPortRelaTreeSql, so the count matches the listed rows before
		// paging.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_P_AB_ASS_TR_SUB A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 用户的树节点（及公用的节点）；参数：用户代码[, 树类型]
	 */
	public String getTreeNodeSql(boolean byTreeType) {
		StringBuffer buf = new StringBuffer();
		// Node rows are shaped like T_P_AB_ASS_TR_SUB rows: parent code as C_TR_CODE_R, node name
		// as C_PORT_NAME and a one-space C_PORT_CODE. This lets the DAO map both with the same
		// bean.
		buf.append(" SELECT A.C_IDEN, A.C_TR_CODE, A.C_TR_CODE_P AS C_TR_CODE_R, A.C_TR_NAME AS C_PORT_NAME, ");
		buf.append(" ' ' AS C_PORT_CODE, A.N_ORDER, A.N_CHECK_STATE, A.C_UPDATE_BY, A.C_UPDATE_TIME, A.C_CHECK_BY, A.C_CHECK_TIME ");
		// A blank or null C_USER marks a node shared by all users; under Oracle, TRIM of an
		// all-space value is NULL.
		buf.append(" FROM T_P_AB_ASS_TR A WHERE (TRIM(A.C_USER) IS NULL OR A.C_USER = ?) ");
		if (byTreeType) {
			buf.append(" AND A.C_DV_TR = ? ");
		}
		buf.append(" ORDER BY A.C_TR_CODE_P, A.N_ORDER ");
		return buf.toString();
	}

	public String getUserIdSql() {
		return " SELECT A.C_USER FROM T_P_AB_ASS_TR A WHERE A.C_TR_CODE = ? ";
	}

	public String getCodeByCIdSql() {
		return " SELECT A.C_TR_CODE FROM T_P_AB_ASS_TR A WHERE A.C_IDEN = ? ";
	}

	public String getPortAssCodeSql() {
		return " SELECT A.C_ASS_CODE FROM T_P_AB_PORT A WHERE A.C_PORT_CODE = ? ";
	}

	public String getDeleteByIdSql(boolean parent) {
		return parent ? " DELETE FROM T_P_AB_ASS_TR WHERE C_IDEN = ? " : " DELETE FROM T_P_AB_ASS_TR_SUB WHERE C_IDEN = ? ";
	}

	public String getMoveSql(boolean parent) {
		// A node moves by changing its parent code C_TR_CODE_P, a portfolio by changing its owning
		// node C_TR_CODE. The target code is bound before C_IDEN.
		return parent ? " UPDATE T_P_AB_ASS_TR SET C_TR_CODE_P = ? WHERE C_IDEN = ? "
				: " UPDATE T_P_AB_ASS_TR_SUB SET C_TR_CODE = ? WHERE C_IDEN = ? ";
	}

	/**
	 * 顶级节点及其下所有节点；参数：顶级节点代码（两次）
	 */
	public String getAllNodeCodeSql() {
		return " SELECT A.C_TR_CODE, A.C_TR_NAME FROM T_P_AB_ASS_TR A WHERE A.C_TR_CODE = ? OR A.C_TR_CODE_R = ? ORDER BY A.N_ORDER ";
	}
}
