/*
 * Builds the SQL text that the product DAO runs against T_L_PD_PRODUCT, plus fixed delete
 * statements for the portfolio, portfolio class and fee rows tied to a product. The list query and
 * the count query share one condition builder, so both apply the same filter and expect the same
 * "?" values in the same order. The property-to-column mapping lets the framework's generic DAO
 * code name columns from bean properties.
 */
package com.brabelor.pdmgr.pd.product.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 产品（T_L_PD_PRODUCT）SQL构建器。
 */
public class ProductSqlBuilder implements SQLBuilder {

	private static final String TABLE = "T_L_PD_PRODUCT";

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		// The condition is built first so the WHERE keyword is added only when some condition was
		// produced; with none, every product is listed.
		StringBuffer buf = new StringBuffer();
		StringBuffer where = new StringBuffer();
		setWhereSql(where, paraNameList);
		buf.append(" SELECT A.* FROM ").append(TABLE).append(" A ");
		if (where.length() > 0) {
			buf.append(" WHERE ").append(where);
		}
		// Rows come out grouped by check state, lowest first, then by product code within each
		// state.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_PD_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer where = new StringBuffer();
		setWhereSql(where, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM ").append(TABLE).append(" A ");
		if (where.length() > 0) {
			buf.append(" WHERE ").append(where);
		}
		return buf.toString();
	}

	/**
	 * Appends one condition per recognised parameter name, in paraNameList order, so the caller
	 * must bind values in that same order; names match ignoring case, and any other name adds
	 * neither text nor a placeholder.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String name : paraNameList) {
			if ("C_PD_CODE".equalsIgnoreCase(name)) {
				buf.append(" A.C_PD_CODE = ? AND ");
			} else if ("ARRAY_C_PD_CODE".equalsIgnoreCase(name)) {
				// One placeholder takes a whole collection of codes, read through TABLE(?).
				buf.append(" A.C_PD_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if ("C_PD_NAME".equalsIgnoreCase(name)) {
				// The value is bound as given, so any LIKE wildcards must already be part of it.
				buf.append(" A.C_PD_NAME LIKE ? AND ");
			}
		}
		// Every condition ends in " AND "; the last one is cut off so the text never ends in a
		// dangling AND.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/** 删除产品对应的组合：产品代码、资金池代码 */
	public String delPortByProductCodeSql() {
		return " DELETE FROM T_P_AB_PORT WHERE C_PORT_CODE = ? AND C_PORT_CODE_P = ? ";
	}

	/** 删除产品对应的组合分级：产品代码、分级代码 */
	public String delPortClsByProductCodeSql() {
		return " DELETE FROM T_P_AA_PORT_CLS WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? ";
	}

	/** 删除产品对应的计提运营费用：产品代码、分级代码 */
	public String delInveFeeByProductCodeSql() {
		return " DELETE FROM T_P_AB_INVE_FEE WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? ";
	}

	/** 按产品代码取产品 */
	public String queryProductByCodeSql() {
		return " SELECT A.* FROM " + TABLE + " A WHERE A.C_PD_CODE = ? ";
	}

	/** 按一组产品代码取产品 */
	public String queryProductByCodesSql() {
		return " SELECT A.* FROM " + TABLE + " A WHERE A.C_PD_CODE IN (SELECT * FROM TABLE(?)) ORDER BY A.C_PD_CODE ";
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
		return "R_L_PD_PRODUCT_R";
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return TABLE;
	}

	/**
	 * Fixed properties map to the audit and update columns; any other name starting with
	 * lower-case c_, d_ or n_ is upper-cased, so "c_pd_code" gives "C_PD_CODE", while "C_PD_CODE"
	 * fails the case-sensitive prefix test and yields null like every other unmatched name.
	 */
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		if ("id".equals(propertyName)) {
			return "C_IDEN";
		} else if ("auditState".equals(propertyName)) {
			return "N_CHECK_STATE";
		} else if ("operator".equals(propertyName)) {
			return "C_CHECK_BY";
		} else if ("auditDate".equals(propertyName)) {
			return "C_CHECK_TIME";
		} else if ("modifier".equals(propertyName)) {
			return "C_UPDATE_BY";
		} else if ("modifyDate".equals(propertyName)) {
			return "C_UPDATE_TIME";
		} else if (propertyName.startsWith("c_") || propertyName.startsWith("d_") || propertyName.startsWith("n_")) {
			return propertyName.toUpperCase();
		}
		return null;
	}
}
