/*
 * Builds register rows, one per main record, for each constituent of an ETF basket, along with
 * each row's replacement-cash refund, rounded to 2 decimals. createMainBook loads one netting
 * record and calls buildEtfMainBook for each constituent in list order. buildEtfMainBook pairs
 * main and detail records by key and turns each pair into a row through generateBookEntity. It
 * then reconciles the last row against group totals, with separate subscription and redemption
 * rules, books the netting remainder on the final constituent's last row and merges the rows by
 * book mode. For bond-type ETF redemptions with parameter AO_TA_XS_ETFZQQXJ equal to ZHEN, recount
 * then rebuilds the refunds on the merged rows. The netting record is mutated by every row, so
 * call order matters.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 申购登记簿业务处理类
 * </p>
 * 
 */
public class ShKjMainBookProcess extends AbPurchaseMainBook {

	/**
	 * 构建分级交易核对表
	 * 
	 * @param tradeMode
	 * @param beforeMainBookMap
	 * @return
	 * @throws Exception
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected List<EtfMainBookPojo> createMainBook(String tradeMode,Map<String, Object> beforeMainBookMap
		    ) throws Exception {
		Map<String, Map<String, SellEtf>> etfTaMainRecord = (Map<String, Map<String, SellEtf>>) beforeMainBookMap
				.get("MAIN");
		List<EtfComponentStockPojo> componentStockList = (List<EtfComponentStockPojo>) beforeMainBookMap
				.get("COMPONENT");
		Map<String, Map<String, SellEtf>> etfTaSgshRecord = (Map<String, Map<String, SellEtf>>) beforeMainBookMap
				.get("SKEP");
		// 申购轧差和赎回轧差的结果可以使用同一套数据
		// 一级市场现金金额 -> 应收退补款/应付退补款
		SellEtf nettingData = this.queryNettingData(TradeMarksConsts.ETFXS_SG,
				this.accDate, this.etfSetting);
		List<EtfMainBookPojo> mainBooks = new ArrayList<EtfMainBookPojo>();

		// The component list must be non-empty, or get(-1) throws; the last entry is where the
		// netting remainder is booked.
		String lastSecCode = componentStockList.get(
				componentStockList.size() - 1).getSecCode();
		for (EtfComponentStockPojo constituteStock : componentStockList) {
			// nettingData is shared by reference, so each call reduces its N_TD_MONEY further.
			mainBooks.addAll(this.buildEtfMainBook(constituteStock,
					etfTaMainRecord, etfTaSgshRecord, nettingData,lastSecCode,tradeMode));
		}
		return mainBooks;
	}

	/**
	 * 生成核心表
	 * 
	 * @param constituteStock
	 * @param etfTaMainRecord
	 * @param etfTaSgshRecord
	 * @param nettingData
	 * @return 分级交易核对表
	 * @throws Exception
	 */
	private List<EtfMainBookPojo> buildEtfMainBook(
			EtfComponentStockPojo constituteStock,
			Map<String, Map<String, SellEtf>> etfTaMainRecord,
			Map<String, Map<String, SellEtf>> etfTaSgshRecord,
			SellEtf nettingData,String lastSecCode,String tradeMode) throws Exception {
		List<EtfMainBookPojo> detailMainBooks = new ArrayList<EtfMainBookPojo>(); // 细表
		SellEtf taData = null;
		SellEtf sgshRecord = null;
		// For fund type ETF_ZQ with the parameter ZHEN and a valuation present, the price below
		// becomes the price rounded to 2 decimals plus per-hundred interest; e.g. 100.456 becomes
		// 100.46 + 1.2 = 101.66.
		SkepValuePojo skepValuePojoTheDay = this.skepValue == null ? null : this.skepValue.get(constituteStock
				.getSecCode());
		// A component with no valuation entry for the day is priced at 0 (rate 1), so its refund
		// equals the full replacement money.
		double marketPrice = skepValuePojoTheDay == null ? 0 : skepValuePojoTheDay.getValuePrice(); // T+00市价
		//兼容政金债 现金替代方式为真 且C_ETF_TYPE=政金债券时 读取估值表的估值字段，T+00市价+权息，否则取估值表的T+00市价
		if(this.etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_ZQ) 
				&&VocabularyConsts.ZHEN.equals(this.actParams.actSummaryParams.get("AO_TA_XS_ETFZQQXJ"))
				&&this.skepValue!=null&&this.skepValue.get(constituteStock
						.getSecCode())!=null){
			// T+00市价+权息
			marketPrice=YssD.add(YssD.round(marketPrice,2), this.skepValue.get(constituteStock
					.getSecCode()).getPerHundredInterest()) ;
		}
		
