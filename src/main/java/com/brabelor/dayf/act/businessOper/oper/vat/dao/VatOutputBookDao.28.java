package com.brabelor.dayf.act.businessOper.oper.vat.dao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;

public class VatOutputBookDao extends BaseAct{

	/**
	 * 构建查询账户应收利息实际数据(业务数据)的sql.
	 *
	 * @param mktCode the mktCode 市场代码,为null时不限定市场
	 * @return 应收利息业务数据查询sql
	 */
	private String getActDataSql(String mktCode) {
		//定义sql文本构建器
		StringBuffer sBuilder = new StringBuffer();
		sBuilder.append(" SELECT A.C_PORT_CODE,  ");
		sBuilder.append(" A.N_PORT_MONEY,  ");
		sBuilder.append(" A.C_SEC_CODE,  ");
		sBuilder.append(" A.C_DV_INVEST_CLS,  ");
		sBuilder.append(" A.C_DV_ISSUE_MODE,  ");
		sBuilder.append(" A.C_DTA_CODE,  ");
		sBuilder.append(" A.C_SEC_VAR_CODE,  ");
		sBuilder.append(" A.C_MKT_CODE,  ");
		sBuilder.append(" 'YSLX_ZQ' AS C_DAI_CODE, ");
		sBuilder.append(" A.C_FEE_CODE,NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE, ");
		sBuilder.append(" A.C_KM_CODE, ");
		sBuilder.append(" A.C_KM_NAME ");

		sBuilder.append(" FROM (  ");
		sBuilder.append(" SELECT yslx.C_PORT_CODE,  ");
		sBuilder.append(" ABS(nvl(yslx.NEWN_PORT_MONEY,0) +nvl(lxsr.N_PORT_MONEY,0)) as N_PORT_MONEY,  ");
		sBuilder.append(" yslx.C_SEC_CODE,  ");
		sBuilder.append(" yslx.C_DV_INVEST_CLS,  ");
		sBuilder.append(" yslx.C_DV_ISSUE_MODE,  ");
		sBuilder.append(" yslx.C_DTA_CODE,  ");
		sBuilder.append(" yslx.C_SEC_VAR_CODE,  ");
		sBuilder.append(" yslx.C_MKT_CODE,  ");
		sBuilder.append(" 'YSLX_ZQ' AS C_DAI_CODE, ");
		sBuilder.append(" yslx.C_FEE_CODE,yslx.C_ORG_CODE, ");
		sBuilder.append(" yslx.C_KM_CODE,yslx.C_KM_NAME ");
		sBuilder.append(" FROM (  ");
		sBuilder.append(" \tSELECT ");
		sBuilder.append(" \tst.N_PORT_MONEY * st.N_WAY  AS NEWN_PORT_MONEY ,");
		sBuilder.append(" \t ST.C_SEC_VAR_CODE,");
		sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
		sBuilder.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ");
		sBuilder.append(" \t\tST.C_KM_CODE,ST.C_KM_NAME ");
		sBuilder.append(" \tFROM T_D_AI_ACT_VAL ST   ");
		sBuilder.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON ST.c_sec_code = sec.c_sec_code");
		sBuilder.append(" WHERE ST.C_PORT_CODE = ?  ");
		sBuilder.append(" AND ST.C_DAI_CODE = 'YSLX_ZQ' ");
		sBuilder.append(" AND ST.C_DT_CODE in (select C_VALUE1 from R_D_ACT_AIDE)");
		sBuilder.append(" AND ST.D_CHK_ACC > ?   ");
		sBuilder.append(" AND ST.C_DT_CODE <> 'RCJT_ZDYPZ'  ");
		sBuilder.append(" AND ST.D_CHK_ACC <= ?  ");
		sBuilder.append(" AND ST.N_CHECK_STATE = 1 ");
		sBuilder.append(" AND ST.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
		sBuilder.append(" \tAND ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
		sBuilder.append("   AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
		sBuilder.append(" AND ( ST.C_SEC_CODE <> ' ' OR ST.C_SEC_VAR_CODE <> ' ' ) ) yslx   ");
		sBuilder.append(" left join (select AA.C_PORT_CODE,AA.D_CHK_ACC,AA.N_VCH_NUM,AA.N_PORT_MONEY * AA.N_WAY AS N_PORT_MONEY ");
		sBuilder.append(" from T_D_AI_ACT_VAL aa WHERE aa.C_PORT_CODE = ? AND aa.C_DAI_CODE = 'LXSR_ZQ' ");
		sBuilder.append(" AND aa.C_DT_CODE in (select C_VALUE1 from R_D_ACT_AIDE) ");
		sBuilder.append(" AND aa.D_CHK_ACC > ? ");
		sBuilder.append(" AND aa.C_DT_CODE <> 'RCJT_ZDYPZ' ");
		sBuilder.append(" AND aa.D_CHK_ACC <= ? ");
		sBuilder.append(" AND aa.N_CHECK_STATE = 1 AND aa.C_DVA_ITEM_CODE <> 'SYJZ_JZSY' ");
		sBuilder.append(" AND aa.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
		sBuilder.append(" AND aa.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
		sBuilder.append(" ) lxsr ");
		sBuilder.append(" on yslx.C_PORT_CODE = lxsr.C_PORT_CODE and yslx.D_CHK_ACC = lxsr.D_CHK_ACC  ");
		sBuilder.append(" and yslx.N_VCH_NUM = lxsr.N_VCH_NUM ");
		sBuilder.append("  ) A  where ");
		//按是否指定市场代码区分过滤条件
		if (mktCode == null) {
			sBuilder.append("  A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
			sBuilder.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
			sBuilder.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
		} else {
			sBuilder.append("  EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
			sBuilder.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
			sBuilder.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = '")
					.append(mktCode.replace("'", "''")).append("') ");
		}
		sBuilder.append(" UNION ALL  ");
		sBuilder.append(" SELECT A.C_PORT_CODE,  ");
		sBuilder.append(" ABS(NVL(A.N_PORT_MONEY * A.N_WAY, 0) +NVL(lxsr.N_PORT_MONEY * lxsr.N_WAY, 0)) AS N_PORT_MONEY,  ");
		sBuilder.append(" A.C_SEC_CODE,  ");
		sBuilder.append(" A.C_DV_INVEST_CLS,  ");
		sBuilder.append(" A.C_DV_ISSUE_MODE,  ");
		sBuilder.append(" A.C_DTA_CODE,  ");
		sBuilder.append(" A.C_SEC_VAR_CODE,  ");
		sBuilder.append(" A.C_MKT_CODE,  ");
		sBuilder.append(" 'YSLX_ZQ' AS C_DAI_CODE, ");
		sBuilder.append(" A.C_FEE_CODE,NVL(A.C_ORG_CODE,' ') AS C_ORG_CODE,  ");
		sBuilder.append(" A.C_KM_CODE, ");
		sBuilder.append(" A.C_KM_NAME ");
		sBuilder.append(" FROM (  ");
		sBuilder.append(" \tSELECT ST.C_SEC_VAR_CODE, ");
		sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
		sBuilder.append(" \t\tST.C_DAI_CODE,st.C_DVA_ITEM_CODE,ST.C_ORG_CODE, ");
		sBuilder.append(" \t\tST.C_KM_CODE,ST.C_KM_NAME ");
		sBuilder.append(" \tFROM R_D_AI_ACT_VAL ST   ");
		sBuilder.append(" \t\tLEFT JOIN T_P_SV_SEC_BASE SEC ON ST.C_SEC_CODE=SEC.C_SEC_CODE ");
		sBuilder.append(" \t\twhere  ST.C_DT_CODE <> 'RCJT_ZDYPZ' ");
		sBuilder.append(" ) A  ");
		sBuilder.append(" left join R_D_AI_ACT_VAL lxsr ");
		sBuilder.append(" on A.C_PORT_CODE = lxsr.C_PORT_CODE and A.D_CHK_ACC = lxsr.D_CHK_ACC  ");
		sBuilder.append(" and A.N_VCH_NUM = lxsr.N_VCH_NUM ");
		sBuilder.append(" and lxsr.C_DAI_CODE = 'LXSR_ZQ'  ");
		sBuilder.append(" AND lxsr.C_DT_CODE <> 'RCJT_ZDYPZ' ");
		sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ");
		sBuilder.append(" AND A.C_DAI_CODE = 'YSLX_ZQ' ");
		sBuilder.append(" AND A.C_DT_CODE IN (select C_VALUE1 from R_D_ACT_AIDE)");
		sBuilder.append(" AND ( A.C_SEC_CODE <> ' ' OR A.C_SEC_VAR_CODE <> ' ' ) ");
		//按是否指定市场代码区分过滤条件
		if (mktCode == null) {
			sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
			sBuilder.append("                 AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
			sBuilder.append("                 AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
		} else {
			sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE ");
			sBuilder.append("             AND A.C_MKT_CODE = O.C_MKT_CODE AND A.C_DAI_CODE = O.C_DAI_CODE ");
			sBuilder.append("             AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = '")
					.append(mktCode.replace("'", "''")).append("') ");
		}
		sBuilder.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)");
		//返回sql文本
		return sBuilder.toString();
	}


}
