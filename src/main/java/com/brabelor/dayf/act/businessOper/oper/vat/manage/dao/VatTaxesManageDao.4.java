package com.brabelor.dayf.act.businessOper.oper.vat.manage.dao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.fina.vat.exemption.pojo.VatExemption;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatTaxesManageDao extends GeneralDao {

    /**
     * 获取所有减免编码的利润与利息信息
     *
     * @throws Exception
     */
    private void calExemption(Connection conn,
                              HashMap<String, HashMap<String, BigDecimal>> n_base_e, HashMap<String, HashMap<String, BigDecimal>> n_port_cost_e,
                              HashMap<String, HashMap<String, BigDecimal>> n_port_price_e, HashMap<String, HashMap<String, BigDecimal>> n_interest_e,
                              HashMap<String, HashMap<String, BigDecimal>> n_base_bal_last_e, HashMap<String, HashMap<String, BigDecimal>> n_interest_bal_last_e,
                              HashMap<String, HashMap<String, BigDecimal>> n_base_bal_e, HashMap<String, HashMap<String, BigDecimal>> n_interest_bal_e,
                              HashMap<String, HashMap<String, BigDecimal>> n_positive_base_e, HashMap<String, HashMap<String, BigDecimal>> n_negative_base_e,
                              HashMap<String, HashMap<String, BigDecimal>> n_positive_interest_e, HashMap<String, HashMap<String, BigDecimal>> n_negative_interest_e, String portCodes, String[] dates, String cFillModel) throws Exception {
        // With no exemption codes configured, the method returns before any query and every output
        // map stays exactly as the caller passed it.
        HashMap<String, List<VatExemption>> vatExemptionMap = this.getAllExemptionCode(conn);
        if (vatExemptionMap.size() == 0) {
            return;
        }
        PreparedStatement psE = null;
        ResultSet rsE = null;

        HashMap<String, BigDecimal> exemption_BASE = null;
        HashMap<String, BigDecimal> exemption_PORT_COST = null;
        HashMap<String, BigDecimal> exemption_PORT_PRICE = null;
        HashMap<String, BigDecimal> exemption_INTEREST = null;
        HashMap<String, BigDecimal> exemption_BASE_BAL_LAST = null;
        HashMap<String, BigDecimal> exemption_INTEREST_BAL_LAST = null;
        HashMap<String, BigDecimal> exemption_BASE_BAL = null;
        HashMap<String, BigDecimal> exemption_INTEREST_BAL = null;
        HashMap<String, BigDecimal> exemption_POSITIVE_BASE = null;
        HashMap<String, BigDecimal> exemption_NEGATIVE_BASE = null;
        HashMap<String, BigDecimal> exemption_POSITIVE_INTEREST = null;
        HashMap<String, BigDecimal> exemption_NEGATIVE_INTEREST = null;
        StringBuffer msbuffer = new StringBuffer();
        // These three objects are identity markers, not values. They are put into the bind list
        // wherever a placeholder needs the portfolio array, the range begin date or the range end
        // date. The real values are filled in per date range at execution time, so one SQL text
        // and one bind list serve every range.
        final Object portCodesParam = new Object();
        final Object beginDateParam = new Object();
        final Object endDateParam = new Object();
        // Each exemption code can own several VatExemption rows. Each row builds and runs its own
        // query, and all of them write their results under the same code in the output maps.
        for (Map.Entry<String, List<VatExemption>> entry : vatExemptionMap.entrySet()) {
            String vatExemptionCode = entry.getKey();
            List<VatExemption> vatExemptionList = entry.getValue();
            for (VatExemption vatExemption : vatExemptionList) {
                // The try/finally sits around one VatExemption row, so its statement and result
                // set are closed before the next row starts. Any failure is rethrown as a
                // DataAccessException and ends the whole method.
                try {
                    // 增值税组合针对证券过滤
                    String zrJRZSecCode = getJRZSecCodeSql(vatExemption, "VAT_SRLX_JRSPZR");
                    String dkJRZSecCode = getJRZSecCodeSql(vatExemption, "VAT_SRLX_LXSR");
                    String secCode = getSecSQL(vatExemption, conn);
                    StringUtil.clearStringBuffer(msbuffer);
                    // Placeholders and binds.add calls must stay in exactly the same order as the
                    // SQL text is appended. Every conditional join or filter below adds its SQL
                    // and its bind together, so the positions keep matching.
                    List<Object> binds = new ArrayList<Object>();
                    msbuffer.append(" SELECT nvl(JR.N_BASE,0) as N_BASE,");
                    msbuffer.append(" nvl(JR.N_PORT_COST,0) as N_PORT_COST,");
                    msbuffer.append(" nvl(JR.N_PORT_PRICE,0) as N_PORT_PRICE,");
                    // The transfer and interest halves are FULL JOINed. A portfolio may therefore
                    // appear on only one side, so its code is taken from whichever side exists.
                    // The nvl calls turn a missing side into zero amounts.
                    msbuffer.append(" nvl(JR.C_PORT_CODE,DK.C_PORT_CODE) as C_PORT_CODE,");
                    msbuffer.append(" nvl(DK.N_INTEREST,0) as N_INTEREST,");
                    msbuffer.append(" nvl(JRLAST.N_BASE_BAL,0) as N_BASE_BAL_LAST,");
                    msbuffer.append(" nvl(DKLAST.N_INTEREST_BAL,0) as N_INTEREST_BAL_LAST, ");
                    msbuffer.append(" nvl(JREND.N_BASE_BAL,0) as N_BASE_BAL,");
                    msbuffer.append(" nvl(DKEND.N_INTEREST_BAL,0) as N_INTEREST_BAL ");

                    // A null fill model is handled the same as the amount-sign model
                    // VAT_ZZSNS_JEZF. Only in that case are the four positive/negative columns
                    // selected. The same condition guards the JRN/DKN joins below and the reading
                    // of those columns.
                    if (cFillModel == null || cFillModel.equals("VAT_ZZSNS_JEZF")) {
                        msbuffer.append(" ,nvl(JRN.N_POSITIVE_BASE,0) as N_POSITIVE_BASE,   ");
                        msbuffer.append(" nvl(JRN.N_NEGATIVE_BASE,0) as N_NEGATIVE_BASE,   ");
                        msbuffer.append(" nvl(DKN.N_POSITIVE_INTEREST,0) as N_POSITIVE_INTEREST,   ");
                        msbuffer.append(" nvl(DKN.N_NEGATIVE_INTEREST,0) as N_NEGATIVE_INTEREST   ");
                    }
                    msbuffer.append(" FROM ");
                    //------------------------------------------------- 净利润 -------------------------------------------
                    msbuffer.append(" (SELECT SUM(N_BASE) AS N_BASE,SUM(N_PORT_COST) AS N_PORT_COST,SUM(N_PORT_PRICE) AS N_PORT_PRICE,A.C_PORT_CODE ");
                    msbuffer.append(" FROM T_R_FR_VAT_ZR A ");
                    // The portfolio table is joined only when the exemption carries a non-blank
                    // DAT code. That join is what limits the rows to portfolios of that code, and
                    // it is also the only time this extra bind is added.
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    // The portfolio codes are bound as a single SQL array and unnested with
                    // TABLE(?). This lets the list have any length without building an IN list of
                    // literals.
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                    binds.add(beginDateParam);
                    binds.add(endDateParam);
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(zrJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    }
                    // 01081513：证券代码等于组合代码的记录也计入
                    msbuffer.append(" OR ('01081513' = ? and A.C_SEC_CODE = A.C_PORT_CODE)) ");
                    binds.add(vatExemption.getC_EXEMPTION_CODE());

                    msbuffer.append(" AND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" AND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" AND A.C_TAX_WAY='M_TAX' ");
                    // This compares a literal with the exemption's income type. When they differ,
                    // the whole transfer subquery returns no rows. In practice each exemption row
                    // fills either the profit side or the interest side, and the other side comes
                    // back as zero through nvl.
                    msbuffer.append(" AND 'VAT_SRLX_JRSPZR' = ?"); // 利息与利润进行区分
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" GROUP BY A.C_PORT_CODE) JR ");
                    //------------------------------------------------- 利息 -------------------------------------------
                    msbuffer.append(" FULL JOIN (SELECT SUM(N_INTEREST) AS N_INTEREST,A.C_PORT_CODE ");
                    msbuffer.append(" FROM T_R_FR_VAT_DK A ");
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                    binds.add(beginDateParam);
                    binds.add(endDateParam);
                    if (vatExemption.getC_SEC_VAR_CODE() != null) { // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(dkJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    }
                    msbuffer.append(" AND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" AND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" AND A.C_TAX_WAY='M_TAX'");
                    // This is the counterpart of the transfer-side check. Interest rows are
                    // produced only for exemptions whose income type is interest income.
                    msbuffer.append(" AND 'VAT_SRLX_LXSR' = ?");
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" GROUP BY A.C_PORT_CODE ) DK ");
                    // The profit and interest sides are matched per portfolio. Both were already
                    // grouped by portfolio, so each side has at most one row per portfolio.
                    msbuffer.append(" ON JR.C_PORT_CODE = DK.C_PORT_CODE ");
                    //------------------------------------------------- 增值税组合净利润上期末 -------------------------------------
                    msbuffer.append(" LEFT JOIN (");
                    msbuffer.append(" \tSELECT SUM(N_BASE_BAL) AS N_BASE_BAL,C_PORT_CODE FROM (SELECT A.*, ");
                    // RANK, unlike ROW_NUMBER, gives tied rows the same rank. If a dimension has
                    // several rows on its latest date, all of them survive the filter and are
                    // added together. The transfer side's partition also includes the two CA code
                    // columns.
                    msbuffer.append("   \tRANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE, C_CA_CODE_O, C_CA_CODE_I ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
                    msbuffer.append("   \tFROM ( SELECT A.* FROM T_R_FR_VAT_ZR A ");
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE < ? ");
                    binds.add(beginDateParam);
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(zrJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    }
                    // 01081513：证券代码等于组合代码的记录也计入
                    msbuffer.append(" OR ('01081513' = ? and A.C_SEC_CODE = A.C_PORT_CODE)) ");
                    binds.add(vatExemption.getC_EXEMPTION_CODE());
                    msbuffer.append(" \t\tAND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" \t\tAND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" \t\tAND A.C_TAX_WAY='M_TAX' ");
                    msbuffer.append(" AND 'VAT_SRLX_JRSPZR' = ?");
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" ) A )");
                    msbuffer.append(" WHERE ROW_NUMBER = 1");
                    msbuffer.append(" GROUP BY C_PORT_CODE ");
                    msbuffer.append(" ) JRLAST ");
                    // The prior balance hangs off the profit side. A portfolio that only appears
                    // on the interest side therefore gets a prior profit balance of zero.
                    msbuffer.append(" ON JR.C_PORT_CODE = JRLAST.C_PORT_CODE ");
                    //------------------------------------------------ 增值税组合利息上期末 ------------------------------------------
                    msbuffer.append(" LEFT JOIN (");
                    msbuffer.append(" \tSELECT SUM(N_INTEREST_BAL) AS N_INTEREST_BAL,C_PORT_CODE FROM (SELECT A.*, ");
                    // The interest-side partition leaves out the two CA code columns used on the
                    // transfer side, so interest balances are picked per security dimension
                    // without them.
                    msbuffer.append("   RANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
                    msbuffer.append("   FROM (SELECT A.* FROM T_R_FR_VAT_DK A ");
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE < ? ");
                    binds.add(beginDateParam);
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(dkJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    }
                    msbuffer.append(" \t\tAND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" \t\tAND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" \t\tAND A.C_TAX_WAY='M_TAX' ");
                    msbuffer.append(" AND 'VAT_SRLX_LXSR' = ?");
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" ) A )");
                    msbuffer.append(" WHERE ROW_NUMBER = 1");
                    msbuffer.append(" GROUP BY C_PORT_CODE ");
                    msbuffer.append(" ) DKLAST ");
                    // The interest balances hang off the interest side. A portfolio found only on
                    // the profit side gets zero interest balances.
                    msbuffer.append(" ON DK.C_PORT_CODE = DKLAST.C_PORT_CODE");
                    //------------------------------------------------ 增值税组合净利润本期末 -------------------------------------------
                    msbuffer.append(" LEFT JOIN (");
                    msbuffer.append(" \tSELECT SUM(N_BASE_BAL) AS N_BASE_BAL,C_PORT_CODE FROM (SELECT A.*, ");
                    msbuffer.append("   \tRANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE, C_CA_CODE_O, C_CA_CODE_I ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
                    msbuffer.append("   \tFROM ( SELECT A.* FROM T_R_FR_VAT_ZR A ");
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                    binds.add(beginDateParam);
                    binds.add(endDateParam);
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(zrJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND (A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    }
                    // 01081513：证券代码等于组合代码的记录也计入
                    msbuffer.append(" OR ('01081513' = ? and A.C_SEC_CODE = A.C_PORT_CODE)) ");
                    binds.add(vatExemption.getC_EXEMPTION_CODE());
                    msbuffer.append(" \t\tAND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" \t\tAND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" \t\tAND A.C_TAX_WAY='M_TAX' ");
                    msbuffer.append(" AND 'VAT_SRLX_JRSPZR' = ?");
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" ) A )");
                    msbuffer.append(" WHERE ROW_NUMBER = 1");
                    msbuffer.append(" GROUP BY C_PORT_CODE ");
                    msbuffer.append(" ) JREND ");
                    msbuffer.append(" ON JR.C_PORT_CODE = JREND.C_PORT_CODE ");
                    //------------------------------------------------ 增值税组合利息本期末 ------------------------------------------
                    msbuffer.append(" LEFT JOIN (");
                    msbuffer.append(" \tSELECT SUM(N_INTEREST_BAL) AS N_INTEREST_BAL,C_PORT_CODE FROM (SELECT A.*, ");
                    msbuffer.append("   RANK() OVER(PARTITION BY C_SEC_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, C_TAX_TYPE ORDER BY D_BOOK_DATE desc) AS ROW_NUMBER ");
                    msbuffer.append("   FROM (SELECT A.* FROM T_R_FR_VAT_DK A ");
                    if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                        msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                        binds.add(vatExemption.getC_DAT_CODE());
                    }
                    msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                    binds.add(portCodesParam);
                    msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                    binds.add(beginDateParam);
                    binds.add(endDateParam);
                    if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                        if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(dkJRZSecCode).append(") ");
                        } else {
                            msbuffer.append(" AND A.C_SEC_CODE IN (").append(secCode).append(") ");
                        }
                    }
                    msbuffer.append(" \t\tAND A.C_SEC_CODE != ' ' ");
                    msbuffer.append(" \t\tAND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                    msbuffer.append(" \t\tAND A.C_TAX_WAY='M_TAX' ");
                    msbuffer.append(" AND 'VAT_SRLX_LXSR' = ?");
                    binds.add(vatExemption.getC_DV_INCOME_TYPE());
                    msbuffer.append(" ) A )");
                    msbuffer.append(" WHERE ROW_NUMBER = 1");
                    msbuffer.append(" GROUP BY C_PORT_CODE ");
                    msbuffer.append(" ) DKEND ");
                    msbuffer.append(" ON DK.C_PORT_CODE = DKEND.C_PORT_CODE");
                    //------------------------------------------------- 正负金额拆分 -------------------------------------------
                    if (cFillModel == null || cFillModel.equals("VAT_ZZSNS_JEZF")) {
                        msbuffer.append(" LEFT JOIN (SELECT A.C_PORT_CODE, ");
                        msbuffer.append(" SUM(CASE  ");
                        msbuffer.append(" \t\tWHEN A.N_BASE >= 0 THEN A.N_BASE  ");
                        msbuffer.append("  \t\tELSE 0  ");
                        msbuffer.append("  END) AS N_POSITIVE_BASE,   ");
                        msbuffer.append(" SUM(CASE  ");
                        msbuffer.append("  \t\tWHEN A.N_BASE < 0 THEN A.N_BASE  ");
                        msbuffer.append("  \t\tELSE 0  ");
                        msbuffer.append("  END) AS N_NEGATIVE_BASE   ");
                        msbuffer.append(" FROM T_R_FR_VAT_ZR A ");
                        if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                            msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                            binds.add(vatExemption.getC_DAT_CODE());
                        }
                        msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                        binds.add(portCodesParam);
                        msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                        binds.add(beginDateParam);
                        binds.add(endDateParam);
                        if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                            if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                                msbuffer.append(" AND (A.C_SEC_CODE IN (").append(zrJRZSecCode).append(") ");
                            } else {
                                msbuffer.append(" AND (A.C_SEC_CODE IN (").append(secCode).append(") ");
                            }
                        }
                        msbuffer.append(" OR ('01081513' = ? and A.C_SEC_CODE = A.C_PORT_CODE)) ");
                        binds.add(vatExemption.getC_EXEMPTION_CODE());
                        msbuffer.append(" AND A.C_SEC_CODE != ' ' ");
                        msbuffer.append(" AND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                        msbuffer.append(" AND A.C_TAX_WAY='M_TAX' ");
                        msbuffer.append(" AND 'VAT_SRLX_JRSPZR' = ?");
                        binds.add(vatExemption.getC_DV_INCOME_TYPE());
                        msbuffer.append(" GROUP BY A.C_PORT_CODE) JRN ");
                        msbuffer.append(" ON JR.C_PORT_CODE = JRN.C_PORT_CODE");
                        msbuffer.append(" LEFT JOIN (SELECT A.C_PORT_CODE, ");
                        msbuffer.append("  SUM(CASE  ");
                        msbuffer.append("       WHEN A.N_INTEREST >= 0 THEN A.N_INTEREST  ");
                        msbuffer.append("   \tELSE  0  ");
                        msbuffer.append("  END) AS N_POSITIVE_INTEREST,   ");
                        msbuffer.append(" SUM(CASE  ");
                        msbuffer.append("     \tWHEN A.N_INTEREST < 0 THEN A.N_INTEREST  ");
                        msbuffer.append("    \tELSE 0  ");
                        msbuffer.append("  END) AS N_NEGATIVE_INTEREST  ");
                        msbuffer.append(" FROM T_R_FR_VAT_DK A ");
                        if( vatExemption.getC_DAT_CODE() != null && vatExemption.getC_DAT_CODE().trim().length() > 0 ) {
                            msbuffer.append(" JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_DAT_CODE = ? ");
                            binds.add(vatExemption.getC_DAT_CODE());
                        }
                        msbuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ");
                        binds.add(portCodesParam);
                        msbuffer.append(" AND A.D_BOOK_DATE >= ? AND A.D_BOOK_DATE <= ? ");
                        binds.add(beginDateParam);
                        binds.add(endDateParam);
                        if (vatExemption.getC_SEC_VAR_CODE() != null) {    // 增值税组合不为空
                            if (vatExemption.getC_SEC_VAR_CODE().equals("ZQ_JRZ")) {
                                msbuffer.append(" AND A.C_SEC_CODE IN (").append(dkJRZSecCode).append(") ");
                            } else {
                                msbuffer.append(" AND A.C_SEC_CODE IN (").append(secCode).append(") ");
                            }
                        }
                        msbuffer.append(" AND A.C_SEC_CODE != ' ' ");
                        msbuffer.append(" AND A.C_TAX_TYPE IN ('XXS_QDMC','XXS_QDPX','XXS_QD') ");
                        msbuffer.append(" AND A.C_TAX_WAY='M_TAX'");
                        msbuffer.append(" AND 'VAT_SRLX_LXSR' = ?");
                        binds.add(vatExemption.getC_DV_INCOME_TYPE());
                        msbuffer.append(" GROUP BY A.C_PORT_CODE ) DKN ");
                        msbuffer.append(" ON DK.C_PORT_CODE = DKN.C_PORT_CODE ");
                    }
                    // The result is ordered by the portfolio code taken from the outer select,
                    // which is the merged code from either side.
                    msbuffer.append(" ORDER BY C_PORT_CODE ");
                    // Each entry of dates must look like "begin#end", both parts in a form
                    // DateUtil.toDate accepts. For each entry, the same SQL is prepared again and
                    // the markers are bound with that range's dates.
                    for (int i = 0; i < dates.length; i++) {
                        String[] date = dates[i].split("#");
                        // 释放上一个日期区间的语句和结果集
                        DbFun.closeResultSetFinal(rsE);
                        DbFun.closeStatementFinal(psE);
                        // Binding goes by position p + 1. The marker objects are recognised by
                        // reference, so a real bind value can never be mistaken for one.
                        psE = conn.prepareStatement(msbuffer.toString());
                        for (int p = 0; p < binds.size(); p++) {
                            Object bind = binds.get(p);
                            if (bind == portCodesParam) {
                                psE.setArray(p + 1, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes),conn));
                            } else if (bind == beginDateParam) {
                                psE.setDate(p + 1, YssFun.toSqlDate(DateUtil.toDate(date[0])));
                            } else if (bind == endDateParam) {
                                psE.setDate(p + 1, YssFun.toSqlDate(DateUtil.toDate(date[1])));
                            } else {
                                // All other binds are passed as strings. A null value is bound as
                                // SQL NULL, so a comparison against it matches no rows.
                                psE.setString(p + 1, bind == null ? null : bind.toString());
                            }
                        }
                        rsE = psE.executeQuery();
                        while (rsE.next()) {
                            String c_PORT_CODE = rsE.getString("C_PORT_CODE");
                            // Results are keyed by portfolio code plus the range begin date,
                            // joined with the vocabulary split mark. Two ranges with the same
                            // begin date therefore land on the same key.
                            String key = new StringBuilder(String.valueOf(c_PORT_CODE)).append(VocabularyConsts.splitMark).append(date[0]).toString();
                            // Each output map is looked up or created per key, and the inner map
                            // is keyed by exemption code. The same pattern repeats for every
                            // measure below.
                            if (n_base_e.containsKey(key)) {//如果已经有用该组合的数据
                                exemption_BASE = n_base_e.get(key);
                            } else {//创建新的
                                exemption_BASE = new HashMap<String, BigDecimal>();
                                n_base_e.put(key, exemption_BASE);
                            }
                            //step1：--------------- 投资证券净利润部分
                            BigDecimal N_BASE = rsE.getBigDecimal("N_BASE");
                            // Each measure is handed to getRSDate together with its inner map and
                            // the exemption code. Several VatExemption rows under one code
                            // therefore all write to the same inner entry.
                            getRSDate(N_BASE, exemption_BASE, vatExemptionCode);
                            //step2：--------------- 投资证券成本部分
                            if (n_port_cost_e.containsKey(key)) {
                                exemption_PORT_COST = n_port_cost_e.get(key);
                            } else {
                                exemption_PORT_COST = new HashMap<String, BigDecimal>();
                                n_port_cost_e.put(key, exemption_PORT_COST);
                            }
                            BigDecimal N_PORT_COST = rsE.getBigDecimal("N_PORT_COST");
                            getRSDate(N_PORT_COST, exemption_PORT_COST, vatExemptionCode);
                            //step3：--------------- 投资证券市值部分
                            if (n_port_price_e.containsKey(key)) {
                                exemption_PORT_PRICE = n_port_price_e.get(key);
                            } else {
                                exemption_PORT_PRICE = new HashMap<String, BigDecimal>();
                                n_port_price_e.put(key, exemption_PORT_PRICE);
                            }
                            BigDecimal N_PORT_PRICE = rsE.getBigDecimal("N_PORT_PRICE");
                            getRSDate(N_PORT_PRICE, exemption_PORT_PRICE, vatExemptionCode);
                            //step4：--------------- 增值税组合利息部分
                            if (n_interest_e.containsKey(key)) {
                                exemption_INTEREST = n_interest_e.get(key);
                            } else {
                                exemption_INTEREST = new HashMap<String, BigDecimal>();
                                n_interest_e.put(key, exemption_INTEREST);
                            }
                            BigDecimal N_INTEREST = rsE.getBigDecimal("N_INTEREST");
                            getRSDate(N_INTEREST, exemption_INTEREST, vatExemptionCode);
                            //step5：--------------- 上期末的增值税组合净利润
                            if (n_base_bal_last_e.containsKey(key)) {
                                exemption_BASE_BAL_LAST = n_base_bal_last_e.get(key);
                            } else {
                                exemption_BASE_BAL_LAST = new HashMap<String, BigDecimal>();
                                n_base_bal_last_e.put(key, exemption_BASE_BAL_LAST);
                            }
                            // Because of nvl, a prior balance is zero rather than null when the
                            // portfolio had no earlier rows.
                            BigDecimal N_BASE_BAL_LAST = rsE.getBigDecimal("N_BASE_BAL_LAST");
                            getRSDate(N_BASE_BAL_LAST, exemption_BASE_BAL_LAST, vatExemptionCode);
                            //step6：--------------- 上期末的增值税组合利息
                            if (n_interest_bal_last_e.containsKey(key)) {
                                exemption_INTEREST_BAL_LAST = n_interest_bal_last_e.get(key);
                            } else {
                                exemption_INTEREST_BAL_LAST = new HashMap<String, BigDecimal>();
                                n_interest_bal_last_e.put(key, exemption_INTEREST_BAL_LAST);
                            }
                            BigDecimal N_INTEREST_BAL_LAST = rsE.getBigDecimal("N_INTEREST_BAL_LAST");
                            getRSDate(N_INTEREST_BAL_LAST, exemption_INTEREST_BAL_LAST, vatExemptionCode);
                            //step7：--------------- 本期末的增值税组合净利润
                            if (n_base_bal_e.containsKey(key)) {
                                exemption_BASE_BAL = n_base_bal_e.get(key);
                            } else {
                                exemption_BASE_BAL = new HashMap<String, BigDecimal>();
                                n_base_bal_e.put(key, exemption_BASE_BAL);
                            }
                            BigDecimal N_BASE_BAL = rsE.getBigDecimal("N_BASE_BAL");
                            getRSDate(N_BASE_BAL, exemption_BASE_BAL, vatExemptionCode);
                            //step8：--------------- 本期末的增值税组合利息
                            if (n_interest_bal_e.containsKey(key)) {
                                exemption_INTEREST_BAL = n_interest_bal_e.get(key);
                            } else {
                                exemption_INTEREST_BAL = new HashMap<String, BigDecimal>();
                                n_interest_bal_e.put(key, exemption_INTEREST_BAL);
                            }
                            BigDecimal N_INTEREST_BAL = rsE.getBigDecimal("N_INTEREST_BAL");
                            getRSDate(N_INTEREST_BAL, exemption_INTEREST_BAL, vatExemptionCode);
                            //step9：--------------- 增值税组合净利润的正数部分（仅金额正负填报模式需要）
                            if (cFillModel != null && !cFillModel.equals("VAT_ZZSNS_JEZF")) {
                                continue;
                            }
                            if (n_positive_base_e.containsKey(key)) {
                                exemption_POSITIVE_BASE = n_positive_base_e.get(key);
                            } else {
                                exemption_POSITIVE_BASE = new HashMap<String, BigDecimal>();
                                n_positive_base_e.put(key, exemption_POSITIVE_BASE);
                            }
                            BigDecimal N_POSITIVE_BASE = rsE.getBigDecimal("N_POSITIVE_BASE");
                            getRSDate(N_POSITIVE_BASE, exemption_POSITIVE_BASE, vatExemptionCode);
                            //step10：--------------- 增值税组合净利润的负数部分
                            if (n_negative_base_e.containsKey(key)) {
                                exemption_NEGATIVE_BASE = n_negative_base_e.get(key);
                            } else {
                                exemption_NEGATIVE_BASE = new HashMap<String, BigDecimal>();
                                n_negative_base_e.put(key, exemption_NEGATIVE_BASE);
                            }
                            BigDecimal N_NEGATIVE_BASE = rsE.getBigDecimal("N_NEGATIVE_BASE");
                            getRSDate(N_NEGATIVE_BASE, exemption_NEGATIVE_BASE, vatExemptionCode);
                            //step11：--------------- 增值税组合利息的正数部分
                            if (n_positive_interest_e.containsKey(key)) {
                                exemption_POSITIVE_INTEREST = n_positive_interest_e.get(key);
                            } else {
                                exemption_POSITIVE_INTEREST = new HashMap<String, BigDecimal>();
                                n_positive_interest_e.put(key, exemption_POSITIVE_INTEREST);
                            }
                            BigDecimal N_POSITIVE_INTEREST = rsE.getBigDecimal("N_POSITIVE_INTEREST");
                            getRSDate(N_POSITIVE_INTEREST, exemption_POSITIVE_INTEREST, vatExemptionCode);
                            //step12：--------------- 增值税组合利息的负数部分
                            if (n_negative_interest_e.containsKey(key)) {
                                exemption_NEGATIVE_INTEREST = n_negative_interest_e.get(key);
                            } else {
                                exemption_NEGATIVE_INTEREST = new HashMap<String, BigDecimal>();
                                n_negative_interest_e.put(key, exemption_NEGATIVE_INTEREST);
                            }
                            BigDecimal N_NEGATIVE_INTEREST = rsE.getBigDecimal("N_NEGATIVE_INTEREST");
                            getRSDate(N_NEGATIVE_INTEREST, exemption_NEGATIVE_INTEREST, vatExemptionCode);
                        }
                    }
                } catch (Exception e) {
                    // The original cause is kept with the exception, and its message is appended
                    // to the text.
                    throw new DataAccessException("查询失败：" + e.getMessage(), e);
                } finally {
                    // This closes whatever the last date range left open. The loop above closes
                    // the earlier ones before it prepares a new statement.
                    DbFun.closeResultSetFinal(rsE);
                    DbFun.closeStatementFinal(psE);
                }
            }
        }
    }

}