		// Evaluates the day's main rate expression; without a valuation entry the expression "1"
		// gives rate 1.
		double rate = ComputeUtil.calcErExpr(skepValuePojoTheDay == null ? "1" : skepValuePojoTheDay
				.getMainRateExpr()); // 汇率

		// 把明细记录的证券数量加总 = 主表对应组合
		Iterator<Map.Entry<String, Map<String, SellEtf>>> entries= etfTaMainRecord.entrySet().iterator();
		while(entries.hasNext()){
			Map.Entry<String, Map<String, SellEtf>> entry=entries.next();
			// The inner map is keyed by the same key as the outer one.
			taData =entry.getValue().get(entry.getKey()); // 主表数据
			// Reset so that a key without detail data cannot reuse the previous key's record.
			sgshRecord = null;
			Map<String, SellEtf> sgshMap = etfTaSgshRecord.get(entry.getKey());// 细表list
			if (sgshMap != null) {
				// Only the first detail value the map yields is used.
				for (SellEtf detailSellEtf : sgshMap.values()) {
					sgshRecord = detailSellEtf;
					break;
				}
			}
			// 凭据和清算表信息有不对一致的情况，以凭据作为生成登记薄的维度

			// 若凭据存在对应的清算信息，则生成分级交易核对表，若没有不生成核对量表
			if (sgshRecord != null) {
				EtfMainBookPojo detailBook = this.generateBookEntity(
						constituteStock, taData, sgshRecord, nettingData,
						marketPrice, rate,tradeMode);
				// A null comes back when quantity is 0, and no row is added.
				if (detailBook != null) {
					detailMainBooks.add(detailBook);
				}
			}
		}
		EtfMainBookPojo sumEtfMainBookPojo=new EtfMainBookPojo();
		// 流程结束  重新调整明细金额
		if (detailMainBooks != null && detailMainBooks.size() > 0) {
			
			double sumMxReturnOrigMoney=0;
			double sumMxReturnPortMoney=0;
			for (EtfMainBookPojo temp : detailMainBooks) {
				MainBookUtils.addUp(sumEtfMainBookPojo, temp);
				sumMxReturnOrigMoney=YssD.add(sumMxReturnOrigMoney,temp.getReturnReplaceOrigMoney());
				sumMxReturnPortMoney=YssD.add(sumMxReturnPortMoney,temp.getReturnReplacePortMoney());
			}
			// Group refund from totals: replacement money minus quantity × price × rate, with the
			// product rounded to 2 decimals and then the difference rounded; e.g. 2200 − round(200
			// × 10.005 × 1) = 2200 − 2001.00 = 199.00.
			double sumReturnOrigMoney=YssD.round(YssD.sub(sumEtfMainBookPojo.getReplaceOrigMoney(),YssD.round(YssD.mul(sumEtfMainBookPojo.getReplaceAmount(),
			 marketPrice,rate),2)),2);
			 double sumReturnPortMoney=YssD.round(YssD.sub(sumEtfMainBookPojo.getReplacePortMoney(),YssD.round(YssD.mul(sumEtfMainBookPojo.getReplaceAmount(),
					 marketPrice,rate),2)),2);
			if(TradeMarksConsts.ETFXS_SG.equals(tradeMode))	
			{
				 // For subscriptions the last row absorbs the gap between the group refund and the
				 // sum of row refunds.
				 detailMainBooks.get(detailMainBooks.size()-1).setReturnReplaceOrigMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplaceOrigMoney(),YssD.sub(sumReturnOrigMoney,sumMxReturnOrigMoney)));
				 detailMainBooks.get(detailMainBooks.size()-1).setReturnReplacePortMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplacePortMoney(),YssD.sub(sumReturnPortMoney,sumMxReturnPortMoney)));
			}else if(TradeMarksConsts.ETFXS_SH.equals(tradeMode)&&!this.etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_ZQ)){
				//赎回时候 替代轧差金额为负数 汇总后为负 再计算退款时候参照申购+1或-1 因此这里需要取绝对值
				detailMainBooks.get(detailMainBooks.size()-1).setReturnReplaceOrigMoney(Math.abs(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplaceOrigMoney(),YssD.sub(YssD.mul(sumReturnOrigMoney, -1),sumMxReturnOrigMoney))));
				 // Row refunds were negated for redemptions and are positive, while the group
				 // value is negative, so it is negated before the gap is taken; e.g. rows 10.00
				 // and 20.00 with group −30.01 leave the last row at |20.00 + (30.01 − 30.00)| =
				 // 20.01. Bond-type ETF redemptions get no adjustment here.
				 detailMainBooks.get(detailMainBooks.size()-1).setReturnReplacePortMoney(Math.abs(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplacePortMoney(),YssD.sub(YssD.mul(sumReturnPortMoney, -1),sumMxReturnPortMoney))));
			}
		}
		// 若为证券申购和最后一个组合
		if(detailMainBooks!=null && !detailMainBooks.isEmpty() &&constituteStock.getSecCode().equals(lastSecCode)
				&&tradeMode.equalsIgnoreCase(TradeMarksConsts.ETFXS_SG)){
			// Subscription only, and only on the last constituent: by now N_TD_MONEY holds the
			// netting amount that no row has claimed, and it is added to all four money fields.
			detailMainBooks.get(detailMainBooks.size()-1).setReplaceOrigMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReplaceOrigMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
			detailMainBooks.get(detailMainBooks.size()-1).setReplacePortMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReplacePortMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
			detailMainBooks.get(detailMainBooks.size()-1).setReturnReplaceOrigMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplaceOrigMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
			detailMainBooks.get(detailMainBooks.size()-1).setReturnReplacePortMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplacePortMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
			
		}
		List<EtfMainBookPojo> mainBooks = MainBookMerge
				.mergeByBookStructure(this.etfSetting.getC_DV_BOOK_MODE(),
						detailMainBooks);
		// Runs after merging, so it works on merged rows and uses this constituent's price and
		// rate.
		if(TradeMarksConsts.ETFXS_SH.equals(tradeMode)&&this.etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_ZQ)&&
		VocabularyConsts.ZHEN.equals(this.actParams.actSummaryParams.get("AO_TA_XS_ETFZQQXJ"))){
			recount(mainBooks,marketPrice,rate);
			}
		return mainBooks;
	}
	/**
	 * 重算现金替代
	 * @param mainlist
	 */
	private void recount(List<EtfMainBookPojo> mainlist,double marketPrice,double rate) {
		// Every merged row whose holder account is not STAR gets quantity × price × rate, rounded
		// to 2 decimals, as both refund amounts. A STAR row, if one exists, gets the sums; if
		// several exist, only the last one seen is set.
		double sumPortMoney = 0;
		double sumOrigMoney = 0;
		EtfMainBookPojo tempbook = null;

        // A null or empty list is left unchanged.
        if (mainlist == null || mainlist.isEmpty()) {
            return;
        }
        for(EtfMainBookPojo etfMainBookPojo:mainlist){
        	if(!etfMainBookPojo.getStockHolderAccount().equals(VocabularyConsts.STAR)){
        		// e.g. 200 × 101.66 × 1 = 20332.00.
        		double returnReplace=YssD.round(YssD.mul(etfMainBookPojo.getReplaceAmount(), marketPrice, rate),2);
        		etfMainBookPojo.setReturnReplacePortMoney(returnReplace);
        		etfMainBookPojo.setReturnReplaceOrigMoney(returnReplace);
        		sumPortMoney=YssD.add(sumPortMoney,returnReplace);
        		sumOrigMoney=YssD.add(sumOrigMoney,returnReplace);
        	}
        	if(etfMainBookPojo.getStockHolderAccount().equals(VocabularyConsts.STAR)){
        		tempbook=etfMainBookPojo;
        	}
        }
        // Without a STAR row the accumulated sums are discarded.
        if(tempbook!=null){
        	tempbook.setReturnReplacePortMoney(sumPortMoney);
        	tempbook.setReturnReplaceOrigMoney(sumOrigMoney);
        }
        return;
        
	}

	/**
	 * 构建登记簿实体
	 * 
	 * @param constituteStock
	 * @param taData
	 * @param sgshRecord
	 * @param nettingData
	 * 
	 * @return 分级交易核对表Pojo
	 * @throws Exception
	 */
	private EtfMainBookPojo generateBookEntity(
			EtfComponentStockPojo constituteStock, SellEtf taData,
			SellEtf sgshRecord, SellEtf nettingData, double marketPrice,
			double rate,String tradeMode) throws Exception {
		EtfMainBookPojo mainBook = new EtfMainBookPojo();
		
		// The confirmation date text must be in yyyy-MM-dd form.
		Date confirmDate = DateUtil.stringtoDate(taData.getD_CONFIRM(),
				"yyyy-MM-dd");
		mainBook.setTradeDate(confirmDate);
		// 最终汇率
		mainBook.setExchangeRate(rate);
		MainBookUtils.setBook(mainBook, sgshRecord);
		MainBookUtils.setBook(mainBook, constituteStock);
		// 申购为 +1，否则为 -1
		MainBookUtils.setBook(mainBook, VocabularyConsts.BPFS_ZC_JQPJ, taData
				.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG) ? 1 : -1,
				TradeMarksConsts.ETF_SQ);

		// --计算金额--
		// 篮子股票数量
		double basketAmount = YssFun.toDouble(taData.getN_SKEP_AMOUNT());
		// Row quantity is basket count times the constituent's quantity per basket; e.g. 2 × 100 =
		// 200.
		double amount = YssD.mul(basketAmount, constituteStock.getSecAmount());
		if (amount == 0) {
			// 不存在
			return null;
		}
		double replaceOrigMoney = 0;
		double replaceMoney = 0;
		double returnOrigMoney = 0;
		double returnPortMoney = 0;
		// Subscription replacement money, rounded to 2 decimals: HKCG and any unlisted market code
		// apply (1 + ratio), while HKCS and SZJYS do not; e.g. 2 × 1000 × 1.1 = 2200.00 against
		// 2000.00. Redemptions and any other C_DT_CODE keep 0.
		if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SG)) {
			if (this.etfSetting.getC_MKT_CODE().equals(VocabularyConsts.HKCG)) {
				replaceMoney = YssD.round(YssD.mul(basketAmount,
						constituteStock.getBuyReplaceMoney(),
						YssD.add(1, constituteStock.getRatio())), 2);
			} else if (this.etfSetting.getC_MKT_CODE().equals(
					VocabularyConsts.HKCS)) {
				replaceMoney = YssD.round(YssD.mul(basketAmount,
						constituteStock.getBuyReplaceMoney()), 2);
			} else if (this.etfSetting.getC_MKT_CODE().equals(
					VocabularyConsts.SZJYS)) {
				replaceMoney = YssD.round(YssD.mul(basketAmount,
						constituteStock.getBuyReplaceMoney()), 2);
			} else {
				replaceMoney = YssD.round(YssD.mul(basketAmount,
						constituteStock.getBuyReplaceMoney(),
						YssD.add(1, constituteStock.getRatio())), 2);
			}

		} else if (taData.getC_DT_CODE().equalsIgnoreCase(
				TradeMarksConsts.ETFXS_SH)) {
			// 赎回不产生替代金额
			replaceMoney = 0;
		}
		// Mutates the shared netting record; after all constituents only the unassigned remainder
		// is left.
		nettingData.setN_TD_MONEY(String.valueOf(YssD.sub(
				YssFun.toDouble(nettingData.getN_TD_MONEY()), replaceMoney))); // 修正轧差清单金额
		replaceOrigMoney = replaceMoney;// 替代金额原币
		
		// The product is computed in BigDecimal and rounded to 2 decimals before the subtraction;
		// for a redemption, replaceMoney is 0, so the result is negative here.
		returnPortMoney = YssD.sub(replaceMoney,
				YssD.round(YssD.mul(BigDecimal.valueOf(amount), BigDecimal.valueOf(marketPrice),
				BigDecimal.valueOf(rate)),2));
		
		// The check is on tradeMode, not on the row's C_DT_CODE; on a redemption the refund flips
		// to +quantity × price × rate.
		if(TradeMarksConsts.ETFXS_SH.equals(tradeMode)){returnPortMoney = YssD.mul(returnPortMoney,-1);}
		returnOrigMoney = returnPortMoney;

		MainBookUtils.setBook(mainBook, basketAmount, amount, replaceOrigMoney,
				replaceMoney, returnOrigMoney, returnPortMoney, marketPrice,
				rate);

		mainBook.setSettCode(sgshRecord.getC_SETT_NO_OS());
		mainBook.setChanCode(sgshRecord.getC_SEAT_CODE_OS());
		mainBook.setStockHolderAccount(sgshRecord.getC_TD_CHAN_CODE_OS());
		// A null settlement way is stored as a single space.
		mainBook.setRtgsSettWay(sgshRecord.getC_SETT_WAY()==null?" ":sgshRecord.getC_SETT_WAY());
		return mainBook;
	}

	
}
