/*
 * Builds ETF main-book entries for subscription and redemption trades in two stages. For each
 * component stock, buildUnitMainbook prices one unit from the day's basket valuation, and
 * buildSkepMainbook scales that unit entry by each trade's basket count. createMainBook drives
 * both stages and merges each component's per-trade entries with MainBookMerge. It writes the unit
 * and merged entries itself through mainBookDAO and returns null instead of a list. Each
 * component's unit entry is built once, from the first trade key visited, and reused for every
 * trade.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 沪市开参分笔成交汇总生成ETF主账<br>
 */
public class YfdShKjMainBookProcess extends AbPurchaseMainBook {

	@Override
	protected List<EtfMainBookPojo> createMainBook(String tradeMode, Map<String, Object> beforeMainBookMap) throws Exception {

		// 沪市开参资金汇总数据
		Map<String, Map<String, SellEtf>> etfTaMainRecord = (Map<String, Map<String, SellEtf>>)beforeMainBookMap.get("MAIN");
		// 成分股数据
		List<EtfComponentStockPojo> componentStockList = (List<EtfComponentStockPojo>) beforeMainBookMap.get("COMPONENT");
		// 沪市开参股转现数据
		Map<String, Map<String, SellEtf>> etfTaSgshRecord = (Map<String, Map<String, SellEtf>>)beforeMainBookMap.get("SKEP");

		//定义返回集合
		Map<String, EtfMainBookPojo> unitMainBookMap = new HashMap<>();
		// Overwritten by each component's merge result, while sumEtfMainBooklist accumulates those
		// results across components.
		List<EtfMainBookPojo> mainBookList = new ArrayList<>();
		List<EtfMainBookPojo> sumEtfMainBooklist = new ArrayList<>();
		List<EtfMainBookPojo> unitEtfMainBooklist = new ArrayList<>();

		// 循环每个成分股
		for(EtfComponentStockPojo constituteStock : componentStockList) {
			// 定义明细账集合
			List<EtfMainBookPojo> detailMainBookList = new ArrayList<>();
			// 当前成分股的单位主账
			EtfMainBookPojo unitMainBook = null;
			// First pass only builds the unit entry: the map check lets just the first trade key
			// produce it, and a component listed twice keeps unitMainBook null on its second
			// appearance and is skipped.
			for(String key:etfTaMainRecord.keySet()){
				SellEtf taData = etfTaMainRecord.get(key).get(key); // 获取TA汇总数据
				SellEtf sgshRecord = null; // 获取股转现数据
				Map<String, SellEtf> sgshMap = etfTaSgshRecord.get(key);
				if(sgshMap != null){
					// Only the first value of the SKEP inner map is used; when a trade has no SKEP
					// map the trade record itself is passed instead.
					for(Iterator<SellEtf> it =sgshMap.values().iterator();it.hasNext();){
						SellEtf detailSellEtf = (SellEtf) it.next();    //分笔成交汇总数据
						sgshRecord = detailSellEtf;
						break ;                              	// 此时我们认为股转现汇总数据只有一条
					}
				}
				if(!unitMainBookMap.containsKey(constituteStock.getSecCode())){
					// 【结果】生成单位主账数据，包含成分股权重在内的金额都是基于1份额计算而来，后续需要分笔还原
					unitMainBook = buildUnitMainbook(constituteStock, taData, sgshRecord == null ? taData : sgshRecord);
					if(unitMainBook != null){
						unitEtfMainBooklist.add(unitMainBook);
					}
					// A null result is stored too, so a component with a zero unit quantity is not
					// retried for later trades.
					unitMainBookMap.put(constituteStock.getSecCode(), unitMainBook);
				}
			}
			// Also reached when MAIN is empty, since no unit entry can be built then.
			if(unitMainBook == null){
				continue;
			}
			// Second pass: every trade key gets its own entry, scaled from the same unit entry.
			for(String key:etfTaMainRecord.keySet()){
				SellEtf taData = etfTaMainRecord.get(key).get(key); // 获取TA汇总数据
				SellEtf sgshRecord = null; // 获取股转现数据
				Map<String, SellEtf> sgshMap = etfTaSgshRecord.get(key);
				if(sgshMap != null){
					for(Iterator<SellEtf> it =sgshMap.values().iterator();it.hasNext();){
						SellEtf detailSellEtf = (SellEtf) it.next();    //分笔成交汇总数据
						sgshRecord = detailSellEtf;
						break ;                              	// 此时我们认为股转现汇总数据只有一条
					}
				}
				// 【结果】根据份额关联关系，将单位主账的金额等还原为分笔数据，生成分笔主账数据
				EtfMainBookPojo skepEtfMainBook = buildSkepMainbook(unitMainBook, taData, sgshRecord == null ? taData : sgshRecord);
				detailMainBookList.add(skepEtfMainBook);
			}
			// Merging is per component, so entries of different components are never combined.
			mainBookList = MainBookMerge.mergeByBookStructure(VocabularyConsts.TZXSMS_GP_GDDM, detailMainBookList);
			sumEtfMainBooklist.addAll(mainBookList);
		}
		// 持久化单位主账和分笔主账
		mainBookDAO.insertUnitMainBook(unitEtfMainBooklist);
		// Written here rather than returned; callers receive null from this method.
		mainBookDAO.insert(sumEtfMainBooklist);

		return null;
	}

