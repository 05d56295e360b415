/*
 * Builds the day's make-up book records for the ETF main books of one port on accDate. It uses the
 * day's stock trades to settle each book's outstanding remaining quantity, and forces settlement
 * at a value price once limits are reached. bookProcess loads the trades, the main books grouped
 * by trade date, three equity book maps and the make-up history. It then walks every security
 * book, drawing on trade volume that books of all dates share through alreadyUsedBuyAmtMap. Normal
 * records come from createDayNormalMUBook, createSingleNormalMUBook and the two money calculators;
 * forced records come from createDayForcedMUBook, calcDayEachForcedMUAmt and
 * createSingleForcedMUBook. Both paths build a total record for the parent book and child records
 * whose last entry takes the total minus the others, and every record is inserted in one call at
 * the end.
 */
package com.brabelor.etf.act.book.makeUp.impl;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.makeUp.AbPurchaseMakeUp;
import com.brabelor.etf.act.book.makeUp.MUBookUtils;
import com.brabelor.etf.act.book.makeUp.MakeUpBookDAO;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.pojo.StockTradePojo;
import com.brabelor.framework.api.util.YssD;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JqpjMUProcess extends AbPurchaseMakeUp {

	@Override
	public void bookProcess() throws Exception {
		// The trade direction follows C_DT_CODE: TradeMarksConsts.ETFXS_SG selects GPJY_BUY trades
		// and any other code selects GPJY_SELL, giving a map keyed by security code for the
		// configured market and channel.
		HashMap<String, StockTradePojo> stockTradeMap = new HashMap<String, StockTradePojo>();
		if (etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)) {
			stockTradeMap = queryStockDayTrade(port, accDate, TradeMarksConsts.GPJY_BUY,
					etfStdSetting.getC_MKT_CODE(), etfStdSetting.getC_TD_CHAN_CODE());
		} else {
			stockTradeMap = queryStockDayTrade(port, accDate, TradeMarksConsts.GPJY_SELL,
					etfStdSetting.getC_MKT_CODE(), etfStdSetting.getC_TD_CHAN_CODE());
		}
		List<EtfMainBookPojo> mainBookList = queryMainBooks(port, accDate, etfStdSetting.getC_DT_CODE(), etfSetting,
				etfStdSetting, rtgsMode);

		// With no main books there is nothing to make up, so the method returns before any equity
		// or history query and inserts nothing.
		if (mainBookList == null || mainBookList.isEmpty()) {
			return;
		}

		/*
		 * 按照建仓日期排序好的多级列表
		 */
		HashMap<String, Double> alreadyUsedBuyAmtMap = new HashMap<String, Double>();
		// sortByTradeDate returns an array whose slot 0 is the date-keyed map of sorted main books
		// and slot 1 the relate numbers that scope the equity and history queries; a null result
		// ends processing with no inserts.
		Object[] o = MainBookMerge.sortByTradeDate(mainBookList);
		if (o == null) {
			return;
		}
		HashMap<Date, List<EtfSortedMainBookPojo>> mainBookMapByDate = (HashMap<Date, List<EtfSortedMainBookPojo>>) o[0];
		List<String> relaNums = (List<String>) o[1];
		EquityBookDAO equityBookDAO = new EquityBookDAO(getDbConn());
		// One equity map up to accDate per trade mark (ZQSP_SG, DJPX_FHPX, ZQSP_PG); getEquity
		// picks each book's entry, which feeds the sg, fh and pg inputs of the money calculations.
		HashMap<String, EtfEquityBookPojo> sgEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate, relaNums,
				TradeMarksConsts.ZQSP_SG);
		HashMap<String, EtfEquityBookPojo> fhEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate, relaNums,
				TradeMarksConsts.DJPX_FHPX);
		HashMap<String, EtfEquityBookPojo> pgEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate, relaNums,
				TradeMarksConsts.ZQSP_PG);
		MakeUpBookDAO dao = new MakeUpBookDAO(getDbConn());
		// Earlier make-up records per relate number; the normal path sums their quantities as the
		// already made-up amount, and the forced path sums their return money.
		HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap = dao.queryHistory(relaNums, accDate);
		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		HashMap<Date, HashSet<String>> secMp = muLogic.initSecMp(getDbConn(), port, accDate, etfStdSetting, etfSetting);
		// Books of different dates can share a security, so they compete for the same day's trade
		// volume, and entries visited earlier in this iteration are served first.
		for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : mainBookMapByDate.entrySet()) {
			Date tradeDate = entry.getKey();//日期不同,证券可能相同
			List<EtfSortedMainBookPojo> mainBooksOfSameDate = entry.getValue();
			for (EtfSortedMainBookPojo eachDaySecMainBook : mainBooksOfSameDate) {
				String secCode = eachDaySecMainBook.getSecCode();
				StockTradePojo stockDayBuyTrade = stockTradeMap.get(secCode);
				double offeredMakeUpAmt = 0.0;//股票补的数量
				double totalRemAmt = eachDaySecMainBook.getParentMainBook().getLastRemAmt();//上次剩余数量
				// The offered amount stays 0 when the security has no trade or a zero trade
				// quantity today, which skips normal make-up and leaves the whole remaining
				// quantity to the forced check.
				if (stockDayBuyTrade != null && stockDayBuyTrade.getTradeAmount() != 0d) {
					double remainBuyAmt = 0.0;//该证券股票交易剩余的数量
					// alreadyUsedBuyAmtMap holds how much of today's trade quantity earlier books
					// of this security have taken; for example, with a trade of 1000 and 300
					// already used, remainBuyAmt is 700.
					if (alreadyUsedBuyAmtMap.containsKey(secCode)) {
						remainBuyAmt = YssD.sub(stockDayBuyTrade.getTradeAmount(),
								alreadyUsedBuyAmtMap.get(secCode));
					} else {
						remainBuyAmt = stockDayBuyTrade.getTradeAmount();
					}
					// With 700 left and 500 outstanding, 500 is offered and usage becomes 800, so
					// the next book of this security sees only 200.
					offeredMakeUpAmt = remainBuyAmt >= totalRemAmt ? totalRemAmt : remainBuyAmt;//股票补的数量，取余额较低数
				}

				SkepValuePojo eachSkepValue = skepValue.get(secCode);
				double mp = eachSkepValue.getValuePrice();
				// rate converts every original-currency amount into port money below, and mp is
				// the value price used only by forced make-up.
				double rate = ComputeUtil.calcErExpr(eachSkepValue.getMakeUpRateExpr());
				// muTimes is written on each normal record and compared with N_SUPPLY below to
				// decide forcing.
				int muTimes = muLogic.inferMUTimes(getDbConn(), secCode, tradeDate, accDate, etfStdSetting, secMp);

				HashMap<String, EtfMakeUpBookPojo> normalMUBookMap = null;
				if (offeredMakeUpAmt != 0d) {//正常失衡补款
					// 生成当日正常补款数据
					normalMUBookMap = createDayNormalMUBook(eachDaySecMainBook,
							stockDayBuyTrade, offeredMakeUpAmt, sgEquityMap, fhEquityMap, pgEquityMap, muTimes, rate, historyMUBookMap);
					if (normalMUBookMap != null) {
						makeUpBooks.addAll(normalMUBookMap.values());
					}

					// 将已经使用的股票成交余额记录下来
					if (alreadyUsedBuyAmtMap.containsKey(secCode)) {
						// Usage grows only after a nonzero offer, so later books of the same
						// security get only what is left of today's trade quantity.
						alreadyUsedBuyAmtMap
								.put(secCode, YssD.add(alreadyUsedBuyAmtMap.get(secCode),
										offeredMakeUpAmt));
					} else {
						alreadyUsedBuyAmtMap.put(secCode, offeredMakeUpAmt);
					}
				}
				// 剩余金额大于当日生成的rem账(rem账为计算后的补款量,可能和没计算前相同)
				if (offeredMakeUpAmt < totalRemAmt) {
					// 补款次数达到上限 或者 已到最大延迟日
					if (muTimes == etfStdSetting.getN_SUPPLY() ||
							muLogic.isMaxDelayDate(tradeDate, accDate, etfStdSetting)) {
						// Forcing happens only when the offer leaves part of the last remaining
						// quantity open, and either muTimes equals N_SUPPLY or muLogic reports the
						// maximum delay date; for example, 1000 outstanding with 700 offered
						// leaves 300 forced.
						List<EtfMakeUpBookPojo> forcedMUBooks = createDayForcedMUBook(
								eachDaySecMainBook, normalMUBookMap, sgEquityMap, fhEquityMap, pgEquityMap, mp, rate, historyMUBookMap);
						if (forcedMUBooks != null) {
							makeUpBooks.addAll(forcedMUBooks);
						}
					}
				}
			}
		}
		// Every record for every date and security goes out in this single insert after the loop.
		makeUpDAO.insert(makeUpBooks);
	}

	/**
	 * 按照计算方法规定补款量，生成当日正常补款
	 * @param sortedMainBook 汇总账
	 * @param stockTrade 股票交易
	 * @param offeredMakeUpAmt //股票补的数量
	 */
	private HashMap<String, EtfMakeUpBookPojo> createDayNormalMUBook(
			EtfSortedMainBookPojo sortedMainBook, StockTradePojo stockTrade,
			double offeredMakeUpAmt, //股票补的数量
			HashMap<String, EtfEquityBookPojo> sgEquityMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap,
			HashMap<String, EtfEquityBookPojo> pgEquityMap, int muTimes, double rate,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		// A null result makes bookProcess add nothing; otherwise the map keeps insertion order,
		// total record first, keyed by relate number so the forced path can find each book's
		// normal record.
		if (sortedMainBook == null || stockTrade == null) {
			return null;
		}

		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		List<EtfMainBookPojo> detailMainBooks = sortedMainBook.getChildMainBook();

		// ArrayList.clone makes a shallow copy, a separate list object holding the same child
		// books, which is handed to the allocator and iterated.
		ArrayList<EtfMainBookPojo> detailMainBooksClone = (ArrayList<EtfMainBookPojo>) ((ArrayList<EtfMainBookPojo>) detailMainBooks)
				.clone();

		// 生成综合补款数据；并且将按顺序生成具体补款
		EtfMakeUpBookPojo totalMakeUpBook = createSingleNormalMUBook(totalMainBook,
				offeredMakeUpAmt, stockTrade, getEquity(sgEquityMap, totalMainBook),
				getEquity(fhEquityMap, totalMainBook), getEquity(pgEquityMap, totalMainBook),
				muTimes, rate, historyMUBookMap);
		// The total record is computed against the parent book with the full offered quantity.
		makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);
		// 生成子级补款

		HashMap<String, Double> makeUpAmtMap = null;
		// The C_DV_TRU suffix picks the allocator; with neither suffix makeUpAmtMap stays null,
		// every child gets 0, and only the total record is returned.
		if (etfStdSetting.getC_DV_TRU().endsWith("BPSL_SSWR")) {
			makeUpAmtMap = calcDayEachNormalMUAmt(totalMainBook, detailMainBooksClone, offeredMakeUpAmt);
		} else if (etfStdSetting.getC_DV_TRU().endsWith("BPSL_JW")) {
			makeUpAmtMap = calcDayEachNormalMUAmtByJW(totalMainBook, detailMainBooksClone, offeredMakeUpAmt);
		}

		
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		
		//筛选出无补款的账目
		List<EtfMainBookPojo> detailMainBooksDeal = new ArrayList<EtfMainBookPojo>();
		// Null entries and children allocated 0 are dropped, so the remainder step below lands on
		// the last child that actually received a quantity.
		for (int i = 0; i < detailMainBooksClone.size(); i++) {
			if (detailMainBooksClone.get(i) == null) {
				continue;
			}
			double makeUpAmt = 0d;
			if (makeUpAmtMap != null) {
				 makeUpAmt = makeUpAmtMap.get(detailMainBooksClone.get(i).getRelateNum());
			}
			if (makeUpAmt != 0d) {
				detailMainBooksDeal.add(detailMainBooksClone.get(i));
			}
		}
		
		// When no child has a nonzero allocation, the result holds only the total record.
		if(detailMainBooksDeal.size()==0){
			return makeUpBookMap;
		}
		
		for (int i = 0; i < detailMainBooksDeal.size(); i++) {
			double makeUpAmt = 0d;
			if (makeUpAmtMap != null) {
				EtfMainBookPojo eachMainBook = detailMainBooksDeal.get(i);
				makeUpAmt = makeUpAmtMap.get(eachMainBook.getRelateNum());
				// 生成综合补款数据；并且将按顺序生成具体补款
				EtfMakeUpBookPojo eachMakeUpBook = createSingleNormalMUBook(eachMainBook,
						makeUpAmt, stockTrade, getEquity(sgEquityMap, eachMainBook),
						getEquity(fhEquityMap, eachMainBook), getEquity(pgEquityMap, eachMainBook),
						muTimes, rate, historyMUBookMap);
				
				
				// Earlier children are summed; the last child instead gets the total minus that
				// sum for cost, replacement and return money, so the children add up to the total
				// exactly. For example, a total cost of 100.00 with two earlier children at 33.33
				// leaves 33.34 for the last.
				if (i != detailMainBooksDeal.size() - 1) {
					MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
				}else {
					EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
					MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);

					MUBookUtils.setBook(eachMakeUpBook, rate, makeUpAmt, 0.0,
							cloneTotalMUBook.getMakeUpCostOrigMoney(),
							cloneTotalMUBook.getMakeUpCostPortMoney());
					// The last child's unit cost is recomputed from its remainder port cost
					// divided by its quantity, rounded to 2.
					eachMakeUpBook.setUnitCost(YssD.round(YssD.div(eachMakeUpBook.getMakeUpCostPortMoney(), 
							eachMakeUpBook.getMakeUpAmount()), 2));
					MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(),
                            cloneTotalMUBook.getReplacePortMoney(), cloneTotalMUBook.getReturnOrigMoney(),
                            cloneTotalMUBook.getReturnPortMoney());
				}

					makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);
			}

		}

		return makeUpBookMap;
	}

	/**
	 * 生成单笔的正常补款记录
	 * @param makeUpAmount 分配的补款
	 */
	private EtfMakeUpBookPojo createSingleNormalMUBook(EtfMainBookPojo mainBook,
			double makeUpAmount, StockTradePojo stockTrade, EtfEquityBookPojo sgEquity,
			EtfEquityBookPojo fhEquity, EtfEquityBookPojo pgEquity, int muTimes, double rate,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// A normal record carries the book's relate number, accDate, the make-up count and the
		// book's delete mark.
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, muTimes,
				mainBook.getDeleteMark());

		// 之前补款
		double alreadMakeAmount = 0d;
		// The book's already made-up quantity is the sum of make-up quantities across its history
		// records, or 0 when it has none.
		if (historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null) {
			for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())) {
				alreadMakeAmount = YssD.add(alreadMakeAmount, entry.getMakeUpAmount());
			}
		}

		// 支付替代
		double payReplOrigMoney = YssD.mul(
				calcPayReplMoney(mainBook.getReplaceOrigMoney(), mainBook.getReplaceAmount(),
						getEquityMoney(fhEquity, 1), getEquityMoney(pgEquity, 1), getEquityMoney(sgEquity, 1),
						makeUpAmount, stockTrade.getTradeMoney(), stockTrade.getTradeAmount(),
						alreadMakeAmount), mainBook.getWay());
		// The original pay replacement is the calcPayReplMoney result multiplied by getWay(), and
		// the port figure is that times rate, rounded to 2.
		double payReplPortMoney = YssD.round(YssD.mul(payReplOrigMoney, rate), 2);

		//补款替代
		double makeUpReplaceOrigMoney = calcMakeUpReplMoney(mainBook.getReplaceOrigMoney(), mainBook.getReplaceAmount(),
				getEquityMoney(fhEquity, 1), getEquityMoney(pgEquity, 1), getEquityMoney(sgEquity, 1), makeUpAmount, alreadMakeAmount);
		// The make-up replacement passes no trade data and is not multiplied by getWay().
		double makeUpReplacePortMoney = YssD.round(YssD.mul(makeUpReplaceOrigMoney, rate),2);
		
		//补款成本
		double makeUpOrigCost = YssD.round(YssD.sub(makeUpReplaceOrigMoney, payReplOrigMoney), 2);
		// Cost is the make-up replacement minus the signed pay replacement, rounded to 2; the unit
		// cost divides the port cost by the quantity.
		double makeUpPortCost = YssD.round(YssD.mul(makeUpOrigCost, rate),2);
		double makeUpUnitCost = YssD.round(YssD.div(makeUpPortCost, makeUpAmount),2);

		// 返还原币
		double rtnOrigMoney = 0.0;
		// When already made-up plus today's quantity equals replace amount plus sg amount, this is
		// the last make-up and takes the return money left after the share already made up. For
		// example, with a return of 900, a replace amount of 1000 and 600 already made up, today
		// gets 900 − 540 = 360; otherwise it takes the quantity's share, so 300 gives 270.
		if (YssD.sub(YssD.add(mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)), alreadMakeAmount, makeUpAmount) == 0d) {
			rtnOrigMoney = YssD.round(YssD.sub(mainBook.getReturnReplaceOrigMoney(), 
					YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), YssD.div(alreadMakeAmount, 
							YssD.add(mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)))), 2)), 2);
		}else {
			rtnOrigMoney = YssD.round(YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), 
					YssD.div(makeUpAmount, YssD.add(mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)))), 6), 2);
		}

		//返还本位币
		double rtnPortMoney = YssD.round(YssD.mul(rtnOrigMoney, rate), 2);

		// The three setBook overloads write quantity and cost, then pay and return money, then the
		// make-up replacement money.
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost, makeUpOrigCost,
				makeUpPortCost);
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney,
				rtnPortMoney);
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);
		return makeUpBook;
	}

	/**
	 * 生成当日的强制补款
	 * @param mp 盯市价值
	 */
	private List<EtfMakeUpBookPojo> createDayForcedMUBook(EtfSortedMainBookPojo sortedMainBook,
			HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap,
			HashMap<String, EtfEquityBookPojo> sgEquityMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap,
			HashMap<String, EtfEquityBookPojo> pgEquityMap, double mp, double rate,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		// A null sorted book yields null, which bookProcess skips.
		if (sortedMainBook == null) {
			return null;
		}

		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		List<EtfMainBookPojo> detailMainBooks = sortedMainBook.getChildMainBook();
		// Forced quantities per relate number must be known before the total and child records are
		// built.
		HashMap<String, Double> forcedMakeUpAmtMap = calcDayEachForcedMUAmt(totalMainBook,
				detailMainBooks, dayNormalMUBookMap);

		
		//生成综合补款
		String totalNum = totalMainBook.getRelateNum();
		// The total record receives the parent's forced quantity and, when it exists, its normal
		// record from today.
		EtfMakeUpBookPojo totalMakeUpBook = createSingleForcedMUBook(totalMainBook,
				forcedMakeUpAmtMap.get(totalNum), dayNormalMUBookMap != null?dayNormalMUBookMap.get(totalNum):null,
				getEquity(sgEquityMap, totalMainBook), getEquity(fhEquityMap, totalMainBook),
				getEquity(pgEquityMap, totalMainBook), mp, rate, historyMUBookMap);
		makeUpBooks.add(totalMakeUpBook);
		
		//生成子级账户补款
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		// Unlike the normal path, no child is skipped for a zero quantity, so each child gets a
		// record and the last one in the list takes the remainder.
		int size = detailMainBooks.size();
		for (int i = 0; i < size; i++) {
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			String eachNum = eachMainBook.getRelateNum();
			double forcedMUAmt = forcedMakeUpAmtMap.get(eachNum);
			
			EtfMakeUpBookPojo eachMakeUpBook = createSingleForcedMUBook(eachMainBook,
					forcedMakeUpAmtMap.get(eachNum), dayNormalMUBookMap != null?dayNormalMUBookMap.get(eachNum):null,
					getEquity(sgEquityMap, eachMainBook), getEquity(fhEquityMap, eachMainBook),
					getEquity(pgEquityMap, eachMainBook), mp, rate, historyMUBookMap);
			
			if (i != size - 1) {
				MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
			}else {
				EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
				MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);

				// The last child's unit cost is mp, while its cost, replacement and return money
				// come from the total minus the earlier children.
				MUBookUtils.setBook(eachMakeUpBook, rate, forcedMUAmt, mp,
						cloneTotalMUBook.getMakeUpCostOrigMoney(),
						cloneTotalMUBook.getMakeUpCostPortMoney());
				MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(),
						cloneTotalMUBook.getReplacePortMoney(), cloneTotalMUBook.getReturnOrigMoney(),
						cloneTotalMUBook.getReturnPortMoney());
			}
			makeUpBooks.add(eachMakeUpBook);
		}

		return makeUpBooks;
	}

	/**
	 * 在当日所有正常平账都结束的情况下，计算汇总账和各司账组的强制平账金额
	 * @param dayNormalMUBookMap
	 *            正常平账数据
	 */
	private HashMap<String, Double> calcDayEachForcedMUAmt(EtfMainBookPojo totalMainBook,
			List<EtfMainBookPojo> detailMainBooks,
			HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap) {
		// Each book's forced quantity is its last remaining quantity minus today's normal quantity
		// for that relate number, or the whole remaining quantity when it had no normal record;
		// for example, 1000 remaining with 700 normal gives 300.
		HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();
		String totalNum = totalMainBook.getRelateNum();

		if (dayNormalMUBookMap != null && dayNormalMUBookMap.get(totalNum) != null) {
			makeUpAmtMap.put(totalNum, YssD.sub(totalMainBook.getLastRemAmt(), dayNormalMUBookMap.get(totalNum).getMakeUpAmount()));
		}else {
			makeUpAmtMap.put(totalNum, totalMainBook.getLastRemAmt());
		}

		for (EtfMainBookPojo eachMainBook : detailMainBooks) {
			String eachNum = eachMainBook.getRelateNum();
			if (dayNormalMUBookMap != null && dayNormalMUBookMap.get(eachNum) != null) {
				makeUpAmtMap.put(eachNum, YssD.sub(eachMainBook.getLastRemAmt(),
						dayNormalMUBookMap.get(eachNum).getMakeUpAmount()));
			} else {
				makeUpAmtMap.put(eachNum, eachMainBook.getLastRemAmt());
			}
		}
		return makeUpAmtMap;
	}

	/**
	 * 生成单笔强制补款数据
	 */
	private EtfMakeUpBookPojo createSingleForcedMUBook(EtfMainBookPojo mainBook,
			double forcedMakeUpAmt, EtfMakeUpBookPojo dayNormalMUBook,
			EtfEquityBookPojo sgEquity, EtfEquityBookPojo fhEquity, EtfEquityBookPojo pgEquity,
			double mp, double rate,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// A make-up count of -1 marks the record as forced rather than a numbered normal make-up.
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, -1,
				mainBook.getDeleteMark());
		// Cost is the forced quantity times mp, rounded to 2, so 300 at 4.5 gives 1350.00.
		double makeUpOrigCost = YssD.round(YssD.mul(forcedMakeUpAmt, mp), 2);		
		double makeUpPortCost = YssD.round(YssD.mul(makeUpOrigCost, rate), 2);
		double makeUpUnitCost = mp;

		//支付替代
		double payReplOrigMoney = YssD.mul(
				calcPayReplMoney(mainBook.getReplaceOrigMoney(), mainBook.getReplaceAmount(),
						getEquityMoney(fhEquity, 1), getEquityMoney(pgEquity, 1), getEquityMoney(sgEquity, 1),
						forcedMakeUpAmt,mp),
				mainBook.getWay());
		double payReplPortMoney = YssD.round(YssD.mul(payReplOrigMoney, rate), 2);
		// The signed pay replacement is multiplied by getWay() again, and the forced cost is added
		// with plain double addition.
		double makeUpReplacePortMoney = YssD.mul(payReplPortMoney, mainBook.getWay()) + makeUpPortCost;
		double makeUpReplaceOrigMoney = YssD.mul(payReplOrigMoney, mainBook.getWay()) + makeUpOrigCost;

		//返款 剩余返款减去当日正常平账及之前已处理的返款
		double remainRtnOrigMoney = mainBook.isHasRemBook() ? mainBook.getRemainBook().getReturnOrigMoney() : 0.0;
		// The remaining return money comes from the remain book, or 0 when the book has none.
		double remainRtnPortMoney = mainBook.isHasRemBook() ? mainBook.getRemainBook().getReturnPortMoney() : 0.0;

		double rtnOrigMoneyHis = 0d;//当日之前已处理的返款
		double rtnPortMoneyHis = 0d;
		// Return money already booked in history for this relate number is summed.
		if (historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null) {
			for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())) {
				rtnOrigMoneyHis = YssD.add(rtnOrigMoneyHis, entry.getReturnOrigMoney());
				rtnPortMoneyHis = YssD.add(rtnPortMoneyHis, entry.getReturnPortMoney());
			}
		}
		double dayNormalRtnOrigMoney = YssD.add(dayNormalMUBook!=null?dayNormalMUBook.getReturnOrigMoney():0.0, rtnOrigMoneyHis);
		double dayNormalRtnPortMoney = YssD.add(dayNormalMUBook!=null?dayNormalMUBook.getReturnPortMoney():0.0, rtnPortMoneyHis);
		
		// The forced return is the remaining return minus today's normal return and the history
		// returns.
		double rtnOrigMoney = YssD.sub(remainRtnOrigMoney, dayNormalRtnOrigMoney);
		double rtnPortMoney = YssD.sub(remainRtnPortMoney, dayNormalRtnPortMoney);

		MUBookUtils.setBook(makeUpBook, rate, forcedMakeUpAmt, makeUpUnitCost, makeUpOrigCost,
				makeUpPortCost);
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney,
				rtnPortMoney);
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);
		return makeUpBook;
	}

	/**
	 * 计算应补金额支付替代的金额
	 * @param replMoney 账面替代金额
	 * @param replAmt 账面替代数
	 * @param fhMoney 分红替代金额
	 * @param pgMoney 配股替代金额
	 * @param sgAmt 送股数量
	 * @param makeUpAmt 应补金额
	 * @param totalBuyMoney 股票成交金额
	 * @param totalBuyAmt 股票成交数量
	 * @param alreadMakeAmount //已经补款 应补
	 */
	private double calcPayReplMoney(double replMoney, double replAmt, double fhMoney, double pgMoney, double sgAmt, double makeUpAmt,
			double totalBuyMoney, double totalBuyAmt, double alreadMakeAmount) {
		double payReplMoney = 0.0;
		double one, three;
		one = three = 0.0;
		// When the parameter exists and does not equal VocabularyConsts.ZHEN (case-insensitive),
		// intermediate values stay unrounded; when it is absent or equal, the branch at 460 rounds
		// them.
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null
				&& !actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK").equalsIgnoreCase(VocabularyConsts.ZHEN)) { //参数非真时，中间结果不做四舍五入
			one = YssD.sub(replMoney, fhMoney, pgMoney);
			// three is the make-up quantity times the trade price, with money divided by quantity
			// at 30 decimals.
			three = YssD.mulDD(new BigDecimal(makeUpAmt), YssD.divD(new BigDecimal(totalBuyMoney), 
					new BigDecimal(totalBuyAmt), 30));
			
			//已经补款数量 + 应补数量 = 账面替代数量 + 送股数量 为最后一次补款 则支付替代 = (账面替代金额- 分红替代金额 -配送替代金额) - 将之前的支付替代按照（已补数量/当日生成支付替代的账目的账面替代数量和送股数量 截取位数） - 应补数量乘以股票买入价格
			if (YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount, makeUpAmt) == 0d) {
				// On the last make-up the pay replacement is one minus one's already-made-up share
				// minus three, so rounding leftovers land today. For example, with one 10000, a
				// total of 1000, 600 already made up, 400 today and a trade of 4200 for 1000, the
				// result is 10000 − 6000 − 1680 = 2320; other days take one's share of today's
				// quantity minus three.
				payReplMoney = YssD.round(YssD.sub(YssD.sub(replMoney, fhMoney, pgMoney), YssD.mulDD(new BigDecimal(one), 
						YssD.divD(new BigDecimal(alreadMakeAmount), 
								new BigDecimal(YssD.add(replAmt, sgAmt)))), three), 2); 
			}else {
			//支付替代 = (账面替代金额 - 分红替代金额 - 配送替代金额) 按照（应补数量 / 当日生成支付替代的账目的账面替代数量和送股数量 截取位数） - 应补数量乘以股票买入价格
				payReplMoney = YssD.round(YssD.sub(YssD.mulDD(new BigDecimal(one), 
						YssD.divD(new BigDecimal(makeUpAmt),
								new BigDecimal(YssD.add(replAmt, sgAmt)))), three), 2);
			}
		} else {
			// Same formulas as above, but three and the proportional share of one are each rounded
			// to 2 before subtracting.
			one = YssD.sub(replMoney, fhMoney, pgMoney);
			three = YssD.round(YssD.mulDD(new BigDecimal(makeUpAmt), YssD.divD(new BigDecimal(totalBuyMoney), 
					new BigDecimal(totalBuyAmt), 30)), 2);
			
			//已经补款数量 + 应补数量 = 账面替代数量 + 送股数量 为最后一次补款 则支付替代 = (账面替代金额- 分红替代金额 -配送替代金额) - 将之前的支付替代按照（已补数量/当日生成支付替代的账目的账面替代数量和送股数量四舍五入 截取位数） - 应补数量乘以股票买入价格
			if (YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount, makeUpAmt) == 0d) {
				payReplMoney = YssD.round(YssD.sub(one, YssD.round(YssD.mulDD(new BigDecimal(one), YssD.divD(new BigDecimal(alreadMakeAmount), 
						new BigDecimal(YssD.add(replAmt, sgAmt)))), 2), three), 2); 
			}else {
			//支付替代 = (账面替代金额 - 分红替代金额 - 配送替代金额) 按照（应补数量 / 当日生成支付替代的账目的账面替代数量和送股数量四舍五入截取位数） - 应补数量乘以股票买入价格
				payReplMoney = YssD.round(YssD.sub(YssD.round(YssD.mulDD(new BigDecimal(one), 
						YssD.divD(new BigDecimal(makeUpAmt),
								new BigDecimal(YssD.add(replAmt, sgAmt)))), 2), three), 2);
			}
		}
		// The result is still unsigned; the caller applies getWay().
		return payReplMoney;
	}
	
	/**
	 * 计算应补金额支付替代的金额
	 * (汇总账和各账户一样)
	 * @param replMoney 账面替代金额
	 * @param replAmt 账面替代数
	 * @param fhMoney 分红替代金额
	 * @param pgMoney 配股替代金额
	 * @param sgAmt 送股数量
	 * @param forcedMakeUpAmt 强制补款数量
	 * @param mp 盯市价格
	 */
	private double calcPayReplMoney(double replMoney, double replAmt, double fhMoney, double pgMoney, double sgAmt,
			double forcedMakeUpAmt, double mp) {
		double payReplMoney = 0.0;
		double one, three;
		one = three = 0.0;
		
		// The forced quantity at mp replaces the trade price, and this product is not rounded in
		// either branch.
		three = YssD.mul(forcedMakeUpAmt, mp);
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null
				&& !actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK").equalsIgnoreCase(VocabularyConsts.ZHEN)) { //参数非真时，中间结果不做四舍五入
			one = YssD.sub(replMoney, fhMoney, pgMoney);
			
			//强制补款数量 = 账面替代数量 + 送股数量 时，支付替代 = (账面替代金额 - 分红替代金额 - 配送替代金额) 按强制补款数量比例 - 强制补款数量乘以盯市价格
			if (YssD.sub(YssD.add(replAmt, sgAmt), forcedMakeUpAmt) == 0d) {
				// When the forced quantity equals the whole replace plus sg amount, the share is
				// all of one; otherwise one minus the share of the unforced rest is used. For
				// example, with one 10000, a total of 1000, 400 forced and mp 4.5, the result is
				// 10000 − 6000 − 1800 = 2200.
				payReplMoney = YssD.round(YssD.sub(YssD.mulDD(new BigDecimal(one), 
						YssD.divD(new BigDecimal(forcedMakeUpAmt), 
								new BigDecimal(YssD.add(replAmt, sgAmt)))), three), 2); 
			}else {
			//否则 支付替代 = (账面替代金额 - 分红替代金额 - 配送替代金额) - 按剩余数量比例的部分 - 强制补款数量乘以盯市价格
				payReplMoney = YssD.round(YssD.sub(one, YssD.mulDD(new BigDecimal(one), 
						YssD.divD(new BigDecimal(YssD.sub(YssD.add(replAmt, sgAmt), forcedMakeUpAmt)),
								new BigDecimal(YssD.add(replAmt, sgAmt)))), three), 2);
			}
		} else {
			one = YssD.sub(replMoney, fhMoney, pgMoney);
			
			//强制补款数量 = 账面替代数量 + 送股数量 时，支付替代 = (账面替代金额 - 分红替代金额 - 配送替代金额) 按强制补款数量比例四舍五入 - 强制补款数量乘以盯市价格
			if (YssD.sub(YssD.add(replAmt, sgAmt), forcedMakeUpAmt) == 0d) {
				// Same two cases, with the proportional part rounded to 2 before subtracting.
				payReplMoney = YssD.round(YssD.sub(YssD.round(YssD.mulDD(new BigDecimal(one), YssD.divD(new BigDecimal(forcedMakeUpAmt), 
						new BigDecimal(YssD.add(replAmt, sgAmt)))), 2), three), 2); 
			}else {
			//否则 支付替代 = (账面替代金额 - 分红替代金额 - 配送替代金额) - 按剩余数量比例四舍五入的部分 - 强制补款数量乘以盯市价格
				payReplMoney = YssD.round(YssD.sub(one, YssD.round(YssD.mulDD(new BigDecimal(one), 
						YssD.divD(new BigDecimal(YssD.sub(YssD.add(replAmt, sgAmt), forcedMakeUpAmt)),
								new BigDecimal(YssD.add(replAmt, sgAmt)))), 2), three), 2);
			}
		}
		return payReplMoney;
	}
	/**
	 * 计算补款替代的金额
	 */
	private double calcMakeUpReplMoney(double replMoney, double replAmt, double fhMoney, double pgMoney, double sgAmt,
			double makeUpAmt, double alreadMakeAmount) {
		double makeUpReplMoney = 0.0;
		double alreadyMakeUpReplMoney = 0.0;
		double one = YssD.sub(replMoney, fhMoney, pgMoney);
		// On the last make-up the result is one minus the rounded share already made up, otherwise
		// today's rounded share. For example, with one 1000, a total of 4, 3 already made up and 1
		// today, the result is 1000 − 750.00 = 250.00.
		if (YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount, makeUpAmt) == 0d) {
			alreadyMakeUpReplMoney = YssD.round(YssD.mulDD(new BigDecimal(one), YssD.divD(new BigDecimal(alreadMakeAmount), 
					new BigDecimal(YssD.add(replAmt, sgAmt)))), 2);
			makeUpReplMoney = YssD.round(YssD.sub(one, alreadyMakeUpReplMoney), 2);
		} else {
			alreadyMakeUpReplMoney= YssD.round(YssD.mulDD(new BigDecimal(one), YssD.divD(new BigDecimal(makeUpAmt),
					new BigDecimal(YssD.add(replAmt, sgAmt)))), 2);
			makeUpReplMoney = alreadyMakeUpReplMoney;
		}

		return makeUpReplMoney;
	}
	
	
	@Override
	protected double getEquityMoney(EtfEquityBookPojo equity, int mark) {
		// Mark 1 returns the original-currency replace amount equity and -1 the port one; a null
		// equity or any other mark gives 0, and every call here passes 1.
		if (mark == 1) {
			return equity != null ? equity.getReplaceAmountOrigEquity() : 0.0;
		} else if (mark == -1) {
			return equity != null ? equity.getReplaceAmountPortEquity() : 0.0;
		}
		return 0.0;
	}
}
