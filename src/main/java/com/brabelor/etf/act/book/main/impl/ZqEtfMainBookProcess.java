/*
 * Builds the subscription main book for a stock ETF. Each component security is priced at its
 * close plus accrued interest. Then, for every TA record that has a matching subscription record
 * for that security, one book row is made holding the replacement quantity, the replacement money
 * and how far that money differs from market value. bookProcess drives the flow: beforebookProcess
 * supplies the MAIN, COMPONENT and SKEP data, createMainBook walks the components,
 * createDaySecMainBook walks the TA records and merges rows by the book mode, and afterbookProcess
 * receives the merged list. Current prices come from the inherited skepValue map, while the XSHG
 * rule uses the previous working day's basket values.
 */
package com.brabelor.etf.act.book.main.impl;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.main.AbPurchaseMainBook;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.main.MainBookUtils;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.act.skep.SkepValueDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on port, accDate, etfSetting, skepValue and detailLog from AbPurchaseMainBook, so these
 * must be set before bookProcess runs.
 */
public class ZqEtfMainBookProcess extends AbPurchaseMainBook {

    @Override
    public void bookProcess() throws Exception {
        // 申购主账本
        Map<String, Object> beforeSgMainBookMap = beforebookProcess(TradeMarksConsts.ETFXS_SG);
        // A null result from beforebookProcess means there is nothing to book, so afterbookProcess
        // is not called at all.
        if (beforeSgMainBookMap == null) {
            return;
        }
        List<EtfMainBookPojo> sgList = this.createMainBook(TradeMarksConsts.ETFXS_SG, beforeSgMainBookMap);
        this.afterbookProcess(sgList);
    }

