/*
 * Builds make-up ledger records for an ETF's main ledger books on accDate and inserts them all in
 * one batch at the end of bookProcess. bookProcess first gathers its inputs: the ETFXS_SG and
 * ETFXS_SH counts, the basket, the day's trades (rate-converted, then merged across markets by
 * ISIN), the main books grouped by trade date, the equity books and the make-up history. For each
 * trade date and security it then runs up to three stages, GC, normal and forced make-up, which
 * share the running remaining amount totalRemAmt. Each stage that runs writes one record for the
 * total book and one per detail book, and the last detail is set to total minus the others.
 */
package com.brabelor.etf.act.book.makeUp.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.valuePara.er.ValueERProcess;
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
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Reads inherited state that this class never assigns: port, accDate, etfSetting, etfStdSetting,
 * actParams, skepValue, muLogic, makeUpDAO, detailLog and rtgsMode. The caller must prepare that
 * state before bookProcess runs. skepValue holds the current-day valuation results keyed by
 * security code.
 */
public class ZcJqpjMUProcess extends AbPurchaseMakeUp {

	// 前一日的估值器结果（证券代码 -> 估值结果）
	public HashMap<String, SkepValuePojo> beforeSkepValue = null;

	public void setBeforeSkepValue(HashMap<String, SkepValuePojo> beforeSkepValue) {
		this.beforeSkepValue = beforeSkepValue;
	}

	public ZcJqpjMUProcess() {
		super();
	}

	/**
	 * Same as the no-argument constructor followed by setBeforeSkepValue; the implicit super()
	 * still runs.
	 */
	public ZcJqpjMUProcess(HashMap<String, SkepValuePojo> beforeSkepValue) {
		this.beforeSkepValue = beforeSkepValue;
	}

