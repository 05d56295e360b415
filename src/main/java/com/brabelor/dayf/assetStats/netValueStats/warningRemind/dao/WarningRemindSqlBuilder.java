/*
 * Builds the query and count SQL for the remind table from an ordered list of condition names.
 * Both query methods run the same buildWhereSql and then wrap it in a SELECT. The CRUD builders
 * and the table-name lookups satisfy the SQLBuilder contract. Callers bind parameters afterwards
 * in the order the placeholders were emitted.
 */
package com.brabelor.dayf.assetStats.netValueStats.warningRemind.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 预警提示表T_S_REMIND的SQL。条件值都以"?"占位，按条件名在列表中的顺序绑定。
 */
public class WarningRemindSqlBuilder implements SQLBuilder {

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

	/**
	 * The table name, recycle table name and log sequence name are all resolved from the same
	 * WarningRemindTableName constant.
	 */
	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(WarningRemindTableName.userInfo);
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(WarningRemindTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(WarningRemindTableName.userInfo);
	}

	/**
	 * Uses Enum.valueOf, so the property name must match a WarningRemindColumnName constant
	 * exactly (case included); any other name throws IllegalArgumentException.
	 */
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		return dbNameResolver.getColumnName(WarningRemindColumnName.valueOf(propertyName));
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		// The WHERE part is built first, into its own buffer, so that an empty condition list can
		// drop the WHERE keyword entirely.
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			buildWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT A.* FROM T_S_REMIND A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			// Sorting by business date, then port, then message type gives a stable order for
			// paging and display.
			buf.append(" ORDER BY A.D_BIZ, A.C_PORT_CODE, A.C_MES_TYPE ");
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	/**
	 * Uses the same conditions as getQueryConditionSql but has no ORDER BY, so the count matches
	 * the row set for the same parameter list.
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer whereBuf = new StringBuffer();
		try {
			buildWhereSql(whereBuf, paraNameList);
			buf.append(" SELECT COUNT(*) AS CNT FROM T_S_REMIND A ");
			if (whereBuf.length() > 0) {
				buf.append(" WHERE ").append(whereBuf);
			}
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(whereBuf);
		}
	}

	/**
	 * 每个可识别的条件名加一个" 条件 AND "片段（顺序同列表），最后去掉末尾的AND。
	 * 业务日期为yyyy-MM-dd格式的文本。
	 */
	private void buildWhereSql(StringBuffer buf, List<String> paraNameList) {
		// Names are compared case-insensitively. A name that matches no branch adds nothing and so
		// takes no placeholder, which means callers must bind values only for recognised names, in
		// list order. For example, ["C_PORT_CODE","D_BEGIN","D_END"] yields three placeholders:
		// port, then lower date, then upper date.
		for (String fieldName : paraNameList) {
			if (fieldName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				// TABLE(?) takes the whole port array as one bound parameter, so the list counts
				// as a single value to bind.
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("D_BIZ")) {
				buf.append(" A.D_BIZ = ? AND ");
			} else if (fieldName.equalsIgnoreCase("D_BEGIN")) {
				buf.append(" A.D_BIZ >= ? AND ");
			} else if (fieldName.equalsIgnoreCase("D_END")) {
				buf.append(" A.D_BIZ <= ? AND ");
			} else if (fieldName.equalsIgnoreCase("C_MES_TYPE")) {
				buf.append(" A.C_MES_TYPE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("C_DSP_CODE")) {
				buf.append(" A.C_DSP_CODE = ? AND ");
			}
		}
		// With an empty list, or only unrecognised names, the buffer stays empty and no trimming
		// is attempted.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
