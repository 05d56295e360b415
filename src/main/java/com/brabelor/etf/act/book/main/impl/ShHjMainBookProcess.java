/*
 * Builds Shanghai main-book rows from exchange-transaction records, for subscription and for
 * redemption. bookProcess calls the private createMainBook once per trade mode and inserts both
 * results. Each call loads the XSHG transaction records, the component stocks for accDate, and one
 * component record for the most recent component file date. It then builds rows for each component
 * whose quantity is not zero. buildEtfMainBook makes one row per transaction through
 * generateBookEntity and merges them by book structure. The overriding createMainBook repeats the
 * same steps and never reads the map it receives.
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
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ShHjMainBookProcess extends AbPurchaseMainBook {
	@Override
	protected List<EtfMainBookPojo> createMainBook(String tradeMode, Map<String, Object> beforeMainBookMap) throws Exception {
		List<EtfMainBookPojo> list = new ArrayList<EtfMainBookPojo>();
		/** 沪市汇兑事务 */
		List<SellEtf> etfTaMainRecord = etfTaDAO.queryHjTaSellDataStock(port, accDate, tradeMode, TradeMarksConsts.ETFXS_MAIN, "XSHG");
		// No transaction records for this mode yields null, not an empty list.
		if (etfTaMainRecord == null || etfTaMainRecord.isEmpty()) {
			return null;
		}
		String tradeCode = etfSetting.getC_TRADE_CODE();
		SkepDAO skepDao = new SkepDAO(getDbConn());
		/** 最近一次《每日成分证券数量文件》的日期 */
		Date skepDate = skepDao.queryRecentComponentStockDate(etfSetting.getC_TRADE_CODE(), accDate);
		/** 沪市《每日成分证券数量文件》数据封装成Map */
		Map<String, EtfComponentStockPojo> componentStockMap = skepDao.queryHJConstituentStock(tradeCode, accDate);
		/** 生成单个成分股证券清算时，需再次查询《每日成分证券数量文件》 */
		EtfComponentStockPojo etfComponentStockPojo = skepDao.queryHjComponentStockPojo(tradeCode, skepDate);
		// The component date and record above are queried before this check; a missing component
		// map also yields null.
		if (componentStockMap == null) {
			return null;
		}
		for (EtfComponentStockPojo constituteStock : componentStockMap.values()) {
			// A zero quantity would make every disposal amount zero, and generateBookEntity would
			// drop all of that component's rows anyway.
			if (constituteStock.getSecAmount() == 0) {
				continue;
			}
			/** 生成单个成分股证券 */
			list.addAll(this.buildEtfMainBook(constituteStock, etfTaMainRecord, etfComponentStockPojo));
		}
		return list;
	}

	/**
	 * Subscription and redemption are built independently and inserted in that order; either list
	 * may be null when its mode has no records.
	 */
	@Override
	public void bookProcess() throws Exception {
		/** 申购 */
		List<EtfMainBookPojo> sgList = this.createMainBook(TradeMarksConsts.ETFXS_SG);
		/** 赎回 */
		List<EtfMainBookPojo> shList = this.createMainBook(TradeMarksConsts.ETFXS_SH);
		mainBookDAO.insert(sgList);
		mainBookDAO.insert(shList);
	}
	
	/**
	 * Repeats the steps of the overriding createMainBook, taking only the trade mode.
	 */
	private List<EtfMainBookPojo> createMainBook(String tradeMode) throws Exception {
		List<EtfMainBookPojo> list = new ArrayList<EtfMainBookPojo>();
		/** 沪市汇兑事务 */
		List<SellEtf> etfTaMainRecord = etfTaDAO.queryHjTaSellDataStock(port, accDate, tradeMode, TradeMarksConsts.ETFXS_MAIN, "XSHG");
		if (etfTaMainRecord == null || etfTaMainRecord.isEmpty()) {
			return null;
		}
		String tradeCode = etfSetting.getC_TRADE_CODE();
		SkepDAO skepDao = new SkepDAO(getDbConn());
		/** 最近一次《每日成分证券数量文件》的日期 */
		Date skepDate = skepDao.queryRecentComponentStockDate(etfSetting.getC_TRADE_CODE(), accDate);
		/** 沪市《每日成分证券数量文件》数据封装成Map */
		Map<String, EtfComponentStockPojo> componentStockMap = skepDao.queryHJConstituentStock(tradeCode, accDate);
		/** 生成单个成分股证券清算时，需再次查询《每日成分证券数量文件》 */
		EtfComponentStockPojo etfComponentStockPojo = skepDao.queryHjComponentStockPojo(tradeCode, skepDate);
		if (componentStockMap == null) {
			return null;
		}
		for (EtfComponentStockPojo constituteStock : componentStockMap.values()) {
			if (constituteStock.getSecAmount() == 0) {
				continue;
			}
			/** 生成单个成分股证券 */
			list.addAll(this.buildEtfMainBook(constituteStock, etfTaMainRecord, etfComponentStockPojo));
		}
		return list;
	}
	
	/**
	 * 生成主账明细
	 * @param constituteStock 成分股数据
	 * @param etfTaMainRecord 上证汇兑事务
	 * @param etfComponentStockPojo 本地库里的最近一次每日成分证券数量数据
	 * @return 合并后的主账数据
	 */
	private List<EtfMainBookPojo> buildEtfMainBook(EtfComponentStockPojo constituteStock, List<SellEtf> etfTaMainRecord,
			EtfComponentStockPojo etfComponentStockPojo) throws Exception {
		List<EtfMainBookPojo> detailBookListHj = new ArrayList<EtfMainBookPojo>();// 存放本方法按日期生成每一日的明细数据
		for (SellEtf taData : etfTaMainRecord) {
			EtfMainBookPojo detailBook = this.generateBookEntity(constituteStock, taData, etfComponentStockPojo);
			if (detailBook != null) {
				detailBookListHj.add(detailBook);
			}
		}
		List<EtfMainBookPojo> mainBooksHj = null;
		List<EtfMainBookPojo> mainBooks = new ArrayList<EtfMainBookPojo>();
		if (detailBookListHj != null && detailBookListHj.size() > 0) {
			// An unset or empty book mode falls back to TZXSMS_GP_GDDM_CJBH for the merge.
			if (StringUtil.IsNullOrEmptyT(etfSetting.getC_DV_BOOK_MODE())) {
				mainBooksHj = MainBookMerge.mergeByBookStructure(VocabularyConsts.TZXSMS_GP_GDDM_CJBH,
						detailBookListHj);// 沪市：先拼好数据，然后做主账合并校验

			} else {
				mainBooksHj = MainBookMerge.mergeByBookStructure(etfSetting.getC_DV_BOOK_MODE(),
						detailBookListHj);// 沪市：先拼好数据，然后做主账合并校验
			}
			mainBooks.addAll(mainBooksHj);// 沪：合并后的主账数据加入返回列表
		}
		return mainBooks;
	}
	
	/**
	 * 添加一条明细记录
	 * @param constituteStock 成分股数据
	 * @param taData 上证汇兑事务文件数据
	 * @param etfComponentStockPojo 本地库里的最近一次每日成分证券数量pojo
	 * @return 明细记录，处置数量为0时返回null
	 */
	private EtfMainBookPojo generateBookEntity(EtfComponentStockPojo constituteStock, SellEtf taData,
			EtfComponentStockPojo etfComponentStockPojo) throws Exception {
		EtfMainBookPojo mainBook = new EtfMainBookPojo();
		// The confirm date string must parse as yyyy-MM-dd; it becomes the row's trade date.
		Date confirmDate = DateUtil.stringtoDate(taData.getD_CONFIRM(), "yyyy-MM-dd");// 确认日期
		mainBook.setTradeDate(confirmDate);// 交易日期为确认日期
		
		// A component with no valuation entry for the day is priced at 0 (rate 1), so its refund
		// equals the full replacement money.
		SkepValuePojo skepValuePojoTheDay = skepValue == null ? null : skepValue.get(constituteStock.getSecCode());// 当日该成分股的股票篮市值数据
		double marketPrice = skepValuePojoTheDay == null ? 0 : skepValuePojoTheDay.getValuePrice();// 市场价格
		// rate comes from evaluating the make-up rate expression, or the expression "1" when there
		// is no valuation entry.
		double rate = ComputeUtil.calcErExpr(skepValuePojoTheDay == null ? "1" : skepValuePojoTheDay.getMakeUpRateExpr());// 汇率
		mainBook.setExchangeRate(rate);
		// Transaction fields are filled first, then component fields, then common fields with
		// direction 1 for a subscription code and -1 for any other code.
		MainBookUtils.setBook(mainBook, taData);// 填充统计信息
		MainBookUtils.setBook(mainBook, constituteStock);// 填充成分股字段信息
		// 公用字段
		MainBookUtils.setBook(mainBook, VocabularyConsts.BPFS_ZDJY_JQPJ_HJ, taData.getC_DT_CODE()
				.equals(TradeMarksConsts.ETFXS_SG) ? 1 : -1, TradeMarksConsts.ETF_SQ);

		// 处置数量：处置数量 = 篮子数量 * 成分股数量 (此处数据来源是从汇兑篮子数量获取)
		double basketAmount = YssFun.toDouble(taData.getN_SKEP_AMOUNT());// 篮子数量
		// Disposal amount is the basket count times the per-basket quantity; for example, 2
		// baskets of a component with 500 shares each give 1000, and a zero result drops the row.
		double amount = YssD.mul(basketAmount, constituteStock.getSecAmount());// 处置数量
		if(amount == 0){
			return null;
		}
		double replaceOrigMoney = 0;
		double replaceMoney = 0;
		double returnOrigMoney = 0;
		double returnPortMoney;

		// Subscription replacement money is the basket count times the buy replacement money times
		// (1 + ratio), rounded to 2 places. Both factors come from the component record for the
		// recent file date, not from constituteStock; for example, 2 × 1000 × 1.1 = 2200.00.
		// Redemption and any other code leave it at 0.
		if(taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SG)){
			replaceMoney = YssD.round(YssD.mul(basketAmount,
					etfComponentStockPojo.getBuyReplaceMoney(),
					YssD.add(1.0, etfComponentStockPojo.getRatio())), 2);
		}else if(taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SH)){
			replaceMoney = 0l;
		}
		replaceOrigMoney = replaceMoney;

		// With the numbers above, a price of 2 and a rate of 1, subscription return is 2200 − 1000
		// × 2 × 1 = 200. A redemption, with replacement money 0, gives (0 − 2000) × −1 = 2000. Any
		// code other than subscription takes the redemption branch.
		if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SG)) {/* 申购 */
			returnPortMoney = YssD.sub(replaceMoney, YssD.mul(amount, marketPrice, rate));// 归因金额=现金替代金额-市场价格*处置数量*汇率
		} else {/* 赎回 */
			returnPortMoney = YssD.mul(YssD.sub(replaceMoney, YssD.mul(amount, marketPrice, rate)), -1.0);// 归因金额=（现金替代金额-市场价格*处置数量*汇率）*-1
		}
		// Original-currency and portfolio amounts are set equal, for replacement money and for
		// return money alike.
		returnOrigMoney = returnPortMoney;
		MainBookUtils.setBook(mainBook, basketAmount, amount, replaceOrigMoney, replaceMoney, returnOrigMoney,
				returnPortMoney, marketPrice, rate);

		// Settlement number, seat, holder account and trade number are copied from the transaction
		// record's fields.
		mainBook.setSettCode(taData.getC_SETT_NO_OS());
		mainBook.setChanCode(taData.getC_SEAT_CODE_OS());
		mainBook.setStockHolderAccount(taData.getC_TD_CHAN_CODE_OS());
		mainBook.setTradeNum(taData.getC_TD_NO());

		return mainBook;
	}
}
