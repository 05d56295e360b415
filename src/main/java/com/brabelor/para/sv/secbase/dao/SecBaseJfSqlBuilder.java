/*
 * Builds Oracle SQL text for security fee records in T_P_SV_SEC_FEEINFO, pairing each list query
 * with a count query that shares its FROM, joins and WHERE so totals match the rows paged through.
 * The condition-driven pair passes the caller's condition names through setWhereSql, which emits
 * one placeholder per recognised name in list order, so the caller must bind values in that same
 * order. The related-security builders filter by a bound collection through TABLE(?). No state is
 * kept between calls.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class SecBaseJfSqlBuilder implements SQLBuilder {
	
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}
	
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer(); //查询语句
		
		StringBuffer valueFieldbuf = new StringBuffer(); //查询条件
		try {
			setWhereSql(valueFieldbuf, paraNameList);
			
			buf.append(" SELECT COUNT(*) AS CNT ");
			buf.append(" FROM T_P_SV_SEC_FEEINFO A ");
			// Only varieties whose codes start with GP, ZQ, LC or QZ are joined as B, and because
			// this is a LEFT JOIN every fee row is kept, so B filters nothing by itself.
			buf.append(" LEFT JOIN (SELECT C_DA_CODE,C_SEC_VAR_CODE FROM V_S_DA_SEC_VAR ");
			buf.append("            WHERE C_SEC_VAR_CODE LIKE 'GP%' ");
			buf.append("            OR C_SEC_VAR_CODE LIKE 'ZQ%' ");
			buf.append("            OR C_SEC_VAR_CODE LIKE 'LC%' ");
			buf.append("            OR C_SEC_VAR_CODE LIKE 'QZ%' ");
			buf.append(" ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ");
			buf.append(" LEFT JOIN T_P_SV_SEC_BASE C ");
			buf.append(" ON A.C_SEC_CODE = C.C_SEC_CODE ");
			
			// WHERE is added only when setWhereSql produced some text; with no recognised names
			// and an empty check-state clause the count covers every fee row.
			if (valueFieldbuf.length() > 0) {
				buf.append(" WHERE ");
				buf.append(valueFieldbuf);
			}

			retSql = buf.toString();
			
		}catch(Exception ex){
			throw ex;
		}finally{
			// retSql already holds its own String, so emptying the buffers afterwards leaves the
			// result intact.
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		
		return retSql;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer(); //查询语句
		
		StringBuffer valueFieldbuf = new StringBuffer(); //查询条件
		try {
			setWhereSql(valueFieldbuf, paraNameList);
			
			buf.append(" SELECT A.*, C.C_MKT_CODE ");
			buf.append(" FROM T_P_SV_SEC_FEEINFO A ");
			buf.append(" LEFT JOIN (SELECT C_DA_CODE,C_SEC_VAR_CODE FROM V_S_DA_SEC_VAR ");
			buf.append("            WHERE C_SEC_VAR_CODE LIKE 'GP%' ");
			buf.append("            OR C_SEC_VAR_CODE LIKE 'ZQ%' ");
			buf.append("            OR C_SEC_VAR_CODE LIKE 'LC%' ");
			buf.append("            OR C_SEC_VAR_CODE LIKE 'QZ%' ");
			buf.append(" ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ");
			// C is joined on security code to supply C.C_MKT_CODE for the select list.
			buf.append(" LEFT JOIN T_P_SV_SEC_BASE C ");
			buf.append(" ON A.C_SEC_CODE = C.C_SEC_CODE ");
			
			if (valueFieldbuf.length() > 0) {
				buf.append(" WHERE ");
				buf.append(valueFieldbuf);
			}
			// Rows with lower N_CHECK_STATE come first, then the most recently updated, and C_IDEN
			// breaks ties so pages stay stable.
			buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_UPDATE_TIME DESC, A.C_CHECK_TIME DESC, A.C_IDEN ");

			retSql = buf.toString();
			
		}catch(Exception ex){
			throw ex;
		}finally{
			StringUtil.clearStringBuffer(buf);
		}
		
		return retSql;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		// Table and log-sequence names both resolve from the userInfo constant, which maps to
		// T_P_SV_SEC_FEEINFO.
		return dbNameResolver.getTableName(SecBaseJfTableName.userInfo);
	}
	
	
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String property) {
		return dbNameResolver.getColumnName(SecBaseJfColumnName.valueOf(property));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(SecBaseJfTableName.userInfo);
	}

	public String getQueryRelaChargingSecSql(List<String> paraNameList) {
		StringBuffer buf =new StringBuffer();
		buf.append(" SELECT A.* FROM T_P_SV_SEC_FEEINFO A ");
		buf.append(" WHERE ");
		// The check-state text sits directly before the security-code filter with nothing between,
		// so the two must join into one valid condition; the single placeholder takes a collection
		// of security codes.
		buf.append(SqlUtil.getCheckStateClause(paraNameList,"A"));
		buf.append(" A.C_SEC_CODE IN (SELECT * FROM TABLE(?)) ");
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_UPDATE_TIME DESC, A.C_CHECK_TIME DESC, A.C_IDEN ");
		return buf.toString();
	}
	
	public String getQueryRelaChargingSecCountSql(List<String> paraNameList) {
		StringBuffer buf =new StringBuffer();
		buf.append(" SELECT COUNT(*) AS CNT FROM T_P_SV_SEC_FEEINFO A ");
		buf.append(" WHERE ");
		buf.append(SqlUtil.getCheckStateClause(paraNameList,"A"));
		buf.append(" A.C_SEC_CODE IN (SELECT * FROM TABLE(?)) ");
		return buf.toString();
	}
	
	public String getQueryPortRelaChargingSecSql(List<String> paraNameList) throws Exception {
		StringBuffer buf =new StringBuffer();
		buf.append(" SELECT A.* ");
		buf.append(" FROM T_P_SV_SEC_FEEINFO A ");
		buf.append(" JOIN (SELECT * ");
		buf.append("       FROM T_P_SV_SEC_BASE ");
		buf.append("       WHERE N_CHECK_STATE = 1 ");
		// Placeholders bind in this order: the variety-code LIKE pattern, the collection of
		// portfolio codes to exclude, then C_SFJT only when listed; the inner join keeps only fee
		// rows whose security has a base record with N_CHECK_STATE = 1.
		buf.append("       AND C_SEC_VAR_CODE LIKE ? ) B ");
		buf.append(" ON B.C_SEC_CODE = A.C_SEC_CODE ");
		buf.append(" WHERE (A.C_PORT_CODE NOT IN (SELECT * FROM TABLE(?)) ");
		// The IS NULL branch is needed because NOT IN never matches a NULL portfolio code, so fee
		// rows without a portfolio would otherwise drop out.
		buf.append(" OR A.C_PORT_CODE IS NULL) ");
		if (paraNameList.contains("C_SFJT")) {
			buf.append(" AND A.C_SFJT = ? ");
		}
		buf.append(" ORDER BY A.N_CHECK_STATE, A.C_UPDATE_TIME DESC ");
		return buf.toString();
	}
	
	/**
	 * Mirrors the list query's joins and filters without ORDER BY, so its placeholders bind in the
	 * same order.
	 */
	public String getQueryPortRelaChargingSecCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf =new StringBuffer();
		buf.append(" SELECT COUNT(*) AS CNT ");
		buf.append(" FROM T_P_SV_SEC_FEEINFO A ");
		buf.append(" JOIN (SELECT * ");
		buf.append("       FROM T_P_SV_SEC_BASE ");
		buf.append("       WHERE N_CHECK_STATE = 1 ");
		buf.append("       AND C_SEC_VAR_CODE LIKE ? ) B ");
		buf.append(" ON B.C_SEC_CODE = A.C_SEC_CODE ");
		buf.append(" WHERE (A.C_PORT_CODE NOT IN (SELECT * FROM TABLE(?)) ");
		buf.append(" OR A.C_PORT_CODE IS NULL) ");
		if (paraNameList.contains("C_SFJT")) {
			buf.append(" AND A.C_SFJT = ? ");
		}
		return buf.toString();
	}
	
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		// Each recognised name appends a condition ending in ' AND ' and other names are skipped;
		// e.g. [C_SEC_CODE, C_PORT_CODE] yields ' A.C_SEC_CODE = ? AND  A.C_PORT_CODE = ? AND ',
		// whose trailing separator is passed to delLastSplitMark, leaving two placeholders in list
		// order.
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		
		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				valueFieldbuf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equals("ARRAY_C_MKT_CODE")) {
				valueFieldbuf.append(" C_MKT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equals("C_SEC_CODE")) {
				valueFieldbuf.append(" A.C_SEC_CODE = ? AND ");
			} else if (fieldedName.equals("C_PORT_CODE")) {
				valueFieldbuf.append(" A.C_PORT_CODE = ? AND ");
			} 
		}
		
		if (valueFieldbuf.length() > 0) {
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}
	}
}
