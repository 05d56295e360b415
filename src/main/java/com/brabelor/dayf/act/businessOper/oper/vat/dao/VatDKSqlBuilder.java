/*
 * Builds Oracle SQL text that reads rows of T_R_FR_VAT_DK, each left-joined to the
 * 't_r_fr_vat_lock' row of type 'LX' with the same port code and book date. The listing and count
 * queries share one inner select. It adds a lock status, a sort rank by tax type, and the lock
 * user and time. buildWhereSql then appends a condition for each recognised parameter name.
 * Afterwards it removes from the caller's list the names that bind no value, so the list left
 * behind matches the ? placeholders in order. Table and column names come from VatDKTableName and
 * VatDKColumnName. The insert, update, delete, select, recycle-table and sequence methods return
 * null.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * <p>Description:VAT_DK</p>
 */
public class VatDKSqlBuilder implements SQLBuilder {
    public VatDKSqlBuilder() {
        super();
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

        // Hands the resolver the userInfo constant, whose toString is T_R_FR_VAT_DK. The query
        // methods below write that table name out themselves.
        return dbNameResolver.getTableName(VatDKTableName.userInfo);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver,
                                          String name) {

        // The property name is passed unchanged to VatDKColumnName.valueOf, and the resolver turns
        // the result into a column name.
        return dbNameResolver.getColumnName(VatDKColumnName.valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {

        return null;
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {

        return null;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {

        // Outer columns are picked by name from the subquery, so N_LOCK_STATUS, C_LOCK_BY and
        // C_LOCK_TIME come from the join, not from T_R_FR_VAT_DK itself.
        StringBuffer sqlBuilder = new StringBuffer();
        sqlBuilder.append(" SELECT ");
        sqlBuilder.append(" C_IDEN, C_PORT_CODE, D_BOOK_DATE, ");
        sqlBuilder.append(" C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, ");
        sqlBuilder.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, ");
        sqlBuilder.append(" C_FEE_CODE, C_TAX_TYPE, C_TAX_WAY, ");
        sqlBuilder.append(" N_INTEREST_LAST, N_INTEREST, N_INTEREST_BAL, ");
        sqlBuilder.append(" N_TAX, N_TAX_BAL, N_TAX_LAST, ");
        sqlBuilder.append(" N_KMBAL_LAST, N_VAL_MONEY, N_KM_BAL, ");
        sqlBuilder.append(" N_CONFIRM_BAL, C_DATA_IDF, C_DESC, ");
        sqlBuilder.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, ");
        sqlBuilder.append(" C_CHECK_BY, C_CHECK_TIME, C_RESTORE_TAX, ");
        sqlBuilder.append(" N_INTEREST_RESTORE, N_LOCK_STATUS, ");
        sqlBuilder.append(" C_LOCK_BY,C_LOCK_TIME, ");
        sqlBuilder.append(" C_KM_CODE, C_KM_NAME ");

        sqlBuilder.append(" FROM ( ");
        // A missing lock row has a null status, which nvl makes ' ', giving 0. 'LOCK' gives 1 and
        // 'UNLOCK' gives 2. Filters and callers can rely on these three values.
        sqlBuilder.append(" select dk.*,decode(nvl(vlock.c_lock_status,' '),'UNLOCK',2,'LOCK',1,0) as N_LOCK_STATUS, ");

        // Only the first matching WHEN applies. For example, 'XXS_QDMC' ranks 4, ahead of
        // 'XXS_QDPX' at 5, and any tax type not named ranks 9. The rank is used by the ORDER BY
        // below.
        sqlBuilder.append(" CASE WHEN C_TAX_TYPE = 'XXS_ZG'THEN 1 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_ZG'THEN 2 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QD'THEN 3 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDMC'THEN 4 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDPX'THEN 5 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDMC_JZ'THEN 6 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDPX_JZ'THEN 7 ELSE 9 END AS N_ORDER, ");


        // With the left join, rows with no 'LX' lock row are kept and get ' ' for lock user and
        // time, rather than null.
        sqlBuilder.append(" nvl(vlock.C_LOCK_BY,' ') as C_LOCK_BY,nvl(vlock.C_LOCK_TIME,' ') as C_LOCK_TIME");
        sqlBuilder.append(" from T_R_FR_VAT_DK dk");
        sqlBuilder.append(" left join t_r_fr_vat_lock vlock on");
        sqlBuilder.append(" dk.c_port_code = vlock.c_port_code and dk.d_book_date = vlock.d_book_date and vlock.c_type = 'LX'");
        sqlBuilder.append(" ) dk");
        // The conditions come after ') dk', so dk. refers to the subquery's columns, including the
        // computed N_LOCK_STATUS.
        buildWhereSql(sqlBuilder, paraNameList);

        // Every condition ends in ' AND ', so that mark is passed to StringUtil.delLastSplitMark
        // before the ORDER BY is added.
        sqlBuilder = StringUtil.delLastSplitMark(sqlBuilder, " AND ");

        sqlBuilder.append(" ORDER BY C_PORT_CODE ASC, D_BOOK_DATE ASC, N_ORDER ASC");

        return sqlBuilder.toString();
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList)
            throws Exception {

        // The count query has the same subquery and conditions but no sort. buildWhereSql strips
        // names such as MAIN and IZERO from the list, so a list already used by
        // getQueryConditionSql yields no conditions for them here.
        StringBuffer sqlBuilder = new StringBuffer();
        sqlBuilder.append(" SELECT COUNT(*) FROM ");
        sqlBuilder.append(" ( ");

        // This decode matches the listing query, so an ARRAY_N_LOCK_STATUS filter counts exactly
        // the rows getQueryConditionSql returns.
        sqlBuilder.append(" select dk.*,decode(nvl(vlock.c_lock_status,' '),'UNLOCK',2,'LOCK',1,0) as N_LOCK_STATUS, ");

        sqlBuilder.append(" CASE WHEN C_TAX_TYPE = 'XXS_ZG'THEN 1 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_ZG'THEN 2 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QD'THEN 3 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDMC'THEN 4 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDPX'THEN 5 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDMC_JZ'THEN 6 ");
        sqlBuilder.append(" WHEN C_TAX_TYPE = 'XXS_QDPX_JZ'THEN 7 ELSE 9 END AS N_ORDER, ");


        sqlBuilder.append(" nvl(vlock.C_LOCK_BY,' ') as C_LOCK_BY,nvl(vlock.C_LOCK_TIME,' ') as C_LOCK_TIME");
        sqlBuilder.append(" from T_R_FR_VAT_DK dk");
        sqlBuilder.append(" left join t_r_fr_vat_lock vlock on");
        sqlBuilder.append(" dk.c_port_code = vlock.c_port_code and dk.d_book_date = vlock.d_book_date and vlock.c_type = 'LX'");
        sqlBuilder.append(" ) dk");

        buildWhereSql(sqlBuilder, paraNameList);
        String sql = sqlBuilder.toString();
        sql = StringUtil.delLastSplitMark(sql, " AND ");
        return sql;
    }

    /**
     * 组装查询语句查询条件
     */
    private void buildWhereSql(StringBuffer sqlBuilder,
                               List<String> paraNameList) {
        // An empty list adds no ' where' and no conditions, so the query covers every row of the
        // subquery.
        if (paraNameList.size() > 0) {
            sqlBuilder.append(" where");
        }
        // Case is ignored when matching, and a name no branch knows adds nothing. For
        // ['ARRAY_PORT_CODE','D_END','IZERO'] the text becomes ' where dk.C_PORT_CODE IN(SELECT *
        // FROM TABLE(?)) AND  dk.D_BOOK_DATE <= to_date(?,'yyyy-MM-dd')  AND  (dk.N_INTEREST_BAL
        // <> 0 OR  dk.N_INTEREST <> 0) AND ', with two placeholders.
        for (String fieldName : paraNameList) {
            if (fieldName.equalsIgnoreCase("ARRAY_PORT_CODE")) {
                // The single placeholder takes a collection, and TABLE(?) turns its elements into
                // rows for the IN test.
                sqlBuilder.append(" dk.C_PORT_CODE IN(SELECT * FROM TABLE(?)) AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("C_TAX_TYPE")) {
                sqlBuilder.append(" dk.C_TAX_TYPE = ? AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("MAIN")) {
                sqlBuilder.append(" dk.C_SEC_CODE = '*' AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("DETAIL")) {
                sqlBuilder.append(" dk.C_SEC_CODE != '*' AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("C_PORT_CODE")) {
                sqlBuilder.append(" dk.C_PORT_CODE = ? AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("D_BOOK_DATE")) {
                // Date conditions bind text in year-month-day form, which to_date parses.
                sqlBuilder.append(" dk.D_BOOK_DATE = to_date(?,'yyyy-MM-dd') AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("D_BEGIN")) {
                sqlBuilder.append(" dk.D_BOOK_DATE >= to_date(?,'yyyy-MM-dd')  AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("D_END")) {
                sqlBuilder.append(" dk.D_BOOK_DATE <= to_date(?,'yyyy-MM-dd')  AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("C_SEC_VAR_CODE")) {
                // The bound value is the LIKE pattern as given, so any wildcards must be in it.
                sqlBuilder.append(" dk.C_SEC_VAR_CODE like  ?  AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("ARRAY_TAX_WAY")) {
                sqlBuilder.append(" dk.C_TAX_WAY IN(SELECT * FROM TABLE(?)) AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("C_SEC_CODE")) {
                sqlBuilder.append(" dk.C_SEC_CODE = ? AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("C_TAX_TYPE")) {
                sqlBuilder.append(" dk.C_TAX_TYPE = ? AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("ARRAY_TAX_TYPE")) {
                sqlBuilder.append(" dk.C_TAX_TYPE IN (SELECT * FROM TABLE(?)) AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("C_TAX_TYPE")) {
                sqlBuilder.append(" dk.C_TAX_TYPE = ? AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("C_TAX_WAY")) {
                sqlBuilder.append(" dk.C_TAX_WAY = ? AND ");
                continue;
            }
            if (fieldName.equalsIgnoreCase("IZERO")) {
                sqlBuilder.append(" (dk.N_INTEREST_BAL <> 0 OR  dk.N_INTEREST <> 0) AND ");
                continue;
            }
            // Filters on the 0/1/2 value computed in the subquery. Binding a collection that holds
            // only 1 keeps just the rows whose lock status is 'LOCK'.
            if (fieldName.equalsIgnoreCase("ARRAY_N_LOCK_STATUS")){
                sqlBuilder.append(" dk.N_LOCK_STATUS IN (SELECT * FROM TABLE(?))  AND ");
            }
        }

        // These names add no bind parameter, so they are taken out of the list
        if (paraNameList.contains("MAIN")) {
            // The list is edited in place, so after the example above it reads
            // ['ARRAY_PORT_CODE','D_END'], matching the two placeholders in order.
            paraNameList.remove("MAIN");
        } else if (paraNameList.contains("DETAIL")) {
            paraNameList.remove("DETAIL");
        }

        if (paraNameList.contains("IZERO")) {
            paraNameList.remove("IZERO");
        }
    }

}
