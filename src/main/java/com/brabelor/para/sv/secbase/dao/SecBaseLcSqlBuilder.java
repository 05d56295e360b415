/*
 * Builds Oracle SQL text for T_P_SV_SEC_BASE security records whose variety maps, by a join on
 * c_sec_var_code, to a C_DA_CODE starting with LC or JJ. Each query method passes paraNameList and
 * a buffer to SecBaseCondition.setWhereSql, puts any resulting text after WHERE, appends the fixed
 * LC/JJ filter and returns the string. Count and list queries come in pairs with the same FROM and
 * WHERE, so a count matches its rows. The pending-audit pair adds optional date placeholders. The
 * resolver methods map this entity to its table, recycle table, column and log sequence names.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * SQL构造器
 *
 */
public class SecBaseLcSqlBuilder implements SQLBuilder {

    /**
     * Count query that mirrors getQueryConditionSql without the columns and ordering, so any
     * change to the joins or filters there must be copied here.
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            SecBaseCondition secbase = new SecBaseCondition();
            // The caller's condition text is gathered in valueFieldbuf, and WHERE is added only
            // when that buffer holds something.
            secbase.setWhereSql(valueFieldbuf, paraNameList);
            buf.append("select count(*) as CNT ");
            buf.append("from T_P_SV_SEC_BASE a ");
            buf.append(" join (select c_da_code,c_sec_var_code from V_S_DA_SEC_VAR )b on a.c_sec_var_code = b.c_sec_var_code");

            if (valueFieldbuf.length() > 0) {
                buf.append(" where ");
                buf.append(valueFieldbuf);
            }
            // The LC/JJ filter is appended after the caller's condition, so it is joined to that
            // condition with AND.
            buf.append(" AND (b.C_DA_CODE like 'LC%' or b.C_DA_CODE like 'JJ%') ");
            retSql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // retSql already holds an immutable String from toString, so clearing the buffers here
            // cannot change the returned SQL.
            StringUtil
                    .clearStringBuffer(buf);
            StringUtil
                    .clearStringBuffer(valueFieldbuf);
        }
        return retSql;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            SecBaseCondition secbase = new SecBaseCondition();
            secbase.setWhereSql(valueFieldbuf, paraNameList);
            // Selects every base column plus the mapped c_da_code from the variety view.
            buf.append("select a.* ,b.c_da_code ");
            buf.append("from T_P_SV_SEC_BASE a ");
            buf.append(" join (select c_da_code,c_sec_var_code from V_S_DA_SEC_VAR )b on a.c_sec_var_code = b.c_sec_var_code");

            if (valueFieldbuf.length() > 0) {
                buf.append(" where ");
                buf.append(valueFieldbuf);
            }
            buf.append(" AND (b.C_DA_CODE like 'LC%' or b.C_DA_CODE like 'JJ%') ");

            // Records with a lower N_CHECK_STATE sort first, and rowId then gives a fixed order
            // within each state.
            buf.append(" order by a.N_CHECK_STATE asc, a.rowId asc ");
            retSql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil
                    .clearStringBuffer(buf);
            StringUtil
                    .clearStringBuffer(valueFieldbuf);
        }
        return retSql;
    }

    @Override
    public String buildDeleteSql(DBNameResolver dbnameresolver) {
        // Each of the four build*Sql methods returns null, so this builder supplies only queries
        // and name lookups.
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
        // Maps a property name to a column by resolving the SecBaseColumnName constant with that
        // same name.
        return dbnameresolver.getColumnName(SecBaseColumnName.valueOf(propertyName));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbnameresolver) {
        // The recycle table comes from SecBaseTableName.recycle, while the main table and the log
        // sequence both come from userInfo.
        return dbnameresolver.getTableName(SecBaseTableName.recycle);
    }

    @Override
    public String getTableName(DBNameResolver dbnameresolver) {
        return dbnameresolver.getTableName(SecBaseTableName.userInfo);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver){
        return dbNameResolver.getLogSequenceName(SecBaseTableName.userInfo);
    }

    /**
     * 获取待提示附回转表中证券的结果集SQL
     */
    public String getRemindFhztDateSql() throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        try {
            // The ORDERED hint asks Oracle to join in the listed order A, B, C, D. A keeps
            // approved (N_CHECK_STATE = 1) LC/JJ records, filtered here on C_SEC_VAR_CODE itself,
            // whose issue fields and issue price are not blank.
            buf.append(" SELECT /*+ ORDERED */ A.*, D.C_PORT_CODE, D.C_PORT_NAME                                      ");
            buf.append("  FROM (SELECT *                                                              ");
            buf.append("          FROM T_P_SV_SEC_BASE                                                ");
            buf.append("         WHERE (C_SEC_VAR_CODE LIKE 'LC%' OR C_SEC_VAR_CODE LIKE 'JJ%')       ");
            buf.append("           AND TRIM(C_DV_ISSUE) IS NOT NULL                                   ");
            buf.append("           AND TRIM(C_DV_ASSURE) IS NOT NULL                                  ");
            buf.append("           AND TRIM(N_PRICE_ISSUE) IS NOT NULL                                ");
            buf.append("           AND N_CHECK_STATE = 1) A                                           ");
            // B finds the latest holding date per security and portfolio, from the start of the
            // day 180 days ago up to now.
            buf.append("  INNER JOIN (SELECT MAX(D_STOCK) AS D_STOCK, C_SEC_CODE, C_PORT_CODE               ");
            buf.append("          FROM T_D_AI_STOCK                                                   ");
            buf.append("         WHERE D_STOCK BETWEEN TRUNC(SYSDATE - 180) AND SYSDATE               ");
            buf.append("         GROUP BY C_SEC_CODE, C_PORT_CODE) B ON A.C_SEC_CODE = B.C_SEC_CODE   ");
            // C lists the dates with a positive holding, and matching it on B's date and portfolio
            // keeps a pair only when its latest holding in the window is above zero. For example,
            // holdings of 100 ten days ago and 0 yesterday give B yesterday's date, which C lacks,
            // so the pair drops out.
            buf.append("  INNER JOIN (SELECT D_STOCK, C_SEC_CODE, C_PORT_CODE                               ");
            buf.append("          FROM T_D_AI_STOCK                                                   ");
            buf.append("         WHERE N_AMOUNT > 0                                                   ");
            buf.append("         GROUP BY C_SEC_CODE, D_STOCK, C_PORT_CODE) C ON A.C_SEC_CODE =       ");
            buf.append("                                                         C.C_SEC_CODE         ");
            buf.append("                                                     AND B.D_STOCK =          ");
            buf.append("                                                         C.D_STOCK            ");
            buf.append("                                                     AND B.C_PORT_CODE =      ");
            buf.append("                                                         C.C_PORT_CODE        ");
            // D adds the portfolio name for each remaining portfolio code.
            buf.append("  INNER JOIN (SELECT C_PORT_CODE, C_PORT_NAME FROM T_P_AB_PORT) D ON B.C_PORT_CODE =");
            buf.append("                                                               D.C_PORT_CODE  ");
            retSql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(buf);
        }
        return retSql;
    }

    /**
     * Lists unchecked (N_CHECK_STATE = 0) LC/JJ records that either have a C_DESC starting with 更新
     * or have rows in T_D_AC_TRADE_IVT. Unlike the general queries, it joins the table
     * T_S_DA_SEC_VAR. If building fails, the catch returns retSql as it stands, an empty string.
     */
    public String getQueryPendingAuditDataSql (List < String > paraNameList, boolean hasTradeDate){
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            SecBaseCondition secbase = new SecBaseCondition();
            secbase.setWhereSql(valueFieldbuf, paraNameList);
            buf.append(" select a.* ,b.c_da_code ");
            buf.append(" from T_P_SV_SEC_BASE a ");
            buf.append(" join (select c_da_code,c_sec_var_code from T_S_DA_SEC_VAR )b ");
            buf.append(" on a.c_sec_var_code = b.c_sec_var_code ");
            if (valueFieldbuf.length() > 0) {
                buf.append(" where ");
                buf.append(valueFieldbuf);
            }
            buf.append(" AND (b.C_DA_CODE like 'LC%' or b.C_DA_CODE like 'JJ%') ");
            buf.append(" AND A.N_CHECK_STATE = 0 ");
            // This bracket groups the two OR branches so that the earlier AND filters apply to
            // both. The second parenthesis of the final append closes it.
            buf.append(" AND ( ");
            // With hasTradeDate, four placeholders follow any that the caller's condition holds.
            // The C_DESC date range comes first and the D_TRADE range second, so a start and end
            // value are bound twice, in that order.
            if (hasTradeDate) {
                buf.append(" ( ");
            }
            buf.append(" A.C_DESC LIKE '更新%' ");
            if (hasTradeDate) {
                // The last eight characters of C_DESC are read as a YYYYMMDD date and compared
                // with the first bound range.
                buf.append("   AND TO_DATE(SUBSTR(A.C_DESC, -8), 'YYYYMMDD') BETWEEN ? AND ?) ");
            }
            buf.append(" OR EXISTS (SELECT '1' FROM T_D_AC_TRADE_IVT C ");
            buf.append(" WHERE C.C_SEC_CODE = A.C_SEC_CODE ");
            if (hasTradeDate) {
                buf.append(" AND C.D_TRADE BETWEEN ? AND ? ");
            }
            // The first parenthesis closes EXISTS and the second closes the AND group opened
            // above.
            buf.append(" )) order by a.rowId asc ");
            retSql = buf.toString();
        } catch (Exception e) {
            return retSql;
        } finally {
            StringUtil
                    .clearStringBuffer(buf);
            StringUtil
                    .clearStringBuffer(valueFieldbuf);
        }
        return retSql;
    }

    /**
     * Count for getQueryPendingAuditDataSql with the same joins, filters and placeholder order, so
     * the two must change together. On failure it also returns an empty string.
     */
    public String getQueryPendingAuditDataCountSql (List < String > paraNameList, boolean hasTradeDate){
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            SecBaseCondition secbase = new SecBaseCondition();
            secbase.setWhereSql(valueFieldbuf, paraNameList);
            buf.append(" select COUNT(*) AS CNT ");
            buf.append(" from T_P_SV_SEC_BASE a ");
            buf.append(" join (select c_da_code,c_sec_var_code from T_S_DA_SEC_VAR )b ");
            buf.append(" on a.c_sec_var_code = b.c_sec_var_code ");
            if (valueFieldbuf.length() > 0) {
                buf.append(" where ");
                buf.append(valueFieldbuf);
            }
            buf.append(" AND (b.C_DA_CODE like 'LC%' or b.C_DA_CODE like 'JJ%') ");
            buf.append(" AND A.N_CHECK_STATE = 0 ");
            buf.append(" AND ( ");
            if (hasTradeDate) {
                buf.append(" ( ");
            }
            buf.append(" A.C_DESC LIKE '更新%' ");
            if (hasTradeDate) {
                buf.append("   AND TO_DATE(SUBSTR(A.C_DESC, -8), 'YYYYMMDD') BETWEEN ? AND ?) ");
            }
            buf.append(" OR EXISTS (SELECT '1' FROM T_D_AC_TRADE_IVT C ");
            buf.append(" WHERE C.C_SEC_CODE = A.C_SEC_CODE ");
            if (hasTradeDate) {
                buf.append(" AND C.D_TRADE BETWEEN ? AND ? ");
            }
            // The first parenthesis closes EXISTS and the second closes the AND group, with no
            // ordering, as needed for a count.
            buf.append(" )) ");
            retSql = buf.toString();
        } catch (Exception e) {
            return retSql;
        } finally {
            StringUtil
                    .clearStringBuffer(buf);
            StringUtil
                    .clearStringBuffer(valueFieldbuf);
        }
        return retSql;
    }
}
