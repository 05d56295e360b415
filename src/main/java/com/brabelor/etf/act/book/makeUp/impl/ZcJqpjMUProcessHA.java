/*
 * Generates one accounting day's make-up (补款) sub-account records for an ETF's subscription or
 * redemption main books under the partial cash-replacement method. bookProcess first gathers its
 * inputs: the day's subscription and redemption unit counts, the day's stock trades
 * (rate-converted and merged across Hong Kong connect codes), main books grouped by trade date,
 * equity books, earlier make-up records and exchange-rate rules. It then visits every date and
 * security, and may build three kinds of record: a same-day offset (回补) record priced at
 * valuation, a normal record priced at the day's average trade price, and a forced record that
 * clears the remaining balance on the last allowed make-up day. Each builder makes the
 * parent-account record first and derives the child records from it, so the children add up to the
 * parent. The inherited fields port, accDate, etfSetting, etfStdSetting, actParams and skepValue
 * are shared by every method, and all records are written by one insert at the end.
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
import com.brabelor.etf.act.book.ETFMathUtil;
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

/**
 * 部分替代法补款的过程
 */
public class ZcJqpjMUProcessHA extends AbPurchaseMakeUp {
	/**
	 * Previous-day basket valuation keyed by security code. It is read only when
	 * AO_TA_XS_ETFTZGCBP equals ETF_GCTZ_DDJS_SSR, where it supplies the earlier price and rate
	 * expression for offset records. In that mode it must be set, through the constructor or the
	 * setter, before bookProcess runs, because the lookup dereferences it directly.
	 */
	public HashMap<String, SkepValuePojo> beforeSkepValue = null;

	/**
	 * Sets the previous-day valuation after construction, as an alternative to the one-argument
	 * constructor.
	 */
	public void setBeforeSkepValue(HashMap<String, SkepValuePojo> beforeSkepValue) {
		this.beforeSkepValue = beforeSkepValue;
	}

	/**
	 * Leaves beforeSkepValue null, so this instance suits only configurations that never reach the
	 * previous-day offset branch.
	 */
	public ZcJqpjMUProcessHA() {

	}

	/**
	 * Takes the previous-day basket valuation used to price offset records when that offset mode
	 * is configured.
	 */
	public ZcJqpjMUProcessHA(HashMap<String, SkepValuePojo> beforeSkepValue) {
		this.beforeSkepValue = beforeSkepValue;
	}

