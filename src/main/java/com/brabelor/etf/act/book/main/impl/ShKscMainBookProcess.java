/*
 * Builds ETF subscription and redemption book entries for each component stock and each TA trade,
 * then merges them into main book entries. createMainBook loads the TA, component and per-trade
 * stock records from beforeMainBookMap, plus the settlement detail and the previous basket values,
 * and aborts with a logged message if either of the last two is empty. buildEtfMainBook loops over
 * the TA trades for one stock, and generateBookEntity prices one entry. All of them share
 * nettingData: each Shenzhen-listed entry subtracts its replacement money from N_TD_MONEY. The
 * remainder is added to the last built entry only after every stock has been processed.
 */
package com.brabelor.etf.act.book.main.impl;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.main.AbPurchaseMainBook;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.main.MainBookUtils;
import com.brabelor.etf.act.dao.StockTradeDAO;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfJsmxPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.act.skep.SkepValueDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.SecBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 上海ETF申购赎回主账生成
 *
 */
public class ShKscMainBookProcess extends AbPurchaseMainBook {

	@Override
	protected List<EtfMainBookPojo> createMainBook(String tradeMode, Map<String, Object> beforeMainBookMap)
			throws Exception {
		// The three inputs are read by the keys "MAIN", "COMPONENT" and "SKEP". The two record
		// maps are keyed by a trade key, and the "SKEP" inner map is also keyed by security code.
		Map<String, Map<String, SellEtf>> etfTaMainRecord = (Map<String, Map<String, SellEtf>>)beforeMainBookMap.get("MAIN");
		List<EtfComponentStockPojo> componentStockList = (List<EtfComponentStockPojo>)beforeMainBookMap.get("COMPONENT");
		Map<String, Map<String, SellEtf>> etfTaSgshRecord = (Map<String, Map<String, SellEtf>>)beforeMainBookMap.get("SKEP");
		
		boolean flag = false;
		// flag is true when the parameter is absent or equals ZHEN (case ignored). It decides
		// whether the leftover netting money is added at the end.
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFXJTDTZ") == null 
				|| actParams.actSummaryParams.get("AO_TA_XS_ETFXJTDTZ").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			flag = true;
		}

		// The trade numbers given to the settlement query come from the TA records and the day's
		// basket values.
		List<String> tdNums = extractTdNums(etfTaMainRecord, etfTaSgshRecord, skepValue);
		StockTradeDAO stockTradeDAO = new StockTradeDAO(getDbConn());
		Map<String,EtfJsmxPojo> etfTaJsmxData = stockTradeDAO.queryJsmxSellData(port, accDate, tradeMode, tdNums);
		// Without any settlement detail no entry can be given settlement, channel or shareholder
		// codes. The whole run is stopped, and the message is both logged to detailLog and thrown.
		if (etfTaJsmxData == null || etfTaJsmxData.isEmpty()) {
			String message = "<Font color=red>提醒：上中登结算明细数据未被读入或未被清算到系统，请检查上交所JSMX文件交易所是否下发！</Font><br>";
			ETFLogUtils.addCodeErrorLog(message, detailLog);
			throw new Exception(message);
		}

