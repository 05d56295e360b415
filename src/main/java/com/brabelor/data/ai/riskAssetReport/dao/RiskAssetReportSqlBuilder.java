/*
 * Builds Oracle SQL text for a risk asset report: reading the main and detail report rows with
 * their risk ratios, counting them, and loading portfolio net-asset and bond holding data. Each
 * method returns a string with positional ? placeholders, so the caller must bind values in the
 * order the placeholders appear. TABLE(?) placeholders expect a collection value, such as a list
 * of portfolio or security codes, to be bound. No instance state is kept, so the methods can be
 * called in any order.
 */
package com.brabelor.data.ai.riskAssetReport.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class RiskAssetReportSqlBuilder implements SQLBuilder {
    public RiskAssetReportSqlBuilder() {
    }

    /**
     * 构建insert sql语句
     *
     * @param dbNameResolver
     * @return
     */
    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * 构建update sql语句
     *
     * @param dbNameResolver
     * @return
     */
    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * 构建delete sql语句
     *
     * @param dbNameResolver
     * @return
     */
    @Override
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * 构建select语句
     */
    public String buildSelectSql(DBNameResolver dbNameResolver) {

        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * 获取列名
     *
     * @param dbNameResolver
     * @param name
     * @return
     */
    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // The property name goes through RiskAssetReportColumnName.valueOf, so it must match one
        // of that type's constant names exactly; the resolver then maps that constant to the
        // physical column name.
        return dbNameResolver.getColumnName(RiskAssetReportColumnName.valueOf(name));
    }

    /**
     * 获取回收站名称
     *
     * @param dbNameResolver
     * @return
     */
    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * 获取日志序列名
     *
     * @param dbNameResolver
     * @return
     */
    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        return null;
    }

    /**
     * 获取主报表、子报表数据sql
     *
     * @param reportType
     * @return
     * @throws Exception
     */
    public String getQueryConditionSql(String reportType) throws Exception {
        // Takes five bind values for MAIN (trade date, portfolio code collection, report type,
        // RA_CHECK_RATE option type, RA_COMM_RATE option type) and seven for DETAIL, which adds
        // the trade date and portfolio collection again at the end; any other reportType yields an
        // empty string.
        StringBuffer sb = new StringBuffer();
        try {
            if ("MAIN".equals(reportType)) {
                sb.append(" SELECT ' ' AS C_IDEN, A.D_TRADE, A.C_PORT_CODE, P.C_PORT_NAME, A.N_PORT_MONEY, A.N_RISK_PORT_MONEY, ");
                // N_RATE is the risk share as a percentage rounded to RATE2 decimals, e.g. risk 30
                // over portfolio 200 with RATE2 = 2 gives ROUND(15, 2) = 15.
                sb.append(" ROUND(A.N_RISK_PORT_MONEY / A.N_PORT_MONEY*100, P2.RATE2) AS N_RATE, ");
                // C_FLAG is 0 when the check rate is 0; otherwise it compares the unscaled
                // fraction, not the percentage, so with risk 30, portfolio 200 and RATE1 0.1 the
                // fraction 0.15 >= 0.1 gives flag 1.
                sb.append(" CASE WHEN P1.RATE1 = 0 THEN 0 ");
                sb.append(" WHEN ROUND(A.N_RISK_PORT_MONEY / A.N_PORT_MONEY, P2.RATE2) >= ");
                sb.append(" P1.RATE1 THEN 1 ELSE 0 END AS C_FLAG, A.C_DESC ");
                // Rows are grouped per date and portfolio: risk amounts are summed while
                // N_PORT_MONEY is averaged across the grouped rows.
                sb.append(" FROM (SELECT D_TRADE, C_PORT_CODE, AVG(N_PORT_MONEY) AS N_PORT_MONEY, ");
                sb.append(" SUM(N_RISK_PORT_MONEY) AS N_RISK_PORT_MONEY, MAX(C_DESC) AS C_DESC ");
                sb.append(" FROM T_R_RISKASSET_REPORT ");
                sb.append(" WHERE D_TRADE = ? AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C_DV_REPORT_TYPE = ? ");
                sb.append(" GROUP BY D_TRADE, C_PORT_CODE) A");
                // Each parameter subquery is joined ON 1 = 1, so its value is attached to every
                // report row; LEFT JOIN keeps the rows when no parameter row exists, and more than
                // one matching parameter row repeats each report row once per match.
                sb.append(" LEFT JOIN (SELECT NVL(C_OPTION_VALUE, 0) AS RATE1 ");
                sb.append(" FROM T_P_RISKASSET_PARA ");
                sb.append(" WHERE C_OPTION_CODE = 'RA_CHECK_RATE' AND C_OPTION_TYPE = ? ) P1 ON 1 = 1 ");
                // Falls back to C_OPTION_DEFAULT_VALUE when no value is set; if RATE2 is still
                // null, ROUND with null places makes N_RATE and the comparison null.
                sb.append(" LEFT JOIN (SELECT NVL(C_OPTION_VALUE, C_OPTION_DEFAULT_VALUE) AS RATE2 ");
                sb.append(" FROM T_P_RISKASSET_PARA ");
                sb.append(" WHERE C_OPTION_CODE = 'RA_COMM_RATE' AND C_OPTION_TYPE = ? ) P2 ON 1 = 1 ");
                sb.append(" LEFT JOIN T_P_AB_PORT P ON A.C_PORT_CODE = P.C_PORT_CODE ORDER BY P.C_PORT_NAME, A.N_RISK_PORT_MONEY ");
            } else if ("DETAIL".equals(reportType)) {
                // TEMP holds one row per security within each portfolio, grouped on date,
                // portfolio, security, variety and market codes; C_FLAG is fixed at 0 at this
                // level.
                sb.append("WITH TEMP AS (SELECT ' ' AS C_IDEN, A.D_TRADE, A.C_PORT_CODE, A.C_SEC_CODE, A.C_SEC_VAR_CODE, ");
                sb.append(" A.C_MKT_CODE, A.N_PORT_MONEY, A.N_RISK_PORT_MONEY, ");
                sb.append(" ROUND(A.N_RISK_PORT_MONEY / A.N_PORT_MONEY*100, P2.RATE2) AS N_RATE, 0 AS C_FLAG, A.C_DESC ");
                sb.append(" FROM(SELECT D_TRADE, C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, AVG(N_PORT_MONEY) AS N_PORT_MONEY, ");
                sb.append(" SUM(N_RISK_PORT_MONEY) AS N_RISK_PORT_MONEY, MAX(C_DESC) AS C_DESC ");
                sb.append(" FROM T_R_RISKASSET_REPORT ");
                sb.append(" WHERE D_TRADE = ? AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C_DV_REPORT_TYPE = ? ");
                sb.append(" GROUP BY D_TRADE, C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE) A ");
                sb.append(" LEFT JOIN (SELECT NVL(C_OPTION_VALUE, 0) AS RATE1 ");
                sb.append(" FROM T_P_RISKASSET_PARA");
                sb.append(" WHERE C_OPTION_CODE = 'RA_CHECK_RATE' AND C_OPTION_TYPE = ? ) P1 ON 1 = 1 ");
                sb.append(" LEFT JOIN (SELECT NVL(C_OPTION_VALUE, C_OPTION_DEFAULT_VALUE) AS RATE2 ");
                sb.append(" FROM T_P_RISKASSET_PARA");
                sb.append(" WHERE C_OPTION_CODE = 'RA_COMM_RATE' AND C_OPTION_TYPE = ? ) P2 ON 1 = 1) ");
                // Subtotal rows carry a blank security code, and TRIM of a blank string is NULL in
                // Oracle, so those rows show the literal label instead of the portfolio code in
                // the output column.
                sb.append(" SELECT T.C_IDEN, T.D_TRADE, CASE WHEN TRIM(T.C_SEC_CODE) IS NULL THEN '合计' ELSE T.C_PORT_CODE END AS C_PORT_CODE,P.C_PORT_NAME, ");
                sb.append(" T.C_SEC_CODE,T.C_SEC_VAR_CODE, T.C_MKT_CODE, T.N_PORT_MONEY, T.N_RISK_PORT_MONEY, T.N_RATE, T.C_FLAG, T.C_DESC ");
                sb.append(" FROM (SELECT * FROM TEMP UNION ALL ");
                // The UNION ALL adds one subtotal row per portfolio built from TEMP: money is
                // averaged, risk amounts and rates are summed, and only rows whose C_DESC equals
                // the literal shown count towards it.
                sb.append(" SELECT ' ' AS C_IDEN, D_TRADE, C_PORT_CODE, ' ' AS C_SEC_CODE, ' ' AS C_SEC_VAR_CODE, ' ' AS C_MKT_CODE, ");
                sb.append(" AVG(N_PORT_MONEY) AS N_PORT_MONEY, SUM(N_RISK_PORT_MONEY) AS N_RISK_PORT_MONEY, SUM(N_RATE) AS N_RATE, 0 AS C_FLAG, MAX(C_DESC) AS C_DESC ");
                // TEMP is already filtered on date and portfolio, but these placeholders still
                // need values, which is why DETAIL takes two extra binds.
                sb.append(" FROM TEMP WHERE D_TRADE = ? AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C_DESC ='已生成' ");
                sb.append(" GROUP BY D_TRADE, C_PORT_CODE) T ");
                // The join uses T.C_PORT_CODE, which still holds the real code on subtotal rows,
                // so they keep their portfolio name; within a name, rows sort by risk amount,
                // placing a subtotal after its detail rows when amounts are not negative.
                sb.append(" LEFT JOIN T_P_AB_PORT P ON T.C_PORT_CODE = P.C_PORT_CODE ORDER BY P.C_PORT_NAME, T.N_RISK_PORT_MONEY ");
            }
        } catch (Exception ex) {
            throw ex;
        }
        return (sb.toString());
    }

    /**
     * 获取主报表、子报表数据条数sql
     *
     * @param reportType
     * @return
     * @throws Exception
     */
    public String getQueryConditionCountSql(String reportType) throws Exception {
        // Takes two bind values: trade date and portfolio code collection; the report type is
        // written into the SQL as a literal, and any other reportType yields an empty string.
        StringBuffer sb = new StringBuffer();
        try {
            if ("MAIN".equals(reportType)) {
                // Because of GROUP BY, the result holds one row per group with that group's row
                // count, not a single total; the groups match those of the data query for the same
                // report type.
                sb.append(" SELECT COUNT(*) FROM T_R_RISKASSET_REPORT");
                sb.append(" WHERE D_TRADE = ? AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C_DV_REPORT_TYPE = 'MAIN' ");
                sb.append(" GROUP BY D_TRADE, C_PORT_CODE ");
            } else if ("DETAIL".equals(reportType)) {
                sb.append(" SELECT COUNT(*) FROM T_R_RISKASSET_REPORT");
                sb.append(" WHERE D_TRADE = ? AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C_DV_REPORT_TYPE = 'DETAIL' ");
                sb.append(" GROUP BY D_TRADE, C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
            }
        } catch (Exception ex) {
            throw ex;
        }
        return (sb.toString());
    }

    public String getPortMvStockSql() {
        // Binds the statistics date and a portfolio code collection; returns each portfolio's
        // N_PORT_MV for rows keyed 'ZCJZ'.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" SELECT C_PORT_CODE, N_PORT_MV, D_ASTSTAT FROM T_R_FR_ASTSTAT ");
        stringBuffer.append(" WHERE D_ASTSTAT = ? AND C_KEY_CODE='ZCJZ' AND  C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        // INSTR returns 0 when the character is absent, so only rows whose C_KM_CODE has no
        // underscore are kept.
        stringBuffer.append(" AND INSTR(C_KM_CODE,'_') = 0 ");

        return stringBuffer.toString();
    }

    public String getSecStockSql() {
        // Takes four bind values in order: portfolio code and stock date for the holdings branch,
        // then portfolio code and trade date for the trade branch.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" SELECT T.C_PORT_CODE, ");
        stringBuffer.append(" T.C_SEC_CODE, ");
        stringBuffer.append(" SUM(N_AMOUNT) AS N_AMOUNT, ");
        stringBuffer.append(" SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
        stringBuffer.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
        stringBuffer.append(" T.C_DV_INVEST_CLS, ");
        stringBuffer.append(" T.C_DV_ISSUE_MODE, ");
        stringBuffer.append(" T.C_DTA_CODE, ");
        stringBuffer.append(" T.C_DV_VAR_DUR, ");
        stringBuffer.append(" T.C_SEC_VAR_CODE, ");
        stringBuffer.append(" T.C_DC_CODE, ");
        stringBuffer.append(" T.C_MKT_CODE ");
        stringBuffer.append(" FROM (SELECT A.C_PORT_CODE, ");
        // Each amount is multiplied by N_FUND_WAY from the item table, so the item setting decides
        // the sign or weight a holding contributes.
        stringBuffer.append(" A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, ");
        stringBuffer.append(" A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
        stringBuffer.append(" A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY, ");
        stringBuffer.append(" A.C_SEC_CODE, ");
        stringBuffer.append(" A.C_DAI_CODE, ");
        stringBuffer.append(" A.C_DV_INVEST_CLS, ");
        stringBuffer.append(" A.C_DV_ISSUE_MODE, ");
        stringBuffer.append(" A.C_DTA_CODE, ");
        stringBuffer.append(" A.C_DV_VAR_DUR, ");
        stringBuffer.append(" A.C_SEC_VAR_CODE, ");
        stringBuffer.append(" A.C_DC_CODE, ");
        stringBuffer.append(" A.C_MKT_CODE ");
        stringBuffer.append(" FROM T_D_AI_STOCK A ");
        stringBuffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ");
        stringBuffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
        // Skips rows whose year-month code ends in '00'.
        stringBuffer.append(" WHERE substr(a.c_year_month, -2, 2) <> '00' ");
        stringBuffer.append(" AND A.C_DAI_CODE IN ('ZQTZ_CB', 'ZQTZ_GYBD') ");
        stringBuffer.append(" AND A.C_PORT_CODE = ? ");
        stringBuffer.append(" AND A.D_STOCK = ? ");
        stringBuffer.append(" UNION ALL ");
        stringBuffer.append(" SELECT C.C_PORT_CODE, ");
        // Trade rows contribute quantity only, scaled by N_CAPI_WAY from the trade mode table,
        // with both money columns set to 0.
        stringBuffer.append(" C.N_TD_AMOUNT * D.N_CAPI_WAY AS N_AMOUNT, ");
        stringBuffer.append(" 0 AS N_ORIG_MONEY, ");
        stringBuffer.append(" 0 AS N_PORT_MONEY, ");
        stringBuffer.append(" C.C_SEC_CODE, ");
        stringBuffer.append(" 'ZQTZ_CB' AS C_DAI_CODE, ");
        stringBuffer.append(" C.C_DV_INVEST_CLS, ");
        stringBuffer.append(" C.C_DV_ISSUE_MODE, ");
        stringBuffer.append(" C.C_DTA_CODE, ");
        stringBuffer.append(" C.C_DV_VAR_DUR, ");
        stringBuffer.append(" C.C_SEC_VAR_CODE, ");
        stringBuffer.append(" C.C_DC_CODE, ");
        stringBuffer.append(" C.C_MKT_CODE ");
        stringBuffer.append(" FROM T_D_AC_TRADE_IVT C ");
        stringBuffer.append(" JOIN T_S_DT_TD_MODE D ");
        stringBuffer.append(" ON C.C_DT_CODE = D.C_DT_CODE ");
        stringBuffer.append(" WHERE C.C_PORT_CODE = ? ");
        stringBuffer.append(" AND C.D_TRADE = ? ) T ");
        // C_DAI_CODE is left out of the grouping, so holdings and trade rows for the same security
        // merge; e.g. a holding of 1000 with factor 1 and a trade of 200 with factor -1 sum to
        // N_AMOUNT 800.
        stringBuffer.append(" GROUP BY T.C_PORT_CODE, ");
        stringBuffer.append(" T.C_SEC_CODE, ");
        stringBuffer.append(" T.C_DV_INVEST_CLS, ");
        stringBuffer.append(" T.C_DV_ISSUE_MODE, ");
        stringBuffer.append(" T.C_DTA_CODE, ");
        stringBuffer.append(" T.C_DV_VAR_DUR, ");
        stringBuffer.append(" T.C_SEC_VAR_CODE, ");
        stringBuffer.append(" T.C_DC_CODE, ");
        stringBuffer.append(" T.C_MKT_CODE ");

        return stringBuffer.toString();
    }

    public String getSecYslxStockSql() {
        // Takes three bind values: portfolio code, stock date and a collection of security codes;
        // rows are read only from the holdings table for the YSLX_ZQ item, with the same sign
        // scaling and grouping as getSecStockSql but no trade rows.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" SELECT T.C_PORT_CODE, ");
        stringBuffer.append(" T.C_SEC_CODE, ");
        stringBuffer.append(" SUM(N_AMOUNT) AS N_AMOUNT, ");
        stringBuffer.append(" SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
        stringBuffer.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
        stringBuffer.append(" T.C_DV_INVEST_CLS, ");
        stringBuffer.append(" T.C_DV_ISSUE_MODE, ");
        stringBuffer.append(" T.C_DTA_CODE, ");
        stringBuffer.append(" T.C_DV_VAR_DUR, ");
        stringBuffer.append(" T.C_SEC_VAR_CODE, ");
        stringBuffer.append(" T.C_DC_CODE, ");
        stringBuffer.append(" T.C_MKT_CODE ");
        stringBuffer.append(" FROM (SELECT A.C_PORT_CODE, ");
        stringBuffer.append(" A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, ");
        stringBuffer.append(" A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
        stringBuffer.append(" A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY, ");
        stringBuffer.append(" A.C_SEC_CODE, ");
        stringBuffer.append(" A.C_DAI_CODE, ");
        stringBuffer.append(" A.C_DV_INVEST_CLS, ");
        stringBuffer.append(" A.C_DV_ISSUE_MODE, ");
        stringBuffer.append(" A.C_DTA_CODE, ");
        stringBuffer.append(" A.C_DV_VAR_DUR, ");
        stringBuffer.append(" A.C_SEC_VAR_CODE, ");
        stringBuffer.append(" A.C_DC_CODE, ");
        stringBuffer.append(" A.C_MKT_CODE ");
        stringBuffer.append(" FROM T_D_AI_STOCK A ");
        stringBuffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ");
        stringBuffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
        stringBuffer.append(" WHERE substr(a.c_year_month, -2, 2) <> '00' ");
        stringBuffer.append(" AND A.C_DAI_CODE IN ('YSLX_ZQ') ");
        stringBuffer.append(" AND A.C_PORT_CODE = ? ");
        stringBuffer.append(" AND A.D_STOCK = ? ");
        // Limits the result to the securities in the bound collection, so an empty collection
        // returns no rows.
        stringBuffer.append(" AND A.C_SEC_CODE IN (SELECT * FROM TABLE(?))) T");
        stringBuffer.append(" GROUP BY T.C_PORT_CODE, ");
        stringBuffer.append(" T.C_SEC_CODE, ");
        stringBuffer.append(" T.C_DV_INVEST_CLS, ");
        stringBuffer.append(" T.C_DV_ISSUE_MODE, ");
        stringBuffer.append(" T.C_DTA_CODE, ");
        stringBuffer.append(" T.C_DV_VAR_DUR, ");
        stringBuffer.append(" T.C_SEC_VAR_CODE, ");
        stringBuffer.append(" T.C_DC_CODE, ");
        stringBuffer.append(" T.C_MKT_CODE ");

        return stringBuffer.toString();
    }

}
