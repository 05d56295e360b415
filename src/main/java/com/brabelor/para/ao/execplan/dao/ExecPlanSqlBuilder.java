/*
 * Builds the SQL text for execution plans in T_E_EXEC_PLAN and for the port-relation and rate-rule
 * tables linked to them. Most methods return fixed statements whose ? placeholders the caller
 * binds, and TABLE(?) takes a bound collection. The tree queries give each plan a node code of 'a'
 * plus its plan code under a '[root]' parent, then walk the rows with START WITH / CONNECT BY.
 * getQueryConditionSql and getQueryConditionCountSql share setWhereSql, so their conditions and
 * placeholders match. Table, log table and sequence names come from the DBNameResolver, given the
 * ExecPlanTableName.userInfo constant.
 */
package com.brabelor.para.ao.execplan.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 方案拼接SQL构造器
 */
public class ExecPlanSqlBuilder implements SQLBuilder {

    /**
     * Returns null, as buildInsertSql, buildSelectSql and buildUpdateSql also do.
     */
    @Override
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * Counts the rows of the category tree query below by wrapping it as the derived table
     * recordcount, so plan rows and port rows are both counted under the same type filter.
     */
    public String getQueryConditionCountSqlCtgn(HashMap<String, Object> paraMap) throws Exception {
        String retSql = "";
        retSql = new StringBuilder(" select count(*) as CNT from ( ").append(this.getQueryConditionSqlCtgn(paraMap)).append(" ) recordcount ").toString();
        return retSql;
    }

    public String getQueryConditionSqlCtgn(HashMap<String, Object> paraMap) throws Exception {
        String retSql = "";
        String strPlanType = "";
        try {
            // An empty map or a null C_PLAN_TYPE leaves strPlanType empty, and that drops both
            // plan type filters below.
            if (paraMap.size() > 0 && paraMap.get("C_PLAN_TYPE") != null) {
                strPlanType = String.valueOf(paraMap.get("C_PLAN_TYPE"));
            }
            // The first branch gives one root row per plan with N_CHECK_STATE >= 0. The second
            // gives one row per relation with n_check_State = 1 whose port is listed in
            // R_D_CLR_PORT and whose plan exists with state >= 0, with parent 'a' plus the plan
            // code. For example, plan P1 with port X gives node aP1 at level 1 and node aX under
            // it at level 2. Single quotes in the type are doubled so the value stays inside its
            // literal.
            retSql = new StringBuilder("select level, total.* from ").append("(select  'a' || a.c_plan_code as nodeCode, ").append(" '[root]' as fParaentCode , 1 as N_LEVEL , a.C_IDEN, ").append(" a.c_plan_code , 'a' || a.c_plan_code as c_Node_code, ").append("'[root]' as c_Node_Code_P, '[root]' as c_Plan_Code_P, ").append(
                    "a.c_plan_type, a.c_plan_name, a.N_CHECK_STATE, a.C_UPDATE_BY, a.C_UPDATE_TIME, a.C_CHECK_BY, a.C_CHECK_TIME, a.c_desc , 'MAINRECORD' as DATA_TYPE ").append("from T_E_EXEC_PLAN a ").append(" where a.N_CHECK_STATE >= 0 ").append(
                            "".equals(strPlanType) ? "" : new StringBuilder(" and a.c_plan_type='").append(strPlanType.replace("'", "''")).append("'").toString()).append(" union all ")

            .append("select").append(" 'a' || b3.c_plan_code || b1.c_port_code as nodeCode, ").append(" 'a' || b3.c_plan_code as fParaentCode ,").append(" 1 as N_LEVEL ,").append(" b1.C_IDEN ,").append("  b1.c_port_code as c_Plan_Code,")
                    .append(" 'a' || b1.c_port_code as c_NOde_code,").append(" 'a' || b3.c_plan_code as c_Node_Code_P,").append(" b3.c_plan_code as c_Plan_Code_P,").append(" b2.C_PLAN_TYPE ,").append(" b1.c_port_Name_ST as c_plan_name,").append(" b2.N_CHECK_STATE,")
                    .append(" '' as C_UPDATE_BY,").append(" '' as C_UPDATE_TIME,").append(" '' as C_CHECK_BY,").append(" '' as C_CHECK_TIME,").append(" '' as c_desc ,").append(" ' ' as DATA_TYPE").append(" from T_P_AB_PORT b1 ").append(
                            " inner join (select * ").append(" from T_E_EXEC_PLAN_RELA c1 where n_check_State=1) b2 ").append(" on b1.c_port_code = b2.c_port_code ").append(" inner join T_E_EXEC_PLAN b3").append(" on b3.c_plan_code = b2.C_PLAN_CODE and b3.c_plan_type = b2.C_PLAN_TYPE and b3.N_Check_State>=0")
                    .append(" where  b1.c_port_code IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT)").append(") total ").append("".equals(strPlanType) ? "" : new StringBuilder(" where total.c_plan_type='").append(strPlanType.replace("'", "''")).append("'").toString())
                    .append(" start with total.c_Node_Code_P = '[root]' ").append(" connect by nocycle prior total.c_Node_code = total.c_Node_code_P ").toString();
        } catch (Exception ex) {
            throw ex;
        }
        return retSql;
    }

