/*
 * SQLBuilder for the summary VAT management report, whose queries split rows by portfolio code.
 * Detail rows are all rows except those with the two codes in SUM_ROWS, and buildQuerySumSql
 * returns only rows with those codes. Table and column names for framework use come through
 * DBNameResolver, while the query and delete texts name the table directly. Placeholders are
 * positional, so callers bind values in the order each method's comment lists.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHA.dao;

import java.util.List;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 增值税纳税管理报表（T_R_FR_VAT_MGR_REPORTHA）SQL：按组合查询明细、按管理人查询合计与本期申报行、
 * 按组合与纳税期间删除。组合明细行以外，报表另有组合代码为“合计”“本期申报”的汇总行。
 */
public class VatTaxesMagageHASqlBuilder implements SQLBuilder {

	/** 汇总行的组合代码 */
	private static final String SUM_ROWS = "'合计', '本期申报'";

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
		return dbNameResolver.getTableName(VatTaxesMagageHATableName.tableInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// The property name is passed unchanged to VatTaxesMagageHAColumnName.valueOf.
		return dbNameResolver.getColumnName(VatTaxesMagageHAColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(VatTaxesMagageHATableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(VatTaxesMagageHATableName.tableInfo);
	}

	/**
	 * 查询组合明细行，参数依次为：组合代码（数组）、纳税期间、[管理人代码]、报表类型
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.* FROM T_R_FR_VAT_MGR_REPORTHA A ");
		// Each TABLE(?) takes a collection bind that Oracle unnests into rows, so the first bound
		// value is the portfolio array.
		buf.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND A.C_TAXES_DATE = ? ");
		// contains is an exact, case-sensitive match; when it holds, the manager placeholder
		// shifts the report type to the fourth bind.
		if (paraNameList != null && paraNameList.contains("C_MANAGE_CODE")) {
			buf.append(" AND A.C_MANAGE_CODE = ? ");
		}
		buf.append(" AND A.C_REPORT_TYPE = ? ");
		// Summary rows are excluded even when their codes appear in the bound portfolio array.
		buf.append(" AND A.C_PORT_CODE NOT IN (").append(SUM_ROWS).append(") ");
		// Ordering by manager and then portfolio keeps each manager's rows together.
		buf.append(" ORDER BY A.C_MANAGE_CODE, A.C_PORT_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}

	/**
	 * 查询管理人的合计与本期申报行，参数依次为：纳税期间、管理人代码（数组）、报表类型
	 * 
	 * @param paraNameList 查询条件名
	 * @return sql
	 */
	public String buildQuerySumSql(List<String> paraNameList) {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.* FROM T_R_FR_VAT_MGR_REPORTHA A ");
		buf.append(" WHERE A.C_TAXES_DATE = ? AND A.C_MANAGE_CODE IN (SELECT * FROM TABLE(?)) ");
		// The inverse of the detail filter: only the two summary codes are returned, and
		// paraNameList is not read.
		buf.append(" AND A.C_REPORT_TYPE = ? AND A.C_PORT_CODE IN (").append(SUM_ROWS).append(") ");
		buf.append(" ORDER BY A.C_MANAGE_CODE, A.C_PORT_CODE ");
		return buf.toString();
	}

	/**
	 * 删除组合在纳税期间的报表数据，参数依次为：组合代码（数组）、纳税期间（数组）
	 * 
	 * @return sql
	 */
	public String deleteVatTaxesManageSql() {
		// Deletes every combination of bound portfolio and period; summary rows are removed only
		// if the portfolio array contains their codes.
		return " DELETE FROM T_R_FR_VAT_MGR_REPORTHA WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) "
				+ " AND C_TAXES_DATE IN (SELECT * FROM TABLE(?)) ";
	}
}
