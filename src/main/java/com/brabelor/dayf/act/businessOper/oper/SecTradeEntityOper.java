/*
 * Loads the investment-trade rows for one portfolio and accounting date, enriches them, and tags
 * each entity with keyword flags that later accounting steps read. The public acquire methods each
 * choose a route: querySecTrade queries per trade mode and adds optional merging, price,
 * exchange-rate and T+1 handling; querySecTradeZq and querySecTradegc also refresh security info
 * through GpjyOper; acquireTradeData handles repo legs; queryTradePojos runs its own SQL. Most
 * routes attach fees through InvestTradeDAO and set rate expressions for trades whose currency
 * differs from the portfolio's. Summary parameters in the inherited actParams drive the choices,
 * and AO_ZQ_DQBJLXQF makes each plain/CFJS method pair mutually exclusive.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.GpjyOper;
import com.brabelor.dayf.act.businessOper.algorithm.oper.LcjyOper;
import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.dao.map.SecTradeMapper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.cfg.cfgBean.TradeTypes;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 对投资交易表的交易投资品种实体操作
 */
public class SecTradeEntityOper extends AbEntityOper {

    /**
     * Only passes the portfolio code and accounting date to AbEntityOper. The acquire methods
     * later dereference the inherited actParams and businessElement, so both have to be populated
     * before any of them runs.
     */
    public SecTradeEntityOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * Applies the JYL investment class through querySecTradeZq. That route calls
     * GpjyOper.changeSecInfo and has no merging or T+1 flags, unlike querySecTrade.
     */
    public List<SecTradeEntity> acquireJyZq() throws Exception {
        return querySecTradeZq(TradeMarksConsts.JYL.toString());
    }

    /**
     * Applies the same JYL filter through querySecTrade, which adds grouping, closing-price, er
     * and isT1 handling.
     */
    public List<SecTradeEntity> acquireJy() throws SQLException {
        return querySecTrade(TradeMarksConsts.JYL.toString());
    }

    public List<SecTradeEntity> acquireJygc() throws SQLException {
        // Splits the work with acquireJygcCFJS. When AO_ZQ_DQBJLXQF equals ZHEN this method
        // returns null and the CFJS variant returns the rows; otherwise the reverse holds. For any
        // parameter value exactly one of the two yields a list.
        String AO_ZQ_DQBJLXQF = actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF");
        if (VocabularyConsts.ZHEN.equals(AO_ZQ_DQBJLXQF))
            return null;
        return querySecTradegc();
    }

    public List<SecTradeEntity> acquireJygcCFJS() throws SQLException {
        String AO_ZQ_DQBJLXQF = actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF");
        if (!VocabularyConsts.ZHEN.equals(AO_ZQ_DQBJLXQF))
            return null;
        // Loads the same rows as acquireJygc, then annotates each with the yslx and cdyslx keyword
        // values.
        List<SecTradeEntity> entityList = querySecTradegc();
        return setYslxKeyWords(entityList);
    }

