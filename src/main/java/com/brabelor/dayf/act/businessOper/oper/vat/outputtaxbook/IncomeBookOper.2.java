package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

public class IncomeBookOper extends AbEntityOper{
	private VatOutputBookDao vatOutputBookDao = null;
	private HashMap<String,HashMap<String,VATPlanDeta>> vatParaDetailMap = null;
	private List<String> lockList = null;
	HashMap<String,FiAct> fiPlanMap = null;
	HashMap<String,String> interestModeMapByVar = new HashMap<String,String>();
	
	private void incomeBookProcess(VATPlanGene income,HashMap<String,HashMap<String,VATPlanDeta>> incomeDetailMap,List<String> lockList) throws Exception{
		try {
			this.vatParaDetailMap = incomeDetailMap;
			//最终按照如下方式组装----代缴税项-->所属收入种类-->证券代码-->净额
			HashMap<String,HashMap<String,List<String>>> taxBasicMap= VATUtils.incomeTaxBaseMap(vatParaDetailMap);
			//当是初始化已作收入的时候，我们需要给出期初数据。条件：当日未计算过期初收入
			if(VocabularyConsts.ZHEN.equals(income.getIfInitIncome())&&YssFun.dateDiff(DateUtil.stringtoDate(income.getD_date(), "yyyy-MM-dd"), accDate)>=0){
				//最近一次收入计算时间
				Date latestDate = vatOutputBookDao.getLastBookDateForInterest(port, accDate);
				// The opening balance is built only when no earlier income book exists, or the
				// latest one is dated no later than the day before the initial-income date. This
				// stops an opening balance from being generated twice over days that already have
				// books.
				if(latestDate==null||YssFun.dateDiff(YssFun.addDay(DateUtil.stringtoDate(income.getD_date(), "yyyy-MM-dd"),-1), latestDate)<=0)
					firstBookDayProcess(income, taxBasicMap, port, accDate);
			}
			//上次台账日期及其台账
			Date lastBookDate = getLastBookDate(income, VocabularyConsts.LX);
			HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap = getLastDateMap(lastBookDate);
			// Entries from the XXS_QD group are added after the XXS_ZG group, so a key present in
			// both keeps the XXS_QD book.
			LinkedHashMap<String, VatDKBook> lastBookMap = new LinkedHashMap<String, VatDKBook>();
			//先收后征
			lastBookMap.putAll(getBookMap(VocabularyConsts.XXS_ZG,lastMap));
			//先征后收
			lastBookMap.putAll(getBookMap(VocabularyConsts.XXS_QD,lastMap));
			//分步循环调用
			//今日的台账明细
			LinkedHashMap<String, VatDKBook> todaydetailBookMap = new LinkedHashMap<String, VatDKBook>();
			//扣除指定的转入转出业务
			String transBus = "";
			// Transfer businesses come as one delimited string. They are turned into a SQL-ready
			// list. When the field is empty, transBus stays "" and no transfer books are built.
			if(!StringUtil.IsNullOrEmptyT(income.getDeduTransBusiness()))
				transBus = VATUtils.splitListByCommaForSql(VATUtils.strArrayToList(income.getDeduTransBusiness().split(VocabularyConsts.splitMarkEscape)));
			//转入的收入
			LinkedHashMap<String, VatDKBook> transferInDetailBookMap = new LinkedHashMap<String,VatDKBook>();
			//转出的收入
			LinkedHashMap<String, VatDKBook> transferOutDetailBookMap = new LinkedHashMap<String,VatDKBook>();
			if(!StringUtil.IsNullOrEmptyT(transBus))
				getTransferDetailBookMap(taxBasicMap, income, lastBookDate, lastBookMap, transBus, transferInDetailBookMap, transferOutDetailBookMap, fiPlanMap);
			//付息周期每日
			interestCycleBookProcess(income,taxBasicMap,lastBookDate,lastBookMap,todaydetailBookMap,transBus,VocabularyConsts.INTEREST_FXZQ);
			//持有区间
			holdingPeriodProcess(income,taxBasicMap,lastBookDate,lastBookMap,todaydetailBookMap,transBus,VocabularyConsts.INTEREST_CYQJ);
			//收益确认
			incomeConfirmProcess(income,taxBasicMap,lastBookDate,lastBookMap,todaydetailBookMap,transBus,VocabularyConsts.INTEREST_SRQR);
			//付息到账
			interestArrivalProcess(income,taxBasicMap,lastBookDate,lastBookMap,todaydetailBookMap);
			//其他
			todaydetailBookMap.putAll(otherIncomeProcess(income,lastBookDate,lastBookMap));
			//包含扣除指定业务中的转入、转出数据
				removeBookMapByTransferMap(lastBookMap,transferInDetailBookMap,transferOutDetailBookMap);
			//剩余的都转成当日
			todaydetailBookMap.putAll(convertLastToTodayBook(income,lastBookMap));
			//合并转入，转出(不是扣税，是收入计提)
			if(transferInDetailBookMap!=null&&!transferInDetailBookMap.isEmpty())
				sumTransferDetail(todaydetailBookMap, transferInDetailBookMap, income);
			if(transferOutDetailBookMap!=null&&!transferOutDetailBookMap.isEmpty())
				sumTransferDetail(todaydetailBookMap, transferOutDetailBookMap, income);
			//汇总
			List<VatDKBook> allBookList = new ArrayList<VatDKBook>();
			//股权分红
			LinkedHashMap<String, VatDKBook> dividendConfirmMap = new LinkedHashMap<String,VatDKBook>();
			// sumProcess may return a "LIST" of finished books, a "MAP" of estimated books that
			// still need confirmation, or both. Each key is optional.
			HashMap<String,Object> predictMap = sumProcess(income,todaydetailBookMap,dividendConfirmMap);
			if(predictMap.containsKey("LIST"))
				allBookList.addAll((List<VatDKBook>)predictMap.get("LIST"));
			//预估处理
			if(predictMap.containsKey("MAP")){
				// Estimated books are confirmed against yesterday's full map (lastMap), not the
				// trimmed lastBookMap, because lastBookMap has already been emptied by the
				// conversion to today.
				LinkedHashMap<String,VatDKBook> confirmMap = getConfirmBookMap(income, lastBookDate, fiPlanMap, 
						(LinkedHashMap<String, VatDKBook>)predictMap.get("MAP"), lastMap, transBus);
				HashMap<String,Object>sumMap = confirmSumProcess(income, confirmMap);
				if(sumMap.containsKey("LIST"))
					allBookList.addAll((List<VatDKBook>)sumMap.get("LIST"));
			}
			//暂存----判断新生成的台账是否需要减值，若需要，累计减值
			boolean[] biggerThanZero = balBiggerThanZero(allBookList);
			//计算允许提取债券面值减值准备
			if(VocabularyConsts.RECORD_BOOK.equals(income.getIncomeMtMode())||VocabularyConsts.DQRECORD_DQ.equals(income.getIncomeMtMode())||
					VocabularyConsts.DQRECORD_BOOK.equals(income.getIncomeMtMode()))
				allBookList = incomeBookAllowance(allBookList,biggerThanZero,income.getIncomeMtMode(),income.getInvertAlgo());
			// Inserts all books at once. Any failure above this point means nothing is written for
			// the day.
			vatOutputBookDao.insertIncomeBook(allBookList);
			
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			logger.log("\r\n创建今日贷款利息收入台账出错！\r\n"+e.getMessage());
			// Logs the failure, then rethrows as a plain Exception carrying only the message text,
			// so callers see the message but not the original cause chain.
			throw new Exception("创建今日贷款利息收入台账出错！"+e.getMessage());
		}
	}

