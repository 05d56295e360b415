/*
 * Builds one portfolio's cost ledger for one accounting date. businessOper clears the period's
 * stored rows and loads the previous period's ledger into a map keyed by ledger key. It then walks
 * every configured DVA item, turns each trade, conversion, circulation or rights record into a
 * detail row, and passes it with its key to CostBookUtils.updateCostBook against that map. Manual
 * detail rows take precedence: rows with no trade behind them are applied per item, and a trade
 * whose id has a manual replacement is applied from that row instead of being recalculated. After
 * all items, each ledger gets a price and rate for balance and daily cost, and ledgers and details
 * are written on the same connection. initParams must run before the handlers, because the two fee
 * switches it reads steer buy cost and sell amount in processTrade.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.service;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.DtTdModeCache;
import com.brabelor.data.ac.bussseclt.pojo.BussSecLt;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.costbook.dao.CostBookDao;
import com.brabelor.dayf.act.businessOper.oper.costbook.dao.CostBookDetailDao;
import com.brabelor.dayf.act.businessOper.oper.costbook.dao.CostBookDetailSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.costbook.dao.CostBookSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.costbook.pojo.CostBook;
import com.brabelor.dayf.act.businessOper.oper.costbook.pojo.CostBookDetail;
import com.brabelor.dayf.act.businessOper.oper.costbook.utils.CostBookUtils;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;

import dataservice.comm.pojo.DttdMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 新台账逻辑处理类
 */
public class CostBookOper extends AbEntityOper {

    /**
     * 台账数据库操作类
     */
    CostBookDao bookDao = null;
    /**
     * 台账明细数据库操作类
     */
    CostBookDetailDao detailDao = null;
    /**
     * 获取系统参数 ：证券投资成本计算方式
     */
    private String calcInCost = "";
    /**
     * 获取系统参数：金融资产卖出金额计算方式
     */
    private String calcOutMoney = "";

