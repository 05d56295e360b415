/*
 * Produces the SQL text used by InvestReclassDao, taking table names from InvestReclassTableName.
 * One builder turns the optional request filters into an AND clause for the position fill. Another
 * reads the filled reclassification table with each position's remaining amount after that date's
 * checked conversions. The rest count rows, empty the reclassification table and delete conversion
 * records matched on their full key. Statements with placeholders must be bound in exactly the
 * order they appear.
 */
package com.brabelor.data.ac.investReclass.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class InvestReclassSqlBuilder implements SQLBuilder {
	
	/**
	 * 设置查询持仓数据的其他查询条件的sql
	 * @param paraNameList
	 * @param paraMap
	 * @return
	 */
	public String getPositionDataClauseSql(List<String> paraNameList, HashMap<String, Object> paraMap) {
		// Only three keys are recognised; the others are ignored. For ARRAY_C_SEC_CODE =
		// "600000,000001", quotes are doubled, each comma becomes ',' and the whole is wrapped in
		// quotes, giving " a.C_SEC_CODE IN ('600000','000001') AND ".
		String sql = "";
		StringBuffer buf = new StringBuffer();
		// The clause starts with AND so it can follow other conditions; each recognised key
		// appends its test plus a trailing AND, which the delLastSplitMark call below targets.
		buf.append("AND ");
		for(String fieldedName : paraNameList) {
			if(fieldedName.equals("ARRAY_C_SEC_CODE")) {
				// 单引号转义后再拼接，避免SQL注入
        		String secCodeSql = paraMap.get(fieldedName).toString().replace("'", "''").replace(",", "','");
        		secCodeSql = "'".concat(secCodeSql).concat("'");
        		buf.append(" a.C_SEC_CODE IN (").append(secCodeSql).append(")").append(" AND ");
				continue;
        	}
			if(fieldedName.equals("C_SEC_VAR_CODE")) {
				// Single-value filters use = with quotes doubled the same way; a null value
				// becomes the text null through String.valueOf.
				buf.append(" a.C_SEC_VAR_CODE = '").append(String.valueOf(paraMap.get(fieldedName)).replace("'", "''")).append("' AND ");
				continue;
			}
			if(fieldedName.equals("C_DV_INVEST_CLS")) {
				buf.append(" a.C_DV_INVEST_CLS = '").append(String.valueOf(paraMap.get(fieldedName)).replace("'", "''")).append("' AND ");
				continue;
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, "AND ");
		}
		sql = buf.toString();
		return sql;
	}
	
    /**
     * 查询符合条件的记录总数
     * @param paraNameList
     * @return String
     */
	@Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
    	return null;
    }
    
    /**
     * 查询符合条件的记录
     * @param paraNameList
     * @return
     * @throws Exception
     */
	@Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
    	return null;
    }
    
    /**
     * 查询符合条件的记录
     * @return
     * @throws Exception
     */
    public String getQueryConditionSql() throws Exception {
    	String retSql = "";
    	StringBuffer buf = new StringBuffer();
    	// Selects every reclassification row with no filter, ordered by security code; the count
    	// query wraps it.
    	buf.append(" SELECT a.* FROM ").append(InvestReclassTableName.reclass.toString()).append(" a ");
    	buf.append(" ORDER BY a.C_SEC_CODE ");
    	retSql = buf.toString();
    	return retSql;
    }
    
    /**
     * 查询符合条件的记录及剩余持仓字段N_AMOUNT_REMAIN
     * @return
     * @throws Exception
     */
    public String getQueryConditionSumSql() throws Exception {
    	// SUMM joins each filled row to the bound date's conversion records on nine columns, sums
    	// the amounts per position key without the target class, and the outer left join attaches
    	// that total to every row of the position. For example, conversions of 200 and 150 to two
    	// classes leave 650 of a 1000 holding on both rows.
    	String retSql = "";
    	StringBuffer buf = new StringBuffer();
    	// Remaining = holding − total converted amount for the same position key; a missing sum
    	// counts as zero.
    	buf.append(" SELECT RECLS.*, RECLS.N_AMOUNT - COALESCE(SUMM.N_TD_AMOUNT_SUM, 0) AS N_AMOUNT_REMAIN ");
    	buf.append(" FROM ").append(InvestReclassTableName.reclass.toString()).append(" RECLS ");
    	buf.append(" LEFT JOIN").append(" (SELECT A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, ");
    	buf.append("            A.C_DC_CODE, A.C_MKT_CODE, A.C_DTA_CODE, ");
    	buf.append("            A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS, SUM(SE.N_TD_AMOUNT) AS N_TD_AMOUNT_SUM,A.C_DV_TYPE_SUB ");
    	buf.append("            FROM ").append(InvestReclassTableName.reclass.toString()).append(" A ");
    	buf.append("            LEFT JOIN").append(" (SELECT * FROM ").append(InvestReclassTableName.zqzh.toString()).append(" ");
    	buf.append("                       WHERE C_DV_TYPE_SUB IN ('ZQZH_TZCFL','ZQZH_CFL') ");
    	// The only placeholder: the conversion trade date, bound by the DAO at index 1.
    	buf.append("                       AND D_TRADE = ? AND N_CHECK_STATE = 1) SE ");
    	buf.append("            ON SE.C_PORT_CODE = A.C_PORT_CODE ");
    	buf.append("            AND SE.C_SEC_CODE = A.C_SEC_CODE ");
    	buf.append("            AND SE.C_SEC_VAR_CODE = A.C_SEC_VAR_CODE ");
    	buf.append("            AND SE.C_MKT_CODE = A.C_MKT_CODE ");
    	buf.append("            AND SE.C_DTA_CODE = A.C_DTA_CODE ");
    	buf.append("            AND SE.C_DV_ISSUE_MODE = A.C_DV_ISSUE_MODE ");
    	buf.append("            AND SE.C_DV_INVEST_CLS = A.C_DV_INVEST_CLS ");
    	buf.append("            AND SE.C_DV_INVEST_CLS_I = A.C_DV_INVEST_CLS_I ");
    	buf.append("            AND SE.C_DV_TYPE_SUB = A.C_DV_TYPE_SUB ");
    	buf.append("            GROUP BY A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, ");
    	buf.append("            A.C_DC_CODE, A.C_MKT_CODE, A.C_DTA_CODE,  ");
    	buf.append("            A.C_DV_ISSUE_MODE, A.C_DV_INVEST_CLS,A.C_DV_TYPE_SUB)").append(" SUMM ");
    	buf.append(" ON RECLS.C_PORT_CODE = SUMM.C_PORT_CODE ");
    	buf.append(" AND RECLS.C_SEC_CODE = SUMM.C_SEC_CODE ");
    	buf.append(" AND RECLS.C_SEC_VAR_CODE = SUMM.C_SEC_VAR_CODE ");
    	buf.append(" AND RECLS.C_MKT_CODE = SUMM.C_MKT_CODE ");
    	buf.append(" AND RECLS.C_DTA_CODE = SUMM.C_DTA_CODE ");
    	buf.append(" AND RECLS.C_DV_ISSUE_MODE = SUMM.C_DV_ISSUE_MODE ");
    	buf.append(" AND RECLS.C_DV_INVEST_CLS = SUMM.C_DV_INVEST_CLS ");
    	buf.append(" AND RECLS.C_DV_TYPE_SUB = SUMM.C_DV_TYPE_SUB ");
    	// A fixed order by portfolio and security keeps the pages consistent when the DAO wraps
    	// this query in paging SQL.
    	buf.append(" ORDER BY RECLS.C_PORT_CODE, RECLS.C_SEC_CODE ");
    	retSql = buf.toString();
    	return retSql;
    }
    
    /**
     * 查询符合条件的记录总数
     * @return
     * @throws Exception
     */
    public String getQueryConditionCountSql() throws Exception {
    	String retSql = "";
    	StringBuffer buf = new StringBuffer();
    	// The wrapped select has no filter and no placeholders, so this counts every row in the
    	// reclassification table.
    	buf.append("SELECT COUNT(*) AS CNT FROM(").append(getQueryConditionSql()).append(")");
    	retSql = buf.toString();
    	return retSql;
    }
    
    /**
     * 删除持仓数据
     * @return
     * @throws Exception
     */
    public String getDeletePositionDataSql() throws Exception {
    	String retSql = "";
    	StringBuffer buf = new StringBuffer();
    	// No WHERE clause: every row is removed, which the DAO does before each fill.
    	buf.append(" DELETE FROM ").append(InvestReclassTableName.reclass.toString()).append(" a ");
    	retSql = buf.toString();
    	return retSql;
    }
    
    /**
     * 删除【证券转换业务】中业务类型为“投资重分类_IFRS9”且转出转入信息一致的流水
     * @return
     * @throws Exception
     */
    public String getDeleteZqzhDataSql() throws Exception {
    	String retSql = "";
    	StringBuffer buf = new StringBuffer();
    	// Ten placeholders, bound in this order by deleteZqzhData; only rows that also carry the
    	// fixed C_DATA_IDF value 'Z' are deleted.
    	buf.append(" DELETE FROM ").append(InvestReclassTableName.zqzh.toString()).append(" A ");
    	buf.append(" WHERE A.C_DV_TYPE_SUB = ? ");
        buf.append(" AND A.C_DATA_IDF = 'Z' ");
        buf.append(" AND A.C_PORT_CODE = ? ");
        buf.append(" AND A.D_TRADE = ? ");
        buf.append(" AND A.C_SEC_CODE = ? ");
        buf.append(" AND A.C_SEC_VAR_CODE = ? ");
        buf.append(" AND A.C_MKT_CODE = ? ");
        buf.append(" AND A.C_DTA_CODE = ? ");
        buf.append(" AND A.C_DV_ISSUE_MODE = ? ");
        buf.append(" AND A.C_DV_INVEST_CLS = ? ");
        buf.append(" AND A.C_DV_INVEST_CLS_I = ? ");
        retSql = buf.toString();
        return retSql;
    }
    
    /**
     * Builds a WHERE fragment from parameter names: first SqlUtil's check-state clause, then one
     * placeholder test per recognised key. Dates are expected as yyyy-MM-dd strings, and the
     * portfolio list is bound as one collection read through TABLE(?).
     */
    private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
    	// 审核状态和复核状态的组合获得对应的sql
    	buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
    	for(String fieldedName : paraNameList) {
    		if(fieldedName.equals("ARRAY_C_PORT_CODE")) {
    			buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
    		} else if(fieldedName.equals("D_IN_BEGIN")) {
    			buf.append(" a.D_TRADE_I >= to_date(?,'yyyy-MM-dd') AND ");
    		} else if(fieldedName.equals("D_IN_END")) {
    			buf.append(" a.D_TRADE_I <= to_date(?,'yyyy-MM-dd') AND ");
    		} else if(fieldedName.equals("D_OUT_BEGIN")) {
    			buf.append(" a.D_TRADE_O >= to_date(?,'yyyy-MM-dd') AND ");
    		} else if(fieldedName.equals("D_OUT_END")) {
    			buf.append(" a.D_TRADE_O <= to_date(?,'yyyy-MM-dd') AND ");
    		}
    	}
    	if (buf.length() > 0) {
    		StringUtil.delLastSplitMark(buf, " AND ");
		}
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

}
