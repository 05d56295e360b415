/*
 * Builds SQL text for the T_D_AC_TRADE_SYQZ table. getQueryConditionSql turns a list of parameter
 * names into a WHERE clause of ? placeholders in list order, so values must be bound in that same
 * order; getQueryConditionCountSql wraps that query in a row count. checkTxtAppNo returns a fixed
 * four-placeholder lookup used by SyqzDao. Table and column names go through the DBNameResolver
 * using SyqzTableName and SyqzColunmName, while the insert, update, delete, select and
 * recycle-table methods return null.
 */
package com.brabelor.data.ac.Syqz.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class SyqzSqlBuilder implements SQLBuilder {

    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            sqlBuffer.append("select a.* from T_D_AC_TRADE_SYQZ a ");
            // If the name list yields no conditions at all, no WHERE is added and the query covers
            // every row in the table.
            buildWhereSql(valueFieldbuf, paraNameList);
            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(" Where ").append(valueFieldbuf);
            }
            // Rows are sorted by check state first, then by update time within each state.
            sqlBuffer.append(" order by a.N_CHECK_STATE,a.C_UPDATE_TIME ");
            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // The returned string was already captured by toString, so clearing the buffers does
            // not affect it.
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return querySql;
    }

    /**
     * Each recognised name appends one condition with one placeholder, ending in " AND ". Unknown
     * names are skipped and add no placeholder, so no value may be bound for them. For example,
     * ["C_PORT_CODE","D_TRADE_START"] adds "a.C_PORT_CODE = ? AND a.D_TRADE >=
     * to_date(?,'yyyy-MM-dd')" after the check-state clause.
     */
    private void buildWhereSql(StringBuffer buf, List<String> paraNameList) {
        buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
        for (String fieldedName : paraNameList) {
            if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
                // The ARRAY_ names bind a single array parameter, which TABLE(?) expands into a
                // list of values for IN.
                buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("D_TRADE_START")) {
                buf.append("a.D_TRADE >= to_date(?,'yyyy-MM-dd') AND ");
            } else if (fieldedName.equals("D_TRADE_END")) {
                buf.append("a.D_TRADE <= to_date(?,'yyyy-MM-dd') AND ");
            } else if (fieldedName.equals("C_DEL_TIME_START")) {
                buf.append("a.C_DEL_TIME >= ? AND ");
            } else if (fieldedName.equals("C_DEL_TIME_END")) {
                buf.append("a.C_DEL_TIME <= ? AND ");
            }
            else if (fieldedName.equals("C_PORT_CODE")) {
                buf.append("a.C_PORT_CODE = ? AND ");
            }
            else if (fieldedName.equals("C_TD_NO")) {
                buf.append("a.C_TD_NO = ? AND ");
            }
            else if (fieldedName.equals("C_DV_TYPE_SUB")) {
                buf.append("a.C_DV_TYPE_SUB = ? AND ");}
            else if (fieldedName.equals("C_IDEN")) {
                buf.append("a.C_IDEN = ? AND ");
            }
            else if (fieldedName.equals("id")) {
                // The "id" name produces the same C_IDEN condition as C_IDEN.
                buf.append(" a.C_IDEN = ? AND ");
            }
            else if (fieldedName.equals("D_TRADE")) {
                buf.append("a.D_TRADE = to_date(?,'yyyy-MM-dd')  AND ");
            }
            else if (fieldedName.equals("ARRAY_C_IDEN")) {
                buf.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
            }
        }
        // Removes the trailing " AND " left by the last appended condition.
        if (buf.length() > 0)
            StringUtil.delLastSplitMark(buf, " AND ");
    }

    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String getTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(SyqzTableName.syqz);
    }

    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // valueOf throws IllegalArgumentException for a property name that has no constant in the
        // enum.
        return dbNameResolver.getColumnName(SyqzColunmName.valueOf(name));
    }

    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(SyqzTableName.syqz);
    }

    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        String queryCountSql = "";
        StringBuffer buf = new StringBuffer();
        try {
            // Wraps the full ordered query as a subquery, so the count uses exactly the same
            // placeholders in the same order.
            buf.append("select COUNT(*) AS CNT from (").append(getQueryConditionSql(paraNameList)).append(")");
            queryCountSql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(buf);
        }
        return queryCountSql;
    }

    //检验指令序号是否存在，参数按组合、业务子类型、交易日期、指令序号的顺序绑定
    public String checkTxtAppNo(String port,String dvtypesub,String trdate,String appno) throws Exception{

        String Sql = "";
        StringBuffer buf = new StringBuffer();
        try {
            // The method's arguments are not placed in the text; callers bind portfolio, sub-type,
            // a yyyy-MM-dd date string and instruction number to placeholders 1 to 4.
            buf.append(" select * from T_D_AC_TRADE_SYQZ where c_port_code=?")
                    .append(" and c_dv_type_sub=?")
                    .append(" and d_trade=to_date(?,'yyyy-MM-dd')")
                    .append(" and c_app_no=?");
            Sql = buf.toString();

        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(buf);
        }
        return Sql;
    }

}
