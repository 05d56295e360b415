package com.brabelor.framework.api.mvc.dao.sql;

import java.util.List;

/**
 * SQL构造器：给出一张业务表的表名、列名与查询、维护语句，由各业务的构造器实现。
 */
public interface SQLBuilder {

	/**
	 * 按条件名列表生成查询语句，条件值按列表顺序绑定
	 * 
	 * @param paraNameList 条件名列表
	 * @return String
	 * @throws Exception
	 */
	String getQueryConditionSql(List<String> paraNameList) throws Exception;

	/**
	 * 按条件名列表生成计数语句
	 * 
	 * @param paraNameList 条件名列表
	 * @return String
	 * @throws Exception
	 */
	String getQueryConditionCountSql(List<String> paraNameList) throws Exception;

	/**
	 * Each statement takes its table and column names from the resolver passed in, so one builder
	 * follows whichever naming the caller passes.
	 */
	String buildInsertSql(DBNameResolver dbNameResolver);

	String buildUpdateSql(DBNameResolver dbNameResolver);

	String buildDeleteSql(DBNameResolver dbNameResolver);

	String buildSelectSql(DBNameResolver dbNameResolver);

	/**
	 * 数据表名
	 */
	String getTableName(DBNameResolver dbNameResolver);

	/**
	 * 回收表名
	 */
	String getRecycleTableName(DBNameResolver dbNameResolver);

	/**
	 * 日志序列名
	 */
	String getLogSequenceName(DBNameResolver dbNameResolver);

	/**
	 * 按pojo属性名取列名
	 * 
	 * @param dbNameResolver 名称解析
	 * @param propertyName 属性名
	 * @return String
	 */
	String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName);
}
