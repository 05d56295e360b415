/*
 * Supplies the SQL for the premium/discount projection. Only the two query methods build text;
 * every other builder hook returns null except the column lookup through ZqzyjYtColumnName. Both
 * queries bind four positional parameters in the same order: portfolio code, security code, query
 * date, security code.
 */
package com.brabelor.para.ab.zqzyjYt.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * 债券溢折价预摊销
 */
public class ZqzyjYtSqlBuilder implements SQLBuilder {

	
	@Deprecated
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Deprecated
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Deprecated
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Deprecated
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String propertyName) {
		return dbNameResolver.getColumnName(ZqzyjYtColumnName
				.valueOf(propertyName));
	}

	public String getRecycleTableName(DBNameResolver dbResolver) {
		return null;
	}

	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}
	public String getQueryConditionSql(List<String> paraNameList)throws Exception {
		StringBuffer buf = new StringBuffer();
		// The portfolio code is not read from a table; it is echoed from the first bound
		// parameter.
		buf.append(" select ? as c_port_code,b.c_sec_code, ");
		buf.append(" b.d_ai_end as d_PREDICT, ");
		// The rate is the period's coupon rate, n_REALRATE carries n_rem_cor, and n_JXTS counts
		// the period inclusively. A begin and end 181 days apart give 182.
		buf.append(" b.N_COUP_RATE as n_rate,b.n_rem_cor as n_REALRATE,(b.d_end-b.d_begin+1) as n_JXTS,b.d_begin ");
		buf.append(" from (select b.c_sec_code,b.c_sec_name,b.n_fv_ir,b.c_dv_var_dur,c.N_COUP_RATE,b.c_dv_ai_expr,b.c_dv_right,b.d_ai_end,b.d_end as d_end_jx,c.d_begin,c.n_rem_cor,c.d_end from t_p_sv_sec_base b join (select * from T_D_SV_FI_PAY a where ");
		// Only the payment period containing the date is joined. A date outside every period
		// returns no row.
		buf.append(" c_sec_code = ? and ? between a.d_begin and a.d_end) c ");
		buf.append(" on b.c_sec_code = c.c_sec_code where b.c_sec_code = ?)b ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paramNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(" select ? as c_port_code,b.c_sec_code, ");
		// Unlike the main query, the predict date comes from accrual end only when c_dv_right is
		// 'NULLRIGHT', otherwise from the security's end date. The rate is n_fv_ir as a fraction,
		// and n_REALRATE is fixed at 0.
		buf.append(" decode(b.c_dv_right,'NULLRIGHT',b.d_ai_end,b.d_end_jx) as d_PREDICT, ");
		buf.append(" b.n_fv_ir/100 as n_rate,0 as n_REALRATE,(b.d_end-b.d_begin+1) as n_JXTS ");
		buf.append(" from (select b.c_sec_code,b.c_sec_name,b.n_fv_ir,b.c_dv_var_dur, ");
		buf.append(" b.c_dv_ai_expr,b.c_dv_right,b.d_ai_end,b.d_end as d_end_jx,c.d_begin, ");
		buf.append(" c.d_end from t_p_sv_sec_base b join (select * from T_D_SV_FI_PAY a where ");
		buf.append(" c_sec_code = ? and ? between a.d_begin and a.d_end) c ");
		buf.append(" on b.c_sec_code = c.c_sec_code where b.c_sec_code = ?)b ");
		return buf.toString();
	}


}
