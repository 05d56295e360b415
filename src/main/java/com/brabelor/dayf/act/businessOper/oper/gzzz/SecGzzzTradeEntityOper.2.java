package com.brabelor.dayf.act.businessOper.oper.gzzz;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SecGzzzTradeEntityOper extends AbEntityOper {

    /**
     * 证券投资成本类的估值增值业务生成
     *
     * @throws Exception
     */
    private List<GzzzTradeEntity> zqtzcbGzzzOper() throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<GzzzTradeEntity> gzzzPojos = null;
        try {
            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_MKT_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);
            // 估值计算参数
            String calParam = actParams.actSummaryParams.get("A0_QT_SZHQ");
            // 计入基金总资产字段
            String jzzbtxlj = actParams.actSummaryParams.get("SV_PZ_SZFGZJZZB_TXLJ");
            StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");
            //----------------------------证券投资成本类----------------------------//
            String zqtzcbSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");
            //----------------------------溢折价类-----------------------------//
            String yzjSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_YZJ'");
            //----------------------------估值增值类-------------------------------//
            String gybdSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_GYBD'");
            //----------------------------部分基金总资产分摊到单个证券类-------------------------------//
            String jzzbSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'JZZB'");
            //----------------------------沪港通交易类-----------------------------//
            String hqJySql = getHqJySql(groupCondition);
            //查询字段
            String commonFields = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
            // Each join repeats every grouping field so that each A row matches at most one
            // aggregated row from B, C, G and HQ. A field added to groupCondition must be added to
            // all of these conditions.
            String onYzjConditions = " A.C_SEC_CODE = B.C_SEC_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE AND A.C_DTA_CODE = B.C_DTA_CODE AND A.C_DV_VAR_DUR = B.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_DC_CODE = B.C_DC_CODE";
            String onGybdConditions = " A.C_SEC_CODE = C.C_SEC_CODE AND A.C_MKT_CODE = C.C_MKT_CODE AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE AND A.C_DTA_CODE = C.C_DTA_CODE AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE AND A.C_DC_CODE = C.C_DC_CODE";
            String onJzzbConditions = " A.C_SEC_CODE = G.C_SEC_CODE AND A.C_MKT_CODE = G.C_MKT_CODE AND A.C_DV_INVEST_CLS = G.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = G.C_DV_ISSUE_MODE AND A.C_DTA_CODE = G.C_DTA_CODE AND A.C_DV_VAR_DUR = G.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = G.C_SEC_VAR_CODE AND A.C_DC_CODE = G.C_DC_CODE";
            String onHqJyConditions = " A.C_SEC_CODE = HQ.C_SEC_CODE AND A.C_MKT_CODE = HQ.C_MKT_CODE AND A.C_DV_INVEST_CLS = HQ.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = HQ.C_DV_ISSUE_MODE AND A.C_DTA_CODE = HQ.C_DTA_CODE AND A.C_DV_VAR_DUR = HQ.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = HQ.C_SEC_VAR_CODE AND A.C_DC_CODE = HQ.C_DC_CODE";
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT D.C_SUSPENSION,A.N_AMOUNT,");
            // A:原币
            sqlBuffer.append(" CASE WHEN D.C_SUSPENSION = '成本估值' THEN 0 - NVL(C.N_ORIG_MONEY, 0) ");
            // WHEN clauses are checked in order, so a positive N_STOCK_MKT takes priority over
            // N_STOCK_RATE. The last equity-method branch scales GG.N_VALUE by the cost share
            // held.
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_MKT, 0) > 0 THEN ");
            sqlBuffer.append(" ROUND(F.N_STOCK_MKT - A.N_ORIG_MONEY - NVL(C.N_ORIG_MONEY, 0), 2) ");
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_MKT, 0) = 0 AND  NVL(F.N_STOCK_RATE, 0) > 0 ");
            sqlBuffer.append(" THEN ROUND(F.N_STOCK_RATE / 100 * GG.N_VALUE - A.N_ORIG_MONEY - NVL(C.N_ORIG_MONEY, 0),2) ");
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_RATE, 0) = 0 THEN ");
            sqlBuffer.append(" ROUND(GG.N_VALUE * A.N_ORIG_MONEY / GG.N_STOCK_COST - A.N_ORIG_MONEY - NVL(C.N_ORIG_MONEY, 0),2) ");
            // The JZZB share (G) is added under SZFGZJZZB_ZJJZZB and subtracted otherwise. The
            // same switch governs the N_PORT_MONEY branches below, so the original-currency and
            // base-currency columns must stay consistent.
            if ("SZFGZJZZB_ZJJZZB".equals(jzzbtxlj)) {
                sqlBuffer.append(" WHEN NVL(D.N_VA_PRICE, 0) = 0 THEN 0 + NVL(G.N_ORIG_MONEY,0) ");
            } else {
                sqlBuffer.append(" WHEN NVL(D.N_VA_PRICE, 0) = 0 THEN 0 - NVL(G.N_ORIG_MONEY,0) ");
            }
            if ("SZFGZJZZB_ZJJZZB".equals(jzzbtxlj)) {
                // Market value splits the holding into a part priced at D.N_VA_PRICE and the HQ
                // part priced at HQ.N_FV_ISSUE. For example, 1000 held with 200 in HQ, price 10.5,
                // N_FV_ISSUE 1 and HQ price 10.4 gives 800*10.5 + 200*10.4 = 10480.
                sqlBuffer.append(" ELSE ROUND(ROUND(((A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * D.N_VA_PRICE * D.N_FV_ISSUE + NVL(HQ.N_AMOUNT,0) * NVL(HQ.N_FV_ISSUE,0)),2) - A.N_ORIG_MONEY - NVL(B.N_ORIG_MONEY, 0) - NVL(C.N_ORIG_MONEY, 0) + NVL(G.N_PORT_MONEY,0), 2) END N_ORIG_MONEY, ");
            } else {
                sqlBuffer.append(" ELSE ROUND(ROUND(((A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * D.N_VA_PRICE * D.N_FV_ISSUE + NVL(HQ.N_AMOUNT,0) * NVL(HQ.N_FV_ISSUE,0)),2) - A.N_ORIG_MONEY - NVL(B.N_ORIG_MONEY, 0) - NVL(C.N_ORIG_MONEY, 0) - NVL(G.N_PORT_MONEY,0), 2) END N_ORIG_MONEY, ");
            }
            // B:本位币估值增值
            sqlBuffer.append(" CASE WHEN D.C_SUSPENSION='成本估值'   THEN ");
            // Under cost valuation, only exchange-rate movement creates appreciation. When the
            // rate is 1, the result reduces to reversing the existing appreciation balance C.
            sqlBuffer.append("    CASE  WHEN   NVL2(E.C_RATE_EXPR, F_EXPRESS(E.C_RATE_EXPR), 1) <>1   THEN    ROUND(ROUND((A.N_ORIG_MONEY + NVL(B.N_ORIG_MONEY, 0) +  ");
            sqlBuffer.append("    NVL(C.N_ORIG_MONEY, 0)) *  NVL2(E.C_RATE_EXPR, F_EXPRESS(E.C_RATE_EXPR), 1),  2) - A.N_PORT_MONEY - NVL(B.N_PORT_MONEY, 0) - (NVL(C.N_PORT_MONEY, 0) + NVL(G.N_PORT_MONEY, 0)),  2)   ELSE ");
            sqlBuffer.append("   0- NVL(C.N_ORIG_MONEY, 0)  END");
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_MKT, 0) > 0 THEN ROUND(F.N_STOCK_MKT - A.N_PORT_MONEY - NVL(C.N_PORT_MONEY, 0), 2) ");
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_MKT, 0) = 0 AND NVL(F.N_STOCK_RATE, 0) > 0 THEN ROUND(F.N_STOCK_RATE / 100 * GG.N_VALUE - A.N_PORT_MONEY - NVL(C.N_PORT_MONEY, 0), 2) ");
            sqlBuffer.append(" WHEN D.C_SUSPENSION = '权益法估值' AND NVL(F.N_STOCK_RATE, 0) = 0 THEN ROUND(GG.N_VALUE * A.N_PORT_MONEY / GG.N_STOCK_COST - A.N_PORT_MONEY - NVL(C.N_PORT_MONEY, 0),2) ");
            sqlBuffer.append(" WHEN NVL(D.N_VA_PRICE, 0) = 0");
            if ("SZFGZJZZB_ZJJZZB".equals(jzzbtxlj)) {
                sqlBuffer.append(" THEN ");
                // Here G is inside the subtracted bracket with a minus sign, so it effectively
                // adds, mirroring the original-currency column under this switch.
                sqlBuffer.append(" ROUND(ROUND((A.N_ORIG_MONEY + NVL(B.N_ORIG_MONEY,0) +NVL(C.N_ORIG_MONEY,0)) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),2)- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - (NVL(C.N_PORT_MONEY,0) - NVL(G.N_PORT_MONEY,0)) ,2) ");
                sqlBuffer.append(" ELSE ");
                // In SZ_CAL_AF mode, for securities not in the portfolio currency, the unit price
                // is first converted and rounded twice (retainDigit, then wcblws) before being
                // multiplied by quantity. Otherwise the whole market value is rounded to
                // retainDigit and then converted. The two paths can differ in the last cents.
                sqlBuffer.append(" ROUND(ROUND(CASE WHEN ? = 'SZ_CAL_AF' AND A.C_DC_CODE <> ? THEN  (A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * NVL(D.N_FV_ISSUE, 1) * ROUND(ROUND(D.N_VA_PRICE * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),?) + NVL(HQ.N_AMOUNT,0) * ROUND(ROUND(NVL(HQ.N_FV_ISSUE,0) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),?) + NVL(G.N_PORT_MONEY,0) ELSE ROUND((((A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * NVL(D.N_FV_ISSUE, 1) * D.N_VA_PRICE) + NVL(HQ.N_AMOUNT,0) * NVL(HQ.N_FV_ISSUE,0)),?) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1) END ,2)- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - (NVL(C.N_PORT_MONEY,0)-NVL(G.N_PORT_MONEY,0)) ,2) ");
                sqlBuffer.append(" END  N_PORT_MONEY ,");
            } else {
                sqlBuffer.append(" THEN ");
                sqlBuffer.append(" ROUND(ROUND((A.N_ORIG_MONEY + NVL(B.N_ORIG_MONEY,0) +NVL(C.N_ORIG_MONEY,0)) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),2)- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - (NVL(C.N_PORT_MONEY,0)+NVL(G.N_PORT_MONEY,0)) ,2) ");
                sqlBuffer.append(" ELSE ");
                sqlBuffer.append(" ROUND(ROUND(CASE WHEN ? = 'SZ_CAL_AF' AND A.C_DC_CODE <> ? THEN  (A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * NVL(D.N_FV_ISSUE, 1) * ROUND(ROUND(D.N_VA_PRICE * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),?) + NVL(HQ.N_AMOUNT,0) * ROUND(ROUND(NVL(HQ.N_FV_ISSUE,0) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),?) -NVL(G.N_PORT_MONEY,0) ELSE ROUND((((A.N_AMOUNT - NVL(HQ.N_AMOUNT,0)) * NVL(D.N_FV_ISSUE, 1) * D.N_VA_PRICE) + NVL(HQ.N_AMOUNT,0) * NVL(HQ.N_FV_ISSUE,0)),?) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1) END ,2)- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - (NVL(C.N_PORT_MONEY,0)+NVL(G.N_PORT_MONEY,0)) ,2) ");
                sqlBuffer.append(" END  N_PORT_MONEY ,");
            }
            sqlBuffer.append(commonFields);
            sqlBuffer.append(" FROM ");
            sqlBuffer.append(" ( ").append(zqtzcbSql).append(") A ");
            sqlBuffer.append(" LEFT JOIN (").append(yzjSql).append(") B").append(" ON ").append(onYzjConditions);
            sqlBuffer.append(" LEFT JOIN (").append(gybdSql).append(") C").append(" ON ").append(onGybdConditions);
            sqlBuffer.append(" LEFT JOIN (").append(jzzbSql).append(") G").append(" ON ").append(onJzzbConditions);
            // Only priced rows ('P') for the valuation day are joined, matching either this
            // portfolio or the blank shared entry. Securities marked as not valued never join, so
            // D columns stay null for them.
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,N_VA_PRICE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,N_FV_ISSUE,C_SUSPENSION FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND C_SUSPENSION NOT LIKE '%不估值%' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D ON A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE");
            // E holds rates not tied to a market, and F holds market-specific rates.
            // NVL(F.C_RATE_EXPR, E.C_RATE_EXPR) prefers the market-specific one.
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE = ' ') E ON A.C_DC_CODE = E.C_VAL_PR_CODE");
            sqlBuffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE != ' ') F ON A.C_DC_CODE = F.C_VAL_PR_CODE AND A.C_MKT_CODE = F.C_MKT_CODE");
            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,N_STOCK_MKT,N_STOCK_RATE FROM T_P_AO_SEC_VAL WHERE C_PORT_CODE = ? AND D_DATE = ? AND N_CHECK_STATE = 1) F ON A.C_SEC_CODE = F.C_SEC_CODE ");
            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,N_STOCK_COST, N_VALUE FROM T_D_MP_SEC_FXF WHERE D_DATE = ? AND N_CHECK_STATE = 1) GG ON A.C_SEC_CODE = GG.C_SEC_CODE ");
            sqlBuffer.append(" LEFT JOIN (").append(hqJySql).append(") HQ").append(" ON ").append(onHqJyConditions);
            // IC_HM holdings are excluded from this appreciation calculation entirely.
            sqlBuffer.append(" WHERE A.C_DV_INVEST_CLS NOT IN ('IC_HM') ");
            // Stock balances are read as of the statistics date, which may differ from accDate.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
            //存在此参数开关
            String param = actParams.actSummaryParams.get("A0_QT_SZHQ_001");
            //存在此参数开关
            String param_003 = actParams.actSummaryParams.get("A0_QT_SZHQ_003");
            int retainDigit = param != null ? YssFun.toInt(param) : 2;
            // The rounding digits for the converted price follow A0_QT_SZHQ_003, falling back to
            // retainDigit when it is absent or "0". For example, with A0_QT_SZHQ_001 unset,
            // retainDigit is 2; with A0_QT_SZHQ_003 = "4", wcblws is 4; with "0", wcblws is 2.
            int wcblws = param_003 != null ?
                    "0".equals(param_003) ? retainDigit : YssFun.toInt(param_003) : retainDigit;
            // Values bind to the placeholders in the order they appear in the final SQL text,
            // including any inside the generated subqueries. The first seven feed the CASE for
            // N_PORT_MONEY: the calculation mode, the portfolio currency, then the alternating
            // rounding digits. Adding or moving a "?" anywhere means reordering this array.
            Object[] params = {
                    calParam, ActUtil.getPortCury(port), retainDigit, wcblws, retainDigit, wcblws, retainDigit, port, stockDate, port, stockDate, accDate, port, stockDate,
                    accDate, port, stockDate, port, stockDate, accDate, port, stockDate, accDate, port, stockDate, port, stockDate, accDate, port, stockDate, accDate, port,
                    stockDate, port, stockDate, accDate, port, stockDate, accDate, accDate, port, accDate, port, accDate, port, port, accDate,
                    accDate, port, accDate, accDate, accDate, accDate, accDate};
            String sql = sqlBuffer.toString();
            pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // Positions with zero quantity produce no entry unless they are valued by the
                // equity method, whose value does not depend on quantity.
                if (rs.getDouble("N_AMOUNT") == 0 && !"权益法估值".equals(rs.getString("C_SUSPENSION"))){
                    continue;
                }
                // The list is created lazily, so the method returns null rather than an empty list
                // when no row survives the filters.
                if (gzzzPojos == null) {
                    gzzzPojos = new ArrayList<GzzzTradeEntity>();
                }
                GzzzTradeEntity onePojo = new GzzzTradeEntity();
                setEntity(rs, onePojo);
                // 发行方式为WSS_WS_DZSX的不计算估值增值
                if (onePojo.getIssueMode().equalsIgnoreCase("WSS_WS_DZSX")) {
                    continue;
                }
                gzzzPojos.add(onePojo);
            }
        } catch (SQLException e) {
            logger.log("证券类估值增值业务处理：证券投资成本类估值增值计算失败", e);
            // The failure is logged here and then rethrown so the caller can still stop the
            // business run.
            throw e;
        } finally {
            // The result set and statement are released on every path, including when an exception
            // is thrown.
            DBUtils.cleanUp(rs, pst);
        }
        if (gzzzPojos != null) {
            // Trimming the list drops spare capacity once no more rows will be added.
            gzzzPojos.trimToSize();
        }
        return gzzzPojos;
    }
}
