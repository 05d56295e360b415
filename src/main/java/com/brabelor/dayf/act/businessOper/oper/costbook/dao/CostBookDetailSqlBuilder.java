/*
 * Produces SQL text for the cost-book detail table T_R_FR_COST_BOOK_DTL. The framework-facing
 * methods resolve table, column and log-sequence names through a DBNameResolver and build filtered
 * list and count queries. The public get...sql methods return fixed statements whose ?
 * placeholders the caller binds by position. Both query builders share setWhereSql, so a filter
 * name added there changes list and count alike. Details link to a cost-book row through
 * C_IDEN_RELA = T_R_FR_COST_BOOK.C_IDEN: getSaveBooksql and getUpdateNonAutoDetailSql set that
 * link, and getUpdateBooksql folds linked details back into the book totals.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class CostBookDetailSqlBuilder implements SQLBuilder {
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
        return dbNameResolver.getTableName(CostBookDetailTableName.tableName);
    }
    
    @Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Enum valueOf is case-sensitive and throws IllegalArgumentException for a name with no
		// CostBookDetailColumnName constant, so the exact constant name must be passed.
		return dbNameResolver.getColumnName(CostBookDetailColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CostBookDetailTableName.logtabName);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// The log sequence is resolved from the main table constant, not from logtabName.
		return dbNameResolver.getLogSequenceName(CostBookDetailTableName.tableName);
	}
	
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String querySql = "";
		StringBuffer buf =  new StringBuffer();
        StringBuffer fieldValueBuf = new StringBuffer();
        try {
        	// The fixed table name is written directly here rather than going through
        	// DBNameResolver as getTableName does.
        	buf.append("SELECT * FROM T_R_FR_COST_BOOK_DTL A ");
        	setWhereSql(fieldValueBuf, paraNameList);
        	// When setWhereSql produced nothing, WHERE is left out and the query selects all rows.
        	if (fieldValueBuf.length() > 0) {
        		buf.append("WHERE ").append(fieldValueBuf);
			}
        	buf.append(" ORDER BY C_PORT_CODE ASC, D_BOOK_DATE ASC, C_DV_FUND_WAY ASC");
        	// The string is captured before the finally block clears buf.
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
        	// Uses the same setWhereSql as getQueryConditionSql, so for one parameter list both
        	// queries take the same parameters in the same order; the result is a single CNT row,
        	// so no ORDER BY is added.
        	buf.append("SELECT COUNT(*) AS CNT FROM T_R_FR_COST_BOOK_DTL A ");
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
	 * Appends the SqlUtil check-state clause, then one predicate per recognised name in list
	 * order, so the caller must bind values in that order. Matching ignores case, unknown names
	 * add nothing and a repeated name adds its predicate again. Example: ["D_BEGIN", "C_SEC_CODE"]
	 * appends a.D_BOOK_DATE >= to_date(?,'yyyy-MM-dd') AND a.C_SEC_CODE = ? AND, bound as a date
	 * string and then a security code.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String fieldedName : paraNameList) { 
			if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				// ARRAY_C_PORT_CODE binds one collection parameter that Oracle's TABLE() expands
				// into rows, so several portfolio codes can match.
				valueFieldbuf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equalsIgnoreCase("D_BEGIN")) {
				// Dates are bound as strings parsed with the 'yyyy-MM-dd' mask, and D_BEGIN and
				// D_END are both inclusive bounds.
				valueFieldbuf.append("  a.D_BOOK_DATE >= to_date(?,'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("D_END")) {
				valueFieldbuf.append(" a.D_BOOK_DATE <= to_date(?,'yyyy-MM-dd') AND ");
			} else if (fieldedName.equalsIgnoreCase("C_SEC_CODE")) {
				valueFieldbuf.append("a.C_SEC_CODE = ? AND ");
			}else if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
				valueFieldbuf.append("  a.C_PORT_CODE =? AND ");
			}else if (fieldedName.equalsIgnoreCase("C_SEC_VAR_CODE")) {
				valueFieldbuf.append("a.C_SEC_VAR_CODE = ? AND ");
			}else if (fieldedName.equalsIgnoreCase("C_IDEN_RELA")) {
				valueFieldbuf.append("  a.C_IDEN_RELA =? AND ");
			}
		}
		
        // Each fragment ends with " AND ", so the buffer ends with that separator when it is
        // passed to delLastSplitMark.
        if (valueFieldbuf.length() > 0) {
            StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
        }
	}
	
	/**
	 * 根据投资组合代码和成本核算日期删除指定的明细数:<br/>
	 * 删除指定投资组合代码，成本核算日，成本核算依据为自动计算的成本核算明细数
	 * @return
	 */
	public String getDeleteCostBooksql(){
		StringBuffer buf =  new StringBuffer();
		// Binds portfolio code, then book date. The enum constant is concatenated, so its toString
		// supplies the physical table name. Only rows with C_DATA_IDF 'Z' are removed, so rows
		// marked 'H' or 'Z_H' stay.
		buf.append("DELETE FROM ").append(CostBookDetailTableName.tableName).append(" A WHERE A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ? AND A.C_DATA_IDF = 'Z' ");
		String sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * 生成成本核算明细数语句
	 * @return
	 */
	public String getSaveBooksql(){
		StringBuffer buf =  new StringBuffer();
		String sql = buf.toString();
		// Copies the classification columns from each T_R_FR_COST_BOOK row that matches the eight
		// WHERE values and stores that row's C_IDEN as C_IDEN_RELA. If no row matches, nothing is
		// inserted; if several match, one detail is inserted per match.
		buf.append(" INSERT INTO T_R_FR_COST_BOOK_DTL(C_IDEN, ");
		buf.append(" C_IDEN_RELA,C_TRADE_ID,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE, ");
		buf.append(" C_SEC_VAR_CODE,C_MKT_CODE,C_DV_INVEST_CLS,C_DTA_CODE, ");
		buf.append(" C_DV_ISSUE_MODE,C_DT_CODE,C_DV_FUND_WAY,N_AMOUNT,N_COST, ");
		buf.append(" N_MONEY_OUT,N_INCOME,N_COST_ORIG,N_MONEY_OUT_ORIG,N_INCOME_ORIG,C_DATA_IDF,C_UPDATE_BY,C_UPDATE_TIME) ");
		// The detail's own C_IDEN comes from SEQU_R_FR_COST_BOOK_DTL.NEXTVAL.
		buf.append(" SELECT SEQU_R_FR_COST_BOOK_DTL.NEXTVAL,C_IDEN, ");
		buf.append(" ?,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
		buf.append(" C_MKT_CODE,C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE, ");		
		// There are twenty placeholders in this order: C_TRADE_ID; then these nine for C_DT_CODE,
		// C_DV_FUND_WAY, N_AMOUNT, N_COST, N_MONEY_OUT, N_INCOME, N_COST_ORIG, N_MONEY_OUT_ORIG
		// and N_INCOME_ORIG; then C_UPDATE_BY and C_UPDATE_TIME; then the eight WHERE keys.
		// C_DATA_IDF is fixed to 'Z', the value getDeleteCostBooksql deletes.
		buf.append(" ?,?,?,?,?,?,?,?,?,'Z',?,?");
		buf.append(" FROM T_R_FR_COST_BOOK ");
		buf.append(" WHERE C_PORT_CODE = ? AND D_BOOK_DATE = ? AND C_SEC_CODE = ? ");
		buf.append(" AND C_SEC_VAR_CODE = ? AND C_MKT_CODE = ? AND C_DV_INVEST_CLS = ? ");
		buf.append(" AND C_DTA_CODE = ? AND C_DV_ISSUE_MODE = ? ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * 根据明细数更新系统核算数
	 * @return
	 */
	public String getUpdateBooksql(){
		StringBuffer buf =  new StringBuffer();
		String sql = buf.toString();
		buf.append(" MERGE INTO T_R_FR_COST_BOOK A ");
		// Takes six placeholders: the cost-book C_IDEN here and again in the WHERE below, which
		// must be the same value; the two price multipliers for N_IV_BAL and N_IV_VAL; then
		// C_UPDATE_BY and C_UPDATE_TIME.
		buf.append(" USING (SELECT ? AS C_IDEN_RELA, ");
		// C_DV_FUND_WAY '-1' counts as inflow, '1' as outflow, and any other value as zero. An
		// aggregate without GROUP BY always yields one row, and NVL turns the empty-set null into
		// 0, so a book row with no details gets zero movements and its balances fall back to the
		// last values.
		buf.append(" NVL(SUM(DECODE(C_DV_FUND_WAY, '-1', N_AMOUNT, '1', 0, 0)), 0) AS N_AMOUNT_IN, ");
		buf.append(" NVL(SUM(DECODE(C_DV_FUND_WAY, '1', N_AMOUNT, '-1', 0, 0)), 0) AS N_AMOUNT_OUT, ");
		buf.append(" NVL(SUM(DECODE(C_DV_FUND_WAY, '-1', N_COST, '1', 0, 0)), 0) AS N_COST_IN, ");
		buf.append(" NVL(SUM(DECODE(C_DV_FUND_WAY, '1', N_COST, '-1', 0, 0)), 0) AS N_COST_OUT, ");
		buf.append(" NVL(SUM(DECODE(C_DV_FUND_WAY, '-1', N_COST_ORIG, '1', 0, 0)), 0) AS N_COST_IN_ORIG, ");
		buf.append(" NVL(SUM(DECODE(C_DV_FUND_WAY, '1', N_COST_ORIG, '-1', 0, 0)), 0) AS N_COST_OUT_ORIG ");
		buf.append(" FROM T_R_FR_COST_BOOK_DTL WHERE C_IDEN_RELA = ? ) B ");
		buf.append(" ON (A.C_IDEN = B.C_IDEN_RELA) WHEN MATCHED THEN UPDATE ");
		buf.append(" SET A.N_AMOUNT_IN = B.N_AMOUNT_IN, ");
		buf.append(" A.N_AMOUNT_OUT = B.N_AMOUNT_OUT, ");
		// Example: N_AMOUNT_LAST 500 with details '-1' 100 and '1' 30 gives IN 100, OUT 30 and
		// N_AMOUNT_BAL 570.
		buf.append(" A.N_AMOUNT_BAL = A.N_AMOUNT_LAST + B.N_AMOUNT_IN - B.N_AMOUNT_OUT, ");
		buf.append(" A.N_COST_IN    = B.N_COST_IN, ");
		buf.append(" A.N_COST_OUT   = B.N_COST_OUT, ");
		buf.append(" A.N_COST_IN_ORIG    = B.N_COST_IN_ORIG, ");
		buf.append(" A.N_COST_OUT_ORIG   = B.N_COST_OUT_ORIG, ");
		buf.append(" A.N_COST_BAL   = A.N_COST_LAST + B.N_COST_IN - B.N_COST_OUT, ");
		buf.append(" A.N_COST_BAL_ORIG   = A.N_COST_LAST_ORIG + B.N_COST_IN_ORIG - B.N_COST_OUT_ORIG, ");
		// The valuation balance is the new quantity times N_PRICE times the bound multiplier,
		// rounded to 2 places, minus the new cost balance. For example, 570 × 2 × 1 = 1140, less a
		// cost balance of 1000, gives 140. N_IV_VAL then subtracts N_IV_LAST to give the change.
		buf.append(" A.N_IV_BAL     = ROUND((A.N_AMOUNT_LAST + B.N_AMOUNT_IN - B.N_AMOUNT_OUT)*A.N_PRICE*?,2) - (A.N_COST_LAST + B.N_COST_IN - B.N_COST_OUT), ");
		buf.append(" A.N_IV_VAL     = ROUND((A.N_AMOUNT_LAST + B.N_AMOUNT_IN - B.N_AMOUNT_OUT)*A.N_PRICE*?,2) - (A.N_COST_LAST + B.N_COST_IN - B.N_COST_OUT) - A.N_IV_LAST, ");
		// The original-currency variants take no multiplier and use ROUND with no scale, which
		// rounds to a whole number.
		buf.append(" A.N_IV_BAL_ORIG     = ROUND((A.N_AMOUNT_LAST + B.N_AMOUNT_IN - B.N_AMOUNT_OUT)*A.N_PRICE) - (A.N_COST_LAST_ORIG + B.N_COST_IN_ORIG - B.N_COST_OUT_ORIG), ");
		buf.append(" A.N_IV_VAL_ORIG     = ROUND((A.N_AMOUNT_LAST + B.N_AMOUNT_IN - B.N_AMOUNT_OUT)*A.N_PRICE) - (A.N_COST_LAST_ORIG + B.N_COST_IN_ORIG - B.N_COST_OUT_ORIG) - A.N_IV_LAST_ORIG, ");
		buf.append(" A.C_UPDATE_BY = ?, A.C_UPDATE_TIME = ? ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * 根据对应成本核算数IDEN更新明细数, 更新人工工作数的明细数的C_IDEN_RELA
	 * @return
	 */
	public String getUpdateNonAutoDetailSql(){
		StringBuffer buf =  new StringBuffer();
		String sql = buf.toString();
		// Takes four placeholders: portfolio code and book date for the subquery, then again for
		// the outer WHERE. Only rows marked 'H' or 'Z_H' are relinked.
		buf.append(" UPDATE T_R_FR_COST_BOOK_DTL A ");
		buf.append(" SET A.C_IDEN_RELA = (SELECT C_IDEN ");
		buf.append(" FROM T_R_FR_COST_BOOK B WHERE B.C_PORT_CODE = ? ");
		buf.append(" AND B.D_BOOK_DATE = ? AND B.C_PORT_CODE = A.C_PORT_CODE ");		
		buf.append(" AND B.D_BOOK_DATE = A.D_BOOK_DATE AND B.C_SEC_CODE = A.C_SEC_CODE ");
		buf.append(" AND B.C_SEC_VAR_CODE = A.C_SEC_VAR_CODE AND B.C_MKT_CODE = A.C_MKT_CODE ");
		buf.append(" AND B.C_DV_INVEST_CLS = A.C_DV_INVEST_CLS AND ");
		buf.append(" B.C_DV_ISSUE_MODE = A.C_DV_ISSUE_MODE AND B.C_DTA_CODE = A.C_DTA_CODE) ");
		buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ?  ");
		buf.append(" AND A.C_DATA_IDF IN ('H', 'Z_H') ");
		// The EXISTS guard skips details with no matching book row, which the subquery would
		// otherwise set to a null C_IDEN_RELA. If more than one book row matches, the scalar
		// subquery raises an error.
		buf.append(" AND EXISTS (SELECT C_IDEN ");
		buf.append(" FROM T_R_FR_COST_BOOK B");
		buf.append(" WHERE B.C_PORT_CODE = A.C_PORT_CODE ");
		buf.append(" AND B.D_BOOK_DATE = A.D_BOOK_DATE AND B.C_SEC_CODE = A.C_SEC_CODE ");		
		buf.append(" AND B.C_SEC_VAR_CODE = A.C_SEC_VAR_CODE AND B.C_MKT_CODE = A.C_MKT_CODE ");
		buf.append(" AND B.C_DV_INVEST_CLS = A.C_DV_INVEST_CLS  ");
		buf.append(" AND B.C_DTA_CODE = A.C_DTA_CODE AND B.C_DV_ISSUE_MODE = A.C_DV_ISSUE_MODE) ");		
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * 查询指定投资组合代码、成本核算日期的人工工作数明细数
	 * @return
	 */
	public String getNonAutoDetailSql(){
		StringBuffer buf =  new StringBuffer();
		String sql = buf.toString();
		// Binds portfolio code, then book date. It returns the 'H' and 'Z_H' rows that
		// getDeleteCostBooksql leaves in place.
		buf.append(" SELECT * FROM T_R_FR_COST_BOOK_DTL A ");
		buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ?  ");
		buf.append(" AND A.C_DATA_IDF IN ('H', 'Z_H') ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}	
}
