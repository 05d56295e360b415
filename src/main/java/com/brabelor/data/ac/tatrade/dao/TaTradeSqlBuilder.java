/*
 * Produces query and count SQL for table T_D_AC_TC_TA from a list of parameter names.
 * getQueryConditionSql adds a WHERE built by buildWhereSql and a fixed ordering, and
 * getQueryConditionCountSql wraps that whole select in COUNT(*). Each recognised name appends one
 * predicate with a ? placeholder, in list order. The insert, update, delete, select, recycle-table
 * and log-sequence builders return null. Only the table and column lookups use the DBNameResolver.
 */
package com.brabelor.data.ac.tatrade.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class TaTradeSqlBuilder implements SQLBuilder{

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			// The table name comes from the enum's toString, not from getTableName's resolver, so
			// this text always names T_D_AC_TC_TA as written.
			sqlBuffer.append("select a.* from ").append(TaTradeTableName.TaTrade).append(" a ");
			buildWhereSql(valueFieldbuf,paraNameList);
			// WHERE is written only when buildWhereSql appended something, so an empty filter
			// yields an unfiltered select.
			if (valueFieldbuf.length() > 0) {
				sqlBuffer.append(" Where ").append(valueFieldbuf);
			}
			// The ORDER BY is added whether or not there is a WHERE.
			sqlBuffer.append(" order by a.N_CHECK_STATE,a.C_UPDATE_TIME ");
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			// Exceptions are rethrown unchanged. The finally block clears both buffers after
			// toString has copied the text, so the returned string is unaffected.
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		String queryCountSql = "";
	    StringBuffer buf = new StringBuffer();
	    try
	    {
	      // The inner select is reused whole, ORDER BY included, and the subquery gets no alias.
	      buf.append("select COUNT(*) AS CNT from (").append(this.getQueryConditionSql(paraNameList)).append(")");
	      queryCountSql = buf.toString();
	    }
	    catch (Exception ex)
	    {
	      throw ex;
	    }
	    finally
	    {
	      StringUtil.clearStringBuffer(buf);
	    }
	    return queryCountSql;
	}
	
	private void buildWhereSql(StringBuffer buf, List<String> paraNameList){
		// The check-state clause for these names comes first, ahead of the field predicates.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		// Names matching no branch are ignored, a repeated name adds its predicate twice, and a
		// null element throws NullPointerException at equals.
		for(String fieldedName:paraNameList){
			if(fieldedName.equals("ARRAY_C_PORT_CODE")){
				// The ARRAY_ names take one collection bound to ?, which TABLE() expands into rows
				// for IN.
				buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}
			else if(fieldedName.equals("D_dtpTrade_START")){
				   // Date bounds bind a 'yyyy-MM-dd' string converted by to_date. _START gives >=
				   // and _END gives <=, so both ends are inclusive.
				   buf.append("a.D_TRADE >= to_date(?,'yyyy-MM-dd') AND ");
			}
			else if (fieldedName.equals("D_dtpTrade_END")){
				   buf.append("a.D_TRADE <= to_date(?,'yyyy-MM-dd') AND ");
			}
			else if(fieldedName.equals("D_dtpSettDate_START")){
				   buf.append("a.d_SETT >= to_date(?,'yyyy-MM-dd') AND ");
			}
			else if (fieldedName.equals("D_dtpSettDate_END")){
				   buf.append("a.d_SETT <= to_date(?,'yyyy-MM-dd') AND ");
			}
			else if(fieldedName.equals("D_dtpConfirmDate_START")){
				   buf.append("a.d_CONFIRM >= to_date(?,'yyyy-MM-dd') AND ");
			}
			else if (fieldedName.equals("D_dtpConfirmDate_END")){
				   buf.append("a.d_CONFIRM <= to_date(?,'yyyy-MM-dd') AND ");
			}
			else if(fieldedName.equals("ARRAY_c_XS_TYPE")){
				   buf.append("a.c_XS_TYPE IN (SELECT * FROM TABLE(?)) AND ");
			}
		}
		// Every predicate ends with " AND ", and that separator is what delLastSplitMark receives.
		// It runs only when the buffer is non-empty.
		if(buf.length() > 0){
            StringUtil.delLastSplitMark(buf, " AND ");
        }
		
	}
	
	/**
	 * These builders return null; this class supplies only query text and name lookups.
	 */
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
		return dbNameResolver.getTableName(TaTradeTableName.TaTrade);
	}

	public String getColumnNameByProperty(DBNameResolver dbNameResolver,String name) {
		// The property name goes straight to TaTradeColunmName.valueOf with no case change.
		return dbNameResolver.getColumnName(TaTradeColunmName.valueOf(name));
	}

	/**
	 * Recycle table and log sequence names are null for this builder.
	 */
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

}
