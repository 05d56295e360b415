/*
 * Supplies the expression dictionary's names and query text to the framework's SQLBuilder
 * contract. Table and column names resolve through DeExpTableName and DeExpColumnName. The row and
 * count queries share setWhereSql, so both take the same values bound in list order. The four
 * build*Sql methods return null.
 */
package com.brabelor.dict.deexp.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class DeExpSqlBuilder implements SQLBuilder {

    @Override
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
    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(DeExpTableName.userInfo);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // The property name must equal an enum constant exactly, or valueOf throws
        // IllegalArgumentException.
        return dbNameResolver.getColumnName(DeExpColumnName.valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(DeExpTableName.recycle);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(DeExpTableName.userInfo);
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        StringBuffer buf = new StringBuffer();
        StringBuffer paraBuf = new StringBuffer();
        // Built before the SELECT so its length can decide whether WHERE is written.
        setWhereSql(paraBuf, paraNameList);
        buf.append(" SELECT A.* FROM T_S_DE_EXP A ");
        if (paraBuf.length() > 0) {
            buf.append(" WHERE ");
        }
        // Appending an empty buffer adds nothing, so an unfiltered query ends directly in ORDER
        // BY.
        buf.append(paraBuf);
        // Rows are sorted by check state, then expression code.
        buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_EXP_CODE ");
        return buf.toString();
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        sqlBuffer.append(" SELECT COUNT(*) AS CNT FROM T_S_DE_EXP A ");
        // Same filter text as the row query, so the same bound values apply; the count query has
        // no ORDER BY.
        setWhereSql(valueFieldBuf, paraNameList);
        if (valueFieldBuf.length() > 0) {
            sqlBuffer.append(" WHERE ").append(valueFieldBuf);
        }
        return sqlBuffer.toString();
    }

    /**
     * Placeholders follow the order of paraNameList.
     */
    private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
        // The check-state text is placed before the name fragments, so any values it needs are
        // bound first.
        buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
        for (String fieldedName : paraNameList) {
            // The two checks are separate ifs, but a name can match only one of them; unknown
            // names add nothing.
            if (fieldedName.equalsIgnoreCase("C_EXP_CODE")) {
                buf.append(" A.C_EXP_CODE = ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("C_DV_EXP_TYPE")) {
                buf.append(" A.C_DV_EXP_TYPE = ? AND ");
            }
        }
        // Example: [C_EXP_CODE, C_DV_EXP_TYPE] gives " A.C_EXP_CODE = ? AND  A.C_DV_EXP_TYPE = ?
        // AND ", and the final " AND " is removed.
        if (buf.length() > 0) {
            StringUtil.delLastSplitMark(buf, " AND ");
        }
    }
}
