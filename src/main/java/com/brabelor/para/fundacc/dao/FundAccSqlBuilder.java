/*
 * Produces Oracle SQL text for the fund account table T_C_CP_FUND_ACC. Generic table and column
 * names come from a DBNameResolver, while the query methods assemble fixed statements with ?
 * placeholders for the caller to bind. getQueryConditionSql and getQueryConditionCountSql turn a
 * list of field names into a WHERE clause through setWhereSql. An "ISLIST" entry in that list
 * switches to a union that also expands each account over its port relations. Array conditions use
 * TABLE(?), so the bound value must be a collection the database can unnest, and values must be
 * bound in the order of the field names passed.
 */
package com.brabelor.para.fundacc.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class FundAccSqlBuilder implements SQLBuilder{
	
	@Override
	public String buildDeleteSql(DBNameResolver nameMapping) {
		return null;
	}

	public String buildInsertSql(DBNameResolver nameMapping) {
		return null;
	}

	public String buildSelectSql(DBNameResolver nameMapping) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver nameMapping) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver nameMapping,
			String strField) {
		return nameMapping.getColumnName(FundAccColumnName.valueOf(strField));
	}

	@Override
	public String getRecycleTableName(DBNameResolver nameMapping) {
		return nameMapping.getTableName(FundAccTableName.recycle);
	}

	@Override
	public String getTableName(DBNameResolver nameMapping) {
		// The resolver receives the enum constant rather than a literal; the hand-written
		// statements below name T_C_CP_FUND_ACC directly and do not go through it.
		return nameMapping.getTableName(FundAccTableName.fundAcc);
	}

	@Override
	public String getQueryConditionCountSql(List<String> paramList)
			throws Exception {
		// The count uses the same WHERE builder as the list query, so bind parameters must be
		// supplied in the same order for both. In list mode the rows add a copy of the account
		// for each port relation, so the count is taken over the list query itself.
		if(paramList.contains("ISLIST")){
			// Calling getQueryConditionSql here also removes "ISLIST" from the caller's list, so
			// the same list passed again takes the plain branch.
			return " select COUNT(*) AS CNT from ( " + getQueryConditionSql(paramList) + " ) ";
		}
		// Plain mode counts the base table alone, with the same clause setWhereSql builds for the
		// plain list query.
		StringBuffer sqlbuf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		this.setWhereSql(valueFieldbuf, paramList);
		sqlbuf
				.append(
		" select COUNT(*) AS CNT from T_C_CP_FUND_ACC A ");
		if (valueFieldbuf.length() > 0) {
			sqlbuf.append(" WHERE ").append(valueFieldbuf);
		}
		return sqlbuf.toString();
	}
	@Override
	public String getQueryConditionSql(List<String> paramList) throws Exception {
		StringBuffer sqlbuf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		// The marker is removed before the WHERE clause is built so setWhereSql never sees it; the
		// removal changes the list the caller passed in.
		if(paramList.contains("ISLIST")){
			paramList.remove("ISLIST");
			this.setWhereSql(valueFieldbuf, paramList);
			// The first arm yields one row per port relation, taking port code and account type
			// from T_P_AB_PORT_RELA; the union all arm adds every account once with its own
			// values, so an account with two relations appears three times. Both arms must keep
			// the same column count and order, since union matches columns by position.
			sqlbuf.append(" select * from ( ");
			sqlbuf
			.append(
				" select A.C_IDEN,tp.c_port_code,a.c_ca_code,a.c_dc_code, ");
			sqlbuf.append(" a.c_open_addr,a.c_open_acc_no,a.c_sys_code,a.c_usage,a.c_desc, ");
			sqlbuf.append(" a.n_check_state,a.c_update_by,a.c_update_time,a.c_check_by,a.c_check_time, ");
			sqlbuf.append(" a.c_open_acc_name,a.d_begin,a.d_end,a.c_org_code,a.c_holder,a.c_ass_code, ");
			sqlbuf.append(" a.c_haveused,tp.c_dv_type_code as c_account_type,a.c_bank_code,a.c_pay_code ");
			sqlbuf.append(" from T_C_CP_FUND_ACC A join T_P_AB_PORT_RELA tp on (a.c_iden=tp.c_rela_code) ");
			sqlbuf.append(" union all ");
			sqlbuf.append(" select A.C_IDEN,")   
			.append(" a.c_port_code,a.c_ca_code,a.c_dc_code,")
			.append(" a.c_open_addr,a.c_open_acc_no,a.c_sys_code,")
			.append(" a.c_usage,a.c_desc,a.n_check_state,")
			.append(" a.c_update_by,a.c_update_time,a.c_check_by,")
			.append(" a.c_check_time,a.c_open_acc_name,a.d_begin,")
			.append(" a.d_end,a.c_org_code,a.c_holder,")
			.append(" a.c_ass_code,a.c_haveused,a.c_account_type,a.c_bank_code,a.c_pay_code ");
	// The WHERE is applied to the union result through the outer alias A, so a filter such as
	// A.C_PORT_CODE also matches the relation port codes from the first arm.
	sqlbuf.append("  from T_C_CP_FUND_ACC A) A  ");
	if (valueFieldbuf.length() > 0) {
		sqlbuf.append(" WHERE ").append(valueFieldbuf);
	}
	sqlbuf.append(" ORDER BY A.N_CHECK_STATE,A.C_UPDATE_TIME  ");
		}else{
			// One row per account from the base table with the same conditions and ordering as
			// list mode; this text repeats commonSql and orderSql inline rather than calling them.
			this.setWhereSql(valueFieldbuf, paramList);
			sqlbuf
			.append(
		" select A.* from T_C_CP_FUND_ACC A ");
	if (valueFieldbuf.length() > 0) {
		sqlbuf.append(" WHERE ").append(valueFieldbuf);
	}
	sqlbuf.append(" ORDER BY A.N_CHECK_STATE,A.C_UPDATE_TIME  ");
		}
		
		
		return sqlbuf.toString();
	}
	/**
	 * Each recognized field name appends one condition ending in " AND ", in the order the names
	 * appear; unrecognized names add nothing and need no bound value, so placeholders follow field
	 * order. Example: [C_DC_CODE, C_ORG_CODE_HOLDER1, C_ORG_CODE_HOLDER2] gives "A.C_DC_CODE = ?
	 * AND (a.C_ORG_CODE = ? OR a.C_HOLDER = ? )", three placeholders for three names, after
	 * whatever the check-state clause adds.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> fields) {
		// The check-state part is built by SqlUtil from the same field list and goes first, so any
		// values it needs are bound before the per-field ones.
		valueFieldbuf.append(SqlUtil.getCheckStateClause(fields, "A"));
		for (String fieldedName : fields) {
			// Matching is exact and case-sensitive; the ARRAY_ names bind one collection to
			// TABLE(?) instead of a scalar.
			if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				valueFieldbuf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equals("ARRAY_C_CA_CODE")) {
				valueFieldbuf.append(" A.C_CA_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equals("C_OPEN_ACC_NAME")) {
				// LIKE uses the bound value as given, so the caller must put any % wildcards into
				// it; the same holds for C_OPEN_ACC_NO_LIKE.
				valueFieldbuf.append(" A.C_OPEN_ACC_NAME LIKE ?  AND ");
			} else if (fieldedName.equals("C_DC_CODE")) {
				valueFieldbuf.append(" A.C_DC_CODE = ? AND ");
			} else if (fieldedName.equals("C_PORT_CODE")) {
				valueFieldbuf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equals("N_STATE")) {
				valueFieldbuf.append(" A.N_CHECK_STATE = ? AND ");
			}else if (fieldedName.equals("C_OPEN_NAME")) {
				valueFieldbuf.append(" A.C_OPEN_ACC_NAME = ? AND ");
			}else if (fieldedName.equals("C_DEL_TIME_START")) {
				valueFieldbuf.append(" a.C_DEL_TIME >= ? AND ");
			}else if (fieldedName.equals("C_DEL_TIME_END")) {
				valueFieldbuf.append(" a.C_DEL_TIME <= ? AND ");
			}else if (fieldedName.equals("C_CA_CODE")) {
				valueFieldbuf.append(" a.C_CA_CODE = ? AND ");
			}else if (fieldedName.equals("C_ORG_CODE")) {
				valueFieldbuf.append("a.C_ORG_CODE = ? AND ");
			}else if (fieldedName.equals("C_OPEN_ADDR")) {
				valueFieldbuf.append("a.C_OPEN_ADDR = ? AND ");
			}else if (fieldedName.equals("C_ORG_CODE_HOLDER1")) {
				// Opens two placeholders taking two values in a row; C_ORG_CODE_HOLDER2 adds none,
				// so the pair of names still matches the pair of values.
				valueFieldbuf.append("(a.C_ORG_CODE = ? OR a.C_HOLDER = ? ) AND ");
			}else if (fieldedName.equals("C_ORG_CODE_HOLDER2")) {
				// 此字段不追加条件
			}else if (fieldedName.equals("C_OPEN_ACC_NO")) {
				valueFieldbuf.append("a.C_OPEN_ACC_NO = ? AND ");
			}else if (fieldedName.equals("ARRAY_C_OPEN_ACC_NO")) {
				valueFieldbuf.append("a.C_OPEN_ACC_NO IN (select * from table(?)) AND ");
			}else if (fieldedName.equals("C_OPEN_ACC_NO_LIKE")) {
				valueFieldbuf.append("a.C_OPEN_ACC_NO like ? AND ");
			}else if (fieldedName.equals("C_HOLDER")) {
				valueFieldbuf.append("a.C_HOLDER = ? AND ");
			}else if (fieldedName.equals("N_DAYS1")) {
				// This condition has two placeholders; N_DAYS2 adds nothing and likely
				// supplies the second value.
				valueFieldbuf.append("a.C_OPEN_ACC_NO in (");
				valueFieldbuf.append("select distinct c_open_acc_no_i from t_c_cm_mgr where ");
				valueFieldbuf.append("c_data_idf ='HAND_MADE' and n_check_state = 1 and ");
				// round(sysdate - to_date(...)) is the record's age in whole days: one created
				// 10.6 days ago rounds to 11 and passes a bound limit of 11 or less. Each arm
				// takes its own limit, and an account passes if a checked HAND_MADE row names it
				// in either c_open_acc_no_i or c_open_acc_no.
				valueFieldbuf.append("round(sysdate - to_date(c_create_time,'yyyyMMdd hh24:mi:ss')) >= ? ");
				valueFieldbuf.append("union ");
				valueFieldbuf.append("select distinct c_open_acc_no from t_c_cm_mgr where ");
				valueFieldbuf.append("c_data_idf ='HAND_MADE' and n_check_state = 1 and ");
				valueFieldbuf.append("round(sysdate - to_date(c_create_time,'yyyyMMdd hh24:mi:ss')) >= ?");
				valueFieldbuf.append(") AND ");
			}else if (fieldedName.equals("N_DAYS2")) {
				// 此字段不追加条件
			}else if (fieldedName.equals("ARRAY_ACCOUNT_TYPE")) {
				//TODO:传入的是不是ARRAY??
				valueFieldbuf.append("a.c_account_type in (select * from table (?)) AND ");
			}
			else if (fieldedName.equals("C_ACCOUNT_TYPE")) {
				valueFieldbuf.append("a.C_ACCOUNT_TYPE = ? AND ");
			}
		}
		// Every condition ends with " AND ", so the last one has to be trimmed or the WHERE would
		// end in a dangling operator; the length check skips this when nothing was added.
		if (valueFieldbuf.length() > 0) {
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}
	}
	public String getLogSequenceName(DBNameResolver nameMapping) {
		return nameMapping.getLogSequenceName(FundAccTableName.fundAcc);
	}
	/**
	 * Shared head and tail fragments; each starts and ends with a space so they join with the
	 * where clauses below without extra separators.
	 */
	private String commonSql() {
		return " select A.* from T_C_CP_FUND_ACC A ";
	}
	private String orderSql() {
		return " ORDER BY A.N_CHECK_STATE,A.C_UPDATE_TIME ";
	}

	/**
	 * 获取基础数据信息
	 * @return
	 */
	public String getAllDataSql(){
		// No placeholders: returns every account, unchecked ones included, ordered by check state
		// then update time.
		StringBuffer sql = new StringBuffer();
		sql.append(commonSql()); 
		sql.append(orderSql());
		return sql.toString();
	}

	/**
	 * 根据账号获取对应的数据集
	 * @return
	 */
	public String getDataByCode(){
		StringBuffer sql = new StringBuffer();
		sql.append(commonSql());
		sql.append(" where A.C_OPEN_ACC_NO = ? ");
		sql.append(orderSql());
		return sql.toString();
	}
	/**
	 * One collection bind holding account numbers; matching accounts come back in the shared
	 * order.
	 */
	public String getAllDataSqlByKeys(){
		StringBuffer sql = new StringBuffer();
		sql.append(commonSql());
		sql.append(" where A.C_OPEN_ACC_NO in (select * from table(?)) ");
		sql.append(orderSql());
		return sql.toString();
	}
	/**
	 * Filters accounts by the bound array of account types.
	 */
	public String getDataListByTypes()
	{
		StringBuffer sql = new StringBuffer();
		sql.append(commonSql());
		sql.append(" where A.C_ACCOUNT_TYPE in (select * from table(?)) ");
		sql.append(orderSql());
		return sql.toString();
	}
	public String getDataListByOpenBank()
	{
		StringBuffer sql = new StringBuffer();
		sql.append(commonSql());
		sql.append(" where A.C_ORG_CODE = ?  ");
		sql.append(orderSql());
		return sql.toString();
	}
	
	public String getDataListByTplateRela()
	{
		// Two placeholders, bound in order: the port code matched against T_C_CP_TPL_RELA, then
		// the account's own port code. Only CPZH_TGH and CPZH_CKH accounts with a matching
		// relation row are returned.
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from T_C_CP_FUND_ACC acc ");
		sql.append(" where exists (select 1 from T_C_CP_TPL_RELA rela ");
		sql.append(" where ACC.C_OPEN_ACC_NO = rela.C_OPEN_ACC_NO_I ");
		sql.append(" and RELA.C_PORT_CODE = ? /*and RELA.C_PAY_TYPE = ?*/  and n_check_state = 1 ) ");
		sql.append(" and  acc.c_account_type in ('CPZH_TGH','CPZH_CKH')  and acc.c_port_code = ? ");
		return sql.toString();
	}
	/**
	 * 根据流水号查询账户
	 * @return
	 */
	public String buildQueryAccByIdsSql() {
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append(" SELECT * ");
		sqlbuf.append(" FROM T_C_CP_FUND_ACC  WHERE C_IDEN IN (SELECT * FROM TABLE(?)) ");
		return sqlbuf.toString();
	}
	public String buildQueryAccSql() {
		// Three placeholders: the port code, then two account numbers, either of which may match.
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append(" SELECT * ");
		sqlbuf.append(" FROM T_C_CP_FUND_ACC  WHERE C_PORT_CODE = ? ");
		sqlbuf.append(" AND (C_OPEN_ACC_NO = ? OR C_OPEN_ACC_NO = ?) ");
		return sqlbuf.toString();
	}
	public String buildQueryAccTwoSql() {
		// One placeholder, the port code; only accounts of type CPZH_TGH are returned.
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append(" SELECT * ");
		sqlbuf.append(" FROM T_C_CP_FUND_ACC  WHERE C_PORT_CODE = ? ");
		sqlbuf.append(" AND C_ACCOUNT_TYPE = 'CPZH_TGH' ");
		return sqlbuf.toString();
	}
	public String buildQueryAccByAssCodeSql() {
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append(" SELECT * ");
		sqlbuf.append(" FROM T_C_CP_FUND_ACC  WHERE C_ASS_CODE = ? ");
		return sqlbuf.toString();
	}
	/**
	 * 更新账户已使用标识
	 * @return
	 */
	public String buildUpdateAccbyAccNoSql() {
		// Marks every account whose number is in the bound collection as used, whatever its check
		// state; an empty collection updates nothing.
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append(" UPDATE T_C_CP_FUND_ACC SET C_HAVEUSED = '1'  WHERE C_OPEN_ACC_NO in (select * from table(?)) ");
		return sqlbuf.toString();
	}
	
	/**
	 * 账户类型对应银行账户查询
	 * @return
	 */
	public String getDataListByAccTypeSql(){
		// Builds a two-level Oracle hierarchy. The first bind is a collection of dictionary codes:
		// each matching v_s_dv_voc row becomes a root whose c_open_acc_no holds the dictionary
		// name. The second bind is a collection of account types: each checked account of those
		// types becomes a candidate child, with C_ACCOUNT_TYPE rewritten by the CASE to a fixed
		// label.
		StringBuffer str = new StringBuffer();
		str.append("SELECT level, c.* ");
		str.append("  from (select '[root]' as C_ACCOUNT_TYPE, ");
		str.append("               c.c_dv_code as c_open_acc_name,");
		str.append("               c_dv_name as c_open_acc_no, ");
		str.append("               ' ' as C_CHECK_TIME, ");
		str.append("               1 as N_CHECK_STATE, ");

		// Blank constants pad the root arm so both union arms have the same columns in the same
		// order; a column added to one arm must be added to the other.
		str.append("               '' as c_iden,");
		str.append("               '' as c_port_code,");
		str.append("               '' as c_ca_code, ");
		str.append("               '' as c_dc_code, ");
		str.append("               '' as c_open_addr, ");
		str.append("               '' as c_sys_code,  ");
		str.append("               '' as c_usage, ");
		str.append("               '' as c_desc, ");
		str.append("               date'2014-12-09' as d_begin, ");
		str.append("               date'9998-12-31' as d_end, ");
		str.append("               '' as c_update_by, ");
		str.append("               '' as c_update_time, ");
		str.append("               '' as c_check_by, ");

		str.append("               '' as c_org_code, ");
		str.append("               '' as c_holder, ");
		str.append("               '' as c_ass_code, ");
		str.append("               '' as c_haveused ");

		str.append("          from v_s_dv_voc c ");
		str.append("         where c.c_dv_code IN (SELECT * FROM TABLE(?)) ");
		str.append("        union all ");
		str.append("        SELECT case when C_ACCOUNT_TYPE = 'CPZH_ZXH' then '直销账户' ");
		str.append("         \t    \twhen C_ACCOUNT_TYPE = 'CPZH_ZQSH' then '清算账户' ");
		str.append("         \t    \twhen C_ACCOUNT_TYPE = 'CPZH_MJZH' then '募集账户' ");
		str.append("         \t    \tend as C_ACCOUNT_TYPE, ");
		str.append("               c_open_acc_name,");
		str.append("               trim(c_open_acc_no), ");
		str.append("               ' ' as C_CHECK_TIME, ");
		str.append("               1 as N_CHECK_STATE, ");
		str.append("               c_iden,");
		str.append("               c_port_code,");
		str.append("               c_ca_code, ");
		str.append("               c_dc_code, ");
		str.append("               c_open_addr, ");
		str.append("               c_sys_code,  ");
		str.append("               c_usage, ");
		str.append("               c_desc, ");
		str.append("               d_begin, ");
		str.append("               d_end, ");
		str.append("               c_update_by, ");
		str.append("               c_update_time, ");
		str.append("               c_check_by, ");
		str.append("               c_org_code, ");
		str.append("               c_holder, ");
		str.append("               c_ass_code, ");
		str.append("               c_haveused ");
		str.append("          FROM T_C_CP_FUND_ACC ");
		str.append("         WHERE C_ACCOUNT_TYPE IN (SELECT * FROM TABLE(?)) ");
		str.append("           and n_check_state = 1) c ");
		str.append("start with c.C_ACCOUNT_TYPE = '[root]' ");
		// A child attaches under a root when the root's c_open_acc_no, the dictionary name, equals
		// the child's label. Types outside the three CASE branches get a null label, attach to
		// nothing, and are dropped, because only '[root]' rows start the tree.
		str.append("connect by nocycle prior  c.c_open_acc_no = c.C_ACCOUNT_TYPE ");
		// Roots at level 1 come before accounts at level 2, each group sorted by c_open_acc_no.
		str.append("order by level asc, c_open_acc_no ");
		return str.toString();
	}
	/**
	 * 获取账户名称和cACODE
	 * @return
	 */
	public String getAccNameAndCaCode(){
		 // No placeholders: every checked account row with all its columns.
		 StringBuffer sql = new StringBuffer();
	        sql.append("select * ");
	        sql.append(" from t_c_cp_fund_acc ");
	        sql.append(" where ");
	        sql.append(" n_check_state = 1");
	        return sql.toString();
	}
}
