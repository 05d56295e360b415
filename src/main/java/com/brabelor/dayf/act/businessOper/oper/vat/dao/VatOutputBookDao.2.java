package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {

    public void createCurrentForFuture(String port, 
                                       Date lastBookDate, 
                                       Date accDate, 
                                       String actItem, 
                                       List<String> secVarList, 
                                       String freeBusiSqlString, 
                                       HashMap<String, String> freeSecVarsSqlStr, 
                                       String interestMode, 
                                       HashMap<String, HashMap<String, String>> zzsMXSetup, boolean includeEtfPurchase) throws Exception {

        StringBuffer sqlBuffer = new StringBuffer();
        PreparedStatement pst = null;

        try {

            /************************************************************** 
             *  生成当日发生额对应的金融转让税费台账数据：期货平仓损益+期货交割损益+境外期货损益
             *************************************************************/
            sqlBuffer.append(" INSERT INTO R_R_FR_VAT_ZR (C_IDEN,C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, "); // PK、估值组合代码、核算日期、证券代码、品种代码
            sqlBuffer.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE, "); // 投资类型、交易方式、发行方式、市场、费用代码
            sqlBuffer.append(" C_TAX_TYPE,C_TAX_WAY, "); // 税种、计税方式
            sqlBuffer.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL, "); // 计税基数、期末计税基数、计税余额、金融转让税、期末金融转让税额
            sqlBuffer.append(" N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE, "); // 上日科目余额、业务金额、科目余额、成本、成本价
            sqlBuffer.append(" C_DT_CODE, N_VAL, N_DEDU_BAL, N_LAST_DEDU_BAL, "); // 业务类型、折合市值、扣减金额、期末扣减金额
            sqlBuffer.append(" N_INITGZ_BAL,N_INIT_AMOUNT,N_SELL_AMOUNT, "); // 初始估值增值、初始数量、转让数量
            sqlBuffer.append("  C_KM_CODE, C_KM_NAME ) ");// 科目代码、科目名称
           	sqlBuffer.append(" (SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN, "); // PK
            sqlBuffer.append(" ? AS C_PORT_CODE, "); // 组合代码
            sqlBuffer.append(" ? AS D_BOOK_DATE, "); // 核算日期
            sqlBuffer.append(" F.C_SEC_CODE AS C_SEC_CODE, "); // 证券代码
            sqlBuffer.append(" NVL(F.C_SEC_VAR_CODE, ' ') AS C_SEC_VAR_CODE, "); // 品种代码
            sqlBuffer.append(" NVL(F.C_DV_INVEST_CLS, ' ') AS C_DV_INVEST_CLS, "); // 投资类型
            sqlBuffer.append(" NVL(F.C_DTA_CODE, ' ') AS C_DTA_CODE, "); // 交易方式
            sqlBuffer.append(" NVL(F.C_DV_ISSUE_MODE, ' ') AS C_DV_ISSUE_MODE, "); // 发行方式
            sqlBuffer.append(" NVL(F.C_MKT_CODE, ' ') AS C_MKT_CODE, "); // 市场代码
            sqlBuffer.append(" 'ZZS_XX_ZR' AS C_FEE_CODE, "); // 费用代码  --ZZS_XX_ZR
            sqlBuffer.append(" 'XXS_QD' AS C_TAX_TYPE, "); // 税种代码
            sqlBuffer.append(" ' ' AS C_TAX_WAY, "); // 计税方式
            sqlBuffer.append(" F.N_PORT_PCSY AS N_BASE, "); // 今日计税基数 -- 当日
            sqlBuffer.append(" F.N_PORT_PCSY AS N_BASE_BAL, "); // 计税基数   --累计
            sqlBuffer.append(" 0 AS N_TAXBAL_LAST, "); // 计税余额 -- 累计
            sqlBuffer.append(" 0 AS N_TAX, "); // 今日税费 -- 当日 期货没有
            sqlBuffer.append(" 0 AS N_TAX_BAL, "); // 税费  --累计  期货没有
            sqlBuffer.append(" 0 AS N_KMBAL_LAST, "); // 科目余额 - 累计
            sqlBuffer.append(" 0 AS N_VAL_MONEY, "); // 发生数/期初市值
            sqlBuffer.append(" 0 AS N_KM_BAL, "); // 科目余额  --累计
            sqlBuffer.append(" CASE WHEN F.C_DTA_CODE LIKE '%SELL%' THEN F.N_PORT_COST - F.N_PORT_PCSY ELSE F.N_PORT_COST END AS N_PORT_COST, "); // 成本--累计
            sqlBuffer.append(" CASE WHEN F.C_DTA_CODE LIKE '%SELL%' THEN F.N_PORT_COST ELSE F.N_PORT_COST + F.N_PORT_PCSY END AS N_PORT_PRICE, "); // 成本价 --累计
            sqlBuffer.append(" F.C_DT_CODE, "); // 业务类型
            sqlBuffer.append(" F.N_PORT_PCSY AS N_VAL, "); //--累计
            sqlBuffer.append(" 0 AS N_DEDU_BAL, "); //--累计
            sqlBuffer.append(" 0 AS N_LAST_DEDU_BAL, "); //--累计
            sqlBuffer.append(" 0 AS N_INITGZ_BAL, "); //--累计
            sqlBuffer.append(" 0 AS N_INIT_AMOUNT, "); //--累计
            sqlBuffer.append(" NVL(F.N_TD_AMOUNT,0) AS N_SELL_AMOUNT "); //--累计
            sqlBuffer.append(", '"+VocabularyConsts.STAR+"'"+" AS C_KM_CODE, ");
            sqlBuffer.append("'"+VocabularyConsts.STAR+"'"+" AS C_KM_NAME ");
            sqlBuffer.append(" FROM ( ");
            sqlBuffer.append(" SELECT SUM(NVL(M.N_TD_AMOUNT, 0)) AS N_TD_AMOUNT, ");
            sqlBuffer.append(" SUM(NVL(M.N_PORT_COST, 0)) AS N_PORT_COST, ");
            sqlBuffer.append(" SUM(NVL(M.N_PORT_PCSY, 0)) AS N_PORT_PCSY, ");
            sqlBuffer.append(" M.C_PORT_CODE, M.D_TRADE, M.C_SEC_CODE, M.C_DTA_CODE, ");
            sqlBuffer.append(" M.C_SEC_VAR_CODE, M.C_MKT_CODE, M.C_DT_CODE, ");
            sqlBuffer.append(" ' ' AS C_DV_INVEST_CLS, ' ' AS C_DV_ISSUE_MODE ");
            sqlBuffer.append(" FROM ( ");
            // 境内期货平仓
            sqlBuffer.append(" SELECT ");
            sqlBuffer.append(" ABS(B.N_CLOSE_TD_AMOUNT) AS N_TD_AMOUNT, ");//交易数量
            sqlBuffer.append(" B.N_CLOSE_PORT_COST AS N_PORT_COST, ");//成本
            sqlBuffer.append(" CASE WHEN B.C_DTA_CODE LIKE '%BUY%' ");
            sqlBuffer.append(" THEN B.N_CLOSE_TD_MONEY - B.N_CLOSE_PORT_COST ");
            sqlBuffer.append(" ELSE (B.N_CLOSE_TD_MONEY - B.N_CLOSE_PORT_COST) * -1 END AS N_PORT_PCSY, ");//盯市损益
            sqlBuffer.append(" B.C_PORT_CODE, B.D_TRADE, B.C_SEC_CODE, B.C_DTA_CODE, ");
            sqlBuffer.append(" S.C_SEC_VAR_CODE, S.C_MKT_CODE, ");
           sqlBuffer.append(" CASE WHEN B.C_TD_TYPE = 'QHJY' THEN 'QHJY_PC' ");
           sqlBuffer.append(" WHEN B.C_TD_TYPE = 'XHJY' THEN 'XHJY_PC' ELSE ' ' END AS C_DT_CODE ");
            sqlBuffer.append(" FROM T_D_AC_FUTURES B ");

            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
            sqlBuffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) S ");
            sqlBuffer.append(" ON B.C_SEC_CODE = S.C_SEC_CODE ");
            sqlBuffer.append(" JOIN (SELECT C_MKT_CODE, C_AREA_CODE FROM T_P_BI_MKT WHERE C_AREA_CODE = 'CHN') M ");
            sqlBuffer.append(" ON M.C_MKT_CODE = S.C_MKT_CODE ");
            sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_TD_CHAN_CODE <> '*' AND D_TRADE = ? ");
            sqlBuffer.append(" AND N_CLOSE_TD_AMOUNT <> 0 ");
            sqlBuffer.append(" UNION ALL ");

            // 境内期货交割
            sqlBuffer.append(" SELECT ");
            sqlBuffer.append(" ABS(J.N_DELIVERY_TD_AMOUNT) AS N_TD_AMOUNT, ");
            sqlBuffer.append(" J.N_DELIVERY_PORT_COST AS N_PORT_COST, ");
            sqlBuffer.append(" CASE WHEN J.C_DTA_CODE LIKE '%BUY%' ");
            sqlBuffer.append(" THEN J.N_DELIVERY_TD_MONEY - J.N_DELIVERY_PORT_COST ");
            sqlBuffer.append(" ELSE (J.N_DELIVERY_TD_MONEY - J.N_DELIVERY_PORT_COST) * -1 END AS N_PORT_PCSY, ");
            sqlBuffer.append(" J.C_PORT_CODE, J.D_TRADE, J.C_SEC_CODE, J.C_DTA_CODE, ");
            sqlBuffer.append(" S.C_SEC_VAR_CODE, S.C_MKT_CODE, /*'QHJY_JG' AS C_DT_CODE*/ ");
            sqlBuffer.append(" CASE WHEN J.C_TD_TYPE = 'QHJY' THEN 'QHJY_JG' ");
            sqlBuffer.append(" WHEN J.C_TD_TYPE = 'XHJY' THEN 'XHJY_JG' ELSE ' ' END AS C_DT_CODE ");
            sqlBuffer.append(" FROM T_D_AC_FUTURES J ");

            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) S ");
            sqlBuffer.append(" ON J.C_SEC_CODE = S.C_SEC_CODE ");
            sqlBuffer.append(" JOIN (SELECT C_MKT_CODE, C_AREA_CODE FROM T_P_BI_MKT WHERE C_AREA_CODE = 'CHN') M ");
            sqlBuffer.append(" ON M.C_MKT_CODE = S.C_MKT_CODE ");
            sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_TD_CHAN_CODE <> '*' AND D_TRADE = ? ");
            sqlBuffer.append(" AND N_DELIVERY_TD_AMOUNT <> 0 ");

            // 境外期货：正式表
            sqlBuffer.append(" UNION ALL ");
            foreignFutureSql(sqlBuffer, false);

            // 境外期货：临时表
            sqlBuffer.append(" UNION ALL ");
            foreignFutureSql(sqlBuffer, true);

            sqlBuffer.append(" ) M ");
            sqlBuffer.append(" WHERE ");
            if (null == actItem) {
                sqlBuffer.append(" /*AND*/ EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE M.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND M.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
                                 .append(VocabularyConsts.JR).append("')");
            } else {
                sqlBuffer.append("M.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID)");
                sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE M.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND M.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '")
                                 .append(VocabularyConsts.JR).append("')");
            }

            // 剔除过滤市场
            sqlBuffer.append(" AND M.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");

            StringBuffer zzsMXBuffer = zzsMXWhereSqlJoin(zzsMXSetup, "M");
            if (zzsMXBuffer.length() > 0) {
                sqlBuffer.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
            }
            sqlBuffer.append(" AND M.C_DT_CODE NOT IN (SELECT C_VALUE1 FROM R_D_ACT_AIDE) ");

            sqlBuffer.append(" GROUP BY M.C_PORT_CODE, M.D_TRADE, M.C_SEC_CODE, M.C_DTA_CODE, ");
            sqlBuffer.append(" M.C_SEC_VAR_CODE, M.C_MKT_CODE, M.C_DT_CODE ");
            sqlBuffer.append(" ) F  ");
            sqlBuffer.append(" ) ");
            
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            int i = 1;
            pst.setString(i++, port); // 组合
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日
            pst.setString(i++, port); // 组合
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日
            pst.setString(i++, port); // 组合
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日
            pst.setString(i++, port); // 组合
            
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日
            pst.setString(i++, port); // 组合

            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日

            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日

            pst.setString(i++, port); // 组合
            pst.setDate(i++, YssFun.toSqlDate(accDate)); // 本日

            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
            Object[] params = {port, YssFun.toSqlDate(accDate), actItem, port, actItem, YssFun.toSqlDate(lastBookDate), YssFun.toSqlDate(accDate), port, actItem, port, YssFun.toSqlDate(accDate), actItem};
            logger.logSql(sqlBuffer.toString(), params);
            throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 拼接境外期货发生额的查询
     *
     * @param sqlBuffer
     * @param isTempActTable 是否是临时表
     */
    private void foreignFutureSql(StringBuffer sqlBuffer, boolean isTempActTable) {
        sqlBuffer.append(" SELECT F.N_AMOUNT, F.N_COST, F.N_PCSY, F.C_PORT_CODE, F.D_CHK_ACC, ")
                 .append(" F.C_SEC_CODE, F.C_DTA_CODE, F.C_SEC_VAR_CODE, ")
                 .append(" F.C_MKT_CODE, ' ' AS C_DT_CODE FROM ( ");
        // 成本数据关联差价收入数据
        sqlBuffer.append(" SELECT CB.N_AMOUNT, CB.N_COST, CJ.N_PCSY, CB.C_PORT_CODE, CB.D_CHK_ACC, ");
        // 差价收入数据证券代码为空时取成本数据的证券代码
        sqlBuffer.append(" CASE WHEN CJ.C_SEC_CODE IS NULL OR CJ.C_SEC_CODE = ' ' THEN NVL(CB.C_SEC_CODE,' ') ")
                 .append(" ELSE CJ.C_SEC_CODE END AS C_SEC_CODE, ");
        // 同上，交易方式
        sqlBuffer.append(" CASE WHEN CJ.C_DTA_CODE IS NULL OR CJ.C_DTA_CODE = ' ' THEN NVL(CB.C_DTA_CODE,' ') ")
                 .append(" ELSE CJ.C_DTA_CODE END AS C_DTA_CODE, ");
        // 成本数据品种不为空且差价收入数据证券代码为空时取成本数据的品种
        sqlBuffer.append(" CASE WHEN CB.C_SEC_VAR_CODE IS NOT NULL AND CB.C_SEC_VAR_CODE != ' ' ")
                 .append(" AND (CJ.C_SEC_CODE IS NULL OR CJ.C_SEC_CODE = ' ') ")
                 .append(" THEN CB.C_SEC_VAR_CODE ELSE NVL(CJ.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE, ");
        // 同上，市场代码
        sqlBuffer.append(" CASE WHEN CJ.C_MKT_CODE IS NULL OR CJ.C_MKT_CODE = ' ' THEN NVL(CB.C_MKT_CODE,' ') ")
                 .append(" ELSE CJ.C_MKT_CODE END AS C_MKT_CODE ");
        // 成本数据
        sqlBuffer.append(" FROM ( ");
        sqlBuffer.append(" SELECT SUM(A.N_AMOUNT) AS N_AMOUNT, SUM(A.N_PORT_MONEY) AS N_COST, ")
                 .append(" A.C_PORT_CODE, A.D_CHK_ACC, A.C_SEC_CODE, A.C_DTA_CODE, ")
                 .append(" A.C_SEC_VAR_CODE, A.C_MKT_CODE ");

        if(isTempActTable) {
            sqlBuffer.append(" FROM R_D_AI_ACT_VAL A ");
        } else {
            sqlBuffer.append(" FROM T_D_AI_ACT_VAL A ");
        }

        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ")
                 .append(" AND A.C_DAI_CODE = 'YSGJ_CB' ")
                 // 买入取-1方向，其他取+1方向
                 .append(" AND A.N_WAY = (CASE WHEN A.C_DTA_CODE LIKE '%BUY' THEN -1 ELSE 1 END) ")
                 .append(" AND (A.C_SEC_VAR_CODE LIKE 'QH%' OR A.C_SEC_VAR_CODE = 'XH_YQ') ")
                 // 排除 VATJT_ACTVAL 及其下级核算项
                 .append("  AND A.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
                 .append("  AND A.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");

        if (!isTempActTable) {
            // 正式表需要添加审核状态
            sqlBuffer.append(" AND A.N_CHECK_STATE = 1 ");
        }

        sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.D_CHK_ACC, A.C_SEC_CODE, A.C_DTA_CODE, ")
                 .append(" A.C_SEC_VAR_CODE, A.C_MKT_CODE, A.D_CHK_ACC ")
                 .append(" ) CB ")
                 .append(" LEFT JOIN ( ")
        // 差价收入数据
                 .append(" SELECT SUM(B.N_PORT_MONEY) AS N_PCSY, ")
                 .append(" B.D_CHK_ACC, B.C_SEC_CODE, B.C_DTA_CODE, ")
                 .append(" B.C_SEC_VAR_CODE, B.C_MKT_CODE ");

        if(isTempActTable) {
            sqlBuffer.append(" FROM R_D_AI_ACT_VAL B ");
        } else {
            sqlBuffer.append(" FROM T_D_AI_ACT_VAL B ");
        }

        sqlBuffer.append(" WHERE B.C_PORT_CODE = ? AND B.D_CHK_ACC = ? ");

        if (!isTempActTable) {
            // 正式表需要添加审核状态
            sqlBuffer.append(" AND B.N_CHECK_STATE = 1 ");
        }

                sqlBuffer.append(" AND B.C_DAI_CODE = 'TZSY_CJSR' AND B.N_WAY = -1 ")
                .append(" AND B.C_DT_CODE = 'ZCGZ_ZQKC' ")
                .append(" AND (B.C_SEC_VAR_CODE LIKE 'QH%' OR B.C_SEC_VAR_CODE = 'XH_YQ') ")
                .append(" AND B.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
                .append(" AND B.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ")
                .append(" GROUP BY B.D_CHK_ACC, B.C_SEC_CODE, B.C_DTA_CODE, ")
                .append(" B.C_SEC_VAR_CODE, B.C_MKT_CODE ")
                .append(" ) CJ ")
                // 证券代码相同或差价收入数据证券代码为空，且品种、市场、交易方式相同
                .append(" ON (CJ.C_SEC_CODE = CB.C_SEC_CODE OR CJ.C_SEC_CODE = ' ') ")
                .append(" AND CJ.C_SEC_VAR_CODE = CB.C_SEC_VAR_CODE AND CJ.C_MKT_CODE = CB.C_MKT_CODE ")
                .append(" AND CJ.C_DTA_CODE = CB.C_DTA_CODE ) F ");

        // 仅取境外市场
        sqlBuffer.append(" JOIN (SELECT C_MKT_CODE, C_AREA_CODE FROM T_P_BI_MKT WHERE C_AREA_CODE <> 'CHN') MK ");
        sqlBuffer.append(" ON MK.C_MKT_CODE = F.C_MKT_CODE ");

    }

}
