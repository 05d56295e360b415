/*
 * Produces SQL text for the trade-fee table T_P_CO_TD_FEE: the list and count queries assembled
 * from parameter names, the fee lookups TdFeeDao binds by position, and the overlap check.
 * Placeholders are positional, so any change to a WHERE clause here must be matched by the binding
 * order in TdFeeDao. Table, log-table and sequence names are resolved through DBNameResolver from
 * TdFeeTableName.userInfo, and property names map to columns through TdFeeColumnName.
 */
package com.brabelor.para.co.tdfee.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * <p>Description: 交易费参数维护</p>
 */

public class TdFeeSqlBuilder implements SQLBuilder {

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String retSql = "";
    	StringBuffer buf = new StringBuffer();
    	StringBuffer valueFieldbuf = new StringBuffer();
        try
        {
        	setWhereSql(valueFieldbuf,paraNameList);	
        	
        	buf.append("select count(*) as CNT from "+ "T_P_CO_TD_FEE" + " a ");
        	if(valueFieldbuf.length() > 0)
        	{
        		buf.append(" where ");
        		buf.append(valueFieldbuf);
        	}
        	retSql = buf.toString();
        }catch(Exception ex){
        	throw ex;
        }finally{
        	StringUtil.clearStringBuffer(buf);
        	StringUtil.clearStringBuffer(valueFieldbuf);
        }
        
        return retSql;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String retSql = "";
    	StringBuffer buf = new StringBuffer();
    	StringBuffer valueFieldbuf = new StringBuffer();
        try
        {
        	setWhereSql(valueFieldbuf,paraNameList);	
        	
        	buf.append("select a.* "+ " from T_P_CO_TD_FEE a ");
        	if(valueFieldbuf.length() > 0)
        	{
        		buf.append(" where ");
        		buf.append(valueFieldbuf);
        	}
        	// Rows sort by ascending check state and then by rowId, which keeps paging order
        	// stable.
        	buf.append(" order by a.N_CHECK_STATE asc, a.rowId asc ");
        	retSql = buf.toString();
        }catch(Exception ex){
        	throw ex;
        }finally{
        	StringUtil.clearStringBuffer(buf);
        	StringUtil.clearStringBuffer(valueFieldbuf);
        }
        
