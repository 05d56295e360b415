/*
 * Builds register rows, one per main record, for each constituent of an ETF basket, along with the
 * refund of replacement cash for each row. createMainBook unpacks the "MAIN", "COMPONENT" and
 * "SKEP" entries and loads one netting record. It then calls buildEtfMainBook for each constituent
 * in list order. buildEtfMainBook pairs each main record with a detail record under the same key
 * and turns each pair into a row through generateBookEntity. It then moves rounding residue onto
 * the last row and merges the rows by the fund's book mode. The netting record is shared by every
 * call: each row subtracts its replacement money from it, and what remains is booked on the last
 * constituent's last row, so the constituents must be processed in one pass over the same netting
 * object.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 申购登记簿业务处理类
 * </p>
 * 
 */
public class ShHzMainBookProcess extends AbPurchaseMainBook {

	/**
	 * 构建分级交易核对表
	 * 
	 * 
	 * @param tradeMode
	 * @param beforeMainBookMap
	 * @return
	 * @throws Exception
	 */
	@Override
	protected List<EtfMainBookPojo> createMainBook(String tradeMode,
			Map<String, Object> beforeMainBookMap) throws Exception {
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
		// The last list entry marks where the netting remainder is booked; the component list must
		// be non-empty, or get(-1) throws IndexOutOfBoundsException.
		String lastSecCode = componentStockList.get(
				componentStockList.size() - 1).getSecCode();
		for (EtfComponentStockPojo constituteStock : componentStockList) {
			// The same nettingData object goes to every call, so its N_TD_MONEY keeps shrinking
			// from one constituent to the next.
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
			SellEtf nettingData, String lastSecCode ,String tradeMode) throws Exception {
		List<EtfMainBookPojo> detailMainBooks = new ArrayList<EtfMainBookPojo>(); // 细表
		SellEtf taData = null;
		SellEtf sgshRecord = null;
		// skepValue may be null as a whole or may lack this security; either way the fallbacks
		// below apply.
		SkepValuePojo skepValuePojoTheDay = skepValue == null ? null : skepValue.get(constituteStock
				.getSecCode());
		// A component with no valuation entry for the day is priced at 0 (rate 1), so its refund
		// equals the full replacement money.
		double marketPrice = skepValuePojoTheDay == null ? 0 : skepValuePojoTheDay.getValuePrice(); // T+00市价
		
		// 把明细记录的证券数量加总 = 主表对应组合
		
		double rate = ComputeUtil.calcErExpr(skepValuePojoTheDay == null ? "1" : skepValuePojoTheDay
				.getMakeUpRateExpr());//汇率

		for (String key : etfTaMainRecord.keySet()) {
			// Main records are keyed by the same key at both levels, so the inner lookup reuses
			// the outer key.
			taData = etfTaMainRecord.get(key).get(key); // 主表数据
			// Reset on each key so that a key without detail data cannot reuse the previous key's
			// record.
			sgshRecord = null;
			Map<String, SellEtf> sgshMap = etfTaSgshRecord.get(key);// 细表list
			if (sgshMap != null) {
				// Only the first value the detail map's iterator yields is used; further detail
				// records under the key are ignored.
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
						marketPrice, rate);
				// generateBookEntity returns null when basket count times constituent quantity is
				// 0, so such records add no row.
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
			// Totals all rows into one pojo and, separately, sums the refund each row already
			// carries.
			for (EtfMainBookPojo temp : detailMainBooks) {
				MainBookUtils.addUp(sumEtfMainBookPojo, temp);
				sumMxReturnOrigMoney=YssD.add(sumMxReturnOrigMoney,temp.getReturnReplaceOrigMoney());
				sumMxReturnPortMoney=YssD.add(sumMxReturnPortMoney,temp.getReturnReplacePortMoney());
			}
			 // The group refund is recomputed from totals as total replacement money minus total
			 // quantity × price × rate, rounded to 3 decimals; e.g. 2200 − 200 × 10 × 1 = 200.
			 double sumReturnOrigMoney=YssD.round(YssD.sub(sumEtfMainBookPojo.getReplacePortMoney(),YssD.mul(sumEtfMainBookPojo.getReplaceAmount(),
			 marketPrice,rate)),3);
			 double sumReturnPortMoney=YssD.round(YssD.sub(sumEtfMainBookPojo.getReplacePortMoney(),YssD.mul(sumEtfMainBookPojo.getReplaceAmount(),
					 marketPrice,rate)),3);
			
			 // The last row absorbs the gap between the group refund and the sum of row refunds,
			 // so the rows add up exactly; e.g. rows 66.667 and 133.334 sum to 200.001 against
			 // 200, and the last row becomes 133.333.
			 detailMainBooks.get(detailMainBooks.size()-1).setReturnReplaceOrigMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplaceOrigMoney(),YssD.sub(sumReturnOrigMoney,sumMxReturnOrigMoney)));
			 detailMainBooks.get(detailMainBooks.size()-1).setReturnReplacePortMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplacePortMoney(),YssD.sub(sumReturnPortMoney,sumMxReturnPortMoney)));
		}

		// 若为证券申购和最后一个组合
		if(detailMainBooks!=null && detailMainBooks.size() > 0 &&constituteStock.getSecCode().equals(lastSecCode)
				&&tradeMode.equalsIgnoreCase(TradeMarksConsts.ETFXS_SG)){
			// Applied only when the last constituent produced at least one detail row.
			detailMainBooks.get(detailMainBooks.size()-1).setReplaceOrigMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReplaceOrigMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
			// Every constituent has already subtracted its replacement money from nettingData, so
			// N_TD_MONEY now holds only the unassigned remainder; it is added to all four money
			// fields of this row.
			detailMainBooks.get(detailMainBooks.size()-1).setReplacePortMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReplacePortMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
			detailMainBooks.get(detailMainBooks.size()-1).setReturnReplaceOrigMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplaceOrigMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
			detailMainBooks.get(detailMainBooks.size()-1).setReturnReplacePortMoney(YssD.add(detailMainBooks.get(detailMainBooks.size()-1).getReturnReplacePortMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
			
		}
		
		
		// Merging runs after the adjustments, which target the last unmerged row.
		List<EtfMainBookPojo> mainBooks = MainBookMerge
				.mergeByBookStructure(this.etfSetting.getC_DV_BOOK_MODE(),
						detailMainBooks);
		return mainBooks;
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
			double rate) throws Exception {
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
		// Row quantity is basket count times the constituent's quantity per basket; e.g. 2 baskets
		// × 100 = 200.
		double amount = YssD.mul(basketAmount, constituteStock.getSecAmount());
		if (amount == 0) {
			// 不存在
			return null;
		}
		double replaceOrigMoney = 0;
		double replaceMoney = 0;
		double returnOrigMoney = 0;
		double returnPortMoney = 0;

		// 替代现金 根据申购基金的C_DT_CODE决定
		if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SG)) {
			if (this.etfSetting.getC_MKT_CODE().equals(VocabularyConsts.HKCG)) {
				// Basket count × per-basket replacement money × (1 + ratio), rounded to 3
				// decimals; e.g. 2 × 1000 × 1.1 = 2200. HKCS drops the ratio (2000), and any other
				// market code leaves 0.
				replaceMoney = YssD.round(YssD.mul(basketAmount,
						constituteStock.getBuyReplaceMoney(),
						YssD.add(1, constituteStock.getRatio())), 3);
			} else if (this.etfSetting.getC_MKT_CODE().equals(
					VocabularyConsts.HKCS)) {
				replaceMoney = YssD.round(YssD.mul(basketAmount,
						constituteStock.getBuyReplaceMoney()), 3);
			}

		} else if (taData.getC_DT_CODE().equalsIgnoreCase(
				TradeMarksConsts.ETFXS_SH)) {
			// 赎回不产生替代金额
			replaceMoney = 0;
		}

		// Side effect on the shared netting record; redemptions subtract 0.
		nettingData.setN_TD_MONEY(String.valueOf(YssD.sub(
				YssFun.toDouble(nettingData.getN_TD_MONEY()), replaceMoney))); // 修正轧差清单金额
		replaceOrigMoney = replaceMoney;// 替代金额原币
		// Refund = replacement money − quantity × price × rate, to 3 decimals; e.g. 2200 − 200 ×
		// 10 × 1 = 200. The original and port amounts get the same value.
		returnPortMoney = YssD.round(YssD.sub(replaceMoney,
				YssD.mul(amount, marketPrice, rate)), 3);
		returnOrigMoney = returnPortMoney;

		MainBookUtils.setBook(mainBook, basketAmount, amount, replaceOrigMoney,
				replaceMoney, returnOrigMoney, returnPortMoney, marketPrice,
				rate);

		// The settlement, seat and holder-account codes come from the detail record, not the main
		// record.
		mainBook.setSettCode(sgshRecord.getC_SETT_NO_OS());
		mainBook.setChanCode(sgshRecord.getC_SEAT_CODE_OS());
		mainBook.setStockHolderAccount(sgshRecord.getC_TD_CHAN_CODE_OS());
		return mainBook;
	}

}