    /**
     * Both DAOs get a pool from the same factory for UcoActivator, each with its own SQL builder.
     * Every DAO call in this class still passes the connection from getDbConn explicitly.
     */
    public CostBookOper(String port, Date accDate) {
        super(port, accDate);
        bookDao = new CostBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new CostBookSqlBuilder());
        detailDao = new CostBookDetailDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new CostBookDetailSqlBuilder());
    }

    @Override
    public int businessOper(int maxVoucherNum) throws Exception {
        // Steps run in a fixed order: parameters first, then this port and date's ledger and
        // detail rows are deleted before anything is rebuilt, then the previous ledger is loaded
        // as the starting balance. Detail processing, valuation and writes follow. The manual
        // detail rows are read after the detail delete, so they come from whatever that delete
        // leaves in place.
        try {
            //初始化系统参数
            initParams();
            //删除本期本组合台账数据
            bookDao.deleteCostBook(port, accDate, getDbConn());
            //删除本期本组合台账明细数据
            detailDao.deleteCostBookDetail(port, accDate, getDbConn());
            //获取上一期台账数据
            HashMap<String, CostBook> bookMap = bookDao.getLastBook(port, accDate, getDbConn());
            //查询此期此组合非自动生成的台账明细数据
            List<HashMap<String, HashMap<String, CostBookDetail>>> nonAutoList = detailDao.getNonAutoBookDetail(port, accDate, getDbConn());
            //获取需处理的所有DVA
            List<ActDvaItem> dvaItem = bookDao.getActDvaItem(getAllItem(), getDbConn());
            //台账明细表数据
            List<CostBookDetail> dtlBookList = new ArrayList<>();
            //台账数据处理
            costBookProcess(bookMap, dtlBookList, nonAutoList, dvaItem);
            //计算本期余额和本期当日成本
            calcBalAndIv(bookMap);
            //台账数据插入
            if(!bookMap.isEmpty()) {
                // Only the map's values are stored; its keys serve just to match details to
                // ledgers during processing. The manual-detail flag update runs only when ledgers
                // were inserted, so an empty map leaves those rows untouched.
                List<CostBook> bookList = new ArrayList<>(bookMap.values());
                bookDao.insert(bookList, getDbConn());
                //更新明细台账手动处理标识
                detailDao.updateNonAutoDetail(port, accDate, getDbConn());
            }
            //台账明细表数据插入
            if(!dtlBookList.isEmpty()) {
                // Detail rows from every handler collect in this one list and are saved in one
                // call. Manual rows replayed from nonAutoList are never added to it; they are only
                // applied to the ledgers.
                detailDao.saveDetailBook(dtlBookList, getDbConn());
            }

        } catch (Exception e) {
            // The exception is rethrown unchanged. Nothing here logs it or undoes the deletes and
            // inserts already issued on this connection.
            throw e;
        }
        // The voucher counter is returned as received, since nothing in this method advances it.
        return maxVoucherNum;
    }

    /**
     * 计算成本余额和本期每日成本
     * @param bookMap
     * @throws Exception
     */
    private void calcBalAndIv(HashMap<String, CostBook> bookMap) throws Exception {
        // Runs after all items are processed, so each ledger already carries its period movements
        // when balance and daily cost are computed. Every entry gets today's book date, including
        // ledgers carried over unchanged from the previous period.
        for(Map.Entry<String, CostBook> entry: bookMap.entrySet()) {
            CostBook book = entry.getValue();
            book.setD_BOOK_DATE(accDate);
            // The price comes first from the last valuation price for this port, security, issue
            // mode and investment class. Only an exact 0 triggers the fallback to the SecMpHandler
            // closing price for accDate. Example: a valuation price of 101.35 is used as is, while
            // 0 leads to the closing price.
            double mktPrice = detailDao.getLastValPrMP(getDbConn(), book.getC_PORT_CODE(), accDate, book.getC_SEC_CODE(), book.getC_DV_ISSUE_MODE(), book.getC_DV_INVEST_CLS());
            if (mktPrice == 0) {
                mktPrice=SecMpHandler.getInstance().getSecMP(getDbConn(), book.getC_SEC_CODE(), accDate,
                        VocabularyConsts.N_PRICE_CLOSE );
            }
            // The rate is looked up by security here, not by trade currency as the handlers do.
            // Price and rate both go to CostBookUtils.calcBalAndIv before setBookDafaultPropery
            // fills in default properties.
            BigDecimal rate = new BigDecimal(detailDao.getRateBySec(getDbConn(), port, accDate, book.getC_SEC_CODE()));
            BigDecimal price = new BigDecimal(mktPrice);
            CostBookUtils.calcBalAndIv(book, accDate, price, rate);
            CostBookUtils.setBookDafaultPropery(book);
        }
    }

    /**
     * 初始化系统参数
     * @throws Exception
     */
    private void initParams() throws Exception {
        // AdmPortActParams is built, given the connection and initialised only while actParams is
        // still null, so later calls reuse it. vchTpl runs before initActParams.
        if (actParams == null) {
            actParams = new AdmPortActParams(port, accDate);
            actParams.setDbConn(getDbConn());
            actParams.vchTpl();
            actParams.initActParams();
        }
        //获取系统参数计算方式
        calcInCost = actParams.actSummaryParams.get("AO_JTSF_011");
        calcOutMoney = actParams.actSummaryParams.get("AO_JTSF_012");
    }

    /**
     * 不同DVA的台账处理逻辑
     * @param bookMap
     * @param dtlBookList
     * @param nonAutoList
     * @param dvaItems
     * @throws Exception
     */
    private void costBookProcess(HashMap<String, CostBook> bookMap, List<CostBookDetail> dtlBookList, List<HashMap<String, HashMap<String, CostBookDetail>>> nonAutoList, List<ActDvaItem> dvaItems) throws Exception {
        // Dispatches each DVA item to one handler. XZSG_QR is matched on the item's own code, and
        // the other groups are matched on the parent code. Within the DJPX group, only DJPX_FHPX,
        // DJPX_FHQZT and DJPX_HLTZ reach processEn. An item matching no branch is skipped without
        // error.
        try {
            //根据交易类型处理
            for(ActDvaItem actDvaItem : dvaItems) {
                //新债确认
                if (actDvaItem.getDvaItemCode().equalsIgnoreCase(TradeMarksConsts.XZSG_QR)) {
                    // This check comes first, so an item whose own code is XZSG_QR goes to
                    // processIPOTrade whatever its parent code.
                    processIPOTrade(bookMap, dtlBookList, nonAutoList, actDvaItem);
                    //证券交易
                } else if (actDvaItem.getDvaItemCodeP().equalsIgnoreCase(TradeMarksConsts.ZQJY) || actDvaItem.getDvaItemCodeP().equalsIgnoreCase(TradeMarksConsts.JJJY)) {
                    processTrade(bookMap, dtlBookList, nonAutoList, actDvaItem);
                    //证券转换
                } else if (actDvaItem.getDvaItemCodeP().equalsIgnoreCase(TradeMarksConsts.ZQZH)) {
                    processSecTrans(bookMap, dtlBookList, nonAutoList, actDvaItem);
                    //证券流通
                } else if (actDvaItem.getDvaItemCodeP().equalsIgnoreCase(TradeMarksConsts.ZQLT)) {
                    processSecClt(bookMap, dtlBookList, nonAutoList, actDvaItem);
                //除权除息
                } else if (actDvaItem.getDvaItemCodeP().equalsIgnoreCase(TradeMarksConsts.DJPX)) {
                    if (actDvaItem.getDvaItemCode().equalsIgnoreCase(TradeMarksConsts.DJPX_FHPX)
                            || actDvaItem.getDvaItemCode().equalsIgnoreCase(TradeMarksConsts.DJPX_FHQZT) || actDvaItem.getDvaItemCode().equalsIgnoreCase(TradeMarksConsts.DJPX_HLTZ)) {
                        processEn(bookMap, dtlBookList, nonAutoList, actDvaItem);
                    }
                }
            }
        } catch (Exception e) {
         // Rethrown as is; each handler has already logged its failure with a message naming its
         // business type.
         throw e;
        }

    }


    /**
     * 新债确认处理逻辑
     * @param bookMap
     * @param dtlBookList
     * @param nonAutoList
     * @param actDvaItem
     * @throws Exception
     */
    private void processIPOTrade(HashMap<String, CostBook> bookMap, List<CostBookDetail> dtlBookList, List<HashMap<String, HashMap<String, CostBookDetail>>> nonAutoList, ActDvaItem actDvaItem) throws Exception {
        // Follows the pattern shared by every handler: query this item's records, replay the
        // manual rows that have no trade, then for each record either replay its manual
        // replacement or build an automatic detail. IPO confirmations are always increases, so the
        // fund way is -1 and the sell amount and income fields are zeroed. Example: amount 1000
        // and money 100000 at rate 1 give base cost 100000.00.
        try {
            //查询交易业务数据
            List<IPOTrade> ipotradeList = bookDao.queryIPOTradeData(port, accDate, actDvaItem.getDvaItemCode(), actDvaItem.getDvaItemCodeP(), getDbConn());
            //没有交易业务数据，处理调整+自动转手工
            processNoTradeDetailBook(bookMap, nonAutoList, actDvaItem);
            //处理业务数据
            for (IPOTrade ipoTrade : ipotradeList) {
                //业务数据也存在对应自动转手工则已自动转手工为准
                boolean isAutoToHand = processAutoToHandTradeBook(bookMap, nonAutoList, ipoTrade.getId(), actDvaItem);
                // A manual row keyed by this record's id has already been applied to the ledger
                // inside processAutoToHandTradeBook. Building an automatic detail as well would
                // count the trade twice.
                if (isAutoToHand) {
                    continue;
                }
                //新建自动台账明细
                CostBookDetail dtlBook = new CostBookDetail();
                //新建台账并给属性赋值 预处理一些属性
                CostBookUtils.setDeatilBookPropertyIPO(dtlBook, ipoTrade);
                //获取台账关键字
                String key = CostBookUtils.getCostBookDtlPrimaryKey(dtlBook);
                //设置增减标识
                dtlBook.setC_DV_FUND_WAY("-1");
                //本期金融资产数量（增加）
                dtlBook.setN_AMOUNT(new BigDecimal(ipoTrade.getN_TD_AMOUNT()));
                //金融资产原币成本（增加）
                dtlBook.setN_COST_ORIG(new BigDecimal(ipoTrade.getN_TD_MONEY()));

                // The rate is taken for the record's own currency code. Base cost is original cost
                // times rate, rounded to 2 places; original cost itself is left unrounded.
                BigDecimal rate = new BigDecimal(detailDao.getRateByOrigCurr(getDbConn(), port, accDate, ipoTrade.getC_DC_CODE()));
                //折合基础成本（增加）
                dtlBook.setN_COST(YssD.roundD(YssD.mulD(dtlBook.getN_COST_ORIG(), rate), 2));
                //当期金融资产卖出原币金额
                dtlBook.setN_MONEY_OUT_ORIG(BigDecimal.ZERO);
                //折合基础卖出金额
                dtlBook.setN_MONEY_OUT(BigDecimal.ZERO);
                //卖出实现损益（原币）
                dtlBook.setN_INCOME_ORIG(BigDecimal.ZERO);
                //折合基础卖出实现損益
                dtlBook.setN_INCOME(BigDecimal.ZERO);
                // The key was computed before amount and cost were set, so it can depend only on
                // what setDeatilBookPropertyIPO filled in. The detail is listed for saving, then
                // applied to the ledger under that key.
                dtlBookList.add(dtlBook);
                //更新台账
                CostBookUtils.updateCostBook(bookMap, dtlBook, key);
            }
        } catch (Exception e) {
            // Logs with the underlying message and rethrows, so one failing record stops the whole
            // run.
            logger.log("处理新债确认业务实际差价收入台账报错："+e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 除权除息处理逻辑
     * @param bookMap
     * @param dtlBookList
     * @param nonAutoList
     * @param actDvaItem
     * @throws Exception
     */
    private void processEn(HashMap<String, CostBook> bookMap, List<CostBookDetail> dtlBookList, List<HashMap<String, HashMap<String, CostBookDetail>>> nonAutoList, ActDvaItem actDvaItem) throws Exception {
        // Rights records are handled like IPO confirmations: each is an increase with fund way -1,
        // with amount and original cost taken from the record and base cost at the record
        // currency's rate. Unlike processIPOTrade, the sell amount and income fields are left as
        // setEnDeatilBookProperty sets them. That setter also receives the item code.
        try {
            //查询交易业务数据
            List<Djpx> tradeList = bookDao.queryEnData(port, accDate, actDvaItem.getDvaItemCode(), actDvaItem.getDvaItemCodeP(), getDbConn());
            //没有交易业务数据，处理调整+自动转手工
            processNoTradeDetailBook(bookMap, nonAutoList, actDvaItem);
            //处理业务数据
            for (Djpx djpx : tradeList) {
                //业务数据也存在对应自动转手工则已自动转手工为准
                boolean isAutoToHand = processAutoToHandTradeBook(bookMap, nonAutoList, djpx.getId(), actDvaItem);
                if (isAutoToHand) {
                    continue;
                }

                // Example: N_TD_MONEY 500 in a currency at rate 7.1 gives base cost 3550.00.
                BigDecimal rate = new BigDecimal(detailDao.getRateByOrigCurr(getDbConn(), port, accDate, djpx.getC_DC_CODE()));
                //新建自动台账明细
                CostBookDetail dtlBook = new CostBookDetail();
                //新建台账并给属性赋值 预处理一些属性
                CostBookUtils.setEnDeatilBookProperty(dtlBook, djpx, actDvaItem.getDvaItemCode());
                //获取台账关键字
                String key = CostBookUtils.getCostBookDtlPrimaryKey(dtlBook);
                //设置增减标识
                dtlBook.setC_DV_FUND_WAY("-1");
                //本期金融资产数量（增加）
                dtlBook.setN_AMOUNT(new BigDecimal(djpx.getN_TD_AMOUNT()));
                //金融资产原币成本（增加）
                dtlBook.setN_COST_ORIG(new BigDecimal(djpx.getN_TD_MONEY()));

                //折合基础成本（增加）
                dtlBook.setN_COST(YssD.roundD(YssD.mulD(dtlBook.getN_COST_ORIG(), rate), 2));

                dtlBookList.add(dtlBook);
                //更新台账
                CostBookUtils.updateCostBook(bookMap, dtlBook, key);
            }
        } catch (Exception e) {
            logger.log("处理证券权益业务实际差价收入台账报错："+e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 证券流通处理逻辑
     * @param bookMap
     * @param dtlBookList
     * @param nonAutoList
     * @param actDvaItem
     * @throws Exception
     */
    private void processSecClt(HashMap<String, CostBook> bookMap, List<CostBookDetail> dtlBookList, List<HashMap<String, HashMap<String, CostBookDetail>>> nonAutoList, ActDvaItem actDvaItem) throws Exception {
        // Circulation moves a holding out through an out-leg (fund way 1, trade id suffixed with
        // JointSymbol and 1) and in through an in-leg (fund way -1, suffix -1). Both legs run only
        // when the source sub-type starts with ZQ or LC. Because both legs test the same source
        // code, whenever the in-leg runs the out-leg has already been built, so dtlBookOut is not
        // null there.
        try {
            //查询交易业务数据
            List<BussSecLt> tradeList = bookDao.querySecCltData(port, accDate, actDvaItem.getDvaItemCode(), actDvaItem.getDvaItemCodeP(), getDbConn());
            //没有交易业务数据，处理调整+自动转手工
            processNoTradeDetailBook(bookMap, nonAutoList, actDvaItem);
            //处理业务数据
            for(BussSecLt bussSecLt : tradeList) {
                //存在出库则先处理出库的台账
                CostBookDetail dtlBookOut = null;

                // One rate serves both legs, which is why the in-leg can copy the out-leg's base
                // cost directly.
                BigDecimal rate = new BigDecimal(detailDao.getRateByOrigCurr(getDbConn(), port, accDate, bussSecLt.getC_DC_CODE()));
                //流通的源证券子类型为 债券或者利差子类型
                if(bussSecLt.getC_SEC_VAR_CODE().startsWith("ZQ") || bussSecLt.getC_SEC_VAR_CODE().startsWith("LC")) {
                    // The suffix lets a manual row replace each leg separately under the same
                    // record id.
                    String tradeId = bussSecLt.getId() + VocabularyConsts.JointSymbol + "1";
                    // A manual out-leg does not skip the calculation. dtlBookOut is still built
                    // and costed so the in-leg can copy its cost; only the detail save and the
                    // ledger update are suppressed.
                    boolean isAutoToHand = processAutoToHandTradeBook(bookMap, nonAutoList, tradeId, actDvaItem);

                    dtlBookOut = new CostBookDetail();
                    CostBookUtils.setDeatilBookProperty(dtlBookOut, bussSecLt, 1);
                    String key = CostBookUtils.getCostBookDtlPrimaryKey(dtlBookOut);
                    //设置增减标识
                    dtlBookOut.setC_DV_FUND_WAY("1");
                    //本期金融资产数量（减少）
                    dtlBookOut.setN_AMOUNT(new BigDecimal(bussSecLt.getN_TD_AMOUNT()));
                    //处理本期金融成本（减少）
                    if(bookMap.containsKey(key)) {
                        // Out cost is the moving average over the ledger's opening plus period-in
                        // quantities. Example: amount in 100 and opening 300 give 400; original
                        // cost in 1000 plus opening 3000 give 4000; 4000/400 = 10 per unit, so
                        // moving 50 units costs 500.00, or 3550.00 at rate 7.1. When no ledger
                        // matches or the quantity sum is zero, the cost stays as the property
                        // setter left it.
                        CostBook book = bookMap.get(key);
                        //本期转入+期初余额 = 本期余额
                        BigDecimal currAmount = YssD.addD(book.getN_AMOUNT_IN(),book.getN_AMOUNT_BAL());
                        if (!currAmount.equals(BigDecimal.ZERO)) {
                            //本期金融资产卖出原币成本=(（本期转入原币金额+期初余额原币成本）/ 本期转入+期初余额)*当期金融资产卖出数量
                            dtlBookOut.setN_COST_ORIG(YssD.roundD(YssD.mulD(YssD.divD(YssD.addD(book.getN_COST_IN_ORIG(), book.getN_COST_BAL_ORIG()), currAmount), dtlBookOut.getN_AMOUNT()), 2));
                            //折合基础本期成本（减少）
                            dtlBookOut.setN_COST(YssD.roundD(YssD.mulD(dtlBookOut.getN_COST_ORIG(), rate), 2));
                        }
                    }
                    //一次性处理的台账跳过台账明细的创建
                    if (!isAutoToHand) {
                        // Skipped when a manual out-leg exists, because that row has already been
                        // applied to the ledger.
                        dtlBookList.add(dtlBookOut);
                        //更新台账
                        CostBookUtils.updateCostBook(bookMap, dtlBookOut, key);
                    }
                }
                //源证券子类型为 债券或者利差子类型
                if(bussSecLt.getC_SEC_VAR_CODE().startsWith("ZQ") || bussSecLt.getC_SEC_VAR_CODE().startsWith("LC")) {
                    String tradeId = bussSecLt.getId() + VocabularyConsts.JointSymbol + "-1";
                    boolean isAutoToHand = processAutoToHandTradeBook(bookMap, nonAutoList, tradeId, actDvaItem);
                    //已自动处理转手工的数据在手工处理之后 不再进行逻辑处理
                    if (isAutoToHand) {
                        // This continue skips only the in-leg, since it is the last step for the
                        // record; the out-leg has already been handled.
                        continue;
                    }
                    //新建台账明细
                    CostBookDetail dtlBookIn = new CostBookDetail();
                    //新建台账并给属性赋值 预处理一些属性
                    CostBookUtils.setDeatilBookProperty(dtlBookIn, bussSecLt, -1);
                    //获取台账关键字
                    String key = CostBookUtils.getCostBookDtlPrimaryKey(dtlBookIn);
                    //设置增减标识
                    dtlBookIn.setC_DV_FUND_WAY("-1");
                    //本期金融资产数量（增加）
                    dtlBookIn.setN_AMOUNT(new BigDecimal(bussSecLt.getN_TD_AMOUNT()));
                    // Cost moves unchanged from the out-leg to the in-leg, so the circulation
                    // itself books no gain or loss. Neither leg sets a sell amount or income here.
                    if(dtlBookOut != null) {
                        // 流入的成本和流出的成本一致
                        dtlBookIn.setN_COST_ORIG(dtlBookOut.getN_COST_ORIG());
                        // 汇率一致 折合基础成本（增加）
                        dtlBookIn.setN_COST(dtlBookOut.getN_COST());
                    }
                    dtlBookList.add(dtlBookIn);
                    //更新台账
                    CostBookUtils.updateCostBook(bookMap, dtlBookIn, key);
                }
            }
        } catch (Exception e) {
            // Logs the circulation failure and rethrows, ending the run.
            logger.log("处理证券流通业务实际差价收入台账报错："+e.getMessage(), e);
            throw e;
        }

    }

    /**
     * 证券转换处理逻辑
     * @param bookMap
     * @param dtlBookList
     * @param nonAutoList
     * @param actDvaItem
     * @throws Exception
     */
    private void processSecTrans(HashMap<String, CostBook> bookMap, List<CostBookDetail> dtlBookList, List<HashMap<String, HashMap<String, CostBookDetail>>> nonAutoList, ActDvaItem actDvaItem) throws Exception {
        // Conversion works like circulation, with two differences. The in-leg is tested on the
        // incoming sub-type C_SEC_VAR_CODE_I, so it can run without an out-leg. The out-leg also
        // records a sell amount and realised income.
        try {
            //查询交易业务数据
            List<Zqzh> tradeList = bookDao.querySecTransData(port, accDate, actDvaItem.getDvaItemCode(), actDvaItem.getDvaItemCodeP(), getDbConn());
            //没有交易业务数据，处理调整+自动转手工
            processNoTradeDetailBook(bookMap, nonAutoList, actDvaItem);
            //处理业务数据
            for(Zqzh zqzh : tradeList) {
                //存在出库则先处理出库的台账
                CostBookDetail dtlBookOut = null;
                // Rate for the conversion record's currency, shared by both legs.
                BigDecimal rate = new BigDecimal(detailDao.getRateByOrigCurr(getDbConn(), port, accDate, zqzh.getC_DC_CODE()));
                //源证券子类型为 债券或者利差子类型
                if(zqzh.getC_SEC_VAR_CODE().startsWith("ZQ") || zqzh.getC_SEC_VAR_CODE().startsWith("LC")) {
                    // The out-leg's trade id is the record id plus JointSymbol and 1; the in-leg
                    // below uses -1.
                    String tradeId = zqzh.getId() + VocabularyConsts.JointSymbol + "1";
                    boolean isAutoToHand = processAutoToHandTradeBook(bookMap, nonAutoList, tradeId, actDvaItem);
                    //新建台账明细
                    dtlBookOut = new CostBookDetail();
                    //新建台账并给属性赋值 预处理一些属性
                    CostBookUtils.setDeatilBookProperty(dtlBookOut, zqzh, 1);
                    //获取台账关键字
                    String key = CostBookUtils.getCostBookDtlPrimaryKey(dtlBookOut);
                    //设置增减标识
                    dtlBookOut.setC_DV_FUND_WAY("1");
                    //本期金融资产数量（减少）
                    dtlBookOut.setN_AMOUNT(zqzh.getN_TD_AMOUNT());
                    //处理本期金融成本（减少）
                    if(bookMap.containsKey(key)) {
                        // The same moving-average out cost as in processSecClt. If no ledger
                        // matches or the quantity sum is zero, the cost stays as
                        // setDeatilBookProperty set it.
                        CostBook book = bookMap.get(key);
                        //本期转入+期初余额 = 本期余额
                        BigDecimal currAmount = YssD.addD(book.getN_AMOUNT_IN(),book.getN_AMOUNT_BAL());
                        if (!currAmount.equals(BigDecimal.ZERO)) {
                            //本期金融资产卖出原币成本=(（本期转入原币金额+期初余额原币成本）/ 本期转入+期初余额)*当期金融资产卖出数量
                            dtlBookOut.setN_COST_ORIG(YssD.roundD(YssD.mulD(YssD.divD(YssD.addD(book.getN_COST_IN_ORIG(), book.getN_COST_BAL_ORIG()), currAmount), dtlBookOut.getN_AMOUNT()), 2));
                            //折合基础本期成本（减少）
                            dtlBookOut.setN_COST(YssD.roundD(YssD.mulD(dtlBookOut.getN_COST_ORIG(), rate), 2));
                        }
                    }
                    //当期金融资产卖出原币金额
                    dtlBookOut.setN_MONEY_OUT_ORIG(zqzh.getN_TD_MONEY_ZC());
                    //折合基础卖出金额
                    dtlBookOut.setN_MONEY_OUT(YssD.roundD(YssD.mulD(dtlBookOut.getN_MONEY_OUT_ORIG(), rate),2));

                    //计算损益
                    //当期金融资产卖出实现損益 = 当期金融资产卖出金额-当期金融资产卖出成本
                    dtlBookOut.setN_INCOME(YssD.subD(dtlBookOut.getN_MONEY_OUT(), dtlBookOut.getN_COST()));
                    //当期金融资产卖出实现損益 = 当期金融资产卖出原币金额-当期金融资产卖出原币成本
                    dtlBookOut.setN_INCOME_ORIG(YssD.subD(dtlBookOut.getN_MONEY_OUT_ORIG(), dtlBookOut.getN_COST_ORIG()));
                    //一次性处理的台账跳过台账明细的创建
                    if (!isAutoToHand) {
                        // The sell amount comes from N_TD_MONEY_ZC, and income is that amount
                        // minus cost in both currencies. Example: 600 at rate 1 gives 600.00, less
                        // cost 500.00, so income is 100.00. Income is computed even for a manual
                        // out-leg, but that detail is then neither saved nor applied.
                        dtlBookList.add(dtlBookOut);
                        //更新台账
                        CostBookUtils.updateCostBook(bookMap, dtlBookOut, key);
                    }
                }
                //流入证券子类型为 债券或者利差子类型
                if(zqzh.getC_SEC_VAR_CODE_I().startsWith("ZQ") || zqzh.getC_SEC_VAR_CODE_I().startsWith("LC")) {
                    // When the source sub-type is not ZQ or LC, dtlBookOut is still null here. The
                    // in-leg is then costed from N_TD_MONEY_I at the record's rate instead of
                    // copying the out-leg.
                    String tradeId = zqzh.getId() + VocabularyConsts.JointSymbol + "-1";
                    boolean isAutoToHand = processAutoToHandTradeBook(bookMap, nonAutoList, tradeId, actDvaItem);
                    //已自动处理转手工的数据在手工处理之后 不再进行逻辑处理
                    if (isAutoToHand) {
                        // The manual in-leg has already been applied, so the automatic one is not
                        // built.
                        continue;
                    }
                    //新建台账明细
                    CostBookDetail dtlBookIn = new CostBookDetail();
                    //新建台账并给属性赋值 预处理一些属性
                    CostBookUtils.setDeatilBookProperty(dtlBookIn, zqzh, -1);
                    //获取台账关键字
                    String key = CostBookUtils.getCostBookDtlPrimaryKey(dtlBookIn);
                    //设置增减标识
                    dtlBookIn.setC_DV_FUND_WAY("-1");
                    //本期金融资产数量（增加）
                    dtlBookIn.setN_AMOUNT(zqzh.getN_TD_AMOUNT_I());
                    // Example: an out-leg cost of 500.00 moves across as is; with no out-leg,
                    // N_TD_MONEY_I 800 at rate 7.1 gives base cost 5680.00.
                    if(dtlBookOut != null) {
                        // 汇率一致 折合基础成本（增加）
                        dtlBookIn.setN_COST(dtlBookOut.getN_COST());
                        // 流入的成本和流出的成本一致
                        dtlBookIn.setN_COST_ORIG(dtlBookOut.getN_COST_ORIG());
                    }
                    // 无流出时按流入金额处理本期成本
                    else {
                        // 流入的资产原币成本 N_TD_MONEY_I
                        dtlBookIn.setN_COST_ORIG(zqzh.getN_TD_MONEY_I());
                        // 折合基础成本（增加）
                        dtlBookIn.setN_COST(YssD.roundD(YssD.mulD(dtlBookIn.getN_COST_ORIG(), rate), 2));
                    }
                    dtlBookList.add(dtlBookIn);
                    //更新台账
                    CostBookUtils.updateCostBook(bookMap, dtlBookIn, key);
                }
            }
        } catch (Exception e) {
            // Logs the conversion failure and rethrows, ending the run.
            logger.log("处理证券转换业务实际差价收入台账报错："+e.getMessage(), e);
            throw e;
        }
        
    }


    /**
     * 证券交易、基金交易处理逻辑
     * @param bookMap
     * @param dtlBookList
     * @param nonAutoList
     * @param actDvaItem
     * @throws Exception
     */
    private void processTrade(HashMap<String, CostBook> bookMap, List<CostBookDetail> dtlBookList, List<HashMap<String, HashMap<String, CostBookDetail>>> nonAutoList, ActDvaItem actDvaItem) throws Exception {
        try {
             // The trade-mode cache maps each record's C_DT_CODE to a DttdMode, from which
             // getFundWay decides between increase and decrease. It is fetched once per call, not
             // once per trade.
             DtTdModeCache cache = (DtTdModeCache)CacheManager.getInstance().getCache(CacheGroup.DTTDMODE);
            //查询交易业务数据
            List<EtfMainTrade> tradeList = bookDao.queryTradeData(port, accDate, actDvaItem.getDvaItemCode(), actDvaItem.getDvaItemCodeP(), getDbConn());
            //没有交易业务数据，处理调整+自动转手工
            processNoTradeDetailBook(bookMap, nonAutoList, actDvaItem);
            //处理业务数据
            for(EtfMainTrade etfMainTrade : tradeList) {
                //获取对应业务动作
                DttdMode dttdMode = cache.getCacheByKey(etfMainTrade.getC_DT_CODE());
                //判断是买入做多 卖出做空大类 增减性
                String fundWay = getFundWay(dttdMode);
                //业务数据也存在对应自动转手工则已自动转手工为准
                boolean isAutoToHand = processAutoToHandTradeBook(bookMap, nonAutoList, etfMainTrade.getId(), actDvaItem);
                //已自动处理转手工的数据在手工处理之后 不再进行逻辑处理
                if(isAutoToHand) {
                    // A manual replacement was found and is already in the ledger, so no automatic
                    // detail is built for this trade.
                    continue;
                }
                //新建自动台账明细
                CostBookDetail dtlBook = new CostBookDetail();
                //新建台账并给属性赋值 预处理一些属性
                CostBookUtils.setDeatilBookProperty(dtlBook, etfMainTrade);
                //获取台账关键字
                String key = CostBookUtils.getCostBookDtlPrimaryKey(dtlBook);
                //设置增减标识
                dtlBook.setC_DV_FUND_WAY(fundWay);
                //本期金融资产数量
                dtlBook.setN_AMOUNT(new BigDecimal(etfMainTrade.getN_TD_AMOUNT()));

                // The detail is added to the list before its cost and amounts are filled in. The
                // list holds the same object, so the later setters still reach the saved row.
                BigDecimal rate = new BigDecimal(detailDao.getRateByOrigCurr(getDbConn(), port, accDate, etfMainTrade.getC_DC_CODE()));
                //加入台账明细列表
                dtlBookList.add(dtlBook);

                //买入做多和卖出做空需要根据不同的交易类型处理逻辑
                //买入做多 -1 卖出做空为 1
                if(fundWay.equalsIgnoreCase("-1")) {
                    //本期金融资产原币成本（增加）
                    dtlBook.setN_COST_ORIG(YssD.subD(new BigDecimal(etfMainTrade.getN_SETT_MONEY_DUE()), new BigDecimal(etfMainTrade.getN_INCOME())));
                    // Buy cost starts as settlement money due minus N_INCOME. For ZQJY trades with
                    // investment class IC_TD, the fee is subtracted only on the SHJYS or SZJYS
                    // exchanges; IC_TD trades on other markets get no fee. Example: due 10000,
                    // income 200 and fee 15 give 9785, which is 9785.00 at rate 1.
                    if (TradeMarksConsts.ZQJY.equalsIgnoreCase(etfMainTrade.getC_TD_TYPE())  //交易行情类型 证券交易
                            && etfMainTrade.getC_DV_INVEST_CLS() != null
                            && "IC_TD".equalsIgnoreCase(etfMainTrade.getC_DV_INVEST_CLS())){ //内部投资类别
                        // The IC_TD branch is tested first, so an IC_TD trade on the interbank
                        // market never reaches the calcInCost check below.
                        if (VocabularyConsts.SHJYS.equalsIgnoreCase(etfMainTrade.getC_MKT_CODE())       //证券交易所标识 上海交易所
                                || VocabularyConsts.SZJYS.equalsIgnoreCase(etfMainTrade.getC_MKT_CODE()) //证券交易所标识 深圳交易所
                        ){
                            //基准计算费用
                            BigDecimal totalFee = CostBookUtils.calcTatalFee(etfMainTrade);
                            dtlBook.setN_COST_ORIG(YssD.subD(dtlBook.getN_COST_ORIG(), totalFee));
                        }
                        //本期金融资产成本（增加）折合基础成本（增加）
                        dtlBook.setN_COST(YssD.roundD(YssD.mulD(dtlBook.getN_COST_ORIG(), rate), 2));
                    }else if (TradeMarksConsts.ZQJY.equalsIgnoreCase(etfMainTrade.getC_TD_TYPE()) //证券交易
                            && VocabularyConsts.YHJ.equalsIgnoreCase(etfMainTrade.getC_MKT_CODE())) { //市场编码  银行间
                        //证券投资成本计算方式为 ZZS_FJYLMRJE_QS 时加上费用
                        if ("ZZS_FJYLMRJE_QS".equalsIgnoreCase(calcInCost)){
                            //基准计算费用
                            BigDecimal totalFee = CostBookUtils.calcTatalFee(etfMainTrade);
                            // Interbank buys add the fee only when calcInCost is ZZS_FJYLMRJE_QS.
                            // With that switch, 9800 plus fee 15 gives 9815.
                            dtlBook.setN_COST_ORIG(YssD.addD(dtlBook.getN_COST_ORIG(), totalFee));
                        }

                        //本期金融资产成本（增加）折合基础成本（增加）
                        dtlBook.setN_COST(YssD.roundD(YssD.mulD(dtlBook.getN_COST_ORIG(), rate), 2));

                    } else {
                        // Every remaining buy, meaning any trade whose C_TD_TYPE is not ZQJY, or a
                        // ZQJY trade on neither path above, subtracts the fee only when calcInCost
                        // is ZZS_FJYLMRJE_CJ.
                        if ("ZZS_FJYLMRJE_CJ".equalsIgnoreCase(calcInCost)) {
                            //基准计算费用
                            BigDecimal totalFee = CostBookUtils.calcTatalFee(etfMainTrade);
                            dtlBook.setN_COST_ORIG(YssD.subD(dtlBook.getN_COST_ORIG(), totalFee));
                        }
                        //本期金融资产成本（增加）折合基础成本（增加）
                        dtlBook.setN_COST(YssD.roundD(YssD.mulD(dtlBook.getN_COST_ORIG(), rate), 2));
                    }
                }
                //卖出做空
                else {
                    // Sell cost uses the same moving average as processSecClt, rounded to 2
                    // places. Base cost is set whenever a ledger exists, even when the quantity
                    // sum is zero and the original cost was not recalculated. With no ledger for
                    // the key, neither cost field is set here.
                    if(bookMap.containsKey(key)) {
                        CostBook book = bookMap.get(key);
                        //本期转入+期初余额 = 本期余额
                        BigDecimal currAmount = YssD.addD(book.getN_AMOUNT_IN(),book.getN_AMOUNT_BAL());
                        //	不等于零作除式
                        if (!currAmount.equals(BigDecimal.ZERO)) {
                            //本期金融资产卖出原币成本=(（本期转入原币金额+期初余额原币成本）/ 本期转入+期初余额)*当期金融资产卖出数量
                            dtlBook.setN_COST_ORIG(YssD.roundD(YssD.mulD(YssD.divD(YssD.addD(book.getN_COST_IN_ORIG(), book.getN_COST_BAL_ORIG()), currAmount), dtlBook.getN_AMOUNT()), 2));
                        }
                        // 折合基础本期成本（减少）
                        dtlBook.setN_COST(YssD.roundD(YssD.mulD(dtlBook.getN_COST_ORIG(), rate), 2));
                    }


                    //当期金融资产卖出原币金额(用于金融资产减少)
                    dtlBook.setN_MONEY_OUT_ORIG(YssD.subD(new BigDecimal(etfMainTrade.getN_SETT_MONEY_DUE()), new BigDecimal(etfMainTrade.getN_INCOME())));
                    // The sell amount starts as settlement money due minus N_INCOME, and its fee
                    // handling mirrors the buy side with the signs reversed. IC_TD exchange sells
                    // add the fee back. Example: due 10000, income 200 and fee 15 give 9815.
                    if (TradeMarksConsts.ZQJY.equalsIgnoreCase(etfMainTrade.getC_TD_TYPE())            //交易行情类型 证券交易
                            && etfMainTrade.getC_DV_INVEST_CLS() != null
                            && "IC_TD".equalsIgnoreCase(etfMainTrade.getC_DV_INVEST_CLS())){  //内部投资类别
                        if (VocabularyConsts.SHJYS.equalsIgnoreCase(etfMainTrade.getC_MKT_CODE())        //证券交易所标识 上海交易所
                                || VocabularyConsts.SZJYS.equalsIgnoreCase(etfMainTrade.getC_MKT_CODE()) //证券交易所标识 深圳交易所
                        ){
                            //基准计算费用
                            BigDecimal totalFee = CostBookUtils.calcTatalFee(etfMainTrade);
                            dtlBook.setN_MONEY_OUT_ORIG(YssD.addD(dtlBook.getN_MONEY_OUT_ORIG(), totalFee));
                        }
                        //折合基础卖出金额
                        dtlBook.setN_MONEY_OUT(YssD.roundD(YssD.mulD(dtlBook.getN_MONEY_OUT_ORIG(), rate),2));
                    }else if (TradeMarksConsts.ZQJY.equalsIgnoreCase(etfMainTrade.getC_TD_TYPE())      //证券交易
                            && VocabularyConsts.YHJ.equalsIgnoreCase(etfMainTrade.getC_MKT_CODE())){   //市场编码  银行间
                        //金融资产卖出金额计算方式为 ZZS_FJYLMCJE_QS 时减去费用
                        if ("ZZS_FJYLMCJE_QS".equalsIgnoreCase(calcOutMoney)) {
                            //基准计算费用
                            BigDecimal totalFee = CostBookUtils.calcTatalFee(etfMainTrade);
                            // Interbank sells subtract the fee only when calcOutMoney is
                            // ZZS_FJYLMCJE_QS.
                            dtlBook.setN_MONEY_OUT_ORIG(YssD.subD(dtlBook.getN_MONEY_OUT_ORIG(), totalFee));
                        }

                        //折合基础卖出金额
                        dtlBook.setN_MONEY_OUT(YssD.roundD(YssD.mulD(dtlBook.getN_MONEY_OUT_ORIG(), rate),2));
                    } else {
                        //金融资产卖出金额计算方式：
                        if ("ZZS_FJYLMCJE_CJ".equalsIgnoreCase(calcOutMoney)) {
                            //基准计算费用
                            BigDecimal totalFee = CostBookUtils.calcTatalFee(etfMainTrade);
                            // Other sells add the fee only when calcOutMoney is ZZS_FJYLMCJE_CJ.
                            // Realised income is then amount minus cost in both currencies.
                            // Example: 9815.00 less a cost of 9000.00 gives 815.00.
                            dtlBook.setN_MONEY_OUT_ORIG(YssD.addD(dtlBook.getN_MONEY_OUT_ORIG(), totalFee));
                        }
                        //折合基础卖出金额
                        dtlBook.setN_MONEY_OUT(YssD.roundD(YssD.mulD(dtlBook.getN_MONEY_OUT_ORIG(), rate),2));
                    }
                    //计算实现損益
                    //当期金融资产卖出实现損益 = 当期金融资产卖出金额-当期金融资产卖出成本
                    dtlBook.setN_INCOME(YssD.subD(dtlBook.getN_MONEY_OUT(), dtlBook.getN_COST()));
                    //当期金融资产卖出实现損益 = 当期金融资产卖出原币金额-当期金融资产卖出原币成本
                    dtlBook.setN_INCOME_ORIG(YssD.subD(dtlBook.getN_MONEY_OUT_ORIG(), dtlBook.getN_COST_ORIG()));
                }
                //更新台账
                CostBookUtils.updateCostBook(bookMap, dtlBook, key);
            }
        } catch (Exception e) {
            // Logs the trade failure and rethrows, ending the run.
            logger.log("处理证券交易业务实际差价收入台账报错："+e.getMessage(), e);
            throw e;
        }

    }

    /**
     * 处理无业务数据的台账以手工处理的台账为准
     * @param bookMap
     * @param nonAutoList
     * @param actDvaItem
     */
    private void processNoTradeDetailBook(HashMap<String, CostBook> bookMap, List<HashMap<String, HashMap<String, CostBookDetail>>> nonAutoList, ActDvaItem actDvaItem) {
        // Index 0 of nonAutoList holds manual rows with no trade behind them, grouped by DVA item
        // code. Every row under this item's code is applied to the ledgers, with no trade id
        // check. Each handler calls this once before its trade loop, so these rows reach the
        // ledger ahead of any automatic detail for the item. A list with no entries makes get(0)
        // throw.
        HashMap<String, HashMap<String, CostBookDetail>> nonAutoMap = nonAutoList.get(0);
        //是否存在无交易数据的手工台账数据
        if(nonAutoMap.containsKey(actDvaItem.getDvaItemCode())) {
            HashMap<String, CostBookDetail> dtlBookMap = nonAutoMap.get(actDvaItem.getDvaItemCode());
            for(Map.Entry<String, CostBookDetail> kv: dtlBookMap.entrySet()){
                CostBookDetail dtlBook = kv.getValue();
                //获取台账关键字
                String key = CostBookUtils.getCostBookDtlPrimaryKey(kv.getValue());
               //更新台账
                CostBookUtils.updateCostBook(bookMap, dtlBook, key);
            }
        }

    }

    /**
     * 处理自动转手工台账
     * @param bookMap
     * @param nonAutoList
     * @param tradeId
     * @param actDvaItem
     * @return
     */
    private boolean processAutoToHandTradeBook(HashMap<String, CostBook> bookMap, List<HashMap<String, HashMap<String, CostBookDetail>>> nonAutoList, String tradeId, ActDvaItem actDvaItem) {
        // Index 1 of nonAutoList holds manual rows that replace automatic ones, grouped by DVA
        // item code and keyed by trade id; for two-leg records the id carries JointSymbol and 1 or
        // -1. A hit applies that row to the ledger at once and returns true, and the caller
        // decides what to skip. Example: with a manual row under ZQJY_BUY for id T1, trade T1
        // returns true and T2 returns false.
        boolean isAutoToHand = false;
        HashMap<String, HashMap<String, CostBookDetail>> nonAutoMap = nonAutoList.get(1);
        if(nonAutoMap.containsKey(actDvaItem.getDvaItemCode())) {
            HashMap<String, CostBookDetail> dtlBookMap = nonAutoMap.get(actDvaItem.getDvaItemCode());
            if(dtlBookMap.containsKey(tradeId)) {
                isAutoToHand = true;
                CostBookDetail dtlBook = dtlBookMap.get(tradeId);
                //获取台账关键字
                String key = CostBookUtils.getCostBookDtlPrimaryKey(dtlBook);
                //更新台账
                CostBookUtils.updateCostBook(bookMap, dtlBook, key);
            }
        }
        return isAutoToHand;
    }

    /**
     * 获取全部需处理的dvaItemCode
     * @return
     */
    private List<String> getAllItem() {
        // Item codes handed to getActDvaItem to load the DVA items for this run. An item left off
        // this list is never handled by costBookProcess, even if a branch for its parent exists.
        // The names come from BusinessCodes via name(), matching the codes compared in getFundWay.
        List<String> list = new ArrayList<>();
        //证券成本
        list.add(BusinessCodes.XZSG_QR.name());
        list.add(BusinessCodes.ZQJY_BUY.name());
        list.add(BusinessCodes.ZQJY_ZR.name());
        list.add(BusinessCodes.ZQJY_SELL.name());
        list.add(BusinessCodes.ZQJY_CX.name());
        list.add(BusinessCodes.ZQJY_FX.name());
        list.add(BusinessCodes.ZQJY_HBFX.name());
        list.add(BusinessCodes.ZQJY_HS.name());
        list.add(BusinessCodes.ZQJY_SH.name());
        list.add(BusinessCodes.ZQJY_DF.name());
        list.add(BusinessCodes.ZQJY_CQ.name());
        list.add(BusinessCodes.JJJY_BUY.name());
        list.add(BusinessCodes.JJJY_SG.name());
        list.add(BusinessCodes.JJJY_RG.name());
        list.add(BusinessCodes.JJJY_SELL.name());
        list.add(BusinessCodes.JJJY_SH.name());
        list.add(BusinessCodes.JJJY_DF.name());
        list.add(BusinessCodes.DJPX_HLTZ.name());
        list.add(BusinessCodes.DJPX_FHQZT.name());
        list.add(BusinessCodes.DJPX_FHPX.name());
        list.add(BusinessCodes.ZQZH_ZTG.name());
        list.add(BusinessCodes.ZQZH_ZQDH.name());
        list.add(BusinessCodes.ZQZH_ZZG.name());
        list.add(BusinessCodes.ZQZH_JJZH.name());
        list.add(BusinessCodes.ZQZH_CFL.name());
        list.add(BusinessCodes.ZQZH_TZCFL.name());
        list.add(BusinessCodes.ZQLT_ZQLT.name());
        return list;
    }

    /**
     * 买入做多 -1 卖出做空为 1
     */
    private String getFundWay(DttdMode dttdMode) {
        // N_FUND_WAY is used as is unless it is 0 or the code is ZQJY_FX or ZQJY_CX. In those
        // cases the code decides: the six buy-type codes map to -1 and anything else to 1, so
        // ZQJY_CX always yields 1 and ZQJY_FX always yields -1. Example: way 0 with JJJY_SG gives
        // -1, way 0 with JJJY_SELL gives 1, and way 1 with ZQJY_SELL stays 1.
        int way = dttdMode.getN_FUND_WAY();
        //资金流向为0或特定业务代码时按业务代码判断：买入类为-1，其余为1
        if (way == 0 || dttdMode.getC_DT_CODE().equalsIgnoreCase(BusinessCodes.ZQJY_FX.name()) || dttdMode.getC_DT_CODE().equalsIgnoreCase(BusinessCodes.ZQJY_CX.name())  ) {
            if ( dttdMode.getC_DT_CODE().equalsIgnoreCase(BusinessCodes.ZQJY_BUY.name())
                    || dttdMode.getC_DT_CODE().equalsIgnoreCase(BusinessCodes.ZQJY_FX.name())
                    || dttdMode.getC_DT_CODE().equalsIgnoreCase(BusinessCodes.ZQJY_ZR.name())
                    || dttdMode.getC_DT_CODE().equalsIgnoreCase(BusinessCodes.JJJY_BUY.name())
                    || dttdMode.getC_DT_CODE().equalsIgnoreCase(BusinessCodes.JJJY_SG.name())
                    || dttdMode.getC_DT_CODE().equalsIgnoreCase(BusinessCodes.JJJY_RG.name())){
                way = -1;
            }else {way = 1;}
        }
        // Returned as a string because C_DV_FUND_WAY is set from it directly. processTrade treats
        // any value other than -1 as a sell.
        return String.valueOf(way);
    }


}
