package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.mp.fidcincome.pojo.FidcIncome;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;

import dataservice.comm.pojo.SecBase;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VatOutputBookDao extends BaseAct {
	// 判定当前账簿处理事情是单产品的模拟处理还是普通组合的处理
	private boolean  isSimulation = false;
	// 模拟运行时，传过来的组合代码
	private String simulatePort = null;
	
	private String getTempActDataSql(String freeBusiSqlString, HashMap<String,String> freeSecVarsSqlStr,
			HashMap<String,HashMap<String, String>> zzsMXSetup,boolean isDetailMKT,String notTradeCost){
		StringBuilder sBuilder = new StringBuilder();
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
		
		StringBuilder taxWayBuilder = new StringBuilder();
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.M_TAX))
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(
					zzsMXSetup.get("SEC").get(VocabularyConsts.M_TAX)).append(
					")  THEN 'M_TAX' ");
		if (zzsMXSetup.get("SEC").keySet().contains(VocabularyConsts.Y_TAX))
			taxWayBuilder.append(" WHEN A.C_SEC_CODE IN (").append(
					zzsMXSetup.get("SEC").get(VocabularyConsts.Y_TAX)).append(
					")  THEN 'Y_TAX' ");
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.M_TAX))
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(
					zzsMXSetup.get("SECVAR").get(VocabularyConsts.M_TAX))
					.append(")  THEN 'M_TAX' ");
		if (zzsMXSetup.get("SECVAR").keySet().contains(VocabularyConsts.Y_TAX))
			taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(
					zzsMXSetup.get("SECVAR").get(VocabularyConsts.Y_TAX))
					.append(")  THEN 'Y_TAX' ");
		
		// 按行情细化的品种实现免征
		if(isDetailMKT){
			for (Map.Entry<String, String> freeSecVarsSql : freeSecVarsSqlStr.entrySet()) {
				String mktCode = freeSecVarsSql.getKey();
				if(mktCode.equalsIgnoreCase(VocabularyConsts.ALL_MARKET)){
					continue;
				}
				taxWayBuilder.append(" WHEN A.C_MKT_CODE = '").append(mktCode.replace("'", "''")).append("' and A.C_SEC_VAR_CODE IN (")
					.append(freeSecVarsSql.getValue())
					.append(") THEN 'M_TAX' ");
			}
		}else{
			if(freeSecVarsSqlStr.containsKey(VocabularyConsts.ALL_MARKET)){
				taxWayBuilder.append(" WHEN A.C_SEC_VAR_CODE IN (").append(
						freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET))
						.append(")  THEN 'M_TAX' ");
			}
		}
		
		if (taxWayBuilder.length() > 0) {
			sBuilder.append(" CASE ");
			sBuilder.append(taxWayBuilder);
			sBuilder.append(" ELSE 'Y_TAX' END AS C_TAX_WAY ");
		} else {
			sBuilder.append(" 'Y_TAX' AS C_TAX_WAY ");
		}
		
sBuilder.append(" FROM (  ");
sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
sBuilder.append(" \t\tST.C_PORT_CODE,ST.N_PORT_MONEY,ST.C_SEC_CODE,ST.C_DV_INVEST_CLS,  ");
sBuilder.append(" \t\tST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,ST.C_DT_CODE,  ");
sBuilder.append(" \t\tST.N_VCH_NUM,ST.D_CHK_ACC,ST.C_FEE_CODE,ST.N_WAY, ");
sBuilder.append(" \t\tST.C_DAI_CODE,st.C_DVA_ITEM_CODE, ");
sBuilder.append(" \t\tST.C_KM_CODE, ST.C_KM_NAME ");
sBuilder.append(" \tFROM R_D_AI_ACT_VAL ST   ");
sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
sBuilder.append(" ) A  ");
sBuilder.append(" JOIN (SELECT C_DAI_CODE,N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");
sBuilder.append(" WHERE A.C_PORT_CODE = ? AND A.C_DAI_CODE IN ('ZQTZ_GYBD','YSGJ_GYBD' ,'ZQFZ_GYBD') AND A.D_CHK_ACC = ? ");

