/*
 * Builds SQL text for the equity-distribution table T_P_AB_ASS_EQU. The count, list and idle-asset
 * queries all pass the parameter-name list to setWhereSql. That method adds one AND-joined
 * condition with a single ? for each name it recognises, and AssEquDao binds values in list order
 * to match. The four generic build*Sql methods return null, and name lookups go through the
 * AssEquColumnName and AssEquTablename enums.
 */
package com.brabelor.para.ab.assequ.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class AssEquSqlBuilder implements SQLBuilder {
	
	
	/**
	 * Uses the same FROM, join and WHERE as getQueryConditionSql, so the count agrees with the
	 * rows that query lists.
	 */
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		
		try {
			setWhereSql(valueFieldbuf, paraNameList);
			
			//带条件的SQL
			

			buf.append("select count(*) as CNT from T_P_AB_ASS_EQU  a ");
			
			buf.append("  left join  ");
			buf.append("  (select C_PORT_CODE, ");
			buf.append(" C_DAT_CODE ");
			buf.append(" from T_P_AB_PORT ");
			buf.append(" where N_CHECK_STATE = 1 )b ");
			buf.append(" on b.C_PORT_CODE = a.C_PORT_CODE ");
			
			// WHERE is added only when a condition was produced, so an empty list counts every
			// row.
			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}
			
			retSql = buf.toString();
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			// Clearing the buffers does not touch retSql, because toString has already copied
			// their content into a new String.
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return retSql;
	}

	
	
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		
		try {
			setWhereSql(valueFieldbuf, paraNameList);
			
			//带条件的SQL
			
			buf.append("select a.*  from T_P_AB_ASS_EQU  a ");
			
			buf.append("  left join  ");
			buf.append("  (select C_PORT_CODE, ");
			buf.append(" C_DAT_CODE ");
			buf.append(" from T_P_AB_PORT ");
			buf.append(" where N_CHECK_STATE = 1 )b ");
			buf.append(" on b.C_PORT_CODE = a.C_PORT_CODE ");
			
			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}

			// 按审核状态、编号排序
			buf.append(" ORDER BY a.N_CHECK_STATE, a.C_IDEN ");
			
			retSql = buf.toString();
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return retSql;
	}


	
	

    private void setWhereSql(StringBuffer valueFieldbuf,List<String> paraNameList){
        
        // The check-state clause from SqlUtil goes first, with alias a; the loop then adds a
        // condition only for the names it knows, and other names add nothing.
        valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
        
        for (String fieldName:paraNameList){
        	if(fieldName.equals("ARRAY_C_PORT_CODE"))
			{
				valueFieldbuf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else
			if(fieldName.equals("ARRAY_C_DS_CODE"))
			{
				valueFieldbuf.append(" a.C_DS_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}else
			if(fieldName.equals("D_EXR_START"))
			{
				// The bound value is parsed with TO_DATE and the 'yyyy-MM-dd' mask; the same holds
				// for D_EXR_END and D_TRADE below.
				valueFieldbuf.append(" a.D_EXR >= TO_DATE(?,'yyyy-MM-dd') AND ");
			}else
			if(fieldName.equals("D_EXR_END"))
			{
				valueFieldbuf.append(" a.D_EXR <= TO_DATE(?,'yyyy-MM-dd') AND ");
			}else	
			if (fieldName.equals("C_DEL_TIME_START")) {
				// The deletion-time bounds are compared as bound, with no conversion.
				valueFieldbuf.append("a.C_DEL_TIME >= ? AND ");
			} else if (fieldName.equals("C_DEL_TIME_END")) {
				valueFieldbuf.append("a.C_DEL_TIME <= ? AND ");
			} else if(fieldName.equals("D_TRADE"))
			{
				valueFieldbuf.append(" a.D_EXR = TO_DATE(?,'yyyy-MM-dd') AND ");
			}
			else if (fieldName.equals("ARRAY_C_IDEN")) {
				////sql添加多个
				valueFieldbuf.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
				
			}
			     
        }     
         // Strips the trailing " AND " left by the last condition; for [ARRAY_C_PORT_CODE,
         // D_EXR_START] the loop adds "... IN (SELECT * FROM TABLE(?)) AND  a.D_EXR >=
         // TO_DATE(?,'yyyy-MM-dd') AND ", and the final " AND " is removed.
         if (valueFieldbuf.length() > 0) {

			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		 }
    }
	
	

	/**
	 * All four generic builders return null, so this builder gives no default insert, update,
	 * delete or select SQL.
	 */
	public String buildDeleteSql(DBNameResolver dbnameresolver) {

		return null;
	}

	public String buildInsertSql(DBNameResolver dbnameresolver) {

		return null;
	}
	
	public String buildSelectSql(DBNameResolver dbnameresolver) {

		return null;
	}

	public String buildUpdateSql(DBNameResolver dbnameresolver) {

		return null;
	}

	public String getColumnNameByProperty(DBNameResolver dbnameresolver,
			String propertyName) {

		// Enum valueOf throws IllegalArgumentException for a property name that has no
		// AssEquColumnName constant.
		return dbnameresolver.getColumnName(AssEquColumnName
				.valueOf(propertyName));
	}

	public String getRecycleTableName(DBNameResolver dbnameresolver) {

		return dbnameresolver.getTableName(AssEquTablename.recycle);
	}

	public String getTableName(DBNameResolver dbnameresolver) {

		return dbnameresolver.getTableName(AssEquTablename.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(AssEquTablename.userInfo);
	}

	/**
	 * 权益信息查询新产品待分配数据Sql
	 * 
	 * @return String sql语句
	 * @throws Exception
	 */
	public String queryIdleAssetSql(List<String> paraNameList) throws Exception {
		// Lists AE_FH rows with n_equ_money reduced by the amount already allocated. Subquery b
		// sums n_equ_money of target rows linked through t_a_aa_allocation rows of type 'CF' on
		// the same business date, grouped per source id and c_ds_code, and nvl counts a missing
		// allocation as 0. For example, a source of 1000 with targets of 300 and 200 on its d_exr
		// returns 500.
		String sql = "";

		StringBuffer bufSql = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		
		try {

			setWhereSql(valueFieldbuf, paraNameList);
			
			bufSql.append(" select a. c_iden,a.c_port_code, a.c_port_cls_code,a.d_exr ,a.c_ds_code, ");
			bufSql.append(" a.n_ben_share,a.n_equ_money - nvl(b.n_equ_money, 0) as n_equ_money, ");
			bufSql.append(" a.n_unit_money_pt,a.n_unit_money_at, a.c_desc,a.n_check_state,a.c_update_by, ");
			bufSql.append(" a.c_update_time,a.c_check_by, a.c_check_time ");
			bufSql.append(" from t_p_ab_ass_equ a ");
			bufSql.append(" left join (select s1.c_ds_code, s1.d_exr as d_exr, sum(n_equ_money) as n_equ_money, r.c_iden_src ");
			bufSql.append(" from t_p_ab_ass_equ s1 ");
			bufSql.append(" join (select c_iden, d_busi_date, c_iden_tgt,  c_iden_src, c_td_type, c_data_type, ");
			bufSql.append(" c_desc from t_a_aa_allocation a  where a.c_data_type = 'CF' ) r ");
			bufSql.append(" on s1.c_iden = r.c_iden_tgt and s1.d_exr = r.d_busi_date ");
			bufSql.append(" group by s1.c_ds_code, s1.d_exr, r.c_iden_src ");
			bufSql.append(" ) b on  a.d_exr = b.d_exr and a.c_ds_code = b.c_ds_code and a.c_iden = b.c_iden_src");
			bufSql.append(" where a.c_ds_code = 'AE_FH' ");
			// Filters are joined with " and " because the WHERE already holds the AE_FH condition.
			if (valueFieldbuf.length() > 0) {
				bufSql.append(" and ").append(valueFieldbuf);
			}
			sql = bufSql.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(bufSql);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}

		return sql;
	}

	/**
	 * 根据ID删除权益信息
	 *
	 * @return
	 */
	public String getDeleteByIdSql() {
		// Has one placeholder, which AssEquDao.deleteById binds to the row's C_IDEN.
		return "DELETE FROM t_p_ab_ass_equ A WHERE A.C_IDEN = ?";

	}
}
