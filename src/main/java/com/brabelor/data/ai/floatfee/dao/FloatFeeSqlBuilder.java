package com.brabelor.data.ai.floatfee.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 浮动收益（T_HT_AC_FLOAT_FEE）SQL构造器
 */
public class FloatFeeSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(FloatFeeTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Property names are matched exactly against FloatFeeColumnName constants. An unknown name
		// makes valueOf throw IllegalArgumentException.
		return dbNameResolver.getColumnName(FloatFeeColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(FloatFeeTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(FloatFeeTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// The filter goes into a separate buffer so that WHERE is added only when the filter is
		// non-empty.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_HT_AC_FLOAT_FEE A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Ordering is by check state, then newest trade date, then portfolio code.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.D_TRADE DESC, A.C_PORT_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		// The count query uses the same filter without ordering, so it takes the same bound values
		// as the list query.
		buf.append(" SELECT COUNT(*) AS CNT FROM T_HT_AC_FLOAT_FEE A ");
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
		// Each recognised name, matched without regard to case, appends one clause and one
		// placeholder in list order. For example, ["C_BUSITYPE","D_TRADE_BEGIN","D_TRADE_END"]
		// binds the business type, then two 'yyyy-MM-dd' strings as inclusive bounds.
		// ARRAY_C_PORT_CODE takes one collection bound through TABLE(?).
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("C_BUSITYPE")) {
				buf.append(" A.C_BUSITYPE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("D_TRADE_BEGIN")) {
				buf.append(" A.D_TRADE >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_TRADE_END")) {
				buf.append(" A.D_TRADE <= to_date(?, 'yyyy-MM-dd') AND ");
			}
		}
		// delLastSplitMark is given " AND ", the ending of every loop clause, and runs only when
		// text was written.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
