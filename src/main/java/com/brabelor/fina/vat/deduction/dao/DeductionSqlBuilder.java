/*
 * Supplies SQL text for the deduction-plan tables: generic condition and count queries built from
 * a list of parameter names, and the two fixed queries that DeductionDao runs. Table and column
 * names are resolved through DBNameResolver with the DeductionTableName and DeductionColumnName
 * enums. The condition and count queries share their WHERE text through setWhereSql, so the two
 * always filter alike.
 */
package com.brabelor.fina.vat.deduction.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class DeductionSqlBuilder implements SQLBuilder {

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
        return dbNameResolver.getTableName(DeductionTableName.userInfo);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // valueOf throws IllegalArgumentException when name matches no DeductionColumnName
        // constant exactly, case included.
        return dbNameResolver.getColumnName(DeductionColumnName.valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(DeductionTableName.recycle);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(DeductionTableName.userInfo);
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        StringBuffer buf = new StringBuffer();
        StringBuffer paraBuf = new StringBuffer();
        setWhereSql(paraBuf, paraNameList);
        buf.append(" SELECT A.* FROM T_F_RM_VAT_DDT_SCH A ");
        // WHERE is written only when setWhereSql produced conditions, so an empty name list
        // selects every row.
        if (paraBuf.length() > 0) {
            buf.append(" WHERE ");
        }
        buf.append(paraBuf);
        buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_DDT_CODE ");
        return buf.toString();
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        sqlBuffer.append(" SELECT COUNT(*) AS CNT FROM T_F_RM_VAT_DDT_SCH A ");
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
        // Example: the names [C_DDT_CODE] give whatever check-state clause SqlUtil returns for the
        // list, followed by " A.C_DDT_CODE = ? AND ". Names match ignoring case, and unknown names
        // add nothing.
        buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
        for (String fieldedName : paraNameList) {
            if (fieldedName.equalsIgnoreCase("C_DDT_CODE")) {
                buf.append(" A.C_DDT_CODE = ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("ARRAY_C_DDT_CODE")) {
                // ARRAY_C_DDT_CODE expects an array bound to TABLE(?), the same way DeductionDao
                // binds its code lists.
                buf.append(" A.C_DDT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            }
        }
        // Every clause ends with " AND ", which is the mark handed to StringUtil.delLastSplitMark
        // whenever anything was written.
        if (buf.length() > 0) {
            StringUtil.delLastSplitMark(buf, " AND ");
        }
    }

    /**
     * 已审核的抵扣方案及其组合（一行一个组合）；条件为方案代码
     */
    public String getDDTPlanSql() {
        // The LEFT JOIN keeps a plan with no portfolios as one row with a null C_PORT_CODE. Only
        // rows with N_CHECK_STATE = 1 qualify.
        return " SELECT A.C_IDEN, A.C_DDT_CODE, A.C_DDT_NAME, A.D_DDT_BEGIN, A.D_DDT_END, B.C_PORT_CODE "
                + " FROM T_F_RM_VAT_DDT_SCH A LEFT JOIN T_F_RM_VAT_DDT_SCH_REL B ON A.C_IDEN = B.C_IDEN_REL "
                + " WHERE A.N_CHECK_STATE = 1 AND A.C_DDT_CODE = ? ORDER BY B.C_PORT_CODE ";
    }

    /**
     * 已审核的抵扣方案及其组合；条件为一组组合代码
     */
    public String getPlanByPortsSql() {
        // The inner JOIN drops plans that have no portfolios. Ordering by plan code first lets
        // DeductionService keep, for a portfolio in several plans, the lowest plan code that
        // passes its period filter.
        return " SELECT A.C_DDT_CODE, A.D_DDT_BEGIN, A.D_DDT_END, B.C_PORT_CODE "
                + " FROM T_F_RM_VAT_DDT_SCH A JOIN T_F_RM_VAT_DDT_SCH_REL B ON A.C_IDEN = B.C_IDEN_REL "
                + " WHERE A.N_CHECK_STATE = 1 AND B.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ORDER BY A.C_DDT_CODE, B.C_PORT_CODE ";
    }
}
