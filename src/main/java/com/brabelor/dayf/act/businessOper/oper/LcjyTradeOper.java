/*
 * Loads the current portfolio's trades of the KGCSL or CYDQL investment class for the accounting
 * date, works out a premium/discount amount (yzj) for each trade, and writes that amount back to
 * the trade table. acquireKgcs and acquireCydq share one path: acquireTradeDataOnClass queries the
 * trades and attaches fees, then kgcsOrCydqAttachedProcess picks buy or sell handling from the
 * business code, and updateYzj saves each trade's SqQsk value. Buys compare purchase cost with
 * face cost and record a zero-rate allocation row. Sells take a share of the stocked
 * premium/discount balance and draw that balance down within the batch. The helper operators must
 * be given the connection and actParams before use, and the sell path loads fiActParam for later
 * parameter lookups.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.ibm.icu.math.BigDecimal;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.LcjyOper;
import com.brabelor.dayf.act.businessOper.algorithm.oper.ZqjyOper;
import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.adm.AdmFactRate;
import com.brabelor.pub.func.fi.adm.AdmFiHistoryPay;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.adm.FidcProcessor;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;

import dataservice.comm.pojo.SecBase;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 资金信托业务处理类
 *
 *
 */
public class LcjyTradeOper extends AbEntityOper {
    /**
     *
     * @param port    投资组合代码
     * @param accDate 当前核算工作日
     */
    public LcjyTradeOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * Field initializers run after super(port, accDate) returns, so both helpers are built with
     * the port and date passed to the constructor. They still need a connection and actParams set
     * before each use.
     */
    private LcjyOper lcjyOper = new LcjyOper(this.port, this.accDate);

    /**
     * Bond helper used for face cost, stock balances, unsettled trades and security info. The buy
     * and sell paths rebuild it if it is null.
     */
    private ZqjyOper zqjyOper = new ZqjyOper(this.port, this.accDate);

    /**
     * Fixed-income voucher settings, replaced on every sell pass. calcYzjFromTradeDateToSettleDate
     * reads it, so sellAttachedProcess must have loaded it first.
     */
    HashMap<String, FiAct> fiActParam = new HashMap<String, FiAct>();    //固收凭证参数设置

    /**
     * 方法名称：取得开贷存收类交易的交易数据
     *
     * @return 交易数据信息
     */
    public List<SecTradeEntity> acquireKgcs() throws Exception {

        // The trade mode list holds only the configured business code name, so the query uses that
        // single mode.
        List<SecTradeEntity> tradePojos = acquireTradeDataOnClass(TradeMarksConsts.KGCSL, getSimilarTradeModes(businessElement.getBusinessCode().name()));

        // Re-sets the connection and params on lcjyOper, in case the connection changed since
        // construction, before the attached processing and the update run.
        lcjyOper.setDbConn(getDbConn());
        lcjyOper.actParams = actParams;
        kgcsOrCydqAttachedProcess(tradePojos, TradeMarksConsts.KGCSL, businessElement.getBusinessCode().name());

        // 更新溢折价
        updateYzj(tradePojos);

        // On return each trade's SqQsk holds the premium/discount from the buy or sell pass and
        // has been persisted. Business codes outside both groups leave SqQsk untouched but still
        // go through updateYzj.
        return tradePojos;
    }

    /**
     * 方法名称：取得存源贷券类交易的交易数据
     *
     * @return 交易数据信息
     */
    public List<SecTradeEntity> acquireCydq() throws Exception {
        // Same flow as acquireKgcs, with CYDQL as the investment class.
        List<SecTradeEntity> tradePojos = acquireTradeDataOnClass(TradeMarksConsts.CYDQL, getSimilarTradeModes(businessElement.getBusinessCode().name()));

        lcjyOper.setDbConn(getDbConn());
        lcjyOper.actParams = actParams;
        kgcsOrCydqAttachedProcess(tradePojos, TradeMarksConsts.CYDQL, businessElement.getBusinessCode().name());

        // 更新溢折价
        updateYzj(tradePojos);

        return tradePojos;
    }

    // 同类交易方式仅包含配置的交易方式本身
    private List<String> getSimilarTradeModes(String configTradeMode) throws Exception {
        // Always a one-element list holding the configured mode, so callers loop once.
        List<String> sameClassTradeModes = new ArrayList<String>();
        sameClassTradeModes.add(configTradeMode);
        return sameClassTradeModes;

    }

    /**
     * 方法名称：取公共的交易信息查询
     *
     * @param investClass 投资类型
     * @param tradeModes  交易方式集合
     * @return 交易数据信息
     */
    private List<SecTradeEntity> acquireTradeDataOnClass(String investClass, List<String> tradeModes) throws Exception {
        // Both helper operators get the current connection and params here, so later steps can use
        // them without setting them again.
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();
        List<SecTradeEntity> subTradePojos = new ArrayList<SecTradeEntity>();

        lcjyOper.setDbConn(getDbConn());
        lcjyOper.actParams = actParams;

        this.zqjyOper.setDbConn(getDbConn());
        this.zqjyOper.actParams = actParams;
        // The DAO is bound to the portfolio, date, account type and business code. Each
        // querySecTrade call also passes the trade type and investment class.
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, businessElement.getAccountType().name(), businessElement.getBusinessCode().name());

