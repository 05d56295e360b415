package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {

    /**
     * Builds the SQL for output VAT voucher data, runs it, and maps each result row to a Val
     * keyed by its superkey and organisation code.
     */
    public HashMap<String, Val> dealVchData(String port, Date accDate, Date lastBookDate, String busCode, List<String> feeId, HashMap<String,
            String> superKeyMap, HashMap<String, HashMap<String, VATPlanDeta>> defVATParaMap, String accType, String mktCode, String cxcljtCode, HashMap<String, String> sysParMap)
            throws Exception {

        HashMap<String, Val> vchMap = new HashMap<String, Val>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder selOutOfBookSql = new StringBuilder();
        List<String> excludedDtCodes = StringUtil.IsNullOrEmptyT(cxcljtCode)
                ? new ArrayList<String>() : splitCodeList(cxcljtCode);

        try {
            // without a market code the variety filter comes from the temporary fee id table
            if (mktCode==null) {
                TempTableUtil.clearTempFeeId(getDbConn());
                TempTableUtil.insertTempFeeId(getDbConn(), feeId);
            }

        	selOutOfBookSql.append(" SELECT C_PORT_CODE, "); //1
        	selOutOfBookSql.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, "); //2
        	selOutOfBookSql.append(" C_SEC_CODE, "); //3
        	selOutOfBookSql.append(" C_DV_INVEST_CLS, "); //4
        	selOutOfBookSql.append(" C_DV_ISSUE_MODE, "); //5
        	selOutOfBookSql.append(" C_DTA_CODE, "); //6
        	selOutOfBookSql.append(" C_SEC_VAR_CODE, "); //7
        	selOutOfBookSql.append(" C_MKT_CODE, "); //8
        	selOutOfBookSql.append(" C_DAI_CODE, "); //9
        	selOutOfBookSql.append(" C_FEE_CODE, "); //10
        	selOutOfBookSql.append(" C_ORG_CODE, "); //11
        	selOutOfBookSql.append(" C_KM_CODE, "); //12
        	selOutOfBookSql.append(" C_KM_NAME "); //13
        	selOutOfBookSql.append(" FROM  ");
        	selOutOfBookSql.append(" (SELECT A.C_PORT_CODE,  ");
        	selOutOfBookSql.append(" A.NEWN_PORT_MONEY as N_PORT_MONEY,  ");
        	selOutOfBookSql.append(" A.C_SEC_CODE,  ");
        	selOutOfBookSql.append(" A.C_DV_INVEST_CLS,  ");
        	selOutOfBookSql.append(" A.C_DV_ISSUE_MODE,  ");
        	selOutOfBookSql.append(" A.C_DTA_CODE,  ");
        	selOutOfBookSql.append(" A.C_SEC_VAR_CODE,  ");
        	selOutOfBookSql.append(" A.C_MKT_CODE,  ");
        	selOutOfBookSql.append(" A.C_DAI_CODE, ");
        	selOutOfBookSql.append(" A.C_FEE_CODE,NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, ");
        	selOutOfBookSql.append(" A.C_KM_CODE, A.C_KM_NAME ");
        	selOutOfBookSql.append(" FROM (  ");
        	selOutOfBookSql.append(" \tSELECT ");
        	selOutOfBookSql.append(" \tst.N_PORT_MONEY * st.N_WAY * D.N_FUND_WAY AS NEWN_PORT_MONEY ,");
        	if ("BCL".equalsIgnoreCase(sysParMap.get("AO_JTSF_JRJGCL"))) {
        		selOutOfBookSql.append("  CASE ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(sysParMap.get("AO_JTSF_JRJGCL"))) {
				selOutOfBookSql.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			} else {
				selOutOfBookSql.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
				selOutOfBookSql.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
        	selOutOfBookSql.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        	selOutOfBookSql.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        	selOutOfBookSql.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY, ");
        	selOutOfBookSql.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ");
        	selOutOfBookSql.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ') ");
        	selOutOfBookSql.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ");
        	selOutOfBookSql.append(" ST.C_DV_INVEST_CLS, ");
        	selOutOfBookSql.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        	selOutOfBookSql.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
        	selOutOfBookSql.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ");
        	selOutOfBookSql.append("     \tST.C_KM_CODE, ST.C_KM_NAME ");
        	selOutOfBookSql.append(" \tFROM T_D_AI_ACT_VAL ST   ");
        	selOutOfBookSql.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%'  and*/ ST.c_sec_code = sec.c_sec_code");
        	selOutOfBookSql.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        	selOutOfBookSql.append(" JOIN T_S_DAI_ITEM D ON ST.C_DAI_CODE = D.C_DAI_CODE AND ST.N_WAY = D.N_FUND_WAY");
        	selOutOfBookSql.append(" WHERE ST.C_PORT_CODE = ?  ");
        	selOutOfBookSql.append(" AND ST.C_DAI_CODE = ?  ");
        	selOutOfBookSql.append(" AND ST.D_CHK_ACC > ?   ");
        	selOutOfBookSql.append(" AND ST.D_CHK_ACC <= ?  ");
        	selOutOfBookSql.append(" AND ST.N_CHECK_STATE = 1  ");
        	selOutOfBookSql.append(" AND ST.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
        	selOutOfBookSql.append(" \tAND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
        	selOutOfBookSql.append("  AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
        	selOutOfBookSql.append(" AND ( ST.C_SEC_CODE <> ' ' OR ST.C_SEC_VAR_CODE <> ' ' ) ) A  where ");
        	if(mktCode==null) {
        		selOutOfBookSql.append("  A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
            	selOutOfBookSql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            	selOutOfBookSql.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
            	selOutOfBookSql.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
        	} else {
        		selOutOfBookSql.append("  EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            	selOutOfBookSql.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
            	selOutOfBookSql.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = '").append(mktCode.replace("'", "''")).append("') ");
        	}
        	if (VocabularyConsts.INTEREST_CYQJ.equals(accType)) {
        		selOutOfBookSql.append(" AND A.C_DVA_ITEM_CODE LIKE 'RCJT_%'   ");
        	} else {
        		selOutOfBookSql.append(" AND A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
        	}
        	// exclude the given transaction types
        	if (!excludedDtCodes.isEmpty()) {
        		selOutOfBookSql.append(" AND A.C_DT_CODE NOT IN (").append(placeholders(excludedDtCodes.size())).append(")");
        	}
        	selOutOfBookSql.append(" UNION ALL  ");
        	selOutOfBookSql.append(" SELECT A.C_PORT_CODE,  ");
        	selOutOfBookSql.append(" A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,  ");
        	selOutOfBookSql.append(" A.C_SEC_CODE,  ");
        	selOutOfBookSql.append(" A.C_DV_INVEST_CLS,  ");
        	selOutOfBookSql.append(" A.C_DV_ISSUE_MODE,  ");
        	selOutOfBookSql.append(" A.C_DTA_CODE,  ");
        	selOutOfBookSql.append(" A.C_SEC_VAR_CODE,  ");
        	selOutOfBookSql.append(" A.C_MKT_CODE,  ");
        	selOutOfBookSql.append(" A.C_DAI_CODE, ");
        	selOutOfBookSql.append(" A.C_FEE_CODE,NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE,  ");
        	selOutOfBookSql.append(" A.C_KM_CODE, A.C_KM_NAME ");
        	selOutOfBookSql.append(" FROM (  ");
        	selOutOfBookSql.append(" \tSELECT  ");
        	if ("BCL".equalsIgnoreCase(sysParMap.get("AO_JTSF_JRJGCL"))) {
        		selOutOfBookSql.append("  CASE ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(sysParMap.get("AO_JTSF_JRJGCL"))) {
				selOutOfBookSql.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			} else {
				selOutOfBookSql.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ");
				selOutOfBookSql.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
        	selOutOfBookSql.append("    \t\t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
        	selOutOfBookSql.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
        	selOutOfBookSql.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY, ");
        	selOutOfBookSql.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ");
        	selOutOfBookSql.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ') ");
        	selOutOfBookSql.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ");
        	selOutOfBookSql.append(" ST.C_DV_INVEST_CLS, ");
        	selOutOfBookSql.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
        	selOutOfBookSql.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
        	selOutOfBookSql.append(" \t\tST.C_DAI_CODE,st.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ");
        	selOutOfBookSql.append("     \tST.C_KM_CODE, ST.C_KM_NAME ");
        	selOutOfBookSql.append(" \tFROM R_D_AI_ACT_VAL ST   ");
        	selOutOfBookSql.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE ");
        	selOutOfBookSql.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
        	selOutOfBookSql.append(" ) A  ");
        	selOutOfBookSql.append(" JOIN T_S_DAI_ITEM D ON A.C_DAI_CODE = D.C_DAI_CODE AND A.N_WAY = D.N_FUND_WAY");
        	selOutOfBookSql.append(" WHERE A.C_PORT_CODE = ?  ");
        	selOutOfBookSql.append(" AND A.C_DAI_CODE = ? AND A.D_CHK_ACC = ? ");
        	selOutOfBookSql.append(" AND ( A.C_SEC_CODE <> ' ' OR A.C_SEC_VAR_CODE <> ' ' ) ");
        	if(mktCode==null) {
        		selOutOfBookSql.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
        		selOutOfBookSql.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            	selOutOfBookSql.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
            	selOutOfBookSql.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
        	} else {
        		selOutOfBookSql.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
            	selOutOfBookSql.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
            	selOutOfBookSql.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = '").append(mktCode.replace("'", "''")).append("') ");
        	}
        	if (VocabularyConsts.INTEREST_CYQJ.equals(accType)) {
        		selOutOfBookSql.append(" AND A.C_DVA_ITEM_CODE LIKE 'RCJT_%'   ");
        	} else {
        		selOutOfBookSql.append(" AND A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
        	}
        	// exclude the given transaction types
        	if (!excludedDtCodes.isEmpty()) {
        		selOutOfBookSql.append(" AND A.C_DT_CODE NOT IN (").append(placeholders(excludedDtCodes.size())).append(")");
        	}
        	selOutOfBookSql.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER))");
        	selOutOfBookSql.append(" GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
        	selOutOfBookSql.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
        	selOutOfBookSql.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ");
        	selOutOfBookSql.append(" C_KM_CODE, C_KM_NAME ");
        	
        	pstmt = getDbConn().prepareStatement(selOutOfBookSql.toString());
            int idx = 1;
            pstmt.setString(idx++, port);
            pstmt.setString(idx++, busCode);
            pstmt.setDate(idx++, YssFun.toSqlDate(lastBookDate));
            pstmt.setDate(idx++, YssFun.toSqlDate(accDate));
            for (String dtCode : excludedDtCodes) {
                pstmt.setString(idx++, dtCode);
            }

            pstmt.setString(idx++, port);
            pstmt.setString(idx++, busCode);
            pstmt.setDate(idx++, YssFun.toSqlDate(accDate));
            for (String dtCode : excludedDtCodes) {
                pstmt.setString(idx++, dtCode);
            }

            rs = pstmt.executeQuery();
            SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            while (rs.next()) {
            	if((rs.getString("C_SEC_VAR_CODE").startsWith("LC")||rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))&&(VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE())||StringUtil.IsNullOrEmptyT(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE()))){
            		continue;
            	}
                Val vo = new Val();
                vo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                vo.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
                vo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                vo.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
                vo.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
                vo.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
                vo.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                vo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                vo.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
                vo.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
                vo.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
                vo.setC_KM_CODE(rs.getString("C_KM_CODE"));
                vo.setC_KM_NAME(rs.getString("C_KM_NAME"));
                String key = VATUtils.getSuperKeyForDao(vo, VocabularyConsts.SEC_DETA, superKeyMap) + "/" + rs.getString("C_ORG_CODE");
                vchMap.put(key, vo);
               
            }
        } catch (SQLException e) {
        	logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
            throw new Exception("查询当日的买入和计提的凭证数据出错！");
        } finally {
            DBUtils.cleanUp(rs, pstmt);
        }
        return vchMap;
    }

    private static List<String> splitCodeList(String codes) {
        List<String> result = new ArrayList<String>();
        for (String part : codes.split(",")) {
            String code = part.trim();
            if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'")) {
                code = code.substring(1, code.length() - 1).replace("''", "'");
            }
            result.add(code);
        }
        return result;
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

}
