/*
 * SQLBuilder for T_R_FR_VAT_MGR_REPORT that supplies the table name, log name, property-to-column
 * mapping and the two condition queries. Both condition queries share setWhereSql, so the row
 * query and its count filter identically; the row query also orders by check state and then
 * portfolio. The where text follows the order of paraNameList, and bind values must follow that
 * same order.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manage.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import java.util.List;

/**
 * 增值税纳税管理报表（T_R_FR_VAT_MGR_REPORT）SQL：属性名转大写为列名，按组合查询
 */
public class VatTaxesManageSqlBuilder implements SQLBuilder {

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
		return "T_R_FR_VAT_MGR_REPORT";
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return toColumn(name);
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// The log sequence name is the table name itself.
		return "T_R_FR_VAT_MGR_REPORT";
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// The where text is built first so that an empty result leaves out the WHERE keyword.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM ").append("T_R_FR_VAT_MGR_REPORT").append(" A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_PORT_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM ").append("T_R_FR_VAT_MGR_REPORT").append(" A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		// The check-state clause from SqlUtil comes first and uses alias a; unquoted Oracle
		// aliases ignore case, so it refers to the same A.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String fieldedName : paraNameList) {
			// Each recognised name adds one placeholder clause ending in AND, in list order.
			// Unrecognised names add nothing, so the caller binds exactly one value per recognised
			// name, in the same order.
			if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				// ARRAY_C_PORT_CODE binds a collection that TABLE(?) unnests, so one bind matches
				// any of several portfolios.
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			}
			if (fieldedName.equalsIgnoreCase("D_BOOK_DATE")) {
				// Dates are bound as text in year-month-day form and converted by to_date; D_BEGIN
				// and D_END together give an inclusive range.
				buf.append(" A.D_BOOK_DATE = to_date(?, 'yyyy-MM-dd') AND ");
			}
			if (fieldedName.equalsIgnoreCase("D_BEGIN")) {
				buf.append(" A.D_BOOK_DATE >= to_date(?, 'yyyy-MM-dd') AND ");
			}
			if (fieldedName.equalsIgnoreCase("D_END")) {
				buf.append(" A.D_BOOK_DATE <= to_date(?, 'yyyy-MM-dd') AND ");
			}
		}
		if (buf.length() > 0) {
			// Removes the trailing AND left by the last clause.
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * 属性名转列名：审核、修改等公共属性取约定列，其余属性名转大写即列名（如 c_PORT_CODE -> C_PORT_CODE）
	 */
	private static String toColumn(String name) {
		// These six property names map to fixed audit and identity columns instead of following
		// the upper-case rule.
		if ("id".equals(name)) {
			return "C_IDEN";
		} else if ("operator".equals(name)) {
			return "C_CHECK_BY";
		} else if ("auditDate".equals(name)) {
			return "C_CHECK_TIME";
		} else if ("modifier".equals(name)) {
			return "C_UPDATE_BY";
		} else if ("modifyDate".equals(name)) {
			return "C_UPDATE_TIME";
		} else if ("auditState".equals(name)) {
			return "N_CHECK_STATE";
		}
		// Any other name is upper-cased, so n_TAX_ZR becomes N_TAX_ZR; null maps to null.
		return name == null ? null : name.toUpperCase();
	}
}
