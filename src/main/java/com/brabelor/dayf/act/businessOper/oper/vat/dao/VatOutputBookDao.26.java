package com.brabelor.dayf.act.businessOper.oper.vat.dao;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.fina.vat.exemption.pojo.VatExemption;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VatOutputBookDao extends BaseAct {

	/**
	 * 获取金融转让服务临时台账表的数据
	 *
	 * @param freeBusiItemMap
	 *            金融免税项目存储map
	 * @param zzsmxSecMap
	 *            证券代码转出转入辅助map,如果含该对象，说明通套取定转入
	 * @param zzsmxSecVarMap
	 *            证券品种代码转出转入辅助map,如果含该对象，说明通套取定转入
	 * @return 台账对象表
	 * @throws Exception
	 */
	public LinkedHashMap<String, VatJRBook> queryTempBookData(HashMap<String, List<VatExemption>> freeBusiItemMap,
                                                              HashMap<String, CydqSetup> zzsmxSecMap, HashMap<String, CydqSetup> zzsmxSecVarMap,
                                                              HashMap<String, String> freeSecVarsSqlStr, HashMap<String, HashMap<String, List<String>>> taxBasicMap,
                                                              VATPlanGene transfer, String portCode, HashMap<String, String> taxSecVarsSqlStr) throws Exception {
		// 返回台账明细集合,组合代码本身的记录以组合代码为key,其余以序号为key
		LinkedHashMap<String, VatJRBook> detailMap = new LinkedHashMap<>();
        // 证券基础信息缓存
        SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sBuilder = new StringBuilder();
		int sign = 0;
		List<String> freeBusi = VATUtils
				.strArrayToList(transfer.getFreeTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
		// 不征税业务
		List<String> nonTaxBusiness = VATUtils
				.strArrayToList(transfer.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
		// 期现套利转让金融产品
		List<String> transTaxBusiness = VATUtils
				.strArrayToList(transfer.getDeduTransBusiness().trim().split(VocabularyConsts.splitMarkEscape));
		// 利率衍生转让金融产品
		List<String> lostTaxBusiness = VATUtils
				.strArrayToList(transfer.getDeduLossBusiness().trim().split(VocabularyConsts.splitMarkEscape));
		try {
			sBuilder.append(" SELECT * FROM R_R_FR_VAT_ZR");
			pst = getDbConn().prepareStatement(sBuilder.toString());
			rs = pst.executeQuery();
			while (rs.next()) {
				BeanProcessor beanProcessor = new BeanProcessor();
				VatJRBook oPojo = (VatJRBook) beanProcessor.toBean(rs, VatJRBook.class);
				// 配置了期现套利转让金融产品（含债券质押式回购）或利率衍生转让金融产品
				if ((transTaxBusiness.size() > 0 && transTaxBusiness.contains(oPojo.getC_DT_CODE()))
						|| (lostTaxBusiness.size() > 0 && lostTaxBusiness.contains(oPojo.getC_DT_CODE()))) {
					oPojo.setN_PORT_COST(BigDecimal.ZERO);
					oPojo.setN_PORT_PRICE(BigDecimal.ZERO);
				}
				if(portCode.equals(oPojo.getC_SEC_CODE())){
					detailMap.put(portCode, oPojo);
					continue;
				}
                boolean isExists=true;
                //不属于金融商品的证券跳过
                if(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null &&
                    VocabularyConsts.JIA.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_FINA_COMM())) {
                            continue;
                }  else if((oPojo.getC_SEC_VAR_CODE().startsWith("LC") || oPojo.getC_SEC_VAR_CODE().startsWith("JJ")) &&
                        VocabularyConsts.ZHEN.equals(transfer.getConsGuar()) &&
                        secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null &&
                        VocabularyConsts.ZHEN.equals(secBaseCache.getCacheByKey(rs.getString("C_SEC_CODE")).getC_GUAR_TYPE())) {
                    // 保本的理财、基金产品不适用不征税业务及免税项目配置
                    isExists=false;
                }
				// 不征税的数据跳过
				if ((zzsmxSecMap.containsKey(oPojo.getC_SEC_CODE()) && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getUnTaxBussList() != null && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getUnTaxBussList().contains(oPojo.getC_DT_CODE())) 
					|| (zzsmxSecVarMap.containsKey(oPojo.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getUnTaxBussList() != null && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getUnTaxBussList().contains(oPojo.getC_DT_CODE()))
					|| isExists && nonTaxBusiness.size() > 0 && nonTaxBusiness.contains(oPojo.getC_DT_CODE())
					|| (zzsmxSecMap.containsKey(oPojo.getC_SEC_CODE()) && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX))
					|| (zzsmxSecVarMap.containsKey(oPojo.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX))) {
					continue;
				} 

				//通套取定,证券免税业务
				if (zzsmxSecMap.containsKey(oPojo.getC_SEC_CODE()) && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getFreeBussList() != null && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getFreeBussList().contains(oPojo.getC_DT_CODE())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				//通套取定,证券品种免税业务
				if (zzsmxSecVarMap.containsKey(oPojo.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getFreeBussList() != null &&
                        zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getFreeBussList().contains(oPojo.getC_DT_CODE())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				//通套取定,免征增值税证券
				if (zzsmxSecMap.containsKey(oPojo.getC_SEC_CODE()) && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)) {
					oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				//通套取定,免征增值税品种
				if (zzsmxSecVarMap.containsKey(oPojo.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)) {
					oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
                if(isExists && freeBusiItemMap != null && freeBusiItemMap.size() > 0 && !StringUtil.IsNullOrEmpty(oPojo.getC_DT_CODE())){
                    //免税业务按免税项目配置重设征税方式
                    if(freeBusi != null && freeBusi.size() >0 && freeBusi.contains(oPojo.getC_DT_CODE())){
                        resetTaxWay(oPojo, freeBusiItemMap, secBaseCache);
                    }

                    if(VocabularyConsts.M_TAX.equals(oPojo.getC_TAX_WAY())){
                        detailMap.put(String.valueOf(sign++), oPojo);
                        continue;
                    }
				}
				// 免税业务
				if(freeBusi !=null && freeBusi.size() >0
						&& !StringUtil.IsNullOrEmpty(oPojo.getC_DT_CODE()) && freeBusi.contains(oPojo.getC_DT_CODE())) {
					oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				// 通套取定,征税证券
				if (zzsmxSecMap.containsKey(oPojo.getC_SEC_CODE()) && zzsmxSecMap.get(oPojo.getC_SEC_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)) {
					oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				// 通套取定,征税品种
				if (zzsmxSecVarMap.containsKey(oPojo.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(oPojo.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)) {
					oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					detailMap.put(String.valueOf(sign++), oPojo);
					continue;
				}
				// 配置了征税品种
				if(taxSecVarsSqlStr != null && taxSecVarsSqlStr.size() > 0) {
					boolean si = false;
					for (Map.Entry<String, String> entry : taxSecVarsSqlStr.entrySet()) {
						String mktCode = entry.getKey();
						//非所有市场
						if (!VocabularyConsts.ALL_MARKET.equals(mktCode)) {
							List<String> freeSecVar = VATUtils
									.strArrayToList(entry.getValue().split(","));
							if(freeSecVar.contains("'"+oPojo.getC_SEC_VAR_CODE()+"'") && mktCode.equals(oPojo.getC_MKT_CODE())){
								si = true;
								oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
								detailMap.put(String.valueOf(sign++), oPojo);
								break;
							}
						}
					}
					if(si){
						continue;
					}
				}
				//配置了免税品种
				if(freeSecVarsSqlStr != null && freeSecVarsSqlStr.size() >0) {
					boolean si = false;
					for (Map.Entry<String, String> entry : freeSecVarsSqlStr.entrySet()) {
						String mktCode = entry.getKey();
						//非所有市场
						if (!VocabularyConsts.ALL_MARKET.equals(mktCode)) {
							List<String> freeSecVar = VATUtils
									.strArrayToList(entry.getValue().split(","));
							//免税品种
							if (freeSecVar.contains("'" + oPojo.getC_SEC_VAR_CODE() + "'")) {
								si = true;
								oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
								detailMap.put(String.valueOf(sign++), oPojo);
								break;
							}
						}
					}
					if(si){
						continue;
					}
					if(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET) != null && freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).length() >0) {
						List<String> freeSecVar = VATUtils
								.strArrayToList(freeSecVarsSqlStr.get(VocabularyConsts.ALL_MARKET).split(","));
						//免税品种
						if (freeSecVar.contains("'"+oPojo.getC_SEC_VAR_CODE()+"'")) {
							oPojo.setC_TAX_WAY(VocabularyConsts.M_TAX);
							detailMap.put(String.valueOf(sign++), oPojo);
							continue;
						}
					}
				}
				oPojo.setC_TAX_WAY(VocabularyConsts.Y_TAX);
				detailMap.put(String.valueOf(sign++), oPojo);
			}
			return detailMap;
		} catch (SQLException e) {
            throw new Exception("从金融转让服务临时台账表查询数据出错！");
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
}
