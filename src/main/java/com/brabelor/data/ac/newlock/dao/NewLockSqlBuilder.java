/*
 * Builds the SQL strings for the trade-lock table T_D_AC_TRADE_LOCK. The count and list queries
 * share setWhereSql, which turns an ordered list of parameter names into a WHERE clause of
 * placeholders. The caller must bind values in that same order. Table, recycle-table and
 * log-sequence names are resolved through DBNameResolver using NewLockTableName. The
 * delete-by-relation SQL used by NewLockDao is built directly from the enum.
 */
package com.brabelor.data.ac.newlock.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class NewLockSqlBuilder implements SQLBuilder 
{
    /**
     * These generic build methods return null; this class supplies its queries through the
     * getQueryCondition and delete methods instead.
     */
    public String buildDeleteSql(DBNameResolver dbnameresolver) {
	return null;
    }

    public String buildInsertSql(DBNameResolver dbnameresolver) {
	return null;
    }
    @Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		setWhereSql(valueFieldbuf, paraNameList);
		buf.append(" select COUNT(*) AS CNT from T_D_AC_TRADE_LOCK a ");
		// WHERE is added only when setWhereSql produced some condition text.
		if (valueFieldbuf.length() > 0)
			buf.append(" WHERE ").append(valueFieldbuf);

		retSql = buf.toString();
		
		return retSql;
	}
    
    @Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		setWhereSql(valueFieldbuf, paraNameList);
		buf.append(" select a.* from T_D_AC_TRADE_LOCK a ");
		if (valueFieldbuf.length() > 0)
			buf.append(" WHERE ").append(valueFieldbuf);

		// Sorts by check state, then portfolio, then identifier.
		buf.append(" order by a.N_CHECK_STATE, a.C_PORT_CODE , a.C_IDEN ");
		retSql = buf.toString();
		return retSql;
	}	

    public String buildSelectSql(DBNameResolver dbnameresolver) {
    	return null;
    }

    public String buildUpdateSql(DBNameResolver dbnameresolver) {
    	return null;
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver resolver, String property) {
        // Enum.valueOf throws IllegalArgumentException when property is not exactly a
        // NewLockColumnName constant name.
        return resolver.getColumnName(NewLockColumnName.valueOf(property));
    }
    
    @Override
    public String getRecycleTableName(DBNameResolver resolver){
   
        return resolver.getTableName(NewLockTableName.recycle);
    }

    @Override
    public String getTableName(DBNameResolver resolver){
    	return resolver.getTableName(NewLockTableName.userInfo);
    }
    
	/**
	 * Starts with the check-state clause from SqlUtil, then adds one condition ending in " AND "
	 * for each recognised name, in list order. Names that match no branch add nothing, so they
	 * must also get no bound value. For C_SEC_CODE then D_BEGIN_MIN the loop adds " a.C_SEC_CODE =
	 * ? AND a.D_BEGIN >= TO_DATE(?,'yyyy-MM-dd') AND ".
	 */
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		
    	valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
    	
    	for (String fieldedName : paraNameList) {
    		 if(fieldedName.equals("C_SEC_CODE"))
    		{
    			valueFieldbuf.append(" a.C_SEC_CODE = ? AND ");
    		}     		
    		else if(fieldedName.equals("ARRAY_C_SEC_CODE"))
    		{
    			// The ARRAY_ names take one placeholder whose bound collection is expanded by
    			// Oracle's TABLE(?) into an IN list.
    			valueFieldbuf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
    		}
    		else if(fieldedName.equals("ARRAY_C_DV_ISSUE_MODE"))
    		{
    			valueFieldbuf.append(" a.C_DV_ISSUE_MODE IN (SELECT * FROM TABLE(?)) AND ");
    		} 
    		else if(fieldedName.equals("ARRAY_C_PORT_CODE"))
    		{
    			valueFieldbuf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
    		}   
    		else if(fieldedName.equals("D_BEGIN_MIN"))
    		{
    			valueFieldbuf.append("a.D_BEGIN >= TO_DATE(?,'yyyy-MM-dd') AND ");
    		}
    		else if(fieldedName.equals("D_BEGIN_MAX"))
    		{
    			valueFieldbuf.append("a.D_BEGIN <= TO_DATE(?,'yyyy-MM-dd') AND ");
    		}
    		else if(fieldedName.equals("C_DEL_TIME_START"))
    		{
    			valueFieldbuf.append("a.C_DEL_TIME >= ? AND ");
    		}
    		else if(fieldedName.equals("C_DEL_TIME_END"))
    		{
    			valueFieldbuf.append("a.C_DEL_TIME <= ? AND ");
    		}     		
    		//前台时间范围
    		else if(fieldedName.equals("D_BEGIN"))
    		{
    			// With both D_BEGIN and D_END given, a row matches when it starts on or before the
    			// D_BEGIN value and ends on or after the D_END value.
    			valueFieldbuf.append("a.D_BEGIN <= TO_DATE(?,'yyyy-MM-dd') AND ");
    		} 
    		else if(fieldedName.equals("D_END"))
    		{
    			valueFieldbuf.append("a.D_END >= TO_DATE(?,'yyyy-MM-dd') AND ");
    		} 
    		
    		else if(fieldedName.equals("D_LOCK_BEGIN"))
    		{
    			valueFieldbuf.append("a.D_LOCK_BEGIN <= TO_DATE(?,'YYYY-MM-dd') AND ");
    		} 
			else if (fieldedName.equals("D_LOCK_END")) {
				valueFieldbuf.append("a.D_LOCK_END >= TO_DATE(?,'YYYY-MM-dd') AND ");
			}         		

        	else if(fieldedName.equals("C_DV_ISSUE_MODE"))
        	{
        		valueFieldbuf.append("a.C_DV_ISSUE_MODE = ? AND ");
        	}    		
    		else if(fieldedName.equals("C_PORT_CODE")){ 
    			valueFieldbuf.append(" a.C_PORT_CODE = ? AND "); 
    		}
        	else if (fieldedName.equals("C_MKT_CODE")) {
    			valueFieldbuf.append(" a.C_MKT_CODE = ? AND ");
    			
    		}
			else if (fieldedName.equals("ARRAY_C_MKT_CODE")) {
				valueFieldbuf.append(" a.C_MKT_CODE IN (SELECT * FROM TABLE(?)) AND ");
				
			}
        	
        	else if(fieldedName.equals("ARRAY_C_IDEN_RELA"))
        	{
        		valueFieldbuf.append(" a.C_IDEN_RELA IN (SELECT * FROM TABLE(?)) AND ");
        	}
        	else if(fieldedName.equals("C_IDEN_RELA"))
        	{
        		valueFieldbuf.append(" a.C_IDEN_RELA = ? AND ");
        	} 
		}
    	
    	if(valueFieldbuf.length() > 0)
    	{
    		// Strips the final " AND " left by the last condition.
    		StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
    	}
	}


	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(NewLockTableName.userInfo);
	}
	
	/**
	 * 得到删除规律表中数据的SQL
	 */
	public String getDeleteNewLockInfoSql()
	{
		StringBuilder build = new StringBuilder();
		// The enum's toString is appended directly, giving T_D_AC_TRADE_LOCK without going through
		// a DBNameResolver.
		build.append("delete from ").append(NewLockTableName.userInfo).append(" where c_iden_rela = ?");
		return build.toString();
	}
}
