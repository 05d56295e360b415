package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class VatOutputBookDao extends BaseAct {

	/**
	 * 判断证券是否免税（LC、JJ 品种且担保类型为空或为“否”）
	 * 
	 * @return boolean
	 */
	private boolean isTaxFree(String secCode) {
		boolean isTaxFree = false;
		if (!StringUtil.IsNullOrEmptyT(secCode)) { // 免税有效证券
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager
					.getInstance().getCache(CacheGroup.SECBASE);
			SecBase sec = secBaseCache.getCacheByKey(secCode);
			if (sec != null
					&& (sec.getC_SEC_VAR_CODE().startsWith("LC") || sec
							.getC_SEC_VAR_CODE().startsWith("JJ"))
					&& (VocabularyConsts.JIA.equals(sec.getC_GUAR_TYPE()) || StringUtil
							.IsNullOrEmptyT(sec.getC_GUAR_TYPE()))) {
				isTaxFree = true;
			}
		}
		return isTaxFree;
	}

	/**
	 * 期初查询上一日账户的金融转让服务台账
	 * 
	 * @param port
	 *            组合代码
	 * @param stockDate
	 *            库存日期
	 * @param actItem
	 *            账户类型
	 */
	public HashMap<String, LinkedHashMap<String, VatJRBook>> getLastDayTransferBookBeginning(
			String port, Date stockDate, HashMap<String, String> secVarMap,
			String actItem, HashMap<String, List<String>> secVarListMkt,
			HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
			VATPlanGene plan, HashMap<String, CydqSetup> zzsmxSetup)
			throws Exception {
		HashMap<String, LinkedHashMap<String, VatJRBook>> detailBookMap = new HashMap<String, LinkedHashMap<String, VatJRBook>>();
		getLastDayTransferBookBeginningByMKT(port, stockDate, secVarMap,
				actItem, null, vatParaDetailMap, plan, zzsmxSetup,
				detailBookMap);

		if (secVarListMkt.containsKey(VocabularyConsts.ALL_MARKET)
				&& secVarListMkt.get(VocabularyConsts.ALL_MARKET).size() > 0) {
			List<String> secVarList = secVarListMkt
					.get(VocabularyConsts.ALL_MARKET);
			getLastDayTransferBookBeginningByMKT(port, stockDate, secVarMap,
					actItem, secVarList, vatParaDetailMap, plan, zzsmxSetup,
					detailBookMap);
		}

		return detailBookMap;
	}

	/**
	 * 期初查询上一日账户的金融转让服务台账
	 * 
	 * @param port
	 *            组合代码
	 * @param stockDate
	 *            库存日期
	 * @param actItem
	 *            账户类型
	 * @param detailBookMap
	 *            结果台账，按费用代码存放
	 * @throws Exception
	 */
	public void getLastDayTransferBookBeginningByMKT(String port,
			Date stockDate, HashMap<String, String> secVarMap, String actItem,
			List<String> secVarList,
			HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap,
			VATPlanGene plan, HashMap<String, CydqSetup> zzsmxSetup,
			HashMap<String, LinkedHashMap<String, VatJRBook>> detailBookMap)
			throws Exception {
		LinkedHashMap<String, VatJRBook> detailBookMapCJ = new LinkedHashMap<String, VatJRBook>();
		LinkedHashMap<String, VatJRBook> detailBookMapGZ = new LinkedHashMap<String, VatJRBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		try {
			if (secVarList != null) {
				TempTableUtil.clearTempFeeId(getDbConn());
				TempTableUtil.insertTempFeeId(getDbConn(), secVarList);
			}
			if ("ZZS_ZRCB_SZHL".equals(plan.getTaxCost())) {
				sBuilder.append(getInitCostSql(secVarList));
			} else {
				sBuilder.append(" SELECT  ");
				sBuilder.append(" A.C_PORT_CODE, ");
				sBuilder.append(" A.D_STOCK, ");
				sBuilder.append(" A.N_PORT_MONEY,  ");
				sBuilder.append(" A.C_DAI_CODE,  ");
				sBuilder.append(" A.C_SEC_CODE, ");
				sBuilder.append(" A.C_DV_INVEST_CLS, ");
				sBuilder.append(" A.C_DV_ISSUE_MODE, ");
				sBuilder.append(" A.C_DTA_CODE, ");
				sBuilder.append(" A.C_SEC_VAR_CODE, ");
				sBuilder.append(" A.C_MKT_CODE, ");
				sBuilder.append(" A.C_FEE_CODE, ");
				sBuilder.append(" ABS(B.N_AMOUNT) AS N_AMOUNT ");
				sBuilder.append(" FROM (  ");
				sBuilder.append(" \tSELECT CASE WHEN NVL(TRANS.C_TRANSFER_VAR_CODE,' ') != ' ' THEN TRANS.C_TRANSFER_VAR_CODE ");
				sBuilder.append("\t\t\t\tELSE ST.C_SEC_VAR_CODE END AS C_SEC_VAR_CODE, ");
				sBuilder.append(" \t\tST.C_PORT_CODE, ST.D_STOCK, ST.N_PORT_MONEY, ST.C_SEC_CODE,   ");
				sBuilder.append(" \t\tST.C_DV_INVEST_CLS,ST.C_DV_ISSUE_MODE,ST.C_DTA_CODE,ST.C_MKT_CODE,  ");
				sBuilder.append(" \t\tST.C_DAI_CODE,ST.C_FEE_CODE  ,st.C_YEAR_MONTH ,ST.N_AMOUNT  ");
				sBuilder.append(" \tFROM T_D_AI_STOCK ST   ");
				sBuilder.append(" \t\tLEFT JOIN T_D_MP_SEC_TRANSFER TRANS ON ST.C_SEC_CODE=TRANS.C_SEC_CODE AND TRANS.C_TRANSFER_CODE ='TRAN_ZZSPLPZ' AND TRANS.N_CHECK_STATE = 1 AND TRANS.C_TYPE = 'P' AND TRANS.C_TRANSFER_VAR_CODE != ' ' ");
				sBuilder.append(" WHERE ST.C_PORT_CODE = ?  AND ST.D_STOCK = ? ");
				sBuilder.append(" AND ST.C_DAI_CODE IN ('ZQTZ_GYBD','YSGJ_GYBD' ,'ZQFZ_GYBD')  ");
				sBuilder.append(" ) A  LEFT JOIN (SELECT CB.C_PORT_CODE, CB.D_STOCK, CB.C_SEC_CODE,");
				sBuilder.append(" CB.C_DV_INVEST_CLS,CB.C_DV_ISSUE_MODE,CB.C_DTA_CODE,CB.C_MKT_CODE,CB.N_AMOUNT, ");
				sBuilder.append(" (CASE CB.C_DAI_CODE WHEN 'ZQTZ_CB' THEN 'ZQTZ_GYBD' WHEN 'YSGJ_CB' THEN 'YSGJ_GYBD' WHEN 'ZQFZ_CB' THEN 'ZQFZ_GYBD' ELSE ' ' END ) AS C_DAI_CODE");
				sBuilder.append(" FROM T_D_AI_STOCK CB WHERE CB.C_PORT_CODE = ? AND CB.D_STOCK = ?");
				sBuilder.append(" AND CB.C_DAI_CODE IN ('ZQTZ_CB','YSGJ_CB' ,'ZQFZ_CB')  ) B ON A.C_PORT_CODE = B.C_PORT_CODE");
				sBuilder.append(" AND A.D_STOCK = B.D_STOCK AND A.C_SEC_CODE = B.C_SEC_CODE ");
				sBuilder.append(" AND A.C_DV_INVEST_CLS = B.C_DV_INVEST_CLS AND A.C_DV_ISSUE_MODE = B.C_DV_ISSUE_MODE ");
				sBuilder.append(" AND A.C_DTA_CODE = B.C_DTA_CODE AND A.C_MKT_CODE = B.C_MKT_CODE");
				sBuilder.append(" AND A.C_DAI_CODE = B.C_DAI_CODE ");
				if (secVarList != null) {
					sBuilder.append(" WHERE A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
					sBuilder.append(" AND NOT EXISTS (SELECT 1 FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
				} else {
					sBuilder.append(" WHERE EXISTS (SELECT 1 FROM R_D_VAT_VAL B WHERE A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE AND A.C_MKT_CODE = B.C_MKT_CODE AND B.C_BOOK_TYPE = '").append(VocabularyConsts.JR).append("')");
				}
				sBuilder.append(" ORDER BY C_SEC_CODE ASC ");
			}

			pst = getDbConn().prepareStatement(sBuilder.toString());

			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(stockDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(stockDate));

			rs = pst.executeQuery();
			int i = 0;
			// vat设置日期-1天
			Date firstBookDate = YssFun.addDay(DateUtil.stringtoDate(
					plan.getD_date(), "yyyy-MM-dd"), -1);
			SecBaseCache secBaseCache = (SecBaseCache) CacheManager
					.getInstance().getCache(CacheGroup.SECBASE);
			while (rs.next()) {
			    if (null != secBaseCache && null != secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) &&
			            VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_FINA_COMM())) {
			        continue;
			    }
			    
				i++;

				VatJRBook vatJRBook = new VatJRBook();
				vatJRBook.setC_PORT_CODE(port);
				vatJRBook.setD_BOOK_DATE(firstBookDate);
				vatJRBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				vatJRBook.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				vatJRBook.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				vatJRBook.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				vatJRBook.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				vatJRBook.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				vatJRBook.setC_FEE_CODE(FeeConsts.ZZS_XX_ZR);
				vatJRBook.setC_TAX_TYPE("XXS_QD");
				if (AccountItems.ZQFZ_GYBD.name()
						.equals(rs.getString("C_DAI_CODE"))) {
					vatJRBook.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				} else {
					vatJRBook.setC_DAI_CODE(" ");
				}
				vatJRBook.setN_SELL_AMOUNT(BigDecimal.ZERO);
				vatJRBook.setN_DEDU_MONEY(BigDecimal.ZERO);

				// 扣减成本为负数不出服务台账
				if ("ZZS_ZRCB_FYFKSZ".equalsIgnoreCase(plan.getTaxCost())
						|| "ZZS_ZRCB_SZHL".equalsIgnoreCase(plan.getTaxCost())) {
					vatJRBook.setN_DEDU_BAL(rs.getBigDecimal("N_PORT_MONEY"));
					vatJRBook.setN_LAST_DEDU_BAL(rs
							.getBigDecimal("N_PORT_MONEY"));
					// 记账数量
					vatJRBook.setN_INIT_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
					vatJRBook.setN_INITGZ_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				} else if ("ZZS_ZRCB_FYSZ"
						.equalsIgnoreCase(plan.getTaxCost())
						&& rs.getDouble("N_PORT_MONEY") > 0) {
					vatJRBook.setN_DEDU_BAL(rs.getBigDecimal("N_PORT_MONEY"));
					vatJRBook.setN_LAST_DEDU_BAL(rs
							.getBigDecimal("N_PORT_MONEY"));
					// 记账数量
					vatJRBook.setN_INIT_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
					vatJRBook.setN_INITGZ_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				}
				// 获取证券纳税方式
				if (zzsmxSetup.containsKey(rs.getString("C_SEC_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSetup.get(
								rs.getString("C_SEC_CODE")).getC_DV_YS_MODE_JR())) {
					String secTaxWay = zzsmxSetup.get(rs.getString("C_SEC_CODE"))
							.getC_DV_YS_MODE_JR();
					// 纳税方式为B_TAX的不出服务台账
					if (secTaxWay.equals(VocabularyConsts.B_TAX)) {
						continue;
					}
					vatJRBook.setC_TAX_WAY(secTaxWay);
				} else if (vatParaDetailMap.containsKey(rs
						.getString("C_MKT_CODE"))
						&& vatParaDetailMap
								.get(rs.getString("C_MKT_CODE")).get(
										rs.getString("C_SEC_VAR_CODE")) != null) {
					vatJRBook.setC_TAX_WAY(vatParaDetailMap.get(rs.getString("C_MKT_CODE")).get(rs.getString("C_SEC_VAR_CODE")).getYsmode());
				} else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
								&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")) != null) {
					vatJRBook.setC_TAX_WAY(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")).getYsmode());
				}
				String detailKey = VATUtils.getSuperKeyForDao(vatJRBook,
						VocabularyConsts.SEC_DETA, secVarMap);
				if ("ZZS_ZRCB_FYFKSZ".equalsIgnoreCase(plan.getTaxCost())
						|| "ZZS_ZRCB_SZHL".equalsIgnoreCase(plan.getTaxCost())
						|| ("ZZS_ZRCB_FYSZ".equalsIgnoreCase(plan.getTaxCost()) && rs
								.getDouble("N_PORT_MONEY") > 0)) {

					if (!detailBookMapCJ.containsKey(detailKey)) {
						detailBookMapCJ.put(detailKey, vatJRBook);
					} else {
						VATUtils.addUpForTranfer(
								detailBookMapCJ.get(detailKey), vatJRBook);
					}
				}

				VatJRBook vatJRBookGZ = (VatJRBook) vatJRBook.clone();
				vatJRBookGZ.setC_FEE_CODE(FeeConsts.ZZS_XX_GZ);
				vatJRBookGZ.setC_TAX_TYPE("XXS_ZG");
				vatJRBookGZ.setC_DAI_CODE(rs.getString("C_DAI_CODE"));
				vatJRBookGZ.setN_BASE_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				vatJRBookGZ.setN_DEDU_BAL(BigDecimal.ZERO);
				vatJRBookGZ.setN_LAST_DEDU_BAL(BigDecimal.ZERO);
				// 记账数量
				vatJRBookGZ.setN_INIT_AMOUNT(BigDecimal.ZERO);
				vatJRBookGZ.setN_INITGZ_BAL(rs.getBigDecimal("N_PORT_MONEY"));
				
				if (zzsmxSetup.containsKey(rs.getString("C_SEC_CODE"))
						&& !StringUtil.IsNullOrEmpty(zzsmxSetup.get(
								rs.getString("C_SEC_CODE"))
								.getC_DV_YS_MODE_ZG())) {
					String secTaxWay = zzsmxSetup
							.get(rs.getString("C_SEC_CODE"))
							.getC_DV_YS_MODE_ZG();
					// 纳税方式为B_TAX的不出服务台账
					if (!secTaxWay.equals(VocabularyConsts.B_TAX)) {
						vatJRBookGZ.setC_TAX_WAY(secTaxWay);
						String detailKeyGZ = VATUtils.getSuperKeyForDao(vatJRBookGZ,
								VocabularyConsts.SEC_DETA, secVarMap);
						detailBookMapGZ.put(detailKeyGZ, vatJRBookGZ);
					}
					continue;
				} else if (vatParaDetailMap.containsKey(rs
						.getString("C_MKT_CODE"))
						&& vatParaDetailMap.get(rs.getString("C_MKT_CODE"))
								.get(rs.getString("C_SEC_VAR_CODE")) != null) {
					vatJRBookGZ.setC_TAX_WAY(vatParaDetailMap
							.get(rs.getString("C_MKT_CODE")).get(
									rs.getString("C_SEC_VAR_CODE"))
							.getYsmode());
				} else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
						&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")) != null) {
					vatJRBookGZ.setC_TAX_WAY(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(rs.getString("C_SEC_VAR_CODE")).getYsmode());
				}
				String detailKeyGZ = VATUtils.getSuperKeyForDao(
						vatJRBookGZ, VocabularyConsts.SEC_DETA, secVarMap);

				detailBookMapGZ.put(detailKeyGZ, vatJRBookGZ);
			}
			if (!"ZZS_ZRCB_CB".equalsIgnoreCase(plan.getTaxCost())) {
				if (detailBookMap.containsKey(FeeConsts.ZZS_XX_ZR)) {
					detailBookMap.get(FeeConsts.ZZS_XX_ZR).putAll(
							detailBookMapCJ);
				} else {
					detailBookMap.put(FeeConsts.ZZS_XX_ZR, detailBookMapCJ);
				}
			}
			if (detailBookMap.containsKey(FeeConsts.ZZS_XX_GZ)) {
				detailBookMap.get(FeeConsts.ZZS_XX_GZ).putAll(detailBookMapGZ);
			} else {
				detailBookMap.put(FeeConsts.ZZS_XX_GZ, detailBookMapGZ);
			}
		} catch (SQLException e) {
			logger.log("\r\n期初查询上一日的金融转让服务台账数据出错！\r\n" + e.getMessage(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
