/*
 * Supplies lock-table naming and query text under the framework's SQLBuilder contract. Table,
 * recycle-table and log-sequence names are resolved through DBNameResolver using
 * ReportLockTableName.userInfo. The query-condition methods return fixed statements that ignore
 * the parameter list. getLockStatusSql gives the four-placeholder batch query that
 * ReportLcokDao.getLockStatus binds.
 */
package com.brabelor.reportdesign.tpllock.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * 报表锁SQL建立类
 */
public class ReportLockSqlBuilder implements SQLBuilder{
	
	/**
	 * 构建并返回Insert 语句
	 * 
	 * @param dbNameResolver
	 * @return
	 */
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * 
	 * 构建并返回update 语句
	 * 
	 * @param dbNameResolver
	 * @return
	 */
	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * 
	 * 构建并返回Delete 语句
	 * 
	 * @param dbNameResolver
	 * @return
	 */
	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * 
	 * 构建 select 语句
	 * 
	 * @param dbNameResolver
	 * @return
	 */
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * 
	 * 从表名获取配置文件指定的表名称
	 * 
	 * 
	 * @param dbNameResolver
	 * @return
	 */
	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(ReportLockTableName.userInfo);
	}

	/**
	 * 
	 * 属性名称取得配置文件配置的字段名称
	 * 
	 * @return
	 */
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String propName) {
		// valueOf matches constant names exactly and throws IllegalArgumentException otherwise.
		// For example, c_PORT_CODE resolves, but C_PORT_CODE, the column name itself, does not.
		String aimColName = dbNameResolver
				.getColumnName(ReportLockColumnName.valueOf(propName));
		return aimColName;
	}

	/**
	 * 获取回收站表名称
	 * 
	 * @return
	 */
	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// The recycle name is resolved with getLogTableName on the same userInfo key used for the
		// main table.
		return dbNameResolver.getLogTableName(ReportLockTableName.userInfo);
	}

	/**
	 * 
	 * 获取日志记录 sequence 名称
	 * 
	 * @return
	 */
	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(ReportLockTableName.userInfo);
	}

	/**
	 * 
	 * 根据过滤条件获取查询语句
	 * 
	 * @param paraNameList
	 * @return
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		return "select * from T_F_RC_REP_LOCK";
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		// The count column is aliased cn, so callers must read it under that name.
		return "select count(*) as cn from T_F_RC_REP_LOCK ";
	}

	public String getLockStatusSql() {		
		StringBuffer buffer = new StringBuffer();
		// NVL turns a null manager code into a single space, so the summary key built in
		// getLockStatus always has a manager part.
		buffer.append(" SELECT C_PORT_CODE,C_REPORT_TIME,NVL(C_MANAGER_CODE,' ') AS C_MANAGER_CODE,C_LOCK_STATUS");
		buffer.append(" FROM T_F_RC_REP_LOCK ");
		// TABLE(?) unnests an array bound to one placeholder, so any number of portfolio codes or
		// report times fits a single statement.
		buffer.append(" WHERE C_REPORT_CODE = ? AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		buffer.append(" AND C_REPORT_TYPE = ? AND C_REPORT_TIME IN (SELECT * FROM TABLE(?)) ");
		return buffer.toString();
	}
	
}
