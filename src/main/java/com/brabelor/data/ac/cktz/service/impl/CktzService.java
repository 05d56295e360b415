/*
 * Handles deposit records and the figures derived from them. It queries and saves rows through
 * CktzDao, looks up tier or price rates, and computes accrued and due income, due principal,
 * remaining balance and period income. It also builds maturity reminders. Rates come from
 * getRateByRateType, which the income methods call twice to compare the rate for the current
 * amount with the rate at deposit start. Income is read from account accruals through
 * ActStatistic, filtered by the SQL fragment from incomeBalanceQueryCond, and for withdrawals is
 * split day by day against principal rebuilt by depositeBalance and balanceCount. incomeDueBalance
 * passes a mode to incomeBalance through the typeFlag field, so both methods lock the instance.
 * Most calculations borrow a pooled connection per call and release it in finally.
 */
package com.brabelor.data.ac.cktz.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.cktz.dao.CktzDao;
import com.brabelor.data.ac.cktz.dao.CktzSqlBuilder;
import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.data.ac.cktz.service.ICktzService;
import com.brabelor.dayf.act.businessOper.dao.RatioDao;
import com.brabelor.dayf.act.businessOper.dao.TycfTradeDAO;
import com.brabelor.dayf.act.businessOper.oper.tycf.TycfInterestAccrualLogic;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.Context;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.para.ao.ratioformula.pojo.RatioFormula;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;
import com.brabelor.para.sv.secbase.dao.SecBaseCkDao;
import com.brabelor.para.sv.secbase.dao.SecBaseCkSqlBuilder;
import com.brabelor.pdmgr.pd.product.service.impl.UCORemindService;
import com.brabelor.platform.support.comm.pojo.Remind;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;
import com.brabelor.remind.RemindInfo;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CktzService extends ServiceBus<CktzService> implements ICktzService {
    
    private Logger logger = LogManager.getLogger(getClass());
    /**
     * Typed reference to the DAO the constructor also assigns to the inherited dao field, so calls
     * here reach DAO methods the base type does not expose.
     */
    private CktzDao serviceDao = null;
    /**
     * Shared per-instance switch read by incomeBalance. When false, the QELL path with a non-zero
     * amount takes the whole accrued income instead of splitting it day by day. incomeDueBalance
     * sets it to false before each delegated call, and incomeBalance reads it and sets it back to
     * true on entry.
     */
    private boolean typeFlag = true;  
    
    public CktzService() throws Exception {
        super();
        // The DAO is bound to this bundle's connection pool at construction, so every query method
        // shares that pool.
        serviceDao = new CktzDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new CktzSqlBuilder());
        dao = serviceDao;
    }
    
    /**
     * Loads the tree rows and the column heads for the current menuId. On any error it returns the
     * result marked Fault, with whatever was set before the failure.
     */
    public QueryRes getTreeViewData(HashMap<String, Object> paraMap) {
        QueryRes queryRes = new QueryRes();
        try {
            List<BasePojo> dataList = this.serviceDao.queryTreeViewData(paraMap);
            List<HeadKey> list = ContextFactory.getContext().getListHeadMap(this.menuId)
                    .getHeadKeyList();
            queryRes.setHeadKeyList(list);
            queryRes.setDataList(dataList);
            // Applies the display conversions to the rows after both heads and data are set.
            this.setShowConvertAssemble(queryRes);
            queryRes.setOperRes("Success");
            queryRes.setMenuId(this.menuId);
        } catch (Exception ex) {
            logger.log("存款投资:查询组织架构信息时失败", ex);
            queryRes.setOperRes("Fault");
        }
        return queryRes;
    }

    @Override
    public String getBalanceData(HashMap<String, Object> paraMap) {
        String balance = this.serviceDao.getBalanceData(paraMap);
        return balance;
    }
    
    @Override
    public String checkTdNoBeforeSave(String tdNo) {
        return serviceDao.checkTdNO(tdNo);
    }
    
    @Override
    public QueryRes queryDataConditionById(String Id, String type) {
        QueryRes queryRes = new QueryRes();

        Context context = YssContextFactory.getInstance()
                .getAppContext(UcoActivator.class);

        // Column heads come from the fixed saving menu rather than this.menuId, so this query
        // keeps the same layout whatever menu calls it.
        List<HeadKey> headKeyList = context.getListHeadMap("saving").getHeadKeyList();

        List<BasePojo> dataList = this.serviceDao.queryDataConditionById(Id, type);

        queryRes.setMenuId("saving");
        queryRes.setHeadKeyList(headKeyList);
        queryRes.setDataList(dataList);

        return queryRes;
    }
    
    @Override
    public String deleteRealData(String cashId, String type) {
        // Always returns null, so callers can only learn of failure through an exception from the
        // DAO.
        this.serviceDao.deleteRealData(cashId, type);
        return null;
    }
    
    @Override
    public String insertRealData(List<BasePojo> pojoList, String cashId, String type) {
        // Replaces rather than appends: all rows for this cashId and type are deleted first, so
        // any row the new list omits is gone afterwards.
        this.deleteRealData(cashId, type);
        this.serviceDao.insertRealData(pojoList, cashId, type);
        return null;
    }
    
    public QueryRes queryCktzPojo(HashMap<String, Object> paraMap) {
        List<BasePojo> dataList = null;
        QueryRes queryRes = new QueryRes();
        try {
            // Errors are logged and swallowed, so a failed query returns an empty QueryRes instead
            // of throwing.
            dataList = this.serviceDao.getCktzPojo(paraMap, bundleContext);
            fillResultObject(queryRes, dataList, 0, null, this.menuId);
        } catch (Exception e) {
            this.logger.log("存款投资：根据自定义条件查询比率公式时失败", e);
        }
        return queryRes;
    }
    
    @Override
    public String getRateByRateType(String rateType, String rateFormula, String accrualDateString,
            BigDecimal money) throws Exception {
        // Stays 0 when rateType is neither RATE nor RATIO, or when no formula period or tier
        // matches the amount.
        double rate = 0.00;
        Connection connection = null;
        RatioDao ratioDao = new RatioDao();
        Date accrualDate = YssFun.toDate(accrualDateString);
        List<RatioInfo> ratioInfos = null;
        try {
            connection = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class)
                    .getConnection();
            ratioDao.setDbConn(connection);
            if (rateType.equals(VocabularyConsts.RATE)) {
                // For RATE the value is the closing price of the code in rateFormula on the
                // accrual date.
                rate = SecMpHandler.getInstance().getSecMP(connection, rateFormula, accrualDate,
                        VocabularyConsts.N_PRICE_CLOSE);
            } else if (rateType.equals(VocabularyConsts.RATIO)) {
                List<RatioFormula> ratioList = ratioDao.queryRatioFormulaByFormulaCode(rateFormula);
                for (RatioFormula ratio : ratioList) {
                    // dateDiff returns the second date minus the first, so this keeps formulas
                    // whose begin and end dates both enclose the accrual date, ends included.
                    if (YssFun.dateDiff(ratio.getD_BEGIN(), accrualDate) >= 0
                            && YssFun.dateDiff(ratio.getD_END(), accrualDate) <= 0) {
                        ratioInfos = ratio.getRatioList();
                        for (RatioInfo ratioInfo : ratioInfos) {
                            // Tiers are open below and closed above: an amount equal to a lower
                            // limit belongs to the tier beneath. When several tiers match, the
                            // last one in the list wins.
                            if (YssD.sub(money, ratioInfo.getN_LOWER_LIMIT()) > 0
                                    && YssD.sub(ratioInfo.getN_UPPER_LIMIT(), money) >= 0) {
                                // Stored ratios are percentages. For example, 500000 in a
                                // 100000–1000000 tier with ratio 2.5 gives 0.025.
                                rate = YssD.div(ratioInfo.getN_RATIO(), new BigDecimal(100));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.releaseConnection(connection);
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        String val = nf.format(rate);
        return val;
    }

    // 根据存放明细查询收益余额
    public synchronized String incomeBalance(Cktz sqCktzRecord, String accrualDateString, BigDecimal money
            , String zqlxlx) throws Exception {
        // The switch is read and reset before anything else, so a direct caller always gets the
        // proportional mode. Only the call made right after incomeDueBalance sets it to false sees
        // false.
        boolean proportional = typeFlag;
        typeFlag = true;
        Connection connection = null;
        double income = 0.00d;
        Date accrualDate = YssFun.toDate(accrualDateString);
        // An unsaved record (no id) yields "0.0" without touching the database.
        if (StringUtil.IsNullOrEmptyT(sqCktzRecord.getId())) {
            return String.valueOf(income);
        }
        
        // A record that is not the deposit itself must point to its parent deposit through
        // C_IDEN_SUB, otherwise there is nothing to accrue.
        if (!(sqCktzRecord.getC_DV_TYPE_SUB().equals(TradeMarksConsts.CKTZ_SQ))
                && StringUtil.IsNullOrEmptyT(sqCktzRecord.getC_IDEN_SUB())) {
            return String.valueOf(income);
        }
        
        // A missing withdrawal-interest type is treated as QELL.
        if (StringUtil.IsNullOrEmpty(zqlxlx)) {
            zqlxlx = VocabularyConsts.ZQLXLX_QELL;
        }
        
        try {
            if (zqlxlx.equals(VocabularyConsts.ZQLXLX_QELL)) {
                connection = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
                TycfTradeDAO dpDao = new TycfTradeDAO();
                dpDao.setDbConn(connection);
                ActStatistic actApi = new ActStatistic();
                actApi.setDbConn(connection);
                // Accruals are always tied to the parent deposit: its own id for a deposit row,
                // otherwise the parent id carried by the withdrawal.
                String sqId = "";
                if (sqCktzRecord.getC_DV_TYPE_SUB().equals(TradeMarksConsts.CKTZ_SQ)) {
                    sqId = sqCktzRecord.getId();
                } else {
                    sqId = sqCktzRecord.getC_IDEN_SUB();
                }
                List<Cktz> relaTrades = dpDao.queryDepositTradeById(sqId, accrualDate);//存款和转入、支取交易
                // The first related trade is taken as the opening deposit, so the DAO must return
                // at least one trade, ordered with the deposit first.
                Cktz firstDeposite = relaTrades.get(0);
                String condString = incomeBalanceQueryCond(firstDeposite);
                // A zero amount means no withdrawal share to compute, so the whole accrued income
                // up to the accrual date is taken, read under the fixed date key of the summed
                // map.
                if (money.compareTo(BigDecimal.ZERO) == 0) {
                    income = (Double) actApi.accrualByDaiCode(firstDeposite.getC_PORT_CODE(),
                            firstDeposite.getD_TRADE(),accrualDate, null,
                            AccountItems.YSLX_ZQ.name(), "", null, condString, false).get(YssFun.toDate("9998-12-31", "yyyy-MM-dd"));
                } else if (proportional) {
                    income = depositeMoneyGtZero(sqCktzRecord.getC_PORT_CODE(), accrualDate, money, actApi,
                            relaTrades, firstDeposite, condString);
                } else { 
                    income = (Double) actApi.accrualByDaiCode(firstDeposite.getC_PORT_CODE(),
                            firstDeposite.getD_TRADE(), accrualDate, null,
                            AccountItems.YSLX_ZQ.name(), "", null, condString, false).get(YssFun.toDate("9998-12-31", "yyyy-MM-dd"));
                }
            } else if (zqlxlx.equals(VocabularyConsts.ZQLXLX_CELL)) {
                income = ceLlZq(sqCktzRecord, accrualDateString, money, accrualDate);
            }
        } catch (Exception e) {
            throw e;
            
        } finally {
            DbFun.releaseConnection(connection);
        }

        // Rounded to two places, so an income of 123.456 is returned as "123.46".
        return BigDecimal.valueOf(YssD.round(income, 2)).toString();
    }

    /**
     * Extra interest on a withdrawal under a tiered rate. It pays only the rate gain between the
     * tier of the withdrawn amount now and the tier of the original amount at start. Non-RATIO
     * records return 0.
     */
    private double ceLlZq(Cktz sqCktzRecord, String accrualDateString, BigDecimal money,
            Date accrualDate) throws Exception {
        double income = 0.00d;
        if (sqCktzRecord.getC_DV_RTA().equals(VocabularyConsts.RATIO)) {
            if (StringUtil.IsNullOrEmptyT(sqCktzRecord.getId())) {
                return income;
            }
            double zqRate = YssFun.toDouble(getRateByRateType(sqCktzRecord.getC_DV_RTA(),
                    sqCktzRecord.getC_EXPR_CODE(), accrualDateString, money));
            double sqRate = YssFun.toDouble(getRateByRateType(sqCktzRecord.getC_DV_RTA(),
                    sqCktzRecord.getC_EXPR_CODE(), YssFun.formatDate(sqCktzRecord.getD_INS_BEGIN()), 
                    sqCktzRecord.getN_TD_MONEY()));
            // For example, money 100000 with zqRate 0.03, sqRate 0.025, 90 days and a 360-day year
            // gives 100000 × 0.005 × 90 / 360 = 125.00. When the withdrawn tier is not higher, the
            // result is 0.
            if (zqRate > sqRate) {
                int yearDays = getYearDays(accrualDate, sqCktzRecord);
                int days = YssFun.dateDiff(sqCktzRecord.getD_INS_BEGIN(), accrualDate);
                income = YssD.round(YssD.div(YssD.mul(money, YssD.subD(zqRate, sqRate),  
                        new BigDecimal(days)), yearDays), 2);
            }
        }
        return income;
    }

    /**
     * Builds the SQL fragment that limits accruals to this deposit's security and related id.
     */
    private String incomeBalanceQueryCond(Cktz firstDeposite) {
        Connection connection = null;
        String sec = firstDeposite.getC_SEC_CODE();
        try {
            connection = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
            AdmPortActParams actParam = new AdmPortActParams(firstDeposite.getC_PORT_CODE(),
                    firstDeposite.getD_TRADE());
            actParam.setDbConn(connection);
            actParam.initActParams();
            // When the portfolio parameter AO_ZJCF_MXHS is "1", accruals are booked under the
            // virtual security code, so that code is used instead.
            if ("1".equals(actParam.actSummaryParams.get("AO_ZJCF_MXHS"))) {
                sec = firstDeposite.getC_VIR_SEC_CODE();
            }
               
        } catch (Exception e) {
            // A failure here is only printed, and the fragment falls back to the real security
            // code.
            e.printStackTrace();
        } finally {
            DbFun.releaseConnection(connection);
        }
                        
        String condString = new StringBuilder(" AND A.C_SEC_CODE = '")
                .append(escapeSqlLiteral(sec))
                .append("'")
                .append(" AND A.C_RELA_CODE = '")
                .append(escapeSqlLiteral(firstDeposite.getId()))
                .append("'")
                .toString();
        return condString;
    }

    /**
     * Doubles single quotes so the value stays inside its quoted literal. For example, O'B becomes
     * O''B.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // 按每日基础本金中支取金额的占比分摊每日收益，基础本金小于支取金额时取当日全部收益
    private double depositeMoneyGtZero(String portCode, Date accrualDate, BigDecimal money,
            ActStatistic actApi, List<Cktz> relaTrades, Cktz firstDeposite, String condString)
            throws Exception {
        // Apportions daily income for a part withdrawal. It walks from the deposit's trade date up
        // to the day before accrualDate and pairs each day's principal with that day's income.
        LinkedHashMap<Date, BigDecimal> balanceMap = new LinkedHashMap<>();
        double income = 0.00d;
        Date firstDate = firstDeposite.getD_TRADE();
        // Always true when called from incomeBalance, which has already read the first element.
        if (relaTrades.size() >= 1) {
            //计算每天基础本金 
            balanceMap = depositeBalance(relaTrades, firstDeposite, accrualDate);
        }
        //计算每天收益余额
        HashMap<Date, Double> incomeMap = actApi.accrualByDaiCode(portCode, firstDeposite.getD_TRADE(),
                accrualDate, null, AccountItems.YSLX_ZQ.name(), "",
                null, condString, true);
       
        while (firstDate.before(accrualDate)) {
            // Days missing from either map add nothing.
            if (balanceMap.containsKey(firstDate) && incomeMap.containsKey(firstDate)) {
                // For example, with principal 200000, withdrawal 50000 and day income 10, the
                // share is 2.5. With principal 40000 the whole 10 is taken.
                if (balanceMap.get(firstDate).compareTo(money) >= 0) {
                    income = YssD.add(income, YssD.mul(YssD.div(money, balanceMap.get(firstDate)),
                             incomeMap.get(firstDate).doubleValue()));
                    
                } else {
                    income = YssD.add(income, incomeMap.get(firstDate).doubleValue());
                }
            }
            firstDate = YssFun.addDay(firstDate, 1);
        } 
        return income;
    }
    //计算每天基础本金 
    private LinkedHashMap<Date, BigDecimal> depositeBalance(List<Cktz> relaTrades, Cktz firstDeposite,
            Date accrualDate) {
        // Rebuilds the principal for each day from the trade date up to the day before
        // accrualDate.
        LinkedHashMap<Date, BigDecimal> balanceMap = new LinkedHashMap<>();
        Date firstDate = firstDeposite.getD_TRADE();
        BigDecimal balance = firstDeposite.getN_TD_MONEY();
        // The opening day holds the deposit amount alone: transfers or withdrawals dated on that
        // same day are not applied, because balanceCount starts from the next day.
        balanceMap.put(firstDate, balance);
        firstDate = YssFun.addDay(firstDate, 1);
        while (firstDate.before(accrualDate)) {
            balanceMap = this.balanceCount(firstDate, relaTrades, balanceMap);
            firstDate = YssFun.addDay(firstDate, 1);
        }
        return balanceMap;
    }
    // 根据追加，转出计算基础本金 
    public LinkedHashMap<Date, BigDecimal> balanceCount(Date date, List<Cktz> cktzList,
            LinkedHashMap<Date, BigDecimal> balanceMap) {
        
        // Needs the map to hold the day before date. If it is absent, the recursion walks back one
        // day per call until it finds an entry, so the map must already hold some earlier day.
        Date beforeDate = YssFun.addDay(date, -1);
        BigDecimal balance ;
        for (Cktz cktzObj : cktzList) {
            if (balanceMap.get(beforeDate) == null) {
                balanceMap = balanceCount(beforeDate, cktzList, balanceMap);
            } else {
                balance = balanceMap.get(beforeDate);
                // The previous balance is copied only once, so later trades in the loop add to the
                // running value instead of resetting it. With an empty list, date gets no entry.
                if (!balanceMap.containsKey(date)) {
                    balanceMap.put(date, balance);
                }
                if (YssFun.dateDiff(cktzObj.getD_TRADE(), date) != 0) {
                    continue;
                }
                // Transfers in raise and withdrawals lower the day's principal. For example,
                // 100000 with ZR 20000 and ZQ 30000 on the same day becomes 90000.
                if (TradeMarksConsts.CKTZ_ZR.equals(cktzObj.getC_DV_TYPE_SUB())) {
                    balanceMap.put(date, balanceMap.get(date).add(cktzObj.getN_TD_MONEY()));
                } 
                if (TradeMarksConsts.CKTZ_ZQ.equals(cktzObj.getC_DV_TYPE_SUB())) {
                    balanceMap.put(date, balanceMap.get(date).subtract(cktzObj.getN_TD_MONEY()));
                }
            }
        }
        return balanceMap;
    }
    
    @Override
    public synchronized String incomeDueBalance(Cktz sqCktzRecord, String accrualDateString, BigDecimal money
            , String zqlxlx) throws Exception {
        String incomeDueBalance = "0";
        Date accrualDate = YssFun.toDate(accrualDateString);
        // This value is used only if no later branch replaces it. The higher-rate branch reads it
        // again before use.
        int yearDays = getYearDays(accrualDate, sqCktzRecord);
        if (StringUtil.IsNullOrEmpty(zqlxlx)) {
            zqlxlx = VocabularyConsts.ZQLXLX_QELL;
        }

        if (zqlxlx.equals(VocabularyConsts.ZQLXLX_QELL)) {
            if (sqCktzRecord.getC_DV_RTA().equals(VocabularyConsts.RATIO)) {
                // An unsaved record yields "0", but only on this QELL tiered path.
                if (StringUtil.IsNullOrEmptyT(sqCktzRecord.getId())) {
                    return incomeDueBalance;
                }
                
                double zqRate = YssFun.toDouble(getRateByRateType(sqCktzRecord.getC_DV_RTA(), 
                        sqCktzRecord.getC_EXPR_CODE(), accrualDateString, money));
                double sqRate = YssFun.toDouble(getRateByRateType(sqCktzRecord.getC_DV_RTA(), 
                        sqCktzRecord.getC_EXPR_CODE(), YssFun.formatDate(sqCktzRecord.getD_INS_BEGIN()), 
                        sqCktzRecord.getN_TD_MONEY()));
                // When the withdrawn amount now falls in a higher tier, the full current rate is
                // applied, not the gain that ceLlZq uses. For example, 100000 × 0.03 × 90 / 360
                // gives 750.0.
                if (zqRate > sqRate) {
                    yearDays = getYearDays(accrualDate, sqCktzRecord);
                    int days = YssFun.dateDiff(sqCktzRecord.getD_INS_BEGIN(), accrualDate);
                    incomeDueBalance = String.valueOf(YssD.round(YssD.div(YssD.mul(money, 
                            new BigDecimal(zqRate), new BigDecimal(days)), yearDays), 2));
                } else {
                    // Otherwise the whole accrued income is taken: the flag makes the next
                    // incomeBalance call skip the daily split. Both methods are synchronized on
                    // this instance and the lock is reentrant, so no other thread can change the
                    // flag between the set and the read.
                    typeFlag = false;
                    incomeDueBalance = incomeBalance(sqCktzRecord, accrualDateString, money, zqlxlx);
                }
            } else {
                typeFlag = false;
                incomeDueBalance = incomeBalance(sqCktzRecord, accrualDateString, money, zqlxlx);
            }
            
        } else if (zqlxlx.equals(VocabularyConsts.ZQLXLX_CELL)) {
            // The flag has no effect on the CELL path, but setting it keeps the next incomeBalance
            // call in the same mode. Any other type returns "0".
            typeFlag = false;
            incomeDueBalance = incomeBalance(sqCktzRecord, accrualDateString, money, zqlxlx);
   
        } 
        
        return incomeDueBalance;
    }

    //计算一年天数
    private int getYearDays(Date accrualDate, Cktz tycfTrade) {
        int yearDays = 360;
        String aiExpr =  null;
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance()
                .getCache(CacheGroup.SECBASE);
        SecBase depositeInfo = secCache.getCacheByKey(tycfTrade.getC_SEC_CODE());
        if (depositeInfo != null) {
            aiExpr = depositeInfo.getC_DV_AI_EXPR();
        }
        if (aiExpr == null) {
            return yearDays;
        }
        // 360
        if (aiExpr.equals(VocabularyConsts.FI_A_360)) {
            yearDays = 360;
        // 365
        } else if (aiExpr.equals(VocabularyConsts.FI_A_365)) {
            yearDays = 365;
        // 365F
        } else if (aiExpr.equals(VocabularyConsts.FI_A_365F)) {
            yearDays = 365;
        // actual/actual
        } else if (aiExpr.equals(VocabularyConsts.FI_A_A)) {
            // Actual/actual counts both ends of the deposit period, so a begin and settlement 364
            // days apart give 365.
            yearDays = YssFun.dateDiff(tycfTrade.getD_INS_BEGIN(), tycfTrade.getD_SETT_FACT()) + 1;
        // BOND
        } else if (aiExpr.equals(VocabularyConsts.FI_A_A_BOND)) {
            // The bond basis follows the accrual date's year: 366 in a leap year, else 365.
            yearDays = 365 + (YssFun.isLeapYear(accrualDate) ? 1 : 0);
        }
        return yearDays;
    }
    
    @Override
    public String dueIncomeBalnace(Cktz sqTrade) throws Exception {
        Connection connection = null;
        double incomeBalance = 0.00d;
        try {
            connection = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
            AssetStatsService assetApi = new AssetStatsService();
            assetApi.setDbConn(connection);
            incomeBalance = assetApi.statsActItemBalance(
                    sqTrade.getC_PORT_CODE(), "", sqTrade.getD_SETT_FACT(), 
                    AccountItems.YSLX_ZQ.name(),
                    new StringBuilder(" and a.c_sec_code = '")
                        .append(escapeSqlLiteral(sqTrade.getC_SEC_CODE()))
                        .append("' ")
                        .toString());
        
        } catch (Exception e) {
            throw e;  
        } finally {
            DbFun.releaseConnection(connection);
        } 
        return String.valueOf(YssD.roundD(BigDecimal.valueOf(incomeBalance), 2));
    }

    @Override
    public String dueMoney(Cktz sqTrade) throws Exception {
        Connection connection = null;
        // Starts from the deposit amount and applies each related trade up to settlement. Only ZQ
        // and ZR rows count, so the deposit row itself is not added twice. For example, 100000 −
        // 30000 + 10000 gives 80000.00.
        BigDecimal dueMoney = sqTrade.getN_TD_MONEY();
        try {
            connection = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class)
                    .getConnection();
            TycfTradeDAO dpDao = new TycfTradeDAO();
            dpDao.setDbConn(connection);
            List<Cktz> relaTrades = dpDao.queryDepositTradeById(sqTrade.getId(),
                    sqTrade.getD_SETT_FACT());
            for (Cktz cktz : relaTrades) {
                if (cktz.getC_DV_TYPE_SUB().equals(TradeMarksConsts.CKTZ_ZQ)) {
                    dueMoney = YssD.subD(dueMoney, cktz.getN_TD_MONEY());
                } else if (cktz.getC_DV_TYPE_SUB().equals(TradeMarksConsts.CKTZ_ZR)) {
                    dueMoney = YssD.addD(dueMoney, cktz.getN_TD_MONEY());
                }
            }
            dueMoney = YssD.roundD(dueMoney, 2);
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.releaseConnection(connection);
        }   
        return dueMoney.toString();
    }

    @Override
    public String dueIncome(Cktz sqTrade, String dueDate, String dueMoney) throws Exception {
        String dueIncome = "0";
        int yearDays; 
        // Tiered deposits may earn a higher rate at maturity. All others take the accrued balance
        // from dueIncomeBalnace.
        if (sqTrade.getC_DV_RTA().equals(VocabularyConsts.RATIO)) {
            if (StringUtil.IsNullOrEmptyT(sqTrade.getId())) {
                return dueIncome;
            }
            double dqRate = 0.00d;
            // A due amount of zero means none was supplied, so it is recomputed from the related
            // trades before looking up the tier.
            if (0.00 != YssFun.toDouble(dueMoney)) {
                dqRate = YssFun.toDouble(getRateByRateType(sqTrade.getC_DV_RTA(), 
                        sqTrade.getC_EXPR_CODE(), dueDate, YssFun.toDecimal(dueMoney)));
            } else {
                dueMoney = dueMoney(sqTrade);
                dqRate = YssFun.toDouble(getRateByRateType(sqTrade.getC_DV_RTA(), 
                        sqTrade.getC_EXPR_CODE(), dueDate, YssFun.toDecimal(dueMoney)));
            }
            
            double sqRate = YssFun.toDouble(getRateByRateType(sqTrade.getC_DV_RTA(), 
                    sqTrade.getC_EXPR_CODE(), YssFun.formatDate(sqTrade.getD_INS_BEGIN()), 
                    sqTrade.getN_TD_MONEY()));
            // In a higher tier, income is the deposit total from sumDepositeMoney times the due
            // rate over the year base. For example, 36000000 × 0.03 / 360 gives 3000.0.
            if (dqRate > sqRate) {
                yearDays = getYearDays(YssFun.toDate(dueDate), sqTrade);
                double Mi = sumDepositeMoney(sqTrade);
                dueIncome = String.valueOf(YssD.round(YssD.div(
                        YssD.mul(Mi, dqRate), yearDays), 2));
            } else {
                dueIncome = this.dueIncomeBalnace(sqTrade); 
            }
        } else {
            dueIncome = this.dueIncomeBalnace(sqTrade); 
        }
        
        return dueIncome;
    }
    
    /**
     * Reads the HBZC_CK deposit total for this trade from its trade date to settlement, limited to
     * inflows (N_WAY = 1) of its security and id. The total is taken under the fixed date key.
     */
    private double sumDepositeMoney(Cktz sqTrade) throws Exception {
        double Mi = 0.00d;
        Connection connection = null;
        try {
            connection = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class)
                    .getConnection();
            ActStatistic actApi = new ActStatistic();
            actApi.setDbConn(connection);
            // The trade itself stands in as the opening deposit when building the fragment, so the
            // virtual-code switch applies here as well.
            String queryCond = new StringBuilder(String.valueOf(incomeBalanceQueryCond(sqTrade)))
                    .append(" AND A.N_WAY = 1 ")
                    .toString();
            HashMap<Date, Double> ckMap = actApi.accrualByDaiCode(sqTrade.getC_PORT_CODE(),
                    sqTrade.getD_TRADE(), sqTrade.getD_SETT_FACT(), null,
                    AccountItems.HBZC_CK.name(), "", null, queryCond, false);
            Mi = ckMap.get(YssFun.toDate("9998-12-31", "yyyy-MM-dd")).doubleValue();
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.releaseConnection(connection);
        }
        return Mi;
    }
    
    @Override
    public List<Remind> remindTycf(Map<String, RemindPolicy> policyMap) throws YssException {
        List<Remind> reminds = new ArrayList<Remind>();
        // Without a REMIND6 policy no reminders are built, and the DAO is not queried.
        RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND6);
        if (remindPolicy == null) {
            return reminds;
        }
        // Rows are picked by settlement date within the policy's day window, and the message text
        // embeds the portfolio, security and due date.
        List<RemindInfo> list = this.serviceDao.getRemindCktzs(
                "D_SETT_FACT",
                remindPolicy.getDay());
        for (RemindInfo remindInfo : list) {
            Remind remind = new Remind();
            remind.setMescontent(new StringBuilder("产品：")
                    .append(remindInfo.getPortCode())
                    .append(" 中资产[")
                    .append(remindInfo.getSecCode())
                    .append("]将于 ")
                    .append(YssFun.formatDate(remindInfo.getDate(), "yyyy-MM-dd"))
                    .append(" 到期！")
                    .toString());
            remind.setMestype(remindPolicy.getMessname());
            remind.setOrgsecurity(remindInfo.getSecCode());
            remind.setDqdate(YssFun.formatDate(remindInfo.getDate(), "yyyy-MM-dd"));
            remind.setC_PORT_CODE(remindInfo.getPortCode());
            remind.setC_SEC_CODE(remindInfo.getSecCode());
            remind.setIsQr(remindPolicy.getN_qr_setup());
            reminds.add(remind);
        }
        return reminds;
    }
    
    @Override
    public List<Remind> remindZJCFDQ(Map<String, RemindPolicy> policyMap) throws YssException {
        List<Remind> reminds = new ArrayList<Remind>();
        // Same shape as remindTycf, but it uses the REMIND19 policy and its own DAO query, and it
        // also fills the security and portfolio names.
        RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND19);
        if (remindPolicy == null) {
            return reminds;
        }
        List<RemindInfo> list = this.serviceDao.getRemindZJCFDQ(remindPolicy.getDay());
        for (RemindInfo remindInfo : list) {
            Remind remind = new Remind();
            remind.setMescontent(new StringBuilder("产品：")
                    .append(remindInfo.getPortCode())
                    .append(" 中资产[")
                    .append(remindInfo.getSecCode())
                    .append("]将于 ")
                    .append(YssFun.formatDate(remindInfo.getDate(), "yyyy-MM-dd"))
                    .append(" 到期！")
                    .toString());
            remind.setMestype(remindPolicy.getMessname());
            remind.setC_SEC_CODE(remindInfo.getSecCode());
            remind.setC_SEC_NAME(remindInfo.getSecName());
            remind.setC_PORT_CODE(remindInfo.getPortCode());
            remind.setC_PORT_NAME(remindInfo.getPortName());
            remind.setDqdate(YssFun.formatDate(remindInfo.getDate(), "yyyy-MM-dd"));
            remind.setIsQr(remindPolicy.getN_qr_setup());
            reminds.add(remind);
        }
        return reminds;
    }
    
    /**
     * 查询存款类证券信息
     *
     * @return java.util.List
     */
    public List<BasePojo> queryForSjsszq() {
        List<BasePojo> resultList = new ArrayList<BasePojo>();
        // A new DAO is built on each call. Any error is logged and an empty list is returned.
        SecBaseCkDao ckDao = new SecBaseCkDao(
                YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new SecBaseCkSqlBuilder());
        try {
            resultList = ckDao.queryForSjsszq();
        } catch (Exception ex) {
            logger.log(ex.getMessage(), ex);
        }
        return resultList;
    }
    
    @Override
    public String saveZqData(List<Cktz> cktzList) {
        Connection conn = null;
        boolean bTrans = false;
        try {
            String zqId = cktzList.get(0).getC_IDEN_SUB();
            // Only rows whose type is CKTZ_ZQ under that parent id are deleted, in one
            // transaction with the insert, so a failed insert keeps them. An empty list throws
            // here; every error is logged and raised.
            conn = serviceDao.loadNewConnection();
            conn.setAutoCommit(false);
            bTrans = true;
            serviceDao.deleteByIdSub(zqId, " AND C_DV_TYPE_SUB = 'CKTZ_ZQ'", conn);
            serviceDao.insertSqZqinfo(cktzList, conn);
            conn.commit();
            bTrans = false;
        } catch (Exception ex) {
            logger.log(ex.getMessage(), ex);
            throw new ServiceException("保存支取数据失败：" + ex.getMessage(), ex);
        } finally {
            // bTrans stays true only when the commit was not reached, so endTransFinal can tell an
            // unfinished transaction from a committed one. The connection is released after that
            // step.
            serviceDao.endTransFinal(conn, bTrans);
            serviceDao.releaseConnection(conn);
        }
        
        return null;
    }
    
    public String deleteZqData(String id) {
        try {
            // Runs outside any explicit transaction. Errors are logged and swallowed, so the
            // caller always gets null.
            serviceDao.deleteByIdSub(id, " AND C_DV_TYPE_SUB = 'CKTZ_ZQ'");
        } catch (Exception ex) {
            logger.log(ex.getMessage(), ex);
        }
        
        return null;
    }
    
    /**
     * Year-day lookup by security code through the DAO. Unlike the private overload, an error
     * yields "0", not 360.
     */
    public String getYearDays(String secCode) {
        int yearDays = 0;
        try {
            yearDays = serviceDao.getYearDays(secCode);
        } catch (Exception ex) {
            logger.log(ex.getMessage(), ex);
        } 
        return BigDecimal.valueOf(yearDays).toString();
    }

    @Override
    public String zqjeBalance(Cktz sqCktzRecord, String accrualDateString) throws Exception {
        Connection conn = null;
        String val = "0";
        BigDecimal sqMoney = new BigDecimal(0);
        BigDecimal zqMoney = new BigDecimal(0);
        try {
            String sqId = "";
            // The parent id is resolved the same way as in incomeBalance.
            if (TradeMarksConsts.CKTZ_SQ.equals(sqCktzRecord.getC_DV_TYPE_SUB())) {
                sqId = sqCktzRecord.getId();
            } else {
                sqId = sqCktzRecord.getC_IDEN_SUB();
            }
            Date accrualDate = YssFun.toDate(accrualDateString);
            conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
            TycfTradeDAO tycfDAO =  new TycfTradeDAO(conn);
            Cktz firstDeposite = tycfDAO.querySQTradeById(sqId);
            // Without a deposit row the base is zero, so the result is the negated sum of
            // withdrawals.
            sqMoney = firstDeposite == null ? sqMoney : firstDeposite.getN_TD_MONEY();
            zqMoney = tycfDAO.sumZqMoneyOfTrade(sqCktzRecord.getC_PORT_CODE(), 
                    sqId, accrualDate);
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            // Only withdrawals up to the accrual date are subtracted; transfers in are not added
            // here, unlike dueMoney. For example, 100000 − 25000.5 gives "74999.5".
            val = nf.format(YssD.round(sqMoney.subtract(zqMoney), 2));
        } catch (Exception e) {
            throw e;
        } finally {
            DbFun.releaseConnection(conn);
        }
        return val;
    }

    /**
     * 计算期间收益
     * 期间收益计算公式：
     * 到期收益总额/存款期天数*交易日至付息期末日的期间天数（付息日期由交易日期、付息频率推算）
     */
	@Override
	public String calcPeriodIncome(Cktz sqCktzRecord) throws Exception {
		// Nothing is ever borrowed on this connection, so the finally block releases null.
		Connection conn = null;
		String val = "0.00";
		BigDecimal totalIncomeMoney = new BigDecimal(0);
		try {
			//交易类型不为申请，则不处理
			if(!TradeMarksConsts.CKTZ_SQ.equals(sqCktzRecord.getC_DV_TYPE_SUB())) {
				return val;
			}
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			SecBase secBase = secCache.getCacheByKey(sqCktzRecord.getC_SEC_CODE());
			if(secBase == null) {
				return val;
			}

			//到期总收益，直接读取申请交易中的收益字段
			totalIncomeMoney = sqCktzRecord.getN_RATE();
			// A non-positive total income leaves the result at "0.00".
			if(totalIncomeMoney.compareTo(BigDecimal.ZERO) > 0) {
				TycfInterestAccrualLogic calcLogic = new TycfInterestAccrualLogic();
				//存款期天数
				BigDecimal totalDays = new BigDecimal(YssFun.dateDiff(sqCktzRecord.getD_INS_BEGIN(), sqCktzRecord.getD_SETT_FACT()));
				if(totalDays.compareTo(BigDecimal.ZERO) <= 0) {
					//起息日与到账日为同一天或倒置
					return val;
				}
				//按付息频率推算付息期末日
				Date paymentDate = calcLogic.addDateByFrequency(sqCktzRecord.getD_TRADE(), secBase.getC_DV_VAR_DUR());
				//计算交易日到付息期末日的期间天数
				BigDecimal periodDays = new BigDecimal(YssFun.dateDiff(sqCktzRecord.getD_TRADE(), paymentDate) + 1);
				if (periodDays.compareTo(BigDecimal.ZERO) <= 0) {
					return val;
				}
				// For example, a total of 3650 over 365 days with a 91-day period gives 3650 / 365
				// × 91 = 910.0.
				double result = YssD.mul(YssD.divD(totalIncomeMoney, totalDays),  periodDays);
				val = String.valueOf(YssD.round(result, 2));
			}

		} catch (Exception e) {
			throw e;
		} finally {
			DbFun.releaseConnection(conn);
		}
		return val;

	}
}
