/*
 * Books dividend entitlements for ETF subscription and redemption orders that still hold a nonzero
 * remaining amount on stocks with a dividend record. bookProcess picks the dividend records for
 * the accounting date and loads the open subscription and redemption main books for those stocks.
 * It also reads the basket values of the previous natural day. createEquityBook then walks each
 * trade-date group, building a book for the parent order, one for each earlier child and a
 * balancing book for the last child, with amounts from calcFhpxEquity. Each resulting list goes to
 * equityBookDAO.insert.
 */
package com.brabelor.etf.act.book.equity.impl;

import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.etf.act.book.equity.AbPurchaseEquityBook;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepValueDAO;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.pub.util.HolidaysAide;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申赎委托的分红派息权益处理
 */
public class ZqEquityBookProcess extends AbPurchaseEquityBook{

    @Override
    public void bookProcess() throws Exception{
        // equityBookDAO is inherited and needs the connection before the flag check and the equity
        // queries below use it.
        equityBookDAO.setDbConn(getDbConn());

        MainBookDAO mainBookDAO = new MainBookDAO();
        mainBookDAO.setDetailLog(this.detailLog);
        mainBookDAO.setDbConn(getDbConn());
        //查询分红配股表
        String tradeCode = etfSetting.getC_TRADE_CODE();
        
        HashMap<String, SecEqu> fhpxEquity = null;
        // Three outcomes: flag false with AO_TA_XS_ETFKTTDGZ equal to JIA queries with both
        // accDate and the previous workday; flag false otherwise, or any flag with the option
        // equal to ZHEN, queries accDate alone; flag true without ZHEN leaves the map null and the
        // method returns.
        boolean flag = equityBookDAO.checkStockDateIsHoliday(tradeCode, accDate);
        if(!flag && actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZ") != null &&actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZ").equalsIgnoreCase(VocabularyConsts.JIA)){
            Date tradeDate = HolidaysAide.getWorkDay(accDate, -1,
                    etfSetting.getC_MKT_CODE());
            fhpxEquity  = equityBookDAO.querySecEquity(
                    TradeMarksConsts.DJPX_FHPX, accDate,tradeDate);
        }else if(!flag || (actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZ") != null &&actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZ").equalsIgnoreCase(VocabularyConsts.ZHEN))){
          fhpxEquity  = equityBookDAO.querySecEquity(
                  TradeMarksConsts.DJPX_FHPX, accDate);
        }

        if(fhpxEquity==null){ return; }
        // The dividend map's keys are the security codes that narrow the main-book queries below
        // to stocks with a dividend record.
        List<String> secCode = new ArrayList<String>();
        if(fhpxEquity!=null){
            for (Map.Entry<String, SecEqu> fh : fhpxEquity.entrySet()) {
                secCode.add(fh.getKey());
            }
        }
        // Subscription and redemption books are loaded separately with the same code filter, so
        // either list can be null while the other is still booked.
        List<EtfMainBookPojo> purchaseMainBooks = mainBookDAO.queryRemAmtNEZeroBeforeDay(port,
                accDate, TradeMarksConsts.ETFXS_SG, null, secCode);
        List<EtfMainBookPojo> redeemMainBooks   = mainBookDAO.queryRemAmtNEZeroBeforeDay(port,
                accDate, TradeMarksConsts.ETFXS_SH, null, secCode);
        if(purchaseMainBooks==null && redeemMainBooks==null){ return; } //没有剩余数量不为零的申赎委托

        //获取前一自然日
        Date tradeDate = HolidaysAide.getTargetDateOnMkt(
                accDate, etfSetting.getC_MKT_CODE(), -1, "DATETYPE_NATURE");
        // The previous natural day's basket values supply the per-hundred dividend ratio, while
        // the skepValue field supplies the exchange rate.
        SkepValueDAO skepValueDAO = new SkepValueDAO();
        skepValueDAO.setDbConn(getDbConn());
        HashMap<String, SkepValuePojo> skepValueOnTradeDate
                = skepValueDAO.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), tradeDate);
        List<EtfEquityBookPojo> purchaseEquityBooks = null;
        // Each side is built and inserted independently, and subscription books are inserted
        // before redemption books.
        if(purchaseMainBooks!=null){
            purchaseEquityBooks = createEquityBook(
                    purchaseMainBooks,
                    skepValue,
                    fhpxEquity,skepValueOnTradeDate);
        }
        List<EtfEquityBookPojo> redeemEquityBooks   = null;
        if(redeemMainBooks!=null){
            redeemEquityBooks = createEquityBook(
                 redeemMainBooks,
                    skepValue,
                 fhpxEquity, skepValueOnTradeDate);
        }
        if(purchaseEquityBooks!=null){
            equityBookDAO.insert(purchaseEquityBooks);
        }
        if(redeemEquityBooks!=null){
            equityBookDAO.insert(redeemEquityBooks);
        }
    }

    /**
     * 根据扩展委托，计算需要生成的股票分红配股冻结或库存的金额
     * @param allMainBooks
     * @param skepValue
     * @param fhpxEquity
     * @param skepValueOnTradeDate
     * @return
     * @throws Exception
     */
    public List<EtfEquityBookPojo> createEquityBook(
            List<EtfMainBookPojo> allMainBooks,
            HashMap<String, SkepValuePojo> skepValue,
            HashMap<String, SecEqu> fhpxEquity,
            HashMap<String, SkepValuePojo> skepValueOnTradeDate) throws Exception {

        List<EtfEquityBookPojo> allEquityBooks      = new ArrayList<EtfEquityBookPojo>();
        // sortByTradeDate returns an array whose first element maps each trade date to its sorted
        // parent-child groups; a null result becomes an empty map, so an empty list is returned.
        Object[] sortedResult = MainBookMerge.sortByTradeDate(allMainBooks); //根据tradedate排序
        HashMap<Date,List<EtfSortedMainBookPojo>> extendBookMap
                = sortedResult == null? new HashMap<Date,List<EtfSortedMainBookPojo>>() :  //继承而来
                (HashMap<Date,List<EtfSortedMainBookPojo>>)sortedResult[0];

        for(Map.Entry<Date,List<EtfSortedMainBookPojo>> entry : extendBookMap.entrySet() ) {
            List<EtfSortedMainBookPojo> extendBooks                = entry.getValue();
            for(EtfSortedMainBookPojo extendBook : extendBooks ){
                String sec = extendBook.getSecCode();
                double mp  = 0d;
                double rate = 0d;
                // A security missing from skepValue keeps rate at 0, so its portfolio-currency
                // amounts come out 0 while original-currency amounts still follow the ratio.
                if(skepValue.containsKey(sec)) {
                    mp      = YssD.add(skepValue.get(sec).getValuePrice(),
                            skepValue.get(sec).getPerHundredInterest());
                    // The exchange rate is evaluated by ComputeUtil.calcErExpr from the basket
                    // value's rate expression.
                    rate    = ComputeUtil.calcErExpr(
                            skepValue.get(sec).getMainRateExpr());
                }
                List<EtfEquityBookPojo> fhpxEquityBook = null;
                // With fhpxEquity null no group is built; per stock, fhpxEquity.get(sec) is null
                // when that stock has no dividend record, and the group builder then returns null,
                // adding nothing.
                if(fhpxEquity!=null){
                    // skepValueOnTradeDate, or its entry for sec, may be null. The single-book
                    // builder then returns no book for it.
                    fhpxEquityBook = createEquityBook(
                            extendBook,
                            fhpxEquity.get(sec),
                            mp,
                            rate,
                            skepValueOnTradeDate == null ? null : skepValueOnTradeDate.get(sec));
                }
                if(fhpxEquityBook!=null){
                    allEquityBooks.addAll(fhpxEquityBook);
                }
            }
        }
        return allEquityBooks;
    }



    /**
     * Returns null when the book, equity or basket value is missing, when the dividend type or currency does not
     * match, or when all four amounts are zero. The remainAmount argument is passed to
     * calcFhpxEquity as its remaining amount, and the parameter named mp is passed as the rate.
     */
    public EtfEquityBookPojo createEquityBook(
            EtfMainBookPojo mainBook,
            SecEqu equity,
            double remainAmount,
            double mp,
            double rate,
            SkepValuePojo skepValuePojo) throws Exception {

        // The ratio read below dereferences skepValuePojo, so a null basket value returns null
        // before it is read.
        if(mainBook==null || equity==null || skepValuePojo==null){ return null; }
        EtfEquityBookPojo equityBook    = null;
        double[] equityMoney            = null;
        // The replace amount comes from the book itself while the remaining amount is the caller's
        // argument, so the two can differ for an order split into parent and children.
        double replaceAmount            = mainBook.getReplaceAmount();
        // The dividend ratio is the per-hundred interest of the previous-day basket value.
        double ratio=skepValuePojo.getPerHundredInterest();
        String equityType               = equity.getC_DS_CODE();

        // Amounts are computed only for a DJPX_FHPX record whose currency equals the book's
        // currency; any other type or currency falls through to the zero array and yields null.
        if (equityType.equals(TradeMarksConsts.DJPX_FHPX)) {
            if(mainBook.getCury().equals(equity.getC_DC_CODE())){ //币种要对应
                // Example: replace 1000, remain 400, ratio 0.25, rate 7.1 gives 250, 1775, 100 and
                // 710.
                equityMoney = calcFhpxEquity(replaceAmount, remainAmount, ratio, rate);
            }
        }

        if(equityMoney==null) {
            equityMoney = new double[]{0, 0, 0, 0} ;
        }
        if(equityMoney[0]==0 && equityMoney[1]==0 &&
                equityMoney[2]==0 && equityMoney[3]==0){ return null; }//若均为0，则不生成此业务，返回null

        equityBook  = new EtfEquityBookPojo();
        // The first setPartBook fills the relate number, accDate, equity type and delete mark; the
        // second fills the rate and the four amounts in array order. The group builder uses the
        // same pair for its last book.
        equityBookDAO.setPartBook(
                equityBook,
                mainBook.getRelateNum(),
                accDate,
                equityType,
                mainBook.getDeleteMark());
        equityBookDAO.setPartBook(
                equityBook,
                rate, equityMoney[0],
                equityMoney[1],
                equityMoney[2],
                equityMoney[3]);
        return equityBook;
    }

    private List<EtfEquityBookPojo> createEquityBook(EtfSortedMainBookPojo extendPojo, SecEqu equity, double mp, double rate, SkepValuePojo skepValuePojo) throws Exception {

        if(extendPojo==null || equity==null){ return null; }
        List<EtfEquityBookPojo> equityBooks     =  new ArrayList<EtfEquityBookPojo>();
        EtfEquityBookPojo eachEquityBook        =  null;
        double repalceOrigEquity            = 0d;
        double replacePortEquity            = 0d;
        double remainOrigEquity             = 0d;
        double  remainPortEquity            = 0d;
        //首先处理父委托的情况
        eachEquityBook = createEquityBook(
                extendPojo.getParentMainBook(),
                equity,
                extendPojo.getParentMainBook().getLastRemAmt(),
                mp,
                rate,
                skepValuePojo);
        // The parent's remaining original and portfolio amounts seed all four running totals, the
        // two replace totals included.
        if(eachEquityBook!=null) {
            equityBooks.add(eachEquityBook);
            repalceOrigEquity           = eachEquityBook.getRemainAmountOrigEquity();
            replacePortEquity           = eachEquityBook.getRemainAmountPortEquity();
            remainOrigEquity            = eachEquityBook.getRemainAmountOrigEquity();
            remainPortEquity            = eachEquityBook.getRemainAmountPortEquity();
        }
        //其次处理继承委托的情况
        List<EtfMainBookPojo> childMainBookList = extendPojo.getChildMainBook();
        // Each child before the last gets its own book and has its remaining amounts subtracted
        // from the totals; the last child receives what is left. Example: parent remaining
        // original 300 and one middle child 120 leave 180 on the last child's book. An empty child
        // list leaves only the parent's book.
        for(int i = 0;i<=childMainBookList.size()-1;i++){
            EtfMainBookPojo eachMainBook = childMainBookList.get(i);
            if(i!=childMainBookList.size()-1){
                eachEquityBook = createEquityBook(
                        eachMainBook,
                        equity,
                        eachMainBook.getLastRemAmt(),
                        mp,
                        rate,
                        skepValuePojo);
                if(eachEquityBook!=null) {
                    repalceOrigEquity   = YssD.sub(repalceOrigEquity,   eachEquityBook.getRemainAmountOrigEquity());
                    replacePortEquity   = YssD.sub(replacePortEquity,    eachEquityBook.getRemainAmountPortEquity());
                    remainOrigEquity    = YssD.sub(remainOrigEquity,    eachEquityBook.getRemainAmountOrigEquity());
                    remainPortEquity    = YssD.sub(remainPortEquity,     eachEquityBook.getRemainAmountPortEquity());
                    equityBooks.add(eachEquityBook);
                }
            }
            else{//最后一条委托
                // The last child's book is built straight from the running totals without the
                // type, currency or zero checks of the single builder, so its amounts can be zero.
                EtfEquityBookPojo equityBook = new EtfEquityBookPojo();
                equityBookDAO.setPartBook(
                        equityBook,
                        eachMainBook.getRelateNum(),
                        accDate,
                        equity.getC_DS_CODE(),
                        eachMainBook.getDeleteMark());
                equityBookDAO.setPartBook(
                        equityBook,
                        rate,
                        repalceOrigEquity,
                        replacePortEquity,
                        remainOrigEquity,
                        remainPortEquity);
                // The last child's book is kept only when an earlier builder call, for either
                // the parent or a previous child, produced a book.
                if(!equityBooks.isEmpty()){equityBooks.add(equityBook); };
            }
        }
        return equityBooks;
    }

    /**
     * 计算股票分红配股冻结或库存的金额
     * @param replaceAmount         替代数量（如子母代策略时，其值为原始委托的原始替代数量）
     * @param remainAmount          剩余替代数量（如子母代策略时，其值为原始委托的剩余替代数量）
     *                              注：非子母代策略，这两个值是相等的
     * @param ratio                 分红比例
     * @param rate                  汇率
     * @return                      数组(0)：原币替代   数组(1)：组合币替代   数组(2)：原币剩余  数组(3)：组合币剩余
     */
    private double[] calcFhpxEquity(double replaceAmount,
                                        double remainAmount,
                                        double ratio,
                                        double rate){

        // Each slot is rounded to two decimals on its own, so the portfolio amount is rounded from
        // the full product rather than from the rounded original amount.
        double[] equityMoney=new double[4];
        equityMoney[0]    = YssD.round(YssD.mul(replaceAmount, ratio),    2);
        equityMoney[1]    = YssD.round(YssD.mul(replaceAmount, ratio,rate),2);
        equityMoney[2]    = YssD.round(YssD.mul(remainAmount,  ratio),    2);
        equityMoney[3]    = YssD.round(YssD.mul(remainAmount,  ratio,rate),2);
        return equityMoney;
    }

}
