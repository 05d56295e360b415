/*
 * Produces SQL text for the cost-book table T_R_FR_COST_BOOK in the same way as
 * CostBookDetailSqlBuilder. DBNameResolver supplies names for the framework methods, and
 * setWhereSql feeds both the list and count queries. The public get...sql methods return fixed
 * statements with positional placeholders, each keyed on portfolio code and book date.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class CostBookSqlBuilder implements SQLBuilder {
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
        return dbNameResolver.getTableName(CostBookTableName.tableName);
    }
    
    @Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Enum valueOf throws IllegalArgumentException for a property name with no
		// CostBookColumnName constant.
		return dbNameResolver.getColumnName(CostBookColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CostBookTableName.logtabName);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(CostBookTableName.tableName);
	}
	
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String querySql = "";
		StringBuffer buf =  new StringBuffer();
        StringBuffer fieldValueBuf = new StringBuffer();
        try {
        	buf.append("SELECT * FROM T_R_FR_COST_BOOK A ");
        	setWhereSql(fieldValueBuf, paraNameList);
        	if (fieldValueBuf.length() > 0) {
        		buf.append(" WHERE ").append(fieldValueBuf);
			}
        	// Sorted by portfolio and then by date only, with no secondary key.
        	buf.append(" ORDER BY C_PORT_CODE ASC, D_BOOK_DATE ASC");
        	querySql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(buf);
        }
        return querySql;
	}
	
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String queryCountSql = "";
		StringBuffer buf =  new StringBuffer();
        StringBuffer fieldValueBuf = new StringBuffer();
        try {
        	buf.append("SELECT COUNT(*) AS CNT FROM T_R_FR_COST_BOOK A ");
        	setWhereSql(fieldValueBuf, paraNameList);
        	if (fieldValueBuf.length() > 0) {
        		buf.append(" WHERE ").append(fieldValueBuf);
			}
        	queryCountSql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(buf);
        }
        return queryCountSql;
	}
	
	/**
	 * Follows the same scheme as the detail builder: predicates follow list order, names match
	 * ignoring case and unknown names add nothing. Only five names are recognised here.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String fieldedName : paraNameList) { 
			// This builder recognises ARRAY_PORT_CODE, where CostBookDetailSqlBuilder recognises
			// ARRAY_C_PORT_CODE; TABLE() expands the one collection parameter so several portfolio
			// codes match.
			if (fieldedName.equalsIgnoreCase("ARRAY_PORT_CODE")) {
				valueFieldbuf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("D_BEGIN")) {
				valueFieldbuf.append("  a.D_BOOK_DATE >= to_date(?,'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_END")) {
				valueFieldbuf.append(" a.D_BOOK_DATE <= to_date(?,'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("C_SEC_CODE")) {
				valueFieldbuf.append("a.C_SEC_CODE = ? AND ");
			}else if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				valueFieldbuf.append("  a.C_PORT_CODE =? AND ");
			}
		}
		
        if (valueFieldbuf.length() > 0) {
            StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
        }
	}
	
	/**
	 * 根据投资组合代码和成本核算日期删除指定的成本核算数:<br/>
	 * 删除指定投资组合代码，成本核算日期的成本核算数
	 * @return
	 */
	public String getDeleteCostBooksql(){
		StringBuffer buf =  new StringBuffer();
		// Removes every book row for the portfolio and date, with no C_DATA_IDF filter, unlike the
		// detail delete. Binds portfolio code, then date.
		buf.append("DELETE FROM ").append(CostBookTableName.tableName).append(" A WHERE A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ?");
		String sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * 查询指定投资组合代码在指定日期之前最近一个成本核算日期
	 * @return
	 */
	public String getLastBookDateSql(){
		StringBuffer buf =  new StringBuffer();
		// The strict < leaves out the given date itself. MAX returns one row whose D_BOOK_DATE is
		// null when no earlier date exists, so a caller gets a null value rather than an empty
		// result.
		buf.append("SELECT MAX(D_BOOK_DATE) AS D_BOOK_DATE FROM ").append(CostBookTableName.tableName).append(" A WHERE A.C_PORT_CODE = ? AND A.D_BOOK_DATE < ? ");
		String sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * 查询指定投资组合代码、核算日期且余额不为0的T_R_FR_COST_BOOK记录
	 * @return
	 */
	public String getBookSql(){
		StringBuffer buf =  new StringBuffer();
		// Keeps a row if any of the quantity, cost or valuation balance is nonzero, so positions
		// with all three at zero are left out. Binds portfolio code, then date.
		buf.append("SELECT * FROM ").append(CostBookTableName.tableName).append(" A WHERE A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ?")
		.append(" AND (A.N_AMOUNT_BAL <> 0 OR A.N_COST_BAL <> 0 ").append("OR N_IV_BAL <> 0)");
		String sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
}
