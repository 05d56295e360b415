/*
 * Builds the Oracle SQL for the data-copy category tree. getFunTreeSql unions five row sources
 * with seven positional columns: active copy categories, users linked to a port, those users'
 * posts, export report configs and functions. It then walks upward with CONNECT BY from each start
 * row to its ancestors, and groups away the duplicate nodes. The statement has three port-code
 * placeholders: one in the user branch, one in the post branch and one in the START WITH clause.
 * getQueryConditionSql hands out that statement, and table names resolve through
 * DataCopyTableName1.
 */
package com.brabelor.dayf.dataCopy.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class DataCopyBuilder1 implements SQLBuilder{

	public String commonSql(){
		StringBuffer sql=new StringBuffer();
		// Only active rows ('1') are kept. c_data_para is exposed as the node code and the
		// category's own code as its parent, and these first-branch aliases name the columns of
		// the whole union.
		sql.append("select a.c_iden,a.c_data_name,a.c_data_para AS c_data_code,a.c_data_code AS c_data_code_p,");
    	sql.append("a.c_service_code,a.c_dv_state,a.n_order from T_S_DATA_COPY a where a.c_dv_state = '1' ");
    	return sql.toString();
	}
	
	public String funSql(){
		StringBuffer sql=new StringBuffer();
		// Function rows get an empty service code and a fixed state '1' so they line up with the
		// other branches column by column.
		sql.append("select b.c_iden, b.c_fun_name as c_data_name,b.c_fun_code as c_data_code , b.c_fun_code_p as c_data_code_p,'' as c_service_code,'1' as c_dv_state,b.n_order from v_s_fun b");
		return sql.toString();
	}
	
	public String userSql(){
		StringBuffer sql=new StringBuffer();
		// Users hang under the fixed parent 'RightManage'. DISTINCT collapses users with several
		// checked relation rows for the same port.
		sql.append("select distinct b.c_iden,b.c_user_name ,a.c_user_code,'RightManage','IRightManageCopyService','1',to_number(b.c_iden) ");
		sql.append("from t_s_user_rela a join t_s_user b on a.c_user_code = b.c_user_code ");
		sql.append("where a.n_check_state = 1 and c_port_code = ?");
		return sql.toString();
	}
	
	public String postSql(){
		StringBuffer sql=new StringBuffer();
		// A post's code joins the user and post codes, so user 'u01' with post 'p02' gives
		// 'u01_p02'. Its parent is the user code, which places each post under its user node.
		sql.append("select b.c_iden,b.c_post_name,a.c_user_code || '_' || a.c_post_code,a.c_user_code,'IRightManageCopyService','1',to_number(a.c_iden) ");
		sql.append("from t_s_user_rela a join t_s_post b on a.c_post_code = b.c_post_code ");
		sql.append("where a.n_check_state = 1 ");
		sql.append("and c_port_code = ?");
		return sql.toString();
	}
	
	public String expSql() {
		StringBuffer sql=new StringBuffer();
		sql.append("select c_iden,c_rep_name,c_rep_code,'Expconfig','IExpSettCopyService','1',to_number(c_iden) AS N_ORDER ");
		sql.append("FROM t_r_trep_def_basic JOIN (SELECT DISTINCT C_report_code FROM t_r_trep_def_if_port) ON C_report_code = c_rep_code ");
		// Export report rows appear only if some T_S_DATA_COPY row has the code 'Expconfig'.
		sql.append("WHERE c_rep_status = 'TEMP_USABLE' AND TRIM(C_EXP_MODE) IS NOT NULL AND EXISTS (SELECT 1 FROM T_S_DATA_COPY WHERE c_data_code = 'Expconfig')");
		return sql.toString();
	}
	
	public String getFunTreeSql(){
		StringBuffer sb = new StringBuffer();
		// The first column is a code-plus-parent key, so code 'u01' under 'RightManage' gives
		// 'u01RightManage'.
		sb.append("select (C_DATA_CODE||C_DATA_CODE_P),C_DATA_CODE ,C_DATA_CODE_P,C_DATA_NAME,C_SERVICE_CODE,C_DV_STATE,N_ORDER from ( ");
		sb.append("select c.*, Level AS N_LEVEL from (");
		sb.append(commonSql());
		sb.append(" union all ");
		sb.append(userSql());
		sb.append(" union all ");
		sb.append(postSql());
		sb.append(" union all ");
		sb.append(expSql());
		sb.append(" union all ");
		sb.append(funSql());
		// Start rows are those whose parent is a configured category code or a user code linked to
		// the port. PRIOR parent = code then climbs from each start row to its ancestors, so a
		// shared ancestor is reached once per descendant.
		sb.append(" ) c start with c.c_data_Code_p ");
		sb.append(" in (select c_data_code from T_S_DATA_COPY ");

		//权限管理
		sb.append(" union all ");
		sb.append(" select c_user_code from t_s_user_rela where c_port_code = ? ");
		sb.append(" ) Connect by prior  c.c_data_code_p = c.c_data_code ");
		sb.append(" order by c.N_Order,Level desc");
		// GROUP BY merges nodes reached along several paths, and max(N_LEVEL) desc lists higher
		// ancestors before their descendants within the same N_ORDER.
		sb.append(" ) group by C_DATA_CODE,C_DATA_CODE_P,C_DATA_NAME,C_SERVICE_CODE,C_DV_STATE,N_ORDER ");
		sb.append(" order by N_ORDER, max(N_LEVEL) desc");
		return sb.toString();
	}
	
	public String orderSql() {
		return " order by a.N_ORDER_BY";
	}
	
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
		// valueOf matches enum constant names exactly, so "c_DATA_CODE" resolves while
		// "C_DATA_CODE" throws IllegalArgumentException.
		return nameResolver.getColumnName(DataCopyColumnName1.valueOf(name));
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
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		// paraNameList is ignored, and callers must bind the port code to all three placeholders.
		return getFunTreeSql().toString();
	}

	@Override
	public String getRecycleTableName(DBNameResolver nameResolver) {
		return nameResolver.getTableName(DataCopyTableName1.recycle);
	}

	@Override
	public String getTableName(DBNameResolver nameResolver) {
		return nameResolver.getTableName(DataCopyTableName1.copydata);
	}
	
	/**
	 * 获取where条件语句
	 * @param sqlBuf
	 * @param paraNameList
	 * @return
	 */
	private StringBuffer getWhereSql(StringBuffer sqlBuf, List<String> paraNameList) {

		// Each "APPAY_C_DATA_CODE" entry appends a collection filter bound to one ? array, and the
		// trailing " AND " is then trimmed.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("APPAY_C_DATA_CODE")) {
				sqlBuf.append(" a.c_data_code in (select * from TABLE(?)) AND ");
			}
		}
		if (sqlBuf.length() > 0) {
			StringUtil.delLastSplitMark(sqlBuf, " AND ");
		}

		return sqlBuf;
	}
	
}