    /**
     * Matches only plans with n_check_state = 1 of the type bound to the single placeholder.
     */
    public String getExecPlanByTypeSql() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(" select a.* ");
        strBuilder.append(" from t_e_exec_plan a ");
        strBuilder.append(" where a.n_check_state = 1 ");
        strBuilder.append(" AND A.C_PLAN_TYPE = ? ");
        return strBuilder.toString();
    }

    /**
     * Takes every plan with state >= 0 of the bound type, not just state 1, in ascending
     * N_CHECK_STATE order.
     */
    public String getExecPlanByTypeCheckSql() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(" select a.* ");
        strBuilder.append(" from t_e_exec_plan a ");
        strBuilder.append(" where a.n_check_state >= 0 ");
        strBuilder.append(" AND A.C_PLAN_TYPE = ? ");
        strBuilder.append(" ORDER BY N_CHECK_STATE ");
        return strBuilder.toString();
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
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
        // propertyName must match an ExecPlanColumnName constant exactly, because Enum.valueOf
        // throws IllegalArgumentException for any other name.
        return dbNameResolver.getColumnName(ExecPlanColumnName.valueOf(propertyName));
    }

    public String getTreeViewColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
        // Same lookup as getColumnNameByProperty, but against ExecPlanTreeViewColumnName.
        return dbNameResolver.getColumnName(ExecPlanTreeViewColumnName.valueOf(propertyName));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        // The resolver is given the userInfo constant, whose string is T_E_EXEC_PLAN, and returns
        // the log table derived from it.
        return dbNameResolver.getLogTableName(ExecPlanTableName.userInfo);
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(ExecPlanTableName.userInfo);
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            // setWhereSql has to fill valueFieldbuf first, because its length decides whether an
            // AND clause follows the fixed state filter.
            setWhereSql(valueFieldbuf, paraNameList);
            // Uses the same conditions as getQueryConditionSql, so the placeholders bind in the
            // same order for the count and the rows.
            buf.append("   SELECT COUNT(*) FROM T_E_EXEC_PLAN A WHERE A.N_CHECK_STATE = 1 ");
            if (valueFieldbuf.length() > 0) {
                buf.append(" AND ").append(valueFieldbuf);
            }
            retSql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(buf);
        }
        return retSql;
    }

    /**
     * 按方案类型列表查询已审核方案的sql
     */
    public String getQueryByTypes() {
        StringBuffer buf = new StringBuffer();
        getCommonSql(buf);
        buf.append(" WHERE A.N_CHECK_STATE = 1 ");
        buf.append(" AND a.C_PLAN_TYPE IN ");
        // The single placeholder takes a collection of plan type codes, which TABLE unnests into
        // rows for IN.
        buf.append(" (SELECT * FROM TABLE(?)) ");
        getOrderSql(buf);
        return buf.toString();
    }

    private void getCommonSql(StringBuffer buf) {
        // Alias A is what the WHERE clauses appended by getQueryByTypes refer to.
        buf.append("SELECT * FROM T_E_EXEC_PLAN A ");
    }

    private void getOrderSql(StringBuffer buf) {
        buf.append(" ORDER BY C_PLAN_CODE");
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            setWhereSql(valueFieldbuf, paraNameList);
            buf.append("   SELECT * FROM T_E_EXEC_PLAN A WHERE A.N_CHECK_STATE = 1 ");
            // The ORDER BY is appended only together with extra conditions, so the query with no
            // conditions returns rows in no set order.
            if (valueFieldbuf.length() > 0) {
                buf.append(" AND ").append(valueFieldbuf);
                buf.append(" ORDER BY A.N_CHECK_STATE ASC ");
            }
            retSql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(buf);
        }
        return retSql;
    }

    /**
     * sql拼接条件
     * 
     * @param valueFieldbuf
     * @param paraNameList
     */
    private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
        // Whatever SqlUtil builds for check state from the parameter names comes first, ahead of
        // the type condition.
        valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
        for (String fieldedName : paraNameList) {
            // Each C_PLAN_TYPE entry adds one placeholder, so a duplicate name adds a second one
            // to bind. Names other than C_PLAN_TYPE add nothing here.
            if (fieldedName.equals("C_PLAN_TYPE")) {
                valueFieldbuf.append("a.C_PLAN_TYPE = ? AND ");
            }
        }
        if (valueFieldbuf.length() > 0) {
            // Each condition ends in " AND ", and that string is passed as the mark to trim from
            // the end. For example, ["C_PLAN_TYPE"] with no check-state clause turns
            // "a.C_PLAN_TYPE = ? AND " into a single condition.
            StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
        }
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        // The sequence name is resolved from the same userInfo constant as the table names.
        return dbNameResolver.getLogSequenceName(ExecPlanTableName.userInfo);
    }

    /**
     * 以树形结构查询所有方案的sql
     */
    public String getKeyConvertSql() {
        // This is the plan-only first branch of the category tree, with no type filter and no port
        // rows. Every node code starts with 'a' and so never equals '[root]', so each row is a
        // level-1 root with no children.
        String sql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" select level, total.* from ( ");
        buf.append(" select 'a' || a.c_plan_code as nodeCode, ");
        buf.append(" '[root]' as fParaentCode, ");
        buf.append(" 1 as N_LEVEL, a.C_IDEN, ");
        buf.append(" a.c_plan_code,'a' || a.c_plan_code as c_Node_code,");
        buf.append(" '[root]' as c_Node_Code_P, ");
        buf.append(" '[root]' as c_Plan_Code_P, ");
        buf.append(" a.c_plan_type, a.c_plan_name,");
        buf.append(" a.N_CHECK_STATE, a.C_UPDATE_BY, ");
        buf.append(" a.C_UPDATE_TIME, a.C_CHECK_BY, ");
        buf.append(" a.C_CHECK_TIME, a.c_desc, ");
        buf.append(" 'MAINRECORD' as DATA_TYPE ");
        buf.append(" from T_E_EXEC_PLAN a ");
        buf.append(" where a.N_CHECK_STATE >= 0 ");
        buf.append(") total ");
        buf.append(" start with total.c_Node_Code_P = '[root]' ");
        buf.append(" connect by nocycle prior total.c_Node_code = total.c_Node_code_P ");
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }

    /**
     * 更新方案关联表中的plancode
     */
    public String getUpdateExecPlanRelaSql() {
        // Bind the new plan code first, then the C_IDEN of the plan whose current code and type
        // select the relation rows to rewrite.
        StringBuffer buf = new StringBuffer();
        buf.append("UPDATE T_E_EXEC_PLAN_RELA T1 SET C_PLAN_CODE = ?");
        buf.append(" WHERE EXISTS (SELECT 1 FROM T_E_EXEC_PLAN T2 WHERE");
        buf.append(" T1.C_PLAN_TYPE = T2.C_PLAN_TYPE");
        buf.append(" AND T1.C_PLAN_CODE = T2.C_PLAN_CODE AND T2.C_IDEN = ?)");
        return buf.toString();
    }

    /**
     * Same binding order as getUpdateExecPlanRelaSql, but it matches rate rules on plan code only
     * and only for plans of type AO_ROE.
     */
    public String getUpdateRateRuleSql() {
        StringBuffer buf = new StringBuffer();
        buf.append("UPDATE T_P_AO_RATE_RULE T1 SET C_PLAN_CODE = ?");
        buf.append(" WHERE EXISTS (SELECT 1 FROM T_E_EXEC_PLAN T2 WHERE");
        buf.append(" T1.C_PLAN_CODE = T2.C_PLAN_CODE AND T2.C_IDEN = ? AND");
        buf.append(" T2.C_PLAN_TYPE = 'AO_ROE')");
        return buf.toString();
    }

    /**
     * 通过Key获取某数据的所有内容SQL.
     */
    public String getAllDataSqlByKeys() {
        String sql = "";
        StringBuffer buf = new StringBuffer();
        buf.append("SELECT * FROM T_E_EXEC_PLAN ");
        buf.append(" WHERE ");
        // The placeholder takes a collection of plan codes. There is no check-state filter, so
        // rows in any state are returned.
        buf.append(" C_PLAN_CODE IN ( SELECT * FROM TABLE(?) ) ");
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }

    public String getDataByCodeSql() {
        String sql = "";
        StringBuffer buf = new StringBuffer();
        buf.append("SELECT * FROM T_E_EXEC_PLAN ");
        buf.append(" WHERE ");
        // The filter is on code alone, in any check state, so the same code under several plan
        // types returns several rows.
        buf.append(" C_PLAN_CODE = ? ");
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }

    public String getQueryConditionByPortCode() {
        StringBuffer buf = new StringBuffer();
        // Because b.N_CHECK_STATE = 1 sits in WHERE, plans with no state-1 relation row are
        // dropped despite the LEFT JOIN. The placeholder takes a collection of port codes.
        buf.append(" SELECT distinct * FROM T_E_EXEC_PLAN A LEFT JOIN t_e_exec_plan_rela b ");
        buf.append(" on a.c_plan_code = b.c_plan_code ");
        buf.append(" WHERE A.N_CHECK_STATE = 1 and b.N_CHECK_STATE = 1 ");
        buf.append(" and a.c_plan_type = 'AO_LEVEL' and c_port_code in (select * from table(?)) ");
        return buf.toString();
    }

    /**
     * 方案树查询所有可使用的方案
     */
    public String getAllPlanSql() {
        StringBuffer buf = new StringBuffer();
        // Root rows are the dictionary entries of type PLAN_RELA_TYPE. Each plan sits under its
        // type with node code type plus plan code, e.g. type T and code 01 give node T01 under
        // parent T. Plans are not filtered by check state.
        buf.append(" select * from (select ' ' as DATA_TYPE, ");
        buf.append(" a.C_DV_CODE as nodeCode, ");
        buf.append(" '[root]' as fParaentCode, ");
        buf.append(" ' ' as c_iden,a.C_DV_CODE as c_plan_code, ");
        buf.append(" a.c_dv_name as c_plan_name, ' ' c_desc, ");
        buf.append(" 1 as n_check_state, ' ' as c_update_by, ");
        buf.append(" ' ' as c_update_time, ' ' as c_check_by, ");
        buf.append(" ' ' as c_check_time, ' ' as c_plan_type, ");
        buf.append(" ' ' as c_plan_code_p, 1 as n_order from v_s_dv_voc a ");
        buf.append(" where a.c_dv_type = 'PLAN_RELA_TYPE' ");
        buf.append(" union all ");
        buf.append(" SELECT ' ' as DATA_TYPE, ");
        buf.append(" a.c_plan_type || a.c_plan_code as nodeCode, ");
        buf.append(" a.c_plan_type as fParaentCode,a.c_iden, ");
        buf.append(" a.c_plan_code,a.c_plan_name, a.c_desc,a.n_check_state, ");
        buf.append(" a.c_update_by,a.c_update_time,a.c_check_by,a.c_check_time, ");
        buf.append(" a.c_plan_type,a.c_plan_type as c_plan_code_p, ");
        buf.append(" a.n_order FROM T_E_EXEC_PLAN A WHERE");
        buf.append(" a.C_PLAN_TYPE in (select a.C_DV_CODE as C_PLAN_CODE ");
        buf.append(" from v_s_dv_voc a  where a.c_dv_type = 'PLAN_RELA_TYPE')) ");
        return buf.toString();
    }

    /**
     * 以树形结构查询指定类型方案的sql
     */
    public String getKeyConvertSqlByType(String type) {
        String sql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" select level, total.* from ( ");
        buf.append(" select 'a' || a.c_plan_code as nodeCode, ");
        buf.append(" '[root]' as fParaentCode, ");
        buf.append(" 1 as N_LEVEL, a.C_IDEN, ");
        buf.append(" a.c_plan_code,'a' || a.c_plan_code as c_Node_code,");
        buf.append(" '[root]' as c_Node_Code_P, ");
        buf.append(" '[root]' as c_Plan_Code_P, ");
        buf.append(" a.c_plan_type, a.c_plan_name,");
        buf.append(" a.N_CHECK_STATE, a.C_UPDATE_BY, ");
        buf.append(" a.C_UPDATE_TIME, a.C_CHECK_BY, ");
        buf.append(" a.C_CHECK_TIME, a.c_desc, ");
        buf.append(" 'MAINRECORD' as DATA_TYPE ");
        buf.append(" from T_E_EXEC_PLAN a ");
        buf.append(" where a.N_CHECK_STATE >= 0 ");
        // String.valueOf turns a null type into the literal 'null', and quotes are doubled. For
        // example, O'X becomes 'O''X'. Otherwise the query matches getKeyConvertSql.
        buf.append(" and a.c_plan_type = '" + String.valueOf(type).replace("'", "''") + "' ");
        buf.append(") total ");
        buf.append(" start with total.c_Node_Code_P = '[root]' ");
        buf.append(" connect by nocycle prior total.c_Node_code = total.c_Node_code_P ");
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }
}
