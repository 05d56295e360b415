/*
 * Builds and stores daily valuation rows for an ETF's constituent securities, and totals their
 * market value from the stored rows. skepValueProcess and skepValueExchgeProcess run one pipeline:
 * load the constituents, turn each into a SkepValuePojo, fill in the close price, the per-hundred
 * interest (bond ETFs only) and the rate expressions, then let calcMV compute the values before
 * SkepValueDAO inserts the rows. The steps share one list of pojos and must run in that order,
 * because calcMV reads what the earlier steps set. The calcSkepValue overloads and
 * calcSkepValueHjEtf read stored rows back. setDbConn and setActParams must be called before any
 * of this runs.
 */
package com.brabelor.etf.act.skep;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.valuePara.er.ValueERProcess;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.remain.RemainBookDAO;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.ta.EtfTaLogic;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The DAOs are created once per instance and take the connection set through setDbConn; the
 * methods that read switches use actParams.
 */
public class SkepValueProcess extends BaseAct {
    /**
     * Used by the calcSkepValue overloads; the two process methods build their own local SkepDAO
     * instead.
     */
    private SkepDAO skepDAO = null;
    private SkepValueDAO skepValueDAO = null;
    /**
     * Switch values are read from actSummaryParams by key; it must be set before skepValueProcess,
     * querymbylx or calcMV run, since they read it without a null check.
     */
    public AdmPortActParams actParams = null;

    /**
     * Both DAOs exist before setDbConn is called, so that method can hand them the connection.
     */
    public SkepValueProcess() {
        skepValueDAO = new SkepValueDAO();
        skepDAO = new SkepDAO();
    }

    /**
     * The base class and both DAOs share this one connection, so all queries and the insert use
     * the same session.
     */
    public void setDbConn(Connection conn) {
        super.setDbConn(conn);
        skepValueDAO.setDbConn(conn);
        skepDAO.setDbConn(conn);
    }

    public void setActParams(AdmPortActParams actParams) {
        this.actParams = actParams;
    }

    /**
     * 股票估值处理方法
     * @param port              String
     * @param accDate           Date
     * @param etfSetting        Etf
     * @throws Exception
     */
    public void skepValueProcess(String port, Date accDate, Etf etfSetting) throws Exception {
        // A fresh SkepDAO on the current connection is used for the rest of this method in place
        // of the field.
        SkepDAO skepDAO = new SkepDAO();
        skepDAO.setDbConn(getDbConn());
        String tradeCode = etfSetting.getC_TRADE_CODE();
        // Rows for this trade code and date are deleted first, so a rerun replaces them rather
        // than adding copies. This happens before every early return, so a holiday or a missing
        // constituent date leaves no rows for the day.
        skepValueDAO.delete(tradeCode, accDate);

        // 开关未配置或为否时，检查成分股日期是否为节假日，是则不处理
        if ((actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZ") == null ||
                actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZ").equalsIgnoreCase(VocabularyConsts.JIA))) {
            // This check runs only when the switch is unset or equals VocabularyConsts.JIA; a true
            // result ends the run with nothing inserted.
            boolean flag = skepDAO.checkStockDateIsHoliday(tradeCode, accDate);
            if (flag) {
                return;
            }
        }

        HashMap<String, EtfComponentStockPojo> skepPojos = null;

        RemainBookDAO remainDAO = new RemainBookDAO();
        remainDAO.setDbConn(getDbConn());
        // The default cutoff for queryConstituentStock is 30 working days before accDate on the CN
        // calendar. RQFII ETFs whose RQ_ZB_RQFIIMS mode is JSJJ_HFMS use the latest remain-book
        // date of the port instead.
        Date tradeDate = HolidaysAide.getWorkDay(accDate, "CN", -30);
        if (VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE()) && "JSJJ_HFMS".equals(actParams.actSummaryParams.get("RQ_ZB_RQFIIMS"))) {
            tradeDate = remainDAO.getMaxRemDate(port, accDate);
        }
        // Non-gold ETFs read constituents for the date from queryRecentComponentStockDate, and
        // stop if none is found. Gold ETFs read their constituents for accDate directly.
        if (!VocabularyConsts.ETF_HJ.equals(etfSetting.getC_ETF_TYPE())) {
            Date skepDate = skepDAO.queryRecentComponentStockDate(tradeCode, accDate);
            if (skepDate == null) {
                return;
            }
            skepPojos = skepDAO.queryConstituentStock(tradeCode, skepDate, tradeDate);
        } else {
            skepPojos = skepDAO.queryHJConstituentStock(tradeCode, accDate);
        }

        // The map iteration order decides the order of the rows; a null map gives a null list.
        List<SkepValuePojo> skepValuePojos = createSkepValuePojos(skepPojos, accDate, tradeCode);

        // The price, interest and rate steps each write fields on the same pojos, and calcMV must
        // come last because it reads all three.
        queryValueMP(skepValuePojos, accDate, etfSetting);

        //债券ETF取每百元债券利息
        if (VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE())) {
            querymbylx(skepValuePojos, accDate, etfSetting.getC_MKT_CODE());
        }

