/*
 * Builds SQL strings for the fund info table and for the port and plan tables filled from it. The
 * two query-condition methods share buildWhereSql, which turns a list of parameter names into
 * AND-joined conditions with ? placeholders, so callers bind values in list order. The other
 * statements are fixed and parameterized: they update fund rows, list audited AO_LEVEL plans, and
 * copy fund data into t_p_ab_port and T_E_EXEC_PLAN_RELA. Table and column names come from the two
 * enums through DBNameResolver.
 */
package com.brabelor.data.ac.basefundinfo.dao;

import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class BaseFundInfoBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(BaseFindInfoTableName.findinfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
									      String propertyName) {
		// valueOf is case-sensitive and throws IllegalArgumentException on unknown names, e.g.
		// "c_FUND_ID" resolves but "C_FUND_ID" does not.
		return dbNameResolver.getColumnName(BaseFindInfoColumeName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(BaseFindInfoTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(BaseFindInfoTableName.findinfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String querySql =null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try{
			// The WHERE is written only once a condition is known, so an empty or unmatched
			// parameter list adds no WHERE before ORDER BY.
			sqlBuffer.append("select a.* from T_P_AB_PUBINFO a ");
			buildWhereSql(valueFieldbuf,paraNameList);
			if(valueFieldbuf.length() > 0){
				sqlBuffer.append(" WHERE ");
				sqlBuffer.append(valueFieldbuf);
			}

			// Rows sort by check state and then by update time, giving "order by
			// a.C_CHECK_STATE,a.C_UPDATE_TIME ".
			sqlBuffer.append(" order by a." + BaseFindInfoColumeName.c_CHECK_STATE.toString()   //按照复核状态、更新时间排序
					 + ",a." + BaseFindInfoColumeName.modifyDate.toString() + " ");
			
			// The string is taken before the finally block clears the buffers, and toString
			// returns a separate String, so clearing them does not change it.
			querySql = sqlBuffer.toString();
		}catch(Exception ex){
			throw ex;
		}finally{
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}
	
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		String querySql =null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try{
			// Builds the same filtered select as getQueryConditionSql, with the same placeholders
			// in the same order, but with no ORDER BY.
			sqlBuffer.append("select a.* from T_P_AB_PUBINFO a ");
			buildWhereSql(valueFieldbuf,paraNameList);
			if(valueFieldbuf.length() > 0){
				sqlBuffer.append(" WHERE ");
				sqlBuffer.append(valueFieldbuf);
			}
			
			querySql = sqlBuffer.toString();
		}catch(Exception ex){
			throw ex;
		}finally{
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}
	
	/**
	 * 根据基金ID更新未复核的基金信息
	 * @return
	 */
	public String updateById(){
		// Takes eleven binds: the ten SET values in the listed order, then the fund id. The
		// C_CHECK_STATE = '0' filter leaves rows in any other state untouched, so the update count
		// is zero for them.
		StringBuffer buff=new StringBuffer();
		buff.append(" UPDATE T_P_AB_PUBINFO pf  ")
		    .append("    SET  ")
		    .append("    pf.c_fund_code=?, ")
		    .append("    pf.c_fund_name=?, ")
		    .append("    pf.c_fund_name_st=?, ")
		    .append("    pf.d_fund_begin=?, ")
		    .append("    pf.d_fund_end=?, ")
		    .append("    pf.c_dc_code=?, ")
		    .append("    pf.c_update_time=?, ")
		    .append("    pf.c_fund_buildtype=?, ")
		    .append("    pf.c_plan_code=?, ")
		    .append("    pf.c_check_state=? ")
		    .append("  WHERE  ")
		    .append("    pf.C_CHECK_STATE = '0' ")
		    .append("    and pf.c_fund_id = ? ");
		
		return buff.toString();
		
	}
	
	/**
	 * 将基金信息数据组装入组合信息
	 * @return
	 * @throws YssException
	 */
	public String generatePortData() throws YssException {
		// Takes eleven binds in the inner select order. a.* is positional, so the inner select's
		// columns must keep the insert list's order after the sequence value. NOT EXISTS turns a
		// repeat run for an existing port code into a no-op.
		StringBuffer buff = new StringBuffer();
		buff.append(" insert into t_p_ab_port(C_IDEN, C_PORT_CODE, C_PORT_NAME, C_DAT_CODE, C_PORT_NAME_ST, C_ASS_CODE,  ")
			.append(" C_DC_CODE, D_BUILD, D_CLOSE, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_PORT_CODE_P, C_DV_PORT_CODE, C_HDAY_CODE,C_DAT_CLS) ")
			.append(" SELECT SEQU_P_AB_PORT.NEXTVAL, a.* FROM (SELECT ? AS C_PORT_CODE, ? AS C_PORT_NAME, 'ASS_ZQTZJJ' AS C_DAT_CODE, ? AS C_PORT_NAME_ST, ")
			.append(" ? AS C_ASS_CODE, ? AS C_DC_CODE, ? AS D_BUILD, ? AS D_CLOSE, 1 AS N_CHECK_STATE, ")
			.append(" ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, ? AS C_PORT_CODE_P, ? AS C_DV_PORT_CODE, 'CN' AS C_HDAY_CODE ,'CLS_PT' AS C_DAT_CLS")
			.append(" FROM dual) a WHERE NOT EXISTS (SELECT 1 FROM T_P_AB_PORT port WHERE port.C_PORT_CODE = a.C_PORT_CODE )");
		return buff.toString();
	}
	
	/**
	 * 将基金信息修改数据组装组合信息
	 * @return
	 * @throws YssException
	 */
	public String generateUpdateData() throws YssException{
		// Takes nine binds: the first eight fill the derived row, starting with the port code for
		// the inner EXISTS, and the ninth is the port code in the outer WHERE.
		StringBuffer buff = new StringBuffer();
		buff.append(" UPDATE t_p_ab_port SET (C_PORT_NAME, C_PORT_NAME_ST, C_DC_CODE, D_BUILD, D_CLOSE, C_UPDATE_BY, C_UPDATE_TIME) ")
			.append(" = (SELECT C_PORT_NAME, C_PORT_NAME_ST, C_DC_CODE, D_BUILD, D_CLOSE, C_UPDATE_BY, C_UPDATE_TIME ")
			.append(" FROM (SELECT ? AS C_PORT_CODE, ? AS C_PORT_NAME, ? AS C_PORT_NAME_ST, ? AS C_DC_CODE, ? AS D_BUILD, ? AS D_CLOSE, ")
			.append(" ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME FROM dual) a WHERE ")
			.append(" EXISTS (SELECT 1 FROM T_P_AB_PORT port WHERE port.C_PORT_CODE = a.C_PORT_CODE )) ")
			.append(" WHERE C_PORT_CODE = ? ");
		
		return buff.toString();
	}
	
	/**
	 * 插入实际执行方案表
	 * @return
	 * @throws YssException
	 */
	public String generatePlanRealData() throws YssException {
		// Takes five binds: port code, plan code, begin date, updater and update time. The plan
		// type, end date and check state are fixed. NOT EXISTS keys on the port code alone, so a
		// port gets at most one row here whatever plan is bound.
		StringBuffer buff = new StringBuffer();
		buff.append(" INSERT INTO T_E_EXEC_PLAN_RELA(C_IDEN, C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, ")
			.append(" D_BEGIN, D_END, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME) ")
			.append(" SELECT SEQU_E_EXEC_PLAN_RELA.NEXTVAL AS C_IDEN, a.* FROM (SELECT ? AS C_PORT_CODE, 'AO_LEVEL' AS C_PLAN_TYPE, ? AS C_PLAN_CODE, ")
			.append(" ? AS D_BEGIN, date'9998-12-31' AS D_END, 1 AS N_CHECK_STATE, ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME ")
			.append(" FROM dual) a WHERE NOT EXISTS (SELECT 1 FROM T_E_EXEC_PLAN_RELA R WHERE R.C_PORT_CODE = a.C_PORT_CODE )");
				
		return buff.toString();
	}
	
	private void buildWhereSql(StringBuffer buf,List<String> paraNameList){
		// A null list throws NullPointerException in this loop. Unknown names add nothing and need
		// no value, while duplicates add a condition each.
		for(String fieldedName: paraNameList){
			if(fieldedName.equals("D_START_DATE")){
				// For example, ["D_START_DATE","C_CHECK_STATE"] appends "a.D_FUND_BEGIN >=
				// to_date(?,'yyyy-MM-dd') AND a.C_CHECK_STATE = ? AND ", with dates bound as
				// 'yyyy-MM-dd' strings.
				buf.append("a.D_FUND_BEGIN >= to_date(?,'yyyy-MM-dd') AND ");
			}else if(fieldedName.equals("D_END_DATE")){
				// Both date bounds compare D_FUND_BEGIN, so D_END_DATE caps the start date and not
				// D_FUND_END.
				buf.append("a.D_FUND_BEGIN <= to_date(?,'yyyy-MM-dd') AND ");
			}else if(fieldedName.equals("C_CHECK_STATE")){
                buf.append("a." + BaseFindInfoColumeName.c_CHECK_STATE + " = ? AND ");
			}
		}
		
		// delLastSplitMark is called only when at least one condition was appended.
		if(buf.length() > 0){
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
	
	/**
	 * 列出所有已审核的业务方案"AO_LEVEL"
	 * @return
	 */
	public String getPlanInfo(){
		StringBuffer buff = new StringBuffer();
		// Takes no binds; DISTINCT collapses repeated code and name pairs.
		buff.append("SELECT DISTINCT C_PLAN_CODE, C_PLAN_NAME FROM T_E_EXEC_PLAN WHERE C_PLAN_TYPE = 'AO_LEVEL' AND N_CHECK_STATE = 1 ");
		
		return buff.toString();
	}
	
	public String updateFundInfo(){
		StringBuffer buff = new StringBuffer();
		// Takes two binds, the new state and then the fund id. Unlike updateById, it has no state
		// filter, so it changes the row whatever its current state.
		buff.append("UPDATE T_P_AB_PUBINFO SET C_CHECK_STATE = ? WHERE C_FUND_ID = ? ");
		
		return buff.toString();
	}
	
}
