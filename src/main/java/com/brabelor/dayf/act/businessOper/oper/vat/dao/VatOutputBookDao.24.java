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

import dataservice.comm.pojo.SecBase;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {

	/**
	 * 查询当日的买入和计提的凭证数据，按明细键汇总为收入明细
	 */
	public HashMap<String, Val> dealRevenueVchData(String port,
			Date accDate, Date lastBookDate, String actItem,
			List<String> secVarList, HashMap<String, String> serVarMap,
			HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
			String interestMode, String mktCode, String transBus, HashMap<String, String> params) throws Exception {
		HashMap<String, Val> detailVchMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		List<String> transBusList = splitInList(transBus);
		try {
			if (mktCode == null) {
				// 清理TEMP表
				TempTableUtil.clearTempFeeId(this.getDbConn());
				TempTableUtil.insertTempFeeId(this.getDbConn(), secVarList);
			}
			
			sBuilder.append(" SELECT C_PORT_CODE, ")
					.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ")
					.append(" C_SEC_CODE, ").append(" C_DV_INVEST_CLS, ")
					.append(" C_DV_ISSUE_MODE, ").append(" C_DTA_CODE, ")
					.append(" C_SEC_VAR_CODE, ").append(" C_MKT_CODE, ")
					.append(" C_DAI_CODE, ").append(" C_FEE_CODE, ")
					.append(" C_ORG_CODE, ")
					.append(" C_KM_CODE, ").append(" C_KM_NAME FROM ( ")
					.append(" SELECT C_PORT_CODE, ").append(" N_PORT_MONEY, ")
					.append(" A.C_SEC_CODE, ").append(" C_DV_INVEST_CLS, ")
					.append(" C_DV_ISSUE_MODE, ").append(" C_DTA_CODE, ")
					.append(" CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ELSE A.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ")
					.append(" C_MKT_CODE, ")
					.append(" C_DAI_CODE, ").append(" C_FEE_CODE, ")
					.append(" C_ORG_CODE, ")
					.append(" C_KM_CODE, ").append(" C_KM_NAME ").append(" FROM  ")
					.append(" (SELECT A.C_PORT_CODE,  ")
					.append(" A.NEWN_PORT_MONEY as N_PORT_MONEY,  ")
					.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_CODE WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN  C.C_SEC_CODE ")
					.append(" WHEN TRIM(CB.C_SEC_CODE) IS NOT NULL THEN  CB.C_SEC_CODE WHEN TRIM(YZJ.C_SEC_CODE) IS NOT NULL THEN  YZJ.C_SEC_CODE ELSE ' ' END AS C_SEC_CODE,")
					.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL OR A.C_DV_INVEST_CLS = ' ' THEN NVL(C.C_DV_INVEST_CLS,' ') ")
					.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,")
					.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL OR A.C_DV_ISSUE_MODE = ' ' THEN NVL(C.C_DV_ISSUE_MODE,' ') ")
					.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,")
					.append(" CASE WHEN A.C_DTA_CODE IS NULL OR A.C_DTA_CODE = ' ' THEN NVL(C.C_DTA_CODE,' ') ")
					.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,")
					.append(" CASE WHEN A.C_SEC_CODE IS NOT NULL AND A.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(A.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN C.C_SEC_CODE IS NOT NULL AND C.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(C.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN CB.C_SEC_CODE IS NOT NULL AND CB.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(CB.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN YZJ.C_SEC_CODE IS NOT NULL AND YZJ.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(YZJ.C_SEC_VAR_CODE,' ') ")
					.append(" ELSE NVL(A.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE,")
					.append(" CASE WHEN A.C_MKT_CODE IS NULL OR A.C_MKT_CODE = ' ' THEN NVL(C.C_MKT_CODE,' ') ")
					.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,")
					.append(" A.C_DAI_CODE, ").append(" A.C_FEE_CODE,")
					.append("NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, ")
					.append(" CASE WHEN TRIM(A.C_KM_CODE) IS NOT NULL THEN A.C_KM_CODE WHEN TRIM(C.C_KM_CODE) IS NOT NULL THEN  C.C_KM_CODE ")
					.append(" WHEN TRIM(CB.C_KM_CODE) IS NOT NULL THEN  CB.C_KM_CODE WHEN TRIM(YZJ.C_KM_CODE) IS NOT NULL THEN  YZJ.C_KM_CODE ELSE ' ' END AS C_KM_CODE,")
					.append(" CASE WHEN TRIM(A.C_KM_NAME) IS NOT NULL THEN A.C_KM_NAME WHEN TRIM(C.C_KM_NAME) IS NOT NULL THEN  C.C_KM_NAME ")
					.append(" WHEN TRIM(CB.C_KM_NAME) IS NOT NULL THEN  CB.C_KM_NAME WHEN TRIM(YZJ.C_KM_NAME) IS NOT NULL THEN  YZJ.C_KM_NAME ELSE ' ' END AS C_KM_NAME ")
					.append(" FROM (  ");
					
			sBuilder.append(" \tSELECT ")
					.append(" \tst.N_PORT_MONEY * st.N_WAY * D.N_FUND_WAY AS NEWN_PORT_MONEY ,");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY, ")
					.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ")
					.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ')")
					.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ")
					.append(" ST.C_DV_INVEST_CLS, ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM T_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%'  and ST.c_sec_code = sec.c_sec_code*/")
					.append(" (CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN  NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1) - instr(ST.C_DESC, '[', -1) - 1),' ') ELSE ST.C_SEC_CODE  END)  = sec.c_sec_code")
					.append(" JOIN T_S_DAI_ITEM D ON ST.C_DAI_CODE = D.C_DAI_CODE AND ST.N_WAY = D.N_FUND_WAY")
					.append(" WHERE ST.C_PORT_CODE = ?  ")
					.append(" AND ST.C_DAI_CODE = ?  ")
					.append(" AND ST.D_CHK_ACC > ?   ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ'   ")
					.append(" AND ST.D_CHK_ACC <= ?  ")
					.append(" AND ST.N_CHECK_STATE = 1  ")
					.append(" AND ST.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)")
					.append(" \tAND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
					.append("   AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ")
					.append("  ) A ").append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME  ")
					.append(" FROM ( ")
					.append(" \tSELECT   ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM T_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ?  ")
					.append(" AND ST.C_DAI_CODE = 'YSLX_ZQ' ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
					.append(" AND ST.D_CHK_ACC > ?  ")
					.append(" AND ST.D_CHK_ACC <= ? ")
					.append(" AND ST.N_WAY = 1 ")
					.append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
					.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ")
					.append(" AND ST.N_CHECK_STATE = 1) D ")
					.append(" ) C  ").append(" ON A.N_VCH_NUM = C.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ")
					.append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME  ")
					.append(" FROM ( ")
					.append(" \tSELECT   ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM T_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ?  ")
					.append(" AND ST.C_DAI_CODE = 'ZQTZ_CB' ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
					.append(" AND ST.D_CHK_ACC > ?  ")
					.append(" AND ST.D_CHK_ACC <= ? ")
					.append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
					.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ")
					.append(" AND ST.N_CHECK_STATE = 1) D ")
					.append(" ) CB  ").append(" ON A.N_VCH_NUM = CB.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = CB.D_CHK_ACC ")
					.append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME  ")
					.append(" FROM ( ")
					.append(" \tSELECT  ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM T_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ?  ")
					.append(" AND ST.C_DAI_CODE = 'ZQTZ_YZJ' ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
					.append(" AND ST.D_CHK_ACC > ?  ")
					.append(" AND ST.D_CHK_ACC <= ? ")
					.append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ")
					.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ")
					.append(" AND ST.N_CHECK_STATE = 1) D ")
					.append(" ) YZJ  ").append(" ON A.N_VCH_NUM = YZJ.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = YZJ.D_CHK_ACC ")
					.append("  where ");
			// 按计息方式筛选利息计提数据
			if (VocabularyConsts.INTEREST_CYQJ.equals(interestMode)) {
				sBuilder.append(" A.C_DVA_ITEM_CODE LIKE 'RCJT_%'   ");
			} else {
				sBuilder.append(" A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
			}
			
			// 判断是否过滤交易业务
			if (!transBusList.isEmpty()) {
				sBuilder.append(" AND A.C_DT_CODE NOT IN (").append(placeholders(transBusList.size())).append(")");
			}
			sBuilder.append(" UNION ALL  ")
					.append(" SELECT A.C_PORT_CODE,  ")
					.append(" A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,  ")
					.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_CODE WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN  C.C_SEC_CODE ")
					.append(" WHEN TRIM(CB.C_SEC_CODE) IS NOT NULL THEN  CB.C_SEC_CODE WHEN TRIM(YZJ.C_SEC_CODE) IS NOT NULL THEN  YZJ.C_SEC_CODE ELSE ' ' END AS C_SEC_CODE,")
					.append(" CASE WHEN A.C_DV_INVEST_CLS IS NULL OR A.C_DV_INVEST_CLS = ' ' THEN NVL(C.C_DV_INVEST_CLS,' ') ")
					.append(" ELSE A.C_DV_INVEST_CLS END AS C_DV_INVEST_CLS,")
					.append(" CASE WHEN A.C_DV_ISSUE_MODE IS NULL OR A.C_DV_ISSUE_MODE = ' ' THEN NVL(C.C_DV_ISSUE_MODE,' ') ")
					.append(" ELSE A.C_DV_ISSUE_MODE END AS C_DV_ISSUE_MODE,")
					.append(" CASE WHEN A.C_DTA_CODE IS NULL OR A.C_DTA_CODE = ' ' THEN NVL(C.C_DTA_CODE,' ') ")
					.append(" ELSE A.C_DTA_CODE END AS C_DTA_CODE,")
					.append(" CASE WHEN A.C_SEC_CODE IS NOT NULL AND A.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(A.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN C.C_SEC_CODE IS NOT NULL AND C.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(C.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN CB.C_SEC_CODE IS NOT NULL AND CB.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(CB.C_SEC_VAR_CODE,' ') ")
					.append(" WHEN YZJ.C_SEC_CODE IS NOT NULL AND YZJ.C_SEC_CODE <> ' ' ")
					.append(" THEN NVL(YZJ.C_SEC_VAR_CODE,' ') ")
					.append(" ELSE NVL(A.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE,")
					.append(" CASE WHEN A.C_MKT_CODE IS NULL OR A.C_MKT_CODE = ' ' THEN NVL(C.C_MKT_CODE,' ') ")
					.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,")
					.append(" A.C_DAI_CODE, ").append(" A.C_FEE_CODE,")
					.append("NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, ")
					.append(" CASE WHEN TRIM(A.C_KM_CODE) IS NOT NULL THEN A.C_KM_CODE WHEN TRIM(C.C_KM_CODE) IS NOT NULL THEN  C.C_KM_CODE ")
					.append(" WHEN TRIM(CB.C_KM_CODE) IS NOT NULL THEN  CB.C_KM_CODE WHEN TRIM(YZJ.C_KM_CODE) IS NOT NULL THEN  YZJ.C_KM_CODE ELSE ' ' END AS C_KM_CODE,")
					.append(" CASE WHEN TRIM(A.C_KM_NAME) IS NOT NULL THEN A.C_KM_NAME WHEN TRIM(C.C_KM_NAME) IS NOT NULL THEN  C.C_KM_NAME ")
					.append(" WHEN TRIM(CB.C_KM_NAME) IS NOT NULL THEN  CB.C_KM_NAME WHEN TRIM(YZJ.C_KM_NAME) IS NOT NULL THEN  YZJ.C_KM_NAME ELSE ' ' END AS C_KM_NAME ")
					.append(" FROM (  ").append(" \tSELECT    ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			
			
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY, ")
					.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ")
					.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ')")
					.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ")
					.append(" ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE,st.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM R_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND ST.C_SEC_CODE=SEC.C_SEC_CODE*/ ")
					.append(" (CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN  NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1) - instr(ST.C_DESC, '[', -1) - 1),' ') ELSE ST.C_SEC_CODE  END)  = sec.c_sec_code")
					.append(" \t\twhere  ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
					.append(" ) A  ")
					.append(" JOIN T_S_DAI_ITEM D ON A.C_DAI_CODE = D.C_DAI_CODE AND A.N_WAY = D.N_FUND_WAY")
					.append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME   ")
					.append(" FROM ( ")
					.append(" \tSELECT    ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM R_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ? AND ST.D_CHK_ACC = ? ")
					.append(" AND ST.C_DAI_CODE = 'YSLX_ZQ' ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ")
					.append(" AND ST.N_WAY = 1 ) D ")
					.append(" ) C  ").append(" ON A.N_VCH_NUM = C.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ")
					.append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME   ")
					.append(" FROM ( ")
					.append(" \tSELECT  ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM R_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ? AND ST.D_CHK_ACC = ? ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ'  ")
					.append(" AND ST.C_DAI_CODE = 'ZQTZ_CB' ) D ")
					.append(" ) CB  ")
					.append(" ON A.N_VCH_NUM = CB.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = CB.D_CHK_ACC ")
					.append(" LEFT JOIN (")
					.append("SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ")
					.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ")
					.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME   ")
					.append(" FROM ( ")
					.append(" \tSELECT    ");
			if ("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("\t\t\tST.C_SEC_VAR_CODE  AS C_SEC_VAR_CODE, ");
			} else if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
				sBuilder.append("  CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			} else {
				sBuilder.append("  CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')  ")
					.append(" \t\tAND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ")
					.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			}
			sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ")
					.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ")
					.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ")
					.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ")
					.append("     \tST.C_KM_CODE, ST.C_KM_NAME ")
					.append(" \tFROM R_D_AI_ACT_VAL ST   ")
					.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ")
					.append(" WHERE ST.C_PORT_CODE = ? AND ST.D_CHK_ACC = ? ")
					.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ'  ")
					.append(" AND ST.C_DAI_CODE = 'ZQTZ_YZJ' ) D ")
					.append(" ) YZJ  ").append(" ON A.N_VCH_NUM = YZJ.N_VCH_NUM ")
					.append(" AND A.D_CHK_ACC = YZJ.D_CHK_ACC ")
					.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ")
					.append(" AND A.C_DAI_CODE = ?  ");
					
			// 按计息方式筛选利息计提数据
			if (VocabularyConsts.INTEREST_CYQJ.equals(interestMode)) {
				sBuilder.append(" AND A.C_DVA_ITEM_CODE LIKE 'RCJT_%'   ");
			} else {
				sBuilder.append(" AND A.C_DT_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE_P IN ('SYJZ_JZSY', 'SYJZ_SYJZ'))");
			}
			// 判断是否过滤交易业务
			if (!transBusList.isEmpty()) {
				sBuilder.append(" AND A.C_DT_CODE NOT IN (").append(placeholders(transBusList.size())).append(")");
			}
					sBuilder.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)) A")
					.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON A.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ') T ");
					
			if(mktCode == null) {
				sBuilder.append(" WHERE T.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
				// 判断是否存在利息的对应待抵
				sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE T.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
						.append("                 AND T.C_MKT_CODE = O.C_MKT_CODE AND T.C_DAI_CODE = O.C_DAI_CODE ")
						.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
			} else {	// 市场代码非空
				sBuilder.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE T.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ")
						.append("             AND T.C_MKT_CODE = O.C_MKT_CODE AND T.C_DAI_CODE = O.C_DAI_CODE ")
						.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = ")
						.append("?) ");
			}
			sBuilder.append(" GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ")
					.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ")
					.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ")
					.append(" C_KM_CODE, C_KM_NAME ");

			pst = this.getDbConn().prepareStatement(sBuilder.toString());

			int i = 1;
			pst.setString(i++, port);// 投资组合
			pst.setString(i++, actItem);// 科目代码
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));// 上次核对日期
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));// 上次核对日期
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));// 上次核对日期
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));// 上次核对日期
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			for (String bus : transBusList) {
				pst.setString(i++, bus);
			}

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);// 投资组合
			pst.setDate(i++, YssFun.toSqlDate(accDate));// 业务日期

			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate)); // 业务日期

			pst.setString(i++, actItem);

			for (String bus : transBusList) {
				pst.setString(i++, bus);
			}

			if (mktCode != null) {
				pst.setString(i++, mktCode);// 市场代码
			}

			rs = pst.executeQuery();
			
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			while (rs.next()) {
				
				// 品种为LC或JJ时，排除类型为甲类或为空的数据
				SecBase sec =secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE"));
				String guarType = " ";
				if(sec != null) {
					guarType =sec.getC_GUAR_TYPE();
				}
				if ((rs.getString("C_SEC_VAR_CODE").startsWith("LC") || rs.getString("C_SEC_VAR_CODE").startsWith("JJ"))
						&& (VocabularyConsts.JIA.equals(guarType) || StringUtil.IsNullOrEmptyT(guarType))) {
					continue;
				}
				
				Val val = new Val();
				val.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				val.setN_PORT_MONEY(rs.getBigDecimal("N_PORT_MONEY"));
				val.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				val.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				val.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				val.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				val.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				val.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				val.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				val.setC_FEE_CODE(FeeConsts.ZZS_XX_LX);
                val.setC_ORG_CODE(rs.getString("C_ORG_CODE"));
				val.setC_KM_CODE(rs.getString("C_KM_CODE"));
				val.setC_KM_NAME(rs.getString("C_KM_NAME"));
				
				String detailKey = new StringBuilder()
						.append(VATUtils.getSuperKeyForDao(val,
								VocabularyConsts.SEC_DETA, serVarMap))
						.append("/").append(rs.getString("C_ORG_CODE")).toString();
				detailVchMap.put(detailKey, val);
			}

		} catch (SQLException e) {
			logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询当日的买入和计提的凭证数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return detailVchMap;
	}

	private static List<String> splitInList(String inList) {
		List<String> values = new ArrayList<String>();
		if (StringUtil.IsNullOrEmptyT(inList)) {
			return values;
		}
		for (String item : inList.split(",")) {
			String value = item.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			values.add(value);
		}
		return values;
	}

	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < count; k++) {
			sb.append(k == 0 ? "?" : ",?");
		}
		return sb.toString();
	}
}
