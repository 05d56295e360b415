/*
 * Turns ETF main and child trade records, or a position statistics object, into SecTradeEntity and
 * AccountingEntity objects for one accounting date, and builds new CNSS main trade records. The
 * child-trade methods take security variety, currency and market from a SecBase map keyed by
 * security code, because those fields are read from the SecBase and not from the child record. The
 * main-trade methods read the same fields straight from the record. createCnssMainRecord instead
 * reads security data from the SECBASE cache and the user code from the current context. The
 * methods share no state and need no call order.
 */
package com.brabelor.dayf.act.businessOper.oper.cnss;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.etfchildtrade.pojo.EtfChildTrade;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import dataservice.comm.pojo.SecBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CnssPojoConstructor
{

    public static List<SecTradeEntity> createSecTradeEntity(
            List<EtfChildTrade> childTradePojos, HashMap<String, SecBase> secMap, Date accDate) throws YssException, SQLException
    {
        if(childTradePojos == null || childTradePojos.isEmpty()){
            return null;
        }
        
        List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();

        for (EtfChildTrade skepTradePojo : childTradePojos){
            SecTradeEntity tradeEntity = new SecTradeEntity();
            // The entity is added before it is filled; the list holds the same reference, so the
            // setters below still reach the listed object.
            tradePojos.add(tradeEntity);
            
            tradeEntity.setPortCode(skepTradePojo.getC_PORT_CODE());
            tradeEntity.setAccDate(accDate);
            tradeEntity.setJysl(YssFun.toDouble(skepTradePojo.getN_TD_AMOUNT()));
            tradeEntity.setSecCode(skepTradePojo.getC_SEC_CODE());
            tradeEntity.setInvestClass(skepTradePojo.getC_DV_INVEST_CLS());
            tradeEntity.setIssueMode(skepTradePojo.getC_DV_ISSUE_MODE());
            tradeEntity.setTradeAttribute(skepTradePojo.getC_DTA_CODE());
            
            //根据证券代码查询证券信息
            SecBase sec = secMap.get(tradeEntity.getSecCode());
            tradeEntity.setSecVariety(sec.getC_SEC_VAR_CODE());
            tradeEntity.setCury(sec.getC_DC_CODE());
        }
        return tradePojos;
    }

    /**
     * Sets the same fields as the child-trade version, but variety and currency come from the main
     * record itself, so no security lookup is needed; returns null for a null record.
     */
    public static SecTradeEntity createSecTradeEntity(
            EtfMainTrade mainTradePojo, Date accDate)
    {
        SecTradeEntity secTradePojo = null;
        if (mainTradePojo == null)
        {
            return null;
        }
        secTradePojo = new SecTradeEntity();
        secTradePojo.setPortCode(mainTradePojo.getC_PORT_CODE());
        secTradePojo.setAccDate(accDate);
        secTradePojo.setJysl(YssFun.toDouble(mainTradePojo.getN_TD_AMOUNT()));
        secTradePojo.setSecCode(mainTradePojo.getC_SEC_CODE());
        secTradePojo.setInvestClass(mainTradePojo.getC_DV_INVEST_CLS());
        secTradePojo.setIssueMode(mainTradePojo.getC_DV_ISSUE_MODE());
        secTradePojo.setTradeAttribute(mainTradePojo.getC_DTA_CODE());
        secTradePojo.setSecVariety(mainTradePojo.getC_SEC_VAR_CODE());
        secTradePojo.setCury(mainTradePojo.getC_DC_CODE());
        return secTradePojo;
    }

    /**
     * Builds an accounting entity keyed by the main record's id and copies its classification
     * fields, cash account, trade mode and channel; returns null for a null record.
     */
    public static AccountingEntity createAccEntity(EtfMainTrade mainRecord,
            Date accDate, String accType)
    {
        AccountingEntity accEntity = null;
        if (mainRecord == null)
        {
            return null;
        }
        accEntity = new AccountingEntity(mainRecord.getId(), mainRecord.getC_PORT_CODE(), accDate, accType);
        accEntity.setSecCode(mainRecord.getC_SEC_CODE());
        accEntity.setSecVariety(mainRecord.getC_SEC_VAR_CODE());
        accEntity.setMarket(mainRecord.getC_MKT_CODE());
        accEntity.setInvestClass(mainRecord.getC_DV_INVEST_CLS());
        accEntity.setTdAttr(mainRecord.getC_DTA_CODE());
        accEntity.setIssueMode(mainRecord.getC_DV_ISSUE_MODE());

        accEntity.setCury(mainRecord.getC_DC_CODE());
        // This must be set before the cash account type below, because that type is derived from
        // getCashAccount.
        accEntity.setCashAccount(mainRecord.getC_CA_CODE_SETT_DUE());

        // 现金帐户类型通过特殊方式获取
        accEntity
                .setCaType(ActUtil.getCashAccountType(accEntity.getCashAccount()));

        accEntity.setTradeMode(mainRecord.getC_DT_CODE());

        accEntity.setTdChan(mainRecord.getC_TD_CHAN_CODE());
        return accEntity;
    }
    
    /**
     * Builds one entity per child trade, in order, using the SecBase found for its code; when a
     * code is absent from secMap, the single-record overload receives a null SecBase and returns
     * null, so the list can hold null elements.
     */
    public static List<AccountingEntity> createAccEntity(List<EtfChildTrade> skepTradeRecords, 
            HashMap<String, SecBase> secMap, Date accDate, String accType) throws SQLException{
        ArrayList<AccountingEntity> accEntityList = new ArrayList<AccountingEntity>();
        for (EtfChildTrade skepTrade : skepTradeRecords)
        {
            accEntityList.add(createAccEntity(skepTrade, secMap.get(skepTrade.getC_SEC_CODE()), accDate, accType));
        }
        return accEntityList;
        
    }

    /**
     * Unlike the main-record overload, this uses the constructor without an id, takes variety,
     * market and currency from the SecBase, and sets no trade mode or channel; returns null if
     * either the record or the SecBase is null.
     */
    public static AccountingEntity createAccEntity(
            EtfChildTrade skepRecord, SecBase sec, Date accDate, String accType)
    {
        AccountingEntity accEntity = null;
        if (skepRecord == null || sec == null)
        {
            return null;
        }

        accEntity = new AccountingEntity(skepRecord.getC_PORT_CODE(), accDate,
                accType);
        accEntity.setSecCode(skepRecord.getC_SEC_CODE());
        accEntity.setSecVariety(sec.getC_SEC_VAR_CODE());
        accEntity.setMarket(sec.getC_MKT_CODE());
        accEntity.setInvestClass(skepRecord.getC_DV_INVEST_CLS());
        accEntity.setTdAttr(skepRecord.getC_DTA_CODE());
        accEntity.setIssueMode(skepRecord.getC_DV_ISSUE_MODE());

        accEntity.setCury(sec.getC_DC_CODE());
        accEntity.setCashAccount(skepRecord.getC_CA_CODE_SETT_DUE());

        // 现金帐户类型通过特殊方式获取
        accEntity
                .setCaType(ActUtil.getCashAccountType(accEntity.getCashAccount()));

        return accEntity;
    }
    
    /**
     * 生成一条CNSS主表流水记录.
     * @param tradeMode 交易方式
     * @param settleMoney 交收金额
     * @param tradeDate 交易日期
     * @param settleDate 清算日期
     * @param settleCa 交收账户
     */
    public static EtfMainTrade  createCnssMainRecord(String port,
            String tradeMode, double settleMoney, Date tradeDate, Date settleDate, String settleCa, String secCode
            , String market) throws Exception
    {
        // Fills every field of a new record; only the port, trade mode, security code, market,
        // dates, money and settlement account vary with the arguments, and the rest are fixed or
        // blank.
        EtfMainTrade cnssMainRecord = new EtfMainTrade();
        
        //现价交易标识‘CNSS’
        cnssMainRecord.setC_PORT_CODE(port);
        cnssMainRecord.setC_TD_TYPE(TradeMarksConsts.CNSS);
        //主表子标识记为‘MAIN’
        cnssMainRecord.setC_DV_TYPE_SUB(TradeMarksConsts.CNSS_MAIN);
        cnssMainRecord.setC_DT_CODE(tradeMode);
        //Security_Code
        cnssMainRecord.setC_SEC_CODE(secCode);
        //通过证券代码查询证券品种和交收货币
        SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        SecBase secBase = secBaseCache.getCacheByKey(secCode);

        // Both values start blank; the variety fallback below reuses dcCode while it is still
        // blank, so a SecBase with an empty variety yields a blank variety, not the currency.
        String secVarCode = VocabularyConsts.Blank, dcCode = VocabularyConsts.Blank;
        // When the cache has no entry for secCode, variety and currency both stay blank and no
        // error is raised.
        if(secBase != null){
            //证券品种
            secVarCode = StringUtil.IsNullOrEmptyT(secBase.getC_SEC_VAR_CODE())?dcCode:secBase.getC_SEC_VAR_CODE();
            //交收货币
            dcCode = StringUtil.IsNullOrEmptyT(secBase.getC_DC_CODE())?dcCode :secBase.getC_DC_CODE();
        }
        
        //设置货币
        cnssMainRecord.setC_DC_CODE(dcCode);
        //底层标的
        cnssMainRecord.setC_SEC_CODE_TAG(VocabularyConsts.Blank);
        //设置证券品种信息
        cnssMainRecord.setC_SEC_VAR_CODE(secVarCode);
        // Only null is replaced with blank; an empty string passes through unchanged.
        if(market==null){
            market =  VocabularyConsts.Blank;
        }
        cnssMainRecord.setC_MKT_CODE(market);
        //设置交易属性为空
        cnssMainRecord.setC_DTA_CODE(VocabularyConsts.Blank);
        
        cnssMainRecord.setC_DV_ISSUE_MODE(VocabularyConsts.Blank);
        
        cnssMainRecord.setC_DV_INVEST_CLS(VocabularyConsts.Blank);
        //通讯渠道代码
        cnssMainRecord.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
        
        cnssMainRecord.setC_SH_ACC_CODE(VocabularyConsts.Blank);
        //设置交易期限设置为空
        cnssMainRecord.setC_DV_VAR_DUR(VocabularyConsts.Blank);
        cnssMainRecord.setC_DV_PLAT(VocabularyConsts.Blank);
        //Date
        cnssMainRecord.setD_DATE(YssFun.formatDate(tradeDate));
        cnssMainRecord.setD_TRADE(YssFun.formatDate(tradeDate));
        // The first settlement date copies the already formatted trade date, so D_DATE, D_TRADE
        // and D_SETT_FIRST hold the same string.
        cnssMainRecord.setD_SETT_FIRST(cnssMainRecord.getD_TRADE());
        //Settleement_Date
        cnssMainRecord.setD_SETT_DUE(YssFun.formatDate(settleDate));
        // Due and actual settlement dates are both the formatted settleDate.
        cnssMainRecord.setD_SETT_FACT(YssFun.formatDate(settleDate));
        //Quantity
        cnssMainRecord.setN_TD_AMOUNT("0");
        //Market_Value
        cnssMainRecord.setN_TD_MONEY(String.valueOf(settleMoney));
        // Trade money and due settlement money both take String.valueOf(settleMoney), so 1000
        // becomes "1000.0" and 1500.5 becomes "1500.5"; quantity, price, first settlement money
        // and income are fixed at "0".
        cnssMainRecord.setN_SETT_MONEY_DUE(String.valueOf(settleMoney));
        cnssMainRecord.setN_TD_PRICE("0");
        cnssMainRecord.setN_SETT_MONEY_FIRST("0");
        cnssMainRecord.setN_INCOME("0");
        cnssMainRecord.setC_CA_CODE_SETT_DUE(settleCa);
        // The record is created with fixed state, data flag and audit state 1, so it does not
        // depend on the caller for these.
        cnssMainRecord.setC_DV_STATE("C");
        cnssMainRecord.setC_DATA_IDF(VocabularyConsts.Z);
        cnssMainRecord.setAuditState(1);
        // Modifier and operator are both the current context user; modify and audit times each
        // call new Date() separately.
        cnssMainRecord.setModifier(ContextFactory.getContext().getUserCode());
        cnssMainRecord.setModifyDate(YssFun.formatDatetime(new Date()));
        cnssMainRecord.setOperator(ContextFactory.getContext().getUserCode());
        cnssMainRecord.setAuditDate(YssFun.formatDatetime(new Date()));
        cnssMainRecord.setD_INS_BEGIN("1900-1-1");
        return cnssMainRecord;
    }

    /**
     * Takes the port from the argument and all other fields from the statistics object; no cash
     * account is set, so no cash account type is derived. Returns null for a null object.
     */
    public static AccountingEntity createAccEntity(SecStatsPojo secStatsPojo, String port, Date accDate, String accType) {
        AccountingEntity accEntity = null;
        if (secStatsPojo == null)
        {
            return null;
        }

        accEntity = new AccountingEntity(port, accDate,
                accType);
        accEntity.setSecCode(secStatsPojo.getSecCode());
        accEntity.setSecVariety(secStatsPojo.getSecVariety());
        accEntity.setMarket(secStatsPojo.getMarket());
        accEntity.setInvestClass(secStatsPojo.getInvestClass());
        accEntity.setTdAttr(secStatsPojo.getTradeAttribute());
        accEntity.setIssueMode(secStatsPojo.getIssueMode());

        accEntity.setCury(secStatsPojo.getCury());

        return accEntity;
    }

}