	/**
	 * Runs the whole day's make-up. It loads the inputs, loops over trade dates and securities
	 * while appending records to makeUpBooks, and inserts them only after every security is
	 * processed. Any exception thrown inside the loop therefore leaves nothing inserted for the
	 * day. An empty main-book list or a null sort result returns early and also inserts nothing.
	 */
	@Override
	public void bookProcess() throws Exception {

		// Missing keys in the returned map count as zero below, so a day with only one direction
		// still proceeds.
		Map<String, Integer> map = sumSGSHGPL(port, accDate, etfStdSetting);

		// key为 etfxs_sg 和etfxs_sh两种
		int sgSkepAmount = map.get(TradeMarksConsts.ETFXS_SG) == null ? 0 : map.get(TradeMarksConsts.ETFXS_SG);// 申购所代表的数量
		int shSkepAmount = map.get(TradeMarksConsts.ETFXS_SH) == null ? 0 : map.get(TradeMarksConsts.ETFXS_SH);// 赎回所代表的数量
		int netSkepAmount = sgSkepAmount - shSkepAmount;
		// gcSkepAmount is the smaller of the two counts. For sgSkepAmount 5 and shSkepAmount 3 it
		// is 3, and that is the count the GC stage multiplies by the basket quantity.
		int gcSkepAmount = sgSkepAmount >= shSkepAmount ? shSkepAmount : sgSkepAmount;// 申购和赎回中较小的数量
		/**
		 * 当日买入或卖出的证券交易
		 */
		HashMap<String, StockTradePojo> stockTradeMap = new HashMap<String, StockTradePojo>();

		// These two summary parameters reach only the bond-ETF trade queries, where they are
		// passed together with secList to queryStockDayZqTrade.
		String yhjBqT1 = actParams.getActSummaryParams().get("AO_TA_XS_YHJBQYF");
		String yhjBqRq = actParams.getActSummaryParams().get("AO_TA_XS_YHJBQRQ");
		SkepDAO skepDAO = new SkepDAO();
		skepDAO.setDbConn(this.getDbConn());
		// 获取增券依赖篮子的日期和篮子数据
		String tradeCode = etfSetting.getC_TRADE_CODE();
		// skepDate comes from queryRecentComponentStockDate for accDate. The basket query also
		// receives accDate minus 30 working days on the "CN" calendar. A null basket is logged and
		// aborts the run before any trade or main book is read.
		Date skepDate = skepDAO.queryRecentComponentStockDate(tradeCode, accDate);
		Date date = HolidaysAide.getWorkDay(accDate, "CN", -30);
		HashMap<String, EtfComponentStockPojo> skepPojos = skepDAO.queryConstituentStock(tradeCode, skepDate, date);
		if (skepPojos == null) {
			String skepMessage = new StringBuilder("基金代码：").append(tradeCode).append(" ，日期为：").append(skepDate)
					.append("缺失篮子数据，请检查当日篮子数据是否导入！！！").toString();
			ETFLogUtils.addCodeErrorLog(skepMessage, detailLog);
			throw new Exception(skepMessage);
		}
		List<String> secList = new ArrayList<String>();
		// The security codes of this basket drive both the bond trade filter and the ISIN
		// collection in handleGGReLationShip.
		secList = new ArrayList<String>(skepPojos.keySet());
		// 获得某一天证券代码和证券金额
		if (etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)) { // 交收类型为申购

			// 债券ETF
			if (VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE())) {
				stockTradeMap = queryStockDayTrade(port, accDate, TradeMarksConsts.ZQJY_BUY,
						etfStdSetting.getC_MKT_CODE(), etfStdSetting.getC_TD_CHAN_CODE(), secList, yhjBqT1, yhjBqRq); // 获取当日买入的债券数据
			} else {
				stockTradeMap = queryStockDayTrade(port, accDate, TradeMarksConsts.GPJY_BUY,
						etfStdSetting.getC_MKT_CODE(), etfStdSetting.getC_TD_CHAN_CODE()); // 获取当日买入的股票数据
			}

		} else if (VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE())) { // 交收类型为赎回
			stockTradeMap = queryStockDayTrade(port, accDate, TradeMarksConsts.ZQJY_SELL,
					etfStdSetting.getC_MKT_CODE(), etfStdSetting.getC_TD_CHAN_CODE(), secList, yhjBqT1, yhjBqRq); // 获取当日卖出的债券数据
		} else {
			stockTradeMap = queryStockDayTrade(port, accDate, TradeMarksConsts.GPJY_SELL,
					etfStdSetting.getC_MKT_CODE(), etfStdSetting.getC_TD_CHAN_CODE()); // 获取当日卖出的股票数据
		}

		// A second DAO for the per-trade-date basket lookups inside the loop; the earlier skepDAO
		// served only the accDate basket.
		SkepDAO skepDao = new SkepDAO(this.getDbConn());

		// 获取某一天的主体台账
		List<EtfMainBookPojo> mainBookList = queryMainBooks(port, accDate, etfStdSetting.getC_DT_CODE(), etfSetting,
				etfStdSetting, rtgsMode);
		// No main books means there is nothing to make up and nothing is inserted.
		if (mainBookList == null || mainBookList.isEmpty()) {
			return;
		}
		// 已用数量
		HashMap<String, Double> alreadyUsedBuyAmtMap = new HashMap<String, Double>();
		// 按交易日排序后重新存放到一张map里
		Object[] o = MainBookMerge.sortByTradeDate(mainBookList);
		// sortByTradeDate returns a pair. Element 0 maps each trade date to the security-grouped
		// books, and element 1 lists the relate numbers used by the equity and history queries
		// below.
		if (o == null) {
			return;
		}
		HashMap<Date, List<EtfSortedMainBookPojo>> mainBookMapByDate = (HashMap<Date, List<EtfSortedMainBookPojo>>) o[0];
		List<String> relaNums = (List<String>) o[1];
		EquityBookDAO equityBookDAO = new EquityBookDAO(getDbConn());
		// sgEquityMap is always read cumulatively up to accDate. Only the other three equity kinds
		// switch to the fixed-day query when AO_TA_XS_ETFKJQY equals ZHEN.
		HashMap<String, EtfEquityBookPojo> sgEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate, relaNums,
				TradeMarksConsts.ZQSP_SG);
		HashMap<String, EtfEquityBookPojo> fhEquityMap = null, pgEquityMap = null, sgASBEquityMap = null;

		// 分红、配股、送股(A转B)的权益数据
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFKJQY") != null
				&& actParams.actSummaryParams.get("AO_TA_XS_ETFKJQY").equals(VocabularyConsts.ZHEN)) {

			fhEquityMap = equityBookDAO.queryEquityBooksFixDay(accDate, relaNums, TradeMarksConsts.DJPX_FHPX);
			pgEquityMap = equityBookDAO.queryEquityBooksFixDay(accDate, relaNums, TradeMarksConsts.ZQSP_PG);
			sgASBEquityMap = equityBookDAO.queryEquityBooksFixDay(accDate, relaNums, TradeMarksConsts.ZQSP_SG_ATOB);

		} else {
			fhEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate, relaNums, TradeMarksConsts.DJPX_FHPX);
			pgEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate, relaNums, TradeMarksConsts.ZQSP_PG);
			sgASBEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate, relaNums, TradeMarksConsts.ZQSP_SG_ATOB);
		}

		equityBookDAO.queryEquityBooksUntilDay(accDate, TradeMarksConsts.ZQSP_SUOG);

		// History is keyed by relate number. The single-book builders sum these records to find
		// the amounts or returns already made up before today.
		MakeUpBookDAO dao = new MakeUpBookDAO(getDbConn());

		// 获取这批台账到目前为止的历史补模情况
		HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap = dao.queryHistory(relaNums, accDate);

		// 保存结果补模台账数据
		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();

		HashMap<Date, HashSet<String>> secMp = null;
		// secMp is consumed only by inferMUTimes; the PLAT_SGT valuation type uses its own
		// initializer.
		if (etfSetting.getC_GZJG_TYPE().equals(VocabularyConsts.PLAT_SGT)) {
			secMp = muLogic.initSecMpSgt(this.getDbConn(), this.port, this.accDate, this.etfStdSetting);
		} else {
			secMp = muLogic.initSecMp(this.getDbConn(), this.port, this.accDate, this.etfStdSetting, this.etfSetting);
		}

		/* 获取汇率的规则 */
		String expCode = ((PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT)).getCacheByKey(port)
				.getC_DC_CODE();
		// Rate rules are keyed by currency and resolved against the portfolio's C_DC_CODE.
		// makeUpRateMap uses C_RATE_SUPPLY on accDate. beforemakeUpRateMap uses C_RATE_SR on the
		// previous working day of the ETF's market and is read only in the DDJS_SSR GC mode.
		String dvPlat = etfStdSetting.getC_RATE_SUPPLY();
		ValueERProcess valueEROper = new ValueERProcess();
		valueEROper.setDbConn(this.getDbConn());
		HashMap<String, String> makeUpRateMap = valueEROper.queryERRulesForPlat(expCode, dvPlat, accDate);
		HashMap<String, String> beforemakeUpRateMap = valueEROper.queryERRulesForPlat(expCode, etfSetting.getC_RATE_SR(), HolidaysAide.getWorkDay(accDate, -1, etfSetting.getC_MKT_CODE()));
		// 将交易金额按补模汇率折算（港股通交易除外）
		if (stockTradeMap != null && !stockTradeMap.isEmpty()) {
			// Each trade's money is multiplied by its currency's make-up rate. If there is no
			// rule, the rate falls back to the valuation result's main rate expression and then to
			// "1". Trades in the HKCG or HKCS markets keep their money unchanged. For example,
			// 1000.00 at rate 0.9 becomes 900.00. This step runs before handleGGReLationShip, so
			// merged totals add converted and unconverted amounts together.
			for (Entry<String, StockTradePojo> entry : stockTradeMap.entrySet()) {
				String cury = entry.getValue().getCury();
				String secCode = entry.getValue().getSecCode();
				String makeUpExpr = makeUpRateMap.get(cury);
				if (StringUtil.IsNullOrEmpty(makeUpExpr)) {
					makeUpExpr = skepValue.get(secCode) != null ? skepValue.get(secCode).getMainRateExpr() : "1";
				}
				double makeupRate = ComputeUtil.calcErExpr(makeUpExpr);
				if (!(entry.getValue().getMktCode().equals(VocabularyConsts.HKCG) || 
						entry.getValue().getMktCode().equals(VocabularyConsts.HKCS))) {

					entry.getValue()
							.setTradeMoney(
									YssD.mul(entry.getValue().getTradeMoney(),
											makeupRate));
				}
			}
		}		
		// The merge changes the entries of stockTradeMap in place, so stockTradeMap.get(secCode)
		// below already carries the combined money and amount for cross-listed codes.
		handleGGReLationShip(secList, stockTradeMap);

		// 循环计算增券的金额
		for (Entry<Date, List<EtfSortedMainBookPojo>> entry : mainBookMapByDate.entrySet()) {
			Date tradeDate = entry.getKey();
			List<EtfSortedMainBookPojo> mainBooksOfSameDate = entry.getValue();
			/************************************** 同一天下的证券补模 ***************************************/
			for (EtfSortedMainBookPojo eachDaySecMainBook : mainBooksOfSameDate) {
				String secCode = eachDaySecMainBook.getSecCode();
				// The basket is re-read for each main book's own trade date. A null basket is
				// logged first. Then either a null basket or a missing security throws, which
				// aborts the whole day.
				Map<String, EtfComponentStockPojo> componentStockMap = skepDao.queryConstituentStockWhenXjtd(
						eachDaySecMainBook.getTradeDate(), port, etfStdSetting.getC_MKT_CODE());
				if (componentStockMap == null) {
					ETFLogUtils.addCodeErrorLog(new StringBuilder("基金代码：").append(port).append(" ，日期为：")
							.append(eachDaySecMainBook.getTradeDate()).append("缺失篮子数据，请检查当日篮子数据是否导入！！！").toString(),
							detailLog);
				}
				if (componentStockMap == null || componentStockMap.get(secCode) == null) {
					String message = "<Font color=red>提醒：核算当日股票篮子数据数据未被读入或者未被处理到系统，请检查！</Font><br>";
					ETFLogUtils.addCodeErrorLog(message, detailLog);
					throw new Exception(message);
				}
				// The quantity of this security per basket unit; the GC stage multiplies it by
				// gcSkepAmount.
				double stockAmount = componentStockMap.get(secCode).getSecAmount();// 篮子中该证券对应的数量
				// 该证券的当日交易汇总
				StockTradePojo stockDayBuyTrade = stockTradeMap.get(secCode);
				// 获取剩余待补数量
				double totalRemAmt = eachDaySecMainBook.getParentMainBook().getLastRemAmt();
				double offeredMakeUpAmt = 0.0,gcOfferedMakeUpAmt = 0.0;
				boolean flag = false;				
				double remainBuyAmt = 0.0;// 剩余可用的交易数量
				// skepValue must contain this security, because getValuePrice is called on the
				// entry directly and a missing entry ends the run with a NullPointerException.
				SkepValuePojo eachSkepValue = skepValue.get(secCode);// 获取估值器该证券对应的结果值
				double mp = eachSkepValue.getValuePrice();
				// 计算汇率
				String makeUpExpr = makeUpRateMap.get(eachDaySecMainBook.getParentMainBook().getCury());
				if (StringUtil.IsNullOrEmpty(makeUpExpr)) {
					makeUpExpr = eachSkepValue.getMakeUpRateExpr();
				}
				double makeupRate = ComputeUtil.calcErExpr(makeUpExpr);

				// For bond ETFs with AO_TA_XS_ETFZQQXJ set to ZHEN, the price becomes the
				// valuation price rounded to 2 places plus the per-hundred interest. For example,
				// 100.456 and 1.2 give 100.46 + 1.2 = 101.66.
				if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_ZQ)
						&& VocabularyConsts.ZHEN
								.equals(actParams.actSummaryParams.get("AO_TA_XS_ETFZQQXJ"))
						&& skepValue != null && skepValue.get(secCode) != null) {
					mp = YssD.add(YssD.round(mp, 2), skepValue.get(secCode).getPerHundredInterest());
				}
				//##################################################一、申购赎回同时存在时的轧差补模################################################################
				HashMap<String, EtfMakeUpBookPojo> gcMUBookMap = null;
				// The GC stage needs both counts to be nonzero and the trade date to equal the
				// begin date found by istdBegin.
				if ((sgSkepAmount != 0 && shSkepAmount != 0 && istdBegin(tradeDate, accDate, etfStdSetting))) {
					EtfMainBookPojo totalMainBook = eachDaySecMainBook.getParentMainBook();
					// The GC amount is gcSkepAmount times the basket quantity, plus a scaled
					// equity part. That part is the sg equity's port-side amount times
					// gcSkepAmount divided by the count of the settlement direction, rounded to
					// whole units. With gcSkepAmount 3, quantity 100, sgSkepAmount 5 and an equity
					// amount of 50 under ETFXS_SG: 300 + round(50 × 3/5) = 330.
					offeredMakeUpAmt = YssD.add(YssD.mul(gcSkepAmount, stockAmount), YssD.round(
									YssD.mul(BigDecimal.valueOf(getEquityMoney(getEquity(sgEquityMap, totalMainBook), -1)),
									BigDecimal.valueOf(YssD.div(BigDecimal.valueOf(gcSkepAmount),
									BigDecimal.valueOf(Math.abs(etfStdSetting.getC_DT_CODE().equals(
													TradeMarksConsts.ETFXS_SG) ? sgSkepAmount
															: shSkepAmount))))), 0));		
					// This deduction happens before the mode check, so every GC mode lowers
					// totalRemAmt. The ETF_GCTZ_HBJS check before the forced stage can add the
					// amount back.
					totalRemAmt = YssD.sub(totalRemAmt , offeredMakeUpAmt);
					// AO_TA_XS_ETFTZGCBP selects the GC mode. ETF_GCTZ_DDJS_SSR builds records at
					// the previous day's price and rate. Any other non-null value except
					// ETF_GCTZ_DDJS builds no GC record and only keeps the amount in
					// gcOfferedMakeUpAmt. A null value or ETF_GCTZ_DDJS builds records at today's
					// price and rate.
					if(actParams.actSummaryParams.get("AO_TA_XS_ETFTZGCBP") != null 
							&& actParams.actSummaryParams.get("AO_TA_XS_ETFTZGCBP").equals(VocabularyConsts.ETF_GCTZ_DDJS_SSR)){
						double beforeMp = 0.0;
						double beforemakeupRate = 0.0;
						// The previous-day price and rate are derived the same way as today's,
						// including the bond interest adjustment, but from beforeSkepValue and
						// beforemakeUpRateMap.
						SkepValuePojo beforeSkep = beforeSkepValue.get(secCode);//获取前一日估值器该证券对应的结果值
						beforeMp = beforeSkep.getValuePrice();
						String beforemakeUpExpr = beforemakeUpRateMap.get(eachDaySecMainBook.getParentMainBook().getCury());
						if (StringUtil.IsNullOrEmpty(beforemakeUpExpr)) {
							beforemakeUpExpr = beforeSkep.getMakeUpRateExpr();
						}
						beforemakeupRate=ComputeUtil.calcErExpr(beforemakeUpExpr);
						if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_ZQ) &&
								VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_TA_XS_ETFZQQXJ")) 
								&& beforeSkepValue != null && beforeSkepValue.get(secCode) != null){
							
							beforeMp = YssD.add(YssD.round(beforeMp, 2), beforeSkepValue.get(secCode).getPerHundredInterest());
						}
						// GC records are written with make-up times 0.
						gcMUBookMap = createDayGCMUBook(eachDaySecMainBook,
								stockDayBuyTrade, offeredMakeUpAmt, sgEquityMap,
								fhEquityMap, pgEquityMap, sgASBEquityMap, 0,beforemakeupRate,beforeMp,historyMUBookMap);
					}else if(actParams.actSummaryParams.get("AO_TA_XS_ETFTZGCBP") != null 
							&& !actParams.actSummaryParams.get("AO_TA_XS_ETFTZGCBP").equals(VocabularyConsts.ETF_GCTZ_DDJS)){
						gcOfferedMakeUpAmt = offeredMakeUpAmt;
					}else{// 使用当日的汇率和估值价
						gcMUBookMap = createDayGCMUBook(eachDaySecMainBook, stockDayBuyTrade, offeredMakeUpAmt, sgEquityMap,
								fhEquityMap, pgEquityMap, sgASBEquityMap, 0,makeupRate,mp,historyMUBookMap);
					}
					if (gcMUBookMap != null) {
						makeUpBooks.addAll(gcMUBookMap.values());
					}
				}
				//##################################################二、按当日交易的普通补模############################################################################
				if ((stockDayBuyTrade != null) && (stockDayBuyTrade.getTradeAmount() != 0)) {
					// 获取剩余可用的交易数量
					if (alreadyUsedBuyAmtMap.containsKey(secCode)) {
						remainBuyAmt = YssD.sub(stockDayBuyTrade.getTradeAmount(),
								alreadyUsedBuyAmtMap.get(secCode));
					} else {
						remainBuyAmt = stockDayBuyTrade.getTradeAmount();
					}
					// 可用数量大于剩余待补数量时，取剩余待补数量
					offeredMakeUpAmt = remainBuyAmt >= totalRemAmt ? totalRemAmt : remainBuyAmt;
				}
				// 推断当前的补模次数
				int muTimes = muLogic.inferMUTimes(this.getDbConn(), secCode, tradeDate, accDate, etfStdSetting, secMp);
				HashMap<String, EtfMakeUpBookPojo> normalMUBookMap = null;
				// A normal record needs a nonzero offered amount and a trade entry, because its
				// cost uses that entry's average price.
				if (offeredMakeUpAmt != 0 && (stockDayBuyTrade != null)) {

					normalMUBookMap = createDayNormalMUBook(eachDaySecMainBook, stockDayBuyTrade, offeredMakeUpAmt,
							sgEquityMap, fhEquityMap, pgEquityMap, sgASBEquityMap, muTimes,makeupRate,flag,
							mp,
							historyMUBookMap);
					if (normalMUBookMap != null) {
						makeUpBooks.addAll(normalMUBookMap.values());
					}
					// 更新已用数量
					if (alreadyUsedBuyAmtMap.containsKey(secCode)) {

						alreadyUsedBuyAmtMap.put(secCode, YssD.add(alreadyUsedBuyAmtMap.get(secCode),
								offeredMakeUpAmt));

					} else {

						alreadyUsedBuyAmtMap.put(secCode, offeredMakeUpAmt);
					}
					totalRemAmt = YssD.sub(totalRemAmt , offeredMakeUpAmt);
				}
				
				/****************************************************三、强制补模************************************************************************/
				if(actParams.actSummaryParams.get("AO_TA_XS_ETFTZGCBP") != null 
						&& actParams.actSummaryParams.get("AO_TA_XS_ETFTZGCBP").equals(VocabularyConsts.ETF_GCTZ_HBJS)){
					totalRemAmt = YssD.add(totalRemAmt , gcOfferedMakeUpAmt);
				}
				// Forced make-up fills whatever remains once the inferred times reach N_SUPPLY or
				// the trade date hits the maximum delay. It receives the day's normal and GC
				// records so it can deduct them.
				if (0 != totalRemAmt && (muTimes == etfStdSetting.getN_SUPPLY()
						|| muLogic.isMaxDelayDate(tradeDate, accDate, etfStdSetting))) { // 是全量补模

					List<EtfMakeUpBookPojo> forcedMUBooks = createDayForcedMUBook(eachDaySecMainBook,
							normalMUBookMap, gcMUBookMap, sgEquityMap, fhEquityMap, pgEquityMap, sgASBEquityMap, mp, makeupRate, historyMUBookMap);
					if (forcedMUBooks != null) {
						makeUpBooks.addAll(forcedMUBooks);
					}
				}
				
			}
		}
		// 落库
		makeUpDAO.insert(makeUpBooks);
	}

	/**
	 * 生成一天里的某一个证券的轧差补模数据，补模单价取传入的估值价
	 * 
	 * @param eachDaySecMainBook
	 * @param stockDayTrade
	 * @param offeredMakeUpAmt
	 * @param sgEquityMap
	 * @param fhEquityMap
	 * @param pgEquityMap
	 * @param sgASBEquityMap
	 * @param muTimes
	 * @param rate
	 * @param mPrice
	 * @param historyMUBookMap
	 */
	private HashMap<String, EtfMakeUpBookPojo> createDayGCMUBook(EtfSortedMainBookPojo eachDaySecMainBook,
			StockTradePojo stockDayTrade, double offeredMakeUpAmt, HashMap<String, EtfEquityBookPojo> sgEquityMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap, HashMap<String, EtfEquityBookPojo> pgEquityMap,
			HashMap<String, EtfEquityBookPojo> sgASBEquityMap, int muTimes, double rate,double mPrice,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		// A null sorted book yields null, which callers skip.
		if (eachDaySecMainBook == null) {
			return null;
		}

		// 保存最终结果
		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();
		// The total record is built first so the detail loop can derive the last detail from it.
		EtfMainBookPojo totalMainBook = eachDaySecMainBook.getParentMainBook();
		List<EtfMainBookPojo> detailMainBooks = eachDaySecMainBook.getChildMainBook();

		EtfMakeUpBookPojo totalMakeUpBook = null;
		// 先计算总券代部分的补模
		totalMakeUpBook = createSingleNormalMUBookFlag(totalMainBook, offeredMakeUpAmt,mPrice, getEquity(sgEquityMap, totalMainBook),
				getEquity(fhEquityMap, totalMainBook), getEquity(pgEquityMap, totalMainBook),
				getEquity(sgASBEquityMap, totalMainBook), muTimes,rate,historyMUBookMap);		
		// 放入结果Map
		makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);

		// The suffix of C_DV_TRU chooses how offeredMakeUpAmt is split across the detail books.
		// The resulting map is keyed by relate number and must hold every detail, since each
		// lookup is unboxed.
		HashMap<String, Double> makeUpAmtMap = null;
		if (etfStdSetting.getC_DV_TRU().endsWith("BPSL_SSWR")) {

			makeUpAmtMap = calcDayEachNormalMUAmt(totalMainBook, detailMainBooks, offeredMakeUpAmt);

		}else if(etfStdSetting.getC_DV_TRU().endsWith("BPSL_JW")){

			makeUpAmtMap = calcDayEachNormalMUAmtByJW(totalMainBook, detailMainBooks, offeredMakeUpAmt);

		}

		// 暂时保存前n个的补模结果，用来算倒数第一个
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		// The first size - 1 details are summed into sumMakeUpBook. The last one is not summed,
		// because it is derived from the total.
		int size = detailMainBooks.size();
		for (int i = 0; i < size; i++) {				

			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			double makeUpAmt = makeUpAmtMap.get(eachMainBook.getRelateNum()); // 该主体台账的补模数量

			EtfMakeUpBookPojo eachMakeUpBook = null;
			// 计算补模细节
			eachMakeUpBook = createSingleNormalMUBookFlag(eachMainBook, makeUpAmt,mPrice, getEquity(sgEquityMap, eachMainBook),
					getEquity(fhEquityMap, eachMainBook), getEquity(pgEquityMap, eachMainBook),
					getEquity(sgASBEquityMap, eachMainBook), muTimes,rate,historyMUBookMap);
			// The last detail keeps its own quantity but takes its cost, unit cost and four money
			// parts as total minus the earlier details, so rounding leaves no gap. For example, a
			// total cost of 1000.01 with two earlier details of 333.33 gives the last detail
			// 333.35.
			if (i != size - 1) { // 按最后一个数据的反推法，前n个结果有累计的叠加
				// 累加到汇总的补模结果上
				MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
			} else { // 最后一个等于总券代-已算结果（包括待补数量、锁定/解锁调帐部分、代收款项部分）
			
				// 然后用总的-以计算好的前n个
				EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
				// The total is cloned before the subtraction, so the total record stored in the
				// map stays unchanged.
				MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);
				
				// The unit cost of 0 set here is overwritten on the next statement with the
				// total's unit cost.
				MUBookUtils.setBook(eachMakeUpBook, rate, makeUpAmt ,0,
						cloneTotalMUBook.getMakeUpCostOrigMoney(), cloneTotalMUBook.getMakeUpCostPortMoney());
				// 单价取总券代的单价
				eachMakeUpBook.setUnitCost(totalMakeUpBook.getUnitCost());
				// 更新锁定解锁调帐、现金替代代收代付、返还和准备退款代收四个部分
				MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(),
						cloneTotalMUBook.getReplacePortMoney(), cloneTotalMUBook.getReturnOrigMoney(),
						cloneTotalMUBook.getReturnPortMoney());
			}
			// 放入结果Map
			makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);
		}

		// LinkedHashMap keeps the total record first, followed by the details in list order.
		return makeUpBookMap;
	}

	/**
	 * 生成一天里的某一个证券的普通补模数据
	 * 
	 * @param eachDaySecMainBook
	 * @param stockDayTrade
	 * @param offeredMakeUpAmt
	 * @param sgEquityMap
	 * @param fhEquityMap
	 * @param pgEquityMap
	 * @param sgASBEquityMap
	 * @param muTimes
	 * @param rate
	 */
	private HashMap<String, EtfMakeUpBookPojo> createDayNormalMUBook(EtfSortedMainBookPojo eachDaySecMainBook,
			StockTradePojo stockDayTrade, double offeredMakeUpAmt, HashMap<String, EtfEquityBookPojo> sgEquityMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap, HashMap<String, EtfEquityBookPojo> pgEquityMap,
			HashMap<String, EtfEquityBookPojo> sgASBEquityMap, int muTimes, double rate,boolean flag,double mPrice,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		// Same null contract as createDayGCMUBook.
		if (eachDaySecMainBook == null) {
			return null;
		}

		// 保存最终结果
		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();
		// Unlike the GC builder, each record here is priced at the day's average trade price
		// through createSingleNormalMUBook.
		EtfMainBookPojo totalMainBook = eachDaySecMainBook.getParentMainBook();
		List<EtfMainBookPojo> detailMainBooks = eachDaySecMainBook.getChildMainBook();
		// 生成汇总台账补模
		EtfMakeUpBookPojo totalMakeUpBook = createSingleNormalMUBook(totalMainBook, offeredMakeUpAmt, stockDayTrade,
				getEquity(sgEquityMap, totalMainBook), getEquity(fhEquityMap, totalMainBook),
				getEquity(pgEquityMap, totalMainBook), getEquity(sgASBEquityMap, totalMainBook), muTimes,rate,historyMUBookMap);
		// 放入结果Map
		makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);

		HashMap<String, Double> makeUpAmtMap = null;
		if (etfStdSetting.getC_DV_TRU().endsWith("BPSL_SSWR")) {

			makeUpAmtMap = calcDayEachNormalMUAmt(totalMainBook, detailMainBooks, offeredMakeUpAmt);

		}else if(etfStdSetting.getC_DV_TRU().endsWith("BPSL_JW")){

			makeUpAmtMap = calcDayEachNormalMUAmtByJW(totalMainBook, detailMainBooks, offeredMakeUpAmt);

		}

		// When AO_TA_XS_ETFQZYFTDK equals ETFXS_ETFQZYFTDK_SLZB, makeMXNormalMUBookQDII builds the
		// details. It sizes them by remaining-amount ratio and uses makeUpAmtMap only as each
		// detail's cap. The early return skips the last-detail derivation below.
		if(actParams.actSummaryParams.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK)!=null
			&& VocabularyConsts.ETFXS_ETFQZYFTDK_SLZB.equals(actParams.actSummaryParams.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK))){
			ArrayList<EtfMakeUpBookPojo> makeUpBookList =null;
			makeUpBookList = makeMXNormalMUBookQDII(sgEquityMap, fhEquityMap, pgEquityMap, sgASBEquityMap, 
					muTimes, rate, mPrice, historyMUBookMap, detailMainBooks, totalMakeUpBook, makeUpAmtMap, stockDayTrade, totalMainBook);
			for (EtfMakeUpBookPojo eachMakeUpBook : makeUpBookList) {
				// 放入结果Map
				makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);
			}
			return makeUpBookMap;
		}
		
		// 暂时保存前n个的补模结果，用来算倒数第一个
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();

		int size = detailMainBooks.size();
		for (int i = 0; i < size; i++) {					
			
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			double makeUpAmt = makeUpAmtMap.get(eachMainBook.getRelateNum()); // 该主体台账的补模数量	

			EtfMakeUpBookPojo eachMakeUpBook = null;
			// 计算补模细节
			eachMakeUpBook = createSingleNormalMUBook(eachMainBook, makeUpAmt, stockDayTrade,
					getEquity(sgEquityMap, eachMainBook), getEquity(fhEquityMap, eachMainBook),
					getEquity(pgEquityMap, eachMainBook), getEquity(sgASBEquityMap, eachMainBook), muTimes,rate,historyMUBookMap);

			// Same last-detail derivation as in createDayGCMUBook, applied to trade-priced
			// records.
			if (i != size - 1) { // 按最后一个数据的反推法，前n个结果有累计的叠加
				// 累加到汇总的补模结果上
				MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);

			} else { // 最后一个等于总券代-已算结果（包括待补数量、锁定/解锁调帐部分、代收款项部分）
			
				// 然后用总的-以计算好的前n个
				EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
				MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);
				
				MUBookUtils.setBook(eachMakeUpBook, rate, makeUpAmt ,0,
						cloneTotalMUBook.getMakeUpCostOrigMoney(), cloneTotalMUBook.getMakeUpCostPortMoney());
				// 单价取总券代的单价
				eachMakeUpBook.setUnitCost(totalMakeUpBook.getUnitCost());
										
				// 更新锁定解锁调帐、现金替代代收代付、返还和准备退款代收四个部分
				MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(),
						cloneTotalMUBook.getReplacePortMoney(), cloneTotalMUBook.getReturnOrigMoney(),
						cloneTotalMUBook.getReturnPortMoney());
			}
			// 放入结果Map
			makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);
		}

		return makeUpBookMap;

	}

	/**
	 * 生成单笔主体证券台账的补模，补模单价取传入的估值价
	 * 
	 * @param mainBook
	 * @param makeUpAmount
	 * @param mPrice
	 * @param sgEquity
	 * @param fhEquity
	 * @param pgEquity
	 * @param sgASBEquity
	 */
	private EtfMakeUpBookPojo createSingleNormalMUBookFlag(EtfMainBookPojo mainBook, double makeUpAmount,double mPrice,
			EtfEquityBookPojo sgEquity, EtfEquityBookPojo fhEquity, EtfEquityBookPojo pgEquity,
			EtfEquityBookPojo sgASBEquity, int muTimes, double rate,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

		// Prices at the passed mPrice instead of the trade price; the GC stage uses this builder.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 补模台账的主体信息设置
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, muTimes, mainBook.getDeleteMark());

		// Sums every earlier make-up amount for this relate number. The sum decides whether this
		// call is the last batch for the return split.
		double alreadMakeAmount = 0;

		// 如果有历史补模记录，则计算累计数量
		if (historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null) {

			for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())) {

				alreadMakeAmount = YssD.add(alreadMakeAmount, entry.getMakeUpAmount());
			}
		}

		// 计算补模应付应收金额
		double payReplPortMoney = YssD.mul(calcPayReplMoneyFlag(mainBook.getReplacePortMoney(),mainBook.getReplaceAmount(),
				getEquityMoney(fhEquity, -1), getEquityMoney(pgEquity, -1),getEquityMoney(sgASBEquity, -1), getEquityMoney(sgEquity, -1),
						makeUpAmount,mPrice,rate), mainBook.getWay());		
		// The original-currency amount is the port amount divided by the rate. For example, 120.00
		// at rate 1.2 gives 100.00.
		double payReplOrigMoney = YssD.round(YssD.div(payReplPortMoney, rate), 2);

		// 补模成本 （借方）
		double makeUpOrigCost = YssD.round(YssD.mul(mPrice, makeUpAmount), 2);
		// Cost is quantity times mPrice, and times the rate on the port side. For example, 100
		// units at 10.5 with rate 0.9 give 1050.00 and 945.00.
		double makeUpPortCost = YssD.round(YssD.mul(mPrice, makeUpAmount, rate), 2);

		// 补模应付
		double makeUpReplacePortMoney = 0;
		double makeUpReplaceOrigMoney = 0;
		// The payable stays 0 when the book's original replace money, net of the three port-side
		// equity amounts, is zero. Otherwise it is the pay amount plus the cost signed by the
		// book's way.
		if (0 != YssD.sub(mainBook.getReplaceOrigMoney(), getEquityMoney(fhEquity, -1), getEquityMoney(pgEquity, -1),
				getEquityMoney(sgASBEquity, -1))) {
			makeUpReplacePortMoney = YssD.round(YssD.add(payReplPortMoney, YssD.mul(makeUpPortCost, mainBook.getWay())), 2);
			makeUpReplaceOrigMoney = YssD.round(YssD.add(payReplOrigMoney, YssD.mul(makeUpOrigCost, mainBook.getWay())), 2);
		}
		// 补模单价
		double makeUpUnitCost = mPrice;
		double rtnPortMoney = 0;
		//最后一笔结转所有剩余返还
        if (YssD.sub(YssD.add(mainBook.getReplaceAmount(),getEquityMoney(sgEquity , 1)),alreadMakeAmount,makeUpAmount)==0){
        	rtnPortMoney = YssD.round(YssD.sub(mainBook.getReturnReplaceOrigMoney(),
    				YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(),
    						YssD.div(alreadMakeAmount, YssD.add(mainBook.getReplaceAmount(),getEquityMoney(sgEquity , 1)))), 2)), 2);		
    	}else{
    		rtnPortMoney = YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), YssD.div(makeUpAmount,YssD.add(mainBook.getReplaceAmount(),getEquityMoney(sgEquity , 1)))), 2);
    	}
        
		// The original-side return is the port-side return divided by the rate, rounded to 2
		// places.
		double rtnOrigMoney = YssD.round(YssD.div(rtnPortMoney, rate), 2);

		// 设置补模台账数据
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost, makeUpOrigCost, makeUpPortCost);
		// 设置现金替代代付和返还
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
		// 设置补模应付
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);

		return makeUpBook;
	}

	/**
	 * 生成单笔主体证券台账的补模，补模单价取当日交易均价
	 * 
	 * @param mainBook
	 * @param makeUpAmount
	 * @param stockTrade
	 * @param sgEquity
	 * @param fhEquity
	 * @param pgEquity
	 * @param sgASBEquity
	 */
	public EtfMakeUpBookPojo createSingleNormalMUBook(EtfMainBookPojo mainBook, double makeUpAmount,
			StockTradePojo stockTrade, EtfEquityBookPojo sgEquity, EtfEquityBookPojo fhEquity,
			EtfEquityBookPojo pgEquity, EtfEquityBookPojo sgASBEquity, int muTimes, double rate,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

		// Prices at today's average trade price, money divided by amount. stockTrade's amount must
		// therefore be nonzero for the divisions below.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 补模台账的主体信息设置
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, muTimes, mainBook.getDeleteMark());

		double alreadMakeAmount = 0;

		// 如果有历史补模记录，则计算累计数量
						if (historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null) {			

							// The already made-up quantity feeds calcPayReplMoney and also decides
							// the last-batch return split.
							for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())) {

								alreadMakeAmount = YssD.add(alreadMakeAmount, entry.getMakeUpAmount());
							}
						}

		// 计算补模应付应收金额
		double payReplPortMoney = YssD
				.mul(calcPayReplMoney(mainBook.getReplaceOrigMoney(), mainBook.getReplaceAmount(),
						getEquityMoney(fhEquity, -1), getEquityMoney(pgEquity, -1), getEquityMoney(sgASBEquity, -1),
						getEquityMoney(sgEquity, -1), makeUpAmount, stockTrade.getTradeMoney(),
						stockTrade.getTradeAmount(),alreadMakeAmount), mainBook.getWay());
		// Derived from the port amount by dividing by the rate, as in the valuation-priced
		// builder.
		double payReplOrigMoney = YssD.round(YssD.div(payReplPortMoney, rate), 2);

		// 补模成本 （借方）= 补模数量 * 当日交易均价
		double makeUpPortCost = YssD.round(YssD.mulDD(BigDecimal.valueOf(makeUpAmount),
				YssD.divD(BigDecimal.valueOf(stockTrade.getTradeMoney()), BigDecimal.valueOf(stockTrade.getTradeAmount()),
						30)),
				2);
		// The average price is kept at 30 decimals before multiplying and is rounded once at the
		// end. For example, money 1000 and amount 100 with 50 to make up give a port cost of
		// 500.00 and, at rate 0.8, an original cost of 625.00.
		double makeUpOrigCost = YssD.round(
				YssD.div(YssD.mulDD(BigDecimal.valueOf(makeUpAmount),
						YssD.divD(BigDecimal.valueOf(stockTrade.getTradeMoney()),
								BigDecimal.valueOf(stockTrade.getTradeAmount()), 30)),
						rate),
				2);
		// 补模单价
		double makeUpUnitCost = YssD.round(YssD.div(stockTrade.getTradeMoney(), stockTrade.getTradeAmount()), 2);

		// 补模应付
		double makeUpReplacePortMoney = YssD
				.round(Math.abs(YssD.mul(payReplPortMoney, mainBook.getWay()) + makeUpPortCost), 2);
		// Both payables are the absolute value of the way-signed pay amount plus the cost, so the
		// stored payables carry no sign.
		double makeUpReplaceOrigMoney = YssD
				.round(Math.abs(YssD.mul(payReplOrigMoney, mainBook.getWay()) + makeUpOrigCost), 2);

		double rtnPortMoney = 0;//最后一笔结转所有剩余返还
        // Same last-batch test and return split as createSingleNormalMUBookFlag.
        if (YssD.sub(YssD.add(mainBook.getReplaceAmount(),getEquityMoney(sgEquity , 1)),alreadMakeAmount,makeUpAmount)==0){
        	rtnPortMoney = YssD.round(YssD.sub(mainBook.getReturnReplaceOrigMoney(),
    				YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(),
    						YssD.div(alreadMakeAmount, YssD.add(mainBook.getReplaceAmount(),getEquityMoney(sgEquity , 1)))), 2)), 2);		
    	}else{
    		rtnPortMoney = YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), YssD.div(makeUpAmount,YssD.add(mainBook.getReplaceAmount(),getEquityMoney(sgEquity , 1)))), 2);
    	}
        
		double rtnOrigMoney = YssD.round(YssD.div(rtnPortMoney, rate), 2);

		// 设置补模台账数据
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost, makeUpOrigCost, makeUpPortCost);
		// 设置现金替代代付和返还
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
		// 设置补模应付
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);

		return makeUpBook;
	}
	
	
	/**
	 * Called in this class by makeMXNormalMUBookQDII. It uses this class's div and mul, where a
	 * zero divisor counts as 1. It finds the last batch by comparing makeUpAmount with the remain
	 * book's remaining amount, and that batch's return is the book's return minus all returns
	 * already recorded in history.
	 */
	public EtfMakeUpBookPojo createSingleNormalMUBookQDII(EtfMainBookPojo mainBook, double makeUpAmount,
			StockTradePojo stockTrade, EtfEquityBookPojo sgEquity, EtfEquityBookPojo fhEquity,
			EtfEquityBookPojo pgEquity, EtfEquityBookPojo sgASBEquity, int muTimes, double rate,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		//历史补模的返还金额合计
		double alreadrtnPortMoney = 0;
		// Sums the return port money of earlier records, not their amounts, because the last batch
		// here settles returns by difference.
		if (historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null) {			

			for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())) {

				alreadrtnPortMoney = YssD.add(alreadrtnPortMoney, entry.getReturnPortMoney());
			}
		}
		// 补模台账的主体信息设置
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, muTimes, mainBook.getDeleteMark());

		// 计算补模应付应收金额
		double payReplPortMoney = mul(calcPayReplMoneyQDII(mainBook.getReplaceOrigMoney(), mainBook.getReplaceAmount(),
						getEquityMoney(fhEquity, -1), getEquityMoney(pgEquity, -1), getEquityMoney(sgASBEquity, -1),
						getEquityMoney(sgEquity, -1), makeUpAmount, stockTrade.getTradeMoney(),
						stockTrade.getTradeAmount()), mainBook.getWay());
		
		// Uses the local div, so a zero rate divides by 1 instead of failing.
		double  payReplOrigMoney = YssD.round(div(payReplPortMoney, rate), 2);

		// 补模成本 （借方）= 补模数量 * 当日交易均价
		double makeUpPortCost = YssD.round(YssD.mulDD(BigDecimal.valueOf(makeUpAmount),
				YssD.divD(BigDecimal.valueOf(stockTrade.getTradeMoney()), BigDecimal.valueOf(stockTrade.getTradeAmount()),
						30)),
				2);
		double makeUpOrigCost = YssD.round(
				div(YssD.mulDD(BigDecimal.valueOf(makeUpAmount),
						YssD.divD(BigDecimal.valueOf(stockTrade.getTradeMoney()),
								BigDecimal.valueOf(stockTrade.getTradeAmount()), 30)),
						rate),
				2);
		// 补模单价
		double makeUpUnitCost = YssD.round(div(stockTrade.getTradeMoney(), stockTrade.getTradeAmount()), 2);

		// 补模应付
		double makeUpReplacePortMoney = YssD
				.round(Math.abs(mul(payReplPortMoney, mainBook.getWay()) + makeUpPortCost), 2);
		double makeUpReplaceOrigMoney = YssD
				.round(Math.abs(mul(payReplOrigMoney, mainBook.getWay()) + makeUpOrigCost), 2);

		double rtnPortMoney = 0;//最后一笔结转所有剩余返还
        // This is an exact double comparison. For example, a return of 90 with 60 returned before
        // gives 30 for the last batch.
        if (mainBook.getRemainBook().getRemainAmount()==makeUpAmount){
        	rtnPortMoney = YssD.round(YssD.sub(mainBook.getReturnReplaceOrigMoney(),alreadrtnPortMoney), 2);		
    	}else{
    		// The proportional base. With the local div, a zero base counts as 1.
    		double add = YssD.add(mainBook.getReplaceAmount(),getEquityMoney(sgEquity , 1));
    		rtnPortMoney = YssD.round(mul(mainBook.getReturnReplaceOrigMoney(), div(makeUpAmount,add)), 2);
    	}
        
		// Converted back to the original currency with the same rate.
		double rtnOrigMoney = YssD.round(div(rtnPortMoney, rate), 2);
		
		// 设置补模台账数据
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost, makeUpOrigCost, makeUpPortCost);
		// 设置现金替代代付和返还
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
		// 设置补模应付
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);

		return makeUpBook;
	}

	/**
	 * Builds the forced make-up records at the valuation price for one security. The amounts come
	 * from calcDayEachForcedMUAmt, then one record is built per book, and the last detail is
	 * derived as total minus the others. The day's normal and GC records for the same relate
	 * number are passed to each single build so their amounts and money are deducted.
	 */
	private List<EtfMakeUpBookPojo> createDayForcedMUBook(EtfSortedMainBookPojo sortedMainBook,
			HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap, HashMap<String, EtfMakeUpBookPojo> gcMUBookMap, HashMap<String, EtfEquityBookPojo> sgEquityMap, HashMap<String, EtfEquityBookPojo> fhEquityMap,
			HashMap<String, EtfEquityBookPojo> pgEquityMap, HashMap<String, EtfEquityBookPojo> sgASBEquityMap,double mp, double rate,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		if (sortedMainBook == null) {
			return null;
		}

		// 保存最终结果
		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		List<EtfMainBookPojo> detailMainBooks = sortedMainBook.getChildMainBook();
		HashMap<String, Double> forcedMakeUpAmtMap = calcDayEachForcedMUAmt(totalMainBook, detailMainBooks,
				dayNormalMUBookMap, gcMUBookMap);

		// 计算总券代补模细节
		String totalNum = totalMainBook.getRelateNum();
		EtfMakeUpBookPojo totalMakeUpBook = createSingleForcedMUBook(totalMainBook,
				forcedMakeUpAmtMap.get(totalNum), dayNormalMUBookMap != null ? dayNormalMUBookMap.get(totalNum) : null,
				gcMUBookMap != null ? gcMUBookMap.get(totalNum) : null, getEquity(sgEquityMap, totalMainBook),
				getEquity(fhEquityMap, totalMainBook), getEquity(pgEquityMap, totalMainBook),
				getEquity(sgASBEquityMap, totalMainBook),mp,rate,historyMUBookMap);

		makeUpBooks.add(totalMakeUpBook);

		// 暂时保存前n个主体的补模结果，用来算倒数第一个
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		int size = detailMainBooks.size();
		for (int i = 0; i < size; i++) {
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			String eachNum = eachMainBook.getRelateNum();
			// Unboxed directly, so calcDayEachForcedMUAmt must supply every detail's relate
			// number.
			double forcedMUAmt = forcedMakeUpAmtMap.get(eachNum);

			// 生成该条台账的补模细节
			EtfMakeUpBookPojo eachMakeUpBook = createSingleForcedMUBook(eachMainBook,
					forcedMakeUpAmtMap.get(eachNum), dayNormalMUBookMap != null ? dayNormalMUBookMap.get(eachNum) : null,
					gcMUBookMap != null ? gcMUBookMap.get(eachNum) : null, getEquity(sgEquityMap, eachMainBook),
					getEquity(fhEquityMap, eachMainBook), getEquity(pgEquityMap, eachMainBook),
					getEquity(sgASBEquityMap, eachMainBook),mp,rate,historyMUBookMap);

			if (i != size - 1) { // 按最后一个数据的反推法，前n个结果有累计的叠加
				// 累加到汇总的补模结果上
				MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);

			} else { // 最后一个等于总券代-已算结果（包括待补数量、锁定/解锁调帐部分、代收款项部分）

				// 然后用总的-以计算好的前n个
				EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
				// The last detail gets its own forced quantity and the unit price mp. Its cost and
				// money parts are taken from the total minus the earlier details.
				MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);

				// 按照待补数量，其余等于剩余减去已算
				MUBookUtils.setBook(eachMakeUpBook, rate, forcedMUAmt, mp,
						cloneTotalMUBook.getMakeUpCostOrigMoney(), cloneTotalMUBook.getMakeUpCostPortMoney());
				// 更新锁定解锁调帐、现金替代代收代付、返还和准备退款代收四个部分
				MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(),
						cloneTotalMUBook.getReplacePortMoney(), cloneTotalMUBook.getReturnOrigMoney(),
						cloneTotalMUBook.getReturnPortMoney());

			}

			// 保存该条的结果
			makeUpBooks.add(eachMakeUpBook);
		}

		return makeUpBooks;
	}

	/**
	 * 生成单笔主体台账的强制补模，补模单价为传入的估值价
	 */
	public EtfMakeUpBookPojo createSingleForcedMUBook(EtfMainBookPojo mainBook, double forcedMakeUpAmt,
			EtfMakeUpBookPojo dayNormalMUBook, EtfMakeUpBookPojo dayGCMUBook, EtfEquityBookPojo sgEquity,
			EtfEquityBookPojo fhEquity, EtfEquityBookPojo pgEquity, EtfEquityBookPojo sgASBEquity, double mp, double rate,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

		// Forced records are written with make-up times -1.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 补模台账的主体信息设置
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, -1, mainBook.getDeleteMark());

		// 补模成本=补模数量*估值价
		double makeUpOrigCost = YssD.round(YssD.mul(forcedMakeUpAmt, mp), 2);
		// Cost is the forced amount times mp, and times the rate on the port side.
		double makeUpPortCost = YssD.round(YssD.mul(forcedMakeUpAmt, mp, rate), 2);
																				
		double makeUpUnitCost = mp;
		
		// 剩余台账的返还金额
		double remainRtnOrigMoney = mainBook.isHasRemBook() ? mainBook.getRemainBook().getReturnOrigMoney() : 0,
				remainRtnPortMoney = mainBook.isHasRemBook() ? mainBook.getRemainBook().getReturnPortMoney() : 0;
		double rtnOrigMoneySum = 0, rtnPortMoneySum = 0;
		double makeUpReplacePortMoney = 0, makeUpReplaceOrigMoney = 0;
		double payReplOrigMoney =0 , payReplPortMoney =0;

		
		// Under ETFXS_ETFQZYFTDK_SLZB the pay amount is a proportional share from
		// calcPayReplMoneyForced, and history contributes returns only. Otherwise the payable is
		// whatever replace money is still uncovered after equities, today's records and history.
		if(actParams.actSummaryParams.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK)!=null
				&& VocabularyConsts.ETFXS_ETFQZYFTDK_SLZB.equals(actParams.actSummaryParams.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK))){

			payReplPortMoney = YssD.mul(calcPayReplMoneyForced(mainBook.getReplaceOrigMoney(), mainBook.getReplaceAmount(),
					getEquityMoney(fhEquity, -1), getEquityMoney(pgEquity, -1), getEquityMoney(sgASBEquity, -1),
					getEquityMoney(sgEquity, -1), forcedMakeUpAmt,makeUpPortCost), mainBook.getWay());
			// The original-side pay amount is the port amount divided by the rate, rounded to 2
			// places.
			payReplOrigMoney = YssD.round(YssD.div(payReplPortMoney, rate), 2);

			makeUpReplacePortMoney = YssD.round(Math.abs(YssD.mul(payReplPortMoney, mainBook.getWay()) + makeUpPortCost), 2);
			makeUpReplaceOrigMoney = YssD.round(Math.abs(YssD.mul(payReplOrigMoney, mainBook.getWay()) + makeUpOrigCost), 2);

			// Same values as at the declaration; the history loop that follows sums returns only.
			remainRtnOrigMoney =  mainBook.isHasRemBook() ? mainBook.getRemainBook().getReturnOrigMoney() : 0;
			remainRtnPortMoney =  mainBook.isHasRemBook() ? mainBook.getRemainBook().getReturnPortMoney() : 0;

			// 累计历史补模的返还
			if (historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null) {

				for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())) {

					rtnOrigMoneySum = YssD.add(rtnOrigMoneySum, entry.getReturnOrigMoney());
					rtnPortMoneySum = YssD.add(rtnPortMoneySum, entry.getReturnPortMoney());
				}
			}
			

		} else {
			
			// 先看能否找到历史补模数据，如果有，需要累计上
			if (historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null) {

				// In the default mode the history loop also sums what each earlier record covered,
				// cost plus way-signed pay, for each currency.
				for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())) {

					rtnOrigMoneySum = YssD.add(rtnOrigMoneySum, entry.getReturnOrigMoney());
					rtnPortMoneySum = YssD.add(rtnPortMoneySum, entry.getReturnPortMoney());

					makeUpReplacePortMoney = YssD.add(makeUpReplacePortMoney, entry.getMakeUpCostPortMoney(),
							YssD.mul(entry.getReplacePortMoney(), mainBook.getWay()));
					makeUpReplaceOrigMoney = YssD.add(makeUpReplaceOrigMoney, entry.getMakeUpCostOrigMoney(),
							YssD.mul(entry.getReplaceOrigMoney(), mainBook.getWay()));
				}
			}
			
			// 已补金额 = 当日轧差补模 + 当日普通补模 + 历史
			double tempReplacePortMoney = YssD.add(dayGCMUBook == null ? 0
					: YssD.add(dayGCMUBook.getMakeUpCostPortMoney(), YssD.mul(dayGCMUBook.getReplacePortMoney(), mainBook.getWay())),
					dayNormalMUBook == null ? 0
							: YssD.add(dayNormalMUBook.getMakeUpCostPortMoney(),
									YssD.mul(dayNormalMUBook.getReplacePortMoney(), mainBook.getWay())),
					makeUpReplacePortMoney);
			// Today's GC and normal records are counted the same way and added to history, giving
			// everything already covered for this book.
			double tempReplaceOrigMoney = YssD.add(dayGCMUBook == null ? 0
					: YssD.add(dayGCMUBook.getMakeUpCostOrigMoney(), YssD.mul(dayGCMUBook.getReplaceOrigMoney(), mainBook.getWay())),
					dayNormalMUBook == null ? 0
							: YssD.add(dayNormalMUBook.getMakeUpCostOrigMoney(),
									YssD.mul(dayNormalMUBook.getReplaceOrigMoney(), mainBook.getWay())),
					makeUpReplaceOrigMoney);

			// 剩余应付 = 台账替代金额 - 权益金额 - 已补金额
			makeUpReplacePortMoney = YssD.sub(
					YssD.sub(mainBook.getReplacePortMoney(), getEquityMoney(fhEquity, -1), getEquityMoney(pgEquity, -1),
							getEquityMoney(sgASBEquity, -1)),
					tempReplacePortMoney);
			// The remaining payable is the book's replace money less equities and everything
			// already covered. The port side deducts the port-side equity amounts (mark -1), and
			// the original side deducts the original-side amounts (mark 1). With replace money
			// 1000, equity 50 and 700 covered, 250 remains; with a cost of 240 the pay amount is
			// 10 times way.
			makeUpReplaceOrigMoney = YssD.sub(
					YssD.sub(mainBook.getReplaceOrigMoney(), getEquityMoney(fhEquity, 1), getEquityMoney(pgEquity, 1),
							getEquityMoney(sgASBEquity, 1)),
					tempReplaceOrigMoney);

			// 设置补模调帐中的现金替代代收代付
			payReplPortMoney = YssD.mul(YssD.sub(makeUpReplacePortMoney, makeUpPortCost), mainBook.getWay());
			// The pay amount is the remaining payable minus the cost, signed by way.
			payReplOrigMoney = YssD.mul(YssD.sub(makeUpReplaceOrigMoney, makeUpOrigCost), mainBook.getWay());

			// 放入数据库无需区分正负
			makeUpReplaceOrigMoney = Math.abs(makeUpReplaceOrigMoney);
			makeUpReplacePortMoney = Math.abs(makeUpReplacePortMoney);

		}
		
		// 当日已补的返还
		double returnOrigMoney = 0, returnPortMoney = 0;
		// Returns already booked today by the normal and GC records.
		if (dayNormalMUBook != null) {
			returnOrigMoney = YssD.add(returnOrigMoney, dayNormalMUBook.getReturnOrigMoney());
			returnPortMoney = YssD.add(returnPortMoney, dayNormalMUBook.getReturnPortMoney());
		}
		if (dayGCMUBook != null) {
			returnOrigMoney = YssD.add(returnOrigMoney, dayGCMUBook.getReturnOrigMoney());
			returnPortMoney = YssD.add(returnPortMoney, dayGCMUBook.getReturnPortMoney());
		}

		double dayNormalRtnOrigMoney = YssD.add(returnOrigMoney, rtnOrigMoneySum);
		double dayNormalRtnPortMoney = YssD.add(returnPortMoney, rtnPortMoneySum);
		// 剩余返还 - 已补返还
		double rtnOrigMoney = YssD.sub(remainRtnOrigMoney, dayNormalRtnOrigMoney);
		double rtnPortMoney = YssD.sub(remainRtnPortMoney, dayNormalRtnPortMoney);

		// 设置补模台账数据
		MUBookUtils.setBook(makeUpBook, rate, forcedMakeUpAmt, makeUpUnitCost, makeUpOrigCost, makeUpPortCost);
		// 设置现金替代代付和返还
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
		// 设置补模应付
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);

		return makeUpBook;
	}

	/*
	 * 计算强制补模的现金替代
	 */
	private double calcPayReplMoneyForced(double payReplMoney,double replAmt, double fhMoney,double pgMoney,double sgASBMoney,double sgAmt,
			double forcedMakeUpAmt,double makeUpPortCost) {
		// three is the already rounded port cost passed in by the caller.
		double one = 0,three = makeUpPortCost;					
			// When the forced amount equals replAmt plus sgAmt, the whole net replace money is
			// used.
			if(YssD.sub(YssD.add(replAmt, sgAmt), forcedMakeUpAmt) == 0 ){
				one = YssD.sub(payReplMoney, fhMoney, pgMoney, sgASBMoney);
				payReplMoney =  YssD.round(YssD.sub(one, three),2);
			}else{
				if (actParams.actSummaryParams.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK) != null
						&& VocabularyConsts.ETFXS_ETFQZYFTDK_SLZB
								.equals(actParams.actSummaryParams.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK))) {
								
					// Proportional share. For example, net 1000, total 400 and forced 100 give
					// 250.00.
					double sgMoney = YssD.sub(payReplMoney, fhMoney, pgMoney, sgASBMoney);
					double sgAmount = YssD.add(replAmt, sgAmt);
					double qbAmount = forcedMakeUpAmt;
					one = YssD.round(YssD.mul(YssD.div(sgMoney, sgAmount),
							qbAmount), 2);
				} else {
					// The share is net minus the rounded share of the unforced part: 1000 -
					// round(1000 × 300/400) = 250.00. This puts any rounding difference into the
					// forced share.
					one = YssD.round(YssD.sub(YssD.sub(payReplMoney, fhMoney, pgMoney, sgASBMoney),
							YssD.round(YssD.mulDD(
									BigDecimal.valueOf(YssD.sub(payReplMoney, fhMoney, pgMoney, sgASBMoney)),YssD
											.divD(BigDecimal.valueOf(YssD.sub(YssD.add(replAmt, sgAmt), forcedMakeUpAmt)),
													BigDecimal.valueOf(YssD.add(replAmt, sgAmt)))),
									2)),2);
				}
								
				// The result is the share less the cost, rounded to 2 places.
				payReplMoney =  YssD.round(YssD.sub(one, three),2);
			}
			return payReplMoney;
	}

	/**
	 * 按估值单价计算补模的现金替代代收代付
	 */
	private double calcPayReplMoneyFlag(double payReplMoney, double replAmt, double fhMoney, double pgMoney,
			double sgASBMoney, double sgAmt, double makeUpAmount, double mPrice, double rate) {
		// When AO_TA_XS_ETFJSYFTBK is present and not ZHEN, the proportional net replace money and
		// the mPrice cost are subtracted unrounded and then rounded once. Otherwise each part is
		// rounded to 2 places first. For net 1000, 100 of 300 units, price 3.2 and rate 1: 333.33
		// - 320.00 = 13.33.
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null
				&& !actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			double one = YssD.mulDD(BigDecimal.valueOf(YssD.sub(payReplMoney, fhMoney, pgMoney, sgASBMoney)),
					YssD.divD(BigDecimal.valueOf(makeUpAmount), BigDecimal.valueOf(YssD.add(replAmt, sgAmt))));
			double three = YssD.mul(makeUpAmount, mPrice, rate);
			payReplMoney = YssD.round(YssD.sub(one, three), 2);
		} else {// 先分别四舍五入再相减
			double one = YssD.round(YssD.mulDD(BigDecimal.valueOf(YssD.sub(payReplMoney, fhMoney, pgMoney, sgASBMoney)),
					YssD.divD(BigDecimal.valueOf(makeUpAmount), BigDecimal.valueOf(YssD.add(replAmt, sgAmt)))), 2);
			double three = YssD.round(YssD.mul(makeUpAmount, mPrice, rate), 2);
			payReplMoney = YssD.round(YssD.sub(one, three), 2);
		}
		return payReplMoney;
	}

	/**
	 * 计算台账数据里的现金替代代收代付
	 * 
	 * @param replMoney
	 * 台账数据中整个台账的现金替代代收代付原币金额
	 * @param replAmt
	 * 台账数据中整个台账的现金替代数量
	 * @param fhMoney
	 * 现金替代代收代付部分中派息（分红）的金额
	 * @param pgMoney
	 * 现金替代代收代付部分中配股的金额
	 * @param sgASBMoney
	 * 现金替代代收代付部分中送股(A转B)的金额
	 * @param sgAmt
	 * 台账里的送股的数量
	 * @param makeUpAmt
	 * 当日该证券的补模数量
	 * @param totalBuyMoney
	 * 当日交易金额
	 * @param totalBuyAmt
	 * 当日交易数量
	 * @param alreadMakeAmount
	 * 历史已补数量
	 */
	private double calcPayReplMoney(double replMoney, double replAmt, double fhMoney, double pgMoney, double sgASBMoney, double sgAmt,
			double makeUpAmt, double totalBuyMoney, double totalBuyAmt, double alreadMakeAmount) {
		// Returns the share of net replace money for makeUpAmt less its cost at the average trade
		// price. Net replace money is replMoney less the three equity amounts, and the share base
		// is replAmt plus sgAmt.
		double payReplMoney = 0 ,one = 0;					
		// AO_TA_XS_ETFJSYFTBK present and not ZHEN selects the single-rounding form. Otherwise
		// each part is rounded to 2 places before subtracting.
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null
				&& !actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			// The average price is kept at 30 decimals before multiplying.
			double three = YssD.mulDD(BigDecimal.valueOf(makeUpAmt),
					YssD.divD(BigDecimal.valueOf(totalBuyMoney), BigDecimal.valueOf(totalBuyAmt), 30));
			
			// For the last batch, when the base minus the earlier and current amounts is zero, the
			// share is net minus the rounded share already used, so it absorbs rounding. For
			// example, net 1000, base 300, 200 earlier and 100 now give 1000 - 666.67 = 333.33.
			if (YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount,makeUpAmt) == 0) {
				
				one = YssD.round(YssD.sub(YssD.sub(replMoney, fhMoney, pgMoney, sgASBMoney),
						YssD.round(YssD.mulDD(
								BigDecimal.valueOf(YssD.sub(replMoney, fhMoney, pgMoney, sgASBMoney)),
								YssD.divD(BigDecimal.valueOf(alreadMakeAmount), BigDecimal.valueOf(YssD.add(replAmt, sgAmt)))),
								2)),2);
				payReplMoney = YssD.round(YssD.sub(one, three), 2);
			} else {
				// Other batches take net × makeUpAmt / base.
				one = YssD.sub( replMoney, fhMoney, pgMoney, sgASBMoney);
				payReplMoney = YssD.round(YssD.sub(YssD.mulDD(BigDecimal.valueOf(one),
						YssD.divD(BigDecimal.valueOf(makeUpAmt), BigDecimal.valueOf(YssD.add(replAmt, sgAmt)))),three), 2);
			}
		} else {// 先分别四舍五入再相减

			double three = YssD.round(YssD.mulDD(BigDecimal.valueOf(makeUpAmt),
					YssD.divD(BigDecimal.valueOf(totalBuyMoney), BigDecimal.valueOf(totalBuyAmt), 30)),2);
			if (YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount,makeUpAmt) == 0) {
				
				one = YssD.round(YssD.sub(YssD.sub(replMoney, fhMoney, pgMoney, sgASBMoney),
						YssD.round(YssD.mulDD(
								BigDecimal.valueOf(YssD.sub(replMoney, fhMoney, pgMoney, sgASBMoney)),
								YssD.divD(BigDecimal.valueOf(alreadMakeAmount), BigDecimal.valueOf(YssD.add(replAmt, sgAmt)))),
								2)),2);
				payReplMoney =  YssD.round(YssD.sub(one, three),2);
			} else {
				one = YssD.sub( replMoney, fhMoney, pgMoney, sgASBMoney);
				payReplMoney =  YssD.round(YssD.sub(YssD.round(YssD.mulDD(BigDecimal.valueOf(one),
								YssD.divD(BigDecimal.valueOf(makeUpAmt), BigDecimal.valueOf(YssD.add(replAmt, sgAmt)))),2),three),2);
			}
		}
		return payReplMoney;
	}

	/**
	 * 计算台账数据里的现金替代代收代付（QDII明细分摊用）
	 * 
	 * @param replMoney
	 * 台账数据中整个台账的现金替代代收代付原币金额
	 * @param replAmt
	 * 台账数据中整个台账的现金替代数量
	 * @param fhMoney
	 * 现金替代代收代付部分中派息（分红）的金额
	 * @param pgMoney
	 * 现金替代代收代付部分中配股的金额
	 * @param sgASBMoney
	 * 现金替代代收代付部分中送股(A转B)的金额
	 * @param sgAmt
	 * 台账里的送股的数量
	 * @param makeUpAmt
	 * 当日该证券的补模数量
	 */
	private double calcPayReplMoneyQDII(double replMoney, double replAmt, double fhMoney, double pgMoney, double sgASBMoney, double sgAmt,
			double makeUpAmt, double totalBuyMoney, double totalBuyAmt) {
		// Same formula as the non-last branch of calcPayReplMoney in both rounding modes. There is
		// no last-batch case; makeMXNormalMUBookQDII moves the money residuals onto the detail
		// records afterwards.
		double payReplMoney = 0 ,one = 0;					
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null
				&& !actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			double three = YssD.mulDD(BigDecimal.valueOf(makeUpAmt),
					YssD.divD(BigDecimal.valueOf(totalBuyMoney), BigDecimal.valueOf(totalBuyAmt), 30));

			one = YssD.sub( replMoney, fhMoney, pgMoney, sgASBMoney);
			payReplMoney = YssD.round(YssD.sub(YssD.mulDD(BigDecimal.valueOf(one),
							YssD.divD(BigDecimal.valueOf(makeUpAmt), BigDecimal.valueOf(YssD.add(replAmt, sgAmt)))),three), 2);
		} else {// 先分别四舍五入再相减
			double three = YssD.round(YssD.mulDD(BigDecimal.valueOf(makeUpAmt),
					YssD.divD(BigDecimal.valueOf(totalBuyMoney), BigDecimal.valueOf(totalBuyAmt), 30)),2);

			one =  YssD.sub( replMoney, fhMoney, pgMoney, sgASBMoney);
			payReplMoney =  YssD.round(YssD.sub(YssD.round(YssD.mulDD(BigDecimal.valueOf(one),
								YssD.divD(BigDecimal.valueOf(makeUpAmt), BigDecimal.valueOf(YssD.add(replAmt, sgAmt)))),2),three),2);
		}
		return payReplMoney;
	}

	/**
	 * 获取某一天证券代码和证券交易
	 * @throws Exception
	 */
	public Map<String, StockTradePojo> queryStockDayTrades(String port, Date accDate, String tradeMode, String mktCode,
			String chanCode) throws Exception {

		// Returns the DAO's map as it is.
		StockTradeDAO stockTradeDAO = new StockTradeDAO(this.getDbConn());
		HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO.queryStockDayTrade(port, accDate, tradeMode,
				mktCode, chanCode);
		return stockTradeMap;
	}

	/**
	 * 计算一天的某一个证券强制补模的剩余待补数量
	 * 
	 * @param totalMainBook
	 * @param detailMainBooks
	 * @param dayNormalMUBookMap
	 * @param dayGCMUBookMap
	 */
	public HashMap<String, Double> calcDayEachForcedMUAmt(EtfMainBookPojo totalMainBook,
			List<EtfMainBookPojo> detailMainBooks, HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap,
			HashMap<String, EtfMakeUpBookPojo> dayGCMUBookMap) {

		// Each book's forced amount is its last remaining amount less today's normal and GC
		// make-up for its relate number.
		HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();

		// 1.总台账的强制剩余待补
		String totalNum = totalMainBook.getRelateNum();
		double sumAmount = 0;
		if ((dayNormalMUBookMap != null && dayNormalMUBookMap.get(totalNum) != null)
				|| (dayGCMUBookMap != null && dayGCMUBookMap.get(totalNum) != null)) {

			if (dayNormalMUBookMap != null && dayNormalMUBookMap.get(totalNum) != null) {
				sumAmount = YssD.add(sumAmount, dayNormalMUBookMap.get(totalNum).getMakeUpAmount());
			}
			if (dayGCMUBookMap != null && dayGCMUBookMap.get(totalNum) != null) {
				sumAmount = YssD.add(sumAmount, dayGCMUBookMap.get(totalNum).getMakeUpAmount());
			}

			// For example, a last remaining amount of 1000 with normal 300 and GC 200 leaves 500.
			makeUpAmtMap.put(totalNum, YssD.sub(totalMainBook.getLastRemAmt(), sumAmount));

		} else {
			makeUpAmtMap.put(totalNum, totalMainBook.getLastRemAmt());
		}

		// 2.各个明细台账的强制剩余待补
		for (EtfMainBookPojo eachMainBook : detailMainBooks) {
			String eachNum = eachMainBook.getRelateNum();
			// Whether the detail books get any deduction depends on whether the total book got a
			// same-day record, not on the detail itself. A detail without records of its own keeps
			// its full remaining amount.
			if ((dayNormalMUBookMap != null && dayNormalMUBookMap.get(totalNum) != null)
					|| (dayGCMUBookMap != null && dayGCMUBookMap.get(totalNum) != null)) {
				// Reset for each detail so one detail's deductions do not carry into the next.
				sumAmount = 0;
				if (dayNormalMUBookMap != null && dayNormalMUBookMap.get(eachNum) != null) {
					sumAmount = YssD.add(sumAmount, dayNormalMUBookMap.get(eachNum).getMakeUpAmount());
				}
				if (dayGCMUBookMap != null && dayGCMUBookMap.get(eachNum) != null) {
					sumAmount = YssD.add(sumAmount, dayGCMUBookMap.get(eachNum).getMakeUpAmount());
				}
				makeUpAmtMap.put(eachNum, YssD.sub(eachMainBook.getLastRemAmt(), sumAmount));
			} else {
				makeUpAmtMap.put(eachNum, eachMainBook.getLastRemAmt());
			}
		}

		return makeUpAmtMap;
	}
	
	/**
	 * 交易日期是否等于申赎开始日期
	 * @param tradeDate
	 * @param accDate
	 * @param etfStdSetting
	 * @return
	 */
	private boolean istdBegin(Date tradeDate,Date accDate,EtfStd etfStdSetting){
		// The begin date is N_BEGIN working days before accDate on the C_HDAY_CODE calendar. The
		// result is false for null inputs, or when that lookup or the comparison throws.
		boolean flag = false;
		Date beginDate = null;		
		if (accDate != null && etfStdSetting != null &&
			    etfStdSetting.getC_HDAY_CODE() != null) {
			try{
				    beginDate =  HolidaysAide.getTargetDateOnHoliday(accDate,  etfStdSetting.getC_HDAY_CODE(), -etfStdSetting.getN_BEGIN(),
			                "DATETYPE_WORK");	
					// Equal days count as the begin date.
					if(YssFun.dateDiff(tradeDate, beginDate) == 0){
						flag = true;
					}							    
			          }catch(Exception e){
		    }
		}
		return flag;
	}
	
	/**
	 * 获取某一基金某一天，指定证券的买入或者卖出交易的证券代码、金额和数量
	 * 
	 * @param port
	 * @param accDate
	 * @param tradeMode
	 * @param mktCode
	 * @param chanCode
	 * @param secList
	 * @return
	 */
	public HashMap<String, StockTradePojo> queryStockDayTrade(String port, Date accDate, String tradeMode,
			String mktCode, String chanCode, List<String> secList, String yhjBqT1, String yhjBqRq) throws Exception {

		// Bond-trade variant that passes secList and the two summary parameters to
		// queryStockDayZqTrade.
		StockTradeDAO stockTradeDAO = new StockTradeDAO(this.getDbConn());
		HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO.queryStockDayZqTrade(port, accDate, tradeMode,
				mktCode, chanCode, secList, yhjBqT1, yhjBqRq);
		return stockTradeMap;
	}
	
	/**
	 * 同一ISIN在不同市场下的证券交易合并处理
	 * 
	 * @param secList,stockTradeMap
	 * @throws Exception
	 */
	private void handleGGReLationShip(List<String> secList, HashMap<String, StockTradePojo> stockTradeMap) throws Exception {
		// Adds the trades of a security's sibling listings, found by ISIN, into the entry of the
		// listing the ETF settles in. Every basket code must be in the security cache, because its
		// market is read without a null check.
		StockTradeDAO stockTradeDAO = new StockTradeDAO(this.getDbConn());		
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		List<String> isinList = new ArrayList<String>();
		for (String secCode : secList) {

			SecBase secBase = secCache.getCacheByKey(secCode);
			if ((secBase.getC_MKT_CODE().equals(VocabularyConsts.XHKG) || secBase.getC_MKT_CODE().equals(VocabularyConsts.HKCG)
					|| secBase.getC_MKT_CODE().equals(VocabularyConsts.HKCS))
					&& !StringUtil.IsNullOrEmptyT(secBase.getC_SEC_ISIN_CODE())) {

				// Only codes listed in XHKG, HKCG or HKCS with a nonblank ISIN are looked up.
				isinList.add(secBase.getC_SEC_ISIN_CODE());
			}
		}
		// secMap maps each ISIN to a map from market code to security code.
		Map<String, Map<String, String>> secMap = stockTradeDAO.getGGReLationShip(isinList);
		// key为isin，Map<MKT,SEC_CODE>为市场下对应的证券代码
		if (secMap == null || secMap.isEmpty() || stockTradeMap == null || stockTradeMap.isEmpty()) {
			return;
		}
		for (Entry<String, StockTradePojo> entry : stockTradeMap.entrySet()) {

			String secCode = entry.getValue().getSecCode();
			SecBase secBase = (SecBase) secCache.getCacheByKey(secCode);
			// Three settings choose the receiving market. ETF_KJ with a std market containing XHKG
			// gathers into XHKG codes. ETF_HK with HKCG and SHJYS gathers into HKCG codes. ETF_HK
			// with HKCS and SZJYS gathers into HKCS codes. The donor entries stay in the map
			// unchanged.
			if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)
					&& etfStdSetting.getC_MKT_CODE().contains(VocabularyConsts.XHKG)) {
				if (secBase.getC_MKT_CODE().equals(VocabularyConsts.XHKG)
						&& secMap.get(secBase.getC_SEC_ISIN_CODE()) != null) {

					String secHKCG = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.HKCG);
					// 合并HKCG市场对应证券的交易金额和数量
					if (secHKCG != null && stockTradeMap.get(secHKCG) != null) {

						// For example, an XHKG entry of amount 1000 for 50000 and an HKCG entry of
						// amount 200 for 10000 combine into amount 1200 for 60000 on the XHKG
						// code.
						stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(),
								stockTradeMap.get(secHKCG).getTradeMoney()));
						stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(),
								stockTradeMap.get(secHKCG).getTradeAmount()));
					}
					String secHKCS = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.HKCS);
					// 合并HKCS市场对应证券的交易金额和数量
					if (secHKCS != null && stockTradeMap.get(secHKCS) != null) {

						stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(),
								stockTradeMap.get(secHKCS).getTradeMoney()));
						stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(),
								stockTradeMap.get(secHKCS).getTradeAmount()));
					}
				}
			} else if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK)
					&& etfStdSetting.getC_MKT_CODE().contains(VocabularyConsts.HKCG)
					&& etfSetting.getC_MKT_CODE().equals(VocabularyConsts.SHJYS)) {

				if (secBase.getC_MKT_CODE().equals(VocabularyConsts.HKCG)
						&& secMap.get(secBase.getC_SEC_ISIN_CODE()) != null) {

					String secXSKG = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.XHKG);
					// 合并XHKG市场对应证券的交易金额和数量
					if (secXSKG != null && stockTradeMap.get(secXSKG) != null) {

						stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(),
								stockTradeMap.get(secXSKG).getTradeMoney()));
						stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(),
								stockTradeMap.get(secXSKG).getTradeAmount()));
					}
					// 合并HKCS市场对应证券的交易金额和数量
					String secHKCS = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.HKCS);
					if (secHKCS != null && stockTradeMap.get(secHKCS) != null) {

						stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(),
								stockTradeMap.get(secHKCS).getTradeMoney()));
						stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(),
								stockTradeMap.get(secHKCS).getTradeAmount()));
					}
				}

			} else if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK)
					&& etfStdSetting.getC_MKT_CODE().contains(VocabularyConsts.HKCS)
					&& etfSetting.getC_MKT_CODE().equals(VocabularyConsts.SZJYS)) {

				if (secBase.getC_MKT_CODE().equals(VocabularyConsts.HKCS)
						&& secMap.get(secBase.getC_SEC_ISIN_CODE()) != null) {
					// 合并XHKG市场对应证券的交易金额和数量
					String secXHKG = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.XHKG);
					if (secXHKG != null && stockTradeMap.get(secXHKG) != null) {

						stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(),
								stockTradeMap.get(secXHKG).getTradeMoney()));
						stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(),
								stockTradeMap.get(secXHKG).getTradeAmount()));
					}
					// 合并HKCG市场对应证券的交易金额和数量
					String secHKCG = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.HKCG);
					if (secHKCG != null && stockTradeMap.get(secHKCG) != null) {

						stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(),
								stockTradeMap.get(secHKCG).getTradeMoney()));
						stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(),
								stockTradeMap.get(secHKCG).getTradeAmount()));
					}
				}
			}
		}
	}
	
	/**
	 * Mark 1 returns the equity's ReplaceAmountOrigEquity, mark -1 its ReplaceAmountPortEquity,
	 * and any other mark 0. A null equity also yields 0, so books without equity records compute
	 * as if the equity were zero.
	 */
	@Override
	protected double getEquityMoney(EtfEquityBookPojo equity, int mark) {

		if (mark == 1) {
			return equity != null ? equity.getReplaceAmountOrigEquity() : 0.0;
		} else if (mark == -1) {
			return equity != null ? equity.getReplaceAmountPortEquity() : 0.0;
		}
		return 0.0;
	};
	
	
	
	/** 
	 * 按剩余待补数量比例生成QDII的明细台账补模，超出明细待补数量的部分依次分摊到前面的台账
	 */
