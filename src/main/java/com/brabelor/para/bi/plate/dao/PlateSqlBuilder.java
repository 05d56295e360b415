/*
 * Produces Oracle SQL text for the plate table t_p_bi_plate and its sub table T_P_BI_PLATE_SUB
 * under the framework's SQLBuilder contract; every method returns a string with ? placeholders
 * that callers bind in order. The hierarchical queries start from rows whose parent code is the
 * '[root]' literal and walk down with CONNECT BY PRIOR. The two list-driven queries share
 * setWhereSql, which turns parameter names into predicates. Column, table and sequence names are
 * resolved through DBNameResolver using the plate enums.
 */
package com.brabelor.para.bi.plate.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 板块SQL构造器
 */
public class PlateSqlBuilder implements SQLBuilder {
	/**
	 * @param paraNameList List<String>
	 * @return String
	 * @throws Exception
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer querySql = new StringBuffer();
		
		StringBuffer whereSql = new StringBuffer();
		// The filters are built first so the code can choose between ' where <filters> and ' and a
		// bare ' where '; the check-state condition always follows, so the clause stays valid when
		// no filter applies.
		setWhereSql(whereSql, paraNameList);
		
		querySql.append("select count(*) as CNT from t_p_bi_plate a ");
		
		if(whereSql.length() > 0) {
			querySql.append(" where ").append(whereSql);
			querySql.append(" and ");
		} else {
			querySql.append(" where ");
		}
		
		// In an Oracle hierarchical query the WHERE predicates are applied after CONNECT BY builds
		// the tree. A row with a negative N_CHECK_STATE is therefore dropped from the count, but
		// descendants reached through it are still counted.
		querySql.append(" a.N_CHECK_STATE >= 0 ");
		querySql.append("start with a.c_plate_code_p ='[root]'");//定义起始节点
		// A child row is linked when its c_plate_code_p equals its parent's c_plate_code; rows not
		// reachable from a '[root]' parent are not counted.
		querySql.append(" connect by prior a.c_plate_code = a.c_plate_code_p ");
		
		return querySql.toString();
	}
	
	/**
	 * @param paraNameList List<String>
	 * @return String
	 * @throws Exception
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer querySql = new StringBuffer();
		StringBuffer whereSql = new StringBuffer();
		setWhereSql(whereSql, paraNameList);
		querySql.append("select a.* from t_p_bi_plate a ");
		// As in the count query, only rows with N_CHECK_STATE >= 0 are returned, joined to any
		// filters with AND.
		if(whereSql.length() > 0) {
			querySql.append(" where ").append(whereSql).append(" and ");
		} else {
			querySql.append(" where ");
		}
		querySql.append(" a.N_CHECK_STATE >= 0 ");
		querySql.append(" start with a.c_plate_code_p ='[root]'");//定义起始节点
		// This ORDER BY is applied after the walk, so it replaces the hierarchical row order with
		// ascending N_CHECK_STATE.
		querySql.append(" connect by prior a.c_plate_code = a.c_plate_code_p order by a.N_CHECK_STATE asc ");
		return querySql.toString();
	}

	/**
	 * 设值Where语句
	 * @param whereBuf StringBuffer
	 * @param queryParamArray List<String>
	 */
	private void setWhereSql(StringBuffer whereBuf, List<String> queryParamArray) {
		// The framework's check-state clause, built from the same name list, comes first.
		// Predicates for the three recognised names then follow in list order, so their ? marks
		// appear in that same order.
		whereBuf.append(SqlUtil.getCheckStateClause(queryParamArray, "a"));
        for (String fieldedName : queryParamArray) {
            if (fieldedName.equals("C_DEL_TIME_START")) {
                whereBuf.append("a.C_DEL_TIME >= ?").append(" AND ");
            }
            else if (fieldedName.equals("C_DEL_TIME_END")) {
                whereBuf.append("a.C_DEL_TIME <= ?").append(" AND ");
            }else if(fieldedName.equals("ARRAY_C_PLATE_CODE")){//按照板块查询 板块条件
            	// The ? here takes a collection that TABLE() unnests into rows; for example, two
            	// codes bound give an IN over two values. Names other than these three add
            	// nothing.
            	whereBuf.append("a.C_PLATE_CODE IN (SELECT * FROM TABLE(?))").append(" AND ");
            }
        }
        
        // Every predicate ends in ' AND '; the buffer and that separator are passed to
        // StringUtil.delLastSplitMark, and the call is skipped when nothing was appended.
        if(whereBuf.length() > 0) {
        	StringUtil.delLastSplitMark(whereBuf, " AND ");
        }
	}