        return retSql;
	}
	/**
	 * Starts with the check-state clause from SqlUtil and then adds one clause per recognized name
	 * in list order, each with one placeholder, so bind values must follow paraNameList.
	 * Unrecognized names add nothing. ARRAY_ names expect a collection bound through TABLE(?). The
	 * trailing AND is removed at the end.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("ARRAY_C_MKT_CODE")) {
				buf.append(" a.C_MKT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if(fieldedName.equals("ARRAY_C_DT_CODE")){
				buf.append(" a.C_DT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if(fieldedName.equals("ARRAY_C_FEE_CODE")){
				buf.append(" a.C_FEE_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if (fieldedName.equals("ARRAY_C_SEC_VAR_CODE")) {
				buf.append(" a.C_SEC_VAR_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if (fieldedName.equals("C_DEL_TIME_START")) {
				buf.append("a.C_DEL_TIME >= ? AND ");
			} 
			else if (fieldedName.equals("C_DEL_TIME_END")) {
				buf.append("a.C_DEL_TIME <= ? AND ");
			}
			else if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}
		}
		StringUtil.delLastSplitMark(buf, "AND ");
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
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String propertyName) {
		// valueOf throws IllegalArgumentException for a property with no TdFeeColumnName constant.
		return dbNameResolver.getColumnName(TdFeeColumnName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(TdFeeTableName.userInfo);
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(TdFeeTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(TdFeeTableName.userInfo);
	}
	/**
	 * 返回排序Sql
	 */
	private String buildOrderBySql() {
		// A descending sort places specific counterparty, security, portfolio and variety codes
		// ahead of the single-space rows under ordinary character ordering, so exact matches come
		// first.
		return " ORDER BY C_DT_CODE DESC,C_SEC_CODE DESC,C_PORT_CODE DESC,C_SEC_VAR_CODE DESC";
	}
	/**
	 * 根据证券品种代码、市场代码、证券代码、交易方式、交易方代码、组合代码、交易日期查询交易费
	 */
	public String buildQuerySql() {
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT a.* FROM T_P_CO_TD_FEE a ");
		// Only rows with check state 1 qualify. A single space in the counterparty, security or
		// portfolio column acts as a wildcard for that dimension.
		buf.append(" WHERE N_CHECK_STATE = 1 ");
		buf.append(" AND ? BETWEEN D_BEGIN AND D_END ");
		buf.append(" AND C_MKT_CODE = ? ");
		// The bound value is the LIKE operand and the stored variety plus % is the pattern, so
		// shorter stored codes match longer requested ones.
		buf.append(" AND ( ? LIKE C_SEC_VAR_CODE || '%' OR C_SEC_VAR_CODE = ?) ");
		buf.append(" AND C_DV_PLAT = ? ");
		buf.append(" AND (C_DT_CODE = ? OR C_DT_CODE = ' ') ");
		buf.append(" AND (C_SEC_CODE = ? OR C_SEC_CODE = ' ') ");
		buf.append(" AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') ");
		buf.append(buildOrderBySql());
		return buf.toString();
	}
	/**
	 * 根据证券品种代码、市场代码、证券代码、交易方式、交易方代码、组合代码、交易日期查询交易费(API使用)
	 */
	public String buildQuerySqlApi() {
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT a.* FROM T_P_CO_TD_FEE a ");
		buf.append(" WHERE N_CHECK_STATE = 1 ");
		buf.append(" AND ? BETWEEN D_BEGIN AND D_END ");
		buf.append(" AND C_MKT_CODE = ? ");
		// Compares for equality against two bound values, the first two characters of the code and
		// the full code.
		buf.append(" AND (C_SEC_VAR_CODE = ? OR C_SEC_VAR_CODE = ?) ");
		buf.append(" AND C_DV_PLAT = ? ");
		buf.append(" AND (C_DT_CODE = ? OR C_DT_CODE = ' ') ");
		buf.append(" AND (C_SEC_CODE = ? OR C_SEC_CODE = ' ') ");
		buf.append(" AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ') ");
		buf.append(buildOrderBySql());
		return buf.toString();
	}
	/**
	 * 判断是否存在ID不为本条记录，但时间又能覆盖的原始数据
	 */
	public String checkDateIsOverlapSql() {
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT * FROM T_P_CO_TD_FEE T WHERE T.C_FEE_CODE = ? AND T.C_SEC_VAR_CODE = ? AND T.C_MKT_CODE = ? ");
		// Finds ranges that contain the new start or the new end, and ranges lying inside the
		// new one.
		buf.append(" AND ((T.D_BEGIN <= ? AND T.D_END >= ?) OR (T.D_BEGIN <= ? AND T.D_END >= ?) OR (T.D_BEGIN >= ? AND T.D_END <= ?)) AND T.C_DT_CODE = ? AND T.C_SEC_CODE = ? ");
		// C_IDEN <> ? keeps the record being checked from counting as its own overlap.
		buf.append(" AND T.C_DV_PLAT = ? AND T.C_PORT_CODE = ? AND T.C_DTA_CODE = ? AND T.C_IDEN <> ? ");
		// The whole result is suppressed when some row with the same dimensions already has
		// exactly the new start and end, because B is not filtered by ID.
		buf.append(" AND NOT EXISTS( SELECT 1  FROM T_P_CO_TD_FEE B ");
		buf.append(" WHERE T.C_FEE_CODE = B.C_FEE_CODE AND T.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND T.C_MKT_CODE = B.C_MKT_CODE ");
		buf.append(" AND T.C_DT_CODE = B.C_DT_CODE AND T.C_SEC_CODE = B.C_SEC_CODE AND T.C_DV_PLAT = B.C_DV_PLAT ");
		buf.append(" AND T.C_PORT_CODE = b.C_PORT_CODE AND T.C_DTA_CODE = b.C_DTA_CODE and b.D_BEGIN = ? and b.D_END = ?) ");
		return buf.toString();
	}
}
