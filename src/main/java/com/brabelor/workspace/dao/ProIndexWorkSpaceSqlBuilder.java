/*
 * Builds SQL text for a workspace of portfolio indicators. Every inherited SQLBuilder method
 * returns null. The work is done by the extra query methods. getIsGenerateGZBSql puts escaped
 * values directly into its SQL. getAststatTotalItemSql and the three status and lookup queries
 * leave ? placeholders for the caller to bind. getAststatTotalItemSql reads one asset-statistics
 * snapshot through a WITH clause. It then adds one UNION ALL branch per requested key code, so
 * every returned row is a code paired with a preformatted string value. No method keeps state
 * between calls; each builds and returns its text in one pass.
 */
package com.brabelor.workspace.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class ProIndexWorkSpaceSqlBuilder implements SQLBuilder{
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
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}
	
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}
	
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}
	
	/**
	 * 判断是否有当前日期的资产统计
	 * @param port 组合代码
	 * @param dDate 日期
	 * @return
	 * @throws Exception
	 */
	public String getIsGenerateGZBSql(String port, String dDate) throws Exception{
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		try {
			// Produces one row of 1 per matching statistics row, so a caller only needs to test
			// whether any row comes back.
			buf.append("  select 1  from T_R_FR_ASTSTAT ast                ");
			// dDate sits inside a DATE literal, which takes the ANSI YYYY-MM-DD form. A null
			// argument is concatenated as the text null.
			buf.append("          where ast.d_aststat = DATE'"+escapeSqlLiteral(dDate)+"'  ");
			buf.append("            and ast.c_port_code = '"+escapeSqlLiteral(port)+"'      ");
			// The text is taken before the finally block runs, so retSql keeps it whatever
			// clearing the buffer does.
			retSql = buf.toString() ;
			
		} catch (Exception ex) {
			throw ex;
		} 
		finally { 
			StringUtil.clearStringBuffer(buf);
		}
		return retSql;
	}	
	
	// 转义字符串常量中的单引号
	private static String escapeSqlLiteral(String value) {
		// Doubling each single quote keeps the value inside its quoted literal, so a'b becomes
		// a''b. A null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 获取T_R_FR_ASTSTAT表中的信息
	 * @param paraMap
	 * @param codeList
	 * @return
	 * @throws Exception
	 */
	public String getAststatTotalItemSql(HashMap<String, Object> paraMap, List<String> codeList) throws Exception{
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		try {
			
			//拼语句
			buf.append(" SELECT C_KEY_CODE, VALUE FROM ( ");
			// The two placeholders bind the port code first and the date second. Every branch
			// below reads this one filtered snapshot.
			buf.append(" WITH STAT AS (SELECT * FROM T_R_FR_ASTSTAT T WHERE T.C_PORT_CODE = ? AND T.D_ASTSTAT = ? )");
			buf.append(" SELECT C_KEY_CODE, STAT.C_KM_CODE AS VALUE");
			// The ZZR row with nav type CHECK is selected every time, whatever codeList holds.
			buf.append(" FROM STAT WHERE STAT.C_KEY_CODE = 'ZZR' AND STAT.C_NAV_TYPE = 'CHECK' ");
			
			// Each branch is appended with UNION ALL when its code is in codeList or the list is
			// empty. A list holding only ZCJZ yields the ZZR select plus the ZCJZ select. An empty
			// list yields all eight extra branches. A null list throws NullPointerException here.
			if(codeList.contains("DWJZ") || codeList.size() == 0){
				buf.append(" UNION ALL ");
				buf.append(" SELECT C_KEY_CODE, STAT.C_KM_NAME AS VALUE FROM STAT ");
				buf.append(" WHERE STAT.C_KEY_CODE = 'DWJZ'");
			}
			
			if(codeList.contains("ZCJZ") || codeList.size() == 0){
				buf.append(" UNION ALL ");
				// FM strips the blanks the mask would pad with, so 1234.5 prints as 1234.5 rather
				// than a padded field.
				buf.append(" SELECT C_KEY_CODE, TO_CHAR(STAT.N_PORT_MV, 'FM9999999999999.99') AS VALUE");
				buf.append(" FROM STAT WHERE STAT.C_KEY_CODE = 'ZCJZ'");
			}

			if(codeList.contains("SSZB") || codeList.size() == 0){
				buf.append(" UNION ALL ");
				// Under FM a whole number keeps its decimal point, so 100 becomes "100.". The trim
				// removes that trailing point, giving 100.
				buf.append(" SELECT C_KEY_CODE, trim('.' from to_char(stat.n_amount, 'fm9999999999999.99'))  AS VALUE");
				buf.append(" FROM STAT WHERE STAT.C_KEY_CODE = 'SSZB'");
			}

			if(codeList.contains("RJZZZL") || codeList.size() == 0){
				buf.append(" UNION ALL ");
				// TRANSLATE maps $ to itself and deletes every %, so 2.5% becomes 2.5.
				buf.append(" SELECT C_KEY_CODE, TRANSLATE(STAT.C_KM_NAME,'$%','$') AS VALUE");
				buf.append(" FROM STAT WHERE STAT.C_KEY_CODE = 'RJZZZL'");
			}

			if(codeList.contains("LJDWJZ") || codeList.size() == 0){
				buf.append(" UNION ALL ");
				buf.append(" SELECT C_KEY_CODE, STAT.C_KM_NAME AS VALUE");
				buf.append(" FROM STAT WHERE STAT.C_KEY_CODE = 'LJDWJZ'");
			}

			if(codeList.contains("QRNHSYL") || codeList.size() == 0){
				buf.append(" UNION ALL ");
				buf.append(" SELECT C_KEY_CODE, TRANSLATE(STAT.C_KM_NAME,'$%','$') AS VALUE");
				buf.append(" FROM STAT WHERE STAT.C_KEY_CODE = 'QRNHSYL'");
			}

			if(codeList.contains("MWFSY") || codeList.size() == 0){
				buf.append(" UNION ALL ");
				buf.append(" SELECT C_KEY_CODE, STAT.C_KM_NAME AS VALUE");
				buf.append(" FROM STAT WHERE STAT.C_KEY_CODE = 'MWFSY'");
			}

			if(codeList.contains("JRKYTC") || codeList.size() == 0){
				buf.append(" UNION ALL ");	
				buf.append(" SELECT C_KEY_CODE,");
				// Market value is used when it is positive, otherwise cost; market value 0 with
				// cost 500 gives 500. Only TOTAL rows whose class code is null or all blanks
				// qualify.
				buf.append(" TO_CHAR(CASE WHEN STAT.N_PORT_MV > 0 THEN STAT.N_PORT_MV ELSE STAT.N_PORT_COST END, 'FM9999999999999.99') AS VALUE");
				buf.append(" FROM STAT WHERE STAT.C_KEY_CODE = 'JRKYTC' AND STAT.C_NAV_TYPE = 'TOTAL' AND TRIM(STAT.C_PORT_CLS_CODE) IS NULL ");
			}
			
			// Closes the derived table, so the outer select returns only C_KEY_CODE and VALUE.
			buf.append(" ) ");
			
			retSql = buf.toString() ;
		} catch (Exception ex) { 
			throw ex;
		} 
		finally { 
			StringUtil.clearStringBuffer(buf);
		}
		
		return retSql;
	}
	
	/**
	 * 获取对账单状态
	 * @return
	 */
	public String getDzStatusSql(){
		StringBuffer buf = new StringBuffer();
		// Four placeholders bind in order: asset code, file type, date, report type.
		buf.append(" SELECT C_STATE FROM T_D_ER_INFO A");
		buf.append(" WHERE A.C_ASS_CODE = ? AND A.C_FILE_TYPE = ? ");
		buf.append(" AND A.D_DATE = ? AND A.C_RPT_TYPE = ? ");
		return buf.toString();
	}
	
	/**
	 * 获取指标的名称
	 * @return
	 */
	public String getIndexInfoSql(){
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT C_INDEX_CODE, C_INDEX_NAME FROM T_S_INDEX ");
		// TABLE(?) turns a bound collection into rows, so the parameter must be a database
		// collection of codes rather than one string.
		buf.append(" WHERE C_INDEX_CODE IN (SELECT * FROM TABLE(?))");
		return buf.toString();
	}
	
	/**
	 * 获取估值核查结果
	 * @return
	 */
	public String getVerifyResultSql(){
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT C_RESULT_01 FROM T_V_VERIFY_RESULT ");
		// Placeholders bind the item type, port code and date in that order.
		buf.append(" WHERE C_DV_ITEM_TYPE  = ?");
		buf.append(" AND C_PORT_CODE = ? AND D_DATE = ?");
		return buf.toString();
	}
}