	/**
	 * 
	 * @param constituteStock
	 *            成分股
	 * @param taData
	 *            TA交易数据转换之后的对象
	 * @param sgshRecord
	 *            股转现数据
	 * @return
	 * @throws Exception
	 */
	private EtfMainBookPojo buildUnitMainbook(EtfComponentStockPojo constituteStock, SellEtf taData, SellEtf sgshRecord) throws Exception {

		// 【1】建立主账对象
		EtfMainBookPojo unitMainBook = new EtfMainBookPojo();
		// 获取成分股的股票篮市值数据
		// A component with no valuation entry for the day is priced at 0 (rate 1), so its refund
		// equals the full replacement money.
		SkepValuePojo skepValuePojoTheDay = skepValue == null ? null : skepValue.get(constituteStock.getSecCode());

		double marketPrice = skepValuePojoTheDay == null ? 0 : skepValuePojoTheDay.getValuePrice(); // 市价
		// The rate is the evaluated rate expression of today's valuation; the expression "1" is
		// evaluated when there is none.
		double rate = ComputeUtil.calcErExpr(skepValuePojoTheDay == null ? "1" : skepValuePojoTheDay.getMainRateExpr());            // 汇率

		// 【2】设置主账字段
		unitMainBook.setPort(taData.getC_PORT_CODE()); //设置组合代码
		// 设置成交日期
		unitMainBook.setTradeDate(DateUtil.stringtoDate(taData.getD_TRADE(), "yyyy-MM-dd"));
		// 设置市价
		unitMainBook.setMarketPrice(marketPrice);
		// 设置通用字段
		MainBookUtils.setBook(unitMainBook, constituteStock);
		// 市场取成分股的上市场所
		unitMainBook.setMarket(constituteStock.getListMarket());
		// 设置方向、买卖方向
		MainBookUtils.setBook(unitMainBook, VocabularyConsts.BPFS_DWLZ, taData.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG) ? 1 : -1, "");

		// 获取单位数量
		double unitAmount = constituteStock.getSecAmount();
		// A zero unit quantity returns null, and the caller then skips this security.
		if(unitAmount==0d){
			return null;
		}

		// 初始化单位替代金额和单位替代市值
		double unitReplaceOrigMoney = 0;
		double unitReplaceMoney = 0;
		double unitReturnOrigMoney = 0;
		double unitReturnPortMoney = 0;

