/*
 * Builds the day's ETF make-up book entries. It loads the day's stock trades, buys when the DT
 * code is ETFXS_SG and sells otherwise. It groups the open main books by security and splits each
 * security's traded quantity across its books in the order `sortBySec` returns them. For each book
 * it builds a normal parent entry priced from the trade's average price, then child entries. When
 * `muTimes` reaches `N_SUPPLY` or `muLogic` reports the maximum delay date, it also builds forced
 * entries priced at the skep value price. In both cases the last child absorbs the rounding
 * residue against its parent. Inherited state (`port`, `accDate`, settings, `actParams`,
 * `skepValue`, `muLogic`, `makeUpDAO`) must be set before `bookProcess` runs, and all entries are
 * inserted in one call at the end.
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
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 金牵牛做单处理
 * 
 */
public class JqpjMUPKscProcess extends AbPurchaseMakeUp {

	/**
	 * Runs the whole day: query trades, main books, equity and history, compute per-book
	 * quantities and money, build normal and forced entries, then insert everything once.
	 */
	@Override
	public void bookProcess() throws Exception{
		// The trade map is keyed by security code and looked up per group. A security with no
		// trade today gets a null trade, so it produces no normal entry but can still be forced.
		HashMap<String, StockTradePojo> stockTradeMap = new HashMap<String, StockTradePojo>();
		// Subscription-type DT codes consume the day's buys. Every other DT code consumes the
		// day's sells.
		if(etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)){
			stockTradeMap = this.queryStockDayTrade(port, accDate, TradeMarksConsts.GPJY_BUY, etfStdSetting.getC_MKT_CODE(), etfStdSetting.getC_TD_CHAN_CODE());
		}else{
			stockTradeMap = this.queryStockDayTrade(port, accDate, TradeMarksConsts.GPJY_SELL, etfStdSetting.getC_MKT_CODE(), etfStdSetting.getC_TD_CHAN_CODE());
		}
		// Only main books for the configured DT code are returned; `rtgsMode` is passed through to
		// the query.
		List<EtfMainBookPojo> mainBookList = this.queryMainBooks(port, accDate, etfStdSetting.getC_DT_CODE(), etfSetting, etfStdSetting, rtgsMode);
		// With no main books the method returns before the insert, so nothing is written for the
		// day.
		if(mainBookList == null || mainBookList.isEmpty()){
			return;
		}
		// 对主分录进行按证券代码分组
		Object[] sortResult = MainBookMerge.sortBySec(mainBookList);
		//按证券进行分组
		HashMap<String, List<EtfSortedMainBookPojo>> mainBookMapBySecCode = (HashMap<String, List<EtfSortedMainBookPojo>>)sortResult[0];
		// The related numbers collected by `sortBySec` scope both the equity queries and the
		// history query below.
		List<String> relaNums = (List<String>)sortResult[1];
		// 查询存量的股票（申购缺券、复合配消、配股）
		EquityBookDAO equityBookDAO = new EquityBookDAO(getDbConn());
		// Three equity maps, cut off at `accDate`, are later matched to each parent or child book
		// through `getEquity`. Their `ReplaceAmountOrigEquity` values feed the replace-money
		// formulas.
		HashMap<String, EtfEquityBookPojo> sgEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate, relaNums, TradeMarksConsts.ZQSP_SG);
		HashMap<String, EtfEquityBookPojo> fhEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate, relaNums, TradeMarksConsts.DJPX_FHPX);
		HashMap<String, EtfEquityBookPojo> pgEquityMap = equityBookDAO.queryEquityBooksUntilDay(accDate, relaNums, TradeMarksConsts.ZQSP_PG);
		// 历史做单信息，RELA：LIST
		MakeUpBookDAO dao = new MakeUpBookDAO(getDbConn());
		// Earlier make-up entries grouped by related number. Their quantities are summed into the
		// already-made amount, and their return money is subtracted in forced entries.
		HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap = dao.queryHistory(relaNums, accDate);
		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		// 到期日-》证券集合
		HashMap<Date, HashSet<String>> secMp = muLogic.initSecMp(getDbConn(), port, accDate, etfStdSetting, etfSetting);
		// 做单业务处理
		for(Map.Entry<String, List<EtfSortedMainBookPojo>> entry : mainBookMapBySecCode.entrySet()){
			// Each security's books are processed in list order, so earlier books take the day's
			// trade quantity first.
			List<EtfSortedMainBookPojo> mainBooksOfSameSecCode = entry.getValue();
			String secCode = entry.getKey();
			//当天买入股票成交信息
     		StockTradePojo stockDayBuyTrade = stockTradeMap.get(secCode);

			// These accumulators live for one security. `makeUpAmt` is the trade quantity already
			// handed to earlier books today, and `makeUpMoney` is the money already handed out at
			// the average price, rounded per book. `flag` is never reset inside the loop, so once
			// set it stays true for every later book of the security.
			double makeUpAmt = 0;
			boolean flag = false;//是否无需再计算成交数据
			double makeUpLastMoney = 0;// 剩余已做单的股票成交金额
			double makeUpMoney = 0;//已做单的股票成交金额

			//剩余成交数字，如果大于0，剩余的成交金额最后算
			for (int i = 0; i < mainBooksOfSameSecCode.size(); i++) {
				// `tradeDate` is the book's own date. It drives `muTimes` and the max-delay test
				// for forcing.
				EtfSortedMainBookPojo eachDaySecMainBook = mainBooksOfSameSecCode.get(i);
				Date tradeDate = eachDaySecMainBook.getTradeDate();
				//计算每日股票做单数量
				double offeredMakeUpAmt = 0;
				//当日未做单总单剩余金额
				double totalRemAmt = 0;
				// `totalRemAmt` is the parent book's last remaining quantity. It stays 0 when the
				// book has no parent, and then nothing can be offered or forced.
				if(eachDaySecMainBook.getParentMainBook() != null){
					totalRemAmt = eachDaySecMainBook.getParentMainBook().getLastRemAmt();
				}

				// A missing trade or a zero trade quantity leaves `offeredMakeUpAmt` at 0 and
				// skips the division by trade quantity below.
				if ( stockDayBuyTrade!=null && stockDayBuyTrade.getTradeAmount() != 0) {
					// 如果不是最后一天，或者当天利差买入大于当天剩余做单数量
					if(!(i == (mainBooksOfSameSecCode.size() -1)) && YssD.sub( stockDayBuyTrade.getTradeAmount(), makeUpAmt, totalRemAmt) > 0){
						if(YssD.sub(totalRemAmt, YssD.sub(stockDayBuyTrade.getTradeAmount(), makeUpAmt)) > 0){
							// 当日需做单数量 = 当日证券估值即当日买入数量- 已供单数量
							offeredMakeUpAmt = YssD.sub(stockDayBuyTrade.getTradeAmount(), makeUpAmt);
						}else{
							// Example: trade 1000, already allocated 300, remaining 500. The
							// leftover of 700 exceeds 500, so the book takes 500 and `makeUpAmt`
							// becomes 800.
							offeredMakeUpAmt = totalRemAmt;
						}
					}else{//最后一天或者买入的股票数已经小于需做单的的数量了
						//标识本日的买入和上一日不一致
						//当日买入总金额已经全部用完
						flag = true;
						// When the book needs more than is left, it gets the whole leftover
						// quantity and exactly the unallocated trade money. Example: trade 1000
						// for 10000.00 with 600 and 6000.00 already handed out, remaining 500:
						// offer 400, money 4000.00.
						if(totalRemAmt > stockDayBuyTrade.getTradeAmount() - makeUpAmt){
							//最后一天，表示当日剩余的全部都是本日的做单数量
							offeredMakeUpAmt = YssD.sub(stockDayBuyTrade.getTradeAmount(), makeUpAmt);
							makeUpLastMoney = YssD.sub(stockDayBuyTrade.getTradeMoney(), makeUpMoney);
						}else{
							// The book is fully covered. Its money is the value of all quantity
							// allocated so far at the average price minus money already handed
							// out, so the drift from earlier per-book rounding lands on this book.
							offeredMakeUpAmt = totalRemAmt;
							// If the `AO_TA_XS_ETFJSYFTBK` parameter is absent or equals ZHEN, the
							// leftover money is rounded to 2 decimals. Otherwise it keeps full
							// precision, as on the other branch.
							if(actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") == null || actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK").equalsIgnoreCase(VocabularyConsts.ZHEN)){
								//做单2位小数
								makeUpLastMoney = YssD.round(YssD.sub(YssD.mulDD(new BigDecimal(YssD.add(makeUpAmt, totalRemAmt)), YssD.divD(new BigDecimal(stockDayBuyTrade.getTradeMoney()), new BigDecimal(stockDayBuyTrade.getTradeAmount()), 30)),makeUpMoney), 2 );
							}else{
								makeUpLastMoney = YssD.sub(YssD.mulDD(new BigDecimal(YssD.add(makeUpAmt, totalRemAmt)), YssD.divD(new BigDecimal(stockDayBuyTrade.getTradeMoney()), new BigDecimal(stockDayBuyTrade.getTradeAmount()), 30)),makeUpMoney);
							}
						}
					}
					// Record the quantity and money handed to this book. The money is the quantity
					// times `tradeMoney / tradeAmount` (30-digit division), rounded to 8 and then
					// 2 decimals, e.g. 400 × 10.00 = 4000.00.
					makeUpAmt += offeredMakeUpAmt;

					//每日成交金额
					makeUpMoney += YssD.round(YssD.round(YssD.mulDD(new BigDecimal(offeredMakeUpAmt),
							YssD.divD( new BigDecimal(stockDayBuyTrade.getTradeMoney()), new BigDecimal(stockDayBuyTrade.getTradeAmount()), 30)),8),2);
				}

				// 做单时点服务费
				SkepValuePojo eachSkepValue = skepValue.get(secCode);
				// `skepValue` is expected to hold an entry for every grouped security. Its value
				// price becomes the forced price and forced unit cost, and its rate expression is
				// evaluated into the port-currency rate.
				double mp = eachSkepValue.getValuePrice();
				
				// 成交回补比例
				double rate = ComputeUtil.calcErExpr(eachSkepValue.getMakeUpRateExpr());

				// 计算做单次数
				int muTimes = muLogic.inferMUTimes(getDbConn(), secCode, tradeDate, accDate, etfStdSetting, secMp);
				/**每日正常做单，不区分BS_BIZTYPE*/
				HashMap<String, EtfMakeUpBookPojo> normalMUBookMap = null;
				
				
				//只做单量不为0的交易计算
				if(offeredMakeUpAmt != 0){
					// A non-zero offer implies a trade exists. The returned map holds the parent
					// entry first, then the children that received quantity.
					normalMUBookMap = createDayNormalMUBook(eachDaySecMainBook, stockDayBuyTrade, offeredMakeUpAmt, sgEquityMap, fhEquityMap, pgEquityMap, muTimes, rate,flag,makeUpLastMoney, historyMUBookMap);
					if(normalMUBookMap != null){
						makeUpBooks.addAll(normalMUBookMap.values());
					}
				}
				

				/**做单强迫*/
				// 如果满足强做条件，生成强做分录
				if (offeredMakeUpAmt < totalRemAmt 
					  && (muTimes == etfStdSetting.getN_SUPPLY() 
							  || muLogic.isMaxDelayDate(tradeDate, accDate, etfStdSetting))) {
					
					// Forcing needs the book to have a remaining quantity beyond today's offer,
					// and either `muTimes` equal to `N_SUPPLY` or the max delay date reached. The
					// normal map, possibly null, is passed so that today's normal quantities are
					// deducted from the forced ones.
					List<EtfMakeUpBookPojo> forcedMUBooks = createDayForcedMUBook(eachDaySecMainBook, normalMUBookMap, sgEquityMap, fhEquityMap, pgEquityMap, mp, rate, historyMUBookMap);
					if(forcedMUBooks != null){
						makeUpBooks.addAll(forcedMUBooks);
					}
				}	
			}
		}
		
		// All normal and forced entries for every security are inserted in one call.
		makeUpDAO.insert(makeUpBooks);
	}
	
	/**
	 * 金牵牛计算
	 * @param sortedMainBook
	 * @param stockTrade
	 * @param sgEquityMap
	 * @param fhEquityMap
	 * @param pgEquityMap
	 * @return
	 */
	public HashMap<String, EtfMakeUpBookPojo> createDayNormalMUBook(
			EtfSortedMainBookPojo sortedMainBook, StockTradePojo stockTrade,
			double offeredMakeUpAmt,
			HashMap<String, EtfEquityBookPojo> sgEquityMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap,
			HashMap<String, EtfEquityBookPojo> pgEquityMap,
			int muTimes, double rate,boolean flag,double makeUpLastMoney,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap)	throws Exception {
		
		// Without a trade there is no price, so no normal entry is produced.
		if (sortedMainBook == null || stockTrade == null ){
			return null;
		}
		
		// A `LinkedHashMap` keeps the parent entry ahead of the children, in the order they are
		// added.
		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String,EtfMakeUpBookPojo>();
		
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		// The parent is cloned so that building entries does not change the main book shared with
		// the later forced step.
		EtfMainBookPojo totalMainBookClone = totalMainBook.clone();
		ArrayList<EtfMainBookPojo> detailMainBooks = (ArrayList<EtfMainBookPojo>)sortedMainBook.getChildMainBook();
		// 传clone值，否则会被修改
		ArrayList<EtfMainBookPojo> detailMainBooksClone = (ArrayList<EtfMainBookPojo>)detailMainBooks.clone();

		
		EtfMakeUpBookPojo totalMakeUpBook = null;
		// `flag` selects the pricing. When false, the trade's average price is used; when true,
		// the fixed leftover money computed in `bookProcess` is used. In both cases the parent
		// gets the whole offered quantity.
		if(!flag){
			totalMakeUpBook = createSingleNormalMUBook(totalMainBookClone, offeredMakeUpAmt, stockTrade,
					getEquity(sgEquityMap, totalMainBookClone), getEquity(fhEquityMap, totalMainBookClone), getEquity(pgEquityMap, totalMainBookClone),
					muTimes, rate, historyMUBookMap);
		}else{
			totalMakeUpBook = createSingleNormalMUBook(totalMainBookClone, offeredMakeUpAmt, stockTrade,
					getEquity(sgEquityMap, totalMainBookClone), getEquity(fhEquityMap, totalMainBookClone), getEquity(pgEquityMap, totalMainBookClone),
					muTimes, rate,makeUpLastMoney,historyMUBookMap);
		}
		

		
		// The parent entry is returned even when no child ends up with quantity.
		makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);

		// 根据DV_TRU 计算
		HashMap<String, Double> makeUpAmtMap = null;
		
		// 根据是属于金理还是金万拆分 在根据单独的方法执行计算
		if(etfStdSetting.getC_DV_TRU().endsWith("BPSL_SSWR")){
			makeUpAmtMap = this.calcDayEachNormalMUAmt(totalMainBookClone, detailMainBooksClone, offeredMakeUpAmt);
		}else if(etfStdSetting.getC_DV_TRU().endsWith("BPSL_JW")){
			makeUpAmtMap = this.calcDayEachNormalMUAmtByJW(totalMainBookClone, detailMainBooksClone, offeredMakeUpAmt);
		}
		
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		
		//剔除掉没有做单数量的数据，防止报错
		ArrayList<EtfMainBookPojo>	detailMainBooksDeal = new ArrayList<EtfMainBookPojo>();
		// Null children and children allocated 0 are filtered out first, so that "last child"
		// below means the last child that actually gets quantity.
		for (int i = 0; i < detailMainBooksClone.size(); i++) {
			if (detailMainBooksClone.get(i) == null) {
			} else {
				double makeUpAmt = 0;
				if (makeUpAmtMap != null) {
					makeUpAmt = makeUpAmtMap.get(detailMainBooksClone.get(i)
							.getRelateNum());
				}
				if (makeUpAmt != 0) {
					detailMainBooksDeal.add(detailMainBooksClone.get(i));
				}
			}
		}
		// When no child received quantity, the result holds only the parent entry.
		if(detailMainBooksDeal.size() == 0)
			return makeUpBookMap;
		 
		// Each kept child is priced independently. All but the last are summed into
		// `sumMakeUpBook`.
		for (int i = 0; i < detailMainBooksDeal.size(); i++) {
			EtfMainBookPojo eachMainBook = detailMainBooksDeal.get(i);
			if(eachMainBook == null){
				// 计算存在没有分录的情况, 而其他周期是存在的，需要剔除
			}else{
				double makeUpAmt = 0;
				if(makeUpAmtMap != null){
					makeUpAmt = makeUpAmtMap.get(eachMainBook.getRelateNum());
				}
				
				EtfMakeUpBookPojo eachMakeUpBook = createSingleNormalMUBook(eachMainBook,
						 makeUpAmt,  stockTrade,
						 getEquity(sgEquityMap, eachMainBook), getEquity(fhEquityMap, eachMainBook), getEquity(pgEquityMap, eachMainBook),
						 muTimes, rate, historyMUBookMap);
				
				//在这里做一些调整，最后一个调整，防止精度丢失
				if(i != detailMainBooksDeal.size() - 1){
					// Running totals of the earlier children, used to derive the last child's
					// money as a residue.
					MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
				}else{
					//最后一个，把上面分配的都减去
					EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
					MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);
					
					MUBookUtils.setBook(eachMakeUpBook, rate, makeUpAmt, 0,
							cloneTotalMUBook.getMakeUpCostOrigMoney(), cloneTotalMUBook.getMakeUpCostPortMoney());
					// The unit cost is recomputed from the residue cost as port cost divided by
					// the child's quantity, rounded to 2 decimals. The preceding `setBook` passed
					// 0 for it.
					eachMakeUpBook.setUnitCost(YssD.round(YssD.div(eachMakeUpBook.getMakeUpCostPortMoney(), eachMakeUpBook.getMakeUpAmount()), 2));
					MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(), cloneTotalMUBook.getReplacePortMoney(),
							cloneTotalMUBook.getReturnOrigMoney(), cloneTotalMUBook.getReturnPortMoney());
				}
				// Children are keyed by related number. A repeated related number overwrites the
				// earlier entry.
				makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);
			}
		}
		return makeUpBookMap;
	}
	
	/**
	 * 金牵牛最后一天金额计算逻辑
	 * 
	 * @param mainBook
	 * @param makeUpAmount
	 * @param stockTrade
	 * @param sgEquity
	 * @param fhEquity
	 * @param pgEquity
	 * @return
	 */
	public EtfMakeUpBookPojo createSingleNormalMUBook(EtfMainBookPojo mainBook,
			double makeUpAmount, StockTradePojo stockTrade,
			EtfEquityBookPojo sgEquity, EtfEquityBookPojo fhEquity, EtfEquityBookPojo pgEquity,
			int muTimes, double rate, double makeUpLastMoney,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

		// This overload prices by the fixed leftover money. It records the related number,
		// `accDate`, `muTimes` and the delete mark, then fills quantity, cost, replace and return
		// money.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 做单关联，做单数量，做单次数
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, muTimes, mainBook.getDeleteMark());
		// 已做单数量
		double alreadMakeAmount = 0;
		// The already-made quantity is the sum of all historical entry quantities for this related
		// number. It stays 0 with no history.
		if(historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null){
			for(EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())){
				alreadMakeAmount = YssD.add(alreadMakeAmount, entry.getMakeUpAmount());
			}
		}
		// 支付替代款=交规划 最后一天 金额需要累计
		double payReplOrigMoney =  calcFixdPayReplMoney(mainBook.getReplaceOrigMoney(),
				mainBook.getReplaceAmount(), getEquityMoney(fhEquity, 1),
				getEquityMoney(pgEquity, 1), getEquityMoney(sgEquity, 1), makeUpAmount,makeUpLastMoney, alreadMakeAmount);
		// Port-currency amounts are the original amounts times `rate`, rounded to 2 decimals. The
		// same rule is applied to every money pair below.
		double payReplPortMoney = YssD.round(YssD.mul(payReplOrigMoney, rate), 2);
		
		// 做单替代款 ，由于都不涉及复合配消
		double makeUpReplaceOrigMoney = calcMakeUpReplMoney(mainBook.getReplaceOrigMoney(), mainBook.getReplaceAmount(),
				getEquityMoney(fhEquity, 1), getEquityMoney(pgEquity, 1), getEquityMoney(sgEquity, 1), makeUpAmount , alreadMakeAmount);
		// 做单替代款计算
		double makeUpReplacePortMoney = YssD.round(YssD.mul(makeUpReplaceOrigMoney, rate), 2);
		
		// 做单成本=做单替代款 -支付替代款
		double makeUpOrigCost = YssD.round(YssD.sub(makeUpReplaceOrigMoney, payReplOrigMoney), 2); 
		// Cost is the make-up replace money minus the pay-replace money, both original currency.
		// Example: 1000.00 − 950.00 = 50.00, which becomes 50.00 in port currency at rate 1.
		double makeUpPortCost = YssD.round(YssD.mul(makeUpOrigCost, rate), 2); //本位币
		
		// 单位成本=做单成本/做单数量
		double makeUpUnitCost = YssD.round(YssD.div(makeUpPortCost, makeUpAmount), 2); 
		// 说明只会有这一天所以都是已做单的，改回原来
		// 返款材料款原币金额
		double rtnOrigMoney = 0;
		// 如果到做单的这天，只有本日的数量，剩余的是已经做单的，按他之前的计算逻辑即可
		if(YssD.sub(YssD.add(alreadMakeAmount, makeUpAmount), mainBook.getReplaceAmount(),
				getEquityMoney(sgEquity, 1)) == 0){
			// When already-made plus today's quantity equals the replace quantity plus the SG
			// equity amount, this entry finishes the book. It takes the total return minus the
			// rounded share of what was already made. Example: return 100.00, base 300, already
			// 200 gives 100.00 − 66.67 = 33.33.
			rtnOrigMoney = YssD.round(YssD.sub(mainBook.getReturnReplaceOrigMoney(),
					YssD.round( YssD.mul(mainBook.getReturnReplaceOrigMoney(), 
							YssD.div(alreadMakeAmount, YssD.add(mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)))), 2 )
					), 2);
		}else{
			// For a partial entry, the return is proportional to today's share of the base.
			// Example: return 100.00 with 60 of 300 gives 20.00.
			rtnOrigMoney = YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), 
					YssD.div(makeUpAmount, YssD.add(mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)))), 2);
		}
		//返款材料款原币金额本位币
		double rtnPortMoney = YssD.round(YssD.mul(rtnOrigMoney, rate), 2); //本位币
		
		
		// The three `setBook` overloads write the quantity and cost group, the pay and return
		// group, and the make-up replace group.
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost,
				makeUpOrigCost, makeUpPortCost);
		
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
		
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);

		return makeUpBook;
	}
	
	/**
	 * 按当日成交均价计算正常做单
	 * 
	 * @param mainBook
	 * @param makeUpAmount
	 * @param stockTrade
	 * @param sgEquity
	 * @param fhEquity
	 * @param pgEquity
	 * @return
	 */
	public EtfMakeUpBookPojo createSingleNormalMUBook(EtfMainBookPojo mainBook,
			double makeUpAmount, StockTradePojo stockTrade,
			EtfEquityBookPojo sgEquity, EtfEquityBookPojo fhEquity, EtfEquityBookPojo pgEquity,
			int muTimes, double rate,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

		// This overload prices by the day's average trade price, passing the trade money and
		// quantity into `calcPayReplMoney`. The rest matches the leftover-money overload.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 做单关联，做单数量，做单次数
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, muTimes, mainBook.getDeleteMark());
		// 已做单数量
		double alreadMakeAmount = 0;
		// The history sum is the same as in the other overload. Each entry's quantity is added to
		// the already-made total.
		if(historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null){
			for(EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())){
				alreadMakeAmount = YssD.add(alreadMakeAmount, entry.getMakeUpAmount());
			}
		}
		// 支付替代款=交规划 最后一天 金额需要累计
		double payReplOrigMoney =  calcPayReplMoney(mainBook.getReplaceOrigMoney(),
				mainBook.getReplaceAmount(), getEquityMoney(fhEquity, 1),
				getEquityMoney(pgEquity, 1), getEquityMoney(sgEquity, 1), makeUpAmount,stockTrade.getTradeMoney(),stockTrade.getTradeAmount(), alreadMakeAmount);
		// Port pay-replace money is original × `rate`, rounded to 2 decimals.
		double payReplPortMoney = YssD.round(YssD.mul(payReplOrigMoney, rate), 2);
		
		// 做单替代款 ，由于都不涉及复合配消
		double makeUpReplaceOrigMoney = calcMakeUpReplMoney(mainBook.getReplaceOrigMoney(), mainBook.getReplaceAmount(),
				getEquityMoney(fhEquity, 1), getEquityMoney(pgEquity, 1), getEquityMoney(sgEquity, 1), makeUpAmount , alreadMakeAmount);
		// 做单替代款计算
		double makeUpReplacePortMoney = YssD.round(YssD.mul(makeUpReplaceOrigMoney, rate), 2);
		
		// 做单成本=做单替代款 -支付替代款
		double makeUpOrigCost = YssD.round(YssD.sub(makeUpReplaceOrigMoney, payReplOrigMoney), 2); 
		// Port cost is derived from the already rounded original cost, not from the two port
		// amounts.
		double makeUpPortCost = YssD.round(YssD.mul(makeUpOrigCost, rate), 2); //本位币
		
		// 单位成本=做单成本/做单数量
		double makeUpUnitCost = YssD.round(YssD.div(makeUpPortCost, makeUpAmount), 2); 
		// 说明只会有这一天所以都是已做单的，改回原来
		// 返款材料款原币金额
		double rtnOrigMoney = 0;
		// 如果到做单的这天，只有本日的数量，剩余的是已经做单的，按他之前的计算逻辑即可
		if(YssD.sub(YssD.add(mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)),
				alreadMakeAmount,makeUpAmount) == 0){
			// The finishing-book test is the same as in the other overload, written as base minus
			// already-made minus today's quantity equal to 0. It keeps the rounding residue of the
			// return money on the final entry.
			rtnOrigMoney = YssD.round(YssD.sub(mainBook.getReturnReplaceOrigMoney(),
					YssD.round( YssD.mul(mainBook.getReturnReplaceOrigMoney(), 
							YssD.div(alreadMakeAmount, YssD.add(mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)))), 2 )
					), 2);
		}else{
			rtnOrigMoney = YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), 
					YssD.div(makeUpAmount, YssD.add(mainBook.getReplaceAmount(), getEquityMoney(sgEquity, 1)))), 2);
		}
		//返款材料款原币金额本位币
		double rtnPortMoney = YssD.round(YssD.mul(rtnOrigMoney, rate), 2); //本位币
		
		
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost,
				makeUpOrigCost, makeUpPortCost);
		
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
		
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);

		return makeUpBook;
	}

	/**
	 * 计算每日强迫做单，写入数据库表，用于检查
	 * 
	 * @param sortedMainBook
	 * @param dayNormalMUBookMap
	 * @param sgEquityMap
	 * @param fhEquityMap
	 * @param pgEquityMap
	 * @param mp
	 * @param rate
	 * @return
	 */
	public List<EtfMakeUpBookPojo> createDayForcedMUBook(EtfSortedMainBookPojo sortedMainBook,
			HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap,
			HashMap<String, EtfEquityBookPojo> sgEquityMap,
			HashMap<String, EtfEquityBookPojo> fhEquityMap,
			HashMap<String, EtfEquityBookPojo> pgEquityMap, double mp, double rate,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap){
		// With no sorted book there is nothing to force.
		if (sortedMainBook == null){
			return null;
		}
		
		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		List<EtfMainBookPojo> detailMainBooks = sortedMainBook.getChildMainBook();
		// 根据分录剩余数量，以及对应的剩余本位币金额，计算每条分录当日强迫做单数量
		HashMap<String, Double> forcedMakeUpAmtMap = calcDayEachForcedMUAmt(totalMainBook,detailMainBooks,dayNormalMUBookMap);
		// The parent forced entry is built first. It is cloned later to derive the last child's
		// residue.
		String totalNum = totalMainBook.getRelateNum();
		// 强制做单
		EtfMakeUpBookPojo totalMakeUpBook = createSingleForcedMUBook(totalMainBook, forcedMakeUpAmtMap.get(totalNum), (dayNormalMUBookMap != null) ? dayNormalMUBookMap.get(totalNum) : null,
				getEquity(sgEquityMap, totalMainBook), getEquity(fhEquityMap, totalMainBook), getEquity(pgEquityMap, totalMainBook), mp, rate, historyMUBookMap);
		// 放入集合
		makeUpBooks.add(totalMakeUpBook);
		
		// 汇总的临时分录实体
		EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
		int size = detailMainBooks.size();
		for(int i =0;i < size;i++){
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			String eachNum = eachMainBook.getRelateNum();
			// Every child must have an entry in the forced map, which `calcDayEachForcedMUAmt`
			// guarantees by iterating the same list.
			double forcedMUAmt = forcedMakeUpAmtMap.get(eachNum);
			// 本期做单分录实体
			EtfMakeUpBookPojo eachMakeUpBook = createSingleForcedMUBook(eachMainBook, forcedMakeUpAmtMap.get(eachNum), (dayNormalMUBookMap != null) ? dayNormalMUBookMap.get(eachNum) : null,
					getEquity(sgEquityMap, eachMainBook), getEquity(fhEquityMap, eachMainBook), getEquity(pgEquityMap, eachMainBook), mp, rate, historyMUBookMap);
			// 最后一次
			if(i != size - 1){
				// 本期做单分录实体放入sum实体
				MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
			}else{
				// 子分录累计小于子分录，说明有精度问题，需要进行最后的子分录做单项调整
				EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
				// 将sum减去，剩余的都是carryBook
				MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);
				// 将cloneBook赋值给eachBook
				MUBookUtils.setBook(eachMakeUpBook, rate, forcedMUAmt, mp, cloneTotalMUBook.getMakeUpCostOrigMoney(), cloneTotalMUBook.getMakeUpCostPortMoney());
				// The last child takes the parent's forced cost, replace and return money minus
				// the earlier children's sum, with `mp` as unit cost. The children then add up to
				// the parent.
				MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(), cloneTotalMUBook.getReplacePortMoney(), cloneTotalMUBook.getReturnOrigMoney(), cloneTotalMUBook.getReturnPortMoney());
			}
			
			makeUpBooks.add(eachMakeUpBook);
		}
		return makeUpBooks;
	}
	
	/**
	 * 计算每条子分录当日强迫做单数量
	 * 
	 * @param totalMainBook
	 * @param detailMainBooks
	 * @param dayNormalMUBookMap
	 * @return
	 */
	public HashMap<String, Double> calcDayEachForcedMUAmt(EtfMainBookPojo totalMainBook, List<EtfMainBookPojo> detailMainBooks,	
			HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap){
		// Keys are related numbers for the parent and each child.
		HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();
		String totalNum = totalMainBook.getRelateNum();
		// 根绝总单的处理
		if(dayNormalMUBookMap != null && dayNormalMUBookMap.get(totalNum) != null){
			// Example: parent remaining 500 with a normal entry of 300 today gives a forced
			// quantity of 200.
			makeUpAmtMap.put(totalNum, YssD.sub(totalMainBook.getLastRemAmt(), dayNormalMUBookMap.get(totalNum).getMakeUpAmount()));
		}else{
			makeUpAmtMap.put(totalNum, totalMainBook.getLastRemAmt());
		}
		// 根绝分单的处理
		for(EtfMainBookPojo eachMainBook : detailMainBooks){
			String eachNum = eachMainBook.getRelateNum();
			// A child keeps its whole remaining quantity unless both the parent and that child got
			// a normal entry today. In that case the child's normal quantity is deducted.
			if(dayNormalMUBookMap == null || dayNormalMUBookMap.get(totalNum) == null || dayNormalMUBookMap.get(eachNum) == null){
				makeUpAmtMap.put(eachNum, eachMainBook.getLastRemAmt());
			}else{
				makeUpAmtMap.put(eachNum, YssD.sub(eachMainBook.getLastRemAmt(), dayNormalMUBookMap.get(eachNum).getMakeUpAmount()));
			}
		}
		return makeUpAmtMap;
	}
	
	/**
	 * 按照单条子分录计算当日强迫做单数据
	 * 
	 * @param mainBook
	 * @param forcedMakeUpAmt
	 * @param dayNormalMUBook
	 * @param sgEquity
	 * @param fhEquity
	 * @param pgEquity
	 * @param mp
	 * @param rate
	 * @return
	 */
	public EtfMakeUpBookPojo createSingleForcedMUBook(EtfMainBookPojo mainBook, double forcedMakeUpAmt, EtfMakeUpBookPojo dayNormalMUBook,
			EtfEquityBookPojo sgEquity, EtfEquityBookPojo fhEquity, EtfEquityBookPojo pgEquity, double mp, double rate,HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap){
		// Forced entries are recorded with a make-up count of -1, which separates them from normal
		// entries.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 强迫做单的做单次数记为-1
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, -1, mainBook.getDeleteMark());
		// 做单成本 与做单数量*服务费价格有关
		double makeUpOrigCost = YssD.round(YssD.mul(forcedMakeUpAmt, mp), 2);
		// 做单成本原币金额本位币
		double makeUpPortCost = YssD.round(YssD.mul(makeUpOrigCost, rate), 2);
		// 做单单位成本,=服务费价格
		double makeUpUnitCost = mp;
		
		// 支付替代款原币金额
		double payReplOrigMoney = calcPayReplMoney(mainBook.getReplaceOrigMoney(),
				mainBook.getReplaceAmount(), getEquityMoney(fhEquity, 1),
				getEquityMoney(pgEquity, 1), getEquityMoney(sgEquity, 1), forcedMakeUpAmt,
				mp);
		// 支付替代款原币金额本位币
		double payReplPortMoney = YssD.round(YssD.mul(payReplOrigMoney, rate), 2);
		// Make-up replace money is pay-replace money times the main book's `getWay()` value, plus
		// the cost. The port figure uses the already rounded port amounts.
		double makeUpReplacePortMoney = YssD.mul(payReplPortMoney, mainBook.getWay()) + makeUpPortCost;
		double makeUpReplaceOrigMoney = YssD.mul(payReplOrigMoney, mainBook.getWay()) + makeUpOrigCost;		
		
		// 剩余部分的返款材料款原币金额
		double remainRtnOrigMoney = (mainBook.isHasRemBook()) ? mainBook.getRemainBook().getReturnOrigMoney() : 0;
		// 剩余部分得到材料款本位币金额
		double remainRtnPortMoney = (mainBook.isHasRemBook()) ? mainBook.getRemainBook().getReturnPortMoney() : 0;
		// 已做单部分材料款原币金额
		double rtnOrigMoneyHis = 0;
		// Historical return money for this related number is summed in both currencies.
		double rtnPortMoneyHis = 0;
		// 已做单部分材料款原币金额本位币
		if(historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null){
			for(EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())){
				rtnOrigMoneyHis = YssD.add(rtnOrigMoneyHis, entry.getReturnOrigMoney());
				rtnPortMoneyHis = YssD.add(rtnPortMoneyHis, entry.getReturnPortMoney());
			}
		}
		// 当日已返款原币金额
		double dayNormalRtnOrigMoney = YssD.add((dayNormalMUBook != null) ? dayNormalMUBook.getReturnOrigMoney() : 0, rtnOrigMoneyHis);
		// 当日已返款本位币金额
		double dayNormalRtnPortMoney = YssD.add((dayNormalMUBook != null) ? dayNormalMUBook.getReturnPortMoney() : 0, rtnPortMoneyHis);
		
		// 返款材料款原币金额
		double rtnOrigMoney = YssD.sub(remainRtnOrigMoney, dayNormalRtnOrigMoney);
		// 返款材料款本位币金额
		double rtnPortMoney = YssD.sub(remainRtnPortMoney, dayNormalRtnPortMoney);

		MUBookUtils.setBook(makeUpBook, rate, forcedMakeUpAmt, makeUpUnitCost, makeUpOrigCost,  makeUpPortCost);
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);
		return makeUpBook;
	}
	
	/**
	 * 计算支付替代款原币金额
	 *
	 * @param replMoney
	 * @param replAmt
	 * @param fhMoney
	 * @param pgMoney
	 * @param sgAmt
	 * @param makeUpAmt
	 * @return
	 */
	private double calcFixdPayReplMoney(double replMoney, double replAmt,
			double fhMoney, double pgMoney, double sgAmt, double makeUpAmt,
			double makeUpLastMoney,double alreadMakeAmount) {
		// `three` is the fixed leftover money handed to this book. Pay-replace money is this
		// book's share of the net replace money minus `three`.
		double payReplMoney = 0.0;
		double one = 0;
		double three = makeUpLastMoney;
		// 如果报错，则默认会是旧逻辑
		if(actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") == null || actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK").equalsIgnoreCase(VocabularyConsts.ZHEN)){
			// The book finishes when the base, replace quantity plus SG amount, equals
			// already-made plus today's quantity. Then the share is the net replace money (less FH
			// and PG money) minus the part for the already-made quantity, so no remainder is left.
			if(YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount,makeUpAmt) == 0){
				one =  YssD.round(YssD.sub(YssD.sub(replMoney, fhMoney, pgMoney),
						YssD.round(YssD.mulDD(
								new BigDecimal(YssD.sub(replMoney, fhMoney, pgMoney)),
								YssD.divD(new BigDecimal(alreadMakeAmount),
										new BigDecimal(YssD.add(replAmt, sgAmt)))), 2)
								), 2);
				payReplMoney =  YssD.round(YssD.sub(one,three), 2);
			}else{
				// Example: net 1000.00 with base 100 and 40 made today gives a share of 400.00.
				// Subtracting a leftover money of 380.00 leaves 20.00.
				one = YssD.sub(replMoney, fhMoney, pgMoney);
				payReplMoney = YssD.round(YssD.sub(YssD.round(YssD.mulDD(new BigDecimal(one),
						YssD.divD(new BigDecimal(makeUpAmt),
								new BigDecimal(YssD.add(replAmt, sgAmt)))), 2)
								,three), 2);
			}
		}else{
			if(YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount,makeUpAmt) == 0){
				one =  YssD.round(YssD.sub(
						YssD.sub(replMoney, fhMoney, pgMoney),
						YssD.mulDD(new BigDecimal(
								YssD.sub(replMoney, fhMoney, pgMoney)),
								YssD.divD(new BigDecimal(alreadMakeAmount),
										new BigDecimal(YssD.add(replAmt, sgAmt))))
								), 2);
				payReplMoney =  YssD.round(YssD.sub(one, three), 2);
			}else{
				one = YssD.sub(replMoney, fhMoney, pgMoney);
				payReplMoney = YssD.round(YssD.sub(
						YssD.mulDD(
								new BigDecimal(one),
								YssD.divD(new BigDecimal(makeUpAmt),
										new BigDecimal(YssD.add(replAmt, sgAmt)))), three), 2);
			}
		}
		return payReplMoney;
	}
	/**
	 * 计算支付替代款原币金额
	 * 
	 * @param replMoney
	 * @param replAmt
	 * @param fhMoney
	 * @param pgMoney
	 * @param sgAmt
	 * @param makeUpAmt
	 * @param tradeMoney
	 * @param tradeAmt
	 * @return
	 */
	private double calcPayReplMoney(double replMoney, double replAmt, double fhMoney,
			double pgMoney, double sgAmt, double makeUpAmt,double tradeMoney, double tradeAmt, double alreadMakeAmount) {
		double payReplMoney = 0.0;
		double one = 0d;
		double three = 0d;
		// `three` is today's trade value, quantity × `tradeMoney / tradeAmt`. It is rounded to 4
		// decimals in the default mode and kept at full precision otherwise.
		if(actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") == null || actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK").equalsIgnoreCase(VocabularyConsts.ZHEN)){
			//根据以前逻辑，若货币精度，报错时，就默认假精度处理，所以默认用4位小数
			//计算本期分类的做单金额
			//自己算的本期的T1股权市值，做单金额=成交金额/成交数量*做单数量
			three =	YssD.round(
					YssD.mulDD(new BigDecimal(makeUpAmt),YssD.divD(
							new BigDecimal(tradeMoney),new BigDecimal(tradeAmt),30)),4);
			
			// The finishing-book and partial-share formulas are the same as in
			// `calcFixdPayReplMoney`, with the trade value in place of the fixed leftover money.
			if(YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount,makeUpAmt) == 0){
				one =  YssD.round(YssD.sub(YssD.sub(replMoney, fhMoney, pgMoney),
						YssD.round(
								YssD.mulDD(
										new BigDecimal(YssD.sub(replMoney, fhMoney, pgMoney)),
										YssD.divD(new BigDecimal(alreadMakeAmount),
												new BigDecimal(YssD.add(replAmt, sgAmt)))),2)
												), 2);
				payReplMoney =  YssD.round(YssD.sub(one,three), 2);
			}else{
				one = YssD.sub(replMoney, fhMoney, pgMoney);
				payReplMoney = YssD.round(
						YssD.sub(YssD.round(YssD.mulDD(new BigDecimal(one),
								YssD.divD(new BigDecimal(makeUpAmt),new BigDecimal(YssD.add(replAmt, sgAmt)))), 2), three), 2);
			}
		}else {
			//金理默认18位精度，四舍五入后在减少，所以精度转换后三位小数方式不多本期做单金额
			three = YssD.mulDD(new BigDecimal(makeUpAmt), YssD.divD(
					new BigDecimal(tradeMoney), new BigDecimal(tradeAmt), 30));
			// The non-default mode uses the same finishing test but does not round the
			// intermediate share or the trade value before the final 2-decimal rounding.
			if(YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount,makeUpAmt) == 0){
				one =  YssD.round(YssD.sub(
						YssD.sub(replMoney, fhMoney, pgMoney),
						YssD.mulDD(new BigDecimal(
								YssD.sub(replMoney, fhMoney, pgMoney)),
								YssD.divD(new BigDecimal(alreadMakeAmount),
										new BigDecimal(YssD.add(replAmt, sgAmt))))
										), 2);
				payReplMoney =  YssD.round(YssD.sub(one, three), 2);
			}else{
				one = YssD.sub(replMoney, fhMoney, pgMoney);
				payReplMoney = YssD.round(YssD.sub(YssD.mulDD(new BigDecimal(one),
						YssD.divD(new BigDecimal(makeUpAmt), new BigDecimal(YssD.add(replAmt, sgAmt)))), three), 2);
			}
		}
		return payReplMoney;
	}
	
	
	
	/**
	 * 针对金万理的拆分规则
	 * 计算每条子分录当日正常做单数量
	 * @param totalMainBook
	 * @param detailMainBooks
	 * @param offeredMakeUpAmt
	 * @return
	 */
	@Override
	public HashMap<String, Double> calcDayEachNormalMUAmtByJW(EtfMainBookPojo totalMainBook, List<EtfMainBookPojo> detailMainBooks, double offeredMakeUpAmt){
		// 父单的开放日数量
		double totalReplAmt = totalMainBook.getReplaceAmount();
		// Child quantities are keyed by related number. Each is capped at the child's last
		// remaining quantity.
		HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();
		double sumMakeUpAmtExceptLast = 0;// 除最后一条外分摊的累计做单数量
		double loseAmt = 0; // 损失的份额
		int size = detailMainBooks.size();
		// Every child except the last gets its proportional share of the offered quantity, based
		// on its replace quantity over the parent's. The last child gets the offer minus the
		// earlier children's capped shares.
		for(int i = 0;i < size;i++){
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			// 子单的开放日数量
			double detailReplAmt = eachMainBook.getReplaceAmount();
			double detailRemAmt = eachMainBook.getLastRemAmt();
			double detailMakeUpAmt = 0;
			// 非最后一条就按比例计算
			if(i != size - 1) {
				// Only the capped value is added to the running sum, so the last child absorbs the
				// shortfall from the caps.
				detailMakeUpAmt = this.calcMakeUpAmountJW(offeredMakeUpAmt,detailReplAmt, totalReplAmt);
				// 总单当日增加的数量全部给到明细单，若是子单剩余数量没有总单数量大，就用子单剩余数量替代
				if(detailRemAmt < detailMakeUpAmt){
					sumMakeUpAmtExceptLast = YssD.add(sumMakeUpAmtExceptLast, detailRemAmt);
				}else{
					sumMakeUpAmtExceptLast = YssD.add(sumMakeUpAmtExceptLast, detailMakeUpAmt);
				}
			}else{
				// 最后一条总单增加的数量减去前面明细累计增加的数量就是当日做单的数量  
				double remainAmtExceptLast = YssD.sub(offeredMakeUpAmt, sumMakeUpAmtExceptLast);	
				// 如果小于这笔单子对应的总单的剩余数量，那么就是当日增加的做单数量，否则取剩余数量，差额记为损失份额
				if(remainAmtExceptLast <= detailRemAmt){
					detailMakeUpAmt = remainAmtExceptLast;
				}else{
					detailMakeUpAmt = detailRemAmt;
					loseAmt = YssD.sub(remainAmtExceptLast, detailMakeUpAmt);
				}
			}

			// Each child's stored quantity is capped at its remaining quantity.
			if(detailRemAmt < detailMakeUpAmt){
				makeUpAmtMap.put(eachMainBook.getRelateNum(), detailRemAmt);
			}else{
				makeUpAmtMap.put(eachMainBook.getRelateNum(), detailMakeUpAmt);
			}
		}
		// 如果最后一位给的份额超出了其一条明单应得的份额，那就多返回一个Map进行调剂
		if(loseAmt != 0){			
			int size1 = detailMainBooks.size();
			for(int i = 0;i < size1;i++){
				EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
				double remAmt = eachMainBook.getLastRemAmt();
				double alreadyMakeUpAmt = makeUpAmtMap.get(eachMainBook.getRelateNum());
				// Stop once the whole excess has been handed out. Any excess left after the loop
				// is not placed in the map.
				if(loseAmt == 0){
					return makeUpAmtMap;
				}else{
					double stillNeedAmt = YssD.sub(remAmt, alreadyMakeUpAmt);
					if(stillNeedAmt != 0){
						// 若是需要的超过我们准备补给他的，就直接取我们补给他的即可，否则就取全部补给它
						double getAmt = (loseAmt >= stillNeedAmt) ? stillNeedAmt : loseAmt;
						makeUpAmtMap.put(eachMainBook.getRelateNum(), YssD.add(alreadyMakeUpAmt, getAmt));
						loseAmt = YssD.sub(loseAmt, getAmt);
					}
				}
			}
			return makeUpAmtMap;
		}else{
			return makeUpAmtMap;
		}		
	}
	
	// 计算按照金万理做单数量
	private double calcMakeUpAmountJW(double totalBuyAmt, double detailReplAmt, double totalReplAmt){
		double makeUpAmt = 0;
		// The share is the offered quantity × child replace quantity ÷ parent replace quantity,
		// formatted by `YssFun.formatValue` with the `JW_TRUNC` pattern at 0 decimals.
		makeUpAmt = YssFun.formatValue(YssD.mulDD(new BigDecimal(totalBuyAmt), YssD.divD(new BigDecimal(detailReplAmt), new BigDecimal(totalReplAmt))), "JW_TRUNC", 0);
		return makeUpAmt;
	}
	
	/**
	 * 计算强迫做单的支付替代款原币金额
	 * 
	 * @param replMoney
	 * @param replAmt
	 * @param fhMoney
	 * @param pgMoney
	 * @param sgAmt
	 * @param forcedMakeUpAmt
	 * @param mp
	 * @return
	 */
	private double calcPayReplMoney(double replMoney, double replAmt, double fhMoney,
			double pgMoney, double sgAmt, double forcedMakeUpAmt, double mp){
		// `three` is the forced value, quantity × `mp`, and is left unrounded. Pay-replace money
		// is the forced quantity's share of the net replace money minus `three`.
		double payReplMoney = 0.0;
		double one = 0.0;
		double three = YssD.mul(forcedMakeUpAmt, mp);
		// The mode test is written in the opposite sense here. The first branch is the non-default
		// mode (parameter present and not ZHEN), where intermediate shares are not rounded.
		if(actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null && !actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK").equalsIgnoreCase(VocabularyConsts.ZHEN)){
			// A forced quantity equal to the whole base takes the share directly. Otherwise the
			// share is computed as net minus the part for the quantity that is not forced.
			if(YssD.sub(YssD.add(replAmt, sgAmt), forcedMakeUpAmt) == 0){
				one = YssD.sub(replMoney, fhMoney, pgMoney);
				payReplMoney = YssD.round(YssD.sub(YssD.mulDD(
						new BigDecimal(one),
						YssD.divD(new BigDecimal(forcedMakeUpAmt),
								new BigDecimal(YssD.add(replAmt, sgAmt)))), three), 2);
			}else{
				// Example: net 1000.00, base 100, forced 40 gives 1000.00 − 600.00 = 400.00. With
				// `mp` 9.5, `three` is 380, so pay is 20.00.
				one = YssD.round(YssD.sub(YssD.sub(replMoney, fhMoney, pgMoney),
					YssD.mulDD(
							new BigDecimal(YssD.sub(replMoney, fhMoney, pgMoney)),
							YssD.divD(
									new BigDecimal(YssD.sub(YssD.add(replAmt, sgAmt), forcedMakeUpAmt)),
									new BigDecimal(YssD.add(replAmt, sgAmt))))
							
					),2);
				payReplMoney = YssD.round(YssD.sub(one, three), 2);
			}
		}else {
			// 默认货币精度
			if(YssD.sub(YssD.add(replAmt, sgAmt), forcedMakeUpAmt) == 0){
				// The default mode applies the same two formulas but rounds the intermediate share
				// to 2 decimals before subtracting `three`.
				one = YssD.sub(replMoney, fhMoney, pgMoney);
				payReplMoney =  YssD.round(YssD.sub(
							YssD.round(YssD.mulDD(
									new BigDecimal(one),
									YssD.divD(new BigDecimal(forcedMakeUpAmt),
											new BigDecimal(YssD.add(replAmt, sgAmt)))), 2),
										three), 2);
			}else{
				one =	YssD.round(
							YssD.sub(YssD.sub(replMoney, fhMoney, pgMoney),
								YssD.round(
										YssD.mulDD(
												new BigDecimal(YssD.sub(replMoney, fhMoney, pgMoney)),
												YssD.divD(
														new BigDecimal(YssD.sub(YssD.add(replAmt, sgAmt), forcedMakeUpAmt)),
														new BigDecimal(YssD.add(replAmt, sgAmt)))),2)),2);

				payReplMoney = YssD.round(YssD.sub(one, three), 2);
			}
		}
		return payReplMoney;
	}
	// 计算做单替代款原币金额
	private double calcMakeUpReplMoney(double replMoney, double replAmt,
			double fhMoney, double pgMoney, double sgAmt, double makeUpAmt,double alreadMakeAmount) {
		//做单替代款可以通过原分录的支付替代款求得
		double makeUpReplMoney = 0;
		//已经做单的替代款可以通过原分录的交规划中当天最大做单数乘以每股成本得到
		//若是存在复合配消，那么其会扣去每日的支付替代款部分，也就是会让每天的已做单部分减少
		double alreadyMakeUpReplMoney = 0;
		//交规划部分(剔除配股、复合配消)
		double one = YssD.sub(replMoney, fhMoney, pgMoney);
		//本期如果是最后一期
		if(YssD.sub(YssD.add(replAmt, sgAmt), alreadMakeAmount,makeUpAmt) == 0){
			// For a finishing book, the make-up replace money is the net replace money minus the
			// rounded part for the already-made quantity. Example: net 1000.00, base 100, already
			// 60 gives 400.00.
			alreadyMakeUpReplMoney = YssD.round(YssD.mulDD(new BigDecimal( one), 
					YssD.divD( new BigDecimal(alreadMakeAmount), new BigDecimal(YssD.add(replAmt, sgAmt)))),2);
			makeUpReplMoney = YssD.round(YssD.sub(one,alreadyMakeUpReplMoney),2);
		}else{
			// For a partial entry, it is the proportional share of today's quantity. Example: 30
			// of 100 on net 1000.00 gives 300.00.
			alreadyMakeUpReplMoney = YssD.round(YssD.mulDD(new BigDecimal(one), 
					YssD.divD(new BigDecimal(makeUpAmt), new BigDecimal(YssD.add(replAmt, sgAmt)))), 2);
			makeUpReplMoney = alreadyMakeUpReplMoney;
		}
		return makeUpReplMoney;
	}
	
	/**
	 * A mark of 1 returns the original-currency replace equity and -1 the port-currency one. Any
	 * other mark, or a null equity, gives 0. Every call in this class passes 1.
	 */
	@Override
	protected double getEquityMoney(EtfEquityBookPojo equity, int mark) {
		if(mark == 1){
			return (equity != null) ? equity.getReplaceAmountOrigEquity() : 0;
		}else if(mark == -1){
			return (equity != null) ? equity.getReplaceAmountPortEquity() : 0;
		}
		return 0;
	}
}
