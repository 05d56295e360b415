/*
 * Supplies SQL for the comparison table. The table name, log sequence and column lookups go
 * through DBNameResolver, while the list query and its count share setWhereSql, so both apply the
 * same conditions with placeholders in the same order. The insert, update, delete and select
 * builders and the recycle-table name all return null.
 */
package com.brabelor.data.ac.imitateadjust.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 重估盈亏
 *
 */
public class ImitateSqlBuilder implements SQLBuilder {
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

    /**
     * 获取表名
     * @param dbNameResolver
     * @return
     */
    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(ImitateTableName.imitate);
    }

    /**
     * 获取字段
     * @param dbNameResolver
     * @param name
     * @return
     */
    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // valueOf needs name to equal an ImitateColumnName constant exactly, otherwise it throws
        // IllegalArgumentException.
        return dbNameResolver.getColumnName(ImitateColumnName.valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * 获取序列
     * @param dbNameResolver
     * @return
     */
    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(ImitateTableName.imitate);
    }

    /**
     * 拼接查询语句
     * @param paraNameList
     * @return
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList) {
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        buf.append("SELECT A.* from T_R_FR_VAT_COMPARE A  ");
        // Conditions go into a separate buffer so WHERE is added only when at least one name was
        // recognised; an empty list yields the unfiltered query.
        setWhereSql(valueFieldbuf,paraNameList);

        if (valueFieldbuf.length() > 0) {
            buf.append(" WHERE ").append(valueFieldbuf);
        }
        buf.append(" ORDER BY A.C_PORT_CODE, A.C_PLAN_NAME ,A.D_DATE ");
        return buf.toString();
    }

    /**
     * 拼接查询条数语句
     * @param paraNameList
     * @return
     * @throws Exception
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();

        setWhereSql(valueFieldbuf,paraNameList);

        //组装sql
        buf.append(" SELECT COUNT(1) AS CNT FROM T_R_FR_VAT_COMPARE A ");
        if (valueFieldbuf.length() > 0) {
            buf.append(" WHERE ").append(valueFieldbuf);
        }
        return buf.toString();
    }




    /**
     * 设置查询拼接的条件
     * @param buf
     * @param paraNameList
     */
    private void setWhereSql(StringBuffer buf, List<String> paraNameList) {

        // Names are matched case-sensitively and unknown names are skipped without error, so the
        // caller must bind one value per recognised name, in list order. For example,
        // [C_PORT_CODE, D_BEGIN] produces A.C_PORT_CODE = ? AND A.D_DATE >=
        // TO_DATE(?,'yyyy-MM-dd') with two placeholders.
        for (String fieldedName : paraNameList) {

            // The TABLE(?) form expects a collection-typed parameter, not a single code string.
            if (fieldedName.equals("ARRAY_PORT_CODE")) {
                buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("D_BEGIN")) {
                // Date bounds are bound as strings in yyyy-MM-dd form and converted by TO_DATE.
                buf.append(" A.D_DATE >= TO_DATE(?,'yyyy-MM-dd') AND ");
            }else if (fieldedName.equals("D_END")) {
                buf.append(" A.D_DATE <= TO_DATE(?,'yyyy-MM-dd') AND ");
            }else if (fieldedName.equals("PLAN_NAME")) {
                buf.append(" A.C_PLAN_NAME = ? AND ");
            }else if (fieldedName.equals("ARRAY_PLAN_ID")) {
                buf.append(" A.C_PLAN_ID  IN (SELECT * FROM TABLE(?)) AND ");
            }else if(fieldedName.equals("C_PORT_CODE")) {
                buf.append(" A.C_PORT_CODE = ? AND ");
            }else if(fieldedName.equals("D_DATE")) {
                buf.append(" A.D_DATE = TO_DATE(?,'yyyy-MM-dd') AND ");
            }else if(fieldedName.equals("PLAN_ID")) {
                buf.append(" A.C_PLAN_ID  = ? AND ");
            }

        }

        // Each recognised condition ends with AND; the trailing separator goes to
        // StringUtil.delLastSplitMark only when the buffer is non-empty, and an empty buffer is
        // left alone.
        if (buf.length() > 0) {
            StringUtil.delLastSplitMark(buf, " AND ");
        }
    }

}