	/**
	 * @param dbnameresolver DBNameResolver
	 * @return String
	 */
	@Override
	public String buildDeleteSql(DBNameResolver dbnameresolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbnameresolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbnameresolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbnameresolver) {
		return null;
	}
	
	/** 获取查询板块树结构的SQL，此SQL为ORACLE特殊语法
	 * @param queryParasArray 查询参数列表
	 * @return
	 */
	public String getTreeViewQuerySql(List<String> queryParasArray) throws Exception {
		StringBuffer querySql = new StringBuffer();
		
		// nodeCode is exposed again as c_plate_code and fParaentCode as c_plate_code_p, so readers
		// of the usual column names get the composite codes; N_LEVEL is the constant 1 on every
		// row.
		querySql.append(" select a.C_IDEN,a.nodeCode,a.nodeCode as c_plate_code,a.C_PLATE_NAME,a.C_DESC,a.N_CHECK_STATE,a.C_UPDATE_BY,a.C_UPDATE_TIME,a.C_CHECK_BY,a.C_CHECK_TIME,a.D_BEGIN,a.D_END,a.C_PLATE_TYPE,a.C_INDEX_CODE,a.C_PLATE_FLBZ,a.fParaentCode,a.fParaentCode as c_plate_code_p,1 as N_LEVEL ");
		querySql.append("   from (select a.*, ");
		// For non-root rows, the suffix after the last '_' of c_plate_flbz prefixes the key unless
		// it equals the parent code, ignoring case. For example, flbz 'X_G', parent 'P' and code
		// 'C' give 'G_P_C', while flbz 'X_P' gives 'P_C'. With no '_', instr returns 0 and the
		// whole flbz is the suffix; a null flbz makes the comparison unknown and falls to the else
		// branch.
		querySql.append("                case when a.c_plate_code_p != '[root]' then  ");
		querySql.append("                  case when Upper(substr(a.c_plate_flbz,instr(a.c_plate_flbz, '_', -1)+1)) != Upper(a.C_PLATE_CODE_P) then  ");
		querySql.append("                    Upper(substr(a.c_plate_flbz,instr(a.c_plate_flbz, '_', -1)+1))||'_'||a.C_PLATE_CODE_P||'_'||a.c_plate_code ");
		querySql.append("                  else ");
		querySql.append("                    a.C_PLATE_CODE_P||'_'||a.c_plate_code end ");
		querySql.append("                else a.c_plate_code end as nodeCode, ");
		// fParaentCode is built the same way without the row's own code. A child whose
		// fParaentCode is 'G_P' attaches only to a row whose nodeCode is exactly 'G_P', and root
		// rows keep their plain code and '[root]'.
		querySql.append("                case when a.c_plate_code_p != '[root]' then  ");
		querySql.append("                  case when Upper(substr(a.c_plate_flbz,instr(a.c_plate_flbz, '_', -1)+1)) != Upper(a.C_PLATE_CODE_P) then  ");
		querySql.append("                    Upper(substr(a.c_plate_flbz,instr(a.c_plate_flbz, '_', -1)+1))||'_'||a.C_PLATE_CODE_P ");
		querySql.append("                  else ");
		querySql.append("                    a.C_PLATE_CODE_P end ");
		querySql.append("                else a.C_PLATE_CODE_P end as fParaentCode ");
		querySql.append("           from t_p_bi_plate a ");
		// This filter runs inside the inline view, before CONNECT BY, so a row with a negative
		// N_CHECK_STATE cuts off its whole subtree, unlike the WHERE in getQueryConditionSql.
		querySql.append("          where a.N_CHECK_STATE >= 0) a  ");
		// The LIKE matches any fParaentCode containing '[root]'; square brackets have no special
		// meaning in Oracle LIKE, where only % and _ are wildcards.
		querySql.append("   start with a.fParaentCode like" + " '%[root]%' ");
		querySql.append(" connect by prior a.nodeCode = a.fParaentCode ");
		querySql.append("  order by a.N_CHECK_STATE asc ");
		return querySql.toString();
	}
	
