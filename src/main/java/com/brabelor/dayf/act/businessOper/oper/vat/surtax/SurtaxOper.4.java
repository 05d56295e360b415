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

public class SurtaxOper extends AbEntityOper {

    /**
     * Starts as null and is dereferenced in every branch of the surtax method, so it must be
     * assigned before that method runs.
     */
    private VATPlanGene vatPlan = null;

    /**确认类别分科目的暂估、确认预提以及应缴附加税账务*/
    private void confirmLxAndPredictSurtaxVoucher(List<String> feeList) throws Exception {
    	AccountingEntity accEntity = null;
        List<RecordPojo> records = null;
        // This date bounds each first-positive-balance search below.
        Date firstDate = getFirstDate(); //初始日期
        //正式的应收金额取第一个余额为正数的日期
        Date zrYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());//自融应收汇总
        Date lxYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());//利息应收汇总
        //正式的未开汇总
        Date zrWsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name());//自融未开汇总
        Date lxWsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name());//利息未开汇总
        

        // This one map is shared by every voucher. C_FEE_CODE is overwritten before each entity is
        // built, so each voucher carries the current fee code.
        HashMap<String,String> actItemMap = new HashMap<String, String>();

        //已记账附加税余额汇总
        HashMap<String,ArithResult> surtaxMoneyMap = new HashMap<String,ArithResult>(); //应交附加税金额期初
        HashMap<String,ArithResult> surtaxPredictMap = new HashMap<String,ArithResult>(); //预估附加税金额期初
        HashMap<String,ArithResult> surtaxDjMap = new HashMap<String,ArithResult>(); //待缴附加税金额期初
        
        // These two variables are reused by all three voucher blocks. Each block reassigns both
        // before reading them, so no value carries over from one block to the next.
        double taxMoneyPort = 0.0;
        double taxMoneyOrig = 0.0;
        double baseMoneyPort = 0.0;  //未开调整基础
        double baseMoneyOrig = 0.0; //未开调整基础
        
        double predictBaseMoneyPort = 0.0;  //预估调整基础
        double predictBaseMoneyOrig = 0.0; //预估调整基础
        
        double djMoneyPort = 0.0;  //待缴调整基础
        double djMoneyOrig = 0.0; //待缴调整基础
        
        HashMap<String,Double> predictDetailMapPort = new HashMap<String, Double>();//利息未开所有分品种子营业税
        HashMap<String,Double> predictDetailMapOrig = new HashMap<String, Double>();//利息未开所有分品种子营业税
        HashMap<String,Double> confirmDetailMapPort = new HashMap<String, Double>();//自融未开所有分品种子营业税
        HashMap<String,Double> confirmDetailMapOrig = new HashMap<String, Double>();//自融未开所有分品种子营业税
        
        HashMap<String,Double> incomeDetailMapPort = new HashMap<String, Double>();//回款所有分品种子营业税
        HashMap<String,Double> incomeDetailMapOrig = new HashMap<String, Double>();//回款所有分品种子营业税
        
       
        //暂估国债利息在附加税按天核算时
        if(actParams.actSummaryParams.containsKey("AO_JTSF_008") && "FJS_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){
            // In the separate-calculation mode, tax is built per fee code from a detail map. In
            // the combined mode (FJS_SF_HZ), one base amount is split per fee later by
            // calcSurtaxMoney.
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//附加税分别计算
            	
            	//本币总金额
            	   double transMoneyPredictPort = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,true);
                   double transMoneyPredictBeforePort = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,true);      
            	//预估增值税明细
                HashMap<String,ArithResult> transMoneyPredictMapBefore = getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate);
            	//预估增值税明细
                HashMap<String,ArithResult> transMoneyPredictMapToday = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,accDate);
                
            	//原币总金额
            	 double transMoneyPredictOrig = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,false);
                 double transMoneyPredictBeforeOrig = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,false);      
                
            	

        		//增值税暂估是否允许负数
                HashMap<String,Double> transTaxMapPort = new HashMap<String,Double>();
                HashMap<String,Double> transTaxMapOrig = new HashMap<String,Double>();
                
                //否则都按照正数方式核算,计算本币利息金额
                if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transMoneyPredictPort < 0){//允许负数
		                if(transMoneyPredictBeforePort > 0){
		                    //计算利息金额
		                    transTaxMapPort = calcSurtaxDetail(feeList, transMoneyPredictMapBefore, true);
		                    // Replacing values for existing keys while iterating keySet is
		                    // allowed, because no key is added or removed.
		                    for(String key: transTaxMapPort.keySet()){
		                        double negTaxMoneyPort = YssD.mul(-1.0,transTaxMapPort.get(key));
		                        transTaxMapPort.put(key, negTaxMoneyPort);
		                    }
		                }
		            }else{
		                transTaxMapPort = calcSurtaxDetail(feeList,transMoneyPredictMapToday,true);
		            }

            	
            	//否则都按照正数方式核算,计算原币利息金额
		        if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transMoneyPredictOrig < 0){//允许负数
		                if(transMoneyPredictBeforeOrig > 0){
		                    //计算利息金额
		                    transTaxMapOrig = calcSurtaxDetail(feeList, transMoneyPredictMapBefore, false);
		                    for(String key: transTaxMapOrig.keySet()){
		                        double negTaxMoneyOrig = YssD.mul(-1.0,transTaxMapOrig.get(key));
		                        transTaxMapOrig.put(key, negTaxMoneyOrig);
		                    }
		                }
		            }else{
		                transTaxMapOrig = calcSurtaxDetail(feeList,transMoneyPredictMapToday,false);
		            }
            	
            	//分摊计算每个品种的增值税金额
            	for(String feeCode: feeList){
            		double sumTaxPort = 0.0;
            		double sumTaxOrig = 0.0;
            		if(transTaxMapPort.containsKey(feeCode)){
            			sumTaxPort = YssD.add(transTaxMapPort.get(feeCode),sumTaxPort);
            		}
            		if(transTaxMapOrig.containsKey(feeCode))
            		{
            			   sumTaxOrig = YssD.add(transTaxMapOrig.get(feeCode),sumTaxOrig);
            		}
            		//分摊计算每个品种的增值税
            		predictDetailMapPort.put(feeCode,sumTaxPort);
            		predictDetailMapOrig.put(feeCode,sumTaxOrig);
            		
                }
          	}else{//附加税合并计提
          		double transPredictMoneyPort = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,true);
                double transPredictMoneyBeforePort = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,true);
                double transPredictMoneyTodayPort =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,accDate,true);
                // The combined mode collapses the three amounts (cumulative, previous day and
                // today) into one estimated base, using the negative-allowed flag.
                predictBaseMoneyPort = allowNegativeDR(transPredictMoneyPort,transPredictMoneyBeforePort,transPredictMoneyTodayPort,vatPlan.getZanGuIsF());
                
                double transPredictMoneyOrig = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,false);
                double transPredictMoneyBeforeOrig = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,false);
                double transPredictMoneyTodayOrig =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,accDate,false);
                predictBaseMoneyOrig = allowNegativeDR(transPredictMoneyOrig,transPredictMoneyBeforeOrig,transPredictMoneyTodayOrig,vatPlan.getZanGuIsF());
            }
        }else if(actParams.actSummaryParams.containsKey("AO_JTSF_008") && VocabularyConsts.FJS_DQ.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_008"))){//在附加税结转期取数
            //暂估未开基础/其他基础，取的是本期的相关数据
            if(feeList != null && !feeList.isEmpty()) {
                // The first-positive date is looked up for the first fee code only, and then
                // applied to every fee code in the balance query.
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate, feeList.get(0), AccountItems.YFK_SF_ZG.name());
                surtaxPredictMap = getActMoneyMap(feeList, AccountItems.YFK_SF_ZG.name(), "-1", null, lastFirstdate);
            }
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//分别计算
            	HashMap<String,ArithResult> transPredictMoneyMap =  getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate);
            	double transPredictBalMoneyPort = sumArithResultMap(transPredictMoneyMap);
                HashMap<String,Double> transPredictMapPort = new HashMap<String,Double>();
                HashMap<String,Double> transPredictMapOrig = new HashMap<String,Double>();
                // Detail tax is computed only when negatives are not allowed (JIA) and the total
                // is positive, or when negatives are allowed (ZHEN). Otherwise both maps stay
                // empty, and the per-fee puts store the values that get() returns for absent keys.
                if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && transPredictBalMoneyPort > 0) || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getZanGuIsF())){
                    transPredictMapPort = calcSurtaxDetail(feeList,transPredictMoneyMap,true);
                    transPredictMapOrig = calcSurtaxDetail(feeList,transPredictMoneyMap,false);
                }
                // Each fee code is written explicitly, even when its value is absent from the
                // computed map.
                for(String feeCode: feeList){
                    predictDetailMapPort.put(feeCode,transPredictMapPort.get(feeCode));
                    predictDetailMapOrig.put(feeCode,transPredictMapOrig.get(feeCode));
                }
            }else{
                baseMoneyPort = predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), true);
                baseMoneyOrig = predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), false);
                double transPredictMoneyPort =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,true);
                double transPredictMoneyOrig =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_GZ,zrWsxFirstDate,false);
                predictBaseMoneyPort = allowNegative(transPredictMoneyPort,transPredictMoneyPort,vatPlan.getZanGuIsF());
                predictBaseMoneyOrig = allowNegative(transPredictMoneyOrig,transPredictMoneyOrig,vatPlan.getZanGuIsF());
            }
        }else{//其他情况
            // In this mode, the already-booked estimated surtax is read as an account balance
            // instead of by period.
            surtaxPredictMap= getSurtaxBalance(feeList,AccountItems.YFK_SF_ZG.name());
            //暂估未开基础/其他基础，取本币核算
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//分别计算
            	HashMap<String,ArithResult> transPredictBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
                HashMap<String,Double> transPredictMapPort = new HashMap<String,Double>();
                HashMap<String,Double> transPredictMapOrig = new HashMap<String,Double>();
                // This uses the same positive-or-allowed gate as the period mode, applied to the
                // summed VAT balance.
                if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && sumArithResultMap(transPredictBalMap) > 0) ||
                        VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getZanGuIsF())){
                    transPredictMapPort = calcSurtaxDetail(feeList, transPredictBalMap, true);
                    transPredictMapOrig = calcSurtaxDetail(feeList, transPredictBalMap, false);
                }
                for(String feeCode: feeList){
                    predictDetailMapPort.put(feeCode,transPredictMapPort.get(feeCode));
                    predictDetailMapOrig.put(feeCode,transPredictMapOrig.get(feeCode));

                }
            }else{
                double transPredictBalMoneyPort = getVatBalance(FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name(),true);
                predictBaseMoneyPort = allowNegative(transPredictBalMoneyPort,transPredictBalMoneyPort,vatPlan.getZanGuIsF());
                double transPredictBalMoneyOrig = getVatBalance(FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name(),false);
                predictBaseMoneyOrig = allowNegative(transPredictBalMoneyOrig,transPredictBalMoneyOrig,vatPlan.getZanGuIsF());
            }
        }

        //应交附加税取第一个余额为正数的数据
        if(actParams.actSummaryParams.containsKey("AO_JTSF_FJSQR") && "FJS_QD_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJSQR"))){//附加税按天日核算
            //未开基础为合计，取合计的基础
            if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(this.calcType())){
                // In the combined mode, these assignments replace any baseMoney value set by the
                // estimated section above.
                baseMoneyPort = confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), true);
                baseMoneyOrig = confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), false);
            }else{//未开基础为分别计算，得出每个品种对应的汇总营业税
                confirmDetailMapPort = confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate,
                        feeList, vatPlan.getComfIsF(),true);
                confirmDetailMapOrig = confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate,
                        feeList, vatPlan.getComfIsF(),false);
            }
        }else{ //其他情况
            if(feeList != null && !feeList.isEmpty()){
                // As above, only the first fee code decides the start date of the booked-balance
                // query.
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate, feeList.get(0), AccountItems.YFK_SF.name());
                surtaxMoneyMap= getActMoneyMap(feeList,AccountItems.YFK_SF.name(),"-1",null,lastFirstdate);
            }

            if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(this.calcType())){//附加税合并计提
                baseMoneyPort = confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), true);
                baseMoneyOrig = confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), false);
            }else{//附加税分别计提
                confirmDetailMapPort = confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate, feeList,
                        vatPlan.getComfIsF(),true);
                confirmDetailMapOrig = confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate, feeList,
                        vatPlan.getComfIsF(),false);
            }
        }

        //利息控制控制基础
        if(actParams.actSummaryParams.containsKey("AO_JTSF_FJSDJ") && VocabularyConsts.FJS_DQ.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJSDJ"))){//在附加税结转期取数
            if(feeList != null && !feeList.isEmpty()){
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate,feeList.get(0), AccountItems.YFK_SF_DJ.name());
                surtaxDjMap = getActMoneyMap(feeList,AccountItems.YFK_SF_DJ.name(),"-1",null,lastFirstdate);
            }
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//附加税分别计提
            	HashMap<String,ArithResult> incomePredictMoneyMap = getCurrentMoneyMap(null,
                        AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate);
                double incomePredictBalMoneyPort = sumArithResultMap(incomePredictMoneyMap);

                HashMap<String,Double> incomePredictMapPort = new HashMap<String,Double>();
                HashMap<String,Double> incomePredictMapOrig = new HashMap<String,Double>();

                // Detail tax is computed only when negatives are not allowed and the total is
                // positive, or when negatives are allowed. Otherwise every fee receives the absent
                // value from the empty maps.
                if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomePredictBalMoneyPort > 0) || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getComfIsF())){
                    incomePredictMapPort = calcSurtaxDetail(feeList,incomePredictMoneyMap,true);
                    incomePredictMapOrig = calcSurtaxDetail(feeList,incomePredictMoneyMap,false);
                }
                for(String feeCode: feeList){
                    incomeDetailMapPort.put(feeCode,incomePredictMapPort.get(feeCode));
                    incomeDetailMapOrig.put(feeCode,incomePredictMapOrig.get(feeCode));
                }
            }else{//附加税合并计提
                double incomePredictMoneyPort = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,true);
                djMoneyPort = allowNegative(incomePredictMoneyPort,incomePredictMoneyPort,vatPlan.getComfIsF());
                double incomePredictMoneyOrig = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,false);
                djMoneyOrig = allowNegative(incomePredictMoneyOrig,incomePredictMoneyOrig,vatPlan.getComfIsF());
            }
        }else if(actParams.actSummaryParams.containsKey("AO_JTSF_FJSDJ") && "FJS_DR".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_FJSDJ"))){
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//附加税分别计提

            	//本币总金额
            	   double  incomeMoneyPredictPort= getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,true);
                   double  incomeMoneyPredictBeforePort= getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,true);      
            	//原币总金额
            	 double   incomeMoneyPredictOrig = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,false);
                 double     incomeMoneyPredictBeforeOrig= getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,false);      
            	
            	//预估利息明细
                HashMap<String,ArithResult> incomeMoneyPredictMapBefore = getCurrentMoneyMapDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate);
            	//预估利息明细
                HashMap<String,ArithResult> incomeMoneyPredictMapToday = getCurrentMoneyMap(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,accDate);
                
        		//利息暂估是否允许负数
                HashMap<String,Double> incomeTaxMapPort = new HashMap<String,Double>();
                HashMap<String,Double> incomeTaxMapOrig = new HashMap<String,Double>();
                
                //否则都按照正数方式核算,计算本币利息金额
                if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomeMoneyPredictPort < 0){//允许负数
		                if(incomeMoneyPredictBeforePort > 0){
		                    //计算利息金额
		                    incomeTaxMapPort = calcSurtaxDetail(feeList, incomeMoneyPredictMapBefore, true);
		                    for(String key: incomeTaxMapPort.keySet()){
		                        double negTaxMoneyPort = YssD.mul(-1.0,incomeTaxMapPort.get(key));
		                        incomeTaxMapPort.put(key, negTaxMoneyPort);
		                    }
		                }
		            }else{
		            	incomeTaxMapPort = calcSurtaxDetail(feeList,incomeMoneyPredictMapToday,true);
		            }

            	
            	//否则都按照正数方式核算,计算原币利息金额
		       if(VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getComfIsF()) && incomeMoneyPredictOrig < 0){//允许负数
		                if(incomeMoneyPredictBeforeOrig > 0){
		                    //计算利息金额
		                	incomeTaxMapOrig = calcSurtaxDetail(feeList, incomeMoneyPredictMapBefore, false);
		                    for(String key: incomeTaxMapOrig.keySet()){
		                        double negTaxMoneyOrig = YssD.mul(-1.0,incomeTaxMapOrig.get(key));
		                        incomeTaxMapOrig.put(key, negTaxMoneyOrig);
		                    }
		                }
		            }else{
		            	incomeTaxMapOrig = calcSurtaxDetail(feeList,incomeMoneyPredictMapToday,false);
		            }
            	
            	//分摊计算每个品种的增值税金额
            	for(String feeCode: feeList){
            		double sumTaxPort = 0.0;
            		double sumTaxOrig = 0.0;
            		if(incomeTaxMapPort.containsKey(feeCode)){
            			sumTaxPort = YssD.add(incomeTaxMapPort.get(feeCode),sumTaxPort);
            		}
            		if(incomeTaxMapOrig.containsKey(feeCode))
            		{
            			   sumTaxOrig = YssD.add(incomeTaxMapOrig.get(feeCode),sumTaxOrig);
            		}
            		//分摊计算每个品种的增值税
            		incomeDetailMapPort.put(feeCode,sumTaxPort);
            		incomeDetailMapOrig.put(feeCode,sumTaxOrig);
            		
                }
          	}else{//附加税合并计提
          		double incomePredictMoneyPort = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,true);
                double incomePredictMoneyBeforePort = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,true);
                double incomePredictMoneyTodayPort =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,accDate,true);
                // The combined pending base is derived from the cumulative, previous-day and today
                // amounts.
                djMoneyPort = allowNegativeDR(incomePredictMoneyPort,incomePredictMoneyBeforePort,incomePredictMoneyTodayPort,vatPlan.getComfIsF());
                
                double incomePredictMoneyOrig = getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,false);
                double incomePredictMoneyBeforeOrig = getCurrentMoneyDR(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,lxWsxFirstDate,false);
                double incomePredictMoneyTodayOrig =getCurrentMoney(null, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), "-1", FeeConsts.ZZS_XX_LX,accDate,false);
                djMoneyOrig = allowNegativeDR(incomePredictMoneyOrig,incomePredictMoneyBeforeOrig,incomePredictMoneyTodayOrig,vatPlan.getComfIsF());
            }
        }else{ //其他情况
            // The booked pending surtax is read as an account balance, and is subtracted per fee
            // code below.
            surtaxDjMap = getSurtaxBalance(feeList, AccountItems.YFK_SF_DJ.name());
            if(!VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())){//分别计算
            	HashMap<String,ArithResult> incomePredictBalMap = getVatBalanceMap(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
              HashMap<String,Double> incomeTaxMapPort = new HashMap<String,Double>();
              HashMap<String,Double> incomeTaxMapOrig = new HashMap<String,Double>();
                // This gate reads the estimate flag (getZanGuIsF).
                if((VocabularyConsts.JIA.equalsIgnoreCase(vatPlan.getZanGuIsF()) && sumArithResultMap(incomePredictBalMap) > 0)
                        || VocabularyConsts.ZHEN.equalsIgnoreCase(vatPlan.getZanGuIsF())){
                    incomeTaxMapPort = calcSurtaxDetail(feeList, incomePredictBalMap, true);
                  incomeTaxMapOrig = calcSurtaxDetail(feeList, incomePredictBalMap, false);
                }
                for(String feeCode: feeList){
                    incomeDetailMapPort.put(feeCode,incomeTaxMapPort.get(feeCode));//预估初
                    incomeDetailMapOrig.put(feeCode,incomeTaxMapOrig.get(feeCode));//预估初
                }
            }else{
                double incomePredictBalMoneyPort = getVatBalance(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), true);
                djMoneyPort = allowNegative(incomePredictBalMoneyPort,incomePredictBalMoneyPort,vatPlan.getZanGuIsF());				
                double incomePredictBalMoneyOrig = getVatBalance(FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name(), false);
                djMoneyOrig = allowNegative(incomePredictBalMoneyOrig,incomePredictBalMoneyOrig,vatPlan.getZanGuIsF());
            }
        }
        
        //需要减掉已记账金额
        for (String feeCode : feeList) {
            //计提预估附加税
            if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(this.calcType())){
                // In the combined mode, the shared base is turned into this fee's share. In the
                // separate mode, the fee's precomputed detail value is used.
                taxMoneyPort = calcSurtaxMoney(predictBaseMoneyPort, feeCode);
                taxMoneyOrig = calcSurtaxMoney(predictBaseMoneyOrig, feeCode);
            }else{
                taxMoneyPort = getDetailTaxMoney(predictDetailMapPort, feeCode);
                taxMoneyOrig = getDetailTaxMoney(predictDetailMapOrig, feeCode);
            }
            // Only the difference from the booked estimated amount is posted. For example, a
            // computed tax of 12.5 with 10 already booked posts 2.5, and a computed tax of 8 posts
            // -2.
            if(surtaxPredictMap != null && !surtaxPredictMap.isEmpty()){
                if(surtaxPredictMap.containsKey(feeCode)) {
                	taxMoneyPort = YssD.sub(taxMoneyPort, surtaxPredictMap.get(feeCode).getPortMoney());
                	taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxPredictMap.get(feeCode).getOrigMoney());
                }
            }
            // A voucher is created only when the local-currency difference is nonzero. A nonzero
            // original-currency difference alone produces no voucher.
            if (0D != taxMoneyPort) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "暂估增值税计提附加税", accDate);
                // A fresh record list is created for each voucher, so records from an earlier
                // voucher are never reused.
                records = new ArrayList<RecordPojo>();
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap,
                        port, accDate, businessElement.getAccountType().name());

                // The debit side goes to estimated surtax payable. The credit side goes to ZZSF_ZG
                // when AO_JTSF_004 is ZHEN, and to ZZSF otherwise.
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_ZG.name(),
                        0.0d, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));
                if (actParams.actSummaryParams.containsKey("AO_JTSF_004")
                        && VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_004"))){

                    records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF_ZG.name(),
                            0.0d, taxMoneyOrig, taxMoneyPort,
                            VocabularyConsts.N_WAY_J, desc));
                } else {
                	records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(),
                        0.0d, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));
                }

                //生成凭证
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(),
                        port, accDate, maxVoucherNum,
                        businessElement.getBusinessCode().name(), businessElement.getAccountType().name(),
                        records, actParams.actLevel, actKmConfigList);
            }

            //确认附加税
            if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(this.calcType())){
                // In the combined mode, baseMoney holds the value from the confirm section,
                // whatever mode the estimate section used.
                taxMoneyPort = calcSurtaxMoney(baseMoneyPort, feeCode);
                taxMoneyOrig = calcSurtaxMoney(baseMoneyOrig, feeCode);
            }else{
                taxMoneyPort = getDetailTaxMoney(confirmDetailMapPort, feeCode);
                taxMoneyOrig = getDetailTaxMoney(confirmDetailMapOrig, feeCode);
            }
            // Only the difference from the already-booked YFK_SF balance is posted.
            if(surtaxMoneyMap != null && !surtaxMoneyMap.isEmpty()){
                if(surtaxMoneyMap.containsKey(feeCode)){
                	taxMoneyPort = YssD.sub(taxMoneyPort, surtaxMoneyMap.get(feeCode).getPortMoney());
                	taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxMoneyMap.get(feeCode).getOrigMoney());
                }
            }
            // As above, the voucher depends only on the local-currency difference.
            if (0D != taxMoneyPort) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "确定增值税计提附加税", accDate);
                records = new ArrayList<RecordPojo>();
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap,
                        port, accDate, businessElement.getAccountType().name());

                // The confirmed surtax always credits ZZSF and is not switched by AO_JTSF_004.
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(),
                        0.0d, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(),
                        0.0d, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));

                //生成凭证
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(),
                        port, accDate, maxVoucherNum,
                        businessElement.getBusinessCode().name(), businessElement.getAccountType().name(),
                        records, actParams.actLevel, actKmConfigList);
            }

            //增值税待缴计提附附加税
            if(VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(this.calcType())) {
                // The pending block uses djMoney in the combined mode, or the income detail maps
                // in the separate mode.
                taxMoneyPort = calcSurtaxMoney(djMoneyPort, feeCode);
                taxMoneyOrig = calcSurtaxMoney(djMoneyOrig, feeCode);
            }else{
                taxMoneyPort = getDetailTaxMoney(incomeDetailMapPort, feeCode);
                taxMoneyOrig = getDetailTaxMoney(incomeDetailMapOrig, feeCode);
            }
            // The booked YFK_SF_DJ amount is subtracted so that reruns post only the change.
            if(surtaxDjMap != null && !surtaxDjMap.isEmpty()){
                if(surtaxDjMap.containsKey(feeCode)) {
                	taxMoneyPort = YssD.sub(taxMoneyPort, surtaxDjMap.get(feeCode).getPortMoney());
                	taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxDjMap.get(feeCode).getOrigMoney());
                }
            }
            // As above, the voucher depends only on the local-currency difference.
            if (0D != taxMoneyPort) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "待缴增值税计提附加税", accDate);
                records = new ArrayList<RecordPojo>();
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap,
                        port, accDate, businessElement.getAccountType().name());

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_DJ.name(),
                        0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(),
                        0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));

                //生成凭证
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(),
                        port, accDate, maxVoucherNum,
                        businessElement.getBusinessCode().name(), businessElement.getAccountType().name(),
                        records, actParams.actLevel, actKmConfigList);

            }
        }

    }



}
