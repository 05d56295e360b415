/*
 * Builds the Shanghai subscription main-book rows for an ETF. bookProcess runs the inherited
 * before step for subscriptions, passes its map to createMainBook and hands the result to the
 * inherited after step. createMainBook needs JSMX settlement rows and the previous working day's
 * basket values, and throws with a logged message when either is empty. It then calls
 * buildEtfMainBook once per component stock and keeps each stock's rows apart, so the netting cash
 * difference can go on the last row of the last stock. Each stock's rows are then merged by the
 * configured book structure.
 */
package com.brabelor.etf.act.book.main.impl;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.main.AbPurchaseMainBook;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.dao.StockTradeDAO;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfJsmxPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.act.skep.SkepValueDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ShBscMainBookProcess extends AbPurchaseMainBook {


    @Override
    public void bookProcess() throws Exception {
        //申购
        Map<String, Object> beforeSgMainBookMap = this.beforebookProcess(TradeMarksConsts.ETFXS_SG);
        // A null map from the before step means there is nothing to book, so neither
        // createMainBook nor the after step runs.
        if (beforeSgMainBookMap != null) {
            List<EtfMainBookPojo> sgList = this.createMainBook(TradeMarksConsts.ETFXS_SG, beforeSgMainBookMap);
            this.afterbookProcess(sgList);
        }
    }


    @Override
    protected List<EtfMainBookPojo> createMainBook(String tradeMode, Map<String, Object> beforeMainBookMap) throws Exception {
        Map<String, Map<String, SellEtf>> etfTaMainRecord = (Map<String, Map<String, SellEtf>>) beforeMainBookMap.get("MAIN");

        List<EtfComponentStockPojo> componentStockList = (List<EtfComponentStockPojo>) beforeMainBookMap.get("COMPONENT");
        Map<String, Map<String, SellEtf>> etfTaSgshRecord = (Map<String, Map<String, SellEtf>>) beforeMainBookMap.get("SKEP");

        // flag is true when the parameter is unset or equals VocabularyConsts.ZHEN ignoring case;
        // only then is the netting difference applied below.
        boolean flag = false;
        if(actParams.actSummaryParams.get("AO_TA_XS_ETFXJTDTZ")== null ||
                actParams.actSummaryParams.get("AO_TA_XS_ETFXJTDTZ").equalsIgnoreCase(VocabularyConsts.ZHEN))
            flag = true;

        // The trade numbers gathered from the main records, the per-stock records and the day's
        // basket values limit the JSMX query to these trades.
        List<String> tdNums = extractTdNums(etfTaMainRecord, etfTaSgshRecord, skepValue);

        StockTradeDAO stockTradeDAO = new StockTradeDAO(this.getDbConn());
        //ETF 上证（申购）JSMX 交易文件数据
        Map<String, EtfJsmxPojo> etfTaJsmxData = stockTradeDAO.queryJsmxSellData(port, accDate, tradeMode,
                tdNums);
        if (etfTaJsmxData != null && !etfTaJsmxData.isEmpty()) {
            //加载上一个工作日股票篮市值
            SkepDAO skepDAO = new SkepDAO(this.getDbConn());
            // The date returned here picks which stored basket values are loaded as the previous
            // working day's; an empty result stops the run with the error in the else branch.
            Date recentDate = skepDAO.queryBeforeComponentStockDate(port, accDate);
            SkepValueDAO skepValueDAO = new SkepValueDAO(this.getDbConn());
            //产品上一个工作日股票篮市值数据 SkepvalueMap
            HashMap<String, SkepValuePojo> recentSkepValue = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), recentDate);
            if (recentSkepValue != null && !recentSkepValue.isEmpty()) {
                // ETF 上证（申购）处置资金明细清算校验结果 有误 不生成当天明细表 真假
                boolean isNetting = false;
                //Netting 清算文件内部的结算数据表
                SellEtf nettingData = queryNettingData(tradeMode, accDate, etfSetting);
                List<EtfMainBookPojo> mainBooks = new ArrayList<>();

                // The TreeMap serves only lookup by code; output order comes from secList, which
                // follows componentStockList, so the last stock is the last one in the component
                // list that produced rows.
                Map<String, List<EtfMainBookPojo>> mainBookMap = new TreeMap<>();
                List<String> secList = new ArrayList<>();
                //遍历成分股文件
                String secCode;
                for (EtfComponentStockPojo compStockPojo : componentStockList) {
                    secCode = compStockPojo.getSecCode();
                    SkepValuePojo recentSkepValuePojo = recentSkepValue.get(secCode);
                    //当日成交 股票篮市值数据 skepvaluepojo
                    double mp = 0D;
                    if(skepValue != null && skepValue.get(secCode)!= null)
                        mp = skepValue.get(secCode).getValuePrice();
                    List<EtfMainBookPojo> eachDaySecMainBooks = buildEtfMainBook(etfTaMainRecord, etfTaSgshRecord, compStockPojo, mp, recentSkepValuePojo,
                            etfTaJsmxData, isNetting, nettingData);
                    // Stocks with no rows go into neither secList nor the map, so the stock picked
                    // for the netting difference always has at least one row.
                    if (eachDaySecMainBooks != null && !eachDaySecMainBooks.isEmpty()) {
                        mainBookMap.put(secCode, eachDaySecMainBooks);
                        secList.add(secCode);
                    }
                }
                //因交易登记信息与交易所结果不符产生的现金替代差额，计入最后一只成分股的最后一条明细
                if(YssFun.toDouble(nettingData.getN_TD_MONEY()) != 0 && flag){
                    if(secList != null && !secList.isEmpty()){
                        secCode = secList.get(secList.size() - 1);
                        List<EtfMainBookPojo> detailBookList = mainBookMap.get(secCode);
                        detailBookList.get(detailBookList.size() - 1).setReplaceOrigMoney(YssD.add(detailBookList.get(detailBookList.size() - 1).getReplaceOrigMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
                        detailBookList.get(detailBookList.size() - 1).setReplacePortMoney(YssD.add(detailBookList.get(detailBookList.size() - 1).getReplacePortMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
                        detailBookList.get(detailBookList.size() - 1).setReturnReplaceOrigMoney(YssD.add(detailBookList.get(detailBookList.size() - 1).getReturnReplaceOrigMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
                        detailBookList.get(detailBookList.size() - 1).setReturnReplacePortMoney(YssD.add(detailBookList.get(detailBookList.size() - 1).getReturnReplacePortMoney(), YssFun.toDouble(nettingData.getN_TD_MONEY())));
                    }
                }

                if(secList != null && !secList.isEmpty()){

                    // Merging runs per stock, so rows of different stocks are never combined; an
                    // empty secList returns the empty list.
                    for (String sec: secList)  {
                        List<EtfMainBookPojo> detailBookList = mainBookMap.get(sec);
                        mainBooks.addAll(MainBookMerge.mergeByBookStructure(this.etfSetting.getC_DV_BOOK_MODE(),
                                detailBookList));
                    }
                    return mainBooks;
                }
                return mainBooks;
            } else {
                String message = "<Font color=red>提醒：上一个工作日股票篮市值数据未被处理到系统，请检查！</Font><br>";
                ETFLogUtils.addCodeErrorLog(message, this.detailLog);
                throw new Exception(message);
            }
        } else {
            // Missing JSMX data is fatal: the message goes to the detail log and is thrown, rather
            // than an empty book being produced.
            String message = "<Font color=red>提醒：上中登结算明细数据未被读入或未被清算到系统，请检查上交所JSMX文件交易所是否下发！</Font><br>";
            ETFLogUtils.addCodeErrorLog(message, this.detailLog);
            throw new Exception(message);
        }

    }

    /**
     * 生成上证主账明细
     */
    private List<EtfMainBookPojo> buildEtfMainBook(Map<String, Map<String, SellEtf>> etfTaMainRecord, Map<String, Map<String, SellEtf>> etfTaSgshRecord, EtfComponentStockPojo compStockPojo, double mp, SkepValuePojo recentSkepValuePojo, Map<String, EtfJsmxPojo> etfTaJsmxData, boolean isNetting, SellEtf nettingData) throws Exception {
        // Collects one row per main record for the given component stock, in the iteration order
        // of etfTaMainRecord; that order decides which row is last for the netting adjustment.
        List<EtfMainBookPojo> detailMainBooks = new ArrayList<>();
        SellEtf taData = null;
        //遍历主文件
        for (Map.Entry<String, Map<String, SellEtf>> entry : etfTaMainRecord.entrySet()) {
            // The main record sits in the inner map under the same key as its outer entry; the
            // same key then finds this trade's per-stock records in etfTaSgshRecord.
            taData = entry.getValue().get(entry.getKey());
            //获取该笔业务下该成分股的申赎记录
            SellEtf sgshRecord = null;
            if(etfTaSgshRecord.get(entry.getKey()) != null)
                sgshRecord = etfTaSgshRecord.get(entry.getKey()).get(compStockPojo.getSecCode());
            //该成分股有申赎记录时才生成主帐
            if(sgshRecord != null){
                //生成每种股票的主帐明细
                EtfMainBookPojo eachMainBook = this.createShSingleMainBook(taData, sgshRecord, compStockPojo, mp, recentSkepValuePojo,
                        etfTaJsmxData, nettingData);
                // createShSingleMainBook may return null, and such a result adds no row.
                if (eachMainBook != null) {
                    detailMainBooks.add(eachMainBook);
                }
            }
        }
        return detailMainBooks;
    }
}
