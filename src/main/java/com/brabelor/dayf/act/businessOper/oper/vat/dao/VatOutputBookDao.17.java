package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {

    public Object[] dealVchDataOfDJPXAndSELL(String port, Date accDate, Date lastBookDate, String actItem,
                                             List<String> secVarList, HashMap<String, String> serVarMap, String mktCode, String transBus,
                                             HashMap<String, String> params) throws Exception {
        String daiCode = actItem;
        if (AccountItems.LXSR_ZQ.name().equalsIgnoreCase(actItem)) {
            daiCode = AccountItems.YSLX_ZQ.name();
        }
        HashMap<String, Val> detailDJPXVchMap = new HashMap<String, Val>();
        HashMap<String, Val> detailSELLVchMap = new HashMap<String, Val>();
        List<String> matchedBargainSecList = new ArrayList<String>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuilder sBuilder = new StringBuilder();
        try {
            if (mktCode == null) {
                TempTableUtil.clearTempFeeId(getDbConn());
                TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
            }

            sBuilder.append(" SELECT C_PORT_CODE, ").append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ")
                    .append(" SUM(N_AMOUNT) AS N_AMOUNT, ").append(" C_SEC_CODE, ")
                    .append(" C_DV_INVEST_CLS, ").append(" C_DV_ISSUE_MODE, ").append(" C_DTA_CODE, ")
                    .append(" C_SEC_VAR_CODE, ").append(" C_MKT_CODE, ").append(" C_FEE_CODE, ")
                    .append(" C_DT_CODE ").append(" , C_RELA_CODE ,C_ORG_CODE ")
                    .append(" , C_KM_CODE, C_KM_NAME ").append(" FROM  ").append(" (SELECT A.C_PORT_CODE,  ")
                    .append(" A.N_PORT_MONEY * A.N_WAY * -1 AS N_PORT_MONEY,  ")
                    .append(" NVL(C.N_AMOUNT,0) AS N_AMOUNT,  ").append(" A.C_SEC_CODE,  ")
                    .append(" A.C_DV_INVEST_CLS,  ").append(" A.C_DV_ISSUE_MODE,  ").append(" A.C_DTA_CODE,  ")
                    .append(" A.C_SEC_VAR_CODE,  ").append(" A.C_MKT_CODE,  ").append(" A.C_FEE_CODE, ")
                    .append(" A.C_DT_CODE ").append(" , A.C_RELA_CODE,A.C_ORG_CODE  ")
                    .append(" , A.C_KM_CODE, A.C_KM_NAME").append(" FROM  (  ").append(" \tSELECT   ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ")
                    .append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
                    .append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
                    .append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ")
                    .append("? AS C_DAI_CODE , ").append(" ST.N_AMOUNT, ST.C_DVA_ITEM_CODE ")
                    .append(" , ST.C_RELA_CODE,ST.C_ORG_CODE  ").append(" , ST.C_KM_CODE, ST.C_KM_NAME ")
                    .append(" \tFROM T_D_AI_ACT_VAL ST   ")
                    .append(" JOIN T_S_DAI_ITEM D ON ST.C_DAI_CODE = D.C_DAI_CODE AND ST.N_WAY = D.N_FUND_WAY*-1")
                    .append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*ST.C_SEC_VAR_CODE LIKE 'ZQ%'  AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE")
                    .append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ")
                    .append(" WHERE ST.C_PORT_CODE = ? ").append(" AND ST.D_CHK_ACC > ? ")
                    .append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ").append(" AND ST.D_CHK_ACC <= ? ")
                    .append(" AND ST.C_DAI_CODE = ? ").append(" AND ST.N_CHECK_STATE = 1  ")
                    .append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
                    .append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ").append(" ) A  ")
                    .append(" LEFT JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
                    .append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
                    .append(" D.N_PORT_MONEY,D.N_AMOUNT  ").append(" FROM  (  ").append(" \tSELECT  ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ")
                    .append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
                    .append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
                    .append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ").append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE")
                    .append(" \tFROM T_D_AI_ACT_VAL ST   ")
                    .append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*ST.C_SEC_VAR_CODE LIKE 'ZQ%'  AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE")
                    .append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ")
                    .append(" \t\twhere  ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
                    .append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
                    .append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ").append(" ) D  ")
                    .append(" WHERE D.C_DAI_CODE IN ('ZQTZ_CB') ").append(" AND D.C_PORT_CODE = ?  ")
                    .append(" AND D.D_CHK_ACC > ?  ").append(" AND D.D_CHK_ACC <= ? ")
                    .append(" AND D.N_CHECK_STATE = 1 AND D.N_WAY = -1) C ").append(" ON A.N_VCH_NUM = C.N_VCH_NUM ")
                    .append(" AND A.D_CHK_ACC = C.D_CHK_ACC ")
                    .append(" WHERE A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE LIKE 'RCJT_%') ")
                    .append(" AND A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
            if (!StringUtil.IsNullOrEmptyT(transBus)) {
                sBuilder.append(" AND A.C_DT_CODE NOT IN (").append(transBus).append(")");
            }
            if (mktCode == null) {
                sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ")
                        .append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
                        .append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ")
                        .append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
            } else {
                sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
                        .append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ")
                        .append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = ?) ");
            }
            sBuilder.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
            sBuilder.append(" UNION ALL  ").append(" SELECT A.C_PORT_CODE,  ")
                    .append(" A.N_PORT_MONEY * A.N_WAY * -1 AS N_PORT_MONEY,  ")
                    .append(" NVL(C.N_AMOUNT,0) AS N_AMOUNT,  ").append(" A.C_SEC_CODE,  ")
                    .append(" A.C_DV_INVEST_CLS,  ").append(" A.C_DV_ISSUE_MODE,  ").append(" A.C_DTA_CODE,  ")
                    .append(" A.C_SEC_VAR_CODE,  ").append(" A.C_MKT_CODE,  ").append(" A.C_FEE_CODE, ")
                    .append(" A.C_DT_CODE ").append(" , A.C_RELA_CODE,A.C_ORG_CODE  ")
                    .append(" , A.C_KM_CODE, A.C_KM_NAME").append(" FROM  (  ").append(" \tSELECT  ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ")
                    .append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
                    .append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
                    .append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ").append("? AS C_DAI_CODE, ")
                    .append(" ST.N_AMOUNT, ST.C_DVA_ITEM_CODE ").append(" , ST.C_RELA_CODE,ST.C_ORG_CODE  ")
                    .append(" , ST.C_KM_CODE, ST.C_KM_NAME ").append(" \tFROM R_D_AI_ACT_VAL ST   ")
                    .append(" JOIN T_S_DAI_ITEM D ON ST.C_DAI_CODE = D.C_DAI_CODE AND ST.N_WAY = D.N_FUND_WAY*-1")
                    .append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*ST.C_SEC_VAR_CODE LIKE 'ZQ%'  AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE")
                    .append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ")
                    .append(" WHERE ST.C_PORT_CODE = ? ").append(" AND ST.D_CHK_ACC = ? ")
                    .append(" AND ST.C_DAI_CODE = ? ").append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
                    .append(" ) A  ")
                    .append(" LEFT JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
                    .append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
                    .append(" D.N_PORT_MONEY,D.N_AMOUNT  ").append(" FROM  (  ").append(" \tSELECT   ");
            if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE ");
            } else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
            } else {
                sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
                sBuilder.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
            }
            sBuilder.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ")
                    .append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
            sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
                    .append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
                    .append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ").append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE")
                    .append(" \tFROM R_D_AI_ACT_VAL ST   ")
                    .append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*ST.C_SEC_VAR_CODE LIKE 'ZQ%'  AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE")
                    .append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ")
                    .append(" \t\twhere ST.C_DT_CODE <> 'RCJT_ZDYPZ' ").append(" ) D  ")
                    .append(" WHERE D.C_PORT_CODE = ? AND D.D_CHK_ACC = ? AND D.C_DAI_CODE IN ('ZQTZ_CB') AND D.N_WAY = -1) C ")
                    .append(" ON A.N_VCH_NUM = C.N_VCH_NUM ").append(" AND A.D_CHK_ACC = C.D_CHK_ACC ")
                    .append(" WHERE A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE LIKE 'RCJT_%') ");
            if (!StringUtil.IsNullOrEmptyT(transBus)) {
                sBuilder.append(" AND A.C_DT_CODE NOT IN (").append(transBus).append(")");
            }
            if (mktCode == null) {
                sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ")
                        .append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
                        .append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ")
                        .append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
            } else {

                sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
                        .append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ")
                        .append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = ?) ");
            }
            sBuilder.append("AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)) ").append(" GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ")
                    .append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ").append(" C_MKT_CODE,C_FEE_CODE,C_DT_CODE  ")
                    .append(" , C_RELA_CODE,C_ORG_CODE  ").append(" , C_KM_CODE, C_KM_NAME")
                    .append(" ORDER BY C_SEC_CODE ASC  ");
            pst = getDbConn().prepareStatement(sBuilder.toString());
            int i = 1;
            pst.setString(i++, actItem);
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, daiCode);
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            if (mktCode != null) {
                pst.setString(i++, mktCode);
            }
            pst.setString(i++, actItem);
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            pst.setString(i++, daiCode);
            pst.setString(i++, port);
            pst.setDate(i++, YssFun.toSqlDate(accDate));
            if (mktCode != null) {
                pst.setString(i++, mktCode);
            }
            rs = pst.executeQuery();
            while (rs.next()) {
                Val val = new Val();
                val.setId(rs.getString("C_RELA_CODE"));
                val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
                val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                val.setC_DAI_CODE(actItem);// 汇总后，要按照要求填入正确的AI_ITEM
                val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
                val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
                val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
                val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
                val.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT"));

                val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
                val.setC_KM_CODE(rs.getString("C_KM_CODE"));
                val.setC_KM_NAME(rs.getString("C_KM_NAME"));
                String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, serVarMap);
                if (TradeMarksConsts.DJPX_FHPX.equals(rs.getString("C_DT_CODE"))
                        || TradeMarksConsts.ZQJY_DF.equals(rs.getString("C_DT_CODE"))
                        || TradeMarksConsts.JJJY_DF.equals(rs.getString("C_DT_CODE"))
                        || BusinessCodes.HGJY_NHG_GHJY.name().equals(rs.getString("C_DT_CODE"))
                        || BusinessCodes.HGJY_NHG_ZQYW.name().equals(rs.getString("C_DT_CODE"))
                        || BusinessCodes.HGJY_NHG_DQ.name().equals(rs.getString("C_DT_CODE"))
                        || BusinessCodes.HGJY_NHG_ZQ.name().equals(rs.getString("C_DT_CODE"))
                ) {
                    if (val.getC_SEC_VAR_CODE().startsWith("HG_")) {
                        detailKey = detailKey + "/" + val.getC_ORG_CODE();
                    }

                    if (!detailDJPXVchMap.containsKey(detailKey)) {
                        detailDJPXVchMap.put(detailKey, val);
                        matchedBargainSecList.add(rs.getString("C_SEC_CODE"));
                    } else {
                        detailDJPXVchMap.get(detailKey)
                                .setN_PORT_MONEY(detailDJPXVchMap.get(detailKey).getN_PORT_MONEY().add(rs.getBigDecimal("N_PORT_MONEY")));
                    }
                } else {
                    if (!detailSELLVchMap.containsKey(detailKey)) {
                        detailSELLVchMap.put(detailKey, val);
                    } else {
                        detailSELLVchMap.get(detailKey).setN_PORT_MONEY(detailSELLVchMap.get(detailKey).getN_PORT_MONEY().add(rs.getBigDecimal("N_PORT_MONEY")));
                        detailSELLVchMap.get(detailKey).setN_AMOUNT(detailSELLVchMap.get(detailKey).getN_AMOUNT().add(rs.getBigDecimal("N_AMOUNT")));
                    }
                }
            }
        } catch (SQLException e) {
            logger.log("\r\n查询当日的派息和卖出的凭证数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("查询当日的派息和卖出的凭证数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return new Object[]{detailDJPXVchMap, detailSELLVchMap, matchedBargainSecList};
    }
}
