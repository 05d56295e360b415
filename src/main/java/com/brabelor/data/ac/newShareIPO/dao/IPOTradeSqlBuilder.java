/*
 * Builds SQL text for the IPO trade table T_D_AC_TRADE_IPO, where child rows point at a root row
 * through C_IDEN_SUB and root rows carry '[root]' there. A query starts as a list of parameter
 * names: setWhereSql turns each recognised name into an AND-joined condition with ? placeholders,
 * and the list-based methods put it behind a SELECT or a count. The String-based methods take such
 * a main query, wrap it as the mainData CTE and join back to the table to pull in related parent
 * or child rows, then order, filter to check state 0 or count them. Table and sequence names come
 * from DBNameResolver through IPOTradeTableName, and no state is kept between calls.
 */
package com.brabelor.data.ac.newShareIPO.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class IPOTradeSqlBuilder implements SQLBuilder {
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

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // The property name must match a constant name of IPOTradeColumnName exactly, since it is
        // looked up with valueOf before the resolver maps it to a column.
        return dbNameResolver.getColumnName(IPOTradeColumnName.valueOf(name));
    }

    /**
     * 查询条件的sql总数
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        String queryCountSql = "", mainDataSql = "";
        StringBuffer sqlBuffer = new StringBuffer(), fieldValueBuf = new StringBuffer();

        try {
            // These marker names add no condition of their own in setWhereSql; they only widen the
            // selected columns so that wrappers joining on mainData.C_IDEN_SUB can use this query
            // as their main data.
            if (paraNameList.contains("IPO_SQL_QUERY_TYPE") || paraNameList.contains("IPO_SQL_QUERY_TYPE_XZ")) {
                sqlBuffer.append("SELECT C_IDEN, C_IDEN_SUB,D_TRADE,C_DT_CODE " +
                        " FROM T_D_AC_TRADE_IPO A");
            } else {
                sqlBuffer.append(" SELECT C_IDEN FROM T_D_AC_TRADE_IPO A");
            }
            // The condition fragment is built into a separate buffer so that WHERE is added only
            // when at least one fragment was produced; an empty list gives an unfiltered select.
            this.setWhereSql(fieldValueBuf, paraNameList);
            if (fieldValueBuf.length() > 0) {
                sqlBuffer.append(" WHERE ").append(fieldValueBuf);
            }
            mainDataSql = sqlBuffer.toString();
            sqlBuffer.delete(0, sqlBuffer.length());
            // sqlBuffer is emptied and reused for the outer query; the inner text is already held
            // in mainDataSql, so reuse does not lose it.
            sqlBuffer.append(" select count(*) as CNT from (").append(mainDataSql).append(")");
            queryCountSql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Clearing after toString() leaves the returned string intact, because toString copies
            // the current contents.
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return queryCountSql;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer(), valueFieldbuf = new StringBuffer();
        try {
            if (paraNameList.contains("IPO_SQL_QUERY_TYPE") || paraNameList.contains("IPO_SQL_QUERY_TYPE_XZ")) {
                sqlBuffer.append(" SELECT C_IDEN,C_IDEN_SUB,D_TRADE,C_DT_CODE " +
                        " FROM T_D_AC_TRADE_IPO A");
            } else if (paraNameList.contains("ARRAY_C_IDEN")) {
                sqlBuffer.append(" SELECT C_IDEN, C_IDEN_SUB " +
                        " FROM T_D_AC_TRADE_IPO A");
            } else {
                sqlBuffer.append(" SELECT C_IDEN FROM T_D_AC_TRADE_IPO A");
            }

            this.setWhereSql(valueFieldbuf, paraNameList);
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
     * Appends one condition per recognised name, in list order, so the caller must bind ? values
     * in that same order; unrecognised names are skipped. Example: ["C_TD_TYPE", "id"] adds "
     * a.C_TD_TYPE = ?  AND  a.C_IDEN = ? ", with parameter 1 the trade type and parameter 2 the
     * id.
     */
    private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
        String fieldName = "";
        // The check-state clause from SqlUtil comes first and is given the alias "a", matching the
        // alias that every fragment below uses.
        buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
        // Each fragment ends with " AND " so the next one can follow directly; the last separator
        // is trimmed after the loop.
        for (int i = 0; i < paraNameList.size(); i++) {
            fieldName = paraNameList.get(i);
            if (fieldName.equals("C_TD_TYPE")) {
                buf.append(" a.C_TD_TYPE = ? AND ");
            } else if (fieldName.equals("ARRAY_C_PORT_CODE")) {//产品代码
                buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldName.equals("ARRAY_C_SEC_CODE")) {//证券代码
                buf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldName.equals("ARRAY_C_SEC_CODE")) {//证券代码
                buf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldName.equals("ARRAY_C_DV_TYPE_SUB")) {
                buf.append(" a.C_DV_TYPE_SUB = ? AND ");
            } else if (fieldName.equals("D_TRADE_START")) {//查询初始日期
                // A start date yields two conditions but only one placeholder, because the root
                // filter is a literal; giving both start and end dates repeats the root filter,
                // which is harmless.
                buf.append(" a.D_TRADE >= to_date(?,'yyyy-MM-dd') AND ");
                buf.append(" a.C_IDEN_SUB = '[root]' AND ");
            } else if (fieldName.equals("D_TRADE_END")) {
                buf.append(" a.D_TRADE <= to_date(?,'yyyy-MM-dd') AND ");
                buf.append(" a.C_IDEN_SUB = '[root]' AND ");
            } else if (fieldName.equals("C_DEL_TIME_START")) {
                buf.append(" a.C_DEL_TIME >= ? AND ");
            } else if (fieldName.equals("C_DEL_TIME_END")) {
                buf.append(" a.C_DEL_TIME <= ? AND ");
            } else if (fieldName.equals("ARRAY_C_MKT_CODE")) {
                buf.append(" a.C_MKT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldName.equals("id")) {
                buf.append(" a.C_IDEN = ? AND ");
            } else if (fieldName.equals("ARRAY_C_IDEN")) {
                buf.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldName.equals("C_IDEN_SUB")) {
                buf.append(" a.C_IDEN_SUB = ? AND ");
            } else if (fieldName.equals("ARRAY_C_DV_ISSUE_MODE")) {
                // No leading space is needed here, because the previous fragment already ends with
                // a space.
                buf.append("a.C_DV_ISSUE_MODE IN (SELECT * FROM TABLE(?)) AND ");
            }
        }
        // Hands the buffer and the " AND " mark to StringUtil.delLastSplitMark so the dangling
        // separator of the last fragment is dropped; skipped when nothing was appended.
        if (buf.length() > 0) {
            StringUtil.delLastSplitMark(buf, " AND ");
        }
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(IPOTradeTableName.recycle);
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(IPOTradeTableName.userInfo);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(IPOTradeTableName.userInfo);
    }

    public String getDeleteByIdSql() {
        // Deletes by C_IDEN only, so child rows whose C_IDEN_SUB points at this id are not matched
        // by this statement.
        return "DELETE FROM T_D_AC_TRADE_IPO A WHERE A.C_IDEN = ?";
    }

    public String getQueryConditionSql(String mainDataSql) throws Exception {
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // The caller's main query becomes the mainData CTE; it must expose a C_IDEN column.
            sqlBuffer.append(" WITH mainData AS (").append(mainDataSql).append(")");
            // Matches each main row itself plus every child whose C_IDEN_SUB equals the main row's
            // id, so selecting a root returns its whole group.
            sqlBuffer.append(" select a.* from mainData,T_D_AC_TRADE_IPO a where mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB");
            // Sorts by check state, then by group key: a root sorts by its own id and a child by
            // its parent's id. Example: root R1 and its child with C_IDEN_SUB R1 both get key R1,
            // so they sit together when their check states are equal.
            sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, (CASE WHEN A.C_IDEN_SUB = '[root]' THEN A.C_IDEN ELSE A.C_IDEN_SUB END) ASC ");

            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return querySql;
    }

    public String getQueryConditionsql2(String mainDataSql) throws Exception {
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            sqlBuffer.append(" WITH mainData AS (").append(mainDataSql).append(")");
            // Goes upward instead: a main row that is a child also brings in the row whose C_IDEN
            // equals its C_IDEN_SUB, its root. The main query must select C_IDEN_SUB, as the
            // marker or ARRAY_C_IDEN selects do.
            sqlBuffer.append(" select a.* from mainData, T_D_AC_TRADE_IPO a where mainData.C_IDEN = a.C_IDEN or mainData.C_IDEN_SUB = a.C_IDEN");
            sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ASC ");

            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return querySql;
    }

    public String getQueryConditionSQLForBatchUnaudit(String mainDataSQL) throws Exception {
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(" WITH mainData AS (").append(mainDataSQL).append(")");
        sqlBuff.append(" select a.* from mainData,T_D_AC_TRADE_IPO a where (mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB)");
        // The parentheses make N_CHECK_STATE = 0 apply to both the row match and the child-row
        // match.
        sqlBuff.append(" and a.N_CHECK_STATE = 0");
        return sqlBuff.toString();
    }

    public String getQueryConditionSQLForBatchUnaudit2(String mainDataSQL) throws Exception {
        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(" WITH mainData AS (").append(mainDataSQL).append(")");
        // AND binds tighter than OR here, so the check-state filter applies only to the parent
        // match.
        sqlBuff.append(" select a.* from mainData,T_D_AC_TRADE_IPO a where mainData.C_IDEN = a.c_Iden or mainData.C_IDEN_SUB = a.C_IDEN");
        sqlBuff.append(" and a.N_CHECK_STATE = 0");
        return sqlBuff.toString();
    }

    /**
     * Counts the check-state-0 rows that the first batch-unaudit query would return for the same
     * parameter list, binding the same placeholders.
     */
    public String getQueryConditionCountSQLForBatchUnaudit(List<String> paraNameList) {
        StringBuffer fieldValueBuf = new StringBuffer();
        this.setWhereSql(fieldValueBuf, paraNameList);

        StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append(" select count(*) from");
        sqlBuff.append(" T_D_AC_TRADE_IPO c,");
        sqlBuff.append(" (");
        // The inner select keeps alias "a" because setWhereSql fragments refer to a.; the outer
        // alias c is the row being counted.
        sqlBuff.append(" select * from T_D_AC_TRADE_IPO a");
        sqlBuff.append(" where ");
        if (fieldValueBuf.length() > 0) {
            sqlBuff.append(fieldValueBuf);
        }
        sqlBuff.append(" ) b");
        // A c row is counted once for each b row it matches, either as b's own row or as one of
        // b's children.
        sqlBuff.append(" where c.n_check_state = 0 and (b.c_iden = c.c_Iden or b.c_iden = c.c_iden_sub)");
        return sqlBuff.toString();
    }

    public String getQueryConditionCountSql(String mainDataSql) {
        StringBuffer sqlBuffer = new StringBuffer();
        // Wraps any main query as a subquery so the row count comes back in the CNT column.
        sqlBuffer.append(" select count(*) as CNT from (").append(mainDataSql).append(")");
        return sqlBuffer.toString();
    }

    /**
     * 回收站列表总数
     */
    public String getRecycleCountSql(List<String> paraNameList) throws Exception {
        String queryCountSql = "";
        StringBuffer sqlBuffer = new StringBuffer(), fieldValueBuf = new StringBuffer();

        try {
            // Counts the filtered rows directly, without a subquery or join to related parent or
            // child rows.
            sqlBuffer.append(" select count(*) as CNT ");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A");
            this.setWhereSql(fieldValueBuf, paraNameList);
            if (fieldValueBuf.length() > 0) {
                sqlBuffer.append(" WHERE ").append(fieldValueBuf);
            }
            queryCountSql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return queryCountSql;
    }

    public String getRecycleSql(List<String> paraNameList) throws Exception {
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer(), valueFieldbuf = new StringBuffer();
        try {
            // Returns every column of each matching row; related parent or child rows are not
            // joined in.
            sqlBuffer.append(" SELECT * FROM T_D_AC_TRADE_IPO A");
            this.setWhereSql(valueFieldbuf, paraNameList);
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
     * 查询条件的sql
     *
     * @param mainDataSql 主表sql
     */
    public String getQueryConditionSqlForPerspective(String mainDataSql) throws Exception {
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            sqlBuffer.append(" WITH mainData AS (").append(mainDataSql).append(")");
            // Same join and ordering as getQueryConditionsql2: matched rows plus the root of any
            // matched child, ordered by check state and then C_IDEN.
            sqlBuffer.append(" select a.* from mainData,T_D_AC_TRADE_IPO a where mainData.C_IDEN = a.c_Iden or mainData.C_IDEN_SUB = a.C_IDEN");
            sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ASC ");

            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return querySql;
    }
}
