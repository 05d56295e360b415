/*
 * Builds Oracle SQL text for the T_D_AC_TRADE_SWAP_SY trade table, whose rows form a tree: a row's
 * C_IDEN_SUB holds its parent's C_IDEN. The private setWhereSql turns a list of parameter names
 * into filter conditions with ? placeholders. The query builders splice those conditions into one
 * of three shapes: a flat list, a root-only list, or a START WITH / CONNECT BY query that adds the
 * descendants of rows from a caller's main query. The count builders wrap a query in SELECT
 * COUNT(*), and the MERGE statement copies a parent's values onto its children.
 */
package com.brabelor.data.ac.syhhtrade.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class SyhhTradeSqlBuilder implements SQLBuilder{

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(SyhhTradeTableName.userInfo);
	}

	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String propertyName) {
		return dbNameResolver.getColumnName(SyhhTradeColumnName.valueOf(propertyName));
	}

	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(SyhhTradeTableName.userInfo);
	}

	/**
	 * Selects top-level rows only. The C_IDEN_SUB='[root]' test is always appended last, so the
	 * WHERE always has a condition after it.
	 */
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		
		buf.append("SELECT a.* FROM T_D_AC_TRADE_SWAP_SY a  ");
		buf.append(" where ");
		setWhereSql(valueFieldbuf,paraNameList);
		if(valueFieldbuf.length()>0){
			buf.append(valueFieldbuf).append(" AND ");
		}
		
		buf.append(" a. C_IDEN_SUB='[root]' ");
		retSql = buf.toString();
		return retSql;
	}
	
	/**
	 * Lists rows at every level. WHERE is added only when setWhereSql produced text. Rows sort by
	 * ascending N_CHECK_STATE, then newest C_CHECK_TIME, then C_IDEN.
	 */
	public String getQueryConditionSqlNotForTree(List<String> paraNameList)
			throws Exception {
		String resSql = "";
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append("SELECT A.* FROM T_D_AC_TRADE_SWAP_SY A ");
			setWhereSql(valueFieldbuf,paraNameList);
			if(valueFieldbuf.length()>0){
				sqlBuffer.append(" WHERE ").append(valueFieldbuf);
			}
			sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC,A.C_CHECK_TIME DESC, A.C_IDEN ");
			resSql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return resSql;
	}
	
	/**
	 * 功能说明：构建未审核数据查询的计数sql语句
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public String getQueryConditionCountSQLForUnaudit(String sql) throws Exception{
		// The inline view has no alias, and any ? placeholders in sql keep their order, so it
		// binds exactly like sql.
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" SELECT COUNT(*) FROM (");
		sqlBuff.append(sql);
		sqlBuff.append(")");
		return sqlBuff.toString();
	}
	
	/**
	 * The result is in column CNT. It wraps the root-only query, so it takes the same bind values
	 * in the same order.
	 */
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT COUNT(*) AS CNT FROM(")
			.append(getQueryConditionSql(paraNameList)).append(")");
		retSql = buf.toString();
		return retSql;
	}
	
	/**
	 * Adds SqlUtil's check-state clause, then one ' AND '-terminated condition per recognized
	 * name, in list order. Unknown names add nothing. Bind values follow that order:
	 * ['C_DT_CODE','D_TRADE_START'] yields ' a.C_DT_CODE = ? AND a.D_TRADE >=
	 * to_date(?,'yyyy-MM-dd') AND ', so the code value is bound before the date.
	 */
	private void setWhereSql(StringBuffer buf,List<String> paraNameList){
		buf.append(SqlUtil.getCheckStateClause(paraNameList,"a"));
		for (String fieldedName : paraNameList) {
			// Each ARRAY_ name binds one collection, which TABLE(?) unpacks into the IN list. The
			// date bounds bind yyyy-MM-dd strings, and both bounds are inclusive.
			if(fieldedName.equals("ARRAY_C_PORT_CODE")){
				buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if (fieldedName.equals("ARRAY_C_SEC_CODE")) {
				buf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if (fieldedName.equals("C_DT_CODE")) {
				buf.append(" a.C_DT_CODE = ? AND ");
			}else if (fieldedName.equals("ARRAY_C_DV_RTA")) {
				buf.append(" a.C_DV_RTA IN (SELECT * FROM TABLE(?)) AND ");
			}else if (fieldedName.equals("D_TRADE_START")) {
				buf.append("a.D_TRADE >= to_date(?,'yyyy-MM-dd') AND ");
			}else if (fieldedName.equals("D_TRADE_END")) {
				buf.append("a.D_TRADE <= to_date(?,'yyyy-MM-dd') AND ");
			}else if (fieldedName.equals("ARRAY_C_IDEN")) {
				buf.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
	
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(SyhhTradeTableName.userInfo);
	}
	
	/**
	 * START WITH picks rows whose C_IDEN_SUB is a C_IDEN from mainDataSql, and CONNECT BY PRIOR
	 * then walks down through every deeper level.
	 */
	public String getQueryConditionSql(String mainDataSql, List<String> paraNameList)throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		
		buf.append(mainDataSql).append(" union all ");
		// Every descendant gets RN = 0, so for UNION ALL to be valid, mainDataSql must return the
		// table's columns plus one more column.
		buf.append("SELECT a.*,0 AS RN FROM T_D_AC_TRADE_SWAP_SY a ");
		
		setWhereSql(valueFieldbuf,paraNameList);
		if(valueFieldbuf.length()>0){
			// With filters, they become the START WITH condition together with the parent test;
			// without filters, the parent test alone is the START WITH condition.
			buf.append(" START WITH ").append(valueFieldbuf).append(" and ");
		}else{
			buf.append(" START WITH ");
		}
		// mainDataSql appears twice in the text. Its bind values are therefore needed twice: first
		// for the leading copy, then the filter values, then this copy again.
		buf.append(" a.C_IDEN_SUB IN(SELECT C_IDEN FROM (").append(mainDataSql).append("))");
		buf.append(" CONNECT BY PRIOR C_IDEN =  C_IDEN_SUB ");
		retSql = buf.toString();
		return retSql;
	}
	
	/**
	 * 功能说明：构建未审核数据的查询的SQL（主数据+子数据）
	 * @param mainDataSql
	 * @param paraNameList
	 * @return
	 * @throws Exception
	 */
	public String getQueryConditionSQLForUnaudit(String mainDataSql, List<String> paraNameList)throws Exception{
		// UNION removes duplicates, and here mainDataSql must return exactly the table's columns.
		// N_CHECK_STATE = 0 sits in START WITH, so it filters only first-level children, not
		// deeper rows.
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		buf.append(mainDataSql).append(" UNION ");
		buf.append("SELECT a.* FROM T_D_AC_TRADE_SWAP_SY a ");
		setWhereSql(valueFieldbuf,paraNameList);
		if(valueFieldbuf.length()>0){
			buf.append(" START WITH ").append(valueFieldbuf).append(" AND ");
		}else{
			buf.append(" START WITH ");
		}
		buf.append(" a.C_IDEN_SUB IN(SELECT C_IDEN FROM (").append(mainDataSql).append("))");
		buf.append(" AND a.N_CHECK_STATE = 0");
		buf.append(" CONNECT BY PRIOR C_IDEN =  C_IDEN_SUB ");
		retSql = buf.toString();
		return retSql;
	}
	
	/**
	 * The one placeholder is the parent C_IDEN, so this query returns direct children only.
	 */
	public String getPojosByRelaId(String relaIds) {
		StringBuffer buf = new StringBuffer();
		buf.append(" select * from T_D_AC_TRADE_SWAP_SY WHERE C_IDEN_SUB  = ? ");
		return buf.toString();
	}

	/**
	 * Overwrites each direct child of the parent bound by C_IDEN with the listed columns and sets
	 * its N_CHECK_STATE to '0'. Nothing is inserted. Unlisted columns, such as D_TRADE and C_DESC,
	 * keep the child's own values.
	 */
	public String UpdateDqSql() {
		StringBuffer buf = new StringBuffer();
		buf.append("MERGE INTO T_D_AC_TRADE_SWAP_SY A ");
		buf.append("USING (SELECT * FROM T_D_AC_TRADE_SWAP_SY WHERE C_IDEN = ? ) B ");
		buf.append("ON (A.C_IDEN_SUB = B.C_IDEN) ");
		buf.append("WHEN MATCHED THEN UPDATE SET ");
		buf.append(" A.C_PORT_CODE = B.C_PORT_CODE, ");
		buf.append(" A.C_SEC_CODE = B.C_SEC_CODE, ");
		buf.append(" A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE, ");
		buf.append(" A.C_DC_CODE = B.C_DC_CODE, ");
		buf.append(" A.C_TD_TYPE = B.C_TD_TYPE, ");
		buf.append(" A.C_TD_NO = B.C_TD_NO, ");
		buf.append(" A.C_DTA_CODE = B.C_DTA_CODE, ");
		buf.append(" A.C_TD_CHAN_CODE = B.C_TD_CHAN_CODE, ");
		buf.append(" A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS, ");
		buf.append(" A.C_DV_ISSUE_MODE  = B.C_DV_ISSUE_MODE, ");
		buf.append(" A.D_SETT_FIRST = B.D_SETT_FIRST, ");
		buf.append(" A.N_TD_MONEY = B.N_TD_MONEY, ");
		buf.append(" A.N_BJ_MONEY = B.N_BJ_MONEY, ");
		buf.append(" A.N_INTEREST = B.N_INTEREST, ");
		buf.append(" A.C_DV_RTA = B.C_DV_RTA, ");
		buf.append(" A.C_DV_RTA_I = B.C_DV_RTA_I, ");
		buf.append(" A.N_RATE = B.N_RATE, ");
		buf.append(" A.N_RATE_I = B.N_RATE_I, ");
		buf.append(" A.C_DV_RSD = B.C_DV_RSD, ");
		buf.append(" A.C_DV_RSD_I = B.C_DV_RSD_I, ");
		buf.append(" A.C_CFG_CODE = B.C_CFG_CODE, ");
		buf.append(" A.C_FLOAT_ALGO_BF = B.C_FLOAT_ALGO_BF, ");
		buf.append(" A.C_FLOAT_ALGO_DF = B.C_FLOAT_ALGO_DF, ");
		buf.append(" A.C_UPDATE_BY = B.C_UPDATE_BY, ");
		buf.append(" A.C_UPDATE_TIME = B.C_UPDATE_TIME, ");
		buf.append(" A.N_CHECK_STATE   = '0' ");
		return buf.toString();
	}
}
