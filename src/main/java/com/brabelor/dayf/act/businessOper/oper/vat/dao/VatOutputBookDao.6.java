package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VatOutputBookDao extends BaseAct
{

	private boolean isSimulation=false;
	
	private String simulatePort=null;

	/**
	 * 将最近一日台账中存在、而临时表中不存在的估值增值数据插入金融转让税费临时表
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @param lastBookDate 最近一日台账日期
	 * @param isDetailMKT 是否按市场匹配
	 * @throws Exception
	 */
	public void createStockNotInCurForGZZZ(String port,Date accDate,Date lastBookDate,boolean isDetailMKT) throws Exception{
		StringBuilder sBuilder=new StringBuilder();
		sBuilder.append(" INSERT INTO R_R_FR_VAT_ZR  ");
		sBuilder.append(" (C_IDEN, C_PORT_CODE,D_BOOK_DATE,C_SEC_CODE,C_SEC_VAR_CODE, ");
		sBuilder.append(" C_DV_INVEST_CLS,C_DTA_CODE,C_DV_ISSUE_MODE,C_MKT_CODE,C_FEE_CODE,C_TAX_TYPE,C_TAX_WAY, ");
		sBuilder.append(" N_BASE,N_BASE_BAL,N_TAXBAL_LAST,N_TAX,N_TAX_BAL,N_KMBAL_LAST,N_VAL_MONEY,N_KM_BAL,N_PORT_COST,N_PORT_PRICE, C_DT_CODE,C_DAI_CODE,N_INITGZ_BAL, ");
		sBuilder.append(" C_KM_CODE, C_KM_NAME) ");
		sBuilder.append(" SELECT A.C_IDEN AS C_IDEN, ");
		if(isSimulation){
			sBuilder.append("'").append(port).append("' AS C_PORT_CODE,");
		}else{
			sBuilder.append(" A.C_PORT_CODE AS C_PORT_CODE, ");
		}
		sBuilder.append(" ? AS D_BOOK_DATE, ");
		sBuilder.append(" A.C_SEC_CODE AS C_SEC_CODE, ");
		sBuilder.append(" A.C_SEC_VAR_CODE AS C_SEC_VAR_CODE, ");
		sBuilder.append(" A.C_DV_INVEST_CLS AS C_DV_INVEST_CLS, ");
		sBuilder.append(" A.C_DTA_CODE AS C_DTA_CODE, ");
		sBuilder.append(" A.C_DV_ISSUE_MODE AS C_DV_ISSUE_MODE, ");
		sBuilder.append(" A.C_MKT_CODE AS C_MKT_CODE, ");
		sBuilder.append(" 'ZZS_XX_GZ' AS C_FEE_CODE, ");
		sBuilder.append(" 'XXS_ZG' AS C_TAX_TYPE, ");
		sBuilder.append(" A.C_TAX_WAY AS C_TAX_WAY, ");
		sBuilder.append(" 0 AS N_BASE, ");
		sBuilder.append(" A.N_BASE_BAL AS N_BASE_BAL, ");
		sBuilder.append(" A.N_TAX_BAL AS N_TAXBAL_LAST, ");
		sBuilder.append(" A.N_TAX AS N_TAX, ");
		sBuilder.append(" A.N_TAX_BAL AS N_TAX_BAL, ");
		sBuilder.append(" A.N_KM_BAL AS N_KMBAL_LAST, ");
		sBuilder.append(" A.N_VAL_MONEY AS N_VAL_MONEY, ");
		sBuilder.append(" A.N_KM_BAL AS N_KM_BAL, ");
		sBuilder.append(" A.N_PORT_COST AS N_PORT_COST, ");
		sBuilder.append(" A.N_PORT_PRICE AS N_PORT_PRICE, ");
		sBuilder.append(" A.C_DT_CODE,A.C_DAI_CODE,A.N_INITGZ_BAL, ");
		sBuilder.append(" A.C_KM_CODE, A.C_KM_NAME ");
		sBuilder.append(" FROM ( SELECT t.* FROM  ( ");
		sBuilder.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		sBuilder.append("\t st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
		sBuilder.append("\t , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
		sBuilder.append("\t , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
		sBuilder.append("\t , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
		sBuilder.append("\t , st.N_PORT_PRICE, st.C_DT_CODE, st.C_DATA_IDF, st.C_DESC, st.N_CHECK_STATE ");
		sBuilder.append("\t , st.C_UPDATE_BY, st.C_UPDATE_TIME, st.C_CHECK_BY, st.C_CHECK_TIME, st.C_CA_CODE_O ");
		sBuilder.append("\t , st.C_CA_CODE_I, st.C_DC_CODE_O, st.C_DC_CODE_I, st.N_VAL, st.N_DEDU_BAL ");
		sBuilder.append("\t , st.N_LAST_DEDU_BAL,st.C_IDEN,ST.C_DAI_CODE ,st.N_DEDU_MONEY, st.N_INITGZ_BAL, st.N_INIT_AMOUNT,st.N_SELL_AMOUNT");
		sBuilder.append(" \t , st.C_KM_CODE, st.C_KM_NAME ");
		if(isSimulation){
			sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" st ");
		}else{
			sBuilder.append(" FROM T_R_FR_VAT_ZR st ");
		}
		sBuilder.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append("  ) t WHERE t.C_PORT_CODE = ? AND t.D_BOOK_DATE = ? AND t.C_TAX_TYPE = ?  ");
		sBuilder.append(" AND t.C_SEC_CODE <> '*' /*AND t.C_DV_INVEST_CLS <> '*' AND t.C_DV_ISSUE_MODE <> '*' ");
		sBuilder.append(" AND t.C_DTA_CODE <> '*' AND t.C_MKT_CODE <> '*' AND t.C_FEE_CODE <> '*' */ AND (t.N_INITGZ_BAL <> 0 or t.N_BASE_BAL <> 0 or t.n_tax_bal <> 0)");
		//筛选出近一日账上存在、而在中间表中不存在的数据
		sBuilder.append(" AND ( ");
		if(isDetailMKT){
			sBuilder.append(" EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE t.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND t.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
		}else{
			sBuilder.append(" (t.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE t.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND t.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("'))");
		}
		sBuilder.append(" OR C_SEC_CODE = 'TZSY_CJSR')");
		sBuilder.append(" AND NOT EXISTS ");
		sBuilder.append(" (SELECT r.* FROM  ( ");
		sBuilder.append(" SELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		sBuilder.append("\t st.C_PORT_CODE, st.D_BOOK_DATE, st.C_SEC_CODE, st.C_DV_INVEST_CLS ");
		sBuilder.append("\t , st.C_DTA_CODE, st.C_DV_ISSUE_MODE, st.C_MKT_CODE, st.C_FEE_CODE, st.C_TAX_TYPE ");
		sBuilder.append("\t , st.C_TAX_WAY, st.N_BASE, st.N_BASE_BAL, st.N_TAXBAL_LAST, st.N_TAX ");
		sBuilder.append("\t , st.N_TAX_BAL, st.N_KMBAL_LAST, st.N_VAL_MONEY, st.N_KM_BAL, st.N_PORT_COST ");
		sBuilder.append("\t , st.N_PORT_PRICE, st.C_DT_CODE, st.N_VAL, st.N_DEDU_BAL , st.N_LAST_DEDU_BAL, ST.C_DAI_CODE");
		sBuilder.append(" \t , st.C_KM_CODE, st.C_KM_NAME ");
		sBuilder.append(" FROM R_R_FR_VAT_ZR st ");
		sBuilder.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" ) r WHERE t.C_SEC_CODE = r.C_SEC_CODE ");
		sBuilder.append(" AND t.C_DV_INVEST_CLS = r.C_DV_INVEST_CLS ");
		sBuilder.append(" AND t.C_DV_ISSUE_MODE = r.C_DV_ISSUE_MODE ");
		sBuilder.append(" AND t.C_DTA_CODE = r.C_DTA_CODE  ");
		sBuilder.append(" AND t.C_SEC_VAR_CODE = r.C_SEC_VAR_CODE ");
		sBuilder.append(" AND t.C_MKT_CODE = r.C_MKT_CODE ");
		sBuilder.append(" AND t.C_TAX_WAY = r.C_TAX_WAY ");
		sBuilder.append(" AND t.C_FEE_CODE = r.C_FEE_CODE AND t.C_DAI_CODE = r.C_DAI_CODE)) A ");
		sBuilder.append(" WHERE A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER) ");
		PreparedStatement pst=null;
		try{
			pst=getDbConn().prepareStatement(sBuilder.toString());
			pst.setDate(1,YssFun.toSqlDate(accDate));
			if(isSimulation){
				pst.setString(2,simulatePort);
			}else{
				pst.setString(2,port);
			}
			pst.setDate(3,YssFun.toSqlDate(lastBookDate));
			pst.setString(4,VocabularyConsts.XXS_ZG);
			pst.executeUpdate();
		}catch(Exception e){
			logger.log("\r\n将最近一日的台账数据插入金融转让税费临时表报错！\r\n"+e.getMessage());
			Object[] params={port,YssFun.toSqlDate(lastBookDate)};
			logger.logSql(sBuilder.toString(), params);
			throw new Exception("将最近一日的台账数据插入金融转让税费临时表报错！");
		}finally{
			DBUtils.cleanUp(pst);
		}
	}

	private String getActDataSql(String freeBusiSqlString,HashMap<String, String> freeSecVarsSqlStr,HashMap<String, HashMap<String, String>> zzsMXSetup,boolean isDetailMKT,String notTradeCost){
		StringBuilder sBuilder=new StringBuilder();
		sBuilder.append(" SELECT A.C_PORT_CODE, ");
		sBuilder.append(" CASE WHEN A.C_DAI_CODE ='ZQFZ_GYBD' THEN  A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY *-1 ");
		sBuilder.append(" ELSE  A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY END AS N_PORT_MONEY, ");
		sBuilder.append(" A.C_SEC_CODE, ");
		sBuilder.append(" A.C_DAI_CODE, ");
		sBuilder.append(" A.C_DV_INVEST_CLS, ");
		sBuilder.append(" A.C_DV_ISSUE_MODE, ");
		sBuilder.append(" A.C_DTA_CODE, ");
		sBuilder.append(" A.C_SEC_VAR_CODE, ");
		sBuilder.append(" A.C_MKT_CODE, ");
		sBuilder.append(" A.C_FEE_CODE, ");
		sBuilder.append(" A.C_KM_CODE, ");
		sBuilder.append(" A.C_KM_NAME, ");
		StringBuilder taxWayBuilder=new StringBuilder();
		//处理证券代码
		if(zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.M_TAX)){
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX)).append(")  THEN 'M_TAX' ");
		}
		if(zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.Y_TAX)){
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX)).append(")  THEN 'Y_TAX' ");
		}
		//处理证券品种代码
		if(zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.M_TAX)){
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX)).append(")  THEN 'M_TAX' ");
		}
		if(zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.Y_TAX)){
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX)).append(")  THEN 'Y_TAX' ");
		}
		if(isDetailMKT){ //如果匹配市场，则按市场拼接
			for(Map.Entry<String,String> freeSecVarsSql:freeSecVarsSqlStr.entrySet()){
				String mktCode=freeSecVarsSql.getKey();
				//判断全市场的情况
				if(mktCode.equalsIgnoreCase(VocabularyConsts.ALL_MARKET)){
					continue;
				}
				taxWayBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode).append("' and A.C_SEC_VAR_CODE IN (").append(freeSecVarsSql.getValue()).append(") THEN 'M_TAX' ");
			}
		}else{
			if(freeSecVarsSqlStr.containsKey(VocabularyConsts.ALL_MARKET)){
				taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET)).append(")  THEN 'M_TAX' ");	
			}
		}
		if(taxWayBuilder.length()>0){
			sBuilder.append(" CASE ");
			sBuilder.append(taxWayBuilder);
			sBuilder.append(" ELSE 'Y_TAX' END AS C_TAX_WAY ");
		}else{
			sBuilder.append(" 'Y_TAX' AS C_TAX_WAY ");
		}
		sBuilder.append(" FROM (  ");
		sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
		sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
		sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
		sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
		sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY,ST.N_CHECK_STATE, ");
		sBuilder.append(" \t\tST.C_DAI_CODE ,ST.N_AMOUNT, ST.C_DVA_ITEM_CODE, ");
		// 补字段
		sBuilder.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
		sBuilder.append(" \tFROM T_D_AI_ACT_VAL ST   ");
		sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE " +
				"AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' " +
				"AND TRANS.N_CHECK_STATE = 1 " +
				"AND TRANS.C_TYPE = 'P' " +
				"AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
		sBuilder.append(" \tWHERE ST.C_DVA_ITEM_CODE NOT IN (SELECT C_DVA_ITEM_CODE FROM T_S_DVA_ITEM T WHERE T.C_DVA_ITEM_CODE_P = 'VATJT_ACTVAL') ");
		sBuilder.append("   AND ST.C_DVA_ITEM_CODE != 'VATJT_ACTVAL' ");
		sBuilder.append(" ) A  ");
		sBuilder.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
		sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.C_DAI_CODE IN ('ZQTZ_GYBD','YSGJ_GYBD' ,'ZQFZ_GYBD') AND A.D_CHK_ACC > ?  ");
		sBuilder.append(" AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ");
		if(isDetailMKT){ //如果匹配市场，则按市场拼接
			sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
		}else{
			//只取基金证券品种
			sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
		}
		StringBuffer zzsMXBuffer=zzsMXWhereSqlJoin(zzsMXSetup,"A");
		if(zzsMXBuffer.length()>0){
			sBuilder.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
		}
		//获取非交易费用应付对应的成交数据
		if(!StringUtil.IsNullOrEmptyT(notTradeCost)){
			if(notTradeCost.equals("ZZS_JQCSCB")){
				//剔除证券和理财的投资品种数据
				sBuilder.append(" AND A.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
			}
		}
		return sBuilder.toString();
	}

}
