/*
 * Works out the ETF balance-due (remain) books for one sell mode, then dates and settles them.
 * remainBookOper loads main books up to a chosen date and groups them by trade date with
 * MainBookMerge. For each group, createRemainBook builds a total book and one book per detail,
 * carrying forward the previous balance, make-up and equity amounts and an IV worked out by
 * calcIV. inferReturnMoneyDate later picks the books whose make-up is finished and stamps a
 * return-money date from calcReturnMoneyDate. insertTaSettleRecords then replaces the day's TA
 * settle records with the summed amounts, and taSettleRecordsProcessForRqfii does the same for
 * RQFII data marks.
 */
package com.brabelor.etf.act.book.remain.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.makeUp.MakeUpBookDAO;
import com.brabelor.etf.act.book.remain.AbPurchaseRemainBook;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.etf.act.pojo.EtfRemainBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepValueDAO;
import com.brabelor.etf.act.ta.EtfPojoConstructor;
import com.brabelor.etf.act.ta.EtfTaDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfjz.pojo.EtfJz;
import com.brabelor.etf.para.etfjz.service.impl.EtfJzService;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Builds on AbPurchaseRemainBook, which supplies the shared state used here: port, accDate,
 * etfSetting, actParams, rtgsMode, remainDAO, muLogic, the skepValue map, logger and detailLog.
 */
public class RemainBookProcess extends AbPurchaseRemainBook {
	/**
	 * Read only in the RQFII "JSJJ_HFMS" branch of remainBookOper, where it replaces accDate for
	 * the subscription equity queries; if the setter was never called, null is passed to those
	 * queries.
	 */
	private Date tradeDate = null;