private ArrayList<EtfMakeUpBookPojo> makeMXNormalMUBookQDII(HashMap<String, EtfEquityBookPojo> sgEquityMap, HashMap<String, EtfEquityBookPojo> fhEquityMap, HashMap<String, EtfEquityBookPojo> pgEquityMap, HashMap<String, EtfEquityBookPojo> sgASBEquityMap, int muTimes,
		double rate, double mPrice,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap,List<EtfMainBookPojo> detailMainBooks,
		EtfMakeUpBookPojo totalMakeUpBook,HashMap<String, Double> makeUpAmtMap,StockTradePojo stockDayTrade,EtfMainBookPojo totalMainBook) {
	// sumMakeUpBook accumulates every detail, the last one included, so the total minus this sum
	// is the whole residual.
	EtfMakeUpBookPojo sumMakeUpBook =null;
	sumMakeUpBook = new EtfMakeUpBookPojo();
	ArrayList<EtfMakeUpBookPojo> makeUpBookList = new ArrayList<EtfMakeUpBookPojo>();
	int size = detailMainBooks.size();
	//1、先按比例分配
	for (int i = 0; i < size; i++) {				

		EtfMainBookPojo eachMainBook = detailMainBooks.get(i);//某个主体台账
		// Each detail's amount is the total record's amount times its remain book's share of the
		// total remaining amount, truncated to whole units. For example, a total of 999 split
		// 300/700 gives 299 and 699, leaving 1 to place.
		double makeUpAmt = YssD.round(mul(totalMakeUpBook.getMakeUpAmount(), div(eachMainBook.getRemainBook().getRemainAmount(), totalMainBook.getRemainBook().getRemainAmount())), 0, true);	
		
		EtfMakeUpBookPojo eachMakeUpBook = null;
		// 计算补模细节

		eachMakeUpBook = createSingleNormalMUBookQDII(eachMainBook, makeUpAmt, stockDayTrade,
				getEquity(sgEquityMap, eachMainBook), getEquity(fhEquityMap, eachMainBook),
				getEquity(pgEquityMap, eachMainBook), getEquity(sgASBEquityMap, eachMainBook), muTimes,rate,historyMUBookMap);

			// 累加到汇总的补模结果上
			MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);	
			makeUpBookList.add(eachMakeUpBook);
	}	
	
	//2、再校验最后一个台账的调整
	EtfMakeUpBookPojo lastTzzMakeUpBean = makeUpBookList.get(makeUpBookList.size()-1);
	
	// 总补模台账的各项补模数据
	// 补模数量
	double secBpsl = totalMakeUpBook.getMakeUpAmount();
	// 返还
	double secKttdk = totalMakeUpBook.getReturnPortMoney();
	// 现金替代代收代付
	double secYftdk = totalMakeUpBook.getReplacePortMoney();
	// 补模成本-原币值（借方）
	double secYbbpcb = totalMakeUpBook.getMakeUpCostOrigMoney();
	// 补模成本-组合币值（借方）
	double secBbbpcb = totalMakeUpBook.getMakeUpCostPortMoney();
	// 最后一个台账的补模数据
	// 补模数量
	double lastTzzBpsl = lastTzzMakeUpBean.getMakeUpAmount();
	//台账待补数量
	double lastTzzDbsl = makeUpAmtMap.get(lastTzzMakeUpBean.getRelateNum());
	//倒推的补模数量
	double lastTzzYpsl = YssD.add(lastTzzBpsl, YssD.sub(secBpsl, sumMakeUpBook.getMakeUpAmount()));
	// 返还
	double lastTzzKttdk = lastTzzMakeUpBean.getReturnPortMoney();
	// 现金替代代收代付
	double lastTzzYftdk = lastTzzMakeUpBean.getReplacePortMoney();
	// 补模成本-原币值（借方）
	double lastTzzYbbpcb = lastTzzMakeUpBean .getMakeUpCostOrigMoney();
	// 补模成本-组合币值（借方）
	double lastTzzBbbpcb =lastTzzMakeUpBean.getMakeUpCostPortMoney();
	
	// lastTzzYpsl is the last detail's amount plus the residual, 699 + 1 = 700 in the example. If
	// the last detail's pending amount can hold that, the last detail also takes all four money
	// residuals.
	if(lastTzzYpsl <= lastTzzDbsl){//倒推数量<=台账待补        	
		
		makeUpBookList.get(makeUpBookList.size()-1).setMakeUpAmount(lastTzzYpsl);
		makeUpBookList.get(makeUpBookList.size()-1).setReturnPortMoney(YssD.add(lastTzzKttdk, YssD.sub(secKttdk,sumMakeUpBook.getReturnPortMoney())));
		makeUpBookList.get(makeUpBookList.size()-1).setReplacePortMoney(YssD.add(lastTzzYftdk, YssD.sub(secYftdk, sumMakeUpBook.getReplacePortMoney())));
		makeUpBookList.get(makeUpBookList.size()-1).setMakeUpCostOrigMoney(YssD.add(lastTzzYbbpcb, YssD.sub(secYbbpcb, sumMakeUpBook.getMakeUpCostOrigMoney())));
		makeUpBookList.get(makeUpBookList.size()-1).setMakeUpCostPortMoney(YssD.add( lastTzzBbbpcb, YssD.sub(secBbbpcb, sumMakeUpBook.getMakeUpCostPortMoney())));
					
	}else{//倒推数量>台账待补
		
		//最后一个台账按台账待补数量重新生成
		makeUpBookList.remove(lastTzzMakeUpBean);
		
		// Otherwise the last detail is rebuilt at exactly its pending amount. The excess quantity
		// and money are then spread from the first detail onward.
		EtfMainBookPojo eachMainBook = detailMainBooks.get(detailMainBooks.size()-1);//某个主体台账
	
		lastTzzMakeUpBean = createSingleNormalMUBookQDII(eachMainBook, lastTzzDbsl, stockDayTrade,
				getEquity(sgEquityMap, eachMainBook), getEquity(fhEquityMap, eachMainBook),
				getEquity(pgEquityMap, eachMainBook), getEquity(sgASBEquityMap, eachMainBook), muTimes,rate,historyMUBookMap);
		

		// Appended back so it stays in the last position.
		makeUpBookList.add(lastTzzMakeUpBean);
		
		//cfp--超出待补的部分
		double cfpBpsl = YssD.sub(lastTzzYpsl,lastTzzDbsl);
		// 返还
		double cfpKttdk = YssD.sub(secKttdk,
				YssD.add(sumMakeUpBook.getReturnPortMoney(),-lastTzzKttdk,lastTzzMakeUpBean.getReturnPortMoney()));
		// 现金替代代收代付
		double cfpYftdk = YssD.sub(secYftdk,
				YssD.add(sumMakeUpBook.getReplacePortMoney(), -lastTzzYftdk,lastTzzMakeUpBean.getReplacePortMoney()));
		// 补模成本-原币值（借方）
		double cfpYbbpcb = YssD.sub(secYbbpcb,
				YssD.add(sumMakeUpBook.getMakeUpCostOrigMoney(), -lastTzzYbbpcb, lastTzzMakeUpBean.getMakeUpCostOrigMoney()));
		// 补模成本-组合币值（借方）
		double cfpBbbpcb = YssD.sub(secBbbpcb,
				YssD.add(sumMakeUpBook.getMakeUpCostPortMoney(), -lastTzzBbbpcb, lastTzzMakeUpBean.getMakeUpCostPortMoney()));	
			
		// 超出部分按顺序分摊到各台账
		size = detailMainBooks.size();
		// Walks the details from the start, the rebuilt last one included. A detail that can take
		// all of the remaining excess absorbs it, and the walk stops.
		for (int i = 0; i < size; i++) {				

			EtfMakeUpBookPojo tzzGcMakeUpBean = makeUpBookList.get(i);
			 // 补模数量
			 double tzzBpsl  = tzzGcMakeUpBean.getMakeUpAmount();
			 //台账待补数量
			 double tzzDbsl = makeUpAmtMap.get(tzzGcMakeUpBean.getRelateNum());
			 // 返还
			 double kttdk = tzzGcMakeUpBean.getReturnPortMoney();
			// 现金替代代收代付
			 double yftdk = tzzGcMakeUpBean.getReplacePortMoney();
			// 补模成本-原币值（借方）
			 double ybbpcb = tzzGcMakeUpBean.getMakeUpCostOrigMoney();
				// 补模成本-组合币值（借方）
			 double bbbpcb = tzzGcMakeUpBean.getMakeUpCostPortMoney();
				 if(YssD.add(tzzBpsl,cfpBpsl)  <= tzzDbsl){//补模数量+超出部分<=台账待补 
					 
					 makeUpBookList.get(i).setMakeUpAmount(YssD.add(tzzBpsl,cfpBpsl));
					 makeUpBookList.get(i).setReturnPortMoney(YssD.add(kttdk,cfpKttdk));
					 makeUpBookList.get(i).setReplacePortMoney(YssD.add(yftdk,cfpYftdk));
					 makeUpBookList.get(i).setMakeUpCostOrigMoney(YssD.add( ybbpcb,cfpYbbpcb));
					 makeUpBookList.get(i).setMakeUpCostPortMoney(YssD.add(bbbpcb,cfpBbbpcb));
					 break;					 
				 }else{//补模数量+超出部分>台账待补
					
					 // A detail that cannot take it all is rebuilt at its pending amount, and the
					 // excess shrinks by what it absorbed. For example, an excess of 3 on a detail
					 // at 299 with pending 300 leaves 302 - 300 = 2 for the next detail.
					 eachMainBook = detailMainBooks.get(i);
							
					 // Removing and re-inserting at index i keeps the list order aligned with
					 // detailMainBooks.
					 makeUpBookList.remove(i);
					 //按台账待补数量重新生成
					 tzzGcMakeUpBean=createSingleNormalMUBookQDII(eachMainBook, tzzDbsl, stockDayTrade,
								getEquity(sgEquityMap, eachMainBook), getEquity(fhEquityMap, eachMainBook),
								getEquity(pgEquityMap, eachMainBook), getEquity(sgASBEquityMap, eachMainBook), muTimes,rate,historyMUBookMap);
					 makeUpBookList.add(i, tzzGcMakeUpBean);
					
					 // 扣除本台账已吸收的部分
					 cfpBpsl=YssD.add( tzzBpsl, cfpBpsl, -tzzDbsl);
					 // The money residuals shrink by how much the rebuild changed each field of
					 // this detail.
					 cfpKttdk=YssD.sub(cfpKttdk, YssD.sub(tzzGcMakeUpBean.getReturnPortMoney(),kttdk));
					 cfpYftdk=YssD.sub(cfpYftdk, YssD.sub(tzzGcMakeUpBean.getReplacePortMoney(),yftdk));
					 cfpYbbpcb=YssD.sub(cfpYbbpcb, YssD.sub(tzzGcMakeUpBean.getMakeUpCostOrigMoney(),ybbpcb));
					 cfpBbbpcb=YssD.sub(cfpBbbpcb, YssD.sub(tzzGcMakeUpBean.getMakeUpCostPortMoney(),bbbpcb));

				}												
			}
	}
	
	// Details only, in detail order; the caller adds them after the total record.
	return makeUpBookList;
}
/**
 * 两个浮点数相除，保留15位小数；除数为0时按1处理
 * @param v1 被除数
 * @param v2 除数
 * @return 两个参数的商
 */
