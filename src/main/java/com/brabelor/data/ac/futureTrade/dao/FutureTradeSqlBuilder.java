/*
 * Builds Oracle SQL text for the trade table T_D_AC_TRADE_FW, always limited to rows whose
 * C_TD_TYPE is YQJY. The condition queries turn the caller's list of parameter names into a WHERE
 * fragment with one placeholder per recognised name, in list order, so values must be bound in
 * that same order. The WITH-based queries wrap a caller's main query and fetch every trade whose
 * id or C_IDEN_SUB matches one of its C_IDEN values. Table and column names are looked up through
 * the DBNameResolver from the two enums in this package.
 */
package com.brabelor.data.ac.futureTrade.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 交易表 SQL 构造
 */
public class FutureTradeSqlBuilder implements SQLBuilder {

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
	public String getColumnNameByProperty(final DBNameResolver dbNameResolver, final String name) {
		// Turns the property name into its enum constant and lets the resolver map it. A name with
		// no matching constant makes valueOf throw IllegalArgumentException.
		return dbNameResolver.getColumnName(FutureTradeColumnName.valueOf(name));
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		String queryCountSql = "";
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer fieldValueBuf = new StringBuffer();
		try {
			// Uses the same WHERE builder as getQueryConditionSql, so the count matches the rows
			// that query would return for the same names.
			sqlBuffer.append(" SELECT COUNT(*) AS CNT FROM T_D_AC_TRADE_FW A WHERE C_TD_TYPE = 'YQJY'");
			setWhereSql(fieldValueBuf, paraNameList);
			// The fragment is added only when some filter was built; otherwise only the YQJY test
			// applies.
			if(fieldValueBuf.length() > 0){
				sqlBuffer.append(" AND ").append(fieldValueBuf);
			}
			queryCountSql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return queryCountSql;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT * FROM T_D_AC_TRADE_FW A WHERE C_TD_TYPE = 'YQJY'");
			setWhereSql(valueFieldbuf, paraNameList);
			if(valueFieldbuf.length() > 0){
				sqlBuffer.append(" AND ").append(valueFieldbuf);
			}
			// Rows are sorted by check state and then by ROWID, so rows with the same state come
			// back in a fixed order.
			sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, A.ROWID ASC ");
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}
	
	/**
	 * Appends the check-state clause from SqlUtil, then one condition for each recognised name.
	 * Unknown names add nothing and bind no placeholder. ARRAY_ names expect a collection bound to
	 * TABLE(?), and the trade dates are bound as yyyy-MM-dd strings.
	 */
	private void setWhereSql(StringBuffer buf,List<String> paraNameList){
		//审核状态
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		// For example, the list ARRAY_C_PORT_CODE, D_TRADE_START yields the port IN list, then the
		// date bound, then the root test, with two placeholders bound in that order.
		for(String fieldName : paraNameList){
			if(fieldName.equals("ARRAY_C_PORT_CODE")){
				buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if(fieldName.equals("C_SEC_CODE")){
				buf.append(" a.C_SEC_CODE = ? AND ");
			}else if(fieldName.equals("ARRAY_C_SEC_CODE")){
				buf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if(fieldName.equals("ARRAY_C_DT_CODE")){
				buf.append(" a.C_DT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if(fieldName.equals("D_TRADE_START")){
				// Both trade-date bounds also limit the rows to root records, so when both are
				// given the root test appears twice.
				buf.append("a.D_TRADE >= to_date(?,'yyyy-MM-dd')  AND ");
				buf.append(" a.C_IDEN_SUB = '[root]' AND ");
				
			}else if(fieldName.equals("D_TRADE_END")){
				buf.append("a.D_TRADE <= to_date(?,'yyyy-MM-dd')  AND ");
				buf.append(" a.C_IDEN_SUB = '[root]' AND ");
				
			}else if(fieldName.equals("C_DEL_TIME_START")){//开始时间
				buf.append(" a.C_DEL_TIME >= ? AND ");
				
			}else if(fieldName.equals("C_DEL_TIME_END")){//结束时间
				buf.append(" a.C_DEL_TIME <= ? AND ");
				
			}else if(fieldName.equals("id")){//输入的id
				buf.append(" a.C_IDEN = ? AND ");
				
			}else if(fieldName.equals("ARRAY_C_IDEN")){
				buf.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
			}
		}
		// Every fragment ends with " AND ", and once anything has been appended the buffer goes to
		// StringUtil.delLastSplitMark with that separator.
		if(buf.length() > 0){
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(FutureTradeTableName.recycle);
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(FutureTradeTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// The log sequence is resolved from the main trade table entry, the same one getTableName
		// uses.
		return dbNameResolver.getLogSequenceName(FutureTradeTableName.userInfo);
	}

	/**
	 * Joins the caller's query, named mainData, to the trade table and returns each matched trade
	 * together with rows whose C_IDEN_SUB points at it. No DISTINCT is applied, so a C_IDEN that
	 * appears twice in mainData returns its trades twice.
	 */
	public String getQueryConditionSql(String mainDataSql) throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" WITH mainData AS ("+mainDataSql+")");
			// The OR is in parentheses, so the YQJY filter applies to both the c_Iden match
			// and rows matched by C_IDEN_SUB.
			sqlBuffer.append(" select a.* from mainData,T_D_AC_TRADE_FW a where A.C_TD_TYPE = 'YQJY' AND (mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB)");
			sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, A.ROWID ASC ");
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return querySql;
	}

	/**
	 * Same join as getQueryConditionSql, but only rows with n_check_state 0 are kept.
	 */
	public String getQueryConditionSQLForUnaudit(String mainDataSql)
			throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" WITH mainData AS ("+mainDataSql+")");
			sqlBuffer.append(" select a.* from mainData,T_D_AC_TRADE_FW a where A.C_TD_TYPE = 'YQJY' AND (mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB) and a.n_check_state = 0");
			sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, A.ROWID ASC ");
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return querySql;
	}

	/**
	 * Wraps any query in a COUNT(*) subquery, so the count is exactly the number of rows that
	 * query returns, for example the text from getQueryConditionSQLForUnaudit.
	 */
	public String getQueryConditionCountSQLForUnaudit(String sql) {
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" select count(*) as cnt from (");
		sqlBuff.append(sql);
		sqlBuff.append(" )");
		return sqlBuff.toString();
	}

}
