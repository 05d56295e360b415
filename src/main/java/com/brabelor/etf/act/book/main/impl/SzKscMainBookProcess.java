/*
 * Builds ETF main-book entries for subscription trades from per-trade records. bookProcess asks
 * the base class for the prepared record maps and passes them to createMainBook. createMainBook
 * loads the previous and current basket valuations and the corporate-action data, then
 * buildEtfMainBook turns each component stock into one entry per trade through generateBookEntity
 * and merges them. Replacement money is priced at the previous working day's basket price,
 * adjusted for dividends, bonus shares and rights issues. The refund is that money less the
 * quantity at today's basket price. createMainBook sets the inherited skepValue field that
 * generateBookEntity reads, so entries can only be built after it has run.
 */
package com.brabelor.etf.act.book.main.impl;

import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.main.AbPurchaseMainBook;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.main.MainBookUtils;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.act.skep.SkepValueDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 深市开参分笔成交汇总生成ETF主账
 */
public class SzKscMainBookProcess extends AbPurchaseMainBook {

	@Override
	public void bookProcess() throws Exception {

		// Only the subscription mode is prepared and booked here; a null result from the base
		// class means nothing is booked and persistence is skipped.
		Map<String, Object> beforeSgMainBookMap = super.beforebookProcess(TradeMarksConsts.ETFXS_SG);
		if(beforeSgMainBookMap != null) {
			List<EtfMainBookPojo> sgList = createMainBook(TradeMarksConsts.ETFXS_SG, beforeSgMainBookMap);
			//将生成好的主账持久化处理
			afterbookProcess(sgList);
		}

	}

