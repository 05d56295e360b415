/*
 * Builds Oracle SQL text that reads checked rows of T_D_AI_ACT_VAL for a set of portfolio codes
 * and an inclusive D_CHK_ACC range, maps each row's account code to a row of T_D_YMRS_KM, and
 * attaches the portfolio's account from T_D_YMRS_TZZH. getQueryConditionSql wraps the mapping
 * union from getAppendSql in an outer select that splits each amount into debit and credit
 * columns. getQueryConditionCountSql counts rows of its own inline copy of that union, so edits to
 * getAppendSql are not picked up there. getNoKmSql and getNoTzzhSql are lookup queries over the
 * same bound portfolio collection. No method opens a connection or keeps state: each returns a
 * string whose ? markers the caller binds in text order.
 */
package com.brabelor.data.ymrsBXZZ.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 报销作账接口查询结果和数量
 */
public class YmrsInterfaceSqlBulider implements SQLBuilder {
    /**
     * From here through getLogSequenceName, every SQLBuilder method returns null. Only the query
     * builders further down produce SQL.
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

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        return null;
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
     * Returns the full detail query. paraNameList is never read, so the text is the same on every
     * call. Ten values must be bound in this order: first the creation-time text for DATE_CREATED,
     * then three groups of (portfolio code collection, start date, end date), one group for each
     * TABLE(?) block that getAppendSql emits.
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();

        // TO_DATE parses the first bind value with the mask yyyy-MM-dd HH24:mi:ss. The text must
        // match that 19-character shape or Oracle raises a conversion error, and every returned
        // row carries the same DATE_CREATED.
        buf.append(" SELECT  A.C_GZ_PORT_CODE,TO_DATE(?,'yyyy-MM-dd HH24:mi:ss') AS DATE_CREATED, ");
        buf.append("               A.C_GZ_KM_CODE, ");
        buf.append("               A.D_CHK_ACC, ");
        // N_WAY picks the side. A row with N_WAY = 1 and N_PORT_MONEY 250 gives ENTERED_DR 250 and
        // ENTERED_CR 0. With N_WAY = -1 it gives 0 and 250. Any other N_WAY value, including null,
        // gives 0 on both sides.
        buf.append("               CASE  WHEN  A.N_WAY  =  1  THEN ");
        buf.append("                   A.N_PORT_MONEY ");
        buf.append("                   ELSE ");
        buf.append("                       0  END  AS  ENTERED_DR, ");
        buf.append("               CASE  WHEN  A.N_WAY  =  -1  THEN ");
        buf.append("                   A.N_PORT_MONEY ");
        buf.append("                   ELSE ");
        buf.append("                       0  END  AS  ENTERED_CR, ");
        buf.append("               A.C_DC_CODE, ");
        buf.append("               A.C_DESC, ");
        // C_ZZKM here, and C_DETAIL, C_CBLRZX and C_CHANNEL below, are not in the inner select's
        // explicit list, so they reach A through B.* from T_D_YMRS_KM. ATTRIBUTE7 is the entry's
        // C_KM_NAME only when C_DAI_CODE is YFK_FY_YJ. Otherwise it is the empty string, which
        // Oracle stores as null.
        buf.append("               A.C_ZZKM,CASE WHEN A.C_DAI_CODE = 'YFK_FY_YJ' THEN C_KM_NAME ELSE '' END AS ATTRIBUTE7, ");
        // When the mapping row leaves a segment column null, NVL reports '0' in its place.
        buf.append("               NVL(A.C_DETAIL,'0') AS SEGMENT4, ");
        buf.append("               NVL(A.C_CBLRZX,'0') AS SEGMENT2, ");
        buf.append("               NVL(A.C_CHANNEL,'0') AS SEGMENT5, ");
        // The batch id is the database server's current day as eight digits, yyyyMMdd. Two runs on
        // the same day therefore share one id.
        buf.append("               TO_CHAR(SYSDATE,'yyyyMMdd') AS SOURCE_BATCH_ID, ");
        buf.append("               B.C_INVEST_ACC_CODE FROM  ( ");
        // The union from getAppendSql becomes derived table A. Its nine ? markers follow the
        // DATE_CREATED marker in the final text.
        buf.append(this.getAppendSql());
        // An inner join, so entries whose portfolio has no checked T_D_YMRS_TZZH row are dropped.
        // A portfolio with several checked rows repeats each entry once per row.
        buf.append("     )  A JOIN  (SELECT * FROM T_D_YMRS_TZZH WHERE N_CHECK_STATE = 1)  B ");
        buf.append("         ON  A.C_GZ_PORT_CODE  =  B.C_PORT_CODE ");

        retSql = buf.toString();
        // toString copies the contents into a new String before the buffer is cleared, so clearing
        // does not change the value returned.
        StringUtil.clearStringBuffer(buf);
        return retSql;
    }

    /**
     * Builds the two-branch UNION ALL that pairs each checked entry with its single most specific
     * mapping code. The first branch uses mappings defined for the entry's own portfolio. The
     * second uses shared mappings for entry pairs that the first branch could not map. Nine binds
     * are needed: (portfolio collection, start, end) three times.
     */
    public String getAppendSql() throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        // The entry's portfolio and account codes are renamed with a C_GZ_ prefix because B.* also
        // brings C_PORT_CODE and C_KM_CODE. Without the rename the derived table would expose
        // duplicate column names.
        buf.append("     SELECT  A.C_PORT_CODE    AS  C_GZ_PORT_CODE, ");
        buf.append("                                 A.C_KM_CODE        AS  C_GZ_KM_CODE, ");
        buf.append("                                 A.D_CHK_ACC, ");
        buf.append("                                 A.N_WAY, ");
        buf.append("                                 A.N_PORT_MONEY, ");
        buf.append("                                 A.C_DC_CODE, ");
        buf.append("                                 A.C_DESC, A.C_DAI_CODE,A.C_KM_NAME, ");
        buf.append("                                 B.* ");
        buf.append("                     FROM  (SELECT  * ");
        buf.append("                                       FROM  T_D_AI_ACT_VAL ");
        buf.append("                                     WHERE  N_CHECK_STATE  =  1 ");
        // TABLE(?) expects a bound SQL collection. The date bounds are inclusive on both ends, so
        // a D_CHK_ACC equal to either bound is kept.
        buf.append("                                         AND  C_PORT_CODE  IN  (SELECT * FROM TABLE(?)) ");
        buf.append("                                         AND  D_CHK_ACC  >=  ? ");
        buf.append("                                         AND  D_CHK_ACC  <=  ?)  A ");
        buf.append("                     JOIN  (SELECT  * ");
        buf.append("                                     FROM  T_D_YMRS_KM ");
        buf.append("                                   WHERE  N_CHECK_STATE  =  1 ");
        buf.append("                                       AND  N_BX_TAG  =  0)  B ");
        // This branch only uses mapping rows whose C_PORT_CODE is the entry's own portfolio.
        buf.append("                         ON  A.C_PORT_CODE  =  B.C_PORT_CODE ");
        buf.append("                       AND  B.C_KM_CODE  in ");
        buf.append("                               (SELECT  C_KM_CODE ");
        buf.append("                                     FROM  T_D_YMRS_KM ");
        // A mapping code matches when it is a prefix of the entry's account code with the dots
        // removed. For example, 1122.01.03 becomes 11220103, which both 1122 and 112201 prefix.
        buf.append("                                   WHERE  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE  C_KM_CODE  ||  '%') ");
        // The length test keeps only the longest matching prefix. In the example, lengths 4 and 6
        // match and the maximum is 6, so only 112201 joins.
        buf.append("                       AND  LENGTH(B.C_KM_CODE)  = ");
        // This prefix subquery applies the same N_CHECK_STATE, N_BX_TAG and portfolio filters as
        // B, so the maximum length always comes from a row that B can join.
        buf.append("                               (SELECT  MAX(LENGTH(C_KM_CODE)) ");
        buf.append("                                     FROM  T_D_YMRS_KM ");
        buf.append("                                   WHERE  N_CHECK_STATE  =  1  AND  N_BX_TAG  =  0  AND  C_PORT_CODE  =  A.C_PORT_CODE ");
        buf.append("                                       AND  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE  C_KM_CODE  ||  '%') ");
        // The second branch reuses the same entry filters. It needs its own three binds because
        // the markers are repeated in the text.
        buf.append("                 UNION  ALL ");
        buf.append("                 SELECT  A.C_PORT_CODE            AS  C_GZ_PORT_CODE, ");
        buf.append("                                 A.C_KM_CODE                AS  C_GZ_KM_CODE, ");
        buf.append("                                 A.D_CHK_ACC, ");
        buf.append("                                 A.N_WAY, ");
        buf.append("                                 A.N_PORT_MONEY, ");
        buf.append("                                 A.C_DC_CODE, ");
        buf.append("                                 A.C_DESC, A.C_DAI_CODE,A.C_KM_NAME, ");
        buf.append("                                 B.* ");
        buf.append("                     FROM  (SELECT  * ");
        buf.append("                                       FROM  T_D_AI_ACT_VAL ");
        buf.append("                                     WHERE  N_CHECK_STATE  =  1 ");
        buf.append("                                         AND  C_PORT_CODE  IN  (SELECT * FROM TABLE(?)) ");
        buf.append("                                         AND  D_CHK_ACC  >=  ? ");
        buf.append("                                         AND  D_CHK_ACC  <=  ?)  A ");
        buf.append("                    JOIN  (SELECT  *  FROM  T_D_YMRS_KM  WHERE  N_CHECK_STATE  =  1  AND  N_BX_TAG  =  0)  B ");
        // Here B is restricted to shared mapping rows whose C_PORT_CODE is a single space. The
        // max-length subquery below looks only at those same shared rows.
        buf.append("                         ON  B.C_PORT_CODE  =  ' ' ");
        buf.append("                       AND  B.C_KM_CODE  in ");
        buf.append("                               (SELECT  C_KM_CODE ");
        buf.append("                                     FROM  T_D_YMRS_KM ");
        buf.append("                                   WHERE  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE  C_KM_CODE  ||  '%') ");
        buf.append("                       AND  LENGTH(B.C_KM_CODE)  = ");
        buf.append("                               (SELECT  MAX(LENGTH(C_KM_CODE)) ");
        buf.append("                                     FROM  T_D_YMRS_KM ");
        buf.append("                                   WHERE  N_CHECK_STATE  =  1  AND  N_BX_TAG  =  0  AND  C_PORT_CODE  =  ' ' ");
        buf.append("                                       AND  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE  C_KM_CODE  ||  '%') ");
        // This excludes every (portfolio, account code) pair that the first branch already mapped.
        // A shared mapping is therefore used only when no portfolio-specific prefix exists, and a
        // pair never comes from both branches.
        buf.append("                   WHERE  (A.C_PORT_CODE,  A.C_KM_CODE)  NOT  IN ");
        // This subquery repeats the first branch's join and longest-prefix test, with the third
        // bound group of portfolio collection and dates.
        buf.append("                               (SELECT  A.C_PORT_CODE,  A.C_KM_CODE ");
        buf.append("                                     FROM  (SELECT  C_PORT_CODE,  C_KM_CODE ");
        buf.append("                                                     FROM  T_D_AI_ACT_VAL ");
        buf.append("                                                   WHERE  N_CHECK_STATE  =  1 ");
        buf.append("                                                       AND  C_PORT_CODE  IN  (SELECT * FROM TABLE(?)) ");
        buf.append("                                                       AND  D_CHK_ACC  >=  ? ");
        buf.append("                                                       AND  D_CHK_ACC  <=  ?)  A ");
        buf.append("                                     JOIN  (SELECT  * ");
        buf.append("                                                   FROM  T_D_YMRS_KM ");
        buf.append("                                                 WHERE  N_CHECK_STATE  =  1 ");
        buf.append("                                                     AND  N_BX_TAG  =  0)  B ");
        buf.append("                                         ON  A.C_PORT_CODE  =  B.C_PORT_CODE ");
        buf.append("                                       AND  b.C_KM_CODE  in  (SELECT  C_KM_CODE ");
        buf.append("                                                                                   FROM  T_D_YMRS_KM ");
        buf.append("                                                                                 WHERE  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE ");
        buf.append("                                                                                             C_KM_CODE  ||  '%') ");
        buf.append("                                       AND  LENGTH(B.C_KM_CODE)  = ");
        buf.append("                                               (SELECT  MAX(LENGTH(C_KM_CODE)) ");
        buf.append("                                                     FROM  T_D_YMRS_KM ");
        buf.append("                                                   WHERE  N_CHECK_STATE  =  1  AND  N_BX_TAG  =  0  AND  C_PORT_CODE  =  A.C_PORT_CODE ");
        buf.append("                                                     AND  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE ");
        buf.append("                                                               C_KM_CODE  ||  '%')) ");

