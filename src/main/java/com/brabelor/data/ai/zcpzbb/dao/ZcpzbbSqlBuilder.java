/*
 * Builds Oracle SQL text for a per-portfolio report on one statement date. The query-condition
 * methods assemble a long WITH chain that reads T_R_FR_ASTSTAT and related tables, sums market
 * values into categories per port code, and divides each by the port's ZCJZ total to give
 * percentages; the count method wraps the same text in SELECT COUNT(*). Bind fragments come from a
 * list of parameter names, which setWhereSql, setWhereSql1 and setWhereSql2 turn into text, while
 * getCheckStateClause adds a state filter and removes its flag from that list. Three further
 * statements generate, delete and insert rows of t_p_sv_jjfecalc, the table the FEDWJZ step later
 * sums.
 */
package com.brabelor.data.ai.zcpzbb.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * Has no instance fields, only the three static flag names, so every SQL string is built afresh in
 * new buffers on each call. The one piece of state that crosses calls is the caller's
 * parameter-name list, which getCheckStateClause edits.
 */
public class ZcpzbbSqlBuilder implements SQLBuilder {

    /**
     * Flag names looked for in the parameter-name list. When present, they choose the
     * N_CHECK_STATE condition and are removed from the list instead of producing a bind
     * placeholder of their own.
     */
    private static final String _SearchAll = "SearchAll";
    private static final String _SearchAudit = "SearchAudit";
    private static final String _SearchUnAudit = "SearchUnAudit";