if (isDetailMKT)
	sBuilder.append(" AND EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
else{
	sBuilder.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
	sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL O WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE AND A.C_MKT_CODE = O.C_MKT_CODE AND O.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
} 

// 免税明细
StringBuffer zzsMXBuffer = zzsMXWhereSqlJoin(zzsMXSetup, "A");
if (zzsMXBuffer.length() > 0) {
	sBuilder.append(" AND ( ").append(zzsMXBuffer).append(" ) ");
}
// 剔除 ZQ、LC 开头的品种
if (!StringUtil.IsNullOrEmptyT(notTradeCost) && notTradeCost.equals("ZZS_JQCSCB")) {
	sBuilder.append(" AND A.C_SEC_VAR_CODE NOT IN (SELECT T.C_SEC_VAR_CODE FROM T_S_DA_SEC_VAR T WHERE T.C_SEC_VAR_CODE LIKE 'ZQ%' OR T.C_SEC_VAR_CODE LIKE 'LC%') ");
}
		return sBuilder.toString();
	}
	
	/**
	 * 从金融转让服务临时台账中取数
	 */
	public LinkedHashMap<String, VatJRBook> queryDetailBookMap(
			HashMap<String, String> serVarMap, String port,
			String ifRestoreTax, String ifRestorePrice,
			HashMap<String, FidcIncome> fidcMap,
			HashMap<String, FiAct> fiPlanMap,
			HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap,
			String vatType, Date lastBookDate,String notTradeCost) throws Exception {
		LinkedHashMap<String, VatJRBook> detailBookMap = new LinkedHashMap<String, VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			if (VocabularyConsts.JR.equalsIgnoreCase(vatType)) {
				sBuilder = queryTempVatDataSql();
			}else if (VocabularyConsts.GZ.equalsIgnoreCase(vatType)) {
				sBuilder.append(" SELECT * FROM R_R_FR_VAT_ZR WHERE N_BASE <> 0 OR N_BASE_BAL <> 0 OR N_LAST_DEDU_BAL <> 0 "
						+ " OR N_INITGZ_BAL <> 0 " +"OR N_PORT_COST <> 0 OR n_tax_bal <> 0 ");
				sBuilder.append(" ORDER BY C_SEC_CODE ASC ");
			}
			pst = getDbConn().prepareStatement(sBuilder.toString());
			
			if(VocabularyConsts.JR.equalsIgnoreCase(vatType)){
				if (isSimulation) {
					pst.setString(1, simulatePort);
				} else {
					pst.setString(1, port);
				}
				pst.setDate(2, YssFun.toSqlDate(lastBookDate));
			}
			rs = pst.executeQuery();

			SecBase sec;
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);

			while (rs.next()) {
				// 跳过非本组合的基金类证券
				if(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null &&
						VocabularyConsts.JIA.equalsIgnoreCase(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_FINA_COMM()) 
						&& !port.equalsIgnoreCase(rs.getString("C_SEC_CODE"))){
					continue;
				}
				// 跳过空台账
				if(isBlankBook(rs,vatType)){
					continue;
				}
				BeanProcessor beanProcessor = new BeanProcessor();
				VatJRBook oPojo = (VatJRBook) beanProcessor.toBean(rs,VatJRBook.class);
				// 模拟运行时需要补充组合代码
				if (isSimulation) {
					oPojo.setC_PORT_CODE(port);
				}

				sec = secBaseCache.getCacheByKey(oPojo.getC_SEC_CODE());

				/*
				 * 重新计算计税基础
				 */
				if(fidcMap != null && (StringUtil.IsNullOrEmptyT(notTradeCost) || !notTradeCost.equals("ZZS_JQCSCB"))){
					oPojo = reCalcFidcTaxbase(ifRestoreTax,oPojo, fidcMap,fiPlanMap);
					
				}

				/*
				 * 科目余额不等于0的销项清单数据，或按 FI_DC 计息的 ZQ 品种，要扣除所得税
				 */
				if (0.0 != oPojo.getN_KM_BAL().doubleValue()
							&& VocabularyConsts.XXS_QD.equalsIgnoreCase(oPojo.getC_TAX_TYPE())
							&& null != incomeTaxBasicMap
						|| (null != sec && sec.getC_SEC_VAR_CODE().startsWith("ZQ")
									&& "FI_DC".equalsIgnoreCase(sec.getC_DV_AI_MOD()))) {
					oPojo = subIncomeTax(oPojo,ifRestoreTax,ifRestorePrice,fiPlanMap, incomeTaxBasicMap, fidcMap);
				}

				if (oPojo.getC_SEC_CODE().equals(oPojo.getC_PORT_CODE())) {
					detailBookMap.put(oPojo.getC_PORT_CODE()+ oPojo.getC_TAX_WAY(), oPojo);
					continue;
				}
				if (AccountItems.TZSY_CJSR.name().equals(oPojo.getC_SEC_CODE())) { // 投资收益-成交收入按证券代码和计税方式汇总
					detailBookMap.put(oPojo.getC_SEC_CODE() + oPojo.getC_TAX_WAY(),oPojo);
					continue;
				}

				String detailKey = VATUtils.getSuperKeyForDao(oPojo,VocabularyConsts.SEC_DETA, serVarMap);
				if (!detailBookMap.containsKey(detailKey)) {
					detailBookMap.put(detailKey, oPojo);
				} else {
					VATUtils.addUpForTranfer(detailBookMap.get(detailKey),
							oPojo);
				}
			}
			//--- 无数据
			if(detailBookMap.isEmpty()){
				logger.log("\r\n金融转让服务临时台账表中没有数据！\r\n");
			}
			return detailBookMap;
		} catch (SQLException e) {
			logger.log("\r\n从金融转让服务临时台账表查询数据出错！\r\n" + e.getMessage(), e);
			throw new Exception("从金融转让服务临时台账表查询数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/* 根据入账日期，取期初台账数据 */
	public LinkedHashMap<String, VatJRBook> queryInitDetailBookMap(HashMap<String, String> serVarMap, String port, Date initDate) throws Exception {

			LinkedHashMap<String, VatJRBook> detailBookMap = new LinkedHashMap<String, VatJRBook>();
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuilder sBuilder = new StringBuilder();
			try {
				sBuilder.append(" SELECT CASE                                                                             ");
				sBuilder.append(" \t\tWHEN NVL(TRANS.C_TRANSFER_VAR_CODE, ' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE    ");
				sBuilder.append(" \t\tELSE ST.C_SEC_VAR_CODE                                                            ");
				sBuilder.append(" \tEND AS C_SEC_VAR_CODE, ST.C_IDEN, ");
				if (isSimulation) {
					sBuilder.append(" '").append(String.valueOf(port).replace("'", "''")).append("' AS C_PORT_CODE, ");
				} else {
					sBuilder.append(" ST.C_PORT_CODE, ");
				}
				sBuilder.append(" ST.D_BOOK_DATE, ST.C_SEC_CODE ");
				sBuilder.append(" \t, ST.C_DV_INVEST_CLS, ST.C_DTA_CODE, ST.C_DV_ISSUE_MODE, ST.C_MKT_CODE, ST.C_FEE_CODE ");
				sBuilder.append(" \t, ST.C_TAX_TYPE, ST.C_TAX_WAY, ST.N_BASE, ST.N_BASE_BAL, ST.N_TAXBAL_LAST             ");
				sBuilder.append(" \t, ST.N_TAX, ST.N_TAX_BAL, ST.N_KMBAL_LAST, ST.N_VAL_MONEY, ST.N_KM_BAL                ");
				sBuilder.append(" \t, ST.N_PORT_COST, ST.N_PORT_PRICE, ST.C_DT_CODE, ST.C_DATA_IDF, ST.C_DESC             ");
				sBuilder.append(" \t, ST.N_CHECK_STATE, ST.C_UPDATE_BY, ST.C_UPDATE_TIME, ST.C_CHECK_BY, ST.C_CHECK_TIME  ");
				sBuilder.append(" \t, ST.C_CA_CODE_O, ST.C_CA_CODE_I, ST.C_DC_CODE_O, ST.C_DC_CODE_I, ST.N_VAL            ");
				sBuilder.append(" \t, ST.N_DEDU_BAL, ST.N_LAST_DEDU_BAL, ST.C_DAI_CODE, ST.N_INIT_AMOUNT, ST.N_DEDU_MONEY ");
				sBuilder.append(" \t, ST.N_INITGZ_BAL, ST.N_SELL_AMOUNT                                                   ");
				sBuilder.append(" \t, ST.C_KM_CODE, ST.C_KM_NAME ");
				if (isSimulation) {
					sBuilder.append(" FROM ").append(VocabularyConsts.T_R_FR_VAT_ZR_S).append(" ST ");
				} else {
					sBuilder.append(" FROM T_R_FR_VAT_ZR ST ");
				}
				sBuilder.append(" \tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS                                                   ");
				sBuilder.append(" \tON ST.C_SEC_CODE = TRANS.C_SEC_CODE                                                   ");
				sBuilder.append(" \t\tAND TRANS.C_TRANSFER_CODE = 'TRAN_ZZSPLPZ'                                        ");
				sBuilder.append(" \t\tAND TRANS.N_CHECK_STATE = 1                                                       ");
				sBuilder.append(" \t\tAND TRANS.C_TYPE = 'P'                                                            ");
				sBuilder.append(" \t\tAND TRANS.C_TRANSFER_VAR_CODE != ' '                                              ");
				sBuilder.append(" WHERE (ST.N_BASE <> 0                                                                   ");
				sBuilder.append(" \t\tOR ST.N_BASE_BAL <> 0                                                             ");
				sBuilder.append(" \t\tOR ST.N_LAST_DEDU_BAL <> 0)                                                       ");
				sBuilder.append(" \tAND ST.D_BOOK_DATE = ?                                                                ");
				sBuilder.append(" \tAND ST.C_PORT_CODE = ?                                                                ");
				sBuilder.append(" \tAND ST.C_SEC_CODE <> '*'                                                              ");
				sBuilder.append(" \tAND ST.C_TAX_TYPE = 'XXS_QD'                                                          ");
				sBuilder.append(" \tAND ST.C_FEE_CODE = 'ZZS_XX_ZR'                                                       ");
				sBuilder.append(" ORDER BY ST.C_SEC_CODE ASC                                                              ");
				pst = getDbConn().prepareStatement(sBuilder.toString());

				pst.setDate(1, YssFun.toSqlDate(initDate));
				if (isSimulation) {
					pst.setString(2, simulatePort);
				} else {
					pst.setString(2, port);
				}
				rs = pst.executeQuery();

				while (rs.next()) {
					BeanProcessor beanProcessor = new BeanProcessor();
					VatJRBook oPojo = (VatJRBook) beanProcessor.toBean(rs,
							VatJRBook.class);

					String detailKey = VATUtils.getSuperKeyForDao(oPojo,
							VocabularyConsts.SEC_DETA, serVarMap);
					if (!detailBookMap.containsKey(detailKey)) {
						detailBookMap.put(detailKey, oPojo);
					} else {
						VATUtils.addUpForTranfer(
								detailBookMap.get(detailKey), oPojo);
					}
				}
				//--- 无数据
				if(detailBookMap.isEmpty()){
					logger.log("\r\n查询期初台账没有数据！\r\n");
				}
			} catch (SQLException e) {
				logger.log("\r\n查询期初台账出错！\r\n" + e.getMessage(), e);
				throw new Exception("查询期初台账数据出错！");
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		return detailBookMap;
	}
}
