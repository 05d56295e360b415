/*
 * Builds distribution trade records (trade type DJPX) for one portfolio and accounting date and
 * writes them through DjpxService before the day's accounting runs. beforeBusinessOper runs two
 * passes in order. The first is createDjpxTradeData, which reads checked equity rows of class DJ
 * that are due for the date, adds rows from multiSecStockProcess, measures holdings for each row,
 * computes an entitlement and a settlement amount, applies a rounding mode and builds a Djpx per
 * holding. The second is createFhpxTradeData, which turns ZQJY_HBFX results into Djpx rows and
 * rewrites N_TD_MONEY on zero-amount records already in T_D_AC_TRADE_EN. filterMap is filled by
 * multiSecStockProcess and read by secStocksFilter, so the first must run before the second within
 * one call. The summary parameters CO_FH_DZCL_GP and CO_FH_DZCL_ZQ choose whether dates match on
 * the ex-date or on D_MIN, in both querySecEquityWhenNoTrade and deleteHistory.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.djpx.service.impl.DjpxService;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.CashAccountHandler;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.equityRatioSet.service.impl.EquityRatioSetService;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.uco.support.comm.data.ac.djpx.dao.DjpxSqlBuilder;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettCaDataService;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @description 估值核算对价派息会计处理前置业务类
 */
@Deprecated
public class BeforeDjpxOper extends AbBeforeBusinessOper {

    /**
     * Maps a security code to the trade attribute (C_DTA_CODE) of a DJPX trade that already exists
     * for that security on the date. multiSecStockProcess puts entries in and secStocksFilter
     * drops holdings with that attribute. Nothing in this class removes entries, so they last as
     * long as the instance.
     */
    private HashMap<String, String> filterMap = new HashMap<>();

