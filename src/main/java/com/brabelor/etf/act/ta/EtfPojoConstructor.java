package com.brabelor.etf.act.ta;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p/>
 * ClassName: EtfPojoConstructor									      <br>
 * 功能说明: 构造ETF相关的TA记录及核算实体						  	   	  <br>
 * <p/>
 */
public class EtfPojoConstructor {

    /**
     * <p>方法名: createSecTradeEntity</p>
     * <p>方法说明: TA记录转换成证券交易实体</p>
     *
     * @throws YssException 
     */
    public static List<SecTradeEntity> createSecTradeEntity(
            List<SellEtf> skepTradePojos) throws YssException {
        // Null or empty input yields null rather than an empty list, so callers must check for
        // null.
        if (skepTradePojos == null || skepTradePojos.isEmpty()) {
            return null;
        }

        List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();

        for (SellEtf skepTradePojo : skepTradePojos) {
            SecTradeEntity tradeEntity = new SecTradeEntity();
            // The entity is added to the list before it is filled; the list holds the same
            // reference, so the setters below still apply to it.
            tradePojos.add(tradeEntity);
            tradeEntity.setPortCode(skepTradePojo.getC_PORT_CODE());
            // The confirm date, not the trade date, becomes the entity's accounting date.
            tradeEntity.setAccDate(YssFun.toDate(skepTradePojo.getD_CONFIRM()));
            tradeEntity.setJysl(YssFun.toDouble(skepTradePojo
                    .getN_TD_AMOUNT()));
            tradeEntity.setSecCode(skepTradePojo.getC_SEC_CODE());
            tradeEntity.setInvestClass(skepTradePojo.getC_DV_INVEST_CLS());
            tradeEntity.setIssueMode(skepTradePojo.getC_DV_ISSUE_MODE());
            tradeEntity.setTradeAttribute(skepTradePojo.getC_DTA_CODE());
            tradeEntity.setSecVariety(skepTradePojo.getC_SEC_VAR_CODE());
            tradeEntity.setCury(skepTradePojo.getC_DC_CODE());
        }

        return tradePojos;
    }

    /**
     * <p> 方法名: createAccEntity </p>
     * <p> 方法说明: 生成核算参数实体 </p>
     */
    public static AccountingEntity createAccEntity(SellEtf taPojo, 
            Date accDate, String accType) {
        AccountingEntity accEntity = null;
        // A null record gives a null entity instead of an exception.
        if (taPojo == null) {
            return null;
        }
        // The portfolio, date and account type go through the constructor; the remaining
        // attributes are copied one by one from the record.
        accEntity = new AccountingEntity(taPojo.getC_PORT_CODE(), accDate,
                accType);
        accEntity.setSecCode(taPojo.getC_SEC_CODE());
        accEntity.setSecVariety(taPojo.getC_SEC_VAR_CODE());
        accEntity.setMarket(taPojo.getC_MKT_CODE());
        accEntity.setInvestClass(taPojo.getC_DV_INVEST_CLS());
        accEntity.setTdAttr(taPojo.getC_DTA_CODE());
        accEntity.setIssueMode(taPojo.getC_DV_ISSUE_MODE());
        accEntity.setCury(taPojo.getC_DC_CODE());
        accEntity.setCashAccount(taPojo.getC_CA_CODE());
        // Derives the cash account type from the account code set just above, so it has to come
        // after setCashAccount.
        accEntity.setCaType(ActUtil.getCashAccountType(accEntity
                .getCashAccount()));
        // The record's C_DT_CODE is carried over as the sell mode.
        accEntity.setSellMode(taPojo.getC_DT_CODE());
        return accEntity;
    }

    /**
     * <p> 方法名: createTaMainRecord </p>
     * <p> 方法说明: 生成ETF相关TA主表 </p>
     *
     * @throws Exception
     */
    public static SellEtf createTaMainRecord(double skepAmount, 
                                                           double tdAmount, double settleMoney, String port,
                                                           String tradeMode, Date tradeDate, Date confirmDate,
                                                           Date settleDate, String settleCa, String market)
            throws Exception {
        // Builds a record with sub-type ETFXS_MAIN, leaving the security-level fields blank. Only
        // the portfolio, mode, market, currency, dates, amounts and settlement account carry real
        // values.
        SellEtf taMainRecord = new SellEtf();
        taMainRecord.setC_PORT_CODE(port); // 真实值
        taMainRecord.setC_IDEN_RELA("[root]"); // 默认
        taMainRecord.setC_DV_TYPE_SUB(TradeMarksConsts.ETFXS_MAIN); // 真实值
        taMainRecord.setC_DT_CODE(tradeMode); // 真实值
        taMainRecord.setC_SEC_CODE(VocabularyConsts.Blank); // 默认
        taMainRecord.setC_SEC_CODE_TAG(VocabularyConsts.Blank); // 默认
        taMainRecord.setC_SEC_VAR_CODE(VocabularyConsts.Blank); // 默认
        // A null market is stored as Blank, so the field is never null.
        if (market == null) {
            market = VocabularyConsts.Blank;
        }
        taMainRecord.setC_MKT_CODE(market); // 真实值
        taMainRecord.setC_DTA_CODE(VocabularyConsts.Blank); // 默认
        taMainRecord.setC_DV_ISSUE_MODE(VocabularyConsts.Blank); // 默认
        taMainRecord.setC_DV_INVEST_CLS(VocabularyConsts.Blank); // 默认
        taMainRecord.setC_TD_CHAN_CODE(VocabularyConsts.Blank); // 默认
        taMainRecord.setC_SH_ACC_CODE(VocabularyConsts.Blank); // 默认
        taMainRecord.setC_ETF_TYPE(VocabularyConsts.Blank);
        taMainRecord.setC_RECORD_TYPE(VocabularyConsts.Blank);
        // The currency comes from the portfolio's own currency, not from a parameter.
        taMainRecord.setC_DC_CODE(ActUtil.getPortCury(port)); // 真实值
        taMainRecord.setD_DATE(YssFun.formatDate(tradeDate)); // 真实值
        taMainRecord.setD_TRADE(YssFun.formatDate(tradeDate)); // 真实值
        taMainRecord.setD_CONFIRM(YssFun.formatDate(confirmDate));// 真实值
        taMainRecord.setD_SETT_FACT(YssFun.formatDate(settleDate)); // 真实值
        // Amounts are stored as String.valueOf text, so 1000 becomes "1000.0".
        taMainRecord.setN_SKEP_AMOUNT(String.valueOf(skepAmount)); // 真实值
        taMainRecord.setN_TD_AMOUNT(String.valueOf(tdAmount));
        // settleMoney fills both the trade money and the settlement money.
        taMainRecord.setN_TD_MONEY(String.valueOf(settleMoney));
        taMainRecord.setN_SETT_MONEY(String.valueOf(settleMoney));
        taMainRecord.setC_CA_CODE(settleCa); // 真实值
        taMainRecord.setC_SETT_STATE("C"); // 默认
        taMainRecord.setC_DATA_IDF(VocabularyConsts.Z);
        // The record is created in audited state 1, with the current context user as both modifier
        // and operator. The modify and audit times come from two separate new Date() calls.
        taMainRecord.setAuditState(1);
        taMainRecord.setModifier(ContextFactory.getContext().getUserCode());
        taMainRecord.setModifyDate(YssFun.formatDatetime(new Date()));
        taMainRecord.setOperator(ContextFactory.getContext().getUserCode());
        taMainRecord.setAuditDate(YssFun.formatDatetime(new Date()));
        return taMainRecord;
    }
}
