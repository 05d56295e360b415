package com.brabelor.dayf.act.businessOper.oper.vat.surtax;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett.PaySettBusiUtil;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 附加税的业务处理
 */
public class SurtaxOper extends AbEntityOper {

	private VATPlanGene vatPlan = null;
	
	/**
	 * 按费用代码生成暂估、预提及贷款利息附加税的调整凭证
	 * @param feeList 附加税费用代码
	 * @throws Exception 
	 */
	private void confirmYtPredictVoucher(List<String> feeList) throws Exception{
		AccountingEntity accEntity = null;
		List<RecordPojo> records = null;
		
		Date firstDate = getFirstDate();
		
		//各科目、费用首次余额为正的日期
		Date zrYsxFirstDate = getFirstPositiveBalanceDate(firstDate,FeeConsts.ZZS_XX_ZR,AccountItems.YFK_SF_ZQ_XXS.name());
		Date lxYsxFirstDate = getFirstPositiveBalanceDate(firstDate,FeeConsts.ZZS_XX_LX,AccountItems.YFK_SF_ZQ_XXS.name());
		Date zrWsxFirstDate = getFirstPositiveBalanceDate(firstDate,FeeConsts.ZZS_XX_GZ,AccountItems.YFK_SF_ZQ_WSX_XXS.name());
		Date lxWsxFirstDate = getFirstPositiveBalanceDate(firstDate,FeeConsts.ZZS_XX_LX,AccountItems.YFK_SF_ZQ_WSX_XXS.name());
		
		HashMap<String, String> actItemMap = new HashMap<String, String>();
		
		HashMap<String,ArithResult> surtaxMoneyMap = new HashMap<String,ArithResult>();
		HashMap<String,ArithResult> surtaxPredictMap = new HashMap<String,ArithResult>();
		HashMap<String,ArithResult> surtaxDjMap = new HashMap<String,ArithResult>();
				
		double taxMoneyPort = 0;
		double taxMoneyOrig = 0;
		
		double ytMoneyPort = 0;//预提增值税
		double ytMoneyOrig = 0;//预提增值税
		
		double predictBaseMoneyPort = 0;
		double predictBaseMoneyOrig = 0;
		
		double djMoneyPort = 0;
		double djMoneyOrig = 0;
		
		//预提明细
		HashMap<String,Double> predictDetailMapPort = new HashMap<String,Double>();//附加税预提明细
		HashMap<String,Double> predictDetailMapOrig = new HashMap<String,Double>();//附加税预提明细
		
		//预提转出明细
		HashMap<String,Double> ytDetailMapPort = new HashMap<String,Double>();//预提转出明细
		HashMap<String,Double> ytDetailMapOrig = new HashMap<String,Double>();//预提转出明细
		
		//递延收入明细
		HashMap<String,Double> incomeDetailMapPort = new HashMap<String,Double>();//递延收入明细
		HashMap<String,Double> incomeDetailMapOrig = new HashMap<String,Double>();//递延收入明细
		
		if(actParams.actSummaryParams.containsKey("AO_JTSF_008") 
				&& "FJS_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){
			if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				double transMoneyPredictPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, true);
				double transMoneyPredictBeforePort = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, true);
				HashMap<String,ArithResult>  transMoneyPredictMapBefore =  getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate);
				HashMap<String,ArithResult>  transMoneyPredictMapToday =  getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, accDate);
				
				double transMoneyPredictOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, false);
				double transMoneyPredictBeforeOrig = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, false);
				
				HashMap<String,Double> transTaxMapPort = new HashMap<String,Double>();
				HashMap<String,Double> transTaxMapOrig = new HashMap<String,Double>();
				//负数
				if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transMoneyPredictPort<0){
					if(transMoneyPredictBeforePort>0){
						transTaxMapPort = calcSurtaxDetail(feeList,transMoneyPredictMapBefore,true);
						
						// Values are replaced only under keys already in the map, so iterating
						// over keySet while calling put does not change the map's structure.
						for (String key : transTaxMapPort.keySet()) {
							double negTaxMoneyPort = YssD.mul(-1, transTaxMapPort.get(key));
							transTaxMapPort.put(key, negTaxMoneyPort);
						}
					}
				}else{
					transTaxMapPort = calcSurtaxDetail(feeList,transMoneyPredictMapToday,true);
				}
				
				if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transMoneyPredictOrig<0){
					if(transMoneyPredictBeforeOrig>0){
						transTaxMapOrig = calcSurtaxDetail(feeList,transMoneyPredictMapBefore,false);
						
						for (String key : transTaxMapOrig.keySet()) {
							double negTaxMoneyOrig = YssD.mul(-1, transTaxMapOrig.get(key));
							transTaxMapOrig.put(key, negTaxMoneyOrig);
						}
					}
				}else{
					transTaxMapOrig = calcSurtaxDetail(feeList,transMoneyPredictMapToday,false);
				}
				
				// Every fee in feeList gets an entry here, 0 when calcSurtaxDetail returned none,
				// so the later lookup in getDetailTaxMoney always finds a key in this mode.
				for(String feeCode : feeList){
					double sumTaxPort = 0;
					double sumTaxOrig = 0;
					
					if(transTaxMapPort.containsKey(feeCode)){
						sumTaxPort = YssD.add(transTaxMapPort.get(feeCode), sumTaxPort);
					}
					if(transTaxMapOrig.containsKey(feeCode)){
						sumTaxOrig = YssD.add(transTaxMapOrig.get(feeCode), sumTaxOrig);
					}
	
					predictDetailMapPort.put(feeCode, sumTaxPort);
					predictDetailMapOrig.put(feeCode, sumTaxOrig);
				}
				
			}else{
				//预提增值税
				double transPredictMoneyPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, true);
				double transPredictMoneyBeforePort = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, true);
				double transPredictMoneyTodayPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, accDate, true);
				
				// In summary mode (FJS_SF_HZ) a single VAT base is kept and split per fee later
				// through calcSurtaxMoney. In detail mode the surtax is worked out per fee.
				predictBaseMoneyPort = allowNegativeDR(transPredictMoneyPort,transPredictMoneyBeforePort,transPredictMoneyTodayPort,vatPlan.getZanGuIsF());
				
				double transPredictMoneyOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, false);
				double transPredictMoneyBeforeOrig = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, false);
				double transPredictMoneyTodayOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, accDate, false);
				predictBaseMoneyOrig = allowNegativeDR(transPredictMoneyOrig,transPredictMoneyBeforeOrig,transPredictMoneyTodayOrig,vatPlan.getZanGuIsF());
			}
			
		}else if(actParams.actSummaryParams.containsKey("AO_JTSF_008") 
				&& VocabularyConsts.FJS_DQ.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){
			
			if(feeList!=null && !feeList.isEmpty()){
				// The first positive-balance date of the first fee code is used as the start date
				// for every fee in the list, so all fees are summed over the same window.
				Date lastFirstdate = getFirstPositiveBalanceDate(firstDate,feeList.get(0),AccountItems.YFK_SF_ZG.name());
				surtaxPredictMap = getActMoneyMap(feeList, AccountItems.YFK_SF_ZG.name(), "-1", null, lastFirstdate);
			}
			
			if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				HashMap<String,ArithResult> transPredictMoneyMap = getCurrentMoneyMap(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate);
				double transPredictBalMoneyPort = sumArithResultMap(transPredictMoneyMap);
				
				HashMap<String,Double> transPredictMapPort = null;
				HashMap<String,Double> transPredictMapOrig = null;
				// When the sign rule is JIA and the summed balance is not positive, the detail
				// maps stay null. The loop below then calls get on null and throws a
				// NullPointerException. This path therefore requires a positive balance or ZHEN.
				if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transPredictBalMoneyPort>0) || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getZanGuIsF())){
					transPredictMapPort = calcSurtaxDetail(feeList,transPredictMoneyMap,true);
					transPredictMapOrig = calcSurtaxDetail(feeList,transPredictMoneyMap,false);
				}
				
				// Reached even when feeList is null or empty; a null feeList throws here, while
				// the check above only skipped the balance lookup.
				for(String feeCode : feeList){
					predictDetailMapPort.put(feeCode, transPredictMapPort.get(feeCode));
					predictDetailMapOrig.put(feeCode, transPredictMapOrig.get(feeCode));
				}
			}else{
				double transPredictMoneyPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, true);
				
				double transPredictMoneyOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ, zrWsxFirstDate, false);
				// Current-period mode passes the same amount for both arguments of allowNegative,
				// unlike the DR variant, which also compares against the earlier and today's
				// amounts.
				predictBaseMoneyPort = allowNegative(transPredictMoneyPort,transPredictMoneyPort,vatPlan.getZanGuIsF());
				predictBaseMoneyOrig = allowNegative(transPredictMoneyOrig,transPredictMoneyOrig,vatPlan.getZanGuIsF());
			}
		}else{
			// Other modes take the existing surtax balance from the account instead of summing
			// money since the first positive date.
			surtaxPredictMap = getSurtaxBalance(feeList,AccountItems.YFK_SF_ZG.name());
			if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				HashMap<String,ArithResult> transPredictBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_GZ,AccountItems.YFK_SF_ZQ_WSX_XXS.name());
				
				HashMap<String,Double> transPredictMapPort = null;
				HashMap<String,Double> transPredictMapOrig = null;
				
				// Same null rule as in the current-period branch: the maps are filled only for
				// ZHEN, or for JIA with a positive total balance.
				if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && sumArithResultMap(transPredictBalMap)>0) || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getZanGuIsF())){
					transPredictMapPort = calcSurtaxDetail(feeList,transPredictBalMap,true);
					transPredictMapOrig = calcSurtaxDetail(feeList,transPredictBalMap,false);
				}
				
				for(String feeCode : feeList){
					predictDetailMapPort.put(feeCode, transPredictMapPort.get(feeCode));
					predictDetailMapOrig.put(feeCode, transPredictMapOrig.get(feeCode));
				}
					
			}else{
				//预提增值税
				double transPredictBalMoneyPort = getVatBalance(FeeConsts.ZZS_XX_GZ,AccountItems.YFK_SF_ZQ_WSX_XXS.name(),true);
				predictBaseMoneyPort = allowNegative(transPredictBalMoneyPort,transPredictBalMoneyPort,vatPlan.getZanGuIsF());
				double transPredictBalMoneyOrig = getVatBalance(FeeConsts.ZZS_XX_GZ,AccountItems.YFK_SF_ZQ_WSX_XXS.name(),false);
				predictBaseMoneyOrig = allowNegative(transPredictBalMoneyOrig,transPredictBalMoneyOrig,vatPlan.getZanGuIsF());
			}
		}
				
		// The confirmed or withheld VAT side is read from YFK_SF_ZQ_XXS under fee ZZS_XX_LX and
		// uses the getComfIsF sign rule. The estimated side above used getZanGuIsF.
		if(actParams.actSummaryParams.containsKey("AO_JTSF_FJSQR") 
				&& "FJS_QD_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJSQR"))){
			
			if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				//预提转入
				double incomeMoneyPredictPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, true);
				double incomeMoneyPredictBeforePort = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, true);
				
				double incomeMoneyPredictOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, false);
				double incomeMoneyPredictBeforeOrig = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, false);
				
				HashMap<String,ArithResult>  incomeMoneyPredictMapBefore =  getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate);
				HashMap<String,ArithResult>  incomeMoneyPredictMapToday =  getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, accDate);
				
				HashMap<String,Double> incomeTaxMapPort = new HashMap<String,Double>();
				HashMap<String,Double> incomeTaxMapOrig = new HashMap<String,Double>();
				// Mirrors the estimated-VAT handling: with JIA and a negative running balance, the
				// surtax on the earlier positive balance is reversed, otherwise today's movement
				// is used.
				if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomeMoneyPredictPort<0){
					if(incomeMoneyPredictBeforePort>0){
						incomeTaxMapPort = calcSurtaxDetail(feeList,incomeMoneyPredictMapBefore,true);
						for (String key : incomeTaxMapPort.keySet()) {
							double negTaxMoneyPort = YssD.mul(-1, incomeTaxMapPort.get(key));
							incomeTaxMapPort.put(key, negTaxMoneyPort);
						}
					}
				}else{
					incomeTaxMapPort = calcSurtaxDetail(feeList,incomeMoneyPredictMapToday,true);
				}
				
				if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomeMoneyPredictOrig<0){
					if(incomeMoneyPredictBeforeOrig>0){
						incomeTaxMapOrig = calcSurtaxDetail(feeList,incomeMoneyPredictMapBefore,false);
						for (String key : incomeTaxMapOrig.keySet()) {
							double negTaxMoneyOrig = YssD.mul(-1, incomeTaxMapOrig.get(key));
							incomeTaxMapOrig.put(key, negTaxMoneyOrig);
						}
					}
				}else{
					incomeTaxMapOrig = calcSurtaxDetail(feeList,incomeMoneyPredictMapToday,false);
				}
				
				for(String feeCode : feeList){
					double sumTaxPort = 0;
					double sumTaxOrig = 0;
					if(incomeTaxMapPort.containsKey(feeCode)){
						sumTaxPort = YssD.add(incomeTaxMapPort.get(feeCode), sumTaxPort);
					}
					if(incomeTaxMapOrig.containsKey(feeCode)){
						sumTaxOrig = YssD.add(incomeTaxMapOrig.get(feeCode), sumTaxOrig);
					}
					
					incomeDetailMapPort.put(feeCode, sumTaxPort);
					incomeDetailMapOrig.put(feeCode, sumTaxOrig);
				}
			}else{
				//预提转入
				double incomePredictMoneyPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, true);
				double incomePredictMoneyBeforePort = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, true);
				double incomePredictMoneyTodayPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, accDate, true);
				
				djMoneyPort = allowNegativeDR(incomePredictMoneyPort,incomePredictMoneyBeforePort,incomePredictMoneyTodayPort,vatPlan.getComfIsF());
				
				double incomePredictMoneyOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, false);
				double incomePredictMoneyBeforeOrig = getCurrentMoneyDR(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, false);
				double incomePredictMoneyTodayOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, accDate, false);
				djMoneyOrig = allowNegativeDR(incomePredictMoneyOrig,incomePredictMoneyBeforeOrig,incomePredictMoneyTodayOrig,vatPlan.getComfIsF());
			}
		}else{
			if(feeList!=null && !feeList.isEmpty()){
				// Loan interest balances are read from YFK_SF, starting at the first positive date
				// of the first fee.
				Date lastFirstdate = getFirstPositiveBalanceDate(firstDate,feeList.get(0),AccountItems.YFK_SF.name());
				surtaxDjMap = getActMoneyMap(feeList, AccountItems.YFK_SF.name(), "-1", null, lastFirstdate);
			}
			
			if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				HashMap<String,ArithResult> incomePredictMoneyMap = getCurrentMoneyMap(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate);
				double incomePredictBalMoneyPort = sumArithResultMap(incomePredictMoneyMap);
				
				HashMap<String, Double> incomePredictMapPort = null;
				HashMap<String, Double> incomePredictMapOrig = null;
				// Null maps here also make the following loop throw unless the JIA and
				// positive-balance or ZHEN condition holds.
				if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomePredictBalMoneyPort>0) || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getComfIsF())){
					incomePredictMapPort = calcSurtaxDetail(feeList,incomePredictMoneyMap,true);
					incomePredictMapOrig = calcSurtaxDetail(feeList,incomePredictMoneyMap,false);
				}
				
				for(String feeCode : feeList){
					incomeDetailMapPort.put(feeCode, incomePredictMapPort.get(feeCode));
					incomeDetailMapOrig.put(feeCode, incomePredictMapOrig.get(feeCode));
				}
					
			}else{
				double incomePredictMoneyPort = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, true);
				djMoneyPort = allowNegative(incomePredictMoneyPort,incomePredictMoneyPort,vatPlan.getComfIsF());
				
				double incomePredictMoneyOrig = getCurrentMoney(null,AccountItems.YFK_SF_ZQ_XXS.name(), "-1", FeeConsts.ZZS_XX_LX, lxYsxFirstDate, false);
				djMoneyOrig = allowNegative(incomePredictMoneyOrig,incomePredictMoneyOrig,vatPlan.getComfIsF());
			}
			
		}
				
		//预提转出调整
		if(actParams.actSummaryParams.containsKey("AO_JTSF_008") 
				&& "FJS_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				// The withheld transfer-out uses the transfer date of the taxed account
				// (zrYsxFirstDate) and the interest date of the untaxed account (lxWsxFirstDate).
				// zrWsxFirstDate and lxYsxFirstDate serve the estimated and loan-interest parts.
				ytMoneyPort = ytMoneyDR(zrYsxFirstDate,lxWsxFirstDate,vatPlan.getComfIsF(),true);
				ytMoneyOrig = ytMoneyDR(zrYsxFirstDate,lxWsxFirstDate,vatPlan.getComfIsF(),false);
			}else{
				ytDetailMapPort = ytDetailTaxDR(zrYsxFirstDate, lxWsxFirstDate, feeList,vatPlan.getComfIsF(),true);
				ytDetailMapOrig = ytDetailTaxDR(zrYsxFirstDate, lxWsxFirstDate, feeList,vatPlan.getComfIsF(),false);
			}
		}else if(actParams.actSummaryParams.containsKey("AO_JTSF_008") 
				&& VocabularyConsts.FJS_DQ.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){
			
			if(feeList!=null && !feeList.isEmpty()){
				Date lastFirstdate = getFirstPositiveBalanceDate(firstDate,feeList.get(0),AccountItems.YFK_SF_YTFJ.name());
				surtaxMoneyMap = getActMoneyMap(feeList, AccountItems.YFK_SF_YTFJ.name(), "-1", null, lastFirstdate);
			}
						
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				ytMoneyPort = ytMoney(zrYsxFirstDate, lxWsxFirstDate,vatPlan.getComfIsF(),true);//预提增值税
				ytMoneyOrig = ytMoney(zrYsxFirstDate, lxWsxFirstDate,vatPlan.getComfIsF(),false);//预提增值税
			}else{
				ytDetailMapPort = ytDetailTax(zrYsxFirstDate, lxWsxFirstDate, feeList,vatPlan.getComfIsF(),true);
				ytDetailMapOrig = ytDetailTax(zrYsxFirstDate, lxWsxFirstDate, feeList,vatPlan.getComfIsF(),false);
			}
		}else{
			// Here the existing YTFJ balance is subtracted from the result per fee, just as the ZG
			// and YFK_SF balances are for the other two vouchers.
			surtaxMoneyMap = getSurtaxBalance(feeList,AccountItems.YFK_SF_YTFJ.name());
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				//转出
				double transBalMoneyPort = getVatBalance(FeeConsts.ZZS_XX_ZR,AccountItems.YFK_SF_ZQ_XXS.name(),true);
				double transBalMoneyOrig = getVatBalance(FeeConsts.ZZS_XX_ZR,AccountItems.YFK_SF_ZQ_XXS.name(),false);
				//转入
				double incomePredictBalMoneyPort = getVatBalance(FeeConsts.ZZS_XX_LX,AccountItems.YFK_SF_ZQ_WSX_XXS.name(),true);
				double incomePredictBalMoneyOrig = getVatBalance(FeeConsts.ZZS_XX_LX,AccountItems.YFK_SF_ZQ_WSX_XXS.name(),false);
				
				// The withheld base is the sum of two parts, the transfer-out VAT on the taxed
				// account and the interest VAT on the untaxed account, each first passed through
				// allowNegative with the getComfIsF rule. For example, 100 + (-20) gives 80 if
				// negatives are allowed, and 100 if the negative part is treated as 0.
				ytMoneyOrig = YssD.add(allowNegative(transBalMoneyOrig,transBalMoneyOrig,vatPlan.getComfIsF()),allowNegative(incomePredictBalMoneyOrig,incomePredictBalMoneyOrig,vatPlan.getComfIsF()));//预提增值税
				ytMoneyPort = YssD.add(allowNegative(transBalMoneyPort,transBalMoneyPort,vatPlan.getComfIsF()),allowNegative(incomePredictBalMoneyPort,incomePredictBalMoneyPort,vatPlan.getComfIsF()));//预提增值税
			}else{
				ytDetailMapPort = ytDetailTaxKmDj(firstDate, feeList,vatPlan.getComfIsF(),true);
				ytDetailMapOrig = ytDetailTaxKmDj(firstDate, feeList,vatPlan.getComfIsF(),false);
			}
		}
		
		//按费用代码生成凭证
		for (String feeCode : feeList) {
			//附加税预提调整
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				// Summary mode applies the fee's rate to the shared base. For example, a base of
				// 1000 and a 7% fee code gives 70 before the existing balance is subtracted.
				taxMoneyPort = calcSurtaxMoney(predictBaseMoneyPort, feeCode);
				taxMoneyOrig = calcSurtaxMoney(predictBaseMoneyOrig, feeCode);
			}else{
				taxMoneyPort = getDetailTaxMoney(predictDetailMapPort, feeCode);
				taxMoneyOrig = getDetailTaxMoney(predictDetailMapOrig, feeCode);
			}
			
			// Subtracting the existing balance makes the voucher an adjustment. For example, a
			// computed 70 against an existing 50 posts 20, and if the surtax now computes to 40 it
			// posts -30.
			if (surtaxPredictMap != null && !surtaxPredictMap.isEmpty() && surtaxPredictMap.containsKey(feeCode)) {
				taxMoneyPort = YssD.sub(taxMoneyPort, surtaxPredictMap.get(feeCode).getPortMoney());
				taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxPredictMap.get(feeCode).getOrigMoney());
			}
			
			// Whether to post is decided on the portfolio-currency amount only. A nonzero
			// original-currency amount with a zero portfolio amount posts nothing.
			if (0 != taxMoneyPort) {
				String desc = VATUtils.buildFeeRecordDesc(feeCode, "暂估增值税计提附加税", accDate);
				records = new ArrayList<RecordPojo>();
				actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
				// actItemMap is reused across fees and vouchers, and only the fee code key is
				// overwritten before each entity is built.
				accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());
				// The debit-side account is the surtax liability (N_WAY_D). The J-side expense
				// account depends on AO_JTSF_004: ZHEN selects ZZSF_ZG, anything else or absent
				// selects ZZSF.
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_ZG.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_D, desc));
				if (actParams.actSummaryParams.containsKey("AO_JTSF_004")) {
					if (VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_004"))) {
						records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF_ZG.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
					} else {
						records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
					}
				} else {
					records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
				}
				// maxVoucherNum is a shared counter. Each inserted voucher takes the next number,
				// so the order of the three blocks and of feeList sets the voucher numbering.
				maxVoucherNum++;
				VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
			}
			
			//待转预提附加税流动
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				taxMoneyPort = calcSurtaxMoney(ytMoneyPort, feeCode);
				taxMoneyOrig = calcSurtaxMoney(ytMoneyOrig, feeCode);
			}else{
				taxMoneyPort = getDetailTaxMoney(ytDetailMapPort, feeCode);
				taxMoneyOrig = getDetailTaxMoney(ytDetailMapOrig, feeCode);
			}
			
			if (surtaxMoneyMap != null && !surtaxMoneyMap.isEmpty() && surtaxMoneyMap.containsKey(feeCode)) {
				taxMoneyPort = YssD.sub(taxMoneyPort, surtaxMoneyMap.get(feeCode).getPortMoney());
				taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxMoneyMap.get(feeCode).getOrigMoney());
			}
			
			if (0 != taxMoneyPort) {
				String desc = VATUtils.buildFeeRecordDesc(feeCode, "确定增值税计提预提附加税", accDate);
				records = new ArrayList<RecordPojo>();
				actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
				accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_YTFJ.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_D, desc));
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
				maxVoucherNum++;
				VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
			}
			
			//贷款利息附加税预提调整
			if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){
				taxMoneyPort = calcSurtaxMoney(djMoneyPort, feeCode);
				taxMoneyOrig = calcSurtaxMoney(djMoneyOrig, feeCode);
			}else{
				taxMoneyPort = getDetailTaxMoney(incomeDetailMapPort, feeCode);
				taxMoneyOrig = getDetailTaxMoney(incomeDetailMapOrig, feeCode);
			}
			
			if (surtaxDjMap != null && !surtaxDjMap.isEmpty() && surtaxDjMap.containsKey(feeCode)) {
				taxMoneyPort = YssD.sub(taxMoneyPort, surtaxDjMap.get(feeCode).getPortMoney());
				taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxDjMap.get(feeCode).getOrigMoney());
			}
			
			if (0 != taxMoneyPort) {
				String desc = VATUtils.buildFeeRecordDesc(feeCode, "贷款利息增值税计提附加税", accDate);
				records = new ArrayList<RecordPojo>();
				actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
				accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_D, desc));
				records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0, taxMoneyOrig, taxMoneyPort, VocabularyConsts.N_WAY_J, desc));
				maxVoucherNum++;
				VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
			}
		}
	}
}