        // Each mode's result is appended to one list, so trades from several modes would be
        // processed together.
        for (String tradeMode : tradeModes) {
        	subTradePojos=tradeDAO.querySecTrade(port, accDate, tradeMode, businessElement.getTradeType().name(), investClass);
        	//设置资金代付部分固收产品的fee_code
        	if (tradeMode.equals(TradeMarksConsts.JJJY_DF)) {
	        	// For the JJJY_DF mode only, a trade whose trade date falls after its actual
	        	// settlement date gets fee code QTL_QT. Trades that settle on or after the trade
	        	// date keep the fee code from the query.
	        	for(SecTradeEntity secTradeEntity : subTradePojos) {
	                if (secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())) {
	                	//交易日期晚于实际结算日期时，费用代码设为QTL_QT
	                	secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
	                }
	        	}
        	}

        	// A null result adds nothing and the loop goes on to the next mode.
        	if (subTradePojos != null) {
                tradePojos.addAll(subTradePojos);
            }

        }

        // 附加费用信息
        tradeDAO.attachFee(tradePojos);

        // attachFee has already run on the merged list, so the buy path can read getFeeInfo as the
        // total fee.
        return tradePojos;
    }


    /**
     * 方法：信托开贷存收类、存源贷券类附加数据处理，按交易方式分别处理卖出和买入
     *
     * @param lcTradePojos-成交数据信息
     * @param investClass-投资类型
     * @param tradeMode-交易方式
     * @throws Exception
     */
    public void kgcsOrCydqAttachedProcess(List<SecTradeEntity> lcTradePojos, String investClass, String tradeMode) throws Exception {

        // Sell-side business codes (sell, redemption, JJJY_DF, JJJY_ZH, CWSS_SHQR) go to the
        // proportional draw-down of stocked premium/discount.
        if (tradeMode.equals(BusinessCodes.JJJY_SELL.name()) || tradeMode.equals(BusinessCodes.JJJY_SH.name())
                || tradeMode.equals(BusinessCodes.JJJY_DF.name()) || tradeMode.equals(BusinessCodes.JJJY_ZH.name())
                || tradeMode.equals(BusinessCodes.CWSS_SHQR.name())) {

            // The sell pass also generates FIDC incomes once all trades are done.
            sellAttachedProcess(lcTradePojos, investClass);

        } else if (tradeMode.equals(BusinessCodes.JJJY_BUY.name()) || tradeMode.equals(BusinessCodes.JJJY_SG.name())
                || tradeMode.equals(BusinessCodes.JJJY_RG.name()) || tradeMode.equals(BusinessCodes.CWSS_QR.name())) {
            // Buy-side codes (buy, subscription, JJJY_RG, CWSS_QR) compute yzj from cost. Any
            // other code falls through with no processing.
            buyAttachedProcess(lcTradePojos, investClass);
        }
    }

    /**
     * 方法：买入方法处理
     *
     * @param lcTradePojos 交易数据信息
     * @param investClass  投资类型
     * @throws Exception
     */
    private void buyAttachedProcess(List<SecTradeEntity> lcTradePojos, String investClass) throws Exception {
        // Computes yzj = purchase cost + total fee − face cost for each trade. It stores this in
        // SqQsk and accumulates it into a zero-rate allocation row per security key.
        if (zqjyOper == null) {
            zqjyOper = new ZqjyOper(port, accDate);
        }

        zqjyOper.setDbConn(getDbConn());
        zqjyOper.actParams = actParams;
        // 先删除已有的分摊数据
        AdmFactRate.deleteFactRate(getDbConn(), port, accDate, investClass, AccountItems.ZQTZ_CB.name());
        // 逐笔计算溢折价并写入分摊数据
        int size = lcTradePojos.size();
        // All ZQTZ_CB allocation rows for this port, date and class are deleted before the loop.
        // Because of that, a second buy of the same security in the batch finds the row saved by
        // the first and adds to it.
        for (int i = 0; i < size; i++) {
            SecTradeEntity tradePojo = lcTradePojos.get(i);
            // 获取面值成本
            double mzcb = (Double) zqjyOper.calcZqMzcb(Collections.singletonList(tradePojo)).get(0);
            // Purchase cost starts from the trade amount. A trade with no fee info adds zero.
            double mrcb = tradePojo.getJyje();
            mrcb += tradePojo.getFeeInfo() == null ? 0 : tradePojo.getFeeInfo().getTotalFee();
            // Example: amount 1000, fee 5, face cost 990 gives yzj 15. A negative result means a
            // discount.
            double yzj = YssD.add(mrcb, -mzcb);
            // SqQsk is the value updateYzj later writes to N_SETT_MONEY_FIRST.
            tradePojo.setSqQsk(yzj);
            // The trade date serves as both trade date and change date for the allocation row.
            insertFactRateEqualsZero(tradePojo, yzj, tradePojo.getTradeDate(), tradePojo.getTradeDate());
        }
    }
    /**
     * 方法：插入一行数据，且保证分摊率为0
     *
     * @param buyTradePojo-成交数据信息
     * @param yzj-溢折价
     * @param tradeDate-交易日期
     * @param changeDate-调整日期
     * @throws Exception
     */
    private void insertFactRateEqualsZero(SecTradeEntity buyTradePojo, double yzj, Date tradeDate, Date changeDate)
            throws Exception {
        // Creates or updates an allocation row with rate 0 for the trade's security key and adds
        // yzj to its balance. Parameter AO_FB_TYF_001 chooses the allocation algorithm code.
        String param = actParams.actSummaryParams.get("AO_FB_TYF_001");
        //确定分摊算法代码

        String factRateType = VocabularyConsts.Blank;
        // CB_JQ maps to PBOC_FA and CB_JJ to BCOC_FA. Any other value leaves the code blank.
        if (param.equals("CB_JQ")) { //	 加权
            factRateType = "PBOC_FA";
        } else if (param.equals("CB_JJ")) {
            factRateType = "BCOC_FA";
        }

        FiFactRateBean factRatePojo = null;
        // 查询唯一的分摊数据
        factRatePojo = AdmFactRate.queryUniqueFiFactRate(getDbConn(), port, buyTradePojo.getSecCode()
                , buyTradePojo.getTradeDate(), changeDate, buyTradePojo.getInvestClass(), buyTradePojo.getIssueMode(), buyTradePojo.getTradeAttribute(), AccountItems.ZQTZ_CB.name());
        // With an existing row, yzj is added to its balance. Example: an existing balance of 15
        // plus a new 10 gives 25.
        if (factRatePojo != null) {
            factRatePojo.setOvDscBalance(YssD.add(factRatePojo.getOvDscBalance(), yzj));
            factRatePojo.setFactRate(0);
            // The old row is deleted and then saved again with the new values. This replaces it
            // instead of inserting a duplicate key.
            AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
        } else {
            // A new row copies the trade's security key fields and takes yzj as its whole balance.
            factRatePojo = new FiFactRateBean();
            factRatePojo.setPort(port);
            factRatePojo.setSecCode(buyTradePojo.getSecCode());
            factRatePojo.setTradeDate(tradeDate);
            factRatePojo.setChangeDate(changeDate);
            factRatePojo.setInvestClass(buyTradePojo.getInvestClass());
            factRatePojo.setIssueMode(buyTradePojo.getIssueMode());
            factRatePojo.setTradeAttribute(buyTradePojo.getTradeAttribute());
            factRatePojo.setExpressinType(factRateType);

            SecBase secBase = zqjyOper.getFiInfo(buyTradePojo.getSecCode());
            if (secBase != null) {
                factRatePojo.setAlgorithmCode(secBase.getC_DV_AI_EXPR());
            } else {
                // A single space stands in for the algorithm code when no security info is found.
                factRatePojo.setAlgorithmCode(" ");
            }

            factRatePojo.setFactRate(0);
            factRatePojo.setOvDscBalance(yzj);
            factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());
        }
        // 重新保存
        AdmFactRate.saveFactRate(getDbConn(), factRatePojo);

    }
    /**
     * 方法：卖出方法处理
     *
     * @param lcTradePojos 交易数据信息
     * @param investClass  投资类型
     * @throws Exception
     */
    private void sellAttachedProcess(List<SecTradeEntity> lcTradePojos, String investClass) throws Exception {
        // For each sell, works out the premium/discount share leaving stock: sold quantity × (yzj
        // balance ÷ cost balance). It keeps running balances per stats key, so later sells of the
        // same key in the list draw from what is left.
        if (zqjyOper == null) {
            zqjyOper = new ZqjyOper(port, accDate);
        }

        zqjyOper.setDbConn(getDbConn());
        zqjyOper.actParams = actParams;
        // Reloads the voucher settings. Both the accounting-mode lookup below and
        // calcYzjFromTradeDateToSettleDate read them.
        fiActParam = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);

        // 按债券成本、应收利息、溢折价统计库存
        HashMap<String, Double> sameTradeRatio = new HashMap<String, Double>();
        // Per-key balances, kept in the order cost, receivable interest, yzj to match actItems.
        // sameTradeRatio caches a ratio per key plus settlement date.
        HashMap<String, double[]> sameTradeBalance = new HashMap<String, double[]>();
        String[] actItems = {AccountItems.ZQTZ_CB.name(), AccountItems.YSLX_ZQ.name(), AccountItems.ZQTZ_YZJ.name()};
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);

        FidcProcessor fidcOper = new FidcProcessor(port, accDate, getDbConn());
        int size = lcTradePojos.size();
        for (int i = 0; i < size; i++) {
            SecTradeEntity tradePojo = lcTradePojos.get(i);
            // The stats condition is trimmed to the ZQTZ_CB accounting level, so trades differing
            // only in fields below that level share one key and one balance.
            SecStatsCondition statsCondition = buildSecStatsConditioin(tradePojo, actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
            String sameTradeKey = statsCondition.getUniqueCondition();
            // Adding the formatted due settlement date means sells settling on different days do
            // not share a cached ratio.
            String sameTradeWithSettleDateKey = sameTradeKey + YssFun.formatDate(tradePojo.getDueSettleDate());

            double mcSl = tradePojo.getJysl();
            SecBase secInfo = secCache.getCacheByKey(tradePojo.getSecCode());
            // The accounting mode depends on market, variety, the security's interest mode (null
            // if not cached), class and code. It decides how receivable interest is taken from the
            // trade.
            String bondActMode = FiParaHandler.getInstance().getFiActMode(fiActParam, tradePojo.getMarket(), tradePojo.getSecVariety(),
                    secInfo == null ? null : secInfo.getC_DV_AI_MOD(), tradePojo.getInvestClass(), tradePojo.getSecCode());
            // mcYslx is the receivable interest leaving stock, subtracted from the running
            // interest balance below.
            double mcYslx = zqjyOper.calcActualIncome(tradePojo.getIncome(), tradePojo.getPrice(), bondActMode);
            double mcYzj = 0.0;
            // 取债券成本、应收利息、溢折价的库存余额
            double[] balanceItems = null;
            // The first sell of a key loads the stocked balances. Later sells reuse the array
            // already reduced by earlier sells.
            balanceItems = sameTradeBalance.containsKey(sameTradeKey) ? sameTradeBalance.get(sameTradeKey)
                    : zqjyOper.statsBondActItemsStock(statsCondition, accDate, actItems);
            // With no yzj in stock the sell carries none, whatever the method.
            if (balanceItems[2] == 0) {
                mcYzj = 0.0;
            } else if (sameTradeRatio.containsKey(sameTradeWithSettleDateKey)) {
                // A cached ratio is reused directly, without rounding.
                mcYzj = YssD.mul(tradePojo.getJysl(), sameTradeRatio.get(sameTradeWithSettleDateKey));
            } else {
                // Index 0 is the cost balance, used as the ratio denominator. Index 1 is
                // receivable interest and index 2 is yzj.
                double amountBalance = balanceItems[0];//债券
                double yslxBalance = balanceItems[1];//应收利息
                double yzjBalance = balanceItems[2];//溢折价

                // 计算卖出的溢折价
                String param = actParams.actSummaryParams.get("AO_FB_TYF_001");
                // Any value other than CB_ZX takes the stock-balance branch. CB_ZX computes the
                // ratio from the running balances.
                double jqRatio = 0;
                if (!param.equalsIgnoreCase("CB_ZX")) {
                    //确定分摊算法代码     
                    String factRateType = VocabularyConsts.Blank;
                    if (param.equals("CB_JQ")) {	 //加权
                        factRateType = "PBOC_FA";
                    } else if (param.equals("CB_JJ")) {
                        factRateType = "BCOC_FA";
                    }
                    double[] stockBalance = null;
                    double sumYzjFromTradeDateToSettleDate = 0.0;
                    // 上交所或深交所按成本结转方式取库存
                    if (tradePojo.getMarket().equals(VocabularyConsts.SHJYS) || tradePojo.getMarket().equals(VocabularyConsts.SZJYS)) {
                        // Only Shanghai and Shenzhen exchange trades read the cost carry-forward
                        // parameter AO_QT_CBJZ_002.
                        String cbjzff = actParams.actSummaryParams.get("AO_QT_CBJZ_002");
                        // JZ_ZR uses the balances as of the day before the accounting date, not
                        // the running in-batch balances.
                        if ("JZ_ZR".equals(cbjzff)) { //	昨日结转
                            // 获取昨天的债券、应收利息、溢折价的期末值
                            double[] lastDayBalanceItems = zqjyOper.statsBondActItemsStock(statsCondition, YssFun.addDay(accDate, -1), actItems);
                            stockBalance = new double[]{lastDayBalanceItems[0], lastDayBalanceItems[1], lastDayBalanceItems[2]};
                            // A zero prior-day cost would make the ratio a division by zero, so an
                            // E001 error is logged instead.
                            if (stockBalance[0] == 0) {
                                InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                                placeHolder.setSecCode(tradePojo.getSecCode());
                                placeHolder.setFunCodeId(FunEnum.bondtrade);
                                LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                                logInfoBuilder.buildSelfInfo(SelfInfoType.E001, placeHolder, UcoActivator.class);
                                detailLog.createErrorInfoTableLog(logInfoBuilder, new ArrayList<>());
                                // This returns from the whole method. Later trades in the list
                                // keep their SqQsk, and generateFidcIncomes is not reached.
                                return;
                            }
                        } else if ("JZ_DR".equals(cbjzff)) { // 当日结转
                            // JZ_DR uses the current balances. A value other than JZ_ZR or JZ_DR
                            // leaves stockBalance null, and the ratio stays 0.
                            stockBalance = new double[]{amountBalance, yslxBalance, yzjBalance};
                        }
                    } else {
                        // Other markets deduct unsettled buy trades from each balance, so stock
                        // not yet received does not count. A null sum deducts nothing.
                        List<SecTradeEntity> unSettledBuyTrade = zqjyOper.getBondUnSettledTrade(port, accDate, tradePojo, zqjyOper.getBondTradeModes(1));
                        double[] unSettledInItems = zqjyOper.sumBondUnAcceptedTrade(unSettledBuyTrade, bondActMode, actItems);
                        stockBalance = new double[]{YssD.sub(amountBalance, unSettledInItems != null ? unSettledInItems[0] : 0),
                                YssD.sub(yslxBalance, unSettledInItems != null ? unSettledInItems[1] : 0),
                                YssD.sub(yzjBalance, unSettledInItems != null ? unSettledInItems[2] : 0)};
                        if (!tradePojo.getTradeDate().equals(tradePojo.getDueSettleDate())) {
                        }
                    }
                    // A null stockBalance keeps jqRatio at 0, which gives mcYzj of 0.
                    if (stockBalance != null) {

                        jqRatio = YssD.div(YssD.sub(stockBalance[2], sumYzjFromTradeDateToSettleDate), stockBalance[0]);
                    }
                    // Example: a cost balance of 10000 and yzj of 300 give a ratio of 0.03, so
                    // selling 1000 gives a yzj of 30.00 after rounding.
                    mcYzj = YssD.mul(tradePojo.getJysl(), jqRatio);
                    mcYzj = YssD.round(mcYzj, 2);
                    // The ratio is cached only for non-exchange sells that settle after the trade
                    // date. Exchange sells and same-day settlements are recomputed each time.
                    if (!tradePojo.getTradeDate().equals(tradePojo.getDueSettleDate()) && !tradePojo.getMarket().equals(VocabularyConsts.SHJYS) && !tradePojo.getMarket().equals(VocabularyConsts.SZJYS)) {
                        sameTradeRatio.put(sameTradeWithSettleDateKey, jqRatio);
                    }
                } else { //如果是按实际成本则是自行计算
                    // A cost balance of exactly zero is replaced by 1, which avoids dividing by
                    // zero. The ratio then equals the whole yzj balance.
                    BigDecimal b = new BigDecimal(amountBalance);
                    amountBalance = b.compareTo(BigDecimal.ZERO) == 0 ? 1d : amountBalance;
                    // Example: a cost balance of 5000, yzj of 100 and a quantity of 200 give a
                    // ratio of 0.02 and a yzj of 4.00.
                    jqRatio = YssD.div(yzjBalance, amountBalance);
                    mcYzj = YssD.round(YssD.mul(mcSl, jqRatio), 2);
                }
            }
            // Each sell reduces the running balances by its quantity, interest and yzj. This holds
            // on every path, including the zero-yzj and cached-ratio cases.
            balanceItems[0] = YssD.sub(balanceItems[0], mcSl);
            balanceItems[1] = YssD.sub(balanceItems[1], mcYslx);
            balanceItems[2] = YssD.sub(balanceItems[2], mcYzj);
            // The same array is stored back, so the next sell with this key starts from the
            // reduced balance.
            sameTradeBalance.put(sameTradeKey, balanceItems);
            // SqQsk takes the sell's yzj, which updateYzj then persists.
            tradePojo.setSqQsk(mcYzj);
        }
        //生成固收FIDC收益
        fidcOper.generateFidcIncomes();
    }


    /**
     * 方法：计算从"交易日至清算日"之间的溢折价总额
     *
     * @param sellTradePojo-卖出成交数据
     * @param tradeDate-交易日期
     * @param settleDate-清算日期
     * @param bondStockItems-债券库存
     * @param unSettledInItems-未结算买入数据
     * @param factRateType-分摊算法代码
     * @param fidcOper-FIDC处理类
     * @throws Exception
     */
    @SuppressWarnings("unused")
    private double calcYzjFromTradeDateToSettleDate(SecTradeEntity sellTradePojo, Date tradeDate, Date settleDate,
                                                    double[] bondStockItems, double[] unSettledInItems, String factRateType,
                                                    FidcProcessor fidcOper) throws Exception {
        // Walks each day from the trade date toward the settlement date and adds up the yzj
        // amortised per day, using net stock of held minus unsettled amounts. The allocation type
        // chooses the BCOC_FA or PBOC_FA daily formula. It uses fiActParam, so it depends on
        // sellAttachedProcess having loaded it.
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase secInfo = secCache.getCacheByKey(sellTradePojo.getSecCode());

        String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiActParam, sellTradePojo.getMarket(), sellTradePojo.getSecVariety(),
                secInfo == null ? null : secInfo.getC_DV_AI_MOD(), sellTradePojo.getInvestClass(), sellTradePojo.getSecCode());

        double faceValue = 0;//剩余本金
        double couponRate = 0;//票息率
        // A null array counts as zeros, so net stock equals held stock when no unsettled buys
        // exist.
        double slStock = YssD.sub(bondStockItems != null ? bondStockItems[0] : 0, unSettledInItems != null ? unSettledInItems[0] : 0);
        double yslxStock = YssD.sub(bondStockItems != null ? bondStockItems[1] : 0, unSettledInItems != null ? unSettledInItems[1] : 0);
        double yzjStock = YssD.sub(bondStockItems != null ? bondStockItems[2] : 0, unSettledInItems != null ? unSettledInItems[2] : 0);
        // 债券每百元利息，从“交易日期至清算日期”之间的元素列表
        List<FiPerHundredInterestBean> periodFiHundInterest = AdmFiPerHundredInterest.getPeriodFiHundInt(getDbConn(), sellTradePojo.getSecCode(), tradeDate, settleDate);
        int pFHISize = periodFiHundInterest.size();
        // With at least two per-hundred interest entries, the second to last is passed to the FIDC
        // processor with the sell trade.
        if (periodFiHundInterest != null && !periodFiHundInterest.isEmpty() && 2 <= periodFiHundInterest.size()) {
            fidcOper.putSellAmount(sellTradePojo, periodFiHundInterest.get(periodFiHundInterest.size() - 2));
        }
        // 最近一条固收分摊数据
        FiFactRateBean fiFactRate = AdmFactRate.queryLastFiFactRate(getDbConn(), port, sellTradePojo.getSecCode(), accDate, sellTradePojo.getInvestClass(), sellTradePojo.getIssueMode()
                , sellTradePojo.getTradeAttribute(), AccountItems.ZQTZ_CB.name());
        // 逐日计算应收利息和溢折价
        double sumYzjFromTradeDateToEveryDate = 0.0;
        // Running sums, updated in the first-day and ordinary branches but not in the
        // rate-adjustment branch.
        double sumYzjFromTradeDateToAdjustDate = 0.0;
        double sumYslxFromTradeDateToAjustDate = 0.0;
        SecBase secBase = zqjyOper.getFiInfo(sellTradePojo.getSecCode());
        Date bondEndDate = YssFun.toDate(secBase.getD_AI_END());
        // The loop count is the day gap. Example: trade on the 1st and settle on the 3rd gives two
        // days, i = 0 and 1.
        int j = YssFun.dateDiff(tradeDate, settleDate);
        for (int i = 0; i < j; i++) {
            double everyDayYzj = 0.0;
            // 当前循环日期
            Date everyDate = YssFun.addDay(accDate, i);
            // 当天是否进行了利率调整
            boolean isAdjustRate = zqjyOper.isAdjustInterest(sellTradePojo.getSecCode(), everyDate);
            //取历史付息信息表指定日中的数据
            FiPay fiHistoryPay = AdmFiHistoryPay.getUniqueHistoryPay(getDbConn(), sellTradePojo.getSecCode(), everyDate);
            boolean isAdjustInterest = false;//是否是调息日

            // The history pay record, when present, supplies the remaining principal and coupon
            // rate. It also marks the day as an interest adjustment day when its adjustment date
            // matches.
            if (fiHistoryPay != null) {
                faceValue = fiHistoryPay.getN_REM_COR().doubleValue();
                couponRate = fiHistoryPay.getN_COUP_RATE().doubleValue();
                isAdjustInterest = YssFun.dateDiff(YssFun.toDate(fiHistoryPay.getD_ADJ()), everyDate) == 0 ? true : false;
            }

            // The entry at index i is that day's per-hundred interest, or null when the list is
            // shorter.
            FiPerHundredInterestBean currentHundredInterest = periodFiHundInterest != null ? (periodFiHundInterest.size() > i ? periodFiHundInterest.get(i) : null) : null;

            // 创建债券计息处理对象
            ZqjxEntityOper zqjxOper = new ZqjxEntityOper(port, everyDate);
            // A separate interest operator per day, bound to that day, with the same connection
            // and params.
            zqjxOper.setDbConn(getDbConn());
            zqjxOper.actParams = actParams;

            // On the first day without a rate change, the day's interest is the change in
            // per-hundred interest when settlement is over a day away. Otherwise it is left to
            // calcYslx.
            if (i == 0 && !isAdjustRate) { // 首日且利率未调整

                double perHundredInterest = currentHundredInterest != null ? zqjyOper.choosePerHundredInterest(currentHundredInterest, interestMode) : 0;
                double dayYslx = 0;
                if (!isAdjustInterest) {
                    if (YssFun.dateDiff(tradeDate, settleDate) > 1) {
                        FiPerHundredInterestBean periodFiHundInterestTI = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(), sellTradePojo.getSecCode(), DateUtil.nextDay(tradeDate, -1));
                        double perHundredInterestTI = currentHundredInterest != null ? zqjyOper.choosePerHundredInterest(periodFiHundInterestTI, interestMode) : 0;
                        // Example: per-hundred interest of 1.20 against 1.15 the day before, with
                        // 1000 in net stock, gives 50.00.
                        dayYslx = YssD.round(YssD.mul(perHundredInterest - perHundredInterestTI, slStock), 2);
                    } else {
                        dayYslx = zqjxOper.calcYslx(perHundredInterest, slStock, yslxStock);
                    }
                } else {

                    // On an interest adjustment day the full per-hundred interest times stock
                    // counts as the day's interest.
                    dayYslx = YssD.round(YssD.mul(perHundredInterest, slStock), 2);
                }

                // For KGCSL and CYDQL securities with interest mode FI_DC, the daily interest is
                // zero.
                if ((TradeMarksConsts.KGCSL.equals(sellTradePojo.getInvestClass()) || TradeMarksConsts.CYDQL.equals(sellTradePojo.getInvestClass())) && secBase != null) {
                    dayYslx = secBase.getC_DV_AI_MOD().equals("FI_DC") ? 0 : dayYslx;
                }

                // On the bond's interest end date the whole net yzj stock is amortised at once.
                if (YssFun.dateDiff(bondEndDate, everyDate) == 0) {
                    everyDayYzj = yzjStock;
                } else if (factRateType.equals("BCOC_FA")) {
                    everyDayYzj = zqjxOper.calcJtyhYzj(sellTradePojo, faceValue, couponRate, dayYslx, slStock, yslxStock, yzjStock, fiFactRate, secBase);
                } else if (factRateType.equals("PBOC_FA")) { //加权
                    everyDayYzj = zqjxOper.calcRmyhYzj(sellTradePojo, faceValue, dayYslx, slStock, yslxStock, yzjStock);
                }
                sumYzjFromTradeDateToAdjustDate = YssD.add(sumYzjFromTradeDateToAdjustDate, everyDayYzj);
                sumYslxFromTradeDateToAjustDate = YssD.add(sumYslxFromTradeDateToAjustDate, dayYslx);
            } else if (isAdjustRate) { // 利率调整
                // On a rate change the allocation row is regenerated from the yzj left after
                // earlier days, saved, used for that day's amount, and then deleted.
                double yzjBalanceToAdjustDate = YssD.sub(yzjStock, sumYzjFromTradeDateToAdjustDate);
                fiFactRate.setChangeDate(everyDate);
                fiFactRate = AdmFactRate.generateFiFactRate(getDbConn(), factRateType, fiFactRate, slStock, 0, yzjBalanceToAdjustDate);
                AdmFactRate.saveFactRate(getDbConn(), fiFactRate);
                double perHundredInterest = currentHundredInterest != null ? zqjyOper.choosePerHundredInterest(currentHundredInterest, interestMode) : 0;
                double dayYslx = YssD.round(YssD.mul(perHundredInterest, slStock), 2);
                if (secBase != null) {
                    dayYslx = secBase.getC_DV_AI_MOD().equals("FI_DC") ? 0 : dayYslx;
                }
                //计息截止日当天溢折价按库存余额一次性全部核销
                if (YssFun.dateDiff(bondEndDate, everyDate) == 0) {
                    everyDayYzj = yzjStock;
                } else if (factRateType.equals("BCOC_FA")) {
                    everyDayYzj = zqjxOper.calcJtyhYzj(sellTradePojo, faceValue, couponRate, dayYslx, slStock, 0, yzjBalanceToAdjustDate, fiFactRate, secBase);
                } else if (factRateType.equals("PBOC_FA")) { //加权
                    everyDayYzj = zqjxOper.calcRmyhYzj(sellTradePojo, faceValue, dayYslx, slStock, 0, yzjBalanceToAdjustDate);
                }
                AdmFactRate.deleteFactRate(getDbConn(), fiFactRate);
            } else { // 一般的情况只取当日和上日的百元利息

                FiPerHundredInterestBean lastDayHundInterest = null;
                // In the ordinary branch i is at least 1, so index i − 1 gives the previous day's
                // per-hundred interest.
                if ((pFHISize - 1) >= 0) {
                    lastDayHundInterest = periodFiHundInterest != null ? periodFiHundInterest.get(i - 1) : null;
                    pFHISize--;
                } else {
                    lastDayHundInterest = null;
                }
                double currentDayPerHundredInterest = currentHundredInterest != null ? zqjyOper.choosePerHundredInterest(currentHundredInterest, interestMode) : 0;
                // 获取上一日的百元利息
                double lastDayPerHundredInterest = lastDayHundInterest != null ? zqjyOper.choosePerHundredInterest(lastDayHundInterest, interestMode) : 0;

                double dayYslx = 0;
                // The day's interest is the rounded difference of today's and yesterday's
                // per-hundred interest times stock. An adjustment day uses today's full value.
                if (!isAdjustInterest) {
                    // 当日百元利息-上一日百元利息
                    dayYslx = YssD.sub(YssD.round(YssD.mul(currentDayPerHundredInterest, slStock), 2), YssD.round(YssD.mul(lastDayPerHundredInterest, slStock), 2));
                } else {
                    dayYslx = YssD.round(YssD.mul(currentDayPerHundredInterest, slStock), 2);
                }
                if (secBase != null) {
                    dayYslx = secBase.getC_DV_AI_MOD().equals("FI_DC") ? 0 : dayYslx;
                }
                //计息截止日当天溢折价按库存余额一次性全部核销
                if (YssFun.dateDiff(bondEndDate, everyDate) == 0) {
                    everyDayYzj = yzjStock;
                } else if (factRateType.equals("BCOC_FA")) {
                    double yzjBalance = YssD.sub(yzjStock, sumYzjFromTradeDateToEveryDate);
                    everyDayYzj = zqjxOper.calcJtyhYzj(sellTradePojo, faceValue, couponRate, dayYslx, slStock, yslxStock, yzjBalance, fiFactRate, secBase);
                } else if (factRateType.equals("PBOC_FA")) { //加权
                    // The weighted formula takes yesterday's accrued interest as its interest
                    // balance and the yzj left after earlier days as its yzj balance.
                    double rmyhYslxBalance = YssD.round(YssD.mul(lastDayPerHundredInterest, slStock), 2);
                    double yzjBalance = YssD.sub(yzjStock, sumYzjFromTradeDateToEveryDate);
                    everyDayYzj = zqjxOper.calcRmyhYzj(sellTradePojo, faceValue, dayYslx, slStock, rmyhYslxBalance, yzjBalance);
                }
                sumYzjFromTradeDateToAdjustDate = YssD.add(sumYzjFromTradeDateToAdjustDate, everyDayYzj);
                sumYslxFromTradeDateToAjustDate = YssD.add(sumYslxFromTradeDateToAjustDate, dayYslx);
            }
            // Every branch's daily amount adds into the total, which is the returned yzj for the
            // trade-to-settlement span.
            sumYzjFromTradeDateToEveryDate = YssD.add(everyDayYzj, sumYzjFromTradeDateToEveryDate);
        }

        return sumYzjFromTradeDateToEveryDate;
    }

    /**
     * 方法：根据初始化参数构建统计指标
     */
    private SecStatsCondition buildSecStatsConditioin(SecTradeEntity tradePojo, HashMap<String, Integer> actLevel) {
        // Null fields become blank so the unique condition string is always built. A null trade or
        // null level map returns null.
        if (tradePojo != null && actLevel != null) {
            SecStatsCondition statsCondition = new SecStatsCondition();

            statsCondition.setSecCode(tradePojo.getSecCode() == null ? VocabularyConsts.Blank : tradePojo.getSecCode());
            statsCondition.setMarket(tradePojo.getMarket() == null ? VocabularyConsts.Blank : tradePojo.getMarket());
            statsCondition.setCury(tradePojo.getCury() == null ? VocabularyConsts.Blank : tradePojo.getCury());
            statsCondition.setInvestClass(tradePojo.getInvestClass() == null ? VocabularyConsts.Blank : tradePojo.getInvestClass());
            statsCondition.setIssueMode(tradePojo.getIssueMode() == null ? VocabularyConsts.Blank : tradePojo.getIssueMode());
            statsCondition.setSecVariety(tradePojo.getSecVariety() == null ? VocabularyConsts.Blank : tradePojo.getSecVariety());
            statsCondition.setTradeAttribute(tradePojo.getTradeAttribute() == null ? VocabularyConsts.Blank : tradePojo.getTradeAttribute());
            statsCondition.setVarietyDue(tradePojo.getVarietyDue() == null ? VocabularyConsts.Blank : tradePojo.getVarietyDue());
            // The level map decides which fields stay in the condition. This sets how finely
            // sellAttachedProcess groups balances.
            return AdmStockStats.modifyStatsConditionByLevel(actLevel, statsCondition);
        }
        return null;
    }

    /**
     * 方法：更新债券买入与卖出的溢折价
     *
     * @param lcTradePojos 债券交易数据信息
     * @throws SQLException
     */
    public void updateYzj(List<SecTradeEntity> lcTradePojos) throws SQLException {
        // Each trade row is matched by its ID, this portfolio and the accounting date as trade
        // date. A trade with another trade date is not updated.
        String sql = " UPDATE T_D_AC_TRADE_IVT SET N_SETT_MONEY_FIRST = ? WHERE C_IDEN = ? AND  C_PORT_CODE = ? AND D_TRADE = ?";
        PreparedStatement pst = null;
        try {
            pst = getDbConn().prepareStatement(sql);
            for (SecTradeEntity lcTradePojo : lcTradePojos) {
                // The index restarts at 0 for each trade, so the ++i calls fill parameters 1 to 4
                // in order.
                int i = 0;
                pst.setDouble(++i, lcTradePojo.getSqQsk());
                pst.setString(++i, lcTradePojo.getID());
                pst.setString(++i, port);
                pst.setDate(++i, YssFun.toSqlDate(accDate));
                pst.addBatch();
            }
            // One batch sends all updates. An empty list executes an empty batch.
            pst.executeBatch();
        } catch (SQLException e) {
            logger.log("核算债券交易业务处理类：更新债券买入和卖出溢折价失败",
                    e);
            // The failure is logged and rethrown so the caller sees it.
            throw e;
        } finally {
            // The statement is closed on success and on failure.
            DbFun.closeStatementFinal(pst);
        }
    }
}