    /**
     * Only forwards to the base constructor. Several methods below read the inherited port and
     * accDate fields rather than their own parameters, so those fields must describe the same
     * portfolio and date as the arguments.
     */
    public BeforeDjpxOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * Inserts records in two passes, first the DJ equity pass and then the ZQJY_HBFX pass, one
     * DjpxService.insert per record. A null or empty list from either pass inserts nothing for
     * that pass. Any exception is logged and rethrown to the caller. The businessType argument
     * takes no part in the processing.
     */
    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
        try {
            //生成对价派息业务数据
            final DjpxService djpxService = new DjpxService();
            List<Djpx> djpxTradeData = null;
            djpxTradeData = createDjpxTradeData(port, accDate);
            if (djpxTradeData != null && !djpxTradeData.isEmpty()) {
                for (final Djpx onePojo : djpxTradeData) {
                    djpxService.insert(onePojo);
                }
            }
            //生成分红派息业务数据
            djpxTradeData = createFhpxTradeData(port, accDate);
            if (djpxTradeData != null && !djpxTradeData.isEmpty()) {
                for (final Djpx onePojo : djpxTradeData) {
                    djpxService.insert(onePojo);
                }
            }
        } catch (Exception e) {
            logger.log("估值核算对价派息业务前置处理：执行业务处理失败", e);
            throw e;
        }
    }

    /**
     * 分红派息业务处理
     *
     * @return 对价派息业务数据集合
     */
    public List<Djpx> createFhpxTradeData(String port, Date accDate) throws Exception {
        List<Djpx> fhpxTradeData = null;
        // The helper operator gets this instance's connection and actParams so that its ZQJY_HBFX
        // output is produced against the same portfolio settings and database session.
        BeforeZqjyOper zqjyOper = new BeforeZqjyOper(port, accDate);
        zqjyOper.setDbConn(getDbConn());
        zqjyOper.actParams = this.actParams;
        List<EtfMainTrade> HBsecEquityList = zqjyOper.createZqjyTradeData(port, accDate, "ZQJY_HBFX");
        if (HBsecEquityList != null && !HBsecEquityList.isEmpty()) {
            fhpxTradeData = new ArrayList<>();
            // For each ZQJY_HBFX trade, holdings of the ZQTZ_CB item on accDate are read for the
            // security. The YSLX_ZQ balance on the first holding then becomes the record's trade
            // money.
            for (final EtfMainTrade mainTrade : HBsecEquityList) {
                //获取应收利息
                List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, accDate, mainTrade.getC_SEC_CODE(),
                        AccountItems.ZQTZ_CB.name());
                // Only the first holding of statsPojoList is passed to the balance query, so the
                // list must hold at least one entry. The level for YSLX_ZQ comes from
                // actParams.actLevel.
                ArithResult yslxStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate, AccountItems.YSLX_ZQ.name(), statsPojoList.get(0), this.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
                // A missing balance result gives a trade money of 0 rather than skipping the
                // trade.
                double shlx = yslxStock != null ? yslxStock.getOrigMoney() : 0;
                Djpx djpx = buildFhpxTrade(mainTrade, shlx);
                fhpxTradeData.add(djpx);
            }
        }
        //查询中登生成的派息数据并更新权益金额
        List<Djpx> zdPx = queryDjpxFromZd();
        if (zdPx != null && !zdPx.isEmpty()) {
            for (final Djpx dj : zdPx) {
                //获取上一日应收利息
                List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, YssFun.addDay(accDate, -1), dj.getC_SEC_CODE(),
                        AccountItems.ZQTZ_CB.name());
                // This pass uses the day before accDate, while the ZQJY_HBFX loop above uses
                // accDate itself. Only the first holding is used here too.
                ArithResult yslxStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, -1), AccountItems.YSLX_ZQ.name(), statsPojoList.get(0), this.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
                double shlx = yslxStock != null ? yslxStock.getOrigMoney() : 0;
                updateQyjeFromZqpx(dj.getId(), dj.getC_SEC_CODE(), shlx);
            }
            // Both returns give the same list. It is null when ZQJY_HBFX produced nothing, which
            // beforeBusinessOper treats as nothing to insert; the zero-amount updates above still
            // run in that case.
            return fhpxTradeData;
        }
        return fhpxTradeData;
    }

    /**
     * 对价派息业务处理
     *
     * @return 对价派息业务数据集合
     */
    public List<Djpx> createDjpxTradeData(String port, Date accDate) throws Exception {
        List<Djpx> djpxTradeData = null;
        SecBase secMsg = null;
        //查询当日尚未生成对价派息业务的权益信息
        List<SecEqu> secEquityList = querySecEquityWhenNoTrade(port, accDate);
        // querySecEquityWhenNoTrade returns null when no row matches. An empty list is made here
        // so the rows from multiSecStockProcess can still be added.
        if (secEquityList == null) {
            secEquityList = new ArrayList<>();
        }
        // Adds equity rows that already have a nonzero DJPX trade on the date but whose security
        // had more than one holding the day before. This call also fills filterMap, which
        // secStocksFilter reads inside the loop below.
        secEquityList.addAll(multiSecStockProcess());
        if (secEquityList != null && !secEquityList.isEmpty()) {
            // Existing configured DJPX_FHPX bond records on accDate, keyed by security. When a
            // computed amount belongs to one of these securities, the existing record is updated
            // instead of a new one being built. The map may be null.
            HashMap<String, Djpx> djpxHashMap = queryDjpxWhenQyMoneyIsZero(port, accDate);
            List<Djpx> djpxUpList = null;
            djpxTradeData = new ArrayList<>();
            SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
            for (final SecEqu equity : secEquityList) {
                String secCode = equity.getC_SEC_CODE();
                SecBase sec = secCache.getCacheByKey(secCode);
                // The area code of the security's market, looked up from the MKT cache, decides
                // how the registration date used for the holding lookup is found.
                Mkt mkt = mktCache.getCacheByKey(sec.getC_MKT_CODE());
                Date registerDate = null;
                // For markets with area code CHN the registration date is the equity's D_REG. The
                // exception is a row whose market type is OTC with ex-date equal to the
                // registration date, which uses accDate. For any other area it is the day before
                // the ex-date.
                if ("CHN".equals(mkt.getC_AREA_CODE())) {
                    // Here C_MKT_CODE holds the market type column C_DV_MKT_TYPE copied in
                    // querySecEquityWhenNoTrade. Rows from exrDateEnTradeData leave it null, so
                    // those rows always take the D_REG branch.
                    if ("OTC".equals(equity.getC_MKT_CODE()) && equity.getD_EXR().equals(equity.getD_REG())) {
                        // 场外市场且登记日=除息日
                        registerDate = accDate;
                    } else {
                        registerDate = YssFun.toDate(equity.getD_REG());
                    }
                } else {
                    registerDate = YssFun.addDay(YssFun.toDate(equity.getD_EXR()), -1);
                }
                // Actual holdings of the cost item ZQTZ_CB on the registration date. A security
                // with none is skipped without error.
                List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsActualSecStock(getDbConn(), port, registerDate, secCode, AccountItems.ZQTZ_CB.name());
                if (statsPojoList == null || (statsPojoList != null && statsPojoList.isEmpty())) {
                    //无持仓则跳过
                    continue;
                }
                // Security details are keyed by ex-date. The market code decides the Hong Kong
                // branch, and the rate and modes feed the tax helpers. A null result returns null
                // from the whole method.
                secMsg = getSecBase(secCode, YssFun.toDate(equity.getD_EXR()));
                if (secMsg == null) {
                    return null;
                }
                // The holdings are wrapped in a one-entry map so secStocksFilter can remove the
                // ones whose trade attribute is recorded in filterMap. If filtering would leave no
                // holding, the original list is kept.
                HashMap<String, List<SecStatsPojo>> secStocks = new HashMap<>();
                secStocks.put(secCode, statsPojoList);
                secStocksFilter(secStocks);
                statsPojoList = secStocks.get(secCode);
                // One candidate record per remaining holding. Holdings may differ in market,
                // variety, currency and trade attribute, and those values also select the
                // settlement cash account.
                for (final SecStatsPojo statsPojo : statsPojoList) {
                    // The settlement cash account is resolved per holding from a TdSettCa key with
                    // business code DJPX_FHPX. A null code is replaced by Blank further down.
                    TdSettCa settCa = new TdSettCa();
                    settCa.setC_PORT_CODE(port);
                    settCa.setC_MKT_CODE(statsPojo.getMarket());
                    settCa.setC_SEC_VAR_CODE(statsPojo.getSecVariety());
                    settCa.setC_DC_CODE(statsPojo.getCury());
                    settCa.setC_DT_CODE("DJPX_FHPX");
                    settCa.setC_DTA_CODE(statsPojo.getTradeAttribute());
                    ISettCaDataService settCaService = (ISettCaDataService) YssServiceFactory.getInstance().createService(ISettCaDataService.class);
                    String ca = settCaService.getSettCaCode(settCa);
                    ArithResult arithResult = statsPojo.getArithResult();
                    // Holdings whose amount is missing, zero or negative produce neither a new
                    // record nor an update.
                    if (arithResult != null && arithResult.getAmount() != null && arithResult.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                        // When AO_PX_FH_SHPX equals "0", doinsertQYBLset runs for the portfolio.
                        // It runs after equityBcode has already been read for this holding.
                        String isBeforeOrAfter = this.actParams.actSummaryParams.get("AO_PX_FH_SHPX");
                        EquityRatioSetService equitysetservice = new EquityRatioSetService();
                        String equityBcode = equitysetservice.getEquityBlSet(port, statsPojo.getMarket(), statsPojo.getInvestClass());
                        // With no ratio setting for the market and investment class, the code
                        // falls back to QYBL_QYBL_QH, which selects N_EQU_RATIO_AT below. Any
                        // other code selects N_EQU_RATIO_PT.
                        if (StringUtil.IsNullOrEmpty(equityBcode)) {
                            equityBcode = "QYBL_QYBL_QH";//未设置时取默认值
                        }
                        if ("0".equals(isBeforeOrAfter)) {
                            equitysetservice.doinsertQYBLset(port);
                        }
                        ca = ca == null ? VocabularyConsts.Blank : ca;
                        // When the equity carries a currency it replaces the holding's currency,
                        // and buildDjpxTrade also takes the equity currency for the record's
                        // currency fields.
                        if (equity.getC_DC_CODE() != null) {//如果前后除权比例设置比例中是有币种的话要按照设置的比例币种为准
                            statsPojo.setCury(equity.getC_DC_CODE());
                        }
                        double settleMoney = 0;//结转金额
                        double equMoney = 0;//权益金额
                        // The cached security is used only for its C_DV_PI_MOD, which admits LC
                        // varieties to the interest branch when it is FIXED.
                        SecBaseCache cache = (SecBaseCache) CacheManager
                                .getInstance().getCache(CacheGroup.SECBASE);
                        SecBase baseCode = cache.getCacheByKey(statsPojo
                                .getSecCode());
                        // There are three ways to get the amounts. For ZQ varieties under
                        // DJPX_FHPX, the entitlement is the YSLX_ZQ balance on the registration
                        // date and the settlement comes from the five-argument afterTaxOper. For
                        // FIXED LC varieties, the entitlement is the same balance and the
                        // settlement comes from the four-argument overload. All other cases
                        // multiply the holding amount by an equity ratio.
                        if (equity.getC_DS_CODE().equals(TradeMarksConsts.DJPX_FHPX) && statsPojo.getSecVariety().startsWith("ZQ")) {
                            ArithResult yslxStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, registerDate, AccountItems.YSLX_ZQ.name(), statsPojo, this.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
                            equMoney = yslxStock != null ? yslxStock.getOrigMoney() : 0;
                            // The holding amount passed here lets the five-argument afterTaxOper
                            // price the settlement per unit when the interest and distribution
                            // modes differ.
                            settleMoney = yslxStock != null && arithResult != null ? afterTaxOper(port, accDate, secMsg, yslxStock.getOrigMoney(), arithResult.getAmount().doubleValue()) : 0;
                        } else if (equity.getC_DS_CODE().equals(TradeMarksConsts.DJPX_FHPX) && statsPojo.getSecVariety().startsWith("LC") && "FIXED".equals(baseCode.getC_DV_PI_MOD())) {//固定利率的LC品种
                            ArithResult yslxStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, registerDate, AccountItems.YSLX_ZQ.name(), statsPojo, this.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
                            equMoney = yslxStock != null ? yslxStock.getOrigMoney() : 0;
                            settleMoney = yslxStock != null ? afterTaxOper(port, accDate, secMsg, yslxStock.getOrigMoney()) : 0;
                        } else {
                            // Outside the HKCG and HKCS markets the settlement amount equals the
                            // entitlement. For example, 10000 units with N_EQU_RATIO_AT 0.25 under
                            // QYBL_QYBL_QH give 2500 for both.
                            if (!secMsg.getC_MKT_CODE().equalsIgnoreCase(VocabularyConsts.HKCG) && !secMsg.getC_MKT_CODE().equalsIgnoreCase(VocabularyConsts.HKCS)) {
                                if (equityBcode.equals("QYBL_QYBL_QH")) {//通过前除权
                                    equMoney = YssD.mul(statsPojo.getArithResult().getAmount().doubleValue(), YssFun.toDouble(equity.getN_EQU_RATIO_AT()));
                                } else {//后除权
                                    equMoney = YssD.mul(statsPojo.getArithResult().getAmount().doubleValue(), YssFun.toDouble(equity.getN_EQU_RATIO_PT()));
                                }
                                settleMoney = equMoney;
                            } else {//港股通
                                if (equityBcode.equals("QYBL_QYBL_QH")) {//通过前除权
                                    equMoney = YssD.mul(statsPojo.getArithResult().getAmount().doubleValue(), YssFun.toDouble(equity.getN_EQU_RATIO_AT()));
                                } else {//后除权
                                    equMoney = YssD.mul(statsPojo.getArithResult().getAmount().doubleValue(), YssFun.toDouble(equity.getN_EQU_RATIO_PT()));
                                }
                                // For HKCG and HKCS the entitlement stays in the equity currency.
                                // The settlement amount is converted with the rate expression
                                // stored in eRExpressions under that currency, then rounded to 2
                                // places before the rounding mode below is applied.
                                settleMoney = ComputeUtil.calcPortMoneyBaseErExpr(equMoney, this.actParams.eRExpressions.get(equity.getC_DC_CODE()));
                                settleMoney = YssD.round(settleMoney, 2);
                            }
                        }
                        // A zero entitlement, for example when no interest balance was found,
                        // creates no record and updates no existing record.
                        if (equMoney == 0) {
                            continue;
                        }
                        // The equity row's own C_JW_CODE and N_BLWS take precedence. Otherwise the
                        // AO_PX_FH_BLWS parameter is applied with 2 places. The entitlement and
                        // the settlement amount always get the same treatment.
                        String cJwCode = equity.getC_JW_CODE();
                        String nBlws = equity.getN_BLWS();
                        int n_nBlws = 0;
                        if (!StringUtil.IsNullOrEmptyT(cJwCode)) { // 获取主表中配置的尾差类型
                            if (nBlws == null || "".equals(nBlws.trim())) { // 尾差小数位数为空默认给2
                                n_nBlws = 2;
                            } else {
                                // 小数位数以 "2.0" 形式存放
                                n_nBlws = (int) Double.parseDouble(nBlws);
                            }
                            // JW_ROUND and JW_XXSR both call roundIt and differ only in its
                            // boolean flag. A code matching none of the four branches leaves both
                            // amounts as computed.
                            if (cJwCode.equals("JW_ROUND")) {
                                equMoney = YssFun.roundIt(equMoney, n_nBlws, false);
                                settleMoney = YssFun.roundIt(settleMoney, n_nBlws, false);
                            } else if (cJwCode.equals("JW_TRUNC")) {
                                // Cuts down to n_nBlws places, toward zero. 12.789 kept to 2
                                // becomes 12.78, -3.789 becomes -3.78.
                                equMoney = BigDecimal.valueOf(equMoney).setScale(n_nBlws, BigDecimal.ROUND_DOWN).doubleValue();
                                settleMoney = BigDecimal.valueOf(settleMoney).setScale(n_nBlws, BigDecimal.ROUND_DOWN).doubleValue();
                            } else if (cJwCode.equals("JW_XSSR")) {
                                // JW_XSSR keeps n_nBlws places and adds one unit of the last kept
                                // place when the first dropped digit is nonzero; see nJwTypeMethod
                                // for a worked case.
                                equMoney = nJwTypeMethod(equMoney, "JW_XSSR", n_nBlws);
                                settleMoney = nJwTypeMethod(settleMoney, "JW_XSSR", n_nBlws);
                            } else if (cJwCode.equals("JW_XXSR")) {
                                equMoney = YssFun.roundIt(equMoney, n_nBlws, true);
                                settleMoney = YssFun.roundIt(settleMoney, n_nBlws, true);
                            }
                        } else { // 主表尾差处理为空时，取参数设置的尾差方式（默认四舍五入）
                            String jwfs = this.actParams.actSummaryParams
                                    .get("AO_PX_FH_BLWS");
                            // A blank parameter defaults to JW_ROUND, so the fallback path always
                            // rounds to 2 places in some mode.
                            if (StringUtil.IsNullOrEmpty(jwfs)) {
                                jwfs = VocabularyConsts.JW_ROUND;
                            }
                            equMoney = YssFun.formatValue(equMoney, jwfs, 2);
                            settleMoney = YssFun.formatValue(settleMoney, jwfs, 2);
                        }
                        // The matched existing record is overwritten in memory and queued for
                        // updateById. A zero settlement amount is stored as the entitlement. If
                        // several holdings share the security, the same object is updated and
                        // queued each time, so the last holding's amounts remain.
                        if (djpxHashMap != null && djpxHashMap.containsKey(secCode)) {
                            if (djpxUpList == null) {
                                djpxUpList = new ArrayList<>();
                            }
                            Djpx djpxUp = djpxHashMap.get(secCode);
                            djpxUp.setN_TD_MONEY(String.valueOf(equMoney));
                            djpxUp.setN_SETT_MONEY_DUE(String.valueOf(settleMoney != 0 ? settleMoney : equMoney));
                            djpxUpList.add(djpxUp);
                            continue;
                        }
                        //封装对象
                        Djpx djpxTradePojo = buildDjpxTrade(statsPojo, port, equity, ca, settleMoney, equMoney);
                        // When CO_FH_DZCL_GP is JIA, the market is XSHE or XSHG, AO_PX_FH_JSRQCL
                        // equals JSRQCL_MRJJJB and the variety starts with ZQ or GP, both
                        // settlement dates are replaced by a far-future placeholder. This
                        // overrides the dates set by buildDjpxTrade.
                        String JSRQCL = this.actParams.actSummaryParams.get("AO_PX_FH_JSRQCL");
                        String checkDayFinalGp = this.actParams.actSummaryParams.get("CO_FH_DZCL_GP");
                        if (checkDayFinalGp.equals(VocabularyConsts.JIA) && (djpxTradePojo.getC_MKT_CODE().equals("XSHE") || djpxTradePojo.getC_MKT_CODE().equals("XSHG"))
                                && VocabularyConsts.JSRQCL_MRJJJB.equals(JSRQCL) && (djpxTradePojo.getC_SEC_VAR_CODE().startsWith("ZQ") || djpxTradePojo.getC_SEC_VAR_CODE().startsWith("GP"))) {
                            //结算日期设为9998-12-31
                            djpxTradePojo.setD_SETT_DUE("9998-12-31");
                            djpxTradePojo.setD_SETT_FACT("9998-12-31");
                        }
                        djpxTradeData.add(djpxTradePojo);
                    }
                }
            }
            // Updates to existing records run only after the whole loop. A failure part way
            // through the loop therefore updates none of them. New records are returned so that
            // beforeBusinessOper can insert them.
            if (djpxUpList != null && !djpxUpList.isEmpty()) {
                final DjpxService djpxService = new DjpxService();
                for (final Djpx djpx : djpxUpList) {
                    djpxService.updateById(djpx);
                }
            }
            // The list may be empty when every holding was skipped or went to the update path.
            // Null is returned only when no equity row was found at all.
            return djpxTradeData;
        }
        return null;
    }


    /**
     * Rounds by looking at a single digit. The value's plain text is padded with ten zeros and cut
     * after blws decimals, and one unit of the last kept place is added when the next digit is
     * nonzero. For example, 12.341 with blws 2 gives 12.34 + 0.01 = 12.35, while 12.3401 gives
     * 12.34 because the first dropped digit is 0. Text without a decimal point is returned
     * unchanged. Any jwlx other than JW_XSSR gives 0.
     */
    private double nJwTypeMethod(double value, String jwlx, int blws) {
        // toPlainString avoids exponent notation, so small values such as 1.0E-5 print as 0.000010
        // and the position of the decimal point can be found by indexOf.
        String tempValue = BigDecimal.valueOf(value).toPlainString();
        int pointLoc = 0;
        pointLoc = tempValue.indexOf(".");
        // Values whose plain text has no decimal point, such as very large doubles printed with a
        // negative scale, skip the rounding and come back as they are.
        if (pointLoc > 0) {
            tempValue = tempValue.concat("0000000000");
            if (jwlx.equals("JW_XSSR")) {
                String pointStr = tempValue.substring(pointLoc + 1);//直接根据小数点的位置进行截取，不过如果小数点后面的数字小于10位数的话 字符串不够长会出现异常，为避免此出现异常，在后面补上十个零
                String numLoc = pointStr.substring(blws, blws + 1);//根据配置的精度小数所在位置，来判断小数以后是否为零，如果不为零那么证明小数超过了配置的精度需要进位，如果为小数后面为零则直接舍去，不进行进位

                // The digit right after the last kept place decides whether a unit is added.
                // Digits further right are never inspected.
                int numPos = Integer.parseInt(numLoc);
                double tempJwDecima = 0;

                // With a zero digit no unit is added, so the result is the plain truncation from
                // jwDecimalForward.
                if (numPos > 0) {
                    tempJwDecima = jwDecimal(blws);//通过具体调用方法获取具体的精度小数位
                }

                // The truncated value plus the optional unit. For 7.5 with blws 0 the text is cut
                // to "7.", and the digit 5 adds 1 to give 8.0.
                value = jwDecimalForward(value, blws, pointLoc, tempValue) + tempJwDecima;
                return value;
            } else {
                return 0;
            }

        }
        return value;
    }

    /**
     * The unit of the last kept decimal place, for 0 to 4 places. Any other count gives 0, and
     * nJwTypeMethod then only truncates.
     */
    private double jwDecimal(int blws) {
        double tempDouble = 0;
        if (blws == 0) {
            tempDouble = 1;
        } else if (blws == 1) {
            tempDouble = 0.1;
        } else if (blws == 2) {
            tempDouble = 0.01;
        } else if (blws == 3) {
            tempDouble = 0.001;
        } else if (blws == 4) {
            tempDouble = 0.0001;
        }
        return tempDouble;
    }

    /**
     * Cuts the padded text right after blws decimals and parses it. For "12.3410000000000" with
     * pointLoc 2 and blws 2 it keeps "12.34". With blws 0 the trailing point stays, as in "12.",
     * which parseDouble reads as 12.0. The value argument does not enter the result.
     */
    private double jwDecimalForward(double value, int blws, int pointLoc, String tempValue) {
        double tempDouble = 0;
        String tempS = "";
        tempS = tempValue.substring(0, pointLoc + blws + 1);
        tempDouble = Double.parseDouble(tempS);
        return tempDouble;
    }


    /**
     * Settlement for the LC branches and for createDjpxTrade. When money is 0 or the portfolio has
     * no FiAct settings for the date, it returns 0, and buildDjpxTrade then stores the entitlement
     * as the settlement amount. Under SHARE_MODE_AFTER the security's N_RATE is deducted: 1000
     * with a rate of 0.2 gives 800.00. Any other mode keeps 1000.
     */
    private double afterTaxOper(String port, Date accDate, SecBase secMsg, double money) throws SQLException {
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        // The cached security supplies the C_DV_AI_MOD for the mode lookup, because the SecBase
        // built by getSecBase does not set it. A missing cache entry passes null.
        SecBase secInfo = secCache.getCacheByKey(secMsg.getC_SEC_CODE());
        double settleMoney = 0;
        HashMap<String, FiAct> fiActParam = new HashMap<>();
        fiActParam = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
        if (money == 0 || fiActParam.size() == 0) {
            return 0;
        } else {
            final String fhpxMode = FiParaHandler.getInstance().getFiFhpxMode(fiActParam, secMsg.getC_MKT_CODE(), secMsg.getC_SEC_VAR_CODE(),
                    secInfo == null ? null : secInfo.getC_DV_AI_MOD(), "null", secMsg.getC_SEC_CODE());
            if (fhpxMode.equals(VocabularyConsts.SHARE_MODE_AFTER)) {
                settleMoney = money - money * Double.parseDouble(secMsg.getN_RATE().toString());
            } else {
                settleMoney = money;
            }
            return YssD.round(settleMoney, 2);
        }
    }

    /**
     * Settlement for bond holdings. It compares the security's interest mode with its distribution
     * mode. When they agree the balance is kept. When they differ, the holding amount is
     * multiplied by the before-tax or after-tax interest due from AdmFiPerHundredInterest,
     * depending on the distribution mode. For example, amount 1000 with after-tax interest due 1.5
     * gives 1500.00. With no interest record the balance is kept.
     */
    private double afterTaxOper(String port, Date accDate, SecBase secMsg, double money, double amount) throws SQLException {
        double settleMoney = 0;
        HashMap<String, FiAct> fiActParam = new HashMap<>();
        fiActParam = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
        if (money == 0 || fiActParam.size() == 0) {
            return 0;
        } else {
            final String fhpxMode = FiParaHandler.getInstance().getFiFhpxMode(fiActParam, secMsg.getC_MKT_CODE(), secMsg.getC_SEC_VAR_CODE(),
                    secMsg.getC_DV_AI_MOD(), "null", secMsg.getC_SEC_CODE());
            final String jxllMode = FiParaHandler.getInstance().getFiInterestMode(fiActParam, secMsg.getC_MKT_CODE(), secMsg.getC_SEC_VAR_CODE(),
                    secMsg.getC_DV_AI_MOD(), null, secMsg.getC_SEC_CODE());
            // The interest record is read for the day before accDate. A null result makes the
            // mismatched-mode branches fall back to the balance.
            FiPerHundredInterestBean fiPerInterest = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(), secMsg.getC_SEC_CODE(),
                    YssFun.addDay(accDate, -1));
            // && binds tighter than ||, so this tests two complete pairs: both after-tax, or both
            // before-tax.
            if (fhpxMode.equals(VocabularyConsts.SHARE_MODE_AFTER) && jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER)
                    || fhpxMode.equals(VocabularyConsts.SHARE_MODE_BEFORE) && jxllMode.equals(VocabularyConsts.INTEREST_MODE_BEFORE)) {
                settleMoney = money;
            } else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER) || jxllMode.equals(VocabularyConsts.INTEREST_MODE_UN)) && fhpxMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)) {
                if (fiPerInterest != null) {
                    settleMoney = YssFun.roundIt(amount * fiPerInterest.getBeforeTaxInterestDue(), 2);
                } else {
                    settleMoney = money;
                }
            } else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_BEFORE) || jxllMode.equals(VocabularyConsts.INTEREST_MODE_UN)) && fhpxMode.equals(VocabularyConsts.SHARE_MODE_AFTER)) {
                if (fiPerInterest != null) {
                    settleMoney = YssFun.roundIt(amount * fiPerInterest.getAfterTaxInterestDue(), 2);
                } else {
                    settleMoney = money;
                }
            } else {
                settleMoney = money;
            }
            return YssD.round(settleMoney, 2);
        }
    }

    /**
     * Builds one DJPX record from a holding and its equity row. The due and actual settlement
     * dates start from the equity's D_FINAL, which querySecEquityWhenNoTrade may already have
     * replaced with D_MIN. They switch to D_REG when CO_FH_DZCL_GP is ZHEN for a GP security or
     * CO_FH_DZCL_ZQ is ZHEN for a ZQ security. The trade date is the ex-date, and settleCa must
     * not be null because it is trimmed.
     */
    private Djpx buildDjpxTrade(SecStatsPojo statsPojo, String port, SecEqu equity, String settleCa, double settleMoney, double equMoney) {
        String checkDayFinalGp = this.actParams.actSummaryParams.get("CO_FH_DZCL_GP");
        String checkDayFinalZq = this.actParams.actSummaryParams.get("CO_FH_DZCL_ZQ");
        String setDueDate = equity.getD_FINAL();
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase sec = secCache.getCacheByKey(equity.getC_SEC_CODE());
        if (checkDayFinalGp.equals(VocabularyConsts.ZHEN) && sec.getC_SEC_VAR_CODE().startsWith("GP")) { // 权益为股票且股票的权益处理模式为1——真按日处理
            setDueDate = equity.getD_REG();
        } else if (checkDayFinalZq.equals(VocabularyConsts.ZHEN) && sec.getC_SEC_VAR_CODE().startsWith("ZQ")) { //权益处理模式为1——真按日处理
            setDueDate = equity.getD_REG();
        }

        final Djpx djpx = new Djpx();
        // This rounding comes after the configured rounding in createDjpxTradeData. A mode set to
        // more than 2 decimals is therefore cut back to 2 here.
        settleMoney = YssD.round(settleMoney, 2);
        equMoney = YssD.round(equMoney, 2);
        djpx.setC_TD_TYPE(TradeMarksConsts.DJPX);
        djpx.setC_PORT_CODE(port);
        djpx.setC_SEC_CODE(statsPojo.getSecCode());
        djpx.setC_SEC_VAR_CODE(statsPojo.getSecVariety() == null ? VocabularyConsts.Blank : statsPojo.getSecVariety());
        djpx.setC_DC_CODE(equity.getC_DC_CODE());
        djpx.setC_DC_CODE_EQU(equity.getC_DC_CODE());
        djpx.setC_MKT_CODE(statsPojo.getMarket() == null ? VocabularyConsts.Blank : statsPojo.getMarket());
        djpx.setC_DT_CODE(equity.getC_DS_CODE());
        djpx.setC_DV_PLAT(VocabularyConsts.PLAT_BID);
        djpx.setC_DTA_CODE(statsPojo.getTradeAttribute() == null ? VocabularyConsts.Blank : statsPojo.getTradeAttribute());
        djpx.setC_DV_INVEST_CLS(statsPojo.getInvestClass() == null ? VocabularyConsts.Blank : statsPojo.getInvestClass());
        djpx.setC_DV_ISSUE_MODE(statsPojo.getIssueMode() == null ? VocabularyConsts.Blank : statsPojo.getIssueMode());
        djpx.setD_TRADE(equity.getD_EXR());
        djpx.setN_TD_MONEY(String.valueOf(equMoney));
        // A zero settlement amount, for example when afterTaxOper found no FiAct settings, is
        // stored as the entitlement.
        djpx.setN_SETT_MONEY_DUE(String.valueOf(settleMoney != 0 ? settleMoney : equMoney));
        djpx.setD_SETT_DUE(setDueDate);
        // A blank cash account code makes the settlement currency the equity currency. Otherwise
        // the currency is read from the cash account found by ActUtil.
        djpx.setC_DC_CODE_SETT(StringUtil.IsNullOrEmpty(settleCa.trim()) ? equity.getC_DC_CODE() : ActUtil.getCashAccount(settleCa).getC_DC_CODE());
        djpx.setC_CA_CODE_SETT_DUE(StringUtil.IsNullOrEmpty(settleCa.trim()) ? VocabularyConsts.Blank : settleCa);
        djpx.setD_SETT_FACT(setDueDate);
        // Records built here carry data flag DATA_IDF_S, unlike the DATA_IDF_Z records that
        // queryDjpxFromZd reads and updates.
        djpx.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        djpx.setD_DATE(null);
        djpx.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
        djpx.setC_SH_ACC_CODE(VocabularyConsts.Blank);
        djpx.setC_IDEN_SUB("[root]");
        djpx.setAuditState(1);
        djpx.setModifier(ContextFactory.getContext().getUserCode());
        djpx.setModifyDate(YssFun.formatDatetime(new Date()));
        djpx.setOperator(ContextFactory.getContext().getUserCode());
        djpx.setAuditDate(YssFun.formatDatetime(new Date()));
        djpx.setD_REG(null);
        return djpx;
    }

    /**
     * Copies a ZQJY_HBFX trade into a DJPX_FHPX record. The trade money is the interest balance
     * shlx, while the due settlement amount, dates, channel and account codes come from the source
     * trade unchanged. Unlike buildDjpxTrade nothing is rounded, and the portfolio comes from the
     * inherited port field.
     */
    private Djpx buildFhpxTrade(EtfMainTrade mainTrade, double shlx) {
        Djpx djpx = new Djpx();
        djpx.setC_TD_TYPE(TradeMarksConsts.DJPX);
        djpx.setC_PORT_CODE(port);
        djpx.setC_SEC_CODE(mainTrade.getC_SEC_CODE());
        djpx.setC_SEC_VAR_CODE(mainTrade.getC_SEC_VAR_CODE());
        djpx.setC_DC_CODE(mainTrade.getC_DC_CODE());
        djpx.setC_DC_CODE_EQU(mainTrade.getC_DC_CODE());
        djpx.setC_MKT_CODE(mainTrade.getC_MKT_CODE());
        djpx.setC_DT_CODE("DJPX_FHPX");
        djpx.setC_DV_PLAT(mainTrade.getC_DV_PLAT());
        djpx.setC_DTA_CODE(mainTrade.getC_DTA_CODE());
        djpx.setC_DV_INVEST_CLS(mainTrade.getC_DV_INVEST_CLS());
        djpx.setC_DV_ISSUE_MODE(mainTrade.getC_DV_ISSUE_MODE());
        djpx.setD_TRADE(mainTrade.getD_TRADE());
        djpx.setN_TD_MONEY(String.valueOf(shlx));
        djpx.setN_SETT_MONEY_DUE(mainTrade.getN_SETT_MONEY_DUE());
        djpx.setD_SETT_DUE(mainTrade.getD_SETT_DUE());
        // As in buildDjpxTrade, an empty cash account falls back to the trade's currency.
        // Otherwise the account's own currency is used.
        djpx.setC_DC_CODE_SETT(StringUtil.IsNullOrEmpty(mainTrade.getC_CA_CODE_SETT_DUE()) ? mainTrade.getC_DC_CODE() : ActUtil.getCashAccount(mainTrade.getC_CA_CODE_SETT_DUE()).getC_DC_CODE());
        djpx.setC_CA_CODE_SETT_DUE(mainTrade.getC_CA_CODE_SETT_DUE());
        djpx.setD_SETT_FACT(mainTrade.getD_SETT_FACT());
        djpx.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
        djpx.setD_DATE(null);
        djpx.setC_TD_CHAN_CODE(mainTrade.getC_TD_CHAN_CODE());
        djpx.setC_SH_ACC_CODE(mainTrade.getC_SH_ACC_CODE());
        djpx.setC_IDEN_SUB("[root]");
        djpx.setAuditState(1);
        djpx.setModifier(ContextFactory.getContext().getUserCode());
        djpx.setModifyDate(YssFun.formatDatetime(new Date()));
        djpx.setOperator(ContextFactory.getContext().getUserCode());
        djpx.setAuditDate(YssFun.formatDatetime(new Date()));
        djpx.setD_REG(null);
        return djpx;
    }

    /**
     * Reads checked DJ equity rows that have no nonzero checked DJPX trade for the portfolio on
     * accDate with the same security and business code. It leaves out ZQ rows whose ex-date is the
     * day after the bond's D_AI_END, and ratios are summed per security, business code, currency
     * and dates. D_MIN is the earlier of D_EXR and the date getDay_SEC returns for D_FINAL with -1
     * and 'W'. ZHEN in both parameters matches D_MIN, JIA in both matches D_EXR, and mixed
     * settings apply each to its own variety prefix.
     */
    private List<SecEqu> querySecEquityWhenNoTrade(String port, Date accDate) throws SQLException {
        List<SecEqu> secEquityList = null;
        String checkDayFinalGp = this.actParams.actSummaryParams.get("CO_FH_DZCL_GP");
        String checkDayFinalZq = this.actParams.actSummaryParams.get("CO_FH_DZCL_ZQ");
        StringBuffer sqlBuffer = new StringBuffer("SELECT A.*,SEC.c_sec_var_code FROM (");
        sqlBuffer.append(" SELECT a.C_SEC_CODE,a.C_DS_CODE,a.C_DC_CODE,SUM(a.N_EQU_RATIO_PT) AS N_EQU_RATIO_PT, ");
        sqlBuffer.append(" SUM(a.N_EQU_RATIO_AT) AS N_EQU_RATIO_AT,a.D_REG,D_EXR,a.D_FINAL,c.c_dv_mkt_type, ");
        sqlBuffer.append("  CASE WHEN getDay_SEC(C_SEC_CODE, D_FINAL, -1, 'W') > D_EXR THEN D_EXR ELSE getDay_SEC(C_SEC_CODE, D_FINAL, -1, 'W') END  AS D_MIN");
        sqlBuffer.append("  , MAX(C_JW_CODE) AS C_JW_CODE,  MAX(N_BLWS) AS N_BLWS");
        sqlBuffer.append(" FROM T_D_MP_SEC_EQU A, t_p_sv_sec_base b, T_P_BI_MKT c ");
        sqlBuffer.append(" where a.c_sec_code = b.c_sec_code ");
        sqlBuffer.append(" and b.c_mkt_code = c.c_mkt_code ");
        sqlBuffer.append(" and a.C_EQU_CLS = 'DJ' AND a.N_CHECK_STATE = 1 ");
        sqlBuffer.append(" AND NOT EXISTS ( ");
        sqlBuffer.append(" SELECT 1 FROM T_D_AC_TRADE_EN B");
        sqlBuffer.append(" WHERE B.N_CHECK_STATE = 1 and B.n_td_money <> 0 AND B.C_PORT_CODE = ? AND B.D_TRADE = ? AND B.C_TD_TYPE = 'DJPX'");
        sqlBuffer.append(" AND A.C_SEC_CODE = B.C_SEC_CODE AND A.C_DS_CODE = B.C_DT_CODE ");
        sqlBuffer.append(" )");
        sqlBuffer.append(" and not exists ( ");
        sqlBuffer.append(" select 1 from t_p_sv_sec_base sec ");
        sqlBuffer.append(" where sec.c_sec_var_code like 'ZQ%' AND sec.c_sec_code = A.c_sec_code and SEC.D_AI_END + 1 = A.D_EXR ");//过滤除权日为债券计息截止日次日的数据
        sqlBuffer.append(" )");
        sqlBuffer.append(" group by a.C_SEC_CODE, a.C_DS_CODE,a.C_DC_CODE,  a.D_REG, a.D_EXR,a.D_FINAL,c.c_dv_mkt_type ");
        sqlBuffer.append(" ) A ");
        sqlBuffer.append(" join (select c_sec_code,c_sec_var_code from t_p_sv_sec_base) sec  on a.C_SEC_CODE = sec.C_SEC_CODE");
        // The first two placeholders belong to the NOT EXISTS subquery and the rest to the outer
        // WHERE. The mixed cases bind one more accDate because they test two dates.
        Object[] paramsList = new Object[]{port, accDate, accDate};

        if (checkDayFinalGp.equals(VocabularyConsts.ZHEN) && checkDayFinalZq.equals(VocabularyConsts.ZHEN)) {
            sqlBuffer.append(" where D_MIN = ?");
        } else if (checkDayFinalGp.equals(VocabularyConsts.JIA) && checkDayFinalZq.equals(VocabularyConsts.JIA)) {
            sqlBuffer.append(" where D_EXR = ?");
        } else if (checkDayFinalGp.equals(VocabularyConsts.ZHEN) && checkDayFinalZq.equals(VocabularyConsts.JIA)) {
            paramsList = new Object[]{port, accDate, accDate, accDate};
            sqlBuffer.append(" where (D_EXR = ? and sec.c_sec_var_code like 'ZQ%') or (D_MIN = ? and sec.c_sec_var_code like 'GP%')");
        } else if (checkDayFinalGp.equals(VocabularyConsts.JIA) && checkDayFinalZq.equals(VocabularyConsts.ZHEN)) {
            paramsList = new Object[]{port, accDate, accDate, accDate};
            sqlBuffer.append(" where (D_EXR = ? and sec.c_sec_var_code like 'GP%') or (D_MIN = ? and sec.c_sec_var_code like 'ZQ%')");
        }
        String queryEquitySql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (secEquityList == null) {
                    secEquityList = new ArrayList<>();
                }
                SecEqu equity = new SecEqu();
                equity.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                equity.setC_DS_CODE(rs.getString("C_DS_CODE"));
                equity.setC_DC_CODE(rs.getString("C_DC_CODE"));
                equity.setN_EQU_RATIO_PT(String.valueOf(rs.getDouble("N_EQU_RATIO_PT")));
                equity.setN_EQU_RATIO_AT(String.valueOf(rs.getDouble("N_EQU_RATIO_AT")));
                equity.setD_REG(YssFun.formatDate(rs.getDate("D_REG")));
                equity.setD_EXR(YssFun.formatDate(rs.getDate("D_EXR")));
                equity.setD_FINAL(YssFun.formatDate(rs.getDate("D_FINAL")));
                // C_MKT_CODE receives the market type, not the market code. createDjpxTradeData
                // compares this value with OTC.
                equity.setC_MKT_CODE(rs.getString("C_DV_MKT_TYPE"));
                equity.setC_JW_CODE(rs.getString("C_JW_CODE"));
                // N_BLWS stays null when the column is null, so createDjpxTradeData can apply its
                // default of 2 places when a JW code is present.
                equity.setN_BLWS(rs.getObject("N_BLWS") == null ? null : String.valueOf(rs.getDouble("N_BLWS")));
                // Under ZHEN, a row of the matching variety whose D_MIN falls before the ex-date
                // gets D_MIN as its D_FINAL. The stock and bond checks are independent.
                if (checkDayFinalGp.equals(VocabularyConsts.ZHEN) && rs.getString("c_sec_var_code").startsWith("GP") && rs.getDate("D_MIN").before(rs.getDate("D_EXR"))) { // 权益为股票且股票的权益处理模式为1——真按日处理
                    equity.setD_FINAL(YssFun.formatDate(rs.getDate("D_MIN")));
                }
                if (checkDayFinalZq.equals(VocabularyConsts.ZHEN) && rs.getString("c_sec_var_code").startsWith("ZQ") && rs.getDate("D_MIN").before(rs.getDate("D_EXR"))) { //权益处理模式为1——真按日处理
                    equity.setD_FINAL(YssFun.formatDate(rs.getDate("D_MIN")));
                }
                secEquityList.add(equity);
            }
            // Null is returned when no row matched, and createDjpxTradeData replaces it with an
            // empty list.
            return secEquityList;
        } catch (SQLException e) {
            logger.log("估值核算对价派息业务前置处理：查询除权日期等于核算日期的权益信息失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }


    /**
     * Reads the security joined with its checked equity row whose ex-date is the given date.
     * Only the first matching row is used.
     */
    private SecBase getSecBase(String secCode, Date accDate) throws SQLException {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" select sec.c_sec_code,sec.c_Mkt_Code, sec.c_sec_var_code,eq.c_dc_code,sec.n_Rate");
        sqlBuffer.append(" from T_P_SV_SEC_BASE sec join (select * ");
        sqlBuffer.append(" from T_D_MP_SEC_EQU where N_CHECK_STATE = 1 and D_EXR = ?) eq ");
        sqlBuffer.append(" on sec.c_sec_code = eq.c_sec_code where sec.N_CHECK_STATE = 1 and sec.c_sec_code = ? ");
        String queryEquitySql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        // A new, empty SecBase is returned when no row matches. Callers then get an object whose
        // fields are null rather than null itself.
        SecBase secBase = new SecBase();
        try {
            Object[] paramsList = new Object[]{accDate, secCode};
            pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);
            rs = pst.executeQuery();
            if (rs.next()) {
                secBase.setC_SEC_CODE(rs.getString("c_sec_code"));
                secBase.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
                secBase.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
                secBase.setC_DC_CODE(rs.getString("C_DC_CODE"));
                secBase.setN_RATE(rs.getBigDecimal("N_RATE"));
            }
        } catch (Exception e) {
            logger.log("估值核算对价派息业务前置处理：查询证券基本信息失败", e);
            // Non-SQL exceptions are wrapped so that the method declares only SQLException.
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return secBase;
    }

    /**
     * Deletes T_D_AC_TRADE_EN rows of the portfolio with the given data flag whose date matches
     * accDate. It uses the same ZHEN/JIA switch as querySecEquityWhenNoTrade: D_SETT_FACT for
     * ZHEN, D_TRADE for JIA, and per variety prefix when the two parameters differ. The rows are
     * chosen by c_iden through a subquery joined to the security table, so that the variety can be
     * tested.
     */
    @Override
    public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
        PreparedStatement pst = null;
        try {
            String checkDayFinalGp = this.actParams.actSummaryParams.get("CO_FH_DZCL_GP");
            String checkDayFinalZq = this.actParams.actSummaryParams.get("CO_FH_DZCL_ZQ");
            StringBuffer sqlBuffer = new StringBuffer("DELETE FROM T_D_AC_TRADE_EN where c_iden in (");
            sqlBuffer.append(" select c_iden from T_D_AC_TRADE_EN A join (select c_sec_code,c_sec_var_code from t_p_sv_sec_base) sec  on a.C_SEC_CODE = sec.C_SEC_CODE");
            sqlBuffer.append("  WHERE C_PORT_CODE = ?  AND C_DATA_IDF = ?");
            // Binding order is portfolio, data flag, then the date or dates. The mixed cases need
            // the accounting date twice.
            Object[] paramsList = new Object[]{port, dataType, accDate};
            if (checkDayFinalGp.equals(VocabularyConsts.ZHEN) && checkDayFinalZq.equals(VocabularyConsts.ZHEN)) {
                sqlBuffer.append(" AND A.D_SETT_FACT = ?");
            } else if (checkDayFinalGp.equals(VocabularyConsts.JIA) && checkDayFinalZq.equals(VocabularyConsts.JIA)) {
                sqlBuffer.append(" AND A.D_TRADE = ?");
            } else if (checkDayFinalGp.equals(VocabularyConsts.ZHEN) && checkDayFinalZq.equals(VocabularyConsts.JIA)) {
                paramsList = new Object[]{port, dataType, accDate, accDate};
                sqlBuffer.append(" AND ((A.D_TRADE = ? and sec.c_sec_var_code like 'ZQ%') or (D_SETT_FACT = ? and sec.c_sec_var_code like 'GP%'))");
            } else if (checkDayFinalGp.equals(VocabularyConsts.JIA) && checkDayFinalZq.equals(VocabularyConsts.ZHEN)) {
                paramsList = new Object[]{port, dataType, accDate, accDate};
                sqlBuffer.append(" AND ((D_SETT_FACT = ? and sec.c_sec_var_code like 'ZQ%') or (A.D_TRADE = ? and sec.c_sec_var_code like 'GP%'))");
            }
            sqlBuffer.append(" )");
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("估值核算对价派息业务前置处理：删除历史自动产生的对价派息的交易数据失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * 查询当日权益金额为0的分红派息业务数据
     */
    public List<Djpx> queryDjpxFromZd() throws SQLException {
        // Reads the inherited port and accDate fields, not arguments. Rows are mapped to Djpx by
        // DjpxSqlBuilder, and the result may be null or empty.
        List<Djpx> djList = null;
        String querySql = " select * FROM T_D_AC_TRADE_EN WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_DATA_IDF = ? and N_TD_MONEY=0 and c_dt_code = ?";
        Object[] paramsList = {port, accDate, VocabularyConsts.DATA_IDF_Z, "DJPX_FHPX"};
        djList = QueryRunner.query(getDbConn(), querySql, paramsList, new DjpxSqlBuilder(), Djpx.class);
        return djList;
    }

    /**
     * 更新查询出对象权益金额
     */
    public void updateQyjeFromZqpx(String id, String seccode, double shlx) throws SQLException {
        // Writes shlx into N_TD_MONEY and stamps the update and check times with the current time.
        // The row must match c_iden, security, the inherited portfolio and the inherited accDate,
        // so a record from another date is left untouched.
        PreparedStatement pst = null;
        try {
            String Sql = " update T_D_AC_TRADE_EN set N_TD_MONEY = ? , c_update_time = ? , c_check_time = ? WHERE C_PORT_CODE = ? AND D_TRADE = ? and c_iden = ? and c_sec_code = ? ";
            pst = getDbConn().prepareStatement(Sql);
            final Object[] paramsList = {shlx, YssFun.formatDatetime(new Date()), YssFun.formatDatetime(new Date()),
                    port, accDate, id, seccode};
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        } catch (SQLException e) {
            logger.log("估值核算对价派息业务前置处理：更新清算出的债券派息数据的权益金额（来自债券还本）失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * A simpler path than createDjpxTradeData. It takes equity rows with ex-date equal to accDate
     * and reads holdings the day before the ex-date. The cash account comes from
     * CashAccountHandler by the security's market, currency and variety. No rounding mode, ratio
     * choice, update of existing records or settlement-date override is applied.
     */
    public List<Djpx> createDjpxTrade(String port, Date accDate) throws Exception {
        List<Djpx> djpxTradeData = null;
        SecBase secMsg = null;
        TdSettCa tdSettCa = null;
        //查询除权日期等于核算日期的权益信息
        List<SecEqu> secEquityList = querySecEquity(port, accDate);
        if (secEquityList != null && !secEquityList.isEmpty()) {
            djpxTradeData = new ArrayList<>();
            for (final SecEqu equity : secEquityList) {
                String secCode = equity.getC_SEC_CODE();
                Date EXRDate = YssFun.toDate(equity.getD_EXR());
                List<SecStatsPojo> statsPojoList = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port, YssFun.addDay(EXRDate, -1), secCode,
                        AccountItems.ZQTZ_CB.name());
                if (statsPojoList == null || (statsPojoList != null && statsPojoList.isEmpty())) {
                    //无持仓则跳过
                    continue;
                }
                // Here getSecBase is keyed by accDate, which equals the ex-date of every row
                // returned by querySecEquity.
                secMsg = getSecBase(secCode, accDate);
                if (secMsg == null) {
                    return null;
                }
                for (final SecStatsPojo statsPojo : statsPojoList) {
                    tdSettCa = CashAccountHandler.getInstance().acquireTdSettleCa(getDbConn(), port, secMsg.getC_MKT_CODE(), secMsg.getC_DC_CODE(),
                            secMsg.getC_SEC_VAR_CODE(), " ", " ");
                    String ca = tdSettCa == null ? VocabularyConsts.Blank : tdSettCa.getC_CA_CODE();
                    double settleMoney = 0;//结转金额
                    double equMoney = 0;//权益金额
                    if (equity.getC_DS_CODE().equals(TradeMarksConsts.DJPX_FHPX) && statsPojo.getSecVariety().startsWith("ZQ")) {
                        ArithResult yslxStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(EXRDate, -1), AccountItems.YSLX_ZQ.name(), statsPojo, this.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
                        equMoney = yslxStock != null ? yslxStock.getOrigMoney() : 0;
                        settleMoney = yslxStock != null ? afterTaxOper(port, accDate, secMsg, yslxStock.getOrigMoney()) : 0;
                    } else if (equity.getC_DS_CODE().equals(TradeMarksConsts.DJPX_FHPX) && statsPojo.getSecVariety().startsWith("LC")) {
                        ArithResult yslxStock = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(EXRDate, -1), AccountItems.YSLX_ZQ.name(), statsPojo, this.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
                        equMoney = yslxStock != null ? yslxStock.getOrigMoney() : 0;
                        settleMoney = yslxStock != null ? afterTaxOper(port, accDate, secMsg, yslxStock.getOrigMoney()) : 0;
                    } else {
                        // This path always uses N_EQU_RATIO_AT, so settlement equals the
                        // entitlement, for example 500 units at 0.1 give 50.
                        equMoney = YssD.mul(statsPojo.getArithResult().getAmount().doubleValue(), YssFun.toDouble(equity.getN_EQU_RATIO_AT()));
                        settleMoney = equMoney;
                    }
                    if (equMoney == 0) {
                        continue;
                    }
                    Djpx djpxTradePojo = buildDjpxTrade(statsPojo, port, equity, ca, settleMoney, equMoney);
                    djpxTradeData.add(djpxTradePojo);
                }
            }
            return djpxTradeData;
        }
        return null;
    }

    /**
     * Reads checked DJ equity rows whose ex-date is the given date, one per table row with no
     * summing. Null is returned when none match.
     */
    private List<SecEqu> querySecEquity(String port, Date accDate) throws SQLException {
        List<SecEqu> secEquityList = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_SEC_CODE,C_DS_CODE,C_DC_CODE,N_EQU_RATIO_PT,N_EQU_RATIO_AT,D_REG,D_EXR,D_FINAL ");
        sqlBuffer.append(" FROM T_D_MP_SEC_EQU A");
        sqlBuffer.append(" WHERE C_EQU_CLS = 'DJ' AND N_CHECK_STATE = 1 AND D_EXR = ? ");
        String queryEquitySql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            final Object[] paramsList = {accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (secEquityList == null) {
                    secEquityList = new ArrayList<>();
                }
                SecEqu equity = new SecEqu();
                equity.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                equity.setC_DS_CODE(rs.getString("C_DS_CODE"));
                equity.setC_DC_CODE(rs.getString("C_DC_CODE"));
                equity.setN_EQU_RATIO_PT(String.valueOf(rs.getDouble("N_EQU_RATIO_PT")));
                equity.setN_EQU_RATIO_AT(String.valueOf(rs.getDouble("N_EQU_RATIO_AT")));
                equity.setD_REG(YssFun.formatDate(rs.getDate("D_REG")));
                equity.setD_EXR(YssFun.formatDate(rs.getDate("D_EXR")));
                equity.setD_FINAL(YssFun.formatDate(rs.getDate("D_FINAL")));
                secEquityList.add(equity);
            }
            return secEquityList;
        } catch (SQLException e) {
            logger.log("估值核算对价派息业务前置处理：查询除权日期等于核算日期的权益信息失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * @param actParams 要设置的 actParams
     */
    public void setActParams(final AdmPortActParams actParams) {
        this.actParams = actParams;
    }

    /**
     * 查询权益金额为0时的对价派息业务数据
     *
     * @throws SQLException
     */
    private HashMap<String, Djpx> queryDjpxWhenQyMoneyIsZero(String port, Date accDate) throws SQLException {
        // Loads checked DJPX_FHPX records of ZQ varieties for the portfolio on accDate that carry
        // a non-blank configuration code, whatever their amount. They are keyed by security code,
        // and a later row for the same security replaces an earlier one. Null rather than an empty
        // map is returned when nothing is found.
        HashMap<String, Djpx> djpxHashMap = null;
        List<Djpx> djpxList = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT b.* FROM T_D_AC_TRADE_EN B  WHERE B.N_CHECK_STATE = 1 and trim(B.c_cfg_code) is not null ");
        sqlBuffer.append(" AND B.C_PORT_CODE = ? AND B.D_TRADE = ? AND B.C_TD_TYPE = 'DJPX' AND B.C_DT_CODE ='DJPX_FHPX'  and B.C_SEC_VAR_CODE LIKE 'ZQ%' ");
        String queryEquitySql = sqlBuffer.toString();
        try {
            Object[] paramsList = new Object[]{port, accDate};
            djpxList = QueryRunner.query(getDbConn(), queryEquitySql, paramsList, new DjpxSqlBuilder(), Djpx.class);
        } catch (SQLException e) {
            logger.log("估值核算对价派息业务前置处理：查询权益金额失败", e);
            throw e;
        }
        if (djpxList != null && !djpxList.isEmpty()) {
            djpxHashMap = new HashMap<>();
            for (final Djpx djpx : djpxList) {
                String secCode = djpx.getC_SEC_CODE();
                djpxHashMap.put(secCode, djpx);
            }
            return djpxHashMap;
        } else {
            return djpxHashMap;
        }
    }


    /**
     * Picks equity rows of the date that already have a nonzero DJPX trade and keeps those whose
     * security had more than one actual holding the day before. For each kept key the trade
     * attribute goes into filterMap. For example, key S|A with holdings A and B yields the equity
     * row for S and the entry S to A, so that only holding B later produces a record.
     */
    private List<SecEqu> multiSecStockProcess() throws Exception {
        List<String> secCodes = null;
        List<SecEqu> equList = new ArrayList<>();
        //处理除权登记日期等于核算日的分红派息业务
        HashMap<String, SecEqu> enTradeMap = exrDateEnTradeData(this.port, this.accDate);
        if (!enTradeMap.isEmpty()) {
            secCodes = new ArrayList<>();
            for (final String cond : enTradeMap.keySet()) {
                // Each key is split on the '|' character. The first part is the security code and
                // the second the trade attribute.
                secCodes.add(cond.split("\\|")[0]);
            }
            // One holdings query covers all collected securities. It uses the day before the
            // inherited accDate and returns holdings grouped per security code.
            HashMap<String, List<SecStatsPojo>> secStocks = SecStatsHandler.getInstance().statsActualSecStock(getDbConn(), port, YssFun.addDay(this.accDate, -1), secCodes,
                    AccountItems.ZQTZ_CB.name());
            for (final String cond : enTradeMap.keySet()) {
                //如果当前持仓数据中存在2条及2条以上非登记日之前买进的持仓数据，则说明这个证券，在非登记日买入不止一次，所以需要同时写入多笔估值调整明细
                if (secStocks.containsKey(cond.split("\\|")[0]) && secStocks.get(cond.split("\\|")[0]).size() > 1) {
                    equList.add(enTradeMap.get(cond));
                    // A security with two kept keys writes filterMap twice, so only the attribute
                    // of the later key stays.
                    this.filterMap.put(cond.split("\\|")[0], cond.split("\\|")[1]);
                }
            }
            return equList;
        }
        return equList;
    }

    /**
     * For each security in filterMap, holdings whose trade attribute equals the recorded one are
     * removed in place. If that would leave nothing, the list is left unchanged. Securities absent
     * from secStocks are ignored.
     */
    private void secStocksFilter(HashMap<String, List<SecStatsPojo>> secStocks) {
        if (this.filterMap.isEmpty()) {
            return;
        }
        List<SecStatsPojo> stockList = null;
        for (final String secCode : filterMap.keySet()) {
            if (secStocks.containsKey(secCode)) {
                stockList = new ArrayList<>();
                for (final SecStatsPojo secStock : secStocks.get(secCode)) {
                    if (!secStock.getTradeAttribute().equals(filterMap.get(secCode))) {
                        stockList.add(secStock);
                    }
                }
                if (!stockList.isEmpty()) {
                    secStocks.put(secCode, stockList);
                }
            }
        }
    }

    /**
     * Joins checked DJ equity rows with ex-date accDate to checked nonzero DJPX trades of the
     * portfolio on that date. Rows match on security, on business code against the trade's
     * C_DT_CODE, and on D_FINAL against the trade's due settlement date. The result is grouped per
     * trade attribute, so one equity can yield one entry per attribute.
     */
    private HashMap<String, SecEqu> exrDateEnTradeData(String portCode, Date accDate) throws SQLException {
        HashMap<String, SecEqu> enTradeMap = new HashMap<>();
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_SEC_CODE, A.C_DS_CODE, A.C_DC_CODE, ");
        sqlBuffer.append(" SUM(A.N_EQU_RATIO_PT) AS N_EQU_RATIO_PT, ");
        sqlBuffer.append(" SUM(A.N_EQU_RATIO_AT) AS N_EQU_RATIO_AT, ");
        sqlBuffer.append(" A.D_REG, A.D_EXR, A.D_FINAL, B.C_DTA_CODE ");
        sqlBuffer.append(" FROM T_D_MP_SEC_EQU A ");
        sqlBuffer.append(" JOIN (SELECT * FROM T_D_AC_TRADE_EN ");
        sqlBuffer.append(" WHERE N_CHECK_STATE = 1 AND N_TD_MONEY <> 0 AND C_PORT_CODE = ? ");
        sqlBuffer.append(" AND D_TRADE = ? AND C_TD_TYPE = 'DJPX' AND N_CHECK_STATE = 1) B ");
        sqlBuffer.append(" ON A.C_SEC_CODE = B.C_SEC_CODE AND A.C_DS_CODE = B.C_DT_CODE AND A.D_FINAL = B.D_SETT_DUE ");
        sqlBuffer.append(" WHERE A.C_EQU_CLS = 'DJ' AND A.N_CHECK_STATE = 1 AND A.D_EXR = ? ");
        sqlBuffer.append(" GROUP BY A.C_SEC_CODE, A.C_DS_CODE, A.C_DC_CODE, A.D_REG, A.D_EXR, A.D_FINAL,B.C_DTA_CODE ");
        String queryEquitySql = sqlBuffer.toString();
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            final Object[] paramsList = {portCode, accDate, accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), queryEquitySql, paramsList);
            rs = pst.executeQuery();
            while (rs.next()) {
                SecEqu equity = new SecEqu();
                equity.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
                equity.setC_DS_CODE(rs.getString("C_DS_CODE"));
                equity.setC_DC_CODE(rs.getString("C_DC_CODE"));
                equity.setN_EQU_RATIO_PT(String.valueOf(rs.getDouble("N_EQU_RATIO_PT")));
                equity.setN_EQU_RATIO_AT(String.valueOf(rs.getDouble("N_EQU_RATIO_AT")));
                equity.setD_REG(YssFun.formatDate(rs.getDate("D_REG")));
                equity.setD_EXR(YssFun.formatDate(rs.getDate("D_EXR")));
                equity.setD_FINAL(YssFun.formatDate(rs.getDate("D_FINAL")));
                // Rows from this query leave C_MKT_CODE, C_JW_CODE and N_BLWS unset.
                // createDjpxTradeData therefore uses the D_REG branch for CHN markets and the
                // parameter-driven rounding for them.
                enTradeMap.put(rs.getString("C_SEC_CODE") + VocabularyConsts.splitMark + rs.getString("C_DTA_CODE"), equity);
            }
            return enTradeMap;
        } catch (Exception e) {
            logger.log("估值核算对价派息业务前置处理：根据除权日期等于核算日期的权益信息 查询当日已存在的对价派息业务失败", e);
            return enTradeMap;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
}
