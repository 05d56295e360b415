/*
 * Builds SQL text for querying T_D_AC_TRADE_HJZJ, limited to rows whose C_TD_TYPE is 'HJZJ', and
 * resolves table and column names through a DBNameResolver. The private buildWhereSql turns a list
 * of parameter names into filter clauses with ? placeholders. Both list-based queries share it, so
 * callers must bind values in the order of the names. Rows form a two-level tree through
 * C_IDEN_SUB, with '[root]' marking a parent. One query finds matching parents, the String-based
 * queries expand such a result into parents plus children, and the count methods wrap a query in
 * COUNT(*).
 */
package com.brabelor.data.ac.hjzj.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class HjzjSqlBuilder implements SQLBuilder {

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

    @Override
    public String getColumnNameByProperty(DBNameResolver dbnameresolver, String propertyName) {
        return dbnameresolver.getColumnName(HjzjColumnName.valueOf(propertyName));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbnameresolver) {
        return dbnameresolver.getTableName(HjzjTableName.recycle);
    }

    @Override
    public String getTableName(DBNameResolver dbnameresolver) {
        return dbnameresolver.getTableName(HjzjTableName.hjzj);
    }
    
	
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String queryCountSql = "";
		StringBuffer buf = new StringBuffer();
		try {
			// The inner query keeps its ? placeholders, so the count query takes the same bound
			// values in the same order.
			buf.append("select COUNT(*) AS CNT from (").append(getQueryConditionSql(paraNameList)).append(")");
			queryCountSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			// toString has already copied the buffer's contents, so clearing it here does not
			// alter the returned string.
			StringUtil.clearStringBuffer(buf);
		}
		return queryCountSql;
	}
	
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		//条件语句
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			//select语句
			sqlBuffer
					.append(" SELECT DEP.C_IDEN FROM T_D_AC_TRADE_HJZJ DEP  WHERE EXISTS ( ");
			sqlBuffer
					.append(" SELECT A.C_IDEN FROM T_D_AC_TRADE_HJZJ A  WHERE C_TD_TYPE = 'HJZJ' ");
			//select where 语句
			buildWhereSql(valueFieldbuf, paraNameList);
	
			//合并select，where语句
			if (valueFieldbuf.length() > 0) {
				sqlBuffer.append(" AND ").append(valueFieldbuf);
			}
			// Inside EXISTS, the unqualified columns and the lower-case a. clauses from
			// buildWhereSql resolve to inner alias A, since Oracle aliases ignore case. This
			// correlation admits DEP when A is DEP itself or one of DEP's children.
			sqlBuffer.append(" AND (DEP.C_IDEN = A.C_IDEN OR A.C_IDEN_SUB = DEP.C_IDEN)) ");
			//追加排序条件
			sqlBuffer.append(" AND DEP.C_IDEN_SUB = '[root]' ORDER BY DEP.N_CHECK_STATE, DEP.C_UPDATE_TIME ");
	
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}
	
	public String getTreeViewQuerySql(List<String> paraNameList) throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		//条件语句
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			//select语句
			sqlBuffer
					.append("select a.*,a.C_IDEN as nodeCode,a.C_IDEN_SUB as fParaentCode,1 as N_LEVEL from T_D_AC_TRADE_HJZJ a  WHERE C_TD_TYPE = 'HJZJ'");
			//select where 语句
			buildWhereSql(valueFieldbuf, paraNameList);
	
			//合并select，where语句
			if (valueFieldbuf.length() > 0) {
				sqlBuffer.append(" AND ").append(valueFieldbuf);
			}
			//追加排序条件
			sqlBuffer.append(" order by a.N_CHECK_STATE,a.C_UPDATE_TIME ");
			
	
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}
	
	/**
	 * 根据查询参数，拼接where语句
	 * @param buf
	 * @param paraNameList 
	 */
	private void buildWhereSql(StringBuffer buf, List<String> paraNameList) {
		// The check-state clause for alias a comes first. Each recognised name then adds one
		// clause ending in " AND " and one placeholder, and unknown names add nothing. For
		// ["D_TRADE_START", "C_DT_CODE"] the first bound value must be a yyyy-MM-dd date string
		// and the second a C_DT_CODE value.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				// The placeholder is read through TABLE(?), so it must be bound to a collection of
				// C_PORT_CODE values rather than one string.
				buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");					
			}else if (fieldedName.equals("D_DUE_FIRST")) {
				buf.append(" a.D_END >= to_date(?,'yyyy-MM-dd') AND ");					
			}else if (fieldedName.equals("D_DUE_END")) {
				buf.append(" a.D_END <= to_date(?,'yyyy-MM-dd') AND ");					
			}else if (fieldedName.equals("D_TRADE_START")) {
				buf.append(" a.D_BEGIN >= to_date(?,'yyyy-MM-dd') AND ");					
			}else if (fieldedName.equals("D_TRADE_END")) {
				buf.append(" a.D_BEGIN <= to_date(?,'yyyy-MM-dd') AND ");					
			}else if (fieldedName.equals("C_DT_CODE")) {
				buf.append(" a.C_DT_CODE = ? AND ");					
			}
		}
		// When nothing was appended, the buffer stays empty and callers add no extra AND.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
	
	public String getQueryConditionSql(String mainDataSql) throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			// mainDataSql must return a C_IDEN column, such as the parent ids from
			// getQueryConditionSql(List). Each id then pulls in its own row plus all of its child
			// rows.
			sqlBuffer.append(" WITH mainData AS (").append(mainDataSql).append(")");
			// Oracle date subtraction yields days, so a row ending 7 days after it begins gets
			// N_LEASE_DAYS of 7.
			sqlBuffer.append(" select a.*, D_END - D_BEGIN as N_LEASE_DAYS from mainData,T_D_AC_TRADE_HJZJ a where a.C_TD_TYPE = 'HJZJ' and (mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB)");
			sqlBuffer
				.append(" ORDER BY A.N_CHECK_STATE ASC, A.ROWID ASC ");
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return querySql;
	}
	
	/**
	 * Same expansion as the String-based getQueryConditionSql, but without N_LEASE_DAYS or any
	 * ordering.
	 */
	public String getQueryConditionSQLForUnaudit(String mainDataSql) {
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" WITH mainData AS (").append(mainDataSql).append(")");
		// Keeps only rows with n_check_state = 0, and filters on T_D_AC_TRADE_HJZJ with type
		// 'HJZJ'.
		sqlBuff.append(" select a.* from mainData,T_D_AC_TRADE_HJZJ a where a.C_TD_TYPE = 'HJZJ' and (mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB) and a.n_check_state = 0");
        return sqlBuff.toString();
	}

	/**
	 * Wraps any query text, for example the output of getQueryConditionSQLForUnaudit, and its
	 * placeholders pass through unchanged.
	 */
	public String getQueryConditionCountForUnaudit(String sql) {
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" select count(*) as cnt from  (");
		sqlBuff.append(sql);
		sqlBuff.append(" )");
		return sqlBuff.toString();
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

}
