/*
 * Supplies the SQL for per-user "copy to customer" selections in T_S_DATA_COPY_CUSTOM and for the
 * list of copyable items of a port. The DataCopyCustomDao1 methods call its getters and bind the
 * placeholders in the order these strings define. Most framework SQLBuilder methods return null
 * here; getTableName is the only one that returns a value.
 */
package com.brabelor.dayf.dataCopy.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * 复制到客户
 *
 */
public class DataCopyCustomBuilder1 implements SQLBuilder {

	@Override
	public String buildDeleteSql(DBNameResolver nameResolver) {
		return null;
	}

	@Override
	public String buildInsertSql(DBNameResolver nameResolver) {
		return null;
	}

	@Override
	public String buildSelectSql(DBNameResolver nameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver nameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver nameResolver,
			String name) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver nameResolver) {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver nameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver nameResolver) {
		return "T_S_DATA_COPY_CUSTOM";
	}
	
	public String getInsertSql(){
		StringBuffer sb = new StringBuffer();
		// The id comes from the sequence, and the binds are user code, data code and function
		// code, in that order.
		sb.append("insert into T_S_DATA_COPY_CUSTOM (c_iden,c_user_code,c_data_code,c_fun_code) values (");
		sb.append("SEQU_S_DATA_COPY_CUSTOM.Nextval,?,");
		sb.append("?,?)");
		return sb.toString();
	}
	
	public String getDelSql(){
		StringBuffer sb = new StringBuffer();
		// The binds are the function code first and the user code second.
		sb.append("delete T_S_DATA_COPY_CUSTOM where c_fun_code = ? and c_user_code = ?");
		return sb.toString();
	}
	
	public String getQuerySql(String funCode){
		StringBuffer sb =new StringBuffer();
		// The funCode argument is not spliced into the text, so the caller binds it as the first ?
		// and the user code as the second.
		sb.append("select * from  T_S_DATA_COPY_CUSTOM where c_fun_code = ?");
		sb.append(" and c_user_code = ?");
		return sb.toString();
	}
	
	/**
	 * Seven positional columns are returned: name, code, parent, state, service, order and para.
	 * For 'planRelaPort' and 'attributePdPort' rows, DECODE swaps C_DATA_PARA in as the code.
	 */
	public String getCreateCopySql() {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT C_DATA_NAME, DECODE(C_DATA_CODE, 'planRelaPort', C_DATA_PARA,'attributePdPort', C_DATA_PARA,C_DATA_CODE) ");		
		buf.append(" AS C_DATA_CODE, C_DATA_CODE_P, C_DV_STATE, C_SERVICE_CODE, N_ORDER, C_DATA_PARA ");		
		// Plain UNION removes duplicate rows between the category branch and the export branch.
		// The later UNION ALL branches keep every row.
		buf.append(" FROM T_S_DATA_COPY UNION  ");		
		buf.append(" SELECT c_rep_name AS C_DATA_NAME, c_rep_code AS C_DATA_CODE, 'Expconfig' AS C_DATA_CODE_P, ");		
		buf.append(" '1' AS C_DV_STATE,'IExpSettCopyService' AS C_SERVICE_CODE, to_number(c_iden) AS N_ORDER, ");		
		buf.append(" c_rep_code AS C_DATA_PARA FROM t_r_trep_def_basic JOIN (SELECT DISTINCT C_report_code ");		
		buf.append(" FROM t_r_trep_def_if_port) ON C_report_code = c_rep_code ");		
		buf.append(" WHERE c_rep_status='TEMP_USABLE' AND TRIM(C_EXP_MODE) IS NOT NULL ");		
		buf.append(" AND EXISTS(SELECT 1 FROM T_S_DATA_COPY WHERE c_data_code ='Expconfig') ");		
		buf.append(" union all ");		
		buf.append(" select distinct b.c_user_name,a.c_user_code,'RightManage','1','IRightManageCopyService',to_number(b.c_iden) as N_ORDER,' ' ");		
		// This is the first of five port-code placeholders, and DataCopyCustomDao1.queryCreateCopy
		// binds exactly five.
		buf.append(" from t_s_user_rela a join t_s_user b on a.c_user_code = b.c_user_code where a.n_check_state = 1 and c_port_code = ? ");		
		buf.append(" union all ");		
		// A post is keyed user_post under its user, matching the tree SQL's post nodes.
		buf.append(" select b.c_post_name,a.c_user_code ||'_'|| a.c_post_code,a.c_user_code,'1','IRightManageCopyService',to_number(a.c_iden) as N_ORDER,' ' ");			
		buf.append(" from t_s_user_rela a join t_s_post b on a.c_post_code = b.c_post_code where a.n_check_state = 1 and c_port_code = ? ");		
		buf.append(" union all ");		
		buf.append(" select distinct b.c_fee_name,a.c_fee_code,'investFee','1','IInveFeeCopyService',to_number(b.c_iden) as N_ORDER,' ' ");		
		buf.append(" from T_P_AB_INVE_FEE a join t_p_bi_ie b on a.c_fee_code = b.c_fee_code where a.n_check_state = 1 and c_port_code = ? ");		
		buf.append(" union all  ");		
		// An algorithm is keyed fee@algo under its fee code, so fee 'f01' with algo 'a03' gives
		// 'f01@a03'.
		buf.append(" select distinct b.c_algo_name,a.c_fee_code||'@'||a.c_algo_code,a.c_fee_code,'1','IInveFeeCopyService',to_number(b.c_iden) as N_ORDER,' ' ");
		buf.append(" from T_P_AB_INVE_FEE a join T_V_AA_ADV_ALGO b on a.c_algo_code = b.c_algo_code where a.n_check_state = 1 and c_port_code = ? ");
		buf.append(" union all  ");		
		buf.append(" select distinct a.c_index_name,'indexmanage@'||a.c_index_code,'indexmanage','1','IIndexManageCopyService',to_number(a.c_iden) as N_ORDER,' ' ");	
		buf.append(" from T_P_AO_INDEX a  where a.n_check_state = 1 and c_port_code = ? ");	
		// This ORDER BY sorts the whole compound result, not only the last branch.
		buf.append(" ORDER BY N_ORDER ");	
		
		return buf.toString();
	}

}