	/**
	 * 获取查询板块层级的SQL
	 * @param isAllLevel 是否查询所有层级
	 * @return String
	 */
	public String getPlateCategotySQL(boolean isAllLevel) {
		StringBuffer querySql = new StringBuffer();
		
		querySql.append(" select a.* from t_p_bi_plate a ");
		// This is stricter than the >= 0 used elsewhere, so rows with N_CHECK_STATE 0 are excluded
		// too, and as a WHERE on a hierarchical query it filters rows after the walk.
		querySql.append(" where a.N_CHECK_STATE > 0 ");
		querySql.append(" start with a.c_plate_code_p ='[root]'");//定义起始节点
		// When isAllLevel is false, the start condition also requires c_plate_code 'SAC', so only
		// that root and its descendants are returned; otherwise every child of '[root]' starts a
		// tree.
		if(!isAllLevel) {
			querySql.append("and a.c_plate_code = 'SAC'");
		}
		querySql.append(" connect by prior  a.c_plate_code = a.c_plate_code_p order by a.N_CHECK_STATE asc ");
		
		return querySql.toString();
	}
	
	/**
	 * 根据属性名获取表列名
	 * @param dbnameresolver DBNameResolver
	 * @param pName String
	 * @return String
	 */
	@Override
	public String getColumnNameByProperty(DBNameResolver dbnameresolver, String pName) {
		// Enum.valueOf matches the constant name exactly and case-sensitively, so 'startUseDate'
		// resolves to the D_BEGIN constant. An unknown name throws IllegalArgumentException, and
		// null throws NullPointerException.
		return dbnameresolver.getColumnName(PlateColumnName.valueOf(pName));
	}
	

	/**
	 * 获取板块的回收表名
	 * @param dbnameresolver DBNameResolver
	 * @return String
	 */
	@Override
	public String getRecycleTableName(DBNameResolver dbnameresolver) {
		return dbnameresolver.getTableName(PlateTableName.recycle);
	}

	/**
	 * 获取板块的数据表名
	 * @param dbnameresolver DBNameResolver
	 * @return String
	 */
	@Override
	public String getTableName(DBNameResolver dbnameresolver) {
		return dbnameresolver.getTableName(PlateTableName.userInfo);
	}
	
	/** 板块树形视图字段
	 * @param dbnameresolver
	 * @param pName
	 * @return
	 */
	public String getColumnNameByPropertyByPlate_A(DBNameResolver dbnameresolver, String pName) {
		// Same lookup against PlateATreeViewColumnName, with the same exceptions for names that
		// are not its constants.
		return dbnameresolver.getColumnName(PlateATreeViewColumnName.valueOf(pName));
	}