    /**
     * This method and the other build and get methods down to getLogSequenceName, except
     * getColumnNameByProperty, return null. So the generic insert, update, delete, select, table,
     * recycle-table and log-sequence paths of SQLBuilder yield no SQL from this builder; its
     * statements come from the query-condition methods and the three named statement getters at
     * the end.
     */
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
        return null;
    }

    /**
     * The property name is handed to ZcpzbbColumnName.valueOf unchanged and the resolver turns the
     * result into column text, so the name must match what that lookup accepts exactly.
     */
    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver,
            String name) {
        return dbNameResolver.getColumnName(ZcpzbbColumnName
                .valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return null;
    }
    
    /**
     * Returns the full report query for the names in paraNameList. The three fragment buffers are
     * filled first, then pasted after each port-code or date column the statements compare. With
     * ARRAY_C_PORT_CODE and d_end each present once, the text holds 17 placeholders, bound in this
     * order: the port array for AB, PD and ER; date then array for S; array then date for HBX and
     * for HHX; date, date, array for the GDSYL deposit test; array, date, date for HS; array then
     * date for FEDWJZ.
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList)
            throws Exception {
        StringBuffer sqlBuf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        // setWhereSql must run before the other two, because it calls getCheckStateClause, which
        // removes the matching Search flag from paraNameList. The state condition it returns lands
        // only in valueFieldbuf; the other two buffers hold bind text alone.
        setWhereSql(valueFieldbuf, paraNameList);
        StringBuffer valueFieldbuf1 = new StringBuffer();
        setWhereSql1(valueFieldbuf1, paraNameList);
        StringBuffer valueFieldbuf2 = new StringBuffer();
        setWhereSql2(valueFieldbuf2, paraNameList);
        try {
            // AB supplies port code, name and D_BUILD for the selected ports. The outer query
            // takes its port code from here through a left join, so a port missing from AB still
            // produces a row, but with null code, name and build date.
            sqlBuf.append("  WITH AB AS  \n");
            sqlBuf.append("  (SELECT T.C_PORT_CODE, T.C_PORT_NAME, T.D_BUILD \n");
            sqlBuf.append("     FROM T_P_AB_PORT T \n");
            // Each fragment completes a predicate whose column was already appended, so the buffer
            // must be non-empty for the SQL to be valid. Here it becomes IN (SELECT * FROM
            // TABLE(?)) followed by any state clause, and the unqualified N_CHECK_STATE in that
            // clause resolves against the table in this subquery.
            sqlBuf.append("    WHERE T.C_PORT_CODE \n");
            if (valueFieldbuf.length() > 0) {
                sqlBuf.append(valueFieldbuf);
            }
            sqlBuf.append("   ),");
            
            // PD gives three text attributes per port: ZHLB from the port type, ZHLX from the
            // invest code through a dictionary lookup limited to five INV codes, and JHLX from the
            // assets code through a second lookup. Both lookups are left joins, so unmatched codes
            // fall back to the NVL defaults instead of dropping the port.
            sqlBuf.append(" PD AS \n");
            sqlBuf.append("  (SELECT T.C_PORT_CODE, \n");
            // The SQL comment after the double dash runs to the end of its line. The trailing
            // newline in this string, and in every other string carrying a -- comment, must
            // therefore stay, or the next appended text would be commented out. DECODE has no
            // default here: port types other than the two listed give null, as does a null type
            // through NVL2.
            sqlBuf.append("          NVL2(T.C_PORT_TYPE,DECODE(T.C_PORT_TYPE,'PT_TYPE_ZMTZ','1-1','PT_TYPE_FZMTZ','1-2'),'') ZHLB, --资产类别已经配好 \n");
            // A null invest code gives null and a single space passes through as a space. Any
            // other code takes the dictionary name or, when the join found none, the fixed
            // fallback label.
            sqlBuf.append("          NVL2(T.C_INVEST_CODE,DECODE(T.C_INVEST_CODE, ' ', ' ', NVL(IC.C_DV_NAME, '其它类')),'') AS ZHLX, \n");
            sqlBuf.append("          NVL(AC.C_DV_NAME, ' ') AS JHLX \n");
            sqlBuf.append("     FROM T_P_AB_PORT_PD T \n");
            sqlBuf.append("     LEFT JOIN (SELECT D.C_DV_CODE, D.C_DV_NAME \n");
            sqlBuf.append("                 FROM v_s_dv_voc D \n");
            sqlBuf.append("                WHERE D.C_DV_CODE IN \n");
            sqlBuf.append("                      ('INV_QYL', 'INV_GDL', 'INV_HHL', 'INV_JJX', 'INV_QDL') \n");
            sqlBuf.append("                  AND D.C_DV_TYPE = 'INV') IC \n");
            sqlBuf.append("       ON (T.C_INVEST_CODE = IC.C_DV_CODE) \n");
            // AC turns every dictionary code into a plan label. ASS_QYNJJJ_GD_OTHER is tested
            // first because its characters 12 and 13 are G and D, which the inner DECODE would
            // otherwise send to the GD label. Other codes are classed by those two characters as
            // DY, JH or GD; any other pair gives null, which JHLX then shows as a space.
            sqlBuf.append("     LEFT JOIN (SELECT D.C_DV_CODE, \n");
            sqlBuf.append("                      DECODE(D.C_DV_CODE, \n");
            sqlBuf.append("                             'ASS_QYNJJJ_GD_OTHER', \n");
            sqlBuf.append("                             '其它计划', \n");
            sqlBuf.append("                             DECODE(SUBSTR(D.C_DV_CODE, 12, 2), \n");
            sqlBuf.append("                                    'DY', \n");
            sqlBuf.append("                                    '单一计划', \n");
            sqlBuf.append("                                    'JH', \n");
            sqlBuf.append("                                    '集合计划', \n");
            sqlBuf.append("                                    'GD', \n");
            sqlBuf.append("                                    '过渡计划')) AS C_DV_NAME \n");
            sqlBuf.append("                 FROM v_s_dv_voc D \n");
            sqlBuf.append("                ) AC \n");
            sqlBuf.append("       ON (T.C_ASSETS_CODE = AC.C_DV_CODE) \n");
            // The same fragment, state clause included, filters T_P_AB_PORT_PD by port here.
            sqlBuf.append("    WHERE T.C_PORT_CODE  \n");
            if (valueFieldbuf.length() > 0) {
                sqlBuf.append(valueFieldbuf);
            }
            sqlBuf.append("    ), \n");
            
            // ER pivots depositary and trustee relations into one row per port. Each relation row
            // puts the org name in its own column and a space in the other, and MAX over the group
            // keeps the name, since a space sorts below ordinary text. With two relations of the
            // same kind, MAX keeps the greater name; a relation with no matching org contributes a
            // null, which MAX skips.
            sqlBuf.append(" ER AS \n");
            sqlBuf.append("  (SELECT RELA.C_PORT_CODE, \n");
            sqlBuf.append("          MAX(DECODE(RELA.C_DV_TYPE_CODE, 'DEPOSITARY', ORG.C_ORG_NAME, ' ')) AS STR, \n");
            sqlBuf.append("          MAX(DECODE(RELA.C_DV_TYPE_CODE, 'TRUSTEE', ORG.C_ORG_NAME, ' ')) AS TGR \n");
            sqlBuf.append("     FROM (SELECT RELA.C_PORT_CODE, RELA.C_RELA_CODE, RELA.C_DV_TYPE_CODE \n");
            sqlBuf.append("             FROM T_P_AB_PORT_RELA RELA \n");
            sqlBuf.append("            WHERE RELA.C_DV_TYPE_CODE IN ('DEPOSITARY', 'TRUSTEE') \n");
            sqlBuf.append("              AND RELA.C_PORT_CODE  \n");
            if (valueFieldbuf.length() > 0) {
                sqlBuf.append(valueFieldbuf);
            }
            sqlBuf.append(" ) RELA \n");
            sqlBuf.append("     LEFT JOIN (SELECT ORG.C_ORG_CODE, ORG.C_ORG_NAME FROM T_P_BI_ORG ORG) ORG \n");
            sqlBuf.append("       ON RELA.C_RELA_CODE = ORG.C_ORG_CODE \n");
            sqlBuf.append("    GROUP BY RELA.C_PORT_CODE), \n");
            
            // S is the base row set for most later steps: statement rows for the report date and
            // the selected ports. Its date fragment comes before its port fragment, so the date is
            // bound before the port array here, unlike HBX, HHX and FEDWJZ, which compare the port
            // first.
            sqlBuf.append(" S AS \n");
            sqlBuf.append("  (SELECT T.C_PORT_CODE, \n");
            sqlBuf.append("          T.C_DAI_CODE, \n");
            sqlBuf.append("          T.C_KEY_CODE, \n");
            sqlBuf.append("          T.C_NAV_TYPE, \n");
            sqlBuf.append("          T.N_PORT_MV, \n");
            sqlBuf.append("          T.N_AMOUNT, \n");
            sqlBuf.append("          T.C_KM_NAME, \n");
            sqlBuf.append("          T.C_SEC_CODE, \n");
            sqlBuf.append("          T.C_SEC_VAR_CODE, \n");
            sqlBuf.append("          T.C_DV_ACC_TYPE, \n");
            sqlBuf.append("      T.D_ASTSTAT \n");
            sqlBuf.append("     FROM T_R_FR_ASTSTAT T \n");
            // In the Java literal each backslash is doubled, so the SQL receives LIKE '%\_%'
            // ESCAPE '\', which matches a literal underscore. Rows whose C_KM_CODE contains any
            // underscore are dropped. This is the same test getGenerateDataSql writes as
            // instr(c_km_code, '_') = 0.
            sqlBuf.append("    WHERE T.C_KM_CODE NOT LIKE '%\\_%' ESCAPE '\\' \n");
            // setWhereSql1 supplies TO_DATE(?,'YYYY-MM-DD') here, so the bound value is a text
            // date in that pattern, and TO_DATE yields midnight of that day for the equality test.
            sqlBuf.append("      AND T.D_ASTSTAT =  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            // setWhereSql2 never calls getCheckStateClause. So S, HBX, HHX and FEDWJZ filter ports
            // without the state condition that AB, PD, ER, GDSYL and HS receive.
            sqlBuf.append(" AND T.C_PORT_CODE  \n");
            if (valueFieldbuf2.length() > 0) {
                sqlBuf.append(valueFieldbuf2);
            }
            sqlBuf.append(" ), \n");
            // HBX sums market value per port from T_R_FR_ASTSTAT itself rather than from S, so the
            // underscore test on C_KM_CODE in S does not apply here. It keeps ZQTZ_CB rows of
            // variety LC_YLJ whose security is listed in T_P_SV_SEC_BASE with mode INV_HBX. Its
            // result reaches the output only through the join on QYLCP.
            sqlBuf.append(" HBX AS (SELECT SUM (N_PORT_MV) HBXYLJSZ, C_PORT_CODE \n");
            sqlBuf.append("     FROM T_R_FR_ASTSTAT \n");
            sqlBuf.append("    WHERE     C_PORT_CODE    \n");
            if (valueFieldbuf2.length() > 0) {
                sqlBuf.append(valueFieldbuf2);
            }
            sqlBuf.append(" AND D_ASTSTAT =  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append("          AND C_DAI_CODE = 'ZQTZ_CB' \n");
            sqlBuf.append("          AND C_SEC_VAR_CODE = 'LC_YLJ' \n");
            sqlBuf.append("          AND C_SEC_CODE IN \n");
            sqlBuf.append("                 (SELECT C_SEC_CODE \n");
            sqlBuf.append("                    FROM T_P_SV_SEC_BASE \n");
            sqlBuf.append("                   WHERE C_DV_QUT_MOD = 'INV_HBX' AND C_SEC_VAR_CODE = 'LC_YLJ') \n");
            sqlBuf.append(" GROUP BY C_PORT_CODE), \n");
            sqlBuf.append("  \n");
            // HHX repeats HBX with mode INV_HHX. As in HBX, the security lookup has no
            // N_CHECK_STATE condition, and the sum is divided by ZCJZ later to give HHXYLJCP.
            sqlBuf.append(" HHX AS (SELECT SUM (N_PORT_MV) HHXYLJCP, C_PORT_CODE \n");
            sqlBuf.append("   FROM T_R_FR_ASTSTAT \n");
            sqlBuf.append("  WHERE C_PORT_CODE   \n");
            if (valueFieldbuf2.length() > 0) {
                sqlBuf.append(valueFieldbuf2);
            }
            sqlBuf.append(" AND D_ASTSTAT =  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append("  AND C_DAI_CODE='ZQTZ_CB' \n");
            sqlBuf.append("  AND C_SEC_VAR_CODE='LC_YLJ' \n");
            sqlBuf.append("  AND C_SEC_CODE IN(SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE \n");
            sqlBuf.append("  WHERE C_DV_QUT_MOD='INV_HHX' \n");
            sqlBuf.append("  AND C_SEC_VAR_CODE='LC_YLJ') \n");
            sqlBuf.append("  GROUP BY C_PORT_CODE), \n");

            // STAT pivots key-coded statement rows into one row per port. Each SUM(DECODE(...))
            // adds the value for its own key and 0 for others, so a port with ZCJZ rows of 600 and
            // 400 gets ZCJZ 1000. SSZB sums N_AMOUNT while the other totals sum N_PORT_MV. ZCJZ
            // from here is the divisor of every percentage in the final select.
            sqlBuf.append(" STAT AS \n");
            sqlBuf.append("  (SELECT S.C_PORT_CODE, \n");
            sqlBuf.append("          SUM(DECODE(S.C_KEY_CODE, 'ZCJZ', S.N_PORT_MV, 0)) AS ZCJZ, \n");
            sqlBuf.append("          SUM(DECODE(S.C_KEY_CODE, 'SSZB', S.N_AMOUNT, 0)) AS SSZB, \n");
            sqlBuf.append("          SUM(DECODE(S.C_KEY_CODE, 'ZCHJ', S.N_PORT_MV, 0)) AS ZCHJ, \n");
            sqlBuf.append("          SUM(DECODE(S.C_KEY_CODE, 'FZHJ', S.N_PORT_MV, 0)) AS FZHJ, \n");
            // DWJZ is taken as text from C_KM_NAME; MAX picks one value if several rows carry it,
            // and NVL turns a port with none into '0'. The final select trims and converts this
            // with TO_NUMBER, so non-numeric text here would make that conversion fail.
            sqlBuf.append("          NVL(MAX(DECODE(S.C_KEY_CODE, 'DWJZ', S.C_KM_NAME)), '0') AS DWJZ \n");
            sqlBuf.append("     FROM S \n");
            // DWJZ rows must have NAV type TOTAL_ALL, while the four totals need TOTAL. A row with
            // the right key but the other NAV type is filtered out before grouping and does not
            // count.
            sqlBuf.append("    WHERE ((S.C_KEY_CODE = 'DWJZ' AND S.C_NAV_TYPE = 'TOTAL_ALL') OR \n");
            sqlBuf.append("          (S.C_KEY_CODE IN ('ZCJZ', 'SSZB', 'ZCHJ', 'FZHJ') AND \n");
            sqlBuf.append("          S.C_NAV_TYPE = 'TOTAL')) \n");
            sqlBuf.append("    GROUP BY S.C_PORT_CODE), \n");
            
            // LDXCP sums two parts per port. The first groups S rows that meet one of four tests:
            // an LC_YLJ row whose security has checked mode INV_HBX, with no DAI condition; an
            // HBZJ row whose account type is ACC_SAV or one of the listed dictionary account
            // types; a ZQTZ_CB row of a matching money-fund variety or ZQ_YHPJ; or an MRFSJRZC row
            // of a repo variety. The second part is the port's clearing-item total.
            sqlBuf.append(" LDXCP AS \n");
            sqlBuf.append("   (SELECT C_PORT_CODE, SUM(N_PORT_MV) AS N_PORT_MV \n");
            sqlBuf.append("     FROM (SELECT S.C_PORT_CODE, SUM(S.N_PORT_MV) AS N_PORT_MV \n");
            sqlBuf.append("              FROM S \n");
            // AND binds tighter than OR, so the HBZJ condition closing this group applies only to
            // the account-type tests, not to the INV_HBX test before them.
            sqlBuf.append("             WHERE (((EXISTS (SELECT 1 \n");
            sqlBuf.append("                                FROM T_P_SV_SEC_BASE SB \n");
            sqlBuf.append("                               WHERE SB.N_CHECK_STATE = 1 \n");
            sqlBuf.append("                                 AND SB.C_DV_QUT_MOD = 'INV_HBX' \n");
            sqlBuf.append("                                 AND SB.C_SEC_CODE = S.C_SEC_CODE) AND \n");
            sqlBuf.append("                    S.C_SEC_VAR_CODE = 'LC_YLJ') --7 \n");
            sqlBuf.append("                   OR (S.C_DV_ACC_TYPE IN \n");
            sqlBuf.append("                   (SELECT C_DV_CODE AS ACCTYPE \n");
            sqlBuf.append("                            FROM v_s_dv_voc \n");
            sqlBuf.append("                           WHERE (C_DV_NAME LIKE '备付金账户%' OR \n");
            sqlBuf.append("                                 C_DV_NAME LIKE '最低备付金账户%') \n");
            sqlBuf.append("                             AND C_DV_TYPE = 'ACC_TYPE') --5 \n");
            sqlBuf.append("                   OR S.C_DV_ACC_TYPE = 'ACC_SAV' --1 \n");
            sqlBuf.append("                   ) AND S.C_DAI_CODE = 'HBZJ') OR \n");
            sqlBuf.append("                   ((S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("                   (SELECT HGPZ.C_SEC_VAR_CODE \n");
            sqlBuf.append("                         FROM V_S_DA_SEC_VAR HGPZ \n");
            sqlBuf.append("                        WHERE HGPZ.C_SEC_VAR_NAME LIKE '%基金品种\\_开放式\\_货币%' ESCAPE '\\') --4 \n");
            sqlBuf.append("                   OR S.C_SEC_VAR_CODE = 'ZQ_YHPJ') AND --2 \n");
            sqlBuf.append("                   S.C_DAI_CODE = 'ZQTZ_CB') OR \n");
            sqlBuf.append("                   (S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("                   (SELECT HGPZ.C_SEC_VAR_CODE \n");
            sqlBuf.append("                        FROM V_S_DA_SEC_VAR HGPZ \n");
            sqlBuf.append("                       WHERE HGPZ.C_SEC_VAR_NAME LIKE '%回购品种%') AND \n");
            sqlBuf.append("                   S.C_DAI_CODE = 'MRFSJRZC') --3 \n");
            sqlBuf.append("                   ) \n");
            sqlBuf.append("             GROUP BY S.C_PORT_CODE \n");
            // The second part sums clearing-item rows per port before its filter is applied. These
            // are rows whose C_DAI_CODE belongs to a T_S_DAI_ITEM name with the listed prefix. The
            // sign test therefore applies to the port's net total, not row by row.
            sqlBuf.append("            UNION ALL \n");
            sqlBuf.append("            SELECT C_PORT_CODE, N_PORT_MV \n");
            sqlBuf.append("              FROM (SELECT S.C_PORT_CODE, SUM(S.N_PORT_MV) AS N_PORT_MV  \n");
            sqlBuf.append("                      FROM S \n");
            sqlBuf.append("                     WHERE S.C_DAI_CODE IN \n");
            sqlBuf.append("                           (SELECT C_DAI_CODE \n");
            sqlBuf.append("                              FROM T_S_DAI_ITEM \n");
            sqlBuf.append("                             WHERE C_DAI_NAME LIKE '证券清算款%') --6 \n");
            sqlBuf.append("                     GROUP BY S.C_PORT_CODE) \n");
            // A negative net clearing total is dropped, not subtracted: 500 from the first part
            // with -50 here gives 500, while +50 gives 550. A port with only a negative clearing
            // total and nothing in the first part gets no LDXCP row at all.
            sqlBuf.append("             WHERE N_PORT_MV >= 0) \n");
            sqlBuf.append("    GROUP BY C_PORT_CODE), \n");
            
            // ZQTZCBYLJ keeps ZQTZ_CB rows of variety LC_YLJ together with their security's
            // C_DV_QUT_MOD, when that mode is one of the six listed. The mode is later renamed
            // C_SEC_VAR_CODE in TDETAIL so its INV_ codes can be pivoted.
            sqlBuf.append(" ZQTZCBYLJ AS \n");
            sqlBuf.append("  (SELECT S.C_PORT_CODE, S.N_PORT_MV, R.C_DV_QUT_MOD \n");
            sqlBuf.append("     FROM S \n");
            sqlBuf.append("     LEFT JOIN T_P_SV_SEC_BASE R \n");
            sqlBuf.append("       ON S.C_SEC_CODE = R.C_SEC_CODE \n");
            // These WHERE tests on R discard S rows whose security has no row in T_P_SV_SEC_BASE,
            // so the left join ends up keeping only matched rows.
            sqlBuf.append("    WHERE R.N_CHECK_STATE = 1 \n");
            sqlBuf.append("      AND R.C_DV_QUT_MOD IN \n");
            sqlBuf.append("          ('INV_ZQJHX', 'INV_LCX', 'INV_XTX', 'INV_TDZCX', 'INV_HHL', \n");
            sqlBuf.append("           'INV_GPX') \n");
            sqlBuf.append("      AND S.C_SEC_VAR_CODE = 'LC_YLJ' \n");
            sqlBuf.append("      AND S.C_DAI_CODE = 'ZQTZ_CB' --14,15 \n");
            sqlBuf.append("   ), \n");
            
            // GDSYLDETAIL2 keeps ZQTZ_CB rows other than LC_YLJ that pass one of three tests. The
            // row may have a variety with the listed name prefix whose security has checked mode
            // INV_ZQX, or a variety whose name matches one of four listed patterns, or a variety
            // code from the fixed list. It feeds both the GDSYL total and the TDETAIL breakdown.
            sqlBuf.append(" GDSYLDETAIL2 AS \n");
            sqlBuf.append("  (SELECT S.C_PORT_CODE, S.N_PORT_MV, S.C_SEC_VAR_CODE \n");
            sqlBuf.append("     FROM S \n");
            sqlBuf.append("    WHERE ((EXISTS (SELECT 1 \n");
            sqlBuf.append("                      FROM T_P_SV_SEC_BASE SB \n");
            sqlBuf.append("                     WHERE SB.N_CHECK_STATE = 1 \n");
            sqlBuf.append("                       AND SB.C_DV_QUT_MOD ='INV_ZQX' \n");
            sqlBuf.append("                       AND SB.C_SEC_CODE = S.C_SEC_CODE) AND \n");
            sqlBuf.append("           S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("           (SELECT ZQPZ.C_SEC_VAR_CODE ZQPZ \n");
            sqlBuf.append("                      FROM V_S_DA_SEC_VAR ZQPZ \n");
            sqlBuf.append("                     WHERE ZQPZ.C_SEC_VAR_NAME LIKE '基金%')) --9 \n");
            sqlBuf.append("          OR S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("          (SELECT ZQPZ.C_SEC_VAR_CODE ZQPZ \n");
            sqlBuf.append("                 FROM V_S_DA_SEC_VAR ZQPZ \n");
            // Each underscore in these patterns is escaped (the backslash is doubled in Java), so
            // it matches only a literal underscore instead of any single character.
            sqlBuf.append("                WHERE ZQPZ.C_SEC_VAR_NAME LIKE '债券品种\\_国债%' ESCAPE \n");
            sqlBuf.append("                '\\' \n");
            sqlBuf.append("                   OR --2 \n");
            sqlBuf.append("                      ZQPZ.C_SEC_VAR_NAME LIKE '债券品种\\_金融债%' ESCAPE \n");
            sqlBuf.append("                '\\' \n");
            sqlBuf.append("                   OR --3 \n");
            sqlBuf.append("                      ZQPZ.C_SEC_VAR_NAME LIKE '债券品种\\_次级债%' ESCAPE \n");
            sqlBuf.append("                '\\' \n");
            sqlBuf.append("                   OR --4 \n");
            sqlBuf.append("                      ZQPZ.C_SEC_VAR_NAME LIKE '理财品种\\_保险%' ESCAPE '\\') --7 \n");
            sqlBuf.append("          OR S.C_SEC_VAR_CODE IN ('ZQ_DFZFZ', \n");
            sqlBuf.append("                                   'ZQ_QT', --2 \n");
            sqlBuf.append("                                   'ZQ_JRZ_ZC', \n");
            sqlBuf.append("                                   'ZQ_QYZ', \n");
            sqlBuf.append("                                   'ZQ_KFLZ', \n");
            sqlBuf.append("                                   'ZQ_GSZ', \n");
            sqlBuf.append("                                   'ZQ_DQRZZ', \n");
            sqlBuf.append("                                   'ZQ_ZQPJ', --6 \n");
            sqlBuf.append("                                   'ZQ_KZZ', \n");
            sqlBuf.append("                                   'ZQ_KJHZ', --8 \n");
            sqlBuf.append("                                   'LC_YH', --10 \n");
            sqlBuf.append("                                   'LC_XT', \n");
            sqlBuf.append("                                   'LC_DX', \n");
            sqlBuf.append("                                   'LC_ZX', \n");
            sqlBuf.append("                                   'ZQ_ZQJH' \n");
            sqlBuf.append("           )) \n");
            // Excluding LC_YLJ keeps this set apart from ZQTZCBYLJ, which requires LC_YLJ. A row
            // therefore cannot reach GDSYL through both unions and be counted twice.
            sqlBuf.append("      AND S.C_SEC_VAR_CODE != 'LC_YLJ' \n");
            sqlBuf.append("      AND S.C_DAI_CODE = 'ZQTZ_CB'), \n");
            
            // GDSYL adds three row sets per port: HBZC_CK deposit rows of CK_DQ or CK_XY,
            // GDSYLDETAIL2, and ZQTZCBYLJ. The deposit rows use DAI HBZC_CK while the other two
            // use ZQTZ_CB, and those two split on LC_YLJ, so UNION ALL adds no row twice.
            sqlBuf.append(" GDSYL AS \n");
            sqlBuf.append("  ( -- 1.11 \n");
            sqlBuf.append("   SELECT C_PORT_CODE, SUM(N_PORT_MV) AS N_PORT_MV \n");
            sqlBuf.append("     FROM (SELECT S.C_PORT_CODE, S.N_PORT_MV \n");
            sqlBuf.append("              FROM S \n");
            // The deposit test works at port level. Every HBZC_CK deposit row of a port counts
            // once the port has at least one checked CKTZ_SQ deposit that settles more than 365
            // days after the report date; the subquery does not tie that deposit to the particular
            // S row.
            sqlBuf.append("             WHERE (S.C_PORT_CODE IN \n");
            sqlBuf.append("                   (SELECT DEP.C_PORT_CODE \n");
            sqlBuf.append("                       FROM T_D_AC_TRADE_DEP DEP \n");
            sqlBuf.append("                      WHERE DEP.N_CHECK_STATE = 1 \n");
            // Oracle date subtraction gives a number of days, so D_SETT_FACT minus the report date
            // counts days ahead. A deposit settling 400 days later passes, while one settling
            // exactly 365 days later fails the strict test. Both comparisons take the date, so two
            // date placeholders are bound here.
            sqlBuf.append("                        AND DEP.D_SETT_FACT > \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append("  AND DEP.D_SETT_FACT -  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append("  > 365 \n");
            sqlBuf.append("  AND DEP.C_DV_TYPE_SUB = 'CKTZ_SQ' \n");
            // valueFieldbuf brings the port array and the state clause. Its unqualified
            // N_CHECK_STATE resolves against DEP and is ANDed with the fixed N_CHECK_STATE = 1
            // above.
            sqlBuf.append("  AND DEP.C_PORT_CODE   \n");
            if (valueFieldbuf.length() > 0) {
                sqlBuf.append(valueFieldbuf);
            }                                
            sqlBuf.append(" ) AND ");
            sqlBuf.append("  S.C_SEC_VAR_CODE IN ('CK_DQ', 'CK_XY') AND \n");
            sqlBuf.append("  S.C_DAI_CODE = 'HBZC_CK' -- 1 \n");
            sqlBuf.append("  ) \n");
            sqlBuf.append("  UNION ALL \n");
            sqlBuf.append("  SELECT GDSYLDETAIL2.C_PORT_CODE, GDSYLDETAIL2.N_PORT_MV \n");
            sqlBuf.append("   FROM GDSYLDETAIL2 \n");
            sqlBuf.append("   UNION ALL \n");
            sqlBuf.append("   SELECT ZQTZCBYLJ.C_PORT_CODE, ZQTZCBYLJ.N_PORT_MV FROM ZQTZCBYLJ) \n");
            sqlBuf.append("    GROUP BY C_PORT_CODE), \n");
            // HS fetches the AO_TA_HS_SYPZJ parameter value per port from checked T_P_AO_PARAMS
            // rows whose D_BEGIN to D_END range contains the report date. The final select reads a
            // value of '0' as the switch to the FEDWJZ unit value and the fixed label in C_BZ. A
            // port with two such rows active on that date would be joined twice and appear twice.
            sqlBuf.append(" HS  AS ( \n");
            sqlBuf.append("     SELECT  L.C_DV_PARAMS_VALUE  AS  HSSYPZJ, L.C_PORT_CODE \n");
            sqlBuf.append("             FROM  (SELECT  C_DV_PARAMS_VALUE,C_PORT_CODE \n");
            sqlBuf.append("                             FROM  T_P_AO_PARAMS  AO \n");
            sqlBuf.append("                           WHERE  AO.N_CHECK_STATE  =  1 \n");
            sqlBuf.append("              AND AO.C_PORT_CODE  \n");
            if (valueFieldbuf.length() > 0) {
                sqlBuf.append(valueFieldbuf);
            }
            sqlBuf.append(" AND AO.D_BEGIN <=  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append(" AND AO.D_END >=  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append(" AND  AO.C_DSP_CODE  =  'AO_TA_HS_SYPZJ')L), \n");

            // FEDWJZ sums N_VA_PRICE from t_p_sv_jjfecalc per port for rows traded on the report
            // date. Those rows are the kind getInsertSql writes and getDeleteDataSql clears, so
            // two inserts for one port and day without a delete between them would be summed
            // together.
            sqlBuf.append(" FEDWJZ  AS \n");
            sqlBuf.append("         ( \n");
            sqlBuf.append("         SELECT  SUM(N_VA_PRICE)  AS  N_VA_PRICE,C_PORT_CODE  FROM  T_P_SV_JJFECALC  \n");
            sqlBuf.append("              WHERE C_PORT_CODE  \n");
            if (valueFieldbuf2.length() > 0) {
                sqlBuf.append(valueFieldbuf2);
            }
            sqlBuf.append(" AND D_TRADE =  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append("         GROUP  BY  C_PORT_CODE \n");
            sqlBuf.append("         ), \n"); 

            // TDETAIL pivots GDSYLDETAIL2 and ZQTZCBYLJ on one code column. Variety codes from the
            // first and the renamed security mode from the second share C_SEC_VAR_CODE, so LC_
            // codes and INV_ codes are summed side by side. INV_HHL rows from ZQTZCBYLJ match no
            // column here, though they still count in GDSYL.
            sqlBuf.append(" TDETAIL AS \n");
            sqlBuf.append("  (SELECT C_PORT_CODE, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'LC_YH', N_PORT_MV, 0)) AS YHLC, --1.12 \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'LC_XT', N_PORT_MV, 0)) AS XTLC, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'ZQ_ZQJH', N_PORT_MV, 0)) AS ZQJH, \n");
            // TDZC adds LC_DX and LC_ZX together. DECODE checks the pairs in order and falls back
            // to 0, so a port with 300 of LC_DX and 200 of LC_ZX gets 500.
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE,'LC_DX',N_PORT_MV,'LC_ZX',N_PORT_MV,0)) AS TDZC, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'INV_LCX', N_PORT_MV, 0)) AS LCYLJ, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'INV_XTX', N_PORT_MV, 0)) AS XTYLJ, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'INV_ZQJHX', N_PORT_MV, 0)) AS ZQJHYLJ, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'INV_TDZCX', N_PORT_MV, 0)) AS TDZCYLJ, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'INV_GPX', N_PORT_MV, 0)) AS GPXYLJZJZBL --股票型养老金产品市值/截止日资产净值 \n");
            sqlBuf.append("     FROM (SELECT GDSYLDETAIL2.C_PORT_CODE, \n");
            sqlBuf.append("                  GDSYLDETAIL2.C_SEC_VAR_CODE, \n");
            sqlBuf.append("                  GDSYLDETAIL2.N_PORT_MV \n");
            sqlBuf.append("             FROM GDSYLDETAIL2 \n");
            sqlBuf.append("           UNION ALL \n");
            sqlBuf.append("           SELECT ZQTZCBYLJ.C_PORT_CODE, \n");
            sqlBuf.append("                  ZQTZCBYLJ.C_DV_QUT_MOD AS C_SEC_VAR_CODE, \n");
            sqlBuf.append("                  ZQTZCBYLJ.N_PORT_MV \n");
            sqlBuf.append("             FROM ZQTZCBYLJ \n");
            sqlBuf.append("     ) \n");
            sqlBuf.append("    GROUP BY C_PORT_CODE), \n");
            
            // GPSZ sums ZQTZ_CB rows whose variety name starts with the listed prefix. It is used
            // twice: on its own for the GPSZ percentage, and added into QYLCP, so this value
            // counts in both N_GP_ZJZBL and N_QYLCP_ZJZBL.
            sqlBuf.append(" GPSZ AS \n");
            sqlBuf.append("  (SELECT S.C_PORT_CODE, SUM(S.N_PORT_MV) AS N_PORT_MV \n");
            sqlBuf.append("     FROM S \n");
            sqlBuf.append("    WHERE (S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("          (SELECT ZQPZ.C_SEC_VAR_CODE \n");
            sqlBuf.append("              FROM V_S_DA_SEC_VAR ZQPZ \n");
            sqlBuf.append("             WHERE ZQPZ.C_SEC_VAR_NAME LIKE '股票品种%') --1 \n");
            sqlBuf.append("          ) \n");
            sqlBuf.append("      AND S.C_DAI_CODE = 'ZQTZ_CB' \n");
            sqlBuf.append("    GROUP BY S.C_PORT_CODE), \n");
            
            // QYLCP sums, per port, the ZQTZ_CB rows that pass one of three tests. The row may
            // have a fund-prefix variety whose security has checked mode INV_GPX or INV_HHL, or a
            // variety with the second listed name prefix, or be an LC_YLJ row whose security has
            // mode INV_GPX. GPSZ is then added through UNION ALL.
            sqlBuf.append(" QYLCP AS \n");
            sqlBuf.append("  (SELECT C_PORT_CODE, SUM(N_PORT_MV) AS N_PORT_MV \n");
            sqlBuf.append("     FROM (SELECT S.C_PORT_CODE, S.N_PORT_MV \n");
            sqlBuf.append("             FROM S \n");
            sqlBuf.append("            WHERE ((EXISTS (SELECT 1 \n");
            sqlBuf.append("                              FROM T_P_SV_SEC_BASE SB \n");
            sqlBuf.append("                             WHERE SB.N_CHECK_STATE = 1 \n");
            sqlBuf.append("                               AND SB.C_DV_QUT_MOD IN ('INV_GPX', 'INV_HHL') \n");
            sqlBuf.append("                               AND SB.C_SEC_CODE = S.C_SEC_CODE) AND \n");
            sqlBuf.append("                   S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("                   (SELECT ZQPZ.C_SEC_VAR_CODE ZQPZ \n");
            sqlBuf.append("                              FROM V_S_DA_SEC_VAR ZQPZ \n");
            sqlBuf.append("                             WHERE ZQPZ.C_SEC_VAR_NAME LIKE '基金%')) --2 \n");
            sqlBuf.append("                  OR S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("                  (SELECT ZQPZ.C_SEC_VAR_CODE \n");
            sqlBuf.append("                         FROM V_S_DA_SEC_VAR ZQPZ \n");
            sqlBuf.append("                        WHERE ZQPZ.C_SEC_VAR_NAME LIKE '权证%') --3 \n");
            sqlBuf.append("                  OR (EXISTS (SELECT 1 \n");
            sqlBuf.append("                                 FROM T_P_SV_SEC_BASE SB \n");
            sqlBuf.append("                                WHERE SB.N_CHECK_STATE = 1 \n");
            sqlBuf.append("                                  AND SB.C_DV_QUT_MOD = 'INV_GPX' \n");
            sqlBuf.append("                                  AND SB.C_SEC_CODE = S.C_SEC_CODE) AND \n");
            sqlBuf.append("                   S.C_SEC_VAR_CODE = 'LC_YLJ') --4 \n");
            sqlBuf.append("                  ) \n");
            sqlBuf.append("              AND --2 \n");
            sqlBuf.append("                  S.C_DAI_CODE = 'ZQTZ_CB' \n");
            // Adding GPSZ here means a port's QYLCP total already contains the GPSZ value, which
            // QTZC then subtracts once, through QYLCP.
            sqlBuf.append("           UNION ALL \n");
            sqlBuf.append("           SELECT GPSZ.C_PORT_CODE, GPSZ.N_PORT_MV FROM GPSZ -- 1 \n");
            sqlBuf.append("           ) \n");
            sqlBuf.append("    GROUP BY C_PORT_CODE) \n");

            // The outer select renames the computed columns and adds the PD and ER attributes by
            // port code. The ratio columns arrive from L already multiplied by 100.
            sqlBuf.append(" SELECT L.C_PORT_CODE AS C_PORT_CODE, \n");
            sqlBuf.append("        L.C_PORT_NAME AS C_PORT_NAME, \n");
            sqlBuf.append("        PD.ZHLX AS C_PORT_TYPE, \n");
            sqlBuf.append("        PD.ZHLB, \n");
            sqlBuf.append("        PD.JHLX AS C_JHLX, \n");
            sqlBuf.append("        ER.STR AS C_STR, \n");
            sqlBuf.append("        ER.TGR AS C_TGR, \n");
            sqlBuf.append("        L.YZSJ AS D_QSYZSJ, \n");
            sqlBuf.append("        L.C_BZ AS C_BZ, \n");
            // DWJZ arrives here either as text or as the FEDWJZ number. TRIM turns a blank value
            // into null, which NVL2 maps to 0, and TO_NUMBER converts the rest, so text that is
            // not numeric makes the whole query fail.
            sqlBuf.append("        NVL2(TRIM(L.DWJZ), TO_NUMBER(TRIM(L.DWJZ)), 0) AS N_QMDWJZ,  \n");
            sqlBuf.append("        L.ZCJZ AS N_QMZCJZ,  \n");
            sqlBuf.append("        L.SSZB AS N_QMZCFE,  \n");
            sqlBuf.append("        L.LDSZ AS N_LDXZP_ZJZBL,  \n");
            sqlBuf.append("        L.GDSZ AS N_GDSYX_ZJZBL,  \n");
            sqlBuf.append("        L.YHLC AS N_YHLC_ZJZBL,  \n");
            sqlBuf.append("        L.XTLC AS N_XTCP_ZJZBL,  \n");
            sqlBuf.append("        L.ZQJH AS N_ZQJH_ZJZBL,  \n");
            sqlBuf.append("        L.TDZC AS N_TDZCGLJH_ZJZBL,  \n");
            sqlBuf.append("        L.LCYLJ  AS N_YHLCCPXYLJ_ZJZBL,  \n");
            sqlBuf.append("        L.XTYLJ  AS N_XTXCPYLJ_ZJZBL,  \n");
            sqlBuf.append("        L.ZQJHYLJ AS N_ZQJHXYLJ_ZJZBL,  \n");
            sqlBuf.append("        L.TDZCYLJ AS N_TDZCGLJHXYLJ_ZJZBL,  \n");
            sqlBuf.append("        L.HBXYLJSZ,  \n");
            sqlBuf.append("        L.HHXYLJCP,  \n");
            sqlBuf.append("        L.GPXYLJZJZBL,  \n");
            sqlBuf.append("        L.QYSZ AS N_QYLCP_ZJZBL,  \n");
            sqlBuf.append("        L.GPSZ AS N_GP_ZJZBL,  \n");
            sqlBuf.append("        L.QTZC AS N_QTZC_ZJZBL,  \n");
            sqlBuf.append("        L.FZSZ AS N_FZ_ZJZBL \n");
            // L combines the category sums of each port with its STAT totals, HS switch and AB
            // attributes into one row before the outer renaming.
            sqlBuf.append("   FROM (SELECT AB.C_PORT_CODE, \n");
            sqlBuf.append("                AB.C_PORT_NAME, \n");
            // A port with no HS row, or with any value other than '0', gets '-'.
            sqlBuf.append("                DECODE(HS.HSSYPZJ,'0','金额法','-') AS C_BZ, \n");
            sqlBuf.append("                TO_CHAR(AB.D_BUILD, 'YYYY-MM-DD') AS YZSJ, \n");
            // Only this output column is scaled: a STAT.ZCJZ of 12,345,678 is shown as 1234.5678,
            // while every percentage below divides by the unscaled STAT.ZCJZ.
            sqlBuf.append("                NVL(STAT.ZCJZ, 0) / 10000 AS ZCJZ, \n");
            sqlBuf.append("                NVL(STAT.SSZB, 0) AS SSZB, \n");
            // When HSSYPZJ is '0', the unit value comes from FEDWJZ; otherwise it is STAT's text
            // DWJZ. Both fall back to '0' when missing, and a port without an HS row takes the
            // STAT branch.
            sqlBuf.append("                DECODE(HS.HSSYPZJ,'0',NVL(FEDWJZ.N_VA_PRICE,'0'),NVL(STAT.DWJZ, '0'))AS DWJZ, \n");
            // Each percentage follows one pattern. A null ZCJZ gives 0, a ZCJZ of 0 gives 0 before
            // any division can raise an error, and a null part gives 0; otherwise the result is
            // part / ZCJZ * 100. With LDXCP 250,000 and ZCJZ 5,000,000 the result is 5.
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0,0,NVL2(LDXCP.N_PORT_MV, LDXCP.N_PORT_MV / STAT.ZCJZ * 100, 0)), 0) AS LDSZ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,DECODE(STAT.ZCJZ, 0,0, NVL2(GDSYL.N_PORT_MV, GDSYL.N_PORT_MV / STAT.ZCJZ * 100, 0)),0) AS GDSZ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0,0, NVL2(TDETAIL.YHLC, TDETAIL.YHLC / STAT.ZCJZ * 100, 0)), 0) AS YHLC, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0,0,NVL2(TDETAIL.XTLC, TDETAIL.XTLC / STAT.ZCJZ * 100, 0)),0) AS XTLC, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0, 0, NVL2(TDETAIL.ZQJH, TDETAIL.ZQJH / STAT.ZCJZ * 100, 0)), 0) AS ZQJH, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0, 0, NVL2(TDETAIL.TDZC,TDETAIL.TDZC / STAT.ZCJZ * 100,  0)),0) AS TDZC, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0, 0, NVL2(TDETAIL.LCYLJ,TDETAIL.LCYLJ / STAT.ZCJZ * 100, 0)), 0) AS LCYLJ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ, 0, 0, NVL2(TDETAIL.XTYLJ, TDETAIL.XTYLJ / STAT.ZCJZ * 100, 0)),0) AS XTYLJ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ,0, 0,NVL2(TDETAIL.ZQJHYLJ, TDETAIL.ZQJHYLJ / STAT.ZCJZ * 100,0)),0) AS ZQJHYLJ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ,0, 0,NVL2(TDETAIL.TDZCYLJ, TDETAIL.TDZCYLJ / STAT.ZCJZ * 100, 0)), 0) AS TDZCYLJ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ,0, 0,NVL2(HBX.HBXYLJSZ, HBX.HBXYLJSZ / STAT.ZCJZ * 100, 0)),0) AS HBXYLJSZ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ,0, 0,NVL2(HHX.HHXYLJCP, HHX.HHXYLJCP / STAT.ZCJZ * 100,0)), 0) AS HHXYLJCP, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ,0, 0,NVL2(TDETAIL.GPXYLJZJZBL,TDETAIL.GPXYLJZJZBL / STAT.ZCJZ * 100,0)),0) AS GPXYLJZJZBL, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,DECODE(STAT.ZCJZ, 0,0, NVL2(QYLCP.N_PORT_MV, QYLCP.N_PORT_MV / STAT.ZCJZ * 100,0)),0) AS QYSZ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0,0, NVL2(GPSZ.N_PORT_MV,GPSZ.N_PORT_MV / STAT.ZCJZ * 100,0)),0) AS GPSZ, \n");
            // QTZC is the share of ZCHJ not covered by the three driving categories, with each
            // missing category counted as 0. With ZCHJ 1,200,000, LDXCP 200,000, GDSYL 300,000,
            // QYLCP 100,000 and ZCJZ 1,000,000, it is (1,200,000 - 600,000) / 1,000,000 * 100 =
            // 60. A null ZCHJ gives 0.
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ, 0,0, NVL2(STAT.ZCHJ, (STAT.ZCHJ - NVL(LDXCP.N_PORT_MV, 0) - NVL(GDSYL.N_PORT_MV, 0) -NVL(QYLCP.N_PORT_MV, 0)) / STAT.ZCJZ * 100, 0)),0) AS QTZC, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,DECODE(STAT.ZCJZ,0, 0, NVL2(STAT.FZHJ, STAT.FZHJ / STAT.ZCJZ * 100, 0)),0) AS FZSZ \n");
            // The report's rows come from the two FULL JOINs of LDXCP, GDSYL and QYLCP. A port
            // appears when it has a value in at least one of them; ports with none are absent even
            // if STAT has totals for them. The OR condition lets QYLCP match a port found through
            // either earlier side, so a port present in only GDSYL and QYLCP still lands on one
            // row.
            sqlBuf.append("           FROM LDXCP \n");
            sqlBuf.append("           FULL JOIN GDSYL \n");
            sqlBuf.append("             ON (LDXCP.C_PORT_CODE = GDSYL.C_PORT_CODE) \n");
            sqlBuf.append("           FULL JOIN QYLCP \n");
            sqlBuf.append("             ON (LDXCP.C_PORT_CODE = QYLCP.C_PORT_CODE OR \n");
            sqlBuf.append("                GDSYL.C_PORT_CODE = QYLCP.C_PORT_CODE) \n");
            // AB and STAT are matched through any of the three driving codes, since one or two of
            // them are null on a FULL JOIN row.
            sqlBuf.append("           LEFT JOIN AB \n");
            sqlBuf.append("             ON (LDXCP.C_PORT_CODE = AB.C_PORT_CODE OR \n");
            sqlBuf.append("                GDSYL.C_PORT_CODE = AB.C_PORT_CODE OR \n");
            sqlBuf.append("                QYLCP.C_PORT_CODE = AB.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN STAT \n");
            sqlBuf.append("             ON (LDXCP.C_PORT_CODE = STAT.C_PORT_CODE OR \n");
            sqlBuf.append("                GDSYL.C_PORT_CODE = STAT.C_PORT_CODE OR \n");
            sqlBuf.append("                QYLCP.C_PORT_CODE = STAT.C_PORT_CODE) \n");
            // The remaining joins each use one driving code. TDETAIL's rows come from GDSYL's
            // sources and GPSZ is part of QYLCP, so those two find every port that has values.
            // HBX, HHX, HS and FEDWJZ are not built from their driving step, so a port absent from
            // QYLCP or LDXCP loses their values: its percentages there become 0, and DWJZ and C_BZ
            // take the non-HS branch.
            sqlBuf.append("           LEFT JOIN TDETAIL \n");
            sqlBuf.append("             ON (GDSYL.C_PORT_CODE = TDETAIL.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN GPSZ \n");
            sqlBuf.append("           ON (QYLCP.C_PORT_CODE = GPSZ.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN HBX \n");
            sqlBuf.append("             ON (HBX.C_PORT_CODE = QYLCP.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN HHX \n");
            sqlBuf.append("             ON (HHX.C_PORT_CODE = QYLCP.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN HS \n");
            sqlBuf.append("             ON (HS.C_PORT_CODE = LDXCP.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN FEDWJZ \n");
            sqlBuf.append("             ON (FEDWJZ.C_PORT_CODE = LDXCP.C_PORT_CODE) \n");
            sqlBuf.append("           ) L \n");
            // PD and ER join on the port code taken from AB, so a row whose AB match failed has a
            // null code and gets no PD or ER values.
            sqlBuf.append("   LEFT JOIN PD \n");
            sqlBuf.append("     ON (L.C_PORT_CODE = PD.C_PORT_CODE) \n");
            sqlBuf.append("   LEFT JOIN ER \n");
            sqlBuf.append("     ON (L.C_PORT_CODE = ER.C_PORT_CODE) \n");
            // Rows are ordered by port code; the count method keeps this clause inside its
            // subquery.
            sqlBuf.append("  ORDER BY L.C_PORT_CODE \n");
        } catch (Exception ex) {
            throw ex;
        }
        return sqlBuf.toString();
    }

    /**
     * Builds the row count for the report: the same WITH chain and outer select as
     * getQueryConditionSql, wrapped as SELECT COUNT(*) AS CNT. The two texts are kept in step by
     * hand, so any change to a step or join in one must be copied to the other, or the count will
     * disagree with the rows returned. The placeholder order and count are the same.
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList)
            throws Exception {
        // Holds the finished text, so it can be returned after the finally block has cleared the
        // buffer.
        String sql = "";
        StringBuffer sqlBuf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        // If the caller passes the same paraNameList object already used for getQueryConditionSql,
        // the Search flag was removed by that call. This text then carries no state clause, and
        // its placeholders still number 17.
        setWhereSql(valueFieldbuf, paraNameList);
        StringBuffer valueFieldbuf1 = new StringBuffer();
        setWhereSql1(valueFieldbuf1, paraNameList);
        StringBuffer valueFieldbuf2 = new StringBuffer();
        setWhereSql2(valueFieldbuf2, paraNameList);
        try {
            // Every step from here to the final select repeats the query method's text. The notes
            // there on fragments, bind order, joins and ratio guards hold unchanged here.
            sqlBuf.append("  WITH AB AS  \n");
            sqlBuf.append("  (SELECT T.C_PORT_CODE, T.C_PORT_NAME, T.D_BUILD \n");
            sqlBuf.append("     FROM T_P_AB_PORT T \n");
            sqlBuf.append("    WHERE T.C_PORT_CODE \n");
            if (valueFieldbuf.length() > 0) {
                sqlBuf.append(valueFieldbuf);
            }
            sqlBuf.append("   ),");
            
            sqlBuf.append(" PD AS \n");
            sqlBuf.append("  (SELECT T.C_PORT_CODE, \n");
            sqlBuf.append("          NVL2(T.C_PORT_TYPE,DECODE(T.C_PORT_TYPE,'PT_TYPE_ZMTZ','1-1','PT_TYPE_FZMTZ','1-2'),'') ZHLB, --资产类别已经配好 \n");
            sqlBuf.append("          NVL2(T.C_INVEST_CODE,DECODE(T.C_INVEST_CODE, ' ', ' ', NVL(IC.C_DV_NAME, '其它类')),'') AS ZHLX, \n");
            sqlBuf.append("          NVL(AC.C_DV_NAME, ' ') AS JHLX \n");
            sqlBuf.append("     FROM T_P_AB_PORT_PD T \n");
            sqlBuf.append("     LEFT JOIN (SELECT D.C_DV_CODE, D.C_DV_NAME \n");
            sqlBuf.append("                 FROM v_s_dv_voc D \n");
            sqlBuf.append("                WHERE D.C_DV_CODE IN \n");
            sqlBuf.append("                      ('INV_QYL', 'INV_GDL', 'INV_HHL', 'INV_JJX', 'INV_QDL') \n");
            sqlBuf.append("                  AND D.C_DV_TYPE = 'INV') IC \n");
            sqlBuf.append("       ON (T.C_INVEST_CODE = IC.C_DV_CODE) \n");
            sqlBuf.append("     LEFT JOIN (SELECT D.C_DV_CODE, \n");
            sqlBuf.append("                      DECODE(D.C_DV_CODE, \n");
            sqlBuf.append("                             'ASS_QYNJJJ_GD_OTHER', \n");
            sqlBuf.append("                             '其它计划', \n");
            sqlBuf.append("                             DECODE(SUBSTR(D.C_DV_CODE, 12, 2), \n");
            sqlBuf.append("                                    'DY', \n");
            sqlBuf.append("                                    '单一计划', \n");
            sqlBuf.append("                                    'JH', \n");
            sqlBuf.append("                                    '集合计划', \n");
            sqlBuf.append("                                    'GD', \n");
            sqlBuf.append("                                    '过渡计划')) AS C_DV_NAME \n");
            sqlBuf.append("                 FROM v_s_dv_voc D \n");
            sqlBuf.append("                ) AC \n");
            sqlBuf.append("       ON (T.C_ASSETS_CODE = AC.C_DV_CODE) \n");
            sqlBuf.append("    WHERE T.C_PORT_CODE  \n");
            if (valueFieldbuf.length() > 0) {
                sqlBuf.append(valueFieldbuf);
            }
            sqlBuf.append("    ), \n");
            
            sqlBuf.append(" ER AS \n");
            sqlBuf.append("  (SELECT RELA.C_PORT_CODE, \n");
            sqlBuf.append("          MAX(DECODE(RELA.C_DV_TYPE_CODE, 'DEPOSITARY', ORG.C_ORG_NAME, ' ')) AS STR, \n");
            sqlBuf.append("          MAX(DECODE(RELA.C_DV_TYPE_CODE, 'TRUSTEE', ORG.C_ORG_NAME, ' ')) AS TGR \n");
            sqlBuf.append("     FROM (SELECT RELA.C_PORT_CODE, RELA.C_RELA_CODE, RELA.C_DV_TYPE_CODE \n");
            sqlBuf.append("             FROM T_P_AB_PORT_RELA RELA \n");
            sqlBuf.append("            WHERE RELA.C_DV_TYPE_CODE IN ('DEPOSITARY', 'TRUSTEE') \n");
            sqlBuf.append("              AND RELA.C_PORT_CODE  \n");
            if (valueFieldbuf.length() > 0) {
                sqlBuf.append(valueFieldbuf);
            }
            sqlBuf.append(" ) RELA \n");
            sqlBuf.append("     LEFT JOIN (SELECT ORG.C_ORG_CODE, ORG.C_ORG_NAME FROM T_P_BI_ORG ORG) ORG \n");
            sqlBuf.append("       ON RELA.C_RELA_CODE = ORG.C_ORG_CODE \n");
            sqlBuf.append("    GROUP BY RELA.C_PORT_CODE), \n");
            
            sqlBuf.append(" S AS \n");
            sqlBuf.append("  (SELECT T.C_PORT_CODE, \n");
            sqlBuf.append("          T.C_DAI_CODE, \n");
            sqlBuf.append("          T.C_KEY_CODE, \n");
            sqlBuf.append("          T.C_NAV_TYPE, \n");
            sqlBuf.append("          T.N_PORT_MV, \n");
            sqlBuf.append("          T.N_AMOUNT, \n");
            sqlBuf.append("          T.C_KM_NAME, \n");
            sqlBuf.append("          T.C_SEC_CODE, \n");
            sqlBuf.append("          T.C_SEC_VAR_CODE, \n");
            sqlBuf.append("          T.C_DV_ACC_TYPE, \n");
            sqlBuf.append("      T.D_ASTSTAT \n");
            sqlBuf.append("     FROM T_R_FR_ASTSTAT T \n");
            sqlBuf.append("    WHERE T.C_KM_CODE NOT LIKE '%\\_%' ESCAPE '\\' \n");
            sqlBuf.append("      AND T.D_ASTSTAT =  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append(" AND T.C_PORT_CODE  \n");
            if (valueFieldbuf2.length() > 0) {
                sqlBuf.append(valueFieldbuf2);
            }
            sqlBuf.append(" ), \n");
            sqlBuf.append(" HBX AS (SELECT SUM (N_PORT_MV) HBXYLJSZ, C_PORT_CODE \n");
            sqlBuf.append("     FROM T_R_FR_ASTSTAT \n");
            sqlBuf.append("    WHERE     C_PORT_CODE    \n");
            if (valueFieldbuf2.length() > 0) {
                sqlBuf.append(valueFieldbuf2);
            }
            sqlBuf.append(" AND D_ASTSTAT =  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append("          AND C_DAI_CODE = 'ZQTZ_CB' \n");
            sqlBuf.append("          AND C_SEC_VAR_CODE = 'LC_YLJ' \n");
            sqlBuf.append("          AND C_SEC_CODE IN \n");
            sqlBuf.append("                 (SELECT C_SEC_CODE \n");
            sqlBuf.append("                    FROM T_P_SV_SEC_BASE \n");
            sqlBuf.append("                   WHERE C_DV_QUT_MOD = 'INV_HBX' AND C_SEC_VAR_CODE = 'LC_YLJ') \n");
            sqlBuf.append(" GROUP BY C_PORT_CODE), \n");
            sqlBuf.append("  \n");
            sqlBuf.append(" HHX AS (SELECT SUM (N_PORT_MV) HHXYLJCP, C_PORT_CODE \n");
            sqlBuf.append("   FROM T_R_FR_ASTSTAT \n");
            sqlBuf.append("  WHERE C_PORT_CODE   \n");
            if (valueFieldbuf2.length() > 0) {
                sqlBuf.append(valueFieldbuf2);
            }
            sqlBuf.append(" AND D_ASTSTAT =  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append("  AND C_DAI_CODE='ZQTZ_CB' \n");
            sqlBuf.append("  AND C_SEC_VAR_CODE='LC_YLJ' \n");
            sqlBuf.append("  AND C_SEC_CODE IN(SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE \n");
            sqlBuf.append("  WHERE C_DV_QUT_MOD='INV_HHX' \n");
            sqlBuf.append("  AND C_SEC_VAR_CODE='LC_YLJ') \n");
            sqlBuf.append("  GROUP BY C_PORT_CODE), \n");

            sqlBuf.append(" STAT AS \n");
            sqlBuf.append("  (SELECT S.C_PORT_CODE, \n");
            sqlBuf.append("          SUM(DECODE(S.C_KEY_CODE, 'ZCJZ', S.N_PORT_MV, 0)) AS ZCJZ, \n");
            sqlBuf.append("          SUM(DECODE(S.C_KEY_CODE, 'SSZB', S.N_AMOUNT, 0)) AS SSZB, \n");
            sqlBuf.append("          SUM(DECODE(S.C_KEY_CODE, 'ZCHJ', S.N_PORT_MV, 0)) AS ZCHJ, \n");
            sqlBuf.append("          SUM(DECODE(S.C_KEY_CODE, 'FZHJ', S.N_PORT_MV, 0)) AS FZHJ, \n");
            sqlBuf.append("          NVL(MAX(DECODE(S.C_KEY_CODE, 'DWJZ', S.C_KM_NAME)), '0') AS DWJZ \n");
            sqlBuf.append("     FROM S \n");
            sqlBuf.append("    WHERE ((S.C_KEY_CODE = 'DWJZ' AND S.C_NAV_TYPE = 'TOTAL_ALL') OR \n");
            sqlBuf.append("          (S.C_KEY_CODE IN ('ZCJZ', 'SSZB', 'ZCHJ', 'FZHJ') AND \n");
            sqlBuf.append("          S.C_NAV_TYPE = 'TOTAL')) \n");
            sqlBuf.append("    GROUP BY S.C_PORT_CODE), \n");
            
            sqlBuf.append(" LDXCP AS \n");
            sqlBuf.append("   (SELECT C_PORT_CODE, SUM(N_PORT_MV) AS N_PORT_MV \n");
            sqlBuf.append("     FROM (SELECT S.C_PORT_CODE, SUM(S.N_PORT_MV) AS N_PORT_MV \n");
            sqlBuf.append("              FROM S \n");
            sqlBuf.append("             WHERE (((EXISTS (SELECT 1 \n");
            sqlBuf.append("                                FROM T_P_SV_SEC_BASE SB \n");
            sqlBuf.append("                               WHERE SB.N_CHECK_STATE = 1 \n");
            sqlBuf.append("                                 AND SB.C_DV_QUT_MOD = 'INV_HBX' \n");
            sqlBuf.append("                                 AND SB.C_SEC_CODE = S.C_SEC_CODE) AND \n");
            sqlBuf.append("                    S.C_SEC_VAR_CODE = 'LC_YLJ') --7 \n");
            sqlBuf.append("                   OR (S.C_DV_ACC_TYPE IN \n");
            sqlBuf.append("                   (SELECT C_DV_CODE AS ACCTYPE \n");
            sqlBuf.append("                            FROM v_s_dv_voc \n");
            sqlBuf.append("                           WHERE (C_DV_NAME LIKE '备付金账户%' OR \n");
            sqlBuf.append("                                 C_DV_NAME LIKE '最低备付金账户%') \n");
            sqlBuf.append("                             AND C_DV_TYPE = 'ACC_TYPE') --5 \n");
            sqlBuf.append("                   OR S.C_DV_ACC_TYPE = 'ACC_SAV' --1 \n");
            sqlBuf.append("                   ) AND S.C_DAI_CODE = 'HBZJ') OR \n");
            sqlBuf.append("                   ((S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("                   (SELECT HGPZ.C_SEC_VAR_CODE \n");
            sqlBuf.append("                         FROM V_S_DA_SEC_VAR HGPZ \n");
            sqlBuf.append("                        WHERE HGPZ.C_SEC_VAR_NAME LIKE '%基金品种\\_开放式\\_货币%' ESCAPE '\\') --4 \n");
            sqlBuf.append("                   OR S.C_SEC_VAR_CODE = 'ZQ_YHPJ') AND --2 \n");
            sqlBuf.append("                   S.C_DAI_CODE = 'ZQTZ_CB') OR \n");
            sqlBuf.append("                   (S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("                   (SELECT HGPZ.C_SEC_VAR_CODE \n");
            sqlBuf.append("                        FROM V_S_DA_SEC_VAR HGPZ \n");
            sqlBuf.append("                       WHERE HGPZ.C_SEC_VAR_NAME LIKE '%回购品种%') AND \n");
            sqlBuf.append("                   S.C_DAI_CODE = 'MRFSJRZC') --3 \n");
            sqlBuf.append("                   ) \n");
            sqlBuf.append("             GROUP BY S.C_PORT_CODE \n");
            sqlBuf.append("            UNION ALL \n");
            sqlBuf.append("            SELECT C_PORT_CODE, N_PORT_MV \n");
            sqlBuf.append("              FROM (SELECT S.C_PORT_CODE, SUM(S.N_PORT_MV) AS N_PORT_MV  \n");
            sqlBuf.append("                      FROM S \n");
            sqlBuf.append("                     WHERE S.C_DAI_CODE IN \n");
            sqlBuf.append("                           (SELECT C_DAI_CODE \n");
            sqlBuf.append("                              FROM T_S_DAI_ITEM \n");
            sqlBuf.append("                             WHERE C_DAI_NAME LIKE '证券清算款%') --6 \n");
            sqlBuf.append("                     GROUP BY S.C_PORT_CODE) \n");
            sqlBuf.append("             WHERE N_PORT_MV >= 0) \n");
            sqlBuf.append("    GROUP BY C_PORT_CODE), \n");
            
            sqlBuf.append(" ZQTZCBYLJ AS \n");
            sqlBuf.append("  (SELECT S.C_PORT_CODE, S.N_PORT_MV, R.C_DV_QUT_MOD \n");
            sqlBuf.append("     FROM S \n");
            sqlBuf.append("     LEFT JOIN T_P_SV_SEC_BASE R \n");
            sqlBuf.append("       ON S.C_SEC_CODE = R.C_SEC_CODE \n");
            sqlBuf.append("    WHERE R.N_CHECK_STATE = 1 \n");
            sqlBuf.append("      AND R.C_DV_QUT_MOD IN \n");
            sqlBuf.append("          ('INV_ZQJHX', 'INV_LCX', 'INV_XTX', 'INV_TDZCX', 'INV_HHL', \n");
            sqlBuf.append("           'INV_GPX') \n");
            sqlBuf.append("      AND S.C_SEC_VAR_CODE = 'LC_YLJ' \n");
            sqlBuf.append("      AND S.C_DAI_CODE = 'ZQTZ_CB' --14,15 \n");
            sqlBuf.append("   ), \n");
            
            sqlBuf.append(" GDSYLDETAIL2 AS \n");
            sqlBuf.append("  (SELECT S.C_PORT_CODE, S.N_PORT_MV, S.C_SEC_VAR_CODE \n");
            sqlBuf.append("     FROM S \n");
            sqlBuf.append("    WHERE ((EXISTS (SELECT 1 \n");
            sqlBuf.append("                      FROM T_P_SV_SEC_BASE SB \n");
            sqlBuf.append("                     WHERE SB.N_CHECK_STATE = 1 \n");
            sqlBuf.append("                       AND SB.C_DV_QUT_MOD ='INV_ZQX' \n");
            sqlBuf.append("                       AND SB.C_SEC_CODE = S.C_SEC_CODE) AND \n");
            sqlBuf.append("           S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("           (SELECT ZQPZ.C_SEC_VAR_CODE ZQPZ \n");
            sqlBuf.append("                      FROM V_S_DA_SEC_VAR ZQPZ \n");
            sqlBuf.append("                     WHERE ZQPZ.C_SEC_VAR_NAME LIKE '基金%')) --9 \n");
            sqlBuf.append("          OR S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("          (SELECT ZQPZ.C_SEC_VAR_CODE ZQPZ \n");
            sqlBuf.append("                 FROM V_S_DA_SEC_VAR ZQPZ \n");
            sqlBuf.append("                WHERE ZQPZ.C_SEC_VAR_NAME LIKE '债券品种\\_国债%' ESCAPE \n");
            sqlBuf.append("                '\\' \n");
            sqlBuf.append("                   OR --2 \n");
            sqlBuf.append("                      ZQPZ.C_SEC_VAR_NAME LIKE '债券品种\\_金融债%' ESCAPE \n");
            sqlBuf.append("                '\\' \n");
            sqlBuf.append("                   OR --3 \n");
            sqlBuf.append("                      ZQPZ.C_SEC_VAR_NAME LIKE '债券品种\\_次级债%' ESCAPE \n");
            sqlBuf.append("                '\\' \n");
            sqlBuf.append("                   OR --4 \n");
            sqlBuf.append("                      ZQPZ.C_SEC_VAR_NAME LIKE '理财品种\\_保险%' ESCAPE '\\') --7 \n");
            sqlBuf.append("          OR S.C_SEC_VAR_CODE IN ('ZQ_DFZFZ', \n");
            sqlBuf.append("                                   'ZQ_QT', --2 \n");
            sqlBuf.append("                                   'ZQ_JRZ_ZC', \n");
            sqlBuf.append("                                   'ZQ_QYZ', \n");
            sqlBuf.append("                                   'ZQ_KFLZ', \n");
            sqlBuf.append("                                   'ZQ_GSZ', \n");
            sqlBuf.append("                                   'ZQ_DQRZZ', \n");
            sqlBuf.append("                                   'ZQ_ZQPJ', --6 \n");
            sqlBuf.append("                                   'ZQ_KZZ', \n");
            sqlBuf.append("                                   'ZQ_KJHZ', --8 \n");
            sqlBuf.append("                                   'LC_YH', --10 \n");
            sqlBuf.append("                                   'LC_XT', \n");
            sqlBuf.append("                                   'LC_DX', \n");
            sqlBuf.append("                                   'LC_ZX', \n");
            sqlBuf.append("                                   'ZQ_ZQJH' \n");
            sqlBuf.append("           )) \n");
            sqlBuf.append("      AND S.C_SEC_VAR_CODE != 'LC_YLJ' \n");
            sqlBuf.append("      AND S.C_DAI_CODE = 'ZQTZ_CB'), \n");
            
            sqlBuf.append(" GDSYL AS \n");
            sqlBuf.append("  ( -- 1.11 \n");
            sqlBuf.append("   SELECT C_PORT_CODE, SUM(N_PORT_MV) AS N_PORT_MV \n");
            sqlBuf.append("     FROM (SELECT S.C_PORT_CODE, S.N_PORT_MV \n");
            sqlBuf.append("              FROM S \n");
            sqlBuf.append("             WHERE (S.C_PORT_CODE IN \n");
            sqlBuf.append("                   (SELECT DEP.C_PORT_CODE \n");
            sqlBuf.append("                       FROM T_D_AC_TRADE_DEP DEP \n");
            sqlBuf.append("                      WHERE DEP.N_CHECK_STATE = 1 \n");
            sqlBuf.append("                        AND DEP.D_SETT_FACT > \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append("  AND DEP.D_SETT_FACT -  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append("  > 365 \n");
            sqlBuf.append("  AND DEP.C_DV_TYPE_SUB = 'CKTZ_SQ' \n");
            sqlBuf.append("  AND DEP.C_PORT_CODE   \n");
            if (valueFieldbuf.length() > 0) {
                sqlBuf.append(valueFieldbuf);
            }                                
            sqlBuf.append(" ) AND ");
            sqlBuf.append("  S.C_SEC_VAR_CODE IN ('CK_DQ', 'CK_XY') AND \n");
            sqlBuf.append("  S.C_DAI_CODE = 'HBZC_CK' -- 1 \n");
            sqlBuf.append("  ) \n");
            sqlBuf.append("  UNION ALL \n");
            sqlBuf.append("  SELECT GDSYLDETAIL2.C_PORT_CODE, GDSYLDETAIL2.N_PORT_MV \n");
            sqlBuf.append("   FROM GDSYLDETAIL2 \n");
            sqlBuf.append("   UNION ALL \n");
            sqlBuf.append("   SELECT ZQTZCBYLJ.C_PORT_CODE, ZQTZCBYLJ.N_PORT_MV FROM ZQTZCBYLJ) \n");
            sqlBuf.append("    GROUP BY C_PORT_CODE), \n");
            sqlBuf.append(" HS  AS ( \n");
            sqlBuf.append("     SELECT  L.C_DV_PARAMS_VALUE  AS  HSSYPZJ, L.C_PORT_CODE \n");
            sqlBuf.append("             FROM  (SELECT  C_DV_PARAMS_VALUE,C_PORT_CODE \n");
            sqlBuf.append("                             FROM  T_P_AO_PARAMS  AO \n");
            sqlBuf.append("                           WHERE  AO.N_CHECK_STATE  =  1 \n");
            sqlBuf.append("              AND AO.C_PORT_CODE  \n");
            if (valueFieldbuf.length() > 0) {
                sqlBuf.append(valueFieldbuf);
            }
            sqlBuf.append(" AND AO.D_BEGIN <=  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append(" AND AO.D_END >=  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append(" AND  AO.C_DSP_CODE  =  'AO_TA_HS_SYPZJ')L), \n");

            sqlBuf.append(" FEDWJZ  AS \n");
            sqlBuf.append("         ( \n");
            sqlBuf.append("         SELECT  SUM(N_VA_PRICE)  AS  N_VA_PRICE,C_PORT_CODE  FROM  T_P_SV_JJFECALC  \n");
            sqlBuf.append("              WHERE C_PORT_CODE  \n");
            if (valueFieldbuf2.length() > 0) {
                sqlBuf.append(valueFieldbuf2);
            }
            sqlBuf.append(" AND D_TRADE =  \n");
            if (valueFieldbuf1.length() > 0) {
                sqlBuf.append(valueFieldbuf1);
            }
            sqlBuf.append("         GROUP  BY  C_PORT_CODE \n");
            sqlBuf.append("         ), \n"); 

            sqlBuf.append(" TDETAIL AS \n");
            sqlBuf.append("  (SELECT C_PORT_CODE, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'LC_YH', N_PORT_MV, 0)) AS YHLC, --1.12 \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'LC_XT', N_PORT_MV, 0)) AS XTLC, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'ZQ_ZQJH', N_PORT_MV, 0)) AS ZQJH, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE,'LC_DX',N_PORT_MV,'LC_ZX',N_PORT_MV,0)) AS TDZC, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'INV_LCX', N_PORT_MV, 0)) AS LCYLJ, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'INV_XTX', N_PORT_MV, 0)) AS XTYLJ, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'INV_ZQJHX', N_PORT_MV, 0)) AS ZQJHYLJ, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'INV_TDZCX', N_PORT_MV, 0)) AS TDZCYLJ, \n");
            sqlBuf.append("          SUM(DECODE(C_SEC_VAR_CODE, 'INV_GPX', N_PORT_MV, 0)) AS GPXYLJZJZBL --股票型养老金产品市值/截止日资产净值 \n");
            sqlBuf.append("     FROM (SELECT GDSYLDETAIL2.C_PORT_CODE, \n");
            sqlBuf.append("                  GDSYLDETAIL2.C_SEC_VAR_CODE, \n");
            sqlBuf.append("                  GDSYLDETAIL2.N_PORT_MV \n");
            sqlBuf.append("             FROM GDSYLDETAIL2 \n");
            sqlBuf.append("           UNION ALL \n");
            sqlBuf.append("           SELECT ZQTZCBYLJ.C_PORT_CODE, \n");
            sqlBuf.append("                  ZQTZCBYLJ.C_DV_QUT_MOD AS C_SEC_VAR_CODE, \n");
            sqlBuf.append("                  ZQTZCBYLJ.N_PORT_MV \n");
            sqlBuf.append("             FROM ZQTZCBYLJ \n");
            sqlBuf.append("     ) \n");
            sqlBuf.append("    GROUP BY C_PORT_CODE), \n");
            
            sqlBuf.append(" GPSZ AS \n");
            sqlBuf.append("  (SELECT S.C_PORT_CODE, SUM(S.N_PORT_MV) AS N_PORT_MV \n");
            sqlBuf.append("     FROM S \n");
            sqlBuf.append("    WHERE (S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("          (SELECT ZQPZ.C_SEC_VAR_CODE \n");
            sqlBuf.append("              FROM V_S_DA_SEC_VAR ZQPZ \n");
            sqlBuf.append("             WHERE ZQPZ.C_SEC_VAR_NAME LIKE '股票品种%') --1 \n");
            sqlBuf.append("          ) \n");
            sqlBuf.append("      AND S.C_DAI_CODE = 'ZQTZ_CB' \n");
            sqlBuf.append("    GROUP BY S.C_PORT_CODE), \n");
            
            sqlBuf.append(" QYLCP AS \n");
            sqlBuf.append("  (SELECT C_PORT_CODE, SUM(N_PORT_MV) AS N_PORT_MV \n");
            sqlBuf.append("     FROM (SELECT S.C_PORT_CODE, S.N_PORT_MV \n");
            sqlBuf.append("             FROM S \n");
            sqlBuf.append("            WHERE ((EXISTS (SELECT 1 \n");
            sqlBuf.append("                              FROM T_P_SV_SEC_BASE SB \n");
            sqlBuf.append("                             WHERE SB.N_CHECK_STATE = 1 \n");
            sqlBuf.append("                               AND SB.C_DV_QUT_MOD IN ('INV_GPX', 'INV_HHL') \n");
            sqlBuf.append("                               AND SB.C_SEC_CODE = S.C_SEC_CODE) AND \n");
            sqlBuf.append("                   S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("                   (SELECT ZQPZ.C_SEC_VAR_CODE ZQPZ \n");
            sqlBuf.append("                              FROM V_S_DA_SEC_VAR ZQPZ \n");
            sqlBuf.append("                             WHERE ZQPZ.C_SEC_VAR_NAME LIKE '基金%')) --2 \n");
            sqlBuf.append("                  OR S.C_SEC_VAR_CODE IN \n");
            sqlBuf.append("                  (SELECT ZQPZ.C_SEC_VAR_CODE \n");
            sqlBuf.append("                         FROM V_S_DA_SEC_VAR ZQPZ \n");
            sqlBuf.append("                        WHERE ZQPZ.C_SEC_VAR_NAME LIKE '权证%') --3 \n");
            sqlBuf.append("                  OR (EXISTS (SELECT 1 \n");
            sqlBuf.append("                                 FROM T_P_SV_SEC_BASE SB \n");
            sqlBuf.append("                                WHERE SB.N_CHECK_STATE = 1 \n");
            sqlBuf.append("                                  AND SB.C_DV_QUT_MOD = 'INV_GPX' \n");
            sqlBuf.append("                                  AND SB.C_SEC_CODE = S.C_SEC_CODE) AND \n");
            sqlBuf.append("                   S.C_SEC_VAR_CODE = 'LC_YLJ') --4 \n");
            sqlBuf.append("                  ) \n");
            sqlBuf.append("              AND --2 \n");
            sqlBuf.append("                  S.C_DAI_CODE = 'ZQTZ_CB' \n");
            sqlBuf.append("           UNION ALL \n");
            sqlBuf.append("           SELECT GPSZ.C_PORT_CODE, GPSZ.N_PORT_MV FROM GPSZ -- 1 \n");
            sqlBuf.append("           ) \n");
            sqlBuf.append("    GROUP BY C_PORT_CODE) \n");

            // The report select becomes a derived table and COUNT(*) counts its rows, including
            // any repeated by multi-row joins such as HS, so the total matches what the main query
            // returns.
            sqlBuf.append(" SELECT COUNT(*) AS CNT FROM \n");
            sqlBuf.append(" (SELECT L.C_PORT_CODE AS C_PORT_CODE, \n");
            sqlBuf.append("        L.C_PORT_NAME AS C_PORT_NAME, \n");
            sqlBuf.append("        PD.ZHLX AS C_PORT_TYPE, \n");
            sqlBuf.append("        PD.ZHLB, \n");
            sqlBuf.append("        PD.JHLX AS C_JHLX, \n");
            sqlBuf.append("        ER.STR AS C_STR, \n");
            sqlBuf.append("        ER.TGR AS C_TGR, \n");
            sqlBuf.append("        L.YZSJ AS D_QSYZSJ, \n");
            sqlBuf.append("        L.C_BZ AS C_BZ, \n");
            sqlBuf.append("        NVL2(TRIM(L.DWJZ), TO_NUMBER(TRIM(L.DWJZ)), 0) AS N_QMDWJZ,  \n");
            sqlBuf.append("        L.ZCJZ AS N_QMZCJZ,  \n");
            sqlBuf.append("        L.SSZB AS N_QMZCFE,  \n");
            sqlBuf.append("        L.LDSZ AS N_LDXZP_ZJZBL,  \n");
            sqlBuf.append("        L.GDSZ AS N_GDSYX_ZJZBL,  \n");
            sqlBuf.append("        L.YHLC AS N_YHLC_ZJZBL,  \n");
            sqlBuf.append("        L.XTLC AS N_XTCP_ZJZBL,  \n");
            sqlBuf.append("        L.ZQJH AS N_ZQJH_ZJZBL,  \n");
            sqlBuf.append("        L.TDZC AS N_TDZCGLJH_ZJZBL,  \n");
            sqlBuf.append("        L.LCYLJ  AS N_YHLCCPXYLJ_ZJZBL,  \n");
            sqlBuf.append("        L.XTYLJ  AS N_XTXCPYLJ_ZJZBL,  \n");
            sqlBuf.append("        L.ZQJHYLJ AS N_ZQJHXYLJ_ZJZBL,  \n");
            sqlBuf.append("        L.TDZCYLJ AS N_TDZCGLJHXYLJ_ZJZBL,  \n");
            sqlBuf.append("        L.HBXYLJSZ,  \n");
            sqlBuf.append("        L.HHXYLJCP,  \n");
            sqlBuf.append("        L.GPXYLJZJZBL,  \n");
            sqlBuf.append("        L.QYSZ AS N_QYLCP_ZJZBL,  \n");
            sqlBuf.append("        L.GPSZ AS N_GP_ZJZBL,  \n");
            sqlBuf.append("        L.QTZC AS N_QTZC_ZJZBL,  \n");
            sqlBuf.append("        L.FZSZ AS N_FZ_ZJZBL \n");
            sqlBuf.append("   FROM (SELECT AB.C_PORT_CODE, \n");
            sqlBuf.append("                AB.C_PORT_NAME, \n");
            sqlBuf.append("                DECODE(HS.HSSYPZJ,'0','金额法','-') AS C_BZ, \n");
            sqlBuf.append("                TO_CHAR(AB.D_BUILD, 'YYYY-MM-DD') AS YZSJ, \n");
            sqlBuf.append("                NVL(STAT.ZCJZ, 0) / 10000 AS ZCJZ, \n");
            sqlBuf.append("                NVL(STAT.SSZB, 0) AS SSZB, \n");
            sqlBuf.append("                DECODE(HS.HSSYPZJ,'0',NVL(FEDWJZ.N_VA_PRICE,'0'),NVL(STAT.DWJZ, '0'))AS DWJZ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0,0,NVL2(LDXCP.N_PORT_MV, LDXCP.N_PORT_MV / STAT.ZCJZ * 100, 0)), 0) AS LDSZ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,DECODE(STAT.ZCJZ, 0,0, NVL2(GDSYL.N_PORT_MV, GDSYL.N_PORT_MV / STAT.ZCJZ * 100, 0)),0) AS GDSZ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0,0, NVL2(TDETAIL.YHLC, TDETAIL.YHLC / STAT.ZCJZ * 100, 0)), 0) AS YHLC, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0,0,NVL2(TDETAIL.XTLC, TDETAIL.XTLC / STAT.ZCJZ * 100, 0)),0) AS XTLC, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0, 0, NVL2(TDETAIL.ZQJH, TDETAIL.ZQJH / STAT.ZCJZ * 100, 0)), 0) AS ZQJH, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0, 0, NVL2(TDETAIL.TDZC,TDETAIL.TDZC / STAT.ZCJZ * 100,  0)),0) AS TDZC, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0, 0, NVL2(TDETAIL.LCYLJ,TDETAIL.LCYLJ / STAT.ZCJZ * 100, 0)), 0) AS LCYLJ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ, 0, 0, NVL2(TDETAIL.XTYLJ, TDETAIL.XTYLJ / STAT.ZCJZ * 100, 0)),0) AS XTYLJ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ,0, 0,NVL2(TDETAIL.ZQJHYLJ, TDETAIL.ZQJHYLJ / STAT.ZCJZ * 100,0)),0) AS ZQJHYLJ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ,0, 0,NVL2(TDETAIL.TDZCYLJ, TDETAIL.TDZCYLJ / STAT.ZCJZ * 100, 0)), 0) AS TDZCYLJ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ,0, 0,NVL2(HBX.HBXYLJSZ, HBX.HBXYLJSZ / STAT.ZCJZ * 100, 0)),0) AS HBXYLJSZ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ,0, 0,NVL2(HHX.HHXYLJCP, HHX.HHXYLJCP / STAT.ZCJZ * 100,0)), 0) AS HHXYLJCP, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,  DECODE(STAT.ZCJZ,0, 0,NVL2(TDETAIL.GPXYLJZJZBL,TDETAIL.GPXYLJZJZBL / STAT.ZCJZ * 100,0)),0) AS GPXYLJZJZBL, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,DECODE(STAT.ZCJZ, 0,0, NVL2(QYLCP.N_PORT_MV, QYLCP.N_PORT_MV / STAT.ZCJZ * 100,0)),0) AS QYSZ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ,0,0, NVL2(GPSZ.N_PORT_MV,GPSZ.N_PORT_MV / STAT.ZCJZ * 100,0)),0) AS GPSZ, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ, DECODE(STAT.ZCJZ, 0,0, NVL2(STAT.ZCHJ, (STAT.ZCHJ - NVL(LDXCP.N_PORT_MV, 0) - NVL(GDSYL.N_PORT_MV, 0) -NVL(QYLCP.N_PORT_MV, 0)) / STAT.ZCJZ * 100, 0)),0) AS QTZC, \n");
            sqlBuf.append("                NVL2(STAT.ZCJZ,DECODE(STAT.ZCJZ,0, 0, NVL2(STAT.FZHJ, STAT.FZHJ / STAT.ZCJZ * 100, 0)),0) AS FZSZ \n");
            sqlBuf.append("           FROM LDXCP \n");
            sqlBuf.append("           FULL JOIN GDSYL \n");
            sqlBuf.append("             ON (LDXCP.C_PORT_CODE = GDSYL.C_PORT_CODE) \n");
            sqlBuf.append("           FULL JOIN QYLCP \n");
            sqlBuf.append("             ON (LDXCP.C_PORT_CODE = QYLCP.C_PORT_CODE OR \n");
            sqlBuf.append("                GDSYL.C_PORT_CODE = QYLCP.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN AB \n");
            sqlBuf.append("             ON (LDXCP.C_PORT_CODE = AB.C_PORT_CODE OR \n");
            sqlBuf.append("                GDSYL.C_PORT_CODE = AB.C_PORT_CODE OR \n");
            sqlBuf.append("                QYLCP.C_PORT_CODE = AB.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN STAT \n");
            sqlBuf.append("             ON (LDXCP.C_PORT_CODE = STAT.C_PORT_CODE OR \n");
            sqlBuf.append("                GDSYL.C_PORT_CODE = STAT.C_PORT_CODE OR \n");
            sqlBuf.append("                QYLCP.C_PORT_CODE = STAT.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN TDETAIL \n");
            sqlBuf.append("             ON (GDSYL.C_PORT_CODE = TDETAIL.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN GPSZ \n");
            sqlBuf.append("           ON (QYLCP.C_PORT_CODE = GPSZ.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN HBX \n");
            sqlBuf.append("             ON (HBX.C_PORT_CODE = QYLCP.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN HHX \n");
            sqlBuf.append("             ON (HHX.C_PORT_CODE = QYLCP.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN HS \n");
            sqlBuf.append("             ON (HS.C_PORT_CODE = LDXCP.C_PORT_CODE) \n");
            sqlBuf.append("           LEFT JOIN FEDWJZ \n");
            sqlBuf.append("             ON (FEDWJZ.C_PORT_CODE = LDXCP.C_PORT_CODE) \n");
            sqlBuf.append("           ) L \n");
            sqlBuf.append("   LEFT JOIN PD \n");
            sqlBuf.append("     ON (L.C_PORT_CODE = PD.C_PORT_CODE) \n");
            sqlBuf.append("   LEFT JOIN ER \n");
            sqlBuf.append("     ON (L.C_PORT_CODE = ER.C_PORT_CODE) \n");
            // The closing parenthesis ends the derived table; the ORDER BY left inside it does not
            // change the count.
            sqlBuf.append("  ORDER BY L.C_PORT_CODE )\n");
            // The text is copied into sql before the finally block clears the buffer, so the
            // return value survives the clear.
            sql = sqlBuf.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuf);
        }

        return sql;
    }
    
    /**
     * Fills valueFieldbuf with the port-array test for every ARRAY_C_PORT_CODE entry in the list,
     * then appends the state clause. A name listed twice appends the test twice, giving two
     * placeholders per use, a form the surrounding text does not expect. A list without that name
     * leaves only the state clause, or nothing, after the port column.
     */
    private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
        // Names are compared with equals, so case matters: the same name in lower case would be
        // ignored.
        for (String fieldedName : paraNameList) {
            if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
                valueFieldbuf
                        .append(" IN (SELECT * FROM TABLE(?)) ");
            } 
        } 
        // Called after the loop ends, so the removal inside getCheckStateClause cannot disturb the
        // iteration. The list must support remove: an unmodifiable list would throw when a flag is
        // present.
        valueFieldbuf.append(getCheckStateClause(paraNameList));
    }
    
    /**
     * Produces the date bind TO_DATE(?,'YYYY-MM-DD') for each d_end entry, matched
     * case-sensitively, with no state clause. Every date position in the query reuses this one
     * fragment, so the caller binds the same date text at each of those positions.
     */
    private void setWhereSql1(StringBuffer valueFieldbuf1, List<String> paraNameList) {
        for (String fieldedName : paraNameList) {
            if (fieldedName.equals("d_end")) {
                valueFieldbuf1
                        .append(" TO_DATE(?,'YYYY-MM-DD') ");

            } 
        } 

    }
    
    /**
     * Builds the same port-array test as setWhereSql but without the state clause. The query uses
     * it where the port filter applies to statement rows and jjfecalc rows.
     */
    private void setWhereSql2(StringBuffer valueFieldbuf2, List<String> paraNameList) {
        for (String fieldedName : paraNameList) {
            if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
                valueFieldbuf2
                        .append(" IN (SELECT * FROM TABLE(?)) ");
            } 
        } 
    }
    
    /**
     * Chooses one state condition by precedence: SearchAll, then SearchAudit, then SearchUnAudit.
     * Only that flag is removed from the list, so a list holding both SearchAll and SearchAudit
     * gives N_CHECK_STATE >= 0 and keeps SearchAudit. With no flag it returns an empty string and
     * the port-array fragment stands alone. Being public, it also edits the list of any other
     * caller.
     */
    public String getCheckStateClause(List<String> paraNameList) {
        String retInfo = "";
        if (paraNameList.contains(_SearchAll)) {
            // The returned text begins with AND and has no leading space, so the text before it
            // must end in a space, as the port-array fragment does.
            retInfo = "AND N_CHECK_STATE >= 0 ";
            paraNameList.remove(_SearchAll);
        } else if (paraNameList.contains(_SearchAudit)) {
            retInfo = "AND N_CHECK_STATE >= 1 ";
            paraNameList.remove(_SearchAudit);
        } else if (paraNameList.contains(_SearchUnAudit)) {
            retInfo = "AND N_CHECK_STATE = 0 ";
            paraNameList.remove(_SearchUnAudit);
        }
        return retInfo;
    }
    
    /**
     * Returns a query giving, for one port and a date range, each statement day's ZCJZ market
     * value with that day's HBZJ inflow and outflow. It has nine placeholders in three groups of
     * start date, end date and port code: first for p, then for the stat subquery, then for the
     * act subquery. The caller binds the same three values three times, in that order.
     */
    public String getGenerateDataSql() {// 定义生成数据的方式
        StringBuffer sb = new StringBuffer();

        // p lists distinct vouchers, identified by port, accounting date and voucher number, that
        // carry one of the three listed DAI codes, are checked, and also have an HBZJ line on the
        // same voucher. DISTINCT collapses a voucher with several such lines into one row.
        sb.append(" with p as ( ")
            .append("     select distinct t.c_port_code, t.d_chk_acc, t.n_vch_num  ")
            .append("     from t_d_ai_act_val t ")
            .append("     where t.d_chk_acc >= to_date(?, 'YYYY-MM-DD') ")
            .append("           and t.d_chk_acc <= to_date(?, 'YYYY-MM-DD') ")
            .append("           and t.c_port_code = ? ")
            .append("           and t.c_dai_code in ('SSZB', 'LRFP_WFP_WSX', 'LRFP_WFP_YSX') ")
            .append("           and t.n_check_state = 1 ")
            .append("           and exists (select 1 from t_d_ai_act_val c ")
            .append("                       where c.c_port_code = t.c_port_code and  ")
            .append("                             c.d_chk_acc = t.d_chk_acc and  ")
            .append("                             c.n_vch_num = t.n_vch_num and  ")
            .append("                             c.c_dai_code = 'HBZJ') ")
            .append(" ) ");
        
        // stat gives one row per statement day of ZCJZ with NAV type TOTAL and an underscore-free
        // KM code. act sums, per day, the HBZJ lines of checked vouchers found in p, putting n_way
        // 1 money in lr and n_way -1 money in lc; a day with 100 in and 30 out gets lr 100 and lc
        // 30. The left join keeps statement days with no such voucher, with null lr and lc.
        sb.append(" select stat.c_port_code, stat.d_aststat, act.lr, act.lc, stat.n_port_mv ")
            .append(" from ( ")
            .append("     select t.c_port_code, t.d_aststat, t.n_port_mv  ")
            .append("     from t_r_fr_aststat t ")
            .append("     where instr(t.c_km_code, '_') = 0 and ")
            .append("           t.d_aststat >= to_date(?, 'YYYY-MM-DD') and ")
            .append("           t.d_aststat <= to_date(?, 'YYYY-MM-DD') and ")
            .append("           t.c_nav_type = 'TOTAL' and ")
            .append("           t.c_key_code = 'ZCJZ' and ")
            .append("           t.c_port_code = ? ")
            .append("      ) stat ")
            .append("   left join ( ")
            .append("     select t.c_port_code, t.d_chk_acc,  ")
            .append("           sum(decode(t.n_way, 1, t.n_port_money, 0)) as lr, ")
            .append("           sum(decode(t.n_way, -1, t.n_port_money, 0)) as lc ")
            .append("     from  t_d_ai_act_val t ")
            .append("     where t.d_chk_acc >= to_date(?, 'YYYY-MM-DD') and ")
            .append("           t.d_chk_acc <= to_date(?, 'YYYY-MM-DD') and ")
            .append("           t.c_dai_code = 'HBZJ' and ")
            .append("           t.c_port_code = ? and ")
            .append("           t.n_check_state = 1 and ")
            .append("           exists (select 1 from p ")
            .append("                   where p.c_port_code = t.c_port_code and ")
            .append("                   p.d_chk_acc = t.d_chk_acc and ")
            .append("                   p.n_vch_num = t.n_vch_num)  ")
            .append("     group by t.c_port_code, t.d_chk_acc ")
            .append("     ) act ")
            .append("   on (stat.d_aststat = act.d_chk_acc and stat.c_port_code = act.c_port_code) ")
            .append(" order by stat.d_aststat ");

        // Rows come back ordered by statement date, one per statement row of the single port.
        return sb.toString();
    }

    /**
     * Deletes t_p_sv_jjfecalc rows for the bound port collection whose D_TRADE lies between the
     * bound start and end dates, both ends included. The placeholders are the port array, the
     * start date and the end date, in that order.
     */
    public String getDeleteDataSql() {// 删除之前已经生成的数据
        StringBuffer sb = new StringBuffer();

        sb.append(" delete t_p_sv_jjfecalc t ")
            .append(" where t.c_port_code in (select * from table(?)) and ")
            .append(" t.d_trade >= to_date(?, 'YYYY-MM-DD') and ")
            .append(" t.d_trade <= to_date(?, 'YYYY-MM-DD') ");

        return sb.toString();
    }
    
    /**
     * The seven placeholders bind port code, trade date, market value, amount, debit, credit and
     * the value FEDWJZ later reads as N_VA_PRICE. C_IDEN comes from sequ_p_sv_jjfecalc.nextval, so
     * the caller never binds it.
     */
    public String getInsertSql() {// 插入生成的数据
        StringBuffer sb = new StringBuffer();

        sb.append(" insert into t_p_sv_jjfecalc (C_IDEN, C_PORT_CODE, D_TRADE, N_PORT_MV, N_AMOUNT, N_DEBIT, N_CREDIT, N_VA_PRICE) ")
            .append(" values (sequ_p_sv_jjfecalc.nextval, ?, ?, ?, ?, ?, ?, ?) ");

        return sb.toString();
    }

}
