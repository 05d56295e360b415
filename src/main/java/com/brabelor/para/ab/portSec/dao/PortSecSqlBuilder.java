/*
 * Builds Oracle-style SQL text for the portfolio–security mapping table T_P_AB_PORT_SEC, and
 * resolves its table, recycle-table, log-sequence and column names through a DBNameResolver. The
 * two condition queries share setWhereSql, which turns an ordered list of parameter names into "?"
 * predicates, so the caller must bind values in that same list order. The other builders return
 * fixed statements with positional parameters, either for mapping lookups or for generating
 * default mapping rows from security and portfolio data.
 */
package com.brabelor.para.ab.portSec.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class PortSecSqlBuilder implements SQLBuilder {

    /**
     * query 按条件查询
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        // The string is copied out of buf before the finally block clears both buffers, so
        // clearing them does not affect the returned value.
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
        	 // where 拼接SQL
            setWhereSql(valueFieldbuf, paraNameList);
            
            // The index name from T_S_INDEX is returned under the alias C_INDEX_CODE; the LEFT
            // JOIN keeps mapping rows with no matching index, which then carry null there.
            buf.append(" SELECT A.C_IDEN,A.C_PORT_CODE, A.C_PORT_CLS_CODE,A.C_SEC_CODE, B.C_INDEX_NAME AS C_INDEX_CODE,  ");
            buf.append(" A.C_PORT_CODE_MAP, A.C_DV_MAP_TYPE, A.D_BEGIN,A.D_END,A.C_PARA_VALUE,C_DV_DATE_TYPE,C_HDAY_CODE,  ");
            buf.append(" A.C_UPDATE_BY, A.C_UPDATE_TIME, A.C_CHECK_BY,A.C_CHECK_TIME,A.N_CHECK_STATE,C_DV_HDAY_PROCESS,A.C_ISENABLE  ");
            buf.append(" FROM T_P_AB_PORT_SEC A ");
            buf.append(" LEFT JOIN T_S_INDEX B  ON A.C_INDEX_CODE = B.C_INDEX_CODE ");

            if (valueFieldbuf.length() > 0) {
                 buf.append(" where ").append(valueFieldbuf);
            }

            // 返回SQL
            retSql = buf.toString(); // sql
 
        } catch (Exception ex) {
            throw ex;
        } finally {
            // 清空缓存
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }

        return retSql;
    }

    /**
     * 跟上面那个方法成对的 只是多加了一个判断总共有多少行
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        // Applies the same setWhereSql filter, whose predicates all use alias a, but without the
        // T_S_INDEX join, since no predicate refers to it.
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();

        // where 拼接SQL
         setWhereSql(valueFieldbuf, paraNameList);

         buf.append(" select  count(*) from T_P_AB_PORT_SEC a  "); // sql

        if (valueFieldbuf.length() > 0) {
                buf.append(" where ").append(valueFieldbuf); // sql
       }

        return buf.toString();
    }
    
    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
        // Looks up the PortSecColumnName constant by the property name via valueOf and lets the
        // resolver turn it into a physical column name.
        return dbNameResolver.getColumnName(PortSecColumnName.valueOf(propertyName));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(PortSecTableName.recycle);
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(PortSecTableName.userInfo);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        // The log sequence is resolved from the main-table constant userInfo, not from the recycle
        // table.
        return dbNameResolver.getLogSequenceName(PortSecTableName.userInfo);
    }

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

    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * Appends the check-state clause for alias a, then one predicate per recognised name in list
     * order, each ending in " AND ". Unrecognised names add nothing, and a duplicated name adds
     * its predicate twice, which needs a second bound value. Example:
     * ["C_SEC_CODE","ARRAY_C_PORT_CODE"] adds "a.C_SEC_CODE like ?" then the port-code IN
     * predicate, so the first bound value is a pattern and the second a collection.
     */
    private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
        valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a")); // 审核状态
        for (String fieldedName : paraNameList) {
            if (fieldedName.equals("C_SEC_CODE")) {  
                valueFieldbuf.append(" a.C_SEC_CODE like ? AND "); // 证券代码
            } else if (fieldedName.equals("ARRAY_C_SEC_CODE")) {
            	// TABLE(?) unnests a bound collection parameter, so this placeholder takes a
            	// collection of codes rather than a single string.
            	valueFieldbuf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND "); // 证券代码数组
            } else if (fieldedName.equals("C_DEL_TIME_START")) {
                valueFieldbuf.append("a.C_DEL_TIME >= ? AND "); // 作废日期开始
            } else if (fieldedName.equals("C_DEL_TIME_END")) {
                valueFieldbuf.append("a.C_DEL_TIME <= ? AND "); // 作废日期结束
            } else if (fieldedName.equals("ARRAY_C_PORT_CODE")) {  
                valueFieldbuf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND "); // 为了组合联动
            } else if (fieldedName.equals("ARRAY_C_PORT_CODE_MAP")) {  
            	// A map code of a single space also passes, so rows without a map code are kept
            	// alongside the listed ones.
            	valueFieldbuf.append(" (a.C_PORT_CODE_MAP IN (SELECT * FROM TABLE(?)) OR C_PORT_CODE_MAP = ' ') AND "); // 为了组合联动
            }
        }
        // Drops the trailing " AND " joiner so the text can follow " where " directly.
        if (valueFieldbuf.length() > 0) {
            StringUtil.delLastSplitMark( valueFieldbuf,  " AND ");
        }
    }
    
    /**
     * 获取证券映射指数设置，关联已锁定确认的资产统计数据
     * @return
     */
    public String getPortSecMapSetSql(){
    	// Takes two parameters, port code then date. Subquery FA keeps statistics rows for that
    	// portfolio and date only when T_E_CONFIRM holds a LOCK record of class eConfirm for the
    	// same day, and only for the keys DWJZ, MWFSY and ZCJZ.
    	StringBuffer buf = new StringBuffer();
	    buf.append(" SELECT PS.*,FA.C_KM_NAME AS N_PRICE_CLOSE FROM T_P_AB_PORT_SEC PS ");
	    buf.append(" JOIN (SELECT A.C_PORT_CODE, A.D_ASTSTAT, ");
	    // For ZCJZ the numeric n_port_mv becomes text by concatenation with an empty string, so it
	    // fits the same column as C_KM_NAME; the outer query exposes it as N_PRICE_CLOSE.
	    buf.append(" CASE WHEN a.c_key_code = 'ZCJZ' THEN '' || a.n_port_mv ELSE A.C_KM_NAME END AS C_KM_NAME, ");
	    // Keeps the text after the first underscore of C_KM_CODE ('AB_C1' gives 'C1'), or a single
	    // space when there is none, so it can match the ' ' class code of unclassed mappings.
	    buf.append(" CASE WHEN INSTR(c_km_code,'_',1) = 0 THEN ");
	    buf.append(" ' ' ELSE SUBSTR(C_KM_CODE, INSTR(C_KM_CODE, '_', 1)+1) END AS c_km_code,a.c_key_code");
	    buf.append(" FROM T_R_FR_ASTSTAT A JOIN T_E_CONFIRM B");
	    buf.append("  ON A.C_PORT_CODE = B.C_PORT_CODE AND A.D_ASTSTAT = B.D_BIZ_DATE");
	    buf.append(" AND B.C_EXECUTE = 'LOCK' AND B.C_BIZ_CLS = 'eConfirm' ");
	    buf.append(" AND A.C_KEY_CODE IN ('DWJZ', 'MWFSY','ZCJZ')");
	    buf.append("  AND A.C_PORT_CODE = ?");
	    buf.append(" AND A.D_ASTSTAT = ? ) FA");
	    buf.append(" ON PS.C_PORT_CODE = FA.C_PORT_CODE ");
	    buf.append(" AND  PS.C_PORT_CLS_CODE = fa.c_km_code ");
	    buf.append(" AND ps.c_index_code = fa.c_key_code ");
	    buf.append(" AND PS.n_check_state = 1 ");
	    // Only checked mappings (state 1) whose date range covers the statistics date and whose
	    // map code is non-blank are returned.
	    buf.append(" AND FA.D_ASTSTAT BETWEEN PS.D_BEGIN AND PS.D_END ");
	    buf.append(" AND TRIM(PS.C_PORT_CODE_MAP) IS NOT NULL ");
	    return buf.toString();
    }

	/**
	 * 根据组合代码,日期,映射关系,证券代码,指数代码，查询下一个映射信息
	 * @return
	 */
	public String getNextPortSecMapSetSql() {
		// Binds five values in order: port code, business date, map code, security code, index
		// code. Because the map code must also be non-blank after TRIM, a blank map code never
		// matches.
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT * FROM T_P_AB_PORT_SEC MP WHERE MP.C_PORT_CODE = ? ");
		buf.append(" AND ? BETWEEN MP.D_BEGIN AND MP.D_END AND MP.N_CHECK_STATE = 1");
		buf.append(" AND MP.C_PORT_CODE_MAP = ? AND MP.C_SEC_CODE = ? AND MP.C_INDEX_CODE = ? ");
		buf.append(" AND TRIM(MP.C_PORT_CODE_MAP) IS NOT NULL");
		return buf.toString();
	}

	/**
	 * 默认导入数据sql拼接
	 * @return
	 */
	public String queryZqysDataSql(List<String> paraName) {
		// Every branch fixes index code MWFSY when the portfolio's C_DAT_CLS is 'CLS_HB' and DWJZ
		// otherwise, map code ' ', map type 'MZRR' and the range 1900-01-01 to 9998-12-31. Every
		// branch also limits securities to variety codes matching 'JJ_%' or 'LC_%'.
		StringBuffer buf = new StringBuffer();
		buf.append(" select c_port_code,c_sec_code,c_port_cls_code,c_index_code,c_port_code_map,c_dv_map_type,d_begin,d_end ");
		buf.append(" from (select B.c_port_code  as c_port_code , A.c_sec_code as c_sec_code,B.C_DAT_CLS,");
		buf.append(" ' ' as c_port_cls_code,case when B.C_DAT_CLS = 'CLS_HB' then 'MWFSY' else 'DWJZ' end as c_index_code, ");
		buf.append(" ' ' as c_port_code_map, 'MZRR' as c_dv_map_type,to_date('1900-01-01','yyyy-mm-dd') as d_begin, to_date('9998-12-31','yyyy-mm-dd') as d_end");
		// Branch 1: portfolios absent from t_P_AA_PORT_CLS, paired with securities whose code ends
		// in OTC and whose market code equals the portfolio's asset code.
		buf.append(" from  T_P_SV_SEC_BASE A ");
		buf.append(" join t_p_ab_port B on B.C_ASS_CODE = A.C_SEC_MKT_CODE ");
		buf.append(" where b.c_port_code not in (select c_port_code from t_P_AA_PORT_CLS) ");
		buf.append(" and a.c_sec_var_code in (select c_sec_var_code from T_P_SV_SEC_BASE where c_sec_var_code like 'JJ_%' or c_sec_var_code like 'LC_%') ");
		buf.append(" and a.c_sec_code like '%OTC' ");
		buf.append(" union all ");
		// Branch 2: portfolios listed in t_P_AA_PORT_CLS. The security code comes from the
		// left-joined OTC security D of the same class, so it is null when no such security
		// exists.
		buf.append(" select B.c_port_code  as c_port_code , D.c_Sec_Code as c_sec_code, B.C_DAT_CLS, nvl(c.c_port_cls_code,' ') as c_port_cls_code, ");
		buf.append(" case when B.C_DAT_CLS = 'CLS_HB' then 'MWFSY' else 'DWJZ' end as c_index_code,' ' as c_port_code_map, ");
		buf.append(" 'MZRR' as c_dv_map_type, to_date('1900-01-01','yyyy-mm-dd') as d_begin,to_date('9998-12-31','yyyy-mm-dd') as d_end");
		buf.append(" from  T_P_SV_SEC_BASE  A ");
		buf.append(" join t_p_aa_port_cls C on c.c_port_cls_code = A.C_SEC_MKT_CODE  ");
		buf.append(" join t_p_ab_port B on B.C_ASS_CODE = C.C_PORT_CODE ");
		buf.append(" left join (select * from T_P_SV_SEC_BASE where c_sec_code like '%OTC' )D on d.c_sec_mkt_code = c.c_port_cls_code ");
		buf.append(" where  b.c_port_code  in (select c_port_code from t_P_AA_PORT_CLS) ");
		buf.append(" and a.c_sec_var_code in (select c_sec_var_code from T_P_SV_SEC_BASE where c_sec_var_code like 'JJ_%' or c_sec_var_code like 'LC_%') ");
		buf.append(" and A.c_sec_code like '%OTC' ");
		buf.append(" union all ");
		// Branch 3: unclassed portfolios with non-OTC securities, dropped when their first six
		// characters equal those of any OTC security code.
		buf.append(" select c_port_code,c_sec_code,c_dat_cls,c_port_cls_code,c_index_code,c_port_code_map,c_dv_map_type,d_begin,d_end from ( select B.c_port_code  as c_port_code , ");
		buf.append(" A.c_Sec_Code as c_sec_code, B.C_DAT_CLS as c_dat_cls,' ' as c_port_cls_code, ");
		buf.append(" case when B.C_DAT_CLS = 'CLS_HB' then 'MWFSY' else 'DWJZ' end as c_index_code, ' ' as c_port_code_map, ");
		buf.append(" 'MZRR' as c_dv_map_type, to_date('1900-01-01','yyyy-mm-dd') as d_begin, to_date('9998-12-31','yyyy-mm-dd') as d_end ");
		buf.append(" from  T_P_SV_SEC_BASE  A ");
		buf.append(" join t_p_ab_port B on B.C_ASS_CODE = A.C_SEC_MKT_CODE  ");
		buf.append(" where b.c_port_code not in (select c_port_code from t_P_AA_PORT_CLS) ");
		buf.append(" and a.c_sec_var_code in (select c_sec_var_code from T_P_SV_SEC_BASE where c_sec_var_code like 'JJ_%' or c_sec_var_code like 'LC_%') ");
		buf.append(" and a.c_sec_code not like '%OTC') e ");
		buf.append(" where  substr(e.c_sec_code,1,6) not in (select substr(c_sec_code,1,6) from T_P_SV_SEC_BASE where c_sec_code like '%OTC')");
		buf.append(" union all ");
		buf.append(" select c_port_code,c_sec_code,c_dat_cls,c_port_cls_code,c_index_code,c_port_code_map,c_dv_map_type,d_begin,d_end from ( ");
		buf.append(" select B.c_port_code  as c_port_code , A.c_Sec_Code as c_sec_code, B.C_DAT_CLS,  nvl(c.c_port_cls_code,' ') as c_port_cls_code, ");
		buf.append(" case when B.C_DAT_CLS = 'CLS_HB' then 'MWFSY' else 'DWJZ' end as c_index_code,");
		buf.append(" ' ' as c_port_code_map, 'MZRR' as c_dv_map_type,");
		buf.append(" to_date('1900-01-01','yyyy-mm-dd') as d_begin, to_date('9998-12-31','yyyy-mm-dd') as d_end ");
		buf.append(" from  T_P_SV_SEC_BASE  A ");
		// Branch 4 joins in the reverse direction from branch 2, with the security market code
		// matched to the class table's port code and the portfolio asset code to the class code,
		// and applies the same six-character exclusion.
		buf.append(" join t_p_aa_port_cls C on c.c_port_code = A.C_SEC_MKT_CODE");
		buf.append(" join t_p_ab_port B on B.C_ASS_CODE = C.C_PORT_CLS_CODE ");
		buf.append(" left join (select * from T_P_SV_SEC_BASE where c_sec_code like '%OTC' )D on d.c_sec_mkt_code = c.c_port_cls_code ");
		buf.append(" where  ");
		buf.append(" b.c_port_code  in (select c_port_code from t_P_AA_PORT_CLS) ");
		buf.append(" and a.c_sec_var_code in (select c_sec_var_code from T_P_SV_SEC_BASE where c_sec_var_code like 'JJ_%' or c_sec_var_code like 'LC_%') ");
		buf.append(" and A.c_sec_code not like '%OTC') f ");
		buf.append(" where  substr(f.c_sec_code,1,6) not in (select substr(c_sec_code,1,6) from T_P_SV_SEC_BASE where c_sec_code like '%OTC')) ");
		return buf.toString();
	}
    
}