    @Override
    protected List<EtfMainBookPojo> createMainBook(String tradeMode, Map<String, Object> beforeMainBookMap) throws Exception {


        // The map must hold MAIN, COMPONENT and SKEP entries of these shapes; the casts are
        // unchecked.
        Map<String, Map<String, SellEtf>> etfTaMainRecord = (Map<String, Map<String, SellEtf>>) beforeMainBookMap.get("MAIN");
        //从清算数据中查询出来的证券比例
        List<EtfComponentStockPojo> componentStockList = (List<EtfComponentStockPojo>) beforeMainBookMap.get("COMPONENT");
        //申赎记录
        Map<String, Map<String, SellEtf>> etfTaSgshRecord = (Map<String, Map<String, SellEtf>>) beforeMainBookMap.get("SKEP");

        //上一个工作日的股票篮子市值数据
        SkepDAO skepDAO = new SkepDAO(getDbConn());
        // 上一工作日股票参数界面最大更新日期
        Date recentDate = skepDAO.queryBeforeComponentStockDate(port, accDate);

        SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());
        //上一个工作日股票价格和应计利息数据
        HashMap<String, SkepValuePojo> recentSkepValue = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), recentDate);
        // The previous working day's values are required: without them the message goes to
        // detailLog and an exception stops the run, so no row is built for any security.
        if (recentSkepValue == null || recentSkepValue.isEmpty()) {
            String message = "<Font color=red>提醒：上一个工作日股票篮市值数据未被处理到系统，请检查！</Font><br>";
            ETFLogUtils.addCodeErrorLog(message, detailLog);
            throw new Exception(message);
        }
        EquityBookDAO equityBookDAO = new EquityBookDAO();
        equityBookDAO.setDbConn(getDbConn());
        List<EtfMainBookPojo> mainBooks = new ArrayList<>();
        for (EtfComponentStockPojo compStockPojo : componentStockList) {
            String secCode = compStockPojo.getSecCode();
            // mp stays 0 when the inherited skepValue map is null or has no entry for the code.
            // Example: a value price of 101.236 rounds to 101.24, and adding 1.5 per-hundred
            // interest gives mp 102.74.
            double mp = 0.0;
            //收盘价+应计利息
            if (skepValue != null && skepValue.get(secCode) != null) {
                mp = YssD.add(YssD.round(skepValue.get(secCode).getValuePrice(), 2), skepValue.get(secCode).getPerHundredInterest());
            }
            // Rows of every security are appended in component order; each call returns rows
            // already merged for that one security.
            List<EtfMainBookPojo> eachDaySecMainBooks = createDaySecMainBook(etfTaMainRecord, etfTaSgshRecord, compStockPojo, mp, recentSkepValue);
            mainBooks.addAll(eachDaySecMainBooks);
        }
        return mainBooks;
    }

    /**
     * 得到一只股票的一天的申购主账本数据
     *
     * @param etfTaMainRecord
     * @param etfTaSgshRecord
     * @param compStockPojo   股票成分证券
     * @param mp              收盘价+应计利息
     * @throws YssException
     */
    private List<EtfMainBookPojo> createDaySecMainBook(Map<String, Map<String, SellEtf>> etfTaMainRecord,
                                                       Map<String, Map<String, SellEtf>> etfTaSgshRecord, EtfComponentStockPojo compStockPojo, double mp, HashMap<String, SkepValuePojo> recentSkepValue) throws YssException {
        List<EtfMainBookPojo> detailMainBooks = new ArrayList<>();
        EtfMainBookPojo eachMainBook = null;
        SellEtf taData = null;
        // Each MAIN entry is one TA key; its element data is read from the inner map under that
        // same key, and the SKEP map is read with that key and this security's code.
        for (Map.Entry<String, Map<String, SellEtf>> entry : etfTaMainRecord.entrySet()) {
            taData = entry.getValue().get(entry.getKey());
            SellEtf sgshRecord = null, sgshTdRecord = null;
            if (etfTaSgshRecord.get(entry.getKey()) != null) {
                sgshRecord = etfTaSgshRecord.get(entry.getKey()).get(compStockPojo.getSecCode());
                sgshTdRecord = sgshRecord;
            }
            if (sgshRecord != null) {
                // The day's record of this security, which holds its replacement rows, gives the
                // replacement money unless the market rule below sets it.
                eachMainBook = createSingleMainBook(taData, sgshRecord, sgshTdRecord, compStockPojo, mp, recentSkepValue.get(compStockPojo.getSecCode()));
                // createSingleMainBook returns null when the replacement quantity is zero, and
                // such rows are dropped before merging.
                if (eachMainBook != null) {
                    detailMainBooks.add(eachMainBook);
                }
            }
        }
        // Merging follows the ETF's book mode, so fewer rows may come back than were built; an
        // empty list is merged when no TA record matched.
        List<EtfMainBookPojo> mainBooks = MainBookMerge.mergeByBookStructure(etfSetting.getC_DV_BOOK_MODE(), detailMainBooks);
        return mainBooks;
    }


    /**
     * 产生一只股票一个组合一笔成交的申购主账本数据
     *
     * @param mainTaData    要素数据
     * @param subData       替代金额数据，接口信息
     * @param compStockPojo 股票成分证券
     * @param mp            收盘价+应计利息
     * @param lastSkepValue 上一工作日的股票价格和应计利息
     * @throws YssException
     */
    private EtfMainBookPojo createSingleMainBook(SellEtf mainTaData, SellEtf subData, SellEtf subTdData, EtfComponentStockPojo compStockPojo, double mp, SkepValuePojo lastSkepValue) throws YssException {
        EtfMainBookPojo mainBook = new EtfMainBookPojo();
        //set TA要素
        MainBookUtils.setBook(mainBook, mainTaData);
        //成分股
        MainBookUtils.setBook(mainBook, compStockPojo);
        //申购赎回标志
        MainBookUtils.setBook(mainBook, "", 1, TradeMarksConsts.ETF_SQ);
        //设置申购赎回篮子数量
        double basketAmount = YssFun.toDouble(mainTaData.getN_SKEP_AMOUNT());
        // transferAmt stays 0 without a sub record, so the whole basket quantity is then replaced.
        double transferAmt = 0D;
        if (subData != null) {
            transferAmt = YssFun.toDouble(subData.getN_TD_AMOUNT());
        }
        // Example: 10 baskets × 200 shares per basket = 2000, less 500 already delivered, leaves
        // 1500 to replace.
        double replAmount = YssD.sub(YssD.mul(basketAmount, compStockPojo.getSecAmount()), transferAmt);
        if (replAmount == 0.0) {
            return null;
        }
        // Without a day record the money starts at 0, and only the XSHG rule below can set it.
        double replOM = 0D;
        if (subTdData != null) {
            replOM = Double.valueOf(subTdData.getN_TD_MONEY());
        }
        //设置替代金额逻辑
        if ("XSHG".equals(compStockPojo.getListMarket()) && lastSkepValue != null) {
            // For XSHG securities with a previous-day value, the money becomes quantity ×
            // (previous price rounded to 2 places + per-hundred interest) × (1 + ratio), rounded
            // to 2 places. Example: 1500 × 10.00 × 1.1 = 16500.00; with mp 10.5 the market value
            // is 15750.00, so the difference is 750.00. setBook receives both the money and the
            // difference twice.
            replOM = YssFun.roundIt(YssD.mul(YssD.mul(replAmount, (YssD.add(YssD.round(lastSkepValue.getValuePrice(), 2), lastSkepValue.getPerHundredInterest()))), YssD.add(1D, compStockPojo.getRatio())), 2);
        }
        // 替代金额与当前市值之差
        double rtnReplOM = YssD.round(YssD.sub(replOM, YssD.round(YssD.mul(replAmount, mp), 2)), 2);
        // 设置替代相关要素
        MainBookUtils.setBook(mainBook, basketAmount, replAmount, replOM, replOM, rtnReplOM, rtnReplOM, mp, 1);
        //set 证券公司
        mainBook.setChanCode(mainTaData.getC_SEAT_CODE_OS());
        // The seat code fills the channel code and the TD channel code fills the stockholder
        // account.
        mainBook.setStockHolderAccount(mainTaData.getC_TD_CHAN_CODE_OS());
        return mainBook;
    }
}
