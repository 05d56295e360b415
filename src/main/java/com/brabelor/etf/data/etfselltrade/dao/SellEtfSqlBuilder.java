/*
 * Builds SQL for the T_D_AC_ETF_TA trade table. The count query and the list query share
 * buildWhereSql, which turns each recognised parameter name into one placeholder condition, in
 * list order. Table, recycle and log-sequence names come from SellEtfTableName through the
 * resolver. Values must be bound in the order of paraNameList, after whatever the check-state
 * clause needs.
 */
package com.brabelor.etf.data.etfselltrade.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * ETF基金信息资料查询类 *
 */
public class SellEtfSqlBuilder implements SQLBuilder {

	/**
	 * 取回收站表名
	 */
	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(SellEtfTableName.recycle);
	}

	/**
	 * 列名与属性对象之间的映射关系
	 */
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String property) {
		// The property must equal a SellEtfColumnName constant name exactly, such as "c_PORT_CODE"
		// rather than "C_PORT_CODE". Otherwise valueOf throws IllegalArgumentException, or
		// NullPointerException when the property is null.
		return dbNameResolver.getColumnName(SellEtfColumnName.valueOf(property));
	}

	/**
	 * 构建Select语句
	 */
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * 构建Insert语句
	 */
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * 构建Update语句
	 */
	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * 构建Delete语句
	 */
	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String queryCountSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer fieldValueBuf = new StringBuffer();
		try {
			// Uses the same table and alias a as getQueryConditionSql, so one where clause fits
			// both queries.
			buf.append("SELECT COUNT(*) AS CNT from T_D_AC_ETF_TA a ");// 表名
			buildWhereSql(fieldValueBuf, paraNameList);
			// An empty condition buffer adds no WHERE, so every row in the table is counted.
			if (fieldValueBuf.length() > 0) {
				buf.append(" WHERE ").append(fieldValueBuf);
			}
			queryCountSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
		return queryCountSql;
	}

	/**
	 * 查询条件,占位符Parameter
	 * 
	 * @param buf
	 * @param paraNameList
	 */
	private void buildWhereSql(StringBuffer buf, List<String> paraNameList) {
		// The check-state clause from SqlUtil goes first. Every field condition ends with AND, and
		// the last AND is stripped afterwards. For example, [C_SEC_CODE, D_END_DATE] yields
		// "a.C_SEC_CODE = ? AND a.D_CONFIRM <= to_date(?,'yyyy-MM-dd')".
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		// Names not matched below add no SQL and no placeholder, so the caller must not bind a
		// value for them.
		for (String fieldedName : paraNameList) {// 联合条件查询
			if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				// ARRAY_ names expect a collection bound to the placeholder, which Oracle TABLE(?)
				// unpacks into rows for the IN list.
				buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equals("D_START_DATE")) {
				// Start and end bounds are inclusive and take date strings in the to_date pattern.
				buf.append(" a.D_CONFIRM >= to_date(?,'yyyy-MM-dd') AND ");
			} else if (fieldedName.equals("D_END_DATE")) {
				buf.append(" a.D_CONFIRM <= to_date(?,'yyyy-MM-dd') AND ");
			} else if (fieldedName.equals("D_SETT_START_DATE")) {
				buf.append(" a.D_SETT_FACT >= to_date(?,'yyyy-MM-dd') AND ");
			} else if (fieldedName.equals("D_SETT_END_DATE")) {
				buf.append(" a.D_SETT_FACT <= to_date(?,'yyyy-MM-dd') AND ");
			} else if (fieldedName.equals("D_TRADE_START_DATE")) {
				buf.append(" a.D_TRADE >= to_date(?,'yyyy-MM-dd') AND ");
			} else if (fieldedName.equals("D_TRADE_END_DATE")) {
				buf.append(" a.D_TRADE <= to_date(?,'yyyy-MM-dd') AND ");
			}else if (fieldedName.equals("C_SEC_CODE")) {
				buf.append(" a.C_SEC_CODE = ? AND ");
			}else if (fieldedName.equals("ARRAY_C_SEC_CODE")) {
				buf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if (fieldedName.equals("ARRAY_C_DT_CODE")) {
				buf.append(" a.C_DT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if (fieldedName.equals("C_DEL_TIME_START")) {
				// The deletion time bounds are compared as plain values, with no date conversion.
				buf.append(" a.C_DEL_TIME >= ? AND ");
			}else if (fieldedName.equals("C_DEL_TIME_END")) {
				buf.append(" a.C_DEL_TIME <= ? AND ");
			}else if (fieldedName.equals("C_IDEN_RELA")) {
				// Uses the uppercase alias A, which Oracle treats as the same alias as a.
				buf.append(" A.C_IDEN_RELA = ? AND ");
			}else if (fieldedName.equals("ARRAY_C_IDEN")) {
				buf.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
			} 
		}
		// The trailing AND is stripped only when something has been appended.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");// 去除sql末尾的AND
		}

	}

	/**
	 * 查询条件sql语句
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append(
					" select a.c_IDEN,a.c_IDEN_RELA,a.C_PORT_CODE,a.C_SEC_CODE,a.C_SEC_CODE_TAG, a.C_DT_CODE,a.C_SEC_VAR_CODE,a.C_DC_CODE,a.C_MKT_CODE,a.C_DTA_CODE,a.C_DV_ISSUE_MODE,a.C_TD_CHAN_CODE, a.C_DV_INVEST_CLS,a.C_SH_ACC_CODE,a.C_AUX_SIGN,a.D_TRADE,a.D_CONFIRM,a.C_DECLARE_TIME,a.C_TD_TIME,C_SEAT_CODE_OS, a.C_TD_CHAN_CODE_OS,a.N_TD_AMOUNT,a.N_TD_PRICE,a.N_TD_MONEY,a.D_SETT_FACT,a.C_CA_CODE,a.N_SETT_MONEY, a.C_APP_NO,a.C_TD_NO,a.C_SETT_STATE,a.C_DATA_IDF,a.C_CFG_CODE,a.D_DATE,a.N_CHECK_STATE,a.C_CHECK_TIME,a.C_UPDATE_BY, a.C_UPDATE_TIME, a.C_CHECK_BY,a.N_SKEP_AMOUNT,a.C_ETF_TYPE,a.C_DV_TYPE_SUB,a.C_RECORD_TYPE,a.C_SETT_NO_OS,a.C_SETT_WAY,a.N_INCOME from T_D_AC_ETF_TA a ");
			buildWhereSql(valueFieldbuf, paraNameList);
			if (valueFieldbuf.length() > 0) {
				sqlBuffer.append(" WHERE ").append(valueFieldbuf);
			}
			// Rows are ordered only by check state, so the order within one state is not fixed.
			sqlBuffer.append(" order by a.N_CHECK_STATE ");
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			// The buffers are cleared only after toString has copied their contents into querySql.
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		// The main table and its log sequence both resolve from the userInfo constant, which maps
		// to T_D_AC_ETF_TA.
		return dbNameResolver.getTableName(SellEtfTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(SellEtfTableName.userInfo);
	}

}
