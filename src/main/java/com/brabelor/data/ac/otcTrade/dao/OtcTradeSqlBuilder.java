/*
 * Builds Oracle-style SQL strings for the T_D_AC_TRADE_SALE ledger and its
 * T_D_AC_TRADE_SALE_REVOKE copy, using to_date, TABLE(?), CONNECT BY and sequence NEXTVAL. Queries
 * are built in two stages. A filter query returns ids (C_IDEN, and C_IDEN_SUB in some variants),
 * and a second builder wraps that query as the mainData CTE and joins back to fetch full rows with
 * their linked parent or child rows; count builders wrap a select in select count(*).
 * Parameter-name filters all come from the shared setWhereSql, which turns names into '?'
 * fragments, so callers bind values in the order of their name list. Rows form trees through
 * C_IDEN_SUB, with '[root]' marking a top row, and the revoke, restore and link-update statements
 * walk or rewrite that link.
 */
package com.brabelor.data.ac.otcTrade.dao;

import com.brabelor.data.ac.newShareIPO.dao.IPOTradeTableName;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 场外交易台账构建SQL
 */
public class OtcTradeSqlBuilder implements SQLBuilder{

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String fieldName) {
        // The property name is passed unchanged to OtcTradeColumnName.valueOf, and the resolver
        // turns that result into the column name.
        return dbNameResolver.getColumnName(OtcTradeColumnName.valueOf(fieldName));
    }

    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        // Resolved through DBNameResolver, unlike the table names written directly into the SQL
        // strings of this class.
        return dbNameResolver.getTableName(OtcTradeTableName.userInfo);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        // Resolves the log sequence name for IPOTradeTableName.userInfo through the resolver.
        return dbNameResolver.getLogSequenceName(IPOTradeTableName.userInfo);
    }

    /**
     * Builds the id query the same way as the one-argument getQueryConditionSql and wraps it as a
     * derived table in select count(*) as CNT. With CWSS_SQL_QUERY_TYPE in the list, the inner
     * select also returns C_IDEN_SUB. Only rows are counted, so the extra column does not change
     * the result.
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        String queryCountSql = "";
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer fieldValueBuf = new StringBuffer();
        try {
            if(paraNameList.contains("CWSS_SQL_QUERY_TYPE")){
                sqlBuffer.append(" SELECT C_IDEN,C_IDEN_SUB FROM T_D_AC_TRADE_SALE A");
            }else{
                sqlBuffer.append(" SELECT C_IDEN FROM T_D_AC_TRADE_SALE A");
            }
            setWhereSql(fieldValueBuf, paraNameList);
            if (fieldValueBuf.length() > 0) {
                sqlBuffer.append(" WHERE ").append(fieldValueBuf);
            }
            // The inner query is captured as a String before the buffer is emptied and reused for
            // the outer select. StringBuffer.toString copies the text, so clearing the buffer
            // afterwards does not alter mainDataSql.
            String mainDataSql = sqlBuffer.toString();
            sqlBuffer.delete(0, sqlBuffer.length());
            sqlBuffer.append(" select count(*) as CNT from (").append(mainDataSql).append(")");
            queryCountSql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Runs after toString, so the returned string is unaffected; only the builder's
            // contents are discarded.
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return queryCountSql;
    }

    /**
     * Count counterpart that takes a dataMode. The wrapped query is built from the same select and
     * setWhereSql filters as the overload above.
     */
    public String getQueryConditionCountSql(List<String> paraNameList, String dataMode) throws Exception {
        String queryCountSql = "";
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer fieldValueBuf = new StringBuffer();
        try {
            if(paraNameList.contains("CWSS_SQL_QUERY_TYPE")){
                sqlBuffer.append(" SELECT C_IDEN,C_IDEN_SUB FROM T_D_AC_TRADE_SALE A");
            }else{
                sqlBuffer.append(" SELECT C_IDEN FROM T_D_AC_TRADE_SALE A");
            }
            setWhereSql(fieldValueBuf, paraNameList);
            if (fieldValueBuf.length() > 0) {
                sqlBuffer.append(" WHERE ").append(fieldValueBuf);
            }
            String mainDataSql = sqlBuffer.toString();
            if(!StringUtil.IsNullOrEmpty(dataMode)){
                if(dataMode.equals("YQR")){
                    sqlBuffer.append(" and exists (select 1 from T_D_AC_TRADE_SALE B where b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and a.d_trade = b.d_trade AND a.C_IDEN = b.C_IDEN_SUB ) ");
                }else if(dataMode.equals("YSQ_WQR")){
                    sqlBuffer.append(" and not exists (select 1 from T_D_AC_TRADE_SALE B where b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and a.d_trade = b.d_trade AND a.C_IDEN = b.C_IDEN_SUB ) ");
                }
            }
            sqlBuffer.delete(0, sqlBuffer.length());
            sqlBuffer.append(" select count(*) as CNT from (").append(mainDataSql).append(")");
            queryCountSql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return queryCountSql;
    }

    /**
     * Wraps any given SQL in a count of its rows. The caller's text is inserted unchanged, so it
     * must be a complete select usable as a derived table.
     */
    public String getQueryConditionCountSQLForUnaudit(String sql) throws Exception {
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(" select count(*) as CNT from (");
        sqlBuff.append(sql);
        sqlBuff.append(" )");
        return sqlBuff.toString();
    }

    /**
     * Returns the id query that the mainData wrappers consume. Filters come from setWhereSql with
     * alias a, and the WHERE keyword is added only when that call produced text.
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception{
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            // The presence of the marker name CWSS_SQL_QUERY_TYPE in the list, not any bound
            // value, switches the select to include C_IDEN_SUB.
            if(paraNameList.contains("CWSS_SQL_QUERY_TYPE")){
                sqlBuffer.append(" SELECT C_IDEN,C_IDEN_SUB FROM T_D_AC_TRADE_SALE A");
            }else{
                sqlBuffer.append(" SELECT C_IDEN FROM T_D_AC_TRADE_SALE A");
            }
            setWhereSql(valueFieldbuf, paraNameList);
            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(" WHERE ").append(valueFieldbuf);
            }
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
     * Id query with an optional status filter chosen by dataMode. Both branches select C_IDEN and
     * C_IDEN_SUB, the columns getQueryConditionSql(String) reads from mainData. With
     * CWSS_SQL_QUERY_TYPE present, D_TRADE and C_DT_CODE are added.
     */
    public String getQueryConditionSql(List<String> paraNameList, String dataMode) throws Exception{
        String queryextraSql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            if(paraNameList.contains("CWSS_SQL_QUERY_TYPE")){
                sqlBuffer.append(" SELECT C_IDEN,C_IDEN_SUB,D_TRADE,C_DT_CODE FROM T_D_AC_TRADE_SALE A");
            }else{
                sqlBuffer.append(" SELECT C_IDEN, C_IDEN_SUB FROM T_D_AC_TRADE_SALE A ");
            }
            setWhereSql(valueFieldbuf, paraNameList);
            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(" WHERE ").append(valueFieldbuf);
            }

            // dataMode is matched by exact string equality against single codes and against
            // comma-joined pairs and triples in every order, so 'YQR,TQ' and 'TQ,YQR' act the
            // same. Different spacing such as 'YQR, TQ', or any other value, adds no clause. Each
            // clause begins with ' and', extending the WHERE built above.
            if(!StringUtil.IsNullOrEmpty(dataMode)){
                if(dataMode.equals("YQR")){
                    // YQR keeps row A when some row B of the same port has a code ending in QR and
                    // either ends in SHQR on A's trade date or names A in C_IDEN_SUB. B may be A
                    // itself: a row coded CWSS_SHQR matches on its own port and date.
                    sqlBuffer.append(" and exists (select 1 from T_D_AC_TRADE_SALE B where b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and ((a.d_trade = b.d_trade AND b.C_DT_CODE like '%SHQR') or a.C_IDEN = b.C_IDEN_SUB)) ");
                }else if(dataMode.equals("YSQ_WQR")){
                    // YSQ_WQR negates the YQR test and adds one more excluding case: a row B
                    // ending in TQ with A's C_IDEN. Since B can be A, any row whose own code ends
                    // in TQ is left out here.
                    sqlBuffer.append(" and not exists (select 1 from T_D_AC_TRADE_SALE B where (b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and ((a.d_trade = b.d_trade AND b.C_DT_CODE like '%SHQR' ) or a.C_IDEN = b.C_IDEN_SUB) or (B.C_DT_CODE like '%TQ' AND A.C_IDEN =B.C_IDEN)))  ");
                }else if(dataMode.equals("TQ")){
                    // TQ tests A's own code only, with no correlated subquery.
                    sqlBuffer.append(" and A.C_DT_CODE like '%TQ' ");
                }else if(dataMode.equals("YSQ_WQR,YQR")||dataMode.equals("YQR,YSQ_WQR")){
                    // Pair modes join the two single-mode conditions with OR inside one set of
                    // parentheses, so the pair still forms a single AND term after the filters.
                    sqlBuffer.append(" and (exists (select 1 from T_D_AC_TRADE_SALE B where b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and ((a.d_trade = b.d_trade AND b.C_DT_CODE like '%SHQR') or a.C_IDEN = b.C_IDEN_SUB)) OR not exists (select 1 from T_D_AC_TRADE_SALE C where (C.C_DT_CODE like '%QR' AND A.C_PORT_CODE = C.C_PORT_CODE and ((a.d_trade = C.d_trade AND C.C_DT_CODE like '%SHQR' ) or a.C_IDEN = C.C_IDEN_SUB) or (C.C_DT_CODE like '%TQ' AND A.C_IDEN =C.C_IDEN))))  ");
                }else if(dataMode.equals("YSQ_WQR,TQ")||dataMode.equals("TQ,YSQ_WQR")){
                    sqlBuffer.append(" and (not exists (select 1 from T_D_AC_TRADE_SALE B where (b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and ((a.d_trade = b.d_trade AND b.C_DT_CODE like '%SHQR' ) or a.C_IDEN = b.C_IDEN_SUB) or (B.C_DT_CODE like '%TQ' AND A.C_IDEN =B.C_IDEN))) OR A.C_DT_CODE like '%TQ')");
                }else if(dataMode.equals("YQR,TQ")||dataMode.equals("TQ,YQR")){
                    sqlBuffer.append(" and (exists (select 1 from T_D_AC_TRADE_SALE B where b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and ((a.d_trade = b.d_trade AND b.C_DT_CODE like '%SHQR') or a.C_IDEN = b.C_IDEN_SUB)) OR A.C_DT_CODE like '%TQ') ");
                }else if(dataMode.equals("YSQ_WQR,YQR,TQ")||dataMode.equals("YSQ_WQR,TQ,YQR")||dataMode.equals("TQ,YSQ_WQR,YQR")||
                        dataMode.equals("TQ,YQR,YSQ_WQR")||dataMode.equals("YQR,TQ,YSQ_WQR")||dataMode.equals("YQR,YSQ_WQR,TQ")){
                    // With all three codes, the clause only requires A.C_DT_CODE to occur
                    // somewhere in the table. Any non-null code does, because A is itself in that
                    // table; rows with a null code are dropped by IN.
                    sqlBuffer.append(" and A.C_DT_CODE IN (SELECT B.C_DT_CODE from T_D_AC_TRADE_SALE B) ");
                }
            }
            queryextraSql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return queryextraSql;

    }


    /**
     * Turns each recognised parameter name into a condition on alias a with one '?' placeholder,
     * appended after the text from SqlUtil.getCheckStateClause. Fragments follow the list order,
     * so values must be bound in that order. A name repeated in the list emits its fragment twice
     * and needs two values, and names not matched in this chain add nothing.
     */
    private void setWhereSql(StringBuffer buf,List<String> paraNameList){
        buf.append(SqlUtil.getCheckStateClause(paraNameList,"a"));
        // For ['C_PORT_CODE', 'D_TRADE_START'] the loop appends ' a.C_PORT_CODE = ? AND a.D_TRADE
        // >= to_date(?,'yyyy-MM-dd') AND ', so the port is bound first and the date second, as a
        // yyyy-MM-dd string.
        for (String fieldName:paraNameList) {
            // ARRAY_ names bind one collection parameter that TABLE(?) unnests, so a whole list of
            // codes uses a single placeholder.
            if (fieldName.equals("ARRAY_C_PORT_CODE")) {
                buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldName.equals("C_SEC_CODE")) {
                buf.append(" a.C_SEC_CODE = ? AND ");
            } else if (fieldName.equals("ARRAY_C_SEC_CODE")) {
                buf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldName.equals("C_DV_TYPE_SUB")) {
                buf.append(" a.C_DV_TYPE_SUB = ? AND ");
            } else if (fieldName.equals("ARRAY_C_DV_TYPE_SUB")) {
                buf.append(" a.C_DV_TYPE_SUB IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldName.equals("D_TRADE_START")) {
                // Date bounds are compared after to_date with the yyyy-MM-dd mask, so the bound
                // value is a string in that form; start and end bounds are both inclusive.
                buf.append("a.D_TRADE >= to_date(?,'yyyy-MM-dd') AND ");
            } else if (fieldName.equals("D_TRADE_END")) {
                buf.append("a.D_TRADE <= to_date(?,'yyyy-MM-dd') AND ");
            } else if (fieldName.equals("D_SETT_START")) {
                buf.append("a.D_SETT_DUE >= to_date(?,'yyyy-MM-dd') AND ");
            } else if (fieldName.equals("D_SETT_END")) {
                buf.append("a.D_SETT_DUE <= to_date(?,'yyyy-MM-dd') AND ");
            } else if (fieldName.equals("C_DEL_TIME_START")) {
                buf.append(" a.C_DEL_TIME >= ? AND ");
            } else if (fieldName.equals("C_DEL_TIME_END")) {
                buf.append(" a.C_DEL_TIME <= ? AND ");
            } else if (fieldName.equals("C_PORT_CODE")) {
                buf.append(" a.C_PORT_CODE = ? AND ");
            } else if (fieldName.equals("D_SETT_DUE")) {
                buf.append("a.D_SETT_DUE = to_date(?,'yyyy-MM-dd')  AND ");
            } else if (fieldName.equals("D_TRADE")) {
                buf.append("a.D_TRADE = to_date(?,'yyyy-MM-dd')  AND ");
            } else if (fieldName.equals("ARRAY_C_IDEN")) {
                buf.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
            } else if(fieldName.equals("id")){
                buf.append(" a.C_IDEN = ? AND ");
            } else if (fieldName.equals("C_IDEN_SUB")) {
                buf.append(" a.C_IDEN_SUB = ? AND ");
            } else if (fieldName.equals("ARRAY_C_DT_CODE")) {
                buf.append(" a.C_DT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldName.equals("ARRAY_C_SEC_VAR")) {
                buf.append(" a.C_SEC_VAR_CODE IN (SELECT * FROM TABLE(?)) AND ");
            }
        }
        // Every fragment ends with ' AND ', which is the separator handed to delLastSplitMark; the
        // call is made only when the buffer has content.
        if(buf.length()>0){
            StringUtil.delLastSplitMark(buf," AND ");
        }
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(OtcTradeTableName.recycle);
    }

    /**
     * Deletes by C_IDEN only; rows linking to that id through C_IDEN_SUB are not covered by this
     * statement.
     */
    public String getDeleteByIdSql() {
        return "DELETE FROM T_D_AC_TRADE_SALE A WHERE A.C_IDEN = ?";
    }

    /**
     * Fee rows are matched through C_IDEN_RELA, so binding the trade's C_IDEN removes every fee
     * row tied to it.
     */
    public String getDeleteFeeByTradeIdSql(){
        return "DELETE FROM T_D_AC_TRADE_SALE_FEE A WHERE A.C_IDEN_RELA = ?";
    }

    /**
     * Lists security, port and trade-date combinations for a reminder. It takes checked rows
     * (N_CHECK_STATE = 1) whose code matches CWSS%SQ, that no CWSS%QR row references through
     * C_IDEN_SUB, and whose trade date falls in the window. GROUP BY collapses several such rows
     * for the same triple into one, and the joins add the security and port names.
     */
    public String getRemindOtcSql(){
        String sql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT A.*, B.C_SEC_NAME, C.C_PORT_NAME                            ");
        buf.append(" FROM (SELECT C_SEC_CODE, C_PORT_CODE, D_TRADE AS D_TRADE           ");
        // The single '?' is a day count: with 3, the window runs from midnight today to midnight
        // three days ahead, both ends inclusive because of BETWEEN.
        buf.append(" FROM T_D_AC_TRADE_SALE WHERE D_TRADE BETWEEN TRUNC(SYSDATE) AND TRUNC(SYSDATE + ?)");
    	buf.append(" AND C_DT_CODE LIKE 'CWSS%SQ' AND N_CHECK_STATE = 1                 ");
    	buf.append(" AND C_IDEN NOT IN (SELECT C_IDEN_SUB FROM T_D_AC_TRADE_SALE        ");
    	buf.append(" WHERE C_DT_CODE LIKE 'CWSS%QR') GROUP BY C_SEC_CODE, C_PORT_CODE,D_TRADE) A");
    	// These are inner joins, so a group whose security or port code has no row in the name
    	// tables is not returned.
    	buf.append(" JOIN (SELECT C_SEC_NAME, C_SEC_CODE FROM T_P_SV_SEC_BASE) B        ");
    	buf.append(" ON A.C_SEC_CODE = B.C_SEC_CODE                                     ");
    	buf.append(" JOIN (SELECT C_PORT_NAME, C_PORT_CODE FROM T_P_AB_PORT) C          ");
    	buf.append(" ON A.C_PORT_CODE = C.C_PORT_CODE                                   ");
    	sql = buf.toString();
    	StringUtil.clearStringBuffer(buf);
    	return sql;
    }

    /**
     * Second stage of the query: mainDataSql becomes the mainData CTE and must return C_IDEN and
     * C_IDEN_SUB. A ledger row is fetched if it is a main row, a child whose C_IDEN_SUB is a main
     * id, or the parent named by a main row's C_IDEN_SUB. There is no DISTINCT, so a row linked to
     * two main rows comes back twice.
     */
    public String getQueryConditionSql(String mainDataSql) throws Exception{
        String queryextraSql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            sqlBuffer.append(" WITH mainData AS (").append(mainDataSql).append(")");
            sqlBuffer.append(" select a.* from mainData,T_D_AC_TRADE_SALE a where mainData.C_IDEN = a.c_Iden " +
                    "or mainData.C_IDEN = a.C_IDEN_SUB ");
            sqlBuffer.append(" OR mainData.C_IDEN_SUB = a.C_IDEN ");
            // The CASE gives a root row its own id and any other row its parent's id, so a family
            // sorts together within each check state. For example, root 100 and its child 205 with
            // C_IDEN_SUB 100 both sort under key 100.
            sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, (CASE WHEN A.C_IDEN_SUB = '[root]' THEN A.C_IDEN ELSE A.C_IDEN_SUB END) ASC ");
            queryextraSql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return queryextraSql;
    }

    /**
     * Narrower variant: it fetches only the main rows and their parents, not children that point
     * to a main row. Ordering is by state, then plain C_IDEN.
     */
    public String getQueryConditionSql2(String mainDataSql) throws Exception{
        String queryextraSql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            sqlBuffer.append(" WITH mainData AS (").append(mainDataSql).append(")");
            sqlBuffer.append(" select a.* from mainData,T_D_AC_TRADE_SALE a where mainData.C_IDEN = a.c_Iden " +
                    "or mainData.C_IDEN_SUB = a.C_IDEN");
            sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ASC ");
            queryextraSql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return queryextraSql;
    }

	/**
	 * Unaudited-only form of the join. The parentheses keep the two link tests together so
	 * n_check_state = 0 applies to both, since AND binds tighter than OR. Only the main rows and
	 * their children are linked, not parents.
	 */
	public String getQueryConditionSQLForUnaudit(String mainDataSql) throws Exception {
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" with mainData as (").append(mainDataSql).append(")");
		sqlBuff.append(" select a.* from mainData,T_D_AC_TRADE_SALE a ");
		sqlBuff.append(" where ");
		sqlBuff.append(" (mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB)");
		sqlBuff.append(" and a.n_check_state = 0");
		return sqlBuff.toString();
	}

	/**
	 * Same unaudited filter, but it links main rows to their parents instead of their children.
	 */
	public String getQueryConditionSQLForUnaudit2(String mainDataSql) throws Exception {
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" with mainData as (").append(mainDataSql).append(")");
		sqlBuff.append(" select a.* from mainData,T_D_AC_TRADE_SALE a ");
		sqlBuff.append(" where ");
		sqlBuff.append(" (mainData.C_IDEN = a.c_Iden or mainData.C_IDEN_SUB = a.C_IDEN)");
		sqlBuff.append(" and a.n_check_state = 0");
		return sqlBuff.toString();
	}
	
	/**
	 * Returns rows with their amounts reduced by what has already been allocated. Subquery d sums
	 * n_td_amount, n_income, n_td_money and n_sett_money_due over rows joined to t_a_aa_allocation
	 * records of type 'CF' on the same id and date, grouped per source id c_iden_src. It is
	 * left-joined back by that source id and matching attributes.
	 */
	public String queryIdleAssetDataList(List<String> paraNameList) throws Exception {
		StringBuffer valueFieldbuf = new StringBuffer();
		StringBuffer bufSql = new StringBuffer();
		
		// Filters are built first into their own buffer and appended only at the end, after the
		// join text.
		setWhereSql(valueFieldbuf, paraNameList);
		
		bufSql.append(" select a.c_iden, a.c_iden_sub, a.c_td_type, a.c_dv_type_sub, a.c_port_code, a.c_sec_code, ");
		bufSql.append(" \t\ta.c_dt_code, a.c_sec_var_code, a.c_dc_code, a.c_mkt_code, a.c_dta_code, a.c_dv_issue_mode, ");
		bufSql.append(" \t\ta.c_td_chan_code, a.c_dv_invest_cls, a.c_sh_acc_code, a.c_aux_sign, a.d_trade, ");
		// nvl keeps the full value when nothing was allocated. For an amount of 1000 with
		// allocated rows summing 300 and 200, the result is 500.
		bufSql.append(" \t\ta.n_td_amount - nvl(d.n_td_amount, 0) as n_td_amount, a.n_td_price, ");
		bufSql.append(" \t\ta.n_income - nvl(d.n_income, 0) as n_income, a.n_td_money - nvl(d.n_td_money, 0) as n_td_money, ");
		bufSql.append(" \t\ta.n_sett_money_due - nvl(d.n_sett_money_due, 0) as n_sett_money_due, a.d_sett_due, ");
		bufSql.append(" \t\ta.c_ca_code_sett_due, a.c_sgqjsy, a.d_sett_fact, a.c_td_no, a.c_dv_state, a.c_data_idf, a.c_cfg_code, ");
		bufSql.append(" \t\ta.d_date, a.c_desc, a.n_check_state, a.c_update_by, a.c_update_time, a.c_check_by, ");
		bufSql.append("\t\t a.c_check_time, a.c_port_code_sub, a.c_open_addr, a.c_open_acc_no, a.c_open_acc_name ");
		bufSql.append(" from t_d_ac_trade_sale a ");
		bufSql.append(" left join (select a.c_td_type, a.c_dv_type_sub, a.c_sec_code, a.c_dt_code, ");
		bufSql.append(" \t\t\t\ta.c_dta_code, a.c_dv_issue_mode, a.c_td_chan_code, a.c_dv_invest_cls, ");
		bufSql.append(" \t\t\t\ta.c_sh_acc_code, a.d_trade, sum(n_td_amount) as n_td_amount, sum(n_income) as n_income, ");
		bufSql.append(" \t\t\t\tsum(n_td_money) as n_td_money, sum(n_sett_money_due) as n_sett_money_due, ");
		bufSql.append(" \t\tc.c_iden_src from t_d_ac_trade_sale a ");
		bufSql.append(" \t\t\tjoin (select c_iden, c_iden_src, d_busi_date, c_iden_tgt, c_td_type, c_data_type, ");
		bufSql.append(" \t\t\t\t\t\tc_desc from t_a_aa_allocation where c_data_type = 'CF') c ");
		bufSql.append(" \t\t\t\t\t\ton a.c_iden = c.c_iden and a.d_trade = c.d_busi_date ");
		bufSql.append(" \t\t\tgroup by a.c_td_type, a.c_dv_type_sub, a.c_sec_code, a.c_dt_code, a.c_dta_code, ");
		bufSql.append(" \t\t\t\t\t\ta.c_dv_issue_mode, a.c_td_chan_code, a.c_dv_invest_cls, a.c_sh_acc_code, a.d_trade, c.c_iden_src) d ");
		bufSql.append(" \t\t\t\t\t\ton a.d_trade = d.d_trade and a.c_sec_code = d.c_sec_code and a.c_td_type = d.c_td_type ");
		bufSql.append(" \t\t\tand a.c_dv_type_sub = d.c_dv_type_sub and a.c_dt_code = d.c_dt_code and a.c_dv_invest_cls = d.c_dv_invest_cls ");
		bufSql.append(" and a.c_iden = d.c_iden_src ");
		
		// The WHERE, including the check-state 1 and empty C_PORT_CODE_SUB conditions, is appended
		// only if setWhereSql produced text; with no filter text, those two conditions are not
		// applied.
		if (valueFieldbuf.length() > 0) {
            bufSql.append(" WHERE A.N_CHECK_STATE = 1  AND trim(A.C_PORT_CODE_SUB) IS  NULL AND ").append(valueFieldbuf);
        }
		
		return bufSql.toString();
	}

    
    /**
     * Full-row select with the shared filters, ordered by check state and then update time.
     */
    public String getOtcByConditionSql(List<String> paraNameList) throws Exception {
    	String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            sqlBuffer.append("select a.* from t_d_ac_trade_sale a ");
            setWhereSql(valueFieldbuf, paraNameList);
            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(" where ").append(valueFieldbuf);
            }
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
     * Count wrapper over any select, the same shape as getQueryConditionCountSQLForUnaudit.
     */
    public String getQueryConditionCountSql(String mainDataSql) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" select count(*) as CNT from (").append(mainDataSql).append(")");
        return sqlBuffer.toString();
    }

	/**
	 * Copies a row and all its descendants into the revoke table. START WITH picks the bound id,
	 * and CONNECT BY PRIOR C_IDEN = C_IDEN_SUB then takes each row whose C_IDEN_SUB is an id
	 * already chosen. Placeholders bind in text order: revoking user, revoke time, revoke
	 * description, then the starting C_IDEN.
	 */
	public String getInsertRevokeSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" INSERT INTO T_D_AC_TRADE_SALE_REVOKE ");
		buffer.append(" (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, ");
		buffer.append(" C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, ");
		buffer.append(" C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
		buffer.append(" C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, ");
		buffer.append(" N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, N_SETT_MONEY_DUE, ");
		buffer.append(" D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, ");
		buffer.append(" C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, ");
		buffer.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, ");
		buffer.append(" C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, ");
		buffer.append(" C_REVOKE_BY, C_REVOKE_TIME, C_REVOKE_DESC, C_SGQJSY) ");
		buffer.append(" SELECT C_IDEN, ");
		buffer.append(" C_IDEN_SUB,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE, ");
		buffer.append(" C_DT_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_MKT_CODE,C_DTA_CODE, ");
		buffer.append(" C_DV_ISSUE_MODE,C_TD_CHAN_CODE,C_DV_INVEST_CLS,C_SH_ACC_CODE, ");
		buffer.append(" C_AUX_SIGN,D_TRADE,N_TD_AMOUNT,N_TD_PRICE,N_INCOME, ");
		buffer.append(" N_TD_MONEY,N_SETT_MONEY_DUE,D_SETT_DUE,C_CA_CODE_SETT_DUE, ");
		buffer.append(" D_SETT_FACT,C_TD_NO,C_DV_STATE,C_DATA_IDF,C_CFG_CODE, ");
		buffer.append(" D_DATE,C_DESC,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME, ");
		buffer.append(" C_CHECK_BY,C_CHECK_TIME,C_PORT_CODE_SUB,C_OPEN_ADDR, ");
		buffer.append(" C_OPEN_ACC_NO,C_OPEN_ACC_NAME, ");
		buffer.append(" ? AS C_REVOKE_BY,? AS C_REVOKE_TIME, ");
		buffer.append(" ? AS C_REVOKE_DESC, C_SGQJSY ");
		buffer.append(" FROM T_D_AC_TRADE_SALE ");
		buffer.append(" START WITH C_IDEN = ? ");
		buffer.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB ");
		
		return buffer.toString();
	}

	/**
	 * Copies rows back from the revoke table, walking in the opposite direction. CONNECT BY PRIOR
	 * C_IDEN_SUB = C_IDEN moves from the start row to the row its C_IDEN_SUB names, so the start
	 * row and its ancestors are inserted, not its descendants. Binds are update user, update time,
	 * then the starting C_IDEN; all other columns, check fields included, are copied as stored.
	 */
	public String getInsertUnRevokeSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" INSERT INTO T_D_AC_TRADE_SALE ");
		buffer.append(" (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, ");
		buffer.append(" C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, C_DTA_CODE, ");
		buffer.append(" C_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, ");
		buffer.append(" C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
		buffer.append(" N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
		buffer.append(" C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, ");
		buffer.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, ");
		buffer.append(" C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, ");
		buffer.append(" C_SGQJSY) ");
		buffer.append(" SELECT C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, ");
		buffer.append(" C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, ");
		buffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, ");
		buffer.append(" C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, ");
		buffer.append(" N_INCOME, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, ");
		buffer.append(" C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, ");
		buffer.append(" C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ");
		buffer.append(" ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME, ");
		buffer.append(" C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, ");
		buffer.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, C_SGQJSY ");
		buffer.append(" FROM T_D_AC_TRADE_SALE_REVOKE ");
		buffer.append(" START WITH C_IDEN = ? ");
		buffer.append(" CONNECT BY PRIOR C_IDEN_SUB = C_IDEN ");
		
		return buffer.toString();
	}

	/**
	 * Filtered full rows from the revoke table, ordered with unaudited rows first, then by latest
	 * check time, then by id.
	 */
	public String getQueryRevokeConditionSql(List<String> paraNameList)
			throws Exception {
		String resSql = "";
	    StringBuffer sqlBuffer = new StringBuffer();
	    StringBuffer valueFieldbuf = new StringBuffer();
	    try {
	        sqlBuffer.append("SELECT A.* FROM T_D_AC_TRADE_SALE_REVOKE A ");
	        setWhereSql(valueFieldbuf, paraNameList);
	        if (valueFieldbuf.length() > 0) {
	            sqlBuffer.append(" WHERE ").append(valueFieldbuf);
	        }
	        sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC,A.C_CHECK_TIME DESC,A.C_IDEN ");
	        resSql = sqlBuffer.toString();
	    } catch (Exception ex) {
	        throw ex;
	    } finally {
	        StringUtil.clearStringBuffer(sqlBuffer);
	        StringUtil.clearStringBuffer(valueFieldbuf);
	    }
	    return resSql;
	}

	/**
	 * Mirror of getQueryConditionSql(List, String) against T_D_AC_TRADE_SALE_REVOKE. The same
	 * dataMode codes and combinations add the same clauses, but the subqueries also read the
	 * revoke table, so revoked rows are judged only against other revoked rows.
	 */
	public String getQueryRevokeConditionSql(List<String> paraNameList,
			String dataMode) throws Exception {
		String queryextraSql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            if(paraNameList.contains("CWSS_SQL_QUERY_TYPE")){
                sqlBuffer.append(" SELECT C_IDEN,C_IDEN_SUB,D_TRADE,C_DT_CODE FROM T_D_AC_TRADE_SALE_REVOKE A");
            }else{
                sqlBuffer.append(" SELECT C_IDEN, C_IDEN_SUB FROM T_D_AC_TRADE_SALE_REVOKE A ");
            }
            setWhereSql(valueFieldbuf, paraNameList);
            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(" WHERE ").append(valueFieldbuf);
            }

            if(!StringUtil.IsNullOrEmpty(dataMode)){
                if(dataMode.equals("YQR")){
                    sqlBuffer.append(" and exists (select 1 from T_D_AC_TRADE_SALE_REVOKE B where b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and ((a.d_trade = b.d_trade AND b.C_DT_CODE like '%SHQR') or a.C_IDEN = b.C_IDEN_SUB)) ");
                }else if(dataMode.equals("YSQ_WQR")){
                    sqlBuffer.append(" and not exists (select 1 from T_D_AC_TRADE_SALE_REVOKE B where (b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and ((a.d_trade = b.d_trade AND b.C_DT_CODE like '%SHQR' ) or a.C_IDEN= b.C_IDEN_SUB) or (B.C_DT_CODE like '%TQ' AND A.C_IDEN =B.C_IDEN)))  ");
                }else if(dataMode.equals("TQ")){
                    sqlBuffer.append(" and A.C_DT_CODE like '%TQ' ");
                }else if(dataMode.equals("YSQ_WQR,YQR")||dataMode.equals("YQR,YSQ_WQR")){
                    sqlBuffer.append(" and (exists (select 1 from T_D_AC_TRADE_SALE_REVOKE B where b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and ((a.d_trade = b.d_trade AND b.C_DT_CODE like '%SHQR') or a.C_IDEN = b.C_IDEN_SUB)) OR not exists (select 1 from T_D_AC_TRADE_SALE_REVOKE C where (C.C_DT_CODE like '%QR' AND A.C_PORT_CODE = C.C_PORT_CODE and ((a.d_trade = C.d_trade AND C.C_DT_CODE like '%SHQR' ) or a.C_IDEN = C.C_IDEN_SUB) or (C.C_DT_CODE like '%TQ' AND A.C_IDEN =C.C_IDEN))))  ");
                }else if(dataMode.equals("YSQ_WQR,TQ")||dataMode.equals("TQ,YSQ_WQR")){
                    sqlBuffer.append(" and (not exists (select 1 from T_D_AC_TRADE_SALE_REVOKE B where (b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and ((a.d_trade = b.d_trade AND b.C_DT_CODE like '%SHQR' ) or a.C_IDEN = b.C_IDEN_SUB) or (B.C_DT_CODE like '%TQ' AND A.C_IDEN =B.C_IDEN))) OR A.C_DT_CODE like '%TQ')");
                }else if(dataMode.equals("YQR,TQ")||dataMode.equals("TQ,YQR")){
                    sqlBuffer.append(" and (exists (select 1 from T_D_AC_TRADE_SALE_REVOKE B where b.C_DT_CODE like '%QR' AND A.C_PORT_CODE = B.C_PORT_CODE and ((a.d_trade = b.d_trade AND b.C_DT_CODE like '%SHQR') or a.C_IDEN = b.C_IDEN_SUB)) OR A.C_DT_CODE like '%TQ') ");
                }else if(dataMode.equals("YSQ_WQR,YQR,TQ")||dataMode.equals("YSQ_WQR,TQ,YQR")||dataMode.equals("TQ,YSQ_WQR,YQR")||
                        dataMode.equals("TQ,YQR,YSQ_WQR")||dataMode.equals("YQR,TQ,YSQ_WQR")||dataMode.equals("YQR,YSQ_WQR,TQ")){
                    sqlBuffer.append(" and A.C_DT_CODE IN (SELECT B.C_DT_CODE from T_D_AC_TRADE_SALE_REVOKE B) ");
                }
            }
            queryextraSql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return queryextraSql;
	}

	/**
	 * Revoke-table version of the mainData join, fetching main rows, their children and their
	 * parents, ordered by state and C_IDEN instead of by family key.
	 */
	public String getQueryRevokeConditionSql(String mainDataSql)
			throws Exception {
		String queryextraSql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            sqlBuffer.append(" WITH mainData AS (").append(mainDataSql).append(")");
            sqlBuffer.append(" select a.* from mainData,T_D_AC_TRADE_SALE_REVOKE a where mainData.C_IDEN = a.C_IDEN " +
                    "or mainData.C_IDEN = a.C_IDEN_SUB ");
            sqlBuffer.append(" OR mainData.C_IDEN_SUB = a.C_IDEN ");
            sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ASC ");
            queryextraSql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return queryextraSql;
	}

	/**
	 * Unaudited main rows and their children from the revoke table, using the same parenthesised
	 * OR as getQueryConditionSQLForUnaudit.
	 */
	public String getQuerRevokeyConditionSQLForUnaudit(String mainDataSql)
			throws Exception {
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" with mainData as (").append(mainDataSql).append(")");
		sqlBuff.append(" select a.* from mainData,T_D_AC_TRADE_SALE_REVOKE a ");
		sqlBuff.append(" where ");
		sqlBuff.append(" (mainData.C_IDEN = a.C_IDEN or mainData.C_IDEN = a.C_IDEN_SUB)");
		sqlBuff.append(" and a.n_check_state = 0");
		return sqlBuff.toString();
	}

	/**
	 * Inserts a new CWSS_SHDZ row derived from the row with the bound id. Its C_IDEN comes from
	 * SEQU_D_AC_TRADE_SALE.NEXTVAL and its C_IDEN_SUB is the source id, making it a child that the
	 * mainData joins fetch along with its parent. It starts unaudited, with N_CHECK_STATE 0.
	 */
	public String getInsertSHDZSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" insert into T_D_AC_TRADE_SALE(C_IDEN,C_IDEN_SUB,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE, ");
		buffer.append(" C_DT_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_MKT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_TD_CHAN_CODE,C_DV_INVEST_CLS, ");
		buffer.append(" C_SH_ACC_CODE,C_AUX_SIGN,D_TRADE,N_TD_AMOUNT,N_TD_PRICE,N_INCOME,N_TD_MONEY,N_SETT_MONEY_DUE,D_SETT_DUE, ");
		buffer.append(" C_CA_CODE_SETT_DUE,D_SETT_FACT,C_TD_NO,C_DV_STATE,C_DATA_IDF,C_CFG_CODE,D_DATE,C_DESC,N_CHECK_STATE, ");
		buffer.append(" C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_PORT_CODE_SUB,C_OPEN_ADDR,C_OPEN_ACC_NO,C_OPEN_ACC_NAME, ");
		buffer.append(" C_SGQJSY,N_FEE_MONEY,C_TD_ACC,C_DIS_CODE,C_ZLLSH)  ");
		buffer.append(" select SEQU_D_AC_TRADE_SALE.NEXTVAL AS C_IDEN,A.C_IDEN AS C_IDEN_SUB,A.C_TD_TYPE,A.C_DV_TYPE_SUB,A.C_PORT_CODE, ");
		buffer.append(" A.C_SEC_CODE,'CWSS_SHDZ' AS C_DT_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_MKT_CODE,A.C_DTA_CODE,A.C_DV_ISSUE_MODE,A.C_TD_CHAN_CODE, ");
		buffer.append(" A.C_DV_INVEST_CLS,A.C_SH_ACC_CODE,A.C_AUX_SIGN,A.D_TRADE,A.N_TD_AMOUNT,A.N_TD_PRICE,A.N_INCOME,A.N_TD_MONEY, ");
		// Bind order is N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, D_DATE,
		// C_UPDATE_BY, C_UPDATE_TIME, and last the source C_IDEN, eight values in all.
		buffer.append(" ? AS N_SETT_MONEY_DUE,? AS D_SETT_DUE,? AS C_CA_CODE_SETT_DUE,? AS D_SETT_FACT, ");
		buffer.append(" A.C_TD_NO,A.C_DV_STATE,A.C_DATA_IDF,A.C_CFG_CODE,? AS D_DATE,A.C_DESC,0 AS N_CHECK_STATE, ");
		buffer.append(" ? AS C_UPDATE_BY,? AS C_UPDATE_TIME,A.C_CHECK_BY,A.C_CHECK_TIME,A.C_PORT_CODE_SUB,A.C_OPEN_ADDR,A.C_OPEN_ACC_NO, ");
		buffer.append(" A.C_OPEN_ACC_NAME,A.C_SGQJSY,A.N_FEE_MONEY,A.C_TD_ACC,A.C_DIS_CODE,A.C_ZLLSH ");
		buffer.append(" from T_D_AC_TRADE_SALE A WHERE c_iden = ? ");
		
		return buffer.toString();
	}
	
	/**
	 * Points every CWSS_SGQR row of one port and trade date at a root CWSS_SGSQ row found by port,
	 * security code and C_TD_NO. Binds are port, security code and trade number for the lookup,
	 * then port and trade date for the rows to update. The lookup is a scalar subquery, so no
	 * match sets C_IDEN_SUB to NULL, and more than one match makes the database raise an error.
	 */
	public String updateCidenById() {
		StringBuffer stringBuffer = new StringBuffer();
	    stringBuffer.append(" update T_D_AC_TRADE_SALE set c_iden_sub = (");
	    stringBuffer.append(" select c_iden from T_D_AC_TRADE_SALE where c_iden_sub ='[root]' and c_port_code =? and c_dt_code='CWSS_SGSQ' and C_SEC_CODE=? and C_TD_NO=? )");
	    stringBuffer.append(" where  c_port_code =? and d_trade = ? and c_dt_code = 'CWSS_SGQR' ");
	    return stringBuffer.toString();
	}
	
	/**
	 * Same link update, but for root rows whose C_TD_NO is null or blank after TRIM, so it takes
	 * four binds: port and security code for the lookup, then port and trade date.
	 */
	public String updateCidenByIds() {
		StringBuffer stringBuffer = new StringBuffer();
	    stringBuffer.append(" update T_D_AC_TRADE_SALE set c_iden_sub = (");
	    stringBuffer.append(" select c_iden from T_D_AC_TRADE_SALE where c_iden_sub ='[root]' and c_port_code =? and c_dt_code='CWSS_SGSQ' and C_SEC_CODE=? and TRIM(C_TD_NO) is null )");
	    stringBuffer.append(" where  c_port_code =? and d_trade = ? and c_dt_code = 'CWSS_SGQR' ");
	    return stringBuffer.toString();
	}
}
