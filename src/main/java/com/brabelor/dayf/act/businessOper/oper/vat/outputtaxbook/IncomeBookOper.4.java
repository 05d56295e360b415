package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class IncomeBookOper extends AbEntityOper {
    
	private HashMap<String,HashMap<String,BigDecimal>> dkTaxRateMap = new HashMap<String,HashMap<String,BigDecimal>>();
	
	// 按关联标识存放的明细税率设置
	private HashMap<String,VATPlanDeta> vatDetailMap = new HashMap<String,VATPlanDeta>();
	
	// 品种对应的计税方式
	HashMap<String,String> interestModeMapByVar = new HashMap<String,String>();
	
	/**
	 * Flags, in order ZG, QD, QDPX, QDMC, whether the main row (security code STAR) of Y_TAX rows
	 * has a positive interest balance. The index order must match the one incomeBookAllowance
	 * reads.
	 */
	private boolean[] balBiggerThanZero(List<VatDKBook> allBookList)throws Exception{
    	boolean[] resultArray = new boolean[4];
    	for(VatDKBook incomeBook : allBookList){
    		if(VocabularyConsts.STAR.equals(incomeBook.getC_SEC_CODE())&&VocabularyConsts.Y_TAX.equals(incomeBook.getC_TAX_WAY())){
	    		if(VocabularyConsts.XXS_ZG.equals(incomeBook.getC_TAX_TYPE())){
	    			if(0 < incomeBook.getN_INTEREST_BAL().doubleValue()){
	    				resultArray[0] = true;
	    			}
	    		}else if(VocabularyConsts.XXS_QD.equals(incomeBook.getC_TAX_TYPE())){
	    			if(0 < incomeBook.getN_INTEREST_BAL().doubleValue()){
	    				resultArray[1] = true;
	    			}
	    		}else if(VocabularyConsts.XXS_QDPX.equals(incomeBook.getC_TAX_TYPE())){
	    			if(0 < incomeBook.getN_INTEREST_BAL().doubleValue()){
	    				resultArray[2] = true;
	    			}
	    		}else{
	    			if(VocabularyConsts.XXS_QDMC.equals(incomeBook.getC_TAX_TYPE()) && 0 < incomeBook.getN_INTEREST_BAL().doubleValue()){
	    				resultArray[3] = true;
	    			}
	    		}
    		}
    	}
    	return resultArray;
    }
    
    /**
     * 
     * @param allBookList 总账、明细账列表 
     * @param biggerThanZero 四个账户的余额是否大于0的标志
     * @param mtMode 确认模式标志，为VocabularyConsts.DQRECORD_DQ时单独调整确认账
     * @param invertAlgo 倒挤算法
     * @return 调整后的账列表
     */
    private List<VatDKBook> incomeBookAllowance(List<VatDKBook> allBookList,boolean[] biggerThanZero,String mtMode,String invertAlgo){
    	List<VatDKBook> confirmBookList = new ArrayList<VatDKBook>();
    	VatDKBook incomeBook = null;
    	Iterator<VatDKBook> iterator = allBookList.iterator(); 
        while (iterator.hasNext()) { 
        	incomeBook = iterator.next(); 
			// Rows are matched by tax type only, so detail rows follow the flag of their main row.
			// A false flag zeroes the account balance and reverses the prior one.
			if(VocabularyConsts.Y_TAX.equals(incomeBook.getC_TAX_WAY())){
				if(VocabularyConsts.XXS_ZG.equals(incomeBook.getC_TAX_TYPE())){
					this.resetIncomeKmMoney(incomeBook,biggerThanZero[0]);
				}else if(VocabularyConsts.XXS_QD.equals(incomeBook.getC_TAX_TYPE())){
					// In DQ mode QD rows skip the flag rule. They are taken out of the list,
					// adjusted by the invert algorithm, and appended back at the end.
					if(VocabularyConsts.DQRECORD_DQ.equals(mtMode)){
						confirmBookList.add(incomeBook);
						iterator.remove(); 
						continue;
					}else{
						this.resetIncomeKmMoney(incomeBook,biggerThanZero[1]);
					}
				}else if(VocabularyConsts.XXS_QDPX.equals(incomeBook.getC_TAX_TYPE())){
					this.resetIncomeKmMoney(incomeBook,biggerThanZero[2]);
				}else if(VocabularyConsts.XXS_QDMC.equals(incomeBook.getC_TAX_TYPE())){
					this.resetIncomeKmMoney(incomeBook,biggerThanZero[3]);
				}
			}
        }
    	// Adjusted confirmation rows go back after the others, with the main row last.
    	allBookList.addAll(confirmBookAdjust(confirmBookList,invertAlgo));
    	return allBookList;
    }
    
    /**
     * 按倒挤算法调整确认账的明细，并将明细合计写入科目为*的主账
     * @param confirmBookList
     * @param invertAlgo
     * @return
     */
    private List<VatDKBook> confirmBookAdjust(List<VatDKBook> confirmBookList,String invertAlgo){
    	Iterator<VatDKBook> iterator = confirmBookList.iterator(); 
    	VatDKBook incomeBook = null;
    	VatDKBook mainBook = null;
    	BigDecimal kmBalMoneySum = BigDecimal.ZERO;
    	BigDecimal valMoneySum = BigDecimal.ZERO;
        while (iterator.hasNext()) { 
        	incomeBook = iterator.next(); 
        	// The main row is held aside so it can receive the detail totals. If no STAR row
        	// exists, the totals are dropped.
        	if(VocabularyConsts.STAR.equals(incomeBook.getC_SEC_CODE())){
        		mainBook = incomeBook;
				iterator.remove();
        		continue;
        	}
        	
        	// MRYEGC: the balance is either the tax balance or zero, depending on whether the
        	// interest balance is positive.
        	if(VocabularyConsts.MRYEGC_VAT.equals(invertAlgo)){
    			if(0 >= incomeBook.getN_INTEREST_BAL().doubleValue()){
    				incomeBook.setN_KM_BAL(BigDecimal.ZERO);
    				incomeBook.setN_VAL_MONEY(YssD.subD(incomeBook.getN_KM_BAL(), incomeBook.getN_KMBAL_LAST()));
    			}else{
    				incomeBook.setN_KM_BAL(incomeBook.getN_TAX_BAL());
    				incomeBook.setN_VAL_MONEY(YssD.subD(incomeBook.getN_KM_BAL(), incomeBook.getN_KMBAL_LAST()));
    			}
    		}else if(VocabularyConsts.MRFSEJT.equals(invertAlgo)){
    			if(0 >= incomeBook.getN_INTEREST_BAL().doubleValue()){
    				incomeBook.setN_KM_BAL(BigDecimal.ZERO);
    				incomeBook.setN_VAL_MONEY(YssD.subD(incomeBook.getN_KM_BAL(), incomeBook.getN_KMBAL_LAST()));
    			}else if(0 < incomeBook.getN_INTEREST_BAL().doubleValue() && 0 >= incomeBook.getN_INTEREST_LAST().doubleValue()){
    				incomeBook.setN_VAL_MONEY(YssD.addD(incomeBook.getN_TAX(), incomeBook.getN_TAX_LAST()));
    				incomeBook.setN_KM_BAL(YssD.addD(incomeBook.getN_VAL_MONEY(), incomeBook.getN_KMBAL_LAST()));
    			}
    		}
        	// Every detail row counts toward the totals, including those no algorithm case
        	// changed.
        	kmBalMoneySum = YssD.addD(kmBalMoneySum,incomeBook.getN_KM_BAL());
        	valMoneySum = YssD.addD(valMoneySum,incomeBook.getN_VAL_MONEY());
        }
        
        if(null != mainBook){
        	mainBook.setN_VAL_MONEY(valMoneySum);
        	mainBook.setN_KM_BAL(kmBalMoneySum);
        	confirmBookList.add(mainBook);
        }
    	return confirmBookList;
    }
    
    private VatDKBook resetIncomeKmMoney(VatDKBook incomeBook,boolean biggerThanZero){
    	// Clearing the balance books the whole prior balance as a negative day amount. Example:
    	// last 50.00 gives a day amount of -50.00.
    	if(!biggerThanZero){
			incomeBook.setN_KM_BAL(BigDecimal.ZERO);
			incomeBook.setN_VAL_MONEY(YssD.subD(incomeBook.getN_KM_BAL(), incomeBook.getN_KMBAL_LAST()));
		}
    	return incomeBook;
    }
    
    
    /**
     * 利息收入，将上一日的账复制为当日的账，并重新计算税额
     * @param income
     * @param lastBookMap
     * @return
     */
    private LinkedHashMap<String, VatDKBook> convertLastToTodayBook(VATPlanGene income,LinkedHashMap<String, VatDKBook> lastBookMap){
    	LinkedHashMap<String, VatDKBook> lastExistMap = new LinkedHashMap<String, VatDKBook>();
    	String taxWay = "";
    	if(null != lastBookMap && !lastBookMap.isEmpty()){
    		for(String key : lastBookMap.keySet()){
    			VatDKBook lastBook = lastBookMap.get(key);
    			// Prior-day rows are reused in place, not copied, so the caller's lastBookMap
    			// entries are changed too.
    			lastBook.setD_BOOK_DATE(accDate);
    			lastBook.setN_INTEREST(BigDecimal.ZERO);
    			// Prior-day closing balances become today's "last" values, and daily movements
    			// start at zero.
    			lastBook.setN_INTEREST_LAST(lastBook.getN_INTEREST_BAL());
    			lastBook.setN_TAX(BigDecimal.ZERO);
    			lastBook.setN_TAX_LAST(lastBook.getN_TAX_BAL());
    			lastBook.setN_VAL_MONEY(BigDecimal.ZERO);
    			lastBook.setN_KMBAL_LAST(lastBook.getN_KM_BAL());	
    			// For Y_TAX rows the account balance follows the tax balance carried forward.
    			if(VocabularyConsts.Y_TAX.equals(lastBook.getC_TAX_WAY())){
    				lastBook.setN_KM_BAL(lastBook.getN_TAX_BAL());
    				lastBook.setN_VAL_MONEY(YssD.subD(lastBook.getN_KM_BAL(), lastBook.getN_KMBAL_LAST()));
    			}
    			lastBook.setN_INTEREST_RESTORE(BigDecimal.ZERO);
    			taxWay = lastBook.getC_TAX_WAY();
    			
    			// QDMC and QDPX rows keep the balances copied from the prior day; only other types
    			// have their tax recomputed.
    			if(!VocabularyConsts.XXS_QDMC.equals(lastBook.getC_TAX_TYPE()) && !VocabularyConsts.XXS_QDPX.equals(lastBook.getC_TAX_TYPE()))
    			{
    				calcNewIncomeBookLast(income,lastBook);
    			}
    			// The tax way is restored after recalculation, which resets account amounts based
    			// on it.
    			lastBook.setC_TAX_WAY(taxWay);
    			lastExistMap.put(key, lastBook);
    		}
    		return lastExistMap;
    	}else{
    		return lastExistMap;
    	}
    }
    
    private  void calcNewIncomeBookLast(VATPlanGene income,VatDKBook newVatDKBook)
	{
		// The return value is not used.
		income.getTaxAlgoDeta();
		BigDecimal taxRateDecimal = BigDecimal.ZERO;
		
		String taxAlgo = income.getTaxAlgo();
		
		int point = 2;
		
		// 税率查找顺序：关联标识的明细设置、本市场的设置、所有市场的设置
		if(!StringUtil.IsNullOrEmptyT(income.getTaxType()) && VocabularyConsts.DK.equals(income.getTaxType()) && 
				!StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE())) && 
				VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))){
			if(!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA()) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA()) && 
					vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()) != null){
				// Detail rates are stored as percentages and divided by 100 here, while
				// dkTaxRateMap values are used as they stand.
				taxRateDecimal = YssD.divD(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getTaxRate(),100.0);
			}else if(dkTaxRateMap.containsKey(newVatDKBook.getC_MKT_CODE()) && 
					dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE()) != null){
				taxRateDecimal = dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE());
			}else if(dkTaxRateMap.containsKey(VocabularyConsts.ALL_MARKET) && 
					dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE()) != null){
				taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE());
			}else{
				logger.log("没有相应的证券品种的明细设置！");
			}
		}else{
			if(!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA()) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA()) && 
					vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()) != null){
				taxRateDecimal = YssD.divD(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getTaxRate(),100.0);
			}else if(dkTaxRateMap.containsKey(newVatDKBook.getC_MKT_CODE()) && 
					dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null){
				taxRateDecimal = dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			}else if(dkTaxRateMap.containsKey(VocabularyConsts.ALL_MARKET) && 
					dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null){
				taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			}else{
				logger.log("没有相应的证券品种的明细设置！");
			}
		}
		
		// Only this branch adds today's tax onto the prior balance (N_TAX_LAST + N_TAX). The other
		// branches recompute the balance from N_INTEREST_BAL and take N_TAX as the difference from
		// N_TAX_LAST.
		if(income.getInvertAlgo().equalsIgnoreCase(VocabularyConsts.MRFSEJT))
		{
			// The not-taxed business list is split on the escaped separator. Codes found here,
			// directly or through their tax basis, use the HDSY rate instead of the looked-up
			// rate.
			List<String> feeCodeList = VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
			if(feeCodeList.contains(newVatDKBook.getC_SEC_CODE())){
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(),100.0);
			}else if(newVatDKBook.getC_SEC_CODE() != newVatDKBook.getC_TAX_BASIC() && feeCodeList.contains(newVatDKBook.getC_TAX_BASIC())){
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(),100.0);
			}
			BigDecimal nTax = BigDecimal.ZERO;
			if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
				// The price includes tax, so tax = interest / (1 + rate) * rate, rounded to 2
				// places. Example: interest 106.00 at rate 0.06 gives 100 * 0.06 = 6.00.
				nTax = YssD.roundD(YssD.mulD(YssD.divD(newVatDKBook.getN_INTEREST(),YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), point);
			}else{
				// Same formula, but the pre-tax base is first rounded to 2 places before applying
				// the rate, so results can differ in the last cent from the unrounded path.
				nTax = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(newVatDKBook.getN_INTEREST(),YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal), point);
			}
			newVatDKBook.setN_TAX_BAL(YssD.addD(newVatDKBook.getN_TAX_LAST(), nTax));
			newVatDKBook.setN_TAX(nTax);
		}else{
			if(!StringUtil.IsNullOrEmptyT(income.getTaxType()) && VocabularyConsts.DK.equals(income.getTaxType())){
				List<String> feeCodeList = VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
				if(feeCodeList.contains(newVatDKBook.getC_SEC_CODE())){
					BigDecimal nTaxBal = BigDecimal.ZERO;
					taxRateDecimal = YssD.divD(income.getHdsyTaxRate(),100.0);
					if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
						nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), point);
					}else{
						nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal), point);
					}
					newVatDKBook.setN_TAX_BAL(nTaxBal);
					newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
				}else if(!newVatDKBook.getC_SEC_CODE().equalsIgnoreCase(newVatDKBook.getC_TAX_BASIC()) && feeCodeList.contains(newVatDKBook.getC_TAX_BASIC())){
					BigDecimal nTaxBal = BigDecimal.ZERO;
					taxRateDecimal = YssD.divD(income.getHdsyTaxRate(),100.0);
					if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
						nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), point);
					}else{
						nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal), point);
					}
					newVatDKBook.setN_TAX_BAL(nTaxBal);
					newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
				}else{
					BigDecimal nTaxBal = BigDecimal.ZERO;
					if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
						nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), point);
					}else{
						nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal), point);
					}
					newVatDKBook.setN_TAX_BAL(nTaxBal);
					newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
				}
			}else{
				BigDecimal nTaxBal = BigDecimal.ZERO;
				if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
					nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), point);
				}else{
					nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal), point);
				}
				newVatDKBook.setN_TAX_BAL(nTaxBal);
				newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
			}
		}
		
		// For the M_TAX way the posted account amounts are cleared, including the prior-day
		// balance, so no value is carried into the ledger.
		if(newVatDKBook.getC_TAX_WAY().equals(VocabularyConsts.M_TAX)){
			newVatDKBook.setN_KM_BAL(new BigDecimal(0));
			newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
			newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
		}else{
			// Other tax ways post the tax balance as the account balance, and the day's amount is
			// the change since the prior day.
			newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
			newVatDKBook.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
		}
	}
}
