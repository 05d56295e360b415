package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class VatOutputBookDao extends BaseAct {

    /**
     * 生成当日发生额对应的金融转让税费台账数据（YFL_FXJ）
     * @param port 组合
     * @param lastBookDate 最后一次做过账的日期
     * @param accDate 核算日期
     * @param actItem 生成科目
     * @param plan 自定义设置
     * */
    private int insertActDataSqlForFxj (String port, Date lastBookDate, Date accDate, String actItem, VATPlanGene plan) throws Exception {
        int count = 0;
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(buildInsertTempTableSql());
        sBuilder.append(" SELECT A.C_PORT_CODE, ");
        sBuilder.append(" NVL(A.N_PORT_MONEY, 0) AS N_PORT_MONEY,  ");
        sBuilder.append(" 0 AS N_YSLX_MONEY,  "); //应收利息为0
        sBuilder.append(" NVL(C.N_PORT_MONEY, 0) AS N_PORT_COST, ");
        sBuilder.append(" NVL(K.N_PORT_MONEY, 0) AS N_PORT_PRICE,  ");
        sBuilder.append(" CASE WHEN A.C_SEC_CODE IS NULL OR A.C_SEC_CODE = ' ' THEN NVL(C.C_SEC_CODE,' ') ");
        sBuilder.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");
        sBuilder.append(" A.C_DAI_CODE, ");
        sBuilder.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL OR A.C_DV_INVEST_CLS = ' ' THEN NVL(C.C_DV_INVEST_CLS,' ') ");
        sBuilder.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,");
        sBuilder.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL OR A.C_DV_ISSUE_MODE = ' ' THEN NVL(C.C_DV_ISSUE_MODE,' ') ");
        sBuilder.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,");
        sBuilder.append(" CASE WHEN A.C_DTA_CODE IS NULL OR A.C_DTA_CODE = ' ' THEN NVL(C.C_DTA_CODE,' ') ");
        sBuilder.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,");
        sBuilder.append(" CASE WHEN A.C_SEC_VAR_CODE IS NULL OR A.C_SEC_VAR_CODE = ' ' THEN NVL(C.C_SEC_VAR_CODE,' ') ");
        sBuilder.append(" ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");
        sBuilder.append(" CASE WHEN A.C_MKT_CODE IS NULL OR A.C_MKT_CODE = ' ' THEN NVL(C.C_MKT_CODE,' ') ");
        sBuilder.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");
        sBuilder.append(" C.C_FEE_CODE,A.C_DT_CODE ,  0 AS N_AMOUNT,0 as N_YZJ,  ");
        sBuilder.append(" CASE WHEN A.C_KM_CODE IS NULL OR A.C_KM_CODE = ' ' THEN NVL(C.C_KM_CODE,' ') ");
        sBuilder.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
        sBuilder.append(" CASE WHEN A.C_KM_NAME IS NULL OR A.C_KM_NAME = ' ' THEN NVL(C.C_KM_NAME,' ') ");
        sBuilder.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
        sBuilder.append(" FROM  ( ");
        sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
        sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
        sBuilder.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
        sBuilder.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
        sBuilder.append(" \tFROM T_D_AI_ACT_VAL ST   ");
        sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sBuilder.append(" ) A");
        sBuilder.append(" LEFT JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ");
        sBuilder.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ");
        sBuilder.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME  ");
        sBuilder.append(" FROM ( ");
        sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
        sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
        sBuilder.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
        sBuilder.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
        sBuilder.append(" \tFROM T_D_AI_ACT_VAL ST   ");
        sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sBuilder.append(" ) D  ");
        sBuilder.append(" WHERE D.C_DAI_CODE = 'ZQTZ_CB' ");
        sBuilder.append(" AND D.C_PORT_CODE = ?  ");
        sBuilder.append(" AND D.D_CHK_ACC > ?  ");
        sBuilder.append(" AND D.D_CHK_ACC <= ? ");
        sBuilder.append(" AND D.N_CHECK_STATE = 1) C ");
        sBuilder.append(" ON A.N_VCH_NUM = C.N_VCH_NUM ");
        sBuilder.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ");
        sBuilder.append(" LEFT JOIN (SELECT T.N_VCH_NUM, SUM(N_PORT_MONEY) AS N_PORT_MONEY, T.D_CHK_ACC FROM T_D_AI_ACT_VAL T ");
        sBuilder.append(" WHERE T.C_PORT_CODE = ? ");
        sBuilder.append(" AND T.D_CHK_ACC > ? ");
        sBuilder.append(" AND T.D_CHK_ACC <= ? ");
        sBuilder.append(" AND T.N_WAY = -1 ");
        //排除费用科目
        sBuilder.append(" AND T.C_DAI_CODE NOT IN ('JYFY','YFK_FY_YJ') ");
        sBuilder.append(" AND T.N_CHECK_STATE = 1  ");
        //按凭证号和核算日期汇总
        sBuilder.append(" GROUP BY T.N_VCH_NUM, T.D_CHK_ACC) K ");
        sBuilder.append(" ON K.N_VCH_NUM = A.N_VCH_NUM  ");
        sBuilder.append(" AND A.D_CHK_ACC = K.D_CHK_ACC ");
        sBuilder.append(" WHERE A.C_PORT_CODE = ? ");
        sBuilder.append(" AND A.C_DAI_CODE = 'YFK_QTK' AND A.C_FEE_CODE = 'YFL_FXJ' ");
        sBuilder.append(" AND A.D_CHK_ACC > ? ");
        sBuilder.append(" AND A.D_CHK_ACC <= ? ");
        sBuilder.append(" AND A.N_CHECK_STATE = 1 ");
        sBuilder.append(" AND A.N_WAY = -1 ");
        //只取卖出业务
        sBuilder.append(" AND A.C_DT_CODE = 'ZQJY_SELL' ");

        if (actItem == null) {
            sBuilder.append(" AND (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
            sBuilder.append(" OR EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("'))");
        } else {
            sBuilder.append(" AND (A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
            sBuilder.append(" OR C.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID)) ");
            //  再排除掉金融的
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
        }

        /* 判断是否进行增值税风控 */
        sBuilder.append(" AND EXISTS ( SELECT '1' FROM T_E_EXEC_PLAN A ");
        sBuilder.append(" JOIN T_E_EXEC_PLAN_RELA B ON A.C_PLAN_CODE = B.C_PLAN_CODE ");
        sBuilder.append(" WHERE A.C_PLAN_TYPE = 'AO_RISK' ");
        sBuilder.append(" AND B.C_PLAN_TYPE = 'AO_RISK' ");
        sBuilder.append(" AND B.N_CHECK_STATE = 1 ");
        sBuilder.append(" AND B.C_PORT_CODE = ? ");
        sBuilder.append(" AND (? BETWEEN B.D_BEGIN AND B.D_END)) ");

        //按方案设置排除ZQ、LC开头的证券品种
        if (!StringUtil.IsNullOrEmptyT(plan.getNotTradeCost()) && plan.getNotTradeCost().equals("ZZS_JQCSCB")) {
            sBuilder.append(" AND A.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            sBuilder.append(" AND C.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
        }

        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sBuilder.toString());
            int i = 1;
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));

            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));

            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));

            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));

            count = pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n" + e.getMessage());
            Object[] params = new Object[]{port, YssFun.toSqlDate(accDate), port, YssFun.toSqlDate(lastBookDate),
                    YssFun.toSqlDate(accDate), port, port, YssFun.toSqlDate(accDate)};
            logger.logSql(sBuilder.toString(), params);
            throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
        } finally {
            DBUtils.cleanUp(pst);
        }
        return count;
    }

}