	private void sumTransferDetail(LinkedHashMap<String, VatDKBook> todaydetailBookMap,
			LinkedHashMap<String, VatDKBook> transferDetailBookMap,VATPlanGene income) {
		// Folds each transfer book into today's books by key. A matching key adds the transfer
		// amounts onto the existing book, and a new key inserts the transfer book itself.
		for(Entry<String, VatDKBook> entryVatDKBook : transferDetailBookMap.entrySet()){
			String key = entryVatDKBook.getKey();
			
			//美日法算法转入转出的计提全部加到累计利息中，收息之后统一扣税
			if(income.getInvertAlgo().equalsIgnoreCase(VocabularyConsts.MRFSEJT)){
				if(todaydetailBookMap.containsKey(key)){
					VatDKBook targetBook = todaydetailBookMap.get(key);
					VatDKBook addedBook = entryVatDKBook.getValue();
					targetBook.setN_INTEREST(YssD.addD(targetBook.getN_INTEREST(), addedBook.getN_INTEREST()));
					targetBook.setN_INTEREST_BAL(YssD.addD(targetBook.getN_INTEREST_BAL(), addedBook.getN_INTEREST()));
					targetBook.setN_TAX(YssD.addD(targetBook.getN_TAX(), addedBook.getN_TAX()));
					targetBook.setN_TAX_BAL(YssD.addD(targetBook.getN_TAX_BAL(), addedBook.getN_TAX()));
					targetBook.setN_KM_BAL(YssD.addD(targetBook.getN_KM_BAL(), addedBook.getN_VAL_MONEY()));
					targetBook.setN_VAL_MONEY(YssD.addD(targetBook.getN_VAL_MONEY(), addedBook.getN_VAL_MONEY()));
					//先征后收延期确认/收益确认收息
					if((VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(targetBook.getC_SEC_VAR_CODE()))
							&&targetBook.getC_TAX_TYPE().equals(VocabularyConsts.XXS_QD))
							||VocabularyConsts.INTEREST_SRQR.equals(interestModeMapByVar.get(targetBook.getC_SEC_VAR_CODE())))
						targetBook.setN_CONFIRM_BAL(YssD.addD(targetBook.getN_CONFIRM_BAL(), addedBook.getN_TAX()));
					targetBook.setN_INTEREST_RESTORE(YssD.addD(targetBook.getN_INTEREST_RESTORE(), addedBook.getN_INTEREST_RESTORE()));
				}else{
					todaydetailBookMap.put(key, entryVatDKBook.getValue());
				}
			}else{
				VatDKBook targetBook = null;
				if(todaydetailBookMap.containsKey(key)){
					targetBook = todaydetailBookMap.get(key);
					VatDKBook addedBook = entryVatDKBook.getValue();
					targetBook.setN_INTEREST(YssD.addD(targetBook.getN_INTEREST(), addedBook.getN_INTEREST()));
					targetBook.setN_INTEREST_BAL(YssD.addD(targetBook.getN_INTEREST_BAL(), addedBook.getN_INTEREST()));
					targetBook.setN_INTEREST_RESTORE(YssD.addD(targetBook.getN_INTEREST_RESTORE(), addedBook.getN_INTEREST_RESTORE()));
				}else{
					targetBook = entryVatDKBook.getValue();
				}
				
				// In the non-MRFSEJT branch, a book whose daily interest and interest balance are
				// both zero is never put into today's map. A transfer entry that nets to zero
				// therefore produces no row.
				if(targetBook.getN_INTEREST().compareTo(BigDecimal.ZERO)!=0||targetBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO)!=0){
					//计算累计计提，累计计提冲回 ，当日计提，当日计提冲回，计提余额
					calcNewIncomeBook(income,targetBook);
					if(VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(targetBook.getC_SEC_VAR_CODE()))){
						//先收后征延期缴纳收入确认
						if(targetBook.getC_TAX_TYPE().equals(VocabularyConsts.XXS_ZG))
							targetBook.setN_CONFIRM_BAL(targetBook.getN_CONFIRM_BAL());
						//先征后收延期确认额需要加票面利息（利息计提）
						else if(targetBook.getC_TAX_TYPE().equals(VocabularyConsts.XXS_QD))
							targetBook.setN_CONFIRM_BAL(YssD.addD(targetBook.getN_CONFIRM_BAL(),targetBook.getN_TAX()));
					//收益确认 利息计提
					}else if(VocabularyConsts.INTEREST_SRQR.equals(interestModeMapByVar.get(targetBook.getC_SEC_VAR_CODE()))){
						targetBook.setN_CONFIRM_BAL(YssD.addD(targetBook.getN_CONFIRM_BAL(),targetBook.getN_TAX()));
					}
					todaydetailBookMap.put(key, targetBook);
				}
			}
		}		
	}

	/**
	 * Drops from yesterday's carry-forward books every key that also appears in the transfer-in or
	 * transfer-out maps. Those positions are rebuilt from the transfer books instead of being
	 * rolled forward a second time.
	 */
	private void removeBookMapByTransferMap(LinkedHashMap<String, VatDKBook> lastBookMap,
			LinkedHashMap<String, VatDKBook> transferInDetailBookMap,
			LinkedHashMap<String, VatDKBook> transferOutDetailBookMap) {
		List<String> existKey = new ArrayList<String>();
		if(transferInDetailBookMap!=null&&!transferInDetailBookMap.isEmpty())
			for(Entry<String, VatDKBook> item : lastBookMap.entrySet()){
				String key = item.getKey();
				if(transferInDetailBookMap.keySet().contains(key))
					existKey.add(key);
			}
		for(String key:existKey)
			lastBookMap.remove(key);
		existKey.clear();
		
		if(transferOutDetailBookMap!=null&&!transferOutDetailBookMap.isEmpty())
			for(Entry<String, VatDKBook> item : lastBookMap.entrySet()){
				String key = item.getKey();
				if(transferOutDetailBookMap.keySet().contains(key))
					existKey.add(key);
			}
		for(String key : existKey)
			lastBookMap.remove(key);
	}

	private void getTransferDetailBookMap(
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			VATPlanGene income, Date lastBookDate,
			LinkedHashMap<String, VatDKBook> lastBookMap,
			String transBus,
			LinkedHashMap<String, VatDKBook> transferInDetailBookMap,
			LinkedHashMap<String, VatDKBook> transferOutDetailBookMap,HashMap<String,FiAct> fiPlanMap) throws Exception {
		// The tax base map is rebuilt from vatParaDetailMap rather than reusing the caller's
		// taxBasicMap. Both come from the same source.
		HashMap<String, HashMap<String, List<String>>> daiSecVarsMap = VATUtils.incomeTaxBaseMap(vatParaDetailMap);
		HashMap<String,List<Val>> detailTempVch = vatOutputBookDao.createIncomeRefBook(port,accDate,lastBookDate,transBus,daiSecVarsMap,lastBookMap);
		// With no transfer vouchers, both transfer maps stay empty and the later merge steps skip
		// them.
		if(detailTempVch.isEmpty())
			return;
		HashMap<String,ArithResult> balanceMap = new HashMap<String,ArithResult>();
		//前一日的成本余额
		for(Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()){
			// The ALL_MARKET key is sent on as a null market, which means no market filter for the
			// balance lookup.
			String mkt = taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
			for(Entry<String,List<String>> entry : taxBasicMapEntry.getValue().entrySet()){
				String daiCode = entry.getKey();
				List<String> secVarList = entry.getValue();
				// Cost balances are taken as of the day before accDate, the position held before
				// today's transfers.
				balanceMap.putAll(getBalanceMapByDaiCode(AccountItems.ZQTZ_CB.name(), secVarList, mkt, daiCode, YssFun.addDay(accDate, -1)));
			}
		}
		List<Val> outVals = detailTempVch.get("OUT");
		List<Val> inVals = detailTempVch.get("IN");
		HashMap<String, BigDecimal> tranferOutInterestHashMap = new HashMap<String, BigDecimal>();
		HashMap<String, BigDecimal> tranferOutTaxHashMap = new HashMap<String, BigDecimal>();

		// Transfer-outs are handled before transfer-ins, and both share the same out-interest and
		// out-tax maps. Transfer-in books can therefore use the amounts that the outs recorded.
		for(Val val : outVals)
			gengerateDKTransferBook(val, income, lastBookMap, balanceMap, tranferOutInterestHashMap, tranferOutTaxHashMap, transferOutDetailBookMap, true,fiPlanMap);
		for(Val val : inVals)
			gengerateDKTransferBook(val, income, lastBookMap, balanceMap, tranferOutInterestHashMap, tranferOutTaxHashMap, transferInDetailBookMap, false,fiPlanMap);
		
	}
}
