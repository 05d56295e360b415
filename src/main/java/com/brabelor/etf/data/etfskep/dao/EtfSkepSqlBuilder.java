/*
 * Builds the list and count queries on T_D_MP_ETF_SKEP_DETAIL from condition names, and gives the
 * table, recycle table and column names through a DBNameResolver. Both queries share setWhereSql,
 * so the count always matches the rows the list returns. The list query is sorted by trade date,
 * trade code and security code.
 */
package com.brabelor.etf.data.etfskep.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * ETF股票篮成分证券（T_D_MP_ETF_SKEP_DETAIL）的查询SQL；占位符按 paraNameList 的顺序绑定。
 */
public class EtfSkepSqlBuilder implements SQLBuilder {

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
        return dbNameResolver.getTableName(EtfSkepTableName.eConfirm);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // The name must be an EtfSkepColumnName constant name; valueOf throws
        // IllegalArgumentException for any other.
        return dbNameResolver.getColumnName(EtfSkepColumnName.valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(EtfSkepTableName.recycle);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(EtfSkepTableName.eConfirm);
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        StringBuffer buf = new StringBuffer();
        StringBuffer paraBuf = new StringBuffer();
        // setWhereSql fills paraBuf; WHERE is added only if it wrote something, so an empty or
        // unmatched list selects every row.
        setWhereSql(paraBuf, paraNameList);
        buf.append(" SELECT A.* FROM T_D_MP_ETF_SKEP_DETAIL A ");
        if (paraBuf.length() > 0) {
            buf.append(" WHERE ").append(paraBuf);
        }
        // Sorting by trade date, then trade code, then security code keeps each basket's
        // securities together within a day.
        buf.append(" ORDER BY A.D_TRADE, A.C_TRADE_CODE, A.C_SEC_CODE ");
        return buf.toString();
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        StringBuffer buf = new StringBuffer();
        StringBuffer paraBuf = new StringBuffer();
        setWhereSql(paraBuf, paraNameList);
        buf.append(" SELECT COUNT(*) AS CNT FROM T_D_MP_ETF_SKEP_DETAIL A ");
        if (paraBuf.length() > 0) {
            buf.append(" WHERE ").append(paraBuf);
        }
        return buf.toString();
    }

    private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
        // Names are checked case-insensitively against five fixed names; any other name adds no
        // clause and takes no placeholder. Example: [D_TRADE_BEGIN, C_SEC_CODE] gives a date bound
        // and then an equality, so the date text binds first and the security code second.
        for (String fieldedName : paraNameList) {
            if (fieldedName.equalsIgnoreCase("C_TRADE_CODE")) {
                buf.append(" A.C_TRADE_CODE = ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("C_SEC_CODE")) {
                buf.append(" A.C_SEC_CODE = ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("C_MKT_CODE")) {
                buf.append(" A.C_MKT_CODE = ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("D_TRADE_BEGIN")) {
                // The bound value is bound as yyyy-MM-dd text and converted by to_date; both
                // bounds are inclusive.
                buf.append(" A.D_TRADE >= to_date(?, 'yyyy-MM-dd') AND ");
            }
            if (fieldedName.equalsIgnoreCase("D_TRADE_END")) {
                buf.append(" A.D_TRADE <= to_date(?, 'yyyy-MM-dd') AND ");
            }
        }
        if (buf.length() > 0) {
            // Each clause ends with ' AND ', which is the separator removed here.
            StringUtil.delLastSplitMark(buf, " AND ");
        }
    }
}
