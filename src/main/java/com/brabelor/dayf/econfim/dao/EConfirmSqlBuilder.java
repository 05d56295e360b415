/*
 * Builds Oracle SQL text with ? placeholders for T_E_CONFIRM records, mostly those whose C_BIZ_CLS
 * is 'eConfirm', for callers to bind. The filtered list, count and per-class queries all pass a
 * list of parameter names to buildWhereSql, which turns each known name into one predicate. The
 * caller must therefore bind values in that list's order, after any placeholders the fixed text
 * places first. Other methods return fixed statements that find, lock-check and update records by
 * portfolio code and business date, plus related asset and user lookups. The enum constants give
 * the framework its table and column names through the DBNameResolver.
 */
package com.brabelor.dayf.econfim.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class EConfirmSqlBuilder implements SQLBuilder {
    @Override
    public String buildDeleteSql(DBNameResolver dbnameresolver) {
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
        return dbnameresolver.getColumnName(EConfirmColumnName.valueOf(propertyName));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbnameresolver) {
        // Uses the recycle constant, not the eConfirm constant that getTableName uses.
        return dbnameresolver.getTableName(EConfirmTableName.recycle);
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        String queryCountSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer fieldValueBuf = new StringBuffer();
        try {
            // Applies the same fixed class filter and buildWhereSql predicates as
            // getQueryConditionSql but without its joins, so one paraNameList binds the same way
            // in both.
            buf.append("SELECT COUNT(*) AS CNT from T_E_CONFIRM a ");
            buf.append(" WHERE A.C_BIZ_CLS ='eConfirm' ");
            buildWhereSql(fieldValueBuf, paraNameList);
            // When no names match, only the class filter remains and no extra AND is appended.
            if (fieldValueBuf.length() > 0) {
                buf.append(" AND ").append(fieldValueBuf);
            }
            queryCountSql = buf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // queryCountSql already holds its own String from toString, so clearing the buffer
            // here does not change the returned text.
            StringUtil.clearStringBuffer(buf);
        }
        return queryCountSql;
    }

    /**
     * Appends one predicate per recognized name, in list order, each ending with ' AND '.
     * Unrecognized names add nothing, and a null list or element throws NullPointerException. For
     * example, ["D_START_DATE", "N_LOCKED"] yields the start-date predicate and then N_LOCKED = ?,
     * so the caller binds the date string first and the lock flag second.
     */
    private void buildWhereSql(StringBuffer buf, List<String> paraNameList) {
        for (String fieldedName : paraNameList) {
            // The first four names match case-sensitively, while C_EXECUTE and C_BIZ_CLS below
            // also accept any letter case. This placeholder goes through TABLE(), so it takes a
            // collection value holding several portfolio codes, not a single string.
            if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
                buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
                continue;
            }
            // Start and end dates are bound as strings in yyyy-MM-dd form, and both bounds are
            // inclusive.
            if (fieldedName.equals("D_START_DATE")) {
                buf.append(" D_BIZ_DATE >= to_date(?,'yyyy-MM-dd') AND ");
                continue;
            }
            if (fieldedName.equals("D_END_DATE")) {
                buf.append(" D_BIZ_DATE <= to_date(?,'yyyy-MM-dd') AND ");
                continue;
            }
            if (fieldedName.equals("N_LOCKED")) {
                buf.append(" N_LOCKED = ? AND ");
                continue;
            }
            if (fieldedName.equalsIgnoreCase("C_EXECUTE")) {
                buf.append(" C_EXECUTE = ? AND ");
                continue;
            }
            if (fieldedName.equalsIgnoreCase("C_BIZ_CLS")) {
                buf.append(" C_BIZ_CLS = ? AND ");
            }
        }

        // Skipped when empty, so the separator handling runs only after at least one clause; each
        // clause ends with the same ' AND ' passed here.
        if (buf.length() > 0)
            StringUtil.delLastSplitMark(buf, " AND ");
    }

    public String getQueryPoJoByDatePort() {
        // Binds a yyyy-MM-dd date string, then a portfolio code, and returns every eConfirm row
        // for that exact day.
        return "select a.*  from T_E_CONFIRM a  where D_BIZ_DATE=to_date(?,'yyyy-MM-dd')  and C_PORT_CODE=? and C_BIZ_CLS='eConfirm' ";
    }

    public String getQueryYesUnLockByDatePort() {
        // Three placeholders: portfolio code, cutoff date, then portfolio code again. The subquery
        // finds the latest business date on or before the cutoff, so a day with no record falls
        // back to the most recent earlier one. If none exists, max gives null and no rows match.
        return "select a.*  from T_E_CONFIRM a where D_BIZ_DATE=(select max(d_biz_date)  from t_e_confirm where c_port_code = ? and D_BIZ_DATE <= ?  AND C_BIZ_CLS='eConfirm')  and c_port_code = ? AND C_BIZ_CLS='eConfirm' ";
    }

    public String getQueryonemonthLockByDatePort() {
        // Placeholders are portfolio code, exclusive upper date and inclusive lower date, so it
        // counts LOCK rows in that half-open range.
        return "select count(*) as count from T_E_CONFIRM a where c_port_code = ?  AND D_BIZ_DATE < ? AND D_BIZ_DATE >= ? AND C_BIZ_CLS='eConfirm'  AND C_EXECUTE='LOCK' ";
    }

    public String queryLastYearLockEConfirm() {
        // Seven placeholders in order: start date, end date, start date again, portfolio code,
        // upper and lower bounds on D_BIZ_DATE, then a final exclusive cutoff. ROWNUM < ? - ? + 1
        // generates as many days as the second minus the third placeholder. A 5-day gap gives
        // ROWNUM 1 to 5, so D_DATE runs from the first placeholder to four days after it. A day is
        // kept when an UNLOCK eConfirm record exists on it, and results come back as ascending
        // yyyy-MM-dd strings.
        String sql = "SELECT TO_CHAR(D_DATE,'yyyy-MM-dd') D_DATE " + " FROM (SELECT ? + ROWNUM - 1 AS D_DATE " + " FROM DUAL " + " CONNECT BY ROWNUM < ? - ? + 1) ALL_DATE " + " WHERE /*NOT*/ EXISTS (SELECT 1 " + " FROM T_E_CONFIRM A " + " WHERE C_PORT_CODE = ? " + " AND D_BIZ_DATE < ? " + " AND D_BIZ_DATE >= ? " + " AND C_BIZ_CLS = 'eConfirm' " + " AND C_EXECUTE = 'UNLOCK' " + " AND ALL_DATE.D_DATE = D_BIZ_DATE) " + " AND D_DATE < ? ORDER BY D_DATE ";

        return sql;
    }

    public String getQueryMaxPoJoByDatePort() {
        // Both placeholders take the same portfolio code. Returns all LOCK rows on the latest
        // locked business date, or none when the portfolio has no LOCK record.
        return "select a.*  from T_E_CONFIRM a where D_BIZ_DATE=(select max(d_biz_date)  from t_e_confirm where c_port_code = ? and C_EXECUTE = 'LOCK' AND C_BIZ_CLS='eConfirm')  and c_port_code = ? and C_EXECUTE = 'LOCK' AND C_BIZ_CLS='eConfirm' ";
    }

    public String selectOrderBizData() {
        // Binds only the portfolio code and lists the newest business date first.
        return "select a.*  from T_E_CONFIRM a where a.C_PORT_CODE=? and C_BIZ_CLS='eConfirm' order by a.d_biz_date desc";
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            // Widens each record with four lock statuses, the asset and data codes, and the
            // trustee organization code.
            sqlBuffer.append(" select a.*,  ");
            // A missing lock row for that type and day leaves the left join null, which nvl
            // reports as UNLOCK.
            sqlBuffer.append(" nvl(b.c_lock_status, 'UNLOCK') as JR, ");
            sqlBuffer.append(" nvl(c.c_lock_status, 'UNLOCK') as GZ, ");
            sqlBuffer.append(" nvl(d.c_lock_status, 'UNLOCK') as LX, ");
            sqlBuffer.append(" nvl(e.c_lock_status, 'UNLOCK') as JX, ");
            sqlBuffer.append(" f.c_ass_code,f.c_dat_code, ");
            sqlBuffer.append(" h.c_org_code");


            sqlBuffer.append(" from T_E_CONFIRM a  ");

            // The same lock table is joined four times, once per c_type, so each type becomes its
            // own column instead of extra rows.
            sqlBuffer.append(" left join t_r_fr_vat_lock b    ");
            sqlBuffer.append(" on a.c_port_code= b.c_port_code and a.d_biz_date = b.d_book_date and b.c_type ='JR'  ");

            sqlBuffer.append(" left join t_r_fr_vat_lock c  ");
            sqlBuffer.append(" on a.c_port_code= c.c_port_code and a.d_biz_date = c.d_book_date and c.c_type ='GZ'  ");

            sqlBuffer.append(" left join t_r_fr_vat_lock d    ");
            sqlBuffer.append(" on a.c_port_code= d.c_port_code and a.d_biz_date = d.d_book_date and d.c_type ='LX'  ");

            sqlBuffer.append(" left join t_r_fr_vat_lock e    ");
            sqlBuffer.append(" on a.c_port_code= e.c_port_code and a.d_biz_date = e.d_book_date and e.c_type ='JX'  ");

            sqlBuffer.append(" left join t_p_ab_port f ");
            sqlBuffer.append(" on f.c_port_code = a.c_port_code ");


            // Only the trustee organization relation is joined, and h is reached through g. A
            // record whose portfolio has several such relation rows appears once per row.
            sqlBuffer.append(" left join T_P_AB_PORT_RELA g ");
            sqlBuffer.append(" on g.c_port_code = a.c_port_code and g.C_RELA_TYPE = 'RELA_ORG' and g.c_dv_type_code='TRUSTEE' ");


            sqlBuffer.append(" left join T_P_BI_ORG h ");
            sqlBuffer.append(" on h.C_ORG_CODE = g.C_RELA_CODE ");

            sqlBuffer.append(" WHERE A.C_BIZ_CLS ='eConfirm' ");

            buildWhereSql(valueFieldbuf, paraNameList);

            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(" AND ").append(valueFieldbuf);
            }
            // Sorted by date, then by portfolio, after all filters.
            sqlBuffer.append(" order by a.D_BIZ_DATE ASC ,a.C_PORT_CODE ");
            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return querySql;
    }

    public String getQueryConditionByBizclsSql(List<String> paraNameList) throws Exception {
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            // There is no fixed class filter here. WHERE appears only when buildWhereSql produced
            // clauses, so an empty or unmatched list returns records of every class.
            sqlBuffer.append("select a.*  from T_E_CONFIRM a  ");

            buildWhereSql(valueFieldbuf, paraNameList);

            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(" WHERE ").append(valueFieldbuf);
            }
            sqlBuffer.append(" order by a.D_BIZ_DATE ASC ,a.C_PORT_CODE ");
            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return querySql;
    }

    public String getQueryBizClsSql(List<String> paraNameList) throws Exception {
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            // Built before the SELECT text, but its placeholders still follow C_BIZ_CLS = ? in the
            // final string. The class value is therefore bound first, then the list values.
            buildWhereSql(valueFieldbuf, paraNameList);
            sqlBuffer.append("SELECT ");
            // DECODE maps each row to 1 or 0 by execution result, so the sums count Success and
            // Fault rows per portfolio, date and class group. Other C_EXECUTE values count in
            // neither sum.
            sqlBuffer.append(" SUM(DECODE(C_EXECUTE, 'Success', 1, 0)) ");
            sqlBuffer.append(" AS N_S_NUM, ");
            sqlBuffer.append("SUM(DECODE(C_EXECUTE, 'Fault', 1, 0)) ");
            sqlBuffer.append(" AS N_F_NUM,");
            sqlBuffer.append("C_PORT_CODE,D_BIZ_DATE,C_BIZ_CLS ");

            sqlBuffer.append(" FROM T_E_CONFIRM A ");
            sqlBuffer.append(" WHERE A.C_BIZ_CLS = ? ");
            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(" AND ").append(valueFieldbuf);
            }
            // The leading space keeps GROUP BY separated from the previous
            // token.
            sqlBuffer.append(" GROUP BY C_PORT_CODE, D_BIZ_DATE, C_BIZ_CLS");

            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return querySql;
    }

    public String queryConfirm(boolean beforeOrAfter) {
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append(" SELECT * FROM T_E_CONFIRM ");
        sqlBuffer.append(" WHERE C_BIZ_CLS = 'eConfirm' ");
        sqlBuffer.append(" AND C_PORT_CODE = ? ");
        // true selects records before the bound date and false those after it, so a record on that
        // exact date matches neither. Binds portfolio code, then date.
        sqlBuffer.append(" AND D_BIZ_DATE ").append(beforeOrAfter ? "<" : ">");
        sqlBuffer.append(" ? ");

        return sqlBuffer.toString();
    }

    public String updateConfirm(boolean beforeOrAfter) {
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append(" UPDATE T_E_CONFIRM SET C_EXECUTE = ? ");
        sqlBuffer.append(" WHERE C_BIZ_CLS = 'eConfirm' ");
        sqlBuffer.append(" AND C_PORT_CODE = ? ");
        // Same date comparison as queryConfirm. Binds the new C_EXECUTE value, then portfolio
        // code, then date.
        sqlBuffer.append(" AND D_BIZ_DATE ").append(beforeOrAfter ? "<" : ">");
        sqlBuffer.append(" ? ");

        return sqlBuffer.toString();
    }

    public String updateConfirm() {
        StringBuffer sqlBuffer = new StringBuffer();

        // Updates one record by C_IDEN. Binds execution value, updater, update time and
        // identifier, in that order.
        sqlBuffer.append(" UPDATE T_E_CONFIRM SET C_EXECUTE = ?, ");
        sqlBuffer.append(" C_UPDATE_BY = ?, ");
        sqlBuffer.append(" C_UPDATE_TIME = ? ");
        sqlBuffer.append(" WHERE C_IDEN = ? ");

        return sqlBuffer.toString();
    }

    @Override
    public String getTableName(DBNameResolver dbnameresolver) {
        return dbnameresolver.getTableName(EConfirmTableName.eConfirm);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(EConfirmTableName.eConfirm);
    }

    public String getQueryFuturePoJoByDatePort() {
        // Returns LOCK records strictly after the given yyyy-MM-dd date for the portfolio,
        // earliest first.
        return "select a.*  from T_E_CONFIRM a  where D_BIZ_DATE>to_date(?,'yyyy-MM-dd')  and C_PORT_CODE=? and C_BIZ_CLS='eConfirm' and C_EXECUTE = 'LOCK' order by d_biz_date ";
    }

    public String getConfirmDataSql() {
        StringBuffer buf = new StringBuffer();
        // Three placeholders: the earliest business date, the DSP code for the platform-wide
        // value, and the DSP code for portfolio-level values.
        buf.append("    SELECT C_PORT_CODE, D_BIZ_DATE");
        buf.append("\tFROM T_E_CONFIRM A");
        // Returns only locked eConfirm records of portfolios listed in R_D_CLR_PARAM, and only
        // when the parameter is in effect for that portfolio on that day.
        buf.append("\tWHERE A.C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PARAM)");
        buf.append(" \tAND C_EXECUTE = 'LOCK'");
        buf.append(" \tAND C_BIZ_CLS = 'eConfirm'");
        buf.append(" \tAND D_BIZ_DATE >= ? ");

        buf.append(" \tAND EXISTS");
        buf.append(" \t(SELECT *");
        buf.append("  \tFROM (SELECT *");
        // The join on 1 = 1 pairs the platform value with every portfolio in R_D_CLR_PARAM, using
        // a date range wide enough to cover any business date.
        buf.append("     \tFROM (SELECT P.C_PORT_CODE   AS C_PORT_CODE,");
        buf.append("              C_DSP_CODE,");
        buf.append("              C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE,");
        buf.append("              DATE '1900-1-1'           AS D_BEGIN,");
        buf.append("              DATE '9998-12-31'          AS D_END");
        buf.append("              FROM V_S_DSP_PARA A");
        buf.append("    JOIN R_D_CLR_PARAM P");
        buf.append("       ON 1 = 1");
        buf.append("     WHERE A. C_DSP_CODE = ?");
        buf.append("            ) A");
        // The platform value is dropped for a portfolio that has its own checked parameter. The
        // UNION ALL below then supplies that portfolio's own value instead.
        buf.append("          WHERE NOT EXISTS");
        buf.append("            (SELECT C_DSP_CODE");
        buf.append("                  FROM V_P_AO_PARAMS B");
        buf.append("               WHERE B.C_PORT_CODE = A.C_PORT_CODE");
        buf.append("                 AND N_CHECK_STATE = 1");

        buf.append("               AND B.C_DSP_CODE =");
        buf.append(" A.C_DSP_CODE)");

        buf.append(" UNION ALL");
        buf.append(" SELECT B.C_PORT_CODE,");
        buf.append(" C_DSP_CODE,");
        buf.append(" C_DV_PARAMS_VALUE,");
        buf.append(" D_BEGIN,");
        buf.append(" D_END");
        buf.append(" FROM V_P_AO_PARAMS B");
        buf.append(" WHERE B.C_PORT_CODE IN");
        buf.append(" (SELECT C_PORT_CODE FROM R_D_CLR_PARAM)");
        buf.append(" AND B.C_DSP_CODE = ?");
        buf.append(" AND N_CHECK_STATE = 1");
        buf.append(" ) B");
        buf.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE");
        // A record passes when the effective value is 1 and its business date lies between D_BEGIN
        // and D_END inclusive.
        buf.append(" AND B.C_DV_PARAMS_VALUE = 1");
        buf.append(" AND A.D_BIZ_DATE BETWEEN B.D_BEGIN AND B.D_END)");

        return buf.toString();
    }

    /**
     * 取组合中有债券库存的用户
     */
    public String getQueryUserSql() {
        // Binds a security code and an asset-statistics date. Collects users linked to a portfolio
        // through T_S_USER_RELA or T_S_BAIL and keeps those present in T_S_USER. DISTINCT removes
        // repeats of a user reached through both sources or through several portfolios.
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT DISTINCT C_USER_CODE FROM ( ");
        buf.append(" SELECT C_PORT_CODE,C_USER_CODE FROM T_S_USER_RELA WHERE N_CHECK_STATE = 1 ");
        buf.append(" UNION ALL ");
        buf.append(" SELECT C_PORT_CODE,C_USER_CODE FROM T_S_BAIL WHERE N_CHECK_STATE = 1 ) A ");
        buf.append(" WHERE C_USER_CODE IN (SELECT C_USER_CODE FROM T_S_USER) ");
        buf.append(" AND EXISTS (SELECT '1' FROM T_R_FR_ASTSTAT B ");
        // A portfolio qualifies only if it has that security under C_DAI_CODE ZQTZ_CB on that
        // date.
        buf.append(" WHERE C_SEC_CODE = ? AND D_ASTSTAT = ? AND C_DAI_CODE = 'ZQTZ_CB' AND A.C_PORT_CODE = B.C_PORT_CODE) ");
        return buf.toString();
    }

    public String getLastHdayQjljwfsySql() {
        StringBuffer buf = new StringBuffer();
        // Binds portfolio code, date and a suffix, and returns the C_KM_NAME of the QJLJWFSY row
        // whose C_KM_CODE suffix matches.
        buf.append(" SELECT A.C_KM_NAME AS C_QJLJWFSY FROM T_R_FR_ASTSTAT A");
        buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
        // The suffix is the text after the first underscore. For example, 'ABC_01' gives INSTR 4
        // and SUBSTR from 5, so '01'. A code with no underscore maps to a single space, which
        // matches only when ' ' is bound.
        buf.append(" AND A.C_KEY_CODE = 'QJLJWFSY' AND (CASE WHEN ");
        buf.append(" INSTR(C_KM_CODE, '_', 1) = 0 THEN ' ' ELSE ");
        buf.append(" SUBSTR(C_KM_CODE, INSTR(C_KM_CODE, '_', 1) + 1) END) = ? ");
        return buf.toString();
    }


    public String getSecMpMapSql() {
        // Binds portfolio code and date. Joins mapping rows in T_P_AB_PORT_SEC to that day's asset
        // values, but only when the day has a LOCK eConfirm record.
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT ");
        buf.append("PS.*,");
        buf.append(" FA.C_KM_NAME AS N_PRICE_CLOSE,fa.D_ASTSTAT FROM T_P_AB_PORT_SEC PS ");
        buf.append(" JOIN (SELECT A.C_PORT_CODE,");
        // For ZCJZ the portfolio market value is appended to an empty string to make text, so all
        // three key codes fill a C_KM_NAME column of one type.
        buf.append(" CASE WHEN a.c_key_code = 'ZCJZ' THEN '' || a.n_port_mv ELSE A.C_KM_NAME END AS C_KM_NAME, ");
        buf.append(" CASE WHEN INSTR(c_km_code,'_',1) = 0 THEN ");
        // Uses the same suffix rule as getLastHdayQjljwfsySql. No underscore gives ' ', which
        // matches a null C_PORT_CLS_CODE through the NVL below.
        buf.append(" ' ' ELSE SUBSTR(C_KM_CODE, INSTR(C_KM_CODE, '_', 1)+1) END AS c_km_code,a.c_key_code,a.d_aststat");
        buf.append(" FROM T_R_FR_ASTSTAT A JOIN T_E_CONFIRM B");
        buf.append("  ON A.C_PORT_CODE = B.C_PORT_CODE AND A.D_ASTSTAT = B.D_BIZ_DATE");
        buf.append(" AND B.C_EXECUTE = 'LOCK' AND B.C_BIZ_CLS = 'eConfirm' ");
        buf.append(" AND A.C_KEY_CODE IN ('DWJZ', 'MWFSY','ZCJZ')");
        buf.append("  AND A.C_PORT_CODE = ?");
        buf.append(" AND A.D_ASTSTAT = ? ) FA");
        buf.append(" ON PS.C_PORT_CODE = FA.C_PORT_CODE ");
        buf.append(" AND NVL(PS.C_PORT_CLS_CODE,' ') = fa.c_km_code ");
        buf.append(" AND ps.c_index_code = fa.c_key_code ");
        buf.append(" AND PS.n_check_state = 1 ");
        // Excludes mapping rows whose C_PORT_CODE_MAP is null or blank, since Oracle treats the
        // empty result of TRIM as null.
        buf.append(" AND TRIM(PS.C_PORT_CODE_MAP) IS not NULL ");

        return buf.toString();
    }

    public String getQueryFuturePoJoByDatePortOfTJFX() {
        // Returns the same text as getQueryPoJoByDatePort: all eConfirm rows for one yyyy-MM-dd
        // date and portfolio.
        return "select a.*  from T_E_CONFIRM a  where D_BIZ_DATE=to_date(?,'yyyy-MM-dd')  and C_PORT_CODE=? and C_BIZ_CLS='eConfirm' ";
    }
}
