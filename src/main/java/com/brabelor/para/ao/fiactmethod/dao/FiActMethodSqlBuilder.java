/*
 * Supplies the SQL and names the generic DAO uses for investment cost method settings. The table,
 * log table and log sequence names all come from the resolver for the userInfo table constant, and
 * column names come from FiActMethodColumnName. The two query methods build the same listing,
 * which unions stored rows with template rows from checked execution plans unless audit-only or
 * copy mode applies. They also edit the caller's parameter-name list so its bind names line up
 * with the placeholders.
 */
package com.brabelor.para.ao.fiactmethod.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * <p>Title: 定义投资成本计算方法sql处理</p>
 *
 */

public class FiActMethodSqlBuilder implements SQLBuilder {

	@Override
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

	@Override
	public String buildSelectSql(DBNameResolver dbNameResolver) {

		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(FiActMethodTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
        // valueOf needs the exact constant name, such as c_PORT_CODE, and throws
        // IllegalArgumentException for any other string, including one that differs only in case.
        return dbNameResolver.getColumnName(FiActMethodColumnName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(FiActMethodTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(FiActMethodTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		boolean isAudit = paraNameList.contains("SearchUnAudit");
		//复制时只查询实际表，不查询模板数据
        boolean isCopy = paraNameList.contains("Copy");
        // Copy is removed from the caller's list, and copy mode then skips the template union just
        // as SearchUnAudit does.
        if(isCopy){
        	paraNameList.remove("Copy");
        	isAudit = true;
        }
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append(" select C_IDEN, C_PORT_CODE,C_MKT_CODE, C_SEC_VAR_CODE, c_param_type,C_DV_ACC_MODE_ACT, C_DV_INT_MODE, C_DV_PF_FAX_DIV, D_BEGIN, D_END, C_DESC, N_CHECK_STATE,");
		sqlBuilder.append(" C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_DV_ACC_MODE_MTV, C_DV_AI_MOD, C_DV_PF_ACC_DIV, C_DV_INVEST_CLS, ");
		sqlBuilder.append(" C_SEC_CODE, N_FCLX ");
		sqlBuilder.append(" from t_p_Ao_Fi_Act_Method a");
		// The placeholder takes a collection of portfolio codes expanded by table(), so one bound
		// array filters many portfolios.
		sqlBuilder.append(" where c_port_code in (select * from table(?))");
		// The check-state clause built from the list has its trailing AND removed; a null or blank
		// result adds no condition.
		String str = StringUtil.delLastSplitMark(SqlUtil.getCheckStateClause(paraNameList, "a"), " AND ");
		if (str != null && str.trim().length() > 0) {
			sqlBuilder.append(" and ").append(str);
		}
		if(!isAudit){
			sqlBuilder.append(" union all");
			// Template rows carry an empty identifier and the fixed parameter type
			// PdValueTemplateParam, and only checked AO_FI plans joined to checked settings are
			// taken.
			sqlBuilder.append(" select '' as c_iden,a1.c_port_code,c_mkt_code,a2.c_sec_var_code,'PdValueTemplateParam' as c_param_type,C_DV_ACC_MODE_ACT,a2.C_DV_INT_MODE, a2.C_DV_PF_FAX_DIV, a2.D_BEGIN, ");
			sqlBuilder.append(" a2.D_END, a2.C_DESC, a2.N_CHECK_STATE, a2.C_UPDATE_BY, a2.C_UPDATE_TIME, a2.C_CHECK_BY, a2.C_CHECK_TIME, a2.C_DV_ACC_MODE_MTV, a2.C_DV_AI_MOD, ");
			sqlBuilder.append(" a2.C_DV_PF_ACC_DIV, a2.C_DV_INVEST_CLS, a2.C_SEC_CODE, a2.N_FCLX ");
			sqlBuilder.append(" from t_e_exec_plan_rela a1 left join T_P_AO_FI_ACT a2 on a1.c_plan_code = a2.c_plan_code");
		    sqlBuilder.append(" where a1.c_plan_type = 'AO_FI'");
		    sqlBuilder.append(" and a1.c_port_code in (select * from table(?)) and a2.n_check_state = 1");
			sqlBuilder.append(" and a1.n_check_state = 1");//还未复核的执行方案不需要查询
			// The union brings a second portfolio-array placeholder, so a second ARRAY_C_PORT_CODE
			// name is added; when SqlUtil reports a search-type value it goes just before the last
			// entry, for example at index 1 in a two-name list, otherwise at the end.
			paraNameList.add(SqlUtil.isSearchTypeValueExists(paraNameList) ? paraNameList.size() - 1 : paraNameList.size(), "ARRAY_C_PORT_CODE");
		}
		// This ordering applies to the whole union, stored and template rows together.
		sqlBuilder.append(" order by n_check_state,c_param_type");

		return sqlBuilder.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		// Unlike the listing query, a null list is tolerated and leaves isAudit false; Copy gets
		// no special handling here.
		boolean isAudit = false;
		if(paraNameList!=null){
			isAudit = paraNameList.contains("SearchUnAudit");
		}
		StringBuilder sqlBuilder = new StringBuilder();
		// The same select is wrapped as a subquery so count(1) counts stored plus template rows
		// under the same filters.
		sqlBuilder.append(" select count(1) from");
		sqlBuilder.append(" (");
		sqlBuilder.append(" select C_IDEN, C_PORT_CODE,C_MKT_CODE, C_SEC_VAR_CODE, c_param_type,C_DV_ACC_MODE_ACT, C_DV_INT_MODE, C_DV_PF_FAX_DIV, D_BEGIN, D_END, C_DESC, N_CHECK_STATE,");
		sqlBuilder.append(" C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_DV_ACC_MODE_MTV, C_DV_AI_MOD, C_DV_PF_ACC_DIV, C_DV_INVEST_CLS, ");
		sqlBuilder.append(" C_SEC_CODE, N_FCLX ");
		sqlBuilder.append(" from t_p_Ao_Fi_Act_Method a");
		sqlBuilder.append(" where c_port_code in (select * from table(?))");
		String str = StringUtil.delLastSplitMark(SqlUtil.getCheckStateClause(paraNameList, "a"), " AND ");
		if (str != null && str.trim().length() > 0) {
			sqlBuilder.append(" and ").append(str);
		}
		if(!isAudit){
			sqlBuilder.append(" union all");
			sqlBuilder.append(" select '' as c_iden,a1.c_port_code,c_mkt_code,a2.c_sec_var_code,'PdValueTemplateParam' as c_param_type,C_DV_ACC_MODE_ACT,a2.C_DV_INT_MODE, a2.C_DV_PF_FAX_DIV, a2.D_BEGIN, ");
			sqlBuilder.append(" a2.D_END, a2.C_DESC, a2.N_CHECK_STATE, a2.C_UPDATE_BY, a2.C_UPDATE_TIME, a2.C_CHECK_BY, a2.C_CHECK_TIME, a2.C_DV_ACC_MODE_MTV, a2.C_DV_AI_MOD, ");
			sqlBuilder.append(" a2.C_DV_PF_ACC_DIV, a2.C_DV_INVEST_CLS, a2.C_SEC_CODE, a2.N_FCLX ");
			sqlBuilder.append(" from t_e_exec_plan_rela a1 left join T_P_AO_FI_ACT a2 on a1.c_plan_code = a2.c_plan_code");
		    sqlBuilder.append(" where a1.c_plan_type = 'AO_FI'");
		    sqlBuilder.append(" and a1.c_port_code in (select * from table(?)) and a2.n_check_state = 1");
			sqlBuilder.append(" and a1.n_check_state = 1");//还未复核的执行方案不需要查询
			// ARRAY_C_PORT_CODE is added only when the list holds it at most once, so a list
			// already carrying the second name is not grown again.
			if(paraNameList!=null && paraNameList.indexOf("ARRAY_C_PORT_CODE")==paraNameList.lastIndexOf("ARRAY_C_PORT_CODE")){
				paraNameList.add(SqlUtil.isSearchTypeValueExists(paraNameList) ? paraNameList.size() - 1 : paraNameList.size(), "ARRAY_C_PORT_CODE");
			}
		}
		sqlBuilder.append(" order by n_check_state,c_param_type");
		sqlBuilder.append(" )");

		return sqlBuilder.toString();
	}
}
