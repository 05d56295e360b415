/*
 * Shared base for subscription make-up: it holds the run parameters, finds main books whose
 * remainder is still open within a trade-date window, and splits a day's offered make-up money
 * across detail books. Callers set the parameters through setUpBizParams and setEtfSdParams, and
 * the connection through setDbConn, before use. Both splitting methods give each book a share of
 * the offered money in proportion to its replacement amount, capped at its remainder, and then
 * hand the rounding leftover to other books. They differ in rounding mode and in the direction the
 * leftover travels. Small helpers read stock trade flows and equity book values.
 */
package com.brabelor.etf.act.book.makeUp;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.IBookProcess;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.dao.StockTradeDAO;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.pojo.StockTradePojo;
import com.brabelor.etf.act.ta.EtfTaDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbPurchaseMakeUp extends BaseAct implements IBookProcess {

    protected String port = null;//组合代码
    protected Date accDate = null;//上一个工作日
    protected Etf etfSetting = null;//申购和赎回的基本参数
    protected MainBookDAO mainBookDAO = null;
    protected EtfTaDAO etfTaDAO = null;
    protected HashMap<String, SkepValuePojo> skepValue = null;
    protected AdmPortActParams actParams = null;//系统级的动作参数
    protected EtfStd etfStdSetting = null;
    protected String rtgsMode = "";

    /**
     * Stores the run context for subclasses; etfStdSetting is not among it and comes from
     * setEtfSdParams.
     */
    public void setUpBizParams(String port, Date accDate, Etf etfSetting, HashMap<String, SkepValuePojo> skepValue, AdmPortActParams actParams, String rtgsMode) {
        this.port = port;
        this.accDate = accDate;
        this.etfSetting = etfSetting;
        this.skepValue = skepValue;
        this.actParams = actParams;
        this.rtgsMode = rtgsMode;
    }

    public void setEtfSdParams(EtfStd etfStdSetting) {
        this.etfStdSetting = etfStdSetting;
    }

    /**
     * Both helpers are built in the constructor, so they exist for the whole life of the object.
     */
    protected MakeUpBookDAO makeUpDAO = null;
    protected MULogic muLogic = null;

    public AbPurchaseMakeUp() {
        makeUpDAO = new MakeUpBookDAO();
        muLogic = new MULogic();
        // muLogic gets whatever detailLog holds at construction time.
        muLogic.setDetailLog(detailLog);
    }

    /**
     * The connection goes to the base act and to makeUpDAO, but not to muLogic; the query methods
     * build their DAOs from getDbConn, so this must run before them.
     */
    public void setDbConn(Connection conn) {
        super.setDbConn(conn);
        makeUpDAO.setDbConn(conn);
    }


    /**
     * Description:查询补款能够补款的主账本数据
     *
     * @param port
     * @param accDate
     * @param tradeMode
     * @param etfSetting
     * @param etfStdSetting
     * @param rtgsMode
     * @return List<EtfMainBookPojo>
     * @throws SQLException
     */
    public List<EtfMainBookPojo> queryMainBooks(String port, Date accDate, String tradeMode, Etf etfSetting, EtfStd etfStdSetting, String rtgsMode) throws SQLException {
        List<EtfMainBookPojo> mainBookList = new ArrayList<EtfMainBookPojo>();
        try {
            // The earliest trade date is derived from accDate, the suspension setting and the
            // holiday code; the latest from accDate and N_BEGIN minus the ETF's N_CONFIRM, e.g. 3
            // − 1 = 2.
            Date minTradeDate = muLogic.inferMUMinTradeDate(accDate, etfStdSetting.getN_SUSPENSION(), etfStdSetting.getC_HDAY_CODE());
            Date maxTradeDate = muLogic.inferMUMaxTradeDate(accDate, etfStdSetting.getN_BEGIN() - etfSetting.getN_CONFIRM(), etfStdSetting.getC_HDAY_CODE());

            MainBookDAO mainBookDAO = new MainBookDAO(getDbConn());
            // The book mode picks the level at which open remainders are queried: TZXSMS_CJBH and
            // TZXSMS_GP_CJBH both use BOOK_LEVEL_CJBH, and any other mode falls to BOOK_LEVEL_GP.
            // A null mode throws inside the try and surfaces as the SQLException below.
            if (etfSetting.getC_DV_BOOK_MODE().equals(VocabularyConsts.TZXSMS_GP_GDDM_CJBH)) {
                mainBookList = mainBookDAO.queryRemAmtNEZeroWithPeriod(port, minTradeDate, maxTradeDate, tradeMode, TradeMarksConsts.BOOK_LEVLE_GDDM_CJBH, etfStdSetting.getC_MKT_CODE(), accDate, rtgsMode);
            } else if (etfSetting.getC_DV_BOOK_MODE().equals(VocabularyConsts.TZXSMS_GP_GDDM)) {
                mainBookList = mainBookDAO.queryRemAmtNEZeroWithPeriod(port, minTradeDate, maxTradeDate, tradeMode, TradeMarksConsts.BOOK_LEVEL_GDDM, etfStdSetting.getC_MKT_CODE(), accDate, rtgsMode);
            } else if (etfSetting.getC_DV_BOOK_MODE().equals(VocabularyConsts.TZXSMS_CJBH)) {
                mainBookList = mainBookDAO.queryRemAmtNEZeroWithPeriod(port, minTradeDate, maxTradeDate, tradeMode, TradeMarksConsts.BOOK_LEVEL_CJBH, etfStdSetting.getC_MKT_CODE(), accDate, rtgsMode);
            } else if (etfSetting.getC_DV_BOOK_MODE().equals(VocabularyConsts.TZXSMS_GP_CJBH)) {
                mainBookList = mainBookDAO.queryRemAmtNEZeroWithPeriod(port, minTradeDate, maxTradeDate, tradeMode, TradeMarksConsts.BOOK_LEVEL_CJBH, etfStdSetting.getC_MKT_CODE(), accDate, rtgsMode);
            } else {
                // 到编码层级 BOOK_LEVEL_GP
                mainBookList = mainBookDAO.queryRemAmtNEZeroWithPeriod(port, minTradeDate, maxTradeDate, tradeMode, TradeMarksConsts.BOOK_LEVEL_GP, etfStdSetting.getC_MKT_CODE(), accDate, rtgsMode);
            }
        } catch (Exception e1) {
            // Any failure, including one from date inference, is logged and rethrown as
            // SQLException with its cause kept, so callers see a single exception type.
            logger.log(e1.getMessage(), e1);
            throw new SQLException("查询补款主账本数据有误", e1);
        }
        return mainBookList;
    }

    /**
     * Description:查询申购在途替代部分的篮子数，做账户股份登记完后，汇总更新申购在途替代部分的篮子数.
     *
     * @param port
     * @param accDate 上一工作日
     * @return Map<String, Integer>
     * @throws SQLException
     */
    public Map<String, Integer> sumSGSHGPL(String port, Date accDate, EtfStd etfStdSetting) throws SQLException {
        Map<String, Integer> map = new HashMap<String, Integer>();
        try {
            // Unlike queryMainBooks, this date uses N_BEGIN without subtracting the confirm days,
            // and the DAO is given both it and accDate.
            Date tradeDate = muLogic.inferMUMaxTradeDate(accDate, etfStdSetting.getN_BEGIN(), etfStdSetting.getC_HDAY_CODE());

            MainBookDAO mainBookDAO = new MainBookDAO(getDbConn());
            mainBookDAO.setDetailLog(detailLog);
            map = mainBookDAO.sumSGSHGPL(port, tradeDate, accDate);
            return map;
        } catch (SQLException e1) {
            // Only SQLException is caught here; its cause is written to detailLog and it is
            // rethrown wrapped.
            ETFLogUtils.addCodeErrorLog("查询轧差部分申赎篮子数有误：" + e1.getCause(), detailLog);
            throw new SQLException("查询轧差部分申赎篮子数有误", e1);
        }
    }


    /**
     * 正常的申购赎回的补款金额计算方法
     *
     * @param totalMainBook
     * @param detailMainBooks
     * @param offeredMakeUpAmt
     */
    public HashMap<String, Double> calcDayEachNormalMUAmt(EtfMainBookPojo totalMainBook, List<EtfMainBookPojo> detailMainBooks, double offeredMakeUpAmt) {
        // Returns each detail book's make-up amount keyed by relate number; an empty list gives an
        // empty map, and a repeated relate number keeps only the last value put. totalMainBook
        // supplies only the denominator of each share.
        double totalReplAmt = totalMainBook.getReplaceAmount();
        // 返回的各个主账本补款金额
        HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();
        // 总的补款金额，但是除去最后一条补款之前的金额，因为最后一条补款金额是用补款总金额减去前面几条的补款金额之和算出来的
        double sumMakeUpAmtExceptLast = 0D;
        double loseAmt = 0D;
        int size = detailMainBooks.size();
        EtfMainBookPojo eachMainBook = null;
        for (int i = 0; i < size; i++) {
            eachMainBook = detailMainBooks.get(i);
            double detailReplAmt = eachMainBook.getReplaceAmount();
            double detailRemAmt = eachMainBook.getLastRemAmt();
            double detailMakeUpAmt = 0D;
            // 对于不是最后一条数据的补款金额需要进行计算，是否超出当前的款项，即代补款大于底账剩余时，补款金额等于底账剩余
            if (i != (size - 1)) {
                // Example: offer 100, total replacement 300, three books of 100 each with
                // remainders 50, 40 and 20; the first two each get 33, so the running sum reaches
                // 66.
                detailMakeUpAmt = calcMakeUpAmount(offeredMakeUpAmt, detailReplAmt, totalReplAmt);
                if (detailRemAmt < detailMakeUpAmt) {
                    sumMakeUpAmtExceptLast = YssD.add(sumMakeUpAmtExceptLast, detailRemAmt);
                } else {
                    sumMakeUpAmtExceptLast = YssD.add(sumMakeUpAmtExceptLast, detailMakeUpAmt);
                }
            } else {
                // 最后一条用补款总金额减去前面各条补款金额之和
                if (sumMakeUpAmtExceptLast <= offeredMakeUpAmt) {
                    // The last book takes what the earlier shares left, so their rounding lands on
                    // it; in the example 100 − 66 = 34 exceeds its remainder 20, so it gets 20 and
                    // loseAmt becomes 14.
                    double remainAmtExceptLast = YssD.sub(offeredMakeUpAmt, sumMakeUpAmtExceptLast);
                    if (remainAmtExceptLast <= detailRemAmt) {
                        detailMakeUpAmt = remainAmtExceptLast;
                    } else {
                        detailMakeUpAmt = detailRemAmt;
                        loseAmt = YssD.sub(remainAmtExceptLast, detailMakeUpAmt);//轧差部分补款金额不能为负
                    }
                } else {
                    // When the capped earlier shares already exceed the offer, the last book gets
                    // 0 and loseAmt turns negative, to be taken back from earlier books.
                    loseAmt = YssD.sub(offeredMakeUpAmt, sumMakeUpAmtExceptLast);//轧差部分补款金额为负
                    detailMakeUpAmt = 0D;
                }
            }
            // 代补款大于申赎篮子底账剩余时则补款金额等于底账剩余
            if (detailRemAmt < detailMakeUpAmt) {
                // The stored amount is capped at the remainder too, matching what was counted in
                // the running sum.
                makeUpAmtMap.put(eachMainBook.getRelateNum(), detailRemAmt);
            } else {
                makeUpAmtMap.put(eachMainBook.getRelateNum(), detailMakeUpAmt);
            }
        }
        // 将轧差金额从最后一条开始依次向前分摊
        if (loseAmt != 0D) {
            // The leftover walks from the last book backwards. In the example the last book has no
            // open need, the second takes 7 (40 − 33) and the first takes the other 7, so the
            // books end at 40, 40 and 20, totalling the offer.
            double remAmt = 0D, alreadyMakeUpAmt = 0D, stillNeedAmt = 0D, getAmt = 0D;
            int detailCount = detailMainBooks.size();
            for (int i = detailCount - 1; i != -1; i--) {
                eachMainBook = detailMainBooks.get(i);
                remAmt = eachMainBook.getLastRemAmt();// 底账剩余
                alreadyMakeUpAmt = makeUpAmtMap.get(eachMainBook.getRelateNum());// 已经补款金额
                if (loseAmt == 0) {
                    break;
                }
                // A book already at its remainder is skipped in both directions, and any loseAmt
                // left after the first book is not recorded anywhere.
                stillNeedAmt = YssD.sub(remAmt, alreadyMakeUpAmt);// 还需要补款金额
                if (stillNeedAmt != 0D) {
                    // 轧差部分代补款金额大于等于0的情况的处理
                    if (loseAmt >= 0D) {
                        if (loseAmt >= stillNeedAmt) {
                            getAmt = stillNeedAmt;
                        } else {
                            getAmt = loseAmt;
                        }
                        makeUpAmtMap.put(eachMainBook.getRelateNum(), YssD.add(alreadyMakeUpAmt, getAmt));
                        loseAmt = YssD.sub(loseAmt, getAmt);
                    } else {
                        // 轧差部分代补款金额小于0的处理
                        // 加上轧差后仍不小于0时减轧差，否则将已补款减至0
                        if (YssD.add(alreadyMakeUpAmt, loseAmt) >= 0) {
                            getAmt = loseAmt;
                        } else {
                            // Example: a book holding 5 with loseAmt −8 drops to 0, and loseAmt
                            // becomes −3 for the next earlier book.
                            getAmt = -alreadyMakeUpAmt;
                        }
                        makeUpAmtMap.put(eachMainBook.getRelateNum(), YssD.add(alreadyMakeUpAmt, getAmt));
                        loseAmt = YssD.sub(loseAmt, getAmt);
                    }
                }
            }
        }
        return makeUpAmtMap;
    }


    /**
     * 计算代补款款项
     *
     * @param totalBuyAmt    代补款总金额
     * @param detailReplAmt  每个子账本的替代金额
     * @param totalReplAmt   总的替代金额
     * @return 该子账本应当补款的款项
     */
    private double calcMakeUpAmountJW(double totalBuyAmt, double detailReplAmt, double totalReplAmt) {
        double makeUpAmt = 0D;
        // Same proportional share as calcMakeUpAmount, computed in BigDecimal, but formatted with
        // the JW_TRUNC mode at 0 places instead of rounded.
        makeUpAmt = YssFun.formatValue(YssD.mulDD(new BigDecimal(totalBuyAmt), YssD.divD(new BigDecimal(detailReplAmt), new BigDecimal(totalReplAmt))), "JW_TRUNC", 0);
        return makeUpAmt;
    }

    private double calcMakeUpAmount(double totalBuyAmt, double detailReplAmt, double totalReplAmt) {
        double makeUpAmt = 0D;
        // Example: 100 × 100/300 = 33.33 gives 33, and 100 × 200/300 = 66.67 gives 67.
        makeUpAmt = YssD.round(YssD.mulDD(new BigDecimal(totalBuyAmt), YssD.divD(new BigDecimal(detailReplAmt), new BigDecimal(totalReplAmt))), 0);
        return makeUpAmt;
    }

    /**
     * Description:计算各个主账本子账本分摊的代补款款项——OS补款处理.
     *
     * @param totalMainBook    当天所有的主账本，将其替代总金额和代补款金额
     * @param detailMainBooks  当天轧差部分的主账本
     * @param offeredMakeUpAmt
     */
    public HashMap<String, Double> calcDayEachNormalMUAmtByJW(EtfMainBookPojo totalMainBook, List<EtfMainBookPojo> detailMainBooks, double offeredMakeUpAmt) {
        // Same split as calcDayEachNormalMUAmt but with the JW share; the last book always gets
        // the offer minus the earlier sum, capped at its remainder, so loseAmt is set only when
        // that exceeds the remainder and is never negative here.
        double totalReplAmt = totalMainBook.getReplaceAmount();
        // 返回的各个主账本补款金额
        HashMap<String, Double> makeUpAmtMap = new HashMap<String, Double>();
        // 总的补款金额，但是除去最后一条补款之前的金额，因为最后一条补款金额是用补款总金额减去前面几条的补款金额之和算出来的
        double sumMakeUpAmtExceptLast = 0D;
        double loseAmt = 0D;
        int size = detailMainBooks.size();
        EtfMainBookPojo eachMainBook = null;
        for (int i = 0; i < size; i++) {
            eachMainBook = detailMainBooks.get(i);
            double detailReplAmt = eachMainBook.getReplaceAmount();
            double detailRemAmt = eachMainBook.getLastRemAmt();
            double detailMakeUpAmt = 0D;
            if (i != (size - 1)) {
                detailMakeUpAmt = calcMakeUpAmountJW(offeredMakeUpAmt, detailReplAmt, totalReplAmt);
                if (detailRemAmt < detailMakeUpAmt) {
                    sumMakeUpAmtExceptLast = YssD.add(sumMakeUpAmtExceptLast, detailRemAmt);
                } else {
                    sumMakeUpAmtExceptLast = YssD.add(sumMakeUpAmtExceptLast, detailMakeUpAmt);
                }
            } else {
                double remainAmtExceptLast = YssD.sub(offeredMakeUpAmt, sumMakeUpAmtExceptLast);
                if (remainAmtExceptLast <= detailRemAmt) {
                    detailMakeUpAmt = remainAmtExceptLast;
                } else {
                    detailMakeUpAmt = detailRemAmt;
                    loseAmt = YssD.sub(remainAmtExceptLast, detailMakeUpAmt);
                }
            }
            if (detailRemAmt < detailMakeUpAmt) {
                makeUpAmtMap.put(eachMainBook.getRelateNum(), detailRemAmt);
            } else {
                makeUpAmtMap.put(eachMainBook.getRelateNum(), detailMakeUpAmt);
            }
        }
        //补款分摊将范围内余下的分到各主帐本
        if (loseAmt != 0D) {
            double remAmt = 0D, alreadyMakeUpAmt = 0D, stillNeedAmt = 0D, getAmt = 0D;
            int detailCount = detailMainBooks.size();
            // Unlike the backward pass in calcDayEachNormalMUAmt, the leftover goes from the first
            // book forward. Example: with remainders 50, 40 and 20, if the shares come to 33 and
            // 33, the last book gets 20 and 14 is left; the first book has a need of 17 and takes
            // all 14, ending at 47.
            for (int i = 0; i < detailCount; i++) {
                eachMainBook = detailMainBooks.get(i);
                remAmt = eachMainBook.getLastRemAmt();// 底账剩余
                alreadyMakeUpAmt = makeUpAmtMap.get(eachMainBook.getRelateNum());// 已经补款金额
                if (loseAmt == 0) {
                    break;
                }
                stillNeedAmt = YssD.sub(remAmt, alreadyMakeUpAmt);
                if (stillNeedAmt != 0D) {
                    // When the leftover covers the book's need, the whole need is added, and the
                    // rest goes on to the next book in order.
                    if (loseAmt >= stillNeedAmt) {
                        getAmt = stillNeedAmt;
                    } else {
                        getAmt = loseAmt;
                    }
                    makeUpAmtMap.put(eachMainBook.getRelateNum(), YssD.add(alreadyMakeUpAmt, getAmt));
                    loseAmt = YssD.sub(loseAmt, getAmt);
                }
            }
        }
        return makeUpAmtMap;
    }


    /**
     * Description:查询股票交易流水.
     *
     * @param port
     * @param accDate
     * @param tradeMode
     * @param mktCode
     * @param chanCode
     * @return HashMap<String, StockTradePojo>
     * @throws Exception
     */
    public HashMap<String, StockTradePojo> queryStockDayTrade(String port, Date accDate, String tradeMode, String mktCode, String chanCode) throws Exception {
        // Pass-through to StockTradeDAO on the current connection; nothing is filtered or changed
        // here.
        StockTradeDAO stockTradeDAO = new StockTradeDAO(getDbConn());
        HashMap<String, StockTradePojo> stockTradeMap = stockTradeDAO.queryStockDayTrade(port, accDate, tradeMode, mktCode, chanCode);
        return stockTradeMap;
    }

    protected double getEquityMoney(EtfEquityBookPojo equity, int mark) {
        // A mark of 1 reads getRemainAmountOrigEquity and −1 reads getReplaceAmountPortEquity; any
        // other mark, or a null equity, gives 0.
        if (mark == 1) {
            return equity != null ? equity.getRemainAmountOrigEquity() : 0D;
        }
        else if (mark == -1) {
            return equity != null ? equity.getReplaceAmountPortEquity() : 0D;
        }
        return 0D;
    }

    protected EtfEquityBookPojo getEquity(HashMap<String, EtfEquityBookPojo> equityMap, EtfMainBookPojo mainBook) {
        // Returns null when the map or book is null or the book's relate number has no entry;
        // getEquityMoney turns that null into 0.
        EtfEquityBookPojo equity = null;
        if (equityMap != null && mainBook != null && equityMap.containsKey(mainBook.getRelateNum())) {
            equity = equityMap.get(mainBook.getRelateNum());
        }
        return equity;
    }
}