        SkepDAO skepDAO = new SkepDAO(getDbConn());
        // The basket values from the previous component stock date supply the price before
        // ex-rights, which generateBookEntity adjusts.
        Date recentDate = skepDAO.queryBeforeComponentStockDate(port, accDate);
        SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());
		HashMap<String, SkepValuePojo> recentSkepValue = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), recentDate);
		if (recentSkepValue == null || recentSkepValue.isEmpty()) {
			String message = "<Font color=red>提醒：上一个工作日股票篮市值数据未被处理到系统，请检查！</Font><br>";
			ETFLogUtils.addCodeErrorLog(message, detailLog);
			throw new Exception(message);
		}
		
        boolean isNetting = false; // 是否差额退补
        // N_TD_MONEY on this object is changed in place while entries are built. By the end it
        // holds the unallocated difference.
        SellEtf nettingData = queryNettingData(tradeMode, accDate, etfSetting); // 资金差额
        
		List<EtfMainBookPojo> mainBooks = new ArrayList<>();
		
		// 存放每条解析到的篮子行数据 .key为证券代码，value所有明细账
		Map<String, List<EtfMainBookPojo>> mainBookMap = new TreeMap<>();
		List<String> secList = new ArrayList<>();
		EquityBookDAO equityBookDAO = new EquityBookDAO();
		equityBookDAO.setDbConn(getDbConn());
		// Dividend, bonus share and rights issue equity records for accDate, each keyed by
		// security code.
		HashMap<String, SecEqu> hashMapFHPX =  equityBookDAO.querySecEquity(TradeMarksConsts.DJPX_FHPX, accDate);
		HashMap<String, SecEqu> hashMapSG =  equityBookDAO.querySecEquity(TradeMarksConsts.ZQSP_SG, accDate);
		HashMap<String, SecEqu> hashMapPG =  equityBookDAO.querySecEquity(TradeMarksConsts.ZQSP_PG, accDate);
		for (EtfComponentStockPojo constituteStock : componentStockList) {
			String secCode = constituteStock.getSecCode();
			
			SkepValuePojo recentSkepValuePojo = recentSkepValue.get(secCode);

			// 当日股票篮估值价格，无数据时为0
			double mp = 0;
			// If the stock has no basket value today, mp stays 0. The security difference then
			// equals the whole replacement money.
			if (skepValue != null && skepValue.get(secCode) != null){
				mp = skepValue.get(secCode).getValuePrice();
			}
			
			List<EtfMainBookPojo> mainBookList = buildEtfMainBook(constituteStock, mp, recentSkepValuePojo, etfTaMainRecord, etfTaSgshRecord,
					etfTaJsmxData, hashMapFHPX, hashMapSG, hashMapPG, isNetting, flag, nettingData);

			// Only securities that produced at least one entry are kept for merging and for the
			// leftover allocation.
			if (mainBookList != null && !mainBookList.isEmpty()) {
				mainBookMap.put(secCode, mainBookList);
				secList.add(secCode);
			}
		}
		
		// 剩余资金差额计入最后一条明细账
		if (YssFun.toDouble(nettingData.getN_TD_MONEY()) != 0 && flag && secList != null && !secList.isEmpty()) {
			String secCode = secList.get(secList.size() - 1);
			List<EtfMainBookPojo> detailBookList = mainBookMap.get(secCode);
			detailBookList.get(detailBookList.size() - 1).setReplaceOrigMoney(YssD.add(detailBookList.get(detailBookList.size() - 1).getReplaceOrigMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
			detailBookList.get(detailBookList.size() - 1).setReplacePortMoney(YssD.add(detailBookList.get(detailBookList.size() - 1).getReplacePortMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
			detailBookList.get(detailBookList.size() - 1).setReturnReplaceOrigMoney(YssD.add(detailBookList.get(detailBookList.size() - 1).getReturnReplaceOrigMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
			detailBookList.get(detailBookList.size() - 1).setReturnReplacePortMoney(YssD.add(detailBookList.get(detailBookList.size() - 1).getReturnReplacePortMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
		}
		
		// The market code from the security cache picks the merge mode. Shanghai uses the ETF
		// setting's book mode and Shenzhen the fixed mode TZXSMS_GP_GDDM_CJBH. Codes of any other
		// market add nothing to mainBooks.
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		if (secList != null && !secList.isEmpty()) {
			for (String secCode : secList) {
				List<EtfMainBookPojo> detailBookList = mainBookMap.get(secCode);
				SecBase secBase = secCache.getCacheByKey(secCode);
				// 根据参数不同，上交所合并主账
				if (detailBookList != null && secBase.getC_MKT_CODE().equals(VocabularyConsts.SHJYS)) {
					mainBooks.addAll(MainBookMerge.mergeByBookStructure(etfSetting.getC_DV_BOOK_MODE(), detailBookList));
				}
				// 深交所按固定模式合并主账
				if (detailBookList != null && secBase.getC_MKT_CODE().equals(VocabularyConsts.SZJYS)) {
					mainBooks.addAll(MainBookMerge.mergeByBookStructure(VocabularyConsts.TZXSMS_GP_GDDM_CJBH, detailBookList));
				}
			}
			return mainBooks;
		}
		
		// Reached when no component produced an entry, and returns an empty list.
		return mainBooks;
	}

	/**
	 * 生成明细账数据
	 * 
	 * @param constituteStock 成分股信息
	 */
	private List<EtfMainBookPojo> buildEtfMainBook(EtfComponentStockPojo constituteStock, 
	                                               double mp,
			                                       SkepValuePojo recentSkepValuePojo,
			                                       Map<String, Map<String, SellEtf>> etfTaMainRecord,
			                                       Map<String, Map<String, SellEtf>> etfTaSgshRecord,
			                                       Map<String, EtfJsmxPojo> etfTaJsmxData,
			                                       HashMap<String, SecEqu> fhpxEquity,
			                                       HashMap<String, SecEqu> sgEquity,
			                                       HashMap<String, SecEqu> pgEquity,
			                                       boolean isNetting, boolean flag, 
			                                       SellEtf nettingData)
			throws Exception {
		// Holds at most one entry per TA trade for this stock, in the iteration order of
		// etfTaMainRecord.
		List<EtfMainBookPojo> detailBookList = new ArrayList<>();

		SellEtf taData = null;
		
		for(Map.Entry<String, Map<String, SellEtf>> entry : etfTaMainRecord.entrySet()){
    		// 获取ta数据
    		taData = entry.getValue().get(entry.getKey());
    		
    		// This is the per-stock record for this trade, or null when the trade has no records
    		// at all.
    		SellEtf sgshRecord = etfTaSgshRecord.get(entry.getKey()) == null ? null : etfTaSgshRecord.get(entry.getKey())
					.get(constituteStock.getSecCode());
    		
    		// A Shanghai-listed stock is skipped for trades that lack a record for it.
    		// Shenzhen-listed stocks go on without one.
    		if (sgshRecord == null && VocabularyConsts.SHJYS.equals(constituteStock.getListMarket()))
				continue;
    		
    		EtfMainBookPojo detailBook = generateBookEntity(constituteStock, taData, mp, recentSkepValuePojo, sgshRecord,
    				etfTaJsmxData, fhpxEquity, sgEquity, pgEquity, nettingData);
    		
    		// generateBookEntity returns null when the stock quantity is zero, so such trades add
    		// no entry.
    		if(detailBook != null) {
    	        detailBookList.add(detailBook);
    		}
		}
		
		return detailBookList;
	}

	/**
	 * 生成每一条对应TD下单独每条证券的数据
	 * @param constituteStock 成分股信息
	 * @param taData TA数据
	 * @param marketPrice 当日估值价格
	 * @param recentSkepValuePojo 上一工作日股票篮市值
	 * @param sgshRecord 申赎明细
	 * @param etfTaJsmxData 结算明细数据
	 * @param nettingData 资金差额
	 * @return 明细账，数量为0时返回null
	 * @throws Exception 
	 */
	private EtfMainBookPojo generateBookEntity(EtfComponentStockPojo constituteStock, SellEtf taData, double marketPrice, 
											   SkepValuePojo recentSkepValuePojo, SellEtf sgshRecord, 
											   Map<String, EtfJsmxPojo> etfTaJsmxData, 
											   HashMap<String, SecEqu> fhpxEquity, 
											   HashMap<String, SecEqu> sgEquity, 
											   HashMap<String, SecEqu> pgEquity, 
											   SellEtf nettingData) throws Exception {
		EtfMainBookPojo mainBook = new EtfMainBookPojo();
		// The basket count of the trade, which scales both the quantity and any fixed replacement
		// money.
		double basketAmount = YssFun.toDouble(taData.getN_SKEP_AMOUNT());
		// 深交所
		if (VocabularyConsts.SZJYS.equals(constituteStock.getListMarket())) {
			// The settlement detail is looked up by trade number here, but is only checked for
			// absence after the money figures are set.
			EtfJsmxPojo etfJsmxPojo = etfTaJsmxData.get(taData.getC_TD_NO());
			mainBook.setPort(taData.getC_PORT_CODE());
			mainBook.setTradeDate(YssFun.toDate(taData.getD_TRADE()));
			mainBook.setApplyNum(taData.getC_APP_NO());
			mainBook.setTradeNum(taData.getC_TD_NO());
			MainBookUtils.setBook(mainBook, constituteStock);
			// The direction is 1 for the subscription code ETFXS_SG and -1 for any other code.
			MainBookUtils.setBook(mainBook, "BPFS_XDXB", taData.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG) ? 1 : -1, TradeMarksConsts.ETF_SQ);
			// Example: 3 baskets × 100 shares per basket = 300 shares. A zero result returns null
			// before nettingData is touched.
			double amount = YssD.mul(basketAmount, constituteStock.getSecAmount());
			if (amount == 0) {
				return null;
			}
			double replaceOrigMoney = 0;
			double returnReplaceOrigMoney = 0;
			double recentMarketPrice = recentSkepValuePojo == null ? 0 : recentSkepValuePojo.getValuePrice();
			
			// 送股比例
			double sgAmount = (sgEquity == null || sgEquity.get(constituteStock.getSecCode()) == null) ? 0 : YssFun.toDouble(sgEquity.get(constituteStock.getSecCode()).getN_EQU_RATIO_PT());
			
			// 分红派息金额
			double fhpxMoney = (fhpxEquity == null || fhpxEquity.get(constituteStock.getSecCode()) == null) ? 0 : YssFun.toDouble(fhpxEquity.get(constituteStock.getSecCode()).getN_EQU_RATIO_PT());
			
			double pgAmount = (pgEquity == null || pgEquity.get(constituteStock.getSecCode()) == null) ? 0 : YssFun.toDouble(pgEquity.get(constituteStock.getSecCode()).getN_EQU_RATIO_PT());
			
			double pgPrice = (pgEquity == null || pgEquity.get(constituteStock.getSecCode()) == null) ? 0 : YssFun.toDouble(pgEquity.get(constituteStock.getSecCode()).getN_PRICE_PLAC());
			
			// 按分红、送股、配股计算除权后价格
			recentMarketPrice = YssD.round(YssD.div(YssD.add(YssD.sub(recentMarketPrice, fhpxMoney), YssD.mul(pgAmount, pgPrice)), YssD.add(1, sgAmount, pgAmount)), 2);
			
			// 替代金额(若有替代证券替补资金的设置，即取多退少)
			if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SG) && constituteStock.getListMarket().equalsIgnoreCase(VocabularyConsts.SZJYS)){
				if(constituteStock.getBuyReplaceMoney() == 0)
					replaceOrigMoney = getReplaceOrigMoney(amount, recentMarketPrice, YssD.add(1, constituteStock.getRatio()));
				else
					replaceOrigMoney = YssD.mul(constituteStock.getBuyReplaceMoney(), basketAmount, YssD.add(1, constituteStock.getRatio()));
			} else {
				replaceOrigMoney = getReplaceOrigMoney(amount, recentMarketPrice, YssD.add(1, constituteStock.getRatio()));
			}
			// A redemption overwrites the value computed above and uses 1 − ratio instead. Codes
			// that are neither subscription nor redemption keep the 1 + ratio value from the else
			// branch.
			if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SH)){
			    if (constituteStock.getListMarket().equalsIgnoreCase(VocabularyConsts.SZJYS) && constituteStock.getBuyReplaceMoney() == 0){
			        replaceOrigMoney = getReplaceOrigMoney(amount, recentMarketPrice, YssD.sub(1, constituteStock.getRatio()));
			    } else if (constituteStock.getListMarket().equalsIgnoreCase(VocabularyConsts.SZJYS)){
                    replaceOrigMoney = YssD.mul(constituteStock.getBuyReplaceMoney(), basketAmount, YssD.sub(1, constituteStock.getRatio()));
                } else {
                    replaceOrigMoney = getReplaceOrigMoney(amount, recentMarketPrice, YssD.sub(1, constituteStock.getRatio()));
                }
			}
			
			// The amount is taken out of the running difference. This is what leaves the remainder
			// that createMainBook later adds to the last entry.
			nettingData.setN_TD_MONEY(String.valueOf(YssD.sub(YssFun.toDouble(nettingData.getN_TD_MONEY()), replaceOrigMoney)));
			int way = taData.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG) ? 1 : -1;

			// 证券差额
			returnReplaceOrigMoney = YssD.mul(YssD.round(YssD.sub(replaceOrigMoney, YssD.mul(amount, marketPrice)), 2), way);
			// The original-currency and portfolio-currency fields get the same figures.
			MainBookUtils.setBook(mainBook, basketAmount, amount,
					replaceOrigMoney, replaceOrigMoney,
					returnReplaceOrigMoney, returnReplaceOrigMoney, marketPrice, 1);

			// A trade missing from the settlement detail stops the run. By this point N_TD_MONEY
			// has already been reduced for this entry.
			if(etfJsmxPojo == null) {
				String message = "<Font color=red>提醒：上中登结算明细数据未被读入或者未被清算到系统，请检查！</Font><br>";
				ETFLogUtils.addCodeErrorLog(message, detailLog);
				throw new Exception(message);
			}
			mainBook.setSettCode(etfJsmxPojo.getC_SETT_NO());
			mainBook.setChanCode(etfJsmxPojo.getC_TD_CHAN_CODE());
			mainBook.setStockHolderAccount(etfJsmxPojo.getC_SH_ACC_CODE());
			
        // 上交所现金替代
        } else if(constituteStock.getListMarket().equals(VocabularyConsts.SHJYS)) {
            // Shanghai-listed stocks are built entirely by createShSingleMainBook. A stock listed
            // on neither market returns the empty entity created at the start.
            mainBook = createShSingleMainBook(taData, sgshRecord, constituteStock, marketPrice, 
            		recentSkepValuePojo, etfTaJsmxData, nettingData);
        }
		return mainBook;
	}
	
	/**
	 * 按照系数计算替代金额
	 * 
	 * @param amount       数量
	 * @param marketPrice  价格
	 * @param d            系数
	 * @return 保留两位小数的替代金额
	 */
	private double getReplaceOrigMoney(double amount, double marketPrice, double d) {
		// The product of quantity, price and factor is rounded to 2 decimal places.
		return YssD.round(YssD.mul(amount, marketPrice, d), 2);
	}

}