private  double div(double v1 ,double v2){
	// A zero divisor is treated as 1, so div(5, 0) returns 5.
	if(v2 == 0){//除数为0变1
		v2 = 1;
	}
   // Double.toString gives the shortest decimal form, so 0.1 enters as exactly 0.1 rather than its
   // binary expansion. The quotient keeps 15 decimals, rounded half up.
   BigDecimal b1 = new BigDecimal(Double.toString(v1));
   BigDecimal b2 = new BigDecimal(Double.toString(v2));
   return b1.divide(b2,15,BigDecimal.ROUND_HALF_UP).doubleValue();

}
/**
* 提供（相对）精确的乘法运算。
* @param v1 被乘数
* @param v2 乘数
* @return 两个参数的积
*/
private  double mul(double v1,double v2){
// Delegates with n = 2; the extra factors of 1 are not read for that n.
return mul(v1,v2,1,1,1,1,2);
}
   
private  double mul( double v1,double v2,double v3,double v4,double v5,double v6,int n){

	BigDecimal b1 = new BigDecimal(Double.toString(v1));
	BigDecimal b2 = new BigDecimal(Double.toString(v2));
	BigDecimal b3 = null;
	BigDecimal b4 = null;
	BigDecimal b5 = null;
	BigDecimal b6 = null;
	double result = 0.0;
	// For n = 2 the first switch sets result to b1 × b2, and the second switch matches no case.
	switch (n){
		case 2: result = b1.multiply(b2).doubleValue();break;
		case 3: b3 = new BigDecimal(Double.toString(v3));break;
		case 4:	b4 = new BigDecimal(Double.toString(v4));break;
		case 5: b5 = new BigDecimal(Double.toString(v5));break;
		case 6: b6 = new BigDecimal(Double.toString(v6));break;
	}
	switch (n){
		case 3: result = b1.multiply(b2).multiply(b3).doubleValue();break;
		case 4: result = b1.multiply(b2).multiply(b3).multiply(b4).doubleValue();break;
		case 5: result = b1.multiply(b2).multiply(b3).multiply(b4).multiply(b5).doubleValue();break;
		case 6: result = b1.multiply(b2).multiply(b3).multiply(b4).multiply(b5).multiply(b6).doubleValue();break;
	}
	// Trimmed to at most 15 significant digits before returning.
	return adjustDouble(result);
}
    
    /**
     * 将浮点数结果截取为15位有效数字
     * @param v1
     * @return
     */
