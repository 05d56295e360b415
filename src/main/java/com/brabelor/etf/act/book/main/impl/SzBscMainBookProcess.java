/*
 * Books Shenzhen purchase main-agreement records for each component stock. bookProcess gets the
 * prepared TA data, component list and substitution records from beforebookProcess, then passes
 * them to createMainBook. createMainBook loads the previous day's basket values and the day's
 * dividend, bonus-share and rights-issue equity data. createDaySecMainBook then builds one record
 * per TA entry through createSingleMainBook and merges them by the configured book mode. The
 * replacement price is the prior-day value price, adjusted for those equity events and moved up or
 * down by the component's ratio; the refund compares it with the current price held in the
 * inherited skepValue map.
 */
package com.brabelor.etf.act.book.main.impl;

import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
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
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 深圳本市场申购主协议记账
 * </p>
 */
public class SzBscMainBookProcess extends AbPurchaseMainBook {

	@Override
	public void bookProcess() throws Exception {
		// Only purchase mode is booked here; a null result from beforebookProcess skips both
		// record building and afterbookProcess.
		Map<String, Object> beforeSgMainBookMap = beforebookProcess(TradeMarksConsts.ETFXS_SG);
		if (beforeSgMainBookMap != null) {
			List<EtfMainBookPojo> sgList = createMainBook(TradeMarksConsts.ETFXS_SG, beforeSgMainBookMap);

			afterbookProcess(sgList);
		}
	}

