/*
 * Builds make-up book entries for the component securities' remaining main-book quantities on
 * accDate and inserts them in one batch. bookProcess counts purchase and redemption baskets, loads
 * the day's trades and basket constituents, fetches remaining main books through queryMainBooks,
 * and groups them by trade date. For each grouped security it derives an offered make-up quantity
 * and passes it to createDayNormalMUBook, which prices the total book and its child books with one
 * of two single-book builders. The inherited fields port, accDate, etfStdSetting, etfSetting,
 * skepValue, detailLog, makeUpDAO and muLogic supply state to all of these methods.
 */
package com.brabelor.etf.act.book.makeUp.impl;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.makeUp.AbPurchaseMakeUp;
import com.brabelor.etf.act.book.makeUp.MUBookUtils;
import com.brabelor.etf.act.dao.StockTradeDAO;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.pojo.StockTradePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.util.YssD;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Make-up processor whose books are filled either at the day's trade cost blended with market
 * price or purely at market price, chosen per security by the flag computed in bookProcess.
 */
public class HjZcJqpjMUProcess extends AbPurchaseMakeUp {
	
	@Override
	public void bookProcess() throws Exception {
		// 统计申购篮、赎回篮数量
		Map<String, Integer> map = sumSGSHGPL(port, accDate, etfStdSetting);
		// A basket type missing from the counted map is treated as zero baskets.
		int sgSkepAmount = map.get(TradeMarksConsts.ETFXS_SG) == null ? 0 : map.get(TradeMarksConsts.ETFXS_SG);
		int shSkepAmount = map.get(TradeMarksConsts.ETFXS_SH) == null ? 0 : map.get(TradeMarksConsts.ETFXS_SH);
		// 申购篮和赎回篮都为0，则不需要生成补款数据
		if (sgSkepAmount == 0 && shSkepAmount == 0) {
			// With no baskets of either kind the method returns before any lookup, so nothing is
			// inserted for the day.
			return;
		}
		// 净申购篮数(申购篮-赎回篮)
		int netSkepAmount = sgSkepAmount - shSkepAmount;
		// 查询当日成份证券现货交易
		HashMap<String, StockTradePojo> stockTradeMap = new HashMap<String, StockTradePojo>();
		// The setting's C_DT_CODE chooses the trade mode passed to the query: ETFXS_SG selects
		// "XHJY_BUY" and any other value selects "XHJY_SELL". The result is keyed by security
		// code.
		if (etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)) {
			stockTradeMap = queryStockDayTrade(port, accDate, "XHJY_BUY", "SGEX");
		} else {
			stockTradeMap = queryStockDayTrade(port, accDate, "XHJY_SELL", "SGEX");
		}
		// 查询篮子成份证券
		SkepDAO skepDao = new SkepDAO(getDbConn());
		Map<String, EtfComponentStockPojo> componentStockMap = skepDao.queryHJConstituentStock(port, accDate);
		// A null constituent map stops the run after writing an error to detailLog, and no make-up
		// books are inserted.
		if (componentStockMap == null) {
			ETFLogUtils.addCodeErrorLog(
					new StringBuilder("基金代码：").append(port).append(" ，日期为：").append(accDate).append("缺失篮子数据，请检查当日篮子数据是否导入！！！").toString(),
					detailLog);
			return;
		}
		// 分证券便利台账，按日期排序
		List<EtfMainBookPojo> mainBookList = null;
		// 台账查询时，考虑内存问题，做筛选及排序
		if (etfSetting.getC_DV_BOOK_MODE().equals(VocabularyConsts.TZXSMS_GP_GDDM_CJBH)) {
			// The book display mode only picks the orderByLevel passed to the query. Any unmatched
			// mode falls back to BOOK_LEVEL_GP.
			mainBookList = queryMainBooks(port, accDate, etfStdSetting.getC_DT_CODE(), TradeMarksConsts.BOOK_LEVLE_GDDM_CJBH, etfStdSetting);
		} else if (etfSetting.getC_DV_BOOK_MODE().equals(VocabularyConsts.TZXSMS_GP_GDDM)) {
			mainBookList = queryMainBooks(port, accDate, etfStdSetting.getC_DT_CODE(), TradeMarksConsts.BOOK_LEVEL_GDDM, etfStdSetting);
		} else if (etfSetting.getC_DV_BOOK_MODE().equals(VocabularyConsts.TZXSMS_CJBH)) {
			mainBookList = queryMainBooks(port, accDate, etfStdSetting.getC_DT_CODE(), TradeMarksConsts.BOOK_LEVEL_CJBH, etfStdSetting);
		} else {		
			mainBookList = queryMainBooks(port, accDate, etfStdSetting.getC_DT_CODE(), TradeMarksConsts.BOOK_LEVEL_GP, etfStdSetting);
		}
		// If no main book with a remaining quantity falls inside the derived date window, the
		// method exits and nothing is inserted.
		if (mainBookList == null || mainBookList.isEmpty()) {
			return;
		}
		// 逐日逐单合计所有成份证券已使用的数量
		HashMap<String, Double> alreadyUsedBuyAmtMap = new HashMap<String, Double>();
		// 按日期分组
		Object[] o = MainBookMerge.sortByTradeDate(mainBookList);
		if (o == null) {
			return;
		}
		// Element 0 of the merge result holds the books grouped by trade date. Each group entry
		// pairs a total (parent) book with its child books.
		HashMap<Date, List<EtfSortedMainBookPojo>> mainBookMapByDate = (HashMap<Date, List<EtfSortedMainBookPojo>>) o[0];
		List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
		// 计算补款台账
		for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : mainBookMapByDate.entrySet()) {
			List<EtfSortedMainBookPojo> mainBooksOfSameDate = entry.getValue();
			for (EtfSortedMainBookPojo eachDaySecMainBook : mainBooksOfSameDate) {
				String secCode = eachDaySecMainBook.getSecCode();
				double stockAmount = componentStockMap.get(secCode).getSecAmount();
				// 成份证券当日交易
				StockTradePojo stockDayBuyTrade = stockTradeMap.get(secCode);
				// 总台账剩余数量
				double totalRemAmt = eachDaySecMainBook.getParentMainBook().getLastRemAmt();
				// flag marks a make-up priced purely at market price. Such quantities are never
				// charged against the day's trade.
				double offeredMakeUpAmt = 0;
				boolean flag = false;
				double remainBuyAmt = 0;
				// A trade with zero amount counts as no trade, so remainBuyAmt stays 0.
				if (stockDayBuyTrade != null && stockDayBuyTrade.getTradeAmount() != 0) {
					if (alreadyUsedBuyAmtMap.containsKey(secCode)) {
						remainBuyAmt = YssD.sub(stockDayBuyTrade.getTradeAmount(),
								alreadyUsedBuyAmtMap.get(secCode));
					} else {
						remainBuyAmt = stockDayBuyTrade.getTradeAmount();
					}
					// Trade still available is the day's amount minus what earlier books of the
					// same security used. For example, trade 1000 with 300 used leaves 700, and
					// against totalRemAmt 500 the offer is 500.
					offeredMakeUpAmt = remainBuyAmt >= totalRemAmt ? totalRemAmt : remainBuyAmt;	
				}
				// 根据净申购篮数的正负，计算补款数量
				// 若净申购篮数=0，则取总台账剩余数量
				if (netSkepAmount == 0) {
					offeredMakeUpAmt = YssD.mul(sgSkepAmount, stockAmount);
					offeredMakeUpAmt = totalRemAmt;
					flag = true;
				}
				// 若是申购且净申购篮数大于0，则按比例四舍五入计算
				else if (netSkepAmount > 0 && etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)) {
					// Purchase with net baskets above zero: sg 5, sh 2 gives net 3, and with
					// totalRemAmt 1000 that is 3/5*1000 = 600, rounded to 0 decimals. The
					// following line caps it at remainBuyAmt, so 400 available gives 400.
					offeredMakeUpAmt = YssD
							.round(YssD.mul(YssD.div(netSkepAmount, sgSkepAmount), totalRemAmt), 0);
					offeredMakeUpAmt = remainBuyAmt >= offeredMakeUpAmt ? offeredMakeUpAmt : remainBuyAmt;
				}
				// 若是赎回且净申购篮数大于0，则取总台账剩余数量
				else if (netSkepAmount > 0 && etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SH)) {
					// In this case and the next one, the full remaining quantity is made up at
					// market price.
					offeredMakeUpAmt = totalRemAmt;
					flag = true;
				} else if (netSkepAmount < 0 && etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)) {
					offeredMakeUpAmt = totalRemAmt;
					flag = true;
				} else if (netSkepAmount < 0 && etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SH)) {
					// 若是赎回且净申购篮数小于0，则按比例四舍五入计算并取绝对值
					offeredMakeUpAmt = Math.abs(YssD.round(YssD.mul(YssD.div(netSkepAmount, shSkepAmount), totalRemAmt),0));
					// Redemption with net baskets below zero: sg 2, sh 5 gives net -3, so
					// -3/5*1000 = -600, and its absolute value 600 is then capped by remainBuyAmt.
					offeredMakeUpAmt = remainBuyAmt >= offeredMakeUpAmt ? offeredMakeUpAmt : remainBuyAmt;						
				}
				// 取市价及汇率
				SkepValuePojo eachSkepValue = skepValue.get(secCode);
				double mp = eachSkepValue.getValuePrice();// 市价
				// The rate is evaluated from the security's make-up rate expression rather than
				// read as a stored number.
				double rate = ComputeUtil.calcErExpr(eachSkepValue.getMakeUpRateExpr());
				// 创建成份证券补款队列
				HashMap<String, EtfMakeUpBookPojo> normalMUBookMap =null;
				int muTimes = 1;// 补款次数默认为1
				// A zero offer (for example no trade, so the cap above yields 0) switches to
				// market pricing for the whole remaining quantity.
				if(offeredMakeUpAmt == 0){
					flag = true;
					offeredMakeUpAmt = totalRemAmt;
				}
				// A null result happens only when the grouped book is null. All other results hold
				// the total entry plus one entry per child.
				normalMUBookMap = createDayNormalMUBook(eachDaySecMainBook, stockDayBuyTrade, offeredMakeUpAmt, rate,
						flag, mp, muTimes);				
				if(normalMUBookMap != null){
					makeUpBooks.addAll(normalMUBookMap.values());
				}

				// 累加当前补款数量
				if (!flag && alreadyUsedBuyAmtMap.containsKey(secCode)) {
					// Each amount made up from the day's trade is added to the per-security usage,
					// so later books of the same security draw only on what is left of the day's trade.
					alreadyUsedBuyAmtMap.put(secCode, YssD.add(alreadyUsedBuyAmtMap.get(secCode), offeredMakeUpAmt));
				} else if (!flag) {
					// The first trade-priced make-up for a security starts its usage total.
					alreadyUsedBuyAmtMap.put(secCode, offeredMakeUpAmt);
				}
			}// 成份证券之间循环结束
		}// 按日期循环结束
		
		// 入库
		makeUpDAO.insert(makeUpBooks);
	}
	
	/**
	 * @param eachDaySecMainBook 相同日期日下的某一证券台账(总级及子级)
	 * @param stockDayTrade 当日交易
	 * @param offeredMakeUpAmt 补款数量
	 * @return
	 */
	private HashMap<String, EtfMakeUpBookPojo> createDayNormalMUBook(EtfSortedMainBookPojo eachDaySecMainBook,
			StockTradePojo stockDayTrade, double offeredMakeUpAmt, double rate,boolean flag,double mPrice,int muTimes) {
		// Returns null only when the grouped book is null, and bookProcess then skips adding any
		// entries.
		if(eachDaySecMainBook == null){
			return null;
		}
		// Insertion order puts the total entry before its children. Entries are keyed by
		// relateNum, so a repeated relateNum replaces the earlier entry.
		HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();
		EtfMainBookPojo totalMainBook = eachDaySecMainBook.getParentMainBook();
		// 分组后的子单集合
		List<EtfMainBookPojo> detailMainBooks = eachDaySecMainBook.getChildMainBook();
		// 先生成总补款的子单
		EtfMakeUpBookPojo totalMakeUpBook = null;
		if(flag){
			totalMakeUpBook = createSingleNormalMUBookFlag(totalMainBook, offeredMakeUpAmt, mPrice, muTimes,rate);			
		}else{
			totalMakeUpBook = createSingleNormalMUBook(totalMainBook, offeredMakeUpAmt, stockDayTrade, muTimes,rate,mPrice);
		}
		// 明细确认编号作为key
		makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);
		// 再生成各明细子单的成份证券补款子单
		int size = detailMainBooks.size();
		for (int i = 0; i < size; i++) {
			// Each child gets a share proportional to its replace amount over the parent's
			// remaining amount. For example, replaceAmount 200 of 1000 with offer 600 gives 120.
			EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
			// 按子单替代数量占总台账剩余数量的比例计算子单补款数量
			double makeUpAmt = YssD.mul(YssD.div(eachMainBook.getReplaceAmount(), totalMainBook.getLastRemAmt()),
					offeredMakeUpAmt);
			EtfMakeUpBookPojo eachMakeUpBook = null;
			if(flag){
				eachMakeUpBook = createSingleNormalMUBookFlag(eachMainBook, makeUpAmt, mPrice, muTimes, rate);
			}else{
				eachMakeUpBook = createSingleNormalMUBook(eachMainBook, makeUpAmt, stockDayTrade, muTimes, rate, mPrice);
			}
			makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);
		}
		return makeUpBookMap;
	}

	/**
	 * @Description 按市价生成补款台账
	 * @param mainBook
	 * @param makeUpAmount
	 * @param mPrice
	 * @return
	 */
	private EtfMakeUpBookPojo createSingleNormalMUBookFlag(EtfMainBookPojo mainBook,
			double makeUpAmount,double mPrice,int muTimes,double rate){
		// Prices the entry at market price only. For example, price 11, amount 600 and rate 1 give
		// an original cost of 6600.00, and the port cost is the same product times rate, rounded
		// to 3 decimals.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 总台账编号、日期定为确认编号、台账日期，删除标记为台账对应数据
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, muTimes, mainBook.getDeleteMark());
		// 补款单位成本 = 市价
		double makeUpUnitCost = mPrice;
		// 补款原币金额
		double makeUpOrigCost = YssD.round(YssD.mul(mPrice, makeUpAmount),3);
		// 市价*数量*汇率
		double makeUpPortCost = YssD.round(YssD.mul(mPrice, makeUpAmount, rate),3);
		// 替代款余额
			double payReplPortMoney = YssD.sub(mainBook.getReplacePortMoney(),makeUpPortCost);
			// The replacement balance is the book's replace port money minus the market-priced
			// port cost, converted by dividing by rate and rounded to 2 decimals.
			double payReplOrigMoney = YssD.round(YssD.div(payReplPortMoney, rate),2);
		// 退补替代款
			double rtnPortMoney = mainBook.getReturnReplaceOrigMoney();
			double rtnOrigMoney = YssD.round(YssD.div(rtnPortMoney, rate),2);
		// 汇率、数量、单位成本、补款原币金额、补款本币金额
		MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost, makeUpOrigCost, makeUpPortCost);
		// 替代款及退补款的原币、本币金额
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
		return makeUpBook;
	}	
	
	/**
	 * @Description 生成补款台账
	 * @param mainBook
	 * @param makeUpAmount
	 * @param stockTrade
	 * @return
	 */
	public EtfMakeUpBookPojo createSingleNormalMUBook(EtfMainBookPojo mainBook,
			double makeUpAmount, StockTradePojo stockTrade,int muTimes,double rate,double mPrice) {
		// The unit cost blends trade cost and market price over the book's remaining amount. For
		// example, trade money 10500 over amount 1000 is 10.5, and with a make-up of 600,
		// remaining 1000 and price 11 this gives (600*10.5 + 400*11)/1000 = 10.7. stockTrade must
		// be non-null because its money and amount are read.
		EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
		// 总台账编号、日期定为确认编号、台账日期，删除标记为台账对应数据
		MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, muTimes, mainBook.getDeleteMark());
		// (交易单位成本 * 补款数量 + (总台账剩余数量 - 补款数量) * 市价) / 总台账剩余数量 = 补款单位成本
		double makeUpUnitCost = YssD.round(YssD.div(
				YssD.add(YssD.mulDD(new BigDecimal(makeUpAmount), YssD.divD(new BigDecimal(stockTrade.getTradeMoney()),
						new BigDecimal(stockTrade.getTradeAmount()), 30)),
						YssD.mul(YssD.sub(mainBook.getLastRemAmt(), makeUpAmount), mPrice)),
				mainBook.getLastRemAmt()), 8);
		// 总台账剩余数量 * 补款单位成本 = 总补款成本（本币）
		double makeUpPortCost = YssD.round(YssD.mul(makeUpUnitCost, mainBook.getLastRemAmt()), 2);
		// 总补款成本(本币) / 汇率 = 总补款成本（原币）
		double makeUpOrigCost = YssD.round(YssD.div(makeUpPortCost, rate), 2);
		// 替代款余额
		double payReplPortMoney = YssD.round(YssD.mul(mainBook.getWay(),
				YssD.sub(mainBook.getReplacePortMoney(), makeUpPortCost)), 2);
		// The original-currency balance is set to the same value as the port balance, which has
		// already been signed by the book's way and rounded.
		double payReplOrigMoney = payReplPortMoney;
		// 退补替代款
		double rtnPortMoney = mainBook.getReturnReplaceOrigMoney();
		// The returned amount is copied unchanged into both the port and original fields.
		double rtnOrigMoney = rtnPortMoney;
		// 汇率、数量、单位成本、补款原币金额、补款本币金额
		MUBookUtils.setBook(makeUpBook, rate, mainBook.getLastRemAmt(), makeUpUnitCost,
				makeUpOrigCost, makeUpPortCost);
		// 替代款及退补款的原币、本币金额
		MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
		// The recorded quantity is the book's full remaining amount, priced at the blended unit
		// cost.
		return makeUpBook;
	}	
	
	/**
	 * Passes the channel code through to the DAO's general day-trade query on a connection from
	 * getDbConn.
	 */
	public Map<String, StockTradePojo> queryStockDayTrades(String port, Date accDate, String tradeMode, String mktCode, String chanCode) throws Exception {
        StockTradeDAO stockTradeDAO = new StockTradeDAO(getDbConn());
        HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO.queryStockDayTrade(port, accDate,tradeMode,mktCode,chanCode);
        return stockTradeMap;
    }
	
	/**
	 * 查询剩余台账
	 * @param port 基金代码
	 * @param accDate 业务日期
	 * @param tradeMode 交易方式
	 * @param orderByLevel 排序方式
	 * @param etfStdSetting ETF标准参数
	 * @return
	 * @throws SQLException
	 */
	public List<EtfMainBookPojo> queryMainBooks(String port, Date accDate, String tradeMode, String orderByLevel,
			EtfStd etfStdSetting) throws SQLException {
		// Starts empty so that a successful query always replaces it with the DAO's result.
		List<EtfMainBookPojo> mainBookList = new ArrayList<EtfMainBookPojo>();
		try {
			// 推算补款台账的最小日
			Date minTradeDate = muLogic.inferMUMinTradeDate(accDate, etfStdSetting.getN_SUSPENSION(),
					etfStdSetting.getC_HDAY_CODE());
			// 推算补款台账的最大日
			Date maxTradeDate = muLogic.inferMUMaxTradeDate(accDate,
					etfStdSetting.getN_BEGIN() - etfSetting.getN_CONFIRM(), etfStdSetting.getC_HDAY_CODE());
			// The DAO writes to the same detailLog as this processor.
			MainBookDAO mainBookDAO = new MainBookDAO(getDbConn());
			mainBookDAO.setDetailLog(detailLog);
				
				// Only books whose remaining quantity is non-zero are returned. The window runs
				// from a minimum date set by the suspension days back from accDate to a maximum
				// set by N_BEGIN minus N_CONFIRM days, both counted on the holiday calendar.
				mainBookList = mainBookDAO.queryRemAmtNEZeroWithPeriod(port, minTradeDate, maxTradeDate, tradeMode, orderByLevel,
						etfStdSetting.getC_MKT_CODE(),accDate,rtgsMode);
		} catch (SQLException e1) {
			// SQL failures are logged and rethrown. Any other failure is logged and rethrown as
			// an SQLException too, so the caller never gets an empty list by mistake.
			ETFLogUtils.addCodeErrorLog(new StringBuilder("查询剩余台账报错：").append(e1.getCause()).toString(), detailLog);
			throw new SQLException("查询剩余台账报错", e1);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw new SQLException("查询剩余台账报错", e);
		}
		return mainBookList;
	}
	
	/**
	 * Loads the day's trades for the given trade mode and market, keyed by security code so
	 * bookProcess can look them up per constituent.
	 */
	public HashMap<String, StockTradePojo> queryStockDayTrade(String port, Date accDate, String tradeMode, String mktCode) throws Exception {
		StockTradeDAO stockTradeDAO = new StockTradeDAO(getDbConn());
		HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO.queryHJEtfStockDayTrade(port, accDate,
				tradeMode, mktCode);
		return stockTradeMap;
	}	
	
}
