/*
 * Builds listing and count SQL over T_R_FR_VAT_CHECK on alias A, filtered by portfolio code and
 * D_BOOK_DATE from a list of parameter names. Each query method runs setWhereSql into its own
 * buffer and writes WHERE only when that buffer is non-empty. The query text names the table
 * literally, while DBNameResolver and the VatCheckInfo enums serve only the framework-facing name
 * methods.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import java.util.List;

/**
 * 增值税台账核对信息（T_R_FR_VAT_CHECK）SQL：表名、列名取自枚举，按组合与台账日期查询
 */
public class VatCheckInfoSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(VatCheckInfoTableName.vatCheckInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// A name without a matching VatCheckInfoColumnName constant makes valueOf throw
		// IllegalArgumentException.
		return dbNameResolver.getColumnName(VatCheckInfoColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// Same resolved name as getTableName.
		return dbNameResolver.getTableName(VatCheckInfoTableName.vatCheckInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM ").append("T_R_FR_VAT_CHECK").append(" A ");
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
		// Same filter as the listing, so the count and the rows agree and bind identical values in
		// the same order.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM ").append("T_R_FR_VAT_CHECK").append(" A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String fieldedName : paraNameList) {
			// ARRAY_PORT_CODE is a second spelling for the array filter; giving both names adds
			// the TABLE(?) condition twice, which then needs two bound collections.
			if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE") || fieldedName.equalsIgnoreCase("ARRAY_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			}
			if (fieldedName.equalsIgnoreCase("D_BOOK_DATE")) {
				buf.append(" A.D_BOOK_DATE = to_date(?, 'yyyy-MM-dd') AND ");
			}
			// D_START is accepted as an alias of D_BEGIN, an inclusive lower bound.
			if (fieldedName.equalsIgnoreCase("D_BEGIN") || fieldedName.equalsIgnoreCase("D_START")) {
				buf.append(" A.D_BOOK_DATE >= to_date(?, 'yyyy-MM-dd') AND ");
			}
			if (fieldedName.equalsIgnoreCase("D_END")) {
				// D_END is inclusive, so rows on the end day itself are kept.
				buf.append(" A.D_BOOK_DATE <= to_date(?, 'yyyy-MM-dd') AND ");
			}
		}
		if (buf.length() > 0) {
			// Passes the ' AND ' that closes each condition to delLastSplitMark; the call is
			// skipped when nothing was appended.
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
