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
     * Builds and runs the insert that writes the difference income temporary book entries
     * of a portfolio for the period after lastBookDate up to accDate.
     */
    private int insertActDataSqlForCjsr(String port, Date lastBookDate, Date accDate, String actItem, VATPlanGene plan) throws Exception {
        int count = 0;
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(buildInsertTempTableSql());
        sBuilder.append(" SELECT NVL(C.C_PORT_CODE, A.C_PORT_CODE), ");
        sBuilder.append(" NVL(A.N_PORT_MONEY, 0) AS N_PORT_MONEY,  ");
        sBuilder.append(" NVL(YSLX.N_PORT_MONEY, 0) AS N_YSLX_MONEY,  ");
        sBuilder.append(" NVL(C.N_PORT_MONEY, 0) AS N_PORT_COST, ");
        sBuilder.append(" NVL(K.N_PORT_MONEY, 0) AS N_PORT_PRICE,  ");

        sBuilder.append(" CASE WHEN A.C_SEC_CODE IS NULL OR A.C_SEC_CODE = ' ' THEN NVL(C.C_SEC_CODE,' ') ");
        sBuilder.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");

        sBuilder.append(" NVL(C.C_DAI_CODE, ' ') AS C_DAI_CODE, ");
        sBuilder.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL OR A.C_DV_INVEST_CLS = ' ' THEN NVL(C.C_DV_INVEST_CLS,' ') ");
        sBuilder.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,");
        sBuilder.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL OR A.C_DV_ISSUE_MODE = ' ' THEN NVL(C.C_DV_ISSUE_MODE,' ') ");
        sBuilder.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,");

        sBuilder.append(" CASE WHEN A.C_DTA_CODE IS NULL OR A.C_DTA_CODE = ' ' THEN NVL(C.C_DTA_CODE,' ') ");
        sBuilder.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,");
        sBuilder.append(" CASE ");
        sBuilder.append(" WHEN C.C_SEC_VAR_CODE IS NOT NULL AND C.C_SEC_VAR_CODE != ' '  ");
        sBuilder.append(" AND (A.C_SEC_CODE IS NULL OR A.C_SEC_CODE = ' ') ");
        sBuilder.append(" THEN C.C_SEC_VAR_CODE ELSE NVL(A.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE,");

        sBuilder.append(" CASE WHEN A.C_MKT_CODE IS NULL OR A.C_MKT_CODE = ' ' THEN NVL(C.C_MKT_CODE,' ') ");
        sBuilder.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");

        sBuilder.append(" NVL(C.C_FEE_CODE, ' ') AS C_FEE_CODE, NVL(C.C_DT_CODE, A.C_DT_CODE) AS C_DT_CODE , NVL(C.N_AMOUNT, 0) AS N_AMOUNT,nvl(YZJ.N_YZJ,0) as N_YZJ, ");

        sBuilder.append(" CASE WHEN A.C_KM_CODE IS NULL OR A.C_KM_CODE = ' ' THEN NVL(C.C_KM_CODE,' ') ");
        sBuilder.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
        sBuilder.append(" CASE WHEN A.C_KM_NAME IS NULL OR A.C_KM_NAME = ' ' THEN NVL(C.C_KM_NAME,' ') ");
        sBuilder.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");

        sBuilder.append(" FROM ( SELECT SUM(NVL(N_PORT_MONEY,0)) AS N_PORT_MONEY, ");
        sBuilder.append(" C_SEC_CODE,C_DAI_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,");
        sBuilder.append(" C_DTA_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DT_CODE, ");
        sBuilder.append(" N_VCH_NUM,D_CHK_ACC, N_WAY, N_CHECK_STATE, C_PORT_CODE, ");
        sBuilder.append(" C_KM_CODE, C_KM_NAME ");
        sBuilder.append(" FROM ( SELECT T1.C_SEC_VAR_CODE, T1.C_PORT_CODE, T1.N_PORT_MONEY, T1.C_SEC_CODE, T1.C_DV_INVEST_CLS,");
        sBuilder.append(" T1.C_DV_ISSUE_MODE, T1.C_DTA_CODE, T1.C_MKT_CODE, T1.C_DT_CODE, T1.N_VCH_NUM, T1.D_CHK_ACC,");
        sBuilder.append(" T1.C_FEE_CODE, T1.N_WAY, T1.N_CHECK_STATE, ");
        // 区分证券负债与证券投资
        sBuilder.append(" ( ");
        sBuilder.append(" CASE WHEN ZQFZ.C_DAI_CODE IS NOT NULL AND ZQTZ.C_DAI_CODE IS NOT NULL ");
        sBuilder.append(" AND ZQFZ.VALUE1 = ZQTZ.VALUE1 AND T1.C_DESC LIKE '%证券负债%' THEN ZQFZ.C_DAI_CODE ");
        sBuilder.append(" WHEN ZQFZ.C_DAI_CODE IS NOT NULL AND ZQTZ.C_DAI_CODE IS NOT NULL ");
        sBuilder.append(" AND ZQFZ.VALUE1 = ZQTZ.VALUE1 AND T1.C_DESC LIKE '%证券投资%' THEN ' ' ");
        sBuilder.append(" WHEN ZQFZ.C_DAI_CODE IS NOT NULL THEN ");
        sBuilder.append(" ZQFZ.C_DAI_CODE ELSE ' ' END) ");
        sBuilder.append(" AS C_DAI_CODE , ");
        sBuilder.append(" T1.C_KM_CODE, T1.C_KM_NAME FROM");

        sBuilder.append(" ( ");
        // 原证券代码为空时取摘要中“[”到“_”中间的字符
        sBuilder.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append(" WHEN NVL(SEC.C_SEC_VAR_CODE, ' ') != ' ' THEN SEC.C_SEC_VAR_CODE ");
        sBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");

        sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,  ");
        sBuilder.append(" case when (ST.c_sec_code is null OR ST.c_sec_code = ' ') then ");
        sBuilder.append(" nvl(substr(ST.c_desc,instr(ST.c_desc, '[', -1) + 1,instr(ST.c_desc, '_', -1)-instr(ST.c_desc, '[', -1)-1),' ')");
        sBuilder.append(" else ST.c_sec_code end as c_sec_code, ");
        sBuilder.append(" 		ST.C_DV_INVEST_CLS,ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");

        sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
        sBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE,ABS(N_PORT_MONEY) AS VALUE1, ST.C_DESC ");
        sBuilder.append(" 		,ST.C_KM_CODE, ST.C_KM_NAME");
        sBuilder.append(" 	FROM T_D_AI_ACT_VAL ST   ");
        sBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON case ");
        sBuilder.append(" 		                       when (ST.c_sec_code is null OR ST.c_sec_code = ' ') then ");
        sBuilder.append("                              nvl(substr(ST.c_desc, ");
        sBuilder.append("                                         instr(ST.c_desc, '[', -1) + 1, ");
        sBuilder.append("                                         instr(ST.c_desc, '_', -1) - ");
        sBuilder.append("                                         instr(ST.c_desc, '[', -1) - 1), ");
        sBuilder.append("                                  ' ') ");
        sBuilder.append("                             else ");
        sBuilder.append("                              ST.c_sec_code ");
        sBuilder.append("                           end =TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sBuilder.append(" 	LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE,N_CHECK_STATE FROM  T_P_SV_SEC_BASE )SEC 	 ");
        sBuilder.append(" 	ON ST.C_SEC_CODE = SEC.C_SEC_CODE  AND SEC.N_CHECK_STATE ='1'	 ");

        sBuilder.append(" WHERE ST.C_PORT_CODE = ? AND ST.C_DAI_CODE IN ('TZSY_CJSR', 'QTZHSY') AND ST.D_CHK_ACC > ?");

        sBuilder.append(" AND ST.D_CHK_ACC <= ? AND ST.N_CHECK_STATE = 1 AND ST.N_WAY = -1 ");
        sBuilder.append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        sBuilder.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ) T1 ");

        // 左连接关联证券负债
        sBuilder.append(" LEFT JOIN (SELECT ABS(N_PORT_MONEY) AS VALUE1,N_WAY,C_PORT_CODE,D_CHK_ACC,N_VCH_NUM,C_DAI_CODE FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? ");

        sBuilder.append(" AND C_DAI_CODE = 'ZQFZ_GYBD' AND C_DT_CODE IN ('RZRQ_RQHQ_CS','RZRQ_RQHQ_MQ','RZRQ_RQHQ_YQ','RZRQ_RQHQ')");

        sBuilder.append(" AND D_CHK_ACC > ? AND D_CHK_ACC <= ? AND N_CHECK_STATE = 1");
        sBuilder.append(" AND C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        sBuilder.append(" AND C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ) ZQFZ ");
        sBuilder.append(" ON T1.C_PORT_CODE = ZQFZ.C_PORT_CODE AND T1.D_CHK_ACC = ZQFZ.D_CHK_ACC AND T1.N_VCH_NUM = ZQFZ.N_VCH_NUM AND T1.VALUE1 = ZQFZ.VALUE1 ");

        // 左连接关联证券投资
        sBuilder.append(" LEFT JOIN (SELECT ABS(N_PORT_MONEY) AS VALUE1,N_WAY,C_PORT_CODE,D_CHK_ACC,N_VCH_NUM,C_DAI_CODE FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? ");
        sBuilder.append(" AND C_DAI_CODE = 'ZQTZ_GYBD' AND C_DT_CODE IN ('RZRQ_RQHQ_CS','RZRQ_RQHQ_MQ','RZRQ_RQHQ_YQ','RZRQ_RQHQ') AND D_CHK_ACC > ? ");
        sBuilder.append(" AND D_CHK_ACC <= ? AND N_CHECK_STATE = 1");
        sBuilder.append(" AND C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        sBuilder.append(" AND C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ) ZQTZ ");
        sBuilder.append(" ON T1.C_PORT_CODE = ZQTZ.C_PORT_CODE AND T1.D_CHK_ACC = ZQTZ.D_CHK_ACC AND T1.N_VCH_NUM = ZQTZ.N_VCH_NUM AND T1.VALUE1 = ZQTZ.VALUE1) ");
        sBuilder.append(" GROUP BY C_SEC_CODE,C_DAI_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,");

        sBuilder.append(" C_DTA_CODE,C_SEC_VAR_CODE,C_MKT_CODE,C_DT_CODE,N_VCH_NUM,D_CHK_ACC, N_WAY, ");
        sBuilder.append(" N_CHECK_STATE, C_PORT_CODE, ");
        sBuilder.append(" C_KM_CODE, C_KM_NAME ) A");

        // 关联成本数据
        sBuilder.append(" FULL JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ");
        sBuilder.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ");
        sBuilder.append(" D.N_PORT_MONEY , D.N_AMOUNT, (CASE WHEN D.C_DAI_CODE = 'ZQFZ_CB' THEN 'ZQFZ_GYBD' ");
        sBuilder.append(" ELSE ' ' END) AS C_DAI_CODE,D.C_PORT_CODE,D.N_CHECK_STATE,D.C_DT_CODE ");
        sBuilder.append(" ,D.C_KM_CODE, D.C_KM_NAME");
        sBuilder.append(" FROM ( ");
        sBuilder.append(" 	SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
        sBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        sBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
        sBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE");
        sBuilder.append(" 		,ST.C_KM_CODE, ST.C_KM_NAME");
        sBuilder.append(" 	FROM T_D_AI_ACT_VAL ST   ");
        sBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sBuilder.append("   WHERE ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        sBuilder.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
        sBuilder.append(" ) D  ");
        sBuilder.append(" WHERE D.C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB') ");
        sBuilder.append(" AND D.C_PORT_CODE = ?  ");
        sBuilder.append(" AND D.D_CHK_ACC > ?  ");
        sBuilder.append(" AND D.D_CHK_ACC <= ? ");
        // 成本方向：证券负债成本或卖出取 N_WAY = 1，其余取 -1
        sBuilder.append(" AND N_WAY = (CASE WHEN D.C_DAI_CODE = 'ZQFZ_CB' OR D.C_DTA_CODE LIKE '%SELL' THEN 1 ELSE -1 END) ");
        sBuilder.append(" AND D.N_CHECK_STATE = 1) C ");
        sBuilder.append(" ON A.N_VCH_NUM = C.N_VCH_NUM ");
        sBuilder.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ");
        sBuilder.append(" AND (A.C_SEC_CODE = C.C_SEC_CODE OR A.C_SEC_CODE = ' ') ");
        sBuilder.append(" AND A.C_DAI_CODE = C.C_DAI_CODE ");
        sBuilder.append(" AND A.C_DTA_CODE = (CASE WHEN A.C_SEC_VAR_CODE LIKE 'QQ%' OR C.C_SEC_VAR_CODE LIKE 'QQ%' THEN C.C_DTA_CODE ELSE A.C_DTA_CODE END) ");

        // 按凭证汇总贷方金额
        sBuilder.append(" LEFT JOIN (SELECT T.N_VCH_NUM, SUM(N_PORT_MONEY) AS N_PORT_MONEY, T.D_CHK_ACC FROM T_D_AI_ACT_VAL T ");
        sBuilder.append(" WHERE T.C_PORT_CODE = ?  ");
        sBuilder.append(" AND T.D_CHK_ACC > ? ");
        sBuilder.append(" AND T.D_CHK_ACC <= ? ");
        sBuilder.append(" AND T.N_WAY = -1 ");
        sBuilder.append(" AND T.C_DAI_CODE NOT IN ('JYFY','YFK_FY_YJ')  ");
        sBuilder.append(" AND T.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        sBuilder.append(" AND T.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
        sBuilder.append(" AND T.N_CHECK_STATE = 1 ");
        sBuilder.append(" GROUP BY T.N_VCH_NUM, T.D_CHK_ACC) K      ");
        sBuilder.append(" ON NVL(C.N_VCH_NUM, A.N_VCH_NUM) = K.N_VCH_NUM  ");
        sBuilder.append(" AND NVL(C.D_CHK_ACC, A.D_CHK_ACC) = K.D_CHK_ACC ");
        sBuilder.append(sellIncomeActSql());
        sBuilder.append(yzjActSql());

        sBuilder.append(" WHERE ((C.C_PORT_CODE = ? ");
        sBuilder.append(" AND C.D_CHK_ACC > ? ");
        sBuilder.append(" AND C.D_CHK_ACC <= ? ");
        sBuilder.append(" AND C.N_CHECK_STATE = 1) OR ");
        sBuilder.append(" (A.C_PORT_CODE = ? ");
        sBuilder.append(" AND A.D_CHK_ACC > ? ");
        sBuilder.append(" AND A.D_CHK_ACC <= ? ");
        sBuilder.append(" AND A.N_CHECK_STATE = 1)) ");

        // 按增值税品种设置过滤证券品种
        if(actItem == null) {
            sBuilder.append(" AND (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
            sBuilder.append(" OR EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("'))");
        } else {
            sBuilder.append(" AND (A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
            sBuilder.append(" OR C.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID)) ");
            // 排除已在增值税品种设置中登记的品种
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
            sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL P WHERE C.C_SEC_VAR_CODE = P.C_SEC_VAR_CODE AND C.C_MKT_CODE = P.C_MKT_CODE AND P.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
        }

        // 方案设置为 ZZS_JQCSCB 时排除 ZQ、LC 开头的品种
        if(!StringUtil.IsNullOrEmptyT(plan.getNotTradeCost())&& plan.getNotTradeCost().equals("ZZS_JQCSCB")){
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
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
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
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            count = pst.executeUpdate();
            if(logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("差价收入临时台账产生：").append(count).toString());
            }
        } catch (SQLException e) {
            logger.log(new StringBuilder("\r\n生成当日发生额对应的金融转让税费台账出错！\r\n")
                    .append(e.getMessage()).toString());
            Object[] params = {port, YssFun.toSqlDate(accDate), port, YssFun.toSqlDate(lastBookDate),
                    YssFun.toSqlDate(accDate), port,
                    port, YssFun.toSqlDate(accDate)};
            logger.logSql(sBuilder.toString(),
                    params);
            throw new Exception("生成当日发生额对应的金融转让税费台账出错！");
        } finally {
            DBUtils.cleanUp(pst);
        }
        return count;
    }

}
