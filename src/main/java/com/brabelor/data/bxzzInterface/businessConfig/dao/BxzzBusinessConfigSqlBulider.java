/*
 * Supplies fixed SQL for T_S_BXZZ_BUSINESS_CONFIG to BxzzBusinessConfigDao, which binds the
 * placeholders in the order these statements list them. The insert, update and delete statements
 * ignore the resolver argument. The query joins item definitions to their configuration and
 * appends a filter only for the parameter names given. The select, table, recycle-table,
 * log-sequence and count lookups all return null.
 */
package com.brabelor.data.bxzzInterface.businessConfig.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class BxzzBusinessConfigSqlBulider implements SQLBuilder {

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldBuf = new StringBuffer();
		buf.append("INSERT INTO T_S_BXZZ_BUSINESS_CONFIG (C_DVA_ITEM_CODE,C_PORT_CODE,C_UPDATE_BY,C_UPDATE_TIME) VALUES ");
		buf.append("(?,?,?,?)");
		retSql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		StringUtil.clearStringBuffer(valueFieldBuf);
		return retSql;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldBuf = new StringBuffer();
		// Parameters bind as port code, updater, time, then item code, which is the only match
		// condition.
		buf.append("UPDATE T_S_BXZZ_BUSINESS_CONFIG SET C_PORT_CODE = ?, C_UPDATE_BY = ?," +
				"C_UPDATE_TIME = ? WHERE C_DVA_ITEM_CODE = ?");
		retSql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		StringUtil.clearStringBuffer(valueFieldBuf);
		return retSql;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldBuf = new StringBuffer();
		
		buf.append("DELETE FROM T_S_BXZZ_BUSINESS_CONFIG WHERE ");
		// Deletes only the rows matching both the item code and the port code.
		buf.append("C_DVA_ITEM_CODE = ? AND C_PORT_CODE = ?");
		retSql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		StringUtil.clearStringBuffer(valueFieldBuf);
		return retSql;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String name) {
		// valueOf throws IllegalArgumentException for any name that is not a constant of
		// BxzzBusinessConfigColumnName.
		return dbNameResolver.getColumnName(BxzzBusinessConfigColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String retSql = ""; 
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldBuf = new StringBuffer();
		this.setWhereSql(valueFieldBuf,paraNameList);

		// DISTINCT collapses repeated item rows, and the LEFT JOIN keeps items with no
		// configuration, giving them null B columns.
		buf.append("SELECT A.C_DVA_ITEM_CODE,A.C_DVA_ITEM_NAME,A.C_DVA_ITEM_CODE_P,B.C_PORT_CODE,B.C_UPDATE_BY,B.C_UPDATE_TIME FROM ( ");
		buf.append("SELECT DISTINCT C_DVA_ITEM_CODE, C_DVA_ITEM_NAME, C_DVA_ITEM_CODE_P FROM T_S_DVA_ITEM) A ");
		buf.append("LEFT JOIN T_S_BXZZ_BUSINESS_CONFIG B ON A.C_DVA_ITEM_CODE = B.C_DVA_ITEM_CODE ");
		if (valueFieldBuf.length() > 0) {
			buf.append(" where ").append(valueFieldBuf.toString());
		}
		buf.append("ORDER BY A.C_DVA_ITEM_CODE ");
		retSql = buf.toString();
		
		StringUtil.clearStringBuffer(buf);
		StringUtil.clearStringBuffer(valueFieldBuf);
		return retSql;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		return null;
	}
	
	private void setWhereSql(StringBuffer buf, List<String> paraNameList)
	{
	    // Starts with the check-state clause that SqlUtil builds for alias a.
	    buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String fieldedName : paraNameList)
    	{
    		// Keeps rows whose port code is in the bound array or is null, so unconfigured items
    		// pass the filter too.
    		if (fieldedName.equals("ARRAY_C_PORT_CODE" )) {
    			buf.append(" (B." + BxzzBusinessConfigColumnName.c_PORT_CODE.toString() +
    					"  IN (SELECT * FROM TABLE(?)) or b.c_port_code is null) " + " AND ");
    		}
		}
		// Strips the trailing " AND " so the clause can be placed directly after where.
		if(buf.length()>0)
		{
			 StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

}