	@Override
	protected void remainBookOper(String sellMode) throws Exception {
		MainBookDAO mainDAO = new MainBookDAO();
		mainDAO.setDetailLog(detailLog);
		mainDAO.setDbConn(getDbConn());
		List<EtfMainBookPojo> mainBooks = new ArrayList<EtfMainBookPojo>();
		EtfStd makeUpStd = null;
		Date tradeShDate = null;
		// The date parameter picks the query date: when it is absent or equals "ETF_TZRQ_QR",
		// accDate is used; when it equals "ETF_TZRQ_SH", the date is N_CONFIRM working days before
		// accDate on the market's calendar; any other value leaves tradeShDate null.
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ")!=null&&!actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ").equalsIgnoreCase("ETF_TZRQ_QR")) {
			if(actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ")!=null&&actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ").equalsIgnoreCase("ETF_TZRQ_SH")){
				//若做交易日期参数为申报日期判断交易日期
				tradeShDate = HolidaysAide.getWorkDay(accDate, -etfSetting.getN_CONFIRM(), etfSetting.getC_MKT_CODE());
			}
		}else{
			tradeShDate = accDate;
		}
		for (EtfStd etfStd : etfSetting.getEtfStdList()) {
			// makeUpStd keeps the last setting whose code matches sellMode, including one that the
			// RTGS filter below then skips.
			if (etfStd.getC_DT_CODE().equals(sellMode)) {
				makeUpStd = etfStd;
				// Skips a setting whose supply type belongs to the other RTGS mode, so each run
				// only reads main books for its own settlement mode.
				if (((rtgsMode.equals(VocabularyConsts.RTGS_MODE) && etfStd.getC_DV_SUPPLY_TYPE()
						.equals(VocabularyConsts.ETFXS_FRTGS)) || (rtgsMode
						.equals(VocabularyConsts.FRTGS_MODE) && etfStd.getC_DV_SUPPLY_TYPE()
						.equals(VocabularyConsts.ETFXS_RTGS)))) {
                    continue;
                }
				// Books from every matching setting are pooled, so one sellMode can span several
				// markets.
				List<EtfMainBookPojo> mainBookList = mainDAO.queryUntilDay(port, tradeShDate, sellMode,
						etfStd.getC_MKT_CODE(), null, etfStd, true, rtgsMode);
				if (mainBookList != null) {
					mainBooks.addAll(mainBookList);
				}
			}
		}
		// mainBooks is never null at this point; the empty check ends the run before any make-up,
		// equity or rate queries are made.
		if (mainBooks == null || mainBooks.isEmpty()) {
			return;
		}
		/*
		 * 主账务拆分逻辑
		 */

		HashMap<Date, List<EtfSortedMainBookPojo>> extendBookMap = (HashMap<Date, List<EtfSortedMainBookPojo>>) MainBookMerge
				.sortByTradeDate(mainBooks)[0];
		MakeUpBookDAO makeUpDAO = new MakeUpBookDAO();
		makeUpDAO.setDbConn(getDbConn());
		// The make-up and equity maps are keyed by relate number; createRemainBook looks up each
		// detail and total book by its getRelateNum.
		HashMap<String, EtfMakeUpBookPojo> makeUpBooks = makeUpDAO.sumById(accDate);
		EquityBookDAO equityDAO = new EquityBookDAO();
		equityDAO.setDbConn(getDbConn());
		HashMap<String, EtfEquityBookPojo> sgEquityDay = equityDAO.queryEquityBooks(accDate,
				TradeMarksConsts.ZQSP_SG);
		HashMap<String, EtfEquityBookPojo> sgEquityUntilDay = equityDAO.queryEquityBooksUntilDay(
				accDate, TradeMarksConsts.ZQSP_SG);
		// In RQFII "JSJJ_HFMS" mode the make-up sums come from sumByIdRqfii, and subscription
		// equity is read as of the tradeDate field instead of accDate; the dividend, rights and
		// A-to-B equity queries below still use accDate.
		if(VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE())
				&& actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS") != null
				&& actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS").equals("JSJJ_HFMS")){
			//获取有汇分模式的资料
			makeUpBooks = makeUpDAO.sumByIdRqfii(accDate);
			sgEquityDay = equityDAO.queryEquityBooks(this.tradeDate, TradeMarksConsts.ZQSP_SG);
			sgEquityUntilDay = equityDAO.queryEquityBooksUntilDay(this.tradeDate, TradeMarksConsts.ZQSP_SG);
		}
		HashMap<String, EtfEquityBookPojo> fhEquityUntilDay = equityDAO.queryEquityBooksUntilDay(
				accDate, TradeMarksConsts.DJPX_FHPX);
		HashMap<String, EtfEquityBookPojo> pgEquityUntilDay = equityDAO.queryEquityBooksUntilDay(
				accDate, TradeMarksConsts.ZQSP_PG);
		HashMap<String, EtfEquityBookPojo> asbEquityUntilDay = equityDAO.queryEquityBooksUntilDay(
				accDate, TradeMarksConsts.ZQSP_SG_ATOB);
		SkepValueDAO skepValueDAO = new SkepValueDAO();
		skepValueDAO.setDbConn(getDbConn());

		List<EtfRemainBookPojo> allRemainBooks = new ArrayList<EtfRemainBookPojo>();
		for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : extendBookMap.entrySet()) {
			// This local shadows the tradeDate field; it is the group key and may be moved back
			// below.
			Date tradeDate = entry.getKey();
			String rqfiiMode =(String) actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS");  
			// In RQFII "JSJJ_HFMS" mode the rate date is moved to the previous working day on the
			// portfolio's holiday calendar, so that day's basket values and rates are used.
			if(VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE()) 
					&& "JSJJ_HFMS".equals(rqfiiMode)){
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				Port portPojo =portCache.getCacheByKey(port);//获取组合代码对应的法定假期编码
				String hdayCode = portPojo.getC_HDAY_CODE();
				tradeDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, hdayCode, -1, "DATETYPE_WORK");//使用交易日前一个工作日的汇率进行计算
			}
			/*
			 * 汇率
			 */
			HashMap<String, SkepValuePojo> skepValueOnTradeDate = skepValueDAO
					.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), tradeDate);
			// A missing basket-value result for any trade date aborts the whole run with
			// YssException before anything is inserted, because the insert only happens after the
			// loop.
			if (skepValueOnTradeDate == null) {
				logger.log("未查询到查询申赎日期的行情汇率信息，请检查！！！");
				ETFLogUtils.addCodeErrorLog("未查询到查询申赎日期的行情汇率信息，请检查！！！", detailLog);
				throw new YssException("未查询到查询申赎日期的行情汇率信息，请检查！！！");
			}
			List<EtfSortedMainBookPojo> sortedMainBooks = entry.getValue();
			for (EtfSortedMainBookPojo eachSortedMainBook : sortedMainBooks) {
				EtfMainBookPojo totalMainBook = eachSortedMainBook.getParentMainBook();
				// Parents already fully run down (a previous remain book whose last remaining
				// amount is 0) are skipped; parents with no previous remain book or a non-zero
				// balance are rebuilt.
				if(totalMainBook != null && (!totalMainBook.isHasRemBook()
						|| totalMainBook.getLastRemAmt() != 0)){
					// The current-day values come from the inherited skepValue map and the
					// trade-date values from the query above; both are looked up by the book's
					// security code.
					List<EtfRemainBookPojo> remainBooks = createRemainBook(eachSortedMainBook,
							makeUpBooks, sgEquityDay, sgEquityUntilDay, fhEquityUntilDay,
							pgEquityUntilDay, asbEquityUntilDay,
							skepValue.get(eachSortedMainBook.getSecCode()),
							skepValueOnTradeDate.get(eachSortedMainBook.getSecCode()), makeUpStd);
					if (remainBooks != null) {
						allRemainBooks.addAll(remainBooks);
					}
				}
			}
		}
		// All books for every trade date are written in one insert call at the end.
		if (!allRemainBooks.isEmpty()) {
			remainDAO.insert(allRemainBooks);
		}
	}

	/**
	 * 根据指定的主账务信息创建总账以及明细账，支持反向账
	 * 
	 * @param sortedMainBook
	 * @param makeUpBooks
	 * @param sgEquityDay
	 * @param sgEquityUntilDay
	 * @param fhEquityUntilDay
	 * @param pgEquityUntilDay
	 * @param skepValue
	 * @param skepValueOnTradeDate 
	 * @return
	 * @throws YssException
	 */
	private List<EtfRemainBookPojo> createRemainBook(EtfSortedMainBookPojo sortedMainBook,
			HashMap<String, EtfMakeUpBookPojo> makeUpBooks,
			HashMap<String, EtfEquityBookPojo> sgEquityDay,
			HashMap<String, EtfEquityBookPojo> sgEquityUntilDay,
			HashMap<String, EtfEquityBookPojo> fhEquityUntilDay,
			HashMap<String, EtfEquityBookPojo> pgEquityUntilDay,
			HashMap<String, EtfEquityBookPojo> asbEquityUntilDay,
			SkepValuePojo skepValue, SkepValuePojo skepValueOnTradeDate, EtfStd makeUpStd)
			throws YssException {
		// Returns null when there is no current-day basket value for the security; the caller then
		// adds nothing for this group.
		if (sortedMainBook == null || skepValue == null) {
			return null;
		}
		List<EtfRemainBookPojo> remainBooks = new ArrayList<EtfRemainBookPojo>();
		double mp = 0d;
		double mainBookRate = 0d;
		double valueRate = 0d;
		double valueRateOnTradeDate = 0d;
		double mpOnTradeDate = 0d;
		if (skepValue != null) {
			// mp is the valuation price plus per-hundred interest, with the price rounded to 2
			// decimals only for ETF_ZQ; e.g. price 101.236 and interest 0.5 give 101.24 + 0.5 =
			// 101.74.
			mp = YssD
					.add(VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE()) ? YssD.round(
							skepValue.getValuePrice(), 2) : skepValue.getValuePrice(), skepValue
							.getPerHundredInterest());
			// Exchange rates are evaluated from expression strings; the trade-date rate and price
			// stay 0 when no trade-date basket value exists.
			mainBookRate = ComputeUtil.calcErExpr(skepValue.getMainRateExpr());
			valueRate = ComputeUtil.calcErExpr(skepValue.getValueRateExpr());
			if(skepValueOnTradeDate!=null){
				valueRateOnTradeDate = ComputeUtil.calcErExpr(skepValueOnTradeDate.getValueRateExpr());
			}
		}
		if(skepValueOnTradeDate!=null){
			mpOnTradeDate = YssD.add(VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE()) ? YssD
					.round(skepValueOnTradeDate.getValuePrice(), 2) : skepValueOnTradeDate.getValuePrice(),
					skepValueOnTradeDate.getPerHundredInterest());
		}
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		EtfRemainBookPojo totalRemainBook = new EtfRemainBookPojo();
		// The total book starts from the parent's relate number and the main-book rate; detail
		// amounts are then folded into it with addSecond.
		remainDAO.setPart(totalRemainBook, totalMainBook.getRelateNum(), accDate, mainBookRate,
				null);
		remainBooks.add(totalRemainBook);
		List<EtfMainBookPojo> detailMainBooks = sortedMainBook.getChildMainBook();
		List<EtfRemainBookPojo> reversereMainBooks = new ArrayList<EtfRemainBookPojo>();
		for (EtfMainBookPojo eachMainBook : detailMainBooks) {
			// Details that are already fully run down add their previous remain book into the
			// total. No new book is built for them.
			if (eachMainBook.isHasRemBook() && eachMainBook.getLastRemAmt() == 0
					&& eachMainBook.getRemainBook() != null) {
				remainDAO.addSecond(totalRemainBook, eachMainBook.getRemainBook());
				continue;
			}
			String relateNum = eachMainBook.getRelateNum();
			// Subscription equity for the day is taken in portfolio terms
			// (getRemainAmountPortEquity), while the until-day figure uses
			// getReplaceAmountOrigEquity; a missing map or entry gives 0.
			double sgAmtDay = sgEquityDay != null && sgEquityDay.get(relateNum) != null ? sgEquityDay
					.get(relateNum).getRemainAmountPortEquity() : 0d;
			double sgAmtUntilDay = sgEquityUntilDay != null
					&& sgEquityUntilDay.get(relateNum) != null
							? sgEquityUntilDay.get(relateNum).getReplaceAmountOrigEquity() : 0d;
			//分红派现权益金额
			double fhEquityOrigMoneyUntilDay = 0d;
			double fhEquityPortMoneyUntilDay = 0d;
			if (fhEquityUntilDay != null && fhEquityUntilDay.get(relateNum)!=null) {
				fhEquityOrigMoneyUntilDay = fhEquityUntilDay.get(relateNum)
						.getReplaceAmountOrigEquity();
				fhEquityPortMoneyUntilDay = fhEquityUntilDay.get(relateNum)
						.getReplaceAmountPortEquity();
			}

			double pgEquityOrigMoneyUntilDay = 0d;
			double pgEquityPortMoneyUntilDay = 0d;
			if (pgEquityUntilDay != null && pgEquityUntilDay.get(relateNum)!=null) {
				pgEquityOrigMoneyUntilDay = pgEquityUntilDay.get(relateNum)
						.getReplaceAmountOrigEquity();
				pgEquityPortMoneyUntilDay = pgEquityUntilDay.get(relateNum)
						.getReplaceAmountPortEquity();
			}
			double asbEquityOrigMoneyUntilDay = 0d;
			double asbEquityPortMoneyUntilDay = 0d;
			if (asbEquityUntilDay != null && asbEquityUntilDay.get(relateNum)!=null) {
				asbEquityOrigMoneyUntilDay = asbEquityUntilDay.get(relateNum)
						.getReplaceAmountOrigEquity();
				asbEquityPortMoneyUntilDay = asbEquityUntilDay.get(relateNum)
						.getReplaceAmountPortEquity();
			}
			
			// Dividend, rights and A-to-B equity are summed separately in original and portfolio
			// currency, and the two sums feed the detail IV formulas.
			double equityOrigMoneyUntilDay = YssD.add(fhEquityOrigMoneyUntilDay,
					pgEquityOrigMoneyUntilDay,asbEquityOrigMoneyUntilDay);
			double equityPortMoneyUntilDay = YssD.add(fhEquityPortMoneyUntilDay,
					pgEquityPortMoneyUntilDay,asbEquityPortMoneyUntilDay);
			
			EtfMakeUpBookPojo makeUpBook = makeUpBooks != null ? makeUpBooks.get(relateNum) : null;
			EtfRemainBookPojo eachRemainBook = createRemainBook(eachMainBook, makeUpBook, sgAmtDay,
					sgAmtUntilDay, equityOrigMoneyUntilDay, equityPortMoneyUntilDay, mp,
					mpOnTradeDate, mainBookRate, valueRate, valueRateOnTradeDate);
			// Each new detail is added into the total before the total's IV is computed below, so
			// the total's remaining amount is the sum of its details.
			remainDAO.addSecond(totalRemainBook, eachRemainBook);
			// 总账与明细账建立关系
			remainDAO.setPart(totalRemainBook, totalMainBook);
			remainDAO.setPart(eachRemainBook, eachMainBook);
			// Only newly built details enter this list, so the rounding adjustment below never
			// touches run-down details.
			reversereMainBooks.add(eachRemainBook);// 将所有现金差额往各家账上回填的时候使用
		}
		// The total's portfolio IV is recomputed from the parent's own equity and amounts only
		// when YssFun.dateDiff from the parent's trade date to accDate is positive; otherwise the
		// total keeps whatever the addSecond calls put into it.
		if (YssFun.dateDiff(totalMainBook.getTradeDate(), accDate) > 0) {
			double sumSgAmtUntilDay = sgEquityUntilDay != null
					&& sgEquityUntilDay.get(totalMainBook.getRelateNum()) != null
							? sgEquityUntilDay.get(totalMainBook.getRelateNum())
									.getReplaceAmountOrigEquity() : 0;
			double fhEquityPortMoneyUntilDay = 0d;
			if (fhEquityUntilDay != null && fhEquityUntilDay.get(totalMainBook.getRelateNum())!=null) {
				fhEquityPortMoneyUntilDay = fhEquityUntilDay.get(totalMainBook.getRelateNum())
						.getReplaceAmountPortEquity();
			}
			double pgEquityPortMoneyUntilDay = 0d;
			if (pgEquityUntilDay != null && pgEquityUntilDay.get(totalMainBook.getRelateNum())!=null) {
				pgEquityPortMoneyUntilDay = pgEquityUntilDay.get(totalMainBook.getRelateNum())
						.getReplaceAmountPortEquity();
			}
			double asbEquityPortMoneyUntilDay = 0d;
			if (asbEquityUntilDay != null && asbEquityUntilDay.get(totalMainBook.getRelateNum())!=null) {
				asbEquityPortMoneyUntilDay = asbEquityUntilDay.get(totalMainBook.getRelateNum())
						.getReplaceAmountPortEquity();
			}
			double sumEquityPortMoneyUntilDay = YssD.add(fhEquityPortMoneyUntilDay,
					pgEquityPortMoneyUntilDay,asbEquityPortMoneyUntilDay);
			// Uses the parent's market price with the trade-date rate for the cost, and the
			// total's summed remaining amount; e.g. see calcIV for the arithmetic.
			double iv = calcIV(totalMainBook.getReplaceAmount(),
					totalMainBook.getMarketPrice(), valueRateOnTradeDate,
					sumEquityPortMoneyUntilDay, sumSgAmtUntilDay, totalRemainBook.getRemainAmount(), mp,
					valueRate);
			totalRemainBook.setReturnPortMoneyIV(iv);
		}
		/*
		 * IV处理反向轧差
		 */
		// 前面各笔明细汇总，最后一笔采取倒挤
		if (reversereMainBooks != null && !reversereMainBooks.isEmpty()) {
			EtfRemainBookPojo hzPojo = new EtfRemainBookPojo();
			double remainhz = totalRemainBook.getReturnPortMoneyIV();
			for (int i = 0; i < reversereMainBooks.size(); i++) {
				EtfRemainBookPojo eachRemainBook = reversereMainBooks.get(i);
				if (i != reversereMainBooks.size() - 1) {
					remainDAO.addSecond(hzPojo, eachRemainBook);
				} else {
					double gcje = YssD.sub(remainhz, hzPojo.getReturnPortMoneyIV());
					eachRemainBook.setReturnPortMoneyIV(gcje);
				}
			}
		}
		
		remainBooks.addAll(reversereMainBooks);

		// Every book in this run gets the same fixed return-money date; inferReturnMoneyDate later
		// sets the real date through remainDAO.updateRtnDate.
		Date rtnMoneyDate = YssFun.toDate("9998-12-31");
		for (EtfRemainBookPojo remainBook : remainBooks) {
			remainBook.setReturnMoneyDate(rtnMoneyDate);
			// IV is rounded to 2 decimals only after the adjustment above, so the rounded details
			// can differ from the rounded total by a cent.
			remainBook.setReturnPortMoneyIV(YssD.round(remainBook.getReturnPortMoneyIV(), 2));
		}
		return remainBooks;
	}

	/**
	 * 创建一条余额账并且根据参数判断是否要进行IV轧差
	 * 
	 * @param mainBook
	 * @param makeUpBook
	 * @param sgAmtDay
	 * @param sgAmtUntilDay
	 * @param equityOrigMoneyUntilDay
	 * @param equityPortMoneyUntilDay
	 * @param mp
	 * @param valueRate
	 * @return
	 */
	private EtfRemainBookPojo createRemainBook(EtfMainBookPojo mainBook,
			EtfMakeUpBookPojo makeUpBook, double sgAmtDay, double sgAmtUntilDay,
			double equityOrigMoneyUntilDay, double equityPortMoneyUntilDay, double mp,
			double mpOnTradeDate, double mainBookRate, double valueRate, double valueRateOnTradeDate) {

		EtfRemainBookPojo remainBook = new EtfRemainBookPojo();
		double makeUpAmt = 0d;
		double makeUpReplOrigMoney = 0d;
		double makeUpReplPortMoney = 0d;
		double makeUpRtnOrigMoney = 0d;
		double makeUpRtnPortMoney = 0d;
		// Without a make-up record all make-up amounts stay 0, so the balance only changes by the
		// day's subscription equity.
		if (makeUpBook != null) {
			makeUpAmt = makeUpBook.getMakeUpAmount();
			makeUpReplOrigMoney = makeUpBook.getReplaceOrigMoney();
			makeUpReplPortMoney = makeUpBook.getReplacePortMoney();
			makeUpRtnOrigMoney = makeUpBook.getReturnOrigMoney();
			makeUpRtnPortMoney = makeUpBook.getReturnPortMoney();
		}
		double remainAmt = 0d;
		double rtnSumOrigMoney = 0d;
		double rtnSumPortMoney = 0d;
		double rtnOrigMoney = 0d;
		double rtnPortMoney = 0d;
		// A detail with an earlier remain book starts from its last remaining amount and return
		// sums; the next block then applies today's movements.
		if (mainBook.isHasRemBook()) {
			remainAmt = mainBook.getLastRemAmt();
			rtnSumOrigMoney = mainBook.getRemainBook().getReturnSumOrigMoney();
			rtnSumPortMoney = mainBook.getRemainBook().getReturnSumPortMoney();
			rtnOrigMoney = mainBook.getRemainBook().getReturnOrigMoney();
			rtnPortMoney = mainBook.getRemainBook().getReturnPortMoney();
		}
		if (mainBook.isHasRemBook()) {
			// Carry-forward: remaining = last remaining + today's subscription equity - make-up
			// quantity, e.g. 1000 + 100 - 300 = 800; replacement money is added to the running
			// return sums and make-up return money is subtracted from the return amounts.
			remainAmt = YssD.sub(YssD.add(remainAmt, sgAmtDay), makeUpAmt);
			rtnSumOrigMoney = YssD.add(rtnSumOrigMoney, makeUpReplOrigMoney);
			rtnSumPortMoney = YssD.add(rtnSumPortMoney, makeUpReplPortMoney);
			rtnOrigMoney = YssD.sub(rtnOrigMoney, makeUpRtnOrigMoney);
			rtnPortMoney = YssD.sub(rtnPortMoney, makeUpRtnPortMoney);
		} else {
			// A first-time detail starts from its replace amount. Both way 1 and way -1 take the
			// make-up replacement money as the return sum; any other way value leaves those sums
			// at 0.
			remainAmt = YssD.sub(YssD.add(mainBook.getReplaceAmount(), sgAmtDay), makeUpAmt);
			if (mainBook.getWay() == 1) {
				rtnSumOrigMoney = makeUpReplOrigMoney;
				rtnSumPortMoney = makeUpReplPortMoney;
			} else if (mainBook.getWay() == -1) {
				rtnSumOrigMoney = makeUpReplOrigMoney;
				rtnSumPortMoney = makeUpReplPortMoney;
			}
			rtnOrigMoney = YssD.sub(0d, makeUpRtnOrigMoney);
			rtnPortMoney = YssD.sub(0d, makeUpRtnPortMoney);
		}
		// IV处理
		double rtnOrigMoneyIV = 0d;
		double rtnPortMoneyIV = 0d;
		// IV is worked out only from a given point: with N_CONFIRM 0 it needs a positive
		// YssFun.dateDiff from trade date to accDate; with a non-zero N_CONFIRM the trade day
		// itself (difference 0) also qualifies.
		if ((YssFun.dateDiff(mainBook.getTradeDate(), accDate) > 0 && etfSetting.getN_CONFIRM() == 0)
				|| (YssFun.dateDiff(mainBook.getTradeDate(), accDate) >= 0 && etfSetting
						.getN_CONFIRM() != 0)) {
			
			BigDecimal dremainAmt = BigDecimal.valueOf(remainAmt);// remain是到期余额
			BigDecimal dmp = BigDecimal.valueOf(mp);
			// ETF_ZQ funds are costed at the trade-date basket price; other types use the main
			// book's own market price.
			double price = VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE())?mpOnTradeDate:mainBook.getMarketPrice();
			
			// Original-currency IV = remaining * (mp + (equity original money - replace amount *
			// price rounded to 2) / (replace amount + subscription equity until day)), with the
			// division at scale 30 and the result rounded to 2.
			rtnOrigMoneyIV = YssD
					.round(YssD.mulDD(
									dremainAmt,
									YssD.addD(
											dmp,
											YssD.divD(BigDecimal.valueOf(YssD.sub(equityOrigMoneyUntilDay,
															YssD.mul(mainBook.getReplaceAmount(),
																YssD.round(price, 2)))),
											BigDecimal.valueOf(YssD.add(mainBook.getReplaceAmount(), sgAmtUntilDay)),
											30))), 2);

			// IV方式为滚动行情
			rtnPortMoneyIV = calcIV(mainBook.getReplaceAmount(), price,
				valueRateOnTradeDate, equityPortMoneyUntilDay, sgAmtUntilDay, remainAmt, mp,
				valueRate);
		}
		remainDAO.setPart(remainBook, mainBook.getRelateNum(), accDate, mainBookRate, null);
		// 这里remainAmount是还没有IV的结果
		remainDAO.setPart(remainBook, remainAmt, rtnSumOrigMoney, rtnSumPortMoney, rtnOrigMoney,
				rtnPortMoney, rtnOrigMoneyIV, rtnPortMoneyIV);
		return remainBook;
	}

	/**
	 * 计算指定参数下的IV：
	 * 到期余额*（场市价*汇率+（截至当日权益本位币金额-T日成本）/（替代数量+截至当日申购权益数量）），保留两位小数
	 */
	private double calcIV(double replAmount,double mpOnTradeDate, double valueRateOnTradeDate,
			double equityPortMoneyUntilDay, double sgAmtUntilDay, double remainAmt, double mp,
			double valueRate) {
		// Formula: remaining * (mp * valueRate + (equity port money - round(replace * price *
		// trade-date rate, 2)) / (replace + subscription equity until day)), rounded to 2. E.g.
		// replace 1000, price 10, rate 1 gives cost 10000; equity 0 gives -10000; dividing by 1000
		// gives -10; mp 12 at rate 1 gives 12 - 10 = 2; remaining 500 gives 1000.00.
		BigDecimal dremainAmt = BigDecimal.valueOf(remainAmt);
		// 当日申赎的实物差额按照实物差额场市价乘以数量求成本进行积累
		double costT = YssD.round(YssD.mul(replAmount, mpOnTradeDate, valueRateOnTradeDate), 2);
		double totalCostT = YssD.sub(equityPortMoneyUntilDay, costT);
		BigDecimal dtotalCostT = BigDecimal.valueOf(totalCostT);
		double totalAmount = YssD.add(replAmount, sgAmtUntilDay);
		BigDecimal dtotalAmount = BigDecimal.valueOf(totalAmount);
		double div = YssD.mulDD(
				dremainAmt,
				YssD.addD(YssD.mulD(BigDecimal.valueOf(mp), BigDecimal.valueOf(valueRate)),
						(YssD.divD(dtotalCostT, dtotalAmount, 30))));
		return YssD.round(div, 2);
	}

	@Override
	protected void inferReturnMoneyDate(String sellMode) throws Exception {
		MainBookDAO mainDAO = new MainBookDAO();
		mainDAO.setDetailLog(detailLog);
		mainDAO.setDbConn(getDbConn());
		Map<Date, List<EtfRemainBookPojo>> resultMap = new HashMap<Date, List<EtfRemainBookPojo>>();
		for (EtfStd makeUpSetting : etfSetting.getEtfStdList()) {
			if (makeUpSetting.getC_DT_CODE().equals(sellMode)) {
				EtfParamDAO paramDAO = new EtfParamDAO();
				paramDAO.setDetailLog(detailLog);
				paramDAO.setDbConn(getDbConn());
				Map<String, EtfJz> tEtfJzSettingMap = paramDAO.queryEtfSettleSetting(port,
						accDate, sellMode, VocabularyConsts.JZLX_TBK);
				// The settle setting is taken from "FUND", else "FUND_IN"; if neither exists the
				// method returns at once, including for any settings already gathered, so nothing
				// is inserted.
				EtfJz tDaySett = tEtfJzSettingMap.get("FUND");
				if (tDaySett == null) {
					tDaySett = tEtfJzSettingMap.get("FUND_IN");
				}
				if (tDaySett == null) {
					return;
				}
				// Skips a setting when accDate is a holiday on its calendar or when its supply
				// type belongs to the other RTGS mode.
				if ((makeUpSetting != null && HolidaysAide.isHoliday(accDate,
						makeUpSetting.getC_HDAY_CODE()))
						|| (rtgsMode.equals(VocabularyConsts.RTGS_MODE) && makeUpSetting
								.getC_DV_SUPPLY_TYPE().equals(VocabularyConsts.ETFXS_FRTGS))
						|| (rtgsMode.equals(VocabularyConsts.FRTGS_MODE) && makeUpSetting
								.getC_DV_SUPPLY_TYPE().equals(VocabularyConsts.ETFXS_RTGS))) {
					continue;
				}
				// Passes false where remainBookOper passes true, so this query returns the books
				// to be dated rather than those to be rebuilt.
				List<EtfMainBookPojo> mainBooks = mainDAO.queryUntilDay(port, accDate, sellMode,
						makeUpSetting.getC_MKT_CODE(), null, makeUpSetting, false, rtgsMode);
				if (mainBooks == null || mainBooks.isEmpty()) {
					continue;
				}
				HashMap<Date, List<EtfSortedMainBookPojo>> extendBookMap = (HashMap<Date, List<EtfSortedMainBookPojo>>) MainBookMerge
						.sortByTradeDate(mainBooks)[0];
				// 初始化混合设置证券最大停牌天数和复牌日期
				HashMap<Date, HashSet<String>> mpSec = muLogic.initSecMp(getDbConn(), port,
						accDate, makeUpSetting, etfSetting);
				for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : extendBookMap.entrySet()) {
					Map<Date, List<EtfRemainBookPojo>> returnMap = new HashMap<Date, List<EtfRemainBookPojo>>();
					Date tradeDate = entry.getKey();
					List<EtfSortedMainBookPojo> sortedMainBooks = entry.getValue();
					// Base date JZJZ_SSRQ dates books from their trade date; JZJZ_BPWCRQ dates
					// them from make-up completion; any other base date leaves returnMap empty for
					// this group.
					if (tDaySett.getC_BASE_DATE().equals(ParamsConsts.JZJZ_SSRQ)) {
						returnMap = inferByPurchaseDate(tDaySett, tradeDate, sortedMainBooks,
								sellMode, makeUpSetting.getC_MKT_CODE());
					} else if (tDaySett.getC_BASE_DATE().equals(ParamsConsts.JZJZ_BPWCRQ)
							&& makeUpSetting != null) {
						int muTimes = makeUpSetting.getN_SUPPLY();
						int suspensionDays = makeUpSetting.getN_SUSPENSION();
						// maxDate is the trade date moved forward by N_SUSPENSION working days; on
						// that day, books whose make-up count is still below N_SUPPLY are treated
						// as finished.
						Date maxDate = HolidaysAide.getTargetDateOnHoliday(tradeDate,
								makeUpSetting.getC_HDAY_CODE(), suspensionDays,
								"DATETYPE_WORK");// 获得最大日期
						int muBegin = makeUpSetting.getN_BEGIN();
						returnMap.putAll(inferByMakeUpFinishDate(tDaySett, tradeDate,
								sortedMainBooks, maxDate, muTimes, muBegin, makeUpSetting, mpSec,
								makeUpSetting.getC_MKT_CODE(), sellMode));
					}
					// 合并相同到款日期的余额账
					for (Map.Entry<Date, List<EtfRemainBookPojo>> remMainEntry : returnMap.entrySet()) {
						if (!resultMap.isEmpty() && resultMap.containsKey(remMainEntry.getKey())) {
							resultMap.get(remMainEntry.getKey())
									.addAll(returnMap.get(remMainEntry.getKey()));
						} else {
							resultMap.putAll(returnMap);
						}
					}
				}
			}
		}
		if (!resultMap.isEmpty()) {
			insertTaSettleRecords(sellMode, resultMap);
		}
	}

	/**
	 * 推断申购当日数据 的到款日期
	 * 
	 * @param settleSetting
	 * @param tradeDate
	 * @param sortedMainBooks
	 * @param maxDate
	 * @param muTimes
	 * @param muBegin
	 * @throws Exception 
	 */
	private Map<Date, List<EtfRemainBookPojo>> inferByMakeUpFinishDate(EtfJz settleSetting,
			Date tradeDate, List<EtfSortedMainBookPojo> sortedMainBooks, Date maxDate, int muTimes,
			int muBegin, EtfStd makeUpSetting, HashMap<Date, HashSet<String>> mpSec, String mktcode,
			String sellMode) throws Exception {
		List<EtfRemainBookPojo> remainBooks = new ArrayList<EtfRemainBookPojo>();
		List<EtfRemainBookPojo> detailRemainBooks = new ArrayList<EtfRemainBookPojo>();
		for (EtfSortedMainBookPojo eachSortedMainBook : sortedMainBooks) {
			String secCode = eachSortedMainBook.getSecCode();
			Map<String, Integer> mpTimesMap = muLogic.inferMUTimesRem(getDbConn(), secCode,
					tradeDate, accDate, makeUpSetting, mpSec);
			// Both keys must be present in inferMUTimesRem's result; unboxing a missing value
			// would throw NullPointerException.
			int mpTimes = mpTimesMap.get("mpTimes");
			int mpInt = mpTimesMap.get("mpInt");// 是否有停复牌，停复牌笔数可能不一致
			List<EtfMainBookPojo> detailMainBooks = eachSortedMainBook.getChildMainBook();
			EtfMainBookPojo totalMainBook = eachSortedMainBook.getParentMainBook();
			// The parent's book joins the update list under the same finish test, but only detail
			// books go into the returned map used for TA records.
			if (((mpTimes == muTimes && mpInt != 0)
					|| (YssFun.dateDiff(accDate, maxDate) == 0 && mpTimes < muTimes))
							&& totalMainBook != null && totalMainBook.getRemainBook() != null) {
				remainBooks.add(totalMainBook.getRemainBook());
			}
			double sumReturnSumPortMoney = 0d;
			double sumReturnSumOrigMoney = 0d;
			if (detailMainBooks != null) {
				for (EtfMainBookPojo detailBook : detailMainBooks) {
					EtfRemainBookPojo remainBook = detailBook.getRemainBook();
					if ((mpTimes == muTimes && mpInt != 0)
							|| (YssFun.dateDiff(accDate, maxDate) == 0 && mpTimes < muTimes)) {
					remainBooks.add(remainBook);
					detailRemainBooks.add(remainBook);
					sumReturnSumPortMoney = YssD.add(sumReturnSumPortMoney,
							remainBook.getReturnSumPortMoney());
					sumReturnSumOrigMoney = YssD.add(sumReturnSumOrigMoney,
							remainBook.getReturnSumOrigMoney());
					}
				}
			}
			// The parent's return sums are replaced by the sum over finished details only when
			// both sums are non-zero, so a parent with no finished details keeps its values.
			if (totalMainBook != null && totalMainBook.getRemainBook() != null
					&& sumReturnSumPortMoney != 0 && sumReturnSumOrigMoney != 0
					&& totalMainBook.getRemainBook() != null) {
				totalMainBook.getRemainBook().setReturnSumPortMoney(sumReturnSumPortMoney);
				totalMainBook.getRemainBook().setReturnSumOrigMoney(sumReturnSumOrigMoney);
			}
		}
		// The return date is counted from accDate, the day make-up is seen as finished, not from
		// the trade date.
		Date rtnMoneyDate = calcReturnMoneyDate(settleSetting, accDate);
		remainDAO.updateRtnDate(remainBooks, rtnMoneyDate);
		Map<Date, List<EtfRemainBookPojo>> returnMap = new HashMap<Date, List<EtfRemainBookPojo>>();
		// The map is returned even when no detail finished, so a date key with an empty list can
		// reach insertTaSettleRecords.
		returnMap.put(rtnMoneyDate, detailRemainBooks);
		return returnMap;
	}

	/**
	 * 推断赎回当日和送现金赎回当日数据的到款日期
	 * 
	 * @param settleSetting
	 * @param tradeDate
	 * @param sortedMainBooks
	 * @throws Exception
	 */
	private Map<Date, List<EtfRemainBookPojo>> inferByPurchaseDate(EtfJz settleSetting,
			Date tradeDate, List<EtfSortedMainBookPojo> sortedMainBooks, String sellMode,
			String mktcode) throws Exception {
		List<EtfRemainBookPojo> remainBooks = new ArrayList<EtfRemainBookPojo>();
		List<EtfRemainBookPojo> detailRemainBooks = new ArrayList<EtfRemainBookPojo>();
		Date rtnMoneyDate = calcReturnMoneyDate(settleSetting, tradeDate);
		for (EtfSortedMainBookPojo eachSortedMainBook : sortedMainBooks) {
			List<EtfMainBookPojo> detailMainBooks = eachSortedMainBook.getChildMainBook();
			EtfMainBookPojo totalMainBook = eachSortedMainBook.getParentMainBook();
			double sumReturnSumPortMoney = 0d;
			double sumReturnSumOrigMoney = 0d;
			if (detailMainBooks != null) {
				for (EtfMainBookPojo detailBook : detailMainBooks) {
					EtfRemainBookPojo remainBook = detailBook.getRemainBook();
					// Detail books are expected to carry a remain book; getReturnSumPortMoney is
					// called on it without a null check.
					remainBooks.add(remainBook);
					detailRemainBooks.add(remainBook);
					sumReturnSumPortMoney = YssD.add(sumReturnSumPortMoney,
							remainBook.getReturnSumPortMoney());
					sumReturnSumOrigMoney = YssD.add(sumReturnSumOrigMoney,
							remainBook.getReturnSumOrigMoney());
				}
			}
			// The parent's return sums become the sum of its details when both are non-zero; the
			// parent's remain book is then added to the update list.
			if (sumReturnSumPortMoney != 0 && sumReturnSumOrigMoney != 0
					&& totalMainBook.getRemainBook() != null) {
				totalMainBook.getRemainBook().setReturnSumPortMoney(sumReturnSumPortMoney);
				totalMainBook.getRemainBook().setReturnSumOrigMoney(sumReturnSumOrigMoney);
			}
			remainBooks.add(totalMainBook.getRemainBook());
			// Runs once per sorted book over the list gathered so far, so earlier books are
			// stamped again with the same date.
			remainDAO.updateRtnDate(remainBooks, rtnMoneyDate);
		}
		Map<Date, List<EtfRemainBookPojo>> returnMap = new HashMap<Date, List<EtfRemainBookPojo>>();
		returnMap.put(rtnMoneyDate, detailRemainBooks);
		return returnMap;
	}

	/**
	 * 根据确认日期以及参数设置确定到款日期
	 * 
	 * @param settleSetting
	 * @param muCompleteDate--确认日期
	 * @throws Exception
	 */
	private Date calcReturnMoneyDate(EtfJz settleSetting, Date muCompleteDate) throws Exception {
		/*
		 * settleSetting相关说明：先按C_HDAY_CODE和N_SETT推算到款日期；
		 * 设置了C_HDAY_CODE_AIDE时再按C_HDAY_CODE_AIDE和N_SETT_AIDE顺延，
		 * 未设置但组合为港股通时按组合节假日和N_SETT_AIDE顺延
		 */
		Date rtnMoneyDate = null;
		String hday = settleSetting.getC_HDAY_CODE();
		int settleDays = settleSetting.getN_SETT();
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		// Step 1: move N_SETT working days on C_HDAY_CODE, e.g. 1 day from a trade date lands on
		// the next working day of that calendar.
		rtnMoneyDate = HolidaysAide.getTargetDateOnHoliday(muCompleteDate, hday, settleDays,
				"DATETYPE_WORK");

		Port portCode = portCache.getCacheByKey(settleSetting.getC_PORT_CODE());
		String c_HDAY_CODE = portCode.getC_HDAY_CODE();
		EtfJzService etfJzService = new EtfJzService();
		// isGGT's flag decides the second step when no aide calendar is set: any value other than
		// "0" applies the aide days on the portfolio's own holiday calendar.
		String flag = etfJzService.isGGT(portCode.getC_PORT_CODE());
		String aideHdayCode = settleSetting.getC_HDAY_CODE_AIDE();// 获取辅助节假日
		int aideSettDays = settleSetting.getN_SETT_AIDE();// 获取辅助结算天数
		if (!"0".equals(flag) && aideHdayCode == null) {
			// If the date from step 1 is a holiday on the second calendar, one extra working day
			// is added; e.g. aide days 0 on a holiday becomes 1, moving to the next working day
			// there.
			if (HolidaysAide.isHoliday(rtnMoneyDate, c_HDAY_CODE)) {
				aideSettDays++;
			}
			rtnMoneyDate = HolidaysAide.getTargetDateOnHoliday(rtnMoneyDate, c_HDAY_CODE,
					aideSettDays, "DATETYPE_WORK");
		}
		// With an aide calendar set, the same holiday test and shift use that calendar instead,
		// and the portfolio-calendar branch above is skipped.
		if (aideHdayCode != null) {
			if (HolidaysAide.isHoliday(rtnMoneyDate, aideHdayCode)) {
				aideSettDays++;
			}
			rtnMoneyDate = HolidaysAide.getTargetDateOnHoliday(rtnMoneyDate, aideHdayCode,
					aideSettDays, "DATETYPE_WORK");
		}

		return rtnMoneyDate;
	}

	/**
	 * Deletes today's TA settle records for the mode, then inserts one record per non-zero summed
	 * return amount for each return date in resultMap.
	 */
	protected void insertTaSettleRecords(String sellMode, Map<Date, List<EtfRemainBookPojo>> resultMap)
			throws Exception {
		String tradeMode = "";
		// SG maps to SGTBK and SH to SHTBK; any other sellMode leaves tradeMode empty.
		if (sellMode.equals(TradeMarksConsts.ETFXS_SG)) {
			tradeMode = TradeMarksConsts.ETFXS_SGTBK;
		} else if (sellMode.equals(TradeMarksConsts.ETFXS_SH)) {
			tradeMode = TradeMarksConsts.ETFXS_SHTBK;
		}
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDetailLog(detailLog);
		paramDAO.setDbConn(getDbConn());
		// Both maps come from the same query; the first picks FUND_IN/FUND_OUT per row, and the
		// second sets only the initial FUND, else FUND_IN, value, which every non-zero row then
		// replaces.
		Map<String, EtfJz> etfJzSettingMap = paramDAO.queryEtfSettleSetting(port,
				accDate, sellMode, VocabularyConsts.JZLX_TBK);
		Map<String, EtfJz> tEtfJzSettingMap = paramDAO.queryEtfSettleSetting(port,
				accDate, sellMode, VocabularyConsts.JZLX_TBK);
		EtfJz etfSettleSetting = tEtfJzSettingMap.get("FUND");
		if (etfSettleSetting == null) {
			etfSettleSetting = tEtfJzSettingMap.get("FUND_IN");
		}
		EtfTaDAO taDAO = new EtfTaDAO();
		taDAO.setDbConn(getDbConn());
		// 先删除以前的数据
		taDAO.deleteBySettDate(port, accDate, tradeMode, VocabularyConsts.Z);
		for (Map.Entry<Date, List<EtfRemainBookPojo>> entry : resultMap.entrySet()) {
			Date rtnMoneyDate = entry.getKey();
			List<String> relanumList = new ArrayList<String>();
			for (EtfRemainBookPojo etfRemainBookPojo : entry.getValue()) {
				relanumList.add(etfRemainBookPojo.getRelateNum());
			}
			// Each row from sumSettleRtnMoney is read as trade date, return amount (Double) and
			// market code, summed over the relate numbers collected for that return date.
			List<Object[]> rtnMoneyList = remainDAO.sumSettleRtnMoney(port,
					sellMode, rtnMoneyDate, relanumList);
			if (rtnMoneyList == null) {
				continue;
			}
			// The first element is taken as the security code and the second as the variety code;
			// a null or empty result leaves both blank.
			List<String> secCodeAndSecVarCode = taDAO.getSecCodeBySecMarket(
					etfSetting.getC_TRADE_CODE(), etfSetting.getC_MKT_CODE());
			String secCode = VocabularyConsts.Blank;
			String secVarCode = VocabularyConsts.Blank;
			if (secCodeAndSecVarCode != null && !secCodeAndSecVarCode.isEmpty()) {
				secCode = secCodeAndSecVarCode.get(0);
				secVarCode = secCodeAndSecVarCode.get(1);
			}
			for (Object[] rtnInfo : rtnMoneyList) {
				Date tradeDate = (Date) rtnInfo[0];
				double rtnMoney = (Double) rtnInfo[1];
				String mktCode = (String) rtnInfo[2];
				if (rtnMoney == 0) {
					continue;
				}
				// Positive amounts use FUND_IN and negative amounts FUND_OUT, each falling back to
				// FUND when the setting is missing or its C_WAY is empty; with no setting at all
				// the settlement account is blank.
				if (rtnMoney > 0) {
					etfSettleSetting = etfJzSettingMap.get("FUND_IN");
					if (etfSettleSetting == null
							|| StringUtil.IsNullOrEmpty(etfSettleSetting.getC_WAY())) {
						etfSettleSetting = etfJzSettingMap.get("FUND");
					}
				} else {
					etfSettleSetting = etfJzSettingMap.get("FUND_OUT");
					if (etfSettleSetting == null
							|| StringUtil.IsNullOrEmpty(etfSettleSetting.getC_WAY())) {
						etfSettleSetting = etfJzSettingMap.get("FUND");
					}
				}
				String settleCa = null;
				if (etfSettleSetting != null) {
					settleCa = etfSettleSetting.getC_CA_CODE();
				} else {
					settleCa = VocabularyConsts.Blank;
				}
				// The record is dated with the row's trade date, accDate as the make-up date and
				// the map's return date; the market code is overridden per row only for ETF_KSC
				// funds.
				SellEtf taSettleRecord = EtfPojoConstructor.createTaMainRecord(0, 0,
						rtnMoney, port, tradeMode, tradeDate, accDate, rtnMoneyDate,
						settleCa,etfSetting.getC_MKT_CODE());
				taSettleRecord.setC_SEC_CODE(secCode);
				taSettleRecord.setC_SEC_VAR_CODE(secVarCode);
				if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KSC)){
					taSettleRecord.setC_MKT_CODE(mktCode);//设置科创板ETF市场代码
				}
				// A non-blank C_SF_CODE is also written as the security code tag.
				if(etfSetting.getC_SF_CODE()!=null && etfSetting.getC_SF_CODE().trim().length()>0){
					taSettleRecord.setC_SEC_CODE_TAG(etfSetting.getC_SF_CODE());
				}
				taDAO.insert(taSettleRecord);
			}
		}
	}
	
	
	/**
	 * RQFII version: deletes today's TBK records for the mode, then inserts one record per
	 * non-zero row from sumSettleRtnMoneyRQFII, with the settle account chosen by the row's data
	 * mark.
	 */
	public void taSettleRecordsProcessForRqfii(String tradeMode)
		throws Exception {
		EtfTaDAO taDAO = new EtfTaDAO();
		taDAO.setDbConn(getDbConn());
		// Any mode other than SG is treated as SH here.
		String tbkType = TradeMarksConsts.ETFXS_SG.equals(tradeMode)
				? TradeMarksConsts.ETFXS_SGTBK
				: TradeMarksConsts.ETFXS_SHTBK;
		// The delete runs before the settings check, so when no QFII settings exist the day's
		// records are removed and none are written.
		taDAO.delete(port, accDate, tbkType, VocabularyConsts.Z);
		List<Object[]> rtnMoneyList = remainDAO.sumSettleRtnMoneyRQFII(
				port, tradeMode, accDate);

		List<String> secCodeAndSecVarCode = taDAO.getSecCodeBySecMarket(
				etfSetting.getC_TRADE_CODE(), etfSetting.getC_MKT_CODE());
		String secCode = VocabularyConsts.Blank;
		String secVarCode = VocabularyConsts.Blank;
		if (secCodeAndSecVarCode != null && !secCodeAndSecVarCode.isEmpty()) {
			secCode = secCodeAndSecVarCode.get(0);
			secVarCode = secCodeAndSecVarCode.get(1);
		}
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDetailLog(detailLog);
		paramDAO.setDbConn(getDbConn());
		Map<String, EtfJz> etfJzSettingMap = paramDAO
				.queryEtfSettleSettingQFII(port, accDate, tradeMode);
		if (etfJzSettingMap == null || etfJzSettingMap.isEmpty()) {
			return;
		}
		EtfJz etfSettleSetting = null;
		// Row layout: trade date, amount (Double), make-up date, return date, market code and data
		// mark, all from sumSettleRtnMoneyRQFII.
		for (Object[] rtnInfo : rtnMoneyList) {					
			Date sjtradeDate = (Date) rtnInfo[0];
			double rtnMoney = (Double) rtnInfo[1];				
			Date makeupDate = (Date) rtnInfo[2];				
			Date returnDate = (Date) rtnInfo[3];
			String mktCode = (String) rtnInfo[4];
			String dataMark = (String) rtnInfo[5];
			if(rtnMoney==0){					
				continue;				
			}	
			// Data marks 1, 2 and 3 map to TN_0, TN_1 and TN_2 and any other number to TN_QT; the
			// mapped value is also stored as the auxiliary sign, and a non-numeric mark makes
			// Integer.parseInt throw NumberFormatException.
			if(Integer.parseInt(dataMark) == 1){
				etfSettleSetting = etfJzSettingMap.get(VocabularyConsts.TN_0);					
				dataMark = VocabularyConsts.TN_0;
			}else if(Integer.parseInt(dataMark) == 2){
				etfSettleSetting = etfJzSettingMap.get(VocabularyConsts.TN_1);					
				dataMark = VocabularyConsts.TN_1;
			}else if(Integer.parseInt(dataMark) == 3){
				etfSettleSetting = etfJzSettingMap.get(VocabularyConsts.TN_2);				
				dataMark = VocabularyConsts.TN_2;
			}else{
				etfSettleSetting = etfJzSettingMap.get(VocabularyConsts.TN_QT);
				dataMark = VocabularyConsts.TN_QT;
			}				
			String settleCa = null;
			if (etfSettleSetting != null) {
				settleCa = etfSettleSetting.getC_CA_CODE();
			} else {
				settleCa = VocabularyConsts.Blank;
			}
			// Unlike insertTaSettleRecords, the dates come from each row, and the market code is
			// always taken from the row.
			SellEtf taSettleRecord = EtfPojoConstructor.createTaMainRecord(0,
					0, rtnMoney, port, tbkType, sjtradeDate, makeupDate,
					returnDate, settleCa, etfSetting.getC_MKT_CODE());
			taSettleRecord.setC_AUX_SIGN(dataMark);
			taSettleRecord.setC_SEC_CODE(secCode);
			taSettleRecord.setC_SEC_VAR_CODE(secVarCode);
			taSettleRecord.setC_MKT_CODE(mktCode);
			if(etfSetting.getC_SF_CODE()!=null && etfSetting.getC_SF_CODE().trim().length()>0){
				taSettleRecord.setC_SEC_CODE_TAG(etfSetting.getC_SF_CODE());
			}
			taDAO.insert(taSettleRecord);
		}
	}

	public Date getTradeDate() {
		return tradeDate;
	}

	/**
	 * Must be called before remainBookOper when the RQFII "JSJJ_HFMS" mode is active, since that
	 * branch reads this field.
	 */
	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}
	

}