	/**
	 * 根据相关参数生成相应的补款信息
	 */
	@Override
	public void bookProcess() throws Exception {
		// 查询当日申购赎回份数
		// key为申购或赎回标识,由“ETFXS_SG”或“ETFXS_SH”组成；value为对应份数
		Map<String, Integer> map = sumSGSHGPL(port, accDate, etfStdSetting);
		// A missing key counts as zero units, so a day with only subscriptions gives shSkepAmount
		// 0 rather than a null unboxing.
		int sgSkepAmount = map.get(TradeMarksConsts.ETFXS_SG) == null ? 0 : map.get(TradeMarksConsts.ETFXS_SG);
		int shSkepAmount = map.get(TradeMarksConsts.ETFXS_SH) == null ? 0 : map.get(TradeMarksConsts.ETFXS_SH);
		int netSkepAmount = sgSkepAmount - shSkepAmount;
		// The offset count is the smaller of the two sides, meaning the units that cancel each
		// other out on the same day; for example, 5 subscribed and 3 redeemed give 3.
		int gcSkepAmount = (sgSkepAmount >= shSkepAmount) ? shSkepAmount : sgSkepAmount;

		HashMap<String, StockTradePojo> stockTradeMap = new HashMap<String, StockTradePojo>();
		
		// Both summary parameters are read as strings, may be null, and are passed unchanged to
		// the bond-ETF trade query.
		String yhjBqT1 = (String) actParams.getActSummaryParams().get(
				"AO_TA_XS_YHJBQYF");
		String yhjBqRq = (String) actParams.getActSummaryParams().get(
				"AO_TA_XS_YHJBQRQ");
		
		//获取证券代码列表
		SkepDAO skepDAO = new SkepDAO();
		skepDAO.setDbConn(getDbConn());
		
		String tradeCode = etfSetting.getC_TRADE_CODE();
		// The basket date for the trade code is looked up relative to accDate, and HolidaysAide
		// shifts accDate back 30 days on the CN calendar to bound the constituent query.
		Date skepDate = skepDAO.queryRecentComponentStockDate(tradeCode, accDate);		
		Date date = HolidaysAide.getWorkDay(accDate, "CN", -30);
		HashMap<String, EtfComponentStockPojo> skepPojos = skepDAO
				.queryConstituentStock(tradeCode, skepDate, date);			
		// Without a basket the whole run stops: the error goes to detailLog and the exception
		// propagates before anything is inserted.
		if (skepPojos == null) {
			ETFLogUtils.addCodeErrorLog("基金代码：" + tradeCode + " ，日期为："
							+ skepDate + "缺失篮子数据，请检查当日篮子数据是否导入！！！",
					this.detailLog);
			throw new Exception("基金代码：" + tradeCode + " ，日期为：" + skepDate + "缺失篮子数据，请检查当日篮子数据是否导入！！！");
		}
		List<String> secList = new ArrayList<String>();
		// The constituent codes feed only the bond-ETF trade query and the Hong Kong code merge
		// further down.
		secList = new ArrayList<String>(skepPojos.keySet());
		//获取 考虑现金替代后的本日交易
		if (etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)) {
			if (VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE())) {
				stockTradeMap = this.queryStockDayTrade(port, accDate,
						TradeMarksConsts.ZQJY_BUY,
						etfStdSetting.getC_MKT_CODE(),
						etfStdSetting.getC_TD_CHAN_CODE(), secList, yhjBqT1,
						yhjBqRq);
			} else {
				stockTradeMap = this.queryStockDayTrade(port, accDate,
						TradeMarksConsts.GPJY_BUY,
						etfStdSetting.getC_MKT_CODE(),
						etfStdSetting.getC_TD_CHAN_CODE());
			}
		} else {
			if (VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE())) {
				stockTradeMap = this.queryStockDayTrade(port, accDate,
						TradeMarksConsts.ZQJY_SELL,
						etfStdSetting.getC_MKT_CODE(),
						etfStdSetting.getC_TD_CHAN_CODE(), secList, yhjBqT1,
						yhjBqRq);
			} else {
				stockTradeMap = this.queryStockDayTrade(port, accDate,
						TradeMarksConsts.GPJY_SELL,
						etfStdSetting.getC_MKT_CODE(),
						etfStdSetting.getC_TD_CHAN_CODE());
			}
		}

		// 获取主账户记录
		SkepDAO skepDao =new SkepDAO(getDbConn());
		// Main books for the business code; with none there is nothing to make up, so the method
		// returns before any insert.
		List<EtfMainBookPojo> mainBookList = this.queryMainBooks(port, accDate,
				etfStdSetting.getC_DT_CODE(), etfSetting, etfStdSetting,
				rtgsMode);
		if (mainBookList == null || mainBookList.isEmpty())
		{
			return;
		}

		// 已生成补款子账户的买入量
		HashMap<String, Double> alreadyUsedBuyAmtMap =new HashMap<String,Double>();

		// 按交易日期分组的主账户及关联编号
		Object[] sortResult = MainBookMerge.sortByTradeDate(mainBookList);
		// sortByTradeDate returns a two-element array: index 0 maps each trade date to its sorted
		// main books, and index 1 lists the relation numbers used to fetch equity and history. A
		// null result ends the run without inserting.
		if (sortResult == null) {
			return;
		}
		// Unchecked casts that rely on the element layout described above.
		HashMap<Date, List<EtfSortedMainBookPojo>> mainBookMapByDate = (HashMap<Date, List<EtfSortedMainBookPojo>>) sortResult[0];
		List<String> relaNums = (List<String>) sortResult[1];

		EquityBookDAO equityBookDAO =new EquityBookDAO(getDbConn());
		// Bonus-share equity is always taken cumulatively up to accDate, whatever AO_TA_XS_ETFKJQY
		// says, because the builders use it as an amount that enlarges the replaced quantity.
		HashMap<String, EtfEquityBookPojo> sgEquityMap = equityBookDAO
				.queryEquityBooksUntilDay(accDate, relaNums,
						TradeMarksConsts.ZQSP_SG);
		 
		HashMap<String, EtfEquityBookPojo> fhEquityMap = null;
		HashMap<String, EtfEquityBookPojo> pgEquityMap = null;
		HashMap<String, EtfEquityBookPojo> sgASBEquityMap = null;
		// 到当天为止的子账户分红权益
		if ((actParams.actSummaryParams
				.get("AO_TA_XS_ETFKJQY") != null)
				&& (actParams.actSummaryParams
						.get("AO_TA_XS_ETFKJQY")
						.equals(VocabularyConsts.ZHEN))) {
			// When AO_TA_XS_ETFKJQY equals ZHEN, the dividend, rights and A-to-B equities are only
			// those booked on accDate itself. Otherwise they are everything booked up to accDate,
			// as in the else branch.
			fhEquityMap = equityBookDAO.queryEquityBooksFixDay(accDate,
					relaNums, TradeMarksConsts.DJPX_FHPX);
			pgEquityMap = equityBookDAO.queryEquityBooksFixDay(accDate,
					relaNums, TradeMarksConsts.ZQSP_PG);
			sgASBEquityMap = equityBookDAO.queryEquityBooksFixDay(accDate,
					relaNums, TradeMarksConsts.ZQSP_SG_ATOB);
		} else {
			fhEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate,
					relaNums, TradeMarksConsts.DJPX_FHPX);
			pgEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate,
					relaNums, TradeMarksConsts.ZQSP_PG);
			sgASBEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate,
					relaNums, TradeMarksConsts.ZQSP_SG_ATOB);
		}
		
		equityBookDAO.queryEquityBooksUntilDay(accDate,TradeMarksConsts.ZQSP_SUOG);
		
		// 历史补款信息
		MakeUpBookDAO dao = new MakeUpBookDAO(getDbConn());
		// Earlier make-up records keyed by relation number. The builders sum their amounts and
		// return money to tell how much of each main book has already been made up.
		HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap = dao
				.queryHistory(relaNums, accDate);

		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		

		HashMap<Date, HashSet<String>> secMp = null;
		// The per-date security sets are built by a separate routine when the valuation platform
		// is SGT. Either way, the result is passed only to inferMUTimes to count make-up batches.
		if (etfSetting.getC_GZJG_TYPE().equals(VocabularyConsts.PLAT_SGT)) {
			secMp = muLogic.initSecMpSgt(getDbConn(), port, accDate,
					etfStdSetting);
		} else {
			secMp = muLogic.initSecMp(getDbConn(), port, accDate, etfStdSetting,
					etfSetting);// 获取这段时间内所有的停复牌信息
		}
		
		// 获取组合对应的代码
			PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			// The portfolio's code from the port cache is the key for the exchange-rate rule
			// lookups.
			String expCode = cache.getCacheByKey(port).getC_DC_CODE();
		// 获取汇率表
		String dvPlat = etfStdSetting.getC_RATE_SUPPLY();
		ValueERProcess valueEROper = new ValueERProcess();
		valueEROper.setDbConn(getDbConn());
		// Rate expressions keyed by currency: the first set is for accDate from the fund's rate
		// supplier, and the second uses the configured rate source on the market's previous
		// working day. The second set is read only in the previous-day offset branch.
		HashMap<String, String> makeUpRateMap = valueEROper
				.queryERRulesForPlat(expCode, dvPlat, accDate);
		HashMap<String, String> beforemakeUpRateMap =valueEROper.queryERRulesForPlat(
						expCode, etfSetting.getC_RATE_SR(),
						HolidaysAide.getWorkDay(accDate, -1,
								etfSetting.getC_MKT_CODE()));
		
	
		// 非港股通交易的成交金额按汇率折算
		if (stockTradeMap != null && !stockTradeMap.isEmpty()) {
			// Trade money is converted in place by multiplying it by the currency's rate
			// expression, except for HKCG and HKCS trades, which keep their money unchanged. The
			// conversion must run before handleGGReLationShip, so that the merged totals combine
			// converted and connect amounts.
			for (Map.Entry<String, StockTradePojo> entry : stockTradeMap.entrySet()) {
				String cury = entry.getValue().getCury();
				String secCode = entry.getValue().getSecCode();
				String makeUpExpr = makeUpRateMap.get(cury);
				// If the currency has no rule, the basket's main rate expression is used, and if
				// the security is not in the basket valuation either, the rate falls back to 1.
				if (StringUtil.IsNullOrEmpty(makeUpExpr)) {
					makeUpExpr = skepValue.get(secCode) != null ? skepValue
							.get(secCode).getMainRateExpr()
							: "1";
				}
				double makeupRate = ComputeUtil.calcErExpr(makeUpExpr);
				if (entry.getValue().getMktCode()
						.equals(VocabularyConsts.HKCG)
						|| entry.getValue().getMktCode()
								.equals(VocabularyConsts.HKCS)) {
				} else {
					entry.getValue().setTradeMoney(
							ETFMathUtil.mul(entry.getValue().getTradeMoney(),
									makeupRate));
				}
			}
		}
		// 处理港股沪港关联及深港关联
		// 港股的交易量可能来自港股通，也可能来自普通港股，所以需要合并
		this.handleGGReLationShip(secList, stockTradeMap);

		// 按交易日期逐日补款
		for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : mainBookMapByDate
				.entrySet()) {
			// alreadyUsedBuyAmtMap persists across dates, so main books visited earlier use up a
			// security's trade volume first, and later ones get only what is left.
			Date tradeDate = entry.getKey();
			List<EtfSortedMainBookPojo> mainBooksOfSameDate = entry.getValue();

			for (EtfSortedMainBookPojo eachDaySecMainBook : mainBooksOfSameDate)
			{
				String secCode = eachDaySecMainBook.getSecCode();
				// The basket is fetched for each main book's own trade date, which can differ from
				// accDate, and is looked up again for every security.
				Map<String, EtfComponentStockPojo> componentStockMap =  skepDao.queryConstituentStockWhenXjtd(eachDaySecMainBook
						.getTradeDate(), port, etfStdSetting.getC_MKT_CODE());//获取T日篮子
				
				// A missing basket is only logged at this point; the check that follows throws for
				// both a missing basket and a security absent from it.
				if (componentStockMap ==null){
					ETFLogUtils.addCodeErrorLog("基金代码：" + port + " ，日期为："
							+ eachDaySecMainBook
									.getTradeDate() + "缺失篮子数据，请检查当日篮子数据是否导入！！！",
							this.detailLog);
				}
					
				if (componentStockMap == null || componentStockMap.get(secCode) == null){
					String message = "<Font color=red>提醒：核算当日股票篮子数据数据未被读入或者未被处理到系统，请检查！</Font><br>";
					ETFLogUtils.addCodeErrorLog(message, this.detailLog);
					// 抛出异常
					throw new Exception(message);
				}
					
				// Shares of this security in one basket unit; it scales the offset amount.
				double stockAmount = componentStockMap.get(secCode)
						.getSecAmount(); //当日股票篮子份数
				// 当日股票交易
				StockTradePojo stockDayBuyTrade = stockTradeMap.get(secCode);
			 

				// Starts at the parent's previous remaining amount and is reduced by the offset
				// and normal make-up amounts. Whatever is left decides whether a forced record is
				// needed.
				double totalRemAmt = eachDaySecMainBook.getParentMainBook()
						.getLastRemAmt();// 总账户昨日余额
				// This variable is reused: it first holds the offset amount, and is then
				// overwritten with the normal make-up amount when there is usable trade volume.
				double offeredMakeUpAmt = 0d; // 应该配平的补款量
				// Nonzero only in the deferred-offset branch; it is added back to the remaining
				// balance when AO_TA_XS_ETFTZGCBP equals ETF_GCTZ_HBJS.
				double gcOfferedMakeUpAmt = 0d; //当有当日回补跟当日新款都要做处理时应该配平的补款量
				// Passed through to createDayNormalMUBook as false.
				boolean flag = false; // 是否套现赎回
				
				
				double remainBuyAmt = 0d;
				

				// 篮子估值
				SkepValuePojo eachSkepValue = skepValue.get(secCode);
				// Valuation price from the day's basket valuation; the security must be present in
				// skepValue.
				double mp = eachSkepValue.getValuePrice();
				// 补款汇率
				String makeUpExpr = makeUpRateMap.get(eachDaySecMainBook
						.getParentMainBook().getCury());
				// When the rate rules have no entry for the parent's currency, the rate comes from
				// the basket valuation's make-up rate expression.
				if (StringUtil.IsNullOrEmpty(makeUpExpr)) {
					// 取不到时使用篮子估值中的汇率
					makeUpExpr = eachSkepValue.getMakeUpRateExpr();
				}
				double makeupRate = ComputeUtil.calcErExpr(makeUpExpr);
				// 债券ETF的估值价格加上百元利息
				if (etfSetting.getC_ETF_TYPE().equals(
						VocabularyConsts.ETF_ZQ)
						&& VocabularyConsts.ZHEN
								.equals(actParams.actSummaryParams
										.get("AO_TA_XS_ETFZQQXJ"))
						&& skepValue != null && skepValue.get(secCode) != null) {
					// For bond ETFs with AO_TA_XS_ETFZQQXJ equal to ZHEN, the price is rounded to
					// 2 decimals before the per-hundred interest is added; for example, 101.2345
					// with interest 1.5 gives 101.23 + 1.5 = 102.73.
					mp = ETFMathUtil.add(ETFMathUtil.round(mp, 2), skepValue
							.get(secCode).getPerHundredInterest());
				}
				HashMap<String, EtfMakeUpBookPojo> gcMUBookMap = null;
				// Offset handling runs only when both subscriptions and redemptions are nonzero
				// and this trade date is the make-up start date that istdBegin derives from
				// accDate.
				if (sgSkepAmount != 0d && shSkepAmount != 0d
						&& this.istdBegin(tradeDate, accDate, etfStdSetting)) {
						// The offset amount is gcSkepAmount × basket shares, plus the bonus-share
						// equity (port amount) prorated by gcSkepAmount over the unit count of
						// this book's own side and rounded to whole shares. Example: 3 offset
						// units, 1000 shares per basket, bonus equity 500, 5 subscription units on
						// the SG side gives 3000 + round(500 × 3/5) = 3300.
						EtfMainBookPojo totalMainBook = eachDaySecMainBook
								.getParentMainBook();
						//获取回补股票的交易量
						offeredMakeUpAmt = ETFMathUtil
								.add(ETFMathUtil
										.mul(gcSkepAmount, stockAmount),
										ETFMathUtil
												.round(ETFMathUtil
														.mul(BigDecimal
																.valueOf(getEquityMoney(
																		getEquity(
																				sgEquityMap,
																				totalMainBook),
																		-1)),
																BigDecimal
																		.valueOf(ETFMathUtil
																				.div(
																						BigDecimal
																								.valueOf(gcSkepAmount),
																						BigDecimal
																								.valueOf(Math
																										.abs(etfStdSetting
																												.getC_DT_CODE()
																												.equals(
																														TradeMarksConsts.ETFXS_SG) ? sgSkepAmount
																												: shSkepAmount))))),
														0));
						// 总账户余额扣除回补量
						totalRemAmt = ETFMathUtil.sub(totalRemAmt,
								offeredMakeUpAmt);

						// AO_TA_XS_ETFTZGCBP selects the offset mode. ETF_GCTZ_DDJS_SSR builds the
						// offset record now at the previous day's price and rate. Any other
						// non-null value except ETF_GCTZ_DDJS defers it and keeps only the amount.
						// A null value or ETF_GCTZ_DDJS builds it now at today's price and rate.
						if (actParams.actSummaryParams
								.get("AO_TA_XS_ETFTZGCBP") != null
								&& actParams.actSummaryParams
										.get("AO_TA_XS_ETFTZGCBP")
										.equals(VocabularyConsts.ETF_GCTZ_DDJS_SSR)) { // 当日的股票回补生成子账户
							double beforeMp = 0d;
							double beforemakeupRate = 0d;
							SkepValuePojo beforeSkep = beforeSkepValue
									.get(secCode);
							// The previous-day valuation must contain this security.
							beforeMp = beforeSkep.getValuePrice();
							String beforemakeUpExpr = beforemakeUpRateMap
									.get(eachDaySecMainBook
											.getParentMainBook().getCury());
							// The previous-day rate uses the same fallback to the valuation's own
							// expression as today's rate does.
							if (StringUtil
									.IsNullOrEmpty(beforemakeUpExpr)) {
								// 取不到时使用篮子估值中的汇率
								beforemakeUpExpr = beforeSkep
										.getMakeUpRateExpr();
							}
							beforemakeupRate = ComputeUtil
									.calcErExpr(beforemakeUpExpr);
							// 债券ETF的估值价格加上百元利息
							if (etfSetting.getC_ETF_TYPE()
									.equals(VocabularyConsts.ETF_ZQ)
									&& VocabularyConsts.ZHEN
											.equals(actParams.actSummaryParams
													.get("AO_TA_XS_ETFZQQXJ"))
									&& beforeSkepValue != null
									&& beforeSkepValue.get(secCode) != null) {
								// The bond-interest adjustment is repeated on the previous-day
								// price, so both branches price bonds the same way.
								beforeMp = ETFMathUtil
										.add(ETFMathUtil
												.round(beforeMp, 2),
												beforeSkepValue
														.get(secCode)
														.getPerHundredInterest());
							}
							// Offset records are created with batch number 0, which sets them
							// apart from normal batches and from forced records (-1).
							gcMUBookMap = createDayGCMUBook(
									eachDaySecMainBook, stockDayBuyTrade,
									offeredMakeUpAmt, sgEquityMap,
									fhEquityMap, pgEquityMap,
									sgASBEquityMap, 0,
									 beforemakeupRate,beforeMp,
									historyMUBookMap);

						} else if (actParams.actSummaryParams
								.get("AO_TA_XS_ETFTZGCBP") != null
								&& !actParams.actSummaryParams
										.get("AO_TA_XS_ETFTZGCBP")
										.equals(VocabularyConsts.ETF_GCTZ_DDJS)) {// 非当日计算，生成在子账户
							// In deferred mode no record is made; the amount is kept so that it
							// can be added back to the remaining balance below.
							gcOfferedMakeUpAmt = offeredMakeUpAmt;
						} else {// 当日计算的回补走申赎价差
							gcMUBookMap = createDayGCMUBook(
									eachDaySecMainBook, stockDayBuyTrade,
									offeredMakeUpAmt, sgEquityMap,
									fhEquityMap, pgEquityMap,
									sgASBEquityMap, 0,
									 makeupRate, mp, historyMUBookMap);
						}

						// Offset records, parent and children, are queued before the normal
						// records for the same main book.
						if (gcMUBookMap != null){
							makeUpBooks.addAll(gcMUBookMap.values());
						}
					}
				
					// 进行补款
					if (stockDayBuyTrade != null && stockDayBuyTrade.getTradeAmount()!=0) { //平补
					// 当日可用于补款的交易量
					// 可用交易量 = 当日交易量 - 已生成补款子账户的交易量
					
					if (alreadyUsedBuyAmtMap.containsKey(secCode)) {
						// Usable volume is the day's traded amount minus what main books processed
						// earlier have already consumed for this security. Example: 10000 traded
						// and 6000 used gives 4000. The make-up amount is then capped at the
						// parent's remaining balance.
						remainBuyAmt = ETFMathUtil
								.sub(stockDayBuyTrade.getTradeAmount(),
										alreadyUsedBuyAmtMap.get(secCode));
					} else {
						// This is the first main book to use this security's trades, so the full
						// traded amount is available.
						remainBuyAmt = stockDayBuyTrade.getTradeAmount();
					}
					
					// 实际用来补款的交易量
					offeredMakeUpAmt = (remainBuyAmt >= totalRemAmt) ? totalRemAmt
							: remainBuyAmt;
				}
					
				// 推断补款批次
				int muTimes = muLogic.inferMUTimes(getDbConn(),
						secCode, tradeDate, accDate, etfStdSetting, secMp);

				// Stays null when no normal record is built; the forced builder checks for null
				// before reading it.
				HashMap<String, EtfMakeUpBookPojo> normalMUBookMap = null;
				// A normal record needs both a nonzero amount and a trade, because its cost is
				// priced at that trade's average price.
				if (offeredMakeUpAmt != 0d && stockDayBuyTrade != null) {
					// 生成当日股票对应的子账户补款信息
					normalMUBookMap =
							createDayNormalMUBook(
							eachDaySecMainBook, stockDayBuyTrade,
							offeredMakeUpAmt, sgEquityMap, fhEquityMap,
							pgEquityMap, sgASBEquityMap,
							muTimes, makeupRate, flag, mp, historyMUBookMap);

					// The parent record comes first, then the children in their main-book order.
					if (normalMUBookMap != null){
						makeUpBooks.addAll(normalMUBookMap.values());
					}
						

					// Stores the consumed volume so that later main books for the same security
					// see only the rest.
					if (alreadyUsedBuyAmtMap.containsKey(secCode)) {
						alreadyUsedBuyAmtMap.put(
								secCode,
								ETFMathUtil.add(
										alreadyUsedBuyAmtMap.get(secCode),
										offeredMakeUpAmt));
					} else {
						alreadyUsedBuyAmtMap.put(secCode, offeredMakeUpAmt);
					}
					// The balance left after the normal make-up decides whether a forced record is
					// still needed.
					totalRemAmt = ETFMathUtil.sub(totalRemAmt,
							offeredMakeUpAmt);
				}

				// 回补合并计算时，剩余量加回回补量
				if (actParams.actSummaryParams
						.get("AO_TA_XS_ETFTZGCBP") != null) {
					// In merged mode the deferred offset amount is added back, so a forced record
					// also covers the offset units.
					if (actParams.actSummaryParams.get(
							"AO_TA_XS_ETFTZGCBP").equals(
							VocabularyConsts.ETF_GCTZ_HBJS)) {
						totalRemAmt = ETFMathUtil.add(totalRemAmt,
								gcOfferedMakeUpAmt);
					}
				}

				// The balance is compared to exactly zero. A forced record is created only when
				// the inferred batch equals the fund's maximum make-up count (N_SUPPLY) or the
				// trade date has reached the maximum delay date. Otherwise the remainder waits for
				// a later day.
				if (0d == totalRemAmt) {// 表示上一步已经平补了
				} else if ((muTimes == etfStdSetting.getN_SUPPLY() 
							|| muLogic.isMaxDelayDate(tradeDate, accDate,etfStdSetting))
							) {
					// 当达到最大补款日的时候需要配平，生成当日的强制补款记录
					List<EtfMakeUpBookPojo> forcedMUBooks = createDayForcedMUBook(
							eachDaySecMainBook, normalMUBookMap, gcMUBookMap,
							sgEquityMap, fhEquityMap, pgEquityMap,
							sgASBEquityMap, mp, makeupRate, historyMUBookMap);

					if (forcedMUBooks != null){
						makeUpBooks.addAll(forcedMUBooks);
					}
						

				}
			}
		}

		// All records are inserted in one call, so an exception thrown earlier in the method
		// leaves this day with nothing inserted by it.
		makeUpDAO.insert(makeUpBooks);
	}

	/**
	 * 创建当日回补补款
	 * 
	 * @param eachDaySecMainBook
	 * @param stockDayTrade
	 * @param offeredMakeUpAmt
	 * @param sgEquityMap
	 * @param fhEquityMap
	 * @param pgEquityMap
	 * @return
	 */
	private HashMap<String, EtfMakeUpBookPojo> createDayGCMUBook(
			EtfSortedMainBookPojo eachDaySecMainBook,
			StockTradePojo stockDayTrade, double offeredMakeUpAmt,
			HashMap<String, EtfEquityBookPojo> sgEquityMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap,
			HashMap<String, EtfEquityBookPojo> pgEquityMap,
			HashMap<String, EtfEquityBookPojo> sgASBEquityMap,
			int muTimes,
			double rate, double mPrice, HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		
		// Builds the offset records at valuation price mPrice: one for the parent with the full
		// amount, then one for each child. The split of the amount among children follows the
		// suffix of C_DV_TRU: BPSL_SSWR uses the rounding-based split and BPSL_JW the JW split.
		if (eachDaySecMainBook == null) {
			return null;
		}
		// A LinkedHashMap keeps the parent first and the children in main-book order, which the
		// caller relies on when adding the values.
		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();

		// 生成总账户补款子账户
		EtfMainBookPojo totalMainBook = eachDaySecMainBook.getParentMainBook();
		List<EtfMainBookPojo> detailMainBooks = eachDaySecMainBook
				.getChildMainBook();
		EtfMakeUpBookPojo totalMakeUpBook = null;
		totalMakeUpBook =
				createSingleNormalMUBookFlag(totalMainBook, offeredMakeUpAmt, mPrice,
				getEquity(sgEquityMap, totalMainBook),
				getEquity(fhEquityMap, totalMainBook),
				getEquity(pgEquityMap, totalMainBook),
				getEquity(sgASBEquityMap, totalMainBook),
				muTimes, rate,historyMUBookMap);
		// Records are keyed by relation number, so the forced builder can find the parent and each
		// child directly.
		makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);

		HashMap<String, Double> makeUpAmtMap = null;
		// 每个交易日计算补款量
		if (etfStdSetting.getC_DV_TRU().endsWith(
				"BPSL_SSWR")) {
			makeUpAmtMap = calcDayEachNormalMUAmt(totalMainBook,
					detailMainBooks, offeredMakeUpAmt);
		} else if (etfStdSetting.getC_DV_TRU().endsWith(
				"BPSL_JW")) {
			makeUpAmtMap = calcDayEachNormalMUAmtByJW(totalMainBook,
					detailMainBooks, offeredMakeUpAmt);
		}
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		int size = detailMainBooks.size();
		for (int i = 0; i < size; i++) {
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			// Unboxes the child's share; the split map holds an entry for every child relation
			// number.
			double makeUpAmt = makeUpAmtMap.get(eachMainBook.getRelateNum());
			EtfMakeUpBookPojo eachMakeUpBook = null;
			
			eachMakeUpBook =
					createSingleNormalMUBookFlag(eachMainBook, makeUpAmt, mPrice,
					getEquity(sgEquityMap, eachMainBook),
					getEquity(fhEquityMap, eachMainBook),
					getEquity(pgEquityMap, eachMainBook),
					getEquity(sgASBEquityMap, eachMainBook),
					muTimes, rate,historyMUBookMap);
			
			// Every child except the last is added to a running total, which is used for the
			// remainder calculation below.
			if (i != size - 1) {
				MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
			} else {
				// 尾差处理
				EtfMakeUpBookPojo cloneTotalMUBook = (EtfMakeUpBookPojo) totalMakeUpBook
						.clone();
				// The last child gets the parent's clone minus the earlier children's sum, so the
				// children's costs, replacement money and return money add up exactly to the
				// parent. Example: parent cost 100.00 with two earlier children at 33.33 leaves
				// 33.34 for the last.
				MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);
				// The unit cost is first written as 0 and then replaced with the parent's unit
				// cost on the next statement.
				MUBookUtils
						.setBook(
								eachMakeUpBook,
								rate,
								makeUpAmt,
								0,
								cloneTotalMUBook.getMakeUpCostOrigMoney(),
								cloneTotalMUBook.getMakeUpCostPortMoney());
				eachMakeUpBook.setUnitCost(totalMakeUpBook.getUnitCost());
				// Replacement and return money are also taken from the remainder rather than from
				// the last child's own calculation.
				MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook
						.getReplaceOrigMoney(), cloneTotalMUBook
						.getReplacePortMoney(), cloneTotalMUBook
						.getReturnOrigMoney(), cloneTotalMUBook
						.getReturnPortMoney());
			}
			makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);
		}

		return makeUpBookMap;
	}

	/**
	 * 创建当日平补的补款子账户
	 * 
	 * @param eachDaySecMainBook
	 * @param stockDayTrade
	 * @param offeredMakeUpAmt
	 * @param sgEquityMap
	 * @param fhEquityMap
	 * @param pgEquityMap
	 * @return
	 */    
	private HashMap<String, EtfMakeUpBookPojo> createDayNormalMUBook(
			EtfSortedMainBookPojo eachDaySecMainBook,
			StockTradePojo stockDayTrade,
			double offeredMakeUpAmt,
			HashMap<String, EtfEquityBookPojo> sgEquityMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap,
			HashMap<String, EtfEquityBookPojo> pgEquityMap,
			HashMap<String, EtfEquityBookPojo> sgASBEquityMap,
			int muTimes,
			double rate,
			boolean flag,
			double mPrice,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

	// Builds the normal records at the day's average trade price. The parent is made with
	// createSingleNormalMUBook, and the children come from makeMXNormalMUBookQDII, which computes
	// its own proportional split. The C_DV_TRU split map is passed in only as the children's upper
	// limits.
	if (eachDaySecMainBook == null) {
		return null;
	}
	HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();

	// 生成总账户补款子账户
	EtfMainBookPojo totalMainBook = eachDaySecMainBook
			.getParentMainBook();
	List<EtfMainBookPojo> detailMainBooks = eachDaySecMainBook
			.getChildMainBook();
	EtfMakeUpBookPojo totalMakeUpBook = null;

		// The parent record takes the whole offered amount; its figures are the targets that the
		// children's totals are adjusted to match.
		totalMakeUpBook = createSingleNormalMUBook(totalMainBook,
				offeredMakeUpAmt, stockDayTrade,
				getEquity(sgEquityMap, totalMainBook),
				getEquity(fhEquityMap, totalMainBook),
				getEquity(pgEquityMap, totalMainBook),
				getEquity(sgASBEquityMap, totalMainBook),muTimes, rate,historyMUBookMap);

	// The parent is inserted first so that it stays first in the linked map.
	makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);
	HashMap<String, Double> makeUpAmtMap = null;
	// 每个交易日计算补款量
		if (etfStdSetting.getC_DV_TRU().endsWith("BPSL_SSWR")) {
			makeUpAmtMap = calcDayEachNormalMUAmt(totalMainBook,
					detailMainBooks, offeredMakeUpAmt);
		} else if (etfStdSetting.getC_DV_TRU().endsWith("BPSL_JW")) {
			makeUpAmtMap = calcDayEachNormalMUAmtByJW(totalMainBook,
					detailMainBooks, offeredMakeUpAmt);
		}
		// 获取创建的补款子账户

		ArrayList<EtfMakeUpBookPojo> makeUpBookList = makeMXNormalMUBookQDII(sgEquityMap, fhEquityMap, pgEquityMap, sgASBEquityMap, muTimes, rate, mPrice, historyMUBookMap, detailMainBooks, totalMakeUpBook, makeUpAmtMap, stockDayTrade, totalMainBook);

		// The children are added after the parent in the order makeMXNormalMUBookQDII returns
		// them.
		for (EtfMakeUpBookPojo eachMakeUpBook : makeUpBookList) {
			makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);
		}

	return makeUpBookMap;
}
	
	
	/**
	 * 按估值价格创建单个补款记录
	 * 
	 * @param mainBook
	 * @param makeUpAmount
	 * @param mPrice
	 * @param sgEquity
	 * @param fhEquity
	 * @param pgEquity
	 * @param sgASBEquity
	 * @param muTimes
	 * @param rate
	 * @return
	 */
	private EtfMakeUpBookPojo createSingleNormalMUBookFlag(
			EtfMainBookPojo mainBook, double makeUpAmount, double mPrice,
			EtfEquityBookPojo sgEquity, EtfEquityBookPojo fhEquity,
			EtfEquityBookPojo pgEquity, EtfEquityBookPojo sgASBEquity,
			int muTimes, double rate, HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

		// Builds one record priced at valuation. It sums the earlier make-up amounts, derives the
		// replacement money payable from the parent's replaced money, prices the cost at mPrice,
		// and allocates return money either pro rata or as the balancing remainder.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate,
				muTimes, mainBook.getDeleteMark());

		// 已补款数量
		double alreadMakeAmount = 0;
		// The earlier amounts decide whether this record closes the main book; a null history
		// counts as nothing made up yet.
		if ((historyMUBookMap != null)
				&& (historyMUBookMap.get(mainBook.getRelateNum()) != null)) {
			for (EtfMakeUpBookPojo entry : historyMUBookMap.get(
					mainBook.getRelateNum()).toArray(
							new EtfMakeUpBookPojo[0])) {
				alreadMakeAmount = ETFMathUtil.add(alreadMakeAmount,
						entry.getMakeUpAmount());
			}
		}

		// payReplMoney 应付替代金
		double payReplPortMoney = ETFMathUtil.mul(calcPayReplMoneyFlag(
				mainBook.getReplacePortMoney(), mainBook.getReplaceAmount(),
				getEquityMoney(fhEquity, -1), getEquityMoney(pgEquity, -1),
				getEquityMoney(sgASBEquity, -1),
				getEquityMoney(sgEquity, -1), makeUpAmount, mPrice, rate),
				mainBook.getWay());
		// The payable money in original currency is the settlement-currency figure divided by the
		// make-up rate, rounded to 2 decimals, so the rate must be nonzero.
		double payReplOrigMoney = ETFMathUtil
				.round(ETFMathUtil.div(payReplPortMoney, rate), 2);
		// 补款成本 = 估值价格 * 补款数量
		double makeUpOrigCost = ETFMathUtil.round(ETFMathUtil.mul(mPrice,
				makeUpAmount), 2);
		// Cost in settlement currency multiplies in the rate; for example, 400 shares × 10.00 ×
		// 0.9 gives 3600.00, against 4000.00 in the original currency.
		double makeUpPortCost = ETFMathUtil.round(ETFMathUtil.mul(mPrice,
				makeUpAmount, rate), 2);// 结算货币

		double makeUpReplacePortMoney = 0;
		double makeUpReplaceOrigMoney = 0;
		// Replacement money stays 0 when the replaced money net of the dividend, rights and A-to-B
		// equities is exactly zero.
		if (0 != ETFMathUtil.sub(mainBook.getReplaceOrigMoney(),
				getEquityMoney(fhEquity, -1), getEquityMoney(pgEquity, -1),
				getEquityMoney(sgASBEquity, -1))) {
			// Replacement money = payable + cost × direction; for example, with direction 1,
			// payable 20.00 and cost 980.00 give 1000.00.
			makeUpReplacePortMoney = ETFMathUtil.round(ETFMathUtil.add(
					payReplPortMoney,
					ETFMathUtil.mul(makeUpPortCost, mainBook.getWay())), 2);
			makeUpReplaceOrigMoney = ETFMathUtil.round(ETFMathUtil.add(
					payReplOrigMoney,
					ETFMathUtil.mul(makeUpOrigCost, mainBook.getWay())), 2);
		}

		// 蓝补价
		double makeUpUnitCost = mPrice;

		// 应收权证替代金：补完剩余数量时用倒挤的方式，否则按补款数量占申购数量+送股数的比例分摊
		double rtnPortMoney = 0;
		// If the replaced amount plus bonus shares, minus earlier make-ups and this one, is
		// exactly zero, this record closes the main book and takes total return minus the rounded
		// return already allocated. Example: return 1000, replaced 1000, earlier 600, now 400
		// gives 1000 − 600 = 400. Otherwise the return is prorated, here 1000 × 400/1000.
		if (ETFMathUtil.sub(
				ETFMathUtil.add(mainBook.getReplaceAmount(), getEquityMoney(
						sgEquity, 1)),
				alreadMakeAmount,
				makeUpAmount) == 0) {
			// 配平的方式
			rtnPortMoney = ETFMathUtil
					.round(ETFMathUtil.sub(
							mainBook.getReturnReplaceOrigMoney(),
							ETFMathUtil
									.round(ETFMathUtil.mul(
											mainBook.getReturnReplaceOrigMoney(),
											ETFMathUtil.div(
													alreadMakeAmount,
													ETFMathUtil
													.add(mainBook
																	.getReplaceAmount(),
															getEquityMoney(
																	sgEquity,
																	1)))),
											2)), 2);// 结算货币
		} else {
			rtnPortMoney = ETFMathUtil.round(ETFMathUtil.mul(
					mainBook.getReturnReplaceOrigMoney(),
					ETFMathUtil.div(
							makeUpAmount,
							ETFMathUtil.add(mainBook
									.getReplaceAmount(), getEquityMoney(
									sgEquity, 1)))), 2);// 结算货币
		}
		
		
		// Return money in original currency is derived from the settlement figure by dividing by
		// the same rate.
		double rtnOrigMoney = ETFMathUtil.round(ETFMathUtil.div(rtnPortMoney,
				rate), 2);

		// The three setBook overloads fill the quantity and cost fields, then payable and return
		// money, then replacement money.
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost,
				makeUpOrigCost, makeUpPortCost);// 补款部分
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney,
				rtnOrigMoney, rtnPortMoney);
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney,
				makeUpReplaceOrigMoney);

		return makeUpBook;

	}
	/**
	 * 按成交均价创建单个补款记录
	 * 
	 * @param mainBook
	 * @param makeUpAmount
	 * @param stockTrade
	 * @param sgEquity
	 * @param fhEquity
	 * @param pgEquity
	 * @param sgASBEquity
	 * @param muTimes
	 * @param rate
	 * @return
	 */
	public EtfMakeUpBookPojo createSingleNormalMUBook(
			EtfMainBookPojo mainBook, double makeUpAmount,
			StockTradePojo stockTrade, EtfEquityBookPojo sgEquity,
			EtfEquityBookPojo fhEquity, EtfEquityBookPojo pgEquity,
			EtfEquityBookPojo sgASBEquity, int muTimes, double rate, HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

		// Builds one record priced at the day's average trade price. It follows the same steps as
		// the valuation-priced builder, but the cost and payable money come from trade money
		// divided by trade amount.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate,
				muTimes, mainBook.getDeleteMark());
		
		//已补款数量
		double alreadMakeAmount =0;
		// A null history, or no entry for this relation number, means nothing has been made up
		// yet.
		if ((historyMUBookMap != null) && (historyMUBookMap.get(mainBook.getRelateNum()) != null))
		{
			for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum()).toArray(new EtfMakeUpBookPojo[0]))
			{
				alreadMakeAmount = ETFMathUtil
						.add(alreadMakeAmount,entry.getMakeUpAmount());
			}
		}

		// payReplMoney 应付替代金
		double payReplPortMoney = ETFMathUtil.mul(calcPayReplMoneyQDII(
				mainBook.getReplaceOrigMoney(), mainBook.getReplaceAmount(),
				getEquityMoney(fhEquity, -1), getEquityMoney(pgEquity, -1),
				getEquityMoney(sgASBEquity,
						-1), getEquityMoney(sgEquity, -1), makeUpAmount,
				stockTrade.getTradeMoney(), stockTrade.getTradeAmount()),
				mainBook.getWay());
		// The payable money in original currency is the settlement figure divided by the rate,
		// rounded to 2 decimals.
		double payReplOrigMoney = ETFMathUtil.round(ETFMathUtil.div(
				payReplPortMoney, rate), 2);
		// 补款成本 = 补款数量 * 成交均价
		double makeUpPortCost = ETFMathUtil.round(YssD.mulDD(BigDecimal
				.valueOf(makeUpAmount), ETFMathUtil.divD(BigDecimal
				.valueOf(stockTrade.getTradeMoney()), BigDecimal
				.valueOf(stockTrade.getTradeAmount()),
				30)), 2);// 结算货币
		// The average price is computed to 30 decimals before multiplying, so rounding happens
		// only once. Example: 10500.00 over 1000 shares is 10.5, so 400 shares cost 4200.00; at
		// rate 0.9 the original-currency cost is 4666.67.
		double makeUpOrigCost = ETFMathUtil.round(ETFMathUtil.div(YssD.mulDD(
				BigDecimal.valueOf(makeUpAmount), ETFMathUtil.divD(
						BigDecimal.valueOf(stockTrade.getTradeMoney()),
						BigDecimal.valueOf(stockTrade.getTradeAmount()),
						30)), rate), 2);
		// The stored unit cost is the average price rounded to 2 decimals, while the costs above
		// use the unrounded average.
		double makeUpUnitCost = ETFMathUtil.round(ETFMathUtil.div(
				stockTrade.getTradeMoney(), stockTrade.getTradeAmount()), 2);// 结算货币

		// 蓝补的应收权证替代金 = |应付替代金 * 方向 + 补款成本|
		double makeUpReplacePortMoney = ETFMathUtil.round(Math
				.abs(ETFMathUtil.mul(payReplPortMoney, mainBook
						.getWay())
						+ makeUpPortCost), 2);
		double makeUpReplaceOrigMoney = ETFMathUtil.round(Math
				.abs(ETFMathUtil.mul(payReplOrigMoney, mainBook
						.getWay())
						+ makeUpOrigCost), 2);

		// Same rule as in the valuation-priced builder: the balancing remainder is used when this
		// amount exactly closes replaced plus bonus shares, and a pro-rata share otherwise.
		double rtnPortMoney=0;
		
		// 补完剩余数量时用倒挤的方式，否则按补款数量占申购数量+送股数的比例分摊
		if (ETFMathUtil.sub(
				ETFMathUtil.add(mainBook.getReplaceAmount(), getEquityMoney(
						sgEquity, 1)),
				alreadMakeAmount,
				makeUpAmount) == 0) {
			// 配平的方式
			rtnPortMoney = ETFMathUtil
					.round(ETFMathUtil.sub(
							mainBook.getReturnReplaceOrigMoney(),
							ETFMathUtil
									.round(ETFMathUtil.mul(
											mainBook.getReturnReplaceOrigMoney(),
											ETFMathUtil.div(
													alreadMakeAmount,
													ETFMathUtil
													.add(mainBook
																	.getReplaceAmount(),
															getEquityMoney(
																	sgEquity,
																	1)))),
											2)), 2);// 结算货币
		} else {
			rtnPortMoney = ETFMathUtil.round(ETFMathUtil.mul(
					mainBook.getReturnReplaceOrigMoney(),
					ETFMathUtil.div(
							makeUpAmount,
							ETFMathUtil.add(mainBook
									.getReplaceAmount(), getEquityMoney(
									sgEquity, 1)))), 2);// 结算货币
		}

		// The original-currency return is the settlement figure divided by the rate and rounded to
		// 2 decimals.
		double rtnOrigMoney = ETFMathUtil.round(ETFMathUtil.div(rtnPortMoney,
				rate), 2);

		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost,
				makeUpOrigCost, makeUpPortCost);//补款部分
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney,
				rtnOrigMoney, rtnPortMoney);
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney,
				makeUpReplaceOrigMoney);

		return makeUpBook;
	}

	/**
	 * 创建QDII补款子账户
	 * @param mainBook
	 * @param makeUpAmount
	 * @param stockTrade
	 * @param sgEquity
	 * @param fhEquity
	 * @param pgEquity
	 * @param sgASBEquity
	 * @param muTimes
	 * @param rate
	 * @return
	 */
	public EtfMakeUpBookPojo createSingleNormalMUBookQDII(
			EtfMainBookPojo mainBook, double makeUpAmount,
			StockTradePojo stockTrade, EtfEquityBookPojo sgEquity,
			EtfEquityBookPojo fhEquity, EtfEquityBookPojo pgEquity,
			EtfEquityBookPojo sgASBEquity, int muTimes, double rate, HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
		// Child builder used by makeMXNormalMUBookQDII, priced at the average trade price. Unlike
		// createSingleNormalMUBook, it closes the main book when the amount equals the main book's
		// remaining amount, and in that case takes total return minus the return money already
		// recorded.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// Sums the return money of earlier records, not their amounts, because the closing rule
		// below subtracts money.
		double alreadrtnPortMoney = 0;
		if ((historyMUBookMap != null) && (historyMUBookMap.get(mainBook.getRelateNum()) != null))
		{
			for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum()).toArray(new EtfMakeUpBookPojo[0]))
			{
				alreadrtnPortMoney = ETFMathUtil
						.add(alreadrtnPortMoney,entry.getReturnPortMoney());
			}
		}
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate,
				muTimes, mainBook.getDeleteMark());
		
		// 应付替代金
		double payReplPortMoney = ETFMathUtil.mul(calcPayReplMoneyQDII(
				mainBook.getReplaceOrigMoney(), mainBook.getReplaceAmount(),
				getEquityMoney(fhEquity, -1), getEquityMoney(pgEquity, -1),
				getEquityMoney(sgASBEquity,
						-1), getEquityMoney(sgEquity, -1), makeUpAmount,
				stockTrade.getTradeMoney(), stockTrade.getTradeAmount()),
				mainBook.getWay());
		// The original-currency payable is derived from the settlement figure using the same rate.
		double payReplOrigMoney = ETFMathUtil.round(ETFMathUtil.div(payReplPortMoney, rate), 2);
		// 补款成本 = 补款数量 * 成交均价
		double makeUpPortCost = ETFMathUtil.round(YssD.mulDD(BigDecimal
				.valueOf(makeUpAmount), ETFMathUtil.divD(BigDecimal
				.valueOf(stockTrade.getTradeMoney()), BigDecimal
				.valueOf(stockTrade.getTradeAmount()),
				30)), 2);// 结算货币
		double makeUpOrigCost = ETFMathUtil.round(ETFMathUtil.div(YssD.mulDD(
				BigDecimal.valueOf(makeUpAmount), ETFMathUtil.divD(
						BigDecimal.valueOf(stockTrade.getTradeMoney()),
						BigDecimal.valueOf(stockTrade.getTradeAmount()),
						30)), rate), 2);
		// As in createSingleNormalMUBook, the stored unit cost is rounded while the costs use the
		// 30-decimal average.
		double makeUpUnitCost = ETFMathUtil.round(ETFMathUtil.div(
				stockTrade.getTradeMoney(), stockTrade.getTradeAmount()), 2);// 结算货币

		// 蓝补的应收权证替代金 = |应付替代金 * 方向 + 补款成本|
		double makeUpReplacePortMoney = ETFMathUtil.round(Math
				.abs(ETFMathUtil.mul(payReplPortMoney, mainBook
						.getWay())
						+ makeUpPortCost), 2);
		double makeUpReplaceOrigMoney = ETFMathUtil.round(Math
				.abs(ETFMathUtil.mul(payReplOrigMoney, mainBook
						.getWay())
						+ makeUpOrigCost), 2);
		// 应收权证替代金 = 父账户的权证替代金 * (蓝补份数 /（申购份数+送股份数）)但是当蓝补份数=父账户余额的时候用倒扣
		double rtnPortMoney = 0;
		// Exact comparison with the remain book's amount, which must be present on the main book.
		// Example: return 1000 with 700 already recorded gives 300 when this record takes the
		// whole remainder.
		if (mainBook.getRemainBook().getRemainAmount()==makeUpAmount){
			rtnPortMoney = ETFMathUtil.round(ETFMathUtil.sub(mainBook.getReturnReplaceOrigMoney(), alreadrtnPortMoney), 
					2);
		}else{
			// Otherwise the return is prorated over replaced plus bonus shares; for example, 1000
			// × 250 / 1000 = 250.00.
			double  add= ETFMathUtil.add(mainBook.getReplaceAmount(),getEquityMoney(sgEquity, 1));
			rtnPortMoney = ETFMathUtil.round(ETFMathUtil.mul(
					mainBook.getReturnReplaceOrigMoney(),
					ETFMathUtil.div(makeUpAmount, add)), 2);// 结算货币
		}

		// The original-currency return is the settlement figure divided by the rate, rounded to 2
		// decimals.
		double rtnOrigMoney = ETFMathUtil.round(ETFMathUtil.div(rtnPortMoney,
				rate), 2);
		
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost,
				makeUpOrigCost, makeUpPortCost);// 补款部分
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney,
				rtnOrigMoney, rtnPortMoney);
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney,
				makeUpReplaceOrigMoney);

		return makeUpBook;
	}

	/**
	 * 创建强制补款子账户
	 * 
	 * @param sortedMainBook
	 * @param dayNormalMUBookMap
	 * @param gcMUBookMap
	 * @param sgEquityMap
	 * @param fhEquityMap
	 * @param pgEquityMap
	 * @param sgASBEquityMap
	 * @param mp 估值价格
	 * @param rate 补款汇率
	 * @param historyMUBookMap
	 * @return
	 */
	private List<EtfMakeUpBookPojo> createDayForcedMUBook(
			EtfSortedMainBookPojo sortedMainBook,
			HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap,
			HashMap<String, EtfMakeUpBookPojo> gcMUBookMap,
			HashMap<String, EtfEquityBookPojo> sgEquityMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap,
			HashMap<String, EtfEquityBookPojo> pgEquityMap,
			HashMap<String, EtfEquityBookPojo> sgASBEquityMap,
			double mp, double rate,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

		// Builds the forced records at valuation price. The amounts are each account's previous
		// remaining amount minus today's normal and offset amounts, and the last child again
		// absorbs the rounding difference against the parent.
		if (sortedMainBook == null) {
			return null;
		}
		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();

		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		List<EtfMainBookPojo> detailMainBooks = sortedMainBook
				.getChildMainBook();

		// The result holds an entry for the parent and for every child, so the unboxing lookups
		// below find a value.
		HashMap<String, Double> forcedMakeUpAmtMap = calcDayEachForcedMUAmt(
				totalMainBook, detailMainBooks, dayNormalMUBookMap, gcMUBookMap);

		// 总账户补款子账户
		String totalNum = totalMainBook.getRelateNum();
		// Today's normal and offset records for the same relation number are passed in, so the
		// forced record subtracts what they have already booked.
		EtfMakeUpBookPojo totalMakeUpBook = createSingleForcedMUBook(
				totalMainBook,
				forcedMakeUpAmtMap.get(totalNum),
				dayNormalMUBookMap == null ? null : dayNormalMUBookMap
						.get(totalNum),
				gcMUBookMap == null ? null : gcMUBookMap.get(totalNum),
				getEquity(sgEquityMap, totalMainBook),
				getEquity(fhEquityMap, totalMainBook),
				getEquity(pgEquityMap, totalMainBook),
				getEquity(sgASBEquityMap, totalMainBook),
				mp, rate, historyMUBookMap);
		makeUpBooks.add(totalMakeUpBook);

		// 二级子帐户补款子账户
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		int size = detailMainBooks.size();
		for (int i = 0; i < size; i++) {
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			String eachNum = eachMainBook.getRelateNum();
			// The amount is also kept as a primitive because the remainder branch writes it
			// directly onto the last child.
			double forcedMUAmt = forcedMakeUpAmtMap.get(eachNum);
			EtfMakeUpBookPojo eachMakeUpBook = createSingleForcedMUBook(
					eachMainBook,
					forcedMakeUpAmtMap.get(eachNum),
					dayNormalMUBookMap == null ? null : dayNormalMUBookMap
							.get(eachNum),
					gcMUBookMap == null ? null : gcMUBookMap.get(eachNum),
					getEquity(sgEquityMap, eachMainBook),
					getEquity(fhEquityMap, eachMainBook),
					getEquity(pgEquityMap, eachMainBook),
					getEquity(sgASBEquityMap, eachMainBook),
					mp, rate, historyMUBookMap);
			// Earlier children are summed so that the last child can take the parent minus that
			// sum.
			if (i != size - 1) {
				MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
			} else {
				// 尾差处理
				EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
				// The remainder is taken on a clone, so the parent record already in the list is
				// not changed.
				MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);
				// For the last child the unit cost is mp; its costs and its payable and return
				// money are the parent's figures minus the earlier children's.
				MUBookUtils.setBook(
						eachMakeUpBook,
						rate,
						forcedMUAmt,
						mp,
						cloneTotalMUBook.getMakeUpCostOrigMoney(),
						cloneTotalMUBook.getMakeUpCostPortMoney());
				MUBookUtils
						.setBook(eachMakeUpBook, cloneTotalMUBook
								.getReplaceOrigMoney(), cloneTotalMUBook
								.getReplacePortMoney(), cloneTotalMUBook
								.getReturnOrigMoney(), cloneTotalMUBook
								.getReturnPortMoney());
			}
			makeUpBooks.add(eachMakeUpBook);
		}

		return makeUpBooks;
	}

	/**
	 * 实际创建强制补款子账户
	 * 
	 * @param mainBook
	 * @param forcedMakeUpAmt -- 补款量
	 * @param dayNormalMUBook
	 * @param gcMUBookMap
	 * @param sgEquity -- 申购日权益
	 * @param fhEquity -- 分红权益
	 * @param pgEquity -- 配股权益
	 * @param sgASBEquity
	 * @param mp -- 估值价格
	 * @param rate -- 补款汇率
	 * @param historyMUBookMap
	 * @return
	 */
	public EtfMakeUpBookPojo createSingleForcedMUBook(
			EtfMainBookPojo mainBook,
			double forcedMakeUpAmt,
			EtfMakeUpBookPojo dayNormalMUBook,
			EtfMakeUpBookPojo gcMUBookMap,
			EtfEquityBookPojo sgEquity,
			EtfEquityBookPojo fhEquity,
			EtfEquityBookPojo pgEquity,
			EtfEquityBookPojo sgASBEquity,
			double mp, double rate,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

		// Batch number -1 marks the record as forced. Cost is amount × mp, with the rate
		// multiplied in for settlement currency.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, -1,
				mainBook.getDeleteMark());

		// 补款成本 = 补款数量 * 估值价格
		double makeUpOrigCost = ETFMathUtil.round(ETFMathUtil.mul(
				forcedMakeUpAmt, mp), 2);
		double makeUpPortCost = ETFMathUtil.round(ETFMathUtil.mul(
				forcedMakeUpAmt, mp, rate), 2);
		// 补款增减表现金部分
		double payReplOrigMoney = 0;
		double payReplPortMoney = 0;
		// 蓝补单价
		double makeUpUnitCost = mp;
		double makeUpReplacePortMoney = 0;
		double makeUpReplaceOrigMoney = 0;
		
		// The return money still available comes from the remain book and is 0 when the main book
		// has none.
		double remainRtnOrigMoney = mainBook.isHasRemBook() ? mainBook
				.getRemainBook().getReturnOrigMoney() : 0.0;
		double remainRtnPortMoney = mainBook.isHasRemBook() ? mainBook
				.getRemainBook().getReturnPortMoney() : 0.0;

		double rtnOrigMoneyHis = 0.0;
		double rtnPortMoneyHis = 0.0;

		// AO_TA_XS_ETFQZYFTDK selects the payable method. SLZB prorates the net replaced money by
		// quantity through calcPayReplMoneyForced. Any other value, or none, derives the payable
		// as whatever replaced money has not yet been booked.
		if ((actParams.actSummaryParams.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK) != null)
				&& VocabularyConsts.ETFXS_ETFQZYFTDK_SLZB.equals(actParams.actSummaryParams
						.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK))) {
			// Payable in settlement currency multiplied by the direction; the original-currency
			// figure is derived from it by dividing by the rate.
			payReplPortMoney = ETFMathUtil.mul(
					calcPayReplMoneyForced(mainBook.getReplaceOrigMoney(),
							mainBook.getReplaceAmount(), getEquityMoney(
									fhEquity, -1), getEquityMoney(pgEquity, -1),
							getEquityMoney(sgASBEquity, -1),
							getEquityMoney(sgEquity, -1), forcedMakeUpAmt, makeUpPortCost),
					mainBook.getWay());

			payReplOrigMoney = ETFMathUtil.round(ETFMathUtil.div(
					payReplPortMoney, rate), 2);
			
			// Replacement money = |payable × direction + cost|, the same form used by the
			// trade-priced builders.
			makeUpReplacePortMoney = ETFMathUtil.round(Math
					.abs(ETFMathUtil.mul(payReplPortMoney, mainBook.getWay())
							+ makeUpPortCost), 2);
			makeUpReplaceOrigMoney = ETFMathUtil.round(Math
					.abs(ETFMathUtil.mul(payReplOrigMoney, mainBook.getWay())
							+ makeUpOrigCost), 2);
			
			remainRtnOrigMoney = mainBook.isHasRemBook() ? mainBook
					.getRemainBook().getReturnOrigMoney() : 0;
			remainRtnPortMoney = mainBook.isHasRemBook() ? mainBook
					.getRemainBook().getReturnPortMoney() : 0;
			
			// Only the historical return money is summed in this branch, for the return
			// calculation below.
			if ((historyMUBookMap != null)
					&& (historyMUBookMap.get(mainBook.getRelateNum()) != null)) {
				
				for (EtfMakeUpBookPojo entry : historyMUBookMap.get(
						mainBook.getRelateNum()).toArray(
						new EtfMakeUpBookPojo[0])) {
					rtnOrigMoneyHis = ETFMathUtil.add(rtnOrigMoneyHis,entry.getReturnOrigMoney());
					rtnPortMoneyHis = ETFMathUtil.add(rtnPortMoneyHis,entry.getReturnPortMoney());
				}
			}
			
		} else {
			double tempReplacePortMoney = 0.0;
			double tempReplaceOrigMoney = 0.0;
			// 历史补款的退款及替代金额
			if ((historyMUBookMap != null)
					&& (historyMUBookMap.get(mainBook.getRelateNum()) != null)) {
				for (EtfMakeUpBookPojo entry : historyMUBookMap.get(
						mainBook.getRelateNum()).toArray(
						new EtfMakeUpBookPojo[0])) {
					rtnOrigMoneyHis = ETFMathUtil.add(rtnOrigMoneyHis,entry.getReturnOrigMoney());
					rtnPortMoneyHis = ETFMathUtil.add(rtnPortMoneyHis,entry.getReturnPortMoney());

					// Sums what earlier records have booked, cost plus replacement × direction,
					// keeping the running total in the replacement variables until they are folded
					// into the temporary totals.
					makeUpReplacePortMoney = ETFMathUtil
							.add(makeUpReplacePortMoney,
									entry.getMakeUpCostPortMoney(),
									ETFMathUtil.mul(entry.getReplacePortMoney(),
											mainBook.getWay()));
					makeUpReplaceOrigMoney = ETFMathUtil
							.add(makeUpReplaceOrigMoney,
									entry.getMakeUpCostOrigMoney(),
									ETFMathUtil.mul(entry.getReplaceOrigMoney(),
											mainBook.getWay()));
				}
			}
			
			// Adds today's offset and normal records to the historical total, giving everything
			// already booked against this main book.
			tempReplacePortMoney = ETFMathUtil
					.add(
							gcMUBookMap == null ? 0.0 : ETFMathUtil
									.add(gcMUBookMap.getMakeUpCostPortMoney(),
											ETFMathUtil.mul(gcMUBookMap
													.getReplacePortMoney(),
													mainBook.getWay())),
							dayNormalMUBook == null ? 0.0 : ETFMathUtil.add(
									dayNormalMUBook.getMakeUpCostPortMoney(),
									ETFMathUtil.mul(dayNormalMUBook
											.getReplacePortMoney(), mainBook
											.getWay())),
							makeUpReplacePortMoney);
			tempReplaceOrigMoney = ETFMathUtil
					.add(
							gcMUBookMap == null ? 0.0 : ETFMathUtil
									.add(gcMUBookMap.getMakeUpCostOrigMoney(),
											ETFMathUtil.mul(gcMUBookMap
													.getReplaceOrigMoney(),
													mainBook.getWay())),
							dayNormalMUBook == null ? 0.0 : ETFMathUtil.add(
									dayNormalMUBook.getMakeUpCostOrigMoney(),
									ETFMathUtil.mul(dayNormalMUBook
											.getReplaceOrigMoney(), mainBook
											.getWay())),
							makeUpReplaceOrigMoney);

			// 应付替代金 = 总账户当日余额的替代现金差额
			makeUpReplacePortMoney = ETFMathUtil.sub(
					ETFMathUtil.sub(mainBook.getReplacePortMoney(),
							getEquityMoney(fhEquity, -1), getEquityMoney(
									pgEquity, -1), getEquityMoney(sgASBEquity,
									-1)), tempReplacePortMoney);
			// The original-currency leg subtracts the equities' original-currency amounts (mark
			// 1), while the settlement leg above uses their port amounts (mark -1).
			makeUpReplaceOrigMoney = ETFMathUtil.sub(
					ETFMathUtil.sub(mainBook.getReplaceOrigMoney(),
							getEquityMoney(fhEquity, 1), getEquityMoney(
									pgEquity, 1), getEquityMoney(sgASBEquity, 1)),
					tempReplaceOrigMoney);

			payReplPortMoney = ETFMathUtil.mul(ETFMathUtil.sub(
					makeUpReplacePortMoney, makeUpPortCost), mainBook.getWay());
			payReplOrigMoney = ETFMathUtil.mul(ETFMathUtil.sub(
					makeUpReplaceOrigMoney, makeUpOrigCost), mainBook.getWay());

			// The absolute values are taken only after the payable is computed, so the payable
			// keeps its sign.
			makeUpReplaceOrigMoney = Math.abs(makeUpReplaceOrigMoney);
			makeUpReplacePortMoney = Math.abs(makeUpReplacePortMoney);
		}

		// 当日及历史已退款
		double returnOrigMoney = 0;
		double returnPortMoney = 0;
		if (dayNormalMUBook != null) {
			returnOrigMoney = ETFMathUtil.add(returnOrigMoney, dayNormalMUBook
					.getReturnOrigMoney());
			returnPortMoney = ETFMathUtil.add(returnPortMoney, dayNormalMUBook
					.getReturnPortMoney());
		}
		if (gcMUBookMap != null) {
			returnOrigMoney = ETFMathUtil.add(returnOrigMoney, gcMUBookMap
					.getReturnOrigMoney());
			returnPortMoney = ETFMathUtil.add(returnPortMoney, gcMUBookMap
					.getReturnPortMoney());
		}
		
		double dayNormalRtnOrigMoney= ETFMathUtil.add(returnOrigMoney,rtnOrigMoneyHis);
		double dayNormalRtnPortMoney= ETFMathUtil.add(returnPortMoney,rtnPortMoneyHis);
		
		double rtnOrigMoney = ETFMathUtil.sub(remainRtnOrigMoney, dayNormalRtnOrigMoney);
		double rtnPortMoney = ETFMathUtil.sub(remainRtnPortMoney, dayNormalRtnPortMoney);
		
		// The quantity and unit cost are written together with both costs, then the money fields.
		MUBookUtils.setBook(makeUpBook, rate, forcedMakeUpAmt, makeUpUnitCost,
				makeUpOrigCost, makeUpPortCost);
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney,
				rtnOrigMoney, rtnPortMoney);
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney,
				makeUpReplaceOrigMoney);

		return makeUpBook;
	}

	/**
	 * 计算强制补款的应付替代金
	 * @param payReplMoney 父账户的权证替代金额
	 * @param replAmt  父账户的申购数量
	 * @param fhMoney
	 * @param pgMoney
	 * @param sgASBMoney
	 * @param sgAmt 父账户的送股数量
	 * @param forcedMakeUpAmt
	 * @param makeUpPortCost
	 * @return
	 */
	private double calcPayReplMoneyForced(double payReplMoney, double replAmt,
			double fhMoney, double pgMoney, double sgASBMoney, double sgAmt,
			double forcedMakeUpAmt, double makeUpPortCost) {
		// 补款成本
		double three = makeUpPortCost;
		// If the forced amount equals replaced plus bonus shares, the payable is the net replaced
		// money minus the cost. Otherwise, SLZB prices the net money per share × forced amount,
		// and the default subtracts the share of net money belonging to the units not made up.
		// Example: net 10000, total 1000, forced 400 gives 4000 either way, since 10000 −
		// round(10000 × 600/1000) = 4000; the cost is then subtracted.
		double one = 0;
		// 补款量等于父账户的申购数量+送股数量时直接配平
		if (ETFMathUtil.sub(ETFMathUtil.add(replAmt, sgAmt), forcedMakeUpAmt) == 0) {
			// 通过配平的做法来去掉精度
			one = ETFMathUtil.sub(payReplMoney, fhMoney, pgMoney, sgASBMoney);
			payReplMoney = ETFMathUtil.round(ETFMathUtil.sub(one, three), 2);
		} else {
			if ((actParams.actSummaryParams.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK) != null)
					&& VocabularyConsts.ETFXS_ETFQZYFTDK_SLZB.equals(actParams.actSummaryParams
							.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK))) {
				//父账户的申购替代金额 = 父账户的权证替代金额 - 父账户的权益
				double sgMoney = ETFMathUtil.sub(payReplMoney, fhMoney, pgMoney, sgASBMoney);
				//父账户的申购数量 =父账户的申购数量+父账户的送股数量
				double sgAmount = ETFMathUtil.add(replAmt, sgAmt);
				//父账户的昨日余额 = 补款量
				double qbAmount = forcedMakeUpAmt;
				//使用【数量平均】算法 = 申购替代金额 均分到 申购数量 上的单价 * 补款量
				one = ETFMathUtil.round(ETFMathUtil.mul(ETFMathUtil.div(sgMoney,sgAmount), qbAmount), 2);
			} else {// 默认按【金额平均】算法：申购替代金额减去未补数量所占的部分
				one = ETFMathUtil.round(ETFMathUtil.sub(ETFMathUtil.sub(
						payReplMoney, fhMoney, pgMoney, sgASBMoney),
						ETFMathUtil.round(YssD.mulDD(BigDecimal.valueOf(ETFMathUtil
								.sub(payReplMoney, fhMoney, pgMoney,
										sgASBMoney)), ETFMathUtil.divD(BigDecimal
								.valueOf(ETFMathUtil.sub(ETFMathUtil
										.add(replAmt, sgAmt),forcedMakeUpAmt)),
								BigDecimal.valueOf(ETFMathUtil.add(replAmt, sgAmt)))),
								2)), 2);
			}
			payReplMoney = ETFMathUtil.round(ETFMathUtil.sub(one, three), 2);
		}
		return payReplMoney;
	}

	/**
	 * 计算应付替代金
	 * @param payReplMoney -- 父账户的权证替代金额
	 * @param replAmt -- 父账户的申购数量
	 * @param fhMoney
	 * @param pgMoney
	 * @param sgASBMoney
	 * @param sgAmt -- 父账户的送股数量
	 * @param makeUpAmount -- 补款数量
	 * @param mPrice -- 估值价格
	 * @param rate -- 补款汇率
	 * @return
	 */
	private double calcPayReplMoneyFlag(double payReplMoney, double replAmt,
			double fhMoney, double pgMoney, double sgASBMoney, double sgAmt,
			double makeUpAmount, double mPrice, double rate) {
		// AO_TA_XS_ETFJSYFTBK, when present and not ZHEN, skips intermediate rounding; when it is
		// absent or ZHEN, both the share and the cost are rounded to 2 decimals first. Example:
		// net 1000, replaced plus bonus 7, make-up 3, price 10, rate 1 gives 428.5714… − 30 =
		// 398.57 unrounded and 428.57 − 30.00 = 398.57 rounded.
		double one = 0;
		// 通过参数"AO_TA_XS_ETFJSYFTBK"来控制中间结果是否先四舍五入
		if ((actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null)
				&& (!actParams.actSummaryParams.get(
						"AO_TA_XS_ETFJSYFTBK").equalsIgnoreCase(
						VocabularyConsts.ZHEN))) {
			// 子帐户的应付替代金 = 父账户的申购金额 * (该子帐户的补款份数/(父账户的申购数量+送股数量))，不做中间舍入
			one = YssD.mulDD(BigDecimal.valueOf(ETFMathUtil.sub(payReplMoney,
					fhMoney, pgMoney, sgASBMoney)), ETFMathUtil.divD(BigDecimal
					.valueOf(makeUpAmount), BigDecimal.valueOf(ETFMathUtil.add(
					replAmt, sgAmt))));
			// 补款成本 = 补款份数 * 估值价格 * 汇率
			double three = ETFMathUtil.mul(makeUpAmount, mPrice, rate);
			payReplMoney = ETFMathUtil.round(ETFMathUtil.sub(one, three), 2);
		} else {
			// 子帐户的应付替代金 = 父账户的申购金额 * (该子帐户的补款份数/(父账户的申购数量+送股数量)) 四舍五入为2位小数
			one = ETFMathUtil.round(YssD.mulDD(BigDecimal.valueOf(ETFMathUtil
					.sub(payReplMoney, fhMoney, pgMoney, sgASBMoney)), ETFMathUtil
					.divD(BigDecimal.valueOf(makeUpAmount), BigDecimal
							.valueOf(ETFMathUtil.add(replAmt, sgAmt)))), 2);
			// 补款成本 = 补款份数 * 估值价格 * 汇率
			double three = ETFMathUtil.round(
					ETFMathUtil.mul(makeUpAmount, mPrice, rate), 2);
			// 应付替代金 = 分摊的申购金额 - 补款成本
			payReplMoney = ETFMathUtil.round(ETFMathUtil.sub(one, three), 2);
		}
		// The result is rounded to 2 decimals on both paths; the caller applies the direction.
		return payReplMoney;
	}

	/**
	 * QDII计算应付替代金
	 * @param replMoney -- 父账户的权证替代金
	 * @param replAmt -- 父账户的申购数量
	 * @param fhMoney
	 * @param pgMoney
	 * @param sgASBMoney
	 * @param sgAmt -- 父账户的送股数量
	 * @param makeUpAmt -- 该子账户的补款份数
	 * @param totalBuyMoney -- 当日成交金额
	 * @param totalBuyAmt -- 当日成交数量
	 * @return
	 */
	private double calcPayReplMoneyQDII(double replMoney, double replAmt,
			double fhMoney, double pgMoney, double sgASBMoney, double sgAmt,
			double makeUpAmt, double totalBuyMoney, double totalBuyAmt) {

		// Same structure as calcPayReplMoneyFlag, except the cost is make-up amount × the average
		// trade price (trade money / trade amount, at 30 decimals) instead of valuation × rate.
		double payReplMoney = 0;
		double one= 0;
		// 通过参数"AO_TA_XS_ETFJSYFTBK"来控制中间结果是否先四舍五入
		if ((actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null)
				&& (!actParams.actSummaryParams.get(
						"AO_TA_XS_ETFJSYFTBK").equalsIgnoreCase(
						VocabularyConsts.ZHEN))) {
			double three = YssD.mulDD(BigDecimal.valueOf(makeUpAmt), ETFMathUtil.divD(
					BigDecimal.valueOf(totalBuyMoney), BigDecimal
							.valueOf(totalBuyAmt), 30));
			one =ETFMathUtil.sub(replMoney, fhMoney, pgMoney, sgASBMoney);
			// The unrounded path subtracts the raw cost from the raw prorated share and rounds
			// only the difference.
			payReplMoney = ETFMathUtil.round(ETFMathUtil.sub(YssD.mulDD(BigDecimal
					.valueOf(one), ETFMathUtil.divD(BigDecimal.valueOf(makeUpAmt),
					BigDecimal.valueOf(ETFMathUtil.add(replAmt, sgAmt)))),
					three), 2);
		} else {
			// 补款成本 = 补款份数 * 成交均价
			double three = ETFMathUtil.round(YssD.mulDD(BigDecimal.valueOf(makeUpAmt), ETFMathUtil
					.divD(BigDecimal.valueOf(totalBuyMoney), BigDecimal
							.valueOf(totalBuyAmt), 30)), 2);
			one =ETFMathUtil.sub(replMoney, fhMoney, pgMoney, sgASBMoney);
			// The rounded path rounds the prorated share and the cost to 2 decimals each before
			// subtracting them.
			payReplMoney = ETFMathUtil.round(ETFMathUtil.sub(ETFMathUtil.round(
					YssD.mulDD(BigDecimal.valueOf(one), ETFMathUtil.divD(BigDecimal
							.valueOf(makeUpAmt), BigDecimal.valueOf(ETFMathUtil
							.add(replAmt, sgAmt)))), 2),
					three), 2);
		}
		return payReplMoney;
	}

	/**
	 * 获取当天的股票交易
	 * 
	 * @param port
	 * @param accDate
	 * @param tradeMode
	 * @param mktCode
	 * @param chanCode
	 * @return
	 * @throws Exception 
	 */
	public Map<String, StockTradePojo> queryStockDayTrades(String port, Date accDate,
			String tradeMode, String mktCode, String chanCode) throws Exception {

		// Thin wrapper that returns the DAO's day-trade map keyed by security code, without rate
		// conversion or Hong Kong merging.
		StockTradeDAO stockTradeDAO = new StockTradeDAO(getDbConn());
		HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO
				.queryStockDayTrade(port, accDate, tradeMode, mktCode, chanCode);

		return stockTradeMap;
	}

	/**
	 * 为强制补款计算份数
	 * 
	 * @param totalMainBook -- 父帐户
	 * @param detailMainBooks -- 子帐户列表
	 * @param dayNormalMUBookMap
	 * @param gcMUBookMap
	 * @return
	 */
	public HashMap<String, Double> calcDayEachForcedMUAmt(
			EtfMainBookPojo totalMainBook,
			List<EtfMainBookPojo> detailMainBooks,
			HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap,
			HashMap<String, EtfMakeUpBookPojo> gcMUBookMap) {

		// Parent: previous remaining amount minus today's normal and offset amounts, or the full
		// previous remaining amount when neither record exists. Example: 1000 remaining, 600
		// normal, 100 offset gives 300. Whether a child's own records are subtracted depends on
		// whether the parent has either record; otherwise the child keeps its full remaining
		// amount.
		HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();
		String totalNum = totalMainBook.getRelateNum();
		if (((dayNormalMUBookMap != null) && (dayNormalMUBookMap.get(totalNum) != null))
				|| ((gcMUBookMap != null) && (gcMUBookMap.get(totalNum) != null))) {
			double sumAmount = 0;
			if ((dayNormalMUBookMap != null)
					&& (dayNormalMUBookMap.get(totalNum) != null)) {
				sumAmount = ETFMathUtil.add(sumAmount, dayNormalMUBookMap
						.get(totalNum).getMakeUpAmount());
			}
			if ((gcMUBookMap != null) && (gcMUBookMap.get(totalNum) != null)) {
				sumAmount = ETFMathUtil.add(sumAmount, gcMUBookMap
						.get(totalNum).getMakeUpAmount());
			}
			makeUpAmtMap.put(totalNum, ETFMathUtil.sub(totalMainBook
					.getLastRemAmt(), sumAmount));
		} else {
			makeUpAmtMap.put(totalNum, totalMainBook.getLastRemAmt());
		}
		for (EtfMainBookPojo eachMainBook : detailMainBooks) {
			String eachNum = eachMainBook.getRelateNum();
			if (((dayNormalMUBookMap != null) && (dayNormalMUBookMap
					.get(totalNum) != null))
					|| ((gcMUBookMap != null) && (gcMUBookMap.get(totalNum) != null))) {
				double sumAmount = 0;
				if ((dayNormalMUBookMap != null)
						&& (dayNormalMUBookMap.get(eachNum) != null)) {
					sumAmount = ETFMathUtil.add(sumAmount, dayNormalMUBookMap
							.get(eachNum).getMakeUpAmount());
				}
				if ((gcMUBookMap != null) && (gcMUBookMap.get(eachNum) != null)) {
					sumAmount = ETFMathUtil.add(sumAmount, gcMUBookMap
							.get(eachNum).getMakeUpAmount());
				}
				makeUpAmtMap.put(eachNum, ETFMathUtil.sub(eachMainBook
						.getLastRemAmt(), sumAmount));
			} else {
				makeUpAmtMap.put(eachNum, eachMainBook.getLastRemAmt());
			}
		}

		return makeUpAmtMap;
	}

	/**
	 * 判断交易日期是否为补款起始日
	 * 
	 * @param tradeDate
	 * @param accDate
	 * @param etfStdSetting
	 * @return
	 */
	private boolean istdBegin(Date tradeDate, Date accDate,
			EtfStd etfStdSetting) {
		// Moves accDate back N_BEGIN working days on the fund's holiday calendar and reports
		// whether the trade date falls on exactly that day.
		boolean flag = false;
		Date beginDate = null;
		if (accDate != null && etfStdSetting != null
				&& etfStdSetting.getC_HDAY_CODE() != null) {
			// A calendar failure is swallowed and yields false, and so does a missing holiday
			// code; in both cases the offset step is skipped for that main book.
			try {
				beginDate = HolidaysAide.getTargetDateOnHoliday(
						accDate, etfStdSetting.getC_HDAY_CODE(), -etfStdSetting.getN_BEGIN(), "DATETYPE_WORK");
				if (YssFun.dateDiff(tradeDate, beginDate) == 0) {
					flag = true;
				}
			} catch (Exception e) {
			}
		}
		return flag;
	}

	/**
	 * 获取考虑了现金替代的股票交易量
	 * 
	 * @param port
	 * @param accDate
	 * @param tradeMode
	 * @param mktCode
	 * @param chanCode
	 * @param secList
	 * @param yhjBqT1
	 * @param yhjBqRq
	 * @return
	 * @throws Exception 
	 */
	public HashMap<String, StockTradePojo> queryStockDayTrade(String port,
			Date accDate, String tradeMode, String mktCode, String chanCode,
			List<String> secList, String yhjBqT1, String yhjBqRq) throws Exception {
		// Returns the DAO's cash-replacement-aware trades, limited to the given securities and the
		// two summary parameters.
		StockTradeDAO stockTradeDAO = new StockTradeDAO(getDbConn());
		HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO
				.queryStockDayZqTrade(port, accDate, tradeMode, mktCode,
						chanCode, secList, yhjBqT1, yhjBqRq);
		return stockTradeMap;
	}

	/**
	 * 处理港股沪港关联及深港关联
	 * 港股的交易量可能来自港股通，也可能来自普通港股，所以需要合并
	 * 
	 * @param secList
	 * @param stockTradeMap
	 * @throws Exception 
	 */
	private void handleGGReLationShip(List<String> secList,
			HashMap<String, StockTradePojo> stockTradeMap) throws Exception {
		// Merges trades in related Hong Kong codes into the one code the ETF books against, chosen
		// by ETF type and market. The relationship map links each ISIN to its code in each Hong
		// Kong market.
		StockTradeDAO stockTradeDAO = new StockTradeDAO(getDbConn());
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance()
				.getCache(CacheGroup.SECBASE);
		List<String> isinList = new ArrayList<String>();
		for (String secCode : secList) {
			// Only constituents listed in XHKG, HKCG or HKCS that have an ISIN are sent to the
			// relationship lookup; every code in secList must be in the security cache.
			SecBase secBase = secCache.getCacheByKey(secCode);
			if (secBase.getC_MKT_CODE().equals(VocabularyConsts.XHKG)
					|| secBase.getC_MKT_CODE().equals(VocabularyConsts.HKCG)
					|| secBase.getC_MKT_CODE().equals(VocabularyConsts.HKCS)) {
				if (!StringUtil.IsNullOrEmptyT(secBase.getC_SEC_ISIN_CODE()))
					isinList.add(secBase.getC_SEC_ISIN_CODE());
			}
		}

		Map<String, Map<String, String>> secMap = stockTradeDAO
				.getGGReLationShip(isinList);
		// 遍历副本，循环中会修改stockTradeMap
		HashMap<String, StockTradePojo> stockTradeMapClone = (HashMap<String, StockTradePojo>) stockTradeMap
				.clone();
		// The loop walks a shallow clone because it puts new keys into stockTradeMap. The trade
		// objects are shared, so money and amount changes made through either map are seen in
		// both.
		if (secMap != null && !secMap.isEmpty() && stockTradeMapClone != null
				&& !stockTradeMapClone.isEmpty()) {
			for (Map.Entry<String, StockTradePojo> entry : stockTradeMapClone
					.entrySet()) {
				String secCode = entry.getValue().getSecCode();
				// The security of each trade determines its ISIN, and that ISIN's related codes
				// are looked up in the relationship map.
				SecBase secBase = secCache.getCacheByKey(secCode);
				// 跨境ETF：港股通交易量合并到港股代码
				if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)
						&& etfStdSetting.getC_MKT_CODE().contains(
								VocabularyConsts.XHKG)) {
					// Cross-border ETF on XHKG: the target is the XHKG code, and the HKCG and HKCS
					// trades are added to it. Example: XHKG 1000 shares and 50000 plus HKCG 500
					// shares and 25000 give 1500 and 75000. The related entries stay in the map.
					String secCodeHk = secMap.get(secBase.getC_SEC_ISIN_CODE())
							.get(VocabularyConsts.XHKG);
					if (!StringUtil.IsNullOrEmptyT(secCodeHk)
							&& !secCodeHk.equals(secCode)) {
						String secHKCG = secMap.get(secBase.getC_SEC_ISIN_CODE())
								.get(VocabularyConsts.HKCG);
						if (!StringUtil.IsNullOrEmptyT(secHKCG)
								&& stockTradeMap.get(secCodeHk) != null
								&& stockTradeMap.get(secHKCG) != null) { // 两边都有交易量时合并

							stockTradeMap.get(secCodeHk).setTradeMoney(
									YssD.add(
											stockTradeMap.get(secCodeHk)
													.getTradeMoney(),
											stockTradeMap.get(secHKCG)
													.getTradeMoney()));

							stockTradeMap.get(secCodeHk).setTradeAmount(
									YssD.add(
											stockTradeMap.get(secCodeHk)
													.getTradeAmount(),
											stockTradeMap.get(secHKCG)
													.getTradeAmount()));

						} else if (!StringUtil.IsNullOrEmptyT(secHKCG)
								&& stockTradeMap.get(secCodeHk) == null
								&& stockTradeMap.get(secHKCG) != null) { // 只有关联代码的交易量时改挂到目标代码

							// When only the connect code traded, the same object is filed under
							// the target key and its code and market are rewritten, so the old key
							// now points to a trade showing the target code.
							StockTradePojo stockTradePojo = stockTradeMap
									.get(secHKCG);
							stockTradePojo.setSecCode(secCodeHk);
							stockTradePojo
									.setMktCode(VocabularyConsts.HKCG);
							stockTradeMap.put(secCodeHk, stockTradePojo);
						}
						String secHKCS = secMap.get(secBase.getC_SEC_ISIN_CODE())
								.get(VocabularyConsts.HKCS);
						if (!StringUtil.IsNullOrEmptyT(secHKCS)
								&& stockTradeMap.get(secCodeHk) != null
								&& stockTradeMap.get(secHKCS) != null) { // 两边都有交易量时合并

							stockTradeMap.get(secCodeHk).setTradeMoney(
									YssD.add(
											stockTradeMap.get(secCodeHk)
													.getTradeMoney(),
											stockTradeMap.get(secHKCS)
													.getTradeMoney()));
							stockTradeMap.get(secCodeHk).setTradeAmount(
									YssD.add(
											stockTradeMap.get(secCodeHk)
													.getTradeAmount(),
											stockTradeMap.get(secHKCS)
													.getTradeAmount()));
						} else if (!StringUtil.IsNullOrEmptyT(secHKCS)
								&& stockTradeMap.get(secCodeHk) == null
								&& stockTradeMap.get(secHKCS) != null) { // 只有关联代码的交易量时改挂到目标代码

							StockTradePojo stockTradePojo = stockTradeMap
									.get(secHKCS);
							// The HKCS trade is cloned before re-keying, so the HKCS entry keeps
							// its own code and market.
							StockTradePojo stockTradePojoClone = (StockTradePojo) stockTradePojo
									.clone();
							stockTradePojoClone.setSecCode(secCodeHk);
							stockTradePojoClone.setMktCode(VocabularyConsts.HKCG);
							stockTradeMap.put(secCodeHk, stockTradePojoClone);
						}
					}
				}
				// 沪港关联：交易量合并到沪港通代码
				else if (etfSetting.getC_ETF_TYPE().equals(
						VocabularyConsts.ETF_HK)
						&& etfStdSetting.getC_MKT_CODE().contains(
								VocabularyConsts.HKCG)
						&& etfSetting.getC_MKT_CODE().equals(
								VocabularyConsts.SHJYS)) {

					// Shanghai-listed Hong Kong ETF on HKCG: the target is the HKCG code, and the
					// XHKG and HKCS trades are merged or re-keyed into it.
					String secCodeHg = secMap.get(secBase.getC_SEC_ISIN_CODE())
							.get(VocabularyConsts.HKCG);
					if (!StringUtil.IsNullOrEmptyT(secCodeHg)
							&& !secCodeHg.equals(secCode)) {

						String secXSKG = secMap.get(secBase.getC_SEC_ISIN_CODE())
								.get(VocabularyConsts.XHKG);
						if (!StringUtil.IsNullOrEmptyT(secXSKG)
								&& stockTradeMap.get(secCodeHg) != null
								&& stockTradeMap.get(secXSKG) != null) { // 两边都有交易量时合并
							stockTradeMap.get(secCodeHg).setTradeMoney(
									YssD.add(
											stockTradeMap.get(secCodeHg)
													.getTradeMoney(),
											stockTradeMap.get(secXSKG)
													.getTradeMoney()));
							stockTradeMap.get(secCodeHg).setTradeAmount(
									YssD.add(
											stockTradeMap.get(secCodeHg)
													.getTradeAmount(),
											stockTradeMap.get(secXSKG)
													.getTradeAmount()));

						} else if (!StringUtil.IsNullOrEmptyT(secXSKG)
								&& stockTradeMap.get(secCodeHg) == null
								&& stockTradeMap.get(secXSKG) != null) { // 只有关联代码的交易量时改挂到目标代码

							// As in the cross-border branch, the XHKG trade object itself is moved
							// under the target key, while the HKCS trade is cloned.
							StockTradePojo stockTradePojo = stockTradeMap
									.get(secXSKG);
							stockTradePojo.setSecCode(secCodeHg);
							stockTradePojo
									.setMktCode(VocabularyConsts.HKCG);
							stockTradeMap.put(secCodeHg, stockTradePojo);
						}
						String secHKCS = secMap.get(secBase.getC_SEC_ISIN_CODE())
								.get(VocabularyConsts.HKCS);
						if (!StringUtil.IsNullOrEmptyT(secHKCS)
								&& stockTradeMap.get(secCodeHg) != null
								&& stockTradeMap.get(secHKCS) != null) { // 两边都有交易量时合并

							stockTradeMap.get(secCodeHg).setTradeMoney(
									YssD.add(
											stockTradeMap.get(secCodeHg)
													.getTradeMoney(),
											stockTradeMap.get(secHKCS)
													.getTradeMoney()));

							stockTradeMap.get(secCodeHg).setTradeAmount(
									YssD.add(
											stockTradeMap.get(secCodeHg)
													.getTradeAmount(),
											stockTradeMap.get(secHKCS)
													.getTradeAmount()));
						} else if (!StringUtil.IsNullOrEmptyT(secHKCS)
								&& stockTradeMap.get(secCodeHg) == null
								&& stockTradeMap.get(secHKCS) != null) { // 只有关联代码的交易量时改挂到目标代码

							StockTradePojo stockTradePojo = stockTradeMap
									.get(secHKCS);
							StockTradePojo stockTradePojoClone = (StockTradePojo) stockTradePojo
									.clone();
							stockTradePojoClone.setSecCode(secCodeHg);
							stockTradePojoClone.setMktCode(VocabularyConsts.HKCG);
							stockTradeMap.put(secCodeHg, stockTradePojoClone);
						}
					}
				}

				// 深港关联：交易量合并到深港通代码
				else if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK)
						&& etfStdSetting.getC_MKT_CODE().contains(VocabularyConsts.HKCS)
						&& etfSetting.getC_MKT_CODE().equals(VocabularyConsts.SZJYS)
						){

					// Shenzhen-listed Hong Kong ETF on HKCS: the target is the HKCS code, and the
					// XHKG and HKCG trades are merged or re-keyed into it.
					String secCodeHs = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(
							VocabularyConsts.HKCS);
					if (!StringUtil.IsNullOrEmptyT(secCodeHs) && !secCodeHs.equals(secCode)) {

						String secXSKG = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(
								VocabularyConsts.XHKG);
						if (!StringUtil.IsNullOrEmptyT(secXSKG) && stockTradeMap.get(secCodeHs) != null
								&& stockTradeMap.get(secXSKG) != null) { // 两边都有交易量时合并

							stockTradeMap.get(secCodeHs).setTradeMoney(
									YssD.add(stockTradeMap.get(secCodeHs).getTradeMoney(),
											stockTradeMap.get(secXSKG).getTradeMoney()));
							stockTradeMap.get(secCodeHs).setTradeAmount(
									YssD.add(stockTradeMap.get(secCodeHs).getTradeAmount(),
											stockTradeMap.get(secXSKG).getTradeAmount()));

						} else if (!StringUtil.IsNullOrEmptyT(secXSKG) && stockTradeMap.get(secCodeHs) == null
								&& stockTradeMap.get(secXSKG) != null) { // 只有关联代码的交易量时改挂到目标代码

							// The XHKG trade is moved without cloning; its code becomes the target
							// and its market is set to HKCG.
							StockTradePojo stockTradePojo = stockTradeMap.get(secXSKG);
							stockTradePojo.setSecCode(secCodeHs);
							stockTradePojo.setMktCode(VocabularyConsts.HKCG);
							stockTradeMap.put(secCodeHs, stockTradePojo);
						}
						String secHKCG = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(
								VocabularyConsts.HKCG);
						if (!StringUtil.IsNullOrEmptyT(secHKCG) && stockTradeMap.get(secCodeHs) != null
								&& stockTradeMap.get(secHKCG) != null) { // 两边都有交易量时合并

							stockTradeMap.get(secCodeHs).setTradeMoney(
									YssD.add(stockTradeMap.get(secCodeHs).getTradeMoney(),
											stockTradeMap.get(secHKCG).getTradeMoney()));

							stockTradeMap.get(secCodeHs).setTradeAmount(
									YssD.add(stockTradeMap.get(secCodeHs).getTradeAmount(),
											stockTradeMap.get(secHKCG).getTradeAmount()));
						} else if (!StringUtil.IsNullOrEmptyT(secHKCG) && stockTradeMap.get(secCodeHs) == null
								&& stockTradeMap.get(secHKCG) != null) { // 只有关联代码的交易量时改挂到目标代码

							// The HKCG trade is cloned, so the HKCG entry keeps its original code.
							StockTradePojo stockTradePojo = stockTradeMap.get(secHKCG);
							StockTradePojo stockTradePojoClone = (StockTradePojo) stockTradePojo.clone();
							stockTradePojoClone.setSecCode(secCodeHs);
							stockTradePojoClone.setMktCode(VocabularyConsts.HKCG);
							stockTradeMap.put(secCodeHs, stockTradePojoClone);
						}
					}
				}
			}
		}
	}

	@Override
	protected double getEquityMoney(EtfEquityBookPojo equity, int mark) {
		// Mark 1 returns the equity's original-currency replaced amount, which the builders use as
		// the bonus-share count; mark -1 returns the port amount used as money. A null equity or
		// any other mark gives 0.
		if (mark == 1) {
			return equity != null ? equity.getReplaceAmountOrigEquity() : 0d;
		} else if (mark == -1) {
			return equity != null ? equity.getReplaceAmountPortEquity() : 0d;
		}
		return 0d;
	}
	
	/**
	 * 用于创建QDII的蓝补子账户
	 * @param sgEquityMap
	 * @param fhEquityMap
	 * @param pgEquityMap
	 * @param sgASBEquityMap
	 * @param muTimes
	 * @param rate
	 * @param historyMUBookMap
	 * @param detailMainBooks
	 * @param totalMakeUpBook
	 * @param makeUpAmtMap
	 * @param stockDayTrade
	 * @return
	 */
	private ArrayList<EtfMakeUpBookPojo> makeMXNormalMUBookQDII( HashMap<String, EtfEquityBookPojo> sgEquityMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap,	HashMap<String, EtfEquityBookPojo> pgEquityMap, HashMap<String, EtfEquityBookPojo> sgASBEquityMap,	
			int muTimes, double rate, double mPrice, HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap,  
			List<EtfMainBookPojo> detailMainBooks, EtfMakeUpBookPojo totalMakeUpBook, HashMap<String, Double> makeUpAmtMap, 
			StockTradePojo stockDayTrade, EtfMainBookPojo totalMainBook) {
		// Splits the parent's normal make-up amount among the children in proportion to their
		// remaining amounts. The last child then takes the difference in quantity and money,
		// limited by each child's upper limit from makeUpAmtMap, and any overflow is pushed onto
		// children that still have room.
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		EtfMakeUpBookPojo eachMakeUpBook = null;
		ArrayList<EtfMakeUpBookPojo> makeUpBookList = new ArrayList<EtfMakeUpBookPojo>();
		int size = detailMainBooks.size();
		for (int i = 0; i < size; i++) {
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			// Each child's amount = parent amount × child remaining / parent remaining, rounded to
			// 0 decimals; for example, 1000 × 300/900 = 333.33 before rounding. Both remain books
			// must exist, and the parent's remaining amount must be nonzero.
			double makeUpAmt = ETFMathUtil.round(ETFMathUtil.mul(totalMakeUpBook.getMakeUpAmount(), 
					ETFMathUtil.div(eachMainBook.getRemainBook().getRemainAmount(), totalMainBook.getRemainBook().getRemainAmount())),0,true);
			eachMakeUpBook = createSingleNormalMUBookQDII(eachMainBook, makeUpAmt,
					stockDayTrade, getEquity(sgEquityMap, eachMainBook),
					getEquity(fhEquityMap, eachMainBook), getEquity(pgEquityMap, eachMainBook),
					getEquity(sgASBEquityMap, eachMainBook),muTimes, rate,historyMUBookMap);
			// The running sum of the children is what the parent's figures are compared against
			// below.
			MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
			makeUpBookList.add(eachMakeUpBook);

		}
		
		//判断最后一条子账户生成的份数
		EtfMakeUpBookPojo lastTzzMakeUpBean = makeUpBookList.get(makeUpBookList.size()-1);
		//父账户需要补款的份数
		double secBpsl = totalMakeUpBook.getMakeUpAmount();
		//父账户中模拟的可退替代款
		double secKttdk = totalMakeUpBook.getReturnPortMoney();
		//父帐户模拟的应退替代款
		double secYftdk = totalMakeUpBook.getReplacePortMoney();
		//父帐户模拟的应补成本-原币
		double secYbbpcb =totalMakeUpBook.getMakeUpCostOrigMoney();
		//父帐户模拟的应补成本-本币
		double secBbbpcb =totalMakeUpBook.getMakeUpCostPortMoney();
		//最后一条子账户的补款数量
		double lastTzzBpsl = lastTzzMakeUpBean.getMakeUpAmount();
		//最后一条子账户可补的数量上限
		double lastTzzDbsl = makeUpAmtMap.get(lastTzzMakeUpBean.getRelateNum());
		//最后一条子账户调整后的补款数量，为原数量+分摊的尾差数量
		double lastTzzYpsl = ETFMathUtil.add(lastTzzBpsl,ETFMathUtil.sub(secBpsl, sumMakeUpBook.getMakeUpAmount()));
		//最后一条子帐户的可退替代款
		double lastTzzKttdk = lastTzzMakeUpBean.getReturnPortMoney();
		//最后一条子帐户的应退替代款
		double lastTzzYftdk = lastTzzMakeUpBean.getReplacePortMoney();
		//最后一条子帐户的应补成本-原币
		double lastTzzYbbpcb =lastTzzMakeUpBean.getMakeUpCostOrigMoney();
		//最后一条子帐户的应补成本-本币
		double lastTzzBbbpcb =lastTzzMakeUpBean.getMakeUpCostPortMoney();
		
		//最后一条子账户的份数大于上限时需要调整
		if (lastTzzYpsl <= lastTzzDbsl){  //无需重新计算的话就将结果放进去
			// Within the limit, the last child takes the parent minus the children's sum for the
			// quantity, return, payable and both costs. Example: parent 1000 with children 333 +
			// 333 + 333 moves the last child to 334.
			lastTzzMakeUpBean.setMakeUpAmount(lastTzzYpsl);
			lastTzzMakeUpBean.setReturnPortMoney(ETFMathUtil.add(lastTzzKttdk,ETFMathUtil.sub(secKttdk,sumMakeUpBook.getReturnPortMoney())));
			lastTzzMakeUpBean.setReplacePortMoney(ETFMathUtil.add(lastTzzYftdk,ETFMathUtil.sub(secYftdk,sumMakeUpBook.getReplacePortMoney())));
			lastTzzMakeUpBean.setMakeUpCostOrigMoney(ETFMathUtil.add(lastTzzYbbpcb,ETFMathUtil.sub(secYbbpcb,sumMakeUpBook.getMakeUpCostOrigMoney())));
			lastTzzMakeUpBean.setMakeUpCostPortMoney(ETFMathUtil.add(lastTzzBbbpcb,ETFMathUtil.sub(secBbbpcb,sumMakeUpBook.getMakeUpCostPortMoney())));
		}else{
			//需重新计算之前清除最后一条子账户
			makeUpBookList.remove(lastTzzMakeUpBean);
			//重新生成最后一条子账户，以上限份数
			EtfMainBookPojo eachMainBook = detailMainBooks.get(detailMainBooks.size()-1);
			
			// Above the limit, the last child is rebuilt at exactly its limit and appended at the
			// end, so the list order stays the same.
			lastTzzMakeUpBean = 
					createSingleNormalMUBookQDII(eachMainBook, lastTzzDbsl,
							stockDayTrade, getEquity(sgEquityMap, eachMainBook),
							getEquity(fhEquityMap, eachMainBook), getEquity(pgEquityMap, eachMainBook),
							getEquity(sgASBEquityMap, eachMainBook),muTimes, rate,historyMUBookMap);
			
			//加入重新生成的子账户
			makeUpBookList.add(lastTzzMakeUpBean);
			//超出上限的补款数量
			double cfpBpsl = ETFMathUtil.sub(lastTzzYpsl, lastTzzDbsl);
			//未分配的可退替代款
			double cfpKttdk = ETFMathUtil.sub(secKttdk, ETFMathUtil.add(sumMakeUpBook.getReturnPortMoney(),-lastTzzKttdk,lastTzzMakeUpBean.getReturnPortMoney()));
			//未分配的应退替代款
			double cfpYftdk = ETFMathUtil.sub(secYftdk, ETFMathUtil.add(sumMakeUpBook.getReplacePortMoney(),-lastTzzYftdk,lastTzzMakeUpBean.getReplacePortMoney()));
			//未分配的应补成本-原币
			double cfpYbbpcb = ETFMathUtil.sub(secYbbpcb,ETFMathUtil.add(sumMakeUpBook.getMakeUpCostOrigMoney(),-lastTzzYbbpcb,lastTzzMakeUpBean.getMakeUpCostOrigMoney()));
			//未分配的应补成本-本币
			double cfpBbbpcb = ETFMathUtil.sub(secBbbpcb,ETFMathUtil.add(sumMakeUpBook.getMakeUpCostPortMoney(),-lastTzzBbbpcb,lastTzzMakeUpBean.getMakeUpCostPortMoney()));
			
			//将超出的数量依次分摊到各子账户
			int size1  = detailMainBooks.size();
			// Children are visited from the first, and the rebuilt last child is visited too. The
			// first child that can take the whole overflow receives it together with the
			// unallocated money, and the loop stops there.
			for (int i = 0; i < size1; i++) {
				EtfMakeUpBookPojo tzzGcMakeUpBean = makeUpBookList.get(i);
				double tzzBpsl = tzzGcMakeUpBean.getMakeUpAmount();
				double tzzDbsl = makeUpAmtMap.get(tzzGcMakeUpBean.getRelateNum());
				double kttdk = tzzGcMakeUpBean.getReturnPortMoney();
				double yftdk = tzzGcMakeUpBean.getReplacePortMoney();
				double ybbpcb = tzzGcMakeUpBean.getMakeUpCostOrigMoney();
				double bbbpcb = tzzGcMakeUpBean.getMakeUpCostPortMoney();
				// Each child's own limit from makeUpAmtMap is the bound it must not exceed.
				if (ETFMathUtil.add(tzzBpsl,cfpBpsl)<=tzzDbsl){  //剩余数量可全部放入该子账户
					tzzGcMakeUpBean.setMakeUpAmount(ETFMathUtil.add(tzzBpsl, cfpBpsl));
					tzzGcMakeUpBean.setReturnPortMoney(ETFMathUtil.add(kttdk,cfpKttdk));
					tzzGcMakeUpBean.setReplacePortMoney(ETFMathUtil.add(yftdk,cfpYftdk));
					tzzGcMakeUpBean.setMakeUpCostOrigMoney(ETFMathUtil.add(ybbpcb,cfpYbbpcb));
					tzzGcMakeUpBean.setMakeUpCostPortMoney(ETFMathUtil.add(bbbpcb,cfpBbbpcb));
					// Stops once the overflow is fully placed; the remaining children keep their
					// figures.
					break;
				}else{
					// A child that cannot take the whole overflow is rebuilt at its limit in the
					// same position, so the indexes stay aligned with detailMainBooks.
					eachMainBook = detailMainBooks.get(i);
					makeUpBookList.remove(i);
					tzzGcMakeUpBean = createSingleNormalMUBookQDII(eachMainBook, tzzDbsl,
							stockDayTrade, getEquity(sgEquityMap, eachMainBook),
							getEquity(fhEquityMap, eachMainBook), getEquity(pgEquityMap, eachMainBook),
							getEquity(sgASBEquityMap, eachMainBook),muTimes, rate,historyMUBookMap);
					makeUpBookList.add(i,tzzGcMakeUpBean);
					// The overflow shrinks by what this child absorbed; for example, an overflow
					// of 5 on a child with 100 and limit 102 leaves 3.
					cfpBpsl = ETFMathUtil.add(tzzBpsl, cfpBpsl,-tzzDbsl);
					// Each unallocated money total shrinks by how much the rebuilt child's figure
					// grew compared with before.
					cfpKttdk = ETFMathUtil.sub(cfpKttdk, ETFMathUtil.sub(tzzGcMakeUpBean.getReturnPortMoney(), kttdk));
					cfpYftdk = ETFMathUtil.sub(cfpYftdk, ETFMathUtil.sub(tzzGcMakeUpBean.getReplacePortMoney(), yftdk));
					cfpYbbpcb = ETFMathUtil.sub(cfpYbbpcb, ETFMathUtil.sub(tzzGcMakeUpBean.getMakeUpCostOrigMoney(), ybbpcb));
					cfpBbbpcb = ETFMathUtil.sub(cfpBbbpcb, ETFMathUtil.sub(tzzGcMakeUpBean.getMakeUpCostPortMoney(), bbbpcb));
				}
				
			}
		}
		// The list holds one record per child, in main-book order; if no child had room, the
		// remaining overflow is not assigned to any record.
		return makeUpBookList;
	}
}
