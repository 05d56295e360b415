/*
 * Supplies the SQL text for EConfirmPlanDao's user-plan query; every SQLBuilder interface method
 * here returns null. The query lists the active dispatch plans the user may view and flags which
 * of them the user has saved in T_E_CONFIRM_PLAN.
 */
package com.brabelor.dayf.econfim.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class EConfirmPlanSqlBuilder implements SQLBuilder {

    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String getTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        return null;
    }

    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return null;
    }

	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}

    //查询用户可见的方案，已保存在T_E_CONFIRM_PLAN中的方案C_CHECK_STATUS为1
    public String getQueryUserEConfirmPlanSql()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(" select x.*, ");
        buf.append(" (case when y.c_user_code is not null then 1 else 0 end) C_CHECK_STATUS ");
        // DISTINCT collapses repeated relation rows for the same plan and viewer; C_IDEN is always
        // 0 here.
        buf.append(" from (SELECT DISTINCT 0 AS C_IDEN, a.C_PLAN_CODE, ");
        buf.append(" a.C_PLAN_NAME, a.N_PLAN_ORDER, a.C_UPDATE_BY, ");
        buf.append(" a.C_PLAN_CODE_P, a.N_CHECK_STATE, a.C_HDAY_CODE, ");
        buf.append(" a.N_DAYS_OFFSET, b.c_view_user ");
        buf.append(" FROM T_S_WF_DISPATCH a, t_s_wf_rela b ");
        buf.append(" WHERE a.N_CHECK_STATE = 1 AND A.C_PLAN_CODE = B.C_PLAN_CODE  ");

        buf.append(" AND b.c_view_user = ?) X  ");
        // Matching on both plan code and user keeps another user's saved row from flagging the
        // plan; a plan with two saved rows for this user would appear twice.
        buf.append(" left join T_E_CONFIRM_PLAN Y ON X.C_PLAN_CODE = Y.C_PLAN_CODE  ");
        buf.append(" and x.c_view_user = y.c_user_code  ");
        // Example: if the user saved plan A but not plan B, A gets status 1 and B gets 0, so A
        // comes first; order within equal status is not set.
        buf.append(" ORDER BY C_CHECK_STATUS DESC  ");
        return buf.toString();
    }

}
