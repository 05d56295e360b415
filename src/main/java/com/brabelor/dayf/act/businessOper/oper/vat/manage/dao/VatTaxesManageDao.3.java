package com.brabelor.dayf.act.businessOper.oper.vat.manage.dao;

import com.brabelor.dayf.act.businessOper.oper.vat.manage.pojo.VatTaxesMagage;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatTaxesManageDao extends GeneralDao {

    /**
     * Builds a composite key from six fields, each followed by '/', so the result always ends with
     * a trailing slash. A null field becomes VocabularyConsts.Blank, so null and blank values
     * produce the same key.
     */
    private String getKey(VatTaxesMagage vatTaxesMagage) {

        StringBuilder sBuilder = new StringBuilder();

        sBuilder.append(vatTaxesMagage.getC_PORT_CODE() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_PORT_CODE()).append('/');

        sBuilder.append(vatTaxesMagage.getC_BEGIN() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_BEGIN()).append('/');

        sBuilder.append(vatTaxesMagage.getC_MANAGE() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_MANAGE()).append('/');

        sBuilder.append(vatTaxesMagage.getC_TRUSTEE() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_TRUSTEE()).append('/');

        sBuilder.append(vatTaxesMagage.getC_TAXABLE_R() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_TAXABLE_R()).append('/');

        sBuilder.append(vatTaxesMagage.getC_FILL_IN_MODEL() == null ? VocabularyConsts.Blank : vatTaxesMagage.getC_FILL_IN_MODEL()).append('/');

        return sBuilder.toString();
    }

    /**
     * 按报告类型（"REPORT_MONTH" 按月，"REPORT_SEASON" 按季）生成从年初到最早日期之前的日期区间，
     * 格式为 "开始#结束,开始#结束,..."；最早日期为年初时返回空串
     */
    private String getInitDate(String[] dates, String reportType) {

        String initDateStr = "";

        try {

            Date initDate = null;

            // Each entry must have the form "start#end". Only the start part is read, and the
            // earliest start across all entries is kept.
            for (String date : dates) {

                String[] currentdate = date.split("#");

                if (initDate == null) {
                    initDate = DateUtil.toDate(currentdate[0]);
                } else {
                    // A negative day difference means this entry starts before the current
                    // candidate, so it replaces the candidate.
                    if (DateUtil.dayDiff(initDate, DateUtil.toDate(currentdate[0])) < 0) {
                        initDate = DateUtil.toDate(currentdate[0]);
                    }
                }

            }

            // If dates is empty, initDate stays null here, and the failure surfaces as a
            // DataAccessException.
            Date yearFirstDay = DateUtil.getFirstNatureDayOnYear(initDate);

            // When the earliest period already begins on the first day of the year, there is no
            // earlier period to fill in.
            if (DateUtil.dayDiff(initDate, yearFirstDay) == 0) {
                return initDateStr = "";
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            if (reportType.equals("REPORT_MONTH")) {

                boolean flag = true;

                // Steps back one month at a time until the start lands exactly on the first day of
                // the year. Each range is prepended, so the result runs in calendar order and
                // keeps a trailing comma. For example, an earliest start on the first of April
                // yields three ranges: January, February and March.
                while (flag) {

                    initDate = DateUtil.nextMonth(initDate, -1);

                    Date endDate = DateUtil.getLastNatureDayOnMonth(initDate);

                    initDateStr = sdf.format(initDate) + "#" + sdf.format(endDate) + "," + initDateStr;

                    if (DateUtil.dayDiff(initDate, yearFirstDay) == 0) {
                        flag = false;
                    }

                }

                return initDateStr;

            } else if (reportType.equals("REPORT_SEASON")) {

                boolean flag = true;

                // Same as the monthly loop but steps three months at a time. Each range ends on
                // the last day of its quarter.
                while (flag) {

                    initDate = DateUtil.nextMonth(initDate, -3);

                    Date endDate = DateUtil.getLastNatureDayOnQuarter(initDate);

                    initDateStr = sdf.format(initDate) + "#" + sdf.format(endDate) + "," + initDateStr;

                    if (DateUtil.dayDiff(initDate, yearFirstDay) == 0) {
                        flag = false;
                    }

                }

                return initDateStr;

            }

            return initDateStr;

        } catch (Exception ex) {
            throw new DataAccessException("计算日期周期失败：" + ex.getMessage(), ex);
        }

    }

    /**
     * Gives one row per portfolio per tax way ('Y_TAX' or 'M_TAX'), with manager and trustee names
     * attached when present.
     */
    private StringBuffer buildOtherSql(String taxWay) {

        StringBuffer sql = new StringBuffer();

        sql.append(" SELECT A.C_PORT_CODE AS C_PORT_CODE,A.C_PORT_NAME as C_PORT_NAME,  ");

        sql.append(" VOC.C_DV_CODE AS C_TAX_WAY,   ");

        sql.append(" T5.C_ORG_NAME AS MANAGER,   ");

        sql.append(" T5.C_ORG_CODE AS MANAGER_CODE,   ");

        sql.append(" T6.C_ORG_NAME AS TRUSTEE,   ");

        sql.append(" T6.C_ORG_CODE AS TRUSTEE_CODE  ");

        sql.append(" FROM T_P_AB_PORT A ");

        // The FULL JOIN condition does not reference A, so it acts as a cross product with the two
        // vocabulary rows. The WHERE clause then chooses which tax way applies.
        sql.append(" FULL JOIN T_S_DV_VOC VOC on VOC.C_DV_CODE IN ('Y_TAX','M_TAX') ");

        sql.append(" LEFT JOIN (SELECT T1.C_PORT_CODE, T1.C_RELA_CODE, T2.C_ORG_NAME,T2.C_ORG_CODE ");

        sql.append("    FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2  ");

        sql.append("   WHERE T1.C_RELA_TYPE = 'RELA_ORG'  ");

        sql.append("    and T2.c_Dv_Manager='MANAGER'  ");

        sql.append("   AND T1.N_CHECK_STATE = 1  ");

        sql.append("   AND T1.C_RELA_CODE = T2.C_ORG_CODE  ");

        sql.append("    AND T2.N_CHECK_STATE = 1 AND T2.C_DV_MANAGER='MANAGER') T5  ");

        sql.append("  ON A.C_PORT_CODE = T5.C_PORT_CODE  ");

        sql.append(" LEFT JOIN (SELECT T1.C_PORT_CODE, T1.C_RELA_CODE, T2.C_ORG_NAME,T2.C_ORG_CODE  ");

        sql.append("  FROM T_P_AB_PORT_RELA T1, T_P_BI_ORG T2  ");

        sql.append("  WHERE T1.C_RELA_TYPE = 'RELA_ORG'  ");

        sql.append("   AND T2.C_DV_CONSIGNER = 'CONSIGNER'  ");

        sql.append("  AND T1.N_CHECK_STATE = 1  ");

        sql.append("   AND T1.C_RELA_CODE = T2.C_ORG_CODE  ");

        sql.append("   AND T2.N_CHECK_STATE = 1 AND T2.C_DV_CONSIGNER='CONSIGNER') T6  ");

        sql.append("  ON A.C_PORT_CODE = T6.C_PORT_CODE  ");

        sql.append(" WHERE ");

        // With a null taxWay the statement has four placeholders (port array and tax way, twice).
        // Otherwise it has two. Callers must bind to match.
        if (taxWay == null) {
            sql.append(" (A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND VOC.C_DV_CODE = ?) ");

            sql.append(" OR (A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND VOC.C_DV_CODE = ?) ");

        } else {
            sql.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND VOC.C_DV_CODE = ? ");
        }

        // The descending sort puts 'Y_TAX' ahead of 'M_TAX' within each portfolio.
        sql.append(" order by A.C_PORT_CODE asc,VOC.C_DV_CODE desc");

        return sql;
    }

    /**
     * Fills n_ZZS with amounts keyed by portfolio + splitMark + period start. Each inner map is
     * keyed by fee code. Existing entries are reused, so results from several fee codes accumulate
     * in the same inner map.
     */
    private void getValMoney(Connection conn, HashMap<String, HashMap<String, BigDecimal>> n_ZZS, String portCodes, String[] dates) throws Exception {

        List<String> feeCodes = getZZSFeeCode(conn);

        // "ZZS_FJ" is appended after the codes read from the table, so it is processed last. It
        // uses its own query, which sums every fee code with that prefix.
        feeCodes.add("ZZS_FJ");

        PreparedStatement ps = null;

        ResultSet rs = null;

        HashMap<String, BigDecimal> feeMoneyMap = null;

        StringBuffer msbuffer = new StringBuffer();

        try {
            // Only checked rows (N_CHECK_STATE = 1) with N_WAY = -1 are summed. Results are
            // grouped per portfolio, so each period gives at most one row per portfolio.
            msbuffer.append(" SELECT NVL(SUM(T.N_PORT_MONEY),0) AS MONEY,C_PORT_CODE FROM T_D_AI_ACT_VAL T WHERE T.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            msbuffer.append(" AND T.D_CHK_ACC >= ? AND T.D_CHK_ACC <= ? AND T.C_DAI_CODE = ? AND T.C_FEE_CODE = ? AND T.N_WAY = -1 AND T.N_CHECK_STATE = 1 GROUP BY C_PORT_CODE");

            for (String feeCode : feeCodes) {

                if ("ZZS_FJ".equals(feeCode)) {
                    // This query fixes the account item to YFK_SF and matches fee codes by prefix,
                    // so only the ports and the date range are bound.
                    String str = "select NVL(SUM(N_PORT_MONEY),0) AS MONEY, C_PORT_CODE from t_d_ai_act_val where C_PORT_CODE IN (SELECT * FROM TABLE(?)) and d_chk_acc between ? and ? and c_fee_code like 'ZZS_FJ%' AND N_WAY = '-1' AND N_CHECK_STATE = 1 AND C_DAI_CODE = 'YFK_SF' GROUP BY C_PORT_CODE ";

                    for (int i = 0; i < dates.length; i++) {

                        String[] date = dates[i].split("#");

                        ps = conn.prepareStatement(str);

                        // The portfolio codes are passed as one array bind, which suits the
                        // TABLE(?) subquery.
                        ps.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));

                        // Both date bounds are inclusive, matching the >= / <= and BETWEEN
                        // conditions.
                        ps.setDate(2, YssFun.toSqlDate(DateUtil.toDate(date[0])));

                        ps.setDate(3, YssFun.toSqlDate(DateUtil.toDate(date[1])));

                        rs = ps.executeQuery();

                        while (rs.next()) {

                            String c_PORT_CODE = rs.getString("C_PORT_CODE");

                            String key = c_PORT_CODE + VocabularyConsts.splitMark + date[0];

                            if (n_ZZS.containsKey(key)) {
                                feeMoneyMap = n_ZZS.get(key);
                            } else {
                                feeMoneyMap = new HashMap<String, BigDecimal>();
                                n_ZZS.put(key, feeMoneyMap);
                            }

                            BigDecimal money = rs.getBigDecimal("MONEY");

                            getRSDate(money, feeMoneyMap, feeCode);
                        }

                    }

                } else {

                    for (int i = 0; i < dates.length; i++) {

                        String[] date = dates[i].split("#");

                        ps = conn.prepareStatement(msbuffer.toString());

                        ps.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));

                        ps.setDate(2, YssFun.toSqlDate(DateUtil.toDate(date[0])));

                        ps.setDate(3, YssFun.toSqlDate(DateUtil.toDate(date[1])));

                        // The two fee codes ZZS_XX_ZR and ZZS_XX_LX are booked under
                        // YFK_SF_ZQ_XXS. Every other fee code is booked under YFK_SF.
                        if (feeCode.equals(FeeConsts.ZZS_XX_ZR) || feeCode.equals(FeeConsts.ZZS_XX_LX)) {
                            ps.setString(4, AccountItems.YFK_SF_ZQ_XXS.name());
                        } else {
                            ps.setString(4, AccountItems.YFK_SF.name());
                        }

                        ps.setString(5, feeCode);

                        rs = ps.executeQuery();

                        while (rs.next()) {

                            String c_PORT_CODE = rs.getString("C_PORT_CODE");

                            String key = c_PORT_CODE + VocabularyConsts.splitMark + date[0];

                            if (n_ZZS.containsKey(key)) {
                                feeMoneyMap = n_ZZS.get(key);
                            } else {
                                feeMoneyMap = new HashMap<String, BigDecimal>();
                                n_ZZS.put(key, feeMoneyMap);
                            }

                            BigDecimal money = rs.getBigDecimal("MONEY");

                            getRSDate(money, feeMoneyMap, feeCode);
                        }

                    }

                }

            }

        } catch (Exception e) {
            throw new DataAccessException("查询失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(ps);
        }
    }

    /**
     * Returns the checked fee codes related to 'ZZSXM', sorted by code. 'ZZS' and 'ZZS_XX_GZ' are
     * excluded.
     */
    private List<String> getZZSFeeCode(Connection conn) throws Exception {

        List<String> feeCodes = new ArrayList<>();

        ResultSet rs = null;

        PreparedStatement pst = null;

        StringBuffer buffer = new StringBuffer();

        try {

            buffer.append(" SELECT T.C_FEE_CODE FROM T_P_BI_IE_RELA T ");
            buffer.append(" WHERE T.C_IE_CODE = 'ZZSXM' AND T.C_FEE_CODE != 'ZZS' ");
            buffer.append(" AND T.C_FEE_CODE != 'ZZS_XX_GZ' AND T.N_CHECK_STATE = 1 ORDER BY T.C_FEE_CODE");

            pst = conn.prepareStatement(buffer.toString());

            rs = pst.executeQuery();

            while (rs.next()) {
                feeCodes.add(rs.getString("C_FEE_CODE"));
            }

        } catch (Exception ex) {

            throw new Exception(ex.getMessage(), ex);

        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
        }

        return feeCodes;
    }

    /**
     * Returns the codes in the tree under secVarCode as a comma-separated list of quoted values,
     * ready for a SQL IN clause.
     */
    private String getSecVars(String secVarCode, Connection conn) {

        String secVars = new String();

        PreparedStatement ps = null;

        ResultSet rs = null;

        try {

            StringBuffer buffer = new StringBuffer();

            buffer.append(" SELECT A.* ");

            buffer.append("   FROM T_S_DA_SEC_VAR A ");

            // Excludes nodes whose parent is '[root]' and that have no children, wherever they
            // appear in the tree.
            buffer.append(" WHERE  A.C_SEC_VAR_CODE NOT IN ");

            buffer.append("       (SELECT E.C_SEC_VAR_CODE ");

            buffer.append("          FROM T_S_DA_SEC_VAR E ");

            buffer.append("         WHERE E.C_DA_CODE_P = '[root]' ");

            buffer.append("           AND NOT EXISTS ");

            buffer.append("         (SELECT 1");

            buffer.append("                  FROM T_S_DA_SEC_VAR X ");

            buffer.append("                 WHERE X.C_DA_CODE_P = E.C_SEC_VAR_CODE)) ");

            // The walk starts at the children of secVarCode, so secVarCode itself appears only in
            // the fallback case.
            buffer.append("  START WITH A.C_DA_CODE_P = ? ");

            buffer.append(" CONNECT BY PRIOR C_SEC_VAR_CODE = C_DA_CODE_P ");

            buffer.append("  ORDER BY LEVEL, C_DA_CODE_P, C_SEC_VAR_CODE ASC ");

            ps = conn.prepareStatement(buffer.toString());

            ps.setString(1, secVarCode);

            rs = ps.executeQuery();

            StringBuffer secVarBuffer = new StringBuffer();

            // Each code is wrapped in single quotes and followed by a comma. The final comma is
            // removed below.
            while (rs.next()) {
                secVarBuffer.append("'").append(rs.getString("C_SEC_VAR_CODE")).append("',");
            }

            if (secVarBuffer.length() > 0) {
                return secVars = secVarBuffer.substring(0, secVarBuffer.length() - 1);
            } else {
                // If there are no descendants, secVarCode alone is returned, quoted, so the caller
                // always receives a non-empty list.
                return secVars = secVarBuffer.append("'").append(secVarCode).append("'").toString();
            }

        } catch (Exception e) {
            throw new DataAccessException("查询失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(ps);
        }
    }
}
