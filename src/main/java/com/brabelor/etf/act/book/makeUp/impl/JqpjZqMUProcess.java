/*
 * Books the daily make-up records for component stocks of an ETF basket, using the day's buy
 * trades in those stocks. bookProcess loads the basket components, the day's buys (only for the
 * ETFXS_SG setting), the pending main books grouped by trade date, dividend books and earlier
 * make-up history. For each stock's main book it books a normal make-up from the day's buys and,
 * when the deadline has come, a forced make-up for what is left. Each normal or forced set holds
 * one total-account record and one record per detail account, with the last detail absorbing the
 * rounding difference. All records are inserted together at the end.
 */
package com.brabelor.etf.act.book.makeUp.impl;

import com.brabelor.ams.base.information.support.util.holidays.HolidaysAide;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.makeUp.AbPurchaseMakeUp;
import com.brabelor.etf.act.book.makeUp.MUBookUtils;
import com.brabelor.etf.act.book.makeUp.MakeUpBookDAO;
import com.brabelor.etf.act.dao.StockTradeDAO;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.pojo.StockTradePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.util.YssD;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 买入证券成份股补券
 */
public class JqpjZqMUProcess extends AbPurchaseMakeUp {

	/**
	 * Stores the ETF setting that bookProcess and its helpers read for DT code, market, channel,
	 * supply count and allocation mode; it must be set before bookProcess runs.
	 */
	@Override
	public void setEtfSdParams(EtfStd etfStdSetting) {
		this.etfStdSetting = etfStdSetting;

	}

	/**
	 * Driver for one accounting date: gathers inputs, walks every pending main book by trade date
	 * and stock, and collects normal and forced make-up records into a single list that is
	 * inserted once at the end.
	 */
	@Override
	public void bookProcess() throws Exception {
		HashMap<String, StockTradePojo> stockTradeMap = new HashMap<String, StockTradePojo>();
		String yhjBqT1 = actParams.getActSummaryParams().get("AO_TA_XS_YHJBQYF");
		String yhjBqRq = actParams.getActSummaryParams().get("AO_TA_XS_YHJBQRQ");
		// 查询篮子在估值日之前(含估值日)成分股数据
		SkepDAO skepDAO = new SkepDAO();
		skepDAO.setDbConn(getDbConn());
		String tradeCode = etfSetting.getC_TRADE_CODE();
		// skepDate is the most recent component-stock date on or before accDate; together with a
		// date 30 working days back on the CN calendar it bounds the basket query below.
		Date skepDate = skepDAO.queryRecentComponentStockDate(tradeCode, accDate);
		Date date = HolidaysAide.getWorkDay(accDate, "CN", -30);
		HashMap<String, EtfComponentStockPojo> skepPojos = skepDAO
				.queryConstituentStock(tradeCode, skepDate, date);
		// A null result is logged and no make-up is booked for this run.
		if (skepPojos == null) {
			// The log names the fund code and the basket date so the operator can see which import
			// is missing.
			ETFLogUtils.addCodeErrorLog(new StringBuilder("基金代码：").append(tradeCode).append(" ，日期为：")
					.append(skepDate).append("缺失篮子数据，请检查当日篮子数据是否导入！！！").toString(), detailLog);
			return;
		}
		// secList holds the basket's stock codes and restricts the trade query to basket members.
		List<String> secList = new ArrayList<String>();
		// 转换成集合list
		secList = new ArrayList<String>(skepPojos.keySet());
		// Only the ETFXS_SG DT code queries trades. Under any other code stockTradeMap stays
		// empty, every offered amount stays 0, and only the forced branch can produce records.
		if (etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)) {
			// 查询估值日非担保证券申购集合
			stockTradeMap = queryStockDayTrade(port, accDate, TradeMarksConsts.ZQJY_BUY,
					etfStdSetting.getC_MKT_CODE(), etfStdSetting.getC_TD_CHAN_CODE(), secList, yhjBqT1,
					yhjBqRq);
		}

