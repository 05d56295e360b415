package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class IncomeBookOper extends AbEntityOper{
	
	private VatOutputBookDao vatOutputBookDao =null;
	
	private HashMap<String, String> secVarMap = null;
	
	private HashMap<String, HashMap<String, BigDecimal>> dkTaxRateMap = new HashMap<String, HashMap<String, BigDecimal>>();
	
	HashMap<String, FiAct> fiPlanMap = null;
	
	private HashMap<String, VATPlanDeta> vatDetailMap = new HashMap<String, VATPlanDeta>();
	
	HashMap<String, String> interestModeMapByVar = new HashMap<String, String>();
	
	private LinkedHashMap<String, VatDKBook> getDividendBooks(HashMap<String, Val> dividendVoucherMap, 
			LinkedHashMap<String,VatDKBook> todaydetailBookMap, LinkedHashMap<String,VatDKBook> lastConfirmMap,
			VATPlanGene income, HashMap<String,BigDecimal[]> repoTaxMap, HashMap<String, Val> specialDividendMap,
			LinkedHashMap<String,VatDKBook> zeroPositionBookMap,LinkedHashMap<String,VatDKBook> zeroPositionDividendBookMap,
			boolean isRemove, HashMap<String,LinkedHashMap<String, VatDKBook>> lastMap) throws Exception{
		LinkedHashMap<String,VatDKBook> dividendBookMap = new LinkedHashMap<String,VatDKBook>();
		HashMap<String, Val> prePxDataMap = vatOutputBookDao
				.queryDjpxBusinessDataMap(port, accDate);
		for(String detailKey : dividendVoucherMap.keySet()){
			Val val = dividendVoucherMap.get(detailKey);
			String key = VATUtils.getSuperKeyForDao(val,VocabularyConsts.SEC_DETA, null);
			String taxWay = detailKey.substring(detailKey.lastIndexOf(VocabularyConsts.JointSymbol)+1); 
			VatDKBook todayBook = getTodayEstimateBook(key, todaydetailBookMap, 
					VocabularyConsts.XXS_ZG, taxWay);
			VatDKBook confirmBook = newVatDkBookByVal(val, VocabularyConsts.XXS_QDPX);
			VatDKBook lastConfirmBook = getLastConfirmBook(key, lastConfirmMap, 
					VocabularyConsts.XXS_QDPX, taxWay,isRemove);
			
			StringBuffer keyBuffer = new StringBuffer();
			keyBuffer.append(key);
			keyBuffer.append(VocabularyConsts.JointSymbol).append(VocabularyConsts.XXS_ZG);
			keyBuffer.append(VocabularyConsts.JointSymbol).append(taxWay);
			VatDKBook lastZgBook = lastMap.get(VocabularyConsts.XXS_ZG).get(keyBuffer.toString());
			if(lastZgBook == null){
				lastZgBook = new VatDKBook();
			}
			if(lastConfirmBook == null){
				lastConfirmBook = new VatDKBook();
			}
			if(todayBook != null){
				if(confirmBook.getC_SEC_VAR_CODE() != null && confirmBook.getC_SEC_VAR_CODE().startsWith("HG_")){
					if(repoTaxMap.containsKey(detailKey)){
						confirmBook.setN_INTEREST(repoTaxMap.get(detailKey)[0]);
						confirmBook.setN_INTEREST_RESTORE(repoTaxMap.get(detailKey)[0]);
						confirmBook.setN_TAX(repoTaxMap.get(detailKey)[1]);
					}else{
						confirmBook.setN_INTEREST(val.getN_PORT_MONEY());
						confirmBook.setN_INTEREST_RESTORE(val.getN_PORT_MONEY());
						confirmBook.setN_TAX(todayBook.getN_TAX_BAL());
					}
				}else if(!specialDividendMap.isEmpty() && specialDividendMap.containsKey(key)){
					confirmBook.setN_INTEREST(todayBook.getN_INTEREST_BAL());
					confirmBook.setN_INTEREST_RESTORE(todayBook.getN_INTEREST_BAL());
					confirmBook.setN_TAX(todayBook.getN_TAX_BAL());
				}else{
					confirmBook.setN_INTEREST(todayBook.getN_INTEREST_LAST());
					confirmBook.setN_INTEREST_RESTORE(todayBook.getN_INTEREST_LAST());
					confirmBook.setN_TAX(todayBook.getN_TAX_LAST());
				}
				confirmBook.setN_INTEREST_BAL(YssD.addD(lastConfirmBook.getN_INTEREST_BAL(), confirmBook.getN_INTEREST()));
				confirmBook.setN_INTEREST_LAST(lastConfirmBook.getN_INTEREST_BAL());
				confirmBook.setN_TAX_LAST(lastConfirmBook.getN_TAX_BAL());
				confirmBook.setN_TAX_BAL(YssD.addD(lastConfirmBook.getN_TAX_BAL(), confirmBook.getN_TAX()));
				confirmBook.setN_CONFIRM_BAL(confirmBook.getN_TAX_BAL());
				confirmBook.setC_TAX_WAY(todayBook.getC_TAX_WAY());
				if(VocabularyConsts.Y_TAX.equals(confirmBook.getC_TAX_WAY())){
					confirmBook.setN_KM_BAL(YssD.addD(lastConfirmBook.getN_KM_BAL(), confirmBook.getN_TAX()));
					confirmBook.setN_KMBAL_LAST(lastConfirmBook.getN_KM_BAL());	
					confirmBook.setN_VAL_MONEY(YssD.subD(confirmBook.getN_KM_BAL(), confirmBook.getN_KMBAL_LAST()));
				}
				confirmBook.setC_RESTORE_TAX(todayBook.getC_RESTORE_TAX());
				Val valDJ = prePxDataMap.get(val.getC_SEC_CODE());
				String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, val.getC_MKT_CODE(), 
						val.getC_SEC_VAR_CODE(), null, val.getC_DV_ISSUE_MODE(), val.getC_SEC_CODE());
				VATPlanDeta vatPlanDeta = getVatPlanDetaByVal(val, income);
				if(VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))
						&& VocabularyConsts.ZHEN.equals(vatPlanDeta.getTempInc()) 
						&& (AccountItems.YSLX_ZQ.name().equals(vatPlanDeta.getTaxBasic()) 
								|| AccountItems.LXSR_ZQ.name().equals(vatPlanDeta.getTaxBasic()))
						&& (( "PF_TAX".equals(interestMode) && !val.getC_SEC_VAR_CODE().startsWith("LC")) 
								|| val.getC_SEC_VAR_CODE().startsWith("LC") ) 
						&& valDJ != null && VocabularyConsts.PXZQD_SJDZ.equals(income.getSendTurnComf())){
				
					BigDecimal taxRate = VATUtils.getIncomeVatTaxRate(income, vatDetailMap, dkTaxRateMap, 
							val.getC_SEC_VAR_CODE(), val.getC_MKT_CODE(), val.getC_DAI_CODE(),val.getC_RELA_CODE(),interestModeMapByVar);
					
					confirmBook.setN_INTEREST_RESTORE(valDJ.getN_PORT_MONEY());
					confirmBook.setN_INTEREST(valDJ.getN_PORT_MONEY());
					confirmBook.setN_INTEREST_BAL(YssD.addD(confirmBook.getN_INTEREST(), lastConfirmBook.getN_INTEREST_BAL()));
					
					String taxAlgo = income.getTaxAlgo();
					BigDecimal nTaxBal = new BigDecimal(0);
					BigDecimal taxRateDecimal = taxRate;
					
					if(income.getInvertAlgo().equalsIgnoreCase(VocabularyConsts.MRFSEJT)){
						BigDecimal nTax = BigDecimal.ZERO;
						
						if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo))
							nTax = YssD.roundD(YssD.mulD(YssD.divD(confirmBook.getN_INTEREST(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), 2);
						else
							nTax = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(confirmBook.getN_INTEREST(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), 2),taxRateDecimal), 2);  //已经四舍五入 保留2位小数
						confirmBook.setN_TAX(nTax);
						confirmBook.setN_TAX_BAL(YssD.addD(confirmBook.getN_TAX(), confirmBook.getN_TAX_LAST()));
					}else{
						if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo))
							nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(confirmBook.getN_INTEREST_BAL(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), 2);
						else
							nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(confirmBook.getN_INTEREST_BAL(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), 2),taxRateDecimal), 2);
						confirmBook.setN_TAX_BAL(nTaxBal); //已经四舍五入 保留2位小数
						confirmBook.setN_TAX(YssD.subD(nTaxBal, confirmBook.getN_TAX_LAST()));
					}
					if(VocabularyConsts.Y_TAX.equals(confirmBook.getC_TAX_WAY())){
						confirmBook.setN_KM_BAL(YssD.addD(lastConfirmBook.getN_KM_BAL(), confirmBook.getN_TAX()));
						confirmBook.setN_KMBAL_LAST(lastConfirmBook.getN_KM_BAL());	
						confirmBook.setN_VAL_MONEY(YssD.subD(confirmBook.getN_KM_BAL(), confirmBook.getN_KMBAL_LAST()));
					}
				}

				confirmBook.setC_KM_CODE(VocabularyConsts.STAR);
				confirmBook.setC_KM_NAME(VocabularyConsts.STAR);
				String newKey = new StringBuilder(String.valueOf(key)).append("/").append(VocabularyConsts.XXS_QDMC)
				                      .append("/").append(todayBook.getC_TAX_WAY()).toString(); 
				String dividendNewKey = new StringBuilder(String.valueOf(key)).append("/").append(VocabularyConsts.XXS_QDPX)
			    .append("/").append(todayBook.getC_TAX_WAY()).toString(); 
				if(zeroPositionBookMap.containsKey(newKey) || zeroPositionDividendBookMap.containsKey(dividendNewKey)){
					continue;
				}else
				dividendBookMap.put(dividendNewKey, confirmBook);
			}
		}
		// last confirm books left unmatched are carried over to today
		if(isRemove){
			dividendBookMap.putAll(convertLastToTodayBook(income, lastConfirmMap));
		}
		return dividendBookMap;
	}
	
	private VatDKBook newVatDkBookByVal(Val val, String taxType){
		VatDKBook newVatDKBook = new VatDKBook();
		
		newVatDKBook.setC_PORT_CODE(this.port);
		newVatDKBook.setC_DESC(val.getC_DESC());
		newVatDKBook.setD_BOOK_DATE(this.accDate);
		newVatDKBook.setC_SEC_CODE(val.getC_SEC_CODE());
		newVatDKBook.setC_DV_INVEST_CLS(val.getC_DV_INVEST_CLS());
		newVatDKBook.setC_DV_ISSUE_MODE(val.getC_DV_ISSUE_MODE());
		newVatDKBook.setC_DTA_CODE(val.getC_DTA_CODE());
		newVatDKBook.setC_SEC_VAR_CODE(val.getC_SEC_VAR_CODE());
		newVatDKBook.setC_MKT_CODE(val.getC_MKT_CODE());
		newVatDKBook.setC_FEE_CODE(val.getC_FEE_CODE());
		newVatDKBook.setC_TAX_TYPE(taxType);
		newVatDKBook.setC_TAX_BASIC(val.getC_DAI_CODE());
		newVatDKBook.setC_KM_CODE(val.getC_KM_CODE());
		newVatDKBook.setC_KM_NAME(val.getC_KM_NAME());
		
		return newVatDKBook;
	}
	private VatDKBook getTodayEstimateBook(String key,
			LinkedHashMap<String, VatDKBook> todaydetailBookMap,
			String taxType, String taxWay){
		StringBuffer keyBuffer = new StringBuffer();
		VatDKBook todayBook = null;
		keyBuffer.append(key);
		keyBuffer.append(VocabularyConsts.JointSymbol).append(taxType);
		keyBuffer.append(VocabularyConsts.JointSymbol).append(taxWay);
		if(todaydetailBookMap.containsKey(keyBuffer.toString())){
			todayBook = todaydetailBookMap.get(keyBuffer.toString());
		}
		return todayBook;
	}
	
	private VatDKBook getLastConfirmBook(String key,
			LinkedHashMap<String, VatDKBook> lastConfirmMap,String taxType,String taxWay,boolean isRemove){
		VatDKBook lastBook = new VatDKBook();
		StringBuffer keyBuffer = new StringBuffer();
		keyBuffer.append(key);
		keyBuffer.append(VocabularyConsts.JointSymbol).append(taxType);
		keyBuffer.append(VocabularyConsts.JointSymbol).append(taxWay);
		if(lastConfirmMap.containsKey(keyBuffer.toString())){
			lastBook = lastConfirmMap.get(keyBuffer.toString());
			if(isRemove){
				lastConfirmMap.remove(keyBuffer.toString());
			}
		}
		return lastBook;
	}
	
	private LinkedHashMap<String, VatDKBook> getBookMap(String taxType, HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap){
		LinkedHashMap<String, VatDKBook> bookMap = new LinkedHashMap<String, VatDKBook>();
		if(lastMap != null && !lastMap.isEmpty() && lastMap.containsKey(taxType)){
			if(lastMap.get(taxType) != null)
				bookMap = lastMap.get(taxType);
		}
		return bookMap;
	}
	
	private HashMap<String, LinkedHashMap<String, VatDKBook>> getLastDateMap(Date lastBookDate) throws Exception{
		HashMap<String, String> params = actParams.actSummaryParams;
		HashMap<String, LinkedHashMap<String,VatDKBook>> lastMap = vatOutputBookDao
				.queryLastDayDKBook(port, lastBookDate,secVarMap,params);
		LinkedHashMap<String,VatDKBook> estimateMap = subConfirmBooksMoney(getBookMap(VocabularyConsts.XXS_ZG, lastMap),
				getBookMap(VocabularyConsts.XXS_QDMC, lastMap), getBookMap(VocabularyConsts.XXS_QDPX, lastMap));
		lastMap.put(VocabularyConsts.XXS_ZG, estimateMap);
		LinkedHashMap<String,VatDKBook> freeConfimMap = new LinkedHashMap<String,VatDKBook>();
		if(this.actParams.actSummaryParams.get("AO_JTSF_009") == null){
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setPortCode(this.port);
			placeHolder.setCommMsg("增值税台账免税业务是否结转");
			logInfoBuilder.buildCommonInfo(CommInfoType.VATPARAM_WARN, placeHolder);
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
		}
		if(!this.actParams.actSummaryParams.containsKey("AO_JTSF_009") || VocabularyConsts.JIA.equals(this.actParams.actSummaryParams.get("AO_JTSF_009"))){
			LinkedHashMap<String,VatDKBook> confirmMap = getBookMap(VocabularyConsts.XXS_QD, lastMap);
			if(!confirmMap.isEmpty()){
				for(String key: confirmMap.keySet()){
					if(key.contains(VocabularyConsts.M_TAX)){
						freeConfimMap.put(key, confirmMap.get(key));
					}
				}
			}

		}
		
		if(!getBookMap(VocabularyConsts.XXS_JZ, lastMap).isEmpty())
			this.resetConfirmDataBalance(lastMap, VocabularyConsts.XXS_JZ);
		if(!getBookMap(VocabularyConsts.XXS_QDMC_JZ, lastMap).isEmpty())
			this.resetConfirmDataBalance(lastMap, VocabularyConsts.XXS_QDMC_JZ);
		if(!getBookMap(VocabularyConsts.XXS_QDPX_JZ, lastMap).isEmpty())
			this.resetConfirmDataBalance(lastMap, VocabularyConsts.XXS_QDPX_JZ);
		if(!getBookMap(VocabularyConsts.XXS_QD, lastMap).isEmpty())
			lastMap.get(VocabularyConsts.XXS_QD).putAll(freeConfimMap);
		
		return lastMap;
	}
	
	/**
	 * Moves carried-over books with a non-zero balance into the matching confirm type;
	 * those with a zero balance are removed from it.
	 */
	private void resetConfirmDataBalance(
			HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap,
			String settTaxType){
		LinkedHashMap<String, VatDKBook> settSellMap = getBookMap(settTaxType, lastMap);
		VatDKBook confirmBook = null;
		String taxType = settTaxTypeConvert(settTaxType);
		for(String key : settSellMap.keySet()){
			if(!settBalIsZero(settSellMap.get(key))){
				confirmBook = settSellMap.get(key);
				confirmBook.setC_TAX_TYPE(taxType);
				confirmBook.setC_KM_CODE(VocabularyConsts.STAR);
				confirmBook.setC_KM_NAME(VocabularyConsts.STAR);
				String newKey = key.replace(settTaxType, taxType);
				lastMap.get(taxType).put(newKey, confirmBook);
			}else{
				String newKey = key.replace(settTaxType, taxType);
				lastMap.get(taxType).remove(newKey);
			}
		}
	}
	
	private boolean settBalIsZero(VatDKBook vatDKBook){
		if(0.0 == vatDKBook.getN_INTEREST_BAL().doubleValue()
				&& 0.0 == vatDKBook.getN_TAX_BAL().doubleValue()
				&& 0.0 == vatDKBook.getN_KM_BAL().doubleValue()  ){
			return true;
		}
		return false;
	}
	
	private String settTaxTypeConvert(String settType){
		String taxType = null;
		if(!StringUtil.IsNullOrEmptyT(settType)){
			if(settType.equals(VocabularyConsts.XXS_JZ)){
				taxType = VocabularyConsts.XXS_QD;
			}else if(settType.equals(VocabularyConsts.XXS_QDMC_JZ)){
				taxType = VocabularyConsts.XXS_QDMC;
			}else if(settType.equals(VocabularyConsts.XXS_QDPX_JZ)){
				taxType = VocabularyConsts.XXS_QDPX;
			}else{
				taxType = settType;
			}
		}else{
			taxType = settType;
		}
		return taxType;
	}
	
	private LinkedHashMap<String, VatDKBook> subConfirmBooksMoney(
			LinkedHashMap<String,VatDKBook> estimateMap, LinkedHashMap<String,VatDKBook> sellMap,
			LinkedHashMap<String,VatDKBook> dividendMap){
		String sellKey = "";
		String dividendKey = "";
		
		VatDKBook vatDKBook = null;
		if(!sellMap.isEmpty() || !dividendMap.isEmpty()){
			for(String key : estimateMap.keySet()){
				vatDKBook = estimateMap.get(key);
				sellKey = key.replaceAll(VocabularyConsts.XXS_ZG, VocabularyConsts.XXS_QDMC);
				if(sellMap.containsKey(sellKey))
					subConfirmMoney(vatDKBook, sellMap.get(sellKey));
				dividendKey = key.replaceAll(VocabularyConsts.XXS_ZG, VocabularyConsts.XXS_QDPX);
				if(dividendMap.containsKey(dividendKey))
					subConfirmMoney(vatDKBook, dividendMap.get(dividendKey));
			}
		}else
			return estimateMap;
		return estimateMap;
	}
	
	private void subConfirmMoney(VatDKBook vatDKBook, VatDKBook subBook){
		vatDKBook.setN_INTEREST_BAL(YssD.subD(vatDKBook.getN_INTEREST_BAL(), subBook.getN_INTEREST()));
		vatDKBook.setN_TAX_BAL(YssD.subD(vatDKBook.getN_TAX_BAL(), subBook.getN_TAX()));
		vatDKBook.setN_KM_BAL(YssD.subD(vatDKBook.getN_KM_BAL(), subBook.getN_VAL_MONEY()));
	}
	
	
}
