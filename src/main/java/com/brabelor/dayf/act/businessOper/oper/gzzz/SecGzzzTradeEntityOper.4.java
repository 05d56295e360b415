package com.brabelor.dayf.act.businessOper.oper.gzzz;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.valuePara.mp.MarketPricePojo;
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
     * 证券负债成本类估值增值计算
     * @return 估值增值数据，无数据时为 null
     * @throws Exception
     */
    private List<GzzzTradeEntity> zqfzcbGzzzOper() throws Exception{
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<GzzzTradeEntity> gzzzPojos = null;
        try{
            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DC_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_MKT_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
            groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);

            String calParam = actParams.actSummaryParams.get("A0_QT_SZHQ");

            //证券投资账务类
            StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQFZ_CB'");
            String zqtzcbSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQFZ_CB'");
            String yzjSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQTZ_YZJ'");
            String gybdSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition," AND A.C_DAI_CODE = 'ZQFZ_GYBD'");

            String commonFields =  SqlWrapper.sqlFields(groupCondition.getConditions(),"A");

            // B and C join on every grouping field, so each cost row picks up at most its matching
            // valuation-adjustment and fair-value-change row with the same grouping key. Missing
            // ones count as 0 through NVL.
            String onYzjConditions = " A.C_SEC_CODE = B.C_SEC_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND " +
                    "A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE AND A.C_DTA_CODE = B.C_DTA_CODE AND A.C_DV_VAR_DUR = B.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND" +
                    " A.C_DC_CODE = B.C_DC_CODE";
            String onGybdConditions = " A.C_SEC_CODE = C.C_SEC_CODE AND A.C_MKT_CODE = C.C_MKT_CODE AND A.C_DV_INVEST_CLS = C.C_DV_INVEST_CLS AND" +
                    " A.C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE AND A.C_DTA_CODE = C.C_DTA_CODE AND A.C_DV_VAR_DUR = C.C_DV_VAR_DUR AND A.C_SEC_VAR_CODE = C.C_SEC_VAR_CODE " +
                    "AND A.C_DC_CODE = C.C_DC_CODE";

            StringBuffer sqlBuffer = new StringBuffer();

            sqlBuffer.append(" SELECT ");

            // Gives N_ORIG_MONEY, the appreciation in original currency, with the sign flipped for
            // a liability. With no price it is 0. Otherwise it is round2(amount × price × face
            // value) minus the three original-money balances. Example: 100 × 1.02 × 100 = 10200;
            // with cost 10000 and no B or C rows, 200 becomes -200.
            sqlBuffer.append(" CASE WHEN NVL(D.N_VA_PRICE,0) = 0  THEN 0 " )
                    .append(" ELSE ROUND(ROUND(A.N_AMOUNT * D.N_VA_PRICE * D.N_FV_ISSUE,2) ")
                    .append(" - A.N_ORIG_MONEY - NVL(B.N_ORIG_MONEY,0) - NVL(C.N_ORIG_MONEY,0) ,2)*" +
                            "(-1) END  N_ORIG_MONEY ,");


            // Gives N_PORT_MONEY, the same figure in portfolio currency, sign flipped. With no
            // price, the summed original money is converted at the rate and the port-money
            // balances are subtracted. The rate is the market-specific one from F, else the
            // general one from E, else 1.
            sqlBuffer.append(" CASE WHEN NVL(D.N_VA_PRICE,0) = 0  ").append(" THEN  ")
                    .append(" ROUND(ROUND((A.N_ORIG_MONEY + NVL(B.N_ORIG_MONEY,0) +NVL(C.N_ORIG_MONEY,0)) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),2)")
                    .append("- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - NVL(C.N_PORT_MONEY,0) ,2)*(-1) ")
                    .append(" ELSE ");

            //参数为 SZ_CAL_AF 且非本位币时，先按汇率折算行情价再取位
            sqlBuffer.append(" ROUND(ROUND(CASE WHEN ? = 'SZ_CAL_AF' AND A.C_DC_CODE <> ? " +
                            "THEN  A.N_AMOUNT * D.N_FV_ISSUE * ROUND(ROUND(D.N_VA_PRICE * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1),?),?)")
                    .append(" ELSE ROUND(A.N_AMOUNT * D.N_FV_ISSUE * D.N_VA_PRICE,?) * NVL2(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR),F_EXPRESS(NVL(F.C_RATE_EXPR,E.C_RATE_EXPR)),1) END ,2)")
                    .append("- A.N_PORT_MONEY - NVL(B.N_PORT_MONEY,0) - NVL(C.N_PORT_MONEY,0) ,2) * (-1) END  N_PORT_MONEY ,");

            sqlBuffer.append(commonFields);
            sqlBuffer.append(" FROM ")
                    .append(" ( ").append(zqtzcbSql).append(") A ")
                    .append(" LEFT JOIN (").append(yzjSql).append(") B")
                    .append(" ON ").append(onYzjConditions).append(" ")
                    .append(" LEFT JOIN (").append(gybdSql).append(") C")
                    .append(" ON ").append(onGybdConditions).append(" ")
                    .append(" LEFT JOIN (SELECT C_VAL_PR_CODE,N_VA_PRICE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,N_FV_ISSUE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'P' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) D ON A.C_SEC_CODE = D.C_VAL_PR_CODE AND A.C_DV_INVEST_CLS = D.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE")
                    .append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE = ' ') E ON A.C_DC_CODE = E.C_VAL_PR_CODE")
                    .append(" LEFT JOIN (SELECT C_VAL_PR_CODE,C_RATE_EXPR,C_MKT_CODE FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')AND C_MKT_CODE != ' ') F ON A.C_DC_CODE = F.C_VAL_PR_CODE AND A.C_MKT_CODE = F.C_MKT_CODE")
            ;

            // Holdings with investment class IC_HM are left out of appreciation entirely.
            sqlBuffer.append(" WHERE A.C_DV_INVEST_CLS NOT IN ('IC_HM') ");

            // The stock statistics date can differ from accDate. Price and rate rows are still
            // matched on it, through the D_VAL_ACCT binds, and not on accDate.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(),this.port,this.accDate);

            String param = actParams.actSummaryParams.get("A0_QT_SZHQ_001");
            String param003 = actParams.actSummaryParams.get("A0_QT_SZHQ_003");
            // Rounding digits default to 2 when A0_QT_SZHQ_001 is unset. For example, with param =
            // "4" and param003 = "0", both digits are 4. With param003 = "6", scaleDigit is 6.
            int retainDigit = param != null ? YssFun.toInt(param) : 2;
            int scaleDigit = param003 != null ? "0".equals(param003) ? retainDigit : YssFun.toInt(param003) : retainDigit;

            // Bind values follow the order of the ? markers in the final SQL: first the five in
            // the N_PORT_MONEY expression, then whatever the three stock-stat subqueries A, B and
            // C take, then the port and date pairs for the D, E and F price subqueries. Changing
            // the SELECT expressions or the join order means reordering this array to match.
            Object[] params = new Object[]{
                    calParam,
                    ActUtil.getPortCury(port)
                    ,retainDigit
                    ,scaleDigit
                    ,retainDigit
                    ,port
                    ,stockDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,port
                    ,stockDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,port
                    ,stockDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,port
                    ,stockDate
                    ,accDate
                    ,accDate
                    ,port
                    ,accDate
                    ,port
                    ,accDate
                    ,port
            };

            String sql = sqlBuffer.toString();

            pst = QueryRunner.preparedStatement(getDbConn(),sql,params);
            rs = pst.executeQuery();

            while(rs.next()) {
                // The list is created only on the first row, so callers get null rather than an
                // empty list when nothing matches.
                if(gzzzPojos == null){
                    gzzzPojos = new ArrayList<GzzzTradeEntity>();
                }
                GzzzTradeEntity onePojo = new GzzzTradeEntity();
                setEntity(rs, onePojo);
                gzzzPojos.add(onePojo);
            }
        } catch (SQLException e) {
            logger.log("证券类估值增值业务处理：证券负债成本类估值增值计算失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // Trimming happens only when rows were read. When the query returned nothing, null is
        // returned as is.
        if(gzzzPojos!=null){
            gzzzPojos.trimToSize();
        }
        return gzzzPojos;
    }

    /**
     * 查询还本付息
     * @param port 组合代码
     * @param accDate 估值日期
     * @param secList 证券列表
     * @return
     */
    public List<MarketPricePojo> queryHbfx(String port, Date accDate, List<String> secList) throws SQLException{
        List<MarketPricePojo> pojoList = new ArrayList<MarketPricePojo>();
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT IVT.C_SEC_CODE,IVT.C_MKT_CODE,IVT.C_SEC_VAR_CODE,IVT.C_DV_INVEST_CLS,IVT.C_DV_ISSUE_MODE  FROM T_D_AC_TRADE_IVT IVT LEFT JOIN ");
        sqlBuffer.append(" (SELECT C_MKT_CODE, C_SEC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SV ");
        sqlBuffer.append(" ON SV.C_SEC_CODE = IVT.C_SEC_CODE ");
        // OD gathers Shanghai (XSHG) securities that the T_D_OD_SHOW feed lists for the date in
        // the '000000' header row's S6. Codes starting with 20 or 5195 are excluded. A trade
        // matched in OD does not pass the "no price" branch below.
        sqlBuffer.append(" LEFT JOIN (SELECT DISTINCT A.S1 AS S1, ");
        sqlBuffer.append(" SEC.C_SEC_CODE ");
        sqlBuffer.append(" FROM (SELECT * ");
        sqlBuffer.append(" FROM T_D_OD_SHOW ");
        sqlBuffer.append("  WHERE (N_DEL_FLAG != 0 OR NVL(TRIM(S11), '0') != 0 OR ");
        sqlBuffer.append(" NVL(TRIM(S5), '0') != 0) ");
        sqlBuffer.append(" OR (N_DEL_FLAG = 0 AND NVL(TRIM(S11), '0') = 0 AND ");
        sqlBuffer.append(" NVL(TRIM(S5), '0') = 0 AND ");
        sqlBuffer.append(" NVL((SELECT C_DV_PARAMS_VALUE ");
        sqlBuffer.append(" FROM V_P_AO_PARAMS ");
        sqlBuffer.append(" WHERE C_DSP_CODE = 'CO_HQ_WCJ_SFDR' ");
        sqlBuffer.append(" AND C_PORT_CODE = ? ");
        sqlBuffer.append(" AND N_CHECK_STATE = 1), ");
        sqlBuffer.append(" (SELECT C_DV_PLAT_VALUE ");
        sqlBuffer.append(" FROM V_S_DSP_PARA ");
        sqlBuffer.append(" WHERE C_DSP_CODE = 'CO_HQ_WCJ_SFDR')) = 1)) A ");
        sqlBuffer.append(" JOIN (SELECT * FROM T_D_OD_SHOW ");
        sqlBuffer.append(" WHERE S1 = '000000' AND TO_DATE(S6, 'yyyy-MM-dd') = ?) B ");
        sqlBuffer.append(" ON A.D_DATE = B.D_DATE AND A.C_CFG_CODE = B.C_CFG_CODE AND A.C_PATH = B.C_PATH  ");
        sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_SEC_MKT_CODE, ");
        sqlBuffer.append(" N_AMOUNT_HD, C_SEC_VAR_CODE, C_MKT_CODE, ");
        sqlBuffer.append(" D_TO_LIST, D_OFF_LIST, N_FV_ISSUE ");
        sqlBuffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE =1) SEC ");
        sqlBuffer.append(" ON A.S1 = SEC.C_SEC_MKT_CODE ");
        sqlBuffer.append( " AND SEC.C_MKT_CODE = 'XSHG' AND A.D_DATE BETWEEN SEC.D_TO_LIST AND SEC.D_OFF_LIST ");
        sqlBuffer.append( " WHERE A.S1 != '000000' AND A.S1 NOT LIKE '20%' AND A.S1 NOT LIKE '5195%' ");//过滤掉以20/5195开头的证券代码
        sqlBuffer.append( " AND ((A.N_DEL_FLAG = 0 AND NVL(TRIM(A.S8), '0') <> 0 AND ");
        sqlBuffer.append( " (NVL(TRIM(A.S9), '0') <> 0 OR NVL(TRIM(A.S10), '0') <> 0) OR ");
        sqlBuffer.append( " (NVL(TRIM(A.S5), '0') <> 0 AND NVL(TRIM(A.S11), '0') <> 0)) OR ");
        sqlBuffer.append( " (A.N_DEL_FLAG = 1 AND NVL(TRIM(A.S11), '0') = 0 AND ");
        sqlBuffer.append( " NVL(TRIM(A.S5), '0') = 0 AND ");
        sqlBuffer.append( " NVL(TRIM(A.S3), '0') != NVL(TRIM(A.S8), '0')))) OD ON OD.C_SEC_CODE = IVT.C_SEC_CODE ");
        sqlBuffer.append( " WHERE IVT.C_PORT_CODE = ? ");
        sqlBuffer.append( " AND IVT.D_TRADE = ? ");
        sqlBuffer.append( " AND IVT.C_TD_TYPE = 'ZQJY' ");
        sqlBuffer.append( " AND IVT.C_DT_CODE = 'ZQJY_HBFX' ");
        sqlBuffer.append( " AND IVT.N_CHECK_STATE = 1 ");

        // When AO_ZQ_HS_HBFX is ZQ_HBFX_XYGZR, a trade qualifies only when there is no checked
        // inbound price for that day and it is not in OD. Otherwise it also qualifies when the day
        // is a holiday for the security's market, which defaults to CN.
        if(VocabularyConsts.ZQ_HBFX_XYGZR.equals(actParams.actSummaryParams.get("AO_ZQ_HS_HBFX"))){
            sqlBuffer.append( " AND NOT EXISTS( SELECT 1 FROM T_D_MP_SEC_MKT MP WHERE MP.C_SEC_CODE = IVT.C_SEC_CODE ");
            sqlBuffer.append( " AND MP.D_MKT = IVT.D_TRADE AND MP.N_CHECK_STATE = 1  ");
            sqlBuffer.append( " AND C_MKT_CLS = 'IN' " +
                    "AND C_DV_PLAT = (CASE WHEN SV.C_MKT_CODE='XCFE' THEN 'PLAT_CM' ELSE 'PLAT_BID' END)) AND OD.C_SEC_CODE IS NULL ");
        }else {
            sqlBuffer.append( " AND ((NOT EXISTS( SELECT 1 FROM T_D_MP_SEC_MKT MP WHERE MP.C_SEC_CODE = IVT.C_SEC_CODE ");
            sqlBuffer.append( " AND MP.D_MKT = IVT.D_TRADE AND MP.N_CHECK_STATE = 1 ");
            sqlBuffer.append( " AND C_MKT_CLS = 'IN' " +
                    "AND C_DV_PLAT = (CASE WHEN SV.C_MKT_CODE='XCFE' THEN 'PLAT_CM' ELSE 'PLAT_BID' END)) AND OD.C_SEC_CODE IS NULL) ");
            sqlBuffer.append( " OR ISHOLIDAY(NVL(SV.C_MKT_CODE, 'CN'), ? ) = 1 ) ");
        }
        sqlBuffer.append( " AND IVT.N_TD_AMOUNT = 0 ");  //交易数量为0
        String queryHbfxSql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            Object[] paramsList = null;
            // Parameter count must track the branch above. The non-ZQ_HBFX_XYGZR branch adds one
            // more ? for ISHOLIDAY, so it binds five values instead of four.
            if(!VocabularyConsts.ZQ_HBFX_XYGZR.equals(actParams.actSummaryParams.get("AO_ZQ_HS_HBFX"))){
                paramsList = new Object[]{port, accDate, port, accDate, accDate};
            }else {
                paramsList = new Object[]{port, accDate, port, accDate};
            }
            pst = QueryRunner.preparedStatement(getDbConn(),queryHbfxSql,paramsList);
            rs = pst.executeQuery();
            while(rs.next()) {
                MarketPricePojo pojo = new MarketPricePojo();
                pojo.setMarket(rs.getString("C_MKT_CODE"));
                pojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                pojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
                pojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                pojo.setSecCode(rs.getString("C_SEC_CODE"));
                pojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
                pojoList.add(pojo);
                // The result set is read by column label. Labels are case-insensitive in JDBC, so
                // c_Dv_Invest_Cls reads the same column as C_DV_INVEST_CLS.
                if(!secList.contains(rs.getString("C_SEC_CODE")+"@"+rs.getString("c_Dv_Invest_Cls"))) {
                    secList.add(rs.getString("C_SEC_CODE")+"@"+rs.getString("c_Dv_Invest_Cls"));
                }
            }
        } catch (SQLException e) {
            logger.log("证券类估值增值业务处理：查询还本付息失败", e);
            throw e;
        } finally{
            DBUtils.cleanUp(rs, pst);
        }
        return pojoList;
    }

}