        // Only the apply-rate platform is passed. With a null make-up platform, the make-up
        // expression falls back to the apply rule or the valuation expression inside queryRate.
        queryRate(skepValuePojos, port, accDate, etfSetting.getC_RATE_SR(), null);

        calcMV(skepValuePojos, etfSetting, skepPojos);

        skepValueDAO.insert(skepValuePojos);
    }

    /**
     * 把股票成分股pojo转为估值表pojo
     * @param skepPojos HashMap<String, EtfComponentStockPojo>
     * @param accDate Date
     * @return List<SkepValuePojo>
     */
    private List<SkepValuePojo> createSkepValuePojos(HashMap<String, EtfComponentStockPojo> skepPojos, Date accDate,
                                                     String tradeCode) {
        // A null constituent map yields null rather than an empty list.
        if (skepPojos == null) {
            return null;
        }
        ArrayList<SkepValuePojo> skepValuePojos = new ArrayList<SkepValuePojo>();

        // Each row copies the code, amount and currency from the constituent. The date and trade
        // code come from the arguments, so skepValueExchgeProcess can stamp rows with its own
        // date.
        for (Entry<String, EtfComponentStockPojo> entry : skepPojos.entrySet()) {
            EtfComponentStockPojo eachSkepPojo = entry.getValue();
            SkepValuePojo skepValuePojo = new SkepValuePojo();
            skepValuePojo.setTradeDate(accDate);
            skepValuePojo.setTradeCode(tradeCode);
            skepValuePojo.setSecCode(eachSkepPojo.getSecCode());
            skepValuePojo.setAmount(eachSkepPojo.getSecAmount());
            skepValuePojo.setCury(eachSkepPojo.getCury());
            skepValuePojos.add(skepValuePojo);
        }
        // The list is trimmed because its size is final once every constituent is copied.
        skepValuePojos.trimToSize();
        return skepValuePojos;
    }

    /**
     * 从行情系统查询股票市价
     * @param skepValuePojos List<SkepValuePojo>
     * @param accDate Date
     * @param etfSetting Etf
     */
    private void queryValueMP(List<SkepValuePojo> skepValuePojos, Date accDate, Etf etfSetting) throws Exception {
        // Codes are split by pricing rule. Stocks whose variety code starts with "GP" and that
        // trade on the SH or SZ exchange are priced on the bid platform. Everything else uses the
        // ETF's own valuation price type.
        List<String> secList = new ArrayList<String>();
        List<String> otherSecList = new ArrayList<String>();
        SecBase secBase;
        SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        for (SkepValuePojo eachSkepValuePojo : skepValuePojos) {
            secBase = (SecBase) secBaseCache.getCacheByKey(eachSkepValuePojo.getSecCode());
            // A code missing from the security cache is logged and raises YssException, which
            // aborts the whole run before any insert.
            if (secBase == null) {
                logger.log("从缓存中获取：" + eachSkepValuePojo.getSecCode() + "信息失败,请检查该券的基本信息！");
                ETFLogUtils.addCodeErrorLog("从缓存中获取：" + eachSkepValuePojo.getSecCode() + "信息失败,请检查该券的基本信息！", detailLog);
                throw new YssException("从缓存中获取：" + eachSkepValuePojo.getSecCode() + "信息失败,请检查该券的基本信息！");
            }
            // 沪深交易所股票按买价平台取行情，其余按ETF设置的估值价格类型取
            if (secBase.getC_SEC_VAR_CODE().startsWith("GP") && (secBase.getC_MKT_CODE().equals(VocabularyConsts.SHJYS) || secBase.getC_MKT_CODE().equals(VocabularyConsts.SZJYS))) {
                secList.add(eachSkepValuePojo.getSecCode());
            } else {
                otherSecList.add(eachSkepValuePojo.getSecCode());
            }

        }

        Map<String, Double> mpMapA = null;
        if (secList != null && !secList.isEmpty()) {
            // A zero price from the batch query is queried again for that single code with the
            // same arguments and overwritten. For example, a code that came back as 0 gets the
            // single-code result, even if that is still 0.
            mpMapA = SecMpHandler.getInstance().querySecMP(this.getDbConn(), secList, VocabularyConsts.N_PRICE_CLOSE, accDate, VocabularyConsts.PLAT_BID);
            for (Entry<String, Double> entry : mpMapA.entrySet()) {
                double secMp = 0;
                if (entry.getValue() == 0) {
                    secMp = SecMpHandler.getInstance().querySecMP(this.getDbConn(), entry.getKey(), VocabularyConsts.N_PRICE_CLOSE, accDate, VocabularyConsts.PLAT_BID);
                    mpMapA.put(entry.getKey(), secMp);
                }
            }
        }

        Map<String, Double> otherMpMap = null;
        if (otherSecList != null && !otherSecList.isEmpty()) {
            // Same retry rule as above, but on the ETF's valuation price type rather than the bid
            // platform.
            otherMpMap = SecMpHandler.getInstance().querySecMP(this.getDbConn(), otherSecList, VocabularyConsts.N_PRICE_CLOSE, accDate, etfSetting.getC_GZJG_TYPE());
            for (Entry<String, Double> entry : otherMpMap.entrySet()) {
                double secMp = 0;
                if (entry.getValue() == 0) {
                    secMp = SecMpHandler.getInstance().querySecMP(this.getDbConn(), entry.getKey(), VocabularyConsts.N_PRICE_CLOSE, accDate, etfSetting.getC_GZJG_TYPE());
                    otherMpMap.put(entry.getKey(), secMp);
                }
            }
        }

        // Each code sits in only one of the two lists, so merging the maps never overwrites a
        // price.
        Map<String, Double> mpMap = new LinkedHashMap<String, Double>();
        if (mpMapA != null && !mpMapA.isEmpty()) {
            mpMap.putAll(mpMapA);
        }
        if (otherMpMap != null && !otherMpMap.isEmpty()) {
            mpMap.putAll(otherMpMap);
        }
        // If no prices came back at all, the rows keep their default valuePrice.
        if (mpMap == null || mpMap.isEmpty()) {
            return;
        }

        int size = skepValuePojos.size();

        for (int i = 0; i < size; i++) {
            SkepValuePojo eachSkepValuePojo = skepValuePojos.get(i);
            // Each row's price is looked up by its security code in the merged map.
            eachSkepValuePojo.setValuePrice((double) mpMap.get(eachSkepValuePojo.getSecCode()));
        }

    }

    /**
     * 获取每百元债券利息
     * @param skepValuePojos List<SkepValuePojo>
     * @param accDate Date
     * @throws Exception
     */
    private void querymbylx(List<SkepValuePojo> skepValuePojos, Date accDate, String mktcode) throws Exception {

        // Every constituent code is collected; the list is empty only when there are no rows.
        List<String> secList = new ArrayList<String>();

        for (SkepValuePojo eachSkepValuePojo : skepValuePojos) {
            secList.add(eachSkepValuePojo.getSecCode());
        }

        if (secList == null || secList.isEmpty()) {
            return;
        }

        HashMap<String, String> seczqzhMap = null;
        // When AO_TA_XS_ETFXJCESC equals MBYLX_YHJ, codes are mapped through
        // EtfTaLogic.zqCodeTransferToMap, and the interest query uses the mapped codes in place of
        // the originals.
        if (actParams.actSummaryParams.get("AO_TA_XS_ETFXJCESC") != null && actParams.actSummaryParams
                .get("AO_TA_XS_ETFXJCESC").equals(VocabularyConsts.MBYLX_YHJ)) {
            seczqzhMap = EtfTaLogic.zqCodeTransferToMap(getDbConn(), secList, mktcode);
            Collection<String> values = seczqzhMap.values();
            secList = new ArrayList(values);
        }
        HashMap<String, Double> mbylxMap = null;
        // Interest is taken in before-mode only when AO_TA_XS_ETFXJCEBYX equals
        // INTEREST_MODE_BEFORE. Any other value, or an unset switch, uses after-mode.
        if (actParams.actSummaryParams.get("AO_TA_XS_ETFXJCEBYX") != null && actParams.actSummaryParams
                .get("AO_TA_XS_ETFXJCEBYX").equals(VocabularyConsts.INTEREST_MODE_BEFORE)) {
            mbylxMap = AdmFiPerHundredInterest.getBatchmbylx(this.getDbConn(), secList, VocabularyConsts.INTEREST_MODE_BEFORE, accDate);
        } else {
            mbylxMap = AdmFiPerHundredInterest.getBatchmbylx(this.getDbConn(), secList, VocabularyConsts.INTEREST_MODE_AFTER, accDate);
        }
        // A null result leaves every row's per-hundred interest at its default.
        if (mbylxMap == null) {
            return;
        }

        int size = skepValuePojos.size();

        for (int i = 0; i < size; i++) {
            SkepValuePojo eachSkepValuePojo = skepValuePojos.get(i);
            String sec = null;
            // The same switch as above decides whether each row is looked up by its mapped code or
            // by its own code.
            if (actParams.actSummaryParams.get("AO_TA_XS_ETFXJCESC") != null && actParams.actSummaryParams
                    .get("AO_TA_XS_ETFXJCESC").equals(VocabularyConsts.MBYLX_YHJ)) {
                sec = seczqzhMap.get(eachSkepValuePojo.getSecCode());
            } else {
                sec = eachSkepValuePojo.getSecCode();
            }
            // A row whose code has no mapped counterpart is logged and raises YssException,
            // aborting the run.
            if (sec == null) {
                logger.log("没有对应的证券信息：" + eachSkepValuePojo.getSecCode() + ",请维护对应的证券对应关系！");
                ETFLogUtils.addCodeErrorLog("没有对应的证券信息：" + eachSkepValuePojo.getSecCode() + ",请维护对应的证券对应关系！", detailLog);
                throw new YssException("没有对应的证券信息：" + eachSkepValuePojo.getSecCode() + ",请维护对应的证券对应关系！");
            }
            eachSkepValuePojo.setPerHundredInterest((double) mbylxMap.get(sec));
        }

    }

    /**
     * 从汇率获取规则获取股票汇率
     * @param skepValuePojos List<SkepValuePojo>
     * @param port String
     * @param accDate Date
     * @param applyRatePlat String
     * @param makeUpRatePlat String
     * @throws Exception
     */
    private void queryRate(List<SkepValuePojo> skepValuePojos, String port,
                           Date accDate, String applyRatePlat, String makeUpRatePlat)
            throws Exception {
        // Rate rules are looked up for the portfolio's C_DC_CODE, taken from the port cache.
        ValueERProcess valueEROper = new ValueERProcess();
        valueEROper.setDbConn(getDbConn());
        PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        String expCode = cache.getCacheByKey(port).getC_DC_CODE();
        // This caches the valuation rate expression per currency for this call only.
        // queryCuryERExprByMkt therefore runs once per currency, using the market of the first
        // security met in that currency.
        HashMap<String, String> valueRateMap = new HashMap<String, String>();
        HashMap<String, String> applyRateMap = null;
        HashMap<String, String> makeUpRateMap = null;

        if (!StringUtil.IsNullOrEmptyT(applyRatePlat)) {
            applyRateMap = valueEROper.queryERRulesForPlat(expCode, applyRatePlat, accDate);

        }
        if (!StringUtil.IsNullOrEmptyT(makeUpRatePlat)) {
            makeUpRateMap = valueEROper.queryERRulesForPlat(expCode, makeUpRatePlat, accDate);
        }

        for (SkepValuePojo eachSkepValue : skepValuePojos) {
            String cury = eachSkepValue.getCury();
            String expr = null;
            SecBase secBase = null;
            if (valueRateMap.containsKey(cury)) {
                expr = (String) valueRateMap.get(cury);
                eachSkepValue.setValueRateExpr(expr);
            } else {
                SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
                secBase = (SecBase) secCache.getCacheByKey(eachSkepValue.getSecCode());
                String mktCode = secBase.getC_MKT_CODE();
                expr = valueEROper.queryCuryERExprByMkt(port, accDate, cury, mktCode);
                valueRateMap.put(cury, expr);
                eachSkepValue.setValueRateExpr(expr);
            }

            // The main expression is the apply-platform rule for the currency when one exists,
            // otherwise the valuation expression.
            if (applyRateMap != null && !applyRateMap.isEmpty() && applyRateMap.get(cury) != null) {
                eachSkepValue.setMainRateExpr(applyRateMap.get(cury));
            } else { //若没有申购环节汇率平台信息，主要环节汇率取估值汇率
                eachSkepValue.setMainRateExpr(expr);
            }

            // Order of choice for the make-up expression: the make-up rule first. If there is
            // none, the apply rule is used, but only when the valuation expression is null.
            // Otherwise the valuation expression is used.
            if (makeUpRateMap != null && !makeUpRateMap.isEmpty() && makeUpRateMap.get(cury) != null) {
                eachSkepValue.setMakeUpRateExpr(makeUpRateMap.get(cury));
            } else {
                if (expr == null && applyRateMap != null && !applyRateMap.isEmpty() && applyRateMap.get(cury) != null) {
                    eachSkepValue.setMakeUpRateExpr(applyRateMap.get(cury));
                }else{
                    eachSkepValue.setMakeUpRateExpr(expr);
                }
            }
            // A currency with no valuation expression is logged and raises YssException, so every
            // inserted row carries a valuation expression.
            if (expr == null) { //未取到估值汇率
                logger.log("该证券" + secBase.getC_SEC_CODE() + "在日期" + accDate + "币种为" + cury + "时没有对应汇率行情信息,请维护对应估值汇率信息");
                ETFLogUtils.addCodeErrorLog("该证券" + secBase.getC_SEC_CODE() + "在日期" + accDate + "币种为" + cury + "时没有对应汇率信息,请维护对应估值汇率信息", detailLog);
                throw new YssException("该证券" + secBase.getC_SEC_CODE() + "在日期" + accDate + "币种为" + cury + "时没有对应汇率信息,请维护对应估值汇率信息");
            }
        }

    }

    /**
     * 计算市值，需在查行情、利息、汇率之后进行。
     * 替代标志为2、4、6的成分股取替代金额作为市值
     * @param skepValuePojos  List<SkepValuePojo>
     * @param etfSetting Etf
     * @param stocks Map<String, EtfComponentStockPojo>
     */
    private void calcMV(List<SkepValuePojo> skepValuePojos, Etf etfSetting, Map<String, EtfComponentStockPojo> stocks) {
        // For a constituent whose replace mark is "2", "4" or "6", both values equal its buy
        // replace money. Otherwise origMV is amount times (price plus interest), rounded to 2
        // places. For example, amount 1000, price 10.456 and interest 0.3 give 10760.00 for a bond
        // ETF (the price is first rounded to 10.46) and 10756.00 for others.
        double origMV;
        double portMV;

        for (SkepValuePojo eachSkepValue : skepValuePojos) {
            origMV = 0;
            portMV = 0;
            if (stocks != null && stocks.containsKey(eachSkepValue.getSecCode()) && (
                    stocks.get(eachSkepValue.getSecCode()).getReplaceMark().equals("2") ||
                            stocks.get(eachSkepValue.getSecCode()).getReplaceMark().equals("4") ||
                            stocks.get(eachSkepValue.getSecCode()).getReplaceMark().equals("6"))) {
                origMV = stocks.get(eachSkepValue.getSecCode()).getBuyReplaceMoney();
                portMV = origMV;
            } else {
                // 普通ETF市值处理
                if (VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE())) {
                    origMV = YssD.round(YssD.mul(eachSkepValue.getAmount(), YssD.round(eachSkepValue.getValuePrice(), 2) + eachSkepValue.getPerHundredInterest()), 2);//市值：数量乘以（估值行情保留两位后与利息相加）
                } else {
                    origMV = YssD.round(YssD.mul(eachSkepValue.getAmount(), eachSkepValue.getValuePrice() + eachSkepValue.getPerHundredInterest()), 2);//市值：数量乘以（估值行情与利息相加）
                }
                // portMV is YssD.mul of the amount, price plus interest (the price rounded to 2
                // places for bond ETFs), and the value of the valuation rate expression evaluated
                // by ComputeUtil.calcErExpr.
                portMV = YssD.mul(eachSkepValue.getAmount(), YssD.add(VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE()) ? YssD.round(eachSkepValue.getValuePrice(), 2) : eachSkepValue.getValuePrice(), eachSkepValue.getPerHundredInterest()), ComputeUtil.calcErExpr(eachSkepValue.getValueRateExpr()).doubleValue());
                // AO_TA_XS_ETFXJCECFGWS sets the rounding of portMV: LW gives 2 places, HZSW gives
                // 4, and any other value leaves it unrounded.
                if (actParams.actSummaryParams.get("AO_TA_XS_ETFXJCECFGWS") != null && actParams.actSummaryParams
                        .get("AO_TA_XS_ETFXJCECFGWS").equals(VocabularyConsts.ETFXJCECFGWS_LW)) {
                    portMV = YssD.round(portMV, 2);
                } else if (actParams.actSummaryParams.get("AO_TA_XS_ETFXJCECFGWS") != null && actParams
                        .actSummaryParams.get("AO_TA_XS_ETFXJCECFGWS").equals(VocabularyConsts.ETFXJCECFGWS_HZSW)) {
                    portMV = YssD.round(portMV, 4);
                }
            }
            eachSkepValue.setOrigMarketValue(origMV);
            eachSkepValue.setPortMarketValue(portMV);
            // The full price is the price rounded to 2 places plus interest, for every row
            // whatever its ETF type or replace mark.
            eachSkepValue.setFullPrice(YssD.round(eachSkepValue.getValuePrice(), 2) + eachSkepValue.getPerHundredInterest());
        }
    }

    /**
     * 估值 拆分归类时估值表上成分股的总市值取用市值以估值表为准
     * ,现金替代的市值取成分股信息数据表
     * @param etfSetting        Etf
     * @param accDate           Date
     * @param actParams         AdmPortActParams
     * @return double
     * @throws SQLException
     */
    public double calcSkepValue(Etf etfSetting, Date accDate, AdmPortActParams actParams) throws SQLException {
        // Returns 0 for a null ETF, a missing constituent date or no stored rows.
        double skepMV = 0;
        if (etfSetting == null) { //null etf
            return 0;
        }
        SkepValuePojo valuePojo;
        String tradeCode = etfSetting.getC_TRADE_CODE();
        Date skepDate = skepDAO.queryRecentComponentStockDate(tradeCode, accDate);
        if (skepDate == null) {
            return 0;
        }
        // A code returned by queryConstituentStockWhenMustXjtd adds its buy replace money. Every
        // other stored row is revalued from its stored price, interest and rate expression.
        HashMap<String, EtfComponentStockPojo> stocks = skepDAO.queryConstituentStockWhenMustXjtd(skepDate, tradeCode, etfSetting.getC_MKT_CODE(), null);
        HashMap<String, SkepValuePojo> skepValuePojos = skepValueDAO.queryStocksValue(tradeCode, accDate);
        if (skepValuePojos == null) {
            return 0;
        }

        for (Entry<String, SkepValuePojo> skepValue : skepValuePojos.entrySet()) {
            String secCode = skepValue.getKey();
            valuePojo = skepValue.getValue();
            double secMv = 0;
            if (stocks != null && stocks.containsKey(secCode)) {
                // 现金替代的成分股取替代金额
                secMv = stocks.get(secCode).getBuyReplaceMoney();
            } else {
                // Same formula and switch-driven rounding as portMV in calcMV, applied to each
                // stored row before it is summed.
                secMv = YssD.mul(valuePojo.getAmount(), YssD.add(VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE()) ? YssD.round(valuePojo.getValuePrice(), 2) : valuePojo.getValuePrice(), valuePojo.getPerHundredInterest()), ComputeUtil.calcErExpr(valuePojo.getValueRateExpr()).doubleValue());
                if (actParams.actSummaryParams.get("AO_TA_XS_ETFXJCECFGWS") != null && actParams.actSummaryParams.get(
                        "AO_TA_XS_ETFXJCECFGWS").equals(VocabularyConsts.ETFXJCECFGWS_LW)) {
                    secMv = YssD.round(secMv, 2);
                } else if (actParams.actSummaryParams.get("AO_TA_XS_ETFXJCECFGWS") != null && actParams.actSummaryParams.get(
                        "AO_TA_XS_ETFXJCECFGWS").equals(VocabularyConsts.ETFXJCECFGWS_HZSW)) {
                    secMv = YssD.round(secMv, 4);
                }

            }
            skepMV = YssD.add(skepMV, secMv);
        }

        // Only non-bond totals are rounded, to 4 places. For example, 100.12345 plus 200.00001
        // gives 300.1235, while a bond total stays 300.12346.
        if (!VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE())) {
            skepMV = YssD.round(skepMV, 4);
        }

        return skepMV;
    }

    /**
     * 估值表成分股估值（按照前一日成分股数据)
     * @param port              String
     * @param accDate           Date
     * @param etfSetting        Etf
     * @throws Exception
     */
    public void skepValueExchgeProcess(String port, Date accDate, Etf etfSetting) throws Exception {
        // A fresh SkepDAO is used here too; no delete runs before the insert in this method.
        SkepDAO skepDAO = new SkepDAO();
        skepDAO.setDbConn(getDbConn());
        String tradeCode = etfSetting.getC_TRADE_CODE();
        // The date from queryBeforeComponentStockDate is looked up by port rather than by trade
        // code. It stamps the rows and drives the price and rate lookups, while the constituents
        // come from queryConstituentStockBeforeDay for accDate.
        Date skepDate = skepDAO.queryBeforeComponentStockDate(port, accDate);
        if (skepDate == null) {
            return;
        }
        HashMap<String, EtfComponentStockPojo> skepPojos = skepDAO.queryConstituentStockBeforeDay(tradeCode, accDate);//前一个交易日的最大日期的成分股数据
        if (skepPojos == null) {
            return;
        }
        List<SkepValuePojo> skepValuePojos = createSkepValuePojos(skepPojos, skepDate, tradeCode);

        queryValueMP(skepValuePojos, skepDate, etfSetting);

        //债券ETF取每百元债券利息
        if (VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE())) {
            // Bond interest is queried for accDate, not for skepDate as the price and rates are.
            querymbylx(skepValuePojos, accDate, etfSetting.getC_MKT_CODE());
        }

        queryRate(skepValuePojos, port, skepDate, etfSetting.getC_RATE_SR(), null);

        calcMV(skepValuePojos, etfSetting, skepPojos);

        skepValueDAO.insert(skepValuePojos);
    }

    /**
     * 黄金etf IOPV计算需要
     * @param etfSetting        Etf
     * @param accDate           Date
     * @return HashMap<String, Double>
     * @throws Exception
     */
    public HashMap<String, Double> calcSkepValueHjEtf(Etf etfSetting, Date accDate) throws Exception {
        // Returns null, not an empty map, for a null ETF or when either DAO query returns null.
        HashMap<String, Double> skepValueMap = new HashMap<String, Double>();
        if (etfSetting == null) { //null etf
            return null;
        }

        String tradeCode = etfSetting.getC_TRADE_CODE();
        HashMap<String, Double> skepHjEtfcfgMap = skepValueDAO.queryStocksValueHJETFCfg(tradeCode, accDate);
        HashMap<String, Double> skepHjEtfMap = skepValueDAO.queryStocksValueHJETF(tradeCode, accDate);

        if (skepHjEtfcfgMap == null || skepHjEtfMap == null) {
            return null;
        }

        // Keys missing from the DAO maps come through as null values, not as zero.
        skepValueMap.put("skepMV", skepHjEtfMap.get("SKEPMV"));
        skepValueMap.put("skepMV39", skepHjEtfcfgMap.get("Au9995 SGEX"));
        skepValueMap.put("skepMV49", skepHjEtfcfgMap.get("Au9999 SGEX"));

        return skepValueMap;
    }

    /**
     * 估值 估值表上成分股的总市值取用市值以估值表为准
     * ,现金替代的市值取成分股信息数据表
     * @param etfSetting Etf
     * @param accDate Date
     * @return double
     * @throws SQLException
     */
    public double calcSkepValue(Etf etfSetting, Date accDate) throws SQLException {
        // Same totalling as the three-argument overload, but without the per-security rounding
        // switch, and with no early return on a missing constituent date; that date goes straight
        // to queryConstituentStockWhenMustXjtd.
        double skepMV = 0;
        if (etfSetting == null) { //null etf
            return 0;
        }
        SkepValuePojo valuePojo;
        String tradeCode = etfSetting.getC_TRADE_CODE();
        Date skepDate = skepDAO.queryRecentComponentStockDate(tradeCode, accDate);
        HashMap<String, EtfComponentStockPojo> stocks = skepDAO.queryConstituentStockWhenMustXjtd(skepDate, tradeCode, etfSetting.getC_MKT_CODE(), null);
        HashMap<String, SkepValuePojo> skepValuePojos = skepValueDAO.queryStocksValue(tradeCode, accDate);
        if (skepValuePojos == null) {
            return 0;
        }

        for (Entry<String, SkepValuePojo> skepValue : skepValuePojos.entrySet()) {
            String secCode = skepValue.getKey();
            valuePojo = skepValue.getValue();
            double secMv = 0;
            if (stocks != null && stocks.containsKey(secCode)) {
                // 现金替代的成分股取替代金额
                secMv = stocks.get(secCode).getBuyReplaceMoney();
            } else {
                secMv = YssD.mul(valuePojo.getAmount(), YssD.add(VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE()) ? YssD.round(valuePojo.getValuePrice(), 2) : valuePojo.getValuePrice(), valuePojo.getPerHundredInterest()), ComputeUtil.calcErExpr(valuePojo.getValueRateExpr()).doubleValue());
            }
            skepMV = YssD.add(skepMV, secMv);
        }

        // Non-bond totals are rounded to 4 places, as in the other overload.
        if (!VocabularyConsts.ETF_ZQ.equals(etfSetting.getC_ETF_TYPE())) {
            skepMV = YssD.round(skepMV, 4);
        }
        return skepMV;
    }
}
