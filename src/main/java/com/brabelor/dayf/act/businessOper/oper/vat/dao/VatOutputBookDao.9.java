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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @Description : 增值税计提Dao层数据
 *
 */
public class VatOutputBookDao extends BaseAct {

    /**
     * 获取贴现债卖出对应的每日利息 map 数据
     *
     * @param port       组合代码
     * @param accDate    业务日期
     * @param secVarList 证券品种列表（市场为空时写入临时表）
     * @param secVarMap  品种映射
     * @param mktCode    市场代码，为空时按临时表中的品种查询
     * @param params     参数设置
     * @return Val map
     */
    public HashMap<String, Val> queryDKBookFidcSellMap(String port, Date accDate,
                                                       List<String> secVarList, HashMap<String, String> secVarMap,
                                                       String mktCode, HashMap<String, String> params)
            throws Exception {

        HashMap<String, Val> fidcMap = new HashMap<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();

        try {
            if (null == mktCode) {
                TempTableUtil.clearTempFeeId(getDbConn());
                TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
            }
            sqlBuffer.append(" SELECT C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, ");
            sqlBuffer.append(" C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, ");
            sqlBuffer.append(" C_MKT_CODE, D_INCOME, ");
            sqlBuffer.append(" SUM(N_INCOME_PT) AS N_INCOME_PT, ");
            sqlBuffer.append(" SUM(N_INCOME_AT) AS N_INCOME_AT, ");
            sqlBuffer.append(" SUM(N_AMOUNT) AS N_AMOUNT, ");
            sqlBuffer.append(" SUM(N_YSLX_PT) AS N_YSLX_PT, ");
            sqlBuffer.append(" SUM(N_YSLX_AT) AS N_YSLX_AT ");
            sqlBuffer.append(" FROM ( SELECT * FROM (");
            sqlBuffer.append(" SELECT A.D_INCOME, A.C_PORT_CODE, A.C_SEC_CODE, ");
            sqlBuffer.append(" CASE WHEN A.C_DT_CODE <> 'RCJT_ZQLX' THEN 'ZQJY_SELL' ELSE A.C_DT_CODE END AS C_DT_CODE, ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sqlBuffer.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sqlBuffer.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sqlBuffer.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sqlBuffer.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sqlBuffer.append("    \tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
            sqlBuffer.append("\tELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DTA_CODE, ");
            sqlBuffer.append(" A.C_DV_ISSUE_MODE, A.C_MKT_CODE, ");
            sqlBuffer.append(" A.N_INCOME_PT, A.N_INCOME_AT, A.N_AMOUNT, ");
            sqlBuffer.append(" A.N_YSLX_PT, A.N_YSLX_AT ");
            sqlBuffer.append(" FROM T_D_SV_FIDC_INCOME A ");
            sqlBuffer.append(" \t LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ A.C_SEC_CODE=SEC.C_SEC_CODE ");
            sqlBuffer.append(" \t LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
            sqlBuffer.append(" WHERE A.D_INCOME = ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE <> 'RCJT_ZQLX') B");
            if (null == mktCode) {
                sqlBuffer.append(" WHERE B.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
                sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE B.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
                sqlBuffer.append("                 AND B.C_MKT_CODE = O.C_MKT_CODE AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("'");
                sqlBuffer.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
            } else {
                sqlBuffer.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE B.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
                sqlBuffer.append("             AND B.C_MKT_CODE = O.C_MKT_CODE AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("'");
                sqlBuffer.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX)
                        .append("' AND O.C_MKT_CODE = ?) ");
            }
            sqlBuffer.append(" ) ");
            sqlBuffer.append(" GROUP BY C_PORT_CODE, C_SEC_CODE, ");
            sqlBuffer.append(" C_DT_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, ");
            sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, D_INCOME ");
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, port);
            if (null != mktCode) {
                pst.setString(3, mktCode);
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                Val val = null;
                SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
                if ((rs.getString("C_SEC_VAR_CODE").startsWith("LC") || rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))
                        && (VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE())
                        || StringUtil.IsNullOrEmptyT(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE()))) {
                    continue;
                } else {
                    val = new Val();
                }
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
                val.setC_KM_CODE(VocabularyConsts.STAR);
                val.setC_KM_NAME(VocabularyConsts.STAR);
                String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, secVarMap);
                fidcMap.put(detailKey, val);
            }
            return fidcMap;
        } catch (SQLException e) {
            this.logger.log(new StringBuilder("\r\n金融转让台账关联贴现债每日利息数据出错！\r\n").append(e.getMessage()).toString(), e);
            throw new Exception("金融转让台账关联贴现债每日利息数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * JR T_D_SV_FIDC_INCOME 销售行为
     */
    public HashMap<String, FidcIncome> queryJRBookFidcMap() throws Exception {

        HashMap<String, FidcIncome> fidcMap = new HashMap<>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        FidcIncome fidcIncome = null;

        try {
            sqlBuffer.append(" SELECT C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, ");
            sqlBuffer.append(" C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, ");
            sqlBuffer.append(" C_MKT_CODE, D_INCOME, ");
            sqlBuffer.append(" SUM(N_INCOME_PT) AS N_INCOME_PT, ");
            sqlBuffer.append(" SUM(N_INCOME_AT) AS N_INCOME_AT, ");
            sqlBuffer.append(" SUM(N_AMOUNT) AS N_AMOUNT, ");
            sqlBuffer.append(" SUM(N_YSLX_PT) AS N_YSLX_PT, ");
            sqlBuffer.append(" SUM(N_YSLX_AT) AS N_YSLX_AT ");
            sqlBuffer.append(" FROM ( ");
            sqlBuffer.append(" SELECT A.C_PORT_CODE, A.D_INCOME, A.C_SEC_CODE, ");
            sqlBuffer.append("  CASE WHEN A.C_DT_CODE <> 'RCJT_ZQLX' THEN 'ZQJY_SELL' ELSE A.C_DT_CODE END AS C_DT_CODE, ");
            sqlBuffer.append("  CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
            sqlBuffer.append("\tELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sqlBuffer.append(" A.C_DV_INVEST_CLS, A.C_DTA_CODE, ");
            sqlBuffer.append(" A.C_DV_ISSUE_MODE, A.C_MKT_CODE, ");
            sqlBuffer.append(" A.N_INCOME_PT, A.N_INCOME_AT, A.N_AMOUNT, ");
            sqlBuffer.append(" A.N_YSLX_PT, A.N_YSLX_AT ");
            sqlBuffer.append(" FROM T_D_SV_FIDC_INCOME A ");
            sqlBuffer.append(" JOIN ( SELECT DISTINCT C_SEC_CODE, C_PORT_CODE, D_BOOK_DATE FROM R_R_FR_VAT_ZR) Z ");
            sqlBuffer.append(" ON Z.C_SEC_CODE = A.C_SEC_CODE AND Z.D_BOOK_DATE = A.D_INCOME ");
            sqlBuffer.append(" AND A.C_PORT_CODE = Z.C_PORT_CODE ");
            sqlBuffer.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
            sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 /*AND A.C_DT_CODE = 'RCJT_ZQLX'*/ ");
            sqlBuffer.append(" AND (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE ");
            sqlBuffer.append(" AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')");
            sqlBuffer.append(" OR (EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND O.C_MKT_CODE = '").append(VocabularyConsts.ALL_MARKET).append("' ");
            sqlBuffer.append(" AND O.C_DAI_CODE = '").append(AccountItems.YSLX_ZQ.name()).append("' AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("'");
            sqlBuffer.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            sqlBuffer.append(" AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("')))))");
            sqlBuffer.append(" GROUP BY C_PORT_CODE, C_SEC_CODE, ");
            sqlBuffer.append(" C_DT_CODE, C_SEC_VAR_CODE, C_DV_INVEST_CLS, ");
            sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, D_INCOME ");
            pst = getDbConn().prepareStatement(sqlBuffer.toString());

            rs = pst.executeQuery();
            while (rs.next()) {
                fidcIncome = new FidcIncome();
                fidcIncome.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                fidcIncome.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                fidcIncome.setC_DT_CODE(rs.getString("C_DT_CODE"));
                fidcIncome.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                fidcIncome.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
                fidcIncome.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
                fidcIncome.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
                fidcIncome.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                fidcIncome.setD_INCOME(rs.getDate("D_INCOME"));
                fidcIncome.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
                fidcIncome.setN_INCOME_PT(rs.getBigDecimal("N_INCOME_PT"));
                fidcIncome.setN_INCOME_AT(rs.getBigDecimal("N_INCOME_AT"));
                fidcIncome.setN_YSLX_PT(rs.getBigDecimal("N_YSLX_PT"));
                fidcIncome.setN_YSLX_AT(rs.getBigDecimal("N_YSLX_AT"));

                //按收益键构建Map
                fidcMap.put(VATUtils.getFidcIncomeKey(fidcIncome), fidcIncome);
            }
            return fidcMap;
        } catch (SQLException e) {
            this.logger.log(new StringBuilder("\r\n金融转让台账关联贴现债每日利息数据出错！\r\n").append(e.getMessage()).toString(), e);
            throw new Exception("金融转让台账关联贴现债每日利息数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }

    /**
     * 金融证券应收利息是否需要减记贴现（计税基数）期初数、发生数
     *
     * @param ifRestoreTax 参数控制
     * @param jrBook       销售流水
     * @param fidcMap      贴现债每日利息Map
     * @param fiPlanMap    起息计划设置Map
     * @return 调整后的流水
     */
    private VatJRBook reCalcFidcTaxbase(String ifRestoreTax, VatJRBook jrBook,
                                        HashMap<String, FidcIncome> fidcMap,
                                        HashMap<String, FiAct> fiPlanMap) {
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase sec = secCache.getCacheByKey(jrBook.getC_SEC_CODE());
        if (sec == null || !sec.getC_SEC_VAR_CODE().startsWith("ZQ") || !"FI_DC".equals(sec.getC_DV_AI_MOD())) {
            return jrBook;
        }
        String key = new StringBuilder(String.valueOf(VATUtils.getFidcIncomeKey(jrBook))).append(BusinessCodes.RCJT_ZQLX.name()).toString();
        if (null == fidcMap || fidcMap.isEmpty() || !fidcMap.containsKey(key) || null == fidcMap.get(key)) {
            return jrBook;
        }

        // 获取计息方式
        String interestMode = FiParaHandler.getInstance()
                .getFiInterestMode(fiPlanMap, jrBook.getC_MKT_CODE(),
                        jrBook.getC_SEC_VAR_CODE(), null, jrBook.getC_DV_ISSUE_MODE(), jrBook.getC_SEC_CODE());
        if (VocabularyConsts.ZHEN.equals(ifRestoreTax) && VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode)) {
            jrBook.setN_BASE(YssD.subD(jrBook.getN_BASE(), fidcMap.get(key).getN_YSLX_PT()));
            jrBook.setN_BASE_BAL(YssD.subD(jrBook.getN_BASE_BAL(), fidcMap.get(key).getN_YSLX_PT()));
        } else {
            jrBook.setN_BASE(YssD.subD(jrBook.getN_BASE(), fidcMap.get(key).getN_YSLX_AT()));
            jrBook.setN_BASE_BAL(YssD.subD(jrBook.getN_BASE_BAL(), fidcMap.get(key).getN_YSLX_AT()));
        }
        return jrBook;
    }
}
