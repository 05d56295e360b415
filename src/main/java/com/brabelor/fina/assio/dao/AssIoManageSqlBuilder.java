/*
 * Supplies SQL and resolved table and column names for the voucher adjustment table and its
 * recycle table. The generic build methods return null here, and name lookups go through
 * DBNameResolver. Paged queries take two steps. First, getQueryConditionSqlNew turns the filter
 * parameter names into a WHERE fragment. That fragment then goes either to
 * getQueryConditionCountsSql, which counts distinct voucher keys, or to getQueryConditionSql,
 * which picks one page of distinct keys and returns every detail row that belongs to them.
 */
package com.brabelor.fina.assio.dao;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class AssIoManageSqlBuilder implements  SQLBuilder{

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
		return dbNameResolver.getTableName(AssIomanageTableName.assio);
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(AssIomanageTableName.assio);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// The name must match an enum constant exactly, for example "n_AMOUNT"; otherwise
		// Enum.valueOf throws IllegalArgumentException.
		return dbNameResolver.getColumnName(AssIoManageColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(AssIomanageTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getSequenceName(AssIomanageTableName.recycle);
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		return null;
	}
	
	
	/**
	 * *按页查询时只拼接where条件，后面的放到另外一个sql中去拼接
	 * @param paraNameList
	 * @param paraMap
	 * @return
	 * @throws Exception
	 */
	public String getQueryConditionSqlNew(List<String> paraNameList, HashMap<String, Object> paraMap) throws Exception {
		// Returns only the condition text, without the WHERE keyword; callers add " where " only
		// when the result is non-empty.
		String whereSql = "";
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			//组装筛选条件where子句
			this.setWhereSqlByCondition(valueFieldbuf, paraNameList, paraMap);
			//获取sql语句
			whereSql = valueFieldbuf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			// This runs after toString has already produced the result string, so clearing the
			// buffer does not change what is returned.
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return whereSql;
	}

	
	/**
	 * Each recognised name appends a clause ending in " AND ", and any other name is ignored. The
	 * date names are matched case-insensitively and the rest exactly. The _IN values are inlined
	 * through DbFun.sqlIn, while the others add ? placeholders in paraNameList order, so bound
	 * values must follow that same order.
	 */
	private void  setWhereSqlByCondition(StringBuffer valueFieldbuf,List<String> paraNameList,HashMap<String, Object> paraMap){
		//拼接审核状态条件
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for(String fieldedName:paraNameList){
			if(fieldedName.equals("C_PORT_CODE_IN")){
				String ports = DbFun.sqlIn(String.valueOf(paraMap.get("C_PORT_CODE_IN")));
				valueFieldbuf.append(" A.C_PORT_CODE IN (").append(ports).append(") AND ");
			}else if(fieldedName.equals("C_PORT_CODE")){
				valueFieldbuf.append(" A.C_PORT_CODE = ? AND ");
			}
			else if(fieldedName.equals("C_DT_CODE_IN")){
				String sqlTdType = DbFun.sqlIn(String.valueOf(paraMap.get("C_DT_CODE_IN")));
				valueFieldbuf.append(" C_DT_CODE IN (").append(sqlTdType).append(") AND ");
			}

			else if(fieldedName.equalsIgnoreCase("D_CHK_ACC_START")){	
				// The bound value must be text in year-month-day form to match the TO_DATE mask.
				valueFieldbuf.append(" a.D_CHK_ACC >= TO_DATE(?,'yyyy-MM-dd')  AND ");
			}else if(fieldedName.equalsIgnoreCase("D_CHK_ACC_END")){
				valueFieldbuf.append(" a.D_CHK_ACC <= TO_DATE(?,'yyyy-MM-dd') AND "); 
			}
		}
		//去掉多余的空格和AND
		if(valueFieldbuf.length()>0) StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
	}
	
	/**
	 * 按页查询时获取总条数拼接sql
	 * @param paraNameList
	 * @param paraMap
	 * @return
	 * @throws Exception
	 */
	public String getQueryConditionCountsSql(List<String> paraNameList, HashMap<String, Object> paraMap) throws Exception {
		String whereSql = "";
		String retSql = "";
		StringBuffer buf = new StringBuffer();		
		try {
			/*****SQL语句片段(筛选条件)*****/
			// 获取sql语句     
			whereSql = this.getQueryConditionSqlNew(paraNameList, paraMap);
			// Counts distinct combinations of voucher number, port, check date and type rather
			// than detail rows. This is the total that paging works against.
			buf.append(" select count(*) as CNT from(Select distinct N_VCH_NUM, C_PORT_CODE, D_CHK_ACC, C_DT_CODE from T_D_AI_ASSIO_MNG a");
			if (whereSql.length() > 0) {
				buf.append(" where ").append(whereSql);				
			}
			buf.append(") ");
			retSql = buf.toString();			
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
		return retSql;
	}
	
	/**
	 * 按页查询时获取sql
	 * @param whereSql
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public String getQueryConditionSql(String whereSql, PageInation page) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		int begin = 0;
		int end = 100;
		int pageSize = 0;
		try {
			// 按页查询时只取当前页的凭证
			if (page != null && page.isUsePage()) {
				pageSize = page.getPageSize();
				begin = (page.getCurrPage() - 1) * pageSize + 1;
				end = page.getCurrPage() * pageSize;
			}
			/*****SQL语句片段(筛选要查询的字段信息)*****/
			buf.append("select b.C_IDEN, ");
			buf.append("b.N_VCH_NUM, ");			
			buf.append("b.C_PORT_CODE, ");
			buf.append("b.D_CHK_ACC, ");
			buf.append("b.D_TRADE, ");
			buf.append("b.C_CASH_FLOW_CODE, ");
			buf.append("b.C_DT_CODE, ");
			buf.append("b.N_WAY, ");
			buf.append("b.N_AMOUNT, ");
			buf.append("b.N_ORIG_MONEY, ");
			buf.append("b.C_KM_CODE, ");
			buf.append("b.C_KM_CODE_T, ");
			buf.append("b.C_DESC, ");
			buf.append("b.C_CREATE_BY, ");
			buf.append("b.C_CREATE_TIME, ");
			buf.append("b.C_CHECK_BY, ");
			buf.append("b.C_CHECK_TIME, ");
			buf.append("b.C_UPDATE_BY, ");
			buf.append("b.C_UPDATE_TIME, ");
			buf.append("b.C_KM_NAME, ");
			buf.append("b.N_CHECK_STATE, ");
			buf.append("b.N_ATTACH ");
			buf.append(" from T_D_AI_ASSIO_MNG b ");
			buf.append(" where exists("); 
			/*****SQL语句片段(获取当前页的明细数据)*****/			
			buf.append(" select a2.* from ( ");
			// The ordered distinct keys are numbered by rownum one level up. The ORDER BY must sit
			// inside this subquery so that the numbering follows the sort.
			buf.append(" select a1.*,rownum as Rn1 from  ( "); //在concat拼接时选重查询，返回的记录是明细数据，此时加上order by 才能取到想要查询的分页明细数据
			buf.append(" select distinct N_VCH_NUM, ");    
			buf.append(" C_PORT_CODE, D_CHK_ACC, C_DT_CODE, N_CHECK_STATE");  
			buf.append(" from T_D_AI_ASSIO_MNG a ");
			/*****SQL语句片段(筛选条件)*****/						
			if (whereSql.length() > 0) {
				buf.append(" where ").append(whereSql);
			}
			/*****SQL语句片段(要查询的数据排序方式)*****/									
			buf.append(" order by a.N_CHECK_STATE ,a.C_PORT_CODE , a.D_CHK_ACC , a.N_VCH_NUM , a.C_DT_CODE");
			// The upper bound uses rownum directly. The lower bound is applied one level out on
			// the saved Rn1, because Oracle assigns rownum while fetching, so a direct rownum >=
			// begin would match nothing when begin is above 1.
			buf.append(" ) a1 where rownum <=").append(end);
			// Lower bound on the numbered rows; without a page, begin 0 and end 100 select the
			// first 100 distinct voucher keys.
			buf.append(" ) a2 where rn1>= ").append(begin);			
			/*****SQL语句片段(获取当前页的子表数据)*****/			
			buf.append(" and b.N_VCH_NUM = a2.N_VCH_NUM ");    
			// Ties each detail row in b to one selected key. A page therefore holds every detail
			// line of the chosen vouchers, however many lines that is.
			buf.append(" and b.C_DT_CODE = a2.C_DT_CODE ");    
			buf.append(" and b.C_PORT_CODE = a2.C_PORT_CODE ");    
			buf.append(" and b.D_CHK_ACC = a2.D_CHK_ACC ) ");    
			/*****SQL语句片段(要查询的子表数据排序方式)*****/			  
			buf.append(" order by b.N_CHECK_STATE,b.C_PORT_CODE , b.D_CHK_ACC , ");
			buf.append(" b.N_VCH_NUM   ");	
			retSql = buf.toString();	
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
		return retSql;		
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	/**
	 * Sorting descending puts the largest voucher number for the port bound to ? first. The table
	 * name comes from the enum's toString, not through a DBNameResolver.
	 */
	public String getMaxVchNumByPortSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT N_VCH_NUM FROM (SELECT N_VCH_NUM FROM ");
		sql.append(AssIomanageTableName.assio);
		sql.append(" WHERE C_PORT_CODE=?) ");
		sql.append("ORDER BY N_VCH_NUM DESC");
		return sql.toString();
	}

}
