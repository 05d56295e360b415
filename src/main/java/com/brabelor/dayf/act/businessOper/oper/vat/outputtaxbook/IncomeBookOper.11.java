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
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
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
import java.util.Map;

public class IncomeBookOper extends AbEntityOper {

	/**
	 * dao
	 */
	private VatOutputBookDao vatOutputBookDao = null;
	private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap = null;
	private HashMap<String, String> secVarMap = null;
	private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<String, CydqSetup>();
	private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<String, CydqSetup>();
	HashMap<String, FiAct> fiPlanMap = null;
	private HashMap<String, VATPlanDeta> vatDetailMap = new HashMap<String, VATPlanDeta>();
	
	HashMap<String, Val> prePXMap = new HashMap<String, Val>();// 直接减少应税市值的股票派息 key券代码
	HashMap<String, String> interestModeMapByVar = new HashMap<String, String>();
	
	
	// 持有期增收或转平处理
	private void holdingPeriodProcess(VATPlanGene income, HashMap<String, HashMap<String, List<String>>> taxBasicMap, Date lastBookDate, HashMap<String, VatDKBook> lastBookMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap, String transBus, String vatInterestMode) throws Exception {
		HashMap<String, Val> detailVchMap = new HashMap<String, Val>();
		// 查询凭证
		detailVchMap = getIncomeValMap(taxBasicMap, lastBookDate, detailVchMap, income, transBus, vatInterestMode);
		// The dividend map is reloaded on every call, keyed by security code, and is used below to
		// add the payout to the interest.
		prePXMap = vatOutputBookDao.queryPreDJMap(port, accDate);
		
		for (Map.Entry<String, Val> entry : detailVchMap.entrySet()) {
			Val val = entry.getValue();
			
			// This method handles only varieties whose interest mode is INTEREST_CYQJ.
			// incomeConfirmProcess handles INTEREST_SRQR, so each variety is processed by at most
			// one of them.
			if (interestModeMapByVar.get(val.getC_SEC_VAR_CODE()) != null && VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))) {
				String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
				VatDKBook newVatDKBook = newVatDkBookByVal(val, null);// 今日新增对应一个VatDkBook
				newVatDKBook.setC_IDEN_RELA(val.getC_RELA_CODE());
				
				// 判断zzsmx证券品种及证券是否存在B税设置的参数，如果存在，这里也不提供应收利息
				if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE()) && zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
					//最近的取出来，防止最新一个有变动没一个有效的B税数据。
					lastBookMap.remove(key);
					continue;
				} else if (zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
					lastBookMap.remove(key);
					continue;
				}

				VATPlanDeta detaSetting = null;
				// 增加ID使用ID关联取数
				if (!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA()) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())) {
					detaSetting = vatDetailMap.get(newVatDKBook.getC_IDEN_RELA());
				}
				
				// 如果没有关联到帐上的session，走原处理
				if (detaSetting == null) {
					// The lookup key is the variety code and tax basis joined by splitMark. A
					// market-specific entry wins, and ALL_MARKET is only the fallback.
					if (!vatParaDetailMap.containsKey(val.getC_MKT_CODE()) || vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) == null) {
						if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET) && vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
							detaSetting = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
						}
					} else {
						detaSetting = vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
					}
				}
				
				// With no setting from the relation id, the market or ALL_MARKET, the row is
				// skipped and its prior book under the bare key is dropped.
				if (detaSetting == null) {
					//最近的取出来，防止最新一个有变动没一个有效的B税数据。
					lastBookMap.remove(key);
					continue;
				}
				
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
				
				setDKBookTaxWay(newVatDKBook,income);
				
				// The book key joins the security key with tax type and tax way, so the same
				// security can keep separate books per type and way. Both values must be set
				// before this line.
				String keyAndType = key + "/" + newVatDKBook.getC_TAX_TYPE()+"/"+ newVatDKBook.getC_TAX_WAY();
				VatDKBook vatDKBook = lastBookMap.get(keyAndType);
				
				newVatDKBook.setN_INTEREST(ifRestoreTax(val, fiPlanMap, income,newVatDKBook));
				// The balance starts as today's interest alone and is replaced below when a prior
				// book exists.
				newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO, newVatDKBook.getN_INTEREST()));
				
				// 差额利息非第一次形成，需要与上一日的做汇总
				if (vatDKBook != null) {
					newVatDKBook.setN_INTEREST_LAST(vatDKBook.getN_INTEREST_BAL());
					newVatDKBook.setN_TAX_LAST(vatDKBook.getN_TAX_BAL());
					newVatDKBook.setN_KMBAL_LAST(vatDKBook.getN_KM_BAL());
					
					// 差额利息余额 = 差额利息 + 上一日余额
					newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
				}

				Val valDJ = prePXMap.get(val.getC_SEC_CODE());
				String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, val.getC_MKT_CODE(), val.getC_SEC_VAR_CODE(), null, val.getC_DV_ISSUE_MODE(), val.getC_SEC_CODE());
				// 兼容直接减少应税市值的证券作自然年度接息
				if ((AccountItems.YSLX_ZQ.name().equals(detaSetting.getTaxBasic()) || AccountItems.LXSR_ZQ.name().equals(detaSetting.getTaxBasic())) && "PF_TAX".equals(interestMode)
					&& valDJ != null && VocabularyConsts.PXZQD_SJDZ.equals(income.getSendTurnComf()) && VocabularyConsts.JIA.equals(detaSetting.getTempInc())) {

					newVatDKBook.setN_INTEREST_RESTORE(YssD.addD(newVatDKBook.getN_INTEREST_RESTORE(), valDJ.getN_PORT_MONEY()));
					newVatDKBook.setN_INTEREST(YssD.addD(newVatDKBook.getN_INTEREST(), valDJ.getN_PORT_MONEY()));
					// The balance is rebuilt here because the interest just changed, and the
					// balance set earlier would otherwise miss the payout.
					if (vatDKBook != null) {
						newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
					} else {
						newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO, newVatDKBook.getN_INTEREST()));
					}
				}
				// 持有期有变动
				if (newVatDKBook.getN_INTEREST().compareTo(BigDecimal.ZERO) != 0  || newVatDKBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) != 0) {

					calcNewIncomeBook(income, newVatDKBook);
					
					// The tax type is set again because calcNewIncomeBook may change it.
					if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
						if (vatDKBook != null) {
							// When the setting is ZHEN the confirmed balance is carried forward
							// unchanged, and a first book leaves it as calcNewIncomeBook set it.
							newVatDKBook.setN_CONFIRM_BAL(vatDKBook.getN_CONFIRM_BAL()); // 增加情况，确认余额不变处理
						}
					} else {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
						// In the other case the tax of the day adds to the confirmed balance,
						// starting from zero on a first book.
						newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX()); // 减少情况， 确认余额+税
						if (vatDKBook != null) {
							newVatDKBook.setN_CONFIRM_BAL(YssD.addD(vatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
						}
					}
					// For "LC" varieties the payout is added whatever the interest mode; for other
					// varieties only when the mode is PF_TAX. This branch runs only for the ZHEN
					// setting and after calcNewIncomeBook, so the tax of the payout is added on
					// top of the computed tax.
					if ((AccountItems.YSLX_ZQ.name().equals(detaSetting.getTaxBasic()) || AccountItems.LXSR_ZQ.name().equals(detaSetting.getTaxBasic())) && (("PF_TAX".equals(interestMode) && (!val.getC_SEC_VAR_CODE().startsWith("LC"))) || val.getC_SEC_VAR_CODE().startsWith("LC"))
							&& valDJ != null && VocabularyConsts.PXZQD_SJDZ.equals(income.getSendTurnComf()) && VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
								newVatDKBook.setN_INTEREST_RESTORE(YssD.addD(newVatDKBook.getN_INTEREST_RESTORE(), valDJ.getN_PORT_MONEY()));
								newVatDKBook.setN_INTEREST(YssD.addD(newVatDKBook.getN_INTEREST(), valDJ.getN_PORT_MONEY()));
								newVatDKBook.setN_INTEREST_BAL(YssD.addD(newVatDKBook.getN_INTEREST_BAL(),valDJ.getN_PORT_MONEY()));
								String taxAlgo = income.getTaxAlgo();
								
								// 派息对应的税额
								BigDecimal nTaxBal = new BigDecimal(0);
								// Tax is backed out of a tax-inclusive amount at the plan rate
								// given as a percentage, e.g. money 106.00 at rate 6 gives 106 /
								// 1.06 * 0.06 = 6.00.
								BigDecimal taxRateDecimal = YssD.divD(detaSetting.getTaxRate(), 100.00);
								if (VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)) {
									// Under the general algorithm the net amount is not rounded,
									// so only the final tax is rounded to two places.
									nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(valDJ.getN_PORT_MONEY(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), 2);
								} else {// 不含税金额先保留两位再乘税率
									// Other algorithms round the net amount to two places before
									// applying the rate, so the result can differ by a cent from
									// the general algorithm.
									nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(valDJ.getN_PORT_MONEY(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), 2), 
																	taxRateDecimal), 2);
								}
								newVatDKBook.setN_TAX(YssD.addD(nTaxBal, newVatDKBook.getN_TAX()));
								newVatDKBook.setN_TAX_BAL(YssD.addD(nTaxBal, newVatDKBook.getN_TAX_BAL()));
								newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
								newVatDKBook.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
								
							}
					todaydetailBookMap.put(keyAndType, newVatDKBook);
				}
				// The matched prior book is removed whether or not a new book was written, so
				// later steps can tell which prior books had no activity today.
				lastBookMap.remove(keyAndType);
			}
		}
		
	}
	
	// 结息确认跳回
	private void incomeConfirmProcess(VATPlanGene income, HashMap<String, HashMap<String, List<String>>> taxBasicMap, Date lastBookDate, HashMap<String, VatDKBook> lastBookMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap, String transBus, String vatInterestMode) throws Exception {
		HashMap<String, Val> detailVchMap = new HashMap<String, Val>();
		detailVchMap = getIncomeValMap(taxBasicMap, lastBookDate, detailVchMap, income, transBus, vatInterestMode);

		for (Map.Entry<String, Val> entry : detailVchMap.entrySet()) {
			Val val = entry.getValue();
			
			// This method handles only varieties whose interest mode is INTEREST_SRQR. It follows
			// the same steps as holdingPeriodProcess but has no dividend adjustment.
			if (interestModeMapByVar.get(val.getC_SEC_VAR_CODE()) != null && VocabularyConsts.INTEREST_SRQR.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))) {
				String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
				VatDKBook newVatDKBook = newVatDkBookByVal(val, null);// 今日新增对应一个VatDkBook
				// 判断zzsmx证券品种及证券是否存在B税设置的参数，如果存在，这里也不提供应收利息
				if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE()) && zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
					//最近的取出来，防止最新一个有变动没一个有效的B税数据。
					lastBookMap.remove(key);
					continue;
				} else if (zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
					lastBookMap.remove(key);
					continue;
				}

				VATPlanDeta detaSetting = null;
				// 增加ID使用ID关联取数
				if (!StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE()) && vatDetailMap.containsKey(val.getC_RELA_CODE())) {
					detaSetting = vatDetailMap.get(val.getC_RELA_CODE());
				}
				
				// 如果没有关联到帐上的session，走原处理
				if (detaSetting == null) {
					if (!vatParaDetailMap.containsKey(val.getC_MKT_CODE()) || vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) == null) {
						if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET) && vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
							detaSetting = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
						}
					} else {
						detaSetting = vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
					}
				}
				
				if (detaSetting == null) {
					//最近的取出来，防止最新一个有变动没一个有效的B税数据。
					lastBookMap.remove(key);
					continue;
				}
				
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
				
				setDKBookTaxWay(newVatDKBook,income);
				
				String keyAndType = key + "/" + newVatDKBook.getC_TAX_TYPE()+"/"+ newVatDKBook.getC_TAX_WAY();
				VatDKBook vatDKBook = lastBookMap.get(keyAndType);
				
				newVatDKBook.setN_INTEREST(ifRestoreTax(val, fiPlanMap, income,newVatDKBook));
				newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO, newVatDKBook.getN_INTEREST()));
				
				// 差额利息非第一次形成，需要与上一日的做汇总
				if (vatDKBook != null) {
					newVatDKBook.setN_INTEREST_LAST(vatDKBook.getN_INTEREST_BAL());
					newVatDKBook.setN_TAX_LAST(vatDKBook.getN_TAX_BAL());
					newVatDKBook.setN_KMBAL_LAST(vatDKBook.getN_KM_BAL());
					
					// 差额利息余额 = 差额利息 + 上一日余额
					newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
				}
				
				if (newVatDKBook.getN_INTEREST().compareTo(BigDecimal.ZERO) != 0  || newVatDKBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) != 0) {

					calcNewIncomeBook(income, newVatDKBook);
					
					if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
					} else {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
					}
					// The confirmed balance always gains today's tax here, whatever the setting,
					// starting from zero on a first book.
					newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX()); // 确认余额 = 上一日确认余额 + 税
					if (vatDKBook != null) {
						newVatDKBook.setN_CONFIRM_BAL(YssD.addD(vatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
					}
					
					todaydetailBookMap.put(keyAndType, newVatDKBook);
				}
				// The prior book is consumed whether or not a new book was written.
				lastBookMap.remove(keyAndType);
			}
		}
		
	}
	
	// 查询所有产生利息的凭证数据如债券利息，资金融出/资金融入利息等
	private HashMap<String, Val> getIncomeValMap(HashMap<String, HashMap<String, List<String>>> taxBasicMap, Date lastBookDate, HashMap<String, Val> detailVchMap, VATPlanGene income, String transBus, String vatInterestMode) throws Exception {
		HashMap<String, Val> detailTempVchMap  = new HashMap<String, Val>();
		for (Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : taxBasicMap.entrySet()) {
			// ALL_MARKET is passed to the queries as a null market, meaning no market filter.
			String mkt = taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
			for (Map.Entry<String, List<String>> entry : taxBasicMapEntry.getValue().entrySet()) {
				// 各个资金域
				String key = entry.getKey();
				// 各个市场的投资品下所有的投资子品种
				List<String> secVarList = entry.getValue();
				
				if (AccountItems.TZSY_HLSR.name().equals(key)) {
					HashMap<String, String> params = actParams.actSummaryParams;
					detailTempVchMap.putAll(vatOutputBookDao.queryDividendIncome(port, accDate, lastBookDate, key, secVarList, secVarMap, mkt, transBus, params));
					
				} else if (AccountItems.LXSR_ZQ.name().equals(key)) {
					HashMap<String, String> params = actParams.actSummaryParams;
					detailTempVchMap.putAll(vatOutputBookDao.dealRevenueVchData(port, accDate, lastBookDate, key, secVarList, secVarMap, vatParaDetailMap, vatInterestMode, mkt, transBus,params));
				} else if (AccountItems.LXSR_ZRZ.name().equals(key) || AccountItems.LXSR_ZRQ.name().equals(key) || AccountItems.YSLX_ZRZ.name().equals(key) || AccountItems.YSLX_ZRQ.name().equals(key)) {
					// 转融通利息单独查询，不再过滤
					detailVchMap.putAll(vatOutputBookDao.dealZrtVchData(port, accDate, lastBookDate, key, secVarList, secVarMap, mkt, "RCJT_ZRTLX"));
				} else {
					HashMap<String, String> params = actParams.actSummaryParams;
					detailTempVchMap.putAll(vatOutputBookDao.dealVchData(port, accDate, lastBookDate, key, secVarList, secVarMap, vatParaDetailMap, vatInterestMode, mkt, transBus,params));
				}
				
				// This check runs in addition to the query chosen above, so YSLX_ZQ rows come from
				// both sources. When keys overlap, later entries replace earlier ones through
				// putAll.
				if (AccountItems.YSLX_ZQ.name().equals(key)) {
					HashMap<String, String> params = actParams.actSummaryParams;
					HashMap<String, Val> DKBookFidcMap = vatOutputBookDao.queryDKBookFidcMap(port, accDate, secVarList, secVarMap, mkt, params);
					// An empty lookup only logs a warning for the port and adds nothing.
					if (DKBookFidcMap.size() == 0) { // 为0时，在明细中加一行警告信息
						LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
						InfoPlaceHolder placeHolder = new InfoPlaceHolder();
						placeHolder.setPortCode(port);
						logInfoBuilder.buildCommonInfo(CommInfoType.TXZLX_WARN, placeHolder);
						List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
						detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
					} else {
						
						detailTempVchMap.putAll(DKBookFidcMap);
					}
				}
			}
		}
		
		if (detailTempVchMap != null && !detailTempVchMap.isEmpty()) {
			// Filtered rows replace any refinancing rows that share a key.
			detailVchMap.putAll(removeUnStandardData(detailTempVchMap,income));
		}
		return detailVchMap;
	}
	
}
