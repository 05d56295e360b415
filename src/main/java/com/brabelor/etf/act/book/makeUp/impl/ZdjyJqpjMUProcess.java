/*
 * Builds makeup books for one ETF portfolio and accounting date in two passes run by bookProcess.
 * The normal pass matches main books that still have a remaining amount against the same day's
 * stock trades. The forced pass settles main books from an earlier trade date at the valuation
 * price. Each pass loads main books grouped as a total (parent) book with its detail (child)
 * books, turns each group into detail and total makeup books, and inserts the whole batch through
 * makeUpDAO only when it is non-empty. Port, date, valuation map, log and connection are inherited
 * state, and the sell mode comes from etfStdSetting.
 */
package com.brabelor.etf.act.book.makeUp.impl;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.makeUp.AbPurchaseMakeUp;
import com.brabelor.etf.act.book.makeUp.MUBookUtils;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.dao.StockTradeDAO;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.pojo.StockTradePojo;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZdjyJqpjMUProcess extends AbPurchaseMakeUp {

    @Override
    public void bookProcess() throws Exception {
        // Both passes use the same sell mode. The normal pass runs first and the forced pass
        // second, and each inserts its own batch.
        normalMakeUp(etfStdSetting.getC_DT_CODE());
        forceMakeUp(etfStdSetting.getC_DT_CODE());
    }

    /**
     * 根据现金替代主账簿生成正常补票账簿
     * <p>
     * 计算逻辑：
     * <p>
     * 1. 根据申购日期和申购方式查询剩余数量不为零的主账簿，并分组排序；
     * <p>
     * 2. 根据申购日期和申购方式查询对应的股票交易；
     * <p>
     * 3. 拿上面步骤获取的主账簿和股票交易按顺序生成明细补票账簿，并累加生成合计补票账簿；
     * <p>
     * 生成补票账簿时拿第2步查询出来的股票交易数量与第1步查询出来的主账簿的替代数量与剩余替代数量进行比较，
     * 得出最终的补票数量，按公式计算应付应退，再加权计算合计补票账簿的单位成本。
     *
     * @param sellMode 申购方式
     * @throws SQLException
     * @throws YssException
     */
    private void normalMakeUp(String sellMode) throws SQLException,
            YssException {
        List<EtfMakeUpBookPojo> normalMakeUpBooks = null;

        MainBookDAO mainDAO = new MainBookDAO();
        mainDAO.setDetailLog(detailLog);
        mainDAO.setDbConn(getDbConn());

        // Each element pairs a total main book with its detail books for accDate at the
        // shareholder-code level. Only a null result stops the pass here; an empty list runs on
        // and inserts nothing.
        List<EtfSortedMainBookPojo> mainBooks = mainDAO.queryAndSortRemAmtNEZero(
                port, accDate, sellMode, TradeMarksConsts.BOOK_LEVEL_GDDM);

        if (mainBooks == null) {
            return;
        }

        normalMakeUpBooks = new ArrayList<EtfMakeUpBookPojo>();

        StockTradeDAO stockTradeDAO = new StockTradeDAO();
        stockTradeDAO.setDbConn(getDbConn());

        // ETFXS_SG selects GPJY_BUY trades and ETFXS_SH selects GPJY_SELL trades. Any other sell
        // mode leaves the trade mode null and passes it to the query as is.
        String stockTradeMode = null;
        if (sellMode.equals(TradeMarksConsts.ETFXS_SG)) {
            stockTradeMode = TradeMarksConsts.GPJY_BUY;
        } else if (sellMode.equals(TradeMarksConsts.ETFXS_SH)) {
            stockTradeMode = TradeMarksConsts.GPJY_SELL;
        }

        // The map is looked up by security code, shareholder account and apply number joined with
        // JointSymbol, the key createNormalMUBook builds from each detail book. A null map ends
        // the pass with nothing inserted.
        HashMap<String, StockTradePojo> stockTrade = stockTradeDAO
                .queryAppointedTrade(port, accDate, stockTradeMode);
        if (stockTrade == null) {
            return;
        }

        for (EtfSortedMainBookPojo sortedMainBook : mainBooks) {
            // The rate expression comes from the valuation entry of the security; a security
            // missing from that map is skipped.
            SkepValuePojo eachSkepValue = skepValue.get(sortedMainBook.getSecCode());
            if (eachSkepValue == null) {
                continue;
            }
            // One rate per security is used for every detail of the group and for its total.
            double rate = ComputeUtil.calcErExpr(eachSkepValue.getMakeUpRateExpr());
            List<EtfMakeUpBookPojo> muBooks = createNormalMUBook(sortedMainBook,
                    stockTrade, rate);
            if (muBooks != null) {
                normalMakeUpBooks.addAll(muBooks);
            }
        }

        if (!normalMakeUpBooks.isEmpty()) {
            makeUpDAO.insert(normalMakeUpBooks);
        }
    }

    private List<EtfMakeUpBookPojo> createNormalMUBook(
            EtfSortedMainBookPojo sortedMainBook,
            HashMap<String, StockTradePojo> stockTrade, double rate) {
        List<EtfMakeUpBookPojo> makeUpBooks = new ArrayList<EtfMakeUpBookPojo>();

        EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
        EtfMakeUpBookPojo totalMUBook = new EtfMakeUpBookPojo();
        // The total takes the parent's relate number and delete mark with flag 1, the same flag
        // each normal detail gets; forced books use -1.
        MUBookUtils.setBook(totalMUBook, totalMainBook.getRelateNum(),
                accDate, 1, totalMainBook.getDeleteMark());

        List<EtfMainBookPojo> detailMainBooks = sortedMainBook
                .getChildMainBook();
        // A detail with no matching trade yields no book and adds nothing to the total.
        for (EtfMainBookPojo eachBook : detailMainBooks) {
            String stockTradeKey = eachBook.getSecCode()
                    .concat(VocabularyConsts.JointSymbol)
                    .concat(eachBook.getStockHolderAccount()
                            .concat(VocabularyConsts.JointSymbol)
                            .concat(eachBook.getApplyNum()));

            StockTradePojo eachTrade = stockTrade.get(stockTradeKey);
            if (eachTrade == null) {
                continue;
            }

            EtfMakeUpBookPojo eachMUBook = createNormalMUBook(eachBook,
                    eachTrade, rate);
            if (eachMUBook != null) {
                makeUpBooks.add(eachMUBook);
                // The total accumulates each detail as it is built, so it reflects only details
                // that produced a book.
                MUBookUtils.addUp(totalMUBook, eachMUBook);
            }
        }

        // The total is added only when the accumulated amount is non-zero, and it is added after
        // its details. Its unit cost is the accumulated port cost divided by the accumulated
        // amount without rounding; for example, 6504.00 over 800 gives 8.13.
        if (totalMUBook.getMakeUpAmount() != 0.00D) {
            totalMUBook.setExchangeRate(rate);
            totalMUBook.setUnitCost(YssD.div(totalMUBook.getMakeUpCostPortMoney(),
                    totalMUBook.getMakeUpAmount()));
            makeUpBooks.add(totalMUBook);
        }

        return makeUpBooks;
    }

    private EtfMakeUpBookPojo createNormalMUBook(EtfMainBookPojo mainBook,
            StockTradePojo stockTrade, double rate) {
        EtfMakeUpBookPojo makeUpBook = null;

        if (mainBook == null || stockTrade == null) {
            return null;
        }

        makeUpBook = new EtfMakeUpBookPojo();

        MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, 1,
                mainBook.getDeleteMark());

        //补票数量
        double makeUpAmount = 0.00D;
        // A detail with a remaining book makes up its last remaining amount as is. Otherwise it
        // takes the smaller of traded and replace amount, so 1000 traded against 800 replaced
        // gives 800. A zero amount returns null.
        if (mainBook.isHasRemBook()) {
            makeUpAmount = mainBook.getLastRemAmt();
        } else {
            makeUpAmount = stockTrade.getTradeAmount() <= mainBook.getReplaceAmount() ?
                    stockTrade.getTradeAmount() : mainBook.getReplaceAmount();
        }

        if (makeUpAmount == 0.0D) {
            return null;
        }

        //补票成本
        double makeUpOrigCost = 0.00D;

        // For way 1 the fee is added to the trade money, and for way -1 it is subtracted. Any
        // other way leaves the cost at 0.
        if (mainBook.getWay() == 1) {
            makeUpOrigCost = YssD.add(stockTrade.getTradeMoney(),
                    stockTrade.getTradeFee());
        } else if (mainBook.getWay() == -1) {
            makeUpOrigCost = YssD.sub(stockTrade.getTradeMoney(),
                    stockTrade.getTradeFee());
        }

        //补票单位成本
        double makeUpUnitCost = YssD.round(YssD.div(YssD.round(YssD.mul(makeUpOrigCost, rate), 2), makeUpAmount), 2);
        //补票成本（组合货币）
        double makeUpPortCost = YssD.round(YssD.mul(makeUpUnitCost, makeUpAmount), 2);

        // The unit cost is the original cost converted at rate and rounded to 2 places, then
        // divided by the amount and rounded again; the port cost is unit cost times amount.
        // Example: 1000.50 at rate 6.5 is 6503.25, and over 800 that gives 8.13. Then 8.13 × 800
        // gives a port cost of 6504.00, not 6503.25.
        MUBookUtils.setBook(makeUpBook, rate, makeUpAmount, makeUpUnitCost,
                makeUpOrigCost, makeUpPortCost);

        //原币替代款
        double replaceAmount = mainBook.getReplaceAmount();
        // Replace money is prorated by makeUpAmount / replaceAmount before the makeup cost is
        // subtracted. Example: replace money 1200 with 800 of 1000 made up gives 960, and minus a
        // cost of 1000.50 that is -40.50.
        double replaceOrigMoney = YssD.sub(YssD.mul(mainBook.getReplaceOrigMoney(), YssD.div(makeUpAmount, replaceAmount)), makeUpOrigCost);
        double replacePortMoney = YssD.sub(YssD.mul(mainBook.getReplacePortMoney(), YssD.div(makeUpAmount, replaceAmount)), makeUpPortCost);

        // Multiplying by way flips the sign for way -1 before rounding to 2 places, so the result
        // is positive where the raw difference was negative.
        replaceOrigMoney = YssD.round(YssD.mul(replaceOrigMoney, mainBook.getWay()), 2);
        replacePortMoney = YssD.round(YssD.mul(replacePortMoney, mainBook.getWay()), 2);

        //原币退补款
        double returnOrigMoney = YssD.round(YssD.mul(mainBook.getReturnReplaceOrigMoney(), YssD.div(makeUpAmount, replaceAmount)), 2);
        // Return money is prorated by the same ratio but, unlike replace money, is not multiplied
        // by way.
        double returnPortMoney = YssD.round(YssD.mul(mainBook.getReturnReplacePortMoney(), YssD.div(makeUpAmount, replaceAmount)), 2);

        MUBookUtils.setBook(makeUpBook, replaceOrigMoney, replacePortMoney,
                returnOrigMoney, returnPortMoney);

        return makeUpBook;
    }

    /**
     * 生成强制补票账簿
     * <dl>
     * <dt>STEP1：查询基金的补票设置信息[EtfParamDAO.queryEtfMakeUpSetting]</dt>
     * <dd>STEP1.1:业务日期为节假日时不处理，否则按暂停供应天数向前推算申购交易日</dd>
     * <dt>STEP2：查询主账簿[MainBookDAO.queryAndSortRemAmtNEZero]</dt>
     * <dd>STEP2.1:根据申购交易日、申购方式查询剩余数量不为零的主账簿</dd>
     * <dt>STEP3：查询权益账簿[EquityBookDAO]</dt>
     * <dd>STEP3.1:查询当日申购权益、截至当日的申购权益及配股分红权益</dd>
     * </dl>
     * <p>计算逻辑：</p>
     * <ul>
     * <li>补票数量 = 剩余数量 + 当日申购权益数量，为0时不生成补票账簿。</li>
     * <li>补票成本按市值价与汇率计算。</li>
     * <li>明细账簿的最后一笔用合计账簿减去其余明细的累计值，保证账平。</li>
     * </ul>
     *
     * @param sellMode 申购方式
     * @throws Exception
     */
    private void forceMakeUp(String sellMode) throws Exception {
        List<EtfMakeUpBookPojo> forcedMUBooks = null;

        EtfParamDAO paramDAO = new EtfParamDAO();
        paramDAO.setDetailLog(detailLog);
        paramDAO.setDbConn(getDbConn());

        // The pass ends with nothing inserted when there is no setting for port, date and sell
        // mode, or when accDate is a holiday in the setting's calendar.
        EtfStd makeUpSetting = paramDAO.queryEtfMakeUpSetting(port, accDate, sellMode);
        if (makeUpSetting == null) {
            return;
        }

        if (HolidaysAide.isHoliday(accDate, makeUpSetting.getC_HDAY_CODE())) {
            return;
        }

        //按暂停供应天数向前推算工作日，得到申购交易日
        int supplyDays = makeUpSetting.getN_SUSPENSION();
        // tradeDate is accDate offset by -N_SUSPENSION working days in that calendar. Main books
        // are read for tradeDate, while the equity books below are read for accDate.
        Date tradeDate = HolidaysAide.getTargetDateOnHoliday(accDate, makeUpSetting.getC_HDAY_CODE(),
                -supplyDays, "DATETYPE_WORK");

        MainBookDAO mainDAO = new MainBookDAO();
        mainDAO.setDetailLog(detailLog);
        mainDAO.setDbConn(getDbConn());

        List<EtfSortedMainBookPojo> mainBooks = mainDAO.queryAndSortRemAmtNEZero(
                port, tradeDate, sellMode, TradeMarksConsts.BOOK_LEVEL_GDDM);

        if (mainBooks == null) {
            return;
        }

        forcedMUBooks = new ArrayList<EtfMakeUpBookPojo>();

        EquityBookDAO equityDAO = new EquityBookDAO();
        equityDAO.setDbConn(getDbConn());

        /**
         * 获取ETF权益账簿
         */
        HashMap<String, EtfEquityBookPojo> sgEquityDay = equityDAO
                .queryEquityBooks(accDate, TradeMarksConsts.ZQSP_SG);

        // Together with the same-day map above, these maps are looked up by relate number. One
        // holds ZQSP_SG equity up to accDate, and the other holds ZQSP_PG plus DJPX_FHPX equity up
        // to accDate.
        HashMap<String, EtfEquityBookPojo> sgEquityUntilDay = equityDAO
                .queryEquityBooksUntilDay(accDate, TradeMarksConsts.ZQSP_SG);
        HashMap<String, EtfEquityBookPojo> pgAndFhEquityUntilDay = equityDAO
                .queryEquityBooksUntilDay(accDate, TradeMarksConsts.ZQSP_PG, TradeMarksConsts.DJPX_FHPX);

        // A security missing from skepValue passes null, which leaves price and rate at 0 in
        // createForcedMUBook.
        for (EtfSortedMainBookPojo sortedMainBook : mainBooks) {
            List<EtfMakeUpBookPojo> eachMUBooks = createForcedMUBook(sortedMainBook,
                    sgEquityDay,
                    sgEquityUntilDay,
                    pgAndFhEquityUntilDay,
                    skepValue.get(sortedMainBook.getSecCode()));
            if (eachMUBooks != null) {
                forcedMUBooks.addAll(eachMUBooks);
            }
        }

        if (!forcedMUBooks.isEmpty()) {
            makeUpDAO.insert(forcedMUBooks);
        }
    }

    private List<EtfMakeUpBookPojo> createForcedMUBook(EtfSortedMainBookPojo sortedMainBook,
                                                       HashMap<String, EtfEquityBookPojo> sgEquityDay,
                                                       HashMap<String, EtfEquityBookPojo> sgEquityUntilDay,
                                                       HashMap<String, EtfEquityBookPojo> pgAndFhEquityUntilDay,
                                                       SkepValuePojo skepValue) {
        if (sortedMainBook == null) {
            return null;
        }

        // With price and rate at 0 every cost is 0, and the replace money is the prorated
        // main-book money alone.
        double mp = 0;
        double rate = 0;

        if (skepValue != null) {
            mp = skepValue.getValuePrice();
            rate = ComputeUtil.calcErExpr(skepValue.getMakeUpRateExpr());
        }

        List<EtfMakeUpBookPojo> forcedMUBooks = new ArrayList<EtfMakeUpBookPojo>();

        EtfMainBookPojo totalMainBook = sortedMainBook.getParentMainBook();
        // The total is computed from the parent book with the same inputs as its details, rather
        // than summed from them as in the normal pass.
        EtfMakeUpBookPojo totalMUBook = createForcedMUBook(totalMainBook,
                sgEquityDay,
                sgEquityUntilDay,
                pgAndFhEquityUntilDay, mp, rate);
        // No books are produced when the total book is null, for example when the total has a
        // zero forced amount.
        if (totalMUBook == null) {
            return null;
        }
        // Here the total precedes its details in the returned list.
        forcedMUBooks.add(totalMUBook);

        List<EtfMainBookPojo> detailMainBooks = sortedMainBook.getChildMainBook();
        // These are running sums of port replace money and port makeup cost over the details
        // before the last index.
        double sumPayRtnMoneyExceptLast = 0.00D;
        double sumMUCostExceptLast = 0.00D;

        for (int i = 0, size = detailMainBooks.size(); i < size; i++) {
            EtfMainBookPojo eachMainBook = detailMainBooks.get(i);
            EtfMakeUpBookPojo eachMUBook = createForcedMUBook(eachMainBook,
                    sgEquityDay,
                    sgEquityUntilDay,
                    pgAndFhEquityUntilDay, mp, rate);
            if (eachMUBook != null) {
                // Only the detail at the last index takes the residuals, and only if it produced a
                // book. Example: a total of 100.00 with earlier details of 33.33 and 33.33 sets
                // the last to 33.34. Original-currency replace money is not balanced this way.
                if (i == size - 1) {
                    //最后一笔用合计账簿减去其余明细的累计值，消除累计误差
                    eachMUBook.setReplacePortMoney(
                            YssD.sub(totalMUBook.getReplacePortMoney(), sumPayRtnMoneyExceptLast));
                    // The makeup cost of the last detail is set from the total's makeup cost
                    // minus the other details' costs, so it carries the cost residual.
                    eachMUBook.setMakeUpCostPortMoney(
                            YssD.sub(totalMUBook.getMakeUpCostPortMoney(), sumMUCostExceptLast));
                } else {
                    sumPayRtnMoneyExceptLast = YssD.add(eachMUBook.getReplacePortMoney(),
                            sumPayRtnMoneyExceptLast);
                    sumMUCostExceptLast = YssD.add(eachMUBook.getMakeUpCostPortMoney(),
                            sumMUCostExceptLast);
                }

                forcedMUBooks.add(eachMUBook);
            }
        }

        return forcedMUBooks;
    }

    /**
     * 根据主账簿的剩余账簿和按关联编号查找的权益账簿，生成单笔强制补票账簿
     */
    private EtfMakeUpBookPojo createForcedMUBook(EtfMainBookPojo mainBook,
                                                 HashMap<String, EtfEquityBookPojo> sgEquityDay,
                                                 HashMap<String, EtfEquityBookPojo> sgEquityUntilDay,
                                                 HashMap<String, EtfEquityBookPojo> pgAndFhEquityUntilDay,
                                                 double mp, double rate) {
        // 关联编号
        String relateNum = mainBook.getRelateNum();

        // 剩余数量与剩余退补款
        double remAmt = 0, remRtnOrigMoney = 0, remRtnPortMoney = 0;

        // A main book without a remaining book contributes zero remaining amount and zero return
        // money.
        if (mainBook.getRemainBook() != null) {
            remAmt = mainBook.getRemainBook().getRemainAmount();
            remRtnOrigMoney = mainBook.getRemainBook().getReturnOrigMoney();
            remRtnPortMoney = mainBook.getRemainBook().getReturnPortMoney();
        }

        // Each equity value defaults to 0 when its map is null or has no entry for the relate
        // number. The same-day amount reads the port-currency equity field, and the cumulative
        // amount reads the original-currency field.
        double sgAmtDay = (sgEquityDay != null && sgEquityDay.get(relateNum) != null) ? sgEquityDay.get(relateNum).getReplaceAmountPortEquity() : 0;
        double sgAmtUntilDay = (sgEquityUntilDay != null && sgEquityUntilDay.get(relateNum) != null) ? sgEquityUntilDay.get(relateNum).getReplaceAmountOrigEquity() : 0;

        double equityOrigMoneyUntilDay = 0, equityPortMoneyUntilDay = 0;
        if (pgAndFhEquityUntilDay != null && pgAndFhEquityUntilDay.get(relateNum) != null) {
            equityOrigMoneyUntilDay = pgAndFhEquityUntilDay.get(relateNum).getReplaceAmountOrigEquity();
            equityPortMoneyUntilDay = pgAndFhEquityUntilDay.get(relateNum).getReplaceAmountPortEquity();
        }

        EtfMakeUpBookPojo eachMUBook = createForceMUBook(mainBook, remAmt, remRtnOrigMoney, remRtnPortMoney,
                sgAmtDay, sgAmtUntilDay, equityOrigMoneyUntilDay, equityPortMoneyUntilDay, mp, rate);

        return eachMUBook;
    }

    /**
     * 计算强制补票账簿：
     * (1)补票数量=剩余数量+当日申购权益数量，为0时不生成；
     * (2)补票原币成本=补票数量*市值价；
     * (3)替代款=(主账簿替代款-配股分红权益金额)*补票数量/(替代数量+申购权益数量)-补票成本，再乘以方向；
     * (4)退补款取剩余账簿的退补款。
     *
     * @param mainBook
     * @param remAmt
     * @param remRtnOrigMoney
     * @param remRtnPortMoney
     * @param sgAmtDay
     * @param sgAmtUntilDay
     * @param equityOrigMoneyUntilDay
     * @param equityPortMoneyUntilDay
     * @param mp
     * @param rate
     * @return
     */
    private EtfMakeUpBookPojo createForceMUBook(EtfMainBookPojo mainBook,
                                                double remAmt,
                                                double remRtnOrigMoney,
                                                double remRtnPortMoney,
                                                double sgAmtDay,
                                                double sgAmtUntilDay,
                                                double equityOrigMoneyUntilDay,
                                                double equityPortMoneyUntilDay,
                                                double mp, double rate) {
        EtfMakeUpBookPojo makeUpBook = null;

        if (mainBook == null) {
            return null;
        }

        makeUpBook = new EtfMakeUpBookPojo();

        // Forced books carry flag -1 where normal books carry 1.
        MUBookUtils.setBook(makeUpBook, mainBook.getRelateNum(), accDate, -1, mainBook.getDeleteMark());

        //补票数量
        double forcedMUAmt = YssD.add(remAmt, sgAmtDay);

        // The amount is the remaining amount plus the same-day equity amount. Zero gives null, and
        // for a total book that drops the whole group. Example: 300 at price 10.21 gives an
        // original cost of 3063.00. At rate 0.9 that is 2756.70, which over 300 rounds to a unit
        // cost of 9.19 and a port cost of 2757.00.
        if (forcedMUAmt == 0.0D) {
            return null;
        }

        //补票原币成本
        double forcedMUOrigCost = YssD.round(YssD.mul(forcedMUAmt, mp), 2);

        //补票单位成本
        double makeUpUnitCost = YssD.round(YssD.div(YssD.round(YssD.mul(forcedMUAmt, mp, rate),2), forcedMUAmt),2);
        //补票成本（组合货币）
        double forcedMUPortCost = YssD.round(YssD.mul(forcedMUAmt, makeUpUnitCost),2);

        // The rounded converted unit cost is stored, the same that the port cost comes from.
        MUBookUtils.setBook(makeUpBook, rate, forcedMUAmt, makeUpUnitCost, forcedMUOrigCost, forcedMUPortCost);

        //(原币替代款-配股分红权益)*补票数量/(替代数量+申购权益数量)-补票原币成本
        double replaceOrigMoney = YssD.sub(YssD.mul(YssD.sub(mainBook.getReplaceOrigMoney(), equityOrigMoneyUntilDay),
                YssD.div(forcedMUAmt, YssD.add(mainBook.getReplaceAmount(), sgAmtUntilDay))),forcedMUOrigCost);
        // Cumulative equity money is taken off the main book's replace money, and the cumulative
        // equity amount is added to the replace amount before prorating. The result is then signed
        // by way and rounded to 2 places.
        replaceOrigMoney = YssD.round(YssD.mul(replaceOrigMoney, mainBook.getWay()), 2);

        /**
         * 计算组合货币替代款
         */
        double replacePortMoney = calcPayRtnMoney(mainBook.getReplacePortMoney(), mainBook.getReplaceAmount(),
                sgAmtUntilDay, equityPortMoneyUntilDay, forcedMUAmt, mp, rate, mainBook.getWay());

        // Return money is taken from the remaining book as is, without prorating by amount.
        MUBookUtils.setBook(makeUpBook, replaceOrigMoney, replacePortMoney,
                remRtnOrigMoney, remRtnPortMoney);
        return makeUpBook;
    }


    /**
     * Recomputes unit and port cost with the same rounding as createForceMUBook, so the cost
     * subtracted equals the stored port cost. The parameter sgAmtDay receives the cumulative
     * equity amount from the caller.
     */
    private double calcPayRtnMoney(double replMoney, double replAmt, double sgAmtDay,
                                   double equityMoneyUntilDay, double makeUpAmt, double mp, double rate, int way) {
        double payRtnMoney = 0;

        //补票单位成本
        double makeUpUnitCost = YssD.round(YssD.div(YssD.round(YssD.mul(makeUpAmt, mp, rate),2), makeUpAmt),2);
        //补票成本（组合货币）
        double makeUpPortCost = YssD.round(YssD.mul(makeUpAmt, makeUpUnitCost),2);

        // Example: replace money 3000 less equity money 100 is 2900. Times 300/(280 + 20) that
        // stays 2900, and minus the port cost of 2757.00 it is 143.00. Way -1 turns this into
        // -143.00.
        payRtnMoney = YssD.sub(YssD.mul(YssD.sub(replMoney, equityMoneyUntilDay),
                YssD.div(makeUpAmt, YssD.add(replAmt, sgAmtDay))), makeUpPortCost);

        payRtnMoney = YssD.round(YssD.mul(payRtnMoney, way),2);

        return payRtnMoney;
    }

    @Override
    public void setEtfSdParams(EtfStd etfStdSetting) {
        // bookProcess reads the sell mode from this field, so it has to be set before bookProcess
        // runs.
        this.etfStdSetting = etfStdSetting;
    }

}
