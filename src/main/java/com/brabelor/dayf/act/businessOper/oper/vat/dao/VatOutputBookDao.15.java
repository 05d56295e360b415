package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {


	public HashMap<String, Val> queryDividendIncome(String port, Date accDate, Date lastBookDate, String actItem, List<String> secVarList, HashMap<String,String> serVarMap,String mktCode,String transBus, HashMap<String, String> params) throws Exception {
		HashMap<String, Val> dividendIncomeValMap = new HashMap<String, Val>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sqlBuilder = new StringBuilder();
		try {
			if (mktCode == null) {
				//清空检测辅助表
				TempTableUtil.clearTempFeeId(getDbConn());
				//传入参与比较的品种
				TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
			}
			sqlBuilder.append(" SELECT C_PORT_CODE, ");// A.C_PORT_CODE
			sqlBuilder.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");// A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY
			sqlBuilder.append(" C_SEC_CODE, ");// A.C_SEC_CODE
			sqlBuilder.append(" C_DV_INVEST_CLS, ");// A.C_DV_INVEST_CLS
			sqlBuilder.append(" C_DV_ISSUE_MODE, ");//A.C_DV_ISSUE_MODE
			sqlBuilder.append(" C_DTA_CODE, ");// A.C_DTA_CODE
			sqlBuilder.append(" C_SEC_VAR_CODE, ");//A.C_SEC_VAR_CODE
			sqlBuilder.append(" C_MKT_CODE, ");//A.C_MKT_CODE
			sqlBuilder.append(" C_DAI_CODE, ");//A.C_DAI_CODE
			sqlBuilder.append(" C_FEE_CODE, ");//A.C_FEE_CODE
			sqlBuilder.append(" C_ORG_CODE, ");//A.C_ORG_CODE
			sqlBuilder.append(" C_KM_CODE, ");//A.C_KM_CODE
			sqlBuilder.append(" C_KM_NAME ");//A.C_KM_NAME
			sqlBuilder.append(" FROM  ").append(" (SELECT A.C_PORT_CODE,  ");//A.C_PORT_CODE
			sqlBuilder.append(" A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,  ");//A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,
			sqlBuilder.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_CODE");//A.C_SEC_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN C.C_SEC_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_SEC_CODE) IS NOT NULL THEN D.C_SEC_CODE ");
			sqlBuilder.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");
			sqlBuilder.append(" CASE ");//A.C_DV_INVEST_CLS
			sqlBuilder.append(" WHEN TRIM(A.C_DV_INVEST_CLS) IS NOT NULL");
			sqlBuilder.append(" THEN A.C_DV_INVEST_CLS");
			sqlBuilder.append(" WHEN TRIM(C.C_DV_INVEST_CLS) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DV_INVEST_CLS");
			sqlBuilder.append(" WHEN TRIM(D.C_DV_INVEST_CLS) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DV_INVEST_CLS ");
			sqlBuilder.append(" ELSE A.C_DV_INVEST_CLS");
			sqlBuilder.append(" END AS C_DV_INVEST_CLS,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_DV_ISSUE_MODE) IS NOT NULL THEN A.C_DV_ISSUE_MODE");//A.C_DV_ISSUE_MODE
			sqlBuilder.append(" WHEN TRIM(C.C_DV_ISSUE_MODE) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DV_ISSUE_MODE");
			sqlBuilder.append(" WHEN TRIM(D.C_DV_ISSUE_MODE) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DV_ISSUE_MODE ");
			sqlBuilder.append(" ELSE A.C_DV_ISSUE_MODE");
			sqlBuilder.append(" END AS C_DV_ISSUE_MODE,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_DTA_CODE) IS NOT NULL THEN A.C_DTA_CODE");//A.C_DTA_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_DTA_CODE) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DTA_CODE");
			sqlBuilder.append(" WHEN TRIM(D.C_DTA_CODE) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DTA_CODE ");
			sqlBuilder.append(" ELSE A.C_DTA_CODE");
			sqlBuilder.append(" END AS C_DTA_CODE,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_VAR_CODE "); //A.C_SEC_VAR_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN C.C_SEC_VAR_CODE");
			sqlBuilder.append(" WHEN TRIM(D.C_SEC_CODE) IS NOT NULL THEN D.C_SEC_VAR_CODE");
			sqlBuilder.append(" ELSE NVL(A.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE,");//A.C_SEC_VAR_CODE
			sqlBuilder.append(" CASE WHEN TRIM(A.C_MKT_CODE) IS NOT NULL THEN A.C_MKT_CODE");//A.C_MKT_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_MKT_CODE) IS NOT NULL THEN C.C_MKT_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_MKT_CODE) IS NOT NULL THEN D.C_MKT_CODE ");
			sqlBuilder.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");
			sqlBuilder.append(" A.C_DAI_CODE, "); // A.C_DAI_CODE
			sqlBuilder.append(" A.C_FEE_CODE,");//A.C_FEE_CODE
			sqlBuilder.append("NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, "); //A.C_ORG_CODE
			sqlBuilder.append(" CASE WHEN TRIM(A.C_KM_CODE) IS NOT NULL THEN A.C_KM_CODE");//A.C_KM_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_KM_CODE) IS NOT NULL THEN C.C_KM_CODE");
			sqlBuilder.append(" WHEN TRIM(D.C_KM_CODE) IS NOT NULL THEN D.C_KM_CODE ");
			sqlBuilder.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_KM_NAME) IS NOT NULL THEN A.C_KM_NAME");//A.C_KM_NAME
			sqlBuilder.append(" WHEN TRIM(C.C_KM_NAME) IS NOT NULL THEN C.C_KM_NAME");
			sqlBuilder.append(" WHEN TRIM(D.C_KM_NAME) IS NOT NULL THEN D.C_KM_NAME ");
			sqlBuilder.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
			sqlBuilder.append(" FROM (  ");
			sqlBuilder.append(" 	SELECT  ");
			if("BCL".equalsIgnoreCase((params.get("AO_JTSF_JRJGCL")))){
				sqlBuilder.append(" "+" CASE ");
			} else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}else{
				sqlBuilder.append(" "+" CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') "+" ");
				sqlBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
			sqlBuilder.append("    			WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY, ");
			sqlBuilder.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ");
			sqlBuilder.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ') ");
			sqlBuilder.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ");
			sqlBuilder.append(" ST.C_DV_INVEST_CLS, ");
			sqlBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE, ");
			sqlBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
			sqlBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
			sqlBuilder.append(" 		ST.C_ORG_CODE, ");
			sqlBuilder.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
			sqlBuilder.append(" 	FROM T_D_AI_ACT_VAL ST   ");
			sqlBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE ");
			sqlBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuilder.append(" 	where ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sqlBuilder.append(" 	AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
			sqlBuilder.append("     AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
			sqlBuilder.append(" ) A  ");
			sqlBuilder.append(" JOIN T_S_DAI_ITEM D ON A.C_DAI_CODE = D.C_DAI_CODE AND A.N_WAY = D.N_FUND_WAY");
			sqlBuilder.append(" LEFT JOIN ");//关联逆口径
			sqlBuilder.append(" (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ");
			sqlBuilder.append(" D.N_PORT_MONEY,  ");
			sqlBuilder.append(" D.C_KM_CODE, D.C_KM_NAME ");
			sqlBuilder.append(" FROM ( ");
			sqlBuilder.append(" 	SELECT  ");
			if("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE ");
			} else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}else{
				sqlBuilder.append(" "+" CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') "+" ");
				sqlBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
			sqlBuilder.append("    			WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
			sqlBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
			sqlBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
			sqlBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
			sqlBuilder.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
			sqlBuilder.append(" 	FROM T_D_AI_ACT_VAL ST   ");
			sqlBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ");
			sqlBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuilder.append("  WHERE ST.C_PORT_CODE = ?  ");
			sqlBuilder.append("    AND ST.C_DAI_CODE = 'YSK_GL' ");
			sqlBuilder.append("    AND ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
			sqlBuilder.append("    AND ST.D_CHK_ACC > ?  ");
			sqlBuilder.append("    AND ST.D_CHK_ACC <= ? ");
			sqlBuilder.append("    AND ST.N_WAY = 1 ");
			sqlBuilder.append("    AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
			sqlBuilder.append("    AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
			sqlBuilder.append("    AND ST.N_CHECK_STATE = 1) D ");
			sqlBuilder.append(" ) C  ");
			sqlBuilder.append(" ON A.N_VCH_NUM = C.N_VCH_NUM ");
			sqlBuilder.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ");
			sqlBuilder.append(" LEFT JOIN (");
			sqlBuilder.append(" SELECT D.N_VCH_NUM,D.C_SEC_CODE, D.C_DV_INVEST_CLS, ");
			sqlBuilder.append(" D.C_DV_ISSUE_MODE, D.C_DTA_CODE,D.C_SEC_VAR_CODE, ");
			sqlBuilder.append(" D.C_KM_CODE, D.C_KM_NAME, ");
			sqlBuilder.append(" D.C_MKT_CODE,D.C_FEE_CODE,D.D_CHK_ACC,D.N_PORT_MONEY FROM ( ");
			sqlBuilder.append(" SELECT   ");
			if("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE ");
			} else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}else{
				sqlBuilder.append(" "+" CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') "+" ");
				sqlBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
			sqlBuilder.append(" WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN ");
			sqlBuilder.append(" TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append(" ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuilder.append(" ST.C_PORT_CODE, ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,ST.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append(" ST.C_DTA_CODE, ST.C_MKT_CODE,ST.C_DT_CODE,ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE, ");
			sqlBuilder.append(" ST.C_KM_CODE, ST.C_KM_NAME, ");
			sqlBuilder.append(" ST.N_WAY,ST.C_DAI_CODE,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE FROM T_D_AI_ACT_VAL ST  ");
			sqlBuilder.append(" LEFT JOIN T_P_SV_SEC_BASE SEC ON ST.C_SEC_CODE = SEC.C_SEC_CODE  ");
			sqlBuilder.append(" and SEC.N_CHECK_STATE = 1 LEFT JOIN T_D_MP_SEC_TRANSFER TRANS  ");
			sqlBuilder.append(" ON ST.C_SEC_CODE = TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ'  ");
			sqlBuilder.append(" AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' '  ");
			sqlBuilder.append(" WHERE ST.C_PORT_CODE =? AND ST.C_DAI_CODE = 'ZQTZ_CB'  ");
			sqlBuilder.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ'  ");
			sqlBuilder.append(" AND ST.D_CHK_ACC > ? AND ST.D_CHK_ACC <= ?  ");
			sqlBuilder.append(" AND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
			sqlBuilder.append(" AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
			sqlBuilder.append(" AND ST.N_WAY = 1 AND ST.N_CHECK_STATE = 1) D) D  ");
			sqlBuilder.append(" ON A.N_VCH_NUM = D.N_VCH_NUM AND A.D_CHK_ACC = D.D_CHK_ACC  ");
			sqlBuilder.append(" WHERE A.C_PORT_CODE = ? ");
			sqlBuilder.append(" AND A.C_DAI_CODE = ?  ");
			sqlBuilder.append(" AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ?  ");
			sqlBuilder.append(" AND A.N_CHECK_STATE = 1 AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
			if (!StringUtil.IsNullOrEmptyT(transBus)) {
				sqlBuilder.append(" AND A.C_DT_CODE NOT IN (").append(transBus).append(")");
			}
			sqlBuilder.append(" UNION ALL  ");
			sqlBuilder.append(" SELECT A.C_PORT_CODE,  ");//A.C_PORT_CODE
			sqlBuilder.append(" A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,  ");//A.N_PORT_MONEY * A.N_WAY * D.N_FUND_WAY AS N_PORT_MONEY,
			sqlBuilder.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_CODE");//A.C_SEC_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN C.C_SEC_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_SEC_CODE) IS NOT NULL THEN D.C_SEC_CODE ");
			sqlBuilder.append(" ELSE A.C_SEC_CODE END AS C_SEC_CODE,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_DV_INVEST_CLS) IS NOT NULL THEN A.C_DV_INVEST_CLS");//A.C_DV_INVEST_CLS
			sqlBuilder.append(" WHEN TRIM(C.C_DV_INVEST_CLS) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DV_INVEST_CLS");
			sqlBuilder.append(" WHEN TRIM(D.C_DV_INVEST_CLS) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DV_INVEST_CLS ");
			sqlBuilder.append(" ELSE A.C_DV_INVEST_CLS");
			sqlBuilder.append(" END AS C_DV_INVEST_CLS,");
			sqlBuilder.append(" CASE ");//A.C_DV_ISSUE_MODE
			sqlBuilder.append(" WHEN TRIM(A.C_DV_ISSUE_MODE) IS NOT NULL THEN A.C_DV_ISSUE_MODE");
			sqlBuilder.append(" WHEN TRIM(C.C_DV_ISSUE_MODE) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DV_ISSUE_MODE");
			sqlBuilder.append(" WHEN TRIM(D.C_DV_ISSUE_MODE) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DV_ISSUE_MODE ");
			sqlBuilder.append(" ELSE A.C_DV_ISSUE_MODE");
			sqlBuilder.append(" END AS C_DV_ISSUE_MODE,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_DTA_CODE) IS NOT NULL THEN A.C_DTA_CODE");//A.C_DTA_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_DTA_CODE) IS NOT NULL");
			sqlBuilder.append(" THEN C.C_DTA_CODE");
			sqlBuilder.append(" WHEN TRIM(D.C_DTA_CODE) IS NOT NULL");
			sqlBuilder.append(" THEN D.C_DTA_CODE ");
			sqlBuilder.append(" ELSE A.C_DTA_CODE");
			sqlBuilder.append(" END AS C_DTA_CODE,");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_SEC_CODE) IS NOT NULL THEN A.C_SEC_VAR_CODE "); //A.C_SEC_VAR_CODE
			sqlBuilder.append("  WHEN TRIM(C.C_SEC_CODE) IS NOT NULL THEN C.C_SEC_VAR_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_SEC_CODE) IS NOT NULL THEN D.C_SEC_VAR_CODE ");
			sqlBuilder.append(" ELSE NVL(A.C_SEC_VAR_CODE, ' ') END AS C_SEC_VAR_CODE,");//A.C_SEC_VAR_CODE
			sqlBuilder.append(" CASE WHEN TRIM(A.C_MKT_CODE) IS NOT NULL THEN A.C_MKT_CODE");//A.C_MKT_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_MKT_CODE) IS NOT NULL THEN C.C_MKT_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_MKT_CODE) IS NOT NULL THEN D.C_MKT_CODE ");
			sqlBuilder.append(" ELSE A.C_MKT_CODE END AS C_MKT_CODE,");
			sqlBuilder.append(" A.C_DAI_CODE, "); // A.C_DAI_CODE
			sqlBuilder.append(" A.C_FEE_CODE, "); //A.C_FEE_CODE
			sqlBuilder.append("NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, "); //A.C_ORG_CODE
			sqlBuilder.append(" CASE WHEN TRIM(A.C_KM_CODE) IS NOT NULL THEN A.C_KM_CODE");//A.C_KM_CODE
			sqlBuilder.append(" WHEN TRIM(C.C_KM_CODE) IS NOT NULL THEN C.C_KM_CODE ");
			sqlBuilder.append(" WHEN TRIM(D.C_KM_CODE) IS NOT NULL THEN D.C_KM_CODE ");
			sqlBuilder.append(" ELSE A.C_KM_CODE END AS C_KM_CODE, ");
			sqlBuilder.append(" CASE WHEN TRIM(A.C_KM_NAME) IS NOT NULL THEN A.C_KM_NAME");//A.C_KM_NAME
			sqlBuilder.append(" WHEN TRIM(C.C_KM_NAME) IS NOT NULL THEN C.C_KM_NAME");
			sqlBuilder.append(" WHEN TRIM(D.C_KM_NAME) IS NOT NULL THEN D.C_KM_NAME ");
			sqlBuilder.append(" ELSE A.C_KM_NAME END AS C_KM_NAME ");
			sqlBuilder.append(" FROM (  ");
			sqlBuilder.append(" 	SELECT CASE /*WHEN ST.C_SEC_CODE = ' ' THEN ' '*/ ");//A.C_SEC_VAR_CODE
			if (!"BCL".equalsIgnoreCase((params.get("AO_JTSF_JRJGCL")))) {
				if ("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
					sqlBuilder.append(" "+"  WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
				} else {
					sqlBuilder.append(" "+"  WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH')");
					sqlBuilder.append(" "+" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
				}
			}
			sqlBuilder.append("    			WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");//A.C_SEC_VAR_CODE
			sqlBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY, ");
			sqlBuilder.append(" CASE WHEN (ST.C_SEC_CODE IS NULL OR ST.C_SEC_CODE = ' ') THEN ");
			sqlBuilder.append(" NVL(SUBSTR(ST.C_DESC, INSTR(ST.C_DESC, '[', -1) + 1, INSTR(ST.C_DESC, '_', -1)-instr(ST.C_DESC, '[', -1)-1),' ') ");
			sqlBuilder.append(" ELSE ST.C_SEC_CODE END AS C_SEC_CODE, ");
			sqlBuilder.append(" ST.C_DV_INVEST_CLS, ");
			sqlBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE, ");
			sqlBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
			sqlBuilder.append(" 		ST.C_DAI_CODE,");
			sqlBuilder.append(" 		ST.C_ORG_CODE, ");
			sqlBuilder.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
			sqlBuilder.append(" 	FROM R_D_AI_ACT_VAL ST   ");
			sqlBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE ");
			sqlBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuilder.append(" ) A  ");
			sqlBuilder.append(" JOIN T_S_DAI_ITEM D ON A.C_DAI_CODE = D.C_DAI_CODE AND A.N_WAY = D.N_FUND_WAY");
			sqlBuilder.append(" LEFT JOIN ");//关联逆口径
			sqlBuilder.append(" (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS, D.C_DV_ISSUE_MODE,  ");
			sqlBuilder.append(" D.C_DTA_CODE, D.C_SEC_VAR_CODE, D.C_MKT_CODE, D.C_FEE_CODE, D.D_CHK_ACC, ");
			sqlBuilder.append(" D.N_PORT_MONEY, D.C_KM_CODE, D.C_KM_NAME ");
			sqlBuilder.append(" FROM ( ");
			sqlBuilder.append(" 	SELECT");
			if("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE ");
			} else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}else{
				sqlBuilder.append(" "+" CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') "+" ");
				sqlBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
			sqlBuilder.append("    			WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append("				ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuilder.append(" 		ST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
			sqlBuilder.append(" 		ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
			sqlBuilder.append(" 		ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
			sqlBuilder.append(" 		ST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
			sqlBuilder.append(" 		ST.C_KM_CODE, ST.C_KM_NAME ");
			sqlBuilder.append(" 	FROM R_D_AI_ACT_VAL ST   ");
			sqlBuilder.append(" 		LEFT JOIN T_P_SV_SEC_BASE SEC ON /*SEC.C_SEC_VAR_CODE LIKE 'ZQ%' AND*/ ST.C_SEC_CODE=SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ");
			sqlBuilder.append(" 		LEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuilder.append(" WHERE ST.C_PORT_CODE = ?  ");
			sqlBuilder.append(" AND ST.D_CHK_ACC = ? ");
			sqlBuilder.append(" AND ST.C_DAI_CODE = 'YSK_GL' ");
			sqlBuilder.append(" AND ST.N_WAY = 1 ) D ");
			sqlBuilder.append(" ) C  ");
			sqlBuilder.append(" ON A.N_VCH_NUM = C.N_VCH_NUM ");
			sqlBuilder.append(" AND A.D_CHK_ACC = C.D_CHK_ACC ");
			sqlBuilder.append(" LEFT JOIN (SELECT D.N_VCH_NUM, D.C_SEC_CODE, D.C_DV_INVEST_CLS,  D.C_DV_ISSUE_MODE, ");
			sqlBuilder.append(" D.C_DTA_CODE,D.C_SEC_VAR_CODE,D.C_MKT_CODE,  D.C_FEE_CODE,D.D_CHK_ACC, D.N_PORT_MONEY, ");
			sqlBuilder.append(" D.C_KM_CODE, D.C_KM_NAME ");
			sqlBuilder.append(" FROM (SELECT ");
			if("BCL".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE ");
			} else if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))){
				sqlBuilder.append(" "+" CASE WHEN SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRJG' ");
			}else{
				sqlBuilder.append(" "+" CASE WHEN SEC.C_SEC_VAR_CODE NOT IN ('ZQ_JRZ', 'ZQ_JRZ_ZC', 'ZQ_JRZ_YH', 'ZQ_JRZ_FYH') "+" ");
				sqlBuilder.append(" 		AND SEC.C_MAIN_PROP = 'FXZTXZ_JRJG' THEN 'ZQ_JRZ' ");
			}
			sqlBuilder.append(" WHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN  TRANS.C_TRANSFER_VAR_CODE ");
			sqlBuilder.append("  ELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
			sqlBuilder.append(" ST.C_PORT_CODE, ST.N_PORT_MONEY, ST.C_SEC_CODE, ST.C_DV_INVEST_CLS, ");
			sqlBuilder.append(" ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE, ST.C_MKT_CODE,ST.C_DT_CODE, ");
			sqlBuilder.append(" ST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE, ST.N_WAY, ST.C_DAI_CODE, ST.N_AMOUNT,");
			sqlBuilder.append(" ST.C_KM_CODE, ST.C_KM_NAME, ");
			sqlBuilder.append(" ST.C_DVA_ITEM_CODE FROM R_D_AI_ACT_VAL ST LEFT JOIN T_P_SV_SEC_BASE SEC ");
			sqlBuilder.append(" ON  ST.C_SEC_CODE = SEC.C_SEC_CODE and SEC.N_CHECK_STATE = 1 ");
			sqlBuilder.append(" LEFT JOIN T_D_MP_SEC_TRANSFER TRANS  ON ST.C_SEC_CODE = TRANS.C_SEC_CODE ");
			sqlBuilder.append(" AND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 ");
			sqlBuilder.append(" AND TRANS.C_TYPE = 'P'  AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
			sqlBuilder.append(" WHERE ST.C_PORT_CODE = ?  AND ST.C_DAI_CODE = 'ZQTZ_CB' ");
			sqlBuilder.append(" AND ST.D_CHK_ACC = ? ");
			sqlBuilder.append(" AND ST.N_WAY = 1) D) D ON A.N_VCH_NUM = D.N_VCH_NUM ");
			sqlBuilder.append(" AND A.D_CHK_ACC = D.D_CHK_ACC WHERE A.C_PORT_CODE = ? ");
			sqlBuilder.append(" AND A.D_CHK_ACC = ? ");
			sqlBuilder.append(" AND A.C_DAI_CODE =?  AND A.C_MKT_CODE NOT IN ");
			sqlBuilder.append(" (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
			if (!StringUtil.IsNullOrEmptyT(transBus)) {
				sqlBuilder.append(" AND A.C_DT_CODE NOT IN (").append(transBus).append(")");
			}
			sqlBuilder.append(") A ");
			if(mktCode == null){
				sqlBuilder.append(" WHERE A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
				sqlBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
				sqlBuilder.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
				sqlBuilder.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
			} else {
				sqlBuilder.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
				sqlBuilder.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
				sqlBuilder.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX)
						.append("' AND O.C_MKT_CODE = ?) ");
			}
			sqlBuilder.append(" GROUP BY C_PORT_CODE,C_SEC_CODE,C_DV_INVEST_CLS, ");
			sqlBuilder.append(" C_DV_ISSUE_MODE,C_DTA_CODE,C_SEC_VAR_CODE, ");
			sqlBuilder.append(" C_MKT_CODE, C_DAI_CODE, C_FEE_CODE,C_ORG_CODE, ");
			sqlBuilder.append(" C_KM_CODE, C_KM_NAME ");

			pst = getDbConn().prepareStatement(sqlBuilder.toString());
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setString(i++, actItem);
			pst.setDate(i++, YssFun.toSqlDate(lastBookDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, actItem);
			if (mktCode != null) {
				pst.setString(i++, mktCode);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				// 免增值税的产品不需要算入其中
				if (isTaxFree(rs.getString("C_SEC_CODE"))) {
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
				String superKey = String.valueOf(VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA,serVarMap));
				superKey = new StringBuilder(superKey).append("/").append(rs.getString("C_ORG_CODE")).toString();
				dividendIncomeValMap.put(superKey, val);
			}
			return dividendIncomeValMap;
		} catch (SQLException e) {
			logger.log("\r\n查询当日的买入和计提的凭证数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("查询当日的买入和计提的凭证数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

}