	@Override
	protected List<EtfMainBookPojo> createMainBook(String tradeMode, Map<String, Object> beforeMainBookMap) throws Exception {

		// MAIN and SKEP share the same trade keys; MAIN's inner map holds the trade record under
		// that key again, while SKEP's inner map is looked up by component security code.
		Map<String, Map<String, SellEtf>> etfTaMainRecord = (Map<String, Map<String, SellEtf>>)beforeMainBookMap.get("MAIN");
		List<EtfComponentStockPojo> componentStockList = (List<EtfComponentStockPojo>) beforeMainBookMap.get("COMPONENT");
		Map<String, Map<String, SellEtf>> etfTaSgshRecord = (Map<String, Map<String, SellEtf>>)beforeMainBookMap.get("SKEP");

		// Stays null when MAIN is empty, and the later valuation queries then receive a null date.
		Date tradeDate = null;
		// 成交日期取第一笔成交数据
		Iterator<Map.Entry<String, Map<String, SellEtf>>> iterator = etfTaMainRecord.entrySet().iterator();
		if(iterator.hasNext()){
			Map.Entry<String, Map<String, SellEtf>> entry = iterator.next();
			Map<String, SellEtf> map = etfTaMainRecord.get(entry.getKey());
			SellEtf sellEtf = map.get(entry.getKey()); // 一笔深市开参成交数据
			// D_TRADE must carry a time part matching this pattern, otherwise parse throws
			// ParseException.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			tradeDate = sdf.parse(sellEtf.getD_TRADE());
		}
		SkepDAO skepDAO = new SkepDAO(getDbConn());
		// Base date for replacement money: the component date before the trade date, whose basket
		// prices are loaded next.
		Date recentDate = skepDAO.queryBeforeComponentStockDate(port, tradeDate);
		// 上一个工作日的股票篮市值
		SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());
		HashMap<String, SkepValuePojo> recentSkepValue = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), recentDate);
		// A missing previous-day valuation logs and aborts the whole run, so no entry is booked
		// for any component.
		if(recentSkepValue == null || recentSkepValue.isEmpty()) {
			String message = "<Font color=red>提醒：上一个工作日股票篮市值数据未被处理到系统，请检查！</Font><br>";
			ETFLogUtils.addCodeErrorLog(message, detailLog);
			throw new Exception(message);
		} else {

			// Stored in the inherited field so generateBookEntity can read today's price per
			// component without it being passed along.
			skepValue = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), tradeDate);
			// The component list is reloaded for the trade date and replaces the one taken from
			// the prepared map.
			componentStockList = skepDAO.queryConstituentStockInfosWhenXjtd(tradeDate, port, etfSetting.getC_MKT_CODE());
			EquityBookDAO equityBookDAO = new EquityBookDAO();
			equityBookDAO.setDbConn(getDbConn());
			// The first three lookups use the trade date and the last three the accounting date;
			// generateBookEntity combines both dates' figures of each kind in the ex-rights price.
			HashMap<String, SecEqu> tfhpxEquity = equityBookDAO.querySecEquity(TradeMarksConsts.DJPX_FHPX, tradeDate);
			HashMap<String, SecEqu> tsgEquity = equityBookDAO.querySecEquity(TradeMarksConsts.ZQSP_SG, tradeDate);
			HashMap<String, SecEqu> tpgEquity = equityBookDAO.querySecEquity(TradeMarksConsts.ZQSP_PG, tradeDate);
			HashMap<String, SecEqu> fhpxEquity = equityBookDAO.querySecEquity(TradeMarksConsts.DJPX_FHPX, accDate);
			HashMap<String, SecEqu> sgEquity = equityBookDAO.querySecEquity(TradeMarksConsts.ZQSP_SG, accDate);
			HashMap<String, SecEqu> pgEquity = equityBookDAO.querySecEquity(TradeMarksConsts.ZQSP_PG, accDate);

			List<EtfMainBookPojo> mainBookList = new ArrayList<>();
			for(EtfComponentStockPojo constituteStock : componentStockList) {
				String secCode = constituteStock.getSecCode();
				// Can be null when a component has no previous-day value; generateBookEntity then
				// logs it and books nothing for that component.
				SkepValuePojo recentSkepValuePojo = recentSkepValue.get(secCode);
				// Each component yields entries already merged across trades, so mainBookList is
				// the concatenation of the per-component results.
				mainBookList.addAll(buildEtfMainBook(constituteStock, recentSkepValuePojo, 
						etfTaMainRecord, etfTaSgshRecord, tfhpxEquity, tsgEquity, tpgEquity, fhpxEquity, sgEquity, pgEquity));
			}
			return mainBookList;
		}
	}

	/**
	 * 创建主账明细
	 * @param constituteStock
	 * @param recentSkepValuePojo
	 * @param etfTaMainRecord
	 * @param etfTaSgshRecord
	 * @param tfhpxEquity 成交日分红派息数据
	 * @param tsgEquity 成交日送股数据
	 * @param tpgEquity 成交日配股数据
	 * @param fhpxEquity 分红派息本地数据
	 * @param sgEquity 送股本地数据
	 * @param pgEquity 配股本地数据
	 * @return 
	 * @throws Exception
	 */
	private List<EtfMainBookPojo> buildEtfMainBook(EtfComponentStockPojo constituteStock, 
			SkepValuePojo recentSkepValuePojo, Map<String, Map<String, SellEtf>> etfTaMainRecord, 
			Map<String, Map<String, SellEtf>> etfTaSgshRecord, HashMap<String, SecEqu> tfhpxEquity
			, HashMap<String, SecEqu> tsgEquity, HashMap<String, SecEqu> tpgEquity
			, HashMap<String, SecEqu> fhpxEquity, HashMap<String, SecEqu> sgEquity
			, HashMap<String, SecEqu> pgEquity) throws Exception {

		// One detail entry per trade for this component; trades where the component's net quantity
		// is zero or its previous price is missing give null and are left out.
		ArrayList<EtfMainBookPojo> detailBookList = new ArrayList<>();
		SellEtf taData = null;
		for(Map.Entry<String, Map<String, SellEtf>> entry : etfTaMainRecord.entrySet()) {
			taData = entry.getValue().get(entry.getKey());
			// Without a SKEP entry for the trade or the component, no cash quantity is deducted
			// and the full basket quantity is booked.
			SellEtf sgshRecord = etfTaSgshRecord.get(entry.getKey()) == null ? null
								 : etfTaSgshRecord.get(entry.getKey()).get(constituteStock.getSecCode());
			EtfMainBookPojo detailBook = generateBookEntity(constituteStock, taData, 
					recentSkepValuePojo, sgshRecord, tfhpxEquity, tsgEquity, tpgEquity, fhpxEquity, sgEquity, pgEquity);
			if(detailBook != null) {
				detailBookList.add(detailBook);
			}
		}
		List<EtfMainBookPojo> mainBooks = new ArrayList<>();
		// 明细账按成交编号合并
		mainBooks = MainBookMerge.mergeByBookStructure(
				VocabularyConsts.TZXSMS_GP_CJBH, detailBookList);
		return mainBooks;

	}

	/**
	 * Returns null when nothing should be booked for this component and trade; otherwise a filled
	 * entry for MainBookMerge.
	 */
	private EtfMainBookPojo generateBookEntity(
			EtfComponentStockPojo constituteStock, SellEtf taData,
			SkepValuePojo recentSkepValuePojo, SellEtf sgshRecord,
			HashMap<String, SecEqu> tfhpxEquity
			, HashMap<String, SecEqu> tsgEquity
			, HashMap<String, SecEqu> tpgEquity
			, HashMap<String, SecEqu> fhpxEquity
			, HashMap<String, SecEqu> sgEquity
			, HashMap<String, SecEqu> pgEquity ) throws Exception {

		EtfMainBookPojo mainBook = new EtfMainBookPojo();

		// 篮子数
		double basketAmount = YssFun.toDouble(taData.getN_SKEP_AMOUNT());

		mainBook.setPort(taData.getC_PORT_CODE());
		mainBook.setTradeDate(YssFun.toDate(taData.getD_CONFIRM()));

		mainBook.setApplyNum(taData.getC_APP_NO());
		mainBook.setTradeNum(taData.getC_TD_NO());
		MainBookUtils.setBook(mainBook, constituteStock);

		// 设置补票方式和买卖方向
		String bpfs = etfSetting.getC_DV_SUPPLY_MODE();
		// Direction is 1 for subscription and -1 for any other trade code; the supply mode comes
		// from the ETF settings.
		MainBookUtils.setBook(mainBook, bpfs, 
				taData.getC_DT_CODE()
				.equals(TradeMarksConsts.ETFXS_SG) ? 1 : -1, TradeMarksConsts.ETF_SQ );

		double taAmount = 0;
		if (sgshRecord != null) {
			taAmount = YssFun.toDouble(sgshRecord.getN_TD_AMOUNT());
		}
		// 篮子数*成分股数量-股转现成交数量，为0时不生成主账
		double amount = YssD.sub(YssD.mul(basketAmount, constituteStock.getSecAmount()), taAmount);
		// Example: 2 baskets of a 100-share component with 50 shares converted to cash gives
		// 2*100-50 = 150; a fully converted component gives 0 and no entry. This check runs before
		// the missing-price check, so such components are never logged as missing.
		if (amount == 0) {
			return null;
		}
		
		double replaceOrigMoney = 0;
		double returnReplaceOrigMoney = 0;
		// The log line is written only for components that still have a non-zero quantity.
		if (recentSkepValuePojo == null) {
			ETFLogUtils.addCodeErrorLog("<Font color=red>提醒：成分股" + constituteStock.getSecCode()
					+ "上一个工作日股票篮市值数据不存在，未生成主账，请检查！</Font><br>", detailLog);
			return null;
		}
		double recentMarketPrice = recentSkepValuePojo.getValuePrice();
		// Can be null when the component is absent from today's basket value; the market price
		// then stays 0.
		SkepValuePojo skepValuePojo = skepValue == null ? null : skepValue.get(constituteStock.getSecCode());

		// Each factor defaults to 0 when its map or the component's entry is missing, so a stock
		// without corporate actions keeps its previous price.
		double tsgAmount = tsgEquity != null && tsgEquity.get(constituteStock.getSecCode()) != null ? 
				YssFun.toDouble(tsgEquity.get(constituteStock.getSecCode()).getN_EQU_RATIO_PT()) : 0; // 获取当日送股
		double tfhpxMoney = tfhpxEquity != null && tfhpxEquity.get(constituteStock.getSecCode()) != null ? 
				YssFun.toDouble(tfhpxEquity.get(constituteStock.getSecCode()).getN_EQU_RATIO_PT()) : 0; // 获取当日分红派息	
		double sgAmount = sgEquity != null && sgEquity.get(constituteStock.getSecCode()) != null ? 
				YssFun.toDouble(sgEquity.get(constituteStock.getSecCode()).getN_EQU_RATIO_PT()) : 0; // 获取本地送股数据
		double fhpxMoney = fhpxEquity != null && fhpxEquity.get(constituteStock.getSecCode()) != null ? 
				YssFun.toDouble(fhpxEquity.get(constituteStock.getSecCode()).getN_EQU_RATIO_PT()) : 0; // 获取本地分红派息数据
		double tpgAmount = tpgEquity != null && tpgEquity.get(constituteStock.getSecCode()) != null ? 
				YssFun.toDouble(tpgEquity.get(constituteStock.getSecCode()).getN_EQU_RATIO_PT()) : 0; // 获取当日配股
		double tpgPrice = tpgEquity != null && tpgEquity.get(constituteStock.getSecCode()) != null ? 
				YssFun.toDouble(tpgEquity.get(constituteStock.getSecCode()).getN_PRICE_PLAC()) : 0; // 获取当日配股价格
		double pgAmount = pgEquity != null && pgEquity.get(constituteStock.getSecCode()) != null ? 
				YssFun.toDouble(pgEquity.get(constituteStock.getSecCode()).getN_EQU_RATIO_PT()) : 0; // 获取本地配股数据
		double pgPrice = pgEquity != null && pgEquity.get(constituteStock.getSecCode()) != null ? 
				YssFun.toDouble(pgEquity.get(constituteStock.getSecCode()).getN_PRICE_PLAC()) : 0; // 获取本地配股价格
		
		// Ex-rights price = (previous price minus both dividends plus each rights quantity times
		// its price) / (1 + all bonus and rights ratios), to 2 decimals. Example: 10.00 with a 0.5
		// dividend and a 0.1 bonus ratio gives 9.5 / 1.1 = 8.636, rounded 8.64.
		recentMarketPrice = YssD.round(YssD.div(YssD.add(YssD.sub(recentMarketPrice, tfhpxMoney, fhpxMoney)
				, YssD.mul(tpgAmount, tpgPrice), YssD.mul(pgAmount, pgPrice))
				, YssD.add(1, tsgAmount, sgAmount, tpgAmount, pgAmount)), 2);// 除权后价格
		
		// Zero when today's valuation lacks the component, which makes the refund equal the whole
		// replacement money.
		double marketPrice = skepValuePojo == null ? 0 : skepValuePojo.getValuePrice();
		// Trade codes other than subscription and redemption leave replacement money at 0. Example
		// subscription: 150 shares at 8.64 with ratio 0.1 give 150*8.64*1.1 = 1425.60; at today's
		// price 8.80 the refund is 1425.60 - 1320.00 = 105.60.
		if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SG)) {
			// 申购替代金额：数量*除权后价格*(1+比例)
			replaceOrigMoney = getReplaceOrigMoney(amount, recentMarketPrice,
					YssD.add(1, constituteStock.getRatio()));
		} else if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SH)) {
			// 赎回替代金额：数量*除权后价格*(1-比例)
			replaceOrigMoney = getReplaceOrigMoney(amount, recentMarketPrice,
					YssD.sub(1, constituteStock.getRatio()));
		}
		// 需返市值
		returnReplaceOrigMoney = YssD.round(
				YssD.sub(replaceOrigMoney, YssD.mul(amount, marketPrice)), 2);

		// The same values fill both the original and portfolio money fields, with an exchange rate
		// of 1.
		MainBookUtils.setBook(mainBook, basketAmount,
				amount, replaceOrigMoney, 
				replaceOrigMoney, returnReplaceOrigMoney, returnReplaceOrigMoney, marketPrice, 1d);

		mainBook.setSettCode("--");
		// Seat and holder account are set only when a SKEP record exists; otherwise the entry
		// keeps its initial values.
		if (sgshRecord != null) {
			mainBook.setChanCode(sgshRecord.getC_SEAT_CODE_OS());
			mainBook.setStockHolderAccount(sgshRecord.getC_TD_CHAN_CODE_OS());
		}
		return mainBook;
	}

	/**
	 * 根据基准系数获取替代金额
	 *
	 * @param amount
	 * @param marketPrice
	 * @param d
	 * @return
	 */
	private double getReplaceOrigMoney(double amount, double marketPrice, double d) {
		// Rounds the product to 2 decimals; redemption with ratio 0.1 passes d = 0.9, so
		// 150*8.64*0.9 = 1166.40.
		return YssD.round(YssD.mul(amount, marketPrice, d), 2);
	}
}
