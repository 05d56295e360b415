/*
 * Supplies the table, column and query SQL for valuation-method records to the generic DAO,
 * through the DBNameResolver it is given. getQueryConditionSql and getQueryConditionCountSql build
 * the same two-part query. The first part reads t_p_ao_val_method rows for the bound port codes,
 * filtered by check state. Unless an audit or copy search is requested, a UNION ALL adds fixed
 * parameters taken from audited valuation plans linked to those ports. Both methods change the
 * caller's parameter-name list, so the bind names stay in line with the "?" placeholders.
 */
package com.brabelor.para.ao.pdvalmethod.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class PdValMethodSqlBuilder implements SQLBuilder {

    /**
     * 生成新增数据的sql语句
     *
     * @param nameSource pojo类属性解析
     */
    public String buildInsertSql(DBNameResolver nameSource) {
        return null;
    }

    /**
     * 生成修改数据的sql语句
     *
     * @param nameSource pojo类属性解析
     */
    @Override
    public String buildUpdateSql(DBNameResolver nameSource) {
        return null;
    }

    /**
     * 生成删除数据的sql语句
     *
     * @param nameSource pojo类属性解析
     */
    @Override
    public String buildDeleteSql(DBNameResolver nameSource) {
        return null;
    }

    /**
     * 生成查询数据的sql语句
     *
     * @param nameSource pojo类属性解析
     */
    public String buildSelectSql(DBNameResolver nameSource) {
        return null;
    }

    /**
     * 获取表名
     *
     * @param nameSource pojo类属性解析
     */
    @Override
    public String getTableName(DBNameResolver nameSource) {
        // Table names come from the resolver using the userInfo key, so the main, recycle and
        // sequence names all derive from T_P_AO_VAL_METHOD.
        return nameSource.getTableName(PdValMethodTableName.userInfo);
    }

    /**
     * 获取列名
     *
     * @param nameSource   pojo类属性解析
     * @param propertyName 属性名
     */
    @Override
    public String getColumnNameByProperty(DBNameResolver nameSource, String propertyName) {
        // Maps the property name to a column constant by its exact enum name, for example
        // "c_PORT_CODE" resolves to C_PORT_CODE.
        return nameSource.getColumnName(PdValMethodColumnName.valueOf(
                propertyName));
    }


    /**
     * 获取回收箱表名
     *
     * @param nameSource pojo类属性解析
     */
    @Override
    public String getRecycleTableName(DBNameResolver nameSource) {
        return nameSource.getLogTableName(PdValMethodTableName.userInfo);
    }

    /**
     * 获取回收箱序列名
     *
     * @param nameSource pojo类属性解析
     */
    @Override
    public String getLogSequenceName(DBNameResolver nameSource) {
        return nameSource.getLogSequenceName(PdValMethodTableName.userInfo);
    }

    /**
     * 生成查询数据的sql语句
     *
     * @param paraNameList 参数名称
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList
    ) throws Exception {
        // A "SearchUnAudit" entry in the list suppresses the plan-parameter union further down.
        boolean isAudit = paraNameList.contains("SearchUnAudit");
        boolean isCopy = paraNameList.contains("Copy");
        //是否是复制业务
        if (isCopy)
        {
            // "Copy" is removed before the list reaches SqlUtil.getCheckStateClause, and isAudit
            // is forced to true, so a copy query returns only t_p_ao_val_method rows.
            paraNameList.remove("Copy");
            isAudit = true;
        }
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(" select c_iden,c_port_code,c_sec_var_code,c_param_type,c_dv_invest_cls,c_mkt_code,");
        sqlBuilder.append(
                " c_dv_issue_mode,c_dv_val_meth,n_price_digit,n_jjblws_blws,c_dv_val_price,n_val_acct,c_dv_issue_ipo,");
        sqlBuilder.append(
                " c_dv_plat,n_priority_level,c_sec_code,c_dta_code,c_dv_type,c_sec_soldback,c_dv_map_type,c_para_value,");
        sqlBuilder.append(
                " d_begin,d_end,c_desc,n_check_state,c_update_by,c_update_time,c_check_by,c_check_time,");
        sqlBuilder.append(
                " c_active_enable,n_lxts,c_date_type,c_hqly_code,n_tdhq_blws ");
        sqlBuilder.append(" ,C_HQZT_CODE,C_KXD ");
        sqlBuilder.append(" , A.N_MBYXJD , C_HOLIDAY_SOLVE"); 
        sqlBuilder.append(" ,C_TSQSRQ_TYPE , C_HISTORY_HQ ");
        sqlBuilder.append(" ,C_JZFS_CODE,c_HANDLE_QJFH ");
        sqlBuilder.append(" ,C_BJ_PLAT,C_TP_VAL_METH,C_ZJHQ_PLAT");
        sqlBuilder.append(" ,C_HQBLWS");
        sqlBuilder.append(" ,c_DIS_CODE ");

        sqlBuilder.append(" from t_p_ao_val_method a");
        // The port codes are bound as one array parameter and expanded with table(?); this
        // placeholder matches a bind name already in the list.
        sqlBuilder.append(" where c_port_code in (select * from table(?))");
        // delLastSplitMark strips a trailing " AND " from the generated check-state clause. A null
        // or blank result adds no filter.
        String checkStateSql = StringUtil.delLastSplitMark(SqlUtil.getCheckStateClause(paraNameList, "a"),
                                                           " AND ");
        if (checkStateSql != null && checkStateSql.trim().length() > 0)
        {
            //把作废的单子排除掉
            sqlBuilder.append(" and ").append(checkStateSql);
        }

        //查询计划带出的固定估值参数
        if (!isAudit)
        {
            // UNION ALL needs the second select to list the same number of columns in the same
            // order as the first. Any column added above must be added here too.
            sqlBuilder.append(" union all");
            // Plan rows get an empty c_iden and the fixed c_param_type 'PdValueTemplateParam',
            // which sets them apart from stored method rows.
            sqlBuilder.append(" select '' as c_iden,a1.c_port_code,a2.c_sec_var_code,'PdValueTemplateParam' as c_param_type,a2.c_dv_invest_cls,a2.c_mkt_code,");
            sqlBuilder.append(
                    " a2.c_dv_issue_mode,a2.c_dv_val_meth,a2.n_price_digit,a2.n_jjblws_blws,a2.c_dv_val_price,a2.n_val_acct,a2.c_dv_issue_ipo,");
            sqlBuilder.append(
                    " a2.c_dv_plat,a2.n_priority_level,a2.c_sec_code,a2.c_dta_code,a2.c_dv_type,a2.c_sec_soldback,c_dv_map_type,c_para_value,");
            sqlBuilder.append(
                    " a2.d_begin,a2.d_end,a2.c_desc, a2.n_check_state as n_check_state,a2.c_update_by,a2.c_update_time,a2.c_check_by,a2.c_check_time");
            sqlBuilder.append(
                    " ,a2.c_active_enable,a2.n_lxts,a2.c_date_type,a2.c_hqly_code,a2.n_tdhq_blws ");

            sqlBuilder.append(" ,A2.C_HQZT_CODE,A2.C_KXD ");
            sqlBuilder.append(" , A2.N_MBYXJD,a2.C_HOLIDAY_SOLVE "); 
            sqlBuilder.append(" ,A2.C_TSQSRQ_TYPE , A2.C_HISTORY_HQ ");
            sqlBuilder.append(" , A2.C_JZFS_CODE,A2.c_HANDLE_QJFH ");
            sqlBuilder.append(" , A2.C_BJ_PLAT,A2.C_TP_VAL_METH, A2.C_ZJHQ_PLAT ");
            
            sqlBuilder.append(" ,C_HQBLWS");

            sqlBuilder.append(" , A2.c_DIS_CODE ");

            sqlBuilder.append(" from t_e_exec_plan_rela a1 left join t_p_ao_val_plan a2 on a1.c_plan_code = a2.c_plan_code");
            sqlBuilder.append(" where a1.c_plan_type = 'AO_VAL'");
            // Only plan links and plan rows with n_check_state = 1 are included.
            sqlBuilder.append(" and a1.c_port_code in (select * from table(?)) and a2.n_check_state = 1");
            sqlBuilder.append(" and a1.n_check_state = 1");
            // The second table(?) needs its own bind name. It is inserted at size-1, ahead of the
            // current last entry, when SqlUtil.isSearchTypeValueExists is true; otherwise it is
            // appended. For example, with three entries and a search-type value, it goes in at
            // index 2.
            paraNameList.add(SqlUtil.isSearchTypeValueExists(paraNameList) ? paraNameList.size() - 1 : paraNameList.size(), "ARRAY_C_PORT_CODE");
        }
        // This ordering applies to the whole union, so each check state's rows are grouped
        // together and then sorted by parameter type.
        sqlBuilder.append(" order by n_check_state,c_param_type");
        return sqlBuilder.toString();
    }

    /***
     * 获取检索当前页总记录数sql语句
     * @param paraNameList 参数名称
     * 从界面来的sql过滤条件集合
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        // A null list is allowed here and counts as a non-audit search. getQueryConditionSql would
        // throw on it when calling contains.
        boolean isAudit = false;
        if(paraNameList != null){
            isAudit = paraNameList.contains("SearchUnAudit");
        }
        StringBuilder sqlBuilder = new StringBuilder();
        // The count wraps a union with fewer columns than the data query, because only the row
        // count matters. Both branches must still match each other column for column.
        sqlBuilder.append(" select count(1) from");
        sqlBuilder.append(" (");
        sqlBuilder.append(" select c_iden,c_port_code,c_sec_var_code,c_param_type,c_dv_invest_cls,c_mkt_code,");
        sqlBuilder.append(
                " c_dv_issue_mode,c_dv_val_meth,n_price_digit,c_dv_val_price,n_val_acct,c_dv_issue_ipo,");
        sqlBuilder.append(
                " c_dv_plat,n_priority_level,c_sec_code,c_dta_code,c_dv_type,c_sec_soldback,");
        sqlBuilder.append(
                " d_begin,d_end,c_desc,n_check_state,c_update_by,c_update_time,c_check_by,c_check_time");
        sqlBuilder.append(" ,A.C_HQZT_CODE ,A.C_KXD ");
        sqlBuilder.append(" from t_p_ao_val_method a");
        sqlBuilder.append(" where c_port_code in (select * from table(?))");
        String checkStateSql = StringUtil.delLastSplitMark(SqlUtil.getCheckStateClause(paraNameList, "a"),
                                                           " AND ");
        if (checkStateSql != null && checkStateSql.trim().length() > 0)
        {
            sqlBuilder.append(" and ").append(checkStateSql);
        }
        
    //查询计划带出的固定估值参数
        if (!isAudit)
        {
            sqlBuilder.append(" union all");
            sqlBuilder.append(" select '' as c_iden,a1.c_port_code,a2.c_sec_var_code,'PdValueTemplateParam' as c_param_type,a2.c_dv_invest_cls,a2.c_mkt_code,");
            sqlBuilder.append(
                    " a2.c_dv_issue_mode,a2.c_dv_val_meth,a2.n_price_digit,a2.c_dv_val_price,a2.n_val_acct,a2.c_dv_issue_ipo,");
            sqlBuilder.append(
                    " a2.c_dv_plat,a2.n_priority_level,a2.c_sec_code,a2.c_dta_code,a2.c_dv_type,a2.c_sec_soldback,");
            // In this count branch, dates, description and audit fields come from the plan link
            // a1, and the check state is fixed at 1.
            sqlBuilder.append(
                    " a1.d_begin,a1.d_end,a1.c_desc, 1 as n_check_state,a1.c_update_by,a1.c_update_time,a1.c_check_by,a1.c_check_time");
            sqlBuilder.append(" ,A2.C_HQZT_CODE,A2.C_KXD ");

            sqlBuilder.append(" from t_e_exec_plan_rela a1 left join t_p_ao_val_plan a2 on a1.c_plan_code = a2.c_plan_code");
            sqlBuilder.append(" where a1.c_plan_type = 'AO_VAL'");
            sqlBuilder.append(" and a1.c_port_code in (select * from table(?)) and a2.n_check_state = 1");
            sqlBuilder.append(" and a1.n_check_state = 1");
            // The second port-code bind name is added only when the list holds it at most once.
            if(paraNameList != null && paraNameList.indexOf("ARRAY_C_PORT_CODE") == paraNameList.lastIndexOf("ARRAY_C_PORT_CODE")){
                paraNameList.add(SqlUtil.isSearchTypeValueExists(paraNameList) ? paraNameList.size() - 1 : paraNameList.size(), "ARRAY_C_PORT_CODE");
            }
        }
        sqlBuilder.append(" order by n_check_state,c_param_type");
        sqlBuilder.append(" )");

        return sqlBuilder.toString();
    }
}
