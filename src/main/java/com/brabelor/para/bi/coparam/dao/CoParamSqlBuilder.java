/*
 * Builds Oracle SQL text with positional ? placeholders for reading parameter definitions from
 * V_S_DSP_PARA, merged with per-port, per-group and public values stored in T_P_AO_PARAMS. Each
 * builder appends fragments to a fresh StringBuffer and returns its text. Nothing is executed and
 * no state is kept between calls, so the caller must bind values in the exact order the
 * placeholders appear, and array values go through TABLE(?) collections. The same shapes recur:
 * definitions cross-joined with selected port or group codes, a left or inner join to stored
 * values with NVL defaults, and a UNION with group "[root]" rows from shared helpers. Count
 * variants wrap a built query in select count(*), and a few values are inlined as quoted literals
 * after escapeSqlValue.
 */
package com.brabelor.para.bi.coparam.dao;

import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * DAOSqlBuilder接口实现类
 *
 */
public class CoParamSqlBuilder implements SQLBuilder {
	
	/**
	 * Delegates to the private list builder, so the bind order is the one traced inside
	 * getSelectQuerySql(List, SafeData).
	 */
	public String getQuerySql(List<String> paramList, SafeData safeData) throws Exception {
		return this.getSelectQuerySql(paramList, safeData);
	}
	
	/**
	 * Delegates to the port overload; bind order and template-row rules are traced in that private
	 * method.
	 */
	public String getQuerySql(List<String> paramNameList,String portCode,String portClsCode) throws Exception {
		return this.getSelectQuerySql(paramNameList,portCode,portClsCode);
	}
	
	public String getQueryCountSql(List<String> paramList,SafeData safeData) throws Exception {
		// Wraps the full list query as a derived table. The count needs exactly the same bind
		// values in the same order as the plain list query.
		String retSql = "select count(*) as CNT from (";
		retSql += getSelectQuerySql(paramList, safeData);
		retSql += ")";
		return retSql;
	}

	public String getQueryCountSql(String sql) throws Exception {
		// Wraps any given query text unchanged, e.g. "select 1 from dual" becomes "select count(*)
		// as CNT from (select 1 from dual)".
		String retSql = "select count(*) as CNT from (";
		retSql += sql;
		retSql += ")";
		return retSql;
	}
	
	/**
	 * 根据paramName列表返回计数语句
	 * @param paramNameList 参数名列表
	 * @return String
	 */
	public String getQueryCountSql(List<String> paramNameList,String portCode,String portClsCode) throws Exception {
		// The subquery is identical to the port overload's list query, so binding is the same:
		// class, port code, optional class code, code array and, unless only unaudited rows are
		// asked for, the template-branch values.
		String retSql = "select count(*) as CNT from (";
		retSql += getSelectQuerySql(paramNameList,portCode,portClsCode);
		retSql += ")";
		return retSql;
	}
	
	/**
	 * 获取查询语句中的复核查询状态条件
	 * @param safeData 安全数据对象
	 * @return 复核查询状态条件
	 */
	public int getCheckStateClause(SafeData safeData){
		int nState=0;
		// Returns 1 only when safeData is present and its N_CHECK is zero or negative. A null
		// safeData or a positive N_CHECK gives 0, e.g. N_CHECK 0 gives 1, N_CHECK 3 gives 0, null
		// gives 0. Callers use it to pick the join type or the default state.
		if (safeData != null && safeData.getN_CHECK() <= 0) {
			nState=1;
		} else {
			nState=0;
		}
		return nState;
	}
	
