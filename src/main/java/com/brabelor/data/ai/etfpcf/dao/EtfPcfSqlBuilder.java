/*
 * Builds the filtered list query and the count query over T_D_ETF_PCF, and gets the table, recycle
 * table, log sequence and column names from the supplied DBNameResolver. Both queries take their
 * WHERE text from setWhereSql. The same list of condition names therefore gives the same filter
 * and the same placeholder order in each query, and the caller must bind values in that order.
 */
package com.brabelor.data.ai.etfpcf.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * ETF PCF（T_D_ETF_PCF）SQL构造器
 */
public class EtfPcfSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(EtfPcfTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// The property name must equal an EtfPcfColumnName constant name exactly, case included.
		// Enum valueOf throws IllegalArgumentException for any other name.
		return dbNameResolver.getColumnName(EtfPcfColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(EtfPcfTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(EtfPcfTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		// The filter is built in its own buffer so that the WHERE keyword is added only when some
		// condition text exists. Otherwise the query selects every row.
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_ETF_PCF A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Ascending N_CHECK_STATE groups rows by check state, and within each group the latest
		// trade dates come first.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.D_TRADE DESC, A.C_PORT_CODE, A.Record_Number ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		// The count query reuses the same filter but has no ORDER BY, so one set of bound values
		// serves both queries.
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_ETF_PCF A ");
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
		// Each recognised name appends one clause with one placeholder, in list order. Unlisted
		// names add nothing, and a repeated name adds its clause again. For example,
		// ["D_TRADE_BEGIN","C_PORT_CODE"] appends the date clause and then the port clause, so the
		// date text binds first and the port code second. Dates bind as 'yyyy-MM-dd' strings.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				// An ARRAY_ name binds a single collection value, and TABLE(?) expands it into
				// rows for the IN test.
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("D_TRADE")) {
				buf.append(" A.D_TRADE = to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_TRADE_BEGIN")) {
				buf.append(" A.D_TRADE >= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_TRADE_END")) {
				buf.append(" A.D_TRADE <= to_date(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("Fund_Instrument_ID_1")) {
				buf.append(" A.Fund_Instrument_ID_1 = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("Instrument_ID_Sub")) {
				buf.append(" A.Instrument_ID_Sub = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("C_DATA_IDF")) {
				buf.append(" A.C_DATA_IDF = ? AND ");
			}
		}
		// Every clause from the loop ends in " AND ", which is the mark handed to
		// delLastSplitMark. This step is skipped when nothing was written.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
