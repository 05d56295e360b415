/*
 * Builds cross-border ETF main-book entries for one trade mode. createMainBook loads the component
 * list and the TA sale records, then buildEtfMainBook runs once per component and calls
 * generateBookEntity for each record, pricing it with that component's valuation price and rate. A
 * per-account running total of replacement money, replaceMoneyHZMap, is shared across all
 * components. This lets the last component absorb the rounding gap against the queried TA total.
 * Detail entries are merged per component by the configured book mode, using inherited state such
 * as port, accDate, rtgsMode, etfTaDAO, skepValue and etfSetting.
 */
package com.brabelor.etf.act.book.main.impl;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.etf.act.book.main.AbPurchaseMainBook;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.main.MainBookUtils;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description:跨境 </p>
 */
public class KjTZMainBookProcess extends AbPurchaseMainBook {

	/**
	 * Expects the component list under "COMPONENT" with at least one element, because the last
	 * component's code marks where subscription rounding is settled. Returns every component's
	 * merged entries in component order.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected List<EtfMainBookPojo> createMainBook(String tradeMode,
			Map<String, Object> beforeMainBookMap) throws Exception {
		// 业务数据
		List<EtfComponentStockPojo> componentStockList = (List<EtfComponentStockPojo>) beforeMainBookMap.get("COMPONENT");
		Map<String, Map<String, SellEtf>> etfTaSgshRecord = (Map<String, Map<String, SellEtf>>) beforeMainBookMap.get("SKEP");
		
		//直销明细
		Map<String,Double> replaceMoneySumMap=etfTaDAO.queryTaSellDataStockMAP(port, accDate, tradeMode, TradeMarksConsts.ETFXS_MAIN, rtgsMode);
		// replaceMoneySumMap holds the queried cash-replacement total per stockholder account. The
		// list holds the TA records, and each record is turned into one entry per component.
		List<SellEtf> etfTaMainRecordList=etfTaDAO.queryTaSellDataStockList(port, accDate, tradeMode, rtgsMode);

		List<EtfMainBookPojo> mainBooks = new ArrayList<>();
		String lastSecCode=componentStockList.get(componentStockList.size()-1).getSecCode();
		//现金替代支出和应收现金替代款汇总
		HashMap<String,Double> replaceMoneyHZMap=new HashMap<String,Double>();
		// Order matters: replaceMoneyHZMap must already hold the sums of every earlier component
		// when the component equal to lastSecCode is processed.
		for (EtfComponentStockPojo constituteStock : componentStockList) {
			mainBooks.addAll(buildEtfMainBook(constituteStock,etfTaMainRecordList, etfTaSgshRecord,lastSecCode,tradeMode,replaceMoneySumMap,replaceMoneyHZMap));
		}
		return mainBooks;
	}

	/**
	 * 构建每个记录的详情
	 */