		// Example subscription: buy replacement money 1000 and ratio 0.1 give 1100.000; with rate
		// 1 and 100 shares at 10.00 the refund is 1100.000 - 1000.00 = 100.000. Redemption sets
		// replacement money to 0, so its refund is negative, here -1000.000.
		if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SG)) {
			// 申购单位替代金额：申购替代金额*(1+比例)
			unitReplaceMoney = YssD.round(YssD.mul(constituteStock.getBuyReplaceMoney(), YssD.add(1, constituteStock.getRatio())), 3);
		} else if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SH)) {
			// 赎回时单位替代金额为0
			unitReplaceMoney = 0;
		}

		// 原币替代金额
		unitReplaceOrigMoney  = YssD.round(YssD.div(unitReplaceMoney, rate), 3);
		// 需返市值
		unitReturnPortMoney = YssD.round(YssD.sub(YssD.round(unitReplaceMoney, 3)
				, YssD.round(YssD.mul(unitAmount, marketPrice, rate), 2)), 3);
		// The Orig figures are the portfolio figures divided by the rate; with rate 7 a refund of
		// 700 becomes 100.000.
		unitReturnOrigMoney = YssD.round(YssD.div(unitReturnPortMoney, rate), 3);

		// 【4】设置主账基本字段
		MainBookUtils.setBook(unitMainBook,
				unitAmount, unitReplaceOrigMoney, unitReplaceMoney, unitReturnOrigMoney,
				unitReturnPortMoney, marketPrice, rate);

		return unitMainBook;
	}

	/**
	 * 根据单位主账和篮子数生成分笔主账
	 *
	 * @param unitMainBook
	 *            单位主账
	 * @param taData
	 *            TA交易数据转换之后的对象
	 * @param sellEtf
	 * @return
	 */
	private EtfMainBookPojo buildSkepMainbook(EtfMainBookPojo unitMainBook, SellEtf taData, SellEtf sellEtf) throws Exception {

		// 【1】建立主账对象
		EtfMainBookPojo skepMainBook = new EtfMainBookPojo();

		// 【2】设置主账字段
		skepMainBook.setPort(sellEtf.getC_PORT_CODE());
		// 申赎成交日期
		skepMainBook.setTradeDate(unitMainBook.getTradeDate());
		// 组合代码
		skepMainBook.setPort(unitMainBook.getPort());
		// 市价
		skepMainBook.setMarketPrice(unitMainBook.getMarketPrice());
		// 申赎申请编号
		skepMainBook.setApplyNum(sellEtf.getC_APP_NO());
		// 申赎成交编号
		skepMainBook.setTradeNum(sellEtf.getC_TD_NO());
		// 通用业务数据 应该都是固定的
		skepMainBook.setMarkType(unitMainBook.getMarkType());
		// Mark type, way and delete mark are copied from the unit entry; the delete mark is
		// overwritten with "1" further down.
		skepMainBook.setWay(unitMainBook.getWay());
		skepMainBook.setDeleteMark(unitMainBook.getDeleteMark());

		// 分笔金额等于单位主账金额乘篮子数
		double skep = Double.parseDouble(taData.getN_SKEP_AMOUNT());

		// Each quantity and money field is the unit value times the basket count, with no further
		// rounding: a unit refund of 100.000 and 3 baskets give 300.000. A null or non-numeric
		// basket count makes parseDouble throw before this.
		skepMainBook.setReplaceAmount(YssD.mul(unitMainBook.getReplaceAmount(), skep));
		// 篮子数
		skepMainBook.setBasketAmount(skep);
		skepMainBook.setReplaceOrigMoney(YssD.mul(unitMainBook.getReplaceOrigMoney(), skep));
		skepMainBook.setReplacePortMoney(YssD.mul(unitMainBook.getReplacePortMoney(), skep));
		skepMainBook.setReturnReplaceOrigMoney(YssD.mul(unitMainBook.getReturnReplaceOrigMoney(), skep));
		skepMainBook.setReturnReplacePortMoney(YssD.mul(unitMainBook.getReturnReplacePortMoney(), skep));

		// 市价和汇率
		skepMainBook.setMarketPrice(unitMainBook.getMarketPrice());
		skepMainBook.setExchangeRate(unitMainBook.getExchangeRate());
		// 结算代码和席位号和股东代码
		skepMainBook.setSettCode(sellEtf.getC_SETT_NO_OS());
		// Settlement, seat and holder account come from the SKEP record, or from the trade record
		// when the trade had none.
		skepMainBook.setChanCode(sellEtf.getC_SEAT_CODE_OS());
		skepMainBook.setStockHolderAccount(sellEtf.getC_TD_CHAN_CODE_OS());
		// The port taken from sellEtf at the top has already been replaced by the unit entry's
		// port, as has the trade date.
		skepMainBook.setSecCode(unitMainBook.getSecCode());

		// 补充币种、市场和删除标记
		skepMainBook.setCury(unitMainBook.getCury());
		skepMainBook.setMarket(unitMainBook.getMarket());
		// Overrides the delete mark copied from the unit entry above.
		skepMainBook.setDeleteMark("1");
		return skepMainBook;
	}

}
