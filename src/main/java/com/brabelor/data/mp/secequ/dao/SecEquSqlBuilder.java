/*
 * Builds the filtered list and count queries over T_D_MP_SEC_EQU for the generic DAO. Both queries
 * go through setWhereSql. It starts from the framework's check-state clause, then appends one
 * AND-terminated condition for each recognised parameter name, in list order, and strips the
 * trailing AND. Callers must bind values in that same order. The list query also sorts by check
 * state and by update and check times. Table, recycle-table, log-sequence and column names come
 * from the enums through DBNameResolver, and the build*Sql methods return null.
 */
package com.brabelor.data.mp.secequ.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class SecEquSqlBuilder implements SQLBuilder {

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		// The condition is built exactly as for the list query, so both queries take the same bind
		// values in the same order.
		setWhereSql(valueFieldbuf, paraNameList);
		buf.append("  select count(*) as CNT from T_D_MP_SEC_EQU a ");
		// WHERE is added only when some condition text exists; unrecognised names add nothing, so
		// they alone produce an unfiltered count.
		if (valueFieldbuf.length() > 0) {
			buf.append(" WHERE ").append(valueFieldbuf);
		}
		// The count query carries no ORDER BY, as ordering does not change the count.
		retSql = buf.toString();
		return retSql;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		setWhereSql(valueFieldbuf, paraNameList);
		// A comma follows C_DV_SRC, so C_SEC_CODE_TMP on the next line is a column of its own.
		buf.append(" select C_IDEN,C_EQU_CLS,C_DATA_IDF,C_SEC_CODE,C_SEC_CODE_TAG,C_DS_CODE,C_ZS_CODE,C_JW_CODE,N_BLWS,N_EQU_RATIO_PT,N_EQU_RATIO_AT,N_PRICE_PLAC,C_DC_CODE,C_MKT_CODE,C_DV_SRC, ");
		buf.append(
				" C_SEC_CODE_TMP,C_DV_VAR_DUR,C_DV_CODE,C_DTA_CODE,D_REG,D_FINAL,D_EXR,D_ANNC,C_DESC,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_SEC_ISIN_CODE ");
		buf.append("  from T_D_MP_SEC_EQU a ");
		if (valueFieldbuf.length() > 0) {
			buf.append(" WHERE ").append(valueFieldbuf);
		}
		// Rows sort by check state ascending, then the newest update time, then the newest check
		// time.
		buf.append(" order by a.N_CHECK_STATE asc ,C_UPDATE_TIME DESC ,C_CHECK_TIME DESC ");
		retSql = buf.toString();
		return retSql;
	}

	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		// This clause comes first, so any placeholders it holds bind before those of the per-name
		// conditions.
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		// For example, the names C_EQU_CLS and C_SEC_CODE append "a.C_EQU_CLS = ?  AND
		// a.C_SEC_CODE = ? AND ", and the trailing separator is removed afterwards.
		for (String fieldedName : paraNameList) {// 按照传入的SQL参数，构建SQL。
			// Names starting with ARRAY_ take one array-valued bind, which TABLE(?) unnests into
			// rows for the IN list.
			if (fieldedName.equals("ARRAY_C_MKT_CODE")) {
				// IN子句
				valueFieldbuf.append(" a.C_MKT_CODE IN (SELECT * FROM TABLE(?)) AND ");// 市场
			} else if (fieldedName.equals("C_EQU_CLS")) {
				valueFieldbuf.append(" a.C_EQU_CLS = ?  AND ");// 权益类别
			} else if (fieldedName.equals("ARRAY_C_DS_CODE")) {
				// IN子句
				valueFieldbuf.append(" a.C_DS_CODE IN (SELECT * FROM TABLE(?))  AND ");// 派息
			} else if (fieldedName.equals("C_DS_CODE")) {
				valueFieldbuf.append(" a.C_DS_CODE = ?  AND ");// 派息
			} else if (fieldedName.equals("C_ZS_CODE")) {
				valueFieldbuf.append(" a.C_ZS_CODE = ?  AND ");// 债息
			} else if (fieldedName.equals("C_SEC_CODE")) {
				valueFieldbuf.append(" a.C_SEC_CODE = ? AND ");// 证券代码
			} else if (fieldedName.equals("ARRAY_C_SEC_CODE")) {
				// IN子句
				valueFieldbuf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");// 证券代码
			} else if (fieldedName.equals("ARRAY_C_SEC_CODE")) {
				// IN子句
				valueFieldbuf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");// 证券代码
			} else if (fieldedName.equals("D_BEGIN")) {
				// Date bounds bind as strings that TO_DATE reads with the format yyyy-MM-dd; both
				// ends are inclusive.
				valueFieldbuf.append("a.D_EXR >= TO_DATE(?,'yyyy-MM-dd') AND ");// 除权日开始
			} else if (fieldedName.equals("D_END")) {
				valueFieldbuf.append("a.D_EXR <= TO_DATE(?,'yyyy-MM-dd') AND ");// 除权日结束
			} else if (fieldedName.equals("C_SEC_CODE_TAG")) {
				// The bound value is used as a LIKE pattern, so the caller supplies any %
				// wildcards.
				valueFieldbuf.append(" a.C_SEC_CODE_TAG like (?)  AND ");
			} else if (fieldedName.equals("D_BEGIN_FX")) {
				// 登记日
				valueFieldbuf.append("a.D_REG >= TO_DATE(?,'yyyy-MM-dd') AND ");// 发行日开始
			} else if (fieldedName.equals("D_END_FX")) {
				// 登记日
				valueFieldbuf.append("a.D_REG <= TO_DATE(?,'yyyy-MM-dd') AND ");// 发行日结束
			} else if (fieldedName.equals("ARRAY_C_DV_CODE")) {
				valueFieldbuf.append(" a.C_DV_CODE IN (SELECT * FROM TABLE(?))  AND ");// 来源表代码
			} else if (fieldedName.equals("C_DEL_TIME_START")) {
				// Delete-time bounds compare C_DEL_TIME with the bound value directly, with no
				// TO_DATE conversion.
				valueFieldbuf.append("a.C_DEL_TIME >= ? AND ");// 设置删除时间
			} else if (fieldedName.equals("C_DEL_TIME_END")) {
				valueFieldbuf.append("a.C_DEL_TIME <= ? AND ");// 设置删除时间
			} else if (fieldedName.equals("D_BEGIN_YFX")) {
				// 登记日
				valueFieldbuf.append("a.D_REG >= TO_DATE(?,'yyyy-MM-dd') AND ");// 发行日开始
			} else if (fieldedName.equals("D_END_YFX")) {
				// 除权日
				valueFieldbuf.append("a.D_EXR <= TO_DATE(?,'yyyy-MM-dd') AND ");// 发行日结束
			} else if (fieldedName.equals("C_DATA_IDF")) {
				valueFieldbuf.append("a.C_DATA_IDF = ?  AND ");
			} else if (fieldedName.equals("C_DV_SRC")) {
				valueFieldbuf.append(" a.C_DV_SRC = ?  AND ");// 来源字典
			} else if ("cboHadStock".equals(fieldedName)) {
				// 只取在指定日期区间内有持仓的证券
				valueFieldbuf.append(" exists (SELECT distinct tt.c_sec_code AS c_sec_code FROM t_d_ai_stock tt where ");
				// cboHadStock needs two date binds, start and then end, at this point in the
				// order. EXISTS keeps only securities that have a ZQTZ_CB stock row within that
				// range.
				valueFieldbuf.append(
						" tt.c_dai_code = 'ZQTZ_CB' AND tt.d_stock >= TO_DATE(?,'yyyy-MM-dd') AND ");
				valueFieldbuf.append(" tt.D_STOCK <= TO_DATE(?,'yyyy-MM-dd') ");
				// Matching on c_sec_code ties each stock row to the outer security row.
				valueFieldbuf.append(" and tt.c_sec_code = a.c_sec_code) AND ");
			}
		}
		if (valueFieldbuf.length() > 0) {
			// Runs only on a non-empty buffer and takes off the " AND " left after the last
			// condition.
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf throws IllegalArgumentException when name matches no SecEquColumnName constant.
		return dbNameResolver.getColumnName(SecEquColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// Deleted rows are resolved against the recycle table rather than the main one.
		return dbNameResolver.getTableName(SecEquTableName.recycle);
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(SecEquTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(SecEquTableName.userInfo);
	}

}