private  double adjustDouble(double v1) {
    	
        // Works on the decimal text of the double. Only strings longer than 15 characters that
        // contain a point are trimmed.
        String strRes = String.valueOf(v1).toUpperCase();
        int len = strRes.length();

        int e = strRes.lastIndexOf('E');// 科学计数位位置
       
        if (len > 15 && strRes.indexOf('.') >= 0) {// 大于15且带小数点
        	int i = 0;
        	// 找到第一个有效数字
	        for (; i < len; i++) {

	            	// i stops at the first character that is neither 0 nor a point, so leading
	            	// zeros are not counted.
	            	if (strRes.charAt(i) != '0' && strRes.charAt(i) != '.') {
	            		break;
	            	}
	        }
	        
	        // When that digit lies before the point, i moves one position further, so the point
	        // takes the digit's place in the count. For 1.2345678901234567: len is 18, i becomes
	        // 1, and digits is 17.
	        if(strRes.indexOf('.') > i) {
	        	i = i + 1;
	        }
	        // 有效数字位数（不含科学计数部分）
	        int digits = strRes.length()
		        		- i
		        		 - (e >= 0 ? len - e : 0);
	        if(digits > 15) {
	        	if (e < 0) {
	            	// The plain form rounds half up to 15 significant digits. Decimals kept = 18 -
	            	// 1 - 1 - 17 + 15 = 14, which gives 1.23456789012346.
	            	v1 = round(v1, len - strRes.indexOf('.') - 1 - digits + 15);
	            }else {// 科学计数法
	            	// The scientific form keeps the first e - digits + 15 characters of the
	            	// mantissa and reattaches the exponent, so the extra digits are dropped, not
	            	// rounded.
	            	String s1 = strRes.substring(0, e - digits + 15).concat(strRes.substring(e));
	            	v1 = Double.parseDouble(s1);
	            }
	        }	        
           
        }
        return v1;
    }

    /**
     * 提供精确的小数位四舍五入处理。
     * @param v 需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @param bTrunc true为直接舍去， 例如：0.15 --> 0.1; false为四舍五入
     * @return 四舍五入后的结果
     */
private  double round(double v,int scale,boolean bTrunc){
    // A negative scale throws IllegalArgumentException.
    if(scale < 0){
	    throw new IllegalArgumentException("");
    }
    // Going through Double.toString makes 2.675 round half up to 2.68, even though the binary
    // double lies just below 2.675.
    BigDecimal b = new BigDecimal(Double.toString(v));
    BigDecimal one = new BigDecimal("1");
    // Dividing by one at the given scale applies the rounding mode: ROUND_DOWN when bTrunc is set,
    // HALF_UP otherwise.
    return b.divide(one,scale,bTrunc ? BigDecimal.ROUND_DOWN : BigDecimal.ROUND_HALF_UP).doubleValue();
}

/**
 * 提供精确的小数位四舍五入处理。
 * @param v 需要四舍五入的数字
 * @param scale 小数点后保留几位
 * @return 四舍五入后的结果
 */
private  double round(double v,int scale){
    // Half-up shortcut for the three-argument round.
    return round(v,scale,false);
}}
