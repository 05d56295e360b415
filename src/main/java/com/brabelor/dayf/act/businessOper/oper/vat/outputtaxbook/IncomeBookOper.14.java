package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Recomputes income-side VAT books. Summary books are rounded or recalculated first, and then the
 * rounding differences are pushed back onto single detail rows.
 */
public class IncomeBookOper extends AbEntityOper {

	private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap = null;
	
	private HashMap<String, String> secVarMap = null;
	
	private HashMap<String, HashMap<String, BigDecimal>> dkTaxRateMap = new HashMap<String, HashMap<String,BigDecimal>>();

	private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<String, CydqSetup>();
	
	private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<String, CydqSetup>();
	
	
	private HashMap<String,VATPlanDeta> vatDetailMap = new HashMap<String, VATPlanDeta>();
	
	/**
	 * Mutates the books in sumBookMap and todayDetailMap in place. Each key in sortedDetailMap
	 * must exist in todayDetailMap. Any exception is logged as E003 and swallowed, so callers can
	 * see partly updated books.
	 */
	private void dealNettingForIncome(HashMap<String, VatDKBook> sumBookMap, LinkedHashMap<String, VatDKBook> sortedDetailMap,
			String calcMode, String taxAlgo, String invertAlgo , LinkedHashMap<String, VatDKBook> todayDetailMap,VATPlanGene income,LinkedHashMap<String, VatDKBook> dividendConfirmMap) throws Exception {
		try{
			//重算账户下各品种的汇总税金数据
			for(Map.Entry<String, VatDKBook> entry : sumBookMap.entrySet()){
				BigDecimal taxRateDecimal = BigDecimal.ZERO;
				VATPlanDeta vatPlanDeta = null;
				// The market-specific setting wins over the ALL_MARKET setting. The lookup key is
				// the security variety plus splitMark plus the tax basis.
				if(vatParaDetailMap.containsKey(entry.getValue().getC_MKT_CODE()) 
						&& vatParaDetailMap.get(entry.getValue().getC_MKT_CODE()).get(entry.getValue().getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
								+ entry.getValue().getC_TAX_BASIC()) != null){
					vatPlanDeta = vatParaDetailMap.get(entry.getValue().getC_MKT_CODE()).get(entry.getValue().getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
							+ entry.getValue().getC_TAX_BASIC());
				}else if(vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
						&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(entry.getValue().getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
								+ entry.getValue().getC_TAX_BASIC()) != null){
					vatPlanDeta = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(entry.getValue().getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
							+ entry.getValue().getC_TAX_BASIC());
				}
				if(vatPlanDeta != null){
					//获取当前证券品种的税率
					taxRateDecimal = YssD.divD(vatPlanDeta.getTaxRate(), 100.0);
				}else{
					// Without a summary setting, the rate is read from the second "/" segment of
					// the summary key. A key with no segment, or an empty one, is skipped with a
					// log message, and its summary values stay unrounded.
					if(entry.getKey().split("/").length<=1){
						logger.log("没有相应的证券品种的明细设置！");
						continue;
					}
					if(StringUtil.IsNullOrEmptyT(entry.getKey().split("/")[1])){
						logger.log("没有相应的证券品种的明细设置！");
						continue;
					}
					taxRateDecimal = new BigDecimal(entry.getKey().split("/")[1]);
				}
				// A zero rate leaves the summary book as it is, so no rounding or recalculation
				// happens for tax-free groups.
				if(!BigDecimal.ZERO.equals(taxRateDecimal)){
					//精度修正后的处理
					if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
						//当期税金余额
						entry.getValue().setN_TAX_BAL(YssD.roundD(entry.getValue().getN_TAX_BAL(),2));
						//本期计提
						entry.getValue().setN_TAX(YssD.roundD(entry.getValue().getN_TAX(),2));
						//当期科目余额
						entry.getValue().setN_KM_BAL(YssD.roundD(entry.getValue().getN_KM_BAL(),2));
						//本期估值增值
						entry.getValue().setN_VAL_MONEY(YssD.roundD(entry.getValue().getN_VAL_MONEY(),2));
					}else{
						//精度设置：均摊法 比例法 平准法 只有平准法末级与均摊法的做差逻辑生效    
						if(VocabularyConsts.MRFSEJT.equalsIgnoreCase(invertAlgo)){
							//平准法 均摊法 精度修正后做差
							BigDecimal  n_Tax = BigDecimal.ZERO;
							//顶级
							if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
								// Top level divides interest by (1 + rate) and rounds only once at
								// the end. The lower level rounds the net amount to 2 places
								// before multiplying. Example: interest 106, rate 0.06 gives net
								// 100.00 and tax 6.00 either way; the two only differ when the net
								// amount has more than 2 decimals.
								n_Tax = YssD.roundD(YssD.mulD(YssD.divD(entry.getValue().getN_INTEREST(),
										YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal),2);
							}else{
								//末级
								n_Tax = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(entry.getValue().getN_INTEREST(),
										YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal),2);
							}
							//当期税金=上日税金余额+当期税金
							entry.getValue().setN_TAX_BAL(YssD.addD(entry.getValue().getN_TAX_LAST(), n_Tax));
							//当期计提
							entry.getValue().setN_TAX(n_Tax);
							//非表内处理
							if(!entry.getValue().getC_TAX_WAY().equals(VocabularyConsts.M_TAX)){
								//当期科目余额=当期税金余额
								entry.getValue().setN_KM_BAL(entry.getValue().getN_TAX_BAL());
								//本期估值增值=当期科目余额-上日科目余额
								entry.getValue().setN_VAL_MONEY(YssD.subD(entry.getValue().getN_KM_BAL(), entry.getValue().getN_KMBAL_LAST()));
							}
						}else{
							//比例法  精确度处理逻辑
							BigDecimal  n_tax_BAL = BigDecimal.ZERO;
							//顶级
							if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
								// The ratio method works from the cumulative interest balance
								// rather than the day's interest. The day's provision is derived
								// as the balance minus the previous day's tax.
								n_tax_BAL = YssD.roundD(YssD.mulD(YssD.divD(entry.getValue().getN_INTEREST_BAL(),
									YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal),2);
							}else{
								//末级
								n_tax_BAL = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(entry.getValue().getN_INTEREST_BAL(),
										YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal),2);
							}
							//当期税金余额
							entry.getValue().setN_TAX_BAL(n_tax_BAL);

							//当期计提=当期税金余额-上日税金余额
							entry.getValue().setN_TAX(YssD.subD(n_tax_BAL, entry.getValue().getN_TAX_LAST()));

							//当期科目余额不为0时
							if(entry.getValue().getN_KM_BAL().compareTo(BigDecimal.ZERO) != 0){
								//当期科目余额=当期税金余额
								entry.getValue().setN_KM_BAL(n_tax_BAL);
								//本期估值增值=当期税金余额-上日税金余额
								entry.getValue().setN_VAL_MONEY(YssD.subD(n_tax_BAL, entry.getValue().getN_TAX_LAST()));
							}
						}
					}
				}
			}
			//以下处理明细数据
			//存放子轧差的数据
			HashMap<String,VatDKBook> remainNetMap = new HashMap<String, VatDKBook>();
			HashMap<String,Object[]> map = new HashMap<String,Object[]>();
			//遍历应税轧差需要累加的明细数据,并把值赋值到需要累加的临时对象
			Iterator<String> it = sortedDetailMap.keySet().iterator();
			String key = "";
			while(it.hasNext()){
				key = it.next();
				//查询出该明细数据原生数据
				VatDKBook detailPojo = todayDetailMap.get(key);
				
				//精度修正后的明细处理
				//当期税金余额
				detailPojo.setN_TAX_BAL(YssD.roundD(detailPojo.getN_TAX_BAL(),2));
				//本期计提
				detailPojo.setN_TAX(YssD.roundD(detailPojo.getN_TAX(),2));
				//当期科目余额
				detailPojo.setN_KM_BAL(YssD.roundD(detailPojo.getN_KM_BAL(),2));
				//本期估值增值=当期科目余额-上日科目余额
				detailPojo.setN_VAL_MONEY(YssD.roundD(YssD.subD(detailPojo.getN_KM_BAL(), detailPojo.getN_KMBAL_LAST()),2));
				// The confirm balance is rounded and summed but is not part of the difference
				// pushed back below.
				detailPojo.setN_CONFIRM_BAL(YssD.roundD(detailPojo.getN_CONFIRM_BAL(),2));
				
				//获取当前证券品种的税率
				BigDecimal taxRateDecimal = null;
				//代运营取原背靠背的计算逻辑
				if(!StringUtil.IsNullOrEmptyT(detailPojo.getC_IDEN_RELA()) &&
						vatDetailMap.containsKey(detailPojo.getC_IDEN_RELA()) && vatDetailMap.get(detailPojo.getC_IDEN_RELA()) != null){
					// The rate from the related identifier is only a first guess. A market-level
					// or ALL_MARKET entry in dkTaxRateMap found below overrides it.
					taxRateDecimal = YssD.divD(vatDetailMap.get(detailPojo.getC_IDEN_RELA()).getTaxRate(), 100.0);
				}
				if(dkTaxRateMap.containsKey(detailPojo.getC_MKT_CODE()) 
						&& dkTaxRateMap.get(detailPojo.getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
								+ detailPojo.getC_TAX_BASIC()) != null){
					taxRateDecimal = dkTaxRateMap.get(detailPojo.getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
							+ detailPojo.getC_TAX_BASIC());
				}else if(dkTaxRateMap.containsKey(VocabularyConsts.ALL_MARKET) 
						&& dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(detailPojo.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
								+ detailPojo.getC_TAX_BASIC()) != null){
					taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(detailPojo.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
							+ detailPojo.getC_TAX_BASIC());
				}else{
					//如果证券品种没有税率设置，但是不用生成预提应收的对举利息，那就要按照减免税收处理
					if(!StringUtil.IsNullOrEmptyT(income.getNotTaxBusiness())){
						// Securities listed in notTaxBusiness use hdsyTaxRate. Anything else with
						// no rate keeps whatever rate the identifier lookup gave, possibly null,
						// and that is passed into getSuperKey.
						List<String> feeCodeList = VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
						if(feeCodeList.contains(detailPojo.getC_SEC_CODE())){
							taxRateDecimal = YssD.divD(income.getHdsyTaxRate(), 100.0);
						}else{
							logger.log("没有相应的证券品种的明细设置！");
						}
					}
				}
				//重构super key   证券品种    税率        利息金额
				String KEY = VATUtils.getSuperKey(detailPojo, calcMode, taxRateDecimal, secVarMap);
				// Tax type and tax way are added to the key so details sharing the same rate, but
				// booked differently, are netted apart. This rebuilt key must match the keys used
				// in sumBookMap.
				KEY = KEY.concat("/").concat(detailPojo.getC_TAX_TYPE()).concat("/").concat(detailPojo.getC_TAX_WAY());
				
				if(!remainNetMap.containsKey(KEY)){
					VatDKBook tempBook = new VatDKBook();
					remainNetMap.put(KEY, tempBook);
				}
				//累加对应的明细数据
				//当期税金余额=调整后的明细税金余额+明细税金余额
				remainNetMap.get(KEY).setN_TAX_BAL(YssD.addD(remainNetMap.get(KEY).getN_TAX_BAL(), detailPojo.getN_TAX_BAL()));
				//本期计提
				remainNetMap.get(KEY).setN_TAX(YssD.addD(remainNetMap.get(KEY).getN_TAX(), detailPojo.getN_TAX()));
				//当期科目余额
				remainNetMap.get(KEY).setN_KM_BAL(YssD.addD(remainNetMap.get(KEY).getN_KM_BAL(), detailPojo.getN_KM_BAL()));
				//本期估值增值
				remainNetMap.get(KEY).setN_VAL_MONEY(YssD.addD(remainNetMap.get(KEY).getN_VAL_MONEY(), detailPojo.getN_VAL_MONEY()));
				remainNetMap.get(KEY).setN_CONFIRM_BAL(YssD.addD(remainNetMap.get(KEY).getN_CONFIRM_BAL(), detailPojo.getN_CONFIRM_BAL()));
				
				//处理达到最大可处理的金额，需要从对应的利息金额最大的明细数据
				String dividenKey = key.replaceAll(VocabularyConsts.XXS_ZG, VocabularyConsts.XXS_QDPX);
				// Looks up the dividend-confirm row by swapping the XXS_ZG marker in the detail
				// key for XXS_QDPX. With no such row, both tax and interest fall back to zero.
				BigDecimal dividendTax = dividendConfirmMap.get(dividenKey) != null ? dividendConfirmMap.get(dividenKey).getN_TAX() : BigDecimal.ZERO;
				BigDecimal dividendINTEREST = dividendConfirmMap.get(dividenKey) != null ? dividendConfirmMap.get(dividenKey).getN_INTEREST() : BigDecimal.ZERO;
				Object[] detailTab = new Object[]{key,new BigDecimal(YssD.sub(detailPojo.getN_TAX(),dividendTax))};


				// A detail replaces the stored candidate for its key only when the stored net tax
				// (tax minus dividend-confirm tax) is not larger than this one's, or the stored
				// value is zero; both values being zero never replaces, and a detail whose
				// interest balance equals the dividend-confirm interest is never chosen over an
				// earlier one. The first detail seen for a key is always stored, so every key in
				// remainNetMap also has an entry here.
				if(map.containsKey(KEY) && ((YssD.sub((BigDecimal)map.get(KEY)[1],YssD.subD(detailPojo.getN_TAX(), dividendTax)) <= 0)
						|| ((BigDecimal)map.get(KEY)[1]).doubleValue() == 0)
						&& (((BigDecimal)map.get(KEY)[1]).doubleValue() != 0 || YssD.subD(detailPojo.getN_TAX(), dividendTax).doubleValue() != 0)
						&& YssD.subD(detailPojo.getN_INTEREST_BAL(), dividendINTEREST).compareTo(BigDecimal.ZERO) !=0){
					map.put(KEY, detailTab);
				}else{
					if(!map.containsKey(KEY)){
						map.put(KEY, detailTab);
					}
				}
			}
			
			//用之前保存需要累加的数据取对应的明细数据
			for(Map.Entry<String, Object[]> entry : map.entrySet()){
				key = entry.getKey();
				String value = (String)entry.getValue()[0];
				//重算当期税金余额 账户级汇总数据的调整后的税金余额-子轧差的税金余额
				todayDetailMap.get(value).setN_TAX_BAL(YssD.addD(todayDetailMap.get(value).getN_TAX_BAL(),YssD.subD(sumBookMap.get(key).getN_TAX_BAL(), remainNetMap.get(key).getN_TAX_BAL())));
				//重算本期计提
				todayDetailMap.get(value).setN_TAX(YssD.addD(todayDetailMap.get(value).getN_TAX(),YssD.subD(sumBookMap.get(key).getN_TAX(), remainNetMap.get(key).getN_TAX())));
				//重算当期科目余额
				todayDetailMap.get(value).setN_KM_BAL(YssD.addD(todayDetailMap.get(value).getN_KM_BAL(),YssD.subD(sumBookMap.get(key).getN_KM_BAL(), remainNetMap.get(key).getN_KM_BAL())));
				//重算本期估值增值
				todayDetailMap.get(value).setN_VAL_MONEY(YssD.addD(todayDetailMap.get(value).getN_VAL_MONEY(),YssD.subD(sumBookMap.get(key).getN_VAL_MONEY(), remainNetMap.get(key).getN_VAL_MONEY())));
			}
		}catch(Exception e){
			logger.log("处理轧差(贷款利息收入)异常！");
			InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
			infoPlaceHolder.setFunCodeId(FunEnum.vatBookReport);
			LogInfoBuilder infoBuilder = new LogInfoBuilder();
			infoBuilder.buildSelfInfo(SelfInfoType.E003, infoPlaceHolder, UcoActivator.class, e);
			detailLog.createErrorInfoTableLog(infoBuilder, new ArrayList<>());
		}
	}


	/**
	 * 设置账户下账簿对应的公用方法
	 * @param book
	 */
	private HashMap<String,HashMap<String,String>> getZZSMXSetupByBook(String book){
		// The SEC and SECVAR entries are always present. An inner map only holds a tax way when at
		// least one code is set to it.
		HashMap<String,HashMap<String,String>> zzsmxSetTaxWay = new HashMap<String, HashMap<String,String>>();
		zzsmxSetTaxWay.put("SEC", new HashMap<String, String>());
		zzsmxSetTaxWay.put("SECVAR", new HashMap<String, String>());
		List<String> secBTaxSec = new ArrayList<String>();
		List<String> secMTaxSec = new ArrayList<String>();
		List<String> secYTaxSec = new ArrayList<String>();
		
		List<String> secVarBTaxSec = new ArrayList<String>();
		List<String> secVarMTaxSec = new ArrayList<String>();
		List<String> secVarYTaxSec = new ArrayList<String>();
		
		
		for(String secCode : zzsmxSecMap.keySet()){
			CydqSetup cydqSetup = zzsmxSecMap.get(secCode);
			if(book.equals(VocabularyConsts.JR)){
				if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX)){
					secBTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)){
					secMTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)){
					secYTaxSec.add(secCode);
				}
			}else if(book.equals(VocabularyConsts.GZ)){
				if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.B_TAX)){
					secBTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.M_TAX)){
					secMTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.Y_TAX)){
					secYTaxSec.add(secCode);
				}
				
			}else if(book.equals(VocabularyConsts.DK)){
				if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)){
					secBTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.M_TAX)){
					secMTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.Y_TAX)){
					secYTaxSec.add(secCode);
				}
				
			}
		}
		
		for(String secVarCode : zzsmxSecVarMap.keySet()){
			CydqSetup cydqSetup = zzsmxSecVarMap.get(secVarCode);
			if(book.equals(VocabularyConsts.JR)){
				if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX)){
					secVarBTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)){
					secVarMTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)){
					secVarYTaxSec.add(secVarCode);
				}
			}else if(book.equals(VocabularyConsts.GZ)){
				if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.B_TAX)){
					secVarBTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.M_TAX)){
					secVarMTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.Y_TAX)){
					secVarYTaxSec.add(secVarCode);
				}
				
			}else if(book.equals(VocabularyConsts.DK)){
				if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)){
					secVarBTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.M_TAX)){
					secVarMTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.Y_TAX)){
					secVarYTaxSec.add(secVarCode);
				}
			}
		}
		
		if(secBTaxSec.size()>0){
			// Each list is joined into one comma-separated string for use in SQL.
			String bTaxSecSql = VATUtils.splitListByCommaForSql(secBTaxSec);
			zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.B_TAX, bTaxSecSql);
		}
		if(secMTaxSec.size()>0){
			String mTaxSecSql = VATUtils.splitListByCommaForSql(secMTaxSec);
			zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.M_TAX, mTaxSecSql);
		}
		if(secYTaxSec.size()>0){
			String yTaxSecSql = VATUtils.splitListByCommaForSql(secYTaxSec);
			zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.Y_TAX, yTaxSecSql);
		}
		
		if(secVarBTaxSec.size()>0){
			String bTaxSecSql = VATUtils.splitListByCommaForSql(secVarBTaxSec);
			zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.B_TAX, bTaxSecSql);
		}
		if(secVarMTaxSec.size()>0){
			String mTaxSecSql = VATUtils.splitListByCommaForSql(secVarMTaxSec);
			zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.M_TAX, mTaxSecSql);
		}
		if(secVarYTaxSec.size()>0){
			String yTaxSecSql = VATUtils.splitListByCommaForSql(secVarYTaxSec);
			zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.Y_TAX, yTaxSecSql);
		}
		return zzsmxSetTaxWay;
	}

	
	
}
