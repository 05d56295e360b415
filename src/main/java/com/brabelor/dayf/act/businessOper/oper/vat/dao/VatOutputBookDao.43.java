package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecVarCache;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatYearEnd.pojo.VatYearEndSetup;
import com.brabelor.para.ao.vatYearEnd.service.IVatYearEndSetupService;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {

    /**
     * 拼接关联 T_D_AI_ACT_VAL 中 ZQTZ_YZJ 金额汇总的 LEFT JOIN 子句
     *
     * @return sql
     */
    private String yzjActSql() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" LEFT JOIN (SELECT SUM(NVL(N_PORT_MONEY, 0)) AS N_YZJ,");
        sqlBuffer.append("          C_SEC_CODE,  C_DAI_CODE,");
        sqlBuffer.append("         C_DV_INVEST_CLS, C_DV_ISSUE_MODE,");
        sqlBuffer.append("         C_DTA_CODE, C_SEC_VAR_CODE,");
        sqlBuffer.append("         C_MKT_CODE, C_DT_CODE,");
        sqlBuffer.append("         N_VCH_NUM, D_CHK_ACC,");
        sqlBuffer.append("         N_WAY, N_CHECK_STATE,");
        sqlBuffer.append(" \t\t   C_KM_CODE, C_KM_NAME, ");
        sqlBuffer.append("         C_PORT_CODE FROM T_D_AI_ACT_VAL");
        sqlBuffer.append("   WHERE N_CHECK_STATE = 1 AND C_DAI_CODE = 'ZQTZ_YZJ'");
        sqlBuffer.append("     AND N_WAY = -1 AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_DV_INVEST_CLS ='IC_HM' ");
        sqlBuffer.append("   GROUP BY C_SEC_CODE, C_DAI_CODE,");
        sqlBuffer.append("             C_DV_INVEST_CLS, C_DV_ISSUE_MODE,");
        sqlBuffer.append("            C_DTA_CODE, C_SEC_VAR_CODE,");
        sqlBuffer.append("            C_MKT_CODE, C_DT_CODE,");
        sqlBuffer.append("            N_VCH_NUM, D_CHK_ACC,");
        sqlBuffer.append("            N_WAY, N_CHECK_STATE, C_PORT_CODE, C_KM_CODE, C_KM_NAME) YZJ");
        sqlBuffer.append(" ON NVL(C.C_PORT_CODE, A.C_PORT_CODE) = YZJ.C_PORT_CODE");
        sqlBuffer.append(" AND NVL(C.N_VCH_NUM, A.N_VCH_NUM) = YZJ.N_VCH_NUM");
        sqlBuffer.append(" AND NVL(C.D_CHK_ACC, A.D_CHK_ACC) = YZJ.D_CHK_ACC");
        return sqlBuffer.toString();
    }

    /**
     * 拼接关联 R_D_AI_ACT_VAL 中 ZQTZ_YZJ 金额汇总的 LEFT JOIN 子句
     *
     * @return sql
     */
    private String yzjTempActSql() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" LEFT JOIN (SELECT SUM(NVL(N_PORT_MONEY, 0)) AS N_YZJ,");
        sqlBuffer.append("          C_SEC_CODE,  C_DAI_CODE,");
        sqlBuffer.append("         C_DV_INVEST_CLS, C_DV_ISSUE_MODE,");
        sqlBuffer.append("         C_DTA_CODE, C_SEC_VAR_CODE,");
        sqlBuffer.append("         C_MKT_CODE, C_DT_CODE,");
        sqlBuffer.append("         N_VCH_NUM, D_CHK_ACC,");
        sqlBuffer.append("         N_WAY,");
        sqlBuffer.append("         C_PORT_CODE, C_KM_CODE, C_KM_NAME FROM R_D_AI_ACT_VAL");
        sqlBuffer.append("   WHERE  C_DAI_CODE = 'ZQTZ_YZJ'");
        sqlBuffer.append("     AND N_WAY = -1 AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_DV_INVEST_CLS ='IC_HM' ");
        sqlBuffer.append("   GROUP BY C_SEC_CODE, C_DAI_CODE,");
        sqlBuffer.append("             C_DV_INVEST_CLS, C_DV_ISSUE_MODE,");
        sqlBuffer.append("            C_DTA_CODE, C_SEC_VAR_CODE,");
        sqlBuffer.append("            C_MKT_CODE, C_DT_CODE,");
        sqlBuffer.append("            N_VCH_NUM, D_CHK_ACC,");
        sqlBuffer.append("            N_WAY, C_PORT_CODE , C_KM_CODE, C_KM_NAME) YZJ");
        sqlBuffer.append(" ON NVL(C.C_PORT_CODE, A.C_PORT_CODE) = YZJ.C_PORT_CODE");
        sqlBuffer.append(" AND NVL(C.N_VCH_NUM, A.N_VCH_NUM) = YZJ.N_VCH_NUM");
        sqlBuffer.append(" AND NVL(C.D_CHK_ACC, A.D_CHK_ACC) = YZJ.D_CHK_ACC");
        return sqlBuffer.toString();
    }

    /**
     * 从缓存中得到证券品种的在系统中的上级证券品种
     * 缓存中没有或者缓存为空，直接返回该品种
     */
    public String getBigVar(String secVarCode){
        String retStr = secVarCode;
        try {
            SecVarCache allSecVar = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
            if(allSecVar != null && allSecVar.getCacheByKey(secVarCode) != null){
                retStr = allSecVar.getCacheByKey(secVarCode).getC_DA_CODE_P();
            }
        } catch (Exception e) {
            logger.log("利用缓存得到证券品种得到大的品种失败！！！");
            logger.log(e.getMessage(), e);
        }
        return retStr;
    }

    /**
     * 查询金融商品转让主台账；年末且年末设置为 ZZS_FJCQL_AFTER 时生成结转记录
     *
     * @param actParams 参数设置
     * @param portCode  组合代码
     * @param bookDate  台账日期
     * @return 主台账列表
     * @throws Exception 查询报错
     */
    public List<VatJRBook> queryTransMainBookList(AdmPortActParams actParams, String portCode, Date bookDate)
        throws Exception {
        List<VatJRBook> mainBookList = new ArrayList<VatJRBook>();
        StringBuffer sqlBuffer = new StringBuffer();
        IVatYearEndSetupService yearEndSetupService = (IVatYearEndSetupService) YssServiceFactory.getInstance()
                                                                                                 .createService(IVatYearEndSetupService.class);
        VatYearEndSetup setupPojo = yearEndSetupService.queryPortSetupInfo(portCode);
        if (VATUtils.isYearEnd(bookDate) && (setupPojo != null) && "ZZS_FJCQL_AFTER".equalsIgnoreCase(setupPojo.getC_DV_FJC())) {
            sqlBuffer.append("  SELECT SEQU_R_FR_VAT_ZR.NEXTVAL AS C_IDEN,");
            sqlBuffer.append("          T.C_PORT_CODE AS C_PORT_CODE,");
            sqlBuffer.append("          T.D_BOOK_DATE AS D_BOOK_DATE,");
            sqlBuffer.append("          T.C_SEC_CODE AS C_SEC_CODE,");
            sqlBuffer.append("          T.C_SEC_VAR_CODE AS C_SEC_VAR_CODE,");
            sqlBuffer.append("          T.C_DV_INVEST_CLS AS C_DV_INVEST_CLS,");
            sqlBuffer.append("          T.C_DTA_CODE AS C_DTA_CODE,");
            sqlBuffer.append("          T.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE,");
            sqlBuffer.append("          T.C_MKT_CODE AS C_MKT_CODE,");
            sqlBuffer.append("          T.C_FEE_CODE AS C_FEE_CODE,");
            sqlBuffer.append("          'XXS_JZ' AS C_TAX_TYPE,");
            sqlBuffer.append("          T.C_TAX_WAY,");
            sqlBuffer.append("          T.N_BASE_BAL * (-1) AS N_BASE,");
            sqlBuffer.append("          0 AS N_BASE_BAL,");
            sqlBuffer.append("          T.N_TAX_BAL AS N_TAXBAL_LAST,");
            sqlBuffer.append("          T.N_TAX_BAL * (-1) AS N_TAX,");
            sqlBuffer.append("          0 AS N_TAX_BAL,");
            sqlBuffer.append("          T.N_KM_BAL AS N_KMBAL_LAST,");
            sqlBuffer.append("          T.N_KM_BAL * (-1) AS N_VAL_MONEY,");
            sqlBuffer.append("          0 AS N_KM_BAL,");
            sqlBuffer.append("          ' ' AS C_UPDATE_BY,");
            sqlBuffer.append("          ' ' AS C_UPDATE_TIME,");
            sqlBuffer.append("          C_CA_CODE_O,");
            sqlBuffer.append("          C_DC_CODE_O,");
            sqlBuffer.append("          C_CA_CODE_I,");
            sqlBuffer.append("          C_DC_CODE_I,");
            sqlBuffer.append("          '*' AS C_KM_CODE,");
            sqlBuffer.append("          '*' AS C_KM_NAME,");
            sqlBuffer.append("          0 AS N_DEDU_MONEY,");
            sqlBuffer.append("          NVL(T.N_INITGZ_BAL, 0) as N_INITGZ_BAL,");
            sqlBuffer.append("          NVL(T.N_INIT_AMOUNT, 0) as N_INIT_AMOUNT,");
            sqlBuffer.append("          0 AS N_SELL_AMOUNT,");
            sqlBuffer.append("          NVL(T.N_DEDU_BAL, 0) AS N_DEDU_BAL,");
            sqlBuffer.append("          NVL(T.N_LAST_DEDU_BAL, 0) AS N_LAST_DEDU_BAL,");
            sqlBuffer.append("          C_DAI_CODE");
            sqlBuffer.append("     FROM (SELECT *");
            sqlBuffer.append("             FROM (SELECT st.C_SEC_VAR_CODE,");
            sqlBuffer.append("                          st.C_PORT_CODE,");
            sqlBuffer.append("                          st.D_BOOK_DATE,");
            sqlBuffer.append("                         st.C_SEC_CODE,");
            sqlBuffer.append("                         st.C_DV_INVEST_CLS,");
            sqlBuffer.append("                         st.C_DTA_CODE,");
            sqlBuffer.append("                         st.C_DV_ISSUE_MODE,");
            sqlBuffer.append("                         st.C_MKT_CODE,");
            sqlBuffer.append("                         st.C_FEE_CODE,");
            sqlBuffer.append("                         st.C_TAX_TYPE,");
            sqlBuffer.append("                         st.C_TAX_WAY,");
            sqlBuffer.append("                         st.N_BASE,");
            sqlBuffer.append("                         st.N_BASE_BAL,");
            sqlBuffer.append("                         st.N_TAXBAL_LAST,");
            sqlBuffer.append("                         st.N_TAX,");
            sqlBuffer.append("                         st.N_TAX_BAL,");
            sqlBuffer.append("                         st.N_KMBAL_LAST,");
            sqlBuffer.append("                         st.N_VAL_MONEY,");
            sqlBuffer.append("                         st.N_KM_BAL,");
            sqlBuffer.append("                         st.N_PORT_COST,");
            sqlBuffer.append("                         st.N_PORT_PRICE,");
            sqlBuffer.append("                         st.C_DT_CODE,");
            sqlBuffer.append("                         st.C_DATA_IDF,");
            sqlBuffer.append("                         st.C_DESC,");
            sqlBuffer.append("                         st.N_CHECK_STATE,");
            sqlBuffer.append("                         st.C_UPDATE_BY,");
            sqlBuffer.append("                         st.C_UPDATE_TIME,");
            sqlBuffer.append("                         st.C_CHECK_BY,");
            sqlBuffer.append("                         st.C_CHECK_TIME,");
            sqlBuffer.append("                         st.C_CA_CODE_O,");
            sqlBuffer.append("                         st.C_CA_CODE_I,");
            sqlBuffer.append("                         st.C_DC_CODE_O,");
            sqlBuffer.append("                         st.C_DC_CODE_I,");
            sqlBuffer.append("                         st.N_VAL,");
            sqlBuffer.append("                         st.N_DEDU_BAL,");
            sqlBuffer.append("                         st.N_LAST_DEDU_BAL,");
            sqlBuffer.append("                         st.C_IDEN,");
            sqlBuffer.append("                         st.N_DEDU_MONEY,");
            sqlBuffer.append("                         st.N_INITGZ_BAL,");
            sqlBuffer.append("                         st.N_INIT_AMOUNT,");
            sqlBuffer.append("                         st.N_SELL_AMOUNT,");
            sqlBuffer.append("                         ST.C_DAI_CODE");
            sqlBuffer.append("                    FROM T_R_FR_VAT_ZR st)");
            sqlBuffer.append("           WHERE C_SEC_CODE = '*' AND N_CHECK_STATE = 1 AND trim(C_CA_CODE_O) IS NULL ");
            sqlBuffer.append("                 AND C_PORT_CODE = ? ");
            sqlBuffer.append("                 AND D_BOOK_DATE = ?");
            sqlBuffer.append("                 AND C_TAX_TYPE = 'XXS_QD') T");
        } else {
            sqlBuffer.append(" SELECT A.* FROM T_R_FR_VAT_ZR A ");
            sqlBuffer.append(" WHERE A.C_SEC_CODE = '*' ");
            sqlBuffer.append(" AND A.C_TAX_TYPE = 'XXS_QD' ");
            sqlBuffer.append(" AND trim(A.C_CA_CODE_O) IS NULL ");
            sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ? ");
        }
        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(bookDate));
            resultSet = pst.executeQuery();
            while (resultSet.next()) {
                BeanProcessor beanProcessor = new BeanProcessor();
                VatJRBook book = (VatJRBook) beanProcessor.toBean(resultSet, VatJRBook.class);
                mainBookList.add(book);
            }
            return mainBookList;
        } catch (Exception e) {
            logger.log("查询金融商品转让主台账失败！！！");
            throw e;
        } finally {
            DbFun.closeResultSetFinal(resultSet);
            DbFun.closeStatementFinal(pst);
        }
    }

    /**
     * 查询金融商品转让明细台账，按明细键汇总
     *
     * @param portCode 组合代码
     * @param bookDate 台账日期
     * @return 明细键到台账的映射
     * @throws Exception 查询报错
     */
    public HashMap<String, VatJRBook> queryTransBookMap(String portCode, Date bookDate) throws Exception {
        HashMap<String, VatJRBook> transMap = new HashMap<String, VatJRBook>();
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        sqlBuffer.append("\t\t\t\t\t\tELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        sqlBuffer.append("\t\tA.N_BASE,A.N_BASE_BAL,A.N_TAXBAL_LAST, ");
        sqlBuffer.append("\t\tA.N_TAX,A.N_TAX_BAL, ");
        sqlBuffer.append("\t\tA.N_KMBAL_LAST,A.N_VAL_MONEY, ");
        sqlBuffer.append("\t\tA.N_KM_BAL,A.N_PORT_COST, ");
        sqlBuffer.append("\t\tA.N_PORT_PRICE,A.N_DEDU_BAL, ");
        sqlBuffer.append("\t\tA.N_LAST_DEDU_BAL,A.N_VAL, ");
        sqlBuffer.append("\t\tA.N_INITGZ_BAL,A.N_DEDU_MONEY, ");
        sqlBuffer.append("\t\tA.N_SELL_AMOUNT,A.N_INIT_AMOUNT, ");
        sqlBuffer.append("\t\tA.C_PORT_CODE,A.D_BOOK_DATE,A.C_SEC_CODE,A.C_DV_INVEST_CLS,A.C_DTA_CODE,A.C_DV_ISSUE_MODE, ");
        sqlBuffer.append("\t\tA.C_MKT_CODE,A.C_FEE_CODE,A.C_TAX_TYPE,A.C_TAX_WAY, A.C_DAI_CODE ");
        sqlBuffer.append(" FROM T_R_FR_VAT_ZR A ");
        sqlBuffer.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        sqlBuffer.append(" WHERE A.C_SEC_CODE <> '*' AND A.C_TAX_TYPE = 'XXS_QD' AND A.C_CA_CODE_O IS NULL ");
        sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.D_BOOK_DATE = ? ");
        PreparedStatement pst = null;
        ResultSet resultSet = null;
        try {
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(bookDate));
            resultSet = pst.executeQuery();
            while (resultSet.next()) {
                BeanProcessor beanProcessor = new BeanProcessor();
                VatJRBook book = (VatJRBook) beanProcessor.toBean(resultSet, VatJRBook.class);
                String detailKey = VATUtils.getSuperKeyForDao(book, VocabularyConsts.SEC_DETA, null);
                //不存在
                if (!transMap.containsKey(detailKey)) {
                    transMap.put(detailKey, book);
                } else {
                    //累加到里面
                    VATUtils.addUpForTranfer(transMap.get(detailKey), book);
                }
            }
            return transMap;
        } catch (Exception e) {
            logger.log("查询金融商品转让主台账失败！！！");
            throw e;
        } finally {
            DBUtils.cleanUp(resultSet, pst);
        }
    }

    /**
     * 按组合代码、估值日 获取金融商品转让入账期初
     *
     * @param port
     * @param stockDate
     * @return
     * @throws Exception
     */
    public HashMap<String, LinkedHashMap<String, VatJRBook>> getTransOpeningBookMap(String port, Date stockDate,
                                                                                    HashMap<String, String> secVarMap,
                                                                                    String actItem,
                                                                                    HashMap<String, List<String>> secVarListMkt,
                                                                                    HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
                                                                                    VATPlanGene plan, HashMap<String, CydqSetup> zzsmxSecMap,
                                                                                    HashMap<String, CydqSetup> zzsmxSecVarMap)
        throws Exception {
        //返回的台账
        HashMap<String, LinkedHashMap<String, VatJRBook>> detailBookMap =
            new HashMap<String, LinkedHashMap<String, VatJRBook>>();
        //不指定品种列表查询
        this.queryTransOpeningBookMap(port, stockDate, secVarMap, actItem, null, vatParaDetailMap, plan, zzsmxSecMap,
                                      zzsmxSecVarMap, detailBookMap);
        //全球市场
        if (secVarListMkt.containsKey(VocabularyConsts.ALL_MARKET) &&
            (secVarListMkt.get(VocabularyConsts.ALL_MARKET).size() > 0)) {
            List<String> secVarList = secVarListMkt.get(VocabularyConsts.ALL_MARKET);
            //按全球市场品种列表查询
            this.queryTransOpeningBookMap(port, stockDate, secVarMap, actItem, secVarList, vatParaDetailMap, plan,
                                          zzsmxSecMap, zzsmxSecVarMap, detailBookMap);
        }
        return detailBookMap;
    }

    /**
     * 按组合代码、估值日 获取金融商品估值入账期初
     *
     * @param port
     * @param stockDate
     * @return
     * @throws Exception
     */
    public HashMap<String, LinkedHashMap<String, VatJRBook>> getValuationOpeningBookMap(String port,
                                                                                        Date stockDate,
                                                                                        HashMap<String, String> secVarMap,
                                                                                        String actItem,
                                                                                        HashMap<String, List<String>> secVarListMkt,
                                                                                        HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
                                                                                        VATPlanGene plan, HashMap<String, CydqSetup> zzsmxSecMap,
                                                                                        HashMap<String, CydqSetup> zzsmxSecVarMap)
        throws Exception {
        //返回的台账
        HashMap<String, LinkedHashMap<String, VatJRBook>> detailBookMap =
            new HashMap<String, LinkedHashMap<String, VatJRBook>>();
        //不指定品种列表查询
        this.queryValuationOpeningBookMap(port, stockDate, secVarMap, actItem, null, vatParaDetailMap, plan,
                                          zzsmxSecMap, zzsmxSecVarMap, detailBookMap);
        //全球市场
        if (secVarListMkt.containsKey(VocabularyConsts.ALL_MARKET) &&
            (secVarListMkt.get(VocabularyConsts.ALL_MARKET).size() > 0)) {
            List<String> secVarList = secVarListMkt.get(VocabularyConsts.ALL_MARKET);
            //按全球市场品种列表查询
            this.queryValuationOpeningBookMap(port, stockDate, secVarMap, actItem, secVarList, vatParaDetailMap, plan,
                                              zzsmxSecMap, zzsmxSecVarMap, detailBookMap);
        }
        return detailBookMap;
    }
}
