package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.data.mp.fidcincome.pojo.FidcIncome;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {
    public static AccountDetailLog detailLog = null;

    /**
     * 按应收利息计税基础冲减计税金额，并将科目余额清零
     */
    private VatJRBook subIncomeTax(VatJRBook jrBook, String ifRestoreTax, String ifRestorePrice, HashMap<String, FiAct> fiPlanMap, HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap, HashMap<String, FidcIncome> fidcMap) {
        SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase sec = secBaseCache.getCacheByKey(jrBook.getC_SEC_CODE());

        if (sec == null) {
            return jrBook;
        }
        //仅债券类品种且还原价格时处理
        if (jrBook.getC_SEC_VAR_CODE().startsWith("ZQ") && VocabularyConsts.ZHEN.equalsIgnoreCase(ifRestorePrice)) {
            String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, jrBook.getC_MKT_CODE(), jrBook.getC_SEC_VAR_CODE(), null, jrBook.getC_DV_ISSUE_MODE(),jrBook.getC_SEC_CODE());
            //付息日(INTEREST_MODE_AFTER)计息方式下冲减计税基础
            if (VocabularyConsts.INTEREST_MODE_AFTER.equalsIgnoreCase(interestMode) && (StringUtil.IsNullOrEmptyT(ifRestoreTax) || VocabularyConsts.ZHEN.equalsIgnoreCase(ifRestoreTax))) {
                //非FI_DC计息方式
                if (isYslx(sec.getC_SEC_VAR_CODE(), sec.getC_MKT_CODE(), incomeTaxBasicMap) && !"FI_DC".equalsIgnoreCase(sec.getC_DV_AI_MOD())) {
                    //进成本/（1-税率）二次转换，剔除进成本中包含的增值税
                    BigDecimal deductTax = YssD.mulD(YssD.divD(jrBook.getN_KM_BAL(), YssD.subD(BigDecimal.ONE, sec.getN_RATE())), sec.getN_RATE());
                    jrBook.setN_BASE(YssD.roundD(YssD.subD(jrBook.getN_BASE(), deductTax), 2));
                    jrBook.setN_BASE_BAL(YssD.roundD(YssD.subD(jrBook.getN_BASE_BAL(), deductTax), 2));
                    //FI_DC计息方式：按卖出类业务的应收利息与实收利息差额冲减
                } else if (isYslx(sec.getC_SEC_VAR_CODE(), sec.getC_MKT_CODE(), incomeTaxBasicMap)
                        && sec.getC_SEC_VAR_CODE().startsWith("ZQ")
                        && "FI_DC".equalsIgnoreCase(sec.getC_DV_AI_MOD()) && null != fidcMap) {

                    FidcIncome fidcIncome = null;
                    for (String key : fidcMap.keySet()) {
                        fidcIncome = fidcMap.get(key);
                        if (fidcIncome.getC_SEC_CODE().equals(jrBook.getC_SEC_CODE())) {
                            if (isSell(fidcIncome)) {
                                jrBook.setN_BASE(YssD.roundD(YssD.subD(jrBook.getN_BASE(), YssD.subD(fidcIncome.getN_YSLX_AT(), fidcIncome.getN_INCOME_PT())), 2));
                                jrBook.setN_BASE_BAL(YssD.roundD(YssD.subD(jrBook.getN_BASE_BAL(), YssD.subD(fidcIncome.getN_YSLX_AT(), fidcIncome.getN_INCOME_PT())), 2));
                            }
                        }
                    }
                }
            }
        }
        jrBook.setN_KM_BAL(BigDecimal.ZERO);
        return jrBook;
    }

    private boolean isSell(FidcIncome fidcIncome) {
        if (BusinessCodes.ZQJY_SELL.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQJY_HS.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQJY_SH.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQJY_DF.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQJY_CQ.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQZH_ZTG.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQZH_ZZG.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())
                || BusinessCodes.ZQZH_ZQDH.name().equalsIgnoreCase(fidcIncome.getC_DT_CODE())) {
            return true;
        }
        return false;
    }

    /**
     * 判断证券品种是否属于应收利息(YSLX_ZQ)计税基础
     */
    private boolean isYslx(String secVarCode, String secMktCode, HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap) {
        boolean isYslx = false;
        //按证券所属市场判断
        for (String mktCode : incomeTaxBasicMap.keySet()) {
            if (VocabularyConsts.ALL_MARKET.equalsIgnoreCase(mktCode)) {
                continue;
            }
            if (mktCode.equals(secMktCode)) {
                for (String taxBase : incomeTaxBasicMap.get(mktCode).keySet()) {
                    //先判断市场，在判断当前债券类型
                    if (AccountItems.YSLX_ZQ.name().equalsIgnoreCase(taxBase) && incomeTaxBasicMap.get(mktCode).get(taxBase) != null && incomeTaxBasicMap.get(mktCode).get(taxBase).contains(secVarCode)) {
                        isYslx = true;
                        break;
                    }
                }
            }
        }
        //所有市场判断
        if (incomeTaxBasicMap.containsKey(VocabularyConsts.ALL_MARKET)) {
            HashMap<String, List<String>> taxBaseMap = incomeTaxBasicMap.get(VocabularyConsts.ALL_MARKET);
            for (String taxBase : taxBaseMap.keySet()) {
                //先判断市场，在判断当前债券类型
                if (AccountItems.YSLX_ZQ.name().equalsIgnoreCase(taxBase) && taxBaseMap.get(AccountItems.YSLX_ZQ.name()) != null && taxBaseMap.get(AccountItems.YSLX_ZQ.name()).contains(secVarCode)) {
                    isYslx = true;
                    break;
                }
            }
            return isYslx;
        } else {
            return isYslx;
        }
    }

    /**
     * 查询当日FIDC收益表中的债券每日利息，按明细键组装为Val
     */
    public HashMap<String, Val> queryDKBookFidcMap(String port,
                                                   Date accDate, List<String> secVarList, HashMap<String, String> secVarMap, String mktCode,HashMap<String,String> params)
            throws Exception {
        HashMap<String, Val> fidcMap = new HashMap<String, Val>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            if (mktCode == null) {
                TempTableUtil.clearTempFeeId(getDbConn());
                TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
            }
            sqlBuffer.append(" SELECT C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, D_INCOME,  sum(N_INCOME_PT) AS N_INCOME_PT, sum(N_INCOME_AT) AS N_INCOME_AT, sum(N_AMOUNT) AS N_AMOUNT, sum(N_YSLX_PT) AS N_YSLX_PT, sum(N_YSLX_AT) AS N_YSLX_AT FROM ( SELECT * FROM (");
            sqlBuffer.append(" SELECT A.C_PORT_CODE, A.D_INCOME, A.C_SEC_CODE, ");
            //非日常计提利息的业务统一按ZQJY_SELL处理
            sqlBuffer.append("  CASE WHEN A.C_DT_CODE <> 'RCJT_ZQLX' THEN 'ZQJY_SELL' ELSE A.C_DT_CODE END AS C_DT_CODE, ");
            //根据金融机构债券处理参数转换证券品种
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sqlBuffer.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sqlBuffer.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sqlBuffer.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sqlBuffer.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            //按证券品种转换设置变形为其他证券品种
            sqlBuffer.append(" 			WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
            sqlBuffer.append(" 			ELSE A.C_SEC_VAR_CODE ");
            sqlBuffer.append(" 		END AS C_SEC_VAR_CODE, ");
            sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DTA_CODE, ");
            sqlBuffer.append(" A.C_DV_ISSUE_MODE, A.C_MKT_CODE, ");
            sqlBuffer.append(" A.N_INCOME_PT, A.N_INCOME_AT, A.N_AMOUNT, ");
            sqlBuffer.append(" A.N_YSLX_PT, A.N_YSLX_AT ");
            sqlBuffer.append(" FROM T_D_SV_FIDC_INCOME A ");

            sqlBuffer.append(" 	LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ A.C_SEC_CODE=SEC.C_SEC_CODE ");
            sqlBuffer.append(" 	LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
            sqlBuffer.append(" WHERE A.D_INCOME = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = 'RCJT_ZQLX') B");
            if (mktCode == null) {
                sqlBuffer.append("  WHERE B.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
                sqlBuffer.append("  AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE B.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
                sqlBuffer.append("                 AND B.C_MKT_CODE = O.C_MKT_CODE AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("'");
                sqlBuffer.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
            } else {
                sqlBuffer.append("  WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE B.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
                sqlBuffer.append("             AND B.C_MKT_CODE = O.C_MKT_CODE AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("'");
                sqlBuffer.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = ?) ");
            }
            sqlBuffer.append(" ) ");
            sqlBuffer.append(" GROUP BY C_PORT_CODE, C_SEC_CODE, ");
            sqlBuffer.append(" C_DT_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, ");
            sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, D_INCOME ");

            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, port);
            if (mktCode != null) {
                pst.setString(3, mktCode);
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
                //理财、基金类品种且担保类型为假或为空时不生成记录
                if ((rs.getString("C_SEC_VAR_CODE").startsWith("LC") || rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))
                        && (VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE()) || StringUtil.IsNullOrEmptyT(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE()))) {
                    continue;
                }
                Val val = new Val();
                val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                val.setN_PORT_MONEY(rs.getBigDecimal("N_YSLX_PT"));
                val.setN_ORIG_MONEY(rs.getBigDecimal("N_YSLX_AT"));
                val.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
                val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
                val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
                val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
                val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                val.setC_DAI_CODE(AccountItems.YSLX_ZQ.name());
                val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
                val.setC_ORG_CODE(" ");
                val.setC_DESC("FI_DC");
                val.setC_KM_CODE(VocabularyConsts.STAR);
                val.setC_KM_NAME(VocabularyConsts.STAR);
                String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, secVarMap);
                fidcMap.put(detailKey, val);
            }
            return fidcMap;
        } catch (SQLException e) {
            VATUtils.addCodeErrorLog("融转让台账关联贴现债每日利息数据出错！", detailLog);
            logger.log("\r\n金融转让台账关联贴现债每日利息数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("金融转让台账关联贴现债每日利息数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

}
