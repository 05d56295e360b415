/*
 * Books one day's weighted-average make-up entries for an ETF portfolio. It reads the day's basket
 * counts, the latest constituent list and the day's buy trades (for subscription) or sell trades
 * (for redemption). Trade money is converted by platform rate, and trades of the same ISIN in
 * related Hong Kong markets are merged. Main books grouped by trade date then take trade quantity
 * up to each outstanding amount, giving normal books at the average trade price, or forced books
 * at the valuation price once the make-up count or deadline is reached. Totals and detail books
 * are built together, with the last detail absorbing rounding, and everything is inserted in one
 * call.
 */
package com.brabelor.etf.act.book.makeUp.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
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
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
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
 * 港股通加权平均补票
 */
public class GgtJqpjMUProcess extends AbPurchaseMakeUp {
    /**
     * Valuation results from after the previous day's valuation, keyed by string; filled by the
     * one-argument constructor or by setBeforeSkepValue, otherwise null.
     */
    public HashMap<String, SkepValuePojo> beforeSkepValue = null;

    /**
     * 设置昨日计算估值之后的估值信息
     *
     * @param beforeSkepValue
     */
    public void setBeforeSkepValue(HashMap<String, SkepValuePojo> beforeSkepValue) {
        this.beforeSkepValue = beforeSkepValue;
    }

    /**
     * Leaves beforeSkepValue null; the inherited settings, port and date must be set before
     * bookProcess runs.
     */
    public GgtJqpjMUProcess() {
    }

    public GgtJqpjMUProcess(HashMap<String, SkepValuePojo> beforeSkepValue) {
        this.beforeSkepValue = beforeSkepValue;
    }

    /**
     * Reads the settings, summary parameters and skepValue held by the instance. It writes every
     * normal and forced book for the day through makeUpDAO. It returns without inserting anything
     * when there are no main books or when sorting them yields null.
     */
    @Override
    public void bookProcess() throws Exception {
        //1. 查询当日申购和赎回的股票篮数量
        Map<String, Integer> map = this.sumSGSHGPL(port, accDate, etfStdSetting);

        // A missing subscription or redemption key counts as zero baskets rather than failing on
        // unboxing a null Integer.
        int sgSkepAmount = map.get(TradeMarksConsts.ETFXS_SG) == null ? 0 : map.get(TradeMarksConsts.ETFXS_SG);
        int shSkepAmount = map.get(TradeMarksConsts.ETFXS_SH) == null ? 0 : map.get(TradeMarksConsts.ETFXS_SH);
        //2. 净申购篮子数
        int netSkepAmount = sgSkepAmount - shSkepAmount;
        //3. 查询股票当日交易数据
        HashMap<String, StockTradePojo> stockTradeMap = new HashMap<String, StockTradePojo>();
        // These two summary parameter values are passed only to the bond trade query, together
        // with the constituent list.
        String yhjBqT1 = (String) this.actParams.getActSummaryParams().get("AO_TA_XS_YHJBQYF");
        String yhjBqRq = (String) this.actParams.getActSummaryParams().get("AO_TA_XS_YHJBQRQ");
        //4. 查询最新股票篮子数据
        SkepDAO skepDAO = new SkepDAO();
        skepDAO.setDbConn(getDbConn());
        String tradeCode = this.etfSetting.getC_TRADE_CODE();
        // The basket date found here, with the working day thirty CN working days before accDate,
        // is passed to the constituent query.
        Date skepDate = skepDAO.queryRecentComponentStockDate(tradeCode, accDate); //最近的股票篮子数据日期
        Date date = HolidaysAide.getWorkDay(accDate, "CN", -30);//往前30个工作日
        HashMap<String, EtfComponentStockPojo> skepPojos = skepDAO.queryConstituentStock(tradeCode, skepDate, date);
        // Without constituent data there is nothing to match trades against, so the run logs the
        // error and aborts with the same message.
        if (skepPojos == null){
            ETFLogUtils.addCodeErrorLog("基金代码："+tradeCode+" ，日期为："+skepDate+"缺失篮子数据，请检查当日篮子数据是否导入！！！", detailLog);
            throw new Exception("基金代码："+tradeCode+" ，日期为："+skepDate+"缺失篮子数据，请检查当日篮子数据是否导入！！！");
        }
        // The constituent codes limit the bond trade query and are the source of the ISINs used to
        // merge related Hong Kong market trades.
        List<String> secList = new ArrayList<String>();
        secList = new ArrayList<String>(skepPojos.keySet());
                //申购取买入交易，赎回取卖出交易
        if (this.etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG)) {
            if(VocabularyConsts.ETF_ZQ.equals(this.etfSetting.getC_ETF_TYPE())){
                stockTradeMap = this.queryStockDayTrade(this.port, this.accDate, TradeMarksConsts.ZQJY_BUY,
                        this.etfStdSetting.getC_MKT_CODE(), this.etfStdSetting.getC_TD_CHAN_CODE(),secList,yhjBqT1,yhjBqRq);
            } else{
                stockTradeMap = this.queryStockDayTrade(this.port, this.accDate, TradeMarksConsts.GPJY_BUY,
                        this.etfStdSetting.getC_MKT_CODE(), this.etfStdSetting.getC_TD_CHAN_CODE());
            }
        } else {
            if(VocabularyConsts.ETF_ZQ.equals(this.etfSetting.getC_ETF_TYPE())) {
                stockTradeMap = this.queryStockDayTrade(this.port, this.accDate, TradeMarksConsts.ZQJY_SELL,
                        this.etfStdSetting.getC_MKT_CODE(), this.etfStdSetting.getC_TD_CHAN_CODE(),secList,yhjBqT1,yhjBqRq);
            } else{
                stockTradeMap = this.queryStockDayTrade(this.port, this.accDate, TradeMarksConsts.GPJY_SELL,
                        this.etfStdSetting.getC_MKT_CODE(), this.etfStdSetting.getC_TD_CHAN_CODE());
            }
        }
        // A second DAO on the same connection, used inside the loop to load constituents for each
        // main book's trade date.
        SkepDAO skepDao = new SkepDAO(getDbConn());

