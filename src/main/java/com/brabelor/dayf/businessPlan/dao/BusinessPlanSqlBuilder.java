/*
 * Supplies the SQL text for business-plan access. The framework hooks map table and column names
 * through a DBNameResolver. The queries that BusinessPlanDao actually runs are fixed strings on
 * T_E_BUSINESS_PLAN with positional parameters.
 */
package com.brabelor.dayf.businessPlan.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class BusinessPlanSqlBuilder implements SQLBuilder{

	public String buildInsertSql(DBNameResolver dbNameResolver) {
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
		// This hook and the recycle and sequence hooks all pass the userInfo constant, so the
		// resolver derives each name from the same table.
		return dbNameResolver.getTableName(BusinessPlanTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,String name) {
		return dbNameResolver.getColumnName(BusinessPlanColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(BusinessPlanTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(BusinessPlanTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	public String deleteDataSql(){
		// Parameter 1 is the plan code and parameter 2 the plan type; the two-argument DAO delete
		// depends on this order.
		String sql = "DELETE FROM T_E_BUSINESS_PLAN WHERE C_PLAN_CODE = ? AND C_PLAN_TYPE = ?";
		return sql;
	}
	
	/**
	 * 查询方案信息
	 * @return
	 */
	public String getPlanPojoSql(){
		// DISTINCT drops rows that are identical in every column. Ordering by code, then
		// description, keeps each plan's per-item rows next to each other.
		return "SELECT DISTINCT * FROM T_E_BUSINESS_PLAN WHERE C_PLAN_TYPE = ? ORDER BY C_PLAN_CODE,C_DESC";
	}
	
	/**
	 * 根据业务方案代码，删除业务方案
	 * @return
	 */
	public String deleteByPlanCode(){
		// There is no type condition, so rows with a matching code are removed across all plan
		// types.
		return "DELETE FROM T_E_BUSINESS_PLAN WHERE C_PLAN_CODE = ?";
	}
	
	/**
	 * 根据业务方案代码，查询业务方案
	 * @return
	 */
	public String getPlanPojoByPlanCodeSql(){
		return "SELECT DISTINCT * FROM T_E_BUSINESS_PLAN WHERE C_PLAN_TYPE = ? AND C_PLAN_CODE = ?";
	}
	
	/**
	 * 根据项目代码，查询该项目所关联的业务方案
	 * @return
	 */
	public String getPlanPojoByItemCodeSql(){
		// TABLE(?) turns the bound collection into rows, so one array parameter can hold any
		// number of item codes instead of one placeholder each.
		return "SELECT DISTINCT * FROM T_E_BUSINESS_PLAN WHERE C_ITEM_CODE IN (SELECT * FROM TABLE(?)) AND C_PLAN_TYPE = ? ";
	}
	
}
