package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.fina.vat.exemption.pojo.VatExemption;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VatOutputBookDao extends BaseAct {


    /**
     * 是否模拟计算
     */
    private boolean isSimulation = false;
    /**
     * 模拟计算组合代码
     */
    private String simulatePort = null;
    /**
     * 查询回购到期入账数据
     *
     * @param port                组合代码
     * @param accDate             估值日期
     * @param lastBookDate        上次生成凭证日期
     * @param transfer            业务参数信息
     * @param freeBusiItemMap     免税品种
     * @param zzsMXSetup          动态清单明细（全局使用）
     * @param freeSecVarsSqlStr   免税品种别（全局使用）
     * @param taxBasicMap         计税基础（全局使用）
     * @param taxSecVarsSqlStr    普通品种别（全局使用）
     * @param lostValMap          遗产资产Map（全局使用）
     * @param firstDate 单元首次生成日期
     * @return 入账数据列表
     */
    public List<VatJRBook> createRefBook(String port, Date accDate, Date lastBookDate, Date firstDate, VATPlanGene transfer, HashMap<String, List<VatExemption>> freeBusiItemMap,
                                         HashMap<String, HashMap<String, String>> zzsMXSetup, HashMap<String, String> freeSecVarsSqlStr,
                                         HashMap<String, HashMap<String, List<String>>> taxBasicMap, HashMap<String, String> taxSecVarsSqlStr, HashMap<String,Val> lostValMap) throws Exception {

        List<VatJRBook> resultBooks = new ArrayList<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuilder sBuilder = new StringBuilder();
        VatJRBook oPojo = null;

        //回购入账业务信息
        String deduTransBusinessSql = "";
        if (StringUtil.IsNullOrEmptyT(transfer.getDeduTransBusiness())) {//入账业务（回购）
            return resultBooks;
        } else {
            deduTransBusinessSql = VATUtils.splitListByCommaForSql(VATUtils.strArrayToList(transfer.getDeduTransBusiness().split(VocabularyConsts.splitMarkEscape)));
        }

        try {
            sBuilder.append("SELECT A.C_PORT_CODE,");//组合代码
            sBuilder.append("        A.C_SEC_CODE,");//证券代码
            sBuilder.append("        CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE");
            sBuilder.append("            ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE,");//证券品种(净价现货 or 全价期货等转为其他品种代码)
            sBuilder.append("        A.C_SEC_VAR_CODE AS C_SEC_VAR_CODE_TB,");//证券品种(底表中品种代码)
            sBuilder.append("        A.C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        A.C_DTA_CODE,");//业务类型
            sBuilder.append("        A.C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        A.C_MKT_CODE,");//交易市场
            sBuilder.append("        A.C_DAI_CODE,");//核算品种
            sBuilder.append("        A.OUT_C_SEC_CODE,");//证券代码
            sBuilder.append("        CASE WHEN NVL(TRANSOUT.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANSOUT.C_TRANSFER_VAR_CODE");
            sBuilder.append("            ELSE A.OUT_C_SEC_VAR_CODE END AS OUT_C_SEC_VAR_CODE,");//证券品种(净价现货 or 全价期货等转为其他品种代码)
            sBuilder.append("        A.OUT_C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        A.OUT_C_DTA_CODE,");//业务类型
            sBuilder.append("        A.OUT_C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        A.OUT_C_MKT_CODE,");//交易市场
            sBuilder.append("        A.OUT_C_DAI_CODE,");//核算品种
            sBuilder.append("        A.N_AMOUNT,");//出账数量
            sBuilder.append("        A.N_IN_AMOUNT, ");//入账数量
            sBuilder.append("        A.N_AMOUNT_BAL,A.N_DEDU_BAL,");//存量数量
            sBuilder.append("        A.N_INIT_AMOUNT,A.N_INITGZ_BAL,A.C_TAX_TYPE,A.C_TAX_WAY,A.C_SEC_CODE_OA, ");//补差数量
            sBuilder.append("        A.N_OA_AMOUNT, A.N_OA_MONEY, A.N_OA_BAL,A.N_IN_INIT_AMOUNT,A.N_IN_DEDU_BAL FROM (");
            sBuilder.append("SELECT A.C_PORT_CODE,");//组合代码
            sBuilder.append("        A.C_SEC_CODE,");//证券代码
            sBuilder.append("        A.C_SEC_VAR_CODE,");//证券品种
            sBuilder.append("        A.C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        A.C_DTA_CODE,");//业务类型
            sBuilder.append("        A.C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        A.C_MKT_CODE,");//交易市场
            sBuilder.append("        A.C_DAI_CODE,");//核算品种
            sBuilder.append("        A.OUT_C_SEC_CODE,");//证券代码
            sBuilder.append("        A.OUT_C_SEC_VAR_CODE,");//证券品种
            sBuilder.append("        A.OUT_C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        A.OUT_C_DTA_CODE,");//业务类型
            sBuilder.append("        A.OUT_C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        A.OUT_C_MKT_CODE,");//交易市场
            sBuilder.append("        A.OUT_C_DAI_CODE,");//核算品种
            sBuilder.append("        A.N_AMOUNT,");//出账数量
            sBuilder.append("        A.N_IN_AMOUNT, ");//入账数量
            sBuilder.append("        C.N_INIT_AMOUNT AS N_AMOUNT_BAL,C.N_DEDU_BAL,");//存量数量
            sBuilder.append("        NVL(OUTOA.N_INIT_AMOUNT,D.N_INIT_AMOUNT) as N_INIT_AMOUNT,NVL(OUTOA.N_DEDU_BAL,D.N_INITGZ_BAL) as N_INITGZ_BAL,");//补差数量
            sBuilder.append("        C.C_TAX_TYPE,C.C_TAX_WAY,OA.C_SEC_CODE AS C_SEC_CODE_OA, ");
            sBuilder.append("        OA.N_INIT_AMOUNT AS N_OA_AMOUNT, OA.N_DEDU_MONEY AS N_OA_MONEY, OA.N_DEDU_BAL AS N_OA_BAL,NVL(INFLOW.N_INIT_AMOUNT,0) AS N_IN_INIT_AMOUNT,NVL(INFLOW.N_DEDU_BAL,0) AS N_IN_DEDU_BAL FROM (");

            sBuilder.append(" SELECT C_PORT_CODE,");//组合代码
            sBuilder.append("        C_SEC_CODE,");//证券代码
            sBuilder.append("        C_SEC_VAR_CODE,");//证券品种
            sBuilder.append("        C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        C_DTA_CODE,");//业务类型
            sBuilder.append("        C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        C_MKT_CODE,");//交易市场
            sBuilder.append("        C_DAI_CODE,");//核算品种
            sBuilder.append("        OUT_C_SEC_CODE,");//证券代码
            sBuilder.append("        OUT_C_SEC_VAR_CODE,");//证券品种
            sBuilder.append("        OUT_C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("        OUT_C_DTA_CODE,");//业务类型
            sBuilder.append("        OUT_C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("        OUT_C_MKT_CODE,");//交易市场
            sBuilder.append("        OUT_C_DAI_CODE,");//核算品种
            sBuilder.append("        SUM(N_AMOUNT) AS N_AMOUNT,");//数量
            sBuilder.append("        SUM(N_IN_AMOUNT) AS N_IN_AMOUNT ");
            sBuilder.append(" FROM (SELECT A.C_PORT_CODE,");
            sBuilder.append("        B.C_SEC_CODE,");
            sBuilder.append("        B.C_SEC_VAR_CODE,");
            sBuilder.append("        B.C_DV_INVEST_CLS,");
            sBuilder.append("        B.C_DTA_CODE,");
            sBuilder.append("        B.C_DV_ISSUE_MODE,");
            sBuilder.append("        B.C_MKT_CODE,");//交易市场
            sBuilder.append("        B.C_DAI_CODE,");
            sBuilder.append("        A.C_SEC_CODE AS OUT_C_SEC_CODE,");
            sBuilder.append("        A.C_SEC_VAR_CODE AS OUT_C_SEC_VAR_CODE,");
            sBuilder.append("        A.C_DV_INVEST_CLS AS OUT_C_DV_INVEST_CLS,");
            sBuilder.append("        A.C_DTA_CODE AS OUT_C_DTA_CODE,");
            sBuilder.append("        A.C_DV_ISSUE_MODE AS OUT_C_DV_ISSUE_MODE,");
            sBuilder.append("        A.C_MKT_CODE AS OUT_C_MKT_CODE,");// 交易市场
            sBuilder.append("        A.C_DAI_CODE AS OUT_C_DAI_CODE,");
            sBuilder.append("        A.N_AMOUNT,");
            sBuilder.append("        NVL(B.N_AMOUNT,0) AS N_IN_AMOUNT");
            sBuilder.append("   FROM (SELECT C_PORT_CODE,");//组合代码
            sBuilder.append("                D_CHK_ACC,");//估值日期
            sBuilder.append("                C_SEC_CODE,");//证券代码
            sBuilder.append("                C_SEC_VAR_CODE,");//证券品种编号
            sBuilder.append("                C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("                C_DTA_CODE,");//业务类型
            sBuilder.append("                C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("                C_MKT_CODE,");//交易市场
            sBuilder.append("                CASE");
            sBuilder.append("                  WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
            sBuilder.append("                   'ZQFZ_GYBD'");
            sBuilder.append("                  ELSE");
            sBuilder.append("                   ' '");
            sBuilder.append("                END AS C_DAI_CODE,");//核算品种
            sBuilder.append("                N_AMOUNT,");//数量
            sBuilder.append("                C_DT_CODE,");
            sBuilder.append("                N_VCH_NUM");//凭证号
            sBuilder.append("           FROM T_D_AI_ACT_VAL");
            sBuilder.append("          WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ?");
            //现货进出账
            sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
            //入账批量，债券负债负向
            sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN 1 ELSE -1 END) AND C_DT_CODE IN (");
            sBuilder.append(deduTransBusinessSql);
            sBuilder.append(")");
            //是否按实际交易成本入账
            if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost()) && transfer.getNotTradeCost().equals("ZZS_JQCSCB")) {
                sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            }
            sBuilder.append("         UNION ALL");
            sBuilder.append("         SELECT C_PORT_CODE,");
            sBuilder.append("                D_CHK_ACC,");
            sBuilder.append("                C_SEC_CODE,");
            sBuilder.append("                C_SEC_VAR_CODE,");
            sBuilder.append("                C_DV_INVEST_CLS,");
            sBuilder.append("                C_DTA_CODE,");
            sBuilder.append("                C_DV_ISSUE_MODE,");
            sBuilder.append("                C_MKT_CODE,");
            sBuilder.append("                CASE");
            sBuilder.append("                  WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
            sBuilder.append("                   'ZQFZ_GYBD'");
            sBuilder.append("                  ELSE");
            sBuilder.append("                   ' '");
            sBuilder.append("                END AS C_DAI_CODE,");
            sBuilder.append("                N_AMOUNT,");
            sBuilder.append("                C_DT_CODE,");
            sBuilder.append("                N_VCH_NUM");
            sBuilder.append("           FROM R_D_AI_ACT_VAL");
            sBuilder.append("          WHERE C_PORT_CODE = ?");
            sBuilder.append("            AND D_CHK_ACC = ?  ");
            //现货进出账
            sBuilder.append("            AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
            //入账批量
            sBuilder.append("            AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN 1 ELSE -1 END) AND C_DT_CODE IN (");
            sBuilder.append(deduTransBusinessSql);
            sBuilder.append(") ");
            //是否按实际交易成本入账
            if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost()) && transfer.getNotTradeCost().equals("ZZS_JQCSCB")) {
                sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            }
            sBuilder.append("   ) A LEFT JOIN (SELECT C_PORT_CODE,");//组合代码
            sBuilder.append("                     D_CHK_ACC,");//估值日期
            sBuilder.append("                     C_SEC_CODE,");//证券代码
            sBuilder.append("                     C_SEC_VAR_CODE,");//证券品种编号
            sBuilder.append("                     C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("                     C_DTA_CODE,");//业务类型
            sBuilder.append("                     C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("                     C_MKT_CODE,");//交易市场
            sBuilder.append("                     CASE");
            sBuilder.append("                       WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
            sBuilder.append("                        'ZQFZ_GYBD'");
            sBuilder.append("                       ELSE");
            sBuilder.append("                        ' '");
            sBuilder.append("                     END AS C_DAI_CODE,");//核算品种
            sBuilder.append("                     N_AMOUNT,");//数量
            sBuilder.append("                     C_DT_CODE,");
            sBuilder.append("                     N_VCH_NUM");//凭证号
            sBuilder.append("                FROM T_D_AI_ACT_VAL");
            sBuilder.append("               WHERE C_PORT_CODE = ? AND D_CHK_ACC > ? AND D_CHK_ACC <= ? ");
            //现货进出账
            sBuilder.append("                 AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
            //出账批量，债券债权负向
            sBuilder.append("                 AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN -1 ELSE 1 END) AND C_DT_CODE IN (");
            sBuilder.append(deduTransBusinessSql);
            sBuilder.append(")");
            //是否按实际交易成本入账
            if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost()) && transfer.getNotTradeCost().equals("ZZS_JQCSCB")) {
                sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            }
            sBuilder.append("              UNION ALL");
            sBuilder.append("              SELECT C_PORT_CODE,");
            sBuilder.append("                     D_CHK_ACC,");
            sBuilder.append("                     C_SEC_CODE,");
            sBuilder.append("                     C_SEC_VAR_CODE,");
            sBuilder.append("                     C_DV_INVEST_CLS,");
            sBuilder.append("                     C_DTA_CODE,");
            sBuilder.append("                     C_DV_ISSUE_MODE,");
            sBuilder.append("                     C_MKT_CODE,");
            sBuilder.append("                     CASE");
            sBuilder.append("                       WHEN C_DAI_CODE = 'ZQFZ_CB' THEN");
            sBuilder.append("                        'ZQFZ_GYBD'");
            sBuilder.append("                       ELSE");
            sBuilder.append("                        ' '");
            sBuilder.append("                     END AS C_DAI_CODE,");
            sBuilder.append("                     N_AMOUNT,");
            sBuilder.append("                     C_DT_CODE,");
            sBuilder.append("                     N_VCH_NUM");
            sBuilder.append("                FROM R_D_AI_ACT_VAL");
            sBuilder.append("               WHERE C_PORT_CODE = ?");
            sBuilder.append("            \t  AND D_CHK_ACC = ?  ");
            //现货进出账
            sBuilder.append("                 AND C_DAI_CODE IN ('ZQTZ_CB', 'YSGJ_CB', 'ZQFZ_CB')");
            //出账批量
            sBuilder.append("                 AND N_WAY = (CASE WHEN C_DAI_CODE = 'ZQFZ_CB' OR C_DTA_CODE LIKE '%SELL' THEN -1 ELSE 1 END) AND C_DT_CODE IN (");
            sBuilder.append(deduTransBusinessSql);
            sBuilder.append(") ");
            //是否按实际交易成本入账
            if (!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost()) && transfer.getNotTradeCost().equals("ZZS_JQCSCB")) {
                sBuilder.append(" AND C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
            }
            sBuilder.append("    ) B ON A.C_PORT_CODE = B.C_PORT_CODE");
            sBuilder.append("    AND A.D_CHK_ACC = B.D_CHK_ACC");
            sBuilder.append("    AND A.N_VCH_NUM = B.N_VCH_NUM) GROUP BY C_PORT_CODE,C_SEC_CODE,C_SEC_VAR_CODE,");
            sBuilder.append("        C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_DAI_CODE,");
            sBuilder.append("        OUT_C_SEC_CODE,OUT_C_SEC_VAR_CODE,OUT_C_DV_INVEST_CLS,OUT_C_DTA_CODE,");
            sBuilder.append("        OUT_C_DV_ISSUE_MODE,OUT_C_MKT_CODE,OUT_C_DAI_CODE) A");
            sBuilder.append("   LEFT JOIN (SELECT *");//3.已处置期初存量
            sBuilder.append("                FROM (SELECT A.*,");
            //按证券和计税方式取最近一期
            sBuilder.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_BOOK_DATE DESC) AS ROW_NUMBER");
            sBuilder.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
            if (isSimulation){
                //模拟处理组合
                sBuilder.append(" '").append(port).append("' AS C_PORT_CODE, ");
            }else {
                sBuilder.append(" ST.C_PORT_CODE,");
            }
            sBuilder.append("                                     ST.D_BOOK_DATE,");//估值日期
            sBuilder.append("                                     ST.C_SEC_CODE,");//证券代码
            sBuilder.append("                                     ST.C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("                                     ST.C_DTA_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("                                     ST.C_MKT_CODE,");//交易市场
            sBuilder.append("                                     ST.C_FEE_CODE,");//计税基础编号
            sBuilder.append("                                     ST.C_TAX_TYPE,");//税收类型
            sBuilder.append("                                     ST.C_TAX_WAY,");//计税方式
            sBuilder.append("                                     ST.N_BASE,");//成本
            sBuilder.append("                                     ST.N_BASE_BAL,");//入账数
            sBuilder.append("                                     ST.N_TAXBAL_LAST,");//start待补税数量
            sBuilder.append("                                     ST.N_TAX,");//补税数量
            sBuilder.append("                                     ST.N_TAX_BAL,");//待补税数量
            sBuilder.append("                                     ST.N_KMBAL_LAST,");//start待补金额
            sBuilder.append("                                     ST.N_VAL_MONEY,");//补税金额
            sBuilder.append("                                     ST.N_KM_BAL,");//待补金额
            sBuilder.append("                                     ST.N_PORT_COST,");//基础金额
            sBuilder.append("                                     ST.N_PORT_PRICE,");//基础单价
            sBuilder.append("                                     ST.C_DT_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DATA_IDF,");//定制字段（处置明细）
            sBuilder.append("                                     ST.N_VAL,");//估值增值
            sBuilder.append("                                     ST.N_DEDU_BAL,");//未入账存量
            sBuilder.append("                                     ST.C_DAI_CODE,");//核算品种
            sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");//上期未入账存量
            sBuilder.append("                                     ST.N_DEDU_MONEY,");//本期应入账金额
            sBuilder.append("                                     ST.N_INITGZ_BAL,");//存量金额
            sBuilder.append("                                     ST.N_INIT_AMOUNT,");//期初存量
            sBuilder.append("                                     ST.N_SELL_AMOUNT");//处置数量
            if (isSimulation){
                sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
            }else {
                sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
            }
            sBuilder.append("                               WHERE C_PORT_CODE = ?");
            sBuilder.append("                                 AND D_BOOK_DATE <= ?");
            sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') A)");
            sBuilder.append("               WHERE ROW_NUMBER = 1) C");
            sBuilder.append("     ON A.C_PORT_CODE = C.C_PORT_CODE");
            sBuilder.append("    AND A.OUT_C_SEC_CODE = C.C_SEC_CODE");
            sBuilder.append("    AND A.OUT_C_SEC_VAR_CODE = C.C_SEC_VAR_CODE");
            sBuilder.append("    AND A.OUT_C_DV_INVEST_CLS = C.C_DV_INVEST_CLS");
            sBuilder.append("    AND A.OUT_C_DTA_CODE = C.C_DTA_CODE");
            sBuilder.append("    AND A.OUT_C_DV_ISSUE_MODE = C.C_DV_ISSUE_MODE");
            sBuilder.append("    AND A.OUT_C_MKT_CODE = C.C_MKT_CODE");
            sBuilder.append("   LEFT JOIN (SELECT *");//3.已处置期初存量取入账数据
            sBuilder.append("                FROM (SELECT A.*,");
            //按证券和计税方式取最近一期
            sBuilder.append("                             RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_BOOK_DATE DESC) AS ROW_NUMBER");
            sBuilder.append("                        FROM (SELECT ST.C_SEC_VAR_CODE,");
            if (isSimulation){
                //模拟处理组合
                sBuilder.append(" '").append(port).append("' AS C_PORT_CODE, ");
            }else {
                sBuilder.append(" ST.C_PORT_CODE,");
            }
            sBuilder.append("                                     ST.D_BOOK_DATE,");//估值日期
            sBuilder.append("                                     ST.C_SEC_CODE,");//证券代码
            sBuilder.append("                                     ST.C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("                                     ST.C_DTA_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("                                     ST.C_MKT_CODE,");//交易市场
            sBuilder.append("                                     ST.C_FEE_CODE,");//计税基础编号
            sBuilder.append("                                     ST.C_TAX_TYPE,");//税收类型
            sBuilder.append("                                     ST.C_TAX_WAY,");//计税方式
            sBuilder.append("                                     ST.N_BASE,");//成本
            sBuilder.append("                                     ST.N_BASE_BAL,");//入账数
            sBuilder.append("                                     ST.N_TAXBAL_LAST,");//start待补税数量
            sBuilder.append("                                     ST.N_TAX,");//补税数量
            sBuilder.append("                                     ST.N_TAX_BAL,");//待补税数量
            sBuilder.append("                                     ST.N_KMBAL_LAST,");//start待补金额
            sBuilder.append("                                     ST.N_VAL_MONEY,");//补税金额
            sBuilder.append("                                     ST.N_KM_BAL,");//待补金额
            sBuilder.append("                                     ST.N_PORT_COST,");//基础金额
            sBuilder.append("                                     ST.N_PORT_PRICE,");//基础单价
            sBuilder.append("                                     ST.C_DT_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DATA_IDF,");//定制字段（处置明细）
            sBuilder.append("                                     ST.N_VAL,");//估值增值
            sBuilder.append("                                     ST.N_DEDU_BAL,");//未入账存量
            sBuilder.append("                                     ST.C_DAI_CODE,");//核算品种
            sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");//上期未入账存量
            sBuilder.append("                                     ST.N_DEDU_MONEY,");//本期应入账金额
            sBuilder.append("                                     ST.N_INITGZ_BAL,");//存量金额
            sBuilder.append("                                     ST.N_INIT_AMOUNT,");//期初存量
            sBuilder.append("                                     ST.N_SELL_AMOUNT");//处置数量
            if (isSimulation){
                sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
            }else {
                sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
            }
            sBuilder.append("                               WHERE C_PORT_CODE = ?");
            sBuilder.append("                                 AND D_BOOK_DATE <= ?");
            sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') A)");
            sBuilder.append("               WHERE ROW_NUMBER = 1) INFLOW");
            sBuilder.append("     ON A.C_PORT_CODE = INFLOW.C_PORT_CODE");
            sBuilder.append("    AND A.C_SEC_CODE = INFLOW.C_SEC_CODE");
            sBuilder.append("    AND A.C_SEC_VAR_CODE = INFLOW.C_SEC_VAR_CODE");
            sBuilder.append("    AND A.C_DV_INVEST_CLS = INFLOW.C_DV_INVEST_CLS");
            sBuilder.append("    AND A.C_DTA_CODE = INFLOW.C_DTA_CODE");
            sBuilder.append("    AND A.C_DV_ISSUE_MODE = INFLOW.C_DV_ISSUE_MODE");
            sBuilder.append("    AND A.C_MKT_CODE = INFLOW.C_MKT_CODE");
            sBuilder.append("   LEFT JOIN (SELECT ST.C_SEC_VAR_CODE,");//4.增值税征税范围判断入账查当天的数据
            if (isSimulation){
                //模拟处理组合
                sBuilder.append(" '").append(port).append("' AS C_PORT_CODE, ");
            }else {
                sBuilder.append(" ST.C_PORT_CODE,");
            }
            sBuilder.append("                                     ST.D_BOOK_DATE,");//估值日期
            sBuilder.append("                                     ST.C_SEC_CODE,");//证券代码
            sBuilder.append("                                     ST.C_DV_INVEST_CLS,");//投资类型
            sBuilder.append("                                     ST.C_DTA_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DV_ISSUE_MODE,");//发行类型
            sBuilder.append("                                     ST.C_MKT_CODE,");//交易市场
            sBuilder.append("                                     ST.C_FEE_CODE,");//计税基础编号
            sBuilder.append("                                     ST.C_TAX_TYPE,");//税收类型
            sBuilder.append("                                     ST.C_TAX_WAY,");//计税方式
            sBuilder.append("                                     ST.N_BASE,");//成本
            sBuilder.append("                                     ST.N_BASE_BAL,");//入账数
            sBuilder.append("                                     ST.N_TAXBAL_LAST,");//start待补税数量
            sBuilder.append("                                     ST.N_TAX,");//补税数量
            sBuilder.append("                                     ST.N_TAX_BAL,");//待补税数量
            sBuilder.append("                                     ST.N_KMBAL_LAST,");//start待补金额
            sBuilder.append("                                     ST.N_VAL_MONEY,");//补税金额
            sBuilder.append("                                     ST.N_KM_BAL,");//待补金额
            sBuilder.append("                                     ST.N_PORT_COST,");//基础金额
            sBuilder.append("                                     ST.N_PORT_PRICE,");//基础单价
            sBuilder.append("                                     ST.C_DT_CODE,");//业务类型
            sBuilder.append("                                     ST.C_DATA_IDF,");//定制字段（处置明细）
            sBuilder.append("                                     ST.N_VAL,");//估值增值
            sBuilder.append("                                     ST.N_DEDU_BAL,");//未入账存量
            sBuilder.append("                                     ST.C_DAI_CODE,");//核算品种
            sBuilder.append("                                     ST.N_LAST_DEDU_BAL,");//上期未入账存量
            sBuilder.append("                                     ST.N_DEDU_MONEY,");//本期应入账金额
            sBuilder.append("                                     ST.N_INITGZ_BAL,");//存量金额
            sBuilder.append("                                     ST.N_INIT_AMOUNT,");//期初存量
            sBuilder.append("                                     ST.N_SELL_AMOUNT");//处置数量
            if (isSimulation){
                sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
            }else {
                sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
            }
            sBuilder.append("                               WHERE C_PORT_CODE = ?");
            sBuilder.append("                                 AND D_BOOK_DATE = ?");
            sBuilder.append("                                 AND C_TAX_TYPE = 'XXS_QD') D");
            sBuilder.append("     ON A.C_PORT_CODE = D.C_PORT_CODE");
            sBuilder.append("    AND A.OUT_C_SEC_CODE = D.C_SEC_CODE");
            sBuilder.append("    AND A.OUT_C_SEC_VAR_CODE = D.C_SEC_VAR_CODE");
            sBuilder.append("    AND A.OUT_C_DV_INVEST_CLS = D.C_DV_INVEST_CLS");
            sBuilder.append("    AND A.OUT_C_DTA_CODE = D.C_DTA_CODE");
            sBuilder.append("    AND A.OUT_C_DV_ISSUE_MODE = D.C_DV_ISSUE_MODE");
            sBuilder.append("    AND A.OUT_C_MKT_CODE = D.C_MKT_CODE");

            sBuilder.append("    LEFT JOIN (SELECT * FROM ");//5.查询当天补差数据
            if (isSimulation){
                //模拟处理组合
                sBuilder.append(VocabularyConsts.T_R_FR_VAT_OA_S).append(" OA ");
            }else {
                sBuilder.append(" T_R_FR_VAT_OA OA ");
            }
            sBuilder.append(" WHERE OA.C_PORT_CODE = ? AND OA.D_ADJUST_DATE = ? AND C_TAX_TYPE = 'ZZS_BOP' AND N_CHECK_STATE = 1) OA ON A.C_SEC_CODE = OA.C_SEC_CODE");
            sBuilder.append("       AND A.C_SEC_VAR_CODE = OA.C_SEC_VAR_CODE");
            sBuilder.append("       AND A.C_DV_INVEST_CLS = OA.C_DV_INVEST_CLS");
            sBuilder.append("       AND A.C_DTA_CODE = OA.C_DTA_CODE");
            sBuilder.append("       AND A.C_DV_ISSUE_MODE = OA.C_DV_ISSUE_MODE");
            sBuilder.append("       AND A.C_MKT_CODE = OA.C_MKT_CODE");
            sBuilder.append("       AND A.C_DAI_CODE = OA.C_DAI_CODE");
            sBuilder.append("       AND C.C_TAX_WAY = OA.C_TAX_WAY");

            sBuilder.append("  LEFT JOIN ( ");//不晚于当天的最近补差数据
            sBuilder.append("           SELECT * ");
            sBuilder.append("             FROM (SELECT A.*, ");
            sBuilder.append("                            RANK() OVER(PARTITION BY C_SEC_CODE, C_TAX_WAY ORDER BY D_ADJUST_DATE DESC) AS ROW_NUMBER ");
            sBuilder.append("                       FROM (SELECT * FROM ");
            if (isSimulation){
                //模拟处理组合
                sBuilder.append(VocabularyConsts.T_R_FR_VAT_OA_S).append(" OA ");
            }else {
                sBuilder.append("                                T_R_FR_VAT_OA OA ");
            }
            sBuilder.append("                              WHERE OA.C_PORT_CODE = ? ");
            sBuilder.append("                                AND OA.D_ADJUST_DATE <= ? ");
            sBuilder.append("                                AND C_TAX_TYPE = 'ZZS_BOP' ");
            sBuilder.append("                                AND N_CHECK_STATE = 1) A) ");
            sBuilder.append("             WHERE ROW_NUMBER = 1) OUTOA ");
            sBuilder.append("   ON A.OUT_C_SEC_CODE = OUTOA.C_SEC_CODE ");
            sBuilder.append("   AND A.OUT_C_SEC_VAR_CODE = OUTOA.C_SEC_VAR_CODE ");
            sBuilder.append("   AND A.OUT_C_DV_INVEST_CLS = OUTOA.C_DV_INVEST_CLS ");
            sBuilder.append("   AND A.OUT_C_DTA_CODE = OUTOA.C_DTA_CODE  ");
            sBuilder.append("   AND A.OUT_C_DV_ISSUE_MODE = OUTOA.C_DV_ISSUE_MODE ");
            sBuilder.append("   AND A.OUT_C_MKT_CODE = OUTOA.C_MKT_CODE ");
            sBuilder.append("   AND A.OUT_C_DAI_CODE = OUTOA.C_DAI_CODE ");
            sBuilder.append("   AND C.C_TAX_WAY = OUTOA.C_TAX_WAY ");

            sBuilder.append(" ) A LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE = TRANS.C_SEC_CODE ");
            sBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' ");
            sBuilder.append(" AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
            sBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANSOUT ON A.OUT_C_SEC_CODE = TRANSOUT.C_SEC_CODE ");
            sBuilder.append(" AND TRANSOUT.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANSOUT.N_CHECK_STATE = 1 AND TRANSOUT.C_TYPE = 'P' ");
            sBuilder.append(" AND TRANSOUT.C_TRANSFER_VAR_CODE != ' ' ");
            pst = getDbConn().prepareStatement(sBuilder.toString());
            int i = 1;
            //本期回购实数
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));

            //3.已处置期初存量/已处置期初存量入账数据
            if (isSimulation){
                pst.setString(i++, simulatePort);
                pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
                pst.setString(i++, simulatePort);
                pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
                //4.增值税征税范围判断入账数据
                pst.setString(i++, simulatePort);
                pst.setDate(i++, YssFun.toSqlDate(firstDate));
                //5.当天补差数据
                pst.setString(i++, simulatePort);
                pst.setDate(i++, YssFun.toSqlDate(accDate));
                //不晚于当天的最近补差数据
                pst.setString(i++, simulatePort);
                pst.setDate(i++, YssFun.toSqlDate(accDate));
            }else {
                pst.setString(i++, port);
                pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
                pst.setString(i++, port);
                pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
                //4.增值税征税范围判断入账数据
                pst.setString(i++, port);
                pst.setDate(i++, YssFun.toSqlDate(firstDate));
                //5.当天补差数据
                pst.setString(i++, port);
                pst.setDate(i++, YssFun.toSqlDate(accDate));
                //不晚于当天的最近补差数据
                pst.setString(i++, port);
                pst.setDate(i++, YssFun.toSqlDate(accDate));
            }

            rs = pst.executeQuery();
            SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            //免税业务
            List<String> freeBusi = VATUtils.strArrayToList(transfer.getFreeTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
            //不征税业务
            List<String> nonTaxBusiness = VATUtils.strArrayToList(transfer.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
            l1:
            while (rs.next()) {
                //品种代码为空、入账数为空、当天无暂存信息时不生成入账
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE")) && rs.getBigDecimal("N_IN_AMOUNT") != null
                        && rs.getBigDecimal("N_INIT_AMOUNT") != null && rs.getBigDecimal("N_INITGZ_BAL") != null
                        && rs.getBigDecimal("N_AMOUNT_BAL") != null) {
                    oPojo = new VatJRBook();
                    //模拟
                    if (isSimulation){
                        oPojo.setC_PORT_CODE(simulatePort);
                    }else {
                        oPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                    }
                    oPojo.setD_BOOK_DATE(accDate);
                    oPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                    oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));//证券品种
                    oPojo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));//投资类型
                    oPojo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));//业务类型
                    oPojo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));//发行类型
                    oPojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));//交易市场
                    oPojo.setC_DAI_CODE(rs.getString("C_DAI_CODE"));//核算品种
                    oPojo.setC_TAX_WAY(rs.getString("C_TAX_WAY"));//计税方式
                    //证券明细键
                    String key = VATUtils.getSuperKeyForDao(oPojo, VocabularyConsts.SEC_DETA, null);
                    //出库存量
                    BigDecimal amountBal = rs.getBigDecimal("N_AMOUNT_BAL");
                    //未入账存量
                    BigDecimal deduBal = rs.getBigDecimal("N_DEDU_BAL");
                    //已纳税情况入Key
                    String tempKey = "";
                    //已记录的资产扣减已占用的数量和金额，否则登记新的出库资产
                    if (lostValMap.containsKey(key) && lostValMap.get(key) != null) {
                        amountBal = amountBal.subtract(lostValMap.get(key).getN_AMOUNT());
                        if (deduBal.compareTo(BigDecimal.ZERO) > 0) {
                            deduBal = deduBal.subtract(lostValMap.get(key).getN_PORT_MONEY());
                        }
                    } else {
                        Val newVal = new Val();
                        newVal.setC_PORT_CODE(oPojo.getC_PORT_CODE());
                        newVal.setD_CHK_ACC(oPojo.getD_BOOK_DATE());
                        newVal.setC_SEC_CODE(rs.getString("OUT_C_SEC_CODE"));
                        newVal.setC_SEC_VAR_CODE(rs.getString("OUT_C_SEC_VAR_CODE"));//证券品种
                        newVal.setC_DV_INVEST_CLS(rs.getString("OUT_C_DV_INVEST_CLS"));//投资类型
                        newVal.setC_DTA_CODE(rs.getString("OUT_C_DTA_CODE"));//业务类型
                        newVal.setC_DV_ISSUE_MODE(rs.getString("OUT_C_DV_ISSUE_MODE"));//发行类型
                        newVal.setC_MKT_CODE(rs.getString("OUT_C_MKT_CODE"));//交易市场
                        newVal.setC_DAI_CODE(rs.getString("OUT_C_DAI_CODE"));//核算品种
                        newVal.setC_FEE_CODE("ZZS_XX_ZR");
                        tempKey = oPojo.getC_TAX_WAY() + "/" + VATUtils.getSuperKeyForDao(newVal, VocabularyConsts.SEC_DETA, null);
                        lostValMap.put(tempKey, newVal);
                    }

                    // 出账数量不小于存量时按存量比例计算入账数量，否则按出账数量比例计算入账存量金额（不超过未入账存量）
                    if (rs.getBigDecimal("N_AMOUNT").compareTo(amountBal) >= 0) {
                        oPojo.setN_INIT_AMOUNT(YssD.roundD(YssD.mulD(YssD.divD(amountBal, rs.getBigDecimal("N_AMOUNT")), rs.getBigDecimal("N_IN_AMOUNT")), 0));
                        oPojo.setN_DEDU_BAL(deduBal);

                        lostValMap.get(tempKey).setN_AMOUNT(lostValMap.get(tempKey).getN_AMOUNT().add(amountBal));
                        lostValMap.get(tempKey).setN_PORT_MONEY(lostValMap.get(tempKey).getN_PORT_MONEY().add(deduBal));
                    } else {
                        oPojo.setN_INIT_AMOUNT(rs.getBigDecimal("N_IN_AMOUNT"));
                        oPojo.setN_DEDU_BAL(YssD.mulD(rs.getBigDecimal("N_INITGZ_BAL"), YssD.divD(rs.getBigDecimal("N_AMOUNT"), rs.getBigDecimal("N_INIT_AMOUNT"))));
                        if (oPojo.getN_DEDU_BAL().compareTo(rs.getBigDecimal("N_DEDU_BAL")) > 0) {
                            oPojo.setN_DEDU_BAL(rs.getBigDecimal("N_DEDU_BAL"));
                        }

                        lostValMap.get(tempKey).setN_AMOUNT(lostValMap.get(tempKey).getN_AMOUNT().add(rs.getBigDecimal("N_AMOUNT")));
                        lostValMap.get(tempKey).setN_PORT_MONEY(lostValMap.get(tempKey).getN_PORT_MONEY().add(oPojo.getN_DEDU_BAL()));
                    }

                    oPojo.setN_DEDU_MONEY(BigDecimal.ZERO);
                    oPojo.setC_TAX_TYPE("ZZS_BOP");//税收类型：增值税补差
                    //当天有其他入账时取到的入账数据累加
                    oPojo.setN_INIT_AMOUNT(YssD.addD(oPojo.getN_INIT_AMOUNT(), rs.getBigDecimal("N_IN_INIT_AMOUNT")));
                    oPojo.setN_DEDU_BAL(YssD.addD(oPojo.getN_DEDU_BAL(), rs.getBigDecimal("N_IN_DEDU_BAL")));
                    //当天已纳税调整不入账
                    if (StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE_OA"))) {
                        //增值税征税范围过滤（已按现货纳税）
                        boolean isExists = true;
                        //自身为甲方分仓
                        if (secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null && VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_FINA_COMM())) {
                            continue;
                        }
                        //合并持仓-保证金-按现货纳税
                        if ((oPojo.getC_SEC_VAR_CODE().startsWith("LC") || oPojo.getC_SEC_VAR_CODE().startsWith("JJ")) && VocabularyConsts.ZHEN.equals(transfer.getConsGuar()) && VocabularyConsts.ZHEN.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE())) {
                            isExists = false;
                        }
                        if (isExists && nonTaxBusiness.size() > 0 && nonTaxBusiness.contains(oPojo.getC_DT_CODE()) ||
                                zzsMXSetup.get("SEC").get(VocabularyConsts.B_TAX) != null && zzsMXSetup.get("SEC").get(VocabularyConsts.B_TAX).contains(oPojo.getC_SEC_CODE()) ||
                                zzsMXSetup.get("SECVAR").get(VocabularyConsts.B_TAX) != null && zzsMXSetup.get("SECVAR").get(VocabularyConsts.B_TAX).contains(oPojo.getC_SEC_VAR_CODE())) {
                            continue;
                        }
                        //动态清单
                        //品种明细
                        if (zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX) != null && zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX).contains(oPojo.getC_SEC_CODE())) {
                            oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
                            oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                            resultBooks.add(oPojo);
                            continue;
                        } else if (zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX) != null && zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX).contains(oPojo.getC_SEC_VAR_CODE())) {
                            //品种分类
                            oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
                            oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                            resultBooks.add(oPojo);
                            continue;
                        }
                        //根据免税品种类型过滤
                        if (isExists && freeBusiItemMap != null && freeBusiItemMap.size() > 0 && !StringUtil.IsNullOrEmpty(oPojo.getC_DT_CODE())) {
                            if (freeBusi != null && freeBusi.size() > 0 && freeBusi.contains(oPojo.getC_DT_CODE())) {
                                //呼叫重置计税方式方法
                                resetTaxWay(oPojo, freeBusiItemMap, secBaseCache);
                            }
                            //规则筛选后计税方式为免税则不再判断按应税计税方式
                            if (VocabularyConsts.M_TAX.equals(oPojo.getC_TAX_WAY())) {
                                oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                                resultBooks.add(oPojo);
                                continue;
                            }

                        }
                        //动态清单
                        //品种明细
                        if (zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX) != null && zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX).contains(oPojo.getC_SEC_CODE())) {
                            oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                            oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                            resultBooks.add(oPojo);
                            continue;
                        } else if (zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX) != null && zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX).contains(oPojo.getC_SEC_VAR_CODE())) {
                            //品种分类
                            oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                            oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                            resultBooks.add(oPojo);
                            continue;
                        }
                        //如果为应税
                        if (taxSecVarsSqlStr != null && taxSecVarsSqlStr.size() > 0) {
                            for (Map.Entry<String, String> entry : taxSecVarsSqlStr.entrySet()) {
                                String mktCode = entry.getKey();
                                if (VocabularyConsts.ALL_MARKET.equals(mktCode)) {//跳过指定所有市场
                                    continue;
                                }
                                List<String> freeSecVar = VATUtils.strArrayToList(entry.getValue().split(","));
                                //仅包含市场的品种
                                if (freeSecVar.contains("'" + oPojo.getC_SEC_VAR_CODE() + "'") && mktCode.equals(oPojo.getC_MKT_CODE())) {
                                    oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                                    oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                                    resultBooks.add(oPojo);
                                    continue l1;
                                }
                            }
                        }

                        //根据免税品种过滤
                        //品种设置
                        if (freeSecVarsSqlStr != null && freeSecVarsSqlStr.size() > 0) {
                            for (Map.Entry<String, String> entry : freeSecVarsSqlStr.entrySet()) {
                                String mktCode = entry.getKey();
                                if (VocabularyConsts.ALL_MARKET.equals(mktCode)) {//跳过指定所有市场
                                    continue;
                                }
                                List<String> freeSecVar = VATUtils.strArrayToList(entry.getValue().split(","));
                                if (freeSecVar.contains("'" + oPojo.getC_SEC_VAR_CODE() + "'")) {
                                    //免税
                                    oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
                                    oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                                    resultBooks.add(oPojo);
                                    continue l1;
                                }
                            }
                            //市场设置(全局市场)
                            if (freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET) != null && freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).length() > 0) {
                                List<String> freeSecVar = VATUtils.strArrayToList(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).split(","));
                                if (freeSecVar.contains("'" + oPojo.getC_SEC_VAR_CODE() + "'")) {
                                    //免税
                                    oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
                                    oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));//由于现货与品种逻辑前面处理过此处替换回去
                                    resultBooks.add(oPojo);
                                    continue;
                                }
                            }
                        }
                        //由于现货与品种逻辑前面处理过此处替换回去
                        oPojo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE_TB"));
                        resultBooks.add(oPojo);
                    }
                }
            }
        } catch (SQLException e) {
            logger.log("\r\n查询回购到期数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("查询回购到期数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return resultBooks;
    }
}
