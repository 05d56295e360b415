/*
 * Builds the filtered list and count queries over T_D_SV_FI_FACTRATE, and gets the table, recycle
 * table, log sequence and column names through the supplied DBNameResolver. setWhereSql feeds both
 * queries the same filter text. The caller must bind one value per recognised condition name, in
 * the order the names appear in its list.
 */
package com.brabelor.data.ai.fifactrate.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 债券利率（T_D_SV_FI_FACTRATE）SQL构造器
 */
public class FiFactRateSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(FiFactRateTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// The name must match a FiFactRateColumnName constant exactly (for example c_SEC_CODE, not
		// C_SEC_CODE). Otherwise valueOf throws IllegalArgumentException.
		return dbNameResolver.getColumnName(FiFactRateColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(FiFactRateTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(FiFactRateTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// The WHERE keyword is added only when setWhereSql produced text, so an empty result
		// selects every row.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_SV_FI_FACTRATE A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Rows are ordered by check state, then by newest trade date, then by security code.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.D_TRADE DESC, A.C_SEC_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		// The count query shares the filter and its placeholder order but drops the ORDER BY.
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_SV_FI_FACTRATE A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// Matching ignores case. Each match adds one placeholder at the current position, and
		// unlisted names add nothing. For example, ["ARRAY_C_SEC_CODE","D_CHANGE_END"] binds a
		// collection of security codes first and then a 'yyyy-MM-dd' string as the upper bound on
		// D_CHANGE. The BEGIN and END bounds are both inclusive.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("C_SEC_CODE")) {
				buf.append(" A.C_SEC_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_SEC_CODE")) {
				buf.append(" A.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("C_DV_INVEST_CLS")) {
				buf.append(" A.C_DV_INVEST_CLS = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("D_TRADE_BEGIN")) {
				buf.append(" A.D_TRADE >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_TRADE_END")) {
				buf.append(" A.D_TRADE <= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_CHANGE_BEGIN")) {
				buf.append(" A.D_CHANGE >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_CHANGE_END")) {
				buf.append(" A.D_CHANGE <= to_date(?, 'yyyy-MM-dd') AND ");
			}
		}
		// Loop clauses end in " AND ", which is the mark passed to delLastSplitMark. An empty
		// buffer is left untouched.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
