/*
 * Builds and stores make-up book records for one fund on the accounting date from that day's stock
 * trades, basket data and main books. bookProcess passes the standard setting's DT code into
 * normalMakeUp. normalMakeUp loads the SG/SH skep counts, basket components, day trades and main
 * books, groups the main books by trade date, and loads prior make-up history for their relation
 * numbers. For each trade date, trades whose shareholder account has an in-range relation row are
 * offset one main book at a time through createNormalMUBook. The remaining securities get
 * proportional normal books from createDayNormalMUBook and, when a shortfall remains on the
 * maximum delay date, forced books from createDayQzMUBook. Inherited fields such as port, accDate,
 * etfStdSetting, skepValue, muLogic and makeUpDAO are read throughout, so etfStdSetting must be
 * assigned, for example through setEtfSdParams, before bookProcess runs.
 */
package com.brabelor.etf.act.book.makeUp.impl;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.makeUp.AbPurchaseMakeUp;
import com.brabelor.etf.act.book.makeUp.MUBookUtils;
import com.brabelor.etf.act.book.makeUp.MakeUpBookDAO;
import com.brabelor.etf.act.dao.StockTradeDAO;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.pojo.StockTradePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.etf.para.etfstdrela.pojo.EtfStdRela;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own; all state (port, accDate, etfStdSetting, skepValue, muLogic,
 * makeUpDAO, detailLog, rtgsMode, etfSetting) comes from AbPurchaseMakeUp or its ancestors.
 */
public class HjZdjyJqpjMUProcess extends AbPurchaseMakeUp {

	
	@Override
	public void bookProcess() throws Exception {
		// The same DT code becomes sellMode, so the SG check and the SH check in normalMakeUp both
		// test this one value.
		normalMakeUp(etfStdSetting.getC_DT_CODE());

	}

	/**
	 * 正常申购补票
	 * 
	 * @throws Exception
	 */
	private void normalMakeUp(String sellMode) throws Exception {
		
		// Collects one trade date's books; it is inserted and cleared at the end of each date pass
		// rather than once at the end.
		List<EtfMakeUpBookPojo> normalMakeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		// 1、汇总当日申购、赎回的估值通数量
		Map<String, Integer> map = sumSGSHGPL(port, accDate, etfStdSetting); 
		// A count missing from the map is treated as 0, so a day with only SG or only SH still
		// proceeds.
		int sgSkepAmount = map.get(TradeMarksConsts.ETFXS_SG) == null ? 0 : map.get(TradeMarksConsts.ETFXS_SG);
		int shSkepAmount = map.get(TradeMarksConsts.ETFXS_SH) == null ? 0 : map.get(TradeMarksConsts.ETFXS_SH);
		// With neither count there is nothing to make up, and the method returns before any query
		// or insert.
		if(sgSkepAmount == 0 && shSkepAmount == 0){
			return ;
		}
		// Can be negative; for example SG 5 and SH 2 give 3, while SG 2 and SH 5 give -3.
		int netSkepAmount = sgSkepAmount-shSkepAmount;
		
		// 2、查询当日篮子成分股数据
		SkepDAO skepDao = new SkepDAO(getDbConn());
		// Looked up later by security code to get each security's per-unit basket quantity
		// (getSecAmount).
		Map<String, EtfComponentStockPojo> componentStockMap = skepDao.queryHJConstituentStock(this.port, this.accDate);
		if(componentStockMap == null){
			ETFLogUtils.addCodeErrorLog("基金代码："+this.port+" ，日期为："+this.accDate+"缺失篮子数据，请检查当日篮子数据是否导入！！！", detailLog);
			return;
		}
	
		// 3、当日股票成交数据
		HashMap<String, StockTradePojo> stockTradeMap = new HashMap<String, StockTradePojo>();
		// 4、按申购/赎回确定交易方式，查询当日股票交易Map
		String stockTradeMode = null;
		// If the code is neither SG nor SH, stockTradeMode stays null and that null is passed to
		// the trade query.
		if(etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)){
			stockTradeMode = "XHJY_BUY";
		}else if(sellMode.equals(TradeMarksConsts.ETFXS_SH)){
			stockTradeMode = "XHJY_SELL";
		}
		// The map is keyed by security code, so each security carries at most one day trade here.
		stockTradeMap = queryStockDayTrade(this.port, this.accDate, stockTradeMode, "SGEX");
		if (stockTradeMap == null || stockTradeMap.isEmpty()) {
			return;
		}

		// 5、查询当日主账本List
		List<EtfMainBookPojo> mainBookList = queryMainBooks(this.port, this.accDate,
				etfStdSetting.getC_DT_CODE(), this.etfSetting, this.etfStdSetting, this.rtgsMode);
		if (mainBookList == null || mainBookList.isEmpty()) {
			return;
		}
		// Accumulates, per security, the offered make-up amounts across all trade dates of this
		// run.
		HashMap<String, Double> alreadyUsedBuyAmtMap = new HashMap<String, Double>();
		
		// 6、对主账本数据按照成交日期分组，标准结构为：Map<成交日期,List<主账本Pojo>>
		// 7、同时返回全量关联号List，放入Object[]中，提供下一步查询使用
		Object[] sortResult = MainBookMerge.sortByTradeDate(mainBookList);
		if (sortResult == null) {
			return;
		}
		HashMap<Date, List<EtfSortedMainBookPojo>> mainBookMapByDate = (HashMap<Date, List<EtfSortedMainBookPojo>>) sortResult[0];
		List<String> relaNums = (List<String>) sortResult[1];
	