        List<EtfMainBookPojo> mainBookList = this.queryMainBooks(this.port, this.accDate, this.etfStdSetting.getC_DT_CODE(),
                this.etfSetting, this.etfStdSetting, this.rtgsMode);
        // With no main books for this deal code nothing can be made up, so the method ends before
        // any insert.
        if (mainBookList == null || mainBookList.isEmpty()) {
            return;
        }
        // Running total, per security, of trade quantity already given to earlier main books in
        // this run. Without it, each date's books would see the full daily trade again. Example:
        // 1000 traded, a first book takes 600, so a later book of the same security sees only 400.
        HashMap<String, Double> alreadyUsedBuyAmtMap = new HashMap<String, Double>();
        // Element 0 is a map from trade date to sorted main books (each with a parent total and
        // child detail books). Element 1 is the list of relate numbers used for every equity and
        // history query below.
        Object[] o = MainBookMerge.sortByTradeDate(mainBookList);
        if (o == null) {
            return;
        }

        //主账按交易日期分组
        HashMap<Date, List<EtfSortedMainBookPojo>> mainBookMapByDate = (HashMap<Date, List<EtfSortedMainBookPojo>>) o[0];
        List<String> relaNums = (List<String>) o[1];
        //查出相应交割日的权益调整账
        EquityBookDAO equityBookDAO = new EquityBookDAO(getDbConn());
        // Subscription equity adjustments are always accumulated up to accDate, whatever the
        // parameter below says.
        HashMap<String, EtfEquityBookPojo> sgEquityMap = equityBookDAO.queryEquityBooksUntilDay(this.accDate, relaNums, TradeMarksConsts.ZQSP_SG);
        //分别查出除权除息日的权益调整账
        HashMap<String, EtfEquityBookPojo> fhEquityMap = null;
        HashMap<String, EtfEquityBookPojo> pgEquityMap = null;
        HashMap<String, EtfEquityBookPojo> sgASBEquityMap = null;

        // When AO_TA_XS_ETFKJQY is ZHEN, dividend, rights and ATOB adjustments are read for
        // accDate only; otherwise they are read accumulated up to accDate.
        if (this.actParams.actSummaryParams.get("AO_TA_XS_ETFKJQY") != null
                && this.actParams.actSummaryParams.get("AO_TA_XS_ETFKJQY").equals(VocabularyConsts.ZHEN)) {
            fhEquityMap = equityBookDAO.queryEquityBooksFixDay(this.accDate, relaNums, TradeMarksConsts.DJPX_FHPX);
            pgEquityMap = equityBookDAO.queryEquityBooksFixDay(this.accDate, relaNums, TradeMarksConsts.ZQSP_PG);
            sgASBEquityMap = equityBookDAO.queryEquityBooksFixDay(this.accDate, relaNums, TradeMarksConsts.ZQSP_SG_ATOB);
        } else {
            fhEquityMap = equityBookDAO.queryEquityBooksUntilDay(this.accDate, relaNums, TradeMarksConsts.DJPX_FHPX);
            pgEquityMap = equityBookDAO.queryEquityBooksUntilDay(this.accDate, relaNums, TradeMarksConsts.ZQSP_PG);
            // ASBS申购后ETF可卖的特殊处理添加
            sgASBEquityMap = equityBookDAO.queryEquityBooksUntilDay(this.accDate, relaNums, TradeMarksConsts.ZQSP_SG_ATOB);
        }
        equityBookDAO.queryEquityBooksUntilDay(this.accDate, TradeMarksConsts.ZQSP_SUOG);
        MakeUpBookDAO dao = new MakeUpBookDAO(getDbConn());
        // Earlier make-up books per relate number. They give the quantity already made up and the
        // return money already allocated, which both the normal and forced calculations subtract.
        HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap = dao.queryHistory(relaNums, this.accDate);
        List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();
        HashMap<Date, HashSet<String>> secMp = null;
        // The secMp sets feed inferMUTimes; the SGT valuation platform uses its own
        // initialisation.
        if (this.etfSetting.getC_GZJG_TYPE().equals(VocabularyConsts.PLAT_SGT)) {
            secMp = this.muLogic.initSecMpSgt(getDbConn(), this.port, this.accDate, this.etfStdSetting);
        } else {
            secMp = this.muLogic.initSecMp(getDbConn(), this.port, this.accDate, this.etfStdSetting, this.etfSetting);
        }

        PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        // The exchange portfolio code and the rate platform select which exchange-rate rules apply
        // to this day.
        String expCode = cache.getCacheByKey(this.port).getC_DC_CODE(); //交易所组合代码
        String dvPlat = this.etfStdSetting.getC_RATE_SUPPLY(); //汇率数据平台

        //汇率信息
        ValueERProcess valueEROper = new ValueERProcess();
        valueEROper.setDbConn(getDbConn());
        // Maps currency code to a rate expression; a missing currency falls back to basket rates
        // further down.
        HashMap<String, String> makeUpRateMap = valueEROper.queryERRulesForPlat(expCode, dvPlat, accDate);

        //交易金额先按汇率换算（港股通交易除外），因为会影响分日明细匹配，所以这里换汇提前进行处理
        if (stockTradeMap != null && !stockTradeMap.isEmpty()) {
            for (Map.Entry<String, StockTradePojo> entry : stockTradeMap.entrySet()) {
                String cury = entry.getValue().getCury();
                String secCode = entry.getValue().getSecCode();

                //取平台汇率，缺失时取篮子主汇率
                String makeUpExpr = makeUpRateMap.get(cury);
                if (StringUtil.IsNullOrEmpty(makeUpExpr)) {
                    makeUpExpr = this.skepValue.get(secCode) != null ?
                            this.skepValue.get(secCode).getMainRateExpr() : "1";
                }

                double makeupRate = ComputeUtil.calcErExpr(makeUpExpr);
                if (entry.getValue().getMktCode().equals(VocabularyConsts.HKCG) || entry.getValue().getMktCode().equals(VocabularyConsts.HKCS)) {
                    continue;
                } else {
                    entry.getValue().setTradeMoney(YssD.mul(entry.getValue().getTradeMoney(), makeupRate));
                }
            }
        }

        //合并同一股票在关联港股市场的交易
        this.handleGGReLationShip(secList, stockTradeMap);