    /**
     * Attaches per-trade values computed by LcjyOper. Both result lists are read by index, so
     * element i of each must belong to element i of entityList; a null list or a null element is
     * stored as 0. Any exception is printed and ends the loop, so the list is returned with only
     * the entries reached so far annotated. Null or empty input is returned untouched.
     */
    private List<SecTradeEntity> setYslxKeyWords(List<SecTradeEntity> entityList){
        if(entityList != null && !entityList.isEmpty()) {
            LcjyOper lcjyOper = new LcjyOper(port, accDate);
            // The helper gets this instance's connection and parameters, so its queries run on the
            // same connection with the same summary settings.
            lcjyOper.setDbConn(getDbConn());
            lcjyOper.actParams = actParams;
            try {
                List<Object> yslxObj = lcjyOper.mcYslxCbYfdOper(entityList);
                List<Object> cdyslxObj = lcjyOper.cdyslxOper(entityList);
                for (int i = 0; i < entityList.size(); i++) {
                    SecTradeEntity entityPojo = entityList.get(i);
                    KeyWordBean keyWord = null;
                    // Entities can arrive without a keyword bean; one is created here so
                    // putKeyWord is never called on null.
                    if (entityPojo.getActKeyWords() == null) {
                        keyWord = new KeyWordBean();
                        entityPojo.setActKeyWords(keyWord);
                    } else {
                        keyWord = entityPojo.getActKeyWords();
                    }
                    keyWord.putKeyWord("yslx", yslxObj != null && yslxObj.get(i) != null ? yslxObj.get(i) : 0);
                    keyWord.putKeyWord("cdyslx", cdyslxObj != null && cdyslxObj.get(i) != null ? cdyslxObj.get(i) : 0);
                }
                return entityList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entityList;
    }

    public List<SecTradeEntity> acquireKgcs() throws SQLException {
        return querySecTrade(TradeMarksConsts.KGCSL.toString());
    }

    public List<SecTradeEntity> acquireCydq() throws SQLException {
        return querySecTrade(TradeMarksConsts.CYDQL.toString());
    }

    public List<SecTradeEntity> acquireYsdk() throws SQLException {
        return querySecTrade(TradeMarksConsts.YSDKL.toString());
    }

    /**
     * 查询交易缺口数据
     *
     * @return
     */
    private List<SecTradeEntity> querySecTradegc() throws SQLException {
        // Collects JJJY_DF / JJJY rows through a DAO built for JYJS_ZQ and JYJS_ZQJS. Fees,
        // security info and rate expressions are then applied, and settlement-route flags are set
        // last.
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        //获取债券交易中的交易结算数据
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, TradeMarksConsts.JYJS_ZQ, "JYJS_ZQJS");
        String andCondition = null;
        //-登记引擎取当日结算规则参数值为“假”时，对应逻辑排除交易日等于交收日的交易
        String AO_QT_DRJSGZ = actParams.actSummaryParams.get("AO_QT_DRJSGZ");
        // When AO_QT_DRJSGZ is JIA, the extra SQL condition drops trades settling on their trade
        // date. initJJJY_DFZQQSKCondition therefore only meets same-day trades when the parameter
        // has any other value.
        if (VocabularyConsts.JIA.equals(AO_QT_DRJSGZ)) {
            andCondition = " AND A.D_SETT_DUE <> A.D_TRADE ";
        }
        List<SecTradeEntity> subTradePojos = tradeDAO.querySecTradegc(port, accDate, TradeMarksConsts.JJJY_DF, TradeMarksConsts.JJJY, andCondition);
        if (subTradePojos != null)
            tradePojos.addAll(subTradePojos);
        tradeDAO.attachFee(tradePojos);
        GpjyOper gpOper = new GpjyOper(port, accDate);
        gpOper.setDbConn(getDbConn());
        // changeSecInfo and setRateExpr share one try block. If changeSecInfo throws, every row
        // misses its rate expression, the failure is only logged, and the list is still returned.
        try {
            gpOper.changeSecInfo(tradePojos);
            setRateExpr(tradePojos);
        } catch (Exception e) {
            logger.log(e.getMessage());
        }

        //初始化交收条件
        this.initJJJY_DFZQQSKCondition(tradePojos);
        return tradePojos;
    }

    /**
     * 初始化交收条件
     *
     * @param tradePojos
     */
    private void initJJJY_DFZQQSKCondition(ArrayList<SecTradeEntity> tradePojos) {

        //-登记引擎取当日结算规则参数值为“假”时，对应逻辑排除交易日等于交收日的交易
        String AO_QT_DRJSGZ = actParams.actSummaryParams.get("AO_QT_DRJSGZ");
        //-基金差分参数-参数代码为 AO_JJ_TRADE_LCJYZQK 时，按属性字段“C_DV_SFQFZQK”做以下转换
        String AO_JJ_TRADE_SFQFZQK = actParams.actSummaryParams.get("AO_JJ_TRADE_LCJYZQK");
        // Gives each JJJY_DF trade three flags, of which exactly one ends up true, and fixes
        // C_DT_CODE to JJJY_DF. A same-day trade always ends with isZQQSK: ZHEN sets it directly,
        // and any other value sets nothing, so the fallback sets it. A different-day trade is
        // routed as follows: a null or JJ_QSK_QSK parameter gives isZQQSK; JJ_QSK_JSR decides by
        // settlement mode; JJ_QSK_QTYS decides by market type; any other value falls through to
        // isZQQSK.
        MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
        Mkt mkt = null;

        for (SecTradeEntity entityPojo : tradePojos) {
        	// cdsCode is overwritten with the trade's own DT code before any flag is computed.
        	entityPojo.setCdsCode(entityPojo.getTradeDtCode());
            // The market record from the MKT cache is only read in the JJ_QSK_QTYS branch.
            mkt = mktCache.getCacheByKey(entityPojo.getMarket());
            Date tradeDate = entityPojo.getTradeDate();
            Date dueSettleDate = entityPojo.getDueSettleDate();
            //---------缓存关键字key --------------
            KeyWordBean keyWord = null;
            if (entityPojo.getActKeyWords() == null) {
                keyWord = new KeyWordBean();
                entityPojo.setActKeyWords(keyWord);
            } else {
                keyWord = entityPojo.getActKeyWords();
            }
            boolean isZQQSK = false;
            boolean isZQQSK_SQK = false;
            boolean isYSK_QTK = false;
            //-----------------end----------------
            if (YssFun.dateDiff(tradeDate, dueSettleDate) == 0) {
                //-“交收日等于交易日，进入证券交收算法据登记引擎取当日结算规则参数值确定是否转入”
                if(VocabularyConsts.ZHEN.equals(AO_QT_DRJSGZ))
                    isZQQSK = true;
            } else if(YssFun.dateDiff(tradeDate, dueSettleDate) != 0) {
                //-“交收日不等于交易日，结合基金差分参数是否区分当日结算规则参数来确定是否转入”
                if(AO_JJ_TRADE_SFQFZQK == null || "JJ_QSK_QSK".equals(AO_JJ_TRADE_SFQFZQK)){
                    isZQQSK = true;
                }else if("JJ_QSK_JSR".equals(AO_JJ_TRADE_SFQFZQK)) {
                    // Under JJ_QSK_JSR, settlement mode "1" gives isZQQSK and "-1" gives
                    // isZQQSK_SQK. Any other mode sets nothing and reaches the default below.
                    if("1".equals(entityPojo.getSettMode())){
                        isZQQSK = true;
                    }else if("-1".equals(entityPojo.getSettMode())){
                        isZQQSK_SQK = true;
                    }
                }else if("JJ_QSK_QTYS".equals(AO_JJ_TRADE_SFQFZQK)) {
                    // Markets whose type is not FTM (compared case-insensitively) are routed to
                    // isYSK_QTK, and FTM markets to isZQQSK.
                    if (!VocabularyConsts.FTM.equalsIgnoreCase(mkt.getC_DV_MKT_TYPE())) {
                        isYSK_QTK = true;
                    } else {
                        isZQQSK = true;
                    }
                }
            }

            //如果以上存在转入情况，都不走，则默认取证券清算款
            if(!isZQQSK && !isZQQSK_SQK && !isYSK_QTK)
            	isZQQSK = true;

            // The fallback guarantees one true flag. For example, a JJ_QSK_JSR trade with
            // settlement mode "0" sets nothing in the branches and is stored with isZQQSK true and
            // the other two false.
            keyWord.putKeyWord("isZQQSK", isZQQSK);
            keyWord.putKeyWord("isZQQSK_SQK", isZQQSK_SQK);
            keyWord.putKeyWord("isYSK_QTK", isYSK_QTK);
            keyWord.putKeyWord("C_DT_CODE", "JJJY_DF");
        }
    }

    /**
     * 查询交易数据
     *
     * @param investClass
     * @return
     */
    private List<SecTradeEntity> querySecTrade(String investClass) throws SQLException {
        // Runs one DAO query per similar trade mode and applies grouping, price, er and RZRQ
        // filtering to each batch. It then attaches fees and rate expressions to the combined list
        // and sets the isT1 keyword on every entity.
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        // getSimilarTradeMode always returns a single value equal to the business code name, so
        // this loop runs once.
        List<String> similaryTdModes = getSimilarTradeMode(businessElement.getBusinessCode().name());
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
        for (String tradeMode : similaryTdModes) {
            // The T1 securities-lending code is rewritten to RZRQ_RQHQ_YQ on the shared
            // businessElement and used as the trade mode. The rewrite persists, so later calls on
            // this instance see the new code, while the DAO above was built with the original
            // name.
            if ("RZRQ_RQHQ_YQ_T1".equals(businessElement.getBusinessCode().name())) {
                businessElement.setBusinessCode(BusinessCodes.RZRQ_RQHQ_YQ);
                tradeMode = businessElement.getBusinessCode().toString();
            }
            List<SecTradeEntity> subTradePojos = tradeDAO.querySecTradeChkDate(port, accDate, tradeMode, businessElement.getTradeType().name(), investClass);
            // A null or empty batch returns the list gathered so far at once. That return skips
            // attachFee, setRateExpr and the isT1 flags further down.
            if (subTradePojos == null || subTradePojos.size() == 0)
                return tradePojos;

            //股票、基金买卖且分组参数为TRADEIVT_BYCHAN时，按证券代码-证券品种-市场-发行方式-投资分类-交易属性-交易渠道-资金账户合并交易
            if(("TRADEIVT_BYCHAN".equals(actParams.actSummaryParams.get("AO_GP_TRADE_GROUPBY")) && ("GPJY_SELL".equals(tradeMode.toString()) || "GPJY_BUY".equals(tradeMode.toString())))
                    || ("TRADEIVT_BYCHAN".equals(actParams.actSummaryParams.get("AO_JJ_TRADE_GROUPBY")) && ("JJJY_SELL".equals(tradeMode.toString()) || "JJJY_BUY".equals(tradeMode.toString())))){
                // Grouping applies when AO_GP_TRADE_GROUPBY is TRADEIVT_BYCHAN for GPJY buy/sell
                // modes, or when AO_JJ_TRADE_GROUPBY is for JJJY buy/sell modes. Records equal on
                // all eight compared fields are folded into one.
                List<SecTradeEntity> temSubTradePojos = new ArrayList<>();
                List<Integer> numList = new ArrayList<>();
                SecTradeEntity currTradePojo;
                SecTradeEntity temTradePojo;
                int length = subTradePojos.size();
                temTradePojo = null;
                // numList holds the indices already consumed. Example: of records 0, 1 and 2,
                // suppose 0 and 2 match. At i=0, record 2 is absorbed; at i=1, record 1 stands
                // alone; at i=2, the index is skipped. The result is two entries in first-seen
                // order.
                for(int i = 0; i < length ; i++){
                    if(numList.contains(i))
                        continue;
                    numList.add(i);
                    temTradePojo = subTradePojos.get(i);
                    for(int j = i+1; j < length ; j++){
                        if(numList.contains(j))
                            continue;
                        currTradePojo = subTradePojos.get(j);
                        if(currTradePojo.getSecCode().equals(temTradePojo.getSecCode())
                                && currTradePojo.getSecVariety().equals(temTradePojo.getSecVariety())
                                && currTradePojo.getMarket().equals(temTradePojo.getMarket())
                                && currTradePojo.getIssueMode().equals(temTradePojo.getIssueMode())
                                && currTradePojo.getInvestClass().equals(temTradePojo.getInvestClass())
                                && currTradePojo.getTradeAttribute().equals(temTradePojo.getTradeAttribute())
                                && currTradePojo.getTradeChannel().equals(temTradePojo.getTradeChannel())
                                && currTradePojo.getCashAccount().equals(temTradePojo.getCashAccount())){
                            numList.add(j);
                            // mergeSecTrade mutates and returns temTradePojo itself. The group
                            // keeps its first record as the comparison key for the remaining j.
                            temTradePojo = mergeSecTrade(currTradePojo,temTradePojo);
                        }
                    }
                    temSubTradePojos.add(temTradePojo);
                }
                subTradePojos = temSubTradePojos;
                temSubTradePojos = null;
            }

            // In GPJY_ZR mode, each trade's price is replaced with SecMpHandler's closing market
            // price for the accounting date.
            if (tradeMode.equals(TradeMarksConsts.GPJY_ZR)) {
                for (SecTradeEntity onePojo : subTradePojos) {
                    onePojo.setPrice(SecMpHandler.getInstance().getSecMP(getDbConn(), onePojo.getSecCode(), accDate, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_IN));
                }
            }
            if (tradeMode.equalsIgnoreCase(TradeMarksConsts.GPJY_BUY)) {
                for (SecTradeEntity onePojo : subTradePojos) {
                    // For GPJY_BUY trades in the KGCSL class, er is evaluated from the
                    // rate-platform expression for the trade's currency and market. A missing
                    // expression becomes "1", so er is 1.
                    if (TradeMarksConsts.KGCSL.equals(onePojo.getInvestClass())) {
                        double er = 0;
                        String erExpr1 = actParams.getRatePlatExpressions(onePojo.getCury(), onePojo.getMarket());
                        erExpr1 = erExpr1 != null ? erExpr1 : "1";
                        er = ComputeUtil.calcErExpr(erExpr1);
                        onePojo.getActKeyWords().putKeyWord("er", er);
                    }
                }
            }

            for (SecTradeEntity secTradeEntity : subTradePojos){
                // Under RZRQ_MR or RZRQ_MC, trades with investment class IC_TD and a variety
                // starting with "ZQ" are dropped; all others are kept.
                if("IC_TD".equals(secTradeEntity.getInvestClass()) && secTradeEntity.getSecVariety().startsWith("ZQ")
                        && (tradeMode.equals(TradeMarksConsts.RZRQ_MR) || tradeMode.equals(TradeMarksConsts.RZRQ_MC)))
                    continue;
                tradePojos.add(secTradeEntity);
            }
        }
        // Fees and rate expressions are applied once, to the combined list from every mode.
        tradeDAO.attachFee(tradePojos);
        setRateExpr(tradePojos);

        // isT1 starts true, and only GPJY_BUY or GPJY_SELL business codes on the HKCS or HKCG
        // markets can clear it. HKCONN_QSK_QSK1 clears it for every such trade. HKCONN_QSK_JSR
        // clears it only when the next working day on that market differs from the due settle date
        // and the description is JYF or JYS.
        String gpHkconnQskParam = actParams.actSummaryParams.get("AO_GP_HKCONN_QSK");
        for(SecTradeEntity onePojo : tradePojos){
            //港股通相关处理
            boolean isT1 = true;
            if ((TradeMarksConsts.GPJY_BUY.equals(businessElement.getBusinessCode().toString()) || TradeMarksConsts.GPJY_SELL.equals(businessElement.getBusinessCode().toString()))
                    && (VocabularyConsts.HKCS.equals(onePojo.getMarket()) || VocabularyConsts.HKCG.equalsIgnoreCase(onePojo.getMarket()))) {
                if("HKCONN_QSK_JSR".equals(gpHkconnQskParam)) {
                    Date settleDate = new Date();
                    try {
                        // If the holiday lookup throws, the error is logged and settleDate keeps
                        // the current instant from new Date(). The comparison below then uses that
                        // instant.
                        settleDate = HolidaysAide.getTargetDateOnMkt(onePojo.getTradeDate(), onePojo.getMarket(), 1, "DATETYPE_WORK");
                    } catch (YssException e) {
                        logger.log("计算结算日期失败!",e);
                    }
                    if(!settleDate.equals(onePojo.getDueSettleDate())
                            &&("JYF".equals(onePojo.getDesc()) || "JYS".equals(onePojo.getDesc()))){
                        isT1 = false;
                    }
                }else if("HKCONN_QSK_QSK1".equals(gpHkconnQskParam)){
                    isT1 = false;
                }
            }
            onePojo.getActKeyWords().putKeyWord("isT1", isT1);
        }

        return tradePojos;
    }

    /**
     * 查询交易数据
     *
     * @param investClass
     * @return
     */
    private List<SecTradeEntity> querySecTradeZq(String investClass) throws Exception {
        // Queries each mode with queryTradeEntity and performs no grouping or filtering. Fees,
        // security info and rate expressions follow, and a failure in the last two is logged while
        // the list is still returned.
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        List<String> similaryTdModes = getSimilarTradeMode(businessElement.getBusinessCode().name());
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
        for (String tradeMode : similaryTdModes) {
            if ("RZRQ_RQHQ_YQ_T1".equals(businessElement.getBusinessCode().name())) {
                businessElement.setBusinessCode(BusinessCodes.RZRQ_RQHQ_YQ);
                tradeMode = businessElement.getBusinessCode().toString();
            }
            List<SecTradeEntity> subTradePojos = tradeDAO.queryTradeEntity(port, accDate, tradeMode, businessElement.getTradeType().name(), investClass);
            tradePojos.addAll(subTradePojos);
        }
        tradeDAO.attachFee(tradePojos);
        GpjyOper gpOper = new GpjyOper(port, accDate);
        gpOper.setDbConn(getDbConn());
        try {
            gpOper.changeSecInfo(tradePojos);
            setRateExpr(tradePojos);
        } catch (Exception e) {
            logger.log("核算主交易实体处理类：获取投资分类为交易类或可供出售类或者持有到期类,核算日期等于成交日期,交易类型和交易方式等于配置值的交易数据出错", e);
        }
        return tradePojos;
    }

    /**
     * 交易分类的相似的交易类型
     *
     * @param configTradeMode
     * @return
     */
    private List<String> getSimilarTradeMode(String configTradeMode) throws SQLException {
        // Every branch adds exactly one value equal to configTradeMode, so the result is always a
        // one-element list holding that code.
        List<String> similarTradeModes = new ArrayList<>();
        if (configTradeMode.equals(TradeMarksConsts.GPJY_BUY)) {
            similarTradeModes.add(TradeMarksConsts.GPJY_BUY);
        } else if (configTradeMode.equals(TradeMarksConsts.GPJY_SELL)) {
            similarTradeModes.add(TradeMarksConsts.GPJY_SELL);
        } else if (configTradeMode.equals(TradeMarksConsts.JJJY_BUY)) {
            similarTradeModes.add(TradeMarksConsts.JJJY_BUY);
        } else if (configTradeMode.equals(TradeMarksConsts.JJJY_SELL)) {
            similarTradeModes.add(TradeMarksConsts.JJJY_SELL);
        } else if (configTradeMode.equals(TradeMarksConsts.GPJY_YYSG_BUY)) {
            similarTradeModes.add(TradeMarksConsts.GPJY_YYSG_BUY);
        } else if (configTradeMode.equals(TradeMarksConsts.GPJY_YYSG)) {
            similarTradeModes.add(TradeMarksConsts.GPJY_YYSG);
        } else
            similarTradeModes.add(configTradeMode);
        return similarTradeModes;
    }

    public List<SecTradeEntity> acquireJjHbfxJs() throws Exception {
        // Uses the same AO_ZQ_DQBJLXQF switch as acquireJygc: this method answers when the value
        // is not ZHEN, and acquireJjHbfxJsCFJS answers when it is.
        String AO_ZQ_DQBJLXQF = actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF");
        if (VocabularyConsts.ZHEN.equals(AO_ZQ_DQBJLXQF))
            return null;
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        InvestTradeDAO tradeDAOZqhbcf = new InvestTradeDAO(getDbConn(), port, accDate, TradeMarksConsts.JYJS_ZQ, "JYJS_ZQJS");
        // The DAO query for JJJY_HBFX / JJJY also receives actParams.
        List<SecTradeEntity> zqhbTradePojos = tradeDAOZqhbcf.queryHbDfSettle(port, accDate, TradeMarksConsts.JJJY_HBFX, TradeMarksConsts.JJJY, actParams);
        for (SecTradeEntity secTradeEntity : zqhbTradePojos) {
            // A trade dated after its actual settlement date is given fee code QTL_QT.
            if (secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact()))
                secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
            secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.JJJY_HBFX);
        }
        if (zqhbTradePojos != null && !zqhbTradePojos.isEmpty())
            tradePojos.addAll(zqhbTradePojos);
        // The settlement-route flags are set after C_DT_CODE, so both keyword sets end up on the
        // same bean.
        initJJJY_HBFXConditionOper(tradePojos);
        return tradePojos;

    }

    public List<SecTradeEntity> acquireJjHbfxJsCFJS() throws Exception {
        String AO_ZQ_DQBJLXQF = actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF");
        if (!VocabularyConsts.ZHEN.equals(AO_ZQ_DQBJLXQF))
            return null;
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        InvestTradeDAO tradeDAOZqhbcf = new InvestTradeDAO(getDbConn(), port, accDate, TradeMarksConsts.JYJS_ZQ, "JYJS_ZQJS");
        List<SecTradeEntity> zqhbTradePojos = tradeDAOZqhbcf.queryHbDfSettle(port, accDate, TradeMarksConsts.JJJY_HBFX, TradeMarksConsts.JJJY, actParams);
        for (SecTradeEntity secTradeEntity : zqhbTradePojos) {
            if (secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact()))
                secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
            // Unlike acquireJjHbfxJs, this variant also sets cdsCode to JJJY_HBFX and adds the
            // yslx and cdyslx values through setYslxKeyWords.
            secTradeEntity.setCdsCode(TradeMarksConsts.JJJY_HBFX);
            secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.JJJY_HBFX);
        }
        if (zqhbTradePojos != null && !zqhbTradePojos.isEmpty())
            tradePojos.addAll(zqhbTradePojos);
        initJJJY_HBFXConditionOper(tradePojos);
        return setYslxKeyWords(tradePojos);

    }
    /**
     * 初始化交收条件
     *
     */
    public List<Object> initJJJY_HBFXConditionOper(List<SecTradeEntity> entityPojos) {
        //[-基金货币市场基金溢价逆序差分规则]【A0_JJ_HS_YXJCBFGZ】
        String A0_JJ_HS_YXJCBFGZ = actParams.actSummaryParams.get("A0_JJ_HS_YXJCBFGZ");
        //-登记引擎取当日结算规则参数值为“假”时，对应逻辑排除交易日等于交收日的交易
        String AO_QT_DRJSGZ = actParams.actSummaryParams.get("AO_QT_DRJSGZ");
        //-基金差分参数-参数代码为 AO_JJ_TRADE_LCJYZQK 时，按属性字段“C_DV_SFQFZQK”做以下转换
        String AO_JJ_TRADE_SFQFZQK = actParams.actSummaryParams.get("AO_JJ_TRADE_LCJYZQK");
        // Sets five flags, of which exactly one ends up true, and copies the raw A0_JJ_HS_YXJCBFGZ
        // value (possibly null) onto each bean. The method always returns null. A zero day
        // difference gives isZQQSK when AO_QT_DRJSGZ is ZHEN and isHBZJ otherwise. A positive
        // difference follows the same parameter rules as the JJJY_DF case. A negative difference
        // gives isYFK_QTK.
        MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
        Mkt mkt = null;
        for (SecTradeEntity entityPojo : entityPojos) {
            mkt = mktCache.getCacheByKey(entityPojo.getMarket());
            Date tradeDate = entityPojo.getTradeDate();
            Date dueSettleDate = entityPojo.getDueSettleDate();
            //---------缓存关键字key --------------
            KeyWordBean keyWord = null;
            if (entityPojo.getActKeyWords() == null) {
                keyWord = new KeyWordBean();
                entityPojo.setActKeyWords(keyWord);
            } else {
                keyWord = entityPojo.getActKeyWords();
            }
            boolean isZQQSK = false;
            boolean isZQQSK_SQK = false;
            boolean isHBZJ = false;
            boolean isYSK_QTK = false;
            boolean isYFK_QTK = false;
            //-----------------end----------------
            if (YssFun.dateDiff(tradeDate, dueSettleDate) == 0) {
                //-“交收日等于交易日，进入证券交收算法据登记引擎取当日结算规则参数值确定是否转入”
                if(VocabularyConsts.ZHEN.equals(AO_QT_DRJSGZ))
                    isZQQSK = true;
                else
                	isHBZJ = true;
            } else if(YssFun.dateDiff(tradeDate, dueSettleDate) > 0) {
                //-“交收日不等于交易日，结合基金差分参数是否区分当日结算规则参数来确定是否转入”
            	if(AO_JJ_TRADE_SFQFZQK == null || "JJ_QSK_QSK".equals(AO_JJ_TRADE_SFQFZQK)){
                    isZQQSK = true;
                }else if("JJ_QSK_JSR".equals(AO_JJ_TRADE_SFQFZQK)){
                    if("1".equals(entityPojo.getSettMode())){
                        isZQQSK = true;
                    }else if("-1".equals(entityPojo.getSettMode())){
                        isZQQSK_SQK = true;
                    }
                }else if("JJ_QSK_QTYS".equals(AO_JJ_TRADE_SFQFZQK)) {
                    if (!VocabularyConsts.FTM.equalsIgnoreCase(mkt.getC_DV_MKT_TYPE())) {
                        isYSK_QTK = true;
                    } else
                        isZQQSK = true;
                }
            }else {
            	// A negative YssFun.dateDiff result reaches this branch. It is the only way to get
            	// isYFK_QTK.
            	isYFK_QTK = true;
            }
            
          //如果以上存在转入情况，都不走，则默认取证券清算款
            if(!isZQQSK && !isZQQSK_SQK && !isHBZJ && !isYSK_QTK && !isYFK_QTK)
            	isZQQSK = true;


            keyWord.putKeyWord("isZQQSK", isZQQSK);
            keyWord.putKeyWord("isZQQSK_SQK", isZQQSK_SQK);
            keyWord.putKeyWord("isHBZJ", isHBZJ);
            keyWord.putKeyWord("isYSK_QTK", isYSK_QTK);
            keyWord.putKeyWord("isYFK_QTK", isYFK_QTK);
            keyWord.putKeyWord("A0_JJ_HS_YXJCBFGZ", A0_JJ_HS_YXJCBFGZ);
        }
        return null;

    }

    public List<SecTradeEntity> acquireTradeData() throws SQLException {
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
        String businessCode = businessElement.getBusinessCode().name();
        List<SecTradeEntity> tradePojos;
        // Repo trades store the direction in C_DT_CODE and the leg in C_DV_TYPE_SUB. Example: for
        // HGJY_NHG_DQ, the split is at the last underscore, so the leg is HGJY_DQ, the DT code is
        // HGJY_NHG, and rows are matched on D_SETT_FACT. For HGJY_NHG_SQ, the leg is HGJY_SQ and
        // rows are matched on D_TRADE.
        if (TradeTypes.HGJY == businessElement.getTradeType()) {
            // 回购交易的交易方式只记方向（HGJY_NHG、HGJY_ZHG），首期、到期等环节记在交易细分（HGJY_SQ、HGJY_DQ、HGJY_CSHG……），
            // 交易类型为核算类型（质押式回购 HGJY，股票质押式回购 HGJY_GP）
            // 到期环节与首期同记成交日期（D_TRADE），到期日记在实际交收日期，按该日核算
            int split = businessCode.lastIndexOf('_');
            String leg = TradeTypes.HGJY.name() + businessCode.substring(split);
            // The parameter order must follow the placeholders: portfolio, date, DT code, account
            // type, leg. Only checked rows are returned, ordered by trade date and trade number.
            tradePojos = tradeDAO.persistent(tradeDAO.getBaseSelectSql(null) + " WHERE A.C_PORT_CODE = ? AND "
                    + ("HGJY_DQ".equals(leg) ? "A.D_SETT_FACT" : "A.D_TRADE") + " = ? AND A.C_DT_CODE = ?"
                    + " AND A.C_TD_TYPE = ? AND A.C_DV_TYPE_SUB = ? AND A.N_CHECK_STATE = 1 ORDER BY D_TRADE,C_TD_NO ASC",
                    new Object[]{port, accDate, businessCode.substring(0, split), businessElement.getAccountType().name(), leg});
        } else {
            tradePojos = tradeDAO.querySecTrade(port, accDate, businessCode, businessElement.getTradeType().name());
        }
        // This route attaches fees but sets no rate expressions.
        tradeDAO.attachFee(tradePojos);

        return tradePojos;
    }

    /**
     * 给pojo对象添加汇率表达式
     *
     * @param list
     * */
    private void setRateExpr(List<SecTradeEntity> list) {
        // Trades in the portfolio's own C_DC_CODE currency keep whatever rate expression they
        // already carry. Only trades in another currency get one from the rate platform.
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port tmpPort = portCache.getCacheByKey(port);
        for (SecTradeEntity secTradeEntity : list) {
            if(!tmpPort.getC_DC_CODE().equals(secTradeEntity.getCury())){
                secTradeEntity.setRateExpr(actParams
                                .getRatePlatExpressions(secTradeEntity.getCury(),secTradeEntity.getMarket()));
            }
        }
    }

    /**
     * 把两个对象的部分属性叠加到一个对象中，作为其中一个对象返回
     * @param currPojo
     * @param temPojo
     * @return
     */
    private SecTradeEntity mergeSecTrade(SecTradeEntity currPojo,SecTradeEntity temPojo){
        // Builds the new ID from the current record's ID, then an underscore, then the kept
        // record's ID. Merging B into A gives "B_A", and a later match C gives "C_B_A". The seven
        // amount fields are summed; every other field keeps temPojo's value, and currPojo is not
        // changed.
        String id = new StringBuilder(String.valueOf(currPojo.getID())).append("_").append(temPojo.getID()).toString();
        temPojo.setID(id);
        double jysl = currPojo.getJysl() + temPojo.getJysl();
        temPojo.setJysl(jysl);
        double jyje = (currPojo.getJyje() + temPojo.getJyje());
        temPojo.setJyje(jyje);
        double sqQsk = currPojo.getSqQsk() + temPojo.getSqQsk() ;
        temPojo.setSqQsk(sqQsk);
        double qsk = currPojo.getQsk() + temPojo.getQsk() ;
        temPojo.setQsk(qsk);
        double income = currPojo.getIncome() + temPojo.getIncome() ;
        temPojo.setIncome(income);
        double factSettMoney = currPojo.getFactSettMoney() + temPojo.getFactSettMoney();
        temPojo.setFactSettMoney(factSettMoney);
        double tradeMoneyPort = currPojo.getTradeMoneyPort() + temPojo.getTradeMoneyPort() ;
        temPojo.setTradeMoneyPort(tradeMoneyPort);
        return temPojo;
    }

    /**
     * 查询投资交易表数据。
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> queryTradePojos() throws SQLException {
        List<SecTradeEntity> tradePojos = null;
        //---------------- 组装查询SQL及参数 ----------------------------------------
        StringBuffer sqlBuffer = new StringBuffer();
        // The left join adds security variety and market code from checked security-base rows. A
        // trade with no match keeps null in those columns.
        sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
        sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.D_SETT_FACT,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
        sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
        sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
        // The JJJY constant is inlined as a quoted literal for both trade type and sub type. The
        // varying values go through placeholders.
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.JJJY));
        sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.JJJY));
        sqlBuffer.append(" AND A.C_DT_CODE = ? ");
        sqlBuffer.append(" AND A.C_PORT_CODE　= ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
        // The order must match the placeholders: C_DT_CODE, C_PORT_CODE, then D_TRADE equal to the
        // accounting date.
        Object[] sqlParams = new Object[]{businessElement.getBusinessCode().name(), port, accDate};
        tradePojos = queryTradePojos(sqlBuffer.toString(),sqlParams);
        return tradePojos;
    }

    /**
     * Binds the parameters, runs the query, and maps the rows with a SecTradeMapper built from the
     * portfolio, date, account type and business code. An SQLException is logged and rethrown, and
     * the result set and statement are always closed.
     */
    private List<SecTradeEntity> queryTradePojos(String sql, Object[] paramsList) throws SQLException{
        List<SecTradeEntity> tradePojos = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = this.getDbConn().prepareStatement(sql);
            QueryRunner.setPreStatementParams(pst,paramsList);
            rs = pst.executeQuery();
            SecTradeMapper secTradeEntityMap = new SecTradeMapper(port, accDate, businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
            tradePojos = secTradeEntityMap.toList(rs);
        }catch (SQLException e){
            // 打印异常日志
            logger.log("核算场内申赎业务处理类：查询场内申赎交易数据并封装实体对象出错",e);
            throw e;
        }finally {
            DBUtils.cleanUp(rs, pst);
        }
        return tradePojos;
    }

    public List<SecTradeEntity> acquireBusiness() throws SQLException {
        // Passes null as the investment class to querySecTrade, which forwards it to
        // querySecTradeChkDate for every mode.
        return querySecTrade(null);
    }
}