		// 8、查询关联号对应的历史补票数据
		// 传入参数为：关联号List,申报日期（不是成交日期），返回的标准结构为：
		// map<关联号,List<主补票历史数据Pojo>>
		MakeUpBookDAO dao = new MakeUpBookDAO(getDbConn());
		// Queried once for all relation numbers and reused for every trade date.
		HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap = dao.queryHistory(relaNums, accDate);
		// 9、进入主账本大循环，对于每一个成交日期做反复地计算。
		for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : mainBookMapByDate.entrySet()) {
			// 10、取出成交日期和当日的主账本
			Date tradeDate = entry.getKey();
			// The date map is a HashMap, so trade dates are not guaranteed to be visited in date
			// order.
			List<EtfSortedMainBookPojo> mainBooksOfSameDate = entry.getValue();
			// Re-queried on every date pass. The map is keyed by shareholder account code, and the
			// query method returns either a map or an exception, never null.
			HashMap<String, EtfStdRela> etfstdrela =  this.queryEtfStdReal(this.port);
			HashMap<String, StockTradePojo> zDJYstockMap = new HashMap<String, StockTradePojo>();
			HashMap<String, StockTradePojo> oneAndone = new HashMap<String, StockTradePojo>();
			if(etfstdrela != null){
				// 遍历副本，以便从原Map中移除指定交易的成交
				for(StockTradePojo pojo : new ArrayList<StockTradePojo>(stockTradeMap.values())){
					// Trades are taken from stockTradeMap as it stands now, so a trade moved out
					// on an earlier date pass is no longer seen on later passes.
					Date d_trade = pojo.getTradeDate();  
					EtfStdRela rela  = etfstdrela.get(pojo.getShAcc());
					// The account-equality check repeats the key lookup, so only a found relation
					// row matters.
					if(rela != null && rela.getC_SH_ACC_CODE().equals(pojo.getShAcc())){
						// Only a trade dated strictly before D_BEGIN or strictly after D_END is
						// skipped, so trades dated on either boundary count as designated.
						if(rela.getD_BEGIN().after(d_trade) || rela.getD_END().before(d_trade)){
							continue;
						}else{
							// zDJYstockMap is filled here but read only by the non-null test
							// below; oneAndone carries the trades forward.
							zDJYstockMap.put(pojo.getSecCode(), pojo);
							// The one-basket offset below reads the trade by security, account and
							// trade number.
							oneAndone.put(pojo.getSecCode().concat(VocabularyConsts.JointSymbol).concat(pojo.getShAcc())
									.concat(VocabularyConsts.JointSymbol).concat(pojo.getTdNo()), pojo);
							// Removing the trade by security code makes the per-security loop
							// below find no trade for this security, so designated trades never
							// also get normal books.
							stockTradeMap.remove(pojo.getSecCode());
						}
					}
				}
				//计算一篮子一的数量
				if(zDJYstockMap != null && oneAndone != null && oneAndone.size() !=0){
						// Runs only when at least one designated trade was found on this pass, and
						// it covers every main book of the date; books whose key matches no trade
						// produce no child books.
						for (EtfSortedMainBookPojo sortedMainBook : mainBooksOfSameDate) {
							// This path uses the skep value's make-up rate expression, while the
							// normal path below uses the valuation rate expression. A security
							// with no skep value throws here.
							double rate = ComputeUtil.calcErExpr(this.skepValue.get(sortedMainBook.getSecCode())
									.getMakeUpRateExpr());
							List<EtfMakeUpBookPojo> muBooks = createNormalMUBook(sortedMainBook,oneAndone,rate);
							if (muBooks != null) {
								normalMakeUpBooks.addAll(muBooks);
							}
						}
					}	
				}
			// 12、逐个证券计算补票
			for(EtfSortedMainBookPojo eachDaySecMainBook : mainBooksOfSameDate) {
				String secCode = eachDaySecMainBook.getSecCode();
				SkepValuePojo eachSkepValue = this.skepValue.get(secCode);
				// Every security in the day's main books is expected to have a basket entry and a
				// skep value. A missing one throws a NullPointerException further down.
				StockTradePojo stockDayBuyTrade = stockTradeMap.get(secCode);
				// A security without a trade left (none that day, or moved to the designated
				// trades above) has nothing to make up here.
				if (stockDayBuyTrade == null) {
					// Also keeps the normal path away from securities whose trade was moved to the
					// designated maps.
					continue;
				}
				// 13、声明补票数量
				double offeredMakeUpAmt = 0;
				// The parent (basket-level) main book's last remaining amount is the ceiling the
				// one-sided path uses.
				double totalRemAmt = eachDaySecMainBook.getParentMainBook().getLastRemAmt();
				double remainBuyAmt = stockDayBuyTrade.getTradeAmount();
				// Per-unit basket quantity of this security; multiplying it by a skep count turns
				// units into shares.
				double stockAmount  = componentStockMap.get(secCode).getSecAmount(); 
				double makeUpUnitCost = 0;
				double jOfferedMakeUpAmt = 0; //申购份额减份额（确定数量）
				double dbMakeUpAmount = 0;
				//申购、赎回估值通数量中的较小者
				double gcSkepAmount = sgSkepAmount >= shSkepAmount ? shSkepAmount:sgSkepAmount;
				// Both SG and SH exist on the day. Example: SG 5, SH 2, basket quantity 100 give
				// gcMakeUpAmount 200 and jOfferedMakeUpAmt 300.
				if(sgSkepAmount != 0 &&  shSkepAmount != 0){
					/**
					 * 申购==>申购数量替代数量以券商确认估值通数为准，申购部分被替代的数量以实际成交为准
					 *申购>赎回===>替代部分按照券商确认数量，申购部分被替代数量按照估值通数量
					 *赎回>申购===>替代部分按照券商确认数量，申购部分被替代数量按照估值通数量，注意估值通数量为负数
					 */
					double gcMakeUpAmount = YssD.mul(gcSkepAmount, stockAmount);
					jOfferedMakeUpAmt = YssD.mul(netSkepAmount, stockAmount);
					// With equal counts (for example SG = SH = 4 with quantity 100), the offered
					// amount is 400 + 400 = 800 at the valuation price. Neither net branch below
					// then runs, so these values stand.
					if(netSkepAmount == 0){
						offeredMakeUpAmt = YssD.add(YssD.mul(sgSkepAmount, stockAmount), gcMakeUpAmount);
						makeUpUnitCost =eachSkepValue.getValuePrice();
					}
					// The SG comparison here uses the VocabularyConsts constant, while the
					// trade-mode choice above uses the TradeMarksConsts one.
					if(VocabularyConsts.ETFXS_SG.equals(etfStdSetting.getC_DT_CODE())){
						if(netSkepAmount > 0){
							// Trade covers the net quantity: the offer is the trade plus the
							// crossed quantity, capped at SG count times basket quantity. Example:
							// 350 + 200 = 550 exceeds 500, so 500.
							if(remainBuyAmt >= jOfferedMakeUpAmt){
								offeredMakeUpAmt = YssD.add(remainBuyAmt,gcMakeUpAmount)> YssD.mul(sgSkepAmount, stockAmount) ? YssD.mul(sgSkepAmount, stockAmount):YssD.add(remainBuyAmt,gcMakeUpAmount);
							}else {
								// Trade is short: the offer is trade plus crossed quantity.
								// dbMakeUpAmount records the gap to totalRemAmt (for example 250 +
								// 200 - 500 = -50), and its absolute value goes to the forced
								// step.
								offeredMakeUpAmt = YssD.add(remainBuyAmt,gcMakeUpAmount);
								dbMakeUpAmount = YssD.sub(offeredMakeUpAmt,totalRemAmt);
							}
							// Unit cost is trade money over the offered amount plus the fee spread
							// over both sides' shares. Example: 5000/500 + 7/700 = 10.01, rounded
							// to 8 decimals.
							makeUpUnitCost =YssD.round(YssD.add(YssD.div(stockDayBuyTrade.getTradeMoney(), offeredMakeUpAmt),
									 YssD.div(stockDayBuyTrade.getTradeFee(),YssD.mul(YssD.add(sgSkepAmount, shSkepAmount), stockAmount))),8);
						}else if(netSkepAmount < 0){
							// With net negative, jOfferedMakeUpAmt is negative, so any
							// non-negative trade amount takes this first branch.
							if(remainBuyAmt >= jOfferedMakeUpAmt){
								offeredMakeUpAmt = YssD.add(remainBuyAmt,gcMakeUpAmount)> YssD.mul(sgSkepAmount, stockAmount) ? YssD.mul(sgSkepAmount, stockAmount):YssD.add(remainBuyAmt,gcMakeUpAmount);
							}else {
								offeredMakeUpAmt = YssD.add(remainBuyAmt,gcMakeUpAmount);
								dbMakeUpAmount = YssD.sub(offeredMakeUpAmt,totalRemAmt);
							}
							// Unlike the net-positive case, the money part divides by the traded
							// amount rather than by the offered amount.
							makeUpUnitCost = YssD.round(YssD.add(YssD.div(stockDayBuyTrade.getTradeMoney(), stockDayBuyTrade.getTradeAmount()),
									 YssD.div(stockDayBuyTrade.getTradeFee(), YssD.mul(YssD.add(sgSkepAmount, shSkepAmount), stockAmount))),8);
						}
					}else {
						//暂时分支统计「等同赎回」
						if(netSkepAmount > 0){
							// For non-SG codes, the cap adds the crossed quantity on top of SG
							// count times basket quantity.
							if(remainBuyAmt >= jOfferedMakeUpAmt){
								offeredMakeUpAmt =YssD.add(remainBuyAmt,gcMakeUpAmount) > YssD.add(YssD.mul(sgSkepAmount, stockAmount),gcMakeUpAmount) ? YssD.add(YssD.mul(sgSkepAmount, stockAmount),gcMakeUpAmount):YssD.add(remainBuyAmt,gcMakeUpAmount);
							}else{
								offeredMakeUpAmt = YssD.add(remainBuyAmt,gcMakeUpAmount);
								dbMakeUpAmount = YssD.sub(offeredMakeUpAmt,totalRemAmt);
							}
							// On this side the fee share is subtracted from the per-share money
							// instead of added.
							makeUpUnitCost =YssD.round(YssD.sub(YssD.div(stockDayBuyTrade.getTradeMoney(), offeredMakeUpAmt),
									 YssD.div(stockDayBuyTrade.getTradeFee(),YssD.mul(YssD.add(sgSkepAmount, shSkepAmount), stockAmount))),8);
						}else if(netSkepAmount < 0){
							if(remainBuyAmt >= jOfferedMakeUpAmt){
								// Here the base is jOfferedMakeUpAmt rather than the trade amount,
								// and the cap adds gcMakeUpAmount to the raw SG count.
								offeredMakeUpAmt = YssD.add(jOfferedMakeUpAmt,gcMakeUpAmount) > YssD.add(sgSkepAmount,gcMakeUpAmount) ? YssD.add(sgSkepAmount,gcMakeUpAmount):YssD.add(jOfferedMakeUpAmt,gcMakeUpAmount);
							}else{
								offeredMakeUpAmt = YssD.add(remainBuyAmt,gcMakeUpAmount);
								dbMakeUpAmount = YssD.sub(offeredMakeUpAmt,totalRemAmt);
							}
							makeUpUnitCost =YssD.round(YssD.sub(YssD.div(stockDayBuyTrade.getTradeMoney(), stockDayBuyTrade.getTradeAmount()),
									 YssD.div(stockDayBuyTrade.getTradeFee(),YssD.mul(YssD.add(sgSkepAmount, shSkepAmount), stockAmount))),8);
						}
					}
				}else{
					// Only one side exists: the offer is the smaller of the trade amount and
					// totalRemAmt. Example: a trade of 800 with 500 remaining gives 500.
					offeredMakeUpAmt = remainBuyAmt >= totalRemAmt ?  totalRemAmt : remainBuyAmt;
					// Both-zero days returned earlier, so exactly one of these two branches sets
					// the cost. SG adds the fee spread over totalRemAmt; SH subtracts it.
					if(sgSkepAmount != 0 && shSkepAmount == 0){
						makeUpUnitCost =YssD.round(YssD.add(YssD.div(stockDayBuyTrade.getTradeMoney(), stockDayBuyTrade.getTradeAmount()),
								 YssD.div(stockDayBuyTrade.getTradeFee(), totalRemAmt)),8);
					}else if(sgSkepAmount == 0 && shSkepAmount != 0){
						makeUpUnitCost =YssD.round(YssD.sub(YssD.div(stockDayBuyTrade.getTradeMoney(), stockDayBuyTrade.getTradeAmount()),
								 YssD.div(stockDayBuyTrade.getTradeFee(), totalRemAmt)),8);
					}
				}
				// The evaluated rate expression is written as the exchange rate on every normal
				// and forced book for this security.
				double rate = ComputeUtil.calcErExpr(eachSkepValue.getValueRateExpr());
				HashMap<String, EtfMakeUpBookPojo> normalMUBookMap = null;
				HashMap<String, EtfMakeUpBookPojo> qzMUBookMap = null;
				// 14、若当日补票数量不为0，生成常规补票数据，存放到总的List中
				if(offeredMakeUpAmt != 0){
					// 标准返回结构为：Map<关联号,常规补票Pojo>
					normalMUBookMap = createDayNormalMUBook(eachDaySecMainBook,
							stockDayBuyTrade, makeUpUnitCost, offeredMakeUpAmt, rate, historyMUBookMap
							);
					if(normalMUBookMap != null){
						normalMakeUpBooks.addAll(normalMUBookMap.values());
					}
					
					//15、更新已用股票成交数量
					if(alreadyUsedBuyAmtMap.containsKey(secCode)){
						// Sums offers when the same security appears in more than one sorted main
						// book.
						alreadyUsedBuyAmtMap.put(secCode, YssD.add(alreadyUsedBuyAmtMap.get(secCode), offeredMakeUpAmt));
					}else{
						alreadyUsedBuyAmtMap.put(secCode, offeredMakeUpAmt);
				  }
				}
				// 16、若补票数量不足且已到最大补票期限，则生成强制补票
				if (offeredMakeUpAmt < totalRemAmt  && muLogic.isMaxDelayDate(tradeDate, accDate, etfStdSetting)) {
					//强制补票按照估值价格
					makeUpUnitCost =eachSkepValue.getValuePrice();
					// The per-book forced amounts come from calcDayEachForcedMUAmt; the absolute
					// dbMakeUpAmount passed here is not what sets them.
					qzMUBookMap=createDayQzMUBook(eachDaySecMainBook, normalMUBookMap, stockDayBuyTrade, Math.abs(dbMakeUpAmount), rate,
							makeUpUnitCost,  historyMUBookMap);
					if(qzMUBookMap != null){
						normalMakeUpBooks.addAll(qzMUBookMap.values());
					}
				}
				
			}//end of 主账本按成交日期排序后的for循环
			// 17、持久化补票数据
			if (!normalMakeUpBooks.isEmpty()) {
				// normalMakeUpBooks is cleared after each insert, so each insert receives only the
				// books collected for this trade date.
				makeUpDAO.insert(normalMakeUpBooks);
				// Clearing after each insert keeps one date's books out of the next date's insert.
				normalMakeUpBooks.clear();
			}
		}
	}
	
	
	
	/**
	 * 一篮子对减
	 * */
	private List<EtfMakeUpBookPojo> createNormalMUBook(EtfSortedMainBookPojo sortedMainBook,
			HashMap<String, StockTradePojo> stockTrade,double rate){
		
		// The list receives child books first and the aggregated parent book last.
		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		
		EtfMakeUpBookPojo totalMUBook = new EtfMakeUpBookPojo();
		// The parent book takes the parent's relation number, the accounting date and make-up
		// count 1.
		MUBookUtils.setBook(totalMUBook, totalMainBook.getRelateNum(),
				 accDate, 1, totalMainBook.getDeleteMark());
		
		List<EtfMainBookPojo> detailMainBooks = sortedMainBook.getChildMainBook();
		
		for (EtfMainBookPojo eachBook : detailMainBooks) {
			// The key must equal the one built from security, shareholder account and trade number
			// in normalMakeUp, so a child's apply number has to match its trade number.
			String stockTradeKey = eachBook.getSecCode().concat(VocabularyConsts.JointSymbol).concat(eachBook.getStockHolderAccount())
					.concat(VocabularyConsts.JointSymbol).concat(eachBook.getApplyNum());
			StockTradePojo eachTrade = stockTrade.get(stockTradeKey);
			if (eachTrade == null) {
				continue;
			}
			EtfMakeUpBookPojo eachMUBook = createOenAndOneNormalMUBook(eachBook, eachTrade,rate);
			if (eachMUBook != null) {
				makeUpBooks.add(eachMUBook);
				// MUBookUtils.addUp folds each child's figures into the parent total.
				MUBookUtils.addUp(totalMUBook, eachMUBook);
			}
		}
		
		// The parent is added only when some child produced a non-zero amount. Its unit cost is
		// the summed port cost divided by the summed amount, so a list with no match comes back
		// empty, not null.
		if(totalMUBook.getMakeUpAmount() != 0){
			totalMUBook.setExchangeRate(rate);
			totalMUBook.setUnitCost(YssD.div(totalMUBook.getMakeUpCostPortMoney(), 
					totalMUBook.getMakeUpAmount()));
			
			makeUpBooks.add(totalMUBook);
		}
		
		return makeUpBooks;
		
	}
	
	
	
	/**
	 * 一篮子对减计算
	 * */
	private EtfMakeUpBookPojo createOenAndOneNormalMUBook(EtfMainBookPojo mainBook, StockTradePojo stocktradepojo,
			double rate) {
		EtfMakeUpBookPojo makeUpBook = null;
		if(mainBook == null || stocktradepojo == null){
			return null;
		}
		makeUpBook = new EtfMakeUpBookPojo();
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(),
				accDate, 1, mainBook.getDeleteMark());
		
		double makeUpAmount = 0;
		// Takes the smaller of the replace amount and the traded amount; for example, replace 300
		// against trade 200 gives 200.
		makeUpAmount =mainBook.getReplaceAmount() > stocktradepojo.getTradeAmount()? stocktradepojo.getTradeAmount():mainBook.getReplaceAmount();
		double replaceAmount = mainBook.getReplaceAmount();
		double makeUpOrigCost = 0;
		// （成交金额+方向*交易费用）/成交数量
		double makeUpUnitCost =YssD.div(stocktradepojo.getTradePortMoney()+YssD.mul(mainBook.getWay(), 
				stocktradepojo.getTradeFee(), 8.0),stocktradepojo.getTradeAmount(), 8);
		//补票成本
		double makeUpPortCost = YssD.round(YssD.mul(makeUpUnitCost, makeUpAmount), 2);
		
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost, makeUpOrigCost, makeUpPortCost);

		// Scales the main book's port replace money by makeUpAmount / replaceAmount.
		double makeUpReplMoney = YssD.mul(mainBook.getReplacePortMoney(), YssD.div(makeUpAmount, replaceAmount));
		//补票实付替代款 = 补票替代款-（成交金额+交易费用）按补票数量折算
		double replaceOrigMoney = YssD.sub(YssD.mul(makeUpReplMoney, YssD.div(makeUpAmount, replaceAmount)), YssD.mul(YssD.add(Double.valueOf(stocktradepojo.getTradePortMoney()).doubleValue(), stocktradepojo.getTradeFee()),
				YssD.div(makeUpAmount, stocktradepojo.getTradeAmount())));
		// Inside the difference the fee is always added; the direction is applied to the whole
		// difference afterwards, then rounded to 2 decimals.
		replaceOrigMoney = YssD.round(YssD.mul(mainBook.getWay(),replaceOrigMoney), 2);
		//本币实付替代款 = 补票实付替代款
		double replacePortMoney = replaceOrigMoney;
		//应退替代款=ROUND(应退替代款*(补票数量/替代数量),2)
		double returnOrigMoney = YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), YssD.div(makeUpAmount, replaceAmount)),2);
		//本币应退替代款=ROUND(本币应退替代款*(补票数量/替代数量),2)
		double returnPortMoney = YssD.round(YssD.mul(mainBook.getReturnReplacePortMoney(), YssD.div(makeUpAmount, replaceAmount)),2);

		MUBookUtils.setBook(makeUpBook, replaceOrigMoney, replacePortMoney, returnOrigMoney,
				returnPortMoney);
		return makeUpBook;
	}
	
	
	
	/**
	 * 创建当日常规补票
	 * 
	 * @param sortedMainBook
	 *            分类过的主票
	 * @param stockTrade
	 *            当日的交易
	 * @param makeUpUnitCost
	 *            补票单位成本
	 * @param offeredMakeUpAmt
	 *            当日可补票数量
	 * @param rate
	 *            汇率
	 * @param historyMUBookMap
	 *            历史补票情况
	 * @return 得到常规补票以及汇总后常规补票的主票（最后）
	 * @throws Exception
	 */
	private HashMap<String, EtfMakeUpBookPojo> createDayNormalMUBook(
			EtfSortedMainBookPojo sortedMainBook, StockTradePojo stockTrade,
			double makeUpUnitCost, double offeredMakeUpAmt, double rate,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) throws Exception {

		// Returning null tells normalMakeUp to add nothing for this book.
		if (sortedMainBook == null || stockTrade == null) {
			return null;
		}

		// 初始化汇总变量
		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		// A shallow clone: the list is copied, but the main book objects inside it are shared.
		ArrayList<EtfMainBookPojo> detailMainBooks = (ArrayList<EtfMainBookPojo>) sortedMainBook
				.getChildMainBook();
		ArrayList<EtfMainBookPojo> detailMainBooksClone = (ArrayList<EtfMainBookPojo>) detailMainBooks
				.clone();
		EtfMakeUpBookPojo totalMakeUpBook = new EtfMakeUpBookPojo();
		// 按各明细主票替代数量占剩余数量的比例分摊当日补票数量
		for (int i = 0; i < detailMainBooksClone.size(); i++) {
			EtfMainBookPojo eachMainBook = detailMainBooksClone.get(i);
			// Each child gets its replace amount's share of the parent's remaining amount.
			// Example: 200 / 500 × 400 offered = 160.
			double makeUpAmt = YssD.mul(YssD.div(eachMainBook.getReplaceAmount(),totalMainBook.getLastRemAmt()),
					offeredMakeUpAmt);
			EtfMakeUpBookPojo eachMakeUpBook = createSingleNormalMUBook(
					eachMainBook, makeUpAmt, stockTrade, makeUpUnitCost,
					rate, historyMUBookMap);


			// Children are keyed by relation number in insertion order, and the parent total is
			// put last under the parent's number.
			makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);

			// Repeats the same parent relation number, date, data mark and delete mark on every
			// pass; the last child's values remain.
			MUBookUtils.setBook(totalMakeUpBook, totalMainBook.getRelateNum(),
					eachMakeUpBook.getMakeUpDate(), eachMakeUpBook.getDataMark(),
					eachMakeUpBook.getDeleteMark());

			// The total's unit cost is the passed cost rounded to 2 decimals, not recomputed from
			// the summed costs.
			MUBookUtils.setBook(
					totalMakeUpBook,
					rate,
					YssD.add(totalMakeUpBook.getMakeUpAmount(),
							eachMakeUpBook.getMakeUpAmount()),
					YssD.round(makeUpUnitCost, 2),
					YssD.add(totalMakeUpBook.getMakeUpCostOrigMoney(),
							eachMakeUpBook.getMakeUpCostOrigMoney()),
					YssD.add(totalMakeUpBook.getMakeUpCostPortMoney(),
							eachMakeUpBook.getMakeUpCostPortMoney()));

			MUBookUtils.setBook(totalMakeUpBook,
					YssD.add(totalMakeUpBook.getReplaceOrigMoney(),
							eachMakeUpBook.getReplaceOrigMoney()),
					YssD.add(totalMakeUpBook.getReplacePortMoney(),
							eachMakeUpBook.getReplacePortMoney()),
					YssD.add(totalMakeUpBook.getReturnOrigMoney(),
							eachMakeUpBook.getReturnOrigMoney()),
					YssD.add(totalMakeUpBook.getReturnPortMoney(),
							eachMakeUpBook.getReturnPortMoney()));
			// The second sum starts from the running port total, not an orig total. Because
			// createSingleNormalMUBook gives equal port and orig replace money, both running sums
			// grow by the same amounts.
			MUBookUtils.setBook(totalMakeUpBook,
					YssD.add(totalMakeUpBook.getMakeUpReplacePortMoney(),
							eachMakeUpBook.getMakeUpReplacePortMoney()),
					YssD.add(totalMakeUpBook.getMakeUpReplacePortMoney(),
							eachMakeUpBook.getMakeUpReplaceOrigMoney()));
		}

		makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);

		return makeUpBookMap;
	}

	/**
	 * 创建当日强制补票
	 * 
	 * @param sortedMainBook
	 *            分类过的主票
	 * @param normalMUBookMap
	 *            当日常规补票
	 * @param stockTrade
	 *            成交
	 * @param offeredMakeUpAmt
	 *            需要补票的个数
	 * @param rate
	 *            汇率
	 * @param makeUpUnitCost
	 *            补票单位成本
	 * @param historyMUBookMap
	 *            历史的补票
	 * @return 强制补票以及汇总后强制补票的主票（最后）
	 * @throws Exception
	 */
	private HashMap<String, EtfMakeUpBookPojo> createDayQzMUBook(
			EtfSortedMainBookPojo sortedMainBook,
			HashMap<String, EtfMakeUpBookPojo> normalMUBookMap,
			StockTradePojo stockTrade, double offeredMakeUpAmt, double rate,
			double makeUpUnitCost,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) throws Exception {
		// Forced books need no trade data beyond this null check; amounts come from the remaining
		// quantities.
		if (sortedMainBook == null || stockTrade == null) {
			return null;
		}
		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();
		//一篮子主票
		EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
		//一篮子创建的多个主票
		ArrayList<EtfMainBookPojo> detailMainBooks = (ArrayList<EtfMainBookPojo>) sortedMainBook
				.getChildMainBook();
		// 计算各主票的强制补票数量
		HashMap<String, Double> forcedMakeUpAmtMap = this
				.calcDayEachForcedMUAmt(totalMainBook, detailMainBooks,
						normalMUBookMap);
		// An empty child list returns an empty map, so the caller adds no parent total either.
		ArrayList<EtfMainBookPojo> detailMainBooksClone = (ArrayList<EtfMainBookPojo>) detailMainBooks
				.clone();
		String totalNum = totalMainBook.getRelateNum();
		EtfMakeUpBookPojo totalMakeUpBook = new EtfMakeUpBookPojo();

		if (detailMainBooksClone.size() == 0) {
			return makeUpBookMap;
		}
		
		for (int i = 0; i < detailMainBooksClone.size(); i++) {
			EtfMainBookPojo eachMainBook = detailMainBooksClone.get(i);
			// 取该主票的强制补票数量
			double forcedMUAmt = forcedMakeUpAmtMap.get(eachMainBook.getRelateNum()); 


			// Every child receives the same parent-level normal total, or null when no normal
			// books were made today.
			EtfMakeUpBookPojo qzMakeUpBook = this.createQzNormalMUBook(
					eachMainBook, forcedMUAmt, normalMUBookMap != null ? normalMUBookMap
							.get(totalNum) : null, rate, makeUpUnitCost,
					historyMUBookMap);
			makeUpBookMap.put(qzMakeUpBook.getRelateNum(), qzMakeUpBook);

			MUBookUtils.setBook(totalMakeUpBook, totalMainBook.getRelateNum(),
					qzMakeUpBook.getMakeUpDate(),
					qzMakeUpBook.getDataMark(), qzMakeUpBook.getDeleteMark());

			// The total keeps the unrounded unit cost here, while each child book stores it
			// rounded to 2 decimals.
			MUBookUtils.setBook(
					totalMakeUpBook,
					rate,
					YssD.add(totalMakeUpBook.getMakeUpAmount(),
							qzMakeUpBook.getMakeUpAmount()),
					makeUpUnitCost,
					YssD.add(totalMakeUpBook.getMakeUpCostOrigMoney(),
							qzMakeUpBook.getMakeUpCostOrigMoney()),
					YssD.add(totalMakeUpBook.getMakeUpCostPortMoney(),
							qzMakeUpBook.getMakeUpCostPortMoney()));

			MUBookUtils.setBook(totalMakeUpBook,
					YssD.add(totalMakeUpBook.getReplaceOrigMoney(),
							qzMakeUpBook.getReplaceOrigMoney()),
					YssD.add(totalMakeUpBook.getReplacePortMoney(),
							qzMakeUpBook.getReplacePortMoney()),
					YssD.add(totalMakeUpBook.getReturnOrigMoney(),
							qzMakeUpBook.getReturnOrigMoney()),
					YssD.add(totalMakeUpBook.getReturnPortMoney(),
							qzMakeUpBook.getReturnPortMoney()));
			MUBookUtils.setBook(totalMakeUpBook,
					YssD.add(totalMakeUpBook.getMakeUpReplacePortMoney(),
							qzMakeUpBook.getMakeUpReplacePortMoney()),
					YssD.add(totalMakeUpBook.getMakeUpReplacePortMoney(),
							qzMakeUpBook.getMakeUpReplaceOrigMoney())
					);
		}

		makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);

		return makeUpBookMap;
	}

	/**
	 * 生成单条主票的强制补票数据
	 * 
	 * @param eachMainBook
	 *            分离出来的其中一个主票
	 * @param makeUpAmt
	 *            补票数量
	 * @param muBook
	 *            当日汇总的常规补票，可为空
	 * @param rate
	 *            汇率
	 * @param makeUpUnitCost
	 *            补票单位成本
	 * @param historyMUBookMap
	 *            历史的补票
	 * @return 得到强制补票后的主票
	 * @throws Exception
	 */
	private EtfMakeUpBookPojo createQzNormalMUBook(
			EtfMainBookPojo eachMainBook, double makeUpAmt,
			EtfMakeUpBookPojo muBook, double rate, double makeUpUnitCost,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) throws Exception {
		
		// 初始化补票主票
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		//强制补票的补票次数记为-1
		int muTimes = -1;
		// Make-up count -1 marks the record as forced, unlike the count of 1 on normal books.
		MUBookUtils.setBook(makeUpBook, eachMainBook.getRelateNum(),
				 accDate, muTimes, eachMainBook.getDeleteMark());

		// 本次强制补票数量
		double alreadMakeAmount = makeUpAmt;
		
		//强制补票成本 = 强制补票数量 * 补票单位成本（这里用的估值价格）
		double makeUpOrigCost = YssD.round(YssD.mul(alreadMakeAmount,makeUpUnitCost),8);
		double makeUpPortCost = makeUpOrigCost;

		// 补票替代款 = 方向 * 替代款 * 补票数量 / 替代数量
		double makeUpReplaceOrigMoney = YssD.round(YssD.mul(eachMainBook.getWay(),
			YssD.mul(eachMainBook.getReplaceOrigMoney(),
					YssD.div(makeUpAmt,eachMainBook.getReplaceAmount()))),2);
		double makeUpReplacePortMoney = makeUpReplaceOrigMoney;

		//实付替代款 = 补票替代款 - 补票成本
		double payReplOrigMoney = YssD.round(YssD.sub(makeUpReplaceOrigMoney,makeUpOrigCost),2);
		double payReplPortMoney = payReplOrigMoney;
		
		//计算应退替代款
		double rtnOrigMoney = YssD.round(YssD.sub(eachMainBook.getReturnReplaceOrigMoney(), muBook != null ? muBook.getReturnOrigMoney() : 0),2);
		double rtnPortMoney = rtnOrigMoney;
		
		
		// Stored unit cost and costs are rounded to 2 decimals, while the payment above used the
		// 8-decimal cost.
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmt,
				YssD.round(makeUpUnitCost, 2),
				YssD.round(makeUpOrigCost, 2),
				YssD.round(makeUpPortCost, 2));

		//设置实付替代款
		MUBookUtils.setBook(makeUpBook,payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
		//设置补票替代款
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);
		return makeUpBook;
	}

	/**
	 * 计算总主票和子主票当日每个强制补票的数据量
	 * 
	 * @param totalMainBook
	 *            汇总主票
	 * @param detailMainBooks
	 *            明细主票
	 * @param dayNormalMUBookMap
	 *            当日常规补票，可为空
	 * @return Map<关联号,强制补票数量>
	 */
	private HashMap<String, Double> calcDayEachForcedMUAmt(
			EtfMainBookPojo totalMainBook,
			List<EtfMainBookPojo> detailMainBooks,
			HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap) {
		
		// The parent entry is computed too, but createDayQzMUBook reads only the child entries.
		HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();
		String totalNum = totalMainBook.getRelateNum();
		// Example: parent remaining 500 with 400 made up today leaves 100 to force.
		if (dayNormalMUBookMap != null && dayNormalMUBookMap.get(totalNum) != null) {
			makeUpAmtMap.put(totalNum, YssD.sub(totalMainBook.getLastRemAmt(),
					dayNormalMUBookMap.get(totalNum).getMakeUpAmount()));
		} else {
			makeUpAmtMap.put(totalNum, totalMainBook.getLastRemAmt());
		}
		for (EtfMainBookPojo eachMainBook : detailMainBooks) {
			String eachNum = eachMainBook.getRelateNum();
			// The test checks the parent's entry but reads the child's. That works only because
			// createDayNormalMUBook puts every child under its own relation number in the same
			// map.
			if (dayNormalMUBookMap != null && dayNormalMUBookMap.get(totalNum) != null) {
				makeUpAmtMap.put(eachNum, YssD.sub(eachMainBook.getLastRemAmt(),
						dayNormalMUBookMap.get(eachNum).getMakeUpAmount()));
			} else {
				makeUpAmtMap.put(eachNum, eachMainBook.getLastRemAmt());
			}
		}

		return makeUpAmtMap;
	}

	/**
	 * 生成单条主票的常规补票数据
	 * 
	 * @param mainBook
	 *            分离的主票
	 * @param makeUpAmount
	 *            补票数量
	 * @param stockTrade
	 *            当日成交
	 * @param makeUpUnitCost
	 *            补票单位成本
	 * @param rate
	 *            汇率
	 * @param historyMUBookMap
	 *            历史的补票
	 * @return 常规补票
	 */
	private EtfMakeUpBookPojo createSingleNormalMUBook(
			EtfMainBookPojo mainBook, double makeUpAmount,
			StockTradePojo stockTrade, double makeUpUnitCost, double rate,
			HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {

		// 初始化补票主票
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// Normal books always carry make-up count 1.
		int muTimes = 1;
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(),
				 accDate, muTimes, mainBook.getDeleteMark());

		// 累计历史已补票数量
		double alreadMakeAmount = 0;
		// Sums the amounts of this relation number's earlier make-up books from the history map; a
		// null map or a missing entry leaves 0.
		if (historyMUBookMap != null
				&& historyMUBookMap.get(mainBook.getRelateNum()) != null) {
			for (EtfMakeUpBookPojo historyBook : historyMUBookMap.get(mainBook
					.getRelateNum())) {
				alreadMakeAmount = YssD.add(alreadMakeAmount, historyBook.getMakeUpAmount());
			}
		}

		// 补票单位成本保留8位小数
		makeUpUnitCost = YssD.round(makeUpUnitCost, 8);

		// 补票替代款 = 替代款 * 补票数量 / 替代数量
		double makeUpReplaceOrigMoney = YssD.round(YssD.mul(mainBook.getReplaceOrigMoney(),
			YssD.div(makeUpAmount,mainBook.getReplaceAmount())),2);
		
		double makeUpReplacePortMoney = makeUpReplaceOrigMoney;
		// 计算补票成本
		double makeUpOrigCost = YssD.round(YssD.mul(makeUpAmount,makeUpUnitCost),8);
		
		double makeUpPortCost = makeUpOrigCost;
		
		//实付替代款 = （补票替代款-补票成本）* 方向
		double payReplOrigMoney = YssD.round(YssD.mul(mainBook.getWay(), 
				YssD.sub(makeUpReplaceOrigMoney,makeUpOrigCost)),2);
		double payReplPortMoney = payReplOrigMoney;
		
		//应退替代款 = 应退替代款 * 补票数量 / 替代数量
		double rtnOrigMoney = YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), YssD.div(makeUpAmount,mainBook.getReplaceAmount())),2);
		
		double rtnPortMoney = rtnOrigMoney;
		//设置补票数量、单位成本及补票成本
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, YssD.round(makeUpUnitCost, 2), YssD.round(makeUpOrigCost, 2),
				YssD.round(makeUpPortCost, 2));
		//设置实付替代款、应退替代款
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney,
				rtnPortMoney);
		//设置补票替代款
		MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);

		return makeUpBook;
	}

	@Override
	public void setEtfSdParams(EtfStd etfStdSetting) {
		// Assigns the setting that bookProcess and normalMakeUp read; it must run before
		// bookProcess.
		this.etfStdSetting = etfStdSetting;
	}
	
	public HashMap<String, EtfStdRela> queryEtfStdReal(String portcode)
			throws SQLException {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		
		 HashMap<String, EtfStdRela> map = new HashMap<String, EtfStdRela>();
		
		Connection conn = getDbConn();

		try {
			sqlBuffer = new StringBuffer();
			BeanProcessor bProcessor = new BeanProcessor();
			
			// Loads every relation row for the port; the date-range filter is applied later, in
			// normalMakeUp.
			sqlBuffer.append(" SELECT * FROM T_P_AA_ETF_STD_RELA T"
					  +" WHERE T.C_PORT_CODE = ? ");
            pstmt = conn.prepareStatement(sqlBuffer.toString());
	        
            pstmt.setString(1, portcode);
	       
            rs = pstmt.executeQuery();
            // Rows sharing a shareholder account overwrite one another, so only the last row read
            // for each account is kept and checked.
            while (rs.next()) {
				EtfStdRela etfPojo = (EtfStdRela) bProcessor.toBean(rs,
						EtfStdRela.class);
			    //以股东账户为键
				map.put(etfPojo.getC_SH_ACC_CODE(), etfPojo);
				
			}
			// Returns an empty map when the port has no rows.
			return map;
		} catch (SQLException ex) {
			ETFLogUtils.addCodeErrorLog("查找当日ETF补票指定交易的数据失败!", detailLog);
			throw new BusinessException("查找当日ETF补票指定交易的数据失败!"+ ex.getMessage(), ex);
		} finally {
			
			// Only the result set and statement are released; the connection from getDbConn stays
			// open.
			DBUtils.cleanUp(rs, pstmt);
			
			StringUtil.clearStringBuffer(sqlBuffer);
			
		}
	}
	
	public double queryEtfGplGz(String portcode,Date accDate)
			throws SQLException, YssException {
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		double N_VA_PRICE =0;
		try {
			sqlBuffer = new StringBuffer();
			// Filters the skep table by trade code and date, with the port code bound as the trade
			// code.
			sqlBuffer.append(" SELECT N_VA_PRICE FROM T_D_AC_ETF_SKEP T"
							+ " WHERE T.C_TRADE_CODE = ? AND D_TRADE= ? ");
			Object[] params = new Object[]{portcode,accDate};
			pstmt = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),params);
			rs = pstmt.executeQuery();
			// If several rows match, the last one read wins; with no rows the method returns 0.
			while (rs.next()) {
				N_VA_PRICE = rs.getDouble("N_VA_PRICE");
			}
			return N_VA_PRICE;
		} catch (SQLException ex) {
			ETFLogUtils.addCodeErrorLog("查找ETF股票蓝股票估值表数据失败!", detailLog);
			throw new BusinessException("查找ETF股票蓝股票估值表数据失败!"+ ex.getMessage(), ex);
		} finally {
			
			DBUtils.cleanUp(rs, pstmt);
			
			StringUtil.clearStringBuffer(sqlBuffer);
			
		}
	}
	public HashMap<String, StockTradePojo> queryStockDayTrade(String port,
			Date accDate, String tradeMode, String mktCode) throws Exception {

		
		// Wraps the shared connection from getDbConn in a new DAO on each call.
		StockTradeDAO stockTradeDAO = new StockTradeDAO(
				getDbConn());
		
		// normalMakeUp passes the XHJY buy or sell mode and the market code "SGEX"; the returned
		// map may be null or empty, which the caller treats as no trades.
		HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO
				.queryHJEtfStockDayTrade(port, accDate, tradeMode, mktCode);
		return stockTradeMap;
	}

}
