/*
 * Supplies SQL text and name lookups for the business plan DAO. Table, column and sequence names
 * are resolved through the DBNameResolver from PortPlanTableName and PortPlanColumnName. The three
 * plan statements are fixed strings on T_E_BUSINESS_PLAN with positional placeholders that
 * PortPlanDao fills. The generic build and query-condition methods return null.
 */
package com.brabelor.para.portPlan.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class PortPlanSqlBuilder implements SQLBuilder {
    /**
     * 创建插入的sql语句
     * @param dbNameResolver
     * @return
     */
    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * 创建更新的sql语句
     * @param dbNameResolver
     * @return
     */
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * 创建删除的sql语句
     * @param dbNameResolver
     * @return
     */
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * 创建查询的sql语句
     * @param dbNameResolver
     * @return
     */
    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * 根据表的枚举名生成对应的表名(实体名称)
     * @param dbNameResolver
     * @return
     */
    public String getTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(PortPlanTableName.userInfo);
    }

    /**
     * 根据属性名称生成对应表字段名称
     * @param dbNameResolver
     * @param name
     * @return
     */
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // The property name is passed unchanged to PortPlanColumnName.valueOf, so no case or
        // format conversion happens here.
        return dbNameResolver.getColumnName(PortPlanColumnName.valueOf(name));
    }

    /**
     * 获取回收站表名
     * @param dbNameResolver
     * @return
     */
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        // Resolved from the recycle constant, which PortPlanTableName maps to R_E_BUSINESS_PLAN_R
        // rather than the main plan table.
        return dbNameResolver.getTableName(PortPlanTableName.recycle);
    }

    /**
     * 根据实体名称获取到实体序列的名称
     * @param dbNameResolver
     * @return
     */
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        // Uses the same userInfo constant as getTableName, so the sequence follows the main plan
        // table.
        return dbNameResolver.getLogSequenceName(PortPlanTableName.userInfo);
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        return null;
    }

    public String deleteDataSql(){
        // Placeholder order is plan code first, then plan type; PortPlanDao binds its arguments in
        // that order.
        String sql = "DELETE FROM T_E_BUSINESS_PLAN WHERE C_PLAN_CODE = ? AND C_PLAN_TYPE = ?";
        return sql;
    }

    /**
     * 获取方案类型的对应的方案
     * getPlanPojoSql
     */
    public String getPlanPojoSql(){
        // DISTINCT over all columns collapses rows that are identical in every column; the single
        // placeholder is the plan type.
        return "SELECT DISTINCT * FROM T_E_BUSINESS_PLAN WHERE C_PLAN_TYPE = ?";
    }

    /**
     * 根据方案代码删除方案
     * @return
     */
    public String deleteByPlanCode(){
        return "DELETE FROM T_E_BUSINESS_PLAN WHERE C_PLAN_CODE = ?";
    }

}