	private List<EtfMainBookPojo> buildEtfMainBook(EtfComponentStockPojo constituteStock,List<SellEtf> etfTaMainRecord, Map<String, Map<String, SellEtf>> etfTaSgshRecord,
			String lastSecCode,String tradeMode,Map<String,Double> replaceMoneySumMap, HashMap<String,Double> replaceMoneyHZMap) throws Exception {
		List<EtfMainBookPojo> detailMainBooks = new ArrayList<EtfMainBookPojo>();

		// A component with no valuation entry for the day is priced at 0 (rate 1), so its refund
		// equals the full replacement money.
		SkepValuePojo skepValuePojoTheDay = skepValue == null ? null : skepValue.get(constituteStock.getSecCode());
		double marketPrice = skepValuePojoTheDay == null ? 0 : skepValuePojoTheDay.getValuePrice();//T日证券市值价格
		// 相当于取到了汇率，不是表达式
		double rate = ComputeUtil.calcErExpr(skepValuePojoTheDay == null ? "1" : skepValuePojoTheDay.getMainRateExpr());
		
		for (SellEtf taData:etfTaMainRecord) {
			// The same TA record is passed both as source record and as subscription/redemption
			// record, so the codes and base fields all come from it.
			EtfMainBookPojo detailBook=generateBookEntity(constituteStock, taData, taData,marketPrice,rate,tradeMode);
			if (detailBook != null) {
				detailMainBooks.add(detailBook);
			}
		
		}
		
		EtfMainBookPojo sumEtfMainBookPojo = new EtfMainBookPojo();
		if(detailMainBooks != null && !detailMainBooks.isEmpty()) {
             double sumMxReturnOrigMoney=0.0;//返还原币金额直销汇总
             double sumMxReturnPortMoney=0.0;//返还本币金额直销汇总
             for(EtfMainBookPojo temp:detailMainBooks) {
            	 //现金替代支出和应收现金替代款汇总
            	 Double replaceMoneyHZ=replaceMoneyHZMap.get(temp.getStockHolderAccount());
            	 if(replaceMoneyHZ!=null)
            	 {
            		 replaceMoneyHZ= YssD.round(YssD.add(BigDecimal.valueOf(temp.getReplaceOrigMoney()),BigDecimal.valueOf(replaceMoneyHZ)),2);
            		 replaceMoneyHZMap.put(temp.getStockHolderAccount(),replaceMoneyHZ);
            	 }
            	 else {
            		 replaceMoneyHZ=new Double(0);
            		
            		 replaceMoneyHZ= YssD.round(YssD.add(BigDecimal.valueOf(temp.getReplaceOrigMoney()),BigDecimal.valueOf(replaceMoneyHZ)),2);
            		 replaceMoneyHZMap.put(temp.getStockHolderAccount(),replaceMoneyHZ);
            	 }
            	 MainBookUtils.addUp(sumEtfMainBookPojo, temp);
            	 //返还金额汇总
            	 sumMxReturnOrigMoney=YssD.add(sumMxReturnOrigMoney, temp.getReturnReplaceOrigMoney()) ;
            	 sumMxReturnPortMoney=YssD.add(sumMxReturnPortMoney, temp.getReturnReplacePortMoney()) ;
             }
             /**
              * 在申购时，最后一个现金替代成分证券，把直销数据中的现金替代支出平到分录最后一个现金替代证券上
              */
             if(detailMainBooks != null&&constituteStock.getSecCode().equals(lastSecCode)&&tradeMode.equalsIgnoreCase(TradeMarksConsts.ETFXS_SG)) {
            	 // On the last component of a subscription, each record gets the gap between the
            	 // queried total and the accumulated total added to its replacement money. Its
            	 // refund is then recomputed as replacement minus round(amount*price*rate, 2).
            	 // Example: total 1000.00 and accumulated 999.98 add 0.02. The map is then set to
            	 // the total, so a later record with the same account gets a zero gap.
            	 for (EtfMainBookPojo etfMainBookPojo : detailMainBooks){
            		 //取出T日直销估算现金替代支出金额合计
            		double replaceMoneySum=replaceMoneySumMap.get(etfMainBookPojo.getStockHolderAccount())==null?new Double(0):replaceMoneySumMap.get(etfMainBookPojo.getStockHolderAccount());
            		//取出已汇总的现金替代支出金额
            		double replaceMoneyHZ=replaceMoneyHZMap.get(etfMainBookPojo.getStockHolderAccount())==null?new Double(0):replaceMoneyHZMap.get(etfMainBookPojo.getStockHolderAccount());
            
            		etfMainBookPojo.setReplaceOrigMoney(YssD.add(etfMainBookPojo.getReplaceOrigMoney(),YssD.sub(replaceMoneySum,replaceMoneyHZ)));
            		etfMainBookPojo.setReplacePortMoney(YssD.add(etfMainBookPojo.getReplacePortMoney(),YssD.sub(replaceMoneySum,replaceMoneyHZ)));
            		replaceMoneyHZMap.put(etfMainBookPojo.getStockHolderAccount(),replaceMoneySum);
            		etfMainBookPojo.setReturnReplaceOrigMoney(YssD.sub(etfMainBookPojo.getReplaceOrigMoney(), YssD.round(YssD.mul(etfMainBookPojo.getReplaceAmount(), etfMainBookPojo.getMarketPrice(), etfMainBookPojo.getExchangeRate()),2)));
            		etfMainBookPojo.setReturnReplacePortMoney(YssD.sub(etfMainBookPojo.getReplacePortMoney(), YssD.round(YssD.mul(etfMainBookPojo.getReplaceAmount(), etfMainBookPojo.getMarketPrice(), etfMainBookPojo.getExchangeRate()),2)));
            	 }
             }
             
        		//返还原币金额
                double sumReturnOrigMoney=YssD.round(YssD.sub(sumEtfMainBookPojo.getReplaceOrigMoney(),YssD.round(YssD.mul(sumEtfMainBookPojo.getReplaceAmount(),marketPrice,rate),2)),2);
                 //返还本币金额
                 double sumReturnPortMoney=YssD.round(YssD.sub(sumEtfMainBookPojo.getReplacePortMoney(),YssD.round(YssD.mul(sumEtfMainBookPojo.getReplaceAmount(),marketPrice,rate),2)),2);
                 /**
                  * 取合计的"返还原币金额"和直销汇总的"返还原币金额"的差存入最后一只的成分证券的"返还原币金额"中， 返还本币金额处理方式一样。
                  */
                  if(TradeMarksConsts.ETFXS_SG.equals(tradeMode))
                  {
                	  // Example: per-record refunds of 10.01 and 10.01 (20.02) against 20.03 from
                	  // the totals gives the last entry +0.01, so the entries add up to the total
                	  // refund.
                	  detailMainBooks.get(detailMainBooks.size()-1).setReturnReplaceOrigMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplaceOrigMoney(),YssD.sub(sumReturnOrigMoney,sumMxReturnOrigMoney)));
                	  detailMainBooks.get(detailMainBooks.size()-1).setReturnReplacePortMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplacePortMoney(),YssD.sub(sumReturnPortMoney,sumMxReturnPortMoney)));
                  }
		}
		// Merging only sees this component's entries, so merged entries never combine different
		// components.
		List<EtfMainBookPojo> mainBooks = MainBookMerge
				.mergeByBookStructure(etfSetting.getC_DV_BOOK_MODE(),
						detailMainBooks);
		return mainBooks;
	}

	/**
	 * Returns null when basket amount times component quantity is zero, and the caller drops such
	 * records.
	 */
	private EtfMainBookPojo generateBookEntity(
			EtfComponentStockPojo constituteStock, SellEtf taData, SellEtf sgshRecord, double marketPrice, double rate, String tradeMode) throws Exception{

		EtfMainBookPojo mainBook = new EtfMainBookPojo();

		// 确认日期
		Date confirmDate = DateUtil.stringtoDate(taData.getD_CONFIRM(),
				"yyyy-MM-dd");
		// The entry is dated by the TA confirm date parsed as yyyy-MM-dd, not by accDate.
		mainBook.setTradeDate(confirmDate);
		mainBook.setExchangeRate(rate);
		// 设置实体数据
		MainBookUtils.setBook(mainBook, sgshRecord);
		// The component is applied after the TA record, so where both set the same field the
		// component's value wins.
		MainBookUtils.setBook(mainBook, constituteStock);
		// 特殊数据,方向手工
		MainBookUtils.setBook(mainBook, VocabularyConsts.BPFS_ZC_JQPJ, taData
				.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG) ? 1 : -1,
				TradeMarksConsts.ETF_SQ);

		// 篮子数据
		double basketAmount = YssFun.toDouble(taData.getN_SKEP_AMOUNT());
		double amount = YssD.mul(basketAmount, constituteStock.getSecAmount());
		// Example: 3 baskets of a component with 200 shares per basket gives amount 600; zero
		// baskets gives null.
		if (amount == 0) {
			return null;
		}
		double replaceOrigMoney = 0;
		double replaceMoney = 0;
		double returnOrigMoney = 0;
		double returnPortMoney = 0;
		
		// 现金替代数据
		// 1.如果是申购
		if (taData.getC_DT_CODE().equalsIgnoreCase(
				TradeMarksConsts.ETFXS_SG)) {
			// 现金替代金额=T日套利市场T-1日现金替代的最近交易日的现金替代标志*T-1日估值表的现金替代金额*（1+T日前收盘证券市值价格借贷费调整比例）
			if (etfSetting.getC_MKT_CODE().equals(VocabularyConsts.HKCG)) {
				// HKCG and unmatched markets apply the (1 + ratio) adjustment, while HKCS and
				// SZJYS use plain basket cash. Example: 2 baskets, buy replacement 5000 and ratio
				// 0.1 give 11000.00 with the adjustment and 10000.00 without.
				replaceMoney = YssD.round(YssD.mul(basketAmount,
						constituteStock.getBuyReplaceMoney(), YssD.add(1, constituteStock.getRatio())), 2);
			} else if (etfSetting.getC_MKT_CODE().equals(VocabularyConsts.HKCS) || etfSetting.getC_MKT_CODE().equals(VocabularyConsts.SZJYS)) {
				replaceMoney = YssD.round(YssD.mul(basketAmount,
						constituteStock.getBuyReplaceMoney()), 2);
			}
			else {
				replaceMoney = YssD.round(YssD.mul(basketAmount,
						constituteStock.getBuyReplaceMoney(), YssD.add(1, constituteStock.getRatio())), 2);
			}
		} else if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SH)) {
			// Redemptions carry no replacement money, so their refund is only the valued amount.
			replaceMoney = 0;
		}
		// 2、账面处理
		replaceOrigMoney=replaceMoney;
		// 返还金额=现金替代金额-T日PCF提供的T日证券市值*T日PCF提供的支持点位
		returnPortMoney =YssD.sub(replaceMoney, YssD.round(YssD.mul(BigDecimal.valueOf(amount), BigDecimal.valueOf(marketPrice),
				BigDecimal.valueOf(rate)),2));
		// The sign check uses the tradeMode argument, not the record's code. Example for
		// redemption: amount 200, price 10, rate 0.9 gives 0 - 1800.00, stored as 1800.00.
		if(TradeMarksConsts.ETFXS_SH.equals(tradeMode))
		  {
			  returnPortMoney=YssD.mul(returnPortMoney, -1);
		  }
		// 设置篮子金额和现金替代金额
		returnOrigMoney = returnPortMoney;
		MainBookUtils.setBook(mainBook, basketAmount, amount, replaceOrigMoney,
				replaceMoney, returnOrigMoney, returnPortMoney, marketPrice,
				rate);
		// 设置code值
		mainBook.setSettCode(sgshRecord.getC_SETT_NO_OS());
		// Settlement number, seat and stockholder account come from the OS fields. The account
		// keys the per-account totals in buildEtfMainBook.
		mainBook.setChanCode(sgshRecord.getC_SEAT_CODE_OS());
		mainBook.setStockHolderAccount(sgshRecord.getC_TD_CHAN_CODE_OS());
		// A null settlement way becomes a single space.
		mainBook.setRtgsSettWay(sgshRecord.getC_SETT_WAY() == null ? " " : sgshRecord.getC_SETT_WAY());
		return mainBook;
	}

}