		// 查询总户与本日T-2之前补券簿全部明细
		List<EtfMainBookPojo> mainBookList = queryMainBooks(port, accDate,
				etfStdSetting.getC_DT_CODE(), etfSetting, etfStdSetting, rtgsMode);
		// With no pending main books there is nothing to make up, and nothing is inserted.
		if (mainBookList == null || mainBookList.isEmpty()) {
			return;
		}
		// 记录补券簿个股占用买入金额/数量
		HashMap<String, Double> alreadyUsedBuyAmtMap = new HashMap<String, Double>();
		// 使用补券簿总户与明细的关联号将总户与明细进行一一对应排序
		Object[] o = MainBookMerge.sortByTradeDate(mainBookList);
		if (o == null) {// 没有总户需要进行补券操作
			return;
		}
		HashMap<Date, List<EtfSortedMainBookPojo>> mainBookMapByDate = (HashMap<Date, List<EtfSortedMainBookPojo>>) o[0];
		List<String> relaNums = (List<String>) o[1];
		// 根据关联号查询派息簿
		EquityBookDAO equityBookDAO = new EquityBookDAO(getDbConn());
		HashMap<String, EtfEquityBookPojo> fhEquityMap = equityBookDAO
				.queryEquityBooksUntilDay(accDate, relaNums, TradeMarksConsts.DJPX_FHPX);
		// 查询补券簿历史发生，计算时用于和当日补券簿进行处理达到最少误差
		MakeUpBookDAO dao = new MakeUpBookDAO(getDbConn());
		// History is keyed by relate number. createSingleNormalMUBook and createSingleForcedMUBook
		// sum it to learn how much each book has already been made up and how much refund it has
		// already carried.
		HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap = dao.queryHistory(relaNums,
				accDate);

		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		// 总户与明细按交易日期归类
		for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : mainBookMapByDate.entrySet()) {
			// 补券簿总户与明细对应的交易日
			Date tradeDate = entry.getKey();
			// 同一个交易日的所有补券簿总户与明细
			List<EtfSortedMainBookPojo> mainBooksOfSameDate = entry.getValue();
			// 遍历每一个个股补券簿总户与明细
			for (EtfSortedMainBookPojo eachDaySecMainBook : mainBooksOfSameDate) {
				// 个股代码
				String secCode = eachDaySecMainBook.getSecCode();
				// 当日个股净买入
				StockTradePojo stockDayBuyTrade = stockTradeMap.get(secCode);
				// 当日个股补券金额/数量
				double offeredMakeUpAmt = 0;
				// T-2日个股补券簿总户的剩余金额/数量，及补券总金额/数量
				double totalRemAmt = eachDaySecMainBook.getParentMainBook().getLastRemAmt();

				// No buy, or a buy of zero amount, leaves offeredMakeUpAmt at 0, so no normal book
				// is created for this stock on this trade date.
				if (stockDayBuyTrade == null || stockDayBuyTrade.getTradeAmount() == 0) {// 当日无该个股证券买入
				} else {
					// 当日可补金额
					double remainBuyAmt = 0;
					// One day's buy volume for a stock is shared by all of that stock's main books
					// from different trade dates. Whatever earlier books in this run have taken is
					// deducted first. Example: a buy of 1000 with 400 already used leaves 600.
					if (alreadyUsedBuyAmtMap.containsKey(secCode)) {
						// 之前补券簿已占用的买入金额/数量
						remainBuyAmt = YssD.sub(stockDayBuyTrade.getTradeAmount(),
								alreadyUsedBuyAmtMap.get(secCode));
					} else {
						remainBuyAmt = stockDayBuyTrade.getTradeAmount();
					}

					// 当日可补券/数量=min{T日可补金额,T-2日净买入金额/数量}
					offeredMakeUpAmt = remainBuyAmt >= totalRemAmt ? totalRemAmt : remainBuyAmt;
				}
				// skepValue is looked up by stock code and supplies the valuation price, interest
				// and rate expression used in the forced branch and in both cost conversions.
				SkepValuePojo eachSkepValue = skepValue.get(secCode);
				// 有效赎回价格=估值价格+回息
				double mp = YssD.add(YssD.round(eachSkepValue.getValuePrice(), 2),
						eachSkepValue.getPerHundredInterest());
				// 汇率表达式
				double rate = ComputeUtil.calcErExpr(eachSkepValue.getMakeUpRateExpr());
				// muTimes is 1 when accDate is exactly one working day after the trade date on the
				// ETF's market, otherwise 2. It is stored as the make-up category and compared
				// with N_SUPPLY below.
				int muTimes = 1;
				if (accDate.equals(HolidaysAide.getTargetDateOnMkt(tradeDate,
						etfSetting.getC_MKT_CODE(), 1, "DATETYPE_WORK"))) {
					muTimes = 1;
				} else {
					muTimes = 2;
				}
				HashMap<String, EtfMakeUpBookPojo> normalMUBookMap = null;
				// A normal book is built only when some amount is offered. The amount used is then
				// added to alreadyUsedBuyAmtMap so later main books of the same stock see less buy
				// volume.
				if (offeredMakeUpAmt != 0) {
					// 生成个股当日补券簿
					normalMUBookMap = createDayNormalMUBook(eachDaySecMainBook, stockDayBuyTrade,
							offeredMakeUpAmt, fhEquityMap, muTimes, rate, historyMUBookMap);
					if (normalMUBookMap != null) {
						makeUpBooks.addAll(normalMUBookMap.values());
					}
					if (alreadyUsedBuyAmtMap.containsKey(secCode)) {
						alreadyUsedBuyAmtMap.put(secCode, YssD
								.add(alreadyUsedBuyAmtMap.get(secCode), offeredMakeUpAmt));
					} else {
						alreadyUsedBuyAmtMap.put(secCode, offeredMakeUpAmt);
					}
				}
				// 如果当日补券/数量小于T-2日补券/数量，且已达补券次数 或 已到最大延迟日期
				// 则需要生成强制补券簿
				if (offeredMakeUpAmt < totalRemAmt && ((muTimes == etfStdSetting.getN_SUPPLY())
						|| muLogic.isMaxDelayDate(tradeDate, accDate, etfStdSetting))) {
					List<EtfMakeUpBookPojo> forcedMUBooks = createDayForcedMUBook(
							eachDaySecMainBook, normalMUBookMap, fhEquityMap, mp, rate,
							historyMUBookMap);
					if (forcedMUBooks != null) {
						makeUpBooks.addAll(forcedMUBooks);
					}
				}
			}
		}
		// All normal and forced records from every trade date and stock go to the DAO in one
		// insert.
		makeUpDAO.insert(makeUpBooks);
		return;
	}


	/**
	 * 生成当日常规补券簿
	 * 
	 * @param sortedMainBook：排序后的计算出当日剩余金额的总户簿及明细簿
	 * @param stockTrade：介质当日非担保证券申购补券额度，金额/数量
	 * @param offeredMakeUpAmt：当日可补金额/数量
	 * @param fhEquityMap：汇率派息簿
	 * @return 返回当日常规补券簿 key：关联号，value：常规补券簿
	 */
	public HashMap<String, EtfMakeUpBookPojo> createDayNormalMUBook(
			EtfSortedMainBookPojo sortedMainBook, StockTradePojo stockTrade, double offeredMakeUpAmt,
			HashMap<String, EtfEquityBookPojo> fhEquityMap, int muTimes, double rate,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		// A null trade yields no normal books. bookProcess only calls this method with a non-zero
		// offered amount, which needs a trade.
		if (sortedMainBook == null || stockTrade == null) {
			return null;
		}
		// LinkedHashMap keeps the total-account book first and the detail books in the order of
		// the main book's children.
		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();
		// 获取当前待进行补券簿计提的总户
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		// 获取当前待进行补券簿计提的明细簿
		List<EtfMainBookPojo> detailMainBooks = sortedMainBook.getChildMainBook();
		// 调用补券方法，计算总户补券簿
		EtfMakeUpBookPojo totalMakeUpBook = createSingleNormalMUBook(totalMainBook, offeredMakeUpAmt,
				stockTrade, getEquity(fhEquityMap, totalMainBook), muTimes, rate, historyMUBookMap);
		// The total book is built from the full offered amount; it is the reference that the
		// detail books must add up to.
		makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);
		// 根据摊派方式返回关联号跟当日常规补券额度map
		HashMap<String, Double> makeUpAmtMap = null;
		// C_DV_TRU selects how the offered amount is split across detail books. With any value
		// other than BPSL_SSWR or BPSL_JW, makeUpAmtMap stays null and only the total book is
		// returned.
		if (etfStdSetting.getC_DV_TRU().equals("BPSL_SSWR")) {
			// 调用方法计算单个明细簿对应的补券金额或数量
			makeUpAmtMap = calcDayEachNormalMUAmt(totalMainBook, detailMainBooks, offeredMakeUpAmt);
		} else if (etfStdSetting.getC_DV_TRU().equals("BPSL_JW")) {
			// 调用方法计算单个明细簿对应的补券金额或数量
			makeUpAmtMap = calcDayEachNormalMUAmtByJW(totalMainBook, detailMainBooks,
					offeredMakeUpAmt);
		}
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		int size = detailMainBooks.size();
		// Every detail except the last is summed into sumMakeUpBook. The last one is then reset to
		// the total minus that sum, so the details add up exactly to the total despite per-book
		// rounding.
		for (int i = 0; i < size; i++) {
			if (makeUpAmtMap != null) {
				/*
				 * 当前明细补券簿对应的主簿
				 * 如果存在摊派差额，则会在最后一条生成摊派需要的明细补券簿上进行调整
				 */
				EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
				// 当前明细补券簿摊派金额
				double makeUpAmt = makeUpAmtMap.get(eachMainBook.getRelateNum());
				// 调用生成单条常规补券簿方法
				EtfMakeUpBookPojo eachMakeUpBook = createSingleNormalMUBook(eachMainBook, makeUpAmt,
						stockTrade, getEquity(fhEquityMap, eachMainBook), muTimes, rate,
						historyMUBookMap);
				if (i != size - 1) {
					// 进行汇总
					MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
				} else {
					// The subtraction runs on the result of totalMakeUpBook.clone(), not on the
					// total book already placed in makeUpBookMap.
					EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
					MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);
					// 摊派完成后用总户减去已汇总明细，调整最后一条明细簿的补券成本
					MUBookUtils.setBook(eachMakeUpBook, rate, makeUpAmt, 0,
							cloneTotalMUBook.getMakeUpCostOrigMoney(),
							cloneTotalMUBook.getMakeUpCostPortMoney());
					// 重新计算单位成本
					eachMakeUpBook.setUnitCost(YssD.round(
							YssD.div(eachMakeUpBook.getMakeUpCostPortMoney(),
									eachMakeUpBook.getMakeUpAmount()),
							2));
					// 替代款
					MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(),
							cloneTotalMUBook.getReplacePortMoney(),
							cloneTotalMUBook.getReturnOrigMoney(),
							cloneTotalMUBook.getReturnPortMoney());

				}
				makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);
			}
		}
		return makeUpBookMap;
	}

	/**
	 * 计算生成单条补券簿（总户/明细）
	 * 
	 * @param mainBook： 总户簿或明细簿对象
	 * @param makeUpAmount：单条补券簿的补券金额/数量
	 * @param fhEquity：关联号对应的汇率派息详细信息
	 * @param rate：汇率
	 * @return
	 */
	public EtfMakeUpBookPojo createSingleNormalMUBook(EtfMainBookPojo mainBook, double makeUpAmount,
			StockTradePojo stockTrade, EtfEquityBookPojo fhEquity, int muTimes, double rate,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		// 补券簿对象
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 设置关联号、补券日期、补券类别、删除标记
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, muTimes,
				mainBook.getDeleteMark());
		// alreadMakeAmount is the total quantity already made up for this relate number in earlier
		// make-up books. It drives the closing-branch tests below.
		double alreadMakeAmount = 0d;
		if (historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null) {
			for (EtfMakeUpBookPojo hismup : historyMUBookMap.get(mainBook.getRelateNum())) {
				alreadMakeAmount = YssD.add(alreadMakeAmount, hismup.getMakeUpAmount());
			}
		}
		// 偿还替代金额(原币)
		double payReplOrigMoney = calcPayReplMoney(mainBook.getReplaceOrigMoney(),
				mainBook.getReplaceAmount(), getEquityMoney(fhEquity, 1), makeUpAmount,
				stockTrade.getTradeMoney(), stockTrade.getTradeAmount(), alreadMakeAmount);
		// 计算偿还替代金额(本币)
		double payReplPortMoney = YssD.round(YssD.mul(payReplOrigMoney, rate), 2);
		//补券成本
		double makeUpOrigCost = YssD.round(YssD.mulDD(new BigDecimal(makeUpAmount),
				YssD.divD(new BigDecimal(stockTrade.getTradeMoney()),
						new BigDecimal(stockTrade.getTradeAmount()), 30)),2);
		// 计算补券成本(本币)
		double makeUpPortCost = YssD.round(YssD.mul(makeUpOrigCost, rate), 2);
		// 计算替代款金额（原币）
		double makeUpReplaceOrigMoney = calcMakeUpReplMoney(mainBook.getReplaceOrigMoney(),
				mainBook.getReplaceAmount(), getEquityMoney(fhEquity, 1), makeUpAmount,
				alreadMakeAmount);
		// 计算替代款金额（本币）
		double makeUpReplacePortMoney = YssD.round(YssD.mul(makeUpReplaceOrigMoney, rate), 2);
		// 计算单位成本（本币）
		double makeUpUnitCost = YssD.round(YssD.div(makeUpPortCost, makeUpAmount), 2);
		// 计算预计应收退补款(原币)
		double rtnOrigMoney = 0;
		// When this make-up closes out the replaced amount, the refund is the full expected refund
		// minus the share of the already-made-up part, so all refunds for this book sum to the
		// full figure. Otherwise it is the share for makeUpAmount alone.
		if (YssD.sub(mainBook.getReplaceAmount(), alreadMakeAmount, makeUpAmount) == 0) {
			rtnOrigMoney = YssD.round(YssD.sub(mainBook.getReturnReplaceOrigMoney(),
					YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), YssD
							.div(alreadMakeAmount, mainBook.getReplaceAmount())), 2)), 2);
		} else {
			rtnOrigMoney = YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(),
					YssD.div(makeUpAmount, mainBook.getReplaceAmount())), 2);
		}
		// 计算预计应收退补款(本币)
		double rtnPortMoney = YssD.round(YssD.mul(rtnOrigMoney, rate), 2);
		// 设置补券簿补券金额、单位成本、原币成本、本币成本
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost, makeUpOrigCost,
				makeUpPortCost);
		// 设置应交替代款(原币/本币)、预计应收退补款(原币/本币)
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney,
				rtnPortMoney);
		// 设置替代款金额(本币/原币)
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);
		return makeUpBook;
	}

	/**
	 * 
	 * @param sortedMainBook
	 *            :当日补券簿总户与明细进行排序后对象，含总户与明细赎回股份数/金额/替代金额/替代款(原币)
	 *            /替代款金额(本币)/预估应收退补款(原币)/预估应收退补款金额(本币)，剩余股份数/金额，即T-1日剩余股票数量/金额。
	 * @param dayNormalMUBookMap
	 *            ：关联号及当日常规补券簿
	 * @param fhEquityMap
	 *            ：关联号对应的汇率派息详细信息
	 * @param mp
	 *            ：T-2有效赎回价格
	 * @return 总户/明细紧急/强行补券簿
	 */
	public List<EtfMakeUpBookPojo> createDayForcedMUBook(EtfSortedMainBookPojo sortedMainBook,
			HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap, double mp, double rate,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		// A null sorted book yields no forced records.
		if (sortedMainBook == null) {
			return null;
		}
		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		// 总户数据
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		// 明细数据
		List<EtfMainBookPojo> detailMainBooks = sortedMainBook.getChildMainBook();
		// 调用方法计算单个明细簿对应的紧急/强行补券额度
		HashMap<String, Double> forcedMakeUpAmtMap = calcDayEachForcedMUAmt(totalMainBook,
				detailMainBooks, dayNormalMUBookMap);
		// 总户补券簿
		String totalNum = totalMainBook.getRelateNum();
		// The total forced book is built first and is the reference the detail books are
		// reconciled to. The day's normal book for the same relate number, if any, is passed in so
		// its refund can be deducted.
		EtfMakeUpBookPojo totalMakeUpBook = createSingleForcedMUBook(totalMainBook,
				forcedMakeUpAmtMap.get(totalNum),
				dayNormalMUBookMap != null ? dayNormalMUBookMap.get(totalNum) : null,
				getEquity(fhEquityMap, totalMainBook), mp, rate, historyMUBookMap);
		makeUpBooks.add(totalMakeUpBook);
		// 汇总明细补券簿
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		int size = detailMainBooks.size();
		for (int i = 0; i < size; i++) {
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			String eachNum = eachMainBook.getRelateNum();
			// forcedMakeUpAmtMap has an entry for every detail, filled by calcDayEachForcedMUAmt,
			// so the unboxing here finds a value.
			double forcedMUAmt = forcedMakeUpAmtMap.get(eachNum);
			EtfMakeUpBookPojo eachMakeUpBook = createSingleForcedMUBook(eachMainBook,
					forcedMakeUpAmtMap.get(eachNum),
					dayNormalMUBookMap != null ? dayNormalMUBookMap.get(eachNum) : null,
					getEquity(fhEquityMap, eachMainBook), mp, rate, historyMUBookMap);
			// As in the normal path, all details except the last are summed, and the last takes
			// the total minus that sum. Its unit cost is reset to mp rounded to 2.
			if (i != size - 1) {
				MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
			} else {
				EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
				MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);
				MUBookUtils.setBook(eachMakeUpBook, rate, forcedMUAmt, YssD.round(mp, 2),
						cloneTotalMUBook.getMakeUpCostOrigMoney(),
						cloneTotalMUBook.getMakeUpCostPortMoney());
				// The four money figures of the last detail are set from the total-minus-others
				// result so the detail records add up to the total.
				MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(),
						cloneTotalMUBook.getReplacePortMoney(), cloneTotalMUBook.getReturnOrigMoney(),
						cloneTotalMUBook.getReturnPortMoney());
			}
			makeUpBooks.add(eachMakeUpBook);

		}
		return makeUpBooks;
	}

	/**
	 * 计算每个明细簿当日紧急/强行补券额度
	 * 
	 * @param totalMainBook
	 *            :补券簿总户
	 * @param detailMainBooks
	 *            ：补券簿明细
	 * @param dayNormalMUBookMap
	 *            : 常规补券簿:key:关联号 value: 常规补券簿对象
	 * @return
	 */
	public HashMap<String, Double> calcDayEachForcedMUAmt(EtfMainBookPojo totalMainBook,
			List<EtfMainBookPojo> detailMainBooks,
			HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap) {
		// 明细簿关联号及各自补券/数量
		HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();
		// 总户关联号及紧急/强行补券金额
		String totalNum = totalMainBook.getRelateNum();
		// The forced amount is the book's last remaining amount minus today's normal make-up, or
		// the whole remaining amount when no normal book exists. Example: 500 remaining with 300
		// made up normally gives 200.
		if (dayNormalMUBookMap != null && dayNormalMUBookMap.get(totalNum) != null) {
			// 当日总户补券簿=(T-2日总户剩余金额)-(当日常规总补券金额)
			makeUpAmtMap.put(totalNum, YssD.sub(totalMainBook.getLastRemAmt(),
					dayNormalMUBookMap.get(totalNum).getMakeUpAmount()));
		} else {
			makeUpAmtMap.put(totalNum, totalMainBook.getLastRemAmt());
		}
		// Each detail gets the same treatment, keyed by its own relate number.
		for (EtfMainBookPojo eachMainBook : detailMainBooks) {
			String eachNum = eachMainBook.getRelateNum();
			if (dayNormalMUBookMap != null && dayNormalMUBookMap.get(eachNum) != null) {
				// 当日明细补券簿=(T-2日明细剩余金额)-(当日常规明细补券金额)
				makeUpAmtMap.put(eachNum, YssD.sub(eachMainBook.getLastRemAmt(),
						dayNormalMUBookMap.get(eachNum).getMakeUpAmount()));
			} else {
				makeUpAmtMap.put(eachNum, eachMainBook.getLastRemAmt());
			}
		}
		return makeUpAmtMap;
	}

	/**
	 * 生成单个主簿的(总户或明细)紧急补券簿
	 * 
	 * @param mainBook:T-2剩余股票金额/数量
	 * @param forcedMakeUpAmt：紧急补券额度
	 * @param dayNormalMUBook
	 *            ：当日常规补券簿
	 * @param fhEquity：总户对应的派息簿
	 * @return 单个紧急补券簿
	 */
	public EtfMakeUpBookPojo createSingleForcedMUBook(EtfMainBookPojo mainBook,
			double forcedMakeUpAmt, EtfMakeUpBookPojo dayNormalMUBook, EtfEquityBookPojo fhEquity,
			double mp, double rate, HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		// Category -1 marks the record as forced, where normal records carry muTimes (1 or 2).
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 设置关联号、补券日期、补券类别、删除标记
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, -1,
				mainBook.getDeleteMark());
		// 成本(原币)=紧急补券额度*有效赎回价格
		double makeUpOrigCost = YssD.round(YssD.mul(forcedMakeUpAmt, mp), 2);
		// 成本(本币)
		double makeUpPortCost = YssD.round(YssD.mul(makeUpOrigCost, rate), 2);
		// 单位成本
		double makeUpUnitCost = YssD.round(mp, 2);
		// 应交替代款(原币)
		double payReplOrigMoney = calcPayReplMoney(mainBook.getReplaceOrigMoney(),
				mainBook.getReplaceAmount(), getEquityMoney(fhEquity, 1), forcedMakeUpAmt, mp);
		// 应交替代款（本币）
		double payReplPortMoney = YssD.round(YssD.mul(payReplOrigMoney, rate), 2);
		// Books without a remaining book take 0 as the remaining refund.
		double remainRtnOrigMoney = mainBook.isHasRemBook()
				? mainBook.getRemainBook().getReturnOrigMoney() : 0d;
		double remainRtnPortMoney = mainBook.isHasRemBook()
				? mainBook.getRemainBook().getReturnPortMoney() : 0d;
		double rtnOrigMoneyHis = 0d, rtnPortMoneyHis = 0d;
		// The refunds already booked in history for this relate number are summed so they are not
		// counted twice.
		if (historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null) {
			for (EtfMakeUpBookPojo hi : historyMUBookMap.get(mainBook.getRelateNum())) {
				rtnOrigMoneyHis = YssD.add(rtnOrigMoneyHis, hi.getReturnOrigMoney());
				rtnPortMoneyHis = YssD.add(rtnPortMoneyHis, hi.getReturnPortMoney());
			}
		}
		double dayNormalRtnOrigMoney = YssD
				.add(dayNormalMUBook != null ? dayNormalMUBook.getReturnOrigMoney() : 0d,
						rtnOrigMoneyHis);
		double dayNormalRtnPortMoney = YssD
				.add(dayNormalMUBook != null ? dayNormalMUBook.getReturnPortMoney() : 0d,
						rtnPortMoneyHis);
		// The forced refund is whatever is left of the remaining book's refund after today's
		// normal refund and the historical refunds.
		double rtnOrigMoney = YssD.sub(remainRtnOrigMoney, dayNormalRtnOrigMoney);
		double rtnPortMoney = YssD.sub(remainRtnPortMoney, dayNormalRtnPortMoney);
		MUBookUtils.setBook(makeUpBook, rate, forcedMakeUpAmt, makeUpUnitCost, makeUpOrigCost,
				makeUpPortCost);
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney,
				rtnPortMoney);
		return makeUpBook;

	}

	/**
	 * 计算常规补券应交替代款金额(原币)：
	 * (替代款-派息)×本次补券数量/替代数量-本次补券数量×买入均价，补足时取扣除已补部分后的剩余替代款
	 * 
	 * @param replMoney
	 * @param replAmt
	 * @param fhMoney
	 * @param makeUpAmt
	 * @param totalBuyMoney
	 * @param totalBuyAmt
	 * @param alreadMakeAmount
	 * @return
	 */
	private double calcPayReplMoney(double replMoney, double replAmt, double fhMoney,
			double makeUpAmt, double totalBuyMoney, double totalBuyAmt, double alreadMakeAmount) {
		double payReplMoney = 0d;
		double one = 0d;
		double three = 0d;
		// When AO_TA_XS_ETFJSYFTBK is present and not ZHEN, the intermediate products stay
		// unrounded and only the result is rounded to 2. When it is absent or ZHEN, each
		// intermediate term is rounded to 2 first.
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null
				&& !actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK")
						.equalsIgnoreCase(VocabularyConsts.ZHEN)) {

			one = YssD.sub(replMoney, fhMoney);
			three = YssD.mulDD(new BigDecimal(makeUpAmt),
					YssD.divD(new BigDecimal(totalBuyMoney), new BigDecimal(totalBuyAmt), 30));

			// The closing branch: when replaced amount, already-made-up amount and this amount
			// leave nothing (YssD.sub gives zero), the pay amount is the net replace money minus
			// the part already attributed minus the cost. This closes the book with no rounding
			// left over.
			if (YssD.sub(replAmt, alreadMakeAmount, makeUpAmt) == 0) {
				payReplMoney = YssD.round(
						YssD.sub(YssD.sub(replMoney, fhMoney),
								YssD.mulDD(new BigDecimal(one),
										YssD.divD(new BigDecimal(alreadMakeAmount),
												new BigDecimal(replAmt))),
								three),
						2);
			} else {
				// The proportional branch: (replace money minus dividend) times makeUpAmt over
				// replAmt, minus makeUpAmt times the average buy price. Example: net 1000, 30 of
				// 100 units at 8.00 gives 300 minus 240, which is 60.00.
				payReplMoney = YssD.round(YssD.sub(YssD.mulDD(new BigDecimal(one),
						YssD.divD(new BigDecimal(makeUpAmt), new BigDecimal(replAmt))), three), 2);
			}

		} else {
			one = YssD.sub(replMoney, fhMoney);
			three = YssD.round(
					YssD.mulDD(new BigDecimal(makeUpAmt),
							YssD.divD(new BigDecimal(totalBuyMoney), new BigDecimal(totalBuyAmt),
									30)),
					2);

			if (YssD.sub(replAmt, alreadMakeAmount, makeUpAmt) == 0) {
				payReplMoney = YssD.round(
						YssD.sub(one,
								YssD.round(YssD.mulDD(new BigDecimal(one),
										YssD.divD(new BigDecimal(alreadMakeAmount),
												new BigDecimal(replAmt))),
										2),
								three),
						2);
			} else {
				payReplMoney = YssD.round(YssD.sub(
						YssD.round(YssD.mulDD(new BigDecimal(one),
								YssD.divD(new BigDecimal(makeUpAmt), new BigDecimal(replAmt))), 2),
						three), 2);
			}
		}
		return payReplMoney;
	}

	/**
	 * 计算紧急补券应交替代款金额(原币)：
	 * (替代款-派息)×紧急补券数量/替代数量-紧急补券数量×有效赎回价格
	 * 
	 * @param replMoney
	 * @param replAmt
	 * @param fhMoney
	 * @param forcedMakeUpAmt
	 * @param mp
	 * @return
	 */
	private double calcPayReplMoney(double replMoney, double replAmt, double fhMoney,
			double forcedMakeUpAmt, double mp) {
		double payReplMoney = 0d;
		double one = 0d;
		// The cost side here is the forced amount times mp, left unrounded in both branches.
		double three = YssD.mul(forcedMakeUpAmt, mp);
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null
				&& !actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK")
						.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			one = YssD.sub(replMoney, fhMoney);
			// When the forced amount equals the whole replaced amount, the proportional share is
			// used directly. Otherwise the share is formed as net money minus the share of the
			// part not forced, which gives the same value by a different path. Example: net 1000,
			// replAmt 100, forced 40, mp 20: 1000 minus 600 is 400, minus 800 gives -400.
			if (YssD.sub(replAmt, forcedMakeUpAmt) == 0) {
				payReplMoney = YssD.round(YssD.sub(
						YssD.mulDD(new BigDecimal(one), YssD.divD(new BigDecimal(forcedMakeUpAmt),
								new BigDecimal(replAmt))),
						three), 2);
			} else {
				payReplMoney = YssD.round(
						YssD.sub(one,
								YssD.mulDD(new BigDecimal(one),
										YssD.divD(new BigDecimal(
												YssD.sub(replAmt, forcedMakeUpAmt)),
												new BigDecimal(replAmt))),
								three),
						2);
			}

		} else {
			one = YssD.sub(replMoney, fhMoney);
			// This is the same pair of formulas, but the share is rounded to 2 before the cost is
			// subtracted.
			if (YssD.sub(replAmt, forcedMakeUpAmt) == 0) {
				payReplMoney = YssD.round(
						YssD.sub(YssD.round(YssD.mulDD(new BigDecimal(one),
								YssD.divD(new BigDecimal(forcedMakeUpAmt), new BigDecimal(replAmt))),
								2), three),
						2);
			} else {
				payReplMoney = YssD.round(
						YssD.sub(one,
								YssD.round(YssD.mulDD(new BigDecimal(one),
										YssD.divD(new BigDecimal(
												YssD.sub(replAmt, forcedMakeUpAmt)),
												new BigDecimal(replAmt))),
										2),
								three),
						2);
			}
		}
		return payReplMoney;
	}

	/**
	 * 查询当日个股证券买入成交
	 * 
	 * @param port
	 * @param accDate
	 * @param tradeMode
	 * @param mktCode
	 * @param chanCode
	 * @param secList
	 * @param yhjBqT1
	 * @param yhjBqRq
	 * @return <K,V></> K:个股代码，V:当日补券额度（买入数量/金额）
	 * @throws Exception
	 */
	public HashMap<String, StockTradePojo> queryStockDayTrade(String port, Date accDate,
			String tradeMode, String mktCode, String chanCode, List<String> secList, String yhjBqT1,
			String yhjBqRq) throws Exception {
		// Delegates to StockTradeDAO; the returned map is keyed by stock code, which is how
		// bookProcess looks up each stock's buy.
		StockTradeDAO stockTradeDAO = new StockTradeDAO(getDbConn());
		HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO.queryStockDayZqTrade(port,
				accDate, tradeMode, mktCode, chanCode, secList, yhjBqT1, yhjBqRq);
		return stockTradeMap;

	}

	/**
	 * 计算替代款金额：(替代款-派息)×本日补券数量/替代数量，补足时取扣除已补部分后的剩余替代款
	 * 
	 * @param replMoney
	 * @param replAmt
	 * @param fhMoney
	 * @param makeUpAmt
	 * @param alreadMakeAmount
	 * @return
	 */
	private double calcMakeUpReplMoney(double replMoney, double replAmt, double fhMoney,
			double makeUpAmt, double alreadMakeAmount) {
		double makeUpReplMoney = 0d;
		double alreadyMakeUpReplMoney = 0d;
		double one = YssD.sub(replMoney, fhMoney);
		// When this make-up closes the replaced amount, the replacement money is the net total
		// minus the rounded share for the already-made-up part, so the pieces sum exactly to the
		// net total. Otherwise it is the rounded share for makeUpAmt.
		if (YssD.sub(replAmt, alreadMakeAmount, makeUpAmt) == 0) {
			alreadyMakeUpReplMoney = YssD.round(YssD.mulDD(new BigDecimal(one),
					YssD.divD(new BigDecimal(alreadMakeAmount), new BigDecimal(replAmt))), 2);
			makeUpReplMoney = YssD.round(YssD.sub(one, alreadyMakeUpReplMoney), 2);
		} else {
			alreadyMakeUpReplMoney = YssD.round(
					YssD.mulDD(new BigDecimal(one), YssD.divD(new BigDecimal(makeUpAmt), new BigDecimal(replAmt))),
					2);
			// alreadyMakeUpReplMoney holds today's proportional share in this branch, not the
			// earlier part.
			makeUpReplMoney = alreadyMakeUpReplMoney;
		}

		return makeUpReplMoney;
	}

}