        retSql = buf.toString();

        StringUtil.clearStringBuffer(buf);
        return retSql;
    }

    /**
     * Lists distinct (portfolio, account code) pairs of checked entries together with the mapping
     * codes and C_ZZKM they prefix-match. Pairs with no usable mapping are returned with null
     * mapping columns. Nine binds are needed in three (portfolio collection, start, end) groups.
     */
    public String getNoKmSql() throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();

        buf.append(" SELECT  DISTINCT A.C_PORT_CODE  AS  C_GZ_PORT_CODE, ");
        buf.append("               A.C_KM_CODE  AS  C_GZ_KM_CODE, ");
        buf.append("               B.C_KM_CODE, ");
        buf.append("               B.C_ZZKM ");
        buf.append("     FROM  (select  * ");
        buf.append("                     from  t_d_ai_act_val ");
        buf.append("                   where  c_port_code  in  (SELECT * FROM TABLE(?)) ");
        buf.append("                       and  d_chk_acc  >=  ? ");
        buf.append("                       and  d_chk_acc  <=  ? and n_check_state = 1)  A ");
        buf.append("     JOIN  (SELECT  *  FROM  T_D_YMRS_KM  WHERE  N_CHECK_STATE  =  1  AND  N_BX_TAG  =  0)  B ");
        buf.append("         ON  A.C_PORT_CODE  =  B.C_PORT_CODE ");
        // Unlike getAppendSql, there is no longest-prefix test here. A pair matching both 1122 and
        // 112201 yields two rows, one per mapping code.
        buf.append("       AND  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE  B.C_KM_CODE  ||  '%' ");
        buf.append(" UNION  ALL  SELECT DISTINCT A.C_PORT_CODE  AS  C_GZ_PORT_CODE, ");
        buf.append("               A.C_KM_CODE  AS  C_GZ_KM_CODE, ");
        buf.append("               B.C_KM_CODE, ");
        buf.append("               B.C_ZZKM ");
        buf.append("     FROM  (select  * ");
        buf.append("                     from  t_d_ai_act_val ");
        buf.append("                   where  c_port_code  in  (SELECT * FROM TABLE(?)) ");
        buf.append("                       and  d_chk_acc  >=  ? ");
        buf.append("                       and  d_chk_acc  <=  ? and n_check_state = 1)  A ");
        // The LEFT JOIN keeps pairs that no shared mapping with C_PORT_CODE ' ' matches. Those
        // pairs come back with B.C_KM_CODE and B.C_ZZKM null.
        buf.append("   LEFT  JOIN  (SELECT  *  FROM  T_D_YMRS_KM  WHERE  N_CHECK_STATE  =  1  AND  N_BX_TAG  =  0)  B ");
        buf.append("         ON  B.C_PORT_CODE  =  ' ' ");
        buf.append("       AND  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE  B.C_KM_CODE  ||  '%' ");
        // Pairs already matched by a portfolio-specific mapping in the first branch are removed
        // here, so shared mappings and nulls appear only for the rest.
        buf.append("       WHERE  (A.C_PORT_CODE,A.C_KM_CODE)  NOT  IN  ( ");
        buf.append("                 SELECT  A.C_PORT_CODE  AS  C_GZ_PORT_CODE, ");
        buf.append("               A.C_KM_CODE  AS  C_GZ_KM_CODE ");
        buf.append("     FROM  (select  * ");
        buf.append("                     from  t_d_ai_act_val ");
        buf.append("                   where  c_port_code  in  (SELECT * FROM TABLE(?)) ");
        buf.append("                       and  d_chk_acc  >=  ? ");
        buf.append("                       and  d_chk_acc  <=  ? and n_check_state = 1)  A ");
        buf.append("     JOIN  (SELECT  *  FROM  T_D_YMRS_KM  WHERE  N_CHECK_STATE  =  1  AND  N_BX_TAG  =  0)  B ");
        buf.append("         ON  A.C_PORT_CODE  =  B.C_PORT_CODE ");
        buf.append("       AND  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE  B.C_KM_CODE  ||  '%') ");

        retSql = buf.toString();

        StringUtil.clearStringBuffer(buf);
        return retSql;
    }

    /**
     * Returns the portfolio codes from the single bound collection that have a checked row in
     * T_D_YMRS_TZZH.
     */
    public String getNoTzzhSql() throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        // If anything throws before toString runs, the catch returns the initial empty string. The
        // finally clear runs on both paths, after the value to return has been taken.
        try {
            buf.append(" SELECT C_PORT_CODE FROM T_D_YMRS_TZZH ");
            buf.append(" WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append(" AND N_CHECK_STATE = 1 ");
            retSql = buf.toString();
        } catch (Exception e) {
            return retSql;
        } finally {
            StringUtil.clearStringBuffer(buf);
        }
        return retSql;
    }

    /**
     * Counts the rows of an inline two-branch union that has the same shape as getAppendSql,
     * joined to T_D_YMRS_TZZH. paraNameList is not read. Nine binds are needed: (portfolio
     * collection, start, end) three times. No DATE_CREATED value is bound.
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        try {
            buf.append(" SELECT  COUNT(*) ");
            buf.append("     FROM  (SELECT  A.C_PORT_CODE    AS  C_GZ_PORT_CODE, ");
            buf.append("                                 A.C_KM_CODE        AS  C_GZ_KM_CODE, ");
            buf.append("                                 A.D_CHK_ACC, ");
            buf.append("                                 A.N_WAY, ");
            buf.append("                                 A.N_PORT_MONEY, ");
            buf.append("                                 A.C_DC_CODE, ");
            // C_DAI_CODE and C_KM_NAME are not selected here. Only the row count and the portfolio
            // code used in the outer join matter.
            buf.append("                                 A.C_DESC, ");
            buf.append("                                 B.* ");
            buf.append("                     FROM  (SELECT  * ");
            buf.append("                                       FROM  T_D_AI_ACT_VAL ");
            buf.append("                                     WHERE  N_CHECK_STATE  =  1 ");
            buf.append("                                         AND  C_PORT_CODE  IN  (SELECT * FROM TABLE(?)) ");
            buf.append("                                         AND  D_CHK_ACC  >=  ? ");
            buf.append("                                         AND  D_CHK_ACC  <=  ?)  A ");
            buf.append("                     JOIN  (SELECT  * ");
            buf.append("                                     FROM  T_D_YMRS_KM ");
            buf.append("                                   WHERE  N_CHECK_STATE  =  1 ");
            buf.append("                                       AND  N_BX_TAG  =  0)  B ");
            buf.append("                         ON  A.C_PORT_CODE  =  B.C_PORT_CODE ");
            buf.append("                       AND  B.C_KM_CODE  in ");
            buf.append("                               (SELECT  C_KM_CODE ");
            buf.append("                                     FROM  T_D_YMRS_KM ");
            buf.append("                                   WHERE  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE  C_KM_CODE  ||  '%') ");
            buf.append("                       AND  LENGTH(B.C_KM_CODE)  = ");
            // In this copy, the maximum length is taken over every T_D_YMRS_KM code that prefixes
            // the dotless account code, without the state, tag or portfolio conditions used in
            // getAppendSql.
            buf.append("                               (SELECT  MAX(LENGTH(C_KM_CODE)) ");
            buf.append("                                     FROM  T_D_YMRS_KM ");
            buf.append("                                   WHERE  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE  C_KM_CODE  ||  '%') ");
            buf.append("                 UNION  ALL ");
            buf.append("                 SELECT  A.C_PORT_CODE            AS  C_GZ_PORT_CODE, ");
            buf.append("                                 A.C_KM_CODE                AS  C_GZ_KM_CODE, ");
            buf.append("                                 A.D_CHK_ACC, ");
            buf.append("                                 A.N_WAY, ");
            buf.append("                                 A.N_PORT_MONEY, ");
            buf.append("                                 A.C_DC_CODE, ");
            buf.append("                                 A.C_DESC, ");
            buf.append("                                 B.* ");
            buf.append("                     FROM  (SELECT  * ");
            buf.append("                                       FROM  T_D_AI_ACT_VAL ");
            buf.append("                                     WHERE  N_CHECK_STATE  =  1 ");
            buf.append("                                         AND  C_PORT_CODE  IN  (SELECT * FROM TABLE(?)) ");
            buf.append("                                         AND  D_CHK_ACC  >=  ? ");
            buf.append("                                         AND  D_CHK_ACC  <=  ?)  A ");
            buf.append("                     JOIN  (SELECT  *  FROM  T_D_YMRS_KM  WHERE  N_CHECK_STATE  =  1  AND  N_BX_TAG  =  0)  B ");
            buf.append("                         ON  B.C_PORT_CODE  =  ' ' ");
            buf.append("                       AND  B.C_KM_CODE  in ");
            buf.append("                               (SELECT  C_KM_CODE ");
            buf.append("                                     FROM  T_D_YMRS_KM ");
            buf.append("                                   WHERE  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE  C_KM_CODE  ||  '%') ");
            buf.append("                       AND  LENGTH(B.C_KM_CODE)  = ");
            buf.append("                               (SELECT  MAX(LENGTH(C_KM_CODE)) ");
            buf.append("                                     FROM  T_D_YMRS_KM ");
            // The shared-mapping branch computes its maximum the same way: every prefixing
            // T_D_YMRS_KM code counts, not only rows whose C_PORT_CODE is ' '.
            buf.append("                                   WHERE  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE  C_KM_CODE  ||  '%') ");
            buf.append("                   WHERE  (A.C_PORT_CODE,  A.C_KM_CODE)  NOT  IN ");
            buf.append("                               (SELECT  A.C_PORT_CODE,  A.C_KM_CODE ");
            buf.append("                                     FROM  (SELECT  C_PORT_CODE,  C_KM_CODE ");
            buf.append("                                                     FROM  T_D_AI_ACT_VAL ");
            buf.append("                                                   WHERE  N_CHECK_STATE  =  1 ");
            buf.append("                                                       AND  C_PORT_CODE  IN  (SELECT * FROM TABLE(?)) ");
            buf.append("                                                       AND  D_CHK_ACC  >=  ? ");
            buf.append("                                                       AND  D_CHK_ACC  <=  ?)  A ");
            buf.append("                                     JOIN  (SELECT  * ");
            buf.append("                                                   FROM  T_D_YMRS_KM ");
            buf.append("                                                 WHERE  N_CHECK_STATE  =  1 ");
            buf.append("                                                     AND  N_BX_TAG  =  0)  B ");
            buf.append("                                         ON  A.C_PORT_CODE  =  B.C_PORT_CODE ");
            buf.append("                                       AND  b.C_KM_CODE  in  (SELECT  C_KM_CODE ");
            buf.append("                                                                                   FROM  T_D_YMRS_KM ");
            buf.append("                                                                                 WHERE  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE ");
            buf.append("                                                                                             C_KM_CODE  ||  '%') ");
            buf.append("                                       AND  LENGTH(B.C_KM_CODE)  = ");
            buf.append("                                               (SELECT  MAX(LENGTH(C_KM_CODE)) ");
            buf.append("                                                     FROM  T_D_YMRS_KM ");
            buf.append("                                                   WHERE  REPLACE(A.C_KM_CODE,  '.',  '')  LIKE ");
            buf.append("                                                               C_KM_CODE  ||  '%')))  A ");
            // T_D_YMRS_TZZH is joined directly, with no N_CHECK_STATE condition. Each union row is
            // counted once for every row carrying its portfolio code, whatever that row's check
            // state.
            buf.append("     JOIN  T_D_YMRS_TZZH  B ");
            buf.append("         ON  A.C_GZ_PORT_CODE  =  B.C_PORT_CODE ");

            retSql = buf.toString();
        } catch (Exception e) {
            return retSql;
        } finally {
            StringUtil.clearStringBuffer(buf);
        }
        return retSql;
    }

}
