/*
 * Builds Oracle SQL text for the subject configuration DAO: a filtered list query and its count
 * over T_P_AO_ACT_KM_CONFIG, a query merging a portfolio's own configuration with that of its
 * groups, and statements that find, refresh and unmark '_ACTKMCONFIG'-tagged rows in
 * T_D_AI_ACT_VAL and R_D_AI_ACT_VAL. The list and count queries share setWhereSql, so both bind
 * the same values in the same order. No state is kept between calls.
 */
package com.brabelor.para.ao.actkmconfig.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 科目配置sql构造器
 * @ClassName: ActKmConfigSqlBuilder
 */
public class ActKmConfigSqlBuilder implements SQLBuilder {
    
    /**
     * Returns null, as do the update, delete and select builders below.
     */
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
        // Resolved through the resolver, though the queries below name T_P_AO_ACT_KM_CONFIG
        // directly.
        return dbNameResolver.getTableName(ActKmConfigTableName.actKmConfig);
    }
    
    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver,
            String propertyName) {
        return dbNameResolver.getColumnName(ActKmConfigColumnName.valueOf(propertyName));
    }
    
    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(ActKmConfigTableName.Recycle);
    }
    
    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(ActKmConfigTableName.actKmConfig);
    }
    
    /**
     * Selects every column plus c_param_type from GETTYPE_PARAM on the portfolio code;
     * placeholders follow paraNameList order, so values are bound in that order.
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            setWhereSql(valueFieldbuf, paraNameList);
            buf.append(" SELECT A.*,GETTYPE_PARAM(A.C_PORT_CODE) as c_param_type from T_P_AO_ACT_KM_CONFIG a ");
            // WHERE is added only when a filter exists, so an empty filter list gives an
            // unfiltered query.
            if (valueFieldbuf.length() > 0) {
                buf.append(" WHERE ").append(valueFieldbuf);
            }
            buf.append(" ORDER BY A.D_BEGIN, A.N_CHECK_STATE ASC");
            retSql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // The result is unaffected because toString already copied the text into retSql.
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return retSql;
    }
    
    /**
     * Uses the same table, alias and setWhereSql text as the list query, so the same bound values
     * apply; ORDER BY is left out as it does not change a count.
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            setWhereSql(valueFieldbuf, paraNameList);
            buf.append(" SELECT COUNT(*) AS CNT FROM T_P_AO_ACT_KM_CONFIG A ");
            if (valueFieldbuf.length() > 0) {
                buf.append(" WHERE ").append(valueFieldbuf);
            }
            retSql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return retSql;
    }
    
    private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
        valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
        // Unlisted names add nothing and take no value; each ARRAY_ name binds one collection
        // through TABLE(?), C_DVA_ITEM_CODE binds one scalar, and a repeated name adds its
        // predicate again. Example: [ARRAY_C_PORT_CODE, C_DVA_ITEM_CODE] appends the port-code IN
        // predicate, then A.C_DVA_ITEM_CODE =?, each ending in ' AND '.
        for (String fieldedName : paraNameList) {
            if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
                valueFieldbuf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("ARRAY_C_DT_CODE")) {
                valueFieldbuf.append(" A.C_DT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("ARRAY_C_SEC_VAR_CODE")) {
                valueFieldbuf.append("  A.C_SEC_VAR_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("C_DVA_ITEM_CODE")) {
                valueFieldbuf.append(" A.C_DVA_ITEM_CODE =? AND ");
            }else if (fieldedName.equals("ARRAY_C_MKT_CODE")) {
                valueFieldbuf.append(" A.C_MKT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            }else if (fieldedName.equals("ARRAY_C_DAI_CODE")) {
                valueFieldbuf.append(" A.C_DAI_CODE IN (SELECT * FROM TABLE(?)) AND ");
            }
        }
        // Every predicate ends with ' AND ', so that last separator is passed to delLastSplitMark
        // before the text follows WHERE.
        if (valueFieldbuf.length() > 0) {
            StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
        }
    }
    
    /**
     * Five binds in order: portfolio code and date for A, then portfolio code, portfolio code and
     * date for b.
     */
    public String getConfigSql() {
        StringBuffer buf = new StringBuffer();

        // A holds the portfolio's own rows with N_CHECK_STATE = 1 whose D_BEGIN to D_END range
        // covers the date.
        buf.append(" WITH A AS ( ");
        buf.append(" SELECT C_PORT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DT_CODE, ");
        buf.append(" C_SEC_CODE,C_DAI_CODE,C_KM_CODE,C_KM_CODE_T,C_KM_NAME,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_ZJL_DIREC FROM T_P_AO_ACT_KM_CONFIG ");
        buf.append(" WHERE C_PORT_CODE = ? AND ? BETWEEN D_BEGIN AND D_END AND N_CHECK_STATE = 1 ");
        // b applies the same filter to rows of the groups listed for the portfolio in
        // T_P_AB_GROUP_RELA, relabelled with the portfolio code so they line up with A.
        buf.append(" ), b as ( SELECT ? as C_PORT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DT_CODE, ");
        buf.append(" C_SEC_CODE,C_DAI_CODE,C_KM_CODE,C_KM_CODE_T,C_KM_NAME,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_ZJL_DIREC FROM T_P_AO_ACT_KM_CONFIG ");
        buf.append(" WHERE C_PORT_CODE IN (select c_group_code from T_P_AB_GROUP_RELA where c_port_code = ? ) AND ? BETWEEN D_BEGIN AND D_END AND N_CHECK_STATE = 1 ), ");
        //历史配置的数据里可能存在着组合的单个数据与变量的关系配置的一样的，优先投资组合的配置
        buf.append(" C  AS( select * from (SELECT COUNT (*) AS RN, trim(C_MKT_CODE) as  C_MKT_CODE , trim(C_SEC_VAR_CODE) as C_SEC_VAR_CODE ");
        buf.append("  , trim(C_DT_CODE) as C_DT_CODE, trim(C_SEC_CODE) as C_SEC_CODE ");
        buf.append(" , trim(C_DAI_CODE) as C_DAI_CODE, trim(C_DTA_CODE) as C_DTA_CODE  ");
        buf.append("  , trim(C_DV_ISSUE_MODE) as C_DV_ISSUE_MODE, trim(C_DV_INVEST_CLS) as C_DV_INVEST_CLS, trim (C_ZJL_DIREC) as C_ZJL_DIREC ");
        buf.append("   FROM (SELECT * FROM A UNION SELECT * FROM b  ) ");        
        buf.append("   GROUP BY  trim(C_MKT_CODE), trim(C_SEC_VAR_CODE), trim(C_DT_CODE), trim(C_SEC_CODE) ");
        buf.append("   , trim(C_DAI_CODE), trim(C_DTA_CODE) , trim(C_DV_ISSUE_MODE), trim(C_DV_INVEST_CLS), trim (C_ZJL_DIREC)) where rn=2 ), ");
        // bb keeps b rows whose key is not in C, with nvl giving them rn 1 and letting null key
        // columns match. Example: A has key K with subject 1001 and b has K with 1002, so C counts
        // 2, the 1002 row is dropped and 1001 remains.
        buf.append("   bb as  ( select * from (select b.*,nvl(c.rn,'1') as rn from b left join C  ");        
        buf.append("   on nvl(trim(b.C_MKT_CODE),'1') = nvl(trim(C.C_MKT_CODE),'1') ");        
        buf.append("  and nvl(trim(b.C_SEC_VAR_CODE),'1') = nvl(trim(c.C_SEC_VAR_CODE),'1') ");
        buf.append("  and nvl(trim(b.C_DT_CODE),'1') = nvl(trim(c.C_DT_CODE),'1') ");        
        buf.append("  and  nvl(trim(b.C_SEC_CODE),'1') =  nvl(trim(c.C_SEC_CODE),'1') ");        
        buf.append("  and nvl(trim(b.C_DAI_CODE),'1')= nvl(trim(c.C_DAI_CODE),'1') ");        
        buf.append("   and nvl(trim(b.C_DTA_CODE),'1') = nvl(trim(c.C_DTA_CODE),'1') ");        
        buf.append("  and nvl(trim(b.C_DV_ISSUE_MODE),'1') = nvl(trim(c.C_DV_ISSUE_MODE),'1') ");        
        buf.append("  and nvl(trim(b.C_DV_INVEST_CLS),'1')= nvl(trim(c.C_DV_INVEST_CLS),'1') ");
        buf.append("  and nvl(trim (b.C_ZJL_DIREC),'1') = nvl(trim (c.C_ZJL_DIREC),'1') ) ");
        buf.append("   where rn=1 " );
        
        buf.append(" ) ");
        buf.append("   SELECT C_PORT_CODE, C_MKT_CODE, C_SEC_VAR_CODE, C_DT_CODE, C_SEC_CODE ");
        buf.append("   , C_DAI_CODE, C_KM_CODE, C_KM_CODE_T, C_KM_NAME, C_DTA_CODE ");
        buf.append("  , C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_ZJL_DIREC ");
        // This UNION also drops rows identical in every selected column.
        buf.append(" FROM A union     ");
        buf.append("  SELECT C_PORT_CODE, C_MKT_CODE, C_SEC_VAR_CODE, C_DT_CODE, C_SEC_CODE ");
        buf.append("   , C_DAI_CODE, C_KM_CODE, C_KM_CODE_T, C_KM_NAME, C_DTA_CODE ");
        buf.append("  , C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_ZJL_DIREC ");
        buf.append(" FROM bb  ");
        return buf.toString();
    }
    
    /**
     * Binds portfolio code and trade date and returns C_IDEN of valuation rows whose C_KM_CODE_T
     * holds the '_ACTKMCONFIG' marker.
     */
    public String getConfigIdSql() {
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT C_IDEN FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_TRADE = ? ");
        buf.append(" AND INSTR(C_KM_CODE_T,'_ACTKMCONFIG') > 0 ");
        return buf.toString();
    }
    
    /**
     * Strips the marker from the rows getConfigIdSql selects, with the same binds; afterwards the
     * INSTR filter matches none of them, so their ids must be read first.
     */
    public String getConfigUpdateSql() {
        StringBuffer buf = new StringBuffer();
        buf.append(" UPDATE T_D_AI_ACT_VAL SET C_KM_CODE_T = REPLACE(C_KM_CODE_T,'_ACTKMCONFIG','') ");
        buf.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ? ");
        buf.append(" AND INSTR(C_KM_CODE_T,'_ACTKMCONFIG') > 0 ");
        return buf.toString();
    }
    
    /**
     * Copies fourteen attributes into each row whose C_IDEN is in the bound collection, from the
     * t_f_sc_km entry with the same subject code under an AO_LEVEL plan linked to the row's
     * portfolio; nulls become a single space. The subquery must give one row per target, or Oracle
     * fails the update.
     */
    public String getKmSetUpdateSql() {
        StringBuffer buf = new StringBuffer();
        
        buf.append(" update T_D_AI_ACT_VAL b set (b.c_dta_code,b.c_dv_issue_mode,b.c_dv_var_dur, ");
        buf.append(" b.c_dv_invest_cls,b.c_dv_acc_type,b.c_dv_fee_type, ");
        buf.append(" b.c_dv_km_cls,b.c_td_chan_code,b.c_ds_code,b.c_sec_code, b.c_sec_var_code,");
        buf.append(" b.c_mkt_code,b.c_dai_code,b.c_fee_code)=(");
        buf.append(" select nvl(a.c_dta_code,' '),nvl(a.c_dv_issue_mode,' '),nvl(a.c_dv_var_dur,' '),");
        buf.append(" nvl(a.c_dv_invest_cls,' '),nvl(a.c_dv_acc_type,' '),nvl(a.c_dv_fee_type,' '),");
        buf.append(" nvl(a.c_dv_km_cls,' '),nvl(a.c_td_chan_code,' '),nvl(a.c_ds_code,' '),nvl(a.c_sec_code,' '),nvl(a.c_sec_var_code,' '),");
        buf.append(" nvl(a.c_mkt_code,' '),nvl(a.c_dai_code,' '),nvl(a.c_fee_code,' ') from t_f_sc_km a");
        buf.append("  join (select a.c_plan_code,a.c_port_code from T_E_EXEC_PLAN_RELA a where a.c_plan_type='AO_LEVEL' ) c on a.c_plan_code=c.c_plan_code");
        buf.append(" where c.c_port_code=b.c_port_code and a.c_km_code =b.c_km_code)");
        buf.append(" where    b.c_iden IN (SELECT * FROM TABLE(?)) ");
        // Without this EXISTS guard, rows with no matching subject would have all fourteen columns
        // set to null by the correlated SET.
        buf.append(" and exists (select 1 from t_f_sc_km a join (select a.c_plan_code, a.c_port_code ");
        buf.append(" from T_E_EXEC_PLAN_RELA a where a.c_plan_type = 'AO_LEVEL') c on a.c_plan_code = c.c_plan_code ");
        buf.append(" where c.c_port_code = b.c_port_code and a.c_km_code = b.c_km_code) ");
        return buf.toString();
    }
    
    /**
     * Returns 1 per marked R_D_AI_ACT_VAL row for the bound portfolio and date, so the caller
     * learns only whether any exist.
     */
    public String getTempConfigIdSql() {
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT 1 FROM R_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_TRADE = ? ");
        buf.append(" AND INSTR(C_KM_CODE_T,'_ACTKMCONFIG') > 0 ");
        return buf.toString();
    }
    
    /**
     * Applies the same SET as getKmSetUpdateSql to R_D_AI_ACT_VAL, but chooses target rows by the
     * marker alone, not by id, portfolio or date.
     */
    public String getTempKmSetUpdateSql() {
        StringBuffer buf = new StringBuffer();
        
        buf.append(" update R_D_AI_ACT_VAL b set (b.c_dta_code,b.c_dv_issue_mode,b.c_dv_var_dur, ");
        buf.append(" b.c_dv_invest_cls,b.c_dv_acc_type,b.c_dv_fee_type, ");
        buf.append(" b.c_dv_km_cls,b.c_td_chan_code,b.c_ds_code,b.c_sec_code, b.c_sec_var_code,");
        buf.append(" b.c_mkt_code,b.c_dai_code,b.c_fee_code)=(");
        buf.append(" select nvl(a.c_dta_code,' '),nvl(a.c_dv_issue_mode,' '),nvl(a.c_dv_var_dur,' '),");
        buf.append(" nvl(a.c_dv_invest_cls,' '),nvl(a.c_dv_acc_type,' '),nvl(a.c_dv_fee_type,' '),");
        buf.append(" nvl(a.c_dv_km_cls,' '),nvl(a.c_td_chan_code,' '),nvl(a.c_ds_code,' '),nvl(a.c_sec_code,' '),nvl(a.c_sec_var_code,' '),");
        buf.append(" nvl(a.c_mkt_code,' '),nvl(a.c_dai_code,' '),nvl(a.c_fee_code,' ') from t_f_sc_km a");
        buf.append("  join (select a.c_plan_code,a.c_port_code from T_E_EXEC_PLAN_RELA a where a.c_plan_type='AO_LEVEL' ) c on a.c_plan_code=c.c_plan_code");
        buf.append(" where c.c_port_code=b.c_port_code and a.c_km_code =b.c_km_code)");
        // As in the T_ table version, the EXISTS guard limits the update to marked rows that have
        // a matching subject under an AO_LEVEL plan. It also takes no bind parameters.
        buf.append(" where   INSTR(C_KM_CODE_T,'_ACTKMCONFIG') > 0 ");
        buf.append(" and exists (select 1 from t_f_sc_km a join (select a.c_plan_code, a.c_port_code ");
        buf.append(" from T_E_EXEC_PLAN_RELA a where a.c_plan_type = 'AO_LEVEL') c on a.c_plan_code = c.c_plan_code ");
        buf.append(" where c.c_port_code = b.c_port_code and a.c_km_code = b.c_km_code) ");
        return buf.toString();
    }
}
