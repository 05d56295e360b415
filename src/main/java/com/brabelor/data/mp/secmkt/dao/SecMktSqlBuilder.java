/*
 * Builds Oracle SQL for the market-quote table T_D_MP_SEC_MKT. Column names come from
 * SecMktColumnName, and table and log names come from SecMktTableName.userInfo through the
 * resolver. The list and count queries build their WHERE text with the same setWhereSql call on
 * the same paraNameList, so both produce the same conditions in the same order. The remaining
 * public methods return fixed statements whose ? placeholders callers bind positionally.
 */
package com.brabelor.data.mp.secmkt.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * SecMktSqlBuilder生成Sql的类
 */
public class SecMktSqlBuilder implements SQLBuilder {

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}
	
	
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

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf expects the enum constant name, such as "n_PRICE_NEW", not the column text
		// "N_PRICE_NEW"; a name with no matching constant throws IllegalArgumentException.
		return dbNameResolver.getColumnName(SecMktColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// Passes userInfo to getLogTableName, so the resolver derives this name from the main
		// table key.
		return dbNameResolver.getLogTableName(SecMktTableName.userInfo);

	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(SecMktTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {

		return dbNameResolver.getLogSequenceName(SecMktTableName.userInfo);

	}
	
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
	   
		StringBuffer valueFieldbuf = new StringBuffer();
		// The conditions are built in a separate buffer so that WHERE is added only when they are
		// non-empty. Each recognised name adds one ? in list order; unrecognised names add
		// nothing.
		setWhereSql(valueFieldbuf, paraNameList);
		// The joined alias b (T_P_SV_SEC_BASE) exists only so that the C_MKT_CODE,
		// ARRAY_C_MKT_CODE and C_DV_MKT_TYPE conditions can filter on b.
		buf.append(" select a.* from T_D_MP_SEC_MKT a ");
		buf.append(" left join (select bb.C_MKT_CODE, bb.C_SEC_CODE, c.c_dv_mkt_type as c_dv_mkt_type")
		   .append(" from T_P_SV_SEC_BASE bb")
		   .append(" left join (select c_mkt_code, C_DV_MKT_TYPE from T_P_BI_MKT")
		   .append(" where N_CHECK_STATE = 1) c on bb.c_mkt_code = c.c_mkt_code")
		   .append(" where bb.N_CHECK_STATE = 1) b on a.C_SEC_CODE = b.C_SEC_CODE");
		// If no condition was produced, the WHERE keyword is left out and every joined row is
		// returned.
		if (valueFieldbuf.length() > 0) {
			buf.append(" WHERE ").append(valueFieldbuf);
		}
		// C_IDEN is the key column (see SecMktColumnName.id), so sorting on it last gives a fixed
		// row order within each check state.
		buf.append(" order by a.N_CHECK_STATE , a.C_IDEN ");
		retSql = buf.toString();
		
		return retSql;
	}
	
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
	   
		StringBuffer valueFieldbuf = new StringBuffer();
		setWhereSql(valueFieldbuf, paraNameList);
		// No ORDER BY here, because sorting does not change a count.
		buf.append(" select count(*) as CNT from T_D_MP_SEC_MKT a ");
		// This join shape matches the list query, and the count must match its rows; both
		// stay one row per a when b has at most one row per C_SEC_CODE.
		buf.append(" left join (select b.C_MKT_CODE, b.C_SEC_CODE, c.c_dv_mkt_type as c_dv_mkt_type ")
		   .append(" from T_P_SV_SEC_BASE b")
		   .append(" left join (select c_mkt_code, C_DV_MKT_TYPE ")
		   .append(" from T_P_BI_MKT")
		   .append(" where N_CHECK_STATE = 1) c on b.c_mkt_code = c.c_mkt_code")
		   .append(" where b.N_CHECK_STATE = 1) b on a.C_SEC_CODE = b.C_SEC_CODE");
		if (valueFieldbuf.length() > 0) {
			buf.append(" WHERE ").append(valueFieldbuf);
		}
		retSql = buf.toString();
		
		return retSql;
	}

	/**
	 * 前端查询条件sql
	 * @param valueFieldbuf
	 * @param paraNameList
	 */
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		// The check-state clause comes first and uses alias a, so it tests the quote rows, not the
		// joined base rows.
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		// Names match with case-sensitive equals. For example, ["C_SEC_CODE","D_BEGIN"] yields
		// a.C_SEC_CODE = ? followed by the D_MKT lower bound, in that order. ARRAY_ names bind one
		// collection that TABLE(?) turns into rows.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("C_MKT_CLS")) {
				valueFieldbuf.append(" a.C_MKT_CLS = ?  AND "); 
			
			} else if (fieldedName.equals("ARRAY_C_MKT_CLS")) {
				valueFieldbuf.append(" a.C_MKT_CLS IN (SELECT * FROM TABLE(?)) AND ");
				
			} else if (fieldedName.equals("ARRAY_C_MKT_CODE")) {
				// b comes from a left join. When no active base row exists for the security,
				// b.C_MKT_CODE is null and the comparison excludes that quote.
				valueFieldbuf.append(" b.C_MKT_CODE IN (SELECT * FROM TABLE(?)) AND ");
				
			} else if (fieldedName.equals("C_MKT_CODE")) {
				valueFieldbuf.append(" b.C_MKT_CODE  = ?  AND "); 
			} else if (fieldedName.equals("D_BEGIN")) {
				// D_BEGIN and D_END are inclusive bounds, bound as text in yyyy-MM-dd form.
				valueFieldbuf.append("a.D_MKT >= TO_DATE(?,'yyyy-MM-dd') AND ");
			} else if (fieldedName.equals("D_END")) {
				valueFieldbuf.append("a.D_MKT <= TO_DATE(?,'yyyy-MM-dd') AND ");
				
			} else if (fieldedName.equals("C_SEC_CODE")) {
				valueFieldbuf.append(" a.C_SEC_CODE = ? AND ");
				
			} else if (fieldedName.equals("ARRAY_C_SEC_CODE")) {
				valueFieldbuf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
				
			} else if (fieldedName.equals("C_DV_MKT_TYPE")){ 
				// C_DV_MKT_TYPE is read from the joined alias b, which selects c_dv_mkt_type in
				// both the list and count queries.
				valueFieldbuf.append(" b.C_DV_MKT_TYPE = ?  AND "); 
			} else if (fieldedName.equals("C_DEL_TIME_START")) {
				// C_DEL_TIME is compared with the bound value directly, without any TO_DATE
				// conversion.
				valueFieldbuf.append("a.C_DEL_TIME >= ? AND ");		
			} else if (fieldedName.equals("C_DEL_TIME_END")) {
				valueFieldbuf.append("a.C_DEL_TIME <= ? AND ");
				
			}else if (fieldedName.equals("ARRAY_C_HQZT_CODE")) {
				valueFieldbuf.append(" a.C_HQZT_CODE IN (SELECT * FROM TABLE(?)) AND ");
				
			}else if (fieldedName.equals("C_PORT_CODE")) {//单个投资组合代码
				valueFieldbuf.append("a.C_PORT_CODE = ?  AND ");
				
			}else if (fieldedName.equals("ARRAY_C_PORT_CODE")) {//多个投资组合代码
				valueFieldbuf.append("a.C_PORT_CODE IN (SELECT * FROM TABLE(?))  AND ");
				
			}else if (fieldedName.equals("ARRAY_C_DV_PLAT")) {// 行情平台
				valueFieldbuf.append(" a.C_DV_PLAT IN (SELECT * FROM TABLE(?)) AND ");
				
			}
		}
		// Every clause ends in " AND ", and delLastSplitMark is applied to that trailing mark once
		// the loop ends.
		if (valueFieldbuf.length() > 0) {
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}
	}

	/**
	 * Pairs active port-security rows that have a blank C_PORT_CODE_MAP with asset-summary rows
	 * for one portfolio and date. The two ? bind the portfolio code and then the date. Only rows
	 * whose date has a LOCK eConfirm record for that portfolio qualify.
	 */
	public String getSecMpMapSql(){
		StringBuffer buf=new StringBuffer();
		buf.append(" SELECT ");
		buf.append("PS.*,");
		// For key code ZCJZ, DECODE returns N_PORT_MV as N_PRICE_CLOSE; for DWJZ and MWFSY it
		// returns the C_KM_NAME text in that column.
		buf.append(" DECODE(FA.C_KEY_CODE,'ZCJZ',FA.N_PORT_MV,FA.C_KM_NAME) AS N_PRICE_CLOSE,fa.D_ASTSTAT FROM T_P_AB_PORT_SEC PS ");
	    //关联资产汇总表
	    buf.append(" JOIN (SELECT A.C_PORT_CODE,A.C_KM_NAME,");
	    //取科目代码中第一个下划线之后的部分
	    buf.append(" CASE WHEN INSTR(c_km_code,'_',1) = 0 THEN ")
	    .append(" ' ' ELSE SUBSTR(C_KM_CODE, INSTR(C_KM_CODE, '_', 1)+1) END AS c_km_code,a.c_key_code,a.d_aststat, A.N_PORT_MV");
	    buf.append(" FROM T_R_FR_ASTSTAT A JOIN T_E_CONFIRM B");
	    buf.append("  ON A.C_PORT_CODE = B.C_PORT_CODE AND A.D_ASTSTAT = B.D_BIZ_DATE");
	    buf.append(" AND B.C_EXECUTE = 'LOCK' AND B.C_BIZ_CLS = 'eConfirm' ");
	    buf.append(" AND A.C_KEY_CODE IN ('DWJZ', 'MWFSY','ZCJZ')");
	    buf.append("  AND A.C_PORT_CODE = ?");
	    buf.append(" AND A.D_ASTSTAT = ? ) FA");
	    buf.append(" ON PS.C_PORT_CODE = FA.C_PORT_CODE ");
	    // The derived code keeps the text after the first underscore, so 'AB_CD' yields 'CD'. A
	    // code with no underscore becomes a single space, which matches a null C_PORT_CLS_CODE
	    // through NVL.
	    buf.append(" AND NVL(PS.C_PORT_CLS_CODE,' ') = fa.c_km_code ");//科目代码
	    buf.append(" AND ps.c_index_code = fa.c_key_code ");//关键要素
	    buf.append(" AND PS.n_check_state = 1 ");
	    buf.append(" AND TRIM(PS.C_PORT_CODE_MAP) IS NULL ");//为空匹配
		return buf.toString();
	}

	/**
	 * Binds security code, date and market class in that order, and deletes only rows whose
	 * C_DATA_IDF is 'Z'.
	 */
	public String getDeleteSql() {
		StringBuffer buf = new StringBuffer();
		buf.append(" DELETE FROM t_d_mp_sec_mkt WHERE C_SEC_CODE = ? AND D_MKT= ? AND C_MKT_CLS = ? ");
		buf.append(" AND C_DATA_IDF = 'Z'");
		return buf.toString();
	}

	/**
	 * Binds portfolio code then date, and returns each security with an OU quote once, skipping
	 * rows flagged 'Z'.
	 */
	public String getQuerySGSql() {
		StringBuffer buf = new StringBuffer();
		buf.append(" select DISTINCT PS.C_SEC_CODE FROM t_d_mp_sec_mkt MP,T_P_AB_PORT_SEC PS WHERE MP.C_SEC_CODE=PS.C_SEC_CODE and  PS.C_PORT_CODE = ? AND MP.D_MKT= ? AND MP.C_MKT_CLS = 'OU' ");
		buf.append(" AND MP.C_DATA_IDF != 'Z'");
		return buf.toString();
	}

	/*
	 * 查询行情日期对应已生成报表的关联用户代码
	 */
	public String getQueryUserSql() {
		// UNION ALL merges the two relation tables and DISTINCT removes repeats, so a user linked
		// through both is returned once. Binds security code then date.
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT DISTINCT C_USER_CODE FROM ( ");
		buf.append(" SELECT C_PORT_CODE,C_USER_CODE FROM T_S_USER_RELA WHERE N_CHECK_STATE = 1 ");
		buf.append(" UNION ALL ");
		buf.append(" SELECT C_PORT_CODE,C_USER_CODE FROM T_S_BAIL WHERE N_CHECK_STATE = 1 ) A ");
		buf.append(" WHERE C_USER_CODE IN (SELECT C_USER_CODE FROM T_S_USER) ");
		buf.append(" AND EXISTS (SELECT '1' FROM T_R_FR_ASTSTAT B ");
		buf.append(" WHERE C_SEC_CODE = ? AND D_ASTSTAT = ? AND C_DAI_CODE = 'ZQTZ_CB' AND A.C_PORT_CODE = B.C_PORT_CODE) ");
		return buf.toString();
	}
	
	/**
	 * Binds security code, date and platform, and removes only OU-class rows flagged 'H'.
	 */
	public String getdeleteSecMpSql() {
		StringBuffer buf = new StringBuffer();
		buf.append(" DELETE FROM t_d_mp_sec_mkt WHERE C_SEC_CODE = ? AND D_MKT= ? AND C_DV_PLAT = ? AND C_MKT_CLS = 'OU' ");
		buf.append(" AND C_DATA_IDF = 'H' ");
		return buf.toString();
	}
	
}