	/**
	 * 根据paramName列表返回查询语句
	 * @param paramList 参数名列表
	 * @return 查询语句
	 */
	private String getSelectQuerySql(List<String> paramList,SafeData safeData) {
		String checkState = "";
		int nState=this.getCheckStateClause(safeData);
		// defState becomes the N_CHECK_STATE of definitions with no stored row: 1 by default, 0
		// when the list carries the "SearchUnAudit" flag.
		int defState=1;
		if(null != paramList 
				&& paramList.contains("SearchUnAudit")){
			defState=0;
		}
		StringBuffer buf = new StringBuffer();
		// The check-state fragment comes from SqlUtil for alias B1 and is reused three times:
		// inside both stored-row subqueries and, re-aliased, in the outer CO filter.
		checkState = SqlUtil.getCheckStateClause(paramList, "B1");
		// A fragment ending in " AND " loses those five characters, because each use below
		// supplies its own connector.
		if(checkState.endsWith(" AND ")) {
			checkState = checkState.substring(0, checkState.length() - 5);
		}
		
		// Bind order: code array, C_DSP_CLASS, first-name value if "C_DSP_PARAM_TYPE" is listed,
		// code array, any placeholders in checkState, C_DSP_CLASS, first-name value again if
		// listed, code array, checkState placeholders again, then the CO filters in list order
		// and, last, the class array for "C_DSP_PARAM_CLASS".
		buf.append(" select * from ( ");
		buf.append(" select t.*,p.c_port_name from ( ");
		// C_IDEN comes only from the stored row, so null means nothing matched and the row is
		// typed 'TEMPLATE_PARAME'. Otherwise the type is GETTYPE_PARAM of the row's port code with
		// "_CUSTOM" appended.
		buf.append(" SELECT CO.*, case when C_IDEN is null then ");
		buf.append(" 'TEMPLATE_PARAME' ");
		buf.append(" else GETTYPE_PARAM(CO.C_PORT_CODE) || '_CUSTOM' ");
		buf.append(" end as c_param_type ");
		buf.append(" FROM (SELECT A.*, B.C_PORT_CLS_CODE, ");
		// The stored value falls back to the platform value. Validity dates fall back to 1900-1-1
		// and 9998-12-31, so rows without a stored value span the whole range tested by the
		// D_END_START and D_END_END filters.
		buf.append(" NVL(B.C_DV_PARAMS_VALUE, A.C_DV_PLAT_VALUE) ");
		buf.append(" AS C_DV_PARAMS_VALUE, ");
		buf.append(" NVL(B.D_BEGIN, DATE '1900-1-1') AS D_BEGIN, ");
		buf.append(" NVL(B.D_END, DATE '9998-12-31') AS D_END, ");
		buf.append(" 'PORT' AS C_DSPTYPE, ");
		buf.append(" NVL(B.N_CHECK_STATE, ");
		// defState is written into the text as a number literal, not bound.
		buf.append(defState).append(" ) AS N_CHECK_STATE, ");
		buf.append(" NVL(B.C_CHECK_BY, '') AS C_CHECK_BY, ");
		buf.append(" NVL(B.C_UPDATE_BY, '') AS C_UPDATE_BY, ");
		buf.append(" NVL(B.C_UPDATE_TIME, '') AS C_UPDATE_TIME, ");
		buf.append(" NVL(B.C_CHECK_TIME, '') AS C_CHECK_TIME, ");
		// N_STATE is 'S' for value type VOC and 'H' for every other value type.
		buf.append(" (CASE ");
		buf.append(" WHEN A.C_DSP_VALUE_TYPE = 'VOC' THEN ");
		buf.append(" 'S' ELSE 'H' END) AS N_STATE, ");
		buf.append(" B.C_IDEN ");
		buf.append(" FROM (SELECT A1.*, A2.C_PORT_CODE ");
		buf.append(" FROM V_S_DSP_PARA A1 ");
		buf.append(" JOIN (SELECT * ");
		// A2 is the union of port codes and group codes, kept only where they appear in the bound
		// array. ON 1 = 1 makes a cross join, so each non-PUB definition of the class yields one
		// row per selected code; e.g. 3 definitions and 2 codes give 6 rows before stored values
		// are joined.
		buf.append(" FROM (SELECT a.c_port_code as c_port_code FROM T_P_AB_PORT a ");
		buf.append(" union all ");
		buf.append(" select b.c_group_code as c_port_code from t_p_ab_group b) ");
		buf.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?))) A2 ");
		buf.append(" ON 1 = 1 ");
		buf.append(" WHERE C_DSP_CLASS = ? ");
		if(null != paramList && paramList.contains("C_DSP_PARAM_TYPE")) {
			buf.append(" AND  C_DSP_CLS_FIRST_NAME = ?");
		}
		buf.append(" AND C_DSP_GROUP_CODE NOT IN ('PUB') ) A ");
		
		// A LEFT JOIN keeps definitions with no stored row, which then carry defState. It is used
		// only when nState is 0 and the fragment contains "N_CHECK_STATE >= 0". Otherwise the
		// inner JOIN keeps only definitions that have a stored row passing the fragment for that
		// code.
		if(nState==0 && checkState.trim().length() > 0 && checkState.contains("N_CHECK_STATE >= 0")){
			buf.append(" LEFT JOIN (SELECT B1.* ");
		}else {
			buf.append(" JOIN (SELECT B1.* ");
		}
		buf.append(" FROM T_P_AO_PARAMS B1 ");
		buf.append(" WHERE B1.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		if(checkState.trim().length() > 0) {
			buf.append(" AND ").append(checkState);
		}
		buf.append(" ) B ");
		buf.append(" ON A.C_DSP_CODE = B.C_DSP_CODE ");
		buf.append(" AND A.C_PORT_CODE = B.C_PORT_CODE ");
		// The second branch lists PUB definitions once, not per code, matched to stored rows whose
		// port code is a single space on parameter code alone. Its columns mirror the first
		// branch, with B.C_PORT_CODE in the slot A2 filled, so UNION ALL lines up.
		buf.append(" UNION ALL SELECT A.*, ");
		buf.append(" B.C_PORT_CODE, B.C_PORT_CLS_CODE, ");
		buf.append(" NVL(B.C_DV_PARAMS_VALUE, A.C_DV_PLAT_VALUE) ");
		buf.append(" AS C_DV_PARAMS_VALUE, ");
		buf.append(" NVL(B.D_BEGIN, DATE '1900-1-1') AS D_BEGIN, ");
		buf.append(" NVL(B.D_END, DATE '9998-12-31') AS D_END, ");
		buf.append(" 'PUB' AS C_DSPTYPE, ");
		buf.append(" NVL(B.N_CHECK_STATE, ").append(defState);
		buf.append(" ) AS N_CHECK_STATE, ");
		buf.append(" NVL(B.C_CHECK_BY, '') AS C_CHECK_BY, ");
		buf.append(" NVL(B.C_UPDATE_BY, '') AS C_UPDATE_BY, ");
		buf.append(" NVL(B.C_UPDATE_TIME, '') AS C_UPDATE_TIME, ");
		buf.append(" NVL(B.C_CHECK_TIME, '') AS C_CHECK_TIME, ");
		buf.append(" (CASE ");
		buf.append(" WHEN A.C_DSP_VALUE_TYPE = 'VOC' THEN ");
		buf.append(" 'S'  ELSE 'H' END) AS N_STATE, ");
		buf.append(" B.C_IDEN ");
		buf.append(" FROM (SELECT * ");
		buf.append(" FROM V_S_DSP_PARA ");
		buf.append(" WHERE C_DSP_CLASS = ? ");
		if(paramList.contains("C_DSP_PARAM_TYPE")) {
			buf.append(" AND  C_DSP_CLS_FIRST_NAME = ?");
		}
		buf.append(" AND C_DSP_GROUP_CODE IN ('PUB') ");
		// The EXISTS is not correlated with the outer row. It admits every PUB definition when at
		// least one bound code exists as a port or group, and none otherwise.
		buf.append(" AND EXISTS(SELECT '1' ");
		buf.append(" FROM (SELECT a.c_port_code as c_port_code FROM T_P_AB_PORT a ");
		buf.append(" union all ");
		buf.append(" select b.c_group_code as c_port_code from t_p_ab_group b) ");
		buf.append(" WHERE C_PORT_CODE IN (");
		buf.append(" SELECT * FROM TABLE(?))) ) A ");
		// Join choice follows the same rule as the first branch, so both halves keep or drop
		// unmatched definitions together.
		if(nState==0 && checkState.trim().length() > 0 && checkState.contains("N_CHECK_STATE >= 0")){
			buf.append(" LEFT JOIN ( ");
		}else {
			buf.append(" JOIN ( ");
		}
		
		buf.append(" SELECT * FROM T_P_AO_PARAMS B1 ");
		buf.append(" WHERE B1.C_PORT_CODE = ' ' ");
		if(checkState.trim().length() > 0) {
			buf.append(" AND ").append(checkState);
		}
		buf.append(" ) B ");
		buf.append(" ON A.C_DSP_CODE = B.C_DSP_CODE ");
		buf.append(" ) CO ");
		
		// Each recognised name adds one condition ending in " and ". Other entries, such as the
		// search flags, add nothing, so bind values follow only the recognised names in list
		// order. D_END_START binds against D_BEGIN and D_END_END against D_END.
		if(null != paramList && !paramList.isEmpty()) {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" where ");
			
			for(String paramName : paramList) {
				if(paramName.equals("C_DSP_CODE")) {
					sqlBuffer.append(" CO.C_DSP_CODE = ? and ");
				}
				else if(paramName.equals("C_DSP_GROUP_CODE")) {
					sqlBuffer.append(" CO.C_DSP_GROUP_CODE = ? and ");
				}
				else if(paramName.equals("C_DSP_GROUP_NAME")) {
					sqlBuffer.append(" CO.C_DSP_GROUP_NAME = ? and ");
				}
				else if(paramName.equals("C_PORT_CLS_CODE")) {
					sqlBuffer.append(" CO.C_PORT_CLS_CODE = ? and ");
				}
				else if(paramName.equals("C_PORT_CLS_CODE_ARRAY")){
					sqlBuffer.append(" CO.C_PORT_CLS_CODE IN (select * from table(?)) and ");
				}
				else if(paramName.equals("D_END_START")) {
					sqlBuffer.append(" CO.D_BEGIN <= ? and ");
				}
				else if(paramName.equals("D_END_END")) {
					sqlBuffer.append(" CO.D_END >= ? and ");
				}
			}
			
			// replaceFirst swaps only the first "B1" for "CO", so a fragment naming B1 more than
			// once keeps its later occurrences.
			if(checkState.contains("B1")) {
				sqlBuffer.append(checkState.replaceFirst("B1", "CO"));
			}
			
			// WHERE is added only when the buffer holds a '?', so a list that yields no value
			// conditions adds no outer filter here. The text is cut at the last lowercase "and";
			// e.g. [C_DSP_CODE] gives " where  CO.C_DSP_CODE = ? ".
			if(sqlBuffer.length() > 0 && (-1 != sqlBuffer.indexOf("?"))) {
				buf.append(sqlBuffer.substring(0, sqlBuffer.lastIndexOf("and")));
			}
		}
		else {
			// With a null or empty list, only the re-aliased check-state fragment filters CO, and
			// only if it names B1.
			if(checkState.contains("B1")) {
				buf.append(" Where ").append(checkState.replaceFirst("B1", "CO"));
			}
		}
		
		buf.append(" ORDER BY N_ORDER, C_DSP_GROUP_NAME, C_PORT_CODE,");
		buf.append(" C_DSP_NAME ASC ");
		buf.append(" ) t ");
		// Port names come from T_P_AB_PORT and group names from t_p_ab_group through one
		// left-joined union, so a row whose code matches neither still appears, with a null
		// c_port_name.
		buf.append(" left join (SELECT a.c_port_code as c_port_code,a.c_port_name as c_port_name FROM T_P_AB_PORT a ");
		buf.append(" union all ");
		buf.append(" select b.c_group_code as c_port_code,b.c_group_name as c_port_name from t_p_ab_group b) p on t.c_port_code = p.c_port_code) t2 ");
		boolean flag = true;
		// The type filter binds one more array after all earlier values. flag records that a WHERE
		// is already open.
		if(null != paramList && !paramList.isEmpty() && paramList.contains("C_DSP_PARAM_CLASS")){
			 buf.append(" where t2.c_param_type IN (SELECT * FROM TABLE(?)) ");
			flag = false;
		}
		// With "GJSX" listed, a literal "$" is left in the text, preceded by " where " only when
		// no type filter was added. No code here replaces it.
		if(paramList.contains("GJSX")){
			if(flag) {
				buf.append(" where ");
			}
	        buf.append("$");
	    }
		// Final ordering is by N_CHECK_STATE alone; the ORDER BY inside derived table t does not
		// fix the outer row order.
		buf.append(" order by N_CHECK_STATE ");
		return buf.toString();
	}
	
	/**
	 * 基于特定指标Code的指标值信息的查询
	 * @param portAndGroupCls 组合分级代码
	 * @return 指标值信息
	 */
	public String getParamInfoByDspCodeAndPort(String portAndGroupCls){
		// Bind order: port code, C_DSP_CLASS, C_DSP_CODE, then C_DSP_CLASS and C_DSP_CODE again
		// for the root branch. The class code argument is inlined, not bound.
		StringBuffer buf = new StringBuffer();
		String sql = "";
		
		setParamValueSql(buf);
		
		// b holds, per parameter code, the T_P_AO_PARAMS row whose C_IDEN is the largest among
		// matching V_P_AO_PARAMS rows for this port and class code. The left join keeps
		// definitions without such a row, leaving their C_DV_PARAMS_VALUE null.
		buf.append(" left join ");
		buf.append(" (select * from T_P_AO_PARAMS  where c_iden in ");
		buf.append(" (select max(c_iden) from V_P_AO_PARAMS where  ");
		buf.append("  c_port_code = ? and");
		// When IsNullOrEmptyT reports the class code empty, stored rows with a single-space or
		// null class code match. Otherwise the code is inlined as a quoted literal with its quotes
		// doubled.
		if(StringUtil.IsNullOrEmptyT(portAndGroupCls)) {
			buf.append(" (c_port_cls_code = ' ' or  c_port_cls_code is null) ");
		}
		else {
			buf.append(" c_port_cls_code = '" + escapeSqlValue(portAndGroupCls) + "'");
		}
		buf.append(" group by c_dsp_code,c_port_code,c_port_cls_code)) b");
		
		buf.append(" on a.c_dsp_code=b.c_dsp_code");
		
		buf.append(" WHERE a.C_DSP_CLASS = ? ");
		buf.append(" AND a.C_DSP_CODE = ? ");
		// UNION, not UNION ALL, removes duplicate rows. Root rows carry C_IDEN '0' and leaf rows
		// '1', so ORDER BY C_IDEN puts group rows first.
		buf.append(" UNION ");
		
		setCommonRootSql(buf);
		
		buf.append(" WHERE a.C_DSP_CLASS = ? ");
		buf.append(" AND a.C_DSP_CODE = ? ");
		buf.append(" ORDER BY C_IDEN,C_DSP_CODE");
		
		// The text is captured before the buffer is cleared, so clearing cannot change the
		// returned value.
		sql = buf.toString();
		
		// 清理
		StringUtil.clearStringBuffer(buf);
		
		return sql;
		
	}
	
	/**
	 * 根据paramName列表返回查询语句
	 * @param paramList 参数名列表
	 * @return 查询语句
	 */
	private String getSelectSql(List<String> paramList,SafeData safeData) {
		// Reached through getQueryConditionSql(list, safeData). Bind order: code array,
		// C_DSP_CLASS, code array, C_DSP_CLASS, code array, then any placeholders in checkState.
		// Both joins are LEFT JOINs and nState is the default N_CHECK_STATE, so every definition
		// appears.
		String checkState = "";
		int nState=this.getCheckStateClause(safeData);
		StringBuffer buf = new StringBuffer();
		
		checkState = SqlUtil.getCheckStateClause(paramList, "B1");
		if(checkState.endsWith(" AND ")) {
			checkState = checkState.substring(0, checkState.length() - 5);
		}
		
		buf.append(" SELECT * ");
		buf.append(" FROM (SELECT A.*, ");
		buf.append(" NVL(B.C_DV_PARAMS_VALUE, A.C_DV_PLAT_VALUE) ");
		buf.append(" AS C_DV_PARAMS_VALUE, ");
		buf.append(" NVL(B.D_BEGIN, DATE '1900-1-1') AS D_BEGIN, ");
		buf.append(" NVL(B.D_END, DATE '9998-12-31') AS D_END, ");
		buf.append(" 'PORT' AS C_DSPTYPE, ");
		buf.append(" NVL(B.N_CHECK_STATE, ");
		buf.append(nState).append(" ) AS N_CHECK_STATE, ");
		buf.append(" NVL(B.C_CHECK_BY, '') AS C_CHECK_BY, ");
		buf.append(" NVL(B.C_UPDATE_BY, '') AS C_UPDATE_BY, ");
		buf.append(" NVL(B.C_UPDATE_TIME, '') AS C_UPDATE_TIME, ");
		buf.append(" NVL(B.C_CHECK_TIME, '') AS C_CHECK_TIME, ");
		buf.append(" (CASE ");
		buf.append(" WHEN A.C_DSP_VALUE_TYPE = 'VOC' THEN ");
		buf.append(" 'S' ELSE 'H' END) AS N_STATE, ");
		buf.append(" B.C_IDEN ");
		buf.append(" FROM (SELECT A1.*, A2.C_PORT_CODE ");
		buf.append(" FROM V_S_DSP_PARA A1 ");
		// Unlike the list builder, codes are taken from T_P_AB_PORT only; group codes are not
		// included.
		buf.append(" JOIN (SELECT * ");
		buf.append(" FROM T_P_AB_PORT ");
		buf.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?))) A2 ");
		buf.append(" ON 1 = 1 ");
		buf.append(" WHERE C_DSP_CLASS = ? ");
		buf.append(" AND C_DSP_GROUP_CODE != 'PUB') A ");
		buf.append(" LEFT JOIN (SELECT * ");
		buf.append(" FROM T_P_AO_PARAMS ");
		buf.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?))) B ");
		buf.append(" ON A.C_DSP_CODE = B.C_DSP_CODE ");
		buf.append(" AND A.C_PORT_CODE = B.C_PORT_CODE ");
		buf.append(" UNION ALL SELECT A.*, ");
		buf.append(" B.C_PORT_CODE, ");
		buf.append(" NVL(B.C_DV_PARAMS_VALUE, A.C_DV_PLAT_VALUE) ");
		buf.append(" AS C_DV_PARAMS_VALUE, ");
		buf.append(" NVL(B.D_BEGIN, DATE '1900-1-1') AS D_BEGIN, ");
		buf.append(" NVL(B.D_END, DATE '9998-12-31') AS D_END, ");
		buf.append(" 'PUB' AS C_DSPTYPE, ");
		buf.append(" NVL(B.N_CHECK_STATE, ").append(nState);
		buf.append(" ) AS N_CHECK_STATE, ");
		buf.append(" NVL(B.C_CHECK_BY, '') AS C_CHECK_BY, ");
		buf.append(" NVL(B.C_UPDATE_BY, '') AS C_UPDATE_BY, ");
		buf.append(" NVL(B.C_UPDATE_TIME, '') AS C_UPDATE_TIME, ");
		buf.append(" NVL(B.C_CHECK_TIME, '') AS C_CHECK_TIME, ");
		buf.append(" (CASE ");
		buf.append(" WHEN A.C_DSP_VALUE_TYPE = 'VOC' THEN ");
		buf.append(" 'S'  ELSE 'H' END) AS N_STATE, ");
		buf.append(" B.C_IDEN ");
		buf.append(" FROM (SELECT * ");
		buf.append(" FROM V_S_DSP_PARA ");
		buf.append(" WHERE C_DSP_CLASS = ? ");
		buf.append(" AND C_DSP_GROUP_CODE = 'PUB' ");
		buf.append(" AND EXISTS(SELECT '1' ");
		buf.append(" FROM T_P_AB_PORT WHERE C_PORT_CODE IN (");
		buf.append(" SELECT * FROM TABLE(?))) ) A ");
		// The check-state fragment filters only the public stored rows; port-level stored rows are
		// joined unfiltered.
		buf.append(" LEFT JOIN (SELECT * FROM T_P_AO_PARAMS B1 ");
		buf.append(" WHERE B1.C_PORT_CODE = ' ' ");
		if(checkState.trim().length() > 0) {
			buf.append(" AND ").append(checkState);
		}
		buf.append(" ) B ");
		buf.append(" ON A.C_DSP_CODE = B.C_DSP_CODE) ");
		buf.append(" ORDER BY N_ORDER, C_DSP_GROUP_NAME, C_PORT_CODE,");
		buf.append(" C_DSP_NAME ASC ");
		
		return buf.toString();
	}
	
	private String getSelectQuerySql(List<String> paramNameList,String portCode,String portClsCode)throws Exception{
		StringBuffer buf = new StringBuffer();
		String sql = "";
		String checkState = "";
		
		try {
			
			// Flags are tested in the order SearchAudit, SearchUnAudit, SearchAll, and the first
			// present wins. No flag behaves like SearchAll, so a list holding both SearchAudit and
			// SearchUnAudit yields " = 1 ".
			if(paramNameList.contains("SearchAudit")) {
				checkState = " = 1 ";
			}
			else if(paramNameList.contains("SearchUnAudit")){
				checkState = " = 0 ";
			}
			else if(paramNameList.contains("SearchAll")) {
				checkState = " >= 0 ";
			}
			else {
				checkState = " >= 0 ";
			}
			
			// Bind order: C_DSP_CLASS, port code, class code only when non-blank, code array. When
			// the template branch is added: C_DSP_CLASS, C_DSP_CLASS, port code, class code again
			// when non-blank, code array, code array.
			buf.append(" SELECT a.C_IDEN, ");
			buf.append(" a.C_PORT_CODE, ");
			buf.append(" a.C_PORT_CLS_CODE, ");
			buf.append(" a.C_DV_PARAMS_VALUE, ");
			buf.append(" a.D_BEGIN, ");
			buf.append(" a.D_END, ");
			buf.append(" a.C_DESC, ");
			buf.append(" a.C_UPDATE_BY, ");
			buf.append(" a.C_UPDATE_TIME, ");
			buf.append(" a.C_CHECK_BY, ");
			buf.append(" a.C_CHECK_TIME, ");
			buf.append(" a.N_CHECK_STATE, ");
			
			buf.append(" A.C_REF_CODE, ");
			buf.append(" A.C_REF_VALUE, ");
			
			buf.append(" b.C_DSP_CODE, ");
			buf.append(" b.C_DSP_NAME, ");
			buf.append(" b.C_DSP_GROUP_CODE, ");
			buf.append(" b.C_DSP_GROUP_NAME, ");
			buf.append(" b.C_DSG_CODE, ");
			buf.append(" b.C_DSG_NAME, ");
			buf.append(" b.C_DV_PLAT_VALUE, ");
			buf.append(" b.C_DV_TYPE, ");
			buf.append(" b.C_DSP_VALUE_TYPE, ");
			buf.append(" b.C_DSP_CLASS, ");
			buf.append(" b.C_DAT_CODE, ");
			buf.append(" b.C_DS_TPYE, ");
			buf.append(" CASE ");
			buf.append(" WHEN C_IDEN IS NULL THEN ");
			buf.append(" 'TEMPLATE_PARAME' ");
			buf.append(" ELSE ");
			buf.append(" GETTYPE_PARAM(a.C_PORT_CODE) || '_CUSTOM' ");
			buf.append(" END AS C_PARAM_TYPE, ");
			buf.append(" 'PORT' AS C_DSPTYPE, ");
			buf.append(" (CASE ");
			buf.append(" WHEN b.C_DSP_VALUE_TYPE = 'VOC' THEN ");
			buf.append(" 'S' ");
			buf.append(" ELSE ");
			buf.append(" 'H' ");
			buf.append(" END) AS N_STATE ");
			// A LEFT JOIN with ON 1 = 1 plus the equality in WHERE acts as an inner join on
			// C_DSP_CODE.
			buf.append(" FROM T_P_AO_PARAMS a ");
			buf.append(" LEFT JOIN V_S_DSP_PARA b ");
			buf.append(" ON 1 = 1 ");
			buf.append(" WHERE b.C_DSP_CODE = a.C_DSP_CODE ");
			buf.append(" AND b.C_DSP_CLASS = ? ");
			buf.append(" AND a.C_PORT_CODE = ? ");
			// A null or blank class code selects rows whose trimmed class code is null, which
			// under Oracle also covers blank strings.
			if(StringUtil.IsNullOrEmpty(portClsCode) || "".equals(portClsCode.trim())){
				buf.append(" AND TRIM(a.C_PORT_CLS_CODE) IS NULL ");
			} else {				
				buf.append(" AND a.C_PORT_CLS_CODE = ? ");
			}			
			buf.append(" AND a.C_DSP_CODE IN (SELECT * FROM TABLE(?)) ");
			buf.append(" AND N_CHECK_STATE ").append(checkState);

			// Template rows are added for listed codes with no stored row for this port and class
			// code, unless "SearchUnAudit" is present. They carry an empty C_IDEN and
			// N_CHECK_STATE 1.
			if(!paramNameList.contains("SearchUnAudit")){
				buf.append(" UNION ALL ");
				buf.append(" SELECT '' C_IDEN, ");
				// Port and class codes are inlined as quoted literals. A null class code becomes
				// '', while a null port code passes through escapeSqlValue unchanged.
				buf.append(" '" + escapeSqlValue(portCode) + "' AS C_PORT_CODE, ");
				buf.append(" '" + (portClsCode == null ? "" : escapeSqlValue(portClsCode)) + "' AS C_PORT_CLS_CODE, ");
				buf.append(" '' C_DV_PARAMS_VALUE, ");
				buf.append(" DATE '1900-01-01' AS D_BEGIN, ");
				buf.append(" DATE '9998-12-31' AS D_END, ");
				buf.append(" '' AS C_DESC, ");
				buf.append(" '' AS C_UPDATE_BY, ");
				buf.append(" '' AS C_UPDATE_TIME, ");
				buf.append(" '' AS C_CHECK_BY, ");
				buf.append(" '' AS C_CHECK_TIME, ");
				buf.append(" 1 AS N_CHECK_STATE, ");
				buf.append(" b.C_REF_CODE, ");
				buf.append(" b.C_REF_VALUE, ");
				buf.append(" b.C_DSP_CODE, ");
				buf.append(" b.C_DSP_NAME, ");
				buf.append(" b.C_DSP_GROUP_CODE, ");
				buf.append(" b.C_DSP_GROUP_NAME, ");
				buf.append(" b.C_DSG_CODE, ");
				buf.append(" b.C_DSG_NAME, ");
				buf.append(" b.C_DV_PLAT_VALUE, ");
				buf.append(" b.C_DV_TYPE, ");
				buf.append(" b.C_DSP_VALUE_TYPE, ");
				buf.append(" b.C_DSP_CLASS, ");
				buf.append(" b.C_DAT_CODE, ");
				buf.append(" b.C_DS_TPYE, ");
				buf.append(" 'TEMPLATE_PARAME' AS C_PARAM_TYPE, ");
				buf.append(" 'PORT' AS C_DSPTYPE, ");
				buf.append(" (CASE ");
				buf.append(" WHEN b.C_DSP_VALUE_TYPE = 'VOC' THEN ");
				buf.append(" 'S' ");
				buf.append(" ELSE ");
				buf.append(" 'H' ");
				buf.append(" END) AS N_STATE ");
				buf.append(" FROM V_S_DSP_PARA b ");
				buf.append(" WHERE b.C_DSP_CLASS = ? ");
				// The NOT IN subquery repeats the stored-row conditions without the N_CHECK_STATE
				// test, so a stored row in any state suppresses the template row.
				buf.append(" AND b.C_DSP_CODE NOT IN ");
				buf.append(" (SELECT b.C_DSP_CODE ");
				buf.append(" FROM T_P_AO_PARAMS a ");
				buf.append(" LEFT JOIN V_S_DSP_PARA b ");
				buf.append(" ON 1 = 1 ");
				buf.append(" WHERE a.C_DSP_CODE = b.C_DSP_CODE ");
				buf.append(" AND b.C_DSP_CLASS = ? ");
				buf.append(" AND a.C_PORT_CODE = ? ");
				if(StringUtil.IsNullOrEmpty(portClsCode) || "".equals(portClsCode.trim())){
					buf.append(" AND TRIM(a.C_PORT_CLS_CODE) IS NULL ");
				} else {				
					buf.append(" AND a.C_PORT_CLS_CODE = ? ");
				}	
				buf.append(" AND a.C_DSP_CODE IN (SELECT * FROM TABLE(?))) ");
				buf.append(" AND b.C_DSP_CODE IN (SELECT * FROM TABLE(?)) ");
			}
			
			sql = buf.toString();
		} catch (Exception ex) {
			// Rethrown unchanged; the finally block clears the buffer only after sql already holds
			// the text.
			throw ex;
		} finally {
			// 清理
			StringUtil.clearStringBuffer(buf);
		}
		
		return sql;
	}
	
	public String getSelectSql(String portCode, String itemCode) throws Exception{
		StringBuffer buf = new StringBuffer();
		String sql = "";
		try {
			// Bind order: class array, item code, item code, class array, item code. The two
			// branches take class and item in opposite order.
			buf.append(" SELECT a.C_IDEN, ");
			buf.append(" a.C_PORT_CODE, ");
			buf.append(" a.C_PORT_CLS_CODE, ");
			buf.append(" a.C_DV_PARAMS_VALUE, ");
			buf.append(" a.D_BEGIN, ");
			buf.append(" a.D_END, ");
			buf.append(" a.C_DESC, ");
			buf.append(" a.C_UPDATE_BY, ");
			buf.append(" a.C_UPDATE_TIME, ");
			buf.append(" a.C_CHECK_BY, ");
			buf.append(" a.C_CHECK_TIME, ");
			buf.append(" a.N_CHECK_STATE, ");
			buf.append(" b.C_DSP_CODE, ");
			buf.append(" b.C_DSP_NAME, ");
			buf.append(" b.C_DSP_GROUP_CODE, ");
			buf.append(" b.C_DSP_GROUP_NAME, ");
			buf.append(" b.C_DSG_CODE, ");
			buf.append(" b.C_DSG_NAME, ");
			buf.append(" b.C_DV_PLAT_VALUE, ");
			buf.append(" b.C_DV_TYPE, ");
			buf.append(" b.C_DSP_VALUE_TYPE, ");
			buf.append(" b.C_DSP_CLASS, ");
			buf.append(" b.C_DAT_CODE, ");
			buf.append(" b.C_DS_TPYE, ");
			buf.append(" CASE ");
			buf.append(" WHEN C_IDEN IS NULL THEN ");
			buf.append(" 'TEMPLATE_PARAME' ");
			buf.append(" ELSE ");
			buf.append(" GETTYPE_PARAM(a.C_PORT_CODE) || '_CUSTOM' ");
			buf.append(" END AS C_PARAM_TYPE, ");
			buf.append(" 'PORT' AS C_DSPTYPE, ");
			buf.append(" (CASE ");
			buf.append(" WHEN b.C_DSP_VALUE_TYPE = 'VOC' THEN ");
			buf.append(" 'S' ");
			buf.append(" ELSE ");
			buf.append(" 'H' ");
			buf.append(" END) AS N_STATE ");
			buf.append(" FROM T_P_AO_PARAMS a ");
			buf.append(" LEFT JOIN V_S_DSP_PARA b ");
			buf.append(" ON 1 = 1 ");
			// The first branch returns audited stored rows for ports listed in R_D_CLR_PORT whose
			// parameter is linked to the item through T_S_ITEM_PARA_RELA.
			buf.append(" WHERE N_CHECK_STATE = 1 ");
			buf.append(" AND b.C_DSP_CODE = a.C_DSP_CODE ");
			buf.append(" AND a.C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT) ");
			// 限制特定的参数类别
			buf.append(" AND b.C_DSP_CLASS IN (SELECT * FROM TABLE(?)) ");
			buf.append(" AND EXISTS (SELECT 1 ");
			buf.append(" FROM T_S_ITEM_PARA_RELA c ");
			buf.append(" WHERE a.C_DSP_CODE = c.C_DSP_CODE ");
			buf.append(" AND c.C_ITEM_CODE = ?) ");
			
			buf.append(" UNION ALL ");
			
			// The second branch cross-joins each linked definition with every R_D_CLR_PORT port
			// and values it at the platform default, giving one template row per port.
			buf.append(" SELECT '' C_IDEN, ");
			buf.append(" c.C_PORT_CODE, ");
			buf.append(" '' AS C_PORT_CLS_CODE, ");
			buf.append(" C_DV_PLAT_VALUE as  C_DV_PARAMS_VALUE, ");
			buf.append(" DATE '1900-01-01' AS D_BEGIN, ");
			buf.append(" DATE '9998-12-31' AS D_END, ");
			buf.append(" '' AS C_DESC, ");
			buf.append(" '' AS C_UPDATE_BY, ");
			buf.append(" '' AS C_UPDATE_TIME, ");
			buf.append(" '' AS C_CHECK_BY, ");
			buf.append(" '' AS C_CHECK_TIME, ");
			buf.append(" 1 AS N_CHECK_STATE, ");
			buf.append(" b.C_DSP_CODE, ");
			buf.append(" b.C_DSP_NAME, ");
			buf.append(" b.C_DSP_GROUP_CODE, ");
			buf.append(" b.C_DSP_GROUP_NAME, ");
			buf.append(" b.C_DSG_CODE, ");
			buf.append(" b.C_DSG_NAME, ");
			buf.append(" b.C_DV_PLAT_VALUE, ");
			buf.append(" b.C_DV_TYPE, ");
			buf.append(" b.C_DSP_VALUE_TYPE, ");
			buf.append(" b.C_DSP_CLASS, ");
			buf.append(" b.C_DAT_CODE, ");
			buf.append(" b.C_DS_TPYE, ");
			buf.append(" 'TEMPLATE_PARAME' AS C_PARAM_TYPE, ");
			buf.append(" 'PORT' AS C_DSPTYPE, ");
			buf.append(" (CASE ");
			buf.append(" WHEN b.C_DSP_VALUE_TYPE = 'VOC' THEN ");
			buf.append(" 'S' ");
			buf.append(" ELSE ");
			buf.append(" 'H' ");
			buf.append(" END) AS N_STATE ");
			buf.append(" FROM V_S_DSP_PARA b ");
			buf.append(" LEFT JOIN R_D_CLR_PORT c ON 1 = 1 ");
			buf.append(" WHERE EXISTS (SELECT 1 ");
			buf.append(" FROM T_S_ITEM_PARA_RELA c ");
			buf.append(" WHERE b.C_DSP_CODE = c.C_DSP_CODE ");
			buf.append(" AND c.C_ITEM_CODE = ?) ");
			// 限制特定的参数类别
			buf.append(" AND b.C_DSP_CLASS IN (SELECT * FROM TABLE(?)) ");
			// The exclusion is not tied to the template row's own c.C_PORT_CODE. A blank-class
			// stored row for any listed port removes that parameter's template rows for all ports.
			buf.append(" AND NOT EXISTS (SELECT 1 ");
			buf.append(" FROM T_P_AO_PARAMS a1 ");
			buf.append(" LEFT JOIN V_S_DSP_PARA b1 ");
			buf.append(" ON 1 = 1 ");
			buf.append(" WHERE a1.C_DSP_CODE = b1.C_DSP_CODE ");
			buf.append(" AND a1.C_DSP_CODE = b.C_DSP_CODE ");
			buf.append(" AND TRIM(a1.C_PORT_CLS_CODE) IS NULL ");
			buf.append(" AND a1.C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT) ");
			buf.append(" AND EXISTS (SELECT 1 ");
			buf.append(" FROM T_S_ITEM_PARA_RELA c1 ");
			buf.append(" WHERE N_CHECK_STATE = 1 ");
			buf.append(" AND a1.C_DSP_CODE = c1.C_DSP_CODE ");
			buf.append(" AND c1.C_ITEM_CODE = ?)) ");
			
			sql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			// 清理
			StringUtil.clearStringBuffer(buf);
		}
		
		return sql;
	}

	/**
	 * 设置Update语句
	 */
	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		// Callers receive null here rather than SQL text.
		return null;
	}

	/**
	 * 获取删除Sql
	 */
	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}
	
	/**
	 * 根据属性名获取列名
	 */
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		return dbNameResolver.getColumnName(CoParamColumnName.valueOf(propertyName));
	}

	/**
	 * 获取数据回收站表名
	 */
	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CoParamTableName.recycle);
	}
	
	

	/**
	 * 获取表名
	 */
	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CoParamTableName.params);
	}

	/**
	 * 根据Para列表返回查询计数语句
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		// 处理where部分
		setWhereSql(valueFieldbuf,  paraNameList);
		// The table text is CoParamTableName.params concatenated as a string, not a name resolved
		// through DBNameResolver as in getTableName. WHERE is added only when setWhereSql produced
		// a condition.
		buf.append("select count(*) as num from "+CoParamTableName.params+" a  ");
		if(valueFieldbuf.length() > 0) {
			buf.append(" WHERE ").append(valueFieldbuf);
		}
		return buf.toString();
	}

	public String getQueryConditionSql(List<String> paraNameList, SafeData safeData) throws Exception {
		// Uses the private getSelectSql, whose bind order is traced there; the SafeData decides
		// the default check state.
		return getSelectSql(paraNameList, safeData);
	}
	
	/**
	 * 根据Para列表返回查询语句
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		// 处理where部分
		setWhereSql(valueFieldbuf,  paraNameList);
		// Same filter assembly as the count query, so both bind the same values in the same order.
		buf.append("select a.* from "+CoParamTableName.params+" a  ");
		if(valueFieldbuf.length() > 0) {
			buf.append(" WHERE ").append(valueFieldbuf);
		}
		
		return buf.toString();
	}
	
	/**
	 * 根据paramName列表拼接where条件
	 * @param valueFieldbuf    条件部分SQL文
	 * @param paraNameList  参数名列表
	 */
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		
		// 获取校对状态语句
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		
		// The check-state fragment for alias A comes first. Each deletion-time bound then adds one
		// "?" in list order, and other names add nothing.
		for(String fieldedName : paraNameList){
			if(fieldedName.equals("C_DEL_TIME_START")){
				valueFieldbuf.append(" a.C_DEL_TIME >= ? AND ");
			} else if(fieldedName.equals("C_DEL_TIME_END")){
				valueFieldbuf.append(" a.C_DEL_TIME <= ? AND ");
			}
		}
		
		// The trailing " AND " is handed to delLastSplitMark only when the buffer holds text, so
		// an empty fragment with no bounds leaves no WHERE.
		if(valueFieldbuf.length() > 0) {
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}
	}

	/**
	 * 获取参数值类型名称sql
	 */
	public String getDvTypeDispSql() {
		// One placeholder: the value-type code whose display name is read.
		return " select C_DV_NAME from v_s_dv_voc where C_DV_CODE = ? ";
		
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(CoParamTableName.params);
	}

	public String getDspParaSql() {
		
		// Returns two-level tree rows. Each distinct group gives a row whose node id is the group
		// code and parent '[root]'; each definition gives a row whose node id is its parameter
		// code and parent its group code. Group rows blank the leaf columns so both halves have 16
		// columns, and the one placeholder filters both halves through c.C_DSP_CLASS.
		String sql=" select  c.* from (" +
				"select a.C_P_CODE_SUB as C_P_CODE_SUB,A.c_p_code as C_P_CODE," +
				"A.C_DSP_GROUP_CODE as C_DSP_GROUP_CODE," +
				"  A.C_DSP_GROUP_NAME as C_DSP_GROUP_NAME," +
				"'' as C_DSP_CODE," +
				"'' as C_DSG_CODE," +
				"'' as C_DSG_NAME," +
				" A.C_DSP_CLASS as C_DSP_CLASS," +
				"A.C_DSP_NAME as C_DSP_NAME," +
				"'' as C_DSP_VALUE_TYPE," +
				"'' as C_DV_TYPE," +
				" '' as C_DESC," +
				"'' as C_DV_PLAT_VALUE," +
				"'' as C_DAT_CODE," +
				"'' as C_DS_TPYE," +
				"'1' as N_CHECK_STATE " +
				"from(select distinct C_DSP_GROUP_CODE as c_p_code_sub ,'[root]' as C_P_CODE,C_DSP_GROUP_CODE as C_DSP_GROUP_CODE," +
				"  C_DSP_GROUP_NAME as C_DSP_GROUP_NAME,C_DSP_CLASS as  C_DSP_CLASS,C_DSP_GROUP_NAME as C_DSP_NAME   from V_S_DSP_PARA" +
				") A " +
				"union all " +
				"select  b.C_DSP_CODE as c_p_code_sub,b.C_DSP_GROUP_CODE as C_P_CODE," +
				"b.C_DSP_GROUP_CODE," +
				"  b.C_DSP_GROUP_NAME,b.C_DSP_CODE,b.C_DSG_CODE,b.C_DSG_NAME,b.C_DSP_CLASS,b.C_DSP_NAME,b.C_DSP_VALUE_TYPE," +
				"b.C_DV_TYPE,b.C_DESC,b.C_DV_PLAT_VALUE,b.C_DAT_CODE,b.C_DS_TPYE as C_DS_TPYE,'1' as N_CHECK_STATE from V_S_DSP_PARA b) c  " +
				"where c.C_DSP_CLASS = ?";
		return sql;
	}
	
	
	public String getAllDataListSql() {
		// No placeholders: every definition, with constant audit columns and blank port and value.
		StringBuffer buf = new StringBuffer();
		String sql = "";
		
		setCommonSql(buf);
		sql = buf.toString();
		
		// 清理
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	public String getParamGroupDataListSql() {
		StringBuffer buf = new StringBuffer();
		String sql = "";
		// Distinct group rows for one C_DSP_CLASS. Unlike setCommonRootSql, C_DSP_CODE here is the
		// group name, and the row has 25 columns against the helpers' 29.
		buf.append(" SELECT DISTINCT ");
		buf.append(" 	a.C_DSP_GROUP_NAME as C_DSP_CODE, a.C_DSP_GROUP_NAME as C_DSP_NAME, ");
		buf.append(" 	'[root]' AS C_DSP_GROUP_CODE, a.C_DSP_GROUP_NAME, ");
		buf.append(" 	'' AS C_DSG_CODE, '' AS C_DSG_NAME, ");
		buf.append(" 	'' AS C_DV_PLAT_VALUE, '' AS C_DV_TYPE, ");
		buf.append(" 	'' AS C_DSP_VALUE_TYPE, '1'as N_CHECK_STATE, ");
		buf.append(" 	'' as C_CHECK_BY, '' as C_CHECK_TIME, ");
		buf.append(" 	'' as C_UPDATE_BY, '' as C_UPDATE_TIME, ");
		buf.append(" 	'' as C_DESC, '' as D_BEGIN, ");
		buf.append(" 	'' as D_END, 1 as N_CHECK_STATE, ");
		buf.append(" 	'' as C_PORT_CODE, '' as C_DV_PARAMS_VALUE, ");
		buf.append(" 	'' AS C_DSP_CLASS, '' AS C_DAT_CODE, ");
		buf.append(" 	'0' AS C_IDEN, '' AS C_DAT_CODE, '' AS C_DS_TPYE ");
		buf.append(" FROM V_S_DSP_PARA a ");
		buf.append(" WHERE C_DSP_CLASS = ? ");
		sql = buf.toString();
		
		// 清理
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	public String getAllDataListByTypesSql() {
		StringBuffer buf = new StringBuffer();
		String sql = "";
		
		setCommonSql(buf);
		// One array placeholder of value types, applied after the common leaf select.
		buf.append(" WHERE a.C_DV_TYPE IN ");
		buf.append(" 	(SELECT * FROM TABLE(?)) ");

		sql = buf.toString();
		// 清理
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	public String getAllDataListByKeysSql() {
		StringBuffer buf = new StringBuffer();
		String sql = "";
		
		setCommonSql(buf);
		// One array placeholder of parameter codes.
		buf.append(" WHERE a.C_DSP_CODE IN ");
		buf.append(" 	(SELECT * FROM TABLE(?)) ");
		sql = buf.toString();
		// 清理
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * 基于特定指标Code的指标值信息的查询
	 * @return 指标值信息
	 */
	public String getDataByCodeSql(){
		StringBuffer buf = new StringBuffer();
		String sql = "";
		
		setCommonSql(buf);
		
		// One placeholder: the parameter code.
		buf.append(" WHERE a.C_DSP_CODE = ? ");		
		
		sql = buf.toString();
		
		// 清理
		StringUtil.clearStringBuffer(buf);
		
		return sql;
	}
	/**
	 * 基于特定参数类别的全部指标的查询
	 * @return 全部指标信息
	 */
	public String getDataListByDspClass() {
		StringBuffer buf = new StringBuffer();
		String sql = "";
		
		setCommonSql(buf);
		
		// C_DSP_CLASS is bound twice, once per branch. UNION drops duplicates, and rows are
		// ordered by N_ORDER, group name, port and name.
		buf.append(" WHERE a.C_DSP_CLASS = ? ");
		buf.append(" UNION ");
		setCommonRootSql(buf);
		buf.append(" WHERE a.C_DSP_CLASS = ? ");
		buf.append(" ORDER BY N_ORDER, C_DSP_GROUP_NAME, C_PORT_CODE,");
		buf.append(" C_DSP_NAME ASC ");
		
		sql = buf.toString();
		
		// 清理
		StringUtil.clearStringBuffer(buf);
		
		return sql;
	}

	/**
	 * 基于特定参数类别的全部指标的查询
	 * @param portAndGroupCls 组合分级代码
	 * @return 全部指标信息
	 */
	public String getDataListValueByDspClass(String portAndGroupCls) {
		StringBuffer buf = new StringBuffer();
		String sql = "";
		
		// Works like getParamInfoByDspCodeAndPort, but the largest C_IDEN comes from T_P_AO_PARAMS
		// itself and there is no parameter-code filter. Bind order: port code, C_DSP_CLASS,
		// C_DSP_CLASS.
		setParamValueSql(buf);
		
		buf.append(" left join ");
		buf.append(" (select * from T_P_AO_PARAMS  where c_iden in ");
		buf.append(" (select max(c_iden) from T_P_AO_PARAMS where  ");
		buf.append("  c_port_code = ? and");
		if(StringUtil.IsNullOrEmptyT(portAndGroupCls)) {
			buf.append(" (c_port_cls_code = ' ' or  c_port_cls_code is null) ");
		}
		else {
			buf.append(" c_port_cls_code = '" + escapeSqlValue(portAndGroupCls) + "'");
		}
		buf.append(" group by c_dsp_code,c_port_code,c_port_cls_code)) b");
		
		buf.append(" on a.c_dsp_code=b.c_dsp_code");
		
		buf.append(" WHERE a.C_DSP_CLASS = ? ");
		buf.append(" UNION ");
		setCommonRootSql(buf);
		buf.append(" WHERE a.C_DSP_CLASS = ? ");
		buf.append(" ORDER BY C_IDEN,C_DSP_CODE");
		
		sql = buf.toString();
		
		// 清理
		StringUtil.clearStringBuffer(buf);
		
		return sql;
	}

	/**
	 * 添加特定参数类别的数据查询的支持
	 * @return 全部数据信息
	 */
	public String getDataListByDspClassAndTypesSql(){
		StringBuffer buf = new StringBuffer();
		String sql = "";
		
		setCommonSql(buf);
		
		// Bind order: class, group name, class, group name. The second value filters
		// C_DSP_GROUP_NAME, which resolves to alias a.
		buf.append(" WHERE a.C_DSP_CLASS = ? ");
		buf.append(" AND C_DSP_GROUP_NAME = ? ");
		buf.append(" UNION ");
		setCommonRootSql(buf);
		buf.append(" WHERE a.C_DSP_CLASS = ? ");
		buf.append(" AND C_DSP_GROUP_NAME = ? ");
		buf.append(" ORDER BY C_DSP_CODE");
		
		sql = buf.toString();
		
		// 清理
		StringUtil.clearStringBuffer(buf);
		
		return sql;
	}
	
	private void setCommonSql(StringBuffer buf) {
		// Selects leaf rows: definition columns, constant audit fields, blank port and value,
		// C_IDEN '1'. This helper and the two below must keep the same 29 columns in the same
		// order, because callers combine them with UNION. Each ends at FROM with alias a, ready
		// for a WHERE or a join.
		buf.append(" SELECT ");
		buf.append(" 	a.C_DSP_CODE,a.C_DSP_NAME, ");
		buf.append(" 	a.C_DSP_GROUP_CODE, a.C_DSP_GROUP_NAME, ");
		buf.append(" 	a.C_DSG_CODE, a.C_DSG_NAME, ");
		buf.append(" 	a.C_DV_PLAT_VALUE, a.C_DV_TYPE, ");
		buf.append(" 	a.C_DSP_VALUE_TYPE, '1'as N_CHECK_STATE, ");
		buf.append(" 	'' as C_CHECK_BY, '' as C_CHECK_TIME, ");
		buf.append(" 	'' as C_UPDATE_BY, '' as C_UPDATE_TIME, ");
		buf.append(" 	'' as C_DESC, '' as D_BEGIN, ");
		buf.append(" 	'' as D_END, 1 as N_CHECK_STATE, ");
		buf.append(" 	'' as C_PORT_CODE, '' as C_DV_PARAMS_VALUE, ");
		buf.append(" 	a.C_DSP_CLASS, a.C_DAT_CODE, ");
		buf.append(" 	'1' AS C_IDEN, '' AS C_DAT_CODE, a.C_DS_TPYE, a.C_REF_CODE, a.C_REF_VALUE, a.C_DSP_CLS_FIRST_NAME, a.N_ORDER ");
		buf.append(" FROM V_S_DSP_PARA a ");
	}

	private void setParamValueSql(StringBuffer buf) {
		// Same columns as setCommonSql, except C_DV_PARAMS_VALUE is read from b, so the caller
		// must append a join aliased b before any WHERE.
		buf.append(" SELECT ");
		buf.append(" 	a.C_DSP_CODE,a.C_DSP_NAME, ");
		buf.append(" 	a.C_DSP_GROUP_CODE, a.C_DSP_GROUP_NAME, ");
		buf.append(" 	a.C_DSG_CODE, a.C_DSG_NAME, ");
		buf.append(" 	a.C_DV_PLAT_VALUE, a.C_DV_TYPE, ");
		buf.append(" 	a.C_DSP_VALUE_TYPE, '1'as N_CHECK_STATE, ");
		buf.append(" 	'' as C_CHECK_BY, '' as C_CHECK_TIME, ");
		buf.append(" 	'' as C_UPDATE_BY, '' as C_UPDATE_TIME, ");
		buf.append(" 	'' as C_DESC, '' as D_BEGIN, ");
		buf.append(" 	'' as D_END, 1 as N_CHECK_STATE, ");
		buf.append(" 	'' as C_PORT_CODE, b.C_DV_PARAMS_VALUE, ");
		buf.append(" 	a.C_DSP_CLASS, a.C_DAT_CODE, ");
		buf.append(" 	'1' AS C_IDEN, '' AS C_DAT_CODE, a.C_DS_TPYE ,a.C_REF_CODE, a.C_REF_VALUE,a.C_DSP_CLS_FIRST_NAME,a.N_ORDER");
		buf.append(" FROM V_S_DSP_PARA a ");
	}

	private void setCommonRootSql(StringBuffer buf) {
		// Gives one row per group, with the group code as node code, '[root]' as parent and C_IDEN
		// '0'. DISTINCT covers the whole row, including the reference and order columns, so a
		// group whose definitions differ there yields several root rows.
		buf.append(" SELECT DISTINCT ");
		buf.append(" 	a.C_DSP_GROUP_CODE as C_DSP_CODE, a.C_DSP_GROUP_NAME as C_DSP_NAME, ");
		buf.append(" 	'[root]' AS C_DSP_GROUP_CODE, a.C_DSP_GROUP_NAME, ");
		buf.append(" 	'' AS C_DSG_CODE, '' AS C_DSG_NAME, ");
		buf.append(" 	'' AS C_DV_PLAT_VALUE, '' AS C_DV_TYPE, ");
		buf.append(" 	'' AS C_DSP_VALUE_TYPE, '1'as N_CHECK_STATE, ");
		buf.append(" 	'' as C_CHECK_BY, '' as C_CHECK_TIME, ");
		buf.append(" 	'' as C_UPDATE_BY, '' as C_UPDATE_TIME, ");
		buf.append(" 	'' as C_DESC, '' as D_BEGIN, ");
		buf.append(" 	'' as D_END, 1 as N_CHECK_STATE, ");
		buf.append(" 	'' as C_PORT_CODE, '' as C_DV_PARAMS_VALUE, ");
		buf.append(" 	'' AS C_DSP_CLASS, '' AS C_DAT_CODE, ");
		buf.append(" 	'0' AS C_IDEN, '' AS C_DAT_CODE, '' AS C_DS_TPYE, a.C_REF_CODE, a.C_REF_VALUE, a.C_DSP_CLS_FIRST_NAME, a.N_ORDER ");
		buf.append(" FROM V_S_DSP_PARA a ");
	}

	/**
	 * 获取公共参数配置的Sql语句
	 */
	public String getPubParamSql(String portCode) throws Exception {
		StringBuffer buf = new StringBuffer();
		// Selects PUB definitions of the bound class array whose group name is '公共', merged with
		// stored rows whose port code is a single space. Unmatched definitions report state 1 and
		// the platform value. There is one placeholder.
		buf.append(" SELECT A.*,B.C_PORT_CLS_CODE,");
		buf.append(" ' ' AS C_PORT_CODE, ");
		buf.append(" NVL(B.C_DV_PARAMS_VALUE, A.C_DV_PLAT_VALUE) ");
		buf.append(" AS C_DV_PARAMS_VALUE, ");
		buf.append(" NVL(B.D_BEGIN, DATE '1900-1-1') AS D_BEGIN, ");
		buf.append(" NVL(B.D_END, DATE '9998-12-31') AS D_END, ");
		buf.append(" 'PUB' AS C_DSPTYPE, ");
		buf.append(" NVL(B.N_CHECK_STATE, 1 ");
		buf.append(" ) AS N_CHECK_STATE, ");
		buf.append(" NVL(B.C_CHECK_BY, '') AS C_CHECK_BY, ");
		buf.append(" NVL(B.C_UPDATE_BY, '') AS C_UPDATE_BY, ");
		buf.append(" NVL(B.C_UPDATE_TIME, '') AS C_UPDATE_TIME, ");
		buf.append(" NVL(B.C_CHECK_TIME, '') AS C_CHECK_TIME, ");
		buf.append(" (CASE ");
		buf.append(" WHEN A.C_DSP_VALUE_TYPE = 'VOC' THEN ");
		buf.append(" 'S'  ELSE 'H' END) AS N_STATE, ");
		buf.append(" B.C_IDEN ");
		buf.append(" FROM (SELECT * ");
		buf.append(" FROM V_S_DSP_PARA ");
		buf.append(" WHERE C_DSP_CLASS IN (SELECT * FROM TABLE(?)) ");
		buf.append(" AND C_DSP_GROUP_CODE = 'PUB' ");
		buf.append(" AND C_DSP_GROUP_NAME = '公共' ");
		// The EXISTS is uncorrelated, so rows appear only while some R_D_CLR_PORT code is present
		// in T_P_AB_PORT.
		buf.append(" AND EXISTS(SELECT '1' ");
		buf.append(" FROM T_P_AB_PORT WHERE C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT))) A");
		buf.append(" LEFT JOIN (SELECT * FROM T_P_AO_PARAMS B1 ");
		buf.append(" WHERE B1.C_PORT_CODE = ' ' ");	
		buf.append(" ) B ");
		buf.append(" ON A.C_DSP_CODE = B.C_DSP_CODE ");
		buf.append(" ORDER BY C_DSP_GROUP_NAME, C_PORT_CODE,");
		buf.append(" C_DSP_NAME ASC "); 
		return buf.toString();
	}

	/**
	 * 查询所有自定义的组合参数
	 */
	public String getAllPortCustomParam() {
		StringBuffer buf = new StringBuffer();
		String sql = "";
		// Inner CO repeats the list query for every port and group, with LEFT JOINs and no code
		// filter, then keeps audited rows typed 'PORT_PARAM_CUSTOM'. Those rows join back to
		// definitions whose C_REF_CODE and C_REF_VALUE equal their parameter code and stored
		// value. C_DSP_CLASS is bound twice.
		buf.append("SELECT  DISTINCT *FROM V_S_DSP_PARA  PARA JOIN ( SELECT ");
		buf.append(" C_PORT_CODE,C_DV_PARAMS_VALUE,C_DSP_CODE AS C_REF_DSP_CODE FROM ( SELECT ");
		buf.append(" CO.*, CASE WHEN C_IDEN is null then 'TEMPLATE_PARAME' ");
		buf.append(" ELSE GETTYPE_PARAM(CO.C_PORT_CODE) || '_CUSTOM' ");
		buf.append(" END AS C_PARAM_TYPE ");
		buf.append(" FROM (SELECT A.*, B.C_PORT_CLS_CODE, ");
		buf.append(" NVL(B.C_DV_PARAMS_VALUE, A.C_DV_PLAT_VALUE) ");
		buf.append(" AS C_DV_PARAMS_VALUE, ");
		buf.append(" NVL(B.D_BEGIN, DATE '1900-1-1') AS D_BEGIN, ");
		buf.append(" NVL(B.D_END, DATE '9998-12-31') AS D_END, ");
		buf.append(" 'PORT' AS C_DSPTYPE, ");
		buf.append(" NVL(B.N_CHECK_STATE, 1) AS N_CHECK_STATE,");
		buf.append(" NVL(B.C_CHECK_BY, '') AS C_CHECK_BY, ");
		buf.append(" NVL(B.C_UPDATE_BY, '') AS C_UPDATE_BY, ");
		buf.append(" NVL(B.C_UPDATE_TIME, '') AS C_UPDATE_TIME, ");
		buf.append(" NVL(B.C_CHECK_TIME, '') AS C_CHECK_TIME, ");
		buf.append(" (CASE ");
		buf.append(" WHEN A.C_DSP_VALUE_TYPE = 'VOC' THEN ");
		buf.append(" 'S' ELSE 'H' END) AS N_STATE, ");
		buf.append(" B.C_IDEN ");
		buf.append(" FROM (SELECT A1.*, A2.C_PORT_CODE ");
		buf.append(" FROM V_S_DSP_PARA A1 ");
		buf.append(" JOIN (SELECT * ");
		buf.append(" FROM (SELECT a.c_port_code as c_port_code FROM T_P_AB_PORT a ");
		buf.append(" UNION ALL ");
		buf.append(" select b.c_group_code as c_port_code from t_p_ab_group b) ");
		buf.append(" ) A2");
		buf.append(" ON 1 = 1 ");
		buf.append(" WHERE C_DSP_CLASS = ? ) A");
		buf.append(" LEFT JOIN (SELECT B1.*");
		buf.append(" FROM T_P_AO_PARAMS B1 WHERE");
		buf.append(" B1.N_CHECK_STATE >= 0) B");
		buf.append(" ON A.C_DSP_CODE = B.C_DSP_CODE ");
		buf.append(" AND A.C_PORT_CODE = B.C_PORT_CODE ");
		buf.append(" UNION ALL SELECT A.*, ");
		buf.append(" B.C_PORT_CODE, B.C_PORT_CLS_CODE, ");
		buf.append(" NVL(B.C_DV_PARAMS_VALUE, A.C_DV_PLAT_VALUE) ");
		buf.append(" AS C_DV_PARAMS_VALUE, ");
		buf.append(" NVL(B.D_BEGIN, DATE '1900-1-1') AS D_BEGIN, ");
		buf.append(" NVL(B.D_END, DATE '9998-12-31') AS D_END, ");
		buf.append(" 'PUB' AS C_DSPTYPE, ");
		buf.append(" NVL(B.N_CHECK_STATE, 1) AS N_CHECK_STATE,");
		buf.append(" NVL(B.C_CHECK_BY, '') AS C_CHECK_BY, ");
		buf.append(" NVL(B.C_UPDATE_BY, '') AS C_UPDATE_BY, ");
		buf.append(" NVL(B.C_UPDATE_TIME, '') AS C_UPDATE_TIME, ");
		buf.append(" NVL(B.C_CHECK_TIME, '') AS C_CHECK_TIME, ");
		buf.append(" (CASE ");
		buf.append(" WHEN A.C_DSP_VALUE_TYPE = 'VOC' THEN ");
		buf.append(" 'S'  ELSE 'H' END) AS N_STATE, ");
		buf.append(" B.C_IDEN ");
		buf.append(" FROM (SELECT * ");
		buf.append(" FROM V_S_DSP_PARA ");
		buf.append(" WHERE C_DSP_CLASS = ?");
		// This EXISTS is uncorrelated as well: public definitions pass whenever any port or group
		// exists.
		buf.append(" AND EXISTS(SELECT '1' ");
		buf.append(" FROM (SELECT a.c_port_code as c_port_code FROM T_P_AB_PORT a ");
		buf.append(" UNION ALL ");
		buf.append(" select b.c_group_code as c_port_code from t_p_ab_group b) ");
		buf.append(" ) ) A LEFT JOIN ( ");
		buf.append(" SELECT * FROM T_P_AO_PARAMS B1 ");
		buf.append(" WHERE B1.C_PORT_CODE = ' ' AND B1.N_CHECK_STATE >= 0) B ");
		buf.append(" ON A.C_DSP_CODE = B.C_DSP_CODE) CO");
		buf.append(" WHERE CO.N_CHECK_STATE = 1");
		buf.append(" ORDER BY C_DSP_GROUP_NAME,C_PORT_CODE,C_DSP_NAME ASC)");
		buf.append(" WHERE C_PARAM_TYPE = 'PORT_PARAM_CUSTOM' )M  ON PARA.C_REF_CODE");
		buf.append(" = M.C_REF_DSP_CODE AND PARA.C_REF_VALUE = M.C_DV_PARAMS_VALUE");

		sql = buf.toString();

		// 清理
		StringUtil.clearStringBuffer(buf);

		return sql;
	}

	/**
	 * 查询所有参数
	 * @return 全部数据信息
	 */
	public String getAllDataSql() {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT C_DSP_CODE,C_DSP_NAME,C_DSP_CLASS,C_DSP_GROUP_CODE,C_DSP_VALUE_TYPE,");
		buf.append(" C_DV_TYPE,C_DSG_CODE,C_DSG_NAME,C_DV_PLAT_VALUE,C_DESC,");
		buf.append(" C_DSP_GROUP_NAME,C_DAT_CODE,C_DS_TPYE,C_REF_CODE,C_REF_VALUE,C_DSP_CLS_FIRST_NAME,N_ORDER ");
		buf.append(" FROM V_S_DSP_PARA");
		retSql = buf.toString();
		
		//清理
		StringUtil.clearStringBuffer(buf);
		
		return retSql;
	}

	/**
	 * 组成合并参数查询
	 *
	 * @param sql       sql语句
	 * @param paraMap   参数列表
	 * @param dspClass  参数类型
	 * @param gjsx      附加查询条件
	 */
	public String getGroupSql(String sql, HashMap<String, Object> paraMap, String dspClass, String gjsx) {
		// Wraps the given query and appends group-level rows with UNION ALL. The given query's
		// placeholders come first, then two code arrays naming ports whose groups are found
		// through t_p_ab_group_rela. dspClass and paraMap values are inlined after escapeSqlValue.
		StringBuffer sb = new StringBuffer();
		sb.append(" select * from ( ");
		sb.append(" select * from (");
		sb.append(sql);
		sb.append(")");
		sb.append(" UNION ALL ");
		sb.append(" select t2.*, p.c_group_name as c_port_name ");
		sb.append("     from (SELECT CO.*, ");
		sb.append("  		case ");
		sb.append("  			when C_IDEN is null then ");
		sb.append("  				'TEMPLATE_PARAME' ");
		sb.append("  			else");
		sb.append("  		  		GETTYPE_PARAM(CO.C_PORT_CODE) || '_CUSTOM' ");
		sb.append("  		end as c_param_type ");
		sb.append("  		   FROM (SELECT A.*,	");
		sb.append("   					B.C_PORT_CLS_CODE,");
		sb.append("  					NVL(B.C_DV_PARAMS_VALUE, A.C_DV_PLAT_VALUE) AS C_DV_PARAMS_VALUE,");
		sb.append("  					NVL(B.D_BEGIN, DATE '1900-1-1') AS D_BEGIN,");
		sb.append("  					NVL(B.D_END, DATE '9998-12-31') AS D_END,");
		sb.append("  					'PORT' AS C_DSPTYPE,");
		sb.append("  					NVL(B.N_CHECK_STATE, 1) AS N_CHECK_STATE,");
		sb.append("  					NVL(B.C_CHECK_BY, '') AS C_CHECK_BY,");
		sb.append("  					NVL(B.C_UPDATE_BY, '') AS C_UPDATE_BY,");
		sb.append("  					NVL(B.C_UPDATE_TIME, '') AS C_UPDATE_TIME,");
		sb.append("  					NVL(B.C_CHECK_TIME, '') AS C_CHECK_TIME,");
		sb.append("  					(CASE ");
		sb.append("  						WHEN A.C_DSP_VALUE_TYPE = 'VOC' THEN ");
		sb.append("  							'S' ");
		sb.append("  						ELSE ");
		sb.append("  							'H' ");
		sb.append("  					END) AS N_STATE,");
		sb.append("  					B.C_IDEN ");
		sb.append("  			FROM (SELECT A1.*, A2.C_PORT_CODE ");
		sb.append("  					FROM V_S_DSP_PARA A1 ");
		sb.append("  					JOIN (SELECT *");
		sb.append("  					FROM (SELECT a.c_port_code as c_port_code FROM T_P_AB_PORT a ");
		sb.append("  							union all ");
		sb.append("  							select b.c_group_code as c_port_code ");
		sb.append("  								from t_p_ab_group b)");
		// A2 holds the group codes related to the bound ports. ON 1 = 1 pairs every non-PUB
		// definition of the class with each such group.
		sb.append("  							WHERE C_PORT_CODE IN (select distinct gr.c_group_code from T_P_AB_PORT p left join t_p_ab_group_rela gr on p.c_port_code = gr.c_port_code where p.c_port_code in (select * from table(?)))) A2  ON 1 = 1 ");
		sb.append("  					WHERE C_DSP_CLASS = '" + escapeSqlValue(dspClass) + "' ");
		sb.append("  					AND C_DSP_GROUP_CODE NOT IN ");
		sb.append("  						('PUB')) A ");
		sb.append("  			LEFT JOIN (SELECT B1.* ");
		sb.append("  						FROM T_P_AO_PARAMS B1 ");
		sb.append("  						WHERE B1.C_PORT_CODE IN (select distinct gr.c_group_code from T_P_AB_PORT p left join t_p_ab_group_rela gr on p.c_port_code = gr.c_port_code where p.c_port_code in (select * from table(?)) ");
		sb.append("  						AND B1.N_CHECK_STATE >= 0)) B ");
		sb.append("  				ON A.C_DSP_CODE = B.C_DSP_CODE ");
		sb.append("     			 AND A.C_PORT_CODE = B.C_PORT_CODE) CO) t2 ");

		// gjsx is inserted verbatim ahead of the type filter. When IsNullOrEmptyT reports it
		// empty, only the 'GROUP_PARAM_CUSTOM' filter remains.
		if (StringUtil.IsNullOrEmptyT(gjsx)) {
			sb.append(" 		left join t_p_ab_group p on t2.c_port_code = p.c_group_code where  t2.C_PARAM_TYPE = 'GROUP_PARAM_CUSTOM' ");
		} else {
			sb.append(" 		left join t_p_ab_group p on t2.c_port_code = p.c_group_code where " + gjsx + " and t2.C_PARAM_TYPE = 'GROUP_PARAM_CUSTOM' ");
		}
		if (paraMap.containsKey("C_DSP_PARAM_TYPE")) {
			// Values go through String.valueOf, so a present key mapped to null becomes the text
			// null inside the literal.
			sb.append("  and C_DSP_CLS_FIRST_NAME= '" + escapeSqlValue(String.valueOf(paraMap.get("C_DSP_PARAM_TYPE"))) + "'");
		}
		if (paraMap.containsKey("C_DSP_CODE")) {
			sb.append("  and C_DSP_CODE = '" + escapeSqlValue(String.valueOf(paraMap.get("C_DSP_CODE"))) + "'");
		}
		// Orders by N_CHECK_STATE first, then DECODE ranks port custom 1, group custom 2 and
		// anything else 3. Remaining ties are broken by C_DSPTYPE descending, then name, type and
		// end date.
		sb.append(" ) QG  order by qg.N_CHECK_STATE,DECODE(qg.C_PARAM_TYPE,'GROUP_PARAM_CUSTOM',2,'PORT_PARAM_CUSTOM',1,3) ASC, qg.C_DSPTYPE DESC,qg.C_DSP_NAME,QG.C_PARAM_TYPE,qg.D_END ASC  ");

		return sb.toString();
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSqlValue(String value) {
		// Doubles each single quote, e.g. A'B becomes A''B, so the value stays inside one quoted
		// literal. Null returns null, which string concatenation then renders as the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