	/**
	 * 获取板块的日志序列名
	 * @param dbNameResolver DBNameResolver
	 * @return String
	 */
	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// The log sequence is keyed on the data table constant userInfo, not the recycle table.
		return dbNameResolver.getLogSequenceName(PlateTableName.userInfo);
	}
	
	/**
	 * 查询从表数据条数
	 * @return
	 */
	public String getSubDataSql() {
		String subDataSql = "";
		StringBuffer subDataBuffer = new StringBuffer();
		// COUNT(C_IDEN) skips rows whose C_IDEN is null, and the single ? takes a collection of
		// plate codes.
		subDataBuffer.append(" SELECT COUNT(C_IDEN) ");//统计指定板块的从表行数
		subDataBuffer.append(" FROM T_P_BI_PLATE_SUB ");
		subDataBuffer.append(" WHERE C_PLATE_CODE IN (");
		subDataBuffer.append(" SELECT * FROM TABLE(?)) ");
		subDataSql = subDataBuffer.toString();
		// toString has already copied the text, so clearing the buffer leaves the returned SQL
		// intact.
		StringUtil.clearStringBuffer(subDataBuffer);
		return subDataSql;
	}
	
	/**
	 * 获取板块代码与板块名称对照
	 * @return
	 */
	public String getsubConvertSql() {
		String subConvertSql = "";
		StringBuffer subConvertBuffer = new StringBuffer();
		subConvertBuffer.append(" SELECT C_PLATE_CODE, C_PLATE_NAME ");
		// Only rows with N_CHECK_STATE above 0 contribute code-to-name pairs.
		subConvertBuffer.append(" FROM T_P_BI_PLATE PLATE where N_CHECK_STATE > 0");
		subConvertSql = subConvertBuffer.toString();
		StringUtil.clearStringBuffer(subConvertBuffer);
		return subConvertSql;
	}
	
	/**
	 * 根据板块代码获得数据
	 * @return
	 */
	public String getPojoByCode() {
		String pojo = "";
		StringBuffer pojoBuffer = new StringBuffer();
		pojoBuffer.append(" SELECT  PLATE.* ");
		pojoBuffer.append(" FROM T_P_BI_PLATE PLATE ");
		// There is no check-state filter here, so a code is found whatever its N_CHECK_STATE.
		pojoBuffer.append(" WHERE PLATE.C_PLATE_CODE = ? ");
		pojo = pojoBuffer.toString();
		StringUtil.clearStringBuffer(pojoBuffer);
		return pojo;
	}

	/**
	 * 获得板块从表key-板块名称模式
	 * @return
	 */
	public String getKeyConvertListMap() {
		String keyConvert = "";
		StringBuffer keyConvertBuffer = new StringBuffer();
		// The key joins the sub row's C_PLATE_FLBZ and C_PLATE_CODE with '_' (for example 'A' and
		// 'B' give 'A_B') and is returned as C_PLATE_CODE; DISTINCT drops repeated key/name pairs.
		keyConvertBuffer.append(" SELECT DISTINCT(SUB.C_PLATE_FLBZ||'_'||SUB.C_PLATE_CODE) AS C_PLATE_CODE, PLATE.C_PLATE_NAME ");
		keyConvertBuffer.append(" FROM T_P_BI_PLATE_SUB SUB JOIN T_P_BI_PLATE PLATE ");
		keyConvertBuffer.append(" ON SUB.C_PLATE_CODE = PLATE.C_PLATE_CODE ");
		// The bound collection must hold keys in the same FLBZ_CODE form built above.
		keyConvertBuffer.append(" WHERE (SUB.C_PLATE_FLBZ||'_'||SUB.C_PLATE_CODE) IN ( SELECT * FROM TABLE(?) ) ");
		keyConvert = keyConvertBuffer.toString();
		StringUtil.clearStringBuffer(keyConvertBuffer);
		return keyConvert;
	}
	
	/**
	 * 获得数据
	 * @return
	 */
	public String getDataList() {
		String listSql = "";
		StringBuffer listSqlBuffer = new StringBuffer();
		// Only rows with N_CHECK_STATE exactly 1 are selected, with no tree walk.
		listSqlBuffer.append(" select a.* from t_p_bi_plate a where a.N_CHECK_STATE = 1 ");
		listSql = listSqlBuffer.toString();
		StringUtil.clearStringBuffer(listSqlBuffer);
		return listSql;
	}
}