        //遍历每天的主账分，取出每只股票集合
        for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : mainBookMapByDate.entrySet()) {
            Date tradeDate = entry.getKey(); //交易日期
            List<EtfSortedMainBookPojo> mainBooksOfSameDate = entry.getValue();

            for (EtfSortedMainBookPojo eachDaySecMainBook : mainBooksOfSameDate) {
                String secCode = eachDaySecMainBook.getSecCode();
                //查询当日在篮子中的股票份额数据
                Map<String, EtfComponentStockPojo> componentStockMap = skepDao.queryConstituentStockWhenXjtd(eachDaySecMainBook.getTradeDate(), this.port, this.etfStdSetting.getC_MKT_CODE());
                if (componentStockMap == null){
                    ETFLogUtils.addCodeErrorLog("基金代码："+this.port+" ，日期为："+eachDaySecMainBook.getTradeDate()+"缺失篮子数据，请检查当日篮子数据是否导入！！！", detailLog);
                }
                if (componentStockMap == null || componentStockMap.get(secCode) == null){
                    String message = "<Font color=red>提醒：核算当日股票篮子数据数据未被读入或者未被处理到系统，请检查！</Font><br>";
                    ETFLogUtils.addCodeErrorLog(message , detailLog);
                    throw new Exception(message);
                }

                // Null when the security had no matching trade today, which leaves the offered
                // amount at zero.
                StockTradePojo stockDayBuyTrade = stockTradeMap.get(secCode); //当日该股票交易汇总

                // Quantity still not made up for the total main book before today's allocation.
                double totalRemAmt = eachDaySecMainBook.getParentMainBook().getLastRemAmt(); //未补总数量
                double offeredMakeUpAmt = 0.0D; //本次可补数量
                boolean flag = false;
                double remainBuyAmt = 0D;

                SkepValuePojo eachSkepValue = this.skepValue.get(secCode);
                // The valuation price is used only as the forced make-up price; normal books use
                // the average trade price instead.
                double mp = eachSkepValue.getValuePrice();

                // The rate expression is chosen by the main book's currency from the platform
                // rules, falling back to the basket make-up rate expression.
                String makeUpExpr = makeUpRateMap.get(eachDaySecMainBook.getParentMainBook().getCury());
                if (StringUtil.IsNullOrEmpty(makeUpExpr)) {
                    makeUpExpr = eachSkepValue.getMakeUpRateExpr();
                }
                double makeupRate = ComputeUtil.calcErExpr(makeUpExpr);
                // For bond ETFs with AO_TA_XS_ETFZQQXJ set to ZHEN, interest is added on top of
                // the price rounded to two places. Example: 100.456 rounds to 100.46, and adding
                // 1.20 per hundred gives 101.66.
                if (this.etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_ZQ)) {
                    if (VocabularyConsts.ZHEN.equals(this.actParams.actSummaryParams.get("AO_TA_XS_ETFZQQXJ"))
                            && this.skepValue != null && this.skepValue.get(secCode) != null) {
                        //利息是在补票价上进行
                        mp = YssD.add(YssD.round(mp, 2), this.skepValue.get(secCode).getPerHundredInterest());
                    }
                }
                // Offered quantity is the smaller of what the trade has left and what is still
                // outstanding. Example: 1000 traded, 600 already used, so 400 remains; with 500
                // outstanding the book gets 400. With 700 remaining it would get 500.
                if (stockDayBuyTrade != null && stockDayBuyTrade.getTradeAmount() != 0) {
                    if (alreadyUsedBuyAmtMap.containsKey(secCode)) {
                        remainBuyAmt = YssD.sub(stockDayBuyTrade.getTradeAmount(), alreadyUsedBuyAmtMap.get(secCode));
                    } else {
                        remainBuyAmt = stockDayBuyTrade.getTradeAmount();
                    }
                    offeredMakeUpAmt = remainBuyAmt >= totalRemAmt ? totalRemAmt : remainBuyAmt;
                }
                // The make-up count for this security and trade date is compared below with
                // N_SUPPLY to decide on forcing.
                int muTimes = this.muLogic.inferMUTimes(getDbConn(), secCode, tradeDate, accDate, this.etfStdSetting,
                        secMp);
                //可补数量不为零时创建正常补票
                HashMap<String, EtfMakeUpBookPojo> normalMUBookMap = null;
                // A normal book is built only when some trade quantity was offered; its trade
                // amount is non-zero on this path, so the average-price division has a divisor.
                if (0D != offeredMakeUpAmt && stockDayBuyTrade != null) {
                    normalMUBookMap = this.createDayNormalMUBook(eachDaySecMainBook, stockDayBuyTrade, offeredMakeUpAmt,
                            sgEquityMap, fhEquityMap, pgEquityMap, sgASBEquityMap, muTimes, makeupRate, flag, mp, historyMUBookMap);
                    if (normalMUBookMap != null) {
                        makeUpBooks.addAll(normalMUBookMap.values());
                    }
                    // The consumed quantity is recorded before the next book of the same security
                    // is processed, and the outstanding amount shrinks by the same quantity.
                    if (alreadyUsedBuyAmtMap.containsKey(secCode)) {
                        alreadyUsedBuyAmtMap.put(secCode,
                                YssD.add(alreadyUsedBuyAmtMap.get(secCode), offeredMakeUpAmt));
                    } else {
                        alreadyUsedBuyAmtMap.put(secCode, offeredMakeUpAmt);
                    }
                    totalRemAmt = YssD.sub(totalRemAmt, offeredMakeUpAmt);
                }
                //仍有未补数量且达到最大补票次数或最长期限时强制补票
                if (0D != totalRemAmt
                        && (muTimes == this.etfStdSetting.getN_SUPPLY() || this.muLogic.isMaxDelayDate(tradeDate, this.accDate,
                            this.etfStdSetting))) {
                    List<EtfMakeUpBookPojo> forcedMUBooks = this.createDayForcedMUBook(eachDaySecMainBook, normalMUBookMap,
                            sgEquityMap, fhEquityMap, pgEquityMap, sgASBEquityMap, mp, makeupRate, historyMUBookMap);
                    if (forcedMUBooks != null) {
                        makeUpBooks.addAll(forcedMUBooks);
                    }
                }
            }
        }
        // All books from every date and security go in one insert call, which also runs when the
        // list is empty.
        this.makeUpDAO.insert(makeUpBooks);
    }

    /**
     * 补票核算
     */
    private HashMap<String, EtfMakeUpBookPojo> createDayNormalMUBook(EtfSortedMainBookPojo eachDaySecMainBook,
                                                                     StockTradePojo stockDayTrade, double offeredMakeUpAmt, HashMap<String, EtfEquityBookPojo> sgEquityMap,
                                                                     HashMap<String, EtfEquityBookPojo> fhEquityMap, HashMap<String, EtfEquityBookPojo> pgEquityMap, HashMap<String, EtfEquityBookPojo> sgASBEquityMap,
                                                                     int muTimes, double rate, boolean flag, double mPrice,
                                                                     HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
        // Builds the total book first, then one book per detail using the allocation method named
        // in C_DV_TRU. Returns the books keyed by relate number so the forced path can find
        // today's normal book for each main book.
        if (eachDaySecMainBook == null) {
            return null;
        }
        // Insertion order keeps the total first and the details in their list order.
        HashMap<String, EtfMakeUpBookPojo> makeUpBookMap = new LinkedHashMap<String, EtfMakeUpBookPojo>();

        EtfMainBookPojo totalMainBook = eachDaySecMainBook.getParentMainBook();
        List<EtfMainBookPojo> detailMainBooks = eachDaySecMainBook.getChildMainBook();

        EtfMakeUpBookPojo totalMakeUpBook = null;
        totalMakeUpBook = this.createSingleNormalMUBook(totalMainBook, offeredMakeUpAmt, stockDayTrade,
                this.getEquity(sgEquityMap, totalMainBook), this.getEquity(fhEquityMap, totalMainBook),
                this.getEquity(pgEquityMap, totalMainBook), this.getEquity(sgASBEquityMap, totalMainBook),
                muTimes, rate, historyMUBookMap);
        makeUpBookMap.put(totalMakeUpBook.getRelateNum(), totalMakeUpBook);

        //按补票数量分摊方式计算各明细的补票数量
        HashMap<String, Double> makeUpAmtMap = null;
        // Details are split by the suffix of C_DV_TRU, either BPSL_SSWR or BPSL_JW; each method
        // returns quantity per detail relate number.
        if (this.etfStdSetting.getC_DV_TRU().endsWith("BPSL_SSWR")) {
            makeUpAmtMap = this.calcDayEachNormalMUAmt(totalMainBook, detailMainBooks, offeredMakeUpAmt);
        } else if (this.etfStdSetting.getC_DV_TRU().endsWith("BPSL_JW")) {
            makeUpAmtMap = this.calcDayEachNormalMUAmtByJW(totalMainBook, detailMainBooks, offeredMakeUpAmt);
        }

        // Accumulates every detail book except the last, so that the last can be set to the total
        // minus this sum.
        EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
        int size = detailMainBooks.size();
        for (int i = 0; i < size; i++) {
            EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
            double makeUpAmt = makeUpAmtMap.get(eachMainBook.getRelateNum());
            EtfMakeUpBookPojo eachMakeUpBook = null;
            eachMakeUpBook = this.createSingleNormalMUBook(eachMainBook, makeUpAmt, stockDayTrade,
                            this.getEquity(sgEquityMap, eachMainBook), this.getEquity(fhEquityMap, eachMainBook),
                            this.getEquity(pgEquityMap, eachMainBook), this.getEquity(sgASBEquityMap, eachMainBook),
                            muTimes, rate, historyMUBookMap);

            //最后一笔明细用总账减去其余明细之和，消除尾差
            if (i != size - 1) {
                MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
            } else {
                EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
                //先调整成本
                MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);
                MUBookUtils.setBook(eachMakeUpBook, rate, makeUpAmt, 0D,
                        cloneTotalMUBook.getMakeUpCostOrigMoney(), cloneTotalMUBook.getMakeUpCostPortMoney());
                eachMakeUpBook.setUnitCost(totalMakeUpBook.getUnitCost());

                //然后根据调整后的成本调整补票回来资金
                MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(),
                        cloneTotalMUBook.getReplacePortMoney(), cloneTotalMUBook.getReturnOrigMoney(),
                        cloneTotalMUBook.getReturnPortMoney());
            }

            makeUpBookMap.put(eachMakeUpBook.getRelateNum(), eachMakeUpBook);
        }

        return makeUpBookMap;
    }

    /**
     * 生成单笔正常补票账
     */
    public EtfMakeUpBookPojo createSingleNormalMUBook(EtfMainBookPojo mainBook, double makeUpAmount,
                                                      StockTradePojo stockTrade, EtfEquityBookPojo sgEquity, EtfEquityBookPojo fhEquity,
                                                      EtfEquityBookPojo pgEquity, EtfEquityBookPojo sgASBEquity,
                                                      int muTimes, double rate,
                                                      HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
        // Prices one book, either the total or a detail, at the day's average trade price for
        // makeUpAmount. Payable replacement money and return money are shared out in proportion to
        // quantity. When this allocation finishes the remaining quantity, the outstanding balance
        // is used instead of a share.
        EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
        //设置关联关系,补票次数
        MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), this.accDate, muTimes, mainBook.getDeleteMark());

        //获取历史已经补票数量
        double alreadMakeAmount = 0.0D;
        // Sums every earlier make-up quantity for this relate number; zero when there is no
        // history.
        if (historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null) {
            for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())) {
                alreadMakeAmount = YssD.add(alreadMakeAmount, entry.getMakeUpAmount());
            }
        }
        // Port-side equity values (mark -1) of the dividend, rights, ATOB and subscription
        // adjustments go into the payable calculation. The result is multiplied by the main book's
        // way.
        double payReplPortMoney = YssD.mul(this.calcPayReplMoney(
                mainBook.getReplaceOrigMoney(), mainBook.getReplaceAmount(),
                getEquityMoney(fhEquity, -1), getEquityMoney(pgEquity, -1),
                getEquityMoney(sgASBEquity, -1),
                getEquityMoney(sgEquity, -1),
                makeUpAmount, stockTrade.getTradeMoney(), stockTrade.getTradeAmount(), alreadMakeAmount), mainBook.getWay());
        // Original-currency payable is derived from the port amount by dividing by the rate,
        // rounded to two places.
        double payReplOrigMoney = YssD.round(YssD.div(payReplPortMoney, rate), 2);

        // Cost is quantity times the average price, with the price divided at scale 30 before
        // multiplying. Example: money 10000 over 1000 units gives 10, so 300 units cost 3000.00.
        // Original cost divides this by the rate before rounding.
        double makeUpPortCost = YssD.round(YssD.mulDD(
                BigDecimal.valueOf(makeUpAmount),
                YssD.divD(BigDecimal.valueOf(stockTrade.getTradeMoney()),
                        BigDecimal.valueOf(stockTrade.getTradeAmount()), 30)), 2);
        double makeUpOrigCost = YssD.round(YssD.div(YssD.mulDD(
                BigDecimal.valueOf(makeUpAmount),
                YssD.divD(BigDecimal.valueOf(stockTrade.getTradeMoney()),
                        BigDecimal.valueOf(stockTrade.getTradeAmount()), 30)), rate), 2);
        double makeUpUnitCost = YssD.round(YssD.div(stockTrade.getTradeMoney(), stockTrade.getTradeAmount()), 2);

        // Replacement money is the absolute value of payable times way plus cost, so the stored
        // figure is never negative.
        double makeUpReplacePortMoney = YssD.round(Math.abs(YssD.mul(payReplPortMoney, mainBook.getWay()) + makeUpPortCost), 2);
        double makeUpReplaceOrigMoney = YssD.round(Math.abs(YssD.mul(payReplOrigMoney, mainBook.getWay()) + makeUpOrigCost), 2);

        double rtnPortMoney = 0D;
        //本次补完剩余数量时用总额减去历史已分摊部分，否则按补票数量比例分摊
        if (YssD.sub(YssD.add(mainBook.getReplaceAmount(), this.getEquityMoney(sgEquity, 1)), alreadMakeAmount,
                makeUpAmount) == 0) {
            rtnPortMoney = YssD.round(YssD.sub(mainBook.getReturnReplaceOrigMoney(),
                            YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), YssD.div(alreadMakeAmount,
                                    YssD.add(mainBook.getReplaceAmount(), this.getEquityMoney(sgEquity, 1)))), 2)),
                    2);
        } else {
            rtnPortMoney = YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), YssD.div(makeUpAmount,
                    YssD.add(mainBook.getReplaceAmount(), this.getEquityMoney(sgEquity, 1)))), 2);
        }
        // Original-currency return is derived from the port figure by dividing by the rate.
        double rtnOrigMoney = YssD.round(YssD.div(rtnPortMoney, rate), 2);

        // The three setBook calls fill quantity and cost, then payable and return money, then
        // replacement money.
        MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost, makeUpOrigCost, makeUpPortCost);
        MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
        MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);

        return makeUpBook;
    }

    /**
     * 强制补票
     */
    private List<EtfMakeUpBookPojo> createDayForcedMUBook(EtfSortedMainBookPojo sortedMainBook,
            HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap, HashMap<String, EtfEquityBookPojo> sgEquityMap,
            HashMap<String, EtfEquityBookPojo> fhEquityMap, HashMap<String, EtfEquityBookPojo> pgEquityMap, HashMap<String, EtfEquityBookPojo> sgASBEquityMap,
            double mp, double rate, HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
        // The forced quantity per relate number is what is left after today's normal books. The
        // total book is built first, then the details; the last detail takes the total minus the
        // others, with the valuation price as unit cost.
        if (sortedMainBook == null) {
            return null;
        }
        List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();

        EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
        List<EtfMainBookPojo> detailMainBooks = sortedMainBook.getChildMainBook();

        HashMap<String, Double> forcedMakeUpAmtMap = this.calcDayEachForcedMUAmt(totalMainBook, detailMainBooks,
                dayNormalMUBookMap);

        String totalNum = totalMainBook.getRelateNum();
        EtfMakeUpBookPojo totalMakeUpBook = this.createSingleForcedMUBook(totalMainBook, forcedMakeUpAmtMap
                .get(totalNum), dayNormalMUBookMap != null ? dayNormalMUBookMap.get(totalNum) : null,
                this.getEquity(sgEquityMap, totalMainBook), this.getEquity(fhEquityMap, totalMainBook),
                this.getEquity(pgEquityMap, totalMainBook), this.getEquity(sgASBEquityMap, totalMainBook), mp, rate, historyMUBookMap);
        makeUpBooks.add(totalMakeUpBook);

        EtfMakeUpBookPojo sumMakeUpBook = new EtfMakeUpBookPojo();
        int size = detailMainBooks.size();
        for (int i = 0; i < size; i++) {
            EtfMainBookPojo eachMainBook = detailMainBooks.get(i);

            String eachNum = eachMainBook.getRelateNum();
            // Read separately so the last detail's quantity is set again after the tail
            // adjustment.
            double forcedMUAmt = forcedMakeUpAmtMap.get(eachNum);
            EtfMakeUpBookPojo eachMakeUpBook = this.createSingleForcedMUBook(eachMainBook, forcedMakeUpAmtMap
                    .get(eachNum), dayNormalMUBookMap != null ? dayNormalMUBookMap.get(eachNum) : null,
                    this.getEquity(sgEquityMap, eachMainBook), this.getEquity(fhEquityMap, eachMainBook),
                    this.getEquity(pgEquityMap, eachMainBook), this.getEquity(sgASBEquityMap, eachMainBook), mp, rate, historyMUBookMap);
            //最后一笔明细用总账减去其余明细之和，消除尾差
            if (i != size - 1) {
                MUBookUtils.addUp(sumMakeUpBook, eachMakeUpBook);
            } else {
                EtfMakeUpBookPojo cloneTotalMUBook = totalMakeUpBook.clone();
                //先调整成本
                MUBookUtils.substract(cloneTotalMUBook, sumMakeUpBook);
                MUBookUtils.setBook(eachMakeUpBook, rate, forcedMUAmt, mp,
                        cloneTotalMUBook.getMakeUpCostOrigMoney(), cloneTotalMUBook.getMakeUpCostPortMoney());

                //然后根据调整后的成本调整补票回来资金
                MUBookUtils.setBook(eachMakeUpBook, cloneTotalMUBook.getReplaceOrigMoney(),
                        cloneTotalMUBook.getReplacePortMoney(), cloneTotalMUBook.getReturnOrigMoney(),
                        cloneTotalMUBook.getReturnPortMoney());
            }

            makeUpBooks.add(eachMakeUpBook);
        }

        return makeUpBooks;
    }

    public EtfMakeUpBookPojo createSingleForcedMUBook(EtfMainBookPojo mainBook, double forcedMakeUpAmt,
            EtfMakeUpBookPojo dayNormalMUBook, EtfEquityBookPojo sgEquity, EtfEquityBookPojo fhEquity,
            EtfEquityBookPojo pgEquity, EtfEquityBookPojo sgASBEquity, double mp, double rate,
            HashMap<String, List<EtfMakeUpBookPojo>> historyMUBookMap) {
        // The make-up count passed here is -1 instead of an inferred count.
        EtfMakeUpBookPojo makeUpBook = new EtfMakeUpBookPojo();
        MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), this.accDate, -1, mainBook.getDeleteMark());

        //成本按传入的补票价核算
        double makeUpOrigCost = YssD.round(YssD.mul(forcedMakeUpAmt, mp), 2);
        double makeUpPortCost = YssD.round(YssD.mul(forcedMakeUpAmt, mp, rate), 2);
        double makeUpUnitCost = mp;

        //有剩余账时取剩余账中的回来资金，否则为0
        double remainRtnOrigMoney = mainBook.isHasRemBook() ? mainBook.getRemainBook().getReturnOrigMoney() : 0;
        double remainRtnPortMoney = mainBook.isHasRemBook() ? mainBook.getRemainBook().getReturnPortMoney() : 0;

        //回来资金需要累计历史补票账和当日补票账的回来资金
        double rtnOrigMoneyHis = 0.0D;
        double rtnPortMoneyHis = 0.0D;
        double makeUpReplacePortMoney = 0.0D;
        double makeUpReplaceOrigMoney = 0.0D;
        double payReplOrigMoney = 0.0D;
        double payReplPortMoney = 0.0D;
        // Sums history return money, and history cost plus replacement money times way, for this
        // relate number. This gives the portion of replacement money earlier books have already
        // accounted for.
        if (historyMUBookMap != null && historyMUBookMap.get(mainBook.getRelateNum()) != null) {
            for (EtfMakeUpBookPojo entry : historyMUBookMap.get(mainBook.getRelateNum())) {
                rtnOrigMoneyHis = YssD.add(rtnOrigMoneyHis, entry.getReturnOrigMoney());
                rtnPortMoneyHis = YssD.add(rtnPortMoneyHis, entry.getReturnPortMoney());
                makeUpReplacePortMoney = YssD.add(makeUpReplacePortMoney, entry.getMakeUpCostPortMoney(), YssD.mul(entry.getReplacePortMoney(), mainBook.getWay()));
                makeUpReplaceOrigMoney = YssD.add(makeUpReplaceOrigMoney, entry.getMakeUpCostOrigMoney(), YssD.mul(entry.getReplaceOrigMoney(),  mainBook.getWay()));
            }
        }
        // Today's normal book, if present, is added to the history figure, giving all replacement
        // money accounted for before the forced book.
        double tempReplacePortMoney = YssD.add(dayNormalMUBook == null ? 0 : YssD.add(dayNormalMUBook.getMakeUpCostPortMoney(),
                YssD.mul(dayNormalMUBook.getReplacePortMoney(), mainBook.getWay())), makeUpReplacePortMoney);
        double tempReplaceOrigMoney = YssD.add(dayNormalMUBook == null ? 0 : YssD.add(dayNormalMUBook.getMakeUpCostOrigMoney(),
                YssD.mul(dayNormalMUBook.getReplaceOrigMoney(),  mainBook.getWay())), makeUpReplaceOrigMoney);

        // Remaining replacement is the main book's replacement money minus the adjustments and
        // what is already accounted for. The port side subtracts port equity (mark -1) and the
        // original side subtracts original equity (mark 1).
        makeUpReplacePortMoney = YssD.sub(YssD.sub(mainBook.getReplacePortMoney(), this.getEquityMoney(fhEquity, -1), this.getEquityMoney(pgEquity, -1), this.getEquityMoney(sgASBEquity, -1)), tempReplacePortMoney);
        makeUpReplaceOrigMoney = YssD.sub(YssD.sub(mainBook.getReplaceOrigMoney(), this.getEquityMoney(fhEquity, 1), this.getEquityMoney(pgEquity, 1), this.getEquityMoney(sgASBEquity, 1)), tempReplaceOrigMoney);

        // Payable uses the signed remaining replacement before it is made absolute below. Example:
        // 2000 remaining minus cost 1890 gives 110 times way.
        payReplPortMoney = YssD.mul(YssD.sub(makeUpReplacePortMoney , makeUpPortCost) , mainBook.getWay());
        payReplOrigMoney = YssD.mul(YssD.sub(makeUpReplaceOrigMoney , makeUpOrigCost) , mainBook.getWay());
        makeUpReplaceOrigMoney = Math.abs(makeUpReplaceOrigMoney);
        makeUpReplacePortMoney = Math.abs(makeUpReplacePortMoney);

        double returnOrigMoney = 0.0D;
        double returnPortMoney = 0.0D;
        if (dayNormalMUBook != null) {
            returnOrigMoney = YssD.add(returnOrigMoney, dayNormalMUBook.getReturnOrigMoney());
            returnPortMoney = YssD.add(returnPortMoney, dayNormalMUBook.getReturnPortMoney());
        }
        double dayNormalRtnOrigMoney = YssD.add(returnOrigMoney, rtnOrigMoneyHis);
        double dayNormalRtnPortMoney = YssD.add(returnPortMoney, rtnPortMoneyHis);
        // Return money is the remaining book's return minus the returns of today's normal book and
        // all history books.
        double rtnOrigMoney = YssD.sub(remainRtnOrigMoney, dayNormalRtnOrigMoney);
        double rtnPortMoney = YssD.sub(remainRtnPortMoney, dayNormalRtnPortMoney);
        // 赎回时应付替代款取回来资金
        if (this.etfStdSetting.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SH)) {
            payReplPortMoney = rtnPortMoney;
            payReplOrigMoney = rtnOrigMoney;
        }
        MUBookUtils.setBook(makeUpBook, rate, forcedMakeUpAmt, makeUpUnitCost, makeUpOrigCost, makeUpPortCost);
        MUBookUtils.setBook(makeUpBook, payReplOrigMoney, payReplPortMoney, rtnOrigMoney, rtnPortMoney);
        MUBookUtils.setBook(makeUpBook, makeUpReplacePortMoney, makeUpReplaceOrigMoney);
 
        return makeUpBook;
    }

    /**
     * 现金替代款计算
     */
    private double calcPayReplMoney(double replMoney, double replAmt, double fhMoney, double pgMoney, double sgASBMoney, double sgAmt, double makeUpAmt, double totalBuyMoney, double totalBuyAmt, double alreadMakeAmount) {
        // When AO_TA_XS_ETFJSYFTBK is present and not ZHEN, the cost is kept unrounded; otherwise
        // it is rounded to two places before subtracting. The net replacement money is replMoney
        // minus the dividend, rights and ATOB amounts.
        double payReplMoney = 0D;
        double one = 0D;
        //参数未启用时补票成本不先取整
        if (this.actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK") != null
                && !this.actParams.actSummaryParams.get("AO_TA_XS_ETFJSYFTBK")
                        .equalsIgnoreCase(VocabularyConsts.ZHEN)) {
            // Cost is make-up quantity times total trade money over total trade quantity, with the
            // division at scale 30.
            double three = YssD.mulDD(BigDecimal.valueOf(makeUpAmt),
                    YssD.divD(BigDecimal.valueOf(totalBuyMoney), BigDecimal.valueOf(totalBuyAmt), 30));
            // On the completing allocation, the payable takes net money minus the rounded share
            // for the quantity already made up, rather than its own share. Example: net 10000 for
            // 1000 units with 700 done leaves 3000; minus a cost of 2850 gives 150.
            if (YssD.sub(YssD.add(replAmt,sgAmt),alreadMakeAmount,makeUpAmt) == 0) {
                //因为这个资金直接按照替代金额减去份额*成本做，所以这里要调整一下
                one = YssD.round(YssD.sub(YssD.sub(replMoney, fhMoney, pgMoney, sgASBMoney), YssD.round(YssD.mulDD(
                        BigDecimal.valueOf(YssD.sub(replMoney, fhMoney, pgMoney, sgASBMoney)),
                        YssD.divD(BigDecimal.valueOf(alreadMakeAmount), BigDecimal.valueOf(YssD.add(replAmt,sgAmt)))), 2)),2);
                payReplMoney = YssD.round(YssD.sub(one, three), 2);
            } else {
                //部分补票时按补票数量比例分摊替代金额
                one = YssD.sub(replMoney, fhMoney, pgMoney, sgASBMoney);

                // Partial allocation takes the quantity share of net money minus cost. Example:
                // 300 of 1000 units against net 10000 is 3000; minus 2850 gives 150.
                payReplMoney = YssD.round(YssD.sub(YssD.mulDD(BigDecimal.valueOf(one),
                        YssD.divD(BigDecimal.valueOf(makeUpAmt),BigDecimal.valueOf(YssD.add(replAmt,sgAmt)))), three), 2);
            }
        } else {
            double three = YssD.round(YssD.mulDD(BigDecimal.valueOf(makeUpAmt),
                    YssD.divD(BigDecimal.valueOf(totalBuyMoney), BigDecimal.valueOf(totalBuyAmt), 30)), 2);
            if (YssD.sub(YssD.add(replAmt,sgAmt),alreadMakeAmount,makeUpAmt) == 0) {
                //因为这个资金直接按照替代金额减去份额*成本做，所以这里要调整一下
                one = YssD.round(YssD.sub(YssD.sub(replMoney, fhMoney, pgMoney, sgASBMoney), YssD.round(YssD.mulDD(
                        BigDecimal.valueOf(YssD.sub(replMoney, fhMoney, pgMoney, sgASBMoney)),
                        YssD.divD(BigDecimal.valueOf(alreadMakeAmount), BigDecimal.valueOf(YssD.add(replAmt,sgAmt)))), 2)),2);
                payReplMoney = YssD.round(YssD.sub(one, three), 2);
            } else{
                //部分补票时按补票数量比例分摊替代金额
                one = YssD.sub(replMoney, fhMoney, pgMoney, sgASBMoney);
                // Here the quantity share is rounded to two places before the cost is subtracted.
                payReplMoney = YssD.round(YssD.sub(YssD.round(YssD.mulDD(BigDecimal.valueOf(one),
                        YssD.divD(BigDecimal.valueOf(makeUpAmt),BigDecimal.valueOf(YssD.add(replAmt,sgAmt)))),2), three), 2);
            }
        }
        return payReplMoney;
    }

    /**
     * 查询当日买入股票汇总数据数据
     */
    public Map<String, StockTradePojo> queryStockDayTrades(String port, Date accDate, String tradeMode, String mktCode,
            String chanCode) throws Exception {
        // Returns the DAO's daily stock trade summary for the port, date, trade mode, market and
        // channel.
        StockTradeDAO stockTradeDAO = new StockTradeDAO(getDbConn());
        HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO.queryStockDayTrade(port, accDate, tradeMode,
                mktCode, chanCode);
        return stockTradeMap;
    }

    /**
     * 计算该补票日期的强制调整金额
     */
    public HashMap<String, Double> calcDayEachForcedMUAmt(EtfMainBookPojo totalMainBook,
            List<EtfMainBookPojo> detailMainBooks, HashMap<String, EtfMakeUpBookPojo> dayNormalMUBookMap) {
        // Forced quantity is the last outstanding amount minus the quantity of today's normal
        // book. Example: 500 outstanding with 400 made up normally leaves 100 to force.
        HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();

        String totalNum = totalMainBook.getRelateNum();
        if(dayNormalMUBookMap != null && dayNormalMUBookMap.get(totalNum)!=null){
            double sumAmount = 0.0D;
            if (dayNormalMUBookMap != null && dayNormalMUBookMap.get(totalNum) != null) {// 累计总数补票金额不为空
                sumAmount = YssD.add(sumAmount, dayNormalMUBookMap.get(totalNum).getMakeUpAmount());
            }
            makeUpAmtMap.put(totalNum, YssD.sub(totalMainBook.getLastRemAmt(), sumAmount));
        } else {
            makeUpAmtMap.put(totalNum, totalMainBook.getLastRemAmt());
        }

        // Details subtract their own normal quantity only when a normal book exists for the total;
        // otherwise each keeps its full outstanding amount.
        for (EtfMainBookPojo eachMainBook : detailMainBooks) {// 遍历会计主体
            String eachNum = eachMainBook.getRelateNum();
            if (dayNormalMUBookMap != null && dayNormalMUBookMap.get(totalNum) != null) {
                double sumAmount = 0.0D;
                if (dayNormalMUBookMap != null && dayNormalMUBookMap.get(eachNum) != null) {// 累计单个补票金额不为空
                    sumAmount = YssD.add(sumAmount, dayNormalMUBookMap.get(eachNum).getMakeUpAmount());
                }
                makeUpAmtMap.put(eachNum, YssD.sub(eachMainBook.getLastRemAmt(), sumAmount));//主账分数量 - 当日已补份额 = 当日未补份额
            }else {
                makeUpAmtMap.put(eachNum, eachMainBook.getLastRemAmt());
            }
        }
        return makeUpAmtMap;
    }

    /**
     * 查询当日债券交易汇总数据
     */
    public HashMap<String, StockTradePojo> queryStockDayTrade(String port, Date accDate, String tradeMode, String mktCode,
            String chanCode, List<String> secList, String yhjBqT1, String yhjBqRq) throws Exception {
        // The bond variant of the trade query, restricted to the listed securities and the two
        // summary parameters; bookProcess calls it for bond ETFs.
        StockTradeDAO stockTradeDAO = new StockTradeDAO(getDbConn());
        HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO
                .queryStockDayZqTrade(port, accDate, tradeMode, mktCode, chanCode, secList, yhjBqT1, yhjBqRq);
        return stockTradeMap;
    }

    /**
     * 同一ISIN在关联港股市场的交易合并到本市场股票上
     */
    private void handleGGReLationShip(List<String> secList, HashMap<String, StockTradePojo> stockTradeMap)
            throws Exception {
        // Folds trades of the same ISIN held in related Hong Kong markets into the ETF's own
        // market entry by adding their money and quantity. Entries are modified in place; the
        // related entries stay in the map.
        StockTradeDAO stockTradeDAO = new StockTradeDAO(getDbConn());
        //获取股票isin号列表对应的股票关联关系，只需要港股相关市场的关系
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        // Only constituents in XHKG, HKCG or HKCS with a non-empty ISIN are looked up for
        // relations.
        List<String> isinList = new ArrayList<String>();
        for(String secCode:secList) {
            SecBase secBase = secCache.getCacheByKey(secCode);
            if((!secBase.getC_MKT_CODE().equals(VocabularyConsts.XHKG) && !secBase.getC_MKT_CODE().equals(VocabularyConsts.HKCG) && !secBase.getC_MKT_CODE().equals(VocabularyConsts.HKCS)) || StringUtil.IsNullOrEmptyT(secBase.getC_SEC_ISIN_CODE())){
                continue;
            }
            isinList.add(secBase.getC_SEC_ISIN_CODE());
        }
        // Maps ISIN to a map from market code to security code.
        Map<String, Map<String, String>> secMap = stockTradeDAO.getGGReLationShip(isinList);
        // With no relations or no trades there is nothing to fold in.
        if(secMap == null || secMap.isEmpty() || stockTradeMap == null || stockTradeMap.isEmpty()){
            return;
        }
        // 遍历交易类数据
        for (Map.Entry<String, StockTradePojo> entry:stockTradeMap.entrySet()){
            String secCode = entry.getValue().getSecCode();
            // 根据证券代码查询相关证券信息
            SecBase secBase = secCache.getCacheByKey(secCode);
            // Cross-border ETFs whose standard market includes XHKG add HKCG and HKCS trades to
            // the XHKG security.
            if (this.etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ) && this.etfStdSetting.getC_MKT_CODE().contains(VocabularyConsts.XHKG)) {
                if (secBase.getC_MKT_CODE().equals(VocabularyConsts.XHKG) && secMap.get(secBase.getC_SEC_ISIN_CODE()) !=null) {
                    // 加上HKCG市场的关联交易
                    String secHKCG = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.HKCG);
                    if(secHKCG != null && stockTradeMap.get(secHKCG) != null) {
                        stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(), stockTradeMap.get(secHKCG).getTradeMoney()));
                        stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(), stockTradeMap.get(secHKCG).getTradeAmount()));
                    }
                    // 加上HKCS市场的关联交易
                    String secHKCS = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.HKCS);
                    if(secHKCS != null && stockTradeMap.get(secHKCS) != null) {
                        stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(), stockTradeMap.get(secHKCS).getTradeMoney()));
                        stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(), stockTradeMap.get(secHKCS).getTradeAmount()));
                    }
                }
            }else if (this.etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK) &&
                    this.etfStdSetting.getC_MKT_CODE().contains(VocabularyConsts.HKCG)
                    && this.etfSetting.getC_MKT_CODE().equals(VocabularyConsts.SHJYS)) {
                if (secBase.getC_MKT_CODE().equals(VocabularyConsts.HKCG) && secMap.get(secBase.getC_SEC_ISIN_CODE()) !=null) {
                    // 加上XHKG市场的关联交易
                    String secXSKG = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.XHKG);
                    if(secXSKG != null && stockTradeMap.get(secXSKG) != null) {
                        stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(), stockTradeMap.get(secXSKG).getTradeMoney()));
                        stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(), stockTradeMap.get(secXSKG).getTradeAmount()));
                    }
                    // 加上HKCS市场的关联交易
                    String secHKCS = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.HKCS);
                    if(secHKCS != null && stockTradeMap.get(secHKCS) != null) {
                        stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(), stockTradeMap.get(secHKCS).getTradeMoney()));
                        stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(), stockTradeMap.get(secHKCS).getTradeAmount()));
                    }
                }
            }else  if (this.etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK) &&
                        this.etfStdSetting.getC_MKT_CODE().contains(VocabularyConsts.HKCS)
                        && this.etfSetting.getC_MKT_CODE().equals(VocabularyConsts.SZJYS)) {
                if (secBase.getC_MKT_CODE().equals(VocabularyConsts.HKCS) && secMap.get(secBase.getC_SEC_ISIN_CODE()) !=null) {
                    // 加上XHKG市场的关联交易
                    String secXHKG = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.XHKG);
                    if(secXHKG != null && stockTradeMap.get(secXHKG) != null) {
                        stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(), stockTradeMap.get(secXHKG).getTradeMoney()));
                        stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(), stockTradeMap.get(secXHKG).getTradeAmount()));
                    }
                    // 加上HKCG市场的关联交易
                    String secHKCG = secMap.get(secBase.getC_SEC_ISIN_CODE()).get(VocabularyConsts.HKCG);
                    if(secHKCG != null && stockTradeMap.get(secHKCG) != null) {
                        stockTradeMap.get(secCode).setTradeMoney(YssD.add(stockTradeMap.get(secCode).getTradeMoney(), stockTradeMap.get(secHKCG).getTradeMoney()));
                        stockTradeMap.get(secCode).setTradeAmount(YssD.add(stockTradeMap.get(secCode).getTradeAmount(), stockTradeMap.get(secHKCG).getTradeAmount()));
                    }
                }
            }
        }
    }

    @Override
    protected double getEquityMoney(EtfEquityBookPojo equity, int mark) {
        // Mark 1 returns the original-currency equity and mark -1 the port-currency equity. A null
        // equity or any other mark gives 0, so callers can pass absent adjustments directly.
        if (mark == 1) {
            return equity != null ? equity.getReplaceAmountOrigEquity() : 0;
        } else if (mark == -1) {
            return equity != null ? equity.getReplaceAmountPortEquity() : 0;
        }
        return 0D;
    }
}