	@Override
	protected List<EtfMainBookPojo> createMainBook(String tradeMode, Map<String, Object> beforeMainBookMap)
			throws Exception {
		// The prepared map holds the TA main data under MAIN, the component stocks under
		// COMPONENT, and under SKEP the substitution records keyed by TA key and then by security
		// code.
		Map<String, Map<String, SellEtf>> etfTaMainRecord = (Map<String, Map<String, SellEtf>>) beforeMainBookMap
				.get("MAIN");
		List<EtfComponentStockPojo> componentStockList = (List<EtfComponentStockPojo>) beforeMainBookMap
				.get("COMPONENT");
		Map<String, Map<String, SellEtf>> etfTaSgshRecord = (Map<String, Map<String, SellEtf>>) beforeMainBookMap
				.get("SKEP");
		SkepDAO skepDAO = new SkepDAO(getDbConn());
		// The basket-value date is the component-stock date the DAO returns before accDate for the
		// portfolio, so replacement prices use the previous working day's values rather than
		// today's.
		Date recentDate = skepDAO.queryBeforeComponentStockDate(port, accDate);

		// 获取上一个工作日市值（已编码）
		SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());
		HashMap<String, SkepValuePojo> recentSkepValue = skepValueDAO
				.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), recentDate);

		// Without prior-day values no replacement price can be derived, so the whole run fails
		// here instead of producing no records.
		if (recentSkepValue == null || recentSkepValue.isEmpty()) {
			String message = "<Font color=red>提醒：上一个工作日股票篮市值数据未被处理到系统，请检查！</Font><br>";
			ETFLogUtils.addCodeErrorLog(message, detailLog);
			throw new Exception(message);
		}
		EquityBookDAO equityBookDAO = new EquityBookDAO();
		equityBookDAO.setDbConn(getDbConn());
		// Each equity-event map is fetched once for the accounting date and keyed by security
		// code; createSingleMainBook treats a null map or a missing code as zero.
		HashMap<String, SecEqu> fhpxEquity = equityBookDAO.querySecEquity(TradeMarksConsts.DJPX_FHPX, accDate);
		HashMap<String, SecEqu> sgEquity = equityBookDAO.querySecEquity(TradeMarksConsts.ZQSP_SG, accDate);
		HashMap<String, SecEqu> pgEquity = equityBookDAO.querySecEquity(TradeMarksConsts.ZQSP_PG, accDate);
		List<EtfMainBookPojo> mainBooks = new ArrayList<EtfMainBookPojo>();
		for (EtfComponentStockPojo compStockPojo : componentStockList) {
			String secCode = compStockPojo.getSecCode();
			// mp is the current-day value price from the inherited skepValue map; it stays 0 when
			// the map or the stock's entry is absent, which makes the refund equal the full
			// replacement money.
			double mp = 0;
			if (skepValue != null && skepValue.get(secCode) != null) {
				mp = skepValue.get(secCode).getValuePrice();
			}
			List<EtfMainBookPojo> eachDaySecMainBooks = this.createDaySecMainBook(etfTaMainRecord, etfTaSgshRecord,
					compStockPojo, mp, recentSkepValue, fhpxEquity, sgEquity, pgEquity);
			mainBooks.addAll(eachDaySecMainBooks);
		}
		return mainBooks;
	}

	/**
	 * 每日，每只证券生成的主协议
	 */
	private List<EtfMainBookPojo> createDaySecMainBook(Map<String, Map<String, SellEtf>> etfTaMainRecord,
			Map<String, Map<String, SellEtf>> etfTaSgshRecord, EtfComponentStockPojo compStockPojo, double mp,
			HashMap<String, SkepValuePojo> recentSkepValue, HashMap<String, SecEqu> fhpxEquity,
			HashMap<String, SecEqu> sgEquity, HashMap<String, SecEqu> pgEquity) throws YssException {
		List<EtfMainBookPojo> detailMainBooks = new ArrayList<EtfMainBookPojo>();
		SellEtf taData = null;
		// One candidate record is built per TA entry for this stock, so before merging the detail
		// list holds at most one record per TA entry.
		for (Map.Entry<String, Map<String, SellEtf>> entry : etfTaMainRecord.entrySet()) {
			// The inner map is read with the outer entry's own key, so each outer entry
			// contributes the record stored under that same key.
			taData = entry.getValue().get(entry.getKey());
			SellEtf sgshRecord = null;
			// When there is no substitution data for the TA key, or none for this security,
			// sgshRecord stays null and the transfer quantity stays 0.
			if (etfTaSgshRecord.get(entry.getKey()) != null) {
				sgshRecord = etfTaSgshRecord.get(entry.getKey()).get(compStockPojo.getSecCode());
			}

			// Stocks missing from the previous day's values give a null here, and createSingleMainBook
			// then logs a reminder and produces no record for them.
			EtfMainBookPojo eachMainBook = this.createSingleMainBook(taData, sgshRecord, compStockPojo, mp,
					recentSkepValue.get(compStockPojo.getSecCode()), fhpxEquity, sgEquity, pgEquity);
			if (eachMainBook != null) {
				detailMainBooks.add(eachMainBook);
			}
		}

		// 按记账模式设置合并
		List<EtfMainBookPojo> mainBooks = MainBookMerge.mergeByBookStructure(etfSetting.getC_DV_BOOK_MODE(),
				detailMainBooks);
		return mainBooks;
	}

	/**
	 * 生成单一主协议
	 * 
	 * @param mainTaData
	 *            主ta交易数据
	 * @param subData
	 *            增申ta子数据
	 * @param compStockPojo
	 *            成分股信息
	 * @param mp
	 *            成分股市价
	 * @param lastSkepValue
	 *            上一基金日市值数据（已编码）
	 */
	private EtfMainBookPojo createSingleMainBook(SellEtf mainTaData, SellEtf subData,
			EtfComponentStockPojo compStockPojo, double mp, SkepValuePojo lastSkepValue,
			HashMap<String, SecEqu> fhpxEquity, HashMap<String, SecEqu> sgEquity, HashMap<String, SecEqu> pgEquity)
			throws YssException {
		EtfMainBookPojo mainBook = new EtfMainBookPojo();
		MainBookUtils.setBook(mainBook, mainTaData);
		MainBookUtils.setBook(mainBook, compStockPojo);

		// Direction 1 and the ETF_SQ mark are set whatever the TA record's trade code is.
		MainBookUtils.setBook(mainBook, "", 1, TradeMarksConsts.ETF_SQ);

		double basketAmount = YssFun.toDouble(mainTaData.getN_SKEP_AMOUNT());
		double transferAmt = 0;
		if (subData != null) {
			transferAmt = YssFun.toDouble(subData.getN_TD_AMOUNT());
		}

		// 替代数量 = 成分股数量*篮子数量-转让可用数量
		double replAmount = YssD.sub(YssD.mul(basketAmount, compStockPojo.getSecAmount()), transferAmt);
		// Example: 2 baskets of a 100-share component with 50 shares transferred gives 150. A zero
		// result returns before the missing-value check, so a stock covered entirely by transfers
		// logs no reminder.
		if (replAmount == 0) {
			return null;
		}

		if (lastSkepValue == null) {
			ETFLogUtils.addCodeErrorLog("<Font color=red>提醒：证券" + compStockPojo.getSecCode()
					+ "上一个工作日股票篮市值数据不存在，未生成主协议，请检查！</Font><br>", detailLog);
			return null;
		}
		double tdPrice = lastSkepValue.getValuePrice();
		double replOM = 0d;

		// Each event value defaults to 0 when its map or the stock's entry is missing, so with no
		// events the adjusted price is just the prior value price rounded to 2 decimals.
		double sgAmount = sgEquity != null && sgEquity.get(compStockPojo.getSecCode()) != null
				? YssFun.toDouble(sgEquity.get(compStockPojo.getSecCode()).getN_EQU_RATIO_PT()) : 0;
		double fhpxMoney = fhpxEquity != null && fhpxEquity.get(compStockPojo.getSecCode()) != null
				? YssFun.toDouble(fhpxEquity.get(compStockPojo.getSecCode()).getN_EQU_RATIO_PT()) : 0;
		double pgAmount = pgEquity != null && pgEquity.get(compStockPojo.getSecCode()) != null
				? YssFun.toDouble(pgEquity.get(compStockPojo.getSecCode()).getN_EQU_RATIO_PT()) : 0;
		double pgPrice = pgEquity != null && pgEquity.get(compStockPojo.getSecCode()) != null
				? YssFun.toDouble(pgEquity.get(compStockPojo.getSecCode()).getN_PRICE_PLAC()) : 0;
		// 替代基准价 = (上一日市值价格-分红派息金额+配股比例*配股价格)/(1+送股比例+配股比例)

		tdPrice = YssD.round(
				YssD.div(YssD.add(YssD.sub(tdPrice, fhpxMoney), YssD.mul(pgAmount, pgPrice)),
						YssD.add(1, sgAmount, pgAmount)),
				2);
		// The per-share price is rounded to 3 decimals before multiplying, and the total to 2. For
		// example, 7.92 with ratio 0.1 gives 8.712, and 150 shares give 1306.80. Records with any
		// other trade code use 1 minus the ratio.
		if (mainTaData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SG)) {
			// 申购替代应付金额 = 替代数量*替代基准价*（1+溢价比例）
			replOM = YssD.round(YssD.mul(replAmount, YssD.round(YssD.mul(tdPrice, YssD.add(1, compStockPojo.getRatio())), 3)),
					2);

		} else {
			replOM = YssD.round(YssD.mul(replAmount,
					YssD.round(YssD.mul(tdPrice, YssD.sub(1, compStockPojo.getRatio())), 3)), 2);
		}

		// 应返金额 = 替代应付金额-替代数量*成分股价格
		double rtnReplOM = YssD.round(YssD.sub(replOM, YssD.mul(replAmount, mp)), 2);
		// Original and booked amounts receive the same values and the exchange rate is fixed at 1.
		MainBookUtils.setBook(mainBook, basketAmount, replAmount, replOM, replOM, rtnReplOM, rtnReplOM, mp, 1);
		mainBook.setChanCode(mainTaData.getC_SEAT_CODE_OS());
		mainBook.setStockHolderAccount(mainTaData.getC_TD_CHAN_CODE_OS());
		return mainBook;
	}

}
