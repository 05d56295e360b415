/*
 * SQL builder for the T_P_CO_TCZH_SETT settlement table. Table, recycle table, log sequence and
 * column names are resolved through DBNameResolver. The insert, update, delete and select builders
 * return null. The list and count queries share setWhereSql. Each placeholder it emits follows the
 * order of the parameter names, so values must be bound in that same order.
 */
package com.brabelor.para.co.tcsjzhsz.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class TcsjzhszSqlBuilder implements SQLBuilder{

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		// The four statement builders all return null. Only the name lookups and the condition
		// queries produce SQL.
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
		return dbNameResolver.getTableName(TcsjzhszTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,String name) {
		// The property name is passed to TcsjzhszColumnName.valueOf exactly as given, with no case
		// change.
		return dbNameResolver.getColumnName(TcsjzhszColumnName.valueOf(name));
	}	
	
	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(TcsjzhszTableName.recycle);
	}
	
	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(TcsjzhszTableName.userInfo);
	}
	
	@Override
	public String getQueryConditionSql( List<String> paraNameList)throws Exception{
		
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		
		// The table name is written into the SQL directly here rather than taken from
		// getTableName.
		buf.append(" SELECT A.* FROM T_P_CO_TCZH_SETT A ");
		// WHERE is added only when setWhereSql produced at least one condition.
		if(paraBuf.length() > 0){
			buf.append(" WHERE ");
		}
		buf.append(paraBuf);
		
		buf.append(" ORDER BY A.N_CHECK_STATE ASC ");
		return buf.toString();
	}
	
	@Override
	public String getQueryConditionCountSql(
			List<String> paraNameList) throws Exception {

		String res = "";
		StringBuffer sqlBuffer = new StringBuffer();// sql字符串
		StringBuffer valueFieldBuf = new StringBuffer();// 查询条件片段buffer

		try {
			sqlBuffer.append(" SELECT COUNT(*) AS CNT FROM T_P_CO_TCZH_SETT A ");
			//生成where查询条件片段
			setWhereSql(valueFieldBuf, paraNameList);
			//有查询条件片段时，加where条件
			if (valueFieldBuf.length() > 0) {
				sqlBuffer.append(" WHERE ").append(valueFieldBuf);
			}
			// The count query also ends with ORDER BY on the check state.
			sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC ");

			res = sqlBuffer.toString();

		} catch (Exception e) {
			throw e;
		} finally {
			//清空buffer
			StringUtil.clearStringBuffer(sqlBuffer);
			// Clearing the buffers in finally is safe because res already holds a copy made by
			// toString.
			StringUtil.clearStringBuffer(valueFieldBuf);
		}

		return res;
	}
	
	/**
	 * First appends the check-state clause built by SqlUtil for alias "a". Then, for each
	 * recognised name, it appends a condition followed by " AND "; unknown names add nothing. For
	 * example, the names [ARRAY_C_PORT_CODE, C_TD_TYPE] add "A.C_PORT_CODE IN (SELECT * FROM
	 * TABLE(?)) AND A.C_TD_CODE = ?".
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		//生成审核条件
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));

		for (String fieldedName : paraNameList) {
		
			if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {  
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else if (fieldedName.equalsIgnoreCase("C_TD_TYPE")){
				buf.append(" A.C_TD_CODE = ? AND ");
			}
		}
		
		if(buf.length() > 0){
			// Removes the " AND " left after the last condition.
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
