/*
 * Builds Oracle SQL text around the checked ledger rows in T_D_AI_ACT_VAL. The queries cover
 * account-code mapping, a grouped export, select lists that shape the exported rows, validation
 * checks, a staging copy with cash-flow fixes, and checks on exported rows. Each method only
 * assembles and returns a string, and the caller binds every ? marker in the order it appears in
 * the text. getCheckMapSql splices the private setWhereSqlForExport filter into several
 * subqueries, so the filter's markers repeat. getInsertToTempValSql fills R_d_ai_act_val_ora,
 * which the three update statements then rewrite, and getConditionSqlForCommon reads only columns
 * that getQueryConditionSQLForExport outputs.
 */
package com.brabelor.data.bxzzInterface.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * Most SQLBuilder hooks return null; column lookup and getQueryConditionSql are the only framework
 * hooks that produce a value.
 */
public class BxzzInterfaceSqlBulider implements SQLBuilder {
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
        // The property name is passed through BxzzColumNameCUX.valueOf before the resolver is
        // asked for a column, so the name must be one that valueOf accepts.
        return dbNameResolver.getColumnName(BxzzColumNameCUX.valueOf(name));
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
        // paraNameList does not change the text; the same statement comes back for any list,
        // including null.
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        // The three ? marks occupy the positions of two column aliases and the table after FROM.
        buf.append(" SELECT A.*,' ' AS ?,' ' AS ? FROM ? A ");
        // Only rows whose RVRS_BATCH is 'N' are kept, the same flag value the CGL select list
        // writes into its output.
        buf.append(" WHERE RVRS_BATCH = 'N' ");
        // The string is taken before the buffer is cleared, and Java strings are immutable, so
        // clearing the buffer cannot alter the returned SQL.
        retSql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return retSql;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        return null;
    }
    
	/**
	 * 查询未匹配银行账号分录SQL
	 * 
	 * @param paraNameList 参数
	 * @return SQL字符串
	 */
	public String getNoCheckMapSql(List<String> paraNameList) {
		// The text has exactly two bind markers, the start and end dates as 'yyyy-MM-dd' strings,
		// in that order.
		String sql = "";
		StringBuffer sqlBuff = new StringBuffer();
		
		// DISTINCT collapses the many ledger rows that share one code combination into a single
		// row per port, code, item and detail type.
		sqlBuff.append(" SELECT DISTINCT A.C_GZ_KM_CODE,A.C_DVA_ITEM_CODE, A.C_DT_CODE, ");
		sqlBuff.append(" A.C_GZ_PORT_CODE,b.c_port_name ");
		sqlBuff.append(" from (select A.C_PORT_CODE AS C_GZ_PORT_CODE, ");
		sqlBuff.append(" A.C_KM_CODE AS C_GZ_KM_CODE, ");
		sqlBuff.append(" A.C_DVA_ITEM_CODE,A.C_DT_CODE ");
		sqlBuff.append(" from (select C_PORT_CODE, C_KM_CODE, C_DT_CODE, C_DVA_ITEM_CODE ");
		sqlBuff.append(" from T_D_AI_ACT_VAL ");
		sqlBuff.append(" WHERE C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT) ");
		// Both bounds are inclusive; because to_date gives midnight, a D_CHK_ACC carrying a time
		// of day on the end date falls outside the range.
		sqlBuff.append(" AND D_CHK_ACC >= to_date(?, 'yyyy-MM-dd') ");
		sqlBuff.append(" AND D_CHK_ACC <= to_date(?, 'yyyy-MM-dd') ");
		sqlBuff.append(" AND N_CHECK_STATE = 1) A ");
		// Mapping rows are restricted to checked ones for cleared ports before the join, so
		// unchecked mappings never take part in the prefix match.
		sqlBuff.append(" LEFT JOIN (SELECT * ");
		sqlBuff.append(" FROM T_D_BXZZ_KM_MAP ");
		sqlBuff.append(" WHERE N_CHECK_STATE = 1 ");
		sqlBuff.append(" AND C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT)) B ");
		sqlBuff.append(" ON A.C_PORT_CODE = B.C_PORT_CODE ");
		// The mapping code acts as a prefix: ledger code '1002.01.03' matches mapping codes '1002'
		// and '1002.01'.
		sqlBuff.append(" AND A.C_KM_CODE LIKE B.C_KM_CODE || '%' ");
		// Continuing the example, the longest match length is 7, so only the '1002.01' mapping
		// survives. Because this test sits in WHERE, a ledger row with no matching mapping yields
		// a null length and is removed despite the LEFT JOIN.
		sqlBuff.append(" WHERE LENGTH(B.C_KM_CODE) = ");
		// This scalar subquery returns the length of the longest matching mapping prefix, so it
		// yields one row even when several mapping prefixes match one ledger code.
		sqlBuff.append(" (SELECT MAX(LENGTH(C.C_KM_CODE)) ");
		sqlBuff.append(" FROM T_D_BXZZ_KM_MAP C ");
		sqlBuff.append(" WHERE C.C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT) ");
		sqlBuff.append(" AND A.C_KM_CODE LIKE C.C_KM_CODE || '%' ");
		sqlBuff.append(" AND C.N_CHECK_STATE = 1)) a ");
		// An inner join, so a port code with no T_P_AB_PORT row drops out of the result.
		sqlBuff.append(" join T_P_AB_PORT b ");
		sqlBuff.append(" on a.C_GZ_PORT_CODE = b.c_port_code ");
		// The two IN checks are grouped in parentheses, so the TRIM test applies to both of them.
		sqlBuff.append(" WHERE TRIM(A.C_GZ_KM_CODE) IS NULL AND ((A.C_DVA_ITEM_CODE, A.C_GZ_PORT_CODE) IN ");
		sqlBuff.append(" (SELECT C_DVA_ITEM_CODE, C_PORT_CODE FROM T_S_BXZZ_BUSINESS_CONFIG) ");	
		// The detail-type code is compared with the config's C_DVA_ITEM_CODE column as well, so
		// one config row can match through either code.
		sqlBuff.append(" OR (A.C_DT_CODE, A.C_GZ_PORT_CODE) IN ");
		sqlBuff.append(" (SELECT C_DVA_ITEM_CODE, C_PORT_CODE FROM T_S_BXZZ_BUSINESS_CONFIG)) ");	
		
		// The result is captured before the buffer is cleared, so the returned string is
		// unaffected.
		sql = sqlBuff.toString();
		StringUtil.clearStringBuffer(sqlBuff);
		
		return sql;
	}
	
	/**
	 * 查询匹配银行账号分录SQL
	 * 
	 * @param paraNameList 参数
	 * @return SQL字符串
	 */
	public String getCheckMapSql(List<String> paraNameList) {
		// The result is a union of three blocks. The first block holds rows matched to their own
		// port's mapping, and the second holds rows matched to a blank-port mapping but not to a
		// port mapping. The third holds rows matched by neither.
		String sql = "";
		StringBuffer sqlBuff = new StringBuffer(); 
		// Each block repeats the same four leading columns so that UNION ALL lines up; B.*
		// follows, so all three blocks depend on the same mapping table shape.
		sqlBuff.append(" select A.C_PORT_CODE  AS  C_GZ_PORT_CODE,  A.C_KM_CODE  AS  C_GZ_KM_CODE, A.C_DVA_ITEM_CODE, A.C_DT_CODE, ");
		sqlBuff.append(" B.*  from ");
		// Only this first subquery filters on cleared ports inline; the later ones depend on
		// ARRAY_C_PORT_CODE being in paraNameList for that restriction.
		sqlBuff.append(" (select  *  from  T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 AND C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT)");
		
		// The filter is rebuilt at each of the seven splice points. With paraNameList
		// ["D_BEGIN","D_END"], the text has fourteen markers, bound as begin and end seven times
		// over.
		if (paraNameList != null && paraNameList.size() > 0) {
			sql = setWhereSqlForExport(paraNameList);
			if (sql.length() > 0) {
				sqlBuff.append(" AND ").append(sql);
			}
		}
		
		sqlBuff.append(" )  A ");
		sqlBuff.append(" JOIN  (SELECT  *  FROM  T_D_BXZZ_KM_MAP WHERE N_CHECK_STATE = 1)  B ");
		sqlBuff.append(" ON  A.C_PORT_CODE  =  B.C_PORT_CODE ");
		
		// Dots are stripped from the ledger code before the prefix test, so mapping codes are
		// compared in undotted form: '1002.01.03' becomes '10020103' and matches a mapping code
		// '100201'.
		sqlBuff.append(" and  B.C_KM_CODE  in (select c_km_code from t_d_bxzz_km_map where REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%')");
		// The longest-prefix lookup reads every mapping row, with no port or check-state filter,
		// and B must then have that same length to be kept.
		sqlBuff.append(" AND LENGTH(B.C_KM_CODE) = (select MAX(LENGTH(C_KM_CODE)) from t_d_bxzz_km_map where REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%') ");
		// UNION ALL keeps duplicates, so a row can appear more than once if several mapping rows
		// pass the join.
		sqlBuff.append(" UNION  ALL ");
		
		// The second block joins only mapping rows whose port is a single blank, which act for any
		// port.
		sqlBuff.append(" select  A.C_PORT_CODE  AS  C_GZ_PORT_CODE,  A.C_KM_CODE  AS  C_GZ_KM_CODE, A.C_DVA_ITEM_CODE, A.C_DT_CODE, ");
		sqlBuff.append(" B.*  from ");
		sqlBuff.append(" (select  *  from  T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 ");
		if (paraNameList != null && paraNameList.size() > 0) {
			sql = setWhereSqlForExport(paraNameList);
			if (sql.length() > 0) {
				sqlBuff.append(" AND ").append(sql);
			}
		}
		sqlBuff.append(" )  A ");
		sqlBuff.append(" JOIN  (SELECT  *  FROM  T_D_BXZZ_KM_MAP WHERE N_CHECK_STATE = 1)  B ");
		// A blank port is tested as ' ' rather than NULL; a mapping stored with a null port would
		// not match here.
		sqlBuff.append(" ON  B.C_PORT_CODE    =  ' ' ");
		sqlBuff.append(" and  B.C_KM_CODE  in (select c_km_code from t_d_bxzz_km_map where REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%')");
		sqlBuff.append(" AND LENGTH(B.C_KM_CODE) = (select MAX(LENGTH(C_KM_CODE)) from t_d_bxzz_km_map where REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%') ");
		// The NOT IN subquery repeats the first block's join, removing ledger pairs already
		// matched to a port-specific mapping so a pair is not reported by both blocks.
		sqlBuff.append(" where  (A.C_PORT_CODE,A.C_KM_CODE)  not  in  (select  A.C_PORT_CODE,A.C_KM_CODE  from ");
		sqlBuff.append(" (select  C_PORT_CODE,C_KM_CODE  from  T_D_AI_ACT_VAL  WHERE N_CHECK_STATE = 1 ");
		if (paraNameList != null && paraNameList.size() > 0) {
			sql = setWhereSqlForExport(paraNameList);
			if (sql.length() > 0) {
				sqlBuff.append(" AND ").append(sql);
			}
		}
		sqlBuff.append(" )  A ");
		sqlBuff.append(" JOIN  (SELECT  *  FROM  T_D_BXZZ_KM_MAP WHERE N_CHECK_STATE = 1)  B ");
		sqlBuff.append(" ON  A.C_PORT_CODE  =  B.C_PORT_CODE ");
		
		sqlBuff.append(" and  B.C_KM_CODE  in (select c_km_code from t_d_bxzz_km_map where REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%')");
		sqlBuff.append(" AND LENGTH(B.C_KM_CODE) = (select MAX(LENGTH(C_KM_CODE)) from t_d_bxzz_km_map where REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%')) ");
		// The third block returns ledger rows that neither mapping path matched.
		sqlBuff.append(" UNION  ALL ");
		sqlBuff.append(" select A.C_PORT_CODE  AS  C_GZ_PORT_CODE,  A.C_KM_CODE  AS  C_GZ_KM_CODE, A.C_DVA_ITEM_CODE, A.C_DT_CODE, ");
		sqlBuff.append(" B.*  from ");
		sqlBuff.append(" (select  *  from  T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 ");
		if (paraNameList != null && paraNameList.size() > 0) {
			sql = setWhereSqlForExport(paraNameList);
			if (sql.length() > 0) {
				sqlBuff.append(" AND ").append(sql);
			}
		}
		sqlBuff.append(" )  A ");
		// With B.C_KM_CODE IS NULL in the ON clause, a ledger row is kept whether or not any
		// mapping row satisfies the join, and unmatched rows carry null B columns.
		sqlBuff.append(" LEFT  JOIN  (SELECT  *  FROM  T_D_BXZZ_KM_MAP WHERE N_CHECK_STATE = 1)  B ");
		sqlBuff.append(" ON  B.C_PORT_CODE   =  A.C_PORT_CODE ");
		sqlBuff.append(" and  B.C_KM_CODE  is  null ");
		// This NOT IN list unions the port-specific match and the blank-port match, so every pair
		// found by the first two blocks is excluded here.
		sqlBuff.append(" where  (A.C_PORT_CODE,A.C_KM_CODE)  not  in   ");
		sqlBuff.append("(SELECT A.C_PORT_CODE AS C_GZ_PORT_CODE,A.C_KM_CODE AS C_GZ_KM_CODE FROM ( ");
		sqlBuff.append(" select  *  from  T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 ");
		if (paraNameList != null && paraNameList.size() > 0) {
			sql = setWhereSqlForExport(paraNameList);
			if (sql.length() > 0) {
				sqlBuff.append(" AND ").append(sql);
			}
		}
		sqlBuff.append(" )  A ");
		sqlBuff.append("JOIN ");
		sqlBuff.append("(SELECT * FROM T_D_BXZZ_KM_MAP WHERE N_CHECK_STATE = 1 ) B ");
		sqlBuff.append(" ON  A.C_PORT_CODE = B.C_PORT_CODE ");
		sqlBuff.append("AND B.C_KM_CODE IN (SELECT C_KM_CODE FROM T_D_BXZZ_KM_MAP WHERE REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%') ");
		sqlBuff.append("AND LENGTH(B.C_KM_CODE) = (SELECT MAX(LENGTH(C_KM_CODE)) FROM T_D_BXZZ_KM_MAP WHERE REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%') ");
		sqlBuff.append("UNION ALL ");
		sqlBuff.append("SELECT A.C_PORT_CODE AS C_GZ_PORT_CODE, ");//匹配项为空，则不限组合
		sqlBuff.append("A.C_KM_CODE AS C_GZ_KM_CODE ");
		sqlBuff.append(" FROM (select  *  from  T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 ");
		if (paraNameList != null && paraNameList.size() > 0) {
			sql = setWhereSqlForExport(paraNameList);
			if (sql.length() > 0) {
				sqlBuff.append(" AND ").append(sql);
			}
		}
		sqlBuff.append(" )  A ");
		sqlBuff.append("JOIN ");
		sqlBuff.append("(SELECT * FROM T_D_BXZZ_KM_MAP WHERE N_CHECK_STATE = 1 ) B ");
		sqlBuff.append("ON     B.C_PORT_CODE = ' ' ");//C_PORT_CODE不能为空
		sqlBuff.append("AND B.C_KM_CODE IN (SELECT C_KM_CODE FROM T_D_BXZZ_KM_MAP WHERE REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%') ");
		sqlBuff.append("AND LENGTH(B.C_KM_CODE) = (SELECT MAX(LENGTH(C_KM_CODE)) FROM T_D_BXZZ_KM_MAP WHERE REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%')     ");
		
		sqlBuff.append("WHERE (A.C_PORT_CODE, A.C_KM_CODE) NOT IN ");
		sqlBuff.append("(SELECT A.C_PORT_CODE, A.C_KM_CODE ");
		sqlBuff.append(" FROM (select  *  from  T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 ");
		if (paraNameList != null && paraNameList.size() > 0) {
			sql = setWhereSqlForExport(paraNameList);
			if (sql.length() > 0) {
				sqlBuff.append(" AND ").append(sql);
			}
		}
		sqlBuff.append(" )  A ");
		sqlBuff.append("JOIN ");
		sqlBuff.append("(SELECT * FROM T_D_BXZZ_KM_MAP WHERE N_CHECK_STATE = 1) B ");
		sqlBuff.append(" ON     A.C_PORT_CODE = B.C_PORT_CODE ");
		sqlBuff.append("AND B.C_KM_CODE IN (SELECT C_KM_CODE FROM T_D_BXZZ_KM_MAP WHERE REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%') ");
		sqlBuff.append("AND LENGTH(B.C_KM_CODE) = (SELECT MAX(LENGTH(C_KM_CODE)) FROM T_D_BXZZ_KM_MAP WHERE REPLACE(A.C_KM_CODE,'.','') LIKE  C_KM_CODE||'%') )) ");
		
		return sqlBuff.toString();
		
	}
	
	/**
	 * 设置where语句
	 * 
	 * @param paraNameList 参数
	 * @return SQL字符串
	 */
	private String setWhereSqlForExport(List<String> paraNameList) {
		// The returned text has one marker per D_BEGIN or D_END entry, and duplicate entries
		// append their fragment again, adding more markers.
		StringBuffer sqlBuff = new StringBuffer();
		// Names other than the three recognised ones are skipped silently; an empty list or one
		// with only unknown names yields an empty string, which the caller checks before adding
		// AND.
		for (String fieldName : paraNameList) {			
			if (fieldName.equals("ARRAY_C_PORT_CODE")) {
				sqlBuff.append(" C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT) AND ");
			}else if (fieldName.equals("D_BEGIN")) {
				sqlBuff.append(" D_CHK_ACC >= to_date(?,'yyyy-MM-dd')  AND ");
			} else if (fieldName.equals("D_END")) {
				sqlBuff.append(" D_CHK_ACC <= to_date(?,'yyyy-MM-dd')  AND ");
			} 
		}
		// Every fragment ends in AND, which is why the buffer is passed to delLastSplitMark with
		// that separator once anything was appended.
		if (sqlBuff.length() > 0) {
			StringUtil.delLastSplitMark(sqlBuff, " AND ");
		}
		return sqlBuff.toString();
	}
	
	/**
	 * 获取导出的SQL
	 * 
	 * @param paraNameList 查询参数
	 * @return SQL字符串
	 */
	public String getQueryConditionSQLForExport(List<String> paraNameList) {
		// The text has two bind markers, start and end date, compared directly with D_CHK_ACC
		// without to_date, so they must be bound as date values.
		StringBuffer buf = new StringBuffer();
		
		// N_RATE evaluates the rate expression with F_Express when one was found and falls back to
		// 0 when the rate join found nothing.
		buf.append(" SELECT  DISTINCT  B.C_ASS_CODE,C.C_CASH_FLOW_OUT,A.C_KH_BOOKS,A.C_DC_CODE,A.D_CHK_ACC,CASE WHEN D.C_RATE_EXPR IS NOT NULL THEN F_Express(D.C_RATE_EXPR) ELSE 0 END AS  N_RATE,A.C_CROP,A.C_ZZKM,A.C_CBLRZX,A.C_PRODUCT,A.C_UNIT_RELE, ");
		buf.append(" A.C_DETAIL,A.C_MANAGE,A.C_CHANNEL,A.C_BUDG_CNT,A.C_BACK_SEG,A.N_WAY,SUM(A.N_PORT_MONEY) AS N_PORT_MONEY,SUM(A.N_ORIG_MONEY) AS N_ORIG_MONEY, ");
		buf.append(" A.C_RULE_NAME,A.C_CONT_RELA,A.C_ID,A.C_GROUP_ID ");
		buf.append(" FROM( ");
		buf.append(" SELECT  A.C_MKT_CODE,A.C_GZ_PORT_CODE,  A.C_GZ_KM_CODE,A.C_DVA_ITEM_CODE,A.C_DT_CODE,A.C_CASH_FLOW_CODE,A.D_CHK_ACC,A.N_WAY,A.N_ORIG_MONEY,A.N_PORT_MONEY,A.C_DC_CODE, ");
		buf.append(" A.C_PORT_CODE,A.C_KM_CODE, ");
		buf.append(" A.C_ZZKM, ");
		buf.append(" A.C_CROP, ");
		buf.append(" A.C_CBLRZX, ");
		buf.append(" A.C_PRODUCT, ");
		buf.append(" A.C_UNIT_RELE, ");
		buf.append(" A.C_DETAIL, ");
		buf.append(" A.C_MANAGE, ");			
		buf.append(" A.C_CHANNEL, ");				
		buf.append(" A.C_RULE_NAME,A.C_CONT_RELA, ");
		buf.append(" A.C_BUDG_CNT, ");
		buf.append(" A.C_BACK_SEG, ");
		buf.append(" A.C_KH_BOOKS, ");
		buf.append(" A.C_ID, ");
		buf.append(" A.C_GROUP_ID ");
		buf.append(" FROM  ( ");
		// A blank market code is replaced with 'COTC', and that value is what GETLAST_WORKDAY
		// receives in the rate join below.
		buf.append(" SELECT  CASE  WHEN  A.C_MKT_CODE  =  ' '  THEN  'COTC'  ELSE  C_MKT_CODE  END  AS  C_MKT_CODE,A.C_PORT_CODE  AS  C_GZ_PORT_CODE,A.C_KM_CODE  AS  C_GZ_KM_CODE, ");
		buf.append(" A.C_DVA_ITEM_CODE,A.C_DT_CODE,A.C_CASH_FLOW_CODE,A.D_CHK_ACC,A.N_WAY,A.N_ORIG_MONEY,A.N_PORT_MONEY,A.C_DC_CODE,B.* ");
		buf.append("   FROM ");		
		// The ledger code is used with its dots here, unlike getCheckMapSql, so mapping codes must
		// be written in dotted form to match.
		buf.append(" (SELECT  C_MKT_CODE,C_PORT_CODE,C_KM_CODE,C_DVA_ITEM_CODE,C_DT_CODE,C_CASH_FLOW_CODE,D_CHK_ACC,N_ORIG_MONEY,N_WAY,N_PORT_MONEY,C_DC_CODE  FROM  T_D_AI_ACT_VAL  WHERE N_CHECK_STATE = 1 AND C_PORT_CODE IN (SELECT * FROM R_D_CLR_PORT) AND ");
		buf.append("  D_CHK_ACC >= ?  AND ");
		buf.append(" D_CHK_ACC <= ? ) A ");
		buf.append(" JOIN  (SELECT  *  FROM  T_D_BXZZ_KM_MAP  WHERE C_PORT_CODE IN (SELECT * FROM R_D_CLR_PORT) AND  N_CHECK_STATE  =  1)  B ");
		buf.append(" ON  A.C_PORT_CODE  =  B.C_PORT_CODE ");
		// Same longest-prefix rule as elsewhere: of the cleared ports' checked mappings whose code
		// prefixes the ledger code, only those with the maximum length are kept.
		buf.append(" AND A.c_km_code LIKE B.C_KM_CODE ||'%' ");
		buf.append(" WHERE LENGTH(B.C_KM_CODE) = (select MAX(LENGTH(C_KM_CODE)) from t_d_bxzz_km_map where C_PORT_CODE IN (SELECT * FROM R_D_CLR_PORT) AND N_CHECK_STATE=1 AND A.C_KM_CODE LIKE  C_KM_CODE||'%')  )  A ) A ");
		buf.append(" LEFT  JOIN  T_P_AB_PORT  B ");
		buf.append(" ON  A.C_GZ_PORT_CODE  =  B.C_PORT_CODE ");
		buf.append(" LEFT  JOIN  T_D_CASH_FLOW_MAP  C ");
		buf.append(" ON  A.C_CASH_FLOW_CODE  =  C.C_CASH_FLOW_CODE ");
		// Only rate rows of type 'R' for 'CNY' are joined, on the last working day that
		// GETLAST_WORKDAY returns for the row's market and date.
		buf.append(" LEFT JOIN  (SELECT * FROM T_D_AI_VAL_PR WHERE C_PR_TYPE  =  'R' AND C_VAL_PR_CODE  =  'CNY')  D ");
		buf.append(" ON  D.D_VAL_ACCT  =  GETLAST_WORKDAY(A.C_MKT_CODE,A.D_CHK_ACC) ");
		// A.C_PORT_CODE here comes from B.* of the mapping, which equals C_GZ_PORT_CODE because
		// the join required equal ports.
		buf.append(" WHERE (A.C_DVA_ITEM_CODE,A.C_PORT_CODE) IN (SELECT C_DVA_ITEM_CODE,C_PORT_CODE ");
		buf.append(" FROM T_S_BXZZ_BUSINESS_CONFIG) ");
		buf.append(" OR (A.C_DT_CODE,A.C_PORT_CODE) IN (SELECT C_DVA_ITEM_CODE,C_PORT_CODE ");
		buf.append(" FROM T_S_BXZZ_BUSINESS_CONFIG) ");
		// Amounts are summed per combination of these columns. D.C_RATE_EXPR is grouped so the
		// N_RATE expression is valid, and each currency and direction gives its own row.
		buf.append(" GROUP  BY  B.C_ASS_CODE,C.C_CASH_FLOW_OUT,A.C_KH_BOOKS,A.C_DC_CODE,A.D_CHK_ACC,D.C_RATE_EXPR,A.C_CROP,A.C_ZZKM,A.C_CBLRZX,A.C_PRODUCT,A.C_UNIT_RELE, ");
		buf.append(" A.C_DETAIL,A.C_MANAGE,A.C_CHANNEL,A.C_BUDG_CNT,A.C_BACK_SEG,A.N_WAY, ");
		buf.append(" A.C_RULE_NAME,A.C_CONT_RELA,A.C_ID,A.C_GROUP_ID ");
		 
		
		return buf.toString();
	}
	
	/**
	 * This is only a select list with no FROM clause; it must be followed by a source that has the
	 * columns named here.
	 */
	public String getConditionSqlForCommon() throws Exception {
		
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" SELECT  C_KH_BOOKS  AS  SET_OF_BOOKS_ID, ");
		// Converting to text and back drops any time of day, giving a date at midnight.
		sqlBuff.append(" to_date(to_char(D_CHK_ACC,'yyyy-MM-dd'),'yyyy-MM-dd')  AS  ACCOUNTING_DATE, ");
		sqlBuff.append(" C_DC_CODE  AS  CURRENCY_CODE, ");
		sqlBuff.append(" N_RATE  AS  CURRENCY_CONVERSION_RATE, ");
		sqlBuff.append(" C_CROP  AS  SEGMENT1, ");
		sqlBuff.append(" C_ZZKM  AS  SEGMENT2, ");
		sqlBuff.append(" C_CBLRZX  AS  SEGMENT3, ");
		sqlBuff.append(" C_PRODUCT  AS  SEGMENT4, ");
		sqlBuff.append(" C_DETAIL  AS  SEGMENT6, ");
		// ENTERED_DR takes the amount only when N_WAY is 1, and ENTERED_CR only when it is -1. An
		// N_WAY of 0 gives 0 on both sides.
		sqlBuff.append(" CASE  WHEN  N_WAY  =  1  THEN  N_PORT_MONEY  ELSE  0 END AS  ENTERED_DR, ");
		sqlBuff.append(" CASE  WHEN  N_WAY  =  -1  THEN  N_PORT_MONEY  ELSE  0 END AS  ENTERED_CR, ");
		// A USD debit with N_ORIG_MONEY 100 and N_RATE 7 gives ACCOUNTED_DR 700. A CNY debit of
		// 500 falls through to ELSE and gives 500.
		sqlBuff.append(" CASE  WHEN  C_DC_CODE  !=  'CNY'  AND  N_WAY  =  1 ");
		sqlBuff.append("     THEN  N_RATE*N_ORIG_MONEY ");
		sqlBuff.append("         WHEN  C_DC_CODE  !=  'CNY'  AND  N_WAY  =  -1  THEN  0 ");
		sqlBuff.append("         WHEN  C_DC_CODE  =  'CNY'  AND  N_WAY  =  -1  THEN  0 ");
		sqlBuff.append("             ELSE  N_PORT_MONEY END  AS  ACCOUNTED_DR, ");
		// Mirror of the debit rule. When N_WAY is neither 1 nor -1, or C_DC_CODE is null, both
		// accounted columns reach ELSE and each receives N_PORT_MONEY.
		sqlBuff.append(" CASE  WHEN  C_DC_CODE  !=  'CNY'  AND  N_WAY  =  -1 ");
		sqlBuff.append("     THEN  N_RATE*N_ORIG_MONEY ");
		sqlBuff.append("         WHEN  C_DC_CODE  !=  'CNY'  AND  N_WAY  =  1  THEN  0 ");
		sqlBuff.append("         WHEN  C_DC_CODE  =  'CNY'  AND  N_WAY  =  1  THEN  0 ");
		sqlBuff.append("  ELSE  N_PORT_MONEY END AS  ACCOUNTED_CR, ");
		sqlBuff.append(" C_CASH_FLOW_OUT  AS  ATTRIBUTE1, ");
		// These are the select list's only bind markers: two values appended after C_ASS_CODE,
		// bound in that order.
		sqlBuff.append(" C_ASS_CODE||?||?  AS  ATTRIBUTE6, ");
		sqlBuff.append(" C_ASS_CODE  AS  JSZ_SET_ID ");
		
		return sqlBuff.toString();
	}
	
	/**
	 * GL导出的表数据SQL
	 * 
	 * @param paraNameList 查询参数
	 * @return SQL字符串
	 */
	public String getConditionSqlForCGL(List<String> paraNameList) throws Exception {
		
		// This is only a select list, with the same amount rules as getConditionSqlForCommon, and
		// it reads C_RATE_EXPR as well as N_RATE.
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" SELECT  C_KH_BOOKS  AS  SET_OF_BOOKS_ID, ");
		sqlBuff.append(" to_char(D_CHK_ACC,'yyyy-MM-dd')  AS  ACCOUNTING_DATE, ");
		sqlBuff.append(" C_DC_CODE  AS  CURRENCY_CODE, ");
		sqlBuff.append(" to_char(sysdate,'yyyy-MM-dd  hh24:mm:ss')  AS  DATE_CREATED, "); 
		// The ? is inside quotes, so it is a literal value and not a bind marker; this select list
		// takes no bound parameters.
		sqlBuff.append(" '?'  AS  CREATED_BY, ");
		sqlBuff.append(" 'A'  AS  ACTUAL_FLAG, ");
		sqlBuff.append(" 'TPL投资'  AS  USER_JE_CATEGORY_NAME, ");
		sqlBuff.append(" 'TPL投资系统'  AS  USER_JE_SOURCE_NAME, ");
		sqlBuff.append(" 'User'  AS  USER_CURRENCY_CONVERSION_TYPE, ");
		sqlBuff.append(" C_RATE_EXPR  AS  CURRENCY_CONVERSION_RATE, ");
		sqlBuff.append(" C_CROP  AS  SEGMENT1, ");
		sqlBuff.append(" C_ZZKM  AS  SEGMENT2, ");
		sqlBuff.append(" C_CBLRZX  AS  SEGMENT3, ");
		sqlBuff.append(" C_PRODUCT  AS  SEGMENT4, ");
		sqlBuff.append(" C_DETAIL  AS  SEGMENT6, ");
		sqlBuff.append(" CASE  WHEN  N_WAY  =  1  THEN  N_PORT_MONEY  ELSE  0  END  AS  ENTERED_DR, ");
		sqlBuff.append(" CASE  WHEN  N_WAY  =  -1  THEN  N_PORT_MONEY  ELSE  0  END  AS  ENTERED_CR, ");
		sqlBuff.append(" CASE  WHEN  C_DC_CODE  !=  'CNY'  AND  N_WAY  =  1 ");
		sqlBuff.append("     THEN  N_RATE*N_ORIG_MONEY ");
		sqlBuff.append("         WHEN  C_DC_CODE  !=  'CNY'  AND  N_WAY  =  -1  THEN  0 ");
		sqlBuff.append("         WHEN  C_DC_CODE  =  'CNY'  AND  N_WAY  =  -1  THEN  0 ");
		sqlBuff.append("             ELSE  N_PORT_MONEY  END  AS  ACCOUNTED_DR, ");
		sqlBuff.append(" CASE  WHEN  C_DC_CODE  !=  'CNY'  AND  N_WAY  =  -1 ");
		sqlBuff.append("     THEN  N_RATE*N_ORIG_MONEY ");
		sqlBuff.append("         WHEN  C_DC_CODE  !=  'CNY'  AND  N_WAY  =  1  THEN  0 ");
		sqlBuff.append("         WHEN  C_DC_CODE  =  'CNY'  AND  N_WAY  =  1  THEN  0 ");
		sqlBuff.append("             ELSE  N_PORT_MONEY  END  AS  ACCOUNTED_CR, ");
		sqlBuff.append(" NULL  AS  REFERENCE5, ");
		sqlBuff.append(" NULL  AS  REFERENCE6, ");
		sqlBuff.append(" NULL  AS  REFERENCE7, ");
		sqlBuff.append(" C_CASH_FLOW_OUT  AS  ATTRIBUTE1, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE2, ");
		sqlBuff.append(" '1'  AS  ATTRIBUTE4, ");
		sqlBuff.append(" C_ASS_CODE||to_char(date'2016-01-05','yyyyMMdd')||to_char(date'2016-01-05','MMdd')  AS  ATTRIBUTE6, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE7, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE8, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE10, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE11, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE12, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE13, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE14, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE15, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE16, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE17, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE18, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE19, ");
		sqlBuff.append(" NULL  AS  ATTRIBUTE20, ");
		sqlBuff.append(" 'NEW'  AS  STATUS, ");
		sqlBuff.append(" NULL  AS  ERROR_MESSAGE, ");
		sqlBuff.append(" NULL  AS  REFERENCE2, ");
		sqlBuff.append(" NULL  AS  JSZ_BATCH_ID, ");
		sqlBuff.append(" NULL  AS  JSZ_RVRSD_BATCH_ID, ");
		// Rows start with STATUS 'NEW' and RVRS_BATCH 'N', the values getCheckRuleSql selects on.
		sqlBuff.append(" 'N'  AS  RVRS_BATCH, ");
		sqlBuff.append(" C_ASS_CODE  AS  JSZ_SET_ID ");
		
		return sqlBuff.toString();
		
	}
	
	/**
	 * 导入时校验未匹配规则SQL
	 * 
	 * @return SQL字符串
	 */
	public String getValidateBxzzMapSQL() {
		// Two bind markers, start and end date; the result lists checked ledger rows of cleared
		// ports that no checked mapping covers.
		StringBuffer sb = new StringBuffer();	
		sb.append(" SELECT a.C_PORT_CODE, a.C_KM_CODE ");
		sb.append("  FROM T_D_AI_ACT_VAL a ");
		sb.append(" WHERE a.C_PORT_CODE IN (select c_port_code from r_d_clr_port) ");
		sb.append("  AND a.D_CHK_ACC >=? AND a.D_CHK_ACC <=? ");
		sb.append("  AND a.N_CHECK_STATE = 1  AND NOT EXISTS  (SELECT 1 ");
		// A mapping counts when its port is null or equal to the row's port and its code prefixes
		// the ledger code with dots kept.
		sb.append("  FROM T_D_BXZZ_KM_MAP b  WHERE (b.c_port_code is null or b.c_port_code = a.c_port_code) ");
		sb.append("   and b.N_CHECK_STATE = 1  and a.c_km_code like b.c_km_code || '%' ) ");

		return sb.toString();
	}
	
	/**
	 * 导入时校验证券清算款与清算款现金流量SQL
	 * 
	 * @return SQL字符串
	 */
	public String getValidateVocCashFlowTagSQL() {
		// Six bind markers: port collection, start date and end date, then the same three again
		// for the second branch.
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT  DISTINCT  *  FROM  ( ");
		buf.append(" SELECT  A.C_PORT_CODE,A.D_CHK_ACC,A.N_VCH_NUM  FROM  T_D_AI_ACT_VAL  A ");
		// TABLE(?) unnests a bound collection, so the parameter must be an array of port codes,
		// not a single string.
		buf.append(" WHERE  A.C_PORT_CODE in (select * from table(?)) ");
		buf.append(" AND  A.D_CHK_ACC  >=  ? ");
		buf.append(" AND  A.D_CHK_ACC  <=  ? ");
		buf.append(" AND  A.N_CHECK_STATE = 1 ");
		buf.append(" AND  A.C_DAI_CODE  =  'HBZJ' ");
		buf.append(" AND  TRIM(A.C_CASH_FLOW_CODE)  IS  NULL ");
		// The first branch reports 'HBZJ' rows without a cash-flow code that have no 'ZQQSK' JYJS
		// row with the same port, date and voucher number. That row's market must be an enabled
		// exchange market.
		buf.append(" AND  NOT  EXISTS  ( ");
		buf.append(" SELECT  1  FROM  T_D_AI_ACT_VAL  B ");
		buf.append(" WHERE  B.C_PORT_CODE = A.C_PORT_CODE ");
		buf.append(" AND  B.D_CHK_ACC  =  A.D_CHK_ACC ");
		buf.append(" AND  B.C_DVA_ITEM_CODE  LIKE  'JYJS%' ");
		buf.append(" AND  B.C_DAI_CODE  =  'ZQQSK' ");
		buf.append(" AND  B.C_MKT_CODE  IN  (SELECT  C_MKT_CODE ");
		buf.append(" FROM  T_S_MKT_VAR ");
		buf.append(" WHERE  C_MKT_NAME  LIKE  '%交易所' ");
		buf.append(" AND  C_DV_MKT_TYPE  <>  '[root]' ");
		buf.append(" AND  C_DV_STATE  =  'ENAB'  ) ");
		buf.append(" AND  B.N_VCH_NUM=A.N_VCH_NUM ");
		buf.append(" ) ");
		// The second branch reports 'ZQQSK' rows outside JYJS items that have no cash-flow code.
		// TRIM(...) IS NULL covers both null and all-blank codes, because Oracle treats an empty
		// string as null.
		buf.append(" UNION  ALL ");
		buf.append(" SELECT  A.C_PORT_CODE,A.D_CHK_ACC,A.N_VCH_NUM  FROM  T_D_AI_ACT_VAL  A ");
		buf.append(" WHERE  A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		buf.append(" AND  A.D_CHK_ACC  >=  ? ");
		buf.append(" AND  A.D_CHK_ACC  <=  ? ");
		buf.append(" AND  A.N_CHECK_STATE = 1 ");
		buf.append(" AND  A.C_DAI_CODE  =  'ZQQSK' ");
		buf.append(" AND  A.C_DVA_ITEM_CODE  NOT  LIKE  'JYJS%' ");
		buf.append(" AND  TRIM(A.C_CASH_FLOW_CODE)  IS  NULL ");
		// The outer DISTINCT removes rows repeated within or across the two branches, and the
		// result is ordered by voucher number.
		buf.append("  ) order by n_vch_num ");
		return buf.toString();
	}
	
	/**
	 * 导入时校验现金流量标签SQL
	 * 
	 * @return SQL字符串
	 */
	public String getValidateCashFlowMapSQL() {
		// Bind order: start date, end date, then the port collection twice, once for the ledger
		// rows and once for the mapping lookup.
		StringBuffer sb = new StringBuffer();		
		sb.append(" SELECT DISTINCT B.C_CASH_FLOW_CODE, C.C_CASH_FLOW_NAME  FROM T_D_AI_ACT_VAL B ");
		// A left join, so a code missing from T_S_CASH_FLOW is still reported, with a null name.
		sb.append(" LEFT JOIN (SELECT C_CASH_FLOW_NAME, C_CASH_FLOW_CODE FROM T_S_CASH_FLOW) C  ");
		sb.append("  ON B.C_CASH_FLOW_CODE = C.C_CASH_FLOW_CODE  WHERE B.N_CHECK_STATE = 1  ");
		sb.append("   AND TRIM(B.C_CASH_FLOW_CODE) IS NOT NULL   AND B.D_CHK_ACC >=? AND B.D_CHK_ACC <=? ");
		sb.append(" AND B.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
		// A code is reported when no checked cash-flow mapping exists for it, either for the given
		// ports or with a blank port.
		sb.append("   AND (B.C_CASH_FLOW_CODE) NOT IN  (SELECT A.C_CASH_FLOW_CODE ");
		sb.append("  FROM T_D_CASH_FLOW_MAP A   WHERE (A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) OR TRIM(A.C_PORT_CODE) IS NULL) ");
		sb.append("   AND A.N_CHECK_STATE = 1) ");
		return sb.toString();
	}
	
	/**
	 * 根据条件查询已生成凭证
	 * 
	 * @param table 表名
	 * @return SQL字符串
	 */
	public String getMatchBantchIdSql(String table){
		// Three bind markers: book set id, start date and end date of ACCOUNTING_DATE, both
		// inclusive.
		StringBuffer sql = new StringBuffer();
		// table is placed into the text as given, so it must be a table name; it cannot be bound
		// as a parameter.
		sql.append(" SELECT DISTINCT ATTRIBUTE6 FROM ").append(table);
		sql.append("  WHERE SET_OF_BOOKS_ID =? ");
		sql.append("    AND ACCOUNTING_DATE >= ? ");
		sql.append("    AND ACCOUNTING_DATE <= ? ");
		sql.append("    AND STATUS = 'POSTED' ");
		sql.append("    AND RVRS_BATCH = 'N' ORDER BY ATTRIBUTE6 ");
		return sql.toString();
	}
	
	public String getQuerySql(String table){
		// As in getMatchBantchIdSql, the table name is concatenated, and only rows that are posted
		// and not reversed are read.
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT * FROM ").append(table);
		// The single marker is a prefix: binding 'X1' matches ATTRIBUTE6 values such as 'X10101'.
		sql.append("  WHERE ATTRIBUTE6 LIKE ?||'%' ");
		sql.append("    AND STATUS = 'POSTED' ");
		sql.append("    AND RVRS_BATCH = 'N' ORDER BY ATTRIBUTE6 ");
		return sql.toString();
	}
	
	public String getInsertToTempValSql() {
		// Bind order: port code, start date, end date; rows with SYJZ items or unchecked rows are
		// not copied.
		StringBuffer buf = new StringBuffer();
		buf.append("insert into R_d_ai_act_val_ora (c_year_month,n_vch_num,n_fl_num,c_port_code,d_chk_acc,c_dva_item_code, ");
		buf.append("       c_mkt_code,c_dt_code,n_way,n_orig_money,c_dc_code,n_Port_Money,c_km_code,c_cash_flow_code )   ");
		buf.append("select c_year_month,n_vch_num,n_fl_num,c_port_code,d_chk_acc,c_dva_item_code,c_mkt_code,  ");
		buf.append("       c_dt_code,n_way,n_orig_money,c_dc_code,n_Port_Money,c_km_code,");
		// The cash-flow code is kept only for codes starting 1002, 1003, 1004 (except 1004.04),
		// 1005 or 1007. '1004.04.01' becomes '', which Oracle stores as null, while '1004.01'
		// keeps its value.
		buf.append(" case when c_km_code like '1002%' or c_km_code like '1003%' or (c_km_code like '1004%' and c_km_code not like '1004.04%') ");
		buf.append(" or c_km_code like '1005%' or c_km_code like '1007%' then c_cash_flow_code else '' end as c_cash_flow_code  ");
		buf.append("       from t_d_ai_act_val where c_port_code =? and d_chk_acc>=? and d_chk_acc<=? and c_dva_item_code not like 'SYJZ%' and n_check_state=1   ");
		return buf.toString();
	}
	
	public String getUpdateZqqskCashFlowCodeSql() {
		// Fills 'HB_YHZZ' into blank staging rows on 1002.01 or 1003 when their voucher has
		// exactly two lines and the other line is also 1002.01 or 1003. A three-line voucher is
		// left untouched.
		StringBuffer buf = new StringBuffer();
		buf.append(" update R_d_ai_act_val_ora a  ");
		buf.append(" set a.c_cash_flow_code = 'HB_YHZZ'  ");
		buf.append(" where a.c_port_code = ? and a.d_chk_acc>=? and a.d_chk_acc<=? ");
		buf.append(" and (a.c_km_code like '1002.01%' or a.c_km_code like '1003%') ");
		buf.append(" and trim(a.c_cash_flow_code) is null  ");
		// Vouchers are identified by port, date and voucher number together; n_fl_num tells the
		// two lines apart.
		buf.append(" and exists(select 1 from R_d_ai_act_val_ora b ");
		buf.append(" where a.c_port_code=b.c_port_code and a.d_chk_acc=b.d_chk_acc ");
		buf.append(" and a.n_vch_num=b.n_vch_num and a.n_fl_num<>b.n_fl_num  ");
		buf.append(" and (b.c_km_code like '1002.01%' or b.c_km_code like '1003%') ");
		// The count is over the whole voucher in staging, so it depends on what
		// getInsertToTempValSql copied.
		buf.append(" and 2= (select count(1) from R_d_ai_act_val_ora c  ");
		buf.append(" where a.c_port_code=c.c_port_code and a.d_chk_acc=c.d_chk_acc  ");
		buf.append(" and a.n_vch_num=c.n_vch_num)  ");
		buf.append(" ) ");
		return buf.toString();
	}
	
	public String getUpdateYhzhCashFlowCodeSql() {
		// Same pattern for 1003 or 1004 lines other than 1004.04. Each update fills codes, and a
		// filled row no longer passes the blank check in a later one, so the order in which the
		// updates run can change the outcome.
		StringBuffer buf = new StringBuffer();
		buf.append(" update R_d_ai_act_val_ora a  ");
		buf.append(" set a.c_cash_flow_code = 'HB_YHZZ'  ");
		buf.append(" where a.c_port_code = ? and a.d_chk_acc>=? and a.d_chk_acc<=? ");
		buf.append(" and (a.c_km_code like '1003%' or (a.c_km_code like '1004%' and a.c_km_code not like '1004.04%')) ");
		buf.append(" and trim(a.c_cash_flow_code) is null  ");
		buf.append(" and exists(select 1 from R_d_ai_act_val_ora b ");
		buf.append(" where a.c_port_code=b.c_port_code and a.d_chk_acc=b.d_chk_acc ");
		buf.append(" and a.n_vch_num=b.n_vch_num and a.n_fl_num<>b.n_fl_num  ");
		// The other line's test accepts any 1004 code, including 1004.04, unlike the test on the
		// row being updated.
		buf.append(" and (b.c_km_code like '1003%' or b.c_km_code like '1004%') ");
		buf.append(" and 2= (select count(1) from R_d_ai_act_val_ora c  ");
		buf.append(" where a.c_port_code=c.c_port_code and a.d_chk_acc=c.d_chk_acc  ");
		buf.append(" and a.n_vch_num=c.n_vch_num)  ");
		buf.append(" ) ");
		return buf.toString();
	}
	
	public String getUpdateZqjyjsCashFlowSql() {
		// Bind order: port code, start date, end date; only JYJS_ZQ rows with detail type
		// JYJS_ZQJS are candidates.
		StringBuffer buf = new StringBuffer();
		buf.append(" update R_d_ai_act_val_ora a  ");
		buf.append(" set a.c_cash_flow_code = 'HB_YHZZ'  ");
		buf.append(" where a.c_port_code = ? and a.d_chk_acc>=? and a.d_chk_acc<=? ");
		buf.append(" and a.c_dva_item_code = 'JYJS_ZQ' and c_dt_code='JYJS_ZQJS' ");
		buf.append(" and trim(a.c_cash_flow_code) is null  ");
		// The voucher must have exactly two lines.
		buf.append(" and 2= (select count(1) from R_d_ai_act_val_ora c  ");
		buf.append(" where a.c_port_code=c.c_port_code and a.d_chk_acc=c.d_chk_acc  ");
		buf.append(" and a.n_vch_num=c.n_vch_num)  ");
		// The other line must still have a blank cash-flow code, so a voucher whose other line an
		// earlier update already filled is skipped.
		buf.append(" and exists (select 1 from R_d_ai_act_val_ora d  ");
		buf.append(" where a.c_port_code=d.c_port_code and a.d_chk_acc=d.d_chk_acc ");
		buf.append(" and a.n_vch_num=d.n_vch_num and a.n_fl_num != d.n_fl_num and trim(d.c_cash_flow_code) is null) ");
		return buf.toString();
	}
	/**
	 * 检查规则SQL
	 * @param segment 段名
	 * @param tableName 表名
	 * @return 查询字符串
	 */
	public String getCheckRuleSql(String segment,String tableName) {
		// segment and tableName go straight into the text; segment must be a column of tableName,
		// such as SEGMENT2.
		String sql = "";
		StringBuffer buf = new StringBuffer();
		String ruleCode = "";
		// Any table name containing "CGL" selects the CGL rules, and every other name selects CUX.
		if (tableName.contains("CGL")) {
			ruleCode = "CGL";
		} else {
			ruleCode = "CUX";
		}
		// For SEGMENT2 the query is wrapped in an outer select so that the final ORDER BY covers
		// both branches of the union; this gives six bind markers instead of three.
		if ("SEGMENT2".equals(segment)) {
			buf.append(" select * from ( ");
		}
		// Each branch binds the JSZ_SET_ID collection, then start and end date; only rows with
		// status 'NEW' that are not reversed are checked.
		buf.append("select a.set_of_books_id, a.accounting_date, a."+segment+", a.jsz_batch_id  ");
		buf.append("  from (select set_of_books_id, accounting_date, "+segment+", attribute1, jsz_batch_id, ");
		buf.append("  jsz_set_id from "+tableName);
		buf.append("  where jsz_set_id in (select * from table(?)) and accounting_date between ? and ?  and status='NEW' and rvrs_batch='N') a ");
		buf.append("  join (select c_s_code, c_t_code from t_v_d_group_detail  ");
		buf.append("  where c_group_code = 'TPZCBXZZZHXX') b ");
		buf.append("  on a.jsz_set_id = b.c_s_code ");
		// c_t_code is split at the first '/': for '101/R7', the books part is '101' and the rule
		// part, compared below, is 'R7'. Oracle reads substr position 0 as 1.
		buf.append(" and a.set_of_books_id = substr(b.c_t_code, 0, instr(b.c_t_code, '/') - 1) ");
		// A row is reported when any matching rule puts its segment value outside that rule's
		// range.
		buf.append(" where exists (select 1 from t_v_f_of_rules c  ");
		buf.append(" where c.c_interface_code='"+ruleCode+"' and c.c_seg_code='"+segment+"' and a.set_of_books_id = c.c_ass_code  ");
		buf.append(" and substr(b.c_t_code, instr(b.c_t_code, '/') + 1) = c.c_rule_id  ");
		// 段值超出规则范围
		buf.append(" and (a."+segment+" < c.c_seg_val_low  ");
		buf.append(" or a."+segment+" > c.c_seg_val_high) ");
		
		if ("SEGMENT2".equals(segment)) {
			// The second SEGMENT2 branch reports rows whose value lies within a rule flagged
			// c_cash_flow_code 'Y' but that have no ATTRIBUTE1.
			buf.append(" ) union all ");
			buf.append("select a.set_of_books_id, a.accounting_date, a."+segment+", a.jsz_batch_id  ");
			buf.append("  from (select set_of_books_id, accounting_date, "+segment+", attribute1, jsz_batch_id, ");
			buf.append("  jsz_set_id from "+tableName);
			buf.append("  where jsz_set_id in (select * from table(?)) and accounting_date between ? and ?  and status='NEW' and rvrs_batch='N') a ");
			buf.append("  join (select c_s_code, c_t_code from t_v_d_group_detail  ");
			buf.append("  where c_group_code = 'TPZCBXZZZHXX') b ");
			buf.append("  on a.jsz_set_id = b.c_s_code ");
			buf.append(" and a.set_of_books_id = substr(b.c_t_code, 0, instr(b.c_t_code, '/') - 1) ");
			buf.append(" where exists (select 1 from t_v_f_of_rules c  ");
			// This branch ignores whether the value is out of range elsewhere, so a row can appear
			// in both branches.
			buf.append(" where c.c_interface_code='"+ruleCode+"' and c.c_cash_flow_code='Y' and c.c_seg_code='"+segment+"' and a.set_of_books_id = c.c_ass_code  ");
			buf.append(" and substr(b.c_t_code, instr(b.c_t_code, '/') + 1) = c.c_rule_id  ");
			buf.append(" and a."+segment+" >= c.c_seg_val_low  ");
			buf.append(" and a."+segment+" <= c.c_seg_val_high and a.attribute1 is null) ");
			buf.append(" ) a ");
		} else {
			// For segments other than SEGMENT2, only rules without a cash-flow flag are applied.
			buf.append(" and c.c_cash_flow_code is null) ");
		}
		
		// Rows are ordered by batch id, then date.
		buf.append(" order by a.jsz_batch_id,a.accounting_date ");
		
		sql = buf.toString();
		buf.delete(0, buf.length());
		return sql;
	}
	
	/**
	 * 校验凭证是否平衡
	 * @param tableName 表名
	 * @return SQL字符串
	 */
	public String checkVoucherBalanced(String tableName){
		String sql = "";
		// Bind order: set id, start date, end date; both date bounds are inclusive.
		StringBuffer buf = new StringBuffer();
		// The two sums are returned for the caller to compare; when no row matches, SQL SUM
		// returns null for both rather than 0.
		buf.append("SELECT SUM(A.ENTERED_DR) AS ENTERED_DR, SUM(A.ENTERED_CR) AS ENTERED_CR ");
		buf.append(" FROM ").append(tableName).append(" A ");
		buf.append(" WHERE JSZ_SET_ID = ? ");
		buf.append(" AND ACCOUNTING_DATE BETWEEN ? AND ? ");
		sql = buf.toString();
		buf.delete(0, buf.length());
		return sql;
	}
}
